/*
 * Opens the Settings preference activity under Robolectric and checks its summaries, dialogs and
 * the preferences it shows for a given device. Helpers find preferences by key. Values written
 * through the static Settings setters or LedLightManagerTest, before or after open(), appear in
 * the summaries. Build fields are changed by reflection to make the device look older and rooted.
 */
package ch.garmevio.ledflashlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import ch.garmevio.common.links.AppLinks;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.hardware.RootedLeds;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManagerTest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private Settings mSettings;

	private void open()
	{
		// setupActivity runs the activity through resume, so the preferences exist before any
		// lookup.
		mSettings = Robolectric.setupActivity(Settings.class);
	}

	private void click(String key)
	{
		// performClick with the screen acts like a tap: it opens the preference's dialog or starts
		// its intent.
		mSettings.findPreference(key).performClick(mSettings.getPreferenceScreen());
	}

	private String summary(String key)
	{
		return mSettings.findPreference(key).getSummary().toString();
	}

	@Test
	public void opensWithAutoOffAndOrientationSummaries()
	{
		// Set before open(), so the summary shows the value when the screen is created.
		Settings.setScreenOrientation(RuntimeEnvironment.getApplication(), Settings.SCREEN_ORIENTATION_FORCE_LANDSCAPE);
		open();
		assertEquals("Never", summary("LightAutoTurnOff"));
		assertEquals("Always landscape", summary("KEY_SCREEN_ORIENTATION"));
		// The summary follows a change made after the screen opened.
		LedLightManagerTest.setAutoOffMinutes("5");
		assertEquals("5 min", summary("LightAutoTurnOff"));
		// sdk 35, not rooted: neither the test tool nor rooted mode
		assertNull(mSettings.findPreference("TestTool"));
		assertNull(mSettings.findPreference("UseRootedMode_Led"));
	}

	@Test
	public void orientationDialogStoresThePickedRow()
	{
		Settings.setScreenOrientation(RuntimeEnvironment.getApplication(), Settings.SCREEN_ORIENTATION_FORCE_PORTRAIT);
		open();
		click("KEY_SCREEN_ORIENTATION");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		FrameLayout parent = new FrameLayout(mSettings);
		// The adapter needs a parent to build rows. Row 1 is checked for force portrait; clicking
		// row 2 stores force landscape.
		assertTrue(((CheckedTextView) shadowOf(dialog).getAdapter().getView(1, null, parent)).isChecked());
		assertFalse(((CheckedTextView) shadowOf(dialog).getAdapter().getView(2, null, parent)).isChecked());
		shadowOf(dialog).clickOnItem(2);
		assertEquals(Settings.SCREEN_ORIENTATION_FORCE_LANDSCAPE, Settings.getScreenOrientation(mSettings));
		assertEquals("Always landscape", summary("KEY_SCREEN_ORIENTATION"));
	}

	@Test
	public void changingAutoOffWhileLitRestartsTheTimer()
	{
		CameraManager cameras = LedLightManagerTest.addCamera(true);
		// The light is on before the screen opens. Setting auto-off to 1 minute while lit starts a
		// one-minute timer, and idling the main looper for a minute fires it, so camera "0"'s
		// torch goes off.
		LedLightManager.getInstance(RuntimeEnvironment.getApplication()).setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null);
		open();
		LedLightManagerTest.setAutoOffMinutes("1");
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertFalse(shadowOf(cameras).getTorchMode("0"));
	}

	@Test
	public void getProOpensTheProLink()
	{
		open();
		click("GetPro");
		// Compared as a Uri because the intent carries its data that way; the expected target is
		// app 2's pro link.
		assertEquals(Uri.parse(AppLinks.getAppLink(2, 2)), shadowOf(mSettings).getNextStartedActivity().getData());
	}

	@Test
	public void anOlderRootedDeviceOffersTheTestToolAndTheRootedLed()
	{
		// SDK 22 and the test-keys tag make the device look older and rooted, so both hidden
		// preferences appear.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		ShadowBuild.setTags("test-keys");
		open();
		click("TestTool");
		assertEquals(TestTool.class.getName(), shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Select Rooted Led (flashlight)", mSettings.findPreference("UseRootedMode_Led").getTitle().toString());
		click("UseRootedMode_Led");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The branch depends on whether the host has LEDs for the dialog. Either the first item
		// stores a path under /sys/class/leds/, or the dialog says none are available.
		if (RootedLeds.hasLedsForDialog()) {
			dialog.clickOnItem(0);
			assertTrue(Settings.getUseRootedMode_Led(mSettings).startsWith("/sys/class/leds/"));
		} else {
			assertEquals("No leds are available for ROOTED mode", dialog.getMessage().toString());
		}
	}
}
