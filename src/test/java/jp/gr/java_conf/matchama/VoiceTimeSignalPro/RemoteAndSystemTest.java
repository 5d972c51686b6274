/*
 * Robolectric tests that reach the app through broadcasts instead of its screens: remote request
 * codes sent under the remote-request action, boot completion, and time-zone and locale changes.
 * Each test sends an Intent to the application and lets the main looper run through TestApp.idle
 * or TestApp.runUntil. It then checks toggle states, stored preferences, armed alarms or the clip
 * names recorded in TestApp.played.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RemoteAndSystemTest {

	/** What another app sends. */
	private static void remote(int code) {
		// The Intent names no package, like one sent by another app. Idling before returning lets
		// the receiver finish before the caller asserts.
		TestApp.app().sendBroadcast(new Intent(VoiceTimeSignal.EVENT_VTSP_REMOTEREQUEST).putExtra("PARAM_VTSP_REQUESTCODE", code));
		TestApp.idle();
	}

	private static boolean checked(VoiceTimeSignal main, int id) {
		return ((ToggleButton) main.findViewById(id)).isChecked();
	}

	private static long armedAt(String action, String extra, int value) {
		// Only the first alarm that matches the action and extra is read. If none is armed, get(0)
		// throws and the test fails.
		return TestApp.armed(action, extra, value).get(0).getTriggerAtMs();
	}

	@Test
	public void remoteRequest() {
		VoiceTimeSignal main = TestApp.start().get();
		// Each receiver registered for the remote-request action must lack RECEIVER_NOT_EXPORTED,
		// or other apps could not reach it.
		for (ShadowApplication.Wrapper receiver : shadowOf(TestApp.app()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(VoiceTimeSignal.EVENT_VTSP_REMOTEREQUEST)) {
				assertEquals(0, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
			}
		}

		// After codes 10 and 21, the voice time signal is expected off with nothing armed at index
		// 0, and the minute time signal on.
		remote(10);
		remote(21);
		assertFalse(checked(main, R.id.tg_VoiceTimeSignal));
		assertNull(TestApp.signals().get(0));
		assertTrue(checked(main, R.id.tg_MinuteTimeSignal));

		TestApp.showTab(main, 1);
		int[] toggles = {R.id.tg_SpeakTimeAtScreenOn, R.id.tg_SpeakTimeByMediaButton, R.id.tg_SpeakTimeByDeviceShake, R.id.tg_SpeakTimeByApproach};
		// Codes step by ten from 31, one per toggle on the second tab. For example, i = 2 sends 51
		// and expects the device-shake toggle on.
		for (int i = 0; i < toggles.length; i++) {
			remote(31 + 10 * i);
			assertTrue(checked(main, toggles[i]));
		}
		remote(40);
		assertFalse(checked(main, R.id.tg_SpeakTimeByMediaButton));

		// Code 99 must change no preference and play no clip.
		Map<String, ?> before = TestApp.prefs().getAll();
		remote(99);
		assertEquals(before, TestApp.prefs().getAll());
		assertTrue(TestApp.played.isEmpty());

		remote(1);
		assertTrue(TestApp.played.toString(), TestApp.runUntil(() -> TestApp.played.contains("dayo")));
	}

	@Test
	public void boot() {
		// With the clock at 10:20, the next hourly signal is 11:00. The seeded alarm, the schedule
		// and a kitchen timer started a minute ago are all switched on.
		TestApp.clockAt(10, 20, 0);
		TestApp.prefs().edit().putInt("Pref_Alarm_sound_0", 1001).putInt("Pref_Alarm_hour_0", 7).putInt("Pref_Alarm_minute_0", 30)
				.putBoolean("Pref_Alarm_onoff_0", true)
				.putInt("Pref_Schedule_type_0", 1).putInt("Pref_Schedule_VoiceTimer_Sound_0", 1401).putInt("Pref_Schedule_hour_0", 12)
				.putInt("Pref_Schedule_minute_0", 15).putBoolean("Pref_Schedule_onoff_0", true)
				.putInt("Pref_KitchenTimer_timerminute_0", 5).putLong("Pref_KitchenTimer_work_starttime_0", System.currentTimeMillis() - 60000)
				.putBoolean("Pref_KitchenTimer_onoff_0", true).commit();

		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestApp.idle();
		// The boot receiver is expected to start the service with trigger 4. Peeking does not run
		// the service, so runStartedServices follows.
		assertEquals(4, shadowOf(TestApp.app()).peekNextStartedService().getIntExtra("PARAM_SERVICE_TRIGGER", -1));
		TestApp.runStartedServices();

		assertEquals(TestApp.next(11, 0), armedAt(VoiceTimeSignal.EVENT_TIMESIGNAL_ALARM, "PARAM_TIMER_CODE", 0));
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_ALARM_ALARM) != null && TestApp.alarm(VoiceTimeSignal.EVENT_TIMER_SCHEDULE) != null));
		assertEquals(TestApp.next(7, 30), armedAt(VoiceTimeSignal.EVENT_ALARM_ALARM, "PARAM_ALARM_NO", 0));
		// Compared in whole seconds, so a sub-second offset in the schedule's trigger does not
		// fail the test.
		assertEquals(TestApp.next(12, 15) / 1000, armedAt(VoiceTimeSignal.EVENT_TIMER_SCHEDULE, "PARAM_SCHEDULE_NO", 0) / 1000);
		// A kitchen timer running across a boot is expected to be switched off, and no armed
		// alarm's action may contain KITCHENTIMER.
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
		for (ScheduledAlarm alarm : TestApp.alarms().getScheduledAlarms()) {
			assertFalse(shadowOf(alarm.operation).getSavedIntent().getAction().contains("KITCHENTIMER"));
		}
	}

	@Test
	public void timeZoneAndLocale() {
		Locale locale = Locale.getDefault();
		try {
			TestApp.clockAt(10, 20, 0);
			VoiceTimeSignal main = TestApp.start().get();
			// Moving the clock to 16:50 and announcing a time-zone change must re-arm the next
			// signal at 17:00:00.
			TestApp.clockAt(16, 50, 0);
			TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			TestApp.idle();
			assertEquals("17:00:00", TestApp.signals().get(0));

			Locale.setDefault(Locale.JAPAN);
			TestApp.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
			TestApp.showTab(main, 1);
			main.findViewById(R.id.btn_SpeakNowTime).performClick();
			assertTrue(TestApp.played.toString(), TestApp.runUntil(() -> TestApp.played.contains("dayo")));
			assertEquals("jihou_gogo", TestApp.played.get(0));
		} finally {
			// The default locale is restored even when an assertion fails, so later tests keep the
			// original locale.
			Locale.setDefault(locale);
		}
	}
}
