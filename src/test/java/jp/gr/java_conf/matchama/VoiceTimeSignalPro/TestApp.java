package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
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

	/** Runs every service start the app asked for since the last call. */
	static void runStartedServices() {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			if (service == null) {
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

	/**
	 * Robolectric ends a simulated clip through its player's Looper, which never runs on the app's
	 * worker threads that call Looper.prepare() without loop(): the clip ends here instead.
	 */
	private static void endClipsOfIdleLoopers() {
		for (MediaPlayer player : players.toArray(new MediaPlayer[0])) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getState() == ShadowMediaPlayer.State.STARTED && !player.isLooping()
					&& shadow.getHandler().getLooper() != Looper.getMainLooper()) {
				shadow.setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
				shadow.invokeCompletionListener();
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
