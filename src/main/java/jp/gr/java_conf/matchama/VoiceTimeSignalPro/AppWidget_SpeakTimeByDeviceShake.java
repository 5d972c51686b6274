package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 4; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByDeviceShake extends AppWidget_Base {

	public AppWidget_SpeakTimeByDeviceShake() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYDEVICESHAKE, R.layout.layout_appwidgetspeaktimebydeviceshake);
	}
}
