/*
 * Posts a photo with a message to Facebook through the SDK's Session flow. share opens or restores
 * the active session, and login opens it for read. checkPublishPermission asks for publish_actions
 * if it is missing, and once allowed postToFacebook runs PostPhotoTask on the UI thread, with the
 * reply reaching showPublishResult. Session changes return through SessionStatusCallback to
 * onSessionStateChanged, which resumes the chain. The static AppActivity.mShareConFirst flag marks
 * a read-open started here, and PostPhotoTask reads the path and message from the static instance,
 * so setImagePath and setMessage must come before share.
 */
package jp.co.dalrenex.share.facebook;

import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

import jp.co.dalrenex.atm.AppActivity;

public class FacebookShare {

	String imagePath;
	String message;

	AppActivity activity;
	/**
	 * Each constructor sets this to the newest object, and PostPhotoTask reads the path and
	 * message from it.
	 */
	static FacebookShare instance;

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	
	public StatusCallback statusCallback = new SessionStatusCallback(this);

	public FacebookShare(AppActivity activity) {
		instance = this;
		this.activity = activity;
		// Clears any pending read-open marker left by an earlier share.
		AppActivity.mShareConFirst = false;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void share()
	{
		Session session = Session.getActiveSession();
		
		if (session == null) {
			if(session == null && AppActivity.mSavedInstanceState != null)
			{
				// Rebuilds the session from the activity's saved state, if any, before falling
				// back to a fresh one.
				session = Session.restoreSession(this.activity, null, statusCallback, AppActivity.mSavedInstanceState); 
			}
			
			if(session == null)
			{
				session = new Session(activity);
			}
            Session.setActiveSession(session);         
            
            // A cached token only needs opening. The flag makes onSessionStateChanged go on to the
            // permission check once the session is open, so share stops here.
            if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
            {
            	AppActivity.mShareConFirst = true;
            	
            	OpenRequest openRequest = new OpenRequest(activity);
                openRequest.setCallback(statusCallback);
                session.openForRead(openRequest);
                
                return;
            }
        }
		
		if(!session.isOpened())
		{
			login();
		}
		else
		{
			checkPublishPermission();
		}
	}
	
	final void onSessionStateChanged(final Session session, SessionState state, Exception exception) 
    {
		//ログインキャンセル時コールバックが帰ってくる
        if(exception instanceof com.facebook.FacebookOperationCanceledException || 
                exception instanceof com.facebook.FacebookAuthorizationException)
        {
        	Log.w(this.getClass().getSimpleName(), "error occured:" + exception.getMessage());
            return;
        }
		
        // The token is updated after the publish permission request, so the photo is posted
        // directly.
        if(state == SessionState.OPENED_TOKEN_UPDATED) 
        {
            postToFacebook();
        }
        else
        {
        	if(session.isOpened() && AppActivity.mShareConFirst)
        	{
        		// The flag is cleared before checking, so later opened-state callbacks do not
        		// request permission or post again.
        		AppActivity.mShareConFirst = false;
        		checkPublishPermission();
            }
        }
    }


	private void login()
	{
		Session session = Session.getActiveSession();
		
		Log.d(getClass().getSimpleName(), "doFacebookLogin: session state is " + session.getState() + ", isOpend:" 
		+ session.isOpened() + ", isClosed:" + session.isClosed());

		if (session.isOpened() == false) {
			// A closed session cannot be reopened, so a new one replaces it as the active session.
			if (session.isClosed()) {
				session = new Session(activity);
	            Session.setActiveSession(session);
			} 
			AppActivity.mShareConFirst = true;
			OpenRequest openRequest = new OpenRequest(activity);
            openRequest.setCallback(statusCallback);
            session.openForRead(openRequest);
		} else {
			Session.openActiveSession(activity, true, statusCallback);
		}		
	}

	private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }
	
	//ステータスがONにならないと呼ばれない
	private void checkPublishPermission()
	{
		Session session = Session.getActiveSession();
		
		if(session != null){
            if(hasPublishPermission())
            {
            	postToFacebook();
            }
            else
            {
            	Session.NewPermissionsRequest newPermissionsRequest = new
                        Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
	}
	
	
	private void postToFacebook()
	{
		activity.runOnUiThread(new PostPhotoTask(this));
	}
	

	void showPublishResult(FacebookRequestError error) {
		Log.d(this.getClass().getSimpleName(), "showPublishResult");

		AppActivity.onHideIndicator();
		
		if (error == null) {
			AppActivity.onShareApp();
			AppActivity.showToast("Facebook投稿完了");
			
		} else {
			AppActivity.showToast("Facebook投稿失敗");
		}
	}
}
