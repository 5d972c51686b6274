package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 5; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByApproach extends AppWidget_Base {

	public AppWidget_SpeakTimeByApproach() {
		super(5, R.layout.layout_appwidgetspeaktimebyapproach);
	}
}
