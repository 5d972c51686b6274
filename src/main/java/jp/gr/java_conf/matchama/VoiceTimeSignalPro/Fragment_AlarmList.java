/*
 * Shows one page of ten alarm rows, out of alarm numbers 0–29 stored in the "VoiceTimeSignal_Pref"
 * SharedPreferences; the page is chosen by the PARAM_TABLIST_PAGE argument. onCreateView builds
 * two confirmation dialogs, then PrepareAlarmListProc reads each alarm's preferences into
 * AlarmTable records, binds them to the row views and attaches click, long-click and toggle
 * listeners. View changes go through small helpers that post to a main-looper Handler, so the same
 * code serves both UI-thread callers and the worker threads started by the receiver and the clear
 * dialog. The receiver, registered in onCreate and unregistered in onDestroy, rebuilds one row
 * through SettingsChanged when a setting change, a clear or a widget toggle is broadcast, and it
 * dismisses the wait spinner. Dialog actions learn the chosen alarm through mAlarmNo under a lock,
 * and toggles persist the on/off key and broadcast EVENT_ALARM_TIMER_ONOFF.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance serves one page, and a row index (table number 0–9) maps to the alarm number (page
 * - 1) * 10 + row; for example, row 3 on page 2 is alarm 13. Preference keys are always built from
 * the alarm number, and view arrays are always indexed by the row number.
 */
public class Fragment_AlarmList extends Fragment {

    /**
     * Set to the hosting activity in onCreate and used for preferences, broadcasts and receiver
     * registration, so it is set before onCreateView or any listener runs.
     */
    private Context             mContext            = null;
    /**
     * Bound to the main looper, so every Runnable posted by the *Handler helpers below runs on the
     * UI thread in posting order; a later post for the same view overrides an earlier one.
     */
    private Handler             mHandler            = null;				//別スレッドからUIスレッド操作用

    /**
     * The six per-row view arrays each hold 10 entries indexed by row number; they stay null until
     * PrepareAlarmListProc fills them, and SettingsChanged returns early while any of them is
     * null.
     */
    private ToggleButton[]      mTb                 = null;
    private TextView[]          mTv_title           = null;
    private TextView[]          mTv_message         = null;
    private ImageView[]         mIv_iconfadein      = null;
    private ImageView[]         mIv_iconvibrate     = null;
    private TextView[]          mTv_volume          = null;

    /**
     * Inflated in onCreateView before PrepareAlarmListProc runs, because every findViewById lookup
     * there goes through this root.
     */
    private View mMainView = null;

    // mAlarmNo の排他用ロック
    private Object mAlarmNoObjectLock = new Object();
    /**
     * Holds the absolute alarm number (0–29), not the row index; row listeners write it just
     * before showing a dialog, and the dialog's YES handler reads it, both under
     * mAlarmNoObjectLock. Both dialogs share this one field, so YES acts on whichever row was
     * tapped or long-pressed last.
     */
    private int mAlarmNo;      //ダイアログの操作対象となるアラーム番号
    /**
     * Both dialogs are created once per onCreateView and reused for every row; the alarm they act
     * on is decided only when YES is pressed, by reading mAlarmNo.
     */
    private AlertDialog         mTimerOffAlartDialog                = null;
    private AlertDialog         mTimerSettingsClearAlartDialog      = null;

    /**
     * ARGB colours used by ListDisplayChange; PrepareAlarmListProc overwrites both from
     * preferences before it colours any row.
     */
    private int                 mTextColor_On                           = 0xFFFFFFFF;
    private int                 mTextColor_Off                      = 0xFF888888;

    /**
     * Page number, kept within 1–3 by onCreate; page 3, for example, covers alarms 20 to 29.
     */
    private int                 mAlarmListPage                      = 1;

    // 起動時のスピニダイアログ
    private ProgressFragment                 mWaitProgressDialog                 = null;

    // - - - - - - - - - - - - - - Fragment events, overridden - - - - - - - - - - - - -//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is taken right after super.onCreate so that the receiver registration and
        // spinner creation below have a context.
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Get arguments
        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, which the clamp below turns into page 1.
        mAlarmListPage = args.getInt("PARAM_TABLIST_PAGE");

        //もし、万一1未満や3より大きい値が渡ってきたら範囲内に丸める
        if (mAlarmListPage < 1) {
            // Example: a passed value of 0 becomes page 1.
            mAlarmListPage = 1;
        } else if (mAlarmListPage > 3) {
            // Example: a passed value of 5 becomes page 3.
            mAlarmListPage = 3;
        }

        //ハンドラのインスタンス取得
        mHandler = new Handler(Looper.getMainLooper());

        // BroadcastReceiverの設定
        //ブロードキャストフィルタの生成
        IntentFilter filter = new IntentFilter();
        // AlarmListEventReceiver compares against exactly these four action strings; it is
        // registered on mContext here and must be unregistered on the same context, which
        // onDestroy does.
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CHANGED");            //アラーム設定が変更された
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED");            //アラーム設定をクリア
        // The fragment sends this action itself through SendFinishWaitSpinnerIntent and also
        // listens for it here; receiving it is what dismisses the spinner created below.
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET");

        //ブロードキャストレシーバの登録
        mContext.registerReceiver(AlarmListEventReceiver, filter);

        //スピニダイアログ生成
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    /**
     * Writes -1 to the edit-status key and unregisters the receiver before super.onDestroy,
     * matching the registration done in onCreate.
     */
    @Override
    public void onDestroy() {
        //アラーム設定NOの値をクリア
        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref" ,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Same key and value as onCreateView writes, so this key holds -1 both when the list view
        // is built and when the fragment is destroyed; commit writes it synchronously before
        // teardown continues.
        editor.putInt("Pref_Status_Edit_AlarmNo", -1);
        editor.commit();

        //レシーバの登録を解除
        mContext.unregisterReceiver(AlarmListEventReceiver);

        super.onDestroy();
    }

    /**
     * Only when the spinner is visible, for example after CallAlarmSettingActivity has shown it
     * and started the settings screen, does this call the library wait before the fragment pauses.
     */
    @Override
    public void onPause() {
        // The null check keeps this from touching the dialog field when it has not been assigned.
        if(null != mWaitProgressDialog && mWaitProgressDialog.isShowing()){
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }

        super.onPause();
    }

    /**
     * The order of steps matters: the view is inflated first because PrepareAlarmListProc looks up
     * rows in mMainView, and the dialogs are created before the listeners that show them are
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        mMainView = inflater.inflate(R.layout.layout_fragment_alarmlist_tabs, container, false);

        //アラームの設定NOの値をクリア
        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref" ,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Pref_Status_Edit_AlarmNo", -1);
        editor.commit();

        // All dialog strings are read up front so that both builders below share them.
        String Alarm_Timer_alarm_title          = getResources().getString(R.string.txt_Alarm_OffDialog_Title);
        String Alarm_Timer_alarm_message        = getResources().getString(R.string.txt_Alarm_OffDialog_Message);

        String Alarm_Timer_Settings_alarm_title   = getResources().getString(R.string.txt_Alarm_SettingsClearDialog_Title);
        String Alarm_Timer_Settings_alarm_message = getResources().getString(R.string.txt_Alarm_SettingsClearDialog_Message);

        String txt_yes                          = getResources().getString(R.string.txt_Yes);
        String txt_no                           = getResources().getString(R.string.txt_No);

        //---------------------------------------------------------------------------------------//
        // ListViewの各行をタップしたときのダイアログ起動用
        AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(getActivity());

        // ダイアログの追加設定
        alertDialogBuilder.setTitle(Alarm_Timer_alarm_title);
        // The message and title come from string resources, so their wording is changed in
        // resources, not here.
        alertDialogBuilder.setMessage(Alarm_Timer_alarm_message);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        // ダイアログの「YES」ボタンのコールバック
        alertDialogBuilder.setPositiveButton(txt_yes,
                new DialogInterface.OnClickListener() {
                    // Takes one snapshot of mAlarmNo under the lock so the rest of the handler
                    // uses a single value, then maps it to a row by modulo 10; for example, alarm
                    // 23 maps to row 3.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ここにYESボタン押下時の処理を記述
                        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                        int iAlarmNo;

                        synchronized (mAlarmNoObjectLock) {
                            iAlarmNo = mAlarmNo;
                        }
                        //テーブルのNoを取得
                        int iTableNo = getTableNoFromAlarmNo(iAlarmNo);

                        // Keys are formed by suffixing the alarm number; for example, alarm 12
                        // uses "Pref_Alarm_onoff_12".
                        String strOnOff_Key = "Pref_Alarm_onoff_" + Integer.toString(iAlarmNo);

                        //まず、アラームをOFF
                        SharedPreferences.Editor editor = pref.edit();
                        // The preference is committed before the broadcast below, so a receiver
                        // that reads it back sees false.
                        editor.putBoolean(strOnOff_Key, false);
                        editor.commit();

                        // Broadcasts the off state so that the alarm's scheduling is updated
                        // outside this fragment.
                        AlarmOnOffChanged(iAlarmNo, false);

                        //ボタンのOFFのイベントハンドラ呼び出し
                        ToggleButtonCheckedHandler(mTb[iTableNo], false);

                        // The setChecked(false) posted on the line before runs later on the UI
                        // thread; because the button was checked, it also fires this row's
                        // OnCheckedChangeListener, which writes false, broadcasts and recolours
                        // once more.
                        ListDisplayChange(iTableNo, false);

                        //設定画面起動
                        CallAlarmSettingActivity(mContext, iAlarmNo);
                    }
                });

        alertDialogBuilder.setNegativeButton(txt_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ここにNOボタン押下時の処理を記述
                        // NOボタンを押すと何もせずダイアログを閉じるだけとするため
                        //「処理なし」となっている。
                    }
                });

        // キャンセルが可能かどうかを設定
        alertDialogBuilder.setCancelable(true);
        // Cancelable is true, so Back or an outside tap closes the dialog without running either
        // button handler.
        mTimerOffAlartDialog = alertDialogBuilder.create();

        //---------------------------------------------------------------------------------------//

        //---------------------------------------------------------------------------------------//
        // ListViewの各行を長押しするとアラームクリアする用
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());

        // ダイアログの追加設定
        alertDialogBuilder2.setTitle(Alarm_Timer_Settings_alarm_title);
        // Second dialog: offered on a long press of any row, whether on or off; YES clears that
        // alarm's settings, turns it off and rebuilds the row.
        alertDialogBuilder2.setMessage(Alarm_Timer_Settings_alarm_message);
        alertDialogBuilder2.setIcon(android.R.drawable.ic_dialog_alert);

        // ダイアログの「YES」ボタンのコールバック
        alertDialogBuilder2.setPositiveButton(txt_yes,
                new DialogInterface.OnClickListener() {
                    // Snapshots mAlarmNo under the lock; the final copies below exist because the
                    // worker Runnable captures them.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ここにYESボタン押下時の処理を記述
                        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                        int iAlarmNo;

                        synchronized (mAlarmNoObjectLock) {
                            iAlarmNo = mAlarmNo;
                        }
                        // Anonymous classes can capture only final or effectively final locals, so
                        // the snapshot is copied into a final variable.
                        final int fiAlarmNo = iAlarmNo;

                        //テーブルのNoを取得
                        final int iTableNo = getTableNoFromAlarmNo(fiAlarmNo);

                        //アラーム設定をクリア
                        VoiceTimeSignalLib.ClearAlarmSettingsPreference(mContext, fiAlarmNo);

                        // The on/off key is written after ClearAlarmSettingsPreference, so the
                        // alarm ends up off even if the clear does not touch that key.
                        String strOnOff_Key = "Pref_Alarm_onoff_" + Integer.toString(fiAlarmNo);

                        //アラームOFF
                        SharedPreferences.Editor editor = pref.edit();
                        // commit writes synchronously, so the value is stored before
                        // AlarmOnOffChanged broadcasts it.
                        editor.putBoolean(strOnOff_Key, false);
                        editor.commit();

                        // As in the first dialog, the off state is broadcast so that scheduling
                        // outside this fragment is updated.
                        AlarmOnOffChanged(fiAlarmNo, false);

                        //ボタンのOFFのイベントハンドラ呼び出し
                        ToggleButtonCheckedHandler(mTb[iTableNo], false);

                        //項目をOFF表示
                        ListDisplayChange(iTableNo, false);

                        //アラーム設定項目更新
                        //予約時間更新
                        final Context fcontext = mContext;

                        // The worker thread reloads the cleared preferences and rebuilds every
                        // part of the row by calling SettingsChanged once per branch key: sound
                        // for the title and toggle, mon for the schedule line, then fade-in,
                        // vibrate and volume. SettingsChanged touches views only through mHandler
                        // posts, so running it off the UI thread is allowed.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // If the cleared sound reads -1, this branch also forces the
                                // on/off key to false and disables the toggle.
                                SettingsChanged(fcontext, "Pref_Alarm_sound_", fiAlarmNo);
                                // Any one of the three schedule names rebuilds the whole schedule
                                // line, so "mon" alone stands for all of them.
                                SettingsChanged(fcontext, "Pref_Alarm_mon_",   fiAlarmNo);

                                SettingsChanged(fcontext, "Pref_Alarm_fadein_",fiAlarmNo);
                                SettingsChanged(fcontext, "Pref_Alarm_vibrate_",fiAlarmNo);

                                // The volume text is rebuilt from the stored value; -1 shows the
                                // maximum-volume label.
                                SettingsChanged(fcontext, "Pref_Alarm_volume_", fiAlarmNo);

                                //アラーム設定変更後にホーム画面の対応するウィジットに更新リクエストを送出する
                                SendAppWidgetUpdateRequest(fiAlarmNo);

                            }
                        });

                        // The thread is started and not joined, so the dialog closes at once while
                        // the row updates arrive later through the handler.
                        thread.start();
                    }
                });

        alertDialogBuilder2.setNegativeButton(txt_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ここにNOボタン押下時の処理を記述
                        // NOボタンを押すと何もせずダイアログを閉じるだけとするため
                        //「処理なし」となっている。
                    }
                });


        // キャンセルが可能かどうかを設定
        alertDialogBuilder2.setCancelable(true);
        // Created once here and shown from the long-click listeners that PrepareAlarmListProc
        // installs.
        mTimerSettingsClearAlartDialog = alertDialogBuilder2.create();

        //---------------------------------------------------------------------------------------//

        //画面の各項目を構築
        PrepareAlarmListProc(mContext);

        //スピナー終了通知ブロードキャスト送出
        SendFinishWaitSpinnerIntent();

        // PrepareAlarmListProc also sends the spinner-finish broadcast at its end, so each view
        // creation sends it twice; the receiver only dismisses the spinner.
        return mMainView;
    }

    //アラームリスト用アラームデータテーブル
    public class AlarmTable{
        /**
         * Absolute alarm number 0–29, not the row index; the other fields mirror that alarm's
         * Pref_Alarm_*_N keys as loaded by PrepareAlarmListProc.
         */
        int         id;
        boolean     bOnOff;                                 //アラームON/OFF
        /**
         * -1 means no sound is set, which makes PrepareAlarmListProc force the alarm off and
         * disable its toggle; 1901 selects the ringer sound path given in strRingerSound.
         */
        int         iAlarmSound;

        String      strRingerSound;                         //着信音用サウンドのパス

        /**
         * The combination sound is added to the title only under the conditions checked in
         * GetAlarmTitle; its default when unset is 1000.
         */
        boolean     bCombination;
        int         iCombiSound;

        int         iHour;
        int         iMinute;
        boolean     bMon;
        boolean     bTue;
        boolean     bWed;
        boolean     bThu;
        boolean     bFri;
        boolean     bSat;
        boolean     bSun;
        boolean     bHoliday;
        boolean     bExHoliday;
        /**
         * Filled from keys "Pref_Alarm_dayofweekno_<i>_<N>" for i in 0–34, and the array below
         * from "Pref_Alarm_dateofmonth_<i>_<N>" for i in 0–30; both are passed unchanged to
         * GetScheduleMessage.
         */
        boolean[]   bDayOfWeekNo = new boolean[35];
        boolean[]   bDateOfMonth = new boolean[31];
        boolean     bFadein;
        /**
         * Defaults to 3; getIconIdFromFadein maps 1–5 to distinct icons and any other value to the
         * normal icon.
         */
        int         iFadeinSpeed;
        boolean     bVibrate;
        /**
         * -1 is displayed as the maximum-volume label; any other value is shown as its number.
         */
        int         iVolume;

        /**
         * The stored name replaces the time-and-sound title only when this flag is true and the
         * name is not blank.
         */
        boolean     bEnableAlarmName;
        String      strAlarmName;
    }


    //別スレッドからの仲介用ハンドラ
    private void TextViewSetTexthandler(final TextView tv, final String string){
        // Posts the setText to the UI thread, so it may be called from any thread; the text is
        // applied after this method returns, not during the call.
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                tv.setText(string);
            }
        });
    }

    /**
     * Works the same way as the text helper: the colour is applied when the posted Runnable runs.
     */
    private void TextViewSetTextColorhandler(final TextView tv, final int color){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                tv.setTextColor(color);
            }
        });

    }
    /**
     * The drawable is looked up through the fragment's resources inside the Runnable, that is, on
     * the UI thread when the post runs rather than at call time.
     */
    private void ImageViewSetDrawableHandler(final Context con, final ImageView iv, final int resid){
        mHandler.post(new Runnable(){
            @Override
            public void run(){

                Drawable  drawable = ResourcesCompat.getDrawable(getResources(), resid, null);
                iv.setImageDrawable(drawable);

            }
        });

    }

    /**
     * Once a row's OnCheckedChangeListener is installed, a posted setChecked that changes the
     * state also runs that listener, which persists and broadcasts the new state.
     */
    private void ToggleButtonCheckedHandler(final ToggleButton tb, final boolean bState){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                tb.setChecked(bState);
            }
        });
    }

    /**
     * Disabling stops the user from toggling, but the row containers and icons stay clickable.
     */
    private void ToggleButtonEnabledHandler(final ToggleButton tb, final boolean bState){
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                tb.setEnabled(bState);
            }
        });
    }

    /**
     * setPackage limits delivery to receivers in this app's own package, which includes this
     * fragment's AlarmListEventReceiver.
     */
    private void SendFinishWaitSpinnerIntent() {
        //ブロードキャスト送出
        Intent intent = new Intent();
        intent.setPackage( mContext.getPackageName() );
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns true when the alarm falls within the page's ten numbers, with both bounds inclusive;
     * an unknown page is treated as page 1. For example, alarm 15 is valid on page 2 but not on
     * page 1.
     */
    private boolean IsValidAlarmNo(int iAlarmNo, int iAlarmListPage) {

        boolean bResult             = false;
        int iStartIndex             = 0;
        int iStopIndex              = 0;

        // The cases match the clamped range of mAlarmListPage, so the default case applies only
        // when another value is passed.
        switch (iAlarmListPage) {
            case 1:
                iStartIndex = 0;
                iStopIndex  = 9;
                break;
            case 2:
                iStartIndex = 10;
                iStopIndex  = 19;
                break;
            case 3:
                iStartIndex = 20;
                iStopIndex  = 29;
                break;
            default:
                iStartIndex = 0;
                iStopIndex  = 9;
        }

        if (iAlarmNo >= iStartIndex && iAlarmNo <= iStopIndex) {
            bResult = true;
        }

        return bResult;

    }

    /**
     * Works in three phases: it loads the page's ten alarms from preferences, looks up the row
     * views into the member arrays, and then fills each row and installs its listeners. Every view
     * change it makes is posted through mHandler, so the changes appear only after this method and
     * onCreateView have returned to the looper.
     */
    private void PrepareAlarmListProc(Context con) {

        //データ準備
        List<AlarmTable> ListAlarmTable = new ArrayList<>();
        ListAlarmTable.clear();

        SharedPreferences pref = con.getSharedPreferences("VoiceTimeSignal_Pref" ,Context.MODE_PRIVATE);

        // 色の設定
        String strColorCode_On  = pref.getString("Pref_ColorCode_AlarmList_On",
                VoiceTimeSignalLib.GetDefaultOnColorString(con));
        // The Off colour falls back to #FF888888 when unset, while the On default comes from the
        // library.
        String strColorCode_Off = pref.getString("Pref_ColorCode_AlarmList_Off",
                "#FF888888");

        // A colour string that cannot be converted falls back to the given default code.
        int  iTextColor_On      = VoiceTimeSignalLib.ConvertColorStringToCode(strColorCode_On,  VoiceTimeSignalLib.GetDefaultOnColorCode(con));
        mTextColor_Off          = VoiceTimeSignalLib.ConvertColorStringToCode(strColorCode_Off, 0xFF888888);
        mTextColor_On           = iTextColor_On;

        // For example, page 2 gives start 10 and stop 19, so the loop below runs exactly ten
        // times.
        int         iStartIndex           = (mAlarmListPage - 1) * 10;
        int         iStopIndex            = iStartIndex + 9;

        //ID=0,N=0から
        for (int N = iStartIndex ; N <= iStopIndex ;N++){
            AlarmTable AT = new AlarmTable();

            //ID
            AT.id = N;

            String IndexStringNo = Integer.toString(N);

            // An alarm with no stored keys loads as off, with sound -1, time 00:00 and every day
            // flag false.
            AT.bOnOff           =  pref.getBoolean("Pref_Alarm_onoff_"           + IndexStringNo,false);

            AT.iAlarmSound      =  pref.getInt("Pref_Alarm_sound_"              + IndexStringNo,-1);
            AT.strRingerSound   =  pref.getString("Pref_Alarm_ringersound_"     + IndexStringNo,"");

            AT.bCombination     =  pref.getBoolean("Pref_Alarm_combination_"    + IndexStringNo,false);
            AT.iCombiSound      =  pref.getInt("Pref_Alarm_combisound_"         + IndexStringNo,1000);

            AT.iHour            =  pref.getInt("Pref_Alarm_hour_"               + IndexStringNo,0);
            AT.iMinute          =  pref.getInt("Pref_Alarm_minute_"             + IndexStringNo,0);
            AT.bMon             =  pref.getBoolean("Pref_Alarm_mon_"            + IndexStringNo,false);
            AT.bTue             =  pref.getBoolean("Pref_Alarm_tue_"            + IndexStringNo,false);
            AT.bWed             =  pref.getBoolean("Pref_Alarm_wed_"            + IndexStringNo,false);
            AT.bThu             =  pref.getBoolean("Pref_Alarm_thu_"            + IndexStringNo,false);
            AT.bFri             =  pref.getBoolean("Pref_Alarm_fri_"            + IndexStringNo,false);
            AT.bSat             =  pref.getBoolean("Pref_Alarm_sat_"            + IndexStringNo,false);
            AT.bSun             =  pref.getBoolean("Pref_Alarm_sun_"            + IndexStringNo,false);
            AT.bHoliday         =  pref.getBoolean("Pref_Alarm_holiday_"        + IndexStringNo,false);
            AT.bExHoliday       =  pref.getBoolean("Pref_Alarm_exholiday_"      + IndexStringNo,false);

            //祝日と祝日以外は同時に設定ONにはできない
            //もし、そのような状態だったら祝日の方の設定を強制的にOFFにする
            if (AT.bHoliday && AT.bExHoliday) {
                // Holiday and non-holiday cannot both be on; the holiday flag is cleared both in
                // memory and in the committed preference, and SettingsChanged applies the same
                // rule.
                AT.bHoliday = false;
                String strHolidayKey = "Pref_Alarm_holiday_" + IndexStringNo;
                pref.edit().putBoolean(strHolidayKey, false).commit();
            }
            // Example key: i = 4 for alarm 12 gives "Pref_Alarm_dayofweekno_4_12".
            for (int i = 0; i < 35; i++) {
                String strDayOfWeekNoKey = "Pref_Alarm_dayofweekno_"
                        + Integer.toString(i) + "_" + IndexStringNo;
                AT.bDayOfWeekNo[i] = pref.getBoolean(strDayOfWeekNoKey, false);
            }

            // Same key pattern as above with "dateofmonth", read for i from 0 to 30.
            for (int i = 0; i < 31; i++) {
                String strDateOfMonthKey = "Pref_Alarm_dateofmonth_"
                        + Integer.toString(i) + "_" + IndexStringNo;
                AT.bDateOfMonth[i] = pref.getBoolean(strDateOfMonthKey, false);
            }


            AT.bFadein          =  pref.getBoolean("Pref_Alarm_fadein_"         + IndexStringNo,false);
            // Speed defaults to 3, the value getIconIdFromFadein maps to the normal icon.
            AT.iFadeinSpeed     =  pref.getInt("Pref_Alarm_fadeinspeed_"        + IndexStringNo,3);
            AT.bVibrate         =  pref.getBoolean("Pref_Alarm_vibrate_"        + IndexStringNo,false);
            AT.iVolume          =  pref.getInt("Pref_Alarm_volume_"             + IndexStringNo,-1);

            AT.bEnableAlarmName =  pref.getBoolean("Pref_Alarm_enable_alarmname_" + IndexStringNo, false);
            // The library default name for this alarm number is used only when no name is stored.
            String strDefaultAlarmName = VoiceTimeSignalLib.GetDefaultAlarmName(con, N);
            AT.strAlarmName     =  pref.getString("Pref_Alarm_alarmname_"       + IndexStringNo,strDefaultAlarmName);

            //リストに追加
            ListAlarmTable.add(AT);

        } // END for (int N = iStartIndex ; N <= iStopIndex ;N++)

        //ここまでループ(10回)
        //データ準備完了
        //画面の各項目取得

        //Togglebutton
        mTb = new ToggleButton[10];

        // The arrays are rebuilt on each call and filled from fixed row IDs 0–9, so index i is
        // always the row number on this page, never the alarm number.
        mTb[0]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_0);
        mTb[1]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_1);
        mTb[2]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_2);
        mTb[3]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_3);
        mTb[4]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_4);
        mTb[5]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_5);
        mTb[6]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_6);
        mTb[7]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_7);
        mTb[8]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_8);
        mTb[9]  =(ToggleButton)mMainView.findViewById(R.id.tb_alarm_9);

        //TextView1
        mTv_title = new TextView[10];

        // Title views receive the text from GetAlarmTitle and the on/off colour from
        // ListDisplayChange.
        mTv_title[0]  =(TextView)mMainView.findViewById(R.id.tv_alarm_0_title);
        mTv_title[1]  =(TextView)mMainView.findViewById(R.id.tv_alarm_1_title);
        mTv_title[2]  =(TextView)mMainView.findViewById(R.id.tv_alarm_2_title);
        mTv_title[3]  =(TextView)mMainView.findViewById(R.id.tv_alarm_3_title);
        mTv_title[4]  =(TextView)mMainView.findViewById(R.id.tv_alarm_4_title);
        mTv_title[5]  =(TextView)mMainView.findViewById(R.id.tv_alarm_5_title);
        mTv_title[6]  =(TextView)mMainView.findViewById(R.id.tv_alarm_6_title);
        mTv_title[7]  =(TextView)mMainView.findViewById(R.id.tv_alarm_7_title);

        mTv_title[8]  =(TextView)mMainView.findViewById(R.id.tv_alarm_8_title);
        mTv_title[9]  =(TextView)mMainView.findViewById(R.id.tv_alarm_9_title);


        //TextView2
        mTv_message = new TextView[10];

        // Message views receive the schedule text built by GetScheduleMessage.
        mTv_message[0]  =(TextView)mMainView.findViewById(R.id.tv_alarm_0_message);
        mTv_message[1]  =(TextView)mMainView.findViewById(R.id.tv_alarm_1_message);
        mTv_message[2]  =(TextView)mMainView.findViewById(R.id.tv_alarm_2_message);
        mTv_message[3]  =(TextView)mMainView.findViewById(R.id.tv_alarm_3_message);
        mTv_message[4]  =(TextView)mMainView.findViewById(R.id.tv_alarm_4_message);
        mTv_message[5]  =(TextView)mMainView.findViewById(R.id.tv_alarm_5_message);
        mTv_message[6]  =(TextView)mMainView.findViewById(R.id.tv_alarm_6_message);
        mTv_message[7]  =(TextView)mMainView.findViewById(R.id.tv_alarm_7_message);

        mTv_message[8]  =(TextView)mMainView.findViewById(R.id.tv_alarm_8_message);
        mTv_message[9]  =(TextView)mMainView.findViewById(R.id.tv_alarm_9_message);


        //ImageView
        mIv_iconfadein = new ImageView[10];

        // Fade-in icon views; they also carry a click listener that behaves like a row tap.
        mIv_iconfadein[0]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_0_iconfadein);
        mIv_iconfadein[1]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_1_iconfadein);
        mIv_iconfadein[2]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_2_iconfadein);
        mIv_iconfadein[3]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_3_iconfadein);
        mIv_iconfadein[4]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_4_iconfadein);
        mIv_iconfadein[5]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_5_iconfadein);
        mIv_iconfadein[6]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_6_iconfadein);
        mIv_iconfadein[7]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_7_iconfadein);

        mIv_iconfadein[8]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_8_iconfadein);
        mIv_iconfadein[9]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_9_iconfadein);

        //ImageView
        mIv_iconvibrate = new ImageView[10];

        // Vibrate icon views; they also carry a click listener that behaves like a row tap.
        mIv_iconvibrate[0]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_0_iconvibrate);
        mIv_iconvibrate[1]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_1_iconvibrate);
        mIv_iconvibrate[2]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_2_iconvibrate);
        mIv_iconvibrate[3]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_3_iconvibrate);
        mIv_iconvibrate[4]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_4_iconvibrate);
        mIv_iconvibrate[5]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_5_iconvibrate);
        mIv_iconvibrate[6]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_6_iconvibrate);
        mIv_iconvibrate[7]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_7_iconvibrate);

        mIv_iconvibrate[8]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_8_iconvibrate);
        mIv_iconvibrate[9]  =(ImageView)mMainView.findViewById(R.id.iv_alarm_9_iconvibrate);

        //TextView(音量)
        mTv_volume = new TextView[10];

        // Volume text views, coloured together with the title and message views.
        mTv_volume[0]  =(TextView)mMainView.findViewById(R.id.tv_alarm_0_volume);
        mTv_volume[1]  =(TextView)mMainView.findViewById(R.id.tv_alarm_1_volume);
        mTv_volume[2]  =(TextView)mMainView.findViewById(R.id.tv_alarm_2_volume);
        mTv_volume[3]  =(TextView)mMainView.findViewById(R.id.tv_alarm_3_volume);
        mTv_volume[4]  =(TextView)mMainView.findViewById(R.id.tv_alarm_4_volume);
        mTv_volume[5]  =(TextView)mMainView.findViewById(R.id.tv_alarm_5_volume);
        mTv_volume[6]  =(TextView)mMainView.findViewById(R.id.tv_alarm_6_volume);
        mTv_volume[7]  =(TextView)mMainView.findViewById(R.id.tv_alarm_7_volume);

        mTv_volume[8]  =(TextView)mMainView.findViewById(R.id.tv_alarm_8_volume);
        mTv_volume[9]  =(TextView)mMainView.findViewById(R.id.tv_alarm_9_volume);

        //データ準備完了
        //コントロール取得完了
        //ここから画面の各項目構築

        //テーブルのNo:
        int iTableNo = 0;
        //各項目に設定を配置
        for (iTableNo = 0 ; iTableNo < ListAlarmTable.size() ; iTableNo++) {

            //br1:テーブルのレコード取得
            AlarmTable AT = ListAlarmTable.get(iTableNo);
            // The record's id is the absolute alarm number, used for preference keys and
            // broadcasts, while iTableNo indexes the view arrays.
            int iAlarmNo           = AT.id;            //アラームNo取得

            // The first loop walks the list in load order, so list index and row number are the
            // same.
            ToggleButton tb         = mTb[iTableNo];

            //br7:アラームOFF(音源設定なし)なら強制OFF属性設定
            if (AT.iAlarmSound == -1) {
                // With no sound set, the alarm is forced off in memory and in the committed
                // preference, its toggle is disabled and the row is shown in the Off colour.
                AT.bOnOff = false;

                String destKey = "Pref_Alarm_onoff_" + Integer.toString(iAlarmNo);
                pref.edit().putBoolean(destKey, false).commit();

                //OFF属性設定
                ToggleButtonCheckedHandler(tb, AT.bOnOff);
                //アラーム未設定属性(Disable属性)設定
                ToggleButtonEnabledHandler(tb, false);

                // Uses the colours loaded earlier in this method, since ListDisplayChange reads
                // the fields when it is called.
                ListDisplayChange(iTableNo, AT.bOnOff);
            } else {

                //br11:通常属性設定(そのままのOn/Off,Enable)
                ToggleButtonCheckedHandler(tb, AT.bOnOff);
                // An alarm with a sound keeps its stored on/off state and gets an enabled toggle.
                ToggleButtonEnabledHandler(tb, true);
            }

            //1枚目TextView設定
            String strAlarmTitle   = GetAlarmTitle(con,
                    AT.iAlarmSound, AT.strRingerSound,
                    AT.iHour,       AT.iMinute,
                    AT.bCombination, AT.iCombiSound,
                    AT.bEnableAlarmName, AT.strAlarmName);
            //メッセージ整形
            TextViewSetTexthandler(mTv_title[iTableNo], strAlarmTitle);

            //2枚目TextView設定
            String strMessage = VoiceTimeSignalLib.GetScheduleMessage(con,
                    AT.bMon,AT.bTue,AT.bWed,
                    AT.bThu,AT.bFri,AT.bSat,
                    AT.bSun,AT.bHoliday,AT.bExHoliday,
                    AT.bDayOfWeekNo, AT.bDateOfMonth);
            // The same message builder is used by the schedule branch of SettingsChanged, so both
            // paths format the line identically.
            TextViewSetTexthandler(mTv_message[iTableNo], strMessage);

            //3枚目ImageView設定
            int iDrawId = getIconIdFromFadein(AT.bFadein, AT.iFadeinSpeed);
            // The icon is looked up by getIconIdFromFadein; for example, fade-in on at speed 1
            // gives the slow icon.
            ImageViewSetDrawableHandler(con,mIv_iconfadein[iTableNo],iDrawId);

            //4枚目ImageView設定
            iDrawId = getIconIdFromVibrate(AT.bVibrate);
            // Vibrate off gives the empty list icon.
            ImageViewSetDrawableHandler(con,mIv_iconvibrate[iTableNo],iDrawId);

            //5枚目TextView設定
            String strVolumeText;
            // Example: a stored volume of 7 shows the header followed by "7", and -1 shows the
            // header followed by the maximum label.
            if(AT.iVolume == -1) {
                strVolumeText = getResources().getString(R.string.txt_Volume_Header) + getResources().getString(R.string.txt_Volume_Max);
            } else {
                strVolumeText = getResources().getString(R.string.txt_Volume_Header) + Integer.toString(AT.iVolume);
            }
            // Posted like the other text, so it appears once the UI thread runs the queue.
            TextViewSetTexthandler(mTv_volume[iTableNo], strVolumeText);

        } //ここまでfor (iTableNo = 0 ; iTableNo < ListAlarmTable.size() ; iTableNo++)ループ


        // Containers for whole rows; they receive the tap and long-press listeners.
        LinearLayout[] laybase = new LinearLayout[10];
        laybase[0] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_0);
        laybase[1] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_1);
        laybase[2] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_2);
        laybase[3] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_3);
        laybase[4] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_4);
        laybase[5] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_5);
        laybase[6] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_6);
        laybase[7] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_7);
        laybase[8] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_8);
        laybase[9] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_9);

        // Containers for the name area of each row; a tap on one behaves like a tap on the row.
        LinearLayout[] laybase_alarmname = new LinearLayout[10];
        laybase_alarmname[0] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_0);
        laybase_alarmname[1] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_1);
        laybase_alarmname[2] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_2);
        laybase_alarmname[3] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_3);
        laybase_alarmname[4] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_4);
        laybase_alarmname[5] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_5);
        laybase_alarmname[6] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_6);
        laybase_alarmname[7] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_7);
        laybase_alarmname[8] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_8);
        laybase_alarmname[9] = (LinearLayout)mMainView.findViewById(R.id.ll_alarm_notify_9);

        // 各レイアウトにタップ時のリスナをセット
        for (iTableNo = 0 ; iTableNo < ListAlarmTable.size() ; iTableNo++) {

            //アラームNoを取得
            final int iAlarmNo = getAlarmNoFromTableNo(iTableNo);

            //ジェネリック画面変数に入れずにListener内で使用する場合は
            // final宣言してあげる必要がある。
            ListDisplayChange(iTableNo, mTb[iTableNo].isChecked());

            // The ListDisplayChange call just before this reads isChecked while the setChecked
            // calls posted by the first loop have not yet run, so it sees the layout's state; if a
            // posted setChecked later changes the state, the toggle listener installed below
            // recolours the row. The row number is copied into a final variable because the
            // listeners capture it.
            final int fiTableNumber = iTableNo;

            // A tap on a row whose toggle is checked stores the alarm number and asks, through the
            // first dialog, whether to switch it off; a tap on an unchecked row, including one
            // disabled for having no sound, opens the settings screen directly.
            laybase[iTableNo].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 項目クリックされた時の処理
                    // ボタンがONなら(アラーム設定されているなら)
                    //ユーザ-に「解除しますか」とメッセージ

                    if (mTb[fiTableNumber].isChecked()) {
                        //アラーム解除後も、アラーム設定画面に自動遷移する仕様

                        synchronized (mAlarmNoObjectLock) {
                            mAlarmNo = iAlarmNo;
                        }
                        mTimerOffAlartDialog.show();
                    } else {
                        //各アラームOFF時は問答無用で設定画面呼び出し
                        //遷移先は設定画面に移行
                        CallAlarmSettingActivity(mContext, iAlarmNo);
                    }
                }
            });

            // A long press always offers the clear dialog, whatever the toggle state; returning
            // true consumes the event, so no click is delivered for the same press.
            laybase[iTableNo].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 項目長押しされた時の処理
                    //Dialogで（クリアする？)ユーザーに問う
                    synchronized (mAlarmNoObjectLock) {
                        mAlarmNo = iAlarmNo;
                    }
                    mTimerSettingsClearAlartDialog.show();

                    return true;
                }
            });

            // The name area uses the same tap logic as the whole row.
            laybase_alarmname[iTableNo].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // タップされた時の処理
                    // ボタンがONなら(アラーム設定されているなら)
                    //ユーザ-に「解除しますか」とメッセージ

                    if (mTb[fiTableNumber].isChecked()) {
                        //アラーム解除後も、アラーム設定画面に自動遷移する仕様

                        synchronized (mAlarmNoObjectLock) {
                            mAlarmNo = iAlarmNo;
                        }
                        mTimerOffAlartDialog.show();
                    } else {
                        //各アラームOFF時は問答無用で設定画面呼び出し
                        //遷移先は設定画面に移行
                        CallAlarmSettingActivity(mContext, iAlarmNo);
                    }
                }
            });

            // The fade-in icon uses the same tap logic as the row.
            mIv_iconfadein[iTableNo].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // タップされた時の処理
                    // ボタンがONなら(アラーム設定されているなら)
                    //ユーザ-に「解除しますか」とメッセージ

                    if (mTb[fiTableNumber].isChecked()) {
                        //アラーム解除後も、アラーム設定画面に自動遷移する仕様

                        synchronized (mAlarmNoObjectLock) {
                            mAlarmNo = iAlarmNo;
                        }
                        mTimerOffAlartDialog.show();
                    } else {
                        //各アラームOFF時は問答無用で設定画面呼び出し
                        //遷移先は設定画面に移行
                        CallAlarmSettingActivity(mContext, iAlarmNo);
                    }
                }
            });

            // The vibrate icon uses the same tap logic as the row.
            mIv_iconvibrate[iTableNo].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // タップされた時の処理
                    // ボタンがONなら(アラーム設定されているなら)
                    //ユーザ-に「解除しますか」とメッセージ

                    if (mTb[fiTableNumber].isChecked()) {
                        //アラーム解除後も、アラーム設定画面に自動遷移する仕様

                        synchronized (mAlarmNoObjectLock) {
                            mAlarmNo = iAlarmNo;
                        }
                        mTimerOffAlartDialog.show();
                    } else {
                        //各アラームOFF時は問答無用で設定画面呼び出し
                        //遷移先は設定画面に移行
                        CallAlarmSettingActivity(mContext, iAlarmNo);
                    }
                }
            });

            // 各ボタンの On/OFF変化時のリスナのセット
            // 初期化時に、対応するボタンに設定する
            mTb[iTableNo].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                // Runs for user toggles and for any posted setChecked that changes the state.
                // Turning on an alarm with no sound shows a toast, and from then on false is what
                // is stored and broadcast.
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean bResult) {
                    // ボタンのON/OFF変化時の処理

                    SharedPreferences pref0 = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                    //アラーム音源未設定
                    if (bResult) {
                        // A missing sound key reads as -1, which counts as no sound set.
                        if (pref0.getInt("Pref_Alarm_sound_" + Integer.toString(iAlarmNo),-1) == -1) {
                            Toast.makeText(mContext, R.string.msg_Alarm_Doesnt_Set_Sound,
                                    Toast.LENGTH_LONG).show();

                            bResult = false;
                        }
                    }


                    //ここまで来たらアラーム設定はON,OFFどちらかに確定
                    //状態はbResultが保持している
                    String strOnOff_Key = "Pref_Alarm_onoff_" + Integer.toString(iAlarmNo);

                    //設定を反映
                    SharedPreferences.Editor editor = pref0.edit();
                    // commit writes synchronously, so the stored state matches what
                    // AlarmOnOffChanged broadcasts next.
                    editor.putBoolean(strOnOff_Key, bResult);
                    editor.commit();

                    //アラーム設定をオンにしたときもオフにしたときも予約の更新を行う。
                    AlarmOnOffChanged(iAlarmNo, bResult);

                    //タイトルテキストの色も変える
                    ListDisplayChange(fiTableNumber, bResult);
                }
            });

        } //ここまで for (iTableNo = 0 ; iTableNo < ListAlarmTable.size() ; iTableNo++) ループ

        //スピナー終了通知ブロードキャスト送出
        SendFinishWaitSpinnerIntent();


    } //End of void PrepareAlarmListProc(Context con)

    /**
     * Sends a broadcast limited to this package that carries the alarm number and its new state;
     * it is sent for both on and off changes.
     */
    private void AlarmOnOffChanged(int iAlarmNo, boolean bOnOff) {
        //ブロードキャスト送出
        Intent intent = new Intent();
        intent.setPackage( mContext.getPackageName() );
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF");
        intent.putExtra("PARAM_ALARM_NO", iAlarmNo);               //アラーム番号
        intent.putExtra("PARAM_ALARM_STATE", bOnOff);              //アラーム設定
        mContext.sendBroadcast(intent);

    } //End of private void AlarmOnOffChanged(int iAlarmNo, boolean bOnOff)

    /**
     * Only alarms 0, 1 and 2 map to widget codes 51, 52 and 53; for any other alarm nothing is
     * sent. For example, alarm 2 sends 53 and alarm 5 sends nothing.
     */
    private void SendAppWidgetUpdateRequest(int iAlarmNo) {
        //アラーム設定変更後にホーム画面の対応するウィジットに更新リクエストを送出する

        int iAppWidgetProviderNo = -1;
        switch (iAlarmNo) {
            case 0: {
                iAppWidgetProviderNo = 51;
                break;
            }
            case 1: {
                iAppWidgetProviderNo = 52;
                break;
            }
            case 2: {
                iAppWidgetProviderNo = 53;
                break;
            }
            default: {
                iAppWidgetProviderNo = -1;
                break;
            }
        }

        // -1 is the no-widget marker set by the default case, so this check is what skips the
        // broadcast.
        if (iAppWidgetProviderNo > 0) {

            //更新
            Intent intent = new Intent();
            // Limited to this package, like the other broadcasts in this class.
            intent.setPackage(mContext.getPackageName());
            intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST");
            intent.putExtra("PARAM_APPWIDGET_TYPE", iAppWidgetProviderNo);


            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Adds the page offset to the row and clamps the result to 0–29; for example, row 9 on page 3
     * gives 29.
     */
    private int getAlarmNoFromTableNo(int iTableNo) {

        int iAlarmNo = iTableNo;
        iAlarmNo    = iAlarmNo + ((mAlarmListPage - 1) * 10);

        if (iAlarmNo < 0) {
            iAlarmNo = 0;
        } else if (iAlarmNo >= 30) {
            iAlarmNo = 29;
        }

        return iAlarmNo;
    }

    /**
     * Uses the last decimal digit; Java's % keeps the sign, so a negative number such as -3 yields
     * -3 and is clamped to 0. The page is not checked here, so callers such as SettingsChanged
     * check it first.
     */
    private int getTableNoFromAlarmNo(int iAlarmNo) {
        int iTableNo = iAlarmNo % 10;

        if (iTableNo < 0) {
            iTableNo = 0;
        } else if (iTableNo > 9) {
            iTableNo = 9;
        }

        return iTableNo;
    }

    /**
     * Fade-in off always gives the flat icon; speeds 1–5 give slow through fast, and any other
     * speed gives the normal icon.
     */
    private int getIconIdFromFadein(boolean bFadein, int iFadeinSpeed) {

        int iIconId = R.drawable.ic_alarm_fadein_normal;

        if (!bFadein) {
            iIconId = R.drawable.ic_alarm_fadein_flat;
        } else {
            switch (iFadeinSpeed) {
                case 1: {
                    iIconId = R.drawable.ic_alarm_fadein_slow;
                    break;
                }
                case 2: {
                    iIconId = R.drawable.ic_alarm_fadein_slightlyslow;
                    break;
                }
                case 3: {
                    iIconId = R.drawable.ic_alarm_fadein_normal;
                    break;
                }
                case 4: {
                    iIconId = R.drawable.ic_alarm_fadein_slightlyfast;
                    break;
                }
                case 5: {
                    iIconId = R.drawable.ic_alarm_fadein_fast;
                    break;
                }
                default: {
                    iIconId = R.drawable.ic_alarm_fadein_normal;
                    break;
                }
            }
        }

        return iIconId;
    }

    /**
     * Returns the vibrate icon when vibration is on and the empty list icon when it is off.
     */
    private int getIconIdFromVibrate(boolean bVibrate) {

        int iIconId = R.drawable.ic_list_icon_none;

        if (bVibrate) {
            iIconId = R.drawable.ic_alarm_vibrate;
        }

        return iIconId;
    }

    /**
     * Recolours only the three text views; the icons and the toggle keep their own look. The
     * colour fields are read at call time, so the colours loaded by PrepareAlarmListProc apply.
     */
    private void ListDisplayChange(int iTableNo, boolean bResult) {

        //タイトルテキストの色も変える
        if(bResult) {
            TextViewSetTextColorhandler(mTv_title[iTableNo],    mTextColor_On);
            TextViewSetTextColorhandler(mTv_message[iTableNo],  mTextColor_On);
            TextViewSetTextColorhandler(mTv_volume[iTableNo],   mTextColor_On);
        } else {
            TextViewSetTextColorhandler(mTv_title[iTableNo],    mTextColor_Off);
            TextViewSetTextColorhandler(mTv_message[iTableNo],  mTextColor_Off);
            TextViewSetTextColorhandler(mTv_volume[iTableNo],   mTextColor_Off);
        }

    }

    /**
     * Shows the wait spinner before starting Activity_AlarmSettings with the alarm number in
     * PARAM_ALARM_NO; the spinner is dismissed when EVENT_FINISH_WAITSPINNER is received, and
     * onPause calls the library wait while it is still showing.
     */
    private void CallAlarmSettingActivity(Context con, int iAlarmNo) {
        //Fragment to Activity
        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(), mWaitProgressDialog);

        //遷移先は設定画面アクテビティ//インテント呼び出し
        Intent intent = new Intent(con, Activity_AlarmSettings.class);
        //アラーム番号をインテントに渡す
        intent.putExtra("PARAM_ALARM_NO", iAlarmNo);

        //サブアクティビティに遷移
        startActivity(intent);
    }

    // - - - - - - - - - - - - - - - Receive(s) - - - - -- - - - - - - - - - - -

    //アラーム設定の変更・クリアなどを受け取るレシーバ
    private BroadcastReceiver AlarmListEventReceiver = new BroadcastReceiver() {

        // Runs on the main thread; the change and clear actions move their work to a new thread,
        // the widget action calls SettingsChanged directly, and the spinner action dismisses the
        // dialog. Actions other than these four are ignored.
        @Override
        public void onReceive(Context con, Intent intent) {

            // Carries one setting name and an alarm number; a missing alarm number defaults to 0,
            // which SettingsChanged then refreshes only if alarm 0 is on this page.
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CHANGED".equals(intent.getAction())) {

                final String strPref_SettingsName     = intent.getStringExtra("PARAM_ALARMSETTINGS_NAME");
                final int    iAlarmNo = intent.getIntExtra("PARAM_ALARM_NO", 0);
                final Context fcon = con;

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Only one part of the row is rebuilt, chosen by the setting name.
                        SettingsChanged(fcon, strPref_SettingsName, iAlarmNo);

                        // Sent even when the alarm is not on this page, since the widget request
                        // does not depend on the page.
                        SendAppWidgetUpdateRequest(iAlarmNo);

                    }
                });

                thread.start();


            } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED".equals(intent.getAction())) {

                // After a clear, every part of the row is rebuilt through one key per
                // SettingsChanged branch, just as in the clear dialog.
                final int    iAlarmNo = intent.getIntExtra("PARAM_ALARM_NO", 0);
                final Context fcon = con;

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // If the cleared sound reads -1, this call also disables the toggle and
                        // forces the alarm off.
                        SettingsChanged(fcon, "Pref_Alarm_sound_",     iAlarmNo);

                        SettingsChanged(fcon, "Pref_Alarm_mon_",       iAlarmNo);

                        SettingsChanged(fcon, "Pref_Alarm_fadein_",    iAlarmNo);
                        SettingsChanged(fcon, "Pref_Alarm_vibrate_",   iAlarmNo);

                        SettingsChanged(fcon, "Pref_Alarm_volume_",    iAlarmNo);

                        //アラーム設定変更後にホーム画面の対応するウィジットに更新リクエストを送出する
                        SendAppWidgetUpdateRequest(iAlarmNo);

                    }
                });

                thread.start();

            } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET".equals(intent.getAction())) {
                // A setting name that merely starts with the on/off prefix qualifies, for example
                // one that ends with an alarm index; the refresh then reads the stored on/off
                // value directly on this thread.
                int    iAlarmNo              = intent.getIntExtra("PARAM_ALARM_NO", 0);
                String strPref_SettingsName  = intent.getStringExtra("PARAM_SETTING_NAME");

                // Names with other prefixes cause no refresh on this action.
                if (strPref_SettingsName.startsWith("Pref_Alarm_onoff_")) {
                    SettingsChanged(con, "Pref_Alarm_onoff_",     iAlarmNo);
                }

            } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(intent.getAction())) {
                //Spinerを殺す
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);

            }


        }

    };

    /**
     * Rebuilds one part of one row from the current preferences. It returns without doing anything
     * if the alarm is outside 0–29, is not on this page, or if the view arrays are not built yet.
     * The branch is chosen by a case-insensitive exact match on the setting name, and names
     * matching no branch do nothing; for example, "Pref_Alarm_minute_" is not listed, while
     * "Pref_Alarm_hour_" rebuilds the whole title.
     */
    private void SettingsChanged(Context con, String strPref_SettingsName, int iAlarmNo) {

        // The range check runs before the modulo mapping, so out-of-range numbers never reach a
        // row.
        if (iAlarmNo < 0 || iAlarmNo >= 30) {
            return;
        }

        // The page check keeps alarm 13 from updating row 3 on page 1 or page 3.
        if (!IsValidAlarmNo(iAlarmNo, mAlarmListPage)) {
            return;
        }

        int iTableNo = getTableNoFromAlarmNo(iAlarmNo);

        // The arrays are null before PrepareAlarmListProc runs, for example when a broadcast
        // arrives before onCreateView.
        if (mTv_title == null || mTv_message == null || mTb == null || mIv_iconfadein == null || mIv_iconvibrate == null || mTv_volume == null) {
            return;
        }

        // Views are fetched for the row, but each branch uses only the ones it changes.
        TextView    tv          = mTv_title[iTableNo];
        TextView    tv2         = mTv_message[iTableNo];
        ToggleButton tb         = mTb[iTableNo];
        ImageView   iv          = mIv_iconfadein[iTableNo];
        ImageView   iv2         = mIv_iconvibrate[iTableNo];
        TextView    tv_volume   = mTv_volume[iTableNo];

        String IndexStringNo = Integer.toString(iAlarmNo);

        SharedPreferences pref0 = con.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String strOnOff_Key;

        // The title branch reloads every input of GetAlarmTitle, so a change to any one of them
        // rebuilds the complete title.
        if (strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_sound_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_ringersound_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_hour_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_combination_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_combisound_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_enable_alarmname_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_alarmname_")) {
            // A sound of -1 means no sound is set, and it triggers the forced-off handling below.
            int iAlarmSound                 = pref0.getInt("Pref_Alarm_sound_" + IndexStringNo,-1);
            String strRingerSound           = pref0.getString("Pref_Alarm_ringersound_"     + IndexStringNo,"");
            boolean bCombination            = pref0.getBoolean("Pref_Alarm_combination_" + IndexStringNo,false);
            int iCombiSound                 = pref0.getInt("Pref_Alarm_combisound_"      + IndexStringNo,1000);
            int iAlarmHour                  = pref0.getInt( "Pref_Alarm_hour_"           + IndexStringNo,0);
            int iAlarmMinute                = pref0.getInt("Pref_Alarm_minute_"          + IndexStringNo,0);
            boolean bAlarmEnableName        = pref0.getBoolean("Pref_Alarm_enable_alarmname_" + IndexStringNo, false);

            String strDefaultAlarmName      = VoiceTimeSignalLib.GetDefaultAlarmName(con, iAlarmNo);
            String strAlarmName             = pref0.getString("Pref_Alarm_alarmname_"    + IndexStringNo, strDefaultAlarmName);

            String strAlarmTitle            = GetAlarmTitle(con,
                                                    iAlarmSound, strRingerSound,
                                                    iAlarmHour, iAlarmMinute,
                                                    bCombination, iCombiSound,
                                                    bAlarmEnableName, strAlarmName);

            // The title is posted before the toggle changes, so it updates even for an alarm that
            // has just been cleared.
            TextViewSetTexthandler(tv,strAlarmTitle);

            //iAlarmSound=-1 -> アラーム設定消去直後
            if (iAlarmSound == -1) {
                // A missing sound means the settings were just cleared: the on/off key is
                // committed false, the toggle is unchecked and disabled, and the row is greyed.
                strOnOff_Key = "Pref_Alarm_onoff_" + IndexStringNo;
                pref0.edit().putBoolean(strOnOff_Key, false).commit();
                //Check属性設定
                ToggleButtonCheckedHandler(tb, false);

                //Enable属性設定
                ToggleButtonEnabledHandler(tb, false);

                ListDisplayChange(iTableNo, false);
            } else {
                // With a sound present, the toggle is only re-enabled; its checked state is left
                // as it is.
                ToggleButtonEnabledHandler(tb, true);
            }


        } else if (strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_mon_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_dayofweekno_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_dateofmonth_")) {
            // Only the mon, dayofweekno and dateofmonth names select this branch; for example, a
            // name of "Pref_Alarm_tue_" matches no branch.
            boolean bMon                    = pref0.getBoolean("Pref_Alarm_mon_"          + IndexStringNo,false);
            boolean bTue                    = pref0.getBoolean("Pref_Alarm_tue_"          + IndexStringNo,false);
            boolean bWed                    = pref0.getBoolean("Pref_Alarm_wed_"          + IndexStringNo,false);
            boolean bThu                    = pref0.getBoolean("Pref_Alarm_thu_"          + IndexStringNo,false);
            boolean bFri                    = pref0.getBoolean("Pref_Alarm_fri_"          + IndexStringNo,false);
            boolean bSat                    = pref0.getBoolean("Pref_Alarm_sat_"          + IndexStringNo,false);
            boolean bSun                    = pref0.getBoolean("Pref_Alarm_sun_"          + IndexStringNo,false);
            boolean bHoliday                = pref0.getBoolean("Pref_Alarm_holiday_"      + IndexStringNo,false);
            boolean bExHoliday              = pref0.getBoolean("Pref_Alarm_exholiday_"    + IndexStringNo,false);

            //祝日と祝日以外は同時に設定ONにはできない
            //もし、そのような状態だったら祝日の方の設定を強制的にOFFにする
            if (bHoliday && bExHoliday) {
                // Same conflict rule as PrepareAlarmListProc: the holiday flag is cleared and
                // committed when both flags are on.
                String strHolidayKey = "Pref_Alarm_holiday_" + IndexStringNo;
                pref0.edit().putBoolean(strHolidayKey, false).commit();
                bHoliday = false;
            }


            // The arrays are reloaded with the same key format as the initial load, so both paths
            // format the message from identical data.
            boolean[] bDayOfWeekNo = new boolean[35];
            for (int i = 0; i < 35; i++) {
                String strDayOfWeekNoKey = "Pref_Alarm_dayofweekno_"
                        + Integer.toString(i) + "_" + IndexStringNo;
                bDayOfWeekNo[i] = pref0.getBoolean(strDayOfWeekNoKey, false);
            }

            boolean[] bDateOfMonth = new boolean[31];
            for (int i = 0; i < 31; i++) {
                String strDateOfMonthKey = "Pref_Alarm_dateofmonth_"
                        + Integer.toString(i) + "_" + IndexStringNo;
                bDateOfMonth[i] = pref0.getBoolean(strDateOfMonthKey, false);
            }

            //メッセージ整形
            String strMessage = VoiceTimeSignalLib.GetScheduleMessage(con,
                    bMon, bTue, bWed,
                    bThu, bFri, bSat,
                    bSun, bHoliday, bExHoliday,
                    bDayOfWeekNo, bDateOfMonth);
            // Only the message view changes in this branch; colours and the toggle are untouched.
            TextViewSetTexthandler(tv2, strMessage);
        } else if (strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_fadein_") ||
                strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_fadeinspeed_")) {
            // Either fade-in name reloads both values, since the icon depends on both of them.
            boolean bFadein             = pref0.getBoolean("Pref_Alarm_fadein_"         + IndexStringNo,false);
            int     iFadeinSpeed        = pref0.getInt("Pref_Alarm_fadeinspeed_"   + IndexStringNo,3);
            //アイコン変更
            int iDrawId = getIconIdFromFadein(bFadein, iFadeinSpeed);

            // The icon is replaced through the handler, like every other view change here.
            ImageViewSetDrawableHandler(con,iv,iDrawId);
        } else if (strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_vibrate_")) {
            // Only the vibrate flag affects this icon.
            boolean bVibrate            = pref0.getBoolean("Pref_Alarm_vibrate_"        + IndexStringNo,false);
            //アイコン変更
            int iDrawId = getIconIdFromVibrate(bVibrate);

            // Posted to the UI thread like the other icon changes.
            ImageViewSetDrawableHandler(con,iv2,iDrawId);
        } else if(strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_onoff_")) {
            //Check属性設定 (ON/OFF)
            boolean bOnOff              = pref0.getBoolean("Pref_Alarm_onoff_" + IndexStringNo,false);
            // A posted change of state also runs the toggle listener, which commits the same value
            // again and broadcasts it.
            ToggleButtonCheckedHandler(tb, bOnOff);

            //タイトルテキストの色も変える
            ListDisplayChange(iTableNo, bOnOff);
        } else if(strPref_SettingsName.equalsIgnoreCase("Pref_Alarm_volume_")) {
            // Same -1 rule as the initial load, but the strings come from the context passed in
            // rather than from the fragment's resources.
            int iVolume = pref0.getInt("Pref_Alarm_volume_" + IndexStringNo, -1);
            String strVolumeText;
            if(iVolume == -1) {
                strVolumeText = con.getResources().getString(R.string.txt_Volume_Header) + con.getResources().getString(R.string.txt_Volume_Max);
            } else {
                strVolumeText = con.getResources().getString(R.string.txt_Volume_Header) + Integer.toString(iVolume);
            }

            // Only the volume text is updated in this branch.
            TextViewSetTexthandler(tv_volume, strVolumeText);
        }

    } //End of private void SettingsChanged(Context con, String strPref_SettingsName, int iAlarmNo)

    /**
     * Builds the row title. With no sound (-1) it returns the no-settings string without a time;
     * otherwise it prefixes "HH:MM - " and then adds the alarm name if one is enabled and not
     * blank, or else the sound name, optionally followed by " + " and the combination sound name.
     * Example: 7:05 with the enabled name "Wake" gives "07:05 - Wake".
     */
    private String GetAlarmTitle(
        Context con,
        int iAlarmSound, String strRingerSound,
        int iAlarmHour,  int iAlarmMinute,
        boolean bCombination, int iCombiSound,
        boolean bAlarmEnableName, String strAlarmName) {

        String strAlarmTitle = "";
        // Locale.US keeps the digits in ASCII, whatever the device locale, and %02d pads them, so
        // 7 and 5 become "07:05".
        String strAlarmTitle_Pre = String.format(Locale.US, "%02d:%02d - ", iAlarmHour, iAlarmMinute);

        if (iAlarmSound == -1){
            strAlarmTitle = con.getString(R.string.txt_Alarm_NoSettings);
        } else {
            boolean bEnable = false;

            if (bAlarmEnableName) {
                // A name that is empty or only spaces is ignored, so the title falls back to the
                // sound name.
                if (!strAlarmName.trim().equalsIgnoreCase("")) {
                    strAlarmTitle = strAlarmTitle_Pre + strAlarmName;
                    bEnable = true;
                }

            }

            if (!bEnable) {
                String strAlarmSoundName = getSoundNameFromAlarmSoundCode(con, iAlarmSound, strRingerSound);

                // The combination is added only when it is enabled, the main sound is not 1901,
                // 999 or 1000, and the combination sound differs from the main one; for example,
                // with sounds 3 and 5 the title becomes "HH:MM - <name of 3> + <name of 5>".
                if (bCombination &&
                        iAlarmSound != 1901 &&
                        iAlarmSound != 999 &&
                        iAlarmSound != 1000 &&
                        iAlarmSound != iCombiSound) {
                    String strAlarmCombiSound = getSoundNameFromAlarmSoundCode(con, iCombiSound, strRingerSound);
                    String strCombiAlarm = strAlarmSoundName + " + " + strAlarmCombiSound;
                    strAlarmTitle = strAlarmTitle_Pre + strCombiAlarm;
                } else {
                    strAlarmTitle = strAlarmTitle_Pre + strAlarmSoundName;
                }
            }

        }

        return strAlarmTitle;
    }

    /**
     * Maps a sound code to a display name. 1901 gives the ringtone title wrapped in the pre and
     * post strings; any other code is looked up in the values array, and the name is taken from
     * the parallel names array chosen by Pref_VoiceEngine (1 selects the TTS list). A code that is
     * not found gives the no-sound string.
     */
    static String getSoundNameFromAlarmSoundCode(Context con, int iAlarmSound, String strRingerSound) {

        String strAlarmSoundName = con.getString(R.string.txt_Alarm_No_Sound);

        // 1901: 着信音
        if (iAlarmSound == 1901) {
            String strResult = "";
            // An empty path gives the not-set text, and a ringtone whose title resolves to an
            // empty string gives the unavailable text.
            if (strRingerSound.equals("")) {
                strResult = con.getString(R.string.txt_Alarm_RingerSound_NotSet);
            } else {
                strResult = (VoiceTimeSignalLib.getRingtoneTitle(con, strRingerSound));

                if (strResult.equalsIgnoreCase("")) {
                    strResult = con.getString(R.string.txt_Alarm_RingerSound_Unavailable);
                }
            }
            // The resolved name always sits between the pre and post strings, whichever of the
            // three texts it is.
            strAlarmSoundName = con.getString(R.string.txt_Alarm_RingerSound_NamePre) +
                    strResult + con.getString(R.string.txt_Alarm_RingerSound_NamePost);
        } else {

            //br3:エンジンの種類判断
            int iVoiceType  = con.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                    .getInt("Pref_VoiceEngine", 0);

            String[] arr_names;
            // The names array is chosen by voice engine, but the values array is the same for
            // both, so the two names arrays must keep the same order as the values.
            if (iVoiceType == 1) {
                //br5:音源のディスプレイ名の配列を取得(TTS)
                arr_names = con.getResources().getStringArray(R.array.pref_list_AlarmSound_TTS_Entries);

            } else {
                //br5:音源のディスプレイ名の配列を取得
                arr_names = con.getResources().getStringArray(R.array.pref_list_AlarmSound_Entries);
            }


            //音源の値を取得
            String[] arr_value = con.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);

            // Reset to the no-sound text so that a code missing from the values array falls
            // through to it.
            strAlarmSoundName = con.getString(R.string.txt_Alarm_No_Sound);

            // Each entry is parsed as an integer, and the first match wins; index i in the values
            // array selects index i in the names array.
            for (int i = 0; i < arr_value.length; i++) {
                if (Integer.parseInt(arr_value[i]) == iAlarmSound) {
                    strAlarmSoundName = arr_names[i];
                    break;
                }
            }

        }

        // Static and dependent only on its arguments and the preferences, so the method can be
        // called without a fragment instance.
        return strAlarmSoundName;
    }

} //End of class Fragment_AlarmList
