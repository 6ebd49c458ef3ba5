/*
 * Runs an invisible activity that drives a Twitter OAuth sign-in. onCreate starts the
 * request-token task, and the callback intent arrives through onNewIntent carrying oauth_verifier.
 * GetAccessTokenTask turns that verifier into an access token. A non-null token is stored and the
 * profile load starts, while null sends the user back to AppActivity. Two flags let onResume spot
 * a return that arrived without any callback.
 */
package jp.co.dalrenex.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.dalrenex.atm.AppActivity;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthActivity extends Activity {

	/**
	 * Static, so these values are shared by every instance and set through
	 * setConsumerKeyAndSecret.
	 */
	static String consumerKey;               //ConsumerKey
	static String consumerSecret;            //ConsumerSecret

	private boolean callbackReceived;  //コールバックが呼ばれたかどうかのフラグ
	/**
	 * Stays true until the first onResume after onCreate, so the resume that follows creation is
	 * not taken as a return without callback.
	 */
	private boolean firstResumePending;
	Twitter twitter;                   //Twitterインスタンス
	RequestToken requestToken;         //リクエストトークン


	public static void setConsumerKeyAndSecret(String consumerKey, String consumerSecret) {
		TwitterOAuthActivity.consumerKey = consumerKey;
		TwitterOAuthActivity.consumerSecret = consumerSecret;
	}


	/** アクティビティ生成時に呼ばれる */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setVisible(false);

		//Twitterインスタンスの生成
		twitter = TwitterSessionStore.getTwitterInstance(this);

		callbackReceived = false;
		firstResumePending = true;

		//OAuth認証処理の開始
		startOAuthFlow();

	}

	private void startOAuthFlow() {
		new RequestTokenTask(this).execute();
	}


	@Override
	public void onNewIntent(Intent newIntent) {
		if(newIntent != null && newIntent.getData() != null) {
			if(newIntent.getData().toString().startsWith("atmtw://twitter")) {
				callbackReceived = true;
				String oauthVerifier = newIntent.getData().getQueryParameter("oauth_verifier");
				new GetAccessTokenTask(this).execute(oauthVerifier);
			}
		}
	}

	final void handleAccessToken(AccessToken newAccessToken) {
		if(newAccessToken!=null) {
			// アクセストークンの保存
			TwitterSessionStore.storeAccessToken(this, newAccessToken);
			loadProfile();
		} else {
			openAppAndFinish();
		}

	}

	final void openAppAndFinish() {
		Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
	}


	private void loadProfile () {
		new LoadProfileTask(this).execute();
	}

	@Override
    protected void onResume() {
    	super.onResume();

    	//firstResumePendingとcallbackReceivedフラグを見て
    	//コールバックを受け取らずに再開された場合はAppActivityに戻る
    	if(!callbackReceived && !firstResumePending) {
    		callbackReceived = false;
    		openAppAndFinish();
    	}

    	firstResumePending = false;
    }
}
