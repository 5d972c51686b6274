package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Settings screen for a single schedule, chosen by mScheduleNo. Every value is saved in the
 * "VoiceTimeSignal_Pref" file under a key that ends in the schedule number; for example, schedule
 * 2's hour is stored as "Pref_Schedule_hour_2".
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {
    private TimePickerDialog mtimePickerDialog;
    private Context mContext = null;
    private Handler mHandler = null;
    private int mScheduleNo = 0;
    private int mHour = 0;
    private int mMinute = 0;

    private boolean mbMon = true;
    private boolean mbTue = true;
    private boolean mbWed = true;
    private boolean mbThu = true;
    private boolean mbFri = true;
    private boolean mbSat = true;
    private boolean mbSun = true;
    private boolean mbHoliday = false;
    private boolean mbExHoliday = false;
    private int mScheduleType = -1;
    private int mVoiceTimerSound = -1;
    private int mTimeSignalType = 0;
    private int mVolume = 1;
    private int mTimeSignalCount = 1;
    private int mVoiceTimerCount = 1;
    private int mVoiceTimerTime = 5;
    private boolean mbVoiceTimerRepeat = false;
    private String mVoiceTimerRingtone = "";
    private boolean mbVoiceTimerSetVol = false;
    private int mVoiceTimerVolume = 1;
    private int mMinuteTimeSignalTime = 15;
    private int mMinuteTimeSignalSpecMin = 15;
    private boolean[] mbDayOfWeekNo = new boolean[35];
    private boolean[] mbDateOfMonth = new boolean[31];
    private boolean mbRingNotification = false;
    private int mNotificationSound = 32;
    private boolean mbSetNotificationVol = false;
    private int mNotificationVolume = 1;
    private int mClockType = 0;
    private String mVoiceTimerSpecifiedPhrase = "";

    private int mVoiceProfileNo = 0;
    private int mMinuteProfileNo = 0;

    private boolean mbCountDownNotify_01 = false;
    private boolean mbCountDownNotify_02 = false;
    private boolean mbCountDownNotify_03 = false;
    private boolean mbCountDownNotify_04 = false;
    private boolean mbCountDownNotify_05 = false;
    private boolean mbCountDownNotify_10 = false;
    private boolean mbCountDownNotify_20 = false;
    private boolean mbCountDownNotify_30 = false;
    private int mCountDownNotifyTail = 0;

    private boolean mbEnableScheduleName = false;
    private String mstrScheduleName = "";

    private ProgressFragment mWaitProgressDialog = null;


    private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String strAction = intent.getAction();

            // The constant string comes first, so a null action fails the comparison instead of
            // throwing.
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED".equals(strAction)){
                int iCurrentScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
                // Only a clear event for this schedule resets the screen. If the extra is missing,
                // the number is -1.
                if(iCurrentScheduleNo == mScheduleNo){
                    ClearTimerSettings();
                }

            }else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)){
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * The launcher is registered in a field initializer because AndroidX requires
     * registerForActivityResult to be called before the fragment reaches the created state.
     * Registering it later throws.
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // If the picker is cancelled or returns no data, nothing is saved and the
                    // screen is left as it was.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }

                    Intent intent = result.getData();
                    if (null == intent) {
                        return;
                    }

                    SharedPreferences pref;
                    // mContext must already be set when a result or time callback arrives, because
                    // both use it to open the preferences file.
                    pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    // 3: voice timer sound (also the default), 13: notification sound
                    int requestCode = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 3);
                    // A selection code other than 3 or 13 is ignored without saving anything.
                    switch (requestCode) {
                        case 3:
                            // If the selected sound extra is missing, -1 is stored as the sound.
                            int SelectedSoundCode = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
                            mVoiceTimerSound = SelectedSoundCode;
                            ShowVoiceTimerSoundSummary(mVoiceTimerSound);

                            String strVoiceTimerSoundKey = "Pref_Schedule_VoiceTimer_Sound_" + Integer.toString(mScheduleNo);
                            // commit() writes synchronously, so the new value is on disk before
                            // the change event below is sent.
                            pref.edit().putInt(strVoiceTimerSoundKey, mVoiceTimerSound).commit();

                            // The event carries the key prefix and schedule number, not the value,
                            // so anything that handles it has to read the value back from the
                            // preferences file.
                            SendSettingChangeEvent("Pref_Schedule_VoiceTimer_Sound_", mScheduleNo);

                            PreferenceCategory prefTypeCategory;
                            prefTypeCategory = (PreferenceCategory) findPreference("Pref_Category_Set_Schedule_Type");

                            // Each branch first deletes the entries that do not belong with the
                            // chosen sound, then creates any that are missing. The findPreference
                            // checks stop the same entry from being added twice. Some entries,
                            // such as the volume, countdown and test entries, are deleted above
                            // and then always recreated here, so they are rebuilt every time
                            // rather than kept.
                            if (mVoiceTimerSound == 1901) {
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
                                // This runs only after both countdown entries exist, so it can
                                // find and update the tail entry. It runs on every pass, even when
                                // neither entry was just created.
                                CheckAndEnableDisableCountDownNTail(mContext);
                                if (prefTypeCategory.findPreference("Pref_VoiceTimerTest") == null) CreateVoiceTimerTestPref(mContext);

                            } else if (mVoiceTimerSound == 1401) {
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
                            mNotificationSound = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
                            ShowNotificationSoundSummary(mNotificationSound);

                            // The key example is "Pref_Schedule_NotificationSound_2" for schedule
                            // 2.
                            String strNotificationSoundKey = "Pref_Schedule_NotificationSound_" + Integer.toString(mScheduleNo);
                            pref.edit().putInt(strNotificationSoundKey, mNotificationSound).commit();

                            break;
                    }
                }
            });


    private TimePickerDialog.OnTimeSetListener onTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker,
                                      int hourOfDay, int minute) {
                    // hourOfDay runs from 0 to 23, and minute from 0 to 59.
                    mHour = hourOfDay;
                    mMinute = minute;
                    ShowTimeSummary(mHour, mMinute);
                    SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    String strHourKey = "Pref_Schedule_hour_" + Integer.toString(mScheduleNo);
                    // The hour and minute are committed separately. Both are written before the
                    // change event goes out.
                    pref.edit().putInt(strHourKey, mHour).commit();

                    String strMinuteKey = "Pref_Schedule_minute_" + Integer.toString(mScheduleNo);
                    pref.edit().putInt(strMinuteKey, mMinute).commit();

                    // A single event under the hour prefix covers both the hour and the minute
                    // change.
                    SendSettingChangeEvent("Pref_Schedule_hour_", mScheduleNo);
                }
            };

    private Preference.OnPreferenceClickListener onPreferenceClickListener_OverQ = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The dialog opens at the last chosen time and uses the 24-hour format, which matches
            // the 0–23 hour that gets stored.
            mtimePickerDialog = new TimePickerDialog(
                    mContext,
                    android.R.style.Theme_Material_Dialog_Alert,
                    onTimeSetListener,
                    mHour,
                    mMinute,
                    true);
            mtimePickerDialog.show();

            // Returning true marks the click as handled.
            return true;
        }

    };


}
