/*
 * Voice time signal service logic that schedules hourly, half-hourly, three-seconds-early and
 * per-minute announcements through AlarmManager pending intents, and restores or clears schedule,
 * alarm and kitchen timers from the "VoiceTimeSignal_Pref" preferences. Feature flags and minute
 * settings live in fields guarded by mParameterLockObject; readers copy them into locals under the
 * lock and act outside it. PrepareTimeSignal picks which signal timers run from the flags, and the
 * Reset methods cancel then re-arm a single timer. Each Start/Stop pair shares its own lock, so
 * setting and cancelling the same pending intent never interleave.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import java.util.Calendar;
import java.util.Date;

public class VoiceTimeSignalService extends Service {


    /**
     * Context passed to the sensor, view and timer helpers in StopAllFunctionForLoadSettings.
     */
    private Context mContext = null;
    /**
     * Toast length from the latest ShowMessage call; it is kept here rather than in the Message
     * bundle.
     */
    private int miToastLength = 0;

    private boolean mbVoiceTimeSignal = true;                   //時報機能On/Off
    private boolean mbMinuteTimeSignal = false;                 //分単位時報機能On/Off
    private boolean mbSpeakTimeAtScreenOn = false;              //画面点灯時に時刻読み上げ機能On/Off
    private boolean mbSpeakTimeByMediaButton = false;           //メディアボタン押下による時刻読み上げOn/Off
    private boolean mbSpeakTimeByDeviceShake = false;           //端末シェイクによる時刻読み上げOn/Off
    private boolean mbSpeakTimeByApproach = false;              //近接センサによる時刻読み上げOn/Off
    private boolean mbTimeSignalSpeakHalfHour = false;          //30分に時報機能On/Off
    private boolean mbTimeSignalPre3Sec = false;                //3秒前から時報読み上げ機能On/Off

    /**
     * Interval in minutes for the minute signal; 0 switches StartMinuteTimeSignalTimer to the
     * fixed-minute mode that uses mMinuteTimeSignalSpecMin.
     */
    private int mMinuteTimeSignalTime = 15;                     //タイマータイプ時の分単位時報間隔
    /**
     * Minute past the hour (for example 15 means xx:15) at which the fixed-minute mode fires once
     * per hour.
     */
    private int mMinuteTimeSignalSpecMin = 15;                  //特定タイミングタイプの分単位時報タイミング

    /**
     * Also used as a wait/notify monitor by TestThreadSleep.
     */
    private Thread mTimeWavTestThread = null;                   //テストwav再生用スレッド

    /**
     * Guards every feature flag and minute setting above.
     */
    private final Object mParameterLockObject = new Object();
    /**
     * Each of these four locks serializes the start and stop of one signal timer.
     */
    private final Object mStartStopTimeSignal0TimerLockObjcet = new Object();
    private final Object mStartStopTimeSignal30TimerLockObject = new Object();
    private final Object mStartStopPre3SecTimeSignalTimerLockObject = new Object();
    private final Object mStartStopMinuteTimeSignalTimerLockObject = new Object();

    /**
     * Turns every feature off and cancels all alarm, kitchen and schedule timers before settings
     * are reloaded.
     */
    private void StopAllFunctionForLoadSettings() {
        // The flags are read once under the lock so the unregister calls run without holding it;
        // only features that were on get unregistered.
        boolean lbSpeakTimeByMediaButton = false, lbSpeakTimeByDeviceShake = false, lbSpeakTimeByApproach = false;
        int i = 0;
        synchronized (mParameterLockObject) {
            lbSpeakTimeByMediaButton = mbSpeakTimeByMediaButton;
            lbSpeakTimeByDeviceShake = mbSpeakTimeByDeviceShake;
            lbSpeakTimeByApproach = mbSpeakTimeByApproach;
        }

        if (lbSpeakTimeByMediaButton) {
            unregisterMediaButtonReceiver();
        }
        if (lbSpeakTimeByDeviceShake) {
            UnregisterShakeSensors(mContext);
        }
        if (lbSpeakTimeByApproach) {
            UnregisterProximitySensors(mContext);
        }

        // Each flag is cleared under the lock, then its control view is refreshed with the id
        // passed to UpdateControlViewState, one flag at a time.
        synchronized (mParameterLockObject) {
            mbVoiceTimeSignal = false;
        }
        UpdateControlViewState(mContext, 1);

        synchronized (mParameterLockObject) {
            mbMinuteTimeSignal = false;
        }
        UpdateControlViewState(mContext, 6);

        synchronized (mParameterLockObject) {
            mbSpeakTimeAtScreenOn = false;
        }
        UpdateControlViewState(mContext, 2);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByMediaButton = false;
        }
        UpdateControlViewState(mContext, 3);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByDeviceShake = false;
        }
        UpdateControlViewState(mContext, 4);

        synchronized (mParameterLockObject) {
            mbSpeakTimeByApproach = false;
        }
        UpdateControlViewState(mContext, 5);

        // All 30 alarm slots are switched off, but only slots 0 to 2 have a view id (51 to 53) to
        // refresh; other slots keep viewid at -1 and skip the update.
        for (i=0; i< 30; i++) {
            SetAlarmTimerOnOff(mContext,i,false);
            int viewid = -1;
            switch (i) {
                case 0:
                    viewid = 51;
                    break;
                case 1:
                    viewid = 52;
                    break;
                case 2:
                    viewid = 53;
                    break;
            }
            if (viewid > 0) {
                UpdateControlViewState(mContext, viewid);
            }
        }
        // The same pattern covers 10 kitchen timers, with view ids 61 to 63 for slots 0 to 2 only.
        for (i=0; i< 10; i++) {
            SetKitchenTimerOnOff(mContext,i,false);
            int viewid = -1;
            switch (i) {
                case 0:
                    viewid = 61;
                    break;
                case 1:
                    viewid = 62;
                    break;
                case 2:
                    viewid = 63;
                    break;
            }
            if (viewid > 0) {
                UpdateControlViewState(mContext, viewid);
            }
        }
        // Schedule timers are switched off with no view refresh.
        for (i=0; i< 30; i++) {
            SetScheduleTimerOnOff(mContext,i,false);
        }
    }

    /**
     * Hands the text to ToastMsghandler under the key "errormsg"; the length goes through
     * miToastLength, so it must be set before the message is sent.
     */
    private void ShowMessage(String aErrorMessage, int aToastLength) {
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("errormsg", aErrorMessage);
        message.setData(b);
        miToastLength = aToastLength;
        ToastMsghandler.sendMessage(message);
    }

    /**
     * Sleeps on the calling thread; an interruption ends the sleep early and is ignored.
     */
    private void ThreadSleep(long aiSleepTime) {
        try {
            Thread.sleep(aiSleepTime);
        } catch (Exception e) {

        }
    }

    /**
     * Waits up to aiSleepTime on the test playback thread's monitor, so a notify on that thread
     * object ends the wait early. With no test thread it returns at once, and an interruption is
     * ignored.
     */
    private void TestThreadSleep(long aiSleepTime) {
        Thread lTestThread = mTimeWavTestThread;
        if (lTestThread != null) {
            synchronized (lTestThread) {
                try {
                    lTestThread.wait(aiSleepTime);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Re-arms every schedule and alarm whose stored on/off key is true; missing keys read as false
     * and leave that slot off.
     */
    private void InitialScheduleTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Schedule_onoff_n ... スケジュールn のOn/Off設定
            strTemp = "Pref_Schedule_onoff_" + Integer.toString(i);
            boolean lbSchedule_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbSchedule_onoff_n == true) {
                SetScheduleTimerOnOff(context, i, true);
            }
        }

        for (i= 0; i< 30; i++) {
            // Pref_Alarm_onoff_n ... アラームn のOn/Off設定
            strTemp = "Pref_Alarm_onoff_" + Integer.toString(i);
            boolean lbAlarm_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbAlarm_onoff_n == true) {
                SetAlarmTimerOnOff(context, i, true);
            }
        }

        // After schedules and alarms, the kitchen timers are reset.
        KitchenTimerReset(context, true);
    }

    /**
     * Turns off only the schedules whose stored key is true; this method reads the preferences and
     * does not write them.
     */
    private void TerminateScheduleTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Schedule_onoff_n ... スケジュールn のOn/Off設定
            strTemp = "Pref_Schedule_onoff_" + Integer.toString(i);
            boolean lbSchedule_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbSchedule_onoff_n == true) {
                SetScheduleTimerOnOff(context, i, false);
            }
        }
    }

    /**
     * Same as TerminateScheduleTimerSet, for the 30 alarm slots.
     */
    private void TerminateAlarmTimerSet(Context context) {
        SharedPreferences prefs = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String strTemp;
        int i;
        for (i= 0; i< 30; i++) {
            // Pref_Alarm_onoff_n ... アラームn のOn/Off設定
            strTemp = "Pref_Alarm_onoff_" + Integer.toString(i);
            boolean lbAlarm_onoff_n = prefs.getBoolean(strTemp, false);
            if (lbAlarm_onoff_n == true) {
                SetAlarmTimerOnOff(context, i, false);
            }
        }
    }

    private Uri makeScheduleTimerUriData(int aiScheduleNo) {
        String url = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SCHEME://VOICETIMESIGNAL/");
        sb.append(Integer.toString(aiScheduleNo)).append("/");
        url = sb.toString();
        return Uri.parse(url);
    }

    private Uri makeScheduleTimerCountDownNotifyUriData(int aiScheduleNo, int aiN) {
        String url = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SCHEME://VOICETIMESIGNAL_COUNTDOWNNOTIFY/");
        sb.append(Integer.toString(aiScheduleNo)).append("/");
        sb.append(Integer.toString(aiN)).append("/");
        url = sb.toString();
        return Uri.parse(url);
    }

    /**
     * Picks the running signal timers from a snapshot of the three flags taken under the lock.
     */
    private void PrepareTimeSignal(Context context) {
        boolean lbVoiceTimeSignal = false, lbTimeSignalSpeakHalfHour = false, lbTimeSignalPre3Sec = false;
        synchronized (mParameterLockObject) {
            lbVoiceTimeSignal = mbVoiceTimeSignal;
            lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
            lbTimeSignalPre3Sec = mbTimeSignalPre3Sec;
        }
        // With the time signal off, all three timers are cancelled, whatever the half-hour and
        // pre-3-second flags say.
        if(lbVoiceTimeSignal == false) {
            // 時報機能Off
            StopTimeSignal0Timer(context);
            StopTimeSignal30Timer(context);
            StopPre3SecTimeSignalTimer(context);
        }
        else {
            // 時報機能On
            if (lbTimeSignalPre3Sec) {
                // 3秒前読み上げ機能On
                StartPre3SecTimeSignalTimer(context);
                StopTimeSignal0Timer(context);
            }
            else {
                // 3秒前読み上げ機能Off
                StopPre3SecTimeSignalTimer(context);
                StartTimeSignal0Timer(context);
            }

            // The half-hour timer is independent of the early-signal choice.
            if (lbTimeSignalSpeakHalfHour) {
                // 半時機能On
                StartTimeSignal30Timer(context);
            }
            else {
                // 半時機能Off
                StopTimeSignal30Timer(context);
            }
        }
    }

    /**
     * Re-arms the on-the-hour timer without checking mbVoiceTimeSignal or the pre-3-second flag.
     */
    private void ResetTimeSignal0Timer(Context context) {
        StopTimeSignal0Timer(context);
        StartTimeSignal0Timer(context);
    }

    /**
     * Always cancels; it re-arms only when the half-hour flag is set.
     */
    private void ResetTimeSignal30Timer(Context context) {
        boolean lbTimeSignalSpeakHalfHour = false;
        synchronized (mParameterLockObject) {
            lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
        }
        StopTimeSignal30Timer(context);
        if (lbTimeSignalSpeakHalfHour) {
            StartTimeSignal30Timer(context);
        }
    }

    private void ResetPre3SecTimeSignalTimer(Context context) {
        boolean lbTimeSignalPre3Sec = false;
        synchronized (mParameterLockObject) {
            lbTimeSignalPre3Sec = mbTimeSignalPre3Sec;
        }
        StopPre3SecTimeSignalTimer(context);
        if (lbTimeSignalPre3Sec) {
            StartPre3SecTimeSignalTimer(context);
        }
    }

    /**
     * Cancels, then re-arms only while mbMinuteTimeSignal is true.
     */
    private void ResetMinuteTimeSignalTimer(Context context) {
        boolean lbMinuteTimeSignal = false;
        synchronized (mParameterLockObject) {
            lbMinuteTimeSignal = mbMinuteTimeSignal;
        }
        StopMinuteTimeSignalTimer(context);
        if (lbMinuteTimeSignal) {
            StartMinuteTimeSignalTimer(context);
        }
    }

    /**
     * Aims at the next top of the hour: 14:37:12 becomes 15:00:00.000. Even exactly at
     * 14:00:00.500 the target is 15:00, because an hour is always added.
     */
    private void StartTimeSignal0Timer(Context context) {
        synchronized (mStartStopTimeSignal0TimerLockObjcet) {
            PendingIntent operation = makeTimeSignalPendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 0);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            // The first trigger goes with an interval of one hour in milliseconds.
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopTimeSignal0Timer(Context context) {
        synchronized (mStartStopTimeSignal0TimerLockObjcet) {
            PendingIntent operation = makeTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Targets the next xx:30. At 14:12 the target is 14:30; when the minute is 30 or more
     * (14:30:05, 14:45) one hour is added, giving 15:30.
     */
    private void StartTimeSignal30Timer(Context context) {
        synchronized (mStartStopTimeSignal30TimerLockObject) {
            PendingIntent operation = makeTimeSignal30PendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 30);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            if (min >= 30) {
                calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            }
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopTimeSignal30Timer(Context context) {
        synchronized (mStartStopTimeSignal30TimerLockObject) {
            PendingIntent operation = makeTimeSignal30PendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Targets three seconds before the next hour: 14:37:12 becomes 14:59:57.
     */
    private void StartPre3SecTimeSignalTimer(Context context) {
        synchronized (mStartStopPre3SecTimeSignalTimerLockObject) {
            PendingIntent operation = makePre3SecTimeSignalPendingIntent(context);
            Date now = new Date();
            Calendar calNowDateTime = Calendar.getInstance();
            calNowDateTime.setTime(now);

            int min = calNowDateTime.get(Calendar.MINUTE);
            int sec = calNowDateTime.get(Calendar.SECOND);

            calNowDateTime.set(Calendar.MINUTE, 0);
            calNowDateTime.set(Calendar.SECOND, 0);
            calNowDateTime.set(Calendar.MILLISECOND, 0);

            calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            calNowDateTime.add(java.util.Calendar.SECOND, -3);

            // From xx:59:55 onward the target is pushed a further hour. At 14:59:56 the computed
            // 14:59:57 becomes 15:59:57, and at 14:59:58 the target is also 15:59:57.
            if ((min >= 59) && (sec >= 55)) {
                calNowDateTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
            }
            SetAlarmProc(context, 0, calNowDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
        }
    }

    private void StopPre3SecTimeSignalTimer(Context context) {
        synchronized (mStartStopPre3SecTimeSignalTimerLockObject) {
            PendingIntent operation = makePre3SecTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null)
            {
                am.cancel(operation);
            }
        }
    }

    /**
     * Arms the minute signal in one of two modes, selected by mMinuteTimeSignalTime.
     */
    private void StartMinuteTimeSignalTimer(Context context) {
        synchronized (mStartStopMinuteTimeSignalTimerLockObject) {
            PendingIntent operation = makeMinuteTimeSignalPendingIntent(context);
            Calendar calNextDateTime = null;

            int liMinuteTimeSignalTime = 0;
            synchronized (mParameterLockObject) {
                liMinuteTimeSignalTime = mMinuteTimeSignalTime;
            }
            // Interval mode. At 14:52 with a 15-minute interval the next slot is 15:00. When the
            // hourly signal is on, that slot counts as a duplicate and is skipped once, giving
            // 15:15.
            if (liMinuteTimeSignalTime != 0) {
                Date now = new Date();
                Calendar calNowDateTime = Calendar.getInstance();
                calNowDateTime.setTime(now);

                calNextDateTime = GetNextMinuteTimeSignalTime(context, calNowDateTime, liMinuteTimeSignalTime);
                if (IsDuplicateMinuteTimer(calNextDateTime)) {
                    calNextDateTime = GetNextMinuteTimeSignalTime(context, calNextDateTime, liMinuteTimeSignalTime);
                }
                // The interval is computed in long milliseconds, e.g. 15 gives 900000.
                SetAlarmProc(context, 0, calNextDateTime.getTimeInMillis(), operation, true, liMinuteTimeSignalTime * 60L * 1000);
            }
            else {
                int liSpecTime = 0;
                synchronized (mParameterLockObject) {
                    liSpecTime = mMinuteTimeSignalSpecMin;
                }
                Date now = new Date();
                Calendar calNowDateTime = Calendar.getInstance();
                calNowDateTime.setTime(now);

                calNextDateTime = GetNextMinuteTimeSignalTimeSpecMin(context, calNowDateTime, liSpecTime);
                SetAlarmProc(context, 0, calNextDateTime.getTimeInMillis(), operation, true, 1000 * 60 * 60);
            }
        }
    }

    private void StopMinuteTimeSignalTimer(Context context) {
        synchronized (mStartStopMinuteTimeSignalTimerLockObject) {
            PendingIntent operation = makeMinuteTimeSignalPendingIntent(context);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            am.cancel(operation);
        }
    }

    /**
     * Reports whether a minute-signal time collides with the time signal. Minute 0 collides
     * whenever the time signal is on, even in pre-3-second mode. Minute 30 collides only if the
     * half-hour option is also on. Every other minute returns false.
     */
    private boolean IsDuplicateMinuteTimer(Calendar aCalDateTime) {
        boolean lbReturn = false;
        int min = aCalDateTime.get(Calendar.MINUTE);
        switch (min) {
            case 0:
                boolean lbVoiceTimeSignal = false;
                synchronized (mParameterLockObject) {
                    lbVoiceTimeSignal = mbVoiceTimeSignal;
                }
                if (lbVoiceTimeSignal == true) {
                    lbReturn = true;
                }
                break;
            case 30:
                boolean lbVoiceTimeSignalHalf = false;
                boolean lbTimeSignalSpeakHalfHour = false;
                synchronized (mParameterLockObject) {
                    lbVoiceTimeSignalHalf = mbVoiceTimeSignal;
                    lbTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
                }
                if (lbVoiceTimeSignalHalf && lbTimeSignalSpeakHalfHour){
                    lbReturn = true;
                }
                break;
            default:
                break;
        }
        return lbReturn;
    }

    /**
     * Changes aNowTime and returns it as the next slot on a multiple of aiMinute within the hour.
     * The caller keeps aiMinute nonzero, which avoids division by zero.
     */
    private Calendar GetNextMinuteTimeSignalTime(Context context, Calendar aNowTime, int aiMinute) {
        Calendar calReturnDateTime = Calendar.getInstance();

        // For 1 the result is simply the start of the next minute, e.g. 14:37:40 becomes 14:38:00.
        if (aiMinute == 1) {
            aNowTime.add(Calendar.MINUTE, 1);
            aNowTime.set(Calendar.SECOND, 0);
            aNowTime.set(Calendar.MILLISECOND, 0);
        }
        else {
            int minute = aNowTime.get(Calendar.MINUTE);
            // Minute 37 with interval 15 gives (2+1)*15 = 45, so 14:45.
            int next_minute = ((minute / aiMinute) + 1) * aiMinute;
            // Minute 50 with interval 20 gives 60, which rolls over to xx:00 of the next hour.
            // With interval 7 at minute 58 the result is 63, so 3 minutes past the next hour.
            if(next_minute >= 60) {
                aNowTime.add(Calendar.HOUR_OF_DAY, 1);
                next_minute -= 60;
            }
            aNowTime.set(Calendar.MINUTE, next_minute);
            aNowTime.set(Calendar.SECOND, 0);
            aNowTime.set(Calendar.MILLISECOND, 0);

        }

        return aNowTime;
    }

    /**
     * Changes aNowTime to aiSpecTime past the current hour, or past the next hour if that point is
     * already reached or is under a second away.
     */
    private Calendar GetNextMinuteTimeSignalTimeSpecMin(Context context, Calendar aNowTime, int aiSpecTime) {
        Calendar calReturnDateTime = Calendar.getInstance();
        int min = aNowTime.get(Calendar.MINUTE);
        int sec = aNowTime.get(Calendar.SECOND);

        int end_min = aiSpecTime - 1;

        aNowTime.set(Calendar.MINUTE, aiSpecTime);
        aNowTime.set(Calendar.SECOND, 0);
        aNowTime.set(Calendar.MILLISECOND, 0);

        // With aiSpecTime 15: 14:10:30 gives 14:15, while 14:20 and 14:14:59 both give 15:15. With
        // 0, min >= 0 always holds, so the result is always the next top of the hour.
        if ((min >= aiSpecTime) || (min == end_min && sec >= 59)) {
            aNowTime.add(java.util.Calendar.HOUR_OF_DAY, 1);
        }

        return aNowTime;
    }
}
