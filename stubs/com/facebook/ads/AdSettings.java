// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

/**
 * Stand-in: ad settings. Videos never play by themselves.
 */
public class AdSettings {

    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
