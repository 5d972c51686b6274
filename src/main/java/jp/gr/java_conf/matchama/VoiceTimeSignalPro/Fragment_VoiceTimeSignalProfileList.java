/*
 * Shows ten voice time-signal profiles, one row each with a name label, an edit button and a clear
 * button. onCreate registers a receiver for profile-setting-change broadcasts and onDestroy
 * unregisters it. onCreateView inflates the layout, builds the clear confirmation dialog, then
 * calls PrepareProfileListProc to fill labels and attach listeners. Tapping a row makes that
 * profile the active settings, edit opens the settings activity for it, and clear records the
 * profile number under a lock before showing the dialog. Every label update goes through
 * TextViewSetTexthandler, which posts to the main looper, so worker threads and the receiver can
 * call it.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Fragment_VoiceTimeSignalProfileList extends Fragment {
	private TextView[] mTv_ProfileName = null;
	private Button[] mEditBtn = null;
	private Button[] mClearBtn = null;
	private Context mContext = null;
	private View mMainView = null;
	private Handler mHandler = null;
	/**
	 * Profile number chosen by the most recent clear-button press, read back by the dialog's
	 * positive handler; always accessed under mProfileNoObjectLock.
	 */
	private int mProfileNo = 0;
	private Object mProfileNoObjectLock = new Object();
	/**
	 * Built once per view in onCreateView and shared by all ten clear buttons; onDestroyView
	 * dismisses it if showing so it cannot outlive the view.
	 */
	private AlertDialog mSettingsClearAlartDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		// Bound to the main looper so label updates coming from the worker thread or the receiver
		// run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_PROFILESETTING_CHANGED");

		// Registered on the activity context kept in mContext; onDestroy unregisters with the same
		// context, so these two calls must stay paired across onCreate and onDestroy.
		mContext.registerReceiver(VoiceTimeSignalProfileListEventReceiver, filter);
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(VoiceTimeSignalProfileListEventReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (mSettingsClearAlartDialog != null && mSettingsClearAlartDialog.isShowing()) {
			mSettingsClearAlartDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.layout_fragment_voicetimesignalprofilelist,
										container,
										false);

		mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		String Title = getResources().getString(R.string.txt_TimeSignalProfile_SettingsClearDialog_Title);
		String Message = getResources().getString(R.string.txt_TimeSignalProfile_SettingsClearDialog_Message);
		String PosiButton = getResources().getString(R.string.txt_Yes);
		String NegaButton = getResources().getString(R.string.txt_No);

		AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(getActivity());
		alertDlgBuilder.setTitle(Title);
		alertDlgBuilder.setMessage(Message);
		alertDlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDlgBuilder.setPositiveButton(PosiButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// Copies the number under the lock, so a later clear press cannot change which
				// profile this confirmation acts on.
				final int fiProfileNo;
				synchronized(mProfileNoObjectLock) {
					fiProfileNo = mProfileNo;
				}
				final int fiTableNumber = getTableNoFromProfileNo(fiProfileNo);

				// The clear runs synchronously on the UI thread; only the name re-read and label
				// refresh happen on the worker thread, and the refresh is posted back through the
				// handler.
				VoiceTimeSignalLib.ClearVoiceTimeSignalProfileSettingsPreference(mContext, fiProfileNo);

				new Thread(new Runnable() {

					@Override
					public void run() {
						String strProfileName = "";

						strProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(mContext, fiProfileNo);

						TextViewSetTexthandler(mTv_ProfileName[fiTableNumber], strProfileName);

					}
				}).start();
			}

		});
		alertDlgBuilder.setNegativeButton(NegaButton, new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDlgBuilder.setCancelable(true);
		// クリア確認ダイアログ生成
		mSettingsClearAlartDialog = alertDlgBuilder.create();

		// Must run after mMainView is inflated, since every view lookup goes through it.
		PrepareProfileListProc(mContext);

		// The same finish broadcast is also sent at the end of PrepareProfileListProc, so each
		// view creation sends it twice.
		SendFinishWaitSpinnerIntent();
		
		return mMainView;
	}


	/**
	 * Collects the ten rows' views into arrays indexed by table number, shows each stored profile
	 * name, then attaches row, edit and clear listeners that act on the profile mapped from that
	 * row's index.
	 */
	private void PrepareProfileListProc(Context context) {

		context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		mEditBtn = new Button[10];
		mEditBtn[0] = (Button)mMainView.findViewById(R.id.btn_Edit_0);
		mEditBtn[1] = (Button)mMainView.findViewById(R.id.btn_Edit_1);
		mEditBtn[2] = (Button)mMainView.findViewById(R.id.btn_Edit_2);
		mEditBtn[3] = (Button)mMainView.findViewById(R.id.btn_Edit_3);
		mEditBtn[4] = (Button)mMainView.findViewById(R.id.btn_Edit_4);
		mEditBtn[5] = (Button)mMainView.findViewById(R.id.btn_Edit_5);
		mEditBtn[6] = (Button)mMainView.findViewById(R.id.btn_Edit_6);
		mEditBtn[7] = (Button)mMainView.findViewById(R.id.btn_Edit_7);
		mEditBtn[8] = (Button)mMainView.findViewById(R.id.btn_Edit_8);
		mEditBtn[9] = (Button)mMainView.findViewById(R.id.btn_Edit_9);

		mTv_ProfileName = new TextView[10];
		mTv_ProfileName[0] = (TextView)mMainView.findViewById(R.id.tv_profile_0_title);
		mTv_ProfileName[1] = (TextView)mMainView.findViewById(R.id.tv_profile_1_title);
		mTv_ProfileName[2] = (TextView)mMainView.findViewById(R.id.tv_profile_2_title);
		mTv_ProfileName[3] = (TextView)mMainView.findViewById(R.id.tv_profile_3_title);
		mTv_ProfileName[4] = (TextView)mMainView.findViewById(R.id.tv_profile_4_title);
		mTv_ProfileName[5] = (TextView)mMainView.findViewById(R.id.tv_profile_5_title);
		mTv_ProfileName[6] = (TextView)mMainView.findViewById(R.id.tv_profile_6_title);
		mTv_ProfileName[7] = (TextView)mMainView.findViewById(R.id.tv_profile_7_title);
		mTv_ProfileName[8] = (TextView)mMainView.findViewById(R.id.tv_profile_8_title);
		mTv_ProfileName[9] = (TextView)mMainView.findViewById(R.id.tv_profile_9_title);

		mClearBtn = new Button[10];
		mClearBtn[0] = (Button)mMainView.findViewById(R.id.btn_Clear_0);
		mClearBtn[1] = (Button)mMainView.findViewById(R.id.btn_Clear_1);
		mClearBtn[2] = (Button)mMainView.findViewById(R.id.btn_Clear_2);
		mClearBtn[3] = (Button)mMainView.findViewById(R.id.btn_Clear_3);
		mClearBtn[4] = (Button)mMainView.findViewById(R.id.btn_Clear_4);
		mClearBtn[5] = (Button)mMainView.findViewById(R.id.btn_Clear_5);
		mClearBtn[6] = (Button)mMainView.findViewById(R.id.btn_Clear_6);
		mClearBtn[7] = (Button)mMainView.findViewById(R.id.btn_Clear_7);
		mClearBtn[8] = (Button)mMainView.findViewById(R.id.btn_Clear_8);
		mClearBtn[9] = (Button)mMainView.findViewById(R.id.btn_Clear_9);


		// Names are read synchronously here, but each label is set through a handler post, so the
		// text appears only after the current main-thread work finishes.
		for(int i=0; i< 10; i++) {
			String strProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(context, i);
			int nTableNumber = getTableNoFromProfileNo(i);
			TextViewSetTexthandler(mTv_ProfileName[nTableNumber], strProfileName);
		}

		LinearLayout[] llProfileLists = new LinearLayout[10];
		llProfileLists[0] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_0);
		llProfileLists[1] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_1);
		llProfileLists[2] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_2);
		llProfileLists[3] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_3);
		llProfileLists[4] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_4);
		llProfileLists[5] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_5);
		llProfileLists[6] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_6);
		llProfileLists[7] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_7);
		llProfileLists[8] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_8);
		llProfileLists[9] = (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_9);

		for(int i=0; i<10; i++) {
			// Captured per iteration so each listener keeps its own number; for example row 3 maps
			// to profile 3, and all three listeners on that row use 3.
			final int fiProfileNumber = getProfileNoFromTableNo(i);
			llProfileLists[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeVoiceTimeSignalProfile(mContext, fiProfileNumber);
				}

			});

			mEditBtn[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditVoiceTimeSignalProfile(mContext, fiProfileNumber);
				}

			});

			mClearBtn[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before show() so the positive handler reads this row's profile, not
					// one from an earlier press.
					synchronized(mProfileNoObjectLock) {
						mProfileNo = fiProfileNumber;
					}
					mSettingsClearAlartDialog.show();
				}

			});

		}

		SendFinishWaitSpinnerIntent();

	}

	/**
	 * A nonzero return from the copy means failure: it shows the failure toast and leaves the
	 * last-selected profile unchanged. On success it saves the profile number, broadcasts a reload
	 * request and shows a confirmation toast.
	 */
	private void ChangeVoiceTimeSignalProfile(Context context, int ProfileNo) {

		int nReturn = VoiceTimeSignalLib.CopyVoiceTimeSignalPrfileToSettings(context, ProfileNo);
		if(nReturn != 0) {
			Toast.makeText(
					context,
					R.string.msg_Profile_VoiceTimeSignalSetings_ChangeFailed,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			VoiceTimeSignalLib.SaveLastSelectedVTSProfileNo(context, ProfileNo);
			Intent intent = new Intent();
			// Restricting the broadcast to this package keeps the reload request inside the app.
			intent.setPackage(context.getPackageName());
			intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST");
			context.sendBroadcast(intent);
			Toast.makeText(
					context,
					R.string.msg_Profile_VoiceTimeSignalSetings_Changed,
					Toast.LENGTH_SHORT).show();

			return;
		}

	}

	private void EditVoiceTimeSignalProfile(Context context, int ProfileNo) {

		// Numbers outside 0..9 are ignored with no feedback.
		if( ProfileNo >= 0 && ProfileNo < 10 ) {

			Intent intent = new Intent(mContext, Activity_Settings_Base.class);

			String strKey = "PARAM_SETTINGSFRAGMENT_NO";
			// Sent as PARAM_SETTINGSFRAGMENT_NO; the profile being edited travels separately under
			// PARAM_PROFILE_NO.
			int nSettingsFragmentNo = 10;
			intent.putExtra(strKey, nSettingsFragmentNo);

			strKey = "PARAM_PROFILE_NO";
			intent.putExtra(strKey, ProfileNo);

			startActivity(intent);

		}
	}

	private BroadcastReceiver VoiceTimeSignalProfileListEventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only when the changed setting is the profile name; changes to other profile
			// settings leave the list as is.
			if("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_PROFILESETTING_CHANGED".equals(intent.getAction()) &&
					intent.getStringExtra("PARAM_PROFILESETTINGS_NAME").equals("Pref_Profile_TimeSignal_ProfileName_")) {

				// A missing number defaults to 0, and values outside 0..9 are dropped by the range
				// check below.
				int nProfileNumber = intent.getIntExtra("PARAM_PROFILE_NO", 0);
				int nTableNumber = 0;

				if (nProfileNumber >= 0 && nProfileNumber < 10) {
					String strProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(context, nProfileNumber);
					nTableNumber = getTableNoFromProfileNo(nProfileNumber);
					TextViewSetTexthandler(mTv_ProfileName[nTableNumber], strProfileName);
				}
			}

		}
	};

	/**
	 * Copies both arguments into finals for the posted Runnable; the text is set later on the main
	 * thread, not during this call.
	 */
	private void TextViewSetTexthandler (TextView tv, String str) {
		final TextView ftv = tv;
		final String fstrText = str;
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ftv.setText(fstrText);
			}
		});
	}

	private void SendFinishWaitSpinnerIntent () {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Clamps into 0..9 and otherwise returns the input unchanged: -2 gives 0, 12 gives 9, 4 gives
	 * 4.
	 */
	private int getProfileNoFromTableNo(int nTableNumber) {
		if(nTableNumber < 0) {
			nTableNumber = 0;
		} else if (nTableNumber >= 10) {
			nTableNumber = 9;
		}
		
		return nTableNumber;
	}
	
	/**
	 * Applies the same clamp in the opposite direction, so row index and profile number stay equal
	 * for every valid value.
	 */
	private int getTableNoFromProfileNo(int nProfileNumber) {
		if(nProfileNumber < 0) {
			nProfileNumber = 0;
		} else if (nProfileNumber > 9) {
			nProfileNumber = 9;
		}
		
		return nProfileNumber;
	}
	
}
