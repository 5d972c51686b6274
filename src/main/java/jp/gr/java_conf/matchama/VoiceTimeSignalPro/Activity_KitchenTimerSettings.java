/*
 * Settings screen for one kitchen timer, chosen by the PARAM_KITCHENTIMER_NO extra. onCreate
 * builds a confirmation dialog once and shows it from the clear button. On Yes, the dialog clears
 * that timer's stored preferences and broadcasts a cleared event carrying the same number.
 * onCreate ends by broadcasting the finish-wait-spinner event, and the up button simply finishes
 * the screen.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_KitchenTimerSettings extends AppCompatActivity {

	private Context mContext = null;
	private int mKitchenTimerNo = 0;
	private AlertDialog mClearConfirmDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_kitchentimersettings);

		mContext = this;
		// Zero-based timer number; it defaults to 0 when the extra is missing, and the same value
		// is passed to the preference clear and the broadcast.
		mKitchenTimerNo = getIntent().getIntExtra("PARAM_KITCHENTIMER_NO", 0);

		String str = getResources().getString(R.string.txt_KitchenTimer_Set_ClearDialog_Title);
		String clearMsg = getResources().getString(R.string.txt_KitchenTimer_Set_ClearDialog_Message);
		String strYes = getResources().getString(R.string.txt_Yes);
		String strNo = getResources().getString(R.string.txt_No);

		AlertDialog.Builder dlog =new AlertDialog.Builder(this);
		dlog.setTitle(str);
		dlog.setMessage(clearMsg);
		dlog.setIcon(android.R.drawable.ic_dialog_alert);

		dlog.setPositiveButton(strYes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dlg, int whichButton){
				//OKが押されたら
				ClearKitchenTimerSettings();
			}
		});

		dlog.setNegativeButton(strNo, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		dlog.setCancelable(true);
		// The dialog is created once and reused, so each press of the clear button shows the same
		// instance.
		mClearConfirmDialog = dlog.create();

		TextView textView = (TextView) findViewById(R.id.tv_title);
		if (textView != null) {
			// The title shows the number plus one, so extra 0 is shown as timer 1 and extra 2 as
			// timer 3.
			String strTitle = getString(R.string.txt_KitchenTimer_Set_Title_KitchenTimerNo) + Integer.toString(mKitchenTimerNo + 1);
			textView.setText(strTitle);
		}
		Button btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mClearConfirmDialog.show();
			}
		});

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		// Sent at the end of onCreate, after the layout and listeners are ready, restricted to
		// this package.
		SendFinishWaitSpinnerIntent();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (mClearConfirmDialog != null && mClearConfirmDialog.isShowing()) {
			mClearConfirmDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// ActionBarのMenuがタップされた場合
		switch (id) {
			// The action bar's up arrow closes the screen, enabled by setDisplayHomeAsUpEnabled
			// above.
			case android.R.id.home: {
				//戻る場合
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	void ClearKitchenTimerSettings() {
		// The preferences are cleared before the event is sent, so receivers that react to it read
		// the already cleared settings.
		VoiceTimeSignalLib.ClearKitchenTimerSettingsPreference(mContext, mKitchenTimerNo);

		SendSettingClearEvent(mKitchenTimerNo);
	}

	private void SendSettingClearEvent(int iKitchenTimerNo) {
		Intent intent = new Intent();

		// setPackage limits delivery to receivers in this app; the extra carries the zero-based
		// number of the cleared timer.
		intent.setPackage(this.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_CLEARED");
		intent.putExtra("PARAM_KITCHENTIMER_NO", iKitchenTimerNo);

		sendBroadcast(intent);
	}

	private void SendFinishWaitSpinnerIntent() {
		Intent intent = new Intent();

		intent.setPackage(this.getPackageName());
		intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");

		sendBroadcast(intent);
	}

}
