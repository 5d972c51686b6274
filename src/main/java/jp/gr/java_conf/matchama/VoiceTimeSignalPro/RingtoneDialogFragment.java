/*
 * Builds the ringtone list for a RingtoneDialogPreference and keeps each row's URI string in
 * mValues, in the same order as the titles, so a row index maps straight to its value.
 * onPrepareDialogBuilder fills the rows, onClick records the picked row and previews its sound,
 * and onDialogClosed stops the preview and saves the pick on OK. mRingtone holds the preview that
 * may still be playing between these calls.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Dialog of a RingtoneDialogPreference: a single-choice list of the default row, the silent row
 * (value "") and the device's ringtones of the preference's type, with the current one checked.
 * Choosing a row plays it; OK hands the URI string to the preference.
 */
public class RingtoneDialogFragment extends PreferenceDialogFragmentCompat {

	/**
	 * Kept parallel to the titles list and cleared before each refill, so the rows are not added
	 * twice.
	 */
	private final ArrayList<String>	mValues = new ArrayList<String>();
	/**
	 * -1 means no row is chosen, for example when the current value is not listed; pressing OK
	 * then saves nothing.
	 */
	private int						miIndex = -1;
	private Ringtone				mRingtone = null;

	public static RingtoneDialogFragment newInstance(String key) {

		final RingtoneDialogFragment fragment = new RingtoneDialogFragment();
		final Bundle b = new Bundle(1);
		b.putString("key", key);
		fragment.setArguments(b);

		return fragment;
	}

	private RingtoneDialogPreference getRingtoneDialogPreference() {
		return (RingtoneDialogPreference) getPreference();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		final RingtoneDialogPreference pref = getRingtoneDialogPreference();
		final Context context = getContext();
		final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();

		mValues.clear();
		if (pref.getShowDefault()) {
			// TYPE_ALL has no default of its own; the default ringtone stands for it.
			Uri uriDefault = RingtoneManager.getDefaultUri(pref.getRingtoneType());
			if (uriDefault == null) {
				uriDefault = Settings.System.DEFAULT_RINGTONE_URI;
			}
			String title = VoiceTimeSignalLib.getRingtoneTitle(context, uriDefault.toString());
			// A default URI whose title lookup comes back empty is still offered, labelled
			// "Default".
			titles.add(title.equals("") ? "Default" : title);
			mValues.add(uriDefault.toString());
		}
		if (pref.getShowSilent()) {
			titles.add(getString(R.string.txt_Alarm_RingerSound_NotSet));
			mValues.add("");
		}

		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(pref.getRingtoneType());
		Cursor cursor = manager.getCursor();
		while (cursor.moveToNext()) {
			titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			// Adding each URI next to its title keeps the two lists aligned, even after the
			// default and silent rows.
			mValues.add(manager.getRingtoneUri(cursor.getPosition()).toString());
		}
		cursor.close();

		// A current value that is not listed leaves no row checked.
		miIndex = mValues.indexOf(pref.getRingtoneValue());

		builder.setSingleChoiceItems(titles.toArray(new CharSequence[0]), miIndex, this);
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);

		// The OK and Cancel buttons arrive with negative which values, so only row taps get past
		// this check.
		if (which >= 0 && which < mValues.size()) {
			miIndex = which;
			stopRingtone();
			// The silent row plays nothing, but the earlier preview has already been stopped.
			if (!mValues.get(which).equals("")) {
				mRingtone = RingtoneManager.getRingtone(getContext(), Uri.parse(mValues.get(which)));
				if (mRingtone != null) {
					mRingtone.play();
				}
			}
		}
	}

	private void stopRingtone() {
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		final RingtoneDialogPreference pref = getRingtoneDialogPreference();

		// Stopping first means no preview keeps playing once the dialog closes, however it was
		// closed.
		stopRingtone();

		if (positiveResult && miIndex >= 0) {
			String value = mValues.get(miIndex);
			if (pref.callChangeListener(value)) {
				pref.saveValueName(value);
			}
		}
	}

}
