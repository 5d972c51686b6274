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

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RemoteViews;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * Service that manages voice and tone time signals, sensors, phone state and text-to-speech.
 */
@SuppressLint("Wakelock")
@SuppressWarnings("deprecation")
public class VoiceTimeSignalService extends Service {
	/**
	 * These names pair with the signature arrays declared below: setForeground and stopForeground
	 * take one boolean, and startForeground takes an int and a Notification.
	 */
	private static final String METHOD_SETFOREGROUND = "setForeground";
	private static final String METHOD_STARTFOREGROUND = "startForeground";
	private static final String METHOD_STOPFOREGROUND = "stopForeground";

	/**
	 * Context held by the service; the sensor, notification channel and profile-loading calls in
	 * SettingsChanged pass this field rather than the context argument.
	 */
	private Context mContext = null;
	private Toast mToast=null;
	/**
	 * Toast length from the latest ShowMessage call; it is kept here rather than in the Message
	 * bundle.
	 */
	private int miToastLength=Toast.LENGTH_SHORT;
	/**
	 * Stays true until CheckAndSetLocale is called, which overwrites it with the result of
	 * VoiceTimeSignalLib.isDefaultLocaleJapan().
	 */
	private boolean mbJapaneseLocale = true;	//日本語かどうか
	
	/**
	 * Set to true once, under mParameterLockObject, on the first start; it gates the one-time
	 * preference load, so later start intents skip that block and work with the fields already
	 * loaded.
	 */
	private boolean mServiceStarted = false;	// このサービスが開始されているかどうか
	/**
	 * Static, so these references are shared by every instance of the service in the process and
	 * outlive any single instance.
	 */
	private static Method mRegisterMediaButtonEventReceiver;
	private static Method mUnregisterMediaButtonEventReceiver;
	/** メディアボタン登録・解除系ブロードキャストレシーバ設定 */
	private static ComponentName mRemoteControlResponder;
	/**
	 * Both battery fields are static, so they are shared across service instances. They stay at -1
	 * and BATTERY_STATUS_UNKNOWN until the first ACTION_BATTERY_CHANGED broadcast arrives.
	 */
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
	private boolean mbVoiceTimeSignal = true;	// 時報機能のON/OFF
	/**
	 * These cached switches mirror the stored preferences. The widget and shortcut toggle branches
	 * read them under the lock and write the inverted value back to preferences, so a stale cache
	 * makes a toggle write the same value it already holds.
	 */
	private boolean mbMinuteTimeSignal = false;	// 毎分時報機能のON/OFF
	/**
	 * These three are the enable flags for the automatic triggers. When its flag is false, each
	 * trigger handler releases its wake lock and returns early.
	 */
	private boolean mbSpeakTimeAtScreenOn = false;	//画面点灯時に時刻読み上げ機能On/Off
	/**
	 * Its new value decides whether SettingsChanged registers or unregisters the media button
	 * receiver.
	 */
	private boolean mbSpeakTimeByMediaButton = false;	//メディアボタン押下による時刻読み上げOn/Off
	/**
	 * When set, the shake sensors are registered using the level held in mSpeakTimeDsShakeLevel.
	 */
	private boolean mbSpeakTimeByDeviceShake = false;	// 本体のシェイクによる時報出力機能のON/OFF
	/**
	 * Decides whether the proximity sensors are registered or unregistered when its key changes.
	 */
	private boolean mbSpeakTimeByApproach = false;	// 画面を近づけた時の時報出力機能のON/OFF
	/**
	 * Sound mode of the hourly signal, also used by the half-hour signal when
	 * mbTimeSignalSpecify30minSound is false; 1901 selects the ringtone path, and 101 or above
	 * (other than 1901) selects vibration.
	 */
	private int mTimeSignalSound = 0;//0:なし 1:サウンド
	/**
	 * Used only when the sound code is 1901; if CheckAndChangeSoundRingtone returns an empty
	 * string, a bundled raw resource URI is used instead.
	 */
	private String mTimeSignalRingtone = "";	// TimeSignalSound=1901設定時の曲URI
	/**
	 * Ringtone time for the hourly signal, passed as the last argument of TestTimeMusic.
	 */
	private int mTimeSignalRingtoneTime = 5;//秒
	/**
	 * Initial value 3 matches the getter default; the minute counterpart mMinuteTimeSignalTail
	 * defaults to 0 instead.
	 */
	private int mTimeSignalTail = 3;//0:なし, 1:短め, 2:すこし短め, 3:普通, 4:すこし長め, 5:長め , 6:(39秒)
	/**
	 * Copied into fNumberOfRepeats only for the on-the-hour signal; on the 1901 ringtone path any
	 * non-zero value makes the ringtone repeat once per hour on the 12-hour clock.
	 */
	private int mTimeSignalSoundCount = 1;//時報を何回鳴らすか 0/1/2/3/4
	/**
	 * Option for speaking the half-hour signal (alarm number 16); read together with
	 * mbTimeSignalPre3Sec under mParameterLockObject.
	 */
	private boolean mbTimeSignalSpeakHalfHour = false;	// 30分の時報を鳴らすか（音声時報）
	/**
	 * When true, the half-hour signal keeps its own sound mode and ringtone; when false, it takes
	 * the hourly sound mode and the hourly ringtone.
	 */
	private boolean mbTimeSignalSpecify30minSound = false;//指定以外も音を鳴らす
	/**
	 * The 30-minute group below mirrors the hourly sound, ringtone and ringtone-time fields with
	 * keys that carry a "30min" part.
	 */
	private int mTimeSignal30minSound = 1;//0:なし 1:サウンド
	private String mTimeSignal30minRingtone = "";	// 30分専用ユーザ選択時報音
	private int mTimeSignal30minRingtoneTime = 5;//秒
	private boolean mbTimeSignalVolumeControl = false;//時報音量設定
	/**
	 * These volume initializers matter only until a loader runs, because when the key is absent
	 * the loaders default the volume to the stream maximum, not to 1.
	 */
	private int mTimeSignalSetVolume = 1;	// 正時時報の音量
	private boolean mbTimeSignalEarphoneVolumeControl = false;//ヘッドフォンの時の時報音量設定を有効にする
	private int mTimeSignalEarphoneSetVolume = 1;	// 正時時報のイヤホン接続時の音量
	/**
	 * Passed to PlayTimeWavList and PlayTimeMusic as the stop-by-screen setting for the hourly and
	 * half-hour signals.
	 */
	private boolean mbTimeSignalStopByScreenOnOff = false;	// スクリーンON/OFF時に時報停止_正時時報設定（ユーザー設定値）
	//報時時通知パラメータ
	private boolean mbTimeSignalShowNotification = false;	//Notificationで時報時に通知
	private boolean mbTimeSignalCombination = false;//時報＋音声情報連結
	private int mTimeSignalCombiSound = 1;//0:なし,1:サウンド
	private boolean mbTimeSignalCombination_30 = false;//時報＋音声情報連結
	private int mTimeSignalCombiSound_30 = 1;//0:なし,1:サウンド
	private boolean mbTimeSignal30Pronunciation = false;//30分は「さんぱん」と読む
	/**
	 * When true, the signal 3 seconds before the hour (number 15) speaks and the on-the-hour
	 * signal (number 3) stays silent.
	 */
	private boolean mbTimeSignalPre3Sec = false;//00xx分-03秒
	/**
	 * LED flags are consulted only when the matching notification flag is off: mode 16 reads
	 * mbTimeSignalLed_30, mode 12 reads mbMinuteTimeSignalLed, and every other mode reads this
	 * one.
	 */
	private boolean mbTimeSignalLed = true;	// 時報でのLED点灯機能のON/OFF
	/**
	 * The LED flags and colour codes are passed unchanged to CreateNotificationChannel, so they
	 * must hold their loaded values before any channel is built or rebuilt from them.
	 */
	private int mTimeSignalLedColor = 2;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbTimeSignalLed_30 = true;	// 30分の時報でのLED点灯機能のON/OFF
	/**
	 * Paired with mbTimeSignalLed_30; a change to either re-creates the "NOTIFCHID_TIMESIGNAL_30"
	 * channel on Android O and later.
	 */
	private int mTimeSignalLedColor_30 = 6;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbTimeSignalScrTurnOn = false;	// 時報時刻に画面点灯させる
	private boolean mbTimeSignalScrTurnOn_30 = false;	// 30分時刻に画面点灯させる
	private int mTimeSignalShowClock = 1;//0:なし 1:あり
	private int mTimeSignalShowClock_30 = 1;//0:なし 1:あり
	/**
	 * Interval in minutes for the minute signal; 0 switches StartMinuteTimeSignalTimer to the
	 * fixed-minute mode that uses mMinuteTimeSignalSpecMin.
	 */
	private int mMinuteTimeSignalTime = 15;	//タイマータイプ時の分単位時報間隔
	/**
	 * Updated together with mMinuteTimeSignalTime whenever "Pref_MinuteTimeSignal_SpecMin"
	 * changes, so both are read from the store in the same locked section.
	 */
	private int mMinuteTimeSignalSpecMin = 15;//指定分のみの場合
	private int mMinuteTimeSignalSound = 0;//0:なし 1:サウンド
	private String mMinuteTimeSignalRingtone = "";	// mMinuteTimeSignalSound=1901設定時の曲URI
	private int mMinuteTimeSignalRingtoneTime = 5;//秒
	private int mMinuteTimeSignalTail = 0;//0:なし, 1:短め, 2:すこし短め, 3:普通, 4:すこし長め, 5:長め , 6:(39秒)
	private boolean mbMinuteTimeSignalVolumeControl = false;	//　1分間隔の時報のボリューム制御
	private int mMinuteTimeSignalSetVolume = 1;	// 1分間隔の時報の音量
	private boolean mbMinuteTimeSignalEarphoneVolumeControl = false;	// 1分間隔の時報のイヤホン接続時のボリューム制御
	private int mMinuteTimeSignalEarphoneSetVolume = 1;	// 1分間隔の時報のイヤホン接続時の音量
	private boolean mbMinuteTimeSignalStopByScreenOnOff = false;	// スクリーンON/OFF時に時報停止_1分間隔時報設定（ユーザー設定値）
	private boolean mbMinuteTimeSignalShowNotification = false;	//Notificationで分報時に通知
	private boolean mbMinuteTimeSignalCombination = false;//時報＋音声情報連結
	private int mMinuteTimeSignalCombiSound = 3;//0:なし,1:サウンド,2:音声,3:サウンド＋音声
	private boolean mbMinuteTimeSignalLed = true;	// 毎分時報でのLED点灯機能のON/OFF
	/**
	 * Changing this or mbMinuteTimeSignalLed re-creates the "NOTIFCHID_TIMESIGNAL_MIN" channel on
	 * Android O and later.
	 */
	private int mMinuteTimeSignalLedColor = 5;//1:黄,2:緑,3:青,4:黄緑,5:空,6:紫
	private boolean mbMinuteTimeSignalScrTurnOn = false;	// 分時刻に画面点灯させる
	private int mMinuteTimeSignalShowClock = 1;//0:なし 1:あり

	/**
	 * Each prefix group (none, Mb, Ds, Ap, As) repeats the same notice, tail, volume and
	 * date-speaking options, so each group can be tuned on its own. The As group has no notice
	 * method or clock flag.
	 */
	private int mSpeakTimeNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeVolumeControl = false;	// ボリュームを制御する
	/**
	 * Reset on each load; if the key is missing it defaults to the stream's maximum volume, and a
	 * larger stored value is clamped down to that maximum.
	 */
	private int mSpeakTimeSetVolume = 1;	// 設定されたボリューム
	private boolean mbSpeakTimeSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeSpeakDay = false;	// 時報で「日」を音声する
	private boolean mbSpeakTimeSpeakDayOfWeek = false;	// 時報で「曜日」を音声する
	private boolean mbSpeakTimeShowClock = false;	// 画面に時刻を表示する
	
	/**
	 * Loaded from "Pref_SpeakTime_Mb_" keys; a change to the priority also re-registers the media
	 * button receiver.
	 */
	private int mSpeakTimeMbNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeMbTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeMbVolumeControl = false;	// ボリュームを制御する
	private int mSpeakTimeMbSetVolume = 1;	// 設定されたボリューム
	private boolean mbSpeakTimeMbSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeMbSpeakDay = false;	// 時報で「日」を音声する
	private boolean mbSpeakTimeMbSpeakDayOfWeek = false;	// 時報で「曜日」を音声する
	private boolean mbSpeakTimeMbShowClock = false;	// 画面に時刻を表示する
	/**
	 * Initial value 106 is the same number passed as the getter default for
	 * "Pref_SpeakTime_Mb_ButtonCode".
	 */
	private int mSpeakTimeMbButtonCode = 106;//106など
	/**
	 * After this value changes, SettingsChanged unregisters and registers the media button
	 * receiver again.
	 */
	private int mSpeakTimeMbPriority = 1;	// 音声優先度
	/**
	 * When this is false, headset plug events are ignored. When it is true, the plug state
	 * overwrites mbSpeakTimeByMediaButton and its stored preference.
	 */
	private boolean mbSpeakTimeMbHeadSetPlug = false;	// ヘッドセットが接続されていたときのみ
	
	/**
	 * This group is read by caller code 4 (device shake).
	 */
	private int mSpeakTimeDsNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeDsTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeDsVolumeControl = false;	// ボリュームを制御する
	private int mSpeakTimeDsSetVolume = 1;	// 設定されたボリューム
	private boolean mbSpeakTimeDsSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeDsSpeakDay = false;	// 時報で「日」を音声する
	private boolean mbSpeakTimeDsSpeakDayOfWeek = false;	// 時報で「曜日」を音声する
	private boolean mbSpeakTimeDsShowClock = false;	// 画面に時刻を表示する
	/**
	 * The default 11 matches what ConvertShakeLevelFrom10To20 produces from its own default of 5
	 * (5 + 6), and this value is what RegisterShakeSensors receives on the first start.
	 */
	private int mSpeakTimeDsShakeLevel = 11;//10以上で有効
	
	/**
	 * Loaded from "Pref_SpeakTime_Ap_" keys; the further Ap and As volume and speak fields are
	 * assigned by the matching branches in SettingsChanged.
	 */
	private int mSpeakTimeApNoticeMethod = 0;//0:設定なし,1:トグル
	private int mSpeakTimeApTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻
	private boolean mbSpeakTimeApVolumeControl = false;	// ボリュームを制御する
	private int mSpeakTimeApSetVolume = 1;	// 設定されたボリューム
	private boolean mbSpeakTimeApSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeApSpeakDay = false;	// 時報で「日」を音声する
	private boolean mbSpeakTimeApSpeakDayOfWeek = false;	// 時報で「曜日」を音声する
	private boolean mbSpeakTimeApShowClock = false;	// 画面に時刻を表示する
	
	/**
	 * This group is read by caller code 3. It has no notice method or clock switch, because that
	 * case forces notice method 0 and no clock, and it takes the stream from the
	 * Pref_AlarmStreamType preference.
	 */
	private int mSpeakTimeAsTail = 1;//0:なし, 1:ちょうど 2:キリのいい時刻(現在の設定に従う)
	private boolean mbSpeakTimeAsVolumeControl = false;	// ボリュームを制御する
	private int mSpeakTimeAsSetVolume = 1;	// 設定されたボリューム
	private boolean mbSpeakTimeAsSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeAsSpeakDay = false;	// 時報で「日」を音声する
	private boolean mbSpeakTimeAsSpeakDayOfWeek = false;	// 時報で「曜日」を音声する

	/**
	 * Time format and zero-or-twelve choice, passed unchanged to CreateTimeSignalWavList to shape
	 * the spoken time.
	 */
	private int mTimeFormat = 12;	// 時刻表示(12h/24h)
	private int mZeroOrTwelve = 12;// 0--23 or 1--12
	/**
	 * DisplayClockForSpeakTime copies these three together and hands them to DisplayAnalogClock.
	 */
	private int mShowClockType = 0;//0:アナログ,1:まるでなび(blanktop)
	private int mShowClockTime = 5;	// 時刻表示時間(秒)
	private int mShowClockTransparency = 10;//透明が10
	/**
	 * This is the ringer-mode rule. Value 1 or 3 allows speech in vibrate mode, and only 3 allows
	 * it in silent mode; any other value mutes speech in both.
	 */
	private int mSpeakCodeInSilentMode = 0;//0:設定なし 1:サウンド 2:音声
	/**
	 * When set and the ringer is not normal, the requested volume is replaced by
	 * mSilentModeVolume, capped at the stream maximum, or by 1 if no positive maximum is returned.
	 */
	private boolean mbSetSilentModeVolume = false;	// サイレントモード時の時報音量値を指定するか
	private int mSilentModeVolume = 1;	// サイレントモード時の時報音量値
	/**
	 * When false, any phone state other than idle makes PlaySpecifiedSoundProcess return without
	 * playing; the value is also handed to the playback routines.
	 */
	private boolean mbSpeakWhileUsingPhone = false;	// 通話の途中でも時報をよむか
	/**
	 * Read under the lock in all three voice branches, and it matters only at minute 0 in modes 3,
	 * 15 and 16; other modes always speak the numeric minute.
	 */
	private boolean mbSpeakChoudoVoice = true;	//時報の"ちょうど"を読み上げる
	private int mZeroPronunciation = 0;//0:標準
	/**
	 * Matters only in vibrate mode with a silent-mode code other than 1 or 3: false shows the
	 * notification alone, true vibrates for the mode's length.
	 */
	private boolean mbVibOnVibMode = true;	// マナーモード時、バイブレーションを実行する
	/**
	 * Focus type code read under mParameterLockObject: 0 requests no focus, 1, 2 and 3 map to
	 * gain, transient and transient-may-duck in SendRequestAudioFocus.
	 */
	private int mAudioFocus = 0;//0: ses off, 1: ses on
	/**
	 * Passed unchanged to CreateTimeSignalWavList.
	 */
	private int mVoiceInterval = 0;	// 文章読み上げの間隔
	/**
	 * Engine package used when onInit recreates the engine; an empty value makes it use the
	 * default-engine constructor instead.
	 */
	private String mStrVoiceEnginePkgName = "";	// ボイスエンジンパッケージ名
	/**
	 * Voice name passed to SetVoice after a successful init on API 21 and later.
	 */
	private String mStrVoiceEngineVoiceName = "";	// ボイスエンジン音声名
	/**
	 * One thread reference per playback source, so the worker for one source can be tracked
	 * without touching the others.
	 */
	private Thread mTimeWavPlayThread = null;
	/**
	 * Thread of the running test; set just before start and cleared by the thread itself when it
	 * ends.
	 */
	private Thread mTimeWavTestThread = null;	//スピーチWavテスト用スレッド
	/**
	 * Each of these three fields is non-null only while a worker for that trigger is running. The
	 * worker thread sets its own field back to null when it finishes, and until then new events of
	 * that kind are dropped.
	 */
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
	private Thread[] mPlaySoundThread = new Thread[40];	// 鳴動用スレッドオブジェクト
	private final Object mPlaySoundThreadLockObject = new Object();	// 鳴動用スレッドオブジェクトロック用オブジェクト

	/**
	 * Toggled by PlayOrStopSpecifiedSoundProcess for test plays. It is guarded by
	 * mVoiceTimerTestLockObject, not mParameterLockObject, so test state and settings never share
	 * a lock.
	 */
	private boolean mbVoiceTimerTestRunning = false;	// is now running in the Test -> true, else -> false
	private final Object mVoiceTimerTestLockObject = new Object();	// Mutex object
	/**
	 * Call state read under mParameterLockObject before each step; anything other than
	 * CALL_STATE_IDLE ends playback unless fbPlayDuringCall is set.
	 */
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;	// 現在の電話の状態を格納
	/**
	 * This field is updated only from RINGER_MODE_CHANGED_ACTION broadcasts. It starts as
	 * RINGER_MODE_NORMAL until the first such broadcast arrives.
	 */
	private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;
	/**
	 * This field gates the screen on/off branches. When it is false, screen events never stop the
	 * speech engine or set mbStopTimeSignalByScreenOnOff.
	 */
	private boolean mbTimeSignalStoppable = false;
	/**
	 * Cleared when playback starts so that an earlier request cannot stop a new signal; set true
	 * by other code to cut playback short.
	 */
	private boolean mbStopTimeSignalByScreenOnOff = false;
	/**
	 * This flag lets one screen-on event pass without stopping speech. The first screen-on after
	 * it is set only clears the flag; the next screen-on stops the engine.
	 */
	private boolean mbSelfScreenTurnedOn = false;
	/**
	 * The lock guards the switch flags, the stop flags, the ringer mode and the static battery
	 * fields. Every read or write in onReceive keeps the critical section short, copying values
	 * out before doing any other work.
	 */
	private final Object mParameterLockObject = new Object();	// 同期ブロックのロックオブジェクト
	/**
	 * Read before each vibration step and set true when a call interrupts vibration; guarded by
	 * mPlayStopFlagObject, not mParameterLockObject.
	 */
	private boolean mbPlayStopFlag = false;	//再生停止フラグ
	/**
	 * Guards only mbPlayStopFlag, which the test and sample methods set to true to ask running
	 * playback to stop; mTimeWavTestThread itself is read and written without this lock.
	 */
	private final Object mPlayStopFlagObject = new Object();	//再生停止フラグ用同期オブジェクト
	/**
	 * Per-slot stop requests, parallel to mPlaySoundThread and guarded by the same lock;
	 * SetKitchenTimerOnOffProc sets an entry to true to ask the slot's thread to end.
	 */
	private boolean[] mbSoundStopFlagTable = new boolean[40];	// アラーム停止用フラグテーブル
	/**
	 * Guards the 40-entry flag table; trigger 13 clamps its index into 0..39 and sets that entry
	 * to true while holding this lock.
	 */
	private final Object mSoundStopFlagObject = new Object();	// Mutex object
	//サンプル再生制御フラグ
	private int mPlayingSampleSoundCode = -1;	//サンプル再生時のサウンドコード
	private SensorManager mSensorManager = null;
	private AccelerometerSensorListener mAccelerometerSensorListener = null;
	private ProximitySensorListener mProximitySensorListener = null;
	/**
	 * Cleared at the start of every sound playback so a loss left from an earlier playback does
	 * not end the new one; a true value ends the playback loops.
	 */
	private boolean mbAudioFocusLose = false;	// オーディオフォーカスを失った
	/**
	 * All kitchen-timer arrays here have length 10, so a slot index from 0 to 9 addresses the
	 * elapsed value, recovery flag, next elapsed time, next notify time and interval of the same
	 * timer.
	 */
	private int[] mKitchenTimerElaps = new int[10];	// キッチンタイマー経過時間（単位：1分）
	/**
	 * Indexed by timer number 0 to 9, matching the range check in RecoveryKitchenTimer, and always
	 * written together with mKitchenTimerElaps for the same index.
	 */
	private boolean[] mbKitchenTimerElapsRecovered = new boolean[10];	// キッチンタイマー経過時間が復元されているか？
	/**
	 * Separate from mParameterLockObject, so writing elapsed minutes never waits on a widget icon
	 * update.
	 */
	private final Object mKitchenTimerElapsLockObject = new Object();	// キッチンタイマー経過時間ロック用オブジェクト
	/**
	 * Created lazily and shared across calls; it is null whenever ReleaseCPUPowerOn has run.
	 */
	private PowerManager.WakeLock mPmWakeLock = null;
	/** CPUパワーオン */
	private final Object mPmWakeLock_LockObject = new Object();
	/**
	 * Memory copies of the next trigger times and the interval, also written to preferences by
	 * SetKitchenTimerElapsAlarm and SetKitchenTimerNoticeAlarm so the values outlive the process.
	 */
	private long[] mKitchenTimerElaspNextTime = new long[10];	// キッチンタイマー経過時間の次回通知時間(ms)
	/**
	 * Planned time of each slot's next repeating notice; the interval beside it is added to get
	 * the following one. Both are cached from preferences when either is 0 or less.
	 */
	private long[] mKitchenTimerNotifyNextTime = new long[10];	// キッチンタイマーの次回刻み通知時間(ms)
	private long[] mKitchenTimerNotifyInterval = new long[10];	// キッチンタイマーの刻み通知インターバル(ms)
	/**
	 * Held by each playback thread for its whole run, so a second thread blocks until the first
	 * has hidden its notification and released its wake lock.
	 */
	private final Object mPlayWav_LockObject = new Object();
	/**
	 * Read as an Android vibration pattern of alternating wait and vibrate milliseconds, this
	 * starts at once and gives three 500 ms pulses separated by 1250 ms pauses, 4000 ms in total.
	 */
	private long[] mlVibrationPattern = { 0, 500, 1250, 500, 1250, 500 };
	/** アナログ時計表示関連 */
	private View mAnalogClockView = null;
	/**
	 * Held while the overlay view and its bitmaps are created or torn down, so a hide cannot
	 * recycle bitmaps that a display is still building.
	 */
	private final Object mAnalogClockView_LockObject = new Object();
	/**
	 * The overlay is added to the window manager from this handler's thread, including the
	 * optional 3 second delay.
	 */
	private Handler mHandler = null;
	private Bitmap mbmpAnalogClockBack = null;
	private Bitmap mbmpLongHand = null;
	private Bitmap mbmpShortHand = null;
	private Bitmap mbmpAnalogClockBase = null;
	/**
	 * Posted to mEraseAnalogClockHandler after each display; it is removed first on every new
	 * display so that only the latest clock's timer counts.
	 */
	private Runnable mEraseClockRunnable = null;
	private Handler mEraseAnalogClockHandler = null;
	// Notification Manager , Foreground
	private NotificationManager mNM = null;
	/**
	 * Reflection handles used by stopForegroundCompat; that method does nothing when both are
	 * null.
	 */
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
	/**
	 * Value 1 builds current-time announcements as speech text; any other value builds them as
	 * sound clip lists.
	 */
	private int mVoiceEngine = 0;	// 音声合成エンジン
	/**
	 * Speech rate and pitch for engine speech; the pre-signal sound in the ringtone path passes 10
	 * for both instead.
	 */
	private int mVoiceRate = 10;	// 読み上げ速度
	/**
	 * Speech rate and pitch, read only on the spoken path and passed to PlayTimeWavList; the
	 * pre-announcement call on the ringtone path passes a fixed 10 and 10.
	 */
	private int mVoicePitch = 10;	// 音の高さ
	/** TextToSpeech関連 */
	private TextToSpeech mTextToSpeech = null;
	/**
	 * Created when the field is initialised, so the listener already exists before any
	 * TextToSpeech object is built with it.
	 */
	private TTSInitListener mTTSInitListener = new TTSInitListener();
	// 読み上げ可能か
	private boolean mbTTSavailable = false;
	/**
	 * TextToSpeech has an older speak overload that takes a HashMap of parameters and a newer one
	 * that takes a Bundle. Both containers are kept so either form can be fed.
	 */
	private HashMap<String, String> mTTSParamHashMap = new HashMap<String, String>();	// API Level -20
	private Bundle mTTSParamBundle = new Bundle();	// API Level 21-
	/**
	 * Raised by one for each completed utterance and set to Integer.MAX_VALUE on an error; guarded
	 * by mTTSParam_LockObject.
	 */
	private int mTTSspeakCompletedCounter = 0;	// TTSオブジェクトでの時報読み上げ完了数
	/**
	 * Guards the completion counter and mbTTSStopFlag, which are read by the wait loop and written
	 * from other threads.
	 */
	private final Object mTTSParam_LockObject = new Object();
	/**
	 * Set by StopSpeechTTSEngine; the wait loop turns it into return value 1.
	 */
	private boolean mbTTSStopFlag = false;
	/**
	 * False while onInit is working and true only after the availability preference has been
	 * committed.
	 */
	private boolean mbTTSListenerInitDone = false;
	private Thread mTTSInitializeThread = null;
	/**
	 * Held while listeners are registered on mTextToSpeech and while its language is checked and
	 * set.
	 */
	private final Object mTextToSpeech_LockObject = new Object();
	/**
	 * Retry bookkeeping for text-to-speech start-up: a failure counter, the wait in milliseconds
	 * between attempts, and the upper bound on failures.
	 */
	private int mTTSInitialFailCounter = 0;
	private long mTTSInitialFailWaitMS = 500;
	private int mTTSInitialFailMax = 4;
	/**
	 * In this class the flag is only written while holding mPlayTimeWavBreak_LockObject, and
	 * StartVoiceTest only ever sets it to true, to ask a running playback to stop.
	 */
	private boolean mbPlayTimeWavBreaker = false;	// 音声報時中の中断フラグ
	/**
	 * Guards only mbPlayTimeWavBreaker and is separate from the kitchen-timer lock, so these two
	 * pieces of state never contend with each other.
	 */
	private final Object mPlayTimeWavBreak_LockObject = new Object();
	/**
	 * Set false just before a time signal is spoken; SpeakTimeSignalThread polls it to learn when
	 * the speech has ended.
	 */
	private boolean mTimeSignalProcFinished = false;
	/**
	 * Guards mTimeSignalProcFinished, which every path sets to true, whether it returns early or
	 * finishes playback on the worker thread.
	 */
	private final Object mTimeSignalProcFinishedLockObject = new Object();
	/**
	 * Only one of these two is ever registered, picked by the same SDK check in RegisterPhoneState
	 * and UnRegisterPhoneState, and nothing is registered while the chosen field is null.
	 */
	private PhoneStateListener_UnderS mPhoneStateListener_UnderS = null;
	/**
	 * Only one of the two listener fields is ever created, by InitializePhoneStateListener
	 * according to SDK level, and the other one stays null.
	 */
	private TelephonyCallBack_OverS mTelephonyCallBack_OverS = null;
	/**
	 * Serializes SetScheduleTimerOnOffProc so that two worker threads switching schedules cannot
	 * interleave their alarm booking or cancelling.
	 */
	private final Object mSetScheduleTimerOnOffLockObject = new Object();
	/**
	 * Serializes whole kitchen timer on/off runs, so a cancel cannot interleave with the
	 * multi-step setup of the same or another timer.
	 */
	private final Object mSetKitchenTimerOnOffLockObjcet = new Object();	// OnOffロック用オブジェクト
	/**
	 * Serializes alarm on/off runs in SetAlarmTimerOnOffProc for the same reason.
	 */
	private final Object mSetAlarmTimerOnOffLockObjcet = new Object();	// OnOffロック用オブジェクト
	/**
	 * Each of these four locks serializes the start and stop of one signal timer.
	 */
	private final Object mStartStopTimeSignal0TimerLockObjcet = new Object();
	private final Object mStartStopTimeSignal30TimerLockObject = new Object();
	private final Object mStartStopPre3SecTimeSignalTimerLockObject = new Object();
	private final Object mStartStopMinuteTimeSignalTimerLockObject = new Object();
	private final Object mInitializeTTSLockObject = new Object();

	/**
	 * Receives call-state changes through the older PhoneStateListener API. The incoming number is
	 * ignored; only the state is kept.
	 */
	@SuppressWarnings("deprecation")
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
	@RequiresApi(api = Build.VERSION_CODES.S)
	class TelephonyCallBack_OverS extends TelephonyCallback implements TelephonyCallback.CallStateListener {
		@Override
		public void onCallStateChanged(int state) {
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}
	/**
	 * Broadcasts an event when the proximity sensor reports "near". It ignores the first reading
	 * after registration or after resetFirstFlag, so only later changes fire.
	 */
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

	/*
	 * Handles broadcast events for a background service. Every call to onReceive first calls
	 * WakeUpCPUPowerOn, then branches on the intent action, and calls ReleaseCPUPowerOn either on an
	 * early return or at the end. Setting changes come from remote requests, widget taps, shortcuts
	 * and headset plugs; they are committed to the "VoiceTimeSignal_Pref" preferences and then
	 * rebroadcast within the package so that settings handlers and other widgets can refresh.
	 * Screen-on, shake and proximity events each run their speaking work on a worker thread, and a
	 * field holds that thread so a second event of the same kind is dropped while it runs. The switch
	 * flags, ringer mode, battery values and stop flags are shared with other threads and are accessed
	 * under mParameterLockObject.
	 */
	/********************************************************************************************************
	 * バックグランドサービス(イベント受信サービス)
	 ********************************************************************************************************/

	/** サービスイベントレシーバー */
	private BroadcastReceiver ServiceEventReceiver	= new BroadcastReceiver() {
		// Each path must end in ReleaseCPUPowerOn to balance the WakeUpCPUPowerOn at entry.
		// Branches that return early call it themselves before returning; all other branches fall
		// through to the single call at the bottom.
		@Override
		public void onReceive(Context context, Intent intent) {
			// CPUを起こす
			WakeUpCPUPowerOn(context);
			
			// イベントに対する処理
			final String strEventName = intent.getAction();
			// The preferences are opened once per event. The remote, headset, widget and shortcut
			// branches write to them with commit, which is synchronous, so each value is stored
			// before the broadcasts that follow it are sent.
			final SharedPreferences appPref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
			// Each comparison is written as constant.equals(action), so a null action matches no
			// branch and goes straight to the final release.
			if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED".equals(strEventName))
			{
				// 各種設定が変更された時
				final String strSettingName = intent.getStringExtra("PARAM_SETTING_NAME");
				// If the intent has no PARAM_SETTING_NAME extra, getStringExtra yields null, and
				// that null is passed on as the setting name.
				SettingsChanged(context, strSettingName);				
			}
			else if(Intent.ACTION_SCREEN_ON.equals(strEventName))
			{
				// スクリーンオンをした時
				synchronized(mParameterLockObject) {
					// Screen-on stops speech only when stopping is allowed. The stop is skipped
					// once if mbSelfScreenTurnedOn was set beforehand.
					if(mbTimeSignalStoppable) {
						// The flag is consumed here, so exactly one screen-on is excused. Any
						// later screen-on takes the else path and stops the engine.
						if(mbSelfScreenTurnedOn) {
							mbSelfScreenTurnedOn = false;
						} else {
							// The flag is raised before StopSpeechTTSEngine is called, so anything
							// that checks it after the stop already sees true.
							mbStopTimeSignalByScreenOnOff = true;	
							StopSpeechTTSEngine(context);
						}
					}
				}
	
				// 処理中のスレッドが存在するかをチェック
				if(null != mSpeakTimeAtScreenOnThread) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					// This return skips the release at the bottom, so the CPU hold is released
					// just before it. It is taken while the previous screen-on worker is still
					// registered in its field.
					return;
				}
				
				// 既に時報を流している場合は処理を行わない
				if(IsSpeakingTimeNow()) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					// A screen-on that arrives during an announcement starts no worker, so
					// announcements never overlap from this trigger.
					return;
				}
				
				// 現在の時刻を読み上げるかのチェック
				mSpeakTimeAtScreenOnThread	= new Thread(new Runnable(){
					@Override
					public void run() {
						// 時刻を読み上げる
						SpeakTheTimeAtScreenOnProcess(context);
						// When the work finishes, the worker interrupts itself, which only sets
						// its own interrupt flag, and then clears the field. Clearing the field is
						// what allows the next screen-on event to start a new worker.
						if(null != mSpeakTimeAtScreenOnThread) {
							mSpeakTimeAtScreenOnThread.interrupt();
							mSpeakTimeAtScreenOnThread	= null;
						}
					}
				});
				// The thread is started and onReceive continues straight on to the final
				// ReleaseCPUPowerOn without waiting for it.
				mSpeakTimeAtScreenOnThread.start();
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(strEventName))
			{
				// スクリーンオフをした時
				synchronized(mParameterLockObject) {
					if(mbTimeSignalStoppable) {
						// Unlike screen-on, screen-off has no one-time exception: whenever
						// stopping is allowed, it always raises the stop flag and stops the
						// engine.
						mbStopTimeSignalByScreenOnOff = true;
						StopSpeechTTSEngine(context);
					}
				}
			}
			else if(Intent.ACTION_LOCALE_CHANGED.equals(strEventName))
			{
				// ロケールの変更があった時
				// ロケールのチェック＆再セット
				CheckAndSetLocale();
				// ロケール変更に対応するためTTSエンジンの言語設定を再セットする
				ResetLanguageOfTTSEngine(context);
			}
			else if(Intent.ACTION_TIME_CHANGED.equals(strEventName) ||
							 Intent.ACTION_TIMEZONE_CHANGED.equals(strEventName))
			{
				// 時刻又はタイムゾーンの設定が変更された時
				DateChangedProcess(context);
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF".equals(strEventName))
			{
				// アラームのON/OFFをした時
				final int nAlarmNo	= intent.getIntExtra("PARAM_ALARM_NO", -1);
				// The extras default to -1 and false. A missing alarm number therefore reaches
				// SetAlarmTimerOnOff as -1.
				final boolean bState	= intent.getBooleanExtra("PARAM_ALARM_STATE", false);
				// アラームのON/OFFのチェック
				SetAlarmTimerOnOff(context, nAlarmNo, bState);
				// アプリウィジットの表示状態を更新する
				switch(nAlarmNo) {
				case 0:
					UpdateControlViewState(context, 51);
					break;
				case 1:
					UpdateControlViewState(context, 52);
					break;
				default:
					UpdateControlViewState(context, 53);
					break;
				}
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF".equals(strEventName))
			{
				// スケジュールのON/OFFをした時
				final int nScheduleNo	= intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
				// The schedule number defaults to -1 and is passed on unchecked. No widget refresh
				// follows a schedule change.
				final boolean bState	= intent.getBooleanExtra("PARAM_SCHEDULE_STATE", false);
				// スケジュールのON/OFFのチェック
				SetScheduleTimerOnOff(context, nScheduleNo, bState);
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF".equals(strEventName))
			{
				// キッチンタイマーのON/OFFをした時
				final int nKitchenTimerNo	= intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
				final boolean bState	= intent.getBooleanExtra("PARAM_KITCHENTIMER_STATE", false);
				// キッチンタイマーのON/OFFチェック
				SetKitchenTimerOnOff(context, nKitchenTimerNo, bState);
				// アプリウィジットの表示状態を更新する
				switch(nKitchenTimerNo) {
				case 0:
					UpdateControlViewState(context, 61);
					break;
				case 1:
					UpdateControlViewState(context, 62);
					break;
				default:
					UpdateControlViewState(context, 63);
					break;
				}
				// キッチンタイマーからの経過時間返信要求
				if(true == bState) {
					SendKitchenTimerElapsedTime(context, nKitchenTimerNo);
				}
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEPUSHBUTTON_TAP".equals(strEventName))
			{
				// 今の時刻を読み上げる（プッシュボタン呼び出し）が実行された時
				// 時刻を説明する処理
				if(IsSpeakingTimeNow()) { 
					// While an announcement is already playing, a tap only shows a short toast,
					// and no second announcement is started.
					final String strMsg	= getString(R.string.msg_NowSpeakingTime);
					ShowMessage( strMsg, Toast.LENGTH_SHORT );
				} else {
					// The last argument differs by source: 0 for the push button and remote
					// requests, 5 for the widget tap, and 3 after an alarm stops. The middle
					// argument is false only in the alarm-stop branch.
					SpeakTheTimeProcess(context, true, 0);		// 時刻を読み上げる
				}
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.EVENT_VTSP_REMOTEREQUEST".equals(strEventName))
			{
				// VTSP-Remoteがリクエストされた時
				String strActionName	= "";
				// For request codes from 10 upward, the tens digit picks the setting and the units
				// digit picks the value (0 writes false, 1 writes true). For example, 31 writes
				// true to Pref_SpeakTimeAtScreenOn. Code 1 speaks the time, and a missing code (0)
				// does nothing.
				final int nRequestCode	= intent.getIntExtra("PARAM_VTSP_REQUESTCODE", 0);
				switch(nRequestCode) {
				case 1:
					// 手動で時刻を読み上げる
					// 時報を流している時は処理を行わない
					if(IsSpeakingTimeNow()) { 
						final String strMsg	= getString(R.string.msg_NowSpeakingTime);
						ShowMessage( strMsg, Toast.LENGTH_SHORT );
					} else {
						SpeakTheTimeProcess(context, true, 0);		// 時刻を読み上げる
					}
					break;
				case 10:
					// 音声時報の無効化
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", false).commit();
					strActionName	= "Pref_VoiceTimeSignal"; 
					break;
				case 11:
					// 音声時報の有効化
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", true).commit();
					strActionName	= "Pref_VoiceTimeSignal"; 
					break;
				case 20:
					// 分プッシュ通知の無効化
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", false).commit();
					strActionName	= "Pref_MinuteTimeSignal"; 
					break;
				case 21:
					// 分プッシュ通知の有効化
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", true).commit();
					strActionName	= "Pref_MinuteTimeSignal"; 
					break;
				case 30:
					// スクリーンON時の読み上げ無効化
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", false).commit();
					strActionName	= "Pref_SpeakTimeAtScreenOn"; 
					break;
				case 31:
					// スクリーンON時の読み上げ有効化
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", true).commit();
					strActionName	= "Pref_SpeakTimeAtScreenOn"; 
					break;
				case 40:
					// メディアボタン長押し時の読み上げ無効化
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", false).commit();
					strActionName	= "Pref_SpeakTimeByMediaButton"; 
					break;
				case 41:
					// メディアボタン長押し時の読み上げ有効化
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", true).commit();
					strActionName	= "Pref_SpeakTimeByMediaButton"; 
					break;
				case 50:
					// デバイスのシェイク(振動)時の読み上げ無効化
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", false).commit();
					strActionName	= "Pref_SpeakTimeByDeviceShake"; 
					break;
				case 51:
					// デバイスのシェイク(振動)時の読み上げ有効化
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", true).commit();
					strActionName	= "Pref_SpeakTimeByDeviceShake"; 
					break;
				case 60:
					// デバイスの近接時の読み上げ無効化
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", false).commit();
					strActionName	= "Pref_SpeakTimeByApproach"; 
					break;
				case 61:
					// デバイスの近接時の読み上げ有効化
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", true).commit();
					strActionName	= "Pref_SpeakTimeByApproach"; 
					break;
				default:
					break;
				}
				// 変更の通達
				if(!strActionName.equalsIgnoreCase("")) {
					// アプリウィジットの表示を更新する
					SettingsChanged(mContext, strActionName);
					// その他アプリウィジットの表示を更新する
					Intent NotifyChangeIntent	= new Intent();
					// setPackage limits delivery of the broadcast to receivers in this
					// application's package.
					NotifyChangeIntent.setPackage(context.getPackageName());
					// This action is distinct from the EVENT_STATUS_CHANGED_BYAPPWIDGET action
					// used by the widget and shortcut branches, so receivers can tell which kind
					// of source made the change.
					NotifyChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT");	
					NotifyChangeIntent.putExtra("PARAM_SETTING_NAME", strActionName);		
					// インテントの引き渡し
					context.sendBroadcast(NotifyChangeIntent);
				}
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP".equals(strEventName))
			{
				// 今の時刻を読み上げる（アプリウィジット呼び出し）が実行された時
				// 時報を流している時は処理を行わない
				if(IsSpeakingTimeNow()) { 
					final String strMsg	= getString(R.string.msg_NowSpeakingTime);
					ShowMessage( strMsg, Toast.LENGTH_SHORT );
				} else {
					// The widget tap follows the same busy check as the push button but passes 5
					// as the last argument.
					SpeakTheTimeProcess(context, true, 5);		// 時刻を読み上げる
				}
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_DEVICE_SHAKEN".equals(strEventName))
			{
				// イベントがデバイスが振動(シェイク)した時
				// 処理中のスレッドが存在するかをチェック
				if(mSpeakTimeByDeviceShakeThread != null) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					// A shake that arrives while the previous shake worker is still registered is
					// dropped, and the CPU hold is released first because the return skips the
					// bottom release.
					return;
				}
				
				// 既に時報を流している場合は処理を行わない
				if(IsSpeakingTimeNow()) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					return;
				}
				
				// 時刻を読み上げる（振動/シェイク時の処理）
				mSpeakTimeByDeviceShakeThread	= new Thread(new Runnable(){
					@Override
					public void run() {
						// 時刻を読み上げる
						SpeakTheTimeByDeviceShakeProcess(context);
						
						// スレッド処理を永止めさせる
						if(null != mSpeakTimeByDeviceShakeThread) {
							// The worker clears its own field in the same way as the screen-on
							// worker, which lets the next shake start a new thread.
							mSpeakTimeByDeviceShakeThread.interrupt();
							mSpeakTimeByDeviceShakeThread	= null;
						}
					}
				});
				mSpeakTimeByDeviceShakeThread.start();
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED".equals(strEventName))
			{
				// イベントがデバイスに検知状態が変更された時
				// 処理中のスレッドが存在するかをチェック
				if(mSpeakTimeByApproachThread != null) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					// Proximity events follow the same rule as shake events: at most one approach
					// worker runs at a time, and any extra events are dropped.
					return;
				}
				
				// 既に時報を流している場合は処理を行わない
				if(IsSpeakingTimeNow()) {
					// 一度CPUをスリープ状態にさせる
					ReleaseCPUPowerOn();
					return;
				}
				
				// 時刻を読み上げる（センサー検知時の処理）
				mSpeakTimeByApproachThread	= new Thread(new Runnable(){
					@Override
					public void run() {
						// 時刻を読み上げる
						SpeakTheTimeByApproachProcess(context);
						
						// スレッド処理を永止めさせる
						if(null != mSpeakTimeByApproachThread) {
							// Clearing the field here is the only way mSpeakTimeByApproachThread
							// returns to null, which re-enables this branch.
							mSpeakTimeByApproachThread.interrupt();
							mSpeakTimeByApproachThread	= null;
						}
					}
				});
				mSpeakTimeByApproachThread.start();
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIME_ONALARMSTOP".equals(strEventName))
			{
				// アラーム又はタイマー呼び出し後の読み上げがされた時
				// On its own thread, as TimeSpeak waits there for an announcement already playing.
				new Thread(new Runnable(){
					@Override
					public void run() {
						SpeakTheTimeProcess(context, false, 3);		// 時刻を読み上げる
					}
				}).start();
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST".equals(strEventName))
			{
				// 音声時報のサウンドテストを行うイベントが発生した時
				final int nSoundTestMode	= intent.getIntExtra("PARAM_SOUNDTEST_MODE", 3);
				// A missing PARAM_SOUNDTEST_MODE extra defaults to mode 3.
				StartVoiceTimeSignalSoundTest(context, nSoundTestMode);
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST".equals(strEventName))
			{
				// 音声時報のサウンドテストを停止させるイベントが発生した時
				StopVoiceTimeSignalSoundTest(context);
				
			}
			else if( Intent.ACTION_HEADSET_PLUG.equals(strEventName) )
			{
				// ヘッドセットの抜き差しがあった時
				boolean bSpeakTimeMbHeadSetPlug	= false;	
				// The headset state extra is 0 when unplugged and non-zero when plugged in. A
				// missing extra is read as 0, which counts as unplugged.
				final int nState	= intent.getIntExtra("state", 0);		// インテントから状態を取得
				synchronized(mParameterLockObject) {
					// The switch is copied under the lock, so the test and the early return below
					// run without holding it.
					bSpeakTimeMbHeadSetPlug	= mbSpeakTimeMbHeadSetPlug;	
				}
				
				if(false == bSpeakTimeMbHeadSetPlug) {
					// 処理を行わない
					ReleaseCPUPowerOn();
					return;
				}
				
				// ヘッドセットの接続状態をメディアボタン長押し時の読み上げの有効/無効に反映する
				synchronized(mParameterLockObject) {
					// The cached flag and the stored preference are both set from the same state.
					// For example, a state of 1 sets mbSpeakTimeByMediaButton to true and commits
					// true, so the two stay in agreement.
					mbSpeakTimeByMediaButton	= (0 != nState);
				}
				if( 0 != nState ) 
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", true).commit();
				else
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", false).commit();
				// This call runs only after the commit, so the stored value is already updated
				// when the change is announced.
				SendSpeakTimeByMediaButtonSwitchChanged();
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS".equals(strEventName))
			{
				// キッチンタイマーからの経過時間返信要求イベントが発生した時
				final int nKitchenTimerNo	= intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
				// Only timer numbers 0 through 9 are served. The default of -1 or any larger
				// number returns early after releasing the CPU hold.
				if(0 <= nKitchenTimerNo && nKitchenTimerNo < 10) {
					// 経過時間を更新する
					UpdateKitchenTimerElapsOnAppWidget(context, nKitchenTimerNo);
					// キッチンタイマーからの経過時間返信要求
					SendKitchenTimerElapsedTime(context, nKitchenTimerNo);
				} else {
					// 処理を行わない
					ReleaseCPUPowerOn();
					return;
				}
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_SAMPLE".equals(strEventName))
			{
				// サンプル音源の再生要求イベントが発生した時
				final int nSelectedSoundID	= intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);
				// A sound ID of -1 means the extra was missing, and nothing is played. The
				// selection code defaults to 1 when its own extra is absent.
				if(-1 == nSelectedSoundID) {
					// 処理を行わない
					ReleaseCPUPowerOn();
					return;
				}
				
				// サンプル音源の再生を行う
				final int nSoundSelection = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
				StartPlaySoundSample(context, nSoundSelection, nSelectedSoundID);	
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED".equals(strEventName))
			{
				// アプリウィジットがタップされた
				String strActionName = "";
				int nAlarmNo	= -1;
				int nKitchenTimerNo = -1;
				// Widget type codes: 1 is voice time signal, 6 is minute signal, 2 is screen-on, 3
				// is media button, 4 is shake, 5 is approach, 51 to 53 are alarms 0 to 2, and 61
				// to 63 are kitchen timers 0 to 2. Any other code leaves strActionName empty, so
				// no broadcast is sent.
				final int nAppwidgetType = intent.getIntExtra("PARAM_APPWIDGET_TYPE", -1);
				switch(nAppwidgetType) {
				case 1:
					// 音声時報の有効/無効の切り替え
					boolean bVoiceTimeSignal	= false;
					synchronized(mParameterLockObject) {
						bVoiceTimeSignal	= mbVoiceTimeSignal;
					}
					
					// The new value is the inverse of the cached flag. For example, a cached true
					// is written as false, and the cache itself is updated only when the change
					// comes back through settings handling.
					bVoiceTimeSignal	= bVoiceTimeSignal ? false : true;
					strActionName	= "Pref_VoiceTimeSignal";
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", bVoiceTimeSignal).commit();
					break;
				case 6:
					// 分時報の有効/無効の切り替え
					boolean bMinuteTimeSignal	= false;
					synchronized(mParameterLockObject) {
						bMinuteTimeSignal	= mbMinuteTimeSignal;
					}
						
					// 分プッシュ通知の有効/無効の切り替え
					bMinuteTimeSignal	= bMinuteTimeSignal ? false : true;
					strActionName	= "Pref_MinuteTimeSignal";
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", bMinuteTimeSignal).commit();
					break;
				case 2:
					// スクリーンON時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeAtScreenOn	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeAtScreenOn	= mbSpeakTimeAtScreenOn;
					}
					
					bSpeakTimeAtScreenOn	= bSpeakTimeAtScreenOn ? false : true;
					strActionName	= "Pref_SpeakTimeAtScreenOn";
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", bSpeakTimeAtScreenOn).commit();
					break;
				case 3:
					// メディアボタン長押し時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeByMediaButton	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeByMediaButton		= mbSpeakTimeByMediaButton;
					}
					
					bSpeakTimeByMediaButton	= bSpeakTimeByMediaButton ? false : true;
					strActionName	= "Pref_SpeakTimeByMediaButton";
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", bSpeakTimeByMediaButton).commit();
					break;
				case 4:
					// デバイスのシェイク(振動)時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeByDeviceShake	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeByDeviceShake	= mbSpeakTimeByDeviceShake;
					}
					
					bSpeakTimeByDeviceShake	= bSpeakTimeByDeviceShake ? false : true;
					strActionName	= "Pref_SpeakTimeByDeviceShake";
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", bSpeakTimeByDeviceShake).commit();
					break;
				case 5:
					// デバイスの近接時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeByApproach	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeByApproach	= mbSpeakTimeByApproach;
					}
					
					bSpeakTimeByApproach	= bSpeakTimeByApproach ? false : true;
					strActionName	= "Pref_SpeakTimeByApproach";
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", bSpeakTimeByApproach).commit();
					break;
				case 51:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(0, false);
					// nAlarmNo is recorded only so it can be sent as PARAM_ALARM_NO below. For
					// non-alarm toggles it stays -1.
					nAlarmNo	= 0;
					break;
				case 52:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(1, false);
					nAlarmNo	= 1;
					break;
				case 53:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(2, false);
					nAlarmNo	= 2;
					break;
				case 61:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(0, false);
					nKitchenTimerNo	= 0;
					break;
				case 62:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(1, false);
					nKitchenTimerNo	= 1;
					break;
				case 63:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(2, false);
					nKitchenTimerNo	= 2;
					break;
				default:
					break;
				}
				
				// Two broadcasts are sent in order. The first carries EVENT_SETTING_CHANGED, the
				// action handled by this method's first branch. The second tells other widgets
				// which setting changed and, for alarms or kitchen timers, which number.
				if(!strActionName.equalsIgnoreCase("")) {
					// インテントの生成と設定
					Intent NotifyChangeIntent	= new Intent();	
					NotifyChangeIntent.setPackage(context.getPackageName());
					NotifyChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");	
					NotifyChangeIntent.putExtra("PARAM_SETTING_NAME", strActionName);		
					// インテントの引き渡し
					context.sendBroadcast(NotifyChangeIntent);
					
					// その他アプリウィジットの表示を更新する
					NotifyChangeIntent	= new Intent();
					NotifyChangeIntent.setPackage(context.getPackageName());
					NotifyChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET");	
					NotifyChangeIntent.putExtra("PARAM_SETTING_NAME", strActionName);		
					// This extra holds -1 unless an alarm case set it, so a receiver can ignore it
					// for setting toggles; the same applies to the timer number on the next line.
					NotifyChangeIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);		// アラーム更新時に有効
					NotifyChangeIntent.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);		// キッチンタイマー更新時に有効
					// インテントの引き渡し
					context.sendBroadcast(NotifyChangeIntent);
				}	
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST".equals(strEventName))
			{
				// アプリウィジットの表示状態の更新をするようにリクエストされた
				final int nAppwidgetType = intent.getIntExtra("PARAM_APPWIDGET_TYPE", -1);
				// The widget type is passed on unchanged, including -1 when the extra is missing.
				UpdateControlViewState(context, nAppwidgetType);	
			}
			else if(Intent.ACTION_BATTERY_CHANGED.equals(strEventName))
			{
				// バッテリー残量が変化した時
				int nBatteryLevel	= intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int nBatteryStatus	= intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				// バッテリー情報更新
				synchronized(mParameterLockObject) {
					// Both values are written under one lock, so a reader holding the lock never
					// sees a level from one broadcast paired with a status from another.
					mBatteryLevel	= nBatteryLevel;
					mBatteryStatus	= nBatteryStatus;
				}
			}
			else if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(strEventName))
			{
				// 着信音モードが変化した時
				int nRingerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
				// 着信音モード更新
				synchronized(mParameterLockObject) {
					// A missing extra defaults to RINGER_MODE_NORMAL, the same value the field
					// starts with.
					mRingerMode	= nRingerMode;
				}
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_VOICETEST".equals(strEventName))
			{
				// TTSエンジンのボイステストが要求された時
				StartVoiceTest(context);	
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADENGINE".equals(strEventName))
			{
				// TTSエンジンのロードリクエストが要求された時
				InitializeTTS(context, true);	
				
			}
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_RUN_SHORTCUT".equals(strEventName))
			{
				// ショートカットからのアプリケーション起動要求があった時
				final int nShortcutType = intent.getIntExtra("PARAM_SHORTCUT_TYPE", -1);
				// Shortcut codes: 31 and 32 force voice time signal on or off, and 1 toggles it.
				// Likewise, 41/42 and 2 control the minute signal, 51/52 and 3 screen-on, 61/62
				// and 4 the media button, 71/72 and 5 shake, and 81/82 and 6 approach. Codes 11 to
				// 13 are alarms 0 to 2, and 21 to 23 are kitchen timers 0 to 2. These numbers do
				// not match the widget codes; for example, shortcut 2 is the minute signal but
				// widget 2 is screen-on.
				String strActionName = "";
				int nAlarmNo	= -1;
				int nKitchenTimerNo = -1;
				switch(nShortcutType) {
				case 31:
					// 音声時報を有効にする
					String strMsg	= getString(R.string.msg_VoiceTimeSignal_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// 音声時報の有効の切り替え
					strActionName	= "Pref_VoiceTimeSignal";
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", true).commit();
					break;
				case 32:
					// 音声時報を無効にする
					strMsg	= getString(R.string.msg_VoiceTimeSignal_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// 音声時報の無効の切り替え
					strActionName	= "Pref_VoiceTimeSignal";
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", false).commit();
					break;
				case 1:
					// 音声時報の有効/無効の切り替え
					boolean bVoiceTimeSignalOn	= false;
					synchronized(mParameterLockObject) {
						bVoiceTimeSignalOn	= mbVoiceTimeSignal;
					}
					// The toast describes the new state: a currently enabled switch shows the
					// turn-off message and is then written as false.
					if( true == bVoiceTimeSignalOn )
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_VoiceTimeSignal_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bVoiceTimeSignalOn = false;
					}
					else {
						strMsg	= getString(R.string.msg_VoiceTimeSignal_turnOn);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bVoiceTimeSignalOn = true;
					}
					strActionName	= "Pref_VoiceTimeSignal";
					appPref.edit().putBoolean("Pref_VoiceTimeSignal", bVoiceTimeSignalOn).commit();
					break;
				case 41:
					// 分プッシュ通知の有効化に切り替え
					strMsg	= getString(R.string.msg_MinuteTimeSignal_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					strActionName	= "Pref_MinuteTimeSignal";
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", true).commit();
					break;
				case 2:
					// 分プッシュ通知の有効/無効の切り替え
					boolean bMinuteTimeSignal	= false;
					synchronized(mParameterLockObject) {
						bMinuteTimeSignal	= mbMinuteTimeSignal;
					}
						
					// 分プッシュ通知の有効の切り替え
					if(true == bMinuteTimeSignal)
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_MinuteTimeSignal_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						// 分プッシュ通知の無効化
						bMinuteTimeSignal = false;
					}
					else {
						strMsg	= getString(R.string.msg_MinuteTimeSignal_turnOn);
						// 分プッシュ通知の有効化
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bMinuteTimeSignal = true;
					}
					strActionName	= "Pref_MinuteTimeSignal";
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", bMinuteTimeSignal).commit();
					break;
				case 42:
					// 分プッシュ通知の無効化に切り替え
					strMsg	= getString(R.string.msg_MinuteTimeSignal_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// 分プッシュ通知の無効化
					strActionName	= "Pref_MinuteTimeSignal";
					// bMinuteTimeSignal was declared under case 2 and is reused here through the
					// shared switch scope. This case simply assigns false before committing it.
					bMinuteTimeSignal = false;
					appPref.edit().putBoolean("Pref_MinuteTimeSignal", bMinuteTimeSignal).commit();
					break;
				case 51:
					// スクリーンOn時の読み上げの有効化に切り替え
					strMsg	= getString(R.string.msg_SpeakTimeScreenOn_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					strActionName	= "Pref_SpeakTimeAtScreenOn";
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", true).commit();
					break;
				case 3:
					// スクリーンOn時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeScreenOn	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeScreenOn	= mbSpeakTimeAtScreenOn;
					}
					// スクリーンOn時の読み上げ有効化の切り替え
					if( true == bSpeakTimeScreenOn )
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_SpeakTimeScreenOn_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						// スクリーンOn時の読み上げの無効化
						bSpeakTimeScreenOn = false;
					}
					else {
						strMsg	= getString(R.string.msg_SpeakTimeScreenOn_turnOn);
						// スクリーンOn時の読み上げの有効化
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bSpeakTimeScreenOn = true;
					}
					strActionName	= "Pref_SpeakTimeAtScreenOn";
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", bSpeakTimeScreenOn).commit();
					break;
				case 52:
					// スクリーンOn時の読み上げの無効化に切り替え
					strMsg	= getString(R.string.msg_SpeakTimeScreenOn_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// スクリーンOn時の読み上げの無効化
					strActionName	= "Pref_SpeakTimeAtScreenOn";
					appPref.edit().putBoolean("Pref_SpeakTimeAtScreenOn", false).commit();
					break;
				case 61:
					// メディアボタン長押し時の読み上げの有効化に切り替え
					strMsg	= getString(R.string.msg_SpeakTimeMediaButton_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					strActionName	= "Pref_SpeakTimeByMediaButton";
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", true).commit();
					break;
				case 4:
					// メディアボタン長押し時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeMediaButtonOn	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeMediaButtonOn		= mbSpeakTimeByMediaButton;
					}
					// メディアボタン長押し時の読み上げの有効化の切り替え
					if( true == bSpeakTimeMediaButtonOn )
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_SpeakTimeMediaButton_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						// メディアボタン長押し時の読み上げの無効化
						bSpeakTimeMediaButtonOn = false;
					}
					else {
						strMsg	= getString(R.string.msg_SpeakTimeMediaButton_turnOn);
						// メディアボタン長押し時の読み上げの有効化
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bSpeakTimeMediaButtonOn = true;
					}
					strActionName	= "Pref_SpeakTimeByMediaButton";
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", bSpeakTimeMediaButtonOn).commit();
					break;
				case 62:
					// メディアボタン長押し時の読み上げの無効化に切り替え
					strMsg	= getString(R.string.msg_SpeakTimeMediaButton_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// メディアボタン長押し時の読み上げの無効化
					strActionName	= "Pref_SpeakTimeByMediaButton";
					appPref.edit().putBoolean("Pref_SpeakTimeByMediaButton", false).commit();
					break;
				case 71:
					// デバイスのシェイク(振動)時の読み上げを有効にする
					strMsg	= getString(R.string.msg_SpeakTimeDeviceShake_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					strActionName	= "Pref_SpeakTimeByDeviceShake";
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", true).commit();
					break;
				case 5:
					// デバイスのシェイク(振動)時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeDeviceShakeOn	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeDeviceShakeOn = mbSpeakTimeByDeviceShake;
					}
					// デバイスのシェイク(振動)時の読み上げの有効化の切り替え
					if( true == bSpeakTimeDeviceShakeOn )
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_SpeakTimeDeviceShake_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						// デバイスのシェイク(振動)時の読み上げを無効化する
						bSpeakTimeDeviceShakeOn = false;
					}
					else {
						strMsg	= getString(R.string.msg_SpeakTimeDeviceShake_turnOn);
						// デバイスのシェイク(振動)時の読み上げを有効にする
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bSpeakTimeDeviceShakeOn = true;
					}
					strActionName	= "Pref_SpeakTimeByDeviceShake";
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", bSpeakTimeDeviceShakeOn).commit();
					break;
				case 72:
					// デバイスのシェイク(振動)時の読み上げの無効化に切り替え
					strMsg	= getString(R.string.msg_SpeakTimeDeviceShake_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// デバイスのシェイク(振動)時の読み上げを無効化する
					strActionName	= "Pref_SpeakTimeByDeviceShake";
					appPref.edit().putBoolean("Pref_SpeakTimeByDeviceShake", false).commit();
					break;
				case 81:
					// デバイスの近接時の読み上げ処理を有効にする
					strMsg	= getString(R.string.msg_SpeakTimeApproach_turnOn);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					strActionName	= "Pref_SpeakTimeByApproach";
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", true).commit();
					break;
				case 6:
					// デバイスの近接時の読み上げの有効/無効の切り替え
					boolean bSpeakTimeApproachOn	= false;
					synchronized(mParameterLockObject) {
						bSpeakTimeApproachOn		= mbSpeakTimeByApproach;
					}
					// デバイスの近接時の読み上げの有効化の切り替え
					if( true == bSpeakTimeApproachOn )
					{
						// 現在、有効のため無効への切り替え
						strMsg	= getString(R.string.msg_SpeakTimeApproach_turnOff);
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						// デバイスの近接時の読み上げ処理を無効にする
						bSpeakTimeApproachOn = false;
					}
					else {
						strMsg	= getString(R.string.msg_SpeakTimeApproach_turnOn);
						// デバイスの近接時の読み上げ処理を有効にする
						ShowMessage(strMsg, Toast.LENGTH_SHORT);
						bSpeakTimeApproachOn = true;
					}
					strActionName	= "Pref_SpeakTimeByApproach";
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", bSpeakTimeApproachOn).commit();
					break;
				case 82:
					// デバイスの近接時の読み上げの無効化に切り替える
					strMsg	= getString(R.string.msg_SpeakTimeApproach_turnOff);
					ShowMessage(strMsg, Toast.LENGTH_SHORT);
					// デバイスの近接時の読み上げ処理を無効にする
					strActionName	= "Pref_SpeakTimeByApproach";
					appPref.edit().putBoolean("Pref_SpeakTimeByApproach", false).commit();
					break;
				case 11:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(0, true);
					nAlarmNo = 0;
					break;
				case 12:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(1, true);
					nAlarmNo = 1;
					break;
				case 13:
					// アラームの有効/無効の切り替え
					strActionName	= ReverseAlarmSwitchByAppWiegt(2, true);
					nAlarmNo = 2;
					break;
				case 21:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(0, true);
					nKitchenTimerNo = 0;
					break;
				case 22:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(1, true);
					nKitchenTimerNo = 1;
					break;
				case 23:
					// キッチンタイマーの有効/無効の切り替え
					strActionName	= ReverseKitchenTimerSwitchByAppWiegt(2, true);
					nKitchenTimerNo = 2;
					break;
				default:
					break;
				}
				
				// The same pair of broadcasts as in the widget branch follows. Shortcut toggles
				// therefore reach settings handling and the other widgets in the same order.
				if(!strActionName.equalsIgnoreCase("")) {
					// インテントの生成と設定
					Intent NotifyChangeIntent	= new Intent();	
					NotifyChangeIntent.setPackage(context.getPackageName());
					NotifyChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");	
					NotifyChangeIntent.putExtra("PARAM_SETTING_NAME", strActionName);		
					// インテントの引き渡し
					context.sendBroadcast(NotifyChangeIntent);
					
					// その他アプリウィジットの表示を更新する
					NotifyChangeIntent	= new Intent();
					NotifyChangeIntent.setPackage(context.getPackageName());
					NotifyChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET");	
					NotifyChangeIntent.putExtra("PARAM_SETTING_NAME", strActionName);		
					NotifyChangeIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);		// アラーム更新時に有効
					NotifyChangeIntent.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);		// キッチンタイマー更新時に有効
					// インテントの引き渡し
					context.sendBroadcast(NotifyChangeIntent);
				}
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST".equals(strEventName))
			{
				// 音声時報の設定の再読み込みが要求された時
				synchronized(mParameterLockObject) {
					// 音声時報設定のロード
					LoadVoiceTimeSignalSettingsFromPreference(mContext);
				}
				// 音声時報設定のプロファイルをアプリウィジットに適用する
				UpdateControlViewState(mContext, 71);
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST".equals(strEventName))
			{
				// アプリウィジットの表示更新が要求された時
				// 音声時報設定のプロファイルをアプリウィジットに適用する
				UpdateControlViewState(mContext, 71);
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST".equals(strEventName))
			{
				// 分時報の設定の再読み込みが要求された時
				synchronized(mParameterLockObject) {
					// 分時報設定のロード
					LoadMinuteTimeSignalSettingsFromPreference(mContext);
				}
				// 分時報設定のプロファイルをアプリウィジットに適用する
				UpdateControlViewState(mContext, 72);
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST".equals(strEventName))
			{
				// アプリウィジットの表示更新が要求された時
				// 分時報設定のプロファイルをアプリウィジットに適用する
				UpdateControlViewState(mContext, 72);
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP".equals(strEventName))
			{
				// 音声時報設定プロファイルの切り替えアプリウィジットがタップされた時
				Intent selectProfileActivityIntent = new Intent(getApplicationContext(), Activity_ProfileSelect.class);
				// Type 71 tells the profile selection activity to work on voice time signal
				// profiles; the minute branch below passes 72.
				selectProfileActivityIntent.putExtra("PARAM_APPWIDGET_TYPE", 71);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context rather than from another activity.
				selectProfileActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(selectProfileActivityIntent);
				
			} 
			else if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP".equals(strEventName))
			{
				// 分時報設定プロファイルの切り替えアプリウィジットがタップされた時
				Intent selectProfileActivityIntent = new Intent(getApplicationContext(), Activity_ProfileSelect.class);
				// This uses the same launch as the branch above, with type 72 selecting minute
				// signal profiles.
				selectProfileActivityIntent.putExtra("PARAM_APPWIDGET_TYPE", 72);
				selectProfileActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(selectProfileActivityIntent);
				
			} 

			// CPUの起動状態を解除する
			ReleaseCPUPowerOn();
			
		}
	};

    @Override
    public void onCreate() {
        super.onCreate();

        int i;

        PowerManager.WakeLock wl = this.LocalWakeLockCPUPowerOn(getApplicationContext(), "VoiceTimeSignalPro:ServiceWakeLock", false);

        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());

        InitializePhoneStateListener();
        RegisterPhoneState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEPUSHBUTTON_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIME_ONALARMSTOP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_DEVICE_SHAKEN");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_SAMPLE");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED");
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_RUN_SHORTCUT");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.EVENT_VTSP_REMOTEREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_VOICETEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADENGINE");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST");
        registerReceiver(ServiceEventReceiver, filter);

        mAccelerometerSensorListener = new AccelerometerSensorListener();
        mProximitySensorListener = new ProximitySensorListener();

        synchronized (mKitchenTimerElapsLockObject) {
            for (i = 0; i < 10; i++) {
                mKitchenTimerElaps[i] = 0;
                mbKitchenTimerElapsRecovered[i] = false;
                mKitchenTimerElaspNextTime[i] = 0;
                mKitchenTimerNotifyNextTime[i] = 0;
                mKitchenTimerNotifyInterval[i] = 0;
            }
        }

        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        mRemoteControlResponder = new ComponentName(getPackageName(),
                RemoteControlReceiver.class.getName());

        InitializeRemoteControlRegistrationMethods();

        InitialScheduleTimerSet(getApplicationContext());

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            mRingerMode = audioManager.getRingerMode();
        }

        int nowVersionCode = (int)VoiceTimeSignalLib.GetPackageVersionCode(mContext);
        int oldVersionCode = pref.getInt("Pref_product_versioncode", 0);

        if (oldVersionCode != nowVersionCode) {
            if (oldVersionCode < 220) {
                ConvertPrefTimerToScheduleTimer();
            }

            if (oldVersionCode == 240) {
                ConvertVolumesFromSystemToMusic(getApplicationContext());
                pref.edit().remove("Pref_MusicVol_Adjust").commit();
            }

            if (oldVersionCode < 332) {
                ConvertSpeakEvenSilentMode();
            }

            if (oldVersionCode <= 340) {
                ConvertShakeLevelFrom10To20();
            }

            if (oldVersionCode <= 504) {
                ResetOldPendingIntent(mContext);
            }

            pref.edit().putInt("Pref_product_versioncode", nowVersionCode).commit();
        }

        mEraseClockRunnable = new Runnable() {
            @Override
            public void run() {
                HideAnalogClock(mContext);
            }
        };
        mEraseAnalogClockHandler = new Handler(Looper.getMainLooper());

        mStrVoiceEnginePkgName = pref.getString("Pref_VoiceEngine_PkgName", "");

        InitializeTTS(mContext, false);

        if (Build.VERSION.SDK_INT >= 26) {
            CreateAllNotificationChannels(mContext);
        }
        SetSerivceForeground(true);

        LocalReleaseCPUPowerOn(wl);
    }

    @Override
    public void onDestroy() {
        boolean bMediaButtonHook = false;
        boolean bDeviceShakeHook = false;
        boolean bProxyHook = false;
        synchronized (mParameterLockObject) {
            bMediaButtonHook = mbSpeakTimeByMediaButton;
            bDeviceShakeHook = mbSpeakTimeByDeviceShake;
            bProxyHook = mbSpeakTimeByApproach;
        }
        if (bMediaButtonHook == true) {
            unregisterMediaButtonReceiver();
        }
        if (bDeviceShakeHook == true){
            UnregisterShakeSensors(mContext);
        }
        if (bProxyHook == true){
            UnregisterProximitySensors(mContext);
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        TerminateScheduleTimerSet(getApplicationContext());
        TerminateAlarmTimerSet(getApplicationContext());
        UnRegisterPhoneState();
        unregisterReceiver(ServiceEventReceiver);

        stopForegroundCompat(R.string.txt_foreground_service_started);

        super.onDestroy();
    }

    private BroadcastReceiver MediaButtonEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int iMediaButtonCode = -1;

            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MEDIA_BUTTON_PUSHED".equals(intent.getAction()) == true) {
                iMediaButtonCode = intent.getIntExtra("PARAM_MEDIA_BUTTON_CODE", -1);
            }

            boolean bIsExecute = false;
            if (iMediaButtonCode != -1) {
                int iSpeakTimeByMediaButtonCode = -1;
                synchronized (mParameterLockObject) {
                    iSpeakTimeByMediaButtonCode = mSpeakTimeMbButtonCode;
                }
                // the setting holds its own code (101-111) for each button
                switch (iMediaButtonCode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK: {
                        if (iSpeakTimeByMediaButtonCode == 101) bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        if (iSpeakTimeByMediaButtonCode == 106) bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_REWIND: {
                        if (iSpeakTimeByMediaButtonCode == 103)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        if (iSpeakTimeByMediaButtonCode == 107)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        if (iSpeakTimeByMediaButtonCode == 104)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        if (iSpeakTimeByMediaButtonCode == 105)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                        if (iSpeakTimeByMediaButtonCode == 102)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        if (iSpeakTimeByMediaButtonCode == 110)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        if (iSpeakTimeByMediaButtonCode == 111)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_POWER: {
                        if (iSpeakTimeByMediaButtonCode == 109)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MUTE: {
                        if (iSpeakTimeByMediaButtonCode == 108)
                            bIsExecute = true;
                    }
                    break;

                }
            }

            if (bIsExecute == true) {
                if (mSpeakTimeByMediaButtonThread != null) {
                    return;
                }

                if (IsSpeakingTimeNow()) {
                    return;
                }

                mSpeakTimeByMediaButtonThread = new Thread(new Runnable() {
                    public void run() {
                        SpeakTheTimeByMediaButtonProcess(context);
                        if (mSpeakTimeByMediaButtonThread != null) {
                            mSpeakTimeByMediaButtonThread.interrupt();
                            mSpeakTimeByMediaButtonThread = null;
                        }
                    }
                });
                mSpeakTimeByMediaButtonThread.start();
            }
        }
    };

    private final Handler ToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (VoiceTimeSignalLib.IsScreenOn(mContext) == false) {
                return true;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String errmsg = bundle.get("errormsg").toString();
                mToast = Toast.makeText(mContext, errmsg, miToastLength);
                mToast.show();
            }
            return true;
        }
    });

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
        VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);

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
                int tMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);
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
                int tMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);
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
        int tMaxSystemVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_SYSTEM);
        int tMaxMusicVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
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

	/*
	 * Holds a voice time-signal service's settings and its view of the phone's call state. Two loaders
	 * copy values from the private SharedPreferences file "VoiceTimeSignal_Pref" into the m-prefixed
	 * fields, one for the main and half-hour signal and one for the minute signal, and cap stored
	 * volumes at the music stream's maximum. Two migration routines rewrite older preference keys into
	 * the newer schedule and silent-mode keys, then delete the old keys. Call state is tracked two
	 * ways. A listener or callback, chosen by whether the SDK is S or later, pushes each change into
	 * mPhoneState under mParameterLockObject, while GetCurrentPhoneState asks TelephonyManager
	 * directly.
	 */

	// 音量マップ処理
	private int ConvertVolume(int nSetVol, float fMapValue, int nMin, int nMax) {
		// Scales the user's volume by fMapValue, rounding half up, then clamps the result into
		// nMin..nMax. For example, nSetVol 7 with fMapValue 1.5 gives round(10.5) = 11, which
		// becomes 10 when nMax is 10; any product below nMin is raised to nMin.
		int nVol = Math.round(nSetVol * fMapValue);
		if (nVol < nMin) nVol = nMin;
		else if (nVol > nMax) nVol = nMax;
		return nVol;
	}
	
    /**
     * 旧ON/OFFタイマー設定をスケジュール設定(No.0～3)に移行し、移行元の設定値を削除する。
     */
    private void ConvertPrefTimerToScheduleTimer() {
    	
		// All twelve old values are read before anything is written or removed, each with a fixed
		// default, so an absent key still yields a complete slot. For example, a missing on-timer
		// becomes slot 0, switched off, at 5:59.
		SharedPreferences pref			= getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

    	// 移行元設定値取得
		boolean isTimeSignalOnTimer			= pref.getBoolean("Pref_TimeSignalOnTimer", false);
		int		TimeSignalOnTimer_hour		= pref.getInt("Pref_TimeSignalOnTimer_hour", 5);
		int		TimeSignalOnTimer_minute	= pref.getInt("Pref_TimeSignalOnTimer_minute", 59);
		boolean isTimeSignalOffTimer			= pref.getBoolean("Pref_TimeSignalOffTimer", false);
		int		TimeSignalOffTimer_hour		= pref.getInt("Pref_TimeSignalOffTimer_hour", 21);
		int		TimeSignalOffTimer_minute	= pref.getInt("Pref_TimeSignalOffTimer_minute", 1);
		boolean isSpeakTimeOnTimer			= pref.getBoolean("Pref_SpeakTimeOnTimer", false);
		int		SpeakTimeOnTimer_hour		= pref.getInt("Pref_SpeakTimeOnTimer_hour", 22);
		int		SpeakTimeOnTimer_minute		= pref.getInt("Pref_SpeakTimeOnTimer_minute", 0);
		boolean isSpeakTimeOffTimer			= pref.getBoolean("Pref_SpeakTimeOffTimer", false);
		int		SpeakTimeOffTimer_hour		= pref.getInt("Pref_SpeakTimeOffTimer_hour", 6);
		int		SpeakTimeOffTimer_minute	= pref.getInt("Pref_SpeakTimeOffTimer_minute", 0);
		
		/* 設定値変換(スケジュール種別)
		 *	2	開始アラーム
		 *	3	停止アラーム
		 *	4	時報音声読み上げ開始アラーム
		 *	5	時報音声読み上げ停止アラーム
		 */
		for (int schedule_num = 0; schedule_num < 4; schedule_num++) {
			// The slot number becomes the key suffix, so slot 0 uses keys such as
			// "Pref_Schedule_type_0".
			String schedule_num_str = Integer.toString(schedule_num);

			// The slot number maps to schedule type slot+2: slot 0 becomes type 2 (start), slot 1
			// type 3 (stop), slot 2 type 4 (speech start) and slot 3 type 5 (speech stop).
			switch (schedule_num) {
			case 0:	// スケジュールNo.0(開始アラーム)
		    	// Each value goes through its own editor and a synchronous commit(), so every key
		    	// is stored before the next one is written; the group as a whole is not written
		    	// atomically.
		    	pref.edit().putBoolean("Pref_Schedule_onoff_" + schedule_num_str, isTimeSignalOnTimer).commit();
		    	pref.edit().putInt("Pref_Schedule_type_" + schedule_num_str, 2).commit();
		    	pref.edit().putInt("Pref_Schedule_hour_" + schedule_num_str, TimeSignalOnTimer_hour).commit();
		    	pref.edit().putInt("Pref_Schedule_minute_" + schedule_num_str, TimeSignalOnTimer_minute).commit();
				break;

			case 1:	// スケジュールNo.1(停止アラーム)
		    	pref.edit().putBoolean("Pref_Schedule_onoff_" + schedule_num_str, isTimeSignalOffTimer).commit();
		    	pref.edit().putInt("Pref_Schedule_type_" + schedule_num_str, 3).commit();
		    	pref.edit().putInt("Pref_Schedule_hour_" + schedule_num_str, TimeSignalOffTimer_hour).commit();
		    	pref.edit().putInt("Pref_Schedule_minute_" + schedule_num_str, TimeSignalOffTimer_minute).commit();
				break;

			case 2:	// スケジュールNo.2(時報音声読み上げ開始アラーム)
		    	pref.edit().putBoolean("Pref_Schedule_onoff_" + schedule_num_str, isSpeakTimeOnTimer).commit();
		    	pref.edit().putInt("Pref_Schedule_type_" + schedule_num_str, 4).commit();
		    	pref.edit().putInt("Pref_Schedule_hour_" + schedule_num_str, SpeakTimeOnTimer_hour).commit();
		    	pref.edit().putInt("Pref_Schedule_minute_" + schedule_num_str, SpeakTimeOnTimer_minute).commit();
				break;

			case 3:	// スケジュールNo.3(時報音声読み上げ停止アラーム)
		    	pref.edit().putBoolean("Pref_Schedule_onoff_" + schedule_num_str, isSpeakTimeOffTimer).commit();
		    	pref.edit().putInt("Pref_Schedule_type_" + schedule_num_str, 5).commit();
		    	pref.edit().putInt("Pref_Schedule_hour_" + schedule_num_str, SpeakTimeOffTimer_hour).commit();
		    	pref.edit().putInt("Pref_Schedule_minute_" + schedule_num_str, SpeakTimeOffTimer_minute).commit();
				break;
			}
			
			// Every migrated slot is set to fire on all seven weekdays, with both holiday flags
			// cleared, whatever the old timer was.
			pref.edit().putBoolean("Pref_Schedule_mon_" + schedule_num_str, true).commit();			// 月曜
			pref.edit().putBoolean("Pref_Schedule_tue_" + schedule_num_str, true).commit();			// 火曜
			pref.edit().putBoolean("Pref_Schedule_wed_" + schedule_num_str, true).commit();			// 水曜
			pref.edit().putBoolean("Pref_Schedule_thu_" + schedule_num_str, true).commit();			// 木曜
			pref.edit().putBoolean("Pref_Schedule_fri_" + schedule_num_str, true).commit();			// 金曜
			pref.edit().putBoolean("Pref_Schedule_sat_" + schedule_num_str, true).commit();			// 土曜
			pref.edit().putBoolean("Pref_Schedule_sun_" + schedule_num_str, true).commit();			// 日曜
			pref.edit().putBoolean("Pref_Schedule_holiday_" + schedule_num_str, false).commit();		// 祭日
			pref.edit().putBoolean("Pref_Schedule_exholiday_" + schedule_num_str, false).commit();		// 祭日以外
		}

    	// 移行済み設定値削除
		pref.edit().remove("Pref_TimeSignalOnTimer").commit();
		// The old keys are removed only after all four slots are written. If this runs again after
		// the removal, the reads above fall back to their defaults and those defaults overwrite
		// slots 0–3.
		pref.edit().remove("Pref_TimeSignalOnTimer_hour").commit();
		pref.edit().remove("Pref_TimeSignalOnTimer_minute").commit();
		pref.edit().remove("Pref_TimeSignalOffTimer").commit();
		pref.edit().remove("Pref_TimeSignalOffTimer_hour").commit();
		pref.edit().remove("Pref_TimeSignalOffTimer_minute").commit();
		pref.edit().remove("Pref_SpeakTimeOnTimer").commit();
		pref.edit().remove("Pref_SpeakTimeOnTimer_hour").commit();
		pref.edit().remove("Pref_SpeakTimeOnTimer_minute").commit();
		pref.edit().remove("Pref_SpeakTimeOffTimer").commit();
		pref.edit().remove("Pref_SpeakTimeOffTimer_hour").commit();
		pref.edit().remove("Pref_SpeakTimeOffTimer_minute").commit();
    }

    /**
     * 旧設定「Pref_SpeakEvenSilentMode」を「Pref_SpeakCodeInSilentMode」のコード値に移行し、移行元の設定値を削除する。
     */
    private void ConvertSpeakEvenSilentMode() {
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);		// preference読み込み

		// An absent old key reads as false, which maps to code 0.
		boolean bSpeakEvenSilentMode = pref.getBoolean("Pref_SpeakEvenSilentMode", false);
		int nSpeakCodeInSilentMode = 0;

		// The boolean maps to a code: true becomes 3 and false stays 0.
		if (bSpeakEvenSilentMode) nSpeakCodeInSilentMode = 3;
		// ONであれば3、OFFはそのまま0

		// 上記コードでPref値書き込み、移行元prefデータ削除
		pref.edit().putInt("Pref_SpeakCodeInSilentMode", nSpeakCodeInSilentMode).commit();
		// The int key is written even when the old key never existed, so any existing
		// Pref_SpeakCodeInSilentMode value is replaced, with 0 in that case.
		pref.edit().remove("Pref_SpeakEvenSilentMode").commit();
    }

    private void RegisterPhoneState() {
		// TelephonyCallback exists only from S onward, so older devices must use the
		// PhoneStateListener path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			RegisterTelephonyCallback_OverS();
		} else {
			RegisterTelephonyCallback_UnderS();
		}
    }

	@RequiresApi(api = Build.VERSION_CODES.S)
	private void RegisterTelephonyCallback_OverS() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			if (mTelephonyCallBack_OverS != null) {
				try {
					// The callback runs on the main executor. A failure to register is caught and
					// printed, so the service keeps running, but mPhoneState then receives no
					// pushed updates.
					tm.registerTelephonyCallback(getMainExecutor(), mTelephonyCallBack_OverS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void RegisterTelephonyCallback_UnderS() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			if (mPhoneStateListener_UnderS != null) {
				// LISTEN_CALL_STATE subscribes this listener to call-state changes only.
				tm.listen(mPhoneStateListener_UnderS, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}

    private void UnRegisterPhoneState() {
		// Takes the same SDK branch as registration, so the object that was registered is the one
		// removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			UnRegisterPhoneState_OverS();
		} else {
			UnRegisterPhoneState_UnderS();
		}
    }

	@RequiresApi(api = Build.VERSION_CODES.S)
	private void UnRegisterPhoneState_OverS() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			if (mTelephonyCallBack_OverS != null) {
				try {
					// As with registration, any exception is only printed, and the callback field
					// is left set.
					tm.unregisterTelephonyCallback(mTelephonyCallBack_OverS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void UnRegisterPhoneState_UnderS() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			if (mPhoneStateListener_UnderS != null) {
				// LISTEN_NONE stops all events for this listener without clearing the field, so a
				// later RegisterPhoneState can attach it again.
				tm.listen(mPhoneStateListener_UnderS, PhoneStateListener.LISTEN_NONE);
			}
		}
	}

	/**
	 * 現在の着信状態を取得する
	 * @param context
	 * @return
	 * <br><br>
	 * TelephonyManager.CALL_STATE_IDLE<br>
	 * TelephonyManager.CALL_STATE_RINGING<br>
	 * TelephonyManager.CALL_STATE_OFFHOOK<br>
	 * のいずれか
	 */
	private int GetCurrentPhoneState(Context context) {

		// Polls the current state directly, with the same SDK split as registration, and does not
		// depend on whether the listener or callback is registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return GetCurrentPhoneState_OverS(context);
		} else {
			return GetCurrentPhoneState_UnderS(context);
		}
	}

	/**
	 * 現在の着信状態を取得する
	 * @param context
	 * @return
	 * <br><br>
	 * TelephonyManager.CALL_STATE_IDLE<br>
	 * TelephonyManager.CALL_STATE_RINGING<br>
	 * TelephonyManager.CALL_STATE_OFFHOOK<br>
	 * のいずれか
	 */
	@RequiresApi(api = Build.VERSION_CODES.S)
	private int GetCurrentPhoneState_OverS(Context context) {

		// IDLE is the fallback result when TelephonyManager is unavailable or the permission check
		// fails.
		int nCurrentCallState = TelephonyManager.CALL_STATE_IDLE;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getCallStateForSubscription needs READ_PHONE_STATE, so without that permission this path
		// skips the query and reports IDLE even while a call is in progress.
		if (tm != null && ActivityCompat.checkSelfPermission(
				context,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			nCurrentCallState = tm.getCallStateForSubscription();
		}

		return nCurrentCallState;
	}

	/**
	 * 現在の着信状態を取得する
	 * @param context
	 * @return
	 * <br><br>
	 * TelephonyManager.CALL_STATE_IDLE<br>
	 * TelephonyManager.CALL_STATE_RINGING<br>
	 * TelephonyManager.CALL_STATE_OFFHOOK<br>
	 * のいずれか
	 */
	private int GetCurrentPhoneState_UnderS(Context context) {

		int nCurrentCallState = TelephonyManager.CALL_STATE_IDLE;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// This older path calls getCallState with no permission check, and returns IDLE only
			// when TelephonyManager is null.
			nCurrentCallState = tm.getCallState();
		}

		return nCurrentCallState;
	}

    /**
     * 音声時報設定取得
     * @param context
     */
    private void LoadVoiceTimeSignalSettingsFromPreference(Context context) {
		
		SharedPreferences pref		= getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);	// preference読み込み
        // Stored volumes are capped at this maximum. When it is 0 or less the caps below are
        // skipped and the stored values are kept as they are.
        int nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);	// ユーザ設定音量正規化用
        int nSetVolume;

        // Each default here matches the field's initializer, except for the two volumes, so a
        // preference file without these keys reloads the same values the fields started with.
        mTimeSignalSound		= pref.getInt("Pref_TimeSignal_Sound", 0);
        mTimeSignalTail			= pref.getInt("Pref_TimeSignal_Tail", 3);
        mbSpeakChoudoVoice		= pref.getBoolean("Pref_SpeakChoudoVoice", true);
        mbTimeSignalCombination	= pref.getBoolean("Pref_TimeSignal_Combination", false);
        mTimeSignalCombiSound	= pref.getInt("Pref_TimeSignal_CombinationSound", 1);
        mTimeSignalSoundCount	= pref.getInt("Pref_TimeSignal_SoundCount", 1);
        mTimeSignalRingtone		= pref.getString("Pref_TimeSignal_Ringtone", "");
        mTimeSignalRingtoneTime	= pref.getInt("Pref_TimeSignal_RingtoneTime", 5);
        mbTimeSignalPre3Sec		= pref.getBoolean("Pref_TimeSignal_Pre3Sec", false);
        mbTimeSignalLed			= pref.getBoolean("Pref_TimeSignal_Led", true);
        mTimeSignalLedColor		= pref.getInt("Pref_TimeSignal_LedColor", 2);
        mbTimeSignalScrTurnOn	= pref.getBoolean("Pref_TimeSignal_ScrTurnOn", false);
        mTimeSignalShowClock	= pref.getInt("Pref_TimeSignal_ShowClock", 1);

        mbTimeSignalSpeakHalfHour = pref.getBoolean("Pref_TimeSignal_SpeakHalfHour", false);
        mbTimeSignalSpecify30minSound = pref.getBoolean("Pref_TimeSignal_Specify30minsound", false);
        mTimeSignal30minSound	= pref.getInt("Pref_TimeSignal_30minsound", 1);
        mbTimeSignal30Pronunciation = pref.getBoolean("Pref_TimeSignal_30pronunciation", false);
        mbTimeSignalCombination_30 = pref.getBoolean("Pref_TimeSignal_Combination30", false);
        mTimeSignalCombiSound_30 = pref.getInt("Pref_TimeSignal_CombinationSound30", 1);
        mTimeSignal30minRingtone = pref.getString("Pref_TimeSignal_30minRingtone", "");
        mTimeSignal30minRingtoneTime = pref.getInt("Pref_TimeSignal_30minRingtoneTime", 5);
        mbTimeSignalLed_30 = pref.getBoolean("Pref_TimeSignal_Led30", true);
        mTimeSignalLedColor_30 = pref.getInt("Pref_TimeSignal_LedColor30", 6);
        mbTimeSignalScrTurnOn_30 = pref.getBoolean("Pref_TimeSignal_ScrTurnOn30", false);
        mTimeSignalShowClock_30 = pref.getInt("Pref_TimeSignal_ShowClock30", 1);
        mbTimeSignalVolumeControl = pref.getBoolean("Pref_TimeSignal_VolumeControl", false);
        // An absent key yields the maximum, meaning full volume. A stored value above the current
        // maximum is lowered to it, for example 20 becomes 15 when the maximum is 15, while
        // smaller values, including 0, pass through unchanged.
        mTimeSignalSetVolume = pref.getInt("Pref_TimeSignal_SetVolume", nMaxVolume);
        if (nMaxVolume > 0) {
        	nSetVolume = mTimeSignalSetVolume;
        	if (nSetVolume > nMaxVolume) mTimeSignalSetVolume = nMaxVolume;	// ツマミ最大数を超えていたら最大音量に
        }
        mbTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_TimeSignal_EarphoneVolumeControl", false);
        // The earphone volume uses the same default and cap as the speaker volume above, but is
        // read from its own key.
        mTimeSignalEarphoneSetVolume = pref.getInt("Pref_TimeSignal_EarphoneSetVolume", nMaxVolume);
        if (nMaxVolume > 0) {
        	nSetVolume = mTimeSignalEarphoneSetVolume;
        	if (nSetVolume > nMaxVolume) mTimeSignalEarphoneSetVolume = nMaxVolume;	// ツマミ最大数を超えていたら最大音量に
        }
        mbTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_TimeSignal_StopByScreenOnOff", false);
        mbTimeSignalShowNotification = pref.getBoolean("Pref_TimeSignal_ShowNotification", false);
    }

    /**
     * 分音声時報設定のみの取得
     */
    private void LoadMinuteTimeSignalSettingsFromPreference(Context context) {
		
		// Reloads only the minute-signal fields and leaves the main and half-hour fields
		// untouched, so either group can be refreshed on its own.
		SharedPreferences pref		= getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);	// preference読み込み
        int nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);	// ユーザ設定音量正規化用
        int nSetVolume;

        // The interval and the specified minute are stored as separate keys, each defaulting to
        // 15, and this loader applies no range check to either.
        mMinuteTimeSignalTime	= pref.getInt("Pref_MinuteTimeSignal_Time", 15);
        mMinuteTimeSignalSpecMin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
        mMinuteTimeSignalSound	= pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
        mMinuteTimeSignalTail	= pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
        mbMinuteTimeSignalCombination = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
        mMinuteTimeSignalCombiSound = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
        mMinuteTimeSignalRingtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
        mMinuteTimeSignalRingtoneTime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
        mbMinuteTimeSignalLed	= pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
        mMinuteTimeSignalLedColor	= pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
        mbMinuteTimeSignalScrTurnOn	= pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
        mMinuteTimeSignalShowClock	= pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);
        mbMinuteTimeSignalVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl", false);
        // Uses the same default and cap as the main signal's volume: an absent key gives the
        // stream maximum, and a value above the maximum is lowered to it.
        mMinuteTimeSignalSetVolume = pref.getInt("Pref_MinuteTimeSignal_SetVolume", nMaxVolume);
        if (nMaxVolume > 0) {
        	nSetVolume = mMinuteTimeSignalSetVolume;
        	if (nSetVolume > nMaxVolume) mMinuteTimeSignalSetVolume = nMaxVolume;	// ツマミ最大数を超えていたら最大音量に
        }
        mbMinuteTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", false);
        mMinuteTimeSignalEarphoneSetVolume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume", nMaxVolume);
        if (nMaxVolume > 0) {
        	nSetVolume = mMinuteTimeSignalEarphoneSetVolume;
        	if (nSetVolume > nMaxVolume) mMinuteTimeSignalEarphoneSetVolume = nMaxVolume;	// ツマミ最大数を超えていたら最大音量に
        }
        mbMinuteTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", false);
        mbMinuteTimeSignalShowNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification", false);
    }

	/*
	 * Loads the app's settings from the "VoiceTimeSignal_Pref" preferences into fields grouped by
	 * trigger (screen on, media button, device shake, approach sensor, alarm), plus common and voice
	 * engine settings. It also plays a sound with an optional volume override and audio focus, and
	 * turns off or restores the ten kitchen timer slots. Sound flows from RingNotificationSound, which
	 * checks call state and ringer mode, works out a volume and finds a resource id, into
	 * PlaySoundResouce, which blocks until playback ends and then puts the volume and focus back. The
	 * loaders that clamp volumes read mContext, so it must be set before they are called.
	 */
	/**
	 * Service whose fields cache preference values; each Load method overwrites one group of fields,
	 * and nothing else in this class writes them.
	 */

	// 画面オン系設定をプリファレンスからロードする
	private void LoadSpeakTimeAtScreenOnSettingsFromPreference( Context context )
	{
		// Reads through the service itself, not through the context argument, so the argument
		// plays no part in the result.
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// 音量の最大値を取得する
		int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( mContext, AudioManager.STREAM_MUSIC );

		mSpeakTimeNoticeMethod		= pref.getInt( "Pref_SpeakTime_NoticeMethod", 0 );
		mSpeakTimeTail				= pref.getInt( "Pref_SpeakTime_Tail", 1 );
		mbSpeakTimeVolumeControl	= pref.getBoolean( "Pref_SpeakTime_VolumeControl", false );
		// A missing key yields maxVolume, so a fresh install plays at full volume once volume
		// control is turned on.
		mSpeakTimeSetVolume			= pref.getInt( "Pref_SpeakTime_SetVolume", maxVolume );
		// The clamp runs only when the maximum is positive; otherwise the stored value passes
		// through unchanged. For example, a stored 20 with a maximum of 15 becomes 15.
		if( maxVolume > 0 ){
			if( mSpeakTimeSetVolume > maxVolume ){
				mSpeakTimeSetVolume = maxVolume;
			}
		}
		mbSpeakTimeSpeakMonth		= pref.getBoolean( "Pref_SpeakTime_Speak_Month", false );
		mbSpeakTimeSpeakDay			= pref.getBoolean( "Pref_SpeakTime_Speak_Day", false );
		mbSpeakTimeSpeakDayOfWeek	= pref.getBoolean( "Pref_SpeakTime_Speak_DayOfWeek", false );
		mbSpeakTimeShowClock		= pref.getBoolean( "Pref_SpeakTime_ShowClock", false );

		return;
	}

	// 時報(メディアボタン)設定をプリファレンスからロードする
	private void LoadSpeakTimeByMediaButtonSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// 音量の最大値を取得する
		int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( mContext, AudioManager.STREAM_MUSIC );

		mSpeakTimeMbNoticeMethod		= pref.getInt( "Pref_SpeakTime_Mb_NoticeMethod", 0 );
		mSpeakTimeMbTail				= pref.getInt( "Pref_SpeakTime_Mb_Tail", 1 );
		mbSpeakTimeMbVolumeControl		= pref.getBoolean( "Pref_SpeakTime_Mb_VolumeControl", false );
		// Same default-to-maximum and clamp rule as the screen-on loader, applied to the media
		// button group.
		mSpeakTimeMbSetVolume			= pref.getInt( "Pref_SpeakTime_Mb_SetVolume", maxVolume );
		if( maxVolume > 0 ){
			if( mSpeakTimeMbSetVolume > maxVolume ){
				mSpeakTimeMbSetVolume = maxVolume;
			}
		}
		mbSpeakTimeMbSpeakMonth			= pref.getBoolean( "Pref_SpeakTime_Mb_Speak_Month", false );
		mbSpeakTimeMbSpeakDay			= pref.getBoolean( "Pref_SpeakTime_Mb_Speak_Day", false );
		mbSpeakTimeMbSpeakDayOfWeek		= pref.getBoolean( "Pref_SpeakTime_Mb_Speak_DayOfWeek", false );
		mbSpeakTimeMbShowClock			= pref.getBoolean( "Pref_SpeakTime_Mb_ShowClock", false );
		mSpeakTimeMbButtonCode			= pref.getInt( "Pref_SpeakTime_Mb_ButtonCode", 106 );
		mSpeakTimeMbPriority			= pref.getInt( "Pref_SpeakTime_Mb_Priority", 1 );
		mbSpeakTimeMbHeadSetPlug		= pref.getBoolean( "Pref_SpeakTime_Mb_HeadsetPlug", false );

		return;
	}

	// 時報(デバイス振動)の設定をプリファレンスからロードする
	private void LoadSpeakTimeByDeviceShakeSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// 音量の最大値を取得する
		int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( mContext, AudioManager.STREAM_MUSIC );

		mSpeakTimeDsNoticeMethod		= pref.getInt( "Pref_SpeakTime_Ds_NoticeMethod", 0 );
		mSpeakTimeDsTail				= pref.getInt( "Pref_SpeakTime_Ds_Tail", 1 );
		mbSpeakTimeDsVolumeControl		= pref.getBoolean( "Pref_SpeakTime_Ds_VolumeControl", false );
		// Same clamp as the other groups, so a stored value above the stream maximum never reaches
		// playback from this field.
		mSpeakTimeDsSetVolume			= pref.getInt( "Pref_SpeakTime_Ds_SetVolume", maxVolume );
		if( maxVolume > 0 ){
			if( mSpeakTimeDsSetVolume > maxVolume ){
				mSpeakTimeDsSetVolume = maxVolume;
			}
		}
		mbSpeakTimeDsSpeakMonth			= pref.getBoolean( "Pref_SpeakTime_Ds_Speak_Month", false );
		mbSpeakTimeDsSpeakDay			= pref.getBoolean( "Pref_SpeakTime_Ds_Speak_Day", false );
		mbSpeakTimeDsSpeakDayOfWeek		= pref.getBoolean( "Pref_SpeakTime_Ds_Speak_DayOfWeek", false );
		mbSpeakTimeDsShowClock			= pref.getBoolean( "Pref_SpeakTime_Ds_ShowClock", false );
		mSpeakTimeDsShakeLevel			= pref.getInt( "Pref_SpeakTime_Ds_ShakeLevel", 11 );
		// Out-of-range values are pinned to the nearest bound: a stored 0 becomes 1 and a stored
		// 25 becomes 20, while 11 passes through unchanged.
		if( mSpeakTimeDsShakeLevel < 1 ){
			mSpeakTimeDsShakeLevel = 1;
		}
		else if( mSpeakTimeDsShakeLevel > 20 ){
			mSpeakTimeDsShakeLevel = 20;
		}
	
		return;
	}

	// 時報(近接センサ)の設定をプリファレンスからロードする
	private void LoadSpeakTimeByApproachSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// 音量の最大値を取得する
		int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( mContext, AudioManager.STREAM_MUSIC );

		mSpeakTimeApNoticeMethod		= pref.getInt( "Pref_SpeakTime_Ap_NoticeMethod", 0 );
		mSpeakTimeApTail				= pref.getInt( "Pref_SpeakTime_Ap_Tail", 1 );
		mbSpeakTimeApVolumeControl		= pref.getBoolean( "Pref_SpeakTime_Ap_VolumeControl", false );
		// Same volume default and clamp as the other trigger groups.
		mSpeakTimeApSetVolume			= pref.getInt( "Pref_SpeakTime_Ap_SetVolume", maxVolume );
		if( maxVolume > 0 ){
			if( mSpeakTimeApSetVolume > maxVolume ){
				mSpeakTimeApSetVolume = maxVolume;
			}
		}
		mbSpeakTimeApSpeakMonth			= pref.getBoolean( "Pref_SpeakTime_Ap_Speak_Month", false );
		mbSpeakTimeApSpeakDay			= pref.getBoolean( "Pref_SpeakTime_Ap_Speak_Day", false );
		mbSpeakTimeApSpeakDayOfWeek		= pref.getBoolean( "Pref_SpeakTime_Ap_Speak_DayOfWeek", false );
		mbSpeakTimeApShowClock			= pref.getBoolean( "Pref_SpeakTime_Ap_ShowClock", false );

		return;
	}

	// アラーム動作設定をプリファレンスからロードする
	private void LoadAlarmOptionSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// 音量の最大値を取得する
		int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( mContext, AudioManager.STREAM_MUSIC );

		mSpeakTimeAsTail			= pref.getInt( "Pref_SpeakTime_As_Tail", 1 );
		mbSpeakTimeAsVolumeControl	= pref.getBoolean( "Pref_SpeakTime_As_VolumeControl", false );
		// Alarm settings have no notice-method key, but they follow the same volume default and
		// clamp.
		mSpeakTimeAsSetVolume		= pref.getInt( "Pref_SpeakTime_As_SetVolume", maxVolume );
		if( maxVolume > 0 ){
			if( mSpeakTimeAsSetVolume > maxVolume ){
				mSpeakTimeAsSetVolume = maxVolume;
			}
		}
		mbSpeakTimeAsSpeakMonth		= pref.getBoolean( "Pref_SpeakTime_As_Speak_Month", false );
		mbSpeakTimeAsSpeakDay		= pref.getBoolean( "Pref_SpeakTime_As_Speak_Day", false );
		mbSpeakTimeAsSpeakDayOfWeek	= pref.getBoolean( "Pref_SpeakTime_As_Speak_DayOfWeek", false );

		return;
	}

	// ボイスエンジン設定をプリファレンスからロードする
	private void LoadVoiceEngineSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// Values are taken as stored with no range checks, unlike the volume and shake-level
		// fields.
		mVoiceEngine			= pref.getInt( "Pref_VoiceEngine", 0 );
		mVoiceRate				= pref.getInt( "Pref_VoiceRate", 10 );
		mVoicePitch				= pref.getInt( "Pref_VoicePitch", 10 );
		mVoiceInterval			= pref.getInt( "Pref_VoiceInterval", 0 );
		mZeroPronunciation		= pref.getInt( "Pref_ZeroPronunciation", 0 );
		mStrVoiceEnginePkgName	= pref.getString( "Pref_VoiceEngine_PkgName", "" );
		mStrVoiceEngineVoiceName= pref.getString( "Pref_VoiceEngine_VoiceName", "" );

		return;
	}

	// その他の設定をプリファレンスからロードする
	private void LoadOtherSettingsFromPreference( Context context )
	{
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// Plain copies with defaults and no clamping; mSilentModeVolume in particular is not
		// limited to the stream maximum here.
		mTimeFormat				= pref.getInt( "Pref_TimeFormat", 12 );
		mZeroOrTwelve			= pref.getInt( "Pref_ZeroOrTwelve", 12 );
		mShowClockType			= pref.getInt( "Pref_ShowClock_Type", 0 );
		mShowClockTime			= pref.getInt( "Pref_ShowClock_Time", 5 );
		mShowClockTransparency	= pref.getInt( "Pref_ShowClock_Transparency", 10 );
		mSpeakCodeInSilentMode	= pref.getInt( "Pref_SpeakCodeInSilentMode", 0 );
		mbSetSilentModeVolume	= pref.getBoolean( "Pref_SetSilentModeVolume", false );
		mSilentModeVolume		= pref.getInt( "Pref_SilentModeVolume", 1 );
		mbVibOnVibMode			= pref.getBoolean( "Pref_Vib_On_VibMode", true );
		mbSpeakWhileUsingPhone	= pref.getBoolean( "Pref_SpeakWhileUsingPhone", false );
		mAudioFocus				= pref.getInt( "Pref_AudioFocus", 0 );

		return;
	}

	// 通知音を鳴らす処理
	private void RingNotificationSound( Context context, int MethodNo, boolean bVolumeSetting, int SetVolume )
	{
		// Reads the preferences directly instead of the cached fields, so the checks below use
		// current stored values even if no Load method has run.
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		boolean bPlayOnPhoneCall = pref.getBoolean( "Pref_SpeakWhileUsingPhone", false );
		int SpeakCodeInSilentMode = pref.getInt( "Pref_SpeakCodeInSilentMode", 0 );
		boolean bSetSilentModeVolume = pref.getBoolean( "Pref_SetSilentModeVolume", false );
		pref.getInt( "Pref_SilentModeVolume", 1 );
		int AudioFocus = pref.getInt( "Pref_AudioFocus", 0 );

		// Any state other than idle, ringing or off-hook alike, stops playback unless speaking
		// during calls is enabled.
		if( GetCurrentPhoneState( context ) != TelephonyManager.CALL_STATE_IDLE ){
			if( !bPlayOnPhoneCall ){	// 通話中は実行しない
				return;
			}
		}

		// マナーモードで音を鳴らさない
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Without an AudioManager nothing plays at all, not even at the current volume.
		if( audioManager == null ){
			return;
		}
		// Gate by ringer mode: normal always continues, vibrate continues only when the code is 1
		// or 3, silent only when it is 3. For example, code 1 plays in vibrate mode but returns
		// early in silent mode.
		int ringerMode = audioManager.getRingerMode();
		if( ringerMode == AudioManager.RINGER_MODE_VIBRATE ){
			if(	(SpeakCodeInSilentMode != 3) &&
				(SpeakCodeInSilentMode != 1)){
				return;
			}
		}
		else if( ringerMode == AudioManager.RINGER_MODE_SILENT ){
			if( SpeakCodeInSilentMode != 3 ){
				return;
			}
		}

		// -1 means leave the stream volume as it is; PlaySoundResouce only sets the volume for
		// values of 0 or more.
		int SetNoticeMethodVolume = -1;

		// マナーモード時は音量設定を有効にする
		if( ringerMode != AudioManager.RINGER_MODE_NORMAL ){
			if( bSetSilentModeVolume ){
				VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
				bVolumeSetting =  true;
			}
		}

		if( !bVolumeSetting ){
			// 音量設定しない場合
			SetNoticeMethodVolume = -1;
		}
		else{
			// Clamp to the stream maximum when it is known: SetVolume 20 with a maximum of 15
			// gives 15. With a maximum of 0 or less, SetVolume is passed through unchanged.
			int maxVolume = VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
			if( maxVolume > 0 ){
				if( SetVolume > maxVolume ){
					SetNoticeMethodVolume = maxVolume;
				}
				else{
					SetNoticeMethodVolume = SetVolume;
				}
			}
			else{
				SetNoticeMethodVolume = SetVolume;
			}
		}

		// 音声データを取得する
		int resourceId = VoiceTimeSignalLib.getVoiceTimerSoundResource( context, MethodNo );
		if( resourceId > 0 ){
			PlaySoundResouce( context, resourceId, AudioManager.STREAM_MUSIC, bVolumeSetting, SetNoticeMethodVolume, AudioFocus );
		}

		return;
	}

	// 音声(リソース)の再生を行う
	private void PlaySoundResouce( Context context, int resourceId, int audioStream, boolean bVolumeSetting, int SetVolume, int audioFocus )
	{
		// Ids below 1 are not valid resource ids for this URI scheme, so the method does nothing
		// for them.
		if( resourceId < 1 ){
			return;
		}

		synchronized ( mParameterLockObject ) {
			mbAudioFocusLose = false;
		}

		// Captured before any change so the volume can be put back to the user's level afterwards;
		// a negative value turns off that restore.
		int beforeVolume = VoiceTimeSignalLib.getCurrentStreamVolume( context, audioStream );
		AudioManager audioManager = null;

		Object audioFocusChangeListener = null;

		boolean bAudioFocusOK = true;
		boolean bVolumeChange = false;

		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if( audioManager != null ){

			// Focus mode 0 skips the request, leaving bAudioFocusOK true so the volume may still
			// be set.
			if( audioFocus != 0 ){
				audioFocusChangeListener = MakeAudioFocusListener( context );
				// If focus is refused, the volume is left alone but the sound still plays below.
				if( SendRequestAudioFocus( audioManager, audioFocusChangeListener, audioFocus, audioStream ) != true ){
					bAudioFocusOK = false;
				}
			}

			if( bVolumeSetting ){
				// The volume is changed only when a real level (0 or more) was given and focus was
				// not refused; bVolumeChange records this so only a volume this method set gets
				// restored.
				if(( SetVolume >= 0 )&&( bAudioFocusOK == true )){
					audioManager.setStreamVolume( audioStream, SetVolume, 0 );	// サウンドパネルを表示しない
					bVolumeChange = true;
				}
			}
		}

		// Builds an android.resource URI from the package name and the numeric resource id, which
		// MediaPlayer can open through the context.
		String strUri = "android.resource://" + context.getPackageName() + "/" + Integer.toString(resourceId);

		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		// ストリームタイプを設定する
		VoiceTimeSignalLib.SetMediaPlayerStreamType( mediaPlayer, audioStream );
		mediaPlayer.setLooping( false );
		try {
			// prepare() is synchronous, and the loop below polls every 10 ms, so this call blocks
			// its thread until the sound finishes.
			mediaPlayer.setDataSource( context, Uri.parse(strUri) );
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			// 再生が終わるまで待つ
			while( mediaPlayer.isPlaying() == true ){
				try {
					Thread.sleep( 10 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached only after a normal finish; on any exception control jumps to the catches,
			// and release below still runs because every Exception is caught.
			mediaPlayer.stop();
			mediaPlayer.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer.release();

		if( audioManager != null ){
			// 音量を元に戻す
			if((bVolumeChange==true)&&(beforeVolume>=0)){
				try {
					Thread.sleep( 1000 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				audioManager.setStreamVolume( audioStream, beforeVolume, 0 );	// サウンドパネルを表示しない
			}
			// Focus is abandoned whenever bAudioFocusOK is true, which includes the case where
			// none was requested; then the listener passed is null.
			if( bAudioFocusOK == true )
			{
				AbandonAudioFocus( audioManager, audioFocusChangeListener, audioStream, audioFocus );
			}
		}

		return;
	}

			
	// キッチンタイマー設定を初期化する（bRecovery時はリカバリを行う）
	private void KitchenTimerReset( Context context, boolean bRecovery )
	{
		// Kitchen timer on/off state lives in ten keys, "Pref_KitchenTimer_onoff_0" through "_9",
		// in the same preference file.
		SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

		// A plain reset turns every slot off in the preferences and through
		// SetKitchenTimerOnOffProc, whatever its earlier state.
		if( bRecovery == false ){
			String SettingName;
			for( int i=0; i<10; i++ ){
				// On/Offを設定する
				SettingName = "Pref_KitchenTimer_onoff_"+Integer.toString(i);
				// commit() writes each key at once, one at a time, before that slot's on/off
				// handling runs.
				pref.edit().putBoolean( SettingName, false ).commit();

				SetKitchenTimerOnOffProc( context, i, false );	// キッチンタイマーのOn/Offを処理する
			}
		}
		else{
			boolean bOnOff;
			boolean bFailed = false;	// １つでもリカバーに失敗していたらTrue
			String SettingName;
			for( int i=0; i<10; i++ ){
				// On/Offを確認
				bOnOff = pref.getBoolean( "Pref_KitchenTimer_onoff_"+Integer.toString(i), false );
				// Recovery touches only slots stored as on; slots already off are left as they
				// are.
				if( bOnOff ){
					if( RecoveryKitchenTimer( context, i ) != true ){
						// On a failed recovery the slot is turned off both in processing and in
						// the preferences, so the stored state matches what is running.
						SetKitchenTimerOnOffProc( context, i, false );		// キッチンタイマー設定をOnからOffに見せかける
						SettingName = "Pref_KitchenTimer_onoff_"+Integer.toString(i);
						pref.edit().putBoolean( SettingName, false ).commit();
						Intent eventintentA = new Intent();
						// Both broadcasts are limited to this package and carry the changed key
						// name; the second also carries the slot index.
						eventintentA.setPackage(context.getPackageName());
						eventintentA.setAction( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED" );
						eventintentA.putExtra("PARAM_SETTING_NAME",SettingName);
						context.sendBroadcast(eventintentA);
						Intent eventintentB = new Intent();
						eventintentB.setPackage(context.getPackageName());
						eventintentB.setAction( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET" );
						eventintentB.putExtra("PARAM_SETTING_NAME",SettingName);
						eventintentB.putExtra("PARAM_KITCHENTIMER_NO",i);
						context.sendBroadcast(eventintentB);
						bFailed = true;
					}
				}
			}
			// One dialog is shown after the loop no matter how many slots failed, and none is
			// shown when all of them recovered.
			if( bFailed == true ){
				SendShowAlertDialogAcvity( context, getString(R.string.app_name), getString(R.string.msg_KitchenTimer_RecoverFailed) );
			}
		}
	}

	/*
	 * Restores saved kitchen timers and refreshes this app's home-screen widgets from per-feature
	 * on/off flags and saved preferences. RecoveryKitchenTimer reads a timer's saved start time and
	 * settings and works out when it ends. It then re-registers that end, the next whole-minute tick
	 * and the next mid-run notice, and records the elapsed minutes in memory. Alarm registration runs
	 * through SetAlarmProc, which chooses an AlarmManager call by platform level. Widget refresh
	 * starts in UpdateControlViewState, which maps a widget-type code to a provider and layout, and
	 * setAppWidgetIcon then fills in the image and pushes the views. The feature flags are read under
	 * mParameterLockObject, and the per-timer elapsed arrays are written under
	 * mKitchenTimerElapsLockObject.
	 */
	/**
	 * The service holds its state in fields, so widget icons reflect whatever flag values this
	 * instance currently has, not values reread from preferences.
	 */

	//キッチンタイマーの状態を復旧する(たとえば端末起動時などに状態が失われてしまったとき用に）
	private boolean RecoveryKitchenTimer(Context context, int TimerNo)
	{
		// The guard keeps TimerNo inside the ten-slot arrays, and it returns before any preference
		// is read or alarm is set.
		if((TimerNo < 0) || (TimerNo >= 10))
			return false;
		
		// Timer state lives in the same private preference file that the widget code reads, with
		// keys suffixed by the timer number.
		SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);
		String strNo = Integer.toString(TimerNo);

		//タイマーの開始時間を取得
		Calendar now = Calendar.getInstance();
		// A start time that was never saved reads as 0, which puts the end long in the past, so
		// the check further down returns false.
		long starttime = prefs.getLong("Pref_KitchenTimer_work_starttime_" + strNo, 0);
		now.setTimeInMillis(starttime);
		
		//設定時間を取得
		int minute = prefs.getInt("Pref_KitchenTimer_timerminute_" + strNo, 3);
		// A saved length of zero or less means there is nothing to restore, and the default when
		// the key is missing is 3 minutes.
		if(minute <= 0)
			return false;

		//終了時間を計算
		long timerelapsminute = 0;
		// The end is the start plus the set minutes: a start of 10:00:00 with 5 minutes gives an
		// end of 10:05:00.
		Calendar cal_timerend = Calendar.getInstance();
		cal_timerend.setTimeInMillis(starttime);
		cal_timerend.add(Calendar.MINUTE, minute);
		long timeup_time = cal_timerend.getTimeInMillis();
		Calendar cal_timerelaps = Calendar.getInstance();

		Date cur = new Date();
		cal_timerelaps.setTime(cur);
		long cur_time = cal_timerelaps.getTimeInMillis();
		// If the timer has already ended or is within 3 seconds of ending, the method returns
		// false without setting alarms or changing the in-memory arrays.
		if((cur_time + 3000L) >= timeup_time)
			return false;

		//復旧作業を実施してもいい時間
		//タイムアップ時のアラームを登録
		PendingIntent pendingintent_timeup = makeKitchenTimerTimeUpPendingIntent(context,TimerNo);
		PendingIntent pendingintent_notice = makeKitchenTimerNoticePendingIntent(context,TimerNo);
		PendingIntent pendingintent_elaps = makeKitchenTimerElapsPendingIntent(context,TimerNo);
		
		// The time-up alarm is registered first and on every successful recovery, whatever time is
		// left.
		SetKitchenTimerTimeupAlarm(context,timeup_time,pendingintent_timeup);
		
		//リアルタイムで経過時間を知らせるためのアラームを設定
		//残り時間が1分以上のときのみ
		int rem_minute = (int)((timeup_time - cur_time) / 60000L);
		// rem_minute counts whole minutes left, rounded down. With an end at 10:05:00 and now at
		// 10:02:20, 160000 ms remain, so rem is 2 and the next tick is 10:05:00 minus 120000 ms,
		// which is 10:03:00.
		if(rem_minute > 0){
			//残り時間をもとに次のアラームの時間を計算する
			long alarmtime = timeup_time - rem_minute * 60000L;
			Calendar cal_alarm = Calendar.getInstance();
			cal_alarm.setTimeInMillis(alarmtime);

			//経過時間を計算
			timerelapsminute = (cur_time - starttime) / 60000L;
			// In the same example the elapsed time is 140000 ms, which gives 2. An exact boundary
			// such as 180000 ms would give 3, and this check lowers it to 2.
			if((cur_time - starttime) % 60000L == 0){
				if(timerelapsminute > 0)
					timerelapsminute -= 1;
			}

			//経過時間(分)をメモリに保存
			synchronized(mKitchenTimerElapsLockObject){
				// The elapsed count and its recovered flag are set together under the lock, so a
				// reader never sees one without the other.
				mKitchenTimerElaps[TimerNo] = (int)timerelapsminute;
				mbKitchenTimerElapsRecovered[TimerNo] = true;
			}
			
			SetKitchenTimerElapsAlarm(context,alarmtime,pendingintent_elaps,TimerNo);
		}
		else{
			// With under a minute left, no tick alarm is set and the elapsed count is set to one
			// less than the length: a 5-minute timer stores 4.
			synchronized(mKitchenTimerElapsLockObject){
				mKitchenTimerElaps[TimerNo] = (int)(minute - 1);
				mbKitchenTimerElapsRecovered[TimerNo] = true;
			}
		}
		
		//途中でお知らせする設定のときのみ
		if(prefs.getBoolean("Pref_KitchenTimer_notice_" + strNo, false) == true){
			// The notice interval is clamped to 1 to 60 minutes. The notice type defaults to 1,
			// which takes the count-from-start branch below.
			int work_interval = prefs.getInt("Pref_KitchenTimer_interval_" + strNo, 1);
			int work_alertway = prefs.getInt("Pref_KitchenTimer_noticetype_" + strNo, 1);
			if(work_interval < 1)
				work_interval = 1;
			else if(work_interval > 60)
				work_interval = 60;
			
			//1つもアラームを出さずに終わってしまうときとかは全く設定しなくてもよい
			if(work_interval < minute){
				// cur_work_max counts the notices that fall strictly before the end. For 10
				// minutes every 3, that is 10/3 = 3, at 3, 6 and 9. For 9 minutes every 3 it is 3,
				// reduced to 2, because a notice at 9 would coincide with the end.
				int cur_work_max = minute / work_interval;
				if((minute % work_interval) == 0)
					cur_work_max --;

				//お知らせ間隔のミリ秒を計算
				long msec_one_minute = 60 * 1000;
				long msec_one_noticeinterval = work_interval * msec_one_minute;
				
				//経過時間をもとに次のアラーム時間を計算する
				long alarmtime_notice = 0;
				int cur_work_no = 0;
				// Type 3 places notices backward from the end. For 10 minutes every 3 the first
				// notice is at end minus 9 minutes, that is start plus 1, then at 4 and 7. The
				// loop skips notices that are already past and reduces the count left by one for
				// each.
				if(work_alertway == 3){
					//終了時刻から逆算したお知らせアラーム時刻を計算(キャッチアップするまで）
					alarmtime_notice = timeup_time - (msec_one_noticeinterval * (cur_work_max));
					cur_work_no = 0;
					// The comparison is strict, so a notice whose time equals now is kept rather
					// than skipped.
					while(alarmtime_notice < cur_time){
						alarmtime_notice += msec_one_noticeinterval;
						cur_work_max --;
						cur_work_no ++;
					}
					// For type 3 the saved minute value is the time still before the end at the
					// next notice, cur_work_max times the interval.
					if(cur_work_max > 0){
						//これ以降アラームがある
						prefs.edit().putInt("Pref_KitchenTimer_work_minute_" + strNo, (cur_work_max * work_interval)).commit();
					}
				}
				else{
					//スタートからお知らせアラーム時刻を計算(キャッチアップするまで）
					alarmtime_notice = starttime + msec_one_noticeinterval;
					cur_work_no = 0;
					while(alarmtime_notice < cur_time){
						alarmtime_notice += msec_one_noticeinterval;
						cur_work_max --;
						cur_work_no ++;
					}
					// Here the saved minute value is the elapsed minute at which the next notice
					// fires, the interval times (cur_work_no + 1). For example, with a 3-minute
					// interval and one notice skipped, it saves 6.
					if(cur_work_max > 0){
						//これ以降アラームがある
						prefs.edit().putInt("Pref_KitchenTimer_work_minute_" + strNo,(work_interval * (cur_work_no+1))).commit();
					}
				}
				
				Calendar cal_notice = Calendar.getInstance();
				cal_notice.setTimeInMillis(alarmtime_notice);

				if(cur_work_max > 0){
					prefs.edit().putInt("Pref_KitchenTimer_work_cur_" + strNo,cur_work_no).commit();
					prefs.edit().putInt("Pref_KitchenTimer_work_max_" + strNo,cur_work_no + cur_work_max).commit();

					SetKitchenTimerNoticeAlarm(context,alarmtime_notice,msec_one_noticeinterval,pendingintent_notice,TimerNo);
				}
			}
		}
		
		//キッチンタイマー情報のアップデート
		UpdateKitchenTimerElapsOnAppWidget(context, TimerNo);

		//イベントを飛ばす
		SendKitchenTimerElapsedTime(context,TimerNo);

		// True means the time-up alarm was re-registered and the elapsed minutes were stored,
		// refreshed on the widget and sent out as an event.
		return true;
	}

	/**
	 * Picks one of two broadcast actions from the flag. setPackage limits delivery to receivers
	 * inside this app.
	 */
	private void SendToggleButtonUpdateToMainActivity(Context context, boolean bEnableToggleButtons)
	{
		String filter = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS";

		if(bEnableToggleButtons == false){
			filter = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS";
		}
		Intent _bc = new Intent();
		_bc.setPackage(context.getPackageName()); 
		_bc.setAction(filter);
		context.sendBroadcast(_bc);
	}

	/**
	 * An explicit intent to TimerAlarmBroadcastReceiver that carries the dialog title and message
	 * as extras. No dialog is shown here.
	 */
	private void SendShowAlertDialogAcvity(Context context, String title, String alertmsg)
	{
		Intent _bc = new Intent(context, TimerAlarmBroadcastReceiver.class);
		_bc.setPackage(context.getPackageName()); 
		_bc.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALERTDIALOG_SHOW");
		
		_bc.putExtra("PARAM_ALERTDIALOG_TITLE", title);
		_bc.putExtra("PARAM_ALERTDIALOG_MESSAGE", alertmsg);
		context.sendBroadcast(_bc);
	}
	
	/**
	 * From M up the alarm is exact and may fire in idle mode, and from KitKat up it is exact. Both
	 * are one-shot, so bIsRepeating and interval only matter below KitKat, or when the exact call
	 * fails. A null AlarmManager means no alarm is set.
	 */
	private void SetAlarmProc(Context context, int alarmreq, long alarmtime, PendingIntent pendingintent, boolean bIsRepeating, long interval)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(am != null){
			boolean bNeedRepeatingSet = true;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// An exact alarm that fails to register (-1) is set by the older path below.
				if(MySetExactAndAllowWhileIdle(am,alarmreq,alarmtime,pendingintent) == 0)
					bNeedRepeatingSet = false;
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				if(MySetExact(am,alarmreq,alarmtime,pendingintent) == 0)
					bNeedRepeatingSet = false;
			}

			//KITKAT未満のときのみ従来のAPIで設定する
			if(bNeedRepeatingSet == true){
				// Only the older path can repeat, through setRepeating with the given interval.
				// Otherwise set registers a single alarm.
				if(bIsRepeating == true)
					am.setRepeating(alarmreq, alarmtime, interval, pendingintent);
				else
					am.set(alarmreq, alarmtime, pendingintent);
			}
		}
	}
	
	/**
	 * The annotation only tells lint about the API level. The SDK_INT checks in SetAlarmProc
	 * decide whether this is called.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private int MySetExactAndAllowWhileIdle(AlarmManager am, int alarmreq, long alarmtime, PendingIntent pendingintent)
	{
		int result = -1;
		try {
			// Returns 0 when the call succeeds and -1 when it throws. The exception is printed,
			// not rethrown.
			am.setExactAndAllowWhileIdle(alarmreq, alarmtime, pendingintent);
			result = 0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private int MySetExact(AlarmManager am, int alarmreq, long alarmtime, PendingIntent pendingintent)
	{
		int result = -1;
		try {
			// Same contract as the M helper: 0 on success, -1 with a printed stack trace on any
			// exception.
			am.setExact(alarmreq, alarmtime, pendingintent);
			result = 0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
	
	/**
	 * Must run before any code that reads mbJapaneseLocale if a non-Japanese default should be
	 * seen.
	 */
	public void CheckAndSetLocale()
	{
		boolean bJapaneseLocale = VoiceTimeSignalLib.isDefaultLocaleJapan();
		mbJapaneseLocale = bJapaneseLocale;
	}
	
	/**
	 * アップVew状態を更新する
	 * 
	 */
	private void UpdateControlViewState(Context context, int widget_type)
	{
		// Widget codes are 0 for the speak-now button, 1 to 6 for the feature toggles, 51 to 53
		// for alarms, 61 to 63 for kitchen timers, and 71 and 72 for profile selection. Fresh
		// RemoteViews are built on every call, so every view state must be set again here.
		RemoteViews controls = null;
		ComponentName name = null;
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		switch(widget_type){
		case 1:
		{
			name = new ComponentName(context,AppWidget_VoiceTimeSignal.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetvoicetimesignal);
		}
			break;
		case 6:
		{
			name = new ComponentName(context,AppWidget_MinuteTimeSignal.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetminutetimesignal);
		}
			break;
		case 2:
		{
			name = new ComponentName(context,AppWidget_SpeakTimeAtScreenOn.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetspeaktimeatscreenon);
		}
			break;
		case 3:
		{
			name = new ComponentName(context,AppWidget_SpeakTimeByMediaButton.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetspeaktimebymediabutton);
		}
			break;
		case 4:
		{
			name = new ComponentName(context,AppWidget_SpeakTimeByDeviceShake.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetspeaktimebydeviceshake);
		}
			break;
		case 5:
		{
			name = new ComponentName(context,AppWidget_SpeakTimeByApproach.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetspeaktimebyapproach);
		}
			break;
		case 0:
		{
			name = new ComponentName(context,AppWidget_SpeakPresentTime.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetspeakpresenttime);
		}
			break;
		case 51:
		{
			name = new ComponentName(context,AppWidget_Alarm_01.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetalarm_01);
		}
			break;
		case 52:
		{
			name = new ComponentName(context,AppWidget_Alarm_02.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetalarm_02);
		}
			break;
		case 53:
		{
			name = new ComponentName(context,AppWidget_Alarm_03.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetalarm_03);
		}
			break;
		case 61:
		{
			name = new ComponentName(context,AppWidget_KitchenTimer_01.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetkitchentimer_01);
		}
			break;
		case 62:
		{
			name = new ComponentName(context,AppWidget_KitchenTimer_02.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetkitchentimer_02);
		}
			break;
		case 63:
		{
			name = new ComponentName(context,AppWidget_KitchenTimer_03.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetkitchentimer_03);
		}
			break;
		case 71:
		{
			name = new ComponentName(context,AppWidget_VTSProfileSelect.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetvtsprofileselect);
		}
			break;
		case 72:
		{
			name = new ComponentName(context,AppWidget_MTSProfileSelect.class);
			controls = new RemoteViews(context.getPackageName(), R.layout.layout_appwidgetmtsprofileselect);
		}
			break;
		default:
			// An unknown code leaves both values null, and the check below then skips all widget
			// work.
			name = null;
			controls = null;
			break;
		}

		//未知のウィジェット種別のときは何もしない
		if((name != null) && (controls != null)){
			// For most codes setAppWidgetIcon already pushes the views once. The final
			// updateAppWidget call pushes them again after the click handlers have been attached.
			setAppWidgetIcon(context,controls,widget_type);
			//アップデータのクリックイベントを設定
			RegisterAppWidgetClickPendingIntent(context,controls,widget_type);
			
			//RemoteViews の更新
			manager.updateAppWidget(name,controls);
		}
	}

	private void setAppWidgetIcon(Context context, RemoteViews controls, int widget_type)
	{
		SharedPreferences prefs;
		AppWidgetManager manager;
		
		// Preferences are read only by the speak-now case. The toggle cases use the in-memory
		// flags instead.
		prefs = getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);

		manager = AppWidgetManager.getInstance(context);
		
		switch(widget_type){
		case 1:
		{
			boolean bNeedUpdate = false;
			// Each flag is read under mParameterLockObject, but the widget update happens outside
			// the lock so the platform call does not hold it.
			synchronized(mParameterLockObject){ 
				if(mbVoiceTimeSignal){
					controls.setImageViewResource(R.id.VoiceTimeSignalImage, R.drawable.ic_appwidget_voicetimesignal_on);
				}
				else{
					controls.setImageViewResource(R.id.VoiceTimeSignalImage, R.drawable.ic_appwidget_voicetimesignal_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_VoiceTimeSignal.class), controls);
		}
			break;
		case 2:
		{
			boolean bNeedUpdate = false;
			synchronized(mParameterLockObject){ 
				if(mbSpeakTimeAtScreenOn){
					controls.setImageViewResource(R.id.SpeakTimeAtScreenOnImage, R.drawable.ic_appwidget_speaktimescreenon_on);
				}
				else{
					controls.setImageViewResource(R.id.SpeakTimeAtScreenOnImage, R.drawable.ic_appwidget_speaktimescreenon_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_SpeakTimeAtScreenOn.class), controls);
		}
			break;
		case 6:
		{
			boolean bNeedUpdate = false;
			synchronized(mParameterLockObject){ 
				if(mbMinuteTimeSignal){
					controls.setImageViewResource(R.id.MinuteTimeSignalImage, R.drawable.ic_appwidget_minutetimesignal_on);
				}
				else{
					controls.setImageViewResource(R.id.MinuteTimeSignalImage, R.drawable.ic_appwidget_minutetimesignal_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_MinuteTimeSignal.class), controls);
		}
			break;
		case 3:
		{
			boolean bNeedUpdate = false;
			synchronized(mParameterLockObject){ 
				if(mbSpeakTimeByMediaButton){
					controls.setImageViewResource(R.id.SpeakTimeByMediaButtonImage, R.drawable.ic_appwidget_speaktimemediabutton_on);
				}
				else{
					controls.setImageViewResource(R.id.SpeakTimeByMediaButtonImage, R.drawable.ic_appwidget_speaktimemediabutton_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_SpeakTimeByMediaButton.class), controls);
		}
			break;
		case 4:
		{
			boolean bNeedUpdate = false;
			synchronized(mParameterLockObject){ 
				if(mbSpeakTimeByDeviceShake){
					controls.setImageViewResource(R.id.SpeakTimeByDeviceShakeImage, R.drawable.ic_appwidget_speaktimedeviceshake_on);
				}
				else{
					controls.setImageViewResource(R.id.SpeakTimeByDeviceShakeImage, R.drawable.ic_appwidget_speaktimedeviceshake_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_SpeakTimeByDeviceShake.class), controls);
		}
			break;
		case 5:
		{
			boolean bNeedUpdate = false;
			synchronized(mParameterLockObject){ 
				if(mbSpeakTimeByApproach){
					controls.setImageViewResource(R.id.SpeakTimeByApproachImage, R.drawable.ic_appwidget_speaktimeapproach_on);
				}
				else{
					controls.setImageViewResource(R.id.SpeakTimeByApproachImage, R.drawable.ic_appwidget_speaktimeapproach_off);
				}
				bNeedUpdate = true;
			}
			if(bNeedUpdate)
				manager.updateAppWidget(new ComponentName(context,AppWidget_SpeakTimeByApproach.class), controls);
		}
			break;
		case 0:
		{
			// Style 1 shows the minute-repeater icon. Any other value uses the default icon, taken
			// from mipmap resources from O up and from drawables below that.
			int style = prefs.getInt("Pref_SpeakTime_PushButton_NoticeMethod", 0);

			if(style == 1){
				controls.setImageViewResource(R.id.ib_SpeakTimeWidget, R.drawable.ic_speaktimewidget_minuterepeater);
			}
			else{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					controls.setImageViewResource(R.id.ib_SpeakTimeWidget, R.mipmap.ic_speaktimewidget);
				}
				else{
					controls.setImageViewResource(R.id.ib_SpeakTimeWidget, R.drawable.ic_speaktimewidget);
				}
			}
			manager.updateAppWidget(new ComponentName(context,AppWidget_SpeakPresentTime.class), controls);
		}
			break;

		case 61:
			// Kitchen-timer codes 61 to 63 map to timer indexes 0 to 2, in the same way as alarm
			// codes 51 to 53 below.
			UpdateKitchenTimerAppWidget(context, manager, controls, 0);
			break;
		case 62:
			UpdateKitchenTimerAppWidget(context, manager, controls, 1);
			break;
		case 63:
			UpdateKitchenTimerAppWidget(context, manager, controls, 2);
			break;
		case 51:
			UpdateAlarmAppWidget(context, manager, controls, 0);
			break;
		case 52:
			UpdateAlarmAppWidget(context, manager, controls, 1);
			break;
		case 53:
			UpdateAlarmAppWidget(context, manager, controls, 2);
			break;
		case 71:
		{
			UpdateVTSProfileAppWidget(context, manager, controls);
		}
			break;
		case 72:
		{
			UpdateMTSProfileAppWidget(context, manager, controls);
		}
			break;
		}
	}

	/**
	 * The icon depends on both the selected profile and Pref_VoiceTimeSignal, which defaults to
	 * true. It is read from preferences, not from mbVoiceTimeSignal.
	 */
	private void UpdateVTSProfileAppWidget(Context context, AppWidgetManager manager, RemoteViews controls)
	{
		String profile_name;
		int profile_number;
		boolean bVoiceTimeSignal;
		int iconresourceid = 0;
		SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);

		bVoiceTimeSignal = prefs.getBoolean("Pref_VoiceTimeSignal", true);
		profile_number = VoiceTimeSignalLib.GetLastSelectedVTSProfileNo(context);
		iconresourceid = GetVTSWidgetIconResourceId(context, profile_number, bVoiceTimeSignal);
		// -1 from GetLastSelectedVTSProfileNo means no profile is selected, so the not-selected
		// text is shown instead of a profile name.
		if(profile_number == -1){
			profile_name = context.getString(R.string.txt_Profile_NotSelected);
		}
		else{
			profile_name = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(context, profile_number);
		}
		final ComponentName componentName = new ComponentName(context,AppWidget_VTSProfileSelect.class);
		controls.setImageViewResource(R.id.ib_ProfileSelectWidget, iconresourceid);
		controls.setTextViewText(R.id.textSelectedProfile, profile_name);
		manager.updateAppWidget(componentName, controls);
	}

	/**
	 * Mirrors the VTS version, but with Pref_MinuteTimeSignal, which defaults to false, and the
	 * MTS profile lookups.
	 */
	private void UpdateMTSProfileAppWidget(Context context, AppWidgetManager manager, RemoteViews controls)
	{
		String profile_name;
		int profile_number;
		boolean bMinuteTimeSignal;
		int iconresourceid = 0;
		SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);

		bMinuteTimeSignal = prefs.getBoolean("Pref_MinuteTimeSignal", false);
		profile_number = VoiceTimeSignalLib.GetLastSelectedMTSProfileNo(context);
		iconresourceid = GetMTSWidgetIconResourceId(context, profile_number, bMinuteTimeSignal);
		// As in the VTS widget, -1 selects the not-selected label in place of a profile name.
		if(profile_number == -1){
			profile_name = context.getString(R.string.txt_Profile_NotSelected);
		}
		else{
			profile_name = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(context, profile_number);
		}
		final ComponentName componentName = new ComponentName(context,AppWidget_MTSProfileSelect.class);
		controls.setImageViewResource(R.id.ib_ProfileSelectWidget, iconresourceid);
		controls.setTextViewText(R.id.textSelectedProfile, profile_name);
		manager.updateAppWidget(componentName, controls);
	}

	/*
	 * Keeps per-slot kitchen-timer elapsed minutes in a lock-guarded array, redraws the alarm and
	 * kitchen-timer home-screen widgets from the "VoiceTimeSignal_Pref" shared preferences, and wires
	 * widget taps to broadcast PendingIntents. Each widget method maps a slot number (0..2) to layout
	 * and resource IDs with a switch, reads the slot's preference keys, fills a RemoteViews, and
	 * pushes it to every instance of that widget's component through AppWidgetManager. Elapsed minutes
	 * reach the widgets only through GetKitchenTimerElapsTime. Voice playback state lives in
	 * mTimeWavPlayThread and a separately locked break flag, which StartVoiceTest uses to choose
	 * between stopping and starting playback. A kitchen-timer time-up passes that slot's stored sound
	 * settings to PlaySpecifiedSoundProcess and can also post a notification whose ID
	 * RemoveTimeUpNotification shares.
	 */

    /**
     * Picks one of three images for the slot: not-set when no sound is chosen, otherwise on or
     * off. It then fills the time, the optional name and the schedule text before pushing the
     * views to the slot's widget component.
     */
    private void UpdateAlarmAppWidget(Context context,AppWidgetManager appWidgetManager, RemoteViews views, int iAlarmNo) {

        // Without this guard the switch below would match nothing, leaving objComponent null and
        // every ID at 0.
        if( iAlarmNo < 0 || iAlarmNo >= 3 ) {	return; }

        // Keys are suffixed with the slot number, e.g. slot 1 reads "Pref_Alarm_onoff_1",
        // "Pref_Alarm_hour_1" and so on.
        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String AlarmNoStr = Integer.toString(iAlarmNo);

        // リソースID設定
        int iAlarmImageId = 0;
        ComponentName objComponent = null;
        int iAlarmRepeatTextId = 0;
        int iAlarmSetTitleTextId = 0;
        int iNoSetImageId = 0;
        int iAlarmTimeTextId = 0;
        int iAlarmOnImageId = 0;
        int iAlarmOffImageId = 0;
        // Every case must set all eight IDs together. Adding a fourth alarm widget needs a new
        // case here and a raised bound in the guard above.
        switch( iAlarmNo ) {
            case 0:
                iAlarmImageId           = R.id.AlarmImage_01;
                objComponent            = new ComponentName(context, AppWidget_Alarm_01.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_01;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_01;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no1_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_01;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no1_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no1_off;
                break;
            case 1:
                iAlarmImageId           = R.id.AlarmImage_02;
                objComponent            = new ComponentName(context, AppWidget_Alarm_02.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_02;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_02;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no2_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_02;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no2_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no2_off;
                break;
            case 2:
                iAlarmImageId           = R.id.AlarmImage_03;
                objComponent            = new ComponentName(context, AppWidget_Alarm_03.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_03;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_03;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no3_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_03;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no3_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no3_off;
                break;
        }

        // パラメータ取得
        boolean bAlarmOnOff = objPrefs.getBoolean( "Pref_Alarm_onoff_" + AlarmNoStr, false);
        // -1 is the sentinel for no sound chosen, and it alone selects the not-set drawing branch
        // below.
        int iSoundNo = objPrefs.getInt( "Pref_Alarm_sound_" + AlarmNoStr, -1);
        int iHour = objPrefs.getInt( "Pref_Alarm_hour_" + AlarmNoStr, 0);
        int iMinute = objPrefs.getInt( "Pref_Alarm_minute_" + AlarmNoStr, 0);
        // Computed before the branch because the not-set branch overwrites it. GetRepaetText may
        // also write back to the preferences.
        String sWeekMessage = GetRepaetText(context, iAlarmNo);
        boolean bEnableAlarmName = objPrefs.getBoolean( "Pref_Alarm_enable_alarmname_" + AlarmNoStr, false);
        // The library default is used only when the key is absent; a stored empty or blank name is
        // handled by the trim check below.
        String sAlarmName = objPrefs.getString( "Pref_Alarm_alarmname_" + AlarmNoStr,VoiceTimeSignalLib.GetDefaultAlarmName(context, iAlarmNo));

        // 描画設定
        if( iSoundNo == -1 ) {	// 報時設定を行っていない場合

            views.setImageViewResource(iAlarmImageId, iNoSetImageId );	// スケジュールなし画像
            views.setTextViewText(iAlarmTimeTextId, "");
            views.setTextViewText(iAlarmSetTitleTextId, "");
            // GONE rather than INVISIBLE, so the hidden title takes no layout space.
            views.setViewVisibility(iAlarmSetTitleTextId, View.GONE);
            // Cleared so that the shared repeat-text call after the branch blanks the schedule
            // text of an unset alarm.
            sWeekMessage = "";

        } else {	// 報時設定している場合

            // Both the on and off images mean a schedule exists; only the sound sentinel decides
            // whether the not-set image is used.
            if( bAlarmOnOff == true ) {	// アラームがON

                views.setImageViewResource(iAlarmImageId, iAlarmOnImageId );	// スケジュールあり(ON)画像

            } else {	// アラームがOFF

                views.setImageViewResource(iAlarmImageId, iAlarmOffImageId );	// スケジュールあり(OFF)画像

            }

            // Locale.US keeps ASCII digits with zero padding, e.g. hour 7 and minute 5 show as
            // "07:05".
            views.setTextViewText(iAlarmTimeTextId, String.format(Locale.US, "%02d:%02d", iHour, iMinute));

            // The name is shown only when it is enabled and not blank after trimming, so a name of
            // "   " hides the title just as an empty one does.
            if( bEnableAlarmName == true && sAlarmName.trim().equals("") == false ) {
                views.setTextViewText(iAlarmSetTitleTextId, sAlarmName);
                views.setViewVisibility(iAlarmSetTitleTextId, View.VISIBLE);
            } else {
                views.setTextViewText(iAlarmSetTitleTextId, "");
                views.setViewVisibility(iAlarmSetTitleTextId, View.GONE);
            }

        }
        // Runs after both branches, so the repeat text is always overwritten with the current
        // schedule or with an empty string.
        views.setTextViewText(iAlarmRepeatTextId, sWeekMessage);

        // オブジェクトとAppWidget Viewを関連付け
        appWidgetManager.updateAppWidget(objComponent, views);
    }

    /**
     * Draws one kitchen-timer widget (slot 0..2) in three states. It shows the not-set face when
     * no sound is chosen or the minutes are not positive. Otherwise it shows the on face with the
     * elapsed minutes or the off face with the elapsed line hidden, and the title is set in every
     * state.
     */
    private void UpdateKitchenTimerAppWidget(Context context,AppWidgetManager appWidgetManager, RemoteViews views, int iKitchenTimerNo){

        // Keeps the switch exhaustive; slots 3 and up would otherwise reach updateAppWidget with a
        // null component.
        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 3 ) {	return; }

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String KitchenTimerNoStr = Integer.toString(iKitchenTimerNo);

        // リソースID設定
        ComponentName objComponent = null;
        int iSetTimeFaceDrawableId = 0;
        int iKitchenTimerElapsTitleTextId = 0;
        int iKitchenTimerElapsTimeTextId = 0;
        int iKitchenTimerSetTimeTextId = 0;
        int iKitchenTimerImageId = 0;
        int iKitchenTimerSetTitleTextId = 0;
        int iSetTimeOutFaceDrawableId = 0;
        int iElapsTimeOutFaceDrawableId = 0;
        switch( iKitchenTimerNo ){
            case 0:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_01.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_01;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_01;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_01;
                iKitchenTimerImageId = R.id.KitchenTimerImage_01;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_01;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_off;
                break;
            case 1:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_02.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_02;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_02;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_02;
                iKitchenTimerImageId = R.id.KitchenTimerImage_02;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_02;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_off;
                break;
            case 2:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_03.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_03;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_03;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_03;
                iKitchenTimerImageId = R.id.KitchenTimerImage_03;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_03;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_off;
                break;
        }

        // パラメータ取得
        boolean bKitchenTimerOnOff = objPrefs.getBoolean( "Pref_KitchenTimer_onoff_" + KitchenTimerNoStr, false);
        int iSoundNo = objPrefs.getInt( "Pref_KitchenTimer_sound_" + KitchenTimerNoStr, -1);
        // A missing key defaults to 3 minutes. A stored 0 or negative value falls into the not-set
        // branch below.
        int iTimerMinute = objPrefs.getInt( "Pref_KitchenTimer_timerminute_" + KitchenTimerNoStr, 3);
        // The default title is a resource string followed by the 1-based slot number, e.g. slot 0
        // gets the prefix plus "1".
        String sKitchenTimerTitle = objPrefs.getString(  "Pref_KitchenTimer_timertitle_" + KitchenTimerNoStr, getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(iKitchenTimerNo + 1));

        // 描画設定
        if( iSoundNo == -1 || iTimerMinute <= 0 ) {	// 報時設定を行っていない場合

            // スケジュールなし画像
            views.setImageViewResource(iKitchenTimerImageId, iSetTimeOutFaceDrawableId );
            views.setTextViewText(iKitchenTimerElapsTimeTextId, "");
            // The elapsed time and its title are hidden together here, and they are shown together
            // again in the on branch.
            views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.GONE);
            views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.GONE);
            views.setTextViewText(iKitchenTimerSetTimeTextId, "　");

        } else {	// 報時設定している場合

            // Only the on state reads the in-memory elapsed value; the off and not-set states
            // never touch the shared array.
            if( bKitchenTimerOnOff == true ) {	// タイマーがON

                views.setImageViewResource(iKitchenTimerImageId, iSetTimeFaceDrawableId);    // 設定時文字盤(ON)画像

                // 経過時間取得
                int iElapsTime = GetKitchenTimerElapsTime(context, iKitchenTimerNo);

                // An elapsed value of 4 renders as "4" followed by the short minute-unit string. A
                // slot outside the array would render -1.
                views.setTextViewText(iKitchenTimerElapsTimeTextId, String.format(Locale.US, "%d", iElapsTime) + getString(R.string.txt_Unit_Minute_Short));
                views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.VISIBLE);
                views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.VISIBLE);

            } else {	// タイマーがOFF

                views.setImageViewResource(iKitchenTimerImageId, iElapsTimeOutFaceDrawableId);    // 設定時文字盤(OFF)画像
                views.setTextViewText(iKitchenTimerElapsTimeTextId, "");
                views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.GONE);
                views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.GONE);
            }

            // The set time is shown in both the on and off states, e.g. a stored 3 renders as "3"
            // plus the minute unit.
            views.setTextViewText(iKitchenTimerSetTimeTextId, String.format(Locale.US, "%d", iTimerMinute) + getString(R.string.txt_Unit_Minute_Short));
        }

        // Set in every branch, including not-set, so the title always shows the stored or default
        // text.
        views.setTextViewText(iKitchenTimerSetTitleTextId, sKitchenTimerTitle);

        // オブジェクトとAppWidget Viewを関連付け
        appWidgetManager.updateAppWidget(objComponent, views);
    }

    /**
     * A lighter refresh than UpdateKitchenTimerAppWidget. It builds a fresh RemoteViews from the
     * slot's layout and sets only the elapsed text and its visibility. It does not set the face
     * image, the set time or the title.
     */
    private void UpdateKitchenTimerElapsOnAppWidget(Context context, int iKitchenTimerNo) {

        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 3 ) {	return; }

        AppWidgetManager objAppWidgetManager = AppWidgetManager.getInstance(context);

        String TargetPackageName = context.getPackageName();
        RemoteViews objRemoteViews = null;
        ComponentName objComponent = null;
        int iResId = 0;
        int iElapsTitleTextId = 0;
        int iElapsTimeTextId = 0;
        // The guard above leaves only slot 2 for default, and having a default guarantees
        // objRemoteViews and objComponent are non-null afterwards.
        switch( iKitchenTimerNo ){
            case 0:
                iResId = R.layout.layout_appwidgetkitchentimer_01;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_01.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_01;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_01;
                break;
            case 1:
                iResId = R.layout.layout_appwidgetkitchentimer_02;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_02.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_02;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_02;
                break;
            default:
                iResId = R.layout.layout_appwidgetkitchentimer_03;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_03.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_03;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_03;
                break;
        }

        // 経過時間取得
        int iElapsTime = GetKitchenTimerElapsTime(context, iKitchenTimerNo);

        // Uses the same format as the full widget update, so both paths show an elapsed value
        // identically, e.g. 12 becomes "12" plus the unit.
        objRemoteViews.setTextViewText(iElapsTimeTextId, String.format(Locale.US, "%d", iElapsTime) + getString(R.string.txt_Unit_Minute_Short));
        objRemoteViews.setViewVisibility(iElapsTitleTextId, View.VISIBLE);
        objRemoteViews.setViewVisibility(iElapsTimeTextId, View.VISIBLE);

        objAppWidgetManager.updateAppWidget(objComponent, objRemoteViews);
    }

    /**
     * Returns a copy of the slot's value taken under the array's lock, or -1 when the index is
     * outside 0..9. The bound matches the array size of 10, while the widgets use only slots 0..2.
     */
    private int GetKitchenTimerElapsTime(Context context, int iKitchenTimerNo) {

        int iElapsTime = -1;

        if( iKitchenTimerNo >= 0 && iKitchenTimerNo < 10 ) {

            // mKitchenTimerElapsLockObject is the monitor for mKitchenTimerElaps, so this read is
            // ordered with any write made under the same lock.
            synchronized (mKitchenTimerElapsLockObject) {
                iElapsTime = mKitchenTimerElaps[iKitchenTimerNo];
            }
        }

        return iElapsTime;
    }

    /**
     * Reads the alarm's weekday, holiday, week-of-month and day-of-month flags and hands them to
     * VoiceTimeSignalLib.GetScheduleMessage for the display text. All flags default to false when
     * their keys are absent.
     */
    private String GetRepaetText(Context context, int iAlarmNo) {

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String AlarmStr = Integer.toString(iAlarmNo);

        boolean bMon = objPrefs.getBoolean( "Pref_Alarm_mon_" + AlarmStr, false);
        boolean bTue = objPrefs.getBoolean( "Pref_Alarm_tue_" + AlarmStr, false);
        boolean bWed = objPrefs.getBoolean( "Pref_Alarm_wed_" + AlarmStr, false);
        boolean bThu = objPrefs.getBoolean( "Pref_Alarm_thu_" + AlarmStr, false);
        boolean bFri = objPrefs.getBoolean( "Pref_Alarm_fri_" + AlarmStr, false);
        boolean bSat = objPrefs.getBoolean( "Pref_Alarm_sat_" + AlarmStr, false);
        boolean bSun = objPrefs.getBoolean( "Pref_Alarm_sun_" + AlarmStr, false);
        boolean bHoliday = objPrefs.getBoolean( "Pref_Alarm_holiday_" + AlarmStr, false);
        boolean bExHoliday = objPrefs.getBoolean( "Pref_Alarm_exholiday_" + AlarmStr, false);

        // Holiday and exclude-holiday cannot both hold, so exclude wins. The holiday flag is
        // cleared both in storage (commit writes synchronously) and locally, which means a widget
        // redraw can change saved settings.
        if( bHoliday == true && bExHoliday == true ) {
            String KeyStr = "Pref_Alarm_holiday_"+ AlarmStr;
            objPrefs.edit().putBoolean(KeyStr, false).commit();
            bHoliday = false;
        }

        // 35 flags keyed by index 0..34, read as "Pref_Alarm_dayofweekno_<i>_<alarm>". The array
        // length must stay in step with what GetScheduleMessage expects.
        boolean bDayOfWeekNo[] = new boolean[35];
        for( int i=0;i<bDayOfWeekNo.length;i++) {
            bDayOfWeekNo[i] = objPrefs.getBoolean("Pref_Alarm_dayofweekno_" + Integer.toString(i) + "_" + AlarmStr,false);
        }

        // 31 flags keyed by index 0..30, one per calendar date, with the alarm number as the
        // suffix.
        boolean bDateOfMonth[] = new boolean[31];
        for( int i=0;i<bDateOfMonth.length;i++) {
            bDateOfMonth[i] = objPrefs.getBoolean("Pref_Alarm_dateofmonth_" + Integer.toString(i) + "_" + AlarmStr,false);
        }

        return VoiceTimeSignalLib.GetScheduleMessage(context, bMon, bTue, bWed, bThu, bFri, bSat, bSun, bHoliday, bExHoliday, bDayOfWeekNo, bDateOfMonth);
    }

    /*
    ウィジェット タップ用PendingIntent設定
    */
    static void RegisterAppWidgetClickPendingIntent(Context context, RemoteViews views, int iType) {

        // iType chooses both the broadcast action and the view that gets the tap. It is also the
        // request code, so PendingIntents of different types stay distinct even when their actions
        // match.
        if( iType == 0 ) {	// 報時アクション用タップ
            // FLAG_IMMUTABLE is given because nothing fills in this intent later; Android 12 and
            // later require a mutability flag to be stated.
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_SpeakTimeWidget, objPendingIntent);
        } else if (iType == 71){   // プロファイル選択ウィジェット(VTS)
            // Types 71 and 72 bind to the same view ID and differ only in the broadcast action.
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_ProfileSelectWidget, objPendingIntent );
        } else if (iType == 72){   // プロファイル選択ウィジェット(MTS)
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_ProfileSelectWidget, objPendingIntent );
        } else {    // アプリウィジェット

            // All remaining types share this one action and carry iType as an extra, so the
            // receiver can tell which widget was tapped. Extras alone would not keep the
            // PendingIntents apart; the per-type request code does.
            Intent objIntent = new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED");
            objIntent.putExtra("PARAM_APPWIDGET_TYPE", iType);

            PendingIntent objPendingIntent = PendingIntent.getBroadcast(context, iType, objIntent, PendingIntent.FLAG_IMMUTABLE );
            // A type with no case here, e.g. 7, still creates a PendingIntent but attaches it to
            // no view, so the tap does nothing.
            switch (iType) {
                case 1:
                    views.setOnClickPendingIntent(R.id.VoiceTimeSignalImage, objPendingIntent);
                    break;
                case 6:
                    views.setOnClickPendingIntent(R.id.MinuteTimeSignalImage, objPendingIntent);
                    break;
                case 2:
                    views.setOnClickPendingIntent(R.id.SpeakTimeAtScreenOnImage, objPendingIntent);
                    break;
                case 3:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByMediaButtonImage, objPendingIntent);
                    break;
                case 4:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByDeviceShakeImage, objPendingIntent);
                    break;
                case 5:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByApproachImage, objPendingIntent);
                    break;
                case 51:
                    views.setOnClickPendingIntent(R.id.AlarmImage_01, objPendingIntent);
                    break;
                case 52:
                    views.setOnClickPendingIntent(R.id.AlarmImage_02, objPendingIntent);
                    break;
                case 53:
                    views.setOnClickPendingIntent(R.id.AlarmImage_03, objPendingIntent);
                    break;
                case 61:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_01, objPendingIntent);
                    break;
                case 62:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_02, objPendingIntent);
                    break;
                case 63:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_03, objPendingIntent);
                    break;
            }
        }
    }

    /**
     * Acts as a toggle. While a playback thread exists it sets the break flag, stops the speech
     * engine and shows a toast; otherwise it starts spoken time playback.
     */
    private void StartVoiceTest(Context context) {

        // A non-null thread reference is what marks playback as running.
        if(mTimeWavPlayThread != null) {	// 音声再生中の場合

            // 音声再生の中断フラグを設定
            synchronized (mPlayTimeWavBreak_LockObject) {
                mbPlayTimeWavBreaker = true;
            }

            StopSpeechTTSEngine(context);

            // Stop_TTSEngineメッセージ表示
            ShowMessage(getString(R.string.msg_Stop_TTSEngineVoice),Toast.LENGTH_SHORT);

        }else{	// 音声再生中でない場合

            // The flag and the value 7 are passed through to SpeakTheTimeProcess unchanged.
            SpeakTheTimeProcess(context, true, 7);

        }
    }

    /**
     * Accepts slots 0..9, matching the elapsed array. Sound playback happens only when a sound is
     * set, while the leave-behind notification depends only on its own flag.
     */
    private void KitchenTimer_TimeUpProcess(Context context, int iKitchenTimerNo) {

        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 10) { return; }

        String KitchenTimerStrNo = Integer.toString(iKitchenTimerNo);

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        int iSound = objPrefs.getInt("Pref_KitchenTimer_sound_" + KitchenTimerStrNo, -1);
        boolean bLeaveNotify = objPrefs.getBoolean("Pref_KitchenTimer_leavenotify_" + KitchenTimerStrNo, false);

        // With no sound chosen (-1), playback is skipped, but the notification check below still
        // runs.
        if (iSound != -1) {
            // Absent keys fall back to count 1, time 5, no repeat, volume -1 and no vibration.
            int iCount = objPrefs.getInt("Pref_KitchenTimer_count_" + KitchenTimerStrNo, 1);
            String strRingtonesDssKey = objPrefs.getString("Pref_KitchenTimer_ringtone_" + KitchenTimerStrNo, "");
            int iTime = objPrefs.getInt("Pref_KitchenTimer_time_" + KitchenTimerStrNo, 5);
            boolean bRepeat = objPrefs.getBoolean("Pref_KitchenTimer_repeat_" + KitchenTimerStrNo, false);
            int iVolume = objPrefs.getInt("Pref_KitchenTimer_volume_" + KitchenTimerStrNo, -1);
            boolean bVibrate = objPrefs.getBoolean("Pref_KitchenTimer_vibrate_" + KitchenTimerStrNo, false);
            String sSpecifiedPhrase = objPrefs.getString("Pref_KitchenTimer_specifiedphrase_" + KitchenTimerStrNo, getString(R.string.txt_KitchenTimer_DefaultPhrase)).trim();

            // Setting TextToSpeech Message
            if (sSpecifiedPhrase.length() > 100) {
                // The phrase is trimmed first and then capped, e.g. a 130-character phrase keeps
                // its first 100 characters.
                sSpecifiedPhrase = sSpecifiedPhrase.substring(0, 100);
            }

            int MaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
            if (MaxVolume <= 0) {
                // Keeps the maximum at least 1, so the clamp below never hands a zero maximum on.
                MaxVolume = 1;
            }

            // An unset (-1) or too-large volume becomes the stream maximum, e.g. with a maximum of
            // 15 a stored 20 becomes 15, while a stored 8 stays 8.
            PlaySpecifiedSoundProcess(context, iSound, iCount, bRepeat, iTime
                    , strRingtonesDssKey
                    , sSpecifiedPhrase
                    , true, (iVolume < 0 || iVolume > MaxVolume) ? MaxVolume : iVolume, bVibrate, false, true
                    , GetPlaySoundTableNumber(true, iKitchenTimerNo)
                    , AudioManager.STREAM_MUSIC);

        }

        // 置き忘れ通知を行う？
        if (bLeaveNotify == true) {
            CreateTimeUpCustomNotification(context, iKitchenTimerNo);
        }
    }

    /**
     * Rebuilds the time-up notification for a slot. The old one is cancelled first, then a fresh
     * one is built and posted with the same ID. A failure while building leaves the notification
     * null, so nothing is posted.
     */
    private void CreateTimeUpCustomNotification(Context context, int iKitchenTimerNo) {

        String sTitle = getString(R.string.txt_KitchenTimer_Notify_Title_Sub) + Integer.toString(iKitchenTimerNo+1);
        String sTicker = getString(R.string.txt_KitchenTimer_Notify_Ticker_Pre) + Integer.toString(iKitchenTimerNo+1) + getString(R.string.txt_KitchenTimer_Notify_Ticker_Post) ;
        String sMessage = getString(R.string.txt_KitchenTimer_Notify_Message);
        // The ID is 200 plus the slot, e.g. slot 2 gives 202, and RemoveTimeUpNotification
        // computes the same value to cancel it.
        int iNotifyId = iKitchenTimerNo+200;

        int smallIconResId = GetKitchenTimerNotification_SmallIconRedId();

        // 通知情報設定
        Notification objNotification = null;

        // いったん通知を削除
        NotificationManager notification_manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Without a notification service there is nothing to cancel or post, so the method returns
        // early.
        if(notification_manager == null ) return;

        // Cancelling before posting makes a repeated time-up replace the old notification instead
        // of updating it in place.
        notification_manager.cancel(iNotifyId);

        try {
            // 通知を生成
            Bitmap objIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_kitchentimer_notify);

            Intent intent = new Intent();
            final int iRequestCode = 0;
            PendingIntent objPendingIntent = PendingIntent.getActivity(context, iRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel ID only takes effect on API 26 and later; earlier releases ignore it.
            NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(context, "NOTIFCHID_KITCHENTIMER_TIMEUP" );

            objBuilder.setSmallIcon(smallIconResId);
            objBuilder.setContentIntent(objPendingIntent);
            objBuilder.setWhen(System.currentTimeMillis());
            objBuilder.setContentTitle(sTitle);
            objBuilder.setContentText(sMessage);
            objBuilder.setLargeIcon(objIconBitmap);
            objBuilder.setTicker(sTicker);
            // Auto-cancel removes the notification once it is tapped.
            objBuilder.setAutoCancel(true);

            objNotification = objBuilder.build();

        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        // 通知を行う
        try {
            // Null here means the builder step threw and was logged above.
            if (objNotification != null) {
                notification_manager.notify(iNotifyId, objNotification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chooses between two small-icon sources by SDK level: 21 and above or below 21.
     */
    private int GetKitchenTimerNotification_SmallIconRedId() {

        if( Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.L */ ) {
            return GetKitchenTimerNotification_SmallIconRedId_OverL();
        } else {
            return  GetKitchenTimerNotification_SmallIconRedId_UnderL();
        }
    }

    /**
     * Uses the same 200-plus-slot ID as CreateTimeUpCustomNotification. There is no range check,
     * so any slot number maps to 200 + n.
     */
    private void RemoveTimeUpNotification(Context context, int iKitchenTimerNo) {

        int iNotifyId = iKitchenTimerNo+200;

        NotificationManager notification_manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if(notification_manager == null ) return;

        // いったん通知を削除
        notification_manager.cancel(iNotifyId);
    }

    /**
     * Applies the same SDK 21 split as the kitchen-timer icon, here for the sound-stop
     * notification's small icon.
     */
    private int GetSoundStopNotification_SmallIconRedId() {

        if( Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.L */ ) {
            return GetSoundStopNotification_SmallIconRedId_OverL();
        } else {
            return  GetSoundStopNotification_SmallIconRedId_UnderL();
        }
    }

	/*
	 * Runs the app's background timing work inside a Service: spoken time signals, repeating
	 * kitchen-timer ticks and notices, daily schedule timers with countdown notices, widget on/off
	 * toggles, and the sound-stop notifications shown while a sound plays. Most entry points are
	 * driven by alarms: each handler does its work and then books its own next alarm through
	 * SetAlarmProc, keeping the next planned time both in a per-slot array and in the
	 * "VoiceTimeSignal_Pref" preferences so the chain can continue after the arrays are lost. State
	 * shared between threads is read and written under small lock objects. Kitchen-timer slots are
	 * indexed 0..9 and alarm and schedule slots 0..29; every method range-checks its index before
	 * touching arrays or preference keys.
	 */

    /**
     * Posts the notification that lets the user stop a playing sound. The id is the stop number
     * plus 300, the same formula RemoveSoundStopNotification uses, so the two must stay in step.
     * Any notice with that id is cancelled first, so only one notice per stop number ever exists.
     * If building throws, mNotification stays null and nothing is posted. The builder uses channel
     * "NOTIFCHID_SOUND_STOP", which on Android 8 and later must match a channel that has already
     * been created, or the notice is not shown.
     */
    private void CreateSoundStopCustomNotification(final Context context, final int iSoundStopNo)
    {
        String sNotifyTicker    = getString(R.string.app_name) + getString(R.string.txt_SoundStop_Notify_Ticker);
        String sNotifyTitle     = getSoundStopNotificationTitle(context, iSoundStopNo);
        String sNotifyMessage   = getString(R.string.txt_SoundStop_Notify_Message);

        // 通知ID
        int    iNotificationId  = iSoundStopNo + 300;

        int    iIconId          = 0;
        int    iSmallIconId     = 0;

        // The large icon depends on whether the stop number belongs to a kitchen timer or to a
        // timer schedule.
        if(IsTheSoundKitchenTimer(iSoundStopNo))
        {
            iIconId       = R.drawable.ic_icon_soundstop_kitchentimer_notify;
        }
        else
        {
            iIconId       = R.drawable.ic_icon_soundstop_timerschedule_notify;
        }

        iSmallIconId  = GetSoundStopNotification_SmallIconRedId();

        // Notificationマネージャを取得
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if ( mManager!= null )
        {
            mManager.cancel(iNotificationId);

            Notification mNotification = null;

                try
                {
                    Bitmap bmpNotifyIcon = BitmapFactory.decodeResource(getResources(), iIconId);
                    // Tapping the notice fires the pending intent built for this same stop number.
                    PendingIntent mContentIntent = makeSoundStopPendingIntent(context, iSoundStopNo);
                    // Notificationのビルダーを生成
                    NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, "NOTIFCHID_SOUND_STOP");
                    // Notificationの表示内容を指定
                    builder2.setSmallIcon(iSmallIconId);
                    builder2.setContentIntent(mContentIntent);
                    builder2.setWhen(System.currentTimeMillis());

                    builder2.setContentTitle(sNotifyTitle);
                    builder2.setContentText(sNotifyMessage);

                    builder2.setLargeIcon(bmpNotifyIcon);
                    builder2.setTicker( sNotifyTicker);
                    builder2.setAutoCancel(true);
                    // The notice is marked ongoing so the user cannot swipe it away while the
                    // sound plays; it goes away when tapped or when RemoveSoundStopNotification
                    // cancels it.
                    builder2.setOngoing(true);

                    builder2.setColor(ContextCompat.getColor(context, R.color.colorAccent));

                    mNotification = builder2.build();
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }

            if (mNotification != null)
            {
                try
                {
                    // 通知の実行
                    mManager.notify(iNotificationId, mNotification);
                }
                catch(Exception ex1)
                {
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a title of the form prefix + (slot + 1) + " - " + sound name. Example: stop number
     * for kitchen timer slot 0 whose sound is named "Bell" gives the kitchen prefix followed by "1
     * - Bell". The slot comes from GetKitchenTimerOrTimerScheduleNoFromTableNo, and the sound and
     * ringtone are read from that slot's preference keys. A missing sound key reads as -1, which
     * GetSoundTitle treats as an ordinary app sound number.
     */
    private String getSoundStopNotificationTitle(final Context context, final int iSoundStopNo)
    {
        String sRet  = "";

        String sNotifyTitle_Pre     = "";

        int    iSoundNo             = -1;
        String sSoundName           = "";
        String sKitchenTimerNo_Str  = "";
        String sTimerScheduleNo     = "";
        int    iScheduleNo_ZB       = 0;
        int    iKitchenTimerNo      = -1;
        String sPrefKey_Sound       = "";
        String sPrefKey_Ringtone    = "";
        String sRingToneUri         = "";

        int    iVoiceEngine         = 0;

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        if(IsTheSoundKitchenTimer(iSoundStopNo))
        {
            iKitchenTimerNo      = GetKitchenTimerOrTimerScheduleNoFromTableNo(iSoundStopNo);
            sKitchenTimerNo_Str  = Integer.toString(iKitchenTimerNo);

            sPrefKey_Sound   = "Pref_KitchenTimer_sound_"    + sKitchenTimerNo_Str;
            sPrefKey_Ringtone= "Pref_KitchenTimer_ringtone_" + sKitchenTimerNo_Str;

            iSoundNo            = mSharedPreferences.getInt(sPrefKey_Sound, -1);
            sRingToneUri        = mSharedPreferences.getString(sPrefKey_Ringtone,"");

            // The engine is copied under the lock and used afterwards, so the lock is not held
            // during the name lookup.
            synchronized (mParameterLockObject)
            {
                iVoiceEngine = mVoiceEngine;
            }

            sSoundName = GetSoundTitle(context, iSoundNo, sRingToneUri, iVoiceEngine);

            sNotifyTitle_Pre     = getString(R.string.txt_SoundStop_Title_KitchenTimer);
            sRet = sNotifyTitle_Pre + Integer.toString(iKitchenTimerNo + 1) + " - " + sSoundName;
        }
        else
        {
            // The zero-based schedule index is used for the preference keys; index + 1 is the
            // number the user sees.
            iScheduleNo_ZB      = GetKitchenTimerOrTimerScheduleNoFromTableNo(iSoundStopNo);
            sTimerScheduleNo    = Integer.toString(iScheduleNo_ZB);

            sPrefKey_Sound   = "Pref_Schedule_VoiceTimer_Sound_"    + sTimerScheduleNo;
            sPrefKey_Ringtone= "Pref_Schedule_VoiceTimer_Ringtone_" + sTimerScheduleNo;

            iSoundNo            = mSharedPreferences.getInt(sPrefKey_Sound, -1);
            sRingToneUri        = mSharedPreferences.getString(sPrefKey_Ringtone,"");

            synchronized (mParameterLockObject)
            {
                iVoiceEngine = mVoiceEngine;
            }

            sSoundName = GetSoundTitle(context, iSoundNo, sRingToneUri, iVoiceEngine);

            sNotifyTitle_Pre    = getString(R.string.txt_SoundStop_Title_TimerSchedule);
            sRet = sNotifyTitle_Pre + Integer.toString(iScheduleNo_ZB + 1) + " - " + sSoundName;
        }
        return sRet;
    }
    /**
     * Resolves the text shown for a sound. Number 1901 means the user picked a system ringtone, so
     * the name is the ringtone title wrapped in the NamePre and NamePost strings. An empty URI
     * shows the not-set text, and a URI whose title lookup returns empty shows the unavailable
     * text. Any other number is looked up with the given voice engine, and an empty result falls
     * back to the no-sound text. The result is never null when the library calls return non-null.
     */
    private String GetSoundTitle(final Context context, int iSoundNo, String sRingToneUri, int iVoiceEngine)
    {
        String sRet       = "";
        String sSoundName = "";
        //サウンド番号
        //●sound==1901 の場合はアプリのサウンドではなく
        //ringtone のタイトルをセット。

        if(iSoundNo == 1901)
        {
            String sRingToneTitle = "";
            //●sound==1901の場合で、ringtone が””の場合は、「＜アラーム音の未設定＞」を設定
            if(sRingToneUri.equals(""))
            {
                sRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
            }
            else
            {
                sRingToneTitle = VoiceTimeSignalLib.getRingtoneTitle(context, sRingToneUri);
                //●ringtone のタイトルが空白の場合、「＜使用出来ない音＞」をセット
                if(sRingToneTitle.equalsIgnoreCase(""))
                {
                    sRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_Unavailable);
                }
            }
            sSoundName = context.getString(R.string.txt_Alarm_RingerSound_NamePre) +
                    sRingToneTitle +
                    context.getString(R.string.txt_Alarm_RingerSound_NamePost);
        }
        else
        {
            //●sound!=1901の場合で、タイマー音の名前が””の場合
            //「＜タイマー音の未設定＞」をセット
            sSoundName = VoiceTimeSignalLib.getVoiceTimerSoundName(context, iSoundNo, iVoiceEngine);
            if(sSoundName.equalsIgnoreCase(""))
            {
                sSoundName = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
            }
        }

        sRet = sSoundName;
        return sRet;
    }

    /**
     * Removes the sound-stop notice; the id must use the same +300 offset that
     * CreateSoundStopCustomNotification uses.
     */
    private void RemoveSoundStopNotification(final Context context, int iSoundStopNo)
    {
        int iNotifyId = iSoundStopNo + 300;
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mManager != null)
        {
            mManager.cancel(iNotifyId);
        }
    }

    /**
     * Plays one repeating kitchen-timer notice and books the next one. It does nothing when the
     * slot is outside 0..9 or the minutes are 0 or less. The volume is clamped to the STREAM_MUSIC
     * range: with a maximum of 15, a requested 20 or -1 becomes 15. A maximum of 0 or less is
     * treated as 1.
     */
    private void KitchenTimer_NoticeProcess(final Context context, int iKitchenTimer_No, int iKitchenTimerMinutes, int iSoundNo, int iKitchenTimerSoundVolume, int iSoundFlag)
    {
        if(iKitchenTimer_No < 0  || iKitchenTimer_No >= 10)
        {
            return;
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        if(iKitchenTimerMinutes <= 0)
        {
            return;
        }

        int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);

        if(iMaxVolume <= 0)
        {
            iMaxVolume = 1;
        }

        if(iKitchenTimerSoundVolume < 0 || iKitchenTimerSoundVolume > iMaxVolume)
        {
            iKitchenTimerSoundVolume = iMaxVolume;
        }

        PlayKitchenTimerNoticeProcess(
            context,
            iKitchenTimer_No,
            iKitchenTimerMinutes,
            iSoundNo,
            iKitchenTimerSoundVolume,
            iSoundFlag,
            AudioManager.STREAM_MUSIC);

        // 通知間隔ごとに次回の通知を予約する(APIレベル19:K以上のみ)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {

            // After the service is recreated the arrays start at 0, so the next time and interval
            // are reloaded from preferences before use.
            if ((mKitchenTimerNotifyNextTime[iKitchenTimer_No] <= 0)
                    || (mKitchenTimerNotifyInterval[iKitchenTimer_No] <= 0))
            {

                //通知時刻
                String sKitchenTimerNotifyNextTime_Key = "Pref_KitchenTimer_NotifyNextTime_" + Integer.toString(iKitchenTimer_No);
                mKitchenTimerNotifyNextTime[iKitchenTimer_No] = mSharedPreferences.getLong(sKitchenTimerNotifyNextTime_Key, 0);
                //通知間隔
                String sKitchenTimerNotifyInterval_Key = "Pref_KitchenTimer_NotifyInterval_" + Integer.toString(iKitchenTimer_No);
                mKitchenTimerNotifyInterval[iKitchenTimer_No] = mSharedPreferences.getLong(sKitchenTimerNotifyInterval_Key, 0);
            }

            // The next notice is computed from the planned time, not from now, so late deliveries
            // do not add drift. Example: planned 10:00:00 with an interval of 300000 ms books
            // 10:05:00, and that time is saved for the following round.
            if (  (mKitchenTimerNotifyNextTime[iKitchenTimer_No] > 0)
                    && (mKitchenTimerNotifyInterval[iKitchenTimer_No] > 0))
            {
                long lNotifyNextTime = mKitchenTimerNotifyNextTime[iKitchenTimer_No] + mKitchenTimerNotifyInterval[iKitchenTimer_No];
                SetAlarmProc(context, AlarmManager.RTC_WAKEUP,
                        lNotifyNextTime,
                        makeKitchenTimerNoticePendingIntent(context, iKitchenTimer_No), false, 0);
                mKitchenTimerNotifyNextTime[iKitchenTimer_No] = lNotifyNextTime;
                String sKitchenTimerNotifyNextTime_Key = "Pref_KitchenTimer_NotifyNextTime_" + Integer.toString(iKitchenTimer_No);
                // commit() writes synchronously, so the saved time is on disk before the method
                // returns and a restarted service will reload it.
                mSharedPreferences.edit().putLong(sKitchenTimerNotifyNextTime_Key, mKitchenTimerNotifyNextTime[iKitchenTimer_No]).commit();
            }
        }
    }


    /**
     * Handles one minute tick of a kitchen timer's elapsed count. It books the next tick, updates
     * the counter, and then refreshes the app widget and broadcasts the new value, in that order.
     * Slots outside 0..9 are ignored.
     */
    private void KitchenTimer_ElapsProcess(final Context contextKitchenTimeElapsProcess, int iKitchenTimer_ElapsedTime_No)
    {
        if(iKitchenTimer_ElapsedTime_No < 0  || iKitchenTimer_ElapsedTime_No >= 10)
        {
            return;
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        // APIレベル19:K以上では次回の経過処理を1分後に予約する
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // A value of 0 or less means nothing is cached, so the stored planned time is loaded;
            // if that is also missing, the tick is scheduled from now.
            if(mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] <= 0)
            {
                //通知時刻
                String sKitchenTimerElapsNextTime_Key = "Pref_KitchenTimer_ElapsNextTime_"  + Integer.toString(iKitchenTimer_ElapsedTime_No);
                mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] = mSharedPreferences.getLong(sKitchenTimerElapsNextTime_Key, 0);
            }

            long lNextTime = 0;
            if(mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] > 0)
            {
                // Chaining from the planned time keeps ticks on a fixed one-minute grid. Example:
                // planned 10:00:00.000 books 10:01:00.000, even if this tick ran a few seconds
                // late.
                lNextTime = mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] + 60 * 1000;
            }
            else
            {
                // Fallback when no planned time exists: the first tick lands 60000 ms after the
                // current time.
                Date date = new Date();
                Calendar calNext = Calendar.getInstance();
                calNext.setTime(date);
                lNextTime = calNext.getTimeInMillis() + 60 * 1000;
            }

            SetAlarmProc(contextKitchenTimeElapsProcess, AlarmManager.RTC_WAKEUP,
                    lNextTime,
                    makeKitchenTimerElapsPendingIntent(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No), false, 0);

            mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] = lNextTime;
            String sKitchenTimerElapsNextTime_Key = "Pref_KitchenTimer_ElapsNextTime_"  + Integer.toString(iKitchenTimer_ElapsedTime_No);
            // Saved so that a recreated service continues the same minute grid instead of starting
            // a new one.
            mSharedPreferences.edit().putLong(sKitchenTimerElapsNextTime_Key, mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No]).commit();
        }

        // The recovered flag is read and cleared in two separate locked blocks, so it consumes
        // exactly one tick. Example: counter 5 with the flag set stays at 5 and the flag goes
        // false; the next tick makes it 6.
        boolean bAlreadyRecovered = false;
        synchronized (mKitchenTimerElapsLockObject)
        {
            bAlreadyRecovered = mbKitchenTimerElapsRecovered[iKitchenTimer_ElapsedTime_No];
        }

        //回復済みフラグが立っている場合は経過時間を加算せず、フラグを戻す
        if (bAlreadyRecovered)
        {
            synchronized (mKitchenTimerElapsLockObject)
            {
                mbKitchenTimerElapsRecovered[iKitchenTimer_ElapsedTime_No] = false;
            }
        }
        else
        {
            synchronized (mKitchenTimerElapsLockObject)
            {
                mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No] = mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No] + 1;
            }
        }

        // The widget is updated before the broadcast, and both read the counter value just
        // written.
        UpdateKitchenTimerElapsOnAppWidget(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No);
        SendKitchenTimerElapsedTime(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No);
    }

    /**
     * Broadcasts a slot's elapsed minutes to listeners inside this app only; setPackage keeps
     * other apps from receiving it. The counter is copied under its lock, and the two extras carry
     * the slot index and that value.
     */
    private void SendKitchenTimerElapsedTime(final Context context, int iKitchenTimer_ElapsedTime_No)
    {
        if(iKitchenTimer_ElapsedTime_No < 0  || iKitchenTimer_ElapsedTime_No >= 10)
        {
            return;
        }

        int iElapsedTime = 0;
        synchronized (mKitchenTimerElapsLockObject)
        {
            iElapsedTime = mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No];
        }

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS");
        intent.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimer_ElapsedTime_No);
        intent.putExtra("PARAM_ELAPSED_TIME", iElapsedTime);
        sendBroadcast(intent);
    }

    /**
     * Flips alarm slot iAlarm_No (0..29) on or off when asked from the widget, and returns the
     * preference key written. It returns "" when nothing was written: an index out of range, no
     * sound set (sound key missing reads -1), or the slot currently open in the editor. With
     * bOutputMessage true, numbered messages show the slot as index + 1. With it false, only the
     * not-set message is shown, in its widget form, and a successful flip is silent.
     */
    private String ReverseAlarmSwitchByAppWiegt(int iAlarm_No, boolean bOutputMessage)
    {
        String sPref = "";
        if(iAlarm_No < 0 || iAlarm_No >= 30)
        {
            return sPref;
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        String sAlarm_No            = Integer.toString(iAlarm_No);

        // true means the alarm is currently on, so the stored value is written as its inverse.
        boolean bure = mSharedPreferences.getBoolean("Pref_Alarm_onoff_" + sAlarm_No, false); //ONのときtrue
        int iSound       = mSharedPreferences.getInt("Pref_Alarm_sound_" + sAlarm_No, -1);

        // Slot currently open in the alarm editor, or -1 when none is; toggling it now would
        // conflict with the edit in progress.
        int iAlarmNoEditing = mSharedPreferences.getInt("Pref_Status_Edit_AlarmNo", -1);

        if (iSound == -1)
        {
            //サウンドが未設定の場合は、未設定メッセージを表示して切り替えない
            if (bOutputMessage)
            {
                ShowMessage(getString(R.string.msg_Alarm_notSet_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_notSet_Post), Toast.LENGTH_LONG);
            }
            else
            {
                ShowMessage(getString(R.string.msg_AppWidget_AlarmNotSet), Toast.LENGTH_LONG);
            }
        }
        else
        {
            //アラームの設定がなされている
            if (iAlarmNoEditing == iAlarm_No)
            {
                //アラーム編集中は切り替えない
                ShowMessage(getString(R.string.msg_AppWidget_AlarmInEditMode), Toast.LENGTH_LONG);
            }
            else
            {
                //アラーム設定状態（on⇔off）を反転して記録

                /////////////////////KEY_Pref_Alarm_onoff_XXX//////////////////////
                sPref = "Pref_Alarm_onoff_" + sAlarm_No;
                boolean bKeyValue = false;

                if (bure)
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_Alarm_turnOff_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_turnOff_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = false;
                }
                else
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_Alarm_turnOn_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_turnOn_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = true;
                }

                // commit() makes the new on/off value visible to later reads in the same call
                // chain right away.
                mSharedPreferences.edit().putBoolean(sPref, bKeyValue).commit();
            }
        }
        return  sPref;
    }

    /**
     * Kitchen-timer version of the widget toggle for slots 0..9, returning the key written or "".
     * Besides a missing sound, a timer whose minutes are 0 or less also counts as not set. When
     * the minutes key is absent it reads as 3, so such a timer can still be toggled.
     */
    private String ReverseKitchenTimerSwitchByAppWiegt(int iKitchenTimer_No, boolean bOutputMessage)
    {
        String sPref = "";
        if(iKitchenTimer_No < 0 || iKitchenTimer_No >= 10)
        {
            return sPref;
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        String sKitchenTimer_No = Integer.toString(iKitchenTimer_No);

        boolean bure  = mSharedPreferences.getBoolean("Pref_KitchenTimer_onoff_" + sKitchenTimer_No, false); //ONのときtrue
        int iSound       = mSharedPreferences.getInt("Pref_KitchenTimer_sound_" + sKitchenTimer_No, -1);

        int iMinutes    = mSharedPreferences.getInt("Pref_KitchenTimer_timerminute_" + sKitchenTimer_No, 3);

        int iKitchenTimerNoEditing = mSharedPreferences.getInt("Pref_Status_Edit_KitchenTimerNo", -1);

        if ( (iSound == -1) || (iMinutes <= 0) )
        {
            if (bOutputMessage)
            {
                ShowMessage(getString(R.string.msg_KitchenTimer_notSet_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_notSet_Post), Toast.LENGTH_LONG);
            }
            else
            {
                ShowMessage(getString(R.string.msg_AppWidget_KitchenTimerNotSet), Toast.LENGTH_LONG);
            }
        }
        else
        {
            //キッチンタイマーの設定がなされている
            if (iKitchenTimerNoEditing == iKitchenTimer_No)
            {
                //キッチンタイマー編集中は切り替えない
                ShowMessage(getString(R.string.msg_AppWidget_KitchenTimerInEditMode), Toast.LENGTH_LONG);
            }
            else
            {
                /////////////////////KEY_Pref_KitchenTimer_onoff_XXXXXXXX//////////////////////
                //キッチンタイマー設定状態（on⇔off）を反転して記録
                boolean bKeyValue = false;

                if (bure)
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_KitchenTimer_turnOff_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_turnOff_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = false;
                }
                else
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_KitchenTimer_turnOn_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_turnOn_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = true;
                }

                // Unlike the alarm version, the key is assigned only on the path that writes, so
                // every non-empty return corresponds to a value that was actually saved.
                sPref = "Pref_KitchenTimer_onoff_" + sKitchenTimer_No;
                mSharedPreferences.edit().putBoolean(sPref, bKeyValue).commit();
            }
        }
        return sPref;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // 時報

    private void SpeakTimeSignal(final Context context, final int iAlarmTime_No_ZB)
    {
        Calendar timeNow1 = Calendar.getInstance();
        timeNow1.setTimeInMillis(System.currentTimeMillis());

        int iTimeHour       = timeNow1.get(Calendar.HOUR_OF_DAY);
        int iTimeMinute     = timeNow1.get(Calendar.MINUTE);
        int iTimeAmPmMode   = timeNow1.get(Calendar.AM_PM);

        boolean bReplyFlag  = true;
        boolean bTimeSignalPre3Sec;
        boolean bTimeSignalSpeakHalfHour;

        synchronized (mParameterLockObject)
        {
            bTimeSignalPre3Sec = mbTimeSignalPre3Sec;
            bTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
        }

        // 15: 3秒前
        if(iAlarmTime_No_ZB == 15)
        {
            if(bTimeSignalPre3Sec)
            {
                bReplyFlag = true;

                // Three seconds are added so the early signal announces the coming minute.
                // Example: fired at 9:59:57 it speaks 10:00, with AM_PM taken from the adjusted
                // time.
                timeNow1.add(Calendar.SECOND, 3);
                iTimeHour           = timeNow1.get(Calendar.HOUR_OF_DAY);
                iTimeMinute         = timeNow1.get(Calendar.MINUTE);
                iTimeAmPmMode       = timeNow1.get(Calendar.AM_PM);

            }
            else
            {
                bReplyFlag = false;
            }
        }
        else
        // 3: 正時
        if(iAlarmTime_No_ZB == 3)
        {
            if(bTimeSignalPre3Sec)
            {
                bReplyFlag = false;
            }
            else
            {
                bReplyFlag = true;
            }
        }
        else
        // 16: 30分
        if(iAlarmTime_No_ZB == 16)
        {
            if(bTimeSignalSpeakHalfHour)
            {
                bReplyFlag = true;
            }
            else
            {
                bReplyFlag = false;
            }
        }

        if(bReplyFlag)
        {
            // スレッド側でSendCPURelease()を呼ぶ
            final int fAlarmNo_jni = iAlarmTime_No_ZB;
            final int fiTimeHour   = iTimeHour;
            final int fiTimeMinute = iTimeMinute;
            final int fiAmPm       = iTimeAmPmMode;
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    SpeakTimeSignalThread(context, fAlarmNo_jni, fiTimeHour, fiTimeMinute, fiAmPm);
                }
            }).start();
        }
        else
        {
            SendCPURelease();
        }
    }

    /**
     * Declared synchronized on the service, so signals arriving close together are spoken one
     * after another, never at once. A CPU wake lock keeps the device awake from before speaking
     * until after the wait. The method clears the finished flag, speaks, runs the adjustment
     * matching the signal number, and then polls the flag once per second for up to 300 checks,
     * about five minutes. An interrupted sleep ends the wait early. SendCPURelease and the
     * wake-lock release always run after the loop, so every path frees the CPU.
     */
    private synchronized void SpeakTimeSignalThread(final Context context, final int iAlarmTime_No_ZB, final int iTimeHour, final int iTimeMinute, int iAmPm)
    {
        int iCancelWaitTime = 0;
        int iCancelWaitTime_MAX = 300;

        PowerManager.WakeLock clsCPUWakeLock = LocalWakeLockCPUPowerOn(context, "VoiceTimeSignalPro:TimeSignalWakeLock", false);

        synchronized (mTimeSignalProcFinishedLockObject)
        {
            // The flag is cleared before SpeakTimeSignalProc starts, so a true value seen by the
            // loop belongs to this signal and not to an earlier one.
            mTimeSignalProcFinished = false;
        }

        SpeakTimeSignalProc(context, iAlarmTime_No_ZB, iTimeHour, iTimeMinute, iAmPm);

        // 正時
        if (iAlarmTime_No_ZB == 3)
        {
            // Each signal kind gets its own adjustment call after speaking; numbers other than 3,
            // 16 and 15 skip this step.
            SpeakTimeSignal0Adjustment(context);
        }
        // 30分
        else if (iAlarmTime_No_ZB == 16)
        {
            SpeakTimeSignal30Adjustment(context);
        }
        // 3秒前
        else if (iAlarmTime_No_ZB == 15)
        {
            SpeakTimeSignalPre3SecAdjustment(context);
        }

        // 時報処理の終了を最大300秒待つ
        while (iCancelWaitTime < iCancelWaitTime_MAX)
        {
            boolean bTimeSignalProcFinished = false;
            synchronized (mTimeSignalProcFinishedLockObject)
            {
                bTimeSignalProcFinished = mTimeSignalProcFinished;
            }

            if (bTimeSignalProcFinished)
            {
                break;
            }

            try
            {
                Thread.sleep(1000);
                iCancelWaitTime++;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                break;
            }
        }

        SendCPURelease();
        LocalReleaseCPUPowerOn(clsCPUWakeLock);
    }

    /**
     * Checks the schedule index (0..29) on the caller's thread, then does the booking or
     * cancelling on a new thread so the caller is not blocked. The two methods below follow the
     * same pattern for kitchen timers (0..9) and alarms (0..29).
     */
    private void SetScheduleTimerOnOff(final Context fcontext, final int fiScheudleNo, final boolean fbOnOff)
    {
        if(fiScheudleNo < 0 || fiScheudleNo >= 30)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetScheduleTimerOnOffProc(fcontext, fiScheudleNo, fbOnOff);
            }
        }).start();
    }

    private void SetKitchenTimerOnOff(final Context fcontext, final int fiKitchenTimerNo, final boolean fbOnOff)
    {
        if(fiKitchenTimerNo < 0 || fiKitchenTimerNo >= 10)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetKitchenTimerOnOffProc(fcontext, fiKitchenTimerNo, fbOnOff);
            }
        }).start();
    }

    private void SetAlarmTimerOnOff(final Context fcontext, final int fiAlarmNo, final boolean fbOnOff)
    {
        if(fiAlarmNo < 0 || fiAlarmNo >= 30)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetAlarmTimerOnOffProc(fcontext, fiAlarmNo, fbOnOff);
            }
        }).start();
    }

    /**
     * Turning on books a daily repeating RTC_WAKEUP alarm at the saved hour and minute, and for
     * schedules of type 1 also books the countdown notices. Turning off cancels the alarm through
     * an equal pending intent and clears those notices. The whole body holds
     * mSetScheduleTimerOnOffLockObject, so concurrent on and off requests run one at a time.
     */
    private void SetScheduleTimerOnOffProc(final Context context, int iScheduleNo, boolean bOnOff)
    {
        synchronized (mSetScheduleTimerOnOffLockObject)
        {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
            PendingIntent mPendingIntent = makeScheduleTimerPendingIntent(context, iScheduleNo);

            if (bOnOff)
            {
                String sScheduleNo = Integer.toString(iScheduleNo);
                int iHour   = mSharedPreferences.getInt("Pref_Schedule_hour_" + sScheduleNo, 0);
                int iMinute = mSharedPreferences.getInt("Pref_Schedule_minute_" + sScheduleNo, 0);

                Date date = new Date();
                Calendar calNext = Calendar.getInstance();
                calNext.setTime(date);

                int iCurHour   = calNext.get(Calendar.HOUR_OF_DAY);
                int iCurMinute = calNext.get(Calendar.MINUTE);

                // The target keeps today's date with the saved hour and minute at second 0.
                // Missing hour and minute keys read as 0, which gives midnight.
                calNext.set(Calendar.HOUR_OF_DAY, iHour);
                calNext.set(Calendar.MINUTE, iMinute);
                calNext.set(Calendar.SECOND, 0);

                // 設定時刻を過ぎていれば翌日にする
                if ((iCurHour > iHour) || ((iCurHour == iHour) && (iCurMinute >= iMinute)))
                {
                    calNext.add(Calendar.DAY_OF_MONTH, 1);
                }

                // 1日ごとに繰り返す
                SetAlarmProc(context, AlarmManager.RTC_WAKEUP, calNext.getTimeInMillis(), mPendingIntent, true, 86400000L);

                // Countdown notices are booked only for schedule type 1; a missing type reads as
                // -1 and gets none.
                if (mSharedPreferences.getInt("Pref_Schedule_type_" + sScheduleNo, -1) == 1)
                {
                    SetCountDownNotificationTimer(context, iScheduleNo);
                }
            }
            else
            {
                AlarmManager mAlarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                if (mAlarm != null)
                {
                    // Cancelling matches on the pending intent made by
                    // makeScheduleTimerPendingIntent for the same index, so that builder must
                    // return an equal intent for both calls.
                    mAlarm.cancel(mPendingIntent);
                }

                // Cancelled whatever the stored type: clearing a schedule resets its type to -1
                // before it is switched off.
                ClearCountDownNotificationTimer(context, iScheduleNo);
            }
        }
    }

    /**
     * Books a countdown notice for each lead time the user enabled for this schedule: 1, 2, 3, 4,
     * 5, 10, 20 or 30 minutes before the saved hour and minute. Each check is independent, so any
     * mix of them can be active, and a missing flag reads as false and books nothing. Example:
     * with only the 05 and 10 flags on for a 9:00 schedule, notices are requested with lead times
     * of 5 and 10 minutes.
     */
    private void SetCountDownNotificationTimer(final Context context, int iScheduleNo)
    {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String sScheduleNo = Integer.toString(iScheduleNo);

        int iHour   = mSharedPreferences.getInt("Pref_Schedule_hour_" + sScheduleNo, 0);
        int iMinute = mSharedPreferences.getInt("Pref_Schedule_minute_" + sScheduleNo, 0);

        // 有効になっている分前ごとにカウントダウン通知を登録
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_01_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 1);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_02_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 2);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_03_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 3);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_04_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 4);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_05_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 5);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_10_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 10);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_20_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 20);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_30_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 30);
        }
    }

	/*
	 * Schedules, re-arms and cancels the app's AlarmManager alarms for time signals, schedule
	 * countdown notices, daily alarms and up to ten kitchen timers. It also keeps kitchen timer
	 * progress both in memory and in the VoiceTimeSignal_Pref shared preferences. Each on/off
	 * procedure reads its settings from those preferences, works out a trigger time with Calendar,
	 * builds a PendingIntent aimed at TimerAlarmBroadcastReceiver through one of the make* builders
	 * and passes it to SetAlarmProc. Builders and cancel calls must produce matching intents, because
	 * AlarmManager replaces or cancels only an alarm whose PendingIntent matches on component, action,
	 * data URI and request code. Sound threads, stop flags and elapsed-minute counters are shared
	 * across threads, and each group is guarded by its own lock object.
	 */

	/** カウントダウン通知タイマーアラーム設定
	 * @param context
	 * @param ScheduleNo スケジュールNo.
	 * @param ScheduleStartHour スケジュール開始時
	 * @param ScheduleStartMinute スケジュール開始分
	 * @param RelativeTimingMinute スケジュール時刻の何分前に通知するか
	 */
	private void CreateCountDownNotificationTimer(Context context,
			int ScheduleNo,
			int ScheduleStartHour,
			int ScheduleStartMinute,
			int RelativeTimingMinute
			) {
		// The schedule time is first pushed to a future date and then the offset is applied, with
		// a second check afterwards. Example: at 09:50, a 10:00 schedule with RelativeTimingMinute
		// 20 gives 09:40 today, which has passed, so the notice moves to 09:40 tomorrow.
		Date now = new Date();
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(now);
		
		Calendar calendarSchedule = (Calendar) calendarNow.clone();
		calendarSchedule.set(Calendar.HOUR_OF_DAY, ScheduleStartHour);
		calendarSchedule.set(Calendar.MINUTE, ScheduleStartMinute);
		// Milliseconds are left as they were at the moment of the call, unlike
		// SetAlarmTimerOnOffProc, so the trigger can fall up to a second after the whole minute.
		calendarSchedule.set(Calendar.SECOND, 0);

		if( calendarNow.getTimeInMillis() > calendarSchedule.getTimeInMillis()) {
			// すでにスケジュール時間と超えていたら、翌日に設定
			calendarSchedule.add(Calendar.DATE, +1);
		}
		
		// スケジュール時刻から「ｎ分前」にアラーム設定
		int TargetTimeMinute;
		// Only 1, 2, 3, 4, 5, 10, 20 and 30 are mapped; any other value, including 0 or a
		// negative, falls back to 30 minutes before the schedule time.
		switch( RelativeTimingMinute ) {
		case 1:
			TargetTimeMinute = -1;
			break;
		case 2:
			TargetTimeMinute = -2;
			break;
		case 3:
			TargetTimeMinute = -3;
			break;
		case 4:
			TargetTimeMinute = -4;
			break;
		case 5:
			TargetTimeMinute = -5;
			break;
		case 10:
			TargetTimeMinute = -10;
			break;
		case 20:
			TargetTimeMinute = -20;
			break;
		case 30:
			TargetTimeMinute = -30;
			break;
		default:
			TargetTimeMinute = -30;
			break;
		}
		
		Calendar calendarOffsetScheduleTargetTime = (Calendar) calendarSchedule.clone();
		calendarOffsetScheduleTargetTime.add( Calendar.MINUTE, TargetTimeMinute );
		
		// The offset time can be in the past even when the schedule time is not, because the
		// offset pulls it back by up to 30 minutes.
		if( calendarNow.getTimeInMillis() > calendarOffsetScheduleTargetTime.getTimeInMillis()) {
			// すでにカウントダウン通知時間と超えていたら、翌日に設定
			calendarOffsetScheduleTargetTime.add(Calendar.DATE, +1);
		}
		
		// Intent
		PendingIntent pendingIntent = makeScheduleTimerCountDownNotifyPendingIntent( context, ScheduleNo, RelativeTimingMinute );
		
		// アラーム設定
		SetAlarmProc(context, 0, calendarOffsetScheduleTargetTime.getTimeInMillis(), pendingIntent, true, AlarmManager.INTERVAL_DAY);
	}

	/**
	 * Cancels all eight possible offsets, since the caller does not pass the one in use. Each
	 * PendingIntent is built the same way as in CreateCountDownNotificationTimer, so it matches
	 * the one that was set.
	 */
	private void ClearCountDownNotificationTimer(Context context,
			int ScheduleNo) {

		AlarmManager alarmManager = ((AlarmManager) context.getSystemService(ALARM_SERVICE));

		// The request code depends only on ScheduleNo and the action is shared, and matching
		// ignores extras, so the eight offsets of one schedule can be told apart only through
		// their data URI.
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 1));	// 1分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 2));	// 2分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 3));	// 3分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 4));	// 4分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 5));	// 5分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 10));	// 10分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 20));	// 20分
		alarmManager.cancel(makeScheduleTimerCountDownNotifyPendingIntent(context, ScheduleNo, 30));	// 30分
	}

	/** キッチンタイマー設定
	 * @param context
	 * @param KitchenTimerNo キッチンタイマーNo.
	 * @param bOn オン状態
	 */
	private void SetKitchenTimerOnOffProc(Context context,
			int KitchenTimerNo,
			boolean bOn) {

		// Returns quietly for negative numbers; the in-memory arrays have ten entries, indexes
		// 0–9.
		if( KitchenTimerNo < 0 || KitchenTimerNo > 10 ) {
			return;
		}
		// This lock is held for the whole run, including the wait for a sound thread below, so
		// other on/off calls block until that thread's slot is cleared.
		synchronized(mSetKitchenTimerOnOffLockObjcet) {
			SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
			PendingIntent pendingIntentTimeup = makeKitchenTimerTimeUpPendingIntent(context, KitchenTimerNo);
			PendingIntent pendingIntentNotice = makeKitchenTimerNoticePendingIntent(context, KitchenTimerNo);
			PendingIntent pendingIntentElapsTime = makeKitchenTimerElapsPendingIntent(context, KitchenTimerNo);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			
			// Both the on and the off path restart the elapsed-minute count at zero and mark it as
			// not restored, and this happens before the timer-minute check, so a failed turn-on
			// also clears it.
			synchronized(mKitchenTimerElapsLockObject) {
				mKitchenTimerElaps[KitchenTimerNo] = 0;
				mbKitchenTimerElapsRecovered[KitchenTimerNo] = false;
			}
			
			if(bOn) {
				// Defaults to 3 minutes when the key is absent; zero or a negative value only
				// shows a toast and arms no alarm.
				int timerminute = prefs.getInt("Pref_KitchenTimer_timerminute_" + Integer.toString(KitchenTimerNo), 3);
				if( timerminute <= 0 ) {
					ShowMessage(getString(R.string.msg_KitchenTimer_CannotTurnOn_TimerTimeWrong), Toast.LENGTH_LONG);
				} else {
					// The kitchen timer's own sound slot is freed before the start sound plays,
					// because PlayKitchenTimerStartSound uses the same slot number.
					int StopSoundThreadNo = GetPlaySoundTableNumber(true, KitchenTimerNo);
					Thread ThreadSound;
					synchronized (mPlaySoundThreadLockObject) {		// スレッド停止
						ThreadSound = VoiceTimeSignalService.this.mPlaySoundThread[StopSoundThreadNo];
					}
					if ( ThreadSound != null ) {
						synchronized (mPlaySoundThreadLockObject) {
							VoiceTimeSignalService.this.mbSoundStopFlagTable[StopSoundThreadNo] = true;
						}
						// 鳴動スレッドが終了するまで待つ
						while ( ThreadSound != null ) {
							ThreadSleep(100);
							synchronized (mPlaySoundThreadLockObject) {
								ThreadSound = VoiceTimeSignalService.this.mPlaySoundThread[StopSoundThreadNo];
							}
						}
					}
					RemoveSoundStopNotification(context, StopSoundThreadNo);
					
					RemoveTimeUpNotification(context, KitchenTimerNo);
					
					PlayKitchenTimerStartSound(context, KitchenTimerNo);
					
					Date now = new Date();
					Calendar calendarNow = Calendar.getInstance();
					calendarNow.setTime(now);
					long timeStart = calendarNow.getTimeInMillis();
					
					SharedPreferences.Editor key = prefs.edit();
					// The start time is committed before any alarm is set, so it is already stored
					// when the first alarm fires.
					key.putLong("Pref_KitchenTimer_work_starttime_" + Integer.toString(KitchenTimerNo), timeStart).commit();
					
					// タイムアップ アラーム設定
					Calendar calendarTimeup = Calendar.getInstance();
					calendarTimeup.setTime(now);
					calendarTimeup.add( Calendar.MINUTE, timerminute );
					
					// Setting an alarm with a PendingIntent that matches an earlier one replaces
					// it, so turning on a running timer restarts it without a separate cancel.
					SetKitchenTimerTimeupAlarm(context, calendarTimeup.getTimeInMillis(), pendingIntentTimeup);
					
					// 経過時間 アラーム設定
					SetKitchenTimerElapsAlarm(context, calendarNow.getTimeInMillis() + (1000 * 60), pendingIntentElapsTime, KitchenTimerNo);
					
					// 刻み通知 ありなし
					boolean bNotice = prefs.getBoolean("Pref_KitchenTimer_notice_" + Integer.toString(KitchenTimerNo), false);
					if( bNotice ) {
						// 刻み通知 アラーム設定
						int intervalMinute = prefs.getInt("Pref_KitchenTimer_interval_" + Integer.toString(KitchenTimerNo), 1);
						int noticetype = prefs.getInt("Pref_KitchenTimer_noticetype_" + Integer.toString(KitchenTimerNo), 1);
						
						// The interval is clamped to 1–60 minutes; an interval equal to or longer
						// than the timer length arms no notice alarm and writes none of the work_*
						// preferences.
						if (intervalMinute < 1) {
							intervalMinute = 1;
						} else if (intervalMinute > 60) {
							intervalMinute = 60;
						}
						
						if( intervalMinute < timerminute ) { // 刻みよりタイマー時間が短い場合は通知しない
							
							long NextInterval;
							// Example: a 6-minute timer with a 2-minute interval gives 6/2 = 3,
							// and since 6 % 2 is 0 the count drops to 2, so notices come at 2 and
							// 4 minutes and time-up at 6.
							int NoticeCount = timerminute / intervalMinute;
							if( (timerminute % intervalMinute) == 0 ) {
								NoticeCount--;	// 刻み通知とタイムアップが同時になるときは刻み通知を１つ減らす
							}
							NextInterval = intervalMinute * 60 * 1000;
							
							long NextTime;
							// Type 3 lines the notices up so the last one falls exactly one
							// interval before time-up. Example: timer 10, interval 3 gives a count
							// of 3 and 180000 ms, so the first notice is at 10 − 9 = 1 minute,
							// then 4 and 7, and work_minute is 9. Every other type starts one
							// interval after start: 3, 6, 9, with work_minute 3.
							if(noticetype == 3) {
								// タイムアップ時刻から逆算して最初の刻み通知時刻を決める
								NextTime = calendarTimeup.getTimeInMillis() - (NoticeCount * NextInterval);
								prefs.edit().putInt(
										"Pref_KitchenTimer_work_minute_" + Integer.toString(KitchenTimerNo),
										intervalMinute * NoticeCount).commit();
							} else {
								NextTime = calendarNow.getTimeInMillis() + NextInterval;
								prefs.edit().putInt(
										"Pref_KitchenTimer_work_minute_" + Integer.toString(KitchenTimerNo),
										intervalMinute).commit();
							}
							
							// work_cur starts at 0 and work_max holds the number of notices, so
							// the notice handler can track how many intervals have passed against
							// this limit.
							prefs.edit().putInt(
									"Pref_KitchenTimer_work_cur_" + Integer.toString(KitchenTimerNo),
									0).commit();
							

							prefs.edit().putInt(
									"Pref_KitchenTimer_work_max_" + Integer.toString(KitchenTimerNo),
									NoticeCount).commit();
							
							// The notice alarm repeats every NextInterval milliseconds from
							// NextTime; nothing here stops it after NoticeCount notices.
							SetKitchenTimerNoticeAlarm(context, NextTime, NextInterval, pendingIntentNotice, KitchenTimerNo);
						}
					}
				}
			} else {
				// アラーム設定解除
				am.cancel(pendingIntentTimeup);
				// All three alarms are cancelled together. The notice and elapsed PendingIntents
				// share a data URI, but their actions differ, so each cancel removes only its own
				// alarm.
				am.cancel(pendingIntentNotice);
				am.cancel(pendingIntentElapsTime);
			}
		}
	}
	
	/** キッチンタイマーのタイムアップ通知アラーム設定
	 * @param context
	 * @param timer 通知時刻
	 * @param pendingIntent 
	 */
	private void SetKitchenTimerTimeupAlarm(
			Context context,
			long timer,
			PendingIntent pendingIntent
			) {
		
		// Passes false with a zero interval, so the time-up alarm is armed for a single trigger.
		SetAlarmProc(context, 0, timer, pendingIntent, false, 0L);	// Alarmは１回のみ

	}

	/** キッチンタイマーの経過時間通知アラーム設定
	 * @param context
	 * @param timer 通知時刻
	 * @param pendingIntent 
	 * @param KitchenTimerNo キッチンタイマーインデックス
	 */
	private void SetKitchenTimerElapsAlarm(
			Context context,
			long timer,
			PendingIntent pendingIntent,
			int KitchenTimerNo
			) {
		SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// INTERVAL_FIFTEEN_MINUTES / 15 is 60000 ms, one minute, matching the one-minute step of
		// mKitchenTimerElaps.
		SetAlarmProc(context, 0, timer, pendingIntent, true, AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15);		// １分間おきに通知、時間が１分刻みなので
		
		// The alarm is armed for any timer number, but the next time is kept in memory and in
		// preferences only for indexes 0–9.
		if( KitchenTimerNo >= 0 && KitchenTimerNo < 10 ) {
			
			mKitchenTimerElaspNextTime[KitchenTimerNo] = timer;

			SharedPreferences.Editor key = prefs.edit();
			key.putLong("Pref_KitchenTimer_ElapsNextTime_" + Integer.toString(KitchenTimerNo), mKitchenTimerElaspNextTime[KitchenTimerNo]).commit();
		}

	}
	
	/** キッチンタイマー刻み通知アラーム設定
	 * @param context
	 * @param timer 通知時刻
	 * @param nInterval 通知間隔（単位：ミリ秒）
	 * @param pendingIntent 
	 * @param KitchenTimerNo キッチンタイマーインデックス
	 */
	private void SetKitchenTimerNoticeAlarm(
			Context context,
			long timer,
			long nInterval,
			PendingIntent pendingIntent,
			int KitchenTimerNo
			) {
		SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		
		// Unlike the elapsed alarm, the caller chooses the repeat interval here, as NextInterval
		// in milliseconds.
		SetAlarmProc(context, 0, timer, pendingIntent, true, nInterval);
		
		if( KitchenTimerNo >= 0 && KitchenTimerNo < 10 ) {
			
			mKitchenTimerNotifyNextTime[KitchenTimerNo] = timer;
			mKitchenTimerNotifyInterval[KitchenTimerNo] = nInterval;
			
			SharedPreferences.Editor key = prefs.edit();
			// The next time and the interval are committed as two separate writes through the same
			// editor.
			key.putLong("Pref_KitchenTimer_NotifyNextTime_" + Integer.toString(KitchenTimerNo), mKitchenTimerNotifyNextTime[KitchenTimerNo]).commit();
			key.putLong("Pref_KitchenTimer_NotifyInterval_" + Integer.toString(KitchenTimerNo), mKitchenTimerNotifyInterval[KitchenTimerNo]).commit();
		}

	}
	
	private void PlayKitchenTimerStartSound(
			Context context,
			int KitchenTimerNo
			) {
		// Only numbers 0–10 pass; the number is used just to build preference keys and to pick the
		// sound slot.
		if(!( KitchenTimerNo >= 0 && KitchenTimerNo <= 10 )) {
			return;
		}

		String index = Integer.toString(KitchenTimerNo);
		SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		
		// 開始時に再生するか？
		boolean bPlayStartSound = prefs.getBoolean("Pref_KitchenTimer_playstartsound_" + index, false);
		if( bPlayStartSound ) {
			int type = prefs.getInt("Pref_KitchenTimer_startsound_" + index, -1);
			int volume = prefs.getInt("Pref_KitchenTimer_volume_" + index, -1);
			
			// Clamps the stored volume to 0 to the music stream maximum. If the reported maximum
			// is 0 or less, the range becomes 0–1. An out-of-range value, such as the default -1,
			// becomes the maximum. Example: max 15 with volume -1 plays at 15.
			int min = 0;
			int max = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);

			if( max <= min ) {
				min = 0;
				max = 1;
			}
			if( volume < min || volume > max ) {
				volume = max;
			}

			// Plays on the kitchen timer's own sound slot, the same slot SetKitchenTimerOnOffProc
			// waits to free before starting.
			PlaySpecifiedSoundProcess(
					context,
					type,
					1,
					false,
					1,
					"",
					"",
					true,
					volume,
					false,
					false,
					false,
					GetPlaySoundTableNumber(true, KitchenTimerNo),
					AudioManager.STREAM_MUSIC
					);
		}
	}
	
	/** アラーム設定
	 * @param context
	 * @param AlarmNo アラームNo.
	 * @param bOn オン状態
	 */
	private void SetAlarmTimerOnOffProc(Context context,
			int AlarmNo,
			boolean bOn) {

		// One PendingIntent per AlarmNo is built first, so the on path re-arms it and the off path
		// cancels the same matching alarm.
		synchronized(mSetAlarmTimerOnOffLockObjcet) {
			SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
			PendingIntent pendingIntent = makeAlarmTimerPendingIntent(
												context,
												AlarmNo
												);
			
			if( bOn ) {
				//--------------------------------------------------
				// アラーム設定時刻算出
				//--------------------------------------------------
				String AlarmNoStr = Integer.toString(AlarmNo);
				
					// Hour and minute default to 0, so an alarm with no stored time is set for
					// midnight.
					int AlarmHour = prefs.getInt("Pref_Alarm_hour_" + AlarmNoStr, 0);
					int AlarmMinute = prefs.getInt("Pref_Alarm_minute_" + AlarmNoStr, 0);
					
					Date now = new Date();
					Calendar tempCal = Calendar.getInstance();
					tempCal.setTime(now);
					// Now's hour and minute are read before tempCal is changed, because
					// calendarAlarmTime is the same object, not a copy.
					int NowHour = tempCal.get(Calendar.HOUR_OF_DAY);
					int NowMinute = tempCal.get(Calendar.MINUTE);
					
					Calendar calendarAlarmTime = tempCal;
					calendarAlarmTime.set(Calendar.HOUR_OF_DAY, AlarmHour);
					calendarAlarmTime.set(Calendar.MINUTE, AlarmMinute);
					calendarAlarmTime.set(Calendar.SECOND, 0);				// 秒は０にする
					calendarAlarmTime.set(Calendar.MILLISECOND, 0);				// ミリ秒も０にする
					
					// Only hour and minute are compared, so an alarm for the current minute goes
					// to tomorrow. Example: at 07:30, an alarm at 07:30 is set for tomorrow, while
					// one at 07:31 is set for today.
					if( NowHour > AlarmHour ) {
						// すでに時刻を超えていたら、翌日に設定
						calendarAlarmTime.add(Calendar.DATE, +1);
					}
					else {
						if( NowHour == AlarmHour ) {
							// 同時刻
							if(NowMinute >= AlarmMinute ) {
								// すでに分も超えていたら翌日に設定
								calendarAlarmTime.add(Calendar.DATE, +1);
							}
						}
					}
					
					//--------------------------------------------------
					// アラーム設定
					//--------------------------------------------------
					SetAlarmProc(context, 0, calendarAlarmTime.getTimeInMillis(), pendingIntent, true, AlarmManager.INTERVAL_DAY);
			} else {
				// アラーム設定解除
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Cancel is skipped when the alarm service cannot be obtained.
				if( am != null ) {
					am.cancel(pendingIntent);
				}
			}
		}
	}
	

	/** 旧ＰｅｎｄｉｎｇＩｎｔｅｎｔリセット
	 * @param context
	 */
	private void ResetOldPendingIntent(
			Context context
			) {
		PendingIntent svcPendingIntent;
		PendingIntent dummyIntent;
		Intent svcIntent;
		
		// The alarm service comes from the service itself, not from the context argument, and the
		// method does nothing when it is null.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if( am == null ) {
			return;
		}
		
		//--------------------------------------------------
		// 時報アラーム
		//--------------------------------------------------
		svcIntent = new Intent(context, VoiceTimeSignalService.class);
		svcIntent.putExtra("PARAM_SERVICE_TRIGGER", 3);

		// アクションに識別のユニークな値を渡す
		svcIntent.setData( Uri.parse("SCHEME://VOICETIMESIGNAL_SERVICE/TIMESIGNAL"));		// サービスの時報アラーム
		
		// Every PendingIntent in this method uses request code 0. Because cancel matches on
		// request code as well as action, data URI and component, these calls remove only alarms
		// that were registered with code 0. Builders that get their code from
		// makePendingIntentRequestCode are left alone unless that code is also 0.
		svcPendingIntent = PendingIntent.getService(
				getApplicationContext(),
				0,
				svcIntent,
				PendingIntent.FLAG_MUTABLE
				);
		am.cancel(svcPendingIntent);
		
		//--------------------------------------------------
		// Pre3Secs
		//--------------------------------------------------
		svcIntent = new Intent(context, VoiceTimeSignalService.class);
		svcIntent.putExtra("PARAM_SERVICE_TRIGGER", 15);

		// アクションに識別のユニークな値を渡す
		svcIntent.setData( Uri.parse("SCHEME://VOICETIMESIGNAL_SERVICE/TIMESIGNAL_PRE3SEC"));		// サービスの時報アラーム

		svcPendingIntent = PendingIntent.getService(
				getApplicationContext(),
				0,
				svcIntent,
				PendingIntent.FLAG_MUTABLE
				);
		am.cancel(svcPendingIntent);
		
		
		//--------------------------------------------------
		// 経過時間通知
		//--------------------------------------------------
		svcIntent = new Intent(context, VoiceTimeSignalService.class);
		svcIntent.putExtra("PARAM_SERVICE_TRIGGER", 12);
		// アクションに識別のユニークな値を渡す
		svcIntent.setData(Uri.parse("SCHEME://VOICETIMESIGNAL_SERVICE/MINUTETIMESIGNAL"));				// 経過時間通知アラーム
		
		
		svcPendingIntent = PendingIntent.getService(
				getApplicationContext(),
				0,													// Requestコードは指定しない
				svcIntent,
				PendingIntent.FLAG_MUTABLE
				);
		am.cancel(svcPendingIntent);
		
		// The same eight offsets that CreateCountDownNotificationTimer accepts and
		// ClearCountDownNotificationTimer cancels.
		int[] CountDownMinute = new int[]{
				1,	// 1分前
				2,	// 2分前
				3,	// 3分前
				4,	// 4分前
				5,	// 5分前
				10,	// 10分前
				20,	// 20分前
				30	// 30分前
		};

		//--------------------------------------------------
		// スケジュールタイマー、カウントダウン通知アラームの設定をクリア
		//--------------------------------------------------
		int ScheduleNo;
		
		// Covers schedule numbers 0–29. For each one it clears the schedule alarm and all eight
		// countdown offsets, 270 cancel calls in total.
		for( ScheduleNo = 0; ScheduleNo < 30; ScheduleNo++ ) {
						
			//--------------------------------------------------
			// スケジュールタイマーのクリア
			//--------------------------------------------------
				Intent ScheduleTimerAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
				ScheduleTimerAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE");
				ScheduleTimerAlarmIntent.putExtra("PARAM_SCHEDULE_NO", ScheduleNo);
				
				ScheduleTimerAlarmIntent.setData( makeScheduleTimerUriData(ScheduleNo) );		// スケジュールタイマーアラーム

				dummyIntent = PendingIntent.getBroadcast(
						context,
						0,
						ScheduleTimerAlarmIntent,
						PendingIntent.FLAG_MUTABLE
						);
				am.cancel(dummyIntent);

			//--------------------------------------------------
			// カウントダウン通知タイマーのクリア
			//--------------------------------------------------
				for (int RelativeMinute : CountDownMinute) {
					
					Intent CountDownNotifyAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
					CountDownNotifyAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY");
					CountDownNotifyAlarmIntent.putExtra("PARAM_SCHEDULE_NO", ScheduleNo);
					CountDownNotifyAlarmIntent.putExtra("PARAM_COUNTDOWN_NOTIFY_CODE", RelativeMinute);
					
					CountDownNotifyAlarmIntent.setData( makeScheduleTimerCountDownNotifyUriData(ScheduleNo, RelativeMinute) );		// カウントダウン通知タイマー

					dummyIntent = PendingIntent.getBroadcast(
							context,
							0,
							CountDownNotifyAlarmIntent,
							PendingIntent.FLAG_MUTABLE
							);
					am.cancel(dummyIntent);
				}
		}
		
		//--------------------------------------------------
		// アラームアラームの設定をクリア
		//--------------------------------------------------
		int AlarmNo;
		
		// Covers alarm numbers 0–29. The mode extra does not affect matching, since extras are
		// ignored when intents are compared.
		for( AlarmNo = 0; AlarmNo < 30; AlarmNo++ ) {
			
			Intent AlarmAlarmAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
			AlarmAlarmAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM");
			AlarmAlarmAlarmIntent.putExtra("PARAM_ALARM_NO", AlarmNo);
			AlarmAlarmAlarmIntent.putExtra("PARAM_ALARM_MODE", 0);		// 正常なアラーム処理
			
			AlarmAlarmAlarmIntent.setData( makeAlarmTimerUriData(AlarmNo) );		// アラームアラーム

			dummyIntent = PendingIntent.getBroadcast(
					context,
					0,
					AlarmAlarmAlarmIntent,
					PendingIntent.FLAG_MUTABLE
					);
			am.cancel(dummyIntent);
		}
	}

	/** 時報タイマーのPendingIntent作成
	 * @param context
	 * @return
	 */
	private PendingIntent makeTimeSignalPendingIntent(
			Context context
			) {
		// The four time-signal builders share one action and differ only by the code 0, 10, 20 or
		// 30. That code goes into the extra, the data URI and the request code, so each builder
		// matches only its own alarm.
		Intent TimeSignalAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		TimeSignalAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM");
		TimeSignalAlarmIntent.putExtra("PARAM_TIMER_CODE", 0);
		
		TimeSignalAlarmIntent.setData( makeTimeSignalTimerUriData(0) );		// 時報アラーム

		TimeSignalAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras,
		// so calling a builder again returns an intent that matches an already set alarm.
		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM", 0),
				TimeSignalAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	/** 時報タイマー（コード30）のPendingIntent作成
	 * @param context
	 * @return
	 */
	private PendingIntent makeTimeSignal30PendingIntent(
			Context context
			) {
		Intent TimeSignal30AlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		TimeSignal30AlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM");
		TimeSignal30AlarmIntent.putExtra("PARAM_TIMER_CODE", 30);
		
		TimeSignal30AlarmIntent.setData( makeTimeSignalTimerUriData(30) );		// 時報アラーム

		TimeSignal30AlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM", 30),
				TimeSignal30AlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	private PendingIntent makePre3SecTimeSignalPendingIntent(
			Context context
			) {
		Intent TimeSignalPre3SecAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		TimeSignalPre3SecAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM");
		TimeSignalPre3SecAlarmIntent.putExtra("PARAM_TIMER_CODE", 10);
		
		TimeSignalPre3SecAlarmIntent.setData( makeTimeSignalTimerUriData(10) );		// 時報アラーム

		TimeSignalPre3SecAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM", 10),
				TimeSignalPre3SecAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	/** 時報タイマーのMinuteリアルタイム通知PendingIntent作成
	 * @param context
	 * @return
	 */
	private PendingIntent makeMinuteTimeSignalPendingIntent(
			Context context
			) {
		Intent TimeSignalAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		TimeSignalAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM");
		TimeSignalAlarmIntent.putExtra("PARAM_TIMER_CODE", 20);
		
		TimeSignalAlarmIntent.setData( makeTimeSignalTimerUriData(20) );		// 時報アラーム

		TimeSignalAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM", 20),
				TimeSignalAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}
	
	/** スケジュールタイマーのPendingIntent作成
	 * @param context
	 * @param ScheduleNo
	 * @return
	 */
	private PendingIntent makeScheduleTimerPendingIntent(
			Context context,
			int ScheduleNo
			) {
		Intent ScheduleTimerAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		ScheduleTimerAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE");
		ScheduleTimerAlarmIntent.putExtra("PARAM_SCHEDULE_NO", ScheduleNo);
		
		ScheduleTimerAlarmIntent.setData( makeScheduleTimerUriData(ScheduleNo) );		// スケジュールタイマーアラーム

		// The request code comes from the action and the schedule number, so each of the schedules
		// gets its own alarm that can be replaced or cancelled separately.
		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE", ScheduleNo),
				ScheduleTimerAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	/** カウントダウン通知スケジュールタイマーのPendingIntent作成
	 * @param context
	 * @param ScheduleNo
	 * @param CountDownMinute
	 * @return
	 */
	private PendingIntent makeScheduleTimerCountDownNotifyPendingIntent(
			Context context,
			int ScheduleNo,
			int CountDownMinute
			) {
		Intent CountDownNotifyAlarmIntent = new Intent(context, TimerAlarmBroadcastReceiver.class);
		CountDownNotifyAlarmIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY");
		CountDownNotifyAlarmIntent.putExtra("PARAM_SCHEDULE_NO", ScheduleNo);
		CountDownNotifyAlarmIntent.putExtra("PARAM_COUNTDOWN_NOTIFY_CODE", CountDownMinute);
		
		CountDownNotifyAlarmIntent.setData( makeScheduleTimerCountDownNotifyUriData(ScheduleNo, CountDownMinute) );		// カウントダウン通知タイマー

		// Unlike the intent's data, the request code here ignores CountDownMinute, so all offsets
		// of one schedule share it.
		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY", ScheduleNo),
				CountDownNotifyAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	
	/** キッチンタイマーのタイムアップPendingIntent作成
	 * @param context
	 * @param KitchenTimerNo
	 * @return
	 */
	private PendingIntent makeKitchenTimerTimeUpPendingIntent(Context context, int KitchenTimerNo
			) {
		Intent KitchenTimer_Alarm = new Intent(context, TimerAlarmBroadcastReceiver.class);
		KitchenTimer_Alarm.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP");
		KitchenTimer_Alarm.putExtra("PARAM_KITCHENTIMER_NO", KitchenTimerNo);
		
		KitchenTimer_Alarm.setData( makeKitchenTimerTimeUpUriData(KitchenTimerNo) );		// キッチンタイマータイムアップ

		// The same action and number always give the same request code, which lets the on and off
		// paths of SetKitchenTimerOnOffProc build matching intents.
		int nRequestCode = VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP", KitchenTimerNo);
		
		return PendingIntent.getBroadcast (
				context,
				nRequestCode,
				KitchenTimer_Alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	/** キッチンタイマーの刻み通知PendingIntent作成
	 * @param context
	 * @param KitchenTimerNo
	 * @return
	 */
	private PendingIntent makeKitchenTimerNoticePendingIntent(
			Context context,
			int KitchenTimerNo
			) {
		Intent KitchenTimer_Alarm = new Intent(context, TimerAlarmBroadcastReceiver.class);
		KitchenTimer_Alarm.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE");
		KitchenTimer_Alarm.putExtra("PARAM_KITCHENTIMER_NO", KitchenTimerNo);
		
		KitchenTimer_Alarm.setData( makeKitchenTimerNoticeUriData(KitchenTimerNo) );		// キッチンタイマー刻み通知

		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE", KitchenTimerNo),
				KitchenTimer_Alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

	/** キッチンタイマーの経過時間PendingIntent作成
	 * @param context
	 * @param KitchenTimerNo
	 * @return
	 */
	private PendingIntent makeKitchenTimerElapsPendingIntent(
			Context context,
			int KitchenTimerNo
			) {
		Intent Alarm = new Intent(context, TimerAlarmBroadcastReceiver.class);
		Alarm.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS");
		Alarm.putExtra("PARAM_KITCHENTIMER_NO", KitchenTimerNo);
		
		// The URI is shared with the notice intent on purpose, as the existing comment states. The
		// separate ELAPS action and its own request code keep the two alarms apart.
		Alarm.setData( makeKitchenTimerNoticeUriData(KitchenTimerNo) );		// 刻み通知と同じUriデータ

		return PendingIntent.getBroadcast (
				context,
				VoiceTimeSignalLib.makePendingIntentRequestCode(context, "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS", KitchenTimerNo),
				Alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
	}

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
	/**
	 * The setting fields below are read in this class only inside synchronized (mParameterLockObject)
	 * blocks, and copied into locals before use.
	 */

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

	/*
	 * Plays sounds, speech and vibration for the service on worker threads, one per slot in a 40-entry
	 * table. PlaySpecifiedSoundProcess copies the shared settings under mParameterLockObject and drops
	 * the request during a call unless speaking on the phone is allowed. It then clamps the slot
	 * index, stops and waits out any worker already in that slot, and picks a path by sound number:
	 * vibration only, a ringtone file, free text, or fixed or current-time voice. Each worker holds a
	 * wake lock, plays, clears the test-running flag in test mode, removes the stop notification and
	 * nulls its own slot, which is what the waiting loops poll for. The DoVibration helpers use the
	 * VibrationEffect API on Android O and later and the older vibrate calls below it.
	 */

	/**
	 * Returns as soon as the worker is started, not when playback ends. fiRequestTableNo picks the
	 * slot, so two requests for the same slot replace each other, while requests for different
	 * slots can play at the same time.
	 */
	private void PlaySpecifiedSoundProcess(final Context fcontext, final int fiSoundNo, 
										   final int fiPlayCount, final boolean fbPlayRepeat, final int fiPlayTime, 
										   final String fstrSoundRingtone, final String fstrSoundText, 
										   final boolean fbSetVolume, final int fiMaxVolume, 
										   final boolean fbPlayVibrate, final boolean fbTestMode, final boolean fbCreateStopNotice, 
										   final int fiRequestTableNo, final int fiStreamType)
	{
		Thread thisThread;
		int iTableNo = fiRequestTableNo;
		
		// A negative sound number means there is nothing to play.
		if (fiSoundNo < 0) {
			return;
		}
		
		//無音モードでの動作データと、通話中の動作データを保持する
		final int fiSpeakCodeInSilentMode;
		final boolean fbSetSilentModeVolume;
		final int fiSilentModeVolume;
		final int fiPhoneState;
		final boolean fbSpeakWhileUsingPhone;
		final int fiVoiceEngine;
		// The settings are copied once, so the later checks and the worker threads use the same
		// values even if the fields change meanwhile.
		synchronized(mParameterLockObject) {
			fiSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
			fbSetSilentModeVolume = mbSetSilentModeVolume;
			fiSilentModeVolume = mSilentModeVolume;
			
			fiPhoneState = mPhoneState;
			fbSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;

			fiVoiceEngine = mVoiceEngine;
		}

		if (fiPhoneState != TelephonyManager.CALL_STATE_IDLE) {
			//通話中
			if (fbSpeakWhileUsingPhone == false) {
				return;
			}
		}
		
		// Clamps the slot into 0..39 with the 40-entry table: -5 becomes 0 and 45 becomes 39.
		if (iTableNo < 0) {
			iTableNo = 0;
		} else {
			int iMaxThreadNo = mbSoundStopFlagTable.length;
			if (iTableNo >= iMaxThreadNo) {
				iTableNo = iMaxThreadNo - 1;
			}
		}
		
		//指定されたテーブルINDEXの再生スレッドが動いているかどうか調べる
		synchronized(mPlaySoundThreadLockObject) {
			thisThread = mPlaySoundThread[iTableNo];
		}
		// A running worker in the same slot is stopped first. This call blocks, polling every 100
		// ms, until that worker nulls its entry on exit.
		if (thisThread != null) {
			//テーブル番号に指定された再生スレッドが動いていれば、停止要求を行う
			synchronized(mPlaySoundThreadLockObject) {
				mbSoundStopFlagTable[iTableNo] = true;
			}
			//テーブル番号で示された再生スレッドが停止するのを待つ
			while (thisThread != null) {
				ThreadSleep(100);
				synchronized(mPlaySoundThreadLockObject) {
					thisThread = mPlaySoundThread[iTableNo];
				}
			}
		}
		//指定のスレッド番号の停止要求を戻す
		synchronized(mSoundStopFlagObject) {
			// Cleared only after the old worker is gone, so the stop request meant for it does not
			// stay set for the next worker in this slot.
			mbSoundStopFlagTable[iTableNo] = false;
		}
		
		String strSoundPlayRingtone = fstrSoundRingtone;
		// 1901 plays a ringtone file; if the check returns an empty string, the URI of the bundled
		// default sound resource is used instead.
		if (fiSoundNo == 1901) {
			//指定のサウンドのMP3/WAVファイルの状態を調べる
			String strCurrentRingtone = CheckAndChangeSoundRingtone(fcontext, fstrSoundRingtone);
			if (strCurrentRingtone.equalsIgnoreCase("")) {
				//サウンドファイルが存在しない場合、標準サウンドファイルに変更
				strCurrentRingtone = "android.resource://" + getPackageName() + "/" + Integer.toString(R.raw.snd_00_ta_ge_doramu_s01);
			}
			strSoundPlayRingtone = strCurrentRingtone;
		}
		
		// Numbers 101 to 103 only vibrate and skip all the ringer-mode and volume checks. The list
		// holds two values, 1200 followed by 800, 400 or 200 depending on the number, and is
		// passed to PlaySoundVibList with the play count.
		if ((fiSoundNo >= 101) && (fiSoundNo <= 103)) {
			if (fbCreateStopNotice) {
				CreateSoundStopCustomNotification(fcontext, iTableNo);
			}
			final List<Long> fVibList = new ArrayList<>();
			fVibList.clear();
			switch (fiSoundNo) {
			case 101:
				fVibList.add((long) 1200);
				fVibList.add((long) 800);
				break;
			case 102:
				fVibList.add((long) 1200);
				fVibList.add((long) 400);
				break;
			case 103:
				fVibList.add((long) 1200);
				fVibList.add((long) 200);
				break;
			}
			if (fVibList.size() > 0) {
				final int fiTableNo = iTableNo;
				final List<Long> vibList = new ArrayList<>(fVibList);
				synchronized(mPlaySoundThreadLockObject) {
					// The slot is checked again, and the call waits until it is empty before a new
					// worker is stored in it.
					thisThread = mPlaySoundThread[iTableNo];
				}
				while (thisThread != null) {
					ThreadSleep(100);
					synchronized(mPlaySoundThreadLockObject) {
						thisThread = mPlaySoundThread[iTableNo];
					}
				}
				// Stored outside the lock; the worker interrupts and nulls its own entry when it
				// is done, which frees the slot for the next request.
				mPlaySoundThread[iTableNo] = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each new worker prepares a Looper of its own before any playback call
						// runs on it.
						Looper.prepare();
						PowerManager.WakeLock lockForLocalPlayVibrationThread = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:VibPlayWakeLock", false);
						PlaySoundVibList(fcontext, vibList, fiPlayCount, fbSpeakWhileUsingPhone, fbTestMode, fiTableNo);
						vibList.clear();
                        if (fbTestMode) {
                            synchronized(mVoiceTimerTestLockObject) {
                                mbVoiceTimerTestRunning = false;
                            }
                        }
						// Cleanup runs in this order: notification, wake lock, then the slot last,
						// so a request waiting for the slot proceeds only after this worker has
						// finished everything else.
						RemoveSoundStopNotification(fcontext, fiTableNo);
						LocalReleaseCPUPowerOn(lockForLocalPlayVibrationThread);
						synchronized(mPlaySoundThreadLockObject) {
							if (mPlaySoundThread[fiTableNo] != null) {
								mPlaySoundThread[fiTableNo].interrupt();
								mPlaySoundThread[fiTableNo] = null;
							}
						}
					}
				});
				mPlaySoundThread[iTableNo].start();
			}
			fVibList.clear();
		} else {
			// Every path except vibration-only needs the audio service; without it the request
			// ends here, with a message in test mode.
			AudioManager am = (AudioManager)fcontext.getSystemService(Context.AUDIO_SERVICE);
			if (am == null) {
				//オーディオが利用できない場合は処理しない
				if (fbTestMode) {
					String strMessage = getResources().getString(R.string.msg_AudioNotSupport);
					ShowMessage(strMessage, Toast.LENGTH_LONG);
					synchronized(mVoiceTimerTestLockObject) {
						mbVoiceTimerTestRunning = false;
					}
				}
				return;
			}
			final int iSpeakCodeInSilentMode = fiSpeakCodeInSilentMode;
			// The ringer mode gates playback: normal always continues, vibrate continues only for
			// silent-mode code 1 or 3, and silent only for 3.
			int iAudioMode = am.getRingerMode();
			if (iAudioMode == AudioManager.RINGER_MODE_VIBRATE) {
				//バイブ設定では音声は出さない、ただし、特定の動作指定があれば再生を行う
				if ((iSpeakCodeInSilentMode == 1) || 
					(iSpeakCodeInSilentMode == 3)) {
					//処理続行
				} else {
					if (fbTestMode) {
						String strMessage = getResources().getString(R.string.msg_NoSpeakTimeInVibeMode);
						ShowMessage(strMessage, Toast.LENGTH_LONG);
						synchronized(mVoiceTimerTestLockObject) {
							mbVoiceTimerTestRunning = false;
						}
					}
					return;
				}
			} else if (iAudioMode == AudioManager.RINGER_MODE_SILENT) {
				//サイレント設定では音声は出さない、ただし、特定の動作指定があれば再生を行う
				//「無音時に必ず発声」の設定があるときは発声処理を続行する
				if (iSpeakCodeInSilentMode == 3) {
					//処理続行
				} else {
					if (fbTestMode) {
						String strMessage = getResources().getString(R.string.msg_NoSpeakTimeInSilentMode);
						ShowMessage(strMessage, Toast.LENGTH_LONG);
						synchronized(mVoiceTimerTestLockObject) {
							mbVoiceTimerTestRunning = false;
						}
					}
					return;
				}
			}
			
			final boolean bPlaySetVolume;
			final int iVolume;
			// In vibrate or silent mode with the silent-mode volume enabled, that volume is used,
			// capped at the stream maximum (setting 10 with maximum 7 gives 7), or 1 if the
			// maximum is not positive. Otherwise the caller's volume is capped the same way, or
			// kept unchanged when the maximum is not positive. It is -1 when the caller sets no
			// volume.
			if ((iAudioMode != AudioManager.RINGER_MODE_NORMAL) && fbSetSilentModeVolume) {
				//サイレント・バイブモード時に指定の音量を再生に使用する
				int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
				if (iMaxVolume > 0) {
					iVolume = (fiSilentModeVolume <= iMaxVolume) ? fiSilentModeVolume : iMaxVolume; 
				} else {
					iVolume = 1;
				}
				bPlaySetVolume = true;
			} else {
				//それ以外の場合は設定値の音量を再生に使用する
				bPlaySetVolume = fbSetVolume;
				if (fbSetVolume) {
					int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, fiStreamType);
					if (iMaxVolume > 0) {
						iVolume = (fiMaxVolume <= iMaxVolume) ? fiMaxVolume : iMaxVolume; 
					} else {
						iVolume = fiMaxVolume;
					}
				} else {
					iVolume = -1;
				}
			}
			// The stop notification is created before the worker starts, and the worker removes it
			// when it finishes.
			if (fbCreateStopNotice) {
				CreateSoundStopCustomNotification(fcontext, iTableNo);
			}
			// 1901 plays the resolved ringtone for fiPlayTime, repeating if asked, with the
			// vibration pattern running alongside.
			if (fiSoundNo == 1901) {
				final int fiTableNo = iTableNo;
				final String fstrRingtone = strSoundPlayRingtone;
				synchronized(mPlaySoundThreadLockObject) {
					thisThread = mPlaySoundThread[iTableNo];
				}
				while (thisThread != null) {
					ThreadSleep(100);
					synchronized(mPlaySoundThreadLockObject) {
						thisThread = mPlaySoundThread[iTableNo];
					}
				}
				mPlaySoundThread[iTableNo] = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						PowerManager.WakeLock lockForLocalPlaySoundThread = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:PlaySoundWakeLock", false);
						Vibrator vib = null;
						if (fbPlayVibrate) {
							vib = GetDefaultVibrator();
							// Vibration starts before playback and, because the pattern repeats,
							// runs until vib.cancel after PlaySoundMusic returns.
							DoVibrationPattern(vib, mlVibrationPattern, 2);
						}
						PlaySoundMusic(fcontext, fstrRingtone, fiPlayTime, fbPlayRepeat, bPlaySetVolume, iVolume, fbSpeakWhileUsingPhone, fbTestMode, iSpeakCodeInSilentMode, fiTableNo, fiStreamType);
						if (vib != null) {
							vib.cancel();
						}
						if (fbTestMode) {
							synchronized(mVoiceTimerTestLockObject) {
								mbVoiceTimerTestRunning = false;
							}
						}
						RemoveSoundStopNotification(fcontext, fiTableNo);
						LocalReleaseCPUPowerOn(lockForLocalPlaySoundThread);
						synchronized(mPlaySoundThreadLockObject) {
							if (mPlaySoundThread[fiTableNo] != null) {
								mPlaySoundThread[fiTableNo].interrupt();
								mPlaySoundThread[fiTableNo] = null;
							}
						}
					}
				});
				mPlaySoundThread[iTableNo].start();
			} else if (fiSoundNo == 1401) {
				final List<Integer> ftimeWavList = new ArrayList<>();
				ftimeWavList.clear();
				final ArrayList<String> fspeechList = new ArrayList<>();
				fspeechList.clear();
				fspeechList.add(fstrSoundText);
				if (fspeechList.size() > 0) {
					final int fiTableNo = iTableNo;
					final int fiVoiceRate;
					final int fiVoicePitch;
					synchronized(mParameterLockObject) {
						fiVoiceRate = mVoiceRate;
						fiVoicePitch = mVoicePitch;
					}
					final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(fspeechList);
					synchronized(mPlaySoundThreadLockObject) {
						thisThread = mPlaySoundThread[iTableNo];
					}
					while (thisThread != null) {
						ThreadSleep(100);
						synchronized(mPlaySoundThreadLockObject) {
							thisThread = mPlaySoundThread[iTableNo];
						}
					}
					mPlaySoundThread[iTableNo] = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							PowerManager.WakeLock lockForLocalPlayTimeSignalThread = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:PlaySoundWakeLock", false);
							Vibrator vib = null;
							if (fbPlayVibrate) {
								vib = GetDefaultVibrator();
								DoVibrationPattern(vib, mlVibrationPattern, 2);
							}
							// Playback runs only when the joined text is non-empty; an empty text
							// still goes through the full cleanup.
							if (fstrSpeechText.length() > 0) {
								PlaySoundWavList(fcontext, ftimeWavList, 1, bPlaySetVolume, iVolume, fbSpeakWhileUsingPhone, fbTestMode, iSpeakCodeInSilentMode, fiTableNo, fiStreamType, fstrSpeechText, fiVoiceRate, fiVoicePitch);
								ftimeWavList.clear();
							}
							if (vib != null) {
								vib.cancel();
							}
							if (fbTestMode) {
								synchronized(mVoiceTimerTestLockObject) {
									mbVoiceTimerTestRunning = false;
								}
							}
							RemoveSoundStopNotification(fcontext, fiTableNo);
							LocalReleaseCPUPowerOn(lockForLocalPlayTimeSignalThread);
							synchronized(mPlaySoundThreadLockObject) {
								if (mPlaySoundThread[fiTableNo] != null) {
									mPlaySoundThread[fiTableNo].interrupt();
									mPlaySoundThread[fiTableNo] = null;
								}
							}
						}
					});
					mPlaySoundThread[iTableNo].start();
				}
				ftimeWavList.clear();
				fspeechList.clear();
			} else {
				//定型音声または現在時刻の音声リストを生成する
				int iSoundResourceID = VoiceTimeSignalLib.getVoiceTimerSoundResource(fcontext, fiSoundNo);
				List<Integer> timeWavList = new ArrayList<>();
				timeWavList.clear();
				ArrayList<String> speechList = new ArrayList<>();
				speechList.clear();
				if (fiSoundNo < 1301) {
					//定型音声を設定
					timeWavList.add(iSoundResourceID);
				} else {
					//現在時刻読み上げ予約を処理する準備を行う
					SharedPreferences spfNowTimeSpeak = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
					// The time-reading options come from shared preferences, with defaults of 12,
					// 12, 0 and 0.
					int iTimeFormat = spfNowTimeSpeak.getInt("Pref_TimeFormat", 12);
					int iZeroOrTwelve = spfNowTimeSpeak.getInt("Pref_ZeroOrTwelve", 12);
					boolean bJapaneseTime = VoiceTimeSignalLib.isDefaultLocaleJapan();
					int iZeroPronunciation = spfNowTimeSpeak.getInt("Pref_ZeroPronunciation", 0);
					int iVoiceInterval = spfNowTimeSpeak.getInt("Pref_VoiceInterval", 0);
					if (fiVoiceEngine != 1) {
						timeWavList = VoiceTimeSignalLib.CreateNowTimeWavSoundTableForAlarm(fiSoundNo, timeWavList, iZeroOrTwelve, iTimeFormat, bJapaneseTime, iZeroPronunciation, iVoiceInterval);
					} else {
						speechList = VoiceTimeSignalLib.CreateNowTimeSpeechTextTable(fcontext, fiSoundNo, speechList, iZeroOrTwelve, iTimeFormat, bJapaneseTime);
					}
				}
				// No worker is started when both lists are empty, so the slot stays free.
				if (timeWavList.size() > 0 || speechList.size() > 0) {
					final int fiTableNo = iTableNo;
					// The worker gets its own copy of the list, because the original is cleared
					// right after the worker starts.
					final List<Integer> ftimeWavList = new ArrayList<>(timeWavList);
					final int fiVoiceRate;
					final int fiVoicePitch;
					synchronized(mParameterLockObject) {
						fiVoiceRate = mVoiceRate;
						fiVoicePitch = mVoicePitch;
					}
					final String fstrSpeechText = VoiceTimeSignalLib.makeTextFromArrayString(speechList);
					synchronized(mPlaySoundThreadLockObject) {
						thisThread = mPlaySoundThread[iTableNo];
					}
					while (thisThread != null) {
						ThreadSleep(100);
						synchronized(mPlaySoundThreadLockObject) {
							thisThread = mPlaySoundThread[iTableNo];
						}
					}
					mPlaySoundThread[iTableNo] = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							PowerManager.WakeLock lockForLocalPlaySoundThread = LocalWakeLockCPUPowerOn(fcontext, "VoiceTimeSignalPro:PlaySoundWakeLock", false);
							Vibrator vib = null;
							if (fbPlayVibrate) {
								vib = GetDefaultVibrator();
								DoVibrationPattern(vib, mlVibrationPattern, 2);
							}
							if ((ftimeWavList.size() > 0) || (fstrSpeechText.length() > 0)) {
								// The clip list and the text both go to PlaySoundWavList with
								// fiPlayCount; only one of them is filled, depending on the sound
								// number and the voice engine.
								PlaySoundWavList(fcontext, ftimeWavList, fiPlayCount, bPlaySetVolume, iVolume, fbSpeakWhileUsingPhone, fbTestMode, iSpeakCodeInSilentMode, fiTableNo, fiStreamType, fstrSpeechText, fiVoiceRate, fiVoicePitch);
								ftimeWavList.clear();
							}
							if (vib != null) {
								vib.cancel();
							}
							if (fbTestMode) {
								synchronized(mVoiceTimerTestLockObject) {
									mbVoiceTimerTestRunning = false;
								}
							}
							RemoveSoundStopNotification(fcontext, fiTableNo);
							LocalReleaseCPUPowerOn(lockForLocalPlaySoundThread);
							synchronized(mPlaySoundThreadLockObject) {
								if (mPlaySoundThread[fiTableNo] != null) {
									mPlaySoundThread[fiTableNo].interrupt();
									mPlaySoundThread[fiTableNo] = null;
								}
							}
						}
					});
					mPlaySoundThread[iTableNo].start();
				}
				timeWavList.clear();
				speechList.clear();
			}
		}
		return;
	}
	
	/**
	 * Uses the waveform API on Android O and later and the array form below it; repeat is the
	 * pattern index to loop from, and in the Android API -1 means no repeat.
	 */
	void DoVibrationPattern(Vibrator vib, long pattern[], int repeat) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			DoVibrationPattern_OverO(vib, pattern, repeat);
		} else {
			DoVibrationPattern_UnderO(vib, pattern, repeat);
		}
	}
	
	/**
	 * A null vibrator is ignored, so callers can pass the result of GetDefaultVibrator without
	 * checking it.
	 */
	void DoVibrationPattern_OverO(Vibrator vib, long pattern[], int repeat) {
		if (vib != null) {
			vib.vibrate(VibrationEffect.createWaveform(pattern, repeat));
		}
	}
	@SuppressLint("NewApi")
	void DoVibrationPattern_UnderO(Vibrator vib, long pattern[], int repeat) {
		if (vib != null) {
			vib.vibrate(pattern, repeat);
		}
	}
	
	/**
	 * Vibrates once for the given milliseconds, at default amplitude on O and later and with the
	 * plain duration call below O; a null vibrator does nothing.
	 */
	void DoVibrationTime(Vibrator vib, long milliseconds) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			DoVibrationTime_OverO(vib, milliseconds);
		} else {
			DoVibrationTime_UnderO(vib, milliseconds);
		}
	}
	
	void DoVibrationTime_OverO(Vibrator vib, long milliseconds) {
		if (vib != null) {
			vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
		}
	}
	@SuppressLint("NewApi")
	void DoVibrationTime_UnderO(Vibrator vib, long milliseconds) {
		if (vib != null) {
			vib.vibrate(milliseconds);
		}
	}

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
        final ArrayList<String> fspeechText = new java.util.ArrayList<String>();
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
        final ArrayList<String> fspeechText = new java.util.ArrayList<String>();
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
        final ArrayList<String> fspeechText = new ArrayList<String>();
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

	/*
	 * Plays alert output in three forms: a list of raw sound resources followed by optional
	 * text-to-speech, one music URI for a fixed number of seconds, or a vibration pattern. Each
	 * playback method maps the service id into the stop-flag table and snapshots the audio focus mode.
	 * The sound methods also save the stream volume, may request focus and set a target volume, and
	 * restore both when done. Playback then proceeds step by step, re-reading shared state under
	 * separate lock objects: call state, ringer mode, the focus-loss flag, the per-service stop flag
	 * and the voice-test flag. Each method blocks its calling thread with sleeps for the whole
	 * playback.
	 */

	// -- Methods

	// Play list of Sound Resources(raw/music file tag values)
	private void PlaySoundWavList(Context fcontext, List<Integer> fWavResourceTagList, int fRepeatCount, boolean fbChangeVolume, int fTargetVolume,
								  boolean fbPlayDuringCall, boolean fbStopDuringVoiceTest, int fSilentMode, int fServiceId, int fStreamId,
								  String fSpeechText, int fStartIndex, int fEndIndex)
	{
		// -- check the arguments
		if ((fRepeatCount < 1) && (fSpeechText.length() < 1))
		{
			// fSpeechText is dereferenced here, so it must be non-null even when only sound
			// resources are played.
			return; // repeat count is less than 1 and not speech text
		}

		// -- check Sound Resource tag list
		int AlarmCount = fWavResourceTagList.size();
		// With no resources, only speech text can keep the call going.
		if ((AlarmCount < 1) && (fSpeechText.length() < 1))
		{
			return; // do nothing
		}

		// サービスIDが範囲外の場合の補正
		int tServiceID = fServiceId;
		// Clamp the id into the stop-flag table so the later array reads can never go out of
		// bounds.
		if (fServiceId < 0)
		{
			tServiceID = 0;
		}
		else
		{
			if (tServiceID >= mbSoundStopFlagTable.length)
			{
				tServiceID = mbSoundStopFlagTable.length - 1;
			}
		}

		// -- save supported Audio Focus Mode
		int LocalAudioFocus = 0;
		// Snapshot the focus mode and clear the loss flag together, under the same lock the loops
		// use to read it.
		synchronized (mParameterLockObject)
		{
			LocalAudioFocus = mAudioFocus;
			mbAudioFocusLose = false;
		}

		// -- save current volume
		int CurrentStreamVolume = VoiceTimeSignalLib.getCurrentStreamVolume(fcontext, fStreamId);

		// -- Control of Audio Focus for Voice Timer
		final AudioManager objAudioManager = (AudioManager)fcontext.getSystemService(Context.AUDIO_SERVICE);
		// Both flags start true; bAudioFocusGained stays true when no focus is requested, which
		// also lets the volume be changed in that case.
		boolean bSuccessToSetVolume = true;
		Object objListener = null;
		boolean bAudioFocusGained = true;
		if (objAudioManager != null)
		{
			// Audio Focus設定
			if (LocalAudioFocus != 0)
			{
				objListener = MakeAudioFocusListener(fcontext);
				if (SendRequestAudioFocus(objAudioManager, objListener, LocalAudioFocus, fStreamId) == false)
				{
					bAudioFocusGained = false;
				}
				else
				{
					bAudioFocusGained = true;
				}
			}

			// ボリューム設定
			if ((fbChangeVolume) && (fTargetVolume >= 0) && (bAudioFocusGained))
			{
				// Audio Focusを取得できた場合にボリューム設定を変更する
				objAudioManager.setStreamVolume(fStreamId, fTargetVolume, 0);
				bSuccessToSetVolume = true;
			}
			else
			{
				// A false value here means the saved volume is not written back at the end.
				bSuccessToSetVolume = false;
			}

		}
		else
		{
			bSuccessToSetVolume = false;
		}

		// Baseline ringer mode; later reads are compared with it, so only a change after playback
		// starts can stop it.
		int tCurrentRingerMode;
		synchronized (mParameterLockObject)
		{
			tCurrentRingerMode = mRingerMode;
		}

		// -- 音声発声のための前処理
		ArrayList<String> SpeechTextList = new ArrayList<String>();
		// Speech text is split up front so the speech section only has to iterate the prepared
		// list.
		if (fSpeechText.length() > 0)
		{
			SpeechTextList = VoiceTimeSignalLib.SeparateSpeechText(fcontext, fSpeechText, SpeechTextList);
		}
		else
		{
			SpeechTextList.clear();
		}

		//--- 効果音の再生
		boolean bLoopStopFlag = false;
		// Sound resources are played only when there is a repeat count and at least one resource;
		// otherwise control falls through to speech.
		if ((fRepeatCount > 0) && (AlarmCount > 0))
		{
			// ---  全ての効果音のURLリストの作成
			List<String> SoundUriStringList = new ArrayList<>();
			// url形式のリストに変換
			for (int pLoop = 0; pLoop < AlarmCount; pLoop++)
			{
				int numId = fWavResourceTagList.get(pLoop);
				SoundUriStringList.add("android.resource://" + this.getPackageName() + "/" + Integer.toString(numId));
			}

			// ---  Media Playerの初期化
			MediaPlayer objMediaPlayer = new MediaPlayer();
			// Looping stays off so isPlaying turns false at the end of each clip, which is what
			// ends the wait loop below.
			objMediaPlayer.reset();
			VoiceTimeSignalLib.SetMediaPlayerStreamType(objMediaPlayer, fStreamId);
			objMediaPlayer.setLooping(false);

			// ---  Media Playerを使用した効果音の再生
			int LoopCounter = 0;
			// Outer loop plays the whole list fRepeatCount times; the inner loop plays each clip
			// in order.
			while (LoopCounter < fRepeatCount)
			{
				// アラーム個数分繰り返し（列）
				for (int AlarmLoop = 0; AlarmLoop < AlarmCount; AlarmLoop++)
				{
					// 再生前に色々な条件を確認。満たしていなければ強制ループアウトを行う
					int tPhoneState;
					int tRingerMode;
					boolean tbAudioFocusLose;
					synchronized (mParameterLockObject)
					{
						tPhoneState = mPhoneState;
						tRingerMode = mRingerMode;
						tbAudioFocusLose = mbAudioFocusLose;
					}
					// Continue only when idle or when playing during a call is allowed; otherwise
					// stop everything.
					if ((tPhoneState == TelephonyManager.CALL_STATE_IDLE) || (fbPlayDuringCall))
					{
						// Silentモード設定・同期調整
						if (tCurrentRingerMode != tRingerMode)
						{
							// Switching to vibrate continues only for silent mode 1 or 3, and
							// switching to silent only for 3; e.g. mode 1 with the ringer switched
							// to silent stops playback. A switch to any other mode always
							// continues.
							if (tRingerMode == AudioManager.RINGER_MODE_VIBRATE)
							{
								// Silentモード設定が 1 または 3 の場合のみ継続
								if ((fSilentMode != 3) && (fSilentMode != 1))
								{
									bLoopStopFlag = true;
									break;
								}
							}
							else if (tRingerMode == AudioManager.RINGER_MODE_SILENT)
							{
								// Silentモード設定が 3 の場合のみ継続
								if (fSilentMode != 3)
								{
									bLoopStopFlag = true;
									break;
								}
							}

							// 同期調整
							tCurrentRingerMode = tRingerMode;
						}

						// AudioFocus取得判断
						if (tbAudioFocusLose == false)
						{
							// サービス停止要求されている場合強制ループアウト
							boolean bLockFlag;
							// Per-service stop request, read once per clip.
							synchronized (mSoundStopFlagObject)
							{
								bLockFlag = mbSoundStopFlagTable[tServiceID];
							}
							if (bLockFlag == true)
							{
								bLoopStopFlag = true;
								break;
							}

							// ---  Voice Timerテスト中かをチェック
							if (fbStopDuringVoiceTest == true)
							{
								// When tied to a voice test, playback ends as soon as the test is
								// no longer running.
								boolean bRunningFlag;
								synchronized (mVoiceTimerTestLockObject)
								{
									bRunningFlag = mbVoiceTimerTestRunning;
								}
								if (bRunningFlag == false) // Voice Timerテストが終了していれば終了
								{
									bLoopStopFlag = true;
									break;
								}
							}

							// ---  Sound Resourceの再生
							try
							{
								// リストを指定
								objMediaPlayer.setDataSource(fcontext, Uri.parse(SoundUriStringList.get(AlarmLoop)));

								// 再生準備
								objMediaPlayer.prepare();

								// 開始位置まで移動
								objMediaPlayer.seekTo(0);

								// 再生開始
								objMediaPlayer.start();

								// 再生中は待ち続ける
								while (objMediaPlayer.isPlaying())
								{
									// Polls every 10 ms until the clip ends; stop and focus flags
									// are not checked during a clip, so they take effect only
									// between clips.
									try
									{
										Thread.sleep(10L);
									}
									catch (InterruptedException e)
									{
										e.printStackTrace();
									}
								}

								// Stop and reset return the player to its idle state so
								// setDataSource can be called again for the next clip.
								objMediaPlayer.stop();
								objMediaPlayer.reset();

							}
							catch (IllegalStateException e)
							{
								// A failing clip is only logged and the loop moves on to the next
								// clip.
								e.printStackTrace();
							}
							catch (IllegalArgumentException e)
							{
								e.printStackTrace();
							}
							catch (SecurityException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// Audio focus was lost, so the clip and all remaining repetitions are
							// skipped.
							bLoopStopFlag = true;
							break;
						}
					}
					else
					{
						// Phone is in a call and playing during calls is not allowed.
						bLoopStopFlag = true;
						break;
					}
				}

				// ループを抜けるか判断
				if (bLoopStopFlag)
				{
					// Leave the repetition loop; speech is then skipped too because bLoopStopFlag
					// is true.
					break;
				}
				else
				{
					try
					{
						// 500 ms pause between repetitions, including after the last one.
						Thread.sleep(500L);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				LoopCounter++;
			}

			// ---  Media Playerを終了
			objMediaPlayer.release();
			// Clearing the list is done after the player has been released.
			SoundUriStringList.clear();
		}

		//--- 音声の発声
		if ((bLoopStopFlag != true) && (SpeechTextList.size() > 0))
		{
			// 利用するTTSのAudioStreamを設定
			SetParametersOfTTSEngine(true, fStreamId, false, 1.0F);

			// 音声ガイドのテキストが存在する場合は発声を実行
			for (int pSpeechLoop = 0; pSpeechLoop < fRepeatCount; pSpeechLoop++)
			{
				// The speech loop re-checks the same conditions as the sound loop before each
				// spoken repetition, but simply breaks because nothing follows it.
				int tPhoneState;
				int tRingerMode;
				boolean tbAudioFocusLose;
				synchronized (mParameterLockObject)
				{
					tPhoneState = mPhoneState;
					tRingerMode = mRingerMode;
					tbAudioFocusLose = mbAudioFocusLose;
				}
				if (tPhoneState != TelephonyManager.CALL_STATE_IDLE)
				{
					if (fbPlayDuringCall == false)
					{
						break;
					}
				}

				// Silentモード設定・同期調整
				if (tCurrentRingerMode != tRingerMode)
				{
					// Same ringer rule as for sounds: vibrate needs silent mode 1 or 3, silent
					// needs 3.
					if (tRingerMode == AudioManager.RINGER_MODE_VIBRATE)
					{
						// Silentモード設定が 1 または 3 の場合のみ継続
						if ((fSilentMode != 3) && (fSilentMode != 1))
						{
							break;
						}
					}
					else if (tRingerMode == AudioManager.RINGER_MODE_SILENT)
					{
						// Silentモード設定が 3 の場合のみ継続
						if (fSilentMode != 3)
						{
							break;
						}
					}

					// 同期調整
					tCurrentRingerMode = tRingerMode;
				}

				// AudioFocusLose チェック
				if (tbAudioFocusLose)
				{
					// Focus loss ends speech.
					break;
				}
				// サービス停止要求されている場合強制ループアウト
				boolean bLockFlag;
				// Per-service stop request ends speech.
				synchronized (mSoundStopFlagObject)
				{
					bLockFlag = mbSoundStopFlagTable[tServiceID];
				}
				if (bLockFlag == true)
				{
					break;
				}

				// ---  Voice Timerテスト中かをチェック
				if (fbStopDuringVoiceTest == true)
				{
					// Speech tied to a voice test ends when the test is no longer running.
					boolean bRunningFlag;
					synchronized (mVoiceTimerTestLockObject)
					{
						bRunningFlag = mbVoiceTimerTestRunning;
					}
					if (bRunningFlag == false) // Voice Timerテストが終了していれば終了
					{
						break;
					}
				}

				// 音声発声実行
				if (SpeechWithTTSEngine(fcontext, SpeechTextList, fStartIndex, fEndIndex, fbPlayDuringCall, false, fSilentMode, true) == -1)
				{
					// 何らかのエラーが起きた場合、TTSエンジンを再生成
					VoiceTimeSignalService.this.ShowMessage(fcontext.getString(R.string.msg_TextToSpeech_Error), 1);
					// A -1 result from SpeechWithTTSEngine shows an error message, re-initialises
					// TTS and ends the speech loop.
					InitializeTTS(fcontext, false);
					break;
				}

				// ループを抜ける判断
				if (bLoopStopFlag)
				{
					break;
				}
				else
				{
					try
					{
						// 500 ms pause between spoken repetitions.
						Thread.sleep(500L);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		//--- ボリューム設定をもとに戻す
		if (objAudioManager != null)
		{
			// ボリュームを変更した場合のみ待機してから戻す
			if ((bSuccessToSetVolume) && (CurrentStreamVolume >= 0))
			{
				// Restoring happens only when this call set the volume and the saved level is
				// non-negative; the one-second wait comes before the saved level is written back.
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				objAudioManager.setStreamVolume(fStreamId, CurrentStreamVolume, 0);
			}

			// Audio Focusを開放
			if (bAudioFocusGained == true)
			{
				// Also reached when no focus was requested, in which case objListener is null and
				// LocalAudioFocus is 0.
				AbandonAudioFocus(objAudioManager, objListener, fStreamId, LocalAudioFocus);
			}
		}
	}

	// Play Music File
	private void PlaySoundMusic(Context fcontext, String fMusicUriPathString, int fServiceRunningTime, boolean fbLoop, boolean fbChangeVolume, int fTargetVolume,
								boolean fbPlayDuringCall, boolean fbStopDuringVoiceTest, int fSilentMode, int fServiceId, int fStreamId)
	{
		// -- check the arguments
		if (fServiceRunningTime < 1)
		{
			// Less than one second of play time means nothing to do.
			return; // 実行時間が1秒未満
		}
		// An empty URI string means no file was chosen; a null string would throw here.
		if (fMusicUriPathString.equalsIgnoreCase(""))
		{
			return; // 音声ファイルの指定なし
		}

		// サービスIDが範囲外の場合の補正
		int tServiceID = fServiceId;
		// Same clamping into the stop-flag table as for resource playback.
		if (fServiceId < 0)
		{
			tServiceID = 0;
		}
		else
		{
			if (tServiceID >= mbSoundStopFlagTable.length)
			{
				tServiceID = mbSoundStopFlagTable.length - 1;
			}
		}

		// -- 再生開始時刻（サービス実行時間の測定に使用）
		long StartTime = -1;
		// Seconds to milliseconds as a long, e.g. 30 gives 30000, avoiding int overflow for large
		// values.
		long ServiceTime = fServiceRunningTime * 1000L; // 秒をmsecに変換

		// -- save supported Audio Focus Mode
		int LocalAudioFocus = 0;
		// Snapshot the focus mode and clear the loss flag for this playback.
		synchronized (mParameterLockObject)
		{
			LocalAudioFocus = mAudioFocus;
			mbAudioFocusLose = false;
		}

		// -- save current volume
		int CurrentStreamVolume = VoiceTimeSignalLib.getCurrentStreamVolume(fcontext, fStreamId);

		// -- Control of Audio Focus for Voice Timer
		final AudioManager objAudioManager = (AudioManager)fcontext.getSystemService(Context.AUDIO_SERVICE);
		// Same defaults as for resource playback: no focus request leaves bAudioFocusGained true.
		boolean bSuccessToSetVolume = true;
		Object objListener = null;
		boolean bAudioFocusGained = true;
		if (objAudioManager != null)
		{
			// Audio Focus設定
			if (LocalAudioFocus != 0)
			{
				objListener = MakeAudioFocusListener(fcontext);
				if (SendRequestAudioFocus(objAudioManager, objListener, LocalAudioFocus, fStreamId) == false)
				{
					bAudioFocusGained = false;
				}
				else
				{
					bAudioFocusGained = true;
				}
			}

			// ボリューム設定
			if ((fbChangeVolume) && (fTargetVolume >= 0) && (bAudioFocusGained))
			{
				// Audio Focusを取得できた場合にボリューム設定を変更する
				objAudioManager.setStreamVolume(fStreamId, fTargetVolume, 0);
				bSuccessToSetVolume = true;
			}
			else
			{
				bSuccessToSetVolume = false;
			}

		}
		else
		{
			bSuccessToSetVolume = false;
		}

		// Silentモード設定・同期調整
		int tCurrentRingerMode;
		// Baseline ringer mode for detecting a change during play.
		synchronized (mParameterLockObject)
		{
			tCurrentRingerMode = mRingerMode;
		}

		// -- Media Playerを使用した再生準備
		MediaPlayer objMediaPlayer = new MediaPlayer();
		// With fbLoop a short track repeats until the time limit; without it the loop below ends
		// as soon as the track finishes.
		VoiceTimeSignalLib.SetMediaPlayerStreamType(objMediaPlayer, fStreamId);
		objMediaPlayer.setLooping(fbLoop); // Loop再生

		// -- url形式の音声ファイル
		Uri MusicUri = Uri.parse(fMusicUriPathString);
		// Guards the URI before it is used as the data source.
		if (MusicUri != null)
		{
			try
			{
				// リストを指定
				objMediaPlayer.setDataSource(fcontext, MusicUri);

				// 再生準備
				objMediaPlayer.prepare();

				// 開始位置まで移動
				objMediaPlayer.seekTo(0);
				// Timing starts just before start(), so preparation time does not count toward the
				// limit.
				StartTime = new Date().getTime();

				// 再生開始
				objMediaPlayer.start();

				// -- 指定時間だけ再生
				while (true)
				{
					// Poll about every 100 ms while the track plays.
					if (objMediaPlayer.isPlaying())
					{
						boolean bLockLoopOut = false;
						int tPhoneState;
						int tRingerMode;
						boolean tbAudioFocusLose;
						synchronized (mParameterLockObject)
						{
							tPhoneState = mPhoneState;
							tRingerMode = mRingerMode;
							tbAudioFocusLose = mbAudioFocusLose;
						}
						// In a call without permission to play, leave the loop at once.
						if (tPhoneState != TelephonyManager.CALL_STATE_IDLE)
						{
							if (fbPlayDuringCall == false)
							{
								break;
							}
						}
						// A disallowed ringer change only marks bLockLoopOut; the loop ends after
						// the remaining checks.
						if (tCurrentRingerMode != tRingerMode)
						{
							if (tRingerMode == AudioManager.RINGER_MODE_VIBRATE)
							{
								// Silentモード設定が 1 または 3 の場合のみ継続
								if ((fSilentMode != 3) && (fSilentMode != 1))
								{
									bLockLoopOut = true;
								}
							}
							else if (tRingerMode == AudioManager.RINGER_MODE_SILENT)
							{
								// Silentモード設定が 3 の場合のみ継続
								if (fSilentMode != 3)
								{
									bLockLoopOut = true;
								}
							}

							// 同期調整
							if (bLockLoopOut == false)
							{
								// The baseline moves only when playback continues.
								tCurrentRingerMode = tRingerMode;
							}
						}

						// Audio Focusをロストしたかを確認
						if (tbAudioFocusLose == false)
						{
							// サービス停止要求されている場合強制ループアウト
							boolean bLockFlag;
							// Per-service stop request.
							synchronized (mSoundStopFlagObject)
							{
								bLockFlag = mbSoundStopFlagTable[tServiceID];
							}
							if (bLockFlag == true)
							{
								break;
							}

							// ---  Voice Timerテスト中かをチェック
							if (fbStopDuringVoiceTest == true)
							{
								// Playback tied to a voice test stops when the test ends.
								boolean bRunningFlag;
								synchronized (mVoiceTimerTestLockObject)
								{
									bRunningFlag = mbVoiceTimerTestRunning;
								}
								if (bRunningFlag == false) // Voice Timerテストが終了していれば終了
								{
									break;
								}
							}
						}
						else
						{
							// Focus loss ends playback through the same exit as a disallowed
							// ringer change.
							bLockLoopOut = true;
						}

						// 再生中の処理
						if (bLockLoopOut == false)
						{
							long CurrentTime = new Date().getTime();
							// Ends after just over ServiceTime, e.g. 30000 ms gives about 30.0 to
							// 30.1 s given the 100 ms polling.
							if (CurrentTime - StartTime > ServiceTime) // サービス実行時間が経過するまで音楽を再生
							{
								// 再生終了
								break;
							}
							else
							{
								try
								{
									Thread.sleep(100L);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							// A stop was requested by ringer mode or focus loss.
							break;
						}
					}
					else
					{
						// 停止していたら終了
						break;
					}
				}

				// ストリーム停止
				objMediaPlayer.stop();
				// Reset after stop, before the player is released below.
				objMediaPlayer.reset();
			}
			catch (IllegalStateException e)
			{
				// Playback errors are only logged; the player release and the volume and focus
				// restore still run.
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// -- リソース開放
		objMediaPlayer.release();

		//--- ボリューム設定をもとに戻す
		if (objAudioManager != null)
		{
			// ボリュームを変更した場合のみ待機してから戻す
			if ((bSuccessToSetVolume) && (CurrentStreamVolume >= 0))
			{
				// Same restore rule as resource playback: only when this call set the volume and
				// the saved value is valid.
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				objAudioManager.setStreamVolume(fStreamId, CurrentStreamVolume, 0);
			}

			// Audio Focusを開放
			if (bAudioFocusGained == true)
			{
				// Released whenever bAudioFocusGained is true, including when no focus was
				// requested.
				AbandonAudioFocus(objAudioManager, objListener, fStreamId, LocalAudioFocus);
			}
		}
	}

	// Play list of Vibration Times (停止時間と鳴動時間を交互に並べたリスト)
	private void PlaySoundVibList(Context fcontext, List<Long> fVibResourceList, int fRepeatCount, boolean fbPlayDuringCall,
								  boolean fbStopDuringVoiceTest, int fServiceId)
	{
		// -- check the arguments
		if (fRepeatCount < 1)
		{
			// Nothing to repeat.
			return; // do nothing
		}

		// -- check Sound Resource list
		int AlarmCount = fVibResourceList.size();
		// An empty pattern does nothing.
		if (AlarmCount < 1)
		{
			return; // do nothing
		}

		// -- Vibratorのインスタンスを取得
		Vibrator objVibrator = GetDefaultVibrator();
		// Without a vibrator there is nothing to play.
		if (objVibrator == null)
		{
			return;
		}

		// サービスIDが範囲外の場合の補正
		int tServiceID = fServiceId;
		// Same clamping into the stop-flag table as the sound methods.
		if (fServiceId < 0)
		{
			tServiceID = 0;
		}
		else
		{
			if (tServiceID >= mbSoundStopFlagTable.length)
			{
				tServiceID = mbSoundStopFlagTable.length - 1;
			}
		}

		//--- バイブレーションの実行
		boolean bLoopStopFlag = false;

		// The list alternates wait and vibrate times, starting with a wait. The toggle persists
		// across repetitions, so an odd-length list swaps roles: [100,200,300] repeated twice
		// gives wait 100, vibrate 200, wait 300, then vibrate 100, wait 200, vibrate 300.
		boolean bVibrationTurn = false; // false: 停止時間, true: 鳴動時間
		int LoopCounterTh = 0;
		while (LoopCounterTh < fRepeatCount)
		{
			// バイブレーション個数分繰り返し（列）
			for (int AlarmLoopA = 0; AlarmLoopA < AlarmCount; AlarmLoopA++)
			{
				// 色々な条件を確認。満たしていなければ強制ループアウトを行う
				int tPhoneState;
				// Only call state is checked here; ringer mode and focus loss do not affect
				// vibration.
				synchronized (mParameterLockObject)
				{
					tPhoneState = mPhoneState;
				}
				if ((tPhoneState == TelephonyManager.CALL_STATE_IDLE) || (fbPlayDuringCall))
				{
					// サービス停止要求されている場合強制ループアウト
					boolean bLockFlag;
					synchronized (mSoundStopFlagObject)
					{
						// Per-service stop request, checked before each entry.
						bLockFlag = mbSoundStopFlagTable[tServiceID];
					}
					if (bLockFlag == true)
					{
						bLoopStopFlag = true;
						break;
					}

					// ---  Voice Timerテスト中かをチェック
					if (fbStopDuringVoiceTest == true)
					{
						// Vibration tied to a voice test stops when the test ends.
						boolean bRunningFlag;
						synchronized (mVoiceTimerTestLockObject)
						{
							bRunningFlag = mbVoiceTimerTestRunning;
						}
						if (bRunningFlag == false) // Voice Timerテストが終了していれば終了
						{
							bLoopStopFlag = true;
							break;
						}
					}

					long TempVibTime = fVibResourceList.get(AlarmLoopA);
					if (bVibrationTurn == false)
					{
						// 停止時間だけ待機
						try
						{
							// A wait entry just sleeps for its length in milliseconds.
							Thread.sleep(TempVibTime);
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}
						bVibrationTurn = true;
					}
					else
					{
						// Vibratorの鳴動
						DoVibrationTime(objVibrator, TempVibTime);
						// The next entry is a wait.
						bVibrationTurn = false;
					}
				}
				else
				{
					// In a call without permission to vibrate.
					bLoopStopFlag = true;
					break;
				}
			}

			// ループを抜けるか判断
			if (bLoopStopFlag)
			{
				// Leave the repetition loop on any stop condition.
				break;
			}
			// No pause between repetitions here; the pattern's own wait entries supply the gaps.
			LoopCounterTh++;
		}
	}

	/*
	 * Plays a time signal in three forms: a sequence of bundled raw sound resources optionally
	 * followed by speech of a text, a single sound URI repeated a set number of times with a per-play
	 * time cap, and a pattern of pauses and vibrations. Each method blocks the calling thread until it
	 * finishes, polling state that other code updates under lock objects: phone state, ringer mode,
	 * audio focus loss, a screen on/off stop request and a break request. The audio methods may
	 * request audio focus and override the stream volume before playing. Afterwards they restore the
	 * saved volume after a one-second pause and abandon focus. While screen stopping is enabled,
	 * mbTimeSignalStoppable is true for the duration of playback and is cleared when the method ends.
	 */
	/**
	 * The fields below are read and written from more than one thread, so each read in the playback
	 * loops copies them into locals inside a synchronized block and acts on the copies.
	 */

    /**
     * Plays each resource id in wavidList in order and then speaks strTimeTextSoundText, returning
     * only when both are done or stopped; strTimeTextSoundText must not be null.
     */
    private void PlayTimeWavList(Context context, List<Integer> wavidList,
                                 boolean bControlMediaVolume, int nMediaVolume,
                                 boolean bRingOnTelephone, boolean bEnableStopByScreen,
                                 int nPlayOnRingerMode,
                                 int nMediaStreamType,
                                 String strTimeTextSoundText,
                                 int nSpeechTextLength,
                                 int nSpeechTextAdjust) {

        // Cleared first so that a break request left over from an earlier playback does not stop
        // this one.
        synchronized (mPlayTimeWavBreak_LockObject) {
            mbPlayTimeWavBreaker = false;
        }

        // Both screen-stop flags are written in one locked block so that no other thread sees the
        // signal as stoppable with a stale stop request still set.
        if (bEnableStopByScreen) {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = true;
                mbStopTimeSignalByScreenOnOff = false;
            }
        } else {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = false;
            }
        }

        int iListSize = wavidList.size();
        // With no clips and no text there is nothing to play, so the method returns before
        // touching audio focus or volume.
        if ((iListSize < 1) && (strTimeTextSoundText.length() < 1)) return;

        int _AudioFocus;
        // The focus mode is read and the loss flag reset in one locked block, so a loss reported
        // for an earlier playback cannot stop this one.
        synchronized (mParameterLockObject) {
            _AudioFocus = mAudioFocus;
            mbAudioFocusLose = false;
        }


        // Saved before any change so it can be put back at the end; a negative value means the
        // volume is not restored.
        int nCurrentVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, nMediaStreamType);


        boolean bControledVolume = false;
        boolean bGrantedFocus = true;
        Object AudioFocuslistener = null;
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            // 0: no audio focus is requested
            if (_AudioFocus != 0) {
                AudioFocuslistener = MakeAudioFocusListener(context);
                // When no focus is requested, bGrantedFocus stays true, so the volume is still set
                // and AbandonAudioFocus is later called with a null listener.
                bGrantedFocus = SendRequestAudioFocus(audioMgr, AudioFocuslistener, _AudioFocus, nMediaStreamType);
            }

            if (bControlMediaVolume && (nMediaVolume >= 0) && (bGrantedFocus == true)) {
                // The volume is overridden only when focus was granted. Flag 0 changes it without
                // showing any volume UI.
                audioMgr.setStreamVolume(nMediaStreamType, nMediaVolume, 0);
                bControledVolume = true;
            }
        }



        // An empty list means there is no speech, and the speech step is then skipped.
        ArrayList<String> SylablesList = new ArrayList<String>();
        if (strTimeTextSoundText.length() > 0) {
            SylablesList =
                    VoiceTimeSignalLib.SeparateSpeechText(context, strTimeTextSoundText, SylablesList);
        } else {
            SylablesList.clear();
        }



        // Set when the WAV playback was cut short; the speech text is then skipped
        boolean bPlayStopped = false;
        if (iListSize > 0) {
            List<String> wavUri = new ArrayList<String>();
            int _RingerMode;


            synchronized (mParameterLockObject) {
                _RingerMode = mRingerMode;
            }

            // One player is reused for every clip. reset() after each clip returns it to the idle
            // state that setDataSource needs, and it is released after the loop.
            MediaPlayer mp = new MediaPlayer();
            VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, nMediaStreamType);
            mp.setLooping(false);


            for (int i = 0; i < iListSize; i++) {
                int resWavId = wavidList.get(i).intValue();
                String strWavUri = "android.resource://" + getPackageName() + "/" + Integer.toString(resWavId);
                wavUri.add(strWavUri);
            }


            // Before each clip the checks run in this order: break request, phone call, ringer
            // mode change, focus loss, screen stop. The first that applies ends the loop with
            // bPlayStopped set.
            for (int i = 0; i < iListSize; i++) {
                boolean _PlayTimeWavBreaker;
                synchronized (mPlayTimeWavBreak_LockObject) {
                    _PlayTimeWavBreaker = mbPlayTimeWavBreaker;
                }
                if (_PlayTimeWavBreaker) {
                    bPlayStopped = true;
                    break;
                }

                int _PhoneState;
                int _NowRingerMode;
                boolean _AudioFocusLose;
                synchronized (mParameterLockObject) {
                    _PhoneState = mPhoneState;
                    _NowRingerMode = mRingerMode;
                    _AudioFocusLose = mbAudioFocusLose;
                }

                // During a call, playback stops unless bRingOnTelephone is true.
                if ((_PhoneState != TelephonyManager.CALL_STATE_IDLE) && (bRingOnTelephone == false)) {
                    bPlayStopped = true;
                    break;
                }

                // Stop when the ringer mode has changed to one this setting does not play on
                if (_NowRingerMode != _RingerMode) {
                    // For example, if the mode was NORMAL and is now VIBRATE, playback continues
                    // only when nPlayOnRingerMode is 1 or 3. SILENT allows only 3, and a change to
                    // NORMAL never stops playback.
                    if (_NowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        if ((nPlayOnRingerMode != 3) && (nPlayOnRingerMode != 1)) {
                            bPlayStopped = true;
                            break;
                        }
                    } else if (_NowRingerMode == AudioManager.RINGER_MODE_SILENT) {
                        if (nPlayOnRingerMode != 3) {
                            bPlayStopped = true;
                            break;
                        }
                    }
                }

                if (_AudioFocusLose) {
                    bPlayStopped = true;
                    break;
                }

                if (bEnableStopByScreen) {
                    boolean bStopSoundByScreen;
                    synchronized (mParameterLockObject) {
                        bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                    }
                    if (bStopSoundByScreen) {
                        bPlayStopped = true;
                        break;
                    }
                }

                String strWAVUri = wavUri.get(i);

                // prepare() is synchronous, so start() runs only after the clip has loaded.
                try {
                    mp.setDataSource(context, Uri.parse(strWAVUri));
                    mp.prepare();
                    mp.seekTo(0);
                    mp.start();

                    boolean bTaskWait = true;
                    // Polls every 10 ms until the clip ends. A screen stop only ends this wait;
                    // the outer loop then breaks on its next screen check, before any further clip
                    // starts.
                    while (bTaskWait) {
                        bTaskWait = mp.isPlaying();

                        if (bTaskWait) {
                            ThreadSleep(10L);

                            if (bEnableStopByScreen == true) {
                                boolean bStopSoundByScreen;
                                synchronized (mParameterLockObject) {
                                    bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                                }
                                if (bStopSoundByScreen == true) {
                                    bPlayStopped = true;
                                    bTaskWait = false;
                                }
                            }
                        }
                    }

                    mp.stop();
                    mp.reset();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The baseline moves to the mode seen in this pass, so a change that was allowed
                // is not judged again on later clips.
                _RingerMode = _NowRingerMode;
            }

            mp.release();
            wavUri.clear();
        }

        // Speech runs only when every clip played to the end, or when there were no clips.
        if (!bPlayStopped && (SylablesList.size() > 0)) {
            // The same stream type is passed so that speech plays on the stream whose volume was
            // set above.
            SetParametersOfTTSEngine(true, nMediaStreamType, false, (float) 1.0);
            int nSpeechResult =
                    SpeechWithTTSEngine(context, SylablesList, nSpeechTextLength,
                            nSpeechTextAdjust, bRingOnTelephone,
                            bEnableStopByScreen, nPlayOnRingerMode,
                            true);
            // A result of -1 shows an error toast and reinitializes the speech engine through
            // InitializeTTS.
            if (nSpeechResult == -1) {
                ShowMessage(context.getString(R.string.msg_TextToSpeech_Error), Toast.LENGTH_LONG);
                VoiceTimeSignalService.this
                        .InitializeTTS(context, false);
            }
        }

        if (audioMgr != null) {
            // The volume is restored only if this call changed it and a valid original was saved,
            // one second after playback ends.
            if ((bControledVolume == true) && (nCurrentVolume >= 0)) {
                try {
                    Thread.sleep((long) 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                audioMgr.setStreamVolume(nMediaStreamType, nCurrentVolume, 0);
            }
            if (bGrantedFocus == true) {
                AbandonAudioFocus(audioMgr, AudioFocuslistener, nMediaStreamType, _AudioFocus);
            }

        }

        // Cleared on every path that reaches the end, so a screen on/off event after this no
        // longer counts as a stop request.
        synchronized (mParameterLockObject) {
            mbTimeSignalStoppable = false;
        }
    }


    /**
     * Plays strMusicPlayURI up to mp3playCount times. Each play is capped at MaxPlayTime seconds,
     * and focus and volume are handled as for the sound resources.
     */
    private void PlayTimeMusic(Context context, String strMusicPlayURI,
                               int mp3playCount,
                               boolean bControlMediaVolume, int nMediaVolume,
                               boolean bRingOnTelephone, boolean bEnableStopByScreen,
                               int nPlayOnRingerMode,
                               int nMediaStreamType, int MaxPlayTime) {
        // The int is widened to long before multiplying, so a large cap cannot overflow. For
        // example, 30 gives 30000 ms.
        long lMaxPlayTime = (long) MaxPlayTime * 1000;

        if (bEnableStopByScreen) {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = true;
                mbStopTimeSignalByScreenOnOff = false;
            }
        } else {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = false;
            }
        }

        if (strMusicPlayURI.equalsIgnoreCase("")) return;
        // Returns without playing when the library reports a duration of zero or less for the URI.
        if (VoiceTimeSignalLib.getRingtoneDuration(context, strMusicPlayURI) <= 0) return;

        int _AudioFocus;
        synchronized (mParameterLockObject) {
            _AudioFocus = mAudioFocus;
            mbAudioFocusLose = false;
        }


        int nCurrentVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, nMediaStreamType);


        boolean bControledVolume = false;
        boolean bGrantedFocus = true;
        Object AudioFocuslistener = null;

        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {

            // 0: no audio focus is requested
            if (_AudioFocus != 0) {
                AudioFocuslistener = MakeAudioFocusListener(context);
                bGrantedFocus = SendRequestAudioFocus(audioMgr, AudioFocuslistener, _AudioFocus, nMediaStreamType);
            }

            if (bControlMediaVolume && (nMediaVolume >= 0) && (bGrantedFocus == true)) {
                audioMgr.setStreamVolume(nMediaStreamType, nMediaVolume, 0);
                bControledVolume = true;
            }

        }


        int _RingerMode;

        synchronized (mParameterLockObject) {
            _RingerMode = mRingerMode;
        }

        MediaPlayer mp = new MediaPlayer();
        VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, nMediaStreamType);
        // The same parsed URI and one player are reused for every repeat, with reset() between
        // plays.
        Uri mp3dataurl = Uri.parse(strMusicPlayURI);
        mp.setLooping(false);

        boolean bPlayingMp3 = false;

        if (mp3dataurl != null) {
            // Each repeat is preceded by the same call, ringer, focus and screen checks as the
            // clip loop. Here a stop simply breaks, because there is no later step to skip.
            for (int mp3cnt = 0; mp3cnt < mp3playCount; mp3cnt++) {
                int _PhoneState;
                int _NowRingerMode;
                boolean _AudioFocusLose;
                synchronized (mParameterLockObject) {
                    _PhoneState = mPhoneState;
                    _NowRingerMode = mRingerMode;
                    _AudioFocusLose = mbAudioFocusLose;
                }

                if (_PhoneState != TelephonyManager.CALL_STATE_IDLE) {
                    if (bRingOnTelephone == false) break;
                }

                // Stop when the ringer mode has changed to one this setting does not play on
                if (_NowRingerMode != _RingerMode) {
                    if (_NowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        if ((nPlayOnRingerMode != 3) && (nPlayOnRingerMode != 1)) {
                            break;
                        }
                    } else if (_NowRingerMode == AudioManager.RINGER_MODE_SILENT) {
                        if (nPlayOnRingerMode != 3) {
                            break;
                        }
                    }
                }

                if (_AudioFocusLose) {
                    break;
                }

                boolean bStopSoundByScreen = false;
                if (bEnableStopByScreen) {
                    synchronized (mParameterLockObject) {
                        bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                    }


                    if (bStopSoundByScreen == true) {
                        break;
                    }
                }

                try {
                    mp.setDataSource(context, mp3dataurl);
                    mp.prepare();
                    mp.seekTo(0);

                    // The start time is taken before start(), so the cap includes any start-up
                    // delay.
                    long lStartTIme = new Date().getTime();


                    mp.start();

                    bPlayingMp3 = true;

                    while (bPlayingMp3) {
                        bPlayingMp3 = mp.isPlaying();
                        if (bPlayingMp3) {
                            // Polls every 100 ms, so screen stops and the cap act at most about
                            // 100 ms late.
                            ThreadSleep(100L);


                            if (bEnableStopByScreen) {
                                synchronized (mParameterLockObject) {
                                    bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                                }
                                if (bStopSoundByScreen == true) {
                                    bPlayingMp3 = false;
                                }
                            }

                            if (bPlayingMp3 == true) {
                                long lNowTime = new Date().getTime();

                                // For example, with a cap of 30 s, a 45 s file is stopped on the
                                // first poll after 30000 ms; the next repeat then starts unless a
                                // check breaks.
                                if ((lNowTime - lStartTIme) > lMaxPlayTime) {
                                    bPlayingMp3 = false;
                                }
                            }
                        }
                    }

                    mp.stop();
                    mp.reset();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The baseline moves to the mode seen in this pass, as in the clip loop.
                _RingerMode = _NowRingerMode;
            }
        }
        // Released even when the URI failed to parse or no repeat ran.
        mp.release();

        if (audioMgr != null) {
            if ((bControledVolume == true) && (nCurrentVolume >= 0)) {
                try {
                    Thread.sleep((long) 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The saved volume is restored only if this call overrode it.
                audioMgr.setStreamVolume(nMediaStreamType, nCurrentVolume, 0);
            }
            if (bGrantedFocus == true) {
                AbandonAudioFocus(audioMgr, AudioFocuslistener, nMediaStreamType, _AudioFocus);
            }
        }

        synchronized (mParameterLockObject) {
            mbTimeSignalStoppable = false;
        }
    }


    /**
     * Walks VibratorList on the calling thread, sleeping for pause entries and passing vibration
     * entries to DoVibrationTime, until the list ends, a call starts or mbPlayStopFlag is set.
     */
    private void PlayTimeVibrate(Context context, List<Long> VibratorList,
                                 boolean bVibrateOnTelepohoneCall) {
        int iListSize = VibratorList.size();
        if (iListSize < 1) return;

        Vibrator vibe = GetDefaultVibrator();
        // With no vibrator available the method returns silently.
        if (vibe == null) return;

        // Entries alternate: a pause, then a vibration
        boolean bDisabledDelay = false;

        for (int i = 0; i < iListSize; i++) {
            int _PhoneState;

            synchronized (mParameterLockObject) {
                _PhoneState = mPhoneState;
            }

            // A call that is not allowed sets mbPlayStopFlag before breaking, so other code
            // reading the flag sees that vibration was stopped.
            if (_PhoneState != TelephonyManager.CALL_STATE_IDLE) {
                if (bVibrateOnTelepohoneCall == false) {
                    synchronized (mPlayStopFlagObject) {
                        mbPlayStopFlag = true;
                    }
                    break;
                }
            }

            boolean _StopPlayFlag;

            synchronized (mPlayStopFlagObject) {
                _StopPlayFlag = mbPlayStopFlag;
            }

            // The flag may also be set by other code, and it is checked before every entry, pauses
            // included.
            if (_StopPlayFlag) break;

            long lPlayTime = VibratorList.get(i).longValue();

            // For example, [0, 500, 200, 300] sleeps 0 ms, passes 500 to DoVibrationTime, sleeps
            // 200 ms, then passes 300.
            if (bDisabledDelay == false) {
                try {
                    // An interrupt only ends this pause early; the loop goes on to the next entry.
                    Thread.sleep((long) lPlayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bDisabledDelay = true;
            } else {
                VoiceTimeSignalService.this.DoVibrationTime(vibe, lPlayTime);
                bDisabledDelay = false;
            }
        }
    }

	/*
	 * Plays time-signal announcements in three forms: a sequence of bundled sound resources followed
	 * by text-to-speech, a music URI repeated with a per-pass time cap, or a pause/vibrate pattern.
	 * Each audio method first snapshots the shared focus type and ringer mode under
	 * mParameterLockObject. It then optionally requests audio focus and forces a stream volume, and
	 * plays items in a loop while polling phone state, ringer-mode changes, focus loss and the shared
	 * stop flag. Any of those conditions sets mbPlayStopFlag, so later steps also stop. Afterwards the
	 * volume is restored after a one-second wait and focus is abandoned, using builder-based requests
	 * on API O and later and listener-based calls below.
	 */

	/**
	 * Plays each resource ID in order, then speaks the text; returns 0 when there was nothing to
	 * do or everything finished, and -1 when a stop condition cut playback short.
	 */
	private int TestTimeWavList(Context context, 
			List<Integer> lisSoundResID,
			int miStreamVolume,
			boolean mbIgnorePhoneState,
			int miRingerMode,
			int miAudioStream,
			String msSpeechText,
			int miSpeechPitch,
			int miSpeechSpeed) {
		int mi;
		int miSoundFileCount;
		String msWAVUri;
		ArrayList<String> listSpeechText = new ArrayList<String>();

		miSoundFileCount = lisSoundResID.size();
		// With an empty ID list and empty text, returns 0 before any focus, volume or player work
		// is done.
		if((miSoundFileCount < (int)1) && (msSpeechText.length() < 1)) {
			return 0;
		}

		int miAudioFocusType;
		boolean mbAudioFocusSetFlag = false;
		// Clearing the loss flag here keeps a focus loss from an earlier announcement from
		// aborting this one.
		synchronized(mParameterLockObject) {
			miAudioFocusType = mAudioFocus;

			// オーディオフォーカスが消失したかどうかのフラグをクリア
			mbAudioFocusLose = false;
		}

		// 鳴動前の音量を保持
		int miCurrentStreamVolume = -1;
		// Captured before any volume change; the restore at the end only happens when this value
		// is 0 or more.
		miCurrentStreamVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, miAudioStream);

		Object oAudioFocusListener = null;
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		boolean mbStopAnnouce = false;
		if(am != null) {
			// オーディオフォーカスでの音量調整
			mbAudioFocusSetFlag = true;
			// mbAudioFocusSetFlag stays true when no focus is requested, so the volume is still
			// forced; when focus is requested, it becomes the grant result and a denial skips both
			// the volume change and its restore.
			if(miAudioFocusType != 0) {
				oAudioFocusListener = MakeAudioFocusListener(context);
				mbAudioFocusSetFlag = SendRequestAudioFocus(am, oAudioFocusListener, miAudioFocusType, miAudioStream);
			}
			// A negative miStreamVolume means the current volume is left alone.
			if(miStreamVolume >= 0) {
				if(mbAudioFocusSetFlag == true) {
					am.setStreamVolume(miAudioStream, miStreamVolume, 0);
				}
			}
		}

		// ベルモード
		int miCurrentRingerMode = -1;
		synchronized(mParameterLockObject) {
			miCurrentRingerMode = mRingerMode;
		}

		// 読み上げ文字列
		if(msSpeechText.length() > 0) {
			listSpeechText = VoiceTimeSignalLib.SeparateSpeechText(context, msSpeechText, listSpeechText);
		}
		else {
			listSpeechText.clear();
		}

		if(miSoundFileCount > 0) {
			List<String> listWAVUri = new ArrayList<String>();
			// 媒体へのURI作成
			int miResId;
			for(mi = 0; mi < miSoundFileCount; mi++) {
				miResId = lisSoundResID.get(mi).intValue();
				// Builds android.resource URIs from this package name and the numeric resource ID.
				msWAVUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
						+ getPackageName() + "/" + Integer.toString(miResId);
				listWAVUri.add(msWAVUri);
			}

			// One player is reused for every item; the stop and reset after each item return it to
			// the idle state so setDataSource can be called again.
			MediaPlayer mp = new MediaPlayer();
			VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, miAudioStream);

			mp.setLooping(false);

			for(mi = 0; mi < miSoundFileCount; mi++) {
				int miPhoneState;
				int miNowRingerMode;
				boolean mbNowAudioFocusLose;
				synchronized(mParameterLockObject) {
					miPhoneState = mPhoneState;
					miNowRingerMode = mRingerMode;
					mbNowAudioFocusLose = mbAudioFocusLose;
				}
				if((miPhoneState != 0)
						&& (mbIgnorePhoneState == false)) {
					synchronized(mPlayStopFlagObject) {
						mbPlayStopFlag = true;
					}
					mbStopAnnouce = true;
					break;
				}
				else {
					// Only a change of ringer mode is checked, so starting in silent mode does not
					// stop playback. With miRingerMode 1, a change to vibrate continues and a
					// change to silent stops; with 3, neither change stops.
					if(miCurrentRingerMode != miNowRingerMode) {
						// ベルモードが変化した場合
						if(miNowRingerMode == AudioManager.RINGER_MODE_SILENT) {
							// 鳴動設定が 3 以外なら停止
							if(miRingerMode != 3) {
								synchronized(mPlayStopFlagObject) {
									mbPlayStopFlag = true;
								}
								mbStopAnnouce = true;
								break;
							}
						}
						else if(miNowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
							// 鳴動設定が 3 または 1 以外なら停止
							if((miRingerMode != 3) && (miRingerMode != 1)) {
								synchronized(mPlayStopFlagObject) {
									mbPlayStopFlag = true;
								}
								mbStopAnnouce = true;
								break;
							}
						}
					}

					// オーディオフォーカスが消失している場合は処理を中止
					if(mbNowAudioFocusLose == true) {
						// mbNowAudioFocusLose is set only by the listener from
						// MakeAudioFocusListener, on permanent focus loss.
						synchronized(mPlayStopFlagObject) {
							mbPlayStopFlag = true;
						}
						mbStopAnnouce = true;
						break;
					}
					else {

						// 一時停止要求が来ていないかをチェック
						boolean mbStopFlag;
						synchronized(mPlayStopFlagObject) {
							mbStopFlag = mbPlayStopFlag;
						}
						if(mbStopFlag == false) {
							msWAVUri = listWAVUri.get(mi).toString();
							try {
								mp.setDataSource(context, android.net.Uri.parse(msWAVUri));
								mp.prepare();
								mp.seekTo(0);
								mp.start();

								// Polls every 10 ms; on break, mbStopAnnouce keeps the stop flag's
								// value, so speech is skipped and the method returns -1.
								while(mp.isPlaying() == true) {
									synchronized(mPlayStopFlagObject) {
										mbStopAnnouce = mbPlayStopFlag;
									}
									if(mbStopAnnouce == true) {

										break;
									}
									TestThreadSleep(10);
								}

								mp.stop();
								mp.reset();
							} catch (IllegalStateException e) {
								// Any failure on one item is printed and the loop moves on to the
								// next item; the stop and reset above are skipped for that item.
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							mbStopAnnouce = true;
							break;
						}
					}
				}
				// Moving the baseline forward means a given ringer change is acted on only once.
				miCurrentRingerMode = miNowRingerMode;
			}
			mp.release();
			listWAVUri.clear();
		}

		// 読み上げ
		if((mbStopAnnouce == false) && (listSpeechText.size() > 0)) {
			// Speech runs only when the sound sequence finished without a stop and the text
			// produced at least one piece.
			SetParametersOfTTSEngine(true, miAudioStream, false, 1.0f);

			int miSpeechResult;
			miSpeechResult = SpeechWithTTSEngine(context, listSpeechText, miSpeechPitch, miSpeechSpeed, mbIgnorePhoneState, false, miRingerMode, true);

			// A result of -1 shows the error toast and reinitialises the speech engine; other
			// results are ignored.
			if(miSpeechResult == -1) {
				ShowMessage(context.getString(R.string.msg_TextToSpeech_Error), (int)Toast.LENGTH_LONG);

				InitializeTTS(context, false);
			}
		}

		// 音量を戻す
		if(am != null) {
			// The one-second wait before restoring lets audio that is still playing finish at the
			// forced volume.
			if(mbAudioFocusSetFlag == true) {
				if((miStreamVolume >= 0) && (miCurrentStreamVolume >= 0)) {
					// 再生終了を待ってから音量を戻す
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					am.setStreamVolume(miAudioStream, miCurrentStreamVolume, 0);
				}
			}
			// Focus is abandoned only when it was actually requested and granted.
			if((mbAudioFocusSetFlag == true) && (miAudioFocusType != 0)) {
				// 音声再生終了後、他のアプリに通知
				AbandonAudioFocus(am, oAudioFocusListener, miAudioStream, miAudioFocusType);
			}
		}

		return (mbStopAnnouce == true) ? -1 : 0;
	}

	/*
	 * 音楽再生によるお知らせ
	 */
	private void TestTimeMusic(
			Context context,
			String msMusicUri,
			int miRepeatCount,
			int miStreamVolume,
			boolean mbIgnorePhoneState,
			int miRingerMode,
			int miAudioStream,
			int miSoundPlayTime) {
		// Repeats one URI miRepeatCount times, and each pass is cut off after miSoundPlayTime
		// seconds; a count of 0 or less plays nothing but still requests focus, sets the volume
		// and restores it.
		int mi;

		// 詳細：　一定時間内に再生する
		long mlSoundPlayTime = miSoundPlayTime * 1000L;	// 秒→ミリ秒

		// An empty URI returns before any focus or volume change, as does a URI whose duration
		// reads as 0 or less.
		if(msMusicUri.equalsIgnoreCase("") == true) {

			return;
		}
		// 読み込み不可の場合は何もしない
		if(VoiceTimeSignalLib.getRingtoneDuration(context, msMusicUri) <= 0) {

			return;
		}

		int miAudioFocusType;
		boolean mbAudioFocusSetFlag = false;
		synchronized(mParameterLockObject) {
			miAudioFocusType = mAudioFocus;

			// オーディオフォーカスが消失したかどうかのフラグをクリア
			mbAudioFocusLose = false;
		}

		// 鳴動前の音量を保持
		int miCurrentStreamVolume = -1;
		miCurrentStreamVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, miAudioStream);

		Object oAudioFocusListener = null;
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		if(am != null) {
			// オーディオフォーカスでの音量調整
			mbAudioFocusSetFlag = true;
			if(miAudioFocusType != 0) {
				oAudioFocusListener = MakeAudioFocusListener(context);
				mbAudioFocusSetFlag = SendRequestAudioFocus(am, oAudioFocusListener, miAudioFocusType, miAudioStream);
			}
			if(miStreamVolume >= 0) {
				if(mbAudioFocusSetFlag == true) {
					am.setStreamVolume(miAudioStream, miStreamVolume, 0);
				}
			}
		}

		// ベルモード
		int miCurrentRingerMode = -1;
		synchronized(mParameterLockObject) {
			miCurrentRingerMode = mRingerMode;
		}

		MediaPlayer mp = new MediaPlayer();
		VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, miAudioStream);
		Uri msSoundUri = Uri.parse(msMusicUri);
		mp.setLooping(false);

		long mltimeStart;
		// Unlike TestTimeWavList, stops here are reported only through mbPlayStopFlag, since this
		// method returns nothing.
		for(mi = 0; mi < miRepeatCount; mi++) {
			int miPhoneState;
			int miNowRingerMode;
			boolean mbNowAudioFocusLose;
			synchronized(mParameterLockObject) {
				miPhoneState = mPhoneState;
				miNowRingerMode = mRingerMode;
				mbNowAudioFocusLose = mbAudioFocusLose;
			}
			if((miPhoneState != 0)
					&& (mbIgnorePhoneState == false)) {
				synchronized(mPlayStopFlagObject) {
					mbPlayStopFlag = true;
				}
				break;
			}

			if(miCurrentRingerMode != miNowRingerMode) {
				// ベルモードが変化した場合
				if(miNowRingerMode == AudioManager.RINGER_MODE_SILENT) {
					// 鳴動設定が 3 以外なら停止
					if(miRingerMode != 3) {
						synchronized(mPlayStopFlagObject) {
							mbPlayStopFlag = true;
						}
						break;
					}
				}
				else if(miNowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
					// 鳴動設定が 3 または 1 以外なら停止
					if((miRingerMode != 3) && (miRingerMode != 1)) {
						synchronized(mPlayStopFlagObject) {
							mbPlayStopFlag = true;
						}
						break;
					}
				}
			}

			// オーディオフォーカスが消失している場合は処理を中止
			if(mbNowAudioFocusLose == true) {
				synchronized(mPlayStopFlagObject) {
					mbPlayStopFlag = true;
				}
				break;
			}

			// 一時停止要求が来ていないかをチェック
			synchronized(mPlayStopFlagObject) {
				// This check is made inside the lock, so the break leaves the synchronized block
				// as well as the loop.
				if(mbPlayStopFlag == true) {
					break;
				}
			}

			try {
				mp.setDataSource(context, msSoundUri);
				mp.prepare();
				mp.seekTo(0);

				// The start time is taken just before start(), so preparation time does not count
				// toward the cap.
				mltimeStart = new Date().getTime();
				mp.start();

				// Checked every 100 ms, so with miSoundPlayTime 5 the cap is 5000 ms and a pass
				// can run about 100 ms longer before the break.
				while(mp.isPlaying() == true) {
					synchronized(mPlayStopFlagObject) {
						if(mbPlayStopFlag == true) {
							break;
						}
					}
					// 指定時間を超えていないか調査
					if((new Date().getTime() - mltimeStart) > mlSoundPlayTime) {
						break;
					}
					TestThreadSleep(100);
				}

				// stop and reset also run when the time cap ends a pass early, so the next repeat
				// restarts from the beginning.
				mp.stop();
				mp.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			miCurrentRingerMode = miNowRingerMode;
		}

		mp.release();

		if(am != null) {
			if(mbAudioFocusSetFlag == true) {
				if((miStreamVolume >= 0) && (miCurrentStreamVolume >= 0)) {
					// 再生終了を待ってから音量を戻す
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					am.setStreamVolume(miAudioStream, miCurrentStreamVolume, 0);
				}
			}
			if(mbAudioFocusSetFlag == true) {
				// 音声再生終了後、他のアプリに通知
				AbandonAudioFocus(am, oAudioFocusListener, miAudioStream, miAudioFocusType);
			}
		}
	}

	/**
	 * Returned as Object so the same listener can be passed to both API-level paths; only
	 * permanent loss sets mbAudioFocusLose, while gain and transient losses are ignored and do not
	 * abort playback.
	 */
	private Object MakeAudioFocusListener(Context context) {
		Object obj = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				switch(focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS:
					// フォーカスロスト
					synchronized(mParameterLockObject) {

						mbAudioFocusLose = true;
					}
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// 処理なし
					break;
				}
			}
		};

		return obj;
	}

	/**
	 * Returns true only when the request is granted. On API O and later, a request that fails to
	 * build returns false without asking the system.
	 */
	private boolean SendRequestAudioFocus(AudioManager audioManager,
			Object audioFocusListener,
			int audioFocusType,
			int streamAudio) {
		boolean booRet = false;
		int miRet = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

		int miAudioFocusGainType = AudioManager.AUDIOFOCUS_NONE;
		switch(audioFocusType) {
		case 1:
			miAudioFocusGainType  = AudioManager.AUDIOFOCUS_GAIN;
			break;
		case 2:
			miAudioFocusGainType  = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
			break;
		case 3:
			miAudioFocusGainType  = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
			break;
		// Any code other than 1 to 3 returns false at once, which in the callers also blocks the
		// volume change.
		default:
			// フォーカス設定なし(0)はここに来ない
			return false;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioFocusRequest audioFocusRequest = CreateAudioFocusRequest(streamAudio, miAudioFocusGainType, (AudioManager.OnAudioFocusChangeListener)audioFocusListener);
			if(audioFocusRequest != null) {
				// 調整出来たか？
				miRet = RequestAudioFocus_OverO(audioManager, audioFocusRequest);
				if(miRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					booRet = true;
				}
			}
		}
		else {
			miRet = RequestAudioFocus_UnderO(audioManager, audioFocusListener, streamAudio, miAudioFocusGainType); 
			if(miRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				booRet = true;
			}
		}

		return booRet;
	}

	/**
	 * A null manager yields AUDIOFOCUS_REQUEST_FAILED, so the caller reports no focus.
	 */
	private int RequestAudioFocus_OverO(AudioManager audioManager,
			AudioFocusRequest audioFocusRequest) {

		int miRet = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		if(audioManager != null) {
			// 調整出来たか？
			miRet = audioManager.requestAudioFocus(audioFocusRequest);
		}

		return miRet;
	}

	/**
	 * A null manager yields AUDIOFOCUS_REQUEST_FAILED, so the caller reports no focus.
	 */
	private int RequestAudioFocus_UnderO(AudioManager audioManager,
			Object audioFocusListener,
			int streamAudio,
			int miAudioFocusGainType) {
		int miRet = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		if(audioManager != null) {
			// 調整出来たか？
			miRet = audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)audioFocusListener, streamAudio, miAudioFocusGainType);
		}

		return miRet;
	}

	/**
	 * Chooses the release path to match the API level used in SendRequestAudioFocus.
	 */
	private void AbandonAudioFocus(
			AudioManager audioManager,
			Object audioFocusListener,
			int streamAudio,
			int miAudioFocusGainType) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AbandonAudioFocus_OverO(audioManager, audioFocusListener, streamAudio, miAudioFocusGainType);
		}
		else {
			AbandonAudioFocus_UnderO(audioManager, audioFocusListener);
		}
	}

	private void AbandonAudioFocus_OverO(AudioManager audioManager,
			Object audioFocusListener,
			int streamAudio,
			int miAudioFocusGainType) {

		// A fresh request is built from the same stream, type value and listener passed in,
		// because no request object is kept from the request step.
		AudioFocusRequest audioFocusRequest = CreateAudioFocusRequest(streamAudio, miAudioFocusGainType, (AudioManager.OnAudioFocusChangeListener)audioFocusListener);
		if(audioFocusRequest != null) {
			audioManager.abandonAudioFocusRequest(audioFocusRequest);
		}
	}

	private void AbandonAudioFocus_UnderO(AudioManager audioManager,
			Object audioFocusListener) {
		// With a null listener nothing is abandoned.
		if((audioManager != null) && (audioFocusListener != null)) {
			audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)audioFocusListener);
		}
	}

	/**
	 * Uses alarm usage for the alarm stream and media usage for every other stream, with speech
	 * content type and delayed gain turned off; any builder exception is printed and null is
	 * returned, which callers treat as no request.
	 */
	private AudioFocusRequest CreateAudioFocusRequest(int streamAudio, int miAudioFocusGainType, AudioManager.OnAudioFocusChangeListener audioFocusListener) {
		AudioFocusRequest audioFocusRequest = null;
		int miAudioUseage = AudioAttributes.USAGE_MEDIA;
		if(streamAudio == AudioManager.STREAM_ALARM) {
			miAudioUseage = AudioAttributes.USAGE_ALARM;
		}
		AudioAttributes audioAttribs;

		try {
			audioAttribs= new AudioAttributes.Builder()
					.setUsage(miAudioUseage)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();
			audioFocusRequest = new AudioFocusRequest.Builder(miAudioFocusGainType)
					.setAudioAttributes(audioAttribs)
					.setAcceptsDelayedFocusGain(false)
					.setOnAudioFocusChangeListener(audioFocusListener)
					.build();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return audioFocusRequest;
	}

	/*
	 * バイブレーションによるお知らせ
	 */
	private void TestTimeVibrate(Context context, 
			List<Long> listVibrateParam,
			boolean mbIgnorePhoneState) {
		// Entries alternate between a pause passed to Thread.sleep in milliseconds and a length
		// passed to DoVibrationTime, starting with a pause. For example, [0, 500, 200, 500] gives
		// no wait, vibrate 500, pause 200 and vibrate 500.
		long ml;
		boolean mbPauseStop = false;
		int miVibrateCount;

		miVibrateCount = listVibrateParam.size();
		// An empty pattern returns without looking up a vibrator.
		if(miVibrateCount < 1) {
			return;
		}

		Vibrator vibrator = GetDefaultVibrator();

		// With no vibrator available, the pattern is skipped entirely.
		if(vibrator == null) {
			return;
		}

		int miPhoneState;
		for(int mi = 0; mi < miVibrateCount; mi++) {
			synchronized(mParameterLockObject) {
				miPhoneState = mPhoneState;
			}
			// Ringer mode and focus are not checked here; only phone state and the stop flag end
			// the pattern early.
			if((miPhoneState != 0)
					&& (mbIgnorePhoneState == false)) {
				synchronized(mPlayStopFlagObject) {
					mbPlayStopFlag = true;
				}
				break;
			}

			// 一時停止要求が来ていないかをチェック
			synchronized(mPlayStopFlagObject) {
				if(mbPlayStopFlag == true) {
					break;
				}
			}

			ml = listVibrateParam.get(mi).longValue();
			// ポーズとバイブレーションを交互に行う（最初はポーズ）
			if(mbPauseStop == false) {
				try {
					// An interrupted pause is printed and the pattern continues with the next
					// vibration.
					Thread.sleep(ml);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 次回からはバイブレーション
				mbPauseStop = true;
			}
			else {
				DoVibrationTime(vibrator, ml);
				// 次回からはポーズ
				mbPauseStop = false;
			}
		}
	}

	/*
	 * Holds the service's runtime copy of the user's preferences and applies one changed preference
	 * key at a time through SettingsChanged. Each branch reads its key from the private
	 * "VoiceTimeSignal_Pref" store and writes the matching field under mParameterLockObject. Some
	 * branches then restart timers, register or unregister the media button receiver or sensors,
	 * re-create notification channels, reinitialize the speech engine, or refresh a control view.
	 * Those follow-up calls use local copies of the flags taken inside the lock, so they run after the
	 * lock is released. Except for the set-volume fields, whose getters default to the stream maximum,
	 * each field initializer matches the default its getter uses, so a key missing from the store
	 * yields the same value the service starts with.
	 */
	/**
	 * Service whose fields mirror stored preferences; SettingsChanged is the single place in this
	 * class that refreshes them, one key per call.
	 */

	// Applies a changed preference to the service state, timers, sensors and voice engine.
	private void SettingsChanged(Context context, String keyStr)
	{
		// Opened on every call; each branch reads only the key it handles, so one call updates
		// only the field or fields named by keyStr.
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);

		// Branches are tried in order with exact, case-insensitive matches, so the first match
		// wins and an unknown key passes every test with no effect. keyStr must not be null,
		// because this first test calls a method on it. The three prefix groups further down use
		// startsWith, which is case-sensitive.
		if( keyStr.equalsIgnoreCase("Pref_VoiceTimeSignal") == true )
		{
			// The write is made under mParameterLockObject so it pairs with the locked reads of
			// the same flag in the other branches of this method.
			synchronized(mParameterLockObject) {
				mbVoiceTimeSignal = pref.getBoolean("Pref_VoiceTimeSignal", true);
			}

			// Called after the new flag is stored and the lock is released.
			PrepareTimeSignal(context);

			// Two view states are refreshed, codes 1 and 71; the voice schedule profile branch
			// also refreshes 71.
			UpdateControlViewState(context, 1);
			UpdateControlViewState(context, 71);

			// On KitKat and later, a change to the hourly switch also stops and then starts the
			// minute timer when it is in use; on older versions the minute timer is left alone.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				boolean use = false;
				synchronized (mParameterLockObject) {
					// The flag is copied to a local inside the lock so the timer calls below run
					// without holding mParameterLockObject.
					use = mbMinuteTimeSignal;
				}
				if(use) {
					StopMinuteTimeSignalTimer(context);
					StartMinuteTimeSignalTimer(context);
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeAtScreenOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAtScreenOn = pref.getBoolean("Pref_SpeakTimeAtScreenOn", false);
			}

			UpdateControlViewState(context, 2);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByMediaButton") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				// The stored value and its local copy are taken in the same locked section, so the
				// register decision below matches what was just stored.
				mbSpeakTimeByMediaButton = pref.getBoolean("Pref_SpeakTimeByMediaButton", false);
				use = mbSpeakTimeByMediaButton;
			}
			if(use){
				registerMediaButtonReceiver();
			}else{
				unregisterMediaButtonReceiver();
			}

			UpdateControlViewState(context, 3);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByDeviceShake") == true )
		{
			boolean use = false;
			int shakeLevel = 0;
			synchronized(mParameterLockObject) {
				mbSpeakTimeByDeviceShake = pref.getBoolean("Pref_SpeakTimeByDeviceShake", false);
				use = mbSpeakTimeByDeviceShake;
				// The level is copied in the same lock section as the flag, so the sensors are
				// registered with the level that was current when the flag changed.
				shakeLevel = mSpeakTimeDsShakeLevel;
			}
			if(use){
				// Registering passes the copied level; a later change of the shake level alone
				// updates the listener without re-registering.
				RegisterShakeSensors(mContext, shakeLevel);
			}else{
				UnregisterShakeSensors(mContext);
			}

			UpdateControlViewState(context, 4);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByApproach") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbSpeakTimeByApproach = pref.getBoolean("Pref_SpeakTimeByApproach", false);
				use = mbSpeakTimeByApproach;
			}
			if(use){
				RegisterProximitySensors(mContext);
			}else{
				UnregisterProximitySensors(mContext);
			}

			UpdateControlViewState(context, 5);
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Tail") == true )
		{
			// Plain assignment: no timer or view is touched, so the new value applies only where
			// the field is next read.
			synchronized(mParameterLockObject) {
				mTimeSignalTail = pref.getInt("Pref_TimeSignal_Tail",3);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Sound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalSound = pref.getInt("Pref_TimeSignal_Sound",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Ringtone") == true )
		{
			synchronized (mParameterLockObject) {
				// A missing key yields an empty string, the same as the field's starting value.
				mTimeSignalRingtone = pref.getString("Pref_TimeSignal_Ringtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_RingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignalRingtoneTime = pref.getInt("Pref_TimeSignal_RingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SoundCount") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalSoundCount = pref.getInt("Pref_TimeSignal_SoundCount",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Combination") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalCombination = pref.getBoolean("Pref_TimeSignal_Combination",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_CombinationSound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalCombiSound = pref.getInt("Pref_TimeSignal_CombinationSound",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Combination30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalCombination_30 = pref.getBoolean("Pref_TimeSignal_Combination30",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_CombinationSound30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalCombiSound_30 = pref.getInt("Pref_TimeSignal_CombinationSound30",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SpeakHalfHour") == true )
		{
			// The half-hour flag and the hourly switch are copied together in one lock section so
			// both decisions below see the same state.
			boolean half = false;
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbTimeSignalSpeakHalfHour = pref.getBoolean("Pref_TimeSignal_SpeakHalfHour",false);
				use = mbVoiceTimeSignal;
				half = mbTimeSignalSpeakHalfHour;
			}
			// With the hourly switch off, the half-hour value is still stored, but no timer is
			// started or stopped until it is turned on.
			if( use == true )
			{
				// Example: turning half-hour on while mbVoiceTimeSignal is true starts the
				// 30-minute timer; turning it off stops it.
				if(half)
				{
					StartTimeSignal30Timer(context);
				}
				else
				{
					StopTimeSignal30Timer(context);
				}

				// As with the hourly switch, the minute timer is restarted on KitKat and later,
				// only while mbMinuteTimeSignal is true.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					boolean use2 = false;
					synchronized (mParameterLockObject) {
						use2 = mbMinuteTimeSignal;
					}
					if(use2) {
						StopMinuteTimeSignalTimer(context);
						StartMinuteTimeSignalTimer(context);
					}
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Specify30minsound") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalSpecify30minSound = pref.getBoolean("Pref_TimeSignal_Specify30minsound",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minsound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignal30minSound = pref.getInt("Pref_TimeSignal_30minsound",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minRingtone") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignal30minRingtone = pref.getString("Pref_TimeSignal_30minRingtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minRingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignal30minRingtoneTime = pref.getInt("Pref_TimeSignal_30minRingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30pronunciation") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignal30Pronunciation = pref.getBoolean("Pref_TimeSignal_30pronunciation",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalVolumeControl = pref.getBoolean("Pref_TimeSignal_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// The default for a missing key is the music stream maximum, raised to 1 if it is
				// below 1; for example, a reported 0 becomes 1. A stored value is taken as is,
				// with no clamp against the maximum.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mTimeSignalSetVolume = pref.getInt("Pref_TimeSignal_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_EarphoneVolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_TimeSignal_EarphoneVolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_EarphoneSetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same default rule as the speaker volume: at least 1, otherwise the stream
				// maximum.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mTimeSignalEarphoneSetVolume = pref.getInt("Pref_TimeSignal_EarphoneSetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_StopByScreenOnOff") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_TimeSignal_StopByScreenOnOff",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowNotification") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalShowNotification = pref.getBoolean("Pref_TimeSignal_ShowNotification",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Pre3Sec") == true )
		{
			boolean use = false;
			boolean use2 = false;
			synchronized(mParameterLockObject) {
				// The pre-3-second flag and the hourly switch are copied together under the lock
				// before any timer call.
				mbTimeSignalPre3Sec = pref.getBoolean("Pref_TimeSignal_Pre3Sec", false);
				use = mbTimeSignalPre3Sec;
				use2 = mbVoiceTimeSignal;
			}
			// With the hourly switch off, the flag is stored but neither timer is touched.
			if( use2 == true )
			{
				// Enabling stops timer 0 before starting the pre-3-second timer, and disabling
				// stops the pre-3-second timer before starting timer 0, so only one of the two is
				// started on each change.
				if( use )
				{
					StopTimeSignal0Timer(context);
					StartPre3SecTimeSignalTimer(context);
				}
				else
				{
					StopPre3SecTimeSignalTimer(context);
					StartTimeSignal0Timer(context);
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Led") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalLed = pref.getBoolean("Pref_TimeSignal_Led", true);
			}
			// Channels are re-created only on Android O and later, where notification channels
			// exist; on older versions only the field changes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_0");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_LedColor") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalLedColor = pref.getInt("Pref_TimeSignal_LedColor", 2);
			}
			// The colour change goes through the same channel id as the on/off flag above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_0");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ScrTurnOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalScrTurnOn = pref.getBoolean("Pref_TimeSignal_ScrTurnOn", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalShowClock = pref.getInt("Pref_TimeSignal_ShowClock", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Led30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalLed_30 = pref.getBoolean("Pref_TimeSignal_Led30", true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Half-hour LED settings use the separate "NOTIFCHID_TIMESIGNAL_30" channel.
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_30");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_LedColor30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalLedColor_30 = pref.getInt("Pref_TimeSignal_LedColor30", 6);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_30");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ScrTurnOn30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalScrTurnOn_30 = pref.getBoolean("Pref_TimeSignal_ScrTurnOn30", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowClock30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalShowClock_30 = pref.getInt("Pref_TimeSignal_ShowClock30", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Led") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalLed = pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Minute signal LED settings use the "NOTIFCHID_TIMESIGNAL_MIN" channel.
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_MIN");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_LedColor") == true )
		{
			synchronized(mParameterLockObject) {
				mMinuteTimeSignalLedColor = pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_MIN");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ScrTurnOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalScrTurnOn = pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mMinuteTimeSignalShowClock = pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeNoticeMethod = pref.getInt("Pref_SpeakTime_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeTail = pref.getInt("Pref_SpeakTime_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeVolumeControl = pref.getBoolean("Pref_SpeakTime_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same volume default rule: the music stream maximum, at least 1.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeSetVolume = pref.getInt("Pref_SpeakTime_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakMonth = pref.getBoolean("Pref_SpeakTime_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakDay = pref.getBoolean("Pref_SpeakTime_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeShowClock = pref.getBoolean("Pref_SpeakTime_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbNoticeMethod = pref.getInt("Pref_SpeakTime_Mb_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbTail = pref.getInt("Pref_SpeakTime_Mb_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbVolumeControl = pref.getBoolean("Pref_SpeakTime_Mb_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeMbSetVolume = pref.getInt("Pref_SpeakTime_Mb_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakMonth = pref.getBoolean("Pref_SpeakTime_Mb_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakDay = pref.getBoolean("Pref_SpeakTime_Mb_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Mb_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbShowClock = pref.getBoolean("Pref_SpeakTime_Mb_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_ButtonCode") == true )
		{
			synchronized(mParameterLockObject) {
				// The getter default 106 matches the field's initial value, so a removed key
				// restores that code.
				mSpeakTimeMbButtonCode = pref.getInt("Pref_SpeakTime_Mb_ButtonCode",106);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Priority") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbPriority = pref.getInt("Pref_SpeakTime_Mb_Priority",1);
			}
			// Unregister and register run after the new priority is stored, so the second
			// registration happens with the updated mSpeakTimeMbPriority.
			unregisterMediaButtonReceiver();
			registerMediaButtonReceiver();
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_HeadsetPlug") == true ){
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbHeadSetPlug = pref.getBoolean("Pref_SpeakTime_Mb_HeadsetPlug",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeDsNoticeMethod = pref.getInt("Pref_SpeakTime_Ds_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeDsTail = pref.getInt("Pref_SpeakTime_Ds_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsVolumeControl = pref.getBoolean("Pref_SpeakTime_Ds_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeDsSetVolume = pref.getInt("Pref_SpeakTime_Ds_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakMonth = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakDay = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Ds_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsShowClock = pref.getBoolean("Pref_SpeakTime_Ds_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_ShakeLevel") == true )
		{
			// Read outside the lock because only locals are involved until the clamped value is
			// stored.
			int level = pref.getInt("Pref_SpeakTime_Ds_ShakeLevel",11);
			// Clamped to the range 1 to 20: a stored 0 becomes 1, a stored 35 becomes 20, and the
			// default 11 is kept.
			if( level < 1 ) level = 1;
			else if( level > 20) level = 20;
			synchronized(mParameterLockObject) {
				mSpeakTimeDsShakeLevel = level;
			}
			// The listener receives the clamped level after the lock is released, whether or not
			// shake detection is currently on.
			mAccelerometerSensorListener.SetShakeLevel(level);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeApNoticeMethod = pref.getInt("Pref_SpeakTime_Ap_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeApTail = pref.getInt("Pref_SpeakTime_Ap_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApVolumeControl = pref.getBoolean("Pref_SpeakTime_Ap_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same volume default rule as the other set-volume keys.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeApSetVolume = pref.getInt("Pref_SpeakTime_Ap_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakMonth = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakDay = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Ap_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApShowClock = pref.getBoolean("Pref_SpeakTime_Ap_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeAsTail = pref.getInt("Pref_SpeakTime_As_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsVolumeControl = pref.getBoolean("Pref_SpeakTime_As_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeAsSetVolume = pref.getInt("Pref_SpeakTime_As_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakMonth = pref.getBoolean("Pref_SpeakTime_As_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakDay = pref.getBoolean("Pref_SpeakTime_As_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_As_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeFormat") == true )
		{
			synchronized(mParameterLockObject) {
				// Getter default 12 is used when "Pref_TimeFormat" is absent.
				mTimeFormat = pref.getInt("Pref_TimeFormat",12);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ZeroOrTwelve") == true )
		{
			synchronized(mParameterLockObject) {
				mZeroOrTwelve = pref.getInt("Pref_ZeroOrTwelve",12);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakCodeInSilentMode") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakCodeInSilentMode = pref.getInt("Pref_SpeakCodeInSilentMode",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SetSilentModeVolume") == true )
		{
			synchronized(mParameterLockObject) {
				mbSetSilentModeVolume = pref.getBoolean("Pref_SetSilentModeVolume",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SilentModeVolume") == true )
		{
			synchronized(mParameterLockObject) {
				mSilentModeVolume = pref.getInt("Pref_SilentModeVolume",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_Vib_On_VibMode") == true )
		{
			synchronized(mParameterLockObject) {
				mbVibOnVibMode = pref.getBoolean("Pref_Vib_On_VibMode",true);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakWhileUsingPhone") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakWhileUsingPhone = pref.getBoolean("Pref_SpeakWhileUsingPhone",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakChoudoVoice") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakChoudoVoice = pref.getBoolean("Pref_SpeakChoudoVoice",true);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceEngine = pref.getInt("Pref_VoiceEngine",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceRate") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceRate = pref.getInt("Pref_VoiceRate",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoicePitch") == true )
		{
			synchronized(mParameterLockObject) {
				mVoicePitch = pref.getInt("Pref_VoicePitch",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceInterval") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceInterval = pref.getInt("Pref_VoiceInterval",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine_PkgName") == true )
		{
			synchronized(mParameterLockObject) {
				mStrVoiceEnginePkgName = pref.getString("Pref_VoiceEngine_PkgName", "");
			}

			// The engine is reinitialized after the new package name is stored, outside the lock.
			InitializeTTS(context, false);
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine_VoiceName") == true )
		{
			synchronized(mParameterLockObject) {
				mStrVoiceEngineVoiceName = pref.getString("Pref_VoiceEngine_VoiceName", "");
			}

			// The voice is applied only on Lollipop and later; the field is read here after the
			// lock is released.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				SetVoice(mStrVoiceEngineVoiceName);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ZeroPronunciation") == true )
		{
			synchronized(mParameterLockObject) {
				mZeroPronunciation = pref.getInt("Pref_ZeroPronunciation",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Type") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockType = pref.getInt("Pref_ShowClock_Type",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Time") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockTime = pref.getInt("Pref_ShowClock_Time",5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Transparency") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockTransparency = pref.getInt("Pref_ShowClock_Transparency",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_AudioFocus") == true )
		{
			synchronized (mParameterLockObject) {
				mAudioFocus = pref.getInt("Pref_AudioFocus", 0);
			}
		}
		else if( keyStr.startsWith("Pref_Alarm_onoff_") == true )
		{
			boolean onoff;
			int index;
			int tab_index = -1;

			onoff = pref.getBoolean(keyStr, false);
			// The index is the text after the prefix; for example, "Pref_Alarm_onoff_1" gives "1".
			String strIndex = keyStr.substring("Pref_Alarm_onoff_".length());
			// A key equal to the bare prefix gives an empty index and is ignored.
			if( strIndex.equalsIgnoreCase("") == false )
			{
				try{
					// A non-numeric suffix such as "x" throws NumberFormatException, which is
					// caught below and printed. Any exception from SetAlarmTimerOnOff ends up in
					// the same place.
					index = Integer.parseInt(strIndex);
					SetAlarmTimerOnOff(context, index, onoff);

					// Indices 0, 1 and 2 map to view codes 51, 52 and 53; for example, index 1
					// gives 52. Any other index is still passed to SetAlarmTimerOnOff, but
					// tab_index stays -1.
					switch(index)
					{
						case 0:	tab_index = 51;	break;
						case 1:	tab_index = 52;	break;
						case 2:	tab_index = 53;	break;
					}

					// Skips the view refresh for indices outside 0 to 2, where tab_index keeps its
					// starting -1.
					if( tab_index > 0 )
					{
						UpdateControlViewState(context, tab_index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		else if( keyStr.startsWith("Pref_KitchenTimer_onoff_") == true )
		{
			boolean onoff;
			int index;
			int tab_index = -1;

			onoff = pref.getBoolean(keyStr, false);
			// Same parsing as the alarm keys: the suffix after "Pref_KitchenTimer_onoff_" becomes
			// the index, and an empty suffix is skipped.
			String strIndex = keyStr.substring("Pref_KitchenTimer_onoff_".length());
			if( strIndex.equalsIgnoreCase("") == false )
			{
				try{
					index = Integer.parseInt(strIndex);
					SetKitchenTimerOnOff(context, index, onoff);

					// Indices 0, 1 and 2 map to view codes 61, 62 and 63; for example,
					// "Pref_KitchenTimer_onoff_2" refreshes 63, and other indices refresh nothing.
					switch(index)
					{
						case 0:	tab_index = 61;	break;
						case 1:	tab_index = 62;	break;
						case 2:	tab_index = 63;	break;
					}

					if( tab_index > 0 )
					{
						UpdateControlViewState(context, tab_index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignal = pref.getBoolean("Pref_MinuteTimeSignal", false);
				use = mbMinuteTimeSignal;
			}
			// Turning the minute signal on starts its timer and turning it off stops it; view
			// codes 6 and 72 are refreshed in both cases.
			if(use == true) {
				StartMinuteTimeSignalTimer(context);
			}
			else {
				StopMinuteTimeSignalTimer(context);
			}

			UpdateControlViewState(context, 6);
			UpdateControlViewState(context, 72);
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Time") == true )
		{
			boolean use = false;
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalTime = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
				use = mbMinuteTimeSignal;
			}
			// An interval change reaches the timer only by stopping and then starting it, and only
			// while the minute signal is enabled.
			if(use) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_SpecMin") == true )
		{
			boolean use = false;
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalSpecMin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
				// The interval is re-read alongside the specified minute, so both fields reflect
				// the store before the restart below.
				mMinuteTimeSignalTime = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
				use = mbMinuteTimeSignal;
			}
			if(use) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Tail") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalTail = pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Sound") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalSound = pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Ringtone") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalRingtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_RingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalRingtoneTime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Combination") == true ) {
			synchronized (mParameterLockObject) {
				mbMinuteTimeSignalCombination = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_CombinationSound") == true ) {
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalCombiSound = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mMinuteTimeSignalSetVolume = pref.getInt("Pref_MinuteTimeSignal_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_EarphoneVolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_EarphoneSetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mMinuteTimeSignalEarphoneSetVolume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_StopByScreenOnOff") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ShowNotification") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalShowNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_PushButton_NoticeMethod") == true )
		{
			// No field is stored for this key; only view code 0 is refreshed.
			UpdateControlViewState(context, 0);
		}
		else if( keyStr.startsWith("Pref_Schedule_Voice_ProfileNo_") == true )
		{
			synchronized(mParameterLockObject) {
				// The whole voice time signal settings set is reloaded while holding the lock,
				// then PrepareTimeSignal runs outside it.
				LoadVoiceTimeSignalSettingsFromPreference(mContext);
			}
			PrepareTimeSignal(context);

			UpdateControlViewState(context, 71);
		}
		else if( keyStr.startsWith("Pref_Schedule_Minute_ProfileNo_") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				// The minute settings are reloaded under the lock, and mbMinuteTimeSignal is
				// copied after the reload, so the restart decision uses the reloaded flag.
				LoadMinuteTimeSignalSettingsFromPreference(mContext);
				use = mbMinuteTimeSignal;
			}
			// The timer is stopped before it is started again so the reloaded settings take
			// effect; view 72 is refreshed either way.
			if(use == true) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}

			UpdateControlViewState(context, 72);
		}

	}

	/*
	 * Voice time signal service logic that schedules hourly, half-hourly, three-seconds-early and
	 * per-minute announcements through AlarmManager pending intents, and restores or clears schedule,
	 * alarm and kitchen timers from the "VoiceTimeSignal_Pref" preferences. Feature flags and minute
	 * settings live in fields guarded by mParameterLockObject; readers copy them into locals under the
	 * lock and act outside it. PrepareTimeSignal picks which signal timers run from the flags, and the
	 * Reset methods cancel then re-arm a single timer. Each Start/Stop pair shares its own lock, so
	 * setting and cancelling the same pending intent never interleave.
	 */

    /**
     * Turns every feature off and cancels all alarm, kitchen and schedule timers before settings
     * are reloaded.
     */
    private void StopAllFunctionForLoadSettings() {
        // The flags are read once under the lock so the unregister calls run without holding it;
        // only features that were on get unregistered.
        boolean lbSpeakTimeByMediaButton = false, lbSpeakTimeByDeviceShake = false, lbSpeakTimeByApproach = false;
        int i = 0;
        synchronized (mParameterLockObject) {
            lbSpeakTimeByMediaButton = mbSpeakTimeByMediaButton;
            lbSpeakTimeByDeviceShake = mbSpeakTimeByDeviceShake;
            lbSpeakTimeByApproach = mbSpeakTimeByApproach;
        }

        if (lbSpeakTimeByMediaButton) {
            unregisterMediaButtonReceiver();
        }
        if (lbSpeakTimeByDeviceShake) {
            UnregisterShakeSensors(mContext);
        }
        if (lbSpeakTimeByApproach) {
            UnregisterProximitySensors(mContext);
        }

        // Each flag is cleared under the lock, then its control view is refreshed with the id
        // passed to UpdateControlViewState, one flag at a time.
        synchronized (mParameterLockObject) {
            mbVoiceTimeSignal = false;
        }
        UpdateControlViewState(mContext, 1);

        synchronized (mParameterLockObject) {
            mbMinuteTimeSignal = false;
        }
        UpdateControlViewState(mContext, 6);

        synchronized (mParameterLockObject) {
            mbSpeakTimeAtScreenOn = false;
        }
        UpdateControlViewState(mContext, 2);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByMediaButton = false;
        }
        UpdateControlViewState(mContext, 3);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByDeviceShake = false;
        }
        UpdateControlViewState(mContext, 4);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByApproach = false;
        }
        UpdateControlViewState(mContext, 5);

        // All 30 alarm slots are switched off, but only slots 0 to 2 have a view id (51 to 53) to
        // refresh; other slots keep viewid at -1 and skip the update.
        for (i=0; i< 30; i++) {
            SetAlarmTimerOnOff(mContext,i,false);
            int viewid = -1;
            switch (i) {
                case 0:
                    viewid = 51;
                    break;
                case 1:
                    viewid = 52;
                    break;
                case 2:
                    viewid = 53;
                    break;
            }
            if (viewid > 0) {
                UpdateControlViewState(mContext, viewid);
            }
        }
        // The same pattern covers 10 kitchen timers, with view ids 61 to 63 for slots 0 to 2 only.
        for (i=0; i< 10; i++) {
            SetKitchenTimerOnOff(mContext,i,false);
            int viewid = -1;
            switch (i) {
                case 0:
                    viewid = 61;
                    break;
                case 1:
                    viewid = 62;
                    break;
                case 2:
                    viewid = 63;
                    break;
            }
            if (viewid > 0) {
                UpdateControlViewState(mContext, viewid);
            }
        }
        // Schedule timers are switched off with no view refresh.
        for (i=0; i< 30; i++) {
            SetScheduleTimerOnOff(mContext,i,false);
        }
    }

    /**
     * Hands the text to ToastMsghandler under the key "errormsg"; the length goes through
     * miToastLength, so it must be set before the message is sent.
     */
    private void ShowMessage(String aErrorMessage, int aToastLength) {
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("errormsg", aErrorMessage);
        message.setData(b);
        miToastLength = aToastLength;
        ToastMsghandler.sendMessage(message);
    }

    /**
     * Sleeps on the calling thread; an interruption ends the sleep early and is ignored.
     */
    private void ThreadSleep(long aiSleepTime) {
        try {
            Thread.sleep(aiSleepTime);
        } catch (Exception e) {

        }
    }

    /**
     * Waits up to aiSleepTime on the test playback thread's monitor, so a notify on that thread
     * object ends the wait early. With no test thread it returns at once, and an interruption is
     * ignored.
     */
    private void TestThreadSleep(long aiSleepTime) {
        Thread lTestThread = mTimeWavTestThread;
        if (lTestThread != null) {
            synchronized (lTestThread) {
                try {
                    lTestThread.wait(aiSleepTime);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Re-arms every schedule and alarm whose stored on/off key is true; missing keys read as false
     * and leave that slot off.
     */
    private void InitialScheduleTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Schedule_onoff_n ... スケジュールn のOn/Off設定
            strTemp = "Pref_Schedule_onoff_" + Integer.toString(i);
            boolean lbSchedule_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbSchedule_onoff_n == true) {
                SetScheduleTimerOnOff(context, i, true);
            }
        }

        for (i= 0; i< 30; i++) {
            // Pref_Alarm_onoff_n ... アラームn のOn/Off設定
            strTemp = "Pref_Alarm_onoff_" + Integer.toString(i);
            boolean lbAlarm_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbAlarm_onoff_n == true) {
                SetAlarmTimerOnOff(context, i, true);
            }
        }

        // After schedules and alarms, the kitchen timers are reset.
        KitchenTimerReset(context, true);
    }

    /**
     * Turns off only the schedules whose stored key is true; this method reads the preferences and
     * does not write them.
     */
    private void TerminateScheduleTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Schedule_onoff_n ... スケジュールn のOn/Off設定
            strTemp = "Pref_Schedule_onoff_" + Integer.toString(i);
            boolean lbSchedule_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbSchedule_onoff_n == true) {
                SetScheduleTimerOnOff(context, i, false);
            }
        }
    }

    /**
     * Same as TerminateScheduleTimerSet, for the 30 alarm slots.
     */
    private void TerminateAlarmTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Alarm_onoff_n ... アラームn のOn/Off設定
            strTemp = "Pref_Alarm_onoff_" + Integer.toString(i);
            boolean lbAlarm_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbAlarm_onoff_n == true) {
                SetAlarmTimerOnOff(context, i, false);
            }
        }
    }

    private Uri makeScheduleTimerUriData(int aiScheduleNo) {
        String url = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SCHEME://VOICETIMESIGNAL/");
        sb.append(Integer.toString(aiScheduleNo)).append("/");
        url = sb.toString();
        return Uri.parse(url);
    }

    private Uri makeScheduleTimerCountDownNotifyUriData(int aiScheduleNo, int aiN) {
        String url = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SCHEME://VOICETIMESIGNAL_COUNTDOWNNOTIFY/");
        sb.append(Integer.toString(aiScheduleNo)).append("/");
        sb.append(Integer.toString(aiN)).append("/");
        url = sb.toString();
        return Uri.parse(url);
    }

    /**
     * Picks the running signal timers from a snapshot of the three flags taken under the lock.
     */
    private void PrepareTimeSignal(Context context) {
        boolean lbVoiceTimeSignal = false, lbTimeSignalSpeakHalfHour = false, lbTimeSignalPre3Sec = false;
        synchronized (mParameterLockObject) {
            lbVoiceTimeSignal = mbVoiceTimeSignal;
            lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
            lbTimeSignalPre3Sec = mbTimeSignalPre3Sec;
        }
        // With the time signal off, all three timers are cancelled, whatever the half-hour and
        // pre-3-second flags say.
        if(lbVoiceTimeSignal == false) {
            // 時報機能Off
            StopTimeSignal0Timer(context);
            StopTimeSignal30Timer(context);
            StopPre3SecTimeSignalTimer(context);
        }
        else {
            // 時報機能On
            if (lbTimeSignalPre3Sec) {
                // 3秒前読み上げ機能On
                StartPre3SecTimeSignalTimer(context);
                StopTimeSignal0Timer(context);
            }
            else {
                // 3秒前読み上げ機能Off
                StopPre3SecTimeSignalTimer(context);
                StartTimeSignal0Timer(context);
            }

            // The half-hour timer is independent of the early-signal choice.
            if (lbTimeSignalSpeakHalfHour) {
                // 半時機能On
                StartTimeSignal30Timer(context);
            }
            else {
                // 半時機能Off
                StopTimeSignal30Timer(context);
            }
        }
    }

    /**
     * Re-arms the on-the-hour timer without checking mbVoiceTimeSignal or the pre-3-second flag.
     */
    private void ResetTimeSignal0Timer(Context context) {
        StopTimeSignal0Timer(context);
        StartTimeSignal0Timer(context);
    }

    /**
     * Always cancels; it re-arms only when the half-hour flag is set.
     */
    private void ResetTimeSignal30Timer(Context context) {
        boolean lbTimeSignalSpeakHalfHour = false;
        synchronized (mParameterLockObject) {
            lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
        }
        StopTimeSignal30Timer(context);
        if (lbTimeSignalSpeakHalfHour) {
            StartTimeSignal30Timer(context);
        }
    }

    private void ResetPre3SecTimeSignalTimer(Context context) {
        boolean lbTimeSignalPre3Sec = false;
        synchronized (mParameterLockObject) {
            lbTimeSignalPre3Sec = mbTimeSignalPre3Sec;
        }
        StopPre3SecTimeSignalTimer(context);
        if (lbTimeSignalPre3Sec) {
            StartPre3SecTimeSignalTimer(context);
        }
    }

    /**
     * Cancels, then re-arms only while mbMinuteTimeSignal is true.
     */
    private void ResetMinuteTimeSignalTimer(Context context) {
        boolean lbMinuteTimeSignal = false;
        synchronized (mParameterLockObject) {
            lbMinuteTimeSignal = mbMinuteTimeSignal;
        }
        StopMinuteTimeSignalTimer(context);
        if (lbMinuteTimeSignal) {
            StartMinuteTimeSignalTimer(context);
        }
    }

    /**
     * Aims at the next top of the hour: 14:37:12 becomes 15:00:00.000. Even exactly at
     * 14:00:00.500 the target is 15:00, because an hour is always added.
     */
    private void StartTimeSignal0Timer(Context context) {
        synchronized (mStartStopTimeSignal0TimerLockObjcet) {
            PendingIntent operation = makeTimeSignalPendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 0);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            // The first trigger goes with an interval of one hour in milliseconds.
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopTimeSignal0Timer(Context context) {
        synchronized (mStartStopTimeSignal0TimerLockObjcet) {
            PendingIntent operation = makeTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Targets the next xx:30. At 14:12 the target is 14:30; when the minute is 30 or more
     * (14:30:05, 14:45) one hour is added, giving 15:30.
     */
    private void StartTimeSignal30Timer(Context context) {
        synchronized (mStartStopTimeSignal30TimerLockObject) {
            PendingIntent operation = makeTimeSignal30PendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 30);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            if (min >= 30) {
                calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            }
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopTimeSignal30Timer(Context context) {
        synchronized (mStartStopTimeSignal30TimerLockObject) {
            PendingIntent operation = makeTimeSignal30PendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Targets three seconds before the next hour: 14:37:12 becomes 14:59:57.
     */
    private void StartPre3SecTimeSignalTimer(Context context) {
        synchronized (mStartStopPre3SecTimeSignalTimerLockObject) {
            PendingIntent operation = makePre3SecTimeSignalPendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 0);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            calNowDateTime.add(java.util.Calendar.SECOND, -3);

            // From xx:59:55 onward the target is pushed a further hour. At 14:59:56 the computed
            // 14:59:57 becomes 15:59:57, and at 14:59:58 the target is also 15:59:57.
            if ((min >= 59) && (sec >= 55)) {
                calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            }
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopPre3SecTimeSignalTimer(Context context) {
        synchronized (mStartStopPre3SecTimeSignalTimerLockObject) {
            PendingIntent operation = makePre3SecTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Arms the minute signal in one of two modes, selected by mMinuteTimeSignalTime.
     */
    private void StartMinuteTimeSignalTimer(Context context) {
        synchronized (mStartStopMinuteTimeSignalTimerLockObject) {
            PendingIntent operation = makeMinuteTimeSignalPendingIntent(context);
            Calendar calNextDateTime = null;

            int liMinuteTimeSignalTime = 0;
            synchronized (mParameterLockObject) {
                liMinuteTimeSignalTime = mMinuteTimeSignalTime;
            }
            // Interval mode. At 14:52 with a 15-minute interval the next slot is 15:00. When the
            // hourly signal is on, that slot counts as a duplicate and is skipped once, giving
            // 15:15.
            if (liMinuteTimeSignalTime != 0) {
                Date now = new Date();
                Calendar calNowDateTime = Calendar.getInstance();
                calNowDateTime.setTime(now);

                calNextDateTime = GetNextMinuteTimeSignalTime(context, calNowDateTime, liMinuteTimeSignalTime);
                if (IsDuplicateMinuteTimer(calNextDateTime)) {
                    calNextDateTime = GetNextMinuteTimeSignalTime(context, calNextDateTime, liMinuteTimeSignalTime);
                }
                // The interval is computed in long milliseconds, e.g. 15 gives 900000.
                SetAlarmProc(context, 0, calNextDateTime.getTimeInMillis(), operation, true, liMinuteTimeSignalTime * 60L * 1000);
            }
            else {
                int liSpecTime = 0;
                synchronized (mParameterLockObject) {
                    liSpecTime = mMinuteTimeSignalSpecMin;
                }
                Date now = new Date();
                Calendar calNowDateTime = Calendar.getInstance();
                calNowDateTime.setTime(now);

                calNextDateTime = GetNextMinuteTimeSignalTimeSpecMin(context, calNowDateTime, liSpecTime);
                SetAlarmProc(context, 0, calNextDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
            }
        }
    }

    private void StopMinuteTimeSignalTimer(Context context) {
        synchronized (mStartStopMinuteTimeSignalTimerLockObject) {
            PendingIntent operation = makeMinuteTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            am.cancel(operation);
        }
    }

    /**
     * Reports whether a minute-signal time collides with the time signal. Minute 0 collides
     * whenever the time signal is on, even in pre-3-second mode. Minute 30 collides only if the
     * half-hour option is also on. Every other minute returns false.
     */
    private boolean IsDuplicateMinuteTimer(Calendar aCalDateTime) {
        boolean lbReturn = false;
        int min = aCalDateTime.get(Calendar.MINUTE);
        switch (min) {
            case 0:
                boolean lbVoiceTimeSignal = false;
                synchronized (mParameterLockObject) {
                    lbVoiceTimeSignal = mbVoiceTimeSignal;
                }
                if (lbVoiceTimeSignal == true) {
                    lbReturn = true;
                }
                break;
            case 30:
                boolean lbVoiceTimeSignalHalf = false;
                boolean lbTimeSignalSpeakHalfHour = false;
                synchronized (mParameterLockObject) {
                    lbVoiceTimeSignalHalf = mbVoiceTimeSignal;
                    lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
                }
                if (lbVoiceTimeSignalHalf && lbTimeSignalSpeakHalfHour){
                    lbReturn = true;
                }
                break;
            default:
                break;
        }
        return lbReturn;
    }

    /**
     * Changes aNowTime and returns it as the next slot on a multiple of aiMinute within the hour.
     * The caller keeps aiMinute nonzero, which avoids division by zero.
     */
    private Calendar GetNextMinuteTimeSignalTime(Context context, Calendar aNowTime, int aiMinute) {
        Calendar calReturnDateTime = Calendar.getInstance();

        // For 1 the result is simply the start of the next minute, e.g. 14:37:40 becomes 14:38:00.
        if (aiMinute == 1) {
            aNowTime.add(Calendar.MINUTE, 1);
            aNowTime.set(Calendar.SECOND, 0);
            aNowTime.set(Calendar.MILLISECOND, 0);
        }
        else {
            int minute = aNowTime.get(Calendar.MINUTE);
            // Minute 37 with interval 15 gives (2+1)*15 = 45, so 14:45.
            int next_minute = ((minute / aiMinute) + 1) * aiMinute;
            // Minute 50 with interval 20 gives 60, which rolls over to xx:00 of the next hour.
            // With interval 7 at minute 58 the result is 63, so 3 minutes past the next hour.
            if(next_minute >= 60) {
                aNowTime.add(Calendar.HOUR_OF_DAY, 1);
                next_minute -= 60;
            }
            aNowTime.set(Calendar.MINUTE, next_minute);
            aNowTime.set(Calendar.SECOND, 0);
            aNowTime.set(Calendar.MILLISECOND, 0);

        }

        return aNowTime;
    }

    /**
     * Changes aNowTime to aiSpecTime past the current hour, or past the next hour if that point is
     * already reached or is under a second away.
     */
    private Calendar GetNextMinuteTimeSignalTimeSpecMin(Context context, Calendar aNowTime, int aiSpecTime) {
        Calendar calReturnDateTime = Calendar.getInstance();
        int min = aNowTime.get(Calendar.MINUTE);
        int sec = aNowTime.get(Calendar.SECOND);

        int end_min = aiSpecTime - 1;

        aNowTime.set(Calendar.MINUTE, aiSpecTime);
        aNowTime.set(Calendar.SECOND, 0);
        aNowTime.set(Calendar.MILLISECOND, 0);

        // With aiSpecTime 15: 14:10:30 gives 14:15, while 14:20 and 14:14:59 both give 15:15. With
        // 0, min >= 0 always holds, so the result is always the next top of the hour.
        if ((min >= aiSpecTime) || (min == end_min && sec >= 59)) {
            aNowTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
        }

        return aNowTime;
    }

	/*
	 * Decides how one time signal is delivered (speech or chimes, a chosen ringtone played a number of
	 * times, or a vibration pattern) for the per-minute, half-hour and on-the-hour cases, and runs the
	 * delivery on a background thread. SpeakTimeSignalProc first copies the user settings from the
	 * fields under mParameterLockObject. It then picks the values for the mode, checks the phone state
	 * and ringer mode, works out the volume, and builds a list of sound resources, speech text or
	 * vibration lengths. Only one playback thread runs at a time, because each path waits until
	 * mTimeWavPlayThread is null again. Every exit, early or after playback, sets
	 * mTimeSignalProcFinished so that a caller can tell the signal has been handled.
	 */
	/**
	 * Service whose fields hold the time-signal settings; SpeakTimeSignalProc reads them under
	 * mParameterLockObject, so any writer should take the same lock.
	 */

 /**
  * fiMode 12 is the per-minute signal, 16 the half-hour signal, and any other value the hourly
  * signal, with 15 adding a three-second pre-announcement; fHour runs 0 to 23 and iSpeakOption
  * goes straight to CreateTimeSignalWavList. Skipped or notify-only cases finish on the calling
  * thread, while sound and vibration run on a new thread that sets mTimeSignalProcFinished when it
  * ends. Before it starts a thread, the method blocks until any earlier playback thread has
  * finished.
  */
 private void SpeakTimeSignalProc( Context fcontext, int fiMode,
		 								 final int fHour, final int fMinute,
		 								 int iSpeakOption )
 {
	 boolean fbVoiceTimeSignal;
	 int fSpeakCodeInSilentMode;
	 boolean fbSetSilentModeVolume;
	 int fSilentModeVolume;
	 int fPhoneState;
	 boolean fbSpeakWhileUsingPhone;
	 boolean fbTimeSignalSpeakHalfHour;
	 boolean fbTimeSignalSpecify30minSound;
	 int fSoundCode;
	 int fSoundCode_30;
	 int fBatteryLevel;
	 int fBatteryStatus;
	 boolean fbTimeSignal30Pronunciation;
	 boolean fbSpeakMinuteTimeSignal;
	 int fMinuteTimeSignalSound;
	 boolean fbVibOnVibMode;
	 String fstrTimeSignalRingtone;
	 String fstrMinuteTimeSignalRingtone;
	 int fShowClockType;
	 int fShowClockTime;
	 int fShowClockTransparency;
	 int fVoiceEngine;

	 // Takes the shared settings in one locked block so that the rest of the method works on a
	 // consistent set even if the settings change while the signal is playing.
	 synchronized( mParameterLockObject )
	 {
		 fbVoiceTimeSignal = mbVoiceTimeSignal;
		 fSpeakCodeInSilentMode = mSpeakCodeInSilentMode;
		 fbSetSilentModeVolume = mbSetSilentModeVolume;
		 fSilentModeVolume = mSilentModeVolume;
		 fPhoneState = mPhoneState;
		 fbSpeakWhileUsingPhone = mbSpeakWhileUsingPhone;
		 fbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
		 fbTimeSignalSpecify30minSound = mbTimeSignalSpecify30minSound;
		 fSoundCode = mTimeSignalSound;
		 fSoundCode_30 = mTimeSignal30minSound;
		 fBatteryLevel = mBatteryLevel;
		 fBatteryStatus = mBatteryStatus;
		 fbTimeSignal30Pronunciation = mbTimeSignal30Pronunciation;
		 fbSpeakMinuteTimeSignal = mbMinuteTimeSignal;
		 fMinuteTimeSignalSound = mMinuteTimeSignalSound;
		 fbVibOnVibMode = mbVibOnVibMode;
		 fstrTimeSignalRingtone = mTimeSignalRingtone;
		 fstrMinuteTimeSignalRingtone = mMinuteTimeSignalRingtone;
		 fShowClockType = mShowClockType;
		 fShowClockTime = mShowClockTime;
		 fShowClockTransparency = mShowClockTransparency;
		 fVoiceEngine = mVoiceEngine;
	 }

	 VoiceTimeSignalLib.getStreamMaxVolume( fcontext, AudioManager.STREAM_MUSIC );

	 boolean fbStopTimeSignalByScreenOnOff;
	 int fiVolume;                   // イヤホン接続時の音量
	 int fTimeSignalRingtoneTime;
	 int fTail;
	 int fNumberOfRepeats;
	 boolean fbTurnOnLed;
	 int fLedColor;
	 boolean fbScrTurnOn;
	 int fShowClock;
	 boolean fbVolumeControl;
	 int fSetVolume;
	 boolean fbUseEarphone;
	 boolean fbCombination;
	 int fCombiSound;
	 long flVibLength;
	 boolean fbAddPre3SecSound;      // 3秒前の予告音を付けるか
	 // Per-minute branch: it exits early when the feature is off or a voice signal already covers
	 // this minute, and otherwise loads the per-minute variants of every setting.
	 if( fiMode == 12 )    // 1分間隔の時報
	 {
		 if( !fbSpeakMinuteTimeSignal )
		 {
			 synchronized( mTimeSignalProcFinishedLockObject )
			 {
				 mTimeSignalProcFinished = true;
			 }
			 return;
		 }

		 // 正時・30分の音声時報と重なる場合は鳴らさない
		 if( fMinute == 0 )
		 {
			 // At minute 0 the per-minute signal yields whenever the hourly voice signal is on; at
			 // minute 30 it yields only when half-hour speaking is on as well.
			 if( fbVoiceTimeSignal )
			 {
				 synchronized( mTimeSignalProcFinishedLockObject )
				 {
					 mTimeSignalProcFinished = true;
				 }
				 return;
			 }
		 }
		 else if( fMinute == 30 && fbVoiceTimeSignal && fbTimeSignalSpeakHalfHour )
		 {
			 synchronized( mTimeSignalProcFinishedLockObject )
			 {
				 mTimeSignalProcFinished = true;
			 }
			 return;
		 }

		 // 変数設定
		 synchronized( mParameterLockObject )
		 {
			 // Per-minute values: a 125 ms vibration, no repeats and no pre-announcement, with the
			 // minute ringtone replacing the hourly one so the 1901 check below uses the right
			 // URI.
			 fbCombination = mbMinuteTimeSignalCombination;
			 fCombiSound = mMinuteTimeSignalCombiSound;
			 fTail = mMinuteTimeSignalTail;
			 fbVolumeControl = mbMinuteTimeSignalVolumeControl;
			 fSetVolume = mMinuteTimeSignalSetVolume;
			 fbStopTimeSignalByScreenOnOff = mbMinuteTimeSignalStopByScreenOnOff;
			 fbTurnOnLed = mbMinuteTimeSignalLed;
			 fLedColor = mMinuteTimeSignalLedColor;
			 fbScrTurnOn = mbMinuteTimeSignalScrTurnOn;
			 fShowClock = mMinuteTimeSignalShowClock;
			 fTimeSignalRingtoneTime = mMinuteTimeSignalRingtoneTime;
			 fbUseEarphone = mbMinuteTimeSignalEarphoneVolumeControl;
			 fiVolume = mMinuteTimeSignalEarphoneSetVolume;
			 fSoundCode = fMinuteTimeSignalSound;
			 flVibLength = 125;
			 fNumberOfRepeats = 0;      // 1分間隔時報は繰り返しなし。
			 fbAddPre3SecSound = false;
			 fstrTimeSignalRingtone = fstrMinuteTimeSignalRingtone;
		 }
	 }
	 else
	 {
		 // Both the hourly and half-hour signals depend on the master voice-signal switch.
		 if( !fbVoiceTimeSignal )
		 {
			 synchronized( mTimeSignalProcFinishedLockObject )
			 {
				 mTimeSignalProcFinished = true;
			 }
			 return;
		 }

		 if( fiMode == 16 )    // 30分の時報
		 {
			 // With half-hour speaking off, a mode 16 call does nothing beyond setting the
			 // finished flag.
			 if( !fbTimeSignalSpeakHalfHour )
			 {
				 // 30分時報を鳴らさない
				 synchronized( mTimeSignalProcFinishedLockObject )
				 {
					 mTimeSignalProcFinished = true;
				 }
				 return;
			 }

			 // 30分時報を鳴らす
			 if( fbTimeSignalSpecify30minSound )
				 fSoundCode = fSoundCode_30;

			 // 変数設定
			 synchronized( mParameterLockObject )
			 {
				 // Half-hour values: its own ringtone and ringtone time when it has its own sound,
				 // its own combination, LED, screen and clock settings, a 250 ms vibration and no
				 // repeats; tail, volume and earphone settings come from the hourly ones below.
				 if( fbTimeSignalSpecify30minSound )
					 fstrTimeSignalRingtone = mTimeSignal30minRingtone;
				 fbCombination = mbTimeSignalCombination_30;
				 fCombiSound = mTimeSignalCombiSound_30;
				 fbTurnOnLed = mbTimeSignalLed_30;
				 fLedColor = mTimeSignalLedColor_30;
				 fbScrTurnOn = mbTimeSignalScrTurnOn_30;
				 fShowClock = mTimeSignalShowClock_30;
				 fTimeSignalRingtoneTime = fbTimeSignalSpecify30minSound ? mTimeSignal30minRingtoneTime : mTimeSignalRingtoneTime;
				 fNumberOfRepeats = 0;      // 30分時報は繰り返しなし。
				 fbAddPre3SecSound = false;
				 flVibLength = 250;
			 }
		 }
		 else
		 {
			 // 正時の時報
			 synchronized( mParameterLockObject )
			 {
				 fbCombination = mbTimeSignalCombination;
				 fCombiSound = mTimeSignalCombiSound;
				 fbTurnOnLed = mbTimeSignalLed;
				 fLedColor = mTimeSignalLedColor;
				 // The hourly signal vibrates for 500 ms and takes its repeat count from
				 // mTimeSignalSoundCount.
				 flVibLength = 500;
				 fNumberOfRepeats = mTimeSignalSoundCount;
				 fbScrTurnOn = mbTimeSignalScrTurnOn;
				 fShowClock = mTimeSignalShowClock;
				 fTimeSignalRingtoneTime = mTimeSignalRingtoneTime;
			 }
			 // Only mode 15 adds the pre-announcement; every other hourly call starts the signal
			 // at once.
			 fbAddPre3SecSound = ( fiMode == 15 );
		 }

		 // Shared by the hourly and half-hour signals, so both use the same tail sound, volume
		 // rules, screen-stop setting and earphone volume.
		 synchronized( mParameterLockObject )
		 {
			 fTail = mTimeSignalTail;
			 fbVolumeControl = mbTimeSignalVolumeControl;
			 fSetVolume = mTimeSignalSetVolume;
			 fbStopTimeSignalByScreenOnOff = mbTimeSignalStopByScreenOnOff;
			 fbUseEarphone = mbTimeSignalEarphoneVolumeControl;
			 fiVolume = mTimeSignalEarphoneSetVolume;
		 }
	 }

	 // 電話に出ている場合には何もしない。
	 if( fPhoneState != TelephonyManager.CALL_STATE_IDLE
			 && !fbSpeakWhileUsingPhone )
	 {
		 // During a call with speaking while on the phone disabled, the signal ends here without
		 // notification, sound or vibration.
		 synchronized( mTimeSignalProcFinishedLockObject )
		 {
			 mTimeSignalProcFinished = true;
		 }
		 return;
	 }

	 // 変数設定
	 boolean fbSpeakWhileUsingPhone_SPC;
	 int fTimeFormat;
	 int fZeroOrTwelve;
	 int fZeroPronunciation;
	 int fVoiceInterval;
	 // Extra settings used only to build the spoken list and to control playback during a call.
	 synchronized( mParameterLockObject )
	 {
		 fbSpeakWhileUsingPhone_SPC = mbSpeakWhileUsingPhone;
		 fTimeFormat = mTimeFormat;
		 fZeroOrTwelve = mZeroOrTwelve;
		 fZeroPronunciation = mZeroPronunciation;
		 fVoiceInterval = mVoiceInterval;
	 }

	 // 着信音のURIを確認し、使えなければデフォルトの音にする（TimeSignalSound=1901）
	 if( fSoundCode == 1901 )
	 {
		 // For code 1901 the stored URI is checked first; an empty result falls back to a raw
		 // resource in this package, so playback always has a URI.
		 fstrTimeSignalRingtone = CheckAndChangeSoundRingtone( fcontext, fstrTimeSignalRingtone );
		 if( fstrTimeSignalRingtone.equalsIgnoreCase( "" ) )
		 {
			 fstrTimeSignalRingtone = "android.resource://" + getPackageName() + "/"
					 + Integer.toString( R.raw.snd_00_ata_a02 );
		 }
	 }

	 // Codes from 101 upward, except 1901, take the vibration path whatever the ringer mode; lower
	 // codes and 1901 go through the ringer-mode and volume logic below.
	 if( fSoundCode >= 101 && fSoundCode != 1901 )
	 {
		 // バイブレーションによる時報
		 if( fbAddPre3SecSound )
			 ThreadSleep( 3000 );

		 // The pattern is built from the code, mode, time and repeat count; an empty list sets the
		 // finished flag without starting a thread.
		 List<Long> vibPatternList = CreateTimeSignalVibList( fSoundCode,
			 										fiMode, fHour, fMinute,
													fNumberOfRepeats );

		 if( vibPatternList.size() > 0 )
		 {
			 Thread fthFinishedThread;
			 synchronized( mTimeWavPlayThreadLockObject )
			 {
				 fthFinishedThread = mTimeWavPlayThread;
			 }
			 // Polls every 100 ms until the running playback thread sets mTimeWavPlayThread back
			 // to null.
			 while( fthFinishedThread != null )
			 {
				 ThreadSleep( 100 );
				 synchronized( mTimeWavPlayThreadLockObject )
				 {
					 fthFinishedThread = mTimeWavPlayThread;
				 }
			 }

			 // The thread works on a copy because vibPatternList is cleared right after the thread
			 // starts, perhaps before the thread reads it.
			 final List<Long> ftimeVibList = new ArrayList<Long>( vibPatternList );
			 final boolean fbTurnOnLed_SPC = fbTurnOnLed;
			 final int fLedColor_SPC = fLedColor;
			 final boolean fbScrTurnOn_SPC = fbScrTurnOn;
			 final int fShowClock_SPC = fShowClock;

			 Runnable ExecWaitTask = new Runnable()
	 		 {
	 			 public void run()
	 			 {
					 // Gives this worker thread its own Looper, since it runs notification and
					 // playback code off the main thread.
					 Looper.prepare();

					 synchronized( mPlayWav_LockObject )
					 {
						 ShowTimeSignalNotification( fcontext, fiMode, fHour, fMinute,
							 							fbTurnOnLed_SPC, fLedColor_SPC,
							 							false );

						 if( fbScrTurnOn_SPC )
							 synchronized( mParameterLockObject ){
								 mbSelfScreenTurnedOn = true;
							 }

						 // The clock is shown only when GetActualShowClockAction approves it for
						 // this screen-on setting and clock option.
						 boolean bActualShowClock = GetActualShowClockAction( fbScrTurnOn_SPC,
								 													fShowClock_SPC );
	
						 // WakeLockを取得（画面点灯する場合は画面もON）
						 PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn( fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", fbScrTurnOn_SPC );

						 if( bActualShowClock )
							 DisplayAnalogClock( fcontext, fHour, fMinute,
					 					 			  fShowClockType, fShowClockTime, fShowClockTransparency,
					 					 			  false );
					    // Runs while mPlayWav_LockObject is held, so no other signal can overlap
					    // the vibration.
					    PlayTimeVibrate( fcontext, ftimeVibList, fbSpeakWhileUsingPhone_SPC );
						ftimeVibList.clear();

						HideTimeSignalNotification( fcontext );

						if( fbScrTurnOn_SPC )
							synchronized( mParameterLockObject ){
								 mbSelfScreenTurnedOn = false;
							 }

				        // The finished flag is set before the wake lock is released and before
				        // mTimeWavPlayThread is cleared.
				        synchronized( mTimeSignalProcFinishedLockObject )
				        {
							 mTimeSignalProcFinished = true;
						}

						// WakeLockを解放
	           			LocalReleaseCPUPowerOn( wl );

						// Setting the field back to null releases any caller waiting in a polling
						// loop, letting the next signal start.
						if( mTimeWavPlayThread != null )
						{
							mTimeWavPlayThread.interrupt();
							synchronized( mTimeWavPlayThreadLockObject )
							{
								mTimeWavPlayThread = null;
							}
						}
					}
				}
			 };

			 mTimeWavPlayThread = new Thread( ExecWaitTask );
			 mTimeWavPlayThread.start();

		 }
		 else{
			 synchronized( mTimeSignalProcFinishedLockObject )
			 {
				 mTimeSignalProcFinished = true;
			 }
		 }
		 // Clears only the original list; the thread keeps its own copy.
		 vibPatternList.clear();
	 }
	 else
	 {
		 final int fSndResourceId = fSoundCode;

		 AudioManager audioManager =
		     (AudioManager) fcontext.getSystemService( Context.AUDIO_SERVICE );
		 // Without an AudioManager neither the ringer mode nor the volume can be read, so the
		 // signal ends here.
		 if( audioManager == null )
		 {
			 synchronized( mTimeSignalProcFinishedLockObject )
			 {
				 mTimeSignalProcFinished = true;
			 }
			 return;
		 }

		 boolean fbVibrateOnly;
		 int ringermode = audioManager.getRingerMode();
		 // Vibrate mode: silent-mode codes 1 and 3 play sound normally, and any other code either
		 // vibrates or only shows the notification.
		 if( ringermode == AudioManager.RINGER_MODE_VIBRATE )
		 {
			 // バイブレーションモード時 -----------------------------
			 if( fSpeakCodeInSilentMode != 3 && fSpeakCodeInSilentMode != 1 )
			 {
				 // Notify-only path, run synchronously on the caller's thread: it shows the
				 // notification and optional clock, holds for one second, then undoes each step,
				 // with no playback thread.
				 if( !fbVibOnVibMode )
				 {
					 // バイブで通知しないときは通知のみ
					if( fbAddPre3SecSound )
						ThreadSleep( 3000 );

	 			 ShowTimeSignalNotification( fcontext, fiMode, fHour, fMinute,
	 							 						fbTurnOnLed, fLedColor, false );

					 if( fbScrTurnOn )
						 synchronized( mParameterLockObject ){
							 mbSelfScreenTurnedOn = true;
						 }

					 boolean bActualShowClock = GetActualShowClockAction( fbScrTurnOn,
					 													fShowClock );
		
					 // WakeLockを取得（画面点灯する場合は画面もON）
					 PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn( fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", fbScrTurnOn );

					 if( bActualShowClock )
						 DisplayAnalogClock( fcontext, fHour, fMinute,
									  fShowClockType, fShowClockTime, fShowClockTransparency,
									  false );

					 ThreadSleep( 1000 );

					 HideTimeSignalNotification( fcontext );

					 if( fbScrTurnOn )
						 synchronized( mParameterLockObject ){
							 mbSelfScreenTurnedOn = false;
						 }

			        synchronized( mTimeSignalProcFinishedLockObject )
			        {
						 mTimeSignalProcFinished = true;
					}

					// WakeLockを解放
             			LocalReleaseCPUPowerOn( wl );

					 return;
				 }
				 // The worker thread will vibrate for flVibLength in place of any sound or speech.
				 fbVibrateOnly = true;
			 }
			 else
			 {
				 fbVibrateOnly = false;
			 }
		 }
		 else
		 {
			 // Silent mode with any code other than 3 only notifies, in the same synchronous way
			 // as the vibrate-mode case above.
			 if( ringermode == AudioManager.RINGER_MODE_SILENT && fSpeakCodeInSilentMode != 3 )
			 {
				 // サイレントモード時は通知のみ
				if( fbAddPre3SecSound )
					ThreadSleep( 3000 );

	 			 ShowTimeSignalNotification( fcontext, fiMode, fHour, fMinute,
	 							 						fbTurnOnLed, fLedColor, false );

					 if( fbScrTurnOn )
						 synchronized( mParameterLockObject ){
							 mbSelfScreenTurnedOn = true;
						 }

					 boolean bActualShowClock = GetActualShowClockAction( fbScrTurnOn,
					 													fShowClock );
		
					 // WakeLockを取得（画面点灯する場合は画面もON）
					 PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn( fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", fbScrTurnOn );

					 if( bActualShowClock )
						 DisplayAnalogClock( fcontext, fHour, fMinute,
									  fShowClockType, fShowClockTime, fShowClockTransparency,
									  false );

					 ThreadSleep( 1000 );

					 HideTimeSignalNotification( fcontext );

					 if( fbScrTurnOn )
						 synchronized( mParameterLockObject ){
							 mbSelfScreenTurnedOn = false;
						 }

			        synchronized( mTimeSignalProcFinishedLockObject )
			        {
						 mTimeSignalProcFinished = true;
					}

					// WakeLockを解放
              			LocalReleaseCPUPowerOn( wl );

				 return;
			 }
			 fbVibrateOnly = false;
		 }

		 // 音量調整処理
		 if( ringermode != AudioManager.RINGER_MODE_NORMAL && fbSetSilentModeVolume )
		 {
			 // サイレント・バイブレーションモード時の音量指定
			 int fmaxVoiceVolume = VoiceTimeSignalLib.getStreamMaxVolume( fcontext, AudioManager.STREAM_MUSIC );
			 if( fmaxVoiceVolume > 0 )
			 {
				 if( fSilentModeVolume > fmaxVoiceVolume )
					 fSilentModeVolume = fmaxVoiceVolume;
			 }
			 else
			 {
				 fSilentModeVolume = 1;
			 }
			 fSetVolume = fSilentModeVolume;
			 fbVolumeControl = true;
		 }
		 else if( fbUseEarphone && VoiceTimeSignalLib.IsUsingEarphones( fcontext ) )
		 {
			 fSetVolume = fiVolume;
			 fbVolumeControl = true;
		 }
		 else if( !fbVolumeControl )
		 {
			 //　音量調整なし
			 fSetVolume = -1;
		 }
		 else{
			 //　指定音量（最大音量を超えないようにする）
			 int fmaxVoiceVolume = VoiceTimeSignalLib.getStreamMaxVolume( fcontext, AudioManager.STREAM_MUSIC );
			 if( fmaxVoiceVolume > 0 && fSetVolume > fmaxVoiceVolume )
				 fSetVolume = fmaxVoiceVolume;
		 }

		 // Holds only the optional pre-announcement resource on the ringtone path; the ringtone
		 // itself is played by URI.
		 List<Integer> fSoundIdList = new ArrayList<Integer>();
	 	 fSoundIdList.clear();

		 if( fSndResourceId == 1901 )   // 現在選択されている着信音
		 {
			 int fRepeatCount;
			 // Worked example: hour 0 repeats 12 times, hour 7 repeats 7 times and hour 15 repeats
			 // 3 times; a zero repeat setting always plays once.
			 if( fNumberOfRepeats != 0 )
			 {
				 // 時の数だけ繰り返す（12時間表記）
				 if( fHour == 0 )
					 fRepeatCount = 12;
				 else if( fHour < 13 )
					 fRepeatCount = fHour;
				 else
					 fRepeatCount = fHour - 12;
			 }
			 else
			 {
				 fRepeatCount = 1;
			 }

			 final int fRepeatCount_SPC = fRepeatCount;

			 // Resource index 0 selects the pre-announcement sound for the ringtone path, and
			 // index 1 (below) the one for the spoken path.
			 if( fbAddPre3SecSound )
			 {
				 int fSndResourceId_SPC = VoiceTimeSignalLib.getTimeSignalPre3SecSoundResource( 0 );
				 fSoundIdList.add( Integer.valueOf( fSndResourceId_SPC ) );
			 }

			 Thread fthFinishedThread;
			 synchronized( mTimeWavPlayThreadLockObject )
			 {
				 fthFinishedThread = mTimeWavPlayThread;
			 }
			 while( fthFinishedThread != null )
			 {
				 ThreadSleep( 100 );
				 synchronized( mTimeWavPlayThreadLockObject )
				 {
					 fthFinishedThread = mTimeWavPlayThread;
				 }
			 }

			 final List<Integer> ftimeWavList = new ArrayList<Integer>( fSoundIdList );
			 final boolean fbVibrateOnly_SPC = fbVibrateOnly;
			 final boolean fbAddPre3SecSound_SPC = fbAddPre3SecSound;
			 final boolean fbTurnOnLed_SPC = fbTurnOnLed;
			 final int fLedColor_SPC = fLedColor;
			 final boolean fbScrTurnOn_SPC = fbScrTurnOn;
			 final int fShowClock_SPC = fShowClock;
			 final boolean fbVolumeControl_SPC = fbVolumeControl;
			 final int fSetVolume_SPC = fSetVolume;
			 final boolean fbStopTimeSignalByScreenOnOff_SPC = fbStopTimeSignalByScreenOnOff;
			 final int fSpeakCodeInSilentMode_SPC = fSpeakCodeInSilentMode;
			 final String fstrTimeSignalRingtone_SPC = fstrTimeSignalRingtone;
			 final int fTimeSignalRingtoneTime_SPC = fTimeSignalRingtoneTime;
			 final long flVibLength_SPC = flVibLength;

			 Runnable ExecWaitTask = new Runnable()
	 		 {
	 			 public void run()
	 			 {
					 Looper.prepare();
					 synchronized( mPlayWav_LockObject )
					 {
						 // The vibrate-only path plays no pre-announcement, so it waits the same
						 // three seconds before it vibrates.
						 if( fbVibrateOnly_SPC && fbAddPre3SecSound_SPC )
							 ThreadSleep( 3000 );

						// 通知 -----
		 			 ShowTimeSignalNotification( fcontext, fiMode, fHour, fMinute,
		 							 						fbTurnOnLed_SPC, fLedColor_SPC, false );

						 if( fbScrTurnOn_SPC )
							 synchronized( mParameterLockObject ){
								 mbSelfScreenTurnedOn = true;
							 }

						 boolean bActualShowClock = GetActualShowClockAction( fbScrTurnOn_SPC,
						 													fShowClock_SPC );
			
						 // WakeLockを取得（画面点灯する場合は画面もON）
						 PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn( fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", fbScrTurnOn_SPC );

						 if( bActualShowClock )
							 DisplayAnalogClock( fcontext, fHour, fMinute,
									  fShowClockType, fShowClockTime, fShowClockTransparency,
									  fbAddPre3SecSound_SPC );

						// 通知 -----

						// 音声
						if( !fbVibrateOnly_SPC )
						{
							 // 予告音
							 if( fbAddPre3SecSound_SPC && ftimeWavList.size() > 0 )
							 {
	 							 // Plays only the pre-announcement, with empty speech text.
	 							 PlayTimeWavList( fcontext, ftimeWavList,
						 			 				 fbVolumeControl_SPC, fSetVolume_SPC,
													 fbSpeakWhileUsingPhone_SPC, fbStopTimeSignalByScreenOnOff_SPC,
													 fSpeakCodeInSilentMode_SPC,
													 3,
													 "", 10, 10 );
							 }
							 // The shared screen on/off stop flag is checked only after a
							 // pre-announcement; when it is set, the ringtone is skipped.
							 boolean fbStopSound;

							 // 画面ON/OFFによる停止判定
							 if( fbAddPre3SecSound_SPC )
							 {
								 synchronized( mParameterLockObject )
								 {
									 fbStopSound = mbStopTimeSignalByScreenOnOff;
								 }
							 }
							 else
							 {
								 fbStopSound = false;
							 }
							 if( !fbStopSound )
							 {
								 // 着信音を鳴らす
								 PlayTimeMusic( fcontext, fstrTimeSignalRingtone_SPC,
											 		fRepeatCount_SPC,
											 		fbVolumeControl_SPC, fSetVolume_SPC,
											 		fbSpeakWhileUsingPhone_SPC, fbStopTimeSignalByScreenOnOff_SPC,
													fSpeakCodeInSilentMode_SPC, 3,
													fTimeSignalRingtoneTime_SPC );
	 					 	}
						}
						else{
							// The one-second pause keeps the notification up after the vibration
							// has been started.
							VibrateOnVibeMode( fcontext, flVibLength_SPC );
							ThreadSleep( 1000 );
						}

						HideTimeSignalNotification( fcontext );

						if( fbScrTurnOn_SPC )
							synchronized( mParameterLockObject ){
								 mbSelfScreenTurnedOn = false;
							 }

				        synchronized( mTimeSignalProcFinishedLockObject )
				        {
							 mTimeSignalProcFinished = true;
						}

						// WakeLockを解放
	          			LocalReleaseCPUPowerOn( wl );

						if( mTimeWavPlayThread != null )
						{
							mTimeWavPlayThread.interrupt();
							synchronized( mTimeWavPlayThreadLockObject )
							{
								mTimeWavPlayThread = null;
							}
						}
					}
				}
			 };

			 mTimeWavPlayThread = new Thread( ExecWaitTask );
			 mTimeWavPlayThread.start();
		 }
		 else
		 {
			 final boolean fbScrTurnOn_SPC = fbScrTurnOn;
			 final int fSpeakCodeInSilentMode_SPC = fSpeakCodeInSilentMode;
			 // CreateTimeSignalWavList fills fdictaionStrList with text to be spoken and returns
			 // sound resource IDs; either one may be empty.
			 ArrayList<String> fdictaionStrList = new ArrayList<String>();
			 List<Integer> fdictaionIdList
				 = CreateTimeSignalWavList( fVoiceEngine, fdictaionStrList,
												   fSndResourceId, fiMode, fHour, fMinute,
												   iSpeakOption, fZeroOrTwelve, fTimeFormat,
												   fTail, fNumberOfRepeats,
												   fZeroPronunciation, fVoiceInterval,
												   fbTimeSignal30Pronunciation,
												   fbCombination,
												   fCombiSound,
												   fBatteryLevel, fBatteryStatus	);

			// 予告音を先頭に追加
			if( fbAddPre3SecSound )
			{
				int fSndResourceId_SPC = VoiceTimeSignalLib.getTimeSignalPre3SecSoundResource( 1 );
				// Inserted at index 0 so that the pre-announcement plays before the time itself.
				fdictaionIdList.add( 0, Integer.valueOf( fSndResourceId_SPC ) );
			}

			 // Playback starts if there is either a resource or text to speak; with neither, the
			 // signal just ends.
			 if( fdictaionIdList.size() > 0 || fdictaionStrList.size() > 0 )
			 {
				 Thread fthFinishedThread;
				 synchronized( mTimeWavPlayThreadLockObject )
				 {
					 fthFinishedThread = mTimeWavPlayThread;
				 }
				 while( fthFinishedThread != null )
				 {
					 ThreadSleep( 100 );
					 synchronized( mTimeWavPlayThreadLockObject )
					 {
						 fthFinishedThread = mTimeWavPlayThread;
					 }
				 }

				 // The thread works on a copy because fdictaionIdList is cleared after the thread
				 // has been started.
				 final List<Integer> ftimeWavList = new ArrayList<Integer>( fdictaionIdList );
				 int fiVoiceRate;
				 int fiVoicePitch;
				 synchronized( mParameterLockObject )
				 {
					 fiVoiceRate = mVoiceRate;
					 fiVoicePitch = mVoicePitch;
				 }
				 final int fVoiceRate_SPC = fiVoiceRate;
				 final int fVoicePitch_SPC = fiVoicePitch;
				 // The text pieces are joined into one string before the thread starts, so the
				 // thread does not depend on fdictaionStrList, which is cleared later.
				 final String fstrSpeechText_SPC
				 	 = VoiceTimeSignalLib.makeTextFromArrayString( fdictaionStrList );
				 final boolean fbVibrateOnly_SPC = fbVibrateOnly;
				 final boolean fbAddPre3SecSound_SPC = fbAddPre3SecSound;
				 final boolean fbTurnOnLed_SPC = fbTurnOnLed;
				 final int fLedColor_SPC = fLedColor;
				 final int fShowClock_SPC = fShowClock;
				 final boolean fbVolumeControl_SPC = fbVolumeControl;
				 final int fSetVolume_SPC = fSetVolume;
				 final boolean fbStopTimeSignalByScreenOnOff_SPC = fbStopTimeSignalByScreenOnOff;
				 final long flVibLength_SPC = flVibLength;
				 
				 Runnable ExecWaitTask = new Runnable()
		 		 {
		 			 public void run()
		 			 {
						 Looper.prepare();
						 synchronized( mPlayWav_LockObject )
						 {
							 if( fbVibrateOnly_SPC && fbAddPre3SecSound_SPC )
								 ThreadSleep( 3000 );

							// 通知 -----
			 			 	ShowTimeSignalNotification( fcontext, fiMode, fHour, fMinute,
			 							 						fbTurnOnLed_SPC, fLedColor_SPC, false );

							 if( fbScrTurnOn_SPC )
								 synchronized( mParameterLockObject ){
									 mbSelfScreenTurnedOn = true;
								 }

							 boolean bActualShowClock = GetActualShowClockAction( fbScrTurnOn_SPC,
							 													fShowClock_SPC );
				
							 // WakeLockを取得（画面点灯する場合は画面もON）
							 PowerManager.WakeLock wl = LocalWakeLockCPUPowerOn( fcontext, "VoiceTimeSignalPro:TimeWavPlayWakeLock", fbScrTurnOn_SPC );

						 if( bActualShowClock )
							 DisplayAnalogClock( fcontext, fHour, fMinute,
										  fShowClockType, fShowClockTime, fShowClockTransparency,
										  fbAddPre3SecSound_SPC );

							// 通知 -----

							// 音声
							if( !fbVibrateOnly_SPC )
							{
								 // Skips playback when both the resource list and the speech text
								 // are empty.
								 if( ftimeWavList.size() > 0 || fstrSpeechText_SPC.length() > 0 )
								 {
		 							 PlayTimeWavList( fcontext, ftimeWavList,
		 			 					 					 fbVolumeControl_SPC, fSetVolume_SPC,
									 						 fbSpeakWhileUsingPhone_SPC,
									 						 fbStopTimeSignalByScreenOnOff_SPC,
									 						 fSpeakCodeInSilentMode_SPC,
		 							 						 3, fstrSpeechText_SPC,
		 							 						 fVoiceRate_SPC, fVoicePitch_SPC );
								}
							}
							else{
								  VibrateOnVibeMode( fcontext, flVibLength_SPC );
		
								  ThreadSleep( 1000 );
							}
	
							// Clears the thread's own copy once playback has returned.
							ftimeWavList.clear();
	
							HideTimeSignalNotification( fcontext );

							if( fbScrTurnOn_SPC )
								synchronized( mParameterLockObject ){
									 mbSelfScreenTurnedOn = false;
								 }

					        synchronized( mTimeSignalProcFinishedLockObject )
					        {
								 mTimeSignalProcFinished = true;
							}

							// WakeLockを解放
		           			LocalReleaseCPUPowerOn( wl );

							if( mTimeWavPlayThread != null )
							{
								mTimeWavPlayThread.interrupt();
								synchronized( mTimeWavPlayThreadLockObject )
								{
									mTimeWavPlayThread = null;
								}
							}
						}
					}
				};

				 mTimeWavPlayThread = new Thread( ExecWaitTask );
				 mTimeWavPlayThread.start();
			}
			else{
				synchronized( mTimeSignalProcFinishedLockObject )
				{
					 mTimeSignalProcFinished = true;
				}
			}
			// Clears the caller's lists; the worker thread holds its own copy and the joined text.
			fdictaionIdList.clear();
			fdictaionStrList.clear();
		}
	}
 }

	/*
	 * Drives the time-signal output of this service: it decides whether a signal shows a full
	 * notification or only an LED, builds the list of sound or WAV resource ids and the speech text
	 * list for one announcement, builds the vibration pattern, and checks the clock before
	 * rescheduling timers. Settings flags are shared across threads and read under
	 * mParameterLockObject. Test and sample playback share mTimeWavTestThread and a stop flag guarded
	 * by mPlayStopFlagObject. Every notification, whether full or LED-only, is posted under the id
	 * 1000, so each one replaces the previous and HideTimeSignalNotification clears both kinds.
	 */

    /******************************************
     * Time Signal Notification
     ******************************************/

    /**
     * ShowTimeSignalNotification : 時報時のNotification表示
     * =========================================
     */
    private void ShowTimeSignalNotification(final Context context
            , final int iMode
            , final int iHour
            , final int iMin
            , final boolean bDisplayAmPm
            , final int iLedColor
            , final boolean bIsTest ) {

        //通知フラグ取得
        boolean bTimeSignalShowNotification, bMinuteTimeSignalShowNotification, bTimeSignalLed, bTimeSignalLed_30, bMinuteTimeSignalLed;
        // All five flags are copied in one block so a single consistent set decides the display
        // mode, even if settings change on another thread.
        synchronized (mParameterLockObject) {
            bTimeSignalShowNotification = mbTimeSignalShowNotification;
            bMinuteTimeSignalShowNotification = mbMinuteTimeSignalShowNotification;
            bTimeSignalLed = mbTimeSignalLed;
            bTimeSignalLed_30 = mbTimeSignalLed_30;
            bMinuteTimeSignalLed = mbMinuteTimeSignalLed;
        }

        //表示チェック
        int iDispMode = 0;
        // A full notification takes priority over the LED; if both are off the method returns with
        // nothing posted and leaves any earlier id-1000 notification in place. Example: mode 12
        // with the minute notification off and the minute LED on gives iDispMode 1 and goes down
        // the LED path.
        if ( iMode == 12 ) {
            if ( bMinuteTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bMinuteTimeSignalLed ) {
                iDispMode = 1;
            } else {
                return;
            }
        } else if ( iMode == 16 ) {
            if ( bTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bTimeSignalLed_30 ) {
                iDispMode = 1;
            } else {
                return;
            }
        } else {
            // Every mode other than 12 and 16, including 3 and 15, is decided by the hourly flags.
            if ( bTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bTimeSignalLed ) {
                iDispMode = 1;
            } else {
                return;
            }
        }

        //通知表示
        if ( iDispMode == 1 ) {
            //LEDモードで通知
            TurnOnLedLight( context, iMode, iLedColor );
        } else {
            //報時時タイトルと分報時・時報時の表示/非表示の選択
            String strTitle, strInfoMessage, strAnnounceMessage, strPreMessage, strPostMessage, strChannelId;
            // The large icon defaults to ic_voicetimesignal; only mode 12 swaps it for the minute
            // icon.
            int iIconResId = R.drawable.ic_voicetimesignal;
            // Mode 15 takes its own title and info text but reuses the ordinary time-signal pre
            // and post messages and the same channel as the default branch.
            if ( iMode == 15 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignalPre3Sec );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignalPre3Sec );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );
                strChannelId = "NOTIFCHID_TIMESIGNAL_0";
            } else if ( iMode == 12 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_MinuteTimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_MinuteTimeSignal );
                iIconResId = R.drawable.ic_minutetimesignal;
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageMinuteTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageMinuteTimeSignal );

                // On Android 8.0 and later a notification posted to a channel id that has not been
                // created is not shown, so these strings must match the channels this app creates.
                strChannelId = "NOTIFCHID_TIMESIGNAL_MIN";
            } else if ( iMode == 16 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );

                strChannelId = "NOTIFCHID_TIMESIGNAL_30";
            } else {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );

                strChannelId = "NOTIFCHID_TIMESIGNAL_0";
            }

            //テストモード考慮
            if ( bIsTest ) {
                // The test suffix goes only on the title; the ticker text in strInfoMessage stays
                // unchanged.
                strTitle += getString( R.string.txt_TimeSignalNotification_TestMode );
            }

            //アナウンスメッセージ
            String strTime = String.format( Locale.US, "%02d:%02d", iHour, iMin );
            // Example: hour 9 and minute 5 give pre message + "09:05" + post message. Locale.US
            // keeps the digits ASCII whatever the device locale.
            strAnnounceMessage = strPreMessage + strTime + strPostMessage;
            context.getResources();

            //通知する
            NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
            // If the system returns no NotificationManager, the signal shows nothing and raises no
            // error.
            if ( notificationManager != null ) {
                //以前の通知を破棄
                notificationManager.cancel( 1000 );

                //Intent
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context
                        , 0
                        , new Intent()
                        , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Stays null if building throws, and in that case nothing is posted.
                Notification customNotification = null;

                // Exceptions from decoding the bitmap, building or notify are printed and
                // swallowed, so a failed notification never interrupts the caller's signal
                // sequence.
                try {
                    // カスタムNotification作成
                    customNotification = CreateTimeSignalCustomNotification(
                            context
                            , strChannelId
                            , strTitle
                            , strAnnounceMessage
                            , R.drawable.ic_timesignal_notification_small
                            , pendingIntent
                            , BitmapFactory.decodeResource( getResources(), iIconResId )
                            , strInfoMessage );

                    if ( customNotification != null ) {
                        // カスタムNotification発行
                        notificationManager.notify( 1000, customNotification );
                    }

                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CreateTimeSignalCustomNotification:
     * カスタムNotificationCompat.Builder
     */
    private Notification CreateTimeSignalCustomNotification(
            final Context context
            , final String strChannelId
            , final String strTitle
            , final String strMessage
            , final int iSmallIconResId
            , final PendingIntent pendingIntent
            , final Bitmap bmpIcon
            , final String strInfoMessage ){
        //Setup NotificationCompat.Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId);

        // Small Icon
        builder.setSmallIcon( iSmallIconResId );
        // 通知領域をタップしたときに起動するIntent
        builder.setContentIntent( pendingIntent );
        // 通知時刻
        builder.setWhen(System.currentTimeMillis());
        // Timeline上の表示を設定
        builder.setContentTitle( strTitle );
        // ドロワー上の表示テキスト
        builder.setContentText( strMessage );
        // Icon
        builder.setLargeIcon( bmpIcon );
        // Infomation Message...対応Launcherではアイコンスクロール時に画面に表示されるメッセージ
        builder.setTicker( strInfoMessage );
        // Fire...タッチで通知を削除
        builder.setAutoCancel( true );
        // アクセントカラー
        builder.setColor( ContextCompat.getColor(context, R.color.colorAccent ) );
        //OnGoing
        builder.setOngoing( false );

        // The result is a one-shot notification: it is removed on tap (auto-cancel), is not
        // ongoing, and carries the current time. The channel and small icon come from the caller.
        return builder.build();
    }


    /**
     * LEDつける
     */
    private void TurnOnLedLight(
            final Context context
            , final int iMode
            , final int iColor ) {
        // Uses the same id 1000 as the full notification, so an LED notification and a full one
        // never appear together.
        NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
        if ( notificationManager != null ) {
            // A null result (screen on, on Android 8.0 and later) means nothing is posted here.
            Notification notification = CreateLedOnNotification( context, iMode, iColor );
            if ( notification != null ) {
                try {
                    notificationManager.notify( 1000, notification );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * NotificationでLEDつけるNotification作成
     */
    private Notification CreateLedOnNotification(
            final Context context
            , final int iMode
            , final int iLedColor ) {
        Notification notification;

        // On Android 8.0 and later the light settings belong to the notification channel, so
        // iLedColor is passed only to the pre-O builder.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = CreateLedOnNotification_OverO( context, iMode );
        } else {
            notification = CreateLedOnNotification_UnderO( context, iMode, iLedColor );
        }

        return notification;
    }

    private Notification CreateLedOnNotification_OverO(
            final Context context
            , final int iMode ) {
        //スクリーンがついていない場合のみ有効
        if ( VoiceTimeSignalLib.IsScreenOn( context ) ) {
            // Returning null while the screen is on makes TurnOnLedLight post nothing.
            return null;
        }

        // Same mode-to-channel mapping as ShowTimeSignalNotification, so the LED notification
        // takes the light settings of the signal's own channel.
        String strChannelId;
        if ( iMode == 12 ) {
            //分報時
            strChannelId = "NOTIFCHID_TIMESIGNAL_MIN";
        } else if ( iMode == 16 ) {
            //時報時30
            strChannelId = "NOTIFCHID_TIMESIGNAL_30";
        } else {
            //時報時
            strChannelId = "NOTIFCHID_TIMESIGNAL_0";
        }
        Notification notification;
        try {
            // The notification has only a translucent small icon and no text. If the builder
            // throws, a bare Notification is used instead, so after the screen check the method
            // never returns null.
            notification =  new NotificationCompat.Builder( context, strChannelId )
                            .setSmallIcon( R.drawable.alltranslucent )
                            .build();
        } catch ( Exception e ) {
            notification = new Notification();
        }
        if (notification != null) {
            try {
                // Notificationの発行
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Posts the notification under id 1000 here as well; a failure is printed and the
                // notification is still returned.
                notificationManager.notify(1000, notification);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return notification;
    }
    private Notification CreateLedOnNotification_UnderO(
            final Context context
            , final int iMode
            , final int iLedColor ) {
        Notification  notification;
        try {
            // The builder is created without a channel id, which is allowed only below Android
            // 8.0; this method is reached only there.
            notification =  new NotificationCompat.Builder( context )
                    .setSmallIcon( R.drawable.alltranslucent )
                    .build();
        } catch ( Exception e ) {
            notification = new Notification();
        }
        if(notification != null) {
            try {
                // FLAG_SHOW_LIGHTS makes ledARGB take effect. An on time of 1000 ms with an off
                // time of 0 asks for a steady light instead of a blinking one. The colour code is
                // turned into ARGB by GetColorFromColorCodeForLED.
                notification.ledARGB = VoiceTimeSignalLib.GetColorFromColorCodeForLED( iLedColor );
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledOnMS = 1000;
                notification.ledOffMS = 0;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    /**
     * HideTimeSignalNotification : 時報時のNotificationを消去
     */
    private void HideTimeSignalNotification(final Context context ) {
        // Cancelling id 1000 clears either the full or the LED notification, because both are
        // posted under it.
        NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
        if ( notificationManager != null ) {
            notificationManager.cancel( 1000 );
        }
    }

    /*****************************************
     * 時報処理
     *****************************************/

    /**
     * VibrateOnVibeMode : バイブ鳴動
     */
    private void VibrateOnVibeMode(
            final Context context
            , final long lVibrationTime ) {

        // With no vibrator available the call does nothing.
        Vibrator vibrator = GetDefaultVibrator();
        if ( vibrator == null ) {
            return;
        }

        // Durations of zero or less are skipped, so a caller can pass 0 to suppress vibration.
        if ( lVibrationTime > 0 ) {
            DoVibrationTime( vibrator, lVibrationTime );                        //バイブレーションの場合は反応よくするために簡易版使用
        }
    }

    /**
     * SpeakTimeSignal0Adjustment : 時報補正
     */
    private void SpeakTimeSignal0Adjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        // Minute and second come from the default time zone's calendar at the moment of the call.
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:00:00～XX:00:15以外のとき補正
        boolean bAdjust = false;
        // The allowed window is minute 0, seconds 0 to 15. Example: 10:00:07 passes unchanged,
        // while 10:00:20 (second over 15) and 9:59:59 (minute 59) both trigger a reset.
        if ( iMin != 0
                || iSec > 15 ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            // Runs only when the clock is outside the window; inside it nothing is rescheduled.
            ResetTimeSignal0Timer(context);
        }
    }

    /**
     * SpeakTimeSignal30Adjustment : 30分時報補正
     */
    private void SpeakTimeSignal30Adjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:30:00～XX:30:15以外のとき補正
        boolean bAdjust = false;
        // Same rule around minute 30. Example: 14:30:10 is accepted, while 14:30:16 and 14:31:00
        // trigger ResetTimeSignal30Timer.
        if ( iMin != 30
                || iSec > 15 ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            ResetTimeSignal30Timer(context);
        }
    }

    /**
     * SpeakTimeSignalPre3SecAdjustment : 報時3秒前アラーム補正
     */
    private void SpeakTimeSignalPre3SecAdjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:59:57～XX:00:12以外のとき補正
        boolean bAdjust = false;
        // A reset is skipped only when the minute is 59 or 0 and the second lies outside 13 to 56.
        // Example: 10:59:58 and 11:00:05 are kept, 10:59:30 (second 30) is reset, and 10:15:58
        // (minute 15) is reset.
        if ( ( iMin != 59 && iMin != 0 )
                || (iSec < 57 && iSec > 12 ) ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            ResetPre3SecTimeSignalTimer(context);
        }
    }

    /*****************************************
     * ボイスとサウンド再生
     *****************************************/

    /**
     * createTimeSignalWavList : 時報再生用データ作成
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private List<Integer> CreateTimeSignalWavList(
            final int iVoiceMode
            , final ArrayList<String> strVoiceTextList
            , final int iSoundMode
            , final int iTimeSignalMode
            , final int iHour
            , final int iMin
            , final int iDisplayAmpm
            , final int iHourOpt12
            , final int ihourOpt24
            , final int iTailMode
            , final int iSoundRepeatMode
            , final int iSpeechSpeed
            , final int iVoiceInterval
            , final boolean bUseMinuteVoice_0_15_30
            , final boolean bIsTimeSignalCombi
            , final int iCombiSoundId
            , final int iTailOption1
            , final int iTailOption2 )
    {

        // Clears the caller's output list first. In speech mode that list receives the phrases and
        // the returned list holds only the combi sound; in WAV and sound modes the returned list
        // holds everything and the text list stays empty.
        strVoiceTextList.clear();
        List<Integer> wavList = new ArrayList<>();

        //音再生の場合
        if ( iSoundMode == 0 ) {
            //報時前音
            if ( bIsTimeSignalCombi ) {
                // A combi id of 1000 asks for a random pick: an index between 1 and length-1 is
                // taken from the value array and parsed as the real id. parseInt throws if that
                // entry is not numeric.
                int iCombiId = iCombiSoundId;
                if ( iCombiSoundId == 1000 ) {
                    //ランダム選択
                    String[] strRandomTimeSignals = getResources().getStringArray( R.array.pref_List_VoiceTimeSignalCombiSound_Values );
                    iCombiId = Integer.parseInt( strRandomTimeSignals[ VoiceTimeSignalLib.getRandom( 1, strRandomTimeSignals.length - 1 ) ] );
                }
                int iCombiSoundResId = VoiceTimeSignalLib.getTimeSignalSoundResource( iCombiId );
                // The hatotokei sound is always preceded by its _pre clip; the sound branch below
                // applies the same rule.
                if ( iCombiSoundResId == R.raw.snd_01_machine_hatotokei ) {
                    wavList.add( R.raw.snd_01_machine_hatotokei_pre );
                }
                wavList.add( iCombiSoundResId );
            }

            //再生処理
            if ( iVoiceMode == 1 ) {
                /***********************
                 * スピーチ再生
                 ***********************/
                String strSpeechText;
                // Japanese speech order is the AM/PM word (12-hour only), then the hour, then the
                // minute phrase, then the tail text.
                if ( mbJapaneseLocale ) {
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        if ( iDisplayAmpm == 0 ) {
                            strSpeechText = getString( R.string.txt_SpeechText_AM );
                        } else {
                            strSpeechText = getString( R.string.txt_SpeechText_PM );
                        }
                        strVoiceTextList.add( strSpeechText );

                        //時間
                        int iDisplayHour = iHour;
                        // 12-hour conversion: 13 becomes 1, and 12 becomes 0. Hour 0 turns into 12
                        // only when iHourOpt12 is non-zero, so midnight and noon are spoken as "0"
                        // when it is 0. Any ihourOpt24 value other than exactly 24 selects this
                        // 12-hour path.
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }
                        strVoiceTextList.add( Integer.toString( iDisplayHour ) + getString( R.string.txt_SpeechText_Hour ) );
                    } else {
                        //24時間表記
                        strVoiceTextList.add( Integer.toString( iHour ) + getString( R.string.txt_SpeechText_Hour ) );
                    }
                    //分
                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」「さんじゅっぷん」に対応
                        if ( iMin == 0 ) {
                            // Minute 0 adds "choudo" only when the flag allows it; otherwise no
                            // minute phrase is added at all.
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                strVoiceTextList.add( getString( R.string.txt_SpeechText_Chodo ) );
                            }
                        } else if ( iMin == 30 ) {
                            // At minute 30 the numeric "30" phrase replaces "han" when
                            // bUseMinuteVoice_0_15_30 is set.
                            if ( bUseMinuteVoice_0_15_30 ) {
                                strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                            } else {
                                strVoiceTextList.add( getString( R.string.txt_SpeechText_Han ) );
                            }
                        } else {
                            strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                        }
                    } else {
                        //通常時報のときは常に「分」をコール
                        strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                    }
                } else {
                    //日本語非対応
                    String strHanText = "";
                    // Other locales collect the parts first and emit them in a fixed order: "han"
                    // if set, hour, then either the hundred-hours word or minute and AM/PM, then
                    // "choudo".
                    String strAmPmText = "";
                    String strChodoText = "";
                    String strHundredHoursText = "";
                    String strHourText;
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }

                        strHourText = Integer.toString( iDisplayHour ) + getString( R.string.txt_SpeechText_Hour );
                        if ( iDisplayAmpm == 0 ) {
                            strAmPmText = getString( R.string.txt_SpeechText_AM );
                        } else {
                            strAmPmText = getString( R.string.txt_SpeechText_PM );
                        }
                    } else {
                        //24時間表記
                        strHourText = Integer.toString( iHour ) + getString( R.string.txt_SpeechText_Hour );
                        if ( iMin == 0 ) {
                            // Set only in 24-hour mode at minute 0; when present it replaces the
                            // minute and AM/PM output. Example: 07:00 in mode 3 gives the hour
                            // text, the hundred-hours text, then "choudo" if the flag allows it.
                            strHundredHoursText = getString( R.string.txt_SpeechText_HundredHours );
                        }
                    }
                    //分
                    String strMinuteText = String.format( Locale.US, "%02d", iMin );
                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」に対応
                        if ( iMin == 0 ) {
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                strChodoText = getString( R.string.txt_SpeechText_Chodo );
                            }
                        } else if ( iMin == 30 && !bUseMinuteVoice_0_15_30 ) {
                            strHanText = getString( R.string.txt_SpeechText_Han );
                            strMinuteText = "";
                        }
                    }

                    //Speech格納
                    if ( strHanText.length() > 0 ) {
                        strVoiceTextList.add( strHanText );
                    }
                    strVoiceTextList.add( strHourText );
                    if ( strHundredHoursText.length() > 0 ) {
                        strVoiceTextList.add( strHundredHoursText );
                    } else {
                        if ( strMinuteText.length() > 0 ) {
                            strVoiceTextList.add( strMinuteText );
                        }
                        if ( strAmPmText.length() > 0 ) {
                            strVoiceTextList.add( strAmPmText );
                        }
                    }
                    if ( strChodoText.length() > 0 ) {
                        strVoiceTextList.add( strChodoText );
                    }
                }

                //追加メッセージ
                String tailMessage = VoiceTimeSignalLib.getTail_Text(
                        mContext
                        , iTailMode
                        , iTailOption1
                        , iTailOption2
                        , mbJapaneseLocale );
                // The tail text from getTail_Text is added only when it is non-empty.
                if ( tailMessage.length() > 0 ) {
                    strVoiceTextList.add( tailMessage );
                }
            } else {
                /***********************
                 * WAV再生
                 ***********************/

                if ( mbJapaneseLocale ) {
                    //日本語
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        if ( iDisplayAmpm == 0 ) {
                            // Japanese WAV order: the gozen or gogo clip and a blank sized by
                            // iVoiceInterval, then hour clips, then minute clips; each helper
                            // appends its own blanks.
                            wavList.add( R.raw.jihou_gozen );
                        } else {
                            wavList.add( R.raw.jihou_gogo );
                        }

                        //スピード設定に応じて無音化
                        VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );

                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }

                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }
                        // The hour WAV helper takes the speech speed as well as the interval.
                        VoiceTimeSignalLib.addHourWavResourceId_Jp( wavList, iDisplayHour, iSpeechSpeed, iVoiceInterval );
                    } else {
                        //24時間表記
                        VoiceTimeSignalLib.addHourWavResourceId_Jp( wavList, iHour, iSpeechSpeed, iVoiceInterval );
                    }

                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」「さんじゅっぷん」に対応
                        if ( iMin == 0 ) {
                            //ちょうど
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                // "choudo" is followed by its own blank, so the tail starts after
                                // the same pause as after a minute clip.
                                wavList.add( R.raw.jihou_choudo );
                                //スピード設定に応じて無音化
                                VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                            }
                        } else if ( iMin == 30 ) {
                            //分
                            if ( bUseMinuteVoice_0_15_30 ) {
                                wavList.add( R.raw.jihou_30pun );
                            } else {
                                wavList.add( R.raw.jihou_han );
                            }
                            //スピード設定に応じて無音化
                            VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_Jp( wavList, iMin, iSpeechSpeed, iVoiceInterval );
                        }
                    } else {
                        //分
                        VoiceTimeSignalLib.addMinuteWavResourceId_Jp( wavList, iMin, iSpeechSpeed, iVoiceInterval );
                    }
                } else {
                    //英語
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }

                        // English 12-hour order is hour, minute, then am or pm followed by a
                        // blank. e_num_0_01 replaces the minute only when the displayed hour is 0,
                        // which requires iHourOpt12 to be 0.
                        VoiceTimeSignalLib.addHourWavResourceId_En( wavList, iDisplayHour, iVoiceInterval );

                        if ( iDisplayHour == 0 && iMin == 0 ) {
                            //0時00分
                            wavList.add( R.raw.e_num_0_01 );
                            //スピード設定に応じて無音化
                            VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_En( wavList, iMin, iVoiceInterval );
                        }

                        //午前/午後
                        if ( iDisplayAmpm == 0 ) {
                            wavList.add( R.raw.e_am );
                        } else {
                            wavList.add( R.raw.e_pm );
                        }
                        //スピード設定に応じて無音化
                        VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                    } else {
                        //24時間表記
                        //時間
                        VoiceTimeSignalLib.addHourWavResourceId_En( wavList, iHour, iVoiceInterval );

                        // In 24-hour English the e_num_0_01 clip is used only at exactly 00:00;
                        // every other time goes through the minute helper.
                        if ( iHour == 0 && iMin == 0 ) {
                            //0時00分
                            wavList.add( R.raw.e_num_0_01 );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_En( wavList, iMin, iVoiceInterval );
                        }
                    }
                }

                //追加
                VoiceTimeSignalLib.addTailWavResourceId(
                        wavList
                        , iTailMode
                        , iTailOption1
                        , iTailOption2
                        , mbJapaneseLocale
                        , iVoiceInterval );
            }
        } else {
            //サウンド再生
            int iSoundResId = VoiceTimeSignalLib.getTimeSignalSoundResource( iSoundMode );

            //回数を決める
            int iLoopCount = 1;
            // The play count starts at 1 and changes only in modes 3 and 15 with iSoundRepeatMode
            // on. It then equals the 12-hour clock hour: 0 gives 12, 1 to 12 stay as they are, 13
            // to 23 lose 12. Example: 15:00 plays the sound 3 times, while mode 16 always plays it
            // once.
            if ( iTimeSignalMode == 3
                || iTimeSignalMode == 16
                || iTimeSignalMode == 15 ) {
                //補正モード
                if ( iTimeSignalMode == 16 ) {//30分は1回
                    iLoopCount = 1;
                } else if ( iSoundRepeatMode != 0 ) {
                    //回数指定モード
                    if ( iHour == 0 ) {
                        iLoopCount = 12;
                    } else if ( iHour < 13 ) {
                        iLoopCount = iHour;
                    } else {
                        iLoopCount = iHour - 12;
                    }
                }
            }
            //報時前音
            if ( iSoundResId == R.raw.snd_01_machine_hatotokei ) {
                wavList.add( R.raw.snd_01_machine_hatotokei_pre );
            }
            //Add
            for ( int i = 0; i < iLoopCount; i++ ) {
                wavList.add( iSoundResId );
            }
        }
        return wavList;
    }

    /**
     * CreateTimeSignalVibList : 時報再生用バイブパターン作成
     */
    private List<Long> CreateTimeSignalVibList(
            final int iVibPattern
            , final int iMode
            , final int iHour
            , final int ihourOpt24
            , final int iRepeatMode ) {

        List<Long> wavList;
        wavList = new ArrayList<>(  );
        wavList.clear();

        long lVibrationTime;
        // Pattern codes 101, 102 and 103 set a pulse length of 800, 400 or 200 ms; any other code
        // returns an empty list, meaning no vibration.
        switch ( iVibPattern ) {
            case 101:
                lVibrationTime = 800;
                break;
            case 102:
                lVibrationTime = 400;
                break;
            case 103:
                lVibrationTime = 200;
                break;
            default:
                return wavList;
        }

        // The repeat count follows the same rule as the sound loop. Example: hour 0 gives 12 and
        // hour 15 gives 3, but only in modes 3 or 15 with iRepeatMode non-zero; otherwise it is 1.
        int iDisplayHour = 1;
        if ( iMode == 3
                || iMode == 16
                || iMode == 15 ) {
            if ( iMode != 16
                    && iRepeatMode != 0 ) { //30分時定期時報は1回鳴動
                //回数指定モード
                if ( iHour == 0 ) {
                    iDisplayHour = 12;
                } else if ( iHour > 12 ) {
                    iDisplayHour = iHour - 12;
                } else {
                    iDisplayHour = iHour;
                }
            }
        }

        for ( int i = 0; i < iDisplayHour; i++ ) {
            // Each repeat adds a 1200 ms wait and then the pulse. Example: pattern 102 at 3
            // o'clock with repeats on gives [1200, 400, 1200, 400, 1200, 400].
            wavList.add( (long) 1200 );                 //待ち時間
            wavList.add( lVibrationTime );
        }

        return wavList;
    }

    /**
     * StartTestSound : 音声・サウンドテスト
     */
    private void StartVoiceTimeSignalSoundTest(
            final Context context
            , final int iSoundTestMode) {

        //テスト再生中
        if ( mTimeWavTestThread != null ) {
            //再生中にこの関数がコールされた場合はSTOPのみ作動
            synchronized ( mPlayStopFlagObject ){
                // A second call while a test thread exists only raises the stop flag, so the same
                // action both starts and stops a test.
                mbPlayStopFlag = true;
            }
            return;
        }

        //現在時刻取得
        Calendar cal = Calendar.getInstance();
        // The test announces the current local hour and minute and hands them to
        // VoiceTimeSignalSoundTest.
        cal.setTimeInMillis( System.currentTimeMillis() );

        //テスト再生開始
        VoiceTimeSignalSoundTest(
                context
                , iSoundTestMode
                , cal.get( Calendar.HOUR_OF_DAY )
                , cal.get( Calendar.MINUTE ));
    }

    /**
     * StopTestSound : 音声・サウンドテスト停止
     */
    private boolean StopVoiceTimeSignalSoundTest(final Context context ) {
        //テスト再生中
        if ( mTimeWavTestThread != null ) {
            //再生停止フラグ設定
            synchronized ( mPlayStopFlagObject ){
                // Raising the flag and stopping the TTS engine both matter: the flag stops WAV
                // playback, and StopSpeechTTSEngine cuts off speech already in progress.
                mbPlayStopFlag = true;
            }
            StopSpeechTTSEngine( context );
        } else {
            return false;
        }
        // The toast appears only when a test was actually running; with no test thread the method
        // returns false silently.
        ShowMessage(
                context.getResources()
                        .getString(R.string.msg_StopTestSound), Toast.LENGTH_SHORT );
        return true;
    }

    /**
     * StartPlaySoundSample : サンプルサウンド再生
     */
    private void StartPlaySoundSample(
            final Context context
            , final int iIndex
            , final int iResId ) {

        //排他処理クリア
        if ( mTimeWavTestThread != null ) {
            //再生停止フラグ設定
            synchronized ( mPlayStopFlagObject ){
                // The current sample is stopped in three steps: the flag is raised, the thread is
                // interrupted, and the reference is dropped, so a new sample can start at once.
                mbPlayStopFlag = true;
            }
            //スレッド中断
            mTimeWavTestThread.interrupt();
            mTimeWavTestThread = null;

            //プレイ中と同じものが要求された場合はこの段階でリターン
            if ( iResId == mPlayingSampleSoundCode ) {
                mPlayingSampleSoundCode = -1;
                return;
            }
        }

        //サンプルサウンド再生
        mPlayingSampleSoundCode = iResId;
        PlaySoundSample( context, iIndex, iResId );
    }

	/*
	 * Runs a one-off test of a time signal for a chosen hour and minute. It picks the hourly,
	 * half-hour or minute signal by mode, works out the signal time it would announce, and plays it as
	 * a vibration pattern, a ringtone or a voice and wav sequence. Settings sit in fields guarded by
	 * mParameterLockObject and are copied into locals under that lock before use, so one test never
	 * mixes two configurations. Playback runs on a new thread that holds mPlayWav_LockObject for its
	 * whole run, so tests queue instead of overlapping. Each thread is recorded in mTimeWavTestThread
	 * and clears that reference when it finishes.
	 */
	/**
	 * Service that keeps the time signal settings as plain fields and builds test playbacks from them;
	 * the test method below reads every setting under mParameterLockObject.
	 */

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

                // With a separate half-hour sound, the ringtone and its time are swapped to the
                // half-hour ones; otherwise the half-hour mode is overwritten with the hourly mode,
                // and the hourly ringtone and ringtone time stay.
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
                    minSound_RingtoneTime = bTimeSignal30MinSoundEnable ? this.mTimeSignal30minRingtoneTime : this.mTimeSignalRingtoneTime;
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

	/*
	 * Holds the part of the time-signal service that plays sample sounds, vibrations and spoken
	 * announcements, re-arms schedule and alarm timers, attaches shake and proximity sensor listeners,
	 * and reloads the text-to-speech engine. Settings live in fields guarded by mParameterLockObject.
	 * PlaySoundSample copies them into locals, works out the time to announce, builds either a list of
	 * sound resources or a speech text, checks call state, ringer mode and volume, then hands playback
	 * to a worker thread. A TTS reload runs in its own thread: it recreates the engine, waits for the
	 * init flag, then sets the language and broadcasts the result.
	 */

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

	/*
	 * Runs a service that reads a time signal aloud through a TextToSpeech engine and can lay a
	 * rendered analog clock over the screen. SpeechWithTTSEngine queues the phrases and then polls
	 * shared state every 100 ms: call state, ringer mode, audio focus and a screen flag, each read
	 * under mParameterLockObject. It stops early when that state or StopSpeechTTSEngine says so. Wake
	 * locks keep the CPU running while it speaks. DisplayAnalogClock builds the clock bitmaps on the
	 * caller's thread and posts the overlay to mHandler, and HideAnalogClock removes the overlay and
	 * recycles those bitmaps under the same lock.
	 */

	/**
	 * テキスト読み上げ処理（分割読み上げ対応）
	 * 
	 * @param context
	 *            コンテキスト
	 * @param speech_array
	 *            読み上げテキスト配列
	 * @param rate
	 *            発声速度（10倍値）
	 * @param pitch
	 *            音程（10倍値）
	 * @param bSpeakDuringCall
	 *            通話中でも読み上げを続けるかどうか
	 * @param bCheckScreenOnOff
	 *            画面ON/OFFで読み上げを中断するかどうか
	 * @param nMannerModeSetting
	 *            マナーモード時の読み上げ設定（1:バイブレーション時も継続、3:サイレント時も継続）
	 * @return int 0:正常終了、1:中断、それ以外:エラー
	 */
	private int SpeechWithTTSEngine(Context context, ArrayList<String> speech_array, int rate, int pitch,
								boolean bSpeakDuringCall, boolean bCheckScreenOnOff, int nMannerModeSetting, boolean bSetStreamSolo) {
		// Stays 0 when there is no listener or the list is empty, so those cases report success
		// without speaking.
		int nRet = 0;

		// 再生予定の文字列数を取得
		int nStringDataCount = speech_array.size();

		// 読み上げ開始時の着信モードを取得
		int nCurrentRingerMode = AudioManager.RINGER_MODE_NORMAL;
		// The baseline is taken once here; later ringer changes are measured against it, and it
		// moves forward when a change is allowed to pass.
		synchronized (mParameterLockObject) {
			nCurrentRingerMode = mRingerMode;
		}

		TTSInitListener ttsInitListener = mTTSInitListener;

		if(ttsInitListener != null) {
			if (nStringDataCount > 0) {

				// 速度・ピッチ設定
				float dSpeechRate = (rate / 10.0f);
				float dSpeechPitch = (pitch / 10.0f);
				// Rate and pitch arrive as tenfold integers, e.g. rate 12 becomes 1.2f, and they
				// are applied before any phrase is queued.
				mTextToSpeech.setSpeechRate(dSpeechRate);
				mTextToSpeech.setPitch(dSpeechPitch);

				// 各種カウンタ・フラグ初期化
				synchronized (mTTSParam_LockObject) {
					// Reset before queuing so that completions and stop requests left over from an
					// earlier reading cannot end this one early.
					mTTSspeakCompletedCounter = 0;
					mbTTSStopFlag = false;
				}

				// 1.先頭の時報スピーク
				String curStr = speech_array.get(0);
				// The first phrase is sent with true and the rest with false; the rest are queued
				// only if it succeeds.
				nRet = ttsInitListener.SpeechText(curStr, true);
				if (nRet == 0) {
					// 2.残りの時報スピーク（先頭時報スピーク成功時のみ実行）
					for (int i = 1; i < nStringDataCount; i++) {

						// 各文字列の間に読み上げ速度に応じた無音時間を挟む
						ttsInitListener.SilentTime((long)(300 * ((2.f - dSpeechRate))));

						// 残りの文字列再生（失敗したら中断）
						curStr = speech_array.get(i);
						// Before each later phrase a silence is queued that shrinks as the speed
						// rises: rate 10 gives 300*(2-1.0)=300 ms, rate 15 gives 150 ms and rate
						// 20 gives 0.
						nRet = ttsInitListener.SpeechText(curStr, false);
						if(nRet != 0) {
							break;
						}
					}
				}

				// Polls up to 600 times at 100 ms, about 60 seconds; if the loop runs out with no
				// completion or stop, nRet stays 0.
				if(nRet == 0) {
					// 読み上げ完了待ち処理 最大600回（100msec間隔）
					int nBreakCounter = 0;
					while (nBreakCounter < 600) {
						int nCurrentStringDataCount = 0;
						boolean bCurrentStopFlag = false;
						synchronized (mTTSParam_LockObject) {
							nCurrentStringDataCount = mTTSspeakCompletedCounter;
							bCurrentStopFlag = mbTTSStopFlag;
						}
						// Done once completions reach the phrase count, e.g. 3 phrases need a
						// counter of at least 3.
						if (nCurrentStringDataCount >= nStringDataCount) {
							// エラー発生時はカウンタがInteger.MAX_VALUEになる
							if (nCurrentStringDataCount == Integer.MAX_VALUE) {
								nRet = -1;
							}
							break;
						} else if (bCurrentStopFlag) {
							nRet = 1;
							break;
						}

						// 通話中の場合は即刻中断
						int nCurrentPhoneState = TelephonyManager.CALL_STATE_IDLE;
						int nLatestRingerMode = AudioManager.RINGER_MODE_NORMAL;
						boolean bAudioFocusLose = false;
						synchronized (mParameterLockObject) {
							nCurrentPhoneState = mPhoneState;
							nLatestRingerMode = mRingerMode;
							bAudioFocusLose = mbAudioFocusLose;
						}
						// An off-hook or ringing call stops speech at once unless speaking during
						// calls is allowed.
						if (nCurrentPhoneState != TelephonyManager.CALL_STATE_IDLE && !bSpeakDuringCall) {
							nRet = 1;
							ttsInitListener.StopSpeech();
							break;
						}

						// 読み上げ中に着信モードが変わった場合、マナーモード時の読み上げ設定に応じて中断する
						if (nCurrentRingerMode != nLatestRingerMode) {
							// A switch to vibrate stops speech unless the manner setting is 1 or
							// 3; a switch to silent stops it unless the setting is 3. A switch
							// back to normal never stops it and only updates the baseline.
							if (nLatestRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
								if (nMannerModeSetting != 3
										&& nMannerModeSetting != 1) {
									nRet = 1;
									ttsInitListener.StopSpeech();
									break;
								}
							} else if (nLatestRingerMode == AudioManager.RINGER_MODE_SILENT) {
								if (nMannerModeSetting != 3) {
									nRet = 1;
									ttsInitListener.StopSpeech();
									break;
								}
							}
							nCurrentRingerMode = nLatestRingerMode;
						}

						// AudioFocusが失われていれば読み上げ中断
						if (bAudioFocusLose) {
							nRet = 1;
							ttsInitListener.StopSpeech();
							break;
						}

						// ScreenOn/Off
						if (bCheckScreenOnOff) {
							// ScreenOn/Offで時報停止が指示されたら読み上げを中断する
							boolean bStopTimeSignalByScreenOnOff = false;
							synchronized (mParameterLockObject) {
								bStopTimeSignalByScreenOnOff = mbStopTimeSignalByScreenOnOff;
							}
							if (bStopTimeSignalByScreenOnOff) {
								nRet = 1;
								ttsInitListener.StopSpeech();
								break;
							}
						}

						// 100msec待機
						ThreadSleep(100);
						nBreakCounter++;
					}
				}
			}
		}

		return nRet;
	}

	/**
	 * TTSエンジン停止
	 *
	 * @param context
	 * 				コンテキスト
	 */
	private void StopSpeechTTSEngine(Context context) {
		// Reads the field once into a local so a concurrent change cannot split the null check
		// from the use.
		TTSInitListener ttsInitListener = mTTSInitListener;
		if ( ttsInitListener != null) {
			ttsInitListener.StopSpeech();
			synchronized (mTTSParam_LockObject) {
				// The flag is set after the engine is told to stop; a waiting SpeechWithTTSEngine
				// then returns 1 on its next poll instead of waiting for completions that may
				// never come.
				mbTTSStopFlag = true;
			}
		}
	}


	/** 名前が一致するTTSの音声を設定する */
	private void SetVoice(String inputVoiceName) {
		if( mTextToSpeech != null) {
			try {
				// Takes the first installed voice whose toString() equals the name, ignoring case;
				// with no match the current voice stays.
				Iterator<Voice> it = mTextToSpeech.getVoices().iterator();
				while (it.hasNext()) {
					Voice voice = it.next();
					if (voice.toString().equalsIgnoreCase(inputVoiceName)) {
						mTextToSpeech.setVoice(voice);
						break;
					}
				}
			} catch(Exception ex) {
				// Any exception thrown while listing or setting voices is printed, and the engine
				// keeps its previous voice.
				ex.printStackTrace();
			}
		}
	}


	/** CPUパワーオン（呼び出し側でWakeLockを管理する） */
	private PowerManager.WakeLock LocalWakeLockCPUPowerOn(Context context, String lockType, boolean bScreenOn) {
		// Returns null when the context or PowerManager is missing, so callers must check before
		// passing the result on; LocalReleaseCPUPowerOn accepts null.
		PowerManager pm = null;
		if (context != null) {
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		}
		PowerManager.WakeLock wl = null;
		if (pm != null) {
			wl = pm.newWakeLock(GetWakeMode(context, bScreenOn) , lockType);
			// Not reference counted, so one release frees the lock however many times it was
			// acquired; the 30 minute timeout releases it even if the caller never does.
			wl.setReferenceCounted(false);
			wl.acquire(30*60*1000);// 1/2hour
		}
		return wl;
	}
	private int GetWakeMode(Context context, boolean bScreenOn) {
		int nFlag = 0;
		// Chooses the flag helper by SDK level, with API 27 (O_MR1) as the dividing line.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
			nFlag = this.GetWakeMode_OverOMR1(context, bScreenOn);
		} else {
			nFlag = this.GetWakeMode_UnderOMR1(context, bScreenOn);
		}
		return nFlag;
	}
	private int GetWakeMode_OverOMR1(Context context, boolean bScreenOn) {
		int nFlag = PowerManager.PARTIAL_WAKE_LOCK;
		if(bScreenOn) {
			// Turning the screen on here also starts Activity_Dummy_ScreenOn as a side effect, so
			// this helper is not a pure flag query.
			nFlag = PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
			// For OS Version Over API 27
			this.StartScreenOnActivity_OverOMR1(context);
		}
		return nFlag;
	}
	private void StartScreenOnActivity_OverOMR1(Context context) {
		Intent intent = new Intent(context, Activity_Dummy_ScreenOn.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** CPUパワーオフ（呼び出し側で管理するWakeLockの解放） */
	private void LocalReleaseCPUPowerOn(PowerManager.WakeLock wl) {
		if (wl != null) {
			// Checking isHeld avoids releasing a lock that its timeout has already freed.
			if (wl.isHeld()) {
				wl.release();
			}
		}
	}
	private void WakeUpCPUPowerOn(Context context) {
		synchronized (mPmWakeLock_LockObject) {
			if (mPmWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if( pm != null) {
					mPmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoiceTimeSignalPro:WakeLock");
				}
			}
			if(mPmWakeLock != null) {
				mPmWakeLock.setReferenceCounted(false);
				// Each call acquires again, which restarts the 30 minute timeout; because the lock
				// is not counted, a single release still frees it.
				mPmWakeLock.acquire(30 * 60 * 1000);// 1/2hour
			}
		}
	}

	/** CPUパワーオフ */
	private void ReleaseCPUPowerOn() {
		synchronized (mPmWakeLock_LockObject) {
			if (mPmWakeLock != null) {
				if (mPmWakeLock.isHeld()) {
					mPmWakeLock.release();
				}
				// Clearing the field makes the next WakeUpCPUPowerOn build a fresh lock.
				mPmWakeLock = null;
			}
		}
	}

	/** メディアボタンのスイッチ変更をブロードキャストで通知する */
	private void SendSpeakTimeByMediaButtonSwitchChanged() {
		Intent intent = new Intent();
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT");
		// The extra names the preference whose value changed, so receivers can reload just that
		// setting.
		intent.putExtra("PARAM_SETTING_NAME", "Pref_SpeakTimeByMediaButton");
		sendBroadcast(intent);
	}
	private void InitializeRemoteControlRegistrationMethods() {
		// 取得できなかった場合はnullのままとし、登録・解除時に早期returnする
		try {
			// Each method is looked up only while still null; if a lookup fails the field stays
			// null, and register or unregister then returns without doing anything.
			if (mRegisterMediaButtonEventReceiver == null) {
				mRegisterMediaButtonEventReceiver = AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class);
			}

			if (mUnregisterMediaButtonEventReceiver == null) {
				mUnregisterMediaButtonEventReceiver = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	private void registerMediaButtonReceiver() {
		// AudioManagerレシーバ登録
		RegisterMediaButtonEventReceiver();
		// ブロードキャストレシーバ登録
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MEDIA_BUTTON_PUSHED");
		// The broadcast receiver is registered after the audio manager registration, and
		// unregisterMediaButtonReceiver undoes both in the same order.
		registerReceiver(MediaButtonEventReceiver, filter);
	}
	private void unregisterMediaButtonReceiver() {
		// AudioManagerレシーバ登録解除
		UnregisterMediaButtonEventReceiver();
		// ブロードキャストレシーバ登録解除
		try {
			// unregisterReceiver throws when the receiver is not registered; the exception is
			// swallowed so unregistering twice is harmless.
			unregisterReceiver(MediaButtonEventReceiver);
		} catch(Exception ex) {
		}
	}
	/** MediaButtonEventReceiver登録処理 */
	private void RegisterMediaButtonEventReceiver() {
		if (mRegisterMediaButtonEventReceiver == null) {
			return;
		}
		try {
			AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			if (am != null) {
				// Invoked through reflection with the static responder; failures are printed and
				// do not stop the service.
				mRegisterMediaButtonEventReceiver.invoke(am, mRemoteControlResponder);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/** MediaButtonEventReceiver登録解除処理 */
	private void UnregisterMediaButtonEventReceiver() {
		if (mUnregisterMediaButtonEventReceiver == null) {
			return;
		}
		try {
			AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			if (am != null) {
				// Mirrors the registration call above and uses the same responder component.
				mUnregisterMediaButtonEventReceiver.invoke(am, mRemoteControlResponder);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}


	/**
	 * アナログ時計表示メソッド
	 * 
	 * @param context
	 *            コンテキスト
	 * @param nHour
	 *            時報 時
	 * @param nMinute
	 *            時報 分
	 * @param nClockStyle
	 *            時計スタイルインデックス
	 * @param nTimerSecond
	 *            アナログ時計の表示秒数（秒）
	 * @param nTransparent
	 *            アナログ時計の透明度（パーセント）
	 * @param bPre3SecClockMode
	 *            trueの場合、時計を3秒遅らせて表示する
	 */
	private void DisplayAnalogClock(Context context, final int nHour, final int nMinute, int nClockStyle, int nTimerSecond,
									  int nTransparent, boolean bPre3SecClockMode) {
		// 時計表示秒数
		int nTimerSec = nTimerSecond;
		// Display time is clamped to 1..30 seconds, so 0 becomes 1 and 45 becomes 30.
		if (nTimerSec < 1) {
			nTimerSec = 1;
		} else if (nTimerSec > 30) {
			nTimerSec = 30;
		}

		// 透明度
		int nAnalogTransparent = nTransparent;
		// Transparency is clamped to 0..99 percent, so the clock never becomes fully invisible: 99
		// gives an alpha of 0.01.
		if (nAnalogTransparent < 0) {
			nAnalogTransparent = 0;
		} else if (nAnalogTransparent > 99) {
			nAnalogTransparent = 99;
		}

		// アナログ時計初期化
		HideAnalogClock(context);
		synchronized (mAnalogClockView_LockObject) {
			// WindowManager取得
			final WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
			// WindowManerのLayoutParams作成
			int nLayoutType = GetOverlayType();
			int nParams = GetAnalogClockLayoutParams();
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					nLayoutType, nParams, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.x = 0;
			lp.y = 0;
			// Alpha is the opaque share, e.g. 30% transparency gives (100-30)/100 = 0.7.
			lp.alpha = (100 - nAnalogTransparent) / 100.0f;

			// アナログ時計背景ビットマップ作成
			int nBackResourceId = this.GetAnalogClockBackDrawableId(context, nClockStyle, nHour, nMinute);
			mbmpAnalogClockBack = BitmapFactory.decodeResource(getResources(), nBackResourceId);
			// 背景描画基準サイズをいったん作成
			int nClockWidth = mbmpAnalogClockBack.getWidth();
			int nClockHeight = mbmpAnalogClockBack.getHeight();

			// 時計針のビットマップを作成し、指定時刻に該当した角度まで回転させる
			float dLongDegree = GetLongHandAngle(context, nMinute);
			float dShortDegree = GetShortHandAngle(context, nHour, nMinute);
			int nLongStyleId = this.GetLongHandDrawableId(context, nClockStyle, nHour, nMinute);
			int nShortStyleId = this.GetShortHandDrawableId(context, nClockStyle, nHour, nMinute);
			try {
				mbmpLongHand = BitmapFactory.decodeResource(getResources(), nLongStyleId);
				mbmpShortHand = BitmapFactory.decodeResource(getResources(), nShortStyleId);
			} catch (OutOfMemoryError e) {
				ShowMessage(getString(R.string.msg_CannotShowClock_OutOfMemory), 1);
				return;
			}
			int nLongBaseWidth = mbmpLongHand.getWidth();
			int nLongBaseHeight = mbmpLongHand.getHeight();
			int nShortBaseWidth = mbmpShortHand.getWidth();
			int nShortBaseHeight = mbmpShortHand.getHeight();
			Matrix LongMatrix = new Matrix();
			Matrix ShortMatrix = new Matrix();
			// Each hand turns about its own centre; the rotated bitmap grows to its bounding box,
			// e.g. a 100x100 hand at 45 degrees becomes about 141x141.
			LongMatrix.postRotate(dLongDegree, nLongBaseWidth / 2.0f, nLongBaseHeight / 2.0f);
			ShortMatrix.postRotate(dShortDegree, nShortBaseWidth / 2.0f, nShortBaseHeight / 2.0f);
			try {
				mbmpLongHand = Bitmap.createBitmap(mbmpLongHand, 0, 0, nLongBaseWidth, nLongBaseHeight, LongMatrix, true);
				mbmpShortHand = Bitmap.createBitmap(mbmpShortHand, 0, 0, nShortBaseWidth, nShortBaseHeight, ShortMatrix, true);
			} catch (OutOfMemoryError e) {
				ShowMessage(getString(R.string.msg_CannotShowClock_OutOfMemory), 1);
				return;
			}

			// 時計針の描画開始座標を計算
			int nLongWidth = mbmpLongHand.getWidth();
			int nLongHeight = mbmpLongHand.getHeight();
			int nShortWidth = mbmpShortHand.getWidth();
			int nShortHeight = mbmpShortHand.getHeight();
			int nLongStartX = 0;
			int nLongStartY = 0;
			int nShortStartX = 0;
			int nShortStartY = 0;
			// The offset re-centres the crop inside the enlarged bitmap: with 141 against 100,
			// (141-100)/2 gives 20 on each axis.
			if (nLongWidth > nLongBaseWidth) {
				nLongStartX = (int) ((nLongWidth - nLongBaseWidth) / 2.0f);
			}
			if (nLongHeight > nLongBaseHeight) {
				nLongStartY = (int) ((nLongHeight - nLongBaseHeight) / 2.0f);
			}
			if (nShortWidth > nShortBaseWidth) {
				nShortStartX = (int) ((nShortWidth - nShortBaseWidth) / 2.0f);
			}
			if (nShortHeight > nShortBaseHeight) {
				nShortStartY = (int) ((nShortHeight - nShortBaseHeight) / 2.0f);
			}
			try {
				// Cropping back to the original hand size keeps each hand's centre where the
				// unrotated image had it, so it can be drawn at 0,0 over the background.
				mbmpLongHand = Bitmap.createBitmap(mbmpLongHand, nLongStartX, nLongStartY, nLongBaseWidth, nLongBaseHeight);
				mbmpShortHand = Bitmap.createBitmap(mbmpShortHand, nShortStartX, nShortStartY, nShortBaseWidth, nShortBaseHeight);
			} catch (OutOfMemoryError e) {
				ShowMessage(getString(R.string.msg_CannotShowClock_OutOfMemory), 1);
				return;
			}

			// 新しいベースイメージを作成
			try {
				// The base bitmap matches the background's size and config, and the background,
				// long hand and short hand are drawn into it in that order.
				mbmpAnalogClockBase = Bitmap.createBitmap(mbmpAnalogClockBack.getWidth(), mbmpAnalogClockBack.getHeight(),
						mbmpAnalogClockBack.getConfig());
			} catch (OutOfMemoryError e) {
				ShowMessage(getString(R.string.msg_CannotShowClock_OutOfMemory), 1);
				return;
			}
			Canvas myCanvas = new Canvas(mbmpAnalogClockBase);
			myCanvas.drawBitmap(mbmpAnalogClockBack, 0, 0, null);
			myCanvas.drawBitmap(mbmpLongHand, 0, 0, null);
			myCanvas.drawBitmap(mbmpShortHand, 0, 0, null);


			// Android端末のスクリーンサイズを元に、標準のアナログ時計サイズを取得
			Point pt = this.GetDefaultDisplaySize();
			int nDefaultScreenWidth = pt.x;
			int nDefaultScreenHeight = pt.y;
			int nDefaultAnalogClockSizeLength = 0;
			// The clock side is 90% of the shorter screen side, e.g. 1080x2280 gives 972.
			if ((nDefaultScreenHeight < nDefaultScreenWidth)) {
				nDefaultAnalogClockSizeLength = nDefaultScreenHeight;
			} else {
				nDefaultAnalogClockSizeLength = nDefaultScreenWidth;
			}
			nDefaultAnalogClockSizeLength = (int)(nDefaultAnalogClockSizeLength * 0.9f);

			// アナログ時計のリサイズ
			int nViewOffsetX = (int) ((nDefaultScreenWidth - nDefaultAnalogClockSizeLength) / 2.0f);
			int nViewOffsetY = (int) ((nDefaultScreenHeight - nDefaultAnalogClockSizeLength) / 2.0f);
			float dScaleX = (float) (nDefaultAnalogClockSizeLength) / nClockWidth;
			float dScaleY = (float) (nDefaultAnalogClockSizeLength) / nClockHeight;
			Matrix matrix = new Matrix();
			matrix.setScale(dScaleX, dScaleY);
			try {
				// mbmpAnalogClockBack is reassigned to the scaled composite, which is the bitmap
				// the drawable below shows.
				mbmpAnalogClockBack = Bitmap.createBitmap(mbmpAnalogClockBase, 0, 0, nClockWidth, nClockHeight, matrix, true);
			} catch (OutOfMemoryError e) {
				ShowMessage(getString(R.string.msg_CannotShowClock_OutOfMemory), 1);
				return;
			}


			// オーバーレイ表示用のViewを生成
			LayoutInflater inflater = LayoutInflater.from(context);
			final View layoutView = inflater.inflate(R.layout.layout_dummy, null);
			// アナログ時計のドローアブルを作成
			final Drawable drawableAnalogClock = new BitmapDrawable(context.getResources(), mbmpAnalogClockBack);

			// 時計を画面中央に配置する
			lp.x = nViewOffsetX;
			lp.y = nViewOffsetY;

			// 時計表示待ち時間をmsec単位に変換
			final long lWaitingMillisec = nTimerSec * 1000;

			// 時計を表示し、指定時間後に消去する
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					// The 3 second delay blocks mHandler's thread before the view is added.
					if(bPre3SecClockMode) {
						ThreadSleep(3000);
					}

					// A pending erase from an earlier clock is cancelled so it cannot remove this
					// view early.
					mEraseAnalogClockHandler.removeCallbacks(mEraseClockRunnable);
					mAnalogClockView = layoutView;
					VoiceTimeSignalLib.SetImageViewBackground(mAnalogClockView, drawableAnalogClock);
					mAnalogClockView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the clock hides it at once, without waiting for the timer.
							HideAnalogClock(context);
						}
					});
					mAnalogClockView.setVisibility(View.VISIBLE);
					try {
						// A failed addView is only printed; the erase timer is still posted below.
						wm.addView(mAnalogClockView, lp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mEraseAnalogClockHandler.postDelayed(mEraseClockRunnable, lWaitingMillisec);
				}
			});
		}
	}

	private int GetAnalogClockLayoutParams() {
		int nLayoutParams = 0;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			nLayoutParams = this.GetAnalogClockLayoutParams_OverR();
		} else {
			nLayoutParams = this.GetAnalogClockLayoutParams_UnderR();
		}
		return nLayoutParams;
	}

	private Point GetDefaultDisplaySize() {
		Point ptDisplaySize = null;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			ptDisplaySize = this.GetDefaultDisplaySize_OverR();
		} else {
			ptDisplaySize = this.GetDefaultDisplaySize_UnderR();
		}
		return ptDisplaySize;
	}

	private Point GetDefaultDisplaySize_OverR() {
		Point ptDisplaySize = null;

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if(windowManager != null) {
			WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
			if(metrics != null) {
				// Width and height start from the full window bounds.
				int nWindowWithoutBarsWidth = metrics.getBounds().width();
				int nWindowWithoutBarsHeight = metrics.getBounds().height();
				// ナビゲーションバーとディスプレイカットアウトのサイズを除く
				WindowInsets insets = metrics.getWindowInsets();
				if(insets != null) {
					// Insets are read ignoring visibility, so navigation bars and cutouts are
					// subtracted even while they are hidden.
					Insets insetsWithoutBars = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
					nWindowWithoutBarsWidth -= insetsWithoutBars.right + insetsWithoutBars.left;
					nWindowWithoutBarsHeight -= insetsWithoutBars.top + insetsWithoutBars.bottom;
				}

				ptDisplaySize = new Point();
				ptDisplaySize.x = nWindowWithoutBarsWidth;
				ptDisplaySize.y = nWindowWithoutBarsHeight;
			}
		}

		return ptDisplaySize;
	}

	private Point GetDefaultDisplaySize_UnderR() {
		Point ptDisplaySize = null;

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if(manager != null) {
			Display display = manager.getDefaultDisplay();
			if(display != null) {
				ptDisplaySize = new Point();
				// Fills the point with the default display's size.
				display.getSize(ptDisplaySize);/*Navigation Bar サイズを引いたディスプレイ情報を取得する。*/
			}
		}

		return ptDisplaySize;
	}

	private int GetOverlayType() {
		int nLayoutType = 0;
		// API 26 is Android O; the overlay window type is chosen by SDK level.
		if(android.os.Build.VERSION.SDK_INT >= 26) {
			nLayoutType = this.GetOverlayType_OverO();
		} else {
			nLayoutType = this.GetOverlayType_UnderO();
		}
		return nLayoutType;
	}

	/**
	 * 長針角度取得メソッド
	 *
	 * @param context
	 * 				コンテキスト
	 * @param nCurrentMinute
	 * 				現在分
	 *
	 * @return float 長針の角度
	 */
	private float GetLongHandAngle(Context context, int nCurrentMinute) {
		// The minute hand moves 6 degrees per minute, e.g. 45 gives 270 degrees; the modulo keeps
		// 60 and above in range.
		int nMinute = nCurrentMinute % 60;
		float dLongAngle = nMinute * 6.0f;
		return dLongAngle;
	}

	/**
	 * 短針角度取得メソッド
	 *
	 * @param context
	 * 				コンテキスト
	 * @param nCurrentHour
	 * 				現在時
	 * @param nCurrentMinute
	 *				現在分
	 *
	 * @return float 短針の角度
	 */
	private float GetShortHandAngle(Context context, int nCurrentHour, int nCurrentMinute) {
		int nHour = nCurrentHour % 12;
		int nMinute = nCurrentMinute % 60;
		// The hour hand moves 0.5 degrees per minute of the 12-hour dial, e.g. 15:30 gives
		// (3*60+30)*0.5 = 105 degrees.
		int nTotalMinute = nHour * 60 + nMinute;
		float dShortAngle = 0.5f * nTotalMinute;
		return dShortAngle;
	}

	/**
	 * アナログ時計隠蔽メソッド
	 *
	 * @param context
	 *            コンテキスト
	 */
	private void HideAnalogClock(Context context) {
		synchronized (mAnalogClockView_LockObject) {
			if (mAnalogClockView != null) {
				final WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
				try {
					// removeView can throw if the view was never attached, for example when the
					// delayed post has not run yet; the exception is ignored and cleanup goes on.
					wm.removeView(mAnalogClockView);
				} catch (Exception e) {
				}
				// Viewから表示アナログ時計ドローアブルの参照を外す
				VoiceTimeSignalLib.SetImageViewBackground(mAnalogClockView, null);
				mAnalogClockView = null;

				// Bitmaps are recycled only when a view exists, and each is checked first so a
				// bitmap is never recycled twice.
				if (mbmpAnalogClockBack != null && !mbmpAnalogClockBack.isRecycled()) {
					mbmpAnalogClockBack.recycle();
				}
				if (mbmpLongHand != null && !mbmpLongHand.isRecycled()) {
					mbmpLongHand.recycle();
				}
				if (mbmpShortHand != null && !mbmpShortHand.isRecycled()) {
					mbmpShortHand.recycle();
				}
				if (mbmpAnalogClockBase != null && !mbmpAnalogClockBase.isRecycled()) {
					mbmpAnalogClockBase.recycle();
				}
			}
		}
	}

	/*
	 * Runs an Android service that can switch itself into the foreground with an ongoing notification
	 * and speaks text through TextToSpeech. The inner TTSInitListener owns the engine life cycle:
	 * onInit waits for the engine field, retries creating the engine on failure, picks Japanese or
	 * English, records availability in a field and in shared preferences, then raises a done flag.
	 * Speech, silence and stop requests go through the same listener. Utterance callbacks advance a
	 * counter that other code can poll, with each piece of shared state guarded by its own lock
	 * object. The remaining helpers map table numbers, profiles, skins and API levels to indexes,
	 * drawables, wake-lock modes and window flags, and a proximity listener broadcasts "near" events
	 * inside the package.
	 */

	/**
	 * Calls the reflected method on this service; invocation and access exceptions are printed and
	 * swallowed, so the caller always continues.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	// foreground switch
	public void SetSerivceForeground(boolean fgservice, int notify_id, Notification notify)
	{
			// startForeground posts notify under notify_id, and stopForeground(true) also removes
			// that notification rather than leaving it behind.
			if (fgservice) {
				startForeground(notify_id, notify);
			}
			else {
				stopForeground(true);
			}
	}
	
	/**
	 * Reflection fallback: it prefers the stopForeground handle and falls back to setForeground
	 * only when the former is absent.
	 */
	private void stopForegroundCompat(int id) {
	    if (mStopForeground != null) {
	        // If we have the new stopForeground API, then use it.
	    	mStopForegroundArgs[0] = Boolean.TRUE;
	    	invokeMethod(mStopForeground, mStopForegroundArgs);	        
	    } else if (mSetForeground != null) {
	        // On older versions, the notification is removed by setForeground.
	        mNM.cancel(id);
	        
	        // On that path the notification is cancelled first, because turning off setForeground
	        // does not remove it.
	        mSetForegroundArgs[0] = Boolean.FALSE;
	        invokeMethod(mSetForeground, mSetForegroundArgs);
	    }	    
	}
	
	/**
	 * Always uses id 2000 and builds a new notification on each call, including the stop path,
	 * where the notification is ignored.
	 */
	private void SetSerivceForeground(boolean fgservice) {
            SetSerivceForeground(fgservice, 2000, MakeForegroundServiceCustomNotification(this));	    
	}
	
	// create the foreground service notification
	private Notification MakeForegroundServiceCustomNotification(Context context)
	{
        final CharSequence strCC = getText(R.string.app_name);
        final CharSequence strNT = getText(R.string.txt_foreground_service_started);

		Bitmap bmpLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	
		PendingIntent mPendingIntent = MakeTapServiceNotificationBarPendingIntent(context);
	
		// On API 26 and later, a notification posted with this channel id is only shown if a
		// channel with the same id already exists.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "NOTIFCHID_FORESERVICE"); 
		notificationBuilder.setSmallIcon(R.drawable.ic_foreservice_notification_small);
		notificationBuilder.setContentIntent(mPendingIntent);
		// A zero timestamp means the notification carries no meaningful post time.
		notificationBuilder.setWhen(0);
		// always show
        notificationBuilder.setOngoing(true);
		// 表示名称+名称
		notificationBuilder.setContentTitle(strCC);
		notificationBuilder.setContentText(strNT); 
		notificationBuilder.setLargeIcon(bmpLargeIcon);
		notificationBuilder.setTicker("");
	
		return notificationBuilder.build();
	}
	
	
	PendingIntent MakeTapServiceNotificationBarPendingIntent(Context context)
	{
		PendingIntent mPendingIntent;
		
		// Tapping the notification opens VoiceTimeSignal through the PendingIntent created below.
		Intent terminalIntent = new Intent(this, VoiceTimeSignal.class);
	    terminalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    // Reopen VoiceTimeSignal from the notification
	    terminalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // Request code 0 and the same target mean that repeated calls resolve to the same
	    // PendingIntent identity.
	    mPendingIntent = PendingIntent.getActivity( context, 0,terminalIntent,PendingIntent.FLAG_MUTABLE);

		return mPendingIntent;
	}
	
	
	/**
	 * setPackage limits delivery to receivers inside this app.
	 */
	private void SendCPURelease() {
		Intent i = new Intent();
		
		i.setPackage(getPackageName());
		i.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_CPU_RELEASE");
		sendBroadcast(i);		
	}
	
	/**
	 * Overlay window type for releases before Android O; from O on, apps must use
	 * TYPE_APPLICATION_OVERLAY, which is returned below.
	 */
	private int GetOverlayType_UnderO() {
		return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	}
	
	private int GetOverlayType_OverO() {
		return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	}
	
    /**
     * Binding is not supported, so clients can only start this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	/**
	 * The screen-on request pairs a dim screen lock with ACQUIRE_CAUSES_WAKEUP, so acquiring it
	 * turns the display on; otherwise a partial lock keeps only the CPU running.
	 */
	private int GetWakeMode_UnderOMR1(Context _rContext, boolean _RequestScreenOn)
	{
		if (_RequestScreenOn)
			return (PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
		
		return PowerManager.PARTIAL_WAKE_LOCK;
	}
	
	
	/**
	 * Maps a request to one shared table: dismiss calls take 0–9 and shift them to 30–39, and
	 * other calls take 0–29 unchanged. For example, (true, 3) gives 33, (false, 12) gives 12, and
	 * (true, 10) or (false, 30) give -1.
	 */
	private int GetPlaySoundTableNumber(boolean bCallFromNotifyDismiss, int _nPlayTableNumber)
	{
		if (bCallFromNotifyDismiss) {
			// kitchen timer entries start at table index 30
			if (_nPlayTableNumber >= 0 && _nPlayTableNumber < 10)
				return _nPlayTableNumber + 30;
		}
		else {
			if (_nPlayTableNumber >= 0 && _nPlayTableNumber < 30)
				return _nPlayTableNumber;
		}
		
		return -1;						// error
	}

		
	/**
	 * Reads from the same table layout: indexes 30 and above belong to the kitchen-timer block.
	 */
	private boolean IsTheSoundKitchenTimer(int _nPlayTableNumber)
	{
		return (_nPlayTableNumber >= 30);
	}
	
	/**
	 * Reverses the +30 shift, so 33 gives back 3, while 12 and -1 pass through unchanged.
	 */
	private int GetKitchenTimerOrTimerScheduleNoFromTableNo(int _nPlayTableNumber)
	{
		if (_nPlayTableNumber >= 30)
			return _nPlayTableNumber - 30;
		
		return _nPlayTableNumber;
	}
	
	/**
	 * Profiles 0–9 map to icons 1–10, choosing the normal or "_off" variant from the flag; any
	 * other number keeps the select icon.
	 */
	private int GetVTSWidgetIconResourceId(Context _context, int nProfileNumber, boolean bSleepMyWakeEnabled)
	{
		int     rid = R.drawable.ic_appwidget_vts_profile_select;
		
		switch(nProfileNumber) {
		case 0:
			if (bSleepMyWakeEnabled)
				rid = R.drawable.ic_appwidget_vts_profile_1;
			else
				rid = R.drawable.ic_appwidget_vts_profile_1_off;
			break;
	    		    		
	    case 1:
	    	if (bSleepMyWakeEnabled)
			    rid = R.drawable.ic_appwidget_vts_profile_2;
	    	else
			    rid = R.drawable.ic_appwidget_vts_profile_2_off;
			break;
			    		    			    		
	   	case 2:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_3;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_3_off;
		   	break;
    	
	   	case 3:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_4;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_4_off;
	   		break;
    	
	   	case 4:	
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_5;
	   		else
				rid = R.drawable.ic_appwidget_vts_profile_5_off;
			break;
    	
	   	case 5:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_6;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_6_off;
	   		break;
    	
	   	case 6:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_7;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_7_off;
	   		break;
    	
	   	case 7:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_8;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_8_off;
	   		break;
    	
	   	case 8:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_9;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_9_off;
	   		break;
    	
	   	case 9:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_10;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_10_off;
	   		break;

		default:
	   		break;
		}
		
		return rid;
	}
	
	
	/**
	 * Same scheme for the MTS icon set; numbers outside the listed cases leave the select icon in
	 * place.
	 */
	private int GetMTSWidgetIconResourceId(Context _context, int nProfileNumber, boolean bSleepMyWakeEnabled)
	{
		int     rid = R.drawable.ic_appwidget_mts_profile_select;
		
		switch(nProfileNumber) {
	        // 設定
	        case 0:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_1;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_1_off;
	        	break;
	        	
	        case 1:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_2;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_2_off;
	        	break;
	        	
	        case 2:
	        case 3:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_4;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_4_off;
	        	break;
	        	
	        case 4:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_5;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_5_off;
	        	break;
	        	
	        case 5:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_6;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_6_off;
	        	break;
	        
	        case 6:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_7;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_7_off;
	        	break;
	        
	        case 7:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_8;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_8_off;
	        	break;
	        
	        case 8:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_9;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_9_off;
	            break;
	            
	        case 9:	
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_10;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_1_off;
	        	break;
		        
		}
		
		return rid;
	}
	
	
	/**
	 * Hours 6 to 17 count as day, so for skin 6, hour 17 gives the day hand and hour 18 the night
	 * hand. Unknown skin indexes fall through default into case 0.
	 */
	private int GetLongHandDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgLongHand)
	{
		int nLongHandID = nHandDgLongHand;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nLongHandID = R.drawable.longhand_00;
    			break;
    			
    		case 1:
    			nLongHandID = R.drawable.longhand_01;
    			break;
    			
    		case 2:
    			nLongHandID = R.drawable.longhand_02;
    			break;
    			
    		case 3:
    			nLongHandID = R.drawable.longhand_03;
    			break;
    			
    		case 4:
    			nLongHandID = R.drawable.longhand_04;
    			break;
    			
    		case 5:
    			nLongHandID = R.drawable.longhand_05;
    			break;

    		case 6:
    			if (bDay) nLongHandID = R.drawable.longhand_06_day; else nLongHandID = R.drawable.longhand_06_night;
    			break;
		}
		
		return nLongHandID;
	}
	
	/**
	 * Uses the same skin and day/night rules as GetLongHandDrawableId, applied to the short hand.
	 */
	private int GetShortHandDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgShortHand)
	{
		int nShortHandID = nHandDgShortHand;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nShortHandID = R.drawable.shorthand_00;
    			break;
    			
    		case 1:
    			nShortHandID = R.drawable.shorthand_01;
    			break;
    			
    		case 2:
    			nShortHandID = R.drawable.shorthand_02;
    			break;
    			
    		case 3:
    			nShortHandID = R.drawable.shorthand_03;
    			break;
    			
    		case 4:
    			nShortHandID = R.drawable.shorthand_04;
    			break;
    			
    		case 5:
    			nShortHandID = R.drawable.shorthand_05;
    			break;

    		case 6:
    			if (bDay) nShortHandID = R.drawable.shorthand_06_day; else nShortHandID = R.drawable.shorthand_06_night;
    			break;
		}
		
		return nShortHandID;
	}
	
	/**
	 * Uses the same skin and day/night rules for the dial background; since default joins case 0,
	 * the initial 0 is never returned.
	 */
	private int GetAnalogClockBackDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgLongHand)
	{
		int nBackDrawableID = 0;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nBackDrawableID = R.drawable.analogclock_00;
    			break;
    			
    		case 1:
    			nBackDrawableID = R.drawable.analogclock_01;
    			break;
    			
    		case 2:
    			nBackDrawableID = R.drawable.analogclock_02;
    			break;
    			
    		case 3:
    			nBackDrawableID = R.drawable.analogclock_03;
    			break;
    			
    		case 4:
    			nBackDrawableID = R.drawable.analogclock_04;
    			break;
    			
    		case 5:
    			nBackDrawableID = R.drawable.analogclock_05;
    			break;

    		case 6:
    			if (bDay) nBackDrawableID = R.drawable.analogclock_06_day; else nBackDrawableID = R.drawable.analogclock_06_night;
    			break;
		}
		return nBackDrawableID;
	}
	
	
	/**
	 * Small icons come in pairs: the OverL variant is meant for API 21 and later, and the UnderL
	 * variant for earlier releases.
	 */
	private int GetKitchenTimerNotification_SmallIconRedId_OverL()
	{
		return R.drawable.ic_kitchentimer_notification_small;
	}

	private int GetKitchenTimerNotification_SmallIconRedId_UnderL()
	{
		return R.drawable.ic_icon_kitchentimer_notify_smallicon;
	}
	
	private int GetSoundStopNotification_SmallIconRedId_OverL()
	{
		return R.drawable.ic_soundstop_notification_small;
	}

	private int GetSoundStopNotification_SmallIconRedId_UnderL()
	{
		return R.drawable.ic_icon_soundstop_notify_smallicon;
	}
	
	

	/**
	 * Omits FLAG_LAYOUT_INSET_DECOR, which is deprecated from API 30 on; the UnderR variant below
	 * adds it back.
	 */
	private int GetAnalogClockLayoutParams_OverR()
	{
		return	 (	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				);
	}
	
	private int GetAnalogClockLayoutParams_UnderR()
	{
		return	 (	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				);
	}

	// [ TTS Functions ]
	// Receive Completed Callback
	class TTSInitListener implements TextToSpeech.OnInitListener {

		/**
		 * Registers the API 15+ progress listener: each finished utterance raises the shared
		 * counter, and either error callback forces it to Integer.MAX_VALUE so a poller can tell
		 * failure from progress.
		 */
		private void SetUtteranceProgressListenerOverICS()
		{
		   synchronized(mTextToSpeech_LockObject) {
	           mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				   @Override
				   public void onStart(String s) {
				   }

				   @Override
				   public void onDone(String s) {
					   synchronized(mTTSParam_LockObject) {
						   ++mTTSspeakCompletedCounter;
					   }
				   }

				   @Override
				   public void onError(String s) {
					   synchronized(mTTSParam_LockObject) {
						   // 強制エラーとして設定
						   mTTSspeakCompletedCounter = Integer.MAX_VALUE;
					   }
				   }

				   @Override
				   public void onError(String s, int errorCode) {
					   super.onError(s, errorCode);

					   synchronized(mTTSParam_LockObject) {
						   // 強制エラーとして設定
						   mTTSspeakCompletedCounter = Integer.MAX_VALUE;
					   }
				   }


			   });
		   }
		}
		
		/**
		 * Pre-API 15 variant built on the completion-only listener; it has no error path, so only
		 * the count is raised.
		 */
		private void SetUtteranceProgressListenerUnderICS()
		{
		   synchronized(mTextToSpeech_LockObject) {
			   mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				   @Override
				   public void onUtteranceCompleted(String utteranceId) {
					   synchronized(mTTSParam_LockObject) {
						   ++mTTSspeakCompletedCounter;
					   }
				   }
			   });
			}
		}

		/**
		 * The engine can call onInit before the constructor's result is stored in mTextToSpeech.
		 * This method therefore waits for the field first, and because it is synchronized on the
		 * listener, the speech methods block until it returns.
		 */
		@Override
		public synchronized void onInit(int status) {
			// mTextToSpeechを取得するまで3秒を限度に待つ
			int nWaitInitTryTimes = 0;
			// Up to 60 checks with ThreadSleep(50) between them, roughly 3 seconds in total.
			while(mTextToSpeech == null) {
				if (++nWaitInitTryTimes > 60) { 
					break; 
				}

				ThreadSleep(50);
			}
			// メンバをNullのまま抜けてきた場合、リトライ
			if (mTextToSpeech == null) {
			    // まれに初期化失敗した場合、リトライ処理
				if (++mTTSInitialFailCounter < mTTSInitialFailMax) {
					// The new engine reuses this listener, so its own onInit runs this method
					// again, with the fail counter carried over.
					if (!mStrVoiceEnginePkgName.equals("")) {
						mTextToSpeech = new TextToSpeech(mContext, mTTSInitListener, mStrVoiceEnginePkgName);
					}
					else {
						mTextToSpeech = new TextToSpeech(mContext, mTTSInitListener);
					}
					
					ThreadSleep(mTTSInitialFailWaitMS);
				}
				
				// Returns without setting mbTTSListenerInitDone, so anything waiting on that flag
				// keeps waiting after a retry or after giving up.
				return;
			}

			boolean bTTSavailable = false;
			synchronized(mTTSParam_LockObject) {
		    	// Cleared first so readers cannot treat the preference as final while it is being
		    	// rewritten.
		    	mbTTSListenerInitDone = false;
			}       
			
			switch(status){
			case TextToSpeech.SUCCESS:
				Locale locale = Locale.ENGLISH;
				if(mbJapaneseLocale) {
					locale = Locale.JAPANESE;
				}
				
				// こやつだけmTextToSpeech_LockObject要求ロックで..
				synchronized(mTextToSpeech_LockObject) {
					// isLanguageAvailable returns a non-negative code when the language, or the
					// language with its country or variant, is supported, and negative codes when
					// data is missing or the language is not supported.
					if(mTextToSpeech.isLanguageAvailable(locale) >= 0) {
						mTextToSpeech.setLanguage(locale);
						bTTSavailable = true;
					}
					else {
						bTTSavailable = false;
					}
				}
					
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					SetVoice(mStrVoiceEngineVoiceName);
				}

				synchronized(mParameterLockObject) {
					mbTTSavailable = bTTSavailable;
				}
					
				// Registered on every successful init, whether or not the language was available.
				SetUtteranceProgressListenerOverICS();
				break;

				default:
				synchronized(mParameterLockObject) {
					bTTSavailable = false;
					mbTTSavailable = false;
				}

				break;
			}
				
			// 一時保存
			getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit().
				putBoolean("Pref_Temp_TTSEngine_Available", bTTSavailable).commit();
				
			// Temp保存後にListener Init Done Flagを立てる
			synchronized(mTTSParam_LockObject) {
		    	// Set only after the synchronous commit, so a reader that sees true can read the
		    	// stored availability.
		    	mbTTSListenerInitDone = true;
			}
		}
		

		/**
		 * Returns -1 without speaking when there is no engine or the text is empty; otherwise it
		 * returns the engine's speak result.
		 */
		private synchronized int SpeechText(String str, boolean _flush)
		{
			int nTTSResult = -1;

			if(mTextToSpeech == null) { 
				return nTTSResult; 
			}
			
			if(str.length() <= 0) {
				return nTTSResult;
			}
				
			// By default the text is queued after current speech; a flush stops any playing
			// utterance and replaces the queue.
			int nQueueMode = TextToSpeech.QUEUE_ADD;
			if (_flush) {
				// 待ち行列のクリアと処理キャンセル
				if (mTextToSpeech.isSpeaking()) {
					mTextToSpeech.stop();
				}

				nQueueMode = TextToSpeech.QUEUE_FLUSH;
			}
	
			// 選択音声エンジンで出力
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				nTTSResult = SpeachTextOverLollipop(str, nQueueMode);
			} else {
				// Android 4.-
				nTTSResult = SpeachTextUnderLollipop(str, nQueueMode);
			}
				
			return nTTSResult;
		}
		
		// OVER L API = 21
		private int SpeachTextOverLollipop(String str, int nQueueMode)
		{
			int nTTSResult;
			if (mTTSParamBundle.size() > 0) {
				// The fixed utterance id is what the progress listener callbacks receive; when the
				// Bundle is empty, null is passed instead of empty parameters.
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, mTTSParamBundle, "VoiceTimeSignal_ServiceTTS");
			}
			else {
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, null, "VoiceTimeSignal_ServiceTTS");
			}
			
			return nTTSResult;
		}
		
		// UNDER L API = 21
		private int SpeachTextUnderLollipop(String str, int nQueueMode)
		{
			int nTTSResult;
			// After SetTTSParam the map always holds at least the utterance id, which the older
			// completion listener needs in order to fire.
			if (mTTSParamHashMap.size() > 0) {
				nTTSResult  = mTextToSpeech.speak(str, nQueueMode, mTTSParamHashMap);
			}
			else {
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, null);
			}
			
			return nTTSResult;
		}
		
		/**
		 * Rebuilds both parameter sets from scratch, storing every value as a string; for example,
		 * stream 3 and volume 0.5 become "3" and "0.5". When neither flag is set the Bundle stays
		 * empty, while the map still holds the utterance id.
		 */
		private synchronized void SetTTSParam(boolean bStreamTypeSet, int nParaTTSStreamType, boolean bVolumeSet, float fVolume)
		{
			mTTSParamBundle.clear();
			mTTSParamHashMap.clear();
			
			// Common			
			mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "VoiceTimeSignal_ServiceTTS");

			// mTextToSpeech.speak()に流し込むパラメータセットを準備する
			if (bStreamTypeSet) {
				mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(nParaTTSStreamType));
				mTTSParamBundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(nParaTTSStreamType));
			}
			
			if (bVolumeSet) {
				mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.toString(fVolume));
				mTTSParamBundle.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.toString(fVolume));
			}
		}

		/**
		 * Zero or negative durations are ignored.
		 */
		private synchronized void SilentTime(long _nOutputSilentTime)
		{
			if (_nOutputSilentTime <= 0) {
				 return; 
			}

			// The silence is queued with QUEUE_ADD, so it plays after whatever is already queued,
			// which lets it act as a pause between phrases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// OVER L API = 21
				mTextToSpeech.playSilentUtterance(_nOutputSilentTime, TextToSpeech.QUEUE_ADD, null);
			} else {
				// UNDER L API = 21
				// 発音無しを設定秒数出力
				mTextToSpeech.playSilence(_nOutputSilentTime, TextToSpeech.QUEUE_ADD, null);
			}
		}
		
		/**
		 * Checks the engine for null before stopping, so it can be called before init has finished
		 * or after creation has failed.
		 */
		private synchronized void StopSpeech() {
			// 待ち行列のクリアと処理キャンセル
			if(mTextToSpeech != null) {
				if (mTextToSpeech.isSpeaking()) {
					mTextToSpeech.stop();
				}
			}
		}
	}

	/*
	 * Part of an Android service that detects device shakes from accelerometer readings and tracks the
	 * phone call state. The accelerometer listener low-pass filters each reading to estimate gravity,
	 * subtracts it, and sums the absolute remainders into a shake value. When that value exceeds a
	 * threshold chosen from a sensitivity table, it sends a broadcast. Two telephony callbacks, one
	 * for API levels below 31 and one for 31 and above, write the call state into one field under a
	 * shared lock.
	 */

	/**
	 * 加速度センサーのリスナー
	 *
	 */
	class AccelerometerSensorListener implements SensorEventListener {

		// 加速度センサーの感度設定値
		int mShakeLevel = 11;

		/*
		 * 加速度センサーの値処理向け変数
		 */
		// ローパスフィルターで求めた重力成分を保持しておくための配列
		float[] mGravity = {0.0f, 0.0f, 0.0f};
		boolean mbGravityInitialized = false;

		/**
		 * シェイクと見なす加速度値
		 */
		float mShakeTable[] = {0.1f, 0.25f, 0.5f, 0.75f, 1.0f, 3.5f, 6.0f, 8.5f,
				11.0f, 13.5f, 16.0f, 18.5f, 21.0f, 23.5f, 26.0f, 31.0f, 41.0f,
				56.0f, 76.0f, 101.0f};

		/**
		 * シェイク感度を設定する
		 *
		 * @param level 感度(1 - 20の値を取る)
		 *              ※値が大きいとシェイクを感知しやすくなる
		 *              範囲外の値は範囲内に収まるように丸める
		 */
		public void SetShakeLevel(int level) {
			// 指定値を 1- 20 の範囲に丸める
			if (level < 1) {
				level = 1;
			} else if (level > 20) {
				level = 20;
			}

			// mShakeLevelをテーブルのインデックスとして
			// そのまま使えるよう反転させる
			mShakeLevel = 20 - level + 1;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// 未使用
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 加速度センサーの以外の通知は処理しない
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				// Returning early keeps other sensor types out of the gravity filter state.
				return;
			}

			// シェイク値が閾値を超えたら
			if (IsShakeDetected(event)) {
				// シェイク検出をブロードキャストで通知する
				Intent intentBroadcast = new Intent();
				// Limits delivery to receivers in this app's own package.
				intentBroadcast.setPackage(getPackageName());
				intentBroadcast.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm" +
						".galaxy.EVENT_DEVICE_SHAKEN");
				sendBroadcast(intentBroadcast);
			}
		}

		/**
		 * デバイスのシェイクを検出したか調べる
		 *
		 * @param event 加速度値を持ったSensorEvent
		 * @return true:検出した false:未検出
		 */
		private boolean IsShakeDetected(SensorEvent event) {
			// シェイク値の閾値（mShakeLevel でインデックス選択）
			// 1 - 20 (1 が最も敏感) - 配列のインデックスは 0 - 19
			int index = (mShakeLevel > mShakeTable.length) ? mShakeTable.length - 1 :
					((mShakeLevel <= 0) ? 0 : mShakeLevel - 1);
			// Example: SetShakeLevel(20) stores 1, giving index 0 and threshold 0.1;
			// SetShakeLevel(1) stores 20, giving index 19 and threshold 101.0. The clamp also
			// guards against an out-of-range mShakeLevel that was set directly.
			float threshold = mShakeTable[index];

			// シェイク値が閾値を超えていたらシェイク発生と判定する
			if (threshold < ShakenValueFromSensor(event)) {
				return true;  // 検出した
			}

			return false;  // 未検出
		}

		/**
		 * シェイク値をセンサーのイベントから求める
		 *
		 * @param event SensorEvent
		 * @return シェイク値
		 */
		private float ShakenValueFromSensor(SensorEvent event) {
			// シェイク値を格納する変数を用意
			float vel = 0;

			/*
			 * u = (event.values[0] * 0.1) + (u * (1.0f - 0.1))
			 * はローパスフィルターで、高周波成分を減衰させ低周波を通過させる
			 * 重力はゆっくり変化する低周波成分なので、ローパスで抜き取る
			 */

			// ローパスフィルターを通した値を計算する
			if (!mbGravityInitialized) {
				System.arraycopy(event.values, 0, mGravity, 0, 3);
				mbGravityInitialized = true;
			}
			mGravity[0] = event.values[0] * 0.1f + mGravity[0] * (1.0f - 0.1f);
			mGravity[1] = event.values[1] * 0.1f + mGravity[1] * (1.0f - 0.1f);
			mGravity[2] = event.values[2] * 0.1f + mGravity[2] * (1.0f - 0.1f);

			// 重力成分を除いた値
			float x, y, z;
			// Uses the gravity estimate just updated. It is seeded from the first reading, so a
			// still phone gives a shake value near zero.
			x = event.values[0] - mGravity[0];
			y = event.values[1] - mGravity[1];
			z = event.values[2] - mGravity[2];

			// 絶対値の合計でシェイク値とする
			vel = Math.abs(x) + Math.abs(y) + Math.abs(z);

			// An L1 sum, not a Euclidean magnitude, so diagonal motion scores higher than the same
			// force along one axis.
			return vel;
		}

	}
}
