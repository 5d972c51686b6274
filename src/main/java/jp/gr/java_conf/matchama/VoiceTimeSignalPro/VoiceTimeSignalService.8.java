/*
 * Keeps per-slot kitchen-timer elapsed minutes in a lock-guarded array, redraws the alarm and
 * kitchen-timer home-screen widgets from the "VoiceTimeSignal_Pref" shared preferences, and wires
 * widget taps to broadcast PendingIntents. Each widget method maps a slot number (0..2) to layout
 * and resource IDs with a switch, reads the slot's preference keys, fills a RemoteViews, and
 * pushes it to every instance of that widget's component through AppWidgetManager. Elapsed minutes
 * reach the widgets only through GetKitchenTimerElapsTime. Voice playback state lives in
 * mTimeWavPlayThread and a separately locked break flag, which StartVoiceTest uses to choose
 * between stopping and starting playback. A kitchen-timer time-up passes that slot's stored sound
 * settings to PlaySpecifiedSoundProcess and can also post a notification whose ID
 * RemoveTimeUpNotification shares.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import java.util.Locale;

public class VoiceTimeSignalService extends Service {

    // 音声再生スレッド（再生中は非null）
    private Thread mTimeWavPlayThread = null;

    /**
     * 各キッチンタイマーの経過時間
     */
    private int mKitchenTimerElaps [] = new int[10];	// 各キッチンタイマーの経過時間

    /**
     * 各キッチンタイマーのカウント中経過時間アクセス同期用オブジェクト
     */
    private final Object mKitchenTimerElapsLockObject = new Object();

    /**
     * In this class the flag is only written while holding mPlayTimeWavBreak_LockObject, and
     * StartVoiceTest only ever sets it to true, to ask a running playback to stop.
     */
    private boolean mbPlayTimeWavBreaker = false;	// 音声報時中の中断フラグ
    /**
     * Guards only mbPlayTimeWavBreaker and is separate from the kitchen-timer lock, so these two
     * pieces of state never contend with each other.
     */
    private final Object mPlayTimeWavBreak_LockObject = new Object();

    /**
     * Picks one of three images for the slot: not-set when no sound is chosen, otherwise on or
     * off. It then fills the time, the optional name and the schedule text before pushing the
     * views to the slot's widget component.
     */
    private void UpdateAlarmAppWidget(Context context,AppWidgetManager appWidgetManager, RemoteViews views, int iAlarmNo) {

        // Without this guard the switch below would match nothing, leaving objComponent null and
        // every ID at 0.
        if( iAlarmNo < 0 || iAlarmNo >= 3 ) {	return; }

        // Keys are suffixed with the slot number, e.g. slot 1 reads "Pref_Alarm_onoff_1",
        // "Pref_Alarm_hour_1" and so on.
        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String AlarmNoStr = Integer.toString(iAlarmNo);

        // リソースID設定
        int iAlarmImageId = 0;
        ComponentName objComponent = null;
        int iAlarmRepeatTextId = 0;
        int iAlarmSetTitleTextId = 0;
        int iNoSetImageId = 0;
        int iAlarmTimeTextId = 0;
        int iAlarmOnImageId = 0;
        int iAlarmOffImageId = 0;
        // Every case must set all eight IDs together. Adding a fourth alarm widget needs a new
        // case here and a raised bound in the guard above.
        switch( iAlarmNo ) {
            case 0:
                iAlarmImageId           = R.id.AlarmImage_01;
                objComponent            = new ComponentName(context, AppWidget_Alarm_01.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_01;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_01;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no1_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_01;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no1_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no1_off;
                break;
            case 1:
                iAlarmImageId           = R.id.AlarmImage_02;
                objComponent            = new ComponentName(context, AppWidget_Alarm_02.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_02;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_02;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no2_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_02;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no2_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no2_off;
                break;
            case 2:
                iAlarmImageId           = R.id.AlarmImage_03;
                objComponent            = new ComponentName(context, AppWidget_Alarm_03.class);
                iAlarmRepeatTextId      = R.id.AlarmRepeatText_03;
                iAlarmSetTitleTextId    = R.id.AlarmSetTitleText_03;
                iNoSetImageId           = R.drawable.ic_appwidget_alarm_no3_nc;
                iAlarmTimeTextId        = R.id.AlarmTimeText_03;
                iAlarmOnImageId         = R.drawable.ic_appwidget_alarm_no3_on;
                iAlarmOffImageId        = R.drawable.ic_appwidget_alarm_no3_off;
                break;
        }

        // パラメータ取得
        boolean bAlarmOnOff = objPrefs.getBoolean( "Pref_Alarm_onoff_" + AlarmNoStr, false);
        // -1 is the sentinel for no sound chosen, and it alone selects the not-set drawing branch
        // below.
        int iSoundNo = objPrefs.getInt( "Pref_Alarm_sound_" + AlarmNoStr, -1);
        int iHour = objPrefs.getInt( "Pref_Alarm_hour_" + AlarmNoStr, 0);
        int iMinute = objPrefs.getInt( "Pref_Alarm_minute_" + AlarmNoStr, 0);
        // Computed before the branch because the not-set branch overwrites it. GetRepaetText may
        // also write back to the preferences.
        String sWeekMessage = GetRepaetText(context, iAlarmNo);
        boolean bEnableAlarmName = objPrefs.getBoolean( "Pref_Alarm_enable_alarmname_" + AlarmNoStr, false);
        // The library default is used only when the key is absent; a stored empty or blank name is
        // handled by the trim check below.
        String sAlarmName = objPrefs.getString( "Pref_Alarm_alarmname_" + AlarmNoStr,VoiceTimeSignalLib.GetDefaultAlarmName(context, iAlarmNo));

        // 描画設定
        if( iSoundNo == -1 ) {	// 報時設定を行っていない場合

            views.setImageViewResource(iAlarmImageId, iNoSetImageId );	// スケジュールなし画像
            views.setTextViewText(iAlarmTimeTextId, "");
            views.setTextViewText(iAlarmSetTitleTextId, "");
            // GONE rather than INVISIBLE, so the hidden title takes no layout space.
            views.setViewVisibility(iAlarmSetTitleTextId, View.GONE);
            // Cleared so that the shared repeat-text call after the branch blanks the schedule
            // text of an unset alarm.
            sWeekMessage = "";

        } else {	// 報時設定している場合

            // Both the on and off images mean a schedule exists; only the sound sentinel decides
            // whether the not-set image is used.
            if( bAlarmOnOff == true ) {	// アラームがON

                views.setImageViewResource(iAlarmImageId, iAlarmOnImageId );	// スケジュールあり(ON)画像

            } else {	// アラームがOFF

                views.setImageViewResource(iAlarmImageId, iAlarmOffImageId );	// スケジュールあり(OFF)画像

            }

            // Locale.US keeps ASCII digits with zero padding, e.g. hour 7 and minute 5 show as
            // "07:05".
            views.setTextViewText(iAlarmTimeTextId, String.format(Locale.US, "%02d:%02d", iHour, iMinute));

            // The name is shown only when it is enabled and not blank after trimming, so a name of
            // "   " hides the title just as an empty one does.
            if( bEnableAlarmName == true && sAlarmName.trim().equals("") == false ) {
                views.setTextViewText(iAlarmSetTitleTextId, sAlarmName);
                views.setViewVisibility(iAlarmSetTitleTextId, View.VISIBLE);
            } else {
                views.setTextViewText(iAlarmSetTitleTextId, "");
                views.setViewVisibility(iAlarmSetTitleTextId, View.GONE);
            }

        }
        // Runs after both branches, so the repeat text is always overwritten with the current
        // schedule or with an empty string.
        views.setTextViewText(iAlarmRepeatTextId, sWeekMessage);

        // オブジェクトとAppWidget Viewを関連付け
        appWidgetManager.updateAppWidget(objComponent, views);
    }

    /**
     * Draws one kitchen-timer widget (slot 0..2) in three states. It shows the not-set face when
     * no sound is chosen or the minutes are not positive. Otherwise it shows the on face with the
     * elapsed minutes or the off face with the elapsed line hidden, and the title is set in every
     * state.
     */
    private void UpdateKitchenTimerAppWidget(Context context,AppWidgetManager appWidgetManager, RemoteViews views, int iKitchenTimerNo){

        // Keeps the switch exhaustive; slots 3 and up would otherwise reach updateAppWidget with a
        // null component.
        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 3 ) {	return; }

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String KitchenTimerNoStr = Integer.toString(iKitchenTimerNo);

        // リソースID設定
        ComponentName objComponent = null;
        int iSetTimeFaceDrawableId = 0;
        int iKitchenTimerElapsTitleTextId = 0;
        int iKitchenTimerElapsTimeTextId = 0;
        int iKitchenTimerSetTimeTextId = 0;
        int iKitchenTimerImageId = 0;
        int iKitchenTimerSetTitleTextId = 0;
        int iSetTimeOutFaceDrawableId = 0;
        int iElapsTimeOutFaceDrawableId = 0;
        switch( iKitchenTimerNo ){
            case 0:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_01.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_01;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_01;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_01;
                iKitchenTimerImageId = R.id.KitchenTimerImage_01;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_01;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no1_off;
                break;
            case 1:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_02.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_02;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_02;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_02;
                iKitchenTimerImageId = R.id.KitchenTimerImage_02;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_02;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no2_off;
                break;
            case 2:
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_03.class);
                iSetTimeFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_on;
                iKitchenTimerElapsTitleTextId = R.id.KitchenTimerElapsTitleText_03;
                iKitchenTimerElapsTimeTextId = R.id.KitchenTimerElapsTimeText_03;
                iKitchenTimerSetTimeTextId = R.id.KitchenTimerSetTimeText_03;
                iKitchenTimerImageId = R.id.KitchenTimerImage_03;
                iKitchenTimerSetTitleTextId = R.id.KitchenTimerSetTitleText_03;
                iSetTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_nc;
                iElapsTimeOutFaceDrawableId = R.drawable.ic_appwidget_kitchentimer_no3_off;
                break;
        }

        // パラメータ取得
        boolean bKitchenTimerOnOff = objPrefs.getBoolean( "Pref_KitchenTimer_onoff_" + KitchenTimerNoStr, false);
        int iSoundNo = objPrefs.getInt( "Pref_KitchenTimer_sound_" + KitchenTimerNoStr, -1);
        // A missing key defaults to 3 minutes. A stored 0 or negative value falls into the not-set
        // branch below.
        int iTimerMinute = objPrefs.getInt( "Pref_KitchenTimer_timerminute_" + KitchenTimerNoStr, 3);
        // The default title is a resource string followed by the 1-based slot number, e.g. slot 0
        // gets the prefix plus "1".
        String sKitchenTimerTitle = objPrefs.getString(  "Pref_KitchenTimer_timertitle_" + KitchenTimerNoStr, getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(iKitchenTimerNo + 1));

        // 描画設定
        if( iSoundNo == -1 || iTimerMinute <= 0 ) {	// 報時設定を行っていない場合

            // スケジュールなし画像
            views.setImageViewResource(iKitchenTimerImageId, iSetTimeOutFaceDrawableId );
            views.setTextViewText(iKitchenTimerElapsTimeTextId, "");
            // The elapsed time and its title are hidden together here, and they are shown together
            // again in the on branch.
            views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.GONE);
            views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.GONE);
            views.setTextViewText(iKitchenTimerSetTimeTextId, "　");

        } else {	// 報時設定している場合

            // Only the on state reads the in-memory elapsed value; the off and not-set states
            // never touch the shared array.
            if( bKitchenTimerOnOff == true ) {	// タイマーがON

                views.setImageViewResource(iKitchenTimerImageId, iSetTimeFaceDrawableId);    // 設定時文字盤(ON)画像

                // 経過時間取得
                int iElapsTime = GetKitchenTimerElapsTime(context, iKitchenTimerNo);

                // An elapsed value of 4 renders as "4" followed by the short minute-unit string. A
                // slot outside the array would render -1.
                views.setTextViewText(iKitchenTimerElapsTimeTextId, String.format(Locale.US, "%d", iElapsTime) + getString(R.string.txt_Unit_Minute_Short));
                views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.VISIBLE);
                views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.VISIBLE);

            } else {	// タイマーがOFF

                views.setImageViewResource(iKitchenTimerImageId, iElapsTimeOutFaceDrawableId);    // 設定時文字盤(OFF)画像
                views.setTextViewText(iKitchenTimerElapsTimeTextId, "");
                views.setViewVisibility(iKitchenTimerElapsTimeTextId, View.GONE);
                views.setViewVisibility(iKitchenTimerElapsTitleTextId, View.GONE);
            }

            // The set time is shown in both the on and off states, e.g. a stored 3 renders as "3"
            // plus the minute unit.
            views.setTextViewText(iKitchenTimerSetTimeTextId, String.format(Locale.US, "%d", iTimerMinute) + getString(R.string.txt_Unit_Minute_Short));
        }

        // Set in every branch, including not-set, so the title always shows the stored or default
        // text.
        views.setTextViewText(iKitchenTimerSetTitleTextId, sKitchenTimerTitle);

        // オブジェクトとAppWidget Viewを関連付け
        appWidgetManager.updateAppWidget(objComponent, views);
    }

    /**
     * A lighter refresh than UpdateKitchenTimerAppWidget. It builds a fresh RemoteViews from the
     * slot's layout and sets only the elapsed text and its visibility. It does not set the face
     * image, the set time or the title.
     */
    private void UpdateKitchenTimerElapsOnAppWidget(Context context, int iKitchenTimerNo) {

        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 3 ) {	return; }

        AppWidgetManager objAppWidgetManager = AppWidgetManager.getInstance(context);

        String TargetPackageName = context.getPackageName();
        RemoteViews objRemoteViews = null;
        ComponentName objComponent = null;
        int iResId = 0;
        int iElapsTitleTextId = 0;
        int iElapsTimeTextId = 0;
        // The guard above leaves only slot 2 for default, and having a default guarantees
        // objRemoteViews and objComponent are non-null afterwards.
        switch( iKitchenTimerNo ){
            case 0:
                iResId = R.layout.layout_appwidgetkitchentimer_01;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_01.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_01;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_01;
                break;
            case 1:
                iResId = R.layout.layout_appwidgetkitchentimer_02;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_02.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_02;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_02;
                break;
            default:
                iResId = R.layout.layout_appwidgetkitchentimer_03;
                objRemoteViews = new RemoteViews(TargetPackageName, iResId);
                objComponent = new ComponentName(context, AppWidget_KitchenTimer_03.class);
                iElapsTitleTextId = R.id.KitchenTimerElapsTitleText_03;
                iElapsTimeTextId = R.id.KitchenTimerElapsTimeText_03;
                break;
        }

        // 経過時間取得
        int iElapsTime = GetKitchenTimerElapsTime(context, iKitchenTimerNo);

        // Uses the same format as the full widget update, so both paths show an elapsed value
        // identically, e.g. 12 becomes "12" plus the unit.
        objRemoteViews.setTextViewText(iElapsTimeTextId, String.format(Locale.US, "%d", iElapsTime) + getString(R.string.txt_Unit_Minute_Short));
        objRemoteViews.setViewVisibility(iElapsTitleTextId, View.VISIBLE);
        objRemoteViews.setViewVisibility(iElapsTimeTextId, View.VISIBLE);

        objAppWidgetManager.updateAppWidget(objComponent, objRemoteViews);
    }

    /**
     * Returns a copy of the slot's value taken under the array's lock, or -1 when the index is
     * outside 0..9. The bound matches the array size of 10, while the widgets use only slots 0..2.
     */
    private int GetKitchenTimerElapsTime(Context context, int iKitchenTimerNo) {

        int iElapsTime = -1;

        if( iKitchenTimerNo >= 0 && iKitchenTimerNo < 10 ) {

            // mKitchenTimerElapsLockObject is the monitor for mKitchenTimerElaps, so this read is
            // ordered with any write made under the same lock.
            synchronized (mKitchenTimerElapsLockObject) {
                iElapsTime = mKitchenTimerElaps[iKitchenTimerNo];
            }
        }

        return iElapsTime;
    }

    /**
     * Reads the alarm's weekday, holiday, week-of-month and day-of-month flags and hands them to
     * VoiceTimeSignalLib.GetScheduleMessage for the display text. All flags default to false when
     * their keys are absent.
     */
    private String GetRepaetText(Context context, int iAlarmNo) {

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        String AlarmStr = Integer.toString(iAlarmNo);

        boolean bMon = objPrefs.getBoolean( "Pref_Alarm_mon_" + AlarmStr, false);
        boolean bTue = objPrefs.getBoolean( "Pref_Alarm_tue_" + AlarmStr, false);
        boolean bWed = objPrefs.getBoolean( "Pref_Alarm_wed_" + AlarmStr, false);
        boolean bThu = objPrefs.getBoolean( "Pref_Alarm_thu_" + AlarmStr, false);
        boolean bFri = objPrefs.getBoolean( "Pref_Alarm_fri_" + AlarmStr, false);
        boolean bSat = objPrefs.getBoolean( "Pref_Alarm_sat_" + AlarmStr, false);
        boolean bSun = objPrefs.getBoolean( "Pref_Alarm_sun_" + AlarmStr, false);
        boolean bHoliday = objPrefs.getBoolean( "Pref_Alarm_holiday_" + AlarmStr, false);
        boolean bExHoliday = objPrefs.getBoolean( "Pref_Alarm_exholiday_" + AlarmStr, false);

        // Holiday and exclude-holiday cannot both hold, so exclude wins. The holiday flag is
        // cleared both in storage (commit writes synchronously) and locally, which means a widget
        // redraw can change saved settings.
        if( bHoliday == true && bExHoliday == true ) {
            String KeyStr = "Pref_Alarm_holiday_"+ AlarmStr;
            objPrefs.edit().putBoolean(KeyStr, false).commit();
            bHoliday = false;
        }

        // 35 flags keyed by index 0..34, read as "Pref_Alarm_dayofweekno_<i>_<alarm>". The array
        // length must stay in step with what GetScheduleMessage expects.
        boolean bDayOfWeekNo[] = new boolean[35];
        for( int i=0;i<bDayOfWeekNo.length;i++) {
            bDayOfWeekNo[i] = objPrefs.getBoolean("Pref_Alarm_dayofweekno_" + Integer.toString(i) + "_" + AlarmStr,false);
        }

        // 31 flags keyed by index 0..30, one per calendar date, with the alarm number as the
        // suffix.
        boolean bDateOfMonth[] = new boolean[31];
        for( int i=0;i<bDateOfMonth.length;i++) {
            bDateOfMonth[i] = objPrefs.getBoolean("Pref_Alarm_dateofmonth_" + Integer.toString(i) + "_" + AlarmStr,false);
        }

        return VoiceTimeSignalLib.GetScheduleMessage(context, bMon, bTue, bWed, bThu, bFri, bSat, bSun, bHoliday, bExHoliday, bDayOfWeekNo, bDateOfMonth);
    }

    /*
    ウィジェット タップ用PendingIntent設定
    */
    static void RegisterAppWidgetClickPendingIntent(Context context, RemoteViews views, int iType) {

        // iType chooses both the broadcast action and the view that gets the tap. It is also the
        // request code, so PendingIntents of different types stay distinct even when their actions
        // match.
        if( iType == 0 ) {	// 報時アクション用タップ
            // FLAG_IMMUTABLE is given because nothing fills in this intent later; Android 12 and
            // later require a mutability flag to be stated.
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_SpeakTimeWidget, objPendingIntent);
        } else if (iType == 71){   // プロファイル選択ウィジェット(VTS)
            // Types 71 and 72 bind to the same view ID and differ only in the broadcast action.
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_ProfileSelectWidget, objPendingIntent );
        } else if (iType == 72){   // プロファイル選択ウィジェット(MTS)
            PendingIntent objPendingIntent = PendingIntent.getBroadcast( context, iType, new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP"), PendingIntent.FLAG_IMMUTABLE );
            views.setOnClickPendingIntent(R.id.ib_ProfileSelectWidget, objPendingIntent );
        } else {    // アプリウィジェット

            // All remaining types share this one action and carry iType as an extra, so the
            // receiver can tell which widget was tapped. Extras alone would not keep the
            // PendingIntents apart; the per-type request code does.
            Intent objIntent = new Intent("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED");
            objIntent.putExtra("PARAM_APPWIDGET_TYPE", iType);

            PendingIntent objPendingIntent = PendingIntent.getBroadcast(context, iType, objIntent, PendingIntent.FLAG_IMMUTABLE );
            // A type with no case here, e.g. 7, still creates a PendingIntent but attaches it to
            // no view, so the tap does nothing.
            switch (iType) {
                case 1:
                    views.setOnClickPendingIntent(R.id.VoiceTimeSignalImage, objPendingIntent);
                    break;
                case 6:
                    views.setOnClickPendingIntent(R.id.MinuteTimeSignalImage, objPendingIntent);
                    break;
                case 2:
                    views.setOnClickPendingIntent(R.id.SpeakTimeAtScreenOnImage, objPendingIntent);
                    break;
                case 3:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByMediaButtonImage, objPendingIntent);
                    break;
                case 4:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByDeviceShakeImage, objPendingIntent);
                    break;
                case 5:
                    views.setOnClickPendingIntent(R.id.SpeakTimeByApproachImage, objPendingIntent);
                    break;
                case 51:
                    views.setOnClickPendingIntent(R.id.AlarmImage_01, objPendingIntent);
                    break;
                case 52:
                    views.setOnClickPendingIntent(R.id.AlarmImage_02, objPendingIntent);
                    break;
                case 53:
                    views.setOnClickPendingIntent(R.id.AlarmImage_03, objPendingIntent);
                    break;
                case 61:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_01, objPendingIntent);
                    break;
                case 62:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_02, objPendingIntent);
                    break;
                case 63:
                    views.setOnClickPendingIntent(R.id.KitchenTimerImage_03, objPendingIntent);
                    break;
            }
        }
    }

    /**
     * Acts as a toggle. While a playback thread exists it sets the break flag, stops the speech
     * engine and shows a toast; otherwise it starts spoken time playback.
     */
    private void StartVoiceTest(Context context) {

        // A non-null thread reference is what marks playback as running.
        if(mTimeWavPlayThread != null) {	// 音声再生中の場合

            // 音声再生の中断フラグを設定
            synchronized (mPlayTimeWavBreak_LockObject) {
                mbPlayTimeWavBreaker = true;
            }

            StopSpeechTTSEngine(context);

            // Stop_TTSEngineメッセージ表示
            ShowMessage(getString(R.string.msg_Stop_TTSEngineVoice),Toast.LENGTH_SHORT);

        }else{	// 音声再生中でない場合

            // The flag and the value 7 are passed through to SpeakTheTimeProcess unchanged.
            SpeakTheTimeProcess(context, true, 7);

        }
    }

    /**
     * Accepts slots 0..9, matching the elapsed array. Sound playback happens only when a sound is
     * set, while the leave-behind notification depends only on its own flag.
     */
    private void KitchenTimer_TimeUpProcess(Context context, int iKitchenTimerNo) {

        if( iKitchenTimerNo < 0 || iKitchenTimerNo >= 10) { return; }

        String KitchenTimerStrNo = Integer.toString(iKitchenTimerNo);

        SharedPreferences objPrefs = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        int iSound = objPrefs.getInt("Pref_KitchenTimer_sound_" + KitchenTimerStrNo, -1);
        boolean bLeaveNotify = objPrefs.getBoolean("Pref_KitchenTimer_leavenotify_" + KitchenTimerStrNo, false);

        // With no sound chosen (-1), playback is skipped, but the notification check below still
        // runs.
        if (iSound != -1) {
            // Absent keys fall back to count 1, time 5, no repeat, volume -1 and no vibration.
            int iCount = objPrefs.getInt("Pref_KitchenTimer_count_" + KitchenTimerStrNo, 1);
            String strRingtonesDssKey = objPrefs.getString("Pref_KitchenTimer_ringtone_" + KitchenTimerStrNo, "");
            int iTime = objPrefs.getInt("Pref_KitchenTimer_time_" + KitchenTimerStrNo, 5);
            boolean bRepeat = objPrefs.getBoolean("Pref_KitchenTimer_repeat_" + KitchenTimerStrNo, false);
            int iVolume = objPrefs.getInt("Pref_KitchenTimer_volume_" + KitchenTimerStrNo, -1);
            boolean bVibrate = objPrefs.getBoolean("Pref_KitchenTimer_vibrate_" + KitchenTimerStrNo, false);
            String sSpecifiedPhrase = objPrefs.getString("Pref_KitchenTimer_specifiedphrase_" + KitchenTimerStrNo, getString(R.string.txt_KitchenTimer_DefaultPhrase)).trim();

            // Setting TextToSpeech Message
            if (sSpecifiedPhrase.length() > 100) {
                // The phrase is trimmed first and then capped, e.g. a 130-character phrase keeps
                // its first 100 characters.
                sSpecifiedPhrase = sSpecifiedPhrase.substring(0, 100);
            }

            int MaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
            if (MaxVolume <= 0) {
                // Keeps the maximum at least 1, so the clamp below never hands a zero maximum on.
                MaxVolume = 1;
            }

            // An unset (-1) or too-large volume becomes the stream maximum, e.g. with a maximum of
            // 15 a stored 20 becomes 15, while a stored 8 stays 8.
            PlaySpecifiedSoundProcess(context, iSound, iCount, bRepeat, iTime
                    , strRingtonesDssKey
                    , sSpecifiedPhrase
                    , true, (iVolume < 0 || iVolume > MaxVolume) ? MaxVolume : iVolume, bVibrate, false, true
                    , GetPlaySoundTableNumber(true, iKitchenTimerNo)
                    , AudioManager.STREAM_MUSIC);

        }

        // 置き忘れ通知を行う？
        if (bLeaveNotify == true) {
            CreateTimeUpCustomNotification(context, iKitchenTimerNo);
        }
    }

    /**
     * Rebuilds the time-up notification for a slot. The old one is cancelled first, then a fresh
     * one is built and posted with the same ID. A failure while building leaves the notification
     * null, so nothing is posted.
     */
    private void CreateTimeUpCustomNotification(Context context, int iKitchenTimerNo) {

        String sTitle = getString(R.string.txt_KitchenTimer_Notify_Title_Sub) + Integer.toString(iKitchenTimerNo+1);
        String sTicker = getString(R.string.txt_KitchenTimer_Notify_Ticker_Pre) + Integer.toString(iKitchenTimerNo+1) + getString(R.string.txt_KitchenTimer_Notify_Ticker_Post) ;
        String sMessage = getString(R.string.txt_KitchenTimer_Notify_Message);
        // The ID is 200 plus the slot, e.g. slot 2 gives 202, and RemoveTimeUpNotification
        // computes the same value to cancel it.
        int iNotifyId = iKitchenTimerNo+200;

        int smallIconResId = GetKitchenTimerNotification_SmallIconRedId();

        // 通知情報設定
        Notification objNotification = null;

        // いったん通知を削除
        NotificationManager notification_manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Without a notification service there is nothing to cancel or post, so the method returns
        // early.
        if(notification_manager == null ) return;

        // Cancelling before posting makes a repeated time-up replace the old notification instead
        // of updating it in place.
        notification_manager.cancel(iNotifyId);

        try {
            // 通知を生成
            Bitmap objIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_kitchentimer_notify);

            Intent intent = new Intent();
            final int iRequestCode = 0;
            PendingIntent objPendingIntent = PendingIntent.getActivity(context, iRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel ID only takes effect on API 26 and later; earlier releases ignore it.
            NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(context, "NOTIFCHID_KITCHENTIMER_TIMEUP" );

            objBuilder.setSmallIcon(smallIconResId);
            objBuilder.setContentIntent(objPendingIntent);
            objBuilder.setWhen(System.currentTimeMillis());
            objBuilder.setContentTitle(sTitle);
            objBuilder.setContentText(sMessage);
            objBuilder.setLargeIcon(objIconBitmap);
            objBuilder.setTicker(sTicker);
            // Auto-cancel removes the notification once it is tapped.
            objBuilder.setAutoCancel(true);

            objNotification = objBuilder.build();

        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        // 通知を行う
        try {
            // Null here means the builder step threw and was logged above.
            if (objNotification != null) {
                notification_manager.notify(iNotifyId, objNotification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chooses between two small-icon sources by SDK level: 21 and above or below 21.
     */
    private int GetKitchenTimerNotification_SmallIconRedId() {

        if( Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.L */ ) {
            return GetKitchenTimerNotification_SmallIconRedId_OverL();
        } else {
            return  GetKitchenTimerNotification_SmallIconRedId_UnderL();
        }
    }

    /**
     * Uses the same 200-plus-slot ID as CreateTimeUpCustomNotification. There is no range check,
     * so any slot number maps to 200 + n.
     */
    private void RemoveTimeUpNotification(Context context, int iKitchenTimerNo) {

        int iNotifyId = iKitchenTimerNo+200;

        NotificationManager notification_manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if(notification_manager == null ) return;

        // いったん通知を削除
        notification_manager.cancel(iNotifyId);
    }

    /**
     * Applies the same SDK 21 split as the kitchen-timer icon, here for the sound-stop
     * notification's small icon.
     */
    private int GetSoundStopNotification_SmallIconRedId() {

        if( Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.L */ ) {
            return GetSoundStopNotification_SmallIconRedId_OverL();
        } else {
            return  GetSoundStopNotification_SmallIconRedId_UnderL();
        }
    }

}
