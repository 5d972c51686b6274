/*
 * Runs as an Android Service whose start intents carry a "PARAM_SERVICE_TRIGGER" integer that
 * picks one job: speaking a time signal and re-arming its timer, refreshing widgets and the main
 * activity, handling kitchen-timer and scheduled voice-timer events, applying a changed setting,
 * raising a sound-stop flag, or shutting the service down. The first start after creation loads
 * the preferences into fields under mParameterLockObject, registers or unregisters the sensors and
 * prepares the timers; later starts reuse those fields. Every start holds a wake lock until it
 * returns. Call state is tracked by one of two listener classes chosen by SDK level. Helper
 * methods rebuild notification channels from the LED fields and move stored shake levels and
 * volumes onto new scales.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;

public class VoiceTimeSignalService extends Service {

    // メンバー変数
    private Context mContext = null;
    /**
     * Set to true once, under mParameterLockObject, on the first start; it gates the one-time
     * preference load, so later start intents skip that block and work with the fields already
     * loaded.
     */
    private boolean mServiceStarted = false;				// このサービスが開始されているかどうか

    private boolean mbVoiceTimeSignal = true;				// 時報機能のON/OFF
    private boolean mbMinuteTimeSignal = false;				// 毎分時報機能のON/OFF
    private boolean mbSpeakTimeAtScreenOn = false;			// 画面ON時の時報機能のON/OFF
    private boolean mbSpeakTimeByMediaButton = false;		// ボタン操作での時報出力機能のON/OFF
    private boolean mbSpeakTimeByDeviceShake = false;		// 本体のシェイクによる時報出力機能のON/OFF
    private boolean mbSpeakTimeByApproach = false;			// 画面を近づけた時の時報出力機能のON/OFF
    private boolean mbTimeSignalLed = true;                 // 時報でのLED点灯機能のON/OFF
    /**
     * The LED flags and colour codes are passed unchanged to CreateNotificationChannel, so they
     * must hold their loaded values before any channel is built or rebuilt from them.
     */
    private int mTimeSignalLedColor = 2;                    // 時報でのLED点灯色
    private boolean mbTimeSignalLed_30 = true;              // 30分の時報でのLED点灯機能のON/OFF
    private int mTimeSignalLedColor_30 = 6;                 // 30分の時報でのLED点灯色
    private boolean mbMinuteTimeSignalLed = true;           // 毎分時報でのLED点灯機能のON/OFF
    private int mMinuteTimeSignalLedColor = 5;              // 毎分時報でのLED点灯色
    /**
     * The default 11 matches what ConvertShakeLevelFrom10To20 produces from its own default of 5
     * (5 + 6), and this value is what RegisterShakeSensors receives on the first start.
     */
    private int mSpeakTimeDsShakeLevel = 11;                // シェイクによる時報出力の検出レベル

    /**
     * Holds the latest call state, taken from GetCurrentPhoneState at every start and later
     * overwritten by whichever listener callback fires.
     */
    private int mPhoneState = 0;                            // 現在の電話の状態を格納

    // 排他制御用オブジェクト
    private final Object mParameterLockObject = new Object();

    // サウンド停止フラグテーブルとその排他制御用オブジェクト
    private boolean[] mbSoundStopFlagTable = new boolean[40];
    /**
     * Guards the 40-entry flag table; trigger 13 clamps its index into 0..39 and sets that entry
     * to true while holding this lock.
     */
    private final Object mSoundStopFlagObject = new Object();

    // 電話状態受信用オブジェクト
    private PhoneStateListener_UnderS mPhoneStateListener_UnderS = null;
    /**
     * Only one of the two listener fields is ever created, by InitializePhoneStateListener
     * according to SDK level, and the other one stays null.
     */
    private TelephonyCallBack_OverS mTelephonyCallBack_OverS = null;

    //_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // メンバークラス
    //_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // クラス：電話状態受信クラス（Android 11 以下）※ APIバージョンにより切り替えるので抑止
    @SuppressWarnings("deprecation")
    class PhoneStateListener_UnderS extends PhoneStateListener {
        /**
         * The incoming number is ignored; only the state is stored, under the same lock that
         * guards the settings fields.
         */
        @Override public void onCallStateChanged(int state, String incomingNumber) {
            synchronized (mParameterLockObject) { mPhoneState = state; }
        }
    };

    // クラス：電話状態受信クラス（Android 12 以降）
    class TelephonyCallBack_OverS extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // On API 31 and later the callback receives the state alone, and it stores it exactly
            // as the older listener does.
            synchronized (mParameterLockObject) { mPhoneState = state; }
        }
    }

    //=======================================================================
    // 関数：サービス実行時の処理要求
    //		intent	: 意図する動作、意図の種類などの情報を格納するIntentオブジェクト
    //		flags	:
    //		startId	: 開始リクエストの識別用ID
    //=======================================================================
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The wake lock is taken before any work and released on every return path, either just
        // before an early return or at the shared exit at the end.
        PowerManager.WakeLock wakeLock = LocalWakeLockCPUPowerOn(getApplicationContext(), "VoiceTimeSignalPro:ServiceWakeLock", false);
        //  引数（インテント）から呼び出し種別を取得
        int trigger = 1;
        if (intent != null) {
            trigger = intent.getIntExtra("PARAM_SERVICE_TRIGGER", 1);
        }
        // 現在の電話状態格納
        mPhoneState = GetCurrentPhoneState(mContext);

        // サービスの開始状態取得
        boolean tServiceStarted = false;
        // The flag is copied under the lock so that the check below works on one consistent value.
        synchronized (mParameterLockObject) {
            tServiceStarted = mServiceStarted;
        }
        // Mode 0 is MODE_PRIVATE; every helper in this class reads and writes this same
        // "VoiceTimeSignal_Pref" file.
        SharedPreferences preference = getSharedPreferences("VoiceTimeSignal_Pref", 0);
        VoiceTimeSignalLib.getStreamMaxVolume(mContext, 3);

        // サービスが既に開始されていなければ、設定項目を読み込み
        if (tServiceStarted == false) {
            // The entire load runs inside the lock, so other code holding mParameterLockObject
            // never sees a half-loaded mix of old and new settings.
            synchronized (mParameterLockObject) {
                mContext = this;
                mServiceStarted = true;
                // 設定項目の読み込み
                // ・時報機能のON/OFF
                mbVoiceTimeSignal = preference.getBoolean("Pref_VoiceTimeSignal", true);
                // ・設定時間毎の時報機能のON/OFF
                mbMinuteTimeSignal = preference.getBoolean("Pref_MinuteTimeSignal", false);
                // ・画面ON時の時報機能のON/OFF
                mbSpeakTimeAtScreenOn = preference.getBoolean("Pref_SpeakTimeAtScreenOn", false);
                // ・ボタン操作での時報出力機能のON/OFF
                mbSpeakTimeByMediaButton = preference.getBoolean("Pref_SpeakTimeByMediaButton", false);
                // The receiver is registered only when the feature is on; a false value leaves any
                // existing registration untouched here.
                if (mbSpeakTimeByMediaButton) {
                    // ボタン操作による時報出力機能が有効な場合はレシーバーを登録
                    registerMediaButtonReceiver();
                }
                // ・本体のシェイクによる時報出力機能のON/OFF
                mbSpeakTimeByDeviceShake = preference.getBoolean("Pref_SpeakTimeByDeviceShake", false);
                // ・画面を近づけた時の時報出力機能のON/OFF
                mbSpeakTimeByApproach = preference.getBoolean("Pref_SpeakTimeByApproach", false);
                //・時報関連設定項目の読み込み
                LoadVoiceTimeSignalSettingsFromPreference(mContext);
                //・設定時間毎の時報設定項目の読み込み
                LoadMinuteTimeSignalSettingsFromPreference(mContext);
                //・画面ON時の時報設定項目
                LoadSpeakTimeAtScreenOnSettingsFromPreference(mContext);
                //・音量ボタンでの時報出力
                LoadSpeakTimeByMediaButtonSettingsFromPreference(mContext);
                //・音量ボタンでの時報出力
                LoadSpeakTimeByMediaButtonSettingsFromPreference(mContext);
                //・シェイクによる時報出力
                LoadSpeakTimeByDeviceShakeSettingsFromPreference(mContext);
                //・画面を近づけた時の時報出力
                LoadSpeakTimeByApproachSettingsFromPreference(mContext);
                //・アラーム関連設定項目
                LoadAlarmOptionSettingsFromPreference(mContext);
                //・音声エンジン
                LoadVoiceEngineSettingsFromPreference(mContext);
                //・その他の設定項目
                LoadOtherSettingsFromPreference(mContext);
                // 本体のシェイクによる時報出力機能の設定によって、シェイクセンサーの登録／登録解除を実施
                if (mbSpeakTimeByDeviceShake) {
                    // Sensor registration follows the loaded flag, and the shake sensors receive
                    // the threshold that was just read from the settings.
                    RegisterShakeSensors(mContext, mSpeakTimeDsShakeLevel);
                } else {
                    UnregisterShakeSensors(mContext);
                }
                // 画面を近づけた時の時報出力機能の設定によって、近接センサーの登録／登録解除を実施
                if (mbSpeakTimeByApproach) {
                    RegisterProximitySensors(mContext);
                } else {
                    UnregisterProximitySensors(mContext);
                }
                //・言語設定ロケールのチェック／保存
                CheckAndSetLocale();
                // 状態データのクリア
                preference.edit().putInt("Pref_Status_Edit_AlarmNo", -1).commit();
                // Both edit-selection keys are reset to -1 on every first start, so a selection
                // left from before a restart doesn't carry over; commit writes synchronously.
                preference.edit().putInt("Pref_Status_Edit_KitchenTimerNo", -1).commit();
            }

            //・時報動作前準備
            PrepareTimeSignal(mContext);
            //・設定時間毎の時報タイマーを再設定
            ResetMinuteTimeSignalTimer(mContext);
        }

        // The stop trigger halts all functions, tells the activity that the service is off, and
        // releases the wake lock itself, because stopSelf is followed by an immediate return that
        // skips the shared release at the end.
        if (trigger == 90) {        //・サービス停止契機の場合
            StopAllFunctionForLoadSettings();
            // Activityへの状態更新
            SendToggleButtonUpdateToMainActivity(mContext, false);
            LocalReleaseCPUPowerOn(wakeLock);
            stopSelf();
            return 0;
        } else if (trigger == 91) {        //・表示更新契機の場合
            // Activityへの状態更新
            SendToggleButtonUpdateToMainActivity(mContext, true);
            // ウィジェット表示を更新
            UpdateControlViewState(mContext, 1);
            // Trigger 91 refreshes every widget type accepted by the trigger 6 switch except type
            // 0.
            UpdateControlViewState(mContext, 6);
            UpdateControlViewState(mContext, 2);
            UpdateControlViewState(mContext, 3);
            UpdateControlViewState(mContext, 4);
            UpdateControlViewState(mContext, 5);
            UpdateControlViewState(mContext, 51);
            UpdateControlViewState(mContext, 52);
            UpdateControlViewState(mContext, 53);
            UpdateControlViewState(mContext, 61);
            UpdateControlViewState(mContext, 62);
            UpdateControlViewState(mContext, 63);
            UpdateControlViewState(mContext, 71);
            UpdateControlViewState(mContext, 72);
        } else if (trigger == 3) {        //・0分の時報契機の場合
            // Each timer trigger follows the same steps: speak the signal with the trigger code,
            // re-arm its own timer only on API 19 and later, release the wake lock, and return
            // early without calling SendCPURelease.
            SpeakTimeSignal(mContext, 3);    // 時報を出力
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ResetTimeSignal0Timer(mContext);    // 利用可能ならば次の時報時間をセット
            }
            LocalReleaseCPUPowerOn(wakeLock);
            return 0;
        } else if (trigger == 16) {        //・30分の時報契機の場合
            SpeakTimeSignal(mContext, 16);    // 時報を出力
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ResetTimeSignal30Timer(mContext);    // 利用可能ならば次の時報時間をセット
            }
            LocalReleaseCPUPowerOn(wakeLock);
            return 0;
        } else if (trigger == 15) {        //・3秒前の時報契機の場合
            SpeakTimeSignal(mContext, 15);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ResetPre3SecTimeSignalTimer(mContext);  // 利用可能ならば次の時報時間をセット
            }
            LocalReleaseCPUPowerOn(wakeLock);
            return 0;
        } else if (trigger == 12) {        //・設定時間毎の時報契機の場合
            SpeakTimeSignal(mContext, 12);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ResetMinuteTimeSignalTimer(mContext);   // 利用可能ならば次の時報時間をセット
            }
            LocalReleaseCPUPowerOn(wakeLock);
            return 0;
        } else if (trigger == 4) {        //・キッチンタイマーのリセット契機の場合
            // The kitchen-timer reset falls through to the shared wake-lock release and, unlike
            // triggers 7 to 14, never calls SendCPURelease.
            KitchenTimerReset(mContext, false);
        } else if (trigger == 6) {    //・ウィジェット表示更新の場合
            if (intent != null) {
                // ウィジェット種別を取得
                int tAppWidgetType = intent.getIntExtra("PARAM_APPWIDGET_TYPE", -1);
                // 対象のウィジェット種別の場合は表示を更新
                switch (tAppWidgetType) {
                    // Only these widget types are refreshed; any other value, such as the default
                    // -1, leaves every widget as it is.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 51:
                    case 52:
                    case 53:
                    case 61:
                    case 62:
                    case 63:
                    case 71:
                    case 72:
                        UpdateControlViewState(mContext, tAppWidgetType);
                        break;
                }
                // 関連するウィジェットの表示も更新
                if (tAppWidgetType == 1) {
                    // Type 1 also refreshes type 71, and type 6 also refreshes type 72, so each
                    // linked pair of widgets stays in step.
                    UpdateControlViewState(mContext, 71);
                }
                if (tAppWidgetType == 6) {
                    UpdateControlViewState(mContext, 72);
                }
            }
        } else if (trigger == 7) {        // タイムアップ時の処理の場合
            // インテントからキッチンタイマー番号を取得
            if (intent != null) {
                // A missing timer number reaches KitchenTimer_TimeUpProcess as -1 without being
                // checked here.
                int tKitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
                // タイムアップ時の処理
                KitchenTimer_TimeUpProcess(mContext, tKitchenTimerNo);
            }
            // Triggers 7 to 11, 13 and 14 each call SendCPURelease and then still reach the shared
            // wake-lock release at the end.
            SendCPURelease();
        } else if (trigger == 8) {        // キッチンタイマーの通知処理の場合
            // インテントからキッチンタイマー番号を取得
            if (intent != null) {
                int tKitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
                int tKitchenTimerCallMinute = intent.getIntExtra("PARAM_KITCHENTIMER_CALLMINUTE", 0);
                int tNoticeType = intent.getIntExtra("PARAM_KITCHENTIMER_NOTICETYPE", 1);
                // The volume is read per timer, for example timer 2 uses
                // "Pref_KitchenTimer_volume_2", and it is -1 when that timer has no stored value.
                int tVolume = preference.getInt("Pref_KitchenTimer_volume_" + Integer.toString(tKitchenTimerNo), -1);
                int tPreSound = intent.getIntExtra("PARAM_KITCHENTIMER_PRESOUND", -1);
                // 通知処理
                KitchenTimer_NoticeProcess(mContext, tKitchenTimerNo, tKitchenTimerCallMinute, tNoticeType, tVolume, tPreSound);
            }
            SendCPURelease();
        } else if (trigger == 9) {    // 経過後の通知処理の場合
            // インテントからキッチンタイマー番号を取得
            if (intent != null) {
                int tKitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
                // 経過後の通知処理
                KitchenTimer_ElapsProcess(mContext, tKitchenTimerNo);
            }
            SendCPURelease();
        } else if (trigger == 10) {    // 設定変更の場合
            if (intent != null) {
                // getStringExtra returns null when the extra is absent, and that null is passed to
                // SettingsChanged unchanged.
                String tSettingName = intent.getStringExtra("PARAM_SETTING_NAME");
                SettingsChanged(mContext, tSettingName);
            }
            SendCPURelease();
        } else if (trigger == 11) {    // 予約音声タイマーの処理の場合
            if (intent != null) {
                int tSoundID = intent.getIntExtra("PARAM_SCHEDULE_VOICETIMER_SOUND", -1);
                int tRepeatCount = intent.getIntExtra("PARAM_SCHEDULE_VOICETIMER_COUNT", 1);
                boolean tbSetVolume = intent.getBooleanExtra("PARAM_SCHEDULE_VOICETIMER_SETVOL", false);
                boolean tbTest = intent.getBooleanExtra("PARAM_SCHEDULE_VOICETIMER_TEST", false);
                boolean tbRingRingtone = intent.getBooleanExtra("PARAM_SCHEDULE_VOICETIMER_REPEAT", false);
                int tRingtoneDuration = intent.getIntExtra("PARAM_SCHEDULE_VOICETIMER_TIME", 5);
                String tRingtone = intent.getStringExtra("PARAM_SCHEDULE_VOICETIMER_RINGTONE");
                String tSpecifiedPhrase = intent.getStringExtra("PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE");
                int tMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, 3);
                // A maximum of 0 or less is raised to 1, so both the default volume and the clamp
                // below always have a positive ceiling.
                if (tMaxVolume <= 0) {
                    tMaxVolume = 1;
                }
                int tSetVolume = intent.getIntExtra("PARAM_SCHEDULE_VOICETIMER_VOLUME", tMaxVolume);
                int tScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
                // The play-sound table slot is derived from the schedule number, which is -1 when
                // the intent carries none.
                int tPlaySoundTableNo = GetPlaySoundTableNumber(false, tScheduleNo);
                // A test playback first plays the schedule's reminder notification, if that
                // schedule has one enabled, and then plays the voice timer itself.
                if (tbTest) {
                    // テスト再生の場合、スケジュール設定のリマインダー通知の設定を合わせて再生する
                    boolean tbIsPreviewPlayRingNotification = preference.getBoolean("Pref_Schedule_RingNotification_" + Integer.toString(tScheduleNo), false);
                    int tNotificationSoundID = preference.getInt("Pref_Schedule_NotificationSound_" + Integer.toString(tScheduleNo), 32);
                    boolean tbNotificationSetVolume = preference.getBoolean("Pref_Schedule_SetNotificationVol_" + Integer.toString(tScheduleNo), false);
                    int tNotificationSetVolumeLevel = preference.getInt("Pref_Schedule_NotificationVolume_" + Integer.toString(tScheduleNo), tMaxVolume);
                    // The stored notification volume is capped at the stream maximum; for example,
                    // a stored 20 with a maximum of 15 plays at 15.
                    if (tNotificationSetVolumeLevel > tMaxVolume) {
                        tNotificationSetVolumeLevel = tMaxVolume;
                    }
                    if (tbIsPreviewPlayRingNotification) {
                        RingNotificationSound(mContext, tNotificationSoundID, tbNotificationSetVolume, tNotificationSetVolumeLevel);
                    }
                }
                PlayOrStopSpecifiedSoundProcess(mContext,
                        tSoundID,
                        tRepeatCount,
                        tbRingRingtone,
                        tRingtoneDuration,
                        tRingtone,
                        tSpecifiedPhrase,
                        tbSetVolume,
                        tSetVolume,
                        false,
                        tbTest,
                        tPlaySoundTableNo,
                        3);
            }
            SendCPURelease();
        } else if (trigger == 14) {        //・カウントダウンボイス通知契機の場合
            if (intent != null) {
                boolean tbSetVolume = intent.getBooleanExtra("PARAM_SCHEDULE_VOICETIMER_SETVOL", false);
                int tMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, 3);
                if (tMaxVolume <= 0) {
                    tMaxVolume = 1;
                }
                int tSetVolume = intent.getIntExtra("PARAM_SCHEDULE_VOICETIMER_VOLUME", tMaxVolume);
                int tScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
                int tNotifyCode = intent.getIntExtra("PARAM_COUNTDOWN_NOTIFY_CODE", -1);
                int tTail = intent.getIntExtra("PARAM_COUNTDOWN_NOTIFY_TAIL", 0);
                int tPlaySoundTableNo = GetPlaySoundTableNumber(false, tScheduleNo);
                // Only a positive notify code plays anything, so an intent without
                // "PARAM_COUNTDOWN_NOTIFY_CODE" (default -1) is skipped.
                if (tNotifyCode > 0) {
                    PlayCountDownNotifySoundProcess(mContext,
                            tNotifyCode,
                            tTail,
                            tbSetVolume,
                            tSetVolume,
                            tPlaySoundTableNo,
                            3);
                }
            }
            SendCPURelease();
        } else if (trigger == 13) {        //・サウンドテーブルストップの場合
            // インテントから停止するサウンドテーブル番号を取得
            int tSoundStopTableNo = intent.getIntExtra("PARAM_SOUNDSTOP_TABLE_NO", -1);
            // The index is clamped into the table range; for example, -5 becomes 0 and 45 becomes
            // 39 for the 40-entry table.
            if (tSoundStopTableNo < 0) {
                tSoundStopTableNo = 0;
            } else if (tSoundStopTableNo >= mbSoundStopFlagTable.length) {
                tSoundStopTableNo = mbSoundStopFlagTable.length - 1;
            }
            synchronized (mSoundStopFlagObject) {
                // The flag is only ever set to true here, and it is written under
                // mSoundStopFlagObject.
                mbSoundStopFlagTable[tSoundStopTableNo] = true;
            }
            SendCPURelease();
        }

        // This is the shared exit for every trigger that doesn't return early; 0 is Android's
        // START_STICKY_COMPATIBILITY.
        LocalReleaseCPUPowerOn(wakeLock);
        return 0;
    }

    /**
     * The choice is made at Build.VERSION_CODES.S (API 31), because TelephonyCallback exists only
     * from that level onward.
     */
    private void InitializePhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) InitializePhoneStateListener_OverS();
        else InitializePhoneStateListener_UnderS();
    }

    private void InitializePhoneStateListener_OverS() {
        mTelephonyCallBack_OverS = new TelephonyCallBack_OverS();
    }
    @SuppressWarnings("deprecation")
    private void InitializePhoneStateListener_UnderS() {
        mPhoneStateListener_UnderS = new PhoneStateListener_UnderS();
    }

    //=======================================================================
    // 関数：通知チャネルをすべて作成する
    //		context	: Context
    //=======================================================================
    private void CreateAllNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager no channel is touched at all.
        if(notificationManager == null) return;

        // 常駐チャネルがあったら削除する
        try {
            // Android keeps the settings of an existing channel when it is created again, so the
            // channel is deleted first to make the new importance and LED values take effect; a
            // failure is printed, and creation still goes ahead.
            notificationManager.deleteNotificationChannel("NOTIFCHID_FORESERVICE");
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 常駐チャネル (重要度：DEFAULT, LEDなし)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_FORESERVICE", getString(R.string.txt_Notification_Channel_Name_ForeService), NotificationManager.IMPORTANCE_DEFAULT, false, 0, true);
        // タイムアップチャネル (重要度：LOW, LEDなし)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_KITCHENTIMER_TIMEUP", getString(R.string.txt_Notification_Channel_Name_KitchenTimerTimUp), NotificationManager.IMPORTANCE_LOW, false, 0, false);
        // サウンド停止チャネル (重要度：LOW, LEDなし)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_SOUND_STOP", getString(R.string.txt_Notification_Channel_Name_SoundStop), NotificationManager.IMPORTANCE_LOW, false, 0, false);
        // 時報（0分）チャネル (重要度：LOW, LEDは設定による)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_0", getString(R.string.txt_Notification_Channel_Name_TimeSignal_0), NotificationManager.IMPORTANCE_LOW, mbTimeSignalLed, mTimeSignalLedColor, false);
        // 時報（30分）チャネル (重要度：LOW, LEDは設定による)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_30", getString(R.string.txt_Notification_Channel_Name_TimeSignal_30), NotificationManager.IMPORTANCE_LOW, mbTimeSignalLed_30, mTimeSignalLedColor_30, false);
        // 毎分時報チャネル (重要度：LOW, LEDは設定による)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_MIN", getString(R.string.txt_Notification_Channel_Name_TimeSignal_Min), NotificationManager.IMPORTANCE_LOW, mbMinuteTimeSignalLed, mMinuteTimeSignalLedColor, false);
        // 予約アラームチャネル (重要度：LOW, LEDなし)
        VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_ALARM", getString(R.string.txt_Notification_Channel_Name_Alarm), NotificationManager.IMPORTANCE_LOW, false, 0, false);
    }

    //=======================================================================
    // 関数：通知チャネルを再作成する
    //		context	: Context
    //		id		: Notification Channel ID
    //=======================================================================
    private void ReCreateNotificationChannel(Context context, String id) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID is matched case-insensitively; any ID other than the three time-signal channels
        // leaves every channel as it is.
        if (id.equalsIgnoreCase("NOTIFCHID_TIMESIGNAL_0")) {
            // 既に同じ名前のチャネルがあったら削除しておく
            try {
                notificationManager.deleteNotificationChannel("NOTIFCHID_TIMESIGNAL_0");
            } catch(Exception e) {
                e.printStackTrace();
            }
            // 0分時報チャネル (重要度：LOW, LEDは設定による)
            VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_0", getString(R.string.txt_Notification_Channel_Name_TimeSignal_0), NotificationManager.IMPORTANCE_LOW, mbTimeSignalLed, mTimeSignalLedColor, false);
        } else if (id.equalsIgnoreCase("NOTIFCHID_TIMESIGNAL_30")) {
            // This uses the same delete-then-create pattern, so a changed 30-minute LED flag or
            // colour is actually applied.
            try {
                notificationManager.deleteNotificationChannel("NOTIFCHID_TIMESIGNAL_30");
            } catch(Exception e) {
                e.printStackTrace();
            }
            // 30分時報チャネル (重要度：LOW, LEDは設定による)
            VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_30", getString(R.string.txt_Notification_Channel_Name_TimeSignal_30), NotificationManager.IMPORTANCE_LOW, mbTimeSignalLed_30, mTimeSignalLedColor_30, false);
        } else if (id.equalsIgnoreCase("NOTIFCHID_TIMESIGNAL_MIN")) {
            try {
                notificationManager.deleteNotificationChannel("NOTIFCHID_TIMESIGNAL_MIN");
            } catch(Exception e) {
                e.printStackTrace();
            }
            // 毎分時報チャネル (重要度：LOW, LEDは設定による)
            VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_TIMESIGNAL_MIN", getString(R.string.txt_Notification_Channel_Name_TimeSignal_Min), NotificationManager.IMPORTANCE_LOW, mbMinuteTimeSignalLed, mMinuteTimeSignalLedColor, false);
        }
    }

    //=======================================================================
    // シェイク検出レベルを１０から２０段階に変更
    //=======================================================================
    private void ConvertShakeLevelFrom10To20() {
        // Stored levels on the old scale are shifted up by 6 and then clamped into 1..20.
        SharedPreferences preference = getSharedPreferences("VoiceTimeSignal_Pref", 0);
        //・シェイクによる時報出力機能設定項目
        int tShakeLevel = preference.getInt("Pref_SpeakTime_Ds_ShakeLevel", 5);
        // For example, a stored 10 becomes 16, the default 5 becomes 11, and 15 becomes 21 before
        // the clamp lowers it to 20.
        tShakeLevel += 6;
        if (tShakeLevel < 1) {
            tShakeLevel = 1;
        } else if (tShakeLevel > 20) {
            tShakeLevel = 20;
        }
        // Every run adds 6 again, so the migration must be applied only once to any stored value.
        preference.edit().putInt("Pref_SpeakTime_Ds_ShakeLevel", tShakeLevel).commit();
    }

    //=======================================================================
    // 保存済みの音量設定をシステム音量の段階から音楽音量の段階に変換
    //  context	: Application context
    //=======================================================================
    private void ConvertVolumesFromSystemToMusic(Context context) {
        // Both maximums are read first; if either is below 1 the method returns before any
        // preference is changed, which also prevents division by zero.
        int tMaxSystemVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, 1);
        int tMaxMusicVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, 3);
        if ((tMaxSystemVolume < 1) || (tMaxMusicVolume < 1)) return;
        // For example, a system maximum of 7 and a music maximum of 15 give a ratio of about 2.14,
        // which is passed to ConvertVolume together with the bounds 1 and 15.
        float tRatio = (float)tMaxMusicVolume / (float)tMaxSystemVolume;
        SharedPreferences preference = getSharedPreferences("VoiceTimeSignal_Pref", 0);
        // 時報音
        int tTimeSignalVolume = preference.getInt("Pref_TimeSignal_SetVolume", 0);
        // Only positive stored volumes are converted; the default 0 leaves the key untouched, and
        // so do the other keys handled the same way below.
        if (tTimeSignalVolume > 0) {
            int tConvetedTimeSignalVolume = ConvertVolume(tTimeSignalVolume, tRatio, 1, tMaxMusicVolume);
            preference.edit().putInt("Pref_TimeSignal_SetVolume", tConvetedTimeSignalVolume).commit();
        }

        // 時報出力
        int tSpeackTimeVolume = preference.getInt("Pref_SpeakTime_SetVolume", 0);
        if (tSpeackTimeVolume > 0) {
            int tConvetedSpeackTimeVolume = ConvertVolume(tSpeackTimeVolume, tRatio, 1, tMaxMusicVolume);
            preference.edit().putInt("Pref_SpeakTime_SetVolume", tConvetedSpeackTimeVolume).commit();
        }
        // ボタン操作による時報出力
        int tMbSpeackTimeVolume = preference.getInt("Pref_SpeakTime_Mb_SetVolume", 0);
        if (tMbSpeackTimeVolume > 0) {
            int tConvetedMbSpeackTimeVolume = ConvertVolume(tMbSpeackTimeVolume, tRatio, 1, tMaxMusicVolume);
            preference.edit().putInt("Pref_SpeakTime_Mb_SetVolume", tConvetedMbSpeackTimeVolume).commit();
        }
        // シェイクによる時報出力
        int tDsSpeackTimeVolume = preference.getInt("Pref_SpeakTime_Ds_SetVolume", 0);
        if (tDsSpeackTimeVolume > 0) {
            int tConvetedDsSpeackTimeVolume = ConvertVolume(tDsSpeackTimeVolume, tRatio, 1, tMaxMusicVolume);
            preference.edit().putInt("Pref_SpeakTime_Ds_SetVolume", tConvetedDsSpeackTimeVolume).commit();
        }
        // 時報出力（As）
        int tAsSpeackTimeVolume = preference.getInt("Pref_SpeakTime_As_SetVolume", 0);
        if (tAsSpeackTimeVolume > 0) {
            int tConvetedAsSpeackTimeVolume = ConvertVolume(tAsSpeackTimeVolume, tRatio, 1, tMaxMusicVolume);
            preference.edit().putInt("Pref_SpeakTime_As_SetVolume", tConvetedAsSpeackTimeVolume).commit();
        }
        // 予約音声タイマー
        for (int tLoop = 0; tLoop < 30; tLoop++) {
            int tScheduleType = preference.getInt("Pref_Schedule_type_" + Integer.toString(tLoop), -1);
            if (tScheduleType == 1) {
                String tVolumeKeyID = "Pref_Schedule_VoiceTimer_Volume_" + Integer.toString(tLoop);
                int tVoiceTimerVolume = preference.getInt(tVolumeKeyID, -1);
                // A missing volume (-1) or a zero volume is left as stored, and each converted
                // value is committed to its own key.
                if (tVoiceTimerVolume > 0) {
                    int tConvetedVoiceTimerVolume = ConvertVolume(tVoiceTimerVolume, tRatio, 1, tMaxMusicVolume);
                    preference.edit().putInt(tVolumeKeyID, tConvetedVoiceTimerVolume).commit();
                }
            }
        }
    }
}
