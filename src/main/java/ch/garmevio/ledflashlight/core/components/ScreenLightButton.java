/*
 * Draws a round screen-light button from one bitmap and tints it with a chosen colour by
 * multiplying an oval over it. A release inside the visible rectangle reports true to the listener
 * when enabled; no on/off state is kept. setColor stores the tint and redraws.
 */
package ch.garmevio.ledflashlight.core.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.heavy.ButtonComponent;
import ch.garmevio.ledflashlight.core.R;

public class ScreenLightButton extends ButtonComponent
{
    private Rect mImageRect;
    private Bitmap mScreenButton;
    
    public ScreenLightButton(Context context)
    {
        this(context, null);
    }
    
    public ScreenLightButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        mScreenButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.screenbutton);
        
		// Uses a software layer so the MULTIPLY transfer mode in onDraw combines with the bitmap
		// already drawn on this view's canvas.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Same 10% per-side inset as the other buttons, based on width.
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
        super.onDraw(canvas);
        
        Bitmap bmp = mScreenButton;
        BitmapDrawable bd = new BitmapDrawable(bmp);
        
        bd.setBounds(mImageRect);
        bd.setFilterBitmap(true);
        bd.setAntiAlias(true);
        bd.draw(canvas);
        
        // With a transparent colour the tint is skipped entirely, along with the pressed
        // highlight.
        if (mColor != Color.TRANSPARENT)
        {
            // tint the button image by multiplying it with the selected color
            PorterDuffXfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        	
            Paint paint = new Paint(mPaint);
        	
        	// The white oval at alpha 100 is drawn before the multiply, so it is tinted along with
        	// the image.
        	if (mPressed)
        	{
        		Paint paintPress = new Paint(mPaint);      		
        		paintPress.setColor(Color.WHITE);
        		paintPress.setAlpha(100);
        		RectF rf = new RectF(mImageRect);
        		canvas.drawOval(rf, paintPress);
        	}

            // MULTIPLY scales each pixel already drawn by the colour; the default white leaves it
            // unchanged, so only the press highlight is visible.
            paint.setXfermode(multiply);
            paint.setColor(mColor);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            RectF rf = new RectF(mImageRect);
            canvas.drawOval(rf, paint);
        }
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
		    // The listener fires before the redraw, and only when the release lies inside
		    // mVisibleRect.
		    if (event.getX() >= mVisibleRect.left && event.getY() >= mVisibleRect.top
		            && event.getX() < mVisibleRect.right && event.getY() < mVisibleRect.bottom)
			{
			    clicked();
			}
			invalidate();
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
		// Every tap reports true; the listener gets no toggled value to track.
		if (isEnabled() && mListener != null)
			mListener.onButtonStateChanged(true);
	}
	
	public void setColor(int color)
	{
	    mColor = color;
	    invalidate();
	}
	
	public int getColor()
	{
	    return mColor;
	}
	
	/**
	 * Starts as white, which leaves the image untinted.
	 */
	private int mColor = Color.WHITE;
}
