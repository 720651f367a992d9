/*
 * Settings screen of the flashlight app, plus the static accessors the rest of the app uses to
 * read and write those settings in the default SharedPreferences. onCreate inflates the preference
 * XML, fills the auto-off list and wires the click handlers. It then removes preferences according
 * to pro status, the app store, root availability and LedLightManager's Marshmallow support. The
 * activity registers itself as a change listener, so every committed write, including those from
 * the orientation and LED dialogs, comes back through onSharedPreferenceChanged to refresh
 * summaries or restart the auto-off timer, until onDestroy unregisters it.
 */
package ch.garmevio.ledflashlight.core;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import ch.garmevio.common.activities.SMTBasePreferenceActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.RootedDevice;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;
import ch.garmevio.ledflashlight.core.hardware.RootedLeds;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;
import ch.garmevio.ledflashlight.core.tools.StringAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Settings extends SMTBasePreferenceActivity 
						implements SharedPreferences.OnSharedPreferenceChangeListener, 
									Preference.OnPreferenceClickListener {

	/**
	 * Keys in the default SharedPreferences; findPreference looks preferences up by these same
	 * strings, so they must match the keys used in the settings XML.
	 */
	private static final String KEY_LIGHT_ON_STARTUP = "LightOnStartup";
	private static final String KEY_LIGHT_AUTO_TURN_OFF = "LightAutoTurnOff";
	private static final String KEY_WIDGET_TURNS_LIGHT = "WidgetTurnsLight";
	private static final String KEY_TEST_TOOL = "TestTool";
	private static final String KEY_ENABLE_SOUND = "EnableSound";
	private static final String KEY_SCREEN_ORIENTATION = "KEY_SCREEN_ORIENTATION";
	/**
	 * Int values stored under KEY_SCREEN_ORIENTATION; they also equal the row indices of the
	 * orientation dialog (0 free, 1 portrait, 2 landscape), which the dialog listener and
	 * showScreenOrientationDialog rely on.
	 */
	public static final int SCREEN_ORIENTATION_FREE_ROTATION = 0;
	public static final int SCREEN_ORIENTATION_FORCE_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_FORCE_LANDSCAPE = 2;
	private static final String KEY_USE_ROOTED_MODE = "UseRootedMode";
	private static final String KEY_USE_ROOTED_MODE_LED = "UseRootedMode_Led";
	private static final String KEY_GET_PRO = "GetPro";
	
	/**
	 * LED paths returned by the last RootedLeds.showLedSelectDialog call; the dialog listener
	 * indexes it with the clicked row, and it stays null until that dialog has been shown.
	 */
	private List<String> mLeds;



	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		addPreferencesFromResource(R.xml.settings);		

		final boolean PRO = GarmevioApp.isPro();

		SharedPreferences prefs = getPrefs(getBaseContext());
		prefs.registerOnSharedPreferenceChangeListener(this);

		// Entries and values are paired by index, so value "5" is labelled by
		// lightAutoTurnOff_minToText(5) and "0" by the never text. The values are stored as
		// strings, which is why getLightAutoTurnOff parses them.
		ListPreference preference_LightAutoTurnOff = (ListPreference)findPreference(KEY_LIGHT_AUTO_TURN_OFF);
		if(preference_LightAutoTurnOff != null) {
			String[] entries = { 
					lightAutoTurnOff_minToText(0),
					lightAutoTurnOff_minToText(1), 
					lightAutoTurnOff_minToText(2), 
					lightAutoTurnOff_minToText(5), 
					lightAutoTurnOff_minToText(10),
					lightAutoTurnOff_minToText(20), 
					lightAutoTurnOff_minToText(30) 
			};

			String[] entryValues = { 
					"0",
					"1", 
					"2", 
					"5", 
					"10", 
					"20", 
					"30" 
			};

			preference_LightAutoTurnOff.setEntries(entries);
			preference_LightAutoTurnOff.setEntryValues(entryValues);
		}

		Preference preference_WidgetTurnsLight = findPreference(KEY_WIDGET_TURNS_LIGHT);
		
		Preference preference_ScreenOrientation = findPreference(KEY_SCREEN_ORIENTATION);
		if(preference_ScreenOrientation != null) {
			preference_ScreenOrientation.setOnPreferenceClickListener(this);
		}

		Preference preference_TestTool = findPreference(KEY_TEST_TOOL);
		if(preference_TestTool != null) {
			preference_TestTool.setOnPreferenceClickListener(this);
		}
		
		Preference preference_UseRootedMode = findPreference(KEY_USE_ROOTED_MODE);
		
		Preference preference_UseRootedMode_Led = findPreference(KEY_USE_ROOTED_MODE_LED);
		preference_UseRootedMode_Led.setOnPreferenceClickListener(this);
		// Puts the stored LED's file name into the title at once, before the user opens the
		// selector.
		update_UseRootedMode_Led_title();
		
		Preference preference_GetPro = findPreference(KEY_GET_PRO);
				
		if(preference_GetPro != null) {
			preference_GetPro.setOnPreferenceClickListener(this);
		}
		
		// Single preferences are removed through these parent categories, since removePreference
		// only acts on a group's direct children.
		PreferenceCategory catLight = (PreferenceCategory) getPreferenceScreen().findPreference("CAT_LIGHT"); 
		PreferenceCategory catAppInterface = (PreferenceCategory) getPreferenceScreen().findPreference("CAT_APP_INTERFACE");
		PreferenceCategory catAdvanced = (PreferenceCategory) getPreferenceScreen().findPreference("CAT_ADVANCED"); 
		
		// Remove "Get Pro" button (if available)
		if(PRO || GarmevioApp.getAppContext().getAppStore().hideBuyPro()) {
			catAdvanced.removePreference(preference_GetPro);
		}
		
		// Disable the widget option if the LED can't be turned on from the widget,
		// remove it if the device doesn't have a physical LED
		if(PRO && GarmevioApp.getAppContext().getAppStore().getStore() != AppStore.STORE_SAMSUNG_APPS) {
			if(!DeviceDetector.canTurnLedFromWidget()) {
				if(preference_WidgetTurnsLight != null) {
					preference_WidgetTurnsLight.setEnabled(false);
					preference_WidgetTurnsLight.setSummary(R.string.widget_turns_light_warning);
					
					// Preference.setIcon exists only from Honeycomb on, hence the SDK check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						preference_WidgetTurnsLight.setIcon(R.drawable.pref_icon_widgetled_impossible_padding);
					}
					
					if (DeviceDetector.hasNoPhysicalLed()) {
						catLight.removePreference(preference_WidgetTurnsLight);
					}
				}
			}
		} else {
			// Not PRO or Samsung Apps -> Remove Widget option:
			catLight.removePreference(preference_WidgetTurnsLight);
		}

		// Samsung Apps keeps neither orientation nor test tool and drops the whole ADVANCED category.
		if(GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_SAMSUNG_APPS) {
			catAppInterface.removePreference(getPreferenceScreen().findPreference(KEY_SCREEN_ORIENTATION));
			
			catAdvanced.removePreference(preference_TestTool);
			
			// Remove the "ADVANCED" category
			getPreferenceScreen().removePreference(catAdvanced);
		}
		
		// T-Store builds lose only the orientation option; the test tool and ADVANCED category
		// stay unless a later check removes them.
		if(GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_TSTORE) {
			catAppInterface.removePreference(getPreferenceScreen().findPreference(KEY_SCREEN_ORIENTATION));
		}
		
		// If not rooted, remove the option for using rooted mode
		if(! RootedDevice.isDeviceRooted()) {
			catAdvanced.removePreference(preference_UseRootedMode);
			catAdvanced.removePreference(preference_UseRootedMode_Led);
		}
		
		// If the Marshmallow method can be used, remove the rooted mode options and the test tool
		if(LedLightManager.canUseMarshmallowMethod()) {
			catAdvanced.removePreference(preference_UseRootedMode);
			catAdvanced.removePreference(preference_UseRootedMode_Led);
			catAdvanced.removePreference(preference_TestTool);
			
			// Remove the "ADVANCED" category in the PRO version
			if(GarmevioApp.isPro()) {
				getPreferenceScreen().removePreference(catAdvanced);
			}
		}

		// Runs the change handler once per key so the summaries show stored values on first
		// display; only the auto-off and orientation keys do any work, and the auto-off call also
		// restarts the timer when the light is on.
		onSharedPreferenceChanged( prefs, KEY_ENABLE_SOUND );
		onSharedPreferenceChanged( prefs, KEY_LIGHT_ON_STARTUP );
		onSharedPreferenceChanged( prefs, KEY_LIGHT_AUTO_TURN_OFF );
		onSharedPreferenceChanged( prefs, KEY_SCREEN_ORIENTATION );
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate on the same default preferences, so the
		// destroyed activity stops receiving change callbacks.
		getPrefs(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * All accessors and the preference screen share this one default store.
	 */
	private static SharedPreferences getPrefs( Context context ) {
		return PreferenceManager.getDefaultSharedPreferences( context );
	}

	/**
	 * Called by the framework after each committed write and directly from onCreate. The
	 * orientation branch maps the stored int to its summary text; a value outside 0 to 2 leaves
	 * the summary unchanged.
	 */
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
		if( key.equals( KEY_ENABLE_SOUND ) ) {
			
		} else if( key.equals( KEY_LIGHT_ON_STARTUP ) ) {
			
		} else if( key.equals( KEY_LIGHT_AUTO_TURN_OFF ) ) {
			// For example, stored "10" gives "10 " plus the min string, and stored "0" gives the
			// never text.
			findPreference( KEY_LIGHT_AUTO_TURN_OFF ).setSummary( lightAutoTurnOff_minToText(getLightAutoTurnOff( this )) );

			// Restart the timer
			if(LedLightManager.getInstance(this).getLedLightState()) {
				LedLightManager.getInstance(this).restartTimer_forAutoOff();
			}
		
		} else if( key.equals( KEY_WIDGET_TURNS_LIGHT ) ) {
			
		} else if( key.equals( KEY_SCREEN_ORIENTATION ) ) {
			Preference pref_screen_or = getPreferenceScreen().findPreference(KEY_SCREEN_ORIENTATION);
			if(pref_screen_or != null) {
				switch(getScreenOrientation(this)) {
				case SCREEN_ORIENTATION_FREE_ROTATION:
					pref_screen_or.setSummary( R.string.settings_free_rotation );
					break;
					
				case SCREEN_ORIENTATION_FORCE_PORTRAIT:
					pref_screen_or.setSummary( R.string.always_portrait );
					break;
					
				case SCREEN_ORIENTATION_FORCE_LANDSCAPE:
					pref_screen_or.setSummary( R.string.always_landscape );
					break;
				}
			}
		}
	}

	/**
	 * Always returns true, marking every click as handled. If RootedLeds has no LEDs to list, the
	 * rooted LED key shows a message box instead of the chooser.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {

		String prefKey = preference.getKey();
		
		if(prefKey.equals( KEY_SCREEN_ORIENTATION ))  {
			showScreenOrientationDialog();
			
		} else if(prefKey.equals( KEY_TEST_TOOL ))  {
			Intent intent = new Intent( this, TestTool.class );
			startActivity(intent);
		
		} else if(prefKey.equals( KEY_USE_ROOTED_MODE_LED ))  {
			// Show ROOTED mode Leds
			if(RootedLeds.hasLedsForDialog()) {
				mLeds = RootedLeds.showLedSelectDialog(this, mDlgIntOnClickListener);
			} else {
				Tools.messageBox(this, TestTool.NO_ROOTED_LEDS);
			}
			
		} else if(prefKey.equals( KEY_GET_PRO )) {
			String url = AppLinks.getAppLink(2, 2);
			AppLinks.openAppLink(this, url);
		}
			
		return true;
	}
	
    /**
     * Handles a pick in the rooted LED dialog: the row selects a path from mLeds, which is saved,
     * confirmed by a toast showing only its file name, and then shown in the title. Rows past the
     * end of the list are ignored.
     */
    private DialogInterface.OnClickListener mDlgIntOnClickListener = new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		
    		if(mLeds != null) {
    			if(which < mLeds.size()) {
    				String led = mLeds.get(which);
    				Settings.setUseRootedMode_Led(Settings.this, led);
    				
    				Tools.messageToastLong("Selected led: " + new File(led).getName());
    				
    				update_UseRootedMode_Led_title();
    			}
    		}
    	}
    };
    
    /**
     * Builds the title from the file name of the stored path: with the default "flashlight" it
     * reads "Select Rooted Led (flashlight)", and a path like "/a/b/torch" shows "torch".
     */
    private void update_UseRootedMode_Led_title() {
    	Preference pref = findPreference(KEY_USE_ROOTED_MODE_LED);
    	
    	if(pref != null) {
    		String led = getUseRootedMode_Led(this);
    		String led_name = new File(led).getName();
    		
    		String title = "Select Rooted Led (" + led_name + ")"; 
    		pref.setTitle(title);
    	}
    }



	/**
	 * A positive value becomes the number, a space and the min string; zero or less becomes the
	 * never string.
	 */
	private String lightAutoTurnOff_minToText(int min) {
		return min>0?(min + " " + getString(R.string.min)):getString(R.string.never);
	}

	/**
	 * Maps the chosen row to an orientation constant and commits it; that commit fires
	 * onSharedPreferenceChanged, which updates the summary.
	 */
	DialogInterface.OnClickListener mScreenOrientationDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case 0:
				setScreenOrientation(Settings.this, SCREEN_ORIENTATION_FREE_ROTATION);
				break;

			case 1:
				setScreenOrientation(Settings.this, SCREEN_ORIENTATION_FORCE_PORTRAIT);
				break;

			case 2:
				setScreenOrientation(Settings.this, SCREEN_ORIENTATION_FORCE_LANDSCAPE);
				break;
			}
		}
	};


	/**
	 * Row order here must match the cases in mScreenOrientationDialogListener. The stored
	 * orientation is pre-checked, so a stored portrait value (1) marks the second row.
	 */
	private void showScreenOrientationDialog() {

		String[] strings = {
				getString(R.string.settings_free_rotation), 
				getString(R.string.always_portrait), 
				getString(R.string.always_landscape)
		};
		List<String> list = Arrays.asList(strings);
		StringAdapter strAdapter = new StringAdapter(this, list);
		
		switch(getScreenOrientation(this)) {
		case SCREEN_ORIENTATION_FREE_ROTATION:
			strAdapter.setChecked(0);
			break;
			
		case SCREEN_ORIENTATION_FORCE_PORTRAIT:
			strAdapter.setChecked(1);
			break;
			
		case SCREEN_ORIENTATION_FORCE_LANDSCAPE:
			strAdapter.setChecked(2);
			break;
		}

		new AlertDialog.Builder(this).
		setTitle(R.string.settings_screen_orientation)
		.setAdapter(strAdapter, mScreenOrientationDialogListener)
		.create().show();
	}


	/**
	 * Sound and light-on-startup both default to true when never set; each setter commits
	 * synchronously.
	 */
	public static boolean getEnableSound(Context context) {
		return getPrefs(context).getBoolean(KEY_ENABLE_SOUND, true);
	}

	public static void setEnableSound(Context context,boolean value) {
		getPrefs(context).edit().putBoolean(KEY_ENABLE_SOUND, value).commit();
	}

	public static boolean getLightOnStartup(Context context) {
		return getPrefs(context).getBoolean(KEY_LIGHT_ON_STARTUP, true);
	}

	public static void setLightOnStartup(Context context,boolean value) {
		getPrefs(context).edit().putBoolean(KEY_LIGHT_ON_STARTUP, value).commit();
	}

	/**
	 * Parses the stored minutes string; a missing key reads as "0" and an unparseable value also
	 * falls back to 0, which the screen shows as never.
	 */
	public static int getLightAutoTurnOff(Context context) {
		String s = getPrefs(context).getString(KEY_LIGHT_AUTO_TURN_OFF, "0");
		int i = 0;
		try {
			i = Integer.valueOf(s);
		}
		catch( Exception e ) {}
		
		return i;
	}

	/**
	 * Widget control defaults to off.
	 */
	public static boolean getWidgetTurnsLight(Context context) {
		return getPrefs(context).getBoolean(KEY_WIDGET_TURNS_LIGHT, false);
	}

	public static void setWidgetTurnsLight(Context context,boolean value) {
		getPrefs(context).edit().putBoolean(KEY_WIDGET_TURNS_LIGHT, value).commit();
	}
	
	/**
	 * Defaults to free rotation when nothing has been stored.
	 */
	public static int getScreenOrientation( Context context ) {
		return getPrefs( context ).getInt( KEY_SCREEN_ORIENTATION, SCREEN_ORIENTATION_FREE_ROTATION );
	}
		
	public static void setScreenOrientation( Context context, int value ) {
		getPrefs( context ).edit().putInt( KEY_SCREEN_ORIENTATION, value ).commit();
	}
	
	/**
	 * Rooted mode defaults to off.
	 */
	public static boolean getUseRootedMode( Context context ) {
		return getPrefs(context).getBoolean(KEY_USE_ROOTED_MODE, false);
	}
	
	/**
	 * Returns the stored LED path, or "flashlight" if none was chosen; callers display only its
	 * last path segment via File.getName.
	 */
	public static String getUseRootedMode_Led( Context context ) {
		return getPrefs(context).getString(KEY_USE_ROOTED_MODE_LED, "flashlight");
	}
	
	public static void setUseRootedMode_Led( Context context, String value ) {
		getPrefs(context).edit().putString(KEY_USE_ROOTED_MODE_LED, value).commit();
	}
}
