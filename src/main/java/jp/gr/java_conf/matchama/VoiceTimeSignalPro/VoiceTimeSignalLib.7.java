package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Static helpers that reset or copy per-slot settings in the shared preferences file
 * "VoiceTimeSignal_Pref". Each per-slot key ends with the slot number in decimal, so every reader
 * and writer must build keys the same way.
 */
public class VoiceTimeSignalLib {
	
	/**
	 * Resets every setting of one alarm slot. There is no range check on alarmNo, so any int
	 * creates or overwrites keys with that suffix.
	 */
	static void ClearAlarmSettingsPreference(Context c, int alarmNo) {
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		
		// These flags are all false, so the loops below set every numbered day-of-week and date
		// key to false.
		boolean dayofweek[] = new boolean[35];		
		for (int j = 0; j < 35; j++)	dayofweek[j] = false;
		
		boolean dateofmonth[] = new boolean[31];		
		for (int j = 0; j < 31; j++)	dateofmonth[j] = false;
		
		String initialAlarmName = GetDefaultAlarmName(c, alarmNo);
		
		String key = Integer.toString(alarmNo);
		// Each value gets its own edit and commit. If the sequence stops partway, the slot holds a
		// mix of old and reset values. The boolean result of each commit is not checked.
		prefs.edit().putInt("Pref_Alarm_sound_" + key, -1).commit();		
		prefs.edit().putInt("Pref_Alarm_hour_" + key, 0).commit();		
		prefs.edit().putInt("Pref_Alarm_minute_" + key, 0).commit();		
		prefs.edit().putBoolean("Pref_Alarm_mon_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_tue_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_wed_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_thu_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_fri_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_sat_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_sun_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_holiday_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_exholiday_" + key, false).commit();

		// Writes 35 keys with j from 0 to 34. For example, alarm 5 with j = 3 gives
		// "Pref_Alarm_dayofweekno_3_5". The array length and loop bound must stay equal.
		for (int j = 0; j < 35; j++) {
			String dayofweek_key = "Pref_Alarm_dayofweekno_" + Integer.toString(j) + "_" + key;
			prefs.edit().putBoolean(dayofweek_key, dayofweek[j]).commit();
		}
		
		// Writes 31 keys with j from 0 to 30, one per array entry. The loop bound must match the
		// array length.
		for (int j = 0; j < 31; j++) {
			String dateofmonth_key = "Pref_Alarm_dateofmonth_" + Integer.toString(j) + "_" +key;
			prefs.edit().putBoolean(dateofmonth_key, dateofmonth[j]).commit();
		}
		prefs.edit().putBoolean("Pref_Alarm_fadein_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_fadeinspeed_" + key, 3).commit();		
		prefs.edit().putInt("Pref_Alarm_volume_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_Alarm_vibrate_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_ledlight_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_ledcolor_" + key, 2).commit();		
		prefs.edit().putBoolean("Pref_Alarm_snooze_" + key, true).commit();		
		prefs.edit().putInt("Pref_Alarm_snoozetime_" + key, 10).commit();		
		prefs.edit().putString("Pref_Alarm_ringersound_" + key, "").commit();		
		prefs.edit().putBoolean("Pref_Alarm_snoozebyshake_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_snoozeshakelevel_" + key, 11).commit();		
		prefs.edit().putBoolean("Pref_Alarm_usesliderbartostop_" + key, true).commit();		
		prefs.edit().putBoolean("Pref_Alarm_combination_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_combisound_" + key, 1000).commit();		
		prefs.edit().putInt("Pref_Alarm_intervalcode_" + key, 2).commit();		
		prefs.edit().putBoolean("Pref_Alarm_enable_alarmname_" + key, false).commit();		
		// The name is stored even though the enable flag above is false, so turning the name on
		// later shows this default.
		prefs.edit().putString("Pref_Alarm_alarmname_" + key, initialAlarmName).commit();		
	}
	
	/**
	 * Resets every setting of one kitchen timer slot. There is no range check on kitchenTimerNo.
	 */
	static void ClearKitchenTimerSettingsPreference(Context c, int kitchenTimerNo) {

		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		// The title suffix is one-based while the key suffix is zero-based. For example,
		// kitchenTimerNo 2 is stored under key suffix "2" with a title ending in "3".
		String initialTimerTitle = c.getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(kitchenTimerNo + 1);
		String key = Integer.toString(kitchenTimerNo);
		prefs.edit().putInt("Pref_KitchenTimer_sound_" + key, -1).commit();
		prefs.edit().putInt("Pref_KitchenTimer_count_" + key, 1).commit();
		prefs.edit().putString("Pref_KitchenTimer_ringtone_" + key, "").commit();		
		prefs.edit().putInt("Pref_KitchenTimer_time_" + key, 5).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_repeat_" + key, false).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_timerminute_" + key, 3).commit();
		prefs.edit().putString("Pref_KitchenTimer_timertitle_" + key, initialTimerTitle).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_volume_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_leavenotify_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_vibrate_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_notice_" + key, false).commit();
		prefs.edit().putInt("Pref_KitchenTimer_interval_" + key, 1).commit();
		prefs.edit().putInt("Pref_KitchenTimer_noticetype_" + key, 1).commit();
		prefs.edit().putBoolean("Pref_KitchenTimer_playpresound_" + key, false).commit();
		prefs.edit().putInt("Pref_KitchenTimer_presound_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_playstartsound_" + key, false).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_startsound_" + key, -1).commit();
		
	}
	
    /**
     * Indexes 0..9 map to their resource strings. Any other index returns an empty string.
     */
    static String GetDefaultVoiceTimeSignalProfileName(Context c, int index) {
    	String ret = "";
    	switch(index) {
		case 0: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_0); break;
		case 1: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_1); break;
		case 2: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_2); break;
		case 3: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_3); break;
		case 4: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_4); break;
		case 5: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_5); break;
		case 6: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_6); break;
		case 7: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_7); break;
		case 8: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_8); break;
		case 9: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_9); break;
    	}
    	return(ret);
    }
    
    /**
     * Same 0..9 mapping as the voice profile names. Any other index returns an empty string.
     */
    static String GetDefaultMinuteTimeSignalProfileName(Context c, int index) {
    	String ret = "";
    	switch(index) {
		case 0: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_0); break;
		case 1: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_1); break;
		case 2: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_2); break;
		case 3: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_3); break;
		case 4: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_4); break;
		case 5: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_5); break;
		case 6: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_6); break;
		case 7: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_7); break;
		case 8: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_8); break;
		case 9: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_9); break;
    	}
    	return(ret);
    }
    
    /**
     * Resets one time-signal profile slot to its defaults. The profile name is reset too.
     */
    static void ClearVoiceTimeSignalProfileSettingsPreference(Context c, int index) {

		// Indexes outside 0..9 leave preferences untouched and give no signal to the caller.
		if ( (index < 0) || (index >= 10) )
			return;
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

		String key = Integer.toString(index);

		String defaultProfileName = GetDefaultVoiceTimeSignalProfileName(c, index);
		
		// The index is already within 0..9 here, so the default name is one of the ten resource
		// strings and never the empty fallback.
		prefs.edit().putString("Pref_Profile_TimeSignal_ProfileName_" + key, defaultProfileName).commit();

		prefs.edit().putInt("Pref_Profile_TimeSignal_Sound_" + key, 0).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_Tail_" + key, 3).commit();
		prefs.edit().putBoolean("Pref_Profile_SpeakChoudoVoice_" + key, true).commit();		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Combination_" + key, false).commit();		
		prefs.edit().putInt("Pref_Profile_TimeSignal_CombinationSound_" + key, 1).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_SoundCount_" + key, 1).commit();
		prefs.edit().putString("Pref_Profile_TimeSignal_Ringtone_" + key, "").commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_RingtoneTime_" + key, 5).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Pre3Sec_" + key, false).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Led_" + key, true).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_LedColor_" + key, 2).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ScrTurnOn_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_ShowClock_" + key, 1).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + key, false).commit();		

		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_30minsound_" + key, 1).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_30pronunciation_" + key, false).commit();		
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Combination30_" + key, false).commit();		
		prefs.edit().putInt("Pref_Profile_TimeSignal_CombinationSound30_" + key, 1).commit();
		prefs.edit().putString("Pref_Profile_TimeSignal_30minRingtone_" + key, "").commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_30minRingtoneTime_" + key, 5).commit();

		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Led30_" + key, true).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_LedColor30_" + key, 6).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ScrTurnOn30_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_ShowClock30_" + key, 1).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_VolumeControl_" + key, false).commit();
		
    	// Both stored volumes start at this value. Raising anything below 1 up to 1 means a
    	// cleared profile never stores a volume of 0 or less, whatever this call returns.
    	int iDevVolumeMax = getStreamMaxVolume(c, AudioManager.STREAM_MUSIC);
    	if (iDevVolumeMax < 1) iDevVolumeMax = 1;
		prefs.edit().putInt("Pref_Profile_TimeSignal_SetVolume_" + key, iDevVolumeMax).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + key, iDevVolumeMax).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + key, false).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ShowNotification_" + key, false).commit();
		
    }

    /**
     * Copies profile slot index into the unsuffixed Pref_TimeSignal_* keys. The profile name is
     * the only profile key not copied. Returns -1 for an index outside 0..9 and 0 otherwise.
     */
    static int CopyVoiceTimeSignalPrfileToSettings(Context c, int index) {
    	
		if ( (index < 0) || (index >= 10) )
			return(-1);
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

		String key = Integer.toString(index);

		// Every read default here equals the value ClearVoiceTimeSignalProfileSettingsPreference
		// writes. A never-saved profile therefore copies the same settings as a cleared one.
		// Change both places together.
		int vsound = prefs.getInt("Pref_Profile_TimeSignal_Sound_" + key, 0);
		prefs.edit().putInt("Pref_TimeSignal_Sound", vsound).commit();		
    	
		int vail = prefs.getInt("Pref_Profile_TimeSignal_Tail_" + key, 3);
		prefs.edit().putInt("Pref_TimeSignal_Tail", vail).commit();		
    	
		boolean b = prefs.getBoolean("Pref_Profile_SpeakChoudoVoice_" + key, true);
		prefs.edit().putBoolean("Pref_SpeakChoudoVoice", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_Combination_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Combination", b).commit();		

		int i = prefs.getInt("Pref_Profile_TimeSignal_CombinationSound_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_CombinationSound", i).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_SoundCount_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_SoundCount", i).commit();		
		
		String s = prefs.getString("Pref_Profile_TimeSignal_Ringtone_" + key, "");
		prefs.edit().putString("Pref_TimeSignal_Ringtone", s).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_RingtoneTime_" + key, 5);
		prefs.edit().putInt("Pref_TimeSignal_RingtoneTime", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Pre3Sec_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Pre3Sec", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_Led_" + key, true);
		prefs.edit().putBoolean("Pref_TimeSignal_Led", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_LedColor_" + key, 2);
		prefs.edit().putInt("Pref_TimeSignal_LedColor", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ScrTurnOn", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_ShowClock_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_ShowClock", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_SpeakHalfHour", b).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Specify30minsound", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_30minsound_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_30minsound", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_30pronunciation_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_30pronunciation", b).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Combination30_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Combination30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_CombinationSound30_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_CombinationSound30", i).commit();		
		
		s = prefs.getString("Pref_Profile_TimeSignal_30minRingtone_" + key, "");
		prefs.edit().putString("Pref_TimeSignal_30minRingtone", s).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_30minRingtoneTime_" + key, 5);
		prefs.edit().putInt("Pref_TimeSignal_30minRingtoneTime", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Led30_" + key, true);
		prefs.edit().putBoolean("Pref_TimeSignal_Led30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_LedColor30_" + key, 6);
		prefs.edit().putInt("Pref_TimeSignal_LedColor30", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn30_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ScrTurnOn30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_ShowClock30_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_ShowClock30", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_VolumeControl_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_VolumeControl", b).commit();		
		
    	// This must be computed the same way as in the clear method, because it is the default for
    	// both volume keys below.
    	int iDevVolumeMax = getStreamMaxVolume(c, AudioManager.STREAM_MUSIC);
    	if (iDevVolumeMax < 1) iDevVolumeMax = 1;
		// A missing volume key falls back to the device maximum (at least 1), the same value a
		// cleared profile stores.
		i = prefs.getInt("Pref_Profile_TimeSignal_SetVolume_" + key, iDevVolumeMax);
		prefs.edit().putInt("Pref_TimeSignal_SetVolume", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_EarphoneVolumeControl", b).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + key, iDevVolumeMax);
		prefs.edit().putInt("Pref_TimeSignal_EarphoneSetVolume", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_StopByScreenOnOff", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ShowNotification_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ShowNotification", b).commit();		
		
		return(0);
    	
    }
}
