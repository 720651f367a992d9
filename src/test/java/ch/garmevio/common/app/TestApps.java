/*
 * Builds a LedApp whose store is fixed to the given value and whose package name is whatever the
 * caller passes, by attaching it to a ContextWrapper over the Robolectric application's base
 * context before its onCreate runs.
 */
package ch.garmevio.common.app;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ch.garmevio.common.tools.AppStore;
import ch.garmevio.ledflashlight.core.app.LedApp;

/** Test helper: starts a LedApp under another package name and store (the app of this test only). */
public class TestApps {

    public static LedApp start(final String packageName, final int store) {
        LedApp app = new LedApp() {
            @Override
            public AppStore getAppStore() {
                return new AppStore() {
                    @Override
                    public int getStore() {
                        return store;
                    }
                };
            }
        };
        // The wrapper changes only the package name; every other call goes to the real base
        // context.
        Context base = new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
        // attachBaseContext is protected, so it is called by reflection, and it must come before
        // onCreate so the app reads the given package name.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, base));
        app.onCreate();
        return app;
    }
}
