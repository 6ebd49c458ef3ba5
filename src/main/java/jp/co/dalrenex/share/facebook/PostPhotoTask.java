/*
 * Runs on the UI thread to show a progress indicator and start an asynchronous photo upload whose
 * reply goes to PhotoUploadCallback.
 */
package jp.co.dalrenex.share.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.dalrenex.atm.AppActivity;

class PostPhotoTask implements Runnable
{
	final FacebookShare share;


	PostPhotoTask(FacebookShare share)
	{
		this.share = share;
	}

	@Override
	public void run() {
		share.activity.onShowIndicator("投稿処理中...");

		Log.d(this.getClass().getSimpleName(), "postFacebook");
			
		// The path and message come from FacebookShare.instance, the most recently built sharer,
		// not from the share field.
		File uploadImageFile = new File(FacebookShare.instance.imagePath);

		Request request = null;

		try {
			request = Request.newUploadPhotoRequest
					(Session.getActiveSession(), uploadImageFile, new PhotoUploadCallback(this));

		} catch ( FileNotFoundException e ) {
			Log.e(this.getClass().getSimpleName(), e.getMessage());
		}

		// the image file could not be opened
		if (request == null) {
			// No upload starts, so the callback will never hide the indicator; it is hidden here
			// instead.
			AppActivity.onHideIndicator();
			return;
		}
			
		Bundle params = request.getParameters();
		params.putString("message", FacebookShare.instance.message);
		request.executeAsync();
	}
}
