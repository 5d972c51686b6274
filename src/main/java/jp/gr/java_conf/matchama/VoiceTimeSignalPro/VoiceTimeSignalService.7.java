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
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;
import java.util.Calendar;
import java.util.Date;

/**
 * The service holds its state in fields, so widget icons reflect whatever flag values this
 * instance currently has, not values reread from preferences.
 */
public class VoiceTimeSignalService extends Service {

	/**
	 * Stays true until CheckAndSetLocale is called, which overwrites it with the result of
	 * VoiceTimeSignalLib.isDefaultLocaleJapan().
	 */
	private boolean mbJapaneseLocale = true;
	
	//定期的に喋る機能
	private boolean mbVoiceTimeSignal = true;
	
	//1分ごとに喋る
	private boolean mbMinuteTimeSignal = false;

	//スクリーンオン時に時刻を喋る
	private boolean mbSpeakTimeAtScreenOn = false;
	
	//メディアボタンで時刻を喋る
	private boolean mbSpeakTimeByMediaButton = false;
	
	//デバイスを振って時刻を喋る
	private boolean mbSpeakTimeByDeviceShake = false;

	//近接センサーで時刻を喋る
	private boolean mbSpeakTimeByApproach = false;
	
	/**
	 * Guards the feature flags above, which setAppWidgetIcon reads inside synchronized blocks.
	 */
	final private Object mParameterLockObject = new Object();

	//キッチンタイマー関連
	private int[] mKitchenTimerElaps = new int[10];
	/**
	 * Indexed by timer number 0 to 9, matching the range check in RecoveryKitchenTimer, and always
	 * written together with mKitchenTimerElaps for the same index.
	 */
	private boolean[] mbKitchenTimerElapsRecovered = new boolean[10]; 
	/**
	 * Separate from mParameterLockObject, so writing elapsed minutes never waits on a widget icon
	 * update.
	 */
	private final Object mKitchenTimerElapsLockObject = new Object();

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

				if(cur_work_max < 0){
					prefs.edit().putInt("Pref_KitchenTimer_work_cur_" + strNo,cur_work_no).commit();
					prefs.edit().putInt("Pref_KitchenTimer_work_max_" + strNo,cur_work_max).commit();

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
	 * are one-shot, so bIsRepeating and interval only matter below KitKat. A null AlarmManager
	 * means no alarm is set.
	 */
	private void SetAlarmProc(Context context, int alarmreq, long alarmtime, PendingIntent pendingintent, boolean bIsRepeating, long interval)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(am != null){
			boolean bNeedRepeatingSet = true;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// The helper's 0 or -1 result is not checked, so an alarm that fails to register
				// goes unnoticed here.
				MySetExactAndAllowWhileIdle(am,alarmreq,alarmtime,pendingintent);
				bNeedRepeatingSet = false;
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				MySetExact(am,alarmreq,alarmtime,pendingintent);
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
	
	
}
