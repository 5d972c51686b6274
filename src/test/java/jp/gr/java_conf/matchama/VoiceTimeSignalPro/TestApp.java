package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the host's part and the app's start, as Start does it. */
final class TestApp {
	private TestApp() {}

	static ServiceController<VoiceTimeSignalService> service;
	/** The MediaPlayers the app made. */
	private static final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
	/** Every media source the app handed to a MediaPlayer, in order. */
	static final List<String> played = Collections.synchronizedList(new ArrayList<>());

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's own settings file. */
	static SharedPreferences prefs() {
		return app().getSharedPreferences(VoiceTimeSignal.VOICETIMESIGNAL_PREFS, Context.MODE_PRIVATE);
	}

	/** Launches VoiceTimeSignal and runs the service it starts, as Android would. */
	static ActivityController<VoiceTimeSignal> start() {
		service = null;
		played.clear();
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(clipName(ReflectionHelpers.getField(source, "dataSource")));
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		ActivityController<VoiceTimeSignal> main = Robolectric.buildActivity(VoiceTimeSignal.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		runStartedServices();
		return main;
	}

	/** Runs every service start the app asked for since the last call (a service of an earlier test is not reused). */
	static void runStartedServices() {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			if (service == null || service.get().getApplication() != app()) {
				service = Robolectric.buildService(VoiceTimeSignalService.class, i).create();
			} else {
				service.withIntent(i);
			}
			service.startCommand(0, 1);
			idle();
		}
		idle();
	}

	/** "android.resource://package/id" as the raw clip's name; any other source as it is. */
	private static String clipName(String uri) {
		String prefix = "android.resource://" + app().getPackageName() + "/";
		if (!uri.startsWith(prefix)) return uri;
		String id = uri.substring(prefix.length());
		return id.matches("\\d+") ? app().getResources().getResourceEntryName(Integer.parseInt(id)) : id;
	}

	/**
	 * Lets the app's threads, started services and simulated media run, 100 ms of clock a step,
	 * until the condition holds or 10 s have passed; returns whether it holds.
	 */
	static boolean runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			runStartedServices();
			endClipsOfIdleLoopers();
			if (condition.getAsBoolean()) return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return condition.getAsBoolean();
	}

	/** Lets the app run as runUntil does, for the given number of 100 ms steps. */
	static void runSteps(int steps) {
		int[] left = {steps};
		runUntil(() -> --left[0] < 0);
	}

	/**
	 * Robolectric ends a simulated clip through its player's Looper, which never runs on the app's
	 * worker threads that call Looper.prepare() without loop(): the clip ends here instead.
	 */
	static void endClipsOfIdleLoopers() {
		for (MediaPlayer player : players.toArray(new MediaPlayer[0])) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getState() == ShadowMediaPlayer.State.STARTED && !player.isLooping()
					&& shadow.getHandler().getLooper() != Looper.getMainLooper()) {
				shadow.setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
				shadow.invokeCompletionListener();
			}
		}
	}

	/** The device has a sensor of this type. */
	static ShadowSensorManager deviceSensor(int type) {
		SensorManager manager = (SensorManager) TestApp.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
		return shadowOf(manager);
	}

	static void sense(ShadowSensorManager sensors, int type, float... values) {
		Sensor sensor = sensors.getSensorList(type).get(0);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app reads the JVM's clock (new Date(), Calendar.getInstance()), which Robolectric leaves alone:
	 * this sets a default time zone whose local time now reads h:m:s. After each test Robolectric puts
	 * back the zone its ShadowAlarmManager saw when first loaded; loading it first makes that the
	 * machine's own zone, so no test has to restore it.
	 */
	static void clockAt(int h, int m, int s) {
		alarms();
		long day = 24L * 3600 * 1000;
		long offset = Math.floorMod(((h * 60L + m) * 60 + s) * 1000 - System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	/** The next time the local clock shows hour:minute. */
	static long next(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarms the app armed that send this action with this int extra (any extras if extra is null). */
	static List<ScheduledAlarm> armed(String action, String extra, int value) {
		List<ScheduledAlarm> armed = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction()) && (extra == null || intent.getIntExtra(extra, -1) == value)) armed.add(alarm);
		}
		return armed;
	}

	/** The first alarm the app armed that sends this action, or null. */
	static ScheduledAlarm alarm(String action) {
		List<ScheduledAlarm> armed = armed(action, null, 0);
		return armed.isEmpty() ? null : armed.get(0);
	}

	/** The armed time signals: timer code (0 hourly, 10 three seconds early, 20 minute, 30 half-hour) → local "HH:mm:ss". */
	static Map<Integer, String> signals() {
		Map<Integer, String> signals = new TreeMap<>();
		for (ScheduledAlarm alarm : armed(VoiceTimeSignal.EVENT_TIMESIGNAL_ALARM, null, 0)) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			signals.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("PARAM_TIMER_CODE", -1), String.format(Locale.US,
					"%02d:%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
		}
		return signals;
	}

	/** AlarmManager fires the time signal armed with this timer code. */
	static void fireSignal(int code) throws Exception {
		List<ScheduledAlarm> armed = armed(VoiceTimeSignal.EVENT_TIMESIGNAL_ALARM, "PARAM_TIMER_CODE", code);
		assertTrue("no time signal armed with code " + code, !armed.isEmpty());
		armed.get(0).operation.send();
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static int volume(int stream) {
		return ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(stream);
	}

	/** The next activity the app started, which must be a T, set up as Android would. */
	static <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows the main screen's tab: 0 time signal, 1 speak time, 2 alarm. */
	static void showTab(VoiceTimeSignal main, int tab) {
		((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
		idle();
	}

	/** From the app's start, the main menu's Settings: the list of settings screens. */
	static Activity_Settings_Main settingsList() {
		start().get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		return started(Activity_Settings_Main.class);
	}

	/** The settings screen that the list's entry with this key opens. */
	static Activity_Settings_Base settingsScreen(Activity_Settings_Main list, String key) {
		preferences(list).findPreference(key).performClick();
		Activity_Settings_Base screen = started(Activity_Settings_Base.class);
		idle();
		return screen;
	}

	/** From the app's start: Settings, then the entry with this key. */
	static Activity_Settings_Base settingsScreen(String key) {
		return settingsScreen(settingsList(), key);
	}

	/** The preferences a settings screen shows. */
	static PreferenceFragmentCompat preferences(FragmentActivity screen) {
		return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps the preference and returns the dialog it shows. */
	@SuppressWarnings("unchecked")
	static <T extends android.app.Dialog> T dialog(PreferenceFragmentCompat screen, String key) {
		screen.findPreference(key).performClick();
		idle();
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Taps the row of the dialog's list. */
	static void choose(AlertDialog dialog, int row) {
		dialog.getListView().performItemClick(null, row, row);
		idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Checks the rows of the preference's list dialog and presses OK. */
	static void pick(PreferenceFragmentCompat screen, String key, int... rows) {
		AlertDialog dialog = dialog(screen, key);
		for (int row : rows) dialog.getListView().performItemClick(null, row, row);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Moves the seek bar of the preference's dialog and presses OK. */
	static void slide(PreferenceFragmentCompat screen, String key, int progress) {
		AlertDialog dialog = dialog(screen, key);
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(progress);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Types the text into the preference's dialog and presses OK. */
	static void type(PreferenceFragmentCompat screen, String key, String text) {
		AlertDialog dialog = dialog(screen, key);
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the sound preference, picks the row of the sound list it opens and returns the choice to the screen. */
	static void pickSound(PreferenceFragmentCompat screen, String key, int row) {
		screen.findPreference(key).performClick();
		idle();
		ShadowActivity host = shadowOf(screen.requireActivity());
		Intent request = host.getNextStartedActivityForResult().intent;
		Activity_SoundSelect sounds = Robolectric.buildActivity(Activity_SoundSelect.class, request).setup().get();
		ListView list = sounds.findViewById(R.id.lv_soundlist);
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getOnItemClickListener() != null && sounds.findViewById(R.id.btn_ok).hasOnClickListeners()));
		list.performItemClick(null, row, row);
		idle();
		sounds.findViewById(R.id.btn_ok).performClick();
		host.receiveResult(request, shadowOf(sounds).getResultCode(), shadowOf(sounds).getResultIntent());
		idle();
	}

	/** The first view of the type in the tree, or null. */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The app's view id of this name (for the numbered rows of its lists). */
	static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Places the widget on the home screen and lets the service draw it. */
	static int place(Class<? extends AppWidgetProvider> provider, int layout) {
		int id = widgets().createWidget(provider, layout);
		runStartedServices();
		return id;
	}

	/**
	 * The host's part: Robolectric's AppWidgetManager has no widget service and drops updates sent
	 * to a provider's ComponentName; a launcher draws them on every placed widget of that provider.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The host's part: Robolectric's result of a pinned shortcut is empty; a launcher's names the shortcut it pins. */
	@Implements(ShortcutManager.class)
	public static class Launcher extends ShadowShortcutManager {
		@Implementation
		protected Intent createShortcutResultIntent(ShortcutInfo shortcut) {
			return new Intent().putExtra("shortcut", shortcut);
		}
	}

	/** The host's part: Robolectric's text-to-speech never calls onInit; Android's engine answers on the main thread. */
	@Implements(TextToSpeech.class)
	public static class TtsEngine extends ShadowTextToSpeech {
		@RealObject
		private TextToSpeech mReal;

		@Implementation
		protected int initTts() {
			TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(mReal, "mInitListener");
			new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
			return TextToSpeech.SUCCESS;
		}
	}
}
