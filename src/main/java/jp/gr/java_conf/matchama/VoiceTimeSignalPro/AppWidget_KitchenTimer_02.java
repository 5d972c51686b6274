package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 62; AppWidget_Base does the work.
 */
public class AppWidget_KitchenTimer_02 extends AppWidget_Base {

	public AppWidget_KitchenTimer_02() {
		super(62, R.layout.layout_appwidgetkitchentimer_02);
	}
}
