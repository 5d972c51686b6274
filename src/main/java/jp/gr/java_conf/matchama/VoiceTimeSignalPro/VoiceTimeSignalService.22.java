/*
 * Holds the part of the time-signal service that plays sample sounds, vibrations and spoken
 * announcements, re-arms schedule and alarm timers, attaches shake and proximity sensor listeners,
 * and reloads the text-to-speech engine. Settings live in fields guarded by mParameterLockObject.
 * PlaySoundSample copies them into locals, works out the time to announce, builds either a list of
 * sound resources or a speech text, checks call state, ringer mode and volume, then hands playback
 * to a worker thread. A TTS reload runs in its own thread: it recreates the engine, waits for the
 * init flag, then sets the language and broadcasts the result.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VoiceTimeSignalService extends Service {

    /**
     * Static, so every instance of the service shares one battery reading; -1 is the starting
     * value before any reading is stored.
     */
    private static int mBatteryLevel = -1;
    private static int mBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private Context mContext = null;

    private boolean mbJapaneseLocale = true;

    private boolean mbVoiceTimeSignal = true;
    private int mTimeSignalTail = 3;
    private boolean mbTimeSignalSpeakHalfHour = false;
    private int mMinuteTimeSignalTime = 15;
    private int mMinuteTimeSignalSpecMin = 15;
    private int mMinuteTimeSignalTail = 0;
    private int mTimeFormat = 12;
    private int mZeroOrTwelve = 12;
    private int mSpeakCodeInSilentMode = 0;
    private boolean mbSetSilentModeVolume = false;
    private int mSilentModeVolume = 1;
    private boolean mbSpeakWhileUsingPhone = false;
    private int mZeroPronunciation = 0;
    private int mVoiceInterval = 0;

    private String mStrVoiceEnginePkgName = "";

    private Thread mTimeWavPlayThread = null;
    private Thread mTimeWavTestThread = null;
    private final Object mTimeWavPlayThreadLockObject = new Object();

    private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Guards the settings fields above, the phone state and the TTS flags; readers copy values out
     * under this lock and then work on the copies.
     */
    private final Object mParameterLockObject = new Object();

    private boolean mbPlayStopFlag = false;
    private final Object mPlayStopFlagObject = new Object();

    private SensorManager mSensorManager = null;
    private AccelerometerSensorListener mAccelerometerSensorListener = null;
    private ProximitySensorListener mProximitySensorListener = null;

    /**
     * Held by each sample playback thread for its whole run, so a second sample request waits for
     * the first to finish instead of overlapping it.
     */
    private final Object mPlayWav_LockObject = new Object();

    private int mVoiceEngine = 0;
    private int mVoiceRate = 10;
    private int mVoicePitch = 10;

    // TTS
    private TextToSpeech mTextToSpeech = null;
    private TTSInitListener mTTSInitListener = new TTSInitListener();
    private boolean mbTTSavailable = false;
    private HashMap<String, String> mTTSParamHashMap = new HashMap<>();
    private final Object mTTSParam_LockObject = new Object();
    private boolean mbTTSListenerInitDone = false;
    private Thread mTTSInitializeThread = null;
    private final Object mTextToSpeech_LockObject = new Object();
    private int mTTSInitialFailCounter = 0;
    private final Object mInitializeTTSLockObject = new Object();

    // --------------------------------------------------
    // 1: true only when the screen was on for the caller and is off now
    // 2: always true
    private boolean GetActualShowClockAction(boolean bCurrentScreenON,
                                             int iShowClockActionFlag) {

        boolean ret = false;

        // Any flag other than 1 or 2 leaves ret false. With flag 1, a caller that passes
        // bCurrentScreenON false gets false without the screen being checked.
        switch (iShowClockActionFlag) {
        case 1:
            if (!bCurrentScreenON)
                break;
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (VoiceTimeSignalLib.IsScreenOn(mContext)) {
                ret = false;
            } else {
                ret = true;
            }
            break;

        case 2:
            ret = true;
            break;
        }

        return ret;
    }

    // --------------------------------------------------
    private void PlaySoundSample(Context targetContext, int SoundSampleMode,
                                 int SelectedNo) {

        // Playback takes one of two forms: wavList for recorded sound resources, or
        // nowTimeTextList for text to be spoken; the later checks accept either one.
        List<Integer> wavList = new ArrayList<Integer>();
        ArrayList<String> nowTimeTextList = new ArrayList<String>();
        int nowVoiceEngine = 0;
        int nowTimeFormat = 24;
        int hour24 = 0;
        int minute = 0;
        int ampm = 0;
        Calendar now = null;
        int timeSignalTail = 0;
        int timeSignalFlag = 0;
        boolean onlySpecifiedTime = true;
        boolean applyNaturalSound = false;
        boolean torfTest = false;

        // ----------------------------------------
        // パラメータ取得
        wavList.clear();
        nowTimeTextList.clear();
        boolean nowVoice = true;
        boolean bSpeakHalfHour = false;
        boolean bSpeakWhileUsingPhone = false;
        int nowPhoneState = TelephonyManager.CALL_STATE_IDLE;
        int nowSpeakCodeInSilentMode = 0;
        boolean nowSetSilentModeVolume = false;
        int nowSilentModeVolume = 1;
        int nowBatteryLevel = -1;
        int nowBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
        int nowVoiceRate = 10;
        int nowVoicePitch = 10;
        int nowZeroOrTwelve = 12;
        int nowZeroPronunciation = 0;
        int nowVoiceInterval = 0;
        // Snapshot of all settings under one lock, so a settings change arriving mid-call cannot
        // mix old and new values.
        synchronized (mParameterLockObject) {
            nowVoice = mbVoiceTimeSignal;
            nowSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
            nowSetSilentModeVolume = mbSetSilentModeVolume;
            nowSilentModeVolume = mSilentModeVolume;
            bSpeakHalfHour = mbTimeSignalSpeakHalfHour;
            nowPhoneState = mPhoneState;
            bSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;
            nowBatteryLevel = mBatteryLevel;
            nowBatteryStatus = mBatteryStatus;
            nowTimeFormat = mTimeFormat;
            nowZeroOrTwelve = mZeroOrTwelve;
            nowZeroPronunciation = mZeroPronunciation;
            nowVoiceInterval = mVoiceInterval;
            nowVoiceEngine = mVoiceEngine;
        }

        // When a call is ringing or active and speaking during calls is off, the sample is dropped
        // with no message.
        if (nowPhoneState != TelephonyManager.CALL_STATE_IDLE
                && !bSpeakWhileUsingPhone) {
            return;
        }

        // ----------------------------------------
        if (SelectedNo == 999 || SelectedNo == 1000) {
            // Random
            ShowMessage(
                    targetContext.getResources().getString(
                            R.string.msg_playsoundsample_randomselected),
                    Toast.LENGTH_LONG);
            return;

        } else if (SelectedNo == 1901) {
            // Sound in device.
            ShowMessage(
                    targetContext
                            .getResources()
                            .getString(
                                    R.string.msg_playsoundsample_soundindeviceselected),
                    Toast.LENGTH_LONG);
            return;

        } else if (SelectedNo == 1401) {
            // Phrase.
            ShowMessage(
                    targetContext
                            .getResources()
                            .getString(
                                    R.string.msg_playsoundsample_specifiedphraseselected),
                    Toast.LENGTH_LONG);
            return;

        } else if (SelectedNo >= 101 && SelectedNo <= 103) {
            // Vibrate

            long vibrationTime;

            // Length of the vibration comes from the code: 101 gives 800 ms, 102 gives 400 ms, and
            // 103 falls to the default of 200 ms.
            switch (SelectedNo) {
            case 101:
                vibrationTime = 800L;
                break;
            case 102:
                vibrationTime = 400L;
                break;
            default:
                vibrationTime = 200L;
                break;
            }

            Vibrator vibrator = GetDefaultVibrator();
            if (vibrator == null) {
                return;
            }
            // The image-change broadcasts bracket the vibration, true before and false after, so a
            // listening screen can show the playing state.
            sendSamplePlayImageChange(true);
            DoVibrationTime(vibrator, vibrationTime);
            sendSamplePlayImageChange(false);
            return;

        } else if (SelectedNo >= 0 && SelectedNo < 101) {
            // 時報のサンプル再生
            now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            hour24 = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            ampm = now.get(Calendar.AM_PM);

            // Mode 11 previews the next minute signal. Any other mode previews the next hourly or
            // half-hourly signal.
            if (SoundSampleMode == 11) {
                int minuteSignalInterval;
                synchronized (mParameterLockObject) {
                    timeSignalTail = mMinuteTimeSignalTail;
                    minuteSignalInterval = mMinuteTimeSignalTime;
                }

                // An interval of 0 means a fixed minute is used instead of a repeating interval.
                if (minuteSignalInterval != 0) {
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MILLISECOND, 0);
                    Calendar nextTime = GetNextMinuteTimeSignalTime(
                            targetContext, now, minuteSignalInterval);
                    hour24 = nextTime.get(Calendar.HOUR_OF_DAY);
                    minute = nextTime.get(Calendar.MINUTE);
                    // Skip times already covered by the hourly / half-hourly signal
                    if ((minute == 0 && nowVoice)
                            || (minute == 30 && nowVoice && bSpeakHalfHour)) {
                        nextTime.add(Calendar.MINUTE,
                                minuteSignalInterval);
                        hour24 = nextTime.get(Calendar.HOUR_OF_DAY);
                        minute = nextTime.get(Calendar.MINUTE);
                    }

                } else {
                    int specMinute;
                    synchronized (mParameterLockObject) {
                        specMinute = mMinuteTimeSignalSpecMin;
                    }

                    // Unlike the interval branch, this calendar is reset to the current moment
                    // with its seconds kept, before the next time at the set minute is looked up.
                    now.setTime(new Date());
                    Calendar nextSpec = GetNextMinuteTimeSignalTimeSpecMin(
                            targetContext, now,
                            specMinute);
                    hour24 = nextSpec.get(Calendar.HOUR_OF_DAY);
                    minute = nextSpec.get(Calendar.MINUTE);
                }

                timeSignalFlag = 12;
            } else {
                synchronized (mParameterLockObject) {
                    timeSignalTail = mTimeSignalTail;
                }

                // Rounds up to the next half-hour boundary. At 10:12 the result is 10:30 with flag
                // 16. At 10:45 it is 11:00 with flag 3. At 23:45 the hour wraps to 0.
                if (bSpeakHalfHour) {
                    if (minute >= 0 && minute < 30) {
                        timeSignalFlag = 16;
                        minute = 30;
                    } else {
                        if (hour24 < 23) {
                            hour24 = hour24 + 1;
                        } else {
                            hour24 = 0;
                        }
                        timeSignalFlag = 3;
                        minute = 0;
                    }
                } else {
                    // Rounds up to the next full hour. At exactly 10:00 it stays 10:00. At 10:01
                    // it becomes 11:00. At 23:05 the hour becomes 24 and then wraps to 0.
                    if (minute > 0)
                        hour24++;
                    if (hour24 > 23)
                        hour24 = 0;
                    timeSignalFlag = 3;
                    minute = 0;
                }
            }

            nowTimeTextList.clear();
            wavList = CreateTimeSignalWavList(
                    nowVoiceEngine, nowTimeTextList, SelectedNo,
                    timeSignalFlag, hour24, minute, ampm, nowZeroOrTwelve,
                    nowTimeFormat, timeSignalTail, 0,
                    nowZeroPronunciation, nowVoiceInterval,
                    onlySpecifiedTime, applyNaturalSound, 1, nowBatteryLevel,
                    nowBatteryStatus);

        } else if (SelectedNo >= 1301 && SelectedNo <= 1310) {
            // Now
            torfTest = VoiceTimeSignalLib.isDefaultLocaleJapan();

            // Engine 1 builds speech text for the TTS engine. Every other engine value builds a
            // list of recorded sound resources.
            if (nowVoiceEngine != 1) {
                wavList = VoiceTimeSignalLib
                        .CreateNowTimeWavSoundTableForAlarm(
                                SelectedNo,
                                wavList,
                                nowZeroOrTwelve,
                                nowTimeFormat,
                                torfTest,
                                nowZeroPronunciation, nowVoiceInterval);

            } else {
                nowTimeTextList = VoiceTimeSignalLib.CreateNowTimeSpeechTextTable(targetContext, SelectedNo, nowTimeTextList, nowZeroOrTwelve, nowTimeFormat, torfTest);
            }
        } else {
            // Voice timer sound
            int voiceResId = VoiceTimeSignalLib.getVoiceTimerSoundResource(targetContext, SelectedNo);
            wavList.clear();
            wavList.add(Integer.valueOf(voiceResId));
        }

        // ----------------------------------------
        // 音声再生
        AudioManager audioManager = (AudioManager) targetContext
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            ShowMessage(targetContext.getResources().getString(R.string.msg_AudioNotSupport), Toast.LENGTH_LONG);
            return;
        }

        // Vibrate mode goes on only with silent-mode code 1 or 3. Silent mode goes on only with
        // code 3. Any other code stops here with an explanatory toast.
        int audioMode = audioManager.getRingerMode();

        if (audioMode == AudioManager.RINGER_MODE_VIBRATE) {
            if (nowSpeakCodeInSilentMode != 3 && nowSpeakCodeInSilentMode != 1) {
                ShowMessage(targetContext.getResources().getString(R.string.msg_NoSpeakTimeInVibeMode), Toast.LENGTH_LONG);
                return;
            }

        } else if (audioMode == AudioManager.RINGER_MODE_SILENT
                && nowSpeakCodeInSilentMode != 3) {
            ShowMessage(targetContext.getResources().getString(R.string.msg_NoSpeakTimeInSilentMode), Toast.LENGTH_LONG);
            return;
        }

        // -----------------------------
        // Volume used outside normal ringer mode (-1 keeps the current volume)
        int nowSpeechStreamVolume;
        // The sample volume is capped at the stream maximum. With a maximum of 15, a setting of 5
        // plays at 5 and a setting of 20 plays at 15. If the maximum reads 0 or less, volume 1 is
        // used.
        if (audioMode != AudioManager.RINGER_MODE_NORMAL && nowSetSilentModeVolume) {
            nowSpeechStreamVolume = VoiceTimeSignalLib.getStreamMaxVolume(
                    targetContext, AudioManager.STREAM_MUSIC);
            if (nowSpeechStreamVolume > 0) {
                if (nowSilentModeVolume <= nowSpeechStreamVolume) {
                    nowSpeechStreamVolume = nowSilentModeVolume;
                }
            } else {
                nowSpeechStreamVolume = 1;
            }
        } else {
            // A muted stream only triggers a warning; playback still goes ahead at the current
            // volume.
            if (VoiceTimeSignalLib.getCurrentStreamVolume(targetContext, AudioManager.STREAM_MUSIC) == 0) {
                ShowMessage(getString(R.string.msg_CurretVolume_Zero), Toast.LENGTH_SHORT);
            }
            nowSpeechStreamVolume = -1;
        }

        // Nothing was produced for either form, so there is nothing to play.
        if (wavList.size() <= 0 && nowTimeTextList.size() <= 0) {
            wavList.clear();
            nowTimeTextList.clear();
            return;
        }

        // ---------------------------
        synchronized (mPlayStopFlagObject) {
            mbPlayStopFlag = false;
        }

        // A copy is needed because wavList is cleared at the end of this method while the worker
        // thread may still be reading.
        final java.util.List<Integer> timeSignalWavListMethodP = new ArrayList<Integer>(
                wavList);

        synchronized (mParameterLockObject) {
            nowVoiceRate = mVoiceRate;
            nowVoicePitch = mVoicePitch;
        }

        // The text and the rate, pitch, volume and phone settings are frozen into finals here, so
        // the thread uses exactly the values checked above.
        final String timeText = VoiceTimeSignalLib
                .makeTextFromArrayString(nowTimeTextList);
        final int voiceRate = nowVoiceRate;
        final int voicePitch = nowVoicePitch;
        final int currentTestPlayVolume = nowSpeechStreamVolume;
        final boolean currentSpeakWhileUsingPhone = bSpeakWhileUsingPhone;
        final int currentSpeakCodeInSilentMode = nowSpeakCodeInSilentMode;

        mTimeWavTestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Android requires a Looper on a thread before a Handler can be created on it;
                // this worker is a plain Thread, so one is prepared here.
                Looper.prepare();
                synchronized (mPlayWav_LockObject) {
                    // Everything between here and LocalReleaseCPUPowerOn runs inside
                    // mPlayWav_LockObject, so queued samples take the wake lock and the playing
                    // image in turn.
                    PowerManager.WakeLock cpuWakeLock = LocalWakeLockCPUPowerOn(
                            targetContext,
                            "VoiceTimeSignalPro:TimeWavTestWakeLock", false);
                    sendSamplePlayImageChange(true);
                    if (timeSignalWavListMethodP.size() > 0 || timeText.length() > 0) {
                        TestTimeWavList(targetContext,
                                timeSignalWavListMethodP,
                                currentTestPlayVolume,
                                currentSpeakWhileUsingPhone,
                                currentSpeakCodeInSilentMode,
                                AudioManager.STREAM_MUSIC, timeText,
                                voiceRate, voicePitch);
                        timeSignalWavListMethodP.clear();
                    }
                    sendSamplePlayImageChange(false);
                    LocalReleaseCPUPowerOn(cpuWakeLock);
                    // Clearing the field marks that no test playback thread is left; the same
                    // field is reassigned by the next PlaySoundSample call.
                    if (mTimeWavTestThread != null) {
                        mTimeWavTestThread.interrupt();
                        mTimeWavTestThread = null;
                    }
                }
            }
        });
        mTimeWavTestThread.start();

        wavList.clear();
        nowTimeTextList.clear();
    }

    private Vibrator GetDefaultVibrator() {
        // VibratorManager exists from Android 12 (API 31, S). Older releases fetch the Vibrator
        // service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return GetDefaultVibrator_OverS();
        } else {
            return GetDefaultVibrator_UbderS();
        }
    }

    /**
     * Returns null when the manager service is unavailable; the vibrate branch of PlaySoundSample
     * then returns without vibrating.
     */
    private Vibrator GetDefaultVibrator_OverS(){
        VibratorManager vibratorManager = (VibratorManager)getSystemService(VIBRATOR_MANAGER_SERVICE);
        if(vibratorManager != null){
            return vibratorManager.getDefaultVibrator();
        }
        return null;
    }
    @SuppressWarnings("deprecation")
    private Vibrator GetDefaultVibrator_UbderS(){
        return (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    // ---------------------------
    private void sendSamplePlayImageChange(boolean bPlaying){
        Intent intent = new Intent();
        // Setting the package limits delivery of this broadcast to receivers inside this app. The
        // extra carries true while a sample plays and false once it ends.
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_IMAGECHANGE");
        intent.putExtra("PARAM_SOUNDPLAY_IMAGEONOFF", bPlaying);
        sendBroadcast(intent);
    }

    /**
     * Prepares the time signal first, then re-arms the minute signal, then the 30 schedule slots
     * and the 30 alarm slots.
     */
    private void DateChangedProcess(Context targetContext) {
        PrepareTimeSignal(targetContext);
        ResetMinuteTimeSignalTimer(targetContext);
        ScheduleTimerRefresh(targetContext);
        AlarmTimerRefresh(targetContext);
    }

    private void ScheduleTimerRefresh(Context targetContext) {
        SharedPreferences sharedPref = targetContext
                .getSharedPreferences("VoiceTimeSignal_Pref",
                        Context.MODE_PRIVATE);

        // Slots 0 to 29 are checked. A slot with no stored key reads false and is skipped. Each
        // enabled slot is switched off and then on again, so its timer is set up afresh.
        for (int i = 0; i < 30; i++) {
            String checkText = "Pref_Schedule_onoff_"
                    + Integer.toString(i);
            boolean bExisted = sharedPref.getBoolean(checkText, false);
            if (bExisted) {
                SetScheduleTimerOnOffProc(targetContext, i, false);
                SetScheduleTimerOnOffProc(targetContext, i, true);
            }
        }
    }

    private void AlarmTimerRefresh(Context targetContext) {
        SharedPreferences sharedPref = targetContext
                .getSharedPreferences("VoiceTimeSignal_Pref",
                        Context.MODE_PRIVATE);

        // Same off-then-on refresh as the schedules, using the Pref_Alarm_onoff_ keys for slots 0
        // to 29.
        for (int i = 0; i < 30; i++) {
            String checkText = "Pref_Alarm_onoff_"
                    + Integer.toString(i);
            boolean bExisted = sharedPref.getBoolean(checkText, false);
            if (bExisted) {
                SetAlarmTimerOnOffProc(targetContext, i, false);
                SetAlarmTimerOnOffProc(targetContext, i, true);
            }
        }
    }

    /**
     * Reports only whether a play thread object is currently stored; a non-null field counts as
     * speaking.
     */
    boolean IsSpeakingTimeNow() {
        synchronized (mTimeWavPlayThreadLockObject) {
            if (mTimeWavPlayThread == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    // DimmedTouch
    private void RegisterShakeSensors(Context context, int SensorLevel) {
        // mSensorManager is shared with the proximity registration. It is set to null when no
        // accelerometer exists, so the unregister call skips it.
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            ShowMessage(context.getResources().getString(
                            R.string.msg_doesnt_support_accelerometersensor),
                    Toast.LENGTH_SHORT);
            return;
        }

        List<Sensor> sensorList = mSensorManager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);

        if (sensorList.size() > 0) {
            // Only the first accelerometer in the list is used. The shake level is set on the
            // listener before it is registered, so the first events already use it.
            Sensor sensor = sensorList.get(0);
            mAccelerometerSensorListener.SetShakeLevel(SensorLevel);
            mSensorManager.registerListener(mAccelerometerSensorListener,
                    sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            mSensorManager = null;
            ShowMessage(context.getResources().getString(
                            R.string.msg_doesnt_support_accelerometersensor),
                    Toast.LENGTH_SHORT);
        }
    }

    private void UnregisterShakeSensors(Context context) {
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mAccelerometerSensorListener);
    }

    private void RegisterProximitySensors(Context context) {
        // Reuses a manager left by the shake registration, and only asks the system for one when
        // the field is null.
        if (mSensorManager == null)
            mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager == null) {
            ShowMessage(context.getResources().getString(
                            R.string.msg_doesnt_support_proximitysensor),
                    Toast.LENGTH_LONG);
            return;
        }

        List<Sensor> sensorList = mSensorManager
                .getSensorList(Sensor.TYPE_PROXIMITY);

        if (sensorList.size() > 0) {
            Sensor sensor = sensorList.get(0);
            // resetFirstFlag is called before every registration, so each new registration starts
            // the listener from the same state.
            mProximitySensorListener.resetFirstFlag();
            mSensorManager.registerListener(mProximitySensorListener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        } else {
            mSensorManager = null;
            ShowMessage(context.getResources().getString(
                            R.string.msg_doesnt_support_proximitysensor),
                    Toast.LENGTH_LONG);
        }
    }

    private void UnregisterProximitySensors(Context context) {
        if(mSensorManager != null)
            mSensorManager.unregisterListener(mProximitySensorListener);
    }

    // ----------------------------------
    // TTS
    // ----------------------------------
    public void ResetLanguageOfTTSEngine(Context context){

        // English is the fallback. Japanese is used only when mbJapaneseLocale is set.
        Locale currentLocale = Locale.ENGLISH;
        boolean bTTSAvailable = true;
        if (mbJapaneseLocale)
            currentLocale = Locale.JAPANESE;

        // isLanguageAvailable returns zero or a positive value when the language can be used, and
        // a negative value when it is missing or unsupported.
        if (mTextToSpeech.isLanguageAvailable(currentLocale) >= 0) {
            mTextToSpeech.setLanguage(currentLocale);
        } else {
            bTTSAvailable = false;
        }

        synchronized (mParameterLockObject) {
            mbTTSavailable = bTTSAvailable;
        }

        SharedPreferences sharedPref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored availability is on disk before the reload
        // thread goes on to its message and broadcast.
        sharedPref.edit().putBoolean("Pref_Temp_TTSEngine_Available", bTTSAvailable).commit();
    }

    private void WaitForTTSReady(Context context) {
        // Polls up to 500 times with 20 ms sleeps, so it returns after about 10 seconds at most,
        // whether or not init finished.
        for (int ti = 0; ti < 500; ti++) {

            boolean bInitDone = false;
            synchronized (mTTSParam_LockObject) {
                bInitDone = mbTTSListenerInitDone;
            }

            if (bInitDone) {
                break;
            }
            ThreadSleep(20L);
        }
    }

    private void InitializeTTS(Context context, boolean bMessage) {

        synchronized (mInitializeTTSLockObject) {
            // A reload already in progress is not restarted; the caller only gets an optional
            // toast.
            if (mTTSInitializeThread != null) {
                if (bMessage) {
                    ShowMessage(
                            context.getString(R.string.msg_ReloadEngine_AlreadyRunning),
                            Toast.LENGTH_SHORT);
                }

            } else {
                StopSpeechTTSEngine(context);

                synchronized (mParameterLockObject) {
                    // Cleared before the new thread starts, so the wait loop below cannot see a
                    // true value left from the previous engine.
                    mbTTSListenerInitDone = false;
                }

                mTTSInitializeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The old engine is shut down and replaced under mTextToSpeech_LockObject,
                        // so no other holder of that lock sees a half-swapped instance.
                        synchronized (mTextToSpeech_LockObject) {
                            if(mTextToSpeech != null){
                                mTextToSpeech.shutdown();
                                mTextToSpeech = null;
                            }
                            mTTSInitialFailCounter = 0;
                            // mTTSInitListener receives the init callback for this new engine; the
                            // loop below waits for it to set mbTTSListenerInitDone.
                            mTextToSpeech = new TextToSpeech(mContext, mTTSInitListener, mStrVoiceEnginePkgName);
                        }

                        mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "VoiceTimeSignal_ServiceTTS");

                        //Wait for TTS Ready
                        boolean bInitDone = false;
                        // Waits up to 1000 polls of 100 ms, about 100 seconds, then carries on
                        // even if init never reported done.
                        for(int ti = 0; ti<1000; ti++) {
                            synchronized (mParameterLockObject) {
                                bInitDone = mbTTSListenerInitDone;
                            }
                            if (bInitDone) {
                                break;
                            }
                            ThreadSleep(100L);
                        }

                        // Runs after the wait, so the language is set on the freshly created
                        // engine, and mbTTSavailable is updated before the message below reads it.
                        ResetLanguageOfTTSEngine(context);
                        if (bMessage) {
                            boolean bAvailable;
                            synchronized (mParameterLockObject) {
                                bAvailable = mbTTSavailable;
                            }
                            String message = bAvailable ?
                                    getString(R.string.msg_ReloadEngine_Success) : getString(R.string.msg_TTSVoiceEngine_NotAbvailable);
                            ShowMessage(message, Toast.LENGTH_SHORT);
                        }

                        // Broadcast to this app's own package after every reload attempt,
                        // successful or not, so any screen that asked for the reload learns that
                        // it finished.
                        Intent intent = new Intent();
                        intent.setPackage(getPackageName());
                        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADRETURN");
                        sendBroadcast(intent);

                        mTTSInitializeThread.interrupt();
                        // Clearing the field lets a later InitializeTTS call start a new reload
                        // rather than take the already-running path.
                        mTTSInitializeThread = null;
                    }
                });
                mTTSInitializeThread.start();
            }
        }
    }

    private void SetParametersOfTTSEngine(boolean bForceInit, int rate,
                                          boolean bEffects, float pitch) {
        // Parameters are forwarded to the init listener rather than applied to the engine
        // directly; the null check guards against a missing listener.
        if (mTTSInitListener != null) {
            mTTSInitListener.SetTTSParam(bForceInit, rate, bEffects, pitch);
        }
    }

}// End of Service
