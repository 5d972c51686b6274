/*
 * Array adapter whose rows pair a drawable with a text item. The constructor chosen sets the mode:
 * the one taking an index uses a CheckedTextView and checks the row at that index, the other uses
 * a plain TextView. getView inflates a new row on every call and takes the image and text for a
 * position from parallel arrays. The context must be an Activity, because its inflater is obtained
 * through a cast.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {
	/**
	 * Parallel to the items and indexed by position, so it must be at least as long as the item
	 * list.
	 */
	private Drawable	drawables[];
	private int mRowLayourId = 0;
	/**
	 * True only when built with the index constructor; selects CheckedTextView rows.
	 */
	private boolean mCheckedText = false;
	/**
	 * Position whose row is checked; setIndex changes it for rows created afterwards.
	 */
	private int index = 0;

	public ImageArrayAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, Drawable[] drawables, int index) {
		super(context, textViewResourceId, objects);
		this.index = index;
		this.drawables = drawables;
		mRowLayourId = textViewResourceId;
		mCheckedText = true;
	}

	public ImageArrayAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, Drawable[] drawables) {
		super(context, textViewResourceId, objects);
		this.index = 0;
		this.drawables = drawables;
		mRowLayourId = textViewResourceId;
		mCheckedText = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		// convertView is never reused, so rows are not recycled and each call inflates a fresh
		// one.
		View row = inflater.inflate(mRowLayourId, parent, false);

		if(mCheckedText) {
			ImageView imageView = (ImageView)row.findViewById(R.id.image);
			imageView.setImageDrawable(drawables[position]);

			CheckedTextView checkedTextView = (CheckedTextView)row.findViewById(R.id.check);
			checkedTextView.setText(getItem(position));
			// Only the matching position is checked; since every row is new, the others keep the
			// layout's default state.
			if(position == index) {
				checkedTextView.setChecked(true);
			}
		} else {
			ImageView imageView = (ImageView)row.findViewById(R.id.image);
			imageView.setImageDrawable(drawables[position]);

			TextView textView = (TextView)row.findViewById(R.id.text);
			textView.setText(getItem(position));
		}

		return row;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

}
