package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Keeps the screen on while shown. On API 27 and later it also turns the screen on, shows over
 * the lock screen and asks for the keyguard to be dismissed, then finishes after the first resume.
 */
public class Activity_Dummy_ScreenOn extends AppCompatActivity {

	private View mRootContainer;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRootContainer = View.inflate(this,R.layout.layout_dummyactivity,null);
		setContentView(mRootContainer);

		Window window = getWindow();
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// setTurnScreenOn, setShowWhenLocked and requestDismissKeyguard exist only from API 27.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			ScreenOn();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		//画面を終了させる
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ExitProc();
			}
		};

		// Posting to the view means finish runs after onResume returns rather than inside it.
		mRootContainer.post(r);

		super.onResume();
	}

	// 画面点灯
	@RequiresApi(api = Build.VERSION_CODES.O_MR1)
	private void ScreenOn() {
		setTurnScreenOn(true);
		setShowWhenLocked(true);
		KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		manager.requestDismissKeyguard(this, null);
	}

	private void ExitProc(){
		finish();
	}
}
