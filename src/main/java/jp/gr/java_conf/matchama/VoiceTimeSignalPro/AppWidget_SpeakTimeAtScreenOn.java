package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 2; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeAtScreenOn extends AppWidget_Base {

	public AppWidget_SpeakTimeAtScreenOn() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEATSCREENON, R.layout.layout_appwidgetspeaktimeatscreenon);
	}
}
