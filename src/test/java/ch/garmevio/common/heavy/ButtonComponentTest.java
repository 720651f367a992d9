/*
 * Exercises the touch handling shared by ButtonComponent subclasses through two of them. LedButton
 * has a clickable square in the middle of a wider view. ColorPicker takes the color under a spot
 * offset from the finger. Both report to one listener that appends to mCalls, so each test asserts
 * the callback sequence as a string. The picker is laid out and wired on its first touch.
 */
package ch.garmevio.common.heavy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.ledflashlight.core.components.LedButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ButtonComponent through LedButton and ColorPicker. The picker reads the decoded color_picker PNG
 * (3 x 3 blocks: red green blue / yellow cyan magenta / white orange black); a 400 px picker shows
 * it in 40..360, blocks of 106.7 px.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonComponentTest {

    /**
     * Field initializers run once per test, so every test starts with an empty mCalls and
     * unlaid-out views.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ColorPicker mPicker = new ColorPicker(mActivity);
    private final List<String> mCalls = new ArrayList<String>();
    private final LedButton mButton = new LedButton(mActivity);
    private final ButtonComponent.OnButtonStateChangedListener mListener = new ButtonComponent.OnButtonStateChangedListener() {
        public void onButtonStateChanged(boolean state) { mCalls.add("changed " + state); }
    };

    /** A 100 x 60 LedButton: the button is the square x 20..80. */
    private void press(int action, float x) {
        // Layout and listener are reapplied before every event with the same values. Events go at
        // y 30, the vertical middle of the 60 px view.
        mButton.layout(0, 0, 100, 60);
        mButton.setOnButtonStateChangedListener(mListener);
        mButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 30, 0));
    }

    @Test
    public void onlyAReleaseInsideTheSquareClicks() {
        // Leaving the square at x 10 mid-press does not cancel: the release at 70 lies inside
        // 20..80 and gives the only change. The second press ends at 90, outside, and adds
        // nothing.
        press(MotionEvent.ACTION_DOWN, 50);
        press(MotionEvent.ACTION_MOVE, 10);
        press(MotionEvent.ACTION_UP, 70);
        press(MotionEvent.ACTION_DOWN, 50);
        press(MotionEvent.ACTION_UP, 90);
        assertEquals("[changed true]", mCalls.toString());
    }

    /** Touches with the finger 0.8 cm right of and 0.3 cm below the spot (x, y). */
    private void touch(int action, float x, float y) {
        // Width is 0 until the first layout, so the 400 x 400 layout and the listeners are set up
        // exactly once per test.
        if (mPicker.getWidth() == 0) {
            mPicker.layout(0, 0, 400, 400);
            mPicker.setOnButtonStateChangedListener(mListener);
            mPicker.setOnClickedOutListener(new ColorPicker.OnClickedOutListener() {
                public void onClickedOut() { mCalls.add("out"); }
            });
            mPicker.setLockedClickListener(new View.OnClickListener() {
                public void onClick(View v) { mCalls.add("locked click"); }
            });
        }
        // Centimetres to pixels: divided by 2.54 gives inches, times dpi gives pixels. At 160 dpi,
        // 0.8 cm is about 50.4 px and 0.3 cm about 18.9 px.
        DisplayMetrics m = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(m);
        // The picker must consume every event, including touches outside the colors.
        assertTrue(mPicker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                x + 0.8f / 2.54f * m.xdpi, y + 0.3f / 2.54f * m.ydpi, 0)));
    }

    @Test
    public void touchPicksTheColourBesideTheFinger() {
        // 93 lies in the first block (40..146.7) on both axes, so the color is red. 200 falls in
        // the middle block (146.7..253.3), so it is green.
        touch(MotionEvent.ACTION_DOWN, 93, 93);
        assertEquals(Color.RED, mPicker.getColor());
        touch(MotionEvent.ACTION_MOVE, 200, 93);
        assertEquals(Color.GREEN, mPicker.getColor());
        touch(MotionEvent.ACTION_UP, 200, 93);
        // The three events leave two false state changes followed by one clicked-out call.
        assertEquals("[changed false, changed false, out]", mCalls.toString());
        // 200 is the middle of both the 400 px view and the 40..360 color area, so the fraction is
        // 0.5 either way.
        assertEquals(0.5f, mPicker.getSelectorPosition().x, 0.01f);
        // A touch at 5 misses the color area (below 40) and leaves the last color unchanged.
        touch(MotionEvent.ACTION_DOWN, 5, 5); // outside the colours
        assertEquals(Color.GREEN, mPicker.getColor());
    }

    @Test
    public void aHiddenSelectorStaysHiddenWhenTheButtonFaceIsToggled() {
        mPicker.layout(0, 0, 400, 400);
        mPicker.setSelectorPosition(new PointF(0.5f, 0.5f));
        mPicker.setSelectorPosition(null);
        mPicker.setDrawButtonComponent(false);
        // Clearing the selector with null leaves x at -1, and toggling the button face does not
        // restore it.
        assertEquals(-1f, mPicker.getSelectorPosition().x, 0f);
    }

    @Test
    public void lighterColourTurnsDarkColoursBright() {
        mPicker.setForceLighterColor(true);
        // 307 lies in the last block (253.3..360) on both axes, so the bottom-right black comes
        // back as white.
        touch(MotionEvent.ACTION_DOWN, 307, 307);
        assertEquals(Color.WHITE, mPicker.getColor()); // black
        touch(MotionEvent.ACTION_MOVE, 200, 307);
        assertEquals(Color.rgb(255, 128, 0), mPicker.getColor()); // orange has a full channel
    }

    @Test
    public void lockedPickerOnlyReportsAClickOnRelease() {
        // A locked picker never sets a color (it stays 0) and sends no state changes; only the
        // locked click listener fires.
        mPicker.setLocked(true);
        touch(MotionEvent.ACTION_DOWN, 200, 93);
        touch(MotionEvent.ACTION_UP, 200, 93);
        assertEquals(0, mPicker.getColor());
        assertEquals("[locked click]", mCalls.toString());
    }
}
