/*
 * Shows the snooze screen for one alarm while its next ring is pending. onCreate reads the alarm's
 * stored time, name and sound settings from shared preferences to fill the labels, starts a timer
 * that refreshes a clock label at each minute boundary, and schedules a one-shot AlarmManager
 * broadcast to TimerAlarmBroadcastReceiver after the stored snooze length. The pending intent is
 * kept in mSnoozeTimeUpPendingIntent; the Cancel button, a confirmed Back press and onDestroy all
 * withdraw it through CancelSnooze. A package-only snooze-time-up broadcast closes the screen.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_AlarmSnoozing extends AppCompatActivity {

    Context mContext = null;
    /**
     * Non-null while this screen holds a scheduled snooze alarm; CancelSnooze resets it to null,
     * and dispatchKeyEvent uses it to decide whether Back must ask first.
     */
    PendingIntent mSnoozeTimeUpPendingIntent = null;
    AlertDialog mAskDialog = null;
    /**
     * Runs its task on a background thread, which is why TimeDisplay posts its text through
     * mHandler.
     */
    private Timer mTimeDisplayTimer = null;
    /**
     * Bound to the main looper so posted runnables touch views on the UI thread.
     */
    private Handler mHandler = null;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alarmsnoozing);
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_SNOOZE_TIMEUP");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the time-up action; the
        // registration is undone in onDestroy.
        ContextCompat.registerReceiver(this, AlarmSnoozingEventReceiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = getIntent();
        int alarmno = intent.getIntExtra("PARAM_ALARM_NO",0);
        String anumstr = Integer.toString(alarmno);

        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        int alarmhour = pref.getInt("Pref_Alarm_hour_" + anumstr, 0);
        int alarmminute = pref.getInt("Pref_Alarm_minute_" + anumstr, 0);
        // Locale.US keeps ASCII digits; for example hour 7 and minute 5 give " [07:05]".
        String alarmtimestr = String.format(Locale.US, " [%02d:%02d]", alarmhour, alarmminute);

        // The first paint happens right away; the timer below only covers later minutes.
        TimeDisplay(mContext);

        Calendar current_c = Calendar.getInstance();
        Date current_d = new Date();
        current_c.setTime(current_d);

        Calendar nextmin_c = Calendar.getInstance();
        nextmin_c.setTime(current_d);
        nextmin_c.set(Calendar.SECOND, 0);
        nextmin_c.set(Calendar.MILLISECOND, 0);
        nextmin_c.add(Calendar.MINUTE, 1);

        // Example: at 10:15:42.300 the next minute is 10:16:00.000, so t is 17700 ms and the clock
        // refreshes on the minute, then every 60000 ms.
        long t = nextmin_c.getTimeInMillis() - current_c.getTimeInMillis(); // Starting from next minute

        // false makes a non-daemon timer thread; onDestroy cancels and purges it.
        mTimeDisplayTimer = new Timer(false);
        mTimeDisplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeDisplay(mContext);
            }
        }, t, 60000);

        TextView tv_title = (TextView) findViewById(R.id.tv_AlarmSnooze_Title);

        // The name label is shown only when its flag is set, falling back to the library's default
        // name when no name string is stored.
        boolean ename = pref.getBoolean("Pref_Alarm_enable_alarmname_" + anumstr, false);
        if(ename) {
            String defaultName = VoiceTimeSignalLib.GetDefaultAlarmName(mContext,alarmno);
            String aname = pref.getString("Pref_Alarm_alarmname_" + anumstr, defaultName);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(aname);
            tv_title.setSelected(true); // SelectedがないとMarquee動作しない
        } else {
            tv_title.setVisibility(View.GONE);
        }

        int asound = pref.getInt("Pref_Alarm_sound_" + anumstr, -1);
        String asoundfilename = pref.getString("Pref_Alarm_ringersound_" + anumstr, "");
        boolean acombi = pref.getBoolean("Pref_Alarm_combination_" + anumstr, false);
        int acombination = pref.getInt("Pref_Alarm_combisound_" + anumstr, 1000);
        // These sound codes are never combined
        if(asound == 1901) acombi = false;
        if(asound == 999) acombi = false;
        if(asound == 1000) acombi = false;
        if(asound == acombination) acombi = false;// コンビネーションが同じ音ならコンビネーションさせない


        TextView tv_name = (TextView) findViewById(R.id.tv_AlarmSnooze_Name);
        String asoundname = Fragment_AlarmList.getSoundNameFromAlarmSoundCode(mContext,asound,asoundfilename);
        // With combination off only the main sound name follows the time; otherwise both names are
        // joined with " + ", each resolved with the same ringer file name.
        if(!acombi ) {
            tv_name.setText(alarmtimestr + " - " + asoundname);
        } else {
            String acombiname = Fragment_AlarmList.getSoundNameFromAlarmSoundCode(mContext,acombination,asoundfilename);
            tv_name.setText(alarmtimestr + " - " + asoundname + " + " + acombiname);
        }

        // Scheduling the alarm is a side effect of this call; the returned clock time fills the
        // next-wake label.
        String alarmtime = SetSnoozeTime(this, alarmno);
        TextView tv_snoozenext = (TextView) findViewById(R.id.tv_AlarmSnooze_NextTime);
        tv_snoozenext.setText(getString(R.string.txt_Title_AlarmSnooze_Wakeup_Pre) + alarmtime + getString(R.string.txt_Title_AlarmSnooze_Wakeup_Post));

        Button cancelsnoozebutton = (Button) findViewById(R.id.btn_CancelSnooze);
        cancelsnoozebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarm is withdrawn before finishing, so cancelling the snooze leaves no ring
                // behind.
                CancelSnooze(mContext);
                ActivityFinishAndRemoveTask(mContext);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(mTimeDisplayTimer != null) {
            mTimeDisplayTimer.cancel();
            mTimeDisplayTimer.purge();
            mTimeDisplayTimer = null;
        }

        if(mAskDialog!=null) {
            if(mAskDialog.isShowing()) {
                mAskDialog.dismiss();
            }
        }

        // Every destroy path, including finish from the time-up receiver, runs CancelSnooze on
        // whatever intent is still stored.
        CancelSnooze(mContext);

        // Pairs with the registration in onCreate.
        unregisterReceiver(AlarmSnoozingEventReceiver);
        super.onDestroy();
    }

    BroadcastReceiver AlarmSnoozingEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_SNOOZE_TIMEUP".equals(action)) {
                finish();
            }
        }
    };

    private void ActivityFinishAndRemoveTask(Context context) {

        // finishAndRemoveTask exists from Lollipop and also drops the task from the recents list;
        // older versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    private void SetTextViaHandler(final TextView ftextView, final String fstrText) {
        if(ftextView != null) {
            // Posting hands the update to the main thread, since TimeDisplay is also called from
            // the Timer thread.
            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ftextView.setText(fstrText);
                        }
                    }
            );
        }
    }

    private String TimeDisplay(Context context) {
        String final_str;
        String tmp_str;

        // Prepare Formatted String
        SharedPreferences stoppref = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Any stored value other than 24, including the default 12, selects the AM/PM form.
        int timeformat = stoppref.getInt("Pref_TimeFormat", 12);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        if(timeformat != 24) {
            // Calendar.HOUR runs 0 to 11, so 12:05 in the afternoon renders as 00:05 with the PM
            // affixes.
            tmp_str = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR), c.get(Calendar.MINUTE));
            if (c.get(Calendar.AM_PM) == Calendar.AM) {
                final_str = getString(R.string.txt_Am_Pre) + tmp_str + getString(R.string.txt_Am_Post);
            } else {
                final_str = getString(R.string.txt_Pm_Pre) + tmp_str + getString(R.string.txt_Pm_Post);
            }
        } else {
            final_str = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        }

        TextView tv_time = (TextView) findViewById(R.id.tv_AlarmSnooze_Time);
        SetTextViaHandler(tv_time, final_str);

        return final_str;
    }

    @SuppressLint("DefaultLocale")
    private String SetSnoozeTime(Context context, int alarmno) {
        String anumstr = Integer.toString(alarmno);
        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Stored minutes are clamped to 1..30 with a default of 10; for example 45 becomes 30 and
        // 0 becomes 1.
        int snoozetime = pref.getInt("Pref_Alarm_snoozetime_" + anumstr, 10);
        if(snoozetime < 1) {
            snoozetime = 1;
        } else if(snoozetime > 30) {
            snoozetime = 30;
        }

        mSnoozeTimeUpPendingIntent = makeAlarmTimerSnoozePendingIntent(context, alarmno);
        Calendar extc = Calendar.getInstance();
        extc.setTimeInMillis(System.currentTimeMillis());
        // Example: called at 10:15:42 with a snooze of 10, the alarm is set for 10:25:42 and
        // "10:25:42" is returned.
        extc.add(Calendar.MINUTE, snoozetime);

        String timestring= String.format(Locale.US,"%02d:%02d:%02d", extc.get(Calendar.HOUR_OF_DAY),extc.get(Calendar.MINUTE),extc.get(Calendar.SECOND));

        // RTC_WAKEUP wakes the device at wall-clock time; this caller passes isrepeat false, so
        // the repeating branch in SetAlarmProc is not reached from here.
        SetAlarmProc(context, AlarmManager.RTC_WAKEUP, extc.getTimeInMillis(), mSnoozeTimeUpPendingIntent, false, 0);

        return timestring;
    }


    @SuppressLint("NewApi")
    private void SetAlarmProc(Context context, int alarmtype, long mSnoozeTimeUpTime, PendingIntent SnoozeTimeUpPendingIntent, boolean isrepeat, long repeatinterval) {
        // Stays 1 below KitKat, or when the exact-alarm call fails.
        int status = 1;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
                // Marshmallow and later use the call that may fire during Doze idle; KitKat up to
                // Marshmallow uses setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (MySetExactAndAllowWhileIdle(alarmMgr, alarmtype, mSnoozeTimeUpTime, SnoozeTimeUpPendingIntent) == 0) status = 0;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (MySetExact(alarmMgr, alarmtype, mSnoozeTimeUpTime, SnoozeTimeUpPendingIntent) == 0) status = 0;
                }

                // Inexact fallback when no exact alarm was set
                if (status == 1) {
                    if (isrepeat) {
                        alarmMgr.setRepeating(alarmtype, mSnoozeTimeUpTime, repeatinterval, SnoozeTimeUpPendingIntent);
                    } else {
                        alarmMgr.set(alarmtype, mSnoozeTimeUpTime, SnoozeTimeUpPendingIntent);
                    }
                }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int MySetExactAndAllowWhileIdle(AlarmManager alarmmanager, int alarmtype, long alarmtime, PendingIntent pendingintent) {
        // Returns 0 on success and -1 after logging any exception, which leaves status at 1 so
        // SetAlarmProc falls back to an inexact alarm.
        try {
            alarmmanager.setExactAndAllowWhileIdle(alarmtype, alarmtime, pendingintent);
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int MySetExact(AlarmManager alarmmanager, int alarmtype, long alarmtime, PendingIntent pendingintent) {

        try {
            // Same contract as the Marshmallow variant: 0 on success, -1 after logging any
            // exception.
            alarmmanager.setExact(alarmtype, alarmtime, pendingintent);
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void CancelSnooze(Context context) {
        // The null check makes repeated calls harmless, since the field is cleared after the first
        // cancel.
        if(mSnoozeTimeUpPendingIntent != null) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if(am != null) am.cancel(mSnoozeTimeUpPendingIntent);
            mSnoozeTimeUpPendingIntent = null;
        }

    }

    PendingIntent makeAlarmTimerSnoozePendingIntent(Context context, int alarmno) {
        int request_code = 0;
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);

        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM");
        intent.putExtra("PARAM_ALARM_NO", alarmno);
        intent.putExtra("PARAM_ALARM_MODE", 1);
        intent.setData(makeAlarmTimerSnoozeUriData(alarmno));
        // The per-alarm request code and data URI keep each alarm's PendingIntent distinct, while
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match instead of adding a second
        // one.
        request_code = VoiceTimeSignalLib.makePendingIntentRequestCode(context,"jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM",alarmno);

        return PendingIntent.getBroadcast(context, request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
    }

    private Uri makeAlarmTimerSnoozeUriData(int alarmno) {
        String uridata = "SCHEME://VOICETIMESIGNAL_SNOOZE/";
        uridata = uridata + Integer.toString(alarmno)+"/";
        return Uri.parse(uridata);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back is intercepted on key up only while a snooze is still pending; otherwise default
        // handling applies.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if((mSnoozeTimeUpPendingIntent != null)) {
                    AskSnoozeStop();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void AskSnoozeStop() {
        String tmpstr1 = getResources().getString(R.string.txt_AlarmSnooze_StopAndExit_Title);
        String tmpstr2 = getResources().getString(R.string.txt_AlarmSnooze_StopAndExit_Message);
        String tmpstr3 = getResources().getString(R.string.txt_Yes);
        String tmpstr4 = getResources().getString(R.string.txt_No);

        AlertDialog.Builder licenseasker = new AlertDialog.Builder(this);
        licenseasker.setTitle(tmpstr1);
        licenseasker.setMessage(tmpstr2);
        licenseasker.setIcon(android.R.drawable.ic_menu_help);
        licenseasker.setPositiveButton(tmpstr3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CancelSnooze(mContext);
                ActivityFinishAndRemoveTask(mContext);
            }
        });
        licenseasker.setNegativeButton(tmpstr4, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //NOOP
            }
        });
        // Not cancelable, so an answer is required: Yes cancels the alarm before finishing, No
        // leaves the snooze running.
        licenseasker.setCancelable(false);
        mAskDialog = licenseasker.create();
        mAskDialog.show();
    }
}
