package ch.garmevio.common.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ch.garmevio.common.app.GarmevioApp;

/**
 * Small static helpers: screen size, units, messages, resources and texts.
 */
public class Tools {

	private static int getScreenSize() {
		return GarmevioApp.getAppContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** A large or extra large screen. */
	public static boolean isTablet() {
		return getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isScreenLarge() {
		return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isScreenExtraLarge() {
		return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				GarmevioApp.getAppContext().getResources().getDisplayMetrics());
	}

	public static float pxToDp(float px) {
		return px / GarmevioApp.getAppContext().getResources().getDisplayMetrics().density;
	}

	/** Whether the event (in the view's coordinates) lies inside the view. */
	public static boolean inViewRect(MotionEvent event, View view) {
		float x = event.getX();
		float y = event.getY();
		return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
	}

	/** Shows the message in an alert with an OK button. */
	public static void messageBox(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** Shows the message in a long toast on the app context. */
	public static void messageToastLong(String message) {
		Toast.makeText(GarmevioApp.getAppContext(), message, Toast.LENGTH_LONG).show();
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Opens the resource of the given name and type (e.g. "raw"). A missing one throws
	 * Resources.NotFoundException.
	 */
	public static InputStream getFileFromResource(String name, String type) {
		Context context = GarmevioApp.getAppContext();
		Resources res = context.getResources();
		int id = res.getIdentifier(name, type, context.getPackageName());
		return res.openRawResource(id);
	}

	/** Reads the whole stream as UTF-8 and closes it. */
	public static String convertStreamToString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/** The versionName of this app, or "" when it cannot be read. */
	public static String getAppVersion() {
		Context context = GarmevioApp.getAppContext();
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The string resId with "#1", "#2", ... replaced by args[0], args[1], ...
	 */
	public static String formatMessage(int resId, Object[] args) {
		String message = GarmevioApp.getAppContext().getString(resId);
		// From the last one down, so that "#1" does not eat the start of "#10".
		for (int i = args.length; i >= 1; i--) {
			message = message.replace("#" + i, String.valueOf(args[i - 1]));
		}
		return message;
	}
}
