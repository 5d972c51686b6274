package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 62; AppWidget_Base does the work.
 */
public class AppWidget_KitchenTimer_02 extends AppWidget_Base {

	public AppWidget_KitchenTimer_02() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_02, R.layout.layout_appwidgetkitchentimer_02);
	}
}
