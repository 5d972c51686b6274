/*
 * Runs an Android service that can switch itself into the foreground with an ongoing notification
 * and speaks text through TextToSpeech. The inner TTSInitListener owns the engine life cycle:
 * onInit waits for the engine field, retries creating the engine on failure, picks Japanese or
 * English, records availability in a field and in shared preferences, then raises a done flag.
 * Speech, silence and stop requests go through the same listener. Utterance callbacks advance a
 * counter that other code can poll, with each piece of shared state guarded by its own lock
 * object. The remaining helpers map table numbers, profiles, skins and API levels to indexes,
 * drawables, wake-lock modes and window flags, and a proximity listener broadcasts "near" events
 * inside the package.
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.WindowManager;
import androidx.core.app.NotificationCompat;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class VoiceTimeSignalService extends Service
{
	/**
	 * Context handed to the TextToSpeech constructor when onInit retries engine creation.
	 */
	private Context					mContext							= null;

	/**
	 * Picks the language onInit applies: Japanese when true, English when false.
	 */
	private boolean					mbJapaneseLocale					= true;

	/**
	 * Engine package used when onInit recreates the engine; an empty value makes it use the
	 * default-engine constructor instead.
	 */
	private String					mStrVoiceEnginePkgName				= "";
	/**
	 * Voice name passed to SetVoice after a successful init on API 21 and later.
	 */
	private String					mStrVoiceEngineVoiceName			= "";
	/**
	 * Guards mbTTSavailable, which onInit writes under this lock.
	 */
	private final Object			mParameterLockObject				= new Object();

	// Notification Manager , Foreground
	private NotificationManager		mNM									= null;
	/**
	 * Reflection handles used by stopForegroundCompat; that method does nothing when both are
	 * null.
	 */
	private Method					mSetForeground						= null;
	private Method					mStopForeground						= null;
	/**
	 * One-element argument arrays reused on every call; slot 0 is filled with the Boolean just
	 * before the invoke.
	 */
	private Object[]				mSetForegroundArgs					= new Object[1];
	private Object[]				mStopForegroundArgs					= new Object[1];
	
	// Text To Speech
	private TextToSpeech			mTextToSpeech						= null;
	/**
	 * A single listener instance is also passed to the engine created on retry, so every engine
	 * instance shares the listener's synchronized monitor and the state it uses.
	 */
	private TTSInitListener 		mTTSInitListener					= new TTSInitListener();
	private boolean					mbTTSavailable						= false;
	/**
	 * Filled by SetTTSParam; the pre-21 speak overload reads this map and the 21+ overload reads
	 * the Bundle below, so both are rebuilt together.
	 */
	private HashMap<String, String>	mTTSParamHashMap					= new HashMap<String, String>();			// API Level -20
	private Bundle					mTTSParamBundle						= new Bundle();								// API Level 21-
	/**
	 * Raised by one for each completed utterance and set to Integer.MAX_VALUE on an error; guarded
	 * by mTTSParam_LockObject.
	 */
	private int						mTTSspeakCompletedCounter			= 0;
	private final Object			mTTSParam_LockObject				= new Object();
	/**
	 * False while onInit is working and true only after the availability preference has been
	 * committed.
	 */
	private boolean					mbTTSListenerInitDone				= false;
	/**
	 * Held while listeners are registered on mTextToSpeech and while its language is checked and
	 * set.
	 */
	private final Object			mTextToSpeech_LockObject			= new Object();

	/**
	 * With a maximum of 4, onInit recreates the engine after the first, second and third
	 * missing-engine failures and simply returns on the fourth.
	 */
	private int						mTTSInitialFailCounter				= 0;
	private long					mTTSInitialFailWaitMS				= 500;
	private int						mTTSInitialFailMax					= 4;

	
	
	/**
	 * Calls the reflected method on this service; invocation and access exceptions are printed and
	 * swallowed, so the caller always continues.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	// foreground switch
	public void SetSerivceForeground(boolean fgservice, int notify_id, Notification notify)
	{
			// startForeground posts notify under notify_id, and stopForeground(true) also removes
			// that notification rather than leaving it behind.
			if (fgservice) {
				startForeground(notify_id, notify);
			}
			else {
				stopForeground(true);
			}
	}
	
	/**
	 * Reflection fallback: it prefers the stopForeground handle and falls back to setForeground
	 * only when the former is absent.
	 */
	private void stopForegroundCompat(int id) {
	    if (mStopForeground != null) {
	        // If we have the new stopForeground API, then use it.
	    	mStopForegroundArgs[0] = Boolean.TRUE;
	    	invokeMethod(mStopForeground, mStopForegroundArgs);	        
	    } else if (mSetForeground != null) {
	        // On older versions, the notification is removed by setForeground.
	        mNM.cancel(id);
	        
	        // On that path the notification is cancelled first, because turning off setForeground
	        // does not remove it.
	        mSetForegroundArgs[0] = Boolean.FALSE;
	        invokeMethod(mSetForeground, mSetForegroundArgs);
	    }	    
	}
	
	/**
	 * Always uses id 2000 and builds a new notification on each call, including the stop path,
	 * where the notification is ignored.
	 */
	private void SetSerivceForeground(boolean fgservice) {
            SetSerivceForeground(fgservice, 2000, MakeForegroundServiceCustomNotification(this));	    
	}
	
	// create the foreground service notification
	private Notification MakeForegroundServiceCustomNotification(Context context)
	{
        final CharSequence strCC = getText(R.string.app_name);
        final CharSequence strNT = getText(R.string.txt_foreground_service_started);

		Bitmap bmpLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	
		PendingIntent mPendingIntent = MakeTapServiceNotificationBarPendingIntent(context);
	
		// On API 26 and later, a notification posted with this channel id is only shown if a
		// channel with the same id already exists.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "NOTIFCHID_FORESERVICE"); 
		notificationBuilder.setSmallIcon(R.drawable.ic_foreservice_notification_small);
		notificationBuilder.setContentIntent(mPendingIntent);
		// A zero timestamp means the notification carries no meaningful post time.
		notificationBuilder.setWhen(0);
		// always show
        notificationBuilder.setOngoing(true);
		// 表示名称+名称
		notificationBuilder.setContentTitle(strCC);
		notificationBuilder.setContentText(strNT); 
		notificationBuilder.setLargeIcon(bmpLargeIcon);
		notificationBuilder.setTicker("");
	
		return notificationBuilder.build();
	}
	
	
	PendingIntent MakeTapServiceNotificationBarPendingIntent(Context context)
	{
		PendingIntent mPendingIntent;
		
		// Tapping the notification opens VoiceTimeSignal through the PendingIntent created below.
		Intent terminalIntent = new Intent(this, VoiceTimeSignal.class);
	    terminalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    // Reopen VoiceTimeSignal from the notification
	    terminalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // Request code 0 and the same target mean that repeated calls resolve to the same
	    // PendingIntent identity.
	    mPendingIntent = PendingIntent.getActivity( context, 0,terminalIntent,PendingIntent.FLAG_MUTABLE);

		return mPendingIntent;
	}
	
	
	/**
	 * setPackage limits delivery to receivers inside this app.
	 */
	private void SendCPURelease() {
		Intent i = new Intent();
		
		i.setPackage(getPackageName());
		i.setAction("example.VoiceTimeSignalPro.alarm.galaxy.EVENT_CPU_RELEASE");
		sendBroadcast(i);		
	}
	
	/**
	 * Overlay window type for releases before Android O; from O on, apps must use
	 * TYPE_APPLICATION_OVERLAY, which is returned below.
	 */
	private int GetOverlayType_UnderO() {
		return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	}
	
	private int GetOverlayType_OverO() {
		return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	}
	
    /**
     * Binding is not supported, so clients can only start this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
	/**
	 * Broadcasts an event when the proximity sensor reports "near". It ignores the first reading
	 * after registration or after resetFirstFlag, so only later changes fire.
	 */
	class ProximitySensorListener implements SensorEventListener {
		boolean		bFirst = true;
	    
	    public void resetFirstFlag() {
	    	bFirst = true;
	    }
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != Sensor.TYPE_PROXIMITY)
	            return;
			// ignore at start
			if (bFirst) {
				bFirst = false;
				return;
			}
			
          	// The distance is truncated to int, so any reading below 1 counts as near; for example
          	// 0.5 becomes 0 and fires, while 5.0 does not.
          	if ((int)event.values[0] == 0) {
         			// 近づいた時 - 近接変化イベントを通知
	            		Intent i = new Intent();
	            		
	            		i.setPackage(getPackageName());
	            		i.setAction("example.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED");
	            		sendBroadcast(i);
          	}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) { 
	    }
	}
	
	/**
	 * The screen-on request pairs a dim screen lock with ACQUIRE_CAUSES_WAKEUP, so acquiring it
	 * turns the display on; otherwise a partial lock keeps only the CPU running.
	 */
	private int GetWakeMode_UnderOMR1(Context _rContext, boolean _RequestScreenOn)
	{
		if (_RequestScreenOn)
			return (PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
		
		return PowerManager.PARTIAL_WAKE_LOCK;
	}
	
	
	/**
	 * Maps a request to one shared table: dismiss calls take 0–9 and shift them to 30–39, and
	 * other calls take 0–29 unchanged. For example, (true, 3) gives 33, (false, 12) gives 12, and
	 * (true, 10) or (false, 30) give -1.
	 */
	private int GetPlaySoundTableNumber(boolean bCallFromNotifyDismiss, int _nPlayTableNumber)
	{
		if (bCallFromNotifyDismiss) {
			// kitchen timer entries start at table index 30
			if (_nPlayTableNumber >= 0 && _nPlayTableNumber < 10)
				return _nPlayTableNumber + 30;
		}
		else {
			if (_nPlayTableNumber >= 0 && _nPlayTableNumber < 30)
				return _nPlayTableNumber;
		}
		
		return -1;						// error
	}

		
	/**
	 * Reads from the same table layout: indexes 30 and above belong to the kitchen-timer block.
	 */
	private boolean IsTheSoundKitchenTimer(int _nPlayTableNumber)
	{
		return (_nPlayTableNumber >= 30);
	}
	
	/**
	 * Reverses the +30 shift, so 33 gives back 3, while 12 and -1 pass through unchanged.
	 */
	private int GetKitchenTimerOrTimerScheduleNoFromTableNo(int _nPlayTableNumber)
	{
		if (_nPlayTableNumber >= 30)
			return _nPlayTableNumber - 30;
		
		return _nPlayTableNumber;
	}
	
	/**
	 * Profiles 0–9 map to icons 1–10, choosing the normal or "_off" variant from the flag; any
	 * other number keeps the select icon.
	 */
	private int GetVTSWidgetIconResourceId(Context _context, int nProfileNumber, boolean bSleepMyWakeEnabled)
	{
		int     rid = R.drawable.ic_appwidget_vts_profile_select;
		
		switch(nProfileNumber) {
		case 0:
			if (bSleepMyWakeEnabled)
				rid = R.drawable.ic_appwidget_vts_profile_1;
			else
				rid = R.drawable.ic_appwidget_vts_profile_1_off;
			break;
	    		    		
	    case 1:
	    	if (bSleepMyWakeEnabled)
			    rid = R.drawable.ic_appwidget_vts_profile_2;
	    	else
			    rid = R.drawable.ic_appwidget_vts_profile_2_off;
			break;
			    		    			    		
	   	case 2:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_3;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_3_off;
		   	break;
    	
	   	case 3:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_4;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_4_off;
	   		break;
    	
	   	case 4:	
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_5;
	   		else
				rid = R.drawable.ic_appwidget_vts_profile_5_off;
			break;
    	
	   	case 5:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_6;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_6_off;
	   		break;
    	
	   	case 6:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_7;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_7_off;
	   		break;
    	
	   	case 7:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_8;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_8_off;
	   		break;
    	
	   	case 8:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_9;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_9_off;
	   		break;
    	
	   	case 9:
	   		if (bSleepMyWakeEnabled)
			   	rid = R.drawable.ic_appwidget_vts_profile_10;
	   		else
			   	rid = R.drawable.ic_appwidget_vts_profile_10_off;
	   		break;

		default:
	   		break;
		}
		
		return rid;
	}
	
	
	/**
	 * Same scheme for the MTS icon set; numbers outside the listed cases leave the select icon in
	 * place.
	 */
	private int GetMTSWidgetIconResourceId(Context _context, int nProfileNumber, boolean bSleepMyWakeEnabled)
	{
		int     rid = R.drawable.ic_appwidget_mts_profile_select;
		
		switch(nProfileNumber) {
	        // 設定
	        case 0:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_1;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_1_off;
	        	break;
	        	
	        case 1:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_2;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_2_off;
	        	break;
	        	
	        case 2:
	        case 3:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_4;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_4_off;
	        	break;
	        	
	        case 4:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_5;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_5_off;
	        	break;
	        	
	        case 5:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_6;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_6_off;
	        	break;
	        
	        case 6:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_7;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_7_off;
	        	break;
	        
	        case 7:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_8;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_8_off;
	        	break;
	        
	        case 8:
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_9;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_9_off;
	            break;
	            
	        case 9:	
	        	if (bSleepMyWakeEnabled)
	        		rid = R.drawable.ic_appwidget_mts_profile_10;
	        	else
	        		rid = R.drawable.ic_appwidget_mts_profile_1_off;
	        	break;
		        
		}
		
		return rid;
	}
	
	
	/**
	 * Hours 6 to 17 count as day, so for skin 6, hour 17 gives the day hand and hour 18 the night
	 * hand. Unknown skin indexes fall through default into case 0.
	 */
	private int GetLongHandDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgLongHand)
	{
		int nLongHandID = nHandDgLongHand;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nLongHandID = R.drawable.longhand_00;
    			break;
    			
    		case 1:
    			nLongHandID = R.drawable.longhand_01;
    			break;
    			
    		case 2:
    			nLongHandID = R.drawable.longhand_02;
    			break;
    			
    		case 3:
    			nLongHandID = R.drawable.longhand_03;
    			break;
    			
    		case 4:
    			nLongHandID = R.drawable.longhand_04;
    			break;
    			
    		case 5:
    			nLongHandID = R.drawable.longhand_05;
    			break;

    		case 6:
    			if (bDay) nLongHandID = R.drawable.longhand_06_day; else nLongHandID = R.drawable.longhand_06_night;
    			break;
		}
		
		return nLongHandID;
	}
	
	/**
	 * Uses the same skin and day/night rules as GetLongHandDrawableId, applied to the short hand.
	 */
	private int GetShortHandDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgShortHand)
	{
		int nShortHandID = nHandDgShortHand;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nShortHandID = R.drawable.shorthand_00;
    			break;
    			
    		case 1:
    			nShortHandID = R.drawable.shorthand_01;
    			break;
    			
    		case 2:
    			nShortHandID = R.drawable.shorthand_02;
    			break;
    			
    		case 3:
    			nShortHandID = R.drawable.shorthand_03;
    			break;
    			
    		case 4:
    			nShortHandID = R.drawable.shorthand_04;
    			break;
    			
    		case 5:
    			nShortHandID = R.drawable.shorthand_05;
    			break;

    		case 6:
    			if (bDay) nShortHandID = R.drawable.shorthand_06_day; else nShortHandID = R.drawable.shorthand_06_night;
    			break;
		}
		
		return nShortHandID;
	}
	
	/**
	 * Uses the same skin and day/night rules for the dial background; since default joins case 0,
	 * the initial 0 is never returned.
	 */
	private int GetAnalogClockBackDrawableId(Context _context, int nReadedSkinIndex, int nHours, int nHandDgLongHand)
	{
		int nBackDrawableID = 0;
		boolean bDay = (nHours >= 6 && nHours < 18);
		
		switch(nReadedSkinIndex) {
    		default:
    		case 0:
    			nBackDrawableID = R.drawable.analogclock_00;
    			break;
    			
    		case 1:
    			nBackDrawableID = R.drawable.analogclock_01;
    			break;
    			
    		case 2:
    			nBackDrawableID = R.drawable.analogclock_02;
    			break;
    			
    		case 3:
    			nBackDrawableID = R.drawable.analogclock_03;
    			break;
    			
    		case 4:
    			nBackDrawableID = R.drawable.analogclock_04;
    			break;
    			
    		case 5:
    			nBackDrawableID = R.drawable.analogclock_05;
    			break;

    		case 6:
    			if (bDay) nBackDrawableID = R.drawable.analogclock_06_day; else nBackDrawableID = R.drawable.analogclock_06_night;
    			break;
		}
		return nBackDrawableID;
	}
	
	
	/**
	 * Small icons come in pairs: the OverL variant is meant for API 21 and later, and the UnderL
	 * variant for earlier releases.
	 */
	private int GetKitchenTimerNotification_SmallIconRedId_OverL()
	{
		return R.drawable.ic_kitchentimer_notification_small;
	}

	private int GetKitchenTimerNotification_SmallIconRedId_UnderL()
	{
		return R.drawable.ic_icon_kitchentimer_notify_smallicon;
	}
	
	private int GetSoundStopNotification_SmallIconRedId_OverL()
	{
		return R.drawable.ic_soundstop_notification_small;
	}

	private int GetSoundStopNotification_SmallIconRedId_UnderL()
	{
		return R.drawable.ic_icon_soundstop_notify_smallicon;
	}
	
	

	/**
	 * Omits FLAG_LAYOUT_INSET_DECOR, which is deprecated from API 30 on; the UnderR variant below
	 * adds it back.
	 */
	private int GetAnalogClockLayoutParams_OverR()
	{
		return	 (	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				);
	}
	
	private int GetAnalogClockLayoutParams_UnderR()
	{
		return	 (	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				);
	}

	// [ TTS Functions ]
	// Receive Completed Callback
	class TTSInitListener implements TextToSpeech.OnInitListener {

		/**
		 * Registers the API 15+ progress listener: each finished utterance raises the shared
		 * counter, and either error callback forces it to Integer.MAX_VALUE so a poller can tell
		 * failure from progress.
		 */
		private void SetUtteranceProgressListenerOverICS()
		{
		   synchronized(mTextToSpeech_LockObject) {
	           mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				   @Override
				   public void onStart(String s) {
				   }

				   @Override
				   public void onDone(String s) {
					   synchronized(mTTSParam_LockObject) {
						   ++mTTSspeakCompletedCounter;
					   }
				   }

				   @Override
				   public void onError(String s) {
					   synchronized(mTTSParam_LockObject) {
						   // 強制エラーとして設定
						   mTTSspeakCompletedCounter = Integer.MAX_VALUE;
					   }
				   }

				   @Override
				   public void onError(String s, int errorCode) {
					   super.onError(s, errorCode);

					   synchronized(mTTSParam_LockObject) {
						   // 強制エラーとして設定
						   mTTSspeakCompletedCounter = Integer.MAX_VALUE;
					   }
				   }


			   });
		   }
		}
		
		/**
		 * Pre-API 15 variant built on the completion-only listener; it has no error path, so only
		 * the count is raised.
		 */
		private void SetUtteranceProgressListenerUnderICS()
		{
		   synchronized(mTextToSpeech_LockObject) {
			   mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				   @Override
				   public void onUtteranceCompleted(String utteranceId) {
					   synchronized(mTTSParam_LockObject) {
						   ++mTTSspeakCompletedCounter;
					   }
				   }
			   });
			}
		}

		/**
		 * The engine can call onInit before the constructor's result is stored in mTextToSpeech.
		 * This method therefore waits for the field first, and because it is synchronized on the
		 * listener, the speech methods block until it returns.
		 */
		@Override
		public synchronized void onInit(int status) {
			// mTextToSpeechを取得するまで3秒を限度に待つ
			int nWaitInitTryTimes = 0;
			// Up to 60 checks with ThreadSleep(50) between them, roughly 3 seconds in total.
			while(mTextToSpeech == null) {
				if (++nWaitInitTryTimes > 60) { 
					break; 
				}

				ThreadSleep(50);
			}
			// メンバをNullのまま抜けてきた場合、リトライ
			if (mTextToSpeech == null) {
			    // まれに初期化失敗した場合、リトライ処理
				if (++mTTSInitialFailCounter < mTTSInitialFailMax) {
					// The new engine reuses this listener, so its own onInit runs this method
					// again, with the fail counter carried over.
					if (!mStrVoiceEnginePkgName.equals("")) {
						mTextToSpeech = new TextToSpeech(mContext, mTTSInitListener, mStrVoiceEnginePkgName);
					}
					else {
						mTextToSpeech = new TextToSpeech(mContext, mTTSInitListener);
					}
					
					ThreadSleep(mTTSInitialFailWaitMS);
				}
				
				// Returns without setting mbTTSListenerInitDone, so anything waiting on that flag
				// keeps waiting after a retry or after giving up.
				return;
			}

			boolean bTTSavailable = false;
			synchronized(mTTSParam_LockObject) {
		    	// Cleared first so readers cannot treat the preference as final while it is being
		    	// rewritten.
		    	mbTTSListenerInitDone = false;
			}       
			
			switch(status){
			case TextToSpeech.SUCCESS:
				Locale locale = Locale.ENGLISH;
				if(mbJapaneseLocale) {
					locale = Locale.JAPANESE;
				}
				
				// こやつだけmTextToSpeech_LockObject要求ロックで..
				synchronized(mTextToSpeech_LockObject) {
					// isLanguageAvailable returns a non-negative code when the language, or the
					// language with its country or variant, is supported, and negative codes when
					// data is missing or the language is not supported.
					if(mTextToSpeech.isLanguageAvailable(locale) >= 0) {
						mTextToSpeech.setLanguage(locale);
						bTTSavailable = true;
					}
					else {
						bTTSavailable = false;
					}
				}
					
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					SetVoice(mStrVoiceEngineVoiceName);
				}

				synchronized(mParameterLockObject) {
					mbTTSavailable = bTTSavailable;
				}
					
				// Registered on every successful init, whether or not the language was available.
				SetUtteranceProgressListenerOverICS();
				break;

				default:
				synchronized(mParameterLockObject) {
					bTTSavailable = false;
					mbTTSavailable = false;
				}

				break;
			}
				
			// 一時保存
			getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit().
				putBoolean("Pref_Temp_TTSEngine_Available", bTTSavailable).commit();
				
			// Temp保存後にListener Init Done Flagを立てる
			synchronized(mTTSParam_LockObject) {
		    	// Set only after the synchronous commit, so a reader that sees true can read the
		    	// stored availability.
		    	mbTTSListenerInitDone = true;
			}
		}
		

		/**
		 * Returns -1 without speaking when there is no engine or the text is empty; otherwise it
		 * returns the engine's speak result.
		 */
		private synchronized int SpeechText(String str, boolean _flush)
		{
			int nTTSResult = -1;

			if(mTextToSpeech == null) { 
				return nTTSResult; 
			}
			
			if(str.length() <= 0) {
				return nTTSResult;
			}
				
			// By default the text is queued after current speech; a flush stops any playing
			// utterance and replaces the queue.
			int nQueueMode = TextToSpeech.QUEUE_ADD;
			if (_flush) {
				// 待ち行列のクリアと処理キャンセル
				if (mTextToSpeech.isSpeaking()) {
					mTextToSpeech.stop();
				}

				nQueueMode = TextToSpeech.QUEUE_FLUSH;
			}
	
			// 選択音声エンジンで出力
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				nTTSResult = SpeachTextOverLollipop(str, nQueueMode);
			} else {
				// Android 4.-
				nTTSResult = SpeachTextUnderLollipop(str, nQueueMode);
			}
				
			return nTTSResult;
		}
		
		// OVER L API = 21
		private int SpeachTextOverLollipop(String str, int nQueueMode)
		{
			int nTTSResult;
			if (mTTSParamBundle.size() > 0) {
				// The fixed utterance id is what the progress listener callbacks receive; when the
				// Bundle is empty, null is passed instead of empty parameters.
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, mTTSParamBundle, "VoiceTimeSignal_ServiceTTS");
			}
			else {
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, null, "VoiceTimeSignal_ServiceTTS");
			}
			
			return nTTSResult;
		}
		
		// UNDER L API = 21
		private int SpeachTextUnderLollipop(String str, int nQueueMode)
		{
			int nTTSResult;
			// After SetTTSParam the map always holds at least the utterance id, which the older
			// completion listener needs in order to fire.
			if (mTTSParamHashMap.size() > 0) {
				nTTSResult  = mTextToSpeech.speak(str, nQueueMode, mTTSParamHashMap);
			}
			else {
				nTTSResult = mTextToSpeech.speak(str, nQueueMode, null);
			}
			
			return nTTSResult;
		}
		
		/**
		 * Rebuilds both parameter sets from scratch, storing every value as a string; for example,
		 * stream 3 and volume 0.5 become "3" and "0.5". When neither flag is set the Bundle stays
		 * empty, while the map still holds the utterance id.
		 */
		private synchronized void SetTTSParam(boolean bStreamTypeSet, int nParaTTSStreamType, boolean bVolumeSet, float fVolume)
		{
			mTTSParamBundle.clear();
			mTTSParamHashMap.clear();
			
			// Common			
			mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "VoiceTimeSignal_ServiceTTS");

			// mTextToSpeech.speak()に流し込むパラメータセットを準備する
			if (bStreamTypeSet) {
				mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(nParaTTSStreamType));
				mTTSParamBundle.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(nParaTTSStreamType));
			}
			
			if (bVolumeSet) {
				mTTSParamHashMap.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.toString(fVolume));
				mTTSParamBundle.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.toString(fVolume));
			}
		}

		/**
		 * Zero or negative durations are ignored.
		 */
		private synchronized void SilentTime(long _nOutputSilentTime)
		{
			if (_nOutputSilentTime <= 0) {
				 return; 
			}

			// The silence is queued with QUEUE_ADD, so it plays after whatever is already queued,
			// which lets it act as a pause between phrases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// OVER L API = 21
				mTextToSpeech.playSilentUtterance(_nOutputSilentTime, TextToSpeech.QUEUE_ADD, null);
			} else {
				// UNDER L API = 21
				// 発音無しを設定秒数出力
				mTextToSpeech.playSilence(_nOutputSilentTime, TextToSpeech.QUEUE_ADD, null);
			}
		}
		
		/**
		 * Checks the engine for null before stopping, so it can be called before init has finished
		 * or after creation has failed.
		 */
		private synchronized void StopSpeech() {
			// 待ち行列のクリアと処理キャンセル
			if(mTextToSpeech != null) {
				if (mTextToSpeech.isSpeaking()) {
					mTextToSpeech.stop();
				}
			}
		}
	}

}
