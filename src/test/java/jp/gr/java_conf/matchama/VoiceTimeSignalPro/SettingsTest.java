/*
 * Tests of the settings screens opened from the app's settings list, run with native graphics so
 * the clock overlay's bitmap can be read pixel by pixel. Each test opens a screen with open and
 * works its dialogs through TestApp's choose, slide, press and type helpers. It checks the
 * summaries and stored preferences that result. Most tests then fire a signal with
 * TestApp.fireSignal and check its effect on stream volume, played clips, the overlay window or
 * text-to-speech parameters. The text and shows helpers search a view tree for displayed text.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/** From the app's start: Settings, then the entry with this key. */
	private static PreferenceFragmentCompat open(String key) {
		return TestApp.preferences(TestApp.settingsScreen(key));
	}

	private static void slide(AlertDialog dialog, int progress) {
		// The first SeekBar in the dialog's view tree is moved, and its label updates as it would
		// while dragging.
		TestApp.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(progress);
	}

	private static CharSequence summary(PreferenceFragmentCompat screen, String key) {
		return screen.findPreference(key).getSummary();
	}

	private static boolean shows(View view, String text) {
		// Only the first text containing the part is compared. For example, shows(view, "5") is
		// false if an earlier view reads "15".
		return text.equals(text(view, text));
	}

	/** The first text shown under the view that contains part. */
	private static String text(View view, String part) {
		// Depth-first, checking a view before its children; null when no text under the view
		// contains the part.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return ((TextView) view).getText().toString();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = text(((ViewGroup) view).getChildAt(i), part);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void settingsMenuOpensTheNineScreens() {
		PreferenceFragmentCompat list = TestApp.preferences(TestApp.settingsList());
		Class<?>[] screens = {PrefFragment_Settings_VoiceEngine.class, PrefFragment_Settings_VoiceTimeSignal.class,
				PrefFragment_Settings_MinuteTimeSignal.class, PrefFragment_Settings_SpeakTimeScreenOn.class,
				PrefFragment_Settings_SpeakTimeMediaButton.class, PrefFragment_Settings_SpeakTimeDeviceShake.class,
				PrefFragment_Settings_SpeakTimeApproach.class, PrefFragment_Settings_AlarmOptions.class,
				PrefFragment_Settings_Others.class};
		// There are exactly nine entries, in the same order as screens. Each opens
		// Activity_Settings_Base hosting that fragment, titled like the entry.
		assertEquals(9, list.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < 9; i++) {
			Preference entry = list.getPreferenceScreen().getPreference(i);
			entry.performClick();
			Activity_Settings_Base base = TestApp.started(Activity_Settings_Base.class);
			TestApp.idle();
			PreferenceFragmentCompat screen = TestApp.preferences(base);
			assertEquals(entry.getTitle(), base.getSupportActionBar().getTitle());
			assertSame(screens[i], screen.getClass());
			assertTrue(screen.getPreferenceScreen().getPreferenceCount() > 0);
		}
	}

	@Test
	public void volumeCheckBoxAndSeekBarSetTheNextSignalsVolume() throws Exception {
		PreferenceFragmentCompat vts = open("pref_Setting_VoiceTimeSignal");
		AlertDialog seekBar = TestApp.dialog(vts, "pref_VoiceTimeSignal_SetVolume");
		// Moving to 3 and cancelling must leave the stored "15". After the volume-control checkbox
		// is ticked, 5 with OK is stored and used by the next signal's music stream.
		slide(seekBar, 3);
		TestApp.press(seekBar, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("15", summary(vts, "pref_VoiceTimeSignal_SetVolume"));

		vts.findPreference("pref_VoiceTimeSignal_VolumeControl").performClick();
		seekBar = TestApp.dialog(vts, "pref_VoiceTimeSignal_SetVolume");
		slide(seekBar, 5);
		assertTrue(shows(seekBar.getWindow().getDecorView(), "5"));
		TestApp.press(seekBar, AlertDialog.BUTTON_POSITIVE);
		assertEquals("5", summary(vts, "pref_VoiceTimeSignal_SetVolume"));
		assertEquals(5, TestApp.prefs().getInt("Pref_TimeSignal_SetVolume", 0));

		TestApp.fireSignal(0);
		assertTrue(TestApp.runUntil(() -> TestApp.volume(AudioManager.STREAM_MUSIC) == 5));
	}

	@Test
	public void intervalListAndMinuteStepDialogArmTheMinuteSignal() throws Exception {
		// At 10:24 with the minute signal on, "Every 10 minutes" arms 10:30:00 in slot 20 of
		// TestApp.signals().
		TestApp.clockAt(10, 24, 0);
		TestApp.prefs().edit().putBoolean("Pref_MinuteTimeSignal", true).commit();
		PreferenceFragmentCompat mts = open("pref_Setting_MinuteTimeSignal");
		AlertDialog list = TestApp.dialog(mts, "pref_MinuteTimeSignal_Time");
		assertEquals("Every 10 minutes", list.getListView().getAdapter().getItem(4).toString());
		TestApp.choose(list, 4);
		assertEquals("Every 10 minutes", summary(mts, "pref_MinuteTimeSignal_Time"));
		assertEquals("10:30:00", TestApp.signals().get(20));

		// Item 8 enables the minute dialog. Setting it to 45 moves the next minute signal to
		// 10:45:00.
		TestApp.choose(TestApp.dialog(mts, "pref_MinuteTimeSignal_Time"), 8);
		AlertDialog step = TestApp.dialog(mts, "pref_Settings_MinuteTimeSignal_SpecMin");
		slide(step, 45);
		assertTrue(shows(step.getWindow().getDecorView(), "45 min"));
		TestApp.press(step, AlertDialog.BUTTON_POSITIVE);
		assertEquals("At minute 45 of every hour", summary(mts, "pref_Settings_MinuteTimeSignal_SpecMin"));
		assertEquals("10:45:00", TestApp.signals().get(20));
	}

	@Test
	public void ringtoneAndSecondsDialogsSetTheSignalsDeviceSound() throws Exception {
		// Sound 1901 selects a device ringtone, so the summary starts as unset until a ringtone
		// row is chosen and confirmed.
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Sound", 1901).commit();
		PreferenceFragmentCompat vts = open("pref_Setting_VoiceTimeSignal");
		assertEquals("<Sound not set>", summary(vts, "Pref_Settings_TimeSignal_Ringtone"));
		AlertDialog ringtones = TestApp.dialog(vts, "Pref_Settings_TimeSignal_Ringtone");
		String row = ringtones.getListView().getAdapter().getItem(0).toString();
		TestApp.choose(ringtones, 0);
		TestApp.press(ringtones, AlertDialog.BUTTON_POSITIVE);
		assertEquals(row, summary(vts, "Pref_Settings_TimeSignal_Ringtone"));
		assertEquals("content://settings/system/ringtone", TestApp.prefs().getString("Pref_TimeSignal_Ringtone", ""));

		AlertDialog step = TestApp.dialog(vts, "Pref_Settings_TimeSignal_RingtoneTime");
		// The label is one above the progress: it starts at "5 sec", and progress 19 shows "20
		// sec" and stores 20.
		assertTrue(shows(step.getWindow().getDecorView(), "5 sec"));
		slide(step, 19);
		assertTrue(shows(step.getWindow().getDecorView(), "20 sec"));
		TestApp.press(step, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Plays for 20 seconds", summary(vts, "Pref_Settings_TimeSignal_RingtoneTime"));
		assertEquals(20, TestApp.prefs().getInt("Pref_TimeSignal_RingtoneTime", 0));

		TestApp.fireSignal(0);
		assertTrue(TestApp.runUntil(() -> TestApp.played.contains("content://settings/system/ringtone")));
	}

	@Test
	public void soundTestItemsPlayTheSetSoundAndStopIt() throws Exception {
		TestApp.clockAt(10, 20, 0);
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Sound", 2).commit();
		Activity_Settings_Main list = TestApp.settingsList();
		Preference test = TestApp.preferences(TestApp.settingsScreen(list, "pref_Setting_VoiceTimeSignal")).findPreference("Pref_VoiceTimeSignal_SoundTest");
		// Stopping after the first clip leaves exactly one. Playing to the end repeats the same
		// clip more than once.
		assertEquals(Collections.singletonList("snd_02_machine_hashiratokei"), soundTest(test, true));
		List<String> full = soundTest(test, false);
		assertTrue(full.size() > 1);
		assertEquals(Collections.nCopies(full.size(), "snd_02_machine_hashiratokei"), full);

		test = TestApp.preferences(TestApp.settingsScreen(list, "pref_Setting_MinuteTimeSignal")).findPreference("Pref_MinuteTimeSignal_SoundTest");
		List<String> stopped = soundTest(test, true);
		full = soundTest(test, false);
		assertEquals(1, stopped.size());
		assertTrue(full.size() > 1);
		// The minute signal's test starts with the same clip whether stopped or not.
		assertEquals(full.get(0), stopped.get(0));
	}

	/** Taps the test item (and again once its first clip plays, to stop it); the clips played. */
	private static List<String> soundTest(Preference item, boolean stop) throws InterruptedException {
		TestApp.played.clear();
		item.performClick();
		// Waits up to 250 rounds of 20 ms, about 5 seconds, for the first clip before the second
		// tap. runSteps then lets playback stop or end, and a copy is returned because the next
		// call clears played.
		for (int i = 0; stop && i < 250 && TestApp.played.isEmpty(); i++) {
			TestApp.idle();
			Thread.sleep(20);
		}
		if (stop) item.performClick();
		TestApp.runSteps(30);
		return new ArrayList<>(TestApp.played);
	}

	@Test
	public void alarmStreamChangeRescalesTheAlarmVolumes() {
		// Alarm volume 10 and speak-at-alarm-stop volume 10 are seeded so the stream change can be
		// seen halving them to 5 once confirmed.
		TestApp.prefs().edit().putInt("Pref_Alarm_volume_0", 10).putInt("Pref_SpeakTime_As_SetVolume", 10).commit();
		PreferenceFragmentCompat options = open("pref_Setting_AlarmOptions");
		options.findPreference("pref_SpeakTimeAtAlarmStop_VolumeControl").performClick();
		TestApp.choose(TestApp.dialog(options, "pref_AlarmStreamType"), 1);
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.runUntil(() -> "5".equals(summary(options, "pref_SpeakTimeAtAlarmStop_SetVolume"))));
		assertEquals("Alarm volume", summary(options, "pref_AlarmStreamType"));
		assertEquals(5, TestApp.prefs().getInt("Pref_Alarm_volume_0", 0));

		// Choosing the stream already set opens only the list dialog, with no confirmation, and
		// leaves the volumes unchanged.
		int dialogs = ShadowDialog.getShownDialogs().size();
		TestApp.choose(TestApp.dialog(options, "pref_AlarmStreamType"), 1);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(5, TestApp.prefs().getInt("Pref_Alarm_volume_0", 0));

		// The speak-at-alarm-stop broadcast is sent to the app's own package and must raise the
		// alarm stream to the rescaled 5.
		TestApp.app().sendBroadcast(new Intent(VoiceTimeSignal.EVENT_SPEAKTIME_ONALARMSTOP)
				.setPackage(TestApp.app().getPackageName()));
		assertTrue(TestApp.runUntil(() -> TestApp.volume(AudioManager.STREAM_ALARM) != 0));
		assertEquals(5, TestApp.volume(AudioManager.STREAM_ALARM));
	}

	@Test
	public void otherSettingsShapeTheNextSignal() throws Exception {
		// Show-clock 2 is seeded so the next signal lays a clock over the screen.
		TestApp.prefs().edit().putInt("Pref_TimeSignal_ShowClock", 2).commit();
		PreferenceFragmentCompat others = open("pref_Setting_Others");
		TestApp.choose(TestApp.dialog(others, "pref_TimeFormat"), 1);
		TestApp.choose(TestApp.dialog(others, "pref_SpeakCodeInSilentMode"), 2);
		others.findPreference("pref_SetSilentModeVolume").performClick();
		TestApp.slide(others, "pref_SilentModeVolume_SetVolume", 4);
		TestApp.choose(TestApp.dialog(others, "pref_ShowClock_Type"), 1);
		TestApp.slide(others, "pref_ShowClock_Transparency", 30);
		assertEquals("24-hour", summary(others, "pref_TimeFormat"));
		// The 24-hour format disables the zero-or-twelve option.
		assertFalse(others.findPreference("pref_ZeroOrTwelve").isEnabled());
		assertEquals("Speak in vibrate and silent mode", summary(others, "pref_SpeakCodeInSilentMode"));
		assertEquals("4", summary(others, "pref_SilentModeVolume_SetVolume"));
		assertEquals("Clock face 2", summary(others, "pref_ShowClock_Type"));
		assertEquals("30%", summary(others, "pref_ShowClock_Transparency"));

		((AudioManager) TestApp.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		TestApp.fireSignal(0);
		// A lambda cannot assign a local variable, so a one-element array carries the overlay view
		// out of the polled condition.
		View[] clock = new View[1];
		assertTrue(TestApp.runUntil(() -> (clock[0] = overlay()) != null && TestApp.volume(AudioManager.STREAM_MUSIC) == 4));
		// 30% transparency gives an alpha of 1 - 0.30 = 0.7.
		assertEquals(0.7f, ((WindowManager.LayoutParams) clock[0].getLayoutParams()).alpha, 0.001f);
		Bitmap face = ((BitmapDrawable) clock[0].getBackground()).getBitmap();
		int cream = 0;
		for (int x = 0; x < face.getWidth(); x++) {
			for (int y = 0; y < face.getHeight(); y++) {
				// Clock face 2 is checked by colour: more than half of its pixels must be exactly
				// 0xFFFFF3E0.
				if (face.getPixel(x, y) == 0xFFFFF3E0) cream++;
			}
		}
		assertTrue(cream > face.getWidth() * face.getHeight() / 2);
		assertTrue(TestApp.runUntil(() -> TestApp.played.contains("desu_01")));
		// With the 24-hour format, neither e_am nor e_pm may be played.
		assertFalse(TestApp.played.contains("e_am") || TestApp.played.contains("e_pm"));
	}

	/** The analog clock the service laid over the screen, if shown. */
	private static View overlay() {
		ShadowWindowManagerImpl windows = Shadow.extract(TestApp.service.get().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			// Returns the first window-manager view whose background is a BitmapDrawable; the
			// service comes from TestApp.service.
			if (view.getBackground() instanceof BitmapDrawable) return view;
		}
		return null;
	}

	@Test
	public void colourListAndHolidayLocaleTakeEffect() {
		TestApp.clockAt(10, 20, 0);
		// An extra holiday on 2027-05-06 is seeded to appear in the holiday list's last section.
		TestApp.prefs().edit().putBoolean("Pref_additionalholidays_set_0", true).putInt("Pref_additionalholidays_year_0", 2027)
				.putInt("Pref_additionalholidays_month_0", 5).putInt("Pref_additionalholidays_day_0", 6).commit();
		PreferenceFragmentCompat others = open("pref_Setting_Others");
		AlertDialog colours = TestApp.dialog(others, "pref_DisplayColor_AlarmList_Off");
		// The colour list has eleven entries. Item 4 is Red and is stored as "#FFFF0000".
		assertEquals(11, colours.getListView().getAdapter().getCount());
		TestApp.choose(colours, 4);
		assertEquals("Red", summary(others, "pref_DisplayColor_AlarmList_Off"));
		assertEquals("#FFFF0000", TestApp.prefs().getString("Pref_ColorCode_AlarmList_Off", ""));

		assertEquals("United States", summary(others, "pref_Option_HolidayLocale"));
		TestApp.choose(TestApp.dialog(others, "pref_Option_HolidayLocale"), 0);
		assertEquals("Japan", summary(others, "pref_Option_HolidayLocale"));
		others.findPreference("pref_Option_ShowHolidays").performClick();
		TestApp.idle();
		// The whole holiday list is one text, found by its "Additional holidays" heading. It must
		// hold this year's and next year's 1 January, no US-only day, and end with the seeded
		// date.
		String list = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Additional holidays");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(list.contains(year + "/01/01 New Year's Day\n"));
		assertTrue(list.contains((year + 1) + "/01/01 New Year's Day\n"));
		assertFalse(list.contains("Independence Day"));
		assertTrue(list.endsWith("Additional holidays:\n2027/05/06 (Thursday)\n"));
	}

	@Test
	@Config(shadows = TestApp.TtsEngine.class)
	public void voiceEngineSpeaksTheTestThroughTheChosenEngineVoiceRateAndPitch() throws Exception {
		// A system-flagged TTS engine service is registered with the package manager shadow, with
		// English available and one voice.
		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = "org.example.tts";
		engine.serviceInfo.name = "org.example.tts.Engine";
		engine.serviceInfo.nonLocalizedLabel = "Example TTS";
		engine.serviceInfo.applicationInfo = new ApplicationInfo();
		engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(TestApp.app().getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		Voice voice = new Voice("en-us-x-example", Locale.US, 300, 300, false, new HashSet<String>());
		ShadowTextToSpeech.addVoice(voice);
		PreferenceFragmentCompat screen = open("pref_Setting_VoiceEngine");
		// The built-in voice is the default, and the engine package entry is absent until the
		// engine option is chosen.
		assertTrue(TestApp.runUntil(() -> "App built-in voice".equals(String.valueOf(summary(screen, "pref_VoiceEngine")))));
		assertNull(screen.findPreference("pref_Settings_VoiceEngine_EnginePkgName"));

		TestApp.choose(TestApp.dialog(screen, "pref_VoiceEngine"), 1);
		assertEquals("Text-to-speech engine", summary(screen, "pref_VoiceEngine"));
		// The package entry appears once the service's TTS initialisation thread is gone, read
		// through the mTTSInitializeThread field.
		assertTrue(TestApp.runUntil(() -> screen.findPreference("pref_Settings_VoiceEngine_EnginePkgName") != null && ReflectionHelpers.getField(TestApp.service.get(), "mTTSInitializeThread") == null));
		TestApp.choose(TestApp.dialog(screen, "pref_Settings_VoiceEngine_EnginePkgName"), 0);
		assertEquals("Example TTS", summary(screen, "pref_Settings_VoiceEngine_EnginePkgName"));
		FragmentManager fragments = screen.requireActivity().getSupportFragmentManager();
		// The voice list is shown only after the progress fragment goes away.
		assertTrue(TestApp.runUntil(() -> fragments.findFragmentByTag("VoiceTimeSignalPro:ProgressFragment") == null
				&& screen.findPreference("pref_Settings_VoiceEngine_EngineVoiceName") != null));
		TestApp.choose(TestApp.dialog(screen, "pref_Settings_VoiceEngine_EngineVoiceName"), 0);
		assertEquals("en-us-x-example [English (United States)]", summary(screen, "pref_Settings_VoiceEngine_EngineVoiceName").toString());
		TestApp.slide(screen, "pref_Settings_VoiceEngine_VoiceRate", 14);
		TestApp.slide(screen, "pref_Settings_VoiceEngine_VoicePitch", 7);
		assertEquals("15", summary(screen, "pref_Settings_VoiceEngine_VoiceRate"));
		assertEquals("8", summary(screen, "pref_Settings_VoiceEngine_VoicePitch"));

		assertTrue(TestApp.runUntil(() -> ReflectionHelpers.getField(TestApp.service.get(), "mTTSInitializeThread") == null));
		TextToSpeech speaker = ReflectionHelpers.getField(TestApp.service.get(), "mTextToSpeech");
		TestApp.played.clear();
		screen.findPreference("pref_Settings_VoiceEngine_VoiceText").performClick();
		assertTrue(TestApp.runUntil(() -> !shadowOf(speaker).getSpokenTextList().isEmpty()));
		assertTrue(shadowOf(speaker).getSpokenTextList().get(0).endsWith(" now!"));
		assertEquals("org.example.tts", ReflectionHelpers.getField(speaker, "mRequestedEngine"));
		assertEquals(voice, shadowOf(speaker).getCurrentVoice());
		android.os.Bundle params = ReflectionHelpers.getField(speaker, "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		// The test text must reach the chosen engine and voice, and play no built-in clip.
		assertTrue(TestApp.played.isEmpty());
	}
}
