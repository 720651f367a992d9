// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in: the mark beside a native ad, a plain text "AdChoices".
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
