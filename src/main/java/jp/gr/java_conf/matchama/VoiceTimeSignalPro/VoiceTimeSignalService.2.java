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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.widget.Toast;

/********************************************************************************************************
 * バックグランドサービス(イベント受信サービス)
 ********************************************************************************************************/
public class VoiceTimeSignalService extends Service
{
	/** コンテキスト */
	private Context mContext = null;
	/** 各設定のデフォルト */
	private boolean mbVoiceTimeSignal	= true;
	/**
	 * These cached switches mirror the stored preferences. The widget and shortcut toggle branches
	 * read them under the lock and write the inverted value back to preferences, so a stale cache
	 * makes a toggle write the same value it already holds.
	 */
	private boolean mbMinuteTimeSignal	= false;
	private boolean mbSpeakTimeAtScreenOn	= false;
	private boolean mbSpeakTimeByMediaButton	= false;
	private boolean mbSpeakTimeByDeviceShake	= false;
	private boolean mbSpeakTimeByApproach		= false;
	/**
	 * When this is false, headset plug events are ignored. When it is true, the plug state
	 * overwrites mbSpeakTimeByMediaButton and its stored preference.
	 */
	private boolean mbSpeakTimeMbHeadSetPlug	= false;
	/**
	 * Each of these three fields is non-null only while a worker for that trigger is running. The
	 * worker thread sets its own field back to null when it finishes, and until then new events of
	 * that kind are dropped.
	 */
	private Thread mSpeakTimeAtScreenOnThread	= null;
	private Thread mSpeakTimeByDeviceShakeThread= null;
	private Thread mSpeakTimeByApproachThread	= null;
	/**
	 * This field is updated only from RINGER_MODE_CHANGED_ACTION broadcasts. It starts as
	 * RINGER_MODE_NORMAL until the first such broadcast arrives.
	 */
	private int mRingerMode	= AudioManager.RINGER_MODE_NORMAL;
	/**
	 * This field gates the screen on/off branches. When it is false, screen events never stop the
	 * speech engine or set mbStopTimeSignalByScreenOnOff.
	 */
	private boolean mbTimeSignalStoppable		= false;
	/**
	 * This field is set to true whenever a screen event stops the speech engine. Nothing in
	 * onReceive clears it.
	 */
	private boolean mbStopTimeSignalByScreenOnOff	= false;
	/**
	 * This flag lets one screen-on event pass without stopping speech. The first screen-on after
	 * it is set only clears the flag; the next screen-on stops the engine.
	 */
	private boolean mbSelfScreenTurnedOn 	= false;
	/**
	 * The lock guards the switch flags, the stop flags, the ringer mode and the static battery
	 * fields. Every read or write in onReceive keeps the critical section short, copying values
	 * out before doing any other work.
	 */
	private final Object mParameterLockObject	= new Object();				// 同期ブロックのロックオブジェクト
	/** バッテリー情報 */
	private static int mBatteryLevel	= -1;
	/**
	 * Both battery fields are static, so they are shared across service instances. They stay at -1
	 * and BATTERY_STATUS_UNKNOWN until the first ACTION_BATTERY_CHANGED broadcast arrives.
	 */
	private static int mBatteryStatus	= BatteryManager.BATTERY_STATUS_UNKNOWN;
	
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
				SpeakTheTimeProcess(context, false, 3);		// 時刻を読み上げる
				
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
}
