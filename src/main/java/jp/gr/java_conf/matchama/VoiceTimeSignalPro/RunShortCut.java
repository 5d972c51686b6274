package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Runs a home-screen shortcut made by Activity_CreateShortCut, without a screen of its own. Only
 * the service's runtime receiver handles EVENT_RUN_SHORTCUT, so the service is started first and
 * the shortcut type is handed on once the service has answered; then this activity finishes.
 */
public class RunShortCut extends AppCompatActivity {

	private int miShortcutType = -1;

	/*
	 * サービスの起動完了を受信するレシーバ
	 */
	private BroadcastReceiver RunShortCutEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A second answer before onDestroy must not run the shortcut twice.
			if (isFinishing()) return;
			// The service sends EVENT_UPDATE_TOGGLE_BUTTONS from onStartCommand, after onCreate has
			// registered the receiver that handles EVENT_RUN_SHORTCUT.
			Intent _bc = new Intent(VoiceTimeSignal.EVENT_RUN_SHORTCUT);
			_bc.setPackage(getPackageName());
			_bc.putExtra(VoiceTimeSignal.PARAM_SHORTCUT_TYPE, miShortcutType);
			sendBroadcast(_bc);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		miShortcutType = getIntent().getIntExtra(VoiceTimeSignal.PARAM_SHORTCUT_TYPE, -1);

		ContextCompat.registerReceiver(this, RunShortCutEventReceiver, new IntentFilter(VoiceTimeSignal.EVENT_UPDATE_TOGGLE_BUTTONS), ContextCompat.RECEIVER_NOT_EXPORTED);

		// Trigger 91 starts the service as the normal start does, then refreshes the screens and
		// widgets and answers with EVENT_UPDATE_TOGGLE_BUTTONS, whether it was running or not.
		Intent serviceintent = new Intent(this, VoiceTimeSignalService.class);
		serviceintent.putExtra(VoiceTimeSignal.PARAM_SERVICE_TRIGGER, VoiceTimeSignal.DEF_SERVICETRIGGER_STARTPOSTLOADSETTINGS);
		serviceintent.setData(Uri.parse(VoiceTimeSignal.DEF_SERVICE_START_FOR_NORMAL));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(serviceintent);
		} else {
			startService(serviceintent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(RunShortCutEventReceiver);

		super.onDestroy();
	}
}
