/*
 * Builds the settings screen for the time announcement made when the screen turns on, and keeps it
 * in step with the app's "VoiceTimeSignal_Pref" store. onCreate loads the preference XML and
 * captures the activity, then onCreateView runs CreatePreferenceProc, which reads the stored
 * values, seeds each control and attaches a change listener. Each listener writes its own key with
 * a synchronous commit and then broadcasts the key name inside the app package. The notice method
 * setting drives which other controls are enabled, and a non-Japanese default locale always leaves
 * the month, day and day-of-week options disabled.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.PreferenceFragmentCompat;

/* 設定＞画面ON＞時報設定サブウィンドウ */
public class PrefFragment_Settings_SpeakTimeScreenOn extends PreferenceFragmentCompat {
	/**
	 * Activity captured in onCreate; CreatePreferenceProc and the spinner broadcast both rely on
	 * it being set before onCreateView runs.
	 */
	private Context mContext = null;
	/**
	 * Stored voice engine code; 1 selects the TTS label set for the tail list, both when it is
	 * built and again inside its change listener.
	 */
	private int mVoiceEngine = 0;
	private ListPreference mlp_SpeakTimeTail = null;

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Keys listed in keyList get the seek-bar dialog from CustomDialogLib; when that helper
		// returns true, the parent's default dialog is skipped.
		String key = preference.getKey();
		final String[] keyList = {
				"pref_SpeakTimeAtScreenOn_SetVolume",
		};

		do {
			if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, key, keyList))
				break;

			// 親が処理
			super.onDisplayPreferenceDialog(preference);
		} while (false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences are added here rather than in onCreatePreferences, which is empty, so
		// findPreference in onCreateView can see them.
		addPreferencesFromResource(R.xml.pref_speaktimescreenon);
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Controls are populated before the view is built, then the wait spinner elsewhere in the
		// app is told to finish.
		CreatePreferenceProc(mContext);
		SendFinishWaitSpinnerIntent();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void CreatePreferenceProc(Context fcontext) {
		int i;
		SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		int streamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
		// Forces a maximum of at least 1, so the default volume below is never 0; a reported max
		// of 0 becomes 1.
		streamMaxVolume = (streamMaxVolume < 1 ? 1 : streamMaxVolume);

		int SpeakTimeNoticeMethodCode = pref.getInt("Pref_SpeakTime_NoticeMethod", 0);
		int SpeakTimeTailCode = pref.getInt("Pref_SpeakTime_Tail", 1);
		boolean SpeakTimeVolumeControl = pref.getBoolean("Pref_SpeakTime_VolumeControl", false);
		int SpeakTimeVolume = pref.getInt("Pref_SpeakTime_SetVolume", streamMaxVolume);
		// Clamps a stored volume that exceeds the stream maximum, e.g. stored 20 with max 15 gives
		// 15; the left test is always true after the clamp above.
		SpeakTimeVolume = (streamMaxVolume > 0 && SpeakTimeVolume > streamMaxVolume ? streamMaxVolume : SpeakTimeVolume);
		boolean SpeakTimeSpeakMonth = pref.getBoolean("Pref_SpeakTime_Speak_Month", false);
		boolean SpeakTimeSpeakDay = pref.getBoolean("Pref_SpeakTime_Speak_Day", false);
		boolean SpeakTimeSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Speak_DayOfWeek", false);
		boolean SpeakTimeShowClock = pref.getBoolean("Pref_SpeakTime_ShowClock", false);
		mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);	// 音声合成エンジン

		// 設定＞時報設定
		{
			// 時報の鳴らし方
			ListPreference lp = (ListPreference)findPreference("pref_SpeakTimeAtScreenOn_NoticeMethod");
			String[] entryList = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
			String[] valueList = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
			String entry = "";
			// Entry and value arrays are index-aligned; finding the stored code's index gives its
			// label. With no match, the value is left unset and the summary is empty.
			for (i=0; i<valueList.length; i++) {
				int value = Integer.parseInt(valueList[i]);
				if(value == SpeakTimeNoticeMethodCode) {
					entry = entryList[i];
					lp.setDefaultValue(valueList[i]);
					lp.setValue(valueList[i]);
					lp.setPersistent(true);	// SharedPreferencesに保存可能に
					break;
				}
			}
			lp.setSummary(entry);	// 選択した項目をサマリーに表示
			// On change, the new code is checked against the value list, stored as an int under
			// Pref_SpeakTime_NoticeMethod, used to re-enable or disable the dependent controls,
			// then broadcast.
			lp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyListPreference, Object paramObject) {
					// 選択された項目に合わせてサマリーを変更
					int value = Integer.parseInt((String)paramObject);
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_NoticeMethod";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					String entry = "";
					String[] entryList = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
					String[] valueList = context.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
					int i;
					for (i=0; i<valueList.length; i++) {
						int tmpvalue = Integer.parseInt(valueList[i]);
						if(tmpvalue == value) {
							entry = entryList[i];
							paramMyListPreference.setPersistent(true);	// SharedPreferencesに保存可能に
							break;
						}
					}
					// The loop leaves i equal to the list length only when nothing matched; e.g.
					// values 0,1,2 and a selection of 5 give i=3, so 0 is stored and the summary
					// is blank.
					if (i >= valueList.length)
						value = 0;	// 一覧にない場合は既定値
					paramMyListPreference.setSummary(entry);
					pref.edit().putInt(settingkey, value).commit();

					// Reapplies the enabled states at once so the tail and date options follow the
					// newly chosen method.
					ChangeSpeakTimeAtScreenOnControls(fcontext, value);

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});

			// 語尾
			mlp_SpeakTimeTail = (ListPreference)findPreference("pref_SpeakTimeAtScreenOn_Tail");
			// Only the labels differ by engine; both label sets share one value list, so indices
			// must line up between them.
			String[] entry2List = (mVoiceEngine == 1 ?
						fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries) :
						fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries));
			String[] value2List = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
			mlp_SpeakTimeTail.setEntries(entry2List);
			mlp_SpeakTimeTail.setEntryValues(value2List);
			String entry2 = "";
			for (i=0; i<value2List.length; i++) {
				int value = Integer.parseInt(value2List[i]);
				if(value == SpeakTimeTailCode) {
					entry2 = entry2List[i];
					mlp_SpeakTimeTail.setDefaultValue(value2List[i]);
					mlp_SpeakTimeTail.setValue(value2List[i]);
					mlp_SpeakTimeTail.setPersistent(true);	// SharedPreferencesに保存可能に
					break;
				}
			}
			mlp_SpeakTimeTail.setSummary(entry2);	// 選択した項目をサマリーに表示
			mlp_SpeakTimeTail.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyListPreference, Object paramObject) {
					// 選択された項目に合わせてサマリーを変更
					int value = Integer.parseInt((String)paramObject);
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_Tail";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					String entry = "";
					// Uses the field mVoiceEngine at change time, so the labels match those chosen
					// when the list was built.
					String[] entry2List = (mVoiceEngine == 1 ?
							context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries) :
							context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries));
					String[] value2List = context.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
					int i;
					for (i=0; i<value2List.length; i++) {
						int tmpvalue = Integer.parseInt(value2List[i]);
						if(tmpvalue == value) {
							entry = entry2List[i];
							paramMyListPreference.setPersistent(true);	// SharedPreferencesに保存可能に
							break;
						}
					}
					// The fallback of 1 matches the default read for Pref_SpeakTime_Tail when the
					// screen opens.
					if (i >= value2List.length)
						value = 1;	// 一覧にない場合は既定値
					((ListPreference)paramMyListPreference).setSummary(entry);
					pref.edit().putInt(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});

			// 音量調整
			CheckBoxPreference cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_VolumeControl");
			cbp.setChecked(SpeakTimeVolumeControl);
			cbp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyCheckBoxPreference, Object paramObject) {
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_VolumeControl";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean value = (boolean)(Boolean)paramObject;
					pref.edit().putBoolean(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});

			// 音量設定
			SeekBarDialogPreference sbdp = (SeekBarDialogPreference)findPreference("pref_SpeakTimeAtScreenOn_SetVolume");
			// Re-reads the raw maximum without the earlier clamp, so a value of 0 or less is still
			// seen here and disables the slider instead of setting a maximum.
			streamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
			if (streamMaxVolume <= 0)
				sbdp.setEnabled(false);					// 最大音量が取れない場合は、スライダーを無効
			else
				sbdp.setMax(streamMaxVolume);			// 最大値を再設定
			// The summary shows the clamped stored volume, not the raw preference.
			sbdp.setSummary(Integer.toString(SpeakTimeVolume));
			sbdp.setPersistent(true);	// SharedPreferencesに保存可能に
			sbdp.setDefault(SpeakTimeVolume);
			sbdp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMySeekBarDialogPreference, Object paramObject) {
					// 選択された項目に合わせてサマリーを変更
					Context context = fcontext;
					// The value comes straight from the seek-bar preference as an Integer and is
					// stored without further clamping.
					int value = (int)(Integer)paramObject;
					String settingkey = "Pref_SpeakTime_SetVolume";
					String volumestr = Integer.toString(value);
					((SeekBarDialogPreference)paramMySeekBarDialogPreference).setSummary(volumestr);
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					pref.edit().putInt(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});

			// The next four checkboxes share one pattern: seed from the stored boolean, then on
			// change commit the new value and broadcast its key.
			cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakMonth");
			cbp.setChecked(SpeakTimeSpeakMonth);
			cbp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyCheckBoxPreference, Object paramObject) {
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_Speak_Month";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean value = (boolean)(Boolean)paramObject;
					pref.edit().putBoolean(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});
			cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDay");
			cbp.setChecked(SpeakTimeSpeakDay);
			cbp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyCheckBoxPreference, Object paramObject) {
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_Speak_Day";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean value = (boolean)(Boolean)paramObject;
					pref.edit().putBoolean(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});
			cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDayOfWeek");
			cbp.setChecked(SpeakTimeSpeakDayOfWeek);
			cbp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyCheckBoxPreference, Object paramObject) {
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_Speak_DayOfWeek";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean value = (boolean)(Boolean)paramObject;
					pref.edit().putBoolean(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});
			cbp = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_ShowClock");
			cbp.setChecked(SpeakTimeShowClock);
			cbp.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference paramMyCheckBoxPreference, Object paramObject) {
					Context context = fcontext;
					String settingkey = "Pref_SpeakTime_ShowClock";
					SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean value = (boolean)(Boolean)paramObject;
					pref.edit().putBoolean(settingkey, value).commit();

					SendSettingChangeEvent(fcontext, settingkey);
					return true;
				}
			});

			// Called before ChangeSpeakTimeAtScreenOnControls, which calls it again after its own
			// enable step.
			TurnOffSpeakMonthDayDayOfWeekNonJp(fcontext);
			ChangeSpeakTimeAtScreenOnControls(fcontext, SpeakTimeNoticeMethodCode);
		}
	}

	private void ChangeSpeakTimeAtScreenOnControls(Context fcontext, int code) {
		ListPreference tail = (ListPreference)findPreference("pref_SpeakTimeAtScreenOn_Tail");
		CheckBoxPreference month = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakMonth");
		CheckBoxPreference day = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDay");
		CheckBoxPreference dayofweek = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDayOfWeek");
		// Only code 1 disables the tail and the month, day and day-of-week options. Every other
		// code enables them, except that outside a Japanese locale the three checkboxes stay disabled.
		boolean f = (code == 1 ? false : true);
		tail.setEnabled(f);
		month.setEnabled(f);
		day.setEnabled(f);
		dayofweek.setEnabled(f);
		// Must run after the setEnabled calls above, or a non-Japanese locale would have its
		// checkboxes enabled again whenever the code is not 1.
		TurnOffSpeakMonthDayDayOfWeekNonJp(fcontext);
	}

	/**
	 * Only disables and never enables, so in a Japanese locale the current states set by the
	 * caller are left unchanged.
	 */
	private void TurnOffSpeakMonthDayDayOfWeekNonJp(Context context) {
		if (! VoiceTimeSignalLib.isDefaultLocaleJapan()) {
			// 日本以外
			CheckBoxPreference SpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakMonth");
			CheckBoxPreference SpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDay");
			CheckBoxPreference SpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeAtScreenOn_SpeakDayOfWeek");
			SpeakMonth.setEnabled(false);
			SpeakDay.setEnabled(false);
			SpeakDayOfWeek.setEnabled(false);
		}
	}

	/**
	 * Called after each commit, so a receiver reading the store sees the new value; setPackage
	 * keeps the broadcast inside this app, and PARAM_SETTING_NAME carries the changed key.
	 */
	private void SendSettingChangeEvent(Context context, String key) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
		intent.putExtra("PARAM_SETTING_NAME", key);
		context.sendBroadcast(intent);
	}

	private void SendFinishWaitSpinnerIntent() {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}
}
