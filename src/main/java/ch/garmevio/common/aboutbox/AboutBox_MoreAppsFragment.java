package ch.garmevio.common.aboutbox;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.garmevio.common.links.MoreApps;
import ch.garmevio.common.tools.AndroidOsBuild;

import java.util.Locale;

/**
 * More-apps page: the vendor's app list for this store in a WebView.
 */
public class AboutBox_MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getFilledUrl());
        return webView;
    }

    /**
     * MoreApps.getMoreAppsUrl() with its placeholders filled: ## the language, $api the sdk
     * level, $bra the brand (manufacturer) and $dev the device (model).
     */
    static String getFilledUrl() {
        return MoreApps.getMoreAppsUrl()
                .replace("##", Locale.getDefault().getLanguage())
                .replace("$api", String.valueOf(AndroidOsBuild.getVersionSdkInt()))
                .replace("$bra", Uri.encode(AndroidOsBuild.getManufacturer()))
                .replace("$dev", Uri.encode(AndroidOsBuild.getModel()));
    }
}
