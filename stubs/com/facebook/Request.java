/*
 * Stand-in for the Facebook SDK's Request, the posting service, not served here. A photo upload
 * really reads the file it is handed; executing it keeps its parameters in posted, as the service
 * would, and answers the callback on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    /** The parameters of every request that reached the service, the photo under "picture". */
    public static final List<Bundle> posted = new ArrayList<Bundle>();

    private final Bundle parameters = new Bundle();
    private final FileInputStream photo;
    private final Callback callback;

    private Request(FileInputStream photo, Callback callback) {
        this.photo = photo;
        this.callback = callback;
    }

    /**
     * session is ignored here.
     */
    public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
            throws FileNotFoundException {
        return new Request(new FileInputStream(file), callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        FacebookRequestError error = null;
        try {
            // The SDK sends the request on a background thread; here the file is read on the
            // calling thread and nothing leaves the device.
            parameters.putByteArray("picture", photo.readAllBytes());
            photo.close();
            posted.add(parameters);
        } catch (IOException e) {
            error = new FacebookRequestError(e.getMessage());
        }
        final Response response = new Response(error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
