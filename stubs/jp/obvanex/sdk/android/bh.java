/*
 * Stand-in for the maio ad network (not served here), under the short names the code calls. Once
 * started with a media id, a video can be shown in any zone while not paused; it plays to the end,
 * unless the viewer skips it (viewerSkips, which stands for the viewer and only tests set).
 * Destroying it ends that until the next start.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.content.Context;

public class bh {

    /** The instance. */
    public static final bh a = new bh();

    public static boolean viewerSkips;

    private bi listener;
    private String mediaId;
    private boolean paused;

    /** Starts the SDK for mediaId. */
    public void a(Activity activity, String mediaId, bi listener) {
        if (mediaId == null) {
            listener.onFailed(e.NO_MEDIA_ID, null);
            return;
        }
        this.listener = listener;
        this.mediaId = mediaId;
        paused = false;
        listener.onInitialized();
    }

    /** Whether a video can be shown in zoneId. */
    public boolean a(Context context, String mediaId, String zoneId) {
        return listener != null && !paused && mediaId.equals(this.mediaId) && zoneId != null;
    }

    /** Shows a video in zoneId. */
    public void b(Context context, String mediaId, String zoneId) {
        // All four callbacks fire synchronously in this call, with no check that a video can be
        // shown and a fixed 30-second duration; a real ad plays over time.
        listener.onOpenAd(zoneId);
        listener.onStartedAd(zoneId);
        listener.onFinishedAd(viewerSkips ? 5 : 30, viewerSkips, 30);
        listener.onCloseAd(zoneId);
    }

    /** Pauses. */
    public void a() {
        paused = true;
    }

    /** Resumes. */
    public void a(Activity activity) {
        paused = false;
    }

    /** Destroys. */
    public void b() {
        listener = null;
        mediaId = null;
    }
}
