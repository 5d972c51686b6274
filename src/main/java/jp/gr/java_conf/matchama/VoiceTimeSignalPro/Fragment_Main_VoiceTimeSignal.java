/*
 * Shows the voice time signal and minute time signal toggles, backed by the "VoiceTimeSignal_Pref"
 * preferences, plus buttons that open the profile list and settings screens. A user toggle commits
 * its preference and broadcasts EVENT_SETTING_CHANGED, unless the shared mbSendInfoToService flag
 * has been cleared. The receiver is registered in onCreate and unregistered in onDestroy; it pulls
 * the preference values back into the toggles, resets both toggles when told to stop everything,
 * and dismisses the wait spinner. onCreate must run before onCreateView, because the view setup
 * reads mContext and mWaitProgressDialog.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 音声報時、分時報 タブFragment
 */
public class Fragment_Main_VoiceTimeSignal extends Fragment {
	// Context保持用フィールド
	private Context mContext = null;
	// メイン画面ルートView
	private View mMainView = null;	
	// 音声報時トグルボタン
	private ToggleButton mTg_VoiceTimeSignal = null;
	// 分時報トグルボタン
	private ToggleButton mTg_MinuteTimeSignal = null;
	// 報時プロファイルボタン
	private ImageButton mBtn_TimeSignalProfiles = null;
	// スイッチに変化があった際に、サービス側への通知を行うかどうかを保持する
	private boolean mbSendInfoToService = true;
	// mbSendInfoToServiceの同期用オペレーションロック
	private Object mSendInfoToServiceLockObject = new Object();
	// WaitProgressDialog
	private ProgressFragment mWaitProgressDialog = null;	

	/** イベント通知受信レシーバー */
	private BroadcastReceiver VoiceTimeSignalEventReceiver = new BroadcastReceiver() {
		// Dispatches on the intent action. Several actions share one pattern: re-read a single
		// preference named by the PARAM_SETTING_NAME extra and push it into the matching toggle.
		@Override
		public void onReceive(Context context, Intent intent) {
			// An action outside the six registered in onCreate matches no branch, so the broadcast
			// is ignored.
			String strAction = intent.getAction();
			// 「設定変更通知」受信
			if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER".equals(strAction)) {
				// 設定変更通知をViewに反映
				SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// 音声報時設定の通知パラメータ取得
				String strSettingsName = intent.getStringExtra("PARAM_SETTING_NAME");
				// The setting name is compared without regard to case. A name other than the two
				// preference keys leaves both toggles unchanged.
				if (strSettingsName.equalsIgnoreCase("Pref_VoiceTimeSignal")) {
					// The default of true matches the default used in onCreateView, so a missing
					// key shows the same state in both places.
					boolean bVoiceTimeSignalChecked = prefs.getBoolean("Pref_VoiceTimeSignal", true);
					// The null check covers broadcasts that arrive after onCreate has registered
					// the receiver but before onCreateView has found the buttons.
					if (mTg_VoiceTimeSignal != null) {
						// setChecked fires the toggle's listener when the state actually changes.
						// That listener commits the value again and, while mbSendInfoToService is
						// true, broadcasts EVENT_SETTING_CHANGED.
						mTg_VoiceTimeSignal.setChecked(bVoiceTimeSignalChecked);
					}
				} else if (strSettingsName.equalsIgnoreCase("Pref_MinuteTimeSignal")) {
					// The minute signal defaults to false, unlike the voice signal, matching
					// onCreateView.
					boolean bMinuteTimeSignalChecked = prefs.getBoolean("Pref_MinuteTimeSignal", false);
					if (mTg_MinuteTimeSignal != null) {
						mTg_MinuteTimeSignal.setChecked(bMinuteTimeSignalChecked);
					}
				}
				// 「Service単独起動によるアプリ状態変更通知」受信
			} else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT".equals(strAction)) {
				// アプリ状態変更通知をViewに反映
				SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// 音声報時設定の通知パラメータ取得
				String strSettingsName = intent.getStringExtra("PARAM_SETTING_NAME");
				// Same handling as the timer-driven branch, for changes the service makes on its
				// own.
				if (strSettingsName.equalsIgnoreCase("Pref_VoiceTimeSignal")) {
					boolean bVoiceTimeSignalChecked = prefs.getBoolean("Pref_VoiceTimeSignal", true);
					if (mTg_VoiceTimeSignal != null) {
						mTg_VoiceTimeSignal.setChecked(bVoiceTimeSignalChecked);
					}
				} else if (strSettingsName.equalsIgnoreCase("Pref_MinuteTimeSignal")) {
					boolean bMinuteTimeSignalChecked = prefs.getBoolean("Pref_MinuteTimeSignal", false);
					if (mTg_MinuteTimeSignal != null) {
						mTg_MinuteTimeSignal.setChecked(bMinuteTimeSignalChecked);
					}
				}
				// 「AppWidgetによるアプリ状態変更通知」受信
			} else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET".equals(strAction)) {
				// アプリ状態変更通知をViewに反映
				SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// 音声報時設定の通知パラメータ取得
				String strSettingsName = intent.getStringExtra("PARAM_SETTING_NAME");
				// Same handling again, for changes coming from the app widget.
				if (strSettingsName.equalsIgnoreCase("Pref_VoiceTimeSignal")) {
					boolean bVoiceTimeSignalChecked = prefs.getBoolean("Pref_VoiceTimeSignal", true);
					if (mTg_VoiceTimeSignal != null) {
						mTg_VoiceTimeSignal.setChecked(bVoiceTimeSignalChecked);
					}
				} else if (strSettingsName.equalsIgnoreCase("Pref_MinuteTimeSignal")) {
					boolean bMinuteTimeSignalChecked = prefs.getBoolean("Pref_MinuteTimeSignal", false);
					if (mTg_MinuteTimeSignal != null) {
						mTg_MinuteTimeSignal.setChecked(bMinuteTimeSignalChecked);
					}
				}
				// ProgressDialog閉じる操作通知を受信
			} else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER".equals(strAction)) {
				// プログレスダイアログ閉じる
				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
				// 「全アラームストップ通知」受信
			} else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS".equals(strAction)) {
				// スイッチ変更時のService側への再通知を止める
				synchronized (mSendInfoToServiceLockObject) { mbSendInfoToService = false; }
				// すべてのトグルボタンをOFFにする
				if (mTg_VoiceTimeSignal != null) {
					// The flag was cleared just above, so the listener still commits false to
					// preferences but sends no EVENT_SETTING_CHANGED for this reset.
					mTg_VoiceTimeSignal.setChecked(false);
				}
				if (mTg_MinuteTimeSignal != null) {
					// The flag is restored right after both resets, so later user taps notify the
					// service again.
					mTg_MinuteTimeSignal.setChecked(false);
				}
				// スイッチ変更時のService側への再通知を有効にする
				synchronized (mSendInfoToServiceLockObject) { mbSendInfoToService = true; }
				// 「設定ファイル読み込み準備完了通知」送信
				Intent intentReady = new Intent();
				// intent.setPackage()で明示的Intentに設定
				intentReady.setPackage(context.getPackageName());
				// The ready reply is sent only after both toggles are off and the flag is back on.
				// The sender can then load settings without this fragment overwriting them.
				intentReady.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_READY_TO_LOAD_APPSETTINGFILE");
				context.sendBroadcast(intentReady);			
				// トグルボタン状態更新通知を受信
			} else if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS".equals(strAction)) {
				// アプリ状態変更通知をViewに反映
				SharedPreferences prefs = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// Unlike the other branches, this one ignores the extras and refreshes both
				// toggles, using the same defaults as onCreateView.
				boolean bVoiceTimeSignalChecked = prefs.getBoolean("Pref_VoiceTimeSignal", true);
				if (mTg_VoiceTimeSignal != null) {
					mTg_VoiceTimeSignal.setChecked(bVoiceTimeSignalChecked);
				}
				boolean bMinuteTimeSignalChecked = prefs.getBoolean("Pref_MinuteTimeSignal", false);
				if (mTg_MinuteTimeSignal != null) {
					mTg_MinuteTimeSignal.setChecked(bMinuteTimeSignalChecked);
				}
			}
		}
	};

	
	
	
	/*
	 * 共通処理部
	 */
	/** 初期化処理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext is taken from the host activity here. Every later method, including onDestroy's
		// unregister call, depends on this assignment.
		super.onCreate(savedInstanceState);
		
		// Context保持
		mContext = getActivity();
		// 通知登録処理
		IntentFilter iFilter = new IntentFilter();
		// These six actions must stay in step with the branches in onReceive. An action that is
		// added but not registered is never delivered.
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED_BYTIMER");
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYEVENT");
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_STATUS_CHANGED_BYAPPWIDGET");
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_NOTIFY_ALLSTOP_FORLOADSETTINGS");
		iFilter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_UPDATE_TOGGLE_BUTTONS");
		// Registering with RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach
		// this receiver. The package-targeted intents sent in this class still arrive.
		ContextCompat.registerReceiver(mContext, VoiceTimeSignalEventReceiver, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// ProgressDialog作成
		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
	}

	/** 終了処理 */
	@Override
	public void onDestroy() {
		// 通知登録解除処理
		mContext.unregisterReceiver(VoiceTimeSignalEventReceiver);		
		// 基底クラス呼び出し
		super.onDestroy();
	}
	
	/** 一時停止処理 */
	@Override
	public void onPause(){
		// プログレスダイアログ表示中の場合
		if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
			// しばらく待機
			VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
		}
		// 基底クラス呼び出し
		super.onPause();
	}	
	
	
	/*
	 * View作成処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View取得
		View objMainView = inflater.inflate(R.layout.layout_fragment_main_voicetimesignal, container, false);
		// The root view is kept so DisplayExplain can look up its dialog parent later.
		this.mMainView = objMainView;
		// 現在のトグルボタン設定値を取得
		SharedPreferences prefs = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
		// Both preferences are read once, up front, and only to set the initial toggle states.
		boolean bVoiceTimeSignalChecked = prefs.getBoolean("Pref_VoiceTimeSignal", true);
		boolean bMinuteTimeSignalChecked = prefs.getBoolean("Pref_MinuteTimeSignal", false);

		/*
		 * 音声報時トグルボタン設定
		 */
		mTg_VoiceTimeSignal = (ToggleButton)objMainView.findViewById(R.id.tg_VoiceTimeSignal);
		// The state is set before the listener is attached, so building the view neither writes
		// preferences nor notifies the service.
		if (bVoiceTimeSignalChecked) {
			mTg_VoiceTimeSignal.setChecked(true);
		} else {
			mTg_VoiceTimeSignal.setChecked(false);
		}
		// Every change commits the voice setting and, unless notifications are suppressed, tells
		// the service which key changed.
		mTg_VoiceTimeSignal.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Preferenceに設定値を反映
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// commit() writes synchronously, so the preference already holds the new value
				// when the broadcast below is sent.
				sharedPref.edit().putBoolean("Pref_VoiceTimeSignal", isChecked).commit();
				// 設定変更通知をServiceに送信
				boolean bSendNotify = false;
				// The flag is copied under the lock, and the broadcast is decided from that local
				// copy.
				synchronized (mSendInfoToServiceLockObject) { bSendNotify = mbSendInfoToService; }
				if (bSendNotify == true) {
					// Only the key name is sent. Receivers read the value themselves from the
					// shared preferences.
					SendSettingChangeEvent(mContext, "Pref_VoiceTimeSignal");
				}
			}    	 
		});

		/*
		 * 分時報トグルボタン設定
		 */
		mTg_MinuteTimeSignal = (ToggleButton)objMainView.findViewById(R.id.tg_MinuteTimeSignal);
		// As with the voice toggle, the state is applied before the listener exists, so it
		// triggers no write or broadcast.
		if (bMinuteTimeSignalChecked) {
			mTg_MinuteTimeSignal.setChecked(true);
		} else {
			mTg_MinuteTimeSignal.setChecked(false);
		}
		// Mirrors the voice toggle listener, but for the "Pref_MinuteTimeSignal" key.
		mTg_MinuteTimeSignal.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Preferenceに設定値を反映
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				sharedPref.edit().putBoolean("Pref_MinuteTimeSignal", isChecked).commit();
				// 設定変更通知をServiceに送信
				boolean bSendNotify = false;
				synchronized (mSendInfoToServiceLockObject) { bSendNotify = mbSendInfoToService; }
				if (bSendNotify == true) {
					SendSettingChangeEvent(mContext, "Pref_MinuteTimeSignal");
				}
			}    	 
		});

		/*
		 * 報時プロファイルボタン設定
		 */
		mBtn_TimeSignalProfiles = (ImageButton)objMainView.findViewById(R.id.btn_TimeSignalProfiles);
		// The spinner is shown before the activity starts. It stays up until an
		// EVENT_FINISH_WAITSPINNER broadcast reaches a receiver. While it is showing, onPause
		// calls WaitForAWhileForWaitDialog before pausing.
		mBtn_TimeSignalProfiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Waitプログレスダイアログ表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);							
				// Intent作成
				Intent intent = new Intent(mContext, Activity_TimeSignalProfileList.class);
				// 画面遷移先を呼び出し
				startActivity(intent);
			}
		});
		
		/*
		 * 音声報時説明部
		 */
		TextView txtVoiceTimeSignalExplain = (TextView)objMainView.findViewById(R.id.tv_VoiceTimeSignal);
		txtVoiceTimeSignalExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text label opens a local explanation dialog, whereas the icon beside
				// it opens a settings screen.
				DisplayExplain(mContext, R.string.txt_Title_VoiceTimeSignal, R.string.txt_Title_VoiceTimeSignal_Desc);
			}
		});			
		// Opens Activity_Settings_Base with PARAM_SETTINGSFRAGMENT_NO set to 2, which that
		// activity reads to choose its page.
		ImageButton btnVoiceTimeSignalExplain = (ImageButton)objMainView.findViewById(R.id.tv_VoiceTimeSignal_ImageIcon);
		btnVoiceTimeSignalExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Waitプログレスダイアログ表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);										
				// Intent作成
				Intent intent = new Intent(mContext, Activity_Settings_Base.class);
				// 遷移先を通知
				intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 2);
				// 画面遷移先を呼び出し
				startActivity(intent);
			}
		});	
		
		/*
		 * 分時報説明部
		 */
		TextView txtMinuteTimeSignalExplain = (TextView)objMainView.findViewById(R.id.tv_MinuteTimeSignal);
		txtMinuteTimeSignalExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayExplain(mContext, R.string.txt_Title_MinuteTimeSignal, R.string.txt_Title_MinuteTimeSignal_Desc);
			}
		});		
		// Same as the voice icon, but passes 3 as the settings page number.
		ImageButton btnMinuteTimeSignalExplain = (ImageButton)objMainView.findViewById(R.id.tv_MinuteTimeSignal_ImageIcon);		
		btnMinuteTimeSignalExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Waitプログレスダイアログ表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);										
				// Intent作成
				Intent intent = new Intent(mContext, Activity_Settings_Base.class);
				// 遷移先を通知
				intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 3);
				// 画面遷移先を呼び出し
				startActivity(intent);
			}
		});			
		
		/*
		 * 報時プロファイル説明部
		 */
		TextView txtTimeSignalProfilesExplain = (TextView)objMainView.findViewById(R.id.tv_TimeSignalProfiles);
		txtTimeSignalProfilesExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayExplain(mContext, R.string.txt_Title_TimeSignalProfiles, R.string.txt_Title_TimeSignalProfiles_Desc);
		    }
		});			
		ImageButton btnTimeSignalProfilesExplain = (ImageButton)objMainView.findViewById(R.id.tv_TimeSignalProfiles_ImageIcon);
		btnTimeSignalProfilesExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// トーストで報時プロファイル未設定を通知
				String strMsg = getString(R.string.msg_No_TimeSignalProfiles_Settings);
				// The profiles icon only shows a toast; the profile list itself is reached through
				// mBtn_TimeSignalProfiles.
				Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
			}
		});			

		// Waitプログレスダイアログ閉じる操作通知を発行
		SendFinishWaitSpinnerIntent();
		
        // A finish-spinner broadcast was sent just before this return. This receiver gets it too
        // and dismisses any spinner that is still showing.
        return objMainView;
	}
	
	/**
	 * 説明ダイアログを表示する(共通)
	 * @param context
	 * @param titleId
	 * @param msgId
	 */
	private void DisplayExplain(Context context, int titleId, int msgId) {
		// ダイアログを準備
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent passed to inflate comes from mMainView, so DisplayExplain depends on
		// onCreateView having run first.
		View dialogLayout = inflater.inflate(R.layout.layout_explaindialog, (ViewGroup)mMainView.findViewById(R.id.explaindialog));
		
		// タイトルを設定
		TextView txtTitle = (TextView)dialogLayout.findViewById(R.id.txt_title);
		// The title and message are string resource IDs, so callers pass R.string constants rather
		// than text.
		txtTitle.setText(titleId);
		
		// メッセージを設定
		TextView txtMessage = (TextView)dialogLayout.findViewById(R.id.txt_explain);
		txtMessage.setText(msgId);
		
		// Builderにより、ダイアログを設定
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        // The custom layout replaces the builder's standard title and message areas.
        dlg.setView(dialogLayout);
        // OKボタン設定
        dlg.setPositiveButton(R.string.txt_Ok,
                new DialogInterface.OnClickListener() {
                	// The button needs no handler code, because the dialog closes itself when the
                	// button is tapped.
                	public void onClick(DialogInterface dialog, int which) {
                    // OKボタンタップ時は何もしない
                }
            });
        // ダイアログを表示
        dlg.create().show();		
	}

	/**
	 * 設定変更イベントを送信する
	 * @param context
	 * @param strPrefName
	 */
	private void SendSettingChangeEvent(Context context, String strPrefName) {
		// Setting the package makes the intent explicit, so only components in this app can
		// receive it.
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");		
		// The extra carries the preference key, the same parameter name the receiver reads for
		// incoming changes.
		intent.putExtra("PARAM_SETTING_NAME", strPrefName);		
		context.sendBroadcast(intent);
	}
	
	/**
	 * 「ProgressDialog閉じる」操作通知送信
	 */
	private void SendFinishWaitSpinnerIntent() {
		// Intent作成してイベント送信
		Intent intent = new Intent(); 
		// Targeted at this package, the broadcast is delivered to this fragment's receiver and to
		// any other registered component in the app.
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);		
	}

}
