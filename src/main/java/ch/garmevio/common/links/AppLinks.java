/*
 * Builds store links for the apps and opens them. getAppLink chooses a link builder from the store
 * reported by the application object and the requested version. getThisAppLink passes it this
 * app's id and a version read from the package name suffix. openAppLink starts a store-specific
 * intent for the custom garmevio scheme or a view intent for any other URL, and it shows a toast
 * chosen from the URL when no app can handle it.
 */
package ch.garmevio.common.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;

public class AppLinks {

    // get a store link for the given app and version
    public static String getAppLink(int app, int version) {
        String link = "";
        // Google Play and 12eggs share Google Play links. Versions 1 and 2 get direct store links,
        // 3 a short link, 4 a Facebook short link. Any other version or store yields an empty
        // string.
        int store = GarmevioApp.getAppContext().getAppStore().getStore();

        switch (store) {
            case AppStore.STORE_GOOGLE_PLAY:
            case AppStore.STORE_12EGGS:
                switch (version) {
                    case 1:
                    case 2:
                        // Only versions 1 and 2 use the app id; the short links depend on the
                        // version alone.
                        link = AppLinksDirect.getDirectLink_GooglePlay(app, version);
                        break;

                    case 3:
                        link = AppLinksShort.getShortLink(version);
                        break;

                    case 4:
                        link = AppLinksShort.getShortLinkFacebook(version);
                        break;

                    default:
                        break;
                }
                break;

            case AppStore.STORE_AMAZON_APPSTORE:
                switch (version) {
                    case 1:
                    case 2:
                        link = AppLinksDirect.getDirectLink_Amazon(app, version);
                        break;

                    case 3:
                        link = AppLinksShort.getShortLink(version);
                        break;

                    case 4:
                        link = AppLinksShort.getShortLinkFacebook(version);
                        break;

                    default:
                        break;
                }
                break;

            case AppStore.STORE_SAMSUNG_APPS:
                switch (version) {
                    case 1:
                    case 2:
                        link = AppLinksDirect.getDirectLink_SamsungApps(app, version);
                        break;

                    case 3:
                        link = AppLinksShort.getShortLink(version);
                        break;

                    case 4:
                        link = AppLinksShort.getShortLinkFacebook(version);
                        break;

                    default:
                        break;
                }
                break;

            case AppStore.STORE_TSTORE:
                switch (version) {
                    case 1:
                    case 2:
                        link = AppLinksDirect.getDirectLink_TStore(app, version);
                        break;

                    case 3:
                        link = AppLinksShort.getShortLink(version);
                        break;

                    case 4:
                        link = AppLinksShort.getShortLinkFacebook(version);
                        break;

                    default:
                        break;
                }
                break;
        }

        return link;
    }


    // get a link for this app
    public static String getThisAppLink() {
        GarmevioApp app = GarmevioApp.getAppContext();
        // A package that ends in neither .free nor .pro gives version 0, so the result is an empty
        // string.
        return getAppLink(app.getThisApp(), getThisAppVersion());
    }


    // tries to find the version of this app
    private static int getThisAppVersion() {
        String packagename = GarmevioApp.getAppContext().getPackageName();
        if (packagename != null) {
            // Only the suffix is checked: a package ending in .free gives 1, and one ending in
            // .pro gives 2.
            if (packagename.endsWith(".free")) {
                return 1;
            }
            else if (packagename.endsWith(".pro")) {
                return 2;
            }
        }
        return 0;
    }


    private static Intent getTStoreIntent(String appId) {
        Intent intent = new Intent();
        // The request is encoded as PRODUCT_UPDATE/<id>/0 and passed as bytes in the platform
        // default charset.
        String strMsg = "PRODUCT_UPDATE/" + appId + "/0";
        // SINGLE_TOP reuses the target activity if it is already on top of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        intent.setAction("COLLAB_ACTION");
        intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        return intent;
    }


    /**
     * Prefix for in-app links; the rest of the URL is a path such as tstore/<id>.
     */
    public static final String SCHEMA_GARMEVIO = "garmevio://";

    public static final String SCHEMA_PATH_TSTORE = "tstore/";


    public static void openAppLink(Context ctx, String url) {

        try {
            // If we navigate to app with SCHEMA
            if (url.indexOf(SCHEMA_GARMEVIO) == 0) {
                url = url.substring(SCHEMA_GARMEVIO.length());

                //  T-Store (ID)
                if (url.indexOf(SCHEMA_PATH_TSTORE) == 0) {
                    String app_id = url.substring(SCHEMA_PATH_TSTORE.length());
                    Intent intent = getTStoreIntent(app_id);
                    ctx.startActivity(intent);
                }

            // If it's a link
            } else {
                // startActivity throws if no installed app handles the URI, and that lands in the
                // catch below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            // The message is chosen by case-insensitive substrings of the URL, with samsung
            // checked before vfstore and a generic store message as the fallback.
            if ( url.toLowerCase().contains("samsung") )
                Tools.messageToastLong("Cannot find 'Samsung Apps' on your device");
            else if ( url.toLowerCase().contains("vfstore") )
                Tools.messageToastLong("Cannot find 'Vodafone Store' on your device");
            else
                Tools.messageToastLong("Cannot find Google Play or analog on your device");
        }
    }
}
