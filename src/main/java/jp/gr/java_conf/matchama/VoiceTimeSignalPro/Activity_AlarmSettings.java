/*
 * Shows the settings screen for one alarm, whose zero-based number arrives in the PARAM_ALARM_NO
 * extra and keys every action here. onCreate builds a yes/no confirmation dialog up front, titles
 * the screen with the one-based number and wires two buttons. The test button opens
 * Activity_AlarmWakeUp in test mode once a sound is stored. The clear button shows the dialog,
 * whose Yes path erases the alarm's stored settings and then broadcasts the cleared alarm number
 * within this package. A finish-wait-spinner broadcast goes out once at the end of onCreate.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_AlarmSettings extends AppCompatActivity {

    private Context mContext = null;
    /**
     * Zero-based alarm number taken from the launching intent, 0 when the extra is absent; it
     * selects the preference keys and is passed on in each outgoing intent.
     */
    private int mAlarmNo = 0;
    /**
     * Built once in onCreate and reused by every clear-button press, then dismissed in onDestroy
     * if still showing.
     */
    private AlertDialog mClearConfirmDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alarmsettings);
        mContext = this;

        Intent it = getIntent();
        mAlarmNo = it.getIntExtra("PARAM_ALARM_NO", 0);

        String tmpstr1 = getResources().getString(R.string.txt_Alarm_Set_ClearDialog_Title);
        String tmpstr2 = getResources().getString(R.string.txt_Alarm_Set_ClearDialog_Message);
        String tmpstr3 = getResources().getString(R.string.txt_Yes);
        String tmpstr4 = getResources().getString(R.string.txt_No);

        AlertDialog.Builder licenseasker = new AlertDialog.Builder(this);
        licenseasker.setTitle(tmpstr1);
        licenseasker.setMessage(tmpstr2);
        licenseasker.setIcon(android.R.drawable.ic_dialog_alert);
        // Only Yes clears; No and a cancel by back or outside touch, allowed by
        // setCancelable(true), leave the settings untouched.
        licenseasker.setPositiveButton(tmpstr3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClearAlarmSettings();
            }
        });
        licenseasker.setNegativeButton(tmpstr4, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //NOOP
            }
        });
        licenseasker.setCancelable(true);
        mClearConfirmDialog = licenseasker.create();

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is one-based: alarm number 0 shows as the title text followed by 1.
        if(tv_title != null) tv_title.setText(getString(R.string.txt_Alaem_Set_Title_AlarmNo) + Integer.toString(mAlarmNo + 1));

        Button testbutton = (Button) findViewById(R.id.btn_Alarm_Test);
        testbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // -1 is the default when no sound has been saved for this alarm, so the test is
                // refused with a toast instead of opening the wake-up screen with nothing chosen.
                int soundid = pref.getInt("Pref_Alarm_sound_" + Integer.toString(mAlarmNo), -1);
                if(soundid == -1) {
                    Toast.makeText(getApplicationContext(),R.string.msg_Alarm_Set_AlarmSoundNotSet,Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), Activity_AlarmWakeUp.class);
                intent.putExtra("PARAM_ALARM_NO", mAlarmNo);
                // The test flag travels with the same alarm number, so the wake-up screen reads
                // this alarm's settings.
                intent.putExtra("PARAM_ALARM_TEST", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        Button clearbutton = (Button) findViewById(R.id.btn_clear);
        clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClearConfirmDialog.show();
            }
        });

        ActionBar ab = getSupportActionBar();
        if(ab != null) ab.setDisplayHomeAsUpEnabled(true);

        // Sent once per onCreate, after the views are wired, as a package-restricted broadcast
        // with no extras.
        SendFinishWaitSpinnerIntent();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        if(mClearConfirmDialog != null && mClearConfirmDialog.isShowing()) mClearConfirmDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void ClearAlarmSettings() {
        // The clear is requested before the broadcast goes out, so anything acting on the cleared
        // event comes after the preferences call.
        VoiceTimeSignalLib.ClearAlarmSettingsPreference(mContext, mAlarmNo);
        SendSettingClearEvent(mAlarmNo);
    }

    private void SendSettingClearEvent(int anum) {
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app; the extra carries the same
        // zero-based number.
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED");
        intent.putExtra("PARAM_ALARM_NO", anum);
        sendBroadcast(intent);
    }

    private void SendFinishWaitSpinnerIntent() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        sendBroadcast(intent);
    }

}
