package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Static helpers that move time-signal settings between the live keys and ten numbered profile
 * slots. Both live and profile keys sit in the same "VoiceTimeSignal_Pref" file. A profile key is
 * its base name plus the slot number as a decimal string, so slot 3 uses "..._3".
 */
public class VoiceTimeSignalLib {

	/**
	 * ミニッツタイムシグナルプロファイル初期化
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 */
	static void ClearMinuteTimeSignalProfileSettingsPreference(Context context, int timeSignalIndex)
	{
		// An index outside 0 to 9 returns without writing anything. This keeps every key suffix a
		// single digit from "0" to "9".
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return;
		String strTimeSignalIndex;
		String strPrefName;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		strTimeSignalIndex = Integer.toString(timeSignalIndex);
		// The cleared slot gets a generated name here, while the Copy methods store whatever name
		// the caller passes.
		String profileName = GetDefaultMinuteTimeSignalProfileName(context, timeSignalIndex);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ProfileName_" + strTimeSignalIndex;
		// Every value is committed on its own, synchronously, and the result of commit() is
		// ignored. If one write fails partway, the keys written before it stay changed and the
		// rest keep their old values.
		pref.edit().putString(strPrefName, profileName).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		// These reset values must stay identical to the fallback defaults in
		// CopyMinuteTimeSignalPrfileToSettings. That way a cleared slot and a never-saved slot
		// load the same settings.
		pref.edit().putInt(strPrefName, 15).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 15).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 0).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 0).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 3).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, "").commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 5).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, true).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 5).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 1).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, false).commit();
		// The maximum is clamped to at least 1, so the stored volume is never 0 or negative. For
		// example, a result of 0 is saved as 1.
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		// A reset slot starts at full media volume for both the speaker and earphone settings.
		pref.edit().putInt(strPrefName, maxVolume).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, false).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, maxVolume).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
	}

    /**
     * 設定データをタイムシグナルプロファイルにコピー
     *
     * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @param profileName　保存するプロファイル名
	 * @return 0:成功　-1:エラー
     */
	static int CopyVoiceTimeSignalSettingsToPrfile(Context context, int timeSignalIndex, String profileName)
	{
		// An out-of-range index returns -1 before the file is opened, so nothing is written.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		// The name is written before the settings. If a later commit fails, the slot can carry the
		// new name alongside older values.
		strPrefName = "Pref_Profile_TimeSignal_ProfileName_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, profileName).commit();
		// Each live value is read with its own fallback, so the profile always receives an
		// explicit value even when the user never changed that setting.
		int sound = pref.getInt("Pref_TimeSignal_Sound", 0);
		strPrefName = "Pref_Profile_TimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound).commit();
		int tail = pref.getInt("Pref_TimeSignal_Tail", 3);
		strPrefName = "Pref_Profile_TimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, tail).commit();
		// This live key and its profile key do not contain "TimeSignal_". Any code reading this
		// slot must use these exact strings.
		boolean speakChoudoVoice = pref.getBoolean("Pref_SpeakChoudoVoice", true);
		strPrefName = "Pref_Profile_SpeakChoudoVoice_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, speakChoudoVoice).commit();
		boolean combination = pref.getBoolean("Pref_TimeSignal_Combination", false);
		strPrefName = "Pref_Profile_TimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination).commit();
		int combinationSound = pref.getInt("Pref_TimeSignal_CombinationSound", 1);
		strPrefName = "Pref_Profile_TimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound).commit();
		int soundCount = pref.getInt("Pref_TimeSignal_SoundCount", 1);
		strPrefName = "Pref_Profile_TimeSignal_SoundCount_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, soundCount).commit();
		String ringtone = pref.getString("Pref_TimeSignal_Ringtone", "");
		strPrefName = "Pref_Profile_TimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone).commit();
		int ringtonetime = pref.getInt("Pref_TimeSignal_RingtoneTime", 5);
		strPrefName = "Pref_Profile_TimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtonetime).commit();
		boolean pre3sec = pref.getBoolean("Pref_TimeSignal_Pre3Sec", false);
		strPrefName = "Pref_Profile_TimeSignal_Pre3Sec_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, pre3sec).commit();
		boolean led = pref.getBoolean("Pref_TimeSignal_Led", true);
		strPrefName = "Pref_Profile_TimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led).commit();
		int ledcolor = pref.getInt("Pref_TimeSignal_LedColor", 2);
		strPrefName = "Pref_Profile_TimeSignal_LedColor_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor).commit();
		boolean scrturnon = pref.getBoolean("Pref_TimeSignal_ScrTurnOn", false);
		strPrefName = "Pref_Profile_TimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon).commit();
		int show = pref.getInt("Pref_TimeSignal_ShowClock", 1);
		strPrefName = "Pref_Profile_TimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show).commit();
		boolean speakHalfHour = pref.getBoolean("Pref_TimeSignal_SpeakHalfHour", false);
		strPrefName = "Pref_Profile_TimeSignal_SpeakHalfHour_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, speakHalfHour).commit();
		boolean specify30minSound = pref.getBoolean("Pref_TimeSignal_Specify30minsound", false);
		strPrefName = "Pref_Profile_TimeSignal_Specify30minsound_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, specify30minSound).commit();
		int sound30min = pref.getInt("Pref_TimeSignal_30minsound", 1);
		strPrefName = "Pref_Profile_TimeSignal_30minsound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound30min).commit();
		boolean pronunciation30 = pref.getBoolean("Pref_TimeSignal_30pronunciation", false);
		strPrefName = "Pref_Profile_TimeSignal_30pronunciation_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, pronunciation30).commit();
		boolean combination30 = pref.getBoolean("Pref_TimeSignal_Combination30", false);
		strPrefName = "Pref_Profile_TimeSignal_Combination30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination30).commit();
		int combinationSound30 = pref.getInt("Pref_TimeSignal_CombinationSound30", 1);
		strPrefName = "Pref_Profile_TimeSignal_CombinationSound30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound30).commit();
		String ringtone30min = pref.getString("Pref_TimeSignal_30minRingtone", "");
		strPrefName = "Pref_Profile_TimeSignal_30minRingtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone30min).commit();
		int ringtone30mintime = pref.getInt("Pref_TimeSignal_30minRingtoneTime", 5);
		strPrefName = "Pref_Profile_TimeSignal_30minRingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtone30mintime).commit();
		boolean led30 = pref.getBoolean("Pref_TimeSignal_Led30", true);
		strPrefName = "Pref_Profile_TimeSignal_Led30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led30).commit();
		int ledcolor30 = pref.getInt("Pref_TimeSignal_LedColor30", 6);
		strPrefName = "Pref_Profile_TimeSignal_LedColor30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor30).commit();
		boolean scrturnon30 = pref.getBoolean("Pref_TimeSignal_ScrTurnOn30", false);
		strPrefName = "Pref_Profile_TimeSignal_ScrTurnOn30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon30).commit();
		int show30 = pref.getInt("Pref_TimeSignal_ShowClock30", 1);
		strPrefName = "Pref_Profile_TimeSignal_ShowClock30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show30).commit();
        boolean volumeControl = pref.getBoolean("Pref_TimeSignal_VolumeControl", false);
        strPrefName = "Pref_Profile_TimeSignal_VolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, volumeControl).commit();
		// The device maximum is only used as the fallback when no live volume has been saved yet.
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		int volume = pref.getInt("Pref_TimeSignal_SetVolume", maxVolume);
		strPrefName = "Pref_Profile_TimeSignal_SetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
        // The speaker flag has already been committed, so reusing the variable for the earphone
        // flag does not affect it.
        volumeControl = pref.getBoolean("Pref_TimeSignal_EarphoneVolumeControl", false);
        strPrefName = "Pref_Profile_TimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, volumeControl).commit();
        volume = pref.getInt("Pref_TimeSignal_EarphoneSetVolume", maxVolume);
		strPrefName = "Pref_Profile_TimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		boolean stopByScreenOnOff = pref.getBoolean("Pref_TimeSignal_StopByScreenOnOff", false);
		strPrefName = "Pref_Profile_TimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, stopByScreenOnOff).commit();
		boolean showNotification = pref.getBoolean("Pref_TimeSignal_ShowNotification", false);
		strPrefName = "Pref_Profile_TimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, showNotification).commit();
		// Once the index is valid, this always returns 0, whatever the individual commits
		// reported.
		return 0;
	}

	/**
	 * 設定データをミニッツタイムシグナルプロファイルにコピー
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @param profileName　保存するプロファイル名
	 * @return 0:成功　-1:エラー
	 */
	static int CopyMinuteTimeSignalSettingsToPrfile(Context context, int timeSignalIndex, String profileName)
	{
		// Same range rule as the other methods: -1 and no writes for an index outside 0 to 9.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		// Passing null as profileName removes this key instead of storing a name, because
		// putString with null acts as a remove.
		strPrefName = "Pref_Profile_MinuteTimeSignal_ProfileName_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, profileName).commit();
		// These read fallbacks match the values ClearMinuteTimeSignalProfileSettingsPreference
		// writes. A setting the user never touched is saved as the same value a reset slot holds.
		int time = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, time).commit();
		int specmin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, specmin).commit();
		int sound = pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound).commit();
		int tail = pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, tail).commit();
		boolean combination = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination).commit();
		int combinationSound = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound).commit();
		String ringtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone).commit();
		int ringtonetime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtonetime).commit();
		boolean led = pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led).commit();
		int ledcolor = pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor).commit();
		boolean scrturnon = pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon).commit();
		int show = pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show).commit();
		boolean volumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, volumeControl).commit();
		// The volume fallback is clamped to at least 1, so a missing live volume is never saved as
		// 0.
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		int volume = pref.getInt("Pref_MinuteTimeSignal_SetVolume", maxVolume);
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		// The speaker flag is already stored, so the variable can be reused for the earphone flag.
		volumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, volumeControl).commit();
		volume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume", maxVolume);
		strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		boolean stopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, stopByScreenOnOff).commit();
		boolean showNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, showNotification).commit();
		// Once the index is valid, this always returns 0; commit results are not checked.
		return 0;
	}

	/**
	 * ミニッツタイムシグナルプロファイルを設定にコピー
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @return 0:成功　-1:エラー
	 */
	static int CopyMinuteTimeSignalPrfileToSettings(Context context, int timeSignalIndex)
	{
		// An out-of-range index returns -1 and leaves the live settings untouched.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		// This is the reverse of CopyMinuteTimeSignalSettingsToPrfile. The slot's profile name is
		// not copied, only its settings.
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		// A slot key that was never written falls back to the same defaults the clear method
		// stores. Loading an empty slot therefore acts like loading a reset one.
		int time = pref.getInt(strPrefName, 15);
		// Live keys are overwritten one commit at a time. If this stops midway, the live settings
		// are a mix of the profile and the previous values.
		pref.edit().putInt("Pref_MinuteTimeSignal_Time", time).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		int specmin = pref.getInt(strPrefName, 15);
		pref.edit().putInt("Pref_MinuteTimeSignal_SpecMin", specmin).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		int sound = pref.getInt(strPrefName, 0);
		pref.edit().putInt("Pref_MinuteTimeSignal_Sound", sound).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		int tail = pref.getInt(strPrefName, 0);
		pref.edit().putInt("Pref_MinuteTimeSignal_Tail", tail).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		boolean combination = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_Combination", combination).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		int combinationSound = pref.getInt(strPrefName, 3);
		pref.edit().putInt("Pref_MinuteTimeSignal_CombinationSound", combinationSound).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		String ringtone = pref.getString(strPrefName, "");
		pref.edit().putString("Pref_MinuteTimeSignal_Ringtone", ringtone).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		int ringtonetime = pref.getInt(strPrefName, 5);
		pref.edit().putInt("Pref_MinuteTimeSignal_RingtoneTime", ringtonetime).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		boolean led = pref.getBoolean(strPrefName, true);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_Led", led).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		int ledcolor = pref.getInt(strPrefName, 5);
		pref.edit().putInt("Pref_MinuteTimeSignal_LedColor", ledcolor).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		boolean scrturnon = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_ScrTurnOn", scrturnon).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		int show = pref.getInt(strPrefName, 1);
		pref.edit().putInt("Pref_MinuteTimeSignal_ShowClock", show).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
		boolean volumeControl = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_VolumeControl", volumeControl).commit();
		// The maximum is read at load time. A slot with no saved volume gets the current device
		// maximum, at least 1, not a value from when the slot was made.
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		int volume = pref.getInt(strPrefName, maxVolume);
		pref.edit().putInt("Pref_MinuteTimeSignal_SetVolume", volume).commit();
        // The speaker flag is already written, so the variable is reused for the earphone flag.
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        volumeControl = pref.getBoolean(strPrefName, false);
        pref.edit().putBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", volumeControl).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		volume = pref.getInt(strPrefName, maxVolume);
		pref.edit().putInt("Pref_MinuteTimeSignal_EarphoneSetVolume", volume).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		boolean stopByScreenOnOff = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", stopByScreenOnOff).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		boolean showNotification = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_ShowNotification", showNotification).commit();
		// Always 0 once the index is valid.
		return 0;
	}
}
