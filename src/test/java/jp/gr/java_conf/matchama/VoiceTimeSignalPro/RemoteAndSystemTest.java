package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;
import com.google.android.material.tabs.TabLayout;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RemoteAndSystemTest {

	private static final String REMOTE = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.EVENT_VTSP_REMOTEREQUEST";
	private static final String EVENT = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.";

	/** What another app sends. */
	private static void remote(int code) {
		TestApp.app().sendBroadcast(new Intent(REMOTE).putExtra("PARAM_VTSP_REQUESTCODE", code));
		TestApp.idle();
	}

	private static void showTab(VoiceTimeSignal main, int tab) {
		((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
		TestApp.idle();
	}

	private static boolean checked(VoiceTimeSignal main, int id) {
		return ((ToggleButton) main.findViewById(id)).isChecked();
	}

	/** The alarm armed with this action whose extra has this value, or null. */
	private static ScheduledAlarm armed(String action, String extra, int value) {
		for (ScheduledAlarm alarm : TestApp.alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if ((EVENT + action).equals(intent.getAction()) && intent.getIntExtra(extra, -1) == value) return alarm;
		}
		return null;
	}

	/** The next time the clock shows hour:minute (hour -1: the next full hour). */
	private static long next(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		if (hour < 0) {
			c.add(Calendar.HOUR_OF_DAY, 1);
		} else {
			c.set(Calendar.HOUR_OF_DAY, hour);
		}
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	@Test
	public void remoteRequest() {
		VoiceTimeSignal main = TestApp.start().get();
		for (ShadowApplication.Wrapper receiver : shadowOf(TestApp.app()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(REMOTE)) assertEquals(0, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
		}

		showTab(main, 0);
		remote(10);
		remote(21);
		assertFalse(checked(main, R.id.tg_VoiceTimeSignal));
		assertNull(armed("EVENT_TIMESIGNAL_ALARM", "PARAM_TIMER_CODE", 0));
		assertTrue(checked(main, R.id.tg_MinuteTimeSignal));

		showTab(main, 1);
		int[] toggles = {R.id.tg_SpeakTimeAtScreenOn, R.id.tg_SpeakTimeByMediaButton, R.id.tg_SpeakTimeByDeviceShake, R.id.tg_SpeakTimeByApproach};
		for (int i = 0; i < toggles.length; i++) {
			remote(31 + 10 * i);
			assertTrue(checked(main, toggles[i]));
		}
		remote(40);
		assertFalse(checked(main, R.id.tg_SpeakTimeByMediaButton));

		Map<String, ?> before = TestApp.prefs().getAll();
		remote(99);
		assertEquals(before, TestApp.prefs().getAll());
		assertTrue(TestApp.played.isEmpty());

		remote(1);
		assertTrue(TestApp.played.toString(), TestApp.runUntil(() -> TestApp.played.contains("dayo")));
	}

	@Test
	public void boot() {
		TestApp.service = null;
		TestApp.prefs().edit().putInt("Pref_Alarm_sound_0", 1001).putInt("Pref_Alarm_hour_0", 7).putInt("Pref_Alarm_minute_0", 30)
				.putBoolean("Pref_Alarm_onoff_0", true)
				.putInt("Pref_Schedule_type_0", 1).putInt("Pref_Schedule_VoiceTimer_Sound_0", 1401).putInt("Pref_Schedule_hour_0", 12)
				.putInt("Pref_Schedule_minute_0", 15).putBoolean("Pref_Schedule_onoff_0", true)
				.putInt("Pref_KitchenTimer_timerminute_0", 5).putLong("Pref_KitchenTimer_work_starttime_0", System.currentTimeMillis() - 60000)
				.putBoolean("Pref_KitchenTimer_onoff_0", true).commit();

		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApp.idle();
		assertEquals(4, shadowOf(TestApp.app()).peekNextStartedService().getIntExtra("PARAM_SERVICE_TRIGGER", -1));
		TestApp.runStartedServices();

		assertEquals(next(-1, 0), armed("EVENT_TIMESIGNAL_ALARM", "PARAM_TIMER_CODE", 0).getTriggerAtMs());
		assertEquals(next(7, 30), armed("EVENT_ALARM_ALARM", "PARAM_ALARM_NO", 0).getTriggerAtMs());
		assertEquals(next(12, 15) / 1000, armed("EVENT_TIMER_SCHEDULE", "PARAM_SCHEDULE_NO", 0).getTriggerAtMs() / 1000);
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
		for (ScheduledAlarm alarm : TestApp.alarms().getScheduledAlarms()) {
			assertFalse(shadowOf(alarm.operation).getSavedIntent().getAction().contains("KITCHENTIMER"));
		}
	}

	@Test
	public void timeZoneAndLocale() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try {
			VoiceTimeSignal main = TestApp.start().get();
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			TestApp.idle();
			assertEquals(next(-1, 0), armed("EVENT_TIMESIGNAL_ALARM", "PARAM_TIMER_CODE", 0).getTriggerAtMs());

			Locale.setDefault(Locale.JAPAN);
			TestApp.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
			showTab(main, 1);
			main.findViewById(R.id.btn_SpeakNowTime).performClick();
			assertTrue(TestApp.played.toString(), TestApp.runUntil(() -> TestApp.played.contains("dayo")));
			boolean am = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
			assertEquals(am ? "jihou_gozen" : "jihou_gogo", TestApp.played.get(0));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}
}
