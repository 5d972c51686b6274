/*
 * Runs a one-off test of a time signal for a chosen hour and minute. It picks the hourly,
 * half-hour or minute signal by mode, works out the signal time it would announce, and plays it as
 * a vibration pattern, a ringtone or a voice and wav sequence. Settings sit in fields guarded by
 * mParameterLockObject and are copied into locals under that lock before use, so one test never
 * mixes two configurations. Playback runs on a new thread that holds mPlayWav_LockObject for its
 * whole run, so tests queue instead of overlapping. Each thread is recorded in mTimeWavTestThread
 * and clears that reference when it finishes.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Service that keeps the time signal settings as plain fields and builds test playbacks from them;
 * the test method below reads every setting under mParameterLockObject.
 */
public class VoiceTimeSignalService extends Service {

    /**
     * Sound mode of the hourly signal, also used by the half-hour signal when
     * mbTimeSignalSpecify30minSound is false; 1901 selects the ringtone path, and 101 or above
     * (other than 1901) selects vibration.
     */
    private int mTimeSignalSound = 0;
    /**
     * Ringtone string for the hourly signal; an empty value shows the "not set" title and falls
     * back to the bundled sound.
     */
    private String mTimeSignalRingtone = "";
    /**
     * Ringtone time for the hourly signal, passed as the last argument of TestTimeMusic.
     */
    private int mTimeSignalRingtoneTime = 5;
    private int mTimeSignalTail = 3;
    /**
     * Read only for the hourly signal; when it is nonzero the ringtone repeats once per 12-hour
     * hour instead of playing once.
     */
    private int mTimeSignalSoundCount = 1;
    /**
     * When true, the half-hour signal keeps its own sound mode and ringtone; when false, it takes
     * the hourly sound mode and the hourly ringtone.
     */
    private boolean mbTimeSignalSpecify30minSound = false;
    private int mTimeSignal30minSound = 1;
    private String mTimeSignal30minRingtone = "";
    private int mTimeSignal30minRingtoneTime = 5;
    private boolean mbTimeSignalVolumeControl = false;
    private int mTimeSignalSetVolume = 1;
    private boolean mbTimeSignalEarphoneVolumeControl = false;
    private int mTimeSignalEarphoneSetVolume = 1;
    private boolean mbTimeSignalCombination = false;
    private int mTimeSignalCombiSound = 1;
    private boolean mbTimeSignalCombination_30 = false;
    private int mTimeSignalCombiSound_30 = 1;
    private boolean mbTimeSignal30Pronunciation = false;
    private boolean mbTimeSignalPre3Sec = false;
    private boolean mbTimeSignalLed = true;
    private int mTimeSignalLedColor = 2;
    private boolean mbTimeSignalLed_30 = true;
    private int mTimeSignalLedColor_30 = 6;
    private boolean mbTimeSignalScrTurnOn = false;
    private boolean mbTimeSignalScrTurnOn_30 = false;
    private int mTimeSignalShowClock = 1;
    private int mTimeSignalShowClock_30 = 1;
    /**
     * Interval for the minute signal; 0 switches to the specified-minute path, which uses
     * mMinuteTimeSignalSpecMin and the current clock time.
     */
    private int mMinuteTimeSignalTime = 15;
    private int mMinuteTimeSignalSpecMin = 15;
    private int mMinuteTimeSignalSound = 0;
    private String mMinuteTimeSignalRingtone = "";
    private int mMinuteTimeSignalRingtoneTime = 5;
    private int mMinuteTimeSignalTail = 0;
    private boolean mbMinuteTimeSignalVolumeControl = false;
    private int mMinuteTimeSignalSetVolume = 1;
    private boolean mbMinuteTimeSignalEarphoneVolumeControl = false;
    private int mMinuteTimeSignalEarphoneSetVolume = 1;
    private boolean mbMinuteTimeSignalCombination = false;
    private int mMinuteTimeSignalCombiSound = 3;
    private boolean mbMinuteTimeSignalLed = true;
    private int mMinuteTimeSignalLedColor = 5;
    private boolean mbMinuteTimeSignalScrTurnOn = false;
    private int mMinuteTimeSignalShowClock = 1;
    /**
     * Time format and zero-or-twelve choice, passed unchanged to CreateTimeSignalWavList to shape
     * the spoken time.
     */
    private int mTimeFormat = 12;
    private int mZeroOrTwelve = 12;
    private int mShowClockType = 0;
    private int mShowClockTime = 5;
    private int mShowClockTransparency = 10;
    /**
     * Code that decides playback under vibrate and silent ringer modes: codes 1 and 3 let vibrate
     * mode play sound, and only 3 lets silent mode play.
     */
    private int mSpeakCodeInSilentMode = 0;
    /**
     * When true and the ringer is not normal, mSilentModeVolume becomes the playback volume,
     * capped at the music stream maximum.
     */
    private boolean mbSetSilentModeVolume = false;
    private int mSilentModeVolume = 1;
    private boolean mbSpeakWhileUsingPhone = false;
    private int mZeroPronunciation = 0;
    private boolean mbVibOnVibMode = true;
    private int mVoiceInterval = 0;
    /**
     * Thread of the running test; set just before start and cleared by the thread itself when it
     * ends.
     */
    private Thread mTimeWavTestThread = null;
    /**
     * Last known call state; anything other than idle aborts the test unless
     * mbSpeakWhileUsingPhone is set.
     */
    private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Guards every setting field above; readers copy values into locals inside it and work on the
     * copies.
     */
    private final Object mParameterLockObject = new Object();
    /**
     * Stop flag for playback, reset to false under mPlayStopFlagObject just before each test
     * thread starts.
     */
    private boolean mbPlayStopFlag = false;
    private final Object mPlayStopFlagObject = new Object();
    /**
     * Held by each playback thread for its whole run, so a second test waits until the first one
     * has finished.
     */
    private final Object mPlayWav_LockObject = new Object();
    private int mVoiceEngine = 0;
    /**
     * Speech rate and pitch for engine speech; the pre-signal sound in the ringtone path passes 10
     * for both instead.
     */
    private int mVoiceRate = 10;
    private int mVoicePitch = 10;
    /**
     * Battery level and status shared by all instances; -1 and unknown until set, and passed on to
     * CreateTimeSignalWavList.
     */
    private static int mBatteryLevel = -1;
    private static int mBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    // 音声による時報読み上げのテスト
    private void VoiceTimeSignalSoundTest(final Context fcontext, final int fiMode, int hour, int minute) {
        int speakCodeInSilentMode;
        boolean bSetSilentModeVolume;
        int silentModeVolume;
        int phoneState;
        boolean speakWhileUsingPhone;
        boolean bTimeSignal30MinSoundEnable;
        int hourSoundMode;
        int halfHourSoundMode;
        boolean b30Pronunciation;
        int batteryLevel;
        int batteryStatus;
        int minSoundMode;
        int minSoundMin;
        boolean vibOnVibMode;
        String strHourSoundRingtone;
        String strHalfHourSoundRingtone;
        String strMinuteSoundRingtone;
        final int showClockType;
        final int showClockTime;
        final int transparency;
        int voiceEngine;

        // Snapshot of the shared settings taken in one locked block; everything below uses these
        // copies, except the branch-specific reads that follow.
        synchronized (this.mParameterLockObject) {
            speakCodeInSilentMode = this.mSpeakCodeInSilentMode;
            bSetSilentModeVolume = this.mbSetSilentModeVolume;
            silentModeVolume = this.mSilentModeVolume;
            phoneState = this.mPhoneState;
            speakWhileUsingPhone = this.mbSpeakWhileUsingPhone;
            bTimeSignal30MinSoundEnable = this.mbTimeSignalSpecify30minSound;
            hourSoundMode = this.mTimeSignalSound;
            halfHourSoundMode = this.mTimeSignal30minSound;
            b30Pronunciation = this.mbTimeSignal30Pronunciation;
            batteryLevel = VoiceTimeSignalService.mBatteryLevel;
            batteryStatus = VoiceTimeSignalService.mBatteryStatus;
            minSoundMode = this.mMinuteTimeSignalSound;
            minSoundMin = this.mMinuteTimeSignalTime;
            vibOnVibMode = this.mbVibOnVibMode;
            strHourSoundRingtone = this.mTimeSignalRingtone;
            strHalfHourSoundRingtone = this.mTimeSignal30minRingtone;
            strMinuteSoundRingtone = this.mMinuteTimeSignalRingtone;
            showClockType = this.mShowClockType;
            showClockTime = this.mShowClockTime;
            transparency = this.mShowClockTransparency;
            voiceEngine = this.mVoiceEngine;
        }

        // Returns without any message when a call is active and speaking during calls is disabled.
        if ((phoneState != TelephonyManager.CALL_STATE_IDLE) && (!speakWhileUsingPhone)) {
            return;
        }

        boolean minSoundCombiMode;
        int minSoundCombiSetting;
        int minSoundTail;
        boolean minSound_ControlVol;
        int minSound_SetVolume;
        boolean minSoundTurnOnLed;
        int minSoundLedColor;
        boolean minSoundTurnOnScreen;
        int minSound_ShowClockOption;
        int minSound_RingtoneTime;
        boolean minSound_EarphoneControlVol;
        int minSound_EarphoneSetVolume;
        long vibLength;
        boolean pre3Sec;
        int soundCount;

        // Mode 12 is the minute signal; the hour and minute arguments are replaced with the next
        // minute signal time.
        if (fiMode == 12) {
            // Minute time signal: find the next signal time
            if (minSoundMin != 0) {
                // Builds today's date at the given hour and minute with seconds and milliseconds
                // zeroed, then lets GetNextMinuteTimeSignalTime pick the next signal for the
                // interval minSoundMin.
                Calendar calMinTimeSignal = Calendar.getInstance();
                calMinTimeSignal.setTimeInMillis(System.currentTimeMillis());
                calMinTimeSignal.set(Calendar.HOUR_OF_DAY, hour);
                calMinTimeSignal.set(Calendar.MINUTE, minute);
                calMinTimeSignal.set(Calendar.SECOND, 0);
                calMinTimeSignal.set(Calendar.MILLISECOND, 0);
                Calendar calNextTimeSignal = GetNextMinuteTimeSignalTime(fcontext, calMinTimeSignal, minSoundMin);

                hour = calNextTimeSignal.get(Calendar.HOUR_OF_DAY);
                minute = calNextTimeSignal.get(Calendar.MINUTE);
            } else {
                // With a zero interval, the given hour and minute are ignored; the next signal is
                // computed from the current time and the specified minute.
                int specMin;
                synchronized (this.mParameterLockObject) {
                    specMin = this.mMinuteTimeSignalSpecMin;
                }

                Date dateNowTime = new Date();
                Calendar calNowTime = Calendar.getInstance();
                calNowTime.setTime(dateNowTime);

                Calendar calNextTimeSignal = GetNextMinuteTimeSignalTimeSpecMin(fcontext, calNowTime, specMin);

                hour = calNextTimeSignal.get(Calendar.HOUR_OF_DAY);
                minute = calNextTimeSignal.get(Calendar.MINUTE);
            }

            // Minute signal settings: a 125 ms vibration, no pre-signal sound, and a sound count
            // of 0, so a ringtone plays only once.
            synchronized (this.mParameterLockObject) {
                minSoundCombiMode = this.mbMinuteTimeSignalCombination;
                minSoundCombiSetting = this.mMinuteTimeSignalCombiSound;
                minSoundTail = this.mMinuteTimeSignalTail;
                minSound_ControlVol = this.mbMinuteTimeSignalVolumeControl;
                minSound_SetVolume = this.mMinuteTimeSignalSetVolume;
                minSoundTurnOnLed = this.mbMinuteTimeSignalLed;
                minSoundLedColor = this.mMinuteTimeSignalLedColor;
                minSoundTurnOnScreen = this.mbMinuteTimeSignalScrTurnOn;
                minSound_ShowClockOption = this.mMinuteTimeSignalShowClock;
                minSound_RingtoneTime = this.mMinuteTimeSignalRingtoneTime;
                minSound_EarphoneControlVol = this.mbMinuteTimeSignalEarphoneVolumeControl;
                minSound_EarphoneSetVolume = this.mMinuteTimeSignalEarphoneSetVolume;
                vibLength = 125L;
                pre3Sec = false;
                soundCount = 0;
            }
        } else {
            if (fiMode == 16) {
                // Half-hour time signal: the next :30 or :00
                if ((minute >= 0) && (minute < 30)) {
                    minute = 30;
                } else {
                    if (hour >= 23) {
                        hour = 0;
                    } else {
                        hour++;
                    }
                    minute = 0;
                }

                // With a separate half-hour sound, only the ringtone is swapped to the half-hour
                // one; otherwise the half-hour mode is overwritten with the hourly mode, and the
                // hourly ringtone stays.
                if (bTimeSignal30MinSoundEnable) {
                    strHourSoundRingtone = strHalfHourSoundRingtone;
                } else {
                    halfHourSoundMode = hourSoundMode;
                }

                // Half-hour settings: a 250 ms vibration and no pre-signal sound; hourSoundMode is
                // overwritten so the shared block below picks up the half-hour mode.
                synchronized (this.mParameterLockObject) {
                    minSoundCombiMode = this.mbTimeSignalCombination_30;
                    minSoundCombiSetting = this.mTimeSignalCombiSound_30;
                    minSoundTurnOnLed = this.mbTimeSignalLed_30;
                    minSoundLedColor = this.mTimeSignalLedColor_30;
                    minSoundTurnOnScreen = this.mbTimeSignalScrTurnOn_30;
                    minSound_ShowClockOption = this.mTimeSignalShowClock_30;
                    minSound_RingtoneTime = this.mTimeSignal30minRingtoneTime;
                    vibLength = 250L;
                    pre3Sec = false;
                    hourSoundMode = halfHourSoundMode;
                    soundCount = 0;
                }
            } else {
                // Hourly time signal: the next full hour
                if (minute > 0) {
                    hour++;
                }
                if (hour > 23) {
                    hour = 0;
                }

                // Hourly settings: a 500 ms vibration, the configured sound count and the optional
                // pre-signal sound; minute is forced to 0.
                synchronized (this.mParameterLockObject) {
                    minSoundCombiMode = this.mbTimeSignalCombination;
                    minSoundCombiSetting = this.mTimeSignalCombiSound;
                    minSoundTurnOnLed = this.mbTimeSignalLed;
                    minSoundLedColor = this.mTimeSignalLedColor;
                    vibLength = 500L;
                    soundCount = this.mTimeSignalSoundCount;
                    minSoundTurnOnScreen = this.mbTimeSignalScrTurnOn;
                    minSound_ShowClockOption = this.mTimeSignalShowClock;
                    pre3Sec = this.mbTimeSignalPre3Sec;
                    minSound_RingtoneTime = this.mTimeSignalRingtoneTime;
                    minute = 0;
                }
            }

            // Tail and volume settings are shared by the hourly and half-hour signals; the mode
            // and ringtone come from the hour variables, which the half-hour branch has already
            // replaced.
            synchronized (this.mParameterLockObject) {
                minSoundTail = this.mTimeSignalTail;
                minSound_ControlVol = this.mbTimeSignalVolumeControl;
                minSound_SetVolume = this.mTimeSignalSetVolume;
                minSound_EarphoneControlVol = this.mbTimeSignalEarphoneVolumeControl;
                minSound_EarphoneSetVolume = this.mTimeSignalEarphoneSetVolume;
                minSoundMode = hourSoundMode;
                strMinuteSoundRingtone = strHourSoundRingtone;
            }
        }

        // 0 for hours 0 to 11 and 1 for hours 12 to 23, passed to the wav list builder.
        int ampm = (hour < 12) ? 0 : 1;
        String strSoundName = VoiceTimeSignalLib.getTimeSignalSoundName(fcontext, minSoundMode);

        int timeFormat;
        int zeroOrTwelve;
        int zeroPronunciation;
        int voiceInterval;
        synchronized (this.mParameterLockObject) {
            timeFormat = mTimeFormat;
            zeroOrTwelve = mZeroOrTwelve;
            zeroPronunciation = mZeroPronunciation;
            voiceInterval = mVoiceInterval;
        }

        // Sound mode 1901 plays a ringtone
        String strRingtoneTitle;
        // The ringtone title only feeds the toast text; the ringtone string itself is replaced by
        // a resolved URI.
        if (minSoundMode == 1901) {
            if (strMinuteSoundRingtone.equals("")) {
                strRingtoneTitle = this.getString(R.string.txt_Alarm_RingerSound_NotSet);
            } else {
                strRingtoneTitle = VoiceTimeSignalLib.getRingtoneTitle(fcontext, strMinuteSoundRingtone);
                if (strRingtoneTitle.equalsIgnoreCase("")) {
                    strRingtoneTitle = this.getString(R.string.txt_Alarm_RingerSound_Unavailable);
                }
            }

            // When CheckAndChangeSoundRingtone returns empty, playback falls back to a bundled raw
            // sound, addressed by a resource URI built from the package name.
            String strTmpSoundRingtone = CheckAndChangeSoundRingtone(fcontext, strMinuteSoundRingtone);
            if (strTmpSoundRingtone.equalsIgnoreCase("")) {
                strMinuteSoundRingtone = "android.resource://" + this.getPackageName() + "/" + Integer.toString(R.raw.snd_00_ata_a02);
            } else {
                strMinuteSoundRingtone = strTmpSoundRingtone;
            }
        } else {
            strRingtoneTitle = "";
        }

        // Sound modes from 101 up (other than the ringtone) are vibration patterns
        if ((minSoundMode >= 101) && (minSoundMode != 1901)) {
            // Vibration timings for the chosen mode and time; an empty list starts no thread and
            // shows nothing.
            List<Long> timeVibList = CreateTimeSignalVibList(minSoundMode, fiMode, hour, minute, soundCount);
            if (timeVibList.size() > 0) {
                synchronized (this.mPlayStopFlagObject) {
                    mbPlayStopFlag = false;
                }

                // Copied because the original list is cleared right after the thread starts; the
                // thread reads only its copy.
                final List<Long> ftimeVibList = new ArrayList<Long>(timeVibList);
                final boolean fScrTurnOn = minSoundTurnOnScreen;
                final int fShowClockOption = minSound_ShowClockOption;
                final int fHour = hour;
                final int fMinute = minute;
                final boolean fbTurnOnLed = minSoundTurnOnLed;
                final int fLedColor = minSoundLedColor;
                final boolean fbSpeakWhileUsingPhone = speakWhileUsingPhone;

                // The thread prepares a Looper, because Android needs one on any thread that
                // creates Handlers, then runs the whole sequence under the playback lock.
                Thread tstTimeSignalThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        synchronized (mPlayWav_LockObject) {
                            boolean bShowInforActually = true;
                            PowerManager.WakeLock mWakeLock = null;

                            // The notification goes up before the wake lock is taken, and it is
                            // hidden only after the vibration returns.
                            bShowInforActually = GetActualShowClockAction(fScrTurnOn, fShowClockOption);
                            ShowTimeSignalNotification(fcontext, fiMode, fHour, fMinute,
                                    fbTurnOnLed, fLedColor, true);

                            mWakeLock = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:TimeWavTestWakeLock", false);

                            if (bShowInforActually) {
                                DisplayAnalogClock(fcontext, fHour, fMinute, showClockType,
                                        showClockTime, transparency, false);
                            }

                            TestTimeVibrate(fcontext, ftimeVibList, fbSpeakWhileUsingPhone);

                            ftimeVibList.clear();

                            HideTimeSignalNotification(fcontext);

                            LocalReleaseCPUPowerOn(mWakeLock);

                            // The thread clears the shared reference to itself once its work is
                            // done.
                            if (mTimeWavTestThread != null) {
                                mTimeWavTestThread.interrupt();
                                mTimeWavTestThread = null;
                            }
                        }
                    }
                });

                mTimeWavTestThread = tstTimeSignalThread;
                tstTimeSignalThread.start();
            }
            timeVibList.clear();
        } else {
            final boolean fbSpeakWhileUsingPhone = speakWhileUsingPhone;

            // Without an audio service, a toast is shown and nothing plays.
            AudioManager mAudioManager = (AudioManager) fcontext.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager == null) {
                ShowMessage(fcontext.getResources().getString(R.string.msg_AudioNotSupport), Toast.LENGTH_LONG);
                return;
            }

            int ringerMode = mAudioManager.getRingerMode();
            boolean vibrateOnly;
            boolean bShowClock;

            // In vibrate mode, codes 1 and 3 play sound normally. Other codes vibrate only when
            // vibOnVibMode is set; without it the notification and clock are shown for one second
            // and the method returns.
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                if ((speakCodeInSilentMode != 3) && (speakCodeInSilentMode != 1)) {
                    if (!vibOnVibMode) {
                        ShowMessage(fcontext.getResources().getString(R.string.msg_NoSpeakTimeInVibeMode), Toast.LENGTH_LONG);
                        bShowClock = GetActualShowClockAction(minSoundTurnOnScreen, minSound_ShowClockOption);

                        ShowTimeSignalNotification(fcontext, fiMode, hour, minute,
                                minSoundTurnOnLed, minSoundLedColor, true);
                        if (bShowClock) {
                            DisplayAnalogClock(fcontext, hour, minute, showClockType,
                                    showClockTime, transparency, false);
                        }
                        // Sleeps on the calling thread, so the notification stays visible for one
                        // second before it is hidden.
                        ThreadSleep(1000L);

                        HideTimeSignalNotification(fcontext);

                        return;
                    }
                    vibrateOnly = true;
                } else {
                    vibrateOnly = false;
                }
            } else {
                // In silent mode only code 3 lets playback continue; any other code shows the
                // notification and clock briefly and returns.
                if ((ringerMode == AudioManager.RINGER_MODE_SILENT) && (speakCodeInSilentMode != 3)) {
                    ShowMessage(fcontext.getResources().getString(R.string.msg_NoSpeakTimeInSilentMode), Toast.LENGTH_LONG);
                    bShowClock = GetActualShowClockAction(minSoundTurnOnScreen, minSound_ShowClockOption);

                    ShowTimeSignalNotification(fcontext, fiMode, hour, minute,
                            minSoundTurnOnLed, minSoundLedColor, true);
                    if (bShowClock) {
                        DisplayAnalogClock(fcontext, hour, minute, showClockType,
                                showClockTime, transparency, false);
                    }
                    ThreadSleep(1000L);

                    HideTimeSignalNotification(fcontext);

                    return;
                }
                vibrateOnly = false;
            }

            // Picks the playback volume into silentModeVolume, where -1 means leave the current
            // volume; strVolTitle gets a warning when that volume is zero.
            String strVolTitle;
            if ((ringerMode != AudioManager.RINGER_MODE_NORMAL) && (bSetSilentModeVolume)) {
                // Caps the silent mode volume at the stream maximum, for example 20 becomes 15
                // when the maximum is 15; with no usable maximum it becomes 1.
                int streamMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
                if (streamMaxVol > 0) {
                    if (silentModeVolume > streamMaxVol) {
                        silentModeVolume = streamMaxVol;
                    }
                } else {
                    silentModeVolume = 1;
                }

                if (silentModeVolume == 0) {
                    strVolTitle = this.getString(R.string.msg_Volume_Specified_Zero);
                } else {
                    strVolTitle = "";
                }
            } else if ((minSound_EarphoneControlVol) && (VoiceTimeSignalLib.IsUsingEarphones(fcontext))) {
                int streamMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
                if ((streamMaxVol > 0) && (minSound_EarphoneSetVolume > streamMaxVol)) {
                    minSound_EarphoneSetVolume = streamMaxVol;
                }

                if (minSound_EarphoneSetVolume == 0) {
                    strVolTitle = this.getString(R.string.msg_Volume_Specified_Zero);
                } else {
                    strVolTitle = "";
                }

                silentModeVolume = minSound_EarphoneSetVolume;
            } else if (!minSound_ControlVol) {
                if (VoiceTimeSignalLib.getCurrentStreamVolume(fcontext, AudioManager.STREAM_MUSIC) == 0) {
                    strVolTitle = this.getString(R.string.msg_CurretVolume_Zero);
                } else {
                    strVolTitle = "";
                }
                silentModeVolume = -1;
            } else {
                // Uses the set volume unless it is above a known maximum; for example a maximum of
                // 15 with 10 set gives 10, 20 set gives 15, and an unknown maximum (0 or less)
                // gives the set value.
                silentModeVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC);
                if ((silentModeVolume <= 0) || (minSound_SetVolume <= silentModeVolume)) {
                    silentModeVolume = minSound_SetVolume;
                }

                if (silentModeVolume == 0) {
                    strVolTitle = this.getString(R.string.msg_Volume_Specified_Zero);
                } else {
                    strVolTitle = "";
                }
            }

            List<Integer> timeWavList = new ArrayList<Integer>();
            timeWavList.clear();

            String strText;
            if (minSoundMode == 1901) {
                int iRepeatCount;
                // Ringtone repeats follow the 12-hour clock when the sound count is nonzero; for
                // example hour 0 gives 12, 5 gives 5, 12 gives 12 and 13 gives 1.
                if (soundCount != 0) {
                    iRepeatCount = ((hour == 0) ? 12 : ((hour < 13) ? hour : (hour - 12)));
                } else {
                    iRepeatCount = 1;
                }

                // The ringtone path asks for pre-signal resource 0, while the voice path below
                // asks for 1.
                if (pre3Sec) {
                    timeWavList.add(Integer.valueOf(VoiceTimeSignalLib.getTimeSignalPre3SecSoundResource(0)));
                }

                if (!strVolTitle.equalsIgnoreCase("")) {
                    // The toast shows the sound name, the ringtone title and the time, for example
                    // " (07:30)", with any volume warning after a blank line.
                    strText = strSoundName + strRingtoneTitle + String.format(Locale.US, " (%02d:%02d)", hour, minute) + "\n\n" + strVolTitle;
                } else {
                    strText = strSoundName + strRingtoneTitle + String.format(Locale.US, " (%02d:%02d)", hour, minute);
                }

                ShowMessage(strText, Toast.LENGTH_SHORT);

                synchronized (this.mPlayStopFlagObject) {
                    mbPlayStopFlag = false;
                }

                final List<Integer> ftimeWavList = new ArrayList<Integer>(timeWavList);
                final boolean fScrTurnOn = minSoundTurnOnScreen;
                final int fShowClockOption = minSound_ShowClockOption;
                final int fHour = hour;
                final int fMinute = minute;
                final boolean fbTurnOnLed = minSoundTurnOnLed;
                final int fLedColor = minSoundLedColor;
                final boolean fbVibrateOnly = vibrateOnly;
                final boolean fbTimeSignalPre3Sec = pre3Sec;
                final int fVolume = silentModeVolume;
                final int fiSpeakCodeInSilentMode = speakCodeInSilentMode;
                final String fstrRingtone = strMinuteSoundRingtone;
                final int fiRepeatCount = iRepeatCount;
                final int fiRingtoneTime = minSound_RingtoneTime;
                final long flVibLength = vibLength;

                Thread ringtoneTestProc = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        synchronized (mPlayWav_LockObject) {
                            int iWavResult = 0;
                            boolean bShowInforActually = true;
                            PowerManager.WakeLock mWakeLock = null;

                            bShowInforActually = GetActualShowClockAction(fScrTurnOn, fShowClockOption);
                            ShowTimeSignalNotification(fcontext, fiMode, fHour, fMinute,
                                    fbTurnOnLed, fLedColor, true);

                            mWakeLock = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:TimeWavTestWakeLock", false);

                            // Vibrate-only playback shows the clock and vibrates for the length
                            // chosen by signal type; no sound is played.
                            if (!fbVibrateOnly) {
                                // The pre-signal wav plays first, and the clock appears after it;
                                // the ringtone plays only if that result is 0, or if no pre-signal
                                // played.
                                if (fbTimeSignalPre3Sec && (ftimeWavList.size() > 0)) {
                                    iWavResult = TestTimeWavList(fcontext, ftimeWavList, fVolume,
                                            fbSpeakWhileUsingPhone, fiSpeakCodeInSilentMode, 3, "", 10, 10);
                                }
                                if (bShowInforActually) {
                                    DisplayAnalogClock(fcontext, fHour, fMinute, showClockType,
                                            showClockTime, transparency, false);
                                }
                                if (iWavResult == 0) {
                                    TestTimeMusic(fcontext, fstrRingtone, fiRepeatCount, fVolume,
                                            fbSpeakWhileUsingPhone, fiSpeakCodeInSilentMode, 3, fiRingtoneTime);
                                }
                            } else {
                                if (bShowInforActually) {
                                    DisplayAnalogClock(fcontext, fHour, fMinute, showClockType,
                                            showClockTime, transparency, false);
                                }
                                VibrateOnVibeMode(fcontext, flVibLength);
                            }

                            HideTimeSignalNotification(fcontext);

                            LocalReleaseCPUPowerOn(mWakeLock);

                            if (mTimeWavTestThread != null) {
                                mTimeWavTestThread.interrupt();
                                mTimeWavTestThread = null;
                            }
                        }
                    }
                });

                mTimeWavTestThread = ringtoneTestProc;
                ringtoneTestProc.start();
            } else {
                final int fiSpeakCodeInSilentMode = speakCodeInSilentMode;
                ArrayList<String> listSpeechStrings = new ArrayList<String>();
                final int fShowClockOption = minSound_ShowClockOption;
                final boolean fScrTurnOn = minSoundTurnOnScreen;

                // Returns the wav resources to play and fills listSpeechStrings with text for the
                // speech engine; either may be empty.
                timeWavList = CreateTimeSignalWavList(voiceEngine, listSpeechStrings, minSoundMode, fiMode, hour,
                        minute, ampm, zeroOrTwelve, timeFormat, minSoundTail,
                        soundCount, zeroPronunciation, voiceInterval, b30Pronunciation,
                        minSoundCombiMode, minSoundCombiSetting, batteryLevel, batteryStatus);

                final boolean fbTimeSignalPre3Sec = pre3Sec;
                if (fbTimeSignalPre3Sec) {
                    // Inserted at index 0 so the pre-signal sound plays before the spoken time.
                    timeWavList.add(0, Integer.valueOf(VoiceTimeSignalLib.getTimeSignalPre3SecSoundResource(1)));
                }

                if (!strVolTitle.equalsIgnoreCase("")) {
                    strText = strSoundName + strRingtoneTitle + String.format(Locale.US, " (%02d:%02d)", hour, minute) + "\n\n" + strVolTitle;
                } else {
                    strText = strSoundName + strRingtoneTitle + String.format(Locale.US, " (%02d:%02d)", hour, minute);
                }

                ShowMessage(strText, Toast.LENGTH_SHORT);

                // When there is neither wav nor speech to play, only the toast appears and no
                // thread starts.
                if ((timeWavList.size() > 0) || (listSpeechStrings.size() > 0)) {
                    synchronized (this.mPlayStopFlagObject) {
                        mbPlayStopFlag = false;
                    }

                    final List<Integer> ftimeWavList = new ArrayList<Integer>(timeWavList);
                    final int fiSpeechRate;
                    final int fiSpeechPitch;
                    synchronized (this.mParameterLockObject) {
                        fiSpeechRate = mVoiceRate;
                        fiSpeechPitch = mVoicePitch;
                    }
                    // Joins the speech fragments into the single text handed to TestTimeWavList.
                    final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(listSpeechStrings);
                    final int fHour = hour;
                    final int fMinute = minute;
                    final boolean fbTurnOnLed = minSoundTurnOnLed;
                    final int fLedColor = minSoundLedColor;
                    final boolean fbVibrateOnly = vibrateOnly;
                    final int fVolume = silentModeVolume;
                    final long flVibLength = vibLength;

                    Thread timeSignalTestProc = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            synchronized (mPlayWav_LockObject) {
                                boolean bShowInforActually = true;
                                PowerManager.WakeLock mWakeLock = null;

                                bShowInforActually = GetActualShowClockAction(fScrTurnOn, fShowClockOption);
                                ShowTimeSignalNotification(fcontext, fiMode, fHour, fMinute,
                                        fbTurnOnLed, fLedColor, true);

                                mWakeLock = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:TimeWavTestWakeLock", false);

                                if (bShowInforActually) {
                                    // Here the clock appears before playback, and pre3Sec is
                                    // passed so the display knows a pre-signal sound comes first.
                                    DisplayAnalogClock(fcontext, fHour, fMinute, showClockType,
                                            showClockTime, transparency, fbTimeSignalPre3Sec);
                                }

                                // Playback runs when there are wavs or speech text; vibrate mode
                                // swaps it for a single vibration.
                                if (!fbVibrateOnly) {
                                    if ((ftimeWavList.size() > 0) || (fstrSpeechText.length() > 0)) {
                                        TestTimeWavList(fcontext, ftimeWavList, fVolume,
                                                fbSpeakWhileUsingPhone, fiSpeakCodeInSilentMode, 3, fstrSpeechText, fiSpeechRate, fiSpeechPitch);
                                    }
                                } else {
                                    VibrateOnVibeMode(fcontext, flVibLength);
                                }

                                ftimeWavList.clear();

                                HideTimeSignalNotification(fcontext);

                                LocalReleaseCPUPowerOn(mWakeLock);

                                if (mTimeWavTestThread != null) {
                                    mTimeWavTestThread.interrupt();
                                    mTimeWavTestThread = null;
                                }
                            }
                        }
                    });

                    mTimeWavTestThread = timeSignalTestProc;
                    timeSignalTestProc.start();
                }
                // Clears the original list; the thread plays from its own copy.
                timeWavList.clear();
            }
        }
    }

}
