package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

/**
 * Home-screen widget of type 51; AppWidget_Base does the work.
 */
public class AppWidget_Alarm_01 extends AppWidget_Base {

	public AppWidget_Alarm_01() {
		super(VoiceTimeSignal.DEF_APPWIDGET_TYPE_ONOFF_ALARM_01, R.layout.layout_appwidgetalarm_01);
	}
}
