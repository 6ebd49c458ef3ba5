/*
 * Pairs a billing response code with a message. Success means the code equals
 * BILLING_RESPONSE_RESULT_OK, so every other code, including the negative helper codes, is a
 * failure.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

/**
 * 課金処理の結果。応答コードとメッセージを保持する。
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
