/*
 * Draws a rounded slider track whose value runs from 0 to 1, with a ring-shaped knob, a ring at
 * each end, and optional drawables at the two ends. onSizeChanged picks the orientation from the
 * longer side and computes the radius, the stroke width and the squares for the end drawables.
 * onDraw turns values into pixel centres through valueToPosition, and onTouchEvent turns touch
 * coordinates back into values through positionToValue, then passes them to setPosition, which
 * clamps the value, redraws and notifies the change listener. The reverse-direction flag flips
 * both mappings and swaps the two drawable squares.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.R;
import ch.garmevio.common.tools.Tools;

public class SmartSeekBar extends View {
	
	/**
	 * Set by onSizeChanged: a square view (w == h) counts as VERTICAL.
	 */
	private static final int VERTICAL = 1;
	private static final int HORIZONTAL = 0;
	
	//colors
	private final static int DEFAULT_COLOR_BACKGROUND = 0x40000000;
	private final static int DEFAULT_COLOR_KNOB = 0xFFFFFFFF;
	private final static int DEFAULT_COLOR_ENDING = 0x80000000;
	/**
	 * Fixed value range that every mapping clamps to; getMin and getMax just return these.
	 */
	private static final double MIN = 0;
	private static final double MAX = 1;
	
	private OnSmartSeekBarChangeListener mListener;
	private OnClickedOutListener mOnClickedOutListener;

	/**
	 * One shared brush for every shape, so each drawing step in onDraw resets its colour and style
	 * first.
	 */
	private Paint mPaint;	
	
	private Drawable mMinDrawable;
	private Drawable mMaxDrawable;
	protected int mBackgroundColor;
	private int mKnobColor;
	private int mEndingColor;

	private RectF mVisibleRect;
	private Rect mMinDrawableRect;
	private Rect mMaxDrawableRect;

	/**
	 * When true, value 0 sits at the right or bottom end instead of the left or top.
	 */
	private boolean mReverseDirection;
	/**
	 * Half the short side, used as the corner radius, the ring radius and the inset of the knob's
	 * travel from each end.
	 */
	private float mRadius;
	private double mValue;
	private float mCircleStrokeWidthPx;
	private int mOrientation;


	public SmartSeekBar(Context context) {
		 this(context, null);
	}
	
	public SmartSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		// defStyle is passed as the default style attribute, so a theme can supply these values.
		TypedArray tAttrs = context.obtainStyledAttributes(attrs, R.styleable.SmartSeekBar, defStyle, 0);
		mMinDrawable = tAttrs.getDrawable(R.styleable.SmartSeekBar_minDrawable);
		mMaxDrawable = tAttrs.getDrawable(R.styleable.SmartSeekBar_maxDrawable);
		mReverseDirection = tAttrs.getBoolean(R.styleable.SmartSeekBar_reverseDirection, false);
		mBackgroundColor = tAttrs.getColor(R.styleable.SmartSeekBar_backgroundColor, DEFAULT_COLOR_BACKGROUND);
		mEndingColor = tAttrs.getColor(R.styleable.SmartSeekBar_endingColor, DEFAULT_COLOR_ENDING);
		mKnobColor = tAttrs.getColor(R.styleable.SmartSeekBar_knobColor, DEFAULT_COLOR_KNOB);
		tAttrs.recycle();

		setFocusable(true);
		setFocusableInTouchMode(true);

		// create the paint brush and fill with default values
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mVisibleRect = new RectF();
		mMinDrawableRect = new Rect();
		mMaxDrawableRect = new Rect();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mVisibleRect.set(0, 0, w, h);

		mOrientation = (w > h) ? HORIZONTAL : VERTICAL;
		// This is integer division, so an odd side rounds down: h = 45 gives a radius of 22, not
		// 22.5.
		mRadius = (mOrientation == HORIZONTAL) ? h / 2 : w / 2;
		mCircleStrokeWidthPx = mRadius / 8;

		if (mOrientation == HORIZONTAL) {
			// HORIZONTAL
			// The Drawables square
			double drawableSize = h * 0.65d;
			double padding = (h - drawableSize) / 2;
			mMinDrawableRect.set((int) padding, (int) padding, (int) (drawableSize + padding), (int) (drawableSize + padding));
			mMaxDrawableRect.set(mMinDrawableRect);
			mMaxDrawableRect.offset(w - h, 0);
		} else {
			// VERTICAL
			// The Drawables width
			double drawableSize = w * 0.65d;
			double padding = (w - drawableSize) / 2;
			mMinDrawableRect.set((int) padding, (int) padding, (int) (drawableSize + padding), (int) (drawableSize + padding));
			mMaxDrawableRect.set(mMinDrawableRect);
			mMaxDrawableRect.offset(0, h - w);
		}

		// Swapping the squares keeps each drawable at the end where its value is drawn once
		// valueToPosition flips the direction.
		if (mReverseDirection) {
			Rect temp = mMinDrawableRect;
			mMinDrawableRect = mMaxDrawableRect;
			mMaxDrawableRect = temp;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//Background
		mPaint.setColor(mBackgroundColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(mVisibleRect, mRadius, mRadius, mPaint);

		// Draw ending circles
		mPaint.setColor(mEndingColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleStrokeWidthPx);
		valueToPosition(MIN, position);
		// Subtracting half the stroke width keeps the stroked ring inside the view's bounds.
		canvas.drawCircle(position.x, position.y, mRadius - mCircleStrokeWidthPx / 2, mPaint);
		valueToPosition(MAX, position);
		canvas.drawCircle(position.x, position.y, mRadius - mCircleStrokeWidthPx / 2, mPaint);

		// Draw Drawables
		if(mMinDrawable!=null) {
			mMinDrawable.setBounds(mMinDrawableRect);
			mMinDrawable.draw(canvas);
		}
		if(mMaxDrawable!=null) {
			mMaxDrawable.setBounds(mMaxDrawableRect);
			mMaxDrawable.draw(canvas);
		}

		// Draw slider
		mPaint.setColor(mKnobColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleStrokeWidthPx);

		// The knob is drawn last, so it covers the end rings and drawables.
		valueToPosition(mValue, position);
		canvas.drawCircle(position.x, position.y, mRadius - mCircleStrokeWidthPx / 2, mPaint);
	}

	/**
	 * Scratch point reused by onDraw, so no PointF is allocated on each frame.
	 */
	private PointF position = new PointF();
	private void valueToPosition(double value, PointF out_position) {
		// Example for a horizontal 200x40 view: the radius is 20, so the centre travels from 20 to
		// 180 and the scale is 160. A value of 0.25 maps to x = 60; when reversed, it becomes 0.75
		// and maps to x = 140. The other coordinate always stays at the radius.
		double pos = Tools.clamp(value, MIN, MAX);
        if (mReverseDirection) {
            pos = MIN + (MAX - pos);
        }

		final double posMin = mRadius;
		final double posMax = ((mOrientation == HORIZONTAL) ? mVisibleRect.right : mVisibleRect.bottom) - mRadius;
		final double scale =  (posMax - posMin) / (MAX - MIN);
		pos = posMin + (pos - MIN) * scale;

		out_position.x = (float) ((mOrientation == HORIZONTAL) ? pos : mRadius);
		out_position.y = (float) ((mOrientation == HORIZONTAL) ? mRadius : pos);
	}

	/**
	 * Inverse of valueToPosition: x = 60 in the 200x40 example gives (60 - 20) / 160 = 0.25.
	 * Clamping happens before the reversal, so a touch beyond either end still gives exactly 0 or
	 * 1.
	 */
	private double positionToValue(float x, float y) {
		final float posMin = mRadius;
		final float posMax = ((mOrientation == HORIZONTAL) ? mVisibleRect.right : mVisibleRect.bottom) - mRadius;
		final double scale = (posMax - posMin) / (MAX - MIN);
		float coordinate = (mOrientation == HORIZONTAL) ? x : y;
		double value = MIN + (coordinate - posMin) / scale;

		value = Tools.clamp(value, MIN, MAX);

		if (mReverseDirection) {
            value = MIN + (MAX - value);
        }

		return value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean action = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Both press and drag move the knob straight to the finger. Returning true on the
			// press keeps the later move events coming to this view.
			setPosition(positionToValue(event.getX(), event.getY()));
			action = true;
			break;

		// Returns true only when a clicked-out listener exists to be told.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            if (mOnClickedOutListener != null) {
                mOnClickedOutListener.onClickedOut(this);
                action = true;
            }
            break;
		default:
			// Nothing to do
		}

		return action;
	}

	/**
	 * Also used for programmatic changes. The listener fires only when the clamped value differs
	 * exactly from the stored one, so repeated touches on the same spot stay silent.
	 */
	public void setPosition(double position) {
		position = Tools.clamp(position, MIN, MAX);

		// Update the value only if it is needed
		if (mValue != position) {
			mValue = position;
			invalidate();
			if (mListener != null) {
                mListener.onChange(mValue);
            }
		}
	}

	public double getPosition() {
		return mValue;
	}
	public double getMin() {
		return MIN;
	}
	public double getMax() {
		return MAX;
	}

	public void setOnSmartSeekBarChangeListener(
			OnSmartSeekBarChangeListener listener) {
		mListener = listener;
	}

    public void setOnClickedOutListener(OnClickedOutListener listener) {
        mOnClickedOutListener = listener;
    }

    /**
     * The bounds are applied in onDraw, so invalidate is enough to show the new drawable.
     */
    public void setMinDrawable(Drawable bottomDrawable) {
		this.mMinDrawable = bottomDrawable;
        invalidate();
    }

	public void setMaxDrawable(Drawable topDrawable) {
		this.mMaxDrawable = topDrawable;
        invalidate();
    }

	/**
	 * Listener to the position modification.
	 */
	public interface OnSmartSeekBarChangeListener {
		/**
		 * The position was changed and becomes <tt>value</tt>.
		 */
		public void onChange(double value);

	}

    /**
     * Called from onTouchEvent when a touch is released or cancelled.
     */
    public interface OnClickedOutListener {
        public void onClickedOut(View seekBar);
    }
}
