/*
 * Loads the app's settings from the "VoiceTimeSignal_Pref" preferences into fields grouped by
 * trigger (screen on, media button, device shake, approach sensor, alarm), plus common and voice
 * engine settings. It also plays a sound with an optional volume override and audio focus, and
 * turns off or restores the ten kitchen timer slots. Sound flows from RingNotificationSound, which
 * checks call state and ringer mode, works out a volume and finds a resource id, into
 * PlaySoundResouce, which blocks until playback ends and then puts the volume and focus back. The
 * loaders that clamp volumes read mContext, so it must be set before they are called.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * Service whose fields cache preference values; each Load method overwrites one group of fields,
 * and nothing else in this class writes them.
 */
public class VoiceTimeSignalService extends Service {

	// ============================================================
	// 変数定義
	// ============================================================
	
	private Context mContext = null;

	// 時報(画面オン系)の設定
	private int		mSpeakTimeNoticeMethod = 0;			// 時報の告知方法
	private int		mSpeakTimeTail = 1;					// 音の種類
	private boolean	mbSpeakTimeVolumeControl = false;	// ボリュームを制御する
	/**
	 * Reset on each load; if the key is missing it defaults to the stream's maximum volume, and a
	 * larger stored value is clamped down to that maximum.
	 */
	private int		mSpeakTimeSetVolume = 1;			// 設定されたボリューム
	private boolean mbSpeakTimeSpeakMonth = false;		// 時報で「月」を音声する
	private boolean mbSpeakTimeSpeakDay = false;		// 時報で「日」を音声する
	private boolean mbSpeakTimeSpeakDayOfWeek = false;	// 時報で「曜日」を音声する
	private boolean mbSpeakTimeShowClock = false;		// 画面に時刻を表示する
	
	// 時報(メディアボタン)の設定
	private int		mSpeakTimeMbNoticeMethod = 0;		// 時報の告知方法
	private int		mSpeakTimeMbTail = 1;				// 音の種類
	private boolean	mbSpeakTimeMbVolumeControl = false;	// ボリュームを制御する
	private int		mSpeakTimeMbSetVolume = 1;			// 設定されたボリューム
	private boolean mbSpeakTimeMbSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeMbSpeakDay = false;		// 時報で「日」を音声する
	private boolean mbSpeakTimeMbSpeakDayOfWeek = false;// 時報で「曜日」を音声する
	private boolean mbSpeakTimeMbShowClock = false;		// 画面に時刻を表示する
	/**
	 * Default 106 is used only when the preference key is absent.
	 */
	private int		mSpeakTimeMbButtonCode = 106;		// メディアボタンコード
	private int		mSpeakTimeMbPriority = 1;			// 音声優先度
	private boolean	mbSpeakTimeMbHeadSetPlug = false;	// ヘッドセットが接続されていたときのみ

	// 時報(デバイス振動)の設定
	private int		mSpeakTimeDsNoticeMethod = 0;		// 時報の告知方法
	private int		mSpeakTimeDsTail = 1;				// 音声の種類
	private boolean	mbSpeakTimeDsVolumeControl = false;	// ボリュームを制御する
	private int		mSpeakTimeDsSetVolume = 1;			// 設定されたボリューム
	private boolean mbSpeakTimeDsSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeDsSpeakDay = false;		// 時報で「日」を音声する
	private boolean mbSpeakTimeDsSpeakDayOfWeek = false;// 時報で「曜日」を音声する
	private boolean mbSpeakTimeDsShowClock = false;		// 画面に時刻を表示する
	/**
	 * The loader always keeps this between 1 and 20, whatever is stored.
	 */
	private int		mSpeakTimeDsShakeLevel = 11;		// 振動レベル(1～20)
	
	// 時報(近接センサ)の設定
	private int		mSpeakTimeApNoticeMethod = 0;		// 時報の告知方法
	private int		mSpeakTimeApTail = 1;				// 音声の種類
	private boolean	mbSpeakTimeApVolumeControl = false;	// ボリュームを制御する
	private int		mSpeakTimeApSetVolume = 1;			// 設定されたボリューム
	private boolean mbSpeakTimeApSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeApSpeakDay = false;		// 時報で「日」を音声する
	private boolean mbSpeakTimeApSpeakDayOfWeek = false;// 時報で「曜日」を音声する
	private boolean mbSpeakTimeApShowClock = false;		// 画面に時刻を表示する

	// アラーム動作設定
	private int		mSpeakTimeAsTail = 1;				// 音声の種類
	private boolean	mbSpeakTimeAsVolumeControl = false;	// ボリュームを制御する
	private int		mSpeakTimeAsSetVolume = 1;			// 設定されたボリューム
	private boolean mbSpeakTimeAsSpeakMonth = false;	// 時報で「月」を音声する
	private boolean mbSpeakTimeAsSpeakDay = false;		// 時報で「日」を音声する
	private boolean mbSpeakTimeAsSpeakDayOfWeek = false;// 時報で「曜日」を音声する

	// 共通設定
	private int		mTimeFormat = 12;					// 時間形式
	private int		mZeroOrTwelve = 12;				// 0時または12時
	private int		mShowClockType = 0;					// 時刻表示種類
	private int		mShowClockTime = 5;					// 時刻表示時間(秒)
	private int		mShowClockTransparency = 10;	 	// 時刻表示透明度
	private int		mSpeakCodeInSilentMode = 0;			// マナーモード時の動作
	private boolean	mbSetSilentModeVolume = false;		// マナーモード時、ボリュームを設定する
	private int		mSilentModeVolume = 1;				// マナーモード時の音量
	private boolean	mbSpeakWhileUsingPhone = false;		// 通話中に音声再生を行う
	private int		mZeroPronunciation = 0;				// 「0」のアクセント
	private boolean	mbVibOnVibMode = true;				// マナーモード時、バイブレーションを実行する
	private int		mAudioFocus = 0;					// オーディオフォーカス

	// ボイスエンジン設定
	private int		mVoiceInterval = 0;					// 文章読み上げの間隔
	private String	mStrVoiceEnginePkgName = "";		// ボイスエンジンパッケージ名
	private String	mStrVoiceEngineVoiceName = "";		// ボイスエンジン音声名

	// パラメータ排他用
	private final Object mParameterLockObject = new Object();
	/**
	 * Set back to false under mParameterLockObject at the start of every playback, so a value left
	 * from an earlier sound does not carry over.
	 */
	private boolean	mbAudioFocusLose = false;			// オーディオフォーカスを失った
	private int		mVoiceEngine = 0;					// ボイスエンジン
	private int		mVoiceRate = 10;					// 読み上げ速度
	private int		mVoicePitch = 10;					// 音の高さ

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

}
