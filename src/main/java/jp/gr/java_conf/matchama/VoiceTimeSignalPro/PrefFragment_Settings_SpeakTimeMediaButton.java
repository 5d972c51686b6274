/*
 * Builds the settings screen for speaking the time by media button. onCreate loads the preference
 * XML and captures the Activity, and onCreateView then runs CreatePreferenceProc. That method
 * reads stored values from the "VoiceTimeSignal_Pref" file, copies them into the widgets, and
 * attaches change listeners. Widget keys ("pref_SpeakTimeByMediaButton_...") differ from storage
 * keys ("Pref_SpeakTime_Mb_..."). Every listener commits to the storage key and then broadcasts a
 * setting-changed event to the app's own package. Notice method 1 and a non-Japanese locale each
 * disable some items.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

public class PrefFragment_Settings_SpeakTimeMediaButton extends PreferenceFragmentCompat {

	/**
	 * Holds the Activity captured in onCreate. onCreateView and SendFinishWaitSpinnerIntent both
	 * use it, so they rely on the fragment lifecycle calling onCreate before onCreateView.
	 */
	private Context mContext = null;

	/**
	 * Holds the stored "Pref_VoiceEngine" value, read on each build. A value of 1 selects the TTS
	 * labels for the tail list. The tail listener also reads this field, so it uses the value from
	 * the last build rather than re-reading storage.
	 */
	private int mVoiceEngine = 0;
	
	/**
	 * Holds the tail ListPreference found during the build. ChangeSpeakTimeMBControls looks the
	 * same widget up again by key instead of using this field.
	 */
	private ListPreference mlp_SpeakTimeMbTail = null;

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		
		// Try if the preference is one of our SeekBar preferences.
		String simpleMenuList[] = {
				"pref_SpeakTimeByMediaButton_SetVolume",
				"Pref_SpeakTimeByMediaButton_Priority"
			};
		// The two keys must match the keys passed to findPreference below, including their
		// differing capitalisation. A true result means the helper took the dialog over, so the
		// superclass dialog must not also be shown.
		boolean processed = CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, preference.getKey(), simpleMenuList);
		if (processed == true) {
			return;
		}
		
		// Could not be handled here. Pass up to the super class.
		super.onDisplayPreferenceDialog(preference);
	}

	/**
	 * Left empty because the preferences are loaded in onCreate through
	 * addPreferencesFromResource.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before onCreateView. CreatePreferenceProc finds widgets by key
		// and casts them with no null checks.
		addPreferencesFromResource(R.xml.pref_speaktimemediabutton);
		
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The widgets are filled in and their listeners attached before super.onCreateView builds the
	 * list. The wait-spinner event is sent only after that work is done.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Dynamically build Preference
		CreatePreferenceProc(mContext);

		// Send intent to Finish the Wait Spinner
		SendFinishWaitSpinnerIntent();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// The proc to build Preference dynamically.
	private void CreatePreferenceProc(final Context fContext) {
		// Load Values
		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		// The maximum is clamped to at least 1. It then serves as the default and the upper cap
		// for the stored set-volume. For example, a maximum of 15 with a stored value of 20 gives
		// 15; a reported maximum of 0 becomes 1, so a stored 5 is capped to 1.
		int streamVolume = VoiceTimeSignalLib.getStreamMaxVolume(fContext, AudioManager.STREAM_MUSIC);
		if (streamVolume <= 0) {
			streamVolume = 1;
		}
		// These defaults match the fallbacks in the listeners: notice method 0, tail 1 and button
		// code 106. Priority defaults to 1.
		int noticeMethod = sharedPref.getInt("Pref_SpeakTime_Mb_NoticeMethod", 0);
		int tailVal = sharedPref.getInt("Pref_SpeakTime_Mb_Tail", 1);
		boolean volumeControl = sharedPref.getBoolean("Pref_SpeakTime_Mb_VolumeControl", false);
		int setVolume = sharedPref.getInt("Pref_SpeakTime_Mb_SetVolume", streamVolume);
		if ((streamVolume > 0) && (setVolume > streamVolume)) {
			setVolume = streamVolume;
		}
		boolean speakMonth = sharedPref.getBoolean("Pref_SpeakTime_Mb_Speak_Month", false);
		boolean speakDay = sharedPref.getBoolean("Pref_SpeakTime_Mb_Speak_Day", false);
		boolean speakDayOfWeek = sharedPref.getBoolean("Pref_SpeakTime_Mb_Speak_DayOfWeek", false);
		boolean showClock = sharedPref.getBoolean("Pref_SpeakTime_Mb_ShowClock", false);
		int sbtn = sharedPref.getInt("Pref_SpeakTime_Mb_ButtonCode", 106);
		int priority = sharedPref.getInt("Pref_SpeakTime_Mb_Priority", 1);
		boolean headsetPlugConjunction = sharedPref.getBoolean("Pref_SpeakTime_Mb_HeadsetPlug", false);
		mVoiceEngine = sharedPref.getInt("Pref_VoiceEngine", 0);

		
		// Change Notice Method
		{
			// The stored integer is matched against the values array by parsing each entry. The
			// entry at the same index gives the label, so both arrays must stay parallel, and
			// every value must parse as an integer or parseInt throws. If no value matches, the
			// list value is left unset and the summary stays blank.
			String comboEntry = "";
			ListPreference lp = (ListPreference)findPreference("pref_SpeakTimeByMediaButton_NoticeMethod");
			String comboList[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
			String comboList2[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
			for (int cnt = 0; cnt < comboList2.length; cnt++) {
				if (Integer.parseInt(comboList2[cnt]) != noticeMethod) {
					continue;
				}
				comboEntry = comboList[cnt];
				lp.setDefaultValue(comboList2[cnt]);
				lp.setValue(comboList2[cnt]);
				lp.setPersistent(true);
				break;
			}
			lp.setSummary(comboEntry);
	        
			lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	public boolean onPreferenceChange(Preference preference, Object newValue) {
		    		// ListPreference delivers its new value as a String, so it is parsed here. A
		    		// non-numeric value would throw.
		    		int intVal = Integer.parseInt((String)newValue);
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		String comboEntry = "";
					String comboList[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
					String comboList2[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
					boolean found = false;
					for (int cnt = 0; cnt < comboList2.length; cnt++) {
						if (Integer.parseInt(comboList2[cnt]) != intVal) {
							continue;
						}
						comboEntry = comboList[cnt];
						preference.setPersistent(true);
						found = true;
						break;
					}
					// Unknown value falls back to the default
					if (!found) {
						// A value missing from the list is stored as 0, but the summary stays
						// blank. For example, "5" not in the values array stores 0 and shows no
						// label.
						intVal = 0;
					}

		    		preference.setSummary(comboEntry);
					// commit writes synchronously, so the file is updated before the broadcast
					// below fires. ChangeSpeakTimeMBControls is called right after so that the
					// tail and date items follow the new method at once.
					sharedPref.edit().putInt("Pref_SpeakTime_Mb_NoticeMethod", intVal).commit();

		        	// Enable/Disable setting items
					ChangeSpeakTimeMBControls(fContext, intVal);
		       		
					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_NoticeMethod");
		    		// Returning true lets the widget accept the new value as well as the file
		    		// write above.
		    		return true;
		    	}
	    	});
		}

		// Tail
		mlp_SpeakTimeMbTail = (ListPreference)findPreference("pref_SpeakTimeByMediaButton_Tail");
		// Only the labels depend on the voice engine; both label sets share one values array. Each
		// label array must therefore have the same length and order as the values.
		String[] tailList;
		if (mVoiceEngine == 1) {
			tailList = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);				
		}
		else {
			tailList = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);				
		}
		String[] tailList2 = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

		// Entries and values are set in code here, so the labels shown follow the voice engine
		// rather than the XML.
		mlp_SpeakTimeMbTail.setEntries(tailList);
		mlp_SpeakTimeMbTail.setEntryValues(tailList2);

		String tailEntry = "";
		for (int cnt = 0; cnt < tailList2.length; cnt++) {
			if (Integer.parseInt(tailList2[cnt]) != tailVal) {
				continue;
			}
			tailEntry = tailList[cnt];
			mlp_SpeakTimeMbTail.setDefaultValue(tailList2[cnt]);
			mlp_SpeakTimeMbTail.setValue(tailList2[cnt]);
			mlp_SpeakTimeMbTail.setPersistent(true);
			break;
		}
		mlp_SpeakTimeMbTail.setSummary(tailEntry);

		mlp_SpeakTimeMbTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		int intVal = Integer.parseInt((String)newValue);
	       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

	    		String comboEntry = "";
				String comboList2[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

				String comboList[];
				// Uses the same label choice as the build so that the summary matches the list the
				// user picked from.
				if (mVoiceEngine == 1) {
					comboList = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);				
				}
				else {
					comboList = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);				
				}

				boolean found = false;
				for (int cnt = 0; cnt < comboList2.length; cnt++) {
					if (Integer.parseInt(comboList2[cnt]) != intVal) {
						continue;
					}
					comboEntry = comboList[cnt];
					preference.setPersistent(true);
					found = true;
					break;
				}
				// Unknown value falls back to the default
				if (!found) {
					// A missing value falls back to 1, the same default used when the tail is
					// first read.
					intVal = 1;
				}
	    		((ListPreference)preference).setSummary(comboEntry);
				sharedPref.edit().putInt("Pref_SpeakTime_Mb_Tail", intVal).commit();

				// Send Setting Changed Event
				SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_Tail");
				return true;
	    	}
    	});

		// VolumeControl
		{
			// This checkbox pattern repeats below: setChecked shows the stored value, and the
			// listener stores the Boolean it is given under the storage key.
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_VolumeControl");
			cBox.setChecked(volumeControl);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_VolumeControl", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_VolumeControl");
					return true;
		    	}
	    	});
		}
		
		// SetVolume
		SeekBarDialogPreference sb = (SeekBarDialogPreference)findPreference("pref_SpeakTimeByMediaButton_SetVolume");
		int maxVolume = 0;
		// The maximum is read again rather than reusing the clamped value. If the device reports 0
		// or less, the seek bar is disabled and no maximum is set, but the summary still shows the
		// capped value.
		maxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fContext, AudioManager.STREAM_MUSIC);
		if (maxVolume <= 0) {
			sb.setEnabled(false);
		}
		else {
			sb.setMax(maxVolume);
		}
		sb.setSummary(Integer.toString(setVolume));
		sb.setPersistent(true);
		// setDefault passes the clamped stored value to the seek-bar preference.
		sb.setDefault(setVolume);
		sb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		// Unlike the list preferences, this seek bar delivers an Integer, so the value is
	    		// cast directly instead of parsed.
	    		int intVal = (Integer)newValue;
	    		String s = Integer.toString(intVal);
	    		((SeekBarDialogPreference)preference).setSummary(s);
	       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				sharedPref.edit().putInt("Pref_SpeakTime_Mb_SetVolume", intVal).commit();

				// Send Setting Changed Event
				SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_SetVolume");
				return true;
	    	}
    	});

		// SpeakMonth
		{
			// Its enabled state is also controlled by the notice method and by the locale check at
			// the end of the build.
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakMonth");
			cBox.setChecked(speakMonth);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_Speak_Month", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_Speak_Month");
					return true;
		    	}
	    	});
		}
		
		// SpeakDay
		{
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDay");
			cBox.setChecked(speakDay);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_Speak_Day", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_Speak_Day");
					return true;
		    	}
	    	});
		}
		
		// SpeakDayOfWeek
		{
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDayOfWeek");
			cBox.setChecked(speakDayOfWeek);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_Speak_DayOfWeek", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_Speak_DayOfWeek");
					return true;
		    	}
	    	});
		}
		
		// ShowClock
		{
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_ShowClock");
			cBox.setChecked(showClock);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_ShowClock", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_ShowClock");
					return true;
		    	}
	    	});
		}


		// String ButtonCode
		{
			String comboEntry = "";
			// Works like the notice-method list, with a stored default and fallback of 106.
			ListPreference lp = (ListPreference)findPreference("pref_SpeakTimeByMediaButton_ButtonCode");
			String comboList[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeButtonCode_Entries);
			String comboList2[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeButtonCode_Values);
			for (int cnt = 0; cnt < comboList2.length; cnt++) {
				if (Integer.parseInt(comboList2[cnt]) != sbtn) {
					continue;
				}
				comboEntry = comboList[cnt];
				lp.setDefaultValue(comboList2[cnt]);
				lp.setValue(comboList2[cnt]);
				lp.setPersistent(true);
				break;
			}
			lp.setSummary(comboEntry);
	        
			lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	public boolean onPreferenceChange(Preference preference, Object newValue) {
		    		int intVal = Integer.parseInt((String)newValue);
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		String comboEntry = "";
					String comboList[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeButtonCode_Entries);
					String comboList2[] = fContext.getResources().getStringArray(R.array.pref_List_SpeakTimeButtonCode_Values);
					boolean found = false;
					for (int cnt = 0; cnt < comboList2.length; cnt++) {
						if (Integer.parseInt(comboList2[cnt]) != intVal) {
							continue;
						}
						comboEntry = comboList[cnt];
						preference.setPersistent(true);
						found = true;
						break;
					}
					// Unknown value falls back to the default
					if (!found) {
						// An unknown code is stored as 106, matching the read default, and the
						// summary is left blank.
						intVal = 106;
					}

		    		((ListPreference)preference).setSummary(comboEntry);
					sharedPref.edit().putInt("Pref_SpeakTime_Mb_ButtonCode", intVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_ButtonCode");
		    		return true;
		    	}
	    	});
		}
		
		// Int Priority
		{
			// The priority widget is fully configured here, even though the steps below remove it
			// from the screen.
			SeekBarDialogPreference sb2 = (SeekBarDialogPreference)findPreference("Pref_SpeakTimeByMediaButton_Priority");
			sb2.setSummary(Integer.toString(priority));
			sb2.setDefault(priority);
			sb2.setGravity(Gravity.CENTER_HORIZONTAL);
			sb2.setPersistent(true);
	        
			sb2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	public boolean onPreferenceChange(Preference pf, Object newValue) {
		    		int intVal = (Integer)newValue;

		    		String s = Integer.toString(intVal);
		    		((SeekBarDialogPreference)pf).setSummary(s);

		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					sharedPref.edit().putInt("Pref_SpeakTime_Mb_Priority", intVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_Priority");
					return true;
		    	}
	    	});

			// GUI上(PrefScreen)の項目のみ消す。設定値そのものは残す。
			// 01. カテゴリを探す
			PreferenceCategory pc;
			pc = null;
			// This lookup and the one inside the category are null-checked, unlike the other
			// lookups, so the removal is skipped quietly if either is absent.
			pc = (PreferenceCategory)findPreference("Category_Title_SpeakTimeByMediaButton_MediaButton");
			if (pc != null) {
				// 02. 当該カテゴリから、消したい項目を探す
				Preference pf1;
				pf1 = null;
				// The search is limited to the category, and removePreference takes the widget off
				// that category only.
				pf1 = pc.findPreference("Pref_SpeakTimeByMediaButton_Priority");
				if (pf1 != null) {
					// 03. その項目を消す
					pc.removePreference(pf1);
				}
			}
		}
		
		// CheckBox HeadsetPlugConjunction
		{
			// Stores the headset-plug option under "Pref_SpeakTime_Mb_HeadsetPlug"; the widget key
			// uses different capitalisation.
			CheckBoxPreference cBox = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_HeadSetPlugConjunction");
			cBox.setChecked(headsetPlugConjunction);
			cBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		       		SharedPreferences sharedPref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		    		boolean boolVal = (Boolean)newValue;
					sharedPref.edit().putBoolean("Pref_SpeakTime_Mb_HeadsetPlug", boolVal).commit();

					// Send Setting Changed Event
					SendSettingChangeEvent(fContext, "Pref_SpeakTime_Mb_HeadsetPlug");
					return true;
		    	}
	    	});
		}
		

		// Month/Day/DayOfWeek設定を日本以外では無効にする
 		TurnOffSpeakMonthDayDayOfWeekNonJp(fContext);

		// Enable/Disable setting items
		ChangeSpeakTimeMBControls(fContext, noticeMethod);
	}
	
	// メディアノーティス設定の有効・無効切り替え
	private void ChangeSpeakTimeMBControls(Context fContext, int noticeMethod) {
		// These lookups use the same widget keys as the build and cast without null checks.
		ListPreference lp = (ListPreference)findPreference("pref_SpeakTimeByMediaButton_Tail");
		CheckBoxPreference speakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakMonth");
		CheckBoxPreference speakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDay");
		CheckBoxPreference speakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDayOfWeek");

		boolean enable = true;
		// Only method 1 disables the items; every other value enables them. For example, method 0
		// enables the tail and all three date items.
		if (noticeMethod == 1) {
			enable = false;
		}
		lp.setEnabled(enable);
		speakMonth.setEnabled(enable);
		speakDay.setEnabled(enable);
		speakDayOfWeek.setEnabled(enable);
		// This must run last: the enabling above would otherwise switch the date items back on
		// outside Japan.
		TurnOffSpeakMonthDayDayOfWeekNonJp(fContext);
	}
	
	private void TurnOffSpeakMonthDayDayOfWeekNonJp(Context fContext) {
		// This method only ever disables items. Turning them back on is left to
		// ChangeSpeakTimeMBControls.
		boolean ja = VoiceTimeSignalLib.isDefaultLocaleJapan();
		if (ja == false) {
			CheckBoxPreference cpf1 = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakMonth");
			CheckBoxPreference cpf2 = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDay");
			CheckBoxPreference cpf3 = (CheckBoxPreference)findPreference("pref_SpeakTimeByMediaButton_SpeakDayOfWeek");
			cpf1.setEnabled(false);
			cpf2.setEnabled(false);
			cpf3.setEnabled(false);
		}
	}

	// Send event of setting value had changed.
	private void SendSettingChangeEvent(Context fContext, String settingName) {
		Intent mIntent = new Intent();
		// setPackage limits delivery to receivers in this app's package.
		mIntent.setPackage(fContext.getPackageName());

		// Set target intent-action
		mIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");

		// Set parameters
		mIntent.putExtra("PARAM_SETTING_NAME", settingName);

		// Send intent
		fContext.sendBroadcast(mIntent);
	}
	
	// Send event to finish the wait spinner.
	private void SendFinishWaitSpinnerIntent() {
		Intent mIntent = new Intent();
		// Uses mContext, which is set in onCreate, so this must only run from onCreateView or
		// later.
		mIntent.setPackage(mContext.getPackageName());

		// Set target intent-action
		mIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");

		// Send intent
		mContext.sendBroadcast(mIntent);
	}
}
