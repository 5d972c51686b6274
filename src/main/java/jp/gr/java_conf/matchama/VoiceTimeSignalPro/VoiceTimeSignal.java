/*
 * Main screen of the app, and the shared set of constants that the other classes read by name:
 * preference keys, intent actions and extra keys, numeric codes, limits, defaults and timings. On
 * creation it shows the main layout, listens for the broadcast that clears the wait spinner,
 * builds that spinner and starts VoiceTimeSignalService with the from-activity trigger. Each of
 * its two menu entries shows the spinner before it launches the settings screen or the timer
 * schedule list. The spinner stays up until EVENT_FINISH_WAITSPINNER reaches the receiver. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two calls pair up for each
 * activity instance.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The constants have no access modifier, so they are package-private. Only classes in this package
 * can refer to them, and an outside caller has to copy the literal strings.
 */
public class VoiceTimeSignal extends AppCompatActivity {
	/**
	 * The string is the fully qualified name of the platform alarm manager class, so it equals
	 * AlarmManager.class.getName() exactly.
	 */
	static final String DEF_ALARMMANAGER_CLASSNAME = "android.app.AlarmManager";
	/**
	 * The two alarm stream codes are 0 for media and 1 for alarm. DEF_INITIAL_ALARMSTREAMTYPE is
	 * 0, which matches the media code here.
	 */
	static final int DEF_ALARMSTREAM_ALARM = 1;
	static final int DEF_ALARMSTREAM_MEDIA = 0;
	/**
	 * The three R.raw defaults take their value from the app's generated resource table, not from
	 * a literal. The int can change when resources are rebuilt, so it should not be written to
	 * persistent storage and expected to point at the same sound later.
	 */
	static final int DEF_ALARM_DEFAULT_RINGTONE_ID = R.raw.almsnd_00_muci_keikai_02;
	/**
	 * The codes run from 0 to 4 inclusive, which is five values. That matches the five entries of
	 * DEF_ALARM_INTERVAL_MILLISEC, so every code in range is a valid array index. For example, the
	 * initial code 2 selects the third entry, 2000 ms, and code 4 selects the last, 5000 ms.
	 * Raising the maximum without adding an array entry would allow an index past the end.
	 */
	static final int DEF_ALARM_INTERVALCODE_MAX = 4;
	static final int DEF_ALARM_INTERVALCODE_MIN = 0;
	static final int DEF_ALARM_MODE_INITIAL = 0;
	/**
	 * The two alarm mode values are 0 and 1. They are meant to be compared for equality only.
	 */
	static final int DEF_ALARM_MODE_SNOOZE = 1;
	/**
	 * The snooze limits run from 1 to 30 inclusive. DEF_INITIAL_ALARM_SNOOZE_TIME is 10, which
	 * sits inside this range.
	 */
	static final int DEF_ALARM_SNOOZE_MAX = 30;
	static final int DEF_ALARM_SNOOZE_MIN = 1;
	/**
	 * The value is 3000 ms, which is 3 seconds. It is a long literal, so it mixes with
	 * System.currentTimeMillis() arithmetic without an int overflow.
	 */
	static final long DEF_ALARM_STOP_SCREENFLASH_WAITTIME = 3000L;
	/**
	 * The stop time limits run from 10 to 60. DEF_INITIAL_ALARM_STOP_TIME is 30, the midpoint of
	 * that range.
	 */
	static final int DEF_ALARM_STOP_TIME_MAX = 60;
	static final int DEF_ALARM_STOP_TIME_MIN = 10;
	/**
	 * This holds the literal 3, while DEF_SOUND_STREAMTYPE takes its value from
	 * AudioManager.STREAM_MUSIC. The two are written separately, so editing one does not change
	 * the other.
	 */
	static final int DEF_ALARM_STREAMTYPE = 3;
	/**
	 * The value is 500 ms. Together with the two 1000 ms waits on the next lines, these delays are
	 * declared as long, the type that Thread.sleep and Handler.postDelayed take.
	 */
	static final long DEF_ALARM_VOICE_INTERVAL_TIME = 500L;
	static final long DEF_ALARM_WAITTIME_TO_TIMESPAEK = 1000L;
	static final long DEF_ALARM_WAITTIME_TO_VOLUMEBACK = 1000L;
	/**
	 * The scale factor is 0.9F, a float. For example, 400 × 0.9 gives 360, a tenth smaller.
	 */
	static final float DEF_ANALOGCLOCK_SIZESCALE = 0.9F;
	/**
	 * Every wake tag in this class uses the form "VoiceTimeSignalPro:Name". Each one has its own
	 * name, so a wake lock seen in system power tools can be traced back to its constant.
	 */
	static final String DEF_APPROACH_WAKEUP_TAG = "VoiceTimeSignalPro:ApproachWakeLock";
	/**
	 * Both maxima are 3. That matches the three alarm widget types (51 to 53) and the three
	 * kitchen timer widget types (61 to 63) declared below.
	 */
	static final int DEF_APPWIDGET_ALARM_MAX = 3;
	static final int DEF_APPWIDGET_KITCHENTIMER_MAX = 3;
	/**
	 * The widget type codes are 0 to 6 for single features, 51 to 53 and 61 to 63 for numbered
	 * alarm and kitchen timer toggles, and 71 and 72 for profile selection. No two of them share a
	 * value.
	 */
	static final int DEF_APPWIDGET_TYPE_MTS_PROFILE_SELECT = 72;
	static final int DEF_APPWIDGET_TYPE_ONOFF_ALARM_01 = 51;
	static final int DEF_APPWIDGET_TYPE_ONOFF_ALARM_02 = 52;
	static final int DEF_APPWIDGET_TYPE_ONOFF_ALARM_03 = 53;
	static final int DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_01 = 61;
	static final int DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_02 = 62;
	static final int DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_03 = 63;
	static final int DEF_APPWIDGET_TYPE_ONOFF_MINUTETIMESIGNAL = 6;
	static final int DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEATSCREENON = 2;
	static final int DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYAPPROACH = 5;
	static final int DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYDEVICESHAKE = 4;
	static final int DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYMEDIABUTTON = 3;
	static final int DEF_APPWIDGET_TYPE_ONOFF_TIMESIGNAL = 1;
	static final int DEF_APPWIDGET_TYPE_RUN_SPEAKTIME = 0;
	static final int DEF_APPWIDGET_TYPE_VTS_PROFILE_SELECT = 71;
	/**
	 * These four values equal AudioManager.AUDIOFOCUS_NONE (0), AUDIOFOCUS_GAIN (1),
	 * AUDIOFOCUS_GAIN_TRANSIENT (2) and AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK (3) in number.
	 * DEF_INITIAL_AUDIOFOCUS is 0, which is the none value.
	 */
	static final int DEF_AUDIOFOCUS_GAIN = 1;
	static final int DEF_AUDIOFOCUS_GAIN_TRANSIENT = 2;
	static final int DEF_AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK = 3;
	static final int DEF_AUDIOFOCUS_NONE = 0;
	/**
	 * The clock type codes run from 0 to 6 with no gaps. DEF_INITIAL_SHOWCLOCK_TYPE is 0, the
	 * first code.
	 */
	static final int DEF_CLOCKTYPE_00_SIMPLE = 0;
	static final int DEF_CLOCKTYPE_01_CLASSIC = 1;
	static final int DEF_CLOCKTYPE_02_GOLD = 2;
	static final int DEF_CLOCKTYPE_03_FLUORESCENT = 3;
	static final int DEF_CLOCKTYPE_04_MODERN = 4;
	static final int DEF_CLOCKTYPE_05_CHINESEZODIAC = 5;
	static final int DEF_CLOCKTYPE_06_DRIVE = 6;
	/**
	 * The color codes cover 0 to 7 once each, and they are a separate set of numbers from the
	 * DEF_COLOR_ rgb values declared further down. Several initial LED colors equal these codes in
	 * number: 2 is white, 5 is yellow and 6 is cyan.
	 */
	static final int DEF_COLOR_CODE_BLACK = 0;
	static final int DEF_COLOR_CODE_BLUE = 1;
	static final int DEF_COLOR_CODE_CYAN = 6;
	static final int DEF_COLOR_CODE_GREEN = 4;
	static final int DEF_COLOR_CODE_MAGENTA = 7;
	static final int DEF_COLOR_CODE_RED = 3;
	static final int DEF_COLOR_CODE_WHITE = 2;
	static final int DEF_COLOR_CODE_YELLOW = 5;
	/**
	 * The value 1000 lies well above the small index codes around it.
	 * DEF_INITIAL_ALARM_COMBINATIONSOUND holds the same number.
	 */
	static final int DEF_COMBISOUND_RANDOM = 1000;
	/**
	 * Each countdown code equals the number in its own name: 1 to 5, then 10, 20 and 30. Each one
	 * lines up with a PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_ key that ends in the same two digits.
	 */
	static final int DEF_COUNTDOWNNOTIFY_CODE_01 = 1;
	static final int DEF_COUNTDOWNNOTIFY_CODE_02 = 2;
	static final int DEF_COUNTDOWNNOTIFY_CODE_03 = 3;
	static final int DEF_COUNTDOWNNOTIFY_CODE_04 = 4;
	static final int DEF_COUNTDOWNNOTIFY_CODE_05 = 5;
	static final int DEF_COUNTDOWNNOTIFY_CODE_10 = 10;
	static final int DEF_COUNTDOWNNOTIFY_CODE_20 = 20;
	static final int DEF_COUNTDOWNNOTIFY_CODE_30 = 30;
	/**
	 * The value is 31, the longest month length. An array of this size has indices 0 to 30, one
	 * slot per possible date.
	 */
	static final int DEF_DATEOFMONTH_ARRAY_NUMBER = 31;
	/**
	 * The weekday codes count from Monday as 0 through Sunday as 6, then use 7 and 8 for the two
	 * holiday entries. java.util.Calendar numbers days from Sunday as 1 to Saturday as 7. A value
	 * taken from Calendar.DAY_OF_WEEK must therefore be remapped before it is compared with these
	 * codes: for example, Calendar's Monday is 2, but here Monday is 0.
	 */
	static final int DEF_DAYOFTHEWEEK_CODE_EXHOLIDAY = 8;
	static final int DEF_DAYOFTHEWEEK_CODE_FRI = 4;
	static final int DEF_DAYOFTHEWEEK_CODE_HOLIDAY = 7;
	static final int DEF_DAYOFTHEWEEK_CODE_MON = 0;
	static final int DEF_DAYOFTHEWEEK_CODE_SAT = 5;
	static final int DEF_DAYOFTHEWEEK_CODE_SUN = 6;
	static final int DEF_DAYOFTHEWEEK_CODE_THU = 3;
	static final int DEF_DAYOFTHEWEEK_CODE_TUE = 1;
	static final int DEF_DAYOFTHEWEEK_CODE_WED = 2;
	static final int DEF_DAYOFWEEKNO_ARRAY_NUMBER = 35;
	static final int DEF_DAYTIME_START = 6;
	static final String DEF_DEBUG_FOLDERNAME = "VoiceTimeSignal";
	static final String DEF_DEBUG_LOGFILE = "Logfile.txt";
	static final String DEF_DEVICESHAKE_WAKEUP_TAG = "VoiceTimeSignalPro:DeviceShakeWakeLock";
	/**
	 * The shake level limits are 1 to 20. The current default,
	 * DEF_INITIAL_SPEAKTIME_DS_SHAKELEVEL, is 11. The older default of 5 plus the offset of 6 also
	 * gives 11, so the two numbers line up.
	 */
	static final int DEF_DEVICE_SHAKELEVEL_MAX = 20;
	static final int DEF_DEVICE_SHAKELEVEL_MIN = 1;
	static final int DEF_DEVICE_SHAKELEVEL_OFFSET_FROMOLDVER = 6;
	/**
	 * The fade-in speed codes rise with speed, from 1 for slow to 5 for fast. They are contiguous,
	 * so comparing two codes also orders their speeds.
	 */
	static final int DEF_FADEINSPEED_FAST = 5;
	static final int DEF_FADEINSPEED_NORMAL = 3;
	static final int DEF_FADEINSPEED_SLIGHTLYFAST = 4;
	static final int DEF_FADEINSPEED_SLIGHTLYSLOW = 2;
	static final int DEF_FADEINSPEED_SLOW = 1;
	static final String DEF_FOLDERNAE_ONSDCARD = "VoiceTimeSignal";
	/**
	 * Two known states are joined by -1 for unknown. A caller holding -1 has to treat it as
	 * neither on nor off.
	 */
	static final int DEF_FOREGROUNDSERVICE_OFF = 0;
	static final int DEF_FOREGROUNDSERVICE_ON = 1;
	static final int DEF_FOREGROUNDSERVICE_UNKNOWN = -1;
	/**
	 * The DEF_INITIAL_ values that follow are starting values. Where a code set exists in this
	 * class, each one equals one of that set's members, as the notes below trace.
	 */
	static final boolean DEF_INITIAL_ALARMEVENSILENTMODE = true;
	static final int DEF_INITIAL_ALARMSTREAMTYPE = 0;
	static final boolean DEF_INITIAL_ALARM_COMBINATION = false;
	static final int DEF_INITIAL_ALARM_COMBINATIONSOUND = 1000;
	static final boolean DEF_INITIAL_ALARM_ENABLE_ALARMNAME = false;
	/**
	 * Interval code 2 indexes DEF_ALARM_INTERVAL_MILLISEC at position 2, which gives 2000 ms.
	 */
	static final int DEF_INITIAL_ALARM_INTERVALCODE = 2;
	static final int DEF_INITIAL_ALARM_LEDCOLOR = 2;
	static final boolean DEF_INITIAL_ALARM_SNOOZE = true;
	static final boolean DEF_INITIAL_ALARM_SNOOZEBYSHAKE = false;
	/**
	 * The value 11 lies inside the shake range of 1 to 20 and matches the speak-time shake
	 * default.
	 */
	static final int DEF_INITIAL_ALARM_SNOOZESHAKELEVEL = 11;
	static final int DEF_INITIAL_ALARM_SNOOZE_TIME = 10;
	static final boolean DEF_INITIAL_ALARM_STOPPER = false;
	static final int DEF_INITIAL_ALARM_STOP_TIME = 30;
	static final boolean DEF_INITIAL_ALARM_USESLIDERBARTOSTOP = true;
	static final int DEF_INITIAL_AUDIOFOCUS = 0;
	/**
	 * The value 0 equals DEF_TAIL_CODE_NONE.
	 */
	static final int DEF_INITIAL_COUNTDOWNNOTIFY_TAIL = 0;
	/**
	 * Each kitchen timer default sits inside its limits: an interval of 1 within 1 to 60, a time
	 * of 5 within 1 to 600, and a timer minute of 3 within 1 to 180.
	 */
	static final int DEF_INITIAL_KITCHENTIMER_INTERVAL = 1;
	static final boolean DEF_INITIAL_KITCHENTIMER_LEAVENOTIFY = false;
	static final int DEF_INITIAL_KITCHENTIMER_NOTICETYPE = 1;
	static final boolean DEF_INITIAL_KITCHENTIMER_REPEAT = false;
	static final int DEF_INITIAL_KITCHENTIMER_TIME = 5;
	static final int DEF_INITIAL_KITCHENTIMER_TIMERMINUTE = 3;
	/**
	 * The string is in #AARRGGBB form, which Color.parseColor accepts. Alpha is FF, fully opaque,
	 * and each color channel is 0x88, which is 136, a mid gray.
	 */
	static final String DEF_INITIAL_LIST_TITLE_COLOR_OFF = "#FF888888";
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL = false;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_COMBINATION = false;
	static final int DEF_INITIAL_MINUTETIMESIGNAL_COMBINATIONSOUND = 3;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_EARPHONEVOLUMECONTROL = false;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_LED = true;
	static final int DEF_INITIAL_MINUTETIMESIGNAL_LEDCOLOR = 5;
	/**
	 * The value 1 equals DEF_SHOWCLOCK_ONLYTURNONSCREEN. The hourly and half-hour show-clock
	 * defaults further down also hold 1.
	 */
	static final int DEF_INITIAL_MINUTETIMESIGNAL_SHOWCLOCK = 1;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_SHOWNOTIFICATION = false;
	static final int DEF_INITIAL_MINUTETIMESIGNAL_SOUND = 0;
	/**
	 * The specified minute and the minute time both start at 15.
	 */
	static final int DEF_INITIAL_MINUTETIMESIGNAL_SPECMIN = 15;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_STOPBYSCREENONOFF = false;
	static final int DEF_INITIAL_MINUTETIMESIGNAL_TAIL = 0;
	static final int DEF_INITIAL_MINUTETIMESIGNAL_TIME = 15;
	static final boolean DEF_INITIAL_MINUTETIMESIGNAL_VOLUMECONTROL = false;
	/**
	 * The value 5 sits inside the ringtone time limits of 1 to 59.
	 */
	static final int DEF_INITIAL_RINGTONE_TIME = 5;
	static final boolean DEF_INITIAL_SCHEDULE_ENABLE_NAME = false;
	static final int DEF_INITIAL_SCHEDULE_HOUR = 0;
	static final int DEF_INITIAL_SCHEDULE_MINUTE = 0;
	static final int DEF_INITIAL_SCHEDULE_NOTIFICATIONSOUND = 32;
	static final boolean DEF_INITIAL_SCHEDULE_RING_NOTIFICAITON = false;
	static final boolean DEF_INITIAL_SCHEDULE_SETNOTIFICAITONVOL = false;
	static final boolean DEF_INITIAL_SETSILENTMODEVOLUME = false;
	/**
	 * Each clock display default is within its limits: a time of 5 within 1 to 30, and a
	 * transparency of 10 within 0 to 99.
	 */
	static final int DEF_INITIAL_SHOWCLOCK_TIME = 5;
	static final int DEF_INITIAL_SHOWCLOCK_TRANSPARENCY = 10;
	static final int DEF_INITIAL_SHOWCLOCK_TYPE = 0;
	static final int DEF_INITIAL_SILENTMODEVOLUME = 1;
	static final boolean DEF_INITIAL_SNOOZE_BY_BACKKEY = true;
	static final boolean DEF_INITIAL_SNOOZE_BY_MENUKEY = true;
	static final boolean DEF_INITIAL_SNOOZE_BY_SCREENFLASH = false;
	static final boolean DEF_INITIAL_SNOOZE_BY_VOLUMEKEY = true;
	static final boolean DEF_INITIAL_SPEAKCHOUDOVOICE = true;
	/**
	 * The value 0 equals DEF_SPEAKCODE_SILENTMODE_NONE.
	 */
	static final int DEF_INITIAL_SPEAKCODEINSILENTMODE = 0;
	static final boolean DEF_INITIAL_SPEAKTIMEATALARMSTOP = true;
	static final boolean DEF_INITIAL_SPEAKTIMEATSCREENON = false;
	static final boolean DEF_INITIAL_SPEAKTIMEBYAPPROACH = false;
	static final boolean DEF_INITIAL_SPEAKTIMEBYDEVICESHAKE = false;
	static final boolean DEF_INITIAL_SPEAKTIMEBYMEDIABUTTON = false;
	/**
	 * Every NOTICEMETHOD default here is 0, which equals DEF_NOTICEMETHOD_VOICE.
	 */
	static final int DEF_INITIAL_SPEAKTIME_AP_NOTICEMETHOD = 0;
	static final boolean DEF_INITIAL_SPEAKTIME_AP_SHOWCLOCK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AP_SPEAK_DAY = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AP_SPEAK_DAYOFWEEK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AP_SPEAK_MONTH = false;
	/**
	 * All speak-time TAIL defaults hold 1, which equals DEF_TAIL_CODE_DAYO. The hourly signal tail
	 * uses 3, which is DEF_TAIL_CODE_DESU01, and the minute signal tail uses 0, which is
	 * DEF_TAIL_CODE_NONE.
	 */
	static final int DEF_INITIAL_SPEAKTIME_AP_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_AP_VOLUMECONTROL = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AS_SPEAK_DAY = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AS_SPEAK_DAYOFWEEK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_AS_SPEAK_MONTH = false;
	static final int DEF_INITIAL_SPEAKTIME_AS_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_AS_VOLUMECONTROL = false;
	static final int DEF_INITIAL_SPEAKTIME_DS_NOTICEMETHOD = 0;
	static final int DEF_INITIAL_SPEAKTIME_DS_SHAKELEVEL = 11;
	/**
	 * This older default of 5 plus DEF_DEVICE_SHAKELEVEL_OFFSET_FROMOLDVER (6) gives 11, the
	 * current default on the line above.
	 */
	static final int DEF_INITIAL_SPEAKTIME_DS_SHAKELEVEL_OLDVER = 5;
	static final boolean DEF_INITIAL_SPEAKTIME_DS_SHOWCLOCK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_DS_SPEAK_DAY = false;
	static final boolean DEF_INITIAL_SPEAKTIME_DS_SPEAK_DAYOFWEEK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_DS_SPEAK_MONTH = false;
	static final int DEF_INITIAL_SPEAKTIME_DS_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_DS_VOLUMECONTROL = false;
	/**
	 * The value 106 equals DEF_MEDIABUTTON_CODE_PLAYPAUSE.
	 */
	static final int DEF_INITIAL_SPEAKTIME_MB_BUTTONCODE = 106;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_HEADSETPLUG = false;
	static final int DEF_INITIAL_SPEAKTIME_MB_NOTICEMETHOD = 0;
	static final int DEF_INITIAL_SPEAKTIME_MB_PRIORITY = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_SHOWCLOCK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_SPEAK_DAY = false;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_SPEAK_DAYOFWEEK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_SPEAK_MONTH = false;
	static final int DEF_INITIAL_SPEAKTIME_MB_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_MB_VOLUMECONTROL = false;
	static final int DEF_INITIAL_SPEAKTIME_NOTICEMETHOD = 0;
	static final int DEF_INITIAL_SPEAKTIME_PUSHBUTTON_NOTICEMETHOD = 0;
	static final int DEF_INITIAL_SPEAKTIME_PUSHBUTTON_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_SHOWCLOCK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_SPEAK_DAY = false;
	static final boolean DEF_INITIAL_SPEAKTIME_SPEAK_DAYOFWEEK = false;
	static final boolean DEF_INITIAL_SPEAKTIME_SPEAK_MONTH = false;
	static final int DEF_INITIAL_SPEAKTIME_TAIL = 1;
	static final boolean DEF_INITIAL_SPEAKTIME_VOLUMECONTROL = false;
	static final boolean DEF_INITIAL_SPEAKWHILEUSINGPHONE = false;
	/**
	 * The value 12 equals DEF_TIMEFORMAT_12HOUR. The other time format code is 24.
	 */
	static final int DEF_INITIAL_TIMEFORMAT = 12;
	static final int DEF_INITIAL_TIMESIGNAL_30MINSOUND = 1;
	static final boolean DEF_INITIAL_TIMESIGNAL_30PRONUNCIATION = false;
	static final boolean DEF_INITIAL_TIMESIGNAL_COMBINATION = false;
	static final int DEF_INITIAL_TIMESIGNAL_COMBINATIONSOUND = 1;
	static final boolean DEF_INITIAL_TIMESIGNAL_EARPHONEVOLUMECONTROL = false;
	static final boolean DEF_INITIAL_TIMESIGNAL_LED = true;
	static final boolean DEF_INITIAL_TIMESIGNAL_LED30 = true;
	/**
	 * The value 2 equals DEF_COLOR_CODE_WHITE. The half-hour LED color default two lines down is
	 * 6, which is DEF_COLOR_CODE_CYAN.
	 */
	static final int DEF_INITIAL_TIMESIGNAL_LEDCOLOR = 2;
	static final int DEF_INITIAL_TIMESIGNAL_LEDCOLOR30 = 6;
	static final boolean DEF_INITIAL_TIMESIGNAL_PRE3SEC = false;
	static final int DEF_INITIAL_TIMESIGNAL_SHOWCLOCK = 1;
	static final int DEF_INITIAL_TIMESIGNAL_SHOWCLOCK30 = 1;
	static final boolean DEF_INITIAL_TIMESIGNAL_SHOWNOTIFICATION = false;
	static final int DEF_INITIAL_TIMESIGNAL_SOUND = 0;
	/**
	 * The value 1 equals DEF_SOUNDCOUNT_HOURCOUNT. The other sound count code is
	 * DEF_SOUNDCOUNT_ONETIME, which is 0.
	 */
	static final int DEF_INITIAL_TIMESIGNAL_SOUNDCOUNT = 1;
	static final boolean DEF_INITIAL_TIMESIGNAL_SPEAKHALFHOUR = false;
	static final boolean DEF_INITIAL_TIMESIGNAL_SPECIFY30MINSOUND = false;
	static final boolean DEF_INITIAL_TIMESIGNAL_STOPBYSCREENONOFF = false;
	/**
	 * The value 3 equals DEF_TAIL_CODE_DESU01.
	 */
	static final int DEF_INITIAL_TIMESIGNAL_TAIL = 3;
	static final boolean DEF_INITIAL_TIMESIGNAL_VOLUMECONTROL = false;
	static final boolean DEF_INITIAL_VIB_ON_VIBMODE = true;
	/**
	 * The value 0 equals DEF_VOICEENGINE_TYPE_APPBUILTINVOICE. The voice interval default of 0
	 * equals DEF_VOICEINTERVAL_SHORTEST. The pitch and rate defaults of 10 sit near the middle of
	 * the 1 to 20 range.
	 */
	static final int DEF_INITIAL_VOICEENGINE = 0;
	static final int DEF_INITIAL_VOICEINTERVAL = 0;
	static final int DEF_INITIAL_VOICEPITCH = 10;
	static final int DEF_INITIAL_VOICERATE = 10;
	static final boolean DEF_INITIAL_VOICETIMER_REPEAT = false;
	/**
	 * The value 5 lies inside the voice timer time limits of 1 to 600.
	 */
	static final int DEF_INITIAL_VOICETIMER_TIME = 5;
	static final boolean DEF_INITIAL_VOICETIMESIGNAL = true;
	/**
	 * The value 12 equals DEF_ZEROORTWELVE_TWELVE, and the zero pronunciation default of 0 on the
	 * next line equals DEF_ZEROPRONUNCIATION_REI.
	 */
	static final int DEF_INITIAL_ZEROORTWELVE = 12;
	static final int DEF_INITIAL_ZEROPRONUNCIATION = 0;
	/**
	 * This is a key string for passing an error message. Sender and reader have to use this exact
	 * text.
	 */
	static final String DEF_KEYOFERRORMESSAGE = "errormsg";
	/**
	 * The two utterance IDs are different strings. Any TextToSpeech progress callback that reports
	 * an utterance ID can therefore tell the alarm's speech apart from the service's speech.
	 */
	static final String DEF_KEY_PARAM_ALARM_UTTERANCE_ID = "VoiceTimeSignal_AlarmTTS";
	static final String DEF_KEY_PARAM_SERVICE_UTTERANCE_ID = "VoiceTimeSignal_ServiceTTS";
	/**
	 * The three kinds of notice are 1, 2 and 3. None of them uses 0.
	 */
	static final int DEF_KINDOFNOTICE_KEIKA = 1;
	static final int DEF_KINDOFNOTICE_MAE = 3;
	static final int DEF_KINDOFNOTICE_TACHIMASHITA = 2;
	/**
	 * The kitchen timer limits are: interval 1 to 60, timer time 1 to 180, time 1 to 600, and at
	 * most 100 characters of phrase text.
	 */
	static final int DEF_KITCHENTIMER_INTERVAL_MAX = 60;
	static final int DEF_KITCHENTIMER_INTERVAL_MIN = 1;
	static final int DEF_KITCHENTIMER_MAX_PHRASETEXT = 100;
	static final int DEF_KITCHENTIMER_TIMERTIME_MAX = 180;
	static final int DEF_KITCHENTIMER_TIMERTIME_MIN = 1;
	static final int DEF_KITCHENTIMER_TIME_MAX = 600;
	static final int DEF_KITCHENTIMER_TIME_MIN = 1;
	/**
	 * The LED on time of 500 ms and off time of 1000 ms are ints and add up to a 1500 ms cycle.
	 * The LED-only duration, by contrast, is a long of 1000 ms.
	 */
	static final long DEF_LED_MSEC_LEDONLYCASE = 1000L;
	static final int DEF_LED_TIME_OFF = 1000;
	static final int DEF_LED_TIME_ON = 500;
	/**
	 * The media button codes are eleven contiguous values from 101 to 111. They belong to this
	 * class, not to android.view.KeyEvent, so they have to be converted before they are compared
	 * with a KeyEvent key code.
	 */
	static final int DEF_MEDIABUTTON_CODE_FASTFORWARD = 102;
	static final int DEF_MEDIABUTTON_CODE_HEADSETHOOK = 101;
	static final int DEF_MEDIABUTTON_CODE_MUTE = 108;
	static final int DEF_MEDIABUTTON_CODE_NEXT = 104;
	static final int DEF_MEDIABUTTON_CODE_PLAYPAUSE = 106;
	static final int DEF_MEDIABUTTON_CODE_POWER = 109;
	static final int DEF_MEDIABUTTON_CODE_PREVIOUS = 105;
	static final int DEF_MEDIABUTTON_CODE_REWIND = 103;
	static final int DEF_MEDIABUTTON_CODE_STOP = 107;
	static final int DEF_MEDIABUTTON_CODE_VOLDOWN = 110;
	static final int DEF_MEDIABUTTON_CODE_VOLUP = 111;
	static final String DEF_MEDIABUTTON_WAKEUP_TAG = "VoiceTimeSignalPro:MediaButtonWakeLock";
	static final int DEF_MINUTETIMESIGNAL_SPECIFIEDONLY = 0;
	static final long DEF_MUSICPLAY_WAIT_TIME_PERIOD = 100L;
	static final int DEF_NIGHTTIME_START = 18;
	/**
	 * The notice method is 0 for voice and 1 for minutes repeater. Every NOTICEMETHOD default
	 * above starts at 0.
	 */
	static final int DEF_NOTICEMETHOD_MINUTESREPEATER = 1;
	static final int DEF_NOTICEMETHOD_VOICE = 0;
	/**
	 * From Android O onward, notification channels are identified by their string ID. Changing one
	 * of these strings makes the system see a new channel, and any user settings on the old
	 * channel stay with the old ID.
	 */
	static final String DEF_NOTIFCHID_ALARM = "NOTIFCHID_ALARM";
	static final String DEF_NOTIFCHID_FORESERVICE = "NOTIFCHID_FORESERVICE";
	static final String DEF_NOTIFCHID_KITCHENTIMER_TIMEUP = "NOTIFCHID_KITCHENTIMER_TIMEUP";
	static final String DEF_NOTIFCHID_SOUND_STOP = "NOTIFCHID_SOUND_STOP";
	static final String DEF_NOTIFCHID_TIMESIGNAL_0 = "NOTIFCHID_TIMESIGNAL_0";
	static final String DEF_NOTIFCHID_TIMESIGNAL_30 = "NOTIFCHID_TIMESIGNAL_30";
	static final String DEF_NOTIFCHID_TIMESIGNAL_MIN = "NOTIFCHID_TIMESIGNAL_MIN";
	/**
	 * The notification IDs are 100, 200, 300, 1000, 2000 and 3000. They are all different, so
	 * posting under one of them never replaces a notification posted under another.
	 */
	static final int DEF_NOTIFICATION_ID_ALARM = 100;
	static final int DEF_NOTIFICATION_ID_FOREGROUNDSERVICE = 2000;
	static final int DEF_NOTIFICATION_ID_KITCHENTIMER = 200;
	static final int DEF_NOTIFICATION_ID_LED = 1000;
	static final int DEF_NOTIFICATION_ID_SOUNDSTOP = 300;
	static final int DEF_NOTIFICATION_ID_TIMESIGNAL = 3000;
	static final boolean DEF_OLD_INITIAL_SPEAKEVENSILENTMODE = false;
	/**
	 * The older on and off times are hour and minute pairs: the time signal runs from 5:59 to
	 * 21:01, and speak time from 22:00 to 6:00. The speak-time pair crosses midnight, because its
	 * off hour is earlier than its on hour.
	 */
	static final int DEF_OLD_INITIAL_SPEAKTIME_OFF_HOUR = 6;
	static final int DEF_OLD_INITIAL_SPEAKTIME_OFF_MINUTE = 0;
	static final int DEF_OLD_INITIAL_SPEAKTIME_ON_HOUR = 22;
	static final int DEF_OLD_INITIAL_SPEAKTIME_ON_MINUTE = 0;
	static final int DEF_OLD_INITIAL_TIMESIGNAL_OFF_HOUR = 21;
	static final int DEF_OLD_INITIAL_TIMESIGNAL_OFF_MINUTE = 1;
	static final int DEF_OLD_INITIAL_TIMESIGNAL_ON_HOUR = 5;
	static final int DEF_OLD_INITIAL_TIMESIGNAL_ON_MINUTE = 59;
	/**
	 * The page numbers are 1 for time signal, 2 for speak time and 3 for alarm.
	 */
	static final int DEF_PAGE_ALARM = 3;
	static final int DEF_PAGE_SPEAKTIME = 2;
	static final int DEF_PAGE_TIMESIGNAL = 1;
	static final long DEF_PAUSEDELAY_TIME = 200L;
	/**
	 * The permission request codes are 1000, 1002, 1003 and 1005. They are distinct and each fits
	 * in the lower 16 bits that androidx activities accept for a request code.
	 */
	static final int DEF_PERMISSIONS_REQUEST_CODE = 1000;
	static final int DEF_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1003;
	static final int DEF_PERMISSIONS_REQUEST_SYSTEM_OVERLAY_WINDOW = 1005;
	static final int DEF_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1002;
	static final String DEF_PLAYNOTICE_WAKEUP_TAG = "VoiceTimeSignalPro:PlayNoticeWakeLock";
	static final int DEF_PLAYSOUND_DEFAULT_RINGTONE_ID = R.raw.snd_00_ta_ge_doramu_s01;
	static final String DEF_PLAYSOUND_WAKEUP_TAG = "VoiceTimeSignalPro:PlaySoundWakeLock";
	/**
	 * The pre-three-second sound is 0 for short and 1 for long.
	 */
	static final int DEF_PRE3SEC_SOUND_LONG = 1;
	static final int DEF_PRE3SEC_SOUND_SHORT = 0;
	/**
	 * The separator is a single comma. Any item text containing a comma would split into two
	 * pieces when divided on this separator.
	 */
	static final String DEF_PREFMULTISELECT_DEFAULT_SEPARATOR = ",";
	/**
	 * The key strings, not the Java constant names, are what gets stored. Renaming a constant is
	 * harmless, but editing its string leaves any value saved under the old string unreachable.
	 */
	static final String DEF_PREFNAME_ALARM_CATEGORY_ALARMSOUND = "Pref_Sound_Category_AlarmSound";
	static final String DEF_PREFNAME_ALARM_COMBINATION = "Pref_Alarm_Combination";
	static final String DEF_PREFNAME_ALARM_COMBISOUND = "Pref_Alarm_CombiSound";
	static final String DEF_PREFNAME_ALARM_RINGTONE = "Pref_RingerSound";
	static final String DEF_PREFNAME_ALARM_SOUNDINTERVAL = "Pref_Alarm_SoundInterval";
	static final String DEF_PREFNAME_CLOCKTYPE = "Pref_ClockType";
	static final String DEF_PREFNAME_KITCHENTIMER_COUNT = "Pref_Count";
	static final String DEF_PREFNAME_KITCHENTIMER_LEAVENOTIFY = "Pref_LeaveNotify";
	static final String DEF_PREFNAME_KITCHENTIMER_REPEAT = "Pref_Repeat";
	static final String DEF_PREFNAME_KITCHENTIMER_RINGTONE = "Pref_Ringtone";
	static final String DEF_PREFNAME_KITCHENTIMER_SPECIFIEDPHRASE = "Pref_SpecifiedPhrase";
	static final String DEF_PREFNAME_KITCHENTIMER_TIME = "Pref_Time";
	static final String DEF_PREFNAME_KITCHENTIMER_TIMEUP_CATEGORY = "Pref_Category_KitchenTimer_Timeup";
	static final String DEF_PREFNAME_KITCHENTIMER_VIBRATION = "Pref_Vibrate";
	static final String DEF_PREFNAME_KITCHENTIMER_VOLUME = "Pref_Volume";
	static final String DEF_PREFNAME_MINUTETIMESIGNAL_SPECMIN = "Pref_MinuteTimeSignal_SpecMin";
	static final String DEF_PREFNAME_MINUTETIMESIGNAL_TIME = "Pref_MinuteTimeSignal_Time";
	static final String DEF_PREFNAME_PROFILE_MINUTETIMESIGNAL = "Pref_Profile_MinuteTimeSignal";
	static final String DEF_PREFNAME_PROFILE_VOICETIMESIGNAL = "Pref_Profile_VoiceTimeSignal";
	static final String DEF_PREFNAME_SETSCHEDULE_TYPE_CATEGORY = "Pref_Category_Set_Schedule_Type";
	/**
	 * Some key strings start with "pref_" and others with "Pref_". String matching is
	 * case-sensitive, so each key has to be reproduced with its exact capitalization.
	 */
	static final String DEF_PREFNAME_SETTINGS_CATEGORY_MINUTESIGNAL = "pref_Category_MinuteTimeSignal_Sound";
	static final String DEF_PREFNAME_SETTINGS_CATEGORY_TIMESIGNAL = "pref_Category_VoiceTimeSignal";
	static final String DEF_PREFNAME_SETTINGS_CATEGORY_TIMESIGNAL30 = "pref_Category_VoiceTimeSignal_30Sound";
	static final String DEF_PREFNAME_SETTINGS_CATEGORY_VOICEENG_PARM = "pref_Category_VoiceEngine_Param";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_CMBSOUND = "pref_Settings_MinuteTimeSignal_CmbSound";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_COMBI = "pref_Settings_MinuteTimeSignal_Combi";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_LEDCOLOR = "Pref_Settings_MinuteTimeSignal_LedColor";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_LEDLIGHT = "Pref_Settings_MinuteTimeSignal_LedLight";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_RINGTONE = "Pref_Settings_MinuteTimeSignal_Ringtone";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_RINGTONETIME = "Pref_Settings_MinuteTimeSignal_RingtoneTime";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_SCRTURNON = "Pref_Settings_MinuteTimeSignal_ScrTurnOn";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_SHOWCLOCK = "Pref_Settings_MinuteTimeSignal_ShowClock";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_SOUND = "pref_Settings_MinuteTimeSignal_Sound";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_SPECMIN = "pref_Settings_MinuteTimeSignal_SpecMin";
	static final String DEF_PREFNAME_SETTINGS_MINUTESIGNAL_TAIL = "pref_Settings_MinuteTimeSignal_Tail";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_30PRONUNC = "pref_Settings_TimeSignal_30Pronunc";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_CHOUDO = "pref_Settings_TimeSignal_Choudo";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_CMBSOUND = "pref_Settings_TimeSignal_CmbSound";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_CMBSOUND30 = "pref_Settings_TimeSignal_CmbSound30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_COMBI = "pref_Settings_TimeSignal_Combi";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_COMBI30 = "pref_Settings_TimeSignal_Combi30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_COUNT = "pref_Settings_TimeSignal_Count";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_LEDCOLOR = "Pref_Settings_TimeSignal_LedColor";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_LEDCOLOR30 = "Pref_Settings_TimeSignal_LedColor30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_LEDLIGHT = "Pref_Settings_TimeSignal_LedLight";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_LEDLIGHT30 = "Pref_Settings_TimeSignal_LedLight30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_PRE3SEC = "Pref_Settings_TimeSignal_Pre3Sec";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_RINGTONE = "Pref_Settings_TimeSignal_Ringtone";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_RINGTONE30 = "Pref_Settings_TimeSignal_Ringtone30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_RINGTONETIME = "Pref_Settings_TimeSignal_RingtoneTime";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_RINGTONETIME30 = "Pref_Settings_TimeSignal_RingtoneTime30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_SCRTURNON = "Pref_Settings_TimeSignal_ScrTurnOn";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_SCRTURNON30 = "Pref_Settings_TimeSignal_ScrTurnOn30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_SHOWCLOCK = "Pref_Settings_TimeSignal_ShowClock";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_SHOWCLOCK30 = "Pref_Settings_TimeSignal_ShowClock30";
	static final String DEF_PREFNAME_SETTINGS_TIMESIGNAL_TAIL = "pref_Settings_TimeSignal_Tail";
	static final String DEF_PREFNAME_SETTINGS_VOICEENGINEPKGNAME = "pref_Settings_VoiceEngine_EnginePkgName";
	static final String DEF_PREFNAME_SETTINGS_VOICEENGINEVOICENAME = "pref_Settings_VoiceEngine_EngineVoiceName";
	static final String DEF_PREFNAME_SETTINGS_VOICEINTERVAL = "pref_Settings_VoiceEngine_VoiceInterval";
	static final String DEF_PREFNAME_SETTINGS_VOICEPITCH = "pref_Settings_VoiceEngine_VoicePitch";
	static final String DEF_PREFNAME_SETTINGS_VOICERATE = "pref_Settings_VoiceEngine_VoiceRate";
	static final String DEF_PREFNAME_SETTINGS_VOICETEST = "pref_Settings_VoiceEngine_VoiceText";
	static final String DEF_PREFNAME_SETTINGS_ZEROPRONUNCIAION = "pref_Settings_VoiceEngine_ZeroPronuncication";
	static final String DEF_PREFNAME_SPEAKTIME_VOL = "Pref_SpeakTime_Vol";
	static final String DEF_PREFNAME_TIMESIGNAL_COUNT = "Pref_TimeSignal_Count";
	static final String DEF_PREFNAME_TIMESIGNAL_TYPE = "Pref_TimeSignal_Type";
	static final String DEF_PREFNAME_TIMESIGNAL_VOL = "Pref_TimeSignal_Vol";
	static final String DEF_PREFNAME_VOICETIMER_COUNT = "Pref_VoiceTimerCount";
	static final String DEF_PREFNAME_VOICETIMER_COUNTDOWN_NOTIFY = "Pref_VoiceTimerCountdownNotify2";
	static final String DEF_PREFNAME_VOICETIMER_COUNTDOWN_NTAIL = "Pref_VoiceTimerCountdownNTail";
	static final String DEF_PREFNAME_VOICETIMER_REPEAT = "Pref_VoiceTimerRepeat";
	static final String DEF_PREFNAME_VOICETIMER_RINGTONE = "Pref_VoiceTimerRingtone";
	static final String DEF_PREFNAME_VOICETIMER_SETVOL = "Pref_VoiceTimerSetVolume";
	static final String DEF_PREFNAME_VOICETIMER_SOUND = "Pref_VoiceTimerSound";
	static final String DEF_PREFNAME_VOICETIMER_SPECIFIEDPHRASE = "Pref_VoiceTimerSpecifiedPhrase";
	static final String DEF_PREFNAME_VOICETIMER_TEST = "Pref_VoiceTimerTest";
	static final String DEF_PREFNAME_VOICETIMER_TIME = "Pref_VoiceTimerTime";
	static final String DEF_PREFNAME_VOICETIMER_VOLUME = "Pref_VoiceTimerVolume";
	/**
	 * Context.MODE_PRIVATE limits the preference file to this app's user ID.
	 */
	static final int DEF_PREF_MODE = Context.MODE_PRIVATE;
	/**
	 * The processing modes are 0 for the hourly signal, 1 for the half-hour signal and 2 for the
	 * minute signal.
	 */
	static final int DEF_PROCMODE_MINUTESIGNAL = 2;
	static final int DEF_PROCMODE_TIMESIGNAL = 0;
	static final int DEF_PROCMODE_TIMESIGNAL30 = 1;
	static final String DEF_PROGRESSFRAGMENT_TAG = "VoiceTimeSignalPro:ProgressFragment";
	/**
	 * Proximity is 0 for near and 1 for away.
	 */
	static final int DEF_PROXIMITY_AWAY = 1;
	static final int DEF_PROXIMITY_NEAR = 0;
	static final int DEF_RINGTONE_TIME_MAX = 59;
	static final int DEF_RINGTONE_TIME_MIN = 1;
	/**
	 * Combined with DEF_SETTINGFILE_EXTENSION, the default name gives VoiceTimeSignalPro.vts.
	 */
	static final String DEF_SAVEFILE_DEFAUTNAME = "VoiceTimeSignalPro";
	/**
	 * The schedule type codes fill 1 to 34 with no gaps and no repeats.
	 * DEF_SCHEDULE_TYPE_NOTSELECTED is -1, which lies outside that range, so an unset entry can
	 * never match a real type.
	 */
	static final int DEF_SCHEDULE_TYPE_C_CLOCKTYPE = 32;
	static final int DEF_SCHEDULE_TYPE_C_MINUTETIMESIGNAL_SOUND = 21;
	static final int DEF_SCHEDULE_TYPE_C_MINUTETIMESIGNAL_SPECMIN = 25;
	static final int DEF_SCHEDULE_TYPE_C_MINUTETIMESIGNAL_TIME = 18;
	static final int DEF_SCHEDULE_TYPE_C_MINUTETIMESIGNAL_VOL = 24;
	static final int DEF_SCHEDULE_TYPE_C_SPEAKTIMEAPPROACH_VOL = 31;
	static final int DEF_SCHEDULE_TYPE_C_SPEAKTIMEDEVICESHAKE_VOL = 30;
	static final int DEF_SCHEDULE_TYPE_C_SPEAKTIMEMEDIABUTTON_VOL = 29;
	static final int DEF_SCHEDULE_TYPE_C_SPEAKTIMESCREENON_VOL = 28;
	static final int DEF_SCHEDULE_TYPE_C_TIMESIGNAL_30SOUND = 13;
	static final int DEF_SCHEDULE_TYPE_C_TIMESIGNAL_COUNT = 15;
	static final int DEF_SCHEDULE_TYPE_C_TIMESIGNAL_SOUND = 12;
	static final int DEF_SCHEDULE_TYPE_C_TIMESIGNAL_VOL = 14;
	static final int DEF_SCHEDULE_TYPE_C_VOICEENGINE_APPBUILTINVOICE = 26;
	static final int DEF_SCHEDULE_TYPE_C_VOICEENGINE_OSTTSENGINE = 27;
	static final int DEF_SCHEDULE_TYPE_MINUTETIMESIGNAL_OFFTIMER = 17;
	static final int DEF_SCHEDULE_TYPE_MINUTETIMESIGNAL_ONTIMER = 16;
	static final int DEF_SCHEDULE_TYPE_MINUTETIMESIGNAL_VOLCON_OFFTIMER = 23;
	static final int DEF_SCHEDULE_TYPE_MINUTETIMESIGNAL_VOLCON_ONTIMER = 22;
	static final int DEF_SCHEDULE_TYPE_NOTSELECTED = -1;
	static final int DEF_SCHEDULE_TYPE_PROFILE_MINUTETIMESIGNAL = 34;
	static final int DEF_SCHEDULE_TYPE_PROFILE_VOICETIMESIGNAL = 33;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_AP_OFFTIMER = 11;
	/**
	 * Each ON and OFF schedule pair uses two adjacent numbers with ON first. For example, ON 10
	 * pairs with OFF 11, and ON 19 pairs with OFF 20.
	 */
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_AP_ONTIMER = 10;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_DS_OFFTIMER = 9;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_DS_ONTIMER = 8;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_MB_OFFTIMER = 7;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_MB_ONTIMER = 6;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_SO_OFFTIMER = 5;
	static final int DEF_SCHEDULE_TYPE_SPEAKTIME_SO_ONTIMER = 4;
	static final int DEF_SCHEDULE_TYPE_TIMESIGNAL_OFFTIMER = 3;
	static final int DEF_SCHEDULE_TYPE_TIMESIGNAL_ONTIMER = 2;
	static final int DEF_SCHEDULE_TYPE_TIMESIGNAL_VOLCON_OFFTIMER = 20;
	static final int DEF_SCHEDULE_TYPE_TIMESIGNAL_VOLCON_ONTIMER = 19;
	static final int DEF_SCHEDULE_TYPE_VOICE_TIMER = 1;
	/**
	 * The voice timer schedule limits are: count 1 to 10, time 1 to 600, and phrase text of at
	 * most 100 characters.
	 */
	static final int DEF_SCHEDULE_VOICETIMER_COUNT_MAX = 10;
	static final int DEF_SCHEDULE_VOICETIMER_COUNT_MIN = 1;
	static final int DEF_SCHEDULE_VOICETIMER_MAX_PHRASETEXT = 100;
	static final int DEF_SCHEDULE_VOICETIMER_TIME_MAX = 600;
	static final int DEF_SCHEDULE_VOICETIMER_TIME_MIN = 1;
	static final String DEF_SCREEN_ON_WAKEUP_TAG = "VoiceTimeSignalPro:ScreenOnWakeLock";
	static final int DEF_SERVICESTART_INTERVAL = 60;
	/**
	 * The service trigger codes use every number from 1 to 16 exactly once. Two more, 90 and 91,
	 * sit well apart from that run. onCreate sends DEF_SERVICETRIGGER_FROMACTIVITY, which is 1.
	 */
	static final int DEF_SERVICETRIGGER_APPWIDGETUPDATE = 6;
	static final int DEF_SERVICETRIGGER_BOOTUP = 4;
	static final int DEF_SERVICETRIGGER_COUNTDOWN_NOTIFY = 14;
	static final int DEF_SERVICETRIGGER_FROMACTIVITY = 1;
	static final int DEF_SERVICETRIGGER_FROMTIMER = 2;
	static final int DEF_SERVICETRIGGER_KITCHENTIMER_ELAPS = 9;
	static final int DEF_SERVICETRIGGER_KITCHENTIMER_NOTICE = 8;
	static final int DEF_SERVICETRIGGER_KITCHENTIMER_TIMEUP = 7;
	static final int DEF_SERVICETRIGGER_MINUTETIMESIGNAL = 12;
	static final int DEF_SERVICETRIGGER_PREEVENT = 5;
	static final int DEF_SERVICETRIGGER_SETTING_CHANGED = 10;
	static final int DEF_SERVICETRIGGER_SOUND_STOP_BY_NOTIFY = 13;
	static final int DEF_SERVICETRIGGER_STARTPOSTLOADSETTINGS = 91;
	static final int DEF_SERVICETRIGGER_STOPFORLOADSETTINGS = 90;
	static final int DEF_SERVICETRIGGER_TIMESIGNAL_0 = 3;
	static final int DEF_SERVICETRIGGER_TIMESIGNAL_30 = 16;
	static final int DEF_SERVICETRIGGER_TIMESIGNAL_PRE3SEC = 15;
	static final int DEF_SERVICETRIGGER_VOICE_TIMER = 11;
	/**
	 * These four URIs differ only in their last path segment. Intent.filterEquals compares an
	 * intent's data but not its extras, so setting one of these URIs keeps service intents that
	 * are otherwise identical distinct, for example when PendingIntents are matched.
	 */
	static final String DEF_SERVICE_START_FOR_MINUTETIMESIGNAL = "SCHEME://VOICETIMESIGNAL_SERVICE/MINUTETIMESIGNAL";
	static final String DEF_SERVICE_START_FOR_NORMAL = "SCHEME://VOICETIMESIGNAL_SERVICE/NORMAL";
	static final String DEF_SERVICE_START_FOR_TIMESIGNAL = "SCHEME://VOICETIMESIGNAL_SERVICE/TIMESIGNAL";
	static final String DEF_SERVICE_START_FOR_TIMESIGNAL_PRE3SEC = "SCHEME://VOICETIMESIGNAL_SERVICE/TIMESIGNAL_PRE3SEC";
	static final String DEF_SERVICE_WAKEUP_TAG = "VoiceTimeSignalPro:ServiceWakeLock";
	static final String DEF_SETTINGFILE_EXTENSION = ".vts";
	/**
	 * The settings fragment numbers run from 1 to 11, each used once.
	 */
	static final int DEF_SETTINGSFRAGMENT_NO_ALARMOPTIONS = 8;
	static final int DEF_SETTINGSFRAGMENT_NO_MINUTETIMESIGNAL = 3;
	static final int DEF_SETTINGSFRAGMENT_NO_OTHERS = 9;
	static final int DEF_SETTINGSFRAGMENT_NO_PROFILE_MINUTETIMESIGNAL = 11;
	static final int DEF_SETTINGSFRAGMENT_NO_PROFILE_VOICETIMESIGNAL = 10;
	static final int DEF_SETTINGSFRAGMENT_NO_SPEAKTIMEAPPROACH = 7;
	static final int DEF_SETTINGSFRAGMENT_NO_SPEAKTIMEDEVICESHAKE = 6;
	static final int DEF_SETTINGSFRAGMENT_NO_SPEAKTIMEMEDIABUTTON = 5;
	static final int DEF_SETTINGSFRAGMENT_NO_SPEAKTIMESCREENON = 4;
	static final int DEF_SETTINGSFRAGMENT_NO_VOICEENGINE = 1;
	static final int DEF_SETTINGSFRAGMENT_NO_VOICETIMESIGNAL = 2;
	/**
	 * Shortcut types use a tens digit for the feature. Numbered items end in 1 to 3, the ON forms
	 * end in 1 and the OFF forms end in 2; for example, 51 is screen-on ON and 52 is screen-on
	 * OFF. The single digits 1 to 6 are the plain forms. This differs from DEF_VTSP_REQUESTCODE_,
	 * where OFF ends in 0.
	 */
	static final int DEF_SHORTCUTTYPE_ALARM_NO1 = 11;
	static final int DEF_SHORTCUTTYPE_ALARM_NO2 = 12;
	static final int DEF_SHORTCUTTYPE_ALARM_NO3 = 13;
	static final int DEF_SHORTCUTTYPE_KITCHENTIMER_NO1 = 21;
	static final int DEF_SHORTCUTTYPE_KITCHENTIMER_NO2 = 22;
	static final int DEF_SHORTCUTTYPE_KITCHENTIMER_NO3 = 23;
	static final int DEF_SHORTCUTTYPE_MINUTETIMESIGNAL = 2;
	static final int DEF_SHORTCUTTYPE_MINUTETIMESIGNAL_OFF = 42;
	static final int DEF_SHORTCUTTYPE_MINUTETIMESIGNAL_ON = 41;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEAPPROACH = 6;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEAPPROACH_OFF = 82;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEAPPROACH_ON = 81;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEDEVICESHAKE = 5;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEDEVICESHAKE_OFF = 72;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEDEVICESHAKE_ON = 71;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEMEDIABUTTON = 4;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEMEDIABUTTON_OFF = 62;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMEMEDIABUTTON_ON = 61;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMESCREENON = 3;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMESCREENON_OFF = 52;
	static final int DEF_SHORTCUTTYPE_SPEAKTIMESCREENON_ON = 51;
	static final int DEF_SHORTCUTTYPE_VOICETIMESIGNAL = 1;
	static final int DEF_SHORTCUTTYPE_VOICETIMESIGNAL_OFF = 32;
	static final int DEF_SHORTCUTTYPE_VOICETIMESIGNAL_ON = 31;
	/**
	 * This is the fully qualified name of an activity in the same package as this class, held as a
	 * string.
	 */
	static final String DEF_SHORTCUT_ACTIVITYNAME = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.RunShortCut";
	/**
	 * The show-clock values are 0 for no, 1 for only when the screen turns on, and 2 for always.
	 */
	static final int DEF_SHOWCLOCK_ALWAYS = 2;
	static final int DEF_SHOWCLOCK_NO = 0;
	static final int DEF_SHOWCLOCK_ONLYTURNONSCREEN = 1;
	static final int DEF_SHOWCLOCK_TIME_MAX = 30;
	static final int DEF_SHOWCLOCK_TIME_MIN = 1;
	static final int DEF_SHOWCLOCK_TRANSPARENCY_MAX = 99;
	static final int DEF_SHOWCLOCK_TRANSPARENCY_MIN = 0;
	/**
	 * The sound count is 0 for one time and 1 for a count by the hour.
	 */
	static final int DEF_SOUNDCOUNT_HOURCOUNT = 1;
	static final int DEF_SOUNDCOUNT_ONETIME = 0;
	/**
	 * The sound selection codes fill 1 to 13 with no gaps and no repeats.
	 */
	static final int DEF_SOUNDSELECTION_ALARM = 2;
	static final int DEF_SOUNDSELECTION_ALARMCOMBI = 8;
	static final int DEF_SOUNDSELECTION_COMBIMINUTETIMESIGNAL = 12;
	static final int DEF_SOUNDSELECTION_COMBITIMESIGNAL = 6;
	static final int DEF_SOUNDSELECTION_COMBITIMESIGNAL30 = 7;
	static final int DEF_SOUNDSELECTION_KITCHENTIMER = 5;
	static final int DEF_SOUNDSELECTION_KITCHENTIMER_PRESOUND = 9;
	static final int DEF_SOUNDSELECTION_KITCHENTIMER_STARTSOUND = 10;
	static final int DEF_SOUNDSELECTION_MINUTETIMESIGNAL = 11;
	static final int DEF_SOUNDSELECTION_TIMERNOTIFICATIONSOUND = 13;
	static final int DEF_SOUNDSELECTION_TIMERSOUND = 3;
	static final int DEF_SOUNDSELECTION_VOICETIMESIGNAL = 1;
	static final int DEF_SOUNDSELECTION_VOICETIMESIGNAL_30 = 4;
	/**
	 * This takes its value from the AudioManager.STREAM_MUSIC constant, so it always tracks the
	 * platform value.
	 */
	static final int DEF_SOUND_STREAMTYPE = AudioManager.STREAM_MUSIC;
	/**
	 * The silent-mode speak codes are 0, 1 and 3. No constant here uses 2.
	 */
	static final int DEF_SPEAKCODE_SILENTMODE_BOTH = 3;
	static final int DEF_SPEAKCODE_SILENTMODE_NONE = 0;
	static final int DEF_SPEAKCODE_SILENTMODE_VIBEONLY = 1;
	/**
	 * The speak-time trigger codes fill 0 to 7. DEF_SPEAKTIME_TRIGGER_PUSHBUTTON is 0.
	 */
	static final int DEF_SPEAKTIME_TRIGGER_AFTERALARM = 3;
	static final int DEF_SPEAKTIME_TRIGGER_APPROACH = 6;
	static final int DEF_SPEAKTIME_TRIGGER_APPWIDGETTAP = 5;
	static final int DEF_SPEAKTIME_TRIGGER_DEVICESHAKE = 4;
	static final int DEF_SPEAKTIME_TRIGGER_MEDIABUTTON = 2;
	static final int DEF_SPEAKTIME_TRIGGER_OSTTSENGINE_VOICETEST = 7;
	static final int DEF_SPEAKTIME_TRIGGER_PUSHBUTTON = 0;
	static final int DEF_SPEAKTIME_TRIGGER_SCREENON = 1;
	static final long DEF_SPEAK_WAIT_TIME_PERIOD = 10L;
	/**
	 * The tail codes are 0 to 5, then 10 and 11, and finally 999. The large last value sits apart
	 * from all the others.
	 */
	static final int DEF_TAIL_CODE_BATTERYLEVEL = 10;
	static final int DEF_TAIL_CODE_BATTERYLEVELPLUS = 11;
	static final int DEF_TAIL_CODE_DAYO = 1;
	static final int DEF_TAIL_CODE_DEESU = 2;
	static final int DEF_TAIL_CODE_DESHITA = 5;
	static final int DEF_TAIL_CODE_DESU01 = 3;
	static final int DEF_TAIL_CODE_DESU02 = 4;
	static final int DEF_TAIL_CODE_NONE = 0;
	static final int DEF_TAIL_CODE_VARIETY = 999;
	static final long DEF_THREAD_WAIT_TIME_PERIOD = 100L;
	/**
	 * The two time formats are 12 and 24, each equal to its hour count.
	 */
	static final int DEF_TIMEFORMAT_12HOUR = 12;
	static final int DEF_TIMEFORMAT_24HOUR = 24;
	static final String DEF_TIMERALARM_WAKEUP_TAG = "VoiceTimeSignalPro:TimerAlarmWakeLock";
	/**
	 * The time signal codes are 0, 10, 20 and 30, all distinct.
	 */
	static final int DEF_TIMESIGNAL_ALARM0 = 0;
	static final int DEF_TIMESIGNAL_ALARM30 = 30;
	static final int DEF_TIMESIGNAL_DEFAULT_RINGTONE_ID = R.raw.snd_00_ata_a02;
	static final int DEF_TIMESIGNAL_MINALARM = 20;
	static final int DEF_TIMESIGNAL_PRE3ALARM = 10;
	static final String DEF_TIMESIGNAL_WAKEUP_TAG = "VoiceTimeSignalPro:TimeSignalWakeLock";
	static final String DEF_TIMEWAVPLAY_WAKEUP_TAG = "VoiceTimeSignalPro:TimeWavPlayWakeLock";
	static final String DEF_TIMEWAVTEST_WAKEUP_TAG = "VoiceTimeSignalPro:TimeWavTestWakeLock";
	/**
	 * This is a three-state value: 0 for no, 1 for waiting and 2 for yes. The 100 ms interval on
	 * the line below is the period that goes with the waiting state.
	 */
	static final int DEF_TIMEWAVUPDATE_NO = 0;
	static final int DEF_TIMEWAVUPDATE_WAITING = 1;
	static final long DEF_TIMEWAVUPDATE_WAIT_INTERVAL = 100L;
	static final int DEF_TIMEWAVUPDATE_YES = 2;
	/**
	 * This takes its value from Toast.LENGTH_SHORT, so it always tracks the platform value.
	 */
	static final int DEF_TOASTLENGTH_SHORTCUTMESSAGE = Toast.LENGTH_SHORT;
	/**
	 * A count of 60 steps of 50 ms adds up to 3000 ms, which is 3 seconds.
	 */
	static final int DEF_TTSCREATION_WAIT_MAX = 60;
	static final long DEF_TTSCREATION_WAIT_MS = 50L;
	/**
	 * The silent time is 300 ms. A loop of 600 checks at 100 ms each adds up to 60,000 ms, which
	 * is one minute.
	 */
	static final long DEF_TTSVOCIE_SILENT_TIME = 300L;
	static final long DEF_TTSVOICE_CHECK_PERIOD = 100L;
	static final int DEF_TTSVOICE_WAIT_LOOP_MAX = 600;
	/**
	 * A count of 1000 steps at 100 ms adds up to 100 seconds for initialization. The prepare pair,
	 * 500 steps at 20 ms, adds up to 10 seconds.
	 */
	static final int DEF_TTS_INITIALIZE_WAIT_COUNT = 1000;
	static final long DEF_TTS_INITIALIZE_WAIT_PERIOD = 100L;
	static final int DEF_TTS_PREPARE_WAIT_COUNT = 500;
	static final long DEF_TTS_PREPARE_WAIT_PERIOD = 20L;
	/**
	 * The value 2147483647 is Integer.MAX_VALUE, the largest int. Adding 1 to it wraps around to a
	 * negative number.
	 */
	static final int DEF_TTS_SPEAK_COMPLETE_MAX = 2147483647;
	/**
	 * The TTS status is 0 for no speech, 1 for speaking and 2 for end of speech.
	 */
	static final int DEF_TTS_STATUS_ENDSPEECH = 2;
	static final int DEF_TTS_STATUS_NOSPEECH = 0;
	static final int DEF_TTS_STATUS_SPEECHING = 1;
	static final String DEF_VIBPLAY_WAKEUP_TAG = "VoiceTimeSignalPro:VibPlayWakeLock";
	/**
	 * The vibration lengths halve at each step: 500 ms for the hourly signal, 250 ms for the
	 * half-hour signal and 125 ms for the minute signal.
	 */
	static final long DEF_VIB_MSEC_MINUTETIMESIGNAL = 125L;
	static final long DEF_VIB_MSEC_VOICETIMESIGNAL = 500L;
	static final long DEF_VIB_MSEC_VOICETIMESIGNAL_30 = 250L;
	/**
	 * The voice engine type is 0 for the app's built-in voice and 1 for the system TTS engine.
	 */
	static final int DEF_VOICEENGINE_TYPE_APPBUILTINVOICE = 0;
	static final int DEF_VOICEENGINE_TYPE_OSTTSENGINE = 1;
	/**
	 * The voice interval values are in milliseconds: 0, 100, 300, 500, 700 and 900. After the
	 * first step they grow by 200 each time.
	 */
	static final int DEF_VOICEINTERVAL_LONG = 700;
	static final int DEF_VOICEINTERVAL_SHORT = 100;
	static final int DEF_VOICEINTERVAL_SHORTEST = 0;
	static final int DEF_VOICEINTERVAL_SLIGHTLYLONG = 500;
	static final int DEF_VOICEINTERVAL_SLIGHTLYSHORT = 300;
	static final int DEF_VOICEINTERVAL_VERYLONG = 900;
	/**
	 * Pitch and rate both range from 1 to 20. Both defaults are 10.
	 */
	static final int DEF_VOICEPITCH_MAX = 20;
	static final int DEF_VOICEPITCH_MIN = 1;
	static final int DEF_VOICERATE_MAX = 20;
	static final int DEF_VOICERATE_MIN = 1;
	/**
	 * The request codes use a tens digit for the feature and a units digit of 0 for OFF and 1 for
	 * ON. For example, 41 is media button ON and 60 is approach OFF. 0 means none and 1 is the
	 * voice timer.
	 */
	static final int DEF_VTSP_REQUESTCODE_AP_SPEAKTIME_OFF = 60;
	static final int DEF_VTSP_REQUESTCODE_AP_SPEAKTIME_ON = 61;
	static final int DEF_VTSP_REQUESTCODE_DS_SPEAKTIME_OFF = 50;
	static final int DEF_VTSP_REQUESTCODE_DS_SPEAKTIME_ON = 51;
	static final int DEF_VTSP_REQUESTCODE_MB_SPEAKTIME_OFF = 40;
	static final int DEF_VTSP_REQUESTCODE_MB_SPEAKTIME_ON = 41;
	static final int DEF_VTSP_REQUESTCODE_MINUTESIGNAL_OFF = 20;
	static final int DEF_VTSP_REQUESTCODE_MINUTESIGNAL_ON = 21;
	static final int DEF_VTSP_REQUESTCODE_NONE = 0;
	static final int DEF_VTSP_REQUESTCODE_SO_SPEAKTIME_OFF = 30;
	static final int DEF_VTSP_REQUESTCODE_SO_SPEAKTIME_ON = 31;
	static final int DEF_VTSP_REQUESTCODE_TIMESIGNAL_OFF = 10;
	static final int DEF_VTSP_REQUESTCODE_TIMESIGNAL_ON = 11;
	static final int DEF_VTSP_REQUESTCODE_VOICETIME = 1;
	/**
	 * A count of 60 waits at 500 ms each adds up to 30 seconds.
	 */
	static final int DEF_WAIT_READY_LOAD_COUNT = 60;
	static final long DEF_WAIT_READY_LOAD_INTERVAL = 500L;
	/**
	 * 1,800,000 ms is 30 minutes, counted in milliseconds as PowerManager.WakeLock.acquire(long)
	 * expects.
	 */
	static final long DEF_WAKELOCK_TIMEOUT = 1800000L;
	static final String DEF_WAKEUP_TAG = "VoiceTimeSignalPro:WakeLock";
	static final int DEF_ZEROORTWELVE_TWELVE = 12;
	static final int DEF_ZEROORTWELVE_ZERO = 0;
	static final int DEF_ZEROPRONUNCIATION_REI = 0;
	static final int DEF_ZEROPRONUNCIATION_ZERO = 1;
	/**
	 * Every action string below starts with the same package-and-suffix prefix except the last,
	 * EVENT_VTSP_REMOTEREQUEST. A receiver matches the exact string, so sender and receiver must
	 * both use the constant.
	 */
	static final String EVENT_ALARMSETTING_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CHANGED";
	static final String EVENT_ALARMSETTING_CLEARED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARMSETTING_CLEARED";
	static final String EVENT_ALARM_ALARM = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM";
	static final String EVENT_ALARM_SNOOZE_TIMEUP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_SNOOZE_TIMEUP";
	static final String EVENT_ALARM_STOP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP";
	static final String EVENT_ALARM_TIMER_ONOFF = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF";
	static final String EVENT_ALERTDIALOG_SHOW = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALERTDIALOG_SHOW";
	static final String EVENT_APPWIDGET_CLICKED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED";
	static final String EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST";
	static final String EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP";
	static final String EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST";
	static final String EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP";
	static final String EVENT_CPU_RELEASE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_CPU_RELEASE";
	static final String EVENT_DEVICE_SHAKEN = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_DEVICE_SHAKEN";
	static final String EVENT_FINISH_WAITSPINNER = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER";
	static final String EVENT_KITCHENTIMER_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CHANGED";
	static final String EVENT_KITCHENTIMER_CLEARED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED";
	static final String EVENT_KITCHENTIMER_ELAPS = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS";
	static final String EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS";
	static final String EVENT_KITCHENTIMER_NOTICE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE";
	static final String EVENT_KITCHENTIMER_TIMER_ONOFF = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF";
	static final String EVENT_KITCHENTIMER_TIMEUP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP";
	static final String EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_UPDATE_LIST_ELAPS";
	static final String EVENT_MEDIA_BUTTON_PUSHED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MEDIA_BUTTON_PUSHED";
	static final String EVENT_MINUTETIMESIGNAL_PROFILESETTING_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_PROFILESETTING_CHANGED";
	static final String EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST";
	static final String EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS";
	static final String EVENT_OSTTSENGINE_RELOADENGINE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADENGINE";
	static final String EVENT_OSTTSENGINE_RELOADRETURN = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADRETURN";
	static final String EVENT_OSTTSENGINE_SETTING_INITDONE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_SETTING_INITDONE";
	static final String EVENT_OSTTSENGINE_VOICETEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_VOICETEST";
	static final String EVENT_PROXIMITY_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED";
	static final String EVENT_READY_TO_LOAD_APPSETTINGFILE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_READY_TO_LOAD_APPSETTINGFILE";
	static final String EVENT_RUN_SHORTCUT = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_RUN_SHORTCUT";
	static final String EVENT_SCHEDULESETTING_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED";
	static final String EVENT_SCHEDULESETTING_CLEARED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED";
	static final String EVENT_SCHEDULE_TIMER_ONOFF = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF";
	static final String EVENT_SERVICE_START_FROM_APPWIDGET = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SERVICE_START_FROM_APPWIDGET";
	static final String EVENT_SETTING_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED";
	static final String EVENT_SOUNDPLAY_IMAGECHANGE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_IMAGECHANGE";
	static final String EVENT_SOUNDPLAY_SAMPLE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_SAMPLE";
	static final String EVENT_SOUND_STOP_BY_NOTIFY = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY";
	static final String EVENT_SPEAKTIMEPUSHBUTTON_TAP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEPUSHBUTTON_TAP";
	static final String EVENT_SPEAKTIMEWIDGET_TAP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP";
	static final String EVENT_SPEAKTIME_ONALARMSTOP = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIME_ONALARMSTOP";
	static final String EVENT_START_TIMESIGNALSOUNDTEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST";
	static final String EVENT_STATUS_CHANGED_BYAPPWIDGET = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET";
	static final String EVENT_STATUS_CHANGED_BYEVENT = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT";
	/**
	 * The string this holds reads EVENT_SETTING_CHANGED_BYTIMER, which differs from its constant
	 * name. It is the string that gets sent and matched.
	 */
	static final String EVENT_STATUS_CHANGED_BYTIMER = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER";
	static final String EVENT_STOP_TIMESIGNALSOUNDTEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST";
	static final String EVENT_TIMER_COUNTDOWN_NOTIFY = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY";
	static final String EVENT_TIMER_SCHEDULE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE";
	static final String EVENT_TIMESIGNAL_ALARM = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM";
	static final String EVENT_TIMESIGNAL_TIMERALARM = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_TIMERALARM";
	static final String EVENT_UPDATE_APPWIDGET_REQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST";
	static final String EVENT_UPDATE_TOGGLE_BUTTONS = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS";
	static final String EVENT_VOICETIMESIGNAL_PROFILESETTING_CHANGED = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_PROFILESETTING_CHANGED";
	static final String EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST";
	static final String EVENT_VTSP_REMOTEREQUEST = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.EVENT_VTSP_REMOTEREQUEST";
	/**
	 * The item limits are 10 each for holidays, kitchen timers and both kinds of profile, and 30
	 * each for alarms and schedules.
	 */
	static final int NUM_ADDITIONALHOLIDAYS_MAX = 10;
	static final int NUM_ALARM_MAX = 30;
	static final int NUM_KITCHENTIMER_MAX = 10;
	static final int NUM_MINUTETIMESIGNALPROFILE_MAX = 10;
	static final int NUM_SCHEDULE_MAX = 30;
	static final int NUM_VOICETIMESIGNALPROFILE_MAX = 10;
	/**
	 * The PARAM_ strings are intent extra keys. Each one equals its constant name except
	 * PARAM_SETTINGS_NAME, whose text lacks the S.
	 */
	static final String PARAM_ALARMSETTINGS_NAME = "PARAM_ALARMSETTINGS_NAME";
	static final String PARAM_ALARM_MODE = "PARAM_ALARM_MODE";
	static final String PARAM_ALARM_NO = "PARAM_ALARM_NO";
	static final String PARAM_ALARM_STATE = "PARAM_ALARM_STATE";
	static final String PARAM_ALARM_TEST = "PARAM_ALARM_TEST";
	static final String PARAM_ALERTDIALOG_MESSAGE = "PARAM_ALERTDIALOG_MESSAGE";
	static final String PARAM_ALERTDIALOG_TITLE = "PARAM_ALERTDIALOG_TITLE";
	static final String PARAM_APPWIDGET_TYPE = "PARAM_APPWIDGET_TYPE";
	static final String PARAM_COUNTDOWN_NOTIFY_CODE = "PARAM_COUNTDOWN_NOTIFY_CODE";
	static final String PARAM_COUNTDOWN_NOTIFY_TAIL = "PARAM_COUNTDOWN_NOTIFY_TAIL";
	static final String PARAM_ELAPSED_TIME = "PARAM_ELAPSED_TIME";
	static final String PARAM_KITCHENTIMERSETTINGS_NAME = "PARAM_KITCHENTIMERSETTINGS_NAME";
	static final String PARAM_KITCHENTIMER_CALLMINUTE = "PARAM_KITCHENTIMER_CALLMINUTE";
	static final String PARAM_KITCHENTIMER_NO = "PARAM_KITCHENTIMER_NO";
	static final String PARAM_KITCHENTIMER_NOTICETYPE = "PARAM_KITCHENTIMER_NOTICETYPE";
	static final String PARAM_KITCHENTIMER_PRESOUND = "PARAM_KITCHENTIMER_PRESOUND";
	static final String PARAM_KITCHENTIMER_STATE = "PARAM_KITCHENTIMER_STATE";
	static final String PARAM_MEDIA_BUTTON_CODE = "PARAM_MEDIA_BUTTON_CODE";
	static final String PARAM_PROFILESETTINGS_NAME = "PARAM_PROFILESETTINGS_NAME";
	static final String PARAM_PROFILE_NO = "PARAM_PROFILE_NO";
	static final String PARAM_SCHEDULESETTINGS_NAME = "PARAM_SCHEDULESETTINGS_NAME";
	static final String PARAM_SCHEDULE_NO = "PARAM_SCHEDULE_NO";
	static final String PARAM_SCHEDULE_STATE = "PARAM_SCHEDULE_STATE";
	static final String PARAM_SCHEDULE_VOICETIMER_COUNT = "PARAM_SCHEDULE_VOICETIMER_COUNT";
	static final String PARAM_SCHEDULE_VOICETIMER_REPEAT = "PARAM_SCHEDULE_VOICETIMER_REPEAT";
	static final String PARAM_SCHEDULE_VOICETIMER_RINGTONE = "PARAM_SCHEDULE_VOICETIMER_RINGTONE";
	static final String PARAM_SCHEDULE_VOICETIMER_SETVOL = "PARAM_SCHEDULE_VOICETIMER_SETVOL";
	static final String PARAM_SCHEDULE_VOICETIMER_SOUND = "PARAM_SCHEDULE_VOICETIMER_SOUND";
	static final String PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE = "PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE";
	static final String PARAM_SCHEDULE_VOICETIMER_TEST = "PARAM_SCHEDULE_VOICETIMER_TEST";
	static final String PARAM_SCHEDULE_VOICETIMER_TIME = "PARAM_SCHEDULE_VOICETIMER_TIME";
	static final String PARAM_SCHEDULE_VOICETIMER_VOLUME = "PARAM_SCHEDULE_VOICETIMER_VOLUME";
	static final String PARAM_SELECTEDSOUND_CODE = "PARAM_SELECTEDSOUND_CODE";
	static final String PARAM_SERVICE_TRIGGER = "PARAM_SERVICE_TRIGGER";
	static final String PARAM_SETTINGSFRAGMENT_NO = "PARAM_SETTINGSFRAGMENT_NO";
	static final String PARAM_SETTINGS_NAME = "PARAM_SETTING_NAME";
	static final String PARAM_SHORTCUT_TYPE = "PARAM_SHORTCUT_TYPE";
	static final String PARAM_SOUNDPLAY_IMAGEONOFF = "PARAM_SOUNDPLAY_IMAGEONOFF";
	static final String PARAM_SOUNDSELECTION_CODE = "PARAM_SOUNDSELECTION_CODE";
	static final String PARAM_SOUNDSTOP_TABLE_NO = "PARAM_SOUNDSTOP_TABLE_NO";
	static final String PARAM_SOUNDTEST_MODE = "PARAM_SOUNDTEST_MODE";
	static final String PARAM_TABLIST_PAGE = "PARAM_TABLIST_PAGE";
	static final String PARAM_TIMER_CODE = "PARAM_TIMER_CODE";
	static final String PARAM_VTSP_REQUESTCODE = "PARAM_VTSP_REQUESTCODE";
	/**
	 * Every _HEADER key ends with an underscore. Any suffix added after it therefore stays
	 * separate from the prefix text.
	 */
	static final String PREFKEY_ADDITIONALHOLIDAYS_DAY = "Pref_additionalholidays_day_";
	static final String PREFKEY_ADDITIONALHOLIDAYS_MONTH = "Pref_additionalholidays_month_";
	static final String PREFKEY_ADDITIONALHOLIDAYS_SET = "Pref_additionalholidays_set_";
	static final String PREFKEY_ADDITIONALHOLIDAYS_YEAR = "Pref_additionalholidays_year_";
	static final String PREFKEY_ALARMEVENSILENTMODE = "Pref_AlarmEvenSilentMode";
	static final String PREFKEY_ALARMSTREAMTYPE = "Pref_AlarmStreamType";
	static final String PREFKEY_ALARM_ALARMNAME_HEADER = "Pref_Alarm_alarmname_";
	static final String PREFKEY_ALARM_COMBINATION_HEADER = "Pref_Alarm_combination_";
	static final String PREFKEY_ALARM_COMBISOUND_HEADER = "Pref_Alarm_combisound_";
	static final String PREFKEY_ALARM_DATEOFMONTH_HEADER = "Pref_Alarm_dateofmonth_";
	static final String PREFKEY_ALARM_DAYOFWEEKNO_HEADER = "Pref_Alarm_dayofweekno_";
	static final String PREFKEY_ALARM_ENABLE_ALARMNAME_HEADER = "Pref_Alarm_enable_alarmname_";
	static final String PREFKEY_ALARM_EXHOLIDAY_HEADER = "Pref_Alarm_exholiday_";
	static final String PREFKEY_ALARM_FADEINSPEED_HEADER = "Pref_Alarm_fadeinspeed_";
	static final String PREFKEY_ALARM_FADEIN_HEADER = "Pref_Alarm_fadein_";
	static final String PREFKEY_ALARM_FRI_HEADER = "Pref_Alarm_fri_";
	static final String PREFKEY_ALARM_HOLIDAYLOCALE = "Pref_Alarm_holidaylocale";
	static final String PREFKEY_ALARM_HOLIDAY_HEADER = "Pref_Alarm_holiday_";
	static final String PREFKEY_ALARM_HOUR_HEADER = "Pref_Alarm_hour_";
	static final String PREFKEY_ALARM_INTERVALCODE_HEADER = "Pref_Alarm_intervalcode_";
	static final String PREFKEY_ALARM_LEDCOLOR_HEADER = "Pref_Alarm_ledcolor_";
	static final String PREFKEY_ALARM_LEDLIGHT_HEADER = "Pref_Alarm_ledlight_";
	static final String PREFKEY_ALARM_MINUTE_HEADER = "Pref_Alarm_minute_";
	static final String PREFKEY_ALARM_MON_HEADER = "Pref_Alarm_mon_";
	static final String PREFKEY_ALARM_ONOFF_HEADER = "Pref_Alarm_onoff_";
	static final String PREFKEY_ALARM_RINGERSOUND_HEADER = "Pref_Alarm_ringersound_";
	static final String PREFKEY_ALARM_SAT_HEADER = "Pref_Alarm_sat_";
	static final String PREFKEY_ALARM_SNOOZEBYSHAKE_HEADER = "Pref_Alarm_snoozebyshake_";
	static final String PREFKEY_ALARM_SNOOZESHAKELEVEL_HEADER = "Pref_Alarm_snoozeshakelevel_";
	static final String PREFKEY_ALARM_SNOOZETIME_HEADER = "Pref_Alarm_snoozetime_";
	static final String PREFKEY_ALARM_SNOOZE_HEADER = "Pref_Alarm_snooze_";
	static final String PREFKEY_ALARM_SOUND_HEADER = "Pref_Alarm_sound_";
	static final String PREFKEY_ALARM_STOPPER = "Pref_AlarmStopper";
	static final String PREFKEY_ALARM_STOP_TIME = "Pref_AlarmStopTime";
	static final String PREFKEY_ALARM_SUN_HEADER = "Pref_Alarm_sun_";
	static final String PREFKEY_ALARM_THU_HEADER = "Pref_Alarm_thu_";
	static final String PREFKEY_ALARM_TUE_HEADER = "Pref_Alarm_tue_";
	static final String PREFKEY_ALARM_USESLIDERBARTOSTOP_HEADER = "Pref_Alarm_usesliderbartostop_";
	static final String PREFKEY_ALARM_VIBRATE_HEADER = "Pref_Alarm_vibrate_";
	static final String PREFKEY_ALARM_VOLUME_HEADER = "Pref_Alarm_volume_";
	static final String PREFKEY_ALARM_WED_HEADER = "Pref_Alarm_wed_";
	static final String PREFKEY_ANDROIDM_NOTSHOW_IGNORE_DOZEMODE = "Pref_androidM_NotShowIgnoreDozeMode";
	static final String PREFKEY_AUDIOFOCUS = "Pref_AudioFocus";
	static final String PREFKEY_COLORCODE_ALARMLIST_OFF = "Pref_ColorCode_AlarmList_Off";
	static final String PREFKEY_COLORCODE_ALARMLIST_ON = "Pref_ColorCode_AlarmList_On";
	static final String PREFKEY_COLORCODE_KITCHENTIMERLIST_OFF = "Pref_ColorCode_KitchenTimerList_Off";
	static final String PREFKEY_COLORCODE_KITCHENTIMERLIST_ON = "Pref_ColorCode_KitchenTimerList_On";
	static final String PREFKEY_COLORCODE_TIMERSCHEDULELIST_OFF = "Pref_ColorCode_TimerScheduleList_Off";
	static final String PREFKEY_COLORCODE_TIMERSCHEDULELIST_ON = "Pref_ColorCode_TimerScheduleList_On";
	static final String PREFKEY_DISPLAY_PAGE = "Pref_Display_Page";
	static final String PREFKEY_KITCHENTIMER_COUNT_HEADER = "Pref_KitchenTimer_count_";
	static final String PREFKEY_KITCHENTIMER_ELAPSNEXTTIME_HEADER = "Pref_KitchenTimer_ElapsNextTime_";
	static final String PREFKEY_KITCHENTIMER_INTERVAL_HEADER = "Pref_KitchenTimer_interval_";
	static final String PREFKEY_KITCHENTIMER_LEAVENOTIFY_HEADER = "Pref_KitchenTimer_leavenotify_";
	static final String PREFKEY_KITCHENTIMER_NOTICETYPE_HEADER = "Pref_KitchenTimer_noticetype_";
	static final String PREFKEY_KITCHENTIMER_NOTICE_HEADER = "Pref_KitchenTimer_notice_";
	static final String PREFKEY_KITCHENTIMER_NOTIFYINTERVAL_HEADER = "Pref_KitchenTimer_NotifyInterval_";
	static final String PREFKEY_KITCHENTIMER_NOTIFYNEXTTIME_HEADER = "Pref_KitchenTimer_NotifyNextTime_";
	static final String PREFKEY_KITCHENTIMER_ONOFF_HEADER = "Pref_KitchenTimer_onoff_";
	static final String PREFKEY_KITCHENTIMER_PLAYPRESOUND_HEADER = "Pref_KitchenTimer_playpresound_";
	static final String PREFKEY_KITCHENTIMER_PLAYSTARTSOUND_HEADER = "Pref_KitchenTimer_playstartsound_";
	static final String PREFKEY_KITCHENTIMER_PRESOUND_HEADER = "Pref_KitchenTimer_presound_";
	static final String PREFKEY_KITCHENTIMER_REPEAT_HEADER = "Pref_KitchenTimer_repeat_";
	static final String PREFKEY_KITCHENTIMER_RINGTONE_HEADER = "Pref_KitchenTimer_ringtone_";
	static final String PREFKEY_KITCHENTIMER_SOUND_HEADER = "Pref_KitchenTimer_sound_";
	static final String PREFKEY_KITCHENTIMER_SPECIFIEDPHRASE_HEADER = "Pref_KitchenTimer_specifiedphrase_";
	static final String PREFKEY_KITCHENTIMER_STARTSOUND_HEADER = "Pref_KitchenTimer_startsound_";
	static final String PREFKEY_KITCHENTIMER_TIMERMINUTE_HEADER = "Pref_KitchenTimer_timerminute_";
	static final String PREFKEY_KITCHENTIMER_TIMERTITLE_HEADER = "Pref_KitchenTimer_timertitle_";
	static final String PREFKEY_KITCHENTIMER_TIME_HEADER = "Pref_KitchenTimer_time_";
	static final String PREFKEY_KITCHENTIMER_VIBRATE_HEADER = "Pref_KitchenTimer_vibrate_";
	static final String PREFKEY_KITCHENTIMER_VOLUME_HEADER = "Pref_KitchenTimer_volume_";
	static final String PREFKEY_KITCHENTIMER_WORK_CUR_HEADER = "Pref_KitchenTimer_work_cur_";
	static final String PREFKEY_KITCHENTIMER_WORK_MAX_HEADER = "Pref_KitchenTimer_work_max_";
	static final String PREFKEY_KITCHENTIMER_WORK_MINUTE_HEADER = "Pref_KitchenTimer_work_minute_";
	static final String PREFKEY_KITCHENTIMER_WORK_STARTTIME_HEADER = "Pref_KitchenTimer_work_starttime_";
	/**
	 * The plain keys from here down have no trailing underscore. Each one is complete as written.
	 */
	static final String PREFKEY_MINUTETIMESIGNAL = "Pref_MinuteTimeSignal";
	static final String PREFKEY_MINUTETIMESIGNAL_COMBINATION = "Pref_MinuteTimeSignal_Combination";
	static final String PREFKEY_MINUTETIMESIGNAL_COMBINATIONSOUND = "Pref_MinuteTimeSignal_CombinationSound";
	static final String PREFKEY_MINUTETIMESIGNAL_EARPHONESETVOLUME = "Pref_MinuteTimeSignal_EarphoneSetVolume";
	static final String PREFKEY_MINUTETIMESIGNAL_EARPHONEVOLUMECONTROL = "Pref_MinuteTimeSignal_EarphoneVolumeControl";
	static final String PREFKEY_MINUTETIMESIGNAL_LED = "Pref_MinuteTimeSignal_Led";
	static final String PREFKEY_MINUTETIMESIGNAL_LEDCOLOR = "Pref_MinuteTimeSignal_LedColor";
	static final String PREFKEY_MINUTETIMESIGNAL_RINGTONE = "Pref_MinuteTimeSignal_Ringtone";
	static final String PREFKEY_MINUTETIMESIGNAL_RINGTONE_TIME = "Pref_MinuteTimeSignal_RingtoneTime";
	static final String PREFKEY_MINUTETIMESIGNAL_SCRTURNON = "Pref_MinuteTimeSignal_ScrTurnOn";
	static final String PREFKEY_MINUTETIMESIGNAL_SETVOLUME = "Pref_MinuteTimeSignal_SetVolume";
	static final String PREFKEY_MINUTETIMESIGNAL_SHOWCLOCK = "Pref_MinuteTimeSignal_ShowClock";
	static final String PREFKEY_MINUTETIMESIGNAL_SHOWNOTIFICATION = "Pref_MinuteTimeSignal_ShowNotification";
	static final String PREFKEY_MINUTETIMESIGNAL_SOUND = "Pref_MinuteTimeSignal_Sound";
	static final String PREFKEY_MINUTETIMESIGNAL_SPECMIN = "Pref_MinuteTimeSignal_SpecMin";
	static final String PREFKEY_MINUTETIMESIGNAL_STOPBYSCREENONOFF = "Pref_MinuteTimeSignal_StopByScreenOnOff";
	static final String PREFKEY_MINUTETIMESIGNAL_TAIL = "Pref_MinuteTimeSignal_Tail";
	static final String PREFKEY_MINUTETIMESIGNAL_TIME = "Pref_MinuteTimeSignal_Time";
	static final String PREFKEY_MINUTETIMESIGNAL_VOLUMECONTROL = "Pref_MinuteTimeSignal_VolumeControl";
	static final String PREFKEY_MUSICVOL_ADJUST = "Pref_MusicVol_Adjust";
	/**
	 * The OLD keys keep the strings of earlier timer and silent-mode settings. Changing them would
	 * make values saved under the old strings unreachable.
	 */
	static final String PREFKEY_OLD_SPEAKEVENSILENTMODE = "Pref_SpeakEvenSilentMode";
	static final String PREFKEY_OLD_SPEAKTIMEOFFTIMER = "Pref_SpeakTimeOffTimer";
	static final String PREFKEY_OLD_SPEAKTIMEOFFTIMER_HOUR = "Pref_SpeakTimeOffTimer_hour";
	static final String PREFKEY_OLD_SPEAKTIMEOFFTIMER_MINUTE = "Pref_SpeakTimeOffTimer_minute";
	static final String PREFKEY_OLD_SPEAKTIMEONTIMER = "Pref_SpeakTimeOnTimer";
	static final String PREFKEY_OLD_SPEAKTIMEONTIMER_HOUR = "Pref_SpeakTimeOnTimer_hour";
	static final String PREFKEY_OLD_SPEAKTIMEONTIMER_MINUTE = "Pref_SpeakTimeOnTimer_minute";
	static final String PREFKEY_OLD_TIMESIGNALOFFTIMER = "Pref_TimeSignalOffTimer";
	static final String PREFKEY_OLD_TIMESIGNALOFFTIMER_HOUR = "Pref_TimeSignalOffTimer_hour";
	static final String PREFKEY_OLD_TIMESIGNALOFFTIMER_MINUTE = "Pref_TimeSignalOffTimer_minute";
	static final String PREFKEY_OLD_TIMESIGNALONTIMER = "Pref_TimeSignalOnTimer";
	static final String PREFKEY_OLD_TIMESIGNALONTIMER_HOUR = "Pref_TimeSignalOnTimer_hour";
	static final String PREFKEY_OLD_TIMESIGNALONTIMER_MINUTE = "Pref_TimeSignalOnTimer_minute";
	static final String PREFKEY_PRODUCT_VERSIONCODE = "Pref_product_versioncode";
	/**
	 * The profile headers repeat the plain time signal and minute signal keys with Profile_
	 * inserted and a trailing underscore added.
	 */
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_COMBINATIONSOUND_HEADER = "Pref_Profile_MinuteTimeSignal_CombinationSound_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_COMBINATION_HEADER = "Pref_Profile_MinuteTimeSignal_Combination_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_EARPHONESETVOLUME_HEADER = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_EARPHONEVOLUMECONTROL_HEADER = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_LASTSELECTED = "Pref_Profile_MinuteTimeSignal_LastSelected";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_LEDCOLOR_HEADER = "Pref_Profile_MinuteTimeSignal_LedColor_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_LED_HEADER = "Pref_Profile_MinuteTimeSignal_Led_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_PROFILENAME_HEADER = "Pref_Profile_MinuteTimeSignal_ProfileName_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_RINGTONE_HEADER = "Pref_Profile_MinuteTimeSignal_Ringtone_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_RINGTONE_TIME_HEADER = "Pref_Profile_MinuteTimeSignal_RingtoneTime_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SCRTURNON_HEADER = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SETVOLUME_HEADER = "Pref_Profile_MinuteTimeSignal_SetVolume_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SHOWCLOCK_HEADER = "Pref_Profile_MinuteTimeSignal_ShowClock_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SHOWNOTIFICATION_HEADER = "Pref_Profile_MinuteTimeSignal_ShowNotification_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SOUND_HEADER = "Pref_Profile_MinuteTimeSignal_Sound_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_SPECMIN_HEADER = "Pref_Profile_MinuteTimeSignal_SpecMin_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_STOPBYSCREENONOFF_HEADER = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_TAIL_HEADER = "Pref_Profile_MinuteTimeSignal_Tail_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_TIME_HEADER = "Pref_Profile_MinuteTimeSignal_Time_";
	static final String PREFKEY_PROFILE_MINUTETIMESIGNAL_VOLUMECONTROL_HEADER = "Pref_Profile_MinuteTimeSignal_VolumeControl_";
	static final String PREFKEY_PROFILE_SPEAKCHOUDOVOICE_HEADER = "Pref_Profile_SpeakChoudoVoice_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_30MINRINGTONE_HEADER = "Pref_Profile_TimeSignal_30minRingtone_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_30MINRINGTONE_TIME_HEADER = "Pref_Profile_TimeSignal_30minRingtoneTime_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_30MINSOUND_HEADER = "Pref_Profile_TimeSignal_30minsound_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_30PRONUNCIATION_HEADER = "Pref_Profile_TimeSignal_30pronunciation_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_COMBINATION30_HEADER = "Pref_Profile_TimeSignal_Combination30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_COMBINATIONSOUND30_HEADER = "Pref_Profile_TimeSignal_CombinationSound30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_COMBINATIONSOUND_HEADER = "Pref_Profile_TimeSignal_CombinationSound_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_COMBINATION_HEADER = "Pref_Profile_TimeSignal_Combination_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_EARPHONESETVOLUME_HEADER = "Pref_Profile_TimeSignal_EarphoneSetVolume_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_EARPHONEVOLUMECONTROL_HEADER = "Pref_Profile_TimeSignal_EarphoneVolumeControl_";
	/**
	 * The last-selected keys are complete keys without the trailing underscore, unlike the profile
	 * headers around them.
	 */
	static final String PREFKEY_PROFILE_TIMESIGNAL_LASTSELECTED = "Pref_Profile_TimeSignal_LastSelected";
	static final String PREFKEY_PROFILE_TIMESIGNAL_LED30_HEADER = "Pref_Profile_TimeSignal_Led30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_LEDCOLOR30_HEADER = "Pref_Profile_TimeSignal_LedColor30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_LEDCOLOR_HEADER = "Pref_Profile_TimeSignal_LedColor_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_LED_HEADER = "Pref_Profile_TimeSignal_Led_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_PRE3SEC_HEADER = "Pref_Profile_TimeSignal_Pre3Sec_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_PROFILENAME_HEADER = "Pref_Profile_TimeSignal_ProfileName_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_RINGTONE_HEADER = "Pref_Profile_TimeSignal_Ringtone_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_RINGTONE_TIME_HEADER = "Pref_Profile_TimeSignal_RingtoneTime_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SCRTURNON30_HEADER = "Pref_Profile_TimeSignal_ScrTurnOn30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SCRTURNON_HEADER = "Pref_Profile_TimeSignal_ScrTurnOn_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SETVOLUME_HEADER = "Pref_Profile_TimeSignal_SetVolume_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SHOWCLOCK30_HEADER = "Pref_Profile_TimeSignal_ShowClock30_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SHOWCLOCK_HEADER = "Pref_Profile_TimeSignal_ShowClock_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SHOWNOTIFICATION_HEADER = "Pref_Profile_TimeSignal_ShowNotification_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SOUNDCOUNT_HEADER = "Pref_Profile_TimeSignal_SoundCount_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SOUND_HEADER = "Pref_Profile_TimeSignal_Sound_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SPEAKHALFHOUR_HEADER = "Pref_Profile_TimeSignal_SpeakHalfHour_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_SPECIFY30MINSOUND_HEADER = "Pref_Profile_TimeSignal_Specify30minsound_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_STOPBYSCREENONOFF_HEADER = "Pref_Profile_TimeSignal_StopByScreenOnOff_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_TAIL_HEADER = "Pref_Profile_TimeSignal_Tail_";
	static final String PREFKEY_PROFILE_TIMESIGNAL_VOLUMECONTROL_HEADER = "Pref_Profile_TimeSignal_VolumeControl_";
	static final String PREFKEY_SCHEDULE_CLOCKTYPE_HEADER = "Pref_Schedule_ClockType_";
	/**
	 * The eight countdown keys end in _01 through _30, matching the DEF_COUNTDOWNNOTIFY_CODE_
	 * values.
	 */
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_01 = "Pref_Schedule_Countdown_Notify_01_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_02 = "Pref_Schedule_Countdown_Notify_02_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_03 = "Pref_Schedule_Countdown_Notify_03_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_04 = "Pref_Schedule_Countdown_Notify_04_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_05 = "Pref_Schedule_Countdown_Notify_05_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_10 = "Pref_Schedule_Countdown_Notify_10_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_20 = "Pref_Schedule_Countdown_Notify_20_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_30 = "Pref_Schedule_Countdown_Notify_30_";
	static final String PREFKEY_SCHEDULE_COUNTDOWN_NOTIFY_TAIL = "Pref_Schedule_Countdown_Notify_Tail_";
	static final String PREFKEY_SCHEDULE_DATEOFMONTH_HEADER = "Pref_Schedule_dateofmonth_";
	static final String PREFKEY_SCHEDULE_DAYOFWEEKNO_HEADER = "Pref_Schedule_dayofweekno_";
	static final String PREFKEY_SCHEDULE_ENABLE_NAME_HEADER = "Pref_Schedule_Enable_Name_";
	static final String PREFKEY_SCHEDULE_EXHOLIDAY_HEADER = "Pref_Schedule_exholiday_";
	static final String PREFKEY_SCHEDULE_FRI_HEADER = "Pref_Schedule_fri_";
	static final String PREFKEY_SCHEDULE_HOLIDAY_HEADER = "Pref_Schedule_holiday_";
	static final String PREFKEY_SCHEDULE_HOUR_HEADER = "Pref_Schedule_hour_";
	static final String PREFKEY_SCHEDULE_MINUTETIMESIGNAL_SPECMIN_HEADER = "Pref_Schedule_MinuteTimeSignal_SpecMin_";
	static final String PREFKEY_SCHEDULE_MINUTETIMESIGNAL_TIME_HEADER = "Pref_Schedule_MinuteTimeSignal_Time_";
	static final String PREFKEY_SCHEDULE_MINUTE_HEADER = "Pref_Schedule_minute_";
	static final String PREFKEY_SCHEDULE_MINUTE_PROFILENO_HEADER = "Pref_Schedule_Minute_ProfileNo_";
	static final String PREFKEY_SCHEDULE_MON_HEADER = "Pref_Schedule_mon_";
	static final String PREFKEY_SCHEDULE_NAME_HEADER = "Pref_Schedule_ScheuldeName_";
	static final String PREFKEY_SCHEDULE_NOTIFICATIONSOUND_HEADER = "Pref_Schedule_NotificationSound_";
	static final String PREFKEY_SCHEDULE_NOTIFICATIONVOLUME_HEADER = "Pref_Schedule_NotificationVolume_";
	static final String PREFKEY_SCHEDULE_ONOFF_HEADER = "Pref_Schedule_onoff_";
	static final String PREFKEY_SCHEDULE_RINGNOTIFICATION_HEADER = "Pref_Schedule_RingNotification_";
	static final String PREFKEY_SCHEDULE_SAT_HEADER = "Pref_Schedule_sat_";
	static final String PREFKEY_SCHEDULE_SETNOTIFICATIONVOL_HEADER = "Pref_Schedule_SetNotificationVol_";
	static final String PREFKEY_SCHEDULE_SUN_HEADER = "Pref_Schedule_sun_";
	static final String PREFKEY_SCHEDULE_THU_HEADER = "Pref_Schedule_thu_";
	static final String PREFKEY_SCHEDULE_TIMESIGNAL_COUNT_HEADER = "Pref_Schedule_TimeSignal_Count_";
	static final String PREFKEY_SCHEDULE_TIMESIGNAL_TYPE_HEADER = "Pref_Schedule_TimeSignal_Type_";
	static final String PREFKEY_SCHEDULE_TIMESIGNAL_VOL_HEADER = "Pref_Schedule_TimeSignal_Vol_";
	static final String PREFKEY_SCHEDULE_TUE_HEADER = "Pref_Schedule_tue_";
	static final String PREFKEY_SCHEDULE_TYPE_HEADER = "Pref_Schedule_type_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_COUNT_HEADER = "Pref_Schedule_VoiceTimer_Count_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_REPEAT_HEADER = "Pref_Schedule_VoiceTimer_Repeat_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_RINGTONE_HEADER = "Pref_Schedule_VoiceTimer_Ringtone_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_SETV_HEADER = "Pref_Schedule_VoiceTimer_SetVol_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_SOUND_HEADER = "Pref_Schedule_VoiceTimer_Sound_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE_HEADER = "Pref_Schedule_SpecifiedPhrase_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_TIME_HEADER = "Pref_Schedule_VoiceTimer_Time_";
	static final String PREFKEY_SCHEDULE_VOICETIMER_VOL_HEADER = "Pref_Schedule_VoiceTimer_Volume_";
	static final String PREFKEY_SCHEDULE_VOICE_PROFILENO_HEADER = "Pref_Schedule_Voice_ProfileNo_";
	static final String PREFKEY_SCHEDULE_WED_HEADER = "Pref_Schedule_wed_";
	static final String PREFKEY_SETSILENTMODEVOLUME = "Pref_SetSilentModeVolume";
	static final String PREFKEY_SHOWCLOCK_TIME = "Pref_ShowClock_Time";
	static final String PREFKEY_SHOWCLOCK_TRANSPARENCY = "Pref_ShowClock_Transparency";
	static final String PREFKEY_SHOWCLOCK_TYPE = "Pref_ShowClock_Type";
	static final String PREFKEY_SILENTMODEVOLUME = "Pref_SilentModeVolume";
	static final String PREFKEY_SNOOZE_BY_BACKKEY = "Pref_SnoozeByBackkey";
	static final String PREFKEY_SNOOZE_BY_MENUKEY = "Pref_SnoozeByMenukey";
	static final String PREFKEY_SNOOZE_BY_SCREENFLASH = "Pref_SnoozeByScreenFlash";
	static final String PREFKEY_SNOOZE_BY_VOLUMEKEY = "Pref_SnoozeByVolumekey";
	static final String PREFKEY_SPEAKCHOUDOVOICE = "Pref_SpeakChoudoVoice";
	static final String PREFKEY_SPEAKCODEINSILENTMODE = "Pref_SpeakCodeInSilentMode";
	static final String PREFKEY_SPEAKTIMEATALARMSTOP = "Pref_SpeakTimeAtAlarmStop";
	static final String PREFKEY_SPEAKTIMEATSCREENON = "Pref_SpeakTimeAtScreenOn";
	static final String PREFKEY_SPEAKTIMEBYAPPROACH = "Pref_SpeakTimeByApproach";
	static final String PREFKEY_SPEAKTIMEBYDEVICESHAKE = "Pref_SpeakTimeByDeviceShake";
	static final String PREFKEY_SPEAKTIMEBYMEDIABUTTON = "Pref_SpeakTimeByMediaButton";
	static final String PREFKEY_SPEAKTIME_AP_NOTICEMETHOD = "Pref_SpeakTime_Ap_NoticeMethod";
	static final String PREFKEY_SPEAKTIME_AP_SETVOLUME = "Pref_SpeakTime_Ap_SetVolume";
	static final String PREFKEY_SPEAKTIME_AP_SHOWCLOCK = "Pref_SpeakTime_Ap_ShowClock";
	static final String PREFKEY_SPEAKTIME_AP_SPEAK_DAY = "Pref_SpeakTime_Ap_Speak_Day";
	static final String PREFKEY_SPEAKTIME_AP_SPEAK_DAYOFWEEK = "Pref_SpeakTime_Ap_Speak_DayOfWeek";
	static final String PREFKEY_SPEAKTIME_AP_SPEAK_MONTH = "Pref_SpeakTime_Ap_Speak_Month";
	static final String PREFKEY_SPEAKTIME_AP_TAIL = "Pref_SpeakTime_Ap_Tail";
	static final String PREFKEY_SPEAKTIME_AP_VOLUMECONTROL = "Pref_SpeakTime_Ap_VolumeControl";
	static final String PREFKEY_SPEAKTIME_AS_SETVOLUME = "Pref_SpeakTime_As_SetVolume";
	static final String PREFKEY_SPEAKTIME_AS_SPEAK_DAY = "Pref_SpeakTime_As_Speak_Day";
	static final String PREFKEY_SPEAKTIME_AS_SPEAK_DAYOFWEEK = "Pref_SpeakTime_As_Speak_DayOfWeek";
	static final String PREFKEY_SPEAKTIME_AS_SPEAK_MONTH = "Pref_SpeakTime_As_Speak_Month";
	static final String PREFKEY_SPEAKTIME_AS_TAIL = "Pref_SpeakTime_As_Tail";
	static final String PREFKEY_SPEAKTIME_AS_VOLUMECONTROL = "Pref_SpeakTime_As_VolumeControl";
	static final String PREFKEY_SPEAKTIME_DS_NOTICEMETHOD = "Pref_SpeakTime_Ds_NoticeMethod";
	static final String PREFKEY_SPEAKTIME_DS_SETVOLUME = "Pref_SpeakTime_Ds_SetVolume";
	static final String PREFKEY_SPEAKTIME_DS_SHAKELEVEL = "Pref_SpeakTime_Ds_ShakeLevel";
	static final String PREFKEY_SPEAKTIME_DS_SHOWCLOCK = "Pref_SpeakTime_Ds_ShowClock";
	static final String PREFKEY_SPEAKTIME_DS_SPEAK_DAY = "Pref_SpeakTime_Ds_Speak_Day";
	static final String PREFKEY_SPEAKTIME_DS_SPEAK_DAYOFWEEK = "Pref_SpeakTime_Ds_Speak_DayOfWeek";
	static final String PREFKEY_SPEAKTIME_DS_SPEAK_MONTH = "Pref_SpeakTime_Ds_Speak_Month";
	static final String PREFKEY_SPEAKTIME_DS_TAIL = "Pref_SpeakTime_Ds_Tail";
	static final String PREFKEY_SPEAKTIME_DS_VOLUMECONTROL = "Pref_SpeakTime_Ds_VolumeControl";
	static final String PREFKEY_SPEAKTIME_MB_BUTTONCODE = "Pref_SpeakTime_Mb_ButtonCode";
	static final String PREFKEY_SPEAKTIME_MB_HEADSETPLUG = "Pref_SpeakTime_Mb_HeadsetPlug";
	static final String PREFKEY_SPEAKTIME_MB_NOTICEMETHOD = "Pref_SpeakTime_Mb_NoticeMethod";
	static final String PREFKEY_SPEAKTIME_MB_PRIORITY = "Pref_SpeakTime_Mb_Priority";
	static final String PREFKEY_SPEAKTIME_MB_SETVOLUME = "Pref_SpeakTime_Mb_SetVolume";
	static final String PREFKEY_SPEAKTIME_MB_SHOWCLOCK = "Pref_SpeakTime_Mb_ShowClock";
	static final String PREFKEY_SPEAKTIME_MB_SPEAK_DAY = "Pref_SpeakTime_Mb_Speak_Day";
	static final String PREFKEY_SPEAKTIME_MB_SPEAK_DAYOFWEEK = "Pref_SpeakTime_Mb_Speak_DayOfWeek";
	static final String PREFKEY_SPEAKTIME_MB_SPEAK_MONTH = "Pref_SpeakTime_Mb_Speak_Month";
	static final String PREFKEY_SPEAKTIME_MB_TAIL = "Pref_SpeakTime_Mb_Tail";
	static final String PREFKEY_SPEAKTIME_MB_VOLUMECONTROL = "Pref_SpeakTime_Mb_VolumeControl";
	static final String PREFKEY_SPEAKTIME_NOTICEMETHOD = "Pref_SpeakTime_NoticeMethod";
	static final String PREFKEY_SPEAKTIME_PUSHBUTTON_NOTICEMETHOD = "Pref_SpeakTime_PushButton_NoticeMethod";
	static final String PREFKEY_SPEAKTIME_PUSHBUTTON_TAIL = "Pref_SpeakTime_PushButton_Tail";
	static final String PREFKEY_SPEAKTIME_SETVOLUME = "Pref_SpeakTime_SetVolume";
	static final String PREFKEY_SPEAKTIME_SHOWCLOCK = "Pref_SpeakTime_ShowClock";
	static final String PREFKEY_SPEAKTIME_SPEAK_DAY = "Pref_SpeakTime_Speak_Day";
	static final String PREFKEY_SPEAKTIME_SPEAK_DAYOFWEEK = "Pref_SpeakTime_Speak_DayOfWeek";
	static final String PREFKEY_SPEAKTIME_SPEAK_MONTH = "Pref_SpeakTime_Speak_Month";
	static final String PREFKEY_SPEAKTIME_TAIL = "Pref_SpeakTime_Tail";
	static final String PREFKEY_SPEAKTIME_VOLUMECONTROL = "Pref_SpeakTime_VolumeControl";
	static final String PREFKEY_SPEAKWHILEUSINGPHONE = "Pref_SpeakWhileUsingPhone";
	static final String PREFKEY_STATUS_EDIT_ALARMNO = "Pref_Status_Edit_AlarmNo";
	static final String PREFKEY_STATUS_EDIT_KITCHENTIMERNO = "Pref_Status_Edit_KitchenTimerNo";
	/**
	 * This key is named as temporary. The string is still persisted like any other key.
	 */
	static final String PREFKEY_TEMP_TTSENGINE_AVAILABLE = "Pref_Temp_TTSEngine_Available";
	static final String PREFKEY_TIMEFORMAT = "Pref_TimeFormat";
	static final String PREFKEY_TIMESIGNAL_30MINRINGTONE = "Pref_TimeSignal_30minRingtone";
	static final String PREFKEY_TIMESIGNAL_30MINRINGTONE_TIME = "Pref_TimeSignal_30minRingtoneTime";
	static final String PREFKEY_TIMESIGNAL_30MINSOUND = "Pref_TimeSignal_30minsound";
	static final String PREFKEY_TIMESIGNAL_30PRONUNCIATION = "Pref_TimeSignal_30pronunciation";
	static final String PREFKEY_TIMESIGNAL_COMBINATION = "Pref_TimeSignal_Combination";
	static final String PREFKEY_TIMESIGNAL_COMBINATION30 = "Pref_TimeSignal_Combination30";
	static final String PREFKEY_TIMESIGNAL_COMBINATIONSOUND = "Pref_TimeSignal_CombinationSound";
	static final String PREFKEY_TIMESIGNAL_COMBINATIONSOUND30 = "Pref_TimeSignal_CombinationSound30";
	static final String PREFKEY_TIMESIGNAL_EARPHONESETVOLUME = "Pref_TimeSignal_EarphoneSetVolume";
	static final String PREFKEY_TIMESIGNAL_EARPHONEVOLUMECONTROL = "Pref_TimeSignal_EarphoneVolumeControl";
	static final String PREFKEY_TIMESIGNAL_LED = "Pref_TimeSignal_Led";
	static final String PREFKEY_TIMESIGNAL_LED30 = "Pref_TimeSignal_Led30";
	static final String PREFKEY_TIMESIGNAL_LEDCOLOR = "Pref_TimeSignal_LedColor";
	static final String PREFKEY_TIMESIGNAL_LEDCOLOR30 = "Pref_TimeSignal_LedColor30";
	static final String PREFKEY_TIMESIGNAL_PRE3SEC = "Pref_TimeSignal_Pre3Sec";
	static final String PREFKEY_TIMESIGNAL_RINGTONE = "Pref_TimeSignal_Ringtone";
	static final String PREFKEY_TIMESIGNAL_RINGTONE_TIME = "Pref_TimeSignal_RingtoneTime";
	static final String PREFKEY_TIMESIGNAL_SCRTURNON = "Pref_TimeSignal_ScrTurnOn";
	static final String PREFKEY_TIMESIGNAL_SCRTURNON30 = "Pref_TimeSignal_ScrTurnOn30";
	static final String PREFKEY_TIMESIGNAL_SETVOLUME = "Pref_TimeSignal_SetVolume";
	static final String PREFKEY_TIMESIGNAL_SHOWCLOCK = "Pref_TimeSignal_ShowClock";
	static final String PREFKEY_TIMESIGNAL_SHOWCLOCK30 = "Pref_TimeSignal_ShowClock30";
	static final String PREFKEY_TIMESIGNAL_SHOWNOTIFICATION = "Pref_TimeSignal_ShowNotification";
	static final String PREFKEY_TIMESIGNAL_SOUND = "Pref_TimeSignal_Sound";
	static final String PREFKEY_TIMESIGNAL_SOUNDCOUNT = "Pref_TimeSignal_SoundCount";
	static final String PREFKEY_TIMESIGNAL_SPEAKHALFHOUR = "Pref_TimeSignal_SpeakHalfHour";
	static final String PREFKEY_TIMESIGNAL_SPECIFY30MINSOUND = "Pref_TimeSignal_Specify30minsound";
	static final String PREFKEY_TIMESIGNAL_STOPBYSCREENONOFF = "Pref_TimeSignal_StopByScreenOnOff";
	static final String PREFKEY_TIMESIGNAL_TAIL = "Pref_TimeSignal_Tail";
	static final String PREFKEY_TIMESIGNAL_VOLUMECONTROL = "Pref_TimeSignal_VolumeControl";
	static final String PREFKEY_VIB_ON_VIBMODE = "Pref_Vib_On_VibMode";
	static final String PREFKEY_VOICEENGINE = "Pref_VoiceEngine";
	static final String PREFKEY_VOICEENGINE_PKGNAME = "Pref_VoiceEngine_PkgName";
	static final String PREFKEY_VOICEENGINE_VOICENAME = "Pref_VoiceEngine_VoiceName";
	static final String PREFKEY_VOICEINTERVAL = "Pref_VoiceInterval";
	static final String PREFKEY_VOICEPITCH = "Pref_VoicePitch";
	static final String PREFKEY_VOICERATE = "Pref_VoiceRate";
	static final String PREFKEY_VOICETIMESIGNAL = "Pref_VoiceTimeSignal";
	static final String PREFKEY_ZEROORTWELVE = "Pref_ZeroOrTwelve";
	static final String PREFKEY_ZEROPRONUNCIATION = "Pref_ZeroPronunciation";
	/**
	 * This is the preference file name, shared by every key above.
	 */
	static final String VOICETIMESIGNAL_PREFS = "VoiceTimeSignal_Pref";

	// Colors
	static final int DEF_COLOR_BLACK = Color.rgb(0, 0, 0);
	/**
	 * Color.rgb sets alpha to 255. For example, rgb(0, 0, 127) packs to 0xFF00007F, an opaque dark
	 * blue.
	 */
	static final int DEF_COLOR_BLUE = Color.rgb(0, 0, 127);
	static final int DEF_COLOR_WHITE = Color.rgb(255, 255, 255);
	static final int DEF_COLOR_RED = Color.rgb(127, 0, 0);
	static final int DEF_COLOR_GREEN = Color.rgb(0, 127, 0);
	static final int DEF_COLOR_YELLOW = Color.rgb(224, 224, 25);
	static final int DEF_COLOR_CYAN = Color.rgb(0, 165, 255);
	static final int DEF_COLOR_MAGENTA = Color.rgb(235, 0, 156);

	// Alarm sound interval in milliseconds, indexed by interval code
	static final long[] DEF_ALARM_INTERVAL_MILLISEC = {500L, 1000L, 2000L, 3500L, 5000L};

	/**
	 * This is null until onCreate assigns the activity to it. The menu helpers and the receiver
	 * read it after that point.
	 */
	private Context     mContext = null;
	/**
	 * onCreate builds this once. The two menu launches show it, onPause checks it, and the
	 * receiver dismisses it.
	 */
	private ProgressFragment 	mWaitProgressDialog = null;

	//-------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The framework requires the superclass onCreate to run before the activity does its own
		// setup.
		super.onCreate(savedInstanceState);
		// The resource check runs before setContentView, because inflating the layout needs
		// resources. If resources are null, the process is killed before that call is reached.
		checkAppReplacingState();

		setContentView(R.layout.layout_main);

		mContext = this;

		// The filter holds a single action, so the receiver below only gets the spinner-finish
		// broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(VoiceTimeSignal.EVENT_FINISH_WAITSPINNER);		// Finish Wait Spinner Dialog When some entity will be ready
		// This registration is undone in onDestroy. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls have to stay paired.
		registerReceiver(VoiceTimeSignalEventReceiver, filter);

		// The spinner is built here, after the receiver is registered. The receiver reads the
		// field at the moment a broadcast arrives.
		mWaitProgressDialog	 =	VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);

        // *******  Start VoiceTimeSignalService *************************
        Intent serviceintent = new Intent(mContext, VoiceTimeSignalService.class);
		// The trigger extra set to 1 tells the service that this start came from the activity.
		serviceintent.putExtra(PARAM_SERVICE_TRIGGER, DEF_SERVICETRIGGER_FROMACTIVITY);
		// Setting the normal-start URI gives this intent data that the other service-start URIs do
		// not share.
		serviceintent.setData(Uri.parse(DEF_SERVICE_START_FOR_NORMAL));
		// From Android O onward, background apps may not call startService freely, so the branch
		// picks the start method by API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A service started this way has to call startForeground shortly after it starts, or
			// the system stops it.
			startForegroundService(serviceintent);
		} else {
			// Before Android O, a plain startService call is enough.
			startService(serviceintent);
		}
        // *********************************************************

	}

	//-------------------------------------------------------
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass onDestroy runs. This matches the
		// single registration in onCreate.
		unregisterReceiver(VoiceTimeSignalEventReceiver);
        super.onDestroy();
	}

	//-------------------------------------------------------
	@Override
	protected	void	onPause(){
		// The null check comes first, so isShowing is never called on a missing dialog. The wait
		// only happens while the spinner is visible.
		if (null != mWaitProgressDialog && mWaitProgressDialog.isShowing())
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();

		// The superclass onPause runs last, after any wait for the spinner has returned.
		super.onPause();
	}

	///////////////////////////////////////////////////////////
	/// Menu
	///////////////////////////////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated into the given Menu before the superclass runs. The superclass
		// result then decides whether the menu is shown.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This adds nothing and defers fully to the superclass.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// This adds nothing and defers fully to the superclass.
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings and timer schedule items get handled here. Any other ID falls through
		// with no action.
		switch(item.getItemId()){
		case R.id.menu_settings:
			StartSettingActivity();
			break;
		case R.id.menu_timerschedule:
			StartTimerScheduleActivity();
			break;
		}

		// Both handled and unhandled items end by returning the superclass result.
		return super.onOptionsItemSelected(item);
	}

	// Kills the process if resources are unavailable (e.g. while the app is being replaced)
	private void checkAppReplacingState() {
		// A null Resources object means the layout and strings cannot load. Killing the process
		// stops the activity from going on without them.
		if (getResources() == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	//-------------------------------------------------------
	//
	private void StartSettingActivity(){
		// The spinner is shown before startActivity. It stays up until EVENT_FINISH_WAITSPINNER
		// reaches the receiver.
		VoiceTimeSignalLib.ShowSpinnerDialog(this, mWaitProgressDialog);

		// 編集画面に飛ぶ
		startActivity(new Intent(mContext, Activity_Settings_Main.class));
	}

	//-------------------------------------------------------
	//
	private void StartTimerScheduleActivity(){

		// Spinnerを挟む
		VoiceTimeSignalLib.ShowSpinnerDialog(this, mWaitProgressDialog);

		// The launch follows the same order as the settings launch: spinner first, then the target
		// activity.
		startActivity(new Intent(mContext, Activity_TimerScheduleList.class));
	}

	/**
	 * This receiver is held in a field, so onDestroy can pass the same instance to
	 * unregisterReceiver.
	 */
	private BroadcastReceiver   VoiceTimeSignalEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action may be null on some intents. The check on the next line calls equals on
			// the constant, so a null action simply fails to match instead of throwing.
			String  event =  intent.getAction();
			// Only the spinner-finish action leads to a dismissal. Any other action is ignored.
			if (EVENT_FINISH_WAITSPINNER.equals(event)){
				// Spinnerを消す
				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);

			}
		}
	};
}
