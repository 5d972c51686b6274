package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 53; AppWidget_Base does the work.
 */
public class AppWidget_Alarm_03 extends AppWidget_Base {

	public AppWidget_Alarm_03() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_ALARM_03, R.layout.layout_appwidgetalarm_03);
	}
}
