/*
 * Drives the kitchen-timer screens through the running app under Robolectric and checks the list,
 * the settings screen, the armed alarms, the spoken notices, the time-up notification and recovery
 * after a service restart. Each test seeds shared preferences or taps through the UI, then fires
 * alarms by sending their pending intents itself and waits for the app with TestApp.runUntil. The
 * helpers find rows by building view ids from the row number, so rows 0 to 9 map to timers 1 to
 * 10. Timer state lives in keys ending in the timer number, such as Pref_KitchenTimer_onoff_0,
 * which the tests both write and read back.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KitchenTimersTest {

	/** The app's start, the third tab's kitchen-timer button and the list it opens. */
	private static Activity_KitchenTimerList openList() {
		// The list is reached as a user would reach it: the main screen first, then tab index 2,
		// then its kitchen-timer button, which starts the list activity returned here.
		VoiceTimeSignal main = TestApp.start().get();
		TestApp.showTab(main, 2);
		main.findViewById(R.id.btn_KitchenTimer).performClick();
		Activity_KitchenTimerList list = TestApp.started(Activity_KitchenTimerList.class);
		TestApp.idle();
		return list;
	}

	/** Timer 1 (number 0) as its settings screen stores it: 5 minutes, a notice every 2 minutes, Bell rung 10 times. */
	private static void storeTimer0(int noticeType) {
		// Sound 3 is the one the list labels "Bell". With 5 minutes and an interval of 2, the
		// time-up alarm falls at start + 5 min and the first notice at start + 2 min. The ring
		// count is 10, which the time-up test uses as its upper bound on played sounds.
		TestApp.prefs().edit().putInt("Pref_KitchenTimer_sound_0", 3).putInt("Pref_KitchenTimer_timerminute_0", 5)
				.putBoolean("Pref_KitchenTimer_notice_0", true).putInt("Pref_KitchenTimer_interval_0", 2)
				.putInt("Pref_KitchenTimer_noticetype_0", noticeType).putInt("Pref_KitchenTimer_count_0", 10).commit();
	}

	private static String text(Activity_KitchenTimerList list, int row, String field) {
		// Row and field make up the view id name, so row 0 and "message" look up
		// tv_kitchentimer_0_message.
		return ((TextView) list.findViewById(TestApp.id("tv_kitchentimer_" + row + "_" + field))).getText().toString();
	}

	private static ToggleButton toggle(Activity_KitchenTimerList list, int row) {
		return list.findViewById(TestApp.id("tb_kitchentimer_" + row));
	}

	private static void fire(String action) throws Exception {
		// Sends the armed alarm's pending intent at once instead of waiting for its trigger time.
		// It fails with a NullPointerException if no alarm for that action is armed.
		TestApp.alarm(action).operation.send();
	}

	private static Notification notification(String title) {
		for (Notification n : TestApp.notifications().getAllNotifications()) {
			// String.valueOf turns a missing title into "null", so a notification with no title
			// never matches a real title and the loop goes on.
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
		}
		// Null means no posted notification has this title, which the time-up test relies on to
		// see the notification removed.
		return null;
	}

	/** Taps a row of the list and opens the settings screen it starts. */
	private static PrefFragment_KitchenTimerSettings openSettings(Activity_KitchenTimerList list, int row) {
		// Tapping the row's layout, not its toggle, is what opens the settings screen for that
		// timer.
		list.findViewById(TestApp.id("ll_kitchentimer_" + row)).performClick();
		Activity_KitchenTimerSettings settings = TestApp.started(Activity_KitchenTimerSettings.class);
		TestApp.idle();
		// The preferences live in a fragment inside the settings activity. Its fragment is
		// returned so that tests can edit preferences as the screen shows them.
		return (PrefFragment_KitchenTimerSettings) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_kitchentimersettings);
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void timerListShowsTheTenTimers() {
		TestApp.prefs().edit().putString("Pref_KitchenTimer_timertitle_0", "Tea").putInt("Pref_KitchenTimer_sound_0", 3)
				.putInt("Pref_KitchenTimer_timerminute_0", 4).commit();
		Activity_KitchenTimerList list = openList();
		// Only timer 0 has stored values, so its row shows the title and sound name, and its
		// toggle is enabled but off. The elapsed field is empty while the timer is stopped.
		assertEquals("Tea : Bell", text(list, 0, "message"));
		assertEquals("4 min", text(list, 0, "settime"));
		assertTrue(toggle(list, 0).isEnabled());
		assertFalse(toggle(list, 0).isChecked());
		assertEquals("", text(list, 0, "elapsedtime"));
		// Rows 1 to 9 have no stored sound, so they read "Not set", show a default of 3 minutes
		// and keep the toggle disabled.
		for (int i = 1; i < 10; i++) {
			assertEquals("Timer " + (i + 1) + " : Not set", text(list, i, "message"));
			assertEquals("3 min", text(list, i, "settime"));
			assertFalse(toggle(list, i).isEnabled());
		}
	}

	@Test
	public void settingsScreenSetsTheTimerAndTheListShowsIt() {
		Activity_KitchenTimerList list = openList();
		PrefFragment_KitchenTimerSettings f = openSettings(list, 1);
		TestApp.type(f, "Pref_TimerTitle", "Pasta");
		// The sliders are zero-based. Position 7 gives the "8 min" checked below, volume 6 shows
		// "Volume: 7", and interval 2 is stored as 3.
		TestApp.slide(f, "Pref_TimerMinutes", 7);
		TestApp.pickSound(f, "Pref_TimeUpSound", 7);
		TestApp.slide(f, "Pref_Volume", 6);
		f.findPreference("Pref_NoticeOfElapsedTime").performClick();
		TestApp.slide(f, "Pref_TimerMinuteIntervals", 2);
		// Choice index 2 of the notice-kind dialog is stored as notice type 3, as the assertion on
		// Pref_KitchenTimer_noticetype_1 shows.
		TestApp.choose(TestApp.dialog(f, "Pref_KindOfNotice"), 2);

		// Each check goes through runUntil because the list updates only after the settings screen
		// has written its preferences.
		assertTrue(TestApp.runUntil(() -> text(list, 1, "volume").equals("Volume: 7")));
		assertTrue(TestApp.runUntil(() -> text(list, 1, "message").equals("Pasta : Bell")));
		assertTrue(TestApp.runUntil(() -> text(list, 1, "settime").equals("8 min")));
		assertTrue(TestApp.runUntil(() -> toggle(list, 1).isEnabled()));
		ImageView notice = list.findViewById(R.id.iv_kitchentimer_1_iconnotice);
		assertTrue(TestApp.runUntil(() -> shadowOf(notice.getDrawable()).getCreatedFromResId() == R.drawable.ic_kitchentimer_notice));
		assertEquals(3, TestApp.prefs().getInt("Pref_KitchenTimer_interval_1", 0));
		assertEquals(3, TestApp.prefs().getInt("Pref_KitchenTimer_noticetype_1", 0));
	}

	@Test
	public void timerStartedFromItsListIsArmedAndTheSwitchStopsIt() throws Exception {
		storeTimer0(1);
		Activity_KitchenTimerList list = openList();
		long before = new Date().getTime();
		toggle(list, 0).performClick();
		// The notice alarm is the one the test waits for before reading the other two, so all
		// three alarms are armed by the time it appears.
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE) != null));
		long timeUp = TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP).getTriggerAtMs();
		// The time-up alarm must lie 5 minutes after a start time taken between "before" and now.
		assertTrue(timeUp >= before + 5 * 60000 && timeUp <= new Date().getTime() + 5 * 60000);
		// Counting back from time-up, the elapsed-minute alarm is at start + 1 min (5 − 4) and the
		// first notice at start + 2 min (5 − 3), which matches the interval of 2.
		assertEquals(timeUp - 4 * 60000, TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_ELAPS).getTriggerAtMs());
		assertEquals(timeUp - 3 * 60000, TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE).getTriggerAtMs());
		assertEquals("Elapsed: 0 min", text(list, 0, "elapsedtime"));

		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_ELAPS);
		// Firing the elapsed-minute alarm advances the row's display from 0 to 1 minute.
		assertTrue(TestApp.runUntil(() -> text(list, 0, "elapsedtime").equals("Elapsed: 1 min")));

		// A second click on the toggle stops the timer. The test then waits until all three alarms
		// are cancelled, the elapsed text is cleared and the on/off preference is false.
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP) == null));
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_ELAPS) == null));
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE) == null));
		assertEquals("", text(list, 0, "elapsedtime"));
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
	}

	@Test
	public void noticesSpeakTheTimeLeftAndTimeUpRingsUntilItsNotificationStopsIt() throws Exception {
		storeTimer0(3);
		Activity_KitchenTimerList list = openList();
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE) != null));

		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE);
		// Each notice plays two sounds, a number and a trailing phrase, so the size goes from 2 to
		// 4. With notice type 3 the number falls from 4 to 2 between the two notices, one interval
		// apart.
		assertTrue(TestApp.runUntil(() -> TestApp.played.size() == 2));
		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE);
		assertTrue(TestApp.runUntil(() -> TestApp.played.size() == 4));
		assertEquals(Arrays.asList("e_num_004_01", "jihou_mae", "e_num_002_01", "jihou_mae"), TestApp.played);
		TestApp.played.clear();

		// At time-up the app posts a notification titled with the timer number and sound, and
		// starts ringing the Bell sound. It also switches the toggle off and cancels the notice
		// alarm.
		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP);
		assertTrue(TestApp.runUntil(() -> notification("Kitchen timer 1 - Bell") != null));
		assertTrue(TestApp.runUntil(() -> TestApp.played.indexOf("snd_03_life_kane") == 0));
		assertTrue(TestApp.runUntil(() -> !toggle(list, 0).isChecked()));
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE) == null));

		Notification stop = notification("Kitchen timer 1 - Bell");
		// Tapping the notification sends EVENT_SOUND_STOP_BY_NOTIFY, and sending that intent here
		// stands in for the tap.
		assertEquals(VoiceTimeSignal.EVENT_SOUND_STOP_BY_NOTIFY, shadowOf(stop.contentIntent).getSavedIntent().getAction());
		stop.contentIntent.send();
		assertTrue(TestApp.runUntil(() -> notification("Kitchen timer 1 - Bell") == null));
		int count = TestApp.played.size();
		// After the stop, 40 more scheduler steps may finish at most one sound already started.
		// The total must also stay under the 10 rings the timer was set for.
		TestApp.runSteps(40);
		assertTrue(TestApp.played.toString(), TestApp.played.size() <= count + 1 && TestApp.played.size() < 10);
	}

	@Test
	public void runningTimerIsRearmedWhenTheServiceRestarts() throws Exception {
		storeTimer0(1);
		Activity_KitchenTimerList list = openList();
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE) != null));
		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE);
		// Notice type 1 speaks the minutes elapsed, so the first notice at 2 minutes plays the 2
		// and the second one after the restart plays the 4.
		assertTrue(TestApp.runUntil(() -> TestApp.played.equals(Arrays.asList("e_num_002_01", "jihou_keika"))));
		// the restart comes three minutes into the timer: the service reads the time from the stored start
		long start = TestApp.prefs().getLong("Pref_KitchenTimer_work_starttime_0", 0) - 3 * 60000;
		TestApp.prefs().edit().putLong("Pref_KitchenTimer_work_starttime_0", start).commit();
		TestApp.played.clear();

		TestApp.service.destroy();
		// A new service is built and started in place of the destroyed one, and it rearms the
		// timer from the stored start.
		TestApp.service = Robolectric.buildService(VoiceTimeSignalService.class).create().startCommand(0, 1);
		assertTrue(TestApp.runUntil(() -> text(list, 0, "elapsedtime").equals("Elapsed: 3 min")));
		// From start: time-up at +5, the next elapsed minute at +4, and the next notice at +4, the
		// first multiple of the 2-minute interval after 3.
		assertEquals(start + 5 * 60000, TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP).getTriggerAtMs());
		assertEquals(start + 4 * 60000, TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_ELAPS).getTriggerAtMs());
		assertEquals(start + 4 * 60000, TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE).getTriggerAtMs());
		fire(VoiceTimeSignal.EVENT_KITCHENTIMER_NOTICE);
		assertTrue(TestApp.runUntil(() -> TestApp.played.equals(Arrays.asList("e_num_004_01", "jihou_keika"))));
	}

	@Test
	public void timerThatCannotBeRecoveredShowsTheAlert() {
		// The timer is marked running with a start 10 minutes ago on a 5-minute timer, so its
		// time-up has already passed when the app starts.
		TestApp.prefs().edit().putInt("Pref_KitchenTimer_sound_0", 3).putInt("Pref_KitchenTimer_timerminute_0", 5)
				.putBoolean("Pref_KitchenTimer_onoff_0", true)
				.putLong("Pref_KitchenTimer_work_starttime_0", new Date().getTime() - 10 * 60000).commit();
		TestApp.start();
		// The app reports the lost timer by starting AlertDialogActivity. The test waits for that
		// start, then checks that the timer was switched off and has no time-up alarm.
		assertTrue(TestApp.runUntil(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null));
		AlertDialogActivity host = TestApp.started(AlertDialogActivity.class);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Voice Time Signal Pro", text(alert, androidx.appcompat.R.id.alertTitle));
		assertEquals("A running kitchen timer could not be restored.", text(alert, android.R.id.message));
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
		assertNull(TestApp.alarm(VoiceTimeSignal.EVENT_KITCHENTIMER_TIMEUP));

		// Pressing OK on the alert finishes the activity that hosts it.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(host.isFinishing());
	}

	@Test
	public void blankPhraseIsRefused() {
		Activity_KitchenTimerList list = openList();
		PrefFragment_KitchenTimerSettings f = openSettings(list, 0);
		// Sound choice 0 makes the timer speak a phrase, which brings up the phrase preference
		// typed into next.
		TestApp.pickSound(f, "Pref_TimeUpSound", 0);
		// A phrase of only spaces counts as empty. It shows a toast and stores nothing, so the
		// summary and the list keep the default "Time is up.".
		TestApp.type(f, "Pref_SpecifiedPhrase", "   ");
		assertEquals("The phrase is empty.", ShadowToast.getTextOfLatestToast());
		assertFalse(TestApp.prefs().contains("Pref_KitchenTimer_specifiedphrase_0"));
		assertEquals("Time is up.", f.findPreference("Pref_SpecifiedPhrase").getSummary());
		assertTrue(TestApp.runUntil(() -> text(list, 0, "message").equals("Timer 1 : Phrase \"Time is up.\"")));
	}
}
