/*
 * Gives the shared app base the LED flashlight's identity: its app number, team names, free and
 * pro names, pro feature list and share picture link, read mostly from string resources.
 */
package ch.garmevio.ledflashlight.core.app;

import java.util.Arrays;
import java.util.List;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.ledflashlight.core.R;

/**
 * The LED flashlight's answers about itself: app number 2, its names, team and pro features.
 */
public abstract class BaseLedApp extends GarmevioApp
{
    @Override
    public int getThisApp()
    {
        // Home's openGetPro passes this number to AppLinks when in-app billing is unsupported.
        return 2;
    }

    @Override
    public String[] getTeam()
    {
        return getResources().getStringArray(R.array.led_app_team);
    }

    @Override
    public String getAppName()
    {
        // The pro name is used only while isPro() is true; getAppNameFreeVersion always gives the
        // free one.
        return getString(isPro() ? R.string.led_app_name_pro : R.string.led_app_name_free);
    }

    @Override
    public String getAppNameFreeVersion()
    {
        return getString(R.string.led_app_name_free);
    }

    @Override
    public List<String> getProFeaturesAll()
    {
        return Arrays.asList(getResources().getStringArray(R.array.led_app_pro_features));
    }

    @Override
    public String getSharePictureURL()
    {
        return "http://www.vendor.example/images/ledflashlight_share.png";
    }
}
