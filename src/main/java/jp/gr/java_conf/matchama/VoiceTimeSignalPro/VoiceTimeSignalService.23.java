/*
 * Runs a service that reads a time signal aloud through a TextToSpeech engine and can lay a
 * rendered analog clock over the screen. SpeechWithTTSEngine queues the phrases and then polls
 * shared state every 100 ms: call state, ringer mode, audio focus and a screen flag, each read
 * under mParameterLockObject. It stops early when that state or StopSpeechTTSEngine says so. Wake
 * locks keep the CPU running while it speaks. DisplayAnalogClock builds the clock bitmaps on the
 * caller's thread and posts the overlay to mHandler, and HideAnalogClock removes the overlay and
 * recycles those bitmaps under the same lock.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class VoiceTimeSignalService extends Service {

	/** 通話状態・着信モード・AudioFocus・画面ON/OFF停止フラグ */
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Compared against the ringer mode captured when speech starts, so that only a change made
	 * during reading can stop it.
	 */
	private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;
	private boolean mbStopTimeSignalByScreenOnOff = false;
	/**
	 * Guards mPhoneState, mRingerMode, mbStopTimeSignalByScreenOnOff and mbAudioFocusLose; the
	 * wait loop copies all of them inside one block so a single poll sees a consistent set.
	 */
	final private Object mParameterLockObject = new Object();
	/**
	 * When true, the wait loop stops the engine and returns 1 on its next 100 ms poll.
	 */
	private boolean mbAudioFocusLose = false;

	/** アナログ時計表示関連 */
	private View mAnalogClockView = null;
	/**
	 * Held while the overlay view and its bitmaps are created or torn down, so a hide cannot
	 * recycle bitmaps that a display is still building.
	 */
	final private Object mAnalogClockView_LockObject = new Object();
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

	/** TextToSpeech関連 */
	private TextToSpeech mTextToSpeech = null;
	/**
	 * All speak, silence and stop requests go through this listener rather than straight to
	 * mTextToSpeech.
	 */
	private TTSInitListener mTTSInitListener = new TTSInitListener();

	/** TTSスピーク完了数カウンタ */
	private int mTTSspeakCompletedCounter = 0;	// TTSオブジェクトでの時報読み上げ完了数
	/**
	 * Guards the completion counter and mbTTSStopFlag, which are read by the wait loop and written
	 * from other threads.
	 */
	final private Object mTTSParam_LockObject = new Object();
	/**
	 * Set by StopSpeechTTSEngine; the wait loop turns it into return value 1.
	 */
	private boolean mbTTSStopFlag = false;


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


	/** CPUパワーオン */
	final private Object mPmWakeLock_LockObject = new Object();
	/**
	 * Created lazily and shared across calls; it is null whenever ReleaseCPUPowerOn has run.
	 */
	private PowerManager.WakeLock mPmWakeLock = null;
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

	/** メディアボタン登録・解除系ブロードキャストレシーバ設定 */
	private static ComponentName mRemoteControlResponder;
	/**
	 * Static, so the reflective lookups are done once and shared by every instance of the service.
	 */
	private static Method mRegisterMediaButtonEventReceiver;
	private static Method mUnregisterMediaButtonEventReceiver;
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

}
