package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.view.Gravity;

/**
 * Gravity values for placing a popup over a view.
 */
public class ViewAlign {

	private ViewAlign() {} // static only

	// 中央揃え(縦横とも)
	static int centerCenter() {
		return Gravity.CENTER;
	}
}
