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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoiceTimeSignalService extends Service {
	/**
	 * Focus type code read under mParameterLockObject: 0 requests no focus, 1, 2 and 3 map to
	 * gain, transient and transient-may-duck in SendRequestAudioFocus.
	 */
	private int mAudioFocus = 0;
	/**
	 * Any nonzero value stops playback before the next item unless the caller passes
	 * mbIgnorePhoneState as true.
	 */
	private int mPhoneState = 0;
	/**
	 * Latest ringer mode, compared with the previous iteration's value so that only a change
	 * during playback can stop it.
	 */
	private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;

	// パラメータ排他用
	private final Object mParameterLockObject = new Object();

	// 処理中断用フラグ
	private boolean mbPlayStopFlag = false;
	/**
	 * Every read and write of mbPlayStopFlag goes through this lock; all three playback loops both
	 * poll and set it, so a stop raised in one step makes the following steps skip.
	 */
	private final Object mPlayStopFlagObject = new Object();

	// オーディオフォーカスの消失
	private boolean mbAudioFocusLose = false;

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

}
