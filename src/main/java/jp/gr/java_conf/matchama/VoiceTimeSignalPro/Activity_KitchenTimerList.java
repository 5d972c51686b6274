/*
 * Shows ten kitchen timers as fixed rows. Each row has an on/off toggle, the set time, a message
 * naming the time-up sound, the elapsed minutes, notification and vibration icons, and the volume.
 * onCreate registers a broadcast receiver, builds two confirmation dialogs and calls
 * PrepareKitchenTimerListProc, which reads every timer from the "VoiceTimeSignal_Pref"
 * preferences, fills the rows and attaches the listeners. After that, preference changes reported
 * by broadcast are routed through SettingsChanged, which rereads only the keys for the affected
 * timer. Every view write is posted to a main-looper Handler, so worker threads started by the
 * receiver and by the clear dialog can call the same helpers.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows are addressed by timer number 0 to 9 throughout; every per-row array and every preference
 * key suffix uses that same index.
 */
public class Activity_KitchenTimerList extends AppCompatActivity {

    /**
     * Holds one timer's settings while PrepareKitchenTimerListProc fills the list for the first
     * time; the list holding these objects is local to that method, and later updates read the
     * preferences directly instead.
     */
    public class KitchenTimerTable {
        int id;
        boolean bOnOff ;                 /* On/Off状態 */
        int iTimeUpSound;                /* タイムアップ時のサウンド読み上げ */
        int iCount;                      /* タイマー回数 未使用 */
        int iTimerMinute;                /* タイマー時間 */
        int iVolume;                     /* タイマー音量(-1:最大) */
        boolean bVibrate;                /* バイブレーション */
        boolean bNotice;                 /* 通知領域表示 */
        String  strRingtone;             /* 着信音 */
        String  strTimerTitle;           /* 時間表示 */
        String  strSpecifiedPhrase;      /* 指定フレーズ内容 */
    }

    /*---------------------------*/
    /* メンバ変数                */
    /*---------------------------*/
    private ToggleButton       [] mTb                            = null;   /* 動作On/Offトグルボタン */
    /**
     * Like mTb, each per-row view array is allocated with ten slots inside
     * PrepareKitchenTimerListProc and stays null before that, so any code indexing them must run
     * after onCreate has called that method.
     */
    private TextView           [] mTv_settime                    = null;   /* 設定時間表示用テキストビュー */
    private TextView           [] mTv_elapsed                    = null;   /* 経過時間表示用テキストビュー */
    private TextView           [] mTv_message                    = null;   /* メッセージ表示用テキストビュー */
    private ImageView          [] mIv_iconnotice                 = null;   /* 通知領域表示 */
    private ImageView          [] mIv_iconvibrate                = null;   /* バイブレーション */
    private TextView           [] mTv_volume                     = null;   /* 音量表示用テキストビュー */

    /**
     * Set to the activity itself in onCreate; the dialog handlers pass it on to the library clear
     * call and to KitchenTimerOnOffChanged.
     */
    private Context                mContext                      = null;   /* コンテキスト */
    /**
     * Bound to the main looper, so every Runnable posted by the *Handler helpers touches views on
     * the UI thread, whichever thread posted it.
     */
    private Handler                mHandler                      = null;   /* ハンドラ */

    /**
     * Guards mKitchenTimerNo, which click handlers write and dialog buttons read.
     */
    private Object                 mKitchenTimerNoObjectLock     = new Object();
    /**
     * Timer number the open dialog acts on; each click handler stores it just before calling
     * show(), and the Yes handlers copy it out under the lock.
     */
    private int                    mKitchenTimerNo               = 0;      /* タイマー番号  */
    private Thread                 mPrepareKitchenTimerListThread = null;  /* テーブル更新スレッド */
    /**
     * Both dialogs are created once in onCreate and reused for every row; only mKitchenTimerNo
     * tells them which timer to act on.
     */
    private AlertDialog            mTimerOffAlartDialog          = null;   /* タイマーOFFアラートダイアログ */
    private AlertDialog            mTimerSettingsClearAlartDialog = null;  /* タイマー設定クリアアラートダイアログ */

    /**
     * These starting values are replaced from preferences at the start of
     * PrepareKitchenTimerListProc; ListDisplayChange reads whatever is current.
     */
    private int                    mTextColor_On                 = Color.BLACK;   /* タイマーON時テキストカラー */
    private int                    mTextColor_Off                = Color.GRAY;    /* タイマーOFF時テキストカラー */

    /*---------------------------------*/
    /* インテントイベントレシーバー    */
    /*---------------------------------*/
    private BroadcastReceiver KitchenTimerListEventReceiver = new BroadcastReceiver() {
        // Handles four in-app actions, each carrying the timer number in PARAM_KITCHENTIMER_NO
        // with 0 as the default. The two settings actions rebuild the row on a new thread and then
        // request a widget update; the widget status action and the elapsed-time action run
        // directly on the receiver thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CHANGED".equals(intent.getAction()) )
            {
                // The extra names the preference key prefix that changed, for example
                // "Pref_KitchenTimer_volume_", and SettingsChanged dispatches on it; a missing
                // extra gives null, which SettingsChanged ignores.
                final String strPrefKey       = intent.getStringExtra("PARAM_KITCHENTIMERSETTINGS_NAME");
                final int    iKitchenTimerNo  = intent.getIntExtra("PARAM_KITCHENTIMER_NO", 0);

                // Preference reads happen on this worker thread, while view changes reach the UI
                // through mHandler posts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsChanged(context, strPrefKey, iKitchenTimerNo);
                        SendAppWidgetUpdateRequest(iKitchenTimerNo);
                    }
                }).start();
            }
            else if ( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED".equals(intent.getAction()) )
            {
                final int    iKitchenTimerNo  = intent.getIntExtra("PARAM_KITCHENTIMER_NO", 0);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A clear affects several settings at once, so the five prefixes are
                        // replayed one by one. The sound prefix also rebuilds the message from
                        // ringtone, title and phrase, and the minute prefix rebuilds the set-time
                        // text; both re-check whether the toggle may be enabled.
                        SettingsChanged(context, "Pref_KitchenTimer_sound_", iKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_timerminute_", iKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_vibrate_", iKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_volume_", iKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_notice_", iKitchenTimerNo);
                        SendAppWidgetUpdateRequest(iKitchenTimerNo);
                    }
                }).start();
            }
            else if ( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET".equals(intent.getAction()) )
            {
                // Only on/off changes made from a widget are shown here; the full key, for example
                // "Pref_KitchenTimer_onoff_2", is matched by prefix and then passed on as the bare
                // prefix that SettingsChanged expects.
                int iKitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", 0);
                String strPrefKey = intent.getStringExtra("PARAM_SETTING_NAME");

                if (strPrefKey != null && strPrefKey.startsWith("Pref_KitchenTimer_onoff_"))
                    SettingsChanged(context, "Pref_KitchenTimer_onoff_", iKitchenTimerNo);
            }
            else if ( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS".equals(intent.getAction()) )
            {
                int  iKitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", 0);
                // A missing elapsed-time extra defaults to -1, which the range check below
                // rejects.
                int  iElapsedTime    = intent.getIntExtra("PARAM_ELAPSED_TIME", -1);
                int  iTimerMinute;

                SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref",MODE_PRIVATE);

                // The default of 3 minutes matches the default used wherever else this file reads
                // the timer length.
                iTimerMinute = pref.getInt("Pref_KitchenTimer_timerminute_"  + Integer.toString(iKitchenTimerNo), 3);

                // Only values from 0 up to one less than the timer length are shown; with a
                // 3-minute timer, 0, 1 and 2 update the row, while 3 or -1 leave it unchanged.
                if ( ((iElapsedTime >= 0 ) && (iElapsedTime < iTimerMinute)) )
                    UpdateElapsedTime(context,iKitchenTimerNo,iElapsedTime);
            }
        }
    };

    /*-----------------------------*/
    /* Activityイベントハンドラ    */
    /*-----------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before PrepareKitchenTimerListProc looks up the row views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kitchentimerlist);

        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());

        //キッチンタイマーの編集中ID = -1を書き込み
        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref",MODE_PRIVATE);
        Editor editor = pref.edit();
        // The same -1 is written again in onDestroy, so the stored value is -1 both while this
        // list is open and after it closes.
        editor.putInt("Pref_Status_Edit_KitchenTimerNo", -1);
        editor.commit();

        //IntentFilterの設定
        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CHANGED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS");
        // Receivers registered this way get their callbacks on the main thread, so no broadcast
        // can be handled before onCreate returns and the view arrays exist. The matching
        // unregister is in onDestroy.
        this.registerReceiver(KitchenTimerListEventReceiver,filter);

        //アクションバーの設定
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /* タイマーOFFアラートダイアログ準備 */
        final String strTitle   = this.getResources().getString(R.string.txt_KitchenTimer_OffDialog_Title);
        final String strMessage = this.getResources().getString(R.string.txt_KitchenTimer_OffDialog_Message);
        final String strYes     = this.getResources().getString(R.string.txt_Yes);
        final String strNo      = this.getResources().getString(R.string.txt_No);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setMessage(strMessage);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Turns off the timer chosen by the last row click, then opens its settings screen so the
        // user can edit the timer that was running.
        builder.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences    pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
                Editor               editor;
                int                  iKitchenTimerNo;

                // A local copy is used for the rest of the handler, so a later click that changes
                // mKitchenTimerNo cannot switch timers halfway through.
                synchronized (mKitchenTimerNoObjectLock) {
                    iKitchenTimerNo = mKitchenTimerNo;
                }

                String strPrefKey = "Pref_KitchenTimer_onoff_" + Integer.toString(iKitchenTimerNo);

                //------------------------------
                //表示用On/Off状態リストを更新
                //------------------------------
                editor = pref.edit();
                // The preference is written as false before the toggle is unchecked. When the
                // posted setChecked fires the toggle listener, the listener sees that the stored
                // state already matches and returns without broadcasting a second time.
                // KitchenTimerOnOffChanged then clears the elapsed text and broadcasts the off
                // state.
                editor.putBoolean(strPrefKey, false);     //表示のリストに書き込み
                editor.commit();                   //表示のリスト更新

                //アプリ内ブロードキャストで動作リストを更新
                KitchenTimerOnOffChanged(mContext,iKitchenTimerNo,false);

                ToggleButtonCheckedHandler(mTb[iKitchenTimerNo], false);
                ListDisplayChange(iKitchenTimerNo, false);

                // Runs after the off state has been stored and broadcast, so the settings screen
                // opens on a stopped timer.
                CallKitchenTimerSettingActivity(getApplicationContext(), iKitchenTimerNo);
            }
        });
        // No only closes the dialog, and setCancelable(true) lets Back or an outside touch do the
        // same; nothing is stored in either case.
        builder.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        this.mTimerOffAlartDialog  = builder.create();


        /* タイマー設定クリアアラートダイアログ準備 */
        final String strTitleSettingsClear   = this.getResources().getString(R.string.txt_KitchenTimer_SettingsClearDialog_Title);
        final String strMessageSettingsClear = this.getResources().getString(R.string.txt_KitchenTimer_SettingsClearDialog_Message);

        AlertDialog.Builder builderSettingsClear = new AlertDialog.Builder(this);
        builderSettingsClear.setTitle(strTitleSettingsClear);
        builderSettingsClear.setMessage(strMessageSettingsClear);
        builderSettingsClear.setIcon(android.R.drawable.ic_dialog_alert);
        // Long-press confirmation. It resets the chosen timer's stored settings through
        // VoiceTimeSignalLib, turns the timer off, then redraws the row from the cleared values.
        builderSettingsClear.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences    pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
                Editor               editor;
                int                  iKitchenTimerNo;
                String               strPrefKey;

                synchronized (mKitchenTimerNoObjectLock) {
                    iKitchenTimerNo = mKitchenTimerNo;
                }

                //クリア処理
                VoiceTimeSignalLib.ClearKitchenTimerSettingsPreference(mContext, iKitchenTimerNo);

                //------------------------------
                //表示用On/Off状態リストを更新
                //------------------------------
                strPrefKey = "Pref_KitchenTimer_onoff_" + Integer.toString(iKitchenTimerNo);

                // As in the off dialog, the off state is stored before the toggle is unchecked, so
                // the toggle listener returns early instead of broadcasting again.
                editor = pref.edit();
                editor.putBoolean(strPrefKey, false);     //表示のリストに書き込み
                editor.commit();                   //表示のリスト更新

                //アプリ内ブロードキャストで動作リストを更新
                KitchenTimerOnOffChanged(mContext,iKitchenTimerNo,false);

                ToggleButtonCheckedHandler(mTb[iKitchenTimerNo], false);
                ListDisplayChange(iKitchenTimerNo, false);

                final Context context = mContext;
                final int iFinalKitchenTimerNo = iKitchenTimerNo;

                // Replays the same five prefixes as the EVENT_KITCHENTIMER_CLEARED branch of the
                // receiver, on a worker thread, so the row shows the defaults now stored; a widget
                // update request follows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsChanged(context, "Pref_KitchenTimer_sound_", iFinalKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_timerminute_", iFinalKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_vibrate_", iFinalKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_volume_", iFinalKitchenTimerNo);
                        SettingsChanged(context, "Pref_KitchenTimer_notice_", iFinalKitchenTimerNo);
                        SendAppWidgetUpdateRequest(iFinalKitchenTimerNo);
                    }
                }).start();
            }
        });
        builderSettingsClear.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSettingsClear.setCancelable(true);
        this.mTimerSettingsClearAlartDialog  = builderSettingsClear.create();


        /*-------------------------------*/
        /* 設定ファイル内容準備(UI Thread) */
        /*-------------------------------*/
        PrepareKitchenTimerListProc(mContext);

        // Sent last, after every row has been read and its view updates posted.
        SendFinishWaitSpinnerIntent();
    }

    @Override
    protected void onDestroy() {
        //キッチンタイマーの編集中ID = -1を書き込み
        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref",MODE_PRIVATE);
        // Writes the same -1 as onCreate.
        Editor editor = pref.edit();
        editor.putInt("Pref_Status_Edit_KitchenTimerNo", -1);
        editor.commit();

        //BroadcastReceiverの登録解除
        this.unregisterReceiver(KitchenTimerListEventReceiver);
        // Unregistered before super.onDestroy, pairing with the registration in onCreate so no
        // broadcast reaches the destroyed activity.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate simply finishes this activity; other items go to the
        // default handling.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*-----------------------------*/
    /* メンバ関数                  */
    /*-----------------------------*/
    private void PrepareKitchenTimerListProc(Context context) {

        /*-------------------*/
        /* 設定ファイル読み込み */
        /*-------------------*/
        int              i;
        // Runs on the UI thread from onCreate in four stages: read all ten timers from
        // preferences, look up the per-row views, post each row's initial contents, then attach
        // the click, long-click and toggle listeners. Later changes go through SettingsChanged.
        List<KitchenTimerTable> listKitchenTimerTable = new ArrayList<KitchenTimerTable>();
        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        int               iVoiceEngineNumber;
        String            strDefaultOnColorCode;
        String            strOnColorCode, strOffColorCode;

        // The voice engine number is passed to GetKitchenTimerMessage, which uses it to name voice
        // sounds.
        iVoiceEngineNumber = pref.getInt("Pref_VoiceEngine", 0);
        strDefaultOnColorCode = VoiceTimeSignalLib.GetDefaultOnColorString(context);
        strOnColorCode = pref.getString("Pref_ColorCode_KitchenTimerList_On", strDefaultOnColorCode);
        strOffColorCode = pref.getString("Pref_ColorCode_KitchenTimerList_Off", "#FF888888");
        // Color strings are converted with a fallback code, which is used when conversion of the
        // stored string does not succeed.
        mTextColor_On = VoiceTimeSignalLib.ConvertColorStringToCode(strOnColorCode, VoiceTimeSignalLib.GetDefaultOnColorCode(context));
        mTextColor_Off = VoiceTimeSignalLib.ConvertColorStringToCode(strOffColorCode, -7829368);

        // Preference keys are a prefix plus the timer index, for example
        // "Pref_KitchenTimer_sound_4". Defaults are used when a key is absent: sound -1, meaning
        // not set, 3 minutes, volume -1, meaning maximum, and vibration and notification off.
        for (i = 0; i < 10; i++) {
            KitchenTimerTable KitchenTimerTableData = new KitchenTimerTable();
            KitchenTimerTableData.id = i;
            String iNo = Integer.toString(i);
            KitchenTimerTableData.bOnOff          = pref.getBoolean("Pref_KitchenTimer_onoff_"+iNo, false);
            KitchenTimerTableData.iTimeUpSound = VoiceTimeSignalLib.AdjustSoundCodeByLocale(pref.getInt("Pref_KitchenTimer_sound_" + iNo, -1));
            KitchenTimerTableData.iCount          = pref.getInt("Pref_KitchenTimer_count_"+iNo, 1);
            KitchenTimerTableData.iTimerMinute     = pref.getInt("Pref_KitchenTimer_timerminute_" + iNo, 3);
            KitchenTimerTableData.iVolume          = pref.getInt("Pref_KitchenTimer_volume_" + iNo, -1);
            KitchenTimerTableData.bVibrate        = pref.getBoolean("Pref_KitchenTimer_vibrate_"+iNo,false);
            KitchenTimerTableData.bNotice         = pref.getBoolean("Pref_KitchenTimer_notice_" + iNo, false);
            KitchenTimerTableData.strRingtone     = pref.getString("Pref_KitchenTimer_ringtone_" + iNo, "");
            // The default title is a localized word followed by the one-based number, so timer
            // index 0 shows as number 1.
            String strTimerTitle = getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(i+1);
            KitchenTimerTableData.strTimerTitle        = pref.getString("Pref_KitchenTimer_timertitle_" + iNo, strTimerTitle);
            String strDefaultPhrase = getString(R.string.txt_KitchenTimer_DefaultPhrase);
            strDefaultPhrase = pref.getString("Pref_KitchenTimer_specifiedphrase_" + iNo, strDefaultPhrase);
            // The phrase is trimmed and then cut to 100 characters; a 130-character stored phrase
            // keeps only its first 100. SettingsChanged applies the same rule.
            strDefaultPhrase = strDefaultPhrase.trim();
            if (strDefaultPhrase.length() > 100) strDefaultPhrase = strDefaultPhrase.substring(0, 100);
            KitchenTimerTableData.strSpecifiedPhrase    = strDefaultPhrase;

            listKitchenTimerTable.add(KitchenTimerTableData);
        } /* End of for */

        /*---------------------*/
        /* UIコントロール取得  */
        /*---------------------*/
        /* 動作On/Offトグルボタン */
        this.mTb    = new ToggleButton[10];
        // The views for row n are stored at index n; getKitchenTimerNoFromToggleButton depends on
        // this order to map a button back to its timer.
        this.mTb[0] = (ToggleButton) findViewById(R.id.tb_kitchentimer_0);
        this.mTb[1] = (ToggleButton) findViewById(R.id.tb_kitchentimer_1);
        this.mTb[2] = (ToggleButton) findViewById(R.id.tb_kitchentimer_2);
        this.mTb[3] = (ToggleButton) findViewById(R.id.tb_kitchentimer_3);
        this.mTb[4] = (ToggleButton) findViewById(R.id.tb_kitchentimer_4);
        this.mTb[5] = (ToggleButton) findViewById(R.id.tb_kitchentimer_5);
        this.mTb[6] = (ToggleButton) findViewById(R.id.tb_kitchentimer_6);
        this.mTb[7] = (ToggleButton) findViewById(R.id.tb_kitchentimer_7);
        this.mTb[8] = (ToggleButton) findViewById(R.id.tb_kitchentimer_8);
        this.mTb[9] = (ToggleButton) findViewById(R.id.tb_kitchentimer_9);

        /* 設定時間表示用テキストビュー */
        this.mTv_settime    = new TextView[10];
        this.mTv_settime[0] = (TextView) findViewById(R.id.tv_kitchentimer_0_settime);
        this.mTv_settime[1] = (TextView) findViewById(R.id.tv_kitchentimer_1_settime);
        this.mTv_settime[2] = (TextView) findViewById(R.id.tv_kitchentimer_2_settime);
        this.mTv_settime[3] = (TextView) findViewById(R.id.tv_kitchentimer_3_settime);
        this.mTv_settime[4] = (TextView) findViewById(R.id.tv_kitchentimer_4_settime);
        this.mTv_settime[5] = (TextView) findViewById(R.id.tv_kitchentimer_5_settime);
        this.mTv_settime[6] = (TextView) findViewById(R.id.tv_kitchentimer_6_settime);
        this.mTv_settime[7] = (TextView) findViewById(R.id.tv_kitchentimer_7_settime);
        this.mTv_settime[8] = (TextView) findViewById(R.id.tv_kitchentimer_8_settime);
        this.mTv_settime[9] = (TextView) findViewById(R.id.tv_kitchentimer_9_settime);

        /* 経過時間表示用テキストビュー */
        this.mTv_elapsed    = new TextView[10];
        this.mTv_elapsed[0] = (TextView) findViewById(R.id.tv_kitchentimer_0_elapsedtime);
        this.mTv_elapsed[1] = (TextView) findViewById(R.id.tv_kitchentimer_1_elapsedtime);
        this.mTv_elapsed[2] = (TextView) findViewById(R.id.tv_kitchentimer_2_elapsedtime);
        this.mTv_elapsed[3] = (TextView) findViewById(R.id.tv_kitchentimer_3_elapsedtime);
        this.mTv_elapsed[4] = (TextView) findViewById(R.id.tv_kitchentimer_4_elapsedtime);
        this.mTv_elapsed[5] = (TextView) findViewById(R.id.tv_kitchentimer_5_elapsedtime);
        this.mTv_elapsed[6] = (TextView) findViewById(R.id.tv_kitchentimer_6_elapsedtime);
        this.mTv_elapsed[7] = (TextView) findViewById(R.id.tv_kitchentimer_7_elapsedtime);
        this.mTv_elapsed[8] = (TextView) findViewById(R.id.tv_kitchentimer_8_elapsedtime);
        this.mTv_elapsed[9] = (TextView) findViewById(R.id.tv_kitchentimer_9_elapsedtime);

        /* メッセージ表示用テキストビュー */
        this.mTv_message    = new TextView[10];
        this.mTv_message[0] = (TextView) findViewById(R.id.tv_kitchentimer_0_message);
        this.mTv_message[1] = (TextView) findViewById(R.id.tv_kitchentimer_1_message);
        this.mTv_message[2] = (TextView) findViewById(R.id.tv_kitchentimer_2_message);
        this.mTv_message[3] = (TextView) findViewById(R.id.tv_kitchentimer_3_message);
        this.mTv_message[4] = (TextView) findViewById(R.id.tv_kitchentimer_4_message);
        this.mTv_message[5] = (TextView) findViewById(R.id.tv_kitchentimer_5_message);
        this.mTv_message[6] = (TextView) findViewById(R.id.tv_kitchentimer_6_message);
        this.mTv_message[7] = (TextView) findViewById(R.id.tv_kitchentimer_7_message);
        this.mTv_message[8] = (TextView) findViewById(R.id.tv_kitchentimer_8_message);
        this.mTv_message[9] = (TextView) findViewById(R.id.tv_kitchentimer_9_message);

        /* 通知領域表示 */
        this.mIv_iconnotice    = new ImageView[10];
        this.mIv_iconnotice[0] = (ImageView) findViewById(R.id.iv_kitchentimer_0_iconnotice);
        this.mIv_iconnotice[1] = (ImageView) findViewById(R.id.iv_kitchentimer_1_iconnotice);
        this.mIv_iconnotice[2] = (ImageView) findViewById(R.id.iv_kitchentimer_2_iconnotice);
        this.mIv_iconnotice[3] = (ImageView) findViewById(R.id.iv_kitchentimer_3_iconnotice);
        this.mIv_iconnotice[4] = (ImageView) findViewById(R.id.iv_kitchentimer_4_iconnotice);
        this.mIv_iconnotice[5] = (ImageView) findViewById(R.id.iv_kitchentimer_5_iconnotice);
        this.mIv_iconnotice[6] = (ImageView) findViewById(R.id.iv_kitchentimer_6_iconnotice);
        this.mIv_iconnotice[7] = (ImageView) findViewById(R.id.iv_kitchentimer_7_iconnotice);
        this.mIv_iconnotice[8] = (ImageView) findViewById(R.id.iv_kitchentimer_8_iconnotice);
        this.mIv_iconnotice[9] = (ImageView) findViewById(R.id.iv_kitchentimer_9_iconnotice);

        /* バイブレーション */
        this.mIv_iconvibrate    = new ImageView[10];
        this.mIv_iconvibrate[0] = (ImageView) findViewById(R.id.iv_kitchentimer_0_iconvibrate);
        this.mIv_iconvibrate[1] = (ImageView) findViewById(R.id.iv_kitchentimer_1_iconvibrate);
        this.mIv_iconvibrate[2] = (ImageView) findViewById(R.id.iv_kitchentimer_2_iconvibrate);
        this.mIv_iconvibrate[3] = (ImageView) findViewById(R.id.iv_kitchentimer_3_iconvibrate);
        this.mIv_iconvibrate[4] = (ImageView) findViewById(R.id.iv_kitchentimer_4_iconvibrate);
        this.mIv_iconvibrate[5] = (ImageView) findViewById(R.id.iv_kitchentimer_5_iconvibrate);
        this.mIv_iconvibrate[6] = (ImageView) findViewById(R.id.iv_kitchentimer_6_iconvibrate);
        this.mIv_iconvibrate[7] = (ImageView) findViewById(R.id.iv_kitchentimer_7_iconvibrate);
        this.mIv_iconvibrate[8] = (ImageView) findViewById(R.id.iv_kitchentimer_8_iconvibrate);
        this.mIv_iconvibrate[9] = (ImageView) findViewById(R.id.iv_kitchentimer_9_iconvibrate);

        /* 音量表示用テキストビュー */
        this.mTv_volume    = new TextView[10];
        this.mTv_volume[0] = (TextView) findViewById(R.id.tv_kitchentimer_0_volume);
        this.mTv_volume[1] = (TextView) findViewById(R.id.tv_kitchentimer_1_volume);
        this.mTv_volume[2] = (TextView) findViewById(R.id.tv_kitchentimer_2_volume);
        this.mTv_volume[3] = (TextView) findViewById(R.id.tv_kitchentimer_3_volume);
        this.mTv_volume[4] = (TextView) findViewById(R.id.tv_kitchentimer_4_volume);
        this.mTv_volume[5] = (TextView) findViewById(R.id.tv_kitchentimer_5_volume);
        this.mTv_volume[6] = (TextView) findViewById(R.id.tv_kitchentimer_6_volume);
        this.mTv_volume[7] = (TextView) findViewById(R.id.tv_kitchentimer_7_volume);
        this.mTv_volume[8] = (TextView) findViewById(R.id.tv_kitchentimer_8_volume);
        this.mTv_volume[9] = (TextView) findViewById(R.id.tv_kitchentimer_9_volume);

        /*---------------------*/
        /* コントロール初期化  */
        /*---------------------*/
        KitchenTimerTable KitchenTimerTableData;
        // The elapsed column starts empty for every row and is filled later, either by
        // KitchenTimerOnOffChanged or by elapsed-time broadcasts.
        for (i = 0; i < listKitchenTimerTable.size(); i++)
        {
            //経過時間初期化
            TextViewSetTexthandler(mTv_elapsed[i],"");

            //動作On/Off
            KitchenTimerTableData = (KitchenTimerTable) listKitchenTimerTable.get(i);

            // A toggle is usable only when a sound is chosen and the length is positive. Otherwise
            // the stored on state is forced to false and the toggle is disabled, so a timer
            // without a sound or with 0 minutes cannot stay on.
            if ((KitchenTimerTableData.iTimeUpSound != -1) && (KitchenTimerTableData.iTimerMinute > 0))
            {
                // The checked state is posted from the stored value, so when the toggle listener
                // fires it finds a match and returns without broadcasting. For a timer that is on,
                // an elapsed-time inquiry is broadcast next, so a later
                // EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS can fill in the row.
                ToggleButtonCheckedHandler(mTb[i], KitchenTimerTableData.bOnOff);
                ToggleButtonEnabledHandler(mTb[i], true);

                //ONだったら経過時間を要求
                if (KitchenTimerTableData.bOnOff)
                    SendKitchenTimerElapsedTimeInqRequest(i);

                ListDisplayChange(i, KitchenTimerTableData.bOnOff);
            }
            else
            {
                // Writing false back keeps the stored state consistent with the disabled toggle,
                // which in turn keeps the toggle listener's early return working.
                KitchenTimerTableData.bOnOff = false;
                String strPrefKey = "Pref_KitchenTimer_onoff_" + Integer.toString(i);
                Editor editor = pref.edit();
                editor.putBoolean(strPrefKey, KitchenTimerTableData.bOnOff);
                editor.commit();

                ToggleButtonCheckedHandler(mTb[i], false);
                ToggleButtonEnabledHandler(mTb[i], false);

                ListDisplayChange(i, false);
            }

            //設定時間
            String strSetTime = GetKitchenTimerTitle(this, KitchenTimerTableData.iTimerMinute);
            // For example, 90 minutes becomes an hour-and-minute text in a Japanese locale and a
            // short-minute text elsewhere; see GetKitchenTimerTitle.
            TextViewSetTexthandler(mTv_settime[i], strSetTime);

            //メッセージ
            String strMessage = GetKitchenTimerMessage(getApplicationContext(), KitchenTimerTableData.iTimeUpSound, KitchenTimerTableData.strRingtone, KitchenTimerTableData.strTimerTitle, KitchenTimerTableData.strSpecifiedPhrase, iVoiceEngineNumber);
            // The message is prefixed with the timer title, as in "title : sound description".
            TextViewSetTexthandler(mTv_message[i], strMessage);

            //通知
            int iIconId = getIconIdFromNotice(KitchenTimerTableData.bNotice);
            // A false flag shows the blank list icon rather than hiding the view, which keeps the
            // row layout fixed.
            ImageViewSetDrawableHandler(context, mIv_iconnotice[i], iIconId);

            //バイブレーション
            iIconId = getIconIdFromVibrate(KitchenTimerTableData.bVibrate);
            ImageViewSetDrawableHandler(context, mIv_iconvibrate[i], iIconId);

            //音量
            String strVolume;
            // -1 is the "maximum" marker and shows the Max text; any other value is shown as a
            // plain number after the header.
            if (KitchenTimerTableData.iVolume == -1)
                strVolume = getResources().getString(R.string.txt_Volume_Header)
                        + getResources().getString(R.string.txt_Volume_Max);
            else strVolume = getResources().getString(R.string.txt_Volume_Header)
                    + Integer.toString(KitchenTimerTableData.iVolume);

            TextViewSetTexthandler(mTv_volume[i], strVolume);
        } /* End of for */

        /*---------------------------*/
        /* イベントハンドラ登録      */
        /*---------------------------*/
        LinearLayout[] mNotifyLayout = new LinearLayout[10];

        // The whole row, its notification area and its vibration icon each open the same choice:
        // confirm turning off if the timer is on, or open the settings if it is off.
        LinearLayout[] mLayout = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.ll_kitchentimer_0),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_1),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_2),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_3),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_4),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_5),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_6),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_7),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_8),
                (LinearLayout) findViewById(R.id.ll_kitchentimer_9)
        };

        // Like the row layouts, notification areas are listed in timer order so index i matches
        // mTb[i].
        mNotifyLayout[0] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_0);
        mNotifyLayout[1] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_1);
        mNotifyLayout[2] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_2);
        mNotifyLayout[3] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_3);
        mNotifyLayout[4] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_4);
        mNotifyLayout[5] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_5);
        mNotifyLayout[6] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_6);
        mNotifyLayout[7] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_7);
        mNotifyLayout[8] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_8);
        mNotifyLayout[9] = (LinearLayout) findViewById(R.id.ll_kitchentimer_notify_9);

        /* ClickListener、LongClickListener Set */
        for (i = 0; i < mLayout.length; i++)
        {
            // The loop index is copied into a final local so that each anonymous listener captures
            // its own timer number.
            final int iKitchenTimerNo = i;

            //クリックイベント
            mLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision is based on the toggle's current checked state, not on
                    // preferences. A running timer asks for confirmation first; a stopped one goes
                    // straight to its settings.
                    if (mTb[iKitchenTimerNo].isChecked())
                    {
                        synchronized (mKitchenTimerNoObjectLock){
                            mKitchenTimerNo = iKitchenTimerNo;
                        }
                        //ダイアログ表示せず直接クリアの方がよいか？
                        mTimerOffAlartDialog.show();
                    }
                    else {CallKitchenTimerSettingActivity(getApplicationContext(), iKitchenTimerNo);}
                }

            });

            //ロングクリックイベント
            mLayout[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers to clear the settings whether or not the timer is on,
                    // and consumes the event so no click follows.
                    synchronized (mKitchenTimerNoObjectLock){
                        mKitchenTimerNo = iKitchenTimerNo;
                    }
                    mTimerSettingsClearAlartDialog.show();
                    return true;
                }
            });

            //通知エリアクリックイベント
            mNotifyLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same behaviour as a row click.
                    if (mTb[iKitchenTimerNo].isChecked())
                    {
                        synchronized (mKitchenTimerNoObjectLock){
                            mKitchenTimerNo = iKitchenTimerNo;
                        }

                        //ダイアログ表示せず直接クリアの方がよいか？
                        mTimerOffAlartDialog.show();
                    }
                    else {CallKitchenTimerSettingActivity(getApplicationContext(), iKitchenTimerNo);}
                }
            });

            //バイブレーションアイコンクリックイベント
            mIv_iconvibrate[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same behaviour as a row click; without this listener a tap on the icon would
                    // not reach the row.
                    if (mTb[iKitchenTimerNo].isChecked())
                    {
                        synchronized (mKitchenTimerNoObjectLock){
                            mKitchenTimerNo = iKitchenTimerNo;
                        }

                        //ダイアログ表示せず直接クリアの方がよいか？
                        mTimerOffAlartDialog.show();
                    }
                    else {CallKitchenTimerSettingActivity(getApplicationContext(), iKitchenTimerNo);}
                }
            });

            //トグルボタンクリックイベント
            this.mTb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The timer is found from the button reference itself rather than from the
                    // captured index.
                    int iTimerNumber = getKitchenTimerNoFromToggleButton(buttonView);
                    String strPrefKey;
                    SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

                    // This listener also fires when the app sets the toggle through
                    // ToggleButtonCheckedHandler. Every such path stores the new state first, so
                    // the comparison ends those calls here and only real user taps go on to
                    // broadcast.
                    if (isChecked == pref.getBoolean("Pref_KitchenTimer_onoff_" + Integer.toString(iTimerNumber), false))
                        // 要求がもとの状態と同じ場合は何もしない
                        return;

                    int iSound              = pref.getInt("Pref_KitchenTimer_sound_" + Integer.toString(iTimerNumber), -1);
                    int        iTimerMinute = pref.getInt("Pref_KitchenTimer_timerminute_" + Integer.toString(iTimerNumber), 3);

                    // A timer without a sound, or with a length of 0 or less, is stored as off
                    // with an explanatory toast, even if the user tried to turn it on; the sound
                    // check comes first, so only one toast appears.
                    if (iSound == -1) {
                        Toast.makeText(getApplicationContext(),R.string.msg_KitchenTimer_Doesnt_Set_Sound,Toast.LENGTH_LONG).show();
                        isChecked = false;
                    }
                    else
                    if (iTimerMinute <= 0){
                        Toast.makeText(getApplicationContext(),R.string.msg_KitchenTimer_Doesnt_Set_TimerMinute,Toast.LENGTH_LONG).show();
                        isChecked = false;
                    }

                    //------------------------------
                    //表示用On/Off状態リストを更新
                    //------------------------------
                    strPrefKey = "Pref_KitchenTimer_onoff_" + Integer.toString(iTimerNumber);

                    // The result, possibly forced to false above, is stored, broadcast through
                    // KitchenTimerOnOffChanged and shown in the row colours, in that order.
                    Editor editor = pref.edit();
                    editor.putBoolean(strPrefKey, isChecked);     //表示のリストに書き込み
                    editor.commit();                   //表示のリスト更新

                    //アプリ内ブロードキャストで動作リストを更新
                    KitchenTimerOnOffChanged(mContext,iTimerNumber,isChecked);
                    ListDisplayChange(iTimerNumber, isChecked);
                }
            });
        }
    }

    //-----------------------------------------------
    //キッチンタイマーリスト表示切り替え
    //  bIsOn : true=ON, false=OFF
    //-----------------------------------------------
    private void ListDisplayChange(int iKitchenTimerNo, boolean bIsOn)
    {
        //ON時とOFF時の表示を切り替え
        if (bIsOn)
        {
            // Only the set time, message and volume are recoloured; the elapsed text keeps its
            // colour and is cleared or filled by other paths.
            TextViewSetTextColorhandler(mTv_settime[iKitchenTimerNo] , mTextColor_On);
            TextViewSetTextColorhandler(mTv_message[iKitchenTimerNo] , mTextColor_On);
            TextViewSetTextColorhandler(mTv_volume[iKitchenTimerNo]  , mTextColor_On);
        }
        else
        {
            TextViewSetTextColorhandler(mTv_settime[iKitchenTimerNo] , mTextColor_Off);
            TextViewSetTextColorhandler(mTv_message[iKitchenTimerNo] , mTextColor_Off);
            TextViewSetTextColorhandler(mTv_volume[iKitchenTimerNo]  , mTextColor_Off);
        }
    }

    private void CallKitchenTimerSettingActivity(Context context, int iKitchenTimerNo)
    {
        // The timer number goes in PARAM_KITCHENTIMER_NO, the same extra name the receiver reads
        // from incoming broadcasts.
        Intent intent = new Intent(context, Activity_KitchenTimerSettings.class);
        intent.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimerNo);
        startActivity(intent);
    }

    private void KitchenTimerOnOffChanged(Context context, int iKitchenTimerNo, boolean bIsOn)
    {
        // Numbers outside 0 to 9 do nothing. Turning a timer off blanks its elapsed text and
        // turning it on shows 0 minutes straight away, before any elapsed-time broadcast arrives.
        if (iKitchenTimerNo >= 0 && iKitchenTimerNo < 10)
        {
            TextView  tv_elapsed = mTv_elapsed[iKitchenTimerNo];
            if (!bIsOn)
            {
                //経過時間のクリア
                TextViewSetTexthandler(tv_elapsed,"");
            }
            else
            {
                //経過時間の表示
                UpdateElapsedTime(context, iKitchenTimerNo, 0);
            }

            // The new state is broadcast within this package only, through setPackage, carrying
            // the timer number and a boolean state.
            Intent i_ontimer = new Intent();
            i_ontimer.setPackage(getPackageName());
            i_ontimer.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF");
            i_ontimer.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimerNo);
            i_ontimer.putExtra("PARAM_KITCHENTIMER_STATE", bIsOn);
            sendBroadcast(i_ontimer);
        }
    }

    private void  SendKitchenTimerElapsedTimeInqRequest(int iKitchenTimerNo)
    {
        //経過時間要求(経過時間を表示するため)
        Intent i_req = new Intent();
        // Asks for the elapsed time of one running timer; it is called for timers that are on,
        // both during the first fill and after an on/off change from a widget.
        i_req.setPackage(getPackageName());
        i_req.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS");
        i_req.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimerNo);
        sendBroadcast(i_req);
    }

    /*---------------------------*/
    /* ウィジット更新要求を送信  */
    /*---------------------------*/
    private void SendAppWidgetUpdateRequest(int iKitchenTimerNo)
    {
        int               iAppWidgetType;     // ウィジットタイプ
        Intent            i_updateappwidget;  // ウィジット更新要求用インテント

        // Only timers 0, 1 and 2 have a widget type; for any other timer the value stays -1 and no
        // update request is sent.
        switch (iKitchenTimerNo) {
            case 0:
                iAppWidgetType = 61;
                break;
            case 1:
                iAppWidgetType = 62;
                break;
            case 2:
                iAppWidgetType = 63;
                break;
            default:
                iAppWidgetType = -1;
                break;
        }

        if (iAppWidgetType > 0)
        {
            i_updateappwidget = new Intent();
            i_updateappwidget.setPackage(getPackageName());
            i_updateappwidget.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST");
            i_updateappwidget.putExtra("PARAM_APPWIDGET_TYPE", iAppWidgetType);
            sendBroadcast(i_updateappwidget);
        }
    }

    private int getKitchenTimerNoFromToggleButton(CompoundButton toggleButton)
    {
        // Stays -1 when the button is not one of the ten toggles.
        int iKitchenTimerNo = -1;

        for (int iCount = 0; iCount < 10; iCount++)
        {
            // Compares object references, so it matches only the exact view instance stored in
            // mTb.
            if (this.mTb[iCount] == (ToggleButton) toggleButton)
            {
                iKitchenTimerNo = iCount;
                break;
            }
        }

        return (iKitchenTimerNo);
    }

    private String GetKitchenTimerTitle(Context context, int iTimerMinute)
    {
        String strTitle;
        String strHour = getString(R.string.txt_Unit_Hour);
        String strMinute = getString(R.string.txt_Unit_Minute);

        // A length of 0 or less shows the "no settings" text. In a Japanese locale the minutes are
        // split into hours and minutes; elsewhere the total minutes are shown with the short unit.
        if (iTimerMinute <= 0) {
            strTitle = context.getString(R.string.txt_KitchenTimer_NoSettings);
        } else if (VoiceTimeSignalLib.isDefaultLocaleJapan()) {
            // For example, 90 becomes 1 hour and 30 minutes ("1"+hour+"30"+minute), 120 becomes
            // "2"+hour with the minute part dropped, and 45 stays as "45"+minute.
            int iHour = (int) (iTimerMinute / 60);
            int iMinute = (int) (iTimerMinute - iHour*60);

            if (iHour > 0) {
                if (iMinute > 0) {strTitle = String.valueOf(iHour) + strHour + String.valueOf(iMinute) + strMinute;}
                else {strTitle = String.valueOf(iHour) + strHour;}
            }
            else {strTitle = String.valueOf(iMinute) + strMinute;}
        } else {
            // Locale.US fixes the digit format, so 90 is shown as "90" followed by the short
            // minute unit, whatever the device locale.
            strTitle = String.format(Locale.US,"%d",iTimerMinute) + getString(R.string.txt_Unit_Minute_Short);
        }

        return (strTitle);
    }

    /**
     * Builds the row message as the title, " : ", then a description chosen by sound code.
     * strRingtone and strSpecifiedPhrase are dereferenced, so callers must pass non-null strings;
     * both callers here read them with non-null defaults.
     */
    static String GetKitchenTimerMessage(Context context, int iTimeUpSound, String strRingtone, String strTimerTitle, String strSpecifiedPhrase,int iVoiceEngineNumber)
    {
        String strMessage;

        // -1 means no sound is chosen; the title is still prefixed at the end.
        if (iTimeUpSound == -1)
        {
            strMessage = context.getString(R.string.txt_KitchenTimer_NoSettings);
        }
        else
        {
            // Code 1901 takes the ringtone branch. An empty URI gives the "not set" text, and a
            // URI whose title comes back empty gives the "unavailable" text; the name is then
            // placed between the pre and post strings.
            if (iTimeUpSound == 1901)
            {
                //着信音
                String strRingToneTitle;
                if (strRingtone.equals(""))
                    strRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
                else
                {
                    strRingToneTitle = VoiceTimeSignalLib.getRingtoneTitle(context, strRingtone);
                    if (strRingToneTitle.equalsIgnoreCase(""))
                        strRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_Unavailable);
                }
                // Code 1401 takes the phrase branch: a non-empty phrase is wrapped in the phrase
                // pre and post strings, and an empty one reuses the ringtone "not set" text.
                strMessage = context.getString(R.string.txt_Alarm_RingerSound_NamePre)
                        + strRingToneTitle + context.getString(R.string.txt_Alarm_RingerSound_NamePost);
            }
            else
            if (iTimeUpSound == 1401)
            {
                //指定フレーズ
                if (!strSpecifiedPhrase.equals("") )
                    strMessage = context.getString(R.string.txt_SpecifiedPhrase_NamePre)
                            + strSpecifiedPhrase + context.getString(R.string.txt_SpecifiedPhrase_NamePost);
                else
                    strMessage = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
            }
            else
            {
                // Any other code is looked up as a voice sound for the given engine; an empty name
                // gives the "no sound" text.
                String strVoiceTimerSoundName = VoiceTimeSignalLib.getVoiceTimerSoundName(context, iTimeUpSound,iVoiceEngineNumber);
                if (strVoiceTimerSoundName.equalsIgnoreCase(""))
                    strMessage = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
                else
                    strMessage = strVoiceTimerSoundName;
            }
        }

        // For example, title T with an empty ringtone URI and code 1901 becomes "T : " + pre +
        // not-set text + post.
        strMessage = strTimerTitle + " : " + strMessage;
        return (strMessage);
    }

    //---------------------------------------------
    //経過時間の更新
    //---------------------------------------------
    private void UpdateElapsedTime(Context context, int iKitchenTimerNo, int iMinutes)
    {
        // A timer number outside 0 to 9 leaves everything unchanged, and a negative minute count
        // blanks the text. For example, 2 minutes shows as elapsed title + "2" + short minute
        // unit.
        if (iKitchenTimerNo >= 0 && iKitchenTimerNo < 10) {
            TextView tv_elapsed = mTv_elapsed[iKitchenTimerNo];
            String strElapsedTime = "";

            if (iMinutes >= 0) {
                strElapsedTime = Integer.toString(iMinutes);
                strElapsedTime = getString(R.string.txt_KitchenTimer_ElapsTitle)
                        + strElapsedTime + getString(R.string.txt_Unit_Minute_Short);
            }

            TextViewSetTexthandler(tv_elapsed, strElapsedTime);
        }
    }

    private void SettingsChanged(Context context, String strPrefKey, int iKitchenTimerNo)
    {
        // Rebuilds one row part from the stored preferences; the part is chosen by the key prefix,
        // compared without regard to case. A null key, a timer number outside 0 to 9, or an
        // unrecognised prefix changes nothing. It may run on a worker thread, which is why view
        // changes go through the posting helpers.
        if (strPrefKey != null && iKitchenTimerNo >= 0 && iKitchenTimerNo < 10) {
            TextView tv_settime = mTv_settime[iKitchenTimerNo];
            TextView tv_message = mTv_message[iKitchenTimerNo];
            ToggleButton tb = mTb[iKitchenTimerNo];
            ImageView iv_iconnotice = mIv_iconnotice[iKitchenTimerNo];
            ImageView iv_iconvibrate = mIv_iconvibrate[iKitchenTimerNo];
            TextView tv_volume = mTv_volume[iKitchenTimerNo];


            String strKitchenTimerNo = Integer.toString(iKitchenTimerNo);

            SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

            // Any of the four message-related prefixes rereads all four values, so the message
            // matches what is stored whichever one changed; the phrase is trimmed and cut to 100
            // characters as on the first fill.
            if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_sound_")
                    || (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_ringtone_"))
                    || (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_timertitle_"))
                    || (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_specifiedphrase_")))
            {
                //音ID
                int iKitchenTimerSound = pref.getInt("Pref_KitchenTimer_sound_" + strKitchenTimerNo, -1);
                //着信音
                String strRingtone = pref.getString("Pref_KitchenTimer_ringtone_" + strKitchenTimerNo, "");
                //Timerタイトル
                String strDefaultTimerTitle = getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(iKitchenTimerNo + 1);
                String strTimerTitle = pref.getString("Pref_KitchenTimer_timertitle_" + strKitchenTimerNo, strDefaultTimerTitle);
                //指定フレーズ内容
                String strDefaultPhrase = getString(R.string.txt_KitchenTimer_DefaultPhrase);
                String strSpecifiedPhrase = pref.getString("Pref_KitchenTimer_specifiedphrase_" + strKitchenTimerNo, strDefaultPhrase);
                strSpecifiedPhrase = strSpecifiedPhrase.trim();    //前後の空白文字を消す
                if (strSpecifiedPhrase.length() > 100)
                    strSpecifiedPhrase = strSpecifiedPhrase.substring(0,100);

                //メッセージ
                int iVoiceEngineNumber = pref.getInt("Pref_VoiceEngine", 0);
                String strMessage = GetKitchenTimerMessage(context, iKitchenTimerSound, strRingtone, strTimerTitle, strSpecifiedPhrase, iVoiceEngineNumber);
                TextViewSetTexthandler(tv_message, strMessage);

                //ここに着信音とバイブレーションON/OFFの参照を追加したほうがよいか？
                int        iTimerMinute = pref.getInt("Pref_KitchenTimer_timerminute_" + strKitchenTimerNo, 3);

                /* 要素ボタンおよびチェックボックスの表示状態を変更 */
                if ((iKitchenTimerSound == -1)
                 || (iTimerMinute <= 0))
                {
                    // Losing the sound or the length turns the timer off in storage, unchecks and
                    // disables the toggle and greys the row. Storing first lets the toggle
                    // listener return early when the posted uncheck fires.
                    String strPrefCode = "Pref_KitchenTimer_onoff_" +  Integer.toString(iKitchenTimerNo);
                    Editor editor = pref.edit();
                    editor.putBoolean(strPrefCode, false);      //音ON/OFF
                    editor.commit();

                    //On/Off -> Off
                    ToggleButtonCheckedHandler(tb,false);
                    ToggleButtonEnabledHandler(tb,false);

                    ListDisplayChange(iKitchenTimerNo, false);
                }
                else
                {
                    // When the timer is usable again, the toggle is only re-enabled; its checked
                    // state and the row colours stay as they were.
                    ToggleButtonEnabledHandler(tb,true);
                }
            }
            else if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_timerminute_"))
            {
                //時間入力
                int iTimerMinute = pref.getInt("Pref_KitchenTimer_timerminute_" + strKitchenTimerNo, 3);

                // Only the set-time text is redrawn here; the same sound and length rule as above
                // then decides whether the toggle is enabled.
                String strSetTime = GetKitchenTimerTitle(context, iTimerMinute);
                TextViewSetTexthandler(tv_settime, strSetTime);

                //ここに着信音とバイブレーションON/OFFの参照を追加したほうがよいか？
                int        iTimerSound = pref.getInt("Pref_KitchenTimer_sound_" + strKitchenTimerNo, -1);

                /* 要素ボタンおよびチェックボックスの表示状態を変更 */
                if ((iTimerSound == -1)
                 || (iTimerMinute <= 0))
                {
                    String strPrefCode = "Pref_KitchenTimer_onoff_" +  Integer.toString(iKitchenTimerNo);
                    Editor editor = pref.edit();
                    editor.putBoolean(strPrefCode, false);      //音ON/OFF
                    editor.commit();

                    //On/Off -> Off
                    ToggleButtonCheckedHandler(tb,false);
                    ToggleButtonEnabledHandler(tb,false);

                    ListDisplayChange(iKitchenTimerNo, false);
                }
                else
                {
                    ToggleButtonEnabledHandler(tb,true);
                }
            }
            else if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_vibrate_"))
            {
                // The icon is redrawn from the stored value rather than from the broadcast, so
                // replaying this prefix after a clear shows the defaults.
                boolean bVibrate = pref.getBoolean("Pref_KitchenTimer_vibrate_" + strKitchenTimerNo, false);
                int iIconId = getIconIdFromVibrate(bVibrate);
                ImageViewSetDrawableHandler(context, iv_iconvibrate, iIconId);
            }
            else if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_notice_"))
            {
                // Same pattern as vibration: the stored notification flag picks the icon.
                boolean bNotice = pref.getBoolean("Pref_KitchenTimer_notice_" + strKitchenTimerNo, false);
                int iIconId = getIconIdFromNotice(bNotice);
                ImageViewSetDrawableHandler(context, iv_iconnotice, iIconId);
            }
            else if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_onoff_"))
            {
                //経過時間クリア
                TextViewSetTexthandler(mTv_elapsed[iKitchenTimerNo],"");

                // The elapsed text is blanked first, then the toggle and colours follow the stored
                // state. For a timer that is on, an inquiry asks for the current elapsed time to
                // fill the text again.
                boolean bOnOff = pref.getBoolean("Pref_KitchenTimer_onoff_" + strKitchenTimerNo, false);
                ToggleButtonCheckedHandler(tb,bOnOff);

                ListDisplayChange(iKitchenTimerNo, bOnOff);

                if (bOnOff)
                    SendKitchenTimerElapsedTimeInqRequest(iKitchenTimerNo);
            }
            else if (strPrefKey.equalsIgnoreCase("Pref_KitchenTimer_volume_"))
            {
                // -1 is shown as the Max text; any other value is shown as a plain number,
                // matching the first fill.
                int iVolume = pref.getInt("Pref_KitchenTimer_volume_" + strKitchenTimerNo, -1);

                String strvolume;
                if (iVolume == -1)
                    strvolume = context.getResources().getString(R.string.txt_Volume_Header)
                            + context.getResources().getString(R.string.txt_Volume_Max);
                else strvolume = context.getResources().getString(R.string.txt_Volume_Header)
                        + Integer.toString(iVolume);

                TextViewSetTexthandler(tv_volume, strvolume);
            }
        }
    }

    /*--------------------------*/
    /* ToggleButton Checked設定 */
    /*--------------------------*/
    private void ToggleButtonCheckedHandler(final ToggleButton render, final boolean bisChecked)
    {
        // Each helper captures the view and the value, then posts one Runnable to mHandler. The
        // change runs later on the UI thread, in posting order, after the caller has returned.
        mHandler.post(new Runnable(){
            public void run() {
                render.setChecked(bisChecked);
            }
        });
    }

    private void ToggleButtonEnabledHandler(final ToggleButton render, final boolean benabled)
    {
        // Enabled state is posted the same way, so a check followed by an enable from one caller
        // applies in that order.
        mHandler.post(new Runnable(){
            public void run() {
                render.setEnabled(benabled);
            }
        });
    }

    private void ImageViewSetDrawableHandler(final Context context, final ImageView render, final int iId)
    {
        mHandler.post(new Runnable(){
            public void run() {
                // Resolves the drawable through ResourcesCompat with no theme when the Runnable
                // runs on the UI thread, not when it is posted.
                Drawable drawable = ResourcesCompat.getDrawable(getResources(),iId,null);
                render.setImageDrawable(drawable);
            }
        });
    }

    private void TextViewSetTexthandler(final TextView render, final String strTxt)
    {
        // Text updates may come from receiver worker threads, which must not touch views directly;
        // the post moves the update onto the UI thread.
        mHandler.post(new Runnable(){
            public void run() {
                render.setText(strTxt);
            }
        });
    }

    private void TextViewSetTextColorhandler(final TextView render, final int iColorCode)
    {
        // Colour changes from ListDisplayChange may also come from worker threads, so they are
        // posted the same way.
        mHandler.post(new Runnable(){
            public void run() {
                render.setTextColor(iColorCode);
            }
        });
    }

    /*---------------------------*/
    /* スピン表示の終了指示を要求*/
    /*---------------------------*/
    private void SendFinishWaitSpinnerIntent() {

        // Sent with setPackage, so only receivers in this app get the request.
        Intent i_finishwaitspinner = new Intent();
        i_finishwaitspinner.setPackage(getPackageName());
        i_finishwaitspinner.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        sendBroadcast(i_finishwaitspinner);
    }

    private int getIconIdFromNotice(boolean bNotice)
    {
        int iIconId;
        // Both icon helpers fall back to the blank list icon, so a row shows an empty slot rather
        // than a missing view.
        if (bNotice) iIconId = R.drawable.ic_kitchentimer_notice;
        else iIconId = R.drawable.ic_list_icon_none;
        return iIconId;
    }

    private int getIconIdFromVibrate(boolean bVibrate)
    {
        int iIconId;
        // Returns the vibration icon when enabled, or the same blank icon used for notification.
        if (bVibrate) iIconId = R.drawable.ic_alarm_vibrate;
        else iIconId = R.drawable.ic_list_icon_none;
        return iIconId;
    }

}
