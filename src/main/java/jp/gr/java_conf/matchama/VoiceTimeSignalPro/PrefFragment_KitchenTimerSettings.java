/*
 * Shows and edits the settings of one kitchen timer, chosen by the timer number passed in the
 * hosting activity's intent. LoadGlobalPreferenceValue reads the stored values from the
 * "VoiceTimeSignal_Pref" shared preferences into the m-prefixed fields. The Show…Summary methods
 * render those fields as summaries. Each change listener writes its value back under a prefix plus
 * the timer number and, for many settings, broadcasts a settings-changed intent that names the
 * prefix. The time-up category is rebuilt at runtime: ChangePreferenceDisplay removes its dynamic
 * items and recreates the ones that fit the current time-up sound code. Sound choices go through a
 * selection activity launched for a result, with a wait spinner that a self-sent broadcast
 * dismisses. A clear broadcast for the same timer reloads the fields and refreshes the screen.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.Locale;

/**
 * The fields below mirror the stored per-timer values, so summaries and enable rules are computed
 * from memory instead of rereading shared preferences on every change.
 */
public class PrefFragment_KitchenTimerSettings extends PreferenceFragmentCompat {
    //Context
    private Context mContext = null;
    /**
     * Main-looper handler used by PrefSummaryHandler and PrefEnabledHandler to post UI updates. It
     * is created in onCreate, so neither helper may run before onCreate.
     */
    private android.os.Handler mHandler = null;
    // Kitchen Timer Info
    private int mKitchenTimerNo = 0;
    /**
     * These initial values only hold until CreatePreferenceProc calls LoadGlobalPreferenceValue,
     * which overwrites every one of them from storage with its own defaults.
     */
    private String mTimerTitle = "";
    private int mTimerMinute = 3;
    /**
     * -1 means no time-up sound: ShowTimeUpSoundSummary shows the no-sound text for it.
     * ChangePreferenceDisplay treats it like any code other than 1901 and 1401, so it gets the
     * count item.
     */
    private int mTimeUpSound = -1;
    /**
     * Repeat count. The listener clamps it to 1..10, and when the item is built, a loaded value
     * outside that range selects the first list entry instead.
     */
    private int mSoundCount = 1;
    /**
     * Repeat time in seconds, limited to 1..600 by the step seek bar created for Pref_Time.
     */
    private int mSoundTime = 5;
    private boolean mbSoundRepeat = false;
    /**
     * Ringtone URI string; the empty string is shown as "not set" by ShowRingerSoundSummary.
     */
    private String mSoundRingtone = "";
    /**
     * Alert volume, where -1 stands for the stream maximum. Values at or above the maximum are
     * stored as -1 both on load and on change.
     */
    private int mVolume = -1;
    private boolean mbVibrate = false;
    private boolean mbNotice = false;
    /**
     * Minutes between progress notices, kept in 1..60 by the interval listener.
     */
    private int mInterval = 1;
    /**
     * Notice type, matched against the integers parsed from the KindOfNotice values array.
     */
    private int mNoticeType = 1;
    private boolean mbPlayPreSound = false;
    /**
     * Pre-sound code; -1 is shown with the no-sound text, like the start sound below.
     */
    private int mPreSound = -1;
    private boolean mbPlayStartSound = false;
    private int mStartSound = -1;
    private boolean mbLeaveNotify = false;
    /**
     * Phrase for the phrase-based time-up sound, trimmed and cut to at most 100 characters when
     * loaded or changed.
     */
    private String mSpecifiedPhrase = "";
    /**
     * Spinner shown while the sound selection activity starts; SettingsEventReceiver dismisses it
     * on the finish-spinner broadcast.
     */
    private ProgressFragment mWaitProgressDialog = null;

    /**
     * Left empty because onCreate builds the tree with addPreferencesFromResource instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Routes custom dialog preferences by key to the CustomDialogLib helpers, each of which
     * returns true when it displayed a dialog for that key. Keys matched by none of them fall
     * through to the standard dialogs of the base class.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final String[] SeekBarDialogKeys = {
                "Pref_Volume",
        };
        // Pref_Time is listed although it is not in the XML, because
        // CreateDynamicKitchenTimerTimeStepSeekBarPreference creates a step seek bar under that
        // key at runtime.
        final String[] StepSeekBarDialogKeys = {
                "Pref_TimerMinutes",
                "Pref_TimerMinuteIntervals",
                "Pref_Time",
        };
        // Pref_Ringtone is likewise created at runtime by CreateDynamicRingtonePreference, so
        // renaming the key there means updating this array too.
        final String[] RingtoneDialogKeys = {
                "Pref_Ringtone",
        };

        // The key alone decides which dialog appears, so dynamic items must keep the exact keys
        // listed above.
        String strKey = preference.getKey();

        //SeekBarDialogFragmentの場合
        if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, strKey, SeekBarDialogKeys)) {
            return;
        }
        //StepSeekBarDialogFragmentの場合
        else if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, strKey, StepSeekBarDialogKeys)) {
            return;
        }
        //RingtoneDialogFragmentの場合
        else if(CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, strKey, RingtoneDialogKeys)) {
            return;
        }

        // Reached for standard items such as the title text, the phrase text and the list
        // preferences.
        super.onDisplayPreferenceDialog(preference);
    }

    /** onCreate()
     *
     *  Overrided Function.
     *  設定画面を作成します。
     *  画面を作成するのに使う設定情報はXMLです。
     *
     * @args  Bundle savedInstanceState
     * @return void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addPreferencesFromResource must follow the base call and come before any findPreference,
        // because every later lookup depends on the inflated tree.
        super.onCreate(savedInstanceState);

        // プリファレンス設定画面
        addPreferencesFromResource(R.xml.pref_kitchentimersettings);

        // The host activity serves as the context for shared preferences, broadcasts and receiver
        // registration. onDestroy unregisters through the same field, so it must stay the context
        // used here.
        mContext = getActivity();
        // Bound to the main looper so posted summary and enabled-state changes run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());

        //
        // Intentからデータを取得
        //
        mKitchenTimerNo = getActivity().getIntent().getIntExtra("PARAM_KITCHENTIMER_NO", 0);

        // One receiver handles both actions: the clear event for a timer and the end of the wait
        // spinner. It is registered here and removed in onDestroy, so it lives as long as the
        // fragment.
        IntentFilter EventReceiverFilter = new IntentFilter();
        //
        //  フィルタにIntentのActionを追加
        //
        //  キッチンタイマー消去
        EventReceiverFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED");
        //  WaitSpinner終了イベント
        EventReceiverFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // BroadcastReceiver登録
        mContext.registerReceiver(SettingsEventReceiver, EventReceiverFilter);

        // イベント待ちダイアログ初期化
        mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
    }

    /** onDestroy()
     *
     *  Overrided Function.
     *  設定画面終了時処理
     *
     * @args  なし
     * @return void
     */
    @Override
    public void onDestroy() {
        // BroadcastReceiver解除
        mContext.unregisterReceiver(SettingsEventReceiver);

        //設定編集中キッチンタイマー番号を無効化
        mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
                .putInt("Pref_Status_Edit_KitchenTimerNo", -1).commit();

        // The receiver is unregistered and Pref_Status_Edit_KitchenTimerNo is reset to -1 before
        // the base destroy runs. The -1 is the counterpart of the timer number written in
        // CreatePreferenceProc.
        super.onDestroy();
    }

    /** onPause()
     *
     *  Overrided Function.
     *  画面の中断処理
     *
     * @args  なし
     * @return void
     */
    @Override
    public void onPause() {
        // イベント待ちダイアログが表示中の場合は、終了するまで待つ
        if ((mWaitProgressDialog != null) && (mWaitProgressDialog.isShowing())) {
            // Called only while the wait spinner is still showing, and before the base pause runs.
            VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
        }

		// Reached whether or not the spinner was showing.
		super.onPause();
	}

    /** onCreateView()
     *
     *  Overrided Function.
     *  プリファレンス画面生成時処理
     *
     * @args  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
     * @return View (super.onCreateView(inflater, container, savedInstanceState)を返す)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, so values are reloaded and the dynamic items are deleted and
        // recreated each time the view is rebuilt. The existence checks in ChangePreferenceDisplay
        // keep keys from being duplicated.
        CreatePreferenceProc(mContext);

        // The broadcast is limited to this package and reaches this fragment's own
        // SettingsEventReceiver, which dismisses the spinner that StartSoundSelectActivity shows.
        SendFinishWaitSpinnerIntent();

        // The summaries set in CreatePreferenceProc are posted through mHandler, so they appear
        // once the list built here is on screen.
        return super.onCreateView(inflater, container, savedInstanceState);
	}

    /** CreatePreferenceProc()
     *
     *  プリファレンス生成処理
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreatePreferenceProc(Context context) {
        //
        //設定ファイル読み込み
        //
        SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        //設定編集中キッチンタイマー番号を設定
        prefs.edit().putInt("Pref_Status_Edit_KitchenTimerNo", mKitchenTimerNo).commit();

        // 大域的な設定をロード
        LoadGlobalPreferenceValue(mContext);

        //
        // 音声エンジンの使用状況を取得
        //
        int iVoiceEngine = prefs.getInt("Pref_VoiceEngine", 0);

        //
        //カスタムダイアログを表示する
        //

        // 「Pref_TimerMinutes」
        StepSeekBarDialogPreference spfTimerMinutes = (StepSeekBarDialogPreference)findPreference("Pref_TimerMinutes");
        // The dialog allows 1..180 minutes, and the change listener clamps to the same range.
        spfTimerMinutes.setMin(1);
        spfTimerMinutes.setMax(180);
        // With a Japanese default locale the dialog shows hours and minutes with unit strings;
        // otherwise it shows plain minutes, matching ShowTimerMinuteSummary.
        if(VoiceTimeSignalLib.isDefaultLocaleJapan()) {
            spfTimerMinutes.setHourMinShow(true);
            spfTimerMinutes.setMinHourUnitText(getString(R.string.txt_Unit_Hour),getString(R.string.txt_Unit_Minute));
        }
        else {
            spfTimerMinutes.setHourMinShow(false);
        }
        spfTimerMinutes.setPersistent(true);
        // setDefault seeds the dialog with the loaded minutes, and the summary is posted from the
        // same field, so both start out agreeing.
        spfTimerMinutes.setDefault(mTimerMinute);
        ShowTimerMinuteSummary(mTimerMinute);
        // 値変更後の処理
        spfTimerMinutes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The step seek bar delivers an Integer; any other type would throw
                // ClassCastException at this cast.
                int newTimerMinute = (Integer)newValue;

                // Clamping example: a value of 0 becomes 1 and a value of 200 becomes 180 before
                // anything is stored or shown.
                if(newTimerMinute < 1)
                    newTimerMinute = 1;
                else if(newTimerMinute > 180)
                    newTimerMinute = 180;

                // The field is updated first so that the summary, the stored value and later code
                // all see the clamped value.
                mTimerMinute = newTimerMinute;

                // The value is committed synchronously next, before the broadcast, so a receiver
                // that reads the per-timer key already finds the new minutes.
                ShowTimerMinuteSummary(mTimerMinute);

                //設定更新
                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
                        .putInt("Pref_KitchenTimer_timerminute_" + Integer.toString(mKitchenTimerNo), mTimerMinute).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_timerminute_",mKitchenTimerNo);

                // Returning true accepts the change, so the preference keeps the value the user
                // chose.
                return true;
            }
        });

        // 「Pref_TimerTitle」
        EditTextPreference spfTimerTitle = (EditTextPreference)findPreference("Pref_TimerTitle");
        // The summary shows the raw title string; setText also places the loaded title into the
        // edit dialog's field.
        ShowTimerTitleSummary(mTimerTitle);
        spfTimerTitle.setDefaultValue(mTimerTitle);
        spfTimerTitle.setText(mTimerTitle);
        spfTimerTitle.setPersistent(true);
        // 値変更後の処理
        spfTimerTitle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String strTitle;
                // EditTextPreference delivers a String; the title is stored as typed, without
                // trimming or a length limit.
                strTitle = (String)newValue;

                mTimerTitle = strTitle;

                // The summary is updated before the per-timer key is written and the change is
                // broadcast.
                ShowTimerTitleSummary(mTimerTitle);

                //設定更新
                prefs.edit().putString("Pref_KitchenTimer_timertitle_" + Integer.toString(mKitchenTimerNo), mTimerTitle).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_timertitle_",mKitchenTimerNo);

                // Accepting the change lets the edit dialog show the new title the next time it
                // opens.
                return true;
            }
        });

        // 「Pref_TimeUpSound」
        PreferenceScreen spfTimeUpSound = (PreferenceScreen)findPreference("Pref_TimeUpSound");
        // The time-up sound item has no stored value of its own; only its summary reflects
        // mTimeUpSound.
        ShowTimeUpSoundSummary(mTimeUpSound);
        // A click opens the selection activity with selection code 5, whose result is handled by
        // case 5 of LauncherSoundSelectActivity.
        spfTimeUpSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // プリファレンスがクリックされた時に呼び出されるcallback
            public boolean onPreferenceClick (Preference preference) {

                // 選択画面表示
                StartSoundSelectActivity(mContext, 5, mTimeUpSound);

                // Returning true marks the click as handled, so no default action follows.
                return true;
            }
        });

        // 「Pref_NoticeOfElapsedTime」
        CheckBoxPreference spfNoticeOfElapsedTime = (CheckBoxPreference)findPreference("Pref_NoticeOfElapsedTime");
        // The check state is set before the listener is attached, so loading the stored flag is
        // not treated as a user change.
        if(mbNotice == false) {
            spfNoticeOfElapsedTime.setChecked(false);
        }
        else {
            spfNoticeOfElapsedTime.setChecked(true);
        }
        spfNoticeOfElapsedTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the notice flag, broadcasts the change, and re-evaluates whether the
            // pre-sound item may be used.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // The field must be updated before the enable test below reads it.
                mbNotice = (Boolean)newValue;

                //設定更新
                prefs.edit().putBoolean("Pref_KitchenTimer_notice_" + Integer.toString(mKitchenTimerNo), mbNotice).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_notice_",mKitchenTimerNo);

                //
                //途中経過の通知と予告音の再生が共にONの場合…予告音の通知 を有効に、それ以外…予告音の通知 を無効にする
                //
                PreferenceScreen preScreenPre = (PreferenceScreen)findPreference("Pref_PreSoundNoticeOfElapsedTime");
                // The pre-sound item is enabled only when both the notice flag and the pre-sound
                // flag are true. The same rule is repeated in the pre-sound listener, at initial
                // build and in ClearKitchenTimerSettings, so all four places must change together.
                if((mbNotice == true)&&(mbPlayPreSound == true)) {
                    //予告音の通知 を有効に
                    PrefEnabledHandler(preScreenPre, true);
                }
                else {
                    //予告音の通知 を無効に
                    PrefEnabledHandler(preScreenPre, false);
                }

                // Accepting keeps the checkbox state in line with mbNotice.
                return true;
            }
        });

        // 「Pref_TimerMinuteIntervals」
        StepSeekBarDialogPreference spfTimerMinuteInterval = (StepSeekBarDialogPreference)findPreference("Pref_TimerMinuteIntervals");
        // Range 1..60 minutes; the listener clamps to the same bounds, so 0 becomes 1 and 75
        // becomes 60.
        spfTimerMinuteInterval.setMin(1);
        spfTimerMinuteInterval.setMax(60);
        spfTimerMinuteInterval.setPersistent(true);
        spfTimerMinuteInterval.setDefault(mInterval);
        // Posts the loaded interval as a plain number followed by the minute unit.
        ShowIntervalSummary(mInterval);
        // 値変更後の処理
        spfTimerMinuteInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Cast to Integer as for the timer minutes; the clamp follows.
                int newInterval = (Integer)newValue;

                if(newInterval < 1)
                    newInterval = 1;
                else if(newInterval > 60)
                    newInterval = 60;

                // Stored and broadcast with the prefix Pref_KitchenTimer_interval_.
                mInterval = newInterval;

                ShowIntervalSummary(mInterval);

                //設定更新
                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
                        .putInt("Pref_KitchenTimer_interval_" + Integer.toString(mKitchenTimerNo), mInterval).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_interval_",mKitchenTimerNo);

                return true;
            }
        });

        // 「Pref_KindOfNotice」
        ListPreference lpfKindOfNotice = (ListPreference)findPreference("Pref_KindOfNotice");
        // When Pref_VoiceEngine is 1 the TTS labels are used. The values array is the same for
        // both engines, so the stored notice type does not depend on the engine.
        String[] strKindOfNoticeEntries = null;
        if (iVoiceEngine == 1) {
            strKindOfNoticeEntries = getResources().getStringArray(R.array.pref_list_KindOfNotice_TTS_Entries);
        }
        else {
            strKindOfNoticeEntries = getResources().getStringArray(R.array.pref_list_KindOfNotice_Entries);
        }
        String[] strKindOfNoticeValues = getResources().getStringArray(R.array.pref_list_KindOfNotice_Values);
        lpfKindOfNotice.setEntries(strKindOfNoticeEntries);
        lpfKindOfNotice.setEntryValues(strKindOfNoticeValues);
        // Selects the list value whose integer equals mNoticeType. If no value matches, nothing is
        // selected and ShowNoticeTypeSummary leaves the summary empty.
        for (int i = 0; i < strKindOfNoticeValues.length; i++) {
            if (Integer.parseInt(strKindOfNoticeValues[i]) == mNoticeType) {
                lpfKindOfNotice.setDefaultValue(strKindOfNoticeValues[i]);
                lpfKindOfNotice.setValue(strKindOfNoticeValues[i]);
                lpfKindOfNotice.setPersistent(true);
                break;
            }
        }
        // Renders the label with the same engine-dependent arrays used for the entries above.
        ShowNoticeTypeSummary(mNoticeType);

        // The list delivers the chosen value as a String, which is parsed back to the integer
        // notice type.
        lpfKindOfNotice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //通知種類
                int iValue = Integer.parseInt((String)newValue);

                // The summary is posted before the field changes; both use iValue, so the order
                // does not matter.
                ShowNoticeTypeSummary(iValue);

                // Stored under Pref_KitchenTimer_noticetype_ plus the timer number, then
                // broadcast.
                mNoticeType = iValue;

                //設定更新
                mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
                        .putInt("Pref_KitchenTimer_noticetype_" + Integer.toString(mKitchenTimerNo), mNoticeType).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_noticetype_",mKitchenTimerNo);

                // Accepting lets the list keep the newly selected entry.
                return true;
            }
        });

        // 「Pref_PlayPreSoundNoticeOfElapsedTime」
        CheckBoxPreference spfPlayPreSoundNoticeOfElapsedTime = (CheckBoxPreference)findPreference("Pref_PlayPreSoundNoticeOfElapsedTime");
        // The check state is set from the loaded flag before the listener is attached.
        if(mbPlayPreSound == false) {
            spfPlayPreSoundNoticeOfElapsedTime.setChecked(false);
        }
        else {
            spfPlayPreSoundNoticeOfElapsedTime.setChecked(true);
        }
        spfPlayPreSoundNoticeOfElapsedTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the pre-sound flag and re-applies the enable rule for the pre-sound item; no
            // settings-changed broadcast is sent for this flag.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // Updated before the enable test reads it, as in the notice listener.
                mbPlayPreSound = (Boolean)newValue;

                //設定更新
                prefs.edit().putBoolean("Pref_KitchenTimer_playpresound_" + Integer.toString(mKitchenTimerNo), mbPlayPreSound).commit();

                //
                //途中経過の通知と予告音の再生が共にONの場合…予告音の通知 を有効に、それ以外…予告音の通知 を無効にする
                //
                PreferenceScreen preScreenPre = (PreferenceScreen)findPreference("Pref_PreSoundNoticeOfElapsedTime");
                // Same rule as in the notice listener: both flags must be true for the pre-sound
                // item to be enabled.
                if((mbNotice == true)&&(mbPlayPreSound == true)) {
                    //予告音の通知 を有効に
                    PrefEnabledHandler(preScreenPre, true);
                }
                else {
                    //予告音の通知 を無効に
                    PrefEnabledHandler(preScreenPre, false);
                }

                // Accepting keeps the checkbox in line with mbPlayPreSound.
                return true;
            }
        });

        // 「Pref_PreSoundNoticeOfElapsedTime」
        PreferenceScreen spfPreSoundNotice = (PreferenceScreen)findPreference("Pref_PreSoundNoticeOfElapsedTime");
        // Summary only; the code itself is chosen in the selection activity.
        ShowPreSoundSummary(mPreSound);
        // Opens the selection activity with selection code 9, handled by case 9 of the result
        // callback.
        spfPreSoundNotice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // プリファレンスがクリックされた時に呼び出されるcallback
            public boolean onPreferenceClick (Preference preference) {

                // 選択画面表示
                StartSoundSelectActivity(mContext, 9, mPreSound);

                // Consumes the click.
                return true;
            }
        });

        //
        //途中経過の通知の状態に基づき、「Pref_PreSoundNoticeOfElapsedTime」の有効化・無効化を行う
        //
        if((mbNotice == true)&&(mbPlayPreSound == true)) {
            //予告音の通知 を有効に
            PrefEnabledHandler(spfPreSoundNotice, true);
        }
        else {
            //予告音の通知 を無効に
            PrefEnabledHandler(spfPreSoundNotice, false);
        }

        // 「Pref_PlayStartSound」
        CheckBoxPreference spfPlayStartSound = (CheckBoxPreference)findPreference("Pref_PlayStartSound");
        // The start-sound checkbox is initialised from the loaded flag.
        if(mbPlayStartSound == false) {
            spfPlayStartSound.setChecked(false);
        }
        else {
            spfPlayStartSound.setChecked(true);
        }
        spfPlayStartSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the start-sound flag only; no broadcast is sent for it.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // The flag is read from the Boolean that CheckBoxPreference passes in.
                mbPlayStartSound = (Boolean)newValue;

                //設定更新
                prefs.edit().putBoolean("Pref_KitchenTimer_playstartsound_" + Integer.toString(mKitchenTimerNo), mbPlayStartSound).commit();

                // Accepting keeps the checkbox state.
                return true;
            }
        });

        // 「Pref_StartSound」
        PreferenceScreen spfStartSound = (PreferenceScreen)findPreference("Pref_StartSound");
        // Shows the loaded start-sound code or the no-sound text for -1.
        ShowStartSoundSummary(mStartSound);
        // Opens the selection activity with selection code 10, handled by case 10 of the result
        // callback.
        spfStartSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // プリファレンスがクリックされた時に呼び出されるcallback
            public boolean onPreferenceClick (Preference preference) {
                // 選択画面表示
                StartSoundSelectActivity(mContext, 10, mStartSound);

                // Consumes the click.
                return true;
            }
        });

        //
        // 「タイムアップの音」設定に応じて、各項目の表示・非表示を変更する
        //
        ChangePreferenceDisplay(mContext, mTimeUpSound);
	}

    /** ChangePreferenceDisplay()
     *
     *  タイムアップの音 設定に応じて、個別に表示・非表示を設定すべき項目を制御する。
     *  本メソッドでは、これらの項目を削除し、再度作成し直すことで制御を実現する。
     *
     * @args  Context context
     *        int iSoundCode
     * @return void
     */
    private void ChangePreferenceDisplay(Context context, int iSoundCode) {

        //
        // 一旦すべてのダイナミックプリファレンス項目を削除する
        //  カテゴリ（PreferenceCategory）内にあるプリファレンス項目は個別に削除する.
        //
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Count");
        // All dynamic keys are removed first, including those about to be recreated. The items
        // then come back in the order created below and pick up the current field values through
        // their Create methods. Deleting a key that is absent simply returns false.
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Ringtone");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Repeat");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Time");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Volume");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_Vibrate");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_LeaveNotify");
        DeletePrefFromCategory(context, "Pref_Category_KitchenTimer_Timeup", "Pref_SpecifiedPhrase");

        //
        // 現在の「タイムアップの音」を再判定して新設すべきプリファレンスを分類する
        //
        PreferenceCategory preCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        // Worked choices: code 1901 adds Ringtone, Time and Repeat; 1401 adds SpecifiedPhrase; any
        // other code, -1 included, adds Count. Volume, Vibrate and LeaveNotify are then added for
        // every code.
        if(iSoundCode == 1901) {

            //着メロの場合
            if(preCategory.findPreference("Pref_Ringtone") == null) {
                // 着メロ情報追加（PreferenceCategory内に追加）
                CreateKitchenTimerRingtonePref(context);
            }
            //繰り返し再生の時間(秒)の場合
            if(preCategory.findPreference("Pref_Time") == null) {
                // 繰り返し再生の時間(秒)情報追加（PreferenceCategory内に追加）
                CreateKitchenTimerTimePref(context);
            }
            //繰り返し設定の場合
            if(preCategory.findPreference("Pref_Repeat") == null) {
                // 繰り返し再生情報追加（PreferenceCategory内に追加）
                CreateKitchenTimerRepeatPref(context);
            }
        }
        //指定した文字列の場合
        else if(iSoundCode == 1401) {

            //指定した文字列通知の場合
            if(preCategory.findPreference("Pref_SpecifiedPhrase") == null) {
                //指定した文字列情報追加（PreferenceCategory内に追加）
                CreateKitchenTimerSpecifiedPhrasePref(context);
            }
        }
        else {
            //繰り返し設定回数の場合
            if(preCategory.findPreference("Pref_Count") == null) {
                //繰り返し設定回数追加（PreferenceCategory内に追加）
                CreateKitchenTimerCountPref(context);
            }
        }

        //
        //このカテゴリに必須とされるプリファレンスを追加…既に存在している場合は作成しない
        //
        //音量調整の場合
        if(preCategory.findPreference("Pref_Volume") == null) {
            //音量調整情報追加（PreferenceCategory内に追加）
            CreateKitchenTimerVolumePref(context);
        }

        //バイブレーションの場合
        if(preCategory.findPreference("Pref_Vibrate") == null) {
            //バイブレーション情報追加（PreferenceCategory内に追加）
            CreateKitchenTimerVibrationPref(context);
        }

        //放置通知の場合
        if(preCategory.findPreference("Pref_LeaveNotify") == null) {
            //放置通知情報追加（PreferenceCategory内に追加）
            CreateKitchenTimerLeaveNotifyPref(context);
        }
    }

    /** DeletePrefFromCategory()
     *
     *  指定した PreferenceCategory に含まれる、指定されたプリファレンスのキーと一致するプリファレンス項目を削除する。
     *
     * @args  Context context
     *        String strCategoryKey : 対象のカテゴリ
     *        String strKey : 削除するプリファレンス項目のキー
     * @return boolean : 処理結果（true …プリファレンス項目削除, false …エラー）
     */
    @SuppressWarnings({"unused"})
    private boolean DeletePrefFromCategory(Context context, String strCategoryKey, String strKey) {

        // Looks up the category by key, then the item only within that category.
        final PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference(strCategoryKey);

        // A missing category gives false without any removal.
        if(pfCategory != null) {
            // Searches only within this category, so an item with the same key elsewhere in the
            // tree is not touched.
            final Preference pfPreference= pfCategory.findPreference(strKey);

            // When the item exists, the result is whatever removePreference reports; otherwise the
            // method falls through to false.
            if(pfPreference != null) {
                //該当するキーのプリファレンス項目を取得
                //プリファレンス削除
                return pfCategory.removePreference(pfPreference);
            }
        }
        //合致するカテゴリがなくても、プリファレンスがなくても false を返す
        return false;
    }

    /** CreateKitchenTimerCountPref()
     *
     *  繰り返し設定回数情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerCountPref(Context context) {
        // ダイナミックにListPreferenceを作成
        CreateDynamicKitchenTimerCountListPreference(context);

        // 「Pref_Count」
        ListPreference lpfCount = (ListPreference)findPreference("Pref_Count");

        // Null when the category was missing and the creator added nothing, so there is nothing to
        // configure.
        if(lpfCount == null) {
            return;
        }

        // Posted before the list value is chosen; both use mSoundCount.
        ShowSoundCountSummary(mSoundCount);

        // The same arrays are read again in ShowSoundCountSummary; entries and values are paired
        // by index.
        String[] strCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
        String[] strCountValues = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);

        // A loaded count outside 1..10 selects the first list value without changing mSoundCount.
        // For example, a stored 0 shows strCountValues[0] in the dialog.
        if((mSoundCount < 1) || (mSoundCount > 10)) {
            lpfCount.setDefaultValue(strCountValues[0]);
            lpfCount.setValue(strCountValues[0]);
            lpfCount.setPersistent(true);
        }
        else {
            // The first value whose integer equals mSoundCount becomes selected; with no match
            // nothing is selected.
            for(int i = 0; i < strCountValues.length; i++) {
                if(Integer.parseInt(strCountValues[i]) == mSoundCount) {
                    lpfCount.setDefaultValue(strCountValues[i]);
                    lpfCount.setValue(strCountValues[i]);
                    lpfCount.setPersistent(true);
                    break;
                }
            }
        }

        // 値変更後の処理
        lpfCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Parses the chosen String value, clamps it to 1..10, then stores it without
            // broadcasting.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //繰り返し設定回数
                int iValue = Integer.parseInt((String)newValue);

                // Clamping example: "12" becomes 10 and "0" becomes 1.
                if(iValue < 1)
                    iValue = 1;
                else if(iValue > 10)
                    iValue = 10;

                // The clamped value drives the summary, so the shown text matches what is stored.
                ShowSoundCountSummary(iValue);

                // The field is kept so that a later rebuild by ChangePreferenceDisplay selects
                // this count.
                mSoundCount = iValue;

                //設定更新
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // Stored under Pref_KitchenTimer_count_ plus the timer number.
                prefs.edit().putInt("Pref_KitchenTimer_count_" + Integer.toString(mKitchenTimerNo), mSoundCount).commit();

                // Accepting lets the list keep the chosen entry.
                return true;
            }
        });
    }

    /**
     * 繰り返し設定回数のダイナミックリスト追加（PreferenceCategory内に追加）
     */
    private void CreateDynamicKitchenTimerCountListPreference(Context context) {

        // Built in code because this item exists only while the time-up sound is neither 1901 nor
        // 1401.
        final ListPreference lpfCount = new ListPreference(context);
        // This key must match the one used by DeletePrefFromCategory, ChangePreferenceDisplay and
        // ShowSoundCountSummary.
        lpfCount.setKey("Pref_Count");
        lpfCount.setTitle(getString(R.string.txt_KitchenTimer_Set_Count));
        lpfCount.setDialogTitle(getString(R.string.txt_KitchenTimer_Set_DialogTitle_Count));

        String strCount[] = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
        String strCountValue[] = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);

        // Entries and values come from the same arrays that CreateKitchenTimerCountPref and the
        // summary use, so their indexes line up.
        lpfCount.setEntries(strCount);
        lpfCount.setEntryValues(strCountValue);

        // Added only when the category is found, which is why CreateKitchenTimerCountPref checks
        // the lookup for null.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(lpfCount);
        }
    }

    /** CreateKitchenTimerVolumePref()
     *
     *  音量調整情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerVolumePref(Context context) {

        // ダイナミックにSeekBarPreferenceを作成
        CreateDynamicKitchenTimerVolumeSeekBarPreference(context);

        // 「Pref_Volume」
        SeekBarDialogPreference spfVolume = (SeekBarDialogPreference)findPreference("Pref_Volume");

        // Null when the category was missing and nothing was added.
        if(spfVolume == null) {
            return;
        }

        // final so the change listener below can compare against the same maximum.
        final int volumeMax;
        // Maximum of the music stream; a result of zero or less disables the item.
        volumeMax = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);

        // With no usable maximum the item is disabled, but the stored volume is still normalised
        // below.
        if(volumeMax <= 0) {
            //最大音量が取得できない場合
            PrefEnabledHandler(spfVolume, false);
        }
        else {
            // Aligns the dialog's upper bound with the stream maximum read here.
            spfVolume.setMax(volumeMax);
        }

        // Worked case: with a maximum of 15 and a stored 15, mVolume becomes -1 and is written
        // back, so a full-scale volume is kept as -1.
        if(mVolume >= volumeMax) {
            //キッチンタイマーの警告音量をMAXに変更
            mVolume = -1;
            //設定更新
            SharedPreferences prefs =  mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
            prefs.edit().putInt("Pref_KitchenTimer_volume_" + Integer.toString(mKitchenTimerNo), mVolume).commit();
        }
        //前回値の設定
        if(mVolume == -1) {
            // -1 places the slider at the maximum position.
            spfVolume.setDefault(volumeMax);
        }
        else {
            // Any other loaded value below the maximum is used as the starting slider position.
            spfVolume.setDefault(mVolume);
        }

        // The dialog also persists its own value under Pref_Volume; the per-timer key is written
        // by the listener.
        spfVolume.setPersistent(true);
        // Posts either the Max text or the number, depending on mVolume.
        ShowVolumeSummary(mVolume);

        // 値変更後の処理
        spfVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Receives the slider position and applies the same maximum rule as on load.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast expects the Integer delivered by SeekBarDialogPreference.
                mVolume = (Integer)newValue;
                // Example with a maximum of 15: choosing 15 stores -1 and shows the Max text,
                // while choosing 7 stores and shows 7.
                if (mVolume >= volumeMax) {
                    //キッチンタイマーの警告音量をMAXに変更
                    mVolume = -1;
                }

                // Called after the normalisation, so the summary reflects the stored value.
                ShowVolumeSummary(mVolume);

                //設定更新
                SharedPreferences prefs =  mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // Stored under Pref_KitchenTimer_volume_ plus the timer number, then broadcast.
                prefs.edit().putInt("Pref_KitchenTimer_volume_" + Integer.toString(mKitchenTimerNo), mVolume).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_volume_",mKitchenTimerNo);

                // Accepting keeps the slider at the chosen position.
                return true;
            }
        });
    }

    /** CreateDynamicKitchenTimerVolumeSeekBarPreference()
     *
     *  SeekBarPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicKitchenTimerVolumeSeekBarPreference(Context context) {
        // アトリビュートセット作成
        AttributeSet attrs = Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));

        // PreferenceScreen / SeekBarDialogPreference
        final SeekBarDialogPreference spfVolume = new SeekBarDialogPreference(context, attrs);

        // This key must match the one listed in onDisplayPreferenceDialog, or the custom seek bar
        // dialog will not open.
        spfVolume.setKey("Pref_Volume");
        spfVolume.setTitle(R.string.txt_KitchenTimer_Set_Volume);
        spfVolume.setDialogTitle(R.string.txt_KitchenTimer_Set_Volume);
        // The dialog message uses a separate string from the title.
        spfVolume.setDialogMessage(R.string.txt_KitchenTimer_Set_DialogTitle_Volume);

        int volumeMax;
        // Read again here because the caller reads the maximum only after this item exists.
        volumeMax = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);

        // The slider runs from 1 to the stream maximum, so zero volume cannot be chosen.
        spfVolume.setMax(volumeMax);
        spfVolume.setMin(1);
        // Colour for the dialog's value text, taken from the accent colour resource.
        spfVolume.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        // Category lookup as in the other creators; the item is added only when the category is
        // present.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(spfVolume);
            //依存関係を設定（Pref_Volume自身を参照している）
            spfVolume.setDependency("Pref_Volume");
        }
    }

    /** CreateKitchenTimerVibrationPref()
     *
     *  バイブレーション設定情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerVibrationPref(Context context) {
        // ダイナミックにCheckBoxPreferenceを作成
        CreateDynamicKitchenTimerVibrationCheckBoxPreference(context);

        // 「Pref_Vibrate」
        CheckBoxPreference cpfVibrate = (CheckBoxPreference)findPreference("Pref_Vibrate");

        // Null only when the category was absent during creation.
        if(cpfVibrate == null) {
            return;
        }

        // Initial state comes from the loaded flag; the listener is attached afterwards.
        if(mbVibrate == false) {
            cpfVibrate.setChecked(false);
        }
        else {
            cpfVibrate.setChecked(true);
        }

        cpfVibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the vibrate flag and broadcasts the change.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // CheckBoxPreference passes a Boolean.
                mbVibrate = (Boolean)newValue;

                //設定更新
                prefs.edit().putBoolean("Pref_KitchenTimer_vibrate_" + Integer.toString(mKitchenTimerNo), mbVibrate).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_vibrate_",mKitchenTimerNo);

                // Accepting keeps the checkbox state.
                return true;
            }
        });
    }

    /** CreateDynamicKitchenTimerVibrationCheckBoxPreference()
     *
     *  CheckBoxPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicKitchenTimerVibrationCheckBoxPreference(Context context) {
        // Created at runtime so that it can be removed and re-added together with the other
        // time-up items.
        final CheckBoxPreference cpfVibrate = new CheckBoxPreference(context);

        // This key must match the one passed to DeletePrefFromCategory and the lookup in
        // CreateKitchenTimerVibrationPref.
        cpfVibrate.setKey("Pref_Vibrate");
        cpfVibrate.setTitle(getString(R.string.txt_KitchenTimer_Set_Vibrate));
        cpfVibrate.setSummaryOn(R.string.txt_KitchenTimer_Set_Summary_Vibrate_On);
        cpfVibrate.setSummaryOff(R.string.txt_KitchenTimer_Set_Summary_Vibrate_Off);

        // Appended at the end of the time-up category, after the sound-specific items.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(cpfVibrate);
        }
    }

    /** CreateKitchenTimerRepeatPref()
     *
     *  繰り返し再生設定情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerRepeatPref(Context context) {
        // ダイナミックにCheckBoxPreferenceを作成
        CreateDynamicKitchenTimerRepeatCheckBoxPreference(context);

        // 「Pref_Repeat」
        CheckBoxPreference cpfRepeat = (CheckBoxPreference)findPreference("Pref_Repeat");

        // Null when the category was missing during creation.
        if(cpfRepeat == null) {
            return;
        }

        // Set directly from the loaded flag before the listener is attached.
        cpfRepeat.setChecked(mbSoundRepeat);

        cpfRepeat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the repeat flag without broadcasting.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The Boolean value from the checkbox.
                final boolean bValue = (Boolean)newValue;

                // Kept in the field so a later rebuild shows the same state.
                mbSoundRepeat = bValue;

                //設定更新
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // Per-timer key Pref_KitchenTimer_repeat_ plus the timer number.
                prefs.edit().putBoolean("Pref_KitchenTimer_repeat_" + Integer.toString(mKitchenTimerNo), mbSoundRepeat).commit();

                // Accepting keeps the checkbox state.
                return true;
            }
        });
    }

    /** CreateDynamicKitchenTimerRepeatCheckBoxPreference()
     *
     *  CheckBoxPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicKitchenTimerRepeatCheckBoxPreference(Context context) {
        // Exists only for code 1901, alongside Ringtone and Time.
        final CheckBoxPreference cpfRepeat = new CheckBoxPreference(context);

        // This key must match the one used in ChangePreferenceDisplay's existence check and
        // deletion.
        cpfRepeat.setKey("Pref_Repeat");
        cpfRepeat.setTitle(getString(R.string.txt_KitchenTimer_Set_Repeat));
        cpfRepeat.setSummaryOn(R.string.txt_KitchenTimer_Set_Repeat_Summary_On);
        cpfRepeat.setSummaryOff(R.string.txt_KitchenTimer_Set_Repeat_Summary_Off);

        // Added only when the time-up category is present.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(cpfRepeat);
        }
    }

    /** CreateKitchenTimerTimePref()
     *
     *  繰り返し再生の時間(秒)情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerTimePref(Context context) {
        // ダイナミックにStepSeekBarPreferenceを作成
        CreateDynamicKitchenTimerTimeStepSeekBarPreference(context);

        // 「Pref_Time」
        final StepSeekBarDialogPreference spfTime = (StepSeekBarDialogPreference)findPreference("Pref_Time");

        // Null when the category was missing during creation.
        if(spfTime == null) {
            return;
        }

        // Posted before the dialog is configured; both use mSoundTime.
        ShowKitchenTimerTimeSummary(mSoundTime);

        spfTime.setPersistent(true);
        // Seeds the dialog with the loaded seconds.
        spfTime.setDefault(mSoundTime);
        // The dialog shows minutes and seconds with the unit strings below, matching
        // ShowKitchenTimerTimeSummary.
        spfTime.setMinSecShow(true);
        spfTime.setMinSecUnitText(getString(R.string.txt_Unit_Min_For_TimeSeekBar),getString(R.string.txt_Unit_Sec_For_TimeSeekBar));

        // 値変更後の処理
        spfTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Stores the repeat time in seconds without broadcasting.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //繰り返し再生までの時間(秒)
                int iValue = (Integer)newValue;

                // The summary is built from the new seconds before the field is updated.
                ShowKitchenTimerTimeSummary(iValue);

                // No clamping is applied here; the range comes from the 1..600 set on the seek
                // bar.
                mSoundTime = iValue;

                //設定更新
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // Per-timer key Pref_KitchenTimer_time_ plus the timer number.
                prefs.edit().putInt("Pref_KitchenTimer_time_" + Integer.toString(mKitchenTimerNo), mSoundTime).commit();

                // Accepting keeps the chosen step.
                return true;
            }
        });
    }

    /** CreateDynamicKitchenTimerTimeStepSeekBarPreference()
     *
     *  StepSeekBarPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicKitchenTimerTimeStepSeekBarPreference(Context context) {
        // アトリビュートセット作成
        AttributeSet attrs = Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_stepseekbar));

        // PreferenceScreen / StepSeekBarDialogPreference
        final StepSeekBarDialogPreference spfTime = new StepSeekBarDialogPreference(context, attrs);

        // This key must match the entry in StepSeekBarDialogKeys, or the step dialog will not
        // open.
        spfTime.setKey("Pref_Time");
        spfTime.setTitle(getString(R.string.txt_KitchenTimer_Set_Time));
        spfTime.setDialogTitle(getString(R.string.txt_KitchenTimer_Set_DialogTitle_Time));
        spfTime.setDialogMessage(getString(R.string.txt_KitchenTimer_Set_DialogMessage_Time));

        // 1..600 seconds, so the longest repeat time shows as ten minutes.
        spfTime.setMin(1);
        spfTime.setMax(600);

        // Added only when the category exists.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(spfTime);
        }
    }

    /** CreateKitchenTimerRingtonePref()
     *
     *  着メロ情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerRingtonePref(Context context) {
        // ダイナミックにRingtonePreferenceを作成
        CreateDynamicRingtonePreference(context);

        // 「Pref_Ringtone」
        final RingtoneDialogPreference ringtonePreference = (RingtoneDialogPreference)findPreference("Pref_Ringtone");

        // Null when the category was missing during creation.
        if(ringtonePreference == null) {
            return;
        }

        //
        // RingtonePreference関連
        //
        ShowRingerSoundSummary(mSoundRingtone);

        // Sets the dialog's current selection to this timer's ringtone URI.
        ringtonePreference.setRingtoneValue(mSoundRingtone);
        // Pref_Ringtone is one key in the default shared preferences, the same for whichever timer
        // is being edited. It is overwritten with this timer's URI each time the item is built, so
        // the dialog starts from this timer's value.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Pref_Ringtone", mSoundRingtone).commit();

        // 値変更後の処理
        ringtonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Stores the chosen URI, refreshes its title summary and broadcasts the change.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is the ringtone URI as a String; an empty string shows as not set.
                mSoundRingtone = (String)newValue;

                //アラームの着メロ
                ShowRingerSoundSummary(mSoundRingtone);

                // The per-timer store is separate from the default-preferences copy written above.
                SharedPreferences prefs =  mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                //設定更新
                prefs.edit().putString("Pref_KitchenTimer_ringtone_" + Integer.toString(mKitchenTimerNo), mSoundRingtone).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_ringtone_",mKitchenTimerNo);

                // Accepting lets the dialog persist its own copy under Pref_Ringtone.
                return true;
            }
        });
    }

    /** CreateDynamicRingtonePreference()
     *
     *  RingtonePreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicRingtonePreference(Context context) {
        // Exists only when the time-up sound code is 1901.
        final RingtoneDialogPreference ringtonePreference = new RingtoneDialogPreference(context);

        // This key must match RingtoneDialogKeys in onDisplayPreferenceDialog.
        ringtonePreference.setKey("Pref_Ringtone");
        ringtonePreference.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));
        // Offers the default-sound and silent entries in addition to the installed ringtones.
        ringtonePreference.setShowDefault(true);
        ringtonePreference.setPersistent(true);
        ringtonePreference.setShowSilent(true);

        // Added only when the time-up category exists.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(ringtonePreference);
        }
    }

    /** CreateKitchenTimerLeaveNotifyPref()
     *
     *  放置通知設定情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerLeaveNotifyPref(Context context) {
        // ダイナミックにCheckBoxPreferenceを作成
        CreateDynamicKitchenTimerLeaveNotifyCheckBoxPreference(context);

        // 「Pref_LeaveNotify」
        final CheckBoxPreference cpfLeaveNotify = (CheckBoxPreference)findPreference("Pref_LeaveNotify");

        // Null when the category was missing during creation.
        if(cpfLeaveNotify == null) {
            return;
        }

        // Initial state from the loaded flag; the listener is attached afterwards.
        if(mbLeaveNotify == false) {
            cpfLeaveNotify.setChecked(false);
        }
        else {
            cpfLeaveNotify.setChecked(true);
        }

        cpfLeaveNotify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            // Stores the leave-notify flag without broadcasting.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // Boolean value from the checkbox.
                mbLeaveNotify = (Boolean)newValue;

                //設定更新
                prefs.edit().putBoolean("Pref_KitchenTimer_leavenotify_" + Integer.toString(mKitchenTimerNo), mbLeaveNotify).commit();

                // Accepting keeps the checkbox state.
                return true;
            }
        });
    }

    /** CreateDynamicKitchenTimerLeaveNotifyCheckBoxPreference()
     *
     *  CheckBoxPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicKitchenTimerLeaveNotifyCheckBoxPreference(Context context) {
        // Added for every time-up code, so it is deleted and recreated on each rebuild.
        final CheckBoxPreference cpfLeaveNotify = new CheckBoxPreference(context);

        // This key must match the one used by ChangePreferenceDisplay.
        cpfLeaveNotify.setKey("Pref_LeaveNotify");
        cpfLeaveNotify.setTitle(getString(R.string.txt_KitchenTimer_Set_LeaveNotify));
        cpfLeaveNotify.setSummaryOn(R.string.txt_KitchenTimer_Set_Summary_LeaveNotify_On);
        cpfLeaveNotify.setSummaryOff(R.string.txt_KitchenTimer_Set_Summary_LeaveNotify_Off);

        // Appended last among the required items.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(cpfLeaveNotify);
        }
    }

    /** CreateKitchenTimerSpecifiedPhrasePref()
     *
     *  指定したメッセージの再生情報追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void CreateKitchenTimerSpecifiedPhrasePref(Context context) {
        // ダイナミックにEditTextPreferenceを作成
        CreateDynamicSpecifiedPhrasePreference(context);

        // 「Pref_SpecifiedPhrase」
        final EditTextPreference etpSpecifiedPhrase = (EditTextPreference)findPreference("Pref_SpecifiedPhrase");

        // Null when the category was missing during creation.
        if(etpSpecifiedPhrase == null) {
            return;
        }

        ShowSpecifiedPhraseSummary(mSpecifiedPhrase);
        // Puts the loaded, already trimmed and shortened phrase into the edit dialog.
        etpSpecifiedPhrase.setText(mSpecifiedPhrase);

        // 値変更後の処理
        etpSpecifiedPhrase.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Leading and trailing whitespace is dropped before the length checks.
                final String strPhrase = newValue.toString().trim();

                // A phrase that is empty after trimming, such as three spaces, is rejected: a
                // toast appears and the stored phrase is left unchanged.
                if(strPhrase.length() < 1) {
                    //空白のまま確定の場合
                    Toast.makeText(mContext,
                            R.string.msg_SpecifiedPhrase_Blank,
                            Toast.LENGTH_SHORT).show();
                    // Returning false keeps the previous text in the preference.
                    return false;
                }
                else if(strPhrase.length() > 100) {
                    //100文字を超える場合
                    Toast.makeText(mContext,
                            R.string.msg_SpecifiedPhrase_TooLong,
                            Toast.LENGTH_SHORT).show();
                    // Worked case: a 120-character phrase keeps its first 100 characters, and a
                    // toast reports the cut.
                    mSpecifiedPhrase = strPhrase.substring(0,100);
                }
                else {
                    // A phrase of 1..100 characters is kept as trimmed.
                    mSpecifiedPhrase = strPhrase;
                }

                // The summary shows the stored form of the phrase.
                ShowSpecifiedPhraseSummary(mSpecifiedPhrase);

                //設定更新
                SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                // Per-timer key Pref_KitchenTimer_specifiedphrase_ plus the timer number.
                prefs.edit().putString("Pref_KitchenTimer_specifiedphrase_" + Integer.toString(mKitchenTimerNo), mSpecifiedPhrase).commit();

                //キッチンタイマー設定変更イベント送出
                SendSettingChangeEvent("Pref_KitchenTimer_specifiedphrase_",mKitchenTimerNo);

                // Accepting lets the preference take the new text.
                return true;
            }
        });
    }

    /** CreateDynamicSpecifiedPhrasePreference()
     *
     *  EditTextPreference追加（PreferenceCategory内に追加）
     *
     * @args  Context context
     * @return void
     */
    private void CreateDynamicSpecifiedPhrasePreference(Context context) {
        // Exists only when the time-up sound code is 1401.
        EditTextPreference etpPhrase = new EditTextPreference(context);

        // This key must match the lookups in ShowSpecifiedPhraseSummary and
        // ChangePreferenceDisplay.
        etpPhrase.setKey("Pref_SpecifiedPhrase");
        etpPhrase.setTitle(R.string.txt_SpecifiedPhrase_Title);
        etpPhrase.setDialogTitle(R.string.txt_SpecifiedPhrase_DialogTitle);
        etpPhrase.setDialogMessage(R.string.txt_SpecifiedPhrase_DialogMessage);

        //100文字までに制限
        etpPhrase.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
            // Runs each time the dialog binds its EditText, so the limit applies whenever the
            // dialog opens.
            @Override
            public void onBindEditText(@NonNull EditText editText) {
                final InputFilter[] filters = new InputFilter[1];
                // Caps typing at 100 characters, the same limit applied on load and in the change
                // listener.
                filters[0] = new InputFilter.LengthFilter(100);
                // Replaces any filters already set on the field with this single length filter.
                editText.setFilters(filters);
            }
        });

        // Added only when the category exists.
        PreferenceCategory pfCategory = (PreferenceCategory)this.findPreference("Pref_Category_KitchenTimer_Timeup");
        if(pfCategory != null) {
            pfCategory.addPreference(etpPhrase);
        }
    }

    /** ShowRingerSoundSummary()
     *
     *  アラーム音のSummary表示
     *
     * @args  String strSoundRingtone : 対象のRingtone文字列（URI）
     * @return void
     */
    private void ShowRingerSoundSummary(String strSoundRingtone) {
        // Looked up here, so this method is meant for when the ringtone item exists, which is the
        // case for code 1901.
        RingtoneDialogPreference pfRingtonePreference = (RingtoneDialogPreference)findPreference("Pref_Ringtone");

        // Ends as one of three texts: not set for an empty URI, the ringtone title, or unavailable
        // when no title is found.
        String strSound;
        //
        // 着メロの設定状態に応じて、表示文字列を設定
        //
        if(strSoundRingtone.equals("")) {
            //未選択の場合
            strSound = getString(R.string.txt_Alarm_RingerSound_NotSet);
        }
        else {
            // Resolves the URI to a display title; an empty result leads to the unavailable text.
            strSound = VoiceTimeSignalLib.getRingtoneTitle(mContext, strSoundRingtone);
            // Compared ignoring case, which makes no difference for the empty string.
            if(strSound.equalsIgnoreCase("")) {
                //Ringtoneタイトル取得できなかった場合
                strSound = getString(R.string.txt_Alarm_RingerSound_Unavailable);
            }
        }
        // Posted through mHandler like the other summaries.
        PrefSummaryHandler(pfRingtonePreference, strSound);
    }

    /** ShowSpecifiedPhraseSummary()
     *
     *  指定したメッセージの再生 Summary表示
     *
     * @args  String strPhrase : 対象の文字列
     * @return void
     */
    private void ShowSpecifiedPhraseSummary(String strPhrase) {
        // Assumes the phrase item exists, which holds for code 1401.
        final EditTextPreference etpPhrase = (EditTextPreference)findPreference("Pref_SpecifiedPhrase");

        // Either the phrase itself or the not-set text.
        String strSummary;

        // An empty phrase shows the same not-set text that the ringtone summary uses.
        if(strPhrase.equals("")) {
            //未入力の場合
            strSummary = getString(R.string.txt_Alarm_RingerSound_NotSet);
        }
        else {
            // Non-empty phrases are shown as they are stored.
            strSummary = strPhrase;
        }
        // Set directly instead of through PrefSummaryHandler, so this summary changes immediately
        // rather than on the next main-loop pass.
        etpPhrase.setSummary(strSummary);
    }

    /** StartSoundSelectActivity()
     *
     *  サウンド選択画面 表示処理
     *
     * @args  Context context
     *        int iSoundSelectionCode ：　サウンド選択の種類
     *        int iSelectedSoundCode  : 現在選択されているサウンド
     * @return void
     */
    private void StartSoundSelectActivity(Context context, int iSoundSelectionCode, int iSelectedSoundCode) {
        // The spinner is dismissed when an EVENT_FINISH_WAITSPINNER broadcast reaches
        // SettingsEventReceiver; SendFinishWaitSpinnerIntent sends one from onCreateView.
        VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(), mWaitProgressDialog);

        // Explicit intent to the selection activity inside this app.
        Intent intent = new Intent(context, Activity_SoundSelect.class);
        // The selection code tells the activity which sound is being chosen; the result carries it
        // back so the callback can pick the case.
        intent.putExtra("PARAM_SOUNDSELECTION_CODE",iSoundSelectionCode);
        // The current code lets the activity show the present choice.
        intent.putExtra("PARAM_SELECTEDSOUND_CODE",iSelectedSoundCode);

        // The result arrives in the callback registered below.
        LauncherSoundSelectActivity.launch(intent);
    }

    /** SoundSelectActivityResultCallback
     *
     *  サウンド選択画面からの戻り値を処理
     *
     * @args  ActivityResult result
     * @return void
     */
    ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer, so it is in place before the fragment is
                // created, which registerForActivityResult requires.
                @Override
                public void onActivityResult(ActivityResult result) {

                    // Results other than RESULT_OK, such as backing out, leave every setting
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        // A result with no data intent is also ignored.
                        Intent intent = result.getData();

                        if(intent != null) {
                            // All three cases write into this per-app preferences file.
                            SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                            //
                            // 選択種類…選択したSound
                            //
                            int iSoundSelectionCode = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 5);
                            // A missing selection code is treated as 5, the time-up sound, and a
                            // missing sound code as -1, no sound.
                            int iSelectedSoundCode = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);

                            // Only case 5 broadcasts and rebuilds the category. For example, the
                            // result {5, 1901} stores 1901, broadcasts, and makes
                            // ChangePreferenceDisplay add the Ringtone, Time and Repeat items.
                            switch(iSoundSelectionCode) {

                                //
                                // キッチンタイマータイムアップ時
                                //
                                case 5:

                                    //タイムアップ時の通知音再生種別表示更新
                                    ShowTimeUpSoundSummary(iSelectedSoundCode);
                                    //値を保持
                                    mTimeUpSound = iSelectedSoundCode;
                                    //設定更新
                                    String strPref;
                                    // Key Pref_KitchenTimer_sound_ plus the timer number, read
                                    // back in LoadGlobalPreferenceValue.
                                    strPref = "Pref_KitchenTimer_sound_" + Integer.toString(mKitchenTimerNo);
                                    // Committed before the broadcast, so receivers read the new
                                    // code.
                                    prefs.edit().putInt(strPref, mTimeUpSound).commit();

                                    //設定変更イベント送出
                                    SendSettingChangeEvent("Pref_KitchenTimer_sound_", mKitchenTimerNo);

                                    // 「タイムアップの音」設定に応じて、各項目の表示・非表示を変更する
                                    ChangePreferenceDisplay(mContext, mTimeUpSound);

                                    // The summary was updated before the field changed; both use
                                    // iSelectedSoundCode.
                                    break;

                                //
                                // キッチンタイマー 経過時間別の予告音
                                //
                                case 9:

                                    //Summary表示更新
                                    ShowPreSoundSummary(iSelectedSoundCode);
                                    //値を保持
                                    mPreSound = iSelectedSoundCode;
                                    //設定更新
                                    strPref = "Pref_KitchenTimer_presound_" + Integer.toString(mKitchenTimerNo);
                                    // The pre-sound code is stored without a broadcast.
                                    prefs.edit().putInt(strPref, mPreSound).commit();

                                    // Leaves the switch after the pre-sound update.
                                    break;

                                //
                                // キッチンタイマー 開始時通知音再生
                                //
                                case 10:

                                    //Summary表示更新
                                    ShowStartSoundSummary(iSelectedSoundCode);
                                    //値を保持
                                    mStartSound = iSelectedSoundCode;
                                    //設定更新
                                    strPref = "Pref_KitchenTimer_startsound_" + Integer.toString(mKitchenTimerNo);
                                    // The start-sound code is stored without a broadcast.
                                    prefs.edit().putInt(strPref, mStartSound).commit();

                                // Unknown selection codes change nothing.
                                default:
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * キッチンタイマー消去イベント処理
     */
    void ClearKitchenTimerSettings() {

        //
        // 大域的な設定をロード
        //
        LoadGlobalPreferenceValue(mContext);

        //
        // 「Pref_TimerMinutes」
        //
        StepSeekBarDialogPreference spfTimerMinutes = (StepSeekBarDialogPreference)findPreference("Pref_TimerMinutes");
        // After LoadGlobalPreferenceValue rereads storage, the items from the XML are refreshed in
        // place, covering summaries, dialog defaults and check states. Their existing listeners
        // are kept.
        ShowTimerMinuteSummary(mTimerMinute);
        // Reseeds the minutes dialog with the reloaded value.
        spfTimerMinutes.setDefault(mTimerMinute);

        //
        // 「Pref_TimerTitle」
        //
        EditTextPreference etpTimerTitle = (EditTextPreference)findPreference("Pref_TimerTitle");
        ShowTimerTitleSummary(mTimerTitle);
        // Both the default and the current text are reset, so the edit dialog opens with the
        // reloaded title.
        etpTimerTitle.setDefaultValue(mTimerTitle);
        etpTimerTitle.setText(mTimerTitle);

        //
        // 「Pref_TimeUpSound」
        //
        ShowTimeUpSoundSummary(mTimeUpSound);

        //
        // 「Pref_NoticeOfElapsedTime」
        //
        CheckBoxPreference spfNoticeOfElapsedTime = (CheckBoxPreference)findPreference("Pref_NoticeOfElapsedTime");
        // setChecked is given the reloaded flag directly; the enable rule for the pre-sound item
        // is re-applied below.
        spfNoticeOfElapsedTime.setChecked(mbNotice);

        //
        // 「Pref_TimerMinuteIntervals」
        //
        StepSeekBarDialogPreference spfTimerMinuteInterval = (StepSeekBarDialogPreference)findPreference("Pref_TimerMinuteIntervals");
        ShowIntervalSummary(mInterval);
        // Reseeds the interval dialog with the reloaded minutes.
        spfTimerMinuteInterval.setDefault(mInterval);


        // 「Pref_KindOfNotice」
        final ListPreference lpfKindOfNotice = (ListPreference)findPreference("Pref_KindOfNotice");

        // Builds the value with String.valueOf, so it matches only when the values array holds
        // plain decimal numbers, as the parseInt comparisons elsewhere expect.
        lpfKindOfNotice.setDefaultValue(String.valueOf(mNoticeType));
        lpfKindOfNotice.setValue(String.valueOf(mNoticeType));
        // Uses the engine-dependent labels, as at build time.
        ShowNoticeTypeSummary(mNoticeType);

        //
        // 「Pref_PlayPreSoundNoticeOfElapsedTime」
        //
        CheckBoxPreference spfPlayPreSoundNoticeOfElapsedTime = (CheckBoxPreference)findPreference("Pref_PlayPreSoundNoticeOfElapsedTime");
        // Reloaded pre-sound flag; it feeds the enable test below.
        spfPlayPreSoundNoticeOfElapsedTime.setChecked(mbPlayPreSound);

        //
        // 「Pref_PreSoundNoticeOfElapsedTime」
        //
        PreferenceScreen spfPreSoundNotice = (PreferenceScreen)findPreference("Pref_PreSoundNoticeOfElapsedTime");
        // Refreshes the pre-sound summary from the reloaded code.
        ShowPreSoundSummary(mPreSound);

        //
        //途中経過の通知の状態に基づき、「Pref_PreSoundNoticeOfElapsedTime」の有効化・無効化を行う
        //
        if((mbNotice == true)&&(mbPlayPreSound == true)) {
            //予告音の通知 を有効に
            PrefEnabledHandler(spfPreSoundNotice, true);
        }
        else {
            //予告音の通知 を無効に
            PrefEnabledHandler(spfPreSoundNotice, false);
        }

        //
        // 「Pref_PlayStartSound」
        //
        CheckBoxPreference spfPlayStartSound = (CheckBoxPreference)findPreference("Pref_PlayStartSound");
        // Reloaded start-sound flag.
        spfPlayStartSound.setChecked(mbPlayStartSound);

        //
        // 「Pref_StartSound」
        //
        ShowStartSoundSummary(mStartSound);

        //
        // 設定再表示
        //
        ChangePreferenceDisplay(mContext, mTimeUpSound);
    }

    /** LoadGlobalPreferenceValue()
     *
     *  指定したタイマー番号の 大域的な設定値（カテゴリ…キッチンタイマー）をロードする。
     *
     * @args  Context context
     * @return void
     */
    @SuppressWarnings({"unused"})
    private void LoadGlobalPreferenceValue(Context context) {

        // Every value is read with its own default, so a timer with no stored settings gets those
        // defaults.
        SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Every key is a prefix plus this decimal timer number, for example
        // Pref_KitchenTimer_sound_0 for timer 0.
        final String strKitchenTimerNo = Integer.toString(mKitchenTimerNo);

        // Reused for each per-timer key below.
        String strPref;

        // タイムアップ時の通知音再生種別
        strPref = "Pref_KitchenTimer_sound_" + strKitchenTimerNo;
        // The stored code, or -1 when absent, passes through AdjustSoundCodeByLocale before use.
        mTimeUpSound = VoiceTimeSignalLib.AdjustSoundCodeByLocale(prefs.getInt(strPref, -1));

        // タイマ繰り返し再生回数
        strPref = "Pref_KitchenTimer_count_" + strKitchenTimerNo;
        // Default repeat count of 1; values outside 1..10 are kept here and only mapped when the
        // count list is built.
        mSoundCount = prefs.getInt(strPref, 1);

        // タイマ用着メロ
        strPref = "Pref_KitchenTimer_ringtone_" + strKitchenTimerNo;
        // The empty string means no ringtone chosen.
        mSoundRingtone = prefs.getString(strPref, "");
        //タイマ用着メロ繰り返し再生時間（秒）
        strPref = "Pref_KitchenTimer_time_" + strKitchenTimerNo;
        // Default repeat time of 5 seconds.
        mSoundTime = prefs.getInt(strPref, 5);
        //タイマ用着メロ繰り返し設定
        strPref = "Pref_KitchenTimer_repeat_" + strKitchenTimerNo;
        mbSoundRepeat = prefs.getBoolean(strPref, false);
        //タイマーのデフォルト時間（分）
        strPref = "Pref_KitchenTimer_timerminute_" + strKitchenTimerNo;
        // Default timer length of 3 minutes.
        mTimerMinute = prefs.getInt(strPref, 3);
        // タイマのタイトル
        strPref = "Pref_KitchenTimer_timertitle_" + strKitchenTimerNo;
        // The default title is a base string plus the one-based timer number; for timer 0 the
        // suffix is "1".
        mTimerTitle = prefs.getString(strPref, getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(mKitchenTimerNo + 1));
        // タイマ警告音量
        strPref = "Pref_KitchenTimer_volume_" + strKitchenTimerNo;
        // -1 stands for the maximum volume, as in CreateKitchenTimerVolumePref.
        mVolume = prefs.getInt(strPref, -1);
        // タイマ警告時のバイブ
        strPref = "Pref_KitchenTimer_vibrate_" + strKitchenTimerNo;
        mbVibrate = prefs.getBoolean(strPref, false);
        // 放置通知
        strPref = "Pref_KitchenTimer_leavenotify_" + strKitchenTimerNo;
        mbLeaveNotify = prefs.getBoolean(strPref, false);
        //
        //タイマー途中経過の通知関連情報
        //
        // 途中経過の通知
        strPref = "Pref_KitchenTimer_notice_" + strKitchenTimerNo;
        // Progress notices are off by default, which also disables the pre-sound item.
        mbNotice = prefs.getBoolean(strPref, false);
        // 通知の間隔
        strPref = "Pref_KitchenTimer_interval_" + strKitchenTimerNo;
        // Default interval of 1 minute.
        mInterval = prefs.getInt(strPref, 1);
        // 通知種類
        strPref = "Pref_KitchenTimer_noticetype_" + strKitchenTimerNo;
        // Default notice type 1, matched against the KindOfNotice values.
        mNoticeType = prefs.getInt(strPref, 1);

        // 残り時間前に予告の通知
        strPref = "Pref_KitchenTimer_playpresound_" + strKitchenTimerNo;
        mbPlayPreSound = prefs.getBoolean(strPref, false);
        // 予告音の種別
        strPref = "Pref_KitchenTimer_presound_" + strKitchenTimerNo;
        // -1 means no pre-sound.
        mPreSound = prefs.getInt(strPref, -1);
        // 開始時通知音再生
        strPref = "Pref_KitchenTimer_playstartsound_" + strKitchenTimerNo;
        mbPlayStartSound = prefs.getBoolean(strPref, false);
        // 開始時の通知音の種別
        strPref = "Pref_KitchenTimer_startsound_" + strKitchenTimerNo;
        // -1 means no start sound.
        mStartSound = prefs.getInt(strPref, -1);
        // 指定したメッセージ
        strPref = "Pref_KitchenTimer_specifiedphrase_" + strKitchenTimerNo;
        // The default phrase comes from a string resource.
        mSpecifiedPhrase = prefs.getString(strPref, getString(R.string.txt_KitchenTimer_DefaultPhrase));
        // Trimmed so that surrounding whitespace never counts toward the 100-character limit.
        mSpecifiedPhrase = mSpecifiedPhrase.trim();
        // Same cut as in the phrase listener: a 150-character stored phrase is used as its first
        // 100 characters, while storage is left as it is.
        if(mSpecifiedPhrase.length() > 100) {
            //100文字を超える場合は切り捨て
            mSpecifiedPhrase = mSpecifiedPhrase.substring(0,100);
        }

    }

    /** ShowTimeUpSoundSummary()
     *
     *  タイムアップ音 Summary 表示
     *
     * @args  int iSoundCode : 対象のSound Code
     * @return void
     */
    private void ShowTimeUpSoundSummary(int iSoundCode) {
        // Assumes the XML item exists, since it is not one of the dynamic items.
        final PreferenceScreen spfTimeUpSound = (PreferenceScreen)findPreference("Pref_TimeUpSound");

        // Stays empty when a code other than -1 matches no value in the array.
        String strSummary = "";
        // -1 takes the no-sound text; any other code is looked up in the sound list.
        if(iSoundCode != -1) {

            //
            // 音声エンジンの使用状況を取得
            //
            int iVoiceEngine = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                    .getInt("Pref_VoiceEngine", 0);
            
            //
            // 音声エンジンの種類に応じて、表示文字列を設定
            //
            String[] strValue;
            String[] strEntry;
            // Pref_VoiceEngine equal to 1 selects the TTS labels; the values array is shared.
            if (iVoiceEngine == 1) {
                //TTSエンジンの場合
                strEntry = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
                strValue = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
            }
            else {
                strEntry = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
                strValue = getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
            }

            // Entries and values are paired by index, so both arrays must keep the same order and
            // length.
            for(int i=0; i<strValue.length; i++) {
                if(Integer.parseInt(strValue[i]) == iSoundCode) {
                    strSummary = strEntry[i];
                    // Records the matched value as the item's default; the item itself holds no
                    // editable value.
                    spfTimeUpSound.setDefaultValue(strValue[i]);
                    spfTimeUpSound.setPersistent(true);
                    break;
                }
            }
        }
        else {
            // Text for code -1.
            strSummary = getResources().getString(R.string.txt_KitchenTimer_No_Sound);
        }
        // Posted, so the summary appears after the current callback finishes.
        PrefSummaryHandler(spfTimeUpSound, strSummary);
    }

    /** ShowPreSoundSummary()
     *
     *  予告音 Summary 表示
     *
     * @args  int iSoundCode : 対象のSound Code
     * @return void
     */
    private void ShowPreSoundSummary(int iSoundCode) {
        // Looked up by the key also used for the enable rule.
        final PreferenceScreen spfPreSound = (PreferenceScreen)findPreference("Pref_PreSoundNoticeOfElapsedTime");

        String strSummary = "";
        // -1 takes the no-sound text; other codes are matched against the pre-sound values array.
        if(iSoundCode != -1) {

            String[] strEntry = getResources().getStringArray(R.array.pref_List_KitchenTimer_PreSound_Entries);
            String[] strValue = getResources().getStringArray(R.array.pref_List_KitchenTimer_PreSound_Values);

            // An unmatched code leaves the summary empty.
            for(int i=0; i<strValue.length; i++) {
                if(Integer.parseInt(strValue[i]) == iSoundCode) {
                    strSummary = strEntry[i];
                    spfPreSound.setDefaultValue(strValue[i]);
                    spfPreSound.setPersistent(true);
                    break;
                }
            }
        }
        else {
            // Text for -1.
            strSummary = getResources().getString(R.string.txt_KitchenTimer_No_Sound);
        }
        // Posted through mHandler.
        PrefSummaryHandler(spfPreSound, strSummary);
    }

    /** ShowStartSoundSummary()
     *
     *  開始音 Summary 表示
     *
     * @args  int iSoundCode : 対象のSound Code
     * @return void
     */
    private void ShowStartSoundSummary(int iSoundCode) {
        // Same pattern as the pre-sound summary, using the start-sound arrays.
        final PreferenceScreen spfStartSound = (PreferenceScreen)findPreference("Pref_StartSound");

        String strSummary = "";
        // -1 takes the no-sound text; an unmatched code gives an empty summary.
        if(iSoundCode != -1) {

            String[] strEntry = getResources().getStringArray(R.array.pref_List_KitchenTimer_StartSound_Entries);
            String[] strValue = getResources().getStringArray(R.array.pref_List_KitchenTimer_StartSound_Values);

            // Entries and values are paired by index.
            for(int i=0; i<strValue.length; i++) {
                if(Integer.parseInt(strValue[i]) == iSoundCode) {
                    strSummary = strEntry[i];
                    spfStartSound.setDefaultValue(strValue[i]);
                    spfStartSound.setPersistent(true);
                    break;
                }
            }
        }
        else {
            strSummary = getResources().getString(R.string.txt_KitchenTimer_No_Sound);
        }
        // Posted through mHandler.
        PrefSummaryHandler(spfStartSound, strSummary);
    }

    /** ShowTimerMinuteSummary()
     *
     *  タイマーのデフォルト時間（分）設定 Summary 表示
     *
     * @args  int minute : 対象の分数
     * @return void
     */
    private void ShowTimerMinuteSummary(int minute) {
        // The hour unit is read even when the non-Japanese branch does not use it.
        final String strHour = getString(R.string.txt_Unit_Hour);
        final String strMinute = getString(R.string.txt_Unit_Minute);
        final int iMin = minute;
        final Preference spfTimerMinutes = findPreference("Pref_TimerMinutes");

        String strSummary = "";

        // Worked cases in the Japanese locale: 135 gives 2 hours 15 minutes, 120 gives 2 hours
        // alone, and 45 gives 45 minutes.
        if(VoiceTimeSignalLib.isDefaultLocaleJapan()) {
            final int iHour = iMin / 60;
            final int iTmpHour = iHour;
            // Remainder minutes after whole hours; 135 minus 120 leaves 15.
            int iTmpMin = iMin - iHour * 60;

            // Hours are shown only when at least one whole hour exists, and minutes only when some
            // remain.
            if(iHour > 0) {
                if(iTmpMin > 0) {
                    strSummary = String.valueOf(iTmpHour) + strHour + String.valueOf(iTmpMin) + strMinute;
                }
                else {
                    strSummary = String.valueOf(iTmpHour) + strHour;
                }
            }
            else {
                // Under one hour only minutes are shown, 0 included.
                strSummary = String.valueOf(iTmpMin) + strMinute;
            }
        }
        else {
            // Locale.US keeps ASCII digits; 135 becomes "135" followed by the minute unit.
            strSummary = String.format(Locale.US, "%d", minute) + getString(R.string.txt_Unit_Minute);
        }
        // Posted through mHandler.
        PrefSummaryHandler(spfTimerMinutes, strSummary);
    }

    /** ShowTimerTitleSummary()
     *
     *  タイマーのタイトル設定 Summary 表示
     *
     * @args  String fTitle : 対象のタイトル
     * @return void
     */
    private void ShowTimerTitleSummary(String fTitle) {
        final Preference spfTimerTitle = findPreference("Pref_TimerTitle");

        // The title is shown exactly as stored.
        PrefSummaryHandler(spfTimerTitle, fTitle);
    }

    /** ShowIntervalSummary()
     *
     *  タイマーの間隔 Summary 表示
     *
     * @args  int interval : 対象の分数
     * @return void
     */
    private void ShowIntervalSummary(int interval) {
        final Preference spfInterval = findPreference("Pref_TimerMinuteIntervals");

        // For example, 15 becomes "15" followed by the minute unit, with ASCII digits from
        // Locale.US.
        String strSummary = String.format(Locale.US, "%d", interval) + getString(R.string.txt_Unit_Minute);
        PrefSummaryHandler(spfInterval, strSummary);
    }

    /** ShowSoundCountSummary()
     *
     *  繰り返し設定回数 Summary 表示
     *
     * @args  int count：繰り返し設定回数
     * @return void
     */
    private void ShowSoundCountSummary(int count) {
        // Null whenever the count item is absent, which happens for codes 1901 and 1401; nothing
        // is shown then.
        Preference preference = findPreference("Pref_Count");
        if(preference != null) {
            final String[] strCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
            final String[] strCountValues  = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);

            String strSummary = "";
            // The first value equal to count supplies its entry label.
            for(int i = 0; i < strCountValues.length; i++) {
                if(Integer.parseInt(strCountValues[i]) == count) {
                    strSummary = strCountEntries[i];
                    // The label is wrapped in prefix and suffix strings; with no match the summary
                    // stays empty.
                    strSummary = getString(R.string.txt_KitchenTimer_Count_Summary_Pre) + strSummary + getString(R.string.txt_KitchenTimer_Count_Summary_Post);
                    preference.setDefaultValue(strCountValues[i]);
                    preference.setPersistent(true);
                    break;
                }
            }

            // Posted through mHandler.
            PrefSummaryHandler(preference, strSummary);
        }
    }

    /** ShowNoticeTypeSummary()
     *
     *  通知種類設定 Summary 表示
     *
     * @args  int iNoticeType：通知種類
     * @return void
     */
    private void ShowNoticeTypeSummary(int iNoticeType) {
        // Assumes the XML list item exists.
        final Preference spfKindOfNotice = findPreference("Pref_KindOfNotice");
        //
        // 音声エンジンの使用状況を取得
        //
        int iVoiceEngine = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE)
                .getInt("Pref_VoiceEngine", 0);
        //
        // 音声エンジンの種類に応じて、表示文字列を設定
        //
        String strValue[];
        String strEntry[];
        String strSummary = "";

        // Same engine test as in CreatePreferenceProc, so the summary and the list entries use the
        // same labels.
        if(iVoiceEngine == 1) {
            //TTSエンジンの場合
            strEntry = getResources().getStringArray(R.array.pref_list_KindOfNotice_TTS_Entries);
            strValue = getResources().getStringArray(R.array.pref_list_KindOfNotice_Values);
        }
        else {
            strEntry = getResources().getStringArray(R.array.pref_list_KindOfNotice_Entries);
            strValue = getResources().getStringArray(R.array.pref_list_KindOfNotice_Values);
        }

        // With no matching value the summary is posted empty.
        for(int i = 0; i < strValue.length; i++) {
            if(Integer.parseInt(strValue[i]) == iNoticeType) {
                spfKindOfNotice.setDefaultValue(strValue[i]);
                strSummary = strEntry[i];
                spfKindOfNotice.setPersistent(true);

                break;
            }
        }

        // Posted through mHandler.
        PrefSummaryHandler(spfKindOfNotice, strSummary);
    }

    /** ShowVolumeSummary()
     *
     *  音量調整設定 Summary 表示
     *
     * @args  int volume：音量調整設定
     * @return void
     */
    private void ShowVolumeSummary(int volume) {
        // Null when the volume item has not been created; the method then does nothing.
        SeekBarDialogPreference spfVolume = (SeekBarDialogPreference)findPreference("Pref_Volume");
        if(spfVolume != null) {
            // The Max text is chosen by the field mVolume, while the number comes from the
            // argument; every caller passes mVolume, so both agree.
            PrefSummaryHandler(spfVolume,
                    (mVolume == -1) ? getResources().getString(R.string.txt_Volume_Max) : Integer.toString(volume));
        }
    }

    /** ShowKitchenTimerTimeSummary()
     *
     *  キッチンタイマー繰り返し再生の時間(秒) Summary 表示
     *
     * @args  int sec : 対象の秒数
     * @return void
     */
    private void ShowKitchenTimerTimeSummary(int sec)
    {
        // Null when the time item is absent, that is for codes other than 1901.
        final StepSeekBarDialogPreference spfTime = (StepSeekBarDialogPreference)findPreference("Pref_Time");
        if(spfTime != null) {
            final String strMin = getString(R.string.txt_Unit_Min_For_TimeSeekBar);
            final String strSec = getString(R.string.txt_Unit_Sec_For_TimeSeekBar);
            // Worked cases: 125 seconds gives 2 min 5 sec, 45 gives 45 sec, and 60 gives 1 min 0
            // sec.
            final int iMin = sec / 60;
            final int iSec = sec - iMin * 60;

            // The minutes part is omitted when it is zero; the seconds part is always present.
            PrefSummaryHandler(spfTime,((iMin > 0) ? (Integer.toString(iMin) + strMin) : ("")) + Integer.toString(iSec) + strSec);
        }
    }

    /** SendSettingChangeEvent()
     *
     *  キッチンタイマー設定変更イベント送出
     *
     * @args  String strKey : SharedPreference Key
     *        int iTimerNo : キッチンタイマー番号
     * @return void
     */
    @SuppressWarnings("MagicConstant")
    private void SendSettingChangeEvent(String strKey, int iTimerNo) {
        // Implicit intent restricted by setPackage to this app's package.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        // Receivers listening for this action are told the key prefix and timer number, from which
        // they can rebuild the changed key.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CHANGED");
        // Carries the prefix, not the full key; the timer number goes in a separate extra.
        intent.putExtra("PARAM_KITCHENTIMERSETTINGS_NAME",strKey);
        intent.putExtra("PARAM_KITCHENTIMER_NO",iTimerNo);
        // Sent right after the synchronous commit of the new value.
        mContext.sendBroadcast(intent);
    }

    /** SendSettingClearEvent()
     *
     *  キッチンタイマー消去イベント送出
     *
     * @args  int iTimerNo : キッチンタイマー番号
     * @return void
     */
    @SuppressWarnings("MagicConstant")
    private void SendSettingClearEvent(int iTimerNo) {
        // Carries the action that SettingsEventReceiver handles by reloading the matching timer.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        // A fragment whose mKitchenTimerNo equals the number sent runs ClearKitchenTimerSettings
        // on receipt.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED");
        intent.putExtra("PARAM_KITCHENTIMER_NO",iTimerNo);
        // Restricted to this app's package like the other broadcasts.
        mContext.sendBroadcast(intent);
    }

    /** BroadcastReceiver SettingsEventReceiver
     *
     *  イベント処理
     *
     * @args  Context context,Intent intent
     * @return void
     */
    private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver() {

        // Runs on the main thread for a receiver registered without a handler, so it may update
        // preferences directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in onCreate are handled.
            String strAction = intent.getAction();

            //
            // キッチンタイマー消去イベント
            //
            if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED".equals(strAction)) {
                // A clear event for another timer, or one without a number (read as -1), does not
                // match this timer and is ignored.
                if(intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1) == mKitchenTimerNo) {

                    // Reloads the fields and refreshes both the XML items and the dynamic items.
                    ClearKitchenTimerSettings();
                }
            }
            //
            // WaitSpinnerダイアログ終了
            //
            else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)) {
                // Dismisses the spinner shown by StartSoundSelectActivity.
                VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
            }
        }
    };

    /** PrefSummaryHandler
     *
     *  設定のSummary表示
     *
     * @args  Preference fpf：対象のPreferenceオブジェクト
     *        String fstrSummary : 設定するSummary文字列
     * @return void
     */
    private void PrefSummaryHandler(final Preference fpf, final String fstrSummary) {
        // Posting defers the change to the main looper queue. Posts run in order, so the last call
        // for a given item decides its final summary.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later, after the current callback has returned.
                fpf.setSummary(fstrSummary);
            }
        });
    }

    /** PrefEnabledHandler
     *
     *  設定の有効化・無効化
     *
     * @args  Preference fpf：対象のPreferenceオブジェクト
     *        boolean fbEnabled : 設定する値
     * @return void
     */
    private void PrefEnabledHandler(final Preference fpf, final boolean fbEnabled) {
        // Posted like the summaries. When the notice and pre-sound listeners both run, the later
        // post decides whether the pre-sound item is enabled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper after the caller returns.
                fpf.setEnabled(fbEnabled);
            }
        });
    }

    /** SendFinishWaitSpinnerIntent()
     *
     *  WaitSpinnerダイアログ終了イベント通知
     *
     * @args  なし
     * @return void
     */
    private void SendFinishWaitSpinnerIntent() {

        // Handled by this fragment's own SettingsEventReceiver, which dismisses the wait spinner.
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        // This action is one of the two registered in onCreate.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        // Sent from onCreateView, after CreatePreferenceProc has rebuilt the screen.
        mContext.sendBroadcast(intent);
    }
}
