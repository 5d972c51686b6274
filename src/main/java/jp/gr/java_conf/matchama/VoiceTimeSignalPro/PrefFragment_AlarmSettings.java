/*
 * Edits the settings of one alarm, chosen by the PARAM_ALARM_NO extra of the hosting activity's
 * intent. Values live in the "VoiceTimeSignal_Pref" SharedPreferences under keys ending in the
 * alarm number. onCreate inflates R.xml.pref_alarmsettings, registers a broadcast receiver and
 * builds a wait spinner. onCreateView then runs CreatePreferenceProc, which loads every value into
 * fields, binds each preference and attaches change listeners. Each listener copies the new value
 * into its field, commits it, and in many cases broadcasts EVENT_ALARMSETTING_CHANGED.
 * ChangeAllPreferenceDisplay rebuilds the sound-related preferences from the chosen sound code. An
 * EVENT_ALARMSETTING_CLEARED broadcast for this alarm reloads everything through
 * ClearAlarmSettings.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Preference screen for a single alarm; the fields below mirror the stored values so listeners and
 * summary helpers can read them without going back to SharedPreferences.
 */
public class PrefFragment_AlarmSettings extends PreferenceFragmentCompat
{
    /**
     * The hosting activity, set in onCreate; used for SharedPreferences access, broadcasts,
     * dialogs and toasts, so nothing that touches it may run before onCreate.
     */
    private Context                     mContext                        = null;
    /**
     * Main-looper handler used by PrefSummaryHandler to post summary updates onto the UI thread.
     */
    private Handler                     mHandler                        = null;

    /**
     * Alarm index read from the activity intent (default 0) and appended to every per-alarm key,
     * so alarm 3 stores its hour under "Pref_Alarm_hour_3".
     */
    private int                         mAlarmNo                        = 0;

    /**
     * Alarm time in 24-hour form, loaded with default 0 and passed to the time picker as its
     * starting value.
     */
    private int                         mHour                           = 0;
    private int                         mMinute                         = 0;
    /**
     * Weekday flags; MakeDayOfTheWeekPrefValues maps Monday to "0" through Sunday to "6" in the
     * multi-select preference.
     */
    private boolean                     mbMon                           = false;
    private boolean                     mbTue                           = false;
    private boolean                     mbWed                           = false;
    private boolean                     mbThu                           = false;
    private boolean                     mbFri                           = false;
    private boolean                     mbSat                           = false;
    private boolean                     mbSun                           = false;
    /**
     * Holiday flag, multi-select value "7"; the code never keeps it true together with
     * mbExHoliday.
     */
    private boolean                     mbHoliday                       = false;
    /**
     * Multi-select value "8"; it is kept only when mbHoliday is false and at least one weekday is
     * set, both on load and in the day listener.
     */
    private boolean                     mbExHoliday                     = false;
    /**
     * Selected alarm sound code; -1 shows the no-sound summary, and the value decides which
     * dynamic sound preferences ChangeAllPreferenceDisplay creates.
     */
    private int                         mAlarmSound                     = -1;
    private boolean                     mbFadein                        = false;
    /**
     * Fade-in speed, clamped to 1..5 on load to match the seek bar range set in
     * CreatePreferenceProc.
     */
    private int                         mFadeinSpeed                    = 3;
    /**
     * Volume level, where -1 stands for the stream maximum; any level at or above the maximum is
     * turned into -1 before it is stored.
     */
    private int                         mVolume                         = -1;
    private boolean                     mbVibrate                       = false;
    private boolean                     mbLedLight                      = false;
    /**
     * LED colour code, looked up in R.array.pref_list_color_values to choose the list entry and
     * summary.
     */
    private int                         mLedColor                       = 2;
    private boolean                     mbSnooze                        = true;
    /**
     * Snooze length in minutes, clamped to 1..30 both on load and in the step seek bar listener.
     */
    private int                         mSnoozeTime                     = 10;
    /**
     * Ringtone string for the ringer-sound preference; an empty string makes the summary show the
     * "not set" text.
     */
    private String                      mstrRingerSound                 = "";
    private boolean                     mbSnoozeByShake                 = false;
    /**
     * Shake sensitivity for snooze-by-shake, clamped to 1..20.
     */
    private int                         mSnoozeShakeLevel               = 11;
    /**
     * 35 flags, one per value of Pref_dayOfTheWeekNo2; each index i is stored under
     * "Pref_Alarm_dayofweekno_<i>_<alarm>".
     */
    private boolean[]                   mbDayOfWeekNo                   = new boolean[35];
    /**
     * 31 flags, one per value of Pref_dateOfMonth2; each index i is stored under
     * "Pref_Alarm_dateofmonth_<i>_<alarm>".
     */
    private boolean[]                   mbDateOfMonth                   = new boolean[31];

    /**
     * Whether the slider bar is used to stop the alarm; defaults to true when nothing is stored.
     */
    private boolean                     mbUseSliderbar                  = true;

    /**
     * Combination checkbox state; the combi-sound screen depends on this preference, so that
     * screen is enabled only while it is checked.
     */
    private boolean                     mbAlarmCombination              = false;
    /**
     * Code of the second sound picked through the sound select activity with selection code 8;
     * defaults to 1000.
     */
    private int                         mAlarmCombiSound                = 1000;
    /**
     * Index into the alarm-interval entry arrays, clamped to 0..4 to match the seek bar range.
     */
    private int                         mAlarmIntervalCode              = 2;

    /**
     * Read from the global "Pref_AlarmStreamType" key, not a per-alarm key; 1 makes the volume
     * range follow STREAM_ALARM, any other value STREAM_MUSIC.
     */
    private int                         mAlarmStreamType                = 0;
    /**
     * Whether a custom alarm name is enabled, together with the name text; the name defaults to
     * VoiceTimeSignalLib.GetDefaultAlarmName for this alarm.
     */
    private boolean                     mbEnableAlarmName               = false;
    private String                      mstrAlarmName                   = "";

    /**
     * Wait spinner built once in onCreate; it is shown before the sound select activity starts and
     * dismissed when EVENT_FINISH_WAITSPINNER arrives.
     */
    private ProgressFragment            mWaitProgressDialog             = null;

    /**
     * Receiver registered in onCreate and unregistered in onDestroy, so it only acts while the
     * fragment is alive.
     */
    private BroadcastReceiver SettingsEventReceiver                     = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action;
            action =  intent.getAction();
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED".equals(action)){
                int     alarmno;
                // An intent without the extra yields -1, which never matches an alarm number taken
                // from a present extra or the default 0.
                alarmno = intent.getIntExtra("PARAM_ALARM_NO", -1);
                if (alarmno == mAlarmNo){
                    // Another component cleared this alarm's stored values, so every field,
                    // summary and dynamic preference is reloaded from SharedPreferences.
                    ClearAlarmSettings();
                }
            }else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(action)){
                // This same broadcast is sent by SendFinishWaitSpinnerIntent at the end of
                // onCreateView, so building the view closes any spinner still on screen.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed; the Activity Result API requires registration before the fragment is started.
     * The callback receives what the sound select activity returns after StartSoundSelectActivity.
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity      = registerForActivityResult(
                                                                            new ActivityResultContracts.StartActivityForResult(),
                                                                            new ActivityResultCallback<ActivityResult>() {
                                                                                @Override
                                                                                public void onActivityResult(ActivityResult activityresult) {
                                                                                    // A cancelled selection or a result without data
                                                                                    // leaves every field and stored value unchanged.
                                                                                    if (activityresult.getResultCode() == Activity.RESULT_OK) {
                                                                                        SharedPreferences   pref;
                                                                                        Intent resultdata   = activityresult.getData();
                                                                                        if (resultdata != null) {
                                                                                            int soundselectioncode, soundcode;
                                                                                            // A missing selection code falls back to 2, so such
                                                                                            // a result is treated as a change of the main alarm
                                                                                            // sound; StartSoundSelectActivity sends 2 for
                                                                                            // Pref_Sound and 8 for the combi sound.
                                                                                            soundselectioncode = resultdata.getIntExtra("PARAM_SOUNDSELECTION_CODE",
                                                                                                                                        2);
                                                                                            // A missing sound code yields -1, which the code
                                                                                            // treats as "no sound".
                                                                                            soundcode = resultdata.getIntExtra("PARAM_SELECTEDSOUND_CODE",
                                                                                                                            -1);

                                                                                            pref = mContext.getSharedPreferences(
                                                                                                                                "VoiceTimeSignal_Pref",
                                                                                                                                Context.MODE_PRIVATE);
                                                                                            switch (soundselectioncode){
                                                                                                // Main sound: the summary is refreshed, the code is
                                                                                                // stored and broadcast, and then the dynamic
                                                                                                // preferences are rebuilt, because the sound code
                                                                                                // decides which ones exist.
                                                                                                case    2:
                                                                                                    ShowAlarmSoundSummary(soundcode);
                                                                                                    mAlarmSound = soundcode;
                                                                                                    pref.edit().putInt("Pref_Alarm_sound_"
                                                                                                                        + Integer.toString(mAlarmNo),
                                                                                                                        mAlarmSound).commit();
                                                                                                    SendSettingChangeEvent("Pref_Alarm_sound_", mAlarmNo);
                                                                                                    ChangeAllPreferenceDisplay(mContext);
                                                                                                    break;
                                                                                                // Combination sound: only its summary and stored
                                                                                                // value change, so the dynamic preferences are not
                                                                                                // rebuilt here.
                                                                                                case    8:
                                                                                                    ShowAlarmCombiSoundSummary(soundcode);
                                                                                                    mAlarmCombiSound = soundcode;
                                                                                                    pref.edit().putInt("Pref_Alarm_combisound_"
                                                                                                            + Integer.toString(mAlarmNo),
                                                                                                                        mAlarmCombiSound).commit();
                                                                                                    SendSettingChangeEvent("Pref_Alarm_combisound_", mAlarmNo);
                                                                                                    break;
                                                                                                default:
                                                                                                    break;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        );

    /**
     * Called when the picker's time is confirmed; it updates both fields and the summary, commits
     * hour and minute as two writes, then sends a single change event under the hour prefix.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener
                                                                        = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute)
        {
            mHour = hour;
            mMinute = minute;
            ShowTimeSummary(mHour, mMinute);

            SharedPreferences   pref;
            pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
            pref.edit().putInt("Pref_Alarm_hour_"
                                + Integer.toString(mAlarmNo), mHour).commit();
            pref.edit().putInt("Pref_Alarm_minute_"
                                + Integer.toString(mAlarmNo), mMinute).commit();
            SendSettingChangeEvent("Pref_Alarm_hour_", mAlarmNo);
        }
    };

    /**
     * Holds the most recently shown time picker; each click on the time preference builds a new
     * one.
     */
    private TimePickerDialog mtimePickerDialog;

    /**
     * Time picker for Android Q and later, using the dark Material alert dialog theme;
     * RegisterTimePrefClickListener picks one of the three listeners by SDK level.
     */
    private Preference.OnPreferenceClickListener onPreferenceClickListener_OverQ
                                                                        = new Preference.OnPreferenceClickListener(){
        @Override
        public boolean onPreferenceClick(Preference preference) {
            int hour, minute;
            hour    = mHour;
            minute  = mMinute;
            // Built from the current mHour and mMinute in 24-hour mode, so the dialog opens on the
            // stored alarm time.
            mtimePickerDialog = new TimePickerDialog(mContext, android.R.style.Theme_Material_Dialog_Alert,
                                                        onTimeSetListener, hour, minute, true);
            mtimePickerDialog.show();
            return true;
        }
    };

    /**
     * Time picker for Lollipop up to just below Q, using the light Material alert dialog theme;
     * otherwise the same as the listener above.
     */
    private Preference.OnPreferenceClickListener onPreferenceClickListener_OverL
                                                                        = new Preference.OnPreferenceClickListener(){
        @Override
        public boolean onPreferenceClick(Preference preference) {
            int hour, minute;
            hour    = mHour;
            minute  = mMinute;
            mtimePickerDialog = new TimePickerDialog(mContext, android.R.style.Theme_Material_Light_Dialog_Alert,
                                                        onTimeSetListener, hour, minute, true);
            mtimePickerDialog.show();
            return true;
        }
    };

    /**
     * Time picker below Lollipop, using the default dialog theme of mContext.
     */
    private Preference.OnPreferenceClickListener onPreferenceClickListener_UnderL
                                                                        = new Preference.OnPreferenceClickListener(){
        @Override
        public boolean onPreferenceClick(Preference preference) {
            int hour, minute;
            hour    = mHour;
            minute  = mMinute;
            mtimePickerDialog = new TimePickerDialog(mContext, onTimeSetListener, hour, minute, true);
            mtimePickerDialog.show();
            return true;
        }
    };

    /**
     * Routes dialog requests for the listed keys to custom dialog fragments. Each CustomDialogLib
     * call returns true when it handled the key, which ends the method. Keys in none of the lists
     * fall through to the standard preference dialog.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        // Plain seek bar dialogs; "Pref_Alarm_SoundInterval" is listed even though that preference
        // exists only after ChangeAllPreferenceDisplay adds it.
        final String[]  CustomSeekBarDialogPrefs    = {
                                        "Pref_FadeinSpeed", "pref_Volume",
                                        "Pref_SnoozeByShake_ShakeLevel", "Pref_Alarm_SoundInterval"
                                                        };
        // Step seek bar dialog used for the snooze time.
        final String[]  CustomStepSeekBarDialogPrefs
                                                                    = { "Pref_SnoozingTime" };
        // Ringtone dialog for the dynamically created ringer-sound preference.
        final String[]  CustomRingtoneDialogPrefs                   = { "Pref_RingerSound" };

        String key;
        key = preference.getKey();

        if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, key, CustomSeekBarDialogPrefs) == true){
            return;
        }else if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, key, CustomStepSeekBarDialogPrefs) == true){
            return;
        }else if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, key, CustomRingtoneDialogPrefs) == true){
            return;
        }
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Left empty because the hierarchy is inflated in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // No Implementation
    }

    /**
     * Inflates the XML before anything calls findPreference, captures the activity as context,
     * reads the alarm number and registers the settings receiver. All of this must happen before
     * onCreateView, which reads these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come first: every later findPreference call, including those in
        // CreatePreferenceProc, depends on this hierarchy.
        addPreferencesFromResource(R.xml.pref_alarmsettings);
        mContext = getActivity();
        mHandler = new Handler(Looper.getMainLooper());
        // Missing extra means alarm 0; the number picks every per-alarm key this fragment reads
        // and writes.
        mAlarmNo = getActivity().getIntent().getIntExtra("PARAM_ALARM_NO", 0);
        IntentFilter intentfilter;
        intentfilter = new IntentFilter();
        intentfilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED");
        intentfilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // Receives cleared-alarm and spinner-finish broadcasts; unregistered in onDestroy with the
        // same context.
        mContext.registerReceiver(SettingsEventReceiver, intentfilter);
        // Created once and reused for every sound selection; StartSoundSelectActivity shows it and
        // the receiver dismisses it.
        mWaitProgressDialog  = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    /**
     * Unregisters the receiver before super.onDestroy and clears the "currently edited alarm"
     * marker.
     */
    @Override
    public void onDestroy()
    {
        mContext.unregisterReceiver(SettingsEventReceiver);

        SharedPreferences pref;
        pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // -1 marks that no alarm is being edited; CreatePreferenceProc sets this key to mAlarmNo
        // while the screen is up.
        pref.edit().putInt("Pref_Status_Edit_AlarmNo", -1).commit();

        super.onDestroy();
    }

    /**
     * Only when the wait spinner is still on screen does pausing go through the library's wait
     * call before the superclass pause.
     */
    @Override
    public void onPause()
    {
        if ((mWaitProgressDialog != null) && (mWaitProgressDialog.isShowing() == true)){
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }
        super.onPause();
    }


    /**
     * Builds and binds the preferences before the superclass creates the list view, so the view
     * shows the loaded values and dynamic entries.
     */
    @Override
    public View onCreateView(
                            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Runs on every view creation, so returning to this fragment reloads values from
        // SharedPreferences and rebuilds the dynamic sound preferences.
        CreatePreferenceProc(mContext);

        // Tells the receiver to dismiss any wait spinner once the preferences are ready.
        SendFinishWaitSpinnerIntent();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Records which alarm is being edited, loads all stored values, then binds each static
     * preference. Binding means showing the current value and summary and attaching a listener
     * that writes changes back to the per-alarm key. It finishes with ChangeAllPreferenceDisplay
     * to add the sound-dependent preferences. The context parameter is used only to query the
     * stream's maximum volume.
     */
    private void CreatePreferenceProc(Context context)
    {
        int streamtype, max;
        SharedPreferences pref;
        pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Published so other components can tell which alarm number is open; onDestroy resets it
        // to -1.
        pref.edit().putInt("Pref_Status_Edit_AlarmNo", mAlarmNo).commit();

        // Must run before any binding below, since every preference is initialised from the fields
        // this fills.
        LoadGlobalPreferenceValue(mContext);

        CheckBoxPreference setalarmname;
        setalarmname = (CheckBoxPreference)findPreference("Pref_Set_AlarmName");

        // The checkbox is driven by the per-alarm field rather than the value the preference
        // library persisted under the shared key.
        if (mbEnableAlarmName == false){
            setalarmname.setChecked(false);
        }else{
            setalarmname.setChecked(true);
        }
        // Each change commits the enable flag for this alarm and broadcasts the change; returning
        // true lets the checkbox accept the new state.
        setalarmname.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbEnableAlarmName = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_enable_alarmname_"
                                        + Integer.toString(mAlarmNo), mbEnableAlarmName).commit();
                SendSettingChangeEvent("Pref_Alarm_enable_alarmname_", mAlarmNo);
                return  true;
            }
        });

        EditTextPreference edittextpref;
        edittextpref = (EditTextPreference)findPreference("Pref_Set_EditAlarmName");
        ShowAlarmNameSummary(mstrAlarmName);
        // Both the default and the text receive the stored name, so the edit dialog opens showing
        // this alarm's name.
        edittextpref.setDefaultValue(mstrAlarmName);
        edittextpref.setText(mstrAlarmName);
        edittextpref.setPersistent(true);
        edittextpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newvalue){
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // The summary is updated through the handler before the name is committed and
                // broadcast.
                mstrAlarmName = (String)newvalue;
                ShowAlarmNameSummary(mstrAlarmName);

                pref.edit().putString("Pref_Alarm_alarmname_"
                                        + Integer.toString(mAlarmNo), mstrAlarmName).commit();

                SendSettingChangeEvent("Pref_Alarm_alarmname_", mAlarmNo);
                return true;
            }
        });

        PreferenceScreen    preferencescreen;
        // The alarm sound is chosen in a separate activity rather than a dialog; the click starts
        // it with selection code 2 and the current sound code.
        preferencescreen = (PreferenceScreen)findPreference("Pref_Sound");
        ShowAlarmSoundSummary(mAlarmSound);
        preferencescreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            public boolean onPreferenceClick(Preference preference) {
                StartSoundSelectActivity(mContext, 2, mAlarmSound);
                return true;
            }
        });

        Preference  timepref    = findPreference("Pref_Time");
        // Zero-padded 24-hour form, for example 7 and 5 give "07:05"; Locale.US keeps ASCII digits
        // whatever the device locale.
        String      sSummary    = String.format(Locale.US, "%02d:%02d", mHour, mMinute);
        // Only this preference is null-checked before use; when found, its click listener opens
        // the time picker variant for the running SDK.
        if (timepref != null) {
            timepref.setSummary(sSummary);
            RegisterTimePrefClickListener(timepref);
        }

        MultiSelectListPreference   dayoftheweekpref;
        dayoftheweekpref = (MultiSelectListPreference)findPreference("Pref_DayOfTheWeek2");
        ShowDayOfTheWeekSummary(mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
        // Converts the nine flags into selected value strings, for example Monday, Friday and
        // holiday give {"0","4","7"}.
        ArrayList<String>        setentries     = new ArrayList<String>();
        MakeDayOfTheWeekPrefValues(setentries, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
        Set<String> entries = new HashSet<>();
        entries.addAll(setentries);
        if (dayoftheweekpref != null) {
            dayoftheweekpref.setValues(entries);
        }
        // Rebuilds all nine day flags from the new selection, enforces the holiday rules, commits
        // each flag, updates the summary and broadcasts once.
        dayoftheweekpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                HashSet<String> checked;
                // The new value is the set of selected value strings the preference will persist
                // if this returns true.
                checked = (HashSet<String>)newvalue;
                Iterator<String>   iterator = checked.iterator();
                String elem;
                Set<String> update  = new HashSet<>();

                // All flags are reset first so that any day absent from the new selection ends up
                // false.
                mbMon = mbTue = mbWed = mbThu = mbFri = mbSat = mbSun
                      = mbHoliday = mbExHoliday = false;

                while (iterator.hasNext()){
                    elem = (String)iterator.next();
                    if (elem == null){
                        continue;
                    }
                    int selection;
                    // Values outside 0..8 reach the default case and are neither flagged nor
                    // copied into update.
                    selection = Integer.parseInt(elem);
                    switch (selection){
                        case    0:
                            mbMon = true;
                            update.add(Integer.toString(0));
                            break;
                        case    1:
                            mbTue = true;
                            update.add(Integer.toString(1));
                            break;
                        case    2:
                            mbWed = true;
                            update.add(Integer.toString(2));
                            break;
                        case    3:
                            mbThu = true;
                            update.add(Integer.toString(3));
                            break;
                        case    4:
                            mbFri = true;
                            update.add(Integer.toString(4));
                            break;
                        case    5:
                            mbSat = true;
                            update.add(Integer.toString(5));
                            break;
                        case    6:
                            mbSun = true;
                            update.add(Integer.toString(6));
                            break;
                        case    7:
                            mbHoliday = true;
                            update.add(Integer.toString(7));
                            break;
                        case    8:
                            mbExHoliday = true;
                            update.add(Integer.toString(8));
                            break;
                        default:
                            break;
                    }
                }
                // Holiday and the value "8" cannot both be chosen; selecting {"7","8"} keeps
                // holiday, drops "8" and shows a toast. "8" is removed from both update, which is
                // pushed into the widget at once, and checked, which the preference persists after
                // returning true.
                if ((mbHoliday == true) && (mbExHoliday == true)){
                    mbExHoliday = false;
                    Toast.makeText(mContext, R.string.msg_Alarm_Set_HolidaysWrong,
                                                                    Toast.LENGTH_LONG).show();

                    DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference(
                        (MultiSelectListPreference)preference, checked, update);
                }else if ((mbExHoliday == true)
                        && (mbMon != true) && (mbTue != true)
                        && (mbWed != true) && (mbThu != true)
                        && (mbFri != true) && (mbSat != true)
                        && (mbSun != true)){
                    mbExHoliday = false;
                    Toast.makeText(mContext, R.string.msg_Alarm_Set_OnlyExholidays,
                                                                    Toast.LENGTH_LONG).show();

                    DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference((MultiSelectListPreference)preference, checked, update);
                }

                // Each of the nine flags is written with its own commit, each under a key ending
                // in the alarm number.
                SharedPreferences   pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                String  strnum;

                strnum = Integer.toString(mAlarmNo);

                String  strprefname;
                strprefname = "Pref_Alarm_mon_" + strnum;
                pref.edit().putBoolean(strprefname, mbMon).commit();
                strprefname = "Pref_Alarm_tue_" + strnum;
                pref.edit().putBoolean(strprefname, mbTue).commit();
                strprefname = "Pref_Alarm_wed_" + strnum;
                pref.edit().putBoolean(strprefname, mbWed).commit();
                strprefname = "Pref_Alarm_thu_" + strnum;
                pref.edit().putBoolean(strprefname, mbThu).commit();
                strprefname = "Pref_Alarm_fri_" + strnum;
                pref.edit().putBoolean(strprefname, mbFri).commit();
                strprefname = "Pref_Alarm_sat_" + strnum;
                pref.edit().putBoolean(strprefname, mbSat).commit();
                strprefname = "Pref_Alarm_sun_" + strnum;
                pref.edit().putBoolean(strprefname, mbSun).commit();
                strprefname = "Pref_Alarm_holiday_" + strnum;
                pref.edit().putBoolean(strprefname, mbHoliday).commit();
                strprefname = "Pref_Alarm_exholiday_" + strnum;
                pref.edit().putBoolean(strprefname, mbExHoliday).commit();

                String sSummary;
                // The summary is rebuilt from the final flags, so a dropped "8" does not appear in
                // it.
                sSummary = VoiceTimeSignalLib.getRepeatDayOfTheWeekString(mContext,
                                                            mbMon, mbTue, mbWed,
                                                            mbThu, mbFri, mbSat,
                                                            mbSun, mbHoliday, mbExHoliday);
                preference.setSummary(sSummary);

                // One event under the Monday prefix stands for the whole set of nine day flags.
                SendSettingChangeEvent("Pref_Alarm_mon_", mAlarmNo);

                return true;
            }
        });

        // Multi-select of 35 values; its selected strings are parsed directly as indexes into
        // mbDayOfWeekNo.
        MultiSelectListPreference   dayofweeknopref;
        dayofweeknopref = (MultiSelectListPreference)findPreference("Pref_dayOfTheWeekNo2");
        ShowDayOfTheWeekNumberSummary(mbDayOfWeekNo);
        ArrayList<String>   setentries2 = new ArrayList<String>();
        VoiceTimeSignalLib.MakeDayOfTheWeekNoPrefValues(setentries2, mbDayOfWeekNo);
        Set<String> entries2 = new HashSet<>();
        entries2.addAll(setentries2);
        if (dayofweeknopref != null) {
            dayofweeknopref.setValues(entries2);
        }
        // Clears all 35 flags, sets those selected, commits all 35 keys, updates the summary and
        // broadcasts once under the dayofweekno prefix.
        dayofweeknopref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                HashSet<String> checked;
                checked = (HashSet<String>)newvalue;
                Iterator<String>   iterator = checked.iterator();
                String elem;

                for (int i = 0; i < 35; i++){
                    mbDayOfWeekNo[i] = false;
                }

                while (iterator.hasNext()){
                    elem = (String)iterator.next();
                    if (elem == null){
                        continue;
                    }
                    int selection;
                    selection = Integer.parseInt(elem);
                    // The selected value string is used directly as the index, so the preference's
                    // values must lie in 0..34.
                    mbDayOfWeekNo[selection] = true;

                }
                SharedPreferences   pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                String  strprefname, strnum;

                strnum = Integer.toString(mAlarmNo);
                // All 35 keys are rewritten, for example index 12 of alarm 3 goes to
                // "Pref_Alarm_dayofweekno_12_3", so deselected indexes are stored as false.
                for (int i = 0; i < 35; i++){
                    strprefname = "Pref_Alarm_dayofweekno_" + Integer.toString(i) + "_" + strnum;
                    pref.edit().putBoolean(strprefname, mbDayOfWeekNo[i]).commit();
                }
                String sSummary;
                sSummary = VoiceTimeSignalLib.getRepeatDayOfTheWeekNoString(mContext, mbDayOfWeekNo);
                preference.setSummary(sSummary);

                SendSettingChangeEvent("Pref_Alarm_dayofweekno_", mAlarmNo);

                return true;
            }
        });

        // Multi-select of 31 values handled like the one above, with indexes 0..30 into
        // mbDateOfMonth.
        MultiSelectListPreference   dateofmonthpref;
        dateofmonthpref = (MultiSelectListPreference)findPreference("Pref_dateOfMonth2");
        ShowDateOfMonthSummary(mbDateOfMonth);
        ArrayList<String>   setentries3     = new ArrayList<String>();
        VoiceTimeSignalLib.MakeDateOfMonthPrefValues(setentries3, mbDateOfMonth);
        Set<String> entries3 = new HashSet<>();
        entries3.addAll(setentries3);
        if (dateofmonthpref != null) {
            dateofmonthpref.setValues(entries3);
        }
        dateofmonthpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                HashSet<String> checked;
                checked = (HashSet<String>)newvalue;
                Iterator<String>   iterator = checked.iterator();
                String elem;

                for (int i = 0; i < 31; i++){
                    mbDateOfMonth[i]    = false;
                }

                while (iterator.hasNext()){
                    elem = (String)iterator.next();
                    if (elem == null){
                        continue;
                    }
                    int selection;
                    selection = Integer.parseInt(elem);
                    // The value string is the array index, so the preference's values must lie in
                    // 0..30.
                    mbDateOfMonth[selection] = true;

                }
                SharedPreferences   pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                String  strprefname, strnum;

                strnum = Integer.toString(mAlarmNo);
                for (int i = 0; i < 31; i++){
                    strprefname = "Pref_Alarm_dateofmonth_" + Integer.toString(i) + "_" + strnum;
                    pref.edit().putBoolean(strprefname, mbDateOfMonth[i]).commit();
                }
                String sSummary;
                sSummary = VoiceTimeSignalLib.getRepeatDateOfMonthString(mContext, mbDateOfMonth);
                preference.setSummary(sSummary);

                SendSettingChangeEvent("Pref_Alarm_dateofmonth_", mAlarmNo);

                return true;
            }
        });

        // Fade-in checkbox: shows the stored flag, and on change commits it and broadcasts.
        CheckBoxPreference  fadeinpref;
        fadeinpref = (CheckBoxPreference)findPreference("Pref_Fadein");
        if (mbFadein == false){
            fadeinpref.setChecked(false);
        }else{
            fadeinpref.setChecked(true);
        }
        fadeinpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue) {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbFadein = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_fadein_"
                                        + Integer.toString(mAlarmNo), mbFadein).commit();
                SendSettingChangeEvent("Pref_Alarm_fadein_", mAlarmNo);
                return true;
            }
        });

        // Seek bar from 1 to 5 that shows entry strings instead of numbers; its entry and value
        // arrays are the same ones ShowFadeinSpeedSummary searches.
        SeekBarDialogPreference	fadeinspeedpref;
        fadeinspeedpref = (SeekBarDialogPreference)findPreference("Pref_FadeinSpeed");
        fadeinspeedpref.setEntryAndValueArray(getResources().getStringArray(R.array.pref_list_FadeInSpeed_Entries),
                                                getResources().getStringArray(R.array.pref_list_FadeInSpeed_Values));
        fadeinspeedpref.setShowEntryString(true);
        fadeinspeedpref.setMin(1);
        fadeinspeedpref.setMax(5);
        ShowFadeinSpeedSummary(mFadeinSpeed);
        // The dialog starts at the loaded speed, already clamped to 1..5 by
        // LoadGlobalPreferenceValue.
        fadeinspeedpref.setDefault(mFadeinSpeed);
        fadeinspeedpref.setPersistent(true);

        fadeinspeedpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                // The seek bar delivers an Integer; it is stored without clamping, since the bar
                // itself spans 1..5.
                mFadeinSpeed = ((Integer)newvalue).intValue();
                ShowFadeinSpeedSummary(mFadeinSpeed);

                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                        .edit().putInt("Pref_Alarm_fadeinspeed_"
                                        + Integer.toString(mAlarmNo), mFadeinSpeed).commit();
                SendSettingChangeEvent("Pref_Alarm_fadeinspeed_", mAlarmNo);
                return true;
            }
        });

        // The volume range follows the stream the alarm plays on, chosen by the global stream
        // type.
        SeekBarDialogPreference volumepref;
        volumepref = (SeekBarDialogPreference)findPreference("pref_Volume");
        if (mAlarmStreamType == 1){
            streamtype = AudioManager.STREAM_ALARM;
            max = VoiceTimeSignalLib.getStreamMaxVolume(context, streamtype);
        }else{
            streamtype = AudioManager.STREAM_MUSIC;
            max = VoiceTimeSignalLib.getStreamMaxVolume(context, streamtype);
        }
        // A stream reporting no volume steps disables the preference so no level can be picked.
        if (max <= 0){
            volumepref.setEnabled(false);
        }else{
            volumepref.setMax(max);
        }
        volumepref.setMin(1);
        volumepref.setMax(max);

        // A stored level at or above the current maximum is rewritten as -1, meaning maximum. For
        // example, with a maximum of 15 a stored 15 becomes -1. This also covers a maximum that
        // has shrunk since the level was saved.
        if (mVolume >= max){
            mVolume = -1;
            String      strprefname;

            strprefname = "Pref_Alarm_volume_" + Integer.toString(mAlarmNo);
            pref.edit().putInt(strprefname, mVolume).commit();
        }
        ShowVolumeSummary(mVolume);
        // -1 means maximum, so the dialog opens at the top of the bar.
        if (mVolume == -1){
            volumepref.setDefault(max);
        }else{
            volumepref.setDefault(mVolume);
        }
        volumepref.setPersistent(true);

        // Final copy of the maximum for the listener, which cannot read the non-final local.
        final int ifVolumeMax   = max;
        volumepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                mVolume = ((Integer)newvalue).intValue();
                // Choosing the top of the bar stores -1 instead of the number. With a maximum of
                // 7, a choice of 7 is saved as -1 and a choice of 5 as 5.
                if (mVolume >= ifVolumeMax){
                    mVolume = -1;
                }
                ShowVolumeSummary(mVolume);

                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                        .edit().putInt("Pref_Alarm_volume_"
                                        + Integer.toString(mAlarmNo), mVolume).commit();

                SendSettingChangeEvent("Pref_Alarm_volume_", mAlarmNo);
                return true;
            }
        });

        // Vibrate checkbox: shows the stored flag, and on change commits it and broadcasts.
        CheckBoxPreference  vibratepref;
        vibratepref = (CheckBoxPreference)findPreference("Pref_Vibrate");
        if (mbVibrate == false){
            vibratepref.setChecked(false);
        }else{
            vibratepref.setChecked(true);
        }
        vibratepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbVibrate = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_vibrate_"
                                        + Integer.toString(mAlarmNo), mbVibrate).commit();
                SendSettingChangeEvent("Pref_Alarm_vibrate_", mAlarmNo);
                return true;
            }
        });

        // LED checkbox: commits the new flag without broadcasting a change event.
        CheckBoxPreference  lightpref;
        lightpref = (CheckBoxPreference)findPreference("Pref_Light");
        if (mbLedLight == false){
            lightpref.setChecked(false);
        }else{
            lightpref.setChecked(true);
        }
        lightpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbLedLight = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_ledlight_"
                                        + Integer.toString(mAlarmNo), mbLedLight).commit();
                return true;
            }
        });

        // Selects the list entry whose numeric value equals the stored colour code. If no value
        // matches, the list keeps its XML state, and the summary helper finds no match and shows
        // an empty string.
        ListPreference  lightcolorpref;
        lightcolorpref = (ListPreference)findPreference("Pref_LightColor");
        String[]    lightcolorvalues;
        lightcolorvalues = getResources().getStringArray(R.array.pref_list_color_values);
        int     value;
        for (int i = 0; i < lightcolorvalues.length; i++){
            // Each entry of the value array must parse as an integer, or NumberFormatException
            // ends the binding.
            value = Integer.parseInt(lightcolorvalues[i]);
            if (value == mLedColor){
                lightcolorpref.setDefaultValue(lightcolorvalues[i]);
                lightcolorpref.setValue(lightcolorvalues[i]);
                lightcolorpref.setPersistent(true);
                break;
            }
        }
        ShowLedColorSummary(mLedColor);
        // The list delivers the chosen value as a string, which is parsed back into the integer
        // colour code before it is stored; no broadcast follows.
        lightcolorpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                String  strcolorcode;
                strcolorcode = (String)newvalue;
                int colorcode;
                colorcode = Integer.parseInt(strcolorcode);
                ShowLedColorSummary(colorcode);
                mLedColor = colorcode;
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                String  strprefname;
                strprefname = "Pref_Alarm_ledcolor_" + Integer.toString(mAlarmNo);
                pref.edit().putInt(strprefname, mLedColor).commit();

                return true;
            }
        });

        // Slider-bar checkbox: commits the flag and does not broadcast.
        CheckBoxPreference  sliderbarcheck;
        sliderbarcheck = (CheckBoxPreference)findPreference("Pref_UseSliderbarToStop");
        if (mbUseSliderbar == false){
            sliderbarcheck.setChecked(false);
        }else{
            sliderbarcheck.setChecked(true);
        }
        sliderbarcheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbUseSliderbar    = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_usesliderbartostop_"
                                        + Integer.toString(mAlarmNo), mbUseSliderbar).commit();
                return true;
            }
        });

        // Snooze checkbox: defaults to true when nothing is stored, and changes are committed
        // without a broadcast.
        CheckBoxPreference  snoozepref;
        snoozepref = (CheckBoxPreference)findPreference("Pref_Snooze");
        if (mbSnooze == false){
            snoozepref.setChecked(false);
        }else{
            snoozepref.setChecked(true);
        }
        snoozepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbSnooze    = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_snooze_"
                                        + Integer.toString(mAlarmNo), mbSnooze).commit();
                return true;
            }
        });

        // Step seek bar for snooze minutes, limited to 1..30; the same limits are enforced in the
        // listener.
        StepSeekBarDialogPreference snoozetimepref;
        snoozetimepref = (StepSeekBarDialogPreference)findPreference("Pref_SnoozingTime");
        snoozetimepref.setMin(1);
        snoozetimepref.setMax(30);
        snoozetimepref.setPersistent(true);
        snoozetimepref.setDefault(mSnoozeTime);
        ShowSnoozeTimeSummary(mSnoozeTime);
        snoozetimepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                int time;
                time    = ((Integer)newvalue).intValue();
                // Clamps out-of-range input, so a delivered 0 is saved as 1 and a delivered 45 as
                // 30.
                if (time < 1){
                    time = 1;
                }else if (time > 30){
                    time = 30;
                }
                mSnoozeTime = time;
                ShowSnoozeTimeSummary(mSnoozeTime);

                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                        .edit().putInt("Pref_Alarm_snoozetime_"
                                        + Integer.toString(mAlarmNo), mSnoozeTime).commit();
                return true;
            }
        });

        // Snooze-by-shake checkbox: commits the flag and does not broadcast.
        CheckBoxPreference  snoozebyshakepref;
        snoozebyshakepref = (CheckBoxPreference)findPreference("Pref_SnoozeByShake");
        if (mbSnoozeByShake == false){
            snoozebyshakepref.setChecked(false);
        }else{
            snoozebyshakepref.setChecked(true);
        }
        snoozebyshakepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbSnoozeByShake    = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_snoozebyshake_"
                                        + Integer.toString(mAlarmNo), mbSnoozeByShake).commit();
                return true;
            }
        });

        // Shake-level seek bar from 1 to 20 whose summary is just the number, for example "11" for
        // the default level.
        SeekBarDialogPreference snoozeByShakeShakeLevelPref;
        snoozeByShakeShakeLevelPref = (SeekBarDialogPreference)findPreference("Pref_SnoozeByShake_ShakeLevel");
        snoozeByShakeShakeLevelPref.setMin(1);
        snoozeByShakeShakeLevelPref.setMax(20);
        snoozeByShakeShakeLevelPref.setSummary(Integer.toString(mSnoozeShakeLevel));
        snoozeByShakeShakeLevelPref.setPersistent(true);
        snoozeByShakeShakeLevelPref.setDefault(mSnoozeShakeLevel);
        snoozeByShakeShakeLevelPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                mSnoozeShakeLevel   = ((Integer)newvalue).intValue();
                // Clamps the level to 1..20 before it is shown and committed.
                if (mSnoozeShakeLevel < 1){
                    mSnoozeShakeLevel = 1;
                }else if (mSnoozeShakeLevel > 20){
                    mSnoozeShakeLevel = 20;
                }
                String sLevelNumber;
                sLevelNumber = Integer.toString(mSnoozeShakeLevel);
                SeekBarDialogPreference seekbarpref = (SeekBarDialogPreference)preference;
                seekbarpref.setSummary(sLevelNumber);

                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                        .edit().putInt("Pref_Alarm_snoozeshakelevel_"
                                        + Integer.toString(mAlarmNo), mSnoozeShakeLevel).commit();
                return true;
            }
        });

        // Runs after the static preferences are bound; it adds the sound-dependent preferences to
        // the alarm-sound category.
        ChangeAllPreferenceDisplay(mContext);
    }

    /**
     * Removes the value "8" from both sets and pushes the reduced set into the widget. Changing
     * checked matters because that set is what the preference persists once the listener returns
     * true. A null preference, or a set without "8", leaves everything untouched.
     */
    private void DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference(
                                                        MultiSelectListPreference pref, HashSet<String> checked,
                                                        Set<String> update)
    {
        String  strExHoliday;
        strExHoliday = Integer.toString(8);

        if (pref != null) {
            if (update.contains(strExHoliday) == true){
                update.remove(strExHoliday);
                checked.remove(strExHoliday);
                pref.setValues(update);
            }
        }
        return;
    }

    /**
     * First removes the four dynamically added sound preferences, so repeated calls never produce
     * duplicates. It then recreates those that fit the current sound code: -1, 999 and 1000 get
     * only the interval seek bar, and 1901 gets only the ringtone picker. Any other code, for
     * example 5, gets the interval, the combination checkbox and the combi-sound screen.
     */
    private void ChangeAllPreferenceDisplay(Context context)
    {
        int alarmsound;
        DeletePrefFromCategory(context,
                                "Pref_Sound_Category_AlarmSound",
                                "Pref_Alarm_SoundInterval");
        DeletePrefFromCategory(context,
                                "Pref_Sound_Category_AlarmSound",
                                "Pref_Alarm_Combination");
        DeletePrefFromCategory(context,
                                "Pref_Sound_Category_AlarmSound",
                                "Pref_Alarm_CombiSound");
        DeletePrefFromCategory(context,
                                "Pref_Sound_Category_AlarmSound",
                                "Pref_RingerSound");

        alarmsound  = mAlarmSound;
        if (alarmsound == -1){
            CreateSoundIntervalPref(mContext);
        }else if (alarmsound == 1901){
            CreateRingtonePref(mContext);
        }else if ((alarmsound == 999) || (alarmsound == 1000)){
            CreateSoundIntervalPref(mContext);
        }else{
            // The combination checkbox is created before the combi-sound screen, because that
            // screen declares a dependency on the checkbox's key, which has to be in the hierarchy
            // already.
            CreateSoundIntervalPref(mContext);
            CreateCombinationPref(mContext);
            CreateCombiSoundPref(mContext);
        }
    }

    /**
     * Removes a child from a category by key; it returns true only when both exist and the removal
     * succeeds, and false when either is missing.
     */
    private boolean DeletePrefFromCategory(Context context, String prefcategoryname, String prefname)
    {
        Preference    pref;

        PreferenceCategory prefcategory;
        prefcategory = (PreferenceCategory)findPreference(prefcategoryname);
        if (prefcategory != null){
            pref = prefcategory.findPreference(prefname);
            if (pref != null){
                return  prefcategory.removePreference(pref);
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Adds the combination checkbox, checks it from the stored flag and attaches a listener that
     * commits and broadcasts changes. If the category is missing, the checkbox is never added and
     * the lookup returns null, so the method stops there.
     */
    private void CreateCombinationPref(Context context)
    {
        boolean alarmcombination;

        CreateDynamicCombinationCheckBoxPreference(context);
        alarmcombination    = mbAlarmCombination;

        CheckBoxPreference pref;
        pref = (CheckBoxPreference)findPreference("Pref_Alarm_Combination");
        if (pref == null){
            return;
        }
        pref.setChecked(alarmcombination);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbAlarmCombination    = ((Boolean)newvalue).booleanValue();
                pref.edit().putBoolean("Pref_Alarm_combination_"
                                        + Integer.toString(mAlarmNo), mbAlarmCombination).commit();

                SendSettingChangeEvent("Pref_Alarm_combination_", mAlarmNo);

                return true;
            }
        });
    }

    /**
     * Builds the combination checkbox in code with on and off summaries, and adds it only if the
     * alarm-sound category exists.
     */
    private void CreateDynamicCombinationCheckBoxPreference(Context context)
    {
        CheckBoxPreference prefcheckbox;

        prefcheckbox = new CheckBoxPreference(context);
        prefcheckbox.setKey("Pref_Alarm_Combination");
        prefcheckbox.setTitle(getString(R.string.txt_Alarm_Set_CheckCombination));
        prefcheckbox.setSummaryOn(R.string.txt_Alarm_Set_Summary_Combination_On);
        prefcheckbox.setSummaryOff(R.string.txt_Alarm_Set_Summary_Combination_Off);
        PreferenceCategory prefcategory;
        prefcategory = (PreferenceCategory)findPreference("Pref_Sound_Category_AlarmSound");
        if (prefcategory != null){
            prefcategory.addPreference(prefcheckbox);
        }
    }

    /**
     * Adds the interval seek bar, seeds it with the stored interval code and summary, and attaches
     * a listener that clamps and commits new values without broadcasting.
     */
    private void CreateSoundIntervalPref(Context context)
    {
        int alarminterval;

        CreateDynamicSoundIntervalSeekBarPreference(context);
        alarminterval   = mAlarmIntervalCode;

        SeekBarDialogPreference seekbarpref;
        seekbarpref = (SeekBarDialogPreference)findPreference("Pref_Alarm_SoundInterval");
        if (seekbarpref == null){
            return;
        }
        seekbarpref.setEntryAndValueArray(getResources().getStringArray(R.array.pref_List_AlarmInterval_Entries),
                                            getResources().getStringArray(R.array.pref_List_AlarmInterval_Values));
        seekbarpref.setShowEntryString(true);
        // The dialog opens at the stored interval index, which LoadGlobalPreferenceValue has
        // clamped to 0..4.
        seekbarpref.setDefault(alarminterval);
        seekbarpref.setPersistent(true);

        ShowAlarmIntervalSummary(alarminterval);

        seekbarpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                // Clamped to 0..4, the same range CreateDynamicSoundIntervalSeekBarPreference sets
                // on the bar.
                mAlarmIntervalCode = ((Integer)newvalue).intValue();
                if (mAlarmIntervalCode < 0){
                    mAlarmIntervalCode = 0;
                }else if (mAlarmIntervalCode > 4){
                    mAlarmIntervalCode = 4;
                }
                ShowAlarmIntervalSummary(mAlarmIntervalCode);

                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                        .edit().putInt("Pref_Alarm_intervalcode_"
                                        + Integer.toString(mAlarmNo), mAlarmIntervalCode).commit();
                return true;
            }
        });
    }

    /**
     * Builds the interval seek bar in code. Its AttributeSet is taken from a layout resource
     * because the constructor expects one. The parser is closed only after the constructor has
     * consumed it.
     */
    private void CreateDynamicSoundIntervalSeekBarPreference(Context context)
    {
        XmlResourceParser parser = context.getResources()
                                          .getLayout(R.layout.layout_preference_dialog_seekbar);
        AttributeSet attributeset = Xml.asAttributeSet(parser);

        SeekBarDialogPreference seekbarpref;

        seekbarpref = new SeekBarDialogPreference(context, attributeset);
        parser.close();
        seekbarpref.setKey("Pref_Alarm_SoundInterval");
        seekbarpref.setTitle(R.string.txt_Alarm_Set_SoundInterval_Title);
        seekbarpref.setDialogMessage(R.string.txt_Alarm_Set_SoundInterval_DialogMessage);
        seekbarpref.setDialogTitle(R.string.txt_Alarm_Set_SoundInterval_Title);
        // The range 0..4 matches the clamping applied on load and in the change listener.
        seekbarpref.setMin(0);
        seekbarpref.setMax(4);
        seekbarpref.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        PreferenceCategory prefcategory;
        prefcategory = (PreferenceCategory)findPreference("Pref_Sound_Category_AlarmSound");
        if (prefcategory != null){
            prefcategory.addPreference(seekbarpref);
        }
    }

    /**
     * Adds the combi-sound screen, shows the stored combi sound as summary, and opens the sound
     * select activity with selection code 8 when clicked.
     */
    private void CreateCombiSoundPref(Context context)
    {
        int combisoundcode;

        CreateDynamicCombiSoundScreenPreference(context);

        combisoundcode  = mAlarmCombiSound;

        PreferenceScreen preferencescreen;

        preferencescreen = (PreferenceScreen)findPreference("Pref_Alarm_CombiSound");
        if (preferencescreen == null){
            return;
        }
        ShowAlarmCombiSoundSummary(combisoundcode);
        preferencescreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            public boolean onPreferenceClick(Preference preference) {
                // Code 8 tells the result callback to treat the returned sound as the combination
                // sound.
                StartSoundSelectActivity(mContext, 8, mAlarmCombiSound);
                return true;
            }
        });
    }

    /**
     * Creates the combi-sound entry as a nested preference screen. The dependency is set only
     * after the screen joins the category, because the dependency key is looked up in the attached
     * hierarchy. The screen is therefore enabled only while the combination checkbox is checked.
     */
    private void CreateDynamicCombiSoundScreenPreference(Context context)
    {
        PreferenceScreen    preferencescreen;
        preferencescreen = getPreferenceManager().createPreferenceScreen(context);
        preferencescreen.setKey("Pref_Alarm_CombiSound");
        preferencescreen.setTitle(getString(R.string.txt_Alarm_Set_CombinationSound));

        PreferenceCategory prefcategory;
        prefcategory = (PreferenceCategory)findPreference("Pref_Sound_Category_AlarmSound");
        if (prefcategory != null){
            prefcategory.addPreference(preferencescreen);
            preferencescreen.setDependency("Pref_Alarm_Combination");
        }
    }

    /**
     * Adds the ringtone picker, shows the stored ringtone and seeds the picker with it. The value
     * is also copied into the default SharedPreferences under the picker's own key, so its
     * persisted value matches this alarm. Changes are committed per alarm and broadcast.
     */
    private void CreateRingtonePref(Context context)
    {
        RingtoneDialogPreference ringtonepref;

        CreateDynamicRingtonePreference(context);

        ringtonepref = (RingtoneDialogPreference)findPreference("Pref_RingerSound");
        if (ringtonepref == null){
            return;
        }
        ShowRingerSoundSummary(mstrRingerSound);
        ringtonepref.setRingtoneValue(mstrRingerSound);
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("Pref_RingerSound", mstrRingerSound).commit();
        ringtonepref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newvalue)
            {
                SharedPreferences pref;
                pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mstrRingerSound    = (String)newvalue;
                ShowRingerSoundSummary(mstrRingerSound);
                pref.edit().putString("Pref_Alarm_ringersound_"
                                        + Integer.toString(mAlarmNo), mstrRingerSound).commit();
                SendSettingChangeEvent("Pref_Alarm_ringersound_", mAlarmNo);
                return true;
            }
        });
    }

    /**
     * Builds the ringtone picker in code, offering all ringtone types plus the default and silent
     * choices.
     */
    private void CreateDynamicRingtonePreference(Context context)
    {
        RingtoneDialogPreference ringtonepref;

        ringtonepref = new RingtoneDialogPreference(context);
        ringtonepref.setKey("Pref_RingerSound");
        ringtonepref.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));
        ringtonepref.setRingtoneType(RingtoneManager.TYPE_ALL);
        ringtonepref.setShowDefault(true);
        ringtonepref.setPersistent(true);
        ringtonepref.setShowSilent(true);

        PreferenceCategory prefcategory;
        prefcategory = (PreferenceCategory)findPreference("Pref_Sound_Category_AlarmSound");
        if (prefcategory != null){
            prefcategory.addPreference(ringtonepref);
        }
    }

    /**
     * Shows the wait spinner, then launches the sound select activity with the selection code and
     * the current sound. The answer returns to LauncherSoundSelectActivity, and the spinner is
     * closed by the EVENT_FINISH_WAITSPINNER broadcast.
     */
    private void StartSoundSelectActivity(Context context, int soundselectioncode, int selectedsoundcode)
    {
        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),
                                                                mWaitProgressDialog);

        Intent intent = new Intent(context, Activity_SoundSelect.class);
        intent.putExtra("PARAM_SOUNDSELECTION_CODE", soundselectioncode);
        intent.putExtra("PARAM_SELECTEDSOUND_CODE", selectedsoundcode);
        LauncherSoundSelectActivity.launch(intent);
    }

    /**
     * Clears the list and adds one value string per true flag, from "0" for Monday to "8", in
     * fixed order, for example Tuesday and Sunday give ["1","6"].
     */
    private void MakeDayOfTheWeekPrefValues(ArrayList<String> setentries, boolean mon, boolean tue, boolean wed, boolean thu,
            boolean fri, boolean sat, boolean sun, boolean holiday, boolean exholiday)
    {
        setentries.clear();
        if (mon == true){
            setentries.add(Integer.toString(0));
        }
        if (tue == true){
            setentries.add(Integer.toString(1));
        }
        if (wed == true){
            setentries.add(Integer.toString(2));
        }
        if (thu == true){
            setentries.add(Integer.toString(3));
        }
        if (fri == true){
            setentries.add(Integer.toString(4));
        }
        if (sat == true){
            setentries.add(Integer.toString(5));
        }
        if (sun == true){
            setentries.add(Integer.toString(6));
        }
        if (holiday == true){
            setentries.add(Integer.toString(7));
        }
        if (exholiday == true){
            setentries.add(Integer.toString(8));
        }
        return;
    }

    /**
     * Reloads every field from SharedPreferences and pushes the values into summaries, checkboxes,
     * the name editor and the three multi-selects, then rebuilds the dynamic sound preferences.
     * Listeners attached by CreatePreferenceProc stay in place, since the same preference objects
     * are reused. The method assumes the static preferences exist, so it is meant to run only
     * after CreatePreferenceProc.
     */
    void ClearAlarmSettings()
    {
        // Loading first matters: every call below reads the fields this fills.
        LoadGlobalPreferenceValue(mContext);
        ShowAlarmSoundSummary(mAlarmSound);
        ShowTimeSummary(mHour, mMinute);
        ShowDayOfTheWeekSummary(mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
        ShowDayOfTheWeekNumberSummary(mbDayOfWeekNo);
        ShowDateOfMonthSummary(mbDateOfMonth);
        ShowFadeinSpeedSummary(mFadeinSpeed);
        ShowVolumeSummary(mVolume);
        ShowLedColorSummary(mLedColor);
        ShowSnoozeTimeSummary(mSnoozeTime);

        CheckBoxPreference  fadeinpref;
        fadeinpref = (CheckBoxPreference)findPreference("Pref_Fadein");
        fadeinpref.setChecked(mbFadein);

        CheckBoxPreference  vibratepref;
        vibratepref = (CheckBoxPreference)findPreference("Pref_Vibrate");
        vibratepref.setChecked(mbVibrate);

        CheckBoxPreference  lightpref;
        lightpref = (CheckBoxPreference)findPreference("Pref_Light");
        lightpref.setChecked(mbLedLight);

        CheckBoxPreference snoozepref;
        snoozepref = (CheckBoxPreference)findPreference("Pref_Snooze");
        snoozepref.setChecked(mbSnooze);

        CheckBoxPreference sliderbarcheck;
        sliderbarcheck = (CheckBoxPreference)findPreference("Pref_UseSliderbarToStop");
        sliderbarcheck.setChecked(mbUseSliderbar);

        CheckBoxPreference snoozebyshakepref;
        snoozebyshakepref = (CheckBoxPreference)findPreference("Pref_SnoozeByShake");
        snoozebyshakepref.setChecked(mbSnoozeByShake);

        SeekBarDialogPreference snoozeByShakeShakeLevelPref;
        snoozeByShakeShakeLevelPref = (SeekBarDialogPreference)findPreference("Pref_SnoozeByShake_ShakeLevel");
        snoozeByShakeShakeLevelPref.setSummary(Integer.toString(mSnoozeShakeLevel));

        CheckBoxPreference setalarmname;
        setalarmname = (CheckBoxPreference)findPreference("Pref_Set_AlarmName");
        setalarmname.setChecked(mbEnableAlarmName);

        EditTextPreference edittextpref;
        edittextpref = (EditTextPreference)findPreference("Pref_Set_EditAlarmName");
        ShowAlarmNameSummary(mstrAlarmName);
        edittextpref.setDefaultValue(mstrAlarmName);
        edittextpref.setText(mstrAlarmName);

        MultiSelectListPreference pref;
        pref = (MultiSelectListPreference)findPreference("Pref_DayOfTheWeek2");

        ArrayList<String>   setentries     = new ArrayList<String>();
        MakeDayOfTheWeekPrefValues(setentries, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
        Set<String> entries = new HashSet<>();
        entries.addAll(setentries);
        if (pref != null) {
            pref.setValues(entries);
        }

        MultiSelectListPreference   pref2;
        pref2 = (MultiSelectListPreference)findPreference("Pref_dayOfTheWeekNo2");

        ArrayList<String>   setentries2     = new ArrayList<String>();
        VoiceTimeSignalLib.MakeDayOfTheWeekNoPrefValues(setentries2, mbDayOfWeekNo);
        Set<String> entries2 = new HashSet<>();
        entries2.addAll(setentries2);
        if (pref2 != null) {
            pref2.setValues(entries2);
        }

        MultiSelectListPreference   pref3;
        pref3 = (MultiSelectListPreference)findPreference("Pref_dateOfMonth2");

        ArrayList<String>   setentries3     = new ArrayList<String>();
        VoiceTimeSignalLib.MakeDateOfMonthPrefValues(setentries3, mbDateOfMonth);
        Set<String> entries3 = new HashSet<>();
        entries3.addAll(setentries3);
        if (pref3 != null) {
            pref3.setValues(entries3);
        }

        // Rebuilt last because the reloaded sound code may call for a different set of dynamic
        // preferences.
        ChangeAllPreferenceDisplay(mContext);
    }


    /**
     * Reads every per-alarm value with its default, clamps the numeric ranges and repairs invalid
     * holiday combinations. A repair writes the corrected flag back, so stored data and fields
     * agree.
     */
    private void LoadGlobalPreferenceValue(Context context)
    {
        SharedPreferences   pref;
        pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String  strnum, strprefname;
        strnum = Integer.toString(mAlarmNo);

        strprefname = "Pref_Alarm_hour_" + strnum;
        mHour = pref.getInt(strprefname, 0);
        strprefname = "Pref_Alarm_minute_" + strnum;
        mMinute = pref.getInt(strprefname, 0);
        strprefname = "Pref_Alarm_mon_" + strnum;
        mbMon = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_tue_" + strnum;
        mbTue = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_wed_" + strnum;
        mbWed = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_thu_" + strnum;
        mbThu = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_fri_" + strnum;
        mbFri = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_sat_" + strnum;
        mbSat = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_sun_" + strnum;
        mbSun = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_holiday_" + strnum;
        mbHoliday = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_exholiday_" + strnum;
        mbExHoliday = pref.getBoolean(strprefname, false);

        // Same rules as the day listener. Holiday together with "8" drops "8", and "8" without any
        // weekday drops it too. For example, stored holiday=true and exholiday=true loads and
        // saves exholiday as false.
        if ((mbHoliday == true) && (mbExHoliday == true)){
            mbExHoliday = false;
            strprefname = "Pref_Alarm_exholiday_" + strnum;
            pref.edit().putBoolean(strprefname, false).commit();
        }else if ((mbExHoliday == true)
                && (mbMon != true) && (mbTue != true)
                && (mbWed != true) && (mbThu != true)
                && (mbFri != true) && (mbSat != true)
                && (mbSun != true)){
            mbExHoliday = false;
            strprefname = "Pref_Alarm_exholiday_" + strnum;
            pref.edit().putBoolean(strprefname, false).commit();
        }

        // Missing keys read as false, so an alarm with nothing stored has no week-number or date
        // selections.
        for (int i = 0; i < 35; i++){
            strprefname = "Pref_Alarm_dayofweekno_" + Integer.toString(i) + "_" + strnum;
            mbDayOfWeekNo[i] = pref.getBoolean(strprefname, false);
        }
        for (int i = 0; i < 31; i++){
            strprefname = "Pref_Alarm_dateofmonth_" + Integer.toString(i) + "_" + strnum;
            mbDateOfMonth[i] = pref.getBoolean(strprefname, false);
        }

        strprefname = "Pref_Alarm_sound_" + strnum;
        // A missing key gives -1, the no-sound code.
        mAlarmSound = pref.getInt(strprefname, -1);
        strprefname = "Pref_Alarm_ringersound_" + strnum;
        mstrRingerSound = pref.getString(strprefname, "");

        strprefname = "Pref_Alarm_fadein_" + strnum;
        mbFadein = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_fadeinspeed_" + strnum;
        mFadeinSpeed = pref.getInt(strprefname, 3);
        // Out-of-range stored speeds are clamped, for example 9 becomes 5 and 0 becomes 1.
        if (mFadeinSpeed < 1){
            mFadeinSpeed = 1;
        }else if (mFadeinSpeed > 5){
            mFadeinSpeed = 5;
        }

        strprefname = "Pref_Alarm_volume_" + strnum;
        // Kept as stored here; CreatePreferenceProc turns values at or above the stream maximum
        // into -1.
        mVolume = pref.getInt(strprefname, -1);
        strprefname = "Pref_Alarm_vibrate_" + strnum;
        mbVibrate = pref.getBoolean(strprefname, false);

        strprefname = "Pref_Alarm_ledlight_" + strnum;
        mbLedLight = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_ledcolor_" + strnum;
        // A missing key gives colour code 2.
        mLedColor = pref.getInt(strprefname, 2);

        strprefname = "Pref_Alarm_snooze_" + strnum;
        mbSnooze = pref.getBoolean(strprefname, true);
        strprefname = "Pref_Alarm_snoozetime_" + strnum;
        mSnoozeTime = pref.getInt(strprefname, 10);
        if (mSnoozeTime < 1){
            mSnoozeTime = 1;
        }else if (mSnoozeTime > 30){
            mSnoozeTime = 30;
        }

        strprefname = "Pref_Alarm_snoozebyshake_" + strnum;
        mbSnoozeByShake = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_snoozeshakelevel_" + strnum;
        mSnoozeShakeLevel = pref.getInt(strprefname, 11);
        if (mSnoozeShakeLevel < 1){
            mSnoozeShakeLevel = 1;
        }else if (mSnoozeShakeLevel > 20){
            mSnoozeShakeLevel = 20;
        }

        strprefname = "Pref_Alarm_usesliderbartostop_" + strnum;
        mbUseSliderbar = pref.getBoolean(strprefname, true);

        strprefname = "Pref_Alarm_combination_" + strnum;
        mbAlarmCombination = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_combisound_" + strnum;
        mAlarmCombiSound = pref.getInt(strprefname, 1000);
        strprefname = "Pref_Alarm_intervalcode_" + strnum;
        mAlarmIntervalCode = pref.getInt(strprefname, 2);
        if (mAlarmIntervalCode < 0){
            mAlarmIntervalCode = 0;
        }else if (mAlarmIntervalCode > 4){
            mAlarmIntervalCode = 4;
        }
        // Global setting shared by all alarms, read without the alarm-number suffix.
        mAlarmStreamType  = pref.getInt("Pref_AlarmStreamType", 0);

        strprefname = "Pref_Alarm_enable_alarmname_" + strnum;
        mbEnableAlarmName   = pref.getBoolean(strprefname, false);
        strprefname = "Pref_Alarm_alarmname_" + strnum;
        // With no stored name, the library supplies a default name for this alarm number.
        mstrAlarmName = pref.getString(strprefname,
                                       VoiceTimeSignalLib.GetDefaultAlarmName(context, mAlarmNo));
    }

    /**
     * Shows the sound name for a code. -1 gets the fixed no-sound text. Otherwise the entry array
     * is picked by the global Pref_VoiceEngine (1 selects the TTS entries) and indexed in parallel
     * with the value array. An unmatched code leaves the summary empty.
     */
    private void ShowAlarmSoundSummary(int alarmsound)
    {
        String  summary;
        PreferenceScreen pref;
        pref = (PreferenceScreen)findPreference("Pref_Sound");
        if (alarmsound == -1){
            summary = getResources().getString(R.string.txt_Alarm_No_Sound);
            pref.setSummary(summary);
            return;
        }
        SharedPreferences prefs;
        String[]    entries, values;
        prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        int voiceengine;
        voiceengine = prefs.getInt("Pref_VoiceEngine", 0);
        if (voiceengine == 1){
            entries = getResources().getStringArray(R.array.pref_list_AlarmSound_TTS_Entries);
        }else{
            entries = getResources().getStringArray(R.array.pref_list_AlarmSound_Entries);
        }
        // The value array is shared by both entry arrays, so both must have entries in the same
        // order as the values.
        values  = getResources().getStringArray(R.array.pref_list_AlarmSound_Values);

        int i, value;
        for (i = 0, summary = ""; i < values.length; i++){
            value   = Integer.parseInt(values[i]);
            if (value == alarmsound){
                summary = entries[i];
                pref.setDefaultValue(values[i]);
                break;
            }
        }
        pref.setSummary(summary);
    }

    /**
     * Shows the combination sound name; it returns early when the combi-sound screen is absent,
     * which ChangeAllPreferenceDisplay decides from the main sound code.
     */
    private void ShowAlarmCombiSoundSummary(int alarmcombisound)
    {
        PreferenceScreen pref;

        pref = (PreferenceScreen)findPreference("Pref_Alarm_CombiSound");
        if (pref == null){
            return;
        }

        String  summary;
        String[] entries, values;
        // Uses its own parallel entry and value arrays; an unmatched code leaves the summary
        // empty.
        entries = getResources().getStringArray(R.array.pref_list_AlarmSound_AlterEntries);
        values  = getResources().getStringArray(R.array.pref_list_AlarmSound_AlterValues);

        int i, value;
        for (i = 0, summary = ""; i < values.length; i++){
            value   = Integer.parseInt(values[i]);
            if (value == alarmcombisound){
                summary = entries[i];
                pref.setDefaultValue(values[i]);
                break;
            }
        }
        pref.setSummary(summary);
    }

    /**
     * Summary for the ringtone picker: the "not set" text for an empty string, the library's title
     * otherwise, and the "unavailable" text when no title can be resolved.
     */
    private void ShowRingerSoundSummary(String ringersound)
    {
        RingtoneDialogPreference pref;

        pref = (RingtoneDialogPreference)findPreference("Pref_RingerSound");
        if (pref == null){
            return;
        }

        String  title;
        if (ringersound.equals("") == true){
            title   = getString(R.string.txt_Alarm_RingerSound_NotSet);
        }else{
            title   = VoiceTimeSignalLib.getRingtoneTitle(mContext, ringersound);
            if (title.equalsIgnoreCase("") == true){
                title   = getString(R.string.txt_Alarm_RingerSound_Unavailable);
            }
        }
        pref.setSummary(title);
    }

    /**
     * Shows the interval entry matching the code from the parallel arrays, and does nothing while
     * the interval seek bar is absent.
     */
    private void ShowAlarmIntervalSummary(int alarminterval)
    {
        SeekBarDialogPreference pref;

        pref = (SeekBarDialogPreference)findPreference("Pref_Alarm_SoundInterval");
        if (pref == null){
            return;
        }

        String      summary;
        String[]    entries, values;
        entries = getResources().getStringArray(R.array.pref_List_AlarmInterval_Entries);
        values = getResources().getStringArray(R.array.pref_List_AlarmInterval_Values);
        int     i, value;
        for (i = 0, summary = ""; i < values.length; i++){
            value = Integer.parseInt(values[i]);
            if (value == alarminterval){
                summary = entries[i];
                pref.setDefaultValue(values[i]);
                break;
            }
        }
        pref.setSummary(summary);
    }

    /**
     * Finds the fade-in entry whose value equals the speed, for example value 3 shows the
     * third-speed entry; an unmatched speed leaves an empty summary.
     */
    private void ShowFadeinSpeedSummary(int fadeinspeed)
    {
        SeekBarDialogPreference pref;
        pref = (SeekBarDialogPreference)findPreference("Pref_FadeinSpeed");

        String  summary;
        String[]    entries, values;
        entries = getResources().getStringArray(R.array.pref_list_FadeInSpeed_Entries);
        values  = getResources().getStringArray(R.array.pref_list_FadeInSpeed_Values);

        int i, value;
        for (i = 0, summary = ""; i < values.length; i++){
            value = Integer.parseInt(values[i]);
            if (value == fadeinspeed){
                summary = entries[i];
                pref.setDefaultValue(values[i]);
                break;
            }
        }
        pref.setSummary(summary);
    }

    /**
     * Formats the time like the initial summary in CreatePreferenceProc, for example 23 and 0 give
     * "23:00".
     */
    private void ShowTimeSummary(int hour, int minute)
    {
        String  summary;

        Preference pref;
        pref = findPreference("Pref_Time");
        summary = String.format(Locale.US, "%02d:%02d", hour, minute);
        pref.setSummary(summary);
    }

    /**
     * Builds the repeat-day text through the library from the nine flags and sets it on the day
     * multi-select.
     */
    private void ShowDayOfTheWeekSummary(boolean mon, boolean tue, boolean wed,
                                            boolean thu, boolean fri, boolean sat,
                                            boolean sun, boolean holiday, boolean exholiday)
    {
        String  summary;
        summary = VoiceTimeSignalLib.getRepeatDayOfTheWeekString(mContext,
                                                                    mon, tue, wed,
                                                                    thu, fri, sat,
                                                                    sun, holiday, exholiday);
        MultiSelectListPreference   pref;
        pref = (MultiSelectListPreference)findPreference("Pref_DayOfTheWeek2");
        pref.setSummary(summary);
    }

    /**
     * Summary text for the 35 week-number flags, produced by the library.
     */
    private void ShowDayOfTheWeekNumberSummary(boolean[] day_of_week_no)
    {
        String  summary;
        summary = VoiceTimeSignalLib.getRepeatDayOfTheWeekNoString(mContext, day_of_week_no);
        MultiSelectListPreference   pref;
        pref = (MultiSelectListPreference)findPreference("Pref_dayOfTheWeekNo2");
        pref.setSummary(summary);
    }

    /**
     * Summary text for the 31 date flags, produced by the library.
     */
    private void ShowDateOfMonthSummary(boolean[] date_of_month)
    {
        String  summary;
        summary = VoiceTimeSignalLib.getRepeatDateOfMonthString(mContext, date_of_month);
        MultiSelectListPreference   pref;
        pref = (MultiSelectListPreference)findPreference("Pref_dateOfMonth2");
        pref.setSummary(summary);
    }

    /**
     * Looks up the colour's display name from the parallel entry and value arrays; an unmatched
     * code gives an empty summary.
     */
    private void ShowLedColorSummary(int ledcolor)
    {
        ListPreference  pref;
        pref = (ListPreference)findPreference("Pref_LightColor");

        String  summary;
        String[]    entries, values;
        entries = getResources().getStringArray(R.array.pref_list_color_entries);
        values = getResources().getStringArray(R.array.pref_list_color_values);
        int i, value;
        for (i = 0, summary = ""; i < values.length; i++){
            value = Integer.parseInt(values[i]);
            if (value ==  ledcolor){
                summary = entries[i];
                pref.setDefaultValue(values[i]);
                break;
            }
        }
        pref.setSummary(summary);
    }

    /**
     * The -1 check reads the field mVolume while the shown number comes from the parameter; every
     * caller passes mVolume, so both agree and -1 shows the "maximum" text.
     */
    private void ShowVolumeSummary(int volume)
    {
        SeekBarDialogPreference pref;
        pref = (SeekBarDialogPreference)findPreference("pref_Volume");

        String  summary;
        if (mVolume == -1){
            summary = getResources().getString(R.string.txt_Volume_Max);
        }else{
            summary = Integer.toString(volume);
        }
        pref.setSummary(summary);
    }

    /**
     * Number followed by the minute unit string, for example 10 gives "10" plus that unit.
     */
    private void ShowSnoozeTimeSummary(int snoozetime)
    {
        StepSeekBarDialogPreference pref;
        pref = (StepSeekBarDialogPreference)findPreference("Pref_SnoozingTime");

        String  summary;
        summary = Integer.toString(snoozetime) + getString(R.string.txt_Unit_Minute);
        pref.setSummary(summary);
    }

    /**
     * Goes through the handler, so the name summary updates on the main thread after the current
     * work finishes.
     */
    private void ShowAlarmNameSummary(String alarmname)
    {
        Preference pref;
        pref = findPreference("Pref_Set_EditAlarmName");
        PrefSummaryHandler(pref, alarmname);
    }

    /**
     * Chooses the time-picker theme by SDK level: Q and later, Lollipop to just below Q, and below
     * Lollipop.
     */
    private void RegisterTimePrefClickListener(Preference timepref)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            timepref.setOnPreferenceClickListener(onPreferenceClickListener_OverQ);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            timepref.setOnPreferenceClickListener(onPreferenceClickListener_OverL);
        }else{
            timepref.setOnPreferenceClickListener(onPreferenceClickListener_UnderL);
        }
    }

    /**
     * Broadcasts a change event limited to this app's package. The extras carry the key prefix of
     * the changed setting and the alarm number, which receivers combine into the full key.
     */
    private void SendSettingChangeEvent(String strprefname, int no)
    {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CHANGED");
        intent.putExtra("PARAM_ALARMSETTINGS_NAME", strprefname);
        intent.putExtra("PARAM_ALARM_NO", no);
        mContext.sendBroadcast(intent);
    }

    /**
     * Posts the summary change to the main looper instead of applying it at once; the preference
     * and text are captured as final for the Runnable.
     */
    private void PrefSummaryHandler(final Preference pref, final String summary)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pref.setSummary(summary);
            }
        });
    }

    /**
     * Broadcasts the spinner-finish event within this app's package; this fragment's own receiver
     * handles it by dismissing the wait spinner.
     */
    private void SendFinishWaitSpinnerIntent()
    {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }
}
