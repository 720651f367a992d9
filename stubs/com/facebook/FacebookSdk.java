// Stand-in for the Facebook SDK, which cannot be had here: the members this project calls.
package com.facebook;

import android.content.Context;

/**
 * Stand-in: keeps the application context that the share dialog uses.
 */
public final class FacebookSdk {
    private static Context sApplicationContext;

    public static void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    /** Null before sdkInitialize(). */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
