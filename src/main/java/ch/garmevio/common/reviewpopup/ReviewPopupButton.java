package ch.garmevio.common.reviewpopup;

import android.content.Context;
import android.widget.Button;

import ch.garmevio.common.R;

/**
 * The button that the home screen shows while ReviewPopupManager says it is time to ask for a
 * review. ReviewPopupManager sets its click listener.
 */
public class ReviewPopupButton extends Button {

	public ReviewPopupButton(Context context) {
		super(context);
		setText(R.string.review_popup_button);
	}
}
