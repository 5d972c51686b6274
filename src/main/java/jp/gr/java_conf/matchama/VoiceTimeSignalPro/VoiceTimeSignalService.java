/*
 * Holds the service's settings, worker threads, sensor listeners and call state in instance
 * fields, with each group of shared state paired with its own final lock object so callbacks and
 * worker threads can read and write it together. Two call-state listeners, one built on
 * PhoneStateListener and one on TelephonyCallback.CallStateListener, both store the latest call
 * state into mPhoneState under mParameterLockObject, so readers get the same field whichever one
 * is registered. The proximity listener ignores its first reading after a reset. For later
 * readings that truncate to zero, it sends a broadcast limited to this package, so the reaction
 * runs in a receiver rather than inside the sensor callback.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;
import java.lang.reflect.Method;
import java.util.HashMap;

/*
 * Service that manages voice and tone time signals, sensors, phone state and text-to-speech.
 */
public class VoiceTimeSignalService extends Service {
	/**
	 * These names pair with the signature arrays declared below: setForeground and stopForeground
	 * take one boolean, and startForeground takes an int and a Notification.
	 */
	private static final String METHOD_SETFOREGROUND = "setForeground";
	private static final String METHOD_STARTFOREGROUND = "startForeground";
	private static final String METHOD_STOPFOREGROUND = "stopForeground";

	private Context mContext = null;
	private Toast mToast=null;
	private int miToastLength=Toast.LENGTH_SHORT;
	private boolean mbJapaneseLocale = true;
	
	private boolean mServiceStarted = false;
	/**
	 * Static, so these references are shared by every instance of the service in the process and
	 * outlive any single instance.
	 */
	private static Method mRegisterMediaButtonEventReceiver;
	private static Method mUnregisterMediaButtonEventReceiver;
	private static ComponentName mRemoteControlResponder;
	private static int mBatteryStatus = 1;
	/**
	 * Starts at -1, outside the 0 to 100 range of a battery percentage, so the initial value can
	 * be told apart from any real level.
	 */
	private static int mBatteryLevel = -1;
	private static final Class<?>[] mSetForegroundSignature = {boolean.class};
	private static final Class<?>[] mStartForegroundSignature = {int.class, Notification.class};
	private static final Class<?>[] mStopForegroundSignature = {boolean.class};

	/**
	 * Settings fields hold the user's choices as flags and small numeric codes. The trailing
	 * comments give the meaning of each code, and the same option sets repeat for the hourly,
	 * half-hour and minute signals.
	 */
	private boolean mbVoiceTimeSignal = true;
	private boolean mbMinuteTimeSignal = false;
	private boolean mbSpeakTimeAtScreenOn = false;
	private boolean mbSpeakTimeByMediaButton = false;
	private boolean mbSpeakTimeByDeviceShake = false;
	private boolean mbSpeakTimeByApproach = false;
	private int mTimeSignalSound = 0;//0:なし 1:サウンド
	private String mTimeSignalRingtone = "";
	private int mTimeSignalRingtoneTime = 5;//秒
	private int mTimeSignalTail = 3;//0:なし, 1:短め, 2:すこし短め, 3:普通, 4:すこし長め, 5:長め , 6:(39秒)
	private int mTimeSignalSoundCount = 1;//時報を何回鳴らすか 0/1/2/3/4
	private boolean mbTimeSignalSpeakHalfHour = false;
	private boolean mbTimeSignalSpecify30minSound = false;//指定以外も音を鳴らす
	private int mTimeSignal30minSound = 1;//0:なし 1:サウンド
	private String mTimeSignal30minRingtone = "";
	private int mTimeSignal30minRingtoneTime = 5;//秒
	private boolean mbTimeSignalVolumeControl = false;//時報音量設定
	private int mTimeSignalSetVolume = 1;
	private boolean mbTimeSignalEarphoneVolumeControl = false;//ヘッドフォンの時の時報音量設定を有効にする
	private int mTimeSignalEarphoneSetVolume = 1;
	private boolean mbTimeSignalStopByScreenOnOff = false;
	private boolean mbTimeSignalShowNotification = false;
	private boolean mbTimeSignalCombination = false;//時報＋音声情報連結
	private int mTimeSignalCombiSound = 1;//0:なし,1:サウンド
	private boolean mbTimeSignalCombination_30 = false;//時報＋音声情報連結
	private int mTimeSignalCombiSound_30 = 1;//0:なし,1:サウンド
	private boolean mbTimeSignal30Pronunciation = false;//30分は「さんぱん」と読む
	private boolean mbTimeSignalPre3Sec = false;//00xx分-03秒
	private boolean mbTimeSignalLed = true;
	private int mTimeSignalLedColor = 2;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbTimeSignalLed_30 = true;
	private int mTimeSignalLedColor_30 = 6;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbTimeSignalScrTurnOn = false;
	private boolean mbTimeSignalScrTurnOn_30 = false;
	private int mTimeSignalShowClock = 1;//0:なし 1:あり
	private int mTimeSignalShowClock_30 = 1;//0:なし 1:あり
	private int mMinuteTimeSignalTime = 15;
	private int mMinuteTimeSignalSpecMin = 15;//指定分のみの場合
	private int mMinuteTimeSignalSound = 0;//0:なし 1:サウンド
	private String mMinuteTimeSignalRingtone = "";
	private int mMinuteTimeSignalRingtoneTime = 5;//秒
	private int mMinuteTimeSignalTail = 0;//0:なし, 1:短め, 2:すこし短め, 3:普通, 4:すこし長め, 5:長め , 6:(39秒)
	private boolean mbMinuteTimeSignalVolumeControl = false;
	private int mMinuteTimeSignalSetVolume = 1;
	private boolean mbMinuteTimeSignalEarphoneVolumeControl = false;
	private int mMinuteTimeSignalEarphoneSetVolume = 1;
	private boolean mbMinuteTimeSignalStopByScreenOnOff = false;
	private boolean mbMinuteTimeSignalShowNotification = false;
	private boolean mbMinuteTimeSignalCombination = false;//時報＋音声情報連結
	private int mMinuteTimeSignalCombiSound = 3;//0:なし,1:サウンド,2:音声,3:サウンド＋音声
	private boolean mbMinuteTimeSignalLed = true;
	private int mMinuteTimeSignalLedColor = 5;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbMinuteTimeSignalScrTurnOn = false;
	private int mMinuteTimeSignalShowClock = 1;//0:なし 1:あり

	/**
	 * Each prefix group (none, Mb, Ds, Ap, As) repeats the same notice, tail, volume and
	 * date-speaking options, so each group can be tuned on its own. The As group has no notice
	 * method or clock flag.
	 */
	private int mSpeakTimeNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeVolumeControl = false;
	private int mSpeakTimeSetVolume = 1;
	private boolean mbSpeakTimeSpeakMonth = false;
	private boolean mbSpeakTimeSpeakDay = false;
	private boolean mbSpeakTimeSpeakDayOfWeek = false;
	private boolean mbSpeakTimeShowClock = false;
	
	private int mSpeakTimeMbNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeMbTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeMbVolumeControl = false;
	private int mSpeakTimeMbSetVolume = 1;
	private boolean mbSpeakTimeMbSpeakMonth = false;
	private boolean mbSpeakTimeMbSpeakDay = false;
	private boolean mbSpeakTimeMbSpeakDayOfWeek = false;
	private boolean mbSpeakTimeMbShowClock = false;
	private int mSpeakTimeMbButtonCode = 106;//106など
	private int mSpeakTimeMbPriority = 1;
	private boolean mbSpeakTimeMbHeadSetPlug = false;
	
	private int mSpeakTimeDsNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeDsTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeDsVolumeControl = false;
	private int mSpeakTimeDsSetVolume = 1;
	private boolean mbSpeakTimeDsSpeakMonth = false;
	private boolean mbSpeakTimeDsSpeakDay = false;
	private boolean mbSpeakTimeDsSpeakDayOfWeek = false;
	private boolean mbSpeakTimeDsShowClock = false;
	private int mSpeakTimeDsShakeLevel = 11;//10以上で有効
	
	private int mSpeakTimeApNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeApTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeApVolumeControl = false;
	private int mSpeakTimeApSetVolume = 1;
	private boolean mbSpeakTimeApSpeakMonth = false;
	private boolean mbSpeakTimeApSpeakDay = false;
	private boolean mbSpeakTimeApSpeakDayOfWeek = false;
	private boolean mbSpeakTimeApShowClock = false;
	
	private int mSpeakTimeAsTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻(現在の設定に従う)
	private boolean mbSpeakTimeAsVolumeControl = false;
	private int mSpeakTimeAsSetVolume = 1;
	private boolean mbSpeakTimeAsSpeakMonth = false;
	private boolean mbSpeakTimeAsSpeakDay = false;
	private boolean mbSpeakTimeAsSpeakDayOfWeek = false;

	private int mTimeFormat = 12;
	private int mZeroOrTwelve = 12;// 0--23 or 1--12
	private int mShowClockType = 0;//0:アナログ,1:まるでなび(blanktop)
	private int mShowClockTime = 5;
	private int mShowClockTransparency = 10;//透明が10
	private int mSpeakCodeInSilentMode = 0;//0:設定なし 1:サウンド 2:音声
	private boolean mbSetSilentModeVolume = false;
	private int mSilentModeVolume = 1;
	private boolean mbSpeakWhileUsingPhone = false;
	private boolean mbSpeakChoudoVoice = true;
	private int mZeroPronunciation = 0;//0:標準
	private boolean mbVibOnVibMode = true;
	private int mAudioFocus = 0;//0: ses off, 1: ses on
	private int mVoiceInterval = 0;
	private String mStrVoiceEnginePkgName = "";
	private String mStrVoiceEngineVoiceName = "";
	/**
	 * One thread reference per playback source, so the worker for one source can be tracked
	 * without touching the others.
	 */
	private Thread mTimeWavPlayThread = null;
	private Thread mTimeWavTestThread = null;
	private Thread mSpeakTimeAtScreenOnThread = null;
	private Thread mSpeakTimeByMediaButtonThread = null;
	private Thread mSpeakTimeByDeviceShakeThread = null;
	private Thread mSpeakTimeByApproachThread = null;
	/**
	 * Lock objects are final, so every synchronized block on a given lock always uses the same
	 * monitor; replacing one would split the locking.
	 */
	private final Object mTimeWavPlayThreadLockObject = new Object();
	/**
	 * Has the same length, 40, as mbSoundStopFlagTable, so a single index in 0..39 is valid for
	 * both a sound thread and its stop flag.
	 */
	private Thread[] mPlaySoundThread = new Thread[40];
	private final Object mPlaySoundThreadLockObject = new Object();

	private boolean mbVoiceTimerTestRunning = false;
	private final Object mVoiceTimerTestLockObject = new Object();
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
	private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;
	private boolean mbTimeSignalStoppable = false;
	private boolean mbStopTimeSignalByScreenOnOff = false;
	private boolean mbSelfScreenTurnedOn = false;
	private final Object mParameterLockObject = new Object();
	private boolean mbPlayStopFlag = false;
	private final Object mPlayStopFlagObject = new Object();
	private boolean[] mbSoundStopFlagTable = new boolean[40];
	private final Object mSoundStopFlagObject = new Object();
	private int mPlayingSampleSoundCode = -1;
	private SensorManager mSensorManager = null;
	private AccelerometerSensorListener mAccelerometerSensorListener = null;
	private ProximitySensorListener mProximitySensorListener = null;
	private boolean mbAudioFocusLose = false;
	/**
	 * All kitchen-timer arrays here have length 10, so a slot index from 0 to 9 addresses the
	 * elapsed value, recovery flag, next elapsed time, next notify time and interval of the same
	 * timer.
	 */
	private int[] mKitchenTimerElaps = new int[10];
	private boolean[] mbKitchenTimerElapsRecovered = new boolean[10];
	private final Object mKitchenTimerElapsLockObject = new Object();
	private PowerManager.WakeLock mPmWakeLock = null;
	private final Object mPmWakeLock_LockObject = new Object();
	private long[] mKitchenTimerElaspNextTime = new long[10];
	private long[] mKitchenTimerNotifyNextTime = new long[10];
	private long[] mKitchenTimerNotifyInterval = new long[10];
	private final Object mPlayWav_LockObject = new Object();
	/**
	 * Read as an Android vibration pattern of alternating wait and vibrate milliseconds, this
	 * starts at once and gives three 500 ms pulses separated by 1250 ms pauses, 4000 ms in total.
	 */
	private long[] mlVibrationPattern = { 0, 500, 1250, 500, 1250, 500 };
	private View mAnalogClockView = null;
	private final Object mAnalogClockView_LockObject = new Object();
	private Handler mHandler = null;
	private Bitmap mbmpAnalogClockBack = null;
	private Bitmap mbmpLongHand = null;
	private Bitmap mbmpShortHand = null;
	private Bitmap mbmpAnalogClockBase = null;
	private Runnable mEraseClockRunnable = null;
	private Handler mEraseAnalogClockHandler = null;
	private NotificationManager mNM = null;
	private Method mSetForeground = null;
	private Method mStartForeground = null;
	private Method mStopForeground = null;
	/**
	 * Sized to match the signature arrays (1, 2 and 1 entries), so each array can hold the
	 * arguments for its method's parameters.
	 */
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private int mVoiceEngine = 0;
	private int mVoiceRate = 10;
	private int mVoicePitch = 10;
	private TextToSpeech mTextToSpeech = null;
	/**
	 * Created when the field is initialised, so the listener already exists before any
	 * TextToSpeech object is built with it.
	 */
	private TTSInitListener mTTSInitListener = new TTSInitListener();
	private boolean mbTTSavailable = false;
	/**
	 * TextToSpeech has an older speak overload that takes a HashMap of parameters and a newer one
	 * that takes a Bundle. Both containers are kept so either form can be fed.
	 */
	private HashMap<String, String> mTTSParamHashMap = new HashMap<String, String>();
	private Bundle mTTSParamBundle = new Bundle();
	private int mTTSspeakCompletedCounter = 0;
	private final Object mTTSParam_LockObject = new Object();
	private boolean mbTTSStopFlag = false;
	private boolean mbTTSListenerInitDone = false;
	private Thread mTTSInitializeThread = null;
	private final Object mTextToSpeech_LockObject = new Object();
	/**
	 * Retry bookkeeping for text-to-speech start-up: a failure counter, the wait in milliseconds
	 * between attempts, and the upper bound on failures.
	 */
	private int mTTSInitialFailCounter = 0;
	private long mTTSInitialFailWaitMS = 500;
	private int mTTSInitialFailMax = 4;
	private boolean mbPlayTimeWavBreaker = false;
	private final Object mPlayTimeWavBreak_LockObject = new Object();
	private boolean mTimeSignalProcFinished = false;
	private final Object mTimeSignalProcFinishedLockObject = new Object();
	private PhoneStateListener_UnderS mPhoneStateListener_UnderS = null;
	private TelephonyCallBack_OverS mTelephonyCallBack_OverS = null;
	private final Object mSetScheduleTimerOnOffLockObject = new Object();
	private final Object mSetKitchenTimerOnOffLockObjcet = new Object();
	private final Object mSetAlarmTimerOnOffLockObjcet = new Object();
	private final Object mStartStopTimeSignal0TimerLockObjcet = new Object();
	private final Object mStartStopTimeSignal30TimerLockObject = new Object();
	private final Object mStartStopPre3SecTimeSignalTimerLockObject = new Object();
	private final Object mStartStopMinuteTimeSignalTimerLockObject = new Object();
	private final Object mInitializeTTSLockObject = new Object();

	/**
	 * Receives call-state changes through the older PhoneStateListener API. The incoming number is
	 * ignored; only the state is kept.
	 */
	class PhoneStateListener_UnderS extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Written under the shared parameter lock, so code that reads mPhoneState under the
			// same lock sees the value from the latest callback.
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}
	/**
	 * TelephonyCallback is available from API 31 onward. This variant writes the same field with
	 * the same lock as the older listener, so readers do not depend on which one is registered.
	 */
	class TelephonyCallBack_OverS extends TelephonyCallback implements TelephonyCallback.CallStateListener {
		@Override
		public void onCallStateChanged(int state) {
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}
	class ProximitySensorListener implements SensorEventListener {
		/**
		 * resetFirstFlag sets this back to true, so calling it before the sensor is registered
		 * again makes the next reading be dropped as well.
		 */
		boolean bFirst = true;
		public void resetFirstFlag() {
			bFirst = true;
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Filters by sensor type, so the listener does nothing if it also receives events from
			// another sensor.
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				if (bFirst) {
					bFirst = false;
					return;//最初の近接センサーの検知はスキップする。
				}
				// The float reading is truncated toward zero. For example, 0.5 becomes 0 and
				// counts as near, while 5.0 becomes 5 and does not.
				int proximity = (int)event.values[0];
				// Only a zero reading sends the broadcast; moving away, or any non-zero value,
				// produces nothing.
				if (proximity==0) {
					Intent intent = new Intent();
					// Setting the package limits delivery of the broadcast to receivers in this
					// app.
					intent.setPackage(getPackageName());
					intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED");
					sendBroadcast(intent);
				}
			}
		}
		/**
		 * Accuracy changes are ignored; only the value in onSensorChanged drives the broadcast.
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

}
