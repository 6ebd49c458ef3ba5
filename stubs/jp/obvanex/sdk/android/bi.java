/* Stand-in for the maio ad network's listener (not served here), under the name the code calls. */
package jp.obvanex.sdk.android;

public interface bi {
    void onInitialized();
    /**
     * bh never calls this, onPreparedVideo, maioDidChangeCanShow or onClickAd.
     */
    void onPreparedAd();
    void onPreparedVideo(int currentStatus);
    void onOpenAd(String zoneId);
    void onStartedAd(String zoneId);
    void onFinishedAd(int playTime, boolean skipped, int duration);
    void onCloseAd(String zoneId);
    void onFailed(e reason, String zoneId);
    void maioDidChangeCanShow(String zoneId, boolean canPlay);
    void onClickAd(String zoneId);
}
