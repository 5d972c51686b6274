/*
 * Builds the app's top-level settings menu from a preference XML. Each of its nine entries opens
 * Activity_Settings_Base, with an integer extra from 1 to 9 that tells the launches apart. A tap
 * first shows a shared wait spinner and then starts the activity. The spinner is dismissed by this
 * fragment's broadcast receiver when the finish-spinner action arrives. The fragment sends that
 * action to its own package every time its view is created. The receiver is registered in onCreate
 * and removed in onDestroy.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

public class PrefFragment_Settings_Main extends PreferenceFragmentCompat {

    /**
     * Hosting activity, captured in onCreate and used for the receiver, the intents and the
     * broadcast. It is null until onCreate runs.
     */
    private Context mContext = null;
    /**
     * Single spinner shared by the click listeners, which show it, and the receiver, which
     * dismisses it. It is built once in onCreate, before any click can happen.
     */
    private ProgressFragment mWaitProgressDialog = null;

    /**
     * Intentionally empty, because the XML is loaded in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which looks up the nine keys. If a key is missing,
        // findPreference returns null and attaching its listener throws.
        addPreferencesFromResource(R.xml.pref_settings_main);

        mContext = getActivity();

        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // Registered on the activity context, which is the same context onDestroy unregisters
        // from. It stays active for the whole fragment lifetime, so broadcasts still arrive while
        // another screen is in front.
        mContext.registerReceiver(VoiceTimeSignalSettingsEventReceiver, eventFilter);

        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super runs, matching the registration in onCreate. Skipping this
        // leaves the receiver registered on the activity after the fragment is gone.
        mContext.unregisterReceiver(VoiceTimeSignalSettingsEventReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Calls the library wait helper only while the spinner is actually visible. An unbuilt or
        // hidden spinner skips it.
        if((mWaitProgressDialog != null) && (mWaitProgressDialog.isShowing())) VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Runs on every view creation. Setting a click listener replaces the previous one, so
        // repeated calls do not stack handlers.
        CreatePreferenceProc(mContext);

        // Comes after the listeners are attached. Because the receiver was registered in onCreate,
        // this fragment hears its own broadcast and dismisses any spinner left showing once the
        // menu is rebuilt.
        SendFinishWaitSpinnerIntent();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Maps the entries to numbers in this order: VoiceEngine 1, VoiceTimeSignal 2,
     * MinuteTimeSignal 3, SpeakTimeScreenOn 4, SpeakTimeMediaButton 5, SpeakTimeDeviceShake 6,
     * SpeakTimeApproach 7, AlarmOptions 8, Others 9. Every key is cast to PreferenceScreen, so an
     * entry of another type would throw.
     */
    private void CreatePreferenceProc(final Context context){
        ((PreferenceScreen) findPreference("pref_Setting_VoiceEngine")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Shown before startActivity so the user sees progress while the next
                        // screen opens. It is cleared only through the receiver, not here.
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // This number is the only thing that distinguishes the nine launches,
                        // which are otherwise identical.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 1);
                        startActivity(intent);
                        // Returning true marks the click as handled.
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_VoiceTimeSignal")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Same sequence as above, with 2 for the voice time signal entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 2);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_MinuteTimeSignal")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 3 for the minute time signal entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 3);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_SpeakTimeScreenOn")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 4 for the screen-on entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 4);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_SpeakTimeMediaButton")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 5 for the media button entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 5);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_SpeakTimeDeviceShake")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 6 for the device shake entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 6);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_SpeakTimeApproach")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 7 for the approach entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 7);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_AlarmOptions")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 8 for the alarm options entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 8);
                        startActivity(intent);
                        return true;
                    }
                });

        ((PreferenceScreen) findPreference("pref_Setting_Others")).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(),mWaitProgressDialog);

                        Intent intent = new Intent(PrefFragment_Settings_Main.this.mContext, Activity_Settings_Base.class);
                        // Uses 9, the last entry.
                        intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 9);
                        startActivity(intent);
                        return true;
                    }
                });

    }

    // イベントレシーバー取得設定
    private BroadcastReceiver VoiceTimeSignalSettingsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action string even though the filter lists only this one action, so any
            // other action is ignored.
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(intent.getAction())) {
                // Dismisses the same spinner instance that the click listeners showed.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /**
     * Announces that this menu's view is ready, which lets any registered receiver close its
     * spinner. Broadcast delivery is asynchronous, so the dismissal happens after this method
     * returns.
     */
    private void SendFinishWaitSpinnerIntent() {
        Intent intent = new Intent();
        // Limits delivery to this app's own package, so only receivers inside the app get the
        // action.
        intent.setPackage(mContext.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }
}
