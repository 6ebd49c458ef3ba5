/* Stand-in for the Facebook SDK's exception for a log-in or permission request the user cancelled. */
package com.facebook;

/**
 * Extends RuntimeException directly; in the Facebook SDK it extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
