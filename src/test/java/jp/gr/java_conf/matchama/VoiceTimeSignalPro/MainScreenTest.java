/*
 * Starts the main screen under Robolectric and checks the three tabs, the service running in the
 * foreground, and the time-signal alarms it arms from stored preferences. TestApp.clockAt fixes
 * the clock so the armed times can be compared exactly through TestApp.signals(). The close helper
 * tears down both the activity and the service, so a following start() shows which state survives
 * a restart through preferences.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.ToggleButton;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Closes the app: the main screen and the service it runs. */
	private static void close(ActivityController<VoiceTimeSignal> main) {
		// The service is destroyed as well as the activity. Without that, the next start would
		// reuse the running service and could not show what is rebuilt from storage.
		main.pause().stop().destroy();
		TestApp.service.destroy();
		TestApp.idle();
	}

	@Test
	public void startShowsTheThreeTabsAndRunsTheServiceInTheForegroundWithTheStoredSignalsArmed() {
		TestApp.prefs().edit().putBoolean("Pref_TimeSignal_SpeakHalfHour", true).putBoolean("Pref_MinuteTimeSignal", true).commit();
		// At 14:20:00 the next hour signal is 15:00:00, the half hour is 14:30:00, and the minute
		// signal is armed for 14:45:00.
		TestApp.clockAt(14, 20, 0);
		VoiceTimeSignal main = TestApp.start().get();

		TabLayout tabs = main.findViewById(R.id.tab_layout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Time signal", tabs.getTabAt(0).getText().toString());
		assertEquals("Speak time", tabs.getTabAt(1).getText().toString());
		assertEquals("Alarm", tabs.getTabAt(2).getText().toString());
		assertEquals(0, tabs.getSelectedTabPosition());
		assertTrue(((ToggleButton) main.findViewById(R.id.tg_VoiceTimeSignal)).isChecked());
		assertTrue(((ToggleButton) main.findViewById(R.id.tg_MinuteTimeSignal)).isChecked());

		Notification foreground = shadowOf(TestApp.service.get()).getLastForegroundNotification();
		assertEquals("Voice Time Signal Pro", foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Voice time signal service is running.", foreground.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the foreground notification opens the main screen.
		Intent tap = shadowOf(foreground.contentIntent).getSavedIntent();
		assertEquals(VoiceTimeSignal.class.getName(), tap.getComponent().getClassName());

		assertEquals(Map.of(0, "15:00:00", 30, "14:30:00", 20, "14:45:00"), TestApp.signals());
	}

	@Test
	public void mainScreenReopensOnTheTabLastChosen() {
		ActivityController<VoiceTimeSignal> main = TestApp.start();
		TestApp.showTab(main.get(), 2);
		// The chosen tab, index 2, has to be stored when the screen closes, because the reopened
		// screen shows it again.
		close(main);

		main = TestApp.start();
		ViewPager2 pager = main.get().findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, ((TabLayout) main.get().findViewById(R.id.tab_layout)).getSelectedTabPosition());
	}

	@Test
	public void switchOnTheFirstTabChangesTheArmedTimeSignalAlarmsAndKeepsItsStateOverARestart() {
		TestApp.prefs().edit().putBoolean("Pref_TimeSignal_SpeakHalfHour", true).putBoolean("Pref_TimeSignal_Pre3Sec", true).commit();
		TestApp.clockAt(14, 20, 0);
		ActivityController<VoiceTimeSignal> main = TestApp.start();
		// With Pre3Sec on, the hour signal is armed 3 seconds early under key 10, at 14:59:57, in
		// place of the key-0 entry.
		assertEquals(Map.of(10, "14:59:57", 30, "14:30:00"), TestApp.signals());

		main.get().findViewById(R.id.tg_VoiceTimeSignal).performClick();
		TestApp.idle();
		// Switching the voice signal off cancels the hour and the half-hour signals together.
		assertEquals(Map.of(), TestApp.signals());

		close(main);
		main = TestApp.start();
		ToggleButton voice = main.get().findViewById(R.id.tg_VoiceTimeSignal);
		assertFalse(voice.isChecked());
		assertEquals(Map.of(), TestApp.signals());

		// Switching the signal back on arms the same two times again, because the clock is still
		// fixed at 14:20.
		voice.performClick();
		TestApp.idle();
		assertEquals(Map.of(10, "14:59:57", 30, "14:30:00"), TestApp.signals());
	}
}
