package ch.garmevio.ledflashlight.core.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.ledflashlight.core.R;
import ch.garmevio.ledflashlight.core.Settings;
import ch.garmevio.ledflashlight.core.Widget;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;

public abstract class WidgetLed extends AppWidgetProvider {
    public static final String ACTION_LED_WIDGET_RECEIVER = "ActionLedReceiverWidget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getWidgetLayout());

        // Clicks go to the Widget class, not to this abstract one. Its onReceive must match
        // ACTION_LED_WIDGET_RECEIVER.
        Intent active = new Intent(context, Widget.class);
        active.setAction(ACTION_LED_WIDGET_RECEIVER);

        // PendingIntent = we transfer events to another application
        // PendingIntents.getBroadcast = each 'click' is a broadcast by the
        // system, which is received from BroadcastReceiver
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);

        // We bind the messages sent by the button in the layout with the
        // PendingIntent
        remoteViews.setOnClickPendingIntent(R.id.mWidgetLedButton, actionPendingIntent);

        // The same RemoteViews goes to every widget id, so all instances share one click binding.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super comes first so AppWidgetProvider still dispatches update, delete and similar
        // broadcasts.
        super.onReceive(context, intent);

        String action = intent.getAction();

        // Received event of a click on the button and widget
        if (ACTION_LED_WIDGET_RECEIVER.equals(action)) {
            AnalyticsManager.sendEvent("LightEvent", "WidgetLedOn");

            boolean bIsPro = GarmevioApp.isPro();
            boolean bIsChina = GarmevioApp.getAppContext().getAppStore()
                    .isChinaStore();
            // Direct toggling needs all three: a pro build, a store other than the China store,
            // and the widget-turns-light setting.
            boolean bDirect = !bIsChina && bIsPro && Settings.getWidgetTurnsLight(context);

            boolean showModelWarning = false;

            // If the device model cannot toggle from a widget, the home screen opens instead and
            // is told to show a warning.
            if (bDirect && !DeviceDetector.canTurnLedFromWidget()) {
                bDirect = false;
                showModelWarning = true;
            }

            if (bDirect) {
                // Toggle LED in asynchronous thread
                boolean prev_state = LedLightManager.getInstance(context).getLedLightState();

                // The new state is the opposite of the one read here. The hardware call then runs
                // off the receiver's main thread.
                AsyncLedThread async_led_thread = new AsyncLedThread();
                async_led_thread.mContext = context;
                async_led_thread.mState = !prev_state;

                async_led_thread.start();
            } else {
                // Run app

                Intent runHome = new Intent(context, GarmevioApp.getAppContext().getHomeClass());

                // needed as we're running this from a BroadCastReceiver
                runHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // add line below in order to identify we are switching on from a
                // Widget
                runHome.putExtra("StartedByWidget", true);

                // This is true only when direct toggling was wanted but the model does not allow
                // it.
                runHome.putExtra("WidgetTurnsLight_ModelWarning", showModelWarning);

                context.startActivity(runHome);
            }
        }
    }

    private class AsyncLedThread extends Thread {
        public Context mContext;
        public boolean mState;

        @Override
        public void run() {
            LedLightManager.getInstance(mContext).setLedLightState(mState, DeviceDetector.SpecialMode.PLEASE_DETECT, 2, null);
        }
    }

    /**
     * Subclasses supply the layout, which must contain mWidgetLedButton.
     */
    protected abstract int getWidgetLayout();
}
