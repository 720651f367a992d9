package ch.garmevio.ledflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The start: runs the app in its host, Robolectric. The application class and the launcher
 * activity come from the manifest; the device gets a back camera with a flash. Prints the
 * activity that is shown and its visible controls. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
		shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();

		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Shown: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView || !name.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + " " + name
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
				+ (view.isEnabled() ? "" : " (disabled)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
