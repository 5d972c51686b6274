/*
 * Runs the full-screen alarm that appears when an alarm fires. onCreate wakes the screen, reads
 * the per-alarm preferences keyed by the alarm number, posts an ongoing notification and starts
 * vibration. It then starts a worker thread whose StartAlarm prepares the first sound clip. From
 * there, the MediaPlayer completion listener chains each next clip, spoken text and the pause
 * between rounds, while timers refresh the clock, rebuild time announcements each minute, fade the
 * volume in and auto-stop. Call state and ringer-mode changes pause or resume playback. Every stop
 * or snooze path calls StopAlarm or Snooze, which tear down through PrepareFinish; state shared
 * across threads is guarded by separate lock objects.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity shown while the alarm rings; each instance handles one alarm number, passed in the
 * launching intent.
 */
public class Activity_AlarmWakeUp extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; worker threads, timers and listeners use it instead of
     * capturing the activity directly.
     */
    private Context mContext = null;
    /**
     * Last toast shown by AlarmToastMsghandler, kept so a new message can cancel it rather than
     * queue behind it.
     */
    private Toast mAlarmToast = null;
    /**
     * Written by AlarmShowMessage just before posting; the handler reads it when it runs, so the
     * length comes from the latest call.
     */
    private int miAlarmToastLength = 0;
    /**
     * Alarm number from the PARAM_ALARM_NO extra; it is the suffix of every per-alarm preference
     * key and goes to the snooze activity and the notification request code.
     */
    private int mAlarmNo = 0;
    /**
     * True for a test run: snooze is disabled, stop paths call finish() instead of
     * finishAndRemoveTask(), and the CPU-release broadcast is not sent.
     */
    private boolean mbAlarmTest = false;
    /**
     * Pause between rounds of clips, taken from VoiceTimeSignal.DEF_ALARM_INTERVAL_MILLISEC at an
     * index clamped to 0..4; the completion listener sleeps for it.
     */
    private long mAlarmIntervalMilliSec;
    /**
     * Created once and acquired with a 30-minute timeout; not reference counted, so one release
     * frees it however often it was acquired.
     */
    private PowerManager.WakeLock mPmWakeLock = null;
    private String DEF_ALARMWAKEUP_STRING_TAG = "VoiceTimeSignal_AlarmWakeUp";
    /**
     * Player for the clip now sounding; most code paths release and replace it per clip, inside
     * mMediaPlayerLockObject.
     */
    private MediaPlayer mMp = null;
    private Vibrator mVibrator = null;
    /**
     * Thread running StartAlarm; PrepareFinish interrupts it.
     */
    private Thread mStartAlarmSoundThread = null;
    /**
     * Stream volume read before StartAlarm changes it; the initial -1 means it was never read, and
     * StopAlarm then skips restoring.
     */
    private int mVolumeSave = -1;
    private Thread mVolumeUpThread = null;
    private Timer mVolumeUpTimer = null;
    /**
     * True from the end of onCreate until a stop or snooze; the completion listener starts the
     * next clip only while it is true, and onDestroy uses it to avoid a second stop.
     */
    private boolean mbAlarmRunning = false;
    /**
     * Guards the running, pausing, phone and ringer state, the clip and text lists and their
     * counters, and the shake gate.
     */
    private Object mParameterLockObject = new Object();
    private Timer mTimeDisplayTimer = null;
    /**
     * Last call state reported by the telephony listener; feeds ShouldChangePauseOrRestart, the
     * fade-in step and the TTS wait loop.
     */
    private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Ringer mode, first read in onCreate and then updated by RINGER_MODE_CHANGED broadcasts.
     */
    private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Set by PauseAlarmSound, cleared by RestartAlarmSound; each code path checks it before
     * calling start() on a player.
     */
    private boolean mbAlarmPausing = false;
    private Handler mHandler = null;
    private boolean mbJapaneseLocale = true;
    /**
     * 12 or 24 from Pref_TimeFormat, passed to the library that builds the time announcement.
     */
    private int mTimeFormat = 12;
    /**
     * With 12, hour 0 and 12 of the 12-hour clock are shown as 12; with any other value they are
     * shown as 0.
     */
    private int mZeroOrTwelve = 12;
    /**
     * Raw resource IDs played in order, one per completion; library calls return a list that is
     * stored back here, so callers reread the field under the lock.
     */
    List<Integer> mTimeWavList = null;
    /**
     * Index in mTimeWavList of the clip that is playing or was last played.
     */
    private int mWavCounter = 0;
    /**
     * Context captured by StartAlarm for the fade-in and minute-update timer tasks.
     */
    private Context mMpContext = null;
    private Thread mTimeWavUpdateThread = null;
    private Timer mTimeWavUpdateTimer = null;
    /**
     * 0 idle, 1 while TimeWavUpdateProcess rebuilds the lists, 2 once it has finished; the
     * completion listener waits while it is 1 and then resets it to 0.
     */
    private int mTimeWavUpdateState = 0;
    /**
     * True while a round of clips plays; TimeWavUpdateProcess waits for it to turn false so the
     * lists are not replaced in the middle of a round.
     */
    private boolean mbTimeWavSpeakingFlag = false;
    private Object mMediaPlayerLockObject = new Object();
    private boolean mbAlarmStopper = false;
    /**
     * Minutes until the automatic stop, clamped to 10..60 in onCreate.
     */
    private int mAlarmStopTime = 30;
    private boolean mbSnooze = true;
    private boolean mbSnoozeByShake = false;
    /**
     * Shake sensitivity 1..20; higher values pick a lower threshold in
     * AccelerometerSensorListener.
     */
    private int mSnoozeShakeLevel = 11;
    private SensorManager mSensorManager = null;
    private AccelerometerSensorListener mAccelerometerSensorListener = null;
    private Timer mAlarmStopperTimer = null;
    private Thread mAlarmStopperThread = null;
    private Object mTimerLockObject = new Object();
    /**
     * The slider starts at 0, and the stop button is enabled only when the slider reaches
     * DEF_ENABLE_SEEKBAR_MAX.
     */
    private int DEF_ENABLE_SEEKBAR_INITIAL = 0;
    private int DEF_ENABLE_SEEKBAR_MAX = 20;
    /**
     * Sound code. 1901 plays a ringtone URI in a loop, 1301 and above build a current-time
     * announcement, lower codes map to one raw resource, and 999 is rebuilt by the completion
     * listener every round.
     */
    private int mAlarmSound = -1;
    private boolean mbAlarmCombination = false;
    /**
     * Second sound appended after the main one; onCreate turns combination off when the main code
     * is 1901, 999 or 1000, or equals this code.
     */
    private int mAlarmCombiSound = 1000;
    /**
     * True during the 3-second window opened by the first screen on/off change; a second change
     * inside the window triggers stop or snooze.
     */
    private boolean mbAlarmStopByScreenFlashStatus = false;
    private Object mAlarmStopByScreenFlashLockObject = new Object();
    private Timer mAlarmStopByScreenFlashTimer = null;
    /**
     * Fade-in step. From the starting ratio 0.01, the ratio reaches 1.0 after 20 ticks (0.01 + 20
     * × 0.05 is capped at 1.0).
     */
    private float mfVolumeUpUnit = 0.05F;
    /**
     * When false, playback needs a normal ringer mode, and a silent or vibrate ringer pauses the
     * alarm.
     */
    private boolean mbAlarmEvenSilentMode = true;
    /**
     * Per-player volume 0.01..1.0 applied to every new clip and to TTS, so clips created during a
     * fade-in keep the current level.
     */
    private float mfAlarmVolumeRatio = 1.0F;
    /**
     * 1 selects STREAM_ALARM; any other value selects STREAM_MUSIC.
     */
    private int mAlarmStreamType = 0;
    /**
     * Gate for shake handling: false at start, set true by the shake-enable thread, and cleared
     * before snooze so one shake cannot trigger twice.
     */
    private boolean mShakeDetectable = false;
    /**
     * Extra delay after the sound is prepared before shakes count.
     */
    private long WAITINGTIMEFORDETECTSHAKE = 3000;
    private boolean mbAlarmSoundPrepared = false;
    /**
     * Poll period and count for the shake-enable thread: 35 × 200 ms, so it waits at most about 7
     * s for mbAlarmSoundPrepared.
     */
    private long WAITTIMEFORALARMSOUNDPREPARED = 200;
    private int WAITCOUNTFORALARMSOUNDPREPARED = 35;


    /**
     * Only one of these two is created, chosen by SDK level in InitializePhoneStateListener.
     */
    private AlarmPhoneStateListener_UnderS mAlarmPhoneStateListener_UnderS = null;
    private AlarmTelephonyCallBack_OverS mAlarmTelephonyCallBack_OverS = null;

    /**
     * Strings for TTS to speak after the clips of a round; filled instead of clips when
     * mVoiceEngine is 1.
     */
    ArrayList<String> mTimeTextList = null;
    /**
     * 1 means speak the time with TTS; the start thread drops it to 0 (clips) when TTS is not
     * available.
     */
    private int mVoiceEngine = 0;
    /**
     * Rate and pitch are divided by 10 before reaching the engine, so 10 means 1.0.
     */
    private int mVoiceRate = 10;
    private int mVoicePitch = 10;
    private int mVoiceInterval = 0;
    private int mZeroPronunciation = 0;
    private TextToSpeech mAlarmTextToSpeech = null;
    private AlarmTTSInitListener mAlarmTTSInitListener = new AlarmTTSInitListener();
    /**
     * Set by AlarmTTSInitListener.onInit: true only when init succeeded and the language is
     * available.
     */
    private boolean mbAlarmTTSavailable = false;
    /**
     * Speak parameters for pre-Lollipop (map) and Lollipop and later (bundle); SetTTSParam
     * rebuilds both.
     */
    private HashMap<String,String> mAlarmTTSParamHashMap = new HashMap<String, String>();
    private Bundle mAlarmTTSParamBundle = new Bundle();
    /**
     * Incremented by onDone per finished utterance and set to Integer.MAX_VALUE on error;
     * SpeechWithAlarmTTSEngine compares it with the number of chunks queued.
     */
    private int mAlarmTTSspeakCompletedCounter = 0;
    private final Object mAlarmTTSParam_LockObject = new Object();
    private final Object mTTSspeechStatus_LockObject = new Object();
    /**
     * 0 idle, 1 speech thread running, 2 speech finished; read and written by the completion
     * listener and the speech thread.
     */
    private int mTTSspeechStatus = 0;
    private Thread mTTSAlarmSpeechThread = null;
    /**
     * Set by StopSpeechTTSEngine so a running SpeechWithAlarmTTSEngine wait loop ends with 1.
     */
    private boolean mbTTSStopFlag = false;
    /**
     * Cleared by CreateTTS and at the start of onInit, set at the end of onInit; WaitForTTSReady
     * polls it.
     */
    private boolean mbTTSListenerInitDone = false;

    /**
     * Registered unexported in onCreate and unregistered in onDestroy; handles the notification's
     * stop broadcast, screen on/off changes and ringer-mode changes.
     */
    BroadcastReceiver AlarmWakeUpEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP".equals(strAction)) {
                // Stop from the notification speaks the time, then marks the alarm stopped before
                // the activity closes.
                StopAlarm(mContext, true);
                synchronized (mParameterLockObject) {
                    mbAlarmRunning = false;
                }
                ActivityFinishAndRemoveTask(context);
            } else if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                // Screen on and screen off count alike, since only two changes within the window
                // matter.
                CheckScreenOnOffAlarmStop(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                CheckScreenOnOffAlarmStop(context);
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(strAction)) {
                // A missing extra counts as normal mode, which can lead to a restart rather than a
                // pause.
                int iNewRingerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                synchronized (mParameterLockObject) {
                    mRingerMode = iNewRingerMode;
                }
                // Pause or resume only when the new ringer mode changes the decision; 0 leaves
                // playback as it is.
                int iChk = ShouldChangePauseOrRestart();
                if (iChk != 0) {
                    AlarmStateChange(iChk);
                }
            }
        }
    };
    /**
     * Drives the clip sequence. Each finished clip moves mWavCounter on and starts the next one.
     * After the last clip, any time text is spoken by TTS while 100 ms silent clips keep this
     * callback firing. The callback then waits the alarm interval, rebuilds the lists for the
     * sound codes that need it, and starts again at index 0. It sleeps and prepares players on a
     * worker thread, never on the main thread that delivers MediaPlayer callbacks.
     */
    private MediaPlayer.OnCompletionListener AlarmMediaPlayerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The re-dispatched call runs on a new thread per completion; that thread ends
                // once it has started the next player.
                final MediaPlayer fMp = mp;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onCompletion(fMp);
                    }
                }).start();
                return;
            }
            try {
                synchronized (mMediaPlayerLockObject) {
                    if (mMp != null) {
                        // The finished player is stopped and prepared again before the code below
                        // releases it and creates a new one.
                        mMp.stop();
                        mMp.prepare();
                    }
                }

                // 1: TTS speech in progress, 2: TTS speech finished
                int iSpeechStatus = 0;
                synchronized (mTTSspeechStatus_LockObject) {
                    iSpeechStatus = mTTSspeechStatus;
                }

                // Speech is still running, so the counter is not advanced; another 100 ms silent
                // clip keeps this callback coming back.
                if (iSpeechStatus == 1) {
                    PlayShortSilentWav();
                    return;
                }

                int iWavCount = 0;
                int iWavIndex = 0;
                // Speech has just finished. The counter still equals the list size from before
                // speaking, so the round-end branch below runs without speaking again.
                if (iSpeechStatus == 2) {
                    synchronized (mParameterLockObject) {
                        iWavCount = mWavCounter;
                        iWavIndex = mTimeWavList.size();
                    }
                } else {
                    synchronized (mParameterLockObject) {
                        // Advance to the next clip. With 3 clips, the third completion makes the
                        // counter 3, which reaches the size and ends the round.
                        mWavCounter++;
                        iWavCount = mWavCounter;
                        iWavIndex = mTimeWavList.size();
                    }
                }

                if ((iWavCount >= iWavIndex) || (iSpeechStatus == 2)) {
                    if (iSpeechStatus == 2) {
                        synchronized (mTTSspeechStatus_LockObject) {
                            mTTSspeechStatus = 0;
                        }
                    } else {
                        ArrayList<String> textList = new ArrayList<String>();
                        synchronized (mParameterLockObject) {
                            // This is the same list object, not a copy; the minute rebuild clears
                            // and refills it only while mbTimeWavSpeakingFlag is false.
                            textList = mTimeTextList;
                        }
                        // With nothing to speak, the round ends straight away with the interval
                        // wait.
                        if (textList.size() > 0) {
                            // A previous speech thread is interrupted before the new one is
                            // started.
                            if (mTTSAlarmSpeechThread != null) {
                                mTTSAlarmSpeechThread.interrupt();
                                mTTSAlarmSpeechThread = null;
                            }
                            synchronized (mTTSspeechStatus_LockObject) {
                                mTTSspeechStatus = 1;
                            }
                            final ArrayList<String> fTextList = textList;
                            mTTSAlarmSpeechThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The texts are joined and then split again by the library
                                    // into the chunks handed to the engine.
                                    String text = VoiceTimeSignalLib.makeTextFromArrayString(fTextList);
                                    ArrayList<String> removeList = new ArrayList<String>();
                                    ArrayList<String> separateTextList = VoiceTimeSignalLib.SeparateSpeechText(mContext, text, removeList);
                                    if (separateTextList.size() > 0) {
                                        SpeechWithAlarmTTSEngine(mContext, separateTextList,
                                                mVoiceRate, mVoicePitch);
                                    }
                                    synchronized (mTTSspeechStatus_LockObject) {
                                        // Status 2 makes the next silent-clip completion enter the
                                        // round-end branch and go on to the interval wait.
                                        mTTSspeechStatus = 2;
                                    }
                                    mTTSAlarmSpeechThread.interrupt();
                                    mTTSAlarmSpeechThread = null;
                                }
                            });
                            mTTSAlarmSpeechThread.start();
                            // Returning here postpones the interval wait until speech is done; the
                            // silent chain carries the sequence until then.
                            PlayShortSilentWav();
                            return;
                        }
                    }

                    synchronized (mParameterLockObject) {
                        // Clearing the flag lets a pending minute rebuild run while this thread
                        // sleeps out the interval.
                        mbTimeWavSpeakingFlag = false;
                    }
                    long lalarmInterval = 0;
                    synchronized (mParameterLockObject) {
                        lalarmInterval = mAlarmIntervalMilliSec;
                    }

                    ThreadSleep(lalarmInterval);

                    int iCurTimeWavUpdateState = 0;
                    synchronized (mParameterLockObject) {
                        iCurTimeWavUpdateState = mTimeWavUpdateState;
                    }
                    int iCounter = 0;
                    // Waits up to about 10 s (100 × 100 ms) for a rebuild that is in progress;
                    // after that the round starts with whatever the lists hold.
                    while (iCurTimeWavUpdateState == 1) {
                        iCounter++;
                        if (iCounter > 100) {
                            break;
                        }
                        ThreadSleep(100);
                        synchronized (mParameterLockObject) {
                            iCurTimeWavUpdateState = mTimeWavUpdateState;
                        }
                    }

                    // Resets state 2, or a state 1 left after the timeout, so the next rebuild can
                    // be detected.
                    if (iCurTimeWavUpdateState != 0) {
                        synchronized (mParameterLockObject) {
                            mTimeWavUpdateState = 0;
                        }
                    }

                    synchronized (mParameterLockObject) {
                        mWavCounter = 0;
                        iWavCount = 0;
                        mbTimeWavSpeakingFlag = true;
                    }

                    // Code 999 is not refreshed by the minute timer; its clips and texts are
                    // rebuilt here before every round.
                    if (mAlarmSound == 999) {
                        synchronized (mParameterLockObject) {
                            mTimeWavList.clear();
                            mTimeTextList.clear();
                            mTimeWavList = VoiceTimeSignalLib.AddWavSoundTextTableForAlarm(mContext,
                                    mAlarmSound, mVoiceEngine, mTimeWavList, mTimeTextList,
                                    mZeroOrTwelve, mTimeFormat, mbJapaneseLocale,
                                    mZeroPronunciation, mVoiceInterval);
                            // A lone 300 ms silence keeps the chain running when the library
                            // returns no clips.
                            if (mTimeWavList.size() < 1) {
                                mTimeWavList.add(R.raw.silence_300ms);
                            }
                        }
                    } else if (mbAlarmCombination && (mAlarmCombiSound == 999)) {
                        synchronized (mParameterLockObject) {
                            mTimeWavList.clear();
                            mTimeTextList.clear();
                            // Main codes outside 1301..1310 are added as their fixed clips; inside
                            // that range the current time is rebuilt as clips or text, depending
                            // on the engine.
                            if ((mAlarmSound < 1301) || (mAlarmSound > 1310)) {
                                mTimeWavList = VoiceTimeSignalLib.AddWavSoundTableForAlarm(mContext, mAlarmSound, mTimeWavList,
                                        mZeroOrTwelve, mTimeFormat, mbJapaneseLocale,
                                        mZeroPronunciation, mVoiceInterval);
                                mTimeWavList = VoiceTimeSignalLib.AddWavSoundTextTableForAlarm(mContext, mAlarmCombiSound, mVoiceEngine, mTimeWavList, mTimeTextList,
                                        mZeroOrTwelve, mTimeFormat, mbJapaneseLocale,
                                        mZeroPronunciation, mVoiceInterval);
                            } else {
                                if (mVoiceEngine != 1) {
                                    mTimeWavList = VoiceTimeSignalLib.CreateNowTimeWavSoundTableForAlarm(mAlarmSound, mTimeWavList,
                                            mZeroOrTwelve, mTimeFormat, mbJapaneseLocale,
                                            mZeroPronunciation, mVoiceInterval);
                                } else {
                                    mTimeTextList = VoiceTimeSignalLib.CreateNowTimeSpeechTextTable(mContext,
                                            mAlarmSound, mTimeTextList, mZeroOrTwelve,
                                            mTimeFormat, mbJapaneseLocale);
                                }
                                mTimeWavList = VoiceTimeSignalLib.AddWavSoundTextTableForAlarm(mContext,
                                        mAlarmCombiSound, mVoiceEngine, mTimeWavList, mTimeTextList,
                                        mZeroOrTwelve, mTimeFormat, mbJapaneseLocale,
                                        mZeroPronunciation, mVoiceInterval);
                            }
                            if (mTimeWavList.size() < 1) {
                                mTimeWavList.add(R.raw.silence_300ms);
                            }
                        }
                    }
                }

                boolean bAlarmRunning = false;
                synchronized (mParameterLockObject) {
                    bAlarmRunning = mbAlarmRunning;
                }

                // After a stop, this callback starts no new player, so the chain ends here.
                if (bAlarmRunning) {
                    Uri setUri = null;
                    synchronized (mParameterLockObject) {
                        // A rebuild may have shortened the list; an index past the end starts
                        // again at 0 instead of failing on get.
                        if (iWavCount >= mTimeWavList.size()) {
                            mWavCounter = 0;
                            iWavCount = mWavCounter;
                        }
                        int resid = mTimeWavList.get(iWavCount);
                        setUri = Uri.parse("android.resource://" + getPackageName() + "/" + Integer.toString(resid));
                    }

                    synchronized (mMediaPlayerLockObject) {
                        if (mMp != null) {
                            mMp.release();
                            mMp = null;
                        }
                        mMp = new MediaPlayer();
                        if (mMp != null) {
                            int iStreamType;
                            if (mAlarmStreamType == 1) {
                                iStreamType = AudioManager.STREAM_ALARM;
                            } else {
                                iStreamType = AudioManager.STREAM_MUSIC;
                            }
                            VoiceTimeSignalLib.SetMediaPlayerStreamType(mMp, iStreamType);
                            mMp.setDataSource(mContext, setUri);
                            mMp.prepare();
                            mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                            // TTS parameters follow the same stream and the current fade-in
                            // volume, so speech is as loud as the clips.
                            SetParametersOfAlarmTTSEngine(true, iStreamType, true, mfAlarmVolumeRatio);
                            mMp.setLooping(false);
                            mMp.seekTo(0);
                            mMp.setOnCompletionListener(AlarmMediaPlayerCompletionListener);
                        }
                        boolean bAlarmPausing = false;
                        synchronized (mParameterLockObject) {
                            bAlarmPausing = mbAlarmPausing;
                        }
                        // While paused, the player stays prepared but idle, and RestartAlarmSound
                        // resumes it.
                        if (!bAlarmPausing) {
                            synchronized (mParameterLockObject) {
                                mbTimeWavSpeakingFlag = true;
                            }
                            synchronized (mMediaPlayerLockObject) {
                                if (mMp != null) {
                                    mMp.start();
                                }
                            }
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // Player errors are only logged; when no new player was started, the sequence
                // stops with no further callback.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the main looper so AlarmShowMessage can be called from sensor or worker threads.
     */
    private final Handler AlarmToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // Messages that arrive while the screen is off are dropped, not held until the
                // screen turns on.
                boolean curScreenOn = VoiceTimeSignalLib.IsScreenOn(mContext);
                if (!curScreenOn) {
                    return true;
                }

                if (mAlarmToast != null) {
                    mAlarmToast.cancel();
                }
                // Key written by AlarmShowMessage.
                String strErrMsg = msg.getData().get("errormsg").toString();
                mAlarmToast = Toast.makeText(mContext, strErrMsg, miAlarmToastLength);
                mAlarmToast.show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_alarmwakeup);

        mContext = this;
        // Main-thread handler used to post view updates and the delayed shake enable from worker
        // threads.
        mHandler = new Handler(Looper.getMainLooper());

        // Only creates the listener object; registration happens in onResume and ends in onPause.
        InitializePhoneStateListener();

        // Runs first so the screen is lit and shown over the lock screen before the slower setup
        // below.
        WakeUpScreenOn(mContext);
        mbJapaneseLocale = VoiceTimeSignalLib.isDefaultLocaleJapan();

        synchronized (mParameterLockObject) {
            // Initial call state, so an alarm that fires during a call can be paused on the first
            // check.
            mPhoneState = GetCurrentPhoneState(mContext);
        }
        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioMgr != null) {
            mRingerMode = audioMgr.getRingerMode();
        }

        IntentFilter Intentfilter = new IntentFilter();
        Intentfilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP");
        Intentfilter.addAction(Intent.ACTION_SCREEN_ON);
        Intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        Intentfilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Not exported; the notification's stop intent is a package-targeted broadcast, so it
        // still arrives.
        ContextCompat.registerReceiver(this, AlarmWakeUpEventReceiver, Intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = getIntent();
        // Default 0 when the extra is missing.
        mAlarmNo = intent.getIntExtra("PARAM_ALARM_NO", 0);
        String strAlarmNo = Integer.toString(mAlarmNo);
        mbAlarmTest = intent.getBooleanExtra("PARAM_ALARM_TEST", false);

        mTimeWavList = new ArrayList<Integer>();
        mTimeTextList = new ArrayList<String>();

        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        int iAlarmHour = pref.getInt("Pref_Alarm_hour_" + strAlarmNo, 0);
        int iAlarmMinute = pref.getInt("Pref_Alarm_minute_" + strAlarmNo, 0);
        // Hour 7 and minute 5 give "[07:05]".
        String strAlarm = String.format(Locale.US, "[%02d:%02d]", iAlarmHour, iAlarmMinute);
        String strNowTime = TimeDisplay(mContext);

        // Delay to the next whole minute, e.g. at 07:05:42.300 the target is 07:06:00.000, so the
        // delay is 17 700 ms; the timer then repeats every 60 000 ms so the clock changes on
        // minute boundaries.
        Calendar cal_now = Calendar.getInstance();
        Date now = new Date();
        cal_now.setTime(now);

        Calendar cal_schedule = Calendar.getInstance();
        cal_schedule.setTime(now);
        cal_schedule.set(Calendar.SECOND, 0);
        cal_schedule.set(Calendar.MILLISECOND, 0);
        cal_schedule.add(Calendar.MINUTE, 1);
        long interval = (cal_schedule.getTimeInMillis() - cal_now.getTimeInMillis()) ;


        synchronized (mTimerLockObject) {
            // Created under the timer lock because onDestroy cancels it under the same lock.
            mTimeDisplayTimer = new Timer(false);
        }
        mTimeDisplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeDisplay(mContext);
            }
        }, interval, 1 * 60 * 1000);

        TextView tvTitle = (TextView) findViewById(R.id.tv_AlarmWakeUp_Title);
        boolean bEnableAlarmName = pref.getBoolean("Pref_Alarm_enable_alarmname_" + strAlarmNo, false);
        // setSelected(true) starts the marquee scroll on the title.
        if (bEnableAlarmName) {
            String strDefaulAlarmName = VoiceTimeSignalLib.GetDefaultAlarmName(mContext, mAlarmNo);
            String strAlarmName = pref.getString("Pref_Alarm_alarmname_" + strAlarmNo, strDefaulAlarmName);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(strAlarmName);
            tvTitle.setSelected(true);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        mAlarmSound = pref.getInt("Pref_Alarm_sound_" + strAlarmNo, -1);
        String strRingerSound = pref.getString("Pref_Alarm_ringersound_" + strAlarmNo, "");

        mbAlarmCombination = pref.getBoolean("Pref_Alarm_combination_" + strAlarmNo, false);
        mAlarmCombiSound = pref.getInt("Pref_Alarm_combisound_" + strAlarmNo, 1000);


        // Combination is meaningless for these main codes or for a combi equal to the main sound,
        // so only the main sound plays and is shown.
        if ((mAlarmSound == 1901) || (mAlarmSound == 999)
                || (mAlarmSound == 1000) || (mAlarmSound == mAlarmCombiSound)) {
            mbAlarmCombination = false;
        }

        TextView tvAlarmSet = (TextView) findViewById(R.id.tv_AlarmWakeUp_Name);
        String strAlarmSoundName = Fragment_AlarmList.getSoundNameFromAlarmSoundCode(mContext, mAlarmSound, strRingerSound);
        String strAlarmName;
        if (!mbAlarmCombination) {
            strAlarmName = strAlarm + " - " + strAlarmSoundName;

        } else {
            String strCombiSoundName = Fragment_AlarmList.getSoundNameFromAlarmSoundCode(mContext, mAlarmCombiSound, strRingerSound);
            strAlarmName = strAlarm + " - " + strAlarmSoundName + " + " + strCombiSoundName;
        }
        tvAlarmSet.setText(strAlarmName);

        boolean bFadein = pref.getBoolean("Pref_Alarm_fadein_" + strAlarmNo, false);

        // Speed is clamped to 1..5; StartAlarm turns it into 6 − speed seconds per fade step, e.g.
        // 3 becomes 3 s.
        int iFadeinSpeed = pref.getInt("Pref_Alarm_fadeinspeed_" + strAlarmNo, 3);
        if (iFadeinSpeed < 1) {
            iFadeinSpeed = 1;
        } else if (iFadeinSpeed > 5) {
            iFadeinSpeed = 5;
        }

        // -1 means "use the stream maximum" in StartAlarm; positive values are clamped to the
        // maximum below.
        int iVolume = pref.getInt("Pref_Alarm_volume_" + strAlarmNo, -1);
        boolean bVibrate = pref.getBoolean("Pref_Alarm_vibrate_" + strAlarmNo, false);
        boolean bLedLight = pref.getBoolean("Pref_Alarm_ledlight_" + strAlarmNo, false);
        int iLedcolor = pref.getInt("Pref_Alarm_ledcolor_" + strAlarmNo, 2);
        mbSnooze = pref.getBoolean("Pref_Alarm_snooze_" + strAlarmNo, true);


        // Clamped to 1..30 minutes; here it only feeds the snooze note text.
        int iSnoozeTime = pref.getInt("Pref_Alarm_snoozetime_" + strAlarmNo, 10);
        if (iSnoozeTime < 1) {
            iSnoozeTime = 1;
        } else if (iSnoozeTime > 30) {
            iSnoozeTime = 30;
        }

        int iIntervalCode = pref.getInt("Pref_Alarm_intervalcode_" + strAlarmNo, 2);
        if (iIntervalCode < 0) {
            iIntervalCode = 0;
        } else if (iIntervalCode > 4) {
            iIntervalCode = 4;
        }
        mAlarmIntervalMilliSec = VoiceTimeSignal.DEF_ALARM_INTERVAL_MILLISEC[iIntervalCode];

        mbAlarmEvenSilentMode = pref.getBoolean("Pref_AlarmEvenSilentMode", true);
        // False only when silent-mode playback is off and the ringer is not normal; then no sound
        // is started and the note is shown.
        boolean bEnable = CheckPlayableAlarmSound(mbAlarmEvenSilentMode);
        String strNote = "";
        if (!bEnable) {
            strNote = getString(R.string.txt_Title_AlarmWakeUp_Note);

        }
        TextView tvNote = (TextView) findViewById(R.id.tv_AlarmWakeUp_Note);
        tvNote.setText(strNote);

        boolean bUse_sliderbar_to_stop = pref.getBoolean("Pref_Alarm_usesliderbartostop_" + strAlarmNo, true);
        mTimeFormat = pref.getInt("Pref_TimeFormat", 12);
        mZeroOrTwelve = pref.getInt("Pref_ZeroOrTwelve", 12);
        mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);
        mVoiceRate = pref.getInt("Pref_VoiceRate", 10);
        mVoicePitch = pref.getInt("Pref_VoicePitch", 10);
        mVoiceInterval = pref.getInt("Pref_VoiceInterval", 0);
        mZeroPronunciation = pref.getInt("Pref_ZeroPronunciation", 0);

        // The auto stopper is off by default; its duration is clamped even when it is off.
        mbAlarmStopper = pref.getBoolean("Pref_AlarmStopper", false);
        mAlarmStopTime = pref.getInt("Pref_AlarmStopTime", 30);
        if (mAlarmStopTime < 10) {
            mAlarmStopTime = 10;
        } else if (mAlarmStopTime > 60) {
            mAlarmStopTime = 60;
        }

        mbSnoozeByShake = pref.getBoolean("Pref_Alarm_snoozebyshake_" + strAlarmNo, false);
        mSnoozeShakeLevel = pref.getInt("Pref_Alarm_snoozeshakelevel_" + strAlarmNo, 11);
        if (mSnoozeShakeLevel < 1) {
            mSnoozeShakeLevel = 1;
        } else if (mSnoozeShakeLevel > 20) {
            mSnoozeShakeLevel = 20;
        }
        // Always created, so UnregisterShakeSensors has a listener object to pass; it is
        // registered only when snooze-by-shake is on.
        mAccelerometerSensorListener = new AccelerometerSensorListener();
        if (mbSnoozeByShake) {
            RegisterShakeSensors(mContext, mSnoozeShakeLevel);
        }

        mAlarmStreamType = pref.getInt("Pref_AlarmStreamType", 0);

        // Only positive volumes are clamped to the stream maximum; -1 passes through and later
        // means maximum.
        if (iVolume > 0) {
            int iStreamType;
            if (mAlarmStreamType == 1) {
                iStreamType = AudioManager.STREAM_ALARM;
            } else {
                iStreamType = AudioManager.STREAM_MUSIC;
            }
            int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, iStreamType);
            if (iVolume > iMaxVolume) {
                iVolume = iMaxVolume;
            }
        }

        String m_strTicker = getString(R.string.txt_Alarm_Notify_Ticker) + " : " + strNowTime;
        String m_strNotifyTitle = getString(R.string.app_name) + getString(R.string.txt_Alarm_Notify_Title_Sub);
        String m_strNotifyMsg = getString(R.string.txt_Alarm_Notify_Message) + " : " + strNowTime;

        // 0 means no LED; otherwise a color code resolved by GetColorFromColorCode or the channel
        // setup.
        int ledcolor = 0;
        if (bLedLight) {
            ledcolor = iLedcolor;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is deleted and recreated each time because the light settings of an
            // existing channel cannot be changed.
            ReCreateAlarmNotificationChannel(mContext, bLedLight, ledcolor);
        }

        MakeNotificationBar(mContext, m_strTicker, m_strNotifyTitle, m_strNotifyMsg, ledcolor);

        SeekBar sb = (SeekBar) findViewById(R.id.sb_EnableStop);
        sb.setProgress(DEF_ENABLE_SEEKBAR_INITIAL);

        sb.setMax(DEF_ENABLE_SEEKBAR_MAX);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Button btn = (Button) findViewById(R.id.btn_AlarmStop);
                // The stop button works only while the slider sits at its maximum of 20; moving it
                // back disables the button again.
                if (progress == DEF_ENABLE_SEEKBAR_MAX) {
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                }
            }
        });

        Button btnStop = (Button) findViewById(R.id.btn_AlarmStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stop from the button also speaks the time, depending on the preference checked
                // in StopAlarm.
                StopAlarm(mContext, true);

                synchronized (mParameterLockObject) {
                    mbAlarmRunning = false;
                }

                ActivityFinishAndRemoveTask(mContext);
            }
        });

        Button btnSnooze = (Button) findViewById(R.id.btn_AlarmSnooze);
        btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (mParameterLockObject) {
                    // Closes the shake gate first, so a shake during the snooze transition cannot
                    // start a second snooze.
                    mShakeDetectable = false;
                }
                Snooze(mContext, mAlarmNo);
            }
        });

        TextView tvStopNote = (TextView) findViewById(R.id.tv_AlarmWakeUp_Stop_Note);
        // In slider mode the button stays disabled until the slider is dragged to its end;
        // otherwise the slider is pinned at the end and disabled.
        if (bUse_sliderbar_to_stop) {
            sb.setProgress(DEF_ENABLE_SEEKBAR_INITIAL);
            sb.setEnabled(true);
            btnStop.setEnabled(false);
            tvStopNote.setText(R.string.txt_Title_AlarmWakeUp_Stop_Note_Sliderbar);
        } else {
            sb.setProgress(DEF_ENABLE_SEEKBAR_MAX);
            sb.setEnabled(false);
            btnStop.setEnabled(true);
            tvStopNote.setText(R.string.txt_Title_AlarmWakeUp_Stop_Note_NoSliderbar);
        }

        TextView tvSnoozeNote = (TextView) findViewById(R.id.tv_AlarmWakeUp_Snooze_Note);
        String strSnoozeNote = "";
        // Test runs never snooze.
        if (mbAlarmTest) {
            btnSnooze.setEnabled(false);
            strSnoozeNote = getString(R.string.txt_Title_AlarmWakeUp_Snooze_TestExplain);
        } else {
            if (mbSnooze) {
                btnSnooze.setEnabled(true);
                strSnoozeNote = getString(R.string.txt_Title_AlarmWakeUp_Snooze_Note) + Integer.toString(iSnoozeTime) + getString(R.string.txt_Title_AlarmWakeUp_Snooze_Post);
            } else {
                btnSnooze.setEnabled(false);
                strSnoozeNote = getString(R.string.txt_Title_AlarmWakeUp_Snooze_NoteNoSnooze);
            }
        }
        tvSnoozeNote.setText(strSnoozeNote);

        // The TTS engine initializes asynchronously; the start thread waits for it in
        // WaitForTTSReady.
        CreateTTS(mContext);

        DisableKeyGuard(mContext);

        synchronized (mParameterLockObject) {
            // Set before the sound thread starts, so the completion chain is allowed to continue.
            mbAlarmRunning = true;
        }

        // Alternates a 250 ms off and a 1000 ms on phase; repeat index 0 loops the whole pattern
        // until PrepareFinish cancels it.
        long[] pattern = {250, 1000, 250, 1000, 250, 1000};
        if (bVibrate) {
            mVibrator = GetDefaultVibrator();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Vibration_OverO(pattern);
            } else {
                Vibration_UnderO(pattern);
            }
        } else {
            mVibrator = null;
        }


        synchronized (mParameterLockObject) {
            // Reset so the shake-enable thread waits for this run's sound thread.
            mbAlarmSoundPrepared = false;
        }

        if (bEnable) {
            final boolean bFadeinF = bFadein;
            final int fiVolume = iVolume;
            final int fFadeinSpeed = iFadeinSpeed;

            final String strRingerSoundF = strRingerSound;
            mStartAlarmSoundThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // TTS must be ready before StartAlarm decides between spoken text and clips.
                    WaitForTTSReady(mContext);
                    if (mVoiceEngine == 1) {
                        boolean bTTSavailable = false;
                        synchronized (mAlarmTTSParam_LockObject) {
                            bTTSavailable = mbAlarmTTSavailable;
                        }
                        if (!bTTSavailable) {
                            // Falls back to recorded clips when the engine or the language is not
                            // available.
                            mVoiceEngine = 0;
                        }
                    }

                    StartAlarm(mContext, mAlarmSound, strRingerSoundF, fiVolume,
                            bFadeinF, fFadeinSpeed, mbAlarmCombination, mAlarmCombiSound, mbAlarmEvenSilentMode);

                    synchronized (mParameterLockObject) {
                        // Set even when StartAlarm returned early, so the shake enable is not
                        // delayed by the full 7 s.
                        mbAlarmSoundPrepared = true;
                    }
                }
            });

            mStartAlarmSoundThread.start();
        }

        if (mbAlarmStopper) {
            final int fAlarmStopTime = mAlarmStopTime;
            SetAlarmAutoStopper(fAlarmStopTime);
        }

        // Enable shake detection a while after the alarm sound has been prepared
		Thread tShakeEnableThread = new Thread(new Runnable() {
			@Override
			public void run() {
                int icount = 0;
                // Leaves the loop as soon as the sound is prepared, or after 35 polls.
                for (icount = 0; icount < WAITCOUNTFORALARMSOUNDPREPARED; icount++) {
                    boolean bAlarmSoundPrepared = false;
                    synchronized (mParameterLockObject) {
                        bAlarmSoundPrepared = mbAlarmSoundPrepared;
                    }
                    if (bAlarmSoundPrepared) {
                        break;
                    }

                    ThreadSleep(WAITTIMEFORALARMSOUNDPREPARED);
                }

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mParameterLockObject) {
                            mShakeDetectable = true;
                        }
                    }
                };
                // Shakes count only 3 s after that, so handling the phone to reach it does not
                // snooze at once.
                mHandler.postDelayed(r, WAITINGTIMEFORDETECTSHAKE);
			}
		});
        tShakeEnableThread.start();

        if (!mbAlarmTest) {
            // Package-targeted broadcast sent only for real alarms.
            SendCPURelease();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no stop or ringer broadcast arrives during teardown.
        unregisterReceiver(AlarmWakeUpEventReceiver);

        synchronized (mTimerLockObject) {
            if (mTimeDisplayTimer != null) {
                mTimeDisplayTimer.cancel();
                mTimeDisplayTimer.purge();
                mTimeDisplayTimer = null;
            }
        }

        boolean bAlarmRunning = false;
        synchronized (mParameterLockObject) {
            bAlarmRunning = mbAlarmRunning;
        }
        // Reached when the activity is destroyed without a stop path having run; stops without
        // speaking the time.
        if (bAlarmRunning) {
            StopAlarm(mContext, false);

            synchronized (mParameterLockObject) {
                mbAlarmRunning = false;
            }
        }

        // Runs again after StopAlarm; each resource is nulled when released, so a second pass does
        // nothing.
        PrepareFinish();

        ClearShowWhenLockedAndDismissKeyGuard();

        if (mAlarmTextToSpeech != null) {
            // Frees the engine created in CreateTTS.
            mAlarmTextToSpeech.shutdown();
        }

        // Releases the wake lock and, above Jelly Bean, clears keep-screen-on.
        ReleaseScreenOn();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Call-state tracking is active only between onResume and onPause.
        RegisterPhoneState();
        super.onResume();
    }

    @Override
    protected void onPause() {

        UnRegisterPhoneState();
        super.onPause();
    }


    private void InitializePhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            InitializePhoneStateListener_OverS();
        } else {
            InitializePhoneStateListener_UnderS();
        }
    }

    private void InitializePhoneStateListener_OverS() {
        mAlarmTelephonyCallBack_OverS = new AlarmTelephonyCallBack_OverS();
    }

    private void InitializePhoneStateListener_UnderS() {
        mAlarmPhoneStateListener_UnderS = new AlarmPhoneStateListener_UnderS();
    }

    /**
     * Dispatches by SDK level; both paths report idle when the service is missing.
     */
    private int GetCurrentPhoneState(Context context) {
        int curState = TelephonyManager.CALL_STATE_IDLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            curState = GetCurrentPhoneState_OverS(context);
        } else {
            curState = GetCurrentPhoneState_UnderS(context);
        }
        return curState;
    }


    private int GetCurrentPhoneState_OverS(Context context) {
        int curState = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            // Without READ_PHONE_STATE the state stays idle, so calls do not pause the alarm at
            // start.
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                curState = tm.getCallStateForSubscription();
            }
        }
        return curState;
    }

    private int GetCurrentPhoneState_UnderS(Context context) {
        int curState = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            curState = tm.getCallState();
        }
        return curState;
    }

    /**
     * Uses VibratorManager from Android S and the older vibrator service below it.
     */
    private Vibrator GetDefaultVibrator() {
        Vibrator vibrator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            vibrator = GetDefaultVibrator_OverS();
        } else {
            vibrator = GetDefaultVibrator_UbderS();
        }
        return vibrator;
    }

    private Vibrator GetDefaultVibrator_OverS() {
        Vibrator vibrator = null;
        VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
        if (vibratorManager != null) {
            vibrator = vibratorManager.getDefaultVibrator();
        }
        return vibrator;
    }

    private Vibrator GetDefaultVibrator_UbderS() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator;
    }

    private void Vibration_OverO(long[] pattern) {
        if (mVibrator != null) {
            // Repeat index 0 makes the waveform loop until cancelled.
            VibrationEffect effect = VibrationEffect.createWaveform(pattern, 0);
            mVibrator.vibrate(effect);
        }
    }

    private void Vibration_UnderO(long[] pattern) {
        if (mVibrator != null) {
            mVibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Recreates the alarm channel with low importance and the current LED choice; a failed delete
     * is only logged.
     */
    private void ReCreateAlarmNotificationChannel(Context context, boolean bUseLed, int iLedColor) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.deleteNotificationChannel("NOTIFCHID_ALARM");
            } catch (Exception e) {
                e.printStackTrace();
            }
            VoiceTimeSignalLib.CreateNotificationChannel(context, "NOTIFCHID_ALARM",
                    getString(R.string.txt_Notification_Channel_Name_Alarm), NotificationManager.IMPORTANCE_LOW,
                    bUseLed, iLedColor, false);
        }
    }

    /**
     * A test run only finishes the activity; a real alarm also removes its task from recents where
     * the SDK supports it.
     */
    private void ActivityFinishAndRemoveTask(Context context) {
        if (mbAlarmTest) {
            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    private void CreateTTS(Context context) {
        // Shuts down any previous engine, and clears the init flag so WaitForTTSReady waits for
        // the new engine.
        if (mAlarmTextToSpeech != null) {
            mAlarmTextToSpeech.shutdown();
            mAlarmTextToSpeech = null;
        }
        synchronized (mAlarmTTSParam_LockObject) {
            mbTTSListenerInitDone = false;
        }
        mAlarmTextToSpeech = new TextToSpeech(mContext, mAlarmTTSInitListener);
        // Utterance ID for the map form; SetTTSParam later replaces the map contents.
        mAlarmTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "VoiceTimeSignal_ServiceTTS");
    }

    private void WaitForTTSReady(Context context) {
        int icount = 0;
        // Polls every 20 ms for at most 500 rounds, about 10 s, then returns whether or not init
        // has finished.
        for (icount = 0; icount < 500; icount++) {
            boolean bTTSinitialized = false;
            synchronized (mAlarmTTSParam_LockObject) {
                bTTSinitialized = mbTTSListenerInitDone;
            }
            if (bTTSinitialized) {
                break;
            }
            ThreadSleep(20);
        }
    }

    // Returns -1 to pause, 1 to restart, 0 for no change
    synchronized private int ShouldChangePauseOrRestart() {

        // Pauses when silent-mode playback is off and the ringer is not normal, or when a call is
        // ringing or active; resumes when paused and neither holds. E.g. paused, silent allowed
        // and the phone now idle gives 1.
        boolean bAlarmPausing = false;
        int iPhoneState = TelephonyManager.CALL_STATE_IDLE;
        int iRingerMode = AudioManager.RINGER_MODE_NORMAL;
        boolean bAlarmEvenSilentMode = true;
        synchronized (mParameterLockObject) {
            bAlarmPausing = mbAlarmPausing;
            iPhoneState = mPhoneState;
            iRingerMode = mRingerMode;
            bAlarmEvenSilentMode = mbAlarmEvenSilentMode;
        }

        if (bAlarmEvenSilentMode == false) {
            if (iRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                if (bAlarmPausing == false) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (iPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                    if (bAlarmPausing == true) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (bAlarmPausing == false) {
                        return -1;
                    } else {
                        return 0;
                    }

                }
            }
        } else {
            if (iPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                if (bAlarmPausing == true) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (bAlarmPausing == false) {
                    return -1;
                } else {
                    return 0;
                }

            }
        }
    }

    private void AlarmStateChange(int iChk) {
        // Negative pauses, positive resumes, zero does nothing.
        if (iChk < 0) {
            PauseAlarmSound();
        } else if (iChk > 0) {
            RestartAlarmSound();
        }
    }

    private void PauseAlarmSound() {
        synchronized (mMediaPlayerLockObject) {
            if (mMp != null) {
                // Only a playing player is paused, but the flag is set either way so the
                // completion chain does not start a new clip.
                if (mMp.isPlaying()) {
                    mMp.pause();
                }
            }
        }

        synchronized (mParameterLockObject) {
            mbAlarmPausing = true;
        }
    }

    private void RestartAlarmSound() {
        synchronized (mMediaPlayerLockObject) {
            if (mMp != null) {
                // With no TTS text the paused player simply resumes; otherwise the round restarts
                // at the first clip on a new player, since interrupted speech cannot be resumed.
                if (mTimeTextList.size() < 1) {
                    mMp.start();
                } else {
                    if (mTimeWavList.size() > 0) {
                        Uri setUri = null;

                        synchronized (mParameterLockObject) {
                            mWavCounter = 0;

                            int resid = mTimeWavList.get(mWavCounter);
                            setUri = Uri.parse("android.resource://" + getPackageName() + "/" + Integer.toString(resid));
                        }

                        // Re-entering the same lock is allowed, since Java monitors are reentrant.
                        synchronized (mMediaPlayerLockObject) {
                            if (mMp != null) {
                                mMp.release();
                                mMp = null;
                            }
                            mMp = new MediaPlayer();

                            int iStreamType;
                            if (mAlarmStreamType == 1) {
                                iStreamType = AudioManager.STREAM_ALARM;
                            } else {
                                iStreamType = AudioManager.STREAM_MUSIC;
                            }

                            try {
                                VoiceTimeSignalLib.SetMediaPlayerStreamType(mMp, iStreamType);
                                mMp.setDataSource(mContext, setUri);
                                mMp.prepare();
                                mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                                SetParametersOfAlarmTTSEngine(true, iStreamType, true, mfAlarmVolumeRatio);
                                mMp.setLooping(false);
                                mMp.seekTo(0);
                                mMp.setOnCompletionListener(AlarmMediaPlayerCompletionListener);
                                mMp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        synchronized (mParameterLockObject) {
            // Cleared even when no player existed, so later clips start normally.
            mbAlarmPausing = false;
        }
    }

    private void RegisterPhoneState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RegisterTelephonyCallback_OverS();
        } else {
            RegisterTelephonyCallback_UnderS();
        }
    }

    private void RegisterTelephonyCallback_OverS() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            if (mAlarmTelephonyCallBack_OverS != null) {
                try {
                    // Callbacks run on the main executor.
                    tm.registerTelephonyCallback(getMainExecutor(), mAlarmTelephonyCallBack_OverS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void RegisterTelephonyCallback_UnderS() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            if (mAlarmPhoneStateListener_UnderS != null) {
                // Only call-state events are requested; LISTEN_NONE in UnRegisterPhoneState_UnderS
                // stops them.
                tm.listen(mAlarmPhoneStateListener_UnderS, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private void UnRegisterPhoneState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UnRegisterPhoneState_OverS();
        } else {
            UnRegisterPhoneState_UnderS();
        }
    }

    private void UnRegisterPhoneState_OverS() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            if (mAlarmTelephonyCallBack_OverS != null) {
                try {
                    tm.unregisterTelephonyCallback(mAlarmTelephonyCallBack_OverS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void UnRegisterPhoneState_UnderS() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            if (mAlarmPhoneStateListener_UnderS != null) {
                tm.listen(mAlarmPhoneStateListener_UnderS, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    // Two screen on/off changes within 3 seconds stop or snooze the alarm
    private void CheckScreenOnOffAlarmStop(Context context) {

        SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // This global preference, not a per-alarm one, turns the feature on.
        boolean bEnable = pref.getBoolean("Pref_SnoozeByScreenFlash", false);
        if (bEnable == false) {
            return;
        }

        boolean bAlarmStopByScreenFlashStatus = false;
        synchronized (mAlarmStopByScreenFlashLockObject) {
            bAlarmStopByScreenFlashStatus = mbAlarmStopByScreenFlashStatus;
        }

        // First change: opens the window, and a timer closes it 3 s later if no second change
        // comes.
        if (!bAlarmStopByScreenFlashStatus) {
            synchronized (mAlarmStopByScreenFlashLockObject) {
                mAlarmStopByScreenFlashTimer = new Timer(false);
                mbAlarmStopByScreenFlashStatus = true;
            }
            mAlarmStopByScreenFlashTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (mAlarmStopByScreenFlashLockObject) {
                        mbAlarmStopByScreenFlashStatus = false;
                    }
                }
            }, 3000);
        } else {
            // Second change within 3 s, e.g. screen off at 0 s and on at 1.5 s: the window timer
            // is cancelled before acting.
            if (mAlarmStopByScreenFlashTimer != null) {
                try {
                    mAlarmStopByScreenFlashTimer.cancel();
                    mAlarmStopByScreenFlashTimer.purge();
                    mAlarmStopByScreenFlashTimer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            synchronized (mAlarmStopByScreenFlashLockObject) {
                mbAlarmStopByScreenFlashStatus = false;
            }

            boolean bAlarmRunning = false;
            synchronized (mParameterLockObject) {
                bAlarmRunning = mbAlarmRunning;
            }
            if (bAlarmRunning) {
                // A test run stops with speech; a real alarm snoozes if snooze is on, or else
                // stops.
                if (mbAlarmTest) {
                    StopAlarm(mContext, true);

                    synchronized (mParameterLockObject) {
                        mbAlarmRunning = false;
                    }

                    ActivityFinishAndRemoveTask(context);
                } else {
                    synchronized (mParameterLockObject) {
                        mShakeDetectable = false;
                    }
                    if (mbSnooze) {
                        Snooze(mContext, mAlarmNo);

                    } else {
                        StopAlarm(mContext, true);

                        synchronized (mParameterLockObject) {
                            mbAlarmRunning = false;
                        }

                        ActivityFinishAndRemoveTask(context);
                    }
                }
            }
        }
    }

    private boolean CheckPlayableAlarmSound(boolean bEvenSilentMode) {
        boolean bEnable = false;
        // With silent-mode playback off, sound is allowed only in normal ringer mode; a missing
        // audio service counts as not allowed.
        if (bEvenSilentMode == false) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                int nRingerMode = audio.getRingerMode();
                if (nRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                    bEnable = true;
                }
            }
        } else {
            bEnable = true;
        }
        return bEnable;
    }

    private void SetTextViaHandler(final TextView tv, final String text) {
        if (tv != null) {
            // Posted to the main thread because TimeDisplay also runs on the display timer thread.
            mHandler.post(new Runnable() {
                public void run() {
                    tv.setText(text);
                }
            });
        }
    }

    private String TimeDisplay(Context context) {
        String strTime = "";

        SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        int iTimeFormat = pref.getInt("Pref_TimeFormat", 12);
        Calendar cal = null;
        Date now = new Date();

        cal = Calendar.getInstance();
        cal.setTime(now);

        // 12-hour path: at 00:30 with zero-or-twelve 12, HOUR is 0 and becomes 12, giving "12:30"
        // between the AM prefix and suffix strings.
        if (iTimeFormat != 24) {
            int iZeroOrTwelve = pref.getInt("Pref_ZeroOrTwelve", 12);
            int iHour = cal.get(Calendar.HOUR);
            int iMinute = cal.get(Calendar.MINUTE);
            if ((iHour == 0) || (iHour == 12)) {
                if (iZeroOrTwelve == 12) {
                    iHour = 12;
                } else {
                    iHour = 0;
                }
            }
            String strBase = String.format(Locale.US, "%02d:%02d", iHour, iMinute);
            if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                strTime = getString(R.string.txt_Am_Pre) + strBase + getString(R.string.txt_Am_Post);
            } else {
                strTime = getString(R.string.txt_Pm_Pre) + strBase + getString(R.string.txt_Pm_Post);
            }
        } else {
            // 24-hour path uses HOUR_OF_DAY, e.g. "19:05".
            strTime = String.format(Locale.US, "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }

        TextView tvTime = (TextView) findViewById(R.id.tv_AlarmWakeUp_Time);
        // Updates the on-screen clock as a side effect; onCreate also uses the returned text in
        // the notification.
        SetTextViaHandler(tvTime, strTime);

        return (strTime);
    }

    private void Snooze(Context context, int alarmno) {
        // Snoozing stops without speaking the time, then hands over to the snoozing activity
        // before this one finishes.
        StopAlarm(context, false);
        StartSnoozeActivity(context, alarmno);
        synchronized (mParameterLockObject) {
            mbAlarmRunning = false;
        }

        finish();
    }

    private void StartSnoozeActivity(Context context, int alarmno) {
        Intent intent = new Intent(context, Activity_AlarmSnoozing.class);
        intent.putExtra("PARAM_ALARM_NO", alarmno);
        // Started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Runs on the start thread. It sets the stream volume, prepares fade-in, fills the clip or
     * text lists for the sound code, schedules minute rebuilds for time codes, then prepares and
     * starts the first clip; code 1901 instead loops a ringtone.
     */
    private void StartAlarm(Context context, int iSound, String strRingerSound,
                           int iVolume, boolean bFadein, int iFadeinSpeed, boolean bAlarmCombination, int iAlarmCombiSound, boolean bEvenSilenMode) {
        int iStreamType;
        if (mAlarmStreamType == 1) {
            iStreamType = AudioManager.STREAM_ALARM;
        } else {
            iStreamType = AudioManager.STREAM_MUSIC;
        }

        mMpContext = context;

        synchronized (mParameterLockObject) {
            // Resets the round and speech state so the first completion follows the normal clip
            // path.
            mbTimeWavSpeakingFlag = false;
            mTimeWavUpdateState = 0;
        }

        synchronized (mTTSspeechStatus_LockObject) {
            mTTSspeechStatus = 0;
        }

        if (mMp != null) {
            mMp.release();
            mMp = null;
        }
        mMp = new MediaPlayer();
        VoiceTimeSignalLib.SetMediaPlayerStreamType(mMp, iStreamType);

        // TTS gets the stream now; its volume is added once the first clip is prepared.
        SetParametersOfAlarmTTSEngine(true, iStreamType, false, 1.0f);

        int iTemp;
        long lVolumeUpInterval;
        if (bFadein == true) {
            // Speed 5 gives 1 s per step and speed 1 gives 5 s; at speed 3, 20 steps take about 60
            // s.
            iTemp = (5 - iFadeinSpeed) + 1;
            if (iTemp < 1) {
                iTemp = 1;
            }
            lVolumeUpInterval = iTemp * 1000L;
        } else {
            lVolumeUpInterval = 0;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            // With no audio service nothing is prepared or started, and mVolumeSave stays -1.
            return;
        }

        // Saved so StopAlarm can put the stream volume back.
        mVolumeSave = am.getStreamVolume(iStreamType);

        if (iSound == 1901) {
            // An empty or unplayable URI is replaced by the default alarm ringtone, and failing
            // that by a bundled raw resource.
            strRingerSound = CheckAndChangeAlarmRingtone(context, strRingerSound);
            if (strRingerSound.equalsIgnoreCase("")) {
                strRingerSound = "android.resource://" + getPackageName() + "/" + Integer.toString(R.raw.almsnd_00_muci_keikai_02);
            }
        }

        // Sound resources that announce the time are mapped to time recitation codes
        int resid;
        if (iSound != 1901) {
            resid = VoiceTimeSignalLib.ConvertAlarmSoundCodeToResourceId(context, iSound);
            switch (resid) {
                // A resource ID of 0 becomes 1301, and four named resources become 1302..1305, so
                // the time-announcement branch handles them.
                case 0:
                    iSound = 1301;
                    break;
                case R.raw.dayo:
                    iSound = 1302;
                    break;
                case R.raw.deesu:
                    iSound = 1303;
                    break;
                case R.raw.desu_01:
                    iSound = 1304;
                    break;
                case R.raw.desu_02:
                    iSound = 1305;
                    break;
                default:
                    break;
            }
        } else {
            resid = 0;
        }

        if (iVolume == -1) {
            // -1 means full volume; flags 0 change the volume without showing UI.
            iVolume = am.getStreamMaxVolume(iStreamType);
        }
        am.setStreamVolume(iStreamType, iVolume, 0);

        if (bFadein == true) {
            // Fade-in starts almost silent; otherwise clips play at full player volume.
            mfAlarmVolumeRatio = 0.01f;
        } else {
            mfAlarmVolumeRatio = 1.0f;
        }

        ThreadSleep(1000);
        if (bFadein == true) {
            final int fiStreamType = iStreamType;
            // Created here but started only after playback begins; the first tick comes one
            // interval after that.
            mVolumeUpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mTimerLockObject) {
                        mVolumeUpTimer = new Timer(false);
                    }
                    mVolumeUpTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            VolumeUpProcess(mMpContext, fiStreamType);
                        }
                    }, lVolumeUpInterval, lVolumeUpInterval);
                }
            });
            mVolumeUpThread.setDaemon(false);
        }
        int iWavSize = 0;
        if (iSound != 1901) {
            // Plain sound: one resource, plus the combi resource when combination is on.
            if (iSound < 1301) {
                synchronized (mParameterLockObject) {
                    mTimeWavList.clear();
                    mTimeTextList.clear();
                    mTimeWavList.add(resid);
                }
                if (bAlarmCombination) {
                    int alarmcombisound = VoiceTimeSignalLib.ConvertAlarmSoundCodeToResourceId(context, iAlarmCombiSound);
                    synchronized (mParameterLockObject) {
                        mTimeWavList.add(alarmcombisound);
                    }
                }
            } else {
                // Time codes: clips, or text for TTS, for the current time.
                synchronized (mParameterLockObject) {
                    mTimeWavList.clear();
                    mTimeTextList.clear();
                    if (mVoiceEngine != 1) {
                        mTimeWavList = VoiceTimeSignalLib.CreateNowTimeWavSoundTableForAlarm(iSound, mTimeWavList, mZeroOrTwelve,
                                mTimeFormat, mbJapaneseLocale, mZeroPronunciation, mVoiceInterval);
                    } else {
                        mTimeTextList = VoiceTimeSignalLib.CreateNowTimeSpeechTextTable(context, iSound, mTimeTextList,
                                mZeroOrTwelve, mTimeFormat, mbJapaneseLocale);
                    }
                    mTimeWavUpdateState = 0;
                    // The combi resource follows the time clips in the same round.
                    if (bAlarmCombination) {
                        int alarmcombisound = VoiceTimeSignalLib.ConvertAlarmSoundCodeToResourceId(context, iAlarmCombiSound);
                        synchronized (mParameterLockObject) {
                            mTimeWavList.add(alarmcombisound);
                        }
                    }
                }
                final int fiSound = iSound;
                final boolean fbAlarmCombination = bAlarmCombination;
                final int fiAlarmCombiSound = iAlarmCombiSound;

                Date now = new Date();
                java.util.Calendar cal_now = Calendar.getInstance();
                java.util.Calendar cal_schedule = Calendar.getInstance();
                cal_now.setTime(now);
                cal_schedule.setTime(now);

                // Same next-minute delay as the clock timer, e.g. 17 700 ms at 07:05:42.300, then
                // every 60 000 ms.
                cal_schedule.add(Calendar.MINUTE, 1);
                cal_schedule.set(Calendar.SECOND, 0);
                cal_schedule.set(Calendar.MILLISECOND, 0);

                final long lnextUpdateTime = (cal_schedule.getTimeInMillis() - cal_now.getTimeInMillis());
                // This thread only creates and schedules the timer and then ends; the timer thread
                // does the work.
                mTimeWavUpdateThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mTimerLockObject) {
                            mTimeWavUpdateTimer = new Timer(false);
                        }

                        mTimeWavUpdateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                TimeWavUpdateProcess(mMpContext, fiSound, fbAlarmCombination, fiAlarmCombiSound);
                            }
                        }, lnextUpdateTime, 60000L);

                    }
                });
                mTimeWavUpdateThread.setDaemon(false);
                mTimeWavUpdateThread.start();
            }

            synchronized (mParameterLockObject) {
                iWavSize = mTimeWavList.size();
                if (iWavSize < 1) {
                    // Nothing to play and nothing to speak: returns without playback. Text only: a
                    // 300 ms silence is added so the completion chain reaches the speech.
                    if (mTimeTextList.size() < 1) {
                        return;
                    }
                    mTimeWavList.add(R.raw.silence_300ms);
                }
            }

            try {
                Uri setUri = null;
                synchronized (mParameterLockObject) {
                    // Playback always starts from the first clip.
                    mWavCounter = 0;
                    int resId = mTimeWavList.get(mWavCounter);
                    setUri = Uri.parse("android.resource://" + getPackageName() + "/" + Integer.toString(resId));
                }

                synchronized (mMediaPlayerLockObject) {
                    if (mMp != null) {
                        try {
                            mMp.setDataSource(context, setUri);
                            mMp.prepare();
                            mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                            SetParametersOfAlarmTTSEngine(true, iStreamType, true, mfAlarmVolumeRatio);
                            mMp.setLooping(false);
                            mMp.seekTo(0);
                            mMp.setOnCompletionListener(AlarmMediaPlayerCompletionListener);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                boolean bAlarmPausing = false;
                synchronized (mParameterLockObject) {
                    bAlarmPausing = mbAlarmPausing;
                }
                // If a call or the ringer paused the alarm meanwhile, the player stays prepared
                // and RestartAlarmSound starts it.
                if (!bAlarmPausing) {
                    synchronized (mParameterLockObject) {
                        mbTimeWavSpeakingFlag = true;
                    }
                    synchronized (mMediaPlayerLockObject) {
                        if (mMp != null) {
                            mMp.start();
                        }
                    }
                }

                if (bFadein == true) {
                    if (mVolumeUpThread != null) {
                        mVolumeUpThread.start();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // Ringtone path: a looping player with no completion listener, so there are no rounds,
            // interval or minute updates.
            Uri setUri = Uri.parse(strRingerSound);
            if (setUri != null) {
                synchronized (mMediaPlayerLockObject) {
                    if (mMp != null) {
                        try {
                            mMp.setDataSource(context, setUri);
                            mMp.prepare();
                            mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                            SetParametersOfAlarmTTSEngine(true, iStreamType, true, mfAlarmVolumeRatio);
                            mMp.setLooping(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                boolean bAlarmPausing = false;
                synchronized (mParameterLockObject) {
                    bAlarmPausing = mbAlarmPausing;
                }

                if (!bAlarmPausing) {
                    synchronized (mParameterLockObject) {
                        mbTimeWavSpeakingFlag = true;
                    }

                    synchronized (mMediaPlayerLockObject) {
                        if (mMp != null) {
                            mMp.start();
                        }
                    }
                }
            }

            if (bFadein) {
                if (mVolumeUpThread != null) {
                    mVolumeUpThread.start();
                }
            }
        }
    }

    private void TimeWavUpdateProcess(Context context, int iSound, boolean bAlarmCombination, int iAlarmCombiSound) {
        synchronized (mParameterLockObject) {
            // State 1 makes the completion listener wait before starting the next round.
            mTimeWavUpdateState = 1;
        }

        boolean bTimeWavSpeakingFlag = false;
        int iCounter = 0;

        synchronized (mParameterLockObject) {
            bTimeWavSpeakingFlag = mbTimeWavSpeakingFlag;
        }

        // Waits up to 60 s (600 × 100 ms) for the current round to end, then rebuilds anyway.
        while (bTimeWavSpeakingFlag) {
            iCounter++;
            if (iCounter > 600) {
                break;
            }
            ThreadSleep(100);
            synchronized (mParameterLockObject) {
                bTimeWavSpeakingFlag = mbTimeWavSpeakingFlag;
            }
        }

        synchronized (mParameterLockObject) {
            mTimeWavList.clear();
            mTimeTextList.clear();
            if (mVoiceEngine != 1) {
                mTimeWavList = VoiceTimeSignalLib.CreateNowTimeWavSoundTableForAlarm(iSound, mTimeWavList, mZeroOrTwelve, mTimeFormat,
                        mbJapaneseLocale, mZeroPronunciation, mVoiceInterval);
            } else {
                mTimeTextList = VoiceTimeSignalLib.CreateNowTimeSpeechTextTable(context, iSound, mTimeTextList, mZeroOrTwelve, mTimeFormat, mbJapaneseLocale);
            }

            // With combination the combi resource keeps the list non-empty; without it, an empty
            // result gets a 300 ms silence so the chain still runs.
            if (bAlarmCombination) {
                int alarmcombisound = VoiceTimeSignalLib.ConvertAlarmSoundCodeToResourceId(context, iAlarmCombiSound);
                mTimeWavList.add(alarmcombisound);
            } else {
                if (mTimeWavList.size() < 1) {
                    mTimeWavList.add(R.raw.silence_300ms);
                }
            }

            // Marks the rebuild finished for the completion listener.
            mTimeWavUpdateState = 2;
        }
    }

    private void PlayShortSilentWav() {
        // Plays a 100 ms silent clip that keeps the completion callback firing while TTS speaks;
        // when paused it is prepared but not started.
        synchronized (mMediaPlayerLockObject) {
            if (mMp != null) {
                mMp.release();
                mMp = null;
            }

            Uri setUri = Uri.parse("android.resource://" + getPackageName() + "/" + Integer.toString(R.raw.silence_100ms));

            mMp = new MediaPlayer();
            int iStreamType;
            if (mAlarmStreamType == 1) {
                iStreamType = AudioManager.STREAM_ALARM;
            } else {
                iStreamType = AudioManager.STREAM_MUSIC;
            }

            try {
                VoiceTimeSignalLib.SetMediaPlayerStreamType(mMp, iStreamType);
                mMp.setDataSource(mContext, setUri);
                mMp.prepare();
                mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                mMp.setLooping(false);
                mMp.seekTo(0);
                mMp.setOnCompletionListener(AlarmMediaPlayerCompletionListener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            boolean bAlarmPausing = false;
            synchronized (mParameterLockObject) {
                bAlarmPausing = mbAlarmPausing;
            }
            if (!bAlarmPausing) {
                synchronized (mMediaPlayerLockObject) {
                    if (mMp != null) {
                        mMp.start();
                    }
                }
            }
        }
    }

    private void VolumeUpProcess(Context context, int iStreamType) {
        int iPhoneState = TelephonyManager.CALL_STATE_IDLE;
        synchronized (mParameterLockObject) {
            iPhoneState = mPhoneState;
        }
        // No fade step during a call; the ratio resumes rising once the call ends.
        if (iPhoneState != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }

        // At full volume the timer and its thread are torn down, so ticks stop.
        if (mfAlarmVolumeRatio >= 1.0f) {
            synchronized (mTimerLockObject) {
                if (mVolumeUpTimer != null) {
                    mVolumeUpTimer.cancel();
                    mVolumeUpTimer.purge();
                    mVolumeUpTimer = null;
                }
            }
            if (mVolumeUpThread != null) {
                mVolumeUpThread.interrupt();
                mVolumeUpThread = null;
            }
        } else {
            // Step with a cap, e.g. 0.96 + 0.05 is capped at 1.0.
            mfAlarmVolumeRatio = mfAlarmVolumeRatio + mfVolumeUpUnit;
            if (mfAlarmVolumeRatio > 1.0f) {
                mfAlarmVolumeRatio = 1.0f;
            }
            synchronized (mMediaPlayerLockObject) {
                if (mMp != null) {
                    mMp.setVolume(mfAlarmVolumeRatio, mfAlarmVolumeRatio);
                }
                // TTS volume follows each step.
                SetParametersOfAlarmTTSEngine(true, iStreamType, true, mfAlarmVolumeRatio);
            }
        }
    }

    private void StopAlarm(Context context, boolean bSpeakTime) {
        int iStreamType = AudioManager.STREAM_MUSIC;
        if (mAlarmStreamType == 1) {
            iStreamType = AudioManager.STREAM_ALARM;
        }

        // All playback, timers and sensors are stopped before any volume restore or speech.
        PrepareFinish();

        // When the sound was not allowed to play, the volume was not changed and nothing is
        // spoken.
        if (!CheckPlayableAlarmSound(mbAlarmEvenSilentMode)) {
            return;
        }

        boolean bVolumeRestored = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (mVolumeSave >= 0) {
                // One second passes before the saved volume is restored.
                ThreadSleep(1000);
                am.setStreamVolume(iStreamType, mVolumeSave, 0);
                bVolumeRestored = true;
            }
        }

        if (!bSpeakTime) {
            return;
        }
        int iSpeakTimeOnAlarmStop = 1;
        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        if (pref != null) {
            // Speaking the time on stop defaults to on.
            boolean bSpeakTimeOnAlarmStop = pref.getBoolean("Pref_SpeakTimeAtAlarmStop", true);
            if (bSpeakTimeOnAlarmStop) {
                iSpeakTimeOnAlarmStop = 1;
            } else {
                iSpeakTimeOnAlarmStop = 0;
            }
        }
        if (iSpeakTimeOnAlarmStop == 1) {
            boolean bSpeakWhileUsingPhone = pref.getBoolean("Pref_SpeakWhileUsingPhone", false);
            // Speaks only when no call is active, unless speaking during calls is allowed; if the
            // volume was not restored, the same one-second delay is added here.
            if ((GetCurrentPhoneState(context) == TelephonyManager.CALL_STATE_IDLE) || (bSpeakWhileUsingPhone)) {
                if (bVolumeRestored == false) {
                    ThreadSleep(1000);
                }
                SendSpeakNowTimeOnAlarmStop();
            }
        }
    }

    private void SendSpeakNowTimeOnAlarmStop() {
        // Package-targeted broadcast asking for the current time to be spoken.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIME_ONALARMSTOP");
        sendBroadcast(intent);
    }

    /**
     * Teardown shared by every stop path and onDestroy; each timer, thread, player and the
     * vibrator is nulled after release, so repeated calls are harmless.
     */
    private void PrepareFinish() {
        if (mbSnoozeByShake) {
            UnregisterShakeSensors(mContext);
        }

        synchronized (mAlarmStopByScreenFlashLockObject) {
            if (mAlarmStopByScreenFlashTimer != null) {
                mAlarmStopByScreenFlashTimer.cancel();
                mAlarmStopByScreenFlashTimer.purge();
                mAlarmStopByScreenFlashTimer = null;
            }
        }

        synchronized (mTimerLockObject) {
            if (mAlarmStopperTimer != null) {
                mAlarmStopperTimer.cancel();
                mAlarmStopperTimer.purge();
                mAlarmStopperTimer = null;
            }
        }

        if (mAlarmStopperThread != null) {
            mAlarmStopperThread.interrupt();
            mAlarmStopperThread = null;
        }

        synchronized (mTimerLockObject) {
            if (mVolumeUpTimer != null) {
                mVolumeUpTimer.cancel();
                mVolumeUpTimer.purge();
                mVolumeUpTimer = null;
            }
        }
        if (mVolumeUpThread != null) {
            mVolumeUpThread.interrupt();
            mVolumeUpThread = null;
        }

        synchronized (mTimerLockObject) {
            if (mTimeWavUpdateTimer != null) {
                mTimeWavUpdateTimer.cancel();
                mTimeWavUpdateTimer.purge();
                mTimeWavUpdateTimer = null;
            }
        }

        if (mTimeWavUpdateThread != null) {
            mTimeWavUpdateThread.interrupt();
            mTimeWavUpdateThread = null;
        }

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            // ID 100 is the one MakeNotificationBar posts.
            nm.cancel(100);
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        synchronized (mMediaPlayerLockObject) {
            if (mMp != null) {
                try {
                    mMp.stop();
                    // Stop, reset and release run in one try; an IllegalStateException skips the
                    // rest and mMp keeps its reference.
                    mMp.reset();
                    mMp.release();
                    mMp = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // TTS is stopped under the player lock and its wait loop is told to end.
            StopSpeechTTSEngine(mContext);
        }

        if (mStartAlarmSoundThread != null) {
            mStartAlarmSoundThread.interrupt();
            mStartAlarmSoundThread = null;
        }
    }

    private void WakeUpScreenOn(Context context) {
        // The lock is created only once per activity; each call acquires it again with a fresh
        // 30-minute timeout.
        if (mPmWakeLock == null) {
            // Above Jelly Bean a partial lock plus window flags light the screen; at or below it,
            // a full wake lock is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                mPmWakeLock = WakeUpScreenOn_OverJ(context);
            } else {
                mPmWakeLock = WakeUpScreenOn_UnderJ(context);
            }
        }
        if (mPmWakeLock != null) {
            mPmWakeLock.setReferenceCounted(false);
            mPmWakeLock.acquire(30 * 60 * 1000);
        }
    }

    private PowerManager.WakeLock WakeUpScreenOn_OverJ(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;

        if (pm != null) {
            int level = getPMLevelAndFlagOverJellyBean();

            wakeLock = pm.newWakeLock(level, DEF_ALARMWAKEUP_STRING_TAG);
            // Keeps the screen on while the window is visible; ReleaseScreenOn clears it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            SetShowWhenLockedAndDismissKeyGuard();
        }

        return wakeLock;
    }

    private void SetShowWhenLockedAndDismissKeyGuard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            SetShowWhenLockedAndDismissKeyGuard_OverOMR1();
        } else {
            SetShowWhenLockedAndDismissKeyGuard_UnderOMR1();
        }
    }

    private void SetShowWhenLockedAndDismissKeyGuard_OverOMR1() {
        // From O_MR1 the activity shows over the lock screen and turns the screen on, and asks the
        // keyguard to dismiss with no callback.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardManager.requestDismissKeyguard(this, null);
    }

    private void SetShowWhenLockedAndDismissKeyGuard_UnderOMR1() {
        Window window = getWindow();
        if (window != null) {
            // Window-flag equivalents for earlier versions.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private void ClearShowWhenLockedAndDismissKeyGuard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ClearShowWhenLockedAndDismissKeyGuard_OverOMR1();
        } else {
            ClearShowWhenLockedAndDismissKeyGuard_UnderOMR1();
        }
    }

    private void ClearShowWhenLockedAndDismissKeyGuard_OverOMR1() {
        setShowWhenLocked(false);
        setTurnScreenOn(false);
    }

    private void ClearShowWhenLockedAndDismissKeyGuard_UnderOMR1() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private PowerManager.WakeLock WakeUpScreenOn_UnderJ(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;

        if (pm != null) {
            int level = getPMLevelAndFlagUnderJellyBean();
            wakeLock = pm.newWakeLock(level, DEF_ALARMWAKEUP_STRING_TAG);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        return wakeLock;
    }

    private void ReleaseScreenOn() {
        if (mPmWakeLock != null) {
            if (mPmWakeLock.isHeld()) {
                mPmWakeLock.release();
            }
            mPmWakeLock = null;
            // The flag is cleared through the main handler, because the auto-stop timer thread
            // also calls this method.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            }
        }
    }

    private void DisableKeyGuard(Context context) {
        SetShowWhenLockedAndDismissKeyGuard();
    }

    /**
     * Posts ongoing notification 100; tapping it broadcasts the stop action to this activity's
     * receiver.
     */
    public void MakeNotificationBar(Context context, String ticker, String contentTitle, String contentText, int ledcolor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MakeNotificationBar_OverO(context, ticker, contentTitle, contentText, ledcolor);
        } else {
            MakeNotificationBar_UnderO(context, ticker, contentTitle, contentText, ledcolor);
        }
    }

    public void MakeNotificationBar_OverO(Context context, String ticker, String contentTitle, String contentText, int ledcolor) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(100);
            }


            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP");

            // Request code from the library per action and alarm number; FLAG_UPDATE_CURRENT
            // refreshes an existing intent with the same code.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP", mAlarmNo), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            GetAvailableNotificationPriority();
            int smallIconRedId = GetAlarmNotification_SmallIconRedId();

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_alarm_notify);

            // On O and later, lights and sound come from the NOTIFCHID_ALARM channel created
            // earlier.
            Notification notification = new NotificationCompat.Builder(context, "NOTIFCHID_ALARM")
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(smallIconRedId)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setContentIntent(contentIntent)
                    .setLargeIcon(icon)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .build();

            if ((notification != null) && (nm != null)) {
                nm.notify(100, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void MakeNotificationBar_UnderO(Context context, String ticker, String contentTitle, String contentText, int ledcolor) {
        try {
            Notification notification;

            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(100);
            }

            // LED blinks 500 ms on and 1000 ms off in the chosen color; code 0 gives black with
            // 0/0, which shows no light.
            int iLedOnMS;
            int iLedOffMS;
            int iLedARGB;
            if (ledcolor != 0) {
                iLedARGB = GetColorFromColorCode(ledcolor);
                iLedOnMS = 500;
                iLedOffMS = 1000;
            } else {
                iLedARGB = Color.BLACK;
                iLedOnMS = 0;
                iLedOffMS = 0;
            }



            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP");

            PendingIntent contentIntent = PendingIntent.getBroadcast(context, VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP", mAlarmNo), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            int priority = GetAvailableNotificationPriority();
            int smallIconRedId = GetAlarmNotification_SmallIconRedId();

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_alarm_notify);

            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(smallIconRedId)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setContentIntent(contentIntent)
                    .setPriority(priority)
                    .setLargeIcon(icon)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setLights(iLedARGB, iLedOnMS, iLedOffMS)
                    .build();

            if ((notification != null) && (nm != null)) {
                nm.notify(100, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int GetAvailableNotificationPriority() {
        int priority = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // PRIORITY_MAX from Jelly Bean, 0 (default) below.
            priority = Notification.PRIORITY_MAX;
        } else {
            priority = 0;
        }
        return priority;
    }

    private int GetAlarmNotification_SmallIconRedId() {
        int iconRedId = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconRedId = GetAlarmNotification_SmallIconRedId_OverL();
        } else {
            iconRedId = GetAlarmNotification_SmallIconRedId_UnderL();
        }
        return iconRedId;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu, volume and back keys act on key-up while the alarm runs; the other keys and
        // key-down events go to super.
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (action == KeyEvent.ACTION_UP) {
                    boolean bAlarmRunning = false;
                    synchronized (mParameterLockObject) {
                        bAlarmRunning = mbAlarmRunning;
                    }
                    if (bAlarmRunning) {
                        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
                        boolean bEnable = pref.getBoolean("Pref_SnoozeByMenukey", true);
                        // Test run: a menu press stops only when enabled; a real alarm snoozes or
                        // stops.
                        if (mbAlarmTest) {
                            if (bEnable) {
                                StopAlarm(mContext, true);

                                synchronized (mParameterLockObject) {
                                    mbAlarmRunning = false;
                                }

                                ActivityFinishAndRemoveTask(mContext);
                            }
                        } else {
                            if (bEnable) {
                                synchronized (mParameterLockObject) {
                                    mShakeDetectable = false;
                                }
                                if (mbSnooze) {
                                    Snooze(mContext, mAlarmNo);
                                    // Consumed only on the snooze path; other paths fall through
                                    // to super.
                                    return true;
                                } else {
                                    StopAlarm(mContext, true);

                                    synchronized (mParameterLockObject) {
                                        mbAlarmRunning = false;
                                    }
                                    ActivityFinishAndRemoveTask(mContext);
                                }
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    boolean bAlarmRunning = false;
                    synchronized (mParameterLockObject) {
                        bAlarmRunning = mbAlarmRunning;
                    }
                    if (bAlarmRunning) {
                        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
                        boolean bEnable = pref.getBoolean("Pref_SnoozeByVolumekey", true);
                        // Volume keys follow the same rules as Menu, with their own preference.
                        if (mbAlarmTest) {
                            if (bEnable) {
                                StopAlarm(mContext, true);

                                synchronized (mParameterLockObject) {
                                    mbAlarmRunning = false;
                                }
                                ActivityFinishAndRemoveTask(mContext);
                            }
                        } else {
                            if (bEnable) {
                                synchronized (mParameterLockObject) {
                                    mShakeDetectable = false;
                                }
                                if (mbSnooze) {
                                    Snooze(mContext, mAlarmNo);
                                    return true;
                                } else {
                                    StopAlarm(mContext, true);

                                    synchronized (mParameterLockObject) {
                                        mbAlarmRunning = false;
                                    }

                                    ActivityFinishAndRemoveTask(mContext);
                                }
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_UP) {
                    boolean bAlarmRunning = false;
                    synchronized (mParameterLockObject) {
                        bAlarmRunning = mbAlarmRunning;
                    }
                    if (bAlarmRunning) {
                        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
                        boolean bEnable = pref.getBoolean("Pref_SnoozeByBackkey", true);
                        // In a test run Back always stops, and the preference only decides whether
                        // the time is spoken.
                        if (mbAlarmTest) {
                            if (bEnable) {
                                StopAlarm(mContext, true);
                            } else {
                                StopAlarm(mContext, false);
                            }

                            synchronized (mParameterLockObject) {
                                mbAlarmRunning = false;
                            }

                            ActivityFinishAndRemoveTask(mContext);
                        } else {
                            if (bEnable) {
                                synchronized (mParameterLockObject) {
                                    mShakeDetectable = false;
                                }
                                if (mbSnooze) {
                                    Snooze(mContext, mAlarmNo);
                                } else {
                                    StopAlarm(mContext, true);

                                    synchronized (mParameterLockObject) {
                                        mbAlarmRunning = false;
                                    }
                                    ActivityFinishAndRemoveTask(mContext);
                                }
                            } else {
                                // Back handling disabled for a real alarm: the user confirms
                                // stopping in a dialog instead.
                                AskAlarmStop();
                            }
                        }
                        // Back is consumed while the alarm runs, so the default back action never
                        // closes the ringing screen.
                        return true;
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Yes stops with speech and closes; No leaves the alarm ringing; the dialog cannot be
     * dismissed any other way.
     */
    private void AskAlarmStop() {
        String title = this.getResources().getString(R.string.txt_AlarmWakeUp_StopAndExit_Title);
        String message = this.getResources().getString(R.string.txt_AlarmWakeUp_StopAndExit_Message);
        String strYes = this.getResources().getString(R.string.txt_Yes);
        String strNo = this.getResources().getString(R.string.txt_No);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_menu_help);

        builder.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StopAlarm(mContext, true);
                synchronized (mParameterLockObject) {
                    mbAlarmRunning = false;
                }
                ActivityFinishAndRemoveTask(mContext);
            }
        });

        builder.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }

    private void SetAlarmAutoStopper(int alarmstoptime) {

        // Any earlier stopper timer and thread are torn down before scheduling a new one.
        synchronized (mTimerLockObject) {
            if (mAlarmStopperTimer != null) {
                mAlarmStopperTimer.cancel();
                mAlarmStopperTimer.purge();
                mAlarmStopperTimer = null;
            }
        }

        if (mAlarmStopperThread != null) {
            mAlarmStopperThread.interrupt();
            mAlarmStopperThread = null;
        }

        // Minutes to milliseconds, e.g. 30 gives 1 800 000.
        long flTimer = alarmstoptime * 60L * 1000L;

        mAlarmStopperThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mTimerLockObject) {
                    mAlarmStopperTimer = new Timer(false);
                }

                mAlarmStopperTimer.schedule(new TimerTask() {
                    public void run() {
                        Looper.prepare();
                        // Runs once on the timer thread after the delay.
                        AlarmAutoStop();

                        synchronized (mTimerLockObject) {
                            mAlarmStopperTimer = null;
                        }

                        if (mAlarmStopperThread != null) {
                            mAlarmStopperThread.interrupt();
                            mAlarmStopperThread = null;
                        }

                        // Releases the wake lock so the screen may turn off while the auto-stop
                        // message stays shown.
                        ReleaseScreenOn();
                    }
                }, flTimer);
            }
        });
        mAlarmStopperThread.setDaemon(false);
        mAlarmStopperThread.start();
    }

    /**
     * Stops with speech but leaves the activity open; view changes go through the main handler
     * since this runs on a timer thread.
     */
    private void AlarmAutoStop() {
        StopAlarm(mContext, true);
        synchronized (mParameterLockObject) {
            mbAlarmRunning = false;
        }

        final TextView tv_AlarmWakeUp_Note = (TextView) findViewById(R.id.tv_AlarmWakeUp_Note);
        final String strMessage = this.getString(R.string.txt_Title_AlarmWakeUp_Note_AutoStopped);
        final Button btn_AlarmStop = (Button) findViewById(R.id.btn_AlarmStop);
        final Button btn_AlarmSnooze = (Button) findViewById(R.id.btn_AlarmSnooze);
        final SeekBar sb_EnableStop = (SeekBar) findViewById(R.id.sb_EnableStop);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                btn_AlarmStop.setEnabled(false);
                btn_AlarmSnooze.setEnabled(false);
                sb_EnableStop.setEnabled(false);
                tv_AlarmWakeUp_Note.setText(strMessage);
                tv_AlarmWakeUp_Note.setTextColor(Color.RED);
            }
        });
    }

    private String CheckAndChangeAlarmRingtone(Context context, String originalRingtone) {
        String ringtoneUri = originalRingtone;
        boolean bDoChange = false;

        Uri defaultUri = null;
        Ringtone defaultRingtone = null;

        // An empty URI, or one with a duration of 0 or less, is replaced.
        if (originalRingtone.equalsIgnoreCase("")) {
            bDoChange = true;
        } else {
            long lDuration = VoiceTimeSignalLib.getRingtoneDuration(context, originalRingtone);
            if (lDuration <= 0) {
                bDoChange = true;
            }
        }

        if (bDoChange) {
            // Prefers the user's default alarm ringtone URI, then the system alarm alert URI; an
            // empty result makes StartAlarm use a bundled resource.
            defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            if (defaultUri == null) {
                defaultUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
            }
            defaultRingtone = RingtoneManager.getRingtone(context, defaultUri);
            if (defaultRingtone != null) {
                ringtoneUri = defaultUri.toString();
            } else {
                ringtoneUri = "";
            }
        }
        return ringtoneUri;
    }

    /**
     * Snoozes or stops when the accelerometer residual exceeds a threshold picked by sensitivity,
     * and only while mShakeDetectable is true.
     */
    class AccelerometerSensorListener implements SensorEventListener {

        /**
         * 1-based index into mShakeTable; the default 11 selects 16.0 if SetShakeLevel is not
         * called.
         */
        int mShakeLevel = 11;


        float[] mGravity = {0.0F, 0.0F, 0.0F};
        boolean mbGravityInitialized = false;

        /**
         * Thresholds for the summed absolute residual of the three axes; entry 1 is the most
         * sensitive.
         */
        float[] mShakeTable = {0.1F, 0.25F, 0.5F, 0.75F, 1.0F
                , 3.5F, 6.0F, 8.5F, 11.0F, 13.5F, 16.0F, 18.5F, 21.0F, 23.5F, 26.0F, 31.0F, 41.0F, 56.0F, 76.0F, 101.0F};


        // Higher sensitivity level selects a lower threshold in the table
        public void SetShakeLevel(int level) {
            if (level < 1) {
                level = 1;
            } else if (level > 20) {
                level = 20;
            }

            // Level 20 gives index 1 (0.1), level 1 gives index 20 (101.0), and the default level
            // 11 gives index 10 (13.5).
            mShakeLevel = 20 - level + 1;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                boolean bShakeDetectable = false;
                synchronized (mParameterLockObject) {
                    bShakeDetectable = mShakeDetectable;
                }
                if (bShakeDetectable) {
                    if (IsShakeDetected(event)) {
                        // A test run shows a toast and stops without speech; a real alarm snoozes
                        // or stops, also without speech.
                        if (mbAlarmTest) {
                            String msg = getString(R.string.txt_Alarm_Set_Detect_SnoozeByShake_OnTest);
                            AlarmShowMessage(msg, Toast.LENGTH_LONG);

                            StopAlarm(mContext, false);

                            synchronized (mParameterLockObject) {
                                mbAlarmRunning = false;
                            }

                            ActivityFinishAndRemoveTask(mContext);
                        } else {
                            // Gate closed first, since sensor events keep arriving while the
                            // snooze is carried out.
                            synchronized (mParameterLockObject) {
                                mShakeDetectable = false;
                            }

                            if (mbSnooze) {
                                Snooze(mContext, mAlarmNo);
                            } else {
                                StopAlarm(mContext, false);

                                synchronized (mParameterLockObject) {
                                    mbAlarmRunning = false;
                                }
                                ActivityFinishAndRemoveTask(mContext);
                            }
                        }
                    }
                }
            }
        }

        private boolean IsShakeDetected(SensorEvent event) {

            boolean bDetected = false;

            int shakelevel = mShakeLevel;
            // Keeps the index within 1..table length, so the lookup stays in bounds.
            if (shakelevel > mShakeTable.length) {
                shakelevel = mShakeTable.length;
            } else if (shakelevel <= 0) {
                shakelevel = 1;
            }
            float cmpret = mShakeTable[shakelevel - 1];

            float retvalue = ShakenValueFromSensor(event);
            // The residual must be strictly greater than the threshold.
            if (retvalue > cmpret) {
                bDetected = true;
            }

            return bDetected;
        }

        // Low-pass filter isolates gravity; the remainder is the shake amount
        private float ShakenValueFromSensor(SensorEvent event) {

            float ret = 0.0F;

            // Each event moves the gravity estimate 10 % toward the new reading. This filter only
            // runs while mShakeDetectable is true, so the estimate is seeded from the first
            // reading after detection is enabled, and a still phone gives a residual near zero.
            float alpha = 0.1F;
            if (!mbGravityInitialized) {
                System.arraycopy(event.values, 0, mGravity, 0, 3);
                mbGravityInitialized = true;
            }
            mGravity[0] = event.values[0] * alpha + mGravity[0] * (1 - alpha);
            mGravity[1] = event.values[1] * alpha + mGravity[1] * (1 - alpha);
            mGravity[2] = event.values[2] * alpha + mGravity[2] * (1 - alpha);

            float x = event.values[0] - mGravity[0];
            float y = event.values[1] - mGravity[1];
            float z = event.values[2] - mGravity[2];

            // Example: gravity x is 0 and a reading of 20 arrives; gravity becomes 2.0 and the
            // residual is 18, which exceeds 13.5 at level 11.
            ret = Math.abs(x) + Math.abs(y) + Math.abs(z);

            return ret;
        }
    }



    /**
     * Registers the first accelerometer at normal rate; with none, it shows a toast and nulls the
     * manager so unregistering skips it.
     */
    public void RegisterShakeSensors(Context context, int iShakeLevel) {
        mSensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
        if (mSensorManager == null) {
            AlarmShowMessage(context.getResources().getString(R.string.msg_doesnt_support_accelerometersensor), Toast.LENGTH_SHORT);
            return;
        }

        List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        if (list.size() > 0) {
            Sensor sensor = list.get(0);
            mAccelerometerSensorListener.SetShakeLevel(iShakeLevel);
            mSensorManager.registerListener(mAccelerometerSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            mSensorManager = null;
            AlarmShowMessage(context.getResources().getString(R.string.msg_doesnt_support_accelerometersensor), Toast.LENGTH_SHORT);
        }
    }


    private void UnregisterShakeSensors(Context context) {
        if (mSensorManager != null){
            mSensorManager.unregisterListener(mAccelerometerSensorListener);
        }
    }

    private void AlarmShowMessage(String strMsg, int iLength) {
        // Wraps the text in a Message so the toast is made on the main looper whatever thread
        // calls this.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("errormsg", strMsg);
        msg.setData(data);
        miAlarmToastLength = iLength;
        AlarmToastMsghandler.sendMessage(msg);
    }


    private void SendCPURelease() {
        // Package-targeted broadcast, sent only for real alarms.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_CPU_RELEASE");
        sendBroadcast(intent);
    }

    private void SetParametersOfAlarmTTSEngine(boolean bStream, int iStream, boolean bVolume, float fVolume) {
        // Forwards to SetTTSParam, which rebuilds the speak parameters.
        if (mAlarmTTSInitListener != null) {
            mAlarmTTSInitListener.SetTTSParam(bStream, iStream, bVolume, fVolume);
        }
    }

    /**
     * Speaks the time texts and counts finished utterances for SpeechWithAlarmTTSEngine.
     */
    class AlarmTTSInitListener implements TextToSpeech.OnInitListener {

        @Override
        synchronized public void onInit(int status) {
            synchronized (mAlarmTTSParam_LockObject) {
                // Cleared first, so waiters see completion only after availability and the
                // preference are set.
                mbTTSListenerInitDone = false;
            }

            if (status == TextToSpeech.SUCCESS) {
                Locale language;
                if (mbJapaneseLocale) {
                    language = Locale.JAPANESE;
                } else {
                    language = Locale.ENGLISH;
                }

                // isLanguageAvailable returns 0 or more for supported languages and a negative
                // value for missing or unsupported ones.
                if (mAlarmTextToSpeech.isLanguageAvailable(language) >= 0) {
                    mAlarmTextToSpeech.setLanguage(language);
                    synchronized (mAlarmTTSParam_LockObject) {
                        mbAlarmTTSavailable = true;
                    }
                } else {
                    synchronized (mAlarmTTSParam_LockObject) {
                        mbAlarmTTSavailable = false;
                    }
                }

                // The progress listener is installed whether or not the language was available.
                SetUtteranceProgressListener();
            } else {
                synchronized (mAlarmTTSParam_LockObject) {
                    mbAlarmTTSavailable = false;
                }
            }

            boolean bIsTTSavailable = false;
            synchronized (mAlarmTTSParam_LockObject) {
                bIsTTSavailable = mbAlarmTTSavailable;
            }

            SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the stored availability is saved before the done
            // flag is set.
            pref.edit().putBoolean("Pref_Temp_TTSEngine_Available", bIsTTSavailable).commit();

            synchronized (mAlarmTTSParam_LockObject) {
                mbTTSListenerInitDone = true;
            }
        }

        private void SetUtteranceProgressListener() {
            mAlarmTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    synchronized (mAlarmTTSParam_LockObject) {
                        // Counts every finished utterance, so the waiting loop can compare with
                        // the number queued.
                        mAlarmTTSspeakCompletedCounter++;
                    }
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    super.onError(utteranceId, errorCode);
                    synchronized (mAlarmTTSParam_LockObject) {
                        // Any error pushes the counter to the maximum, which ends the wait with
                        // -1.
                        mAlarmTTSspeakCompletedCounter = Integer.MAX_VALUE;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    synchronized (mAlarmTTSParam_LockObject) {
                        mAlarmTTSspeakCompletedCounter = Integer.MAX_VALUE;
                    }
                }
            });
        }

        private void SetUtteranceProgressListenerUnderICS() {
            // Older completion callback feeding the same counter.
            mAlarmTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    synchronized (mAlarmTTSParam_LockObject) {
                        mAlarmTTSspeakCompletedCounter++;
                    }
                }
            });
        }

        synchronized private int SpeechText(String strText, boolean bFlush) {
            int iRet = -1;
            if ((mAlarmTextToSpeech != null) && (strText.length() > 0)) {
                int iMode;
                // Flush stops current speech and replaces the queue; add appends after it.
                if (bFlush) {
                    iMode = TextToSpeech.QUEUE_FLUSH;
                    if (mAlarmTextToSpeech.isSpeaking()) {
                        mAlarmTextToSpeech.stop();
                    }
                } else {
                    iMode = TextToSpeech.QUEUE_ADD;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iRet = SpeachTextOverLollipop(strText, iMode);
                } else {
                    iRet = SpeachTextUnderLollipop(strText, iMode);
                }
            }
            // -1 when there is no engine or the text is empty; otherwise the value of speak, which
            // is 0 on success.
            return iRet;
        }

        private int SpeachTextOverLollipop(String strText, int mode) {
            int iRet = -1;
            // After SetTTSParam with a stream the bundle is non-empty; an empty one passes null
            // parameters.
            if (mAlarmTTSParamBundle.size() > 0) {
                iRet = mAlarmTextToSpeech.speak(strText, mode, mAlarmTTSParamBundle, "VoiceTimeSignal_AlarmTTS");
            } else {
                iRet = mAlarmTextToSpeech.speak(strText, mode, null, "VoiceTimeSignal_AlarmTTS");
            }
            return iRet;
        }

        private int SpeachTextUnderLollipop(String strText, int mode) {
            int iRet = -1;
            if (mAlarmTTSParamHashMap.size() > 0) {
                iRet = mAlarmTextToSpeech.speak(strText, mode, mAlarmTTSParamHashMap);
            } else {
                iRet = mAlarmTextToSpeech.speak(strText, mode, null);
            }
            return iRet;
        }

        synchronized private void SetTTSParam(boolean bStream, int iStream, boolean bVolume, float fVolume) {

            // Both containers are rebuilt from scratch; the map always gets the utterance ID, and
            // stream and volume only when their flags are set.
            mAlarmTTSParamBundle.clear();

            mAlarmTTSParamHashMap.clear();
            mAlarmTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "VoiceTimeSignal_AlarmTTS");

            if (bStream) {
                mAlarmTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(iStream));
                mAlarmTTSParamBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, iStream);
            }

            if (bVolume) {
                mAlarmTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(fVolume));
                mAlarmTTSParamBundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, fVolume);
            }

        }

        synchronized private void SilentTime(long lDuration) {
            // Queues silence between chunks; zero or negative durations are skipped.
            if (lDuration > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAlarmTextToSpeech.playSilentUtterance(lDuration, TextToSpeech.QUEUE_ADD, null);
                } else {
                    mAlarmTextToSpeech.playSilence(lDuration, TextToSpeech.QUEUE_ADD, null);
                }
            }
        }

        synchronized private void StopSpeech() {
            if ((mAlarmTextToSpeech != null) && (mAlarmTextToSpeech.isSpeaking())) {
                mAlarmTextToSpeech.stop();
            }
        }
    }

    private int SpeechWithAlarmTTSEngine(Context context, ArrayList<String> textList, int iRate, int iPitch) {

        int iRet = -1;

        int textListSize = textList.size();
        // Nothing to speak returns 0, which callers treat as success.
        if ((mAlarmTTSInitListener == null) || (textListSize <= 0)) {
            return 0;
        }

        // Rate 10 gives 1.0 and 300 ms gaps; 15 gives 1.5 and 150 ms; 5 gives 0.5 and 450 ms.
        // Rates above 2.0 give negative gaps, which SilentTime skips.
        float fRate = iRate / 10.0f;
        mAlarmTextToSpeech.setSpeechRate(fRate);
        long lSilentTime = (long) ((2.0f - fRate) * 300.0f);
        mAlarmTextToSpeech.setPitch(iPitch / 10.0f);

        synchronized (mAlarmTTSParam_LockObject) {
            mAlarmTTSspeakCompletedCounter = 0;
            mbTTSStopFlag = false;
        }

        // The first chunk flushes anything queued; later chunks are appended, each after a silent
        // gap, and a failed enqueue stops the loop.
        iRet = mAlarmTTSInitListener.SpeechText(textList.get(0), true);
        if (iRet == 0) {
            for (int index = 1; index < textListSize; index++) {
                mAlarmTTSInitListener.SilentTime(lSilentTime);
                iRet = mAlarmTTSInitListener.SpeechText(textList.get(index), false);
                if (iRet != 0) {
                    break;
                }
            }
        }

        if (iRet == 0) {
            // Polls every 100 ms for at most 600 rounds, about 60 s. It returns 1 on stop, pause,
            // stop flag or active call, 0 once all chunks have finished, and -1 after an error.
            for (int index = 0; index < 600; index++) {
                boolean bAlarmRunning = false;
                boolean bAlarmPausing = false;
                synchronized (mParameterLockObject) {
                    bAlarmRunning = mbAlarmRunning;
                    bAlarmPausing = mbAlarmPausing;
                }

                if (!bAlarmRunning || bAlarmPausing) {
                    iRet = 1;
                    mAlarmTTSInitListener.StopSpeech();
                    break;
                }

                int iMaxCount = Integer.MAX_VALUE;
                int iCompletedCounter = 0;
                boolean bStopFlag = false;
                synchronized (mAlarmTTSParam_LockObject) {
                    iCompletedCounter = mAlarmTTSspeakCompletedCounter;
                    bStopFlag = mbTTSStopFlag;
                }

                // E.g. 3 chunks finish after three onDone calls; an error sets the maximum value,
                // which passes this test and is reported as -1.
                if (iCompletedCounter >= textListSize) {
                    if (iCompletedCounter >= iMaxCount) {
                        iRet = -1;
                    }
                    break;
                }

                if (bStopFlag) {
                    iRet = 1;
                    break;
                }
                int phoneState = TelephonyManager.CALL_STATE_IDLE;
                synchronized (mParameterLockObject) {
                    phoneState = mPhoneState;
                }
                if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
                    iRet = 1;
                    mAlarmTTSInitListener.StopSpeech();
                    break;
                }
                ThreadSleep(100);
            }
        }
        return iRet;
    }

    private void StopSpeechTTSEngine(Context context) {
        // Stops the engine and sets the flag that ends SpeechWithAlarmTTSEngine's wait loop.
        if (mAlarmTTSInitListener != null) {
            mAlarmTTSInitListener.StopSpeech();
            synchronized (mAlarmTTSParam_LockObject) {
                mbTTSStopFlag = true;
            }
        }
    }

    private int GetAlarmNotification_SmallIconRedId_OverL() {
        return R.drawable.ic_wakeup_notification_small;
    }

    private int GetAlarmNotification_SmallIconRedId_UnderL() {
        return R.drawable.ic_icon_alarm_notify;
    }


    private void ThreadSleep(long lMilliSec) {
        // Any exception, including interruption, is swallowed: an interrupt only cuts the current
        // sleep short, and the caller goes on.
        try {
            Thread.sleep(lMilliSec);
        } catch (Exception e) {
        }
    }

    private int getPMLevelAndFlagOverJellyBean() {
        // Partial lock that wakes the device on acquire and keeps the screen on briefly after
        // release; window flags keep the screen on.
        return PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
    }


    private int getPMLevelAndFlagUnderJellyBean() {
        // Full wake lock with the same flags, used at or below Jelly Bean.
        return PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
    }

    int GetColorFromColorCode(int colorcode) {
        // Codes 1 and 3..7 map to colors; 2 and any other value give white.
        switch (colorcode) {
            case 1:
                return Color.BLUE;
            case 3:
                return Color.RED;
            case 4:
                return Color.GREEN;
            case 5:
                return Color.YELLOW;
            case 6:
                return Color.CYAN;
            case 7:
                return Color.MAGENTA;
            default:
                return Color.WHITE;
        }
    }

    class AlarmPhoneStateListener_UnderS extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            synchronized (mParameterLockObject) {
                // Stores the state before reevaluating, since ShouldChangePauseOrRestart reads it
                // from the field.
                mPhoneState = state;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    int iChk_Idle = ShouldChangePauseOrRestart();
                    if (iChk_Idle != 0) {
                        AlarmStateChange(iChk_Idle);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    int iChk_offhook = ShouldChangePauseOrRestart();
                    if (iChk_offhook != 0) {
                        AlarmStateChange(iChk_offhook);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class AlarmTelephonyCallBack_OverS extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            synchronized (mParameterLockObject) {
                // Same handling as the pre-S listener; idle and active states both reevaluate
                // pause or resume.
                mPhoneState = state;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    int iChk_Idle = ShouldChangePauseOrRestart();
                    if (iChk_Idle != 0) {
                        AlarmStateChange(iChk_Idle);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    int iChk_offhook = ShouldChangePauseOrRestart();
                    if (iChk_offhook != 0) {
                        AlarmStateChange(iChk_offhook);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
