package ch.garmevio.common.aboutbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ch.garmevio.common.links.AppLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AppLinks.openAppLink: the intent each kind of link starts. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppLinkTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String url) {
        AppLinks.openAppLink(mActivity, url);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void storeLinkOpensAViewAndTStoreItsClient() {
        Intent view = open("market://details?id=a.b.free");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=a.b.free", view.getDataString());

        Intent tstore = open("garmevio://tstore/0000123");
        assertEquals("COLLAB_ACTION", tstore.getAction());
        assertEquals("com.skt.skaf.A000Z00040.A000Z00040", tstore.getComponent().getClassName());
        assertEquals("PRODUCT_UPDATE/0000123/0", new String(tstore.getByteArrayExtra("com.skt.skaf.COL.URI")));
    }

    @Test
    public void missingStoreAppGivesAToastNamingIt() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open("samsungapps://ProductDetail/a.b");
        assertEquals("Cannot find 'Samsung Apps' on your device", ShadowToast.getTextOfLatestToast());
        open("market://details?id=a.b");
        assertEquals("Cannot find Google Play or analog on your device", ShadowToast.getTextOfLatestToast());
    }
}
