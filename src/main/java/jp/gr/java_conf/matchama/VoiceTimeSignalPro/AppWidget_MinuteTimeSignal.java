package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 6; AppWidget_Base does the work.
 */
public class AppWidget_MinuteTimeSignal extends AppWidget_Base {

	public AppWidget_MinuteTimeSignal() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_MINUTETIMESIGNAL, R.layout.layout_appwidgetminutetimesignal);
	}
}
