/*
 * Hosts one of eleven preference fragments, chosen by the PARAM_SETTINGSFRAGMENT_NO extra, and
 * sets a matching action bar title. A wait spinner is shown while the fragment loads. A receiver
 * registered in onCreate and unregistered in onDestroy closes the spinner when the
 * finish-wait-spinner broadcast arrives. For fragment numbers 2 and 3 an options menu item shows
 * the spinner again and opens Activity_StoreToProfile with the same number.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_Settings_Base extends AppCompatActivity {
    private Context mContext = null;
    private ProgressFragment mWaitProgressDialog = null;

    /**
     * Which fragment to show, from 1 to 11; it also decides in onCreateOptionsMenu whether the
     * store-to-profile menu appears.
     */
    private int mSettingFragmentNo = 0;
    /*
     * サービスからの通知を受信するレシーバ
     */
    private BroadcastReceiver SettingsBaseEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter in onCreate registers only this action, so this check matches every
            // delivery the receiver gets.
            String sAction = intent.getAction();
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(sAction)){
                //進捗ダイアログ表示を閉じる
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /*
     * Constructors
     */
    public Activity_Settings_Base(){}

    /*
     * Activity Class Overrides
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        Intent intent = getIntent();
        // Defaults to 0, which matches no case in the switch below.
        mSettingFragmentNo = intent.getIntExtra("PARAM_SETTINGSFRAGMENT_NO", 0);
        intent.getIntExtra("PARAM_PROFILE_NO", -1);

        AndroidDisplayUtil.getDisplayMetrics(mContext);

        //レシーバセット
        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // Registered here and unregistered in onDestroy; the two calls must stay paired over the
        // activity's lifetime.
        this.registerReceiver(SettingsBaseEventReceiver, filter);

        // 進捗ダイアログ作成
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);

        // The up arrow is handled in onOptionsItemSelected as android.R.id.home, which finishes
        // the activity.
        ActionBar ab = getSupportActionBar();
        if(ab!=null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // 進捗ダイアログ表示
        VoiceTimeSignalLib.ShowSpinnerDialog(this, mWaitProgressDialog);

        // For numbers outside 1 to 11 no fragment is added, while the spinner is already showing
        // and the title is left unchanged.
        switch (mSettingFragmentNo){
            case 1:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_VoiceEngine);
                // Replacing into android.R.id.content makes the fragment fill the whole activity,
                // with no layout file of its own.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_VoiceEngine()).commit();
                break;
            case 2:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_VoiceTimeSignal);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_VoiceTimeSignal()).commit();
                break;
            case 3:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_MinuteTimeSignal);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_MinuteTimeSignal()).commit();
                break;
            case 4:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_SpeakTimeAtScreenOn);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_SpeakTimeScreenOn()).commit();
                break;
            case 5:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_SpeakTimeByMediaButton);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_SpeakTimeMediaButton()).commit();
                break;
            case 6:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_SpeakTimeByDeviceShake);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_SpeakTimeDeviceShake()).commit();
                break;
            case 7:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_SpeakTimeByApproach);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_SpeakTimeApproach()).commit();
                break;
            case 8:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_AlarmOptions);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_AlarmOptions()).commit();
                break;
            case 9:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_Others);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_Others()).commit();
                break;
            case 10:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_ProfileVoiceTimeSignal);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_ProfileVoiceTimeSignal()).commit();
                break;
            case 11:
                if(ab!=null) ab.setTitle(R.string.ActivityName_Settings_ProfileMinuteTimeSignal);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment_Settings_ProfileMinuteTimeSignal()).commit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(SettingsBaseEventReceiver);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When the spinner is still showing at pause,
        // VoiceTimeSignalLib.WaitForAWhileForWaitDialog is called before the pause continues.
        if(mWaitProgressDialog!=null)
            if(mWaitProgressDialog.isShowing()) {
                // しばらく待って進捗ダイアログを閉じる
                VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
            }

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The store-to-profile menu is offered only for the voice time signal (2) and minute time
        // signal (3) settings screens.
        if(mSettingFragmentNo == 2
            || mSettingFragmentNo == 3) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_storetoprofile, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The up button closes this screen and returns true, so the superclass does not handle it.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.menu_storetoprofile) {
            // The same fragment-number check as in onCreateOptionsMenu. After starting the
            // activity, control still falls through to the superclass result.
            if(mSettingFragmentNo == 2
                || mSettingFragmentNo == 3) {
                startStoreToProfileActivity(mSettingFragmentNo);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Methods
     */
     private void startStoreToProfileActivity(int SettingFragmentNo){
         // 進捗ダイアログを表示する
         VoiceTimeSignalLib.ShowSpinnerDialog(this, mWaitProgressDialog);

         Intent intent = new Intent(mContext, Activity_StoreToProfile.class);
         // The fragment number is passed on so the started activity knows which kind of settings
         // to store.
         intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", SettingFragmentNo);
         startActivity(intent);
     }
}
