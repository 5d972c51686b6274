package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * スケジュール設定画面処理
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat{

    /**
     * mContext is used for package names, broadcasts and the countdown summary, so it must be set
     * before those methods run.
     */
    private Context mContext = null;
    private Handler mHandler = null;

    // [ 音声タイマー回数の設定 ]
    private void ShowVoiceTimerCountSummary(int value) {
        ListPreference pref = (ListPreference) findPreference("Pref_VoiceTimerCount");
        if(pref == null)
            return;

        // getResources and getString need the fragment to be attached to a context.
        final Resources res = getResources();
        final String[] list_entry = res.getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
        final String[] list_values = res.getStringArray(R.array.pref_list_VoiceTimerCount_Values);
        String selectItem = "";
        String selectValue = "";
        // The entries and values arrays are matched by index, so they must have the same length
        // and order. Every value must parse as an integer, or parseInt throws
        // NumberFormatException. If no value matches, the summary is set to an empty string and
        // the default value is left unchanged.
        for(int i=0; i<list_values.length; i++){
            if(Integer.parseInt(list_values[i]) == value){
                selectItem = list_entry[i];
                selectValue = getString(R.string.txt_schedule_VoiceTimer_Summary_Pre) + selectItem + getString(R.string.txt_schedule_VoiceTimer_Summary_Post);
                // The matched value becomes the default, so the default follows the value being
                // shown.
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

        // The value is in seconds. For example, 125 gives min 2 and sec 5, shown as "2" + min_unit
        // + "5" + sec_unit.
        int min = value / 60;
        int sec = value - (min * 60);

        // Under 60 seconds the minutes part is left out, so 45 shows only "45" + sec_unit. Seconds
        // are always shown, even when they are 0.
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
        // The eight flags are passed on in the same order to build one summary string for the
        // multi-select preference.
        String summaryOfCountdownNotifyString = VoiceTimeSignalLib.getSummaryOfCountdownNotifyString(mContext, isCheckboxChecked1, isCheckboxChecked2, isCheckboxChecked3, isCheckboxChecked4,
                isCheckboxChecked5, isCheckboxChecked6, isCheckboxChecked7, isCheckboxChecked8);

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
        // Both entry arrays share one values array, so the TTS and non-TTS entry arrays must each
        // line up index by index with pref_List_CountDownNTail_Values.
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
        Preference pref = (Preference) findPreference("Pref_Set_EditScheduleName");
        PrefSummaryHandler(pref, setvalue);
    }

    // [通知時間設定 Preferenceの Click Listener 登録]
    private void RegisterTimePrefClickListener(Preference pref){
        // The checks run from the highest SDK level down. If the >=21 check came first, it would
        // also catch Android 10 and above, and the Q listener would never be set.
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
        // Limiting the broadcast to this app's package means only receivers in this app get the
        // setting change.
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED");
        intent.putExtra("PARAM_SCHEDULESETTINGS_NAME", prefKey);
        // The receiver reads the schedule number from this extra and the changed key from
        // PARAM_SCHEDULESETTINGS_NAME.
        intent.putExtra("PARAM_SCHEDULE_NO", setRtnValue);
        mContext.sendBroadcast(intent);
    }

    // 指定のHandlerへ Preferenceの summary 書き込みを指示する
    private void PrefSummaryHandler(final Preference pref, final String msg){
        // The summary is written later on mHandler's thread, not during this call. mHandler must
        // be set before any caller reaches here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pref.setSummary(msg);
            }
        });
    }

    private void SendFinishWaitSpinnerIntent(){
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        // This broadcast has no extras. Receivers act on the action alone.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }
}
