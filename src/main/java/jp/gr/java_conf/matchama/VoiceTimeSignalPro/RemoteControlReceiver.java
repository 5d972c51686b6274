package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The media-button receiver that VoiceTimeSignalService registers while speaking the time by a
 * media button is on. It forwards each press once, on key up, as EVENT_MEDIA_BUTTON_PUSHED with the
 * raw key code; the service's MediaButtonEventReceiver decides whether that button speaks.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				Intent _bc = new Intent(VoiceTimeSignal.EVENT_MEDIA_BUTTON_PUSHED);
				_bc.setPackage(context.getPackageName());
				_bc.putExtra(VoiceTimeSignal.PARAM_MEDIA_BUTTON_CODE, keyEvent.getKeyCode());
				context.sendBroadcast(_bc);
			}
		}
	}
}
