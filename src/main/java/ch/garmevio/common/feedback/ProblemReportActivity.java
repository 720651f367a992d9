/*
 * Sends the written problem by email. OnSendListener builds a mailto intent whose body is the
 * typed text followed by getDeviceDetails(). It offers that intent through a chooser and then ends
 * the feedback stack.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AndroidOsBuild;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;

/**
 * The user writes the problem; Send hands it with the device details to an email app, addressed
 * to the vendor's support, and closes the feedback stack.
 */
public class ProblemReportActivity extends FeedbackActivity {

    static final String SUPPORT_EMAIL = "support@vendor.example";

    private EditText mProblemText;
    private Button mSend;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.problem_report_activity );

        // These views come from problem_report_activity, so setContentView must run first.
        mProblemText = (EditText) findViewById( R.id.mProblemText );
        mSend = (Button) findViewById( R.id.mSend );
        mSend.setOnClickListener( new OnSendListener() );
    }

    /**
     * What the support needs to know of the device and the app.
     */
    private String getDeviceDetails() {
        GarmevioApp app = GarmevioApp.getAppContext();
        // There is one labelled line per value, each ending in a newline.
        return "Manufacturer: " + AndroidOsBuild.getManufacturer() + "\n"
                + "Model: " + AndroidOsBuild.getModel() + "\n"
                + "SDK: " + AndroidOsBuild.getVersionSdkInt() + "\n"
                + "Device group: " + DeviceDetector.getDeviceGroupAsString( DeviceDetector.getDeviceGroup() ) + "\n"
                + "App version: " + Tools.getAppVersion() + "\n"
                + "Store: " + app.getAppStore().getStoreName() + "\n";
    }

    private class OnSendListener implements View.OnClickListener {

        @Override
        public void onClick( View v ) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses.
            Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + SUPPORT_EMAIL ) );
            intent.putExtra( Intent.EXTRA_SUBJECT,
                    getString( R.string.problem_report_subject ) + " - " + GarmevioApp.getAppContext().getAppName() );
            // For example, the typed text "Light off" gives "Light off", a blank line, and then
            // the six detail lines.
            intent.putExtra( Intent.EXTRA_TEXT, mProblemText.getText().toString() + "\n\n" + getDeviceDetails() );
            startActivity( Intent.createChooser( intent, getString( R.string.about_box_please_select_app ) ) );
            // This runs right after the chooser starts, so this screen and every feedback screen
            // under it close through RESULT_FINISH_STACK.
            finishFeedbackStack();
        }
    }
}
