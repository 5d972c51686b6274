package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.Toast;

public class VoiceTimeSignalService extends Service {

    private Context mContext = null;

    private Toast mToast = null;
    private int miToastLength = Toast.LENGTH_SHORT;

    private boolean mbSpeakTimeByMediaButton = false;
    private boolean mbSpeakTimeByDeviceShake = false;
    private boolean mbSpeakTimeByApproach = false;
    private int mSpeakTimeMbButtonCode = 106;

    private String mStrVoiceEnginePkgName = "";

    private Thread mSpeakTimeByMediaButtonThread = null;
    private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;

    private final Object mParameterLockObject = new Object();

    private static ComponentName mRemoteControlResponder = null;

    private AccelerometerSensorListener mAccelerometerSensorListener = null;
    private ProximitySensorListener mProximitySensorListener = null;
    class ProximitySensorListener implements SensorEventListener {
        boolean bFirst = true;

        public void resetFirstFlag() {
            bFirst = true;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        public void onSensorChanged(final SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (bFirst) {
                    bFirst = false;
                    return;
                }
                if ((int)event.values[0] == 0) {
                    //view proximity, send broadcast

                    Intent oltintent = new Intent();
                    oltintent.setPackage(getPackageName());
                    oltintent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED");
                    sendBroadcast(oltintent);

                    return;
                }

            }
        }
    };

    private	int[] mKitchenTimerElaps = new int[10];
    private boolean[] mbKitchenTimerElapsRecovered = new boolean[10];
    private final Object mKitchenTimerElapsLockObject = new Object();
    private long[] mKitchenTimerElaspNextTime = new long[10];
    private long[] mKitchenTimerNotifyNextTime = new long[10];
    private long[] mKitchenTimerNotifyInterval = new long[10];

    private Handler mHandler = null;
    private Runnable mEraseClockRunnable = null;
    private Handler mEraseAnalogClockHandler = null;

    private TextToSpeech mTextToSpeech = null;

    @Override
    public void onCreate() {
        super.onCreate();

        int i;

        PowerManager.WakeLock wl = this.LocalWakeLockCPUPowerOn(getApplicationContext(), "VoiceTimeSignalPro:ServiceWakeLock", false);

        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());

        InitializePhoneStateListener();
        RegisterPhoneState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEPUSHBUTTON_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIME_ONALARMSTOP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_DEVICE_SHAKEN");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SPEAKTIMEWIDGET_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_SAMPLE");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMER_ONOFF");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_INQ_REQUEST_ELAPS");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_CLICKED");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_APPWIDGET_REQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_PROXIMITY_CHANGED");
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_RUN_SHORTCUT");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.EVENT_VTSP_REMOTEREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_VOICETEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_OSTTSENGINE_RELOADENGINE");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_PROFILE_SELECT_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_PROFILE_SELECT_TAP");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST");
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST");
        registerReceiver(ServiceEventReceiver, filter);

        mAccelerometerSensorListener = new AccelerometerSensorListener();
        mProximitySensorListener = new ProximitySensorListener();

        synchronized (mKitchenTimerElapsLockObject) {
            for (i = 0; i < 10; i++) {
                mKitchenTimerElaps[i] = 0;
                mbKitchenTimerElapsRecovered[i] = false;
                mKitchenTimerElaspNextTime[i] = 0;
                mKitchenTimerNotifyNextTime[i] = 0;
                mKitchenTimerNotifyInterval[i] = 0;
            }
        }

        SharedPreferences pref = getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

        mRemoteControlResponder = new ComponentName(getPackageName(),
                RemoteControlReceiver.class.getName());

        InitializeRemoteControlRegistrationMethods();

        InitialScheduleTimerSet(getApplicationContext());

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            mRingerMode = audioManager.getRingerMode();
        }

        int nowVersionCode = (int)VoiceTimeSignalLib.GetPackageVersionCode(mContext);
        int oldVersionCode = pref.getInt("Pref_product_versioncode", 0);

        if (oldVersionCode != nowVersionCode) {
            if (oldVersionCode < 220) {
                ConvertPrefTimerToScheduleTimer();
            }

            if (oldVersionCode == 240) {
                ConvertVolumesFromSystemToMusic(getApplicationContext());
                pref.edit().remove("Pref_MusicVol_Adjust").commit();
            }

            if (oldVersionCode < 332) {
                ConvertSpeakEvenSilentMode();
            }

            if (oldVersionCode <= 340) {
                ConvertShakeLevelFrom10To20();
            }

            if (oldVersionCode <= 504) {
                ResetOldPendingIntent(mContext);
            }

            pref.edit().putInt("Pref_product_versioncode", nowVersionCode).commit();
        }

        mEraseClockRunnable = new Runnable() {
            @Override
            public void run() {
                HideAnalogClock(mContext);
            }
        };
        mEraseAnalogClockHandler = new Handler(Looper.getMainLooper());

        mStrVoiceEnginePkgName = pref.getString("Pref_VoiceEngine_PkgName", "");

        InitializeTTS(mContext, false);

        if (Build.VERSION.SDK_INT >= 26) {
            CreateAllNotificationChannels(mContext);
        }
        SetSerivceForeground(true);

        LocalReleaseCPUPowerOn(wl);
    }

    @Override
    public void onDestroy() {
        boolean bMediaButtonHook = false;
        boolean bDeviceShakeHook = false;
        boolean bProxyHook = false;
        synchronized (mParameterLockObject) {
            bMediaButtonHook = mbSpeakTimeByMediaButton;
            bDeviceShakeHook = mbSpeakTimeByDeviceShake;
            bProxyHook = mbSpeakTimeByApproach;
        }
        if (bMediaButtonHook == true) {
            unregisterMediaButtonReceiver();
        }
        if (bDeviceShakeHook == true){
            UnregisterShakeSensors(mContext);
        }
        if (bProxyHook == true){
            UnregisterProximitySensors(mContext);
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        TerminateScheduleTimerSet(getApplicationContext());
        TerminateAlarmTimerSet(getApplicationContext());
        UnRegisterPhoneState();
        unregisterReceiver(ServiceEventReceiver);

        stopForegroundCompat(R.string.txt_foreground_service_started);

        super.onDestroy();
    }

    private BroadcastReceiver MediaButtonEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int iMediaButtonCode = -1;

            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MEDIA_BUTTON_PUSHED".equals(intent.getAction()) == true) {
                iMediaButtonCode = intent.getIntExtra("PARAM_MEDIA_BUTTON_CODE", -1);
            }

            boolean bIsExecute = false;
            if (iMediaButtonCode != -1) {
                int iSpeakTimeByMediaButtonCode = -1;
                synchronized (mParameterLockObject) {
                    iSpeakTimeByMediaButtonCode = mSpeakTimeMbButtonCode;
                }
                // the setting holds its own code (101-111) for each button
                switch (iMediaButtonCode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK: {
                        if (iSpeakTimeByMediaButtonCode == 101) bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        if (iSpeakTimeByMediaButtonCode == 106) bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_REWIND: {
                        if (iSpeakTimeByMediaButtonCode == 103)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        if (iSpeakTimeByMediaButtonCode == 107)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        if (iSpeakTimeByMediaButtonCode == 104)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        if (iSpeakTimeByMediaButtonCode == 105)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                        if (iSpeakTimeByMediaButtonCode == 102)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        if (iSpeakTimeByMediaButtonCode == 110)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        if (iSpeakTimeByMediaButtonCode == 111)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_POWER: {
                        if (iSpeakTimeByMediaButtonCode == 109)
                            bIsExecute = true;
                    }
                    break;

                    case KeyEvent.KEYCODE_MUTE: {
                        if (iSpeakTimeByMediaButtonCode == 108)
                            bIsExecute = true;
                    }
                    break;

                }
            }

            if (bIsExecute == true) {
                if (mSpeakTimeByMediaButtonThread != null) {
                    return;
                }

                if (IsSpeakingTimeNow()) {
                    return;
                }

                mSpeakTimeByMediaButtonThread = new Thread(new Runnable() {
                    public void run() {
                        SpeakTheTimeByMediaButtonProcess(context);
                        if (mSpeakTimeByMediaButtonThread != null) {
                            mSpeakTimeByMediaButtonThread.interrupt();
                            mSpeakTimeByMediaButtonThread = null;
                        }
                    }
                });
                mSpeakTimeByMediaButtonThread.start();
            }
        }
    };

    private final Handler ToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (VoiceTimeSignalLib.IsScreenOn(mContext) == false) {
                return true;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String errmsg = bundle.get("errormsg").toString();
                mToast = Toast.makeText(mContext, errmsg, miToastLength);
                mToast.show();
            }
            return true;
        }
    });
}
