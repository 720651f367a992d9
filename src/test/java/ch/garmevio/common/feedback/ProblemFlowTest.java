/*
 * Walks the problem flow across its dialog and screens: a list of FAQ questions, then
 * known-problem questions, then an another-problem entry; the ProblemEntryActivity opened for a
 * picked entry; and ProblemReportActivity. Robolectric does not run started activities, so the
 * helpers take the started intent and build the next screen from it, and results are fed back with
 * receiveResult. assertClosed tells a plain finish from one whose result code,
 * RESULT_FINISH_STACK, asks the screens below to close too.
 */
package ch.garmevio.common.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ch.garmevio.common.R;
import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.common.app.GarmevioApp;

/**
 * The problem flow as the about box and GarmevioApp.problemStandard start it: the list, the FAQ
 * and known-problem screens, the report screen and the closing of the feedback stack.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemFlowTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    /**
     * FAQs come first in the list, so this is the index of the first known problem.
     */
    private final int faqCount = res.getStringArray( R.array.faq_questions ).length;

    @Test
    public void aboutBoxProblemButtonListsEntriesAndAnotherProblem() {
        // With no extra the box opens on the feedback tab, where the problem button sits; idling
        // lays it out first.
        AboutBox about = Robolectric.buildActivity( AboutBox.class ).setup().get();
        shadowOf( Looper.getMainLooper() ).idle();
        about.findViewById( R.id.mProblemButton ).performClick();

        // Expected order: every FAQ question, every known-problem question, then the
        // another-problem entry.
        List<String> expected = new ArrayList<String>( Arrays.asList( res.getStringArray( R.array.faq_questions ) ) );
        expected.addAll( Arrays.asList( res.getStringArray( R.array.known_problem_questions ) ) );
        expected.add( res.getString( R.string.another_problem ) );
        CharSequence[] items = shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getItems();
        assertArrayEquals( expected.toArray(), Arrays.stream( items ).map( CharSequence::toString ).toArray() );

        // The last entry opens the report screen straight from the about box, with no entry screen
        // between.
        shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( items.length - 1 );
        assertEquals( ProblemReportActivity.class.getName(), shadowOf( about ).getNextStartedActivity().getComponent().getClassName() );
    }

    @Test
    public void faqEntryShowsAnswerWithAnotherProblemAndFoundMyAnswer() {
        // Index 0 is the first FAQ entry.
        ProblemEntryActivity entry = openEntry( 0 );

        assertEquals( res.getStringArray( R.array.faq_questions )[0], text( entry, R.id.mQuestion ) );
        assertEquals( res.getStringArray( R.array.faq_answers )[0], text( entry, R.id.mAnswer ) );
        // A FAQ entry offers only another problem and found my answer.
        assertVisible( entry, false, false, true, true );
        entry.findViewById( R.id.mFoundMyAnswer ).performClick();
        // Found my answer closes just this entry, not the stack.
        assertClosed( entry, false );
    }

    @Test
    public void knownEntryShowsWaitingForFixAndBack() {
        // Index faqCount is the first known problem.
        ProblemEntryActivity entry = openEntry( faqCount );

        assertEquals( res.getStringArray( R.array.known_problem_questions )[0], text( entry, R.id.mQuestion ) );
        // A known problem offers only waiting for fix and back.
        assertVisible( entry, true, true, false, false );
        entry.findViewById( R.id.mBack ).performClick();
        assertClosed( entry, false );
    }

    @Test
    public void waitingForFixRecordsReportAndThanksDialogClosesStack() {
        ProblemEntryActivity entry = openEntry( faqCount );
        entry.findViewById( R.id.mWaitingForFix ).performClick();

        // The report is stored per problem, under PREF_KNOWN_REPORT plus the id at the same index
        // as the question.
        String id = res.getStringArray( R.array.known_problem_ids )[0];
        assertTrue( PreferenceManager.getDefaultSharedPreferences( entry )
                .getBoolean( FeedbackManager.PREF_KNOWN_REPORT + id, false ) );
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue( thanks.isShowing() );
        assertNotNull( withText( thanks.getWindow().getDecorView(), res.getString( R.string.thanks_for_report ) ) );
        // The entry stays open while the thanks dialog shows; only its OK or a cancel closes the
        // stack.
        assertFalse( entry.isFinishing() );
        withText( thanks.getWindow().getDecorView(), res.getString( R.string.ok ) ).performClick();
        assertClosed( entry, true );
    }

    @Test
    public void cancellingThanksDialogAlsoClosesStack() {
        ProblemEntryActivity entry = openEntry( faqCount );
        entry.findViewById( R.id.mWaitingForFix ).performClick();

        ShadowDialog.getLatestDialog().cancel();
        // The cancel listener runs through posted work, so the looper is idled before checking.
        shadowOf( Looper.getMainLooper() ).idle();
        assertClosed( entry, true );
    }

    @Test
    public void anotherProblemOpensReportAndOnlySentReportClosesEntryBelow() {
        ProblemEntryActivity entry = openEntry( 0 );

        // The report closed by Back leaves the entry open.
        Intent report = clickAnotherProblem( entry );
        // A report closed by Back returns RESULT_CANCELED, which the entry ignores.
        shadowOf( entry ).receiveResult( report, Activity.RESULT_CANCELED, null );
        assertFalse( entry.isFinishing() );

        report = clickAnotherProblem( entry );
        ProblemReportActivity reportActivity = Robolectric.buildActivity( ProblemReportActivity.class, report ).setup().get();
        reportActivity.findViewById( R.id.mSend ).performClick();
        assertClosed( reportActivity, true );
        // The report's own result code, RESULT_FINISH_STACK after sending, is handed back to the
        // entry, which must then close as well.
        shadowOf( entry ).receiveResult( report, shadowOf( reportActivity ).getResultCode(), null );
        assertClosed( entry, true );
    }

    /** Opens the problem list through the app and picks item index; returns the screen it starts. */
    private ProblemEntryActivity openEntry( int index ) {
        // A plain activity as caller, so only what problemStandard shows and starts is observed.
        Activity caller = Robolectric.buildActivity( Activity.class ).setup().get();
        ( (GarmevioApp) RuntimeEnvironment.getApplication() ).problemStandard( caller );
        // Picking an entry starts its screen on the caller, which this reads back as an intent.
        shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( index );
        Intent started = shadowOf( caller ).getNextStartedActivity();
        return Robolectric.buildActivity( ProblemEntryActivity.class, started ).setup().get();
    }

    private Intent clickAnotherProblem( ProblemEntryActivity entry ) {
        entry.findViewById( R.id.mAnotherProblem ).performClick();
        // The report is started for a result so the entry can react to how it closed.
        Intent started = shadowOf( entry ).getNextStartedActivityForResult().intent;
        assertEquals( ProblemReportActivity.class.getName(), started.getComponent().getClassName() );
        return started;
    }

    private static String text( Activity activity, int id ) {
        return ( (TextView) activity.findViewById( id ) ).getText().toString();
    }

    /**
     * The flags follow the order of ids: waiting for fix, back, another problem, found my answer.
     */
    private static void assertVisible( Activity a, boolean waitingForFix, boolean back, boolean anotherProblem, boolean foundMyAnswer ) {
        boolean[] shown = new boolean[4];
        int[] ids = { R.id.mWaitingForFix, R.id.mBack, R.id.mAnotherProblem, R.id.mFoundMyAnswer };
        for( int i = 0; i < ids.length; i++ ) {
            shown[i] = a.findViewById( ids[i] ).getVisibility() == View.VISIBLE;
        }
        assertArrayEquals( new boolean[]{ waitingForFix, back, anotherProblem, foundMyAnswer }, shown );
    }

    /**
     * With wholeStack false, any result code other than RESULT_FINISH_STACK passes.
     */
    private static void assertClosed( Activity activity, boolean wholeStack ) {
        assertTrue( activity.isFinishing() );
        assertEquals( wholeStack, shadowOf( activity ).getResultCode() == FeedbackActivity.RESULT_FINISH_STACK );
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, used to find
     * dialog labels and buttons; null if there is none.
     */
    private static View withText( View view, String text ) {
        if( view instanceof TextView && text.equals( ( (TextView) view ).getText().toString() ) ) {
            return view;
        }
        for( int i = 0; view instanceof ViewGroup && i < ( (ViewGroup) view ).getChildCount(); i++ ) {
            View found = withText( ( (ViewGroup) view ).getChildAt( i ), text );
            if( found != null ) {
                return found;
            }
        }
        return null;
    }
}
