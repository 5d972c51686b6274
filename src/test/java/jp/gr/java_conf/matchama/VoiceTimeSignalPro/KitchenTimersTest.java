package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KitchenTimersTest {

	private static final String EVENT = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.";

	/** The app's start, the third tab's kitchen-timer button and the list it opens. */
	private static Activity_KitchenTimerList openList() {
		VoiceTimeSignal main = TestApp.start().get();
		((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
		TestApp.idle();
		main.findViewById(R.id.btn_KitchenTimer).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_KitchenTimerList.class.getName(), started.getComponent().getClassName());
		Activity_KitchenTimerList list = Robolectric.buildActivity(Activity_KitchenTimerList.class, started).setup().get();
		TestApp.idle();
		return list;
	}

	/** Timer 1 (number 0) as its settings screen stores it: 5 minutes, a notice every 2 minutes, Bell rung 10 times. */
	private static void storeTimer0(int noticeType) {
		TestApp.prefs().edit().putInt("Pref_KitchenTimer_sound_0", 3).putInt("Pref_KitchenTimer_timerminute_0", 5)
				.putBoolean("Pref_KitchenTimer_notice_0", true).putInt("Pref_KitchenTimer_interval_0", 2)
				.putInt("Pref_KitchenTimer_noticetype_0", noticeType).putInt("Pref_KitchenTimer_count_0", 10).commit();
	}

	private static String text(Activity_KitchenTimerList list, int row, String field) {
		int id = list.getResources().getIdentifier("tv_kitchentimer_" + row + "_" + field, "id", list.getPackageName());
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private static ToggleButton toggle(Activity_KitchenTimerList list, int row) {
		return list.findViewById(list.getResources().getIdentifier("tb_kitchentimer_" + row, "id", list.getPackageName()));
	}

	/** The kitchen-timer alarm of this action that the service armed, or null. */
	private static ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : TestApp.alarms().getScheduledAlarms()) {
			if ((EVENT + action).equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
		}
		return null;
	}

	private static void fire(String action) throws Exception {
		alarm(action).operation.send();
	}

	private static Notification notification(String title) {
		NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
		}
		return null;
	}

	/** Taps a row of the list and opens the settings screen it starts. */
	private static PrefFragment_KitchenTimerSettings openSettings(Activity_KitchenTimerList list, int row) {
		list.findViewById(list.getResources().getIdentifier("ll_kitchentimer_" + row, "id", list.getPackageName())).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		Activity_KitchenTimerSettings settings = Robolectric.buildActivity(Activity_KitchenTimerSettings.class, started).setup().get();
		TestApp.idle();
		return (PrefFragment_KitchenTimerSettings) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_kitchentimersettings);
	}

	/** Taps a preference of the screen and returns the dialog it shows. */
	private static AlertDialog openDialog(PrefFragment_KitchenTimerSettings f, String key) {
		f.findPreference(key).performClick();
		TestApp.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	private static void slide(PrefFragment_KitchenTimerSettings f, String key, int progress) {
		AlertDialog d = openDialog(f, key);
		find(d.getWindow().getDecorView(), SeekBar.class).setProgress(progress);
		ok(d);
	}

	private static void type(PrefFragment_KitchenTimerSettings f, String key, String text) {
		AlertDialog d = openDialog(f, key);
		find(d.getWindow().getDecorView(), EditText.class).setText(text);
		ok(d);
	}

	/** Taps the time-up sound, picks a row of the sound list and returns its choice to the screen. */
	private static void pickTimeUpSound(PrefFragment_KitchenTimerSettings f, int row) {
		f.findPreference("Pref_TimeUpSound").performClick();
		TestApp.idle();
		Intent select = shadowOf(f.requireActivity()).getNextStartedActivityForResult().intent;
		Activity_SoundSelect sound = Robolectric.buildActivity(Activity_SoundSelect.class, select).setup().get();
		ListView lv = sound.findViewById(R.id.lv_soundlist);
		assertTrue(TestApp.runUntil(() -> lv.getAdapter() != null));
		lv.performItemClick(null, row, row);
		TestApp.idle();
		sound.findViewById(R.id.btn_ok).performClick();
		shadowOf(f.requireActivity()).receiveResult(select, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
		TestApp.idle();
	}

	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void timerListShowsTheTenTimers() {
		TestApp.prefs().edit().putString("Pref_KitchenTimer_timertitle_0", "Tea").putInt("Pref_KitchenTimer_sound_0", 3)
				.putInt("Pref_KitchenTimer_timerminute_0", 4).commit();
		Activity_KitchenTimerList list = openList();
		assertEquals("Tea : Bell", text(list, 0, "message"));
		assertEquals("4 min", text(list, 0, "settime"));
		assertTrue(toggle(list, 0).isEnabled());
		assertFalse(toggle(list, 0).isChecked());
		assertEquals("", text(list, 0, "elapsedtime"));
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
		type(f, "Pref_TimerTitle", "Pasta");
		slide(f, "Pref_TimerMinutes", 7);
		pickTimeUpSound(f, 7);
		slide(f, "Pref_Volume", 6);
		f.findPreference("Pref_NoticeOfElapsedTime").performClick();
		slide(f, "Pref_TimerMinuteIntervals", 2);
		AlertDialog kind = openDialog(f, "Pref_KindOfNotice");
		kind.getListView().performItemClick(null, 2, 2);
		TestApp.idle();

		assertTrue(TestApp.runUntil(() -> text(list, 1, "volume").equals("Volume: 7")));
		assertEquals("Pasta : Bell", text(list, 1, "message"));
		assertEquals("8 min", text(list, 1, "settime"));
		assertTrue(toggle(list, 1).isEnabled());
		ImageView notice = list.findViewById(R.id.iv_kitchentimer_1_iconnotice);
		assertEquals(R.drawable.ic_kitchentimer_notice, shadowOf(notice.getDrawable()).getCreatedFromResId());
		assertEquals(3, TestApp.prefs().getInt("Pref_KitchenTimer_interval_1", 0));
		assertEquals(3, TestApp.prefs().getInt("Pref_KitchenTimer_noticetype_1", 0));
	}

	@Test
	public void timerStartedFromItsListIsArmedAndTheSwitchStopsIt() throws Exception {
		storeTimer0(1);
		Activity_KitchenTimerList list = openList();
		long before = new Date().getTime();
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> alarm("EVENT_KITCHENTIMER_NOTICE") != null));
		long timeUp = alarm("EVENT_KITCHENTIMER_TIMEUP").getTriggerAtMs();
		assertTrue(timeUp >= before + 5 * 60000 && timeUp <= new Date().getTime() + 5 * 60000);
		assertEquals(timeUp - 4 * 60000, alarm("EVENT_KITCHENTIMER_ELAPS").getTriggerAtMs());
		assertEquals(timeUp - 3 * 60000, alarm("EVENT_KITCHENTIMER_NOTICE").getTriggerAtMs());
		assertEquals("Elapsed: 0 min", text(list, 0, "elapsedtime"));

		fire("EVENT_KITCHENTIMER_ELAPS");
		assertTrue(TestApp.runUntil(() -> text(list, 0, "elapsedtime").equals("Elapsed: 1 min")));

		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> alarm("EVENT_KITCHENTIMER_TIMEUP") == null));
		assertNull(alarm("EVENT_KITCHENTIMER_ELAPS"));
		assertNull(alarm("EVENT_KITCHENTIMER_NOTICE"));
		assertEquals("", text(list, 0, "elapsedtime"));
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
	}

	@Test
	public void noticesSpeakTheTimeLeftAndTimeUpRingsUntilItsNotificationStopsIt() throws Exception {
		storeTimer0(3);
		Activity_KitchenTimerList list = openList();
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> alarm("EVENT_KITCHENTIMER_NOTICE") != null));

		fire("EVENT_KITCHENTIMER_NOTICE");
		assertTrue(TestApp.runUntil(() -> TestApp.played.size() == 2));
		fire("EVENT_KITCHENTIMER_NOTICE");
		assertTrue(TestApp.runUntil(() -> TestApp.played.size() == 4));
		assertEquals(Arrays.asList("e_num_004_01", "jihou_mae", "e_num_002_01", "jihou_mae"), TestApp.played);
		TestApp.played.clear();

		fire("EVENT_KITCHENTIMER_TIMEUP");
		assertTrue(TestApp.runUntil(() -> notification("Kitchen timer 1 - Bell") != null));
		assertEquals("snd_03_life_kane", TestApp.played.get(0));
		assertTrue(TestApp.runUntil(() -> !toggle(list, 0).isChecked()));
		assertNull(alarm("EVENT_KITCHENTIMER_NOTICE"));

		notification("Kitchen timer 1 - Bell").contentIntent.send();
		assertTrue(TestApp.runUntil(() -> notification("Kitchen timer 1 - Bell") == null));
		assertTrue(TestApp.played.size() < 10);
	}

	@Test
	public void runningTimerIsRearmedWhenTheServiceRestarts() throws Exception {
		storeTimer0(1);
		Activity_KitchenTimerList list = openList();
		toggle(list, 0).performClick();
		assertTrue(TestApp.runUntil(() -> alarm("EVENT_KITCHENTIMER_NOTICE") != null));
		fire("EVENT_KITCHENTIMER_NOTICE");
		assertTrue(TestApp.runUntil(() -> TestApp.played.equals(Arrays.asList("e_num_002_01", "jihou_keika"))));
		// the restart comes three minutes into the timer: the service reads the time from the stored start
		long start = TestApp.prefs().getLong("Pref_KitchenTimer_work_starttime_0", 0) - 3 * 60000;
		TestApp.prefs().edit().putLong("Pref_KitchenTimer_work_starttime_0", start).commit();
		TestApp.played.clear();

		TestApp.service.destroy();
		TestApp.service = Robolectric.buildService(VoiceTimeSignalService.class).create().startCommand(0, 1);
		assertTrue(TestApp.runUntil(() -> text(list, 0, "elapsedtime").equals("Elapsed: 3 min")));
		assertEquals(start + 5 * 60000, alarm("EVENT_KITCHENTIMER_TIMEUP").getTriggerAtMs());
		assertEquals(start + 4 * 60000, alarm("EVENT_KITCHENTIMER_ELAPS").getTriggerAtMs());
		assertEquals(start + 4 * 60000, alarm("EVENT_KITCHENTIMER_NOTICE").getTriggerAtMs());
		fire("EVENT_KITCHENTIMER_NOTICE");
		assertTrue(TestApp.runUntil(() -> TestApp.played.equals(Arrays.asList("e_num_004_01", "jihou_keika"))));
	}

	@Test
	public void timerThatCannotBeRecoveredShowsTheAlert() {
		TestApp.prefs().edit().putInt("Pref_KitchenTimer_sound_0", 3).putInt("Pref_KitchenTimer_timerminute_0", 5)
				.putBoolean("Pref_KitchenTimer_onoff_0", true)
				.putLong("Pref_KitchenTimer_work_starttime_0", new Date().getTime() - 10 * 60000).commit();
		TestApp.start();
		assertTrue(TestApp.runUntil(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null));
		Intent started = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(AlertDialogActivity.class, started).setup();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A running kitchen timer could not be restored.",
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertFalse(TestApp.prefs().getBoolean("Pref_KitchenTimer_onoff_0", true));
		assertNull(alarm("EVENT_KITCHENTIMER_TIMEUP"));
	}

	@Test
	public void blankPhraseIsRefused() {
		Activity_KitchenTimerList list = openList();
		PrefFragment_KitchenTimerSettings f = openSettings(list, 0);
		pickTimeUpSound(f, 0);
		type(f, "Pref_SpecifiedPhrase", "   ");
		assertEquals("The phrase is empty.", ShadowToast.getTextOfLatestToast());
		assertFalse(TestApp.prefs().contains("Pref_KitchenTimer_specifiedphrase_0"));
		assertEquals("Time is up.", f.findPreference("Pref_SpecifiedPhrase").getSummary());
		assertTrue(TestApp.runUntil(() -> text(list, 0, "message").equals("Timer 1 : Phrase \"Time is up.\"")));
	}
}
