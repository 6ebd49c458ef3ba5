/*
 * Stand-in for AppLovin's rewarded video, an ad service: the served SDK needs AppLovin's ad
 * server. An ad loads at once; showing it plays it through to the end with the reward verified,
 * unless the viewer declines (viewerDeclines, which stands for the viewer's answer) or the reward
 * is rejected (rewardRejected, which stands for the reward server's answer); only tests set them.
 * A shown ad is used up.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    public static boolean viewerDeclines;
    public static boolean rewardRejected;

    private AppLovinAd ad;

    /** Creates the rewarded video for sdk. */
    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        // sdk is ignored, and every call gives a new instance.
        return new AppLovinIncentivizedInterstitial();
    }

    /** Sets the user id; the served SDK (11.x) has no such member here, so the code's short name stays. */
    public void a(String userId) {
    }

    /** Loads an ad. */
    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd() {
        };
        // Loading never fails here and answers at once on the calling thread; the real SDK fetches
        // from its ad server and calls back later.
        listener.adReceived(ad);
    }

    /** Whether an ad is ready to show. */
    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /** Shows the ready ad. */
    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
            AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd shown = ad;
        ad = null;
        if (viewerDeclines) {
            reward.userDeclinedToViewAd(shown);
            return;
        }
        display.adDisplayed(shown);
        playback.videoPlaybackBegan(shown);
        if (rewardRejected) {
            reward.userRewardRejected(shown, new HashMap());
        } else {
            reward.userRewardVerified(shown, new HashMap());
        }
        playback.videoPlaybackEnded(shown, 100, true);
        display.adHidden(shown);
    }
}
