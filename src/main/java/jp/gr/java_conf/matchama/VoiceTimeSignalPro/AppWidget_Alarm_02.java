package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 52; AppWidget_Base does the work.
 */
public class AppWidget_Alarm_02 extends AppWidget_Base {

	public AppWidget_Alarm_02() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_ALARM_02, R.layout.layout_appwidgetalarm_02);
	}
}
