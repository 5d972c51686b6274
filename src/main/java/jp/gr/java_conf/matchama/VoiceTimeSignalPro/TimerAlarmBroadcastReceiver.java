/*
 * Receives the app's timer, schedule, alarm, kitchen-timer, dialog and sound-stop broadcasts and
 * sends each action to its own worker thread. The worker reads the "VoiceTimeSignal_Pref"
 * preferences and then starts VoiceTimeSignalService with a trigger code, launches an activity, or
 * sends in-package broadcasts. onReceive calls goAsync and takes a partial wake lock capped at 30
 * minutes, and every action branch ends by calling RelaseCPUandPensingResult to drop that lock and
 * finish the pending result. Paths that hand work on first call WakeUpCPUPowerOn, which keeps a
 * second, static wake lock that a main-looper Handler drops after a timeout or on an
 * EVENT_CPU_RELEASE broadcast. Schedules and alarms share the same weekday, week-of-month and
 * date-of-month matching rules.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;

/**
 * mPendingResult and mTimerAlarmWakeLock belong to one receiver instance, while mPmWakeLock and
 * mHandler are static and shared by every instance, so the shared lock can be released by a
 * broadcast handled on a different instance than the one that took it.
 */
public class TimerAlarmBroadcastReceiver extends BroadcastReceiver {

    public TimerAlarmBroadcastReceiver() {}

    /**
     * Result of CheckScheduleParameters: bSwitch says the schedule's action should run for the
     * checked time, and bOneTime says no day rule is set at all, so the caller turns the schedule
     * off after it fires. It is a non-static inner class, so it can only be created from a
     * receiver instance.
     */
    public class ScheduleStatus
    {
        boolean bSwitch = false;
        boolean bOneTime = false;
    }

    /**
     * Bound to the main looper so the timeout release can be posted from any worker thread; the
     * runnable is posted with mWakeLockSyncObject as its token, which lets the EVENT_CPU_RELEASE
     * branch cancel it by that token.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * goAsync keeps the broadcast open after this method returns, until finish is called on the
     * pending result, so each branch either releases at once or leaves that to its worker thread.
     * The action is matched against the known strings in order, and each worker receives only
     * values copied out of the intent before the thread starts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // 取得した PendingResult を Intent 処理後に finish させる
        mPendingResult = goAsync();

        // 受信処理用の WakeLock を最大30分間保持する(作業完了後に作業スレッド側で解放する)
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable no lock is taken; RelaseCPUandPensingResult checks
        // for null, so the rest of the flow still works.
        if(pm != null) {
            mTimerAlarmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoiceTimeSignalPro:TimerAlarmWakeLock");
            // 30 * 60 * 1000 = 1,800,000 ms, so the lock releases itself after half an hour even
            // if a worker thread never reaches its release call.
            mTimerAlarmWakeLock.acquire(30 * 60 * 1000);
        }

        // Intent 内の判定
        if(intent == null){return;}

        // getAction is dereferenced directly in each comparison, so every branch below assumes the
        // intent carries an action string.
        if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM")) {

            // 時報アラームを受信した場合はサービスに時報再生を依頼する
            final int timerCode = intent.getIntExtra("PARAM_TIMER_CODE", -1);

            // The timer code is read on the receiving thread and captured as final so the worker
            // can use it.
            Thread timeSignalThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker thread its own message queue, as in the
                    // other worker branches; the queue is never looped here.
                    Looper.prepare();
                    RunTimeSignalThread(context, timerCode);
                    // Called after RunTimeSignalThread returns, including when the timer code
                    // matched no trigger and nothing was started.
                    RelaseCPUandPensingResult();
                }
            });
            timeSignalThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE")) {

            // スケジュールタイマーアラームを受信した場合はスケジュール番号を検査してスケジュール処理を行う
            int scheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
            // Valid schedule numbers are 0 to 29; the -1 default for a missing extra fails this
            // check too. No thread is started, so the lock and pending result are released here
            // before returning.
            if(scheduleNo < 0 || scheduleNo >= 30) {
                RelaseCPUandPensingResult();
                return;
            }

            Thread scheduleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    RunScheduleTimerThread(context, scheduleNo);
                    RelaseCPUandPensingResult();
                }
            });
            scheduleThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY")) {

            // カウントダウン通知を受信した場合はスケジュール番号と通知コードを検査してカウントダウン通知を行う
            int scheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", -1);
            // Same 0 to 29 range check as the schedule branch, done before the notify code is
            // read.
            if(scheduleNo < 0 || scheduleNo >= 30){
                RelaseCPUandPensingResult();
                return;
            }

            // カウントダウン通知コードを取得する
            final int notifyCode = intent.getIntExtra("PARAM_COUNTDOWN_NOTIFY_CODE", 0);
            // A missing extra reads as 0 and is rejected along with negative codes; positive codes
            // not in the known list are later treated as 30 minutes.
            if(notifyCode <= 0){
                RelaseCPUandPensingResult();
                return;
            }

            // FinalRepeartCount holds the schedule number, copied so the anonymous Runnable can
            // capture it.
            final int FinalRepeartCount = scheduleNo;
            Thread countdownTimerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    RunCountDownTimerThread(context, FinalRepeartCount, notifyCode);
                    RelaseCPUandPensingResult();
                }
            });
            countdownTimerThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM")) {

            // アラームを受信した場合はアラーム処理を行う
            int alarmNo = intent.getIntExtra("PARAM_ALARM_NO", -1);
            int alarmMode = intent.getIntExtra("PARAM_ALARM_MODE", 0);

            // モード 1 の場合はスヌーズのタイムアップ通知を送信する
            if(alarmMode == 1){
                // Sent on the receiving thread before the worker starts; setPackage limits
                // delivery to receivers inside this app.
                Intent timeupIntent = new Intent();
                timeupIntent.setPackage(context.getPackageName());

                timeupIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_SNOOZE_TIMEUP");
                timeupIntent.putExtra("PARAM_ALARM_NO", alarmNo);
                context.sendBroadcast(timeupIntent);
            }

            // スレッド呼び出しで値コピーを行うため final にする
            final int FinalAlarmNo = alarmNo;
            final int FinalAlarmMode = alarmMode;

            // Unlike the other worker branches, this thread does not call Looper.prepare before
            // running AlarmThread.
            Thread alarmThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AlarmThread(context, FinalAlarmNo, FinalAlarmMode);
                    RelaseCPUandPensingResult();
                }
            });
            alarmThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP")) {

            // キッチンタイマーのタイムアップを受信した場合
            int kitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
            // Kitchen timers are numbered 0 to 9; anything else, including the -1 default, ends
            // the broadcast at once.
            if(kitchenTimerNo < 0 || kitchenTimerNo >= 10) {
                RelaseCPUandPensingResult();
                return;
            }

            // スレッド呼び出しで値コピーを行うため final にする
            final int FinalKitchenTimerNo = kitchenTimerNo;
            Thread kitchenTimerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    RunKitchenTimerThread(context, FinalKitchenTimerNo);
                    RelaseCPUandPensingResult();
                }
            });
            kitchenTimerThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE")) {

            // キッチンタイマーの途中通知を受信した場合
            int kitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
            // Same 0 to 9 range check as the time-up branch.
            if(kitchenTimerNo < 0 || kitchenTimerNo >= 10) {
                RelaseCPUandPensingResult();
                return;
            }

            // スレッド呼び出しで値コピーを行うため final にする
            final int FinalKitchenTimerNo = kitchenTimerNo;
            Thread kitchenTimerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    RunKitchenTimerNoticeThread(context, FinalKitchenTimerNo);
                    RelaseCPUandPensingResult();
                }
            });
            kitchenTimerThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS")) {

            // キッチンタイマーの経過通知を受信した場合
            int kitchenTimerNo = intent.getIntExtra("PARAM_KITCHENTIMER_NO", -1);
            // Same 0 to 9 range check as the time-up branch.
            if(kitchenTimerNo < 0 || kitchenTimerNo >= 10) {
                RelaseCPUandPensingResult();
                return;
            }

            // スレッド呼び出しで値コピーを行うため final にする
            final int FinalKitchenTimerNo = kitchenTimerNo;
            Thread kitchenTimerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    RunKitchenTimerElapsThread(context, FinalKitchenTimerNo);
                    RelaseCPUandPensingResult();
                }
            });
            kitchenTimerThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALERTDIALOG_SHOW")) {

            // ダイアログ表示通知イベントを受けた場合はパラメータに指定されたダイアログを表示する
            String title = intent.getStringExtra("PARAM_ALERTDIALOG_TITLE");
            // Title and message are passed on as read, so either one may be null when its extra is
            // absent.
            String message = intent.getStringExtra("PARAM_ALERTDIALOG_MESSAGE");

            Thread showDialogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ShowAlertDialogThread(context, title, message);
                    RelaseCPUandPensingResult();
                }
            });
            showDialogThread.start();

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_CPU_RELEASE")) {

            // CPU 解放要求であればタイムアウト待ちを取り消して解放する
            mHandler.removeCallbacksAndMessages(mWakeLockSyncObject);
            // The pending timeout is removed first; otherwise it could fire later and release a
            // new lock created after this one. ReleaseCPUPowerOn then drops the current shared
            // lock.
            ReleaseCPUPowerOn();

            // This branch does no background work, so it finishes the broadcast directly.
            RelaseCPUandPensingResult();
            return;

        } else if(intent.getAction().equals("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY")) {

            // 音声停止要求であればサービスに再生停止を依頼する
            int tableNo = intent.getIntExtra("PARAM_SOUNDSTOP_TABLE_NO", -1);

            // スレッド呼び出しで値コピーを行うため final にする
            final int FinalTableNo = tableNo;
            Thread alarmThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    StopSoundThread(context, FinalTableNo);
                    RelaseCPUandPensingResult();
                }
            });
            alarmThread.start();

        } else {
            // Unrecognised actions take no work but still drop the receiver's wake lock and finish
            // the pending result.
            RelaseCPUandPensingResult();
        }
    }
    // ここまで onReceive

    private final Object mParameterLockObject = new Object();
    /**
     * Set by the focus listener when focus is lost for good and cleared before each playback; both
     * writes go through mParameterLockObject because they come from different threads.
     */
    private boolean mbAudioFocusLose = false;
    /**
     * Wake lock taken in onReceive for this broadcast; set to null once released so a repeated
     * release call does nothing.
     */
    private PowerManager.WakeLock mTimerAlarmWakeLock = null;
    /**
     * Set from goAsync in onReceive.
     */
    private BroadcastReceiver.PendingResult mPendingResult = null;

    /**
     * Shared, static wake lock managed by WakeUpCPUPowerOn and ReleaseCPUPowerOn under
     * mWakeLockSyncObject; null when no lock is active.
     */
    private static PowerManager.WakeLock mPmWakeLock = null;

    /**
     * Ends one broadcast: isHeld is false once the 30-minute timeout has expired, so release is
     * only called on a held lock. The field is then cleared, and finish tells the system this
     * broadcast's work is done.
     */
    private void RelaseCPUandPensingResult(){
        if(mTimerAlarmWakeLock != null){
            if(mTimerAlarmWakeLock.isHeld()){
                mTimerAlarmWakeLock.release();
            }
            mTimerAlarmWakeLock = null;
        }

        if(mPendingResult != null){
            mPendingResult.finish();
        }
        return;
    }

    /**
     * Maps the alarm's timer code to a service trigger: 0 goes to 3, 10 to 15, 20 to 12 and 30 to
     * 16. For example, timer code 20 starts the service with trigger 12. Any other code leaves -1
     * and nothing is started.
     */
    private void RunTimeSignalThread(Context context, int timerCode) {

        // タイマーコードに対応するサービストリガーを決める
        int nServiceTrigger = -1;
        switch(timerCode){
            case 0:
                nServiceTrigger = 3;
                break;
            case 30:
                nServiceTrigger = 16;
                break;
            case 10:
                nServiceTrigger = 15;
                break;
            case 20:
                nServiceTrigger = 12;
                break;
        }
        if(nServiceTrigger > 0){
            // The shared wake lock is taken before startService so the CPU stays awake while the
            // service begins its work.
            WakeUpCPUPowerOn(context);

            Intent serviceIntent = new Intent(context, VoiceTimeSignalService.class);
            serviceIntent.putExtra("PARAM_SERVICE_TRIGGER", nServiceTrigger);
            context.startService(serviceIntent);
        }
    }

    // Thread off--------------------------------------------------------------------------------------------------

    private void RunScheduleTimerThread(Context context, int scheduleNo){

        // スケジュールを取得する
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        // Key is the prefix plus the schedule number, e.g. "Pref_Schedule_onoff_4" for schedule 4.
        boolean bTimerOn = settings.getBoolean("Pref_Schedule_onoff_" + Integer.toString(scheduleNo), false);
        // A schedule switched off does nothing, not even re-registering its next alarm.
        if(!bTimerOn){
            return;
        }

        // 現在時刻を取得する
        Calendar calTimeNow = Calendar.getInstance();
        // The current time drives the day checks, unlike the countdown path, which checks a time
        // some minutes ahead.
        Date date = new Date();
        calTimeNow.setTime(date);

        // スケジュールパラメータから実行可否と1回限りかどうかを判断する
        ScheduleStatus status = CheckScheduleParameters(context, scheduleNo, calTimeNow);

        // The on/off state is updated before the action runs. A one-time schedule is turned off
        // and announced; a repeating one, on API 19 and later, gets an On broadcast so its next
        // alarm is registered again. Below API 19 neither broadcast is sent.
        if(status.bOneTime){
            // 曜日・月週曜日・日付のいずれも指定されていないタイマーは Off にする
            SetScheduleTimerOff(context, scheduleNo);

        }else if(android.os.Build.VERSION.SDK_INT >= 19){

            // 次回のタイマーを登録し直すため On 通知を送る
            ReSetScheduleTimerOn(context, scheduleNo);
        }

        // The action runs for one-time schedules as well, because bSwitch is set together with
        // bOneTime.
        if(status.bSwitch) {
            StartTimerSchedule(context, scheduleNo);
        }
    }

    /**
     * Reads the schedule's weekday, holiday, week-of-month and date-of-month flags and tests them
     * against calTimeNow in three stages. A later stage runs only if the earlier ones gave no
     * match. A schedule with none of the three kinds of rule is marked one-time and switched on.
     */
    private ScheduleStatus CheckScheduleParameters(Context context, int scheduleNo, Calendar calTimeNow) {
        SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(scheduleNo);

        // 祝日判定用のコード(JP は 0、それ以外は 1)
        int nHolidayCode = 0;
        // The chosen holiday locale is compared case-insensitively: "JP" or "jp" gives code 0, any
        // other value gives 1. The code is passed to Holidays.isHoliday.
        String countryCode = pref.getString("Pref_Alarm_holidaylocale", VoiceTimeSignalLib.getDefaultLocaleCode());
        if(!countryCode.equalsIgnoreCase("JP")){
            nHolidayCode = 1;
        }

        boolean bMon = pref.getBoolean("Pref_Schedule_mon_" + strLogicalIdName, false);
        boolean bTue = pref.getBoolean("Pref_Schedule_tue_" + strLogicalIdName, false);
        boolean bWed = pref.getBoolean("Pref_Schedule_wed_" + strLogicalIdName, false);
        boolean bThu = pref.getBoolean("Pref_Schedule_thu_" + strLogicalIdName, false);
        boolean bFri = pref.getBoolean("Pref_Schedule_fri_" + strLogicalIdName, false);
        boolean bSat = pref.getBoolean("Pref_Schedule_sat_" + strLogicalIdName, false);
        boolean bSun = pref.getBoolean("Pref_Schedule_sun_" + strLogicalIdName, false);
        boolean bHoliday = pref.getBoolean("Pref_Schedule_holiday_" + strLogicalIdName, false);
        boolean bExHoliday = pref.getBoolean("Pref_Schedule_exholiday_" + strLogicalIdName, false);
        // When both "holiday" and "exclude holiday" are set, including holidays wins and the
        // exclusion is dropped.
        if(bHoliday && bExHoliday){
            bExHoliday = false;
        }

        // 35 flags cover 5 weeks of 7 days with Monday first: index (week - 1) * 7 + offset, where
        // Monday is offset 0 and Sunday is 6.
        boolean[] bDayofweekNo = new boolean[35];
        for (int i = 0; i < 35; i++) {
            bDayofweekNo[i] = pref.getBoolean("Pref_Schedule_dayofweekno_" + Integer.toString(i) + "_" + strLogicalIdName, false);
        }
        // 31 flags, index 0 for the 1st of the month through 30 for the 31st.
        boolean[] bDateofmonth = new boolean[31];
        for (int i = 0; i < 31; i++) {
            bDateofmonth[i] = pref.getBoolean("Pref_Schedule_dateofmonth_" + Integer.toString(i) + "_" + strLogicalIdName, false);
        }

        // 曜日・月週曜日・日付の各指定が有るかを判別する
        boolean bDayofWeekPreference = false;
        boolean bDayofWeekNoPreference = false;
        boolean bDateofMonthPreference = false;
        // The holiday flag on its own counts as a weekday rule, while "exclude holiday" on its own
        // does not.
        if(bMon || bTue || bWed || bThu || bFri || bSat || bSun || bHoliday){
            bDayofWeekPreference = true;
        }
        for(int i = 0; i < 35; i++){
            if(bDayofweekNo[i]){
                bDayofWeekNoPreference = true;
                break;
            }
        }
        for(int i = 0; i < 31; i++){
            if(bDateofmonth[i]){
                bDateofMonthPreference = true;
                break;
            }
        }
        ScheduleStatus status = new ScheduleStatus();

        // No weekday, holiday, week-slot or date flag is set, so the schedule fires once and is
        // then switched off by the caller.
        if(!(bDayofWeekPreference || bDayofWeekNoPreference || bDateofMonthPreference)){
            status.bOneTime = true;
            status.bSwitch = true;

        } else {
            status.bOneTime = false;

            // まず曜日設定の判定をする
            if(bDayofWeekPreference) {
                // Only the flag for today's weekday matters; for example, on a Tuesday only bTue
                // can set bSwitch.
                switch (calTimeNow.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        if(bSun) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.MONDAY:
                        if(bMon) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.TUESDAY:
                        if(bTue) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.WEDNESDAY:
                        if(bWed) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.THURSDAY:
                        if(bThu) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.FRIDAY:
                        if(bFri) {
                            status.bSwitch = true;
                        }
                        break;
                    case Calendar.SATURDAY:
                        if(bSat) {
                            status.bSwitch = true;
                        }
                        break;
                }

                // A holiday matches even when its weekday is not selected, so "holiday" adds to
                // the chosen weekdays.
                if(bHoliday){
                    if(Holidays.isHoliday(context, nHolidayCode, calTimeNow)){
                        status.bSwitch = true;
                    }
                }
                // 祝日除外が設定されていて祝日の場合は切替なしとする
                if(status.bSwitch){
                    // The exclusion only affects this weekday stage. A holiday cleared here can
                    // still match through the week-slot or date stages below, since they run
                    // whenever bSwitch is false.
                    if(bExHoliday){
                        if(Holidays.isHoliday(context, nHolidayCode, calTimeNow)){
                            status.bSwitch = false;
                        }
                    }
                }
            }

            // 曜日設定で切替設定されていない時のみ次の月週曜日指定の判定をする
            if(!status.bSwitch && bDayofWeekNoPreference) {
                // WEEK_OF_MONTH depends on the Calendar's first day of week and minimal days, so
                // it can be 0 or 6. For example, Wednesday in week 3 gives (3 - 1) * 7 + 2 = 16,
                // while Monday in week 6 gives 35 and Monday in week 0 gives -7, and both of those
                // are rejected by the range check.
                int nWeekofMonth = calTimeNow.get(Calendar.WEEK_OF_MONTH);
                int nPosition = -1;
                switch (calTimeNow.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 6;
                        break;
                    case Calendar.MONDAY:
                        nPosition = (nWeekofMonth - 1) * 7;
                        break;
                    case Calendar.TUESDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 1;
                        break;
                    case Calendar.WEDNESDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 2;
                        break;
                    case Calendar.THURSDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 3;
                        break;
                    case Calendar.FRIDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 4;
                        break;
                    case Calendar.SATURDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 5;
                        break;
                }

                // Positions outside 0 to 34 simply do not match, so months with a sixth or zeroth
                // week cannot select a slot.
                if(nPosition >= 0 && nPosition < 35) {
                    if(bDayofweekNo[nPosition]) {
                        status.bSwitch = true;
                    }
                }
            }

            // 曜日／月週曜日に切替指定が無い場合のみ次の月日の判定をする
            if(!status.bSwitch && bDateofMonthPreference){
                // DAY_OF_MONTH runs from 1, so the 1st maps to index 0 and the 31st to index 30.
                int nDayofMonth = calTimeNow.get(Calendar.DAY_OF_MONTH);

                // 配列は0始まりのため nDayofMonth から 1 を引く
                int nDatePosition = nDayofMonth - 1;
                if(nDatePosition >= 0 && nDatePosition < 31) {
                    if(bDateofmonth[nDatePosition]){
                        status.bSwitch = true;
                    }
                }
            }
        }
        return status;
    }

    // Thread off--------------------------------------------------------------------------------------------------
    private void RunCountDownTimerThread(Context context, int scheduleNo, int notifyCode){

        // スケジュールを取得する
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        // Same on/off check as the schedule path: a disabled schedule gets no countdown.
        boolean bTimerOn = settings.getBoolean("Pref_Schedule_onoff_" + Integer.toString(scheduleNo), false);
        if(!bTimerOn){
            return;
        }

        // 現在時刻を取得する
        Calendar calTimeNow = Calendar.getInstance();
        Date dateNow = new Date();
        calTimeNow.setTime(dateNow);

        // 通知コードに対応する分数を加えた時刻でスケジュールの実行可否を判断する
        int nAddMinutes = 30;
        // Codes 1 to 5, 10 and 20 give that many minutes; any other positive code gives 30. For
        // example, code 7 gives 30.
        switch(notifyCode){
            case 1:
                nAddMinutes = 1;
                break;
            case 2:
                nAddMinutes = 2;
                break;
            case 3:
                nAddMinutes = 3;
                break;
            case 4:
                nAddMinutes = 4;
                break;
            case 5:
                nAddMinutes = 5;
                break;
            case 10:
                nAddMinutes = 10;
                break;
            case 20:
                nAddMinutes = 20;
                break;
            default:
                nAddMinutes = 30;
                break;
        }
        // The rules are checked at the time the schedule will fire, not now. For example, code 20
        // received at 23:50 is checked against 00:10 of the next day, so the next day's weekday
        // and date decide.
        calTimeNow.add(Calendar.MINUTE, nAddMinutes);

        // Only bSwitch is used; bOneTime is ignored, so a countdown never turns the schedule off
        // or re-registers it.
        ScheduleStatus status = CheckScheduleParameters(context, scheduleNo, calTimeNow);

        if(status.bSwitch) {
            StartCountDownNotify(context, scheduleNo, notifyCode);
        }
    }

    // Thread off--------------------------------------------------------------------------------------------------
    private void RunKitchenTimerThread(Context context, int kitchenTimerNo){

        // キッチンタイマーを取得する
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

        // A kitchen timer that is already off ignores a late time-up alarm.
        boolean bTimerOn = settings.getBoolean("Pref_KitchenTimer_onoff_" + Integer.toString(kitchenTimerNo), false);
        if(!bTimerOn){
            return;
        }

        // 稼働中のキッチンタイマーをOff処理する
        SetKitchenTimerOff(context, kitchenTimerNo);

        // キッチンタイマーのタイムアップ再生をサービスに依頼する
        StartKitchenTimerTimeUp(context, kitchenTimerNo);
    }

    // Thread off--------------------------------------------------------------------------------------------------
    private void RunKitchenTimerNoticeThread(Context context, int kitchenTimerNo){

        // キッチンタイマーを取得する
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(kitchenTimerNo);
        // The timer number as a string is the suffix of every per-timer key read below.
        boolean bTimerOn = settings.getBoolean("Pref_KitchenTimer_onoff_" + strLogicalIdName, false);
        if(!bTimerOn){
            return;
        }

        // 現在の作業パラメータを取得して検査する
        int nInterval = settings.getInt("Pref_KitchenTimer_interval_" + strLogicalIdName, 1);
        // Intervals outside 1 to 60 minutes stop the notice without changing any counter.
        if(nInterval < 1 || nInterval > 60){
            return;
        }
        int nCurrentWorkCount = settings.getInt("Pref_KitchenTimer_work_cur_" + strLogicalIdName, 0);
        int nMaxWorkCount = settings.getInt("Pref_KitchenTimer_work_max_" + strLogicalIdName, 0);
        // Notices stop once the current count reaches the maximum; with the 0 defaults no notice
        // is played.
        if(nCurrentWorkCount >= nMaxWorkCount){
            return;
        }
        int nWorkMinuteCount = settings.getInt("Pref_KitchenTimer_work_minute_" + strLogicalIdName, 0);
        // A minute value of zero or below ends the notices; with the countdown type this is where
        // the sequence stops.
        if(nWorkMinuteCount <= 0){
            return;
        }

        // Notice type defaults to 1; only type 3 counts the minute value down below.
        int nNoticeType = settings.getInt("Pref_KitchenTimer_noticetype_" + strLogicalIdName, 1);
        boolean bPlayPrefix = settings.getBoolean("Pref_KitchenTimer_playpresound_" + strLogicalIdName, false);
        int prefixSound = settings.getInt("Pref_KitchenTimer_presound_" + strLogicalIdName, -1);

        // The prefix sound is sent only when its option is on; otherwise -1 is passed in its
        // place.
        StartKitchenTimerNotice(context, kitchenTimerNo, nWorkMinuteCount, nNoticeType, (bPlayPrefix?prefixSound:-1));

        // 次の通知のパラメータを更新する(通知種別 3 は分数を減らし、それ以外は増やす)
        settings.edit().putInt(("Pref_KitchenTimer_work_cur_" + strLogicalIdName), (nCurrentWorkCount+1)).commit();
        int nNextMinute = 0;
        // Type 3 counts down and other types count up. For example, minute 10 with interval 5
        // becomes 5 for type 3 and 15 otherwise; a countdown that reaches 0 is stopped by the
        // minute check on the next call.
        if(nNoticeType == 3){
            nNextMinute = nWorkMinuteCount - nInterval;
        }else {
            nNextMinute = nWorkMinuteCount + nInterval;
        }
        settings.edit().putInt(("Pref_KitchenTimer_work_minute_" + strLogicalIdName), nNextMinute).commit();

        return;
    }
    
    // Thread off--------------------------------------------------------------------------------------------------
    private void RunKitchenTimerElapsThread(Context context, int kitchenTimerNo){

        // キッチンタイマーを取得する
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

        // A timer turned off in the meantime gets no elapsed notice.
        boolean bTimerOn = settings.getBoolean("Pref_KitchenTimer_onoff_" + Integer.toString(kitchenTimerNo), false);
        if(!bTimerOn){
            return;
        }

        // キッチンタイマーの時間経過通知を行う
        SendKitchenTimerElapsEvent(context, kitchenTimerNo);
    }

    // Thread off--------------------------------------------------------------------------------------------------
    private void AlarmThread(Context context, int alarmNo, int alarmMode){

        // Mode 1 is the snooze time-up. It skips the on/off check and the day rules, so a snoozed
        // alarm rings even if the day would not match.
        if(alarmMode == 1) {
            // モード 1 の場合は曜日判定をせずにアラーム画面を起動する
            StartAlarmWakeUpActivity(context, alarmNo);
            return;
        }

        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

        // 稼働中のアラームかどうかを判断する
        String strLogicalIdName = Integer.toString(alarmNo);

        // Alarm numbers are not range-checked in onReceive; a missing number reads as -1 and looks
        // up the key suffixed "-1".
        boolean bAlarmOn = settings.getBoolean("Pref_Alarm_onoff_" + strLogicalIdName, false);
        if (!bAlarmOn) {
            return;
        }

        // 祝日判定用のコード(JP は 0、それ以外は 1)
        int nHolidayCode = 0;
        // Same holiday locale rule as the schedule check: "JP" in any case gives 0, anything else
        // gives 1.
        String countryCode = settings.getString("Pref_Alarm_holidaylocale", VoiceTimeSignalLib.getDefaultLocaleCode());
        if(!countryCode.equalsIgnoreCase("JP")){
            nHolidayCode = 1;
        }

        boolean bMon = settings.getBoolean("Pref_Alarm_mon_" + strLogicalIdName, false);
        boolean bTue = settings.getBoolean("Pref_Alarm_tue_" + strLogicalIdName, false);
        boolean bWed = settings.getBoolean("Pref_Alarm_wed_" + strLogicalIdName, false);
        boolean bThu = settings.getBoolean("Pref_Alarm_thu_" + strLogicalIdName, false);
        boolean bFri = settings.getBoolean("Pref_Alarm_fri_" + strLogicalIdName, false);
        boolean bSat = settings.getBoolean("Pref_Alarm_sat_" + strLogicalIdName, false);
        boolean bSun = settings.getBoolean("Pref_Alarm_sun_" + strLogicalIdName, false);
        boolean bHoliday = settings.getBoolean("Pref_Alarm_holiday_" + strLogicalIdName, false);
        boolean bExHoliday = settings.getBoolean("Pref_Alarm_exholiday_" + strLogicalIdName, false);
        // Including holidays wins over excluding them when both are set.
        if(bHoliday && bExHoliday){
            bExHoliday = false;
        }

        // Same 35-slot layout as the schedules, Monday-first in weeks 1 to 5, but read from the
        // "Pref_Alarm_" keys.
        boolean[] bDayofweekNo = new boolean[35];
        for (int i = 0; i < 35; i++) {
            bDayofweekNo[i] = settings.getBoolean("Pref_Alarm_dayofweekno_" + Integer.toString(i) + "_" + strLogicalIdName, false);
        }
        boolean[] bDateofmonth = new boolean[31];
        for (int i = 0; i < 31; i++) {
            bDateofmonth[i] = settings.getBoolean("Pref_Alarm_dateofmonth_" + Integer.toString(i) + "_" + strLogicalIdName, false);
        }

        // 曜日・月週曜日・日付の各指定が有るかを判別する
        boolean bDayofWeekPreference = false;
        boolean bDayofWeekNoPreference = false;
        boolean bDateofMonthPreference = false;
        if(bMon || bTue || bWed || bThu || bFri || bSat || bSun || bHoliday){
            bDayofWeekPreference = true;
        }

        for(int i = 0; i < 35; i++){
            if(bDayofweekNo[i]){
                bDayofWeekNoPreference = true;
                break;
            }
        }
        for(int i = 0; i < 31; i++){
            if(bDateofmonth[i]){
                bDateofMonthPreference = true;
                break;
            }
        }

        // These flags follow the same rules as ScheduleStatus, always checked against the current
        // time.
        boolean bOneTime = false;
        boolean bSwitch = false;

        if(!(bDayofWeekPreference || bDayofWeekNoPreference || bDateofMonthPreference)){
            bOneTime = true;
            bSwitch = true;

        } else {
            bOneTime = false;

            // 現在時刻で判定する
            Calendar calNextAlarmTimeFrom = Calendar.getInstance();
            Date dateFrom = new Date();
            calNextAlarmTimeFrom.setTime(dateFrom);

            // まず曜日設定の判定をする
            if(bDayofWeekPreference) {
                switch (calNextAlarmTimeFrom.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        if(bSun) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.MONDAY:
                        if(bMon) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.TUESDAY:
                        if(bTue) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.WEDNESDAY:
                        if(bWed) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.THURSDAY:
                        if(bThu) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.FRIDAY:
                        if(bFri) {
                            bSwitch = true;
                        }
                        break;
                    case Calendar.SATURDAY:
                        if(bSat) {
                            bSwitch = true;
                        }
                        break;
                }

                if(bHoliday){
                    // A holiday fires the alarm even if its weekday is not selected.
                    if(Holidays.isHoliday(context, nHolidayCode, calNextAlarmTimeFrom)){
                        bSwitch = true;
                    }
                }
                // 祝日除外が設定されていて祝日の場合は切替なしとする
                if(bSwitch){
                    // The exclusion only clears the weekday stage; the week-slot or date stages
                    // can still match on a holiday.
                    if(bExHoliday){
                        if(Holidays.isHoliday(context, nHolidayCode, calNextAlarmTimeFrom)){
                            bSwitch = false;
                        }
                    }
                }
            }

            // 曜日設定で切替設定されていない時のみ次の月週曜日指定の判定をする
            if(!bSwitch && bDayofWeekNoPreference) {
                // As in the schedule check, a week of 0 or 6 produces a position outside 0 to 34,
                // which never matches.
                int nWeekofMonth = calNextAlarmTimeFrom.get(Calendar.WEEK_OF_MONTH);
                int nPosition = -1;
                switch (calNextAlarmTimeFrom.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 6;
                        break;
                    case Calendar.MONDAY:
                        nPosition = (nWeekofMonth - 1) * 7;
                        break;
                    case Calendar.TUESDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 1;
                        break;
                    case Calendar.WEDNESDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 2;
                        break;
                    case Calendar.THURSDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 3;
                        break;
                    case Calendar.FRIDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 4;
                        break;
                    case Calendar.SATURDAY:
                        nPosition = (nWeekofMonth - 1) * 7 + 5;
                        break;
                }

                if(nPosition >= 0 && nPosition < 35) {
                    if(bDayofweekNo[nPosition]) {
                        bSwitch = true;
                    }
                }
            }

            // 曜日／月週曜日に切替指定が無い場合のみ次の月日の判定をする
            if(!bSwitch && bDateofMonthPreference){
                // Day 1 maps to index 0, so the 31st uses index 30.
                int nDayofMonth = calNextAlarmTimeFrom.get(Calendar.DAY_OF_MONTH);

                // 配列は0始まりのため nDayofMonth から 1 を引く
                int nDatePosition = nDayofMonth - 1;
                if(nDatePosition >= 0 && nDatePosition < 31) {
                    if(bDateofmonth[nDatePosition]){
                        bSwitch = true;
                    }
                }
            }
        }

        // A one-time alarm is turned off before it rings; a repeating one, on API 19 and later,
        // sends an On broadcast if it is still enabled so its next alarm is registered.
        if(bOneTime){
            // 曜日・月週曜日・日付のいずれも指定されていないアラームは Off にする
            SetAlarmOff(context, alarmNo);
        } else if(android.os.Build.VERSION.SDK_INT >= 19){

            // 次回のアラームを登録し直すため On 通知を送る
            ReSetAlarmOn(context, alarmNo);
        }

        // Only a matching day starts the wake-up screen; the re-registration above happens whether
        // or not it matched.
        if(bSwitch) {
            StartAlarmWakeUpActivity(context, alarmNo);
        }

    }

    // Thread off--------------------------------------------------------------------------------------------------
    private void StopSoundThread(Context context, int tableNo){

        // サービスに再生停止を依頼する
        WakeUpCPUPowerOn(context);

        Intent serviceIntent = new Intent(context, VoiceTimeSignalService.class);
        // Trigger 13 asks the service to stop playback; the table number is passed as received, -1
        // when the extra was missing.
        serviceIntent.putExtra("PARAM_SERVICE_TRIGGER", 13);
        serviceIntent.putExtra("PARAM_SOUNDSTOP_TABLE_NO", tableNo);

        context.startService(serviceIntent);
    }
    // End Thread ------------------------------------------------------------------------------------------------

    private void StartTimerSchedule(Context context, int nLogicalId){

        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

        // 本スケジュールの設定項目を取得する
        int nActionGroup = settings.getInt("Pref_Schedule_type_" + Integer.toString(nLogicalId), -1);
        // The schedule's own notification settings; sound 32 is the default when none is stored.
        boolean bRingNotification = settings.getBoolean("Pref_Schedule_RingNotification_" + Integer.toString(nLogicalId), false);
        int nNotificationSound = settings.getInt("Pref_Schedule_NotificationSound_" + Integer.toString(nLogicalId), 32);
        boolean bSetNotificationVol = settings.getBoolean("Pref_Schedule_SetNotificationVol_" + Integer.toString(nLogicalId), false);
        // A non-positive maximum is raised to 1 so it can act as both the default and the upper
        // limit. For example, with a maximum of 15 a stored volume of 20 becomes 15.
        int nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        if(nMaxVolume <= 0){
            nMaxVolume = 1;
        }
        int nNotificationVolume = settings.getInt("Pref_Schedule_NotificationVolume_" + Integer.toString(nLogicalId), nMaxVolume);
        if(nNotificationVolume > nMaxVolume){
            nNotificationVolume = nMaxVolume;
        }

        // 設定されていれば通知音を鳴らす
        if(bRingNotification){
            // Playback blocks this worker thread until the sound has finished, so the action below
            // runs afterwards.
            RingNotificationSound(context, nNotificationSound, bSetNotificationVol, nNotificationVolume);
        }

        // The name of the changed setting, sent to the service and in the broadcast after the
        // switch; each handled case replaces it.
        String strUpdatePrefName = "Pref_MinuteTimeSignal_Sound";
        switch(nActionGroup) {

            // Voice timer: the schedule's voice-timer settings go to the service under trigger 11,
            // and this case returns without the setting-changed notice sent by the other cases.
            case 1: {

                // ボイスタイマーの設定を取得してサービスに再生を依頼する
                int nVoiceTimerSound = settings.getInt("Pref_Schedule_VoiceTimer_Sound_" + Integer.toString(nLogicalId), -1);
                int nVoiceTimerCount = settings.getInt("Pref_Schedule_VoiceTimer_Count_" + Integer.toString(nLogicalId), 1);
                boolean bVoiceTimerRepeat = settings.getBoolean("Pref_Schedule_VoiceTimer_Repeat_" + Integer.toString(nLogicalId), false);
                int nVoiceTimerTime = settings.getInt("Pref_Schedule_VoiceTimer_Time_" + Integer.toString(nLogicalId), 5);
                String strVoiceTimerRingtone = settings.getString("Pref_Schedule_VoiceTimer_Ringtone_" + Integer.toString(nLogicalId), "");
                boolean bVoiceTimerSetVol = settings.getBoolean("Pref_Schedule_VoiceTimer_SetVol_" + Integer.toString(nLogicalId), false);
                int nVoiceTimerMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
                // Same clamp as the notification volume: a non-positive maximum becomes 1 so the
                // default volume is at least 1.
                if(nVoiceTimerMaxVolume <= 0){
                    nVoiceTimerMaxVolume = 1;
                }
                int nVoiceTimerVolume = settings.getInt("Pref_Schedule_VoiceTimer_Volume_" + Integer.toString(nLogicalId), nVoiceTimerMaxVolume);
                // A stored phrase is trimmed before use; the localized default phrase is used when
                // none is stored.
                String strSpecifiedPhrase = settings.getString("Pref_Schedule_SpecifiedPhrase_" + Integer.toString(nLogicalId),
                        context.getString(R.string.txt_schedule_VoiceTimer_DefaultPhrase)).trim();
                // 指定フレーズは100文字までとする
                if(strSpecifiedPhrase.length() > 100){
                    // Cut to the first 100 chars, counted as UTF-16 units.
                    strSpecifiedPhrase = strSpecifiedPhrase.substring(0, 100);
                }

                WakeUpCPUPowerOn(context);

                Intent voiceTimerIntent = new Intent(context, VoiceTimeSignalService.class);
                voiceTimerIntent.putExtra("PARAM_SERVICE_TRIGGER", 11);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_SOUND", nVoiceTimerSound);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_COUNT", nVoiceTimerCount);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_SETVOL", bVoiceTimerSetVol);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_VOLUME", nVoiceTimerVolume);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_REPEAT", bVoiceTimerRepeat);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_TIME", nVoiceTimerTime);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_RINGTONE", strVoiceTimerRingtone);
                // Marks this as a real run rather than a test playback.
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_TEST", false);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE", strSpecifiedPhrase);
                voiceTimerIntent.putExtra("PARAM_SCHEDULE_NO", nLogicalId);
                context.startService(voiceTimerIntent);
                return;
            }

            // Cases 2 to 27 either switch a global flag on or off or copy a value from the
            // schedule's own key into the global setting, and record which setting changed.
            case 2:

                // 時報設定を On に変更する
                settings.edit().putBoolean("Pref_VoiceTimeSignal", true).commit();
                strUpdatePrefName = "Pref_VoiceTimeSignal";
                break;

            case 3:

                // 時報設定を Off に変更する
                settings.edit().putBoolean("Pref_VoiceTimeSignal", false).commit();
                strUpdatePrefName = "Pref_VoiceTimeSignal";
                break;

            case 4:
                settings.edit().putBoolean("Pref_SpeakTimeAtScreenOn", true).commit();
                strUpdatePrefName = "Pref_SpeakTimeAtScreenOn";
                break;
            case 5:
                settings.edit().putBoolean("Pref_SpeakTimeAtScreenOn", false).commit();
                strUpdatePrefName = "Pref_SpeakTimeAtScreenOn";
                break;

            case 8:
                settings.edit().putBoolean("Pref_SpeakTimeByDeviceShake", true).commit();
                strUpdatePrefName = "Pref_SpeakTimeByDeviceShake";
                break;
            case 9:
                settings.edit().putBoolean("Pref_SpeakTimeByDeviceShake", false).commit();
                strUpdatePrefName = "Pref_SpeakTimeByDeviceShake";
                break;

            case 6:
                settings.edit().putBoolean("Pref_SpeakTimeByMediaButton", true).commit();
                strUpdatePrefName = "Pref_SpeakTimeByMediaButton";
                break;
            case 7:
                settings.edit().putBoolean("Pref_SpeakTimeByMediaButton", false).commit();
                strUpdatePrefName = "Pref_SpeakTimeByMediaButton";
                break;

            case 10:
                settings.edit().putBoolean("Pref_SpeakTimeByApproach", true).commit();
                strUpdatePrefName = "Pref_SpeakTimeByApproach";
                break;
            case 11:
                settings.edit().putBoolean("Pref_SpeakTimeByApproach", false).commit();
                strUpdatePrefName = "Pref_SpeakTimeByApproach";
                break;

            case 12:
                // Cases 12, 13 and 21 all read the same per-schedule "TimeSignal_Type" key but
                // write it to different global settings.
                int nVoiceSound = settings.getInt("Pref_Schedule_TimeSignal_Type_" + Integer.toString(nLogicalId), 0);
                settings.edit().putInt("Pref_TimeSignal_Sound", nVoiceSound).commit();
                strUpdatePrefName = "Pref_TimeSignal_Sound";
                break;

            case 13:
                int nHalfSound = settings.getInt("Pref_Schedule_TimeSignal_Type_" + Integer.toString(nLogicalId), 0);
                settings.edit().putInt("Pref_TimeSignal_30minsound", nHalfSound).commit();
                strUpdatePrefName = "Pref_TimeSignal_30minsound";
                break;

            case 14:
                // Cases 14 and 24 read the same per-schedule volume key, using the clamped stream
                // maximum as the default.
                String PrefName = "Pref_Schedule_TimeSignal_Vol_" + Integer.toString(nLogicalId);
                nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
                if(nMaxVolume <= 0){
                    nMaxVolume = 1;
                }
                int nSoundVolume = settings.getInt(PrefName, nMaxVolume);
                settings.edit().putInt("Pref_TimeSignal_SetVolume", nSoundVolume).commit();
                strUpdatePrefName = "Pref_TimeSignal_SetVolume";
                break;

            case 15:
                int nSoundCount = settings.getInt("Pref_Schedule_TimeSignal_Count_" + Integer.toString(nLogicalId), 1);
                settings.edit().putInt("Pref_TimeSignal_SoundCount", nSoundCount).commit();
                strUpdatePrefName = "Pref_TimeSignal_SoundCount";
                break;

            case 16:
                settings.edit().putBoolean("Pref_MinuteTimeSignal", true).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal";
                break;

            case 17:
                settings.edit().putBoolean("Pref_MinuteTimeSignal", false).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal";
                break;

            case 18:
                int nHalfTimeType = settings.getInt("Pref_Schedule_MinuteTimeSignal_Time_" + Integer.toString(nLogicalId), 15);
                settings.edit().putInt("Pref_MinuteTimeSignal_Time", nHalfTimeType).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_Time";
                break;

            case 19:
                settings.edit().putBoolean("Pref_TimeSignal_VolumeControl", true).commit();
                strUpdatePrefName = "Pref_TimeSignal_VolumeControl";
                break;

            case 20:
                settings.edit().putBoolean("Pref_TimeSignal_VolumeControl", false).commit();
                strUpdatePrefName = "Pref_TimeSignal_VolumeControl";
                break;

            case 21:
                int nMinuteTimeSignalSound = settings.getInt("Pref_Schedule_TimeSignal_Type_" + Integer.toString(nLogicalId), 0);
                settings.edit().putInt("Pref_MinuteTimeSignal_Sound", nMinuteTimeSignalSound).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_Sound";
                break;

            case 22:
                settings.edit().putBoolean("Pref_MinuteTimeSignal_VolumeControl", true).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_VolumeControl";
                break;

            case 23:
                settings.edit().putBoolean("Pref_MinuteTimeSignal_VolumeControl", false).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_VolumeControl";
                break;

            case 24:
                PrefName = "Pref_Schedule_TimeSignal_Vol_" + Integer.toString(nLogicalId);
                nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
                if(nMaxVolume <= 0){
                    nMaxVolume = 1;
                }
                int nMinuteSoundVolume = settings.getInt(PrefName, nMaxVolume);
                settings.edit().putInt("Pref_MinuteTimeSignal_SetVolume", nMinuteSoundVolume).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_SetVolume";
                break;

            case 25:
                // The specified minute is stored and the minute time-signal period is set to 0
                // right after, so both changes are committed before the service is told.
                int nMinuteTimeType = settings.getInt("Pref_Schedule_MinuteTimeSignal_SpecMin_" + Integer.toString(nLogicalId), 15);
                settings.edit().putInt("Pref_MinuteTimeSignal_SpecMin", nMinuteTimeType).commit();
                // 指定分を使うため分時報の時間設定を 0 にする
                settings.edit().putInt("Pref_MinuteTimeSignal_Time", 0).commit();
                strUpdatePrefName = "Pref_MinuteTimeSignal_SpecMin";
                break;

            case 26:
                // Cases 26 and 27 set the voice engine setting to 0 or 1.
                settings.edit().putInt("Pref_VoiceEngine", 0).commit();
                strUpdatePrefName = "Pref_VoiceEngine";
                break;

            case 27:
                settings.edit().putInt("Pref_VoiceEngine", 1).commit();
                strUpdatePrefName = "Pref_VoiceEngine";
                break;

            // Groups 28 to 31 share one per-schedule volume key and differ only in the target
            // setting; any group reaching the inner default is 31.
            case 28:
            case 29:
            case 30:
            case 31:
                PrefName = "Pref_Schedule_TimeSignal_Vol_" + Integer.toString(nLogicalId);
                nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
                if(nMaxVolume <= 0){
                    nMaxVolume = 1;
                }
                int nSpeakSoundVol = settings.getInt(PrefName, nMaxVolume);
                strUpdatePrefName = "";
                switch(nActionGroup){
                    case 28:
                        strUpdatePrefName = "Pref_SpeakTime_SetVolume";
                        break;
                    case 29:
                        strUpdatePrefName = "Pref_SpeakTime_Mb_SetVolume";
                        break;
                    case 30:
                        strUpdatePrefName = "Pref_SpeakTime_Ds_SetVolume";
                        break;
                    default:
                        strUpdatePrefName = "Pref_SpeakTime_Ap_SetVolume";
                        break;
                }
                settings.edit().putInt(strUpdatePrefName, nSpeakSoundVol).commit();
                break;

            case 32:
                // The stored clock type is copied into the global clock display setting.
                int nClockType = settings.getInt("Pref_Schedule_ClockType_" + Integer.toString(nLogicalId), 0);
                strUpdatePrefName = "Pref_ShowClock_Type";
                settings.edit().putInt(strUpdatePrefName, nClockType).commit();
                break;

            case 33:
                // Here the reported setting name is the per-schedule key itself, not a global
                // setting.
                strUpdatePrefName = "Pref_Schedule_Voice_ProfileNo_" + Integer.toString(nLogicalId);
                int nVtsProfileNo = settings.getInt(strUpdatePrefName, 0);

                // Profile numbers are clamped to 0 to 9; for example, 12 becomes 9 and -3 becomes
                // 0.
                if(nVtsProfileNo < 0){
                    nVtsProfileNo = 0;
                }else if(nVtsProfileNo >= 10){
                    nVtsProfileNo = 9;
                }

                // The selected profile is copied into the live settings, then recorded as the last
                // one chosen.
                VoiceTimeSignalLib.CopyVoiceTimeSignalPrfileToSettings(context, nVtsProfileNo);
                VoiceTimeSignalLib.SaveLastSelectedVTSProfileNo(context, nVtsProfileNo);
                break;

            case 34:
                strUpdatePrefName = "Pref_Schedule_Minute_ProfileNo_" + Integer.toString(nLogicalId);
                int nMtsProfileNo = settings.getInt(strUpdatePrefName, 0);

                // Same 0 to 9 clamp as the voice profile case.
                if(nMtsProfileNo < 0){
                    nMtsProfileNo = 0;
                }else if(nMtsProfileNo >= 10){
                    nMtsProfileNo = 9;
                }

                VoiceTimeSignalLib.CopyMinuteTimeSignalPrfileToSettings(context, nMtsProfileNo);
                VoiceTimeSignalLib.SaveLastSelectedMTSProfileNo(context, nMtsProfileNo);
                break;

            // An unknown group, or the -1 stored when no type is set, returns without telling the
            // service or broadcasting.
            default:
                return;
        }

        // Reached only by the cases that changed a setting; the wake lock covers the service start
        // below.
        WakeUpCPUPowerOn(context);

        // 設定変更をサービスに通知する
        Intent serviceIntent = new Intent(context, VoiceTimeSignalService.class);
        serviceIntent.setPackage(context.getPackageName());
        // Trigger 10 tells the service that the setting named in PARAM_SETTING_NAME has changed.
        serviceIntent.putExtra("PARAM_SERVICE_TRIGGER", 10);
        serviceIntent.putExtra("PARAM_SETTING_NAME", strUpdatePrefName);
        context.startService(serviceIntent);

        // 設定変更をブロードキャストする
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // EVENT_SETTING_CHANGED_BYTIMER, not EVENT_SETTING_CHANGED, so in-app listeners can tell
        // that a schedule made the change.
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER");
        intent.putExtra("PARAM_SETTING_NAME", strUpdatePrefName);
        context.sendBroadcast(intent);
    }
    // ここまで StartTimerSchedule

    private void StartCountDownNotify(Context context, int nLogicalId, int nTimerCode){

        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

        // ボイスタイマーの音量設定を取得する
        String strPrefName = "Pref_Schedule_VoiceTimer_SetVol_" + Integer.toString(nLogicalId);
        // The countdown reuses the schedule's voice-timer volume settings, not the notification
        // volume.
        boolean bSetVolume = settings.getBoolean(strPrefName, false);
        int nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        if(nMaxVolume <= 0){
            nMaxVolume = 1;
        }
        strPrefName = "Pref_Schedule_VoiceTimer_Volume_" + Integer.toString(nLogicalId);
        // The default is the music stream maximum, raised to 1 if the library reports 0 or less.
        int nSetVolume = settings.getInt(strPrefName, nMaxVolume);
        // Tail count defaults to 0 when none is stored.
        int nTailCount = settings.getInt("Pref_Schedule_Countdown_Notify_Tail_" + Integer.toString(nLogicalId), 0);

        WakeUpCPUPowerOn(context);

        // サービスにカウントダウン通知の再生を依頼する
        Intent serviceIntent = new Intent(context, VoiceTimeSignalService.class);
        // Trigger 14 is the countdown notice; the notify code passed through is the original code,
        // not the number of minutes.
        serviceIntent.putExtra("PARAM_SERVICE_TRIGGER", 14);
        serviceIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_SETVOL", bSetVolume);
        serviceIntent.putExtra("PARAM_SCHEDULE_VOICETIMER_VOLUME", nSetVolume);
        serviceIntent.putExtra("PARAM_SCHEDULE_NO", nLogicalId);

        serviceIntent.putExtra("PARAM_COUNTDOWN_NOTIFY_CODE", nTimerCode);
        serviceIntent.putExtra("PARAM_COUNTDOWN_NOTIFY_TAIL", nTailCount);
        context.startService(serviceIntent);
    }



    // Service off --------------------------------------------------

    private void SendSettingChangeEvent(Context context, String strSettingName){

        // Sends EVENT_SETTING_CHANGED with the setting name, limited to this app's package.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        intent.putExtra("PARAM_SETTING_NAME", strSettingName);
        context.sendBroadcast(intent);
        return;
    }

    private void StartKitchenTimerTimeUp(Context context, int nKitchenTimerNo){

        WakeUpCPUPowerOn(context);

        Intent intentService = new Intent(context, VoiceTimeSignalService.class);
        // Trigger 7 asks the service to play the time-up sound for this kitchen timer.
        intentService.putExtra("PARAM_SERVICE_TRIGGER", 7);
        intentService.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);
        context.startService(intentService);
    }

    private void StartKitchenTimerNotice(Context context, int nKitchenTimerNo, int nCallMinute, int nNoticeType, int nPrefixSound){

        WakeUpCPUPowerOn(context);

        Intent intentService = new Intent(context, VoiceTimeSignalService.class);
        // Trigger 8 asks for a progress notice; the call minute is the value stored before it is
        // advanced.
        intentService.putExtra("PARAM_SERVICE_TRIGGER", 8);
        intentService.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);
        intentService.putExtra("PARAM_KITCHENTIMER_CALLMINUTE", nCallMinute);
        intentService.putExtra("PARAM_KITCHENTIMER_NOTICETYPE", nNoticeType);
        intentService.putExtra("PARAM_KITCHENTIMER_PRESOUND", nPrefixSound);
        context.startService(intentService);
    }

    private void SendKitchenTimerElapsEvent(Context context, int nKitchenTimerNo){

        WakeUpCPUPowerOn(context);

        Intent intentService = new Intent(context, VoiceTimeSignalService.class);
        // Trigger 9 asks for the elapsed-time notice.
        intentService.putExtra("PARAM_SERVICE_TRIGGER", 9);
        intentService.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);
        context.startService(intentService);
    }
    
    private void StartAlarmWakeUpActivity(Context context, int nAlarmNo){

        // The wake lock is taken before the activity is launched so the device stays awake while
        // it starts.
        WakeUpCPUPowerOn(context);

        // アラーム鳴動の WakeUp Activity を起動
        Intent wakeUpIntent = new Intent(context, Activity_AlarmWakeUp.class);
        wakeUpIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);
        wakeUpIntent.putExtra("PARAM_ALARM_TEST", false);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        // Together with MULTIPLE_TASK each launch opens a new task instead of reusing an existing
        // one.
        wakeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(wakeUpIntent);
    }

    private void ShowAlertDialogThread(Context context, String title, String message){

        // ダイアログ表示用の Activity を PendingIntent 経由で起動する
        Intent dialog = new Intent(context, AlertDialogActivity.class);
        dialog.putExtra("PARAM_ALERTDIALOG_TITLE", title);
        dialog.putExtra("PARAM_ALERTDIALOG_MESSAGE", message);
        dialog.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every dialog,
        // replacing its extras with the latest title and message.
        PendingIntent pending = PendingIntent.getActivity(context, 0, dialog, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // send starts the activity at once; a cancelled PendingIntent is only logged, and the
            // broadcast is still finished by the caller.
            pending.send();
        }catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void SetScheduleTimerOff(Context context, int nLogicalID){

        // Preference の Schedule_onoff_xx を Off にする
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(nLogicalID);

        String strSettingName = "Pref_Schedule_onoff_" + strLogicalIdName;
        // commit writes synchronously, so the Off state is saved before the broadcasts below are
        // sent.
        settings.edit().putBoolean(strSettingName, false).commit();

        // 設定変更通知を行う
        Intent settingChangeIntent = new Intent();
        settingChangeIntent.setPackage(context.getPackageName());
        settingChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED");
        // The setting name is sent as the key prefix; receivers get the schedule number
        // separately.
        settingChangeIntent.putExtra("PARAM_SCHEDULESETTINGS_NAME", "Pref_Schedule_onoff_");
        settingChangeIntent.putExtra("PARAM_SCHEDULE_NO", nLogicalID);
        context.sendBroadcast(settingChangeIntent);

        // タイマー On/Off 通知を送信する
        Intent timerOnOffIntent = new Intent();
        timerOnOffIntent.setPackage(context.getPackageName());
        timerOnOffIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF");
        timerOnOffIntent.putExtra("PARAM_SCHEDULE_NO", nLogicalID);
        // State false announces that the schedule timer was turned off.
        timerOnOffIntent.putExtra("PARAM_SCHEDULE_STATE", false);
        context.sendBroadcast(timerOnOffIntent);
    }

    private void TimerOnOffChanged(Context context, int nLogicalID, boolean bTimerOn){

        // タイマー On/Off 通知を送信する
        Intent timerOnOffIntent = new Intent();
        // Limited to this app's package; bTimerOn goes out as the new state.
        timerOnOffIntent.setPackage(context.getPackageName());
        timerOnOffIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF");
        timerOnOffIntent.putExtra("PARAM_SCHEDULE_NO", nLogicalID);
        timerOnOffIntent.putExtra("PARAM_SCHEDULE_STATE", bTimerOn);
        context.sendBroadcast(timerOnOffIntent);
    }

    private void ReSetScheduleTimerOn(Context context, int nLogicalID){

        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(nLogicalID);
        // The stored value is checked again so a schedule turned off in the meantime is not
        // re-registered.
        boolean bTimerOn = settings.getBoolean("Pref_Schedule_onoff_" + strLogicalIdName, false);

        // 設定が On ならタイマー On 通知を送信する
        if(bTimerOn) {
            TimerOnOffChanged(context, nLogicalID, true);
        }
    }

    private void SetKitchenTimerOff(Context context, int nKitchenTimerNo){

        // Preference の KitchenTimer_onoff_xx を Off にする
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(nKitchenTimerNo);
        String strSettingName = "Pref_KitchenTimer_onoff_" + strLogicalIdName;
        // The off state is committed before the two broadcasts so listeners read the new value.
        settings.edit().putBoolean(strSettingName, false).commit();

        // 設定変更通知を行う
        Intent settingChangeIntent = new Intent();
        settingChangeIntent.setPackage(context.getPackageName());
        settingChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CHANGED");
        // As with schedules, the name sent is the key prefix and the number goes separately.
        settingChangeIntent.putExtra("PARAM_KITCHENTIMERSETTINGS_NAME", "Pref_KitchenTimer_onoff_");
        settingChangeIntent.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);
        context.sendBroadcast(settingChangeIntent);

        // キッチンタイマーの On/Off 通知を送信する
        Intent timerOnOffIntent = new Intent();
        timerOnOffIntent.setPackage(context.getPackageName());
        timerOnOffIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF");
        timerOnOffIntent.putExtra("PARAM_KITCHENTIMER_NO", nKitchenTimerNo);
        timerOnOffIntent.putExtra("PARAM_KITCHENTIMER_STATE", false);
        context.sendBroadcast(timerOnOffIntent);
    }

    private void SetAlarmOff(Context context, int nAlarmNo){

        // Preference の Alarm_onoff_xx を Off にする
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(nAlarmNo);
        String strSettingName = "Pref_Alarm_onoff_" + strLogicalIdName;
        // Written synchronously before the broadcasts so receivers see the alarm as off.
        settings.edit().putBoolean(strSettingName, false).commit();

        // 設定変更通知を行う
        Intent settingChangeIntent = new Intent();
        settingChangeIntent.setPackage(context.getPackageName());
        settingChangeIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CHANGED");
        // Setting name is the key prefix; the alarm number is a separate extra.
        settingChangeIntent.putExtra("PARAM_ALARMSETTINGS_NAME", "Pref_Alarm_onoff_");
        settingChangeIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);
        context.sendBroadcast(settingChangeIntent);

        // アラームの On/Off 通知を送信する
        Intent timerOnOffIntent = new Intent();
        timerOnOffIntent.setPackage(context.getPackageName());
        timerOnOffIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF");
        timerOnOffIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);
        timerOnOffIntent.putExtra("PARAM_ALARM_STATE", false);
        context.sendBroadcast(timerOnOffIntent);
    }

    private void ReSetAlarmOn(Context context, int nAlarmNo){

        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        String strLogicalIdName = Integer.toString(nAlarmNo);
        // Only an alarm still enabled is re-registered; a disabled one gets no broadcast.
        boolean bTimerOn = settings.getBoolean("Pref_Alarm_onoff_" + strLogicalIdName, false);

        // 設定が On ならアラーム On 通知を送信する
        if(bTimerOn) {
            AlarmOnOffChanged(context, nAlarmNo, true);
        }
    }

    private void AlarmOnOffChanged(Context context, int nAlarmNo, boolean bTimerOn){

        // アラームの On/Off 通知を送信する
        Intent timerOnOffIntent = new Intent();
        // Limited to this app's package.
        timerOnOffIntent.setPackage(context.getPackageName());
        timerOnOffIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF");
        timerOnOffIntent.putExtra("PARAM_ALARM_NO", nAlarmNo);
        timerOnOffIntent.putExtra("PARAM_ALARM_STATE", bTimerOn);
        context.sendBroadcast(timerOnOffIntent);
    }

    private void RingNotificationSound(Context context, int nNotificationSoundID, boolean bSetNotificationVol, int nNotificationVolume){

        // 通知音鳴動の設定を読み込む
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
        // Global playback rules shared with the other sounds; the focus option 0 means playback
        // without requesting audio focus.
        boolean bSpeakWhileUsingPhone = settings.getBoolean("Pref_SpeakWhileUsingPhone", false);
        int nSpeakCodeInSilentMode = settings.getInt("Pref_SpeakCodeInSilentMode", 0);
        boolean bSetSilentModeVolume = settings.getBoolean("Pref_SetSilentModeVolume", false);
        int nSilentModeVolume = settings.getInt("Pref_SilentModeVolume", 1);
        int nAudioFocusOption = settings.getInt("Pref_AudioFocus", 0);

        // 現在の電話状態を取得する
        int nPhoneState = GetCurrentPhoneState(context);

        // 通話中は設定次第でキャンセルする
        if (nPhoneState != 0 && !bSpeakWhileUsingPhone) {
            // State 0 is the idle call state; ringing or off-hook cancels the sound unless
            // speaking during calls is allowed.
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        // マナーモード・サイレントモードでは設定に従って鳴動を抑制する
        int nRingerMode = audioManager.getRingerMode();
        // Vibrate mode plays only for silent-mode codes 1 or 3, and silent mode only for code 3.
        // Normal ringer mode always continues; for example, code 1 in silent mode returns here.
        if (nRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if (nSpeakCodeInSilentMode != 3 && nSpeakCodeInSilentMode != 1) {
                return;
            }

        } else if (nRingerMode == AudioManager.RINGER_MODE_SILENT) {
            if (nSpeakCodeInSilentMode != 3) {
                return;
            }
        }

        // マナー／サイレントモードで音量設定が有効なら音量を設定する
        if(nRingerMode != AudioManager.RINGER_MODE_NORMAL && bSetSilentModeVolume) {
            VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
            // In vibrate or silent mode with that option on, the silent-mode volume is
            // applied even if the schedule did not ask for it.
            nNotificationVolume = nSilentModeVolume;
            bSetNotificationVol = true;
        }

        // 再生音量(最大音量を超えないようにする)
        int nPlayVolume;
        // -1 tells PlaySoundResouce to leave the stream volume alone. Otherwise the volume is
        // capped at the maximum; for example, a maximum of 15 and a request of 20 plays at 15, and
        // a non-positive maximum applies no cap.
        if(!bSetNotificationVol){
            nPlayVolume = -1;
        }else{
            int nMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
            if (nMaxVolume > 0 && nNotificationVolume > nMaxVolume) {
                nPlayVolume = nMaxVolume;
            } else {
                nPlayVolume = nNotificationVolume;
            }
        }

        // The notification sound ID is turned into a raw resource ID by the library.
        int nVoiceSound = VoiceTimeSignalLib.getVoiceTimerSoundResource(context, nNotificationSoundID);
        // Only a positive resource id is played. Playback uses the music stream.
        if(nVoiceSound > 0){
            PlaySoundResouce(context, nVoiceSound, AudioManager.STREAM_MUSIC, bSetNotificationVol, nPlayVolume, nAudioFocusOption);
        }
    }

    /**
     * Returns a TelephonyManager call state, or 0 when it cannot be read.
     */
    private int GetCurrentPhoneState(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return GetCurrentPhoneState_OverS(context);
        }
        return GetCurrentPhoneState_UnderS(context);
    }

    private int GetCurrentPhoneState_OverS(Context context){
        int nPhoneState = 0;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {

            // On API 31 and later the state is read only with READ_PHONE_STATE granted; without it
            // the state stays 0 and the sound is treated as if no call were active.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                nPhoneState = telephonyManager.getCallStateForSubscription();
            }
        }
        return nPhoneState;
    }

    private int GetCurrentPhoneState_UnderS(Context context){
        int nPhoneState= 0;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            // Older releases read the call state with no permission check here.
            nPhoneState = telephonyManager.getCallState();
        }
        return nPhoneState;
    }

    /**
     * Plays a raw resource to the end on the calling thread. The steps run in a fixed order:
     * request focus, set the volume, play and wait, release the player, restore the volume after a
     * short pause, then abandon focus. Volume is changed only when focus was granted or not
     * requested, and only then restored.
     */
    private void PlaySoundResouce(Context context, int nWavResourceId, int nStreamType, boolean bSetVolume, int nSetVolume, int nAudioFocusCode){
        // リソースが無ければ再生しない
        if(nWavResourceId < 1) {
            return;
        }

        int nOriginalVolume = -1;
        boolean bVolumeSet = false;
        boolean bAudioFocusGrand = false;
        // Holds the focus listener object, not an AudioFocusRequest; the same object is later used
        // to abandon focus.
        Object focusRequest = null;     // SDK バージョンで型の異なるインスタンスを格納する

        // フォーカス喪失フラグをリセットする
        synchronized (mParameterLockObject) {
            // Cleared before each playback so a loss from an earlier sound does not carry over.
            mbAudioFocusLose = false;
        }

        // 再生前の音量を保存しておく
        nOriginalVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, nStreamType);
        // The saved volume is restored later only if this flag becomes true and the saved value is
        // not negative.
        bVolumeSet = false;

        // 音声フォーカス取得と音量設定を行う(音量設定はフォーカス取得後に行う)
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {

            // Option 0 skips the request but counts as granted, so the volume can still be set
            // without focus.
            if(nAudioFocusCode != 0){
                focusRequest = MakeAudioFocusListener(context);
                if(SendRequestAudioFocus(audioManager, focusRequest, nAudioFocusCode, nStreamType)){
                    bAudioFocusGrand = true;
                }
            }else{
                bAudioFocusGrand = true;
            }

            // フォーカス無しモード 又は フォーカス取得できた場合のみ音量設定を行う
            if (bSetVolume && nSetVolume >= 0 && bAudioFocusGrand == true) {
                // Flags 0 change the volume without showing any system UI.
                audioManager.setStreamVolume(nStreamType, nSetVolume, 0);
                bVolumeSet = true;
            }

        }

        // リソースの音声を MediaPlayer で再生する
        String strUriTarget = "android.resource://" + context.getPackageName() + "/" + Integer.toString(nWavResourceId);

        // A new player per sound; it is released below whatever happens during playback.
        MediaPlayer mp = new MediaPlayer();
        mp.reset();

        // The stream type is set before the data source and prepare.
        VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, nStreamType);   // Playerに対してストリームタイプ指定
        mp.setLooping(false);

        try {
            mp.setDataSource(context, Uri.parse(strUriTarget));
            // prepare is synchronous, so this worker thread blocks until the resource is loaded.
            mp.prepare();
            mp.seekTo(0);

            mp.start();

            // 再生完了まで待つ
            while (mp.isPlaying()) {

                try {
                    // Checks every 10 ms until the sound ends. An interrupt is only logged and the
                    // wait goes on, so this thread stays busy for the whole sound.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // stop and reset run only after normal playback; any exception skips them and goes
            // straight to release.
            mp.stop();
            mp.reset();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();

        } catch (Exception e) {
            // Catches anything the narrower handlers missed, so release below still runs.
            e.printStackTrace();
        }

        // Runs after every path through the try block, freeing the player's native resources.
        mp.release();

        if (audioManager != null) {

            // 音量を元に戻す(フォーカスの開放よりも先に戻す)
            if (bVolumeSet && nOriginalVolume >= 0) {

                try {
                    // Waits 1000 ms after playback before restoring the saved volume; the restore
                    // comes before focus is abandoned.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only the volume saved before playback is restored; a volume change made by the
                // user during playback is overwritten.
                audioManager.setStreamVolume(nStreamType, nOriginalVolume, 0);
            }

            // フォーカス開放
            if (bAudioFocusGrand == true) {
                // Abandons focus whenever bAudioFocusGrand is set, which is also the case for
                // option 0 where no request was made.
                AbandonAudioFocus(audioManager, focusRequest, nStreamType, nAudioFocusCode);
            }
        }
    }

    // ここまでRingNotificationSound---------------------------------------

    private Object MakeAudioFocusListener(Context context){
        // AudioFocus Listener を生成する
        return new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

                // Only a permanent loss is recorded; transient losses and ducking requests leave
                // the flag unchanged.
                if(focusChange == AudioManager.AUDIOFOCUS_LOSS){

                    // フォーカス喪失を記録する
                    synchronized (mParameterLockObject) {
                        mbAudioFocusLose = true;
                    }
                }
            }
        };
    }

    /**
     * Codes 1, 2 and 3 map to AUDIOFOCUS_GAIN, AUDIOFOCUS_GAIN_TRANSIENT and
     * AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK. Code 0 and any unknown code return false without making
     * a request.
     */
    private boolean SendRequestAudioFocus(AudioManager audioManager, Object audioFocusListener, int nAudioFocusCode, int nStreamType){

        // 設定コードからフォーカス種別を決める
        int nFocusGainType = AudioManager.AUDIOFOCUS_GAIN;  // デフォルト
        switch (nAudioFocusCode){
            case 0:
                return false;

            case 1:
                nFocusGainType = AudioManager.AUDIOFOCUS_GAIN;
                break;
            case 2:
                nFocusGainType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                break;
            case 3:
                nFocusGainType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                break;
            default:
                return false;
        }

        boolean bResult = false;

        // AudioFocus API Request
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and later a request object is built; if building fails it is null, and the
            // result stays false.
            AudioFocusRequest focusRequest = CreateAudioFocusRequest(nStreamType, nFocusGainType, (AudioManager.OnAudioFocusChangeListener)audioFocusListener);
            if(focusRequest != null){
                int nRequestResult = RequestAudioFocus_OverO(audioManager, focusRequest);
                if(nRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                    bResult = true;
                }
            }
        }else{
            // Older releases use the listener-based requestAudioFocus with the stream type.
            int nRequestResult = RequestAudioFocus_UnderO(audioManager, audioFocusListener, nStreamType, nFocusGainType);
            if(nRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                bResult = true;
            }
        }

        return bResult;
    }

    private int RequestAudioFocus_OverO(AudioManager audioManager, AudioFocusRequest focusRequest){
        if(audioManager != null) {
            return  audioManager.requestAudioFocus(focusRequest);
        }
        // 0 matches AUDIOFOCUS_REQUEST_FAILED, so a null manager counts as not granted.
        return 0;
    }

    private int RequestAudioFocus_UnderO(AudioManager audioManager, Object audioFocusListener, int nStreamType, int nFocusGainType){
        if(audioManager != null) {
            return  audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)audioFocusListener, nStreamType, nFocusGainType);
        }
        // Same null handling as the API 26 path.
        return 0;
    }

    private AudioFocusRequest CreateAudioFocusRequest(int nStreamType, int nFocusGainType, AudioManager.OnAudioFocusChangeListener audioFocusListener){

        // アラームストリームの場合のみ用途をアラームとし、それ以外はメディアとする
        int nUsage = AudioAttributes.USAGE_ALARM;
        // Only STREAM_ALARM is tagged as alarm usage; every other stream, including the music
        // stream used for notifications, is tagged as media.
        if(nStreamType != AudioManager.STREAM_ALARM){
            nUsage = AudioAttributes.USAGE_MEDIA;
        }

        AudioFocusRequest request = null;
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(nUsage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Delayed focus gain is refused, so the request is either granted or failed right
            // away.
            request = new AudioFocusRequest.Builder(nFocusGainType)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
        } catch (Exception e) {
            // Any builder exception is logged and null is returned, which callers treat as no
            // request.
            e.printStackTrace();
        }
        return request;
    }

    private void AbandonAudioFocus(AudioManager audioManager, Object audioFocusListener, int nStreamType, int nAudioFocusCode){
        // API 26 and later abandon through a newly built AudioFocusRequest carrying the same
        // listener; older releases abandon by listener.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AbandonAudioFocus_OverO(audioManager, audioFocusListener, nStreamType, nAudioFocusCode);
        }else{
            AbandonAudioFocus_UnderO(audioManager, audioFocusListener);
        }
    }

    private void  AbandonAudioFocus_OverO(AudioManager audioManager, Object audioFocusListener, int nStreamType, int nAudioFocusCode){
        // 再生終了時にフォーカス開放
        AudioFocusRequest focusRequest = CreateAudioFocusRequest(nStreamType, nAudioFocusCode, (AudioManager.OnAudioFocusChangeListener)audioFocusListener);
        // If the request cannot be built, focus is not abandoned here.
        if(focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
    }

    private void  AbandonAudioFocus_UnderO(AudioManager audioManager, Object audioFocusListener){
        // 再生終了時にフォーカス開放
        if(audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)audioFocusListener);
        }
    }

    // ここまでPlaySoundResouce---------------------------------------

    private static final Object mWakeLockSyncObject = new Object();

    /**
     * Creates the shared lock only when none exists, and re-acquires it with a 30-minute cap on
     * every call. The timeout release is posted only when the lock is created, so it runs 60 s
     * after creation, not after the last call. For example, with creation at 0 s and another call
     * at 50 s, the lock is still released at 60 s.
     */
    private void WakeUpCPUPowerOn(Context context){
        synchronized (mWakeLockSyncObject) {
            try {
                if (mPmWakeLock == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        // WakeLock を生成し、一定時間後に解放するよう予約する
                        mPmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getString(R.string.app_name));
                        // Not reference counted, so any number of acquire calls is undone by one
                        // release.
                        mPmWakeLock.setReferenceCounted(false);
                        // Posted with mWakeLockSyncObject as token so EVENT_CPU_RELEASE can remove
                        // it before releasing early.
                        mHandler.postAtTime(mCpuRelaseByTimeout, mWakeLockSyncObject, SystemClock.uptimeMillis() + DEF_CPURELEASE_TIMEOUT);
                    }
                }
                if(mPmWakeLock != null) {
                    // A repeated acquire on the same lock resets its 30-minute cap.
                    mPmWakeLock.acquire(30 * 60 * 1000);
                }

            }catch (Exception e){
                // Exceptions are only logged, so the caller goes on to start its service or
                // activity even if the lock was not taken.
                e.printStackTrace();
            }
        }
    }

    /**
     * 60 * 1000 = 60,000 ms between creating the shared lock and its scheduled release.
     */
    private final long DEF_CPURELEASE_TIMEOUT = 60 * 1000;

    /**
     * Held by the main-looper Handler until it runs or is removed, and it releases whichever
     * shared lock is current when it runs.
     */
    private Runnable mCpuRelaseByTimeout = new Runnable(){
        @Override
        public void run() {
            ReleaseCPUPowerOn();
        }
    };

    /**
     * After the lock is cleared, the next WakeUpCPUPowerOn creates a fresh lock and posts a new
     * timeout.
     */
    private void ReleaseCPUPowerOn(){
        synchronized (mWakeLockSyncObject) {
            if(mPmWakeLock != null) {
                // isHeld is false once the lock's 30-minute cap has expired, so release is only
                // called on a held lock.
                if(mPmWakeLock.isHeld()){ mPmWakeLock.release(); }
                mPmWakeLock = null;
            }
        }
    }
}
