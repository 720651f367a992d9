/*
 * Runs HtcScreenLockEventListenerService the way LedLightManager starts it on an HTC device, then
 * checks what a screen-off broadcast does to a lit LED. The service is built from the very intent
 * the manager queued, so it receives the same start extras as in real use.
 */
package ch.garmevio.ledflashlight.core.ledlight;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HtcScreenLockEventListenerServiceTest
{
	@Test
	public void screenOffSwitchesTheLitLedOffAndOnAgain()
	{
		CameraManager cameras = LedLightManagerTest.addCamera(true);
		LedLightManagerTest.setAutoOffMinutes("1");
		ShadowBuild.setManufacturer("HTC");
		Application app = RuntimeEnvironment.getApplication();
		LedLightManager manager = LedLightManager.getInstance(app);
		// Lighting on an HTC device queues the service start, which the next line takes from the
		// app's started-service queue.
		manager.setLedLightState(true, SpecialMode.PLEASE_DETECT, 1, null);
		Robolectric.buildService(HtcScreenLockEventListenerService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);

		// Worked timing with auto-off at one minute: 40 s pass before screen off and 40 s after,
		// 80 s in all. Had the minute been counted from the first switch-on, the light would have
		// ended at 60 s, so staying lit proves the count restarted.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		// Lit again at the screen off, so the auto-off minute counts from there; the service stays.
		assertTrue(manager.getLedLightState());
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		assertNull(shadowOf(app).getNextStoppedService());
	}
}
