package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

/**
 * Sound list rows: the entry text, checked at index, and a play/stop button that asks the service
 * to play the row's sample. values must be as long as entries and hold ints.
 */
public class SoundSelectArrayAdapter extends ArrayAdapter<String> {
	private Context mContext = null;
	private String[] mValues = null;
	private int mRowLayoutId = 0;
	private int index = 0;
	private int miSoundSelectionCode = 1;
	private int miNoSamplePos = -1;			// 再生ボタンを出さない行(無音)
	private int miPlayingPos = -1;			// 最後に再生ボタンが押された行
	private boolean mbPlaying = false;

	public SoundSelectArrayAdapter(Context context, int textViewResourceId,
			String[] entries, String[] values, int index) {
		super(context, textViewResourceId, entries);
		mContext = context;
		mValues = values;
		mRowLayoutId = textViewResourceId;
		this.index = index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(mRowLayoutId, parent, false);
		}

		CheckedTextView checkedTextView = (CheckedTextView)row.findViewById(R.id.check);
		checkedTextView.setText(getItem(position));
		checkedTextView.setChecked(position == index);

		ImageButton imageButton = (ImageButton)row.findViewById(R.id.ib_soundplay);
		// ImageButton makes itself focusable, which would keep row clicks from the ListView.
		imageButton.setFocusable(false);
		if (position == miNoSamplePos) {
			imageButton.setVisibility(View.INVISIBLE);
			imageButton.setOnClickListener(null);
		} else {
			imageButton.setVisibility(View.VISIBLE);
			if (mbPlaying && position == miPlayingPos) {
				imageButton.setImageResource(R.drawable.ic_soundsample_stop);
			} else {
				imageButton.setImageResource(R.drawable.ic_soundsample_play);
			}
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The service plays the sample, or stops it when the same one is playing, and
					// answers with EVENT_SOUNDPLAY_IMAGECHANGE (changePlayImage).
					miPlayingPos = position;
					Intent intent = new Intent(VoiceTimeSignal.EVENT_SOUNDPLAY_SAMPLE);
					intent.setPackage(mContext.getPackageName());
					intent.putExtra(VoiceTimeSignal.PARAM_SOUNDSELECTION_CODE, miSoundSelectionCode);
					intent.putExtra(VoiceTimeSignal.PARAM_SELECTEDSOUND_CODE, Integer.parseInt(mValues[position]));
					mContext.sendBroadcast(intent);
				}
			});
		}

		return row;
	}

	public void SetSoundSelectionCode(Context context, int iSoundSelectionCode) {
		miSoundSelectionCode = iSoundSelectionCode;
	}

	public void SetNoSamplePos(Context context, int iPos) {
		miNoSamplePos = iPos;
	}

	/**
	 * True shows the stop image on the row whose button was pressed last; false shows play on all.
	 */
	public void changePlayImage(boolean bPlaying) {
		mbPlaying = bPlaying;
		notifyDataSetChanged();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
}
