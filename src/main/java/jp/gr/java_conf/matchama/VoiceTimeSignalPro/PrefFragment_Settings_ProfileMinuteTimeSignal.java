/*
 * Edits the settings of one minute time signal profile, chosen by the PARAM_PROFILE_NO intent
 * extra and clamped to 0–9, and writes each choice to the "VoiceTimeSignal_Pref" shared
 * preferences under a key that ends with the profile number. onCreate inflates the fixed XML
 * screen, creates the wait spinner and registers a receiver. onCreateView then loads every stored
 * value into fields and widgets through CreatePreferenceProc and broadcasts the finish-spinner
 * event that the receiver uses to dismiss the spinner. The entries in the sound category are
 * rebuilt by ChangeMinuteTimeSignalPreferenceDisplay, which removes all dynamic entries and
 * re-adds the ones that the stored interval and the current sound code call for. Sound choices go
 * through Activity_SoundSelect, and the launcher callback stores the returned code and rebuilds
 * the category.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.Locale;

public class PrefFragment_Settings_ProfileMinuteTimeSignal  extends PreferenceFragmentCompat {
	private Context 				mContext = null;						// Context
	/**
	 * Main-looper handler; PrefSummaryHandler posts summary updates through it, so they run later
	 * on the UI thread.
	 */
	private Handler 				mHandler = null;						//
	private Toast 					mSettingsToast = null;					// トースト表示用pref
	/**
	 * Toast length stored by SettingsShowMessage and read when the handler shows the toast, so the
	 * value at handling time is the one used.
	 */
	private int						miSettingsToastLength = 0;				// toast表示時間

	/**
	 * Stays -1 only until onCreate reads the extra and clamps it into 0–9.
	 */
	private int						mProfileNo = -1;						// プロファイル番号
	private String					mProfileName = "";						// プロファイル名

	/**
	 * Main sound code. The value 0 adds the tail and combination entries, and 1901 adds the
	 * ringtone entries, when the category is rebuilt.
	 */
	private int						mSelectedSoundCode_Minute = -1;			// 音声
	/**
	 * Kept within 0–59 by the clamp in the SpecMin change listener.
	 */
	private int						mMinuteTimeSignalSpecMin = 15;			// 任意分 0～59
	private int						mMinuteTimeSignalTail = 0;				// 接尾語
	/**
	 * These fields mirror the stored values and are updated by each listener, so a later rebuild
	 * of the category shows the current choice without reading storage again.
	 */
	private boolean					mbCombination_Minute = false;			// 登録された時刻と任意の時間による複合音声時報の鳴動
	private int						mCombinationSoundCode_Minute = 3;		// 登録された時刻と任意の時間による複合音声時報の音声
	private boolean					mbMinuteTimeSignalLed = true;			// LED点灯
	private int						mMinuteTimeSignalLedColor = 5;			// LED点灯色
	private boolean					mbMinuteTimeSignalScrTurnOn = false;	// 時報によるスクリーン点灯

	private int 					mMinuteTimeSignalShowClock = 1;			// 時報によるクロック表示
	private	int						mVoiceEngine = 0;						// ボイスエンジン（0:合成音声, 1:TTS)

	/**
	 * Created in onCreate, shown before the sound selection screen is launched, and dismissed by
	 * SettingsEventReceiver.
	 */
	private ProgressFragment        mWaitProgressDialog = null;                     // 待機スピナーダイアログ
	
	// 設定イベントブロードキャスト受信
	private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(intent.getAction())) {
				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
			}
		}		
	};

	/**
	 * Routes dialog requests by preference key to the custom dialogs. Each CustomDialogLib helper
	 * returns true when the key is in its list and it has shown its dialog, so the seek bar, step
	 * seek bar and ringtone checks run in that order and only unmatched keys reach the default
	 * dialog. The step seek bar list includes the keys of both dynamically created step seek bars.
	 */
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		final String SEEKBAR_PREFERENCE_KEY[] = {"pref_MinuteTimeSignal_SetVolume",
				"pref_MinuteTimeSignal_EarphoneSetVolume"};
		final String STEPSEEKBAR_PREFERENCE_KEY[] = {"Pref_Settings_MinuteTimeSignal_RingtoneTime",
				"pref_Settings_MinuteTimeSignal_SpecMin"};
		final String RINGTONE_PREFERENCE_KEY[] = {"Pref_Settings_MinuteTimeSignal_Ringtone"};

		String curPrefKey = preference.getKey();

		if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, curPrefKey, SEEKBAR_PREFERENCE_KEY) == true)
			return;

		if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, curPrefKey, STEPSEEKBAR_PREFERENCE_KEY) == true)
			return;

		if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, curPrefKey, RINGTONE_PREFERENCE_KEY) == true)
			return;

		super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}

	/**
	 * Builds the non-dynamic part of the screen and fixes the profile number before any view work.
	 * onCreateView reads mContext and mHandler, so both must be set here first.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_profile_minutetimesignal);

		mContext = getActivity();

		mHandler = new Handler(Looper.getMainLooper());

		// プロファイル番号取得
		mProfileNo = getActivity().getIntent().getIntExtra("PARAM_PROFILE_NO", -1);
		// Example: a missing extra gives -1 and becomes 0, and an extra of 12 becomes 9. The range
		// 0–9 also makes the hex and decimal key suffixes used later identical.
		if (mProfileNo < 0) mProfileNo = 0;
		else if (mProfileNo >= 10) mProfileNo = 9;

		// イベントレシーバ設定
		IntentFilter filter = new IntentFilter();
		// Listens for the finish-spinner action that SendFinishWaitSpinnerIntent broadcasts.
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		// Must be paired with the unregisterReceiver call in onDestroy on the same context object.
		mContext.registerReceiver(SettingsEventReceiver, filter);

		// 待機プログレスダイアログ
		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
	}
	
	/**
	 * Unregisters before super.onDestroy, using the same mContext that registered the receiver.
	 */
	public void onDestroy() {
		mContext.unregisterReceiver(SettingsEventReceiver);
		super.onDestroy();
	}

	/**
	 * If the wait spinner is still showing when the fragment pauses,
	 * VoiceTimeSignalLib.WaitForAWhileForWaitDialog is called before the normal pause handling.
	 */
	public void onPause() {
		// 待機ダイアログ終了
		if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing() == true) {
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
		}

		super.onPause();
	}
	
	/**
	 * Loads the stored values into the preferences before super.onCreateView builds the list, so
	 * the first display already shows the profile's values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Reads mContext, so onCreate must have run first.
		CreatePreferenceProc(mContext);

		// 待機スピナーダイアログ終了
		SendFinishWaitSpinnerIntent();

		// The finish broadcast is sent before the view is returned, and it reaches this fragment's
		// own receiver, which dismisses a spinner left showing from a sound selection.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// Preferenceの設定
	private void CreatePreferenceProc(Context context) {
		// Mode 0 is Context.MODE_PRIVATE; every read and write in this fragment uses this same
		// file name.
		SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

		// ボリューム最大値
		int iMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// Raising the maximum to at least 1 makes the clamps below always active. Example: if the
		// stream maximum reads 0, iMaxVolume becomes 1 and a stored volume of 7 is shown as 1.
		if (iMaxVolume < 1)
			iMaxVolume = 1;

		// プロファイル設定
		String strProfileNo = Integer.toHexString(mProfileNo);
		String strDefaultProfileName = VoiceTimeSignalLib.GetDefaultMinuteTimeSignalProfileName(context, mProfileNo);
		mProfileName = spPref.getString("Pref_Profile_MinuteTimeSignal_ProfileName_" + strProfileNo, strDefaultProfileName);
		// Interval read into a local variable, because only the list widget needs it. The default
		// is 15.
		int miMinuteTimeSignalTimes = spPref.getInt("Pref_Profile_MinuteTimeSignal_Time_" + strProfileNo, 15);
		// The first block of reads loads the fields that the dynamic Create* methods and the
		// listeners use later. The ringtone fields are declared further down in the class.
		mMinuteTimeSignalSpecMin = spPref.getInt("Pref_Profile_MinuteTimeSignal_SpecMin_" + strProfileNo, 15);
		mSelectedSoundCode_Minute = spPref.getInt("Pref_Profile_MinuteTimeSignal_Sound_" + strProfileNo, 0);
		mMinuteTimeSignalTail = spPref.getInt("Pref_Profile_MinuteTimeSignal_Tail_" + strProfileNo, 0);
		mbCombination_Minute = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_Combination_" + strProfileNo, false);
		mCombinationSoundCode_Minute = spPref.getInt("Pref_Profile_MinuteTimeSignal_CombinationSound_" + strProfileNo, 3);
		mMinuteTimeSignalRingtone = spPref.getString("Pref_Profile_MinuteTimeSignal_Ringtone_" + strProfileNo, "");
		mMinuteTimeSignalRingtoneTime = spPref.getInt("Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strProfileNo, 5);
		mbMinuteTimeSignalLed = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_Led_" + strProfileNo, true);
		mMinuteTimeSignalLedColor = spPref.getInt("Pref_Profile_MinuteTimeSignal_LedColor_" + strProfileNo, 5);
		mbMinuteTimeSignalScrTurnOn = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strProfileNo, false);
		mMinuteTimeSignalShowClock = spPref.getInt("Pref_Profile_MinuteTimeSignal_ShowClock_" + strProfileNo, 1);

		// スピーカー接続時 ボリューム調整設定
		boolean bSetVolume = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_VolumeControl_" + strProfileNo, false);
		// The default is the stream maximum, so a profile with no saved volume starts at full
		// volume.
		int iVolume = spPref.getInt("Pref_Profile_MinuteTimeSignal_SetVolume_" + strProfileNo, iMaxVolume);
		// Example: a stored value of 20 with a maximum of 15 is shown as 15. The clamped value
		// only goes to the widget, and storage keeps 20 until the user changes it.
		if ((iMaxVolume > 0) && (iVolume > iMaxVolume)) iVolume = iMaxVolume;

		// イヤホン接続時 ボリューム調整設定
		boolean bEarphoneSetVolume = false;
		int iEarphoneVolume = iMaxVolume;
		// Below API level 23 the earphone keys are not read. The checkbox then shows unchecked and
		// the seek bar shows the maximum volume.
		if (Build.VERSION.SDK_INT < 23) {
			// 取得せず
		} else {
			bEarphoneSetVolume = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strProfileNo, false);
			iEarphoneVolume = spPref.getInt("Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strProfileNo, iMaxVolume);
			if ((iMaxVolume > 0) && (iEarphoneVolume > iMaxVolume)) iEarphoneVolume = iMaxVolume;
		}

		// スクリーンOFFで停止 設定
		boolean bStopByScreenOnOff = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strProfileNo, false);

		// 通知表示 設定
		boolean bShowNotification = spPref.getBoolean("Pref_Profile_MinuteTimeSignal_ShowNotification_" + strProfileNo, false);

		// ボイスエンジン種別取得
		mVoiceEngine = spPref.getInt("Pref_VoiceEngine", 0);

		
		// プロファイル名
		EditTextPreference etPref_AutoVolProfile = (EditTextPreference)findPreference("pref_MinuteTimeSignal_ProfileName");
		// Goes through PrefSummaryHandler, so the summary is set on a later main-thread pass, not
		// right away.
		ShowProfileNameSummary(mProfileName);
		etPref_AutoVolProfile.setDefaultValue(mProfileName);
		// Sets the edit dialog's starting text to the stored profile name rather than the widget's
		// own persisted text.
		etPref_AutoVolProfile.setText(mProfileName);
		etPref_AutoVolProfile.setPersistent(true);
		// On change, updates the field and summary, commits the name under the profile key and
		// broadcasts which setting changed for which profile.
		etPref_AutoVolProfile.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	// The cast assumes the EditTextPreference hands over a String, which is what it
	        	// delivers for its text.
	        	mProfileName = (String)newValue;
	        	String sProfileName = mProfileName;
	        	ShowProfileNameSummary(sProfileName);

	    		// 名前設定保存
	    		spPref.edit().putString("Pref_Profile_MinuteTimeSignal_ProfileName_" + Integer.toString(mProfileNo), sProfileName).commit();

	    		// 名称の変更をアラームリストに通知
	    		SendSettingChangeEvent("Pref_Profile_MinuteTimeSignal_ProfileName_", mProfileNo);
	        	
	            // Returning true lets the widget accept the text. Because it is persistent, it
	            // also keeps its own copy under its widget key.
	            return true;   
	        }
	    });

		// 鳴動間隔
		ListPreference lstPref_Interval = (ListPreference)findPreference("pref_MinuteTimeSignal_Time");
		// The entry texts and the values are matched by index, so the two arrays must have the
		// same order and length.
		String[] arrayTimesEntries_Interval = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
		String[] arrayTimesValues_Interval = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);
		String strDefault = "";
		String sTimes = "";
		// Selects the list row whose value equals the stored interval. If no row matches, the
		// summary stays empty and the list keeps whatever value it had before.
		for (int i=0; i<arrayTimesValues_Interval.length; i++) {
			if (Integer.parseInt(arrayTimesValues_Interval[i]) == miMinuteTimeSignalTimes) {
				sTimes = arrayTimesEntries_Interval[i];
				strDefault = arrayTimesValues_Interval[i];
				lstPref_Interval.setDefaultValue(strDefault);
				lstPref_Interval.setValue(strDefault);
				lstPref_Interval.setPersistent(true);
				break;
			}
		}
		lstPref_Interval.setSummary(sTimes);

		// Changing the interval can add or remove the SpecMin entry, so after saving, the listener
		// rebuilds the sound category.
		lstPref_Interval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	// The value is parsed as an int, because the entry values in the list are numeric
	        	// strings.
	        	int iTimes; 
	        	String sTimes = "";
	    		int iTimeIndex = -1;
	    		
	        	iTimes = Integer.parseInt((String)newValue);

	    		String[] arrayTimesEntries = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
	    		String[] arrayTimesValues = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);
				for (int i=0; i<arrayTimesValues.length; i++) {
					if (Integer.parseInt(arrayTimesValues[i]) == iTimes) {
			    		sTimes = arrayTimesEntries[i];
			    		iTimeIndex = i;
			    		preference.setPersistent(true);
			    		break;
					}
				}
				// 一覧にない値は既定の15分とする
				if (iTimeIndex < 0) {
					iTimes = 15;
				}
				((ListPreference) preference).setSummary(sTimes);

        		// 鳴動間隔保存
	    		spPref.edit().putInt("Pref_Profile_MinuteTimeSignal_Time_" + Integer.toString(mProfileNo), iTimes).commit();

				// 現在表示中の設定を更新
				ChangeMinuteTimeSignalPreferenceDisplay(mContext);
	        	
	            // The widget also takes the new value, so its checked row matches what was stored.
	            return true;   
	        }   
	    });
		
		// スピーカー接続時 ボリューム調整
		CheckBoxPreference chckPref_VolCtl = (CheckBoxPreference)findPreference("pref_MinuteTimeSignal_VolumeControl");
		// Shows the stored flag. The listener below only commits the new value and changes nothing
		// else on the screen.
		chckPref_VolCtl.setChecked(bSetVolume);

		chckPref_VolCtl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	boolean bSetVolume = (boolean)(Boolean)newValue;
	        	
	    		// スピーカー接続時 ボリューム調整保存
	    		spPref.edit().putBoolean("Pref_Profile_MinuteTimeSignal_VolumeControl_" + Integer.toString(mProfileNo), bSetVolume).commit();
	        	
	            return true;   
	        }   
	    });
		
		// スピーカー接続時 ボリューム
        SeekBarDialogPreference sbDialPref = (SeekBarDialogPreference)findPreference("pref_MinuteTimeSignal_SetVolume");
        int iStreamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
        // When the stream reports no volume steps the seek bar is disabled and no maximum is set
        // on it.
        if (iStreamMaxVolume <= 0) {
            sbDialPref.setEnabled(false);
        } else {
        	sbDialPref.setMax(iStreamMaxVolume);
        }
        // The summary is the bare volume number, e.g. "7".
        sbDialPref.setSummary(Integer.toString(iVolume));
        sbDialPref.setPersistent(true);
        // Starts the dialog at the stored volume after clamping.
        sbDialPref.setDefault(iVolume);
        sbDialPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	// The cast assumes the seek bar dialog reports an Integer.
	        	int iVolume = (int)(Integer)newValue;
	        	
	    		String strProfileNo = Integer.toString(mProfileNo);
	        	((SeekBarDialogPreference)preference).setSummary(Integer.toString(iVolume));
	        	// スピーカー接続時 ボリューム再生保存
	    		spPref.edit().putInt("Pref_Profile_MinuteTimeSignal_SetVolume_" + strProfileNo, iVolume).commit();

	            return true;   
	        }   
	    });
		
		// イヤホン接続時 ボリューム調整
		chckPref_VolCtl = (CheckBoxPreference)findPreference("pref_MinuteTimeSignal_EarphoneVolumeControl");
		// Stays false below API level 23, because the stored value was not read there.
		chckPref_VolCtl.setChecked(bEarphoneSetVolume);

		chckPref_VolCtl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	boolean bSetVolume = (boolean)(Boolean)newValue;
	        	
	    		// イヤホン接続時 ボリューム調整保存
	    		spPref.edit().putBoolean("Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + Integer.toString(mProfileNo), bSetVolume).commit();
	        	
	            return true;   
	        }   
	    });
		
		// イヤホン接続時 ボリューム
        sbDialPref = (SeekBarDialogPreference)findPreference("pref_MinuteTimeSignal_EarphoneSetVolume");
        if (iStreamMaxVolume <= 0) {
            sbDialPref.setEnabled(false);
        } else {
            sbDialPref.setMax(iStreamMaxVolume);
        }
        sbDialPref.setSummary(Integer.toString(iEarphoneVolume));
        sbDialPref.setPersistent(true);
        sbDialPref.setDefault(iEarphoneVolume);
        sbDialPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	int iVolume = (int)(Integer)newValue;
	        	
	    		String strProfileNo = Integer.toString(mProfileNo);
	        	((SeekBarDialogPreference)preference).setSummary(Integer.toString(iVolume));
	        	// イヤホン接続時 ボリューム再生保存
	    		spPref.edit().putInt("Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strProfileNo, iVolume).commit();

	            return true;   
	        }   
	    });
		
		// スクリーンOFFで停止
		chckPref_VolCtl = (CheckBoxPreference)findPreference("pref_MinuteTimeSignal_StopByScreenOnOff");
		chckPref_VolCtl.setChecked(bStopByScreenOnOff);

		chckPref_VolCtl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	boolean bSetVolume = (boolean)(Boolean)newValue;
	        	
	    		// スクリーンOFFで停止 保存
	    		spPref.edit().putBoolean("Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + Integer.toString(mProfileNo), bSetVolume).commit();

	            return true;   
	        }   
	    });
		
		// 通知表示 
		chckPref_VolCtl = (CheckBoxPreference)findPreference("pref_MinuteTimeSignal_ShowNotification");
		chckPref_VolCtl.setChecked(bShowNotification);

		chckPref_VolCtl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {   
	        	// 共通設定取得 
	        	SharedPreferences spPref = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	boolean bSetVolume = (boolean)(Boolean)newValue;
	        	
	    		// 通知表示 保存
	    		spPref.edit().putBoolean("Pref_Profile_MinuteTimeSignal_ShowNotification_" + Integer.toString(mProfileNo), bSetVolume).commit();

	            return true;   
	        }   
	    });
		
		// 音声設定時報の設定画面構築
		ChangeAllPreferenceDisplay(mContext);
		
	}
	
	// プロファイル設定変更の通知
	private void SendSettingChangeEvent(String sSetting, int iProfileNo) {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_PROFILESETTING_CHANGED");
		intent.putExtra("PARAM_PROFILESETTINGS_NAME", sSetting);
		intent.putExtra("PARAM_PROFILE_NO", iProfileNo);
		mContext.sendBroadcast(intent);
	}
	

	// 各Preference表示切替
	private void ChangeAllPreferenceDisplay(Context context) {
		ChangeMinuteTimeSignalPreferenceDisplay(context);
	}

	// プロファイル名表示
	private void ShowProfileNameSummary(String strName) {
		// The name preference comes from the XML, so the lookup finds it once onCreate has run.
		Preference Pref_Operation = findPreference("pref_MinuteTimeSignal_ProfileName");
		PrefSummaryHandler(Pref_Operation, strName);
	}

	// プロファイルサマリー表示
	private void PrefSummaryHandler(final Preference pref, final String strSummary) {
		mHandler.post(new Runnable() {
			public void run() {
				pref.setSummary(strSummary);
			}			
		});
	}

	// ***** 音声設定時報 *****
	private void ChangeMinuteTimeSignalPreferenceDisplay(Context context) {
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "pref_Settings_MinuteTimeSignal_Sound");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "pref_Settings_MinuteTimeSignal_SpecMin");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "pref_Settings_MinuteTimeSignal_Tail");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "pref_Settings_MinuteTimeSignal_Combi");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "pref_Settings_MinuteTimeSignal_CmbSound");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_Ringtone");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_RingtoneTime");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_LedLight");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_LedColor");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_ScrTurnOn");
		DeletePrefFromCategory(context, "pref_Category_MinuteTimeSignal_Sound", "Pref_Settings_MinuteTimeSignal_ShowClock");

		// プロファイルの間隔が任意分(0)の場合は任意分の設定を追加
		SharedPreferences spPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
		String strProfileNo = Integer.toString(mProfileNo);
		int iTimes = spPref.getInt("Pref_Profile_MinuteTimeSignal_Time_" + strProfileNo, 15);
		if (iTimes == 0) {
			CreateMinuteTimeSignalSpecMinPref(mContext);
		}

		CreateMinuteTimeSignalSoundPref(mContext);		// 音声
		// Reads the field, so a sound code returned from the selection screen has to be assigned
		// before the rebuild.
		if (mSelectedSoundCode_Minute == 0) {
			CreateTimeSignalTailPref(mContext);				// 接尾語
			CreateTimeSignalCombinationPref(mContext);		// 登録時刻と任意時間による時報の複合鳴動
			CreateTimeSignalCombiSoundPref(mContext);		// 登録時刻と任意時間による時報の複合鳴動音声
		} else if (mSelectedSoundCode_Minute == 1901) {
			CreateTimeSignalRingtonePref(mContext);				// Ringtone
			CreateTimeSignalRingtoneTimePref(mContext);			// Ringtone鳴動時間
		}
		CreateTimeSignalLedLightPref(mContext);			// Led点灯
		CreateTimeSignalLedColorPref(mContext);			// Led点灯色
		CreateTimeSignalScrTurnOnPref(mContext);		// 画面点灯
		CreateTimeSignalShowClockPref(mContext);		// クロック表示
	}
	
	/**
	 * Returns true only when the category and the key both exist and the entry was removed. If
	 * either is missing, it does nothing and returns false.
	 */
	private boolean DeletePrefFromCategory(Context context, String prefCategoryKey, String prefKeyString ) {
		PreferenceCategory cat = (PreferenceCategory)findPreference(prefCategoryKey);
		if (cat != null) {
			Preference pref = cat.findPreference(prefKeyString);
			if (pref != null)
				return cat.removePreference(pref);
		}

		return false;
	}

	// 音声選択
	private void CreateMinuteTimeSignalSoundPref(Context context) {
		CreateDynamicMinuteTimeSignalSoundScreenPreference(context);
		PreferenceScreen screenAlarmSetEdit = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_Sound");
		if (screenAlarmSetEdit == null)
			return;
		
		ShowMinuteTimeSignalSoundSummary(mSelectedSoundCode_Minute);

		screenAlarmSetEdit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The launch does not wait for a result, so the rebuild right after it still uses
				// the old sound code. The result callback rebuilds again with the new code.
				StartSoundSelectActivity(mContext, 11, mSelectedSoundCode_Minute);	// ミニッツ
				// This rebuild also removes the entry that was clicked and replaces it with a new
				// one.
				ChangeMinuteTimeSignalPreferenceDisplay(mContext);
				
				return true;
			}
		});
	}

	// 音声選択画面のダイナミック生成とPreferenceカテゴリへの設定
	private void CreateDynamicMinuteTimeSignalSoundScreenPreference(Context context) {

		PreferenceScreen screenAlarmSetEdit = getPreferenceManager().createPreferenceScreen(mContext);
		screenAlarmSetEdit.setKey("pref_Settings_MinuteTimeSignal_Sound");
		screenAlarmSetEdit.setTitle(getString(R.string.txt_List_MinuteTimeSignal_Sound));

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null)
			cat.addPreference(screenAlarmSetEdit);			
	}

	// 音声のサマリー表示
	private void ShowMinuteTimeSignalSoundSummary(int selectedSoundCode) {

		String[] arrayTimesEntries_Interval = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] arrayTimesValues_Interval = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		String sTimes = "";

		for (int i=0; i<arrayTimesValues_Interval.length; i++) {
			if (Integer.parseInt(arrayTimesValues_Interval[i]) == selectedSoundCode) {
				sTimes = arrayTimesEntries_Interval[i];
				break;
			}
		}

		PreferenceScreen screenAlarmSetEdit = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_Sound");
		if (screenAlarmSetEdit == null)
			return;

		screenAlarmSetEdit.setSummary(sTimes);
	}

	/* 任意分のダイアログ表示 */
	private void CreateMinuteTimeSignalSpecMinPref(Context prefContext) {

		CreateDynamicMinuteTimeSignalSpecMinPreference(prefContext);

		StepSeekBarDialogPreference prefMinuteTimeSignalSpecmin = (StepSeekBarDialogPreference)findPreference("pref_Settings_MinuteTimeSignal_SpecMin");
		if (prefMinuteTimeSignalSpecmin == null) {
			return;
		}
		
		ShowMinuteTimeSignalSpecMinSummary(mMinuteTimeSignalSpecMin);

		prefMinuteTimeSignalSpecmin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		int iMinuteTimeSignalSpecMin = (int)(Integer)newValue; 

	    		// Example: a value of 75 is stored as 59, and -3 is stored as 0.
	    		if (iMinuteTimeSignalSpecMin < 0) {
	        		iMinuteTimeSignalSpecMin = 0;
	        	} else if (iMinuteTimeSignalSpecMin > 59) {
	        		iMinuteTimeSignalSpecMin = 59;
	        	}
	    		mMinuteTimeSignalSpecMin = iMinuteTimeSignalSpecMin;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		
	        	ShowMinuteTimeSignalSpecMinSummary(mMinuteTimeSignalSpecMin);
	    		spSettings.edit().putInt(strKey, mMinuteTimeSignalSpecMin).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicMinuteTimeSignalSpecMinPreference(Context context) {

		// Step seek bar for a minute within the hour, limited to 0–59 and shown with the short
		// minute unit.
		final StepSeekBarDialogPreference prefMinuteTimeSignalSpecmin = new StepSeekBarDialogPreference(context);
		prefMinuteTimeSignalSpecmin.setMin(0);
		prefMinuteTimeSignalSpecmin.setMax(59);
		prefMinuteTimeSignalSpecmin.setSuffix(getString(R.string.txt_Unit_Minute_Short));
		prefMinuteTimeSignalSpecmin.setKey("pref_Settings_MinuteTimeSignal_SpecMin");
		prefMinuteTimeSignalSpecmin.setTitle(R.string.txt_MinutePick_MinuteTimeSignal_Minute);
		prefMinuteTimeSignalSpecmin.setDialogTitle(R.string.txt_MinutePick_MinuteTimeSignal_DialogMinute);
		
		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(prefMinuteTimeSignalSpecmin);
		}
	}
	
	/**
	 * Also sets the dialog's starting value, so reopening the dialog starts from the last choice.
	 */
	private void ShowMinuteTimeSignalSpecMinSummary(int iSpecMin) {

		StepSeekBarDialogPreference prefMinuteTimeSignalSpecmin = (StepSeekBarDialogPreference)findPreference("pref_Settings_MinuteTimeSignal_SpecMin");
		if (prefMinuteTimeSignalSpecmin == null) {
			return;
		}

		prefMinuteTimeSignalSpecmin.setDefault(iSpecMin);
		// Locale.US makes the number use ASCII digits in every locale, e.g. 15 becomes "15"
		// between the prefix and suffix strings.
		prefMinuteTimeSignalSpecmin.setSummary(getString(R.string.txt_MinutePick_MinuteTimeSignal_Summary_Pre) + String.format(Locale.US, "%d", iSpecMin) + getString(R.string.txt_MinutePick_MinuteTimeSignal_Summary_Post));
	}

	/* 接尾語 */
	private void CreateTimeSignalTailPref(Context prefContext) {
		CreateDynamicTimeSignalTailListPreference(prefContext);

		int iTimeSignalTail = mMinuteTimeSignalTail;
		ListPreference lpTimeSignalTail = (ListPreference)findPreference("pref_Settings_MinuteTimeSignal_Tail");
		if (lpTimeSignalTail == null) {
			return;
		}

		ShowTimeSignalTailSummary(iTimeSignalTail);

		lpTimeSignalTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		// The ListPreference reports the chosen entry value as a String, which is parsed
	    		// back to the stored int.
	    		int iTimeSignalTail = Integer.parseInt((String)newValue); 

	    		mMinuteTimeSignalTail = iTimeSignalTail;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_Tail_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		
	        	ShowTimeSignalTailSummary(iTimeSignalTail);
	    		spSettings.edit().putInt(strKey, mMinuteTimeSignalTail).commit();

	            return true;   
	        }   
	    });
	}

	/**
	 * The entry texts depend on the voice engine, but the value array is shared, so the same
	 * stored code works with both engines.
	 */
	private void CreateDynamicTimeSignalTailListPreference(Context context) {

		String iDefValue = Integer.toString(0);
		
		final ListPreference lpTailList = new ListPreference(context);
		lpTailList.setKey("pref_Settings_MinuteTimeSignal_Tail");
		lpTailList.setTitle(getString(R.string.txt_List_MinuteTimeSignal_Tail));
		lpTailList.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_Tail));

		String[] arrayValues;
		if (mVoiceEngine == 1) {
			arrayValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
		} else {
			arrayValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
		}
		
		String[] arrayValueCode = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
		lpTailList.setEntries(arrayValues);
		lpTailList.setEntryValues(arrayValueCode);

		lpTailList.setDefaultValue(iDefValue);
		
		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null)
			cat.addPreference(lpTailList);
	}
	
	/**
	 * Besides the summary, this selects the matching row, so the list dialog opens on the stored
	 * code. An unknown code leaves the row unchanged and the summary empty.
	 */
	private void ShowTimeSignalTailSummary(int selectedSoundCode) {

		ListPreference lpTailList = (ListPreference)findPreference("pref_Settings_MinuteTimeSignal_Tail");
		if (lpTailList == null) {
			return;
		}

		String[] arrayValues;
		// Must pick the same entry array as CreateDynamicTimeSignalTailListPreference, so that the
		// indexes line up with the values.
		if (mVoiceEngine == 1) {
			arrayValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries);
		} else {
			arrayValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries);
		}

		String[] arrayValueCode = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values);
		String sSetting = "";

		for (int i=0; i<arrayValueCode.length; i++) {
			if (Integer.parseInt(arrayValueCode[i]) == selectedSoundCode) {
				sSetting = arrayValues[i];
				lpTailList.setDefaultValue(arrayValueCode[i]);
				lpTailList.setValueIndex(i);
				lpTailList.setPersistent(true);
				break;
			}
		}
		
		lpTailList.setSummary(sSetting);
	}

	/* 複合鳴動 */
	private void CreateTimeSignalCombinationPref(Context prefContext) {
		CreateDynamicTimeSignalCombinationCheckBoxPreference(prefContext);

		boolean bTimeSignalCombi = mbCombination_Minute;
		CheckBoxPreference chkCombiSetting = (CheckBoxPreference)findPreference("pref_Settings_MinuteTimeSignal_Combi");
		if (chkCombiSetting == null) {
			return;
		}

		// Setting the state here also updates any entry that depends on this checkbox.
		chkCombiSetting.setChecked(bTimeSignalCombi);

		chkCombiSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
 

	        	boolean bTimeSignalCombi = (boolean)(Boolean)newValue; 

	    		mbCombination_Minute = bTimeSignalCombi;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_Combination_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		spSettings.edit().putBoolean(strKey, bTimeSignalCombi).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalCombinationCheckBoxPreference(Context context) {

		final CheckBoxPreference chkCombiSetting = new CheckBoxPreference(context);
		chkCombiSetting.setKey("pref_Settings_MinuteTimeSignal_Combi");
		chkCombiSetting.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_CheckCombination));
		chkCombiSetting.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Combination_On);
		chkCombiSetting.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Combination_Off);

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(chkCombiSetting);
		}
	}

	/* 複合音声 */
	private void CreateTimeSignalCombiSoundPref(Context prefContext) {
		CreateDynamicTimeSignalCombiSoundScreenPreference(prefContext);

		int iCombiSound = mCombinationSoundCode_Minute;
		PreferenceScreen screenAlarmSetEdit = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_CmbSound");
		if (screenAlarmSetEdit == null)
			return;

		ShowTimeSignalCombiSoundSummary(iCombiSound);

		screenAlarmSetEdit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StartSoundSelectActivity(mContext, 12, mCombinationSoundCode_Minute);	// ミニッツ
				
				return true;
			}
		});
	}

	private void CreateDynamicTimeSignalCombiSoundScreenPreference(Context context) {

		PreferenceScreen screenAlarmSetEdit = getPreferenceManager().createPreferenceScreen(mContext);
		screenAlarmSetEdit.setKey("pref_Settings_MinuteTimeSignal_CmbSound");
		screenAlarmSetEdit.setTitle(getString(R.string.txt_List_MinuteTimeSignal_CombinationSound));

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null)
		{
			cat.addPreference(screenAlarmSetEdit);
			// The dependency is set after the entry is added, and the Combi checkbox was added
			// earlier in the same rebuild, so the key lookup finds it.
			screenAlarmSetEdit.setDependency( "pref_Settings_MinuteTimeSignal_Combi" );
		}
	}

	/**
	 * Shows the label of the combination sound. An unknown code leaves the summary empty.
	 */
	private void ShowTimeSignalCombiSoundSummary(int selectedSoundCode) {

		PreferenceScreen screenCmbSound = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_CmbSound");
		if (screenCmbSound == null)
			return;

		String[] arrayValues;
		arrayValues = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);

		String[] arrayValueCode = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
		String sSetting = "";

		for (int i=0; i<arrayValueCode.length; i++) {
			if (Integer.parseInt(arrayValueCode[i]) == selectedSoundCode) {
				sSetting = arrayValues[i];
				// The row is not a list, so only the default value is set here.
				screenCmbSound.setDefaultValue(arrayValueCode[i]);
				break;
			}
		}
		
		screenCmbSound.setSummary(sSetting);
	}

	/* LED点灯 */
	private void CreateTimeSignalLedLightPref(Context prefContext) {
		CreateDynamicTimeSignalLedLightCheckBoxPreference(prefContext);

		boolean bTimeSignalLed = mbMinuteTimeSignalLed;
		CheckBoxPreference chkCombiSetting = (CheckBoxPreference)findPreference("Pref_Settings_MinuteTimeSignal_LedLight");
		if (chkCombiSetting == null) {
			return;
		}

		chkCombiSetting.setChecked(bTimeSignalLed);

		chkCombiSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
 

	        	boolean bTimeSignalLed = (boolean)(Boolean)newValue; 

	    		mbMinuteTimeSignalLed = bTimeSignalLed;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_Led_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		spSettings.edit().putBoolean(strKey, bTimeSignalLed).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalLedLightCheckBoxPreference(Context context) {

		final CheckBoxPreference chkTimeSignalLed = new CheckBoxPreference(context);
		chkTimeSignalLed.setKey("Pref_Settings_MinuteTimeSignal_LedLight");
		chkTimeSignalLed.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_LedLlight));
		chkTimeSignalLed.setSummaryOn(R.string.txt_CheckBox_Summary_MinuteTimeSignal_LedLight_On);
		chkTimeSignalLed.setSummaryOff(R.string.txt_CheckBox_Summary_MinuteTimeSignal_LedLight_Off);

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(chkTimeSignalLed);
		}
	}

	/* LED点灯色 */
	private void CreateTimeSignalLedColorPref(Context prefContext) {
		CreateDynamicTimeSignalLedColorListPreference(prefContext);

		int iTimeSignalLedColor = mMinuteTimeSignalLedColor;
		ListPreference lpTimeSignalTail = (ListPreference)findPreference("Pref_Settings_MinuteTimeSignal_LedColor");
		if (lpTimeSignalTail == null) {
			return;
		}

		ShowTimeSignalLedColorSummary(iTimeSignalLedColor);

		lpTimeSignalTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		// Parses the entry value string back into the int colour code that is stored.
	    		int iTimeSignalLedColor = Integer.parseInt((String)newValue); 

	    		mMinuteTimeSignalLedColor = iTimeSignalLedColor;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_LedColor_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	ShowTimeSignalLedColorSummary(iTimeSignalLedColor);
	    		spSettings.edit().putInt(strKey, mMinuteTimeSignalLedColor).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalLedColorListPreference(Context context) {

		// Default colour code 5, matching the field's initial value and the default used when
		// reading storage.
		String iDefValue = Integer.toString(5);
		
		final ListPreference lpColorList = new ListPreference(context);
		lpColorList.setKey("Pref_Settings_MinuteTimeSignal_LedColor");
		lpColorList.setTitle(getString(R.string.txt_List_MinuteTimeSignal_LedLightColor));
		lpColorList.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_DialogLedLightColor));

		String[] arrayValues;
		arrayValues = getResources().getStringArray(R.array.pref_list_color_entries);
		
		String[] arrayValueCode = getResources().getStringArray(R.array.pref_list_color_values);
		lpColorList.setEntries(arrayValues);
		lpColorList.setEntryValues(arrayValueCode);

		lpColorList.setDefaultValue(iDefValue);
		
		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null)
		{
			cat.addPreference(lpColorList);
			// Depends on the LED checkbox added just before, so the colour list is disabled while
			// the LED is off.
			lpColorList.setDependency( "Pref_Settings_MinuteTimeSignal_LedLight" );
		}
	}

	/**
	 * Selects the matching colour row and sets the summary. An unknown code leaves the summary
	 * empty.
	 */
	private void ShowTimeSignalLedColorSummary(int selectedColorCode) {

		ListPreference lpColorList = (ListPreference)findPreference("Pref_Settings_MinuteTimeSignal_LedColor");
		if (lpColorList == null) {
			return;
		}

		String[] arrayValues;
		arrayValues = getResources().getStringArray(R.array.pref_list_color_entries);

		String[] arrayValueCode = getResources().getStringArray(R.array.pref_list_color_values);
		String sSetting = "";

		for (int i=0; i<arrayValueCode.length; i++) {
			if (Integer.parseInt(arrayValueCode[i]) == selectedColorCode) {
				sSetting = arrayValues[i];
				lpColorList.setDefaultValue(arrayValueCode[i]);
				lpColorList.setValueIndex(i);
				lpColorList.setPersistent(true);
				break;
			}
		}
		
		lpColorList.setSummary(sSetting);
	}

	/* 画面点灯 */
	private void CreateTimeSignalScrTurnOnPref(Context prefContext) {
		CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(prefContext);

		boolean bTimeSignalScrTurnOn = mbMinuteTimeSignalScrTurnOn;
		CheckBoxPreference chkCombiSetting = (CheckBoxPreference)findPreference("Pref_Settings_MinuteTimeSignal_ScrTurnOn");
		if (chkCombiSetting == null) {
			return;
		}

		chkCombiSetting.setChecked(bTimeSignalScrTurnOn);

		chkCombiSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
 

	        	boolean bTimeSignalScrTurnOn = (boolean)(Boolean)newValue; 

	        	mbMinuteTimeSignalScrTurnOn = bTimeSignalScrTurnOn;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		spSettings.edit().putBoolean(strKey, bTimeSignalScrTurnOn).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(Context context) {

		final CheckBoxPreference chkTimeSignalScrTurnOn = new CheckBoxPreference(context);
		chkTimeSignalScrTurnOn.setKey("Pref_Settings_MinuteTimeSignal_ScrTurnOn");
		chkTimeSignalScrTurnOn.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_ScrTurnOn));
		chkTimeSignalScrTurnOn.setSummaryOn(R.string.txt_CheckBox_Summary_MinuteTimeSignal_ScrTurnOn_On);
		chkTimeSignalScrTurnOn.setSummaryOff(R.string.txt_CheckBox_Summary_MinuteTimeSignal_ScrTurnOn_Off);

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(chkTimeSignalScrTurnOn);
		}
	}
	
	/**
	 * Loaded in CreatePreferenceProc. An empty string means no ringtone is chosen.
	 */
	private String mMinuteTimeSignalRingtone = "";			// Ringtone
	/**
	 * Stored in storage within 1–59 by the RingtoneTime listener's clamp.
	 */
	private int mMinuteTimeSignalRingtoneTime = 5;			// Ringtone鳴動時間

	/**
	 * Ringtone entry. Only present when the sound code is 1901.
	 */
	private void CreateTimeSignalRingtonePref(Context prefContext) {
		CreateDynamicTimeSignalRingtonePreference(prefContext);

		String sRingerSound = mMinuteTimeSignalRingtone;
		RingtoneDialogPreference rnPref = (RingtoneDialogPreference)findPreference("Pref_Settings_MinuteTimeSignal_Ringtone");
		if (rnPref == null) {
			return;
		}

		ShowRingtoneSummary(sRingerSound);
		// Hands the stored tone to the dialog preference, so its picker starts on that tone.
		rnPref.setRingtoneValue(sRingerSound);

		// Also copies the tone into the default shared preferences under the widget's own key,
		// where the persistent widget keeps its value. The profile's key stays the one that the
		// listener writes.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("Pref_Settings_MinuteTimeSignal_Ringtone", sRingerSound).commit();

		// The listener updates the field and summary, then commits the tone under the profile's
		// ringtone key.
		rnPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String sRingerSound = (String)newValue;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strProfileNo;

	    		mMinuteTimeSignalRingtone = sRingerSound;

	    		ShowRingtoneSummary(sRingerSound);
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
	    		spSettings.edit().putString(strKey, sRingerSound).commit();

	            return true;   
	        }   
	    });
	}

	/**
	 * Offers all ringtone types, plus the default and silent choices.
	 */
	private void CreateDynamicTimeSignalRingtonePreference(Context context) {

		final RingtoneDialogPreference rnPref = new RingtoneDialogPreference(context);
		rnPref.setKey("Pref_Settings_MinuteTimeSignal_Ringtone");
		rnPref.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));
		rnPref.setRingtoneType(RingtoneManager.TYPE_ALL);
		rnPref.setShowDefault(true);
		rnPref.setPersistent(true);
		rnPref.setShowSilent(true);

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(rnPref);
		}
	}

	/**
	 * Summary rules: an empty string shows the not-set text, and an empty looked-up title shows
	 * the unavailable text. Any exception is caught and leaves the summary as it was.
	 */
	private void ShowRingtoneSummary(String tone) {
		try {
			String name = null;

			// サマリー表示
			RingtoneDialogPreference rnPref = (RingtoneDialogPreference)findPreference("Pref_Settings_MinuteTimeSignal_Ringtone");
			if (rnPref != null) {
				if (tone.equals("")) {
					// 選択されていない => 「なし」相当
					name = getString(R.string.txt_Alarm_RingerSound_NotSet);
				} else {
					// 名称取得
					name = VoiceTimeSignalLib.getRingtoneTitle(mContext, tone);
					if (name.equalsIgnoreCase("")) {
						name = getString(R.string.txt_Alarm_RingerSound_Unavailable);
					}
				}
				rnPref.setSummary(name);
			}
		} catch (Exception e) {
		}
	}

	/* クロック表示 */
	private void CreateTimeSignalShowClockPref(Context prefContext) {
		CreateDynamicTimeSignalShowClockListPreference(prefContext);

		int iTimeSignalShowClock = mMinuteTimeSignalShowClock;
		ListPreference lpTimeSignalShowClock = (ListPreference)findPreference("Pref_Settings_MinuteTimeSignal_ShowClock");
		if (lpTimeSignalShowClock == null) {
			return;
		}

		ShowTimeSignalShowClockSummary(iTimeSignalShowClock);

		lpTimeSignalShowClock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	    		// Parses the chosen entry value. The listener does not clamp it, because the value
	    		// always comes from the list's value array.
	    		int iTimeSignalShowClock = Integer.parseInt((String)newValue); 

	    		mMinuteTimeSignalShowClock = iTimeSignalShowClock;

	    		String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strProfileNo;
	        	SharedPreferences spSettings = prefContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);

	        	ShowTimeSignalShowClockSummary(iTimeSignalShowClock);
	    		spSettings.edit().putInt(strKey, iTimeSignalShowClock).commit();
	    		
	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalShowClockListPreference(Context context) {

		// Default code 1, matching the field's initial value.
		String iDefValue = Integer.toString(1);
		
		final ListPreference lpShowClockList = new ListPreference(context);

		String arrayValues[] = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_entries);
		String arrayValueCode[] = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_values);

		lpShowClockList.setKey("Pref_Settings_MinuteTimeSignal_ShowClock");
		lpShowClockList.setTitle(getString(R.string.txt_List_MinuteTimeSignal_ShowClock));
		lpShowClockList.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_DialogShowClock));
		lpShowClockList.setEntries(arrayValues);
		lpShowClockList.setEntryValues(arrayValueCode);

		lpShowClockList.setDefaultValue(iDefValue);
		
		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null)
			cat.addPreference(lpShowClockList);
	}
	
	/**
	 * Selects the matching clock row and sets the summary. An unknown code leaves the summary
	 * empty.
	 */
	private void ShowTimeSignalShowClockSummary(int selectedSoundCode) {

		String arrayValues[] = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_entries);
		String arrayValueCode[] = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_values);
		String sSetting = "";

		ListPreference lpShowClockList = (ListPreference)findPreference("Pref_Settings_MinuteTimeSignal_ShowClock");
		if (lpShowClockList == null) {
			return;
		}

		for (int i=0; i<arrayValueCode.length; i++) {
			if (Integer.parseInt(arrayValueCode[i]) == selectedSoundCode) {
				sSetting = arrayValues[i];
				lpShowClockList.setDefaultValue(arrayValueCode[i]);
				lpShowClockList.setValueIndex(i);
				lpShowClockList.setPersistent(true);
				break;
			}
		}
		
		lpShowClockList.setSummary(sSetting);
	}

	/**
	 * Ringtone time entry. Only present when the sound code is 1901.
	 */
	private void CreateTimeSignalRingtoneTimePref(Context prefContext) {
		CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(prefContext);

		int iTimeSignalTail = mMinuteTimeSignalRingtoneTime;
		StepSeekBarDialogPreference prefMinuteTimeSignalRingtoneTime = (StepSeekBarDialogPreference)findPreference("Pref_Settings_MinuteTimeSignal_RingtoneTime");
		if (prefMinuteTimeSignalRingtoneTime == null) {
			return;
		}

		ShowRingtoneTimeSummary(iTimeSignalTail);

		prefMinuteTimeSignalRingtoneTime.setPersistent(true);
		// The dialog starts from the field, which may hold a value stored outside 1–59. The
		// listener clamps only new input.
		prefMinuteTimeSignalRingtoneTime.setDefault(mMinuteTimeSignalRingtoneTime);
		// Makes the step seek bar show its value with the minute and second unit texts passed on
		// the next line.
		prefMinuteTimeSignalRingtoneTime.setMinSecShow(true);
		prefMinuteTimeSignalRingtoneTime.setMinSecUnitText(getString(R.string.txt_Unit_Minute), getString(R.string.txt_Unit_Second));
		
		prefMinuteTimeSignalRingtoneTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {   
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
 

	        	int iRingtoneTime = (int)(Integer)newValue; 

				// Example: 0 is stored as 1, and 80 is stored as 59.
				if (iRingtoneTime < 1) {
					iRingtoneTime = 1;
				} else if (iRingtoneTime > 59) {
					iRingtoneTime = 59;
				}

				ShowRingtoneTimeSummary(iRingtoneTime);

	        	mMinuteTimeSignalRingtoneTime = iRingtoneTime;

                SharedPreferences spSettings = mContext.getSharedPreferences("VoiceTimeSignal_Pref", 0);
                String strProfileNo = Integer.toString(mProfileNo);
	    		String strKey = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strProfileNo;
	    		spSettings.edit().putInt(strKey, iRingtoneTime).commit();

	            return true;   
	        }   
	    });
	}

	private void CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(Context context) {

		// The attribute set comes from the step seek bar layout's parser, so this instance is
		// built with those XML attributes. The parser is closed once the constructor returns.
		XmlResourceParser parser = context.getResources().getLayout(R.layout.layout_preference_dialog_stepseekbar);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		final StepSeekBarDialogPreference prefStepSeekBarDialog = new StepSeekBarDialogPreference(context, attrs);
		parser.close();
		prefStepSeekBarDialog.setKey("Pref_Settings_MinuteTimeSignal_RingtoneTime");
		prefStepSeekBarDialog.setTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_RingtoneTime));
		prefStepSeekBarDialog.setDialogTitle(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogTitle_RingtoneTime));
		prefStepSeekBarDialog.setDialogMessage(getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogMessage_RingtoneTime));
		// A range of 1–59, the same as the clamp in the listener.
		prefStepSeekBarDialog.setMin(1);
		prefStepSeekBarDialog.setMax(59);

		PreferenceCategory cat = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (cat != null) {
			cat.addPreference(prefStepSeekBarDialog);
		}
	}
	
	private void ShowRingtoneTimeSummary(int iRingtoneTime) {

		StepSeekBarDialogPreference prefMinuteTimeSignalRingtoneTime = (StepSeekBarDialogPreference)findPreference("Pref_Settings_MinuteTimeSignal_RingtoneTime");
		if (prefMinuteTimeSignalRingtoneTime == null) {
			return;
		}
		
		// The summary is the prefix string, then the number, then the suffix string, e.g. the
		// prefix followed by "5".
		prefMinuteTimeSignalRingtoneTime.setSummary(getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Pre) + Integer.toString(iRingtoneTime) + getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Post));
	}

    // 音声選択起動
	ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			// 音声設定からの選択結果を受け取る
			if (result.getResultCode() == Activity.RESULT_OK) {
				Intent data = result.getData();

				if (data != null) {
					// 選択結果取得
					int iSelect = data.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
					// A missing sound code gives -1, which is still assigned and stored, with an
					// empty summary.
					int iSound = data.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);

					// 共通設定取得
					Context context = mContext;
					SharedPreferences spSettings = context.getSharedPreferences("VoiceTimeSignal_Pref", 0);

					if (iSelect == 11) {
						String sNameArray[], sCodeArray[], sName = "";

						sNameArray = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
						sCodeArray = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);

						// Must be set before the rebuild below, because
						// ChangeMinuteTimeSignalPreferenceDisplay picks the extra entries from
						// this field.
						mSelectedSoundCode_Minute = iSound;

						for (int i = 0; i< sCodeArray.length; i++) {
							if (Integer.parseInt(sCodeArray[i]) == mSelectedSoundCode_Minute) {
								sName = sNameArray[i];
								break;
							}
						}
						// サマリー表示
						PreferenceScreen screenAlarmSetEdit = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_Sound");
						if (screenAlarmSetEdit != null) {
							screenAlarmSetEdit.setSummary(sName);
						}

						// Preference保存
						spSettings.edit().putInt("Pref_Profile_MinuteTimeSignal_Sound_" + Integer.toString(mProfileNo), mSelectedSoundCode_Minute).commit();

						// 設定リスト再構築
						ChangeMinuteTimeSignalPreferenceDisplay(mContext);
					} else if (iSelect == 12) {
						String sNameArray[], sCodeArray[], sName = "";

						sNameArray = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
						sCodeArray = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);

						// The combination sound changes only its own row, so this branch commits
						// without a rebuild.
						mCombinationSoundCode_Minute = iSound;

						for (int i = 0; i< sCodeArray.length; i++) {
							if (Integer.parseInt(sCodeArray[i]) == mCombinationSoundCode_Minute) {
								sName = sNameArray[i];
								break;
							}
						}
						// サマリー表示
						PreferenceScreen screenAlarmSetEdit = (PreferenceScreen)findPreference("pref_Settings_MinuteTimeSignal_CmbSound");
						if (screenAlarmSetEdit != null) {
							screenAlarmSetEdit.setSummary(sName);
						}

						// Preference保存
						spSettings.edit().putInt("Pref_Profile_MinuteTimeSignal_CombinationSound_" + Integer.toString(mProfileNo), mCombinationSoundCode_Minute).commit();
					}
				}
			}
		}
	});

	// 音声選択起動
	private void StartSoundSelectActivity(Context context, int iSoundCode, int iSound) {
		VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

		Intent i = new Intent(context, Activity_SoundSelect.class);
		// The selection code tells the result callback which setting the chosen sound belongs to,
		// and the current code is passed as the starting choice.
		i.putExtra("PARAM_SOUNDSELECTION_CODE", iSoundCode);
		i.putExtra("PARAM_SELECTEDSOUND_CODE", iSound);

		LauncherSoundSelectActivity.launch(i);
	}

	// 音声時報音声鳴動テスト開始
	private void SendStartTimeSignalSoundTest(int iCode)
	{
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
		intent.putExtra("PARAM_SOUNDTEST_MODE", iCode);
		mContext.sendBroadcast(intent);
	}

	// 音声時報音声鳴動テスト終了
	private void SendStopTimeSignalSoundTest()
	{
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST");
		mContext.sendBroadcast(intent);
	}

	// メッセージによるトースト表示
	private void SettingsShowMessage(String msg, int length) {
		// ハンドラ経由でトースト表示を依頼

		Message message = new Message();
		Bundle data;

		data = new Bundle();
		data.putString("errormsg", msg);
		message.setData(data);

		// The length goes through a field rather than the Message, so the handler reads whatever
		// value was set last.
		miSettingsToastLength = length;

		SettingsToastMsghandler.sendMessage(message);
	}

	// トースト表示受信
	private final Handler SettingsToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg == null)
				return true;

			if (VoiceTimeSignalLib.IsScreenOn(mContext) == false)
				return true;

			// 既存表示の消去
			if (mSettingsToast != null)
				mSettingsToast.cancel();

			// トースト表示
			Bundle extras = msg.getData();
			// Reads the text back from the Bundle under the same "errormsg" key that
			// SettingsShowMessage wrote.
			String strErrorMsg = extras.get("errormsg").toString();
			mSettingsToast = Toast.makeText(mContext, strErrorMsg, miSettingsToastLength);
			mSettingsToast.show();

			return true;
		}
	});

	/**
	 * Sends the finish-spinner action within this package. SettingsEventReceiver dismisses the
	 * spinner when it receives it.
	 */
	private void SendFinishWaitSpinnerIntent() {
		// 設定画面のスピナー終了
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}

}
