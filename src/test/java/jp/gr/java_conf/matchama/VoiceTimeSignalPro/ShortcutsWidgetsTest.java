/*
 * Tests the app's launcher shortcuts and home-screen widgets under Robolectric, with TestApp's
 * WidgetHost and Launcher shadows standing in for a real launcher. Each test seeds the settings
 * file with setAlarm1AndKitchenTimer1 and places widgets or runs shortcuts. It then taps views on
 * the widgets as ShadowAppWidgetManager renders them and polls with TestApp.runUntil until a
 * preference, an armed alarm or a played clip shows the result. image and text read each widget's
 * state back from its rendered views.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * WidgetHost is needed for the second widget in featureWidgetTapSwitchesItOnEveryWidgetOfItsKind
 * to redraw, because an update sent to a provider's ComponentName then reaches every placed
 * widget. Launcher puts the ShortcutInfo under "shortcut" in the result, which createShortcut
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApp.WidgetHost.class, TestApp.Launcher.class})
public class ShortcutsWidgetsTest {

	@Test
	public void shortcutRunsItsActionWhetherTheServiceRunsOrNot() {
		// TestApp.start is never called here, so the first shortcut runs with no service; its
		// runUntil runs the service start it asks for, and the second shortcut then finds that
		// service running.
		Intent toggle = createShortcut("Voice time signal: on/off").getIntent();
		ShortcutInfo created = createShortcut("Alarm 1: on/off");
		assertEquals("Alarm 1: on/off", created.getShortLabel().toString());
		Intent alarm1 = created.getIntent();
		assertEquals(RunShortCut.class.getName(), alarm1.getComponent().getClassName());
		assertEquals(11, alarm1.getIntExtra(VoiceTimeSignal.PARAM_SHORTCUT_TYPE, -1));
		// The alarm time is written after the shortcuts are made, so the alarm 1 shortcut only
		// sees it when it runs.
		setAlarm1AndKitchenTimer1();

		Activity run = Robolectric.buildActivity(RunShortCut.class, toggle).setup().get();
		// The default of true makes a missing key count as on, so the condition holds only once
		// the app has stored false.
		assertTrue(TestApp.runUntil(() -> !TestApp.prefs().getBoolean("Pref_VoiceTimeSignal", true)));
		assertEquals("Voice time signal turned off.", ShadowToast.getTextOfLatestToast());
		assertTrue(run.isFinishing());

		Robolectric.buildActivity(RunShortCut.class, alarm1).setup();
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_ALARM_ALARM) != null));
		// %tR formats the trigger millis as local HH:MM, so the stored hour 7 and minute 30 read
		// "07:30".
		assertEquals("07:30", String.format("%tR", TestApp.alarm(VoiceTimeSignal.EVENT_ALARM_ALARM).getTriggerAtMs()));
		assertEquals("Alarm 1 turned on.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyWidgetShowsItsState() {
		setAlarm1AndKitchenTimer1();
		// Only alarm 1 is switched on, so its expected image ends in _on. Kitchen timer 1 is set
		// but off and ends in _off. Alarms and timers 2 and 3 have no settings and expect the _nc
		// images.
		TestApp.prefs().edit().putBoolean("Pref_Alarm_onoff_0", true).commit();
		TestApp.start();
		// Each row holds the provider, its layout, the image view to read and the expected
		// drawable entry name. The row order matters because the text checks below pick widgets by
		// index: 7 is Alarm_01, 10 KitchenTimer_01, and 13 and 14 the two profile selectors.
		Object[][] widgets = {
				{AppWidget_SpeakPresentTime.class, R.layout.layout_appwidgetspeakpresenttime, R.id.ib_SpeakTimeWidget, "ic_speaktimewidget"},
				{AppWidget_VoiceTimeSignal.class, R.layout.layout_appwidgetvoicetimesignal, R.id.VoiceTimeSignalImage, "ic_appwidget_voicetimesignal_on"},
				{AppWidget_SpeakTimeAtScreenOn.class, R.layout.layout_appwidgetspeaktimeatscreenon, R.id.SpeakTimeAtScreenOnImage, "ic_appwidget_speaktimescreenon_off"},
				{AppWidget_SpeakTimeByMediaButton.class, R.layout.layout_appwidgetspeaktimebymediabutton, R.id.SpeakTimeByMediaButtonImage, "ic_appwidget_speaktimemediabutton_off"},
				{AppWidget_SpeakTimeByDeviceShake.class, R.layout.layout_appwidgetspeaktimebydeviceshake, R.id.SpeakTimeByDeviceShakeImage, "ic_appwidget_speaktimedeviceshake_off"},
				{AppWidget_SpeakTimeByApproach.class, R.layout.layout_appwidgetspeaktimebyapproach, R.id.SpeakTimeByApproachImage, "ic_appwidget_speaktimeapproach_off"},
				{AppWidget_MinuteTimeSignal.class, R.layout.layout_appwidgetminutetimesignal, R.id.MinuteTimeSignalImage, "ic_appwidget_minutetimesignal_off"},
				{AppWidget_Alarm_01.class, R.layout.layout_appwidgetalarm_01, R.id.AlarmImage_01, "ic_appwidget_alarm_no1_on"},
				{AppWidget_Alarm_02.class, R.layout.layout_appwidgetalarm_02, R.id.AlarmImage_02, "ic_appwidget_alarm_no2_nc"},
				{AppWidget_Alarm_03.class, R.layout.layout_appwidgetalarm_03, R.id.AlarmImage_03, "ic_appwidget_alarm_no3_nc"},
				{AppWidget_KitchenTimer_01.class, R.layout.layout_appwidgetkitchentimer_01, R.id.KitchenTimerImage_01, "ic_appwidget_kitchentimer_no1_off"},
				{AppWidget_KitchenTimer_02.class, R.layout.layout_appwidgetkitchentimer_02, R.id.KitchenTimerImage_02, "ic_appwidget_kitchentimer_no2_nc"},
				{AppWidget_KitchenTimer_03.class, R.layout.layout_appwidgetkitchentimer_03, R.id.KitchenTimerImage_03, "ic_appwidget_kitchentimer_no3_nc"},
				{AppWidget_VTSProfileSelect.class, R.layout.layout_appwidgetvtsprofileselect, R.id.ib_ProfileSelectWidget, "ic_appwidget_vts_profile_select"},
				{AppWidget_MTSProfileSelect.class, R.layout.layout_appwidgetmtsprofileselect, R.id.ib_ProfileSelectWidget, "ic_appwidget_mts_profile_select"}};
		int[] ids = new int[widgets.length];
		for (int i = 0; i < widgets.length; i++) {
			// The row is an Object[], so the provider class needs an unchecked cast before
			// TestApp.place can create the widget and run the service that draws it.
			@SuppressWarnings("unchecked")
			Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) widgets[i][0];
			ids[i] = TestApp.place(provider, (int) widgets[i][1]);
		}

		// Checks only start once all widgets are placed, and each compares resource entry names
		// rather than ids.
		for (int i = 0; i < widgets.length; i++) {
			assertEquals(widgets[i][3], image(ids[i], (int) widgets[i][2]));
		}
		// The alarm's time text comes from hour 7 and minute 30, and the timer's text comes from
		// its 5 stored minutes.
		assertEquals("07:30", text(ids[7], R.id.AlarmTimeText_01));
		assertEquals("5 min", text(ids[10], R.id.KitchenTimerSetTimeText_01));
		assertEquals("No profile selected", text(ids[13], R.id.textSelectedProfile));
		assertEquals("No profile selected", text(ids[14], R.id.textSelectedProfile));
	}

	@Test
	public void speakWidgetTapSpeaksTheTime() {
		TestApp.start();
		int speak = TestApp.place(AppWidget_SpeakPresentTime.class, R.layout.layout_appwidgetspeakpresenttime);

		tap(speak, R.id.ib_SpeakTimeWidget);
		// played is filled by the media info provider that TestApp.start installs, so any clip
		// source passed to a MediaPlayer counts as speech.
		assertTrue(TestApp.runUntil(() -> !TestApp.played.isEmpty()));
	}

	@Test
	public void featureWidgetTapSwitchesItOnEveryWidgetOfItsKind() {
		TestApp.start();
		int first = TestApp.place(AppWidget_VoiceTimeSignal.class, R.layout.layout_appwidgetvoicetimesignal);
		int second = TestApp.place(AppWidget_VoiceTimeSignal.class, R.layout.layout_appwidgetvoicetimesignal);

		// Only the first widget is tapped; the second showing the off image shows that the redraw
		// reached every widget of the provider.
		tap(first, R.id.VoiceTimeSignalImage);
		assertTrue(TestApp.runUntil(() -> !TestApp.prefs().getBoolean("Pref_VoiceTimeSignal", true)));
		assertEquals("ic_appwidget_voicetimesignal_off", image(first, R.id.VoiceTimeSignalImage));
		assertEquals("ic_appwidget_voicetimesignal_off", image(second, R.id.VoiceTimeSignalImage));
	}

	@Test
	public void alarmAndKitchenTimerWidgetTapsSwitchThem() {
		setAlarm1AndKitchenTimer1();
		TestApp.start();
		int alarm = TestApp.place(AppWidget_Alarm_01.class, R.layout.layout_appwidgetalarm_01);
		int timer = TestApp.place(AppWidget_KitchenTimer_01.class, R.layout.layout_appwidgetkitchentimer_01);

		tap(alarm, R.id.AlarmImage_01);
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_ALARM_ALARM) != null));
		assertEquals("07:30", String.format("%tR", TestApp.alarm(VoiceTimeSignal.EVENT_ALARM_ALARM).getTriggerAtMs()));
		assertEquals("ic_appwidget_alarm_no1_on", image(alarm, R.id.AlarmImage_01));

		// tapped is read before the tap, so trigger minus tapped is at least the timer's length.
		// Integer division leaves up to a minute of polling slack, e.g. 303,000 ms / 60000 = 5.
		long tapped = System.currentTimeMillis();
		tap(timer, R.id.KitchenTimerImage_01);
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP) != null));
		assertEquals(5, (TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP).getTriggerAtMs() - tapped) / 60000);
		assertEquals("ic_appwidget_kitchentimer_no1_on", image(timer, R.id.KitchenTimerImage_01));
		// Right after the timer starts, its elapsed-time text is expected to read zero minutes.
		assertEquals("0 min", text(timer, R.id.KitchenTimerElapsTimeText_01));
	}

	/** Alarm 1 at 07:30 and kitchen timer 1 of 5 minutes, both set and off. */
	private static void setAlarm1AndKitchenTimer1() {
		// commit writes synchronously, so the values are in place before the app or a shortcut
		// reads them.
		TestApp.prefs().edit().putInt("Pref_Alarm_sound_0", 0).putInt("Pref_Alarm_hour_0", 7).putInt("Pref_Alarm_minute_0", 30)
				.putInt("Pref_KitchenTimer_sound_0", 0).putInt("Pref_KitchenTimer_timerminute_0", 5).commit();
	}

	/** The launcher's "create shortcut": picks the named entry, presses OK and returns the shortcut it pins. */
	private static ShortcutInfo createShortcut(String name) {
		Activity_CreateShortCut screen = Robolectric.buildActivity(Activity_CreateShortCut.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		ListView list = screen.findViewById(R.id.lv_shortcutlist);
		Button ok = screen.findViewById(R.id.btn_ok);
		// The screen's adapter and listeners may be set after setup, so this waits for them before
		// clicking.
		assertTrue(TestApp.runUntil(() -> list.getAdapter() != null && list.getOnItemClickListener() != null && shadowOf(ok).getOnClickListener() != null));
		// The row is found by its exact label in the shortcut names array. indexOf gives -1 for a
		// name that is not there.
		int row = Arrays.asList(TestApp.app().getResources().getStringArray(R.array.pref_List_ShortCut_Names)).indexOf(name);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// idle runs the click's posted work so the choice is recorded before OK is pressed.
		TestApp.idle();
		ok.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The extra is only there because the Launcher shadow replaces Robolectric's empty result.
		return shadowOf(screen).getResultIntent().getParcelableExtra("shortcut");
	}

	private static void tap(int widget, int view) {
		TestApp.widgets().getViewFor(widget).findViewById(view).performClick();
		// The click's effects are posted to the main looper, and idle drains them. Work the
		// service does afterwards still needs runUntil.
		TestApp.idle();
	}

	private static String image(int widget, int view) {
		ImageView image = TestApp.widgets().getViewFor(widget).findViewById(view);
		// getCreatedFromResId gives the resource the drawable was loaded from, which is turned
		// into its entry name for comparison.
		return TestApp.app().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	private static String text(int widget, int view) {
		return ((TextView) TestApp.widgets().getViewFor(widget).findViewById(view)).getText().toString();
	}
}
