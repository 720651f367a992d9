package ch.garmevio.common.links;

/**
 * Direct store links to one of the vendor's apps. app: 2 = the LED flashlight, 3 = the battery
 * app; version: 1 = free, 2 = pro. An unknown app or version gives an empty string.
 */
public class AppLinksDirect {

    private static final String GOOGLE_PLAY = "market://details?id=";
    private static final String AMAZON = "amzn://apps/android?p=";
    private static final String SAMSUNG_APPS = "samsungapps://ProductDetail/";

    // the package name of an app and version
    private static String getPackageName(int app, int version) {
        String base;
        switch (app) {
            case 2:
                base = "com.tweggs.ledflashlight";
                break;
            case 3:
                base = "ch.garmevio.battery";
                break;
            default:
                return null;
        }
        switch (version) {
            case 1:
                return base + ".free";
            case 2:
                return base + ".pro";
            default:
                return null;
        }
    }

    // the TStore product id of an app and version (placeholder ids: the real ones are not known)
    private static String getTStoreId(int app, int version) {
        if (getPackageName(app, version) == null) {
            return null;
        }
        return "00000" + app + "00" + version;
    }

    private static String link(String prefix, String id) {
        return id == null ? "" : prefix + id;
    }

    public static String getDirectLink_GooglePlay(int app, int version) {
        return link(GOOGLE_PLAY, getPackageName(app, version));
    }

    public static String getDirectLink_Amazon(int app, int version) {
        return link(AMAZON, getPackageName(app, version));
    }

    public static String getDirectLink_SamsungApps(int app, int version) {
        return link(SAMSUNG_APPS, getPackageName(app, version));
    }

    // in the garmevio://tstore/<id> form that AppLinks.openAppLink opens in the TStore client
    public static String getDirectLink_TStore(int app, int version) {
        return link(AppLinks.SCHEMA_GARMEVIO + AppLinks.SCHEMA_PATH_TSTORE, getTStoreId(app, version));
    }
}
