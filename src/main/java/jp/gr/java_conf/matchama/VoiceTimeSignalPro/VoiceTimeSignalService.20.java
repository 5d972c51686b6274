/*
 * Drives the time-signal output of this service: it decides whether a signal shows a full
 * notification or only an LED, builds the list of sound or WAV resource ids and the speech text
 * list for one announcement, builds the vibration pattern, and checks the clock before
 * rescheduling timers. Settings flags are shared across threads and read under
 * mParameterLockObject. Test and sample playback share mTimeWavTestThread and a stop flag guarded
 * by mPlayStopFlagObject. Every notification, whether full or LED-only, is posted under the id
 * 1000, so each one replaces the previous and HideTimeSignalNotification clears both kinds.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * VoiceTimeSignalService
 */
public class VoiceTimeSignalService extends Service {

    /**
     * Context handed to VoiceTimeSignalLib.getTail_Text in speech mode; the other methods use the
     * context passed in as a parameter instead.
     */
    private Context mContext = null;

    //ロケール
    private boolean mbJapaneseLocale = true;                        //日本語かどうか

    //報時時通知パラメータ
    private boolean mbTimeSignalShowNotification = false;           //Notificationで時報時に通知
    /**
     * LED flags are consulted only when the matching notification flag is off: mode 16 reads
     * mbTimeSignalLed_30, mode 12 reads mbMinuteTimeSignalLed, and every other mode reads this
     * one.
     */
    private boolean mbTimeSignalLed = true;                         //LEDで時報時に通知(0)
    private boolean mbTimeSignalLed_30 = true;                      //LEDで時報時に通知(30)
    private boolean mbMinuteTimeSignalShowNotification = false;     //Notificationで分報時に通知
    private boolean mbMinuteTimeSignalLed = true;                   //LEDで分報時に通知
    /**
     * Read under the lock in all three voice branches, and it matters only at minute 0 in modes 3,
     * 15 and 16; other modes always speak the numeric minute.
     */
    private boolean mbSpeakChoudoVoice = true;                      //時報の"ちょうど"を読み上げる

    //テスト関係
    private Thread mTimeWavTestThread = null;                       //スピーチWavテスト用スレッド
    /**
     * Guards the notification, LED and "choudo" flags; readers copy them into locals inside a
     * short synchronized block so the lock is never held during resource or notification work.
     */
    private final Object mParameterLockObject = new Object();       //パラメータ用同期オブジェクト

    //再生停止フラグ
    private boolean mbPlayStopFlag = false;                         //再生停止フラグ
    /**
     * Guards only mbPlayStopFlag, which the test and sample methods set to true to ask running
     * playback to stop; mTimeWavTestThread itself is read and written without this lock.
     */
    private final Object mPlayStopFlagObject = new Object();        //再生停止フラグ用同期オブジェクト

    //サンプル再生制御フラグ
    private int mPlayingSampleSoundCode = -1;                       //サンプル再生時のサウンドコード

    /******************************************
     * Time Signal Notification
     ******************************************/

    /**
     * ShowTimeSignalNotification : 時報時のNotification表示
     * =========================================
     */
    private void ShowTimeSignalNotification(final Context context
            , final int iMode
            , final int iHour
            , final int iMin
            , final boolean bDisplayAmPm
            , final int iLedColor
            , final boolean bIsTest ) {

        //通知フラグ取得
        boolean bTimeSignalShowNotification, bMinuteTimeSignalShowNotification, bTimeSignalLed, bTimeSignalLed_30, bMinuteTimeSignalLed;
        // All five flags are copied in one block so a single consistent set decides the display
        // mode, even if settings change on another thread.
        synchronized (mParameterLockObject) {
            bTimeSignalShowNotification = mbTimeSignalShowNotification;
            bMinuteTimeSignalShowNotification = mbMinuteTimeSignalShowNotification;
            bTimeSignalLed = mbTimeSignalLed;
            bTimeSignalLed_30 = mbTimeSignalLed_30;
            bMinuteTimeSignalLed = mbMinuteTimeSignalLed;
        }

        //表示チェック
        int iDispMode = 0;
        // A full notification takes priority over the LED; if both are off the method returns with
        // nothing posted and leaves any earlier id-1000 notification in place. Example: mode 12
        // with the minute notification off and the minute LED on gives iDispMode 1 and goes down
        // the LED path.
        if ( iMode == 12 ) {
            if ( bMinuteTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bMinuteTimeSignalLed ) {
                iDispMode = 1;
            } else {
                return;
            }
        } else if ( iMode == 16 ) {
            if ( bTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bTimeSignalLed_30 ) {
                iDispMode = 1;
            } else {
                return;
            }
        } else {
            // Every mode other than 12 and 16, including 3 and 15, is decided by the hourly flags.
            if ( bTimeSignalShowNotification ) {
                iDispMode = 0;
            } else if ( bTimeSignalLed ) {
                iDispMode = 1;
            } else {
                return;
            }
        }

        //通知表示
        if ( iDispMode == 1 ) {
            //LEDモードで通知
            TurnOnLedLight( context, iMode, iLedColor );
        } else {
            //報時時タイトルと分報時・時報時の表示/非表示の選択
            String strTitle, strInfoMessage, strAnnounceMessage, strPreMessage, strPostMessage, strChannelId;
            // The large icon defaults to ic_voicetimesignal; only mode 12 swaps it for the minute
            // icon.
            int iIconResId = R.drawable.ic_voicetimesignal;
            // Mode 15 takes its own title and info text but reuses the ordinary time-signal pre
            // and post messages and the same channel as the default branch.
            if ( iMode == 15 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignalPre3Sec );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignalPre3Sec );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );
                strChannelId = "NOTIFCHID_TIMESIGNAL_0";
            } else if ( iMode == 12 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_MinuteTimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_MinuteTimeSignal );
                iIconResId = R.drawable.ic_minutetimesignal;
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageMinuteTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageMinuteTimeSignal );

                // On Android 8.0 and later a notification posted to a channel id that has not been
                // created is not shown, so these strings must match the channels this app creates.
                strChannelId = "NOTIFCHID_TIMESIGNAL_MIN";
            } else if ( iMode == 16 ) {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );

                strChannelId = "NOTIFCHID_TIMESIGNAL_30";
            } else {
                strTitle = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strInfoMessage = getString( R.string.txt_TimeSignalNotification_TimeSignal );
                strPreMessage = getString( R.string.txt_TimeSignalNotification_PreMessageTimeSignal );
                strPostMessage = getString( R.string.txt_TimeSignalNotification_PostMessageTimeSignal );

                strChannelId = "NOTIFCHID_TIMESIGNAL_0";
            }

            //テストモード考慮
            if ( bIsTest ) {
                // The test suffix goes only on the title; the ticker text in strInfoMessage stays
                // unchanged.
                strTitle += getString( R.string.txt_TimeSignalNotification_TestMode );
            }

            //アナウンスメッセージ
            String strTime = String.format( Locale.US, "%02d:%02d", iHour, iMin );
            // Example: hour 9 and minute 5 give pre message + "09:05" + post message. Locale.US
            // keeps the digits ASCII whatever the device locale.
            strAnnounceMessage = strPreMessage + strTime + strPostMessage;
            context.getResources();

            //通知する
            NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
            // If the system returns no NotificationManager, the signal shows nothing and raises no
            // error.
            if ( notificationManager != null ) {
                //以前の通知を破棄
                notificationManager.cancel( 1000 );

                //Intent
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context
                        , 0
                        , new Intent()
                        , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                // Stays null if building throws, and in that case nothing is posted.
                Notification customNotification = null;

                // Exceptions from decoding the bitmap, building or notify are printed and
                // swallowed, so a failed notification never interrupts the caller's signal
                // sequence.
                try {
                    // カスタムNotification作成
                    customNotification = CreateTimeSignalCustomNotification(
                            context
                            , strChannelId
                            , strTitle
                            , strAnnounceMessage
                            , R.drawable.ic_timesignal_notification_small
                            , pendingIntent
                            , BitmapFactory.decodeResource( getResources(), iIconResId )
                            , strInfoMessage );

                    if ( customNotification != null ) {
                        // カスタムNotification発行
                        notificationManager.notify( 1000, customNotification );
                    }

                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CreateTimeSignalCustomNotification:
     * カスタムNotificationCompat.Builder
     */
    private Notification CreateTimeSignalCustomNotification(
            final Context context
            , final String strChannelId
            , final String strTitle
            , final String strMessage
            , final int iSmallIconResId
            , final PendingIntent pendingIntent
            , final Bitmap bmpIcon
            , final String strInfoMessage ){
        //Setup NotificationCompat.Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId);

        // Small Icon
        builder.setSmallIcon( iSmallIconResId );
        // 通知領域をタップしたときに起動するIntent
        builder.setContentIntent( pendingIntent );
        // 通知時刻
        builder.setWhen(System.currentTimeMillis());
        // Timeline上の表示を設定
        builder.setContentTitle( strTitle );
        // ドロワー上の表示テキスト
        builder.setContentText( strMessage );
        // Icon
        builder.setLargeIcon( bmpIcon );
        // Infomation Message...対応Launcherではアイコンスクロール時に画面に表示されるメッセージ
        builder.setTicker( strInfoMessage );
        // Fire...タッチで通知を削除
        builder.setAutoCancel( true );
        // アクセントカラー
        builder.setColor( ContextCompat.getColor(context, R.color.colorAccent ) );
        //OnGoing
        builder.setOngoing( false );

        // The result is a one-shot notification: it is removed on tap (auto-cancel), is not
        // ongoing, and carries the current time. The channel and small icon come from the caller.
        return builder.build();
    }


    /**
     * LEDつける
     */
    private void TurnOnLedLight(
            final Context context
            , final int iMode
            , final int iColor ) {
        // Uses the same id 1000 as the full notification, so an LED notification and a full one
        // never appear together.
        NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
        if ( notificationManager != null ) {
            // A null result (screen on, on Android 8.0 and later) means nothing is posted here.
            Notification notification = CreateLedOnNotification( context, iMode, iColor );
            if ( notification != null ) {
                try {
                    notificationManager.notify( 1000, notification );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * NotificationでLEDつけるNotification作成
     */
    private Notification CreateLedOnNotification(
            final Context context
            , final int iMode
            , final int iLedColor ) {
        Notification notification;

        // On Android 8.0 and later the light settings belong to the notification channel, so
        // iLedColor is passed only to the pre-O builder.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = CreateLedOnNotification_OverO( context, iMode );
        } else {
            notification = CreateLedOnNotification_UnderO( context, iMode, iLedColor );
        }

        return notification;
    }

    private Notification CreateLedOnNotification_OverO(
            final Context context
            , final int iMode ) {
        //スクリーンがついていない場合のみ有効
        if ( VoiceTimeSignalLib.IsScreenOn( context ) ) {
            // Returning null while the screen is on makes TurnOnLedLight post nothing.
            return null;
        }

        // Same mode-to-channel mapping as ShowTimeSignalNotification, so the LED notification
        // takes the light settings of the signal's own channel.
        String strChannelId;
        if ( iMode == 12 ) {
            //分報時
            strChannelId = "NOTIFCHID_TIMESIGNAL_MIN";
        } else if ( iMode == 16 ) {
            //時報時30
            strChannelId = "NOTIFCHID_TIMESIGNAL_30";
        } else {
            //時報時
            strChannelId = "NOTIFCHID_TIMESIGNAL_0";
        }
        Notification notification;
        try {
            // The notification has only a translucent small icon and no text. If the builder
            // throws, a bare Notification is used instead, so after the screen check the method
            // never returns null.
            notification =  new NotificationCompat.Builder( context, strChannelId )
                            .setSmallIcon( R.drawable.alltranslucent )
                            .build();
        } catch ( Exception e ) {
            notification = new Notification();
        }
        if (notification != null) {
            try {
                // Notificationの発行
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Posts the notification under id 1000 here as well; a failure is printed and the
                // notification is still returned.
                notificationManager.notify(1000, notification);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return notification;
    }
    private Notification CreateLedOnNotification_UnderO(
            final Context context
            , final int iMode
            , final int iLedColor ) {
        Notification  notification;
        try {
            // The builder is created without a channel id, which is allowed only below Android
            // 8.0; this method is reached only there.
            notification =  new NotificationCompat.Builder( context )
                    .setSmallIcon( R.drawable.alltranslucent )
                    .build();
        } catch ( Exception e ) {
            notification = new Notification();
        }
        if(notification != null) {
            try {
                // FLAG_SHOW_LIGHTS makes ledARGB take effect. An on time of 1000 ms with an off
                // time of 0 asks for a steady light instead of a blinking one. The colour code is
                // turned into ARGB by GetColorFromColorCodeForLED.
                notification.ledARGB = VoiceTimeSignalLib.GetColorFromColorCodeForLED( iLedColor );
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledOnMS = 1000;
                notification.ledOffMS = 0;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    /**
     * HideTimeSignalNotification : 時報時のNotificationを消去
     */
    private void HideTimeSignalNotification(final Context context ) {
        // Cancelling id 1000 clears either the full or the LED notification, because both are
        // posted under it.
        NotificationManager notificationManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
        if ( notificationManager != null ) {
            notificationManager.cancel( 1000 );
        }
    }

    /*****************************************
     * 時報処理
     *****************************************/

    /**
     * VibrateOnVibeMode : バイブ鳴動
     */
    private void VibrateOnVibeMode(
            final Context context
            , final long lVibrationTime ) {

        // With no vibrator available the call does nothing.
        Vibrator vibrator = GetDefaultVibrator();
        if ( vibrator == null ) {
            return;
        }

        // Durations of zero or less are skipped, so a caller can pass 0 to suppress vibration.
        if ( lVibrationTime > 0 ) {
            DoVibrationTime( vibrator, lVibrationTime );                        //バイブレーションの場合は反応よくするために簡易版使用
        }
    }

    /**
     * SpeakTimeSignal0Adjustment : 時報補正
     */
    private void SpeakTimeSignal0Adjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        // Minute and second come from the default time zone's calendar at the moment of the call.
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:00:00～XX:00:15以外のとき補正
        boolean bAdjust = false;
        // The allowed window is minute 0, seconds 0 to 15. Example: 10:00:07 passes unchanged,
        // while 10:00:20 (second over 15) and 9:59:59 (minute 59) both trigger a reset.
        if ( iMin != 0
                || iSec > 15 ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            // Runs only when the clock is outside the window; inside it nothing is rescheduled.
            ResetTimeSignal0Timer(context);
        }
    }

    /**
     * SpeakTimeSignal30Adjustment : 30分時報補正
     */
    private void SpeakTimeSignal30Adjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:30:00～XX:30:15以外のとき補正
        boolean bAdjust = false;
        // Same rule around minute 30. Example: 14:30:10 is accepted, while 14:30:16 and 14:31:00
        // trigger ResetTimeSignal30Timer.
        if ( iMin != 30
                || iSec > 15 ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            ResetTimeSignal30Timer(context);
        }
    }

    /**
     * SpeakTimeSignalPre3SecAdjustment : 報時3秒前アラーム補正
     */
    private void SpeakTimeSignalPre3SecAdjustment(final Context context ) {
        //現在の時間取得
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int iMin = cal.get( Calendar.MINUTE );
        int iSec = cal.get( Calendar.SECOND );

        //XX:59:57～XX:00:12以外のとき補正
        boolean bAdjust = false;
        // A reset is skipped only when the minute is 59 or 0 and the second lies outside 13 to 56.
        // Example: 10:59:58 and 11:00:05 are kept, 10:59:30 (second 30) is reset, and 10:15:58
        // (minute 15) is reset.
        if ( ( iMin != 59 && iMin != 0 )
                || (iSec < 57 && iSec > 12 ) ) {
            bAdjust = true;
        }

        //補正が必要
        if ( bAdjust ) {
            ResetPre3SecTimeSignalTimer(context);
        }
    }

    /*****************************************
     * ボイスとサウンド再生
     *****************************************/

    /**
     * createTimeSignalWavList : 時報再生用データ作成
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private List<Integer> CreateTimeSignalWavList(
            final int iVoiceMode
            , final ArrayList<String> strVoiceTextList
            , final int iSoundMode
            , final int iTimeSignalMode
            , final int iHour
            , final int iMin
            , final int iDisplayAmpm
            , final int iHourOpt12
            , final int ihourOpt24
            , final int iTailMode
            , final int iSoundRepeatMode
            , final int iSpeechSpeed
            , final int iVoiceInterval
            , final boolean bUseMinuteVoice_0_15_30
            , final boolean bIsTimeSignalCombi
            , final int iCombiSoundId
            , final int iTailOption1
            , final int iTailOption2 )
    {

        // Clears the caller's output list first. In speech mode that list receives the phrases and
        // the returned list holds only the combi sound; in WAV and sound modes the returned list
        // holds everything and the text list stays empty.
        strVoiceTextList.clear();
        List<Integer> wavList = new ArrayList<>();

        //音再生の場合
        if ( iSoundMode == 0 ) {
            //報時前音
            if ( bIsTimeSignalCombi ) {
                // A combi id of 1000 asks for a random pick: an index between 1 and length-1 is
                // taken from the value array and parsed as the real id. parseInt throws if that
                // entry is not numeric.
                int iCombiId = iCombiSoundId;
                if ( iCombiSoundId == 1000 ) {
                    //ランダム選択
                    String[] strRandomTimeSignals = getResources().getStringArray( R.array.pref_List_VoiceTimeSignalCombiSound_Values );
                    iCombiId = Integer.parseInt( strRandomTimeSignals[ VoiceTimeSignalLib.getRandom( 1, strRandomTimeSignals.length - 1 ) ] );
                }
                int iCombiSoundResId = VoiceTimeSignalLib.getTimeSignalSoundResource( iCombiId );
                // The hatotokei sound is always preceded by its _pre clip; the sound branch below
                // applies the same rule.
                if ( iCombiSoundResId == R.raw.snd_01_machine_hatotokei ) {
                    wavList.add( R.raw.snd_01_machine_hatotokei_pre );
                }
                wavList.add( iCombiSoundResId );
            }

            //再生処理
            if ( iVoiceMode == 1 ) {
                /***********************
                 * スピーチ再生
                 ***********************/
                String strSpeechText;
                // Japanese speech order is the AM/PM word (12-hour only), then the hour, then the
                // minute phrase, then the tail text.
                if ( mbJapaneseLocale ) {
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        if ( iDisplayAmpm == 0 ) {
                            strSpeechText = getString( R.string.txt_SpeechText_AM );
                        } else {
                            strSpeechText = getString( R.string.txt_SpeechText_PM );
                        }
                        strVoiceTextList.add( strSpeechText );

                        //時間
                        int iDisplayHour = iHour;
                        // 12-hour conversion: 13 becomes 1, and 12 becomes 0. Hour 0 turns into 12
                        // only when iHourOpt12 is non-zero, so midnight and noon are spoken as "0"
                        // when it is 0. Any ihourOpt24 value other than exactly 24 selects this
                        // 12-hour path.
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }
                        strVoiceTextList.add( Integer.toString( iDisplayHour ) + getString( R.string.txt_SpeechText_Hour ) );
                    } else {
                        //24時間表記
                        strVoiceTextList.add( Integer.toString( iHour ) + getString( R.string.txt_SpeechText_Hour ) );
                    }
                    //分
                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」「さんじゅっぷん」に対応
                        if ( iMin == 0 ) {
                            // Minute 0 adds "choudo" only when the flag allows it; otherwise no
                            // minute phrase is added at all.
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                strVoiceTextList.add( getString( R.string.txt_SpeechText_Chodo ) );
                            }
                        } else if ( iMin == 30 ) {
                            // At minute 30 the numeric "30" phrase replaces "han" when
                            // bUseMinuteVoice_0_15_30 is set.
                            if ( bUseMinuteVoice_0_15_30 ) {
                                strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                            } else {
                                strVoiceTextList.add( getString( R.string.txt_SpeechText_Han ) );
                            }
                        } else {
                            strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                        }
                    } else {
                        //通常時報のときは常に「分」をコール
                        strVoiceTextList.add( Integer.toString( iMin ) + getString( R.string.txt_SpeechText_Minute ) );
                    }
                } else {
                    //日本語非対応
                    String strHanText = "";
                    // Other locales collect the parts first and emit them in a fixed order: "han"
                    // if set, hour, then either the hundred-hours word or minute and AM/PM, then
                    // "choudo".
                    String strAmPmText = "";
                    String strChodoText = "";
                    String strHundredHoursText = "";
                    String strHourText;
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }

                        strHourText = Integer.toString( iDisplayHour ) + getString( R.string.txt_SpeechText_Hour );
                        if ( iDisplayAmpm == 0 ) {
                            strAmPmText = getString( R.string.txt_SpeechText_AM );
                        } else {
                            strAmPmText = getString( R.string.txt_SpeechText_PM );
                        }
                    } else {
                        //24時間表記
                        strHourText = Integer.toString( iHour ) + getString( R.string.txt_SpeechText_Hour );
                        if ( iMin == 0 ) {
                            // Set only in 24-hour mode at minute 0; when present it replaces the
                            // minute and AM/PM output. Example: 07:00 in mode 3 gives the hour
                            // text, the hundred-hours text, then "choudo" if the flag allows it.
                            strHundredHoursText = getString( R.string.txt_SpeechText_HundredHours );
                        }
                    }
                    //分
                    String strMinuteText = String.format( Locale.US, "%02d", iMin );
                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」に対応
                        if ( iMin == 0 ) {
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                strChodoText = getString( R.string.txt_SpeechText_Chodo );
                            }
                        } else if ( iMin == 30 && !bUseMinuteVoice_0_15_30 ) {
                            strHanText = getString( R.string.txt_SpeechText_Han );
                            strMinuteText = "";
                        }
                    }

                    //Speech格納
                    if ( strHanText.length() > 0 ) {
                        strVoiceTextList.add( strHanText );
                    }
                    strVoiceTextList.add( strHourText );
                    if ( strHundredHoursText.length() > 0 ) {
                        strVoiceTextList.add( strHundredHoursText );
                    } else {
                        if ( strMinuteText.length() > 0 ) {
                            strVoiceTextList.add( strMinuteText );
                        }
                        if ( strAmPmText.length() > 0 ) {
                            strVoiceTextList.add( strAmPmText );
                        }
                    }
                    if ( strChodoText.length() > 0 ) {
                        strVoiceTextList.add( strChodoText );
                    }
                }

                //追加メッセージ
                String tailMessage = VoiceTimeSignalLib.getTail_Text(
                        mContext
                        , iTailMode
                        , iTailOption1
                        , iTailOption2
                        , mbJapaneseLocale );
                // The tail text from getTail_Text is added only when it is non-empty.
                if ( tailMessage.length() > 0 ) {
                    strVoiceTextList.add( tailMessage );
                }
            } else {
                /***********************
                 * WAV再生
                 ***********************/

                if ( mbJapaneseLocale ) {
                    //日本語
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        if ( iDisplayAmpm == 0 ) {
                            // Japanese WAV order: the gozen or gogo clip and a blank sized by
                            // iVoiceInterval, then hour clips, then minute clips; each helper
                            // appends its own blanks.
                            wavList.add( R.raw.jihou_gozen );
                        } else {
                            wavList.add( R.raw.jihou_gogo );
                        }

                        //スピード設定に応じて無音化
                        VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );

                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }

                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }
                        // The hour WAV helper takes the speech speed as well as the interval.
                        VoiceTimeSignalLib.addHourWavResourceId_Jp( wavList, iDisplayHour, iSpeechSpeed, iVoiceInterval );
                    } else {
                        //24時間表記
                        VoiceTimeSignalLib.addHourWavResourceId_Jp( wavList, iHour, iSpeechSpeed, iVoiceInterval );
                    }

                    if ( iTimeSignalMode == 3
                            || iTimeSignalMode == 16
                            || iTimeSignalMode == 15 ) {
                        //補正モードのときだけ「ちょうど」「はん」「さんじゅっぷん」に対応
                        if ( iMin == 0 ) {
                            //ちょうど
                            boolean bSpeakChoudoVoice = false;
                            synchronized ( mParameterLockObject ) {
                                bSpeakChoudoVoice = mbSpeakChoudoVoice;
                            }
                            if ( bSpeakChoudoVoice ) {
                                // "choudo" is followed by its own blank, so the tail starts after
                                // the same pause as after a minute clip.
                                wavList.add( R.raw.jihou_choudo );
                                //スピード設定に応じて無音化
                                VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                            }
                        } else if ( iMin == 30 ) {
                            //分
                            if ( bUseMinuteVoice_0_15_30 ) {
                                wavList.add( R.raw.jihou_30pun );
                            } else {
                                wavList.add( R.raw.jihou_han );
                            }
                            //スピード設定に応じて無音化
                            VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_Jp( wavList, iMin, iSpeechSpeed, iVoiceInterval );
                        }
                    } else {
                        //分
                        VoiceTimeSignalLib.addMinuteWavResourceId_Jp( wavList, iMin, iSpeechSpeed, iVoiceInterval );
                    }
                } else {
                    //英語
                    if ( ihourOpt24 != 24 ) {
                        //12時間表記
                        //時間
                        int iDisplayHour = iHour;
                        if ( iDisplayHour > 11 ) {
                            iDisplayHour -= 12;
                        }
                        if ( iDisplayHour == 0
                                && iHourOpt12 != 0 ) {
                            iDisplayHour = 12;
                        }

                        // English 12-hour order is hour, minute, then am or pm followed by a
                        // blank. e_num_0_01 replaces the minute only when the displayed hour is 0,
                        // which requires iHourOpt12 to be 0.
                        VoiceTimeSignalLib.addHourWavResourceId_En( wavList, iDisplayHour, iVoiceInterval );

                        if ( iDisplayHour == 0 && iMin == 0 ) {
                            //0時00分
                            wavList.add( R.raw.e_num_0_01 );
                            //スピード設定に応じて無音化
                            VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_En( wavList, iMin, iVoiceInterval );
                        }

                        //午前/午後
                        if ( iDisplayAmpm == 0 ) {
                            wavList.add( R.raw.e_am );
                        } else {
                            wavList.add( R.raw.e_pm );
                        }
                        //スピード設定に応じて無音化
                        VoiceTimeSignalLib.ApendBlankByVoiceInterval( wavList, iVoiceInterval );
                    } else {
                        //24時間表記
                        //時間
                        VoiceTimeSignalLib.addHourWavResourceId_En( wavList, iHour, iVoiceInterval );

                        // In 24-hour English the e_num_0_01 clip is used only at exactly 00:00;
                        // every other time goes through the minute helper.
                        if ( iHour == 0 && iMin == 0 ) {
                            //0時00分
                            wavList.add( R.raw.e_num_0_01 );
                        } else {
                            //分
                            VoiceTimeSignalLib.addMinuteWavResourceId_En( wavList, iMin, iVoiceInterval );
                        }
                    }
                }

                //追加
                VoiceTimeSignalLib.addTailWavResourceId(
                        wavList
                        , iTailMode
                        , iTailOption1
                        , iTailOption2
                        , mbJapaneseLocale
                        , iVoiceInterval );
            }
        } else {
            //サウンド再生
            int iSoundResId = VoiceTimeSignalLib.getTimeSignalSoundResource( iSoundMode );

            //回数を決める
            int iLoopCount = 1;
            // The play count starts at 1 and changes only in modes 3 and 15 with iSoundRepeatMode
            // on. It then equals the 12-hour clock hour: 0 gives 12, 1 to 12 stay as they are, 13
            // to 23 lose 12. Example: 15:00 plays the sound 3 times, while mode 16 always plays it
            // once.
            if ( iTimeSignalMode == 3
                || iTimeSignalMode == 16
                || iTimeSignalMode == 15 ) {
                //補正モード
                if ( iTimeSignalMode == 16 ) {//30分は1回
                    iLoopCount = 1;
                } else if ( iSoundRepeatMode != 0 ) {
                    //回数指定モード
                    if ( iHour == 0 ) {
                        iLoopCount = 12;
                    } else if ( iHour < 13 ) {
                        iLoopCount = iHour;
                    } else {
                        iLoopCount = iHour - 12;
                    }
                }
            }
            //報時前音
            if ( iSoundResId == R.raw.snd_01_machine_hatotokei ) {
                wavList.add( R.raw.snd_01_machine_hatotokei_pre );
            }
            //Add
            for ( int i = 0; i < iLoopCount; i++ ) {
                wavList.add( iSoundResId );
            }
        }
        return wavList;
    }

    /**
     * CreateTimeSignalVibList : 時報再生用バイブパターン作成
     */
    private List<Long> CreateTimeSignalVibList(
            final int iVibPattern
            , final int iMode
            , final int iHour
            , final int ihourOpt24
            , final int iRepeatMode ) {

        List<Long> wavList;
        wavList = new ArrayList<>(  );
        wavList.clear();

        long lVibrationTime;
        // Pattern codes 101, 102 and 103 set a pulse length of 800, 400 or 200 ms; any other code
        // returns an empty list, meaning no vibration.
        switch ( iVibPattern ) {
            case 101:
                lVibrationTime = 800;
                break;
            case 102:
                lVibrationTime = 400;
                break;
            case 103:
                lVibrationTime = 200;
                break;
            default:
                return wavList;
        }

        // The repeat count follows the same rule as the sound loop. Example: hour 0 gives 12 and
        // hour 15 gives 3, but only in modes 3 or 15 with iRepeatMode non-zero; otherwise it is 1.
        int iDisplayHour = 1;
        if ( iMode == 3
                || iMode == 16
                || iMode == 15 ) {
            if ( iMode != 16
                    && iRepeatMode != 0 ) { //30分時定期時報は1回鳴動
                //回数指定モード
                if ( iHour == 0 ) {
                    iDisplayHour = 12;
                } else if ( iHour > 12 ) {
                    iDisplayHour = iHour - 12;
                } else {
                    iDisplayHour = iHour;
                }
            }
        }

        for ( int i = 0; i < iDisplayHour; i++ ) {
            // Each repeat adds a 1200 ms wait and then the pulse. Example: pattern 102 at 3
            // o'clock with repeats on gives [1200, 400, 1200, 400, 1200, 400].
            wavList.add( (long) 1200 );                 //待ち時間
            wavList.add( lVibrationTime );
        }

        return wavList;
    }

    /**
     * StartTestSound : 音声・サウンドテスト
     */
    private void StartVoiceTimeSignalSoundTest(
            final Context context
            , final int iSoundTestMode) {

        //テスト再生中
        if ( mTimeWavTestThread != null ) {
            //再生中にこの関数がコールされた場合はSTOPのみ作動
            synchronized ( mPlayStopFlagObject ){
                // A second call while a test thread exists only raises the stop flag, so the same
                // action both starts and stops a test.
                mbPlayStopFlag = true;
            }
            return;
        }

        //現在時刻取得
        Calendar cal = Calendar.getInstance();
        // The test announces the current local hour and minute and hands them to
        // VoiceTimeSignalSoundTest.
        cal.setTimeInMillis( System.currentTimeMillis() );

        //テスト再生開始
        VoiceTimeSignalSoundTest(
                context
                , iSoundTestMode
                , cal.get( Calendar.HOUR_OF_DAY )
                , cal.get( Calendar.MINUTE ));
    }

    /**
     * StopTestSound : 音声・サウンドテスト停止
     */
    private boolean StopVoiceTimeSignalSoundTest(final Context context ) {
        //テスト再生中
        if ( mTimeWavTestThread != null ) {
            //再生停止フラグ設定
            synchronized ( mPlayStopFlagObject ){
                // Raising the flag and stopping the TTS engine both matter: the flag stops WAV
                // playback, and StopSpeechTTSEngine cuts off speech already in progress.
                mbPlayStopFlag = true;
            }
            StopSpeechTTSEngine( context );
        } else {
            return false;
        }
        // The toast appears only when a test was actually running; with no test thread the method
        // returns false silently.
        ShowMessage(
                context.getResources()
                        .getString(R.string.msg_StopTestSound), Toast.LENGTH_SHORT );
        return true;
    }

    /**
     * StartPlaySoundSample : サンプルサウンド再生
     */
    private void StartPlaySoundSample(
            final Context context
            , final int iIndex
            , final int iResId ) {

        //排他処理クリア
        if ( mTimeWavTestThread != null ) {
            //再生停止フラグ設定
            synchronized ( mPlayStopFlagObject ){
                // The current sample is stopped in three steps: the flag is raised, the thread is
                // interrupted, and the reference is dropped, so a new sample can start at once.
                mbPlayStopFlag = true;
            }
            //スレッド中断
            mTimeWavTestThread.interrupt();
            mTimeWavTestThread = null;

            //プレイ中と同じものが要求された場合はこの段階でリターン
            if ( iResId == mPlayingSampleSoundCode ) {
                mPlayingSampleSoundCode = -1;
                return;
            }
        }

        //サンプルサウンド再生
        mPlayingSampleSoundCode = iResId;
        PlaySoundSample( context, iIndex, iResId );
    }
}
