// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

/**
 * Stand-in: the colours of a native ad template (ARGB ints).
 */
public class NativeAdViewAttributes {
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mButtonColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        mButtonColor = color;
        return this;
    }
}
