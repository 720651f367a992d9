/*
 * Returns the app-list URL template for the store reported by the application object.
 */
package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;

public class MoreApps {

    /**
     * The templates differ only in a trailing store flag, and the Google template has none.
     */
    private static final String MORE_APPS_TSTORE = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&tst=1";
    private static final String MORE_APPS_SAMSUNG = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&sam=1";
    private static final String MORE_APPS_AMAZON = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&amz=1";
    private static final String MORE_APPS_GOOGLE = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev";

    /**
     * STORE_NO_LINKS_EXPERIMENTAL yields an empty string, and any unlisted store falls back to the
     * Google list. The ## and $ placeholders are returned unfilled.
     */
    public static String getMoreAppsUrl() {
        String link = "";
        int store = GarmevioApp.getAppContext().getAppStore().getStore();

        switch (store) {
            case AppStore.STORE_GOOGLE_PLAY:
                link = MORE_APPS_GOOGLE;
                break;

            // The 12eggs store shares the Google list.
            case AppStore.STORE_12EGGS:
                link = MORE_APPS_GOOGLE;
                break;

            case AppStore.STORE_AMAZON_APPSTORE:
                link = MORE_APPS_AMAZON;
                break;

            case AppStore.STORE_SAMSUNG_APPS:
                link = MORE_APPS_SAMSUNG;
                break;

            case AppStore.STORE_TSTORE:
                link = MORE_APPS_TSTORE;
                break;

            case AppStore.STORE_NO_LINKS_EXPERIMENTAL:
                link = "";
                break;

            default:
                link = MORE_APPS_GOOGLE;
        }

        return link;
    }
}
