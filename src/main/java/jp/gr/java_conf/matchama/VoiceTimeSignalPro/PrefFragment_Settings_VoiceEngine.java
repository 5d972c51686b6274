/*
 * Presents the speech settings screen: stored values are read from the "VoiceTimeSignal_Pref"
 * shared preferences, list and seek-bar preferences are built inside the
 * "pref_Category_VoiceEngine_Param" category, and each user change is committed back and announced
 * with a setting-changed broadcast that names the key. A private TextToSpeech instance supplies
 * the engine list, the voice list and the default voice. It is created on a background thread in
 * InitializeTTS and shared with the init listener under lock objects. When that thread finishes,
 * it broadcasts an init-done action, and the receiver answers by rebuilding the category. The
 * order is onCreate (load values, register the receiver, build the spinner), then onCreateView
 * (build preferences, start TTS), then onDestroy (unregister, shut the engine down).
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

//---------------------------------
// ＴＴＳ設定
//---------------------------------
public class PrefFragment_Settings_VoiceEngine extends PreferenceFragmentCompat {

    // ステータス系
    private Context mContext = null;
    /**
     * Engine kind read from "Pref_VoiceEngine". The value 1 makes
     * ChangeVoiceEngineSettingsPreferenceDisplay show the engine package, voice, rate and pitch
     * items; any other value shows the interval and zero-reading items. LoadPreferenceValues
     * forces it to 0 when the availability flag is false.
     */
    private int mVoiceEngine = 0;      // 音声エンジン種別
    /**
     * Seek-bar value; the rate and pitch seek bars are limited to 1..20, so the stored default of
     * 10 sits mid-range.
     */
    private int mVoiceRate = 10;          // 音声速度
    private int mVoicePitch = 10;        // 音声ピッチ
    /**
     * Read here for the summary shown by ShowVoiceIntervalSummary; the interval listener writes
     * its choice straight to shared preferences.
     */
    private int mVoiceInterval = 0;  // 音声間隔秒数
    /**
     * Kept in step with "Pref_ZeroPronunciation" by the zero-reading listener.
     */
    private int mZeroPronunciation = 0;  // 「０」読み換え

    /**
     * Passed as the engine argument when InitializeTTS builds mTTSforSettings. It is set to the
     * empty string when a selected package is not found in mStrVoiceEnginePkgNameTable.
     */
    private String mStrVoiceEnginePkgName = "";       // 選択された音声エンジンパッケージ名
    /**
     * Parallel to mStrVoiceEnginePkgNameTable: index i of both lists describes the same engine.
     * Both are cleared and refilled together in CreateDynamicVoiceEnginePkgNameListPreference.
     */
    private List<String> mStrVoiceEnginePkgLabelTable = new ArrayList<String>();  // 音声エンジン表示名称
    /**
     * Matched case-insensitively against package names by the change listener and by
     * ShowVoiceEnginePkgNameSummary.
     */
    private List<String> mStrVoiceEnginePkgNameTable = new ArrayList<String>();   // 音声エンジンパッケージ名称
    /**
     * Taken from getDefaultEngine() each time the engine list is rebuilt.
     */
    private String mStrVoiceEngineDefaultPkgName = "";    // デフォルト音声エンジンパッケージ名称
    /**
     * Label of the system default engine. It is used as the summary whenever the selected package
     * is missing from the table; it stays empty if no listed engine matches the default name.
     */
    private String mStrVoiceEngineDefaultPkgLabel = "";   // デフォルト音声エンジン表示名称

    /**
     * Holds a Voice.toString() result, not the bare voice name, because list entry values are
     * built with toString(). That makes the stored value directly comparable to entry values.
     */
    private String mStrVoiceEngineVoiceName = "";                   // 選択された音声(名前)

    /**
     * Only the voices that passed the locale filter, in the same order as the voice list entries.
     * It is cleared whenever a new TextToSpeech is created, so it never mixes voices from two
     * engines.
     */
    private List<Voice> mVoiceTable  = new ArrayList<>();                          // 音声一覧(API>=21用)

    /**
     * Replaced only by the init thread and shut down in onDestroy, both while holding
     * mTTSforSetings_LockObject. It is null until the first init thread runs, so the dynamic
     * engine and voice lists are skipped on the first build.
     */
    private TextToSpeech mTTSforSettings = null;             // ＴＴＳ

    /**
     * Serialises InitializeTTS, so the null check and the assignment of mTTSInitializeThread
     * happen as one step.
     */
    private final Object mInitializeTTSLockObject = new Object();  // ＴＴＳ初期ロック用オブジェクト
    /**
     * Guards creating, replacing and shutting down mTTSforSettings, and the listener's setLanguage
     * call.
     */
    private final Object mTTSforSetings_LockObject = new Object();  // ＴＴＳロック用オブジェクト
    /**
     * Guards mbTTSListenerInitDone, which is written by the listener and polled by the init
     * thread.
     */
    private final Object mParameterLockObject = new Object();       // ＴＴＳパラメータ変更用ロック用オブジェクト
    /**
     * InitializeTTS resets this to false before a new engine is created. The listener sets it true
     * on any init status, and the init thread polls it to stop waiting.
     */
    private boolean mbTTSListenerInitDone = false;                  // ＴＴＳ初期化完了フラグ
    /**
     * One listener object is reused for every engine instance; its onInit is synchronized on the
     * listener itself.
     */
    private TTSInitListener mTTSInitListener = new TTSInitListener();  // 初期化リスナー
    /**
     * Non-null while an init thread is running. A call to InitializeTTS in that window does
     * nothing, and the thread sets this back to null as its last step.
     */
    private Thread mTTSInitializeThread = null;             // ＴＴＳ初期化スレッド

    /**
     * Copied from "Pref_Temp_TTSEngine_Available", which defaults to false when the key is absent.
     */
    private boolean mbTTSEngineAvailable = true;           // ＴＴＳ利用可能フラグ
    /**
     * Fetched on API 21 and later by the init thread. It is the fallback selection and summary
     * when the stored voice is not in the filtered list.
     */
    private Voice mDefaultVoiceObj = null;   // システムデフォルト音声

    /**
     * Created once in onCreate. It is shown by InitializeTTS and dismissed when the finish-spinner
     * broadcast arrives.
     */
    private ProgressFragment mWaitProgressDialog = null;     // ＴＴＳ初期化待ちダイアログ用


    //--------------------------------------------------
    private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver(){
        // Dispatches on the intent action. The three actions handled here are the same ones added
        // to the IntentFilter in onCreate; any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            String strEventName = intent.getAction();

            // Arrives after a reload-engine request sent from the reload preference.
            // TTSReloadCompleteProcess re-reads the availability flag and updates the engine list
            // accordingly.
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADRETURN".equals(strEventName)) {      // 音声エンジン変更通知

                // エンジン変更の場合
                TTSReloadCompleteProcess(context);

            } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_SETTING_INITDONE".equals(strEventName)) {    // ＴＴＳ初期化完了通知

                // Sent by the init thread once the new TextToSpeech is ready. Receivers registered
                // without a handler run on the main thread, so the category is rebuilt there, now
                // that the engine and voice data exist.
                ChangeAllPreferenceDisplay(mContext);   // 各Preference表示更新

            } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strEventName)) {    // スピナー終了通知

                // The finish-spinner broadcast is sent right after init-done, so the spinner
                // closes after the rebuild request has been queued.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };
    //--------------------------------------------------

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    //--------------------------------------------------
    // Preference表示
    //--------------------------------------------------
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        // SeekBar設定ダイアログを検索して表示
        String strPrefKeyName[] = {"pref_Settings_VoiceEngine_VoiceRate",    // 音声再生速度
                "pref_Settings_VoiceEngine_VoicePitch",   // 音声ピッチ
                };
        // Rate and pitch keys open the seek-bar dialog from CustomDialogLib, and returning here
        // skips the default handling for those keys.
        if (CustomDialogLib.DisplaySeekBarDialogFragment(PrefFragment_Settings_VoiceEngine.this, preference, preference.getKey(), strPrefKeyName)) {
            return;
        }

        // Every other preference, for example the list preferences, uses the default dialog
        // handling.
        super.onDisplayPreferenceDialog(preference);
    }

    //--------------------------------------------------
    // OnCreate
    //--------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base class sets up its preference manager before addPreferencesFromResource is
        // called below.
        super.onCreate(savedInstanceState);

        // プリファレンス定義を与える
        addPreferencesFromResource(R.xml.pref_voiceengine);

        // The hosting activity becomes the context used for shared preferences, broadcasts and the
        // TextToSpeech constructor, including from the init thread.
        mContext = getActivity();

        // Broadcast Callback
        IntentFilter filter = new IntentFilter();
        // 音声エンジン変更通知
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADRETURN");
        // The finish-spinner action is what lets the receiver close mWaitProgressDialog after
        // background init.
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // ＴＴＳ設定初期化完了通知
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_SETTING_INITDONE");
        // The receiver is registered here, before onCreateView starts InitializeTTS, so the
        // init-done and finish-spinner broadcasts from the worker thread always find it. onDestroy
        // unregisters it.
        mContext.registerReceiver(SettingsEventReceiver, filter);

        // Preference値読み込み
        LoadPreferenceValues(mContext);

        // ＴＴＳ初期化待ちダイアログ
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);

    }

    //--------------------------------------------------
    // OnDestroy
    //--------------------------------------------------
    @Override
    public void onDestroy() {

        // broadcastレシーバ解除
        mContext.unregisterReceiver(SettingsEventReceiver);

        // ＴＴＳ解放
        synchronized(mTTSforSetings_LockObject) {
            // Shutdown happens under the same lock the init thread uses to swap instances, so it
            // never runs during a half-finished replacement.
            if (mTTSforSettings != null) {
                mTTSforSettings.shutdown();
            }
        }

        // The base class is torn down only after the receiver and the engine have been released.
        super.onDestroy();
    }

    //--------------------------------------------------
    // onPause
    //--------------------------------------------------
    @Override
    public void onPause() {

        // The library wait helper is called only while the init spinner is still visible.
        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }

        // The pause itself always proceeds after the optional wait.
        super.onPause();
    }

    //--------------------------------------------------
    // OnCreateView
    //
    // 本メソッドはonCreate()の後に呼び出される。
    //--------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Preference生成
        CreatePreferenceProc(mContext);

        // ＴＴＳ初期化
        InitializeTTS(mContext);

        // Preferences are built first, then TTS init starts. On the first call mTTSforSettings is
        // null, so with mVoiceEngine 1 the engine and voice lists are skipped until the init-done
        // broadcast triggers a rebuild.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //--------------------------------------------------
    // Preference値読み込み
    //--------------------------------------------------
    private void LoadPreferenceValues(Context context) {

        // 読み込み
        SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // The engine kind is read first, because the availability check below may override it.
        mVoiceEngine = sharedPref.getInt("Pref_VoiceEngine", 0);   // 音声エンジン

        // ＴＴＳが利用可能かチェック
        mbTTSEngineAvailable = sharedPref.getBoolean("Pref_Temp_TTSEngine_Available", false);
        // When TTS is not available, the engine kind is reset to 0 and committed synchronously.
        // Other components learn of the reset through the setting-changed broadcast.
        if (mbTTSEngineAvailable == false) {
            // Zero selects the branch without engine, voice, rate or pitch items.
            mVoiceEngine = 0;
            // The write is synchronous, so the stored value is already 0 when the broadcast below
            // is sent.
            sharedPref.edit().putInt("Pref_VoiceEngine", mVoiceEngine).commit();
            // 設定変更を通知
            SendSettingChangeEvent(context, "Pref_VoiceEngine");
        }

        // Defaults of 10 apply when nothing is stored yet.
        mVoiceRate = sharedPref.getInt("Pref_VoiceRate", 10);
        mVoicePitch = sharedPref.getInt("Pref_VoicePitch", 10);
        // An interval and zero-reading value of 0 is also what the list listeners store for an
        // unknown selection.
        mVoiceInterval = sharedPref.getInt("Pref_VoiceInterval", 0);
        mZeroPronunciation = sharedPref.getInt("Pref_ZeroPronunciation", 0);

        // An empty package name here means no specific engine has been recorded.
        mStrVoiceEnginePkgName = sharedPref.getString("Pref_VoiceEngine_PkgName", "");   // 音声エンジンのパッケージ名称
        // The stored voice string is compared case-insensitively with Voice.toString() values when
        // the voice list is built.
        mStrVoiceEngineVoiceName = sharedPref.getString("Pref_VoiceEngine_VoiceName", ""); // 音声(音声エンジンごとに異なる)
    }

    //--------------------------------------------------
    // Preferenceの生成
    //--------------------------------------------------
    @SuppressLint("ResourceAsColor")
    private void CreatePreferenceProc(Context context) {

        // 音声エンジン
        ListPreference list_VoiceEngine = (ListPreference)findPreference("pref_VoiceEngine");
        // This stays empty if no value in the array matches mVoiceEngine, and then the summary is
        // blank.
        String VoiceEngineStr = "";

        // The entries and values arrays are parallel: entries[i] is the label shown for values[i].
        String[] VoiceEngineEntries = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Entries);
        String[] VoiceEngineValues = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Values);

        // Each value must parse as an integer, because Integer.parseInt throws on anything else.
        // Example: with mVoiceEngine 1 and values {"0","1"}, index 1 matches, so the summary
        // becomes entries[1] and the list value is set to "1".
        int valuesLength = VoiceEngineValues.length;
        for ( int idx = 0; idx < valuesLength; idx++) {
            int nID = Integer.parseInt(VoiceEngineValues[idx]);
            if ( nID == mVoiceEngine ) {
                VoiceEngineStr = VoiceEngineEntries[idx];
                list_VoiceEngine.setDefaultValue(VoiceEngineValues[idx]);
                list_VoiceEngine.setValue(VoiceEngineValues[idx]);
                list_VoiceEngine.setPersistent(true);
                break;
            }
        }
        // The summary is set even when nothing matched, which leaves it empty.
        list_VoiceEngine.setSummary(VoiceEngineStr);

        // Handles a new engine kind: it validates the choice, stores it, broadcasts the change and
        // rebuilds the parameter category.
        list_VoiceEngine.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference delivers the chosen entry value as a String, which is parsed as
                // an integer below.
                String value = (String) newValue;
                int nVal = Integer.parseInt(value);
                SharedPreferences sharedPref = context.getSharedPreferences(
                        "VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // 選択値をチェックする
                String strSelectedPrefName = "";
                // The same value-to-label lookup is used as in the initial setup above.
                boolean bFound = false;
                String[] Entries = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Entries);
                String[] Values = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Values);
                int arrLength = Values.length;
                for ( int idx = 0; idx < arrLength; idx++) {
                    int nID = Integer.parseInt(Values[idx]);
                    if ( nID == nVal ) {
                        strSelectedPrefName = Entries[idx];
                        preference.setPersistent(true);
                        bFound = true;
                        break;
                    }
                }
                // 見つからなかった場合は0とする
                if (!bFound) {
                    // A value missing from the array falls back to 0, and the summary stays empty.
                    nVal = 0;
                }

                // 音声エンジン種別
                mVoiceEngine = nVal;
                ListPreference lpref = (ListPreference) preference;
                lpref.setSummary(strSelectedPrefName);
                // The committed value is what other components read after the broadcast.
                sharedPref.edit().putInt("Pref_VoiceEngine", mVoiceEngine).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoiceEngine");

                // 各Preference表示更新
                ChangeVoiceEngineSettingsPreferenceDisplay(context);

                // Returning true lets the ListPreference accept the new value.
                return true;
            }
        });

        // エンジン再読み込み実行
        PreferenceScreen psReload = (PreferenceScreen)findPreference("pref_VoiceEngine_ReloadEngine");
        // The reload item does no work here; it only asks another component, through a broadcast,
        // to reload the engine.
        psReload.setSummary(R.string.txt_Preference_ReloadEngine_Summary);
        // Clicking sends the reload-engine action to this app's own package. The answer comes back
        // as the reload-return action, which is handled in the receiver.
        psReload.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // ＴＴＳエンジン再読み込み
                Intent eventIntent_ttsvoicetest = new Intent();
                // Setting the package limits delivery to receivers inside this app.
                eventIntent_ttsvoicetest.setPackage(mContext.getPackageName());
                eventIntent_ttsvoicetest.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADENGINE");
                mContext.sendBroadcast(eventIntent_ttsvoicetest);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // 各Preference表示更新
        ChangeAllPreferenceDisplay(mContext);

        // This runs after ChangeAllPreferenceDisplay, so any rate and pitch seek bars just added
        // are disabled when TTS is unavailable.
        ChangeVoiceEnginControls(mbTTSEngineAvailable);
    }

    //--------------------------------------------------
    // ＴＴＳ設定のセット完了
    //--------------------------------------------------
    private void TTSReloadCompleteProcess(Context context) {

        // Read afresh from shared preferences instead of mbTTSEngineAvailable, so the value
        // written by the reload reflects the engine's current state.
        boolean bAvailable = false;

        // ＴＴＳが利用可能かチェック
        SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // A missing key counts as unavailable.
        bAvailable = sharedPref.getBoolean("Pref_Temp_TTSEngine_Available", false);

        // 音声エンジン種別
        ListPreference list_VoiceEngine = (ListPreference)findPreference("pref_VoiceEngine");
        // The engine list may not exist yet, and then nothing is updated.
        if (list_VoiceEngine != null) {

            // When TTS is available, the summary is derived from mVoiceEngine, which this method
            // does not re-read from shared preferences.
            if (bAvailable == true) {
                // 現在の音声エンジン設定値を検索
                String VoiceEngineStr = "";
                // The same parallel-array lookup is used as in CreatePreferenceProc.
                String[] VoiceEngineEntries = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Entries);
                String[] VoiceEngineValues = context.getResources().getStringArray(R.array.pref_List_VoiceEngine_Values);
                int valuesLength = VoiceEngineValues.length;
                // The loop stops at the first value that equals mVoiceEngine.
                for ( int idx = 0; idx < valuesLength; idx++) {
                    int nID = Integer.parseInt(VoiceEngineValues[idx]);
                    if ( nID == mVoiceEngine ) {
                        VoiceEngineStr = VoiceEngineEntries[idx];
                        list_VoiceEngine.setDefaultValue(VoiceEngineValues[idx]);
                        list_VoiceEngine.setValue(VoiceEngineValues[idx]);
                        list_VoiceEngine.setPersistent(true);
                        break;
                    }
                }
                // 音声エンジン
                list_VoiceEngine.setSummary(VoiceEngineStr);

            } else {
                // ＴＴＳが利用不可
                list_VoiceEngine.setSummary(getString(R.string.msg_TTSVoiceEngine_NotAbvailable));
            }

            // ＴＴＳ設定が利用可能な場合の制御
            list_VoiceEngine.setEnabled(bAvailable);

        }
    }

    //--------------------------------------------------
    // ＴＴＳ設定が利用可能な場合の制御
    //--------------------------------------------------
    private void ChangeVoiceEnginControls(boolean bAvailable) {

        // 音声エンジン種別
        ListPreference list_VoiceEngine = (ListPreference)findPreference("pref_VoiceEngine");
        // Each preference is looked up by key and skipped when absent, so this is harmless before
        // the dynamic items exist.
        if (list_VoiceEngine != null) {
            // When TTS is unavailable, the "not available" message replaces the summary; when
            // available, the existing summary is kept.
            if (bAvailable == false) {
                list_VoiceEngine.setSummary(getString(R.string.msg_TTSVoiceEngine_NotAbvailable));
            }
            // The list stays visible but cannot be opened while disabled.
            list_VoiceEngine.setEnabled(bAvailable);
        }

        // 音声再生速度
        SeekBarDialogPreference seekbar_VoiceRate = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoiceRate");
        // The seek bars exist only when the parameter category was built for engine kind 1.
        if (seekbar_VoiceRate != null) {
            seekbar_VoiceRate.setEnabled(bAvailable);
        }
        // ピッチ
        SeekBarDialogPreference seekbar_VoicePitch = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoicePitch");
        // The pitch seek bar gets the same enabled state as the rate seek bar.
        if (seekbar_VoicePitch != null) {
            seekbar_VoicePitch.setEnabled(bAvailable);
        }
    }

    //--------------------------------------------------
    // 各Preference表示更新
    //--------------------------------------------------
    private void ChangeAllPreferenceDisplay(Context context) {
        // A single entry point for the receiver and CreatePreferenceProc. Currently it rebuilds
        // only the engine parameter category.
        ChangeVoiceEngineSettingsPreferenceDisplay(context);
    }

    //--------------------------------------------------
    // Preferenceの表示/非表示の変更
    //--------------------------------------------------
    private void ChangeVoiceEngineSettingsPreferenceDisplay(Context context) {

        // すべて削除
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_VoiceInterval");  // 音声再生間隔
        // All seven dynamic keys are removed before anything is re-added. Repeated rebuilds, from
        // the engine-kind listener or the init-done broadcast, therefore never produce two
        // preferences with the same key.
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_VoiceRate");      // 音声再生速度
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_VoicePitch");     // ピッチ
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_VoiceText");      // 音声テスト
        // The key is spelled "ZeroPronuncication" here and must match the spelling used when the
        // item is created.
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_ZeroPronuncication"); // 「０」読み
        // Removing absent keys is harmless, because DeletePrefFromCategory returns false for them.
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_EnginePkgName"); // 音声エンジンのパッケージ名
        DeletePrefFromCategory(context, "pref_Category_VoiceEngine_Param", "pref_Settings_VoiceEngine_EngineVoiceName"); // 音声(音声エンジンごとに異なる)

        // 表示対象項目が異なる
        if (mVoiceEngine == 1) {
            // Voice objects and getVoices need API 21, so older devices get rate, pitch and test
            // items without engine or voice choice. Items are added in call order, which sets
            // their display order.
            if (Build.VERSION.SDK_INT >= 21) {
                // 音声エンジンのパッケージ名
                CreateVoiceEnginePkgNamePref(mContext);
                // 音声(音声エンジンごとに異なる)
                CreateVoiceEngineVoiceNamePref(mContext);
            }
            // 音声再生速度
            CreateVoiceRatePref(mContext);
            // ピッチ
            CreateVoicePitchPref(mContext);
            // 音声テスト
            CreateVoiceTestPref(mContext);

        } else {
            // 音声再生間隔
            CreateVoiceIntervalPref(mContext);
            // 「０」読み
            CreateZeroPronunciationPref(mContext);
            // 音声テスト
            CreateVoiceTestPref(mContext);
        }
    }


    //------------------------------------------------
    // Preferenceカテゴリから１つのPreferenceを削除
    //------------------------------------------------
    private boolean DeletePrefFromCategory(Context context, String strParentKey, String strPrefKey) {

        //--------------------------
        // カテゴリ
        //--------------------------
        PreferenceCategory prefParent = (PreferenceCategory) findPreference(strParentKey);
        // 削除処理
        if (prefParent != null) {
            // The child is searched only inside the given category, not across the whole screen.
            Preference prefTimeSignal = prefParent.findPreference(strPrefKey);
            if (prefTimeSignal != null) {
                // The return value reports whether the category actually removed the child.
                return prefParent.removePreference(prefTimeSignal);
            }
        }
        // Returns false when either the category or the child does not exist.
        return false;
    }


    //------------------------------------------------
    // Preference:[音声エンジンのパッケージ名]
    //------------------------------------------------
    private void CreateVoiceEnginePkgNamePref(final Context context) {

        // 音声エンジンパッケージ一覧生成
        CreateDynamicVoiceEnginePkgNameListPreference(context);

        // プリファレンス取得
        ListPreference list_VoiceEnginePkg = (ListPreference) findPreference("pref_Settings_VoiceEngine_EnginePkgName");
        // The list exists only if the dynamic build succeeded, that is once mTTSforSettings is
        // non-null.
        if (list_VoiceEnginePkg == null) {
            return;
        }

        // サマリーを表示
        ShowVoiceEnginePkgNameSummary(mStrVoiceEnginePkgName);

        // コールバックの設定
        list_VoiceEnginePkg.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // 選択された音声エンジン

                String strNewSelectedPkgName = (String) newValue;
                String strPkgLabel = "";

                // Choosing the current package, compared case-insensitively, does nothing: no
                // save, no broadcast and no engine restart.
                if (strNewSelectedPkgName.equalsIgnoreCase(mStrVoiceEnginePkgName)) return true;

                // Searches the parallel tables for the chosen package and takes the label at the
                // same index.
                int lengthPkgNameTable = mStrVoiceEnginePkgNameTable.size();
                for (int idx = 0; idx < lengthPkgNameTable; idx++) {
                    String strPkgName = mStrVoiceEnginePkgNameTable.get(idx);
                    if (strPkgName.equalsIgnoreCase(strNewSelectedPkgName)) {
                        strPkgLabel = mStrVoiceEnginePkgLabelTable.get(idx);
                        // The field is updated only on a match, so an unmatched choice leaves it
                        // for the check below.
                        mStrVoiceEnginePkgName = strNewSelectedPkgName;
                        break;
                    }
                }
                // 見つからなかった場合
                if (strPkgLabel.equals("")) {
                    // With an empty package name, ShowVoiceEnginePkgNameSummary falls back to the
                    // default engine's label.
                    mStrVoiceEnginePkgName = "";
                }

                // サマリーを表示
                ShowVoiceEnginePkgNameSummary(mStrVoiceEnginePkgName);

                // Preferenceに保存する
                SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // The synchronous commit stores the package before the broadcast and before the
                // new engine is created with it.
                sharedPref.edit().putString("Pref_VoiceEngine_PkgName", mStrVoiceEnginePkgName).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoiceEngine_PkgName");

                // ＴＴＳ設定初期化
                InitializeTTS(mContext);

                // InitializeTTS recreates the engine with the new package, and its init-done
                // broadcast rebuilds the category, including a voice list for that engine. If an
                // init thread is still running, the call does nothing.
                return true;
            }
        });
    }

    /**
     * Builds the engine package list from the live TextToSpeech instance and adds it to the
     * parameter category; the key is then found by CreateVoiceEnginePkgNamePref.
     */
    private void CreateDynamicVoiceEnginePkgNameListPreference(Context context) {

        // Before the first init thread has created the engine, there is nothing to list.
        if (mTTSforSettings == null) {
            return;
        }

        // The default engine name is refreshed on every rebuild so the fallback label follows the
        // system setting.
        mStrVoiceEngineDefaultPkgName = mTTSforSettings.getDefaultEngine();

        // Records whether the stored package is among the installed engines.
        boolean bEnginePkgListed = false;
        List<TextToSpeech.EngineInfo> EngineList = mTTSforSettings.getEngines();

        // 生成された一覧を作業テーブルに格納
        mStrVoiceEnginePkgLabelTable.clear();
        mStrVoiceEnginePkgNameTable.clear();
        // Labels and names are appended at the same index, which keeps the two tables parallel.
        for (TextToSpeech.EngineInfo pkg : EngineList) {
            mStrVoiceEnginePkgLabelTable.add(pkg.label);
            mStrVoiceEnginePkgNameTable.add(pkg.name);

            // デフォルト指定と合致するものがあるか
            if (pkg.name.equalsIgnoreCase(mStrVoiceEnginePkgName)) {
                // A stored package that is no longer installed leaves this false.
                bEnginePkgListed = true;
            }

            // デフォルト指定のパッケージの表示名を取得
            if (pkg.name.equalsIgnoreCase(mStrVoiceEngineDefaultPkgName)) {
                // If several engines matched, the last one would win; the label stays as it was
                // when none matches.
                mStrVoiceEngineDefaultPkgLabel = pkg.label;
            }
        }

        // リストを配列化
        CharSequence[] ls = mStrVoiceEnginePkgLabelTable.toArray(new CharSequence[mStrVoiceEnginePkgLabelTable.size()]);
        // Entry values are package names and entries are labels, so the ListPreference value is a
        // package name.
        CharSequence[] lsVal = mStrVoiceEnginePkgNameTable.toArray(new CharSequence[mStrVoiceEnginePkgNameTable.size()]);

        // プリファレンス作成
        ListPreference prefList_VoiceEnginePkg = new ListPreference(context);
        prefList_VoiceEnginePkg.setKey("pref_Settings_VoiceEngine_EnginePkgName");
        prefList_VoiceEnginePkg.setTitle(R.string.txt_List_VoiceEnginePkgName);
        prefList_VoiceEnginePkg.setDialogTitle(R.string.txt_List_VoiceEnginePkgNameDialogTitle);
        prefList_VoiceEnginePkg.setEntries(ls);
        prefList_VoiceEnginePkg.setEntryValues(lsVal);

        // The default value is the stored package when it is installed, otherwise the system
        // default engine.
        if (bEnginePkgListed == true) {
            // 情報あり
            prefList_VoiceEnginePkg.setDefaultValue(mStrVoiceEnginePkgName);
        } else {
            // 情報なし：デフォルト値セット
            prefList_VoiceEnginePkg.setDefaultValue(mTTSforSettings.getDefaultEngine());
        }

        // カテゴリ
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            // The new list is added at the end of the category, after whatever the rebuild added
            // earlier.
            prefCategory.addPreference((Preference) prefList_VoiceEnginePkg);
        }
    }

    // サマリーを表示
    private void ShowVoiceEnginePkgNameSummary(String strVoiceEnginePkgName) {

        // プリファレンス
        ListPreference list_VoiceEnginePkg = (ListPreference) findPreference("pref_Settings_VoiceEngine_EnginePkgName");
        // Does nothing until the dynamic list exists.
        if (list_VoiceEnginePkg == null) {
            return;
        }

        // エントリーリスト
        CharSequence[] entries = mStrVoiceEnginePkgLabelTable.toArray(new CharSequence[mStrVoiceEnginePkgLabelTable.size()]);
        // 値リスト
        CharSequence[] entryValues = mStrVoiceEnginePkgNameTable.toArray(new CharSequence[mStrVoiceEnginePkgNameTable.size()]);

        // Stays empty when the package is not in the table, which includes the empty package name.
        String strSummary = "";
        int listsize = entryValues.length;

        // Example: entryValues {"a.x", "b.y"} with a stored "B.Y" matches index 1
        // case-insensitively, and the summary becomes entries[1].
        for (int idx = 0; idx < listsize; idx++) {
            if (entryValues[idx].toString().equalsIgnoreCase(strVoiceEnginePkgName)) {
                strSummary = entries[idx].toString();
                break;
            }
        }

        // 見つからなかった場合はデフォルトの音声エンジンの表示名を使用する
        if (strSummary.equals("")) strSummary = mStrVoiceEngineDefaultPkgLabel;

        // 表示
        list_VoiceEnginePkg.setSummary(strSummary);
    }

    //--------------------------------------------------------------------------
    // Preference:[音声(音声エンジンごとに異なる)]
    //--------------------------------------------------------------------------
    private void CreateVoiceEngineVoiceNamePref(final Context context) {

        // 音声エンジン毎の音声リストを生成
        CreateDynamicVoiceEngineVoiceNameListPreference(context);

        // プリファレンス取得
        ListPreference list_VoiceEngineVoice = (ListPreference) findPreference("pref_Settings_VoiceEngine_EngineVoiceName");
        // The voice list is created only when mTTSforSettings exists and at least one voice passed
        // the locale filter.
        if (list_VoiceEngineVoice == null) {
            return;
        }

        // サマリーを表示
        ShowVoiceEngineVoiceNameSummary(mStrVoiceEngineVoiceName);

        // コールバックの設定
        list_VoiceEngineVoice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // 選択された音声

                String strNewSelectedVoiceName = (String) newValue;

                // Selecting the current voice, compared case-insensitively, does nothing.
                if (strNewSelectedVoiceName.equalsIgnoreCase(mStrVoiceEngineVoiceName)) return true;

                // Unlike an engine change, a voice change only saves and broadcasts; the
                // TextToSpeech instance is not recreated.
                mStrVoiceEngineVoiceName = strNewSelectedVoiceName;

                // サマリーを表示
                ShowVoiceEngineVoiceNameSummary(mStrVoiceEngineVoiceName);

                // Preferenceに保存する
                SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // The stored string is the Voice.toString() value that was used as the entry
                // value.
                sharedPref.edit().putString("Pref_VoiceEngine_VoiceName", mStrVoiceEngineVoiceName).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoiceEngine_VoiceName");

                // Returning true lets the list record the selection.
                return true;
            }
        });
    }

    // 音声エンジン毎の音声リストを生成
    private void CreateDynamicVoiceEngineVoiceNameListPreference(Context context) {

        // No engine means no voices, so no list is created.
        if (mTTSforSettings == null) {
            return;
        }

        // The table is refilled below with exactly the voices given to the list, which keeps it in
        // step with the entries for ShowVoiceEngineVoiceNameSummary.
        mVoiceTable.clear();    // 一旦クリア

        Set<Voice> voices = null;
        // Exceptions from getVoices are caught, which leaves voices null, so no voice list is
        // created.
        try {
            // この環境で利用可能な音声を取得
            voices = mTTSforSettings.getVoices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strLang;

        // 既定のロケールが日本の場合
        boolean bDefJapan = false;
        // With a Japanese default locale, only voices whose locale string equals Locale.JAPAN
        // ("ja_JP") are kept.
        if (VoiceTimeSignalLib.isDefaultLocaleJapan() == true) {
            strLang = Locale.JAPAN.toString();
            bDefJapan = true;
        } else {
            // Otherwise voices with the default locale or with en_US are kept. Example: a default
            // of en_GB keeps the en_GB and en_US voices. Whole locale strings are compared, so a
            // voice tagged just "en" matches neither.
            strLang = Locale.getDefault().toString();
        }
        // アメリカ英語も用意
        String strUSCode = Locale.US.toString();

        // A null or empty set leaves the list uncreated and mVoiceTable empty.
        if (voices != null) {
            int voice_count = voices.size();
            if (voice_count > 0) {
                List<CharSequence> entries = new ArrayList<CharSequence>();
                List<CharSequence> entryValues = new ArrayList<CharSequence>();
                List<CharSequence> entryLanguages = new ArrayList<CharSequence>();
                String strSelectedValue = "";
                String voiceStr = "";
                for (Voice voice : voices) {
                    voiceStr = "";
                    String strLocale = voice.getLocale().toString();
                    if (bDefJapan == true) {
                        // 日本
                        if (strLang.equalsIgnoreCase(strLocale) == false) continue;
                    } else {
                        // 日本以外：既定のロケールとアメリカ英語のみ
                        if ((strLang.equalsIgnoreCase(strLocale) == false)
                                && (strUSCode.equalsIgnoreCase(strLocale) == false)) continue;
                    }
                    // Only voices that pass the filter reach the table and the three parallel
                    // lists.
                    mVoiceTable.add(voice);

                    // Entries, entry values and languages are appended at the same index.
                    entries.add(voice.getName());
                    entryLanguages.add(voice.getLocale().getDisplayName());
                    voiceStr = voice.toString();
                    entryValues.add(voiceStr);
                    // Remembers the entry that equals the stored voice string.
                    if (voiceStr.equalsIgnoreCase(mStrVoiceEngineVoiceName)) {
                        strSelectedValue = voiceStr;
                    }
                }
                // If the filter removed every voice, no list is added.
                if (entryValues.size() > 0) {
                    // The stored voice was not among the filtered voices.
                    if (strSelectedValue.equalsIgnoreCase("")) {
                        // 指定されたものが見つからなかった場合、デフォルトの音声を使う
                        if (mDefaultVoiceObj != null) {
                            // The default voice string is used even if that voice did not pass the
                            // filter.
                            strSelectedValue = mDefaultVoiceObj.toString();
                        } else {
                            // Without a default voice, the first filtered voice is chosen.
                            strSelectedValue = entryValues.get(0).toString();   // 最初のもの
                        }
                    }
                    // Display entries get styled text; entry values stay as plain Voice.toString()
                    // strings.
                    CharSequence[] cs = new CharSequence[entries.size()];
                    CharSequence[] csVal = entryValues.toArray(new CharSequence[entryValues.size()]);

                    // 表示変更
                    for (int idx = 0; idx < entries.size(); idx++) {
                        String strLang2 = "";
                        // The language list is filled in step with the entries, so this check
                        // always passes here.
                        if (idx < entryLanguages.size()) {
                            strLang2 = entryLanguages.get(idx).toString();
                        }
                        SpannableString sp = getVoiceNameSpannableString(entries.get(idx).toString(), strLang2, false);
                        // A voice with an empty name gets null from the formatter, so its slot in
                        // cs stays null.
                        if (sp != null) cs[idx] = sp;
                    }

                    ListPreference prefList_VoiceEngineVoice = new ListPreference(context);
                    prefList_VoiceEngineVoice.setKey("pref_Settings_VoiceEngine_EngineVoiceName");
                    prefList_VoiceEngineVoice.setTitle(R.string.txt_List_VoiceEngineVoiceName);
                    prefList_VoiceEngineVoice.setDialogTitle(R.string.txt_List_VoiceEngineVoiceNameDialogTitle);
                    prefList_VoiceEngineVoice.setEntries(cs);
                    prefList_VoiceEngineVoice.setEntryValues(csVal);
                    // The default value is the matched, default or first voice string worked out
                    // above.
                    prefList_VoiceEngineVoice.setDefaultValue(strSelectedValue);

                    // カテゴリ
                    PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
                    if (prefCategory != null) {
                        // The list is appended to the category after the engine package list.
                        prefCategory.addPreference((Preference) prefList_VoiceEngineVoice);
                    }
                }
            }
        }
    }

    // 音声名＋言語名のSpannableStringを生成
    private SpannableString getVoiceNameSpannableString(String strTarget, String strLang, boolean bSummary) {

        // Dimension resources are converted to whole pixels for AbsoluteSizeSpan.
        final int TEXTSIZE_MEDIUM_PIXEL = (int) getResources().getDimension(R.dimen.text_size_medium); // 標準文字
        final int TEXTSIZE_VERYSMALL_PIXEL = (int) getResources().getDimension(R.dimen.text_size_verysmall); // 極小文字

        // Only the name length is needed for span bounds; an empty name yields null instead of a
        // span.
        int tgtSize = strTarget.length();       // 音声名取得のみ
        if (tgtSize < 1) return null;
        int langSize = strLang.length();        // 言語名取得

        String strAll = strTarget;              // 連結音声名
        // Example: "abc" with "Japanese (Japan)" gives "abc [Japanese (Japan)]", 22 characters.
        // tgtSize is 3, and langSize becomes 16 + 3 = 19.
        if (langSize > 0) {
            strAll += " [" + strLang + "]";
            langSize += 3;
        }

        SpannableString sp = new SpannableString(strAll);
        // For list entries the name, characters 0 to 3 in the example, gets the medium size, and
        // the bracketed language, characters 4 to 22, gets the very small gray style. The space at
        // index 3 is left unstyled.
        if (bSummary == false) {
            if (tgtSize > 0) {
                sp.setSpan(new AbsoluteSizeSpan(TEXTSIZE_MEDIUM_PIXEL), 0, tgtSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (langSize > 0) {
                // tgtSize + 1 skips the separating space, so the span starts at the opening
                // bracket.
                sp.setSpan(new AbsoluteSizeSpan(TEXTSIZE_VERYSMALL_PIXEL), tgtSize + 1, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.GRAY), tgtSize + 1, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // For summaries only the language part is shrunk and grayed, and the name keeps the
            // default summary size.
            if (langSize > 0) {
                sp.setSpan(new AbsoluteSizeSpan(TEXTSIZE_VERYSMALL_PIXEL), tgtSize + 1, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.GRAY), tgtSize + 1, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The plain text always contains the name, plus the bracketed language when one is given.
        return sp;
    }

    // サマリーを表示
    @SuppressWarnings("ConstantConditions")
    private void ShowVoiceEngineVoiceNameSummary(String strVoiceEngineVoiceName) {

        // Stays empty when there is no default voice, and then it matches no table entry.
        String strDefVoiceName = "";

        // プリファレンス
        ListPreference list_VoiceEngineVoice = (ListPreference) findPreference("pref_Settings_VoiceEngine_EngineVoiceName");
        if (list_VoiceEngineVoice == null) {
            return;
        }

        // デフォルトのものの名前を取得しておく
        CharSequence summary = "";
        // The default voice's styled text is prepared as the fallback summary.
        if (mDefaultVoiceObj != null) {
            strDefVoiceName = mDefaultVoiceObj.toString();
            summary = getVoiceNameSpannableString(mDefaultVoiceObj.getName(), mDefaultVoiceObj.getLocale().getDisplayName(), true);
        }

        // The value to select starts as the requested voice string and may be replaced by a
        // fallback below.
        String strSummary = strVoiceEngineVoiceName;
        CharSequence foundSummary = "";
        boolean bDefaultInList = false;
        int voice_count = 0;
        // Walks the filtered voices for the requested string. bDefaultInList is set only by
        // entries that come before a match, because the loop breaks on the match.
        voice_count = mVoiceTable.size();
        if (voice_count > 0) {
            for (Voice voice : mVoiceTable) {
                String strTmp = voice.toString();
                if (strTmp.equalsIgnoreCase(strVoiceEngineVoiceName)) {
                    // Summary style is used, so the name keeps the normal size.
                    foundSummary = getVoiceNameSpannableString(voice.getName(), voice.getLocale().getDisplayName(), true);
                    break;
                }
                if (strDefVoiceName.equalsIgnoreCase(strTmp)) {
                    bDefaultInList = true;
                }
            }
        }

        // 見つからなかった場合はデフォルトの音声、なければ一覧の先頭を使用する
        if (foundSummary.equals("")) {
            if (bDefaultInList == true) {
                // The summary already holds the default voice's text prepared above.
                strSummary = strDefVoiceName;
            } else {
                // The first table entry supplies both the selected value and the summary.
                strSummary = mVoiceTable.get(0).toString();
                summary = getVoiceNameSpannableString(mVoiceTable.get(0).getName(), mVoiceTable.get(0).getLocale().getDisplayName(), true);
            }
        } else {
            // On a match the requested string stays as the selected value.
            summary = foundSummary;
        }

        // 表示
        list_VoiceEngineVoice.setSummary(summary);
        // Sets the list's value so the chosen entry, whether requested or fallback, appears
        // checked when the dialog opens.
        list_VoiceEngineVoice.setValue(strSummary);
    }

    //------------------------------------------------------------------------------
    // Preference:[音声再生間隔]
    //------------------------------------------------------------------------------
    private void CreateVoiceIntervalPref(final Context context) {

        // 音声再生間隔プリファレンスを作成
        CreateDynamicVoiceIntervalListPreference(context);


        // プリファレンス取得
        ListPreference list_VoiceInterval = (ListPreference) findPreference("pref_Settings_VoiceEngine_VoiceInterval");
        // The new list is looked up by key so the summary and listener attach to the instance just
        // added.
        if (list_VoiceInterval == null) {
            return;
        }

        // サマリーを表示
        ShowVoiceIntervalSummary(mVoiceInterval);

        // コールバックの設定
        list_VoiceInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The entry value arrives as a String and must parse as an integer.
                String value = (String) newValue;
                int nVal = Integer.parseInt(value);
                SharedPreferences sharedPref = context.getSharedPreferences(
                        "VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // 選択値をチェックする
                String strSelectedPrefName = "";
                boolean bFound = false;
                // The same parallel entries and values arrays are used as for building the list.
                String[] Entries = context.getResources().getStringArray(R.array.pref_List_VoiceInterval_Entries);
                String[] Values = context.getResources().getStringArray(R.array.pref_List_VoiceInterval_Values);
                int arrLength = Values.length;
                // Example: choosing "0" when values start with "0" gives entries[0] as the
                // summary.
                for ( int idx = 0; idx < arrLength; idx++) {
                    int nID = Integer.parseInt(Values[idx]);
                    if ( nID == nVal ) {
                        strSelectedPrefName = Entries[idx];
                        preference.setPersistent(true);
                        bFound = true;
                        break;
                    }
                }
                // 見つからなかった場合は0とする
                if (!bFound) {
                    // An unknown value is stored as 0, and the summary stays empty.
                    nVal = 0;
                }

                // 音声再生間隔
                ListPreference lpref = (ListPreference) preference;
                lpref.setSummary(strSelectedPrefName);
                // The committed value is announced under the key "Pref_VoiceInterval".
                sharedPref.edit().putInt("Pref_VoiceInterval", nVal).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoiceInterval");

                // Returning true lets the list accept the choice.
                return true;
            }
        });
    }

    // 音声再生間隔プリファレンスを作成
    private void CreateDynamicVoiceIntervalListPreference(Context context) {

        // 時報音声ループ間隔時間
        String strVoiceInterval = Integer.toString(0);
        // The default value is "0", the same value the listener falls back to.
        ListPreference prefList_VoiceInterval = new ListPreference(context);
        prefList_VoiceInterval.setKey("pref_Settings_VoiceEngine_VoiceInterval");
        prefList_VoiceInterval.setTitle(R.string.txt_List_VoiceInterval);
        prefList_VoiceInterval.setDialogTitle(R.string.txt_List_VoiceIntervalDialogTitle);
        // Entries and values come from resource arrays that must be the same length.
        String[] interval_entries = getResources().getStringArray(R.array.pref_List_VoiceInterval_Entries);
        String[] interval_values = getResources().getStringArray(R.array.pref_List_VoiceInterval_Values);
        prefList_VoiceInterval.setEntries(interval_entries);
        prefList_VoiceInterval.setEntryValues(interval_values);
        prefList_VoiceInterval.setDefaultValue(strVoiceInterval);

        // カテゴリ
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            // Added at the end of the category, in the order chosen by
            // ChangeVoiceEngineSettingsPreferenceDisplay.
            prefCategory.addPreference((Preference) prefList_VoiceInterval);
        }
    }

    // サマリーを表示
    private void ShowVoiceIntervalSummary(int nVoiceInterval) {

        // Stays empty when the interval matches no value.
        String strSummary = "";

        // プリファレンス
        ListPreference list_VoiceInterval = (ListPreference) findPreference("pref_Settings_VoiceEngine_VoiceInterval");
        // Does nothing when the list has not been created.
        if (list_VoiceInterval == null) {
            return;
        }

        String[] Entries = getResources().getStringArray(R.array.pref_List_VoiceInterval_Entries);
        String[] Values = getResources().getStringArray(R.array.pref_List_VoiceInterval_Values);
        int arrLength = Values.length;
        // On a match the list's default value is set to that entry too.
        for ( int idx = 0; idx < arrLength; idx++) {
            int nID = Integer.parseInt(Values[idx]);
            if ( nID == nVoiceInterval ) {
                strSummary = Entries[idx];
                list_VoiceInterval.setDefaultValue(Values[idx]);
                break;
            }
        }
        // 表示
        list_VoiceInterval.setSummary(strSummary);
    }

    //-------------------------------------------
    // Preference:[「０」読み]
    //-------------------------------------------
    private void CreateZeroPronunciationPref(final Context context) {

        // 「０」読みプリファレンス
        CreateDynamicZeroPronunciationListPreference(context);

        // プリファレンス取得
        ListPreference list_ZeroPronunciation = (ListPreference) findPreference("pref_Settings_VoiceEngine_ZeroPronuncication");
        // Does nothing if the list was not added.
        if (list_ZeroPronunciation == null) {
            return;
        }

        // サマリーを表示
        ShowZeroPronunciationSummary(mZeroPronunciation);

        // コールバックの設定
        list_ZeroPronunciation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The entry value is parsed as an integer.
                String value = (String) newValue;
                int nVal = Integer.parseInt(value);
                SharedPreferences sharedPref = context.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // 選択値をチェックする
                String strSelectedPrefName = "";
                boolean bFound = false;
                String[] Entries = context.getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Entries);
                // The label is looked up in the parallel array, as in the other list listeners.
                String[] Values = context.getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Values);
                int arrLength = Values.length;
                for ( int idx = 0; idx < arrLength; idx++) {
                    int nID = Integer.parseInt(Values[idx]);
                    if ( nID == nVal ) {
                        strSelectedPrefName = Entries[idx];
                        preference.setPersistent(true);
                        bFound = true;
                        break;
                    }
                }
                // 見つからなかった場合は0とする
                if (!bFound) {
                    // An unknown value is stored as 0, the same as the list's default value.
                    nVal = 0;
                }

                // 「０」読み
                mZeroPronunciation = nVal;
                ListPreference lpref = (ListPreference) preference;
                lpref.setSummary(strSelectedPrefName);
                // The field and the stored value change together, then the broadcast names the
                // key.
                sharedPref.edit().putInt("Pref_ZeroPronunciation", mZeroPronunciation).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_ZeroPronunciation");

                // Returning true accepts the selection.
                return true;
            }
        });
    }

    // 「０」読みプリファレンス
    private void CreateDynamicZeroPronunciationListPreference(Context context) {

        // 「０」読み
        String strZeroPronunciation = Integer.toString(0);
        // The key below, with its "ZeroPronuncication" spelling, must match the removal in
        // ChangeVoiceEngineSettingsPreferenceDisplay and the lookups elsewhere.
        ListPreference prefList_ZeroPronunciation = new ListPreference(context);
        prefList_ZeroPronunciation.setKey("pref_Settings_VoiceEngine_ZeroPronuncication");
        // The same string is used for both the title and the dialog title.
        prefList_ZeroPronunciation.setTitle(getString(R.string.txt_List_ZeroPronunciation));
        prefList_ZeroPronunciation.setDialogTitle(getString(R.string.txt_List_ZeroPronunciation));
        String[] zero_entries = getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Entries);
        String[] zero_values = getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Values);
        prefList_ZeroPronunciation.setEntries(zero_entries);
        prefList_ZeroPronunciation.setEntryValues(zero_values);
        // The default value is "0".
        prefList_ZeroPronunciation.setDefaultValue(strZeroPronunciation);

        // カテゴリ
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            // Added to the category in display order.
            prefCategory.addPreference((Preference) prefList_ZeroPronunciation);
        }
    }

    // サマリーを表示
    private void ShowZeroPronunciationSummary(int nZeroPronunciation) {

        // プリファレンス
        ListPreference list_ZeroPronunciation = (ListPreference) findPreference("pref_Settings_VoiceEngine_ZeroPronuncication");
        // Does nothing if the list is absent.
        if (list_ZeroPronunciation == null) {
            return;
        }

        // Empty when no value matches, which leaves the summary blank.
        String strSummary = "";
        String[] Entries = getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Entries);
        String[] Values = getResources().getStringArray(R.array.pref_List_ZeroPronunciation_Values);
        int arrLength = Values.length;
        for ( int idx = 0; idx < arrLength; idx++) {
            // Values must be integer strings for parseInt.
            int nID = Integer.parseInt(Values[idx]);
            if ( nID == nZeroPronunciation ) {
                strSummary = Entries[idx];
                // The matched value also becomes the list's default value.
                list_ZeroPronunciation.setDefaultValue(Values[idx]);
                break;
            }
        }
        // 表示
        list_ZeroPronunciation.setSummary(strSummary);
    }

    //-------------------------------------------------------
    // プリファレンス：音声再生速度
    //-------------------------------------------------------
    private void CreateVoiceRatePref(final Context context) {

        // プリファレンス生成
        CreateDynamicVoiceRateSeekbarPreference(context);

        // プリファレンス取得
        SeekBarDialogPreference seekbar_VoiceRate = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoiceRate");
        // The seek bar exists only in the engine kind 1 branch.
        if (seekbar_VoiceRate == null) {
            return;
        }

        // サマリーを表示
        ShowVoiceRateSummary(mVoiceRate);

        // コールバックの設定
        seekbar_VoiceRate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The seek-bar preference delivers an Integer, which is unboxed directly.
                int nVal = (int) newValue;
                String strVal = Integer.toString(nVal);
                SeekBarDialogPreference sbarpref = (SeekBarDialogPreference) preference;
                // The summary is the plain number, for example "12".
                sbarpref.setSummary(strVal);
                sbarpref.setPersistent(true);
                // setDefault keeps the dialog's starting position on the new value.
                sbarpref.setDefault(nVal);

                // 音声再生速度
                mVoiceRate = nVal;
                SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // The commit is synchronous; ApplySharedPref suppresses the lint hint about
                // apply().
                sharedPref.edit().putInt("Pref_VoiceRate", mVoiceRate).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoiceRate");
                // Returning true accepts the new value.
                return true;
            }
        });
    }

    // プリファレンス生成
    private void CreateDynamicVoiceRateSeekbarPreference(Context context) {

        // プリファレンス作成
        AttributeSet atrSet = Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));
        // The seek bar is built with attributes from the seek-bar layout resource.
        SeekBarDialogPreference prefSeekbarDialog_VoiceRate = new SeekBarDialogPreference(context, atrSet);
        prefSeekbarDialog_VoiceRate.setKey("pref_Settings_VoiceEngine_VoiceRate");
        prefSeekbarDialog_VoiceRate.setTitle(R.string.txt_SeekBar_VoiceRate);
        prefSeekbarDialog_VoiceRate.setDialogTitle(R.string.txt_SeekBar_VoiceRate_DialogTitle);
        prefSeekbarDialog_VoiceRate.setDialogMessage(R.string.txt_SeekBar_VoiceRate_DialogMessage);
        prefSeekbarDialog_VoiceRate.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        // Range 1..20, so a rate of 0 cannot be chosen.
        prefSeekbarDialog_VoiceRate.setMin(1);
        prefSeekbarDialog_VoiceRate.setMax(20);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            // Added after the engine and voice lists when those exist.
            prefCategory.addPreference((Preference) prefSeekbarDialog_VoiceRate);
        }
    }

    // サマリーを表示
    @SuppressWarnings("ConstantConditions")
    private void ShowVoiceRateSummary(final int nVoiceRate) {
        SeekBarDialogPreference seekbar_VoiceRate = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoiceRate");
        // Does nothing if the seek bar was not added.
        if (seekbar_VoiceRate == null) {
            return;
        }
        int nRate = (int) nVoiceRate;
        String strRate = Integer.toString(nRate);

        // The summary shows the number, and the default matches it.
        seekbar_VoiceRate.setSummary(strRate);
        seekbar_VoiceRate.setDefault(nRate);
    }


    //-------------------------------------------------------
    // プリファレンス：ピッチ
    //-------------------------------------------------------
    private void CreateVoicePitchPref(final Context context) {

        // プリファレンス生成
        CreateDynamicVoicePitchSeekbarPreference(context);

        // プリファレンス取得
        SeekBarDialogPreference seekbar_VoicePitch = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoicePitch");
        // Pitch is present under the same conditions as rate.
        if (seekbar_VoicePitch == null) {
            return;
        }

        // サマリーを表示
        ShowVoicePitchSummary(mVoicePitch);

        // コールバックの設定
        seekbar_VoicePitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is an Integer from the seek bar, limited to 1..20.
                int nVal = (int) newValue;
                String strVal = Integer.toString(nVal);
                SeekBarDialogPreference sbarpref = (SeekBarDialogPreference) preference;
                sbarpref.setSummary(strVal);
                sbarpref.setPersistent(true);
                // Keeps the dialog's starting position on the chosen pitch.
                sbarpref.setDefault(nVal);

                // 音声ピッチ
                mVoicePitch = nVal;
                SharedPreferences sharedPref = context.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // The commit is synchronous, before the broadcast naming "Pref_VoicePitch".
                sharedPref.edit().putInt("Pref_VoicePitch", mVoicePitch).commit();
                // 設定変更を通知
                SendSettingChangeEvent(context, "Pref_VoicePitch");
                // Returning true accepts the value.
                return true;
            }
        });
    }

    // プリファレンス生成
    private void CreateDynamicVoicePitchSeekbarPreference(Context context) {

        // プリファレンス作成
        AttributeSet atrSet = Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));
        // Built with the same layout attributes as the rate seek bar.
        SeekBarDialogPreference prefSeekbarDialog_VoicePitch = new SeekBarDialogPreference(context, atrSet);
        prefSeekbarDialog_VoicePitch.setKey("pref_Settings_VoiceEngine_VoicePitch");
        prefSeekbarDialog_VoicePitch.setTitle(R.string.txt_SeekBar_VoicePitch);
        prefSeekbarDialog_VoicePitch.setDialogTitle(R.string.txt_SeekBar_VoicePitch_DialogTitle);
        prefSeekbarDialog_VoicePitch.setDialogMessage(R.string.txt_SeekBar_VoicePitch_DialogMessage);
        prefSeekbarDialog_VoicePitch.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        // The same 1..20 range as the rate.
        prefSeekbarDialog_VoicePitch.setMin(1);
        prefSeekbarDialog_VoicePitch.setMax(20);

        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            // Added to the category in call order.
            prefCategory.addPreference((Preference) prefSeekbarDialog_VoicePitch);
        }
    }

    // サマリーを表示
    @SuppressWarnings("ConstantConditions")
    private void ShowVoicePitchSummary(final int nVoicePitch) {
        SeekBarDialogPreference seekbar_VoicePitch = (SeekBarDialogPreference) findPreference("pref_Settings_VoiceEngine_VoicePitch");
        // Does nothing if absent.
        if (seekbar_VoicePitch == null) {
            return;
        }
        int nPitch = (int) nVoicePitch;
        String strPitch = Integer.toString(nPitch);

        // The number becomes both the summary and the dialog's starting value.
        seekbar_VoicePitch.setSummary(strPitch);
        seekbar_VoicePitch.setDefault(nPitch);
    }

    //---------------------------
    // Preference:音声テスト
    //---------------------------
    private void CreateVoiceTestPref(final Context context) {

        // プリファレンス生成
        CreateDynamicVoiceTestPreference(context);

        // プリファレンス取得
        PreferenceScreen pstest = (PreferenceScreen) findPreference("pref_Settings_VoiceEngine_VoiceText");
        // The test item exists in both branches of ChangeVoiceEngineSettingsPreferenceDisplay, so
        // this lookup normally succeeds.
        if (pstest == null) {
            return;
        }

        // コールバックの設定
        pstest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // ＴＴＳ音声テスト開始
                Intent eventIntent = new Intent();
                // The voice-test action goes to this app's package; this fragment does not speak
                // the sample itself.
                eventIntent.setPackage(mContext.getPackageName());
                eventIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_VOICETEST");
                mContext.sendBroadcast(eventIntent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    // プリファレンス生成
    private void CreateDynamicVoiceTestPreference(Context context) {

        // プリファレンス生成
        PreferenceScreen prefVoiceTest = getPreferenceManager().createPreferenceScreen(mContext);
        // The key, spelled "VoiceText", must match the one removed before every rebuild.
        prefVoiceTest.setKey("pref_Settings_VoiceEngine_VoiceText");
        prefVoiceTest.setTitle(getString(R.string.txt_Preference_VoiceTest));

        // Added last in both branches, so the test item always appears at the bottom of the
        // category.
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("pref_Category_VoiceEngine_Param");
        if (prefCategory != null) {
            prefCategory.addPreference((Preference) prefVoiceTest);
        }
    }

    //------------------------------------------------------------------------
    // broadcastインテントを送信する
    //------------------------------------------------------------------------
    private void SendSettingChangeEvent(Context context, String strSettingName) {

        // 設定変更を通知
        Intent eventIntent = new Intent();
        // Restricted to this app's package. The extra carries the shared-preference key that
        // changed, for example "Pref_VoiceEngine".
        eventIntent.setPackage(context.getPackageName());
        eventIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        eventIntent.putExtra("PARAM_SETTING_NAME", strSettingName);
        // Sent after the commit, so receivers can read the new value at once.
        context.sendBroadcast(eventIntent);
    }

    //----------------------------------
    // Sleep
    //----------------------------------
    private void ThreadSleep (long lTime) {
        // Interruption and any other exception are swallowed, so the sleep may end early without
        // notice.
        try {
            Thread.sleep(lTime);
        } catch (Exception e) {
        }
    }

    //------------------------------------------------------------------------
    // TTS関係の初期化
    //------------------------------------------------------------------------
    private void InitializeTTS(final Context context) {

        // The lock plus the null check allow at most one init thread at a time; a call while a
        // thread runs is ignored.
        synchronized(mInitializeTTSLockObject) {

            if (mTTSInitializeThread == null) {

                synchronized(mParameterLockObject) {
                    // Reset before the new engine is built, so the wait loop below cannot see a
                    // flag left over from the previous instance.
                    mbTTSListenerInitDone = false;
                }

                // ＴＴＳ待ち設定ダイアログ表示
                VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(), mWaitProgressDialog);

                // 初期化スレッド開始
                mTTSInitializeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // TTSオブジェクトの健全性チェック
                        synchronized(mTTSforSetings_LockObject) {
                            // Any previous engine is shut down and the voice table emptied before
                            // the new instance is created, so old voices never remain.
                            if (mTTSforSettings != null) {
                                mTTSforSettings.shutdown();
                                mTTSforSettings = null;
                            }
                            if (mVoiceTable != null) mVoiceTable.clear();
                            // The new engine uses the stored package name and the shared listener.
                            // The lock is held until the constructor returns and the field is
                            // assigned, so the listener's locked setLanguage cannot run before
                            // then.
                            mTTSforSettings = new TextToSpeech(mContext, mTTSInitListener, mStrVoiceEnginePkgName);    // 「音声テスト用」
                        }

                        boolean bogTTSListenerInitDone = false;
                        // Waits for the listener, up to 1000 polls of 100 ms, about 100 seconds.
                        // The loop continues afterwards even if the flag never became true.
                        for (int idx = 0; idx < 1000; idx++) {
                            synchronized(mParameterLockObject) {
                                bogTTSListenerInitDone = mbTTSListenerInitDone;
                            }
                            if (bogTTSListenerInitDone == false) {
                                // リスナー初期化完了待ち
                                ThreadSleep(100);
                            } else {
                                break;
                            }
                        }

                        // The language is set again after the wait, Japanese or English as in the
                        // listener, if the engine reports it as available.
                        Locale loc = Locale.ENGLISH;
                        if (VoiceTimeSignalLib.isDefaultLocaleJapan() == true) {
                            loc = Locale.JAPANESE;
                        }
                        if (mTTSforSettings.isLanguageAvailable(loc) >= 0) {
                            mTTSforSettings.setLanguage(loc);
                        }

                        // デフォルト音声(システム定義の音声)を取得できる場合は取得
                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                mDefaultVoiceObj = mTTSforSettings.getDefaultVoice();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mDefaultVoiceObj = null;
                            }
                        }

                        // 音声エンジン設定完了を通知する
                        Intent eventIntent = new Intent();
                        eventIntent.setPackage(mContext.getPackageName());
                        eventIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_SETTING_INITDONE");
                        mContext.sendBroadcast(eventIntent);

                        // スピナーを終了する
                        SendFinishWaitSpinnerIntent();

                        mTTSInitializeThread.interrupt();
                        // Clearing the reference is what allows the next InitializeTTS call to
                        // start a new thread.
                        mTTSInitializeThread = null;
                    }
                });
                // The calling method returns right away; the spinner stays up until the thread
                // sends its finish broadcast.
                mTTSInitializeThread.start();   // スレッド開始
            }
        }
    }

    // スピナーダイアログキャンセル通知
    private void SendFinishWaitSpinnerIntent() {
        // broadcast intent
        Intent eventIntent = new Intent();
        // The finish-spinner action is limited to this app, where the fragment's receiver
        // dismisses mWaitProgressDialog.
        eventIntent.setPackage(mContext.getPackageName());
        eventIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(eventIntent);
    }

    //---------------------------------
    // ＴＴＳ初期化リスナー
    //---------------------------------
    class TTSInitListener implements TextToSpeech.OnInitListener {

        /**
         * Called by TextToSpeech after the engine binds, for every instance created with this
         * listener.
         */
        @Override
        public synchronized void onInit(int status) {

            // null対応
            int nCount = 0;
            // Covers onInit arriving before mTTSforSettings is assigned. It polls up to 60 times
            // at 50 ms, about 3 seconds, and then goes on even if the field is still null.
            while (mTTSforSettings == null) {
                nCount++;
                if (nCount > 60) {
                    break;
                }
                ThreadSleep(50);
            }

            // 日本語ロケール
            Locale loc = Locale.ENGLISH;
            // Only SUCCESS sets the language here. mbTTSListenerInitDone is set on every status,
            // so the worker thread stops waiting.
            if (status == TextToSpeech.SUCCESS) {

                // Japanese is chosen only when the default locale is Japan; otherwise English is
                // tried.
                if (VoiceTimeSignalLib.isDefaultLocaleJapan() == true) {
                    loc = Locale.JAPANESE;
                }

                // Taken under the engine lock so this does not overlap with the init thread
                // replacing or shutting down the instance.
                synchronized(mTTSforSetings_LockObject) {
                    // ロケールチェック
                    if (mTTSforSettings.isLanguageAvailable(loc) >= 0) {
                        mTTSforSettings.setLanguage(loc);
                    }
                }

            }

            // 完了フラグセット
            synchronized(mParameterLockObject) {
                mbTTSListenerInitDone = true;
            }
        }
    }

}
