package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Dialog of a SeekBarDialogPreference: the dialog message, the value text and a slider from min
 * to max. OK hands the value to the preference.
 */
public class SeekBarDialogFragment extends PreferenceDialogFragmentCompat {

	private int			miValue;
	private TextView	mTextValue;

	/**
	 * The preference key is stored under "key", the argument PreferenceDialogFragmentCompat uses
	 * to look up its preference.
	 */
	public static SeekBarDialogFragment newInstance(String key) {

		final SeekBarDialogFragment fragment = new SeekBarDialogFragment();
		final Bundle b = new Bundle(1);
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	private SeekBarDialogPreference getSeekBarDialogPreference() {
		return (SeekBarDialogPreference) getPreference();
	}

	@Override
	protected View onCreateDialogView(Context context) {
		final SeekBarDialogPreference pref = getSeekBarDialogPreference();
		final int min = pref.getMin();

		miValue = Math.max(min, Math.min(pref.getValue(), pref.getMax()));

		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		// The base class puts the dialog message into the view with this id.
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		layout.addView(message);

		mTextValue = new TextView(context);
		mTextValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTextValue.setGravity(pref.getGravity());
		if (pref.getTextColor() != 0) {
			mTextValue.setTextColor(pref.getTextColor());
		}
		mTextValue.setText(pref.getValueText(miValue));
		layout.addView(mTextValue);

		// The slider counts from 0, so its progress is the value minus min.
		SeekBar seekBar = new SeekBar(context);
		seekBar.setMax(pref.getMax() - min);
		seekBar.setProgress(miValue - min);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				miValue = progress + min;
				mTextValue.setText(pref.getValueText(miValue));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		addSlider(context, layout, seekBar);

		return layout;
	}

	/**
	 * Puts the slider into the dialog; StepSeekBarDialogFragment adds its step buttons here.
	 */
	protected void addSlider(Context context, LinearLayout layout, SeekBar seekBar) {
		layout.addView(seekBar);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		final SeekBarDialogPreference pref = getSeekBarDialogPreference();

		if (positiveResult) {
			// The value is stored only if the change listener accepts it.
			if (pref.callChangeListener(Integer.valueOf(miValue))) {
				pref.saveValue(miValue);
			}
		}
	}

}
