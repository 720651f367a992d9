package ch.garmevio.common.feedback;

import android.os.Bundle;

/**
 * A question with its answer, as ProblemEntryActivity shows it. The bundle of toBundle() starts
 * that screen, and createFromBundle() reads it back as the entry of the right kind.
 */
public class Entry {

    static final String KEY_TYPE = "EntryType";
    static final String KEY_QUESTION = "EntryQuestion";
    static final String KEY_ANSWER = "EntryAnswer";
    static final String KEY_KNOWN_ID = "EntryKnownId";

    static final String TYPE_FAQ = "faq";
    static final String TYPE_KNOWN = "known";

    public final String question;
    public final String answer;

    public Entry( String question, String answer ) {
        this.question = question;
        this.answer = answer;
    }

    /**
     * The extras that start ProblemEntryActivity on this entry.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString( KEY_QUESTION, question );
        bundle.putString( KEY_ANSWER, answer );
        return bundle;
    }

    /**
     * A FaqEntry or a KnownEntry as the bundle's type says, a plain Entry for any other type.
     */
    public static Entry createFromBundle( Bundle bundle ) {
        String question = bundle.getString( KEY_QUESTION );
        String answer = bundle.getString( KEY_ANSWER );
        String type = bundle.getString( KEY_TYPE );
        if( TYPE_FAQ.equals( type ) ) {
            return new FaqEntry( question, answer );
        }
        if( TYPE_KNOWN.equals( type ) ) {
            return new KnownEntry( bundle.getString( KEY_KNOWN_ID ), question, answer );
        }
        return new Entry( question, answer );
    }
}
