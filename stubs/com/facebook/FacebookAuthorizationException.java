/* Stand-in for the Facebook SDK's exception for a failed authorization. */
package com.facebook;

/**
 * Extends RuntimeException directly; in the Facebook SDK it extends FacebookException.
 */
public class FacebookAuthorizationException extends RuntimeException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
