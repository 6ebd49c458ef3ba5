/*
 * Wraps an IabResult as a checked exception. Every constructor funnels into the
 * IabResult-and-cause one, so the exception message is always the result's message and getResult
 * returns that same object.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

/**
 * エラー発生時にスローされる例外
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult describing the type of error that occurred. */
    public IabResult getResult() { return result; }
}
