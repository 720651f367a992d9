/*
 * Tests LedLightManager's switching, its auto-off timer and its HTC screen-off service. It also
 * offers helpers that other test classes reuse: a camera2 camera "0" with or without a flash, the
 * legacy Camera the manager holds, and the auto-off preference. Time moves only when the paused
 * main looper is idled, so a timer's expiry is checked to the second without real waiting.
 */
package ch.garmevio.ledflashlight.core.ledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.preference.PreferenceManager;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LedLightManagerTest
{
	/** Gives the device a camera "0", with or without a flash. */
	public static CameraManager addCamera(boolean flash)
	{
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
		// Registering the camera with the application's CameraManager is what lets torch mode be
		// switched and then read back with getTorchMode("0").
		CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
		shadowOf(cameras).addCamera("0", characteristics);
		return cameras;
	}

	/** The old camera the manager holds. */
	public static Camera camera()
	{
		// Reads the private field mCamera by reflection, so renaming that field breaks every
		// caller of this helper.
		return ReflectionHelpers.getField(LedLightManager.getInstance(RuntimeEnvironment.getApplication()), "mCamera");
	}

	public static void setAutoOffMinutes(String minutes)
	{
		// commit() writes synchronously, so the manager sees the value as soon as it reads it. The
		// value is a string of minutes stored under LightAutoTurnOff.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("LightAutoTurnOff", minutes).commit();
	}

	@Test
	public void pleaseDetectSwitchesTheTorchAndTheAutoOffTimerEndsIt()
	{
		CameraManager cameras = addCamera(true);
		setAutoOffMinutes("2");
		LedLightManager manager = LedLightManager.getInstance(RuntimeEnvironment.getApplication());
		boolean[] told = new boolean[1];
		// A one-element array lets the lambda record the call, because a local variable captured
		// by a lambda must be effectively final.
		manager.setAutoOffListener(() -> told[0] = true);

		assertTrue(manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null));
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		// Two minutes is 120 s. At 119 s the LED is still on, and the next second reaches the
		// deadline: the torch goes off, the state drops and the listener is called.
		ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
		assertTrue(manager.getLedLightState());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(shadowOf(cameras).getTorchMode("0"));
		assertFalse(manager.getLedLightState());
		assertTrue(told[0]);
	}

	@Test
	public void unreadableAutoOffMinutesMeanNever()
	{
		CameraManager cameras = addCamera(true);
		// "x" is not a number of minutes, so no timer ends the light; a whole day later the torch
		// is still on.
		setAutoOffMinutes("x");
		LedLightManager manager = LedLightManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
		assertTrue(shadowOf(cameras).getTorchMode("0"));
	}

	@Test
	public void noPhysicalLedLightsNothingAndFails()
	{
		LedLightManager manager = LedLightManager.getInstance(RuntimeEnvironment.getApplication());
		// NO_PHYSICAL_LED is passed in rather than detected. The call returns false and the state
		// stays off.
		assertFalse(manager.setLedLightState(true, SpecialMode.NO_PHYSICAL_LED, 0, null));
		assertFalse(manager.getLedLightState());
	}

	@Test
	public void olderDeviceLightsTheWayItsDeviceGroupSays()
	{
		// With SDK 22 and this Samsung model, lighting goes through the legacy Camera, which the
		// test reads with camera(), not through camera2 torch mode.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-I9100"); // AUTOFOCUS_RELEASE
		LedLightManager manager = LedLightManager.getInstance(RuntimeEnvironment.getApplication());

		assertTrue(manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null));
		Camera camera = camera();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// Switching off with the same arguments releases the camera, so the next switch-on has to
		// open it again.
		manager.setLedLightState(false, SpecialMode.PLEASE_DETECT, 1, null);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void anHtcDeviceHasTheScreenOffServiceWhileLit()
	{
		addCamera(true);
		ShadowBuild.setManufacturer("HTC");
		Application app = RuntimeEnvironment.getApplication();
		LedLightManager manager = LedLightManager.getInstance(app);

		// Even on HTC, this five-argument call with 0 and false starts no service, while the
		// four-argument call with 1 below does. Whether the service starts therefore depends on
		// the call's arguments, not only on the manufacturer.
		manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 0, null, false);
		assertNull(shadowOf(app).getNextStartedService());
		manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null);
		assertEquals(HtcScreenLockEventListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Switching off stops the same service, so it runs only while the LED is lit.
		manager.setLedLightState(false, SpecialMode.PLEASE_DETECT, 1, null);
		assertEquals(HtcScreenLockEventListenerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
