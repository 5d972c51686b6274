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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoiceTimeSignalService extends Service
{
	// -- member variables

	private int mAudioFocus = 0;					// AudioFocus (0: AudioFocusなし)

	/**
	 * Read under mVoiceTimerTestLockObject; when a playback was started with
	 * fbStopDuringVoiceTest, it ends at the next check once this is false.
	 */
	private boolean mbVoiceTimerTestRunning = false; // is now running in the Test -> true, else -> false
	private final Object mVoiceTimerTestLockObject = new Object();	// Mutex object

	/**
	 * Call state read under mParameterLockObject before each step; anything other than
	 * CALL_STATE_IDLE ends playback unless fbPlayDuringCall is set.
	 */
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Ringer mode read under mParameterLockObject; playback compares it with the mode seen at its
	 * start to detect a switch to vibrate or silent.
	 */
	private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;

	/**
	 * Guards mAudioFocus, mPhoneState, mRingerMode and mbAudioFocusLose so each check reads them
	 * as one consistent snapshot.
	 */
	private final Object mParameterLockObject = new Object(); // Mutex object

	/**
	 * One stop flag per service id, 40 entries; ids outside 0..39 are clamped, so -5 uses entry 0
	 * and 45 uses entry 39, sharing those flags with the in-range ids.
	 */
	private boolean[] mbSoundStopFlagTable = new boolean[40];
	private final Object mSoundStopFlagObject = new Object(); // Mutex object

	/**
	 * Cleared at the start of every sound playback so a loss left from an earlier playback does
	 * not end the new one; a true value ends the playback loops.
	 */
	private boolean mbAudioFocusLose = false;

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

}
