package ch.garmevio.common.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

/**
 * The FAQ and known-problem entries (from resources), the reports of users waiting for a fix, and
 * the problem list that starts the feedback screens.
 */
public class FeedbackManager {

    /**
     * Preference key prefix of a report; the known id follows.
     */
    static final String PREF_KNOWN_REPORT = "KnownProblemReport_";

    /**
     * Records that the user waits for the fix of the known problem knownId: kept in the
     * preferences and sent as an analytics event.
     */
    public static void addReport( String knownId ) {
        Context context = GarmevioApp.getAppContext();
        PreferenceManager.getDefaultSharedPreferences( context ).edit()
                .putBoolean( PREF_KNOWN_REPORT + knownId, true ).apply();
        AnalyticsManager.sendEvent( "WaitingForFix", knownId );
    }

    public static List<FaqEntry> getFaqEntries() {
        Resources res = GarmevioApp.getAppContext().getResources();
        String[] questions = res.getStringArray( R.array.faq_questions );
        String[] answers = res.getStringArray( R.array.faq_answers );
        List<FaqEntry> entries = new ArrayList<FaqEntry>();
        for( int i = 0; i < questions.length; i++ ) {
            entries.add( new FaqEntry( questions[i], answers[i] ) );
        }
        return entries;
    }

    public static List<KnownEntry> getKnownEntries() {
        Resources res = GarmevioApp.getAppContext().getResources();
        String[] ids = res.getStringArray( R.array.known_problem_ids );
        String[] questions = res.getStringArray( R.array.known_problem_questions );
        String[] answers = res.getStringArray( R.array.known_problem_answers );
        List<KnownEntry> entries = new ArrayList<KnownEntry>();
        for( int i = 0; i < ids.length; i++ ) {
            entries.add( new KnownEntry( ids[i], questions[i], answers[i] ) );
        }
        return entries;
    }

    /**
     * A list dialog of the FAQ and known problems and, last, "another problem". An entry opens
     * ProblemEntryActivity on it, "another problem" opens ProblemReportActivity.
     */
    public static void showProblemList( final Activity activity ) {
        final List<Entry> entries = new ArrayList<Entry>();
        entries.addAll( getFaqEntries() );
        entries.addAll( getKnownEntries() );

        String[] items = new String[entries.size() + 1];
        for( int i = 0; i < entries.size(); i++ ) {
            items[i] = entries.get( i ).question;
        }
        items[entries.size()] = activity.getString( R.string.another_problem );

        new AlertDialog.Builder( activity )
                .setTitle( R.string.problem_list_title )
                .setItems( items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        Intent intent;
                        if( which < entries.size() ) {
                            intent = new Intent( activity, ProblemEntryActivity.class );
                            intent.putExtras( entries.get( which ).toBundle() );
                        } else {
                            intent = new Intent( activity, ProblemReportActivity.class );
                        }
                        activity.startActivity( intent );
                    }
                } ).show();
    }
}
