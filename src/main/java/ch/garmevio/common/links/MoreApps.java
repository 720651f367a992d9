package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;

public class MoreApps {

    private static final String MORE_APPS_TSTORE = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&tst=1";
    private static final String MORE_APPS_SAMSUNG = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&sam=1";
    private static final String MORE_APPS_AMAZON = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&amz=1";
    private static final String MORE_APPS_GOOGLE = "http://www.vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev";

    /**
     * Store 100 yields an empty string, and any unlisted store falls back to the Google list. The
     * ## and $ placeholders are returned unfilled.
     */
    public static String getMoreAppsUrl() {
        String link = "";
        int store = GarmevioApp.getAppContext().getAppStore().getStore();

        switch (store) {
            case 0:
                link = MORE_APPS_GOOGLE;
                break;

            case 5:
                link = MORE_APPS_GOOGLE;
                break;

            case 1:
                link = MORE_APPS_AMAZON;
                break;

            case 2:
                link = MORE_APPS_SAMSUNG;
                break;

            case 3:
                link = MORE_APPS_TSTORE;
                break;

            case 100:
                link = "";
                break;

            default:
                link = MORE_APPS_GOOGLE;
        }

        return link;
    }
}
