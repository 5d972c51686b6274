/*
 * Tests the four ways of having the time spoken: screen on, media button, shake and approach. Each
 * test stores a tail setting, starts the app with the clock at 10:20 on the speak tab and sends a
 * trigger that must stay silent for 20 steps. It then sends the matching trigger with the feature
 * on and checks that the announcement starts with e_num_010_01 and ends with the tail clip.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SpeakTriggerTest {

	/** The app's start at 10:20 with the second tab shown. */
	private static VoiceTimeSignal startOnSpeakTab() {
		// clockAt moves the default time zone so local time reads 10:20:00 whatever the machine's
		// clock shows.
		TestApp.clockAt(10, 20, 0);
		VoiceTimeSignal main = TestApp.start().get();
		TestApp.showTab(main, 1);
		return main;
	}

	/** Waits for the announcement of 10:20 that ends with the tail clip. */
	private static void assertTimeSpokenWith(String tail) {
		// Printing played as the message shows the clips heard if the wait times out.
		assertTrue(TestApp.played.toString(), TestApp.runUntil(() -> TestApp.played.contains(tail)));
		assertEquals("e_num_010_01", TestApp.played.get(0));
		assertEquals(tail, TestApp.played.get(TestApp.played.size() - 1));
	}

	/** Android hands a press of the key to the media-button receiver: key down, then key up. */
	private static void press(Intent button, int key) {
		// Copying button gives each broadcast its own key event extra.
		TestApp.app().sendBroadcast(new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		TestApp.app().sendBroadcast(new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key)));
	}

	@Test
	public void screenOn() {
		TestApp.prefs().edit().putInt("Pref_SpeakTime_Tail", 3).commit();
		VoiceTimeSignal main = startOnSpeakTab();

		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Twenty 100 ms steps give the app about 2 s of clock to react. Nothing should play while
		// the feature is still off.
		TestApp.runSteps(20);
		assertTrue(TestApp.played.isEmpty());

		main.findViewById(R.id.tg_SpeakTimeAtScreenOn).performClick();
		TestApp.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// A tail setting of 3 expects the announcement to end with desu_01.
		assertTimeSpokenWith("desu_01");
	}

	@Test
	public void mediaButton() {
		// With button code 104 stored, a play/pause press stays silent and a next press speaks
		// with tail clip deesu.
		TestApp.prefs().edit().putInt("Pref_SpeakTime_Mb_ButtonCode", 104).putInt("Pref_SpeakTime_Mb_Tail", 2).commit();
		VoiceTimeSignal main = startOnSpeakTab();
		main.findViewById(R.id.tg_SpeakTimeByMediaButton).performClick();
		TestApp.idle();
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(TestApp.app(), RemoteControlReceiver.class));
		// FLAG_NO_CREATE only finds an existing PendingIntent, so a non-null result shows that
		// turning the toggle on registered the receiver's broadcast.
		assertNotNull(PendingIntent.getBroadcast(TestApp.app(), 0, button, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

		press(button, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		TestApp.runSteps(20);
		assertTrue(TestApp.played.isEmpty());

		press(button, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTimeSpokenWith("deesu");
	}

	@Test
	public void shake() {
		// The sensor is added before the app starts, so the app can find it when the toggle turns
		// the feature on.
		ShadowSensorManager sensors = TestApp.deviceSensor(Sensor.TYPE_ACCELEROMETER);
		TestApp.prefs().edit().putInt("Pref_SpeakTime_Ds_ShakeLevel", 15).putInt("Pref_SpeakTime_Ds_Tail", 4).commit();
		startOnSpeakTab().findViewById(R.id.tg_SpeakTimeByDeviceShake).performClick();
		TestApp.idle();

		// With shake level 15, a reading of 1 on each axis stays silent while 5 on each axis
		// speaks, ending with desu_02.
		TestApp.sense(sensors, Sensor.TYPE_ACCELEROMETER, 1f, 1f, 1f);
		TestApp.runSteps(20);
		assertTrue(TestApp.played.isEmpty());

		TestApp.sense(sensors, Sensor.TYPE_ACCELEROMETER, 5f, 5f, 5f);
		assertTimeSpokenWith("desu_02");
	}

	@Test
	public void approach() {
		ShadowSensorManager sensors = TestApp.deviceSensor(Sensor.TYPE_PROXIMITY);
		TestApp.prefs().edit().putInt("Pref_SpeakTime_Ap_Tail", 5).commit();
		startOnSpeakTab().findViewById(R.id.tg_SpeakTimeByApproach).performClick();
		TestApp.idle();

		// A near reading followed by a far one stays silent, and the next near reading speaks,
		// ending with deshita.
		TestApp.sense(sensors, Sensor.TYPE_PROXIMITY, 0f);
		TestApp.sense(sensors, Sensor.TYPE_PROXIMITY, 5f);
		TestApp.runSteps(20);
		assertTrue(TestApp.played.isEmpty());

		TestApp.sense(sensors, Sensor.TYPE_PROXIMITY, 0f);
		assertTimeSpokenWith("deshita");
	}
}
