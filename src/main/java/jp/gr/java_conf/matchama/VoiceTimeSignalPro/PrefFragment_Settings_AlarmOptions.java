/*
 * Builds and maintains the alarm options settings screen, keeping its widgets in step with the
 * private "VoiceTimeSignal_Pref" shared preferences file. When the view is created, each
 * preference widget is filled from that file and given a change listener that writes the new value
 * straight back with commit. Several listeners also broadcast a setting-changed event naming the
 * key. Changing the alarm stream type opens a confirmation dialog, then rescales the stored alarm
 * volumes on a worker thread. Seek bar updates from that thread are posted to a main-looper
 * Handler, which is why the volume seek bar is driven through small posting helpers.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The screen's preference hierarchy is loaded in onCreate, and its widgets are wired in
 * onCreateView. So onCreatePreferences is left empty.
 */
public class PrefFragment_Settings_AlarmOptions extends PreferenceFragmentCompat {
	// Context, System
	private Context mContext = null;
	/**
	 * Handler bound to the main looper. Seek bar changes are posted through it because
	 * SetSpeakTimeAsSetVolumeSeekBar is also called from the worker thread in
	 * ChangeAlarmVolumesMain.
	 */
	private Handler mHandler = null;

	/**
	 * Selected alarm stream: 1 means the alarm stream, and any other value means the music stream.
	 * The stream-type listener updates it, and the volume rescale reads it.
	 */
	private int mAlarmStreamType = 0;
	/**
	 * A value of 1 selects the TTS-specific entry labels for the tail list. Any other value
	 * selects the default labels.
	 */
	private int mVoiceEngine = 0;
	/**
	 * Spoken-time volume, shared between the seek bar listener and the background rescale, which
	 * overwrites it before the seek bar is refreshed.
	 */
	private int mSpeakTimeAsSetVolume;
	/**
	 * Kept as a field so the tail list stays reachable after CreatePreferenceProc returns.
	 */
	private ListPreference mlp_SpeakTimeAsTail = null;

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// SeekBarの場合はDialogFragmentを使う
		String[] targetkeys = {"pref_SpeakTimeAtAlarmStop_SetVolume"};
		// Keys for stepped seek bar dialogs, used here for the alarm stop time.
		String[] targetstepkeys = {"pref_Alarm_Stop_Time"};
		String thiskey = preference.getKey();

		// Each CustomDialogLib helper returns true when it has shown its own dialog for this key.
		// Returning at that point stops the default dialog from also opening.
		if(CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, thiskey, targetkeys)) {
			return;
		}
		if(CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, thiskey, targetstepkeys)) {
			return;
		}
		// それ以外の場合
		super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hierarchy must exist before onCreateView runs CreatePreferenceProc, because every
		// findPreference call there depends on it.
		addPreferencesFromResource(R.xml.pref_alarmoptions);
		// The host activity serves as the Context for every later preference, resource and
		// broadcast call.
		mContext = this.getActivity();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Widgets are filled and given listeners before super.onCreateView builds the list. The
		// first drawn state therefore already shows the stored values.
		CreatePreferenceProc(mContext);

		// Tells the rest of the app that this screen has finished loading, so any waiting spinner
		// can close.
		SendFinishWaitSpinnerIntent();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	//PreferenceSetting
	private void CreatePreferenceProc(Context context) {
		// This file, not the preference widgets' own storage, holds the values. Each widget is
		// seeded from it here, and each listener writes back to it.
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		int streamvolume_music = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// Floor of 1, so the default spoken-time volume is never 0 when the stream reports no
		// levels.
		if(streamvolume_music < 1) streamvolume_music = 1;

		mAlarmStreamType = sharedPref.getInt("Pref_AlarmStreamType", 0);
		boolean isAlarmEvenSilentMode = sharedPref.getBoolean("Pref_AlarmEvenSilentMode", true);
		boolean isSpeakTimeAtAlarmStop = sharedPref.getBoolean("Pref_SpeakTimeAtAlarmStop", true);
		int speakTimeAsTail = sharedPref.getInt("Pref_SpeakTime_As_Tail", 1);
		boolean isSpeakTimeAsVolumeControl = sharedPref.getBoolean("Pref_SpeakTime_As_VolumeControl", false);
		//デフォルトは選択中のストリームの最大音量（1: アラームストリーム）
		if(mAlarmStreamType == 1){
			// When the alarm stream is selected, both the default and the upper clamp come from
			// its maximum. For example, a stored value of 12 with an alarm maximum of 7 becomes 7.
			int streamvolume_alarm = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_ALARM);
			if(streamvolume_alarm < 1) streamvolume_alarm = 1;

			mSpeakTimeAsSetVolume = sharedPref.getInt("Pref_SpeakTime_As_SetVolume", streamvolume_alarm);
			if(mSpeakTimeAsSetVolume > streamvolume_alarm) mSpeakTimeAsSetVolume = streamvolume_alarm;
		}else{
			mSpeakTimeAsSetVolume = sharedPref.getInt("Pref_SpeakTime_As_SetVolume", streamvolume_music);
			if(mSpeakTimeAsSetVolume > streamvolume_music) mSpeakTimeAsSetVolume = streamvolume_music;
		}
		boolean isSpeakTimeAsSpeakMonth = sharedPref.getBoolean("Pref_SpeakTime_As_Speak_Month", false);
		boolean isSpeakTimeAsSpeakDay = sharedPref.getBoolean("Pref_SpeakTime_As_Speak_Day", false);
		boolean isSpeakTimeAsSpeakDayOfWeek = sharedPref.getBoolean("Pref_SpeakTime_As_Speak_DayOfWeek", false);
		boolean isSnoozeAlarmByBackKey = sharedPref.getBoolean("Pref_SnoozeByBackkey", true);
		boolean isSnoozeAlarmByMenuKey = sharedPref.getBoolean("Pref_SnoozeByMenukey", true);
		boolean isSnoozeAlarmByVolumeKey = sharedPref.getBoolean("Pref_SnoozeByVolumekey", true);
		boolean isSnoozeAlarmByScreenFlash = sharedPref.getBoolean("Pref_SnoozeByScreenFlash", false);
		boolean isAlarmStopper = sharedPref.getBoolean("Pref_AlarmStopper", false);
		int alarmStopperTime = sharedPref.getInt("Pref_AlarmStopTime", 30);

		mVoiceEngine = sharedPref.getInt("Pref_VoiceEngine", 0);

		VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		//アラーム音量設定の種類を取得
		ListPreference lp_AlarmStreamType = (ListPreference) findPreference("pref_AlarmStreamType");

		String[] alarmstreamtypes = context.getResources().getStringArray(R.array.pref_List_AlarmStreamType_Entries);
		String[] alarmstreamvalues = context.getResources().getStringArray(R.array.pref_List_AlarmStreamType_Values);
		String setstreamtypestr = "";

		// Matches the stored integer against the values array to find the label at the same index.
		// If nothing matches, the summary stays empty and the list value is not set.
		for(int i = 0; i < alarmstreamvalues.length ; i++){
			if(Integer.parseInt(alarmstreamvalues[i]) != mAlarmStreamType){
				continue;
			}
			setstreamtypestr = alarmstreamtypes[i];
			lp_AlarmStreamType.setDefaultValue(alarmstreamvalues[i]);
			lp_AlarmStreamType.setValue(alarmstreamvalues[i]);
			lp_AlarmStreamType.setPersistent(true);
			break;
		}
		lp_AlarmStreamType.setSummary(setstreamtypestr);

		// The value saved under Pref_AlarmStreamType here is what ChangeAlarmVolumes later uses as
		// the target stream.
		lp_AlarmStreamType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A ListPreference hands over its entry value as a String, so it is parsed back to
				// an int for comparison.
				int setstreamType = Integer.parseInt((String) newValue);
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				String[] streamtypes = context.getResources().getStringArray(R.array.pref_List_AlarmStreamType_Entries);
				String[] streamtypevalues = context.getResources().getStringArray(R.array.pref_List_AlarmStreamType_Values);
				String setstreamtypestr = "";

				int i;
				for(i = 0; i < streamtypevalues.length; i++){
					if(Integer.parseInt(streamtypevalues[i]) != setstreamType){
						continue;
					}
					setstreamtypestr = streamtypes[i];
					preference.setPersistent(true);
					break;
				}
				// The loop leaves i equal to the array length only when no entry matched.
				if(i >= streamtypevalues.length){
					// 一致しない値の場合は既定値に戻す
					setstreamType = 0;
				}
				((ListPreference) preference).setSummary(setstreamtypestr);	// Update the summary.

				// Only an actual change triggers the save and the volume rescale dialog. Picking
				// the current entry again does nothing beyond updating the summary.
				if(mAlarmStreamType != setstreamType) {
					mAlarmStreamType = setstreamType;  // 一時的に変数保持する
					sharedPref.edit().putInt("Pref_AlarmStreamType", mAlarmStreamType).commit();

					ShowChangeAlarmVolumeDialog(mContext, mAlarmStreamType);
				}

				return true;
			}
		});

		CheckBoxPreference cb_AlarmEvenSilentMode = (CheckBoxPreference) findPreference("pref_AlarmEvenSilentMode");
		cb_AlarmEvenSilentMode.setChecked(isAlarmEvenSilentMode);
		// Stored only. Unlike the speak-time options, no setting-changed broadcast is sent.
		cb_AlarmEvenSilentMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetAlarmEvenSilentMode = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_AlarmEvenSilentMode", isSetAlarmEvenSilentMode).commit();

				return true;
			}
		});

		CheckBoxPreference cb_SpeakTimeAtAlarmStop = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop");
		cb_SpeakTimeAtAlarmStop.setChecked(isSpeakTimeAtAlarmStop);
		cb_SpeakTimeAtAlarmStop.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSpeakTimeAtAlarmStop = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SpeakTimeAtAlarmStop", isSetSpeakTimeAtAlarmStop).commit();

				return true;
			}
		});

		// Labels depend on the voice engine, while the stored values come from one shared array.
		// Both label arrays are expected to line up with it index by index.
		mlp_SpeakTimeAsTail = (ListPreference) findPreference("pref_SpeakTimeAtAlarmStop_Tail");
		String[] speakTimeTailStrings;

		// 1: TTSエンジン
		if(mVoiceEngine == 1) {
			speakTimeTailStrings = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
		} else {
			speakTimeTailStrings = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
		}
		String[] speakTimeTailValues = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
		String setSpeakTimeTailStr = "";

		mlp_SpeakTimeAsTail.setEntries(speakTimeTailStrings);
		mlp_SpeakTimeAsTail.setEntryValues(speakTimeTailValues);

		for (int i = 0; i < speakTimeTailValues.length ; i++) {
			if (Integer.parseInt(speakTimeTailValues[i]) != speakTimeAsTail) {
				continue;
			}
			setSpeakTimeTailStr = speakTimeTailStrings[i];
			mlp_SpeakTimeAsTail.setDefaultValue(speakTimeTailValues[i]);
			mlp_SpeakTimeAsTail.setValue(speakTimeTailValues[i]);
			mlp_SpeakTimeAsTail.setPersistent(true);
			break;
		}

		mlp_SpeakTimeAsTail.setSummary(setSpeakTimeTailStr);

		// Before saving, the tail value is checked against the values array. An unmatched value is
		// stored as 1, and a setting-changed event is then broadcast.
		mlp_SpeakTimeAsTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int setSpeakTimeTail = Integer.parseInt((String) newValue);
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				// The engine is re-read from the preferences file instead of using mVoiceEngine.
				// The labels then follow the current stored engine even if it changed after the
				// screen was built.
				int voiceEngine = sharedPref.getInt("Pref_VoiceEngine", 0);
				String[] speakTimeTailStrings;
				if(voiceEngine == 1) {
					speakTimeTailStrings = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
				} else {
					speakTimeTailStrings = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
				}
				String[] speakTimeTailValues = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
				String setSpeakTimeTailStr = "";

				int i;
				for (i = 0; i < speakTimeTailValues.length; i++) {
					if (Integer.parseInt(speakTimeTailValues[i]) != setSpeakTimeTail) {
						continue;
					}
					setSpeakTimeTailStr = speakTimeTailStrings[i];
					preference.setPersistent(true);
					break;
				}
				if (i >= speakTimeTailValues.length) {
					// 一致しない値の場合は既定値に戻す
					setSpeakTimeTail = 1;
				}
				((ListPreference) preference).setSummary(setSpeakTimeTailStr);	// Update the summary.

				sharedPref.edit().putInt("Pref_SpeakTime_As_Tail", setSpeakTimeTail).commit();

				SendSettingChangeEvent(context, "Pref_SpeakTime_As_Tail");

				return true;
			}
		});

		CheckBoxPreference cb_SpeakTimeAsVolumeControl = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_VolumeControl");

		cb_SpeakTimeAsVolumeControl.setChecked(isSpeakTimeAsVolumeControl);
		// Stores the flag and broadcasts the key so listeners elsewhere can pick up the change.
		cb_SpeakTimeAsVolumeControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSpeakTimeAtVolumeControl = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SpeakTime_As_VolumeControl", isSetSpeakTimeAtVolumeControl).commit();

				SendSettingChangeEvent(context, "Pref_SpeakTime_As_VolumeControl");

				return true;
			}
		});

		// Passing true attaches the change listener. The later refresh from the worker thread
		// passes false, since the listener is already in place.
		SetSpeakTimeAsSetVolumeSeekBar(context, mSpeakTimeAsSetVolume, mAlarmStreamType, true);

		CheckBoxPreference cb_SpeakTimeAsSpeakMonth = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakMonth");
		cb_SpeakTimeAsSpeakMonth.setChecked(isSpeakTimeAsSpeakMonth);
		// The month, day and day-of-week flags each save their own key and broadcast it.
		// TurnOffSpeakMonthDayDayOfWeekNonJp may later disable these three boxes.
		cb_SpeakTimeAsSpeakMonth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSpeakTimeAsSpeakMonth = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SpeakTime_As_Speak_Month", isSetSpeakTimeAsSpeakMonth).commit();

				SendSettingChangeEvent(context, "Pref_SpeakTime_As_Speak_Month");

				return true;
			}
		});

		CheckBoxPreference cb_SpeakTimeAsSpeakDay = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakDay");
		cb_SpeakTimeAsSpeakDay.setChecked(isSpeakTimeAsSpeakDay);
		cb_SpeakTimeAsSpeakDay.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSpeakTimeAsSpeakDay = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SpeakTime_As_Speak_Day", isSetSpeakTimeAsSpeakDay).commit();

				SendSettingChangeEvent(context, "Pref_SpeakTime_As_Speak_Day");

				return true;
			}
		});

		CheckBoxPreference cb_SpeakTimeAsSpeakDayOfWeek = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakDayOfWeek");
		cb_SpeakTimeAsSpeakDayOfWeek.setChecked(isSpeakTimeAsSpeakDayOfWeek);
		cb_SpeakTimeAsSpeakDayOfWeek.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSpeakTimeAsSpeakDayOfWeek = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SpeakTime_As_Speak_DayOfWeek", isSetSpeakTimeAsSpeakDayOfWeek).commit();

				SendSettingChangeEvent(context, "Pref_SpeakTime_As_Speak_DayOfWeek");

				return true;
			}
		});

		CheckBoxPreference cb_SnoozeAlarmByBackKey = (CheckBoxPreference) findPreference("pref_SnoozeAlarm_ByBackKey");
		cb_SnoozeAlarmByBackKey.setChecked(isSnoozeAlarmByBackKey);
		// Each snooze-key option and the stopper flag below are saved without a broadcast.
		cb_SnoozeAlarmByBackKey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSnoozeAlarmByBackKey = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SnoozeByBackkey", isSetSnoozeAlarmByBackKey).commit();

				return true;
			}
		});

		CheckBoxPreference cb_SnoozeAlarmByMenuKey = (CheckBoxPreference) findPreference("pref_SnoozeAlarm_ByMenuKey");
		cb_SnoozeAlarmByMenuKey.setChecked(isSnoozeAlarmByMenuKey);
		cb_SnoozeAlarmByMenuKey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSnoozeAlarmByMenuKey = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SnoozeByMenukey", isSetSnoozeAlarmByMenuKey).commit();

				return true;
			}
		});

		CheckBoxPreference cb_SnoozeAlarmByVolumeKey = (CheckBoxPreference) findPreference("pref_SnoozeAlarm_ByVolumeKey");
		cb_SnoozeAlarmByVolumeKey.setChecked(isSnoozeAlarmByVolumeKey);
		cb_SnoozeAlarmByVolumeKey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSnoozeAlarmByVolumeKey = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SnoozeByVolumekey", isSetSnoozeAlarmByVolumeKey).commit();

				return true;
			}
		});

		CheckBoxPreference cb_SnoozeAlarmByScreenFlash = (CheckBoxPreference) findPreference("pref_SnoozeAlarm_ByScreenFlash");
		cb_SnoozeAlarmByScreenFlash.setChecked(isSnoozeAlarmByScreenFlash);
		cb_SnoozeAlarmByScreenFlash.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetSnoozeAlarmByScreenFlash = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_SnoozeByScreenFlash", isSetSnoozeAlarmByScreenFlash).commit();

				return true;
			}
		});

		CheckBoxPreference cb_ClockStopper = (CheckBoxPreference) findPreference("pref_Alarm_Stopper");
		cb_ClockStopper.setChecked(isAlarmStopper);
		cb_ClockStopper.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				boolean isSetClockStopper = (boolean) newValue;
				sharedPref.edit().putBoolean("Pref_AlarmStopper", isSetClockStopper).commit();

				return true;
			}
		});

		StepSeekBarDialogPreference sbdp_AlarmStopperTime = (StepSeekBarDialogPreference) findPreference("pref_Alarm_Stop_Time");
		// The stop time slider runs from 10 to 60. The stored value is clamped into that range
		// before display, so 5 shows as 10 and 90 as 60.
		sbdp_AlarmStopperTime.setMin(10);
		sbdp_AlarmStopperTime.setMax(60);

		if(alarmStopperTime < 10){
			//エラー回避
			alarmStopperTime = 10;
		}else if(alarmStopperTime > 60){
			alarmStopperTime = 60;
		}
		// The summary is the number followed by the localized minute unit string, for example 30
		// plus that unit.
		String strStopperTime = Integer.toString(alarmStopperTime) + getString(R.string.txt_Unit_Minute);
		sbdp_AlarmStopperTime.setSummary(strStopperTime);
		sbdp_AlarmStopperTime.setPersistent(true);
		sbdp_AlarmStopperTime.setDefault(alarmStopperTime);
		sbdp_AlarmStopperTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The stepped seek bar delivers an Integer, which is clamped to the same 10 to 60
				// range before it is shown and saved.
				int progress = (int) newValue;
				if(progress < 10){
					//エラー回避
					progress = 10;
				}else if(progress > 60){
					progress = 60;
				}
				String setstringvalue = Integer.toString(progress) + getString(R.string.txt_Unit_Minute);
				((StepSeekBarDialogPreference) preference).setSummary(setstringvalue);

				SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				sharedPref.edit().putInt("Pref_AlarmStopTime", progress).commit();

				return true;
			}
		});

		// Runs last, after the three date checkboxes have been filled and wired, so disabling them
		// does not change their stored values.
		TurnOffSpeakMonthDayDayOfWeekNonJp(context);
	}
	
	/**
	 * Sets the seek bar's range to the selected stream's maximum volume and clamps the given
	 * volume into 0 to that maximum. It also shows, persists and sets that volume as the default.
	 * All widget calls are posted to the main thread, so the method can be used from the worker
	 * thread too.
	 */
	private void SetSpeakTimeAsSetVolumeSeekBar(Context context, int alarmvolume, int alarmStreamType, boolean isListener){
		int streamvolume;
		// 1: アラームストリーム
		if(alarmStreamType == 1){		
			streamvolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_ALARM);
		}else{
			streamvolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		}
		
		//アラーム音量設定
		final SeekBarDialogPreference sbp_SpeakTimeAsSetVolume = (SeekBarDialogPreference) findPreference("pref_SpeakTimeAtAlarmStop_SetVolume");
		//スライド範囲は0から最大音量
		mHandler.post(new Runnable() {
			public void run() {
				if(streamvolume <= 0){
					sbp_SpeakTimeAsSetVolume.setEnabled(false);
				}else{
					sbp_SpeakTimeAsSetVolume.setMax(streamvolume);
				}
			}
		});
		//範囲外の値は範囲内に収める
		if(alarmvolume > streamvolume){
			alarmvolume = streamvolume;
		}else if(alarmvolume < 0){
			alarmvolume = 0;
		}
		SeekBarPreferenceSetSummaryhandler(sbp_SpeakTimeAsSetVolume, Integer.toString(alarmvolume));
		SeekBarPreferenceSetPersistenthandler(sbp_SpeakTimeAsSetVolume, true);
		SeekBarPreferenceSetDefaulthandler(sbp_SpeakTimeAsSetVolume, alarmvolume);

		if(isListener) {
			// The new volume goes into the shared field as well as the file, so a later rescale
			// starts from the value the user just picked.
			sbp_SpeakTimeAsSetVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					mSpeakTimeAsSetVolume = (int) newValue;
					String setstringvalue = Integer.toString(mSpeakTimeAsSetVolume);
					((SeekBarDialogPreference) preference).setSummary(setstringvalue);

					SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

					sharedPref.edit().putInt("Pref_SpeakTime_As_SetVolume", mSpeakTimeAsSetVolume).commit();

					SendSettingChangeEvent(context, "Pref_SpeakTime_As_SetVolume");

					return true;
				}
			});
		}
	}

	/**
	 * The dialog cannot be cancelled and offers only OK. Once it appears, the rescale for the new
	 * stream always runs.
	 */
	private void ShowChangeAlarmVolumeDialog(final Context context, final int alarmStreamType){
		String TITLE = context.getString(R.string.txt_AlarmVolumeChange_Title);
		String TITLEMSG = context.getString(R.string.txt_AlarmVolumeChange_Message);
		String str_OK = context.getString(R.string.txt_Ok);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(TITLE);
		builder.setMessage(TITLEMSG);
		builder.setPositiveButton(str_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ChangeAlarmVolumesMain(context, alarmStreamType);
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	//アラーム音量を変更するようのもの
	private void ChangeAlarmVolumesMain(final Context context, final int alarmStreamType) {
		// Shows a spinner and then rescales on a worker thread. The order inside the thread
		// matters: ChangeAlarmVolumes must update mSpeakTimeAsSetVolume before the seek bar is
		// refreshed from it, and the spinner is dismissed only after both steps.
		final ProgressFragment progressDialog;

		progressDialog = VoiceTimeSignalLib.MakeSpinnerDialog(context, context.getString(R.string.txt_AlarmVolumeChange_Progress_Title), context.getString(R.string.msg_PleaseWait));
		VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)this.getActivity(), progressDialog);

		// スレッド開始
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Attaches a Looper to this worker thread before the helpers run on it.
				Looper.prepare();
				ChangeAlarmVolumes(context, alarmStreamType);

				// The stored spoken-time volume is then re-applied through main-thread posts,
				// against the new stream's maximum.
				SetSpeakTimeAsSetVolumeSeekBar(mContext, mSpeakTimeAsSetVolume, mAlarmStreamType, false);

				VoiceTimeSignalLib.DismissSpinnerDialog(progressDialog);
			}
		}).start();
	}

	//アラーム音量を変更
	private void ChangeAlarmVolumes(Context context, int alarmStreamType) {
		// Without an AudioManager nothing is rescaled, and the stored values keep their old scale.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(audioManager == null){
			return;
		}
		int srcStreamTypVolume;
		int desStreamTypVolume;

		// 1: アラームストリームへ変更
		if(alarmStreamType == 1) {
			srcStreamTypVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			desStreamTypVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		} else {
			srcStreamTypVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			desStreamTypVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		// For example, switching to the alarm stream with a music maximum of 15 and an alarm
		// maximum of 7 gives a ratio of about 0.467.
		float streamratio = (float) desStreamTypVolume / (float) srcStreamTypVolume;

		String prefKey;
		int setVolume = 0;

		SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		// Scans the keys Pref_Alarm_volume_0 through Pref_Alarm_volume_29. A missing key reads as
		// -1, and it and any 0 are left untouched.
		for (int i = 0; i < 30; i++) {
			prefKey = "Pref_Alarm_volume_" + Integer.toString(i);
			setVolume = sharedPref.getInt(prefKey, -1);

			if (setVolume > 0) {
				// With a ratio of 0.467, a volume of 10 rounds to 5. A volume of 1 rounds to 0 and
				// is raised to 1, so a nonzero alarm is never silenced. Results are also capped at
				// the target maximum.
				setVolume = Math.round(setVolume * streamratio);

				if (setVolume > desStreamTypVolume) {
					setVolume = desStreamTypVolume;
				} else if (setVolume <= 0) {
					setVolume = 1;
				}

				sharedPref.edit().putInt(prefKey, setVolume).commit();
			}
		}

		//時刻読み上げ時の音量
		setVolume = sharedPref.getInt("Pref_SpeakTime_As_SetVolume", srcStreamTypVolume);
		// A spoken-time volume at or above the old maximum maps to the new maximum. Anything else
		// is scaled: 15 becomes 7, and 6 becomes round(2.8), which is 3.
		if(setVolume >= srcStreamTypVolume){
			mSpeakTimeAsSetVolume = desStreamTypVolume;
		}else{
			mSpeakTimeAsSetVolume = Math.round(setVolume * streamratio);
		}

		sharedPref.edit().putInt("Pref_SpeakTime_As_SetVolume", mSpeakTimeAsSetVolume).commit();

		// Announces the new spoken-time volume to listeners elsewhere in the app.
		SendSettingChangeEvent(context, "Pref_SpeakTime_As_SetVolume");
	}
	private void TurnOffSpeakMonthDayDayOfWeekNonJp(Context context){
		// With a Japanese default locale, the three date checkboxes stay enabled. Otherwise they
		// are disabled.
		Boolean isJapan = VoiceTimeSignalLib.isDefaultLocaleJapan();
		if(isJapan == true){
			return;
		}
		CheckBoxPreference cb_SpeakTimeAsSpeakMonth = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakMonth");
		CheckBoxPreference cb_SpeakTimeAsSpeakDay = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakDay");
		CheckBoxPreference cb_SpeakTimeAsSpeakDayOfWeek = (CheckBoxPreference) findPreference("pref_SpeakTimeAtAlarmStop_SpeakDayOfWeek");
		cb_SpeakTimeAsSpeakMonth.setEnabled(false);
		cb_SpeakTimeAsSpeakDay.setEnabled(false);
		cb_SpeakTimeAsSpeakDayOfWeek.setEnabled(false);
	}

	//設定変更通知
	private void SendSettingChangeEvent(Context context, String preferenceKey) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
		intent.putExtra("PARAM_SETTING_NAME", preferenceKey);
		context.sendBroadcast(intent);
	}

	/**
	 * The three helpers below each post a single seek bar call to the main-looper Handler. Posted
	 * calls run in the order they were posted.
	 */
	private void SeekBarPreferenceSetSummaryhandler(final SeekBarDialogPreference preference, final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				preference.setSummary(text);
			}
		});
	}

	private void SeekBarPreferenceSetPersistenthandler(final SeekBarDialogPreference preference, final boolean flag) {
		mHandler.post(new Runnable() {
			public void run() {
				preference.setPersistent(flag);
			}
		});
	}

	private void SeekBarPreferenceSetDefaulthandler(final SeekBarDialogPreference preference, final int value) {
		mHandler.post(new Runnable() {
			public void run() {
				preference.setDefault(value);
			}
		});
	}

	// スピナーダイアログの終了通知
	private void SendFinishWaitSpinnerIntent() {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}
}
