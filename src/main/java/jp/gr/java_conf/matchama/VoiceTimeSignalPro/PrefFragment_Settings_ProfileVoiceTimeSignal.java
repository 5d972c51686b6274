/*
 * Builds and keeps up the settings screen for one voice time-signal profile, storing every choice
 * in the "VoiceTimeSignal_Pref" shared preferences under a key that ends with the profile number
 * from the launching intent. onCreate loads the static preference XML and registers a broadcast
 * receiver; onCreateView then reads every stored value into fields, fills the static widgets and
 * runs the display routines, which remove and recreate the dynamic widgets of the hourly and
 * half-hour categories according to the selected sound codes. Each widget listener writes the new
 * value into its field and commits it at once, so a later rebuild shows the latest value. Sound
 * choices go to Activity_SoundSelect through an activity-result launcher whose callback stores the
 * returned code and rebuilds the affected category, while a wait spinner shown before that launch
 * is dismissed when the finish-spinner broadcast arrives.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

/**
 * Call order matters: onCreate must run before onCreateView, because CreatePreferenceProc looks up
 * keys from the XML hierarchy loaded in onCreate and uses mContext and mProfileNo set there. The
 * class holds no preference values of its own beyond the field copies below; the shared
 * preferences file is the lasting store.
 */
public class PrefFragment_Settings_ProfileVoiceTimeSignal extends PreferenceFragmentCompat {
    /**
     * Host activity, assigned in onCreate and used for every shared-preference read or write,
     * every broadcast and the receiver registration. It is null before onCreate, and
     * unregisterReceiver in onDestroy must use this same object that registerReceiver used.
     */
    private Context				mContext = null;
    /**
     * Bound to the main looper so PrefSummaryHandler can queue summary updates onto the UI thread,
     * where they run after the current callback returns.
     */
    private Handler             mHandler = null;

    /**
     * Profile index, clamped to 0..9 in onCreate and appended to every per-profile key. Because it
     * stays below 10, Integer.toHexString and Integer.toString give the same suffix, so the hex
     * form used for loading and the decimal form used by the listeners address the same keys
     * (profile 7 gives "7" either way).
     */
    private int					mProfileNo = -1;
    /**
     * Current profile name; loaded in CreatePreferenceProc with a library-made default, then
     * replaced by each edit and committed under "Pref_Profile_TimeSignal_ProfileName_" plus the
     * profile number.
     */
    private String				mProfileName = "";

    /**
     * Hourly sound code; the -1 here is replaced on load by the stored value, whose default is 0.
     * ChangeTimeSignalPreferenceDisplay picks which dynamic widgets to add by comparing this
     * against 0 and 1901, and the half-hour routine also reads it when no separate half-hour sound
     * is specified.
     */
    private int					mSelectedSoundCode = -1;

    /**
     * The hourly fields from here to mVoiceTimeSignalShowClock mirror stored profile values:
     * CreatePreferenceProc loads them, each listener updates its field before committing, and the
     * Create*Pref methods read them when a category is rebuilt, so a widget recreated after a
     * sound change shows the last chosen value rather than a freshly constructed default.
     */
    private int					mVoiceTimeSignalTail = 3;
    private boolean				mbSpeakChoudoVoice = true;
    private boolean				mbCombination = false;
    private int					mCombinationSoundCode = 1;
    private int					mTimeSignalSoundCount = 1;
    private String				mVoiceTimeSignalRingtone = "";
    private int					mVoiceTimeSignalRingtoneTime = 5;
    private boolean				mbVoiceTimeSignalPre3Sec = false;
    private boolean				mbVoiceTimeSignalLed = true;
    private int					mVoiceTimeSignalLedColor = 2;
    private boolean				mbVoiceTimeSignalScrTurnOn = false;
    private int					mVoiceTimeSignalShowClock = 1;

    /**
     * Half-hour counterparts of the hourly fields, used when a Create*Pref method runs with
     * iProcMode 1. mbTimeSignalSpeakHalfHour and mbTimeSignalSpecify30minSound decide in
     * ChangeTimeSignal30MinPreferenceDisplay whether the half-hour category gets any dynamic
     * widgets and whether they follow mSelectedSoundCode_30 or the hourly code.
     */
    private boolean				mbTimeSignalSpeakHalfHour = false;
    private boolean				mbTimeSignalSpecify30minSound = false;
    private int					mSelectedSoundCode_30 = -1;
    private boolean				mb30Pronunciation = false;
    private boolean				mbCombination_30 = false;
    private int					mCombinationSoundCode_30 = 1;
    private String				mVoiceTimeSignalRingtone_30 = "";
    private int					mVoiceTimeSignalRingtoneTime_30 = 5;
    private boolean				mbVoiceTimeSignalLed_30 = true;
    private int					mVoiceTimeSignalLedColor_30 = 6;
    private boolean				mbVoiceTimeSignalScrTurnOn_30 = false;
    private int					mVoiceTimeSignalShowClock_30 = 1;

    /**
     * Read from the global "Pref_VoiceEngine" key, not a per-profile key. A value of 1 switches
     * the tail list to the TTS-named entry array and, outside the Japan locale, keeps the choudo
     * and 30-minute pronunciation checkboxes enabled.
     */
    private int					mVoiceEngine = 0;
    /**
     * Monitor taken around the read of mVoiceEngine in
     * ChangeDependVoiceEngineAndLocaleControlEnabled.
     */
    private Object 				mParameterLockObject = new Object();

    /**
     * Wait spinner created in onCreate, shown by StartSoundSelectActivity before launching the
     * sound chooser and dismissed by SettingsEventReceiver; onPause checks it to decide whether to
     * wait.
     */
    private ProgressFragment	mWaitProgressDialog = null;

    /**
     * Receiver registered in onCreate for one action only; it dismisses the wait spinner whenever
     * the finish-spinner broadcast arrives, including the one this fragment sends from
     * onCreateView.
     */
    private BroadcastReceiver   SettingsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String	strAction = intent.getAction();

            // Only the finish-spinner action has any effect; any other intent that reaches this
            // receiver is ignored.
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)) {
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * Registered as a field initializer so it exists before the fragment reaches the created
     * state, which androidx requires for registerForActivityResult. The callback branches on the
     * selection code echoed back by the chooser: 1 is the hourly sound, 4 the half-hour sound, 6
     * and 7 the hourly and half-hour combination sounds; any other code changes nothing.
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled chooser or one that returns no data leaves the fields, summaries and
            // stored values untouched.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // A missing selection code falls back to 1, so such a result is treated as an
                    // hourly sound choice; a missing sound code gives -1, which leaves the summary
                    // empty unless the values array contains -1.
                    int iSoundSelectionCode = data.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
                    int iSoundCode = data.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);

                    SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    // Hourly sound: store the code in the field, find its display name by the
                    // index of the matching entry in the values array, show it as the summary,
                    // commit it and rebuild both categories.
                    if (iSoundSelectionCode == 1) {
                        String	strSoundName = "";

                        String[] arrSoundName = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
                        String[] arrSoundValue = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
                        mSelectedSoundCode = iSoundCode;
                        // Linear search over parallel arrays: if the values array holds "0","1901"
                        // and the code is 1901, index 1 matches and the name at index 1 of the
                        // entries array becomes the summary. Every value must parse as an integer,
                        // or parseInt throws NumberFormatException.
                        for(int ii = 0; ii < arrSoundValue.length; ii++){
                            if(Integer.parseInt(arrSoundValue[ii]) == mSelectedSoundCode){
                                strSoundName = arrSoundName[ii];
                                break;
                            }
                        }
                        PreferenceScreen psSoundScreen = (PreferenceScreen)findPreference("pref_VoiceTimeSignal_Sound");
                        psSoundScreen.setSummary(strSoundName);
                        pref.edit().putInt("Pref_Profile_TimeSignal_Sound_" + Integer.toString(mProfileNo), mSelectedSoundCode).commit();
                        // Both categories are rebuilt because the half-hour category follows the
                        // hourly sound code whenever no separate half-hour sound is specified, so
                        // changing the hourly sound can change half-hour widgets too.
                        ChangeTimeSignalPreferenceDisplay(mContext);
                        ChangeTimeSignal30MinPreferenceDisplay(mContext);
                    }
                    else if (iSoundSelectionCode == 4) {
                        String	strSoundName = "";

                        String[] arrSoundName = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
                        String[] arrSoundValue = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
                        mSelectedSoundCode_30 = iSoundCode;
                        for(int ii = 0; ii < arrSoundValue.length; ii++){
                            if(Integer.parseInt(arrSoundValue[ii]) == mSelectedSoundCode_30){
                                strSoundName = arrSoundName[ii];
                                break;
                            }
                        }
                        PreferenceScreen psSoundScreen = (PreferenceScreen)findPreference("pref_VoiceTimeSignal_30minSound");
                        psSoundScreen.setSummary(strSoundName);
                        pref.edit().putInt("Pref_Profile_TimeSignal_30minsound_" + Integer.toString(mProfileNo), mSelectedSoundCode_30).commit();
                        ChangeTimeSignal30MinPreferenceDisplay(mContext);
                    }
                    else if (iSoundSelectionCode == 6) {
                        String	strSoundName = "";

                        String[] arrSoundName = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
                        String[] arrSoundValue = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
                        mCombinationSoundCode = iSoundCode;
                        for(int ii = 0; ii < arrSoundValue.length; ii++){
                            if(Integer.parseInt(arrSoundValue[ii]) == mCombinationSoundCode){
                                strSoundName = arrSoundName[ii];
                                break;
                            }
                        }
                        PreferenceScreen psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound");
                        // The combination screen exists only while the hourly sound code is 0, so
                        // the summary update is skipped when it has been removed, but the code is
                        // still committed.
                        if (psCombiSoundScreen != null) {
                            psCombiSoundScreen.setSummary(strSoundName);
                        }
                        pref.edit().putInt("Pref_Profile_TimeSignal_CombinationSound_" + Integer.toString(mProfileNo), mCombinationSoundCode).commit();
                    }
                    else if (iSoundSelectionCode == 7) {
                        String	strSoundName = "";

                        String[] arrSoundName = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
                        String[] arrSoundValue = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
                        mCombinationSoundCode_30 = iSoundCode;
                        for(int ii = 0; ii < arrSoundValue.length; ii++){
                            if(Integer.parseInt(arrSoundValue[ii]) == mCombinationSoundCode_30){
                                strSoundName = arrSoundName[ii];
                                break;
                            }
                        }
                        PreferenceScreen psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound30");
                        if (psCombiSoundScreen != null) {
                            psCombiSoundScreen.setSummary(strSoundName);
                        }
                        pref.edit().putInt("Pref_Profile_TimeSignal_CombinationSound30_" + Integer.toString(mProfileNo), mCombinationSoundCode_30).commit();
                    }
                }
            }
        }
    });

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Keys routed to the custom dialog helpers: the two volume seekbars, the two step seekbars
        // for ringtone time and the two ringtone pickers.
        String[]	strKeyCandidate = {"pref_VoiceTimeSignal_SetVolume", "pref_VoiceTimeSignal_EarphoneSetVolume"};
        String[]	strHandlePrefKeyArray = {"Pref_Settings_TimeSignal_RingtoneTime", "Pref_Settings_TimeSignal_RingtoneTime30"};
        String[]	strRingtoneKeyArray = {"Pref_Settings_TimeSignal_Ringtone", "Pref_Settings_TimeSignal_Ringtone30"};

        String strKey = preference.getKey();

        // The helpers are tried in order, and the first one that returns true ends the method;
        // only a preference none of them accepts reaches the base implementation.
        if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, strKey, strKeyCandidate)) {
            return;
        }
        if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, strKey, strHandlePrefKeyArray)) {
            return;
        }
        if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, strKey, strRingtoneKeyArray)) {
            return;
        }

        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Left empty because the hierarchy is built in onCreate with addPreferencesFromResource, which
     * must happen before CreatePreferenceProc searches it by key.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the static part of the screen; the dynamic widgets are added later into the
        // categories this XML declares, and every findPreference in this class depends on keys
        // defined here.
        addPreferencesFromResource(R.xml.pref_profile_voicetimesignal);

        mContext = getActivity();
        mHandler = new Handler(Looper.getMainLooper());

        // A missing extra gives -1, which becomes profile 0; any value of 10 or more becomes 9,
        // keeping the key suffix within 0..9.
        mProfileNo = getActivity().getIntent().getIntExtra("PARAM_PROFILE_NO", -1);
        if (mProfileNo < 0) {
            mProfileNo = 0;
        }
        else if (mProfileNo >= 10) {
            mProfileNo = 9;
        }

        // Registered on mContext so it must be unregistered from the same object in onDestroy; it
        // stays active for the fragment's whole lifetime, not just while the view is shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.registerReceiver(SettingsEventReceiver, filter);

        // Created once per fragment instance and reused for every launch of the sound chooser.
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    @Override
    public void onDestroy(){
        // Pairs with the registration in onCreate; skipping it would leave the receiver registered
        // after the fragment is gone.
        mContext.unregisterReceiver(SettingsEventReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // If the spinner is still up when the fragment pauses (as when the chooser is being
        // launched), the library wait helper is called before continuing the pause.
        if (mWaitProgressDialog != null) {
            if (mWaitProgressDialog.isShowing()) {
                VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
            }
        }

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base view is created so every widget already carries its stored value
        // and summary when the list is first drawn; it runs again on each view recreation and
        // reloads everything from storage.
        CreatePreferenceProc(mContext);

        // Broadcasts the finish-spinner action, which SettingsEventReceiver receives and uses to
        // dismiss a spinner left showing when the view is rebuilt, for example on returning from
        // the chooser.
        SendFinishWaitSpinnerIntent();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void CreatePreferenceProc(Context	context) {
        SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Hex form of the profile number, identical to the decimal form for the clamped range
        // 0..9.
        String	strProfileNo = Integer.toHexString(mProfileNo);
        String	strDefaultProfileName = VoiceTimeSignalLib.GetDefaultVoiceTimeSignalProfileName(context, mProfileNo);

        // Reads every stored per-profile value into its field; the defaults here are what a
        // profile that was never saved shows, for example tail 3, LED colors 2 and 6 and ringtone
        // time 5.
        mProfileName = pref.getString("Pref_Profile_TimeSignal_ProfileName_" + strProfileNo, strDefaultProfileName);
        mSelectedSoundCode = pref.getInt("Pref_Profile_TimeSignal_Sound_" + strProfileNo, 0);
        mVoiceTimeSignalTail = pref.getInt("Pref_Profile_TimeSignal_Tail_" + strProfileNo, 3);
        mbSpeakChoudoVoice = pref.getBoolean("Pref_Profile_SpeakChoudoVoice_" + strProfileNo, true);
        mbCombination = pref.getBoolean("Pref_Profile_TimeSignal_Combination_" + strProfileNo, false);
        mCombinationSoundCode = pref.getInt("Pref_Profile_TimeSignal_CombinationSound_" + strProfileNo, 1);
        mTimeSignalSoundCount = pref.getInt("Pref_Profile_TimeSignal_SoundCount_" + strProfileNo, 1);
        mVoiceTimeSignalRingtone = pref.getString("Pref_Profile_TimeSignal_Ringtone_" + strProfileNo, "");
        mVoiceTimeSignalRingtoneTime = pref.getInt("Pref_Profile_TimeSignal_RingtoneTime_" + strProfileNo, 5);
        mbVoiceTimeSignalPre3Sec = pref.getBoolean("Pref_Profile_TimeSignal_Pre3Sec_" + strProfileNo, false);
        mbVoiceTimeSignalLed = pref.getBoolean("Pref_Profile_TimeSignal_Led_" + strProfileNo, true);
        mVoiceTimeSignalLedColor = pref.getInt("Pref_Profile_TimeSignal_LedColor_" + strProfileNo, 2);
        mbVoiceTimeSignalScrTurnOn = pref.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn_" + strProfileNo, false);
        mVoiceTimeSignalShowClock = pref.getInt("Pref_Profile_TimeSignal_ShowClock_" + strProfileNo, 1);

        mbTimeSignalSpeakHalfHour = pref.getBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + strProfileNo, false);
        mbTimeSignalSpecify30minSound = pref.getBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + strProfileNo, false);
        mSelectedSoundCode_30 = pref.getInt("Pref_Profile_TimeSignal_30minsound_" + strProfileNo, 1);
        mb30Pronunciation = pref.getBoolean("Pref_Profile_TimeSignal_30pronunciation_" + strProfileNo, false);
        mbCombination_30 = pref.getBoolean("Pref_Profile_TimeSignal_Combination30_" + strProfileNo, false);
        mCombinationSoundCode_30 = pref.getInt("Pref_Profile_TimeSignal_CombinationSound30_" + strProfileNo, 1);
        mVoiceTimeSignalRingtone_30 = pref.getString("Pref_Profile_TimeSignal_30minRingtone_" + strProfileNo, "");
        mVoiceTimeSignalRingtoneTime_30 = pref.getInt("Pref_Profile_TimeSignal_30minRingtoneTime_" + strProfileNo, 5);
        mbVoiceTimeSignalLed_30 = pref.getBoolean("Pref_Profile_TimeSignal_Led30_" + strProfileNo, true);
        mVoiceTimeSignalLedColor_30 = pref.getInt("Pref_Profile_TimeSignal_LedColor30_" + strProfileNo, 6);
        mbVoiceTimeSignalScrTurnOn_30 = pref.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn30_" + strProfileNo, false);
        mVoiceTimeSignalShowClock_30 = pref.getInt("Pref_Profile_TimeSignal_ShowClock30_" + strProfileNo, 1);

        // Volume, earphone volume, stop-on-screen and notification settings are kept only in
        // locals, because their widgets are static and never rebuilt, so nothing needs to read
        // them later.
        boolean bVolumeControl = pref.getBoolean("Pref_Profile_TimeSignal_VolumeControl_" + strProfileNo, false);
        // Floored at 1 so the stored-volume default and the cap below have a positive maximum even
        // when the library reports 0 or less.
        int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        if (iMaxVolume < 1) {
            iMaxVolume = 1;
        }
        // Caps a stored volume above the current stream maximum; with a maximum of 15, a stored 20
        // is shown as 15, while the stored value itself is left unchanged.
        int iVolumeValue = pref.getInt("Pref_Profile_TimeSignal_SetVolume_" + strProfileNo, iMaxVolume);
        if (iMaxVolume > 0) {
            if (iVolumeValue > iMaxVolume) {
                iVolumeValue = iMaxVolume;
            }
        }
        boolean bEarphoneVolumeControl = false;
        int iEarphoneVolumeValue = iMaxVolume;
        // Earphone volume settings are read only on Android M and later; on older versions the
        // locals keep false and the maximum volume, and the widgets are later disabled and
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bEarphoneVolumeControl = pref.getBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + strProfileNo, false);
            iEarphoneVolumeValue = pref.getInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + strProfileNo, iMaxVolume);
            if (iMaxVolume > 0) {
                if (iEarphoneVolumeValue > iMaxVolume) {
                    iEarphoneVolumeValue = iMaxVolume;
                }
            }
        }

        boolean bStopByScreenOnOff = pref.getBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + strProfileNo, false);
        boolean bShowNotification = pref.getBoolean("Pref_Profile_TimeSignal_ShowNotification_" + strProfileNo, false);

        mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);

        String	strSoundName = "";

        //プロファイル名
        EditTextPreference etpProfileName = (EditTextPreference)findPreference("pref_VoiceTimeSignal_ProfileName");
        // The summary is posted through the handler while the text and default are set directly,
        // so the summary appears after this method returns.
        ShowProfileNameSummary(mProfileName);
        etpProfileName.setDefaultValue(mProfileName);
        etpProfileName.setText(mProfileName);
        etpProfileName.setPersistent(true);

        // On edit, the field, summary and stored name are updated, then a profile-setting-changed
        // broadcast carries the key prefix and the profile number. In this class the name is the
        // only setting announced that way.
        etpProfileName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mProfileName = (String)newValue;
                ShowProfileNameSummary(mProfileName);
                pref.edit().putString("Pref_Profile_TimeSignal_ProfileName_" + Integer.toString(mProfileNo), mProfileName).commit();
                SendSettingChangeEvent("Pref_Profile_TimeSignal_ProfileName_", mProfileNo);
                return true;
            }
        });

        //音声時報　音声種類選択
        PreferenceScreen stlsSoundScreen = (PreferenceScreen)findPreference("pref_VoiceTimeSignal_Sound");
        // The hourly sound summary uses the same index lookup as the result callback; a stored
        // code with no matching value leaves the summary empty.
        String[] arrSoundName = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
        String[] arrSoundValue = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
        for(int ii = 0; ii < arrSoundValue.length; ii++){
            if(Integer.parseInt(arrSoundValue[ii]) == mSelectedSoundCode){
                strSoundName = arrSoundName[ii];
                break;
            }
        }
        stlsSoundScreen.setSummary(strSoundName);
        // Opens the chooser with selection code 1 and the current code so it can preselect it; the
        // result arrives in LauncherSoundSelectActivity.
        stlsSoundScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            /**
             * プリファレンス選択リスナー
             */
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StartSoundSelectActivity(mContext, 1, mSelectedSoundCode);
                return true;
            }
        });

        //時報を半時間毎に行う
        CheckBoxPreference cbpVoiceTimeSignalSpeakHalfHour = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_SpeakHalfHour");
        cbpVoiceTimeSignalSpeakHalfHour.setChecked(mbTimeSignalSpeakHalfHour);
        // Toggling half-hour signals only has to rebuild the half-hour category, since that
        // routine removes all its dynamic widgets when the flag is off and adds them back when it
        // is on.
        cbpVoiceTimeSignalSpeakHalfHour.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                mbTimeSignalSpeakHalfHour = newVal;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + Integer.toString(mProfileNo), mbTimeSignalSpeakHalfHour).commit();
                ChangeTimeSignal30MinPreferenceDisplay(mContext);
                return true;
            }
        });

        //半時間の時報で音声を特定する
        CheckBoxPreference cbpVoiceTimeSignalSpecify30minSound = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_Specify30minSound");
        cbpVoiceTimeSignalSpecify30minSound.setChecked(mbTimeSignalSpecify30minSound);
        // Switches the half-hour category between following mSelectedSoundCode_30 and following
        // the hourly code, so it rebuilds that category after storing the flag.
        cbpVoiceTimeSignalSpecify30minSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                mbTimeSignalSpecify30minSound = newVal;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + Integer.toString(mProfileNo), mbTimeSignalSpecify30minSound).commit();
                ChangeTimeSignal30MinPreferenceDisplay(mContext);
                return true;
            }
        });

        //30分時報　音声種類選択
        PreferenceScreen stlsSoundScreen_30 = (PreferenceScreen)findPreference("pref_VoiceTimeSignal_30minSound");
        // Half-hour sound summary built from the same arrays as the hourly sound; strSoundName is
        // reset first so a failed lookup does not inherit the hourly name.
        String[] arrSoundName_30 = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
        String[] arrSoundValue_30 = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
        strSoundName = "";
        for(int ii = 0; ii < arrSoundValue_30.length; ii++){
            if(Integer.parseInt(arrSoundValue_30[ii]) == mSelectedSoundCode_30){
                strSoundName = arrSoundName_30[ii];
                break;
            }
        }
        stlsSoundScreen_30.setSummary(strSoundName);
        stlsSoundScreen_30.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            /**
             * プリファレンス選択リスナー
             */
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StartSoundSelectActivity(mContext, 4, mSelectedSoundCode_30);
                return true;
            }
        });

        //ボリューム調整
        CheckBoxPreference cbpVoiceSignalVolumeControl = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_VolumeControl");
        cbpVoiceSignalVolumeControl.setChecked(bVolumeControl);
        // Stores only the flag; this screen does not enable or disable the volume seekbar from it.
        cbpVoiceSignalVolumeControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_VolumeControl_" + Integer.toString(mProfileNo), newVal).commit();
                return true;
            }
        });

        //Seekbar
        SeekBarDialogPreference sbpSetVolume = (SeekBarDialogPreference)findPreference("pref_VoiceTimeSignal_SetVolume");
        // Re-reads the stream maximum without the floor applied earlier, so a reported maximum of
        // 0 or less disables both seekbars instead of giving them a range of 1.
        iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        if (iMaxVolume <= 0) {
            sbpSetVolume.setEnabled(false);
        }
        else {
            sbpSetVolume.setMax(iMaxVolume);
        }
        sbpSetVolume.setSummary(Integer.toString(iVolumeValue));
        sbpSetVolume.setPersistent(true);
        // The seekbar starts at the capped stored volume, which also serves as its summary text
        // until the user changes it.
        sbpSetVolume.setDefault(iVolumeValue);

        // The summary shows the raw number picked, and the value is committed under the profile
        // key; the seekbar's own persistence is separate from this store.
        sbpSetVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue){
                int	iNewVolumeValue = (int)newValue;
                String strVolumeValue = Integer.toString(iNewVolumeValue);
                ((SeekBarDialogPreference)preference).setSummary(strVolumeValue);

                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt("Pref_Profile_TimeSignal_SetVolume_" + Integer.toString(mProfileNo), iNewVolumeValue).commit();

                return true;
            }
        });

        //イヤホン接続時にボリューム調整
        CheckBoxPreference cbpVoiceSignalEarphoneVolumeControl = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_EarphoneVolumeControl");
        cbpVoiceSignalEarphoneVolumeControl.setChecked(bEarphoneVolumeControl);
        cbpVoiceSignalEarphoneVolumeControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + Integer.toString(mProfileNo), newVal).commit();
                return true;
            }
        });

        //Seekbar
        SeekBarDialogPreference sbpEarphoneSetVolume = (SeekBarDialogPreference)findPreference("pref_VoiceTimeSignal_EarphoneSetVolume");
        // Uses the same unfloored maximum read above, so both seekbars are enabled or disabled
        // together.
        if (iMaxVolume <= 0) {
            sbpEarphoneSetVolume.setEnabled(false);
        }
        else {
            sbpEarphoneSetVolume.setMax(iMaxVolume);
        }
        sbpEarphoneSetVolume.setSummary(Integer.toString(iEarphoneVolumeValue));
        sbpEarphoneSetVolume.setPersistent(true);
        sbpEarphoneSetVolume.setDefault(iEarphoneVolumeValue);

        sbpEarphoneSetVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue){
                int	iNewVolumeValue = (int)newValue;
                String strVolumeValue = Integer.toString(iNewVolumeValue);
                ((SeekBarDialogPreference)preference).setSummary(strVolumeValue);

                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + Integer.toString(mProfileNo), iNewVolumeValue).commit();

                return true;
            }
        });
        // Below Android M the two earphone widgets are disabled and then removed from the volume
        // category, so they never appear; their listeners above are attached but unreachable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cbpVoiceSignalEarphoneVolumeControl.setEnabled(false);
            sbpEarphoneSetVolume.setEnabled(false);

            DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_Volume", "pref_VoiceTimeSignal_EarphoneVolumeControl");
            DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_Volume", "pref_VoiceTimeSignal_EarphoneSetVolume");
        }

        //画面ON/OFF時に停止
        CheckBoxPreference cbpVoiceStopByScreenOnOff = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_StopByScreenOnOff");
        cbpVoiceStopByScreenOnOff.setChecked(bStopByScreenOnOff);
        // Like the notification checkbox below, this only commits the flag under its profile key
        // and keeps no field, since nothing on this screen depends on it.
        cbpVoiceStopByScreenOnOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + Integer.toString(mProfileNo), newVal).commit();
                return true;
            }
        });

        //通知を表示
        CheckBoxPreference cbpVoiceShowNotification = (CheckBoxPreference)findPreference("pref_VoiceTimeSignal_ShowNotification");
        cbpVoiceShowNotification.setChecked(bShowNotification);
        cbpVoiceShowNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            /**
             * 設定変更リスナー
             */
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean newVal = (boolean)newValue;
                pref.edit().putBoolean("Pref_Profile_TimeSignal_ShowNotification_" + Integer.toString(mProfileNo), newVal).commit();
                return true;
            }
        });

        // Runs last so the dynamic widgets are added after all static widgets are filled, and so
        // mVoiceEngine, read above, is set before the tail list and the enablement checks use it.
        ChangeAllPreferenceDisplay(mContext);
    }

    /**
     * 設定変更通知
     * @param strSettingsName
     * @param iProfileNo
     */
    private void SendSettingChangeEvent(String strSettingsName, int iProfileNo) {
        // Restricted to this app's package by setPackage; receivers get the settings key prefix
        // and the profile number, not the new value, which they must read from storage themselves.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_PROFILESETTING_CHANGED");
        intent.putExtra("PARAM_PROFILESETTINGS_NAME", strSettingsName);
        intent.putExtra("PARAM_PROFILE_NO", iProfileNo);
        mContext.sendBroadcast(intent);
    }

    /**
     * 全設定項目の表示変更
     * @param context
     */
    private void ChangeAllPreferenceDisplay(Context context) {
        // Rebuilds both categories, then applies the locale and engine enablement to the
        // checkboxes just recreated.
        ChangeTimeSignalPreferenceDisplay(context);
        ChangeTimeSignal30MinPreferenceDisplay(context);
        ChangeDependVoiceEngineAndLocaleControlEnabled(context);
    }

    /**
     * プロファイル名状態表示
     * @param strProfileName
     */
    private void ShowProfileNameSummary(String strProfileName) {
        // Looks up the static name widget by key on each call so the posted update always targets
        // the current widget instance.
        Preference prefProfileName = findPreference("pref_VoiceTimeSignal_ProfileName");
        PrefSummaryHandler(prefProfileName, strProfileName);
    }

    /**
     * プリファレンスのStatus表示値を変更
     * @param prefChange
     * @param strStatus
     */
    private void PrefSummaryHandler(final Preference prefChange, final String strStatus) {
        // The Runnable captures the preference and text, which is why the parameters are final;
        // the update runs later on the main thread, not inside the caller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prefChange.setSummary(strStatus);
            }
        });
    }

    /**
     * 音声種類による音声時報項目の表示変更
     */
    private void ChangeTimeSignalPreferenceDisplay(Context	context) {
        //まずは既存が有ったら削除
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "pref_Settings_TimeSignal_Tail");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "pref_Settings_TimeSignal_Choudo");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "pref_Settings_TimeSignal_Combi");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "pref_Settings_TimeSignal_CmbSound");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "pref_Settings_TimeSignal_Count");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_Ringtone");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_RingtoneTime");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_Pre3Sec");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_LedLight");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_LedColor");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_ScrTurnOn");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_ShowClock");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal", "Pref_Settings_TimeSignal_Pre3Sec");
        // Sound code 0 adds tail, choudo, combination and combination-sound widgets; 1901 adds
        // ringtone, ringtone time and sound count; any other code adds only sound count. With code
        // 5, for example, the category gets count, pre-3-second, LED, LED color, screen and clock
        // widgets.
        if ( mSelectedSoundCode == 0) {
            CreateTimeSignalTailPref(mContext);
            CreateTimeSignalChoudoPref(mContext);
            CreateTimeSignalCombinationPref(mContext, 0);
            CreateTimeSignalCombiSoundPref(mContext, 0);
        }
        else if ( mSelectedSoundCode == 1901) {
            CreateTimeSignalRingtonePref(mContext, 0);
            CreateTimeSignalRingtoneTimePref(mContext, 0);
            CreateTimeSignalSoundCountPref(mContext);
        }
        else {
            CreateTimeSignalSoundCountPref(mContext);
        }

        // These five are added for every sound code after the branch-specific ones, so they always
        // come last in the category in this order.
        CreateTimeSignalPre3SecPref(mContext);

        CreateTimeSignalLedLightPref(mContext, 0);
        CreateTimeSignalLedColorPref(mContext, 0);

        CreateTimeSignalScrTurnOnPref(mContext, 0);
        CreateTimeSignalShowClockPref(mContext, 0);
    }

    /**
     * 30分時報設定項目の表示変更
     * @param context
     */
    private void ChangeTimeSignal30MinPreferenceDisplay(Context	context) {
        //まずは既存が有ったら削除
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "pref_Settings_TimeSignal_30Pronunc");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "pref_Settings_TimeSignal_Combi30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "pref_Settings_TimeSignal_CmbSound30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_Ringtone30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_RingtoneTime30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_LedLight30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_LedColor30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_ScrTurnOn30");
        DeletePrefFromCategory(context, "pref_Category_VoiceTimeSignal_30Sound", "Pref_Settings_TimeSignal_ShowClock30");
        // With half-hour signals off, the category is left with none of its dynamic widgets and
        // the stored half-hour values are kept for when the flag is turned on again.
        if (mbTimeSignalSpeakHalfHour == false) {
            return;
        }

        // With a separate half-hour sound, code 0 adds pronunciation and combination widgets, 1901
        // adds ringtone widgets and any other code adds neither; LED, color, screen and clock
        // follow in every case.
        if (mbTimeSignalSpecify30minSound == true) {
            if (mSelectedSoundCode_30 == 0) {
                CreateTimeSignal30PronunciationPref(mContext);
                CreateTimeSignalCombinationPref(mContext, 1);
                CreateTimeSignalCombiSoundPref(mContext, 1);
            }
            else if ( mSelectedSoundCode_30 == 1901) {
                CreateTimeSignalRingtonePref(mContext, 1);
                CreateTimeSignalRingtoneTimePref(mContext, 1);
            }
        }
        else {
            // Without a separate half-hour sound only the hourly code is checked: 0 adds the
            // pronunciation and combination widgets, while 1901 adds no ringtone widgets here,
            // because the ringtone branch exists only under the specify flag.
            if ( mSelectedSoundCode == 0) {
                CreateTimeSignal30PronunciationPref(mContext);
                CreateTimeSignalCombinationPref(mContext, 1);
                CreateTimeSignalCombiSoundPref(mContext, 1);
            }
        }

        CreateTimeSignalLedLightPref(mContext, 1);
        CreateTimeSignalLedColorPref(mContext, 1);

        CreateTimeSignalScrTurnOnPref(mContext, 1);
        CreateTimeSignalShowClockPref(mContext, 1);
    }

    /**
     * 音声エンジンとロケールにより、依存項目の制御
     * @param context
     */
    private void ChangeDependVoiceEngineAndLocaleControlEnabled(Context	context) {
        // Each lookup may return null because these widgets exist only in some rebuild states, and
        // the zero-pronunciation list is not added anywhere in this class, so every use is
        // null-guarded.
        CheckBoxPreference cbpChoudo = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_Choudo");
        CheckBoxPreference cbp30Pronunc = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_30Pronunc");
        ListPreference lpZeroPronunciation = (ListPreference)findPreference("pref_Settings_VoiceEngine_ZeroPronuncication");
        // In the Japan locale all three are enabled whatever the engine; elsewhere zero
        // pronunciation is always disabled and the two checkboxes are enabled only when the engine
        // value is 1.
        if (VoiceTimeSignalLib.isDefaultLocaleJapan() == true) {
            //依存Preferenceを有効化
            if (cbpChoudo != null) {
                cbpChoudo.setEnabled(true);
            }
            if (cbp30Pronunc != null) {
                cbp30Pronunc.setEnabled(true);
            }
            if (lpZeroPronunciation != null) {
                lpZeroPronunciation.setEnabled(true);
            }
        }
        else {
            if (lpZeroPronunciation != null) {
                lpZeroPronunciation.setEnabled(false);
            }

            int iVoiceEngine;
            // The engine value is copied under the lock and the decision uses the copy.
            synchronized (mParameterLockObject) {
                iVoiceEngine = mVoiceEngine;
            }
            if (iVoiceEngine == 1) {
                //依存Preferenceを有効化
                if (cbpChoudo != null) {
                    cbpChoudo.setEnabled(true);
                }
                if (cbp30Pronunc != null) {
                    cbp30Pronunc.setEnabled(true);
                }
            }
            else {
                //依存Preferenceを無効化
                if (cbpChoudo != null) {
                    cbpChoudo.setEnabled(false);
                }
                if (cbp30Pronunc != null) {
                    cbp30Pronunc.setEnabled(false);
                }
            }
        }
    }

    /**
     * プリファレンス削除
     * @param context
     * @param categoryKey
     * @param deletePrefKey
     * @return 削除した場合true
     */
    private boolean DeletePrefFromCategory(Context context, String categoryKey, String deletePrefKey) {
        // A missing category or a missing child makes this return false and change nothing, so the
        // display routines can remove keys that were never added.
        PreferenceCategory   pcVoiceTimeSignal = (PreferenceCategory)findPreference(categoryKey);
        if (pcVoiceTimeSignal != null) {
            Preference  prefDelete = pcVoiceTimeSignal.findPreference(deletePrefKey);
            if (prefDelete != null) {
                // Returns whatever removePreference reports; the callers in this class ignore the
                // result.
                return pcVoiceTimeSignal.removePreference(prefDelete);
            }
        }
        return false;
    }

    /**
     * Preference追加(尾部)
     * @param context
     */
    private void CreateTimeSignalTailPref(Context	context) {
        // The field is read before the widget exists, so the value shown is the one loaded or last
        // chosen, not a default from the new ListPreference.
        int	iVoiceTimeSignalTail = mVoiceTimeSignalTail;

        // 動的にListPreferenceを生成.
        CreateDynamicTimeSignalTailListPreference(context);

        // If the category is absent the widget was never added and the lookup returns null, so no
        // summary or listener is set.
        ListPreference  lpTail = (ListPreference)findPreference("pref_Settings_TimeSignal_Tail");
        if (lpTail == null) {
            return;
        }
        ShowTimeSignalTailSummary(iVoiceTimeSignalTail);

        // 設定変更リスナー
        lpTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // List values arrive as strings and are parsed, so every value in the tail values
                // array must be numeric; the field and summary are updated before the commit.
                String strNewValue = (String)newValue;
                int iNewValue = Integer.parseInt(strNewValue);
                mVoiceTimeSignalTail = iNewValue;
                String	strPrefKey = "Pref_Profile_TimeSignal_Tail_" + Integer.toString(mProfileNo);
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                ShowTimeSignalTailSummary(iNewValue);
                pref.edit().putInt(strPrefKey, iNewValue).commit();
                return true;
            }
        });
    }

    private void CreateDynamicTimeSignalTailListPreference(Context context) {
        // Default "3" matches the field default, and one values array serves both entry arrays, so
        // both must line up with it index for index.
        String	strDefaultValue = Integer.toString(3);

        //ListPreferenceを動的生成.
        ListPreference listPreference = new ListPreference(context);

        //設定値書き込み用キー.
        listPreference.setKey("pref_Settings_TimeSignal_Tail");

        //Preferenceのタイトル.
        listPreference.setTitle(getString(R.string.txt_List_VoiceTimeSignal_Tail));

        //ダイアログのタイトル(表示した場合 ※省略時はTitle)
        listPreference.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_Tail));

        final String[] strTimeSignalTailEntries;
        // Engine 1 selects the TTS-named entry labels; ShowTimeSignalTailSummary makes the same
        // choice, so labels and summary stay consistent for a given engine.
        if (mVoiceEngine == 1) {
            strTimeSignalTailEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        }
        else {
            strTimeSignalTailEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
        }
        final String[] strTimeSignalTailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

        listPreference.setEntries(strTimeSignalTailEntries);
        listPreference.setEntryValues(strTimeSignalTailValues);
        listPreference.setDefaultValue(strDefaultValue);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference("pref_Category_VoiceTimeSignal");

        // Without the hourly category the new list is simply discarded.
        if (categoryPref != null) {
            categoryPref.addPreference(listPreference);
        }
    }

    /**
     * 尾部ステータス表示
     * @param iTail
     */
    private void ShowTimeSignalTailSummary(int iTail) {
        // Selects the stored value in the list and shows its label; if the value matches no entry
        // the summary is cleared and the list's selection is left as it was.
        ListPreference  lpTail = (ListPreference)findPreference("pref_Settings_TimeSignal_Tail");
        if (lpTail == null) {
            return;
        }

        final String[] strTimeSignalTailEntries;
        if (mVoiceEngine == 1) {
            strTimeSignalTailEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        }
        else {
            strTimeSignalTailEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
        }
        final String[] strTimeSignalTailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

        String strEntriesValue = "";
        // Example: with values "1","2","3" and iTail 3, index 2 matches, so the third label
        // becomes the summary and setValueIndex(2) selects it.
        for(int ii = 0; ii < strTimeSignalTailValues.length; ii++){
            if(Integer.parseInt(strTimeSignalTailValues[ii]) == iTail){
                strEntriesValue = strTimeSignalTailEntries[ii];
                lpTail.setDefaultValue(strTimeSignalTailValues[ii]);
                lpTail.setValueIndex(ii);
                lpTail.setPersistent(true);
                break;
            }
        }
        lpTail.setSummary(strEntriesValue);
    }

    /**
     * Preference追加(ちょうど場合の音声)
     * @param context
     */
    private void CreateTimeSignalChoudoPref(Context	context) {
        // Same pattern as the tail widget: read the field, create the checkbox, look it up, set
        // its state and attach a listener.
        boolean	bSpeakChoudoVoice = mbSpeakChoudoVoice;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignalChoudoCheckBoxPreference(context);

        CheckBoxPreference  cbpSpeakChoudo = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_Choudo");
        if (cbpSpeakChoudo == null) {
            return;
        }
        cbpSpeakChoudo.setChecked(bSpeakChoudoVoice);
        // Called here because the checkbox has just been created enabled, and the locale and
        // engine rule may need to disable it.
        ChangeDependVoiceEngineAndLocaleControlEnabled(context);

        // 設定変更リスナー
        cbpSpeakChoudo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Updates the field used on the next rebuild and commits under the choudo key,
                // which has no "TimeSignal" in its name unlike most keys here.
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey = "Pref_Profile_SpeakChoudoVoice_" + Integer.toString(mProfileNo);
                mbSpeakChoudoVoice = bNewValue;
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    /**
     * ちょうどの音声機能
     */
    private void CreateDynamicTimeSignalChoudoCheckBoxPreference(Context context) {
        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey("pref_Settings_TimeSignal_Choudo");

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_SpeakChoudo));

        // The on and off summaries are resource IDs, so the checkbox swaps its summary text
        // automatically when toggled.
        checkboxPreference.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignalSpeakChoudo_On);
        checkboxPreference.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignalSpeakChoudo_Off);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference("pref_Category_VoiceTimeSignal");

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(組み合わせ音声)
     * @param context
     */
    private void CreateTimeSignalCombinationPref(Context context, int iProcMode) {
        // iProcMode 1 targets the half-hour widget, field and key; any other value is treated as
        // hourly.
        boolean	bCombination;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignalCombinationCheckBoxPreference(context, iProcMode);

        CheckBoxPreference  cbpCombination;
        // The checkbox is picked by key after creation, so the mode must match the mode passed to
        // the creator or the lookup finds nothing.
        if (iProcMode != 1) {
            bCombination = mbCombination;
            cbpCombination = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_Combi");
        }
        else {
            bCombination = mbCombination_30;
            cbpCombination = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_Combi30");
        }
        if (cbpCombination == null) {
            return;
        }
        cbpCombination.setChecked(bCombination);

        // 設定変更リスナー
        cbpCombination.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey;
                // The listener captures iProcMode, so one listener body serves both categories and
                // picks the field and key at change time.
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_Combination_" + Integer.toString(mProfileNo);
                    mbCombination = bNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_Combination30_" + Integer.toString(mProfileNo);
                    mbCombination_30 = bNewValue;
                }
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    /**
     * 組み合わせ音声機能
     */
    private void CreateDynamicTimeSignalCombinationCheckBoxPreference(Context context, int iProcMode) {
        String strKey;
        String strCategoryKey;

        // Only the key and category differ between modes; the title and summaries are shared.
        if (iProcMode != 1) {
            strKey = "pref_Settings_TimeSignal_Combi";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            strKey = "pref_Settings_TimeSignal_Combi30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey(strKey);

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_CheckCombination));

        checkboxPreference.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Combination_On);
        checkboxPreference.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Combination_Off);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(組み合わせ音声の音声種類)
     * @param context
     */
    private void CreateTimeSignalCombiSoundPref(Context context, int iProcMode) {
        // Creates the clickable screen that opens the chooser for a combination sound; its summary
        // is the name of the stored code.
        int	iCombiSoundCode;

        // 動的にPreferenceScreenを生成.
        CreateDynamicTimeSignalCombiSoundScreenPreference(context, iProcMode);

        PreferenceScreen    psCombiSoundScreen;
        if (iProcMode != 1) {
            iCombiSoundCode = mCombinationSoundCode;
            psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound");
        }
        else {
            iCombiSoundCode = mCombinationSoundCode_30;
            psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound30");
        }
        if (psCombiSoundScreen == null) {
            return;
        }
        // Shows the name of the stored combination code; an unmatched code leaves the summary
        // empty.
        ShowTimeSignalCombiSoundSummary(iCombiSoundCode, iProcMode);

        // 設定変更リスナー.音声選択画面へ.
        psCombiSoundScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            /**
             * プリファレンス選択リスナー
             */
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int iSoundSelectionCode;
                int iSoundCode;
                // Codes 6 and 7 tell the result callback which field, widget and key to update
                // when the chooser returns.
                if (iProcMode != 1) {
                    iSoundSelectionCode = 6;
                    iSoundCode = mCombinationSoundCode;
                }
                else {
                    iSoundSelectionCode = 7;
                    iSoundCode = mCombinationSoundCode_30;
                }
                StartSoundSelectActivity(mContext, iSoundSelectionCode, iSoundCode);

                return true;
            }
        });
    }

    /**
     * The screen is made through the preference manager rather than inflated, and it is greyed out
     * whenever its combination checkbox is unchecked.
     */
    private void CreateDynamicTimeSignalCombiSoundScreenPreference(Context context, int iProcMode) {
        String strKey;
        String strCategoryKey;
        String strKeyDependencyBase;

        if (iProcMode != 1) {
            strKey = "pref_Settings_TimeSignal_CmbSound";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
            strKeyDependencyBase = "pref_Settings_TimeSignal_Combi";
        }
        else {
            strKey = "pref_Settings_TimeSignal_CmbSound30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
            strKeyDependencyBase = "pref_Settings_TimeSignal_Combi30";
        }

        //PreferenceScreen動的生成.
        PreferenceScreen psCombiSound = getPreferenceManager().createPreferenceScreen(mContext);

        //設定値書き込み用キー.
        psCombiSound.setKey(strKey);

        //Preferenceのタイトル.
        psCombiSound.setTitle(getString(R.string.txt_List_VoiceTimeSignal_CombinationSound));

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        // The dependency is set only after the screen is in the category, and the display routines
        // create the combination checkbox before this screen, so the dependency key already names
        // a widget in the hierarchy.
        if (categoryPref != null) {
            categoryPref.addPreference(psCombiSound);
            psCombiSound.setDependency(strKeyDependencyBase);
        }
    }

    /**
     * 選択済み組み合わせ音声種類の音声名表示
     * @param iSoundCode
     */
    private void ShowTimeSignalCombiSoundSummary(int iSoundCode, int iProcMode) {
        // Both modes read the same combination-sound arrays; only the target widget differs.
        PreferenceScreen    psCombiSoundScreen;
        if (iProcMode != 1) {
            psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound");
        }
        else {
            psCombiSoundScreen = (PreferenceScreen)findPreference("pref_Settings_TimeSignal_CmbSound30");
        }
        if (psCombiSoundScreen == null) {
            return;
        }

        String	strSoundName = "";

        String[] arrSoundName = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
        String[] arrSoundValue = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
        for (int i = 0; i < arrSoundValue.length; i++) {
            if (Integer.parseInt(arrSoundValue[i]) == iSoundCode) {
                strSoundName = arrSoundName[i];
                // Records the matched value string as the screen's default value alongside
                // updating the summary.
                psCombiSoundScreen.setDefaultValue(arrSoundValue[i]);
                break;
            }
        }
        psCombiSoundScreen.setSummary(strSoundName);
    }

    /**
     * Preference追加(鳴動回数)
     * @param context
     */
    private void CreateTimeSignalSoundCountPref(Context	context) {
        // Sound-count widget, added for every hourly code except 0; it has no half-hour
        // counterpart.
        int	iSoundCount = mTimeSignalSoundCount;

        // 動的にListPreferenceを生成.
        CreateDynamicTimeSignalSoundCountListPreference(context);

        ListPreference  lpSoundCount = (ListPreference)findPreference("pref_Settings_TimeSignal_Count");
        if (lpSoundCount == null) {
            return;
        }
        ShowTimeSignalSoundCountSummary(iSoundCount);

        // 設定変更リスナー
        lpSoundCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Parsed from the list's string value; the summary is refreshed before the commit,
                // as in the other list listeners.
                String strNewValue = (String)newValue;
                int iNewValue = Integer.parseInt(strNewValue);
                mTimeSignalSoundCount = iNewValue;
                String	strPrefKey = "Pref_Profile_TimeSignal_SoundCount_" + Integer.toString(mProfileNo);
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                ShowTimeSignalSoundCountSummary(iNewValue);
                pref.edit().putInt(strPrefKey, iNewValue).commit();
                return true;
            }
        });
    }

    private void CreateDynamicTimeSignalSoundCountListPreference(Context context) {
        // Default "1" matches the field and storage default for the sound count.
        String	strDefaultValue = Integer.toString(1);

        //ListPreferenceを動的生成.
        ListPreference listPreference = new ListPreference(context);

        //設定値書き込み用キー.
        listPreference.setKey("pref_Settings_TimeSignal_Count");

        //Preferenceのタイトル.
        listPreference.setTitle(getString(R.string.txt_List_VoiceTimeSignal_SoundCount));

        //ダイアログのタイトル(表示した場合 ※省略時はTitle)
        listPreference.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_SoundCount));

        final String[] strTimeSignalSoundCountEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
        final String[] strTimeSignalSoundCountValues = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);

        listPreference.setEntries(strTimeSignalSoundCountEntries);
        listPreference.setEntryValues(strTimeSignalSoundCountValues);
        listPreference.setDefaultValue(strDefaultValue);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference("pref_Category_VoiceTimeSignal");

        if (categoryPref != null) {
            categoryPref.addPreference(listPreference);
        }
    }

    /**
     * 鳴動回数ステータス表示
     * @param iCount
     */
    private void ShowTimeSignalSoundCountSummary(int iCount) {
        // Same parallel-array lookup as the tail summary, against the sound-count arrays.
        ListPreference  lpSoundCount = (ListPreference)findPreference("pref_Settings_TimeSignal_Count");
        if (lpSoundCount == null) {
            return;
        }
        final String[] strTimeSignalSoundCountEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
        final String[] strTimeSignalSoundCountValues = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);

        String	strEntriesValue = "";
        for(int ii = 0; ii < strTimeSignalSoundCountValues.length; ii++){
            if(Integer.parseInt(strTimeSignalSoundCountValues[ii]) == iCount){
                strEntriesValue = strTimeSignalSoundCountEntries[ii];
                lpSoundCount.setDefaultValue(strTimeSignalSoundCountValues[ii]);
                lpSoundCount.setValueIndex(ii);
                lpSoundCount.setPersistent(true);
                break;
            }
        }
        lpSoundCount.setSummary(strEntriesValue);
    }

    /**
     * Preference追加(3秒前)
     * @param context
     */
    private void CreateTimeSignalPre3SecPref(Context	context) {
        // Pre-3-second checkbox, added for every hourly sound code and only to the hourly
        // category.
        boolean	bPre3Sec = mbVoiceTimeSignalPre3Sec;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignalPre3SecCheckBoxPreference(context);

        CheckBoxPreference  cbpPre3Sec = (CheckBoxPreference)findPreference("Pref_Settings_TimeSignal_Pre3Sec");
        if (cbpPre3Sec == null) {
            return;
        }
        cbpPre3Sec.setChecked(bPre3Sec);

        // 設定変更リスナー
        cbpPre3Sec.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey = "Pref_Profile_TimeSignal_Pre3Sec_" + Integer.toString(mProfileNo);
                mbVoiceTimeSignalPre3Sec = bNewValue;
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    /**
     * 3秒前
     */
    private void CreateDynamicTimeSignalPre3SecCheckBoxPreference(Context context) {
        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey("Pref_Settings_TimeSignal_Pre3Sec");

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_Pre3Sec));

        checkboxPreference.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Pre3Sec_On);
        checkboxPreference.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Pre3Sec_Off);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference("pref_Category_VoiceTimeSignal");

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(LED点灯)
     * @param context
     */
    private void CreateTimeSignalLedLightPref(Context context, int iProcMode) {
        // LED checkbox for either category; the mode picks its field, its key and, through the
        // creator, its title and summaries.
        boolean	bVoiceTimeSignalLed;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignalLedLightCheckBoxPreference(context, iProcMode);

        CheckBoxPreference  cbpVoiceTimeSignalLed;
        if (iProcMode != 1) {
            bVoiceTimeSignalLed = mbVoiceTimeSignalLed;
            cbpVoiceTimeSignalLed = (CheckBoxPreference)findPreference("Pref_Settings_TimeSignal_LedLight");
        }
        else {
            bVoiceTimeSignalLed = mbVoiceTimeSignalLed_30;
            cbpVoiceTimeSignalLed = (CheckBoxPreference)findPreference("Pref_Settings_TimeSignal_LedLight30");
        }
        if (cbpVoiceTimeSignalLed == null) {
            return;
        }
        cbpVoiceTimeSignalLed.setChecked(bVoiceTimeSignalLed);

        // 設定変更リスナー
        cbpVoiceTimeSignalLed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey;
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_Led_" + Integer.toString(mProfileNo);
                    mbVoiceTimeSignalLed = bNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_Led30_" + Integer.toString(mProfileNo);
                    mbVoiceTimeSignalLed_30 = bNewValue;
                }
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    /**
     * LED点灯
     * @param context
     * @param iProcMode
     */
    private void CreateDynamicTimeSignalLedLightCheckBoxPreference(Context context, int iProcMode) {
        String strKey;
        int iTitle;
        int iSummaryOn;
        int iSummaryOff;
        String strCategoryKey;

        // Unlike the combination checkbox, the LED checkbox has separate title and summary strings
        // per mode.
        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_LedLight";
            iTitle = R.string.txt_CheckBox_VoiceTimeSignal_LedLlight;
            iSummaryOn = R.string.txt_CheckBox_Summary_TimeSignal_LedLight_On;
            iSummaryOff = R.string.txt_CheckBox_Summary_TimeSignal_LedLight_Off;
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_LedLight30";
            iTitle = R.string.txt_CheckBox_VoiceTimeSignal_LedLlight30;
            iSummaryOn = R.string.txt_CheckBox_Summary_TimeSignal_LedLight30_On;
            iSummaryOff = R.string.txt_CheckBox_Summary_TimeSignal_LedLight30_Off;
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey(strKey);

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(iTitle));

        checkboxPreference.setSummaryOn(iSummaryOn);
        checkboxPreference.setSummaryOff(iSummaryOff);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(LED色)
     * @param context
     */
    private void CreateTimeSignalLedColorPref(Context context, int iProcMode) {
        // LED color list for either category; the stored code is shown through
        // ShowTimeSignalLedColorSummary.
        int	iLedColor;

        // 動的にListPreferenceを生成.
        CreateDynamicTimeSignalLedColorListPreference(context, iProcMode);

        ListPreference  lpLedColor;
        if (iProcMode != 1) {
            iLedColor = mVoiceTimeSignalLedColor;
            lpLedColor = (ListPreference)findPreference("Pref_Settings_TimeSignal_LedColor");
        }
        else {
            iLedColor = mVoiceTimeSignalLedColor_30;
            lpLedColor = (ListPreference)findPreference("Pref_Settings_TimeSignal_LedColor30");
       }
        if (lpLedColor == null) {
            return;
        }
        // An unmatched color code leaves the summary empty and the list's selection unchanged.
        ShowTimeSignalLedColorSummary(iLedColor, iProcMode);

        // 設定変更リスナー
        lpLedColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The parsed color code is stored under the mode's key; values outside the color
                // array cannot be chosen from the list.
                String strNewValue = (String)newValue;
                int iNewValue = Integer.parseInt(strNewValue);
                String	strPrefKey;
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_LedColor_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalLedColor = iNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_LedColor30_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalLedColor_30 = iNewValue;
                }
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                ShowTimeSignalLedColorSummary(iNewValue, iProcMode);
                pref.edit().putInt(strPrefKey, iNewValue).commit();
                return true;
            }
        });
    }

    private void CreateDynamicTimeSignalLedColorListPreference(Context context, int iProcMode) {
        int iTitle;
        int iDialogTitle;
        String strKey;
        String strCategoryKey;
        String strDependency;
        String	strDefaultValue;

        // Defaults 2 and 6 match the field and storage defaults for the hourly and half-hour
        // colors, and each color list depends on its mode's LED checkbox.
        if (iProcMode != 1) {
            iTitle = R.string.txt_List_VoiceTimeSignal_LedLightColor;
            iDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogLedLightColor;
            strDefaultValue = Integer.toString(2);
            strKey = "Pref_Settings_TimeSignal_LedColor";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
            strDependency = "Pref_Settings_TimeSignal_LedLight";
        }
        else {
            iTitle = R.string.txt_List_VoiceTimeSignal_LedLightColor30;
            iDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogLedLightColor30;
            strDefaultValue = Integer.toString(6);
            strKey = "Pref_Settings_TimeSignal_LedColor30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
            strDependency = "Pref_Settings_TimeSignal_LedLight30";
        }

        //ListPreferenceを動的生成.
        ListPreference listPreference = new ListPreference(context);

        //設定値書き込み用キー.
        listPreference.setKey(strKey);

        //Preferenceのタイトル.
        listPreference.setTitle(getString(iTitle));

        //ダイアログのタイトル(表示した場合 ※省略時はTitle)
        listPreference.setDialogTitle(getString(iDialogTitle));

        final String[] strTimeSignalLedColorEntries = getResources().getStringArray(R.array.pref_list_color_entries);
        final String[] strTimeSignalLedColorValues = getResources().getStringArray(R.array.pref_list_color_values);

        listPreference.setEntries(strTimeSignalLedColorEntries);
        listPreference.setEntryValues(strTimeSignalLedColorValues);
        listPreference.setDefaultValue(strDefaultValue);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(listPreference);
            // Set after adding the list, and the LED checkbox is created just before it in both
            // display routines, so the color list is greyed out while LED is off.
            listPreference.setDependency(strDependency);
        }
    }

    /**
     * LED色ステータス表示
     * @param iColor
     */
    private void ShowTimeSignalLedColorSummary(int iColor, int iProcMode) {
        // Both modes share the color arrays; only the widget key differs.
        ListPreference  lpLedColor;
        if (iProcMode != 1) {
            lpLedColor = (ListPreference)findPreference("Pref_Settings_TimeSignal_LedColor");
        }
        else {
            lpLedColor = (ListPreference)findPreference("Pref_Settings_TimeSignal_LedColor30");
        }
        if (lpLedColor == null) {
            return;
        }
        final String[] strTimeSignalLedColorEntries = getResources().getStringArray(R.array.pref_list_color_entries);
        final String[] strTimeSignalLedColorValues = getResources().getStringArray(R.array.pref_list_color_values);

        String	strEntriesValue = "";
        for(int ii = 0; ii < strTimeSignalLedColorValues.length; ii++){
            if(Integer.parseInt(strTimeSignalLedColorValues[ii]) == iColor){
                strEntriesValue = strTimeSignalLedColorEntries[ii];
                lpLedColor.setDefaultValue(strTimeSignalLedColorValues[ii]);
                lpLedColor.setValueIndex(ii);
                lpLedColor.setPersistent(true);
                break;
            }
        }
        lpLedColor.setSummary(strEntriesValue);
    }

    /**
     * Preference追加(画面点灯)
     * @param context
     */
    private void CreateTimeSignalScrTurnOnPref(Context context, int iProcMode) {
        // Screen turn-on checkbox for either category, following the same field, lookup and
        // listener pattern as the LED checkbox.
        boolean	bVoiceTimeSignalScrTurnOn;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(context, iProcMode);

        CheckBoxPreference  cbpVoiceTimeSignalScrTurnOn;
        if (iProcMode != 1) {
            bVoiceTimeSignalScrTurnOn = mbVoiceTimeSignalScrTurnOn;
            cbpVoiceTimeSignalScrTurnOn = (CheckBoxPreference)findPreference("Pref_Settings_TimeSignal_ScrTurnOn");
        }
        else {
            bVoiceTimeSignalScrTurnOn = mbVoiceTimeSignalScrTurnOn_30;
            cbpVoiceTimeSignalScrTurnOn = (CheckBoxPreference)findPreference("Pref_Settings_TimeSignal_ScrTurnOn30");
        }
        if (cbpVoiceTimeSignalScrTurnOn == null) {
            return;
        }
        cbpVoiceTimeSignalScrTurnOn.setChecked(bVoiceTimeSignalScrTurnOn);

        // 設定変更リスナー
        cbpVoiceTimeSignalScrTurnOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey;
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_ScrTurnOn_" + Integer.toString(mProfileNo);
                    mbVoiceTimeSignalScrTurnOn = bNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_ScrTurnOn30_" + Integer.toString(mProfileNo);
                    mbVoiceTimeSignalScrTurnOn_30 = bNewValue;
                }
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    /**
     * 画面点灯
     * @param context
     * @param iProcMode
     */
    private void CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(Context context, int iProcMode) {
        String strKey;
        int iTitle;
        int iSummaryOn;
        int iSummaryOff;
        String strCategoryKey;

        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_ScrTurnOn";
            iTitle = R.string.txt_CheckBox_VoiceTimeSignal_ScrTurnOn;
            iSummaryOn = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn_On;
            iSummaryOff = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn_Off;
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_ScrTurnOn30";
            iTitle = R.string.txt_CheckBox_VoiceTimeSignal_ScrTurnOn30;
            iSummaryOn = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn30_On;
            iSummaryOff = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn30_Off;
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey(strKey);

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(iTitle));

        checkboxPreference.setSummaryOn(iSummaryOn);
        checkboxPreference.setSummaryOff(iSummaryOff);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(30分の発音)
     * @param context
     */
    private void CreateTimeSignal30PronunciationPref(Context	context) {
        // Half-hour pronunciation checkbox, added only by the half-hour routine, in the branches
        // where the applicable sound code is 0.
        boolean	bVoiceTimeSignal30min = mb30Pronunciation;

        // 動的にCheckBoxPreferenceを生成.
        CreateDynamicTimeSignal30PronunciationCheckBoxPreference(context);

        CheckBoxPreference  cbpTimeSignal30min = (CheckBoxPreference)findPreference("pref_Settings_TimeSignal_30Pronunc");
        if (cbpTimeSignal30min == null) {
            return;
        }
        cbpTimeSignal30min.setChecked(bVoiceTimeSignal30min);
        // Re-applies the locale and engine rule because the checkbox was just created enabled.
        ChangeDependVoiceEngineAndLocaleControlEnabled(context);

        // 設定変更リスナー
        cbpTimeSignal30min.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bNewValue = (boolean)newValue;
                String	strPrefKey = "Pref_Profile_TimeSignal_30pronunciation_" + Integer.toString(mProfileNo);
                mb30Pronunciation = bNewValue;
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putBoolean(strPrefKey, bNewValue).commit();
                return true;
            }
        });
    }

    private void CreateDynamicTimeSignal30PronunciationCheckBoxPreference(Context context) {
        //CheckBoxPreferenceを動的生成.
        CheckBoxPreference checkboxPreference = new CheckBoxPreference(context);

        //設定値書き込み用キー.
        checkboxPreference.setKey("pref_Settings_TimeSignal_30Pronunc");

        //Preferenceのタイトル.
        checkboxPreference.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_30minPronunciation));

        checkboxPreference.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal30minPronunciation_On);
        checkboxPreference.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal30minPronunciation_Off);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference("pref_Category_VoiceTimeSignal_30Sound");

        if (categoryPref != null) {
            categoryPref.addPreference(checkboxPreference);
        }
    }

    /**
     * Preference追加(時報着信音)
     * @param context
     */
    private void CreateTimeSignalRingtonePref(Context context, int iProcMode) {
        // Ringtone picker for either category; an empty stored URI is shown as not set.
        String	strRingtoneUri;

        // 動的にRingtoneDialogPreferenceを生成.
        CreateDynamicTimeSignalRingtonePreference(context, iProcMode);

        RingtoneDialogPreference  rdpRingtone;
        if (iProcMode != 1) {
            strRingtoneUri = mVoiceTimeSignalRingtone;
            rdpRingtone = (RingtoneDialogPreference)findPreference("Pref_Settings_TimeSignal_Ringtone");
        }
        else {
            strRingtoneUri = mVoiceTimeSignalRingtone_30;
            rdpRingtone = (RingtoneDialogPreference)findPreference("Pref_Settings_TimeSignal_Ringtone30");
        }
        if (rdpRingtone == null) {
            return;
        }

        // Besides showing the summary, the stored URI is set on the widget and written under the
        // widget's own key in the default shared preferences, so that store holds the URI of the
        // profile now shown.
        ShowRingtoneSummary(strRingtoneUri, iProcMode);
        rdpRingtone.setRingtoneValue(strRingtoneUri);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(rdpRingtone.getKey(), strRingtoneUri).commit();

        // 設定変更リスナー
        rdpRingtone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new URI string goes into the mode's field and profile key; the summary is
                // refreshed from it first.
                String strNewValue = (String)newValue;
                String	strPrefKey;
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_Ringtone_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalRingtone = strNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_30minRingtone_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalRingtone_30 = strNewValue;
                }
                ShowRingtoneSummary(strNewValue, iProcMode);
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putString(strPrefKey, strNewValue).commit();
                return true;
            }
        });
    }

    /**
     * 着信音機能
     */
    private void CreateDynamicTimeSignalRingtonePreference(Context context, int iProcMode) {
        // Picker configured for all ringtone types with default and silent entries offered and
        // persistence on.
        String strKey;
        String strCategoryKey;

        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_Ringtone";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_Ringtone30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //RingtoneDialogPreference動的生成.
        RingtoneDialogPreference ringtoneDialogPreference = new RingtoneDialogPreference(context);

        //設定値書き込み用キー.
        ringtoneDialogPreference.setKey(strKey);

        //Preferenceのタイトル.
        ringtoneDialogPreference.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));

        //着信音の種類.
        ringtoneDialogPreference.setRingtoneType(RingtoneManager.TYPE_ALL);

        //デフォルト音を指定するか.
        ringtoneDialogPreference.setShowDefault(true);

        //値を保存する.
        ringtoneDialogPreference.setPersistent(true);

        //無音を指定するか.
        ringtoneDialogPreference.setShowSilent(true);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(ringtoneDialogPreference);
        }
    }

    /**
     * 時報着信音状態表示
     */
    private void ShowRingtoneSummary(String strRingtoneUri, int iProcMode) {
        // The key follows iProcMode; when no picker with that key exists the summary step is
        // skipped.
        String strKey;

        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_Ringtone";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_Ringtone30";
        }

        try {
            RingtoneDialogPreference ringtonePreference = (RingtoneDialogPreference)findPreference(strKey);
            if (ringtonePreference != null) {
                String	strRingtoneTitle;
                // An empty URI shows the not-set text without a title lookup.
                if (strRingtoneUri.equals("")) {
                    strRingtoneTitle = getString(R.string.txt_Alarm_RingerSound_NotSet);
                }
                else {
                    strRingtoneTitle = VoiceTimeSignalLib.getRingtoneTitle(mContext, strRingtoneUri);
                    // An empty title from the lookup shows the unavailable text.
                    if (strRingtoneTitle.equalsIgnoreCase("")) {
                        //音が無いという音ではなくファイルの実体が無い場合
                        strRingtoneTitle = getString(R.string.txt_Alarm_RingerSound_Unavailable);
                    }
                }
                ringtonePreference.setSummary(strRingtoneTitle);
            }
        }
        catch ( Exception   e ) {
            // Any exception raised here is caught and ignored, leaving the summary as it was.
            ;
        }
    }

    /**
     * Preference追加(時計表示)
     * @param context
     */
    private void CreateTimeSignalShowClockPref(Context context, int iProcMode) {
        // Clock display list for either category, with separate entry arrays per mode.
        int	iShowClock;

        // 動的にListPreferenceを生成.
        CreateDynamicTimeSignalShowClockListPreference(context, iProcMode);

        ListPreference  lpShowClock;
        if (iProcMode != 1) {
            iShowClock = mVoiceTimeSignalShowClock;
            lpShowClock = (ListPreference)findPreference("Pref_Settings_TimeSignal_ShowClock");
        }
        else {
            iShowClock = mVoiceTimeSignalShowClock_30;
            lpShowClock = (ListPreference)findPreference("Pref_Settings_TimeSignal_ShowClock30");
        }
        if (lpShowClock == null) {
            return;
        }
        ShowTimeSignalShowClockSummary(iShowClock, iProcMode);

        // 設定変更リスナー
        lpShowClock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String strNewValue = (String)newValue;
                int iNewValue = Integer.parseInt(strNewValue);
                String	strPrefKey;
                if (iProcMode != 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_ShowClock_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalShowClock = iNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_ShowClock30_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalShowClock_30 = iNewValue;
                }
                SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                ShowTimeSignalShowClockSummary(iNewValue, iProcMode);
                pref.edit().putInt(strPrefKey, iNewValue).commit();
                return true;
            }
        });
    }

    /**
     * 時計表示
     * @param context
     * @param iProcMode
     */
    private void CreateDynamicTimeSignalShowClockListPreference(Context context, int iProcMode) {
        // Both modes default to "1", matching the stored defaults of both clock fields.
        int iTitle;
        int iDialogTitle;
        String[]	strEntriesCandidate;
        String[]	strEntriesValueCandidate;
        String strKey;
        String strCategoryKey;
        String	strDefaultValue;

        if (iProcMode != 1) {
            iTitle = R.string.txt_List_VoiceTimeSignal_ShowClock;
            iDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogShowClock;
            strDefaultValue = Integer.toString(1);
            strEntriesCandidate = getResources().getStringArray(R.array.pref_list_timesignal_showclock_entries);
            strEntriesValueCandidate = getResources().getStringArray(R.array.pref_list_timesignal_showclock_values);
            strKey = "Pref_Settings_TimeSignal_ShowClock";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            iTitle = R.string.txt_List_VoiceTimeSignal_ShowClock30;
            iDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogShowClock30;
            strDefaultValue = Integer.toString(1);
            strEntriesCandidate = getResources().getStringArray(R.array.pref_list_timesignal30_showclock_entries);
            strEntriesValueCandidate = getResources().getStringArray(R.array.pref_list_timesignal30_showclock_values);
            strKey = "Pref_Settings_TimeSignal_ShowClock30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //ListPreferenceを動的生成.
        ListPreference listPreference = new ListPreference(context);

        //設定値書き込み用キー.
        listPreference.setKey(strKey);

        //Preferenceのタイトル.
        listPreference.setTitle(getString(iTitle));

        //ダイアログのタイトル(表示した場合 ※省略時はTitle)
        listPreference.setDialogTitle(getString(iDialogTitle));

        listPreference.setEntries(strEntriesCandidate);
        listPreference.setEntryValues(strEntriesValueCandidate);
        listPreference.setDefaultValue(strDefaultValue);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(listPreference);
        }
    }

    /**
     * 時計表示ステータス表示
     * @param iShowClock
     */
    private void ShowTimeSignalShowClockSummary(int iShowClock, int iProcMode) {
        // The arrays are chosen before the widget lookup, because the mode fixes both arrays and
        // key.
        String[] arrShowClockEntries;
        String[] arrShowClockValues;
        String strKey;
        ListPreference  lpShowClock;

        if (iProcMode != 1) {
            arrShowClockEntries = getResources().getStringArray(R.array.pref_list_timesignal_showclock_entries);
            arrShowClockValues = getResources().getStringArray(R.array.pref_list_timesignal_showclock_values);
            strKey = "Pref_Settings_TimeSignal_ShowClock";
        }
        else {
            arrShowClockEntries = getResources().getStringArray(R.array.pref_list_timesignal30_showclock_entries);
            arrShowClockValues = getResources().getStringArray(R.array.pref_list_timesignal30_showclock_values);
            strKey = "Pref_Settings_TimeSignal_ShowClock30";
        }

        lpShowClock = (ListPreference)findPreference(strKey);
        if (lpShowClock == null) {
            return;
        }
        String	strEntriesValue = "";
        for(int ii = 0; ii < arrShowClockValues.length; ii++){
            if(Integer.parseInt(arrShowClockValues[ii]) == iShowClock){
                strEntriesValue = arrShowClockEntries[ii];
                lpShowClock.setDefaultValue(arrShowClockValues[ii]);
                lpShowClock.setValueIndex(ii);
                lpShowClock.setPersistent(true);
                break;
            }
        }
        lpShowClock.setSummary(strEntriesValue);
    }

    /**
     * Preference追加(着信音時間)
     * @param context
     */
    private void CreateTimeSignalRingtoneTimePref(Context context, int iProcMode) {
        // Ringtone duration step seekbar for either category; it is added only in the branches
        // where the applicable sound code is 1901.
        int	iRingtoneTime;

        // 動的にStepSeekBarDialogPreferenceを生成.
        CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(context, iProcMode);

        StepSeekBarDialogPreference  sbpRingtoneTime;
        if (iProcMode != 1) {
            iRingtoneTime = mVoiceTimeSignalRingtoneTime;
            sbpRingtoneTime = (StepSeekBarDialogPreference)findPreference("Pref_Settings_TimeSignal_RingtoneTime");
        }
        else {
            iRingtoneTime = mVoiceTimeSignalRingtoneTime_30;
            sbpRingtoneTime = (StepSeekBarDialogPreference)findPreference("Pref_Settings_TimeSignal_RingtoneTime30");
        }
        if (sbpRingtoneTime == null) {
            return;
        }
        ShowRingtoneTimeSummary(iRingtoneTime, iProcMode);
        // Starts at the stored duration and enables minute-and-second display with localized unit
        // strings.
        sbpRingtoneTime.setPersistent(true);
        sbpRingtoneTime.setDefault(iRingtoneTime);
        sbpRingtoneTime.setMinSecShow(true);
        sbpRingtoneTime.setMinSecUnitText(getString(R.string.txt_Unit_Minute), getString(R.string.txt_Unit_Second));

        // 設定変更リスナー
        sbpRingtoneTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int iNewValue = (int)newValue;
                // Clamped to 1..59, the seekbar's min and max: 0 becomes 1 and 75 becomes 59, so
                // out-of-range input is never stored.
                if (iNewValue < 1) {
                    iNewValue = 1;
                }
                else if (iNewValue > 59) {
                    iNewValue = 59;
                }
                ShowRingtoneTimeSummary(iNewValue, iProcMode);
                String	strPrefKey;
                // Mode 1 selects the half-hour key, any other value the hourly key, matching the
                // != 1 tests used elsewhere.
                if (iProcMode == 1) {
                    strPrefKey = "Pref_Profile_TimeSignal_30minRingtoneTime_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalRingtoneTime_30 = iNewValue;
                }
                else {
                    strPrefKey = "Pref_Profile_TimeSignal_RingtoneTime_" + Integer.toString(mProfileNo);
                    mVoiceTimeSignalRingtoneTime = iNewValue;
                }
                SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt(strPrefKey, iNewValue).commit();

                return true;
            }
        });
    }

    private void CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(Context context, int iProcMode) {
        String strKey;
        String strCategoryKey;

        // The seekbar is built from the attribute set of a layout resource, so its constructor
        // reads its attributes from this parser.
        Resources r = context.getResources();
        XmlResourceParser parser = r.getLayout(R.layout.layout_preference_dialog_stepseekbar);
        AttributeSet as = Xml.asAttributeSet(parser);

        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_RingtoneTime";
            strCategoryKey = "pref_Category_VoiceTimeSignal";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_RingtoneTime30";
            strCategoryKey = "pref_Category_VoiceTimeSignal_30Sound";
        }

        //StepSeekBarPreferenceを動的生成.
        StepSeekBarDialogPreference stepSeekbarPreference = new StepSeekBarDialogPreference(context, as);
        // Closed only after the constructor has consumed the attribute set that reads from it.
        parser.close();

        //設定値書き込み用キー.
        stepSeekbarPreference.setKey(strKey);

        //Preferenceのタイトル.
        stepSeekbarPreference.setTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_RingtoneTime));

        //ダイアログのタイトル(表示した場合 ※省略時はTitle)
        stepSeekbarPreference.setDialogTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogTitle_RingtoneTime));

        //ダイアログのメッセージ.
        stepSeekbarPreference.setDialogMessage(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogMessage_RingtoneTime));

        // Range 1..59, the same bounds the listener clamps to.
        stepSeekbarPreference.setMin(1);

        stepSeekbarPreference.setMax(59);

        //PreferenceCategoryを検索し、addPreference()で追加する.
        PreferenceCategory categoryPref = (PreferenceCategory)findPreference(strCategoryKey);

        if (categoryPref != null) {
            categoryPref.addPreference(stepSeekbarPreference);
        }
    }

    /**
     * 時報着信音時間状態表示
     */
    private void ShowRingtoneTimeSummary(int iRingtoneTime, int iProcMode) {
        String strKey;
        if (iProcMode != 1) {
            strKey = "Pref_Settings_TimeSignal_RingtoneTime";
        }
        else {
            strKey = "Pref_Settings_TimeSignal_RingtoneTime30";
        }
        StepSeekBarDialogPreference ringtoneTimePreference = (StepSeekBarDialogPreference)findPreference(strKey);
        if (ringtoneTimePreference == null) {
            return;
        }
        // The summary wraps the number in localized text; with 5 it reads the pre-text, then "5",
        // then the post-text.
        ringtoneTimePreference.setSummary(getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Pre) + Integer.toString(iRingtoneTime) + getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Post));
    }

    /**
     * 音声選択画面へ
     * @param context
     */
    private void StartSoundSelectActivity(Context context, int iSoundSelectionCode, int iSoundCode) {
        // The spinner is shown before launching; it is dismissed by the finish-spinner broadcast,
        // which onCreateView sends when the view is rebuilt.
        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(), mWaitProgressDialog);

        // Carries the selection code, which the chooser returns unchanged so the callback knows
        // which setting to update, and the current code for preselection.
        Intent intent = new Intent(context, Activity_SoundSelect.class);
        intent.putExtra("PARAM_SOUNDSELECTION_CODE", iSoundSelectionCode);
        intent.putExtra("PARAM_SELECTEDSOUND_CODE", iSoundCode);
        LauncherSoundSelectActivity.launch(intent);
    }

    /**
     * 時報音のテスト
     * @param iSelectedSoundCode
     */
    private void SendStartTimeSignalSoundTest(int iSelectedSoundCode) {
        // Broadcasts a sound-test request within this package with the given sound code as the
        // test mode.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
        intent.putExtra("PARAM_SOUNDTEST_MODE", iSelectedSoundCode);
        mContext.sendBroadcast(intent);
    }

    /**
     * 待機スピナー終了通知
     */
    private void SendFinishWaitSpinnerIntent() {
        // Limited to this package by setPackage; the fragment's own receiver dismisses the spinner
        // on receipt.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }
}
