/*
 * Shows and edits the options for speaking the current time: four toggles for the screen-on, media
 * button, device shake and approach triggers, a button that asks for the time to be spoken now,
 * and spinners for how that button notifies and which tail it adds. Each control writes its value
 * to the VoiceTimeSignal_Pref preferences with commit. The toggles and the notice spinner then
 * broadcast EVENT_SETTING_CHANGED with the preference name. A receiver registered in onCreate and
 * removed in onDestroy pulls state back the other way, re-reading preferences when the service, a
 * widget, a timer or a settings load reports a change. onCreate must run before onCreateView,
 * because the view code uses mContext.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

///////////////////////////////////////////////////////////////////////////////
//【クラス説明】
//　ボイス時報の追加機能操作のためのフラグメントとして働くクラス
///////////////////////////////////////////////////////////////////////////////
public class Fragment_Main_SpeakTime extends Fragment {
    //コンテキストの保持
    private Context mContext = null;
    /**
     * Root of the inflated layout. It is null until onCreateView stores it. After that,
     * DisplayExplain, the notice spinner listener and SettingsChanged use it to find views once
     * onCreateView has returned.
     */
    private View mMainView = null;

    //追加機能設定用のトグルボタン類
    private ToggleButton mTg_SpeakTimeAtScreenOn = null;
    /**
     * These four toggles stay null until onCreateView runs, but the receiver is already registered
     * in onCreate. For that reason every receiver branch checks a toggle for null before calling
     * setChecked on it.
     */
    private ToggleButton mTg_SpeakTimeByMediaButton = null;
    private ToggleButton mTg_SpeakTimeByDeviceShake = null;
    private ToggleButton mTg_SpeakTimeByApproach = null;

    //イメージボタン、スピナー
    private ImageButton mBtn_SpeakNowTime = null;
    /**
     * Tail spinner. Its labels depend on the voice engine, and ReCreateTailSpinner rebuilds them
     * in place when Pref_VoiceEngine changes. The notice spinner's listener enables or disables
     * it.
     */
    private Spinner mSpn_Tail = null;
    /**
     * Notice method spinner. Its value is stored as Pref_SpeakTime_PushButton_NoticeMethod. Value
     * 1 also disables the tail spinner and switches the play button to its minute-repeater icon.
     */
    private Spinner mSpn_NoticeMethod = null;

    //設定ロード時の通信制御
    private boolean mbSendInfoToService = true;
    /**
     * Guards mbSendInfoToService. While that flag is false, the toggle listeners still save their
     * new state but do not broadcast it. The all-stop branch of the receiver clears the flag
     * around its forced setChecked(false) calls and sets it again afterwards.
     */
    private Object mSendInfoToServiceLockObject = new Object();

    //設定情報
    private String[] mTailEentries;
    /**
     * Tail labels and numeric values share indexes: the label at index i is stored as
     * Integer.parseInt(mTailValues[i]). Both label arrays must therefore match the value array in
     * length and order. Each value must parse as an int, or parseInt throws NumberFormatException.
     */
    private String[] mTailValues;
    /**
     * Tail value of the play button. It is loaded in onCreateView with a default of 1 and
     * rewritten by the tail spinner listener whenever the selection changes.
     */
    private int mSpeakTimeButtonTail;
    /**
     * Kept as a field so that ReCreateTailSpinner can clear and refill the same adapter when the
     * voice engine changes, without handing the spinner a new adapter.
     */
    private ArrayAdapter<String> mTailAdapter = null;

    //ウェイトダイアログ
    private ProgressFragment mWaitProgressDialog = null;

    //サービスイベントを受け取るためのレシーバー
    private BroadcastReceiver VoiceTimeSignalEventReceiver = new BroadcastReceiver()
    {
        // Dispatches on the intent action. Each matching branch returns, so at most one branch
        // runs per broadcast, and an action matching none of them does nothing. setChecked calls
        // made here fire the toggles' OnCheckedChangeListener when the checked state really
        // changes, which saves the value again and may broadcast it.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //イベント用intentの文字列を取得する
            String strIntentAction = intent.getAction();

            //タイマーによる設定変更通知かどうか判定する
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER".equals(strIntentAction))
            {
                //設定値読み込み（ここでは鳴らし方設定の取得しない）
                SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // PARAM_SETTING_NAME names the single preference that changed. Only that key is
                // re-read, and a name that matches none of the branches below leaves the view
                // untouched.
                String strSettingName = intent.getStringExtra("PARAM_SETTING_NAME");

                // Names are compared with equalsIgnoreCase, so any letter case of the key still
                // selects its branch.
                if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeAtScreenOn"))
                {
                    // Returns false when the key has never been written, so a feature that was
                    // never set shows as off.
                    boolean SpeakTimeAtScreenOn = prefs.getBoolean("Pref_SpeakTimeAtScreenOn", false);
                    if (mTg_SpeakTimeAtScreenOn != null) {
                        mTg_SpeakTimeAtScreenOn.setChecked(SpeakTimeAtScreenOn);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByMediaButton"))
                {
                    boolean SpeakTimeByMediaButton = prefs.getBoolean("Pref_SpeakTimeByMediaButton", false);
                    if (mTg_SpeakTimeByMediaButton != null) {
                        mTg_SpeakTimeByMediaButton.setChecked(SpeakTimeByMediaButton);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByDeviceShake"))
                {
                    boolean SpeakTimeByDeviceShake = prefs.getBoolean("Pref_SpeakTimeByDeviceShake", false);
                    if (mTg_SpeakTimeByDeviceShake != null) {
                        mTg_SpeakTimeByDeviceShake.setChecked(SpeakTimeByDeviceShake);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByApproach"))
                {
                    boolean SpeakTimeByApproach = prefs.getBoolean("Pref_SpeakTimeByApproach", false);
                    if (mTg_SpeakTimeByApproach != null) {
                        mTg_SpeakTimeByApproach.setChecked(SpeakTimeByApproach);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_VoiceEngine"))
                {
                    //フラグメントの状態を更新する
                    SettingsChanged(context, strSettingName);
                }

                // Every name ends here, including Pref_VoiceEngine, which was handed to
                // SettingsChanged to rebuild the tail labels. The timer branch therefore never
                // reaches the later action checks.
                return;
            }

            //Service側のイベントによるトグルボタン状態更新
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT".equals(strIntentAction))
            {
                //状態情報読み込み
                SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // A change reported by the service gets the same per-key toggle update as the
                // timer branch. Pref_VoiceEngine is not handled here.
                String strSettingName = intent.getStringExtra("PARAM_SETTING_NAME");

                if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeAtScreenOn"))
                {
                    boolean SpeakTimeAtScreenOn = prefs.getBoolean("Pref_SpeakTimeAtScreenOn", false);
                    if (mTg_SpeakTimeAtScreenOn != null) {
                        mTg_SpeakTimeAtScreenOn.setChecked(SpeakTimeAtScreenOn);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByMediaButton"))
                {
                    boolean SpeakTimeByMediaButton = prefs.getBoolean("Pref_SpeakTimeByMediaButton", false);
                    if (mTg_SpeakTimeByMediaButton != null) {
                        mTg_SpeakTimeByMediaButton.setChecked(SpeakTimeByMediaButton);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByDeviceShake"))
                {
                    boolean SpeakTimeByDeviceShake = prefs.getBoolean("Pref_SpeakTimeByDeviceShake", false);
                    if (mTg_SpeakTimeByDeviceShake != null) {
                        mTg_SpeakTimeByDeviceShake.setChecked(SpeakTimeByDeviceShake);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByApproach"))
                {
                    boolean SpeakTimeByApproach = prefs.getBoolean("Pref_SpeakTimeByApproach", false);
                    if (mTg_SpeakTimeByApproach != null) {
                        mTg_SpeakTimeByApproach.setChecked(SpeakTimeByApproach);
                    }
                }

                //ここでリターン
                return;
            }

            //AppWidget側のイベントによるトグルボタン状態更新
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET".equals(strIntentAction))
            {
                //状態情報読み込み
                SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // A change reported by a widget covers the same four keys. If a toggle's state
                // changes, its listener writes the value back and broadcasts it while
                // mbSendInfoToService is true.
                String strSettingName = intent.getStringExtra("PARAM_SETTING_NAME");

                if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeAtScreenOn"))
                {
                    boolean SpeakTimeAtScreenOn = prefs.getBoolean("Pref_SpeakTimeAtScreenOn", false);
                    if (mTg_SpeakTimeAtScreenOn != null) {
                        mTg_SpeakTimeAtScreenOn.setChecked(SpeakTimeAtScreenOn);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByMediaButton"))
                {
                    boolean SpeakTimeByMediaButton = prefs.getBoolean("Pref_SpeakTimeByMediaButton", false);
                    if (mTg_SpeakTimeByMediaButton != null) {
                        mTg_SpeakTimeByMediaButton.setChecked(SpeakTimeByMediaButton);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByDeviceShake"))
                {
                    boolean SpeakTimeByDeviceShake = prefs.getBoolean("Pref_SpeakTimeByDeviceShake", false);
                    if (mTg_SpeakTimeByDeviceShake != null) {
                        mTg_SpeakTimeByDeviceShake.setChecked(SpeakTimeByDeviceShake);
                    }
                }
                else if (strSettingName.equalsIgnoreCase("Pref_SpeakTimeByApproach"))
                {
                    boolean SpeakTimeByApproach = prefs.getBoolean("Pref_SpeakTimeByApproach", false);
                    if (mTg_SpeakTimeByApproach != null) {
                        mTg_SpeakTimeByApproach.setChecked(SpeakTimeByApproach);
                    }
                }

                //ここでリターン
                return;
            }

            //このフラグメントのwaitダイアログをOFFにする
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strIntentAction))
            {
                // Closes the wait dialog that an icon tap opened before launching the settings
                // screen. This fragment also sends this action itself at the end of onCreateView.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
                return;
            }

            //全機能停止イベントの受信
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS".equals(strIntentAction))
            {
                //メインのサービスと通信しないようにする
                synchronized (mSendInfoToServiceLockObject) {
                    // The flag is cleared first, so the four setChecked(false) calls below save
                    // false through the toggle listeners without sending one EVENT_SETTING_CHANGED
                    // per toggle.
                    mbSendInfoToService = false;
                }

                //全部のトグルボタンをアイドル状態にする
                if (mTg_SpeakTimeAtScreenOn != null) {
                    // Only a toggle that was checked changes state and triggers its listener. A
                    // toggle that is already off stays silent.
                    mTg_SpeakTimeAtScreenOn.setChecked(false);
                }
                if (mTg_SpeakTimeByMediaButton != null) {
                    mTg_SpeakTimeByMediaButton.setChecked(false);
                }
                if (mTg_SpeakTimeByDeviceShake != null) {
                    mTg_SpeakTimeByDeviceShake.setChecked(false);
                }
                if (mTg_SpeakTimeByApproach != null) {
                    mTg_SpeakTimeByApproach.setChecked(false);
                }

                //メインのサービスと通信できるようにする
                synchronized (mSendInfoToServiceLockObject) {
                    // The flag is restored only after all four toggles are off, so later taps by
                    // the user broadcast again.
                    mbSendInfoToService = true;
                }

                //設定ロードにとりかかってもいい旨、通知する
                Intent wintent = new Intent();
                // setPackage limits delivery to receivers in this app. The broadcast tells them
                // that the toggles are idle and the settings file may now be loaded.
                wintent.setPackage(context.getPackageName());
                wintent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_READY_TO_LOAD_APPSETTINGFILE");
                context.sendBroadcast(wintent);

                return;
            }

            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS".equals(strIntentAction))
            {
                //状態情報読み込み
                SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // Re-reads every toggle after a settings load. Unlike the all-stop branch, the
                // flag is true here, so each toggle whose state changes both saves and broadcasts
                // it.
                boolean SpeakTimeAtScreenOn = prefs.getBoolean("Pref_SpeakTimeAtScreenOn", false);
                if (mTg_SpeakTimeAtScreenOn != null) {
                    mTg_SpeakTimeAtScreenOn.setChecked(SpeakTimeAtScreenOn);
                }

                boolean SpeakTimeByMediaButton = prefs.getBoolean("Pref_SpeakTimeByMediaButton", false);
                if (mTg_SpeakTimeByMediaButton != null) {
                    mTg_SpeakTimeByMediaButton.setChecked(SpeakTimeByMediaButton);
                }

                boolean SpeakTimeByDeviceShake = prefs.getBoolean("Pref_SpeakTimeByDeviceShake", false);
                if (mTg_SpeakTimeByDeviceShake != null) {
                    mTg_SpeakTimeByDeviceShake.setChecked(SpeakTimeByDeviceShake);
                }

                boolean SpeakTimeByApproach = prefs.getBoolean("Pref_SpeakTimeByApproach", false);
                if (mTg_SpeakTimeByApproach != null) {
                    mTg_SpeakTimeByApproach.setChecked(SpeakTimeByApproach);
                }

                //尾ひれスピナーの選択位置を更新する
                int iTailPos = 0;

                // Finds the spinner position of the stored tail value. For example, if it equals
                // the value at index 2, position 2 is chosen; if no value matches, position 0 is
                // kept. The default of 1 matches the one used in onCreateView.
                int iTail = prefs.getInt("Pref_SpeakTime_PushButton_Tail", 1);
                // Reads the same resource as mTailValues, so the positions line up with the
                // current adapter whichever engine supplied its labels.
                String[] TailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
                for (int ii = 0; ii < TailValues.length; ii++) {
                    if (Integer.parseInt(TailValues[ii]) == iTail) {
                        iTailPos = ii;
                        break;
                    }
                }

                if (mSpn_Tail != null) {
                    // If the selection changes, the change reaches the tail spinner's listener,
                    // which rewrites mSpeakTimeButtonTail and the preference.
                    mSpn_Tail.setSelection(iTailPos);
                }

                //ここでリターン
                return;
            }

            //設定変更を受け取る
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED".equals(strIntentAction))
            {
                //設定変更の設定名を読み取る
                String strSettingName = intent.getStringExtra("PARAM_SETTING_NAME");

                //フラグメントの状態を更新する
                SettingsChanged(context, strSettingName);
                // This fragment's own SendSettingChangeEvent also sends this action, so its toggle
                // and notice spinner changes loop back into SettingsChanged. The names those
                // changes carry match no branch there, so they change nothing.
                return;
            }
        }
    };

    /**
     * Takes the hosting activity as mContext and registers the receiver for seven actions before
     * any view exists. RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. The wait dialog
     * is built once here and reused by all four icon buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The fragment is attached by the time onCreate runs, so getActivity returns the host
        // here. Every later method and listener uses mContext.
        mContext = getActivity();

        //サービスイベントを受け取るためのレシーバー登録
        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER"); //起動中にアラームによって設定が変更された場合
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT"); //各種イベントによりサービスの状態が変化を検知した場合
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET"); //AppWidgetにより状態が変化した場合
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER"); //このフラグメントのwaitダイアログをOFFにする
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS"); //設定ロード中は全機能停止にする
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS"); //設定ロード後全オプションが停止しているので状態を更新する
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED"); //設定変更を受け取る
        // Registered on the activity context, so onDestroy has to unregister it through the same
        // mContext.
        ContextCompat.registerReceiver(mContext, VoiceTimeSignalEventReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //ウェイトダイアログのロード
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    /**
     * Unregisters the receiver from onCreate before the fragment is torn down. Broadcasts then no
     * longer reach the toggles or spinners of a destroyed fragment.
     */
    @Override
    public void onDestroy(){
        //サービスイベント用のレシーバーを解除
        mContext.unregisterReceiver(VoiceTimeSignalEventReceiver);

        super.onDestroy();
    }

    /**
     * If the wait dialog is still showing, calls the library's wait helper before the fragment
     * continues pausing.
     */
    @Override
    public void onPause() {
        //ウェイトダイアログが表示されていればしばらく待つ
        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }

        super.onPause();
    }

    /**
     * Inflates the layout and reads every stored option. Each control gets its stored state before
     * its listener is attached, so the initial load neither writes preferences nor broadcasts. It
     * then wires the explain and settings taps, refreshes the five icons and finally broadcasts
     * EVENT_FINISH_WAITSPINNER.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //レイアウトをXMLファイルから読み込む
        View myFragmentView = inflater.inflate(R.layout.layout_fragment_main_speaktime, container, false);
        // Stored first because the listeners and helpers set up below find views through
        // mMainView.
        mMainView = myFragmentView;

        //設定値読み込み開始
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //画面Onによる通知（トグルボタンの状態）
        boolean SpeakTimeAtScreenOn = prefs.getBoolean("Pref_SpeakTimeAtScreenOn", false);

        //メディアボタンによる通知（トグルボタンの状態）
        boolean SpeakTimeByMediaButton = prefs.getBoolean("Pref_SpeakTimeByMediaButton", false);

        //デバイス振動による通知（トグルボタンの状態）
        boolean SpeakTimeByDeviceShake = prefs.getBoolean("Pref_SpeakTimeByDeviceShake", false);

        //近付けによる通知（トグルボタンの状態）
        boolean SpeakTimeByApproach = prefs.getBoolean("Pref_SpeakTimeByApproach", false);

        //鳴らし方設定値の読み込み
        int iNoticeMethod = prefs.getInt("Pref_SpeakTime_PushButton_NoticeMethod", 0);

        //尾ひれ
        mSpeakTimeButtonTail = prefs.getInt("Pref_SpeakTime_PushButton_Tail", 1);

        //エンジン設定値取得
        int iEngineID = prefs.getInt("Pref_VoiceEngine", 0);

        //追加機能の各設定を読み込み、有効・無効の状態を設定値から読み取る
        //画面ON通知
        mTg_SpeakTimeAtScreenOn = myFragmentView.findViewById(R.id.tg_SpeakTimeAtScreenOn);
        // The checked state is applied while no listener is attached yet, so loading does not save
        // or broadcast anything.
        if(SpeakTimeAtScreenOn == true) {
            mTg_SpeakTimeAtScreenOn.setChecked(true);
        }
        else{
            mTg_SpeakTimeAtScreenOn.setChecked(false);
        }

        // トグルボタンがクリックされた時の処理
        mTg_SpeakTimeAtScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Saves the new state with commit, which writes synchronously, so the preference is
            // stored before the broadcast goes out and any receiver re-reading it sees the new
            // value. The broadcast is skipped while mbSendInfoToService is false.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //設定を保存
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("Pref_SpeakTimeAtScreenOn", isChecked);
                e.commit();

                boolean bProcessTask = false;

                synchronized (mSendInfoToServiceLockObject) {
                    // The flag is copied under the lock and used outside it, so the broadcast is
                    // never sent while the lock is held.
                    bProcessTask = mbSendInfoToService;
                }

                //サービスに有効・無効を送信
                if (bProcessTask) {
                    SendSettingChangeEvent(mContext, "Pref_SpeakTimeAtScreenOn");
                }
            }
        });

        //メディアボタン通知
        mTg_SpeakTimeByMediaButton = myFragmentView.findViewById(R.id.tg_SpeakTimeByMediaButton);
        if(SpeakTimeByMediaButton == true) {
            mTg_SpeakTimeByMediaButton.setChecked(true);
        }
        else{
            mTg_SpeakTimeByMediaButton.setChecked(false);
        }

        // トグルボタンがクリックされた時の処理
        mTg_SpeakTimeByMediaButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same save-then-maybe-broadcast sequence as the screen-on toggle, for
            // Pref_SpeakTimeByMediaButton.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //設定を保存
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("Pref_SpeakTimeByMediaButton", isChecked);
                e.commit();

                boolean bProcessTask = false;

                synchronized (mSendInfoToServiceLockObject) {
                    bProcessTask = mbSendInfoToService;
                }

                //サービスに有効・無効を送信
                if (bProcessTask) {
                    SendSettingChangeEvent(mContext, "Pref_SpeakTimeByMediaButton");
                }
            }
        });

        //デバイス振動通知
        mTg_SpeakTimeByDeviceShake = myFragmentView.findViewById(R.id.tg_SpeakTimeByDeviceShake);
        if(SpeakTimeByDeviceShake == true) {
            mTg_SpeakTimeByDeviceShake.setChecked(true);
        }
        else{
            mTg_SpeakTimeByDeviceShake.setChecked(false);
        }

        // トグルボタンがクリックされた時の処理
        mTg_SpeakTimeByDeviceShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same sequence for Pref_SpeakTimeByDeviceShake. The receiver's all-stop branch relies
            // on this listener skipping the broadcast while the flag is false.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //設定を保存
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("Pref_SpeakTimeByDeviceShake", isChecked);
                e.commit();

                boolean bProcessTask = false;

                synchronized (mSendInfoToServiceLockObject) {
                    bProcessTask = mbSendInfoToService;
                }

                //サービスに有効・無効を送信
                if (bProcessTask) {
                    SendSettingChangeEvent(mContext, "Pref_SpeakTimeByDeviceShake");
                }
            }
        });

        //近接センサー通知
        mTg_SpeakTimeByApproach = myFragmentView.findViewById(R.id.tg_SpeakTimeByApproach);
        if(SpeakTimeByApproach == true) {
            mTg_SpeakTimeByApproach.setChecked(true);
        }
        else{
            mTg_SpeakTimeByApproach.setChecked(false);
        }

        // トグルボタンがクリックされた時の処理
        mTg_SpeakTimeByApproach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same sequence for Pref_SpeakTimeByApproach.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //設定を保存
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("Pref_SpeakTimeByApproach", isChecked);
                e.commit();

                boolean bProcessTask = false;

                synchronized (mSendInfoToServiceLockObject) {
                    bProcessTask = mbSendInfoToService;
                }

                //サービスに有効・無効を送信
                if (bProcessTask) {
                    SendSettingChangeEvent(mContext, "Pref_SpeakTimeByApproach");
                }
            }
        });

        //時報再生ボタン
        mBtn_SpeakNowTime = myFragmentView.findViewById(R.id.btn_SpeakNowTime);

        // ボタンがクリックされた時の処理
        mBtn_SpeakNowTime.setOnClickListener(new View.OnClickListener() {
            // The tap only sends EVENT_SPEAKTIMEPUSHBUTTON_TAP inside the package. The intent
            // carries no extras and no preference is read here.
            @Override
            public void onClick(View view) {
                //サービスに時報音再生イベントを送信する
                SendSpeakNowTime();
            }
        });

        //現在設定されている再生方法のインデックス
        int iNowMethod = 0;

        //ここで再生方法スピナー初期化
        mSpn_NoticeMethod = myFragmentView.findViewById(R.id.spn_SpeakTime_NoticeMethod);
        // Entries are added in resource order, so adapter position i corresponds to
        // strTypeValues[i]. Both notice arrays must therefore have the same length and order.
        final ArrayAdapter<String> strTypeAdapter = new ArrayAdapter<String>(mContext, R.layout.layout_spinner_item);
        strTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String[] strTypeEentries = getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Entries);
        String[] strTypeValues = getResources().getStringArray(R.array.pref_List_SpeakTimeNoticeMethod_Values);

        for (int i = 0; i < strTypeEentries.length; i++) {
            //Typeのエントリを追加
            String strTypeEentry = strTypeEentries[i];
            strTypeAdapter.add(strTypeEentry);
        }

        mSpn_NoticeMethod.setAdapter(strTypeAdapter);

        // Finds the position whose numeric value equals the stored notice method. For example, a
        // stored 1 that sits at index 1 selects position 1; if nothing matches, position 0 is
        // kept.
        for (int i = 0; i < strTypeValues.length; i++) {
            if (Integer.parseInt(strTypeValues[i]) == iNoticeMethod) {
                iNowMethod = i;
                break;
            }
        }

        mSpn_NoticeMethod.setSelection(iNowMethod);
        mSpn_NoticeMethod.setPrompt(getString(R.string.txt_List_VoiceTimeSignal_Type));

        //Type選択時にインデックスを保存
        final String[] fTypeEentries = strTypeEentries;
        final String[] fTypeValues = strTypeValues;
        mSpn_NoticeMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                // Maps the chosen label back to its value by string comparison over all entries,
                // with no break. If two labels were equal, the value of the last match would be
                // the one left stored.
                String str = strTypeAdapter.getItem(position);

                for (int i = 0; i < fTypeEentries.length; i++) {
                    if( str.equals(fTypeEentries[i]) ){
                        // Unlike the toggles, the notice method is broadcast whether or not
                        // mbSendInfoToService is set.
                        int iNoticeMode = Integer.parseInt(fTypeValues[i]);
                        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putInt("Pref_SpeakTime_PushButton_NoticeMethod", iNoticeMode);
                        edit.commit();

                        //連続鳴動にするときは尾ひれを無効化する
                        if(iNoticeMode == 1){
                            // Value 1 greys out the tail spinner and any other value enables it.
                            // The same rule is applied once at load time further down.
                            mSpn_Tail.setEnabled(false);
                        }
                        else {
                            mSpn_Tail.setEnabled(true);
                        }

                        //アイコン再読み込み
                        ChangeTimeSpeakButtonIcon(mMainView, iNoticeMode);

                        //設定変更を通知する
                        SendSettingChangeEvent(mContext, "Pref_SpeakTime_PushButton_NoticeMethod");
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //尾ひれスピナーの初期化
        mSpn_Tail = myFragmentView.findViewById(R.id.spn_SpeakTime_Tail);
        // The adapter is kept in mTailAdapter so that a voice engine change can refill it in
        // place.
        mTailAdapter = new ArrayAdapter<String>(mContext, R.layout.layout_spinner_item);
        mTailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //尾ひれエントリ取得
        if(iEngineID == 1)
            mTailEentries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        else
            mTailEentries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);

        // Engine 1 uses the TTS labels and any other engine ID uses the default labels. Both share
        // this one value array, so both label arrays must match it in length and order.
        mTailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);

        for (int i = 0; i < mTailEentries.length; i++) {
            //尾ひれのエントリを追加
            String strTailEentry = mTailEentries[i];
            mTailAdapter.add(strTailEentry);
        }

        mSpn_Tail.setAdapter(mTailAdapter);

        int iNowTail = 0;
        // Same lookup as for the notice method: the position whose value equals
        // mSpeakTimeButtonTail, or 0 if none does.
        for (int i = 0; i < mTailValues.length; i++) {
            if(Integer.parseInt(mTailValues[i]) == mSpeakTimeButtonTail)
            {
                iNowTail = i;
                break;
            }
        }

        mSpn_Tail.setSelection(iNowTail);
        mSpn_Tail.setPrompt(getString(R.string.txt_List_VoiceTimeSignal_Tail));

        //Tail選択時にインデックスを保存
        mSpn_Tail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                // Stores the tail value only. Unlike the notice method, no EVENT_SETTING_CHANGED
                // is sent for it.
                String str = (String) mTailAdapter.getItem(position);

                for (int i = 0; i < mTailEentries.length; i++) {
                    if( str.equals(mTailEentries[i]) ){
                        mSpeakTimeButtonTail = Integer.parseInt(mTailValues[i]);
                        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("Pref_SpeakTime_PushButton_Tail", mSpeakTimeButtonTail);
                        edit.commit();
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //連続鳴動にするときは尾ひれを無効化する
        if(iNoticeMethod == 1){
            // Applies the notice listener's rule at load time, based on the stored push button
            // notice method.
            mSpn_Tail.setEnabled(false);
        }
        else {
            mSpn_Tail.setEnabled(true);
        }

        //画面ONのタイトルをタップするとダイアログを表示
        TextView txtScreenOn = myFragmentView.findViewById(R.id.tv_SpeakTimeAtScreenOn);
        txtScreenOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps only show a description dialog. They neither change nor save any
                // setting.
                DisplayExplain(mContext, R.string.txt_Title_SpeakTimeAtScreenOn, R.string.txt_Title_SpeakTimeAtScreenOn_Desc);
            }
        });

        //画面ONアイコンをタップすると詳細設定画面を表示
        ImageButton ibScreenOn = myFragmentView.findViewById(R.id.tv_SpeakTimeScreenOn_ImageIcon);
        ibScreenOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェイトダイアログ表示を開始
                VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

                //詳細設定画面を開く
                Intent intent = new Intent(mContext, Activity_Settings_Base.class);
                // The wait dialog shown just above stays up until an EVENT_FINISH_WAITSPINNER
                // broadcast reaches this fragment's receiver.
                intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 4);
                startActivity(intent);
            }
        });

        //メディアボタン通知のタイトルをタップするとダイアログを表示
        TextView txtMediaButton = myFragmentView.findViewById(R.id.tv_SpeakTimeByMediaButton);
        txtMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayExplain(mContext, R.string.txt_Title_SpeakTimeByMediaButton, R.string.txt_Title_SpeakTimeByMediaButton_Desc);
            }
        });

        //メディアボタンアイコンをタップすると詳細設定画面を表示
        ImageButton ibMediaButton = myFragmentView.findViewById(R.id.tv_SpeakTimeMediaButton_ImageIcon);
        ibMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェイトダイアログ表示を開始
                VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

                //詳細設定画面を開く
                Intent intent = new Intent(mContext, Activity_Settings_Base.class);
                // Same flow as the screen-on icon, passing a different PARAM_SETTINGSFRAGMENT_NO
                // to the settings activity.
                intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 5);
                startActivity(intent);
            }
        });

        //デバイス振動通知のタイトルをタップするとダイアログを表示
        TextView txtDeviceShake = myFragmentView.findViewById(R.id.tv_SpeakTimeByDeviceShake);
        txtDeviceShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayExplain(mContext, R.string.txt_Title_SpeakTimeByDeviceShake, R.string.txt_Title_SpeakTimeByDeviceShake_Desc);
            }
        });

        //デバイス振動アイコンをタップすると詳細設定画面を表示
        ImageButton ibDeviceShake = myFragmentView.findViewById(R.id.tv_SpeakTimeDeviceShake_ImageIcon);
        ibDeviceShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェイトダイアログ表示を開始
                VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

                //詳細設定画面を開く
                Intent intent = new Intent(mContext, Activity_Settings_Base.class);
                intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 6);
                startActivity(intent);
            }
        });

        //近接センサー通知のタイトルをタップするとダイアログを表示
        TextView txtApproach = myFragmentView.findViewById(R.id.tv_SpeakTimeByApproach);
        txtApproach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayExplain(mContext, R.string.txt_Title_SpeakTimeByApproach, R.string.txt_Title_SpeakTimeByApproach_Desc);
            }
        });

        //近接センサーアイコンをタップすると詳細設定画面を表示
        ImageButton ibApproach = myFragmentView.findViewById(R.id.tv_SpeakTimeApproach_ImageIcon);
        ibApproach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェイトダイアログ表示を開始
                VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

                //詳細設定画面を開く
                Intent intent = new Intent(mContext, Activity_Settings_Base.class);
                intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 7);
                startActivity(intent);
            }
        });

        //時報ボタンのアイコンを更新
        ChangeTimeSpeakButtonIcon(myFragmentView, iNoticeMethod);

        //アイコン更新
        ChangeTimeSpeakScreenOnIcon(myFragmentView);
        // Each of these helpers reads its own feature's notice-method key, separate from the push
        // button's key, to pick the repeater icon or the plain one.
        ChangeTimeSpeakMediaButtonIcon(myFragmentView);
        ChangeTimeSpeakDeviceShakeIcon(myFragmentView);
        ChangeTimeSpeakApproachIcon(myFragmentView);

        //このフラグメントのwaitダイアログをOFFにする
        SendFinishWaitSpinnerIntent();

        // The finish-wait broadcast has already been sent at this point. A wait dialog still
        // showing from an earlier icon tap is dismissed when the receiver gets that broadcast.
        return myFragmentView;
    }

    //Explain表示
    private void DisplayExplain(Context context, int iTitle, int iDesc){
        // インフレーターを取得
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // XMLファイルのレイアウトを生成
        View layout = inflater.inflate(R.layout.layout_explaindialog, (ViewGroup)mMainView.findViewById(R.id.explaindialog));

        //Explain文字列セット
        TextView txtTitle = (TextView)layout.findViewById(R.id.txt_title);
        // Title and description are string resource IDs supplied by the caller.
        txtTitle.setText(iTitle);

        TextView txtDesc = (TextView)layout.findViewById(R.id.txt_explain);
        txtDesc.setText(iDesc);

        // Built on the activity. The OK handler is empty, so the positive button only closes the
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        // ダイアログのビューにレイアウトを設定する
        dialog.setView(layout);

        // ダイアログに「OK」ボタンを追加する
        dialog.setPositiveButton(R.string.txt_Ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // ダイアログを表示
        dialog.create().show();
    }

    //TimeSpeakButtonアイコン設定
    private void ChangeTimeSpeakButtonIcon(View myFragmentView, int iNoticeMode){
        // Value 1 selects the minute-repeater drawable and any other value selects the plain one.
        // For example, 0 and 2 both give the plain icon.
        Drawable drawableNewImage;

        //時報ボタンの種類トグルボタンアイコンの変更
        if(iNoticeMode == 1) {
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimewidget_minuterepeater, null);
        }
        else{
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimewidget, null);
        }

        ImageButton imageButton = (ImageButton)myFragmentView.findViewById(R.id.btn_SpeakNowTime);
        // Leaves the icon unchanged if the given view has no such button.
        if(imageButton != null)
        {
            imageButton.setImageDrawable(drawableNewImage);
        }
    }

    //画面ON設定
    private void ChangeTimeSpeakScreenOnIcon(View myFragmentView){

        // Reads Pref_SpeakTime_NoticeMethod, which belongs to the screen-on feature and not to the
        // push button. SettingsChanged calls this helper when that key is reported.
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //鳴らし方設定値の読み込み
        int iNoticeMethod = prefs.getInt("Pref_SpeakTime_NoticeMethod", 0);

        Drawable drawableNewImage;

        //画面ON通知のトグルボタンアイコンの変更
        //{0-一度のみ鳴動,1-連続鳴動}
        if(iNoticeMethod == 1) {
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimescreenon_minuterepeater, null);
        }
        else{
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimescreenon, null);
        }

        ImageButton imageScreenOntnButton = (ImageButton)myFragmentView.findViewById(R.id.tv_SpeakTimeScreenOn_ImageIcon);
        if(imageScreenOntnButton != null)
        {
            imageScreenOntnButton.setImageDrawable(drawableNewImage);
        }
    }

    //メディアボタン通知のトグルボタンアイコンの変更
    private void ChangeTimeSpeakMediaButtonIcon(View myFragmentView){

        // Reads the media button key Pref_SpeakTime_Mb_NoticeMethod. Its default of 0 gives the
        // plain icon until the key is set.
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //鳴らし方設定値の読み込み
        int iNoticeMethod = prefs.getInt("Pref_SpeakTime_Mb_NoticeMethod", 0);

        Drawable drawableNewImage;

        //{0-一度のみ鳴動,1-連続鳴動}
        if(iNoticeMethod == 1) {
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimemediabutton_minuterepeater, null);
        }
        else{
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimemediabutton, null);
        }

        ImageButton imageMediaButtonButton = (ImageButton)myFragmentView.findViewById(R.id.tv_SpeakTimeMediaButton_ImageIcon);
        if(myFragmentView != null)
        {
            imageMediaButtonButton.setImageDrawable(drawableNewImage);
        }
    }

    //デバイス振動通知のトグルボタンアイコンの変更
    private void ChangeTimeSpeakDeviceShakeIcon(View myFragmentView){

        // Reads the device shake key with the same rule: 1 selects the repeater icon and anything
        // else the plain one.
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //鳴らし方設定値の読み込み
        int iNoticeMethod = prefs.getInt("Pref_SpeakTime_Ds_NoticeMethod", 0);

        Drawable drawableNewImage;

        //{0-一度のみ鳴動,1-連続鳴動}
        if(iNoticeMethod == 1) {
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimedeviceshake_minuterepeater, null);
        }
        else{
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimedeviceshake, null);
        }

        ImageButton imageDeviceShakeButtonButton = (ImageButton)myFragmentView.findViewById(R.id.tv_SpeakTimeDeviceShake_ImageIcon);
        if(myFragmentView != null)
        {
            imageDeviceShakeButtonButton.setImageDrawable(drawableNewImage);
        }
    }

    //近接センサー通知のトグルボタンアイコンの変更
    private void ChangeTimeSpeakApproachIcon(View myFragmentView){

        // Reads the approach key with the same rule: 1 selects the repeater icon and anything else
        // the plain one.
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //鳴らし方設定値の読み込み
        int iNoticeMethod = prefs.getInt("Pref_SpeakTime_Ap_NoticeMethod", 0);

        Drawable drawableNewImage;

        //{0-一度のみ鳴動,1-連続鳴動}
        if(iNoticeMethod == 1) {
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimeapproach_minuterepeater, null);
        }
        else{
            drawableNewImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaktimeapproach, null);
        }

        ImageButton imageApproachButtonButton = (ImageButton)myFragmentView.findViewById(R.id.tv_SpeakTimeApproach_ImageIcon);
        if(myFragmentView != null)
        {
            imageApproachButtonButton.setImageDrawable(drawableNewImage);
        }
    }

    //設定変更に応じてこのフラグメントの表示を更新する
    private void SettingsChanged(Context context, String SettingName)
    {
        // Routes a changed preference name to the one refresh it affects. The voice engine
        // rebuilds the tail labels, each feature's notice-method key refreshes that feature's
        // icon, and any other name does nothing.
        SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        if (SettingName.equalsIgnoreCase("Pref_VoiceEngine")) {
            //エンジンIDを読み取る
            int iEngineID = prefs.getInt("Pref_VoiceEngine", 0);

            //尾ひれスピナーの再初期化
            ReCreateTailSpinner(context, iEngineID);
        }
        else if (SettingName.equalsIgnoreCase("Pref_SpeakTime_NoticeMethod")) {
            // The icon helpers look up their buttons under mMainView, the root stored in
            // onCreateView.
            ChangeTimeSpeakScreenOnIcon(mMainView);
        }
        else if (SettingName.equalsIgnoreCase("Pref_SpeakTime_Mb_NoticeMethod")) {
            ChangeTimeSpeakMediaButtonIcon(mMainView);
        }
        else if (SettingName.equalsIgnoreCase("Pref_SpeakTime_Ds_NoticeMethod")) {
            ChangeTimeSpeakDeviceShakeIcon(mMainView);
        }
        else if (SettingName.equalsIgnoreCase("Pref_SpeakTime_Ap_NoticeMethod")) {
            ChangeTimeSpeakApproachIcon(mMainView);
        }
    }

    //尾ひれスピナーの再初期化
    private void ReCreateTailSpinner(Context context, int iEngineID)
    {
        //Tailエントリのクリア
        mTailAdapter.clear();

        //エントリ再取得
        if (iEngineID == 1)
            mTailEentries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
        else
            mTailEentries = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);

        //再セット
        for (int i = 0; i < mTailEentries.length; i++) {
            //尾ひれのエントリを追加
            String strTailEentry = mTailEentries[i];
            // Only the labels change; mTailValues stays the same. The spinner's current position
            // therefore still maps to the same stored tail value.
            mTailAdapter.add(strTailEentry);
        }

        //アダプタに変更を通達
        mTailAdapter.notifyDataSetChanged();
    }

    /**
     * Broadcasts the changed preference name inside this app's package. This fragment's own
     * receiver also gets the broadcast and passes the name to SettingsChanged.
     */
    private void SendSettingChangeEvent(Context context, String SettingName){
        //設定変更を通知
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        intent.putExtra("PARAM_SETTING_NAME", SettingName);
        context.sendBroadcast(intent);
    }

    //時報再生ボタン押下時の処理
    private void SendSpeakNowTime(){

        //サービスにイベントを送信する
        Intent tmpintent = new Intent();
        // Restricted to the app's package, with no extras.
        tmpintent.setPackage(mContext.getPackageName());
        tmpintent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEPUSHBUTTON_TAP");
        mContext.sendBroadcast(tmpintent);
    }

    //このフラグメントのwaitダイアログをOFFにする
    private void SendFinishWaitSpinnerIntent(){
        // This fragment's own receiver also handles this action and dismisses mWaitProgressDialog.
        Intent wintent = new Intent();
        wintent.setPackage(mContext.getPackageName());
        wintent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(wintent);
    }
}
