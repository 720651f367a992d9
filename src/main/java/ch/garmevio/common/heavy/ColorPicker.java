/*
 * A square touch view that lets the user pick a color from a colors bitmap drawn inside the button
 * area. Touches go through onTouchEvent to clicked, which shifts the touch point, maps it into
 * bitmap coordinates, reads that pixel as the current color and places the selector there;
 * clickedOut clears the drag arrow and notifies the click-out listener. onSizeChanged rebuilds the
 * layout rectangles. The selector is kept both in view pixels and as fractions of the colors
 * rectangle, so it keeps its relative spot when the view is resized. When locked, only a lock
 * image is drawn, and a release fires the locked click listener instead of picking.
 */
package ch.garmevio.common.heavy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import ch.garmevio.common.heavy.colorpicker.R;

public class ColorPicker extends ButtonComponent {

    private Bitmap mColorsBitmap;
    private Bitmap mWhiteLockBitmap;
    private Bitmap mSelectorBitmap;
    private Bitmap mSelectorArrowBitmap;

    private Rect mColorsRect;
    private Rect mLockRect;
    /**
     * Opaque ARGB color last picked; clicked changes it only when the touched pixel has alpha
     * above 128, and setColor changes it directly.
     */
    private int mColor;
    private boolean mLocked;
    /**
     * When true, clicked brightens each picked color with forceLighterColor before storing it.
     */
    private boolean mForceLighterColor;
    /**
     * Selector position in view pixels; it is null until the first pick or setSelectorPosition,
     * and while it is null no selector is drawn.
     */
    private Point mSelector;
    /**
     * Selector position as fractions of mColorsRect, with 0..1 inside it, used to rebuild
     * mSelector after the rectangle changes.
     */
    private PointF mSelectorFloat;
    /**
     * Bounds of the selector bitmap; onSizeChanged sets its size, and onDraw moves it in place so
     * it is centered on mSelector.
     */
    private Rect mSelectorRect;

    /**
     * Raw finger position during a drag, or null when no drag is active; onDraw draws the arrow
     * only while it is set.
     */
    private PointF mCurTouchPos;

    private OnClickListener mLockedClickListener;

    /**
     * When false, the parent's drawing is skipped and the colors bitmap fills the whole visible
     * rectangle with no margin.
     */
    private boolean mDrawButtonComponent = true;

    private OnClickedOutListener mOnClickedOutListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        // Every bitmap is decoded once here and reused by each draw.
        mColorsBitmap = BitmapFactory.decodeResource(r, R.drawable.color_picker);
        mWhiteLockBitmap = BitmapFactory.decodeResource(r, R.drawable.color_picker_whitelock);
        mSelectorBitmap = BitmapFactory.decodeResource(r, R.drawable.color_picker_selector);
        mSelectorArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.color_picker_arrow);
    }

    public void setForceLighterColor(boolean forceLighterColor) {
        mForceLighterColor = forceLighterColor;
    }

    public void setOnClickedOutListener(OnClickedOutListener listener) {
        mOnClickedOutListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Forces a square using the smaller spec size and ignores the spec modes, so a 300 by 500
        // spec measures 300 by 300.
        if (parentWidth <= parentHeight) {
            setMeasuredDimension(parentWidth, parentWidth);

        } else {
            setMeasuredDimension(parentHeight, parentHeight);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        PointF old_size_selection = null;
        // The old selection is captured only on a real resize of a laid-out view;
        // setDrawButtonComponent passes zero old sizes, which skips this step.
        if (w != 0 && h != 0 && oldw != 0 && oldh != 0 &&
                mSelectorRect != null && mColorsRect != null) {
            // Read before mColorsRect is replaced, because the fraction is relative to the old
            // rectangle.
            old_size_selection = getSelectorPosition();
        }

        mColorsRect = new Rect(mVisibleRect);
        if (mDrawButtonComponent) {
            // Insets each side by 10% of the width: a 200 px visible rectangle gives 20 px margins
            // and a 160 px colors area.
            int dec = (int)(mColorsRect.width() * 0.1f);
            mColorsRect.left += dec;
            mColorsRect.top += dec;
            mColorsRect.right -= dec;
            mColorsRect.bottom -= dec;
        }
        // Recomputes the pixel selector from the stored fraction against the new rectangle.
        calculateSelectorIntFromFloat();

        mLockRect = new Rect(mVisibleRect);
        // A 40% inset per side leaves a centered square: 200 px gives 80 px sides for the lock
        // image.
        int dec = (int)(mLockRect.width() * 0.4f);
        mLockRect.left += dec;
        mLockRect.top += dec;
        mLockRect.right -= dec;
        mLockRect.bottom -= dec;

        mSelectorRect = new Rect(mLockRect);
        // A 25% inset of the lock square sets the selector size, so 80 px gives a 40 px selector;
        // only its size matters, since onDraw recenters it.
        dec = (int)(mSelectorRect.width() * 0.25f);
        mSelectorRect.left += dec;
        mSelectorRect.top += dec;
        mSelectorRect.right -= dec;
        mSelectorRect.bottom -= dec;

        // Puts the selector back at the same relative spot inside the resized colors area.
        if (old_size_selection != null) {
            setSelectorPosition(old_size_selection);
        }
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mDrawButtonComponent) {
            super.onDraw(canvas);
        }

        // Lock image
        if (mLocked) {
            BitmapDrawable lock= new BitmapDrawable(getResources(), mWhiteLockBitmap);
            lock.setBounds(mLockRect);
            lock.setFilterBitmap(true);
            lock.setAntiAlias(true);
            lock.draw(canvas);

        // Colors image
        } else {
            BitmapDrawable colors = new BitmapDrawable( getResources(), mColorsBitmap);
            // When the view is disabled, a zero-saturation color matrix draws the colors in
            // grayscale.
            if (!isEnabled()) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                colors.setColorFilter(filter);
            }
            colors.setBounds(mColorsRect);
            colors.setFilterBitmap(true);
            colors.setAntiAlias(true);
            colors.draw(canvas);

            // Selector
            if (mSelector != null) {
                // Offsetting moves mSelectorRect in place so its center lands on mSelector, and
                // the rectangle keeps its size across draws.
                int dx = mSelector.x - mSelectorRect.centerX();
                int dy = mSelector.y - mSelectorRect.centerY();
                mSelectorRect.offset(dx, dy);
                BitmapDrawable selector = new BitmapDrawable(getResources(), mSelectorBitmap);
                selector.setBounds(mSelectorRect);
                selector.setFilterBitmap(true);
                selector.setAntiAlias(true);
                selector.draw(canvas);

                // Arrow
                if (mCurTouchPos != null) {
                    BitmapDrawable arrow = new BitmapDrawable(getResources(), mSelectorArrowBitmap);
                    // The arrow bitmap is stretched to span from the selector point to the raw
                    // finger point.
                    arrow.setBounds(new Rect(
                                    mSelector.x,
                                    mSelector.y,
                                    (int) mCurTouchPos.x,
                                    (int) mCurTouchPos.y
                    ));
                    arrow.setFilterBitmap(true);
                    arrow.setAntiAlias(true);
                    arrow.draw(canvas);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        // CANCEL ends the drag like a release, while DOWN and MOVE both pick. Each matched action
        // returns true so the view keeps getting the gesture; other actions return false.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clickedOut();
            ret = true;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clicked(event.getX(), event.getY());
            ret = true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // If locked trigger the click event
            // If not, call clickedOut()
            if (!mLocked) {
                clickedOut();
            } else if (mLockedClickListener != null) {
                mLockedClickListener.onClick(this);
            }
            ret = true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            clicked(event.getX(), event.getY());
            ret = true;
        }

        return ret;
    }


    private void clicked(float x, float y) {
        // Picking does nothing before layout has set mColorsRect, and while the view is disabled
        // or locked.
        if (mColorsRect != null && mColorsBitmap != null && isEnabled() && !mLocked) {

            // Saved before the offset is added, so the arrow ends at the real finger position.
            mCurTouchPos = new PointF(x, y);

            // Shift the touch point so the selector is not hidden under the finger
            float offset_x = 0;
            float offset_y = 0;

            Context context = getContext();
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            // Without an Activity context, the offset stays zero and the raw touch point is used.
            if (activity != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // 0.8 cm left and 0.3 cm up
                offset_x = (-0.80f / 2.54f) * metrics.xdpi;
                // Dividing centimeters by 2.54 gives inches, and multiplying by dpi gives pixels:
                // at 160 dpi, x shifts about -50.4 px and y about -18.9 px.
                offset_y = (-0.30f / 2.54f) * metrics.ydpi;
            }

            x += offset_x;
            y += offset_y;

            // Convert x/y to match the bitmap
            float x_in_bitmap = x - mColorsRect.left;
            float y_in_bitmap = y - mColorsRect.top;
            // Scales view offsets to bitmap pixels: if a 160 px area shows a 480 px bitmap, the
            // factor is 3, so a view offset of 50 becomes bitmap x 150.
            x_in_bitmap = x_in_bitmap / (((float)mColorsRect.width()) / mColorsBitmap.getWidth());

            // TODO: Instead of exceptions put in a check for bitmap boundaries!
            try {
                y_in_bitmap /= (((float) mColorsRect.height()) / mColorsBitmap.getHeight());
                // Rounding picks the nearest pixel; getPixel throws for coordinates outside the
                // bitmap, and the catch below absorbs that.
                int pixel = mColorsBitmap.getPixel(Math.round(x_in_bitmap), Math.round(y_in_bitmap));

                // Check transparency
                int a = (pixel & 0xff000000) >> 24;
                // Masking undoes the sign extension from the arithmetic shift, leaving alpha in
                // 0..255. Pixels at 128 or below keep the old color, but the selector still moves.
                a = a & 0xff;

                // Check if not too transparent
                if (a > 128) {

                    // Remove alpha - start
                    pixel = pixel | 0xff000000;
                    // Remove alpha - end

                    if (mForceLighterColor) {
                        pixel = forceLighterColor(pixel);
                    }

                    // Set new color - start
                    mColor = pixel;
                    // Set new color - end
                }
            } catch (Exception e) {
                // touch outside of the bitmap: keep the current color
            }

            // Set selector
            mSelector = new Point(Math.round(x), Math.round(y));
            // The selector uses the same shifted point as the sampled pixel, clamped to 0..width
            // and 0..height.
            if (mSelector.x < 0) mSelector.x = 0;
            if (mSelector.x > getWidth()) mSelector.x = getWidth();
            if (mSelector.y < 0) mSelector.y = 0;
            if (mSelector.y > getHeight()) mSelector.y = getHeight();
            invalidate();
            // Each pick reports false to the inherited listener.
            if (mListener != null) mListener.onButtonStateChanged(false);
        }
    }


    private void clickedOut() {
        // Clearing the touch point hides the arrow on the next draw; the color and the selector
        // stay.
        mCurTouchPos = null;
        if (mOnClickedOutListener != null) {
            mOnClickedOutListener.onClickedOut();
        }
        invalidate();
    }


    public void setLocked(boolean lock) {
        mLocked = lock;
        invalidate();
    }


    public int getColor() {
        return mColor;
    }


    public void setColor(int color) {
        // Only the stored color changes; the selector is not moved to match it.
        mColor = color;
        invalidate();
    }


    /**
     * Returns (-1, -1) before layout or when no selector is set.
     */
    public PointF getSelectorPosition() {
        return calculateSelectorFloatFromInt();
    }

    public void setSelectorPosition(PointF selector) {
        // A null position hides the selector; otherwise the fraction is kept, so later resizes
        // reposition the selector.
        if (selector != null) {
            mSelectorFloat = new PointF(selector.x, selector.y);
            calculateSelectorIntFromFloat();
        } else {
            mSelector = null;
            mSelectorFloat = null;
        }
        invalidate();
    }


    public void setLockedClickListener(OnClickListener l) {
        mLockedClickListener = l;
    }


    // This method prevents the user having too dark colors
    private int forceLighterColor(int source) {
        // Scales the channels so the largest one reaches 255 while keeping their ratios: (100, 50,
        // 0) has koef 100/255 and becomes (255, 127, 0). A color with any channel already at 255
        // is returned unchanged.
        int ret = source;

        // Ehm... "hard coded" limits?
        int limit_high = 255;
        int limit_low = 77;

        int r = Color.red(source);
        int g = Color.green(source);
        int b = Color.blue(source);

        if (r < limit_high && g < limit_high && b < limit_high) {
            double koef = Math.max(Math.max(r, g), b) / 255.0;
            r = (int) (r / koef);
            g = (int) (g / koef);
            b = (int) (b / koef);

            // For black, koef is 0, so 0/0 gives NaN, which casts to 0, and the color becomes
            // white.
            if ((r < limit_low && g < limit_low && b < limit_low) || koef <= 0) {
                r = 255;
                g = 255;
                b = 255;
            }
            ret = Color.rgb(r, g, b);
        }

        return ret;
    }


    public void setDrawButtonComponent(boolean draw) {
        mDrawButtonComponent = draw;
        // Rebuilds the rectangles right away for the new margin; the zero old sizes skip capturing
        // the selector fraction.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }


    /**
     * Does nothing if either value is null. Fractions (0.5, 0.25) in a rectangle at left 20, top
     * 20, 160 px square give pixel (100, 60).
     */
    private void calculateSelectorIntFromFloat() {
        if (mColorsRect != null && mSelectorFloat != null) {
            mSelector = new Point(
                (int) (mColorsRect.left + mColorsRect.width() * mSelectorFloat.x),
                (int) (mColorsRect.top + mColorsRect.height() * mSelectorFloat.y));
        }
    }


    @NonNull
    private PointF calculateSelectorFloatFromInt() {
        // The inverse of calculateSelectorIntFromFloat: pixel (100, 60) in that same rectangle
        // gives back (0.5, 0.25).
        if (mColorsRect != null && mSelector != null) {
            return new PointF(
                    (((float) mSelector.x) - mColorsRect.left) / mColorsRect.width(),
                    (((float) mSelector.y) - mColorsRect.top) / mColorsRect.height());

        } else {
            return new PointF(-1, -1);
        }
    }




    /**
     * Called on every cancelled gesture, and on a release while the view is not locked.
     */
    public static interface OnClickedOutListener {

        public void onClickedOut();
    }

}
