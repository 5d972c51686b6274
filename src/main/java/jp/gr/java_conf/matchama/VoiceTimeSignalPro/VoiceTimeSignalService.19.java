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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Service whose fields hold the time-signal settings; SpeakTimeSignalProc reads them under
 * mParameterLockObject, so any writer should take the same lock.
 */
public class VoiceTimeSignalService extends Service
{

	// 時報パラメータ
	private boolean mbVoiceTimeSignal = true;          // 音声時報を有効にするか
	/**
	 * When false, a mode 12 call returns at once with the finished flag set.
	 */
	private boolean mbMinuteTimeSignal = false;        // 1分間隔の時報を鳴らすか
	private int mTimeSignalSound = 0;                  // 正時時報の通知音
	/**
	 * Used only when the sound code is 1901; if CheckAndChangeSoundRingtone returns an empty
	 * string, a bundled raw resource URI is used instead.
	 */
	private String mTimeSignalRingtone = "";           // TimeSignalSound=1901設定時の曲URI
	private int mTimeSignalRingtoneTime = 5;           // TimeSignalSound=1901設定時の曲再生時間(秒)
	private int mTimeSignalTail = 3;                   // 時報の後ろに付ける音
	/**
	 * Copied into fNumberOfRepeats only for the on-the-hour signal; on the 1901 ringtone path any
	 * non-zero value makes the ringtone repeat once per hour on the 12-hour clock.
	 */
	private int mTimeSignalSoundCount = 1;             // 時報の回数
	private boolean mbTimeSignalSpeakHalfHour = false; // 30分の時報を鳴らすか（音声時報）
	/**
	 * When true, the half-hour signal uses mTimeSignal30minSound in place of mTimeSignalSound.
	 */
	private boolean mbTimeSignalSpecify30minSound = false;
	private int mTimeSignal30minSound = 1;
	private String mTimeSignal30minRingtone = "";
	private int mTimeSignal30minRingtoneTime = 5;
	private boolean mbTimeSignalVolumeControl = false; // 正時時報のボリューム制御
	private int mTimeSignalSetVolume = 1;              // 正時時報の音量
	private boolean mbTimeSignalEarphoneVolumeControl = false; // 正時時報のイヤホン接続時のボリューム制御
	private int mTimeSignalEarphoneSetVolume = 1;              // 正時時報のイヤホン接続時の音量
	/**
	 * Passed to PlayTimeWavList and PlayTimeMusic as the stop-by-screen setting for the hourly and
	 * half-hour signals.
	 */
	private boolean mbTimeSignalStopByScreenOnOff = false; // スクリーンON/OFF時に時報停止_正時時報設定（ユーザー設定値）
	private boolean mbTimeSignalCombination = false;
	private int mTimeSignalCombiSound = 1;
	private boolean mbTimeSignalCombination_30 = false;
	private int mTimeSignalCombiSound_30 = 1;
	private boolean mbTimeSignal30Pronunciation = false;
	private boolean mbTimeSignalLed = true;            // 正時時報のLED点灯のON/OFF
	private int mTimeSignalLedColor = 2;               // 正時時報のLEDの点灯色
	private boolean mbTimeSignalLed_30 = true;         // 30分時報のLED点灯のON/OFF
	private int mTimeSignalLedColor_30 = 6;            // 30分時報のLEDの点灯色
	private boolean mbTimeSignalScrTurnOn = false;     // 正時時報時の画面ON
	private boolean mbTimeSignalScrTurnOn_30 = false;  // 30分時報時の画面ON
	private int mTimeSignalShowClock = 1;
	private int mTimeSignalShowClock_30 = 1;
	private int mMinuteTimeSignalSound = 0;            // 1分間隔の時報の通知音
	private String mMinuteTimeSignalRingtone = "";     // mMinuteTimeSignalSound=1901設定時の曲URI
	private int mMinuteTimeSignalRingtoneTime = 5;     // mMinuteTimeSignalSound=1901設定時の曲再生時間(秒)
	private int mMinuteTimeSignalTail = 0;             // 1分間隔の時報の後ろに付ける音
	private boolean mbMinuteTimeSignalVolumeControl = false; //　1分間隔の時報のボリューム制御
	private int mMinuteTimeSignalSetVolume = 1;        // 1分間隔の時報の音量
	private boolean mbMinuteTimeSignalEarphoneVolumeControl = false; // 1分間隔の時報のイヤホン接続時のボリューム制御
	private int mMinuteTimeSignalEarphoneSetVolume = 1;              // 1分間隔の時報のイヤホン接続時の音量
	private boolean mbMinuteTimeSignalStopByScreenOnOff = false; // スクリーンON/OFF時に時報停止_1分間隔時報設定（ユーザー設定値）
	private boolean mbMinuteTimeSignalCombination = false;
	private int mMinuteTimeSignalCombiSound = 3;
	private boolean mbMinuteTimeSignalLed = true;      // 1分間隔の時報のLED点灯のON/OFF
	private int mMinuteTimeSignalLedColor = 5;         // 1分間隔の時報のLEDの点灯色
	private boolean mbMinuteTimeSignalScrTurnOn = false; // 1分間隔時報で画面ON
	private int mMinuteTimeSignalShowClock = 1;
	private int mTimeFormat = 12;                      // 時刻表示(12h/24h)
	private int mZeroOrTwelve = 12;                    // "0時"か"12時"か
	private int mShowClockType = 0;
	private int mShowClockTime = 5;
	private int mShowClockTransparency = 10;
	/**
	 * In silent mode only the value 3 lets sound play; in vibrate mode 1 and 3 play sound, and any
	 * other value leads to vibration or a notification only.
	 */
	private int mSpeakCodeInSilentMode = 0;            // サイレントモード時のコード選択
	/**
	 * When true, any ringer mode other than normal overrides the volume with mSilentModeVolume,
	 * clamped to the music stream maximum.
	 */
	private boolean mbSetSilentModeVolume = false;     // サイレントモード時の時報音量値を指定するか
	private int mSilentModeVolume = 1;                 // サイレントモード時の時報音量値
	/**
	 * When false, a call state other than idle ends the signal before anything is shown or played.
	 */
	private boolean mbSpeakWhileUsingPhone = false;    // 通話の途中でも時報をよむか
	private int mZeroPronunciation = 0;                // "ゼロ"の発音
	private int mVoiceEngine = 0;                      // 音声合成エンジン
	/**
	 * Matters only in vibrate mode with a silent-mode code other than 1 or 3: false shows the
	 * notification alone, true vibrates for the mode's length.
	 */
	private boolean mbVibOnVibMode = true;             // バイブレーションモード時にバイブで通知
	/**
	 * Passed unchanged to CreateTimeSignalWavList.
	 */
	private int mVoiceInterval = 0;

	// 作業用変数
	private Thread mTimeWavPlayThread = null;
	/**
	 * Guards mTimeWavPlayThread, which the polling loops read to wait until the previous playback
	 * thread has cleared it.
	 */
	private final Object mTimeWavPlayThreadLockObject = new Object();

	// 電池関連（作業用）
	private static int mBatteryLevel = -1;
	/**
	 * Static, so one battery reading is shared by all instances; it is copied into the snapshot
	 * and passed to CreateTimeSignalWavList.
	 */
	private static int mBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

	// 電話状態
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;

	// フラグ（スクリーンON/OFFによる時報停止）
	private boolean mbStopTimeSignalByScreenOnOff = false;

	// 音声時報やバイブ時報の実行のとき画面ON等をする場合にフラグを立てる
	private boolean mbSelfScreenTurnedOn = false;

	// 排他制御オブジェクト
	private final Object mParameterLockObject = new Object();
	/**
	 * Held by each playback thread for its whole run, so a second thread blocks until the first
	 * has hidden its notification and released its wake lock.
	 */
	private final Object mPlayWav_LockObject = new Object();

	// 時報処理の終了フラグ
	private boolean mTimeSignalProcFinished = false;
	/**
	 * Guards mTimeSignalProcFinished, which every path sets to true, whether it returns early or
	 * finishes playback on the worker thread.
	 */
	private final Object mTimeSignalProcFinishedLockObject = new Object();

	// 音声合成の速度・高さ
	private int mVoiceRate = 10;
	/**
	 * Speech rate and pitch, read only on the spoken path and passed to PlayTimeWavList; the
	 * pre-announcement call on the ringtone path passes a fixed 10 and 10.
	 */
	private int mVoicePitch = 10;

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
				 // Half-hour values: its own ringtone, combination, LED, screen and clock
				 // settings, a 250 ms vibration and no repeats; tail, volume and earphone settings
				 // come from the hourly ones below.
				 fstrTimeSignalRingtone = mTimeSignal30minRingtone;
				 fbCombination = mbTimeSignalCombination_30;
				 fCombiSound = mTimeSignalCombiSound_30;
				 fbTurnOnLed = mbTimeSignalLed_30;
				 fLedColor = mTimeSignalLedColor_30;
				 fbScrTurnOn = mbTimeSignalScrTurnOn_30;
				 fShowClock = mTimeSignalShowClock_30;
				 fTimeSignalRingtoneTime = mTimeSignal30minRingtoneTime;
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
			 List<String> fdictaionStrList = new ArrayList<String>();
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

}
