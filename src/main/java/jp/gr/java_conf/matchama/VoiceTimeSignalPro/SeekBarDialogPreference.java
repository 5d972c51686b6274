package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.preference.DialogPreference;

/**
 * Dialog preference holding an int picked on a slider from min to max (SeekBarDialogFragment).
 * setDefault gives the position the slider opens at; the value chosen with OK goes to the change
 * listener as an Integer and, if accepted, is persisted with persistInt.
 */
public class SeekBarDialogPreference extends DialogPreference {
	private int			miMin = 0;
	private int			miMax = 100;
	private int			miValue = 0;
	private String[]	mEntries = null;
	private String[]	mEntryValues = null;
	private boolean		mbShowEntryString = false;
	// 0 keeps the dialog's own text colour.
	private int			miTextColor = 0;
	private int			miGravity = Gravity.CENTER_HORIZONTAL;

	public SeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	///////////////////////////////////////////////////
	//
	//		Settings made by the callers
	//
	///////////////////////////////////////////////////
	public void setMin(int min) {
		miMin = min;
	}

	public void setMax(int max) {
		miMax = max;
	}

	/**
	 * The current value: the slider opens at it (brought into min..max).
	 */
	public void setDefault(int value) {
		miValue = value;
	}

	/**
	 * Labels and the int values (as strings) they stand for, parallel; used with
	 * setShowEntryString(true).
	 */
	public void setEntryAndValueArray(String[] entries, String[] values) {
		mEntries = entries;
		mEntryValues = values;
	}

	public void setShowEntryString(boolean flag) {
		mbShowEntryString = flag;
	}

	public void setTextColor(int color) {
		miTextColor = color;
	}

	public void setGravity(int gravity) {
		miGravity = gravity;
	}

	///////////////////////////////////////////////////
	//
	//		Used by SeekBarDialogFragment
	//
	///////////////////////////////////////////////////
	public int getMin() {
		return miMin;
	}

	public int getMax() {
		return miMax;
	}

	public int getValue() {
		return miValue;
	}

	public int getTextColor() {
		return miTextColor;
	}

	public int getGravity() {
		return miGravity;
	}

	/**
	 * The text shown for a slider value: the entry whose value equals it when entry strings are
	 * shown and one matches, otherwise the number.
	 */
	public String getValueText(int value) {
		if (mbShowEntryString && (mEntries != null) && (mEntryValues != null)) {
			for (int i = 0; (i < mEntryValues.length) && (i < mEntries.length); i++) {
				if (Integer.parseInt(mEntryValues[i]) == value) {
					return mEntries[i];
				}
			}
		}
		return Integer.toString(value);
	}

	public void saveValue(int value) {
		miValue = value;
		persistInt(value);
		notifyChanged();
	}
}
