/* Stand-in for the Facebook SDK's Response: the answer to a request, with its error if any. */
package com.facebook;

public class Response {

    private final FacebookRequestError error;

    public Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
