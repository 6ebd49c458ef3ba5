/*
 * Shares through FacebookShare and inspects the active Session, the bundles recorded in
 * Request.posted, the latest dialog, toasts and logs. A successful share shows a progress dialog,
 * gains publish_actions, posts the file's bytes with the message, then dismisses the dialog, shows
 * a toast and logs onShareApp. Session and Request keep static state, so it is reset before each
 * test.
 */
package jp.co.dalrenex.share.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.nio.file.Files;

import jp.co.dalrenex.atm.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game shares a photo on Facebook through FacebookShare. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	/**
	 * FacebookShare is given this activity. AppActivity's static toast helper only works once an
	 * activity has been created.
	 */
	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	private final byte[] photo = {1, 2, 3};

	@Before
	public void noSession() {
		Session.setActiveSession(null);
		Request.posted.clear();
	}

	private FacebookShare share(String path) {
		FacebookShare share = new FacebookShare(activity);
		share.setImagePath(path);
		share.setMessage("high score");
		return share;
	}

	@Test
	public void sharePostsThePhotoWithItsMessage() throws Exception {
		File file = File.createTempFile("shot", ".png");
		Files.write(file.toPath(), photo);

		share(file.getPath()).share();
		// share() shows the dialog right away, before the looper runs.
		ProgressDialog indicator = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("投稿処理中...", shadowOf(indicator).getMessage().toString());
		// Idling runs the posting and its callbacks on the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(indicator.isShowing());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		Bundle posted = Request.posted.get(0);
		assertArrayEquals(photo, posted.getByteArray("picture"));
		assertEquals("high score", posted.getString("message"));
		assertEquals("Facebook投稿完了", ShadowToast.getTextOfLatestToast());
		// AppActivity.onShareApp logs under its simple class name, which is how the test sees that
		// the share was reported.
		assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(log -> log.msg.equals("onShareApp")));

		// A second share, with the session already holding publish permission, posts again, giving
		// two posted bundles.
		share(file.getPath()).share();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Request.posted.size());
	}

	@Test
	public void errorResponseShowsFailure() {
		// The callback is driven directly with an error response, without any share or session.
		new PhotoUploadCallback(new PostPhotoTask(share("unused")))
				.onCompleted(new Response(new FacebookRequestError("rejected")));
		assertEquals("Facebook投稿失敗", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFileSendsNothing() {
		share(new File("missing.png").getAbsolutePath()).share();
		shadowOf(Looper.getMainLooper()).idle();

		// The dialog is dismissed even though nothing was read or posted.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Request.posted.isEmpty());
	}

	@Test
	public void cancelledPermissionRequestPostsNothing() {
		Session session = new Session(activity);
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(activity));
		FacebookShare share = share("unused");
		// Marks a log-in as started by a share, so the status callback would normally go on to
		// post.
		AppActivity.mShareConFirst = true;

		// A cancelled operation leaves no dialog and no post.
		share.statusCallback.call(session, SessionState.OPENED, new FacebookOperationCanceledException("cancelled"));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(Request.posted.isEmpty());
	}
}
