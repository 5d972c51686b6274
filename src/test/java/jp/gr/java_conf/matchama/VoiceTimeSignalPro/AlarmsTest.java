/*
 * Robolectric tests that drive the alarm feature end to end: the alarm list reached from tab 2 of
 * the main screen, the per-alarm settings screen, and the ringing and snooze screens. Each test
 * seeds SharedPreferences with storeAlarm, opens screens by clicking, and checks the alarms armed
 * on the shadow AlarmManager, which armed() picks out by the PARAM_ALARM_NO and PARAM_ALARM_MODE
 * extras. fire sends an armed PendingIntent and waits for the activity the receiver starts; ring
 * builds that activity and records its controller so the @After method can destroy it. Work
 * finishing on other threads is awaited with TestApp.runUntil, and played sounds are read from
 * TestApp.played.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.TtsEngine.class)
public class AlarmsTest {

	/** The host's part: the phone is locked when an alarm rings (Robolectric's unlocked keyguard rejects a null dismiss callback). */
	@Before
	public void lockedPhone() {
		shadowOf((KeyguardManager) TestApp.app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
	}

	private static final List<ActivityController<Activity_AlarmWakeUp>> ringing = new ArrayList<>();

	/** Android destroys the ringing screens, so their sound threads do not run on into the next test. */
	@After
	public void closeRingingScreens() {
		// Walks each screen through pause and stop before destroy, the order Android uses, so its
		// teardown code runs as on a device.
		for (ActivityController<Activity_AlarmWakeUp> c : ringing) c.pause().stop().destroy();
		ringing.clear();
	}

	/**
	 * Tab 2 holds the btn_AlarmSettings button and the tv_AlarmSettings_ImageIcon that openList
	 * and stopFromNotification click.
	 */
	private static VoiceTimeSignal alarmTab() {
		VoiceTimeSignal main = TestApp.start().get();
		TestApp.showTab(main, 2);
		return main;
	}

	/**
	 * The started services are run before the list is returned; alarmList then finds alarm 0 armed
	 * at the next 07:30.
	 */
	private static Activity_AlarmList openList() {
		alarmTab().findViewById(R.id.btn_AlarmSettings).performClick();
		Activity_AlarmList list = TestApp.started(Activity_AlarmList.class);
		TestApp.runStartedServices();
		return list;
	}

	/**
	 * rowId is a row such as R.id.ll_alarm_1; idling lets the settings screen add its fragment
	 * before fragment() looks it up.
	 */
	private static Activity_AlarmSettings openSettings(Activity_AlarmList list, int rowId) {
		list.findViewById(rowId).performClick();
		Activity_AlarmSettings settings = TestApp.started(Activity_AlarmSettings.class);
		TestApp.idle();
		return settings;
	}

	private static PrefFragment_AlarmSettings fragment(Activity_AlarmSettings settings) {
		return (PrefFragment_AlarmSettings) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_alarmsettings);
	}

	/**
	 * Views are named by id string through TestApp.id; the cast fails if the view is not a
	 * TextView.
	 */
	private static String text(View root, String idName) {
		return ((TextView) root.findViewById(TestApp.id(idName))).getText().toString();
	}

	private static String text(Activity a, String idName) {
		return text(a.getWindow().getDecorView(), idName);
	}

	/** The alarm the app armed for alarm alarmNo (mode 0 = the alarm, 1 = its snooze), or null. */
	private static ScheduledAlarm armed(int alarmNo, int mode) {
		// Only alarms with the alarm action and this PARAM_ALARM_NO are looked at; the first whose
		// saved intent has the wanted mode is returned, and the -1 default means an intent without
		// the extra matches neither 0 nor 1.
		for (ScheduledAlarm a : TestApp.armed(VoiceTimeSignal.EVENT_ALARM_ALARM, "PARAM_ALARM_NO", alarmNo)) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("PARAM_ALARM_MODE", -1) == mode) return a;
		}
		return null;
	}

	/** AlarmManager fires the alarm: the activity the receiver's thread starts, or null if it starts none. */
	private static Intent fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		// One-element array so the lambda can count; the condition turns true after more than 30
		// checks, so a receiver that starts nothing still ends the wait.
		int[] steps = {0};
		TestApp.runUntil(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null || ++steps[0] > 30);
		// Takes the intent off the queue, so a later fire sees only newly started activities; null
		// here is what repeatRules checks for an alarm that must not ring.
		return shadowOf(TestApp.app()).getNextStartedActivity();
	}

	/** Android starts the ringing screen. */
	private static ActivityController<Activity_AlarmWakeUp> ring(Intent wake) {
		assertEquals(Activity_AlarmWakeUp.class.getName(), wake.getComponent().getClassName());
		// setup runs create, start and resume with the receiver's intent, as Android would.
		ActivityController<Activity_AlarmWakeUp> c = Robolectric.buildActivity(Activity_AlarmWakeUp.class, wake).setup();
		ringing.add(c);
		return c;
	}

	/**
	 * Tests read id 100 while an alarm rings and expect null once it is stopped or snoozed.
	 */
	private static Notification notification(int id) {
		return TestApp.notifications().getNotification(id);
	}

	/**
	 * commit writes synchronously, so the values are stored before any screen reads them; a sound
	 * of -1 is what deleting or clearing an alarm leaves.
	 */
	private static void storeAlarm(int no, int sound, int hour, int minute, boolean on) {
		TestApp.prefs().edit().putInt("Pref_Alarm_sound_" + no, sound).putInt("Pref_Alarm_hour_" + no, hour)
				.putInt("Pref_Alarm_minute_" + no, minute).putBoolean("Pref_Alarm_onoff_" + no, on).commit();
	}

	@Test
	public void alarmList() {
		// At 10:20 an alarm for 07:30 lies in the past today, so its trigger is compared with
		// TestApp.next(7, 30) rather than with a fixed time.
		TestApp.clockAt(10, 20, 0);
		storeAlarm(0, 1001, 7, 30, true);
		TestApp.prefs().edit().putBoolean("Pref_Alarm_mon_0", true).putInt("Pref_Alarm_volume_0", 5).commit();
		// Alarm 21 is the second alarm of the third tab ("21-30"), so its row there uses the
		// suffix 1, as tv_alarm_1_title below shows.
		storeAlarm(21, 1002, 8, 0, false);
		Activity_AlarmList list = openList();

		TabLayout tabs = list.findViewById(R.id.tab_layout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("21-30", tabs.getTabAt(2).getText().toString());
		assertEquals("07:30 - It's morning!", text(list, "tv_alarm_0_title"));
		assertEquals("Mon", text(list, "tv_alarm_0_message"));
		assertEquals("Volume: 5", text(list, "tv_alarm_0_volume"));
		assertTrue(((ToggleButton) list.findViewById(R.id.tb_alarm_0)).isChecked());
		assertEquals("Not set", text(list, "tv_alarm_1_title"));
		assertFalse(list.findViewById(R.id.tb_alarm_1).isEnabled());
		// runUntil returns whether the condition came true, so a timeout fails the assertion.
		assertTrue(TestApp.runUntil(() -> armed(0, 0) != null && armed(0, 0).getTriggerAtMs() == TestApp.next(7, 30)));

		tabs.getTabAt(2).select();
		TestApp.idle();
		// ViewPager2's first child is its RecyclerView; each page repeats the tv_alarm_N ids, so
		// page 3's row must be found in that page's item view, not through list.findViewById.
		RecyclerView pages = (RecyclerView) ((ViewPager2) list.findViewById(R.id.pager)).getChildAt(0);
		View page3 = pages.findViewHolderForAdapterPosition(2).itemView;
		assertEquals("08:00 - It's morning~!", text(page3, "tv_alarm_1_title"));

		tabs.getTabAt(0).select();
		TestApp.idle();
		// A long click asks to delete the alarm; confirming leaves sound -1, the title "Not set"
		// and nothing armed.
		list.findViewById(R.id.ll_alarm_0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.runUntil(() -> armed(0, 0) == null && "Not set".equals(text(list, "tv_alarm_0_title")));
		assertEquals("Not set", text(list, "tv_alarm_0_title"));
		assertFalse(((ToggleButton) list.findViewById(R.id.tb_alarm_0)).isChecked());
		assertEquals(-1, TestApp.prefs().getInt("Pref_Alarm_sound_0", 0));
		assertNull(armed(0, 0));
	}

	@Test
	public void editAlarm() {
		Activity_AlarmList list = openList();
		// Row ll_alarm_1 is alarm number 1, which the settings screen titles "Alarm 2".
		Activity_AlarmSettings settings = openSettings(list, R.id.ll_alarm_1);
		PrefFragment_AlarmSettings f = fragment(settings);
		assertEquals("Alarm 2", text(settings, "tv_title"));

		f.findPreference("Pref_Set_AlarmName").performClick();
		TestApp.type(f, "Pref_Set_EditAlarmName", "Work");
		TimePickerDialog time = TestApp.dialog(f, "Pref_Time");
		// The time picker takes effect only when its positive button is pressed.
		time.updateTime(6, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		// Choices 0, 4 and 8 become the mon, fri and exholiday keys checked below.
		TestApp.pick(f, "Pref_DayOfTheWeek2", 0, 4, 8);
		// Choice 7 is stored as dayofweekno_7 and shown as "Week 2 Mon".
		TestApp.pick(f, "Pref_dayOfTheWeekNo2", 7);
		// Choice 14 is stored as dateofmonth_14 and shown as "15th": the day keys count from 0, as
		// repeatRules also uses with DAY_OF_MONTH - 1.
		TestApp.pick(f, "Pref_dateOfMonth2", 14);
		TestApp.pickSound(f, "Pref_Sound", 2);
		// The stored volume is one more than the slider position (4 gives 5); the snooze time
		// below works the same way.
		TestApp.slide(f, "pref_Volume", 4);
		f.findPreference("Pref_Fadein").performClick();
		// Fade-in, vibrate and light start off and the snooze and slider-to-stop options start on,
		// so one click each gives the values asserted below.
		f.findPreference("Pref_Snooze").performClick();
		TestApp.slide(f, "Pref_SnoozingTime", 4);
		f.findPreference("Pref_Vibrate").performClick();
		f.findPreference("Pref_Light").performClick();
		// Choice 3 is stored as ledcolor 4.
		TestApp.pick(f, "Pref_LightColor", 3);
		f.findPreference("Pref_UseSliderbarToStop").performClick();
		// The list updates asynchronously; this waits until both title and volume show the edits.
		TestApp.runUntil(() -> text(list, "tv_alarm_1_title").equals("06:45 - Work") && text(list, "tv_alarm_1_volume").equals("Volume: 5"));

		SharedPreferences p = TestApp.prefs();
		assertEquals("Work", p.getString("Pref_Alarm_alarmname_1", null));
		assertTrue(p.getBoolean("Pref_Alarm_enable_alarmname_1", false));
		assertEquals(6, p.getInt("Pref_Alarm_hour_1", 0));
		assertEquals(45, p.getInt("Pref_Alarm_minute_1", 0));
		assertTrue(p.getBoolean("Pref_Alarm_mon_1", false) && p.getBoolean("Pref_Alarm_fri_1", false) && p.getBoolean("Pref_Alarm_exholiday_1", false));
		assertTrue(p.getBoolean("Pref_Alarm_dayofweekno_7_1", false));
		assertTrue(p.getBoolean("Pref_Alarm_dateofmonth_14_1", false));
		assertEquals(1001, p.getInt("Pref_Alarm_sound_1", 0));
		assertEquals(5, p.getInt("Pref_Alarm_volume_1", 0));
		assertTrue(p.getBoolean("Pref_Alarm_fadein_1", false));
		assertFalse(p.getBoolean("Pref_Alarm_snooze_1", true));
		assertEquals(5, p.getInt("Pref_Alarm_snoozetime_1", 0));
		assertTrue(p.getBoolean("Pref_Alarm_vibrate_1", false));
		assertTrue(p.getBoolean("Pref_Alarm_ledlight_1", false));
		assertFalse(p.getBoolean("Pref_Alarm_usesliderbartostop_1", true));
		assertEquals(4, p.getInt("Pref_Alarm_ledcolor_1", 0));
		assertEquals("06:45 - Work", text(list, "tv_alarm_1_title"));
		// The repeat rules are listed in one comma-joined message, weekdays first, then holiday,
		// weekday-number and date rules.
		assertTrue(TestApp.runUntil(() -> text(list, "tv_alarm_1_message").equals("Mon,Fri,Except holidays,Week 2 Mon,15th")));
		assertEquals("Volume: 5", text(list, "tv_alarm_1_volume"));
		assertTrue(TestApp.runUntil(() -> list.findViewById(R.id.tb_alarm_1).isEnabled()));
	}

	@Test
	public void switchOnAndOff() {
		TestApp.clockAt(10, 20, 0);
		storeAlarm(0, 1001, 22, 30, false);
		Activity_AlarmList list = openList();
		assertNull(armed(0, 0));

		// Each click flips the toggle, stores Pref_Alarm_onoff_0 and arms or cancels the alarm for
		// the next 22:30.
		list.findViewById(R.id.tb_alarm_0).performClick();
		TestApp.runUntil(() -> armed(0, 0) != null);
		assertEquals(TestApp.next(22, 30), armed(0, 0).getTriggerAtMs());
		assertTrue(TestApp.prefs().getBoolean("Pref_Alarm_onoff_0", false));

		list.findViewById(R.id.tb_alarm_0).performClick();
		TestApp.runUntil(() -> armed(0, 0) == null);
		assertNull(armed(0, 0));
		assertFalse(TestApp.prefs().getBoolean("Pref_Alarm_onoff_0", true));
	}

	@Test
	public void ringAndStop() throws Exception {
		TestApp.clockAt(10, 20, 0);
		storeAlarm(0, 1001, 6, 45, true);
		TestApp.prefs().edit().putBoolean("Pref_Alarm_enable_alarmname_0", true).putString("Pref_Alarm_alarmname_0", "Morning").commit();
		Activity_AlarmList list = openList();
		TestApp.runUntil(() -> armed(0, 0) != null);

		// Firing the armed alarm starts the ringing screen, which shows the current clock time
		// (10:20 AM), not the alarm time.
		Activity_AlarmWakeUp screen = ring(fire(armed(0, 0))).get();
		TestApp.idle();
		assertEquals("10:20 AM", text(screen, "tv_AlarmWakeUp_Time"));
		// The alarm clip is played more than once, so two entries of the same clip are awaited.
		TestApp.runUntil(() -> TestApp.played.size() >= 2);
		assertEquals("almvoc_01_asadayo", TestApp.played.get(0));
		assertEquals("almvoc_01_asadayo", TestApp.played.get(1));
		assertEquals("Morning", text(screen, "tv_AlarmWakeUp_Title"));
		assertEquals("[06:45] - It's morning!", text(screen, "tv_AlarmWakeUp_Name"));
		assertNotNull(notification(100));
		// An alarm with no repeat rule switches itself off once it rings, is no longer armed, and
		// the list's toggle follows.
		assertFalse(TestApp.prefs().getBoolean("Pref_Alarm_onoff_0", true));
		assertTrue(TestApp.runUntil(() -> armed(0, 0) == null));
		TestApp.runUntil(() -> !((ToggleButton) list.findViewById(R.id.tb_alarm_0)).isChecked());
		assertFalse(((ToggleButton) list.findViewById(R.id.tb_alarm_0)).isChecked());

		// Stop stays disabled until the slider is moved; progress 20 enables it.
		assertFalse(screen.findViewById(R.id.btn_AlarmStop).isEnabled());
		((SeekBar) screen.findViewById(R.id.sb_EnableStop)).setProgress(20);
		// Cleared so only the sounds after stop are seen: the time is spoken (e_num_010_01 first,
		// then e_am) and the alarm clip does not return.
		TestApp.played.clear();
		screen.findViewById(R.id.btn_AlarmStop).performClick();
		assertTrue(screen.isFinishing());
		assertNull(notification(100));
		TestApp.runUntil(() -> TestApp.played.contains("dayo"));
		assertEquals("e_num_010_01", TestApp.played.get(0));
		assertTrue(TestApp.played.contains("e_am"));
		assertFalse(TestApp.played.contains("almvoc_01_asadayo"));
	}

	@Test
	public void snoozeRingsAgain() throws Exception {
		storeAlarm(3, 1001, 6, 45, true);
		TestApp.prefs().edit().putInt("Pref_Alarm_snoozetime_3", 5).commit();
		openList();
		TestApp.runUntil(() -> armed(3, 0) != null);
		Activity_AlarmWakeUp screen = ring(fire(armed(3, 0))).get();
		TestApp.runUntil(() -> !TestApp.played.isEmpty());

		// Taken before the click, so the snooze trigger should be 5 × 60 × 1000 = 300000 ms later,
		// within the 2000 ms tolerance.
		long snoozedAt = System.currentTimeMillis();
		screen.findViewById(R.id.btn_AlarmSnooze).performClick();
		assertTrue(screen.isFinishing());
		assertNull(notification(100));
		Activity_AlarmSnoozing snoozeScreen = TestApp.started(Activity_AlarmSnoozing.class);
		ScheduledAlarm snooze = armed(3, 1);
		assertEquals(5 * 60 * 1000, snooze.getTriggerAtMs() - snoozedAt, 2000);
		assertEquals("The alarm rings again at " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(snooze.getTriggerAtMs())) + ".",
				text(snoozeScreen, "tv_AlarmSnooze_NextTime"));

		TestApp.played.clear();
		// Firing the snooze alarm closes the snoozing screen and starts the ringing screen again.
		Intent again = fire(snooze);
		assertTrue(snoozeScreen.isFinishing());
		ring(again);
		TestApp.runUntil(() -> !TestApp.played.isEmpty());
		assertEquals("almvoc_01_asadayo", TestApp.played.get(0));
	}

	@Test
	public void aStillPhoneDoesNotSnoozeButAShakeDoes() throws Exception {
		ShadowSensorManager sensors = TestApp.deviceSensor(Sensor.TYPE_ACCELEROMETER);
		storeAlarm(0, 1001, 6, 45, true);
		// Shake snooze at level 15: readings of (0, 0, 9.8) keep the screen open, while one
		// reading of (15, 15, 9.8) snoozes it.
		TestApp.prefs().edit().putBoolean("Pref_Alarm_snoozebyshake_0", true).putInt("Pref_Alarm_snoozeshakelevel_0", 15).commit();
		openList();
		TestApp.runUntil(() -> armed(0, 0) != null);
		Activity_AlarmWakeUp screen = ring(fire(armed(0, 0))).get();
		TestApp.runUntil(() -> !TestApp.played.isEmpty());
		// Lets queued steps run before sensor readings are sent.
		TestApp.runSteps(40);

		for (int i = 0; i < 3; i++) {
			TestApp.sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
		}
		assertFalse(screen.isFinishing());
		TestApp.sense(sensors, Sensor.TYPE_ACCELEROMETER, 15f, 15f, 9.8f);
		assertTrue(screen.isFinishing());
		assertNotNull(TestApp.started(Activity_AlarmSnoozing.class));
	}

	@Test
	public void testAndClear() {
		storeAlarm(2, 1001, 7, 30, false);
		Activity_AlarmList list = openList();
		Activity_AlarmSettings settings = openSettings(list, R.id.ll_alarm_2);
		PrefFragment_AlarmSettings f = fragment(settings);

		// The test button starts the ringing screen with PARAM_ALARM_TEST set; snooze is disabled
		// there and alarm 2, stored off, stays unarmed.
		settings.findViewById(R.id.btn_Alarm_Test).performClick();
		Intent test = shadowOf(TestApp.app()).getNextStartedActivity();
		assertTrue(test.getBooleanExtra("PARAM_ALARM_TEST", false));
		Activity_AlarmWakeUp screen = ring(test).get();
		TestApp.runUntil(() -> !TestApp.played.isEmpty());
		assertEquals("almvoc_01_asadayo", TestApp.played.get(0));
		assertFalse(screen.findViewById(R.id.btn_AlarmSnooze).isEnabled());
		assertEquals("Snooze is not available in a test.", text(screen, "tv_AlarmWakeUp_Snooze_Note"));
		assertNull(armed(2, 0));

		// Clearing after confirmation resets the stored sound to -1 and the hour to 0, and the
		// open settings screen's summaries follow.
		settings.findViewById(R.id.btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.runUntil(() -> "Not set".equals(text(list, "tv_alarm_2_title")));
		assertEquals(-1, TestApp.prefs().getInt("Pref_Alarm_sound_2", 0));
		assertEquals(0, TestApp.prefs().getInt("Pref_Alarm_hour_2", -1));
		assertEquals("No sound", f.findPreference("Pref_Sound").getSummary().toString());
		assertEquals("00:00", f.findPreference("Pref_Time").getSummary().toString());
		assertEquals("Not set", text(list, "tv_alarm_2_title"));
		assertTrue(TestApp.runUntil(() -> !list.findViewById(R.id.tb_alarm_2).isEnabled()));
	}

	@Test
	public void stopFromNotification() throws Exception {
		storeAlarm(0, 1001, 6, 45, true);
		alarmTab().findViewById(R.id.tv_AlarmSettings_ImageIcon).performClick();
		PreferenceFragmentCompat options = TestApp.preferences(TestApp.started(Activity_Settings_Base.class));
		// Turns the spoken time at stop off, so after the notification stops the alarm no further
		// sound is played.
		options.findPreference("pref_SpeakTimeAtAlarmStop").performClick();
		assertFalse(TestApp.prefs().getBoolean("Pref_SpeakTimeAtAlarmStop", true));
		TestApp.runUntil(() -> armed(0, 0) != null);
		Activity_AlarmWakeUp screen = ring(fire(armed(0, 0))).get();
		TestApp.runUntil(() -> !TestApp.played.isEmpty());

		// Tapping the ringing notification stops the alarm like the stop button: the screen
		// finishes and the notification goes.
		notification(100).contentIntent.send();
		TestApp.runUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertNull(notification(100));
		int count = TestApp.played.size();
		TestApp.runSteps(40);
		assertEquals(count, TestApp.played.size());
	}

	@Test
	public void repeatRules() throws Exception {
		TestApp.clockAt(10, 20, 0);
		Calendar today = Calendar.getInstance();
		String[] days = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 modulo 7 maps Monday (2) to 0
		// and Sunday (1) to 6, the indexes of days.
		int day = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		storeAlarm(0, 1001, 6, 45, true);
		SharedPreferences.Editor rule = TestApp.prefs().edit();
		for (int i = 0; i < 7; i++) rule.putBoolean("Pref_Alarm_" + days[i] + "_0", i != day);
		rule.commit();
		openList();
		TestApp.runUntil(() -> armed(0, 0) != null);

		// With every weekday but today selected, firing today starts no screen, and the alarm
		// stays on, armed again for the next 06:45.
		assertNull(fire(armed(0, 0)));
		assertTrue(TestApp.prefs().getBoolean("Pref_Alarm_onoff_0", false));
		assertEquals(TestApp.next(6, 45), armed(0, 0).getTriggerAtMs());

		for (int i = 0; i < 7; i++) rule.putBoolean("Pref_Alarm_" + days[i] + "_0", false);
		// Today's date rule alone (keys count from 0) makes the alarm ring.
		rule.putBoolean("Pref_Alarm_dateofmonth_" + (today.get(Calendar.DAY_OF_MONTH) - 1) + "_0", true).commit();
		assertNotNull(fire(armed(0, 0)));
		rule.putBoolean("Pref_Alarm_dateofmonth_" + (today.get(Calendar.DAY_OF_MONTH) - 1) + "_0", false).commit();

		// A holiday-only rule skips an ordinary day, and rings once today is stored as additional
		// holiday 0.
		rule.putBoolean("Pref_Alarm_holiday_0", true).commit();
		assertNull(fire(armed(0, 0)));
		rule.putBoolean(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_SET + "0", true)
				.putInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_YEAR + "0", today.get(Calendar.YEAR))
				.putInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_MONTH + "0", today.get(Calendar.MONTH) + 1)
				.putInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_DAY + "0", today.get(Calendar.DAY_OF_MONTH)).commit();
		assertNotNull(fire(armed(0, 0)));

		// Today's weekday with "except holidays" does not ring while today is still the stored
		// holiday.
		rule.putBoolean("Pref_Alarm_holiday_0", false).putBoolean("Pref_Alarm_" + days[day] + "_0", true)
				.putBoolean("Pref_Alarm_exholiday_0", true).commit();
		assertNull(fire(armed(0, 0)));
		assertTrue(TestApp.prefs().getBoolean("Pref_Alarm_onoff_0", false));
	}

	@Test
	public void speaksTheTime() throws Exception {
		TestApp.clockAt(10, 20, 0);
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		// Voice engine 1 speaks the time with TextToSpeech; the spoken text should read like "10
		// ... AM", and only clips named silence_ go through the player.
		TestApp.prefs().edit().putInt("Pref_VoiceEngine", 1).commit();
		storeAlarm(0, 1301, 6, 45, true);
		openList();
		TestApp.runUntil(() -> armed(0, 0) != null);
		ring(fire(armed(0, 0)));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		TestApp.runUntil(() -> !shadowOf(tts).getSpokenTextList().isEmpty());
		String spoken = shadowOf(tts).getSpokenTextList().get(0);
		assertTrue(spoken, spoken.startsWith("10 ") && spoken.endsWith("AM"));
		assertTrue(TestApp.played.toString(), TestApp.played.stream().allMatch(clip -> clip.startsWith("silence_")));
	}

	@Test
	public void ringtoneNotSet() {
		storeAlarm(4, 1001, 7, 30, false);
		Activity_AlarmList list = openList();
		Activity_AlarmSettings settings = openSettings(list, R.id.ll_alarm_4);
		PrefFragment_AlarmSettings f = fragment(settings);
		// The last alarm sound entry is stored as 1901; with no ringtone chosen, the summary and
		// the list title show "<Sound not set>".
		TestApp.pickSound(f, "Pref_Sound", settings.getResources().getStringArray(R.array.pref_list_AlarmSound_Values).length - 1);
		assertEquals(1901, TestApp.prefs().getInt("Pref_Alarm_sound_4", 0));
		assertEquals("<Sound not set>", f.findPreference("Pref_RingerSound").getSummary().toString());
		TestApp.runUntil(() -> "07:30 - Ringtone (<Sound not set>)".equals(text(list, "tv_alarm_4_title")));
		assertEquals("07:30 - Ringtone (<Sound not set>)", text(list, "tv_alarm_4_title"));

		settings.findViewById(R.id.btn_Alarm_Test).performClick();
		ring(shadowOf(TestApp.app()).getNextStartedActivity());
		TestApp.runUntil(() -> TestApp.played.size() >= 2);
		// With no ringtone chosen, the last sound played is the system default alarm URI.
		assertEquals(android.provider.Settings.System.DEFAULT_ALARM_ALERT_URI.toString(), TestApp.played.get(TestApp.played.size() - 1));
	}
}
