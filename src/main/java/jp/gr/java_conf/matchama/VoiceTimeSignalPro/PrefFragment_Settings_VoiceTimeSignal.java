/*
 * Shows and edits the voice time-signal settings screen, saving each change to the private
 * "VoiceTimeSignal_Pref" SharedPreferences file and broadcasting the changed key within the app
 * package. onCreateView calls CreatePreferenceProc, which loads the stored values into fields,
 * wires the items that come from the XML resource, and then builds the dynamic items of the hourly
 * and half-hour categories from the selected sound codes. The ChangeTimeSignal... methods remove
 * and recreate those dynamic items whenever a sound choice or a half-hour checkbox changes, so the
 * fields are the values each rebuild starts from. Sound choices are made in a separate selection
 * activity whose result comes back through LauncherSoundSelectActivity, and a wait spinner shown
 * before that launch is dismissed when the finish-spinner broadcast arrives.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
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
import android.os.Message;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.Calendar;

public class PrefFragment_Settings_VoiceTimeSignal extends PreferenceFragmentCompat {
	/**
	 * The hosting activity, assigned in onCreate. Every listener, broadcast and SharedPreferences
	 * lookup in this fragment goes through it, so none of them may run before onCreate.
	 */
	private Context mContext = null;
	/**
	 * The toast currently on screen, kept so the handler can cancel it before showing the next
	 * one. miSettingsToastLength is written by SettingsShowMessage and read only when the handler
	 * runs.
	 */
	private Toast mSettingsToast=null;
    private int miSettingsToastLength = 0;

    /**
     * Hourly sound code. CreatePreferenceProc replaces this -1 with the stored value, which
     * defaults to 0. ChangeTimeSignalPreferenceDisplay switches on it: 0 builds the tail, choudo
     * and combination items, 1901 builds the ringtone, ringtone-time and count items, and any
     * other code builds only the count item.
     */
    private int mSelectedSoundCode = -1;
    /**
     * Each of these fields mirrors one stored setting. CreatePreferenceProc overwrites each one,
     * and every listener that edits one of them sets the field before committing. A rebuilt item
     * is therefore initialised from the field, not from storage, and the field must stay in step
     * with the write.
     */
    private int mVoiceTimeSignalTail = 3;
    private boolean mbSpeakChoudoVoice = true;
    private boolean mbCombination = false;
    private int mCombinationSoundCode = 1;
    private int mTimeSignalSoundCount = 1;
    private String mVoiceTimeSignalRingtone = "";
    private int mVoiceTimeSignalRingtoneTime = 5;
    private boolean mbVoiceTimeSignalPre3Sec = false;
    private boolean mbVoiceTimeSignalLed = true;
    private int mVoiceTimeSignalLedColor = 2;
    private boolean mbVoiceTimeSignalScrTurnOn = false;
    private int mVoiceTimeSignalShowClock = 1;
    private boolean mbTimeSignalSpeakHalfHour = false;
    private boolean mbTimeSignalSpecify30minSound = false;
    /**
     * Half-hour sound code. It is read only when mbTimeSignalSpecify30minSound is true; otherwise
     * the half-hour section is built from the hourly code in mSelectedSoundCode.
     */
    private int mSelectedSoundCode_30 = -1;
    private boolean mb30Pronunciation = false;
    private boolean mbCombination_30 = false;
    private int mCombinationSoundCode_30 = 1;
    private String mVoiceTimeSignalRingtone_30 = "";
    private int mVoiceTimeSignalRingtoneTime_30 = 5;
    private boolean mbVoiceTimeSignalLed_30 = true;
    private int mVoiceTimeSignalLedColor_30 = 6;
    private boolean mbVoiceTimeSignalScrTurnOn_30 = false;
    private int mVoiceTimeSignalShowClock_30 = 1;
    
    /**
     * Voice engine code, read from storage once per CreatePreferenceProc. A value of 1 selects the
     * TTS entry list for the tail item, and outside the Japanese default locale it is the only
     * value that enables the choudo and half-hour pronunciation checkboxes.
     */
    private int mVoiceEngine = 0;

    /**
     * Monitor held by ChangeDependVoiceEngineAndLocaleControlEnabled while it reads mVoiceEngine.
     */
    private Object mParameterLockObject = new Object();

    /**
     * Spinner created once in onCreate. StartSoundSelectActivity shows it before launching the
     * selector, and the receiver below dismisses it.
     */
    private ProgressFragment mWaitProgressDialog = null;
    /**
     * Registered in onCreate and unregistered in onDestroy. It dismisses the spinner for any
     * finish-spinner broadcast in the package, including the one this fragment sends from
     * onCreateView.
     */
    private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){
            String strAction = intent.getAction();
            
            // Every other action that reaches this receiver is ignored.
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)) {
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * Registered as a field initialiser, because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. The callback does nothing unless the result is
     * RESULT_OK and carries data. It then dispatches on the returned mode, stores the chosen code
     * in the matching field and key, updates the summary and rebuilds only the sections that
     * depend on that code.
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent receiveIntent = result.getData();
                if (receiveIntent != null) {
                    // Selection modes: 1 = time signal sound, 4 = 30-minute sound, 6/7 = combination sound (hourly/30-minute)
                    int iFromMode = receiveIntent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
                    // If the extra is missing this is -1, and the label lookups below then match
                    // nothing, which leaves an empty summary.
                    int iSelectedSoundCode = receiveIntent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
                    String[] arStrSoundEntries;
                    String[] arStrSoundValues;
                    String strSoundSelectValue = "";
                    PreferenceScreen screenSoundSelectPreference;

                    // A local alias for mContext, used for the SharedPreferences lookup.
                    Context fcontext = mContext;
                    SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    // Mode 1 handles the hourly sound. The label is found by parsing each entry
                    // value as an integer and taking the entry at the first match; for example,
                    // values {"0","5","9"} with code 5 match at index 1 and give the second entry.
                    // If nothing matches, the summary stays "".
                    if (iFromMode == 1) {
                        arStrSoundEntries = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
                        arStrSoundValues = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
                        mSelectedSoundCode = iSelectedSoundCode;
                        for (int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++) {
                            if (Integer.parseInt(arStrSoundValues[iLoop]) == mSelectedSoundCode) {
                                strSoundSelectValue = arStrSoundEntries[iLoop];
                                break;
                            }
                        }
                        screenSoundSelectPreference = (PreferenceScreen) PrefFragment_Settings_VoiceTimeSignal.this.findPreference("pref_VoiceTimeSignal_Sound");
                        screenSoundSelectPreference.setSummary(strSoundSelectValue);
                        // commit() writes synchronously, so a receiver of the broadcast sent next
                        // reads the new code from the file.
                        pref.edit().putInt("Pref_TimeSignal_Sound", mSelectedSoundCode).commit();
                        SendSettingChangeEvent(mContext, "Pref_TimeSignal_Sound");

                        // Asks any running sound test to stop now that the sound has changed.
                        SendStopTimeSignalSoundTest();

                        // Both sections are rebuilt, because when no separate half-hour sound is
                        // specified the half-hour section is built from the hourly code.
                        ChangeTimeSignalPreferenceDisplay(mContext);
                        ChangeTimeSignal30MinPreferenceDisplay(mContext);
                    } else if (iFromMode == 4) {
                        arStrSoundEntries = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
                        arStrSoundValues = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
                        mSelectedSoundCode_30 = iSelectedSoundCode;
                        for (int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++) {
                            if (Integer.parseInt(arStrSoundValues[iLoop]) == mSelectedSoundCode_30) {
                                strSoundSelectValue = arStrSoundEntries[iLoop];
                                break;
                            }
                        }
                        screenSoundSelectPreference = (PreferenceScreen) PrefFragment_Settings_VoiceTimeSignal.this.findPreference("pref_VoiceTimeSignal_30minSound");
                        screenSoundSelectPreference.setSummary(strSoundSelectValue);
                        pref.edit().putInt("Pref_TimeSignal_30minsound", mSelectedSoundCode_30).commit();
                        SendSettingChangeEvent(mContext, "Pref_TimeSignal_30minsound");

                        SendStopTimeSignalSoundTest();

                        // Only the half-hour section is rebuilt, because the hourly items do not
                        // read mSelectedSoundCode_30.
                        ChangeTimeSignal30MinPreferenceDisplay(mContext);
                    } else if (iFromMode == 6) {
                        // Modes 6 and 7 use the combination-sound arrays, not the main sound
                        // arrays, for the label lookup.
                        arStrSoundEntries = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
                        arStrSoundValues = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
                        mCombinationSoundCode = iSelectedSoundCode;
                        for (int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++) {
                            if (Integer.parseInt(arStrSoundValues[iLoop]) == mCombinationSoundCode) {
                                strSoundSelectValue = arStrSoundEntries[iLoop];
                                break;
                            }
                        }
                        PreferenceScreen prefScreenCmbSound = (PreferenceScreen) PrefFragment_Settings_VoiceTimeSignal.this.findPreference("pref_Settings_TimeSignal_CmbSound");
                        // A null check is needed because this screen exists only while the hourly
                        // section was built for sound code 0; it may have been removed since the
                        // selector was opened.
                        if (prefScreenCmbSound != null) {
                            prefScreenCmbSound.setSummary(strSoundSelectValue);
                        }
                        pref.edit().putInt("Pref_TimeSignal_CombinationSound", mCombinationSoundCode).commit();
                        SendSettingChangeEvent(mContext, "Pref_TimeSignal_CombinationSound");

                        // No rebuild follows for the combination modes, since changing the
                        // combination sound alters only the summary of an item that already
                        // exists.
                        SendStopTimeSignalSoundTest();
                    } else if (iFromMode == 7) {
                        arStrSoundEntries = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
                        arStrSoundValues = PrefFragment_Settings_VoiceTimeSignal.this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
                        mCombinationSoundCode_30 = iSelectedSoundCode;
                        for (int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++) {
                            if (Integer.parseInt(arStrSoundValues[iLoop]) == mCombinationSoundCode_30) {
                                strSoundSelectValue = arStrSoundEntries[iLoop];
                                break;
                            }
                        }
                        PreferenceScreen prefScreenCmbSound = (PreferenceScreen) PrefFragment_Settings_VoiceTimeSignal.this.findPreference("pref_Settings_TimeSignal_CmbSound30");
                        if (prefScreenCmbSound != null) {
                            prefScreenCmbSound.setSummary(strSoundSelectValue);
                        }
                        pref.edit().putInt("Pref_TimeSignal_CombinationSound30", mCombinationSoundCode_30).commit();
                        SendSettingChangeEvent(mContext, "Pref_TimeSignal_CombinationSound30");

                        SendStopTimeSignalSoundTest();
                    }
                }
            }
        }
    });

    /**
     * Runs on the main looper, so toasts can be shown from whatever thread calls
     * SettingsShowMessage. The toast length is read from miSettingsToastLength when each message
     * is handled, not when it was posted.
     */
    private final Handler SettingsToastMsghandler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg != null) {
                        // While the screen is off the message is consumed without showing a toast,
                        // and returning true marks it as handled.
                        if(VoiceTimeSignalLib.IsScreenOn(mContext) == false){
                            return true;
                        }

                        // Cancelling the previous toast first means that only the latest message
                        // is on screen, instead of queued toasts showing one after another.
                        if (mSettingsToast != null) {
                            mSettingsToast.cancel();
                        }
                        Bundle data = msg.getData();
                        Object objmsg = data.get("errormsg");
                        String strmsg = objmsg.toString();
                        // Reads the "errormsg" entry that SettingsShowMessage puts into every
                        // message it sends.
                        mSettingsToast = Toast.makeText(mContext, strmsg, miSettingsToastLength);
                        
                        mSettingsToast.show();
                    }
                    return true;
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_voicetimesignal);

        // mContext is set after the XML items are loaded and before onCreateView, which builds
        // every dynamic item with it.
        mContext = getActivity();

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // The registration stays in place until onDestroy, so the spinner can be dismissed while
        // the fragment is paused or while the selector activity is in front.
        mContext.registerReceiver(SettingsEventReceiver,intentfilter);
        
        // Created once per fragment instance and reused for every sound-selection launch.
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    public void onDestroy(){
        // This call must stay paired with the registerReceiver in onCreate; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        mContext.unregisterReceiver(SettingsEventReceiver);
        
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // If the spinner is still showing at pause time,
        // VoiceTimeSignalLib.WaitForAWhileForWaitDialog is called before the superclass pause.
        if((mWaitProgressDialog != null) && (mWaitProgressDialog.isShowing() == true)){
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState){
        // The items are wired each time the view is created, before the superclass builds the
        // list, so every new view starts from the stored values.
        CreatePreferenceProc(mContext);

        // Sends the finish-spinner action that this fragment's own receiver handles, so a spinner
        // left showing from a sound-selection launch is dismissed once the view is built again.
        SendFinishWaitSpinnerIntent();

        return super.onCreateView(inflate,container,savedInstanceState);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // These lists hold the keys that each CustomDialogLib helper handles: the two volume seek
        // bars, the two ringtone-time step seek bars and the two ringtone items.
        String[] arstrSeekbarPreferenceZeroTrapInfo = {"pref_VoiceTimeSignal_SetVolume","pref_VoiceTimeSignal_EarphoneSetVolume"};
        String[] arstrStepSeekbarPreferenceZeroTrapInfo = {"Pref_Settings_TimeSignal_RingtoneTime","Pref_Settings_TimeSignal_RingtoneTime30"};
        String[] arstrRingtonePreferenceTrapInfo = {"Pref_Settings_TimeSignal_Ringtone","Pref_Settings_TimeSignal_Ringtone30"};

        String strPreferenceKey = preference.getKey();
        // Each helper returns true when it has shown its own dialog for this key, and that ends
        // the method. The first helper that accepts the key wins.
        if(CustomDialogLib.DisplaySeekBarDialogFragment(this,preference,strPreferenceKey,arstrSeekbarPreferenceZeroTrapInfo) == true){
            return;
        }
        if(CustomDialogLib.DisplayStepSeekBarDialogFragment(this,preference,strPreferenceKey,arstrStepSeekbarPreferenceZeroTrapInfo) == true){
            return;
        }
        if(CustomDialogLib.DisplayRingtoneDialogFragment(this,preference,strPreferenceKey,arstrRingtonePreferenceTrapInfo) == true){
            return;
        }

        // Keys that none of the helpers accept, such as the list items, use the standard AndroidX
        // dialog.
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Left empty because the XML is loaded with addPreferencesFromResource in onCreate. The method
     * is abstract in PreferenceFragmentCompat, so it must still be overridden.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Loads every stored value, then wires the items that come from the XML, and ends with
     * ChangeAllPreferenceDisplay to build the dynamic items. The results of the static
     * findPreference calls are used without null checks, so each key they name must exist in
     * R.xml.pref_voicetimesignal.
     */
    private void CreatePreferenceProc(Context fcontext){
        //設定値を読み込む
        SharedPreferences settings = fcontext.getSharedPreferences("VoiceTimeSignal_Pref",
                Context.MODE_PRIVATE);

        // The default of 0 means a fresh install builds the hourly tail, choudo and combination
        // items.
        mSelectedSoundCode = settings.getInt("Pref_TimeSignal_Sound",0);
        mVoiceTimeSignalTail = settings.getInt("Pref_TimeSignal_Tail",3);
        mbSpeakChoudoVoice = settings.getBoolean("Pref_SpeakChoudoVoice",true);
        mbCombination = settings.getBoolean("Pref_TimeSignal_Combination",false);
        mCombinationSoundCode = settings.getInt("Pref_TimeSignal_CombinationSound",1);
        mTimeSignalSoundCount = settings.getInt("Pref_TimeSignal_SoundCount",1);
        mVoiceTimeSignalRingtone = settings.getString("Pref_TimeSignal_Ringtone","");
        mVoiceTimeSignalRingtoneTime = settings.getInt("Pref_TimeSignal_RingtoneTime",5);
        mbVoiceTimeSignalPre3Sec = settings.getBoolean("Pref_TimeSignal_Pre3Sec",false);
        mbVoiceTimeSignalLed = settings.getBoolean("Pref_TimeSignal_Led",true);
        mVoiceTimeSignalLedColor = settings.getInt("Pref_TimeSignal_LedColor",2);
        mbVoiceTimeSignalScrTurnOn = settings.getBoolean("Pref_TimeSignal_ScrTurnOn",false);
        mVoiceTimeSignalShowClock = settings.getInt("Pref_TimeSignal_ShowClock",1);
        mbTimeSignalSpeakHalfHour = settings.getBoolean("Pref_TimeSignal_SpeakHalfHour",false);
        mbTimeSignalSpecify30minSound = settings.getBoolean("Pref_TimeSignal_Specify30minsound",false);
        // The half-hour sound defaults to 1, not 0 as the hourly sound does, so a fresh install
        // that turns on a separate half-hour sound falls into neither the 0 case nor the 1901
        // case.
        mSelectedSoundCode_30 = settings.getInt("Pref_TimeSignal_30minsound",1);
        mb30Pronunciation = settings.getBoolean("Pref_TimeSignal_30pronunciation",false);
        mbCombination_30 = settings.getBoolean("Pref_TimeSignal_Combination30",false);
        mCombinationSoundCode_30 = settings.getInt("Pref_TimeSignal_CombinationSound30",1);
        mVoiceTimeSignalRingtone_30 = settings.getString("Pref_TimeSignal_30minRingtone","");
        mVoiceTimeSignalRingtoneTime_30 = settings.getInt("Pref_TimeSignal_30minRingtoneTime",5);
        mbVoiceTimeSignalLed_30 = settings.getBoolean("Pref_TimeSignal_Led30",true);
        mVoiceTimeSignalLedColor_30 = settings.getInt("Pref_TimeSignal_LedColor30",6);
        mbVoiceTimeSignalScrTurnOn_30 = settings.getBoolean("Pref_TimeSignal_ScrTurnOn30",false);
        mVoiceTimeSignalShowClock_30 = settings.getInt("Pref_TimeSignal_ShowClock30",1);
        
        boolean bVolumeControl = settings.getBoolean("Pref_TimeSignal_VolumeControl",false);
        // The maximum is raised to at least 1, so the stored-volume default and the clamp below
        // have a positive bound. For example, a reported maximum of 0 becomes 1, and the volume
        // default becomes 1.
        int iStreamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
        if(iStreamMaxVolume < 1){
            iStreamMaxVolume = 1;
        }
        // A stored volume above the current maximum is lowered to it; for example, a stored 20
        // with a maximum of 15 gives 15.
        int iSetStreamVolume = settings.getInt("Pref_TimeSignal_SetVolume",iStreamMaxVolume);
        if((iStreamMaxVolume > 0) && (iSetStreamVolume > iStreamMaxVolume)){
            iSetStreamVolume = iStreamMaxVolume;
        }
        // On releases below Android M the earphone values stay at false and the maximum, and the
        // earphone items are removed further down.
        boolean bVolumeControlForEarphone = false;
        int iSetStreamVolumeForEarphone = iStreamMaxVolume;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bVolumeControlForEarphone = settings.getBoolean("Pref_TimeSignal_EarphoneVolumeControl", false);
            iSetStreamVolumeForEarphone = settings.getInt("Pref_TimeSignal_EarphoneSetVolume", iStreamMaxVolume);
            if((iStreamMaxVolume > 0) && (iSetStreamVolumeForEarphone > iStreamMaxVolume)){
                iSetStreamVolumeForEarphone = iStreamMaxVolume;
            }
        }

        boolean bStopByScreenOnOff = settings.getBoolean("Pref_TimeSignal_StopByScreenOnOff",false);
        boolean bShowNotification = settings.getBoolean("Pref_TimeSignal_ShowNotification",false);

        // The engine is read here only, so a change made elsewhere shows up the next time this
        // method runs.
        mVoiceEngine = settings.getInt("Pref_VoiceEngine",0);
        
        
        /*対象のScreenを特定 */
        PreferenceScreen screenRef;

        String strSoundSelectValue = "";
        String[] arStrSoundEntries;
        String[] arStrSoundValues;
    /*ボタンタイプの処理 */
        //Sound Select
        screenRef = (PreferenceScreen) this.findPreference("pref_VoiceTimeSignal_Sound");
        
        // Same label lookup as in the result callback: the entry whose parsed value equals the
        // stored code, or "" when none does.
        arStrSoundEntries = fcontext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
        arStrSoundValues = fcontext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
        for(int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++){
            if(Integer.parseInt(arStrSoundValues[iLoop]) == mSelectedSoundCode){
                strSoundSelectValue = arStrSoundEntries[iLoop];
                break;
            }
        }

        screenRef.setSummary(strSoundSelectValue);

        // The click opens the selector in mode 1, and the choice comes back through
        // LauncherSoundSelectActivity.
        screenRef.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
            
                // mSelectedSoundCode is read at click time, so a code returned from an earlier
                // selection is the one passed as PARAM_SELECTEDSOUND_CODE.
                StartSoundSelectActivity(mContext,1,mSelectedSoundCode);

                return true;
            }
        });
    
        CheckBoxPreference checkboxPreference = null;
        // Half-hour speaking switch. The whole half-hour section depends on this flag, so each
        // change rebuilds that section. Returning true lets the checkbox accept its new state.
        checkboxPreference = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_SpeakHalfHour");
        checkboxPreference.setChecked(mbTimeSignalSpeakHalfHour);
        checkboxPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbTimeSignalSpeakHalfHour = (boolean) ((Boolean) newValue).booleanValue();
            
                // The field is set before the commit, so the rebuild below reads the new value.
                pref.edit().putBoolean("Pref_TimeSignal_SpeakHalfHour",mbTimeSignalSpeakHalfHour).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_SpeakHalfHour");

                SendStopTimeSignalSoundTest();

                ChangeTimeSignal30MinPreferenceDisplay(mContext);
                return true;
            }
        });
        
        // Switches between building the half-hour section from its own sound code and building it
        // from the hourly code.
        checkboxPreference = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_Specify30minSound");
        checkboxPreference.setChecked(mbTimeSignalSpecify30minSound);
        checkboxPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbTimeSignalSpecify30minSound = (boolean) ((Boolean) newValue).booleanValue();
            
                pref.edit().putBoolean("Pref_TimeSignal_Specify30minsound",mbTimeSignalSpecify30minSound).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_Specify30minsound");

                SendStopTimeSignalSoundTest();

                // Rebuilds the half-hour section at once, so the items for the newly chosen source
                // code appear.
                ChangeTimeSignal30MinPreferenceDisplay(mContext);
                return true;
            }
        });

        screenRef = (PreferenceScreen) this.findPreference("pref_VoiceTimeSignal_30minSound");
        
        // Reset so that a half-hour code with no matching entry shows an empty summary instead of
        // the hourly label found above.
        strSoundSelectValue = "";
        arStrSoundEntries = fcontext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
        arStrSoundValues = fcontext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
        for(int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++){
            if(Integer.parseInt(arStrSoundValues[iLoop]) == mSelectedSoundCode_30){
                strSoundSelectValue = arStrSoundEntries[iLoop];
                break;
            }
        }

        screenRef.setSummary(strSoundSelectValue);

        // Opens the selector in mode 4 with the current half-hour code. The callback then stores
        // the choice under Pref_TimeSignal_30minsound.
        screenRef.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                StartSoundSelectActivity(mContext,4,mSelectedSoundCode_30);

                return true;
            }
        });

        // The volume-control flag has no field of its own; its listener only commits the value and
        // broadcasts the key.
        checkboxPreference = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_VolumeControl");
        checkboxPreference.setChecked(bVolumeControl);
        checkboxPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    boolean bVolumeControlNewValue = (boolean) ((Boolean) newValue).booleanValue();
                    pref.edit().putBoolean("Pref_TimeSignal_VolumeControl",bVolumeControlNewValue).commit();
            
                    SendSettingChangeEvent(fcontext, "Pref_TimeSignal_VolumeControl");

                return true;
                    }
                });

        // The unclamped maximum is read again here, so a reported maximum of 0 or less disables
        // the slider instead of giving it a one-step range.
        SeekBarDialogPreference seekbarpref = (SeekBarDialogPreference) this.findPreference("pref_VoiceTimeSignal_SetVolume");
        int iSeekBarMax = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
        int iSeekBarDefault = iSetStreamVolume;

        // When the item is disabled, setMax is skipped and the slider keeps whatever range it was
        // created with.
        if (iSeekBarMax <= 0) {
            seekbarpref.setEnabled(false);
        } else {
            seekbarpref.setMax(iSeekBarMax);
        }
        // The summary shows the clamped stored volume; with a reported maximum of 0 that is 1, on
        // a disabled item.
        seekbarpref.setSummary(Integer.toString(iSetStreamVolume));
        seekbarpref.setPersistent(true);
        seekbarpref.setDefault(iSeekBarDefault);

        seekbarpref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast needs SeekBarDialogPreference to report its value as an Integer; any
                // other type throws ClassCastException here.
                int iNewValue = (int)newValue;
                String strNewSummary = Integer.toString(iNewValue);

                SeekBarDialogPreference seekbarpref = (SeekBarDialogPreference)preference;
                seekbarpref.setSummary(strNewSummary);

                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt("Pref_TimeSignal_SetVolume",iNewValue).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_SetVolume");

                SendStopTimeSignalSoundTest();

                return true;
            }
        });    

        // Earphone volume items. They follow the same pattern as the main volume items but use
        // their own storage keys.
        CheckBoxPreference prefEarphoneVolumeControl = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_EarphoneVolumeControl");
        prefEarphoneVolumeControl.setChecked(bVolumeControlForEarphone);
        prefEarphoneVolumeControl.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    boolean bEarphoneVolumeControlNewValue = (boolean) ((Boolean) newValue).booleanValue();
                    pref.edit().putBoolean("Pref_TimeSignal_EarphoneVolumeControl",bEarphoneVolumeControlNewValue).commit();
            
                    SendSettingChangeEvent(fcontext, "Pref_TimeSignal_EarphoneVolumeControl");

                return true;
                    }
                });

        SeekBarDialogPreference prefEarphoneSeekbar = (SeekBarDialogPreference) this.findPreference("pref_VoiceTimeSignal_EarphoneSetVolume");
        // The earphone slider shares the STREAM_MUSIC maximum with the main slider, so both are
        // bounded the same way.
        int iEarphoneSeekBarMax = iSeekBarMax;
        int iEarphoneSeekBarDefault = iSetStreamVolumeForEarphone;

        if (iEarphoneSeekBarMax <= 0) {
            prefEarphoneSeekbar.setEnabled(false);
        } else {
            prefEarphoneSeekbar.setMax(iEarphoneSeekBarMax);
        }
        prefEarphoneSeekbar.setSummary(Integer.toString(iSetStreamVolumeForEarphone));
        prefEarphoneSeekbar.setPersistent(true);
        prefEarphoneSeekbar.setDefault(iEarphoneSeekBarDefault);

        prefEarphoneSeekbar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int iNewValue = (int)newValue;
                String strNewSummary = Integer.toString(iNewValue);

                SeekBarDialogPreference seekbarpref = (SeekBarDialogPreference)preference;
                seekbarpref.setSummary(strNewSummary);

                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt("Pref_TimeSignal_EarphoneSetVolume",iNewValue).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_EarphoneSetVolume");

                SendStopTimeSignalSoundTest();

                return true;
            }
        });    
        
        // Below Android M the earphone items are first disabled and then removed from the volume
        // category, so they are not shown at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            prefEarphoneVolumeControl.setEnabled(false);
            prefEarphoneSeekbar.setEnabled(false);
            
            DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_Volume","pref_VoiceTimeSignal_EarphoneVolumeControl");
            DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_Volume","pref_VoiceTimeSignal_EarphoneSetVolume");
        }


        // Stop-on-screen-on/off switch. It only stores and broadcasts the flag, and also asks any
        // running sound test to stop.
        CheckBoxPreference checkboxPref = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_StopByScreenOnOff");
        checkboxPref.setChecked(bStopByScreenOnOff);
        checkboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    boolean bScreenOnOffByTimeSigNewValue = (boolean) ((Boolean) newValue).booleanValue();
                    pref.edit().putBoolean("Pref_TimeSignal_StopByScreenOnOff",bScreenOnOffByTimeSigNewValue).commit();

                    SendSettingChangeEvent(fcontext, "Pref_TimeSignal_StopByScreenOnOff");

                SendStopTimeSignalSoundTest();

                return true;
                    }
                });

        // Notification switch. It only stores and broadcasts the flag.
        checkboxPref = (CheckBoxPreference) this.findPreference("pref_VoiceTimeSignal_ShowNotification");
        checkboxPref.setChecked(bShowNotification);
        checkboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    boolean bShowNotificationNewValue = (boolean) ((Boolean) newValue).booleanValue();
                    pref.edit().putBoolean("Pref_TimeSignal_ShowNotification",bShowNotificationNewValue).commit();
            
                    SendSettingChangeEvent(fcontext, "Pref_TimeSignal_ShowNotification");

                return true;
                    }
                });

        // Sound-test button. It broadcasts a start request whose PARAM_SOUNDTEST_MODE is chosen
        // from the half-hour flag and the current minute.
        screenRef = (PreferenceScreen) this.findPreference("Pref_VoiceTimeSignal_SoundTest");
        screenRef.setOnPreferenceClickListener(new OnPreferenceClickListener(){
            public boolean onPreferenceClick(Preference pref) {
                // The test mode is 3 unless half-hour speaking is on and the current minute is
                // from 0 to 29, which gives 16. For example, at 10:12 with half-hour speaking on
                // the mode is 16; at 10:45, or with half-hour speaking off, it is 3.
                int iTestSpeakSec = 3;
                int iNowMinute;
                
                if(mbTimeSignalSpeakHalfHour == true){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                
                    iNowMinute = calendar.get(Calendar.MINUTE);
                    
                    // Calendar.MINUTE is always in the range 0–59, so only the upper bound of 30
                    // decides which mode is used.
                    if((iNowMinute >= 0) && (iNowMinute < 30)){
                        iTestSpeakSec = 16;
                    }
                }

                SendStartTimeSignalSoundTest(iTestSpeakSec);
            
                return true;
            }
        });

        // Runs last, because building the half-hour section reads mbTimeSignalSpeakHalfHour and
        // mbTimeSignalSpecify30minSound, which are loaded above.
        ChangeAllPreferenceDisplay(mContext);
    }

    /**
     * The enablement pass runs after both sections are built, because it looks up the choudo and
     * half-hour pronunciation checkboxes that those builds create.
     */
    private void ChangeAllPreferenceDisplay(Context fcontext){
        ChangeTimeSignalPreferenceDisplay(fcontext);
        ChangeTimeSignal30MinPreferenceDisplay(fcontext);
    	ChangeDependVoiceEngineAndLocaleControlEnabled(fcontext);
    }

    /**
     * First removes every dynamic hourly item, so each rebuild starts with none of these keys in
     * the category and items do not pile up. It then re-adds the items for the current code. A
     * PreferenceGroup orders children as added by default, so the order of the Create calls below
     * is the display order.
     */
    private void ChangeTimeSignalPreferenceDisplay(Context fcontext){
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","pref_Settings_TimeSignal_Tail");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","pref_Settings_TimeSignal_Choudo");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","pref_Settings_TimeSignal_Combi");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","pref_Settings_TimeSignal_CmbSound");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","pref_Settings_TimeSignal_Count");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_Ringtone");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_RingtoneTime");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_Pre3Sec");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_LedLight");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_LedColor");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_ScrTurnOn");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_ShowClock");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal","Pref_Settings_TimeSignal_Pre3Sec");

        // The 0 case builds the tail, choudo, combination and combination-sound items. The 1901
        // case builds the ringtone, ringtone-time and count items. Every other code builds only
        // the count item.
        switch(mSelectedSoundCode){
            case 0:
                CreateTimeSignalTailPref(mContext);
                CreateTimeSignalChoudoPref(mContext);
                CreateTimeSignalCombinationPref(mContext,0);
                CreateTimeSignalCombiSoundPref(mContext,0);
                break;
                
            case 1901:
                CreateTimeSignalRingtonePref(mContext,0);
                CreateTimeSignalRingtoneTimePref(mContext,0);
                CreateTimeSignalSoundCountPref(mContext);
                break;
                
            default:
                CreateTimeSignalSoundCountPref(mContext);
                break;
        }

        // These five items are added for every hourly sound code, after the code-specific items.
        CreateTimeSignalPre3SecPref(mContext);
        CreateTimeSignalLedLightPref(mContext,0);
        CreateTimeSignalLedColorPref(mContext,0);
        CreateTimeSignalScrTurnOnPref(mContext,0);
        CreateTimeSignalShowClockPref(mContext,0);
    }

    /**
     * Removes every dynamic half-hour item, then rebuilds them only while half-hour speaking is
     * on. The code used is the separate half-hour code when one is specified, otherwise the hourly
     * code.
     */
    private void ChangeTimeSignal30MinPreferenceDisplay(Context fcontext){
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","pref_Settings_TimeSignal_30Pronunc");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","pref_Settings_TimeSignal_Combi30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","pref_Settings_TimeSignal_CmbSound30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_Ringtone30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_RingtoneTime30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_LedLight30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_LedColor30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_ScrTurnOn30");
        DeletePrefFromCategory(fcontext,"pref_Category_VoiceTimeSignal_30Sound","Pref_Settings_TimeSignal_ShowClock30");

        // With half-hour speaking off, the section keeps none of its dynamic items, including the
        // LED and clock items.
        if(mbTimeSignalSpeakHalfHour == false){
            return;
        }
        
        
        // With a separate half-hour sound, code 0 builds the pronunciation and combination items,
        // code 1901 builds the ringtone and ringtone-time items, and any other code adds nothing
        // before the common items.
        if(mbTimeSignalSpecify30minSound == true){
            switch(mSelectedSoundCode_30){
                case 0:
                    CreateTimeSignal30PronunciationPref(mContext);
                    CreateTimeSignalCombinationPref(mContext,1);
                CreateTimeSignalCombiSoundPref(mContext,1);
                    break;
                    
                case 1901:
                    CreateTimeSignalRingtonePref(mContext,1);
                    CreateTimeSignalRingtoneTimePref(mContext,1);
                    break;
            }
        }else{
            // When the hourly code is used instead, only code 0 adds items here, so an hourly 1901
            // code gives the half-hour section no ringtone items.
            switch(mSelectedSoundCode){
                case 0:
                    CreateTimeSignal30PronunciationPref(mContext);
                CreateTimeSignalCombinationPref(mContext,1);
                CreateTimeSignalCombiSoundPref(mContext,1);
                    break;
            }
        }

        // The LED, LED-colour, screen-on and clock items are added to the half-hour section
        // whichever code was used.
        CreateTimeSignalLedLightPref(mContext,1);
        CreateTimeSignalLedColorPref(mContext,1);
        CreateTimeSignalScrTurnOnPref(mContext,1);
        CreateTimeSignalShowClockPref(mContext,1);
    }

    /**
     * Sets whether the choudo, half-hour pronunciation and zero-pronunciation items are enabled.
     * The null checks allow for items that the current sound codes did not build. The choudo and
     * pronunciation builders also call this method, because a newly created checkbox starts
     * enabled.
     */
    private void ChangeDependVoiceEngineAndLocaleControlEnabled(Context fcontext){
        CheckBoxPreference checkboxPreference = (CheckBoxPreference) this.findPreference("pref_Settings_TimeSignal_Choudo");
        CheckBoxPreference check30MinPronunciationPref = (CheckBoxPreference)this.findPreference("pref_Settings_TimeSignal_30Pronunc");
        ListPreference prefVoiceZeroPronunciation = (ListPreference)this.findPreference("pref_Settings_VoiceEngine_ZeroPronuncication");
        
        // In the Japanese default locale all three items are enabled, whatever the engine is.
        if(VoiceTimeSignalLib.isDefaultLocaleJapan() == true){
            if(checkboxPreference != null){
                checkboxPreference.setEnabled(true);
            }
            if(check30MinPronunciationPref != null){
                check30MinPronunciationPref.setEnabled(true);
            }
            if(prefVoiceZeroPronunciation != null){
            prefVoiceZeroPronunciation.setEnabled(true);
        }
        }else{
            // In any other locale the zero-pronunciation list is always disabled.
            if(prefVoiceZeroPronunciation != null){
            prefVoiceZeroPronunciation.setEnabled(false);
        }
            
            int iVoiceEngine = 0;
            // The engine value is copied under mParameterLockObject and the copy is used for the
            // checks below.
            synchronized(mParameterLockObject){
                iVoiceEngine = mVoiceEngine;
            }
            
            // Only engine 1 keeps the choudo and half-hour pronunciation checkboxes enabled
            // outside the Japanese locale; every other engine value disables them.
            if(iVoiceEngine == 1){//TTS engineのみの対応
                if(checkboxPreference != null){
                    checkboxPreference.setEnabled(true);
                }
                if(check30MinPronunciationPref != null){
                    check30MinPronunciationPref.setEnabled(true);
                }
            }else{
                if(checkboxPreference != null){
                    checkboxPreference.setEnabled(false);
                }
                if(check30MinPronunciationPref != null){
                    check30MinPronunciationPref.setEnabled(false);
                }
            }
        }
    }
    
    /**
     * Removes the item from the named category only, not from the whole screen. It returns true
     * only when the category exists, the item is found in it and removal succeeds, and false in
     * every other case, including a repeat call for an item already removed.
     */
    private boolean DeletePrefFromCategory(Context fcontext,String strCategoryName,String strPrefName){
        PreferenceCategory prefCategory = (PreferenceCategory) this.findPreference(strCategoryName);
        if(prefCategory != null){
            Preference prefRef = prefCategory.findPreference(strPrefName);
            if(prefRef != null){
                // The result of removePreference decides the return value, so a failed removal is
                // reported as false.
                if(prefCategory.removePreference(prefRef) == true){
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Adds a new tail list, then finds it by key. If the category is missing, the list was never
     * added, findPreference returns null and the method returns before any listener is set.
     */
    private void CreateTimeSignalTailPref(Context fcontext){
        CreateDynamicTimeSignalTailListPreference(fcontext);

        int iTailCode = mVoiceTimeSignalTail;
        ListPreference prefTailList = (ListPreference) findPreference("pref_Settings_TimeSignal_Tail");
        // Null here means the list could not be placed in its category.
        if(prefTailList == null){
            return;
        }

        // Selects the entry that matches the stored tail code and shows it as the summary.
        ShowTimeSignalTailSummary(iTailCode);

        prefTailList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {

                String sValue = (String) newValue;
                // The tail entry values must be integer strings, or parseInt throws
                // NumberFormatException.
                int iSetTailCode = Integer.parseInt(sValue);

                mVoiceTimeSignalTail = iSetTailCode;
                 
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                SettingsPreferenceProc(fcontext,pref,preference);

                return true;
            }

            // A helper inside the listener. It updates the summary from the field, commits the
            // tail code, broadcasts its key and asks any sound test to stop, in that order.
            private void SettingsPreferenceProc(Context fcontext,SharedPreferences pref,
                                                Preference preference) {
                int iNewTail = mVoiceTimeSignalTail;
                
                ShowTimeSignalTailSummary(iNewTail);

                pref.edit().putInt("Pref_TimeSignal_Tail",iNewTail).commit(); 
                 
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_Tail");

                SendStopTimeSignalSoundTest();
            }});

    }
    
    /**
     * Builds a fresh tail list with default "3", the same as the field and stored default. The
     * entry labels depend on the engine, but both label arrays are paired with the single values
     * array, so each label array must be as long as the values array.
     */
    private void CreateDynamicTimeSignalTailListPreference(Context fcontext){
        int iTailCode = 3;
        
        String sValue = Integer.toString(iTailCode);

        // Create a new ListPreference
        ListPreference prefList = new ListPreference(fcontext);
        // Setup the new ListPreference
        prefList.setKey("pref_Settings_TimeSignal_Tail");
        prefList.setTitle(getString(R.string.txt_List_VoiceTimeSignal_Tail));
        prefList.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_Tail));   
        CharSequence[] entries;
        // Engine 1 uses the TTS label array; every other engine value uses the plain array.
        if(mVoiceEngine == 1){
            entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        }else{
            entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
        }
        // One values array serves both label sets, so a stored tail code means the same thing
        // whichever engine is chosen.
        CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
        prefList.setEntries(entries);
        prefList.setEntryValues(entryValues);
        prefList.setDefaultValue(sValue);
        
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceTimeSignal");
        if(prefCategory != null){
            prefCategory.addPreference(prefList);
        }
        
        return;
    }

    /**
     * Finds the first entry whose parsed value equals the code, then sets the list's default,
     * selected index and summary from it. If nothing matches, the summary becomes "" and the
     * selected index is left unchanged. For example, values {"1","2","3"} with code 3 select index
     * 2.
     */
    private void ShowTimeSignalTailSummary(int iSetTailCode){
        ListPreference prefTailList = (ListPreference) findPreference("pref_Settings_TimeSignal_Tail");
        if(prefTailList == null){
            return;
        }

        CharSequence[] entries;

        if(mVoiceEngine == 1){
            entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        }else{
            entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
        }
        CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

        String szSummaryText = "";
        int iSetEntriesIndex = 0;
        // The label array is chosen by engine in the same way as in
        // CreateDynamicTimeSignalTailListPreference, so the index found here points at the label
        // the list displays.
        for(iSetEntriesIndex = 0; iSetEntriesIndex < entryValues.length; iSetEntriesIndex++){
            if(Integer.parseInt((String) entryValues[iSetEntriesIndex]) == iSetTailCode){
                szSummaryText = (String) entries[iSetEntriesIndex];
                prefTailList.setDefaultValue((String)entryValues[iSetEntriesIndex]);
                prefTailList.setValueIndex(iSetEntriesIndex);

                prefTailList.setPersistent(true);
                
                break;
            }
        }

        // The summary is set even when nothing matched, which clears any previous label.
        prefTailList.setSummary(szSummaryText);
        return;
    }
    
    /**
     * Adds the choudo checkbox to the hourly category, checks it from mbSpeakChoudoVoice and
     * applies the locale and engine rule. Its listener stores the new value under
     * Pref_SpeakChoudoVoice.
     */
    private void CreateTimeSignalChoudoPref(Context fcontext){
        CreateDynamicTimeSignalChoudoCheckBoxPreference(fcontext);

        boolean bSpeakChoudoVoice = mbSpeakChoudoVoice;
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference("pref_Settings_TimeSignal_Choudo");
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(bSpeakChoudoVoice);
        // Called after every rebuild, because a new CheckBoxPreference starts enabled and would
        // otherwise ignore the locale and engine rule.
        ChangeDependVoiceEngineAndLocaleControlEnabled(fcontext);

        
        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                mbSpeakChoudoVoice = ((Boolean) newValue).booleanValue();
                
                pref.edit().putBoolean("Pref_SpeakChoudoVoice",mbSpeakChoudoVoice).commit();
                SendSettingChangeEvent(fcontext, "Pref_SpeakChoudoVoice");
                    
                return true;
            }
        });

    }
    
    /**
     * Creates the choudo checkbox with on and off summaries. It is added only when the hourly
     * category exists.
     */
    private void CreateDynamicTimeSignalChoudoCheckBoxPreference(Context fcontext){
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey("pref_Settings_TimeSignal_Choudo");
        prefCheckBox.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_SpeakChoudo));
        prefCheckBox.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignalSpeakChoudo_On);
        prefCheckBox.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignalSpeakChoudo_Off);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceTimeSignal");
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }

    /**
     * fiProcMode 1 selects the half-hour keys and field; any other value selects the hourly ones.
     * The callers pass 0 or 1. The listener stores the flag under Pref_TimeSignal_Combination or
     * Pref_TimeSignal_Combination30.
     */
    private void CreateTimeSignalCombinationPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalCombinationCheckBoxPreference(fcontext,fiProcMode);

        boolean bCombination;
        String strDependencyPreferencceName;
        
        // The item key (pref_Settings_...) and the storage key (Pref_TimeSignal_...) are different
        // strings; only the storage key is written to VoiceTimeSignal_Pref.
        if(fiProcMode != 1){
            bCombination = mbCombination;
            strDependencyPreferencceName = "pref_Settings_TimeSignal_Combi";
        }else{
            bCombination = mbCombination_30;
            strDependencyPreferencceName = "pref_Settings_TimeSignal_Combi30";
        }
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference(strDependencyPreferencceName);
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(bCombination);

        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                
                String strPreferenceName;
                boolean bValue = ((Boolean) newValue).booleanValue();
                
                // The listener checks fiProcMode again, so one anonymous class serves both
                // sections.
                if(fiProcMode != 1){
                    mbCombination = bValue;
                    strPreferenceName = "Pref_TimeSignal_Combination";
                }else{
                    mbCombination_30 = bValue;
                    strPreferenceName = "Pref_TimeSignal_Combination30";
                }
                
                pref.edit().putBoolean(strPreferenceName,bValue).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);
                    
                return true;
            }
        });

    }
    
    /**
     * Creates the combination checkbox in the hourly or half-hour category. It must exist before
     * the combination-sound screen, which depends on it.
     */
    private void CreateDynamicTimeSignalCombinationCheckBoxPreference(Context fcontext,int fiProcMode){
        String strKey;
        String strDependencyCategoryName;
        
        if(fiProcMode != 1){
            strKey = "pref_Settings_TimeSignal_Combi";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            strKey = "pref_Settings_TimeSignal_Combi30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }
        
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey(strKey);
        prefCheckBox.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_CheckCombination));
        prefCheckBox.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Combination_On);
        prefCheckBox.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Combination_Off);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }
    
    /**
     * Adds the combination-sound screen. A click opens the selector in mode 6 for the hourly
     * section or mode 7 for the half-hour section, and the result updates mCombinationSoundCode or
     * mCombinationSoundCode_30.
     */
    private void CreateTimeSignalCombiSoundPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalCombiSoundScreenPreference(fcontext,fiProcMode);

        int iSetSoundSelectCode;
        String strDependencyScreenName;
        
        if(fiProcMode != 1){
            iSetSoundSelectCode = mCombinationSoundCode;
            strDependencyScreenName = "pref_Settings_TimeSignal_CmbSound";
        }else{
            iSetSoundSelectCode = mCombinationSoundCode_30;
            strDependencyScreenName = "pref_Settings_TimeSignal_CmbSound30";
        }
        PreferenceScreen screenSoundSelectPreference = (PreferenceScreen) this.findPreference(strDependencyScreenName);
        if(screenSoundSelectPreference == null){
            return;
        }

        ShowTimeSignalCombiSoundSummary(iSetSoundSelectCode,fiProcMode);
        
        screenSoundSelectPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
            public boolean onPreferenceClick(Preference arg0) {
                int iFromMode;
                int iSetSelectCode;
                
                // The mode and code are chosen at click time, so the selector receives the code
                // currently held in the field.
                if(fiProcMode != 1){
                    iFromMode = 6;
                    iSetSelectCode = mCombinationSoundCode;
                }else{
                    iFromMode = 7;
                    iSetSelectCode = mCombinationSoundCode_30;
                }
                
                StartSoundSelectActivity(mContext,iFromMode,iSetSelectCode);
                
                return true;
            }
        });
    }
    
    /**
     * Creates the combination-sound screen in the matching category and makes it depend on the
     * combination checkbox of the same section, so it is enabled only while that box is checked.
     */
    private void CreateDynamicTimeSignalCombiSoundScreenPreference(Context fcontext,int fiProcMode){
        String strKey;
        String strDependencyCategoryName;
        String strDependencyCheckBoxName;

        if(fiProcMode != 1){
            strKey = "pref_Settings_TimeSignal_CmbSound";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
            strDependencyCheckBoxName = "pref_Settings_TimeSignal_Combi";
        }else{
            strKey = "pref_Settings_TimeSignal_CmbSound30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
            strDependencyCheckBoxName = "pref_Settings_TimeSignal_Combi30";
        }

        // The screen is made through the fragment's PreferenceManager, not by a constructor call.
        PreferenceScreen screenPref = this.getPreferenceManager().createPreferenceScreen(mContext);
        screenPref.setKey(strKey);
        screenPref.setTitle(getString(R.string.txt_List_VoiceTimeSignal_CombinationSound));

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(screenPref);

            // The dependency is set only after the screen has joined the category, and only when
            // the category exists. The checkbox it names was created earlier in the same rebuild,
            // so the key can be found in the hierarchy.
            screenPref.setDependency(strDependencyCheckBoxName);
        }
    }

    /**
     * Looks up the label for the combination-sound code, sets it as the summary and stores the
     * matched value as the screen's default. When nothing matches, the summary is "" and no
     * default is set.
     */
    private void ShowTimeSignalCombiSoundSummary(int iSetSoundSelectCode,int fiProcMode){
        String strDependencyScreenName;

        if(fiProcMode != 1){
            strDependencyScreenName = "pref_Settings_TimeSignal_CmbSound";
        }else{
            strDependencyScreenName = "pref_Settings_TimeSignal_CmbSound30";
        }
        PreferenceScreen screenSoundSelectPreference = (PreferenceScreen) this.findPreference(strDependencyScreenName);
        if(screenSoundSelectPreference == null){
            return;
        }
        String[] arStrSoundEntries = this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
        String[] arStrSoundValues = this.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
        String strSoundSelectValue = "";

        // Matches by parsed integer value, in the same way as the sound-label lookups in the
        // result callback.
        for(int iLoop = 0; iLoop < arStrSoundValues.length; iLoop++){
            if(Integer.parseInt(arStrSoundValues[iLoop]) == iSetSoundSelectCode){
                strSoundSelectValue = arStrSoundEntries[iLoop];
                screenSoundSelectPreference.setDefaultValue(arStrSoundValues[iLoop]);
                
                break;
            }
        }
        
        screenSoundSelectPreference.setSummary(strSoundSelectValue);
    }

    /**
     * Adds the sound-count list, selects the stored count and keeps mTimeSignalSoundCount in step
     * with changes. Every hourly sound code except 0 builds this item.
     */
    private void CreateTimeSignalSoundCountPref(Context fcontext){
        CreateDynamicTimeSignalSoundCountListPreference(fcontext);

        int iSoundCountCode = mTimeSignalSoundCount;
        ListPreference prefSoundCountList = (ListPreference) findPreference("pref_Settings_TimeSignal_Count");
        if(prefSoundCountList == null){
            return;
        }

        ShowTimeSignalSoundCountSummary(iSoundCountCode);

        prefSoundCountList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {

                // The count values must be integer strings for this parse to succeed.
                String sValue = (String) newValue;
                int iSetTailCode = Integer.parseInt(sValue);

                mTimeSignalSoundCount = iSetTailCode;
                 
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                SettingsPreferenceProc(fcontext,pref,preference);

                return true;
            }

            // Updates the summary, commits the count, broadcasts its key and asks any sound test
            // to stop, in that order.
            private void SettingsPreferenceProc(Context fcontext, SharedPreferences pref,
                                                Preference preference) {
                int iNewCount = mTimeSignalSoundCount;

                ShowTimeSignalSoundCountSummary(iNewCount);

                pref.edit().putInt("Pref_TimeSignal_SoundCount",iNewCount).commit(); 

                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_SoundCount");

                SendStopTimeSignalSoundTest();
            }});
    }

    /**
     * Creates the count list with default "1", the same as the field and stored default.
     */
    private void CreateDynamicTimeSignalSoundCountListPreference(Context fcontext){
        int iTailCode = 1;

        String sValue = Integer.toString(iTailCode);

        // Create a new ListPreference
        ListPreference prefList = new ListPreference(fcontext);
        // Setup the new ListPreference
        prefList.setKey("pref_Settings_TimeSignal_Count");
        prefList.setTitle(getString(R.string.txt_List_VoiceTimeSignal_SoundCount));
        prefList.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_SoundCount));
        CharSequence[] entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
        CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
        prefList.setEntries(entries);
        prefList.setEntryValues(entryValues);
        prefList.setDefaultValue(sValue);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceTimeSignal");
        if(prefCategory != null){
            prefCategory.addPreference(prefList);
        }

        return;
    }

    /**
     * Selects the entry that matches the count and shows its label, or shows "" when the count
     * matches no entry.
     */
    private void ShowTimeSignalSoundCountSummary(int iSetSoundCount){
        ListPreference prefSoundCountList = (ListPreference) findPreference("pref_Settings_TimeSignal_Count");
        if(prefSoundCountList == null){
            return;
        }

        CharSequence[] entries = this.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
        CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);

        String szSummaryText = "";
        int iSetEntriesIndex = 0;
        // Entry values are compared as integers, so "01" and "1" both match a count of 1.
        for(iSetEntriesIndex = 0; iSetEntriesIndex < entryValues.length; iSetEntriesIndex++){
            if(Integer.parseInt((String) entryValues[iSetEntriesIndex]) == iSetSoundCount){
                szSummaryText = (String) entries[iSetEntriesIndex];
                prefSoundCountList.setDefaultValue((String)entryValues[iSetEntriesIndex]);
                prefSoundCountList.setValueIndex(iSetEntriesIndex);

                prefSoundCountList.setPersistent(true);

                break;
            }
        }

        prefSoundCountList.setSummary(szSummaryText);
        return;
    }
    
    /**
     * The Pre3Sec item is always rebuilt in the hourly section. Its change is stored, broadcast
     * and kept in mbVoiceTimeSignalPre3Sec, so a rebuild within the same view shows the latest
     * value.
     */
    private void CreateTimeSignalPre3SecPref(Context fcontext){
        CreateDynamicTimeSignalPre3SecCheckBoxPreference(fcontext);

        boolean bPre3Sec = mbVoiceTimeSignalPre3Sec;
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference("Pref_Settings_TimeSignal_Pre3Sec");
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(bPre3Sec);

        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean bNewValue = ((Boolean) newValue).booleanValue();
                mbVoiceTimeSignalPre3Sec = bNewValue;

                pref.edit().putBoolean("Pref_TimeSignal_Pre3Sec",bNewValue).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_Pre3Sec");

                return true;
    }
            });

    }

    /**
     * Creates the pre-3-seconds checkbox with its on and off summaries in the hourly category.
     */
    private void CreateDynamicTimeSignalPre3SecCheckBoxPreference(Context fcontext){
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey("Pref_Settings_TimeSignal_Pre3Sec");
        prefCheckBox.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_Pre3Sec));
        prefCheckBox.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Pre3Sec_On);
        prefCheckBox.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Pre3Sec_Off);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceTimeSignal");
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }
    
    /**
     * Adds the LED checkbox for the section chosen by fiProcMode and checks it from
     * mbVoiceTimeSignalLed or mbVoiceTimeSignalLed_30. Its change is stored under
     * Pref_TimeSignal_Led or Pref_TimeSignal_Led30, which differ from the item keys.
     */
    private void CreateTimeSignalLedLightPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalLedLightCheckBoxPreference(fcontext,fiProcMode);

        boolean b_TimeSignalLedLight;
        String strPreferenceName;
        
        if(fiProcMode != 1){
            b_TimeSignalLedLight = mbVoiceTimeSignalLed;
            strPreferenceName = "Pref_Settings_TimeSignal_LedLight";
        }else{
            b_TimeSignalLedLight = mbVoiceTimeSignalLed_30;
            strPreferenceName = "Pref_Settings_TimeSignal_LedLight30";
        }
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference(strPreferenceName);
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(b_TimeSignalLedLight);

        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                
                boolean b_newValue = ((Boolean) newValue).booleanValue();
                String strPreferenceName;
                
                // The field is set before the commit, so a later rebuild in the same view shows
                // the new value.
                if(fiProcMode != 1){
                    mbVoiceTimeSignalLed = b_newValue;
                    strPreferenceName = "Pref_TimeSignal_Led";
                }else{
                    mbVoiceTimeSignalLed_30 = b_newValue;
                    strPreferenceName = "Pref_TimeSignal_Led30";
                }
                
                pref.edit().putBoolean(strPreferenceName,b_newValue).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);
                    
            return true;
        }
            });

    }
    
    /**
     * Picks the title, summaries, key and category for the section, then creates the checkbox. It
     * must exist before the LED-colour list, which depends on it.
     */
    private void CreateDynamicTimeSignalLedLightCheckBoxPreference(Context fcontext,int fiProcMode){
        int sResTitle;
        int sResOn;
        int sResOff;
        String sStrKey;
        String strDependencyCategoryName;
        
        if(fiProcMode != 1){
            sResTitle = R.string.txt_CheckBox_VoiceTimeSignal_LedLlight;
            sResOn = R.string.txt_CheckBox_Summary_TimeSignal_LedLight_On;
            sResOff = R.string.txt_CheckBox_Summary_TimeSignal_LedLight_Off;
            sStrKey = "Pref_Settings_TimeSignal_LedLight";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            sResTitle = R.string.txt_CheckBox_VoiceTimeSignal_LedLlight30;
            sResOn = R.string.txt_CheckBox_Summary_TimeSignal_LedLight30_On;
            sResOff = R.string.txt_CheckBox_Summary_TimeSignal_LedLight30_Off;
            sStrKey = "Pref_Settings_TimeSignal_LedLight30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }
        
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey(sStrKey);
        prefCheckBox.setTitle(getString(sResTitle));
        prefCheckBox.setSummaryOn(sResOn);
        prefCheckBox.setSummaryOff(sResOff);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }

    /**
     * Adds the LED-colour list for the section and selects the stored colour code. The listener
     * parses the chosen value, updates the field and the summary, then commits and broadcasts.
     */
    private void CreateTimeSignalLedColorPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalLedColorListPreference(fcontext,fiProcMode);

        int iColor;
        String strDependencyPreferenceName;
        
        if(fiProcMode != 1){
            iColor = mVoiceTimeSignalLedColor;
            strDependencyPreferenceName = "Pref_Settings_TimeSignal_LedColor";
        }else{
            iColor = mVoiceTimeSignalLedColor_30;
            strDependencyPreferenceName = "Pref_Settings_TimeSignal_LedColor30";
        }
        ListPreference prefList = (ListPreference) findPreference(strDependencyPreferenceName);

        if(prefList == null){
            return;
        }

        ShowTimeSignalLedColorSummary(iColor,fiProcMode);
        
        prefList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
            
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                                                  
                // The colour entry values must be integer strings, or parseInt throws
                // NumberFormatException.
                String sNewColor = (String) newValue;
                int iColorCode = Integer.parseInt(sNewColor);
                String strPreferenceName;
                
                if(fiProcMode != 1){
                    mVoiceTimeSignalLedColor = iColorCode;
                    strPreferenceName = "Pref_TimeSignal_LedColor";
                }else{
                    mVoiceTimeSignalLedColor_30 = iColorCode;
                    strPreferenceName = "Pref_TimeSignal_LedColor30";
                }
                
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                ShowTimeSignalLedColorSummary(iColorCode,fiProcMode);

                pref.edit().putInt(strPreferenceName,iColorCode).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);

            return true;
            }});
    }
    
    /**
     * The list defaults are "2" for the hourly section and "6" for the half-hour section, the same
     * as the field and stored defaults.
     */
    private void CreateDynamicTimeSignalLedColorListPreference(Context fcontext,int fiProcMode){
        int sResTitle;
        int sResDialogTitle;
        String sValue;
        String strPreferenceName;
        String strDependencyCategoryName;
        String strDependencyCheckBoxName;
        
        if(fiProcMode != 1){
            sResTitle = R.string.txt_List_VoiceTimeSignal_LedLightColor;
            sResDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogLedLightColor;
            sValue = Integer.toString(2);
            strPreferenceName = "Pref_Settings_TimeSignal_LedColor";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
            strDependencyCheckBoxName = "Pref_Settings_TimeSignal_LedLight";
        }else{
            sResTitle = R.string.txt_List_VoiceTimeSignal_LedLightColor30;
            sResDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogLedLightColor30;
            sValue = Integer.toString(6);
            strPreferenceName = "Pref_Settings_TimeSignal_LedColor30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
            strDependencyCheckBoxName = "Pref_Settings_TimeSignal_LedLight30";
        }
        
        ListPreference prefList = new ListPreference(fcontext);
        prefList.setKey(strPreferenceName);
        prefList.setTitle(getString(sResTitle));
        prefList.setDialogTitle(getString(sResDialogTitle));
        CharSequence[] entries = this.getResources().getStringArray(R.array.pref_list_color_entries);
        CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_list_color_values);
        prefList.setEntries(entries);
        prefList.setEntryValues(entryValues);
        prefList.setDefaultValue(sValue);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefList);
            // The colour list depends on the LED checkbox of the same section, created just before
            // by the Change...Display methods, so it is enabled only while LED light is on.
            prefList.setDependency(strDependencyCheckBoxName);
        }
    }

    /**
     * Finds the colour entry whose parsed value equals iColor, then sets the list's default,
     * selected index and summary. An unmatched colour leaves the summary as "".
     */
    private void ShowTimeSignalLedColorSummary(int iColor,int fiProcMode){
        ListPreference prefList;
        String strPreferenceName;
        
        if(fiProcMode != 1){
            strPreferenceName = "Pref_Settings_TimeSignal_LedColor";
        }else{
            strPreferenceName = "Pref_Settings_TimeSignal_LedColor30";
        }
        prefList = (ListPreference) findPreference(strPreferenceName);

        if(prefList == null){
            return;
        }
        
                CharSequence[] entries = this.getResources().getStringArray(R.array.pref_list_color_entries);
                CharSequence[] entryValues = this.getResources().getStringArray(R.array.pref_list_color_values);

                String szSummaryText = "";
                int iSetEntriesIndex = 0;
                // Stops at the first match, so a repeated value in the values array resolves to
                // its first entry.
                for(iSetEntriesIndex = 0;iSetEntriesIndex < entryValues.length;iSetEntriesIndex++){
            if(Integer.parseInt((String) entryValues[iSetEntriesIndex]) == iColor){
                        szSummaryText = (String) entries[iSetEntriesIndex];
                        prefList.setDefaultValue((String)entryValues[iSetEntriesIndex]);
                        prefList.setValueIndex(iSetEntriesIndex);

                        prefList.setPersistent(true);
                        
                        break;
                    }
                }

                prefList.setSummary(szSummaryText);
        
        return;
    }

    /**
     * Adds the screen-on checkbox for the section and checks it from the matching field. Its
     * change is stored under Pref_TimeSignal_ScrTurnOn or Pref_TimeSignal_ScrTurnOn30.
     */
    private void CreateTimeSignalScrTurnOnPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(fcontext,fiProcMode);

        boolean b_TimeSignalScReenTurnOn;
        String  strPreferenceName;
        
        if(fiProcMode != 1){
            b_TimeSignalScReenTurnOn = mbVoiceTimeSignalScrTurnOn;
            strPreferenceName = "Pref_Settings_TimeSignal_ScrTurnOn";
        }else{
            b_TimeSignalScReenTurnOn = mbVoiceTimeSignalScrTurnOn_30;
            strPreferenceName = "Pref_Settings_TimeSignal_ScrTurnOn30";
        }
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference(strPreferenceName);
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(b_TimeSignalScReenTurnOn);

        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean bNewValue = ((Boolean) newValue).booleanValue();
                String strPreferenceName;
                
                if(fiProcMode != 1){
                    mbVoiceTimeSignalScrTurnOn = bNewValue;
                    strPreferenceName = "Pref_TimeSignal_ScrTurnOn";
                }else{
                    mbVoiceTimeSignalScrTurnOn_30 = bNewValue;
                    strPreferenceName = "Pref_TimeSignal_ScrTurnOn30";
                }
                
                pref.edit().putBoolean(strPreferenceName,bNewValue).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);
                    
            return true;
        }
    });

    }

    /**
     * Picks the title, summaries, key and category for the section, then creates the screen-on
     * checkbox.
     */
    private void CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(Context fcontext,int fiProcMode){
        int sResTitle;
        int sResOn;
        int sResOff;
        String sStrKey;
        String strDependencyCategoryName;
        
        if(fiProcMode != 1){
            sResTitle = R.string.txt_CheckBox_VoiceTimeSignal_ScrTurnOn;
            sResOn = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn_On;
            sResOff = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn_Off;
            sStrKey = "Pref_Settings_TimeSignal_ScrTurnOn";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            sResTitle = R.string.txt_CheckBox_VoiceTimeSignal_ScrTurnOn30;
            sResOn = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn30_On;
            sResOff = R.string.txt_CheckBox_Summary_TimeSignal_ScrTurnOn30_Off;
            sStrKey = "Pref_Settings_TimeSignal_ScrTurnOn30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }
        
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey(sStrKey);
        prefCheckBox.setTitle(getString(sResTitle));
        prefCheckBox.setSummaryOn(sResOn);
        prefCheckBox.setSummaryOff(sResOff);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }
    
    /**
     * Adds the half-hour pronunciation checkbox, checks it from mb30Pronunciation and reapplies
     * the locale and engine rule. Its change is stored under Pref_TimeSignal_30pronunciation.
     */
    private void CreateTimeSignal30PronunciationPref(Context fcontext){
        CreateDynamicTimeSignal30PronunciationCheckBoxPreference(fcontext);

        boolean bSpeakChoudoVoice = mb30Pronunciation;
        CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference("pref_Settings_TimeSignal_30Pronunc");
        if(prefCheckBox == null){
            return;
        }

        prefCheckBox.setChecked(bSpeakChoudoVoice);
        // Needed after every rebuild, because the new checkbox starts enabled.
        ChangeDependVoiceEngineAndLocaleControlEnabled(fcontext);

        
        prefCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                boolean bNewValue = ((Boolean) newValue).booleanValue();
                
                mb30Pronunciation = bNewValue;
                
                pref.edit().putBoolean("Pref_TimeSignal_30pronunciation",bNewValue).commit();
                SendSettingChangeEvent(fcontext, "Pref_TimeSignal_30pronunciation");
                    
            return true;
        }
            });

    }
    
    /**
     * Creates the pronunciation checkbox in the half-hour category. It is built only when the code
     * used for that section is 0.
     */
    private void CreateDynamicTimeSignal30PronunciationCheckBoxPreference(Context fcontext){
        CheckBoxPreference prefCheckBox = new CheckBoxPreference(fcontext);
        prefCheckBox.setKey("pref_Settings_TimeSignal_30Pronunc");
        prefCheckBox.setTitle(getString(R.string.txt_CheckBox_VoiceTimeSignal_30minPronunciation));
        prefCheckBox.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal30minPronunciation_On);
        prefCheckBox.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal30minPronunciation_Off);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceTimeSignal_30Sound");
        if(prefCategory != null){
            prefCategory.addPreference(prefCheckBox);
        }
    }
    
    /**
     * Adds the ringtone item for the section, shows the title of the stored ringtone and sets it
     * on the item. A later change updates the field and summary, commits to
     * Pref_TimeSignal_Ringtone or Pref_TimeSignal_30minRingtone, broadcasts and asks any sound
     * test to stop.
     */
    private void CreateTimeSignalRingtonePref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalRingtonePreference(fcontext,fiProcMode);

        String strSet;
        String strPreferenceName;
        
        if(fiProcMode != 1){
            strSet = mVoiceTimeSignalRingtone;
            strPreferenceName = "Pref_Settings_TimeSignal_Ringtone";
        }else{
            strSet = mVoiceTimeSignalRingtone_30;
            strPreferenceName = "Pref_Settings_TimeSignal_Ringtone30";
        }
        
        RingtoneDialogPreference prefRingtone = (RingtoneDialogPreference) findPreference(strPreferenceName);
        if(prefRingtone == null){
            return;
        }

        // An empty stored value shows the not-set text, not an empty summary.
        ShowRingtoneSummary(strSet,fiProcMode);

        prefRingtone.setRingtoneValue(strSet);

        // The stored value is also written to the PreferenceManager's default SharedPreferences
        // under the item key, in addition to VoiceTimeSignal_Pref.
        String setDefault = strSet;
        SharedPreferences preferenceManagerDefaultSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferenceManagerDefaultSharedPref.edit().putString(strPreferenceName, setDefault).commit();
        
        // The listener keeps the item key for the summary and the storage key for the write; the
        // two differ.
        prefRingtone.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String strPreferenceName;
                String newStrSet = (String) newValue;
                
                if(fiProcMode != 1){
                    mVoiceTimeSignalRingtone = newStrSet;
                    strPreferenceName = "Pref_TimeSignal_Ringtone";
                }else{
                    mVoiceTimeSignalRingtone_30 = newStrSet;
                    strPreferenceName = "Pref_TimeSignal_30minRingtone";
                }

                ShowRingtoneSummary(newStrSet,fiProcMode);

                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putString(strPreferenceName,newStrSet).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);

                SendStopTimeSignalSoundTest();
                
            return true;
        }
            });

    }
    
    /**
     * Creates the ringtone item for the section. It offers every ringtone type and includes the
     * default and silent choices.
     */
    private void CreateDynamicTimeSignalRingtonePreference(Context fcontext,int fiProcMode){
        String strKey;
        String strDependencyCategoryName;

        if(fiProcMode != 1){
            strKey = "Pref_Settings_TimeSignal_Ringtone";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            strKey = "Pref_Settings_TimeSignal_Ringtone30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }

        RingtoneDialogPreference prefRingtone = new RingtoneDialogPreference(fcontext);
        prefRingtone.setKey(strKey);
        prefRingtone.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));
        // RingtoneManager.TYPE_ALL lists ringtones, notification sounds and alarm sounds together.
        prefRingtone.setRingtoneType(RingtoneManager.TYPE_ALL);
        prefRingtone.setShowDefault(true);
        prefRingtone.setPersistent(true);
        prefRingtone.setShowSilent(true);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefRingtone);
        }
    }

    /**
     * Sets the summary from the stored ringtone string: "" gives the not-set text, a title from
     * VoiceTimeSignalLib.getRingtoneTitle is used when it is non-empty, and an empty title gives
     * the unavailable text. Any exception, including a null strSet, leaves the summary unchanged.
     */
    private void ShowRingtoneSummary(String strSet, int fiProcMode) {
        String strPreferenceName;
        
        if(fiProcMode != 1){
            strPreferenceName = "Pref_Settings_TimeSignal_Ringtone";
        }else{
            strPreferenceName = "Pref_Settings_TimeSignal_Ringtone30";
        }
        
        try {
            RingtoneDialogPreference prefRingtone = (RingtoneDialogPreference) findPreference(strPreferenceName);
            if (prefRingtone != null) {
                String ringtoneName = "";

                // equals("") is called on strSet, so a null value throws here and is caught below.
                if (strSet.equals("")) {
                    ringtoneName = getString(R.string.txt_Alarm_RingerSound_NotSet);
                } else {
                    // An empty title is taken to mean the ringtone cannot be resolved, and the
                    // unavailable text is shown.
                    ringtoneName = VoiceTimeSignalLib.getRingtoneTitle(mContext, strSet);
                    if (ringtoneName.equalsIgnoreCase("")) {
                        ringtoneName = getString(R.string.txt_Alarm_RingerSound_Unavailable);
                    }
                }
                prefRingtone.setSummary(ringtoneName);
            }
        } catch (Exception e) {
            // do nothing
        }
        return;
    }
    
    /**
     * Adds the clock-display list for the section and selects the stored mode. The listener
     * updates the matching field and summary, then commits and broadcasts.
     */
    private void CreateTimeSignalShowClockPref(Context fcontext,int fiProcMode){
        CreateDynamicTimeSignalShowClockListPreference(fcontext,fiProcMode);

        int iSetMode;
        String strDependencyPreferenceName;
        
        if(fiProcMode != 1){
            iSetMode = mVoiceTimeSignalShowClock;
            strDependencyPreferenceName = "Pref_Settings_TimeSignal_ShowClock";
        }else{
            iSetMode = mVoiceTimeSignalShowClock_30;
            strDependencyPreferenceName = "Pref_Settings_TimeSignal_ShowClock30";
        }
        ListPreference prefList = (ListPreference) findPreference(strDependencyPreferenceName);

        if(prefList == null){
            return;
        }

        ShowTimeSignalShowClockSummary(iSetMode,fiProcMode);
        
        prefList.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
            
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                                                  
                String sNewMode = (String) newValue;
                int iSetModeCode = Integer.parseInt(sNewMode);
                String strPreferenceName;
                
                if(fiProcMode != 1){
                    mVoiceTimeSignalShowClock = iSetModeCode;
                    strPreferenceName = "Pref_TimeSignal_ShowClock";
                }else{
                    mVoiceTimeSignalShowClock_30 = iSetModeCode;
                    strPreferenceName = "Pref_TimeSignal_ShowClock30";
                }
                
                SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                ShowTimeSignalShowClockSummary(iSetModeCode,fiProcMode);

                pref.edit().putInt(strPreferenceName,iSetModeCode).commit();
                SendSettingChangeEvent(fcontext, strPreferenceName);

            return true;
        }});
    }

    /**
     * Both sections default to "1" but use different label and value arrays, so a mode code is
     * looked up in the array set of its own section.
     */
    private void CreateDynamicTimeSignalShowClockListPreference(Context fcontext,int fiProcMode){
        int sResTitle;
        int sResDialogTitle;
        String sValue;
        CharSequence[] entries;
        CharSequence[] entryValues;
        String strPreferenceName;
        String strDependencyCategoryName;
        
        if(fiProcMode != 1){
            sResTitle = R.string.txt_List_VoiceTimeSignal_ShowClock;
            sResDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogShowClock;
            sValue = Integer.toString(1);
            entries = this.getResources().getStringArray(R.array.pref_list_timesignal_showclock_entries);
            entryValues = this.getResources().getStringArray(R.array.pref_list_timesignal_showclock_values);
            strPreferenceName = "Pref_Settings_TimeSignal_ShowClock";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            sResTitle = R.string.txt_List_VoiceTimeSignal_ShowClock30;
            sResDialogTitle = R.string.txt_List_VoiceTimeSignal_DialogShowClock30;
            sValue = Integer.toString(1);
            entries = this.getResources().getStringArray(R.array.pref_list_timesignal30_showclock_entries);
            entryValues = this.getResources().getStringArray(R.array.pref_list_timesignal30_showclock_values);
            strPreferenceName = "Pref_Settings_TimeSignal_ShowClock30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }
        
        ListPreference prefList = new ListPreference(fcontext); 
        prefList.setKey(strPreferenceName);
        prefList.setTitle(getString(sResTitle));
        prefList.setDialogTitle(getString(sResDialogTitle));
        prefList.setEntries(entries);
        prefList.setEntryValues(entryValues);
        prefList.setDefaultValue(sValue);
    
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(prefList);
        }
    }

    /**
     * Chooses the same array set as the list's creator, then selects the matching mode and shows
     * its label, or "" when no entry matches.
     */
    private void ShowTimeSignalShowClockSummary(int iSetModeCode,int fiProcMode){
        ListPreference prefList;
        CharSequence[] entries;
        CharSequence[] entryValues;
        String strPreferenceName;

        if(fiProcMode != 1){
            entries = this.getResources().getStringArray(R.array.pref_list_timesignal_showclock_entries);
            entryValues = this.getResources().getStringArray(R.array.pref_list_timesignal_showclock_values);
            strPreferenceName = "Pref_Settings_TimeSignal_ShowClock";
        }else{
            entries = this.getResources().getStringArray(R.array.pref_list_timesignal30_showclock_entries);
            entryValues = this.getResources().getStringArray(R.array.pref_list_timesignal30_showclock_values);
            strPreferenceName = "Pref_Settings_TimeSignal_ShowClock30";
        }
        prefList = (ListPreference) findPreference(strPreferenceName);

        if(prefList == null){
            return;
        }
        
        String szSummaryText = "";
        int iSetEntriesIndex = 0;
        for(iSetEntriesIndex = 0;iSetEntriesIndex < entryValues.length;iSetEntriesIndex++){
            if(Integer.parseInt((String) entryValues[iSetEntriesIndex]) == iSetModeCode){
                szSummaryText = (String) entries[iSetEntriesIndex];
                prefList.setDefaultValue((String)entryValues[iSetEntriesIndex]);
                prefList.setValueIndex(iSetEntriesIndex);

                prefList.setPersistent(true);
                
                break;
            }
        }

        prefList.setSummary(szSummaryText);
        
        return;
    }

    /**
     * Adds the ringtone-time step slider for the section, shows the stored seconds and sets them
     * as the default. Changes are clamped, stored under Pref_TimeSignal_RingtoneTime or
     * Pref_TimeSignal_30minRingtoneTime and broadcast.
     */
    private void CreateTimeSignalRingtoneTimePref(Context fcontext,int iProcMode){
        CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(fcontext,iProcMode);

        int iSeconds;
        String strPreferenceName;
        
        if(iProcMode != 1){
            iSeconds = mVoiceTimeSignalRingtoneTime;
            strPreferenceName = "Pref_Settings_TimeSignal_RingtoneTime";
        }else{
            iSeconds = mVoiceTimeSignalRingtoneTime_30;
            strPreferenceName = "Pref_Settings_TimeSignal_RingtoneTime30";
        }
        
        StepSeekBarDialogPreference stepseekbpref = (StepSeekBarDialogPreference) this.findPreference(strPreferenceName);
        if(stepseekbpref == null){
            return;
        }

        // The summary is set before the slider's default, from the field value.
        ShowRingtoneTimeSummary(iSeconds,iProcMode);

        stepseekbpref.setPersistent(true);
        stepseekbpref.setDefault(iSeconds);
        
        stepseekbpref.setMinSecShow(true);
        stepseekbpref.setMinSecUnitText(getString(R.string.txt_Unit_Minute), getString(R.string.txt_Unit_Second));

        stepseekbpref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int iNewValue = (int)newValue;
                String strPreferenceName;

                // The new value is clamped to the slider's range of 1 to 59; for example, 0
                // becomes 1 and 75 becomes 59.
                if(iNewValue < 1){
                    iNewValue = 1;
                }else if(iNewValue > 59){
                    iNewValue = 59;
                }

                ShowRingtoneTimeSummary(iNewValue,iProcMode);

                if(iProcMode == 1){
                    mVoiceTimeSignalRingtoneTime_30 = iNewValue;
                    strPreferenceName = "Pref_TimeSignal_30minRingtoneTime";
                }else{
                    mVoiceTimeSignalRingtoneTime = iNewValue;
                    strPreferenceName = "Pref_TimeSignal_RingtoneTime";
                }

                SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                pref.edit().putInt(strPreferenceName,iNewValue).commit();

                SendSettingChangeEvent(fcontext, strPreferenceName);

                SendStopTimeSignalSoundTest();
                
            return true;
        }
            });
    }

    /**
     * Builds the step slider from the attribute set of a layout resource parser and limits its
     * range to 1–59. It is added only when the category exists.
     */
    private void CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(Context fcontext,int iProcMode){
        XmlResourceParser parser = fcontext.getResources().getLayout(R.layout.layout_preference_dialog_stepseekbar);
        AttributeSet as = Xml.asAttributeSet(parser);

        String strKey;
        String strDependencyCategoryName;
        
        if(iProcMode != 1){
            strKey = "Pref_Settings_TimeSignal_RingtoneTime";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal";
        }else{
            strKey = "Pref_Settings_TimeSignal_RingtoneTime30";
            strDependencyCategoryName = "pref_Category_VoiceTimeSignal_30Sound";
        }
        
        StepSeekBarDialogPreference seekbarPref = new StepSeekBarDialogPreference(fcontext, as);
        // The parser is closed once the constructor has read the attributes from it.
        parser.close();
        seekbarPref.setKey(strKey);
        seekbarPref.setTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_RingtoneTime));
        seekbarPref.setDialogTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogTitle_RingtoneTime));
        seekbarPref.setDialogMessage(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogMessage_RingtoneTime));
        // This range matches the clamp in the change listener.
        seekbarPref.setMin(1);
        seekbarPref.setMax(59);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference(strDependencyCategoryName);
        if(prefCategory != null){
            prefCategory.addPreference(seekbarPref);
        }
        
        return;
    }

    /**
     * Builds the summary as a prefix string, the seconds and a suffix string; for example, 5 gives
     * the prefix, "5" and the suffix.
     */
    private void ShowRingtoneTimeSummary(int iSeconds,int fiProcMode){
        String strPreferenceName;
        
        if(fiProcMode != 1){
            strPreferenceName = "Pref_Settings_TimeSignal_RingtoneTime";
        }else{
            strPreferenceName = "Pref_Settings_TimeSignal_RingtoneTime30";
        }
        
        StepSeekBarDialogPreference stepseekbpref = (StepSeekBarDialogPreference) this.findPreference(strPreferenceName);
        if(stepseekbpref == null){
            return;
        }

        // Plain string joining, so the resource prefix and suffix must carry any spaces they need.
        String strSummary = getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Pre);
        strSummary = strSummary + Integer.toString(iSeconds);
        strSummary = strSummary + getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Post);

        stepseekbpref.setSummary(strSummary);

        return;
    }

    /**
     * Sends the changed storage key as PARAM_SETTING_NAME. Every caller commits the value first,
     * so a receiver reading the file sees the new value.
     */
    private void SendSettingChangeEvent(Context fcontext,String strChangeValueName){
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(fcontext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        intent.putExtra("PARAM_SETTING_NAME", strChangeValueName);
        fcontext.sendBroadcast(intent);
    }

    /**
     * Shows the spinner, then opens the selector with the mode and the current code. The result is
     * delivered to LauncherSoundSelectActivity's callback, which dispatches on the mode echoed
     * back.
     */
    private void StartSoundSelectActivity(Context fcontext,int iSoundSelectFromMode,int iSelectedSound){
        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) this.getActivity(),mWaitProgressDialog);
        
        Intent secondIntent = new Intent(fcontext, Activity_SoundSelect.class);
        secondIntent.putExtra("PARAM_SOUNDSELECTION_CODE", iSoundSelectFromMode);
        secondIntent.putExtra("PARAM_SELECTEDSOUND_CODE", iSelectedSound);

        // Launching through the registered launcher, not startActivity, is what routes the result
        // to that callback.
        LauncherSoundSelectActivity.launch(secondIntent);
    }

    /**
     * Broadcasts a start request within the package, carrying the test mode chosen by the
     * sound-test button.
     */
    private void SendStartTimeSignalSoundTest(int iTestSpeakSec){
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
        intent.putExtra("PARAM_SOUNDTEST_MODE",iTestSpeakSec);
        mContext.sendBroadcast(intent);
    }
    
    /**
     * Broadcasts a stop request within the package. It is sent after changes to the sound, volume,
     * ringtone, ringtone time, count, tail and stop-on-screen settings.
     */
    private void SendStopTimeSignalSoundTest(){
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST");
        mContext.sendBroadcast(intent);
    }

    /**
     * Posts a message carrying the text under "errormsg" to SettingsToastMsghandler, which shows
     * it as a toast on the main thread.
     */
    private void SettingsShowMessage(String strmsg,int lengthshow){
        Message MsgToast = new Message();
        Bundle MsgbundleToast = new Bundle();
        MsgbundleToast.putString("errormsg",strmsg);
        MsgToast.setData(MsgbundleToast);

        // The length is stored in a shared field, not in the message, so the handler uses whatever
        // length was set last when it handles the message.
        miSettingsToastLength = lengthshow;

        SettingsToastMsghandler.sendMessage(MsgToast);
    }

    /**
     * Broadcasts the finish-spinner action within the package; this fragment's own receiver
     * handles it by dismissing mWaitProgressDialog.
     */
    private void SendFinishWaitSpinnerIntent(){
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }

}
