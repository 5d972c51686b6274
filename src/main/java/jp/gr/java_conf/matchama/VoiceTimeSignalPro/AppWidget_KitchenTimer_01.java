package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 61; AppWidget_Base does the work.
 */
public class AppWidget_KitchenTimer_01 extends AppWidget_Base {

	public AppWidget_KitchenTimer_01() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_01, R.layout.layout_appwidgetkitchentimer_01);
	}
}
