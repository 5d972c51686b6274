package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 4; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByDeviceShake extends AppWidget_Base {

	public AppWidget_SpeakTimeByDeviceShake() {
		super(4, R.layout.layout_appwidgetspeaktimebydeviceshake);
	}
}
