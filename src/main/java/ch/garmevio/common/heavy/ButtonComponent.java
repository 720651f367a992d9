package ch.garmevio.common.heavy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the round buttons: draws the button face in the square mVisibleRect and keeps
 * mPressed while a finger holds the button. A disabled button does not react to touches.
 */
public class ButtonComponent extends View {

    private static final int COLOR_FACE = 0xFF404040;
    private static final int COLOR_FACE_PRESSED = 0xFF808080;

    /** The square the button draws in, centred in the view. */
    protected Rect mVisibleRect = new Rect();
    protected Paint mPaint;
    /** True from a down inside the button until the finger leaves it, lifts or is cancelled. */
    protected boolean mPressed;
    protected OnButtonStateChangedListener mListener;

    public ButtonComponent(Context context) {
        this(context, null);
    }

    public ButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setOnButtonStateChangedListener(OnButtonStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mVisibleRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDraw(canvas, 255);
    }

    /**
     * Draws the round face with the given alpha (0..255).
     */
    protected void onDraw(Canvas canvas, int alpha) {
        Paint paint = new Paint(mPaint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mPressed ? COLOR_FACE_PRESSED : COLOR_FACE);
        paint.setAlpha(alpha);
        canvas.drawCircle(mVisibleRect.exactCenterX(), mVisibleRect.exactCenterY(), mVisibleRect.width() / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, mVisibleRect.width() / 50f));
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(mVisibleRect.exactCenterX(), mVisibleRect.exactCenterY(),
                mVisibleRect.width() / 2f - paint.getStrokeWidth(), paint);
    }

    /**
     * A disabled button swallows touches without handing them to onTouchEvent, since the
     * subclasses' own clicks do not look at isEnabled().
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (mPressed) {
                mPressed = false;
                invalidate();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressed = mVisibleRect.contains((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Told when the button's state changes (LED on, locked, screen light asked for, colour picked).
     */
    public interface OnButtonStateChangedListener {
        void onButtonStateChanged(boolean state);
    }
}
