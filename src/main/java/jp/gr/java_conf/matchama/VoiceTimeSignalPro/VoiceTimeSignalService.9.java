/*
 * Runs the app's background timing work inside a Service: spoken time signals, repeating
 * kitchen-timer ticks and notices, daily schedule timers with countdown notices, widget on/off
 * toggles, and the sound-stop notifications shown while a sound plays. Most entry points are
 * driven by alarms: each handler does its work and then books its own next alarm through
 * SetAlarmProc, keeping the next planned time both in a per-slot array and in the
 * "VoiceTimeSignal_Pref" preferences so the chain can continue after the arrays are lost. State
 * shared between threads is read and written under small lock objects. Kitchen-timer slots are
 * indexed 0..9 and alarm and schedule slots 0..29; every method range-checks its index before
 * touching arrays or preference keys.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import java.util.Calendar;
import java.util.Date;

public class VoiceTimeSignalService extends Service {
    /**
     * Option for speaking the half-hour signal (alarm number 16); read together with
     * mbTimeSignalPre3Sec under mParameterLockObject.
     */
    private boolean mbTimeSignalSpeakHalfHour = false;
    /**
     * When true, the signal 3 seconds before the hour (number 15) speaks and the on-the-hour
     * signal (number 3) stays silent.
     */
    private boolean mbTimeSignalPre3Sec = false;

    /**
     * Guards mVoiceEngine and the two time-signal flags, which are read from worker threads.
     */
    private final Object mParameterLockObject = new Object();

    /**
     * Elapsed-minute counter per kitchen timer slot, raised by one on each tick in
     * KitchenTimer_ElapsProcess and sent out by SendKitchenTimerElapsedTime.
     */
    private int[] mKitchenTimerElaps = new int[10];

    /**
     * Per-slot one-shot flag: when set, the next elapsed tick clears it and does not increment
     * that slot's counter.
     */
    private boolean[] mbKitchenTimerElapsRecovered = new boolean[10];

    /**
     * Guards mKitchenTimerElaps and mbKitchenTimerElapsRecovered.
     */
    private final Object mKitchenTimerElapsLockObject = new Object();

    /**
     * Planned time in epoch milliseconds of each slot's next elapsed tick; 0 means not cached, so
     * the value is reloaded from preferences.
     */
    private long[] mKitchenTimerElaspNextTime = new long[10];
    /**
     * Planned time of each slot's next repeating notice; the interval beside it is added to get
     * the following one. Both are cached from preferences when either is 0 or less.
     */
    private long[] mKitchenTimerNotifyNextTime = new long[10];
    private long[] mKitchenTimerNotifyInterval = new long[10];

    /**
     * Voice engine id handed to the sound-name lookup when titles are built.
     */
    private int mVoiceEngine = 0;

    /**
     * Set false just before a time signal is spoken; SpeakTimeSignalThread polls it to learn when
     * the speech has ended.
     */
    private boolean mTimeSignalProcFinished = false;

    private final Object mTimeSignalProcFinishedLockObject = new Object();

    /**
     * Serializes SetScheduleTimerOnOffProc so that two worker threads switching schedules cannot
     * interleave their alarm booking or cancelling.
     */
    private final Object mSetScheduleTimerOnOffLockObject = new Object();


    /**
     * Posts the notification that lets the user stop a playing sound. The id is the stop number
     * plus 300, the same formula RemoveSoundStopNotification uses, so the two must stay in step.
     * Any notice with that id is cancelled first, so only one notice per stop number ever exists.
     * If building throws, mNotification stays null and nothing is posted. The builder uses channel
     * "NOTIFCHID_SOUND_STOP", which on Android 8 and later must match a channel that has already
     * been created, or the notice is not shown.
     */
    private void CreateSoundStopCustomNotification(final Context context, final int iSoundStopNo)
    {
        String sNotifyTicker    = getString(R.string.app_name) + getString(R.string.txt_SoundStop_Notify_Ticker);
        String sNotifyTitle     = getSoundStopNotificationTitle(context, iSoundStopNo);
        String sNotifyMessage   = getString(R.string.txt_SoundStop_Notify_Message);

        // 通知ID
        int    iNotificationId  = iSoundStopNo + 300;

        int    iIconId          = 0;
        int    iSmallIconId     = 0;

        // The large icon depends on whether the stop number belongs to a kitchen timer or to a
        // timer schedule.
        if(IsTheSoundKitchenTimer(iSoundStopNo))
        {
            iIconId       = R.drawable.ic_icon_soundstop_kitchentimer_notify;
        }
        else
        {
            iIconId       = R.drawable.ic_icon_soundstop_timerschedule_notify;
        }

        iSmallIconId  = GetSoundStopNotification_SmallIconRedId();

        // Notificationマネージャを取得
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if ( mManager!= null )
        {
            mManager.cancel(iNotificationId);

            Notification mNotification = null;

                try
                {
                    Bitmap bmpNotifyIcon = BitmapFactory.decodeResource(getResources(), iIconId);
                    // Tapping the notice fires the pending intent built for this same stop number.
                    PendingIntent mContentIntent = makeSoundStopPendingIntent(context, iSoundStopNo);
                    // Notificationのビルダーを生成
                    NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, "NOTIFCHID_SOUND_STOP");
                    // Notificationの表示内容を指定
                    builder2.setSmallIcon(iSmallIconId);
                    builder2.setContentIntent(mContentIntent);
                    builder2.setWhen(System.currentTimeMillis());

                    builder2.setContentTitle(sNotifyTitle);
                    builder2.setContentText(sNotifyMessage);

                    builder2.setLargeIcon(bmpNotifyIcon);
                    builder2.setTicker( sNotifyTicker);
                    builder2.setAutoCancel(true);
                    // The notice is marked ongoing so the user cannot swipe it away while the
                    // sound plays; it goes away when tapped or when RemoveSoundStopNotification
                    // cancels it.
                    builder2.setOngoing(true);

                    builder2.setColor(ContextCompat.getColor(context, R.color.colorAccent));

                    mNotification = builder2.build();
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }

            if (mNotification != null)
            {
                try
                {
                    // 通知の実行
                    mManager.notify(iNotificationId, mNotification);
                }
                catch(Exception ex1)
                {
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a title of the form prefix + (slot + 1) + " - " + sound name. Example: stop number
     * for kitchen timer slot 0 whose sound is named "Bell" gives the kitchen prefix followed by "1
     * - Bell". The slot comes from GetKitchenTimerOrTimerScheduleNoFromTableNo, and the sound and
     * ringtone are read from that slot's preference keys. A missing sound key reads as -1, which
     * GetSoundTitle treats as an ordinary app sound number.
     */
    private String getSoundStopNotificationTitle(final Context context, final int iSoundStopNo)
    {
        String sRet  = "";

        String sNotifyTitle_Pre     = "";

        int    iSoundNo             = -1;
        String sSoundName           = "";
        String sKitchenTimerNo_Str  = "";
        String sTimerScheduleNo     = "";
        int    iScheduleNo_ZB       = 0;
        int    iKitchenTimerNo      = -1;
        String sPrefKey_Sound       = "";
        String sPrefKey_Ringtone    = "";
        String sRingToneUri         = "";

        int    iVoiceEngine         = 0;

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        if(IsTheSoundKitchenTimer(iSoundStopNo))
        {
            iKitchenTimerNo      = GetKitchenTimerOrTimerScheduleNoFromTableNo(iSoundStopNo);
            sKitchenTimerNo_Str  = Integer.toString(iKitchenTimerNo);

            sPrefKey_Sound   = "Pref_KitchenTimer_sound_"    + sKitchenTimerNo_Str;
            sPrefKey_Ringtone= "Pref_KitchenTimer_ringtone_" + sKitchenTimerNo_Str;

            iSoundNo            = mSharedPreferences.getInt(sPrefKey_Sound, -1);
            sRingToneUri        = mSharedPreferences.getString(sPrefKey_Ringtone,"");

            // The engine is copied under the lock and used afterwards, so the lock is not held
            // during the name lookup.
            synchronized (mParameterLockObject)
            {
                iVoiceEngine = mVoiceEngine;
            }

            sSoundName = GetSoundTitle(context, iSoundNo, sRingToneUri, iVoiceEngine);

            sNotifyTitle_Pre     = getString(R.string.txt_SoundStop_Title_KitchenTimer);
            sRet = sNotifyTitle_Pre + Integer.toString(iKitchenTimerNo + 1) + " - " + sSoundName;
        }
        else
        {
            // The zero-based schedule index is used for the preference keys; index + 1 is the
            // number the user sees.
            iScheduleNo_ZB      = GetKitchenTimerOrTimerScheduleNoFromTableNo(iSoundStopNo);
            sTimerScheduleNo    = Integer.toString(iScheduleNo_ZB);

            sPrefKey_Sound   = "Pref_Schedule_VoiceTimer_Sound_"    + sTimerScheduleNo;
            sPrefKey_Ringtone= "Pref_Schedule_VoiceTimer_Ringtone_" + sTimerScheduleNo;

            iSoundNo            = mSharedPreferences.getInt(sPrefKey_Sound, -1);
            sRingToneUri        = mSharedPreferences.getString(sPrefKey_Ringtone,"");

            synchronized (mParameterLockObject)
            {
                iVoiceEngine = mVoiceEngine;
            }

            sSoundName = GetSoundTitle(context, iSoundNo, sRingToneUri, iVoiceEngine);

            sNotifyTitle_Pre    = getString(R.string.txt_SoundStop_Title_TimerSchedule);
            sRet = sNotifyTitle_Pre + Integer.toString(iScheduleNo_ZB + 1) + " - " + sSoundName;
        }
        return sRet;
    }
    /**
     * Resolves the text shown for a sound. Number 1901 means the user picked a system ringtone, so
     * the name is the ringtone title wrapped in the NamePre and NamePost strings. An empty URI
     * shows the not-set text, and a URI whose title lookup returns empty shows the unavailable
     * text. Any other number is looked up with the given voice engine, and an empty result falls
     * back to the no-sound text. The result is never null when the library calls return non-null.
     */
    private String GetSoundTitle(final Context context, int iSoundNo, String sRingToneUri, int iVoiceEngine)
    {
        String sRet       = "";
        String sSoundName = "";
        //サウンド番号
        //●sound==1901 の場合はアプリのサウンドではなく
        //ringtone のタイトルをセット。

        if(iSoundNo == 1901)
        {
            String sRingToneTitle = "";
            //●sound==1901の場合で、ringtone が””の場合は、「＜アラーム音の未設定＞」を設定
            if(sRingToneUri.equals(""))
            {
                sRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
            }
            else
            {
                sRingToneTitle = VoiceTimeSignalLib.getRingtoneTitle(context, sRingToneUri);
                //●ringtone のタイトルが空白の場合、「＜使用出来ない音＞」をセット
                if(sRingToneTitle.equalsIgnoreCase(""))
                {
                    sRingToneTitle = context.getString(R.string.txt_Alarm_RingerSound_Unavailable);
                }
            }
            sSoundName = context.getString(R.string.txt_Alarm_RingerSound_NamePre) +
                    sRingToneTitle +
                    context.getString(R.string.txt_Alarm_RingerSound_NamePost);
        }
        else
        {
            //●sound!=1901の場合で、タイマー音の名前が””の場合
            //「＜タイマー音の未設定＞」をセット
            sSoundName = VoiceTimeSignalLib.getVoiceTimerSoundName(context, iSoundNo, iVoiceEngine);
            if(sSoundName.equalsIgnoreCase(""))
            {
                sSoundName = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
            }
        }

        sRet = sSoundName;
        return sRet;
    }

    /**
     * Removes the sound-stop notice; the id must use the same +300 offset that
     * CreateSoundStopCustomNotification uses.
     */
    private void RemoveSoundStopNotification(final Context context, int iSoundStopNo)
    {
        int iNotifyId = iSoundStopNo + 300;
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mManager != null)
        {
            mManager.cancel(iNotifyId);
        }
    }

    /**
     * Plays one repeating kitchen-timer notice and books the next one. It does nothing when the
     * slot is outside 0..9 or the minutes are 0 or less. The volume is clamped to the STREAM_MUSIC
     * range: with a maximum of 15, a requested 20 or -1 becomes 15. A maximum of 0 or less is
     * treated as 1.
     */
    private void KitchenTimer_NoticeProcess(final Context context, int iKitchenTimer_No, int iKitchenTimerMinutes, int iSoundNo, int iKitchenTimerSoundVolume, int iSoundFlag)
    {
        if(iKitchenTimer_No < 0  || iKitchenTimer_No >= 10)
        {
            return;
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        if(iKitchenTimerMinutes <= 0)
        {
            return;
        }

        int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);

        if(iMaxVolume <= 0)
        {
            iMaxVolume = 1;
        }

        if(iKitchenTimerSoundVolume < 0 || iKitchenTimerSoundVolume > iMaxVolume)
        {
            iKitchenTimerSoundVolume = iMaxVolume;
        }

        PlayKitchenTimerNoticeProcess(
            context,
            iKitchenTimer_No,
            iKitchenTimerMinutes,
            iSoundNo,
            iKitchenTimerSoundVolume,
            iSoundFlag,
            AudioManager.STREAM_MUSIC);

        // 通知間隔ごとに次回の通知を予約する(APIレベル19:K以上のみ)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {

            // After the service is recreated the arrays start at 0, so the next time and interval
            // are reloaded from preferences before use.
            if ((mKitchenTimerNotifyNextTime[iKitchenTimer_No] <= 0)
                    || (mKitchenTimerNotifyInterval[iKitchenTimer_No] <= 0))
            {

                //通知時刻
                String sKitchenTimerNotifyNextTime_Key = "Pref_KitchenTimer_NotifyNextTime_" + Integer.toString(iKitchenTimer_No);
                mKitchenTimerNotifyNextTime[iKitchenTimer_No] = mSharedPreferences.getLong(sKitchenTimerNotifyNextTime_Key, 0);
                //通知間隔
                String sKitchenTimerNotifyInterval_Key = "Pref_KitchenTimer_NotifyInterval_" + Integer.toString(iKitchenTimer_No);
                mKitchenTimerNotifyInterval[iKitchenTimer_No] = mSharedPreferences.getLong(sKitchenTimerNotifyInterval_Key, 0);
            }

            // The next notice is computed from the planned time, not from now, so late deliveries
            // do not add drift. Example: planned 10:00:00 with an interval of 300000 ms books
            // 10:05:00, and that time is saved for the following round.
            if (  (mKitchenTimerNotifyNextTime[iKitchenTimer_No] > 0)
                    && (mKitchenTimerNotifyInterval[iKitchenTimer_No] > 0))
            {
                long lNotifyNextTime = mKitchenTimerNotifyNextTime[iKitchenTimer_No] + mKitchenTimerNotifyInterval[iKitchenTimer_No];
                SetAlarmProc(context, AlarmManager.RTC_WAKEUP,
                        lNotifyNextTime,
                        makeKitchenTimerNoticePendingIntent(context, iKitchenTimer_No), false, 0);
                mKitchenTimerNotifyNextTime[iKitchenTimer_No] = lNotifyNextTime;
                String sKitchenTimerNotifyNextTime_Key = "Pref_KitchenTimer_NotifyNextTime_" + Integer.toString(iKitchenTimer_No);
                // commit() writes synchronously, so the saved time is on disk before the method
                // returns and a restarted service will reload it.
                mSharedPreferences.edit().putLong(sKitchenTimerNotifyNextTime_Key, mKitchenTimerNotifyNextTime[iKitchenTimer_No]).commit();
            }
        }
    }


    /**
     * Handles one minute tick of a kitchen timer's elapsed count. It books the next tick, updates
     * the counter, and then refreshes the app widget and broadcasts the new value, in that order.
     * Slots outside 0..9 are ignored.
     */
    private void KitchenTimer_ElapsProcess(final Context contextKitchenTimeElapsProcess, int iKitchenTimer_ElapsedTime_No)
    {
        if(iKitchenTimer_ElapsedTime_No < 0  || iKitchenTimer_ElapsedTime_No >= 10)
        {
            return;
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        // APIレベル19:K以上では次回の経過処理を1分後に予約する
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // A value of 0 or less means nothing is cached, so the stored planned time is loaded;
            // if that is also missing, the tick is scheduled from now.
            if(mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] <= 0)
            {
                //通知時刻
                String sKitchenTimerElapsNextTime_Key = "Pref_KitchenTimer_ElapsNextTime_"  + Integer.toString(iKitchenTimer_ElapsedTime_No);
                mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] = mSharedPreferences.getLong(sKitchenTimerElapsNextTime_Key, 0);
            }

            long lNextTime = 0;
            if(mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] > 0)
            {
                // Chaining from the planned time keeps ticks on a fixed one-minute grid. Example:
                // planned 10:00:00.000 books 10:01:00.000, even if this tick ran a few seconds
                // late.
                lNextTime = mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] + 60 * 1000;
            }
            else
            {
                // Fallback when no planned time exists: the first tick lands 60000 ms after the
                // current time.
                Date date = new Date();
                Calendar calNext = Calendar.getInstance();
                calNext.setTime(date);
                lNextTime = calNext.getTimeInMillis() + 60 * 1000;
            }

            SetAlarmProc(contextKitchenTimeElapsProcess, AlarmManager.RTC_WAKEUP,
                    lNextTime,
                    makeKitchenTimerElapsPendingIntent(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No), false, 0);

            mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No] = lNextTime;
            String sKitchenTimerElapsNextTime_Key = "Pref_KitchenTimer_ElapsNextTime_"  + Integer.toString(iKitchenTimer_ElapsedTime_No);
            // Saved so that a recreated service continues the same minute grid instead of starting
            // a new one.
            mSharedPreferences.edit().putLong(sKitchenTimerElapsNextTime_Key, mKitchenTimerElaspNextTime[iKitchenTimer_ElapsedTime_No]).commit();
        }

        // The recovered flag is read and cleared in two separate locked blocks, so it consumes
        // exactly one tick. Example: counter 5 with the flag set stays at 5 and the flag goes
        // false; the next tick makes it 6.
        boolean bAlreadyRecovered = false;
        synchronized (mKitchenTimerElapsLockObject)
        {
            bAlreadyRecovered = mbKitchenTimerElapsRecovered[iKitchenTimer_ElapsedTime_No];
        }

        //回復済みフラグが立っている場合は経過時間を加算せず、フラグを戻す
        if (bAlreadyRecovered)
        {
            synchronized (mKitchenTimerElapsLockObject)
            {
                mbKitchenTimerElapsRecovered[iKitchenTimer_ElapsedTime_No] = false;
            }
        }
        else
        {
            synchronized (mKitchenTimerElapsLockObject)
            {
                mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No] = mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No] + 1;
            }
        }

        // The widget is updated before the broadcast, and both read the counter value just
        // written.
        UpdateKitchenTimerElapsOnAppWidget(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No);
        SendKitchenTimerElapsedTime(contextKitchenTimeElapsProcess, iKitchenTimer_ElapsedTime_No);
    }

    /**
     * Broadcasts a slot's elapsed minutes to listeners inside this app only; setPackage keeps
     * other apps from receiving it. The counter is copied under its lock, and the two extras carry
     * the slot index and that value.
     */
    private void SendKitchenTimerElapsedTime(final Context context, int iKitchenTimer_ElapsedTime_No)
    {
        if(iKitchenTimer_ElapsedTime_No < 0  || iKitchenTimer_ElapsedTime_No >= 10)
        {
            return;
        }

        int iElapsedTime = 0;
        synchronized (mKitchenTimerElapsLockObject)
        {
            iElapsedTime = mKitchenTimerElaps[iKitchenTimer_ElapsedTime_No];
        }

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS");
        intent.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimer_ElapsedTime_No);
        intent.putExtra("PARAM_ELAPSED_TIME", iElapsedTime);
        sendBroadcast(intent);
    }

    /**
     * Flips alarm slot iAlarm_No (0..29) on or off when asked from the widget, and returns the
     * preference key written. It returns "" when nothing was written: an index out of range, no
     * sound set (sound key missing reads -1), or the slot currently open in the editor. With
     * bOutputMessage true, numbered messages show the slot as index + 1. With it false, only the
     * not-set message is shown, in its widget form, and a successful flip is silent.
     */
    private String ReverseAlarmSwitchByAppWiegt(int iAlarm_No, boolean bOutputMessage)
    {
        String sPref = "";
        if(iAlarm_No < 0 || iAlarm_No >= 30)
        {
            return sPref;
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        String sAlarm_No            = Integer.toString(iAlarm_No);

        // true means the alarm is currently on, so the stored value is written as its inverse.
        boolean bure = mSharedPreferences.getBoolean("Pref_Alarm_onoff_" + sAlarm_No, false); //ONのときtrue
        int iSound       = mSharedPreferences.getInt("Pref_Alarm_sound_" + sAlarm_No, -1);

        // Slot currently open in the alarm editor, or -1 when none is; toggling it now would
        // conflict with the edit in progress.
        int iAlarmNoEditing = mSharedPreferences.getInt("Pref_Status_Edit_AlarmNo", -1);

        if (iSound == -1)
        {
            //サウンドが未設定の場合は、未設定メッセージを表示して切り替えない
            if (bOutputMessage)
            {
                ShowMessage(getString(R.string.msg_Alarm_notSet_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_notSet_Post), Toast.LENGTH_LONG);
            }
            else
            {
                ShowMessage(getString(R.string.msg_AppWidget_AlarmNotSet), Toast.LENGTH_LONG);
            }
        }
        else
        {
            //アラームの設定がなされている
            if (iAlarmNoEditing == iAlarm_No)
            {
                //アラーム編集中は切り替えない
                ShowMessage(getString(R.string.msg_AppWidget_AlarmInEditMode), Toast.LENGTH_LONG);
            }
            else
            {
                //アラーム設定状態（on⇔off）を反転して記録

                /////////////////////KEY_Pref_Alarm_onoff_XXX//////////////////////
                sPref = "Pref_Alarm_onoff_" + sAlarm_No;
                boolean bKeyValue = false;

                if (bure)
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_Alarm_turnOff_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_turnOff_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = false;
                }
                else
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_Alarm_turnOn_Pre) + Integer.toString(iAlarm_No + 1) + getString(R.string.msg_Alarm_turnOn_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = true;
                }

                // commit() makes the new on/off value visible to later reads in the same call
                // chain right away.
                mSharedPreferences.edit().putBoolean(sPref, bKeyValue).commit();
            }
        }
        return  sPref;
    }

    /**
     * Kitchen-timer version of the widget toggle for slots 0..9, returning the key written or "".
     * Besides a missing sound, a timer whose minutes are 0 or less also counts as not set. When
     * the minutes key is absent it reads as 3, so such a timer can still be toggled.
     */
    private String ReverseKitchenTimerSwitchByAppWiegt(int iKitchenTimer_No, boolean bOutputMessage)
    {
        String sPref = "";
        if(iKitchenTimer_No < 0 || iKitchenTimer_No >= 10)
        {
            return sPref;
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        String sKitchenTimer_No = Integer.toString(iKitchenTimer_No);

        boolean bure  = mSharedPreferences.getBoolean("Pref_KitchenTimer_onoff_" + sKitchenTimer_No, false); //ONのときtrue
        int iSound       = mSharedPreferences.getInt("Pref_KitchenTimer_sound_" + sKitchenTimer_No, -1);

        int iMinutes    = mSharedPreferences.getInt("Pref_KitchenTimer_timerminute_" + sKitchenTimer_No, 3);

        int iKitchenTimerNoEditing = mSharedPreferences.getInt("Pref_Status_Edit_KitchenTimerNo", -1);

        if ( (iSound == -1) || (iMinutes <= 0) )
        {
            if (bOutputMessage)
            {
                ShowMessage(getString(R.string.msg_KitchenTimer_notSet_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_notSet_Post), Toast.LENGTH_LONG);
            }
            else
            {
                ShowMessage(getString(R.string.msg_AppWidget_KitchenTimerNotSet), Toast.LENGTH_LONG);
            }
        }
        else
        {
            //キッチンタイマーの設定がなされている
            if (iKitchenTimerNoEditing == iKitchenTimer_No)
            {
                //キッチンタイマー編集中は切り替えない
                ShowMessage(getString(R.string.msg_AppWidget_KitchenTimerInEditMode), Toast.LENGTH_LONG);
            }
            else
            {
                /////////////////////KEY_Pref_KitchenTimer_onoff_XXXXXXXX//////////////////////
                //キッチンタイマー設定状態（on⇔off）を反転して記録
                boolean bKeyValue = false;

                if (bure)
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_KitchenTimer_turnOff_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_turnOff_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = false;
                }
                else
                {
                    if (bOutputMessage)
                    {
                        ShowMessage(getString(R.string.msg_KitchenTimer_turnOn_Pre) + Integer.toString(iKitchenTimer_No + 1) + getString(R.string.msg_KitchenTimer_turnOn_Post), Toast.LENGTH_SHORT);
                    }
                    bKeyValue = true;
                }

                // Unlike the alarm version, the key is assigned only on the path that writes, so
                // every non-empty return corresponds to a value that was actually saved.
                sPref = "Pref_KitchenTimer_onoff_" + sKitchenTimer_No;
                mSharedPreferences.edit().putBoolean(sPref, bKeyValue).commit();
            }
        }
        return sPref;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // 時報

    private void SpeakTimeSignal(final Context context, final int iAlarmTime_No_ZB)
    {
        Calendar timeNow1 = Calendar.getInstance();
        timeNow1.setTimeInMillis(System.currentTimeMillis());

        int iTimeHour       = timeNow1.get(Calendar.HOUR_OF_DAY);
        int iTimeMinute     = timeNow1.get(Calendar.MINUTE);
        int iTimeAmPmMode   = timeNow1.get(Calendar.AM_PM);

        boolean bReplyFlag  = true;
        boolean bTimeSignalPre3Sec;
        boolean bTimeSignalSpeakHalfHour;

        synchronized (mParameterLockObject)
        {
            bTimeSignalPre3Sec = mbTimeSignalPre3Sec;
            bTimeSignalSpeakHalfHour = mbTimeSignalSpeakHalfHour;
        }

        // 15: 3秒前
        if(iAlarmTime_No_ZB == 15)
        {
            if(bTimeSignalPre3Sec)
            {
                bReplyFlag = true;

                // Three seconds are added so the early signal announces the coming minute.
                // Example: fired at 9:59:57 it speaks 10:00, with AM_PM taken from the adjusted
                // time.
                timeNow1.add(Calendar.SECOND, 3);
                iTimeHour           = timeNow1.get(Calendar.HOUR_OF_DAY);
                iTimeMinute         = timeNow1.get(Calendar.MINUTE);
                iTimeAmPmMode       = timeNow1.get(Calendar.AM_PM);

            }
            else
            {
                bReplyFlag = false;
            }
        }
        else
        // 3: 正時
        if(iAlarmTime_No_ZB == 3)
        {
            if(bTimeSignalPre3Sec)
            {
                bReplyFlag = false;
            }
            else
            {
                bReplyFlag = true;
            }
        }
        else
        // 16: 30分
        if(iAlarmTime_No_ZB == 16)
        {
            if(bTimeSignalSpeakHalfHour)
            {
                bReplyFlag = true;
            }
            else
            {
                bReplyFlag = false;
            }
        }

        if(bReplyFlag)
        {
            // スレッド側でSendCPURelease()を呼ぶ
            final int fAlarmNo_jni = iAlarmTime_No_ZB;
            final int fiTimeHour   = iTimeHour;
            final int fiTimeMinute = iTimeMinute;
            final int fiAmPm       = iTimeAmPmMode;
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    SpeakTimeSignalThread(context, fAlarmNo_jni, fiTimeHour, fiTimeMinute, fiAmPm);
                }
            }).start();
        }
        else
        {
            SendCPURelease();
        }
    }

    /**
     * Declared synchronized on the service, so signals arriving close together are spoken one
     * after another, never at once. A CPU wake lock keeps the device awake from before speaking
     * until after the wait. The method clears the finished flag, speaks, runs the adjustment
     * matching the signal number, and then polls the flag once per second for up to 300 checks,
     * about five minutes. An interrupted sleep ends the wait early. SendCPURelease and the
     * wake-lock release always run after the loop, so every path frees the CPU.
     */
    private synchronized void SpeakTimeSignalThread(final Context context, final int iAlarmTime_No_ZB, final int iTimeHour, final int iTimeMinute, int iAmPm)
    {
        int iCancelWaitTime = 0;
        int iCancelWaitTime_MAX = 300;

        PowerManager.WakeLock clsCPUWakeLock = LocalWakeLockCPUPowerOn(context, "VoiceTimeSignalPro:TimeSignalWakeLock", false);

        synchronized (mTimeSignalProcFinishedLockObject)
        {
            // The flag is cleared before SpeakTimeSignalProc starts, so a true value seen by the
            // loop belongs to this signal and not to an earlier one.
            mTimeSignalProcFinished = false;
        }

        SpeakTimeSignalProc(context, iAlarmTime_No_ZB, iTimeHour, iTimeMinute, iAmPm);

        // 正時
        if (iAlarmTime_No_ZB == 3)
        {
            // Each signal kind gets its own adjustment call after speaking; numbers other than 3,
            // 16 and 15 skip this step.
            SpeakTimeSignal0Adjustment(context);
        }
        // 30分
        else if (iAlarmTime_No_ZB == 16)
        {
            SpeakTimeSignal30Adjustment(context);
        }
        // 3秒前
        else if (iAlarmTime_No_ZB == 15)
        {
            SpeakTimeSignalPre3SecAdjustment(context);
        }

        // 時報処理の終了を最大300秒待つ
        while (iCancelWaitTime < iCancelWaitTime_MAX)
        {
            boolean bTimeSignalProcFinished = false;
            synchronized (mTimeSignalProcFinishedLockObject)
            {
                bTimeSignalProcFinished = mTimeSignalProcFinished;
            }

            if (bTimeSignalProcFinished)
            {
                break;
            }

            try
            {
                Thread.sleep(1000);
                iCancelWaitTime++;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                break;
            }
        }

        SendCPURelease();
        LocalReleaseCPUPowerOn(clsCPUWakeLock);
    }

    /**
     * Checks the schedule index (0..29) on the caller's thread, then does the booking or
     * cancelling on a new thread so the caller is not blocked. The two methods below follow the
     * same pattern for kitchen timers (0..9) and alarms (0..29).
     */
    private void SetScheduleTimerOnOff(final Context fcontext, final int fiScheudleNo, final boolean fbOnOff)
    {
        if(fiScheudleNo < 0 || fiScheudleNo >= 30)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetScheduleTimerOnOffProc(fcontext, fiScheudleNo, fbOnOff);
            }
        }).start();
    }

    private void SetKitchenTimerOnOff(final Context fcontext, final int fiKitchenTimerNo, final boolean fbOnOff)
    {
        if(fiKitchenTimerNo < 0 || fiKitchenTimerNo >= 10)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetKitchenTimerOnOffProc(fcontext, fiKitchenTimerNo, fbOnOff);
            }
        }).start();
    }

    private void SetAlarmTimerOnOff(final Context fcontext, final int fiAlarmNo, final boolean fbOnOff)
    {
        if(fiAlarmNo < 0 || fiAlarmNo >= 30)
        {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                SetAlarmTimerOnOffProc(fcontext, fiAlarmNo, fbOnOff);
            }
        }).start();
    }

    /**
     * Turning on books a daily repeating RTC_WAKEUP alarm at the saved hour and minute, and for
     * schedules of type 1 also books the countdown notices. Turning off cancels the alarm through
     * an equal pending intent and clears those notices. The whole body holds
     * mSetScheduleTimerOnOffLockObject, so concurrent on and off requests run one at a time.
     */
    private void SetScheduleTimerOnOffProc(final Context context, int iScheduleNo, boolean bOnOff)
    {
        synchronized (mSetScheduleTimerOnOffLockObject)
        {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
            PendingIntent mPendingIntent = makeScheduleTimerPendingIntent(context, iScheduleNo);

            if (bOnOff)
            {
                String sScheduleNo = Integer.toString(iScheduleNo);
                int iHour   = mSharedPreferences.getInt("Pref_Schedule_hour_" + sScheduleNo, 0);
                int iMinute = mSharedPreferences.getInt("Pref_Schedule_minute_" + sScheduleNo, 0);

                Date date = new Date();
                Calendar calNext = Calendar.getInstance();
                calNext.setTime(date);

                int iCurHour   = calNext.get(Calendar.HOUR_OF_DAY);
                int iCurMinute = calNext.get(Calendar.MINUTE);

                // The target keeps today's date with the saved hour and minute at second 0.
                // Missing hour and minute keys read as 0, which gives midnight.
                calNext.set(Calendar.HOUR_OF_DAY, iHour);
                calNext.set(Calendar.MINUTE, iMinute);
                calNext.set(Calendar.SECOND, 0);

                // 設定時刻を過ぎていれば翌日にする
                if ((iCurHour > iHour) || ((iCurHour == iHour) && (iCurMinute >= iMinute)))
                {
                    calNext.add(Calendar.DAY_OF_MONTH, 1);
                }

                // 1日ごとに繰り返す
                SetAlarmProc(context, AlarmManager.RTC_WAKEUP, calNext.getTimeInMillis(), mPendingIntent, true, 86400000L);

                // Countdown notices are booked only for schedule type 1; a missing type reads as
                // -1 and gets none.
                if (mSharedPreferences.getInt("Pref_Schedule_type_" + sScheduleNo, -1) == 1)
                {
                    SetCountDownNotificationTimer(context, iScheduleNo);
                }
            }
            else
            {
                AlarmManager mAlarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                if (mAlarm != null)
                {
                    // Cancelling matches on the pending intent made by
                    // makeScheduleTimerPendingIntent for the same index, so that builder must
                    // return an equal intent for both calls.
                    mAlarm.cancel(mPendingIntent);
                }

                if (mSharedPreferences.getInt("Pref_Schedule_type_" + Integer.toString(iScheduleNo), -1) == 1)
                {
                    ClearCountDownNotificationTimer(context, iScheduleNo);
                }
            }
        }
    }

    /**
     * Books a countdown notice for each lead time the user enabled for this schedule: 1, 2, 3, 4,
     * 5, 10, 20 or 30 minutes before the saved hour and minute. Each check is independent, so any
     * mix of them can be active, and a missing flag reads as false and books nothing. Example:
     * with only the 05 and 10 flags on for a 9:00 schedule, notices are requested with lead times
     * of 5 and 10 minutes.
     */
    private void SetCountDownNotificationTimer(final Context context, int iScheduleNo)
    {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
        String sScheduleNo = Integer.toString(iScheduleNo);

        int iHour   = mSharedPreferences.getInt("Pref_Schedule_hour_" + sScheduleNo, 0);
        int iMinute = mSharedPreferences.getInt("Pref_Schedule_minute_" + sScheduleNo, 0);

        // 有効になっている分前ごとにカウントダウン通知を登録
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_01_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 1);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_02_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 2);
        }
        if (mSharedPreferences.getBoolean("PrefDEF_TTSVOICE_CHECK_PERIOD_Schedule_Countdown_Notify_03_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 3);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_04_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 4);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_05_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 5);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_10_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 10);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_20_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 20);
        }
        if (mSharedPreferences.getBoolean("Pref_Schedule_Countdown_Notify_30_" + sScheduleNo, false))
        {
            CreateCountDownNotificationTimer(context, iScheduleNo, iHour, iMinute, 30);
        }
    }

}
