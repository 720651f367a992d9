/*
 * Draws a battery icon whose fill tracks the device charge level, and shows a dialog about the
 * battery when tapped. While the window is visible, a receiver listens for battery-change
 * broadcasts, stores level divided by scale in mChargeLevel and redraws. onSizeChanged derives the
 * rectangles and radii that onDraw uses, so drawing needs a size pass first. Touch handling keeps
 * a pressed state that tints the icon green. A release inside the view opens the dialog, whose
 * optional button launches an installed battery app or a store link.
 */
package ch.garmevio.ledflashlight.core.components;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.BatteryManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.R;

public class BatteryIndicator extends View
{

	public BatteryIndicator(Context context)
	{
		this(context, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BatteryIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mWhitePaint.setAntiAlias(true);
		mWhitePaint.setColor(0xFFFFFFFF);

		mRedPaint = new Paint();
		mRedPaint.setAntiAlias(true);
		mRedPaint.setColor(0xFFFF0000);

		mGreenPaint = new Paint();
		mGreenPaint.setAntiAlias(true);
		mGreenPaint.setColor(0xFF00FF00);

		mBlackPaint = new Paint();
		mBlackPaint.setAntiAlias(true);
		mBlackPaint.setColor(0xFF000000);
		mBlackPaint.setAlpha(40);
		
		// Renders this view through a software layer, so the REPLACE and XOR clip operations in
		// onDraw are applied by the software canvas.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int DESIRED_WIDTH_DP;
		if (Tools.isScreenExtraLarge())
			DESIRED_WIDTH_DP = 100;
		else if (Tools.isScreenLarge())
			DESIRED_WIDTH_DP = 67;
		else
			DESIRED_WIDTH_DP = 50;
		int desiredWidth = (int) Tools.dpToPx(DESIRED_WIDTH_DP);
		// Keeps a 95:55 aspect ratio in integer math; for example, a desired width of 50 px gives
		// 50*55/95 = 28 px of height.
		int desiredHeight = desiredWidth * 55 / 95;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY)
			// Must be this size
			width = widthSize;
		else if (widthMode == MeasureSpec.AT_MOST)
			// Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		else
			// Be whatever you want
			width = desiredWidth;

		// Measure Height

		if (heightMode == MeasureSpec.EXACTLY)
			// Must be this size
			height = heightSize;
		else if (heightMode == MeasureSpec.AT_MOST)
			// Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		else
			// Be whatever you want
			height = desiredHeight;

		// MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// These use integer arithmetic before the float conversion. For w=95 and h=55: batt_w =
		// 86, black_pad = 6, level_pad = 3, right_w = 95-86+6 = 15 and right_h = 27.
		float batt_w = w * 91 / 100;
		float black_pad = h * 11 / 100;
		float level_pad = h * 7 / 100;
		// Adding black_pad widens the terminal nub so it starts inside the body; in the example it
		// spans 80..95 while the body ends at 86, so the two shapes join without a gap.
		float right_w = w - batt_w + black_pad;
		float right_h = h / 2;

		mBatteryRect = new RectF(0, 0, batt_w, h);
		// Centres the nub vertically at half the view height; with h=55 and right_h=27 it runs
		// from 13.5 to 40.5.
		mRightRect = new RectF(w - right_w, h / 2 - right_h / 2.0f, w, h / 2 + right_h / 2.0f);
		mBlackRect = new RectF(mBatteryRect);
		mBlackRect.inset(black_pad, black_pad);
		mLevelRect = new RectF(mBlackRect);
		mLevelRect.inset(level_pad, level_pad);

		// Corner radius scales with the padding, e.g. black_pad 6 gives 9 for the body and 6.75
		// for the nub.
		mBatteryRadius = 3.0f * black_pad / 2.0f;
		mRightRadius = mBatteryRadius * 3.0f / 4.0f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint;
		// Pressed overrides the level colour. White requires a level strictly above RED_BELOW, so
		// exactly 0.25 already draws red.
		if (mPressed)
			paint = mGreenPaint;
		else if (mChargeLevel > RED_BELOW)
			paint = mWhitePaint;
		else
			paint = mRedPaint;

		canvas.save();

		// Clipping to the body and then XOR-ing the inner rectangle leaves only the frame ring, so
		// the rounded rectangle drawn next appears as an outline.
		canvas.clipRect(mBatteryRect, Region.Op.REPLACE);
		canvas.clipRect(mBlackRect, Region.Op.XOR);

		canvas.drawRoundRect(mBatteryRect, mBatteryRadius, mBatteryRadius, paint);

		canvas.restore();

		// Drawn after restore, so the nub is not limited by the ring clip.
		canvas.drawRoundRect(mRightRect, mRightRadius, mRightRadius, paint);

		// Fills the inside of the frame with a faint black, alpha 40, as the empty-battery
		// background.
		canvas.drawRect(mBlackRect, mBlackPaint);

		canvas.save();

		// Limits the fill to the charged fraction of the level area. At 0.5 on an 80 px wide level
		// rect, only the left 40 px are painted.
		canvas.clipRect(mLevelRect.left, mLevelRect.top, mLevelRect.left + mChargeLevel * mLevelRect.width(), mLevelRect.bottom,
				Region.Op.REPLACE);
		canvas.drawRect(mLevelRect, paint);

		canvas.restore();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		if (visibility == View.VISIBLE)
		{
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// level at once and the icon updates right away.
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			getContext().registerReceiver(mReceiver, filter);
		}
		else
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// this happens when the view turns invisible before it was ever visible, and the
			// exception is swallowed.
			try
			{
				getContext().unregisterReceiver(mReceiver);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		
		// Returning true for every action keeps this view receiving the rest of the gesture after
		// ACTION_DOWN.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mPressed = true;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			mPressed = false;
			invalidate();
			// A click only counts if the finger is lifted inside the view, as reported by
			// Tools.inViewRect.
			if (Tools.inViewRect(event, this))
				batteryIndicatorClicked();
			break;

		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			invalidate();
			break;		
			
		case MotionEvent.ACTION_MOVE:
			// Dragging out of the view clears the pressed tint, and dragging back in restores it.
			boolean pressedNow = Tools.inViewRect(event, this);
			if (pressedNow != mPressed)
			{
				// update state (and only call invalidate() if state did change)
				mPressed = pressedNow;
				invalidate();
			}
				break;		
				
		}
		
		return true;
	}

	/**
	 * Fraction of full charge at or below which the icon is drawn red.
	 */
	private static final float RED_BELOW = 0.25f;

	private RectF mBatteryRect;
	private RectF mRightRect;
	private RectF mBlackRect;
	private RectF mLevelRect;

	private Paint mWhitePaint = new Paint();
	private Paint mRedPaint;
	private Paint mGreenPaint;
	private Paint mBlackPaint;

	/**
	 * Stays 0 until the first broadcast arrives, so the fill is empty and red until then.
	 */
	private float mChargeLevel;

	private float mBatteryRadius;
	private float mRightRadius;
	
	private boolean mPressed;

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Charge is the ratio of the two extras; for example, level 45 of scale 100 gives
			// 0.45.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

			mChargeLevel = (float) level / (float) scale;
			invalidate();
		}
	};
	
    private void batteryIndicatorClicked()
    {
    	// The message text holds the placeholder "#1", which is replaced by the rounded
    	// percentage, so 0.456 shows 46.
    	GarmevioAlertDialog.Builder builder = new GarmevioAlertDialog.Builder(getContext())
    		.setTitle(R.string.battery_msgbox_title, false)
    		.setMessage(getContext().getString(R.string.battery_msgbox_text).replace("#1", "" + Math.round(mChargeLevel * 100f)))
    		.addButton(R.string.battery_msgbox_button_close, null);
    	// The open-app button is left out only when the store is the China store and no battery
    	// app resolves on the device.
    	if (!GarmevioApp.getAppContext().getAppStore().isChinaStore() || getIntentForBatteryApp() != null)
    		builder.addButton(R.string.battery_msgbox_button_open_app, mBatteryAppClickListener);
    	builder.create().show();
    }
    
	private DialogInterface.OnClickListener mBatteryAppClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlg, int which)
		{
			openBatteryApp();
		}
	};
    
	/**
	 * 
	 * @return Intent in case of successful resolving, otherwise null
	 */
    private Intent getIntentForBatteryApp()
    {
        // Tries the pro package first. The free package is used only when pro has no launch intent
        // or that intent resolves to no activity; null is returned if neither works.
        String package_pro = "ch.garmevio.battery.pro";
        Context context = getContext();
        Intent intentPro = context.getPackageManager().getLaunchIntentForPackage(package_pro);
        if (intentPro == null || ((intentPro.resolveActivity(context.getPackageManager())) == null))
        {	// pro version not successfully resolved, next from here on: testing the free version!
	        String package_free = "ch.garmevio.battery.free";
	        Intent intentFree = context.getPackageManager().getLaunchIntentForPackage(package_free);
	        if (intentFree == null || ((intentFree.resolveActivity(context.getPackageManager())) == null))
	        {	// free version not successfully resolved!
	        	intentPro = null;
	        }
	        else
	        	intentPro = intentFree;
        }
        return intentPro;
    }
    
    /** Called by button to launch external application or at least open a 
     * link from where user is able to download the app*/
    private void openBatteryApp()
    {
    	// Launches the installed app when one resolves; otherwise it opens a store link so the
    	// user can get it.
    	Intent batteryIntent = getIntentForBatteryApp();
        if (batteryIntent != null)
    	{
        	getContext().startActivity(batteryIntent);
    	}
        else
        {	// neither the pro nor the free battery app is installed
        	String linkAppStore = AppLinks.getAppLink(3, 1);
        	AppLinks.openAppLink(getContext(), linkAppStore);
        }
    }
}
