/*
 * Placeholder banner that invites the user to buy the pro version. The top text depends on in-app
 * billing support. The bottom text shows a random pro feature, replaced every 60 seconds while the
 * view is attached to a window. A click on the banner, the heart or the outer layout opens the
 * billing activity when in-app billing is supported, and an app link otherwise. Each click also
 * sends an analytics event that tells a heart click apart from the others.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomBuyProView extends LinearLayout implements View.OnClickListener {
    private static final long AD_UPDATE_INTERVAL = 60 * 1000L; // every 60 sec
    private Timer mAdUpdateTimer;
    /**
     * Starts at 0, so the first pick in the constructor avoids index 0 whenever there is more than
     * one feature.
     */
    private int lastFeatureIndex;
    private TextView mTextBottom;

    public CustomBuyProView(Context context) {
        this(context, null);
    }

    public CustomBuyProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.admediation_custom_buy_pro, this);
        TextView textTop = (TextView) findViewById(R.id.mTextTop);
        GarmevioApp app = GarmevioApp.getAppContext();
        textTop.setText(app.isIabSupported() ? R.string.get_pro_features : R.string.get_pro_button);
        mTextBottom = (TextView) findViewById(R.id.mTextBottom);
        updateFeatureText();
        findViewById(R.id.mCustomBuyPro).setOnClickListener(this);
        View adHeart = findViewById(R.id.mAdHeart);
        View adBanner = findViewById(R.id.mAdBanner);
        adHeart.setOnClickListener(this);
        adBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view must have been created with an Activity context, since the context is cast to
        // one to start the billing activity.
        Activity activity = (Activity) v.getContext();
        GarmevioApp app = (GarmevioApp) activity.getApplication();
        if (app.isIabSupported()) {
            // If IAB is supported then open the billing activity
            activity.startActivity(new Intent(activity, app.getBillingActivity()));
        } else {
            // If IAB is not supported than start the URL
            String url = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), 2);
            AppLinks.openAppLink(getContext(), url);
        }
        if (v.getId() == R.id.mAdHeart) {
            AnalyticsManager.sendEvent("CustomEvent", "CustomBuyProHeartClicked");

        } else {
            AnalyticsManager.sendEvent("CustomEvent", "CustomBuyProClicked");
        }
    }

    /**
     * Runs on the Timer thread and posts the text change to the UI thread, where views must be
     * updated.
     */
    private class UpdateFeatureTextTimerTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFeatureText();
                }
            });
        }
    }

    /**
     * Draws again until the index differs from the last one, unless only one feature exists.
     * Example: with three features and last index 1, a draw of 0.4 gives (int) 1.2 = 1 and
     * repeats, while a draw of 0.9 gives 2, which is kept. An empty list leaves the text
     * unchanged.
     */
    private void updateFeatureText() {
        // Choose a random feature to advertise
        List<String> features = ((GarmevioApp) getContext().getApplicationContext()).getProFeaturesAll();
        if (features.isEmpty()) {
            return;
        }
        int i;
        do {
            i = (int) (Math.random() * features.size());
        } while (i == lastFeatureIndex && features.size() > 1);

        lastFeatureIndex = i;
        String promo_text = features.get(i);
        mTextBottom.setText(promo_text);
    }

    private void cancelAdTimer() {
        if (mAdUpdateTimer != null) {
            mAdUpdateTimer.cancel();
            mAdUpdateTimer = null;
        }
    }

    /**
     * At most one timer runs, and delay 0 changes the text as soon as the view is attached.
     */
    private void resumeFeatureTextUpdate() {
        if (mAdUpdateTimer == null) {
            mAdUpdateTimer = new Timer();
            mAdUpdateTimer.scheduleAtFixedRate(new UpdateFeatureTextTimerTask(), 0, AD_UPDATE_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeFeatureTextUpdate();
    }

    /**
     * Cancels the timer so no task keeps posting to a detached view; attaching again starts a new
     * one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAdTimer();
    }
}
