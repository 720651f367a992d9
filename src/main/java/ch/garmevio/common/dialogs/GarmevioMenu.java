package ch.garmevio.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pop-up menu with the style of Garmevio apps. Fully supports changes of
 * orientation. Many parameters can be adjusted, like text and group text color,
 * background color, etc.
 */
public class GarmevioMenu extends DialogFragment {

	private int mBackgroundColor;
	private int mTextColor;
	private int mGroupTextColor;
	private int mSeparatorColor;

	/**
	 * By default, choosing an item closes the menu.
	 */
	private boolean mDismissWhenClicked = true;

	private List<Item> mItems = new ArrayList<Item>(10);

	/**
	 * Set the background color of dialog.
	 * 
	 * @param background_color Color of background.
	 */
	public void setBackgroundColor(int background_color) {
		mBackgroundColor = background_color;
	}

	/**
	 * Set the color of each title of items.
	 * 
	 * @param text_color Text color of items.
	 */
	public void setTextColor(int text_color) {
		mTextColor = text_color;
	}

	/**
	 * Set the color of each title of groups.
	 * 
	 * @param text_color Text color of groups.
	 */
	public void setGroupTextColor(int text_color) {
		mGroupTextColor = text_color;
	}

	/**
	 * Set the color of all separators.
	 * 
	 * @param separator_color Separator color.
	 */
	public void setSeparatorColor(int separator_color) {
		mSeparatorColor = separator_color;
	}

	/**
	 * Set the list of item of the menu.
	 * 
	 * @param items List of items.
	 */
	public void setItems(List<Item> items) {
		mItems.clear();
		mItems.addAll(items);
	}

	public void setDismissWhenClicked(boolean dismiss) {
		mDismissWhenClicked = dismiss;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment is retained because items hold bitmaps and click listeners, which a saved
		// Bundle cannot carry across an orientation change.
		setRetainInstance(true);
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(createLayout());
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message stops the dialog's teardown during a configuration change
		// from dismissing this retained fragment.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/**
	 * Create the layout of the dialog.
	 * 
	 * @return Built layout.
	 */
	private View createLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View scroll_view = layoutInflater.inflate(R.layout.garmevio_menu, null);
		LinearLayout linear_layout = (LinearLayout) scroll_view.findViewById(R.id.mGarmevioMenuRoot);
		linear_layout.setBackgroundColor(mBackgroundColor);

		addItems(layoutInflater, linear_layout, mItems);

		return scroll_view;
	}

	/**
	 * Add items to the linear layout.
	 * 
	 * @param layout_inflater Layout inflater.
	 * @param linear_layout Linear layout the items are added to.
	 * @param items List of items to add.
	 */
	private void addItems(LayoutInflater layout_inflater, LinearLayout linear_layout,
			List<Item> items) {
		
		for (Item item : items) {
			// A hidden group also hides all of its children, since they are reached only through
			// this branch.
			if (item.mVisible) {
				if (item instanceof Separator) {
					View separator_layout = layout_inflater.inflate(R.layout.garmevio_menu_separator, linear_layout, false);
					separator_layout.setBackgroundColor(mSeparatorColor);
					linear_layout.addView(separator_layout);
				}
				else if (item instanceof Group) {
					View group_layout = layout_inflater.inflate(R.layout.garmevio_menu_group, linear_layout, false);
					((TextView) group_layout.findViewById(R.id.mText)).setText(item.mText);
					((TextView) group_layout.findViewById(R.id.mText)).setTextColor(mGroupTextColor);
					linear_layout.addView(group_layout);
					// Group children are flattened into the same column right after the header.
					// Nested groups recurse the same way.
					addItems(layout_inflater, linear_layout, ((Group) item).mItems);
				}
				else {
					LinearLayout item_layout = (LinearLayout) layout_inflater.inflate(R.layout.garmevio_menu_item, null);
					if (item.mEnabled) {
						// The item's own listener rides in the tag, and mOwnDismissListener reads
						// it back.
						item_layout.setTag(item.mClickListener);
						item_layout.setOnClickListener(mOwnDismissListener);
					}
					else {
						item_layout.findViewById(R.id.mIcon).setEnabled(false);
						item_layout.findViewById(R.id.mText).setEnabled(false);
						// A disabled row gets no click handler and is drawn at 20% opacity.
						item_layout.setAlpha(0.2f);
					}
					((ImageView) item_layout.findViewById(R.id.mIcon)).setImageBitmap(item.mBitmap);
					((TextView) item_layout.findViewById(R.id.mText)).setText(item.mText);
					((TextView) item_layout.findViewById(R.id.mText)).setTextColor(mTextColor);
					linear_layout.addView(item_layout);
				}

			}
		}
	}

	/**
	 * Base item of the menu.
	 */
	public static class Item {
		private boolean mVisible;
		private boolean mEnabled;
		private Bitmap mBitmap;
		private String mText;
		private OnClickListener mClickListener;

		public Item(String text) {
			mText = text;
			mVisible = true;
			mEnabled = true;
		}
		
		public Item(Bitmap bitmap, String text,
				OnClickListener onClickListener, boolean visible,
				boolean enabled) {
			mBitmap = bitmap;
			mText = text;
			mClickListener = onClickListener;
			mVisible = visible;
			mEnabled = enabled;
		}

		/**
		 * This decodes the bitmap at once, and needs GarmevioApp.getAppContext() to be ready.
		 */
		public Item(int bitmapId, int textId,
				OnClickListener onClickListener, boolean visible,
				boolean enabled) {
			this(BitmapFactory.decodeResource(GarmevioApp.getAppContext().getResources(), bitmapId),
					GarmevioApp.getAppContext().getString(textId), onClickListener, visible, enabled);
		}

		public Item(Bitmap bitmap, String text,
				OnClickListener onClickListener) {
			this(bitmap, text,
					onClickListener, true, true);
		}

		public Item(int bitmapId, int textId,
				OnClickListener onClickListener) {
			this(BitmapFactory.decodeResource(GarmevioApp.getAppContext().getResources(), bitmapId),
					GarmevioApp.getAppContext().getString(textId), onClickListener);
		}
	}

	/**
	 * Each group of the menu.
	 */
	public static class Group extends Item {
		private List<Item> mItems;

		public Group(String text, Item[] items) {
			super(text);
			if (items != null) {
				// The array is copied, so later writes to it do not change the group.
				mItems = new ArrayList<Item>(Arrays.asList(items));
			} else {
				mItems = new ArrayList<Item>(10);
			}
		}

		public Group(int textId, Item[] items) {
			this(GarmevioApp.getAppContext().getString(textId), items);
		}
	}

	/**
	 * Separator between items of the menu.
	 */
	public static class Separator extends Item {
		public Separator() {
			// A separator has no text. addItems only checks whether it is visible.
			super(null);
		}
	}

	/**
	 * Forwards the click to the item's listener and dismisses the menu if required.
	 */
	private OnClickListener mOwnDismissListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// An item made with only a text has no listener; the tap just closes the menu.
			if (view.getTag() != null)
				((OnClickListener) view.getTag()).onClick(null);
			if (mDismissWhenClicked) {
				dismiss();
			}
		}
	};

}
