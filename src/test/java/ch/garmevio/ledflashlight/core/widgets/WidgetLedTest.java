/*
 * Tests the LED widget in a free build and in a pro build, which the app tells apart by its
 * package name; the pro tests substitute ProLedApp through @Config. In a pro build with the widget
 * setting on, a tap toggles the LED through LedLightManager. Otherwise the tap opens HomeFree,
 * with extras saying it was started by the widget and whether to show the model warning.
 */
package ch.garmevio.ledflashlight.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import ch.garmevio.ledflashlight.core.R;
import ch.garmevio.ledflashlight.core.Settings;
import ch.garmevio.ledflashlight.core.Widget;
import ch.garmevio.ledflashlight.core.app.LedApp;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManagerTest;
import ch.garmevio.ledflashlight.free.HomeFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetLedTest
{
	/** A pro build, which only tests make: its package name ends in ".pro". */
	public static class ProLedApp extends LedApp
	{
		@Override
		public String getPackageName()
		{
			// Only the reported package name is overridden; everything else behaves as in LedApp.
			return "com.tweggs.ledflashlight.pro";
		}
	}

	/**
	 * Every tap sends this same intent, handed straight to onReceive without going through the
	 * widget's button.
	 */
	private static final Intent TAP = new Intent(WidgetLed.ACTION_LED_WIDGET_RECEIVER);

	/** Taps the widget of a pro build and waits for the LED to reach the given state. */
	private static void tapUntil(boolean lit) throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		new Widget().onReceive(app, TAP);
		// The LED state can arrive after onReceive returns, so the loop polls every 10 ms for at
		// most 200 rounds, about 2 s. If the state never arrives, the loop just ends and the
		// caller's assertions fail.
		for (int i = 0; i < 200 && LedLightManager.getInstance(app).getLedLightState() != lit; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void inTheFreeBuildATapOpensHome()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(Widget.class, R.layout.widget_1);
		// Clicking the view that Robolectric built from the widget's layout fires its intent,
		// which reaches the receiver once the main looper is idled.
		widgets.getViewFor(id).findViewById(R.id.mWidgetLedButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeFree.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("StartedByWidget", false));
		// The default of true makes this fail if the extra is missing, so the free build must send
		// the extra, set to false.
		assertFalse(home.getBooleanExtra("WidgetTurnsLight_ModelWarning", true));
	}

	@Test
	@Config(application = ProLedApp.class)
	public void inAProBuildWithTheSettingATapTogglesTheLed() throws Exception
	{
		CameraManager cameras = LedLightManagerTest.addCamera(true);
		Application app = RuntimeEnvironment.getApplication();
		Settings.setWidgetTurnsLight(app, true);
		// With a flash camera the widget may switch the LED itself, and at no point is an activity
		// started.
		tapUntil(true);
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		tapUntil(false);
		assertFalse(shadowOf(cameras).getTorchMode("0"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	@Config(application = ProLedApp.class)
	public void inAProBuildAModelThatCannotOpensHomeWithTheWarning()
	{
		// A camera without a flash stops the widget from switching the LED, so even the pro build
		// falls back to opening home, this time with the warning set.
		LedLightManagerTest.addCamera(false);
		Application app = RuntimeEnvironment.getApplication();
		Settings.setWidgetTurnsLight(app, true);
		new Widget().onReceive(app, TAP);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.getBooleanExtra("StartedByWidget", false));
		assertTrue(home.getBooleanExtra("WidgetTurnsLight_ModelWarning", false));
	}
}
