/*
 * A settings screen for speaking the time when the device is shaken. Each control is loaded from
 * the private "VoiceTimeSignal_Pref" file. When a control changes, its listener writes the new
 * value back to that file with commit() and then broadcasts the setting name inside the app's own
 * package. onCreate inflates the preference XML and stores the context. onCreateView fills the
 * controls and then broadcasts that the wait spinner can finish. The stored notice method decides
 * whether the tail list and the date checkboxes are enabled, and a non-Japanese default locale
 * always disables the date checkboxes.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class PrefFragment_Settings_SpeakTimeDeviceShake extends PreferenceFragmentCompat {

	/**
	 * Set from getActivity() in onCreate and used later by onCreateView and
	 * SendFinishWaitSpinnerIntent, so those calls need onCreate to have run first.
	 */
	private Context mContext = null;
	private Handler mHandler = null;

	/**
	 * Holds the tail list, which is looked up again by key in ChangeSpeakTimeDSControls.
	 */
	private ListPreference mlp_SpeakTimeDsTail = null;
	/**
	 * Read from "Pref_VoiceEngine" during setup. The value 1 selects the TTS entry labels for the
	 * tail list, both at setup and inside the tail change listener.
	 */
	private int mVoiceEngine = 0;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}

	//---CustomDialog対応
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {

		// Only these two keys are shown through the custom seek bar dialog. Any other dialog
		// preference falls through to the superclass.
		String[] a_SeekBarDialogKeys = {
				"pref_SpeakTimeByDeviceShake_SetVolume",
				"pref_SpeakTimeByDeviceShake_ShakeLevel"
				};

		//---シークバー系の独自ダイアログ対応
		if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, preference.getKey(), a_SeekBarDialogKeys)) {
			// When the helper reports it handled the preference, the superclass dialog handling is
			// skipped.
			return;
		}

		//---該当しない場合は呼び出し元へ
		super.onDisplayPreferenceDialog(preference);
	}

	/*
	 * OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 設定の追加
		addPreferencesFromResource(R.xml.pref_speaktimedeviceshake);

		//---Init global data
		mContext = getActivity();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/*
	 * OnDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Preferenceを画面に表示する直前の処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before super.onCreateView, so values, summaries and listeners are in place before
		// the list is built.
		CreatePreferenceProc(mContext);
		// Sent only after setup has finished, so whoever shows the spinner hides it once the
		// controls are filled.
		SendFinishWaitSpinnerIntent();
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	/*
	 * Setup
	 */
	private void CreatePreferenceProc(final Context context) {

		//---Get SharedPreference
		final SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		//---Get max stream volume
		int max_Volume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// Keeps the maximum at least 1, so the default volume read below is never 0 or negative.
		if (max_Volume < 1) max_Volume = 1;

		//---Read config
		final int getNoticeMethod = pref.getInt("Pref_SpeakTime_Ds_NoticeMethod", 0);
		final int getTail = pref.getInt("Pref_SpeakTime_Ds_Tail", 1);
		final boolean getVolumeControl = pref.getBoolean("Pref_SpeakTime_Ds_VolumeControl", false);
		// Defaults to the stream maximum. A stored value above it is lowered, e.g. stored 20 with
		// a maximum of 15 gives 15.
		int getSetVolume = pref.getInt("Pref_SpeakTime_Ds_SetVolume", max_Volume);
		if ((max_Volume > 0) && (getSetVolume > max_Volume)) getSetVolume = max_Volume;
		final boolean getSpeakMonth = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Month", false);
		final boolean getSpeakDay = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Day", false);
		final boolean getSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Ds_Speak_DayOfWeek", false);
		final boolean getShowClock = pref.getBoolean("Pref_SpeakTime_Ds_ShowClock", false);
		// Defaults to 11 and is clamped to 1..20, e.g. a stored 0 becomes 1 and a stored 25
		// becomes 20.
		int getShakeLevel = pref.getInt("Pref_SpeakTime_Ds_ShakeLevel", 11);
		if (getShakeLevel < 1) {
			getShakeLevel = 1;
		} else if (getShakeLevel > 20) {
			getShakeLevel = 20;
		}
		mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);


		//---Notice method
		{
			// The stored int is compared with each parsed value string, and the entry at the same
			// index becomes the summary. For example, a match at index 2 shows a_Entries[2]. With
			// no match the summary stays empty and the list value is left unset.
			ListPreference lp = (ListPreference)findPreference("pref_SpeakTimeByDeviceShake_NoticeMethod");
			final String[] a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
			final String[] a_Values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
			String s_Summary = "";
			for (int i = 0; i < a_Values.length; i++) {
				if (Integer.parseInt(a_Values[i]) == getNoticeMethod) {
					s_Summary = a_Entries[i];
					lp.setDefaultValue(a_Values[i]);
					lp.setValue(a_Values[i]);
					lp.setPersistent(true);
					break;
				}
			}
			lp.setSummary(s_Summary);
			lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The list hands over its value as a String, so a non-numeric value string
					// would throw here.
					int i_Value = Integer.parseInt((String)newValue);

					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					String[] a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
					String[] a_Values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
					String s_Summary = "";
					boolean b_Found = false;
					for (int i = 0; i < a_Values.length; i++) {
						if (Integer.parseInt(a_Values[i]) == i_Value) {
							s_Summary = a_Entries[i];
							preference.setPersistent(true);
							b_Found = true;
							break;
						}
					}
					//---Unknown value falls back to the default
					if (!b_Found) i_Value = 0;
					((ListPreference) preference).setSummary(s_Summary);
					// commit() writes synchronously, so the new value is on disk before the
					// broadcast below reaches any receiver.
					pref.edit().putInt("Pref_SpeakTime_Ds_NoticeMethod", i_Value).commit();

					//---Change speak time by device shake controls
					ChangeSpeakTimeDSControls(context, i_Value);

					//---Send setting changed event
					SendSettingChangeEvent(context, "Pref_SpeakTime_Ds_NoticeMethod");
					// Returning true accepts the change, so the list also updates its own value.
					return true;
				}
			});
		}

		//---Tail
		{
			mlp_SpeakTimeDsTail = (ListPreference)findPreference("pref_SpeakTimeByDeviceShake_Tail");
			final String[] a_Entries;
			// Both label arrays share one values array, so each must line up with it index by
			// index. Otherwise summaries would name the wrong tail.
			if (mVoiceEngine == 1) {
				a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
			} else {
				a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
			}
			// Unlike the notice method list, entries and values are set in code here, because the
			// labels depend on the voice engine.
			final String[] a_Values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
			mlp_SpeakTimeDsTail.setEntries(a_Entries);
			mlp_SpeakTimeDsTail.setEntryValues(a_Values);
			String s_Summary = "";
			for (int i = 0; i < a_Values.length; i++) {
				if (Integer.parseInt(a_Values[i]) == getTail) {
					s_Summary = a_Entries[i];
					mlp_SpeakTimeDsTail.setDefaultValue(a_Values[i]);
					mlp_SpeakTimeDsTail.setValue(a_Values[i]);
					mlp_SpeakTimeDsTail.setPersistent(true);
					break;
				}
			}
			mlp_SpeakTimeDsTail.setSummary(s_Summary);
			mlp_SpeakTimeDsTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					int i_Value = Integer.parseInt((String)newValue);

					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					final String[] a_Entries;
					if (mVoiceEngine == 1) {
						a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
					} else {
						a_Entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
					}
					String[] a_Values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
					String s_Summary = "";
					boolean b_Found = false;
					for (int i = 0; i < a_Values.length; i++) {
						if (Integer.parseInt(a_Values[i]) == i_Value) {
							s_Summary = a_Entries[i];
							preference.setPersistent(true);
							b_Found = true;
							break;
						}
					}
					//---Unknown value falls back to the default
					if (!b_Found) i_Value = 1;
					((ListPreference) preference).setSummary(s_Summary);
					// If the chosen value was not found in the values array, the fallback of 1 is
					// stored and the summary is left empty.
					pref.edit().putInt("Pref_SpeakTime_Ds_Tail", i_Value).commit();

					//---Send setting changed event
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_Tail");
					return true;
				}
			});
		}

		//---Do volume control
		{
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_VolumeControl");
			// The checked state comes from the private preference file, not from the preference's
			// own storage.
			cbp.setChecked(getVolumeControl);
			cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean b_Value = (Boolean)newValue;
					pref.edit().putBoolean("Pref_SpeakTime_Ds_VolumeControl", b_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_VolumeControl");
					return true;
				}
			});
		}

		//---Speak time volume
		{
			SeekBarDialogPreference sbdp = (SeekBarDialogPreference)findPreference("pref_SpeakTimeByDeviceShake_SetVolume");
			// The maximum is read again here rather than reusing max_Volume. That reused value was
			// raised to 1, which would hide the zero case handled just below.
			int max = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
			if (max <= 0) {
				// With no usable maximum the slider is disabled, but its summary still shows the
				// stored volume.
				sbdp.setEnabled(false);
			} else {
				sbdp.setMax(max);
			}
			sbdp.setSummary(Integer.toString(getSetVolume));
			sbdp.setPersistent(true);
			// Seeds the dialog with the clamped stored volume, e.g. 15 rather than 20 in the
			// earlier example.
			sbdp.setDefault(getSetVolume);
			sbdp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Stored exactly as received. No range check happens here, unlike the shake
					// level listener.
					int i_Value = (Integer)newValue;
					String s_Summary = Integer.toString(i_Value);
					((SeekBarDialogPreference)preference).setSummary(s_Summary);
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					pref.edit().putInt("Pref_SpeakTime_Ds_SetVolume", i_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_SetVolume");
					return true;
				}
			});
		}
		
		//---Speak month
		{
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakMonth");
			cbp.setChecked(getSpeakMonth);
			cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean b_Value = (Boolean)newValue;
					pref.edit().putBoolean("Pref_SpeakTime_Ds_Speak_Month", b_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_Speak_Month");
					return true;
				}
			});
		}

		//---Speak day
		{
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDay");
			cbp.setChecked(getSpeakDay);
			cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean b_Value = (Boolean)newValue;
					pref.edit().putBoolean("Pref_SpeakTime_Ds_Speak_Day", b_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_Speak_Day");
					return true;
				}
			});
		}

		//---Speak day of week
		{
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDayOfWeek");
			cbp.setChecked(getSpeakDayOfWeek);
			cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean b_Value = (Boolean)newValue;
					pref.edit().putBoolean("Pref_SpeakTime_Ds_Speak_DayOfWeek", b_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_Speak_DayOfWeek");
					return true;
				}
			});
		}

		//---Show clock
		{
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_ShowClock");
			cbp.setChecked(getShowClock);
			cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean b_Value = (Boolean)newValue;
					pref.edit().putBoolean("Pref_SpeakTime_Ds_ShowClock", b_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_ShowClock");
					return true;
				}
			});
		}
		
		//---Shake level
		{
			SeekBarDialogPreference sbdp = (SeekBarDialogPreference)findPreference("pref_SpeakTimeByDeviceShake_ShakeLevel");
			// Matches the 1..20 clamp applied when the value is read and when it is saved.
			sbdp.setMin(1);
			sbdp.setMax(20);
			sbdp.setSummary(Integer.toString(getShakeLevel));
			sbdp.setPersistent(true);
			sbdp.setDefault(getShakeLevel);
			sbdp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					int i_Value = (Integer)newValue;
					// Clamps again on save, so an out-of-range value from the dialog is stored as
					// 1 or 20.
					if (i_Value < 1) {
						i_Value = 1;
					} else if (i_Value > 20) {
						i_Value = 20;
					}
					String s_Summary = Integer.toString(i_Value);
					((SeekBarDialogPreference)preference).setSummary(s_Summary);
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					pref.edit().putInt("Pref_SpeakTime_Ds_ShakeLevel", i_Value).commit();
					SendSettingChangeEvent(context,"Pref_SpeakTime_Ds_ShakeLevel");
					return true;
				}
			});
		}

		//---Turn off speak month/day/day of week at Non-Japan
		TurnOffSpeakMonthDayDayOfWeekNonJp(context);

		//---Change controls
		ChangeSpeakTimeDSControls(context, getNoticeMethod);
	}


	/*
	 * Change speak time by device shake controls
	 */
	private void ChangeSpeakTimeDSControls(Context context, int noticeMethod) {

		//---Get preference controls
		ListPreference lp_Tail = (ListPreference)findPreference("pref_SpeakTimeByDeviceShake_Tail");
		CheckBoxPreference cbp_SpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakMonth");
		CheckBoxPreference cbp_SpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDay");
		CheckBoxPreference cbp_SpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDayOfWeek");

		boolean enable = true;
		// Notice method 1 disables the tail list and the date checkboxes. Every other value
		// enables them, but the date checkboxes stay disabled at a non-Japanese default locale.
		if (noticeMethod == 1) enable = false;
		// Only the enabled state changes here. Checked states and stored values are left as they
		// are.
		lp_Tail.setEnabled(enable);
		cbp_SpeakMonth.setEnabled(enable);
		cbp_SpeakDay.setEnabled(enable);
		cbp_SpeakDayOfWeek.setEnabled(enable);
		// Must follow the setEnabled calls above. Otherwise enabling the controls for a notice
		// method other than 1 would undo the locale-based disabling.
		TurnOffSpeakMonthDayDayOfWeekNonJp(context);
	}

	/*
	 * Turn off speak month/day/day of week at Non-Japan
	 */
	private void TurnOffSpeakMonthDayDayOfWeekNonJp(Context context) {
		// With a Japanese default locale, the states set by the caller are kept.
		if (VoiceTimeSignalLib.isDefaultLocaleJapan()) return;

		CheckBoxPreference cbp_SpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakMonth");
		CheckBoxPreference cbp_SpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDay");
		CheckBoxPreference cbp_SpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByDeviceShake_SpeakDayOfWeek");

		// This only disables the checkboxes. Any value already stored for them in the preference
		// file stays unchanged.
		cbp_SpeakMonth.setEnabled(false);
		cbp_SpeakDay.setEnabled(false);
		cbp_SpeakDayOfWeek.setEnabled(false);
	}

	/*
	 * Send setting changed event
	 */
	private void SendSettingChangeEvent(Context context, String settingName) {
		Intent i = new Intent();
		// Setting the package limits delivery to receivers inside this app.
		i.setPackage(context.getPackageName());
		i.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
		// The extra carries the SharedPreferences key that was just written, so receivers can tell
		// which setting changed.
		i.putExtra("PARAM_SETTING_NAME", settingName);
		context.sendBroadcast(i);
	}

	/*
	 * Send finish wait spinner intent
	 */
	private void SendFinishWaitSpinnerIntent() {
		Intent i = new Intent();
		// Uses the mContext field, so this works only after onCreate has assigned it. It is called
		// from onCreateView, which runs after onCreate.
		i.setPackage(mContext.getPackageName());
		i.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(i);
	}
}
