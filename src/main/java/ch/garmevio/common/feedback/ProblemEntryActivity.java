/*
 * Displays one question-and-answer entry rebuilt from the launching intent's extras, and shows the
 * buttons that fit the entry's concrete type. onCreate inflates the layout, looks up the views and
 * attaches all listeners before it reads the entry. A FaqEntry offers a button that just closes
 * and one that opens ProblemReportActivity through startFeedbackActivity. A KnownEntry offers a
 * close button and one that records a report against the entry's id, then closes the feedback
 * stack after a thank-you dialog.
 */
package ch.garmevio.common.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;

/**
 * An Activity that shows a faq entry or a known problem entry
 */
public class ProblemEntryActivity extends FeedbackActivity {

    private TextView mQuestion;
    private TextView mAnswer;
    private Button mWaitingForFix;
    private Button mBack;
    private Button mAnotherProblem;
    private Button mFoundMyAnswer;

    private Entry mEntry;
    /**
     * Holds the KnownEntry id for the waiting-for-fix listener; it is null for a FaqEntry and is
     * left unassigned for any other Entry type.
     */
    private String mKnownId;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.problem_entry_activity );

        findViews();
        setOnClickListeners();

        mEntry = Entry.createFromBundle( getIntent().getExtras( ) );
        mQuestion.setText( mEntry.question );
        mAnswer.setText( mEntry.answer );

        // The two type checks each set the visibility of all four buttons; an entry of neither
        // type keeps whatever visibility the layout declares.
        if( mEntry instanceof FaqEntry ) {
            mKnownId = null;
            mWaitingForFix.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
            mAnotherProblem.setVisibility(View.VISIBLE);
            mFoundMyAnswer.setVisibility(View.VISIBLE);
        }
        if( mEntry instanceof KnownEntry ) {
            mKnownId = ( ( KnownEntry ) mEntry ).id;
            mWaitingForFix.setVisibility( View.VISIBLE );
            mBack.setVisibility( View.VISIBLE );
            mAnotherProblem.setVisibility( View.GONE );
            mFoundMyAnswer.setVisibility( View.GONE );
        }
    }

    private void findViews() {
        mQuestion = (TextView) findViewById( R.id.mQuestion );
        mAnswer = (TextView) findViewById( R.id.mAnswer );
        mWaitingForFix = (Button) findViewById( R.id.mWaitingForFix );
        mBack = (Button) findViewById( R.id.mBack );
        mAnotherProblem = (Button) findViewById( R.id.mAnotherProblem );
        mFoundMyAnswer  = (Button) findViewById( R.id.mFoundMyAnswer );
    }

    /**
     * One OnBackListener instance serves both mBack and mFoundMyAnswer, because both buttons only
     * finish this activity.
     */
    private void setOnClickListeners() {
        final OnBackListener onBackListener = new OnBackListener();

        mWaitingForFix.setOnClickListener(new OnWaitingForFixListener());
        mBack.setOnClickListener( onBackListener );
        mAnotherProblem.setOnClickListener(new OnAnotherProblemListenet());
        mFoundMyAnswer.setOnClickListener(onBackListener);
    }

    private class OnBackListener implements View.OnClickListener {

        @Override
        public void onClick( View v ) {
            finish();
        }
    }

    private class OnAnotherProblemListenet implements View.OnClickListener {

        @Override
        public void onClick( View v ) {
            Intent intent = new Intent( ProblemEntryActivity.this, ProblemReportActivity.class);
            // Launched through the inherited startFeedbackActivity helper, not a plain
            // startActivity, so the new screen joins the same feedback flow that
            // finishFeedbackStack later closes.
            startFeedbackActivity( intent );
        }
    }

    private class OnWaitingForFixListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The report is added before the dialog appears, so dismissing the dialog does not
            // undo it. Both the OK button and cancelling call finishFeedbackStack, so the whole
            // feedback flow closes either way. This button is visible only for a KnownEntry, which
            // is when mKnownId is set.
            FeedbackManager.addReport( mKnownId );
            new GarmevioAlertDialog.Builder( ProblemEntryActivity.this )
                .setMessage( R.string.thanks_for_report )
                    .addButton( R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int id ) {
                        finishFeedbackStack();
                    }
                }).setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel( DialogInterface dialog ) {
                    finishFeedbackStack();
                }
            }).create().show();
        }
    }

}
