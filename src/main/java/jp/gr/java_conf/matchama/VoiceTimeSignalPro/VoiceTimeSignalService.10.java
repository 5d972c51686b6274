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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;
import java.util.Calendar;
import java.util.Date;

public class VoiceTimeSignalService extends Service {
	
	/**
	 * Forty sound-playing slots indexed by the number from GetPlaySoundTableNumber; a non-null
	 * entry means that slot is still playing. Read and write it only while holding
	 * mPlaySoundThreadLockObject.
	 */
	private Thread[] mPlaySoundThread = new Thread[40];				// 鳴動用スレッドオブジェクト
	private final Object mPlaySoundThreadLockObject = new Object();	// 鳴動用スレッドオブジェクトロック用オブジェクト
	/**
	 * Per-slot stop requests, parallel to mPlaySoundThread and guarded by the same lock;
	 * SetKitchenTimerOnOffProc sets an entry to true to ask the slot's thread to end.
	 */
	private boolean[] mbSoundStopFlagTable = new boolean[40];		// アラーム停止用フラグテーブル
	
	/**
	 * Indexed by kitchen timer number 0–9 and guarded by mKitchenTimerElapsLockObject together
	 * with the recovered flags; turning a timer on or off resets both entries.
	 */
	private int[] mKitchenTimerElaps = new int[10];			// キッチンタイマー経過時間（単位：1分）
	private boolean[] mbKitchenTimerElapsRecovered = new boolean[10];			// キッチンタイマー経過時間が復元されているか？
	private final Object mKitchenTimerElapsLockObject = new Object();	// キッチンタイマー経過時間ロック用オブジェクト
	
	/**
	 * Memory copies of the next trigger times and the interval, also written to preferences by
	 * SetKitchenTimerElapsAlarm and SetKitchenTimerNoticeAlarm so the values outlive the process.
	 */
	private long[] mKitchenTimerElaspNextTime = new long[10];			// キッチンタイマー経過時間の次回通知時間(ms)
	private long[] mKitchenTimerNotifyNextTime = new long[10];		// キッチンタイマーの次回刻み通知時間(ms)
	private long[] mKitchenTimerNotifyInterval = new long[10];		// キッチンタイマーの刻み通知インターバル(ms)
	
	/**
	 * Serializes whole kitchen timer on/off runs, so a cancel cannot interleave with the
	 * multi-step setup of the same or another timer.
	 */
	private final Object mSetKitchenTimerOnOffLockObjcet = new Object();				// OnOffロック用オブジェクト
	
	/**
	 * Serializes alarm on/off runs in SetAlarmTimerOnOffProc for the same reason.
	 */
	private final Object mSetAlarmTimerOnOffLockObjcet = new Object();				// OnOffロック用オブジェクト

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
}
