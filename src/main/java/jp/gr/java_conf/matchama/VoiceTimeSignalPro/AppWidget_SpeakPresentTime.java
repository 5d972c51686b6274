package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 0; AppWidget_Base does the work.
 */
public class AppWidget_SpeakPresentTime extends AppWidget_Base {

	public AppWidget_SpeakPresentTime() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_RUN_SPEAKTIME, R.layout.layout_appwidgetspeakpresenttime);
	}
}
