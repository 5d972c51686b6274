/*
 * Builds the dialog for a step seek-bar preference. newInstance stores the preference key as the
 * fragment's argument. The addSlider override places the given slider in a horizontal row between
 * a minus and a plus button, and each button moves the slider's progress by one.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Dialog of a StepSeekBarDialogPreference: the seek-bar dialog, with the value shown in its units
 * and a - and a + button beside the slider that move it one step.
 */
public class StepSeekBarDialogFragment extends SeekBarDialogFragment {

	public static StepSeekBarDialogFragment newInstance(String key) {

		final StepSeekBarDialogFragment fragment = new StepSeekBarDialogFragment();
		final Bundle b = new Bundle(1);
		// "key" is the argument name that androidx preference dialog fragments read to find their
		// preference.
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	@Override
	protected void addSlider(Context context, LinearLayout layout, final SeekBar seekBar) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		Button minus = new Button(context);
		minus.setText("\u2212");
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SeekBar.setProgress clamps to the bar's range, so at progress 0 this does
				// nothing, and at 5 it gives 4.
				seekBar.setProgress(seekBar.getProgress() - 1);
			}
		});
		row.addView(minus, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// A width of 0 with weight 1 lets the slider fill whatever width the two buttons leave.
		row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekBar.setProgress(seekBar.getProgress() + 1);
			}
		});
		row.addView(plus, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only the row is added to the layout, and it holds the slider itself.
		layout.addView(row);
	}
}
