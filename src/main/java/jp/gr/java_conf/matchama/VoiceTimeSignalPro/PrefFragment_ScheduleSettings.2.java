package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {

	//----- メンバ変数 ----------------------------------------------------------------------------------------------------------------------------------
	private Context mContext						= null;										// プリファレンスを表示しているActivityのコンテキスト
	private Handler mHandler						= null;										// スレッド通信ハンドラ

	private int mScheduleNo							= 0;										// スケジュール番号

	private TimePickerDialog mtimePickerDialog;													// TimePickerDialogのインスタンス保存用

	private int mHour								= 0;										// 現在設定されている時刻（時）
	private int mMinute								= 0;										// 現在設定されている時刻（分）

	private ProgressFragment mWaitProgressDialog	= null;										// 待機スピナーのインスタンス

	/**
	 * Each custom dialog helper is tried in turn and returns true once it has shown a dialog for
	 * this key, so a key should sit in only one list. Keys in no list fall through to the default
	 * dialog.
	 */
	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// プリファレンスがSharedPreferenceに格納する値のキー名
		String KeyNameOfSpinner[] = {
				"Pref_TimerType",
				"Pref_ClockType",
				"Pref_Profile_VoiceTimeSignal",
				"Pref_Profile_MinuteTimeSignal",
				};

		String KeyNameOfSeekBar[] = {
				"Pref_NotificationVolume",			// 通知ボリューム
				"Pref_VoiceTimerVolume",			// 音声タイマーのボリューム
				"Pref_TimeSignal_Vol",				// 時報の音量
				"Pref_SpeakTime_Vol",				// 時刻読み上げの音量
				};

		String KeyNameOfStepSeekBar[] = {
				"Pref_VoiceTimerTime",				// 音声タイマー設定値
				"Pref_MinuteTimeSignal_SpecMin",	// 特定の分を指定
				};

		String KeyNameOfRingtone[] = {
				"Pref_VoiceTimerRingtone",
				};

		String keyName = preference.getKey();

		//--- ImageListをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayImageListDialogFragment(this, preference, keyName, KeyNameOfSpinner))
			return;

		//--- SeekBarをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, keyName, KeyNameOfSeekBar))
			return;

		//--- StepSeekBarをDialogTitleにもつPreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, keyName, KeyNameOfStepSeekBar))
			return;

		//--- Ringtoneをタイトルにもつpreferenceがクリックされたらダイアログの編集を行う
		if (CustomDialogLib.DisplayRingtoneDialogFragment(this, preference, keyName, KeyNameOfRingtone))
			return;

		super.onDisplayPreferenceDialog(preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_schedulesettings);

		// The activity context is kept so the receiver can be unregistered on the same context in
		// onDestroy().
		mContext = getActivity();
		mHandler = new Handler(Looper.getMainLooper());																	// スレッド通信ハンドラ生成

		// Falls back to schedule number 0 when the launching intent has no PARAM_SCHEDULE_NO
		// extra.
		mScheduleNo = getActivity().getIntent().getIntExtra("PARAM_SCHEDULE_NO", 0);									// スケジュール番号取得

		//----- レシーバーにメインアプリからのインテントアクションを登録 ----------------
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED");
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		// Registered here and unregistered in onDestroy(), so the two calls must stay paired
		// across the lifecycle.
		mContext.registerReceiver(SettingsEventReceiver, filter);

		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);										// 待機スピナー生成
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(SettingsEventReceiver);										// レシーバー登録解除
		super.onDestroy();
	}

	/**
	 * Activityのフラグメントが非アクティブになったときの応答
	 */
	@Override
	public void onPause() {
		// Waits before super.onPause() so the spinner stays visible for a while before the
		// fragment pauses.
		if(mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {							// 待機中スピナーが表示されていたら
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();							// 待機スピナー表示が妥当な時間が経過するまで待つ
		}
		super.onPause();																				// 親のonPause()を呼び出す
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		// Preferences are built before the view is created, and the spinner is told to close only
		// after that build has finished.
		CreatePreferenceProc(mContext);																					// プリファレンスの生成処理
		SendFinishWaitSpinnerIntent();																					// 待機スピナー終了を通知

		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	//----- 時刻変更ダイアログのリスナオブジェクトを格納 --------------------------------------------------------------------------------------------------------
	private Preference.OnPreferenceClickListener onPreferenceClickListener_OverL = new Preference.OnPreferenceClickListener() {				// プリファレンスクリック時（テーマ指定あり）
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Each click creates a new dialog that replaces the saved one. It opens at
			// mHour:mMinute, which is 00:00 until they are set, in 24-hour mode.
			mtimePickerDialog = new TimePickerDialog(												//		時刻を入力するダイアログ
					mContext,
					android.R.style.Theme_Material_Light_Dialog_Alert,								//		Materialテーマのデザイン
					onTimeSetListener,	// リスナー
					mHour,					// 時
					mMinute,				// 分
					true);			// 24時間

			mtimePickerDialog.show();														//		ダイアログ表示
			return true;
		}
	};

	//----- 時刻変更ダイアログのリスナオブジェクトを格納（テーマ指定なし） ----------------------------------------------------------------------------------------------------------------------
	private Preference.OnPreferenceClickListener onPreferenceClickListener_UnderL = new Preference.OnPreferenceClickListener() {			// プリファレンスクリック時（テーマ指定なし）
		@Override
		public boolean onPreferenceClick(Preference preference) {

			// Same as the listener above, but uses the dialog's default theme.
			mtimePickerDialog = new TimePickerDialog(												//		時刻を入力するダイアログ
					mContext,
					onTimeSetListener,										// リスナー
					mHour,					// 時
					mMinute,				// 分
					true);			// 24時間
			mtimePickerDialog.show();														//		ダイアログ表示

			return true;
		}
	};

}
