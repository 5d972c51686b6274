package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Settings screen for one schedule. Values are read from the "VoiceTimeSignal_Pref" store under
 * keys ending in the schedule number, and then shown as preference summaries.
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {
	private Context mContext = null;

	private int 	mScheduleNo = 0;				//	スケジュールNo
	private int		mHour = 0;
	private int		mMinute = 0;
	/**
	 * These starting values last only until LoadGlobalPreferenceValue runs. Its fallbacks differ:
	 * every weekday falls back to false there.
	 */
	private boolean	mbMon = true, mbTue = true, mbWed = true, mbThu = true, mbFri = true, mbSat = true, mbSun = true;
	private boolean	mbHoliday = false;
	private boolean	mbExHoliday = false;
	private int		mScheduleType = -1;			//	スケジュール種別
	private int		mVoiceTimerSound = -1;		//	ボイスタイマの音声
	private int		mTimeSignalType = 0;		//	時報種別
	private int		mVolume = 1;				//	時報音量
	private int		mTimeSignalCount = 1;		//	時報回数
	private int		mVoiceTimerCount = 1;		//	ボイスタイマ回数
	private int		mVoiceTimerTime = 5;		//	ボイスタイマ分
	private boolean	mbVoiceTimerRepeat = false;	//	ボイスタイマ繰り返し

	private String	mVoiceTimerRingtone = "";	//	ボイスタイマ着信音
	private boolean	mbVoiceTimerSetVol = false;	//	ボイスタイマ着信音時の音量補正
	private int		mVoiceTimerVolume = 1;		//	ボイスタイマ音量

	private int		mMinuteTimeSignalTime = 15;			//	毎時報時時刻
	private int		mMinuteTimeSignalSpecMin = 15;		//	毎時報指定分

	/**
	 * Index 0-34 maps to key suffixes "_0_" through "_34_". The length must match the 35-step load
	 * loop.
	 */
	private boolean[]	mbDayOfWeekNo = new boolean[35];	//	曜日No(0-34)
	private boolean[]	mbDateOfMonth = new boolean[31];	//	日付(0-30)

	private boolean	mbRingNotification = false;				//	着信時の通知音
	private int		mNotificationSound = 32;					//	通知音
	private boolean	mbSetNotificationVol = false;			//	通知音時の音量補正
	private int		mNotificationVolume = 1;				//	通知音音量

	private int		mClockType = 0;				//	時計タイプ

	private String	mVoiceTimerSpecifiedPhrase = "";		//	任意時報フレーズ

	private int		mVoiceProfileNo = 0;	//	使用する時報ボイスプロファイル

	private int		mMinuteProfileNo = 0;	//	使用する毎時報ミニッツプロファイル

	private boolean		mbCountDownNotify_01 = false;	//	次スケジュールまで、残り1分を告げるか
	private boolean		mbCountDownNotify_02 = false;	//	次スケジュールまで、残り2分を告げるか
	private boolean		mbCountDownNotify_03 = false;	//	次スケジュールまで、残り3分を告げるか
	private boolean		mbCountDownNotify_04 = false;	//	次スケジュールまで、残り4分を告げるか
	private boolean		mbCountDownNotify_05 = false;	//	次スケジュールまで、残り5分を告げるか
	private boolean		mbCountDownNotify_10 = false;	//	次スケジュールまで、残り10分を告げるか
	private boolean		mbCountDownNotify_20 = false;	//	次スケジュールまで、残り20分を告げるか
	private boolean		mbCountDownNotify_30 = false;	//	次スケジュールまで、残り30分を告げるか

	private int		mCountDownNotifyTail = 0;	//	次スケジュールまで案内時の語尾

	private boolean		mbEnableScheduleName = false;	//	スケジュール名を登録するか
	private String		mstrScheduleName = "";			//	スケジュール名

	private ProgressFragment	mWaitProgressDialog = null;


	private void ShowMinuteTimeSignalProfileSummary(int SelectNo){
		//	プロファイル一覧を表示
		ImageListDialogPreference MinuteProfilePref = findPreference("Pref_Profile_MinuteTimeSignal");
		if (MinuteProfilePref == null) {
			return;
		}

		String label = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(mContext, SelectNo);

		MinuteProfilePref.setDefaultValue(Integer.toString(SelectNo));
		// The profile number is used directly as the list index, so the list entries must follow
		// profile order. Stored profile numbers are clamped to 0-9 on load.
		MinuteProfilePref.setValueIndex(SelectNo);
		MinuteProfilePref.setPersistent(true);
		MinuteProfilePref.setSummary(label);
	}

	//	毎時報指定分設定
	private void ShowMinuteTimeSignalSpecMinSummary(int min) {
		StepSeekBarDialogPreference MinuteTimeSignalSpecMinPref = findPreference("Pref_MinuteTimeSignal_SpecMin");
		if (MinuteTimeSignalSpecMinPref == null) {
			return;
		}

		MinuteTimeSignalSpecMinPref.setDefault(min);
		MinuteTimeSignalSpecMinPref.setSummary(getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Pre) + Integer.toString(min) + getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Post));
	}

	//	着信音表示
	private void ShowRingerSoundSummary(String RingerSoundUri) {
		RingtoneDialogPreference RingerSoundPref = findPreference("Pref_VoiceTimerRingtone");

		//	タイトル取得
		String Title;
		// An empty URI means no ringtone is chosen. A URI whose title comes back empty is shown as
		// unavailable instead.
		if (RingerSoundUri.equals("")) {
			Title = getString(R.string.txt_Alarm_RingerSound_NotSet);
		} else {
			Title = VoiceTimeSignalLib.getRingtoneTitle(mContext, RingerSoundUri);
			if (Title.equalsIgnoreCase("")) {
				Title = getString(R.string.txt_Alarm_RingerSound_Unavailable);
			}
		}

		//	Summary設定
		RingerSoundPref.setSummary(Title);
	}

	//	SpecifiedPhraseのSummary表示
	private void ShowSpecifiedPhraseSummary(String Phrase) {
		EditTextPreference SpecifiedPhrasePref = findPreference("Pref_VoiceTimerSpecifiedPhrase");

		String SpecifiedPhraseSummary;

		// An empty phrase reuses the ringtone "not set" text as its summary.
		if (Phrase.equals("") == true) {
			SpecifiedPhraseSummary = getString(R.string.txt_Alarm_RingerSound_NotSet);
		} else {
			SpecifiedPhraseSummary = Phrase;
		}

		SpecifiedPhrasePref.setSummary(SpecifiedPhraseSummary);
	}

	/**
	 * サウンド選択アクティビティ起動
	 * @param context
	 * @param selectionCode		選択カテゴリコード
	 * @param selectedSound		選択中サウンド
	 */
	private void StartSoundSelectActivity(Context context, int selectionCode, int selectedSound) {
		//	WaitDialog開始処理
		VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

		//	サウンド選択アクティビティへ
		Intent intent = new Intent(context, Activity_SoundSelect.class);
		intent.putExtra("PARAM_SOUNDSELECTION_CODE", selectionCode);
		intent.putExtra("PARAM_SELECTEDSOUND_CODE", selectedSound);
		LauncherSoundSelectActivity.launch(intent);
	}

	/**
	 * The ending-word setting only matters when at least one of the eight countdown announcements
	 * is on, so it is disabled otherwise.
	 */
	private void CheckAndEnableDisableCountDownNTail(Context context) {
		ListPreference CountdownNTailPref = findPreference("Pref_VoiceTimerCountdownNTail");
		if (CountdownNTailPref == null) {
			return;
		}
		if (	(mbCountDownNotify_01 == true)
				||	(mbCountDownNotify_02 == true)
				||	(mbCountDownNotify_03 == true)
				||	(mbCountDownNotify_04 == true)
				||	(mbCountDownNotify_05 == true)
				||	(mbCountDownNotify_10 == true)
				||	(mbCountDownNotify_20 == true)
				||	(mbCountDownNotify_30 == true) ) {
			//	残り時間の告知ありなので、設定項目を有効化
			CountdownNTailPref.setEnabled(true);
		}else{
			//	残り時間の告知なし。設定項目は無効化
			CountdownNTailPref.setEnabled(false);
		}
	}

	/**
	 * ボイスタイマ情報クリア
	 */
	void ClearTimerSettings(){
		//	プリファレンス値読込（全体設定）
		LoadGlobalPreferenceValue(mContext);

		//	タイプSummary表示
		ShowTypeSummary(mScheduleType);

		//	時刻Summary表示
		ShowTimeSummary(mHour, mMinute);

		//	曜日表示
		ShowDayOfTheWeekSummary(mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);

		//	曜日No表示
		ShowDayOfTheWeekNoSummary(mbDayOfWeekNo);

		//	日付表示
		ShowDateOfMonthSummary(mbDateOfMonth);

		//	通知音表示
		ShowNotificationSoundSummary(mNotificationSound);

		//	着信時の通知音
		CheckBoxPreference RingNotificationPref = findPreference("Pref_RingNotification");
		RingNotificationPref.setChecked(mbRingNotification);

		//	音量補正
		CheckBoxPreference SetNotificationVolPref = findPreference("Pref_SetNotificationVolume");
		SetNotificationVolPref.setChecked(mbSetNotificationVol);

		//	音量
		SeekBarDialogPreference NotificationVolumePref = findPreference("Pref_NotificationVolume");
		NotificationVolumePref.setSummary(Integer.toString(mNotificationVolume));
		NotificationVolumePref.setPersistent(true);
		NotificationVolumePref.setDefault(mNotificationVolume);

		//	スケジュール名設定
		CheckBoxPreference BoxPrefSchedule = findPreference("Pref_Set_ScheduleName");
		BoxPrefSchedule.setChecked(mbEnableScheduleName);

		EditTextPreference VoiceEditTextPref = findPreference("Pref_Set_EditScheduleName");
		ShowScheduleNameSummary(mstrScheduleName);
		VoiceEditTextPref.setDefaultValue(mstrScheduleName);
		VoiceEditTextPref.setText(mstrScheduleName);

		//	曜日設定
		MultiSelectListPreference DOWEngPref = findPreference("Pref_dayOfTheWeek2");
		ArrayList<String> arrDOWEng = new ArrayList<>();
		VoiceTimeSignalLib.MakeDayOfTheWeekPrefValues(arrDOWEng, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
		Set<String>	DOWValues = new HashSet<>();
		// The set drops any duplicate strings the library puts in the list.
		DOWValues.addAll(arrDOWEng);
		if (DOWEngPref != null) {
			DOWEngPref.setValues(DOWValues);
		}
		//	曜日No設定
		MultiSelectListPreference DOWNoPref = findPreference("Pref_dayOfTheWeekNo2");
		ArrayList<String> arrDOWNo = new ArrayList<>();
		VoiceTimeSignalLib.MakeDayOfTheWeekNoPrefValues(arrDOWNo, mbDayOfWeekNo);
		Set<String>	DOWNoValues = new HashSet<String>();
		DOWNoValues.addAll(arrDOWNo);
		if (DOWNoPref != null) {
			DOWNoPref.setValues(DOWNoValues);
		}

		//	日付設定
		MultiSelectListPreference DOMonthPref = findPreference("Pref_dateOfMonth2");
		ArrayList<String> arrDOMonth = new ArrayList<>();
		VoiceTimeSignalLib.MakeDateOfMonthPrefValues(arrDOMonth, mbDateOfMonth);
		Set<String>	DOMonthValues = new HashSet<String>();
		DOMonthValues.addAll(arrDOMonth);
		if (DOMonthPref != null) {
			DOMonthPref.setValues(DOMonthValues);
		}

		//	スケジュール種別に合わせて表示内容を変更
		ChangePreferenceDisplay(mContext, mScheduleType);
	}

	/**
	 * プリファレンス値読み込み（全体設定）
	 * @param context
	 */
	private void LoadGlobalPreferenceValue(Context context) {

		SharedPreferences sp = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		//	Keyにつけるスケジュール番号
		String KeyValue = Integer.toString(mScheduleNo);

		//	スケジュール実行時分
		String pref;
		pref = "Pref_Schedule_hour_"+KeyValue;
		mHour	= sp.getInt(pref, 0);
		pref = "Pref_Schedule_minute_"+KeyValue;
		mMinute	= sp.getInt(pref, 0);

		//	スケジュール実行曜日
		pref = "Pref_Schedule_mon_"+KeyValue;
		mbMon	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_tue_"+KeyValue;
		mbTue	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_wed_"+KeyValue;
		mbWed	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_thu_"+KeyValue;
		mbThu	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_fri_"+KeyValue;
		mbFri	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_sat_"+KeyValue;
		mbSat	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_sun_"+KeyValue;
		mbSun	= sp.getBoolean(pref, false);

		//	祝日設定
		pref = "Pref_Schedule_holiday_"+KeyValue;
		mbHoliday	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_exholiday_"+KeyValue;
		mbExHoliday	= sp.getBoolean(pref, false);

		// Running on holidays and excluding holidays cannot both be on. Exclusion is dropped and
		// written back at once with commit(), so the stored value matches what is shown.
		if ((mbHoliday == true) && (mbExHoliday == true)) {
			//	祝日は除く＆祝日に実行　は同時利用不可のため、除く指定を取り消し
			mbExHoliday = false;
			pref = "Pref_Schedule_exholiday_"+KeyValue;
			sp.edit().putBoolean(pref, mbExHoliday).commit();
		}else if (	(mbExHoliday == true)
				&&	(!mbMon)
				&&	(!mbTue)
				&&	(!mbWed)
				&&	(!mbThu)
				&&	(!mbFri)
				&&	(!mbSat)
				&&	(!mbSun)	) {
			//	曜日指定が一つもない場合は、祝日を除く指定を取り消し
			mbExHoliday = false;
			pref = "Pref_Schedule_exholiday_"+KeyValue;
			sp.edit().putBoolean(pref, mbExHoliday).commit();
		}

		// 曜日No
		for (int nIndex = 0; nIndex < 35; nIndex++) {
			// For example, index 7 of schedule 3 is read from "Pref_Schedule_dayofweekno_7_3".
			pref = "Pref_Schedule_dayofweekno_" + Integer.toString(nIndex) + "_" + KeyValue;
			mbDayOfWeekNo[nIndex] = sp.getBoolean(pref, false);
		}

		//	日付(0-30)
		for (int nIndex = 0; nIndex < 31; nIndex++) {
			pref = "Pref_Schedule_dateofmonth_" + Integer.toString(nIndex) + "_" + KeyValue;
			mbDateOfMonth[nIndex] = sp.getBoolean(pref, false);
		}

		//	スケジュール種別
		pref = "Pref_Schedule_type_"+KeyValue;
		mScheduleType	= sp.getInt(pref, -1);

		pref = "Pref_Schedule_VoiceTimer_Sound_"+KeyValue;
		mVoiceTimerSound	= sp.getInt(pref, -1);
		// An unset sound stays at -1 before the locale adjustment is applied.
		mVoiceTimerSound	= VoiceTimeSignalLib.AdjustSoundCodeByLocale(mVoiceTimerSound);		//	ロケールに合わせたタイマ音声コードに修正

		//	着信音
		pref = "Pref_Schedule_RingNotification_"+KeyValue;
		mbRingNotification	= sp.getBoolean(pref, false);
		//	通知音
		pref = "Pref_Schedule_NotificationSound_"+KeyValue;
		mNotificationSound	= sp.getInt(pref, 32);
		//	音量変更
		pref = "Pref_Schedule_SetNotificationVol_"+KeyValue;
		mbSetNotificationVol	= sp.getBoolean(pref, false);
		//	音量
		int NotificationMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);
		// A maximum of 0 or less becomes 1. Otherwise the defaults and caps below would be 0.
		if (NotificationMaxVolume <= 0) {
			NotificationMaxVolume = 1;	//	最大音量が取得できない場合は1
		}
		pref = "Pref_Schedule_NotificationVolume_"+KeyValue;
		// The stream maximum is both the default for a missing value and the cap for the three
		// volumes read here.
		mNotificationVolume	= sp.getInt(pref, NotificationMaxVolume);
		// Only values above the current maximum are reduced, and the reduced value is saved.
		// Values below the maximum are kept as they are.
		if (mNotificationVolume > NotificationMaxVolume) {
			mNotificationVolume = NotificationMaxVolume;	//	最大値を超えている場合、最大値を設定
			sp.edit().putInt(pref, mNotificationVolume).commit();
		}

		//	ボイスタイマ回数
		pref = "Pref_Schedule_VoiceTimer_Count_"+KeyValue;
		mVoiceTimerCount	= sp.getInt(pref, 1);

		//	ボイスタイマ分数
		pref = "Pref_Schedule_VoiceTimer_Time_"+KeyValue;
		int nTime	= sp.getInt(pref, 5);
		// Timer minutes are held to 1-600. For example, a stored 0 becomes 1 and a stored 900
		// becomes 600. The clamped value is not written back.
		if (nTime < 1) {
			nTime = 1;
		}
		else
			if (nTime > 600) {
			nTime = 600;
		}
		mVoiceTimerTime	= nTime;

		//	繰り返し
		pref = "Pref_Schedule_VoiceTimer_Repeat_"+KeyValue;
		mbVoiceTimerRepeat	= sp.getBoolean(pref, false);

		//	ボイスタイマ着信音
		pref = "Pref_Schedule_VoiceTimer_Ringtone_"+KeyValue;
		mVoiceTimerRingtone	= sp.getString(pref, "");

		//	ボイスタイマ着信音音量補正
		pref = "Pref_Schedule_VoiceTimer_SetVol_"+KeyValue;
		mbVoiceTimerSetVol	= sp.getBoolean(pref, false);

		//	タイマ着信音の音量
		pref = "Pref_Schedule_VoiceTimer_Volume_"+KeyValue;
		mVoiceTimerVolume	= sp.getInt(pref, NotificationMaxVolume);	//	取得できないときは最大音量
		if (mVoiceTimerVolume > NotificationMaxVolume) {
			mVoiceTimerVolume = NotificationMaxVolume;
			sp.edit().putInt(pref, mVoiceTimerVolume).commit();
		}

		//	時報音
		pref = "Pref_Schedule_TimeSignal_Type_"+KeyValue;
		mTimeSignalType	= sp.getInt(pref, 0);
		//	時報音量
		pref = "Pref_Schedule_TimeSignal_Vol_"+KeyValue;
		mVolume	= sp.getInt(pref, NotificationMaxVolume);	//	取得できないときは最大音量
		if (mVolume > NotificationMaxVolume) {
			mVolume = NotificationMaxVolume;
			sp.edit().putInt(pref, mVolume).commit();
		}

		//	時報回数
		pref = "Pref_Schedule_TimeSignal_Count_"+KeyValue;
		mTimeSignalCount	= sp.getInt(pref, 1);

		pref = "Pref_Schedule_MinuteTimeSignal_Time_"+KeyValue;	//	毎時時報時刻
		mMinuteTimeSignalTime	= sp.getInt(pref, 15);

		pref = "Pref_Schedule_MinuteTimeSignal_SpecMin_"+KeyValue;	//	毎時指定分
		mMinuteTimeSignalSpecMin	= sp.getInt(pref, 15);

		// 次スケジュールまでの残り時間の告知
		pref = "Pref_Schedule_Countdown_Notify_01_"+KeyValue;
		mbCountDownNotify_01	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_02_"+KeyValue;
		mbCountDownNotify_02	= sp.getBoolean(pref, false);
		pref = "PrefDEF_TTSVOICE_CHECK_PERIOD_" + "Schedule_Countdown_Notify_03_"+KeyValue;
		mbCountDownNotify_03	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_04_"+KeyValue;
		mbCountDownNotify_04	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_05_"+KeyValue;
		mbCountDownNotify_05	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_10_"+KeyValue;
		mbCountDownNotify_10	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_20_"+KeyValue;
		mbCountDownNotify_20	= sp.getBoolean(pref, false);
		pref = "Pref_Schedule_Countdown_Notify_30_"+KeyValue;
		mbCountDownNotify_30	= sp.getBoolean(pref, false);

		pref = "Pref_Schedule_Countdown_Notify_Tail_"+KeyValue;	//	次スケジュールまで案内時の語尾
		mCountDownNotifyTail	= sp.getInt(pref, 0);

		//	時計種別
		pref = "Pref_Schedule_ClockType_"+KeyValue;
		mClockType	= sp.getInt(pref, 0);

		//	任意時報
		String defPhrase = getString(R.string.txt_schedule_VoiceTimer_DefaultPhrase);
		pref = "Pref_Schedule_SpecifiedPhrase_"+KeyValue;
		mVoiceTimerSpecifiedPhrase	= sp.getString(pref, defPhrase);
		// Surrounding spaces are trimmed before the length check, so they do not count toward the
		// 100-character limit. For example, a 105-character phrase keeps its first 100.
		mVoiceTimerSpecifiedPhrase = mVoiceTimerSpecifiedPhrase.trim();
		if (mVoiceTimerSpecifiedPhrase.length() > 100) {
			mVoiceTimerSpecifiedPhrase = mVoiceTimerSpecifiedPhrase.substring(0, 100);
		}

		pref = "Pref_Schedule_Voice_ProfileNo_"+KeyValue;
		mVoiceProfileNo	= sp.getInt(pref, 0);
		// Profile numbers are held to 0-9 for this screen only. The stored value is left
		// unchanged.
		if (mVoiceProfileNo < 0) {
			mVoiceProfileNo = 0;
		} else {
			if (mVoiceProfileNo >= 10) {
				mVoiceProfileNo = 9;
			}
		}

		pref = "Pref_Schedule_Minute_ProfileNo_"+KeyValue;
		mMinuteProfileNo	= sp.getInt(pref, 0);
		if (mMinuteProfileNo < 0) {
			mMinuteProfileNo = 0;
		} else {
			if (mMinuteProfileNo >= 10) {
				mMinuteProfileNo = 9;
			}
		}

		//	スケジュール名設定
		pref = "Pref_Schedule_Enable_Name_"+KeyValue;
		mbEnableScheduleName = sp.getBoolean(pref, false);

		// This key is used exactly as spelled. Values already stored under it would not be found
		// if the spelling changed.
		pref = "Pref_Schedule_ScheuldeName_"+KeyValue;
		// A schedule with no stored name gets the default name for its number.
		String strDefault = VoiceTimeSignalLib.GetDefaultScheduleName(context, mScheduleNo);
		mstrScheduleName	= sp.getString(pref, strDefault);
	}

	/**
	 * スケジュール種別Summary表示
	 * @param Type
	 */
	private void ShowTypeSummary(int Type) {
		//	スケジュールタイプPreference設定
		String pref_value = getString(R.string.txt_schedule_noschedule);
		boolean bFoundTitle = false;

		ImageListDialogPreference Pref_TimerType = findPreference("Pref_TimerType");

		// Entries and Values must have the same length and order, because one index is used for
		// both. Each value must parse as an int, or parseInt throws.
		String[] scheduleType_Entries = getResources().getStringArray(R.array.pref_List_ScheduleType_Entries);
		String[] scheduleType_Values = getResources().getStringArray(R.array.pref_List_ScheduleType_Values);
		int index = 0;
		for (String string : scheduleType_Values) {
			if (Integer.parseInt(string) == mScheduleType) {
				//	Typeと一致するプリファレンス値を発見
				pref_value = scheduleType_Entries[index];

				Pref_TimerType.setDefaultValue(scheduleType_Values[index]);
				Pref_TimerType.setValue(scheduleType_Values[index]);
				Pref_TimerType.setPersistent(true);

				bFoundTitle = true;
				break;
			}
			index++;
		}
		// When no value matches, the first value is selected. The summary still shows the "no
		// schedule" text set at the start.
		if (bFoundTitle != true) {
			Pref_TimerType.setDefaultValue(scheduleType_Values[0]);
			Pref_TimerType.setValue(scheduleType_Values[0]);

			Pref_TimerType.setPersistent(true);
		}

		Pref_TimerType.setSummary(pref_value);
	}

	private void ShowTimeSummary(int Hour, int Minute) {
		Preference Pref_Time = findPreference("Pref_Time");
		// Locale.US keeps the digits ASCII on any device locale. For example, 9 and 5 give
		// "09:05".
		Pref_Time.setSummary(String.format(Locale.US, "%02d:%02d", Hour, Minute));
	}

	/**
	 * 曜日表示
	 * @param mon
	 * @param tue
	 * @param wed
	 * @param thu
	 * @param fri
	 * @param sat
	 * @param sun
	 * @param holiday
	 * @param exholiday
	 */
	private void ShowDayOfTheWeekSummary(boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun, boolean holiday, boolean exholiday) {
		//	繰り返し曜日表示
		String DOWString = VoiceTimeSignalLib.getRepeatDayOfTheWeekString(mContext, mon, tue, wed,  thu, fri, sat, sun, holiday, exholiday);

		MultiSelectListPreference DayofTheWeekPref = findPreference("Pref_dayOfTheWeek2");
		DayofTheWeekPref.setSummary(DOWString);

		return;
	}

	/**
	 * 曜日No表示
	 * @param dayofweekno
	 */
	private void ShowDayOfTheWeekNoSummary(boolean[] dayofweekno) {
		//	繰り返し曜日表示
		String DOWString = VoiceTimeSignalLib.getRepeatDayOfTheWeekNoString(mContext, dayofweekno);

		MultiSelectListPreference DayofTheWeekPref = findPreference("Pref_dayOfTheWeekNo2");
		DayofTheWeekPref.setSummary(DOWString);

		return;
	}

	/**
	 * 日付表示
	 * @param dateofmonth
	 */
	private void ShowDateOfMonthSummary(boolean[] dateofmonth) {
		//	繰り返し日付表示
		String DOMString = VoiceTimeSignalLib.getRepeatDateOfMonthString(mContext, dateofmonth);

		MultiSelectListPreference DateofMonthPref = findPreference("Pref_dateOfMonth2");
		DateofMonthPref.setSummary(DOMString);

		return;
	}

	/**
	 * タイマ音声Summary表示
	 * @param soundCode
	 */
	private void ShowVoiceTimerSoundSummary(int soundCode) {
		Preference VoiceTimerSoundPref = findPreference("Pref_VoiceTimerSound");
		if (VoiceTimerSoundPref == null) {
			return;
		}

		String summary = "";
		// -1 means no timer sound and shows the "no sound" text. A code not in the Values array
		// leaves the summary empty.
		if (soundCode != -1){
			//	設定あり
			//	Summary取得＆設定
			String[] VoiceTimerSound_Entries;
			//	エンジン種別によって表示名の一覧を変更する
			int VoiceEngine = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).getInt("Pref_VoiceEngine", 0);
			// Engine 1 picks the TTS label list, but both label lists are matched against the same
			// Values array, so each must line up with it index by index.
			if (VoiceEngine == 1) {
				//	TTS利用時
				VoiceTimerSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
			} else {
				VoiceTimerSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
			}
			String[] VoiceTimerSound_Values = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
			int index = 0;
			for (String string : VoiceTimerSound_Values) {
				if (Integer.parseInt(string) == soundCode) {
					summary = VoiceTimerSound_Entries[index];
					break;
				}
				index++;
			}
		} else {
			summary = getResources().getString(R.string.txt_schedule_VoiceTimer_No_Sound);
		}

		VoiceTimerSoundPref.setSummary(summary);
	}

	/**
	 * 通知音Summary表示
	 * @param soundCode
	 */
	private void ShowNotificationSoundSummary(int soundCode) {
		Preference NotificationSoundPref = findPreference("Pref_Notification_Sound");
		if (NotificationSoundPref == null) {
			return;
		}

		String summary = "";
		// -1 shows the "no sound" text. An unknown code leaves the summary empty.
		if (soundCode != -1){
			//	設定あり
			//	Summary取得＆設定
			String[] NotificationSound_Entries;
			NotificationSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
			// The labels are looked up by the position of the matching value, so the Entries and
			// Values arrays must stay aligned.
			String[] NotificationSound_Values = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
			int index = 0;
			for (String string : NotificationSound_Values) {
				if (Integer.parseInt(string) == soundCode) {
					summary = NotificationSound_Entries[index];
					break;
				}
				index++;
			}
		} else {
			summary = getResources().getString(R.string.txt_schedule_VoiceTimer_No_Sound);
		}

		NotificationSoundPref.setSummary(summary);
	}

}
