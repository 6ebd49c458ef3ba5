/*
 * Hands the upload response's error, null on success, to the owning FacebookShare so it can report
 * the result.
 */
package jp.co.dalrenex.share.facebook;

import com.facebook.Request;
import com.facebook.Response;

class PhotoUploadCallback implements Request.Callback 
{
	final PostPhotoTask task;

	PhotoUploadCallback(PostPhotoTask task)
	{
		this.task = task;
	}

	@Override
	public void onCompleted(Response response)
	{
		task.share.showPublishResult(response.getError());
	}
}
