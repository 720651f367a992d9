// Stand-in for the Facebook SDK, which cannot be had here: the members this project calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in: shares through the Facebook app. It can show where that app is installed, and hands
 * it the content's link with ACTION_SEND.
 */
public class ShareDialog {
    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /** Whether the Facebook app is installed; false before FacebookSdk.sdkInitialize(). */
    public static boolean canShow(Class<?> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        intent.setPackage(FACEBOOK_APP_PACKAGE);
        mActivity.startActivity(intent);
    }
}
