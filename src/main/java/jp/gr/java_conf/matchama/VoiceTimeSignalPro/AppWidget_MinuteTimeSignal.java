package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 6; AppWidget_Base does the work.
 */
public class AppWidget_MinuteTimeSignal extends AppWidget_Base {

	public AppWidget_MinuteTimeSignal() {
		super(6, R.layout.layout_appwidgetminutetimesignal);
	}
}
