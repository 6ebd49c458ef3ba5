/*
 * Runs TwitterOAuthActivity's sign-in against a local TwitterServer, with twitter4j's OAuth and
 * REST URLs pointed at it through system properties. start creates the activity, which fetches a
 * request token and opens the browser intent; comeBack resumes it with or without the callback
 * intent. Every path must end by starting AppActivity and finishing. The saved token and profile
 * are read back from TwitterSessionStore's preferences.
 */
package jp.co.dalrenex.share.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import jp.co.dalrenex.atm.AppActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.TwitterServer;

/** Twitter sign-in from TwitterOAuthActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TwitterOAuthTest {

	private static TwitterServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TwitterServer(0);
		// Set once for the class, before any activity creates a Twitter instance.
		System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server.url() + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", server.url() + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", server.url() + "/1.1/");
	}

	private ActivityController<TwitterOAuthActivity> controller;

	/** Starts the activity as the game does; returns the activity it starts (the browser). */
	private Intent start() {
		// RequestTokenTask's background work runs inline, so idling the main looper completes it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The consumer key and secret must be set before the activity builds its Twitter instance.
		TwitterOAuthActivity.setConsumerKeyAndSecret("key", "secret");
		controller = Robolectric.buildActivity(TwitterOAuthActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(controller.get()).getNextStartedActivity();
		// Pausing stands for leaving to the browser; comeBack resumes the activity.
		controller.pause();
		return browser;
	}

	private void comeBack(String callback) {
		if (callback != null) {
			// Delivered through onNewIntent, as when the browser opens the callback address.
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		}
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertBackInApp() {
		assertBackInApp(shadowOf(controller.get()).getNextStartedActivity());
	}

	private void assertBackInApp(Intent next) {
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}

	private SharedPreferences session() {
		return TwitterSessionStore.preferences(controller.get());
	}

	@Test
	public void signInStoresTokenAndProfile() {
		Uri authorization = start().getData();
		assertTrue(authorization.toString().startsWith(server.url() + "/oauth/authorize?oauth_token="));

		// Returns the callback address the browser would open after the user approves.
		String callback = server.authorize(authorization.getQueryParameter("oauth_token"));
		assertTrue(callback.startsWith("atmtw://twitter?"));
		comeBack(callback);

		// The access token and the profile both end up in the same preferences file.
		assertTrue(session().getString("token", "").startsWith("42-access-"));
		assertEquals("player", session().getString("screen_name", null));
		assertBackInApp();
	}

	@Test
	public void declinedOrAbandonedStoresNothing() {
		start();
		// A denied callback, and a resume with no callback at all, both go back to the app without
		// storing anything.
		comeBack("atmtw://twitter?denied=request");
		assertBackInApp();
		assertTrue(session().getAll().isEmpty());

		start();
		comeBack(null);
		assertBackInApp();
		assertTrue(session().getAll().isEmpty());
	}

	@Test
	public void unreachableServerGoesBackToTheApp() throws Exception {
		int port = Uri.parse(server.url()).getPort();
		// With the server stopped, the request-token step fails, so the first activity started is
		// AppActivity rather than the browser.
		server.stop();
		try {
			assertBackInApp(start());
			assertTrue(session().getAll().isEmpty());
		} finally {
			// Restarted on the same port, because the system properties still point there.
			server = new TwitterServer(port);
		}
	}
}
