package ch.garmevio.ledflashlight.core.app;

import ch.garmevio.common.tools.AppStore;

public class LedApp extends FreeProLedApp
{
    @Override
    public AppStore getAppStore()
    {
        return new AppStore()
        {
            @Override
            public int getStore()
            {
                // Every call returns a new AppStore whose store id is fixed at STORE_12EGGS.
                return STORE_12EGGS;
            }
        };
    }
}
