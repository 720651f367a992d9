/*
 * Draws a padlock button that moves through three lock states and reports whether it is locked to
 * the listener. Each click inside the visible rectangle advances the state. Entering the "locked
 * once clicked" state shows a tap-again toast and starts a 3 s timer that falls back to plain
 * locked. Leaving that state starts a short-lived thread that repeatedly cancels the toast through
 * a handler. Drawing adds a grey backdrop while pressed or while waiting for the second tap.
 */
package ch.garmevio.ledflashlight.core.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import ch.garmevio.common.heavy.ButtonComponent;
import ch.garmevio.ledflashlight.core.R;

public class LockerButton extends ButtonComponent {
	public LockerButton(Context context) {
		this(context, null);
	}
	
	public LockerButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mLockerOpen = BitmapFactory.decodeResource(context.getResources(), R.drawable.lockeropen);
		mLockerClosed = BitmapFactory.decodeResource(context.getResources(), R.drawable.lockerclosed);
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		mImageRect = new Rect(mVisibleRect);
		int ww = mImageRect.width();
		int dec = (int)(ww * 0.1f);
		mImageRect.left += dec;
		mImageRect.top += dec;
		mImageRect.right -= dec;
		mImageRect.bottom -= dec;
	}
	
	@Override	
	synchronized protected void onDraw(Canvas canvas)
	{
		// Both locked states show the closed padlock; only STATE_UNLOCKED shows it open.
		Bitmap bmp = (isLocked() ? mLockerClosed : mLockerOpen);
		
		BitmapDrawable bd = new BitmapDrawable(bmp);
		
		if (mPressed)
		{
			Paint paint = new Paint(mPaint);
			RectF rect = new RectF(mImageRect);
			// A negative inset grows the backdrop 5 px beyond the image on each side.
			rect.inset(-5, -5);
			paint.setAlpha(50);
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(rect, 5, 5, paint);
		}
		
		// This darker backdrop marks that one more tap will unlock.
		if (mState == STATE_LOCKED_ONCE_CLICKED)
		{
			Paint paint = new Paint(mPaint);
			RectF rect = new RectF(mImageRect);
			rect.inset(-5, -5);
			paint.setAlpha(50);
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(rect, 5, 5, paint);
		}		
		
		bd.setBounds(mImageRect);
		bd.setFilterBitmap(true);
		bd.setAntiAlias(true);
		bd.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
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
			if (event.getX() >= mVisibleRect.left
					&& event.getY() >= mVisibleRect.top
					&& event.getX() < mVisibleRect.right
					&& event.getY() < mVisibleRect.bottom)
			{
			    clicked();
			}
			event_processed = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// During a drag the view redraws only while the pointer is outside its bounds.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() >= getWidth() || event.getY() >= getHeight())
			{
				invalidate();
			}
			event_processed = true;
		}

		return event_processed;	
	}	
	
	/** Advances the lock state: unlocked -> locked -> locked once clicked -> unlocked */
	private void clicked()
	{
 	    // Clicks are ignored while the view is disabled, so the state cannot change through a tap
 	    // or through click().
 	    if (isEnabled()){
	 	    switch (mState)
	        {
	        case STATE_UNLOCKED:  setState(STATE_LOCKED);
	            break;
	        case STATE_LOCKED:  setState(STATE_LOCKED_ONCE_CLICKED);
	            break;
	        case STATE_LOCKED_ONCE_CLICKED:  setState(STATE_UNLOCKED);
	            break;
	        }
 	    }
	}
	
	public void click()
	{
	    clicked();
	}
	
	/**
	 * Unlocking from locked takes two clicks, and the second must come within the restore delay
	 * set in setState.
	 */
	public static final int STATE_UNLOCKED = 1;
	public static final int STATE_LOCKED = 2;
	public static final int STATE_LOCKED_ONCE_CLICKED = 3;
	private int mState = STATE_UNLOCKED;
	
	public void setState(int state)
	{
		mState = state;
		if (state == STATE_LOCKED_ONCE_CLICKED)
		{
			// display the toast message
			if (mImageRect != null)
			{
			    // The toast is shown only after a size pass has set mImageRect; it is placed at
			    // the view's screen position, shifted down by the image's bottom edge.
			    mToast_TapToUnlock = Toast.makeText(getContext(), getContext().getString(R.string.tap_again_to_unlock), Toast.LENGTH_SHORT);
			    int[] wh = new int[2];
			    getLocationOnScreen(wh);
			    mToast_TapToUnlock.setGravity(Gravity.TOP | Gravity.LEFT, wh[0], wh[1] + mImageRect.bottom);
			    mToast_TapToUnlock.show();
			}
			// restore previous locked state after a delay, counted from this click only
			mRestoreLockedStateHandler.removeCallbacksAndMessages(null);
			mRestoreLockedStateHandler.sendMessageDelayed(mRestoreLockedStateHandler.obtainMessage(), 3000);
		}
		if (state != STATE_LOCKED_ONCE_CLICKED)
		{
			if (mToast_TapToUnlock != null)
			{
			    // Once any toast has been made, every later change to another state starts a
			    // killer thread, since mToast_TapToUnlock is kept.
			    ToastKiller killerThread = new ToastKiller();
			    killerThread.mToast = mToast_TapToUnlock;
			    killerThread.start();
			}
		}
		
		if (mListener != null)
		{
			// The listener receives true for both locked states and false only when unlocked.
			mListener.onButtonStateChanged(isLocked());
		}
		
		invalidate();
	}
	
	public boolean isLocked()
	{
		return mState != STATE_UNLOCKED;
	}
	
	public int getState()
	{
		return mState;
	}
	
    private class ToastKiller extends Thread {
        public Toast mToast;
        @Override
        public void run() {
            int count = 0;
            // Posts a cancel every 100 ms, 20 times, for about 2 s, so the toast is cancelled even
            // if it is only just appearing.
            while (count++ < 20) {
                try {
                    Thread.sleep(100);
                    Message msg = mCancelToastHandler.obtainMessage();
                    mCancelToastHandler.sendMessage(msg);
                } catch (Exception e) {
                    // abort thread
                    break;
                }
            }
        }
        
        /**
         * This handler is created when ToastKiller is constructed, on the thread calling setState,
         * so cancel() runs on that thread's looper rather than in the sleeping thread.
         */
        private Handler mCancelToastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mToast.cancel();
            }
        };  
        
    };
	
	private Rect mImageRect;
    private Bitmap mLockerOpen;
    private Bitmap mLockerClosed;
    
    private Toast mToast_TapToUnlock;
    
    /**
     * Restore LOCKED state (= first time the user clicks, he/she needs to click again to un-lock) after a timeout
     */
    private Handler mRestoreLockedStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// The timer only reverts the waiting state; if the user already unlocked or re-locked,
        	// the message does nothing.
        	if (mState == STATE_LOCKED_ONCE_CLICKED)
        		setState(STATE_LOCKED);
        }
    };
}
