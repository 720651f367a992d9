package ch.garmevio.common.reviewpopup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ch.garmevio.common.app.GarmevioApp;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Decides when the review popup button appears. State, last show time and launch count are kept in
 * SharedPreferences, and each setter writes through with commit().
 */
public enum ReviewPopupManager {
	INSTANCE;
	
	private int mState;
	private long mLastShow;//in ms
	private int mLaunches;
			
	/**
	 * Runs once, on first use of INSTANCE. With no stored show time, now is stored, so WAIT_PERIOD
	 * counts from the first launch.
	 */
	private ReviewPopupManager(){
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mState = preferences.getInt(KEY_STATE, STATE_WAITING);
		mLastShow = preferences.getLong(KEY_LAST_SHOW, 0);
		if(mLastShow == 0) setLastShow(System.currentTimeMillis());
		mLaunches = preferences.getInt(KEY_LAUNCHES, 0);
	}
	
	private void setState(int state){
		mState = state;
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt(KEY_STATE, state).commit();
	}
	
	private void setLastShow(long lastShow){
		mLastShow = lastShow;
	
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong(KEY_LAST_SHOW, lastShow).commit();
	}
	
	private void setLaunches(int launches){
		mLaunches = launches;
	
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt(KEY_LAUNCHES, launches).commit();
	}
	
	private void removeButtonFromParent(){
		if(mButton != null){
			ViewParent parent = mButton.getParent();
			if(parent instanceof ViewGroup) ((ViewGroup)parent).removeView(mButton);
		}
	}
	
	private ReviewPopupButton mButton;
	/**
	 * Opening the popup removes the button and goes back to waiting, with launches reset to 0 and
	 * the show time set to now.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), ReviewPopupActivity.class);
			v.getContext().startActivity(intent);
			removeButtonFromParent();
			remindLater();
		}
	};
	
	//API
	
	public boolean isTimeToShow() {
		// Every call counts as one launch, so this should be called once per app launch.
		setLaunches(mLaunches+1);
		
		// "special magic for xmass time"
		Calendar calendar = GregorianCalendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// The December window (REVIEW_ATTACK_MONTH, days REVIEW_ATTACK_DAY_RANGE_1 to
		// REVIEW_ATTACK_DAY_RANGE_2) is checked before the state and can override STATE_NEVER. It
		// fires at most once per year because the year is stored.
		if(year != getLastReviewAttackYear()){
			int month = calendar.get(Calendar.MONTH); // jan - 0, dec - 11
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if(month == REVIEW_ATTACK_MONTH && day >= REVIEW_ATTACK_DAY_RANGE_1 && day <= REVIEW_ATTACK_DAY_RANGE_2){
				if((System.currentTimeMillis() - getLastNeverClickTime()) > MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK){
					setState(STATE_ACTIVE);
					setLastReviewAttackYear(year);
					return true;
				}
			}
		}
		
		// ACTIVE lasts until a button resets it. WAITING needs both conditions, e.g. 10 launches
		// and more than 14 days (1,209,600,000 ms) since the last show.
		switch (mState) {
		case STATE_ACTIVE:
			return true;
		case STATE_NEVER:
			return false;
		case STATE_WAITING:
			boolean wait_launches_passed = mLaunches >= WAIT_LAUNCHES;
			boolean wait_period_passed = System.currentTimeMillis() - mLastShow > WAIT_PERIOD;
			if(wait_launches_passed && wait_period_passed){
				setState(STATE_ACTIVE);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One shared button per screen, made again for a new one. A View can have only one parent, so
	 * it is detached here and the caller can add it to a new layout.
	 */
	public ReviewPopupButton getButton(Context context){
		if(mButton == null || mButton.getContext() != context) {
			mButton = new ReviewPopupButton(context);
			mButton.setOnClickListener(mButtonClickListener);
		}
		removeButtonFromParent();
		return mButton;
	}
	
	private void remindLater(){
		setLastShow(System.currentTimeMillis()); 
		setLaunches(0);
		setState(STATE_WAITING);
	}
	
	public void neverAskMore(){
		// This time lets the December window wait
		// MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK before asking again.
		setLastNeverClickTime(System.currentTimeMillis()); 
		setState(STATE_NEVER);
	}
	
	// CONSTANTS

	final static String PREFERENCES_NAME = "REVIEW_POPUP_MANAGER_PREFERENCES";
	final static String KEY_STATE = "KEY_STATE";
	final static String KEY_LAUNCHES = "KEY_LAUNCHES";
	final static String KEY_LAST_SHOW = "KEY_LAST_SHOW";
	final static String KEY_LAST_REVIEW_ATTACK_YEAR = "KEY_LAST_REVIEW_ATTACK_YEAR";
	final static String KEY_LAST_NEVER_CLICK_TIME = "KEY_LAST_NEVER_CLICK_TIME";
	
	final static int STATE_WAITING = 1;// waits for {WAIT_LAUNCHES} launches and a {WAIT_PERIOD}-big period, then activates review 
	final static int STATE_ACTIVE = 2; // review shows on every launch of application - unless one presses something. ("Remind me later") or ("Never ask you more" ) etc 
	final static int STATE_NEVER = 3;  // review will never show - except in the review attack range once {MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK} has passed since lastNeverClickTime 
	
	final static int WAIT_LAUNCHES = 10;// this many launches of application are needed before review dialog is activated 
	final static long WAIT_PERIOD = 14*24*60*60*1000L; // minimal time since last show before review dialog is activated 
	/**
	 * The final L makes the last multiply long; 2,592,000,000 ms would not fit in an int.
	 */
	final static long MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK = 30*24*60*60*1000L; // 30 days
	
	final static int REVIEW_ATTACK_MONTH = 11; // December(0-jan,...,11-dec)
	final static int REVIEW_ATTACK_DAY_RANGE_1 = 10; // first day of the range
	final static int REVIEW_ATTACK_DAY_RANGE_2 = 17; // last day of the range
	
	// "special magic for xmass time"
	private int getLastReviewAttackYear(){
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// 0 means no window has fired yet, so the first matching year always qualifies.
		return preferences.getInt(KEY_LAST_REVIEW_ATTACK_YEAR, 0);
	}
	private void setLastReviewAttackYear(int year){
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt(KEY_LAST_REVIEW_ATTACK_YEAR, year).commit();
	}
	
	private long getLastNeverClickTime(){
		long default_time=0;
		try {
			// Before any "never" click, the delay counts from install. If package info cannot be
			// read, 0 is used and the delay counts as passed.
			default_time = GarmevioApp.getAppContext().getPackageManager().getPackageInfo(GarmevioApp.getAppContext().getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {}
		
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return  preferences.getLong(KEY_LAST_NEVER_CLICK_TIME, default_time);
	}
	private void setLastNeverClickTime(long time){
		SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong(KEY_LAST_NEVER_CLICK_TIME, time).commit();
	}
}
