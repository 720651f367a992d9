package ch.garmevio.common.aboutbox;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AboutBox_AboutFragment extends Fragment {
    private ImageView mLogoAnimationImageView;
    private TextView mTeam;
    private Button mTwitterButton;
    private Button mGarmevioWeb;
    private TextView mPrivacyStatement;
    private TextView mCreditsText;
    private TextView mCreditsTop;
    private View mGarmevioLogo;
    private View mTwelveEggsLogo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aboutbox_about_fragment, container, false);

        findViews(v);
        applyElevation();
        setOnClickListeners();

        // Only the else branch sets up the logo animation; in this flavor the animation view gets
        // no background from this code.
        if (is12EggsFlavor()) {
            mGarmevioLogo.setVisibility(View.GONE);
            mTwelveEggsLogo.setVisibility(View.VISIBLE);
            mGarmevioWeb.setText("partner-brand.example");
            mTwitterButton.setText("@partner_brand");
        } else {
            mGarmevioLogo.setVisibility(View.VISIBLE);
            mTwelveEggsLogo.setVisibility(View.GONE);
            mLogoAnimationImageView.setBackgroundResource(R.drawable.about_box_logo_animation);
            // The cast needs about_box_logo_animation to inflate to an AnimationDrawable; any
            // other drawable type throws ClassCastException here.
            AnimationDrawable animation = (AnimationDrawable) mLogoAnimationImageView.getBackground();
            animation.start();
        }
        // Checked after the flavor texts are set, so hiding the button applies in both flavors.
        if (GarmevioApp.getAppContext().getAppStore().hideTwitter()) {
            mTwitterButton.setVisibility(View.GONE);
        }
        // Runs last; it uses the text view fields filled by findViews.
        loadDataToTextViews();
        return v;
    }

    private void findViews(View v) {
        mLogoAnimationImageView = (ImageView) v.findViewById(R.id.mLogoAnimationImageView);
        mTeam = (TextView) v.findViewById(R.id.mTeam);
        mTwitterButton = (Button) v.findViewById(R.id.mTwitterButton);
        mGarmevioWeb = (Button) v.findViewById(R.id.mGarmevioWeb);
        mPrivacyStatement = (TextView) v.findViewById(R.id.mPrivacyStatement);
        mCreditsText = (TextView) v.findViewById(R.id.mCreditsText);
        mCreditsTop = (TextView) v.findViewById(R.id.mCreditsTop);
        mGarmevioLogo = v.findViewById(R.id.mGarmevioLogo);
        mTwelveEggsLogo = v.findViewById(R.id.mTwelveEggsLogo);
    }

    private boolean is12EggsFlavor() {
        // Read on every call, so the web button's listener checks the flavor again at click time,
        // not only when the view is created.
        return GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_12EGGS;
    }

    private void setOnClickListeners() {
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://twitter.com/#!/partner_brand");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                AnalyticsManager.sendEvent("AboutTabButtonClick", "Twitter");
            }
        });

        mGarmevioWeb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Picks the site from the flavor at click time, matching the label set in
                // onCreateView.
                Uri uri = Uri.parse(is12EggsFlavor() ? "http://partner-brand.example" : "http://www.studio-web.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                AnalyticsManager.sendEvent("AboutTabButtonClick", "Web");
            }
        });
    }

    private void applyElevation() {
        float elevation = 16.0f;
        ViewCompat.setElevation(mTwitterButton, elevation);
        ViewCompat.setElevation(mGarmevioWeb, elevation);
    }

    private void loadDataToTextViews() {
        // Team
        String[] team_array = GarmevioApp.getAppContext().getTeam();
        // Joins names with ", " only between entries: ["A", "B", "C"] gives "A, B, C"; an empty
        // array leaves the text ending in ": ".
        StringBuilder team_str = new StringBuilder();
        for (int i = 0; i < team_array.length; i++) {
            if (i > 0) {
                team_str.append(", ");
            }
            team_str.append(team_array[i]);
        }
        mTeam.setText(getString(R.string.codeand) + ": " + team_str.toString());

        // Every HTML chunk below is wrapped in this same head, which declares UTF-8, and in the
        // foot below.
        final String htmlHead = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body>";
        final String htmlFoot = "</body></html>";

        // Privacy statement and licences
        List<String> files = new ArrayList<String>();
        // Files are appended in list order, so this order is the order they appear on screen; when
        // credits are hidden the list stays empty and the credits view gets only the head and
        // foot.
        if (!GarmevioApp.getAppContext().getAppStore().hideAboutCreditsAndLicenses()) {
            files.add("about_credits");
            files.add("about_credits_common");
            files.add("about_licenses");
            files.add("about_licenses_common");
        }

        // When showPrivacyStatement is false this code neither fills mPrivacyStatement nor changes
        // its visibility.
        if (GarmevioApp.getAppContext().getAppStore().showPrivacyStatement()) {
            String privacyStatementFileName = "about_privacy_statement_flashlight";
            try {
                InputStream is = Tools.getFileFromResource(privacyStatementFileName, "raw");
                String privacyStatementHtml = Tools.convertStreamToString(is);
                mPrivacyStatement.setText(noTrailingWhiteLines(Html.fromHtml(htmlHead + privacyStatementHtml + htmlFoot, null, new MyTagHandler())));
                mPrivacyStatement.setMovementMethod(LinkMovementMethod.getInstance());
                mPrivacyStatement.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                // A missing or unreadable statement ends view creation with an unchecked exception
                // instead of showing partial text.
                throw new RuntimeException("Missing_file: " + privacyStatementFileName, e);
            }
        }

        StringBuilder html = new StringBuilder(htmlHead);
        for (String file : files) {
            // The stream is opened outside the try, so only reading is guarded; any exception
            // thrown while reading is rethrown with the file name.
            InputStream is = Tools.getFileFromResource(file, "raw");
            try {
                html.append(Tools.convertStreamToString(is));
            } catch (Exception e) {
                throw new RuntimeException("Missing_file: " + file, e);
            }
        }
        html.append(htmlFoot);
        // Stripping runs on the whole assembled string, foot included, after all files are joined.
        if (GarmevioApp.getAppContext().getAppStore().removeGooglePlayLinksFromCredits()) {
            html = removeGooglePlayLinks(html);
        }

        // The header is built separately: the app name as a heading, then the version string with
        // '#' replaced, e.g. "Version #" with "1.0" gives "Version 1.0".
        String htmlTop = htmlHead
                + "<h1>" + GarmevioApp.getAppContext().getAppName() + "</h1>"
                + "<p>" + getString(R.string.about_box_version).replace("#", Tools.getAppVersion()) + "</p>"
                + htmlFoot;

        mCreditsTop.setText(noTrailingWhiteLines(Html.fromHtml(htmlTop, null, new MyTagHandler())));
        mCreditsText.setText(noTrailingWhiteLines(Html.fromHtml(html.toString(), null, new MyTagHandler())));
        // LinkMovementMethod makes the links in the rendered spans respond to taps.
        mCreditsTop.setMovementMethod(LinkMovementMethod.getInstance());
        mCreditsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Strips only trailing '\n' characters, such as those left after closing block tags, and not
     * spaces: "Text\n\n" becomes "Text", and an empty sequence is returned unchanged.
     */
    private static CharSequence noTrailingWhiteLines(CharSequence text) {
        while (text.length() > 0
                && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    private static StringBuilder removeGooglePlayLinks(StringBuilder html) {
        // Remove all <a> tags that contain a link starting with "market://"
        while (html.indexOf("market://") >= 0) {
            final int pos = html.indexOf("market://");
            int i;

            int tag1_start = -1;
            int tag1_end = -1;
            // Walks back from the match to the nearest '<', which is the start of the enclosing
            // tag, then forward to the first '>', which is its end.
            for (i = pos; i >= 0; i--) {
                if (html.charAt(i) == '<') {
                    tag1_start = i;
                    break;
                }
            }
            for (i = pos; i < html.length(); i++) {
                if (html.charAt(i) == '>') {
                    tag1_end = i;
                    break;
                }
            }

            int tag2_start = -1;
            int tag2_end = -1;
            // The first tag after the opening tag is taken as the closing tag; the text between
            // the two is kept.
            for (i = tag1_end; i < html.length(); i++) {
                if (html.charAt(i) == '<') {
                    tag2_start = i;
                    break;
                }
            }
            for (i = tag2_start; i < html.length(); i++) {
                if (html.charAt(i) == '>') {
                    tag2_end = i;
                    break;
                }
            }

            // Deletes only when all four bounds were found.
            if (tag1_start >= 0 && tag1_end >= 0 && tag2_start >= 0 && tag2_end >= 0) {
                // The later tag goes first so the earlier indices stay valid
                html.delete(tag2_start, tag2_end + 1).delete(tag1_start, tag1_end + 1);
            }
        }

        return html;
    }

}
