/*
 * Stand-in for the ad-mediation SDK's adapter base: what the mediation hands an adapter (setUp),
 * the callbacks that the adapter passes on to the mediation's listener, and the track file that
 * keeps the reward callback URLs still to be sent.
 */
package com.jalreza.videoreward.mediationadapter;

import android.app.Activity;
import android.content.Context;

import com.jalreza.common.Log;
import com.jalreza.videoreward.AdstirVideoRewardDistResponse;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AdapterBase {

    /** The mediation's listener. */
    public interface Listener {
        void onLoad(int spot);
        void onFailed(int spot);
        void onStart();
        void onFinished(AdstirVideoRewardResult result);
        void onReward();
        void onRewardCanceled();
        void onClose();
        void onClicked();
    }

    public static final String TRACK_FILE = "adstir_track_url.dat";
    private static final Object TRACK_FILE_LOCK = new Object();

    protected Activity activity;
    private Map parameters;
    private AdstirVideoRewardDistResponse distResponse;
    private String adId;
    private Listener listener;

    public void setUp(Activity activity, Map parameters, AdstirVideoRewardDistResponse distResponse,
            String adId, Listener listener) {
        this.activity = activity;
        this.parameters = parameters;
        this.distResponse = distResponse;
        this.adId = adId;
        this.listener = listener;
    }

    public Map getParameters() { return parameters; }
    public AdstirVideoRewardDistResponse getDistResponse() { return distResponse; }
    public void setDistResponse(AdstirVideoRewardDistResponse distResponse) { this.distResponse = distResponse; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }

    protected void onLoad(int spot) { listener.onLoad(spot); }
    protected void onFailed(int spot) { listener.onFailed(spot); }
    protected void onStart() { listener.onStart(); }
    protected void onFinished(AdstirVideoRewardResult result) { listener.onFinished(result); }
    protected void onReward() { listener.onReward(); }
    protected void onRewardCanceled() { listener.onRewardCanceled(); }
    protected void onClose() { listener.onClose(); }
    protected void onClicked() { listener.onClicked(); }

    public abstract void fetch(int spot);
    public abstract void show(int spot);
    public abstract void pause();
    public abstract void resume(Activity activity);
    public abstract void destroy();

    /** Adds a line ("retry count TAB url NEWLINE") to the track file. */
    public static void appendTrackUrl(Context context, String line) {
        synchronized (TRACK_FILE_LOCK) {
            try (FileOutputStream out = context.openFileOutput(TRACK_FILE, Context.MODE_APPEND)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(e);
            }
        }
    }

    /** Drops url's lines from the track file once it has been sent. */
    public static void clearSpecifiedUrl(Context context, String url) {
        synchronized (TRACK_FILE_LOCK) {
            File file = context.getFileStreamPath(TRACK_FILE);
            try {
                List<String> kept = new ArrayList<String>();
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.endsWith("\t" + url)) {
                        kept.add(line);
                    }
                }
                Files.write(file.toPath(), kept, StandardCharsets.UTF_8);
            } catch (IOException e) {
                Log.e(e);
            }
        }
    }
}
