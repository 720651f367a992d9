/*
 * Tests ReviewPopupManager, a singleton enum whose fields survive from test to test. Each test
 * therefore resets mState, mLaunches, mLastShow and mButton by reflection through given, and reads
 * the state back the same way. isTimeToShow turns waiting into active once both a launch count and
 * elapsed time are met. The never state reopens only in a December window, once per year. The
 * popup's buttons finish the activity and set the state.
 */
package ch.garmevio.common.reviewpopup;

import static ch.garmevio.common.reviewpopup.ReviewPopupManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import ch.garmevio.common.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReviewPopupTest {

    /**
     * Milliseconds in one day, used to place mLastShow and the never-click time some days back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final ReviewPopupManager mManager = ReviewPopupManager.INSTANCE;
    private final Calendar mNow = Calendar.getInstance();
    private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences(PREFERENCES_NAME, 0);

    /** The enum outlives each test's app: set its state; the December window used this year. */
    private void given(int state, int launches, long lastShow) {
        // Setting mButton to null keeps a button built in an earlier test's activity from carrying
        // over.
        ReflectionHelpers.setField(mManager, "mState", state);
        ReflectionHelpers.setField(mManager, "mLaunches", launches);
        ReflectionHelpers.setField(mManager, "mLastShow", lastShow);
        ReflectionHelpers.setField(mManager, "mButton", null);
        // Storing the current year marks this year's December window as used, so the calendar
        // cannot change the other tests' results.
        mPrefs.edit().putInt(KEY_LAST_REVIEW_ATTACK_YEAR, mNow.get(Calendar.YEAR)).commit();
    }

    private int state() {
        return ReflectionHelpers.<Integer>getField(mManager, "mState");
    }

    @Test
    public void waitsForTenLaunchesAndTwoWeeksThenStaysActive() {
        given(STATE_WAITING, 8, System.currentTimeMillis() - 15 * DAY);
        // From 8 launches the first call is false and the second true, which fits a ten-launch
        // threshold if each call counts a launch. Once active, later calls stay true.
        assertFalse(mManager.isTimeToShow());
        assertTrue(mManager.isTimeToShow());
        assertTrue(mManager.isTimeToShow());
        // 50 launches do not make up for 13 days, short of the two weeks.
        given(STATE_WAITING, 50, System.currentTimeMillis() - 13 * DAY);
        assertFalse(mManager.isTimeToShow());
    }

    @Test
    public void neverStaysSilentExceptInTheDecemberWindowOncePerYear() {
        given(STATE_NEVER, 50, 1);
        assertFalse(mManager.isTimeToShow());

        // Clearing the year and moving the last never click 31 days back leaves only the date
        // deciding. The expectation is computed from the real date: December 10 to 17 inclusive.
        // When the popup shows, the current year is stored so the window is not used again.
        mPrefs.edit().putInt(KEY_LAST_REVIEW_ATTACK_YEAR, 0)
                .putLong(KEY_LAST_NEVER_CLICK_TIME, System.currentTimeMillis() - 31 * DAY).commit();
        int day = mNow.get(Calendar.DAY_OF_MONTH);
        boolean inWindow = mNow.get(Calendar.MONTH) == Calendar.DECEMBER && day >= 10 && day <= 17;
        assertEquals(inWindow, mManager.isTimeToShow());
        assertEquals(inWindow ? mNow.get(Calendar.YEAR) : 0, mPrefs.getInt(KEY_LAST_REVIEW_ATTACK_YEAR, 0));

        // a "never" click less than 30 days ago keeps the window shut
        mManager.neverAskMore();
        mPrefs.edit().putInt(KEY_LAST_REVIEW_ATTACK_YEAR, 0).commit();
        assertFalse(mManager.isTimeToShow());
    }

    @Test
    public void theButtonOpensThePopupAndWaitsAgain() {
        // Clicking the button starts the popup and detaches the button from its parent. The
        // manager goes back to waiting with the stored launch count reset to 0.
        given(STATE_ACTIVE, 12, 1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReviewPopupButton button = mManager.getButton(home);
        assertEquals("Rate this app", button.getText().toString());
        new FrameLayout(home).addView(button);
        button.performClick();
        assertEquals(ReviewPopupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(button.getParent());
        assertEquals(STATE_WAITING, state());
        assertEquals(0, mPrefs.getInt(KEY_LAUNCHES, -1));
        // the next screen gets a button of its own
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, mManager.getButton(next).getContext());
    }

    private ReviewPopupActivity click(int id) {
        // Every click starts from the active state, so each assertion reflects only that button.
        // Idling the main looper runs posted work before the assertions.
        given(STATE_ACTIVE, 0, 1);
        ReviewPopupActivity popup = Robolectric.buildActivity(ReviewPopupActivity.class).setup().get();
        popup.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void popupButtons() {
        assertTrue(click(R.id.mRemindLaterBuuton).isFinishing());
        assertEquals(STATE_ACTIVE, state());

        assertTrue(click(R.id.mNeverAskButton).isFinishing());
        assertEquals(STATE_NEVER, state());

        // The review button opens a market link and, like never, leaves the never state. The
        // problem button shows a dialog and also sets never.
        Intent review = shadowOf(click(R.id.mLeaveReviewButton)).getNextStartedActivity();
        assertTrue(review.getDataString().startsWith("market://details?id="));
        assertEquals(STATE_NEVER, state());

        click(R.id.mProblemButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(STATE_NEVER, state());
    }
}
