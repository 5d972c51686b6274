package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts VoiceTimeSignalService after the device boots. Its creation re-arms the time signals,
 * alarms and schedules, and the boot trigger (4) resets the kitchen timers.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the system can send BOOT_COMPLETED; other actions sent to this exported receiver
		// are ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent serviceintent = new Intent(context, VoiceTimeSignalService.class);
			serviceintent.putExtra(VoiceTimeSignal.PARAM_SERVICE_TRIGGER, VoiceTimeSignal.DEF_SERVICETRIGGER_BOOTUP);
			// BOOT_COMPLETED is one of the broadcasts allowed to start a foreground service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(serviceintent);
			} else {
				context.startService(serviceintent);
			}
		}
	}
}
