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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Wakelock")
@SuppressWarnings("deprecation")
public class VoiceTimeSignalService extends Service {
	/**
	 * Read by the ringer-mode checks: in vibrate mode playback goes on only for 1 or 3, in silent
	 * mode only for 3, and any other value drops the request.
	 */
	private int mSpeakCodeInSilentMode = 0;
	/**
	 * When true and the ringer is not normal, mSilentModeVolume replaces the caller's volume
	 * choice, capped at the stream maximum.
	 */
	private boolean mbSetSilentModeVolume = false;
	private int mSilentModeVolume = 1;
	
	/**
	 * When false, any phone state other than idle makes PlaySpecifiedSoundProcess return without
	 * playing; the value is also handed to the playback routines.
	 */
	private boolean mbSpeakWhileUsingPhone = false;
	
	/**
	 * One worker per slot; a slot is busy while its entry is non-null, and each worker nulls its
	 * own entry on exit. The slot index is clamped with the length of mbSoundStopFlagTable, so
	 * both arrays must keep the same length.
	 */
	private Thread[] mPlaySoundThread = new Thread[40];
	private final Object mPlaySoundThreadLockObject = new Object();
	
	/**
	 * Every test-mode request sets this false when it ends, on both the early returns and worker
	 * completion, always under mVoiceTimerTestLockObject.
	 */
	private boolean mbVoiceTimerTestRunning = false;
	private final Object mVoiceTimerTestLockObject = new Object();

	/**
	 * Compared with TelephonyManager.CALL_STATE_IDLE, and read here only under
	 * mParameterLockObject.
	 */
	private int mPhoneState = 0;
	
	/**
	 * Guards the settings fields, so that one request reads a consistent set of values.
	 */
	private final Object mParameterLockObject = new Object();
	
	/**
	 * Per-slot stop request: set true to ask that slot's worker to end, and reset to false before
	 * a new worker starts in the slot.
	 */
	private boolean[] mbSoundStopFlagTable = new boolean[40];
	private final Object mSoundStopFlagObject = new Object();
	
	/**
	 * Off and on durations in milliseconds, starting with a 0 ms delay. It is played with repeat
	 * index 2, so after the first pass the 1250/500 pairs loop until the worker calls cancel.
	 */
	private long[] mlVibrationPattern = { 0, 500, 1250, 500, 1250, 500 };
	
	/**
	 * Value 1 builds current-time announcements as speech text; any other value builds them as
	 * sound clip lists.
	 */
	private int mVoiceEngine = 0;
	/**
	 * Rate and pitch are copied under mParameterLockObject just before a speech-capable worker is
	 * built.
	 */
	private int mVoiceRate = 10;
	private int mVoicePitch = 10;
	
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
}
