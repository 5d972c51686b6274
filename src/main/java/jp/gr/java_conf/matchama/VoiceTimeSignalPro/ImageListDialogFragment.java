/*
 * Dialog for ImageListDialogPreference. onPrepareDialogBuilder reads the preference's entries,
 * values and images, finds the row matching the current selection and shows them through an
 * ImageArrayAdapter with that row checked. A row tap arrives in onClick with a non-negative which,
 * stores that entry value in mStrValue and calls onDialogClosed(true). onDialogClosed saves the
 * value only if the preference's change listener accepts it.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

@SuppressLint("DefaultLocale")
public class ImageListDialogFragment extends PreferenceDialogFragmentCompat {

	private String	mStrValue;

	/**
	 * The key is stored under "key", the argument that getPreference uses to find the preference.
	 */
	public static ImageListDialogFragment newInstance(String key) {

		final ImageListDialogFragment fragment = new ImageListDialogFragment();
		final Bundle b = new Bundle(1);
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	private ImageListDialogPreference getImageListDialogPreference() {
		return (ImageListDialogPreference) getPreference();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		final ImageListDialogPreference listPreference = getImageListDialogPreference();

		final CharSequence[] entries				= listPreference.getDialogEntries();
		final CharSequence[] entryValues			= listPreference.getDialogEntryValues();
		final Drawable[]	 images					= listPreference.getImages();
		final int layoutId;

		// 選択すべき項目を調べる
		int	index = 0;

		// Matching trims both sides and ignores case, so a stored " Bell " selects the value
		// "bell". With no match, index stays 0 and the first row is checked.
		this.mStrValue = listPreference.getmStrSelected().trim();
		if (this.mStrValue != null) {
			for (int ix = 0; ix < entryValues.length; ix++) {
				String value = entryValues[ix].toString().trim();
				if(this.mStrValue.equalsIgnoreCase(value)) {
					index = ix;
					break;
				}
			}
		}

		// The preference's big-images flag picks which row layout the adapter inflates.
		if(listPreference.getBigImages()) {
			layoutId = R.layout.layout_bigimagelistpreference;
		} else {
			layoutId = R.layout.layout_imagelistpreference;
		}
		
		final ImageArrayAdapter imageArrayAdapter =
				new ImageArrayAdapter(getContext(), layoutId, entries, images, index);


		builder.setAdapter(imageArrayAdapter, this);


		builder.setNegativeButton(android.R.string.cancel, this);
		// With no positive button text, tapping a row is itself what selects and saves a value.
		builder.setPositiveButton(null, this);
		
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		
		final ImageListDialogPreference listPreference = getImageListDialogPreference();
		final CharSequence[] entryValues = listPreference.getDialogEntryValues();

		// Button callbacks pass negative which values, so this range check lets only row taps
		// change the value.
		if (which >= 0 && which < entryValues.length) {
			CharSequence clickedValue = entryValues[which];
			if(clickedValue != null) {
				String value = clickedValue.toString();
				this.mStrValue = value;
				onDialogClosed(true);
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final 	Dialog dialog = super.onCreateDialog(savedInstanceState);
		AlertDialog d = (AlertDialog) dialog;

		return d;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		final ImageListDialogPreference listPreference = getImageListDialogPreference();
		
		// Holds the value from the last row tap, or the preference's current selection as set in
		// onPrepareDialogBuilder.
		String value = this.mStrValue;

		if (positiveResult) {
			// Saved only if the change listener accepts the value; a rejected value leaves the
			// stored selection untouched.
			if (listPreference.callChangeListener(value)) {
				
				listPreference.saveValueName(value);
			}
		}
	}

}
