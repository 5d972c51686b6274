/*
 * Shows the alarm tab: buttons and icons that open the alarm list, kitchen timer list or settings
 * activities, text labels that open an explanation dialog, and a kitchen timer icon that only
 * shows a toast. Before an activity is launched, a wait spinner is shown. It is dismissed when a
 * broadcast with the EVENT_FINISH_WAITSPINNER action reaches VoiceTimeSignalEventReceiver, which
 * onCreate registers and onDestroy unregisters. As a fallback, onCreateView sends that broadcast
 * itself once the view is built, so a spinner still showing is closed.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/////////////////////////////////////////////////////
//
//          「Alarm」タブを表示する(Fragment)
//
/////////////////////////////////////////////////////
public class Fragment_Main_Alarm extends Fragment
{
	// アプリケーションコンテキスト
	private Context           mContext                 = null;

	// クラス変数
	private View              mMainView                = null;

	private ImageButton mBtn_AlarmSettings = null;
	private ImageButton mBtn_KitchenTimer = null;
	/**
	 * Spinner dialog made once in onCreate and shared by every click handler, onPause and the
	 * receiver.
	 */
	private ProgressFragment      mWaitProgressDialog      = null;

	///////////////////////////////////////////////////
	//
	//		onCreate
	//
	///////////////////////////////////////////////////
	public void
	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		IntentFilter intentfilter = new IntentFilter();
		// The action is Events.EVENT_HEADER followed by EVENT_FINISH_WAITSPINNER, the same string
		// that SendFinishWaitSpinnerIntent sends and onReceive checks.
		intentfilter.addAction(Events.EVENT_HEADER + "EVENT_FINISH_WAITSPINNER");
		mContext.registerReceiver(VoiceTimeSignalEventReceiver, intentfilter);

		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
	} // onCreate




	///////////////////////////////////////////////////
	//
	//		onDestroy
	//
	///////////////////////////////////////////////////
	public void
	onDestroy()
	{
		// Matches the registration in onCreate; the receiver stays registered for the fragment's
		// whole life, not only while its view exists.
		mContext.unregisterReceiver(VoiceTimeSignalEventReceiver);
		super.onDestroy();
	} // onDestroy



	///////////////////////////////////////////////////
	//
	//		onPause
	//
	///////////////////////////////////////////////////
	public void
	onPause()
	{
		if (mWaitProgressDialog != null)
		{
			// Only when the spinner is still on screen does the pause first call
			// VoiceTimeSignalLib.WaitForAWhileForWaitDialog before completing.
			if (mWaitProgressDialog.isShowing())
			{
				VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
			}
		}
		super.onPause();
	} // onPause



	///////////////////////////////////////////////////
	//
	//		onCreateView
	//
	///////////////////////////////////////////////////
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_fragment_main_alarm, container, false);
		mMainView = view;

		mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		// アラームの設定  Click Event
		mBtn_AlarmSettings = (ImageButton) view.findViewById(R.id.btn_AlarmSettings);
		mBtn_AlarmSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 待機スピナー表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

				// Activity_AlarmList Activity を起動
				Intent intent = new Intent(mContext, Activity_AlarmList.class);
				// The spinner shown just before stays up until an EVENT_FINISH_WAITSPINNER
				// broadcast reaches this fragment's receiver.
				startActivity(intent);
			} // onClick
		});

		// キッチンタイマー Click Event
		mBtn_KitchenTimer = (ImageButton) view.findViewById(R.id.btn_KitchenTimer);
		mBtn_KitchenTimer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 待機スピナー表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

				// Activity_KitchenTimer Activity を起動
				Intent intent = new Intent(mContext, Activity_KitchenTimerList.class);
				startActivity(intent);
			} // onClick
		});

		// 「アラーム」 説明 Click Event
		TextView txt_AlarmSettings = view.findViewById(R.id.tv_AlarmSettings);
		txt_AlarmSettings.setOnClickListener(new TextView.OnClickListener()
		{
			public void onClick(View v)
			{
				// 説明ウィンドウを表示
				DisplayExplain(mContext, R.string.txt_Title_AlarmSettings, R.string.txt_Title_AlarmSettings_Desc);
			} // onClick()
		});

		// 「アラーム」 アイコン Click Event
		ImageButton imagebtn_AlarmSettings = view.findViewById(R.id.tv_AlarmSettings_ImageIcon);
		imagebtn_AlarmSettings.setOnClickListener(new ImageButton.OnClickListener()
		{
			public void onClick(View v)
			{
				// 待機スピナー表示
				VoiceTimeSignalLib.ShowSpinnerDialog((AppCompatActivity) getActivity(), mWaitProgressDialog);

				// Activity_Settings_Base Activity を起動
				Intent intent = new Intent(mContext, Activity_Settings_Base.class);
				// Unlike the two buttons above, this icon opens Activity_Settings_Base with the
				// PARAM_SETTINGSFRAGMENT_NO extra set to 8.
				intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 8);
				startActivity(intent);
			}
		});

		// 「キッチンタイマー」 説明 Click Event
		TextView txt_KitchenTImer = view.findViewById(R.id.tv_KitchenTimer);
		txt_KitchenTImer.setOnClickListener(new TextView.OnClickListener()
		{
			public void onClick(View v)
			{
				// 説明ウィンドウを表示
				DisplayExplain(mContext, R.string.txt_Title_KitchenTimer, R.string.txt_Title_KitchenTimer_Desc);
			} // onClick()
		});

		// 「キッチンタイマー」 アイコン Click Event
		ImageButton imagebtn_KitchenTImer = view.findViewById(R.id.tv_KitchenTimer_ImageIcon);
		imagebtn_KitchenTImer.setOnClickListener(new ImageButton.OnClickListener()
		{
			public void onClick(View v)
			{
				// The kitchen timer icon opens no screen, only a short toast.
				String msg_string = getString(R.string.msg_No_KitchenTimer_Settings);
				Toast.makeText(mContext, msg_string, Toast.LENGTH_SHORT).show();
			}
		});

		// スピナーを消す(保険)
		SendFinishWaitSpinnerIntent();

		return view;
	} // onCreateView



	///////////////////////////////////////////////////
	//
	//		説明を表示 (Event)
	//
	///////////////////////////////////////////////////
	private void DisplayExplain(final Context context, int id_title, int id_explain)
	{
		// Puts the given title and text resource ids into the explanation layout and shows it in
		// an AlertDialog whose OK button only closes it.
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout             = inflater.inflate(R.layout.layout_explaindialog, (ViewGroup)mMainView.findViewById(R.id.explaindialog));


		TextView tv_title = (TextView)layout.findViewById(R.id.txt_title);
		tv_title.setText(id_title);

		TextView tv_explain = (TextView)layout.findViewById(R.id.txt_explain);
		tv_explain.setText(id_explain);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout)
				.setPositiveButton(R.string.txt_Ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id){}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	} // DisplayExplain




	///////////////////////////////////////////////////
	//
	//		Spinner を消して と SendBroadcastする
	//
	///////////////////////////////////////////////////
	private void SendFinishWaitSpinnerIntent()
	{
		Intent intent = new Intent();
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(mContext.getPackageName());
		intent.setAction(Events.EVENT_HEADER + "EVENT_FINISH_WAITSPINNER");
		mContext.sendBroadcast(intent);
	} // SendFinishWaitSpinnerIntent




	// VoiceTimeSignalEventReceiver (BroadCast Receiver)
	private BroadcastReceiver VoiceTimeSignalEventReceiver = new BroadcastReceiver()
	{
		// Created as a field initializer with the fragment instance, so it already exists when
		// onCreate registers it.
		@Override
		public
		void onReceive(Context context, Intent intent)
		{
			String strAction = intent.getAction();
			// Other actions are ignored; only the finish action dismisses the spinner.
			if ((Events.EVENT_HEADER + "EVENT_FINISH_WAITSPINNER").equals(strAction))
			{
				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);
			}
		} // onReceive
	}; // VoiceTimeSignalEventReceiver

}
