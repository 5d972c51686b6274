/*
 * Shows and edits the settings of one numbered schedule, reading every value from the private
 * "VoiceTimeSignal_Pref" file under keys that end in the schedule number, and committing each
 * change straight back. In onCreate the XML preferences are loaded; in onCreateView
 * LoadGlobalPreferenceValue fills the member fields, the static entries are bound, and the dynamic
 * entries are built inside the category "Pref_Category_Set_Schedule_Type". ChangePreferenceDisplay
 * then keeps only the dynamic entries that fit the chosen schedule type. Most change listeners
 * update a field, refresh a summary, commit the value and broadcast a change event carrying a key
 * prefix and the schedule number.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The member fields mirror the stored values of schedule mScheduleNo. Listeners read and write
 * these fields rather than the preferences' own values, so LoadGlobalPreferenceValue must run
 * before any preference is bound or any summary is shown.
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {

	//----- メンバ変数 ----------------------------------------------------------------------------------------------------------------------------------
	private TimePickerDialog mtimePickerDialog;													// TimePickerDialogのインスタンス保存用
	/**
	 * Set to the hosting activity in onCreate. The SharedPreferences reads and writes, broadcasts,
	 * toasts and the receiver registration all go through it, so none of them may run before
	 * onCreate.
	 */
	private Context mContext						= null;										// プリファレンスを表示しているActivityのコンテキスト
	/**
	 * Main-looper handler whose only user is PrefSummaryHandler, which posts summary updates
	 * through it.
	 */
	private Handler mHandler						= null;										// スレッド通信ハンドラ
	/**
	 * Read from the host activity's intent extra "PARAM_SCHEDULE_NO", with 0 when the extra is
	 * absent. It is appended to the per-schedule keys, so schedule 3's hour is stored under
	 * "Pref_Schedule_hour_3", and it is sent with every change broadcast.
	 */
	private int mScheduleNo = 0;		//スケジュール番号
	/**
	 * Hour of a 24-hour clock, 0 when nothing is stored. Together with mMinute it seeds the time
	 * picker and is formatted as "%02d:%02d", so 7 and 5 are shown as "07:05".
	 */
	private int mHour								= 0;										// 現在設定されている時刻（時）
	private int mMinute								= 0;										// 現在設定されている時刻（分）

	/**
	 * The defaults here are replaced when values load, because LoadGlobalPreferenceValue reads
	 * false for any missing key. The day-of-week listener maps list values "0" through "6" onto
	 * mbMon through mbSun in that order.
	 */
	private boolean mbMon = true;		//月
	private boolean mbTue = true;		//火
	private boolean mbWed = true;		//水
	private boolean mbThu = true;		//木
	private boolean mbFri = true;		//金
	private boolean mbSat = true;		//土
	private boolean mbSun = true;		//日
	/**
	 * Set by list value "7". Both LoadGlobalPreferenceValue and the change listener clear
	 * mbExHoliday whenever it would be true at the same time as this flag.
	 */
	private boolean mbHoliday = false;		//祝日
	/**
	 * Set by list value "8". It is kept only while mbHoliday is false and at least one weekday
	 * flag is true. Otherwise it is cleared and false is written back to storage.
	 */
	private boolean mbExHoliday = false;	//祝日以外
	/**
	 * Schedule type code, -1 when none is stored. ChangePreferenceDisplay switches on it to decide
	 * which dynamic entries exist, and ShowTypeSummary matches it against the schedule type list
	 * values.
	 */
	private int mScheduleType = -1;		//スケジュールタイプ
	/**
	 * Sound code returned by the sound selection activity, with -1 meaning none. Codes 1901 and
	 * 1401 each get their own set of voice timer entries, and any other code gets the repeat-count
	 * list. The test entry refuses to run while the code is -1.
	 */
	private int		mVoiceTimerSound = -1;		//	ボイスタイマの音声
	/**
	 * Stored value of the time signal sound list. It is matched against
	 * pref_List_VoiceTimeSignalSound_Values to pick the list entry and the summary text.
	 */
	private int		mTimeSignalType = 0;		//	時報種別
	/**
	 * Shared by the time signal volume slider and the speak-time volume slider. Both save it under
	 * "Pref_Schedule_TimeSignal_Vol_<no>", and loading caps it at the music stream maximum.
	 */
	private int		mVolume = 1;				//	時報音量
	/**
	 * Matched against pref_List_SpeakTimeSoundCount_Values. It defaults to 1 when nothing is
	 * stored.
	 */
	private int		mTimeSignalCount = 1;		//	時報回数
	/**
	 * The change listener keeps it between 1 and 10. A stored value outside that range makes the
	 * list show its first value instead.
	 */
	private int		mVoiceTimerCount = 1;		//	ボイスタイマ回数
	/**
	 * Timer length in seconds, clamped to 1..600 on load to match the slider range. For example,
	 * 125 is shown as 2 minutes 5 seconds.
	 */
	private int		mVoiceTimerTime = 5;		//	ボイスタイマ分
	private boolean	mbVoiceTimerRepeat = false;	//	ボイスタイマ繰り返し
	/**
	 * Ringtone URI string. Empty means none is set and is shown with the not-set text.
	 */
	private String	mVoiceTimerRingtone = "";	//	ボイスタイマ着信音
	private boolean	mbVoiceTimerSetVol = false;	//	ボイスタイマ着信音時の音量補正
	/**
	 * Its slider is enabled only while the set-volume checkbox is checked, because the slider
	 * declares that checkbox as its dependency. The value defaults to, and is capped at, the music
	 * stream maximum.
	 */
	private int		mVoiceTimerVolume = 1;		//	ボイスタイマ音量
	/**
	 * Stored value of the minute time signal list. It is matched against
	 * pref_List_MinuteTimeSignal_Time_Values, with 15 used when nothing is stored.
	 */
	private int		mMinuteTimeSignalTime = 15;			//	毎時報時時刻
	/**
	 * Minute of the hour, kept in 0..59 by the slider range and by the change listener's clamp.
	 */
	private int		mMinuteTimeSignalSpecMin = 15;		//	毎時報指定分
	/**
	 * Holds 35 flags, one for each index parsed from the list values of "Pref_dayOfTheWeekNo2".
	 * Each index is saved under its own key, so index 4 of schedule 3 becomes
	 * "Pref_Schedule_dayofweekno_4_3". The list values must lie in 0..34 to fit the array.
	 */
	private boolean[] mbDayOfWeekNo = new boolean[35];			//スケジュールONの第何曜日
	/**
	 * Holds 31 flags for indexes 0..30 from "Pref_dateOfMonth2". They are stored like the
	 * day-number flags, using the "Pref_Schedule_dateofmonth_" prefix.
	 */
	private boolean[] mbDateOfMonth = new boolean[31];			//スケジュールONの日付
	private boolean mbRingNotification = false;				//実行前通知音の有無
	/**
	 * Code 32 applies when nothing is stored. A code of -1 is shown with the no-sound text.
	 */
	private int mNotificationSound = 32;					//実行前通知音
	private boolean mbSetNotificationVol = false;			//実行前通知音の音量設定
	/**
	 * Defaults to, and is capped at, the music stream maximum when loaded. The slider allows
	 * values from 1 up to that maximum.
	 */
	private int mNotificationVolume = 1;					//実行前通知音の音量
	private int		mClockType = 0;				//	時計タイプ
	/**
	 * Trimmed and cut to 100 characters both on load and on change. A missing key falls back to
	 * the string txt_schedule_VoiceTimer_DefaultPhrase.
	 */
	private String	mVoiceTimerSpecifiedPhrase = "";		//	任意時報フレーズ

	/**
	 * Clamped to 0..9 on load and on change, because the profile picker is built with exactly ten
	 * entries.
	 */
	private int		mVoiceProfileNo = 0;	//	使用する時報ボイスプロファイル
	/**
	 * Clamped to 0..9 like mVoiceProfileNo, matching the ten entries of the minute profile picker.
	 */
	private int		mMinuteProfileNo = 0;	//	使用する毎時報ミニッツプロファイル

	/**
	 * Each of the eight countdown flags corresponds to one list value of the countdown
	 * multi-select: "1" to "5", "10", "20" and "30". While all eight are false, the tail-text list
	 * is disabled.
	 */
	private boolean		mbCountDownNotify_01 = false;	//	次スケジュールまで、残り1分を告げるか
	private boolean		mbCountDownNotify_02 = false;	//	次スケジュールまで、残り2分を告げるか
	private boolean		mbCountDownNotify_03 = false;	//	次スケジュールまで、残り3分を告げるか
	private boolean		mbCountDownNotify_04 = false;	//	次スケジュールまで、残り4分を告げるか
	private boolean		mbCountDownNotify_05 = false;	//	次スケジュールまで、残り5分を告げるか
	private boolean		mbCountDownNotify_10 = false;	//	次スケジュールまで、残り10分を告げるか
	private boolean		mbCountDownNotify_20 = false;	//	次スケジュールまで、残り20分を告げるか
	private boolean		mbCountDownNotify_30 = false;	//	次スケジュールまで、残り30分を告げるか
	/**
	 * Stored value of the countdown tail list, matched against pref_List_CountDownNTail_Values.
	 */
	private int		mCountDownNotifyTail = 0;	//	次スケジュールまで案内時の語尾

	private boolean mbEnableScheduleName = false;			//スケジュール名の有無
	/**
	 * When nothing is stored, the name falls back to VoiceTimeSignalLib.GetDefaultScheduleName for
	 * this schedule number.
	 */
	private String mstrScheduleName = "";					//スケジュール名

	/**
	 * Created in onCreate. It is shown just before the sound picker launches and dismissed when
	 * the finish-spinner broadcast arrives.
	 */
	private ProgressFragment mWaitProgressDialog	= null;										// 待機スピナーのインスタンス


    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while the fragment
     * exists. It handles two actions: a cleared-settings event and the finish-spinner event.
     */
    private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String strAction = intent.getAction();

            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED".equals(strAction)){
                // A missing extra reads as -1, so the cleared event is ignored unless it names the
                // schedule shown here.
                int iCurrentScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
                if(iCurrentScheduleNo == mScheduleNo){
                    // Rereads storage and redraws every entry, so the screen shows whatever the
                    // sender left stored for this schedule.
                    ClearTimerSettings();
                }

            }else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)){
                // This fragment also sends this event itself from onCreateView, so the spinner
                // closes once the preferences have been built.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it reaches the created state that registerForActivityResult requires.
     * StartSoundSelectActivity launches it. The callback reads the selection code back from the
     * result intent, so one callback serves both the timer sound (3) and the notification sound
     * (13).
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled pick changes nothing, and a result without data is dropped the
                    // same way.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }

                    Intent intent = result.getData();
                    if (null == intent) {
                        return;
                    }

                    SharedPreferences pref;
                    pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    // 3: voice timer sound (also the default), 13: notification sound
                    int requestCode = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 3);
                    switch (requestCode) {
                        case 3:
                            int SelectedSoundCode = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
                            // A missing sound extra stores -1, which the summary shows as no
                            // sound.
                            mVoiceTimerSound = SelectedSoundCode;
                            ShowVoiceTimerSoundSummary(mVoiceTimerSound);

                            String strVoiceTimerSoundKey = "Pref_Schedule_VoiceTimer_Sound_" + Integer.toString(mScheduleNo);
                            // commit writes synchronously, so the new code is already stored when
                            // the change broadcast below goes out.
                            pref.edit().putInt(strVoiceTimerSoundKey, mVoiceTimerSound).commit();

                            SendSettingChangeEvent("Pref_Schedule_VoiceTimer_Sound_", mScheduleNo);

                            PreferenceCategory prefTypeCategory;
                            // The category that holds every dynamic entry. Its findPreference
                            // checks below decide whether an entry still has to be created.
                            prefTypeCategory = (PreferenceCategory) findPreference("Pref_Category_Set_Schedule_Type");

                            // Rebuilds the timer sub-entries to fit the new sound code. Entries
                            // whose position must change are removed first and created again, and
                            // since re-adding appends them to the category, they end up in a fixed
                            // order after the entries that were kept. The null checks leave
                            // entries that already exist untouched.
                            if (mVoiceTimerSound == 1901) {
                                // For code 1901, the count and phrase entries go away. The volume,
                                // countdown, tail and test entries are removed so they can be
                                // re-added after the ringtone, time and repeat entries.
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");

                                if (prefTypeCategory.findPreference("Pref_VoiceTimerRingtone") == null) CreateVoiceTimerRingtonePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerTime") == null) CreateVoiceTimerTimePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerRepeat") == null) CreateVoiceTimerRepeatPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerSetVolume") == null) CreateVoiceTimerSetVolPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerVolume") == null) CreateVoiceTimerVolumePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNotify2") == null) CreateVoiceTimerCountDownNotifyPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNTail") == null) CreateVoiceTimerCountDownNTailPref(mContext);
                                // Runs after the tail list exists, so the list is enabled only
                                // when some countdown flag is set.
                                CheckAndEnableDisableCountDownNTail(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerTest") == null) CreateVoiceTimerTestPref(mContext);

                            } else if (mVoiceTimerSound == 1401) {
                                // For code 1401, every timer sub-entry except the phrase is
                                // removed. The phrase entry is then created, followed by the
                                // volume, countdown, tail and test entries.
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCount");

                                if (prefTypeCategory.findPreference("Pref_VoiceTimerSpecifiedPhrase") == null) CreateVoiceTimerSpecifiedPhrasePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerSetVolume") == null) CreateVoiceTimerSetVolPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerVolume") == null) CreateVoiceTimerVolumePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNotify2") == null) CreateVoiceTimerCountDownNotifyPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNTail") == null) CreateVoiceTimerCountDownNTailPref(mContext);
                                CheckAndEnableDisableCountDownNTail(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerTest") == null) CreateVoiceTimerTestPref(mContext);

                            } else {
                                // Any other code, including -1, drops the ringtone, time, repeat
                                // and phrase entries and uses the repeat-count list instead.
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRingtone");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTime");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerRepeat");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSetVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerVolume");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNotify2");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerCountdownNTail");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerTest");
                                DeletePrefFromCategory(mContext, "Pref_Category_Set_Schedule_Type", "Pref_VoiceTimerSpecifiedPhrase");

                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCount") == null) CreateVoiceTimerCountPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerSetVolume") == null) CreateVoiceTimerSetVolPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerVolume") == null) CreateVoiceTimerVolumePref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNotify2") == null) CreateVoiceTimerCountDownNotifyPref(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerCountdownNTail") == null) CreateVoiceTimerCountDownNTailPref(mContext);
                                CheckAndEnableDisableCountDownNTail(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerTest") == null) CreateVoiceTimerTestPref(mContext);
                            }

                            break;

                        case 13:
                            // The notification sound is stored under its own per-schedule key, and
                            // a missing extra stores -1.
                            mNotificationSound = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
                            ShowNotificationSoundSummary(mNotificationSound);

                            String strNotificationSoundKey = "Pref_Schedule_NotificationSound_" + Integer.toString(mScheduleNo);
                            pref.edit().putInt(strNotificationSoundKey, mNotificationSound).commit();

                            break;
                    }
                }
            });


    /**
     * Shared by all three time click listeners. Hour and minute are committed with two separate
     * edits, and the single change event that follows names the hour key prefix.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker,
                                      int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinute = minute;
                    // The summary is refreshed before saving, so the screen shows the new time
                    // even if storage lags.
                    ShowTimeSummary(mHour, mMinute);
                    SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    String strHourKey = "Pref_Schedule_hour_" + Integer.toString(mScheduleNo);
                    pref.edit().putInt(strHourKey, mHour).commit();

                    String strMinuteKey = "Pref_Schedule_minute_" + Integer.toString(mScheduleNo);
                    pref.edit().putInt(strMinuteKey, mMinute).commit();

                    SendSettingChangeEvent("Pref_Schedule_hour_", mScheduleNo);
                }
            };

    /**
     * Used from API 29 on. The dialog uses the dark Material alert theme and opens at the stored
     * time in 24-hour mode.
     */
    private Preference.OnPreferenceClickListener onPreferenceClickListener_OverQ = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            mtimePickerDialog = new TimePickerDialog(
                    mContext,
                    android.R.style.Theme_Material_Dialog_Alert,
                    onTimeSetListener,
                    mHour,
                    mMinute,
                    true);
            mtimePickerDialog.show();

            return true;
        }

    };

	/**
	 * Routes preferences that use custom dialogs by key. Each CustomDialogLib call shows its own
	 * dialog fragment and returns true when the key is in its list. Only unmatched preferences
	 * reach the default handling, so a new custom-dialog key has to be added to the matching array
	 * here.
	 */
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// プリファレンスがSharedPreferenceに格納する値のキー名
		String KeyNameOfSpinner[] = {
				"Pref_TimerType",
				"Pref_ClockType",
				"Pref_Profile_VoiceTimeSignal",
				"Pref_Profile_MinuteTimeSignal",
				};

		String KeyNameOfSeekBar[] = {
				"Pref_NotificationVolume",			// 通知ボリューム
				"Pref_VoiceTimerVolume",			// 音声タイマーのボリューム
				"Pref_TimeSignal_Vol",				// 時報の音量
				"Pref_SpeakTime_Vol",				// 時刻読み上げの音量
				};

		String KeyNameOfStepSeekBar[] = {
				"Pref_VoiceTimerTime",				// 音声タイマー設定値
				"Pref_MinuteTimeSignal_SpecMin",	// 特定の分を指定
				};

		String KeyNameOfRingtone[] = {
				"Pref_VoiceTimerRingtone",
				};

		// The key decides the route. Dynamic entries use the same keys that their CreateDynamic
		// methods assign.
		String keyName = preference.getKey();

		//--- ImageListをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayImageListDialogFragment(this, preference, keyName, KeyNameOfSpinner))
			return;

		//--- SeekBarをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, keyName, KeyNameOfSeekBar))
			return;

		//--- StepSeekBarをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, keyName, KeyNameOfStepSeekBar))
			return;

		//--- Ringtoneをタイトルにもつpreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, keyName, KeyNameOfRingtone))
			return;

		// Reached by the standard dialog preferences on this screen, such as the list,
		// multi-select and edit-text entries.
		super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets up the preference manager, and it must run first so
		// addPreferencesFromResource has somewhere to load the XML.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_schedulesettings);

		mContext = getActivity();
		// Bound to the main looper, so runnables posted through PrefSummaryHandler touch the
		// preferences on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());																	// スレッド通信ハンドラ生成

		// This number is appended to the per-schedule keys, and it goes out with every change
		// broadcast from this screen.
		mScheduleNo = getActivity().getIntent().getIntExtra("PARAM_SCHEDULE_NO", 0);									// スケジュール番号取得

		//----- レシーバーにメインアプリからのインテントアクションを登録 ----------------
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED");
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		// Paired with unregisterReceiver in onDestroy, and both go through the same mContext.
		mContext.registerReceiver(SettingsEventReceiver, filter);

		// The spinner instance is reused for every sound-picker launch during the fragment's life.
		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);										// 待機スピナー生成
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops the receiver from touching preferences that
		// are being torn down.
		mContext.unregisterReceiver(SettingsEventReceiver);										// レシーバー登録解除
		super.onDestroy();
	}

	/**
	 * Activityのフラグメントが非アクティブになったときの応答
	 */
	@Override
	public void onPause() {
		// Existing comments cover the wait itself. It happens only when the spinner is actually
		// visible.
		if(mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {							// 待機中スピナーが表示されていたら
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();							// 待機スピナー表示が妥当な時間が経過するまで待つ
		}
		super.onPause();																				// 親のonPause()を呼び出す
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		// The dynamic preferences are built here, before the list view exists, so the view shows
		// the completed hierarchy.
		CreatePreferenceProc(mContext);																					// プリファレンスの生成処理
		// The receiver registered in onCreate picks up this broadcast and dismisses the spinner
		// that may still be up from an earlier launch.
		SendFinishWaitSpinnerIntent();																					// 待機スピナー終了を通知

		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	//----- 時刻変更ダイアログのリスナオブジェクトを格納 --------------------------------------------------------------------------------------------------------
	private Preference.OnPreferenceClickListener onPreferenceClickListener_OverL = new Preference.OnPreferenceClickListener() {				// プリファレンスクリック時（テーマ指定あり）
		@Override
		public boolean onPreferenceClick(Preference preference) {
			mtimePickerDialog = new TimePickerDialog(												//		時刻を入力するダイアログ
					mContext,
					android.R.style.Theme_Material_Light_Dialog_Alert,								//		Materialテーマのデザイン
					onTimeSetListener,	// リスナー
					mHour,					// 時
					mMinute,				// 分
					true);			// 24時間

			mtimePickerDialog.show();														//		ダイアログ表示
			return true;
		}
	};

	//----- 時刻変更ダイアログのリスナオブジェクトを格納（テーマ指定なし） ----------------------------------------------------------------------------------------------------------------------
	private Preference.OnPreferenceClickListener onPreferenceClickListener_UnderL = new Preference.OnPreferenceClickListener() {			// プリファレンスクリック時（テーマ指定なし）
		@Override
		public boolean onPreferenceClick(Preference preference) {

			mtimePickerDialog = new TimePickerDialog(												//		時刻を入力するダイアログ
					mContext,
					onTimeSetListener,										// リスナー
					mHour,					// 時
					mMinute,				// 分
					true);			// 24時間
			mtimePickerDialog.show();														//		ダイアログ表示

			return true;
		}
	};


	/**
	 * プリファレンスを生成
	 */
	private void CreatePreferenceProc(Context context)
	{
		// Binds every static preference and creates all the dynamic ones from the fields loaded
		// just below. ChangePreferenceDisplay then removes the entries the current schedule type
		// does not use. The fields must be loaded before any summary, checked state or list value
		// is set from them.
		mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		//グローバルデーターの読み込み
		LoadGlobalPreferenceValue(mContext);

		//スケジュール名の使用
		CheckBoxPreference schedulenameenablechk = (CheckBoxPreference) findPreference("Pref_Set_ScheduleName");
		// The checkbox state comes from the loaded flag rather than from the preference's own
		// stored value.
		if(mbEnableScheduleName == false){
			schedulenameenablechk.setChecked(false);
		}else{
			schedulenameenablechk.setChecked(true);
		}
		//スケジュール名の有無
		schedulenameenablechk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// A CheckBoxPreference delivers its new state as a Boolean.
				mbEnableScheduleName = (Boolean) newValue;
				sp.edit().putBoolean("Pref_Schedule_Enable_Name_" + Integer.toString(mScheduleNo), mbEnableScheduleName).commit();
				SendSettingChangeEvent("Pref_Schedule_Enable_Name_", mScheduleNo);
				return true;
			}
		});
		//スケジュール名
		EditTextPreference setschedulename = (EditTextPreference) findPreference("Pref_Set_EditScheduleName");
		// ShowScheduleNameSummary posts its summary through the main-thread handler, so it appears
		// on a later loop pass.
		ShowScheduleNameSummary(mstrScheduleName);
		setschedulename.setDefaultValue(mstrScheduleName);
		setschedulename.setText(mstrScheduleName);
		setschedulename.setPersistent(true);
		setschedulename.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				mstrScheduleName = (String) newValue;
				ShowScheduleNameSummary(mstrScheduleName);
				// The key is written with exactly this spelling, and LoadGlobalPreferenceValue
				// reads the same string.
				sp.edit().putString("Pref_Schedule_ScheuldeName_" + Integer.toString(mScheduleNo), mstrScheduleName).commit();
				SendSettingChangeEvent("Pref_Schedule_ScheuldeName_", mScheduleNo);
				return true;
			}
		});

		//実行するスケジュールタイプ
		ImageListDialogPreference timertype = (ImageListDialogPreference) findPreference("Pref_TimerType");
		//実行するスケジュールタイプのイメージを設定
		TypedArray timertypeimages = getResources().obtainTypedArray(R.array.pref_List_ScheduleType_Images);
		// The drawables are copied out before recycle(). With an empty array, setImages is not
		// called at all.
		int imgsize = timertypeimages.length();
		Drawable[] timertypeitems = null;
		if(imgsize > 0){
			timertypeitems = new Drawable[imgsize];
			for (int i = 0; i < imgsize; i++) {
				timertypeitems[i] = timertypeimages.getDrawable(i);
			}
			timertype.setImages(timertypeitems);
		}
		timertypeimages.recycle();
		// Small images for the type list, unlike the clock and profile pickers, which use big
		// images.
		timertype.setBigImages(false);
		// Selects the stored type in the list and shows its entry text, or the no-schedule text
		// when nothing matches.
		ShowTypeSummary(mScheduleType);
		timertype.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			//Preference変更時の処理
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// The list values are numeric strings. The parsed code becomes the new schedule
				// type, and ChangePreferenceDisplay then adds or removes entries to match it.
				int recommending = Integer.parseInt((String) arg1);
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				mScheduleType = recommending;
				ShowTypeSummary(mScheduleType);

				String prefName = "Pref_Schedule_type_" + Integer.toString(mScheduleNo);
				sp.edit().putInt(prefName, mScheduleType).commit();
				SendSettingChangeEvent("Pref_Schedule_type_", mScheduleNo);
				// Runs after the save and broadcast, so the visible entries follow the newly
				// stored type.
				ChangePreferenceDisplay(mContext, mScheduleType);
				return true;
			}
		});

		//時間
		Preference timerpref = findPreference("Pref_Time");
		// Locale.US keeps the digits ASCII; 9 and 0 give "09:00".
		String strTime = String.format(Locale.US, "%02d:%02d", mHour, mMinute);
		if(timerpref!=null){
			timerpref.setSummary(strTime);
			// The click listener is chosen by platform version, and the time picker dialog it
			// opens reports back through onTimeSetListener.
			RegisterTimePrefClickListener(timerpref);
		}

		//実行前通知音の有無
		CheckBoxPreference ringnotification = (CheckBoxPreference) findPreference("Pref_RingNotification");
		ringnotification.setChecked(mbRingNotification);
		ringnotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				// Stored under this schedule's key as soon as the box is toggled.
				mbRingNotification = (Boolean) newValue;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				String prefName = "Pref_Schedule_RingNotification_" + Integer.toString(mScheduleNo);
				sp.edit().putBoolean(prefName, mbRingNotification).commit();
				return true;
			}
		});

		//実行前通知音
		Preference notificationsoundpref = findPreference("Pref_Notification_Sound");
		ShowNotificationSoundSummary(mNotificationSound);
		notificationsoundpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Opens the sound picker with selection code 13. The result callback routes that
				// code to the notification sound.
				StartSoundSelectActivity(mContext, 13, mNotificationSound);
				return true;
			}
		});

		//実行前通知音の音量設定
		CheckBoxPreference setnotificationvol = (CheckBoxPreference) findPreference("Pref_SetNotificationVolume");
		setnotificationvol.setChecked(mbSetNotificationVol);
		setnotificationvol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				mbSetNotificationVol = (Boolean) newValue;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				String prefName = "Pref_Schedule_SetNotificationVol_" + Integer.toString(mScheduleNo);
				sp.edit().putBoolean(prefName, mbSetNotificationVol).commit();
				return true;
			}
		});
		//実行前通知音の音量
		SeekBarDialogPreference notificationvolume = (SeekBarDialogPreference) findPreference("Pref_NotificationVolume");
		// The slider runs from 1 to the device's music stream maximum, so a maximum of 15 gives
		// 1..15.
		int nvmax = VoiceTimeSignalLib.getStreamMaxVolume(context, android.media.AudioManager.STREAM_MUSIC);
		notificationvolume.setMin(1);
		notificationvolume.setMax(nvmax);
		notificationvolume.setSummary(Integer.toString(mNotificationVolume));
		notificationvolume.setPersistent(true);
		// setDefault seeds the slider dialog with the loaded volume.
		notificationvolume.setDefault(mNotificationVolume);
		notificationvolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			//Preference変更時の処理
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// The slider reports its value as an Integer, which is shown directly as the
				// summary.
				int volume = (Integer)arg1;
				SeekBarDialogPreference pref = (SeekBarDialogPreference) arg0;
				String summary = Integer.toString(volume);
				pref.setSummary(summary);
				mNotificationVolume = volume;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "Pref_Schedule_NotificationVolume_" + Integer.toString(mScheduleNo);
				sp.edit().putInt(prefName, mNotificationVolume).commit();
				return true;
			}
		});

		//曜日毎
		MultiSelectListPreference prefDayOfTheWeek = (MultiSelectListPreference) findPreference("Pref_dayOfTheWeek2");
		// The summary is built from the loaded flags by
		// VoiceTimeSignalLib.getRepeatDayOfTheWeekString.
		ShowDayOfTheWeekSummary(mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);

		ArrayList<String> list = new ArrayList<String>();
		// Turns the nine flags into the list's value strings, so the dialog opens with the stored
		// days ticked.
		VoiceTimeSignalLib.MakeDayOfTheWeekPrefValues(list, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
		Set<String> set = new HashSet<String>();
		set.addAll(list);
		if (prefDayOfTheWeek != null) {
			prefDayOfTheWeek.setValues(set);
		}
		prefDayOfTheWeek.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				boolean bExhol = false;		//曜日リストにExholが含まれている場合true
				boolean bHol = false;		//曜日リストにholが含まれている場合true
				// newValue is the set the user confirmed. All flags are cleared first, so days
				// left unticked in the dialog end up false.
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        Set<String> aftervalue = new HashSet<String>();
		        //全てクリア
				mbMon = mbTue = mbWed = mbThu = mbFri = mbSat = mbSun = mbHoliday = mbExHoliday = false;

				while(iterator.hasNext()) {
			        String str = iterator.next();
			        if(str == null) {
			        	continue;
			        }
			        // The values are numeric strings. Unknown numbers fall to the default branch
			        // and are neither flagged nor copied into aftervalue.
			        int dayofweek = Integer.parseInt(str);
			        switch (dayofweek) {
					case 0:
						mbMon = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 1:
						mbTue = true;
						aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 2:
						mbWed = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 3:
						mbThu = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 4:
						mbFri = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 5:
						mbSat = true;
				        aftervalue.add(Integer.toString(dayofweek));
						break;
					case 6:
						mbSun = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 7:
						mbHoliday = true;
						bHol = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 8:
						mbExHoliday = true;
						bExhol = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					default:
				        break;
					}
				}

				// Holiday ("7") and except-holiday ("8") cannot both be on, so "8" is dropped with
				// a warning. For example, {"0","7","8"} keeps Monday and holidays only.
				if(bHol == true && bExhol == true){
					mbExHoliday = false;	//祝日以外のチェックを外す
					Toast toast = Toast.makeText(mContext, R.string.msg_Alarm_Set_HolidaysWrong, Toast.LENGTH_LONG);
					toast.show();
					DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference((MultiSelectListPreference) pref, value, aftervalue);
				}else if(bExhol == true && mbMon == false && mbTue == false && mbWed == false && mbThu == false
						&& mbFri == false && mbSat == false && mbSun == false){
					mbExHoliday = false;	//祝日以外のチェックを外す
					Toast toast = Toast.makeText(mContext, R.string.msg_Alarm_Set_OnlyExholidays, Toast.LENGTH_LONG);
					toast.show();
					DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference((MultiSelectListPreference) pref, value, aftervalue);
				}

				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// Each of the nine flags has its own key. One change event with the Monday key
				// prefix stands for the whole group.
				String prefName = "Pref_Schedule_mon_" + Integer.toString(mScheduleNo);			//月
				sharedPref.edit().putBoolean(prefName, mbMon).commit();

				prefName = "Pref_Schedule_tue_" + Integer.toString(mScheduleNo);				//火
				sharedPref.edit().putBoolean(prefName, mbTue).commit();

				prefName = "Pref_Schedule_wed_" + Integer.toString(mScheduleNo);				//水
				sharedPref.edit().putBoolean(prefName, mbWed).commit();

				prefName = "Pref_Schedule_thu_" + Integer.toString(mScheduleNo);				//木
				sharedPref.edit().putBoolean(prefName, mbThu).commit();

				prefName = "Pref_Schedule_fri_" + Integer.toString(mScheduleNo);				//金
				sharedPref.edit().putBoolean(prefName, mbFri).commit();

				prefName = "Pref_Schedule_sat_" + Integer.toString(mScheduleNo);				//土
				sharedPref.edit().putBoolean(prefName, mbSat).commit();

				prefName = "Pref_Schedule_sun_" + Integer.toString(mScheduleNo);				//日
				sharedPref.edit().putBoolean(prefName, mbSun).commit();

				prefName = "Pref_Schedule_holiday_" + Integer.toString(mScheduleNo);			//祝日
				sharedPref.edit().putBoolean(prefName, mbHoliday).commit();

				prefName = "Pref_Schedule_exholiday_" + Integer.toString(mScheduleNo);			//祝日以外
				sharedPref.edit().putBoolean(prefName, mbExHoliday).commit();

				// The summary is rebuilt from the corrected flags, so a dropped "8" does not show.
				pref.setSummary(VoiceTimeSignalLib.getRepeatDayOfTheWeekString(mContext, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday));
				SendSettingChangeEvent("Pref_Schedule_mon_", mScheduleNo);
				return true;
			}
		});

		//第何曜日
		MultiSelectListPreference prefDayOfTheWeekNo = (MultiSelectListPreference) findPreference("Pref_dayOfTheWeekNo2");
		ShowDayOfTheWeekNoSummary(mbDayOfWeekNo);

		ArrayList<String> listNo = new ArrayList<String>();
		VoiceTimeSignalLib.MakeDayOfTheWeekNoPrefValues(listNo, mbDayOfWeekNo);
		Set<String> setNo = new HashSet<String>();
		setNo.addAll(listNo);
		if (prefDayOfTheWeekNo != null) {
			prefDayOfTheWeekNo.setValues(setNo);
		}
		prefDayOfTheWeekNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				// Every index from 0 to 34 is reset before the selected ones are set again.
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        //全てクリア
				for(int i = 0; i < 35; i++){
					mbDayOfWeekNo[i] = false;
				}
				while(iterator.hasNext()) {
			        String str = iterator.next();
			        if(str == null) {
			        	continue;
			        }
			        // Each value must parse to 0..34 to index the 35-flag array.
			        int nthday = Integer.parseInt(str);
			        mbDayOfWeekNo[nthday] = true;
				}
				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "";
				// All 35 flags are written, including the false ones, so previously stored indexes
				// are overwritten.
				for(int i = 0; i < 35; i++){
					prefName = "Pref_Schedule_dayofweekno_" + Integer.toString(i) + "_" + Integer.toString(mScheduleNo);
					sharedPref.edit().putBoolean(prefName, mbDayOfWeekNo[i]).commit();
				}
				pref.setSummary(VoiceTimeSignalLib.getRepeatDayOfTheWeekNoString(mContext, mbDayOfWeekNo));
				// One event with the prefix stands for all 35 keys.
				SendSettingChangeEvent("Pref_Schedule_dayofweekno_", mScheduleNo);
				return true;
			}
		});

		//日付毎
		MultiSelectListPreference prefDateOfMonth = (MultiSelectListPreference) findPreference("Pref_dateOfMonth2");
		ShowDateOfMonthSummary(mbDateOfMonth);

		ArrayList<String> listDate = new ArrayList<String>();
		VoiceTimeSignalLib.MakeDateOfMonthPrefValues(listDate, mbDateOfMonth);
		Set<String> setDate = new HashSet<String>();
		setDate.addAll(listDate);
		if (prefDateOfMonth != null) {
			prefDateOfMonth.setValues(setDate);
		}
		prefDateOfMonth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        //全てクリア
				for(int i = 0; i < 31; i++){
					mbDateOfMonth[i] = false;
				}
				while(iterator.hasNext()) {
			        String str = iterator.next();
			        if(str == null) {
			        	continue;
			        }
			        // Each value must parse to 0..30 to index the 31-flag array.
			        int date = Integer.parseInt(str);
			        mbDateOfMonth[date] = true;
				}
				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "";
				// All 31 flags are written, so dates that were unticked are stored as false.
				for(int i = 0; i < 31; i++){
					prefName = "Pref_Schedule_dateofmonth_" + Integer.toString(i) + "_" + Integer.toString(mScheduleNo);
					sharedPref.edit().putBoolean(prefName, mbDateOfMonth[i]).commit();
				}
				pref.setSummary(VoiceTimeSignalLib.getRepeatDateOfMonthString(mContext, mbDateOfMonth));
				SendSettingChangeEvent("Pref_Schedule_dateofmonth_", mScheduleNo);
				return true;
			}
		});

		//実行するサウンド
		CreateVoiceTimerSoundPref(mContext);

		//読み上げをする回数
		CreateVoiceTimerCountPref(mContext);

		// Every dynamic entry is created here regardless of type. ChangePreferenceDisplay at the
		// end removes those the current type does not use.
		CreateVoiceTimerRingtonePref(mContext);

		//時刻
		CreateVoiceTimerTimePref(mContext);

		//読み上げを繰り返す回数
		CreateVoiceTimerRepeatPref(mContext);

		//音量設定をする
		CreateVoiceTimerSetVolPref(mContext);

		//読み上げる音量
		CreateVoiceTimerVolumePref(mContext);

		//カウントダウン通知をセットする
		CreateVoiceTimerCountDownNotifyPref(mContext);

		// Created after the countdown list. It is enabled or disabled later by
		// CheckAndEnableDisableCountDownNTail.
		CreateVoiceTimerCountDownNTailPref(mContext);

		//テスト
		CreateVoiceTimerTestPref(mContext);

		//実行するサウンド(時報)
		CreateTimeSignalTypePref(mContext);

		//読み上げる音量(時報)
		CreateTimeSignalVolPref(mContext);

		//読み上げる回数(時報)
		CreateTimeSignalCountPref(mContext);

		//時刻(分刻み時報)
		CreateMinuteTimeSignalTimePref(mContext);

		//指定分(分刻み時報)
		CreateMinuteTimeSignalSpecMinPref(mContext);

		//時刻読み上げの音量
		CreateSpeakTimeVolPref(mContext);

		//時計表示タイプ
		CreateClockTypeImageListPref(mContext);

		//任意のフレーズを読み上げる
		CreateVoiceTimerSpecifiedPhrasePref(mContext);

		//時報 登録されたプロファイルを読み上げる
		CreateVoiceTimeSignalProfileImageListPref(mContext);
		//分刻み時刻読み上げ 登録されたプロファイルを読み上げる
		CreateMinuteTimeSignalProfileImageListPref(mContext);

		//表示更新
		ChangePreferenceDisplay(mContext, mScheduleType);

	}


	// 曜日の複数選択から祝日を除外
	private void DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference(MultiSelectListPreference pref, HashSet setDayOfTheWeek, Set<String> valueForSetValue_DayOfTheWeek){
		// Removes "8" from both sets: from the accepted set handed to setValues now, and from
		// newValue itself. The listener returns true, so the dialog then stores newValue; without
		// the second removal the except-holiday item would come back ticked.
		String holidayKey = Integer.toString(8);	//祝日の値
		// Does nothing when the accepted set holds no "8".
		if(pref != null && valueForSetValue_DayOfTheWeek.contains(holidayKey)) {
			valueForSetValue_DayOfTheWeek.remove(holidayKey);
			setDayOfTheWeek.remove(holidayKey);
			pref.setValues(valueForSetValue_DayOfTheWeek);
		}
	}

	// スケジュールタイプによる設定項目の表示
	private void ChangePreferenceDisplay(Context context, int pos){
		// Each case first creates the entry its type needs if that entry is absent, then removes
		// the entries of the other types. Removing an absent entry just makes
		// DeletePrefFromCategory return false. The default branch catches -1 and any code not
		// listed, and its place among the cases does not affect which case matches.
		PreferenceCategory edScheduleType = (PreferenceCategory) findPreference("Pref_Category_Set_Schedule_Type");

		// スケジュールタイプの設定に合った項目のみ表示
		switch(pos){
			// Type 32 keeps only the clock type picker.
			case 32:	//時計タイプ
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
			// Types 12, 13 and 21 share the time signal sound list.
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
			// Type 15 keeps only the time signal count list.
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
			// Types 28 to 31 share the speak-time volume slider.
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
			default:	//追加項目なし
				// With no matching type, every type-specific entry is removed and the category
				// keeps only its static entries.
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
			// Types 14 and 24 show the time signal volume slider. It reads and writes the same
			// mVolume and key as the speak-time slider, so both show the same stored level.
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
			// Type 34 keeps only the minute profile picker.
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
			// Type 33 keeps only the voice profile picker.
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
			// Type 18 keeps only the minute time signal list.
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
			// Type 25 keeps only the specified-minute slider.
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
			// Type 1 removes every sound-dependent entry and the shared volume, countdown, tail
			// and test entries, then re-adds the ones that fit mVoiceTimerSound. Switching to this
			// type therefore rebuilds them in a consistent order after the sound entry.
			case 1:	//音声タイマー
				if(edScheduleType.findPreference("Pref_VoiceTimerSound") == null)
					CreateVoiceTimerSoundPref(context);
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
				// Uses the same three-way split by sound code as the sound-picker callback.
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
				// The checkbox is created before the volume slider, because the slider depends on
				// it.
				if (edScheduleType.findPreference("Pref_VoiceTimerSetVolume") == null)
					CreateVoiceTimerSetVolPref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerVolume") == null)
					CreateVoiceTimerVolumePref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerCountdownNotify2") == null)
					CreateVoiceTimerCountDownNotifyPref(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerCountdownNTail") == null)
					CreateVoiceTimerCountDownNTailPref(context);
				// Runs after the tail list exists, so the list's enabled state follows the
				// countdown flags.
				CheckAndEnableDisableCountDownNTail(context);
				if (edScheduleType.findPreference("Pref_VoiceTimerTest") == null)
					CreateVoiceTimerTestPref(context);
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

	// Preference builders and change handlers for one schedule's voice timer and time signal settings.

	private boolean DeletePrefFromCategory(Context context, String category, String prefkey)
	{
		// Returns true only when the entry was found in the category and removed. A missing
		// category or entry gives false, and callers ignore the result.
		PreferenceCategory category_ = (PreferenceCategory)findPreference(category);
		if(category_==null) return false;

		Preference target_pref = category_.findPreference(prefkey);
		if(target_pref!=null)
		{
			return category_.removePreference(target_pref);
		}
		return false;
	}
	/**
	 * Adds the plain sound entry and binds it to the loaded code. A click opens the sound picker
	 * with selection code 3, whose result callback stores the new code and rebuilds the timer
	 * sub-entries.
	 */
	private void CreateVoiceTimerSoundPref(Context context)
	{
		////////////////////////////////////
		// for VoiceTimer Sound parameter //
		////////////////////////////////////
		CreateDynamicVoiceTimerSoundListPreference(context);

		// get the dynamically-added preference.
		final Preference pref_timer_sound = findPreference("Pref_VoiceTimerSound");
		// Null only when the category is missing, since the dynamic creator adds nothing in that
		// case.
		if(pref_timer_sound==null) return;

		// show description text for VoiceTimerSound parameter
		ShowVoiceTimerSoundSummary(mVoiceTimerSound);

		// set sound selection listener
		pref_timer_sound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// call Activity for sound selection.
				StartSoundSelectActivity(mContext, 3, mVoiceTimerSound);
				return true;
			}
		});
	}
	/**
	 * Each Create...Pref method pairs with a CreateDynamic... method that only builds the
	 * preference and adds it to the category. The Create method then finds it by key, which
	 * returns null if the category was missing, and binds the stored value, the summary and a
	 * listener.
	 */
	private void CreateTimeSignalTypePref(Context context)
	{
		// dynamic-create preferences for Time Signal type parameter
		CreateDynamicTimeSignalTypeListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listVoiceTypeSound = (ListPreference)findPreference("Pref_TimeSignal_Type");
		if(pref_listVoiceTypeSound==null)
		{
			return;	// preference not found.
		}

		// show description text for Time Signal Type preferences
		ShowTimeSignalTypeSummary(mTimeSignalType);

		// initialize list parameter
		String[] ListSoundEntries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] ListSoundValues  = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		int i;
		// Selects the entry whose numeric value equals the stored type. With no match, the list
		// value stays unset.
		for(i=0; i<ListSoundValues.length; i++)
		{
			if( Integer.parseInt(ListSoundValues[i]) == mTimeSignalType)
			{
				pref_listVoiceTypeSound.setDefaultValue(ListSoundValues[i]);
				pref_listVoiceTypeSound.setValue(ListSoundValues[i]);
				pref_listVoiceTypeSound.setPersistent(true);
				break;
			}
		}

		// set listener
		pref_listVoiceTypeSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// List values are numeric strings and must parse as integers.
				int new_timesignal_type = Integer.parseInt((String) newValue);
				ShowTimeSignalTypeSummary(new_timesignal_type); // show summary text

				mTimeSignalType = new_timesignal_type;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// Appending the char '_' to a String gives "Pref_Schedule_TimeSignal_Type_2" for
				// schedule 2, the same key LoadGlobalPreferenceValue reads.
				String keyname = "Pref_Schedule_TimeSignal_Type" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mTimeSignalType).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Type_", mScheduleNo);

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerSoundListPreference(Context context)
	{
		// A plain Preference with a click listener, not a dialog preference, because the choice is
		// made in a separate activity.
		Preference pref = new Preference(context);
		pref.setKey("Pref_VoiceTimerSound");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Sound) );
		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateVoiceTimerCountPref(Context context)
	{
		CreateDynamicVoiceTimerCountListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listVoiceTimerCount = (ListPreference)findPreference("Pref_VoiceTimerCount");
		if(pref_listVoiceTimerCount==null)
		{
			return;	// preference not found.
		}

		// show description text for VoiceTimer Count preferences
		ShowVoiceTimerCountSummary(mVoiceTimerCount);

		// initialize list parameter
		String[] ListCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);
		int i;
		// Stored counts outside 1..10 select the first list value instead of searching the list.
		if(mVoiceTimerCount<1 || mVoiceTimerCount>10)
		{	// out of range: use the first value
			pref_listVoiceTimerCount.setDefaultValue(ListCountValues[0]);
			pref_listVoiceTimerCount.setValue(ListCountValues[0]);
			pref_listVoiceTimerCount.setPersistent(true);
		}
		else
		{
			for (i = 0; i < ListCountValues.length; i++) {
				if (Integer.parseInt(ListCountValues[i]) == mVoiceTimerCount) {
					pref_listVoiceTimerCount.setDefaultValue(ListCountValues[i]);
					pref_listVoiceTimerCount.setValue(ListCountValues[i]);
					pref_listVoiceTimerCount.setPersistent(true);
					break;
				}
			}
		}

		// set listener
		pref_listVoiceTimerCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// Values are clamped to 1..10, so a list value of 12 would be stored as 10 and 0
				// as 1.
				int new_voicetimer_count = Integer.parseInt( (String) newValue);
				if(new_voicetimer_count<1)       new_voicetimer_count=1;
				else if(new_voicetimer_count>10) new_voicetimer_count=10;

				ShowVoiceTimerCountSummary(new_voicetimer_count); // show summary text

				mVoiceTimerCount = new_voicetimer_count;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Count" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerCount).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerCountListPreference(Context context)
	{
		ListPreference list_pref = new ListPreference(context);

		list_pref.setKey("Pref_VoiceTimerCount");
		list_pref.setTitle(getString(R.string.txt_schedule_VoiceTimer_Count));
		list_pref.setDialogTitle(getString(R.string.txt_schedule_VoiceTimer_DialogTitle_Count));

		String[] ListCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);
		// Entries and values come from parallel arrays, which are read again by value in
		// ShowVoiceTimerCountSummary.
		list_pref.setEntries(ListCountEntries);
		list_pref.setEntryValues(ListCountValues);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(list_pref);
	}
	private void CreateVoiceTimerTimePref(Context context)
	{
		CreateDynamicVoiceTimerTimeStepSeekBarPreference(context);

		// get the dynamically-added preference.
		final StepSeekBarDialogPreference pref_seek_time =
				(StepSeekBarDialogPreference)findPreference("Pref_VoiceTimerTime");
		// Null only if the category was missing when the slider was built.
		if(pref_seek_time==null) return;

		// show description text for VoiceTimerTime parameter
		ShowVoiceTimerTimeSummary(mVoiceTimerTime);

		// setup progress bar
		pref_seek_time.setPersistent(true);
		pref_seek_time.setDefault(mVoiceTimerTime);
		// Switches the slider display to minutes and seconds, using the unit strings set just
		// below.
		pref_seek_time.setMinSecShow(true);

		pref_seek_time.setMinSecUnitText(getString(R.string.txt_Unit_Min_For_TimeSeekBar),
				getString(R.string.txt_Unit_Sec_For_TimeSeekBar));

		pref_seek_time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The slider reports an Integer number of seconds.
				int new_timer_time_sec = (int)newValue;

				ShowVoiceTimerTimeSummary(new_timer_time_sec); // show summary text

				mVoiceTimerTime = new_timer_time_sec;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Time" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerTime).commit();

				return true;
			}
		});

	}
	private void CreateDynamicVoiceTimerTimeStepSeekBarPreference(Context context)
	{
		// The attribute set comes from parsing the step seek bar layout resource and is passed to
		// the constructor.
		AttributeSet attributes =
				Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_stepseekbar));

		StepSeekBarDialogPreference pref = new StepSeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_VoiceTimerTime");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Time) );
		pref.setDialogTitle( getString(R.string.txt_schedule_VoiceTimer_DialogTitle_Time) );
		pref.setDialogMessage( getString(R.string.txt_schedule_VoiceTimer_DialogMessage_Time));

		// The range is 1 to 600 seconds, the same bounds LoadGlobalPreferenceValue clamps to.
		pref.setMin(1);
		pref.setMax(600);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null){ category.addPreference(pref); }
	}
	private void CreateVoiceTimerRepeatPref(Context context)
	{
		CreateDynamicVoiceTimerRepeatCheckBoxPreference(context);

		// get the dynamically-added preference.
		final CheckBoxPreference pref =
				(CheckBoxPreference)findPreference("Pref_VoiceTimerRepeat");
		if(pref==null) return;
		// Checked from the loaded flag. The summary text switches between the on and off strings
		// set at creation.
		pref.setChecked(mbVoiceTimerRepeat);

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference delivers a Boolean, which is unboxed here.
				boolean checked = (boolean)newValue;
				mbVoiceTimerRepeat = checked;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Repeat" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putBoolean(keyname, mbVoiceTimerRepeat).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerRepeatCheckBoxPreference(Context context)
	{
		CheckBoxPreference pref = new CheckBoxPreference(context);

		pref.setKey("Pref_VoiceTimerRepeat");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Repeat) );
		// Summary texts follow the checked state automatically, so no summary update is needed in
		// the listener.
		pref.setSummaryOn(R.string.txt_schedule_VoiceTimer_Repeat_Summary_On);
		pref.setSummaryOff(R.string.txt_schedule_VoiceTimer_Repeat_Summary_Off);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateDynamicTimeSignalTypeListPreference(Context context)
	{
		ListPreference list_pref = new ListPreference(context);

		list_pref.setKey("Pref_TimeSignal_Type");
		list_pref.setTitle(getString(R.string.txt_List_VoiceTimeSignal_Sound));
		list_pref.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_Sound));

		String[] ListSoundEntries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] ListSoundValues  = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		// Entries and values are parallel arrays, and the Create method looks the stored type up
		// in the values.
		list_pref.setEntries(ListSoundEntries);
		list_pref.setEntryValues(ListSoundValues);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(list_pref);
	}
	private void CreateVoiceTimerSetVolPref(Context context)
	{
		CreateDynamicVoiceTimerSetVolCheckBoxPreference(context);

		// get the dynamically-added preference.
		final CheckBoxPreference pref_seek_volume =
				(CheckBoxPreference)findPreference("Pref_VoiceTimerSetVolume");
		if(pref_seek_volume==null) return;

		// Checked from the loaded flag. The volume slider, which depends on this key, follows the
		// state.
		if(mbVoiceTimerSetVol)
		{
			pref_seek_volume.setChecked(true);
		}
		else
		{
			pref_seek_volume.setChecked(false);
		}

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean checked = (boolean)newValue;
				mbVoiceTimerSetVol = checked;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_SetVol" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putBoolean(keyname, mbVoiceTimerSetVol).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerSetVolCheckBoxPreference(Context context)
	{
		CheckBoxPreference pref = new CheckBoxPreference(context);

		// The volume slider uses this key as its dependency, so the key must stay as it is.
		pref.setKey("Pref_VoiceTimerSetVolume");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_SetVol) );
		pref.setSummaryOn(R.string.txt_schedule_VoiceTimer_SetVol_Summary_On);
		pref.setSummaryOff(R.string.txt_schedule_VoiceTimer_SetVol_Summary_Off);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateVoiceTimerVolumePref(Context context)
	{
		CreateDynamicVoiceTimerVolumeSeekBarPreference(context);

		// get the dynamically-added preference.
		final SeekBarDialogPreference pref_seek_volume =
				(SeekBarDialogPreference)findPreference("Pref_VoiceTimerVolume");
		if(pref_seek_volume==null) return;

		// Get the max value of VOL STREAM_MUSIC.
		// It depends on a device.
		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// A non-positive maximum disables the slider rather than giving it an empty range.
		if(max_stream<=0)
		{	// no usable max volume.
			pref_seek_volume.setEnabled(false); // disable this preference.
		}
		else
		{	// Set the max value from music stream.
			pref_seek_volume.setMax(max_stream);
		}

		// also set summary-text
		String buf = Integer.toString(mVoiceTimerVolume);
		// The summary shows the raw volume number, such as "7".
		pref_seek_volume.setSummary(buf);

		// setup progress bar
		pref_seek_volume.setPersistent(true);
		pref_seek_volume.setDefault(mVoiceTimerVolume);

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The slider reports an Integer, which is shown and stored unchanged.
				int dlg_vol_pref = (int) newValue;

				String buf = Integer.toString(dlg_vol_pref);
				((SeekBarDialogPreference) preference).setSummary(buf);

				mVoiceTimerVolume = dlg_vol_pref;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Volume" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerVolume).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerVolumeSeekBarPreference(Context context)
	{
		AttributeSet attributes =
				Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));

		SeekBarDialogPreference pref = new SeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_VoiceTimerVolume");
		pref.setTitle( R.string.txt_schedule_VoiceTimer_Volume );
		pref.setDialogTitle( R.string.txt_schedule_VoiceTimer_DialogTitle_Volume );
		pref.setDialogMessage( R.string.txt_schedule_VoiceTimer_DialogMessage_Volume);

		// The maximum is set here at creation and set again by CreateVoiceTimerVolumePref when it
		// is positive.
		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		pref.setMax(max_stream);
		// The voice timer volume cannot go below 1, while the time signal and speak-time sliders
		// start at 0.
		pref.setMin(1);

		pref.setTextColor( ContextCompat.getColor(context, R.color.colorAccent) );

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null)
		{
			// The dependency is set after addPreference, once the preference is attached and its
			// key can be found in the hierarchy. Callers create "Pref_VoiceTimerSetVolume" first,
			// and the slider is enabled only while that checkbox is checked.
			category.addPreference(pref);
			// this means: When "Pref_VoiceTimerSetVolume" is true, then this may be enabled.
			pref.setDependency("Pref_VoiceTimerSetVolume");
		}
	}
	private void CreateTimeSignalVolPref(Context context)
	{
		CreateDynamicTimeSignalVolSeekBarPreference(context);

		// get the dynamically-added preference.
		final SeekBarDialogPreference pref_seek_volume =
				(SeekBarDialogPreference)findPreference("Pref_TimeSignal_Vol");
		if(pref_seek_volume==null) return;

		// Get the max value of VOL STREAM_MUSIC.
		// It depends on a device.
		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// Same guard as the voice timer volume: a non-positive maximum disables the slider.
		if(max_stream<=0)
		{	// no usable max volume.
			pref_seek_volume.setEnabled(false); // disable this preference.
		}
		else
		{	// Set the max value from music stream.
			pref_seek_volume.setMax(max_stream);
		}

		// also set summary-text
		String buf = Integer.toString(mVolume);
		pref_seek_volume.setSummary(buf);

		// setup progress bar
		pref_seek_volume.setPersistent(true);
		pref_seek_volume.setDefault(mVolume);

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int dlg_vol_pref = (int) newValue;

				String buf = Integer.toString(dlg_vol_pref);
				((SeekBarDialogPreference) preference).setSummary(buf);

				// Updates the same mVolume field that the speak-time slider uses.
				mVolume = dlg_vol_pref;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_TimeSignal_Vol" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVolume).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Vol_", mScheduleNo);

				return true;
			}
		});
	}
	private void CreateDynamicTimeSignalVolSeekBarPreference(Context context)
	{
		AttributeSet attributes =
			Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));

		SeekBarDialogPreference pref = new SeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_TimeSignal_Vol");
		pref.setTitle( getString(R.string.txt_schedule_C_TimeSignal_Vol_Title) );
		pref.setDialogTitle( getString(R.string.txt_schedule_C_TimeSignal_Vol_DialogTitle) );
		pref.setDialogMessage( getString(R.string.txt_schedule_C_TimeSignal_Vol_DialogMessage));

		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		pref.setMax(max_stream);
		// A minimum of 0 lets this volume be set to zero, unlike the voice timer volume.
		pref.setMin(0);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null)
		{
			category.addPreference(pref);
		}
	}
	private void CreateTimeSignalCountPref(Context context)
	{
		CreateDynamicTimeSignalCountListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listCount = (ListPreference)findPreference("Pref_TimeSignal_Count");
		if(pref_listCount==null)
		{
			return;	// preference not found.
		}

		// show description text for Time Signal preferences
		ShowTimeSignalCountSummary(mTimeSignalCount);

		// initialize list parameter
		String[] ListCountEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
		int i;
		// Selects the entry whose numeric value equals the stored count. With no match, the list
		// value stays unset.
		for(i=0; i<ListCountValues.length; i++)
		{
			if( Integer.parseInt(ListCountValues[i]) == mTimeSignalCount )
			{
				pref_listCount.setDefaultValue(ListCountValues[i]);
				pref_listCount.setValue(ListCountValues[i]);
				pref_listCount.setPersistent(true);
				break;
			}
		}

		// set listener
		pref_listCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// List values are numeric strings, so the parsed count is stored as an int.
				int new_speak_count = Integer.parseInt((String)newValue);
				ShowTimeSignalCountSummary(new_speak_count);	// show summary text

				mTimeSignalCount = new_speak_count;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_TimeSignal_Count" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mTimeSignalCount).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Count_", mScheduleNo);

				return true;
			}
		});
	}


	// スケジュール

	private void CreateDynamicTimeSignalCountListPreference( Context context ) {
		ListPreference	preference;

		// Same list arrays as ShowTimeSignalCountSummary, which looks entries up by value.
		preference = new ListPreference( context );
		preference.setKey( "Pref_TimeSignal_Count" );
		preference.setTitle( getString( R.string.txt_List_VoiceTimeSignal_SoundCount ) );
		preference.setDialogTitle( getString( R.string.txt_List_VoiceTimeSignal_SoundCount ) );

		String	strarr[];

		strarr = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String	strarrval[] = getResources().getStringArray( R.array.pref_List_SpeakTimeSoundCount_Values );

		preference.setEntries( strarr );
		preference.setEntryValues( strarrval );

		PreferenceCategory	pf = (PreferenceCategory )findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( preference );
		}
	}

	/**
	 * Sends the current in-memory values rather than the stored ones, so a test reflects edits at
	 * once. The service receives trigger code 11, the test flag and this schedule number.
	 */
	private void CreateVoiceTimerTestPref( final Context fcontext )
	{
		//-------------------------------------------------------
		// テスト実行画面の作成
		//-------------------------------------------------------
		CreateDynamicVoiceTimerTestScreenPreference( fcontext );

		//-------------------------------------------------------
		// テスト実行項目
		//-------------------------------------------------------
		Preference pref = findPreference( "Pref_VoiceTimerTest" );
		if( pref == null ) {
			return;
		}

		pref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick( Preference preference ) 
			{
				// Without a chosen sound there is nothing to play, so a toast is shown and no
				// service is started.
				if( mVoiceTimerSound == -1 )
				{
					Toast.makeText( mContext, R.string.msg_schedule_voicetimer_soundnotspecified, Toast.LENGTH_SHORT ).show();
					return( true );
				}

				// Explicit intent to VoiceTimeSignalService in this app.
				Intent	intent	= new Intent( fcontext, VoiceTimeSignalService.class );
				intent.putExtra( "PARAM_SERVICE_TRIGGER", 11 );

				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SOUND", mVoiceTimerSound );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_COUNT", mVoiceTimerCount );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SETVOL", mbVoiceTimerSetVol );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_VOLUME", mVoiceTimerVolume );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_REPEAT", mbVoiceTimerRepeat );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_TIME", mVoiceTimerTime );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_RINGTONE", mVoiceTimerRingtone );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_TEST", true );
				// Every timer field is passed, whichever sound code is active, along with the
				// specified phrase added below.
				intent.putExtra( "PARAM_SCHEDULE_NO", mScheduleNo );

				//---------------------------------------------------
				// 指定フレーズを追加
				//---------------------------------------------------
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE", mVoiceTimerSpecifiedPhrase );

				// Started with startService, using the context captured when the entry was
				// created.
				fcontext.startService( intent );
				return( true );
			}
		});

	}

	private void CreateDynamicVoiceTimerTestScreenPreference( Context context ) {

		Preference voicetimer_test = new Preference( context );
		// A plain entry that only carries the click listener set by CreateVoiceTimerTestPref.
		voicetimer_test.setKey( "Pref_VoiceTimerTest" );
		voicetimer_test.setTitle( getString( R.string.txt_schedule_VoiceTimer_Test ) );

		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( voicetimer_test );
		}

	}

	private void CreateMinuteTimeSignalTimePref( Context context )
	{
		CreateDynamicMinuteTimeSignalTimeListPreference( context );

		ListPreference	lpref;

		lpref = (ListPreference)findPreference( "Pref_MinuteTimeSignal_Time" );
		if( lpref == null )
			return;

		ShowMinuteTimeSignalTimeSummary( mMinuteTimeSignalTime );

		String	entryvalue_tbl[] = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
		String	entry_tbl[]      = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);

		// Selects the entry whose numeric value equals the stored time. With no match, the list
		// value stays unset.
		for( int i = 0; i < entry_tbl.length; i++ )
		{
			if( Integer.parseInt(entry_tbl[i]) == mMinuteTimeSignalTime )
			{
				lpref.setDefaultValue( entry_tbl[i] );
				lpref.setValue( entry_tbl[i] );
				lpref.setPersistent( true );
				break;
			}
		}

		lpref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValue ) {
				int		n;
				// List values are numeric strings.
				n = Integer.parseInt( (String) newValue );

				ShowMinuteTimeSignalTimeSummary( n );

				mMinuteTimeSignalTime = n;

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String str;
				str = "Pref_Schedule_MinuteTimeSignal_Time_" + Integer.toString( mScheduleNo );
				sp.edit().putInt( str, mMinuteTimeSignalTime ).commit();

				SendSettingChangeEvent( "Pref_Schedule_MinuteTimeSignal_Time_", mScheduleNo );

				return( true );
			} 
		} );

	}

	private void CreateDynamicMinuteTimeSignalTimeListPreference( Context context )
	{
		ListPreference		list_pref = new ListPreference( context );

		list_pref.setKey( "Pref_MinuteTimeSignal_Time" );

		list_pref.setTitle( getString( R.string.txt_schedule_C_MinuteTimeSignal_Time_Title ) );
		list_pref.setDialogTitle( getString( R.string.txt_schedule_C_MinuteTimeSignal_Time_DialogTitle ) );

		String	strarr[], strarrval[];

		strarr = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Entries);
		strarrval = getResources().getStringArray( R.array.pref_List_MinuteTimeSignal_Time_Values );

		// Entries come from the Entries array, while ShowMinuteTimeSignalTimeSummary shows the
		// matching text from the Desc array.
		list_pref.setEntries( strarr );
		list_pref.setEntryValues( strarrval );

		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( list_pref );
		}
	}

	private void CreateDynamicRingtonePreference( Context context ) {

		// Offers every ringtone type, plus the default and silent choices.
		RingtoneDialogPreference ringtone_pref = new RingtoneDialogPreference( context );
		ringtone_pref.setKey( "Pref_VoiceTimerRingtone" );
		ringtone_pref.setTitle( getString( R.string.txt_Alarm_Set_RingerSound ) );
		ringtone_pref.setRingtoneType( RingtoneManager.TYPE_ALL );
		ringtone_pref.setShowDefault(true);
		ringtone_pref.setPersistent( true );
		ringtone_pref.setShowSilent( true );

		//---------------------------------------------------
		// 着メロ表示
		//---------------------------------------------------
		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( ringtone_pref );
		}
	}

	private void CreateDynamicSpecifiedPhrasePreference( Context context ) {
		EditTextPreference et_pref = new EditTextPreference( context );

		et_pref.setKey( "Pref_VoiceTimerSpecifiedPhrase" );
		et_pref.setTitle( R.string.txt_SpecifiedPhrase_Title );
		et_pref.setDialogTitle( R.string.txt_SpecifiedPhrase_DialogTitle );
		et_pref.setDialogMessage( R.string.txt_SpecifiedPhrase_DialogMessage );

		// The 100-character input filter is applied each time the dialog binds its EditText. This
		// matches the limit enforced in the change listener and on load.
		et_pref.setOnBindEditTextListener( new EditTextPreference.OnBindEditTextListener() {
			@Override
			public void onBindEditText( EditText et ) {

				InputFilter[] inputFilters = new InputFilter[1];
				inputFilters[0] = new InputFilter.LengthFilter( 100 );

				et.setFilters( inputFilters );

			}
		});

		PreferenceCategory pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( pf != null )
			pf.addPreference( et_pref );
	}

	private void CreateVoiceTimerRingtonePref( Context context )
	{
		CreateDynamicRingtonePreference( context );

		RingtoneDialogPreference rpref = (RingtoneDialogPreference)findPreference( "Pref_VoiceTimerRingtone" );

		if( rpref == null ) {
			return;
		}

		// Shows the not-set text for an empty URI, and the unavailable text when no title can be
		// resolved.
		ShowRingerSoundSummary( mVoiceTimerRingtone );

		rpref.setRingtoneValue( mVoiceTimerRingtone );

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( mContext );
		// Mirrors the schedule's ringtone into the default preference file under the same key the
		// persistent entry uses, so the entry starts from this schedule's ringtone.
		sp.edit().putString( "Pref_VoiceTimerRingtone", mVoiceTimerRingtone ).commit();

		rpref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The ringtone value arrives as a URI string, possibly empty.
				mVoiceTimerRingtone = (String)newValue;
				ShowRingerSoundSummary( mVoiceTimerRingtone );

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String str;
				str = "Pref_Schedule_VoiceTimer_Ringtone_" + Integer.toString( mScheduleNo );
				sp.edit().putString( str, mVoiceTimerRingtone ).commit();

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_VoiceTimer_Ringtone_", mScheduleNo );

				return( true );
			}

		});
	}

	private void CreateVoiceTimerSpecifiedPhrasePref( Context context ) {

		CreateDynamicSpecifiedPhrasePreference( context );

		EditTextPreference pref = (EditTextPreference) findPreference( "Pref_VoiceTimerSpecifiedPhrase" );
		if( pref == null )
			return;

		ShowSpecifiedPhraseSummary( mVoiceTimerSpecifiedPhrase );
		// Seeds the edit dialog with the trimmed, length-limited phrase.
		pref.setText( mVoiceTimerSpecifiedPhrase );

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValue ) 
			{
				// Input that is blank after trimming is rejected by returning false, so the entry
				// keeps its old text and nothing is stored. Input over 100 characters is cut, so
				// 130 characters become the first 100.
				String str = newValue.toString().trim();

				//-------------------------------------------------------
				// 指定フレーズの長さチェック
				//-------------------------------------------------------
				if( str.length() < 1 ) {
					Toast.makeText( mContext, R.string.msg_SpecifiedPhrase_Blank, Toast.LENGTH_SHORT ).show();
					return( false );
				}

				if( str.length() > 100 ) {
					Toast.makeText( mContext, R.string.msg_SpecifiedPhrase_TooLong, Toast.LENGTH_SHORT ).show();
					str = str.substring( 0, 100 );
				}

				//-------------------------------------------------------
				// 指定フレーズを画面に表示
				//-------------------------------------------------------
				mVoiceTimerSpecifiedPhrase = str;
				// The summary and the stored value both use the trimmed, cut text.
				ShowSpecifiedPhraseSummary( mVoiceTimerSpecifiedPhrase );

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
				String key = "Pref_Schedule_SpecifiedPhrase_" + Integer.toString( mScheduleNo );
				sp.edit().putString( key, mVoiceTimerSpecifiedPhrase ).commit();

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_SpecifiedPhrase_", mScheduleNo );

				return( true );
			}
		});
	}

	private void CreateVoiceTimerCountDownNotifyPref( Context context ) {

		CreateDynamicVoiceTimerCountDownNotifyMultiListPreference( context );
		MultiSelectListPreference msl_pref = (MultiSelectListPreference)findPreference( "Pref_VoiceTimerCountdownNotify2" );

		if( msl_pref == null )
			return;

		// The summary comes from VoiceTimeSignalLib.getSummaryOfCountdownNotifyString using the
		// loaded flags.
		ShowVoiceTimerCountDownNotifySummary(
				mbCountDownNotify_01,
				mbCountDownNotify_02,
				mbCountDownNotify_03,
				mbCountDownNotify_04,
				mbCountDownNotify_05,
				mbCountDownNotify_10,
				mbCountDownNotify_20,
				mbCountDownNotify_30
			);

		// 設定すべき文字列の構築
		ArrayList<String>	list = new ArrayList<String>();

		// Turns the eight flags into list value strings, so the dialog opens with the stored
		// choices ticked.
		VoiceTimeSignalLib.MakeCountDownNotifyPrefValues(
			list,
			mbCountDownNotify_01,
			mbCountDownNotify_02,
			mbCountDownNotify_03,
			mbCountDownNotify_04,
			mbCountDownNotify_05,
			mbCountDownNotify_10,
			mbCountDownNotify_20,
			mbCountDownNotify_30
		);

		// 設定
		Set<String>	value = new HashSet<String>();
		value.addAll( list );

		if( msl_pref != null )
		{
			msl_pref.setValues( value );
		}

		msl_pref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( final Preference preference, Object newValue ) 
			{
				// All eight flags are cleared first, so unticked choices end up false.
				HashSet<String>		new_value = (HashSet<String>)newValue;
				Iterator<String>	iter = new_value.iterator();

				mbCountDownNotify_01 =
				mbCountDownNotify_02 =
				mbCountDownNotify_03 =
				mbCountDownNotify_04 =
				mbCountDownNotify_05 =
				mbCountDownNotify_10 =
				mbCountDownNotify_20 =
				mbCountDownNotify_30				= false;

				while( iter.hasNext() )
				{
					String	str;
					int		n;

					str = iter.next();
					if( str == null )
						continue;

					n = Integer.parseInt( str );

					// Values other than the eight known numbers are ignored.
					switch( n )
					{
						case  1: mbCountDownNotify_01 = true; break;
						case  2: mbCountDownNotify_02 = true; break;
						case  3: mbCountDownNotify_03 = true; break;
						case  4: mbCountDownNotify_04 = true; break;
						case  5: mbCountDownNotify_05 = true; break;
						case 10: mbCountDownNotify_10 = true; break;
						case 20: mbCountDownNotify_20 = true; break;
						case 30: mbCountDownNotify_30 = true; break;
						default:
							break;
					}
				}


				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String no;
				String str;

				no = Integer.toString( mScheduleNo );

				//-------------------------------------------------------
				// 1秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_01_" + no;
				// All eight flags are written each time, including the false ones.
				sp.edit().putBoolean( str, mbCountDownNotify_01 ).commit();

				//-------------------------------------------------------
				// 2秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_02_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_02 ).commit();

				//-------------------------------------------------------
				// 3秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_03_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_03 ).commit();

				//-------------------------------------------------------
				// 4秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_04_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_04 ).commit();

				//-------------------------------------------------------
				// 5秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_05_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_05 ).commit();

				//-------------------------------------------------------
				// 10秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_10_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_10 ).commit();

				//-------------------------------------------------------
				// 20秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_20_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_20 ).commit();

				//-------------------------------------------------------
				// 30秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_30_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_30 ).commit();

				//---------------------------------------------------
				// 「あと～秒」の表示
				//---------------------------------------------------
				preference.setSummary( VoiceTimeSignalLib.getSummaryOfCountdownNotifyString(
					mContext,
					mbCountDownNotify_01,
					mbCountDownNotify_02,
					mbCountDownNotify_03,
					mbCountDownNotify_04,
					mbCountDownNotify_05,
					mbCountDownNotify_10,
					mbCountDownNotify_20,
					mbCountDownNotify_30
				) );

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_Countdown_Notify_01_", mScheduleNo );

				// Enables the tail list if any flag is now on, and disables it when all are off.
				CheckAndEnableDisableCountDownNTail( mContext );

				return( true );
			} 
		} );
	}

	private void CreateDynamicVoiceTimerCountDownNotifyMultiListPreference( Context context ) {
		MultiSelectListPreference msl_pref = new MultiSelectListPreference( context );
		msl_pref.setKey( "Pref_VoiceTimerCountdownNotify2" );
		msl_pref.setTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify ) );
		msl_pref.setDialogTitle( getString( R.string.txt_schedule_VoiceTimer_DialogTitle_CountDownNotify ) );

		String[] msl_entries = getResources().getStringArray( R.array.pref_list_VoiceTimerCountDownNotify_Entries );
		String[] msl_entryValues = getResources().getStringArray( R.array.pref_list_VoiceTimerCountDownNotify_Values );

		// Entries and values are parallel arrays, and the listener parses the values as integers.
		msl_pref.setEntries( msl_entries );
		msl_pref.setEntryValues( msl_entryValues );

		PreferenceCategory pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if ( pf != null ) {
			pf.addPreference( msl_pref );
		}

	}

	/**
	 * Builds the schedule preferences for countdown tail, minute time signal minute,
	 * speak-time volume, clock type and the voice and minute profile pickers,
	 * and refreshes their summaries when the user changes them.
	 */

	private void CreateVoiceTimerCountDownNTailPref( Context context )
	{
		// An engine type of 1 switches both the list entries and the summary text to the TTS
		// arrays. The value is read again in the listener, while the entries keep the type seen at
		// creation.
		SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
		int VoiceEngineType = SharedPref.getInt( "Pref_VoiceEngine", 0 );

		CreateDynamicCountDownNTailListPreference( context, VoiceEngineType );

		ListPreference lpref = (ListPreference) findPreference( "Pref_VoiceTimerCountdownNTail" );
		if( lpref == null ) return;

		ShowCountDownNtailSummary( mCountDownNotifyTail, VoiceEngineType );

		String[] ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_Entries );

		String[] ListValues = getResources().getStringArray( R.array.pref_List_CountDownNTail_Values );
		// Selects the entry whose numeric value equals the stored tail. With no match, the list
		// value stays unset.
		for( int k = 0; k < ListValues.length; k++ )
		{
			if( Integer.parseInt( ListValues[k] ) == mCountDownNotifyTail )
			{
				lpref.setDefaultValue( ListValues[k] );
				lpref.setValue( ListValues[k] );
				lpref.setPersistent( true );
				break;
			}
		}
		lpref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// The value, not an index, is parsed from the list's value string and
						// stored as an int.
						int ValueIndex = Integer.parseInt( (String) newValue );

						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						int VoiceEngineType = SharedPref.getInt( "Pref_VoiceEngine", 0 );

						ShowCountDownNtailSummary( ValueIndex, VoiceEngineType );

						mCountDownNotifyTail = ValueIndex;
						String Pref_MinuteTimerTune = "Pref_Schedule_Countdown_Notify_Tail_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_MinuteTimerTune, mCountDownNotifyTail).commit();

						return true;
					}
				}
		);
	}

	private void CreateDynamicCountDownNTailListPreference( Context context, int VoiceEngineType )
	{
		ListPreference lpref = new ListPreference( context );
		lpref.setKey( "Pref_VoiceTimerCountdownNTail" );
		lpref.setTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify_Tail ) );
		lpref.setDialogTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify_Tail ) );

		// Engine type 1 uses the TTS entry texts
		String[] ListEntries;
		if( VoiceEngineType == 1 )
			ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_TTS_Entries );
		else
			ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_Entries );
		// The values array is the same for both engine types, so stored tails stay valid when the
		// engine changes.
		String[] ListValues = getResources().getStringArray( R.array.pref_List_CountDownNTail_Values );

		lpref.setEntries( ListEntries );
		lpref.setEntryValues( ListValues );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( lpref );
	}

	private void CreateMinuteTimeSignalSpecMinPref( Context context )
	{
		CreateDynamicMinuteTimeSignalSpecMinPreference( context );

		StepSeekBarDialogPreference pref = (StepSeekBarDialogPreference) findPreference( "Pref_MinuteTimeSignal_SpecMin" );
		if( pref == null ) return;

		// Also seeds the slider's default with the loaded minute, since the summary method calls
		// setDefault.
		ShowMinuteTimeSignalSpecMinSummary( mMinuteTimeSignalSpecMin );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// Clamped to 0..59, so 75 would become 59 and -3 would become 0.
						int iValue = (int) newValue;
						if( iValue < 0 )
						{
							iValue = 0;
						}
						else if( iValue > 59 )
						{
							iValue = 59;
						}

						ShowMinuteTimeSignalSpecMinSummary( iValue );

						mMinuteTimeSignalSpecMin = iValue;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_MinuteTimeSignal_SpecMin = "Pref_Schedule_MinuteTimeSignal_SpecMin_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_MinuteTimeSignal_SpecMin, mMinuteTimeSignalSpecMin ).commit();

						SendSettingChangeEvent( "Pref_Schedule_MinuteTimeSignal_SpecMin_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicMinuteTimeSignalSpecMinPreference( Context context )
	{
		// Built with the single-argument constructor, unlike the voice timer time slider. It gets
		// the range 0..59 and a minute suffix.
		StepSeekBarDialogPreference pref = new StepSeekBarDialogPreference(
												context
										   );
		pref.setMin( 0 );
		pref.setMax( 59 );
		pref.setSuffix( getString( R.string.txt_Unit_Minute_Short ) );
		pref.setKey( "Pref_MinuteTimeSignal_SpecMin" );
		pref.setTitle( R.string.txt_MinutePick_MinuteTimeSignal_Minute );
		pref.setDialogTitle( R.string.txt_MinutePick_MinuteTimeSignal_DialogMinute );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}

	private void CreateSpeakTimeVolPref( Context context )
	{
		CreateDynamicSpeakTimeVolSeekBarPreference( context );

		SeekBarDialogPreference pref = (SeekBarDialogPreference) findPreference( "Pref_SpeakTime_Vol" );
		if( pref == null ) return;

		// A non-positive maximum disables the slider. Otherwise it limits the slider to the stream
		// maximum.
		int max_vol = VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
		if( max_vol <= 0 )
		{
			pref.setEnabled( false );
		}
		else
		{
			pref.setMax( max_vol );
		}

		// Shows and seeds the shared mVolume, the same value the time signal volume slider uses.
		String txtval = Integer.toString( mVolume );
		pref.setSummary( txtval );
		pref.setPersistent( true );
		pref.setDefault( mVolume );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						int iValue = (int) newValue;
						String sValue = Integer.toString( iValue );
						SeekBarDialogPreference pref = (SeekBarDialogPreference)preference;

						pref.setSummary( sValue );

						mVolume = iValue;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						// Writes the time signal volume key, so both volume sliders share one
						// stored value.
						String Pref_SpeakTime_Vol = "Pref_Schedule_TimeSignal_Vol_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_SpeakTime_Vol, mVolume ).commit();

						SendSettingChangeEvent( "Pref_Schedule_TimeSignal_Vol_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicSpeakTimeVolSeekBarPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_preference_dialog_seekbar;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		SeekBarDialogPreference spref = new SeekBarDialogPreference(
											context,
											as
									   );
		spref.setKey( "Pref_SpeakTime_Vol" );
		spref.setTitle( getString( R.string.txt_schedule_C_SpeakTime_Vol_Title ) );
		spref.setDialogTitle( getString( R.string.txt_schedule_C_SpeakTime_Vol_DialogTitle ) );
		spref.setDialogMessage( getString( R.string.txt_schedule_C_SpeakTime_Vol_DialogMessage ) );
		// The maximum is taken at creation and set again by CreateSpeakTimeVolPref when it is
		// positive.
		spref.setMax( VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC ) );
		spref.setMin( 0 );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( spref );
	}

	private void CreateClockTypeImageListPref( Context context )
	{
		CreateDynamicClockTypeImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_ClockType" );
		if( pref == null ) return;

		// Sets the list value and the summary from the loaded clock type.
		ShowClockTypeSummary( mClockType );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// List values are numeric strings.
						int ValueIndex = Integer.parseInt( (String) newValue );

						ShowClockTypeSummary( ValueIndex );

						mClockType = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_StartEndNavigation = "Pref_Schedule_ClockType_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_StartEndNavigation, mClockType ).commit();

						SendSettingChangeEvent( "Pref_Schedule_ClockType_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicClockTypeImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		// Built from the big image list layout's attributes.
		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_ClockType" );
		pref.setTitle( R.string.txt_schedule_C_ClockType );
		pref.setDialogTitle( R.string.txt_schedule_C_ClockType_DialogTitle );

		String[] ListEntries = getResources().getStringArray( R.array.pref_List_ClockType_Entries );
		String[] ListValues = getResources().getStringArray( R.array.pref_List_ClockType_Values );

		pref.setEntries( ListEntries );
		pref.setEntryValues( ListValues );

		pref.setBigImages( true );

		// The drawables are copied before recycle(), which runs after the entry has been added.
		TypedArray images = getResources().obtainTypedArray( R.array.pref_List_ClockType_Images );
		int nImages = images.length();
		Drawable[] image_drawable = new Drawable[nImages];
		for( int i = 0; i < nImages; i++ )
		{
			image_drawable[i] = images.getDrawable( i );
		}
		pref.setImages( image_drawable );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category != null )
		{
			category.addPreference( pref );
		}

		images.recycle();
	}

	private void ShowClockTypeSummary( int ClockType )
	{
		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_ClockType" );
		if( pref == null ) return;

		String Summary = "";
		String[] ListEntries = getResources().getStringArray( R.array.pref_List_ClockType_Entries );
		String[] ListValues = getResources().getStringArray( R.array.pref_List_ClockType_Values );
		// Looks up the entry text whose value equals the clock type and also selects that value.
		// With no match, the summary is empty.
		for( int k = 0; k < ListValues.length; k++ )
		{
			if( Integer.parseInt( ListValues[k] ) == ClockType )
			{
				Summary = ListEntries[k];
				pref.setDefaultValue( ListValues[k] );
				pref.setValue( ListValues[k] );
				pref.setPersistent( true );
				break;
			}
		}
		pref.setSummary( Summary );
	}

	private void CreateVoiceTimeSignalProfileImageListPref( Context context )
	{
		CreateDynamicVoiceTimeSignalProfileImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_VoiceTimeSignal" );
		if( pref == null ) return;

		// Shows the name of the loaded profile and selects its index.
		ShowVoiceTimeSignalProfileSummary( mVoiceProfileNo );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// Clamped to 0..9, so a value of 12 would become 9.
						int ValueIndex = Integer.parseInt( (String) newValue );
						if( ValueIndex < 0 )
						{
							ValueIndex = 0;
						}
						else if( ValueIndex >= 10 )
						{
							ValueIndex = 9;
						}

						ShowVoiceTimeSignalProfileSummary( ValueIndex );

						mVoiceProfileNo = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_Profile_VoiceTimeSignalNo = "Pref_Schedule_Voice_ProfileNo_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_Profile_VoiceTimeSignalNo, mVoiceProfileNo ).commit();

						SendSettingChangeEvent( "Pref_Schedule_Voice_ProfileNo_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicVoiceTimeSignalProfileImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_Profile_VoiceTimeSignal" );
		pref.setTitle( R.string.txt_schedule_Profile_VoiceTimeSignal_Title );
		pref.setDialogTitle( R.string.txt_schedule_Profile_VoiceTimeSignal_DialogTitle );

		List<String> ListEntries = new ArrayList<String>();
		List<String> ListValues = new ArrayList<String>();
		ListEntries.clear();
		ListValues.clear();
		// Values "0" to "9" map by index to the ten profile names returned by VoiceTimeSignalLib.
		for( int lpCount = 0; lpCount < 10; lpCount++ )
		{
			ListValues.add( Integer.toString( lpCount ) );
			ListEntries.add( VoiceTimeSignalLib.GetVoiceTimeSignalProfileName( context, lpCount ) );
		}

		pref.setEntries( ListEntries.toArray( new String[ListEntries.size()] ) );
		pref.setEntryValues( ListValues.toArray( new String[ListValues.size()] ) );

		pref.setBigImages( true );

		List<Drawable> Images = new ArrayList<Drawable>();
		Images.clear();
		// Ten drawables, added in the same order as the ten values.
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_1, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_2, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_3, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_4, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_5, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_6, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_7, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_8, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_9, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_10, null ) );
		pref.setImages( Images.toArray( new Drawable[Images.size()] ) );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}

	private void ShowVoiceTimeSignalProfileSummary( int ValueIndex )
	{
		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_VoiceTimeSignal" );
		if( pref == null ) return;

		// The summary is the name of the selected profile.
		String Summary = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName( mContext, ValueIndex );
		pref.setDefaultValue( Integer.toString( ValueIndex ) );
		// Selects by index, which must be in 0..9. Both the loader and the listener clamp to that
		// range.
		pref.setValueIndex( ValueIndex );
		pref.setPersistent( true );
		pref.setSummary( Summary );
	}

	private void CreateMinuteTimeSignalProfileImageListPref( Context context )
	{
		CreateDynamicMinuteTimeSignalProfileImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_MinuteTimeSignal" );
		if( pref == null ) return;

		ShowMinuteTimeSignalProfileSummary( mMinuteProfileNo );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// Clamped to 0..9 like the voice profile picker.
						int ValueIndex = Integer.parseInt( (String) newValue );
						if( ValueIndex < 0 )
						{
							ValueIndex = 0;
						}
						else if( ValueIndex >= 10 )
						{
							ValueIndex = 9;
						}

						ShowMinuteTimeSignalProfileSummary( ValueIndex );

						mMinuteProfileNo = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_Profile_MinuteTimeSignalNo = "Pref_Schedule_Minute_ProfileNo_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_Profile_MinuteTimeSignalNo, mMinuteProfileNo ).commit();

						SendSettingChangeEvent( "Pref_Schedule_Minute_ProfileNo_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicMinuteTimeSignalProfileImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_Profile_MinuteTimeSignal" );
		pref.setTitle( R.string.txt_schedule_Profile_MinuteTimeSignal_Title );
		pref.setDialogTitle( R.string.txt_schedule_Profile_MinuteTimeSignal_DialogTitle );

		List<String> ListEntries = new ArrayList<String>();
		List<String> ListValues = new ArrayList<String>();
		ListEntries.clear();
		ListValues.clear();
		// Values "0" to "9" map by index to the ten minute-profile names.
		for( int lpCount = 0; lpCount < 10; lpCount++ )
		{
			ListValues.add( Integer.toString( lpCount ) );
			ListEntries.add( VoiceTimeSignalLib.GetMinuteTimeSignalProfileName( context, lpCount ) );
		}

		pref.setEntries( ListEntries.toArray( new String[ListEntries.size()] ) );
		pref.setEntryValues( ListValues.toArray( new String[ListValues.size()] ) );

		pref.setBigImages( true );

		List<Drawable> Images = new ArrayList<Drawable>();
		Images.clear();
		// Ten drawables, matched to the ten values by position.
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_1, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_2, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_3, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_4, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_5, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_6, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_7, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_8, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_9, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_10, null ) );
		pref.setImages( Images.toArray( new Drawable[Images.size()] ) );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}


	private void ShowMinuteTimeSignalProfileSummary(int SelectNo){
		//	プロファイル一覧を表示
		ImageListDialogPreference MinuteProfilePref = findPreference("Pref_Profile_MinuteTimeSignal");
		if (MinuteProfilePref == null) {
			return;
		}

		String label = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(mContext, SelectNo);

		// Selects by index in 0..9, which the loader and the listener guarantee.
		MinuteProfilePref.setDefaultValue(Integer.toString(SelectNo));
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

		// Also resets the slider's default to the shown minute.
		MinuteTimeSignalSpecMinPref.setDefault(min);
		// The summary is built from the surrounding strings, so 15 is shown as prefix text, "15"
		// and suffix text.
		MinuteTimeSignalSpecMinPref.setSummary(getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Pre) + Integer.toString(min) + getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Post));
	}

	//	着信音表示
	private void ShowRingerSoundSummary(String RingerSoundUri) {
		RingtoneDialogPreference RingerSoundPref = findPreference("Pref_VoiceTimerRingtone");

		//	タイトル取得
		String Title;
		// An empty URI means no ringtone is set.
		if (RingerSoundUri.equals("")) {
			Title = getString(R.string.txt_Alarm_RingerSound_NotSet);
		} else {
			Title = VoiceTimeSignalLib.getRingtoneTitle(mContext, RingerSoundUri);
			// An empty title from the lookup is shown with the unavailable text instead.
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

		// An empty phrase is shown with the same not-set text used for ringtones.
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
		// The spinner is shown before the launch and closed by the finish-spinner broadcast. The
		// current code is passed so the picker can mark it.
		intent.putExtra("PARAM_SOUNDSELECTION_CODE", selectionCode);
		intent.putExtra("PARAM_SELECTEDSOUND_CODE", selectedSound);
		// Goes through the launcher registered at construction. The result arrives in its
		// callback.
		LauncherSoundSelectActivity.launch(intent);
	}

	/**
	 * Does nothing while the tail list is absent, which happens whenever the current type or sound
	 * does not use it.
	 */
	private void CheckAndEnableDisableCountDownNTail(Context context) {
		ListPreference CountdownNTailPref = findPreference("Pref_VoiceTimerCountdownNTail");
		if (CountdownNTailPref == null) {
			return;
		}
		// Any single flag enables the list. All eight false disables it.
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
		// Reloads all fields, then refreshes the summaries, checked states and list values of the
		// static entries, and rebuilds the dynamic entries through ChangePreferenceDisplay. The
		// static entries are looked up without null checks, so they must exist in the XML.
		RingNotificationPref.setChecked(mbRingNotification);

		//	音量補正
		CheckBoxPreference SetNotificationVolPref = findPreference("Pref_SetNotificationVolume");
		SetNotificationVolPref.setChecked(mbSetNotificationVol);

		//	音量
		SeekBarDialogPreference NotificationVolumePref = findPreference("Pref_NotificationVolume");
		// The summary shows the reloaded volume number, and setDefault seeds the slider with it.
		NotificationVolumePref.setSummary(Integer.toString(mNotificationVolume));
		NotificationVolumePref.setPersistent(true);
		NotificationVolumePref.setDefault(mNotificationVolume);

		//	スケジュール名設定
		CheckBoxPreference BoxPrefSchedule = findPreference("Pref_Set_ScheduleName");
		BoxPrefSchedule.setChecked(mbEnableScheduleName);

		EditTextPreference VoiceEditTextPref = findPreference("Pref_Set_EditScheduleName");
		// The name summary is posted through the handler, while the dialog text is set at once.
		ShowScheduleNameSummary(mstrScheduleName);
		VoiceEditTextPref.setDefaultValue(mstrScheduleName);
		VoiceEditTextPref.setText(mstrScheduleName);

		//	曜日設定
		MultiSelectListPreference DOWEngPref = findPreference("Pref_dayOfTheWeek2");
		ArrayList<String> arrDOWEng = new ArrayList<>();
		VoiceTimeSignalLib.MakeDayOfTheWeekPrefValues(arrDOWEng, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
		Set<String>	DOWValues = new HashSet<>();
		DOWValues.addAll(arrDOWEng);
		if (DOWEngPref != null) {
			// Ticks the reloaded days in the dialog.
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
			// The dynamic entries are left to ChangePreferenceDisplay, which adds or removes them
			// for the reloaded type.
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

		// Every key read below ends in the schedule number, with a missing key falling back to the
		// default given in each call.
		SharedPreferences sp = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		//	Keyにつけるスケジュール番号
		String KeyValue = Integer.toString(mScheduleNo);

		//	スケジュール実行時分
		String pref;
		// Missing keys load as 00:00.
		pref = "Pref_Schedule_hour_"+KeyValue;
		mHour	= sp.getInt(pref, 0);
		pref = "Pref_Schedule_minute_"+KeyValue;
		mMinute	= sp.getInt(pref, 0);

		//	スケジュール実行曜日
		pref = "Pref_Schedule_mon_"+KeyValue;
		// Missing weekday keys load as false, so a new schedule starts with no days selected.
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

		// Repairs conflicting stored flags the same way the change listener does, and writes the
		// correction back. Holiday true together with except-holiday true becomes except-holiday
		// false.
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
			// The except-holiday flag is also written back as false when no weekday is set.
			pref = "Pref_Schedule_exholiday_"+KeyValue;
			sp.edit().putBoolean(pref, mbExHoliday).commit();
		}

		// 曜日No
		for (int nIndex = 0; nIndex < 35; nIndex++) {
			// Per-index keys such as "Pref_Schedule_dayofweekno_0_3" for index 0 of schedule 3.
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
		// -1 when missing, which ChangePreferenceDisplay handles in its default branch.
		mScheduleType	= sp.getInt(pref, -1);

		pref = "Pref_Schedule_VoiceTimer_Sound_"+KeyValue;
		mVoiceTimerSound	= sp.getInt(pref, -1);
		// The stored code passes through AdjustSoundCodeByLocale before use.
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
		// When the stream maximum cannot be read, 1 serves as both the default and the cap.
		if (NotificationMaxVolume <= 0) {
			NotificationMaxVolume = 1;	//	最大音量が取得できない場合は1
		}
		pref = "Pref_Schedule_NotificationVolume_"+KeyValue;
		// A missing key defaults to the maximum. A stored value above it, such as 20 on a device
		// whose maximum is 15, is lowered to 15 and written back.
		mNotificationVolume	= sp.getInt(pref, NotificationMaxVolume);
		if (mNotificationVolume > NotificationMaxVolume) {
			mNotificationVolume = NotificationMaxVolume;	//	最大値を超えている場合、最大値を設定
			sp.edit().putInt(pref, mNotificationVolume).commit();
		}

		//	ボイスタイマ回数
		pref = "Pref_Schedule_VoiceTimer_Count_"+KeyValue;
		mVoiceTimerCount	= sp.getInt(pref, 1);

		//	ボイスタイマ分数
		pref = "Pref_Schedule_VoiceTimer_Time_"+KeyValue;
		// A missing key gives 5 seconds. Values are clamped to 1..600, so 0 becomes 1 and 900
		// becomes 600.
		int nTime	= sp.getInt(pref, 5);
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
		// Same default and cap as the notification volume, with a capped value written back.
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
		// Same default and cap, applied to the volume shared by the time signal and speak-time
		// sliders.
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
		pref = "Pref_Schedule_Countdown_Notify_03_"+KeyValue;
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
		// A missing key gives the default phrase, which is then trimmed and cut to 100 characters
		// like user input.
		mVoiceTimerSpecifiedPhrase	= sp.getString(pref, defPhrase);
		mVoiceTimerSpecifiedPhrase = mVoiceTimerSpecifiedPhrase.trim();
		if (mVoiceTimerSpecifiedPhrase.length() > 100) {
			mVoiceTimerSpecifiedPhrase = mVoiceTimerSpecifiedPhrase.substring(0, 100);
		}

		pref = "Pref_Schedule_Voice_ProfileNo_"+KeyValue;
		// Clamped to 0..9 on load but not written back.
		mVoiceProfileNo	= sp.getInt(pref, 0);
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

		pref = "Pref_Schedule_ScheuldeName_"+KeyValue;
		String strDefault = VoiceTimeSignalLib.GetDefaultScheduleName(context, mScheduleNo);
		// A missing name falls back to the library's default name for this schedule number.
		mstrScheduleName	= sp.getString(pref, strDefault);
	}

	/**
	 * スケジュール種別Summary表示
	 * @param Type
	 */
	private void ShowTypeSummary(int Type) {
		//	スケジュールタイプPreference設定
		String pref_value = getString(R.string.txt_schedule_noschedule);
		// The no-schedule text stays as the summary unless a list value matches mScheduleType,
		// which all callers pass in.
		boolean bFoundTitle = false;

		ImageListDialogPreference Pref_TimerType = findPreference("Pref_TimerType");

		String[] scheduleType_Entries = getResources().getStringArray(R.array.pref_List_ScheduleType_Entries);
		String[] scheduleType_Values = getResources().getStringArray(R.array.pref_List_ScheduleType_Values);
		int index = 0;
		for (String string : scheduleType_Values) {
			// List values are numeric strings compared as integers.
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
		// With no match, the list selects its first value while the summary keeps the no-schedule
		// text.
		if (bFoundTitle != true) {
			Pref_TimerType.setDefaultValue(scheduleType_Values[0]);
			Pref_TimerType.setValue(scheduleType_Values[0]);

			Pref_TimerType.setPersistent(true);
		}

		Pref_TimerType.setSummary(pref_value);
	}

	private void ShowTimeSummary(int Hour, int Minute) {
		Preference Pref_Time = findPreference("Pref_Time");
		// Same "%02d:%02d" format used when the screen is first built.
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
		// The entry is looked up without a null check, so "Pref_dayOfTheWeek2" must exist in the
		// XML.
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
		// Requires "Pref_dayOfTheWeekNo2" in the XML.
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
		// Requires "Pref_dateOfMonth2" in the XML.
		DateofMonthPref.setSummary(DOMString);

		return;
	}

	/**
	 * タイマ音声Summary表示
	 * @param soundCode
	 */
	private void ShowVoiceTimerSoundSummary(int soundCode) {
		Preference VoiceTimerSoundPref = findPreference("Pref_VoiceTimerSound");
		// Returns quietly when the sound entry has been removed for the current type.
		if (VoiceTimerSoundPref == null) {
			return;
		}

		String summary = "";
		if (soundCode != -1){
			//	設定あり
			//	Summary取得＆設定
			String[] VoiceTimerSound_Entries;
			//	エンジン種別によって表示名の一覧を変更する
			int VoiceEngine = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).getInt("Pref_VoiceEngine", 0);
			// An engine type of 1 selects the TTS entry texts, and both arrays are indexed by the
			// same values list.
			if (VoiceEngine == 1) {
				//	TTS利用時
				VoiceTimerSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
			} else {
				VoiceTimerSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
			}
			String[] VoiceTimerSound_Values = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
			int index = 0;
			// Finds the entry text whose value equals the code. A code not in the list leaves an
			// empty summary.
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
		if (soundCode != -1){
			//	設定あり
			//	Summary取得＆設定
			String[] NotificationSound_Entries;
			// Notification sounds are looked up in the combined sound lists, not the voice timer
			// lists.
			NotificationSound_Entries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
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

	/**
	 * スケジュール設定画面処理
	 */

    // [ 音声タイマー回数の設定 ]
    private void ShowVoiceTimerCountSummary(int value) {
        // Returns quietly when the count list has been removed for the current sound.
        ListPreference pref = (ListPreference) findPreference("Pref_VoiceTimerCount");
        if(pref == null)
            return;

        final Resources res = getResources();
        final String[] list_entry = res.getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
        final String[] list_values = res.getStringArray(R.array.pref_list_VoiceTimerCount_Values);
        String selectItem = "";
        String selectValue = "";
        for(int i=0; i<list_values.length; i++){
            if(Integer.parseInt(list_values[i]) == value){
                selectItem = list_entry[i];
                // Wraps the entry text in the prefix and suffix strings. An unmatched value leaves
                // the summary empty.
                selectValue = getString(R.string.txt_schedule_VoiceTimer_Summary_Pre) + selectItem + getString(R.string.txt_schedule_VoiceTimer_Summary_Post);
                pref.setDefaultValue(list_values[i]);
                break;
            }
        }

        //Summaryを設定して、Defaultの値も設定しておく
        pref.setSummary(selectValue);
    }

    // [ 音声タイマー時間の設定 ]
    private void ShowVoiceTimerTimeSummary(int value){
        StepSeekBarDialogPreference pref = (StepSeekBarDialogPreference) findPreference("Pref_VoiceTimerTime");
        if(pref == null)
            return;

        String min_unit = getString(R.string.txt_Unit_Min_For_TimeSeekBar);
        String sec_unit = getString(R.string.txt_Unit_Sec_For_TimeSeekBar);

        String display_text = "";

        // The value is in seconds, and minutes appear only when non-zero. 125 gives "2" + min unit
        // + "5" + sec unit, and 45 gives "45" + sec unit.
        int min = value / 60;
        int sec = value - (min * 60);

        if(min > 0){
            display_text = Integer.toString(min) + min_unit;
        }
        display_text = display_text + Integer.toString(sec) + sec_unit;
        pref.setSummary(display_text);
    }

    // [ 音声時報の音声タイプ設定 ]
    private void ShowTimeSignalTypeSummary(int value) {
        ListPreference pref = (ListPreference) findPreference("Pref_TimeSignal_Type");
        if(pref == null)
            return;

        final Resources res = getResources();
        final String[] list_entry = res.getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
        final String[] list_values = res.getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
        String selectItem = "";
        for(int i=0; i<list_values.length; i++){
            // Selects the entry whose value matches and makes it the list default. An unmatched
            // value leaves the summary empty.
            if(Integer.parseInt(list_values[i]) == value){
                selectItem = list_entry[i];
                pref.setDefaultValue(list_values[i]);
                break;
            }
        }

        //Summaryを設定して、Defaultの値も設定しておく
        pref.setSummary(selectItem);
    }

    // [ 音声時報の繰り返し回数設定 ]
    private void ShowTimeSignalCountSummary(int value) {
        ListPreference pref = (ListPreference) findPreference("Pref_TimeSignal_Count");
        if(pref == null)
            return;

        final Resources res = getResources();
        final String[] list_entry = res.getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
        final String[] list_values = res.getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
        String selectItem = "";
        for(int i=0; i<list_values.length; i++){
            // Same lookup by value as the time signal type summary.
            if(Integer.parseInt(list_values[i]) == value){
                selectItem = list_entry[i];
                pref.setDefaultValue(list_values[i]);
                break;
            }
        }

        //Summaryを設定して、Defaultの値も設定しておく
        pref.setSummary(selectItem);
    }

    // [ 分毎時報の時（おおよそ）設定 ]
    private void ShowMinuteTimeSignalTimeSummary(int value) {
        ListPreference pref = (ListPreference) findPreference("Pref_MinuteTimeSignal_Time");
        if(pref == null)
            return;

        final Resources res = getResources();
        // Summary texts come from the Desc array, which is parallel to the values.
        final String[] list_entry = res.getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
        final String[] list_values = res.getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);
        String selectItem = "";
        for(int i=0; i<list_values.length; i++){
            if(Integer.parseInt(list_values[i]) == value){
                selectItem = list_entry[i];
                pref.setDefaultValue(list_values[i]);
                break;
            }
        }

        //Summaryを設定して、Defaultの値も設定しておく
        pref.setSummary(selectItem);
    }

    // [ カウントダウン通知タイミング設定 ]
    private void ShowVoiceTimerCountDownNotifySummary(boolean isCheckboxChecked1, boolean isCheckboxChecked2, boolean isCheckboxChecked3, boolean isCheckboxChecked4, boolean isCheckboxChecked5,
                                                      boolean isCheckboxChecked6, boolean isCheckboxChecked7, boolean isCheckboxChecked8){
        String summaryOfCountdownNotifyString = VoiceTimeSignalLib.getSummaryOfCountdownNotifyString(mContext, isCheckboxChecked1, isCheckboxChecked2, isCheckboxChecked3, isCheckboxChecked4,
                isCheckboxChecked5, isCheckboxChecked6, isCheckboxChecked7, isCheckboxChecked8);

        // No null check, so callers run this only after the countdown list has been found.
        MultiSelectListPreference multiListPref = (MultiSelectListPreference) findPreference("Pref_VoiceTimerCountdownNotify2");
        multiListPref.setSummary(summaryOfCountdownNotifyString);
    }

    // [ カウントダウン通知：NTail設定 ]
    private void ShowCountDownNtailSummary(int pos_setvalue, int notify_type) {
        ListPreference pref = (ListPreference) findPreference("Pref_VoiceTimerCountdownNTail");
        if(pref == null)
            return;

        final Resources res = getResources();

        // 通知タイプ(1: TTS)に応じて表示する選択肢を切り替える
        String[] list_entry;
        // An engine type of 1 uses the TTS entry texts, matching the entries chosen when the list
        // was built.
        if(notify_type == 1) {
            list_entry = res.getStringArray(R.array.pref_List_CountDownNTail_TTS_Entries);
        }else{
            list_entry = res.getStringArray(R.array.pref_List_CountDownNTail_Entries);
        }
        final String[] list_values = res.getStringArray(R.array.pref_List_CountDownNTail_Values);
        String selectItem = "";
        for(int i=0; i<list_values.length; i++){
            if(Integer.parseInt(list_values[i]) == pos_setvalue){
                selectItem = list_entry[i];
                pref.setDefaultValue(list_values[i]);
                break;
            }
        }

        //Summaryを設定して、Defaultの値も設定しておく
        pref.setSummary(selectItem);
    }

    // [ スケジュール名の設定 ]
    private void ShowScheduleNameSummary(String setvalue) {
        Preference pref = findPreference("Pref_Set_EditScheduleName");
        // Posted through the handler, so the summary is set on the main looper after the current
        // work finishes.
        PrefSummaryHandler(pref, setvalue);
    }

    // [通知時間設定 Preferenceの Click Listener 登録]
    private void RegisterTimePrefClickListener(Preference pref){
        // API 29 and above gets the dark-themed dialog, 21 to 28 the light-themed one, and older
        // versions the default theme.
        if( Build.VERSION.SDK_INT >= 29 ) {                 //q: Android 10.0
            pref.setOnPreferenceClickListener(onPreferenceClickListener_OverQ);
        }else if( Build.VERSION.SDK_INT >= 21 ) {           //L: 5
            pref.setOnPreferenceClickListener(onPreferenceClickListener_OverL);
        }else{
            pref.setOnPreferenceClickListener(onPreferenceClickListener_UnderL);
        }
    }

    private void SendSettingChangeEvent(String prefKey, int setRtnValue){
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED");
        // The extra carries a key prefix, not the full key, together with the schedule number.
        intent.putExtra("PARAM_SCHEDULESETTINGS_NAME", prefKey);
        intent.putExtra("PARAM_SCHEDULE_NO", setRtnValue);
        mContext.sendBroadcast(intent);
    }

    // 指定のHandlerへ Preferenceの summary 書き込みを指示する
    private void PrefSummaryHandler(final Preference pref, final String msg){
        // pref and msg are final so the runnable can capture them, and the write happens when the
        // main looper runs it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pref.setSummary(msg);
            }
        });
    }

    private void SendFinishWaitSpinnerIntent(){
        Intent intent = new Intent();
        // Limited to this app's package. This fragment's own receiver handles it by dismissing the
        // spinner.
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }

    /**
     * Left empty because onCreate loads the XML itself after super.onCreate has set up the
     * preference manager.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }
}
