package ch.garmevio.common.feedback;

import android.os.Bundle;

/**
 * A known problem not fixed yet; users can report that they wait for its fix under its id.
 */
public class KnownEntry extends Entry {

    public final String id;

    public KnownEntry( String id, String question, String answer ) {
        super( question, answer );
        this.id = id;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString( KEY_TYPE, TYPE_KNOWN );
        bundle.putString( KEY_KNOWN_ID, id );
        return bundle;
    }
}
