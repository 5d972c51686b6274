/*
 * Tests the voice time signal sound setting end to end. The settings screen opens
 * Activity_SoundSelect for a result, and the test builds that activity from the same request. The
 * picker's result is fed back through ShadowActivity.receiveResult. The calls must run in order:
 * voiceTimeSignalScreen sets mScreen, pick sets mRequest, and returnResult needs both.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import androidx.preference.PreferenceFragmentCompat;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundSelectTest {

	/**
	 * The settings activity that started the picker; results are delivered back to it.
	 */
	private Activity_Settings_Base mScreen;
	/**
	 * The last for-result request, reused by returnResult so the screen sees the reply to its own
	 * request.
	 */
	private ShadowActivity.IntentForResult mRequest;

	/** From the app's start: Settings, the voice time signal screen. */
	private PreferenceFragmentCompat voiceTimeSignalScreen() {
		mScreen = TestApp.settingsScreen("pref_Setting_VoiceTimeSignal");
		return TestApp.preferences(mScreen);
	}

	/** Taps the sound row and returns the list it opens, once its rows are built. */
	private ListView pick(PreferenceFragmentCompat screen, Activity_SoundSelect[] opened) {
		screen.findPreference("pref_VoiceTimeSignal_Sound").performClick();
		TestApp.idle();
		// This consumes the started request, so each pick sees only the newest one.
		mRequest = shadowOf(mScreen).getNextStartedActivityForResult();
		assertEquals(Activity_SoundSelect.class.getName(), mRequest.intent.getComponent().getClassName());
		// The one-slot array hands the activity back alongside the list and lets the lambda below
		// read it.
		opened[0] = Robolectric.buildActivity(Activity_SoundSelect.class, mRequest.intent).setup().get();
		ListView list = opened[0].findViewById(R.id.lv_soundlist);
		assertTrue(TestApp.runUntil(() -> list.getAdapter() != null && list.getOnItemClickListener() != null && opened[0].findViewById(R.id.btn_cancel).hasOnClickListeners()));
		TestApp.idle();
		// populateItems creates the row views, so getChildAt can return rows without a real layout
		// pass.
		shadowOf(list).populateItems();
		return list;
	}

	private void returnResult(Activity_SoundSelect picker) {
		shadowOf(mScreen).receiveResult(mRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.idle();
	}

	private static ImageButton playButton(ListView list, int row) {
		// Rows are repopulated on each call, so the button comes from the row as it is now drawn.
		shadowOf(list).populateItems();
		return list.getChildAt(row).findViewById(R.id.ib_soundplay);
	}

	/**
	 * Waits up to 5 s for row 2's button to show the image; the sample clip is not ended meanwhile,
	 * so it plays on until the service stops it.
	 */
	private static int awaitImage(ListView list, int image) throws InterruptedException {
		// 250 tries of 20 ms make 5 s. The final read is returned so that a timeout fails the
		// caller's assertEquals and shows the image actually present.
		for (int i = 0; i < 250 && shadowOf(playButton(list, 2).getDrawable()).getCreatedFromResId() != image; i++) {
			TestApp.idle();
			Thread.sleep(20);
		}
		return shadowOf(playButton(list, 2).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playButtonPlaysAndStopsAndTheChosenRowIsReturned() throws Exception {
		PreferenceFragmentCompat screen = voiceTimeSignalScreen();
		Activity_SoundSelect[] picker = new Activity_SoundSelect[1];
		ListView first = pick(screen, picker);
		assertEquals("Time signal sound", picker[0].getTitle().toString());
		// When the picker first opens, row 0 is the checked one.
		assertTrue(((CheckedTextView) first.getChildAt(0).findViewById(R.id.check)).isChecked());
		picker[0].findViewById(R.id.btn_cancel).performClick();
		returnResult(picker[0]);
		// Cancel returns RESULT_CANCELED, and the summary keeps the voice sound.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker[0]).getResultCode());
		assertEquals("Voice (speak the time)", screen.findPreference("pref_VoiceTimeSignal_Sound").getSummary());

		ListView list = pick(screen, picker);
		assertEquals("Pendulum clock", ((CheckedTextView) list.getChildAt(2).findViewById(R.id.check)).getText().toString());
		// Clearing played first means only the sample started by the tap is counted.
		TestApp.played.clear();
		playButton(list, 2).performClick();
		assertEquals(R.drawable.ic_soundsample_stop, awaitImage(list, R.drawable.ic_soundsample_stop));
		for (int i = 0; i < 250 && TestApp.played.isEmpty(); i++) Thread.sleep(20);
		// Exactly one clip, the pendulum clock sample, was handed to a player.
		assertEquals(Collections.singletonList("snd_02_machine_hashiratokei"), TestApp.played);
		playButton(list, 2).performClick();
		assertEquals(R.drawable.ic_soundsample_play, awaitImage(list, R.drawable.ic_soundsample_play));

		shadowOf(list).performItemClick(2);
		TestApp.idle();
		picker[0].findViewById(R.id.btn_ok).performClick();
		returnResult(picker[0]);
		assertEquals("Pendulum clock", screen.findPreference("pref_VoiceTimeSignal_Sound").getSummary());
		// The chosen row index 2 is stored as the time signal sound.
		assertEquals(2, TestApp.prefs().getInt("Pref_TimeSignal_Sound", 0));

		TestApp.played.clear();
		// Timer code 0 is the hourly signal in TestApp.signals, so firing it should play the newly
		// chosen clip.
		TestApp.fireSignal(0);
		assertTrue(TestApp.runUntil(() -> TestApp.played.contains("snd_02_machine_hashiratokei")));
	}
}
