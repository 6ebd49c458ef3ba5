/*
 * Keeps Twitter sign-in state in a private preferences file named twitter_session.
 * storeAccessToken writes the token pair, storeProfile writes the user id and both names, and
 * preferences returns the file for readers, so one getAll shows both sets of keys.
 * getTwitterInstance builds a new Twitter object on every call from TwitterOAuthActivity's static
 * consumer key and secret, so those must be set before it is called.
 */
package jp.co.dalrenex.share.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Makes the Twitter instance for the app's consumer key, and keeps the signed-in user's access
 * token and profile in the app's preferences, where the app reads them.
 */
public final class TwitterSessionStore {

	public static final String PREFERENCES = "twitter_session";

	private TwitterSessionStore() {
	}

	static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(TwitterOAuthActivity.consumerKey, TwitterOAuthActivity.consumerSecret);
		return twitter;
	}

	static void storeAccessToken(Context context, AccessToken accessToken) {
		// apply updates the in-memory values at once and writes them to disk in the background.
		preferences(context).edit()
				.putString("token", accessToken.getToken())
				.putString("token_secret", accessToken.getTokenSecret())
				.apply();
	}

	static void storeProfile(Context context, User user) {
		preferences(context).edit()
				.putLong("user_id", user.getId())
				.putString("screen_name", user.getScreenName())
				.putString("name", user.getName())
				.apply();
	}

	public static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
