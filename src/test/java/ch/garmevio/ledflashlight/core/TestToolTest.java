/*
 * Tests the test-tool screen and its light activity under Robolectric. TestTool turns each button
 * tap into an intent that starts TestToolLight, with the mode's enum name as an extra. The light
 * tests start TestToolLight directly with such an intent, then inspect the legacy Camera held by
 * LedLightManager. They reach that camera through LedLightManagerTest.camera(), which reads a
 * private field by reflection, so they depend on that field's name.
 */
package ch.garmevio.ledflashlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ch.garmevio.ledflashlight.core.ledlight.LedLightManagerTest.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.hardware.RootedLeds;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class TestToolTest
{
	/**
	 * Builds the same intent TestTool sends, with the mode passed as its enum name. setup() runs
	 * create through visible, so the light has already been switched on when the controller is
	 * returned.
	 */
	private static ActivityController<TestToolLight> light(SpecialMode mode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestToolLight.class)
				.putExtra(TestToolLight.EXTRA_STRING_DEVICE_GROUP, mode.name());
		return Robolectric.buildActivity(TestToolLight.class, intent).setup();
	}

	@Test
	public void eachModeButtonStartsTheLightWithItsMode()
	{
		TestTool tool = Robolectric.setupActivity(TestTool.class);
		// The two arrays are parallel: ids[i] is the button that must be labelled with modes[i]
		// and must start it. A new mode has to be added to both arrays at the same index.
		int[] ids = { R.id.mNormal, R.id.mPreview, R.id.mAutofocus, R.id.mLoopAutofocus, R.id.mLoopPicture,
				R.id.mMotorola, R.id.mHtcOld, R.id.mInfinityFocus, R.id.mNoThread, R.id.mThreadTrick };
		SpecialMode[] modes = { SpecialMode.NORMAL, SpecialMode.PREVIEW, SpecialMode.AUTOFOCUS,
				SpecialMode.LOOP_AUTOFOCUS, SpecialMode.LOOP_PICTURE, SpecialMode.MOTOROLA, SpecialMode.HTC_OLD,
				SpecialMode.INFINITY_FOCUS, SpecialMode.NO_THREAD, SpecialMode.THREAD_TRICK };
		for (int i = 0; i < ids.length; i++) {
			TextView button = tool.findViewById(ids[i]);
			assertEquals(modes[i].name(), button.getText().toString());
			button.performClick();
			// getNextStartedActivity removes the intent it returns from the queue, so each loop
			// pass sees only the activity started by its own click.
			Intent started = shadowOf(tool).getNextStartedActivity();
			assertEquals(TestToolLight.class.getName(), started.getComponent().getClassName());
			assertEquals(modes[i].name(), started.getStringExtra(TestToolLight.EXTRA_STRING_DEVICE_GROUP));
		}
	}

	@Test
	public void rootedAsksForTheLedFirst()
	{
		TestTool tool = Robolectric.setupActivity(TestTool.class);
		tool.findViewById(R.id.mRooted).performClick();
		// The rooted button must not start the light at once; it first asks through a dialog.
		assertNull(shadowOf(tool).getNextStartedActivity());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The branch depends on what RootedLeds.hasLedsForDialog() finds in the test environment.
		// With LEDs, picking the first item starts ROOTED mode and must carry a LED name. Without
		// them, the dialog only shows the NO_ROOTED_LEDS message.
		if (RootedLeds.hasLedsForDialog()) {
			dialog.clickOnItem(0);
			Intent started = shadowOf(tool).getNextStartedActivity();
			assertEquals(SpecialMode.ROOTED.name(), started.getStringExtra(TestToolLight.EXTRA_STRING_DEVICE_GROUP));
			assertNotNull(started.getStringExtra(TestToolLight.EXTRA_STRING_ROOTED_LEDNAME));
		} else {
			assertEquals(TestTool.NO_ROOTED_LEDS, dialog.getMessage().toString());
		}
	}

	@Test
	public void normalLightsTheTorchWithPreviewAndTurnsOffOnItsButton()
	{
		TestToolLight activity = light(SpecialMode.NORMAL).get();
		assertEquals("Testing Mode: NORMAL", activity.getTitle().toString());
		// Read after setup, so this is the camera that NORMAL mode opened, set to torch and
		// previewing.
		Camera camera = camera();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());

		ViewGroup frame = activity.findViewById(R.id.mFrame_CameraPreview);
		((ViewGroup) frame.getParent()).getChildAt(1).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		// Switching off also finishes the activity, so the light screen does not stay open while
		// unlit.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threadTrickTurnsOffAndReleasesOnPause()
	{
		// Makes AsyncTask work run at once on the calling thread, so whatever the mode hands to
		// AsyncTask is done within setup and pause, before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<TestToolLight> controller = light(SpecialMode.THREAD_TRICK);
		Camera camera = camera();
		assertTrue(shadowOf(camera).isPreviewing());
		// Pausing alone must turn the manager's LED state off and release the camera.
		controller.pause();
		assertFalse(LedLightManager.getInstance(controller.get()).getLedLightState());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void previewGoesOnASurfaceInTheLayout()
	{
		TestToolLight activity = light(SpecialMode.PREVIEW).get();
		ViewGroup frame = activity.findViewById(R.id.mFrame_CameraPreview);
		// The preview SurfaceView is the frame's first child. Its fake holder does not report a
		// surface by itself, so the test calls surfaceCreated on each registered callback by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) frame.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// assertSame proves the camera previews onto that very holder, not onto some other holder.
		assertSame(holder, shadowOf(camera()).getPreviewDisplay());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void htcOldWritesTheHtcLedFile()
	{
		light(SpecialMode.HTC_OLD);
		// Writing the sysfs file fails in the test environment. The test takes the path from the
		// first throwable logged under the tag SysDevicesLED, which shows that HTC_OLD mode
		// targeted that file.
		String error = ShadowLog.getLogsForTag("SysDevicesLED").get(0).throwable.getMessage();
		assertTrue(error, error.contains("/sys/devices/platform/flashlight.0/leds/flashlight/brightness"));
	}
}
