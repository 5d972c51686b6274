package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 3; AppWidget_Base does the work.
 */
public class AppWidget_SpeakTimeByMediaButton extends AppWidget_Base {

	public AppWidget_SpeakTimeByMediaButton() {
		super(3, R.layout.layout_appwidgetspeaktimebymediabutton);
	}
}
