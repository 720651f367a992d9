/*
 * Builds the feedback page: a like button opening ShareActivity, a problem button handing off to
 * problemStandard, and a get-pro button, each logging an analytics event on click. The get-pro
 * button opens the app's billing activity when isIabSupported is true and otherwise opens a store
 * link through getPro. A row is inflated for each pro feature, and onResume switches between the
 * get-pro button with its feature list and the thanks text, based on adsEnabled.
 */
package ch.garmevio.common.aboutbox;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.feedback.ShareActivity;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import java.util.List;

public class AboutBox_FeedbackFragment extends Fragment {

    private TextView mProThanksTextView;
    private ViewGroup mForProFeatures;
    private Button mProblemButton;
    private Button mLikeButton;
    private Button mGetPro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aboutbox_feedback_fragment, container, false);
        findViews(v);
        applyElevation();
        setClickListeners();
        generateTextViews(inflater);
        // The label and the click handler each read isIabSupported separately, so they agree only
        // while that value stays the same.
        mGetPro.setText(GarmevioApp.getAppContext().isIabSupported() ? R.string.get_pro_features : R.string.get_pro_button);
        return v;
    }

    private void setClickListeners() {
        mLikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
                AnalyticsManager.sendEvent("FeedbackButtonClick", "LikeThisApp");
            }
        });

        mProblemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GarmevioApp.getAppContext().problemStandard(getActivity());
                AnalyticsManager.sendEvent("FeedbackButtonClick", "Problem");
            }
        });

        mGetPro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GarmevioApp.getAppContext().isIabSupported()) {
                    startActivity(new Intent(getActivity(), GarmevioApp.getAppContext().getBillingActivity()));
                } else {
                    getPro();
                }
                AnalyticsManager.sendEvent("FeedbackButtonClick", "BuyPro");
            }
        });
    }

    /**
     * Starts activity from default app store
     */
    protected void getPro() {
        // Builds this app's link with AppLinks and hands it to openAppLink with the hosting
        // activity.
        String url = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), 2);
        AppLinks.openAppLink(getActivity(), url);
    }

    /**
     * Inflates one template row per feature. It passes the container as parent without attaching,
     * so the row gets that container's layout params, then adds the row itself. An empty list
     * leaves the container empty; rows go into the newly inflated container on each onCreateView.
     */
    private void generateTextViews(LayoutInflater inflater) {
        final List<String> featuresAll = GarmevioApp.getAppContext().getProFeaturesAll();
        for (String feature : featuresAll) {
            View featureView = inflater.inflate(R.layout.about_box_feedback_feature_template, mForProFeatures, false);
            TextView textView = (TextView) featureView.findViewById(R.id.mFeatureText);
            textView.setText(feature);
            mForProFeatures.addView(featureView);
        }
    }

    private void findViews(View v) {
        mProThanksTextView = (TextView) v.findViewById(R.id.mProThanksTextView);
        mForProFeatures = (ViewGroup) v.findViewById(R.id.mForProFeatures);
        mLikeButton = (Button) v.findViewById(R.id.mLikeButton);
        mGetPro = (Button) v.findViewById(R.id.mGetPro);
        mProblemButton = (Button) v.findViewById(R.id.mProblemButton);
    }

    private void applyElevation() {
        float elevation = 20.0f;
        ViewCompat.setElevation(mLikeButton, elevation);
        ViewCompat.setElevation(mGetPro, elevation);
        ViewCompat.setElevation(mProblemButton, elevation);
    }

    @Override
    public void onResume() {
        // Runs every time the fragment comes back to the foreground, so a change to adsEnabled
        // made while another activity was in front shows on return. With adsEnabled true, the
        // get-pro button and feature list are visible and the thanks text is hidden; with false,
        // the reverse.
        super.onResume();

        final boolean ads_enabled = GarmevioApp.getAppContext().adsEnabled();

        mGetPro.setVisibility(ads_enabled ? View.VISIBLE : View.GONE);
        mProThanksTextView.setVisibility(ads_enabled ? View.GONE : View.VISIBLE);
        mForProFeatures.setVisibility(ads_enabled ? View.VISIBLE : View.GONE);
    }

}
