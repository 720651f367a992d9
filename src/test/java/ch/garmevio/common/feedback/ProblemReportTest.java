/*
 * Drives one problem report end to end. The test tool's email menu item starts the report
 * activity, and the report's send button builds a mailto intent wrapped in a chooser, whose body
 * is the typed text followed by device details. The build fields are overwritten first so the
 * expected body can name them. The chooser is registered with the package manager because strict
 * activity checking is on before the click.
 */
package ch.garmevio.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ch.garmevio.common.R;
import ch.garmevio.ledflashlight.core.TestTool;

/**
 * The test tool's send: the report screen hands the email app the text and the device details,
 * through the chooser, so a device without an email app does not crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {

    @Test
    public void testToolSendOpensReportWhoseSendMailsTextAndDeviceDetails() throws Exception {
        // Build.MANUFACTURER and MODEL are static finals, so they are set by reflection before any
        // activity exists; the report reads them when it composes the body checked below.
        ReflectionHelpers.setStaticField( Build.class, "MANUFACTURER", "Sony" );
        ReflectionHelpers.setStaticField( Build.class, "MODEL", "SGP612" );
        TestTool testTool = Robolectric.buildActivity( TestTool.class ).setup().get();
        shadowOf( testTool ).clickMenuItem( ch.garmevio.ledflashlight.core.R.id.menu_test_tool_email );
        // Robolectric only records the started intent, so the test passes it to buildActivity, and
        // the report gets the same extras the tool sent.
        Intent reportIntent = shadowOf( testTool ).getNextStartedActivity();
        assertEquals( ProblemReportActivity.class.getName(), reportIntent.getComponent().getClassName() );

        ProblemReportActivity report = Robolectric.buildActivity( ProblemReportActivity.class, reportIntent ).setup().get();
        ( (EditText) report.findViewById( R.id.mProblemText ) ).setText( "The LED stays dark" );
        // No email app: only the system's chooser answers, and it says so when nothing handles mailto.
        shadowOf( report.getApplication() ).checkActivities( true );
        // With checkActivities(true), startActivity fails unless something resolves the intent. A
        // resolver exists only for ACTION_CHOOSER, so the send succeeds only if it goes through
        // the chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf( report.getPackageManager() ).addResolveInfoForIntent( new Intent( Intent.ACTION_CHOOSER ), chooser );
        report.findViewById( R.id.mSend ).performClick();

        Intent started = shadowOf( report ).getNextStartedActivity();
        assertEquals( Intent.ACTION_CHOOSER, started.getAction() );
        Intent mail = started.getParcelableExtra( Intent.EXTRA_INTENT );
        assertEquals( Intent.ACTION_SENDTO, mail.getAction() );
        assertEquals( "mailto:support@vendor.example", mail.getDataString() );
        // The version line is read from the package manager, so the expected body matches any
        // version name.
        String version = report.getPackageManager().getPackageInfo( report.getPackageName(), 0 ).versionName;
        assertEquals( "The LED stays dark\n\n"
                + "Manufacturer: Sony\nModel: SGP612\nSDK: 35\nDevice group: NO_PHYSICAL_LED\n"
                + "App version: " + version + "\nStore: 12eggs\n", mail.getStringExtra( Intent.EXTRA_TEXT ) );
        assertTrue( report.isFinishing() );
    }
}
