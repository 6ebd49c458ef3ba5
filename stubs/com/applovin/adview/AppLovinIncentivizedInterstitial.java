/*
 * Stand-in for AppLovin's rewarded video (not served here). An ad loads at once; showing it plays
 * it through to the end with the reward verified, unless the viewer declines (viewerDeclines, which
 * stands for the viewer's answer) or the reward is rejected (rewardRejected, which stands for the
 * reward server's answer); only tests set them. A shown ad is used up.
 */
package com.applovin.adview;

import android.app.Activity;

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
    public static AppLovinIncentivizedInterstitial a(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    /** Sets the user id. */
    public void a(String userId) {
    }

    /** Loads an ad. */
    public void a(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd() {
        };
        listener.adReceived(ad);
    }

    /** Whether an ad is ready to show. */
    public boolean a() {
        return ad != null;
    }

    /** Shows the ready ad. */
    public void a(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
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
