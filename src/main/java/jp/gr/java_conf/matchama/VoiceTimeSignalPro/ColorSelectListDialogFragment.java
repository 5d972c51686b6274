package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Colour list of a ColorSelectListDialogPreference: each entry with a swatch of its colour value,
 * the current value checked. A row tap commits the choice.
 */
public class ColorSelectListDialogFragment extends PreferenceDialogFragmentCompat {

	private String	mStrValue;

	/**
	 * The preference key is stored under "key", the argument PreferenceDialogFragmentCompat uses
	 * to look up its preference.
	 */
	public static ColorSelectListDialogFragment newInstance(String key) {

		final ColorSelectListDialogFragment fragment = new ColorSelectListDialogFragment();
		final Bundle b = new Bundle(1);
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	private ColorSelectListDialogPreference getColorSelectListDialogPreference() {
		return (ColorSelectListDialogPreference) getPreference();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		final ColorSelectListDialogPreference listPreference = getColorSelectListDialogPreference();

		final CharSequence[] entries		= listPreference.getDialogEntries();
		final CharSequence[] entryValues	= listPreference.getDialogEntryValues();

		// Matching trims both sides and ignores case, as in ImageListDialogFragment. With no
		// match, row 0 is shown as checked.
		int	index = 0;
		this.mStrValue = listPreference.getmStrSelected().trim();
		for (int ix = 0; ix < entryValues.length; ix++) {
			if (this.mStrValue.equalsIgnoreCase(entryValues[ix].toString().trim())) {
				index = ix;
				break;
			}
		}

		// One square swatch per value; the size makes it show in any ImageView.
		final int size = (int) (24 * getResources().getDisplayMetrics().density);
		final Drawable[] images = new Drawable[entryValues.length];
		for (int ix = 0; ix < entryValues.length; ix++) {
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(VoiceTimeSignalLib.ConvertColorStringToCode(entryValues[ix].toString(), Color.TRANSPARENT));
			swatch.setStroke(1, Color.GRAY);
			swatch.setSize(size, size);
			images[ix] = swatch;
		}

		final ImageArrayAdapter imageArrayAdapter =
				new ImageArrayAdapter(getContext(), R.layout.layout_imagelistpreference, entries, images, index);

		// A row tap commits the choice right away; there is no OK button.
		builder.setAdapter(imageArrayAdapter, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setPositiveButton(null, this);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);

		final CharSequence[] entryValues = getColorSelectListDialogPreference().getDialogEntryValues();

		// Button clicks arrive with negative indices, so only row taps pass this check.
		if (which >= 0 && which < entryValues.length) {
			this.mStrValue = entryValues[which].toString();
			onDialogClosed(true);
		}
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		final ColorSelectListDialogPreference listPreference = getColorSelectListDialogPreference();

		if (positiveResult) {
			// The value is stored only if the change listener accepts it.
			if (listPreference.callChangeListener(this.mStrValue)) {
				listPreference.saveValueName(this.mStrValue);
			}
		}
	}

}
