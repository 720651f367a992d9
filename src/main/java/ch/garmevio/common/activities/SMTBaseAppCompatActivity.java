package ch.garmevio.common.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the screens with an AppCompat action bar.
 */
public abstract class SMTBaseAppCompatActivity extends AppCompatActivity {
}
