/*
 * Speaks the current time, and can also show a clock, when the screen turns on, the device is
 * shaken, something approaches or a push button asks for it. It also builds the PendingIntents and
 * data Uris used for timer, alarm and sound-stop broadcasts. Each trigger method takes a CPU wake
 * lock and checks its enable flag under mParameterLockObject. If the flag is set, it calls
 * SpeakTheTimeProcess with a caller code that picks one group of settings. SpeakTheTimeProcess
 * copies the shared settings under the same lock, uses the ringer mode, phone state and volume
 * rules to decide whether and how loud to speak, and then calls TimeSpeak and
 * DisplayClockForSpeakTime. Timer test plays go through PlayOrStopSpecifiedSoundProcess, which
 * toggles a separate flag guarded by its own lock.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import java.util.Calendar;

/**
 * The setting fields below are read in this class only inside synchronized (mParameterLockObject)
 * blocks, and copied into locals before use.
 */
public class VoiceTimeSignalService extends Service {

    /**
     * Copied with the other general settings and passed unchanged to TimeSpeak.
     */
    private	boolean	mbJapaneseLocale = true;
    /**
     * These three are the enable flags for the automatic triggers. When its flag is false, each
     * trigger handler releases its wake lock and returns early.
     */
    private	boolean	mbSpeakTimeAtScreenOn = false;
    private boolean	mbSpeakTimeByDeviceShake = false;
    private boolean	mbSpeakTimeByApproach = false;

    /**
     * This group is read by caller code 1 (screen on). The groups below hold the same kinds of
     * value: notice method, tail, volume control flag and level, month/day/weekday switches and a
     * clock display switch.
     */
    private	int		mSpeakTimeNoticeMethod = 0;
    private	int		mSpeakTimeTail = 1;
    private	boolean	mbSpeakTimeVolumeControl = false;
    private	int		mSpeakTimeSetVolume = 1;
    private	boolean	mbSpeakTimeSpeakMonth = false;
    private	boolean	mbSpeakTimeSpeakDay = false;
    private	boolean	mbSpeakTimeSpeakDayOfWeek = false;
    private	boolean	mbSpeakTimeShowClock = false;

    /**
     * This group is read by caller code 2.
     */
    private	int		mSpeakTimeMbNoticeMethod = 0;
    private	int		mSpeakTimeMbTail = 1;
    private	boolean	mbSpeakTimeMbVolumeControl = false;
    private	int		mSpeakTimeMbSetVolume = 1;
    private	boolean	mbSpeakTimeMbSpeakMonth = false;
    private	boolean	mbSpeakTimeMbSpeakDay = false;
    private	boolean	mbSpeakTimeMbSpeakDayOfWeek = false;
    private	boolean	mbSpeakTimeMbShowClock = false;

    /**
     * This group is read by caller code 4 (device shake).
     */
    private	int		mSpeakTimeDsNoticeMethod = 0;
    private	int		mSpeakTimeDsTail = 1;
    private	boolean	mbSpeakTimeDsVolumeControl = false;
    private	int		mSpeakTimeDsSetVolume = 1;
    private	boolean	mbSpeakTimeDsSpeakMonth = false;
    private	boolean	mbSpeakTimeDsSpeakDay = false;
    private	boolean	mbSpeakTimeDsSpeakDayOfWeek = false;
    private	boolean	mbSpeakTimeDsShowClock = false;

    /**
     * This group is read by caller code 6 (approach).
     */
    private int		mSpeakTimeApNoticeMethod = 0;
    private	int		mSpeakTimeApTail = 1;
    private	boolean	mbSpeakTimeApVolumeControl = false;
    private	int		mSpeakTimeApSetVolume = 1;
    private	boolean	mbSpeakTimeApSpeakMonth = false;
    private	boolean	mbSpeakTimeApSpeakDay = false;
    private	boolean	mbSpeakTimeApSpeakDayOfWeek = false;
    private	boolean	mbSpeakTimeApShowClock = false;

    /**
     * This group is read by caller code 3. It has no notice method or clock switch, because that
     * case forces notice method 0 and no clock, and it takes the stream from the
     * Pref_AlarmStreamType preference.
     */
    private	int		mSpeakTimeAsTail = 1;
    private	boolean	mbSpeakTimeAsVolumeControl = false;
    private	int		mSpeakTimeAsSetVolume = 1;
    private	boolean	mbSpeakTimeAsSpeakMonth = false;
    private	boolean	mbSpeakTimeAsSpeakDay = false;
    private	boolean	mbSpeakTimeAsSpeakDayOfWeek = false;

    private	int		mTimeFormat = 12;
    private	int		mZeroOrTwelve = 12;

    /**
     * DisplayClockForSpeakTime copies these three together and hands them to DisplayAnalogClock.
     */
    private int		mShowClockType = 0;
    private int		mShowClockTime = 5;
    private int		mShowClockTransparency = 10;

    /**
     * This is the ringer-mode rule. Value 1 or 3 allows speech in vibrate mode, and only 3 allows
     * it in silent mode; any other value mutes speech in both.
     */
    private	int		mSpeakCodeInSilentMode = 0;
    /**
     * When this is on and the ringer is not normal, volume control is forced on and
     * mSilentModeVolume replaces the trigger's own level, capped at the stream maximum.
     */
    private	boolean	mbSetSilentModeVolume = false; //on or off
    private	int		mSilentModeVolume = 1; //1 or more

    /**
     * When this is false, any phone state other than CALL_STATE_IDLE makes SpeakTheTimeProcess
     * return without speaking or showing the clock.
     */
    private boolean	mbSpeakWhileUsingPhone = false;

    private	int	mZeroPronunciation = 0;
    private int	mVoiceInterval = 0;

    /**
     * Toggled by PlayOrStopSpecifiedSoundProcess for test plays. It is guarded by
     * mVoiceTimerTestLockObject, not mParameterLockObject, so test state and settings never share
     * a lock.
     */
    private	boolean		mbVoiceTimerTestRunning = false;
    private final Object mVoiceTimerTestLockObject = new Object();

    /**
     * Compared only against CALL_STATE_IDLE, and read under mParameterLockObject.
     */
    private	int	mPhoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * This is true only while DisplayClockForSpeakTime is inside its DisplayAnalogClock call. It
     * is set and cleared under mParameterLockObject.
     */
    private	boolean		mbSelfScreenTurnedOn = false;
    private final Object mParameterLockObject = new Object();

    /**
     * アラーム用のPendingIntentを作成
     * @param context Context
     * @param alarmNum int
     * @return PendingIntent
     */
    private PendingIntent makeAlarmTimerPendingIntent(Context context, int alarmNum)
    {
        // Alarmからブロードキャストレシーバーを起動し鳴動
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);
        // The receiver tells this broadcast apart by its action string. The extras carry the alarm
        // number and mode 0.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM");
        intent.putExtra("PARAM_ALARM_NO", alarmNum);
        intent.putExtra("PARAM_ALARM_MODE", 0);
        intent.setData(makeAlarmTimerUriData(alarmNum));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones. The request code comes from makePendingIntentRequestCode with the
        // same action and alarm number.
        return PendingIntent.getBroadcast(
                context,
                VoiceTimeSignalLib.makePendingIntentRequestCode(context,
                        "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM", alarmNum),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    // makeSoundStopPendingIntent()でサウンドストップ用のPendingIntentを作成
    private PendingIntent makeSoundStopPendingIntent(Context context, int iFixIndex)
    {
        // Built the same way as the alarm intent, but with the sound-stop action. The table index
        // goes into both the extra and the data Uri, so each index yields its own PendingIntent.
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY");
        intent.putExtra("PARAM_SOUNDSTOP_TABLE_NO", iFixIndex);
        intent.setData(makeSoundStopUriData(iFixIndex));

        PendingIntent sender = PendingIntent.getBroadcast(
                context,
                VoiceTimeSignalLib.makePendingIntentRequestCode(context,
                        "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY", iFixIndex),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        return	sender;
    }

    private Uri makeTimeSignalTimerUriData(int iFixIndex)
    {
        Uri data = Uri.parse("SCHEME://VOICETIMESIGNAL_TIMESIGNALTIMER/"
                + Integer.toString(iFixIndex) + "/");

        return data;
    }

    private Uri makeKitchenTimerTimeUpUriData(int iFixIndex)
    {
        Uri data = Uri.parse("SCHEME://VOICETIMESIGNAL_KITCHENTIMERTIMEUP/"
                + Integer.toString(iFixIndex) + "/");

        return data;
    }

    private Uri makeKitchenTimerNoticeUriData(int iFixIndex)
    {
        Uri data = Uri.parse("SCHEME://VOICETIMESIGNAL_KITCHENTIMERNOTICE/"
                + Integer.toString(iFixIndex) + "/");

        return data;
    }

    private Uri makeAlarmTimerUriData(int iFixIndex)
    {
        Uri data = Uri.parse("SCHEME://VOICETIMESIGNAL_ALARM/"
                + Integer.toString(iFixIndex) + "/");

        return data;
    }

    private Uri makeSoundStopUriData(int iFixIndex)
    {
        Uri data = Uri.parse("SCHEME://VOICETIMESIGNAL_SOUNDSTOP/"
                + Integer.toString(iFixIndex) + "/");

        return data;
    }

    /**
     * SpeakTheTimeAtScreenOnProcess()/画面ON時に時刻を通知
     *
     * @param context
     */
    private synchronized void SpeakTheTimeAtScreenOnProcess(final Context context) {
        // The wake lock is taken before the flag check so the CPU stays awake through speech.
        // Every return path must release it, which is why the early return also calls
        // LocalReleaseCPUPowerOn.
        PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn(context,
                "VoiceTimeSignalPro:ScreenOnWakeLock", false);
        boolean bSpeakTimeAtScreenOn;
        synchronized (mParameterLockObject) {
            bSpeakTimeAtScreenOn = mbSpeakTimeAtScreenOn;
        }

        if (!bSpeakTimeAtScreenOn) {
            // 画面ON時に時報通知しない設定の場合は何もしない
            LocalReleaseCPUPowerOn(wl);
            return;
        }
        // fPushButton is false here, so a missing AudioManager or a muted ringer never shows a
        // toast from this path.
        SpeakTheTimeProcess(context, false, 1);

        LocalReleaseCPUPowerOn(wl); // WakeLock解除
    }

    /**
     * Same pattern as the screen-on handler, with caller code 4. Because it is synchronized on the
     * service, it cannot overlap the other synchronized trigger handlers.
     */
    private synchronized void SpeakTheTimeByDeviceShakeProcess(final Context context)
    {
        PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn(context,
                "VoiceTimeSignalPro:DeviceShakeWakeLock", false);

        boolean bSpeakTimeByDeviceShake;
        synchronized (mParameterLockObject) {
            bSpeakTimeByDeviceShake = mbSpeakTimeByDeviceShake;
        }
        if (!bSpeakTimeByDeviceShake) {
            // デバイス振動時に時報通知しない設定の場合は何もしない
            LocalReleaseCPUPowerOn(wl);
            return;
        }
        SpeakTheTimeProcess(context, false, 4);

        LocalReleaseCPUPowerOn(wl); // WakeLock解除
    }

    /**
     * Same pattern again, with caller code 6.
     */
    private synchronized void SpeakTheTimeByApproachProcess(final Context context)
    {
        PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn(context,
                "VoiceTimeSignalPro:ApproachWakeLock", false);

        boolean bSpeakTimeByApproach;
        synchronized (mParameterLockObject) {
            bSpeakTimeByApproach = mbSpeakTimeByApproach;
        }
        if (!bSpeakTimeByApproach) {
            // 近接時に時報通知しない設定の場合は何もしない
            LocalReleaseCPUPowerOn(wl);
            return;
        }
        SpeakTheTimeProcess(context, false, 6);

        LocalReleaseCPUPowerOn(wl); // WakeLock解除
    }

    /**
     * SpeakTheTimeProcess()/現在時刻を発声する
     *
     * @param context
     * @param fPushButton
     * @param iCaller
     */
    private void SpeakTheTimeProcess(final Context context, boolean fPushButton
            , final int iCaller)
    {
        // メディア音量最大値の下限値を1とする
        int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        // The maximum is floored at 1 because it seeds iSetVolume, which caller 7 and the default
        // case never overwrite.
        if (iMaxVolume < 1)
            iMaxVolume = 1;

        // These are the defaults kept when a caller case leaves a value untouched. For example,
        // case 7 sets only the tail and notice method, so volume control stays off and the clock
        // is not shown.
        int iNoticeMethod = 0;
        boolean bVolumeControl = false;
        int iSetVolume = iMaxVolume;
        int lTail = 0;
        boolean bSpeakMonth = false;
        boolean fSpeakDay = false;
        boolean fSpeakDayOfWeek = false;
        boolean fShowClock = false;

        int iSpeakCodeInSilentMode = 0;
        boolean bSetSilentModeVolume = false; //on or off
        int iSilentModeVolume = 1; //1 or more
        int iPhoneState;
        boolean bSpeakWhileUsingPhone;
        int iTimeFormat;
        int iZeroOrTwelve;
        boolean bJapaneseLocale;
        int iZeroPronunciation;
        int iVoiceInterval;

        // Only cases 3, 7 and the default read this preferences file directly.
        SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        int iStreamType = AudioManager.STREAM_MUSIC;

        // The general settings are copied in one locked block so a concurrent update cannot mix
        // old and new values. The lock is then not held while speaking.
        synchronized (mParameterLockObject) {
            iSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
            bSetSilentModeVolume = mbSetSilentModeVolume;
            iSilentModeVolume = mSilentModeVolume;
            iPhoneState = mPhoneState;
            bSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;
            iTimeFormat = mTimeFormat;
            iZeroOrTwelve = mZeroOrTwelve;
            bJapaneseLocale = mbJapaneseLocale;
            iZeroPronunciation = mZeroPronunciation;
            iVoiceInterval = mVoiceInterval;
        }

        // iCaller picks the settings group: 1, 2, 3, 4 and 6 each use their own field group, and 7
        // reads the tail from preferences. Any other value reads both the notice method and the
        // tail from preferences.
        switch (iCaller)
        {
            // 画面ON
            case 1:
                // 設定値取得
                synchronized (mParameterLockObject) {
                    bVolumeControl = mbSpeakTimeVolumeControl;
                    iSetVolume = mSpeakTimeSetVolume;
                    lTail = mSpeakTimeTail;
                    bSpeakMonth = mbSpeakTimeSpeakMonth;
                    fSpeakDay = mbSpeakTimeSpeakDay;
                    fSpeakDayOfWeek = mbSpeakTimeSpeakDayOfWeek;
                    fShowClock = mbSpeakTimeShowClock;
                    iNoticeMethod = mSpeakTimeNoticeMethod;
                }
                break;

            case 2:
                // 設定値取得
                synchronized (mParameterLockObject) {
                    bVolumeControl = mbSpeakTimeMbVolumeControl;
                    iSetVolume = mSpeakTimeMbSetVolume;
                    lTail = mSpeakTimeMbTail;
                    bSpeakMonth = mbSpeakTimeMbSpeakMonth;
                    fSpeakDay = mbSpeakTimeMbSpeakDay;
                    fSpeakDayOfWeek = mbSpeakTimeMbSpeakDayOfWeek;
                    fShowClock = mbSpeakTimeMbShowClock;
                    iNoticeMethod = mSpeakTimeMbNoticeMethod;
                }
                break;

            case 3:
                // 設定値取得
                synchronized (mParameterLockObject) {
                    bVolumeControl = mbSpeakTimeAsVolumeControl;
                    iSetVolume = mSpeakTimeAsSetVolume;
                    lTail = mSpeakTimeAsTail;
                    bSpeakMonth = mbSpeakTimeAsSpeakMonth;
                    fSpeakDay = mbSpeakTimeAsSpeakDay;
                    fSpeakDayOfWeek = mbSpeakTimeAsSpeakDayOfWeek;

                    iNoticeMethod = 0;
                    fShowClock = false;

                    // Only caller 3 can change the stream. Preference value 1 selects STREAM_ALARM
                    // and anything else keeps STREAM_MUSIC; the chosen stream also sets the volume
                    // cap below.
                    if (prefs.getInt("Pref_AlarmStreamType", 0) == 1 ) { //Alarm
                        iStreamType = AudioManager.STREAM_ALARM;
                    }
                    else { //メディア
                        iStreamType = AudioManager.STREAM_MUSIC;
                    }
                }
                break;

            // 端末振動
            case 4:
                // 設定値取得
                synchronized (mParameterLockObject) {
                    bVolumeControl = mbSpeakTimeDsVolumeControl;
                    iSetVolume = mSpeakTimeDsSetVolume;
                    lTail = mSpeakTimeDsTail;
                    bSpeakMonth = mbSpeakTimeDsSpeakMonth;
                    fSpeakDay = mbSpeakTimeDsSpeakDay;
                    fSpeakDayOfWeek = mbSpeakTimeDsSpeakDayOfWeek;
                    fShowClock = mbSpeakTimeDsShowClock;
                    iNoticeMethod = mSpeakTimeDsNoticeMethod;
                }
                break;

            // 近接
            case 6:
                // 設定値取得
                synchronized (mParameterLockObject) {
                    bVolumeControl = mbSpeakTimeApVolumeControl;
                    iSetVolume = mSpeakTimeApSetVolume;
                    lTail = mSpeakTimeApTail;
                    bSpeakMonth = mbSpeakTimeApSpeakMonth;
                    fSpeakDay = mbSpeakTimeApSpeakDay;
                    fSpeakDayOfWeek = mbSpeakTimeApSpeakDayOfWeek;
                    fShowClock = mbSpeakTimeApShowClock;
                    iNoticeMethod = mSpeakTimeApNoticeMethod;
                }
                break;

            // プッシュボタン再生
            case 7:
                // 設定値取得
                lTail = prefs.getInt("Pref_SpeakTime_PushButton_Tail", 1);
                iNoticeMethod = 0;
                break;

            default:
                // 設定値取得
                iNoticeMethod = prefs.getInt("Pref_SpeakTime_PushButton_NoticeMethod", 0);
                lTail = prefs.getInt("Pref_SpeakTime_PushButton_Tail", 1);
                break;
        }

        // AudioManagerのインスタンス取得
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager stops everything, including the clock display. Only a push-button
        // call reports this to the user.
        if (am == null)
        {
            if (fPushButton)
                ShowMessage(getResources().getString(R.string.msg_AudioNotSupport), Toast.LENGTH_LONG);

            return; //サウンド系機能サポート無し
        }

        // Calendarのインスタンスから月、日、曜日、時、分、午前午後を取得
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int iMonth = cal.get(Calendar.MONTH) + 1; // Calendar.MONTHは0～11
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1～7(1:日曜日)
        int iHour = cal.get(Calendar.HOUR_OF_DAY);
        int iMinute = cal.get(Calendar.MINUTE);
        int iAM_PM = cal.get(Calendar.AM_PM);

        // AudioManagerのgetRingermodeで取得、RINGER_MODE_NORMAL(2) RINGER_MODE_SILENT(0) RINGER_MODE_VIBRATE(1)
        // 音声合成の発生処理を決定
        int iRingerMode = am.getRingerMode();

        // 現在のモードと組み合わせ、サイレントモード時の発音コードを決定
        boolean bPlaybackModeExists = true;
        // Worked example: with iSpeakCodeInSilentMode 1, vibrate mode speaks but silent mode does
        // not. With 3 both speak, and with 0 or 2 neither does. Normal ringer mode always passes
        // this check.
        if (iRingerMode == AudioManager.RINGER_MODE_VIBRATE) { // バイブモード
            if ((iSpeakCodeInSilentMode != 3) && (iSpeakCodeInSilentMode != 1))
                bPlaybackModeExists = false; // バイブレーションモードのため発声しない
        }
        else { // サイレントモード
            if (iRingerMode == AudioManager.RINGER_MODE_SILENT) {
                if (iSpeakCodeInSilentMode != 3)
                    bPlaybackModeExists = false; // サイレントモードのため発声しない
            }
        }
        // When speech is muted by ringer mode, the clock is still shown if enabled. The
        // phone-state check below is never reached on this path.
        if (bPlaybackModeExists == false) {
            if (fPushButton) {
                if (iRingerMode == AudioManager.RINGER_MODE_VIBRATE)
                    ShowMessage(getResources().getString(R.string.msg_NoSpeakTimeInVibeMode), Toast.LENGTH_LONG);
                else
                    ShowMessage(getResources().getString(R.string.msg_NoSpeakTimeInSilentMode), Toast.LENGTH_LONG);
            }

            // 時報が無くても、ユーザが時計表示の設定をしている場合は時計を表示
            if (fShowClock)
                DisplayClockForSpeakTime(context, iHour, iMinute);

            return;
        }

        // 電話中は発声しないの設定に応じ判定
        if ((iPhoneState != TelephonyManager.CALL_STATE_IDLE) && !bSpeakWhileUsingPhone) {
            return;
        }

        // In vibrate or silent mode with the silent-mode volume switch on, volume control is
        // forced on and mSilentModeVolume is used. For example, 20 with a stream maximum of 15
        // becomes 15, and any value becomes 1 when the maximum is 0 or less.
        if ((iRingerMode != AudioManager.RINGER_MODE_NORMAL) && bSetSilentModeVolume) { // マナー・サイレントモードで音量設定ありの場合
            // サイレントモードでも音量設定!!
            bVolumeControl = true;
            // ストリームの最大音量を上限とする
            int iMaxGetValue = VoiceTimeSignalLib.getStreamMaxVolume(context, iStreamType);
            if (iMaxGetValue <= 0)
                iSilentModeVolume = 1; //今回は許可する
            else {
                if (iSilentModeVolume > iMaxGetValue)
                    iSilentModeVolume = iMaxGetValue;
            }
        }
        else {
            // Otherwise iSilentModeVolume carries the final level: -1 means leave the volume
            // alone, else it is the trigger's own level capped at the stream maximum. For example,
            // 12 with a maximum of 10 gives 10, and a maximum of 0 or less leaves the level
            // uncapped.
            if (bVolumeControl == false)
                iSilentModeVolume = -1;
            else {
                // ストリームの最大音量を上限とする
                int iMaxGetValue = VoiceTimeSignalLib.getStreamMaxVolume(context, iStreamType);
                if (iMaxGetValue > 0) // ユーザー指定はstreamの最大音量で頭打ちとする
                    if (iSetVolume > iMaxGetValue)
                        iSetVolume = iMaxGetValue;
                iSilentModeVolume = iSetVolume;
            }
        }

        // Whichever branch ran, iSilentModeVolume now holds the level to apply, and TimeSpeak
        // receives it as the volume argument.
        TimeSpeak(context, iNoticeMethod, iMonth, iDay, iDayOfWeek, iHour, iMinute, iAM_PM, iZeroOrTwelve, iTimeFormat, lTail,
                bVolumeControl, iSilentModeVolume, bSpeakMonth, fSpeakDay, fSpeakDayOfWeek, bJapaneseLocale, bSpeakWhileUsingPhone,
                iZeroPronunciation, iSpeakCodeInSilentMode, iStreamType, iVoiceInterval);

        // The clock is shown only after TimeSpeak returns.
        if (fShowClock)
            DisplayClockForSpeakTime(context, iHour, iMinute);
    }

    // 指定時刻の時計を表示する
    private void DisplayClockForSpeakTime(final Context context, int iHour, int iMinute)
    {
        // The clock settings are copied, and the self-lit flag is set, in one locked block, so the
        // flag is already true before the wake lock lights the screen.
        int iShowClockType;
        int iShowClockTime;
        int iShowClockTransparency;
        synchronized (mParameterLockObject) {
            iShowClockType = mShowClockType;
            iShowClockTime = mShowClockTime;
            iShowClockTransparency = mShowClockTransparency;

            // 自身による画面点灯中であることを設定
            mbSelfScreenTurnedOn = true;
        }

        // フル点灯ON
        PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn(context,
                "VoiceTimeSignalPro:TimeWavPlayWakeLock", true);

        DisplayAnalogClock(context, iHour, iMinute, iShowClockType, iShowClockTime, iShowClockTransparency, false);

        // 自身による画面点灯中の設定を解除
        synchronized (mParameterLockObject) {
            // The flag is cleared only after DisplayAnalogClock returns and before the wake lock
            // is released, so it stays true for the whole display call.
            mbSelfScreenTurnedOn = false;
        }

        // フル点灯OFF
        LocalReleaseCPUPowerOn(wl);
    }

    /**
     * PlayOrStopSpecifiedSoundProcess()/サウンドファイルの再生処理と停止処理
     *
     * @param context Context
     * @param wiTrackType int
     * @param wiUriTableNo int
     * @param wfPushButton boolean
     * @param wiStreamType int
     * @param wsUriData String
     * @param wsUriDataSub String
     * @param wbVolumeControl boolean
     * @param wiSetVolume int
     * @param wbVoiceLoop boolean
     * @param wfTimerTestPlay boolean
     * @param wiRepeatInterval int
     * @param wiPlayDuration int
     */
    private void PlayOrStopSpecifiedSoundProcess(final Context context, int wiTrackType,
                                                 int wiUriTableNo, boolean wfPushButton, int wiStreamType, String wsUriData,
                                                 String wsUriDataSub, boolean wbVolumeControl, int wiSetVolume,
                                                 boolean wbVoiceLoop, boolean wfTimerTestPlay, int wiRepeatInterval, int wiPlayDuration) {
        // テスト再生中なら停止し、そうでなければテスト再生を開始する
        if (wfTimerTestPlay) {
            // A test-play request works as a toggle. If a test is running, it clears the flag,
            // shows a stop message and returns without playing; otherwise it sets the flag, shows
            // a start message and goes on to play.
            boolean bVoiceTimerTestRunning;
            synchronized (mVoiceTimerTestLockObject) {
                bVoiceTimerTestRunning = mbVoiceTimerTestRunning;
            }
            if (bVoiceTimerTestRunning) { // 停止要求
                synchronized (mVoiceTimerTestLockObject) {
                    mbVoiceTimerTestRunning = false;
                }

                ShowMessage(getString(R.string.msg_schedule_VoiceTimer_Test_Stop), Toast.LENGTH_SHORT);
                return;
            }

            // テスト再生開始
            synchronized (mVoiceTimerTestLockObject) {
                mbVoiceTimerTestRunning = true;
            }

            ShowMessage(getString(R.string.msg_schedule_VoiceTimer_Test_Start), Toast.LENGTH_SHORT);
        }

        // Non-test requests come straight here, and a started test falls through to this call.
        // wfTimerTestPlay is forwarded with a fixed true argument after it.
        PlaySpecifiedSoundProcess(context, wiTrackType, wiUriTableNo, wfPushButton, wiStreamType, wsUriData,
                wsUriDataSub, wbVolumeControl, wiSetVolume, wbVoiceLoop, wfTimerTestPlay, true, wiRepeatInterval, wiPlayDuration);
    }
}
