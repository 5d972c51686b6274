package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings screen for one schedule entry. ChangePreferenceDisplay keeps in the
 * Pref_Category_Set_Schedule_Type category only the items that belong to the chosen schedule type.
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat{

	/**
	 * Stays -1 until this class assigns it. ChangePreferenceDisplay reads it only for pos 1, so it
	 * has to hold the current sound selection before that call or the voice timer falls back to
	 * the count item.
	 */
	private int mVoiceTimerSound = -1;

	// 曜日の複数選択から祝日を除外
	private void DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference(MultiSelectListPreference pref, HashSet setDayOfTheWeek, Set<String> valueForSetValue_DayOfTheWeek){
		// Removes the holiday value "8" from both sets and writes the shortened value set back to
		// pref. Nothing changes when pref is null, or when valueForSetValue_DayOfTheWeek lacks "8"
		// even if setDayOfTheWeek holds it. Because of the short circuit,
		// valueForSetValue_DayOfTheWeek may be null only when pref is null.
		String holidayKey = Integer.toString(8);	//祝日の値
		if(pref != null && valueForSetValue_DayOfTheWeek.contains(holidayKey)) {
			valueForSetValue_DayOfTheWeek.remove(holidayKey);
			// setDayOfTheWeek is a raw HashSet and the key is the String "8", so an Integer 8
			// stored in it would not be removed.
			setDayOfTheWeek.remove(holidayKey);
			// pref receives the same set object that had "8" removed just above, so its stored
			// selection no longer includes the holiday.
			pref.setValues(valueForSetValue_DayOfTheWeek);
		}
	}

	// スケジュールタイプによる設定項目の表示
	private void ChangePreferenceDisplay(Context context, int pos){
		// edScheduleType is dereferenced in every case that has its own label, so the category
		// must exist for those pos values. Only the default branch works without it.
		PreferenceCategory edScheduleType = (PreferenceCategory) findPreference("Pref_Category_Set_Schedule_Type");

		// スケジュールタイプの設定に合った項目のみ表示
		switch(pos){
			// Each case adds its own item only when findPreference returns null, so repeated calls
			// with the same pos never add a second copy. It then deletes the items of every other
			// schedule type, so at most one type's items remain in the category.
			case 32:	//時計タイプ
				// Only the clock type item is kept; every voice-timer, time-signal, minute-signal,
				// speak-time and profile item is removed.
				if(edScheduleType.findPreference("Pref_ClockType") == null)
					CreateClockTypeImageListPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// 12 and 13 fall through to 21 and show the same time-signal type item.
			case 12:
			case 13:
			case 21:	//定時音の種類
				if(edScheduleType.findPreference("Pref_TimeSignal_Type") == null)
					CreateTimeSignalTypePref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			case 15:	//定時音の回数
				if(edScheduleType.findPreference("Pref_TimeSignal_Count") == null)
					CreateTimeSignalCountPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// 28, 29 and 30 fall through to 31 and share the speak-time volume item.
			case 28:
			case 29:
			case 30:
			case 31:	//読み上げ音量
				if(edScheduleType.findPreference("Pref_SpeakTime_Vol") == null)
					CreateSpeakTimeVolPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// Default sits between other cases but is taken only for pos values with no label; 14,
			// 24, 34, 33, 18, 25 and 1 below still reach their own cases. Any unlisted pos, e.g.
			// 0, removes every type-specific item and adds none.
			default:	//追加項目なし
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// 14 falls through to 24 and shares the time-signal volume item.
			case 14:
			case 24:	//定時音の音量
				if(edScheduleType.findPreference("Pref_TimeSignal_Vol") == null)
					CreateTimeSignalVolPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// Keeps Pref_Profile_MinuteTimeSignal and removes Pref_Profile_VoiceTimeSignal, so the
			// two profile items never show together.
			case 34:	//分指定音声(プロファイル)
				if(edScheduleType.findPreference("Pref_Profile_MinuteTimeSignal") == null)
					CreateMinuteTimeSignalProfileImageListPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				break;
			// Mirror of case 34: keeps Pref_Profile_VoiceTimeSignal and removes
			// Pref_Profile_MinuteTimeSignal.
			case 33:	//音声時報(プロファイル)
				if(edScheduleType.findPreference("Pref_Profile_VoiceTimeSignal") == null)
					CreateVoiceTimeSignalProfileImageListPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// Keeps Pref_MinuteTimeSignal_Time and removes Pref_MinuteTimeSignal_SpecMin; case 25
			// does the reverse.
			case 18:		//分指定音声の時刻
				if(edScheduleType.findPreference("Pref_MinuteTimeSignal_Time") == null)
					CreateMinuteTimeSignalTimePref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			case 25:	//指定分(分を指定)
				if(edScheduleType.findPreference("Pref_MinuteTimeSignal_SpecMin") == null)
					CreateMinuteTimeSignalSpecMinPref(context);
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSound");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
			// The voice timer is the only schedule type whose items depend on a second value,
			// mVoiceTimerSound. The volume, countdown and test items below are shown for every
			// sound value.
			case 1:	//音声タイマー
				if(edScheduleType.findPreference("Pref_VoiceTimerSound") == null)
					CreateVoiceTimerSoundPref(context);
				// Every voice-timer item is removed first so the switch below adds back only the
				// ones that match mVoiceTimerSound. An item shown for an earlier sound choice,
				// such as the ringtone for 1901, does not stay on screen after a different sound
				// is chosen.
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				// With the initial value -1, or any value other than 1901 and 1401, the default
				// branch shows only the count item. 1901 shows ringtone, time and repeat instead,
				// and 1401 shows only the specified phrase, so exactly one of these three variants
				// is present at a time.
				switch(mVoiceTimerSound) {
					case 1901:		//繰り返し再生の着信音
						if (edScheduleType.findPreference("Pref_VoiceTimerRingtone") == null)
							CreateVoiceTimerRingtonePref(context);
						if (edScheduleType.findPreference("Pref_VoiceTimerTime") == null)
							CreateVoiceTimerTimePref(context);
						if (edScheduleType.findPreference("Pref_VoiceTimerRepeat") == null)
							CreateVoiceTimerRepeatPref(context);
						break;
					case 1401:		//指定の音声フレーズ
						if (edScheduleType.findPreference("Pref_VoiceTimerSpecifiedPhrase") == null)
							CreateVoiceTimerSpecifiedPhrasePref(context);
						break;
					default:
						if (edScheduleType.findPreference("Pref_VoiceTimerCount") == null)
							CreateVoiceTimerCountPref(context);
						break;
				}
				// These items are ensured for every sound value, after the sound-specific ones.
				if (edScheduleType.findPreference("Pref_VoiceTimerSetVolume") == null)
					CreateVoiceTimerSetVolPref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerVolume") == null)
					CreateVoiceTimerVolumePref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerCountdownNotify2") == null)
					CreateVoiceTimerCountDownNotifyPref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerCountdownNTail") == null)
					CreateVoiceTimerCountDownNTailPref(context);
				// Runs on every pass, not only when the countdown items are newly created, and
				// only after both Pref_VoiceTimerCountdownNotify2 and
				// Pref_VoiceTimerCountdownNTail have been ensured above.
				CheckAndEnableDisableCountDownNTail(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerTest") == null)
					CreateVoiceTimerTestPref(context);
				// Items of every other schedule type are removed so they never appear beside the
				// voice-timer items.
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Type");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_TimeSignal_Count");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_Time");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_MinuteTimeSignal_SpecMin");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_SpeakTime_Vol");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_ClockType");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_VoiceTimeSignal");
				DeletePrefFromCategory(context, "Pref_Category_Set_Schedule_Type", "Pref_Profile_MinuteTimeSignal");
				break;
		}
	}

}
