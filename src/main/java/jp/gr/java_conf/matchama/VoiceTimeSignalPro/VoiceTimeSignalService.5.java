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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

public class VoiceTimeSignalService extends Service {

    /**
     * Both loaders pass this context to VoiceTimeSignalLib.getStreamMaxVolume rather than their
     * own context parameter, and its initial value here is null.
     */
    private Context     mContext = null;

	// 開始時設定
	private int     mTimeSignalSound			= 0;		// 時報音
	private String  mTimeSignalRingtone		= "";		// ユーザ選択時報音
	private int		mTimeSignalRingtoneTime	= 5;		// 選択着信音の時間(n秒)
	private int     mTimeSignalTail			= 3;		// 時報音声の末尾設定
	private int     mTimeSignalSoundCount	= 1;		// 時間音声読み上げ回数
	private boolean	mbTimeSignalSpeakHalfHour	= false;	// 30分時報音声読み上げ
	private boolean mbTimeSignalSpecify30minSound = false;	// 30分時報を別設定音にする
	private int     mTimeSignal30minSound	= 1;		// 30分専用時報音
	private String  mTimeSignal30minRingtone= "";		// 30分専用ユーザ選択時報音
	private int		mTimeSignal30minRingtoneTime = 5;	// 選択着信音の時間(n秒)
	private boolean	mbTimeSignalVolumeControl = false;	// 時報時に音量調整を行う
	/**
	 * These volume initializers matter only until a loader runs, because when the key is absent
	 * the loaders default the volume to the stream maximum, not to 1.
	 */
	private int     mTimeSignalSetVolume	= 1;		// 時報時音量
	private boolean	mbTimeSignalEarphoneVolumeControl = false;	// 時報時に音量調整を行う_イヤホン
	private int     mTimeSignalEarphoneSetVolume	= 1;	// 時報時音量_イヤホン
	private boolean mbTimeSignalStopByScreenOnOff = false;	// 画面ON時に時報を停止する
	private boolean mbTimeSignalShowNotification = false;	// 時報を通知領域に表示する

	private boolean	mbTimeSignalCombination = false;	// 50音選択読み上げ/ワード選択読み上げ
	private int		mTimeSignalCombiSound	= 1;		// 50音選択/ワード選択音
	private boolean mbTimeSignalCombination_30 = false;	// 50音選択読み上げ/ワード選択読み上げ(30分別設定)
	private int		mTimeSignalCombiSound_30	= 1;		// 50音選択/ワード選択音(30分別設定)
	private boolean	mbTimeSignal30Pronunciation = false;	// 「30分」の読み上げ
	private boolean	mbTimeSignalPre3Sec		= false;	// 時報時刻3秒前カウント音
	private boolean	mbTimeSignalLed			= true;		// 時報時刻にLEDを点灯させる
	private int		mTimeSignalLedColor		= 2;		// 時報時刻に点灯させるLED色
	private boolean	mbTimeSignalLed_30		= true;		// 30分時刻にLEDを点灯させる
	private int		mTimeSignalLedColor_30	= 6;		// 30分時刻に点灯させるLED色
	private boolean	mbTimeSignalScrTurnOn	= false;	// 時報時刻に画面点灯させる
	private boolean	mbTimeSignalScrTurnOn_30= false;	// 30分時刻に画面点灯させる
	private int     mTimeSignalShowClock	= 1;		// 文字時計表示レベル
	private int     mTimeSignalShowClock_30	= 1;		// 文字時計表示レベル(30分)

	private int		mMinuteTimeSignalTime	= 15;		// 分時報を鳴らす分単位
	private int		mMinuteTimeSignalSpecMin	= 15;	// 分時報を鳴らす分単位(指定分)
	private int     mMinuteTimeSignalSound	= 0;		// 分時報音
	private String	mMinuteTimeSignalRingtone	= "";	// ユーザ選択分時報音
	private int		mMinuteTimeSignalRingtoneTime = 5;	// 選択着信音の時間(n秒)
	private int     mMinuteTimeSignalTail	= 0;		// 分時報音声読み上げ時の時間音声読み上げレベル
	private boolean	mbMinuteTimeSignalVolumeControl = false;	// 分時報時に音量調整を行う
	private int     mMinuteTimeSignalSetVolume	= 1;	// 分時報時音量
	private boolean	mbMinuteTimeSignalEarphoneVolumeControl = false;	// 分時報時に音量調整を行う_イヤホン
	private int     mMinuteTimeSignalEarphoneSetVolume	= 1;// 分時報時音量_イヤホン
	private boolean mbMinuteTimeSignalStopByScreenOnOff = false;	// 画面ON時に分時報を停止する
	private boolean mbMinuteTimeSignalShowNotification = false;	// 分時報を通知領域に表示する

	private boolean	mbMinuteTimeSignalCombination = false;	// 50音選択読み上げ
	private int		mMinuteTimeSignalCombiSound	= 3;	// 50音選択音
	private boolean	mbMinuteTimeSignalLed	= true;		// 分時刻にLEDを点灯させる
	private int		mMinuteTimeSignalLedColor	= 5;	// 分時刻に点灯させるLED色
	private boolean	mbMinuteTimeSignalScrTurnOn	= false;	// 分時刻に画面点灯させる
	private int     mMinuteTimeSignalShowClock	= 1;	// 文字時計表示レベル

	private boolean mbSpeakChoudoVoice = true;							// 「ちょうど」を読み上げる

	/**
	 * Only one of these two is ever registered, picked by the same SDK check in RegisterPhoneState
	 * and UnRegisterPhoneState, and nothing is registered while the chosen field is null.
	 */
	private PhoneStateListener_UnderS mPhoneStateListener_UnderS = null;
	private TelephonyCallBack_OverS mTelephonyCallBack_OverS = null;

	/**
	 * Call-state listener for SDK levels below S, attached through TelephonyManager.listen. It
	 * ignores the incoming number and only stores the new state, holding mParameterLockObject so
	 * the write does not interleave with other code that holds the same lock.
	 */
	class PhoneStateListener_UnderS extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}

	/**
	 * Call-state callback for S and later. It is registered with the main executor, so this method
	 * runs on the main thread, and it writes mPhoneState under the same lock as the older
	 * listener.
	 */
	@RequiresApi(api = Build.VERSION_CODES.S)
	class TelephonyCallBack_OverS extends TelephonyCallback implements
			TelephonyCallback.CallStateListener {

		@Override
		public void onCallStateChanged(int state) {
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}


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

}
