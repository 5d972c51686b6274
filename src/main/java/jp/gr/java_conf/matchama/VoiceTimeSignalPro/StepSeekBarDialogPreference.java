package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Seek-bar preference whose dialog also has - and + step buttons (StepSeekBarDialogFragment). The
 * value is shown with a suffix, as minutes and seconds (setMinSecShow) or as hours and minutes
 * (setHourMinShow).
 */
public class StepSeekBarDialogPreference extends SeekBarDialogPreference {
	private String		mStrSuffix = "";
	private boolean		mbMinSecShow = false;
	private String		mStrMinSecMinUnit = "";
	private String		mStrMinSecSecUnit = "";
	private boolean		mbHourMinShow = false;
	private String		mStrHourMinHourUnit = "";
	private String		mStrHourMinMinUnit = "";

	public StepSeekBarDialogPreference(Context context) {
		super(context, null);
	}

	public StepSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	///////////////////////////////////////////////////
	//
	//		Settings made by the callers
	//
	///////////////////////////////////////////////////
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
	//		Used by the dialog
	//
	///////////////////////////////////////////////////
	/**
	 * The text shown for a value, the same way the callers' summaries show it. For example, in
	 * minute-second mode 125 gives "2" min "5" sec and 45 gives "45" sec; in hour-minute mode 135
	 * gives "2" hour "15" min, 120 gives "2" hour and 45 gives "45" min; otherwise the number and
	 * the suffix.
	 */
	@Override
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
}
