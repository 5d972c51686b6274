package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 71; AppWidget_Base does the work.
 */
public class AppWidget_VTSProfileSelect extends AppWidget_Base {

	public AppWidget_VTSProfileSelect() {
		super(71, R.layout.layout_appwidgetvtsprofileselect);
	}
}
