/*
 * Connects a rewarded-video ad object to the AdapterBase callbacks for spot numbers whose zone and
 * media IDs come from init. fetch checks that the manifest declares the required fullscreen
 * activity. It then checks free storage on a background thread and writes the current distribution
 * data to a private JSON file, and only after that succeeds does it call load. load creates the ad
 * object once on the UI thread and starts a thread that polls for readiness, reporting onLoad or
 * onFailed on the UI thread. When a video finishes unskipped, the adapter reports SHOWN, sends a
 * signed server-side callback on its own thread and grants the reward; the saved file lets that
 * callback rebuild its data when in-memory state is missing.
 */
package com.jalreza.videoreward.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Sha1;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardDistResponse;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import jp.obvanex.sdk.android.bh;
import jp.obvanex.sdk.android.bi;
import jp.obvanex.sdk.android.e;

import org.json.JSONObject;

/**
 * Class for maio (video reward ads) mediation control.
 */
public class Maio extends AdapterBase {

    /**
     * Used as the log prefix and as the class name that init matches against each config entry.
     */
    private static final String NAME = "Maio";
    /**
     * One media ID shared by all spots and instances; init overwrites it for every matching spot,
     * so with several spots the last one read wins, and loadRewardInfos uses it as the key into
     * the saved JSON.
     */
    static String mediaId;
    /**
     * User ID set by init and sent URL-encoded in the reward callback; loadRewardInfos may replace
     * it with the value from the saved file.
     */
    static String mediaUserId;

    /**
     * Maps spot number to ZoneID string for every instance; filled by init and read by load, show
     * and saveRewardInfos.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap zoneIds = new HashMap();

    /**
     * Serializes writes to the reward-info file so that two fetch tasks in this process never
     * write it at once.
     */
    private static final Object ADSTIR_REWARD_INFO_FILELOCK = new Object();
    /**
     * Eight placeholders in this order: spid, nid, user, ifa, rwd_id, currency, amount,
     * validation; serverSideCallback fills them positionally.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL =
            "https://vr.reward-host.example/video/reward/callback/maio_sdk?" +
            "spid=%d&" +
            "nid=%d&" +
            "user=%s&" +
            "ifa=%s&" +
            "rwd_id=%s&" +
            "rwd_currency=%s&" +
            "rwd_amount=%s&" +
            "validation=%s";

    /**
     * Distribution data (spot id, nid, currency, amount) for the callback, taken from
     * getDistResponse or rebuilt from the saved file.
     */
    AdstirVideoRewardDistResponse dist;
    /**
     * Created once in load on the UI thread and reused across reloads; while it is null, show,
     * pause, resume and destroy do nothing.
     */
    protected bh rewardedAd;
    /**
     * Rebuilt for every finished video and handed to onFinished.
     */
    AdstirVideoRewardResult result;
    /**
     * Spot of the latest fetch; every asynchronous callback reports against this value, so a later
     * fetch redirects the callbacks of an earlier one.
     */
    int spot_no;


    /**
     * The order matters: reward info is persisted before load so that serverSideCallback can still
     * rebuild its request from the file. A missing activity declaration fails at once without
     * touching storage.
     */
    @Override
    public void fetch(final int spot_no) {
        this.spot_no = spot_no;
        Log.d(NAME + " fetch " + spot_no);

        // maio の Activity が AndroidManifest.xml に定義されているか確認
        if (!AndroidManifest.hasActivities(
            activity.getApplicationContext(),
            "jp.obvanex.sdk.android.AdFullscreenActivity")
        ) {
            Log.e("There has no definition of the Maio's activity in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }

        // 報酬情報をバックグラウンドで保存してからロード
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the UI thread and fails without writing when internal storage has 1 MiB
                // or less free.
                if (!hasFreeSpace()) return false;
                return saveRewardInfos();
            }

            /**
             * AsyncTask result
             */
            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);

                // onPostExecute runs on the UI thread, so failure is reported and load is started
                // from there; spot_no is read now, not when fetch began.
                if (!isSuccess) {
                    Log.d("saveRewardInfos:failed");
                    onFailed(Maio.this.spot_no);
                    return;
                }

                Log.d("saveRewardInfos:succeed");
                load(activity);
            }

        }.execute();
    }

    /**
     * Returns whether the file system of internal storage has more than 1 MiB of free space.
     * @return <tt>boolean</tt> Returns true if internal storage has enough free space
     */
    final boolean hasFreeSpace() {
        long freeBytes = activity.getFilesDir().getFreeSpace();
        // The comparison is strict: exactly 1048576 free bytes returns false, 1048577 returns
        // true.
        return (freeBytes > 1048576);
    }

    /**
     * This method be called when initialize mediation configuration.
     * @param activity activity that have called this method.
     * @param configs Informations of mediation settings.
     * @param mediaUserId Media user id.
     */
    public static void init(Activity activity, ArrayList configs, String mediaUserId) {
        // Any exception from the casts or lookups is logged and swallowed, and the entries put
        // before it stay.
        try {
            // Locks on zoneIds so concurrent init calls don't interleave their puts.
            synchronized (Maio.zoneIds) {
                Maio.mediaUserId = mediaUserId;
                for (AdstirVideoRewardConfig config: (ArrayList<AdstirVideoRewardConfig>)configs) {
                    // Only configs whose class name is exactly NAME contribute spots.
                    if (config.getClassName().equals(NAME)) {
                        for (AdstirVideoRewardSpot spot: (ArrayList<AdstirVideoRewardSpot>)config.getSpots()) {
                            int spotNo = spot.getSpot();
                            AdstirVideoRewardParam p = spot.getParam();
                            Maio.mediaId = p.getParameter("MediaID");
                            // The key is the autoboxed spot number, matching the int lookups in
                            // load and show. A spot listed twice keeps its last ZoneID.
                            Maio.zoneIds.put(spotNo, p.getParameter("ZoneID"));
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            Log.e(exception);
        }
    }


    /**
     * Loads ad data before show ad.
     * @param activity Activity instance that invoke loading.
     */
    final void load(final Activity activity) {
        Log.d("Maio::load::Start");
        final String zoneId = (String)Maio.zoneIds.get(this.spot_no);
        // A spot with no ZoneID was never seen by init; failure is reported synchronously and
        // nothing is scheduled.
        if (zoneId == null) {
            onFailed(this.spot_no);
            return;
        }

        // Maio に対するロード命令を発行
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d("Maio::load::Run");

                // インスタンス生成
                if (Maio.this.rewardedAd == null) {
                    Maio.this.rewardedAd = bh.a;
                    Maio.this.rewardedAd.a(
                        activity,
                        Maio.mediaId,
                        new bi() {
                            /**
                             * 広告SDKの初期化が完了した時に呼ばれます。
                             */
                            @Override
                            public void onInitialized() {
                                Log.d("onInitialized");
                            }

                            /**
                             * 広告の準備が完了した時に呼ばれます。
                             */
                            @Override
                            public void onPreparedAd() {
                                Log.d("onPreparedAd");
                            }

                            /**
                             * 動画の準備が完了した時に呼ばれます。
                             */
                            @Override
                            public void onPreparedVideo(int currentStatus) {
                                Log.d("onPreparedVideo:" + currentStatus);
                            }

                            /**
                             * 広告を開始する直前に呼ばれます。<br>
                             */
                            @Override
                            public void onOpenAd(String zoneId) {
                                Log.d("onStartedAd");
                            }

                            /**
                             * 広告を開始した時に呼ばれます。<br>
                             */
                            @Override
                            public void onStartedAd(String zoneId) {
                                Log.d("onStartedAd");

                                // コールバックメソッド呼出
                                Maio.this.onStart();
                            }
                            /**
                             * 広告を終了した時に呼ばれます。<br>
                             */
                            @Override
                            public void onFinishedAd(int playTime, boolean skipped, int duration) {
                                Log.d("onFinishedAd");

                                // A new result object is built for each finished video, so earlier
                                // results passed to onFinished are not altered.
                                Maio.this.result = new AdstirVideoRewardResult();

                                // ビデオがスキップされなかった時
                                if (!skipped) {
                                    // Unskipped order: report SHOWN, start the server callback,
                                    // then grant the reward.
                                    Maio.this.result.setStatus(AdstirVideoRewardResult.Status.SHOWN);
                                    Maio.this.onFinished(Maio.this.result);

                                    // サーバーサイドコールバック送信
                                    Maio.this.serverSideCallback();
                                    Log.d("リワード承認:" + getNowDate());

                                    // アプリに対する報酬処理をユーザに開放
                                    Maio.this.onReward();
                                }
                                else {
                                    // Skipped order: report SKIPPED through onFinished, then
                                    // onRewardCanceled; no server callback is sent.
                                    Maio.this.result.setStatus(AdstirVideoRewardResult.Status.SKIPPED);
                                    Maio.this.onFinished(Maio.this.result);

                                    // 報酬制限メソッド呼び出し
                                    Maio.this.onRewardCanceled();
                                }
                            }

                            /**
                             * 広告を閉じた時に呼ばれます。<br>
                             */
                            @Override
                            public void onCloseAd(String zoneId) {
                                Log.d("onClose");
                                // Reloading here starts a new polling thread so the next show
                                // finds a ready ad; rewardedAd is already set, so no second
                                // listener is created.
                                Maio.this.onClose(); // コールバックメソッド呼出

                                // 次回ロード
                                Maio.this.load(activity);
                            }

                            /**
                             * エラーの通知用メソッドです。<br>
                             * 初期化，ロード時にエラーが発生した場合，このメソッドがコールバックされます。
                             *
                             * @param reason
                             *            広告配信に失敗した理由のenum定数です<br>
                             */
                            @Override
                            public void onFailed(e reason, String zoneId) {
                                Log.d("onFailed:" + reason.toString());
                                // Reports the stored spot_no, not the zoneId argument.
                                Maio.this.onFailed(Maio.this.spot_no);
                            }

                            /**
                             * 広告の表示可否が変わった時に呼ばれます<br>
                             */
                            @Override
                            public void maioDidChangeCanShow(String zoneId, boolean canPlay) {
                                Log.d("maioDidChangeCanShow:" + zoneId + ":" + canPlay);
                            }

                            /**
                             * クリック時に呼ばれます
                             */
                            @Override
                            public void onClickAd(String zoneId) {
                                Log.d("onClickAd:" + zoneId);
                                // Forwards the click to the adapter's onClicked callback.
                                Maio.this.onClicked();
                            }                        
                        }
                    );
                }
            }
        });
        
        // 広告ロード待ちスレッド
        (new Thread(new Runnable() {

            /**
             * マイオSDKがロード完了するまで1秒間隔で最大30秒待つ
             */
            @Override
            public void run() {
                boolean pre = false;
                // i only counts elapsed time: 1000, 2000 up to 30000 gives 30 checks, each failed
                // one followed by a one-second sleep, so giving up takes about 30 seconds.
                for (int i = 1000; 30000 >= i; i += 1000) {
                    if (Maio.this.rewardedAd != null) {
                        // A true result ends polling, and onLoad is posted to the UI thread like
                        // every other outcome of this thread.
                        pre = rewardedAd.a(
                            activity.getApplicationContext(),
                            Maio.mediaId,
                            zoneId
                        );
                        if (pre) {

                            // Maio のロードが完了
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Maio.this.onLoad(Maio.this.spot_no);
                                }
                            });
                            break;
                        }
                    }
                    try {
                        Thread.sleep(1000);
                        Log.d("Load:1000ms.");
                    }
                    catch (InterruptedException exception) {
                        // An interrupt ends the wait and reports failure at once; the return keeps
                        // the failure below from being posted a second time.
                        Log.d(exception);

                        // ロード失敗
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Maio.this.onFailed(Maio.this.spot_no);
                            }
                        });
                        return;
                    }
                }

                // Reached when all 30 checks failed; a successful break leaves pre true and skips
                // this.
                if (!pre) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Maio.this.onFailed(Maio.this.spot_no);
                        }
                    });
                }
            }
        })).start();
    }

    /**
     * Formats the current time in the default locale as year/month/day with 24-hour time; used
     * only in the reward log line.
     */
    public static String getNowDate(){
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }
    
    
    /**
     * サーバーサイドコールバックを実行します。<br>
     * 動画の視聴が完了した時に，ユーザーIDと広告IDを管理サーバに送ります。<br>
     * 送信に失敗した場合，60秒間隔でリトライします（最大10回）。
     */
    final void serverSideCallback(){
        
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread because the request, its retries and the file read can
                // block for minutes.
                final String ua = Http.getUA(activity.getApplicationContext());
                // A fresh UUID per reward is both rwd_id in the URL and part of the signed string,
                // so two identical rewards still produce different callbacks.
                final String request = UUID.randomUUID().toString();

                dist = getDistResponse();
                // In-memory values are tried first; if either the distribution data or the user ID
                // is missing, the file written by fetch is read, and the callback is dropped when
                // that also fails.
                if (dist == null || mediaUserId == null) {
                    Log.d("Load reward info from file");
                    if (!loadRewardInfos()) {
                        Log.d("--> Failed to load");
                        return;
                    }
                }

                try {
                    // Fields are joined with no separators in the order spid, nid, request,
                    // currency, amount, user; for spid 12, nid 3, currency coin, amount 10 and
                    // user u1 the string is "123" + uuid + "coin10u1".
                    final String value = "" +
                            dist.getSpId() +
                            dist.getNid() +
                            request +
                            dist.getCurrency() +
                            dist.getAmount() +
                            mediaUserId;
                    final String validation = Sha1.generate(value);
                    // Arguments follow the placeholders in order; user, currency and amount are
                    // URL-encoded as UTF-8, and any exception here ends in the outer catch without
                    // sending.
                    final String url = String.format(
                        Locale.getDefault(),
                        REWARDED_VIDEO_CALLBACK_URL,
                        dist.getSpId(),
                        dist.getNid(),
                        URLEncoder.encode(Maio.mediaUserId, "UTF-8"),
                        getAdId(),
                        request,
                        URLEncoder.encode(dist.getCurrency(), "UTF-8"),
                        URLEncoder.encode(dist.getAmount(), "UTF-8"),
                        validation
                    );
                    Log.d(NAME + "::Callback URL = " + url);
                    // The URL is recorded as a tab-separated line before sending and removed by
                    // clearSpecifiedUrl only after a response, so a callback that never succeeds
                    // stays recorded.
                    AdapterBase.appendTrackUrl(activity.getApplicationContext(), "0" + "\t" + url + "\n");
                    
                    // Up to 10 attempts, and any non-null body counts as success. Each failure is
                    // followed by a 60-second sleep, including the tenth, so ten failures take
                    // about ten minutes.
                    for (int count = 0; count < 10; count++) {
                        String result = Http.getHttp(url, 10, ua);
                        if (result != null) {
                            Log.d("Run clearSpecifiedUrl");
                            AdapterBase.clearSpecifiedUrl(activity.getApplicationContext(), url);
                            return;
                        }
                        try {
                            Thread.sleep(60_000);
                        }
                        catch (InterruptedException exception) {
                            // An interrupted sleep is only logged, and the next attempt follows at
                            // once.
                            Log.e(exception);
                        }
                    }
                }
                catch (Exception exception) {
                    Log.e(exception);
                }
            }
        }).start();
    }


    /* (非 Javadoc)
     * @see com.jalreza.videoreward.mediationadapter.AdapterBase#show(int)
     */
    @Override
    public void show(int spot_no) {
        Log.d(NAME + " Show:" + spot_no);
        String zoneId = (String) Maio.zoneIds.get(spot_no);
        // Nothing happens, and no callback fires, when the ad object doesn't exist yet or the
        // readiness check returns false; an unknown spot passes a null zoneId.
        if (this.rewardedAd == null) return;
        if (rewardedAd.a(
            activity.getApplicationContext(),
            Maio.mediaId,
            zoneId
        )) {
            rewardedAd.b(
                activity.getApplicationContext(),
                Maio.mediaId,
                zoneId
            );
        }
    }
    
    
    /**
     * リワード広告関連の情報をロードします。
     */
    final boolean loadRewardInfos() {
        FileInputStream fis = null;
        String json = null;
        try {
            // Reads the file that saveRewardInfos writes; lines are joined without newlines, which
            // is enough because that file holds one JSON line.
            fis = activity.openFileInput(
                "adstir_reward_info.dat"
            );
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(fis)
            );
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
            Log.d("Loaded json = " + json);

            JSONObject obj = new JSONObject(json);
            // Entries are keyed by the current mediaId, so a file saved under another media ID
            // yields false. On success adId, dist (also stored through setDistResponse) and
            // mediaUserId are all replaced.
            if (obj.has(Maio.mediaId)) {
                JSONObject data = obj.getJSONObject(Maio.mediaId);
                setAdId(data.getString("ifa"));        
                this.dist = new AdstirVideoRewardDistResponse();
                this.dist.setSpId(data.getInt("spid"));
                this.dist.setNid(data.getInt("nid"));
                this.dist.setCurrency(data.getString("currency"));
                this.dist.setAmount(data.getString("amount"));
                this.setDistResponse(dist);
                Maio.mediaUserId = data.getString("user");
            }
            else {
                return false;
            }
        }
        catch (Exception exception) {
            // A missing file, bad JSON or a missing field all return false; fields set before the
            // failing one keep their new values.
            Log.d(exception);
            return false;
        }
        finally {
            try {
                if (fis != null) fis.close();
            }
            catch (Exception exception) {
                Log.d(exception);
            }
        }
        return true;
    }


    /**
     * リワード広告関連の情報を一時保存用ファイルに保存します。<br>
     * @return 保存に成功したか否か<br>
     */
    final boolean saveRewardInfos() {
        // MODE_PRIVATE below truncates the file, so only the data of the latest fetch survives,
        // keyed by the current mediaId.
        synchronized (ADSTIR_REWARD_INFO_FILELOCK) {
            FileOutputStream fos = null;
            PrintWriter writer = null;
            boolean resultCode = false;
            try {
                // If getDistResponse returns null, the first getter in the initializer throws; the
                // catch turns that into false and fetch fails.
                final AdstirVideoRewardDistResponse distResponse = this.getDistResponse();
                fos = activity.openFileOutput(
                    "adstir_reward_info.dat",
                    Context.MODE_PRIVATE
                );
                final String zoneId = (String) Maio.zoneIds.get(this.spot_no);

                // 配信情報をまとめる
                JSONObject distResponseV2 = new JSONObject() {{
                    put(Maio.mediaId, new JSONObject() {{
                        put("spid", distResponse.getSpId());
                        put("nid", distResponse.getNid());
                        put("user", Maio.mediaUserId);
                        put("ifa", Maio.this.getAdId());
                        put("currency", distResponse.getCurrency());
                        put("amount", distResponse.getAmount());
                    }});
                }};

                final String json = distResponseV2.toString();
                Log.d("ADSTIR_REWARD_INFO JSON = " + json);
                writer = new PrintWriter(
                    new OutputStreamWriter(
                        fos, "UTF-8"
                    )
                );
                writer.print(json);
                // flush pushes the writer's buffered bytes into fos before resultCode is set, so
                // true means the JSON reached the stream.
                writer.flush();
                resultCode = true;
            }
            catch(Exception exception) {
                Log.d(exception);
                resultCode = false;
            }
            finally {
                try {
                    if (fos != null) fos.close();
                    if (writer != null) writer.close();
                }
                catch (Exception exception) {
                    Log.d(exception);
                }
            }
            return resultCode;
        }
    }

    /* (非 Javadoc)
     * @see com.jalreza.videoreward.mediationadapter.AdapterBase#pause()
     */
    @Override
    public void pause() {
        Log.d(NAME + "::pause");
        // Calls made before load has created the ad object are ignored.
        if (this.rewardedAd == null) return;

        rewardedAd.a();
    }


    /* (非 Javadoc)
     * @see com.jalreza.videoreward.mediationadapter.AdapterBase#resume(android.app.Activity)
     */
    @Override
    public void resume(Activity activity) {
        Log.d(NAME + "::resume");
        if (this.rewardedAd == null) return;

        // Passes the supplied activity, not the stored one, to the ad object; this is a no-op
        // before load.
        rewardedAd.a(activity);
    }


    /* (非 Javadoc)
     * @see com.jalreza.videoreward.mediationadapter.AdapterBase#destroy()
     */
    @Override
    public void destroy() {
        Log.d(NAME + "::destroy");
        if (this.rewardedAd == null) return;
        
        // A no-op before load; the field keeps its reference after this call.
        this.rewardedAd.b();
    }

}
