package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 2; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeAtScreenOn extends AppWidget_Base {

	public AppWidget_SpeakTimeAtScreenOn() {
		super(2, R.layout.layout_appwidgetspeaktimeatscreenon);
	}
}
