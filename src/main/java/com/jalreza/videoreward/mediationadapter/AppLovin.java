/*
 * Connects AppLovin rewarded video to the reward system, from fetch through show to a server-side
 * reward callback. init fills the static spot-to-key map, and fetch must run after it: fetch
 * checks the manifest, saves reward details to a private file off the UI thread, then calls load,
 * which preloads an ad on the UI thread and reports onLoad or onFailed. show plays the loaded ad
 * and sets success from reward verification and full playback. When success is set, a background
 * thread sends a GET request built from the saved details, then adHidden reports the reward or
 * cancellation. State is shared through the static sdkKeys and mediaUserId and the instance fields
 * dist, rewardedAd, success and isReward.
 */
package com.jalreza.videoreward.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardDistResponse;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppLovin extends AdapterBase
{
	private static final String NAME = "AppLovin";
	/**
	 * Eight placeholders are filled in order by the thread started in videoPlaybackEnded; spid and
	 * nid use %d, so those two values must be integers.
	 */
	private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-network.example/video/reward/callback/applovin_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
    @SuppressLint("UseSparseArrays")
    public static HashMap sdkKeys = new HashMap();
	/**
	 * Static and shared by all instances; set by init and overwritten by loadRewardInfos.
	 */
	static String mediaUserId;
    AdstirVideoRewardResult result;
	AdstirVideoRewardDistResponse dist;
	protected AppLovinIncentivizedInterstitial rewardedAd;
	String sdkKey;
	int spot_no;
	/**
	 * Static, so saves from every instance are serialized on the one shared reward-info file.
	 */
	private final static Object ADSTIR_REWARD_INFO_FILELOCK	= new Object();
	/**
	 * Decides in adHidden whether onReward or onRewardCanceled is reported.
	 */
	boolean success = false;
	/**
	 * Set only by userRewardVerified; combined with full playback in videoPlaybackEnded.
	 */
	boolean isReward = false;

	@Override
    public void fetch(final int spot_no)
    {
    	// Stored because the AsyncTask and ad callbacks run later and read spot_no from the field.
    	this.spot_no = spot_no;
        Log.d("AppLovin fetch " + spot_no);

		// Missing activities end the fetch before any disk or SDK work is started.
		if(!AndroidManifest.hasActivities(activity.getApplicationContext(), 
		                                 "com.applovin.adview.AppLovinInterstitialActivity",
		                                 "com.applovin.adview.AppLovinConfirmationActivity")) {
			Log.e("There has no definition of the AppLovin's activities in AndroidManifest.xml. Please check the manual.");
    		onFailed(spot_no);
    		return;
		}

		//ディスクにVideoRewardID等を保存する
    	new AsyncTask<Void, Void, Boolean>()
    	{
    		@Override
    		protected Boolean doInBackground(Void... params)
    		{
	    		//サブスレッド
    			if (!hasFreeSpace())
    			{
    				// At or below the space threshold the task returns false, so onPostExecute
    				// reports onFailed.
    				return false;
				}

				return saveRewardInfos();
    		}

    		@Override
    		protected void onPostExecute(Boolean result)
    		{
    			super.onPostExecute(result);

				// Runs on the UI thread; only a successful save leads on to load.
				if(!result)
				{
					//ログ出力後に処理
		    		Log.d("saveRewardInfos:failed");

		    		onFailed(AppLovin.this.spot_no);
				}
				else
				{
		    		Log.d("saveRewardInfos:suceed");

		    		load(activity);
				}
    		}

    	}.execute();
    }

    final boolean hasFreeSpace()
    {
    	// Threshold is 1024 * 1024 = 1,048,576 bytes, and the comparison is strict, so exactly
    	// 1,048,576 free bytes fails.
    	return activity.getFilesDir().getFreeSpace() > 1024 * 1024;
    }

    /**
     * mediaUserId is set before the list is read, so it is stored even if the list has no AppLovin
     * entries. Only configs whose class name is "AppLovin" add keys, and a later spot with the
     * same number overwrites the earlier key. Any exception is logged and swallowed, leaving keys
     * added before it in place.
     */
    public static void init(final Activity activity , ArrayList list,String id){
        try
        {
            synchronized (sdkKeys) {
                mediaUserId = id;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AdstirVideoRewardConfig config = (AdstirVideoRewardConfig) it.next();
                    if (config.getClassName().equals(NAME)) {
                        Iterator spotIt = config.getSpots().iterator();
                        while (spotIt.hasNext()) {
                            AdstirVideoRewardSpot spot = (AdstirVideoRewardSpot) spotIt.next();
                            int spotNo = spot.getSpot();
                            AdstirVideoRewardParam param = spot.getParam();
                            String sdk = param.getParameter("sdkKey");
                            sdkKeys.put(spotNo, sdk);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    final void load(Activity activity)
    {
		// バックグラウンドスレッドの場合があるのでUIスレッドで実行
		Log.d("AppLovin::load::Start");
		// load is reached from onPostExecute and from resume, so SDK calls are moved onto the UI
		// thread.
		activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {

				Log.d("AppLovin::load::Run");

				// Null means init stored no key for this spot, and the spot fails before the SDK
				// is touched.
				String sdkKey = (String) sdkKeys.get(spot_no);
				AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();

				if (sdkKey == null) {
					onFailed(spot_no);
					return;
				}

                //初期化
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, appLovinSdkSettings, activity.getApplicationContext());
				// Each load replaces rewardedAd, so show always uses the ad from the latest load.
				rewardedAd = AppLovinIncentivizedInterstitial.create(appLovinSdk);

				Log.d("mediaUserId::" + mediaUserId);

                if(mediaUserId != null) {
                    rewardedAd.a(mediaUserId);
                }

				rewardedAd.preload(new AppLovinAdLoadListener() {
					@Override
					public void failedToReceiveAd(int errorCode) {
						Log.d("AppLovin::load::failed::errorCode->" + errorCode);

						onFailed(spot_no);
					}

					@Override
					public void adReceived(AppLovinAd ad) {

						//ロードに失敗している場合は失敗でリターンする
						if(!rewardedAd.isAdReadyToDisplay() || getDistResponse() == null) {
							Log.d("AppLovin::adReceived::failed");

							onFailed(spot_no);
						} else {
							Log.d("AppLovin::adReceived::success");
							// Also becomes the JSON key that loadRewardInfos looks up later.
							AppLovin.this.sdkKey = (String) getParameters().get("sdkKey");
			        		String spotsdkKey = (String) sdkKeys.get(spot_no);

							// If either key is missing, the load is reported as failed.
							if (spotsdkKey == null || AppLovin.this.sdkKey == null) { onFailed(spot_no); return; }
                            // onLoad is reported only when the adapter's own sdkKey parameter
                            // equals the key configured for this spot. A mismatch reports a failure.
                            if( AppLovin.this.sdkKey.equals(spotsdkKey) ) {
                                onLoad(spot_no);
                            } else {
                                onFailed(spot_no);
                            }
                        }
					}
				});
            }
        });
    }

    /**
     * A new SimpleDateFormat is built on each call; the pattern gives a 24-hour local time string
     * used only in logs.
     */
    public static String getNowDate() {
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

	@Override
	public void show(final int spot) {
        Log.d("AppLovin Show:" + spot);

        if(rewardedAd != null&&rewardedAd.isAdReadyToDisplay()) {
        	// Each show starts unverified, so an earlier verified view rewards no later one.
        	isReward = false;
        	rewardedAd.show(activity, new AppLovinAdRewardListener() {

				@Override
				public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                    // Failed validation clears success, so adHidden will not report a reward.
                    success = false;
					Log.d("AppLovin::validationRequestFailed");

					onRewardCanceled();
				}

				@Override
				public void userRewardVerified(AppLovinAd ad, Map response) {
					isReward = true;
                    success = true;
					Log.d("リワード承認：：：：" + getNowDate());

				}

				@Override
				public void userRewardRejected(AppLovinAd ad, Map response) {
                    success = false;
					Log.d("AppLovin::userRewardRejected");

					onRewardCanceled();
				}

				@Override
				public void userOverQuota(AppLovinAd ad, Map response) {
                    success = false;
					Log.d("AppLovin::userOverQuota");
					onRewardCanceled();
				}

				@Override
				public void userDeclinedToViewAd(AppLovinAd ad) {
                    success = false;
					Log.d("AppLovin::userDeclinedToViewAd");

					onRewardCanceled();
				}
			}, new AppLovinAdVideoPlaybackListener() {

				@Override
				public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
					Log.d("AppLovin::videoPlaybackEnded");

					Log.d("動画再生終了：：：：" + getNowDate());

					//再生完了して、リワードが許可されている場合に報告する。
					success = (fullyWatched && isReward);

					// SHOWN depends only on fullyWatched; a full view without verification is
					// still SHOWN but gets no reward.
					result = new AdstirVideoRewardResult();
					result.setStatus(fullyWatched ? AdstirVideoRewardResult.Status.SHOWN : AdstirVideoRewardResult.Status.SKIPPED);
					onFinished(result);

					// The request is sent on a new thread because network I/O is not allowed on
					// the UI thread.
					if (success) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The request is built from the reward info that fetch saved.
								if (dist == null && !loadRewardInfos()) return;
								// The connection and reader are closed in finally even if the
								// request throws.
								HttpURLConnection con = null;
								BufferedReader reader = null;
								try {
									// Arguments follow the placeholder order: spid, nid, user, ad
									// id, reward id, currency, amount, validation.
									URL url = new URL(String.format(REWARDED_VIDEO_CALLBACK_URL,
											dist.getSpId(),
											dist.getNid(),
											mediaUserId,
											getAdId(),
											dist.getRewardId(),
											dist.getCurrency(),
											dist.getAmount(),
											dist.validation));

									//接続開始
									con = (HttpURLConnection) url.openConnection();
									con.setRequestMethod("GET");
									con.setDoInput(true);
									con.setDoOutput(false);

									//レスポンス
									InputStream in = con.getInputStream();
									reader = new BufferedReader(new InputStreamReader(in));

									// Only the first response line is read, and it is only logged.
									String result = reader.readLine();

									Log.d("HTTP Response = " + result);
								} catch (Exception e) {
									Log.d(e);
								} finally {
									try {
										if (reader != null) reader.close();
										if (con != null) con.disconnect();
									} catch (Exception e) {
										Log.d(e);
									}
								}
							}
						}).start();
					}
				}

				@Override
				public void videoPlaybackBegan(AppLovinAd ad) {

					Log.d("AppLovin::videoPlaybackBegan");


					// Reports playback start before any reward outcome is known.
					onStart();
				}
			}, new AppLovinAdDisplayListener() {

				@Override
				public void adHidden(AppLovinAd ad) {

					// success was last set in videoPlaybackEnded, e.g. verified but stopped early
					// gives true && false = false, so onRewardCanceled is reported.
					Log.d("AppLovin::adHidden");

					//成功したら報酬、否ならば報酬未達成で動画を終了します。
					if (success){
						onReward();
					} else {
						onRewardCanceled();
					}
					// Called after the reward decision whatever its result.
					onClose();
				}

				@Override
				public void adDisplayed(AppLovinAd ad) {
					Log.d("AppLovin::adDisplayed");
				}

			}, new AppLovin.ClickListener());
        }
    }

	// ユーザーが広告をクリックしたときのリスナー
	private class ClickListener implements AppLovinAdClickListener {
		@Override
		public void adClicked(AppLovinAd ad) {
			Log.d("AppLovin::Click");
		}
	}

	/**
	 * Reads the whole file and parses it as one JSON object, then takes the entry under this
	 * instance's sdkKey. From it, it restores the ad id and builds a new dist with spid, nid,
	 * currency and amount, storing it through setDistResponse. Returns false if the key is absent
	 * or on any exception, such as a missing file, bad JSON or a missing field.
	 */
	final boolean loadRewardInfos()
	{
		boolean result = true;

		FileInputStream in = null;
		try
		{
    		in = activity.openFileInput("adstir_reward_info.dat");
    		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    		StringBuilder json = new StringBuilder();
			String line = "";

			// readLine drops line breaks, which is harmless because saveRewardInfos writes a
			// single line.
			while ((line = reader.readLine()) != null)
			{
				json.append(line);
			}

			String value = json.toString();
			Log.d("Loaded json = " + value);
			JSONObject obj = new JSONObject(value);
			if( obj.has(sdkKey) ) {
				obj = obj.getJSONObject(sdkKey);
				String ifa = obj.getString("ifa");
                setAdId(ifa);

				dist = new AdstirVideoRewardDistResponse();
                dist.setSpId(obj.getInt("spid"));
                dist.setNid(obj.getInt("nid"));
                dist.setCurrency(obj.getString("currency"));
                dist.setAmount(obj.getString("amount"));
                setDistResponse(dist);

                // The stored "user" value restores the shared static mediaUserId for all
                // instances.
                mediaUserId = obj.getString("user");
			}
			else {
				result = false;
			}
		}
		catch (Exception e)
		{
    		Log.d(e);
    		result = false;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				Log.d(e);
			}
		}

		return result;
	}

	/**
	 * Writes one JSON object keyed by this spot's SDK key, e.g.
	 * {key:{ifa,spid,nid,currency,amount,user}}. MODE_PRIVATE replaces the file, so only the
	 * latest spot's entry survives. A null dist response or null key throws inside the builder and
	 * returns false.
	 */
	final boolean saveRewardInfos()
	{
		synchronized (ADSTIR_REWARD_INFO_FILELOCK)
		{
			FileOutputStream out = null;
			PrintWriter writer = null;
			try
			{
				final AdstirVideoRewardDistResponse distResponse = getDistResponse();
				out = activity.openFileOutput("adstir_reward_info.dat", activity.MODE_PRIVATE);
				final String sdkKey = (String) sdkKeys.get(spot_no);

				//保存用のJson
				String json =  new JSONObject(){
						{
							put(sdkKey, new JSONObject(){
									{
										put("ifa", distResponse.getIfa());
										put("spid", distResponse.getSpId());
										put("nid", distResponse.getNid());
										put("currency", distResponse.getCurrency());
										put("amount", distResponse.getAmount());
										// loadRewardInfos reads "user" back as mediaUserId.
										put("user", mediaUserId);
									}
								});
						}
					}.toString();

				Log.d("ADSTIR_REWARD_INFO JSON = " + json);
				// UTF-8 is set explicitly; readers must decode the file with a matching charset.
				writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.print(json);
				writer.flush();

				return true;
			}
			catch (Exception e)
			{
				Log.d(e);
				return false;
			}
			finally
			{
				try
				{
					if (out != null)
					{
						out.close();
					}
					if (writer != null)
					{
						writer.close();
					}
				}
				catch (Exception e)
				{
					Log.d(e);
				}
			}
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume(Activity activity) {
		Log.d("AppLovin::resume");
		load(activity);
	}

	@Override
	public void destroy() {
	}

}
