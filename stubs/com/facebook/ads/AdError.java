// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

/**
 * Stand-in: why an ad did not load.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    private AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
