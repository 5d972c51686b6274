/*
 * Shows and edits the minute time signal settings, keeping each value in the private
 * SharedPreferences store "VoiceTimeSignal_Pref" and broadcasting a setting-changed event inside
 * the app package after every committed change. onCreate loads the static preference XML and
 * registers a receiver that closes the wait spinner. onCreateView runs CreatePreferenceProc, which
 * reads every stored value into fields, fills the static preferences and attaches their listeners.
 * It then calls ChangeMinuteTimeSignalPreferenceDisplay, which deletes and rebuilds the dynamic
 * children of one category based on the stored time value and the selected sound code. Sound
 * choices go out to a separate selection activity, and its result comes back through the
 * activity-result launcher, which stores the code and rebuilds the menu.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.Locale;

/**
 * onCreate must run before onCreateView, because CreatePreferenceProc calls findPreference on keys
 * that exist only once addPreferencesFromResource has loaded the XML hierarchy.
 */
public class PrefFragment_Settings_MinuteTimeSignal extends PreferenceFragmentCompat {
	// ----------------------------------------------------
	// 変数
	// ----------------------------------------------------
	// コンテキスト
	private Context mContext = null;

	// 設定画面用
	private Toast mSettingsToast = null;
	/**
	 * Written by SettingsShowMessage just before it posts a message, then read by the handler when
	 * it builds the Toast, so the duration travels beside the message rather than inside it.
	 */
	private int miSettingsToastLength = 0;

	// 音声時報設定
	private int mSelectedSoundCode_Minute = -1; // 音声時報音のコード
	/**
	 * These fields cache stored values: CreatePreferenceProc overwrites every initializer, and
	 * each listener updates its field together with the store, so the Create* and Show* methods
	 * read current values without going back to SharedPreferences.
	 */
	private int mMinuteTimeSignalSpecMin = 15; // 音声時報の指定分
	private int mMinuteTimeSignalTail = 0; // 音声時報の時報後追加語句
	private boolean mbCombination_Minute = false; // 音声時報で音声時報音と組み合わせる音声案内
	/**
	 * Passed as the current selection when the combination sound chooser opens, and replaced when
	 * that activity returns result code 12.
	 */
	private int mCombinationSoundCode_Minute = 3; // 組み合わせる音声案内のコード
	private boolean mbMinuteTimeSignalLed = true; // 音声時報でLEDを点灯させる
	private int mMinuteTimeSignalLedColor = 5; // 音声時報で点灯させるLEDの色
	private boolean mbMinuteTimeSignalScrTurnOn = false; // 音声時報で画面を点灯させる
	private String mMinuteTimeSignalRingtone = ""; // 音声時報で再生するRingtone
	/**
	 * The listener keeps this in 1 to 59 seconds, the same range the dynamic StepSeekBar
	 * preference is given.
	 */
	private int mMinuteTimeSignalRingtoneTime = 5; // 音声時報でRingtoneを再生する秒数
	private int mMinuteTimeSignalShowClock = 1; // 音声時報時刻表示をどのタイミングで表示するか
	/**
	 * Read from "Pref_VoiceEngine"; when it equals 1, the tail list takes its labels from the TTS
	 * entry array, and otherwise from the normal entry array.
	 */
	private int mVoiceEngine = 0;

	// DialogFragment
	private ProgressFragment mWaitProgressDialog = null;


	// ----------------------------------------------------
	// Broadcastイベントレシーバー登録/解除
	// ----------------------------------------------------
	private BroadcastReceiver SettingsEventReceiver = new BroadcastReceiver() {
		// Only the wait-spinner finish action is registered in onCreate, so this receiver closes
		// the spinner opened by StartSoundSelectActivity or anything else that sends that action.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The same action string is sent by SendFinishWaitSpinnerIntent at the end of
			// onCreateView, so rebuilding the view also closes a spinner still on screen.
			if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(action)) {
				// WaitSpinnerを閉じる
				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
			}
		}
	};


	// ----------------------------------------------------
	// Activity結果ハンドラ登録
	// ----------------------------------------------------
	ActivityResultLauncher<Intent> LauncherSoundSelectActivity = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
				// Registered in a field initializer, so the launcher exists before the fragment
				// starts, which registerForActivityResult requires; the selection code tells apart
				// the two callers of StartSoundSelectActivity.
				@Override
				public void onActivityResult(ActivityResult result) {
					// A cancelled or failed result, or a result without data, changes nothing, so
					// the stored sound codes stay as they were.
					if (result.getResultCode() == Activity.RESULT_OK) {
						Intent intent = result.getData();
						if (intent != null) {
							// The selection code defaults to 1 and the sound code to -1, and
							// neither 1 nor 11 nor 12 matches as a selection code, so a result
							// missing extras reaches neither branch.
							int SoundSelectionCode = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
							int SelectedSoundCode = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);

							String preferenceKey = "";
							String preferenceSummary = "";

							// Both branches write to this store with commit(), which blocks until
							// the write is done, so the broadcasts that follow see the new value.
							SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
							// 音声時報音選択
							if (SoundSelectionCode == 11) {
								// 表示（ラベル）設定
								String[] SelectionCodes = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
								// Value and entry arrays are matched by index: the position of the
								// code in the values array picks the label, and a code not found
								// leaves the summary as an empty string.
								String[] SelectionNames = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);

								// The field is updated before the summary loop and before the
								// rebuild below, because ChangeMinuteTimeSignalPreferenceDisplay
								// reads this field to decide which sub-preferences to create.
								mSelectedSoundCode_Minute = SelectedSoundCode; // 選択された音声時報音

								for (int loop = 0; loop < SelectionCodes.length; loop++) {
									// Integer.parseInt throws NumberFormatException if the
									// resource array holds a non-numeric value, so these arrays
									// must contain only integers.
									if (Integer.parseInt(SelectionCodes[loop]) == mSelectedSoundCode_Minute) {
										preferenceSummary = SelectionNames[loop];
										break;
									}
								}

								preferenceKey = "pref_Settings_MinuteTimeSignal_Sound";
								// The screen may not be present, for example if the category is
								// missing, so the null check guards the summary update.
								PreferenceScreen __preferenceSoundDetail = (PreferenceScreen) findPreference(preferenceKey);
								if (__preferenceSoundDetail != null) {
									__preferenceSoundDetail.setSummary(preferenceSummary); // 【音声時報】メニューの【音】に表示（ラベル）を設定
								}

								// シェアードプリファレンスに値を設定
								pref.edit().putInt("Pref_MinuteTimeSignal_Sound", mSelectedSoundCode_Minute).commit();
								// The broadcast carries only the store key name; receivers must
								// read the committed value from the shared store themselves.
								SendSettingChangeEvent(mContext, "Pref_MinuteTimeSignal_Sound");

								// サウンドテストサービスにINTENT送信
								SendStopTimeSignalSoundTest();

								// 音声時報サブメニュー表示変化の反映
								ChangeMinuteTimeSignalPreferenceDisplay(mContext);
							}
							// 組み合わせる音声案内選択
							else if (SoundSelectionCode == 12) {
								// 表示（ラベル）設定
								String[] SelectionCodes = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
								// Same index-matched lookup as code 11 but over the combination
								// sound arrays; no menu rebuild follows, because the combination
								// sound does not change which preferences exist.
								String[] SelectionNames = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);

								// The click listener on the combination sound screen reads this
								// field, so the next chooser opens on this code.
								mCombinationSoundCode_Minute = SelectedSoundCode; // 選択された組み合わせる音声案内

								for (int loop = 0; loop < SelectionCodes.length; loop++) {
									if (Integer.parseInt(SelectionCodes[loop]) == mCombinationSoundCode_Minute) {
										preferenceSummary = SelectionNames[loop];
										break;
									}
								}

								preferenceKey = "pref_Settings_MinuteTimeSignal_CmbSound";
								PreferenceScreen __preferenceScreenCombinationSound = (PreferenceScreen) findPreference(preferenceKey);
								if (__preferenceScreenCombinationSound != null) {
									__preferenceScreenCombinationSound.setSummary(preferenceSummary); // 【組み合わせる音声案内】に表示（ラベル）を設定
								}

								// シェアードプリファレンスに値を設定
								pref.edit().putInt("Pref_MinuteTimeSignal_CombinationSound", mCombinationSoundCode_Minute).commit();
								SendSettingChangeEvent(mContext, "Pref_MinuteTimeSignal_CombinationSound");

								// サウンドテストサービスにINTENT送信
								SendStopTimeSignalSoundTest();
							}
						}
					}
				}
			}
	);

	// 設定画面用Toast表示用Handler
	private final Handler SettingsToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		// Runs on the main looper whatever thread sent the message, because Toast must be created
		// and shown on a thread with a Looper.
		@Override
		public boolean handleMessage(Message msg) {
			// When the screen is off, the message is consumed and dropped, not queued, so no toast
			// appears later.
			if (msg != null) {
				// 画面が表示されている場合のみ表示
				if (!VoiceTimeSignalLib.IsScreenOn(mContext)) {
					return true;
				}

				// Cancelling the previous toast means that when messages come in quick succession
				// only the newest text stays on screen.
				if (mSettingsToast != null) {
					mSettingsToast.cancel();
				}

				// Reads the "errormsg" key set by SettingsShowMessage; a message sent without that
				// key would make toString throw a NullPointerException.
				String errormsg = msg.getData().get("errormsg").toString();

				mSettingsToast = Toast.makeText(mContext, errormsg, miSettingsToastLength);
				mSettingsToast.show();
			}
			return true;
		}
	});

	// ----------------------------------------------------
	// オーバーライド
	// ----------------------------------------------------
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Each array lists the keys one dialog helper handles; helpers are tried in order, and the
		// first one that returns true consumes the request.
		final String[] VolumeBarPrefKeys = new String[]{"pref_MinuteTimeSignal_SetVolume", "pref_MinuteTimeSignal_EarphoneSetVolume"};
		final String[] TenkeyPrefKeys = new String[]{"Pref_Settings_MinuteTimeSignal_RingtoneTime", "pref_Settings_MinuteTimeSignal_SpecMin"};
		final String[] RingtonePrefKeys = new String[]{"Pref_Settings_MinuteTimeSignal_Ringtone"};
		// The key comes from the preference; for the two step-seekbar keys it is set when the
		// dynamic preference is created, not in XML.
		final String strPrefKey = preference.getKey();

		// SeekBar(VolumeBar)のSetVolume
		if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, strPrefKey, VolumeBarPrefKeys)) {
			// Returning here keeps super from also trying to open a dialog for a custom preference
			// class it does not know.
			return;
		}

		// SeekBar(テンキー)
		if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, strPrefKey, TenkeyPrefKeys)) {
			return;
		}

		// RingtoneDialog
		if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, strPrefKey, RingtonePrefKeys)) {
			return;
		}

		// Any key not in the three arrays, such as the list preferences, falls through to the
		// standard dialogs.
		super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The XML must be loaded here, before onCreateView, because CreatePreferenceProc casts the
		// results of findPreference without null checks for the static keys.
		super.onCreate(savedInstanceState);

		// PreferenceからXMLのPreferenceの設定内容を読み込み
		addPreferencesFromResource(R.xml.pref_minutetimesignal);
		// The Activity context is cached for later use; the receiver is registered on it, so
		// onDestroy must unregister it from the same context.
		mContext = getActivity();

		// Broadcastイベントレシーバー登録
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		// Registration is paired with unregisterReceiver in onDestroy; registering twice without
		// unregistering would leave a duplicate receiver.
		mContext.registerReceiver(SettingsEventReceiver, filter);

		// WaitProgressDialog作成
		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
	}

	@Override
	public void onDestroy() {
		// Broadcastイベントレシーバー解除
		mContext.unregisterReceiver(SettingsEventReceiver);

		// The receiver is removed before super.onDestroy, while mContext is still the same
		// Activity it was registered on.
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 表示中のWaitダイアログがあれば少し待つ
		if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
			// Only runs while the spinner is showing, which gives it a short time to close before
			// the fragment pauses.
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
		}

		super.onPause();
	}

	/**
	 * Left empty on purpose: the hierarchy is loaded in onCreate and filled in onCreateView, but
	 * PreferenceFragmentCompat requires this override.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}

	/**
	 * Preferenceの作成と画面の作成
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs on every view creation, so the listeners and dynamic preferences are rebuilt from
		// stored values each time; the delete-then-create pattern in the display method stops
		// duplicates from building up.
		CreatePreferenceProc(mContext);

		// WaitSpinner消去Broadcast送信
		SendFinishWaitSpinnerIntent();

		// The preferences are filled before super builds the list view, so the first display
		// already shows the stored values.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// ----------------------------------------------------
	// initialize
	// ----------------------------------------------------
	/**
	 * Preferenceの作成及び設定値の読み込み
	 *
	 * @param fcontext
	 */
	private void CreatePreferenceProc(Context fcontext) {
		// ▼プリファレンスの読み込み
		SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		// The maximum volume of STREAM_MUSIC sets the upper bound for both volume seekbars and the
		// fallback when no volume is stored.
		int max_volume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC); // 最大音量を取得

		// 最大音量が1未満の場合は1に補正
		if (max_volume < 1) {
			// Raising the maximum to at least 1 gives the volume defaults a usable value; for
			// example, a reported 0 becomes 1, so the volumes read below are clamped to 1.
			max_volume = 1;
		}

		// Kept local, not in a field; the display method rereads this key from the store, so it
		// always sees the value the time listener committed.
		int MinuteTimeSignalTime = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
		mMinuteTimeSignalSpecMin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
		mSelectedSoundCode_Minute = pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
		mMinuteTimeSignalTail = pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
		mbCombination_Minute = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
		mCombinationSoundCode_Minute = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
		mMinuteTimeSignalRingtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
		mMinuteTimeSignalRingtoneTime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
		mbMinuteTimeSignalLed = pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
		mMinuteTimeSignalLedColor = pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
		mbMinuteTimeSignalScrTurnOn = pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
		mMinuteTimeSignalShowClock = pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);

		// The volume control flag feeds only the checkbox state below; its listener writes the
		// store directly.
		boolean MinuteTimeSignalVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl", false);
		int MinuteTimeSignalSetVolume = pref.getInt("Pref_MinuteTimeSignal_SetVolume", max_volume);
		// Clamps a stored volume above the current maximum: a stored 20 with a maximum of 15
		// becomes 15. After the correction above, max_volume is at least 1, so the first condition
		// always holds here.
		if ((max_volume > 0) && (MinuteTimeSignalSetVolume > max_volume)) {
			MinuteTimeSignalSetVolume = max_volume;
		}

		// イヤホン音量設定可能端末かどうか判定
		boolean MinuteTimeSignalEarphoneVolumeControl = false;
		// Before Android M these defaults stand: control off and volume equal to the maximum, and
		// the earphone preferences are removed further down.
		int MinuteTimeSignalEarphoneSetVolume = max_volume;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MinuteTimeSignalEarphoneVolumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", false);
			int __EarphoneSetVolume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume", max_volume);
			// Same clamp as the speaker volume: a stored 18 with a maximum of 12 shows as 12.
			if ((max_volume > 0) && (__EarphoneSetVolume > max_volume)) {
				// 最大音量を超える値は補正
				__EarphoneSetVolume = max_volume;
			}
			MinuteTimeSignalEarphoneSetVolume = __EarphoneSetVolume;
		}

		boolean MinuteTimeSignalStopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", false);
		boolean MinuteTimeSignalShowNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification", false);
		// Read before any dynamic preference is built, because the tail list picks its label array
		// from this value.
		mVoiceEngine = pref.getInt("Pref_VoiceEngine", 0);
		// ▲プリファレンスの読み込み

		// ▼設定内容を画面表示に反映させる
		String preferenceKey = "";
		String preferenceSummary = "";

		// ----- 音声時報Preferenceの表示文字を設定 -----
		preferenceKey = "pref_MinuteTimeSignal_Time";
		// The casts on static keys assume the XML defines them with these exact types; a missing
		// key would cause a NullPointerException at the next call.
		ListPreference __preferenceTime = (ListPreference) findPreference(preferenceKey);
		String[] MinuteTimeSignalTimeDesc = fcontext.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
		String[] MinuteTimeSignalTimeValues = fcontext.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);
		// Searches the values array for the stored number, for example 15, and copies the label at
		// the same index; a stored number not in the array leaves the summary empty and the list
		// value unset.
		for (int loop = 0; loop < MinuteTimeSignalTimeValues.length; loop++) {
			if (Integer.parseInt(MinuteTimeSignalTimeValues[loop]) == MinuteTimeSignalTime) {
				// 表示（ラベル）設定
				preferenceSummary = MinuteTimeSignalTimeDesc[loop];
				// Default and current value are both set to the matched string so the list dialog
				// opens with the stored choice ticked.
				__preferenceTime.setDefaultValue(MinuteTimeSignalTimeValues[loop]);
				__preferenceTime.setValue(MinuteTimeSignalTimeValues[loop]);
				__preferenceTime.setPersistent(true);
				break;
			}
		}
		__preferenceTime.setSummary(preferenceSummary);

		// メニューの選択がされたか判定
		__preferenceTime.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// ListPreference passes the chosen entry value as a String, so it is parsed back
				// to int before it is compared with the values array.
				int NewMinuteTimeSignalTimeButtonStatus = Integer.parseInt((String) newValue);
				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String preferenceSummary = "";
				boolean bFound = false;

				String[] MinuteTimeSignalTimeDesc = fcontext.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
				String[] MinuteTimeSignalTimeValues = fcontext.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);

				// A match also marks the preference persistent so the library saves the chosen
				// string itself once this listener returns true.
				for (int loop = 0; loop < MinuteTimeSignalTimeValues.length; loop++) {
					if (Integer.parseInt(MinuteTimeSignalTimeValues[loop]) == NewMinuteTimeSignalTimeButtonStatus) {
						// 表示（ラベル）設定
						preferenceSummary = MinuteTimeSignalTimeDesc[loop];
						preference.setPersistent(true);
						bFound = true;
						break;
					}
				}
				// 選択肢にない値は既定値にする
				if (!bFound) {
					// A value not in the array is stored as 15, the same default used when the key
					// is absent.
					NewMinuteTimeSignalTimeButtonStatus = 15;
				}
				ListPreference o_preference = (ListPreference) preference;
				o_preference.setSummary(preferenceSummary);

				// Committed before the rebuild below, because
				// ChangeMinuteTimeSignalPreferenceDisplay reads this key from the store to decide
				// whether the specified-minute preference is created (only when the value is 0).
				pref.edit().putInt("Pref_MinuteTimeSignal_Time", NewMinuteTimeSignalTimeButtonStatus).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_Time");

				// 音声時報サブメニュー表示変化の反映
				ChangeMinuteTimeSignalPreferenceDisplay(mContext);

				// Returning true accepts the change, so the ListPreference updates its own value
				// as well.
				return true;
			}
		});

		// ----- 音量Preferenceの表示文字を設定 -----
		preferenceKey = "pref_MinuteTimeSignal_VolumeControl";
		// Only this fragment's store is written in the listener; returning true also lets the
		// checkbox toggle its own checked state.
		CheckBoxPreference __preferenceCategoryVolumeControlCheckBox = (CheckBoxPreference) findPreference(preferenceKey);
		__preferenceCategoryVolumeControlCheckBox.setChecked(MinuteTimeSignalVolumeControl);
		__preferenceCategoryVolumeControlCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				boolean NewMinuteTimeSignalVolumeControl = (Boolean) newValue;

				pref.edit().putBoolean("Pref_MinuteTimeSignal_VolumeControl", NewMinuteTimeSignalVolumeControl).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_VolumeControl");

				return true;
			}

		});

		preferenceKey = "pref_MinuteTimeSignal_SetVolume";
		SeekBarDialogPreference __preferenceCategoryVolumeSetVolumeSeekBar = (SeekBarDialogPreference) findPreference(preferenceKey);
		// Read again because the value above may have been raised to 1; here a reported maximum of
		// 0 or less disables the seekbar instead of giving it a range.
		max_volume = VoiceTimeSignalLib.getStreamMaxVolume(fcontext, AudioManager.STREAM_MUSIC); // 最大音量を取得
		if (max_volume <= 0) {
			// 取得失敗
			__preferenceCategoryVolumeSetVolumeSeekBar.setEnabled(false);
		} else {
			// The seekbar range becomes 0 up to the device maximum, so values beyond what the
			// stream supports cannot be picked.
			__preferenceCategoryVolumeSetVolumeSeekBar.setMax(max_volume);
		}
		__preferenceCategoryVolumeSetVolumeSeekBar.setSummary(Integer.toString(MinuteTimeSignalSetVolume));
		__preferenceCategoryVolumeSetVolumeSeekBar.setPersistent(true);
		// setDefault seeds the dialog with the clamped stored volume, not the raw stored one.
		__preferenceCategoryVolumeSetVolumeSeekBar.setDefault(MinuteTimeSignalSetVolume);
		// Preferenceの値が変更された時リスナー
		__preferenceCategoryVolumeSetVolumeSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// SeekBarDialogPreference sends the new value as an Integer, so this cast depends
				// on that class; the summary shows the bare number.
				int NewMinuteTimeSignalSetVolume = (Integer) newValue;
				String preferenceSummary = Integer.toString(NewMinuteTimeSignalSetVolume);

				SeekBarDialogPreference o_preference = (SeekBarDialogPreference) preference;
				o_preference.setSummary(preferenceSummary);

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putInt("Pref_MinuteTimeSignal_SetVolume", NewMinuteTimeSignalSetVolume).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_SetVolume");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});

		preferenceKey = "pref_MinuteTimeSignal_EarphoneVolumeControl";
		CheckBoxPreference __preferenceCategoryEarphoneVolumeControlCheckBox = (CheckBoxPreference) findPreference(preferenceKey);
		__preferenceCategoryEarphoneVolumeControlCheckBox.setChecked(MinuteTimeSignalEarphoneVolumeControl);
		__preferenceCategoryEarphoneVolumeControlCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				boolean NewMinuteTimeSignalEarphoneVolumeControl = (Boolean) newValue;

				pref.edit().putBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", NewMinuteTimeSignalEarphoneVolumeControl).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_EarphoneVolumeControl");

				return true;
			}

		});

		preferenceKey = "pref_MinuteTimeSignal_EarphoneSetVolume";
		SeekBarDialogPreference __preferenceCategoryVolumeEarphoneSetVolumeSeekBar = (SeekBarDialogPreference) findPreference(preferenceKey);
		// Reuses the maximum read above for the speaker seekbar; both seekbars share the same
		// range and the same disabled state.
		if (max_volume <= 0) {
			// 取得失敗
			__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setEnabled(false);
		} else {
			__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setMax(max_volume);
		}
		__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setSummary(Integer.toString(MinuteTimeSignalEarphoneSetVolume));
		__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setPersistent(true);
		__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setDefault(MinuteTimeSignalEarphoneSetVolume);
		// Preferenceの値が変更された時リスナー
		__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int NewMinuteTimeSignalEarphoneSetVolume = (Integer) newValue;
				String preferenceSummary = Integer.toString(NewMinuteTimeSignalEarphoneSetVolume);

				SeekBarDialogPreference o_preference = (SeekBarDialogPreference) preference;
				o_preference.setSummary(preferenceSummary);

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putInt("Pref_MinuteTimeSignal_EarphoneSetVolume", NewMinuteTimeSignalEarphoneSetVolume).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_EarphoneSetVolume");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});

		// Before Android M the earphone preferences are disabled and then taken out of the volume
		// category, so they never appear; the listeners attached above have no effect there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 音声時報のイヤホン音量機能
			__preferenceCategoryEarphoneVolumeControlCheckBox.setEnabled(false);
			__preferenceCategoryVolumeEarphoneSetVolumeSeekBar.setEnabled(false);
			DeletePrefFromCategory(fcontext, "pref_Category_MinuteTimeSignal_Volume", "pref_MinuteTimeSignal_EarphoneVolumeControl");
			DeletePrefFromCategory(fcontext, "pref_Category_MinuteTimeSignal_Volume", "pref_MinuteTimeSignal_EarphoneSetVolume");
		}

		// ----- 音声時報中スクリーンオンオフでの停止Preferenceの表示文字を設定 -----
		preferenceKey = "pref_MinuteTimeSignal_StopByScreenOnOff";
		// Storing this flag also stops any running sound test, unlike the notification checkbox
		// below.
		CheckBoxPreference __preferenceCategoryMinuteTimeSignalOnOffStopCheckBox = (CheckBoxPreference) findPreference(preferenceKey);
		__preferenceCategoryMinuteTimeSignalOnOffStopCheckBox.setChecked(MinuteTimeSignalStopByScreenOnOff);
		__preferenceCategoryMinuteTimeSignalOnOffStopCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				boolean NewMinuteTimeSignalStopByScreenOnOff = (Boolean) newValue;

				pref.edit().putBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", NewMinuteTimeSignalStopByScreenOnOff).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_StopByScreenOnOff");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});

		// ----- 音声時報通知Preferenceの表示文字を設定 -----
		preferenceKey = "pref_MinuteTimeSignal_ShowNotification";
		CheckBoxPreference __preferenceCategoryMinuteTimeSignalShowNotificationCheckBox = (CheckBoxPreference) findPreference(preferenceKey);
		__preferenceCategoryMinuteTimeSignalShowNotificationCheckBox.setChecked(MinuteTimeSignalShowNotification);
		__preferenceCategoryMinuteTimeSignalShowNotificationCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// Stores only the flag and broadcasts; no sound test is stopped for this setting.
				boolean NewMinaiteTimeSignalShowNotification = (Boolean) newValue;

				pref.edit().putBoolean("Pref_MinuteTimeSignal_ShowNotification", NewMinaiteTimeSignalShowNotification).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_ShowNotification");

				return true;
			}
		});

		// 音声テスト
		preferenceKey = "Pref_MinuteTimeSignal_SoundTest";
		// A click only sends a broadcast; the sound itself is played by whatever receives the
		// start-test action, with mode 12.
		PreferenceScreen __preferenceCategoryMinuteTimeSignal_SoundTest = (PreferenceScreen) findPreference(preferenceKey);
		__preferenceCategoryMinuteTimeSignal_SoundTest.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// ▼音声時報音再生
				// サウンドテストサービスに音声時報テストのINTENT送信
				SendStartTimeSignalSoundTest(12);
				// ▲音声時報音再生

				return true;
			}

		});

		// 音声時報メニュー表示変化の反映
		ChangeAllPreferenceDisplay(mContext);
	}

	// ----------------------------------------------------
	// 他
	// ----------------------------------------------------
	/**
	 * Preference設定値に基づく、表示のカスタマイズ
	 *
	 * @param context
	 */
	private void ChangeAllPreferenceDisplay(Context context) {
		// The single entry point for display changes; it now only updates the minute time signal
		// category.
		ChangeMinuteTimeSignalPreferenceDisplay(context);
	}

	/**
	 * 音声時報メニューの表示を変化させる
	 *
	 * @param context
	 */
	private void ChangeMinuteTimeSignalPreferenceDisplay(Context context) {
		// Each known dynamic key is removed first, because the category may already hold it from
		// an earlier run; recreating without removal would give two preferences with one key.
		String PrefKey = "pref_Category_MinuteTimeSignal_Sound";
		String SubPrefKey = "pref_Settings_MinuteTimeSignal_Sound";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "pref_Settings_MinuteTimeSignal_SpecMin";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "pref_Settings_MinuteTimeSignal_Tail";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "pref_Settings_MinuteTimeSignal_Combi";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "pref_Settings_MinuteTimeSignal_CmbSound";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_Ringtone";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_RingtoneTime";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_LedLight";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_LedColor";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_ScrTurnOn";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		SubPrefKey = "Pref_Settings_MinuteTimeSignal_ShowClock";
		DeletePrefFromCategory(context, PrefKey, SubPrefKey);

		// 音声時報時間の設定値が0のときは指定分Preferenceを作成
		if (mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).getInt("Pref_MinuteTimeSignal_Time", 15) == 0) {
			CreateMinuteTimeSignalSpecMinPref(mContext);
		}

		// Children are re-added in this fixed order, so their position in the category follows
		// these calls rather than the XML.
		CreateMinuteTimeSignalSoundPref(mContext);

		// The sound code chooses the extra group: code 0 adds tail, combination checkbox and
		// combination sound; code 1901 adds ringtone and ringtone time; any other code adds
		// neither.
		if (mSelectedSoundCode_Minute == 0) {
			CreateTimeSignalTailPref(mContext);

			CreateTimeSignalCombinationPref(mContext);

			CreateTimeSignalCombiSoundPref(mContext);
		} else if (mSelectedSoundCode_Minute == 1901) {
			CreateTimeSignalRingtonePref(mContext);

			CreateTimeSignalRingtoneTimePref(mContext);
		}

		// These four preferences are created for every sound code.
		CreateTimeSignalLedLightPref(mContext);

		CreateTimeSignalLedColorPref(mContext);

		CreateTimeSignalScrTurnOnPref(mContext);

		CreateTimeSignalShowClockPref(mContext);
	}

	/**
	 * PreferenceCategoryに指定されたPreferenceを削除
	 *
	 * @param PrefCategory
	 * @param SubPrefKey
	 * @return
	 */
	private boolean DeletePrefFromCategory(Context context, String PrefCategory, String SubPrefKey) {
		// Returns false when the category or the child is missing, which happens on the first
		// build, so every removal can be called without checking first.
		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference(PrefCategory);
		if (__prefCategory != null) {
			Preference __prefSubPref = __prefCategory.findPreference(SubPrefKey);
			if (__prefSubPref != null) {
				// The removal result is passed through to the caller, though every caller in this
				// class ignores it.
				return __prefCategory.removePreference(__prefSubPref);
			}
		}
		return false;
	}

	// ----------------------------------------------------
	// 音声時報関連
	// ----------------------------------------------------
	/**
	 * 音声時報【音】Preferenceの作成
	 *
	 * @param context
	 */
	private void CreateMinuteTimeSignalSoundPref(Context context) {
		// ---------- 音声時報用メニュー作成（統合） ----------
		String __preferenceKey = "pref_Settings_MinuteTimeSignal_Sound";

		// Always creates a new screen; the caller must first remove any old one with the same key,
		// as ChangeMinuteTimeSignalPreferenceDisplay does.
		CreateDynamicMinuteTimeSignalSoundScreenPreference(context); // 統合音声時報用メニュー作成

		PreferenceScreen __preference = (PreferenceScreen) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}
		// The summary comes from the cached field, which the result callback updates before
		// calling for a rebuild.
		ShowMinuteTimeSignalSoundSummary(mSelectedSoundCode_Minute);

		// 音声時報サブメニュー【音】の選択されたか判定
		__preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the chooser with selection code 11, which the result callback uses to
				// route the reply to the main sound branch.
				StartSoundSelectActivity(mContext, 11, mSelectedSoundCode_Minute);

				// 音声時報用メニュー表示の変更
				ChangeMinuteTimeSignalPreferenceDisplay(mContext);

				return true;
			}
		});
	}

	/**
	 * 音声時報【音】PreferenceScreen作成
	 *
	 * @param context
	 */
	private void CreateDynamicMinuteTimeSignalSoundScreenPreference(Context context) {
		// A PreferenceScreen here only serves as a clickable row with title and summary; the click
		// listener handles the action, not a nested screen.
		PreferenceScreen __preference = getPreferenceManager().createPreferenceScreen(mContext);
		String __preferenceKey = "pref_Settings_MinuteTimeSignal_Sound";
		String __preferenceTitle = getString(R.string.txt_List_MinuteTimeSignal_Sound);
		__preference.setKey(__preferenceKey);
		__preference.setTitle(__preferenceTitle);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			// Without the category the screen is never added, so the findPreference call in the
			// caller returns null and the setup stops there.
			__prefCategory.addPreference(__preference);
		}
	}

	/**
	 * 音声時報【音】のSummaryを設定
	 *
	 * @param SelectedSoundCode
	 */
	private void ShowMinuteTimeSignalSoundSummary(int SelectedSoundCode) {
		String Summary = "";

		// Despite their names, the first array holds labels and the second holds codes, so the
		// summary is taken from the first at the index matched in the second.
		String[] SelectionCodes1 = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] SelectionCodes2 = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		for (int loop = 0; loop < SelectionCodes2.length; loop++) {
			if (Integer.parseInt(SelectionCodes2[loop]) == SelectedSoundCode) {
				// 表示（ラベル）設定
				Summary = SelectionCodes1[loop];
				break;
			}
		}

		PreferenceScreen __preferenceSoundDetail = (PreferenceScreen) findPreference("pref_Settings_MinuteTimeSignal_Sound");
		if (__preferenceSoundDetail == null) {
			return;
		}

		// A code not listed in the values leaves the summary empty.
		__preferenceSoundDetail.setSummary(Summary); // タイトルに表示（ラベル）を設定
	}

	/**
	 * 音声時報【指定分】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateMinuteTimeSignalSpecMinPref(Context fcontext) {
		String preferenceKey = "";
		StepSeekBarDialogPreference preferenceSeekBar = null;

		// ----- 自作Preferenceの動的作成 -----
		CreateDynamicMinuteTimeSignalSpecMinPreference(fcontext);

		// ----- 作成された自作Preferenceを取得 -----
		preferenceKey = "pref_Settings_MinuteTimeSignal_SpecMin";
		// The cast assumes the creator just added a StepSeekBarDialogPreference under this key;
		// null means the category was missing.
		preferenceSeekBar = (StepSeekBarDialogPreference) findPreference(preferenceKey);
		if (preferenceSeekBar == null) {
			return;
		}

		// ----- PreferenceのSummaryを設定 -----
		ShowMinuteTimeSignalSpecMinSummary(mMinuteTimeSignalSpecMin);
		preferenceSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The StepSeekBar dialog gives an Integer; the clamp keeps stored minutes in 0 to
				// 59, for example 75 becomes 59 and -3 becomes 0.
				int NewMinuteTimeSignalSpecMin = (Integer) newValue;

				if (NewMinuteTimeSignalSpecMin < 0) {
					NewMinuteTimeSignalSpecMin = 0;
				} else if (NewMinuteTimeSignalSpecMin > 59) {
					NewMinuteTimeSignalSpecMin = 59;
				}

				mMinuteTimeSignalSpecMin = NewMinuteTimeSignalSpecMin; // 指定分に設定

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// 画面表示ラベルを設定
				ShowMinuteTimeSignalSpecMinSummary(mMinuteTimeSignalSpecMin);

				// シェアードプリファレンスに値を設定
				pref.edit().putInt("Pref_MinuteTimeSignal_SpecMin", mMinuteTimeSignalSpecMin).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_SpecMin");

				return true;
			}
		});
	}

	/**
	 * 音声時報【指定分】動的Preference作成
	 *
	 * @param context メインアクティビティコンテキスト
	 */
	private void CreateDynamicMinuteTimeSignalSpecMinPreference(Context context) {
		// Built in code rather than XML; the min 0 and max 59 match the clamp in the change
		// listener.
		StepSeekBarDialogPreference preference = new StepSeekBarDialogPreference(context);
		String preferenceKey = "pref_Settings_MinuteTimeSignal_SpecMin";
		String prefTenKeyUnit = "";

		preference.setMin(0);
		preference.setMax(59);

		prefTenKeyUnit = getString(R.string.txt_Unit_Minute_Short);
		// The suffix is the short minute unit string shown next to the number in the dialog.
		preference.setSuffix(prefTenKeyUnit);

		preference.setKey(preferenceKey);
		preference.setTitle(R.string.txt_MinutePick_MinuteTimeSignal_Minute);
		preference.setDialogTitle(R.string.txt_MinutePick_MinuteTimeSignal_DialogMinute);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 音声時報【指定分】のSummaryを設定
	 *
	 * @param SetMinuteTimeSignalSpecMin
	 */
	private void ShowMinuteTimeSignalSpecMinSummary(int SetMinuteTimeSignalSpecMin) {
		String Summary = "";
		StepSeekBarDialogPreference preference = null;

		preference = (StepSeekBarDialogPreference) findPreference("pref_Settings_MinuteTimeSignal_SpecMin");
		if (preference == null) {
			return;
		}
		// Seeds the seekbar dialog with the value before the summary is formatted.
		preference.setDefault(SetMinuteTimeSignalSpecMin);

		// Locale.US keeps the digits ASCII whatever the device locale; for 30 the summary is the
		// prefix string, "30", then the suffix string.
		Summary = getString(R.string.txt_MinutePick_MinuteTimeSignal_Summary_Pre)
				+ String.format(Locale.US, "%d", SetMinuteTimeSignalSpecMin)
				+ getString(R.string.txt_MinutePick_MinuteTimeSignal_Summary_Post);

		preference.setSummary(Summary);
	}


	/**
	 * 【音声時報時報後送り】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalTailPref(Context fcontext) {
		ListPreference __preference = null;
		String preferenceKey = "";

		// ▼自作Preferenceの作成
		CreateDynamicTimeSignalTailListPreference(fcontext);

		// ▼自作Preferenceの取得
		final int __SpeakTimeTail = mMinuteTimeSignalTail;
		preferenceKey = "pref_Settings_MinuteTimeSignal_Tail";
		__preference = (ListPreference) findPreference(preferenceKey);
		if (__preference == null) {
			return;
		}

		// ▼Tailの表示（ラベル）設定
		ShowTimeSignalTailSummary(__SpeakTimeTail);

		// ▼選択された場合の内部動作
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The list value arrives as a String and is parsed before it is cached and stored.
				final int NewSpeakTimeTail = Integer.parseInt((String) newValue);

				mMinuteTimeSignalTail = NewSpeakTimeTail;

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// 画面表示ラベルを設定
				ShowTimeSignalTailSummary(NewSpeakTimeTail);

				// シェアードプリファレンスに値を設定
				pref.edit().putInt("Pref_MinuteTimeSignal_Tail", NewSpeakTimeTail).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_Tail");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});
	}

	/**
	 * 【音声時報時報後送り】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalTailListPreference(Context context) {
		String PrefKey = "pref_Settings_MinuteTimeSignal_Tail";
		// The default "0" matches the field default and the store default used when loading the
		// tail code.
		String PrefDefaultValue = Integer.toString(0);
		ListPreference preference = new ListPreference(context);
		String[] __SpeakTimeTailDesc = null;
		String[] __SpeakTimeTailValues = null;

		preference.setKey(PrefKey);
		preference.setTitle(getString(R.string.txt_List_MinuteTimeSignal_Tail)); // タイトルを設定
		preference.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_Tail));

		// Both label arrays share one values array, so each must have the same length and order as
		// that values array.
		if (mVoiceEngine == 1) {
			__SpeakTimeTailDesc = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries); // 文字列設定(TTS用)
		} else {
			__SpeakTimeTailDesc = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries); // 文字列設定
		}
		__SpeakTimeTailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values); // 変数設定

		preference.setEntries(__SpeakTimeTailDesc);
		preference.setEntryValues(__SpeakTimeTailValues);
		preference.setDefaultValue(PrefDefaultValue);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 【音声時報時報後送り】のSummaryを設定
	 *
	 * @param SpeakTimeTail
	 */
	private void ShowTimeSignalTailSummary(int SpeakTimeTail) {
		String SpeakTimeTailSummary = "";

		ListPreference __preferenceTail = (ListPreference) findPreference("pref_Settings_MinuteTimeSignal_Tail");
		if (__preferenceTail == null) {
			return;
		}

		String[] __SpeakTimeTailDesc;
		// Must use the same label choice as the creator; otherwise the summary would come from a
		// different array than the dialog entries.
		if (mVoiceEngine == 1) {
			__SpeakTimeTailDesc = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_TTS_Entries); // 文字列設定
		} else {
			__SpeakTimeTailDesc = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Entries); // 文字列設定
		}
		String[] __SpeakTimeTailValues = getResources().getStringArray(R.array.pref_List_SpeakTimeTail_Values); // 変数設定

		for (int loop = 0; loop < __SpeakTimeTailValues.length; loop++) {
			if (Integer.parseInt(__SpeakTimeTailValues[loop]) == SpeakTimeTail) {
				SpeakTimeTailSummary = __SpeakTimeTailDesc[loop];
				__preferenceTail.setDefaultValue(__SpeakTimeTailValues[loop]);
				// setValueIndex selects the matching row so the dialog opens on the stored choice;
				// with no match, the previous value stays.
				__preferenceTail.setValueIndex(loop);
				__preferenceTail.setPersistent(true);
				break;
			}
		}
		__preferenceTail.setSummary(SpeakTimeTailSummary);
	}


	/**
	 * 【音声時報組合せ】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalCombinationPref(Context fcontext) {
		CheckBoxPreference __preference = null;
		String __preferenceKey = "";

		// ▼動的Preferenceの作成
		CreateDynamicTimeSignalCombinationCheckBoxPreference(fcontext);

		// Read from the cached field, which CreatePreferenceProc loaded and the listener below
		// keeps current.
		boolean __bCombination = mbCombination_Minute; // 組合せの設定

		// ▼作成されたPreferenceの取得
		__preferenceKey = "pref_Settings_MinuteTimeSignal_Combi";
		__preference = (CheckBoxPreference) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// Setting the checked state here decides whether the combination sound row, which depends
		// on this key, starts enabled.
		__preference.setChecked(__bCombination);

		// ▼選択操作された場合の内部動作設定
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				boolean __NewCombination = (Boolean) newValue;

				// The combination sound row enables and disables itself through its dependency on
				// this checkbox; this listener only caches and stores the flag.
				mbCombination_Minute = __NewCombination; // Combination設定を変更

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putBoolean("Pref_MinuteTimeSignal_Combination", __NewCombination).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_Combination");

				return true;
			}
		});
	}

	/**
	 * 【音声時報組合せ】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalCombinationCheckBoxPreference(Context context) {
		String __preferenceKey = "pref_Settings_MinuteTimeSignal_Combi";
		CheckBoxPreference preference = new CheckBoxPreference(context);

		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_CheckCombination));
		preference.setSummaryOn(R.string.txt_CheckBox_Summary_TimeSignal_Combination_On);
		// The on and off summaries let the checkbox show its own state without a listener updating
		// the text.
		preference.setSummaryOff(R.string.txt_CheckBox_Summary_TimeSignal_Combination_Off);


		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}


	/**
	 * 音声時報サブメニュー【組み合わせる音声案内】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalCombiSoundPref(Context fcontext) {
		// ---------- 統合音声時報用メニュー作成 ----------
		String __preferenceKey = "pref_Settings_MinuteTimeSignal_CmbSound";

		CreateDynamicTimeSignalCombiSoundScreenPreference(fcontext); // 統合音声時報用メニュー作成

		// Read before the lookup; the summary and the click both use the cached combination code.
		int SetSoundCode = mCombinationSoundCode_Minute;
		PreferenceScreen __preference = (PreferenceScreen) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// タイトルに表示（ラベル）を設定
		ShowTimeSignalCombiSoundSummary(SetSoundCode);

		// 音声時報サブメニュー【組み合わせる音声案内】の選択されたか判定
		__preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Read on each click so the chooser opens on the code most recently returned, and
				// sent with selection code 12 so the callback routes the reply to the combination
				// branch.
				final int CurrentCombinationSoundCode = mCombinationSoundCode_Minute;
				StartSoundSelectActivity(mContext, 12, CurrentCombinationSoundCode);

				return true;
			}
		});
	}

	/**
	 * 音声時報サブメニュー【組み合わせる音声案内】PreferenceScreen作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalCombiSoundScreenPreference(Context context) {
		PreferenceScreen __preference = getPreferenceManager().createPreferenceScreen(mContext);
		String __preferenceKey = "pref_Settings_MinuteTimeSignal_CmbSound";
		String __preferenceTitle = getString(R.string.txt_List_MinuteTimeSignal_CombinationSound);
		__preference.setKey(__preferenceKey);
		__preference.setTitle(__preferenceTitle);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(__preference);
			// The dependency is set only after the screen joins the category, where the checkbox
			// key can be found; it disables this row while the combination checkbox is unchecked,
			// so the checkbox must be created first, as ChangeMinuteTimeSignalPreferenceDisplay
			// does.
			__preference.setDependency("pref_Settings_MinuteTimeSignal_Combi");
		}
	}

	/**
	 * 音声時報サブメニュー【組み合わせる音声案内】のSummaryを設定
	 *
	 * @param SelectedSoundCode
	 */
	private void ShowTimeSignalCombiSoundSummary(int SelectedSoundCode) {
		String Summary = "";
		String defaultValue = "";

		PreferenceScreen __preferenceCombiSoundDetail = (PreferenceScreen) findPreference("pref_Settings_MinuteTimeSignal_CmbSound");
		if (__preferenceCombiSoundDetail == null) {
			return;
		}

		// Summary表示（ラベル）設定
		String[] SelectionCodes1 = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
		String[] SelectionCodes2 = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);
		for (int loop = 0; loop < SelectionCodes2.length; loop++) {
			if (Integer.parseInt(SelectionCodes2[loop]) == SelectedSoundCode) {
				Summary = SelectionCodes1[loop];
				defaultValue = SelectionCodes2[loop];
				// The default value is set only on a match; a code not found leaves both default
				// and summary unchanged or empty.
				__preferenceCombiSoundDetail.setDefaultValue(defaultValue);
				break;
			}
		}
		__preferenceCombiSoundDetail.setSummary(Summary);
	}


	/**
	 * 音声時報【点灯】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalLedLightPref(Context fcontext) {
		CheckBoxPreference __preference = null;
		String __preferenceKey = "";

		// ▼動的Preferenceの作成
		CreateDynamicTimeSignalLedLightCheckBoxPreference(fcontext);

		// The LED colour list depends on this checkbox, so the checked state set below controls
		// whether the colour row is enabled.
		boolean __bChecked = mbMinuteTimeSignalLed; // LEDライトの設定

		// ▼作成されたPreferenceの取得
		__preferenceKey = "Pref_Settings_MinuteTimeSignal_LedLight";
		__preference = (CheckBoxPreference) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// ▼チェックの付け外しを設定
		__preference.setChecked(__bChecked);

		// ▼選択操作された場合の内部動作設定
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				boolean __NewbChecked = (Boolean) newValue;
				SharedPreferences pref = null;

				// Only the flag is stored; enabling the colour row follows from the dependency set
				// on it.
				mbMinuteTimeSignalLed = __NewbChecked; // LEDインジケータ設定を変更

				pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putBoolean("Pref_MinuteTimeSignal_Led", __NewbChecked).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_Led");

				return true;
			}
		});
	}

	/**
	 * 音声時報【点灯】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalLedLightCheckBoxPreference(Context context) {
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_LedLight";
		CheckBoxPreference preference = new CheckBoxPreference(context);

		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_LedLlight));
		preference.setSummaryOn(R.string.txt_CheckBox_Summary_MinuteTimeSignal_LedLight_On);
		preference.setSummaryOff(R.string.txt_CheckBox_Summary_MinuteTimeSignal_LedLight_Off);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 音声時報【点灯色】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalLedColorPref(Context fcontext) {
		// ---------- 自作Preferenceの動的作成 ----------
		CreateDynamicTimeSignalLedColorListPreference(fcontext);

		// ---------- 作成された自作Preferenceを取得 ----------
		final int __LedLightColor = mMinuteTimeSignalLedColor;
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_LedColor";
		ListPreference __preference = (ListPreference) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// ---------- PreferenceのSummaryを設定 ----------
		// LedColorの表示（ラベル）設定
		ShowTimeSignalLedColorSummary(__LedLightColor);

		// ---------- 選択された場合の内部動作 ----------
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The list gives a String value; the parsed code is cached, shown and stored as an
				// int.
				final int NewLedLightColor = Integer.parseInt((String) newValue); // 値
				mMinuteTimeSignalLedColor = NewLedLightColor;

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				// 画面表示ラベルを設定
				ShowTimeSignalLedColorSummary(NewLedLightColor);

				// シェアードプリファレンスに値を設定
				pref.edit().putInt("Pref_MinuteTimeSignal_LedColor", NewLedLightColor).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_LedColor");

				return true;
			}
		});
	}


	/**
	 * 音声時報【LED点灯色】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalLedColorListPreference(Context context) {
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_LedColor";
		// The default "5" matches the field initializer and the store default used when loading
		// the colour.
		String __defaultValue = Integer.toString(5);
		ListPreference preference = new ListPreference(context);
		String[] __preferenceLedColorDesc = null;
		String[] __preferenceLedColorValues = null;

		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_List_MinuteTimeSignal_LedLightColor)); // タイトルを設定
		preference.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_DialogLedLightColor));

		__preferenceLedColorDesc = getResources().getStringArray(R.array.pref_list_color_entries); // 文字列設定
		__preferenceLedColorValues = getResources().getStringArray(R.array.pref_list_color_values); // 変数設定

		preference.setEntries(__preferenceLedColorDesc);
		preference.setEntryValues(__preferenceLedColorValues);
		preference.setDefaultValue(__defaultValue);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
			// Set after adding, like the combination dependency, so the colour row is disabled
			// while the LED checkbox is unchecked; the LED checkbox is created just before this in
			// the display method.
			preference.setDependency("Pref_Settings_MinuteTimeSignal_LedLight");
		}
	}

	/**
	 * 音声時報【LED点灯色】のSummaryを設定
	 *
	 * @param SetLedColor
	 */
	private void ShowTimeSignalLedColorSummary(int SetLedColor) {
		String __preferenceLedColorSummary = "";

		ListPreference __preferenceLedColor = (ListPreference) findPreference("Pref_Settings_MinuteTimeSignal_LedColor");
		if (__preferenceLedColor == null) {
			return;
		}

		String[] __preferenceLedColorDesc = getResources().getStringArray(R.array.pref_list_color_entries); // 文字列設定
		String[] __preferenceLedColorValues = getResources().getStringArray(R.array.pref_list_color_values); // 変数設定

		for (int loop = 0; loop < __preferenceLedColorValues.length; loop++) {
			if (Integer.parseInt(__preferenceLedColorValues[loop]) == SetLedColor) {
				__preferenceLedColorSummary = __preferenceLedColorDesc[loop];
				__preferenceLedColor.setDefaultValue(__preferenceLedColorValues[loop]);
				// Selects the matching row so the dialog opens on the stored colour; with no match
				// the summary is empty.
				__preferenceLedColor.setValueIndex(loop);
				__preferenceLedColor.setPersistent(true);
				break;
			}
		}
		__preferenceLedColor.setSummary(__preferenceLedColorSummary);
	}


	/**
	 * 音声時報【画面点灯】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalScrTurnOnPref(Context fcontext) {
		CheckBoxPreference __preference = null;
		String __preferenceKey = "";

		// ▼動的Preferenceの作成
		CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(fcontext);

		boolean __bChecked = mbMinuteTimeSignalScrTurnOn; // スクリーン点灯の設定

		// ▼作成されたPreferenceの取得
		__preferenceKey = "Pref_Settings_MinuteTimeSignal_ScrTurnOn";
		__preference = (CheckBoxPreference) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// ▼チェックの付け外しを設定
		__preference.setChecked(__bChecked);

		// ▼選択操作された場合の内部動作設定
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				boolean __NewbChecked = (Boolean) newValue;
				SharedPreferences pref = null;

				// Cached so a later rebuild of the menu shows the new state without rereading the
				// store.
				mbMinuteTimeSignalScrTurnOn = __NewbChecked; // スクリーン点灯設定を変更

				pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putBoolean("Pref_MinuteTimeSignal_ScrTurnOn", __NewbChecked).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_ScrTurnOn");

				return true;
			}
		});
	}

	/**
	 * 音声時報【画面点灯】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalScrTurnOnCheckBoxPreference(Context context) {
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_ScrTurnOn";
		CheckBoxPreference preference = new CheckBoxPreference(context);

		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_CheckBox_MinuteTimeSignal_ScrTurnOn));
		preference.setSummaryOn(R.string.txt_CheckBox_Summary_MinuteTimeSignal_ScrTurnOn_On);
		preference.setSummaryOff(R.string.txt_CheckBox_Summary_MinuteTimeSignal_ScrTurnOn_Off);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 音声時報【再生するRingtone】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalRingtonePref(Context fcontext) {
		RingtoneDialogPreference __preference = null;
		String __preferenceKey = "";

		// ▼自作Preferenceの作成
		CreateDynamicTimeSignalRingtonePreference(fcontext);

		// An empty string here stands for no ringtone chosen, and the summary shows the not-set
		// text.
		String __Ringtone = mMinuteTimeSignalRingtone; // Ringtoneの設定

		// ▼自作Preferenceの取得
		__preferenceKey = "Pref_Settings_MinuteTimeSignal_Ringtone";
		__preference = (RingtoneDialogPreference) findPreference(__preferenceKey);
		if (__preference == null) {
			return;
		}

		// ▼タイトルの設定
		ShowRingtoneSummary(__Ringtone);
		// Passes the stored value to the custom preference so its dialog opens on the current
		// choice.
		__preference.setRingtoneValue(__Ringtone);

		// ▼選択された場合の内部動作
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("Pref_Settings_MinuteTimeSignal_Ringtone", __Ringtone).commit();
		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// The new value is cached, shown, stored under this fragment's key and broadcast;
				// returning true also lets the persistent preference save it under its own key.
				String __NewRingtone = (String) newValue;
				SharedPreferences pref = null;

				mMinuteTimeSignalRingtone = __NewRingtone; // Ringtone設定を変更

				ShowRingtoneSummary(__NewRingtone);
				pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				pref.edit().putString("Pref_MinuteTimeSignal_Ringtone", __NewRingtone).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_Ringtone");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});
	}

	/**
	 * 音声時報【再生するRingtone】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalRingtonePreference(Context context) {
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_Ringtone";
		RingtoneDialogPreference preference = new RingtoneDialogPreference(context);

		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_Alarm_Set_RingerSound));
		// TYPE_ALL lists every ringtone type, and setShowDefault and setShowSilent add the default
		// and silent rows.
		preference.setRingtoneType(RingtoneManager.TYPE_ALL);
		preference.setShowDefault(true);
		preference.setPersistent(true);
		preference.setShowSilent(true);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 音声時報【再生するRingtone】のSummaryを設定
	 *
	 * @param Ringtone
	 */
	private void ShowRingtoneSummary(String Ringtone) {
		RingtoneDialogPreference __preference = null;
		String __preferenceKey = "";

		// ▼自作Preferenceの取得
		try {
			__preferenceKey = "Pref_Settings_MinuteTimeSignal_Ringtone";
			__preference = (RingtoneDialogPreference) findPreference(__preferenceKey);
			if (__preference == null) {
				return;
			}

			String summary = "";
			// An empty value gives the not-set text; a non-empty value whose title comes back
			// empty gives the unavailable text.
			if (Ringtone.equals("")) {
				summary = getString(R.string.txt_Alarm_RingerSound_NotSet);
			} else {
				summary = VoiceTimeSignalLib.getRingtoneTitle(mContext, Ringtone);
				if (summary.equalsIgnoreCase("")) {
					summary = getString(R.string.txt_Alarm_RingerSound_Unavailable);
				}
			}
			// Any exception during lookup or title resolution is swallowed, leaving the summary as
			// it was.
			__preference.setSummary(summary);
		} catch (Exception ex) {
			// 例外は無視する
		}
	}

	/**
	 * 【音声時報時刻表示】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalShowClockPref(Context fcontext) {
		// ---------- 自作Preferenceの動的作成 ----------
		CreateDynamicTimeSignalShowClockListPreference(fcontext);

		// ---------- 作成された自作Preferenceを取得 ----------
		int ShowClock = mMinuteTimeSignalShowClock;
		ListPreference __preference = (ListPreference) findPreference("Pref_Settings_MinuteTimeSignal_ShowClock");
		if (__preference == null) {
			return;
		}

		// タイトルに表示（ラベル）を設定
		ShowTimeSignalShowClockSummary(ShowClock);

		__preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Parsed from the list's String value; the code is cached, shown and stored as an
				// int.
				int NewShowClock = Integer.parseInt((String) newValue); // 選択されたオプション
				mMinuteTimeSignalShowClock = NewShowClock;

				SharedPreferences pref = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				// 画面表示ラベルを設定
				ShowTimeSignalShowClockSummary(NewShowClock);

				// シェアードプリファレンスに値を設定
				pref.edit().putInt("Pref_MinuteTimeSignal_ShowClock", NewShowClock).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_ShowClock");

				return true;
			}
		});
	}

	/**
	 * 【音声時報時刻表示】動的Preference作成
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalShowClockListPreference(Context context) {
		String __preferenceKey = "Pref_Settings_MinuteTimeSignal_ShowClock";
		// The default "1" matches the field initializer and the store default used when loading
		// this code.
		String __defaultValueString = Integer.toString(1);

		String[] __preferenceDesc = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_entries);
		String[] __preferenceValues = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_values);

		// ▼添字などの設定
		ListPreference preference = new ListPreference(context);
		preference.setKey(__preferenceKey);
		preference.setTitle(getString(R.string.txt_List_MinuteTimeSignal_ShowClock)); // タイトルを設定
		preference.setDialogTitle(getString(R.string.txt_List_MinuteTimeSignal_DialogShowClock));

		preference.setEntries(__preferenceDesc);
		preference.setEntryValues(__preferenceValues);
		preference.setDefaultValue(__defaultValueString);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 【音声時報時刻表示】のSummaryを設定
	 *
	 * @param SetTimeSignalShowClock
	 */
	private void ShowTimeSignalShowClockSummary(int SetTimeSignalShowClock) {
		String __preferenceDescSummary = "";
		String[] __preferenceDesc = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_entries);
		String[] __preferenceValues = getResources().getStringArray(R.array.pref_list_minutetimesignal_showclock_values);

		ListPreference __preference = (ListPreference) findPreference("Pref_Settings_MinuteTimeSignal_ShowClock");
		if (__preference == null) {
			return;
		}

		for (int loop = 0; loop < __preferenceValues.length; loop++) {
			if (Integer.parseInt(__preferenceValues[loop]) == SetTimeSignalShowClock) {
				__preferenceDescSummary = __preferenceDesc[loop];
				__preference.setDefaultValue(__preferenceValues[loop]);
				// Selects the row matching the stored code so the dialog opens on it; no match
				// leaves the summary empty.
				__preference.setValueIndex(loop);
				__preference.setPersistent(true);
				break;
			}
		}
		__preference.setSummary(__preferenceDescSummary);
	}

	/**
	 * 【音声時報Ringtone再生時間】Preference作成
	 *
	 * @param fcontext
	 */
	private void CreateTimeSignalRingtoneTimePref(Context fcontext) {
		// ----- テンキーPreferenceの動的作成 -----
		CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(fcontext);

		// ----- 作成された音声時報Ringtone再生時間Preferenceを取得 -----
		StepSeekBarDialogPreference preferenceSeekBar = null;
		String preferenceKey = "Pref_Settings_MinuteTimeSignal_RingtoneTime";

		preferenceSeekBar = (StepSeekBarDialogPreference) findPreference(preferenceKey);
		if (preferenceSeekBar == null) {
			return;
		}

		// ----- PreferenceのSummaryを設定 -----
		// ▼再生秒数
		ShowRingtoneTimeSummary(mMinuteTimeSignalRingtoneTime);
		// setDefault seeds the dialog with the cached seconds; this preference exists only when
		// the sound code is 1901.
		preferenceSeekBar.setPersistent(true);
		preferenceSeekBar.setDefault(mMinuteTimeSignalRingtoneTime); // SeekBar値を動的に変更

		// ----- Preferenceの値が変更された時リスナーを設定 -----
		preferenceSeekBar.setMinSecShow(true); // 分秒表示にする
		preferenceSeekBar.setMinSecUnitText(getString(R.string.txt_Unit_Minute), getString(R.string.txt_Unit_Second)); // 分秒表示単位文字列を設定
		preferenceSeekBar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int NewSpeakTimeRingtoneTime = (Integer) newValue;

				// 値補正
				if (NewSpeakTimeRingtoneTime < 1) {
					NewSpeakTimeRingtoneTime = 1;
				} else if (NewSpeakTimeRingtoneTime > 59) {
					NewSpeakTimeRingtoneTime = 59;
				}
				// 表示ラベルに変更後の秒数を設定
				ShowRingtoneTimeSummary(NewSpeakTimeRingtoneTime);

				// 音声時報再生時間設定変更
				mMinuteTimeSignalRingtoneTime = NewSpeakTimeRingtoneTime;

				// シェアードプリファレンスに値を設定
				mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
						.putInt("Pref_MinuteTimeSignal_RingtoneTime", NewSpeakTimeRingtoneTime).commit();
				SendSettingChangeEvent(fcontext, "Pref_MinuteTimeSignal_RingtoneTime");

				// サウンドテストサービスにINTENT送信
				SendStopTimeSignalSoundTest();

				return true;
			}
		});
	}

	/**
	 * 【音声時報】再生時間自作動的Preferenceの作成(StepSeekBarDialogPreference)
	 *
	 * @param context
	 */
	private void CreateDynamicTimeSignalRingtoneTimeStepSeekBarPreference(Context context) {
		String preferenceKey = "Pref_Settings_MinuteTimeSignal_RingtoneTime";
		String preferenceTitle = "";
		String preferenceDialogTitle = "";
		String preferenceDialogMessage = "";

		// 以下のレイアウトXMLを定義ファイルとして、プリファレンスのStepSeekBarDialog設定を読みこます
		Resources __resources = context.getResources();
		// The layout XML serves only as a source of attributes for the custom preference
		// constructor; the parser is closed once the preference is built.
		XmlResourceParser __parser = __resources.getLayout(R.layout.layout_preference_dialog_stepseekbar);
		AttributeSet __attributes = Xml.asAttributeSet(__parser);

		// ▼StepSeekBarPreferenceの作成
		StepSeekBarDialogPreference preference = new StepSeekBarDialogPreference(context, __attributes);
		__parser.close();

		// ▼音声時報Ringtone再生時間の設定
		preferenceTitle = getString(R.string.txt_StepSeekBar_VoiceTimeSignal_RingtoneTime);
		preferenceDialogTitle = getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogTitle_RingtoneTime);
		preferenceDialogMessage = getString(R.string.txt_StepSeekBar_VoiceTimeSignal_DialogMessage_RingtoneTime);

		preference.setKey(preferenceKey);
		preference.setTitle(preferenceTitle);
		preference.setDialogTitle(preferenceDialogTitle);
		preference.setDialogMessage(preferenceDialogMessage);
		// Range 1 to 59 matches the clamp in the change listener.
		preference.setMin(1);
		preference.setMax(59);

		PreferenceCategory __prefCategory = (PreferenceCategory) findPreference("pref_Category_MinuteTimeSignal_Sound");
		if (__prefCategory != null) {
			__prefCategory.addPreference(preference);
		}
	}

	/**
	 * 【音声時報】Ringtone再生時間サマリー
	 *
	 * @param SetSpeakTimeRingtoneTime
	 */
	private void ShowRingtoneTimeSummary(int SetSpeakTimeRingtoneTime) {
		String Summary = "";
		StepSeekBarDialogPreference preference = null;

		preference = (StepSeekBarDialogPreference) findPreference("Pref_Settings_MinuteTimeSignal_RingtoneTime");
		if (preference == null) {
			return;
		}

		// For 5 the summary is the prefix string, "5", then the suffix string.
		Summary = getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Pre)
				+ Integer.toString(SetSpeakTimeRingtoneTime)
				+ getString(R.string.msg_VoiceTimeSignal_RingtoneTime_Post);

		preference.setSummary(Summary);
	}


	// ----------------------------------------------------
	// INTENT送受
	// ----------------------------------------------------
	/**
	 * 設定変化イベントを送信
	 *
	 * @param context
	 * @param SettingSender
	 */
	private void SendSettingChangeEvent(Context context, String SettingSender) {
		Intent intent = new Intent();
		// Limiting the broadcast to this package keeps the setting-changed event inside the app.
		intent.setPackage(context.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
		// Carries only the store key that changed, such as "Pref_MinuteTimeSignal_Led", and never
		// the value itself.
		intent.putExtra("PARAM_SETTING_NAME", SettingSender);
		context.sendBroadcast(intent);
	}

	/**
	 * アクティビティ呼び出し(音声選択画面用)
	 *
	 * @param SoundSelectionCode
	 * @param SelectedSoundCode
	 */
	private void StartSoundSelectActivity(Context context, int SoundSelectionCode, int SelectedSoundCode) {
		// WaitSpinnerを表示する
		VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

		Intent intent = new Intent(context, Activity_SoundSelect.class);
		intent.putExtra("PARAM_SOUNDSELECTION_CODE", SoundSelectionCode);
		intent.putExtra("PARAM_SELECTEDSOUND_CODE", SelectedSoundCode);
		// The two extras are returned in the result, so the callback can tell which chooser
		// replied and which code was picked.
		LauncherSoundSelectActivity.launch(intent);
	}

	/**
	 * 音声テストを送信する
	 *
	 * @param SoundTestMode
	 */
	private void SendStartTimeSignalSoundTest(int SoundTestMode) {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_START_TIMESIGNALSOUNDTEST");
		// The mode number is passed as given; the sound-test row in this fragment always sends 12.
		intent.putExtra("PARAM_SOUNDTEST_MODE", SoundTestMode);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 音声テストを停止する
	 */
	private void SendStopTimeSignalSoundTest() {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		// Sent after many changes so a test still playing uses the old settings no longer.
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STOP_TIMESIGNALSOUNDTEST");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 画面表示用Toast
	 *
	 * @param strMsg
	 * @param length
	 */
	private void SettingsShowMessage(String strMsg, int length) {
		// Messages are queued to the main-looper handler, so this method can be called from any
		// thread.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("errormsg", strMsg);
		msg.setData(data);

		// Shared field, not part of the message: two quick calls with different lengths would both
		// use the later length.
		miSettingsToastLength = length;

		SettingsToastMsghandler.sendMessage(msg);
	}

	/**
	 * WaitSpinnerを消すBroadcastを送る
	 */
	private void SendFinishWaitSpinnerIntent() {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		// Goes to this fragment's own receiver, which closes the wait spinner after the preference
		// view is rebuilt.
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}

}
