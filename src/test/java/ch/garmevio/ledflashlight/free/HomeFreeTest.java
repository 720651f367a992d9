/*
 * Drives HomeFree, the free main screen, under Robolectric with a paused main looper, through
 * touches, clicks and clock steps. setUp gives the device a flash camera, runs AsyncTask work
 * inline, turns off lighting at start and resets the ad singletons, because their state outlives a
 * test. Each test then starts the activity through start(), which idles the looper so posted work
 * has run. Tests assert on views, the camera2 torch state, toasts, dialogs and started intents,
 * with ad delays and timers reached by moving the looper clock.
 */
package ch.garmevio.ledflashlight.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.common.ads.AdInterstitialAds;
import ch.garmevio.common.ads.AdMediationSingleton;
import ch.garmevio.common.ads.CustomBuyProView;
import ch.garmevio.common.reviewpopup.ReviewPopupButton;
import ch.garmevio.common.reviewpopup.ReviewPopupManager;
import ch.garmevio.ledflashlight.core.R;
import ch.garmevio.ledflashlight.core.Settings;
import ch.garmevio.ledflashlight.core.components.LedButton;
import ch.garmevio.ledflashlight.core.components.LockerButton;
import ch.garmevio.ledflashlight.core.components.ScreenLightButton;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as the app starts it: HomeFree on a device whose back camera has a flash. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreeTest {
    private Application mApp;
    /**
     * Set by every start(), which replaces both the controller and the activity; view(), tap() and
     * menu() act on mHome.
     */
    private ActivityController<HomeFree> mController;
    private HomeFree mHome;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Camera "0" with a flash is what torch() reads. The test for a device without a LED
        // removes it again.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(mApp.getSystemService(CameraManager.class)).addCamera("0", flash);
        // The LED is switched on the main thread here, its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Lighting at start is off by default, so the LED changes only through a test's own taps;
        // the start-up tests turn it back on.
        Settings.setLightOnStartup(mApp, false);
        // The ad singletons outlive an app; each test starts them afresh.
        ReflectionHelpers.callInstanceMethod(AdMediationSingleton.INSTANCE, "cancelAdTimer");
        ReflectionHelpers.setField(AdMediationSingleton.INSTANCE, "mAdView", null);
        ReflectionHelpers.setField(AdMediationSingleton.INSTANCE, "mAdWasLoaded", false);
        ReflectionHelpers.setField(AdMediationSingleton.INSTANCE, "mInactivityState", false);
        // LoadingState is a private nested enum, so it is looked up by name. The state set is its
        // second constant, picked by index, so reordering that enum changes the state every test
        // starts from.
        Class<?> state = Class.forName("ch.garmevio.common.ads.AdInterstitialAds$LoadingState");
        ReflectionHelpers.setField(AdInterstitialAds.INSTANCE, "mLoadingState", state.getEnumConstants()[1]);
    }

    /**
     * setup() runs create through visible, and idle() then runs work the start posted, such as the
     * LED switch result, before the test looks.
     */
    private HomeFree start(Intent intent) {
        mController = Robolectric.buildActivity(HomeFree.class, intent).setup();
        mHome = mController.get();
        idle();
        return mHome;
    }

    private HomeFree start() {
        return start(new Intent(mApp, HomeFree.class));
    }

    /**
     * The looper is paused, so posted messages run only here or in idleFor. This runs the messages
     * already due without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the clock by ms and runs everything that falls due in that span; this is how the
     * ad, interstitial and auto-off delays are reached.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return mHome.findViewById(id);
    }

    /**
     * Sends a down and an up event at the view's centre, so the view gets a real touch sequence
     * rather than performClick, then idles so the work the touch posted has run.
     */
    private void tap(int id) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the view: half its width and half its height.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private boolean torch() {
        try {
            return shadowOf(mApp.getSystemService(CameraManager.class)).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    private void pastFirstRunDay() {
        // Stores a first-run time of 1 so the first-day check treats the first day as over; the
        // interstitial tests depend on this.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putLong("GarmevioApp_FirstRunTime", 1).commit();
    }

    private ViewGroup banner() {
        return view(R.id.mForAdMediation);
    }

    /**
     * Returns the first direct child of the given type, or null if there is none; nested views are
     * not searched.
     */
    private View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void startsWithItsControlsAndTheBanner() {
        // The buy-pro view holds the banner's place until the ad has loaded
        mController = Robolectric.buildActivity(HomeFree.class).create().start();
        mHome = mController.get();
        // Stopping after start keeps postCreate and resume from running, so the state before any
        // ad loads is visible: the buy-pro view is shown and there is no AdView yet.
        assertEquals(View.VISIBLE, child(banner(), CustomBuyProView.class).getVisibility());
        assertNull(child(banner(), AdView.class));
        // Finishing the lifecycle and idling lets the ad load; after that the AdView is present
        // and shown, and the buy-pro view is hidden.
        mController.postCreate(null).resume().visible();
        idle();

        for (int id : new int[] {R.id.mLedButton, R.id.mLockerButton, R.id.mScreenLightButton, R.id.mColorPicker,
                R.id.mBatteryIndicator, R.id.mMenuButton}) {
            assertTrue(view(id).isShown());
            // isShown alone does not prove layout; a width above 0 shows that each control was
            // actually laid out.
            assertTrue(view(id).getWidth() > 0);
        }
        // The native ads container starts invisible; only the interstitial brings it up.
        assertEquals(View.INVISIBLE, view(R.id.mNativeAdsContainer).getVisibility());
        assertFalse(((LedButton) view(R.id.mLedButton)).getLedOn());
        assertFalse(torch());

        assertEquals(View.VISIBLE, child(banner(), AdView.class).getVisibility());
        assertEquals(View.INVISIBLE, child(banner(), CustomBuyProView.class).getVisibility());

        // Without touches for a while the buy-pro view comes back; a touch brings the ad back
        idleFor(HomeFree.INACTIVITY_TIME);
        // After INACTIVITY_TIME with no touch, the two banner views swap back.
        assertEquals(View.VISIBLE, child(banner(), CustomBuyProView.class).getVisibility());
        assertEquals(View.INVISIBLE, child(banner(), AdView.class).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A touch sent to the activity itself, not to any control, is enough to bring the ad back.
        mHome.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, child(banner(), AdView.class).getVisibility());
        assertEquals(View.INVISIBLE, child(banner(), CustomBuyProView.class).getVisibility());
    }

    @Test
    public void theLedButtonLightsTheTorchAndTurnsItOff() {
        start();
        // Each tap goes through the touch path and then idles, so the torch is read after the
        // switch result has been delivered.
        tap(R.id.mLedButton);
        assertTrue(torch());
        assertTrue(((LedButton) view(R.id.mLedButton)).getLedOn());
        tap(R.id.mLedButton);
        assertFalse(torch());
        assertFalse(((LedButton) view(R.id.mLedButton)).getLedOn());
    }

    @Test
    public void onADeviceWithoutLedTheButtonIsHalfVisibleAndLightingFails() {
        // Sets the asus "Nexus 7" pair, which DeviceDetectorTest maps to NO_PHYSICAL_LED, by
        // reflection and removes the flash camera from setUp.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "asus");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Nexus 7");
        shadowOf(mApp.getSystemService(CameraManager.class)).removeCamera("0");
        // Lighting at start is turned on so the test can show it is skipped on this device: no
        // failure toast appears at start.
        Settings.setLightOnStartup(mApp, true);
        start();
        LedButton led = view(R.id.mLedButton);
        // The private flag mHalfVisibleMode is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(led, "mHalfVisibleMode"));
        // No light at start on such a device
        assertNull(ShadowToast.getLatestToast());

        tap(R.id.mLedButton);
        assertFalse(led.getLedOn());
        // A tap still tries to light the LED; the failure appears as a toast, and the button stays
        // off.
        assertEquals(mHome.getString(R.string.home_led_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLockHoldsTheControlsAndTwoTapsUnlock() {
        start();
        tap(R.id.mLockerButton);
        assertTrue(((LockerButton) view(R.id.mLockerButton)).isLocked());
        // While locked, the other controls are disabled, and a tap on the LED button leaves the
        // torch off.
        assertFalse(view(R.id.mScreenLightButton).isEnabled());
        assertFalse(view(R.id.mColorPicker).isEnabled());
        tap(R.id.mLedButton);
        assertFalse(torch());

        // A single tap while locked only shows the hint toast and keeps the lock; only a second
        // tap unlocks, after which the LED button works again.
        tap(R.id.mLockerButton);
        assertTrue(((LockerButton) view(R.id.mLockerButton)).isLocked());
        assertEquals(mHome.getString(R.string.tap_again_to_unlock), ShadowToast.getTextOfLatestToast());
        tap(R.id.mLockerButton);
        assertFalse(((LockerButton) view(R.id.mLockerButton)).isLocked());
        tap(R.id.mLedButton);
        assertTrue(torch());
    }

    @Test
    public void theScreenLightShowsTheColourUntilATapOrBack() {
        start();
        ((ScreenLightButton) view(R.id.mScreenLightButton)).setColor(Color.RED);
        tap(R.id.mScreenLightButton);
        View light = view(R.id.mScreenLight);
        assertTrue(light.isShown());
        assertEquals(Color.RED, ((ColorDrawable) light.getBackground()).getColor());
        // Brightness 1 is the window's maximum, compared with zero tolerance.
        assertEquals(1f, mHome.getWindow().getAttributes().screenBrightness, 0f);

        // A click on the light itself closes it.
        light.performClick();
        assertFalse(light.isShown());

        tap(R.id.mScreenLightButton);
        // Back closes the light instead of leaving the screen, so the activity is not finishing.
        mHome.onBackPressed();
        assertFalse(light.isShown());
        assertFalse(mHome.isFinishing());
    }

    @Test
    public void theColourPickerIsLockedAndOpensTheProLink() {
        start();
        // In the free build the colour picker is locked; its private mLocked field is read by
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(view(R.id.mColorPicker), "mLocked"));
        tap(R.id.mColorPicker);
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tap opens a view intent whose data ends in the pro package name, the same one
        // ProLedApp reports.
        assertTrue(intent.getDataString().endsWith("com.tweggs.ledflashlight.pro"));
    }

    /**
     * Opens the menu, finds the dialog fragment tagged GarmevioMenu, and clicks the parent of the
     * first view showing the given text. The click goes to that parent, the entry holding the
     * text.
     */
    private void menu(int textId) {
        mHome.findViewById(R.id.mMenuButton).performClick();
        idle();
        Dialog dialog = ((DialogFragment) mHome.getFragmentManager().findFragmentByTag("GarmevioMenu")).getDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, mHome.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
    }

    @Test
    public void theMenuOpensSettingsAboutAndGetPro() {
        start();
        menu(R.string.home_menu_settings);
        assertEquals(Settings.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        menu(R.string.home_menu_about);
        Intent about = shadowOf(mHome).getNextStartedActivity();
        assertEquals(AboutBox.class.getName(), about.getComponent().getClassName());
        // The default of -1 makes a missing extra fail; the about screen must open on its about
        // tab.
        assertEquals(AboutBox.TAB_ABOUT, about.getIntExtra("Tab", -1));
        menu(R.string.home_menu_get_pro);
        assertTrue(shadowOf(mHome).getNextStartedActivity().getDataString().endsWith("com.tweggs.ledflashlight.pro"));
    }

    @Test
    public void theBatteryDialogShowsTheLevelAndOpensTheBatteryAppsStoreLink() {
        // The indicator listens while its window is visible, which Robolectric reports only so
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // try/finally clears the property even if start throws, so later tests run with the
        // default window visibility.
        try {
            start();
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        // A level of 46 on a scale of 100 has to appear as "46 %" in the dialog text.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 46).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        tap(R.id.mBatteryIndicator);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "The battery is charged to 46 %.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // No battery app is installed: its store page opens
        found.clear();
        dialog.findViewsWithText(found, mHome.getString(R.string.battery_msgbox_button_open_app), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Opening the store page goes through a market link that names the battery app's package.
        assertEquals("market://details?id=ch.garmevio.battery.free", shadowOf(mHome).getNextStartedActivity().getDataString());
        // A visible window goes on drawing into the next test unless it is closed
        mController.pause().stop().destroy();
    }

    @Test
    public void theLightGoesOnAtStartWhenSetOrStartedByTheWidget() {
        Settings.setLightOnStartup(mApp, true);
        start();
        assertTrue(torch());
        assertTrue(((LedButton) view(R.id.mLedButton)).getLedOn());
        // Leaving for good turns it off
        mHome.finish();
        // finish() comes before pause, so this is a real exit. Destroying the activity turns the
        // torch off, and idle runs what that posted.
        mController.pause().stop().destroy();
        idle();
        assertFalse(torch());

        Settings.setLightOnStartup(mApp, false);
        // Each start() builds a fresh activity and replaces mController and mHome; with the
        // setting off, the torch stays off.
        start();
        assertFalse(torch());

        // The widget extra lights the LED even with the setting off, and without the warning extra
        // no dialog appears.
        start(new Intent(mApp, HomeFree.class).putExtra("StartedByWidget", true));
        assertTrue(torch());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theWidgetsModelWarningIsShown() {
        start(new Intent(mApp, HomeFree.class).putExtra("StartedByWidget", true)
                .putExtra("WidgetTurnsLight_ModelWarning", true));
        // The warning extra from the widget makes home show an alert with the widget warning text.
        assertEquals(mHome.getString(R.string.widget_turns_light_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theFakeInterstitialShowsAfterTheLedLitAndClosesByButtonOrBack() {
        start();
        View ads = view(R.id.mNativeAdsContainer);
        // Not on the first day
        tap(R.id.mLedButton);
        // Before pastFirstRunDay, the full delay passes and the container stays invisible; the
        // next tap turns the LED off again.
        idleFor(HomeFree.INTERSTITIAL_SHOW_DELAY_TIME);
        assertEquals(View.INVISIBLE, ads.getVisibility());
        tap(R.id.mLedButton);

        pastFirstRunDay();
        tap(R.id.mLedButton);
        // Boundary check: 100 ms before INTERSTITIAL_SHOW_DELAY_TIME nothing shows, and at the
        // delay itself the container appears with an AdView in mForNativeAd.
        idleFor(HomeFree.INTERSTITIAL_SHOW_DELAY_TIME - 100);
        assertEquals(View.INVISIBLE, ads.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertNotNull(child(view(R.id.mForNativeAd), AdView.class));
        view(R.id.mNativeAdsCloseButton).performClick();
        assertEquals(View.INVISIBLE, ads.getVisibility());

        // Off and then on again starts a new delay; this time Back closes the ads without
        // finishing the activity.
        tap(R.id.mLedButton);
        tap(R.id.mLedButton);
        idleFor(HomeFree.INTERSTITIAL_SHOW_DELAY_TIME);
        assertEquals(View.VISIBLE, ads.getVisibility());
        mHome.onBackPressed();
        assertEquals(View.INVISIBLE, ads.getVisibility());
        assertFalse(mHome.isFinishing());
    }

    private boolean realInterstitialShown() {
        // The real interstitial is taken to be the latest dialog, and it counts only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void theRealInterstitialShowsTwoSecondsAfterTheLightWentOff() {
        // pastFirstRunDay comes before start, so the first day already counts as over.
        pastFirstRunDay();
        start();
        tap(R.id.mLedButton);
        tap(R.id.mLedButton);
        // Worked timing: the light goes on and then off, at 1900 ms nothing shows, and the next
        // 100 ms reach 2000 ms, when the dialog appears.
        idleFor(1900);
        assertFalse(realInterstitialShown());
        idleFor(100);
        assertTrue(realInterstitialShown());
        ShadowDialog.getLatestDialog().dismiss();

        // Closing the screen light leads to the same 2000 ms delay before the interstitial.
        tap(R.id.mScreenLightButton);
        view(R.id.mScreenLight).performClick();
        idleFor(2000);
        assertTrue(realInterstitialShown());
    }

    @Test
    public void aConfigurationChangeKeepsTheStateInTheNewLayout() {
        start();
        tap(R.id.mLedButton);
        tap(R.id.mLockerButton);
        // The old button is kept only to show that the layout was rebuilt.
        View oldLed = view(R.id.mLedButton);
        Configuration landscape = new Configuration(mHome.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(landscape);
        idle();

        // The new LED button is another object, so the activity was rebuilt. The lit and locked
        // state and the disabled LED button must carry over, and the banner ad is back in place.
        LedButton led = view(R.id.mLedButton);
        assertTrue(led != oldLed);
        assertTrue(led.getLedOn());
        assertTrue(((LockerButton) view(R.id.mLockerButton)).isLocked());
        assertFalse(led.isEnabled());
        assertNotNull(child(banner(), AdView.class));
    }

    @Test
    public void theButtonFollowsTheAutoOffTimer() {
        // Sets the same LightAutoTurnOff key that LedLightManagerTest writes, at 1 minute.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("LightAutoTurnOff", "1").commit();
        start();
        tap(R.id.mLedButton);
        // 60 000 ms is that one minute; when the timer ends the light, the button must follow and
        // show off.
        idleFor(60 * 1000);
        assertFalse(torch());
        assertFalse(((LedButton) view(R.id.mLedButton)).getLedOn());
    }

    @Test
    public void theOrientationSettingAndTheReviewButtonAreReadAtStart() {
        Settings.setScreenOrientation(mApp, Settings.SCREEN_ORIENTATION_FORCE_LANDSCAPE);
        // The review manager is a singleton. Its state is saved, set to 2 only for this start, and
        // restored straight after, so other tests see the old value.
        int state = ReflectionHelpers.getField(ReviewPopupManager.INSTANCE, "mState");
        ReflectionHelpers.setField(ReviewPopupManager.INSTANCE, "mState", 2); // time to ask
        start();
        ReflectionHelpers.setField(ReviewPopupManager.INSTANCE, "mState", state);
        // The forced-landscape setting is read at start and becomes the activity's requested
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mHome.getRequestedOrientation());
        assertTrue(child(view(R.id.mReviewPopupButtonPlace), ReviewPopupButton.class).isShown());
    }
}
