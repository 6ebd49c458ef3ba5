/* Stand-in for AppLovin's ad network, an ad service: the SDK's settings, none of which are used. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
