/*
 * Shows the settings screen for one timer schedule, whose zero-based number arrives as an intent
 * extra, and lets the user clear that schedule after a yes/no confirmation. Confirming deletes the
 * schedule's stored preference settings and then broadcasts a cleared event carrying the schedule
 * number so other parts of the app can react. The confirmation dialog is built once in onCreate
 * and reused for every tap of the clear button, and onDestroy dismisses it if it is still open. At
 * the end of onCreate the activity broadcasts that the caller's wait spinner may close.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_TimerScheduleSettings extends AppCompatActivity {
    private Context mContext = null;
    /**
     * Zero-based schedule number; shown one-based in the title and passed unchanged to the clear
     * call and the cleared broadcast.
     */
    private int mScheduleNo = 0;
    /**
     * Built once in onCreate, shown on each clear-button tap, dismissed in onDestroy.
     */
    private AlertDialog mClearConfirmDialog = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ----------------------------------------------------
        // implementation
        // ----------------------------------------------------
        // set view element
        setContentView(R.layout.layout_schedulesettings);
        mContext = this;

        // スケジュール番号を取得
        Intent intentMe = getIntent();
        // Defaults to 0, the first schedule, when the extra is missing.
        mScheduleNo = intentMe.getIntExtra("PARAM_SCHEDULE_NO", 0);

        // クリア時のコンファームダイアログをセットアップ
        String strTitle = this.getResources().getString(R.string.txt_Alarm_Set_ClearDialog_Title);
        String strMessage = this.getResources().getString(R.string.txt_Alarm_Set_ClearDialog_Message);
        String strOkButton = this.getResources().getString(R.string.txt_Yes);
        String strCancelButton = this.getResources().getString(R.string.txt_No);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //    AlertDialogタイトル設定
        builder.setTitle(strTitle);
        //    AlertDialogメッセージ設定
        builder.setMessage(strMessage);
        //    AlertDialogアイコン設定
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        //    AlertDialogでOKボタン押下時処理設定
        builder.setPositiveButton(strOkButton, new DialogInterface.OnClickListener() {
            // Yes runs the clear; No, Back or an outside tap leave the settings untouched.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // execute to destory setting
                ClearTimerSettings();
            }
        });
        //    AlertDialogでキャンセルボタン押下時処理設定
        builder.setNegativeButton(strCancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nop
            }
        });
        //    AlertDialogを作成
        builder.setCancelable(true);
        mClearConfirmDialog = builder.create();

        //    スケジュール番号の表示
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // One is added for display: schedule 0 appears as 1.
            tvTitle.setText(this.getString(R.string.txt_schedule_Set_Title_ScheduleNo) + Integer.toString(mScheduleNo + 1));
        }

        //    クリアボタン
        Button btnClear = (Button) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClearConfirmDialog.show();
            }
        });

        // --------------------------------------
        // set "Up" button(return to previous activity)
        // --------------------------------------
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // スケジュール設定画面の呼び出し元へプログレスダイアログ終了のメッセージを送出
        SendFinishWaitSpinnerIntent();
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-open dialog before the activity is destroyed keeps its window from
        // being leaked.
        if (mClearConfirmDialog != null && mClearConfirmDialog.isShowing()) {
            mClearConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    // ----------------------------------------------------
    // アクションバーのアップボタン/ホームボタンが押された時の処理
    // ----------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // return to previous activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------
    // Clear setttings data
    // ----------------------------------------------------
    void ClearTimerSettings() {
        // Removes the stored settings first, then announces the clear, so receivers see the
        // already-cleared state.
        VoiceTimeSignalLib.ClearTimerSettingsPreference(mContext, mScheduleNo);

        SendSettingClearEvent(mScheduleNo);
    }

    private void SendSettingClearEvent(int fiScheduleNo) {
        // インテントの送出
        Intent objIntent = new Intent();
        objIntent.setPackage(getPackageName());
        objIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED");
        // Receivers get the zero-based schedule number under the same key this activity reads its
        // own number from.
        objIntent.putExtra("PARAM_SCHEDULE_NO", fiScheduleNo);
        sendBroadcast(objIntent);
    }

    // ----------------------------------------------------
    // プログレスダイアログ終了インテント送出
    // ----------------------------------------------------
    private void SendFinishWaitSpinnerIntent() {
        // インテントの送出
        Intent objIntent = new Intent();
        // Limited to this package; lets the screen that opened this one close its wait spinner.
        objIntent.setPackage(getPackageName());
        objIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        sendBroadcast(objIntent);
    }
}
