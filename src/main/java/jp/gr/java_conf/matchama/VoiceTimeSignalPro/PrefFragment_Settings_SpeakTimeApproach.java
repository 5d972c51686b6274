/*
 * Builds the settings screen for the approach-time announcement options and keeps its widgets in
 * step with the app's own SharedPreferences file "VoiceTimeSignal_Pref" rather than the preference
 * library's store. When the view is created, CreatePreferenceProc reads each stored value, shows
 * it as the widget's state or summary, and installs one change listener per widget. Each listener
 * writes the new value back to that file with commit and broadcasts the changed key to receivers
 * in the same package. The notice-method listener also enables or disables the tail list and date
 * boxes, and the locale check then keeps the date boxes disabled outside Japan.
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
import androidx.preference.PreferenceFragmentCompat;

/**
 * Lifecycle order matters here: onCreate loads the XML and stores mContext, and onCreateView then
 * needs both to look up preferences and send broadcasts.
 */
public class PrefFragment_Settings_SpeakTimeApproach extends PreferenceFragmentCompat
{
	private Context mContext = null;
	/**
	 * Copied from Pref_VoiceEngine each time CreatePreferenceProc runs; the value 1 selects the
	 * TTS labels for the tail list both at setup and inside its listener, so the two always use
	 * the same label set.
	 */
	private int mVoiceEngine = 0;
	/**
	 * Holds the tail list once CreatePreferenceProc has looked it up; ChangeSpeakTimeAPControls
	 * does not use this field and finds the same preference by key instead.
	 */
	private ListPreference mlp_SpeakTimeApTail = null;

	/**
	 * Keys listed in idDlgPref are offered to CustomDialogLib first; when it returns false, the
	 * base class handles the dialog for that preference as usual.
	 */
	@Override
	public void onDisplayPreferenceDialog(Preference preference)
	{
		// シークバーダイアログを使うプリファレンスのキー
		String[] idDlgPref = { "pref_SpeakTimeByApproach_SetVolume" };

		if(!CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, preference.getKey(), idDlgPref))
			super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate sets up the preference manager and calls the empty onCreatePreferences,
		// so the XML screen is added after it; every findPreference call below depends on this.
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_speaktimeapproach);

		// The activity serves as the context for preference reads and broadcasts;
		// CreatePreferenceProc hands it to the listeners, which capture it as fcontext.
		mContext = getActivity();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Runs each time the view is created, so stored values are reread and the listeners are
		// installed again.
		CreatePreferenceProc(mContext);

		// Sent only after every widget has been filled in, just before the base class builds the
		// list view.
		SendFinishWaitSpinnerIntent();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void CreatePreferenceProc(final Context fcontext)
	{
		// Values come from this named file, not from the store the preference widgets use by
		// default, so this file is what decides the state shown on each build.
		SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		String sValue = "";

		int iDefaultListIndex = 0;

		// The music stream's maximum volume, raised to at least 1, is both the default and the cap
		// for the stored volume. Example: maximum 15 with stored 20 gives 15; a maximum of 0 gives
		// a default of 1.
		int iCurrentVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
		if (iCurrentVolume < 1)
			iCurrentVolume = 1;

		// These defaults (method 0, tail 1, every box unchecked) match the fallbacks the listeners
		// store when a selected value has no list entry.
		int iSpeakNoticeMethod           = pref.getInt("Pref_SpeakTime_Ap_NoticeMethod", 0);
		int iSpeakTimeApTail             = pref.getInt("Pref_SpeakTime_Ap_Tail", 1);
		boolean bSpeakTimeApVolumeControl= pref.getBoolean("Pref_SpeakTime_Ap_VolumeControl", false);
		int iSpeakTimeApSetVolume        = pref.getInt("Pref_SpeakTime_Ap_SetVolume", iCurrentVolume);
		if(iCurrentVolume > 0 && iSpeakTimeApSetVolume > iCurrentVolume)
			iSpeakTimeApSetVolume = iCurrentVolume;
		boolean bSpeakTimeApSpeakMonthValue = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Month", false);
		boolean bSpeakTimeApSpeakDayValue = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Day", false);
		boolean bSpeakTimeApSpeakDayOfWeekValue = pref.getBoolean("Pref_SpeakTime_Ap_Speak_DayOfWeek", false);
		boolean bSpeakTimeApShowClock			= pref.getBoolean("Pref_SpeakTime_Ap_ShowClock", false);

		mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);

		// speaktimeapnoticemethod
		final ListPreference lp_SpeakTimeApNoticeMethod = (ListPreference)findPreference("pref_SpeakTimeByApproach_NoticeMethod");
		// Entries and values are parallel arrays: the index where a value matches gives the label
		// used as summary. Every value must parse as an integer or parseInt throws.
		String[] sEntriesSpeakTimeApNoticeMethod = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
		String[] sDotValuesSpeakTimeApNoticeMethod = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
		sValue = "";
		iDefaultListIndex = 0;
		// Example: stored 2 with values "0","1","2" selects index 2 and shows its entry. If
		// nothing matches, the summary stays empty and the list's selection is left unchanged.
		while(iDefaultListIndex < sDotValuesSpeakTimeApNoticeMethod.length)
		{
			if(Integer.parseInt(sDotValuesSpeakTimeApNoticeMethod[iDefaultListIndex]) == iSpeakNoticeMethod)
			{
				sValue = sEntriesSpeakTimeApNoticeMethod[iDefaultListIndex];
				lp_SpeakTimeApNoticeMethod.setDefaultValue(sDotValuesSpeakTimeApNoticeMethod[iDefaultListIndex]);
				lp_SpeakTimeApNoticeMethod.setValue(sDotValuesSpeakTimeApNoticeMethod[iDefaultListIndex]);
				lp_SpeakTimeApNoticeMethod.setPersistent(true);
				break;
			}
			iDefaultListIndex++;
		}
		lp_SpeakTimeApNoticeMethod.setSummary(sValue);
		lp_SpeakTimeApNoticeMethod.setOnPreferenceChangeListener(
			new ListPreference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object value) {
					// value is the chosen entry-value string; it is parsed and checked against the
					// values array again before anything is stored.
					int iValue = Integer.parseInt((String)value);

					SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

					int index = 0;
					String[] sEntriesSpeakTimeApNoticeMethod = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
					String[] sDotValuesSpeakTimeApNoticeMethod = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);
					String sValue = "";
					while (true)
					{
						if (index >= sDotValuesSpeakTimeApNoticeMethod.length)
						{
							// 一致する値がなければ既定値に戻す
							sValue = "";
							iValue = 0;
							break;
						}
						if (Integer.parseInt(sDotValuesSpeakTimeApNoticeMethod[index]) == iValue)
						{
							sValue = sEntriesSpeakTimeApNoticeMethod[index];
							pref.setPersistent(true);
							break;
						}
						index++;
					}
					// commit writes the file synchronously, so the value is saved before the
					// controls switch and before the broadcast goes out, and a receiver reading
					// the file sees the new value.
					lp_SpeakTimeApNoticeMethod.setSummary(sValue);
					sp.edit().putInt("Pref_SpeakTime_Ap_NoticeMethod", iValue).commit();
					ChangeSpeakTimeAPControls(fcontext, iValue);
					SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_NoticeMethod");

					// Returning true accepts the change, so the ListPreference also updates its
					// own selected value.
					return true;
				}
			}
		);

		// speaktimeaptail
		mlp_SpeakTimeApTail = (ListPreference)findPreference("pref_SpeakTimeByApproach_Tail");

		String[] sEntriesSpeakTimeAPTail = null;
		// Both label arrays share one values array, so they must have the same length and order
		// for the index lookup below to give the right label.
		if(mVoiceEngine == 1)
			sEntriesSpeakTimeAPTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
		else
			sEntriesSpeakTimeAPTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);

		String[] sDotValuesSpeakTimeAPTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

		// Entries and values are set in code, replacing whatever the XML gave, so the labels
		// follow the current voice engine.
		mlp_SpeakTimeApTail.setEntries(sEntriesSpeakTimeAPTail);
		mlp_SpeakTimeApTail.setEntryValues(sDotValuesSpeakTimeAPTail);

		sValue = "";
		iDefaultListIndex = 0;
		while(iDefaultListIndex < sDotValuesSpeakTimeAPTail.length)
		{
			if(Integer.parseInt(sDotValuesSpeakTimeAPTail[iDefaultListIndex]) == iSpeakTimeApTail)
			{
				sValue = sEntriesSpeakTimeAPTail[iDefaultListIndex];
				mlp_SpeakTimeApTail.setDefaultValue(sDotValuesSpeakTimeAPTail[iDefaultListIndex]);
				mlp_SpeakTimeApTail.setValue(sDotValuesSpeakTimeAPTail[iDefaultListIndex]);
				mlp_SpeakTimeApTail.setPersistent(true);
				break;
			}
			iDefaultListIndex++;
		}
		mlp_SpeakTimeApTail.setSummary(sValue);

		mlp_SpeakTimeApTail.setOnPreferenceChangeListener(
			new ListPreference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object value) {
					SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					int iValue = Integer.parseInt((String)value);
					int index = 0;

					String[] sEntriesSpeakTimeApTail = null;
					if(mVoiceEngine == 1)
						sEntriesSpeakTimeApTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
					else
						sEntriesSpeakTimeApTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);


					String[] sDotValuesSpeakTimeAPTail = fcontext.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
					String sValue = "";
					while(true)
					{
						if(index >= sDotValuesSpeakTimeAPTail.length)
						{
							// 一致する値がなければ既定値に戻す
							sValue = "";
							iValue = 1;
							break;
						}
						if(Integer.parseInt(sDotValuesSpeakTimeAPTail[index]) == iValue)
						{
							sValue = sEntriesSpeakTimeApTail[index];
							pref.setPersistent(true);
							break;
						}
						index++;
					}

					// pref is the tail list itself, the same object as mlp_SpeakTimeApTail.
					ListPreference lp_Preference = (ListPreference)pref;
					lp_Preference.setSummary(sValue);

					// An unknown value is stored as 1, the same default used when the key is
					// missing.
					sp.edit().putInt("Pref_SpeakTime_Ap_Tail", iValue).commit();
					SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_Tail");

					return true;
				}
			}
		);

		// speaktimeapvolumecontrol
		CheckBoxPreference cb_SpeakTimeApVolumeControl = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_VolumeControl");
		cb_SpeakTimeApVolumeControl.setChecked(bSpeakTimeApVolumeControl);
		cb_SpeakTimeApVolumeControl.setOnPreferenceChangeListener(
			new CheckBoxPreference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object value) {
					SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					// The checkbox delivers a Boolean, which the cast unboxes; an unchecked box
					// stores false.
					boolean bValue = (boolean)value;

					sp.edit().putBoolean("Pref_SpeakTime_Ap_VolumeControl", bValue).commit();
					SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_VolumeControl");

					return true;
				}
			}
		);

		// speaktimeapsetvolume
		SeekBarDialogPreference seekBarDialog_SpeakTimeApSetVolume = (SeekBarDialogPreference)findPreference("pref_SpeakTimeByApproach_SetVolume");
		// The maximum is read again here without the clamp: 0 or less disables the seek bar,
		// otherwise it sets the slider's maximum. The summary and default still use the clamped
		// stored volume from above.
		int iStreamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
		if(iStreamMaxVolume <= 0)
			seekBarDialog_SpeakTimeApSetVolume.setEnabled(false);
		else
			seekBarDialog_SpeakTimeApSetVolume.setMax(iStreamMaxVolume);
		String str = Integer.toString(iSpeakTimeApSetVolume);
		seekBarDialog_SpeakTimeApSetVolume.setSummary(str);
		seekBarDialog_SpeakTimeApSetVolume.setPersistent(true);
		seekBarDialog_SpeakTimeApSetVolume.setDefault(iSpeakTimeApSetVolume);
		seekBarDialog_SpeakTimeApSetVolume.setOnPreferenceChangeListener(
				new SeekBarDialogPreference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference pref, Object value) {
						// The new volume is saved and shown as the summary as it arrives; this
						// listener does no range check of its own.
						int iValue = (int)value;
						String str = Integer.toString(iValue);

						SeekBarDialogPreference seekBarDialog = (SeekBarDialogPreference)pref;
						seekBarDialog.setSummary(str);
						SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
						sp.edit().putInt("Pref_SpeakTime_Ap_SetVolume", iValue).commit();
						SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_SetVolume");

						return true;
					}
				}
		);

		// speakTimeApspeakmonth
		CheckBoxPreference cb_SpeakTimeApSpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakMonth");
		cb_SpeakTimeApSpeakMonth.setChecked(bSpeakTimeApSpeakMonthValue);
		cb_SpeakTimeApSpeakMonth.setOnPreferenceChangeListener(
			new CheckBoxPreference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object value) {
					SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean bValue = (boolean)value;

					sp.edit().putBoolean("Pref_SpeakTime_Ap_Speak_Month", bValue).commit();
					SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_Speak_Month");

					return true;
				}
			}
		);

		// speakTimeApspeakday
		CheckBoxPreference cb_SpeakTimeApSpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDay");
		cb_SpeakTimeApSpeakDay.setChecked(bSpeakTimeApSpeakDayValue);
		cb_SpeakTimeApSpeakDay.setOnPreferenceChangeListener(
				new CheckBoxPreference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference pref, Object value) {
						SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
						boolean bValue = (boolean)value;

						sp.edit().putBoolean("Pref_SpeakTime_Ap_Speak_Day", bValue).commit();
						SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_Speak_Day");

						return true;
					}
				}
		);

		// speakTimeApspeakdayofweek
		CheckBoxPreference cb_SpeakTimeApSpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDayOfWeek");
		cb_SpeakTimeApSpeakDayOfWeek.setChecked(bSpeakTimeApSpeakDayOfWeekValue);
		cb_SpeakTimeApSpeakDayOfWeek.setOnPreferenceChangeListener(
				new CheckBoxPreference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference pref, Object value) {
						SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
						boolean bValue = (boolean) value;

						sp.edit().putBoolean("Pref_SpeakTime_Ap_Speak_DayOfWeek", bValue).commit();
						SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_Speak_DayOfWeek");

						return true;
					}
				}
		);

		// speaktimeapshowclock
		CheckBoxPreference cb_SpeakTimeApShowClock = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_ShowClock");
		// Show-clock is not touched by the notice-method or locale logic, so it stays enabled
		// whatever those settings are.
		cb_SpeakTimeApShowClock.setChecked(bSpeakTimeApShowClock);
		cb_SpeakTimeApShowClock.setOnPreferenceChangeListener(
			new CheckBoxPreference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object value) {
					SharedPreferences sp = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					boolean bValue = (boolean)value;

					sp.edit().putBoolean("Pref_SpeakTime_Ap_ShowClock", bValue).commit();
					SendSettingChangeEvent(fcontext, "Pref_SpeakTime_Ap_ShowClock");

					return true;
				}
			}
		);

		// Both calls change the enabled state of the month, day and day-of-week boxes. The second
		// one ends by disabling them again outside a Japanese locale.
		TurnOffSpeakMonthDayDayOfWeekNonJp(fcontext);
		ChangeSpeakTimeAPControls(fcontext, iSpeakNoticeMethod);
	} // end of CreatePreferenceProc(Context)

	/**
	 * Called at setup and from the notice-method listener. It looks each preference up by key and
	 * changes only enabled state, never stored values.
	 */
	private void ChangeSpeakTimeAPControls(Context context, int iSpeakTimeApNoticeMethod)
	{
		ListPreference lp_SpeakTimeApTail = (ListPreference)findPreference("pref_SpeakTimeByApproach_Tail");
		CheckBoxPreference cb_SpeakTimeApSpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakMonth");
		CheckBoxPreference cb_SpeakTimeApSpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDay");
		CheckBoxPreference cb_SpeakTimeApSpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDayOfWeek");

		// Every notice method except 1 keeps the dependent options enabled, but the date boxes
		// stay disabled outside a Japanese locale.
		final boolean bChangeOK = (iSpeakTimeApNoticeMethod == 1) ? false : true;

		lp_SpeakTimeApTail.setEnabled(bChangeOK);
		cb_SpeakTimeApSpeakMonth.setEnabled(bChangeOK);
		cb_SpeakTimeApSpeakDay.setEnabled(bChangeOK);
		cb_SpeakTimeApSpeakDayOfWeek.setEnabled(bChangeOK);
		// Must come after the setEnabled calls; if it ran first, a true bChangeOK would enable the
		// date boxes again.
		TurnOffSpeakMonthDayDayOfWeekNonJp(context);
	} // end of ChangeSpeakTimeAPControls(Context, int)

	/**
	 * Only ever disables: in a Japanese locale it leaves the boxes as they are, so enabling them
	 * is left to ChangeSpeakTimeAPControls.
	 */
	private void TurnOffSpeakMonthDayDayOfWeekNonJp(Context context)
	{
		if(!VoiceTimeSignalLib.isDefaultLocaleJapan())
		{
			CheckBoxPreference cb_SpeakTimeApSpeakMonth = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakMonth");
			CheckBoxPreference cb_SpeakTimeApSpeakDay = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDay");
			CheckBoxPreference cb_SpeakTimeApSpeakDayOfWeek = (CheckBoxPreference)findPreference("pref_SpeakTimeByApproach_SpeakDayOfWeek");

			cb_SpeakTimeApSpeakMonth.setEnabled(false);
			cb_SpeakTimeApSpeakDay.setEnabled(false);
			cb_SpeakTimeApSpeakDayOfWeek.setEnabled(false);
		}
	} // end of TurnOffSpeakMonthDayDayOfWeekNonJp(Context)

	private void SendSettingChangeEvent(Context fcontext, String sSettingName)
	{
		Intent intentSendSettingChangeEvent = new Intent();
		// setPackage limits delivery to receivers inside this app's own package.
		intentSendSettingChangeEvent.setPackage(fcontext.getPackageName());

		// プリファレンスに保存されるキー名を設定値名に指定してブロードキャスト送信する
		intentSendSettingChangeEvent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
		intentSendSettingChangeEvent.putExtra("PARAM_SETTING_NAME", sSettingName);
		// Sent once for each changed setting, right after its value has been committed to the
		// file.
		fcontext.sendBroadcast(intentSendSettingChangeEvent);
	}

	/**
	 * Uses mContext from onCreate rather than a parameter, so it must not run before onCreate has
	 * stored it.
	 */
	private void SendFinishWaitSpinnerIntent()
	{
		Intent intentFinishWaitSpinner = new Intent();
		intentFinishWaitSpinner.setPackage(mContext.getPackageName());
		intentFinishWaitSpinner.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");

		mContext.sendBroadcast(intentFinishWaitSpinner);
	} // end of SendFinishWaitSpinnerIntent()

	/**
	 * Left empty because the screen is loaded in onCreate, after super.onCreate has run.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}
} // end of class PrefFragment_Settings_SpeakTimeApproach
