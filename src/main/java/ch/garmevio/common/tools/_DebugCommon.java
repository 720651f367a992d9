/*
 * Holds compile-time debug switches, all set to false, and a helper that reports whether any of
 * them is on.
 */
package ch.garmevio.common.tools;

import android.content.Context;

public class _DebugCommon {

	/** Whether any of the debug flags is set. */
	public static boolean hasDebugFlags() {
		// Only these four flags count. The custom device values and
		// ALWAYS_SHOW_REVIEW_POPUP_BUTTON do not affect the result.
		return CUSTOM_DEVICE || DISABLE_ADS_AND_IAB || 
		       FORCE_CRASH_REPORTS_IN_DEBUG || FORCE_ANALYTiCS_REPORTS_IN_DEBUG;
	}

	public static void showDebugAlert(Context context) {
		Tools.messageBox(context, "Debug version!");
	}

	public static final boolean CUSTOM_DEVICE = false;
	public static final String CUSTOM_DEVICE_BUILD_MODEL = "Chisinau";
	public static final String CUSTOM_DEVICE_BUILD_MANUFACTURER = "Moldova";
	public static final int CUSTOM_DEVICE_BUILD_VERSION_SDKINT = 14;

	public final static boolean DISABLE_ADS_AND_IAB = false;
	
	public final static boolean FORCE_CRASH_REPORTS_IN_DEBUG = false;
	public final static boolean FORCE_ANALYTiCS_REPORTS_IN_DEBUG = false;
	
	public final static boolean ALWAYS_SHOW_REVIEW_POPUP_BUTTON = false;
}
