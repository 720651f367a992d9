package ch.garmevio.ledflashlight.core.ledlight;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;

/**
 * Service to receive screen events on htc devices
 *
 */

public class HtcScreenLockEventListenerService extends Service {

    private Context mContext;
    private ScreenStateReceiver mScreenStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        // The receiver is registered on the application context, and onDestroy unregisters it
        // through the same context.
        mContext = GarmevioApp.getAppContext();

        // Screen turn off receiver
        initScreenOffEventListenerForHtc();

        super.onCreate();
    }

    /**
     * Sets up a listener for the Screen Off event
     */
    @SuppressLint("DefaultLocale")
    private void initScreenOffEventListenerForHtc() {
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this service
        // must stay alive to catch it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mScreenStateReceiver = new ScreenStateReceiver();
        mContext.registerReceiver(mScreenStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreate. It must use the same receiver instance.
        mContext.unregisterReceiver(mScreenStateReceiver);
        super.onDestroy();
    }

    /**
     * Screen Off event listener
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            // When the screen turns off while the LED is on, switch it off and on again
            LedLightManager ledLightManager = LedLightManager.getInstance(context);
            // Nothing happens when the light is already off. Otherwise it is switched off and back
            // on with detection, so it is applied again after the screen turns off.
            if (ledLightManager.getLedLightState()) {
                // Toggle LED
                ledLightManager.setLedLightState(false, DeviceDetector.SpecialMode.PLEASE_DETECT, 0, null, false);
                ledLightManager.setLedLightState(true, DeviceDetector.SpecialMode.PLEASE_DETECT, 0, null, false);
            }
        }
    }
}
