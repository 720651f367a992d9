package ch.garmevio.common.managers;

import android.util.Log;

/**
 * Analytics events. No analytics service is reachable in this build: events go to the log.
 */
public class AnalyticsManager {

	private static final String TAG = "AnalyticsManager";

	public static void sendEvent(String category, String action) {
		sendEvent(category, action, null, null);
	}

	public static void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "Event: " + category + " / " + action
				+ (label != null ? " / " + label : "")
				+ (value != null ? " / " + value : ""));
	}
}
