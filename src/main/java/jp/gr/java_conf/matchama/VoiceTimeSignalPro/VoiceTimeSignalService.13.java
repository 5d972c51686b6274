/*
 * Turns a countdown, kitchen-timer or time-announcement request into an ordered list of sound
 * resources and/or a speech text, checks whether it may play given the call state and ringer mode,
 * picks a volume, and hands playback to a background thread. Each request first copies the
 * settings it needs while holding mParameterLockObject, so it works from one consistent set of
 * values. Countdown playback uses a slot in mPlaySoundThread with a matching stop flag: a new
 * request in a busy slot raises that slot's flag and polls until the old thread clears the slot.
 * Time announcements use the single mTimeWavPlayThread slot instead. Timer and time-announcement
 * threads also take mPlayWav_LockObject for their whole playback so they never overlap, and every
 * playback thread takes a wake lock through LocalWakeLockCPUPowerOn and releases it before it
 * ends.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

public class VoiceTimeSignalService extends Service {

    // バッテリ残量
    private static int mBatteryLevel = -1;
    // 最終チェック時バッテリ状態
    private static int mBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private boolean mbSpeakTimeByMediaButton = false;
    /**
     * In vibrate mode playback goes ahead only when this is 1 or 3, in silent mode only when it is
     * 3, and in normal ringer mode it is not checked.
     */
    private int mSpeakCodeInSilentMode = 0;
    /**
     * When set and the ringer is not normal, the requested volume is replaced by
     * mSilentModeVolume, capped at the stream maximum, or by 1 if no positive maximum is returned.
     */
    private boolean mbSetSilentModeVolume = false;
    private int mSilentModeVolume = 1;
    private boolean mbSpeakWhileUsingPhone = false;
    private int mZeroPronunciation = 0;
    private int mVoiceInterval = 0;
    /**
     * Holds the one running time-announcement thread; TimeSpeak polls until it is null before
     * starting another, and the thread sets it back to null as it finishes.
     */
    private Thread mTimeWavPlayThread = null;
    private final Object mTimeWavPlayThreadLockObject = new Object();
    /**
     * One slot per table number, 40 in all; a slot is non-null while its countdown playback thread
     * runs, and that thread nulls the slot itself when it ends, which is what releases callers
     * waiting on it.
     */
    private Thread[] mPlaySoundThread = new Thread[40];
    private final Object mPlaySoundThreadLockObject = new Object();
    /**
     * Compared with TelephonyManager.CALL_STATE_IDLE; any other value blocks playback unless
     * mbSpeakWhileUsingPhone is set.
     */
    private int mPhoneState = 0;
// ＜再生用共通変数＞==================================================================================================
    private final Object mParameterLockObject = new Object();
    /**
     * Parallel to mPlaySoundThread: raising an entry asks the thread in that slot to stop, and it
     * is reset to false before a new thread is started in that slot.
     */
    private boolean[] mbSoundStopFlagTable = new boolean[40];
    private final Object mSoundStopFlagObject = new Object();
    /**
     * Held by the kitchen-timer and time-announcement threads for their entire playback, so a
     * second one blocks until the first has finished.
     */
    private final Object mPlayWav_LockObject = new Object();
    // 音声Index
    private int mVoiceEngine = 0;
    // 読み上げ速度
    private int mVoiceRate = 10;
    // 読み上げピッチ
    private int mVoicePitch = 10;
    // 読み上げ可能か
    private boolean mbTTSavailable = false;

    /**
     * Stops any earlier playback in the same slot, applies the call and ringer checks, picks a
     * volume, builds the countdown sound list and text, then starts a thread that plays them and
     * clears its slot when done; the caller blocks while the old slot thread winds down.
     */
    private void PlayCountDownNotifySoundProcess(final Context fcontext, int minute, int second, boolean fbPlaySetVolume, final int fiVolume, int fiTableNo, final int fiStreamType) {
        final int fiSpeakCodeInSilentMode;
        final boolean fbSpeakWhileUsingPhone;
        boolean fbSetSilentModeVolume;
        final int fiSilentModeVolume;
        final int fiPhoneState;
        final int fiStopTableNo;
        int fiVoiceInterval, fiVoiceEngine, fiVoiceRate, fiVoicePitch;
        // Snapshot of settings, so a concurrent settings change cannot mix old and new values
        // within one request.
        synchronized (mParameterLockObject) {
            fiSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
            fbSetSilentModeVolume = mbSetSilentModeVolume;
            fiSilentModeVolume = mSilentModeVolume;
            fiPhoneState = mPhoneState;
            fbSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;
            fiVoiceInterval = mVoiceInterval;
            fiVoiceEngine = mVoiceEngine;
        }
        // During a ringing or active call the request is dropped before any slot is touched,
        // unless speaking while on the phone is allowed.
        if (fiPhoneState != TelephonyManager.CALL_STATE_IDLE) {
            if (!fbSpeakWhileUsingPhone) {
                return;
            }
        }
        // Keeps the slot index inside the table: for example -5 becomes 0, 45 becomes 39, and 7
        // stays 7.
        if(fiTableNo < 0) {
            fiStopTableNo = 0;
        }
        else {
            if (fiTableNo >= mbSoundStopFlagTable.length) {
                fiStopTableNo = mbSoundStopFlagTable.length - 1;
            } else {
                fiStopTableNo = fiTableNo;
            }
        }
        // まず前再生を停止する
        Thread fiThread;
        synchronized (mPlaySoundThreadLockObject) {
            fiThread = mPlaySoundThread[fiStopTableNo];
        }
        // Raises the stop flag, then polls every 100 ms until the old thread nulls its slot, so
        // the new playback never starts on top of the old one.
        if (fiThread != null) {
            // スレッド停止を指示
            synchronized (mPlaySoundThreadLockObject) {
                mbSoundStopFlagTable[fiStopTableNo] = true;
            }
            // スレッド終了まで待つ
            while (fiThread != null) {
                ThreadSleep(100);
                synchronized (mPlaySoundThreadLockObject) {
                    fiThread = mPlaySoundThread[fiStopTableNo];
                }
            }
        }
        // スレッド停止フラグをリセット
        synchronized (mSoundStopFlagObject) {
            // Cleared before the new thread exists so it does not inherit the stop request meant
            // for its predecessor.
            mbSoundStopFlagTable[fiStopTableNo] = false;
        }
        // 鳴動可能か否かを判定する
        AudioManager fobjAudioManager = (AudioManager) fcontext.getSystemService(AUDIO_SERVICE);
        if (fobjAudioManager == null) {
            return;
        }
        int fiRingerMode = fobjAudioManager.getRingerMode();
        if (fiRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if ((fiSpeakCodeInSilentMode != 3) && (fiSpeakCodeInSilentMode != 1)) {
                return;
            }
        } else if (fiRingerMode == AudioManager.RINGER_MODE_SILENT) {
            if (fiSpeakCodeInSilentMode != 3) {
                return;
            }
        }
        final boolean fbPlayVolume;
        int fiVolumeShort;
        // Silent-volume case, for example with a stream maximum of 7: a setting of 3 gives 3, a
        // setting of 10 keeps 7, and a maximum of 0 or less gives 1.
        if ((fiRingerMode != AudioManager.RINGER_MODE_NORMAL) && fbSetSilentModeVolume) {
            // サイレント・バイブモードの場合、音量の設定値が最大音量を上回ってないかチェック
            fiVolumeShort = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
            if (fiVolumeShort > 0) {
                if (fiSilentModeVolume <= fiVolumeShort) {
                    fiVolumeShort = fiSilentModeVolume;
                }
            } else {
                fiVolumeShort = 1;
            }
            fbPlayVolume = true;
        } else if (!fbPlaySetVolume) {
            // 音量を変更しない
            fiVolumeShort = -1;
            // -1 with fbPlayVolume false means playback leaves the stream volume as it is.
            fbPlayVolume = false;
        } else {
            // 音量の設定値が最大音量を上回ってないかチェック
            fiVolumeShort = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
            // Normal case: the requested volume is kept when it is within the maximum or no
            // positive maximum is known, for example 12 of 15 stays 12, while 20 of 15 becomes 15.
            if ((fiVolumeShort <= 0) || (fiVolume <= fiVolumeShort)) {
                fiVolumeShort = fiVolume;
            }
            fbPlayVolume = true;
        }
        boolean fbIsLanguageJapan = VoiceTimeSignalLib.isDefaultLocaleJapan();
        // 時報Work変数を宣言
        final List<Integer> fsoundList = new java.util.ArrayList<Integer>();
        fsoundList.clear();
        final List<String> fspeechText = new java.util.ArrayList<String>();
        fspeechText.clear();
        // カウントダウン読み上げのsoundtableを作成
        List<Integer> timeWavList = VoiceTimeSignalLib.CreateCountDownNotifySoundTable(fcontext, fiVoiceEngine, fspeechText, minute, second, fsoundList, fbIsLanguageJapan, fiVoiceInterval);
        if ((timeWavList.size() > 0) || (fspeechText.size() > 0)) {
            // The thread gets its own copy because timeWavList is cleared at the end of this
            // method, possibly before the thread reads it.
            final List<Integer> ftimeWavList = new java.util.ArrayList<Integer>(timeWavList);
            synchronized (mParameterLockObject) {
                fiVoiceRate = mVoiceRate;
                fiVoicePitch = mVoicePitch;
            }
            // テキスト化
            final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(fspeechText);
            // 前の再生スレッドの終了を待つ
            Thread fiSoundThread;
            // Polls the slot again so it is empty when the new thread is stored in it.
            synchronized (mPlaySoundThreadLockObject) {
                fiSoundThread = mPlaySoundThread[fiStopTableNo];
            }
            if (fiSoundThread != null) {
                do {
                    ThreadSleep(100);
                    synchronized (mPlaySoundThreadLockObject) {
                        fiSoundThread = mPlaySoundThread[fiStopTableNo];
                    }
                } while (fiSoundThread != null);
            }
            // 音源再生用スレッドで再生
            final int fiTmpTableNo = fiStopTableNo;
            final int fiTmpVolume = fiVolumeShort;
            // The thread prepares a Looper, keeps the CPU awake, plays the list once with
            // PlaySoundWavList, releases the wake lock, and finally empties its own slot under
            // mPlaySoundThreadLockObject.
            mPlaySoundThread[fiTmpTableNo] = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // スリープ禁止(音楽再生モード)
                    android.os.PowerManager.WakeLock fobjWL = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:PlaySoundWakeLock", false);
                    if ((ftimeWavList.size() > 0) || (fstrSpeechText.length() > 0)) {
                        // 再生リスト順に再生を開始
                        PlaySoundWavList(fcontext, ftimeWavList, 1, fbPlayVolume, fiTmpVolume, fbSpeakWhileUsingPhone, false, fiSpeakCodeInSilentMode, fiTmpTableNo, fiStreamType, fstrSpeechText, fiVoiceRate, fiVoicePitch);
                        // 音源リストのクリア
                        ftimeWavList.clear();
                    }
                    // スリープ許可(変更)
                    LocalReleaseCPUPowerOn(fobjWL);
                    // 該当スレッドの終了
                    synchronized (mPlaySoundThreadLockObject) {
                        // Setting the slot to null is the signal the waiting loops in this method
                        // poll for.
                        if (mPlaySoundThread[fiTmpTableNo] != null) {
                            mPlaySoundThread[fiTmpTableNo].interrupt();
                            mPlaySoundThread[fiTmpTableNo] = null;
                        }
                    }
                }
            });
            mPlaySoundThread[fiTmpTableNo].start();
        }
        timeWavList.clear();
    }

    // 音声の値をチェックし書き換え(リングトーンが登録されていない場合はデフォルト通知音へ)
    private String CheckAndChangeSoundRingtone(Context context, String fstrSound) {
        // An empty name, or a sound whose duration is 0 or less, counts as unusable; a usable name
        // is returned unchanged.
        boolean fbDefaultRingtone;
        // 音声の有効性を判定
        if (!fstrSound.equalsIgnoreCase("")) {
            fbDefaultRingtone = VoiceTimeSignalLib.getRingtoneDuration(context, fstrSound) <= 0;
        } else {
            fbDefaultRingtone = true;
        }
        // デフォルト通知音設定
        if (fbDefaultRingtone) {
            // If no default notification sound is set, the result is an empty string rather than
            // null.
            Uri fobjAlram = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (fobjAlram != null) {
                fstrSound = fobjAlram.toString();
            } else {
                fstrSound = "";
            }
        }
        return fstrSound;
    }

    /**
     * Works like the countdown path but takes its slot from GetPlaySoundTableNumber, always
     * applies a volume, also passes the zero-pronunciation setting, and does not stop or wait for
     * earlier playback; its thread is never stored in mPlaySoundThread and queues on
     * mPlayWav_LockObject instead.
     */
    private void PlayKitchenTimerNoticeProcess(final Context fcontext, int table, int minute, int second, int fiVolume, int source, final int fiStreamType) {
        int fiVoiceInterval, fiVoiceEngine, fiVoiceRate, fiVoicePitch, fiTableNo;
        final int fiSpeakCodeInSilentMode;
        final boolean fbSpeakWhileUsingPhone;
        boolean fbSetSilentModeVolume;
        final int fiSilentModeVolume;
        final int fiPhoneState;
        int fiZeroPronunciation;
        synchronized (mParameterLockObject) {
            fiSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
            fbSetSilentModeVolume = mbSetSilentModeVolume;
            fiSilentModeVolume = mSilentModeVolume;
            fiPhoneState = mPhoneState;
            fbSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;
            fiZeroPronunciation = mZeroPronunciation;
            fiVoiceInterval = mVoiceInterval;
            fiVoiceEngine = mVoiceEngine;
        }
        if (fiPhoneState != TelephonyManager.CALL_STATE_IDLE) {
            if (!fbSpeakWhileUsingPhone) {
                return;
            }
        }
        // The slot number is only passed on to PlaySoundWavList; this path neither raises nor
        // resets stop flags for it.
        fiTableNo = GetPlaySoundTableNumber(true, table);
        // 鳴動可能か否かを判定する
        AudioManager fobjAudioManager = (AudioManager) fcontext.getSystemService(AUDIO_SERVICE);
        if (fobjAudioManager == null) {
            return;
        }
        int fiRingerMode = fobjAudioManager.getRingerMode();
        if (fiRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if ((fiSpeakCodeInSilentMode != 3) && (fiSpeakCodeInSilentMode != 1)) {
                return;
            }
        } else if (fiRingerMode == AudioManager.RINGER_MODE_SILENT) {
            if (fiSpeakCodeInSilentMode != 3) {
                return;
            }
        }
        int fiMaxVolume;
        // Silent-volume case, for example with a maximum of 15: a setting of 20 gives 15, a
        // setting of 5 gives 5, and a maximum of 0 or less gives 1.
        if ((fiRingerMode != AudioManager.RINGER_MODE_NORMAL) && fbSetSilentModeVolume) {
            // サイレント・バイブモードの場合、音量の設定値が最大音量を上回ってないかチェック
            fiMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
            if (fiMaxVolume > 0) {
                if (fiSilentModeVolume > fiMaxVolume) {
                    fiVolume = fiMaxVolume;
                } else {
                    fiVolume = fiSilentModeVolume;
                }
            } else {
                fiVolume = 1;
            }
        } else {
            // 音量の設定値が最大音量を上回ってないかチェック
            fiMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
            // The requested volume is lowered only when a positive maximum is known, so 20 against
            // 15 becomes 15, while any value stays when the maximum is 0.
            if ((fiMaxVolume > 0) && (fiVolume > fiMaxVolume)) {
                fiVolume = fiMaxVolume;
            }
        }
        // 時報Work変数を宣言
        final List<Integer> fsoundList = new java.util.ArrayList<Integer>();
        fsoundList.clear();
        final List<String> fspeechText = new java.util.ArrayList<String>();
        fspeechText.clear();
        boolean fbIsLanguageJapan = VoiceTimeSignalLib.isDefaultLocaleJapan();
        // アラームのsoundtableを作成
        List<Integer> timeWavList = VoiceTimeSignalLib.CreateKitchenTimerNoticeSoundTable(fcontext, fiVoiceEngine, fspeechText, minute, fsoundList, second, fbIsLanguageJapan, fiZeroPronunciation, fiVoiceInterval, source);
        if ((timeWavList.size() > 0) || (fspeechText.size() > 0)) {
            // Copied for the same reason as in the countdown path: the original lists are cleared
            // at the end of this method.
            final List<Integer> ftimeWavList = new java.util.ArrayList<Integer>(timeWavList);
            synchronized (mParameterLockObject) {
                fiVoiceRate = mVoiceRate;
                fiVoicePitch = mVoicePitch;
            }
            // テキスト化
            final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(fspeechText);
            final int fiTmpTableNo = fiTableNo;
            final int fiTmpVolume = fiVolume;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // 他の再生処理と被らないようにロック
                    synchronized (mPlayWav_LockObject) {
                        // スリープ禁止(音楽再生モード)
                        android.os.PowerManager.WakeLock fobjWL = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:PlayNoticeWakeLock", false);
                        // Passes true for the volume flag, so the chosen volume is always applied
                        // here, unlike the countdown path, which can pass false.
                        if ((ftimeWavList.size() > 0) || (fstrSpeechText.length() > 0)) {
                            // 再生リスト順に再生を開始
                            PlaySoundWavList(fcontext, ftimeWavList, 1, true, fiTmpVolume, fbSpeakWhileUsingPhone, false, fiSpeakCodeInSilentMode, fiTmpTableNo, fiStreamType, fstrSpeechText, fiVoiceRate, fiVoicePitch);
                            // 音源リストのクリア
                            ftimeWavList.clear();
                        }
                        // スリープ許可(変更)
                        LocalReleaseCPUPowerOn(fobjWL);
                    }
                }
            };
            // Not recorded anywhere, so nothing else can wait for or stop this thread; overlap
            // with other playback is prevented only by mPlayWav_LockObject.
            Thread thread = new Thread(runnable);
            thread.start();
        }
        timeWavList.clear();
        fspeechText.clear();
    }

    /**
     * Synchronized on the service instance, so overlapping media-button requests run one after
     * another; the wake lock covers both the settings check and the SpeakTheTimeProcess call.
     */
    private synchronized void SpeakTheTimeByMediaButtonProcess(Context context) {
        final android.os.PowerManager.WakeLock fobjWL = LocalWakeLockCPUPowerOn(context, "VoiceTimeSignalPro:MediaButtonWakeLock", false);
        boolean fbSpeakTimeByMediaButton;
        synchronized (mParameterLockObject) {
            fbSpeakTimeByMediaButton = mbSpeakTimeByMediaButton;
        }
        // メディアボタン操作時に時を読み上げる設定がOFF
        if (!fbSpeakTimeByMediaButton) {
            // Released before the early return as well, so every path frees the wake lock it took.
            LocalReleaseCPUPowerOn(fobjWL);
            return;
        }
        SpeakTheTimeProcess(context, false, 2);
        // スリープ許可(変更)
        LocalReleaseCPUPowerOn(fobjWL);
    }

    /**
     * Builds either a speech text or a sound resource list for the given date and time, waits for
     * the previous announcement thread to finish, then starts one that plays the result with
     * PlayTimeWavList.
     */
    private void TimeSpeak(final Context fcontext, final int fiNotificationMode, final int fiHour, final int fiMinute, final int fiSecond, final int fiYear, final int fiMonth, final int fiDay, final int fiDayOfWeek, final int fiAm_Pm, final int fiilkcal, final boolean fbChangeVol, final int fiVolume, final boolean fbAnnounceDayOfWeek, final boolean fbAnnounceYearMonthDay, final boolean fbAnnounce24Hour, final boolean fbAjustmentSecond, final boolean fbSpeakWhileUsingPhone, final int fiSpeakErrorVolume, final int fiSpeakCodeInSilentMode, final int fiStreamType, final int fiStreamErrorType) {
        int fiTmpBatteryLevel, fiBatteryStatus, fiVoiceEngine, fiVoiceRate, fiVoicePitch;
        boolean fbTTSavailable;
        // 時報Work変数を宣言
        final List<Integer> ftimeWavList = new java.util.ArrayList<Integer>();
        final List<String> fspeechText = new ArrayList<String>();
        // 現在の情報
        synchronized (mParameterLockObject) {
            fiTmpBatteryLevel = mBatteryLevel;
            fiBatteryStatus = mBatteryStatus;
            fiVoiceEngine = mVoiceEngine;
            fbTTSavailable = mbTTSavailable;
        }
        // 再生対象の時報リストを作成
        if ((fiNotificationMode == 0) && (fiVoiceEngine == 1)) {
            ftimeWavList.clear();
            // 音声読み上げ可能かの判定
            if (!fbTTSavailable) {
                // When text to speech is unavailable the user gets a long toast and nothing is
                // played or queued.
                ShowMessage(getString(R.string.msg_TextToSpeech_UnAvailable), Toast.LENGTH_LONG);
                return;
            }
            fspeechText.clear();
            // テキストリスト作成(音声読み上げ)
            List<String> result = VoiceTimeSignalLib.CreateTimeSpeechText(fcontext, fiHour, fiMinute, fiSecond, fiYear, fiMonth, fiDay, fiDayOfWeek, fiAm_Pm, fiilkcal, fbAnnounceDayOfWeek, fbAnnounceYearMonthDay, fbAnnounce24Hour, fbAjustmentSecond, fiTmpBatteryLevel, fiBatteryStatus);
            fspeechText.addAll(result);
        } else {
            fspeechText.clear();
            // 音源リスト作成
            List<Integer> timeWavList = VoiceTimeSignalLib.CreateTimeWavList(fiNotificationMode, fiHour, fiMinute, fiSecond, fiYear, fiMonth, fiDay, fiDayOfWeek, fiAm_Pm, fiilkcal, fbAnnounceDayOfWeek, fbAnnounceYearMonthDay, fbAnnounce24Hour, fbAjustmentSecond, fiSpeakErrorVolume, fiStreamErrorType, fiTmpBatteryLevel, fiBatteryStatus);
            ftimeWavList.addAll(timeWavList);
        }
        if ((ftimeWavList.size() > 0) || (fspeechText.size() > 0)) {
            // The thread gets its own copy because ftimeWavList is cleared at the end of this
            // method.
            final List<Integer> fsoundList = new java.util.ArrayList<Integer>();
            fsoundList.addAll(ftimeWavList);
            synchronized (mParameterLockObject) {
                fiVoiceRate = mVoiceRate;
                fiVoicePitch = mVoicePitch;
            }
            final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(fspeechText);
            // 前の再生スレッドの終了を待つ
            Thread fobjThread;
            synchronized (mTimeWavPlayThreadLockObject) {
                fobjThread = mTimeWavPlayThread;
            }
            // Polls every 100 ms until the earlier announcement thread has cleared
            // mTimeWavPlayThread, blocking the caller meanwhile.
            while (fobjThread != null) {
                ThreadSleep(100);
                synchronized (mTimeWavPlayThreadLockObject) {
                    fobjThread = mTimeWavPlayThread;
                }
            }
            // The thread holds mPlayWav_LockObject and a wake lock while PlayTimeWavList runs,
            // then releases the wake lock and frees the single announcement slot.
            Thread fobjPlayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // 他の再生処理と被らないようにロック
                    synchronized (mPlayWav_LockObject) {
                        // スリープ禁止(音楽再生モード)
                        android.os.PowerManager.WakeLock fobjWL = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", false);
                        // 再生リストに時報再生リスト追加
                        if ((fsoundList.size() > 0) || (fstrSpeechText.length() > 0)) {
                            // 再生リスト順に再生を開始
                            PlayTimeWavList(fcontext, fsoundList, fbChangeVol, fiVolume, fbSpeakWhileUsingPhone, false, fiSpeakCodeInSilentMode, fiStreamType, fstrSpeechText, fiVoiceRate, fiVoicePitch);
                            // 音源リストのクリア
                            fsoundList.clear();
                        }
                        // スリープ許可(変更)
                        LocalReleaseCPUPowerOn(fobjWL);
                        // Clearing the slot is what lets the next TimeSpeak call stop waiting.
                        if (mTimeWavPlayThread != null) {
                            mTimeWavPlayThread.interrupt();
                            synchronized (mTimeWavPlayThreadLockObject) {
                                mTimeWavPlayThread = null;
                            }
                        }
                    }
                }
            });
            // Stored before start so the thread cannot finish and null the slot before it has been
            // set; the other way round, a finished thread would be left in the slot and the next
            // call would wait on it forever.
            mTimeWavPlayThread = fobjPlayThread;
            fobjPlayThread.start();
        }
        ftimeWavList.clear();
    }
}
