package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow made from the view it is shown over (base of ProfilesPopup).
 * PopupWindow2.OnDismissListener is the inherited PopupWindow.OnDismissListener.
 */
public class PopupWindow2 extends PopupWindow {

	public PopupWindow2(View parent) {
		super(parent.getContext());
	}
}
