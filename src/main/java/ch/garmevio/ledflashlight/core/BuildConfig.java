package ch.garmevio.ledflashlight.core;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.tweggs.ledflashlight.free";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "tweggsFree";
	public static final int VERSION_CODE = 19415;
	public static final String VERSION_NAME = "1.94.15 (12eggs) ";
	public static final String FLAVOR_store = "tweggs";
	public static final String FLAVOR_purchase = "free";
}
