/*
 * Checks the share screen by clicking each button and reading the intent Robolectric records as
 * started. The review button opens a store link, while the generic, mail, short-message and
 * store-page shares arrive wrapped in a chooser. The app-link opener either targets a store client
 * directly or shows a toast when nothing resolves. JUnit creates a new instance per test, so each
 * test gets a fresh activity from the field initializers.
 */
package ch.garmevio.common.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final ShareActivity mShare = Robolectric.buildActivity(ShareActivity.class).setup().get();
    private final ShadowPackageManager mPm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    private final int mApp = GarmevioApp.getAppContext().getThisApp();

    /**
     * Returns null when the click starts nothing. getNextStartedActivity also consumes the intent,
     * so each call sees only what its own click started.
     */
    private Intent click(int id) {
        mShare.findViewById(id).performClick();
        return shadowOf(mShare).getNextStartedActivity();
    }

    /**
     * Fails unless the started intent is a chooser, then returns the intent the chooser offers.
     */
    private static Intent target(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reviewButtonOpensThisAppsStoreLink() {
        Intent review = click(R.id.mLeaveReviewOnMarket);
        assertEquals("Leave a review on 12eggs", ((TextView) mShare.findViewById(R.id.mLeaveReviewOnMarket)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertTrue(review.getDataString().startsWith("market://details?id="));
        assertTrue(review.getDataString().endsWith(".free"));
    }

    @Test
    public void sharesBuildTheirIntentsWithTheShareTexts() {
        String app = GarmevioApp.getAppContext().getAppNameFreeVersion();
        String url = AppLinks.getAppLink(mApp, 3);
        // The body ends with the link, a space and a newline; that trailing " \n" is part of the
        // expected text.
        String mailText = "I use this flashlight app and like it. Have a look:\n" + app + "\n" + url + " \n";

        Intent generic = target(click(R.id.mShareGeneric));
        assertEquals(Intent.ACTION_SEND, generic.getAction());
        assertEquals("A flashlight app for you", generic.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(mailText, generic.getStringExtra(Intent.EXTRA_TEXT));

        // The mail share uses a bare "mailto:" with no recipient, but the same body as the generic
        // share.
        Intent mail = target(click(R.id.mShareEmail));
        assertEquals("mailto:", mail.getDataString());
        assertEquals(mailText, mail.getStringExtra(Intent.EXTRA_TEXT));

        // no Twitter app: the web page gets the short text
        assertEquals("http://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode("I like " + app + ": " + url + " \n"),
                target(click(R.id.mShareTwitter)).getDataString());
        // no Google+: its store page
        assertEquals("market://details?id=com.google.android.apps.plus", target(click(R.id.mShareGooglePlus)).getDataString());
    }

    @Test
    public void facebookShareHandsTheAppLinkToFacebook() {
        // Without the package installed the button starts nothing, not even a chooser. After
        // installPackage the intent targets that package directly and carries the link of kind 4.
        assertNull(click(R.id.mShareFacebook));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        mPm.installPackage(facebook);
        Intent fb = click(R.id.mShareFacebook);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(AppLinks.getAppLink(mApp, 4), fb.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openAppLinkOpensTStoreItsClientAndToastsAMissingStore() {
        // This scheme becomes an explicit component intent whose byte-array extra wraps the
        // product id, so "0000123" becomes "PRODUCT_UPDATE/0000123/0".
        AppLinks.openAppLink(mShare, "garmevio://tstore/0000123");
        Intent tstore = shadowOf(mShare).getNextStartedActivity();
        assertEquals("com.skt.skaf.A000Z00040.A000Z00040", tstore.getComponent().getClassName());
        assertEquals("PRODUCT_UPDATE/0000123/0", new String(tstore.getByteArrayExtra("com.skt.skaf.COL.URI")));

        // With strict checking on, a link no activity resolves does not throw out of openAppLink;
        // it shows a toast naming the missing store instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppLinks.openAppLink(mShare, "samsungapps://ProductDetail/a.b");
        assertEquals("Cannot find 'Samsung Apps' on your device", ShadowToast.getTextOfLatestToast());
        AppLinks.openAppLink(mShare, "market://details?id=a.b");
        assertEquals("Cannot find Google Play or analog on your device", ShadowToast.getTextOfLatestToast());
    }
}
