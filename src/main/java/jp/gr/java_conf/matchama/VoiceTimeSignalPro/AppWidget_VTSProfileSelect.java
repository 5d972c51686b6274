package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 71; AppWidget_Base does the work.
 */
public class AppWidget_VTSProfileSelect extends AppWidget_Base {

	public AppWidget_VTSProfileSelect() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_VTS_PROFILE_SELECT, R.layout.layout_appwidgetvtsprofileselect);
	}
}
