package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 1; AppWidget_Base does the work.
 */
public class AppWidget_VoiceTimeSignal extends AppWidget_Base {

	public AppWidget_VoiceTimeSignal() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_TIMESIGNAL, R.layout.layout_appwidgetvoicetimesignal);
	}
}
