package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 1; AppWidget_Base does the work.
 */
public class AppWidget_VoiceTimeSignal extends AppWidget_Base {

	public AppWidget_VoiceTimeSignal() {
		super(1, R.layout.layout_appwidgetvoicetimesignal);
	}
}
