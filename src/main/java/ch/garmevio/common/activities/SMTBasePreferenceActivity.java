package ch.garmevio.common.activities;

import android.preference.PreferenceActivity;

/**
 * The base of the settings screens.
 */
public abstract class SMTBasePreferenceActivity extends PreferenceActivity {
}
