/*
 * Checks how DeviceDetector maps the manufacturer, model and SDK level in Build to a SpecialMode,
 * plus its widget check and its own self-test. The helper writes the three Build values before
 * each lookup, so every assertion depends only on the values it passes in.
 */
package ch.garmevio.ledflashlight.core.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectorTest
{
	/**
	 * Manufacturer and model go through ShadowBuild. SDK_INT is a final static field in
	 * Build.VERSION, so it is overwritten by reflection.
	 */
	private static SpecialMode group(String manufacturer, String model, int sdk)
	{
		ShadowBuild.setManufacturer(manufacturer);
		ShadowBuild.setModel(model);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		return DeviceDetector.getDeviceGroup();
	}

	@Test
	public void deviceGroupsFollowManufacturerModelAndSdk()
	{
		// LG and Motorola have no records: their fallbacks decide.
		assertEquals(SpecialMode.PREVIEW_RELEASE, group("LGE", "Nexus 5", 19));
		assertEquals(SpecialMode.PREVIEW, group("motorola", "XT1068", 19));
		// Samsung records by sdk: the highest minimum at or below it; unknown models by sdk.
		assertEquals(SpecialMode.NORMAL, group("samsung", "GT-P1000", 15));
		// Worked case: the record chosen at sdk 15 gives NORMAL and the one chosen at 16 gives
		// PREVIEW. Since SDK levels are integers, some GT-P1000 record has a minimum of exactly
		// 16.
		assertEquals(SpecialMode.PREVIEW, group("samsung", "GT-P1000", 16));
		assertEquals(SpecialMode.PREVIEW, group("samsung", "SM-X1", 20));
		assertEquals(SpecialMode.NORMAL, group("samsung", "SM-X1", 21));
		// An equal record matches no longer name; then the general rules give NORMAL.
		assertEquals(SpecialMode.PREVIEW, group("Sony Ericsson", "R800x", 10));
		assertEquals(SpecialMode.NORMAL, group("Sony Ericsson", "R800xy", 10));
		// The asus "Nexus 7" pair maps to NO_PHYSICAL_LED; HomeFreeTest uses the same pair for its
		// device without a LED.
		assertEquals(SpecialMode.NO_PHYSICAL_LED, group("asus", "Nexus 7", 19));
		assertEquals(SpecialMode.PREVIEW, group("HTC", "Nexus 9", 21));
	}

	@Test
	public void aDeviceWithoutCamerasCannotTurnTheLedFromTheWidget()
	{
		// No camera is added in this test, so the detector must report that the widget cannot
		// switch the LED.
		assertFalse(DeviceDetector.canTurnLedFromWidget());
	}

	@Test
	public void selectFromHashPassesTheDetectorsOwnTest()
	{
		// test() runs the detector's own checks and reports through an alert dialog on the given
		// activity. The dialog's message is the only result this test reads.
		DeviceDetector.test(Robolectric.setupActivity(Activity.class));
		assertEquals("All tests successfully passed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
