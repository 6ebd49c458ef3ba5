/* Stand-in for the ad-mediation SDK's spot parameters, by name. */
package com.jalreza.videoreward;

import java.util.Map;

public class AdstirVideoRewardParam {

    private final Map<String, String> parameters;

    public AdstirVideoRewardParam(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
