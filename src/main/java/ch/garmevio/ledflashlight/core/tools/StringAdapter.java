/*
 * Adapts a list of strings to single-choice list rows and ticks only the row whose position was
 * last passed to setChecked.
 */
package ch.garmevio.ledflashlight.core.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Single-choice rows of strings; the row given to setChecked shows checked.
 */
public class StringAdapter extends ArrayAdapter<String>
{
	/**
	 * -1 matches no position, so no row is ticked until setChecked is called.
	 */
	private int mChecked = -1;

	public StringAdapter(Context context, List<String> strings)
	{
		super(context, android.R.layout.simple_list_item_single_choice, strings);
	}

	public void setChecked(int position)
	{
		mChecked = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		// Every row is set here, ticked or not, because a recycled convertView keeps its old
		// checked state; setChecked only stores the position, so rows pick it up when they are
		// next drawn.
		view.setChecked(position == mChecked);
		return view;
	}
}
