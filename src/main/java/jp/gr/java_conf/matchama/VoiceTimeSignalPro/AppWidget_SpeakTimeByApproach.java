package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 5; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByApproach extends AppWidget_Base {

	public AppWidget_SpeakTimeByApproach() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYAPPROACH, R.layout.layout_appwidgetspeaktimebyapproach);
	}
}
