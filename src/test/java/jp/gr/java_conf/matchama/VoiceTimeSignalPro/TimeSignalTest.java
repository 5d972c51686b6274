/*
 * Robolectric tests drive the time-signal app through the TestApp helper, which sets the clock,
 * starts the main activity, fires alarms by code and records played clip names. Each test then
 * checks which clips, spoken text, notifications, vibrations and rearmed alarms follow.
 * Preferences and the clock are set before starting, because the armed times asserted afterwards
 * are computed from them. The asserted signal maps are keyed by alarm code: 0 for the hourly
 * signal, 20 for the minute signal, and 30 for the half-hour fire used here.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import androidx.appcompat.app.AlertDialog;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TimeSignalTest {

	/** AlarmManager fires the time signal of the timer code at the local time h:m:s. */
	private static void fire(int code, int h, int m, int s) throws Exception {
		// The clock is set before firing because the alarms asserted after a fire follow from this
		// time; for example, firing code 0 at 15:00:01 leaves it armed for 16:00:00.
		TestApp.clockAt(h, m, s);
		TestApp.fireSignal(code);
	}

	/** Waits until n clips have been played and the service's speaking has ended. */
	private static List<String> played(int n) {
		// Both conditions are needed, since clips can be recorded before the service has finished
		// speaking. The shared list itself is returned, so earlier entries remain unless a test
		// clears it.
		assertTrue(TestApp.runUntil(() -> TestApp.played.size() >= n && !TestApp.service.get().IsSpeakingTimeNow()));
		return TestApp.played;
	}

	@Test
	public void hourlySignalPlaysTheClipsOfItsHourAndArmsTheNextHour() throws Exception {
		TestApp.clockAt(14, 30, 0);
		TestApp.start();
		// Starting at 14:30 arms only the hourly signal, for the next full hour.
		assertEquals(Map.of(0, "15:00:00"), TestApp.signals());

		fire(0, 15, 0, 1);
		// Clips run hour, zero minutes, PM, then the ending; hour 15 gives e_num_003_01.
		assertEquals(List.of("e_num_003_01", "e_num_0_01", "e_pm", "desu_01"), played(4));
		assertEquals(Map.of(0, "16:00:00"), TestApp.signals());

		TestApp.played.clear();
		fire(0, 7, 0, 1);
		assertEquals(List.of("e_num_007_01", "e_num_0_01", "e_am", "desu_01"), played(4));
		// At 7:00 the clips switch to e_am, and the next alarm is 08:00, one hour past the fire
		// time.
		assertEquals(Map.of(0, "08:00:00"), TestApp.signals());
	}

	@Test
	@Config(shadows = TestApp.TtsEngine.class)
	public void hourlySignalSpeaksItsTextWithTheOsEngineWhenThatEngineIsSet() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		// With engine preference 1 and English available, the text goes to the OS speech engine
		// and no clips are recorded.
		TestApp.prefs().edit().putInt("Pref_VoiceEngine", 1).commit();
		TestApp.clockAt(14, 30, 0);
		TestApp.start();

		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
				&& !shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty()
				&& !TestApp.service.get().IsSpeakingTimeNow()));
		assertEquals(List.of("3 00 PM exactly is the time"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		assertEquals(List.of(), TestApp.played);
		assertEquals(Map.of(0, "16:00:00"), TestApp.signals());
	}

	@Test
	public void hourlySignalOptionsCountTheSoundTurnTheScreenOnShowTheClockAndLightTheLed() throws Exception {
		// With sound 3 and count 1, the test expects the clip three times, and the screen-on
		// option is enabled.
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Sound", 3).putInt("Pref_TimeSignal_SoundCount", 1)
				.putBoolean("Pref_TimeSignal_ScrTurnOn", true).commit();
		ShadowSettings.setCanDrawOverlays(true);
		TestApp.clockAt(14, 30, 0);
		TestApp.start();
		// The screen is turned off and locked only after start, so the fire itself must wake it:
		// the dummy activity shows when locked and two overlay views appear.
		shadowOf((PowerManager) TestApp.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		shadowOf((KeyguardManager) TestApp.app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		ShadowWindowManagerImpl windows = Shadow.extract(TestApp.app().getSystemService(Context.WINDOW_SERVICE));

		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> !TestApp.played.isEmpty() && windows.getViews().size() == 2));
		assertTrue(shadowOf(TestApp.started(Activity_Dummy_ScreenOn.class)).getShowWhenLocked());
		// Notification 1000 exists while the signal sounds and is gone once the clips finish.
		assertEquals("NOTIFCHID_TIMESIGNAL_0", TestApp.notifications().getNotification(1000).getChannelId());
		assertEquals(List.of("snd_03_life_kane", "snd_03_life_kane", "snd_03_life_kane"), played(3));
		assertNull(TestApp.notifications().getNotification(1000));
	}

	@Test
	public void hourlySignalPostsItsNotificationWithAnIntentNoOneCanFillIn() throws Exception {
		TestApp.prefs().edit().putBoolean("Pref_TimeSignal_ShowNotification", true).commit();
		TestApp.clockAt(14, 30, 0);
		TestApp.start();

		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> TestApp.notifications().getNotification(1000) != null));
		// The content intent must be immutable so that no receiver can fill in its extras.
		assertTrue(shadowOf(TestApp.notifications().getNotification(1000).contentIntent).isImmutable());
	}

	@Test
	public void halfHourSignalWithoutItsOwnSoundPlaysTheHourlyRingtone() throws Exception {
		// Half-hour speech is on, with sound 1901 and separate hourly and half-hour ringtones.
		// Only the hourly URI is expected to play.
		TestApp.prefs().edit().putBoolean("Pref_TimeSignal_SpeakHalfHour", true).putInt("Pref_TimeSignal_Sound", 1901)
				.putString("Pref_TimeSignal_Ringtone", "content://media/hourly")
				.putString("Pref_TimeSignal_30minRingtone", "content://media/halfhour").commit();
		TestApp.clockAt(14, 10, 0);
		TestApp.start();

		fire(30, 14, 30, 1);
		assertTrue(TestApp.runUntil(() -> !TestApp.played.isEmpty()));
		// Extra steps let any later clips arrive. Set.copyOf folds repeats, so the check covers
		// every clip that played.
		TestApp.runSteps(10);
		assertEquals(Set.of("content://media/hourly"), Set.copyOf(TestApp.played));
	}

	@Test
	public void timeSpokenOnAlarmStopDuringASignalFollowsItWithoutHoldingTheService() throws Exception {
		TestApp.clockAt(14, 30, 0);
		TestApp.start();
		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> !TestApp.played.isEmpty()));

		// Were the event to wait on the main thread, only this helper could end the signal's clips.
		AtomicBoolean received = new AtomicBoolean();
		// After 30 sleeps of 100 ms (about 3 s) the helper starts ending idle loopers' clips. It
		// stops after 200 sleeps or once the broadcast returns.
		new Thread(() -> {
			for (int i = 0; i < 200 && !received.get(); i++) {
				if (i >= 30) TestApp.endClipsOfIdleLoopers();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
		// Sent while the hourly signal's clips are still playing; idle returns once the receiver
		// has handled it.
		TestApp.app().sendBroadcast(new Intent(VoiceTimeSignal.EVENT_SPEAKTIME_ONALARMSTOP).setPackage(TestApp.app().getPackageName()));
		TestApp.idle();
		received.set(true);
		// The signal's ending clip has not played yet, so the receiver returned without waiting
		// for the signal to finish.
		assertFalse(TestApp.played.contains("desu_01"));
		// The spoken time follows the full signal, using the ending dayo.
		assertEquals(List.of("e_num_003_01", "e_num_0_01", "e_pm", "desu_01", "e_num_003_01", "e_num_0_01", "e_pm", "dayo"), played(8));
	}

	@Test
	public void hourlySignalSetToAVibrationPatternVibratesInsteadOfPlaying() throws Exception {
		// Sound 102 is expected to vibrate for 400 ms and play no clips.
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Sound", 102).commit();
		TestApp.clockAt(14, 30, 0);
		TestApp.start();
		Vibrator vibrator = (Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE);

		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> shadowOf(vibrator).getMilliseconds() > 0));
		assertEquals(400, shadowOf(vibrator).getMilliseconds());
		assertEquals(List.of(), TestApp.played);
	}

	@Test
	public void minuteSwitchArmsTheMinuteSignalWhichSpeaksAndArmsTheNext() throws Exception {
		TestApp.clockAt(14, 20, 0);
		VoiceTimeSignal main = TestApp.start().get();
		main.findViewById(R.id.tg_MinuteTimeSignal).performClick();
		TestApp.idle();
		// From 14:20 the minute switch arms code 20 for 14:30, alongside the hourly alarm.
		assertEquals(Map.of(0, "15:00:00", 20, "14:30:00"), TestApp.signals());

		fire(20, 14, 30, 1);
		// The minute signal speaks the hour, minute and PM with no ending clip, then rearms for
		// 14:45.
		assertEquals(List.of("e_num_002_01", "e_num_030_01", "e_pm"), played(3));
		assertEquals("14:45:00", TestApp.signals().get(20));

		main.findViewById(R.id.tg_MinuteTimeSignal).performClick();
		TestApp.idle();
		// A second click disarms code 20.
		assertNull(TestApp.signals().get(20));
	}

	@Test
	public void minuteSignalLeavesTheHourToTheHourlySignalOrKeepsToItsSetMinute() throws Exception {
		TestApp.prefs().edit().putBoolean("Pref_MinuteTimeSignal", true).commit();
		TestApp.clockAt(14, 50, 0);
		TestApp.start();
		// From 14:50 the minute signal skips 15:00, which is left to the hourly signal, and arms
		// 15:15.
		assertEquals(Map.of(0, "15:00:00", 20, "15:15:00"), TestApp.signals());

		TestApp.prefs().edit().putInt("Pref_MinuteTimeSignal_Time", 0).putInt("Pref_MinuteTimeSignal_SpecMin", 20).commit();
		// The settings-changed broadcast names the changed key, so the service rearms code 20 at
		// the set minute, 15:20.
		TestApp.app().sendBroadcast(new Intent(VoiceTimeSignal.EVENT_SETTING_CHANGED)
				.setPackage(TestApp.app().getPackageName()).putExtra("PARAM_SETTING_NAME", "Pref_MinuteTimeSignal_SpecMin"));
		TestApp.idle();
		assertEquals("15:20:00", TestApp.signals().get(20));
	}

	@Test
	public void speakButtonSpeaksTheTimeNowWithTheChosenEnding() throws Exception {
		VoiceTimeSignal main = TestApp.start().get();
		TestApp.showTab(main, 1);
		main.findViewById(R.id.spn_SpeakTime_Tail).performClick();
		TestApp.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
		TestApp.idle();

		TestApp.clockAt(15, 0, 1);
		main.findViewById(R.id.btn_SpeakNowTime).performClick();
		TestApp.idle();
		// The second click lands while the first is still speaking, so it only shows a toast and
		// one set of clips plays.
		main.findViewById(R.id.btn_SpeakNowTime).performClick();
		TestApp.idle();
		assertEquals("The time is being spoken now.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("e_num_003_01", "e_num_0_01", "e_pm", "deshita"), played(4));

		TestApp.played.clear();
		TestApp.clockAt(7, 23, 1);
		main.findViewById(R.id.btn_SpeakNowTime).performClick();
		TestApp.idle();
		// At 7:23 the clips are hour 007, then 020_02 and 003_01 for the minutes, then AM.
		assertEquals(List.of("e_num_007_01", "e_num_020_02", "e_num_003_01", "e_am", "deshita"), played(5));
	}

	@Test
	public void signalDuringACallStaysSilentAndTheNextHourIsStillArmed() throws Exception {
		// The permission lets the app read the call state, which is set off-hook below.
		shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TestApp.clockAt(14, 30, 0);
		TestApp.start();
		TelephonyManager phone = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

		fire(0, 15, 0, 1);
		assertTrue(TestApp.runUntil(() -> TestApp.signals().equals(Map.of(0, "16:00:00"))));
		// Extra steps confirm that no clips arrive late during the call.
		TestApp.runSteps(20);
		assertEquals(List.of(), TestApp.played);
	}
}
