package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start under Robolectric, its host here: launches the launcher activity as Android
 * would, prints what the first screen shows and saves a picture of it as target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The host's part: Robolectric's MediaPlayer plays any of the app's raw clips for 100 ms. */
	static void hostMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void start() throws Exception {
		hostMedia();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		VoiceTimeSignal activity = Robolectric.buildActivity(VoiceTimeSignal.class, launch).setup().get();
		// Android runs the service that the activity started
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		VoiceTimeSignalService service = Robolectric.buildService(VoiceTimeSignalService.class, started)
				.create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		Notification foreground = shadowOf(service).getLastForegroundNotification();
		System.out.println("Service: " + started.getComponent().getShortClassName() + ", foreground notification: "
				+ (foreground == null ? "none" : foreground.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " / " + foreground.extras.getCharSequence(Notification.EXTRA_TEXT)));
		View root = activity.getWindow().getDecorView();
		System.out.println("Title: " + activity.getTitle());
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
