/*
 * Calls verifyCredentials on the activity's Twitter object in the background. Back on the UI
 * thread it saves the profile when one was returned, and it returns to the app either way, so a
 * failure only loses the profile.
 */
package jp.co.dalrenex.share.twitter;

import android.os.AsyncTask;
import android.util.Log;

import twitter4j.TwitterException;
import twitter4j.User;

/**
 * Loads the signed-in user's profile off the UI thread, keeps it, then goes back to the app.
 */
class LoadProfileTask extends AsyncTask<Void, Void, User> {

	final TwitterOAuthActivity activity;

	LoadProfileTask(TwitterOAuthActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected User doInBackground(Void... params) {
		try {
			return activity.twitter.verifyCredentials();
		} catch (TwitterException te) {
			Log.d(TwitterOAuthActivity.class.getSimpleName(), te.getMessage());
			// Returning null means no profile is stored, but the flow still goes back to the app.
			return null;
		}
	}

	@Override
	protected void onPostExecute(User result) {
		if (result != null) {
			TwitterSessionStore.storeProfile(activity, result);
		}
		activity.openAppAndFinish();
	}
}
