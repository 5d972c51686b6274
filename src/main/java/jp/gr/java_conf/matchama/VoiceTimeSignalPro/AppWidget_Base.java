package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Common part of the 15 home-screen widget providers, which differ only in their widget type and
 * layout. VoiceTimeSignalService draws every widget's state and handles its taps; the provider
 * only puts up the layout with its tap attached and asks the service to draw.
 */
abstract class AppWidget_Base extends AppWidgetProvider {

	private final int miType;
	private final int miLayout;

	AppWidget_Base(int iType, int iLayout) {
		miType = iType;
		miLayout = iLayout;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The tap works at once, even before the service has drawn the state.
		RemoteViews views = new RemoteViews(context.getPackageName(), miLayout);
		VoiceTimeSignalService.RegisterAppWidgetClickPendingIntent(context, views, miType);
		appWidgetManager.updateAppWidget(appWidgetIds, views);

		Intent serviceintent = new Intent(context, VoiceTimeSignalService.class);
		serviceintent.putExtra(VoiceTimeSignal.PARAM_SERVICE_TRIGGER, VoiceTimeSignal.DEF_SERVICETRIGGER_APPWIDGETUPDATE);
		serviceintent.putExtra(VoiceTimeSignal.PARAM_APPWIDGET_TYPE, miType);
		// From Android 12 a widget update may not start a foreground service from the background
		// (ForegroundServiceStartNotAllowedException, an IllegalStateException); the widget then
		// keeps its plain layout until the running service redraws it.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(serviceintent);
			} else {
				context.startService(serviceintent);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
