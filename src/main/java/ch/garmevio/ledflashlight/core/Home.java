/*
 * Runs the flashlight's home screen. onCreate and onConfigurationChanged both inflate the layout
 * and then call findViews, setListeners and showState in that order, because the listeners and the
 * state need the views just found. The lock, the colour and the screen-light flag live in fields
 * so they outlive a rebuilt layout, while the LED state is read back from the old button before
 * the rebuild. LED clicks go through LedTask to LedLightManager off the main thread, and its
 * result picks which subclass hook runs.
 */
package ch.garmevio.ledflashlight.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.common.activities.SMTBaseActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.dialogs.GarmevioMenu;
import ch.garmevio.common.heavy.ButtonComponent;
import ch.garmevio.common.heavy.ColorPicker;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.reviewpopup.ReviewPopupManager;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.common.tools._DebugCommon;
import ch.garmevio.ledflashlight.core.components.LedButton;
import ch.garmevio.ledflashlight.core.components.LockerButton;
import ch.garmevio.ledflashlight.core.components.ScreenLightButton;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;
import ch.garmevio.ledflashlight.core.tools._Debug;

import java.util.Arrays;

/**
 * The main screen: the LED button, the lock, the screen light with its colour, the battery, the
 * menu. The ads classes extend it through the hooks findViews(), setListeners(), onSuccessLedOn(),
 * onLedOff(), onScreenLightOn() and onScreenLightOff().
 */
public abstract class Home extends SMTBaseActivity {

	private LedButton mLedButton;
	private LockerButton mLockerButton;
	private ScreenLightButton mScreenLightButton;
	private ColorPicker mColorPicker;
	private View mMenuButton;
	private ViewGroup mReviewPopupButtonPlace;
	private LinearLayout mCameraPreview;
	private View mScreenLight;

	/** Kept here, since the views are built again on a configuration change. */
	private boolean mLocked;
	/**
	 * The chosen screen-light colour, white until the picker changes it; showState pushes it into
	 * the new button, picker and light view.
	 */
	private int mColor = Color.WHITE;
	private boolean mScreenLightOn;
	/**
	 * Non-null while a review button belongs on the screen; showState asks ReviewPopupManager for
	 * a button each time the layout is built.
	 */
	private View mReviewPopupButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		// Decided before findViews and showState, which read this field to place the button.
		if (_DebugCommon.ALWAYS_SHOW_REVIEW_POPUP_BUTTON || ReviewPopupManager.INSTANCE.isTimeToShow()) {
			mReviewPopupButton = ReviewPopupManager.INSTANCE.getButton(this);
		}
		// Subclasses override these two hooks, so their views and listeners are set up at the same
		// point on every rebuild.
		findViews();
		setListeners();
		showState(false);

		// LedLightManager posts this on the main thread after its auto-off timer has already
		// switched the LED off, so only the button and the hook still need updating.
		LedLightManager.getInstance(this).setAutoOffListener(new Runnable() {
			@Override
			public void run() {
				mLedButton.setLedOnSilent(false);
				onLedOff();
			}
		});

		Intent intent = getIntent();
		// Lights at start only on a device with a physical LED, when the settings ask for it or
		// the widget started this screen.
		if (!DeviceDetector.hasNoPhysicalLed()
				&& (Settings.getLightOnStartup(this) || intent.getBooleanExtra("StartedByWidget", false))) {
			mLedButton.setLedOn(true);
		}
		// A widget start can carry this extra, which shows a warning about the model.
		if (intent.getBooleanExtra("WidgetTurnsLight_ModelWarning", false)) {
			Tools.messageBox(this, getString(R.string.widget_turns_light_warning));
		}
		// Debug flags in either project show an alert, so such a build is noticed.
		if (_Debug.hasDebugFlags() || _DebugCommon.hasDebugFlags()) {
			_DebugCommon.showDebugAlert(this);
		}
	}

	/**
	 * Sets the layout again for the new configuration and carries the state over to its views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Read from the old views before setContentView replaces them.
		boolean ledOn = mLedButton.getLedOn();
		PointF selector = mColorPicker.getSelectorPosition();
		// A review button that was clicked has left its place and is not shown again.
		if (mReviewPopupButton != null && mReviewPopupButton.getParent() == null) {
			mReviewPopupButton = null;
		}

		setContentView(R.layout.home);
		findViews();
		setListeners();
		showState(ledOn);
		// A negative x is not restored, and the picker keeps what showState set from mColor.
		if (selector.x >= 0) {
			mColorPicker.setSelectorPosition(selector);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Applied on every resume, so a change made on the settings screen takes effect on return.
		switch (Settings.getScreenOrientation(this)) {
		case Settings.SCREEN_ORIENTATION_FORCE_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Settings.SCREEN_ORIENTATION_FORCE_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}

		// Done on each resume; the manager skips opening for modes in its NO_OPEN_AHEAD set and
		// only logs a failure.
		LedLightManager.getInstance(this).openCameraAsync();
	}

	/**
	 * Leaving the screen for good turns the LED off and frees the camera, off the main thread.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// A pause without finishing, such as another screen on top, leaves the LED lit and the
		// camera held. The PLEASE_DETECT mode is not used when turning off, since the manager
		// turns off the way it lit.
		if (isFinishing()) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					LedLightManager manager = LedLightManager.getInstance(Home.this);
					manager.setLedLightState(false, DeviceDetector.SpecialMode.PLEASE_DETECT, 1, null);
					manager.release();
					return null;
				}
			}.execute();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the screen light and only leaves the screen when it is already off.
		if (mScreenLightOn) {
			setScreenLight(false);
		} else {
			super.onBackPressed();
		}
	}

	protected void findViews() {
		mLedButton = (LedButton) findViewById(R.id.mLedButton);
		mLockerButton = (LockerButton) findViewById(R.id.mLockerButton);
		mScreenLightButton = (ScreenLightButton) findViewById(R.id.mScreenLightButton);
		mColorPicker = (ColorPicker) findViewById(R.id.mColorPicker);
		mMenuButton = findViewById(R.id.mMenuButton);
		mReviewPopupButtonPlace = (ViewGroup) findViewById(R.id.mReviewPopupButtonPlace);
		mCameraPreview = (LinearLayout) findViewById(R.id.mCameraPreview);
		mScreenLight = findViewById(R.id.mScreenLight);
	}

	/**
	 * Each call attaches listeners to the views that the preceding findViews call just found.
	 */
	protected void setListeners() {
		mLedButton.setOnButtonStateChangedListener(new ButtonComponent.OnButtonStateChangedListener() {
			@Override
			public void onButtonStateChanged(boolean on) {
				if (Settings.getEnableSound(Home.this)) {
					((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
				}
				// A new task per click, so the switching and the camera work stay off the main
				// thread.
				new LedTask().execute(on);
			}
		});

		mLockerButton.setOnButtonStateChangedListener(new ButtonComponent.OnButtonStateChangedListener() {
			@Override
			public void onButtonStateChanged(boolean locked) {
				// Kept in the field so showState can restore the lock after a rebuild; locking
				// disables the LED button, the screen-light button and the picker.
				mLocked = locked;
				mLedButton.setEnabled(!locked);
				mScreenLightButton.setEnabled(!locked);
				mColorPicker.setEnabled(!locked);
			}
		});

		mScreenLightButton.setOnButtonStateChangedListener(new ButtonComponent.OnButtonStateChangedListener() {
			@Override
			public void onButtonStateChanged(boolean state) {
				// Any state change turns the light on; tapping the full-screen light view is what
				// turns it off.
				setScreenLight(true);
			}
		});

		mScreenLight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setScreenLight(false);
			}
		});

		mColorPicker.setOnButtonStateChangedListener(new ButtonComponent.OnButtonStateChangedListener() {
			@Override
			public void onButtonStateChanged(boolean state) {
				// setScreenLight takes its colour from the screen-light button, so the picker's
				// colour has to reach that button.
				mColor = mColorPicker.getColor();
				mScreenLightButton.setColor(mColor);
			}
		});

		mColorPicker.setLockedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the locked picker leads to the pro purchase only where the app store
				// allows it.
				if (GarmevioApp.getAppContext().getAppStore().allowColorPickerUnlockClickingIt()) {
					openGetPro();
				}
			}
		});

		mMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	/**
	 * Puts the state kept by this screen into freshly found views.
	 */
	private void showState(boolean ledOn) {
		// ledOn is false at create and the old button's state after a rebuild.
		mLedButton.setLedOnSilent(ledOn);
		mLedButton.setHalfVisibleMode(DeviceDetector.hasNoPhysicalLed());
		mLockerButton.setState(mLocked ? LockerButton.STATE_LOCKED : LockerButton.STATE_UNLOCKED);
		mScreenLightButton.setColor(mColor);
		mColorPicker.setColor(mColor);
		mColorPicker.setForceLighterColor(true);
		// The picker stays locked in the free version.
		mColorPicker.setLocked(!GarmevioApp.isPro());
		mScreenLight.setBackgroundColor(mColor);
		mScreenLight.setVisibility(mScreenLightOn ? View.VISIBLE : View.GONE);
		if (mReviewPopupButton != null) {
			// A fresh button from the manager goes into the new layout's placeholder.
			mReviewPopupButtonPlace.addView(ReviewPopupManager.INSTANCE.getButton(this));
		}
		// Must be set again after a rebuild, since the PREVIEW modes add their SurfaceView to this
		// layout and the old one has gone.
		LedLightManager.getInstance(this).setPreviewLayout(mCameraPreview);
	}

	/**
	 * The screen light fills the screen with the colour of the screen-light button at full
	 * brightness.
	 */
	private void setScreenLight(boolean on) {
		mScreenLightOn = on;
		// Uses the button's colour, which the picker listener keeps equal to mColor.
		mScreenLight.setBackgroundColor(mScreenLightButton.getColor());
		mScreenLight.setVisibility(on ? View.VISIBLE : View.GONE);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full brightness while lit; BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system.
		lp.screenBrightness = on ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
				: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);

		if (on) {
			onScreenLightOn();
		} else {
			onScreenLightOff();
		}
	}

	private void showMenu() {
		GarmevioMenu menu = new GarmevioMenu();
		menu.setBackgroundColor(0xFF202020);
		menu.setTextColor(Color.WHITE);
		menu.setItems(Arrays.asList(
				new GarmevioMenu.Item(null, getString(R.string.home_menu_settings), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Home.this, Settings.class));
					}
				}),
				new GarmevioMenu.Item(null, getString(R.string.home_menu_about), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Home.this, AboutBox.class).putExtra("Tab", AboutBox.TAB_ABOUT));
					}
				}),
				new GarmevioMenu.Item(null, getString(R.string.home_menu_get_pro), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGetPro();
					}
				}, !GarmevioApp.isPro() && !GarmevioApp.getAppContext().getAppStore().hideBuyPro(), true)));
		menu.show(getFragmentManager(), "GarmevioMenu");
	}

	private void openGetPro() {
		GarmevioApp app = GarmevioApp.getAppContext();
		// Buys in the app when in-app billing is supported, otherwise opens an app link built from
		// this app's number.
		if (app.isIabSupported()) {
			startActivity(new Intent(this, app.getBillingActivity()));
		} else {
			AppLinks.openAppLink(this, AppLinks.getAppLink(app.getThisApp(), 2));
		}
	}

	/** The LED lit after a click or at start. */
	protected void onSuccessLedOn() {
	}

	/** The LED went off, by a click or by the auto-off timer. */
	protected void onLedOff() {
	}

	protected void onScreenLightOn() {
	}

	protected void onScreenLightOff() {
	}

	/**
	 * Switches the LED off the main thread. On failure the button goes back and a message tells
	 * it.
	 */
	private class LedTask extends AsyncTask<Boolean, Void, Boolean> {
		/**
		 * Saved in the background step so onPostExecute knows what was asked.
		 */
		private boolean mOn;

		@Override
		protected Boolean doInBackground(Boolean... on) {
			mOn = on[0];
			return LedLightManager.getInstance(Home.this)
					.setLedLightState(mOn, DeviceDetector.SpecialMode.PLEASE_DETECT, 1, null);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// On failure the button silently goes back to the opposite of the request; for
			// example, asking for on on a NO_PHYSICAL_LED device returns false, so the button
			// shows off and the toast appears.
			if (!ok) {
				mLedButton.setLedOnSilent(!mOn);
				Tools.messageToastLong(getString(R.string.home_led_failed));
			} else if (mOn) {
				onSuccessLedOn();
			} else {
				onLedOff();
			}
		}
	}
}
