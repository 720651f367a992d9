/*
 * Table-driven checks of AppLinks and MoreApps. For each store id, TestApps.start restarts the app
 * with a package name and that store, and the getters must return the row's strings. getAppLink
 * takes an app id and a link kind. Kinds 1 and 2 give the free and pro store links, while 3 and 4
 * give the same short vendor link in every store. Unknown stores, apps or kinds give an empty
 * string.
 */
package ch.garmevio.common.links;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.garmevio.common.app.TestApps;

@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    private static final String SHORT = "http://www.vendor.example/a2?v=";

    /** Store, then for app 2 and 3 the free and the pro link. */
    private static final String[][] DIRECT = {
            {"0", "market://details?id=com.tweggs.ledflashlight.free", "market://details?id=com.tweggs.ledflashlight.pro",
                    "market://details?id=ch.garmevio.battery.free", "market://details?id=ch.garmevio.battery.pro"},
            {"5", "market://details?id=com.tweggs.ledflashlight.free", "market://details?id=com.tweggs.ledflashlight.pro",
                    "market://details?id=ch.garmevio.battery.free", "market://details?id=ch.garmevio.battery.pro"},
            {"1", "amzn://apps/android?p=com.tweggs.ledflashlight.free", "amzn://apps/android?p=com.tweggs.ledflashlight.pro",
                    "amzn://apps/android?p=ch.garmevio.battery.free", "amzn://apps/android?p=ch.garmevio.battery.pro"},
            {"2", "samsungapps://ProductDetail/com.tweggs.ledflashlight.free", "samsungapps://ProductDetail/com.tweggs.ledflashlight.pro",
                    "samsungapps://ProductDetail/ch.garmevio.battery.free", "samsungapps://ProductDetail/ch.garmevio.battery.pro"},
            {"3", "garmevio://tstore/000002001", "garmevio://tstore/000002002",
                    "garmevio://tstore/000003001", "garmevio://tstore/000003002"},
    };

    @Test
    public void eachStoreGivesItsLinks() {
        for (String[] row : DIRECT) {
            TestApps.start("a.b.free", Integer.parseInt(row[0]));
            assertEquals(row[1], AppLinks.getAppLink(2, 1));
            assertEquals(row[2], AppLinks.getAppLink(2, 2));
            assertEquals(row[3], AppLinks.getAppLink(3, 1));
            assertEquals(row[4], AppLinks.getAppLink(3, 2));
            // In every store row, this app's own link equals app 2's free link.
            assertEquals(row[1], AppLinks.getThisAppLink());
            assertEquals(SHORT + "3", AppLinks.getAppLink(3, 3));
            // Kind 4 is the kind 3 link with 4 as its value plus a source parameter.
            assertEquals(SHORT + "4&src=facebook", AppLinks.getAppLink(2, 4));
        }
        // stores without links, and unknown apps
        TestApps.start("a.b.free", 100);
        // Store 100 has no row, and app 7 or kind 5 fall outside what the stores define, so each
        // gives "".
        assertEquals("", AppLinks.getAppLink(2, 1));
        TestApps.start("a.b.free", 5);
        assertEquals("", AppLinks.getAppLink(7, 1));
        assertEquals("", AppLinks.getAppLink(2, 5));
    }

    @Test
    public void moreAppsGivesEachStoresUrl() {
        String base = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev";
        // Stores 0, 5 and 4 share the base unchanged; stores 1, 2 and 3 each append one flag;
        // store 100 gives "". The ## and $ placeholders are expected to stay unfilled.
        String[][] urls = {{"0", base}, {"5", base}, {"4", base}, {"1", base + "&amz=1"},
                {"2", base + "&sam=1"}, {"3", base + "&tst=1"}, {"100", ""}};
        for (String[] row : urls) {
            TestApps.start("a.b.free", Integer.parseInt(row[0]));
            // row[0] is the assertion message, so a failure names the store.
            assertEquals(row[0], row[1], MoreApps.getMoreAppsUrl());
        }
    }
}
