package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 63; AppWidget_Base does the work.
 */
public class AppWidget_KitchenTimer_03 extends AppWidget_Base {

	public AppWidget_KitchenTimer_03() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_KITCHENTIMER_03, R.layout.layout_appwidgetkitchentimer_03);
	}
}
