/*
 * Draws the LED toggle as two stacked bitmaps, a lamp image (on or off) with a switch image over
 * it, placed inside an inset of the visible rectangle supplied by ButtonComponent. A release
 * inside that rectangle toggles mLedOn through setLedOn, which reports the new state to the
 * listener. setLedOnSilent changes only the picture. Half-visible mode dims both images and passes
 * 15 to the base draw.
 */
package ch.garmevio.ledflashlight.core.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ch.garmevio.common.heavy.ButtonComponent;
import ch.garmevio.ledflashlight.core.R;

import com.crittercism.app.Crittercism;

public class LedButton extends ButtonComponent
{
	private boolean mLedOn;
	private Bitmap mLedOffBitmap;
	private Bitmap mLedOnBitmap;
	private Bitmap mSwitchOnBitmap;

	private Rect mImageRect;
	private boolean mHalfVisibleMode;

	public LedButton(Context context)
	{
		this(context, null);
	}

	public LedButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mLedOffBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ledoff);
		mLedOnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ledon);
		mSwitchOnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.switchon);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Shrinks the image by 10% of its width on every side, vertical included; a 100 px wide
		// visible rect loses 10 px per side and becomes 80 wide.
		mImageRect = new Rect(mVisibleRect);
		int ww = mImageRect.width();
		int dec = (int) (ww * 0.1f);
		mImageRect.left += dec;
		mImageRect.top += dec;
		mImageRect.right -= dec;
		mImageRect.bottom -= dec;
	}

	@Override
	synchronized protected void onDraw(Canvas canvas)
	{
		if (mHalfVisibleMode)
			super.onDraw(canvas, 15);
		else
			super.onDraw(canvas);

		// The XOR shows the state a release would produce: when on and pressed the lamp draws off,
		// and when off and pressed it draws on.
		Bitmap bmp = (mLedOn ^ mPressed ? mLedOnBitmap : mLedOffBitmap);

		BitmapDrawable bd = new BitmapDrawable(bmp);
		bd.setBounds(mImageRect);
		bd.setFilterBitmap(true);
		bd.setAntiAlias(true);
		// Half-visible mode draws both bitmaps at alpha 80 out of 255.
		int halfVisibleAlpha = 80;
		bd.setAlpha(mHalfVisibleMode ? halfVisibleAlpha : 255);
		bd.draw(canvas);

		bmp = mSwitchOnBitmap;
		bd = new BitmapDrawable(bmp);
		bd.setBounds(mImageRect);
		bd.setFilterBitmap(true);
		bd.setAntiAlias(true);
		bd.setAlpha(mHalfVisibleMode ? halfVisibleAlpha : 255);
		bd.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Down, up and move return true; cancel and any other action return false after redrawing.
		boolean event_processed = false;
		super.onTouchEvent(event);

	       if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	           // force a redraw
	           invalidate();
	        }
	        
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			invalidate();
			event_processed = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			invalidate();
			// Only a release inside mVisibleRect toggles; lifting elsewhere just redraws.
			if (event.getX() >= mVisibleRect.left && event.getY() >= mVisibleRect.top && event.getX() < mVisibleRect.right
					&& event.getY() < mVisibleRect.bottom)
			{
				clicked();
			}
			event_processed = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			invalidate();
			event_processed = true;
		}

		return event_processed;
	}

	private void clicked()
	{
		Crittercism.leaveBreadcrumb("LedButton: Led button clicked");
		// Goes through setLedOn, so a user tap always notifies the listener.
		setLedOn(!mLedOn);
	}

	public boolean getLedOn()
	{
		return mLedOn;
	}
	
	public void setLedOn(boolean ledOn)
	{
		Crittercism.leaveBreadcrumb("LedButton: calling setLedOn(" + ledOn + ")");
		mLedOn = ledOn;
		if (mListener != null)
			mListener.onButtonStateChanged(ledOn);
		invalidate();
	}

	/** Sets the state without notifying the listener */
	public void setLedOnSilent(boolean ledOn)
	{
		mLedOn = ledOn;
		invalidate();
	}

	public void setHalfVisibleMode(boolean halfVisibleMode)
	{
		mHalfVisibleMode = halfVisibleMode;
		invalidate();
	}
}
