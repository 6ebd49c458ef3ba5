/* Stand-in for AppLovin's ad network (not served here): a loaded ad. */
package com.applovin.sdk;

public interface AppLovinAd {
}
