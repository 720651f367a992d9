package ch.garmevio.common.feedback;

import android.os.Bundle;

/**
 * A frequently asked question: its answer should solve the problem.
 */
public class FaqEntry extends Entry {

    public FaqEntry( String question, String answer ) {
        super( question, answer );
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString( KEY_TYPE, TYPE_FAQ );
        return bundle;
    }
}
