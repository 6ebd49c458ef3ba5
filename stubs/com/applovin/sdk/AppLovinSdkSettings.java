/* Stand-in for AppLovin's ad network (not served here): the SDK's settings, none of which are used. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
