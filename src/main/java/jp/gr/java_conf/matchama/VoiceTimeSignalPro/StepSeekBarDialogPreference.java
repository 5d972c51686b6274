package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Dialog preference holding an int picked on a slider with - and + step buttons
 * (StepSeekBarDialogFragment). setDefault gives the position the slider opens at; the value chosen
 * with OK goes to the change listener as an Integer and, if accepted, is persisted with persistInt.
 * The value is shown with a suffix, as minutes and seconds (setMinSecShow) or as hours and minutes
 * (setHourMinShow).
 */
public class StepSeekBarDialogPreference extends DialogPreference {
	private int			miMin = 0;
	private int			miMax = 100;
	private int			miValue = 0;
	private String		mStrSuffix = "";
	private boolean		mbMinSecShow = false;
	private String		mStrMinSecMinUnit = "";
	private String		mStrMinSecSecUnit = "";
	private boolean		mbHourMinShow = false;
	private String		mStrHourMinHourUnit = "";
	private String		mStrHourMinMinUnit = "";

	public StepSeekBarDialogPreference(Context context) {
		super(context);
	}

	public StepSeekBarDialogPreference(Context context, AttributeSet attrs) {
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

	public void setSuffix(String suffix) {
		mStrSuffix = suffix;
	}

	/**
	 * The value is a number of seconds, shown as minutes and seconds.
	 */
	public void setMinSecShow(boolean flag) {
		mbMinSecShow = flag;
	}

	public void setMinSecUnitText(String minUnit, String secUnit) {
		mStrMinSecMinUnit = minUnit;
		mStrMinSecSecUnit = secUnit;
	}

	/**
	 * The value is a number of minutes, shown as hours and minutes.
	 */
	public void setHourMinShow(boolean flag) {
		mbHourMinShow = flag;
	}

	public void setMinHourUnitText(String hourUnit, String minUnit) {
		mStrHourMinHourUnit = hourUnit;
		mStrHourMinMinUnit = minUnit;
	}

	///////////////////////////////////////////////////
	//
	//		Used by StepSeekBarDialogFragment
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

	/**
	 * The text shown for a value, the same way the callers' summaries show it. For example, in
	 * minute-second mode 125 gives "2" min "5" sec and 45 gives "45" sec; in hour-minute mode 135
	 * gives "2" hour "15" min, 120 gives "2" hour and 45 gives "45" min; otherwise the number and
	 * the suffix.
	 */
	public String getValueText(int value) {
		if (mbMinSecShow) {
			return ((value / 60 > 0) ? (Integer.toString(value / 60) + mStrMinSecMinUnit) : "")
					+ Integer.toString(value % 60) + mStrMinSecSecUnit;
		}
		if (mbHourMinShow) {
			if (value / 60 > 0) {
				return Integer.toString(value / 60) + mStrHourMinHourUnit
						+ ((value % 60 > 0) ? (Integer.toString(value % 60) + mStrHourMinMinUnit) : "");
			}
			return Integer.toString(value) + mStrHourMinMinUnit;
		}
		return Integer.toString(value) + mStrSuffix;
	}

	public void saveValue(int value) {
		miValue = value;
		persistInt(value);
		notifyChanged();
	}
}
