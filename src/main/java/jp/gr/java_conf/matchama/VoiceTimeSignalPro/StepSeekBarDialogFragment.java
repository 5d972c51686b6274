package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Dialog of a StepSeekBarDialogPreference: the dialog message, the value text with its units, and
 * a slider from min to max between a - and a + button that move it one step. OK hands the value to
 * the preference.
 */
public class StepSeekBarDialogFragment extends PreferenceDialogFragmentCompat {

	private int			miValue;
	private TextView	mTextValue;
	private SeekBar		mSeekBar;

	/**
	 * The preference key is stored under "key", the argument PreferenceDialogFragmentCompat uses
	 * to look up its preference.
	 */
	public static StepSeekBarDialogFragment newInstance(String key) {

		final StepSeekBarDialogFragment fragment = new StepSeekBarDialogFragment();
		final Bundle b = new Bundle(1);
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	private StepSeekBarDialogPreference getStepSeekBarDialogPreference() {
		return (StepSeekBarDialogPreference) getPreference();
	}

	@Override
	protected View onCreateDialogView(Context context) {
		final StepSeekBarDialogPreference pref = getStepSeekBarDialogPreference();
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
		mTextValue.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextValue.setText(pref.getValueText(miValue));
		layout.addView(mTextValue);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		Button minus = new Button(context);
		minus.setText("\u2212");
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSeekBar.setProgress(mSeekBar.getProgress() - 1);
			}
		});
		row.addView(minus, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The slider counts from 0, so its progress is the value minus min.
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(pref.getMax() - min);
		mSeekBar.setProgress(miValue - min);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
		row.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSeekBar.setProgress(mSeekBar.getProgress() + 1);
			}
		});
		row.addView(plus, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(row);

		return layout;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		final StepSeekBarDialogPreference pref = getStepSeekBarDialogPreference();

		if (positiveResult) {
			// The value is stored only if the change listener accepts it.
			if (pref.callChangeListener(Integer.valueOf(miValue))) {
				pref.saveValue(miValue);
			}
		}
	}

}
