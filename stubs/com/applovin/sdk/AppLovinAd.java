/* Stand-in for AppLovin's ad network, an ad service: a loaded ad. */
package com.applovin.sdk;

public interface AppLovinAd {
}
