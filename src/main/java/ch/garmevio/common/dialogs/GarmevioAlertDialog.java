/*
 * Builds an alert dialog in code. The Builder collects a title, a message, buttons and a cancel
 * listener, and create() lays them out in a vertical LinearLayout that ends with a row of buttons.
 * Each button's text and listener are stored at the same index, and that index is the which value
 * its listener receives.
 */
package ch.garmevio.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert with an optional title, a message and any number of buttons in the order added.
 * A button closes the dialog and then calls its listener (if any) with the button's index.
 */
public class GarmevioAlertDialog extends Dialog {

	private GarmevioAlertDialog(Context context) {
		super(context);
		// This runs in the constructor, before create() sets the content view, because a window
		// feature must be requested before any content is added. The only title shown is the
		// TextView that create() adds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private final Context mContext;
		private CharSequence mTitle;
		private boolean mTitleCentered;
		private CharSequence mMessage;
		/**
		 * addButton appends to this list and the next one together, so both always have the same
		 * size and index i pairs a text with its listener.
		 */
		private final List<CharSequence> mButtonTexts = new ArrayList<CharSequence>();
		private final List<DialogInterface.OnClickListener> mButtonListeners = new ArrayList<DialogInterface.OnClickListener>();
		private DialogInterface.OnCancelListener mOnCancelListener;

		public Builder(Context context) {
			mContext = context;
		}

		/** The title; centered or at the start. */
		public Builder setTitle(int titleId, boolean centered) {
			mTitle = mContext.getString(titleId);
			mTitleCentered = centered;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = mContext.getString(messageId);
			return this;
		}

		/** Adds a button after those added before; a null listener just closes the dialog. */
		public Builder addButton(int textId, DialogInterface.OnClickListener listener) {
			mButtonTexts.add(mContext.getString(textId));
			mButtonListeners.add(listener);
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}

		public GarmevioAlertDialog create() {
			final GarmevioAlertDialog dialog = new GarmevioAlertDialog(mContext);
			// 16 dp in pixels, used for the outer padding and for the gap under the title and the
			// message.
			int padding = (int) Tools.dpToPx(16);

			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(padding, padding, padding, padding);

			// A title or message that was never set is left out, so a dialog with neither shows
			// only the buttons.
			if (mTitle != null) {
				TextView title = new TextView(mContext);
				title.setText(mTitle);
				title.setTextSize(20);
				title.setGravity(mTitleCentered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
				title.setPadding(0, 0, 0, padding);
				root.addView(title);
			}
			if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setText(mMessage);
				message.setPadding(0, 0, 0, padding);
				root.addView(message);
			}

			LinearLayout buttons = new LinearLayout(mContext);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.END);
			for (int i = 0; i < mButtonTexts.size(); i++) {
				// These are copied into finals so that each click handler keeps its own index and
				// listener.
				final int which = i;
				final DialogInterface.OnClickListener listener = mButtonListeners.get(i);
				Button button = new Button(mContext);
				button.setText(mButtonTexts.get(i));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the listener runs, so the listener sees it
						// already dismissed.
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				});
				buttons.addView(button);
			}
			root.addView(buttons);

			dialog.setContentView(root);
			// The listener may be null. It hears only a cancel, from the back key or a touch
			// outside, and not a button press, since a button press dismisses the dialog.
			dialog.setOnCancelListener(mOnCancelListener);
			return dialog;
		}
	}
}
