// Stand-in for the Crittercism crash-report SDK, which cannot be had here: the members this project calls.
package com.crittercism.app;

import android.util.Log;

/**
 * Stand-in: crash-report breadcrumbs go to the log.
 */
public final class Crittercism {
    private static final String TAG = "Crittercism";

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.d(TAG, breadcrumb);
    }
}
