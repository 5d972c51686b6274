package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the class holds no state of its own.
 */
public class VoiceTimeSignalLib {
	static boolean IsIntValueInList(
			Context context, int resId, String target ){
		boolean ret = false;
		// The target is parsed before the list is read, so a non-numeric target throws
		// NumberFormatException even for an empty list. A non-numeric entry throws once the loop
		// reaches it without an earlier match.
		int targetInt = Integer.parseInt( target );		
		String[] valuelist = context.getResources().getStringArray(resId);
		for (int i = 0; i < valuelist.length; i++) {
			if ( Integer.parseInt( valuelist[i] ) == targetInt ) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	static boolean IsStringValueInList(
			Context context, int resId, String target ){
		boolean ret = false;
				
		String[] valuelist = context.getResources().getStringArray(resId);
		for (int i = 0; i < valuelist.length; i++) {
			// An empty list returns false without touching target; otherwise a null target throws.
			if ( target.equalsIgnoreCase( valuelist[i] ) ) {
				ret = true;
				break;
			}
		}	
		return ret;
	}

	static void addBatteryLevelTailWavResourceId( List<Integer> speechList, int nLevel, int nPlugged ) {
		// The status codes 5 (full) and 2 (charging) are tested before the level, so either one
		// overrides any level. These level thresholds must stay the same as in
		// getBatteryLevelTail_Text, so the clip and the text describe the same band.
		if( nPlugged == 5 ) { /* BATTERY_STATUS_FULL */
			speechList.add( R.raw.bt_fukkatsu_01 );

		} else if( nPlugged == 2 ) { /* BATTERY_STATUS_CHARGING */
			speechList.add( R.raw.bt_ikikaeru_01 );
		} else {
			// Each band is an inclusive lower bound, tested from high to low. Level 83 falls to
			// the ">= 82" branch, 100 or more to ">= 97", and 1, 0 or a negative level to the last
			// branch.
			if( nLevel >= 80 ) {
				if( nLevel >= 97 ) {
					speechList.add( R.raw.bt_mousaikounano_01 );
					
				} else if( nLevel >= 95 ) {
					speechList.add( R.raw.bt_waasugoi_01 );
					
				} else if( nLevel >= 92 ) {
					speechList.add( R.raw.bt_sugoisugoi_01 );
					
				} else if( nLevel >= 90 ) {		
					speechList.add( R.raw.bt_makasete_02 );
				} else if( nLevel >= 87 ) {
					speechList.add( R.raw.bt_tresbien_01 );
					
				} else if( nLevel >= 85 ) {		
					speechList.add( R.raw.bt_rakusyoudane_01 );
				} else if( nLevel >= 82 ) {
					speechList.add( R.raw.bt_choroimondane_01 );
					
				} else {
					speechList.add( R.raw.bt_yokatta_01 );
				}
			} else if( nLevel >= 60 ) {
				if( nLevel >= 77 ) {
					speechList.add( R.raw.bt_nice_01 );
					
				} else if( nLevel >= 75 ) {
					speechList.add( R.raw.bt_iizoiizo_01 );
				} else if( nLevel >= 72 ) {
					speechList.add( R.raw.bt_yarunaa_01 );
				} else if( nLevel >= 70 ) {
					speechList.add( R.raw.bt_iinjanai_01 );
					
				} else if( nLevel >= 67 ) {
					speechList.add( R.raw.bt_lucky_01 );
					
				} else if( nLevel >= 65 ) {
					speechList.add( R.raw.bt_iikanji_01 );
				} else if( nLevel >= 62 ) {
					speechList.add( R.raw.bt_amakuminaide_01 );
				} else {
					speechList.add( R.raw.bt_unnikesou_01 );
				}
			} else if( nLevel >= 40 ) {
				if( nLevel >= 57 ) {
					speechList.add( R.raw.bt_safesafe_01 );
					
				} else if( nLevel >= 55 ) {		
					speechList.add( R.raw.bt_ikesoudane_01 );
				} else if( nLevel >= 52 ) {				
					speechList.add( R.raw.bt_yarebadekiru_01 );
					
				} else if( nLevel >= 50 ) {
					speechList.add( R.raw.bt_nantokanarisou_01 );
					
				} else if( nLevel >= 47 ) {		
					speechList.add( R.raw.bt_docchida_01 );
					
				} else if( nLevel >= 45 ) {
					speechList.add( R.raw.bt_daijyoubukana_01 );
				} else if( nLevel >= 42 ) {
					speechList.add( R.raw.bt_konomamaja_02 );
					
				} else {
					speechList.add( R.raw.bt_muzukasiikanaa_01 );
				}
			} else if( nLevel >= 20 ) {
				if( nLevel >= 37 ) {
					speechList.add( R.raw.bt_shonbori_02 );
					
				} else if( nLevel >= 35 ) {
					speechList.add( R.raw.bt_ikkenai_01 );
					
				} else if( nLevel >= 32 ) {
					speechList.add( R.raw.bt_maittanaa_01 );
					
				} else if( nLevel >= 30 ) {
					speechList.add( R.raw.bt_taihen_01 );
					
				} else if( nLevel >= 27 ) {
					speechList.add( R.raw.bt_tsukaretyatta_01 );
					
				} else if( nLevel >= 25 ) {
					speechList.add( R.raw.bt_damemitai_01 );
				} else if( nLevel >= 22 ) {
					speechList.add( R.raw.bt_yabai_01 );
					
				} else {
					speechList.add( R.raw.bt_pinchipinchi_01 );
				}

			} else if( nLevel >= 17 ) {
				speechList.add(R.raw.bt_abunai_02);

			} else if( nLevel >= 15 ) {
				speechList.add(R.raw.bt_daipinchi_01);

			} else if( nLevel >= 12 ) {
				speechList.add(R.raw.bt_konnahazuja_02);
				
			} else if( nLevel >= 10 ) {
				speechList.add(R.raw.bt_moudame_01);
				
			} else if( nLevel >= 7 ) {
				speechList.add(R.raw.bt_nagakuwamotanaiyo_01);
				
			} else if( nLevel >= 5 ) {
				speechList.add(R.raw.bt_moumuri_01);

			} else if( nLevel >= 2 ) {
				speechList.add(R.raw.bt_motteatosukoshidesu_03);
			} else {
				speechList.add(R.raw.bt_sayonara_03);
			}
		}
	}

	static String getBatteryLevelTail_Text( Context context,  int nLevel, int nPlugged ) {
		
		// Same order and thresholds as addBatteryLevelTailWavResourceId, so change both together.
		// For example, level 48 returns the _47 string.
		if( nPlugged == 5 ) { /* BATTERY_STATUS_FULL */
			return context.getString( R.string.txt_SpeechText_Battery_Level_Full );
		} else if( nPlugged == 2 ) { /* BATTERY_STATUS_CHARGING */
			return context.getString( R.string.txt_SpeechText_Battery_Level_Charging );
		} else {
			if( nLevel >= 80 ) {
				if( nLevel >= 97 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_97 );
				} else if( nLevel >= 95 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_95 );
				} else if( nLevel >= 92 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_92 );
				} else if( nLevel >= 90 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_90 );
				} else if( nLevel >= 87 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_87 );
				} else if( nLevel >= 85 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_85 );
				} else if( nLevel >= 82 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_82 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_80 );
				}
			} else if( nLevel >= 60 ) {
				if( nLevel >= 77 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_77 );
				} else if( nLevel >= 75 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_75 );
				} else if( nLevel >= 72 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_72 );
				} else if( nLevel >= 70 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_70 );
				} else if( nLevel >= 67 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_67 );
				} else if( nLevel >= 65 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_65 );
				} else if( nLevel >= 62 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_62 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_60 );
				}
			} else if( nLevel >= 40 ) {
				if( nLevel >= 57 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_57 );
				} else if( nLevel >= 55 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_55 );
				} else if( nLevel >= 52 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_52 );
				} else if( nLevel >= 50 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_50 );
				} else if( nLevel >= 47 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_47 );
				} else if( nLevel >= 45 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_45 );
				} else if( nLevel >= 42 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_42 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_40 );
				}
			} else if( nLevel >= 20 ) {
				if( nLevel >= 37 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_37 );
				} else if( nLevel >= 35 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_35 );
				} else if( nLevel >= 32 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_32 );
				} else if( nLevel >= 30 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_30 );
				} else if( nLevel >= 27 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_27 );
				} else if( nLevel >= 25 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_25 );
				} else if( nLevel >= 22 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_22 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_20 );
				}
			} else if( nLevel >= 17 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_17 );
			} else if( nLevel >= 15 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_15 );
			} else if( nLevel >= 12 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_12 );
			} else if( nLevel >= 10 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_10 );
			} else if( nLevel >= 7 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_07 );
			} else if( nLevel >= 5 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_05 );
			} else if( nLevel >= 2 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_02 );
			} else {
				return context.getString( R.string.txt_SpeechText_Battery_Level_00 );
			}
		}
	}
	
	/// 色設定テキストから色コードを取得
	/// 設定テキストが正しくない場合、第二引数のデフォルト色を返す。
	static int ConvertColorStringToCode( String strColorCodeText, int nDefaultColorResIdForLED ) {
		int nColor;
		try {
			// Any parse error, including a null or badly formed string, falls back to the second
			// argument. That argument is returned directly as the color value, with no lookup.
			nColor = Color.parseColor(strColorCodeText);
		} catch (Exception e) {
			// 読み込みエラーの時、デフォルトカラーを使用
			nColor	= nDefaultColorResIdForLED;
		}
		return nColor;
	}

	
	static String getRingtoneTitle( Context context, String ringtone_Str ){
		String	retTitle	= "";

	    try {
			Uri ringtoneUri = Uri.parse( ringtone_Str );
		    
		    // Returns an empty string when the string does not give a ringtone. Exceptions are
		    // printed and swallowed.
		    Ringtone ringtone = RingtoneManager.getRingtone( context, ringtoneUri );
		    if( ringtone != null ) {
		    	retTitle = ringtone.getTitle( context );
		    }
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }		

	    return retTitle;
	}

	static long getRingtoneDuration( Context context, String ringtone_Str ){
	    long	retDuration	= 0;
	    MediaPlayer mediaPlayer = null;
	    
	    try {
		     mediaPlayer = new MediaPlayer();
	         mediaPlayer.setDataSource( context, Uri.parse( ringtone_Str ) );
	         // prepare() runs synchronously and blocks the calling thread while the source is
	         // opened. Any failure returns 0, and getDuration can report -1 when no duration is
	         // known.
	         mediaPlayer.prepare();
	         retDuration = (long)mediaPlayer.getDuration();	// milliseconds
	         mediaPlayer.release();
	    } catch (Exception e) {
	    	if( mediaPlayer != null ) {
	    		// The player is released on both the success and failure paths, so no player is
	    		// left open.
	    		mediaPlayer.release();
	    	}
	    }
	    
	    return retDuration;
	}	

	/// ロケールによるサウンドタグの調整
	static int AdjustSoundCodeByLocale( int sound ) {
		if( isDefaultLocaleJapan() == false ) {
			// Outside a Japanese default locale, codes 1306..1310 shift down by five to
			// 1301..1305, so 1308 becomes 1303. Every other code, and every code under a Japanese
			// locale, is returned unchanged.
			if( sound == 1306 ) {
				sound = 1301;
			} else if( sound == 1307 ) {
				sound = 1302;
			} else if( sound == 1308 ) {
				sound = 1303;
			} else if( sound == 1309 ) {
				sound = 1304;
			} else if( sound == 1310 ) {
				sound = 1305;
			}
		}
		return sound;
	}
	
	/// スクリーンがON状態かを取得
	static boolean IsScreenOn( Context context ){
		PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
		// If PowerManager is unavailable, the screen is reported as on. From API 20 the
		// interactive state is used in place of the older screen-on check.
		boolean bRet = true;
		if( pm != null ) {
			if( Build.VERSION.SDK_INT >= 20 ) {
				bRet = pm.isInteractive();
			} else {
				bRet = pm.isScreenOn();
			}
		}
		return bRet;
	}
	
	/// 背景の設定
	static void SetImageViewBackground( View view, Drawable drawable ){
		if( view != null ) {
			final View	finalView		= view;
			final Drawable	finalDrawable	= drawable;		
			// Posting to the main looper lets background threads call this. The background is
			// applied later, not before this method returns. A null view does nothing, and a null
			// drawable removes the background.
			Handler	handler = new Handler( Looper.getMainLooper() );
			handler.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void run() {
					// API 16未満では旧APIで背景を設定
					if( Build.VERSION.SDK_INT < 16) {
						finalView.setBackgroundDrawable( finalDrawable );
					} else {
						finalView.setBackground( finalDrawable );
					}
				}
			});
		}
	}
	
	static void ApendBlankByVoiceInterval( List<Integer> voicelist, int speakOption ) {
		// 音声間隔に応じた無音を追加する
		switch( speakOption ) {
		// Only 100, 300, 500, 700 and 900 add a silence clip. Any other interval, such as 0 or
		// 200, adds nothing.
		case 100:
			voicelist.add( R.raw.silence_100ms );	//	0.1秒
			break;
		case 300:
			voicelist.add( R.raw.silence_300ms );	//	0.3秒
			break;
		case 500:
			voicelist.add( R.raw.silence_500ms );	//	0.5秒
			break;
		case 700:
			voicelist.add( R.raw.silence_700ms );	//	0.7秒
			break;
		case 900:
			voicelist.add( R.raw.silence_900ms );	//	0.9秒
			break;
		}
	}
	
	static ArrayList<String> SeparateSpeechText( Context context, String SpeechText, ArrayList<String> SpeechTextList ) {
		// 出力文字列をそれぞれ分解して、テキスト配列に作成する。nullが渡された場合はnullを返す。
		if( SpeechTextList != null ) {
			// The caller's list is cleared and refilled in place, and that same instance is
			// returned.
			SpeechTextList.clear();
			// A null SpeechText throws here, after the list has already been emptied.
			if( SpeechText.length() > 0 ) {
				// 分割
				String [] texts = SpeechText.split("[,\\.\u3002\u3001]",0);
				for( int i = 0; i < texts.length; i++ ) {
					// 前後の空文字を除去
					String text = texts[i].trim();
					// リストに追加
					if( text.length() > 0 ) {
						SpeechTextList.add( text );
					}
				}
			}
		}
		
		return SpeechTextList;
	}
	
	/// タイマー用リクエストコードを、動作モードごとに被らないように生成する
	static int makePendingIntentRequestCode( Context context, String strMode, int nInnerScheduleNo ){
		int nRet = 0;
		// Codes stay distinct across modes only while nInnerScheduleNo is within 0..999. Schedule
		// 3 in EVENT_TIMER_SCHEDULE gives 2003, but schedule 1000 in EVENT_ALARM_STOP gives 10000,
		// the same code as schedule 0 from the app widget. Modes compare ignoring case, and a null
		// mode throws.
		if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM" ) == true ) {
			nRet = nInnerScheduleNo + 1000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE" ) == true ) {
			nRet = nInnerScheduleNo + 2000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY" ) == true ) {
			nRet = nInnerScheduleNo + 3000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM" ) == true ) {
			nRet = nInnerScheduleNo + 4000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP" ) == true ) {
			nRet = nInnerScheduleNo + 9000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY" ) == true ) {
			nRet = nInnerScheduleNo + 5000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP" ) == true ) {
			nRet = nInnerScheduleNo + 6000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE" ) == true ) {
			nRet = nInnerScheduleNo + 7000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS" ) == true ) {
			nRet = nInnerScheduleNo + 8000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SERVICE_START_FROM_APPWIDGET" ) == true ) {
			nRet = nInnerScheduleNo + 10000;

		}
		// A mode not listed returns 0 whatever the schedule number, so every unknown mode gets the
		// same request code.
		return nRet;
	}

	/// 通知チャンネルの作成
	@TargetApi(Build.VERSION_CODES.O)
	static void CreateNotificationChannel(
			Context context, String id, String name, int importance, boolean enableLight, int lightColor, boolean silentsound ) {
		NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		if( nm != null ) {
			// Once a channel with this id exists, the system keeps its light, sound and lock
			// screen settings. Changes made here reach only a new install or a new id. Callers
			// must check for API 26 before calling.
			NotificationChannel newChannel = new NotificationChannel( id, name, importance );

			// LEDランプ点灯
			if( enableLight == true ) {
				newChannel.enableLights( true );
				newChannel.setLightColor(
						GetColorFromColorCodeForLED( lightColor ) );
			} else {
				newChannel.enableLights( false );
			}

			// ロック画面での通知表示
	    	int nLockscreenVisibility = Notification.VISIBILITY_PRIVATE;
	    	newChannel.setLockscreenVisibility( nLockscreenVisibility );

			// 無音のサウンドを設定する場合
	    	if( silentsound == true ) {
				// The silent clip replaces the default notification sound, so posts to this
				// channel make no audible tone.
				String SilentSoundUri = "android.resource://" + context.getPackageName() + "/" + Integer.toString( R.raw.silence_100ms );
				newChannel.setSound( Uri.parse( SilentSoundUri ), null );
	    	}
			try {
				nm.createNotificationChannel( newChannel );	//Notificationの登録
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// オーバーレイ許可の確認
	static boolean checkOverlayPermission( Context context ) {
		boolean bRet = true;
		// Before API 23 no runtime check is made and true is returned.
		if( Build.VERSION.SDK_INT >= 23 ) {
			bRet = Settings.canDrawOverlays( context );
		}
		return bRet;
	}
	
	/// メディアプレイヤーのストリームタイプの設定を行う
	static void SetMediaPlayerStreamType( MediaPlayer mPlayer, int nStreamType ){
		// Attributes or stream type must be set before the player is prepared to take effect.
		if( Build.VERSION.SDK_INT >= 26 ) { // Build.VERSION_CODES.O
			SetMediaPlayerStreamType_OverO( mPlayer, nStreamType );
		} else {
			SetMediaPlayerStreamType_UnderO( mPlayer, nStreamType );
		}
	}
	
    @TargetApi(Build.VERSION_CODES.O)
	private static void SetMediaPlayerStreamType_OverO( MediaPlayer mPlayer, int nStreamType ){
    	// Only STREAM_MUSIC maps to media usage. Every other stream type is played with alarm
    	// usage.
    	int nUsageType = AudioAttributes.USAGE_ALARM;
    	if( nStreamType == AudioManager.STREAM_MUSIC ) {
    		nUsageType = AudioAttributes.USAGE_MEDIA;
    	}
        mPlayer.setAudioAttributes(
        		new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(nUsageType )
                        .build());
	}
	
	private static void SetMediaPlayerStreamType_UnderO( MediaPlayer mPlayer, int nStreamType ){
		mPlayer.setAudioStreamType( nStreamType );
	}	
	
	/// タイマー設定をクリアする。
	static void ClearTimerSettingsPreference( Context context, int scheduleno ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
        String strDefaultScheduleName	= GetDefaultScheduleName( context, scheduleno );
		String strId         = Integer.toString( scheduleno );
		
		// Both arrays start all false. Their lengths fix how many slots are cleared: keys 0..34
		// for day of week and 0..30 for day of month.
		boolean bz35[] = new	boolean[	35 ];
		for( int i = 0; i < bz35.length; i++ ) {
			bz35[i] = false;
		}
		boolean bz31[] = new	boolean[	31 ];
		for( int i = 0; i < bz31.length; i++ ) {
			bz31[i] = false;
		}
		
		int Default_Volume = VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
		// The default volume is the music stream maximum, raised to 1 if the device reports 0 or
		// less.
		if( Default_Volume <= 0 ) {
			Default_Volume = 1;
		}
	    // Each commit() writes to disk synchronously and its result is ignored. A failed write
	    // leaves that key as it was while later keys are still reset. Key strings must match the
	    // ones used when reading.
	    sharedPreferences.edit().putInt( "Pref_Schedule_type_" + strId, -1 ).commit();

		sharedPreferences.edit().putInt( "Pref_Schedule_hour_" + strId, 0 ).commit();
	    sharedPreferences.edit().putInt("Pref_Schedule_minute_" + strId, 0 ).commit();
	    
	    sharedPreferences.edit().putBoolean("Pref_Schedule_mon_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_tue_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_wed_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_thu_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_fri_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_sat_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_sun_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_holiday_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_exholiday_" + strId, false ).commit();
        
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Sound_" + strId, -1 ).commit();
		sharedPreferences.edit().putInt("Pref_Schedule_VoiceTimer_Count_" + strId, 1 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_VoiceTimer_Repeat_" + strId, false ).commit();
        sharedPreferences.edit().putString( "Pref_Schedule_VoiceTimer_Ringtone_" + strId, "" ).commit();
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Time_" + strId, 5 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_VoiceTimer_SetVol_" + strId, false ).commit();
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Volume_" + strId, Default_Volume ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_TimeSignal_Type_" + strId, 0 ).commit();
        
        // 曜日定義
        for( int i = 0; i < bz35.length; i++ ) {
            String strKey = "Pref_Schedule_dayofweekno_" + Integer.toString( i ) + "_" + strId;
            sharedPreferences.edit().putBoolean( strKey, bz35[i] ).commit();
        }
        // 日定義
        for( int i = 0; i < bz31.length; i++ ) {
        	String strKey = "Pref_Schedule_dateofmonth_" + Integer.toString( i ) + "_" + strId;        	
        	sharedPreferences.edit().putBoolean( strKey, bz31[i] ).commit();
        }
        // カウントダウン通知
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_01_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_02_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_03_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_04_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_05_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_10_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_20_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_30_" + strId, false ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_Countdown_Notify_Tail_" + strId, 0 ).commit();
        
        // 通知音設定
        sharedPreferences.edit().putBoolean( "Pref_Schedule_RingNotification_" + strId, false ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_NotificationSound_" + strId, 32 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_SetNotificationVol_" + strId, false ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_NotificationVolume_" + strId, Default_Volume ).commit();
        
		// 音声指定設定
		sharedPreferences.edit().putString( "Pref_Schedule_SpecifiedPhrase_" + strId, context.getString( R.string.txt_schedule_VoiceTimer_DefaultPhrase ) ).commit();

		// タイマー名
		sharedPreferences.edit().putBoolean( "Pref_Schedule_Enable_Name_" + strId, false ).commit();
		// The spelling "ScheuldeName" is part of the stored key, and readers must use the same
		// string.
		sharedPreferences.edit().putString( "Pref_Schedule_ScheuldeName_" + strId, strDefaultScheduleName ).commit();
	}
}
