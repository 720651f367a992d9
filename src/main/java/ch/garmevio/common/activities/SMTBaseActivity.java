package ch.garmevio.common.activities;

import android.app.Activity;

/**
 * The base of the plain screens.
 */
public abstract class SMTBaseActivity extends Activity {
}
