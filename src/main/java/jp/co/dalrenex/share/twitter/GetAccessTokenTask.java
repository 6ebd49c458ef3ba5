/*
 * Exchanges an OAuth verifier for an access token in the background and hands the token, or null,
 * back to the owning activity. The background step reads that activity's twitter and requestToken
 * fields, and the result goes to handleAccessToken on completion.
 */
package jp.co.dalrenex.share.twitter;

import android.os.AsyncTask;
import android.util.Log;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class GetAccessTokenTask extends AsyncTask<String, Void, AccessToken> {

	final TwitterOAuthActivity activity;
	
	GetAccessTokenTask(TwitterOAuthActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected AccessToken doInBackground(String... params) {
		return fetchAccessToken(params);
	}

	@Override
	protected void onPostExecute(AccessToken result) {
		deliverResult(result);
	}
	
	protected AccessToken fetchAccessToken(String... params) {
		AccessToken accessToken = null;
		// A null verifier skips the network call. The activity then gets null and goes back to
		// AppActivity.
		if (params[0] != null) {
			try {
				accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken,
						params[0]);
			} catch (TwitterException te) {
				// A failed exchange is only logged, so the caller sees the same null as for a
				// missing verifier.
				Log.d(TwitterOAuthActivity.class.getSimpleName(), te.getMessage());
			}
		}
		return accessToken;
	}
	
	protected void deliverResult(AccessToken result) {
		activity.handleAccessToken(result);
	}

}
