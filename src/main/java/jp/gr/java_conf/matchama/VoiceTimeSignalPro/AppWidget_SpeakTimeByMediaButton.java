package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 3; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByMediaButton extends AppWidget_Base {

	public AppWidget_SpeakTimeByMediaButton() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_SPEAKTIMEBYMEDIABUTTON, R.layout.layout_appwidgetspeaktimebymediabutton);
	}
}
