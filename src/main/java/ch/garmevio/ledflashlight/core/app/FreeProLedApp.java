/*
 * Supplies HomeFree as the home activity class for every app built on this base.
 */
package ch.garmevio.ledflashlight.core.app;

import android.app.Activity;

import ch.garmevio.ledflashlight.free.HomeFree;

public abstract class FreeProLedApp extends BaseLedApp
{
    @Override
    public Class<? extends Activity> getHomeClass()
    {
        return HomeFree.class;
    }
}
