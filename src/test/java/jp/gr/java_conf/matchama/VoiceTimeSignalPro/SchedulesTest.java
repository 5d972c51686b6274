/*
 * Tests of the timer-schedule list, its editor, and schedules firing. A schedule lives in
 * preferences under keys ending in its index (Pref_Schedule_..._N). The tests seed those keys,
 * either directly or through voiceTimer, open the list from the main screen's menu, then compare
 * row texts, armed alarms and stored values. Alarms are fired by sending their PendingIntent.
 * TestApp.runUntil polls until asynchronous re-arming and list refreshes settle. The helpers row,
 * armed, times and spoken turn views, alarms and speech into lists that can be compared with
 * equals.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	/**
	 * SCHEDULE alarms run the schedule itself; COUNTDOWN alarms are its advance notices. Both
	 * carry PARAM_SCHEDULE_NO, so armed can split them by schedule.
	 */
	private static final String SCHEDULE = VoiceTimeSignal.EVENT_TIMER_SCHEDULE;
	private static final String COUNTDOWN = VoiceTimeSignal.EVENT_TIMER_COUNTDOWN_NOTIFY;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) gives "sun". This matches the day part of
	 * keys such as Pref_Schedule_mon_N.
	 */
	private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

	@Test
	public void theMenuOpensTheListAndALongPressClearsASchedule() {
		// Schedule 0 is a switched-on voice timer at 15:00 on Mondays with a 3-minute notice.
		// Schedule 1 is type 3 at 7:30 with a custom name and stays off.
		TestApp.clockAt(10, 20, 0);
		voiceTimer(0, 15, 0, "Tea time").putBoolean("Pref_Schedule_mon_0", true)
				.putBoolean("Pref_Schedule_Countdown_Notify_03_0", true).putBoolean("Pref_Schedule_onoff_0", true)
				.putInt("Pref_Schedule_type_1", 3).putInt("Pref_Schedule_hour_1", 7).putInt("Pref_Schedule_minute_1", 30)
				.putBoolean("Pref_Schedule_Enable_Name_1", true).putString("Pref_Schedule_ScheuldeName_1", "Quiet mornings").commit();
		Activity list = openList(TestApp.start().get());
		// Only schedule 0 is on, so it alone should have one alarm and one notice armed.
		assertTrue(TestApp.runUntil(() -> armed(SCHEDULE, 0).size() == 1 && armed(COUNTDOWN, 0).size() == 1));

		TabLayout tabs = list.findViewById(R.id.tab_layout);
		// Three tabs split the schedules ten to a tab.
		assertEquals(Arrays.asList("1-10", "11-20", "21-30"), Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
		assertEquals(Arrays.asList("15:00 - ", "Phrase \"Tea time\"", "Mon", "ON"), row(list, 0));
		assertEquals(Arrays.asList("07:30 - ", "Quiet mornings", "Once (no repeat)", "OFF"), row(list, 1));

		// A long press on row 0 asks for confirmation. Confirming must cancel its alarms and reset
		// the row, switch and stored values: type -1, day and notice flags false, and the phrase
		// back to "It is time.".
		list.findViewById(TestApp.id("ll_schedule_0")).performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.runUntil(() -> armed(SCHEDULE, 0).isEmpty() && armed(COUNTDOWN, 0).isEmpty()
				&& row(list, 0).equals(Arrays.asList("00:00 - ", "No schedule", "Once (no repeat)", "OFF"))));
		assertFalse(list.findViewById(TestApp.id("tb_schedule_0")).isEnabled());
		assertEquals(-1, TestApp.prefs().getInt("Pref_Schedule_type_0", 0));
		assertFalse(TestApp.prefs().getBoolean("Pref_Schedule_Countdown_Notify_03_0", true));
		assertFalse(TestApp.prefs().getBoolean("Pref_Schedule_mon_0", true));
		assertEquals("It is time.", TestApp.prefs().getString("Pref_Schedule_SpecifiedPhrase_0", ""));
	}

	@Test
	public void aRowOpensTheEditorAndTheListShowsTheNewValues() {
		Activity list = openList(TestApp.start().get());

		PrefFragment_ScheduleSettings edit = openEditor(list, 0);
		TestApp.choose(TestApp.dialog(edit, "Pref_TimerType"), 0);
		TestApp.pickSound(edit, "Pref_VoiceTimerSound", 0);
		TestApp.type(edit, "Pref_VoiceTimerSpecifiedPhrase", "Tea time");
		setTime(edit, 15, 0);
		TestApp.pick(edit, "Pref_VoiceTimerCountdownNotify2", 2);
		// The test entry speaks the typed phrase through text-to-speech, which spoken reads back.
		edit.findPreference("Pref_VoiceTimerTest").performClick();
		assertTrue(TestApp.runUntil(() -> spoken().contains("Tea time")));

		// Row 1 gets type item 2 at 7:30 with day items 0 and 4, shown as "Mon,Fri", so item 0 is
		// Monday.
		edit = openEditor(list, 1);
		TestApp.choose(TestApp.dialog(edit, "Pref_TimerType"), 2);
		setTime(edit, 7, 30);
		TestApp.pick(edit, "Pref_dayOfTheWeek2", 0, 4);
		edit.findPreference("Pref_Set_ScheduleName").performClick();
		TestApp.type(edit, "Pref_Set_EditScheduleName", "Quiet mornings");

		// The list redraws only after the editor's changes are saved, so each expected row is
		// polled for.
		assertTrue(TestApp.runUntil(() -> row(list, 1).equals(Arrays.asList("07:30 - ", "Quiet mornings", "Mon,Fri", "OFF"))));
		assertTrue(TestApp.runUntil(() -> row(list, 0).equals(Arrays.asList("15:00 - ", "Phrase \"Tea time\"", "Once (no repeat)", "OFF"))));
		assertTrue(TestApp.runUntil(() -> list.findViewById(TestApp.id("tb_schedule_0")).isEnabled()));
		assertTrue(TestApp.prefs().getBoolean("Pref_Schedule_Countdown_Notify_03_0", false));

		// Profile 2 is named first, so choosing type item 32 and then profile item 2 shows that
		// name in row 2's title.
		TestApp.prefs().edit().putString("Pref_Profile_TimeSignal_ProfileName_2", "Evening").commit();
		edit = openEditor(list, 2);
		TestApp.choose(TestApp.dialog(edit, "Pref_TimerType"), 32);
		TestApp.choose(TestApp.dialog(edit, "Pref_Profile_VoiceTimeSignal"), 2);
		assertTrue(TestApp.runUntil(() -> row(list, 2).get(1).equals("Voice profile: Evening")));
	}

	@Test
	public void theSwitchArmsTheNextTimeWithItsNoticesAndOffCancelsThem() {
		// Schedule 0 has notices 3 and 10 minutes ahead. Schedule 1 is type 3 at 7:30 with no
		// days, and both start off until their switches are tapped.
		TestApp.clockAt(10, 20, 0);
		voiceTimer(0, 15, 0, "Tea time").putBoolean("Pref_Schedule_Countdown_Notify_03_0", true)
				.putBoolean("Pref_Schedule_Countdown_Notify_10_0", true)
				.putInt("Pref_Schedule_type_1", 3).putInt("Pref_Schedule_hour_1", 7).putInt("Pref_Schedule_minute_1", 30).commit();
		Activity list = openList(TestApp.start().get());

		list.findViewById(TestApp.id("tb_schedule_0")).performClick();
		list.findViewById(TestApp.id("tb_schedule_1")).performClick();
		assertTrue(TestApp.runUntil(() -> armed(COUNTDOWN, 0).size() == 2 && armed(SCHEDULE, 1).size() == 1));
		// Notices fall at 15:00 minus 10 and minus 3, giving 14:50 and 14:57. At 10:20, 7:30 has
		// passed, so schedule 1 is armed for tomorrow and times still accepts it.
		assertEquals(Arrays.asList("15:00"), times(armed(SCHEDULE, 0)));
		assertEquals(Arrays.asList("14:50", "14:57"), times(armed(COUNTDOWN, 0)));
		assertEquals(Arrays.asList("07:30"), times(armed(SCHEDULE, 1)));
		assertTrue(armed(COUNTDOWN, 1).isEmpty());

		// Switching schedule 0 off cancels its alarm and notices and stores onoff false, while
		// schedule 1 stays armed.
		list.findViewById(TestApp.id("tb_schedule_0")).performClick();
		assertTrue(TestApp.runUntil(() -> armed(SCHEDULE, 0).isEmpty() && armed(COUNTDOWN, 0).isEmpty()));
		assertFalse(TestApp.prefs().getBoolean("Pref_Schedule_onoff_0", true));
		assertEquals(1, armed(SCHEDULE, 1).size());
	}

	@Test
	public void anArmedScheduleRunsWhenItsAlarmFires() throws Exception {
		TestApp.clockAt(10, 20, 0);
		// The key for today makes schedule 1 repeat on the day of the test, whatever that day is.
		String today = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		// Schedule 0 is a one-shot voice timer with a 3-minute notice. Schedule 1 is type 3,
		// repeating today, with ring notification. Schedule 2 is type 14 with volume 5.
		voiceTimer(0, 15, 0, "Tea time").putBoolean("Pref_Schedule_Countdown_Notify_03_0", true).putBoolean("Pref_Schedule_onoff_0", true)
				.putInt("Pref_Schedule_type_1", 3).putBoolean("Pref_Schedule_" + today + "_1", true).putBoolean("Pref_Schedule_onoff_1", true)
				.putBoolean("Pref_Schedule_RingNotification_1", true)
				.putInt("Pref_Schedule_type_2", 14).putInt("Pref_Schedule_TimeSignal_Vol_2", 5).putBoolean("Pref_Schedule_onoff_2", true).commit();
		Activity main = TestApp.start().get();
		ToggleButton voiceTimeSignal = main.findViewById(R.id.tg_VoiceTimeSignal);
		// The voice time signal starts on, so firing the type 3 schedule can be seen turning it
		// off.
		assertTrue(voiceTimeSignal.isChecked());
		assertTrue(TestApp.runUntil(() -> armed(COUNTDOWN, 0).size() == 1 && armed(SCHEDULE, 1).size() == 1 && armed(SCHEDULE, 2).size() == 1));

		// The notice plays two clips. Firing the one-shot then speaks its phrase, drops its alarms
		// and stores onoff false.
		armed(COUNTDOWN, 0).get(0).operation.send();
		assertTrue(TestApp.runUntil(() -> TestApp.played.equals(Arrays.asList("e_num_003_01", "jihou_mae"))));
		armed(SCHEDULE, 0).get(0).operation.send();
		assertTrue(TestApp.runUntil(() -> spoken().equals(Arrays.asList("Tea time")) && armed(SCHEDULE, 0).isEmpty() && armed(COUNTDOWN, 0).isEmpty()));
		assertFalse(TestApp.prefs().getBoolean("Pref_Schedule_onoff_0", true));

		// The fired alarm is kept so the test can see a different alarm object replace it, which
		// shows the repeating schedule was re-armed and stays on.
		ScheduledAlarm repeating = armed(SCHEDULE, 1).get(0);
		repeating.operation.send();
		assertTrue(TestApp.runUntil(() -> !voiceTimeSignal.isChecked() && armed(SCHEDULE, 1).get(0) != repeating));
		assertEquals(Arrays.asList("e_num_003_01", "jihou_mae", "snd_32_meka_ge_swi01"), TestApp.played);
		assertFalse(TestApp.prefs().getBoolean("Pref_VoiceTimeSignal", true));
		assertTrue(TestApp.prefs().getBoolean("Pref_Schedule_onoff_1", false));
		// Type 14 stores volume 5 as the time-signal volume and, being a one-shot, leaves nothing
		// armed.
		armed(SCHEDULE, 2).get(0).operation.send();
		assertTrue(TestApp.runUntil(() -> TestApp.prefs().getInt("Pref_TimeSignal_SetVolume", 0) == 5 && armed(SCHEDULE, 2).isEmpty()));
	}

	@Test
	public void holidayRulesFollowTheHolidaysOfJapanAndTheUs() throws Exception {
		TestApp.clockAt(10, 20, 0);
		// Holiday rule 0 counts 2027-01-11 but not 2026-11-26, and rule 1 the reverse. The
		// settings test shows choice 0 labelled Japan and the default as United States.
		assertTrue(Holidays.isHoliday(TestApp.app(), 0, new GregorianCalendar(2027, Calendar.JANUARY, 11)));
		assertTrue(Holidays.isHoliday(TestApp.app(), 0, new GregorianCalendar(2026, Calendar.MAY, 6)));
		assertTrue(Holidays.isHoliday(TestApp.app(), 0, new GregorianCalendar(2026, Calendar.SEPTEMBER, 22)));
		assertFalse(Holidays.isHoliday(TestApp.app(), 0, new GregorianCalendar(2026, Calendar.NOVEMBER, 26)));
		assertTrue(Holidays.isHoliday(TestApp.app(), 1, new GregorianCalendar(2026, Calendar.NOVEMBER, 26)));
		assertTrue(Holidays.isHoliday(TestApp.app(), 1, new GregorianCalendar(2026, Calendar.JULY, 3)));
		assertFalse(Holidays.isHoliday(TestApp.app(), 1, new GregorianCalendar(2027, Calendar.JANUARY, 11)));

		Calendar now = Calendar.getInstance();
		String today = DAYS[now.get(Calendar.DAY_OF_WEEK) - 1];
		// Today is added as an extra holiday. Schedule 0 (type 16) is set for holidays, and
		// schedule 1 (type 3) repeats today but excludes holidays.
		TestApp.prefs().edit().putBoolean("Pref_additionalholidays_set_0", true).putInt("Pref_additionalholidays_year_0", now.get(Calendar.YEAR))
				.putInt("Pref_additionalholidays_month_0", now.get(Calendar.MONTH) + 1).putInt("Pref_additionalholidays_day_0", now.get(Calendar.DAY_OF_MONTH))
				.putInt("Pref_Schedule_type_0", 16).putBoolean("Pref_Schedule_holiday_0", true).putBoolean("Pref_Schedule_onoff_0", true)
				.putInt("Pref_Schedule_type_1", 3).putBoolean("Pref_Schedule_" + today + "_1", true).putBoolean("Pref_Schedule_exholiday_1", true)
				.putBoolean("Pref_Schedule_onoff_1", true).commit();
		TestApp.start();
		assertTrue(TestApp.runUntil(() -> armed(SCHEDULE, 0).size() == 1 && armed(SCHEDULE, 1).size() == 1));

		// Schedule 1 is re-armed when fired, but Pref_VoiceTimeSignal stays true afterwards,
		// unlike the type 3 run in the previous test, because today counts as a holiday.
		ScheduledAlarm exceptHolidays = armed(SCHEDULE, 1).get(0);
		exceptHolidays.operation.send();
		assertTrue(TestApp.runUntil(() -> armed(SCHEDULE, 1).get(0) != exceptHolidays));
		// The holiday-only schedule still runs and turns the minute time signal on.
		armed(SCHEDULE, 0).get(0).operation.send();
		assertTrue(TestApp.runUntil(() -> TestApp.prefs().getBoolean("Pref_MinuteTimeSignal", false)));
		assertTrue(TestApp.prefs().getBoolean("Pref_VoiceTimeSignal", true));
	}

	@Test
	public void aBlankPhraseIsRefused() {
		PrefFragment_ScheduleSettings edit = openEditor(openList(TestApp.start().get()), 0);
		TestApp.choose(TestApp.dialog(edit, "Pref_TimerType"), 0);
		TestApp.pickSound(edit, "Pref_VoiceTimerSound", 0);

		// A phrase of spaces alone is refused: a toast appears, the summary keeps the default, and
		// no phrase key is written.
		TestApp.type(edit, "Pref_VoiceTimerSpecifiedPhrase", "   ");

		assertEquals("The phrase is empty.", ShadowToast.getTextOfLatestToast());
		assertEquals("It is time.", edit.findPreference("Pref_VoiceTimerSpecifiedPhrase").getSummary());
		assertFalse(TestApp.prefs().contains("Pref_Schedule_SpecifiedPhrase_0"));
	}

	/**
	 * Returns an uncommitted editor so callers can chain further keys; callers must commit it
	 * themselves.
	 */
	private static SharedPreferences.Editor voiceTimer(int no, int hour, int minute, String phrase) {
		return TestApp.prefs().edit().putInt("Pref_Schedule_type_" + no, 1).putInt("Pref_Schedule_VoiceTimer_Sound_" + no, 1401)
				.putString("Pref_Schedule_SpecifiedPhrase_" + no, phrase).putInt("Pref_Schedule_hour_" + no, hour).putInt("Pref_Schedule_minute_" + no, minute);
	}

	private static Activity openList(Activity main) {
		// The list opens from the main screen's options menu.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_timerschedule));
		Activity list = TestApp.started(Activity_TimerScheduleList.class);
		// Rows are filled after the activity starts, so this waits until row 0 exists and has a
		// click listener. The result is not checked, so a timeout shows up in later lookups.
		TestApp.runUntil(() -> list.findViewById(TestApp.id("ll_schedule_0")) != null && list.findViewById(TestApp.id("ll_schedule_0")).hasOnClickListeners());
		return list;
	}

	/** Time, title, repeat rules and switch of a row of the first tab. */
	private static List<String> row(Activity list, int row) {
		List<String> texts = new ArrayList<>();
		for (String view : new String[] {"tv_schedule_%d_time", "tv_schedule_%d_title", "tv_schedule_%d_message", "tb_schedule_%d"}) {
			texts.add(((TextView) list.findViewById(TestApp.id(String.format(view, row)))).getText().toString());
		}
		return texts;
	}

	/** Taps the row and returns the settings of the editor it opens. */
	private static PrefFragment_ScheduleSettings openEditor(Activity list, int row) {
		list.findViewById(TestApp.id("ll_schedule_" + row)).performClick();
		Activity_TimerScheduleSettings edit = TestApp.started(Activity_TimerScheduleSettings.class);
		// Idling lets the editor's fragment attach before it is looked up.
		TestApp.idle();
		return (PrefFragment_ScheduleSettings) edit.getSupportFragmentManager().findFragmentById(R.id.fragment_schedulesettings);
	}

	private static void setTime(PrefFragment_ScheduleSettings edit, int hour, int minute) {
		TimePickerDialog dialog = TestApp.dialog(edit, "Pref_Time");
		dialog.updateTime(hour, minute);
		// Confirming with the positive button commits the time, and idling lets the listener save
		// it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	/** The alarms armed for a schedule (or its count-down notices). */
	private static List<ScheduledAlarm> armed(String action, int scheduleNo) {
		return TestApp.armed(action, "PARAM_SCHEDULE_NO", scheduleNo);
	}

	/** Local "HH:mm" of each alarm, in order, each within the next day. */
	private static List<String> times(List<ScheduledAlarm> alarms) {
		List<String> times = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : alarms) {
			assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 86400000L);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			times.add(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		}
		times.sort(null);
		return times;
	}

	private static List<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Only the last TextToSpeech instance is read. With none yet, an empty list is returned,
		// and otherwise a copy.
		return tts == null ? new ArrayList<>() : new ArrayList<>(shadowOf(tts).getSpokenTextList());
	}
}
