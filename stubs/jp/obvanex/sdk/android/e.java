/* Stand-in for the maio ad network's failure reasons (not served here). */
package jp.obvanex.sdk.android;

public enum e {
    /**
     * The library has more reasons than this one.
     */
    NO_MEDIA_ID
}
