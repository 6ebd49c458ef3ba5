/* Stand-in for AppLovin's ad network, an ad service: told of clicks on an ad. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
