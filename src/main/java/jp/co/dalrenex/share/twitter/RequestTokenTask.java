/*
 * Runs the first step of sign-in. In the background it fetches a request token that carries the
 * callback URL; on failure it goes back to the app, and otherwise it keeps the token on the
 * activity and opens the authorization page with an ACTION_VIEW intent, which the browser handles.
 */
package jp.co.dalrenex.share.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Asks for a request token off the UI thread, then sends the browser to its authorization page.
 * Twitter sends the browser back to the activity through the callback atmtw://twitter.
 */
class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

	static final String CALLBACK_URL = "atmtw://twitter";

	final TwitterOAuthActivity activity;

	RequestTokenTask(TwitterOAuthActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected RequestToken doInBackground(Void... params) {
		try {
			return activity.twitter.getOAuthRequestToken(CALLBACK_URL);
		} catch (TwitterException te) {
			Log.d(TwitterOAuthActivity.class.getSimpleName(), te.getMessage());
			// Returning null tells onPostExecute to abandon sign-in.
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestToken result) {
		if (result == null) {
			activity.openAppAndFinish();
			return;
		}
		// The token is kept on the activity, which outlives this task.
		activity.requestToken = result;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getAuthorizationURL())));
	}
}
