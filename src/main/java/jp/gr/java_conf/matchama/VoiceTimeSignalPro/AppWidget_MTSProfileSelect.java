package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 72; AppWidget_Base does the work.
 */
public class AppWidget_MTSProfileSelect extends AppWidget_Base {

	public AppWidget_MTSProfileSelect() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_MTS_PROFILE_SELECT, R.layout.layout_appwidgetmtsprofileselect);
	}
}
