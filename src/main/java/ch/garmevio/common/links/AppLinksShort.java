package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;

/**
 * Short http links of this app on the vendor's site, for texts that are shared.
 */
public class AppLinksShort {

    private static final String SITE = "http://www.vendor.example/";

    // the short link of this app (version as AppLinks.getAppLink takes it)
    public static String getShortLink(int version) {
        return SITE + "a" + GarmevioApp.getAppContext().getThisApp() + "?v=" + version;
    }

    // the short link of this app for Facebook shares
    public static String getShortLinkFacebook(int version) {
        return getShortLink(version) + "&src=facebook";
    }
}
