package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.media.RingtoneManager;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * Dialog preference holding a ringtone URI as a string, "" for silent, picked from the device's
 * ringtones of one type (RingtoneDialogFragment). The value chosen with OK goes to the change
 * listener as a String and, if accepted, is persisted with persistString.
 */
public class RingtoneDialogPreference extends DialogPreference {
	private int			miRingtoneType = RingtoneManager.TYPE_ALL;
	private boolean		mbShowDefault = true;
	private boolean		mbShowSilent = true;
	// null until set: the persisted string is then the current ringtone.
	private String		mStrRingtoneValue = null;

	public RingtoneDialogPreference(Context context) {
		super(context);
	}

	public RingtoneDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	///////////////////////////////////////////////////
	//
	//		Settings made by the callers
	//
	///////////////////////////////////////////////////
	/**
	 * A RingtoneManager.TYPE_* value.
	 */
	public void setRingtoneType(int type) {
		miRingtoneType = type;
	}

	/**
	 * Offers the "default ringtone" row.
	 */
	public void setShowDefault(boolean flag) {
		mbShowDefault = flag;
	}

	/**
	 * Offers the silent row, whose value is "".
	 */
	public void setShowSilent(boolean flag) {
		mbShowSilent = flag;
	}

	/**
	 * The current ringtone URI ("" for silent); the dialog opens with it checked.
	 */
	public void setRingtoneValue(String value) {
		mStrRingtoneValue = value;
	}

	///////////////////////////////////////////////////
	//
	//		Used by RingtoneDialogFragment
	//
	///////////////////////////////////////////////////
	public int getRingtoneType() {
		return miRingtoneType;
	}

	public boolean getShowDefault() {
		return mbShowDefault;
	}

	public boolean getShowSilent() {
		return mbShowSilent;
	}

	public String getRingtoneValue() {
		return (mStrRingtoneValue != null) ? mStrRingtoneValue : getPersistedString("");
	}

	public void saveValueName(String value) {
		mStrRingtoneValue = value;
		persistString(value);
		notifyChanged();
	}
}
