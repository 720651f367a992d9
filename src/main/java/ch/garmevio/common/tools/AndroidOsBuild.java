package ch.garmevio.common.tools;

import android.os.Build;

/**
 * The device's Build values, or the custom device of _DebugCommon when CUSTOM_DEVICE is set.
 */
public class AndroidOsBuild {

	public static String getManufacturer() {
		return _DebugCommon.CUSTOM_DEVICE ? _DebugCommon.CUSTOM_DEVICE_BUILD_MANUFACTURER : Build.MANUFACTURER;
	}

	public static String getModel() {
		return _DebugCommon.CUSTOM_DEVICE ? _DebugCommon.CUSTOM_DEVICE_BUILD_MODEL : Build.MODEL;
	}

	public static int getVersionSdkInt() {
		return _DebugCommon.CUSTOM_DEVICE ? _DebugCommon.CUSTOM_DEVICE_BUILD_VERSION_SDKINT : Build.VERSION.SDK_INT;
	}
}
