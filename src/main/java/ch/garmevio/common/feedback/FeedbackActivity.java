package ch.garmevio.common.feedback;

import android.content.Intent;

import ch.garmevio.common.activities.SMTBaseActivity;

/**
 * Base of the feedback screens. Each screen starts the next one for a result, so that
 * finishFeedbackStack() can close it and every feedback screen under it.
 */
public abstract class FeedbackActivity extends SMTBaseActivity {

    private static final int REQUEST_FEEDBACK = 1;

    /**
     * The result a screen ends with when the whole feedback stack is to close.
     */
    static final int RESULT_FINISH_STACK = RESULT_FIRST_USER;

    /**
     * Starts the next screen of the feedback stack.
     */
    protected void startFeedbackActivity( Intent intent ) {
        startActivityForResult( intent, REQUEST_FEEDBACK );
    }

    /**
     * Closes this screen and, through the result, every feedback screen under it.
     */
    protected void finishFeedbackStack() {
        setResult( RESULT_FINISH_STACK );
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == REQUEST_FEEDBACK && resultCode == RESULT_FINISH_STACK ) {
            finishFeedbackStack();
        }
    }
}
