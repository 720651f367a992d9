/*
 * Checks SmartSeekBar touch handling on bars laid out to fixed sizes: the position follows the
 * finger along x, or along y on a tall bar, between the knob ends, clamps to 0 and 1, is reported
 * only when it changes, and runs backwards with reverseDirection set. A release is consumed only
 * when an OnClickedOutListener is set. Reported values and clicked-out views go into mCalls in
 * call order.
 */
package ch.garmevio.common.components;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 200 x 40 bar's knob runs from x 20 to x 180. */
@RunWith(RobolectricTestRunner.class)
public class SmartSeekBarTest {

    private final List<Object> mCalls = new ArrayList<Object>();

    private SmartSeekBar bar(boolean reverse, int w, int h) {
        SmartSeekBar bar = new SmartSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.reverseDirection, String.valueOf(reverse)).build());
        // Laying out gives the bar the size it maps touches against; without it the width and
        // height are zero.
        bar.layout(0, 0, w, h);
        bar.setOnSmartSeekBarChangeListener(new SmartSeekBar.OnSmartSeekBarChangeListener() {
            public void onChange(double value) { mCalls.add(value); }
        });
        return bar;
    }

    private static boolean touch(View v, int action, float x, float y) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void knobFollowsTheFingerWithinTheEnds() {
        SmartSeekBar bar = bar(false, 200, 40);
        // Down at x 100 on the 20 to 180 track gives (100 - 20) / 160 = 0.5.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 100, 20));
        // (60 - 20) / 160 = 0.25; on a wide bar y plays no part, so y 5 changes nothing.
        assertTrue(touch(bar, MotionEvent.ACTION_MOVE, 60, 5));
        assertEquals(0.25, bar.getPosition(), 1e-9);
        // x 500 is past the end and clamps to 1.0; x -50 below clamps to 0.0.
        touch(bar, MotionEvent.ACTION_MOVE, 500, 20);
        touch(bar, MotionEvent.ACTION_MOVE, 190, 20); // still 1: not reported again
        touch(bar, MotionEvent.ACTION_MOVE, -50, 20);
        assertEquals("[0.5, 0.25, 1.0, 0.0]", mCalls.toString());
    }

    @Test
    public void reversedAndVerticalBars() {
        // Reversed, x 60 gives 1 - 0.25 = 0.75.
        touch(bar(true, 200, 40), MotionEvent.ACTION_DOWN, 60, 20);
        // On a 40 x 200 bar y 60 gives (60 - 20) / 160 = 0.25, and x plays no part.
        touch(bar(false, 40, 200), MotionEvent.ACTION_DOWN, 5, 60); // y counts
        assertEquals("[0.75, 0.25]", mCalls.toString());
    }

    @Test
    public void releaseIsConsumedOnlyWithAClickedOutListener() {
        SmartSeekBar bar = bar(false, 200, 40);
        // Without a clicked-out listener a release is left to other handlers.
        assertFalse(touch(bar, MotionEvent.ACTION_UP, 100, 20));
        bar.setOnClickedOutListener(new SmartSeekBar.OnClickedOutListener() {
            public void onClickedOut(View seekBar) { mCalls.add(seekBar); }
        });
        // Cancel counts as a release and reports the bar itself to the listener.
        assertTrue(touch(bar, MotionEvent.ACTION_CANCEL, 100, 20));
        assertSame(bar, mCalls.get(0));
    }
}
