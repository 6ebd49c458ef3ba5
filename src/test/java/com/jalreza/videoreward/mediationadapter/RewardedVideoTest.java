/*
 * Drives the AppLovin and Maio adapters the way the mediation would: it inits the network with a
 * spot config, sets up an adapter with distribution data and a listener, fetches, and then shows.
 * Every listener callback appends a short string to events, so each test can check the exact order
 * of callbacks. AsyncTask work runs inline and awaitEvents idles the main looper, but some work
 * finishes on other threads, so events is synchronized and several loops poll with short sleeps.
 * Static switches on AppLovinIncentivizedInterstitial and bh steer individual views.
 */
package com.jalreza.videoreward.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.jalreza.common.Sha1;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardDistResponse;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.dalrenex.atm.AppActivity;
import jp.obvanex.sdk.android.bh;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The test plays the ad mediation's part for the AppLovin and maio adapters. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

	/**
	 * JUnit makes a new test instance for each method, so every test gets a fresh activity. It
	 * serves as the context for init and setUp and for the files the tests read.
	 */
	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	/**
	 * Synchronized because callbacks can arrive on background threads while the test reads the
	 * list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final AdapterBase.Listener listener = new AdapterBase.Listener() {
		public void onLoad(int spot) { events.add("load " + spot); }
		public void onFailed(int spot) { events.add("failed " + spot); }
		public void onStart() { events.add("start"); }
		public void onFinished(AdstirVideoRewardResult result) {
			// A null result is recorded as plain "finished"; otherwise the status name is
			// appended, as in "finished SHOWN".
			events.add(result == null ? "finished" : "finished " + result.getStatus());
		}
		public void onReward() { events.add("reward"); }
		public void onRewardCanceled() { events.add("canceled"); }
		public void onClose() { events.add("close"); }
		public void onClicked() { events.add("click"); }
	};

	@Before
	public void setUp() {
		// AsyncTask background work runs on the calling thread, so only the main looper needs
		// idling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These static switches would otherwise carry over between tests in the same JVM, so every
		// test starts with a view that is accepted, rewarded and not skipped.
		AppLovinIncentivizedInterstitial.viewerDeclines = false;
		AppLovinIncentivizedInterstitial.rewardRejected = false;
		bh.viewerSkips = false;
	}

	/**
	 * Builds a single config naming className, holding one spot that carries params. init reads
	 * spot settings from this list.
	 */
	private static ArrayList configs(String className, int spot, Map<String, String> params) {
		ArrayList spots = new ArrayList();
		spots.add(new AdstirVideoRewardSpot(spot, new AdstirVideoRewardParam(params)));
		ArrayList configs = new ArrayList();
		configs.add(new AdstirVideoRewardConfig(className, spots));
		return configs;
	}

	/** Creates the adapter and hands it what the mediation would. */
	private <T extends AdapterBase> T adapter(T adapter, Map<String, String> params) {
		// These values reappear later: spid 10 in the saved reward info, and nid 20, currency coin
		// and amount 5 in the callback validation.
		AdstirVideoRewardDistResponse dist = new AdstirVideoRewardDistResponse();
		dist.setSpId(10);
		dist.setNid(20);
		dist.setCurrency("coin");
		dist.setAmount("5");
		dist.setIfa("ifa-1");
		dist.setZoneId("zone-user");
		// params is passed as a mutable HashMap copy, because Map.of maps reject changes.
		adapter.setUp(activity, new HashMap<String, String>(params), dist, "ifa-1", listener);
		return adapter;
	}

	/** Runs the main looper until there are n events. */
	private void awaitEvents(int n) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds. The caller asserts next, so a
		// timeout shows up as a wrong event list.
		for (int i = 0; i < 500 && events.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The mediation inits AppLovin with sdkKey k1 for spot 1, then fetches spot 1. */
	private AppLovin fetchedAppLovin() throws InterruptedException {
		// The user id user-1 given to init later shows up as the saved user and as
		// AppLovin.mediaUserId.
		AppLovin.init(activity, configs("AppLovin", 1, Map.of("sdkKey", "k1")), "user-1");
		AppLovin adapter = adapter(new AppLovin(), Map.of("sdkKey", "k1"));
		adapter.fetch(1);
		awaitEvents(1);
		return adapter;
	}

	/** The mediation inits maio with media-1 and zone-2 for spot 2, then fetches spot 2. */
	private Maio fetchedMaio() throws InterruptedException {
		Maio.init(activity, configs("Maio", 2, Map.of("MediaID", "media-1", "ZoneID", "zone-2")), "user-2");
		// Empty params still load spot 2, because spot 2 was configured at init. A spot with no
		// config, such as 9, fails.
		Maio adapter = adapter(new Maio(), Map.of());
		adapter.fetch(2);
		awaitEvents(1);
		return adapter;
	}

	private JSONObject savedRewardInfo(String key) throws Exception {
		// Reward info is saved as JSON keyed by the network's key: sdkKey k1 for AppLovin and
		// MediaID media-1 for maio.
		File file = activity.getFileStreamPath("adstir_reward_info.dat");
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject(key);
	}

	@Test
	public void appLovinLoadsShowsAndRewards() throws Exception {
		AppLovin adapter = fetchedAppLovin();
		assertEquals(List.of("load 1"), events);
		assertEquals(10, savedRewardInfo("k1").getInt("spid"));
		assertEquals("user-1", savedRewardInfo("k1").getString("user"));

		adapter.show(1);
		// AppLovin delivers all these callbacks during show, so no wait is needed before the
		// check.
		assertEquals(List.of("load 1", "start", "finished SHOWN", "reward", "close"), events);
		// the reward callback request is built, on its own thread, from the saved reward info
		for (int i = 0; i < 500 && adapter.dist == null; i++) {
			Thread.sleep(10);
		}
		assertEquals(20, adapter.dist.getNid());
		assertEquals("user-1", AppLovin.mediaUserId);

		// a later view whose reward is rejected is not rewarded
		AppLovinIncentivizedInterstitial.rewardRejected = true;
		adapter.resume(activity);
		adapter.show(1);
		// The rejected view adds callbacks but no second "reward", so the count stays at 1.
		assertEquals(1, Collections.frequency(events, "reward"));
	}

	@Test
	public void appLovinDeclinedOrWithoutKey() throws Exception {
		AppLovin adapter = fetchedAppLovin();
		AppLovinIncentivizedInterstitial.viewerDeclines = true;
		adapter.show(1);
		// A declined view reports only "canceled", with no start, finish, reward or close.
		assertEquals(List.of("load 1", "canceled"), events);

		// Without sdkKey, the fetch of spot 3 fails. It is the third event, after "load 1" and
		// "canceled".
		adapter(new AppLovin(), Map.of()).fetch(3);
		awaitEvents(3);
		assertEquals("failed 3", events.get(2));
	}

	@Test
	public void maioShowsRewardsAndTracksTheCallback() throws Exception {
		Maio adapter = fetchedMaio();
		assertEquals(List.of("load 2"), events);
		assertEquals("user-2", savedRewardInfo("media-1").getString("user"));

		adapter.show(2);
		awaitEvents(6);
		// After close, maio reports "load 2" again, so the ad is ready for another show.
		assertEquals(List.of("load 2", "start", "finished SHOWN", "reward", "close", "load 2"), events);

		File track = activity.getFileStreamPath(AdapterBase.TRACK_FILE);
		// The track file is written off the main thread, so the test polls for up to about five
		// seconds.
		for (int i = 0; i < 500 && !track.exists(); i++) {
			Thread.sleep(10);
		}
		// Each track line holds tab-separated fields, and the callback URL is the second field.
		Uri url = Uri.parse(Files.readAllLines(track.toPath()).get(0).split("\t")[1]);
		String request = url.getQueryParameter("rwd_id");
		// validation is Sha1.generate of spid, nid, reward id, currency, amount and user joined
		// with no separator: "10", "20", the rwd_id, "coin", "5" and "user-2".
		assertEquals(Sha1.generate("1020" + request + "coin5user-2"), url.getQueryParameter("validation"));
		assertEquals("user-2", url.getQueryParameter("user"));
		assertEquals("https", url.getScheme());
	}

	@Test
	public void maioSkippedPausedDestroyedOrWithoutZone() throws Exception {
		Maio adapter = fetchedMaio();
		bh.viewerSkips = true;
		// While the adapter is paused, show adds no event, so the list still holds only the first
		// load.
		adapter.pause();
		adapter.show(2);
		assertEquals(1, events.size());

		adapter.resume(activity);
		adapter.show(2);
		awaitEvents(6);
		// A skipped view reports "canceled" where a reward would be, then "close" and a reload.
		assertEquals(List.of("load 2", "start", "finished SKIPPED", "canceled", "close", "load 2"), events);

		adapter.destroy();
		// After destroy, show adds no event, so the seventh event is the failure for the
		// unconfigured spot 9.
		adapter.show(2);
		adapter(new Maio(), Map.of()).fetch(9);
		awaitEvents(7);
		assertEquals("failed 9", events.get(6));
	}
}
