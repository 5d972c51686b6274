/*
 * Holds the service's runtime copy of the user's preferences and applies one changed preference
 * key at a time through SettingsChanged. Each branch reads its key from the private
 * "VoiceTimeSignal_Pref" store and writes the matching field under mParameterLockObject. Some
 * branches then restart timers, register or unregister the media button receiver or sensors,
 * re-create notification channels, reinitialize the speech engine, or refresh a control view.
 * Those follow-up calls use local copies of the flags taken inside the lock, so they run after the
 * lock is released. Except for the set-volume fields, whose getters default to the stream maximum,
 * each field initializer matches the default its getter uses, so a key missing from the store
 * yields the same value the service starts with.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

/**
 * Service whose fields mirror stored preferences; SettingsChanged is the single place in this
 * class that refreshes them, one key per call.
 */
public class VoiceTimeSignalService extends Service {
	/**
	 * Context held by the service; the sensor, notification channel and profile-loading calls in
	 * SettingsChanged pass this field rather than the context argument.
	 */
	private Context mContext = null;

	/**
	 * Starts true, matching its getter default; the half-hour and pre-3-second branches change
	 * their timers only while this flag is set.
	 */
	private boolean mbVoiceTimeSignal = true;
	/**
	 * Gates every minute timer restart: the branches for the hourly switch, half-hour, interval,
	 * specified minute and minute profile restart that timer only when this is true.
	 */
	private boolean mbMinuteTimeSignal = false;
	private boolean mbSpeakTimeAtScreenOn = false;
	/**
	 * Its new value decides whether SettingsChanged registers or unregisters the media button
	 * receiver.
	 */
	private boolean mbSpeakTimeByMediaButton = false;
	/**
	 * When set, the shake sensors are registered using the level held in mSpeakTimeDsShakeLevel.
	 */
	private boolean mbSpeakTimeByDeviceShake = false;
	/**
	 * Decides whether the proximity sensors are registered or unregistered when its key changes.
	 */
	private boolean mbSpeakTimeByApproach = false;

	private int mTimeSignalSound = 0;
	private String mTimeSignalRingtone = "";
	/**
	 * Initial value 5 matches the getter default for "Pref_TimeSignal_RingtoneTime".
	 */
	private int mTimeSignalRingtoneTime = 5;
	/**
	 * Initial value 3 matches the getter default; the minute counterpart mMinuteTimeSignalTail
	 * defaults to 0 instead.
	 */
	private int mTimeSignalTail = 3;
	private int mTimeSignalSoundCount = 1;
	private boolean mbTimeSignalSpeakHalfHour = false;
	private boolean mbTimeSignalSpecify30minSound = false;

	/**
	 * The 30-minute group below mirrors the hourly sound, ringtone and ringtone-time fields with
	 * keys that carry a "30min" part.
	 */
	private int mTimeSignal30minSound = 1;
	private String mTimeSignal30minRingtone = "";
	private int mTimeSignal30minRingtoneTime = 5;

	private boolean mbTimeSignalVolumeControl = false;
	/**
	 * Starts at 1, but when re-read from the store a missing key defaults to the music stream
	 * maximum, so the two starting points can differ.
	 */
	private int mTimeSignalSetVolume = 1;

	private boolean mbTimeSignalEarphoneVolumeControl = false;
	private int mTimeSignalEarphoneSetVolume = 1;

	private boolean mbTimeSignalStopByScreenOnOff = false;
	private boolean mbTimeSignalShowNotification = false;
	private boolean mbTimeSignalCombination = false;
	private int mTimeSignalCombiSound = 1;
	private boolean mbTimeSignalCombination_30 = false;
	private int mTimeSignalCombiSound_30 = 1;
	private boolean mbTimeSignal30Pronunciation = false;
	private boolean mbTimeSignalPre3Sec = false;
	private boolean mbTimeSignalLed = true;
	/**
	 * Changing this colour or mbTimeSignalLed re-creates the "NOTIFCHID_TIMESIGNAL_0" channel on
	 * Android O and later.
	 */
	private int mTimeSignalLedColor = 2;
	private boolean mbTimeSignalLed_30 = true;
	/**
	 * Paired with mbTimeSignalLed_30; a change to either re-creates the "NOTIFCHID_TIMESIGNAL_30"
	 * channel on Android O and later.
	 */
	private int mTimeSignalLedColor_30 = 6;
	private boolean mbTimeSignalScrTurnOn = false;
	private boolean mbTimeSignalScrTurnOn_30 = false;
	private int mTimeSignalShowClock = 1;
	private int mTimeSignalShowClock_30 = 1;

	/**
	 * Changing this value restarts the minute timer when mbMinuteTimeSignal is true; the
	 * specified-minute branch also re-reads it.
	 */
	private int mMinuteTimeSignalTime = 15;
	/**
	 * Updated together with mMinuteTimeSignalTime whenever "Pref_MinuteTimeSignal_SpecMin"
	 * changes, so both are read from the store in the same locked section.
	 */
	private int mMinuteTimeSignalSpecMin = 15;
	private int mMinuteTimeSignalSound = 0;
	private String mMinuteTimeSignalRingtone = "";
	private int mMinuteTimeSignalRingtoneTime = 5;
	private int mMinuteTimeSignalTail = 0;
	private boolean mbMinuteTimeSignalVolumeControl = false;
	private int mMinuteTimeSignalSetVolume = 1;
	private boolean mbMinuteTimeSignalEarphoneVolumeControl = false;
	private int mMinuteTimeSignalEarphoneSetVolume = 1;
	private boolean mbMinuteTimeSignalStopByScreenOnOff = false;
	private boolean mbMinuteTimeSignalShowNotification = false;
	private boolean mbMinuteTimeSignalCombination = false;
	private int mMinuteTimeSignalCombiSound = 3;
	private boolean mbMinuteTimeSignalLed = true;
	/**
	 * Changing this or mbMinuteTimeSignalLed re-creates the "NOTIFCHID_TIMESIGNAL_MIN" channel on
	 * Android O and later.
	 */
	private int mMinuteTimeSignalLedColor = 5;
	private boolean mbMinuteTimeSignalScrTurnOn = false;
	private int mMinuteTimeSignalShowClock = 1;

	/**
	 * Fields without an infix are loaded from "Pref_SpeakTime_" keys; the Mb, Ds and Ap groups
	 * below repeat the same settings for their own key prefixes.
	 */
	private int mSpeakTimeNoticeMethod = 0;
	private int mSpeakTimeTail = 1;
	private boolean mbSpeakTimeVolumeControl = false;
	private int mSpeakTimeSetVolume = 1;
	private boolean mbSpeakTimeSpeakMonth = false;
	private boolean mbSpeakTimeSpeakDay = false;
	private boolean mbSpeakTimeSpeakDayOfWeek = false;
	private boolean mbSpeakTimeShowClock = false;

	/**
	 * Loaded from "Pref_SpeakTime_Mb_" keys; a change to the priority also re-registers the media
	 * button receiver.
	 */
	private int mSpeakTimeMbNoticeMethod = 0;
	private int mSpeakTimeMbTail = 1;
	private boolean mbSpeakTimeMbVolumeControl = false;
	private int mSpeakTimeMbSetVolume = 1;
	private boolean mbSpeakTimeMbSpeakMonth = false;
	private boolean mbSpeakTimeMbSpeakDay = false;
	private boolean mbSpeakTimeMbSpeakDayOfWeek = false;
	private boolean mbSpeakTimeMbShowClock = false;
	/**
	 * Initial value 106 is the same number passed as the getter default for
	 * "Pref_SpeakTime_Mb_ButtonCode".
	 */
	private int mSpeakTimeMbButtonCode = 106;
	/**
	 * After this value changes, SettingsChanged unregisters and registers the media button
	 * receiver again.
	 */
	private int mSpeakTimeMbPriority = 1;
	private boolean mbSpeakTimeMbHeadSetPlug = false;

	private int mSpeakTimeDsNoticeMethod = 0;
	private int mSpeakTimeDsTail = 1;
	private boolean mbSpeakTimeDsVolumeControl = false;
	private int mSpeakTimeDsSetVolume = 1;
	private boolean mbSpeakTimeDsSpeakMonth = false;
	private boolean mbSpeakTimeDsSpeakDay = false;
	private boolean mbSpeakTimeDsSpeakDayOfWeek = false;
	private boolean mbSpeakTimeDsShowClock = false;
	/**
	 * Initial value 11 lies inside the 1 to 20 range that SettingsChanged enforces when it reads
	 * this level from the store.
	 */
	private int mSpeakTimeDsShakeLevel = 11;

	/**
	 * Loaded from "Pref_SpeakTime_Ap_" keys; the further Ap and As volume and speak fields are
	 * assigned by the matching branches in SettingsChanged.
	 */
	private int mSpeakTimeApNoticeMethod = 0;
	private int mSpeakTimeApTail = 1;

	// Applies a changed preference to the service state, timers, sensors and voice engine.
	private void SettingsChanged(Context context, String keyStr)
	{
		// Opened on every call; each branch reads only the key it handles, so one call updates
		// only the field or fields named by keyStr.
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);

		// Branches are tried in order with exact, case-insensitive matches, so the first match
		// wins and an unknown key passes every test with no effect. keyStr must not be null,
		// because this first test calls a method on it. The three prefix groups further down use
		// startsWith, which is case-sensitive.
		if( keyStr.equalsIgnoreCase("Pref_VoiceTimeSignal") == true )
		{
			// The write is made under mParameterLockObject so it pairs with the locked reads of
			// the same flag in the other branches of this method.
			synchronized(mParameterLockObject) {
				mbVoiceTimeSignal = pref.getBoolean("Pref_VoiceTimeSignal", true);
			}

			// Called after the new flag is stored and the lock is released.
			PrepareTimeSignal(context);

			// Two view states are refreshed, codes 1 and 71; the voice schedule profile branch
			// also refreshes 71.
			UpdateControlViewState(context, 1);
			UpdateControlViewState(context, 71);

			// On KitKat and later, a change to the hourly switch also stops and then starts the
			// minute timer when it is in use; on older versions the minute timer is left alone.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				boolean use = false;
				synchronized (mParameterLockObject) {
					// The flag is copied to a local inside the lock so the timer calls below run
					// without holding mParameterLockObject.
					use = mbMinuteTimeSignal;
				}
				if(use) {
					StopMinuteTimeSignalTimer(context);
					StartMinuteTimeSignalTimer(context);
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeAtScreenOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAtScreenOn = pref.getBoolean("Pref_SpeakTimeAtScreenOn", false);
			}

			UpdateControlViewState(context, 2);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByMediaButton") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				// The stored value and its local copy are taken in the same locked section, so the
				// register decision below matches what was just stored.
				mbSpeakTimeByMediaButton = pref.getBoolean("Pref_SpeakTimeByMediaButton", false);
				use = mbSpeakTimeByMediaButton;
			}
			if(use){
				registerMediaButtonReceiver();
			}else{
				unregisterMediaButtonReceiver();
			}

			UpdateControlViewState(context, 3);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByDeviceShake") == true )
		{
			boolean use = false;
			int shakeLevel = 0;
			synchronized(mParameterLockObject) {
				mbSpeakTimeByDeviceShake = pref.getBoolean("Pref_SpeakTimeByDeviceShake", false);
				use = mbSpeakTimeByDeviceShake;
				// The level is copied in the same lock section as the flag, so the sensors are
				// registered with the level that was current when the flag changed.
				shakeLevel = mSpeakTimeDsShakeLevel;
			}
			if(use){
				// Registering passes the copied level; a later change of the shake level alone
				// updates the listener without re-registering.
				RegisterShakeSensors(mContext, shakeLevel);
			}else{
				UnregisterShakeSensors(mContext);
			}

			UpdateControlViewState(context, 4);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTimeByApproach") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbSpeakTimeByApproach = pref.getBoolean("Pref_SpeakTimeByApproach", false);
				use = mbSpeakTimeByApproach;
			}
			if(use){
				RegisterProximitySensors(mContext);
			}else{
				UnregisterProximitySensors(mContext);
			}

			UpdateControlViewState(context, 5);
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Tail") == true )
		{
			// Plain assignment: no timer or view is touched, so the new value applies only where
			// the field is next read.
			synchronized(mParameterLockObject) {
				mTimeSignalTail = pref.getInt("Pref_TimeSignal_Tail",3);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Sound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalSound = pref.getInt("Pref_TimeSignal_Sound",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Ringtone") == true )
		{
			synchronized (mParameterLockObject) {
				// A missing key yields an empty string, the same as the field's starting value.
				mTimeSignalRingtone = pref.getString("Pref_TimeSignal_Ringtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_RingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignalRingtoneTime = pref.getInt("Pref_TimeSignal_RingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SoundCount") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalSoundCount = pref.getInt("Pref_TimeSignal_SoundCount",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Combination") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalCombination = pref.getBoolean("Pref_TimeSignal_Combination",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_CombinationSound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalCombiSound = pref.getInt("Pref_TimeSignal_CombinationSound",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Combination30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalCombination_30 = pref.getBoolean("Pref_TimeSignal_Combination30",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_CombinationSound30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalCombiSound_30 = pref.getInt("Pref_TimeSignal_CombinationSound30",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SpeakHalfHour") == true )
		{
			// The half-hour flag and the hourly switch are copied together in one lock section so
			// both decisions below see the same state.
			boolean half = false;
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbTimeSignalSpeakHalfHour = pref.getBoolean("Pref_TimeSignal_SpeakHalfHour",false);
				use = mbVoiceTimeSignal;
				half = mbTimeSignalSpeakHalfHour;
			}
			// With the hourly switch off, the half-hour value is still stored, but no timer is
			// started or stopped until it is turned on.
			if( use == true )
			{
				// Example: turning half-hour on while mbVoiceTimeSignal is true starts the
				// 30-minute timer; turning it off stops it.
				if(half)
				{
					StartTimeSignal30Timer(context);
				}
				else
				{
					StopTimeSignal30Timer(context);
				}

				// As with the hourly switch, the minute timer is restarted on KitKat and later,
				// only while mbMinuteTimeSignal is true.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					boolean use2 = false;
					synchronized (mParameterLockObject) {
						use2 = mbMinuteTimeSignal;
					}
					if(use2) {
						StopMinuteTimeSignalTimer(context);
						StartMinuteTimeSignalTimer(context);
					}
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Specify30minsound") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalSpecify30minSound = pref.getBoolean("Pref_TimeSignal_Specify30minsound",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minsound") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignal30minSound = pref.getInt("Pref_TimeSignal_30minsound",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minRingtone") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignal30minRingtone = pref.getString("Pref_TimeSignal_30minRingtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30minRingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mTimeSignal30minRingtoneTime = pref.getInt("Pref_TimeSignal_30minRingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_30pronunciation") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignal30Pronunciation = pref.getBoolean("Pref_TimeSignal_30pronunciation",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalVolumeControl = pref.getBoolean("Pref_TimeSignal_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// The default for a missing key is the music stream maximum, raised to 1 if it is
				// below 1; for example, a reported 0 becomes 1. A stored value is taken as is,
				// with no clamp against the maximum.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mTimeSignalSetVolume = pref.getInt("Pref_TimeSignal_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_EarphoneVolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_TimeSignal_EarphoneVolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_EarphoneSetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same default rule as the speaker volume: at least 1, otherwise the stream
				// maximum.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mTimeSignalEarphoneSetVolume = pref.getInt("Pref_TimeSignal_EarphoneSetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_StopByScreenOnOff") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_TimeSignal_StopByScreenOnOff",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowNotification") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalShowNotification = pref.getBoolean("Pref_TimeSignal_ShowNotification",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Pre3Sec") == true )
		{
			boolean use = false;
			boolean use2 = false;
			synchronized(mParameterLockObject) {
				// The pre-3-second flag and the hourly switch are copied together under the lock
				// before any timer call.
				mbTimeSignalPre3Sec = pref.getBoolean("Pref_TimeSignal_Pre3Sec", false);
				use = mbTimeSignalPre3Sec;
				use2 = mbVoiceTimeSignal;
			}
			// With the hourly switch off, the flag is stored but neither timer is touched.
			if( use2 == true )
			{
				// Enabling stops timer 0 before starting the pre-3-second timer, and disabling
				// stops the pre-3-second timer before starting timer 0, so only one of the two is
				// started on each change.
				if( use )
				{
					StopTimeSignal0Timer(context);
					StartPre3SecTimeSignalTimer(context);
				}
				else
				{
					StopPre3SecTimeSignalTimer(context);
					StartTimeSignal0Timer(context);
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Led") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalLed = pref.getBoolean("Pref_TimeSignal_Led", true);
			}
			// Channels are re-created only on Android O and later, where notification channels
			// exist; on older versions only the field changes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_0");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_LedColor") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalLedColor = pref.getInt("Pref_TimeSignal_LedColor", 2);
			}
			// The colour change goes through the same channel id as the on/off flag above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_0");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ScrTurnOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalScrTurnOn = pref.getBoolean("Pref_TimeSignal_ScrTurnOn", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalShowClock = pref.getInt("Pref_TimeSignal_ShowClock", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_Led30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalLed_30 = pref.getBoolean("Pref_TimeSignal_Led30", true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Half-hour LED settings use the separate "NOTIFCHID_TIMESIGNAL_30" channel.
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_30");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_LedColor30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalLedColor_30 = pref.getInt("Pref_TimeSignal_LedColor30", 6);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_30");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ScrTurnOn30") == true )
		{
			synchronized(mParameterLockObject) {
				mbTimeSignalScrTurnOn_30 = pref.getBoolean("Pref_TimeSignal_ScrTurnOn30", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeSignal_ShowClock30") == true )
		{
			synchronized(mParameterLockObject) {
				mTimeSignalShowClock_30 = pref.getInt("Pref_TimeSignal_ShowClock30", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Led") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalLed = pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Minute signal LED settings use the "NOTIFCHID_TIMESIGNAL_MIN" channel.
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_MIN");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_LedColor") == true )
		{
			synchronized(mParameterLockObject) {
				mMinuteTimeSignalLedColor = pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ReCreateNotificationChannel(mContext, "NOTIFCHID_TIMESIGNAL_MIN");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ScrTurnOn") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalScrTurnOn = pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mMinuteTimeSignalShowClock = pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeNoticeMethod = pref.getInt("Pref_SpeakTime_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeTail = pref.getInt("Pref_SpeakTime_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeVolumeControl = pref.getBoolean("Pref_SpeakTime_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same volume default rule: the music stream maximum, at least 1.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeSetVolume = pref.getInt("Pref_SpeakTime_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakMonth = pref.getBoolean("Pref_SpeakTime_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakDay = pref.getBoolean("Pref_SpeakTime_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeShowClock = pref.getBoolean("Pref_SpeakTime_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbNoticeMethod = pref.getInt("Pref_SpeakTime_Mb_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbTail = pref.getInt("Pref_SpeakTime_Mb_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbVolumeControl = pref.getBoolean("Pref_SpeakTime_Mb_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeMbSetVolume = pref.getInt("Pref_SpeakTime_Mb_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakMonth = pref.getBoolean("Pref_SpeakTime_Mb_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakDay = pref.getBoolean("Pref_SpeakTime_Mb_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Mb_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbShowClock = pref.getBoolean("Pref_SpeakTime_Mb_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_ButtonCode") == true )
		{
			synchronized(mParameterLockObject) {
				// The getter default 106 matches the field's initial value, so a removed key
				// restores that code.
				mSpeakTimeMbButtonCode = pref.getInt("Pref_SpeakTime_Mb_ButtonCode",106);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_Priority") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeMbPriority = pref.getInt("Pref_SpeakTime_Mb_Priority",1);
			}
			// Unregister and register run after the new priority is stored, so the second
			// registration happens with the updated mSpeakTimeMbPriority.
			unregisterMediaButtonReceiver();
			registerMediaButtonReceiver();
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Mb_HeadsetPlug") == true ){
			synchronized(mParameterLockObject) {
				mbSpeakTimeMbHeadSetPlug = pref.getBoolean("Pref_SpeakTime_Mb_HeadsetPlug",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeDsNoticeMethod = pref.getInt("Pref_SpeakTime_Ds_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeDsTail = pref.getInt("Pref_SpeakTime_Ds_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsVolumeControl = pref.getBoolean("Pref_SpeakTime_Ds_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeDsSetVolume = pref.getInt("Pref_SpeakTime_Ds_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakMonth = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakDay = pref.getBoolean("Pref_SpeakTime_Ds_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Ds_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeDsShowClock = pref.getBoolean("Pref_SpeakTime_Ds_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ds_ShakeLevel") == true )
		{
			// Read outside the lock because only locals are involved until the clamped value is
			// stored.
			int level = pref.getInt("Pref_SpeakTime_Ds_ShakeLevel",11);
			// Clamped to the range 1 to 20: a stored 0 becomes 1, a stored 35 becomes 20, and the
			// default 11 is kept.
			if( level < 1 ) level = 1;
			else if( level > 20) level = 20;
			synchronized(mParameterLockObject) {
				mSpeakTimeDsShakeLevel = level;
			}
			// The listener receives the clamped level after the lock is released, whether or not
			// shake detection is currently on.
			mAccelerometerSensorListener.SetShakeLevel(level);
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_NoticeMethod") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeApNoticeMethod = pref.getInt("Pref_SpeakTime_Ap_NoticeMethod",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeApTail = pref.getInt("Pref_SpeakTime_Ap_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApVolumeControl = pref.getBoolean("Pref_SpeakTime_Ap_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				// Same volume default rule as the other set-volume keys.
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeApSetVolume = pref.getInt("Pref_SpeakTime_Ap_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakMonth = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakDay = pref.getBoolean("Pref_SpeakTime_Ap_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_Ap_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_Ap_ShowClock") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeApShowClock = pref.getBoolean("Pref_SpeakTime_Ap_ShowClock",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Tail") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakTimeAsTail = pref.getInt("Pref_SpeakTime_As_Tail",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsVolumeControl = pref.getBoolean("Pref_SpeakTime_As_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mSpeakTimeAsSetVolume = pref.getInt("Pref_SpeakTime_As_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_Month") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakMonth = pref.getBoolean("Pref_SpeakTime_As_Speak_Month",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_Day") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakDay = pref.getBoolean("Pref_SpeakTime_As_Speak_Day",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_As_Speak_DayOfWeek") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakTimeAsSpeakDayOfWeek = pref.getBoolean("Pref_SpeakTime_As_Speak_DayOfWeek",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_TimeFormat") == true )
		{
			synchronized(mParameterLockObject) {
				// Getter default 12 is used when "Pref_TimeFormat" is absent.
				mTimeFormat = pref.getInt("Pref_TimeFormat",12);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ZeroOrTwelve") == true )
		{
			synchronized(mParameterLockObject) {
				mZeroOrTwelve = pref.getInt("Pref_ZeroOrTwelve",12);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakCodeInSilentMode") == true )
		{
			synchronized(mParameterLockObject) {
				mSpeakCodeInSilentMode = pref.getInt("Pref_SpeakCodeInSilentMode",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SetSilentModeVolume") == true )
		{
			synchronized(mParameterLockObject) {
				mbSetSilentModeVolume = pref.getBoolean("Pref_SetSilentModeVolume",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SilentModeVolume") == true )
		{
			synchronized(mParameterLockObject) {
				mSilentModeVolume = pref.getInt("Pref_SilentModeVolume",1);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_Vib_On_VibMode") == true )
		{
			synchronized(mParameterLockObject) {
				mbVibOnVibMode = pref.getBoolean("Pref_Vib_On_VibMode",true);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakWhileUsingPhone") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakWhileUsingPhone = pref.getBoolean("Pref_SpeakWhileUsingPhone",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakChoudoVoice") == true )
		{
			synchronized(mParameterLockObject) {
				mbSpeakChoudoVoice = pref.getBoolean("Pref_SpeakChoudoVoice",true);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceEngine = pref.getInt("Pref_VoiceEngine",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceRate") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceRate = pref.getInt("Pref_VoiceRate",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoicePitch") == true )
		{
			synchronized(mParameterLockObject) {
				mVoicePitch = pref.getInt("Pref_VoicePitch",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceInterval") == true )
		{
			synchronized(mParameterLockObject) {
				mVoiceInterval = pref.getInt("Pref_VoiceInterval",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine_PkgName") == true )
		{
			synchronized(mParameterLockObject) {
				mStrVoiceEnginePkgName = pref.getString("Pref_VoiceEngine_PkgName", "");
			}

			// The engine is reinitialized after the new package name is stored, outside the lock.
			InitializeTTS(context, false);
		}
		else if( keyStr.equalsIgnoreCase("Pref_VoiceEngine_VoiceName") == true )
		{
			synchronized(mParameterLockObject) {
				mStrVoiceEngineVoiceName = pref.getString("Pref_VoiceEngine_VoiceName", "");
			}

			// The voice is applied only on Lollipop and later; the field is read here after the
			// lock is released.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				SetVoice(mStrVoiceEngineVoiceName);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ZeroPronunciation") == true )
		{
			synchronized(mParameterLockObject) {
				mZeroPronunciation = pref.getInt("Pref_ZeroPronunciation",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Type") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockType = pref.getInt("Pref_ShowClock_Type",0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Time") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockTime = pref.getInt("Pref_ShowClock_Time",5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_ShowClock_Transparency") == true )
		{
			synchronized(mParameterLockObject) {
				mShowClockTransparency = pref.getInt("Pref_ShowClock_Transparency",10);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_AudioFocus") == true )
		{
			synchronized (mParameterLockObject) {
				mAudioFocus = pref.getInt("Pref_AudioFocus", 0);
			}
		}
		else if( keyStr.startsWith("Pref_Alarm_onoff_") == true )
		{
			boolean onoff;
			int index;
			int tab_index = -1;

			onoff = pref.getBoolean(keyStr, false);
			// The index is the text after the prefix; for example, "Pref_Alarm_onoff_1" gives "1".
			String strIndex = keyStr.substring("Pref_Alarm_onoff_".length());
			// A key equal to the bare prefix gives an empty index and is ignored.
			if( strIndex.equalsIgnoreCase("") == false )
			{
				try{
					// A non-numeric suffix such as "x" throws NumberFormatException, which is
					// caught below and printed. Any exception from SetAlarmTimerOnOff ends up in
					// the same place.
					index = Integer.parseInt(strIndex);
					SetAlarmTimerOnOff(context, index, onoff);

					// Indices 0, 1 and 2 map to view codes 51, 52 and 53; for example, index 1
					// gives 52. Any other index is still passed to SetAlarmTimerOnOff, but
					// tab_index stays -1.
					switch(index)
					{
						case 0:	tab_index = 51;	break;
						case 1:	tab_index = 52;	break;
						case 2:	tab_index = 53;	break;
					}

					// Skips the view refresh for indices outside 0 to 2, where tab_index keeps its
					// starting -1.
					if( tab_index > 0 )
					{
						UpdateControlViewState(context, tab_index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		else if( keyStr.startsWith("Pref_KitchenTimer_onoff_") == true )
		{
			boolean onoff;
			int index;
			int tab_index = -1;

			onoff = pref.getBoolean(keyStr, false);
			// Same parsing as the alarm keys: the suffix after "Pref_KitchenTimer_onoff_" becomes
			// the index, and an empty suffix is skipped.
			String strIndex = keyStr.substring("Pref_KitchenTimer_onoff_".length());
			if( strIndex.equalsIgnoreCase("") == false )
			{
				try{
					index = Integer.parseInt(strIndex);
					SetKitchenTimerOnOff(context, index, onoff);

					// Indices 0, 1 and 2 map to view codes 61, 62 and 63; for example,
					// "Pref_KitchenTimer_onoff_2" refreshes 63, and other indices refresh nothing.
					switch(index)
					{
						case 0:	tab_index = 61;	break;
						case 1:	tab_index = 62;	break;
						case 2:	tab_index = 63;	break;
					}

					if( tab_index > 0 )
					{
						UpdateControlViewState(context, tab_index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignal = pref.getBoolean("Pref_MinuteTimeSignal", false);
				use = mbMinuteTimeSignal;
			}
			// Turning the minute signal on starts its timer and turning it off stops it; view
			// codes 6 and 72 are refreshed in both cases.
			if(use == true) {
				StartMinuteTimeSignalTimer(context);
			}
			else {
				StopMinuteTimeSignalTimer(context);
			}

			UpdateControlViewState(context, 6);
			UpdateControlViewState(context, 72);
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Time") == true )
		{
			boolean use = false;
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalTime = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
				use = mbMinuteTimeSignal;
			}
			// An interval change reaches the timer only by stopping and then starting it, and only
			// while the minute signal is enabled.
			if(use) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_SpecMin") == true )
		{
			boolean use = false;
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalSpecMin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
				// The interval is re-read alongside the specified minute, so both fields reflect
				// the store before the restart below.
				mMinuteTimeSignalTime = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
				use = mbMinuteTimeSignal;
			}
			if(use) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Tail") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalTail = pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Sound") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalSound = pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Ringtone") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalRingtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_RingtoneTime") == true )
		{
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalRingtoneTime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_Combination") == true ) {
			synchronized (mParameterLockObject) {
				mbMinuteTimeSignalCombination = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_CombinationSound") == true ) {
			synchronized (mParameterLockObject) {
				mMinuteTimeSignalCombiSound = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_VolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_SetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mMinuteTimeSignalSetVolume = pref.getInt("Pref_MinuteTimeSignal_SetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_EarphoneVolumeControl") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_EarphoneSetVolume") == true )
		{
			synchronized(mParameterLockObject) {
				int sysMaxVol = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
				if( sysMaxVol < 1 ) sysMaxVol = 1;
				mMinuteTimeSignalEarphoneSetVolume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume",sysMaxVol);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_StopByScreenOnOff") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_MinuteTimeSignal_ShowNotification") == true )
		{
			synchronized(mParameterLockObject) {
				mbMinuteTimeSignalShowNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification",false);
			}
		}
		else if( keyStr.equalsIgnoreCase("Pref_SpeakTime_PushButton_NoticeMethod") == true )
		{
			// No field is stored for this key; only view code 0 is refreshed.
			UpdateControlViewState(context, 0);
		}
		else if( keyStr.startsWith("Pref_Schedule_Voice_ProfileNo_") == true )
		{
			synchronized(mParameterLockObject) {
				// The whole voice time signal settings set is reloaded while holding the lock,
				// then PrepareTimeSignal runs outside it.
				LoadVoiceTimeSignalSettingsFromPreference(mContext);
			}
			PrepareTimeSignal(context);

			UpdateControlViewState(context, 71);
		}
		else if( keyStr.startsWith("Pref_Schedule_Minute_ProfileNo_") == true )
		{
			boolean use = false;
			synchronized(mParameterLockObject) {
				// The minute settings are reloaded under the lock, and mbMinuteTimeSignal is
				// copied after the reload, so the restart decision uses the reloaded flag.
				LoadMinuteTimeSignalSettingsFromPreference(mContext);
				use = mbMinuteTimeSignal;
			}
			// The timer is stopped before it is started again so the reloaded settings take
			// effect; view 72 is refreshed either way.
			if(use == true) {
				StopMinuteTimeSignalTimer(context);
				StartMinuteTimeSignalTimer(context);
			}

			UpdateControlViewState(context, 72);
		}

	}
}
