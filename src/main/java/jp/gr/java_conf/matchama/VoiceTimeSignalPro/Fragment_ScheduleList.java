/*
 * Shows one page of ten timer schedules, picked by the PARAM_TABLIST_PAGE argument (page 1, 2 or 3
 * covers schedule numbers 0-9, 10-19 or 20-29), reading each schedule from the
 * VoiceTimeSignal_Pref shared preferences. onCreateView builds two confirmation dialogs and starts
 * a loader thread that fills the ten rows; every view change goes to the main thread through
 * mHandler, and the row listeners are posted last. Changes leave as preference commits plus
 * EVENT_SCHEDULE_TIMER_ONOFF broadcasts. Changes come back through a receiver registered in
 * onCreate, which redraws one row on a worker thread via SettingsChanged. mScheduleNo, guarded by
 * miScheduleNoObjectLock, carries the tapped row's schedule to the dialog that acts on it.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_ScheduleList extends Fragment{
	
	/* Context */
	private Context mContext = null;
	/**
	 * Main-looper handler built in onCreate; every *handler helper below posts its view change
	 * through it, so the loader and refresh threads never touch views directly, and posted changes
	 * run in the order they were posted.
	 */
	private Handler mHandler = null;

	/* ToggleButton */
	private ToggleButton[] mTb = null;
	/* Time TextView */
	private TextView[] mTv_time = null;
	/* Title TextView */
	private TextView[] mTv_title = null;
	/* Message TextView */
	private TextView[] mTv_message = null;
	/* Icon ImageView */
	private ImageView[] mIv_icon = null;
	/* Main View */
	private View mMainView = null;
	
	/**
	 * Guards mScheduleNo, which row listeners write on the main thread and dialog buttons read
	 * later.
	 */
	private Object miScheduleNoObjectLock = new Object();
	/**
	 * Schedule number (0-29) of the row last tapped while ON or last long-pressed; the two
	 * dialogs' Yes buttons read it to know which schedule to switch off or clear.
	 */
	private int mScheduleNo;
	
	/**
	 * Loader thread started by onCreateView to run PrepareScheduleListProc off the main thread.
	 */
	private Thread mPrepareScheduleThread = null;

	/* Dialog */
	private AlertDialog	mTimerOffAlartDialog = null;
	/**
	 * Both dialogs are rebuilt on each onCreateView and shown by the row listeners; they act on
	 * whatever mScheduleNo holds when Yes is pressed.
	 */
	private AlertDialog	mTimerSettingsClearAlartDialog = null;
	
	/* TextColor */
	private int mTextColor_On = Color.WHITE;
	/**
	 * Starting colours only: PrepareScheduleListProc replaces both from preferences before it
	 * colours any row, and ListDisplayChange picks one of the two per row.
	 */
	private int mTextColor_Off = Color.GRAY;
	
	/* スケジュールリスト表示ページ 1:1-10 2:11-20 3:21-30 */
	private int mSheduleListPage = 1;

	
	/**
	 * Wait spinner shown by CallScheduleSettingActivity before the settings screen opens; it is
	 * dismissed when an EVENT_FINISH_WAITSPINNER broadcast reaches ScheduleSettingEventReceiver,
	 * and onPause checks it.
	 */
	private ProgressFragment mWaitProgressDialog = null;
	
    /**
     * Reads and clamps the page, creates the main-thread handler, registers the receiver and
     * builds the spinner; all of these must exist before onCreateView starts the loader thread
     * that relies on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The host activity serves as the context for preferences, broadcasts and the receiver
        // registration for the fragment's whole life, so onDestroy must unregister through this
        // same object.
        mContext = getActivity();
        
		/* 表示ページの取得 */
		mSheduleListPage = getArguments().getInt("PARAM_TABLIST_PAGE");
		// 表示ページ番号のバリデーションチェック
		if (mSheduleListPage < 1) {
			// The fragment must be created with an arguments bundle. A missing key reads as 0 and
			// becomes page 1; a value of 5 becomes page 3, so the page always maps to a valid
			// block of ten schedules.
			mSheduleListPage = 1;
		} else if (mSheduleListPage > 3) {
			mSheduleListPage = 3;
		}
        
        // Bound to the main looper so runnables posted from background threads run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        
		/* IntentFilter */
		IntentFilter intentFilter = new IntentFilter();
		// スケジュール設定変更
		intentFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED");
		// スケジュール設定クリア
		intentFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED");
		// ProgressFragment終了通知　
		intentFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		// Registered here and unregistered in onDestroy, so broadcasts are received for as long as
		// the fragment exists, not just while it is resumed.
		mContext.registerReceiver(ScheduleSettingEventReceiver, intentFilter);

		// スケジュール準備表示用のダイアログフラグメント作成
		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);

    }
    
	/**
	 * Mirrors onCreate: the receiver registered there on mContext is removed before the fragment
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		
		// スケジュール変更用ブロードキャストイベントの登録解除
		mContext.unregisterReceiver(ScheduleSettingEventReceiver);
		
		super.onDestroy();
	}
	
	/**
	 * When the spinner is still showing, VoiceTimeSignalLib.WaitForAWhileForWaitDialog is called
	 * before the pause is handed on to the superclass.
	 */
	@Override
	public void onPause() {

		// 待ち合わせダイアログ表示中は待ち合わせる
		if (mWaitProgressDialog != null) {
			if (mWaitProgressDialog.isShowing()) {
				VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
			}
		}
		super.onPause();
	}
	
    /**
     * Returns the inflated view at once; the rows are filled later by the loader thread, so the
     * layout's own contents show until the posted updates run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	mMainView = inflater.inflate(R.layout.layout_fragment_schedules_tabs, container, false);

    	// Final copy of mContext taken for the timer-off Yes listener, which opens the preferences
    	// through it.
    	final Context fContext = mContext;
        /* TimerOffAlartDialog準備 */
        String title = getResources().getString(R.string.txt_schedule_timeroffdialog_title);
    	String msg = getResources().getString(R.string.txt_schedule_timeroffdialog_message);
    	String yes = getResources().getString(R.string.txt_Yes);
    	String no = getResources().getString(R.string.txt_No);
    	// Dialog インスタンス生成
    	AlertDialog.Builder alertDialogBuilder_TimerOff = new AlertDialog.Builder(getActivity());
    	// アラートダイアログのタイトルを設定します
    	alertDialogBuilder_TimerOff.setTitle(title);
    	// アラートダイアログのメッセージを設定します
    	alertDialogBuilder_TimerOff.setMessage(msg);
    	// アラートダイアログの アイコンを設定します
    	alertDialogBuilder_TimerOff.setIcon(android.R.drawable.ic_dialog_alert);
    	// アラートダイアログの 肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
    	alertDialogBuilder_TimerOff.setPositiveButton(yes, new DialogInterface.OnClickListener() {
    		// Yes on the timer-off dialog: the chosen schedule is stored and broadcast as OFF, its
    		// row is redrawn as OFF, and its settings screen is then opened.
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// タイマーOFFの設定がなされた場合はスケジュール設定画面を呼び出す

    	        SharedPreferences pref = fContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
    			int scheduleNo;
    			synchronized (miScheduleNoObjectLock) {
    				scheduleNo = mScheduleNo;
				}
    			// Maps the schedule to its row on this page, e.g. schedule 23 gives row 3.
    			int tblNo = getTableNoFromScheduleNo(scheduleNo);
    			
    			// 対象のスケジュールをOFFにする

				String key = "Pref_Schedule_onoff_" + Integer.toString(scheduleNo);
    	        // commit() returns only after the write completes, so OFF is stored before the
    	        // broadcast below is sent.
    	        pref.edit().putBoolean(key, false).commit();

    	        // 対象のスケジュールをONからOFFに変更することによるタイマーの変更通知を行う
				TimerOnOffChanged(scheduleNo, false);
    	        
				// テーブルの表示上もOFFにする
				ToggleButtonCheckedHandler(mTb[tblNo], false);
				// When the toggle was ON, the posted setChecked(false) also runs the toggle's
				// change listener, which stores and broadcasts OFF once more and redraws the icon;
				// this path redraws the icon only through that listener.
				ListDisplayChange(tblNo, false);
				
				// スケジュール設定画面を呼び出す
    			CallScheduleSettingActivity(mContext.getApplicationContext(), scheduleNo);
    		}
    	});
    	// アラートダイアログの 否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
    	alertDialogBuilder_TimerOff.setNegativeButton(no, new DialogInterface.OnClickListener() {
    		// No keeps everything unchanged; the dialog simply closes.
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// 特別な処理無し
    		}
    	});
    	// アラートダイアログのキャンセルが可能かどうかを設定します
    	alertDialogBuilder_TimerOff.setCancelable(true);
    	// Cancelable, so the back key closes it with no change, just like No.
    	mTimerOffAlartDialog = alertDialogBuilder_TimerOff.create();

        /* TimerSettingsClearAlartDialog準備 */
        title = getResources().getString(R.string.txt_schedule_timersettingscleardialog_title);
    	msg = getResources().getString(R.string.txt_schedule_timersettingscleardialog_message);
    	// Dialog インスタンス生成
    	AlertDialog.Builder alertDialogBuilder_TimerSettingsClear = new AlertDialog.Builder(getActivity());
    	// アラートダイアログのタイトルを設定します
    	alertDialogBuilder_TimerSettingsClear.setTitle(title);
    	// アラートダイアログのメッセージを設定します
    	alertDialogBuilder_TimerSettingsClear.setMessage(msg);
    	// アラートダイアログの アイコンを設定します
    	alertDialogBuilder_TimerSettingsClear.setIcon(android.R.drawable.ic_dialog_alert);
    	// アラートダイアログの 肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
    	alertDialogBuilder_TimerSettingsClear.setPositiveButton(yes, new DialogInterface.OnClickListener() {
    		// Yes on the clear dialog: the chosen schedule's stored settings are cleared, it is
    		// set OFF and broadcast, and its row is then redrawn from the cleared preferences.
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// スケジュール設定をクリアする

    			int scheduleNo;
    			synchronized (miScheduleNoObjectLock) {
    				scheduleNo = mScheduleNo;
				}
				// Final copy so the refresh thread below can capture the schedule number.
				final int fscheduleNo = scheduleNo;
				int tblNo = getTableNoFromScheduleNo(scheduleNo);
    			
    			// Clearing runs before the OFF commit and before the refresh, so SettingsChanged
    			// rereads the cleared values.
    			VoiceTimeSignalLib.ClearTimerSettingsPreference(mContext, scheduleNo);
    	        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

    			// 対象のスケジュールをOFFにする
				String key = "Pref_Schedule_onoff_" + Integer.toString(scheduleNo);
    	        pref.edit().putBoolean(key, false).commit();

    	        // 対象のスケジュールをONからOFFに変更することによるタイマーの変更通知を行う
				TimerOnOffChanged(scheduleNo, false);
    	        
				// テーブルの表示上もOFFにする
				ToggleButtonCheckedHandler(mTb[tblNo], false);
				ListDisplayChange(tblNo, false);
				
		        // The two keys select the two refresh groups in SettingsChanged: the type key
		        // redraws time, title, icon and toggle enablement, and the mon key redraws the day
		        // message. They run off the main thread because SettingsChanged reads and commits
		        // preferences; its view changes are posted back through mHandler.
		        new Thread( new Runnable() {
		            public void run() {
		            	SettingsChanged(mContext, "Pref_Schedule_type_", fscheduleNo);
		            	SettingsChanged(mContext, "Pref_Schedule_mon_", fscheduleNo);
		            }
		        } ).start();
    			
    			
    		}
    	});
    	// アラートダイアログの 否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
    	alertDialogBuilder_TimerSettingsClear.setNegativeButton(no, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// 特別な処理無し
    		}
    	});
    	// アラートダイアログのキャンセルが可能かどうかを設定します
    	alertDialogBuilder_TimerSettingsClear.setCancelable(true);
    	// Cancelable in the same way as the timer-off dialog.
    	mTimerSettingsClearAlartDialog = alertDialogBuilder_TimerSettingsClear.create();
    	
    	
        /* スケジュールリスト準備処理のスレッド化処理 */
    	mPrepareScheduleThread = new Thread(
    			new Runnable() {
    				// Loads the page, then broadcasts EVENT_FINISH_WAITSPINNER, which this
    				// fragment's own receiver handles by dismissing the spinner.
    				public void run() {

    					// リスト表示準備処理
    			        PrepareScheduleListProc(mContext, mMainView);

		    			// スケジュール一覧表示処理の終了通知
		    			SendFinishWaitSpinnerIntent();
    			        
    			        // スレッドのインターラプト
    			        if (mPrepareScheduleThread != null) {
    			        	mPrepareScheduleThread.interrupt();
    			        	mPrepareScheduleThread = null;
    			        }

    				}
    			}
    	);
    	// Runs as a user (non-daemon) thread.
    	mPrepareScheduleThread.setDaemon(false);
        mPrepareScheduleThread.start();

        // The view is returned before the loader thread has found or filled the row views.
        return mMainView;
    }

    
	/*****************************************************************************
	 *  スケジュール一覧画面のリスト準備処理
	 ****************************************************************************/
	private void PrepareScheduleListProc(Context context, View mainView) {

		// Runs on the loader thread. It reads ten schedules into TimerSchedulesTable items, looks
		// up the row views, and posts text, colour, icon and toggle updates. It then posts one
		// runnable that attaches the listeners. Because mHandler runs posts in order, the
		// listeners are attached only after all the initial setChecked calls have run, so loading
		// never triggers the toggle listener.
		List<TimerSchedulesTable> tables = new ArrayList<TimerSchedulesTable>();
		SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
    	// The voice engine setting is passed into every title, because some sound names depend on
    	// it.
    	int iVoiceEngine = prefs.getInt("Pref_VoiceEngine", 0);
    	// Colours are stored as strings; each string is converted with a fallback code passed next
    	// to it, and the OFF colour defaults to "#FF888888" or Color.GRAY.
    	String str_Tblcolor_on = prefs.getString("Pref_ColorCode_TimerScheduleList_On", VoiceTimeSignalLib.GetDefaultOnColorString(context));
    	String str_Tblcolor_off = prefs.getString("Pref_ColorCode_TimerScheduleList_Off", "#FF888888");
    	mTextColor_On = VoiceTimeSignalLib.ConvertColorStringToCode(str_Tblcolor_on, VoiceTimeSignalLib.GetDefaultOnColorCode(context));
    	mTextColor_Off = VoiceTimeSignalLib.ConvertColorStringToCode(str_Tblcolor_off, Color.GRAY);
    	
    	// 表示対象のスケジュール番号の範囲を算出
    	int initialId = (mSheduleListPage - 1) * 10;	// 開始スケジュール番号
    	// Page 2, for example, gives initialId 10 and maxId 19, so the loop reads schedules 10
    	// through 19 into list indexes 0 through 9.
    	int maxId = initialId + 9;						// 最大スケジュール番号
    	
		tables.clear();
    	for (int id = initialId; id <= maxId; id++) {
    		//スケジュールオブジェクトを作成する
    		final TimerSchedulesTable item = new TimerSchedulesTable();

    		// 項目の取得
    		// スケジュール番号
    		item.id = id;									// 0-29
    		// タイマー設定
    		String strId = Integer.toString(id);
    		// Each preference key is a fixed prefix plus the schedule number, e.g.
    		// "Pref_Schedule_onoff_12".
    		item.bOnOff = prefs.getBoolean("Pref_Schedule_onoff_" + strId, false);
    		// 設定タイプ
    		item.iScheduleType = prefs.getInt("Pref_Schedule_type_" + strId, -1);
    		// 実行時刻
    		item.iHour = prefs.getInt("Pref_Schedule_hour_" + strId, 00);
    		// The 00 defaults are octal zero literals, so an unset time reads as 00:00.
    		item.iMinute = prefs.getInt("Pref_Schedule_minute_" + strId, 00);
    		// タイマー起動登録
    		item.bMon = prefs.getBoolean("Pref_Schedule_mon_" + strId, false);
    		item.bTue = prefs.getBoolean("Pref_Schedule_tue_" + strId, false);
			item.bWed = prefs.getBoolean("Pref_Schedule_wed_" + strId, false);
    		item.bThu = prefs.getBoolean("Pref_Schedule_thu_" + strId, false);
    		item.bFri = prefs.getBoolean("Pref_Schedule_fri_" + strId, false);
			item.bSat = prefs.getBoolean("Pref_Schedule_sat_" + strId, false);
			item.bSun = prefs.getBoolean("Pref_Schedule_sun_" + strId, false);
			item.bHoliday = prefs.getBoolean("Pref_Schedule_holiday_" + strId, false);
    		item.bExHoliday = prefs.getBoolean("Pref_Schedule_exholiday_" + strId, false);
    		if ((item.bHoliday) && (item.bExHoliday)) {
    			// 祝日曜日と祝日曜日除外が同時にONはあり得ないのでクリアしておく
    			item.bHoliday = false;
    			String holiday = "Pref_Schedule_holiday_" + strId;
    	        // Written back so the stored flags agree with what the row shows and what
    	        // SettingsChanged later reads.
    	        prefs.edit().putBoolean(holiday, false).commit();
    		}
    		// 音声時報着信音
    		item.iVoiceTimerSound = VoiceTimeSignalLib.AdjustSoundCodeByLocale(prefs.getInt("Pref_Schedule_VoiceTimer_Sound_" + strId, -1));
    		// 着信音楽曲の選択
    		item.sVoiceTimerRingtone = prefs.getString("Pref_Schedule_VoiceTimer_Ringtone_" + strId, "");
    		// 通知音声
			item.iTimeSignalType = prefs.getInt("Pref_Schedule_TimeSignal_Type_" + strId, 0);
    		// 通知音声ボリューム
			int streams = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
			// The stream maximum is used as the default volume and as a cap; when it is 0 or
			// negative, 1 is used instead, so the volume is always at least 1.
			int maxstreams = (streams > 0) ? streams : 1;
    		item.iVolume = prefs.getInt("Pref_Schedule_TimeSignal_Vol_" + strId, maxstreams);
    		// With a maximum of 15, a stored 20 is shown as 15 and a missing value as 15.
    		if (item.iVolume > maxstreams) {
    			item.iVolume = maxstreams;
    		}
    		// 通知音声回数
    		item.iTimeSignalCount = prefs.getInt("Pref_Schedule_TimeSignal_Count_" + strId, 1);
    		// 曜日＋週指定
    		for (int i = 0; i < 35; i++) {
    			// データの生成
    			String key = "Pref_Schedule_dayofweekno_" + Integer.toString(i) + "_" + strId;
    			// Keys put the flag index first and the schedule second, e.g. i = 3 for schedule
    			// 12 gives "Pref_Schedule_dayofweekno_3_12".
    			item.bDayOfWeekNo[i] = prefs.getBoolean(key, false);
    		}
    		// 日付＋日指定
    		for (int i = 0; i < 31; i++) {
    			// データの生成
    			String key = "Pref_Schedule_dateofmonth_" + Integer.toString(i) + "_" + strId;
    			// Same key layout as the 35 flags above, with 31 flags.
    			item.bDateOfMonth[i] = prefs.getBoolean(key, false);
    		}
    		// 分通知時報発話分指定（分）
    		item.iMinuteTimeSignalTime = prefs.getInt("Pref_Schedule_MinuteTimeSignal_Time_" + strId, 15);
    		// 分通知時報特殊パターン指定分
    		item.iMinuteTimeSignalSpecMin = prefs.getInt("Pref_Schedule_MinuteTimeSignal_SpecMin_" + strId, 15);
    		// 時計表示タイプ
    		item.iClockType = prefs.getInt("Pref_Schedule_ClockType_" + strId, 0);
    		// 発話フレーズ
    		String wk1 = getString(R.string.txt_schedule_VoiceTimer_DefaultPhrase);
    		// The default phrase comes from a string resource. The text is trimmed first and then
    		// cut to its first 100 characters, so a title never shows more than 100 characters of
    		// phrase.
    		String strSpecifiedPhrase = prefs.getString("Pref_Schedule_SpecifiedPhrase_" + strId, wk1).trim();
    		if (strSpecifiedPhrase.length() > 100) {
    			strSpecifiedPhrase = strSpecifiedPhrase.substring(0, 100);
    		}
    		item.sSpecifiedPhrase = strSpecifiedPhrase;
    		// 音声時報のボイスプロファイル番号
    		int iProfileNo = prefs.getInt("Pref_Schedule_Voice_ProfileNo_" + strId, 0);
    		// Profile numbers are clamped to 0-9, e.g. 12 becomes 9 and -1 becomes 0.
    		if (iProfileNo < 0) {
    			iProfileNo = 0;
    		} else if (iProfileNo >= 10) {
    			iProfileNo = 10 - 1;
    		}
    		item.iVoiceProfileNo = iProfileNo;
    		// 分通知時報のプロファイル番号
    		int iMinuteProfileNo = prefs.getInt("Pref_Schedule_Minute_ProfileNo_" + strId, 0);
    		// Same 0-9 clamp for the minute-signal profile.
    		if (iMinuteProfileNo < 0) {
    			iMinuteProfileNo = 0;
    		} else if (iMinuteProfileNo >= 10) {
    			iMinuteProfileNo = 10 - 1;
    		}
    		item.iMinuteProfileNo = iMinuteProfileNo;
    		// スケジュール名称利用有無
    		item.bEnableScheduleName = prefs.getBoolean("Pref_Schedule_Enable_Name_" + strId, false);
    		// スケジュール名称
    		String strDefScheduleName = VoiceTimeSignalLib.GetDefaultScheduleName(context, id);
    		// The key text must stay exactly as written here and in SettingsChanged, since both
    		// read the same entry; when it is missing, the library's default name for this
    		// schedule is used.
    		item.strScheduleName = prefs.getString("Pref_Schedule_ScheuldeName_" + strId, strDefScheduleName);
    		
    		// アイテムをテーブルに追加する
    		tables.add(item);
    	}
    	
    	// 表示対象項目のトグルボタン取得　※表示IDとリストのインデックスが対応した配列で持つ
    	mTb = new ToggleButton[10];
    	// The arrays are indexed by row 0-9, which equals the index in tables and the schedule
    	// number minus the page's first number. Every listener and dialog indexes them by row, so
    	// they must be filled before any listener runs, which the final post guarantees.
    	mTb[0] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_0);
    	mTb[1] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_1);
    	mTb[2] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_2);
    	mTb[3] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_3);
    	mTb[4] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_4);
    	mTb[5] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_5);
    	mTb[6] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_6);
    	mTb[7] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_7);
    	mTb[8] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_8);
    	mTb[9] = (ToggleButton) mainView.findViewById(R.id.tb_schedule_9);
    	  	
    	// 表示対象項目のテキストビュー取得　※表示IDとリストのインデックスが対応した配列で持つ
    	mTv_time = new TextView[10];
    	// Time text per row; GetScheduleTime gives it a trailing " - " so the title can follow on
    	// the same line.
    	mTv_time[0] = (TextView) mainView.findViewById(R.id.tv_schedule_0_time);
    	mTv_time[1] = (TextView) mainView.findViewById(R.id.tv_schedule_1_time);
    	mTv_time[2] = (TextView) mainView.findViewById(R.id.tv_schedule_2_time);
    	mTv_time[3] = (TextView) mainView.findViewById(R.id.tv_schedule_3_time);
    	mTv_time[4] = (TextView) mainView.findViewById(R.id.tv_schedule_4_time);
    	mTv_time[5] = (TextView) mainView.findViewById(R.id.tv_schedule_5_time);
    	mTv_time[6] = (TextView) mainView.findViewById(R.id.tv_schedule_6_time);
    	mTv_time[7] = (TextView) mainView.findViewById(R.id.tv_schedule_7_time);
    	mTv_time[8] = (TextView) mainView.findViewById(R.id.tv_schedule_8_time);
    	mTv_time[9] = (TextView) mainView.findViewById(R.id.tv_schedule_9_time);

    	// 表示対象項目のテキストビュー取得　※表示IDとリストのインデックスが対応した配列で持つ
    	mTv_title = new TextView[10];
    	mTv_title[0] = (TextView) mainView.findViewById(R.id.tv_schedule_0_title);
    	mTv_title[1] = (TextView) mainView.findViewById(R.id.tv_schedule_1_title);
    	mTv_title[2] = (TextView) mainView.findViewById(R.id.tv_schedule_2_title);
    	mTv_title[3] = (TextView) mainView.findViewById(R.id.tv_schedule_3_title);
    	mTv_title[4] = (TextView) mainView.findViewById(R.id.tv_schedule_4_title);
    	mTv_title[5] = (TextView) mainView.findViewById(R.id.tv_schedule_5_title);
    	mTv_title[6] = (TextView) mainView.findViewById(R.id.tv_schedule_6_title);
    	mTv_title[7] = (TextView) mainView.findViewById(R.id.tv_schedule_7_title);
    	mTv_title[8] = (TextView) mainView.findViewById(R.id.tv_schedule_8_title);
    	mTv_title[9] = (TextView) mainView.findViewById(R.id.tv_schedule_9_title);
    	
    	// 表示対象項目のテキストビュー取得　※表示IDとリストのインデックスが対応した配列で持つ
    	mTv_message = new TextView[10];
    	mTv_message[0] = (TextView) mainView.findViewById(R.id.tv_schedule_0_message);
    	mTv_message[1] = (TextView) mainView.findViewById(R.id.tv_schedule_1_message);
    	mTv_message[2] = (TextView) mainView.findViewById(R.id.tv_schedule_2_message);
    	mTv_message[3] = (TextView) mainView.findViewById(R.id.tv_schedule_3_message);
    	mTv_message[4] = (TextView) mainView.findViewById(R.id.tv_schedule_4_message);
    	mTv_message[5] = (TextView) mainView.findViewById(R.id.tv_schedule_5_message);
    	mTv_message[6] = (TextView) mainView.findViewById(R.id.tv_schedule_6_message);
    	mTv_message[7] = (TextView) mainView.findViewById(R.id.tv_schedule_7_message);
    	mTv_message[8] = (TextView) mainView.findViewById(R.id.tv_schedule_8_message);
    	mTv_message[9] = (TextView) mainView.findViewById(R.id.tv_schedule_9_message);
    	
    	// 表示対象項目のイメージアイコン取得　※表示IDとリストのインデックスが対応した配列で持つ
    	mIv_icon = new ImageView[10];
    	// Icon per row; both the initial load and the toggle listener replace its image through
    	// GetScheduleIcon.
    	mIv_icon[0] = (ImageView) mainView.findViewById(R.id.iv_schedule_0_icon);
    	mIv_icon[1] = (ImageView) mainView.findViewById(R.id.iv_schedule_1_icon);
    	mIv_icon[2] = (ImageView) mainView.findViewById(R.id.iv_schedule_2_icon);
    	mIv_icon[3] = (ImageView) mainView.findViewById(R.id.iv_schedule_3_icon);
    	mIv_icon[4] = (ImageView) mainView.findViewById(R.id.iv_schedule_4_icon);
    	mIv_icon[5] = (ImageView) mainView.findViewById(R.id.iv_schedule_5_icon);
    	mIv_icon[6] = (ImageView) mainView.findViewById(R.id.iv_schedule_6_icon);
    	mIv_icon[7] = (ImageView) mainView.findViewById(R.id.iv_schedule_7_icon);
    	mIv_icon[8] = (ImageView) mainView.findViewById(R.id.iv_schedule_8_icon);
    	mIv_icon[9] = (ImageView) mainView.findViewById(R.id.iv_schedule_9_icon);

    	// スケジュールリストの内容設定処理
    	for (int tabId = 0; tabId < tables.size(); tabId++) {
    		// 設定すべき表示項目を1件取り出す
    		final TimerSchedulesTable item = tables.get(tabId);
    		// 表示IDの取得
    		int id = item.id;
    		
    		// トグルボタンが未設定の場合はボタンON/OFF設定の状態を非活性にする
    		ToggleButton tb = mTb[tabId];
    		// A schedule cannot be switched on when its type is unset (-1) or its type is 1 with
    		// no sound chosen (-1). Such a row is stored as OFF, shown unchecked and disabled, and
    		// greyed.
    		if ((item.iScheduleType == -1) || ((item.iScheduleType == 1) && (item.iVoiceTimerSound == -1))) {
        		//ボタン状態を退避
    			item.bOnOff = false;
    			// 設定情報を変更
    			String key = "Pref_Schedule_onoff_" + Integer.toString(id);
    	        // The stored OFF value matters because the toggle listener and SettingsChanged
    	        // read the value from preferences, not from item.
    	        prefs.edit().putBoolean(key, false).commit();
    			// 表示状態を無効状態に変更
    			ToggleButtonCheckedHandler(tb, false);
    			// A disabled toggle cannot be tapped; only SettingsChanged enables it again once a
    			// type or sound has been stored.
    			ToggleButtonEnabledHandler(tb, false);
    			// 項目の表示色を変更
    	    	ListDisplayChange(tabId, false);
    		} else {
    			// 設定情報のステータスを設定
    			ToggleButtonCheckedHandler(tb, item.bOnOff);
    			// Valid schedules show their stored state and stay tappable; their colours are
    			// applied later in the listener runnable.
    			ToggleButtonEnabledHandler(tb, true);
    		}

    		// Hour 7 and minute 5 give "07:05 - ".
    		String time = GetScheduleTime(context, item.iHour, item.iMinute);
    		TextViewSetTexthandler(mTv_time[tabId], time);

    		// The title comes from the schedule name when enabled, or else from the type.
    		String title = GetScheduleTitle(
    				context, 
    				item.iScheduleType, 
    				item.iVoiceTimerSound, 
    				item.sVoiceTimerRingtone,
    				item.iTimeSignalType,
    				item.iVolume,
    				item.iTimeSignalCount,
    				item.iMinuteTimeSignalTime,
    				item.iMinuteTimeSignalSpecMin,
    				item.iClockType,
    				item.sSpecifiedPhrase,
    				iVoiceEngine,
    				item.iVoiceProfileNo,
    				item.iMinuteProfileNo,
    	    		item.bEnableScheduleName,
    				item.strScheduleName);
    		TextViewSetTexthandler(mTv_title[tabId], title);
    		
    		// The day description is built by the library from the weekday, holiday and
    		// numbered-day flags.
    		String message = VoiceTimeSignalLib.GetScheduleMessage(
    				context,
    				item.bMon,
    				item.bTue,
    				item.bWed,
    				item.bThu,
    				item.bFri,
    				item.bSat,
    				item.bSun,
    				item.bHoliday,
    				item.bExHoliday,
    				item.bDayOfWeekNo,
    				item.bDateOfMonth);
    		TextViewSetTexthandler(mTv_message[tabId], message);

    		// Uses bOnOff after the reset above, so a disabled row always gets its type's OFF
    		// icon.
    		int iconId = GetScheduleIcon(context, item.iScheduleType, item.bOnOff, item.iClockType);
    		ImageViewSetImagehandler(mIv_icon[tabId], iconId);
    	}

    	// 各行ごとのレイアウトを取得
    	LinearLayout[] layouts = {
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_0),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_1),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_2),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_3),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_4),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_5),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_6),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_7),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_8),
    			(LinearLayout) mainView.findViewById(R.id.ll_schedule_9),
    	};

    	// The rows get their listeners on the main thread, after the posts above: a click listener
    	// set from this thread on a row already attached to the window throws.
    	mHandler.post(new Runnable() {
    	public void run() {
    	for (int tabId = 0; tabId < tables.size(); tabId++) {
    		// 設定すべき表示項目のスケジュール番号を取得
    		final int iScheduleNo = getScheduleNoFromTableNo(tabId);
    		// タイマーの有効、無効チェックによるスケジュールの表示色変更処理
    		ListDisplayChange(tabId, mTb[tabId].isChecked());

    	    // Final copy of the row index for the listeners below.
    	    final int fiTableNumber = tabId;

    		// The schedule number is stored under the lock before the dialog is shown, because the
    		// dialog's Yes button reads it only when pressed.
    		layouts[tabId].setOnClickListener(
    				new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// タイマーが有効の場合 -> タイマーOFF確認／無効の場合 -> スケジュール設定画面呼び出し
    						if (mTb[fiTableNumber].isChecked()) {
    							// 対象スケジュールの番号を一時保存
    				    		synchronized (miScheduleNoObjectLock) {
	    							mScheduleNo = iScheduleNo;
    				    		}
    							// タイマーOFF確認ダイアログの呼び出し
    							mTimerOffAlartDialog.show();
    						} else {
    							// タイマーが無効の場合はスケジュール設定画面を呼び出す
    							CallScheduleSettingActivity(mContext, iScheduleNo);
    						}
    					}
    				}
    		);
    		// A long press offers clearing regardless of ON or OFF; returning true marks the press
    		// as handled, so the normal click does not also fire.
    		layouts[tabId].setOnLongClickListener(
    				new View.OnLongClickListener() {
    					@Override
    					public boolean onLongClick(View v) {
    						// スケジュール設定クリア確認ダイアログの呼び出し

    			    		synchronized (miScheduleNoObjectLock) {
    			    			mScheduleNo = iScheduleNo;
    		    		    }
    			    		mTimerSettingsClearAlartDialog.show();
    			    		return true;
    					}
    				}
    		);
    		// Fires for user taps and also for setChecked calls posted by
    		// ToggleButtonCheckedHandler, so a programmatic change of state is stored, broadcast
    		// and redrawn the same way as a tap.
    		mTb[tabId].setOnCheckedChangeListener(
    				new CompoundButton.OnCheckedChangeListener() {
    					@Override
    					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        			    int scheduleNo = iScheduleNo;
	        		        SharedPreferences pref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
	        		        // Type and sound are reread from preferences rather than from the
	        		        // loaded item, so edits made since loading are taken into account.
	        		        int iType = pref.getInt("Pref_Schedule_type_" + Integer.toString(scheduleNo), -1);
	        		        int iTone = pref.getInt("Pref_Schedule_VoiceTimer_Sound_" + Integer.toString(scheduleNo), -1);
	        				if (isChecked) {
	        					// ONの場合、設定不備のチェック
	        					if (iType == -1) {
	        						// スケジュールにタイプが設定されていない場合はＯＮにさせない
	        						Toast.makeText(mContext, R.string.msg_schedule_doesnt_set_type, Toast.LENGTH_LONG).show();
	        						// 無条件にONのスイッチをOFFに修正
	        						isChecked = false;
	                			} else if ((iType == 1) && (iTone == -1)) {
									// スケジュールタイプが音声タイマーでサウンドが未選択の場合はＯＮにさせない
	        						Toast.makeText(mContext, R.string.msg_schedule_doesnt_set_sound, Toast.LENGTH_LONG).show();
	        						// 無条件にONのスイッチをOFFに修正
	        						isChecked = false;
	                			}
	        					if (!isChecked) {
	        						// The toggle is turned back OFF. This listener then runs again
	        						// with OFF and stores, broadcasts and redraws that state.
	        						buttonView.setChecked(false);
	        						return;
	        					}
	        				}

	        		        /* 設定をSharedPreferenceに保存する(同期) */
	        		    	String key = "Pref_Schedule_onoff_" + Integer.toString(scheduleNo);
	        		        // The key is rebuilt from the row's schedule number; the value is
	        		        // committed before the broadcast, as in the dialogs.
	        		        pref.edit().putBoolean(key, isChecked).commit();

	        		        // ON/OFF変更によるタイマーの変更通知を行う
	        				TimerOnOffChanged(scheduleNo, isChecked);

	        				// スケジュールタイプアイコンの変更処理
	        				int iClockType = pref.getInt("Pref_Schedule_ClockType_" + Integer.toString(scheduleNo), 0);
	        				// The icon uses the type read above and the clock type, which matters
	        				// only for type 32.
	        				int iconId = GetScheduleIcon(mContext, iType, isChecked, iClockType);
	        				// Row views come from the arrays filled by PrepareScheduleListProc.
	        				ImageView imgview = mIv_icon[fiTableNumber];
	        				ImageViewSetImagehandler(imgview, iconId);

	        				// 項目の表示色を変更
							ListDisplayChange(fiTableNumber, isChecked);
    					}
    				}
    				
    		);
    	}
    	}
    	});
    }
    
    /**
     * スケジュールテーブル上の行番号からスケジュール番号を算出する
     * 
     * @param tableNo
     * @return
     */
    private int getScheduleNoFromTableNo(int tableNo) {
    	
    	// Page 2, row 7 gives 17. The result is kept in 0-29, so a row index of 12 on page 3 would
    	// give 29.
    	int scheduleNo = ((mSheduleListPage - 1) * 10) + tableNo;
    	
    	// 番号値のバウンドチェック
    	if (scheduleNo < 0) {
    		scheduleNo = 0;
    	} else if (scheduleNo >= 30) {
    		scheduleNo = 30 - 1;
    	}
    	return scheduleNo;
    }
    
    /**
     * スケジュール番号からテーブルの0-9での位置を求める
     * 
     * @param scheduleNo
     * @return
     */
    private int getTableNoFromScheduleNo(int scheduleNo) {
    	
    	// 23 % 10 gives row 3. A negative schedule keeps its sign under Java's %, e.g. -3 % 10 =
    	// -3, which the check below turns into row 0.
    	int tableNo = scheduleNo % 10;
    	// 番号値のバウンドチェック
    	if (tableNo < 0) {
    		tableNo = 0;
    	} else if (tableNo > (10 - 1)) {
    		tableNo = 10 - 1;
    	}
    	
    	return tableNo;
    }
    
    /*****************************************
     * スケジュールリスト表示換え処理
     *****************************************/
    private void ListDisplayChange(int tabId, boolean isOn) {
		// Colours the row's three text views but not its icon. The colour value is read when this
		// method is called and passed into the posted runnable.
		if (isOn) {
			// メンバレベルのカラー
			TextViewSetTextColorhandler(mTv_time[tabId], mTextColor_On);
			TextViewSetTextColorhandler(mTv_title[tabId], mTextColor_On);
			TextViewSetTextColorhandler(mTv_message[tabId], mTextColor_On);
		} else {
			// メンバレベルのカラー
			TextViewSetTextColorhandler(mTv_time[tabId], mTextColor_Off);
			TextViewSetTextColorhandler(mTv_title[tabId], mTextColor_Off);
			TextViewSetTextColorhandler(mTv_message[tabId], mTextColor_Off);
		}
    }

	
	/*****************************************************************************
	 *  スケジュール設定画面の呼び出し処理
	 ****************************************************************************/
	private void CallScheduleSettingActivity(Context context, int scheduleNo) {

		// The host must be an AppCompatActivity, because of the cast. The spinner is shown before
		// the settings screen starts, and it stays up until an EVENT_FINISH_WAITSPINNER broadcast
		// reaches the receiver.
		VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity)getActivity(), mWaitProgressDialog);
		Intent intent = new Intent(context, Activity_TimerScheduleSettings.class);
		intent.putExtra("PARAM_SCHEDULE_NO", scheduleNo);
		startActivity(intent);
	}
	
	
	/*************************************************************************
	+ スケジュールのタイマーON/OFF有効状態が変化した事をタイマーに通知する処理
	 *************************************************************************/
	private void TimerOnOffChanged(int scheduleNo, boolean isOn) {

		// Broadcast that tells the timer side one schedule turned ON or OFF; the extras carry the
		// schedule number and the new state.
		Intent intent = new Intent();
		// With a package set, only receivers in this app get the broadcast.
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULE_TIMER_ONOFF");
		intent.putExtra("PARAM_SCHEDULE_NO", scheduleNo);
		intent.putExtra("PARAM_SCHEDULE_STATE", isOn);
		mContext.sendBroadcast(intent);
	}
	

	/*************************************************************************
	+ リストの時刻表示を生成する
	 *************************************************************************/
    static String GetScheduleTime(Context context, int iHour, int iMinute) {
       	/* 時刻文字列の作成 */
    	String s_hour = "";
    	String s_minute = "";
    	String ret = "";

    	// Locale.US keeps ASCII digits whatever the device locale is; %02d pads 9 to "09".
    	s_hour = String.format(Locale.US, "%02d", iHour);
        s_minute = String.format(Locale.US, "%02d", iMinute);
        // 9:30 gives "09:30 - ".
        ret = s_hour + ":" + s_minute + " - ";
            
        return ret;
    }
    
    
	/*************************************************************************
	+ リストのタイトルを生成する
	 *************************************************************************/
    static String GetScheduleTitle(Context context, int iSchedualType, int iVoiceTimerSound, String sRingtone,
    		int iTimeSignalType, int iVolume, int iTimeSignalCount, int iMinuteTimeSignalTime, int iMinuteTimeSignalSpecMin,
    		int iClockType, String sSpecifiedPhrase, int iVoiceEngine, int iVoiceProfileNo, int iMinuteProfileNo,
    		boolean bEnable_ScheduleName, String strScheduleName) {
    	// An enabled, non-blank schedule name wins over everything else. Otherwise the text
    	// depends on the schedule type, and any type outside 1-34, including -1, gives the
    	// no-schedule text.
    	String ret = "";
    	boolean bDefaultEnd = false;
    	// スケジュール名称が有効かつ設定済みの場合は名称を表示する
    	if (bEnable_ScheduleName) {
    		// A name of only spaces counts as blank, but a name that passes is shown untrimmed.
    		if (!strScheduleName.trim().equalsIgnoreCase("")) {
    			ret = strScheduleName;
    			bDefaultEnd = true;
    		}
    	}
    	if (!bDefaultEnd) {
	    	switch (iSchedualType) {
	    	case 1:
	    		// 着信音の選択ＳＩＤがアラーム音の場合は選択音楽の情報を取得表示
	    		if (iVoiceTimerSound == 1901) {
	    			// Sound code 1901 builds the title from the ringtone string: an empty string
	    			// gives the not-set text, a failed title lookup gives the unavailable text,
	    			// and otherwise the title is wrapped in the NamePre and NamePost texts.
	    			String title;
	    			String selectedRingtone = sRingtone;
	    			if (selectedRingtone.equals("")) {
	    				title = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
	    			} else {
			    		title = VoiceTimeSignalLib.getRingtoneTitle(context, selectedRingtone);
			    		if (title.equalsIgnoreCase("")) {
			    			title = context.getString(R.string.txt_Alarm_RingerSound_Unavailable);
			    		}
	    			}
	    			ret = context.getString(R.string.txt_Alarm_RingerSound_NamePre) + title + context.getString(R.string.txt_Alarm_RingerSound_NamePost);
	    		} else if (iVoiceTimerSound == 1401) {
	    			// 指定フレーズの場合はフレーズを表示
	    			String phrase = sSpecifiedPhrase;
	    			// Sound code 1401 shows the spoken phrase, already trimmed and cut to 100
	    			// characters by the callers, wrapped in the phrase pre and post texts.
	    			if (phrase.equals("")) {
	    				ret = context.getString(R.string.txt_Alarm_RingerSound_NotSet);
	    			} else {
		    			String wk = context.getString(R.string.txt_SpecifiedPhrase_NamePre);
		    			wk += phrase;
		    			wk += context.getString(R.string.txt_SpecifiedPhrase_NamePost);
		    			ret = wk;
	    			}
	    		} else {
	    			// Any other sound code is named by the library for the current voice engine,
	    			// and an empty name falls back to the no-sound text.
	    			String name = VoiceTimeSignalLib.getVoiceTimerSoundName(context, iVoiceTimerSound, iVoiceEngine);
		    		if (name.equalsIgnoreCase("")) {
		    			name = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
		    		}
	    			ret = name;
	    		}
	    		break;
	    	// Types 2 and 3, 4 and 5, 6 and 7, 8 and 9, 10 and 11, and 16 and 17 share one title
	    	// per pair; GetScheduleIcon tells each pair apart, giving the first the
	    	// ic_schedule_on_* icons and the second the ic_schedule_off_* icons.
	    	case 2:
	    		ret = context.getString(R.string.txt_Title_VoiceTimeSignal);
	    		break;
	    	case 3:
	    		ret = context.getString(R.string.txt_Title_VoiceTimeSignal);
	    		break;
	    	case 4:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeAtScreenOn);
	    		break;
	    	case 5:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeAtScreenOn);
	    		break;
	    	case 6:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByMediaButton);
	    		break;
	    	case 7:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByMediaButton);
	    		break;
	    	case 8:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByDeviceShake);
	    		break;
	    	case 9:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByDeviceShake);
	    		break;
	    	case 10:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByApproach);
	    		break;
	    	case 11:
	    		ret = context.getString(R.string.txt_Title_SpeakTimeByApproach);
	    		break;
	    	case 12:
	    		// Types 12, 13 and 21 name the signal sound by iTimeSignalType, with the no-sound
	    		// text when the library returns "".
	    		ret = VoiceTimeSignalLib.getTimeSignalSoundName(context, iTimeSignalType);
	    		if (ret.equalsIgnoreCase("")) {
	    			ret = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
	    		}
	    		break;
	    	case 13:
	    		ret = VoiceTimeSignalLib.getTimeSignalSoundName(context, iTimeSignalType);
	    		if (ret.equalsIgnoreCase("")) {
	    			ret = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
	    		}
	    		break;
	    	case 14:
	    		// Volume types 14, 24 and 28-31 append the number to a type-specific prefix, e.g.
	    		// the prefix followed by "7".
	    		ret = context.getString(R.string.txt_schedule_C_TimeSignal_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 15:
	    		// The count text comes entirely from the library.
	    		ret = VoiceTimeSignalLib.getTimeSignalCountName(context, iTimeSignalCount);
	    		break;	    		
	    	case 16:
	    		ret = context.getString(R.string.txt_Title_MinuteTimeSignal);
	    		break;
	    	case 17:
	    		ret = context.getString(R.string.txt_Title_MinuteTimeSignal);
	    		break;
	    	case 18:
	    		// The two arrays are parallel. The first value that parses to
	    		// iMinuteTimeSignalTime picks the entry at the same index; with no match, the
	    		// title stays "". Every value must parse as an integer, or parseInt throws.
	    		String entries[] = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_ScheduleTitles);
	    		String values[] = context.getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);
	    		ret = "";
	    		for (int i = 0; i < values.length; i++) {
	    			if (Integer.parseInt(values[i]) == iMinuteTimeSignalTime) {
	    				ret = entries[i];
	    				break;
	    			}
	    		}
	    		break;
	    	case 19:
	    		ret = context.getString(R.string.txt_schedule_VoiceTimeSignal_VolCon_OnTimer);
	    		break;
	    	case 20:
	    		ret = context.getString(R.string.txt_schedule_VoiceTimeSignal_VolCon_OffTimer);
	    		break;
	    	case 21:
	    		ret = VoiceTimeSignalLib.getTimeSignalSoundName(context, iTimeSignalType);
	    		if (ret.equalsIgnoreCase("")) {
	    			ret = context.getString(R.string.txt_schedule_VoiceTimer_No_Sound);
	    		}
	    		break;
	    	case 22:
	    		ret = context.getString(R.string.txt_schedule_MinuteTimeSignal_VolCon_OnTimer);
	    		break;
	    	case 23:
	    		ret = context.getString(R.string.txt_schedule_MinuteTimeSignal_VolCon_OffTimer);
	    		break;
	    	case 24:
	    		ret = context.getString(R.string.txt_schedule_C_MinuteTimeSignal_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 25:
	    		// The chosen minute sits between a pre text and a post text.
	    		ret = context.getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Pre);
	    		ret += Integer.toString(iMinuteTimeSignalSpecMin);
	    		ret += context.getString(R.string.txt_schedule_C_MinuteTimeSignal_SpecMin_Post);
	    		break;
	    	case 26:
	    		ret = context.getString(R.string.txt_schedule_C_VoiceEngine_Title_AppBuiltinVoice);
	    		break;
	    	case 27:
	    		ret = context.getString(R.string.txt_schedule_C_VoiceEngine_Title_OsTTSEngine);
	    		break;
	    	case 28:
	    		ret = context.getString(R.string.txt_schedule_C_SpeakTimeScreenOn_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 29:
	    		ret = context.getString(R.string.txt_schedule_C_SpeakTimeMediaButton_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 30:
	    		ret = context.getString(R.string.txt_schedule_C_SpeakTimeDeviceShake_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 31:
	    		ret = context.getString(R.string.txt_schedule_C_SpeakTimeApproach_Vol_Pre);
	    		ret += Integer.toString(iVolume);
	    		break;
	    	case 32:
	    		// The clock-type name comes from getClockTypeName, which falls back to the first
	    		// entry.
	    		String sClockTypeName = getClockTypeName(context, iClockType);
	    		ret = context.getString(R.string.txt_schedule_C_ClockType_Pre) + sClockTypeName;
	    		break;
	    	case 33:
	    		// Profile numbers reach this method already clamped to 0-9 by both callers.
	    		String sProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(context, iVoiceProfileNo);
	    		ret = context.getString(R.string.txt_schedule_Profile_VoiceTimeSignal_Pre) + sProfileName;
	    		break;
	    	case 34:
	    		String sMinuteProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(context, iMinuteProfileNo);
	    		ret = context.getString(R.string.txt_schedule_Profile_MinuteTimeSignal_Pre) + sMinuteProfileName;
	    		break;
	    	default:
	    		// Reached for -1, the unset type, and for any number outside 1-34.
	    		ret = context.getString(R.string.txt_schedule_noschedule);
	    		break;
	    	}
    	}
    	return ret;
    }
    
    // ClockType値からその名称を取得するユーティリティメソッド
    private static String getClockTypeName(Context context, int targetValue) {
    	
    	// 準備
    	String[] entries = context.getResources().getStringArray(R.array.pref_List_ClockType_Entries);
    	String[] values = context.getResources().getStringArray(R.array.pref_List_ClockType_Values);
    	// The first entry is the fallback, so an unknown value such as 9 is shown with entries[0].
    	// Values are matched by parsing each string, as in type 18.
    	String ret = entries[0];
    	
    	// 指定値から表示名称を取得
    	for (int i = 0; i < values.length; i++) {
    		if (Integer.parseInt(values[i]) == targetValue) {
    			ret = entries[i];
    			break;
    		}
    	}
    	
    	// 返却
    	return ret;
    }

    
	/*****************************************************************************
	 *  スケジュール設定変更ブロードキャストイベントのレシーバ
	 ****************************************************************************/
    private BroadcastReceiver ScheduleSettingEventReceiver = new BroadcastReceiver() {
        // Handles three actions. A changed setting or a cleared schedule is redrawn on a new
        // thread through SettingsChanged; a finished load dismisses the spinner. A missing
        // schedule-number extra defaults to 0, so only page 1 redraws it.
        public void onReceive(Context context, Intent intent) {
        	
	        if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CHANGED".equals(intent.getAction())) {
	        	
	        	// Senders must supply PARAM_SCHEDULESETTINGS_NAME, the key prefix without the
	        	// number; SettingsChanged calls equalsIgnoreCase on it and chooses what to redraw
	        	// by it.
	        	final String strPrefKey = intent.getStringExtra("PARAM_SCHEDULESETTINGS_NAME");
	        	final int iScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", 0);
	        
		        new Thread( new Runnable() {
		            public void run() {
		            	SettingsChanged(context, strPrefKey, iScheduleNo);
		            }
		        } ).start();
		        
	        } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SCHEDULESETTING_CLEARED".equals(intent.getAction())) {
	        		
	        	// A cleared schedule gets the same two-key redraw as the clear dialog, covering
	        	// both refresh groups.
	        	final int iScheduleNo = intent.getIntExtra("PARAM_SCHEDULE_NO", 0);
	        	
		        new Thread( new Runnable() {
		            public void run() {
		            	SettingsChanged(context, "Pref_Schedule_type_", iScheduleNo);
		            	SettingsChanged(context, "Pref_Schedule_mon_", iScheduleNo);
		            }
		        } ).start();
		        
	        } else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(intent.getAction())) {
	        	// 待ち合わせダイアログの終了通知を受領～ダイアログを消す
	        	VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
	        }
        }
    };
    

	/*****************************************************************************
	 *  スケジュール表示の更新切り替え処理
	 *  @param context	コンテキスト
	 *  @param key		表示変更が必要な項目のキー
	 *  @param scheduleNo	変更対象のスケジュール番号（0-29）
	 ****************************************************************************/
    private void SettingsChanged(Context context, String key, int scheduleNo) {
    	
    	
    	// Redraws one row from preferences; it is run on worker threads and posts every view
    	// change. Schedules outside 0-29 or outside this page are ignored. The key prefix,
    	// compared case-insensitively, picks one of three groups: settings that shape time, title,
    	// icon and enablement; day flags; or the ON/OFF state.
    	if ((scheduleNo < 0) || (scheduleNo >= 30)) {
    		return;
    	}
    	
    	// 本スケジュール画面インスタンスで表示可能なスケジュール番号であるかのチェック 
    	if (!IsValidScheduleNo(scheduleNo, mSheduleListPage)) {
    		// 本スケジュールリスト画面のフラグメントでは表示できないスケジュール番号だった場合は本メソッドは何もせずに処理を終える 
    		return;
    	}
    	
    	// スケジュール番号からViewTableNoの取得
    	int tblNo = getTableNoFromScheduleNo(scheduleNo);	// 0-9の値を返却する
    	
    	// 表示対象view
    	TextView tblTxVw_time = mTv_time[tblNo];
    	// These are the arrays filled by PrepareScheduleListProc, indexed by row.
    	TextView tblTxVw_title = mTv_title[tblNo];
    	TextView tblTxVw_message = mTv_message[tblNo];
    	ImageView tblImgVw_icon = mIv_icon[tblNo];
		ToggleButton tbBtn = mTb[tblNo];
    	
    	// インデックス用文字列
    	String str_index = Integer.toString(scheduleNo);
    	
        SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE);
        int iVoiceEngine = prefs.getInt("Pref_VoiceEngine", 0);
    	
        // Any key in this list rereads every input of the time, title and icon together. For
        // example, a change to "Pref_Schedule_hour_" also reloads the minute.
        if (key.equalsIgnoreCase("Pref_Schedule_type_")
        		|| key.equalsIgnoreCase("Pref_Schedule_hour_")
        		|| key.equalsIgnoreCase("Pref_Schedule_Enable_Name_")
        		|| key.equalsIgnoreCase("Pref_Schedule_ScheuldeName_")
                || key.equalsIgnoreCase("Pref_Schedule_TimeSignal_Vol_")
        		|| key.equalsIgnoreCase("Pref_Schedule_TimeSignal_Type_")
        		|| key.equalsIgnoreCase("Pref_Schedule_TimeSignal_Count_")
        		|| key.equalsIgnoreCase("Pref_Schedule_VoiceTimer_Sound_")
        		|| key.equalsIgnoreCase("Pref_Schedule_VoiceTimer_Ringtone_")
        		|| key.equalsIgnoreCase("Pref_Schedule_MinuteTimeSignal_Time_")
        		|| key.equalsIgnoreCase("Pref_Schedule_MinuteTimeSignal_SpecMin_")
        		|| key.equalsIgnoreCase("Pref_Schedule_ClockType_")
        		|| key.equalsIgnoreCase("Pref_Schedule_SpecifiedPhrase_")
        		|| key.equalsIgnoreCase("Pref_Schedule_Minute_ProfileNo_")
        		|| key.equalsIgnoreCase("Pref_Schedule_Voice_ProfileNo_")) {

    		// タイマー設定
    		int iScheduleType = prefs.getInt("Pref_Schedule_type_" + str_index, -1);
    		// Same keys and defaults as PrepareScheduleListProc, so a redrawn row looks like a
    		// freshly loaded one.
    		int iHour = prefs.getInt("Pref_Schedule_hour_" + str_index, 00);
    		int iMinute = prefs.getInt("Pref_Schedule_minute_" + str_index, 00);
    		// 音声時報着信音
    		int iVoiceTimerSound = prefs.getInt("Pref_Schedule_VoiceTimer_Sound_" + str_index, -1);
    		// 着信音楽曲の選択
    		String strVoiceTimerRingtone = prefs.getString("Pref_Schedule_VoiceTimer_Ringtone_" + str_index, "");
    		// 通知音声
			int iTimeSignalType = prefs.getInt("Pref_Schedule_TimeSignal_Type_" + str_index, 0);
    		// 通知音声ボリューム
			int streams = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
			// As in the loader, a stream maximum of 0 or below becomes 1 for the default volume.
			int maxstreams = (streams > 0) ? streams : 1;
    		int iVolume = prefs.getInt("Pref_Schedule_TimeSignal_Vol_" + str_index, maxstreams);
    		// 通知音声回数
    		int iTimeSignalCount = prefs.getInt("Pref_Schedule_TimeSignal_Count_" + str_index, 1);
    		// 分通知時報発話分指定（分）
    		int iMinuteTimeSignalTime = prefs.getInt("Pref_Schedule_MinuteTimeSignal_Time_" + str_index, 15);
    		// 分通知時報特殊パターン指定分
    		int iMinuteTimeSignalSpecMin = prefs.getInt("Pref_Schedule_MinuteTimeSignal_SpecMin_" + str_index, 15);
    		// 時計表示タイプ
    		int iClockType = prefs.getInt("Pref_Schedule_ClockType_" + str_index, 0);
    		// 発話フレーズ
    		String wk1 = getString(R.string.txt_schedule_VoiceTimer_DefaultPhrase);
    		// Same trim and 100-character cut as the loader.
    		String strSpecifiedPhrase = prefs.getString("Pref_Schedule_SpecifiedPhrase_" + str_index, wk1).trim();
    		if (strSpecifiedPhrase.length() > 100) {
    			strSpecifiedPhrase = strSpecifiedPhrase.substring(0, 100);
    		}
    		// 音声時報のボイスプロファイル番号
    		int iVoiceProfileNo = prefs.getInt("Pref_Schedule_Voice_ProfileNo_" + str_index, 0);
    		// Same 0-9 clamp as the loader.
    		if (iVoiceProfileNo < 0) {
    			iVoiceProfileNo = 0;
    		} else if (iVoiceProfileNo >= 10) {
    			iVoiceProfileNo = 10 - 1;
    		}
    		// 分通知時報のプロファイル番号
    		int iMinuteProfileNo = prefs.getInt("Pref_Schedule_Minute_ProfileNo_" + str_index, 0);
    		if (iMinuteProfileNo < 0) {
    			iMinuteProfileNo = 0;
    		} else if (iMinuteProfileNo >= 10) {
    			iMinuteProfileNo = 10 - 1;
    		}

    		// スケジュール名称利用有無
    		boolean bEnable_ScheduleName = prefs.getBoolean("Pref_Schedule_Enable_Name_" + str_index, false);
    		// スケジュール名称
    		String strDefScheduleName = VoiceTimeSignalLib.GetDefaultScheduleName(context, scheduleNo);
    		String strScheduleName = prefs.getString("Pref_Schedule_ScheuldeName_" + str_index, strDefScheduleName);

    		// 時刻表示の変更
    		String time = GetScheduleTime(context, iHour, iMinute);
    		TextViewSetTexthandler(tblTxVw_time, time);

    		String title = GetScheduleTitle(
    				context,
    				iScheduleType, 
    				iVoiceTimerSound, 
    				strVoiceTimerRingtone, 
    				iTimeSignalType,
    				iVolume,
    				iTimeSignalCount,
    				iMinuteTimeSignalTime,
    				iMinuteTimeSignalSpecMin,
    				iClockType,
    				strSpecifiedPhrase,
    				iVoiceEngine,
    				iVoiceProfileNo,
    				iMinuteProfileNo,
    	    		bEnable_ScheduleName,
    				strScheduleName);
    		TextViewSetTexthandler(tblTxVw_title, title);

			//　イメージアイコン表示変更
			boolean bOnOff = prefs.getBoolean("Pref_Schedule_onoff_" + str_index, false);
			// The icon uses the stored ON/OFF value, not the toggle's current state.
			int iconId = GetScheduleIcon(context, iScheduleType, bOnOff, iClockType);
			ImageViewSetImagehandler(tblImgVw_icon, iconId);

			// スケジュールタイプが未設定（-1）の場合はＯＮＯＦＦ設定を非活性にする
			if (iScheduleType == -1) {
				// An unset type disables the toggle as the loader does: OFF is committed, the
				// toggle is unchecked and disabled, and the row is greyed. If the toggle was ON,
				// the posted setChecked(false) also runs its listener, which broadcasts OFF.
				String keyOnOff = "Pref_Schedule_onoff_" + str_index;
				prefs.edit().putBoolean(keyOnOff, false).commit();
				ToggleButtonCheckedHandler(tbBtn, false);
				ToggleButtonEnabledHandler(tbBtn, false);
				ListDisplayChange(tblNo, false);
			} else if ((iScheduleType == 1) && (iVoiceTimerSound == -1)) {
	    		//　音声タイマーで着信音が未設定の場合もＯＮＯＦＦ設定を非活性にする
				prefs.edit().putBoolean("Pref_Schedule_onoff_" + str_index, false).commit();
				ToggleButtonCheckedHandler(tbBtn, false);
				ToggleButtonEnabledHandler(tbBtn, false);
				ListDisplayChange(tblNo, false);
			} else {
				// Only enablement is restored here; the checked state stays as it is until the
				// user or an onoff change sets it.
				ToggleButtonEnabledHandler(tbBtn, true);
			}
    	} else if ((key.equalsIgnoreCase("Pref_Schedule_mon_")) 
    			|| (key.equalsIgnoreCase("Pref_Schedule_dayofweekno_"))
    			|| (key.equalsIgnoreCase("Pref_Schedule_dateofmonth_"))) {

    		// タイマー実行曜日
    		boolean bMon = prefs.getBoolean("Pref_Schedule_mon_" + str_index, false);
    		// Any of the mon, dayofweekno or dateofmonth prefixes rebuilds the whole message from
    		// every day flag, which is why callers pass "Pref_Schedule_mon_" to stand for the
    		// whole group.
    		boolean bTue = prefs.getBoolean("Pref_Schedule_tue_" + str_index, false);
    		boolean bWed = prefs.getBoolean("Pref_Schedule_wed_" + str_index, false);
    		boolean bThu = prefs.getBoolean("Pref_Schedule_thu_" + str_index, false);
    		boolean bFri = prefs.getBoolean("Pref_Schedule_fri_" + str_index, false);
    		boolean bSat = prefs.getBoolean("Pref_Schedule_sat_" + str_index, false);
    		boolean bSun = prefs.getBoolean("Pref_Schedule_sun_" + str_index, false);
    		boolean bHoliday = prefs.getBoolean("Pref_Schedule_holiday_" + str_index, false);
    		boolean bExHoliday = prefs.getBoolean("Pref_Schedule_exholiday_" + str_index, false);
    		// Holiday and excluded-holiday cannot both be set; as in the loader, holiday is
    		// dropped and the change is written back.
    		if ((bHoliday) && (bExHoliday)) {
    			// 祝日曜日と祝日曜日除外が同時にONはあり得ないのでクリアしておく
    			String keyHoliday = "Pref_Schedule_holiday_" + str_index;
    			prefs.edit().putBoolean(keyHoliday, false).commit();
    			bHoliday = false;
    		}
    		// Keys follow the loader's layout, e.g. flag 3 of schedule 12 is
    		// "Pref_Schedule_dayofweekno_3_12".
    		boolean[] bDayOfWeekNo = new boolean[35];
    		for (int i = 0; i < 35; i++) {
    			// データの生成
    			String key1 = "Pref_Schedule_dayofweekno_" + Integer.toString(i) + "_" + str_index;
    			bDayOfWeekNo[i] = prefs.getBoolean(key1, false);
    		}
    		boolean[] bDateOfMonth = new boolean[31];
    		for (int i = 0; i < 31; i++) {
    			// データの生成
    			String key1 = "Pref_Schedule_dateofmonth_" + Integer.toString(i) + "_" + str_index;
    			bDateOfMonth[i] = prefs.getBoolean(key1, false);
    		}

			String message = VoiceTimeSignalLib.GetScheduleMessage(
					context,
					bMon,
					bTue,
					bWed,
					bThu,
					bFri,
					bSat,
					bSun,
					bHoliday,
					bExHoliday,
					bDayOfWeekNo,
					bDateOfMonth);
			TextViewSetTexthandler(tblTxVw_message, message);
    	} else if (key.equalsIgnoreCase("Pref_Schedule_onoff_")) {
			// If the stored value differs from the toggle, the posted setChecked runs the toggle
			// listener, which commits and broadcasts that same value again before the icon and
			// colours below are applied.
			boolean bOnOff = prefs.getBoolean("Pref_Schedule_onoff_" + str_index, false);
			ToggleButtonCheckedHandler(tbBtn, bOnOff);
			//　イメージアイコン表示変更
			int iScheduleType = prefs.getInt("Pref_Schedule_type_" + str_index, -1);
			int iClockType = prefs.getInt("Pref_Schedule_ClockType_" + str_index, 0);
			int iconId = GetScheduleIcon(context, iScheduleType, bOnOff, iClockType);
			ImageViewSetImagehandler(tblImgVw_icon, iconId);
			ListDisplayChange(tblNo, bOnOff);
		}
    }

    
    
	/*************************************************************************
	+ セットされたトグルボタンにセットされたフラグの内容を反映する
	 *************************************************************************/
	private void ToggleButtonCheckedHandler(final ToggleButton tb, final boolean checked) {
		// Each helper posts a single view call to the main thread; the view and value are captured
		// when the helper is called, and the posts run in call order.
		mHandler.post(new Runnable() {
			public void run() {
				tb.setChecked(checked);
			}
		});
	}
    
	/*************************************************************************
	+ セットされたトグルボタンに有効状態を反映する
	 *************************************************************************/
	private void ToggleButtonEnabledHandler(final ToggleButton tb, final boolean enabled) {
		// A disabled toggle ignores taps but still accepts setChecked from code.
		mHandler.post(new Runnable() {
			public void run() {
				tb.setEnabled(enabled);
			}
		});
	}

	/*************************************************************************
	+ セットされたTextViewにセットされたテキストの内容を反映する
	 *************************************************************************/
	private void TextViewSetTexthandler(final TextView tv, final String s) {
		// Used for the time, title and message texts.
		mHandler.post(new Runnable() {
			public void run() {
				tv.setText(s);
			}
		});
	}
    
	/*************************************************************************
	+ セットされたImageViewにセットされた画像リソースを反映する
	 *************************************************************************/
	private void ImageViewSetImagehandler(final ImageView iv, final int resId) {
		// resId comes from GetScheduleIcon.
		mHandler.post(new Runnable() {
			public void run() {
				iv.setImageResource(resId);
			}
		});
	}
    
	/*************************************************************************
	+ セットされたTextViewにセットされたテキストカラーを反映する
	 *************************************************************************/
	private void TextViewSetTextColorhandler(final TextView tv, final int color) {
		// The colour is one of mTextColor_On or mTextColor_Off, chosen by ListDisplayChange.
		mHandler.post(new Runnable() {
			public void run() {
				tv.setTextColor(color);
			}
		});
	}
    

	/**
	 * ウェイトスピナー表示完了のIntent通知処理
	 */
	private void SendFinishWaitSpinnerIntent() {

		// Sent only to this app's package; this fragment's receiver dismisses the spinner when it
		// arrives.
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}
	

	/*****************************************************************************
	 * スケジュールリストに表示するアイコンを取得
	 * @param context
	 * @param type
	 * @param onoff
	 * @param clockType 
	 * @return
	 ****************************************************************************/
    static int GetScheduleIcon(Context context, int type, boolean onoff, int clockType) {
    	// Each known type has an enabled and a disabled drawable chosen by onoff; any other type,
    	// including -1, keeps the ic_list_icon_none default.
    	int ret = R.drawable.ic_list_icon_none;
    	switch (type) {
    	case 1:
    		// Type 1 is also the one type that the loader, SettingsChanged and the toggle listener
    		// check for a missing sound.
    		ret = (onoff) ? R.drawable.ic_schedule_voicetimer_enable : R.drawable.ic_schedule_voicetimer_disable;
    		break;
    	case 2:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 3:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 4:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 5:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 6:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 7:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 8:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 9:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 10:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 11:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 12:
    		ret = (onoff) ? R.drawable.ic_schedule_voicetimesignal_sound_enable : R.drawable.ic_schedule_voicetimesignal_sound_disable;
    		break;
    	case 13:
    		ret = (onoff) ? R.drawable.ic_schedule_voicetimesignal_sound30_enable : R.drawable.ic_schedule_voicetimesignal_sound30_disable;
    		break;
    	case 14:
    		ret = (onoff) ? R.drawable.ic_schedule_voicetimesignal_vol_enable : R.drawable.ic_schedule_voicetimesignal_vol_disable;
    		break;
    	case 15:
    		ret = (onoff) ? R.drawable.ic_schedule_voicetimesignal_count_enable : R.drawable.ic_schedule_voicetimesignal_count_disable;
    		break;	    		
    	case 16:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 17:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 18:
    		ret = (onoff) ? R.drawable.ic_schedule_minutetimesignal_time_enable : R.drawable.ic_schedule_minutetimesignal_time_disable;
    		break;
    	case 19:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 20:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 21:
    		ret = (onoff) ? R.drawable.ic_schedule_minutetimesignal_sound_enable : R.drawable.ic_schedule_minutetimesignal_sound_disable;
    		break;
    	case 22:
    		ret = (onoff) ? R.drawable.ic_schedule_on_enable : R.drawable.ic_schedule_on_disable;
    		break;
    	case 23:
    		ret = (onoff) ? R.drawable.ic_schedule_off_enable : R.drawable.ic_schedule_off_disable;
    		break;
    	case 24:
    		ret = (onoff) ? R.drawable.ic_schedule_minutetimesignal_vol_enable : R.drawable.ic_schedule_minutetimesignal_vol_disable;
    		break;
    	case 25:
    		ret = (onoff) ? R.drawable.ic_schedule_minutetimesignal_specifiedtime_enable : R.drawable.ic_schedule_minutetimesignal_specifiedtime_disable;
    		break;
    	case 26:
    		ret = (onoff) ? R.drawable.ic_schedule_voiceengine_appbuiltinvoice_enable : R.drawable.ic_schedule_voiceengine_appbuiltinvoice_disable;
    		break;
    	case 27:
    		ret = (onoff) ? R.drawable.ic_schedule_voiceengine_osttsengine_enable : R.drawable.ic_schedule_voiceengine_osttsengine_disable;
    		break;
    	case 28:
    		ret = (onoff) ? R.drawable.ic_schedule_speaktimescreenon_vol_enable : R.drawable.ic_schedule_speaktimescreenon_vol_disable;
    		break;
    	case 29:
    		ret = (onoff) ? R.drawable.ic_schedule_speaktimemediabutton_vol_enable : R.drawable.ic_schedule_speaktimemediabutton_vol_disable;
    		break;
    	case 30:
    		ret = (onoff) ? R.drawable.ic_schedule_speaktimedeviceshake_vol_enable : R.drawable.ic_schedule_speaktimedeviceshake_vol_disable;
    		break;
    	case 31:
    		ret = (onoff) ? R.drawable.ic_schedule_speaktimeapproach_vol_enable : R.drawable.ic_schedule_speaktimeapproach_vol_disable;
    		break;
    	case 32:
    		// For type 32, clock types 1-6 get their own icons, while 0 and any other value such
    		// as 9 share the ic_clocktype_00 pair.
    		int id = 0;
    		switch (clockType) {
    		case 1:
    			id = (onoff) ? R.drawable.ic_clocktype_01 : R.drawable.ic_clocktype_01_off;
    			break;
    		case 2:
    			id = (onoff) ? R.drawable.ic_clocktype_02 : R.drawable.ic_clocktype_02_off;
    			break;
    		case 3:
    			id = (onoff) ? R.drawable.ic_clocktype_03 : R.drawable.ic_clocktype_03_off;
    			break;
    		case 4:
    			id = (onoff) ? R.drawable.ic_clocktype_04 : R.drawable.ic_clocktype_04_off;
    			break;
    		case 5:
    			id = (onoff) ? R.drawable.ic_clocktype_05 : R.drawable.ic_clocktype_05_off;
    			break;
    		case 6:
    			id = (onoff) ? R.drawable.ic_clocktype_06 : R.drawable.ic_clocktype_06_off;
    			break;
    		case 0:
    		default:
    			id = (onoff) ? R.drawable.ic_clocktype_00 : R.drawable.ic_clocktype_00_off;
    			break;
    		}
    		ret = id;
    		break;
    	case 33:
    		// 音声時報プロファイル
    		ret = (onoff) ? R.drawable.ic_schedule_profile_voicetimesignal_enable : R.drawable.ic_schedule_profile_voicetimesignal_disable;
    		break;
    	case 34:
    		// 分時報プロファイル
    		ret = (onoff) ? R.drawable.ic_schedule_profile_minutetimesignal_enable : R.drawable.ic_schedule_profile_minutetimesignal_disable;
    		break;
    	}
    	return ret;
    }

    
	/*****************************************************************************
	 * スケジュール番号とリスト表示のページ番号から、リスト表示される有効な範囲にスケジュール番号が含まれているかをチェック 
	 * @return
	 ****************************************************************************/
	private boolean IsValidScheduleNo(int scheduleNo, int pageNo) {
		
		// Page 1, 2 or 3 allows schedules 0-9, 10-19 or 20-29, and any other page is treated as
		// page 1. For example, on page 2 schedule 15 passes and 25 is rejected.
		boolean ret = false;
		int minValue;
		int maxValue;
		
		// ページ指定に応じたスケジュール番号の最小値、最大値を設定する
		switch (pageNo) {
    		case 1:	{
    			minValue = 0;
    			maxValue = 9;
    			break;
    		}
    		case 2: {
    			minValue = 10;
    			maxValue = 19;
    			break;
    		}
    		case 3: {
    			minValue = 20;
    			maxValue = 29;
    			break;
    		}
    		default: {
    			minValue = 0;
    			maxValue = 9;
    			break;
    		}
		}
		
		// スケジュール番号が指定ページのスケジュール番号範囲の最小値と最大値の間に収まっているかを判定する 
		if (scheduleNo >= minValue && scheduleNo <= maxValue) {
			ret = true;
		}
		
		return (ret);
	}
    
    /*****************************************************************************
     * ＜クラス タイマースケジュールテーブル＞																		
     ****************************************************************************/
    
    public class TimerSchedulesTable {
    	/**
    	 * One schedule's values copied out of preferences by PrepareScheduleListProc. As an inner
    	 * class, each instance keeps a reference to the fragment.
    	 */
    	int id;			// スケジュールID
    	boolean bOnOff;      // タイマー（アラーム）設定のON/OFF
    	/**
    	 * -1 means unset; 1-34 are the types that GetScheduleTitle and GetScheduleIcon know.
    	 */
    	int iScheduleType;
    	int iHour;		// 時
    	int iMinute;		// 分
    	boolean bMon;
    	boolean bTue;
    	boolean bWed;
    	boolean bThu;
    	boolean bFri;
    	boolean bSat;
    	boolean bSun;
    	boolean bHoliday;
    	boolean bExHoliday;
    	/**
    	 * -1 means no sound chosen; 1901 and 1401 get special titles in GetScheduleTitle, and the
    	 * stored code passes through VoiceTimeSignalLib.AdjustSoundCodeByLocale first.
    	 */
    	int iVoiceTimerSound;
    	String sVoiceTimerRingtone;
    	int iTimeSignalType;
    	/**
    	 * Never above the stream maximum, which is at least 1.
    	 */
    	int iVolume;
    	int iTimeSignalCount;
    	/**
    	 * Filled from the 35 Pref_Schedule_dayofweekno_ flags.
    	 */
    	boolean[] bDayOfWeekNo = new boolean[35];
    	/**
    	 * Filled from the 31 Pref_Schedule_dateofmonth_ flags.
    	 */
    	boolean[] bDateOfMonth = new boolean[31];
    	int iMinuteTimeSignalTime;
    	int iMinuteTimeSignalSpecMin;
    	int iClockType;
    	/**
    	 * Trimmed and at most 100 characters long.
    	 */
    	String sSpecifiedPhrase;
    	/**
    	 * Clamped to 0-9 when loaded, like iMinuteProfileNo.
    	 */
    	int iVoiceProfileNo;
    	int iMinuteProfileNo;
    	boolean bEnableScheduleName;
    	String strScheduleName;
    }
}
