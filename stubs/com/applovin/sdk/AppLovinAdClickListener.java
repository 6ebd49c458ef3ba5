/* Stand-in for AppLovin's ad network (not served here): told of clicks on an ad. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
