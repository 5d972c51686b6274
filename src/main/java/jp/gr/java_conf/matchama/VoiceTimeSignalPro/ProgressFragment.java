package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Wait spinner (a ProgressBar and a message) made by VoiceTimeSignalLib.MakeSpinnerDialog. One
 * instance is shown again after each dismiss, and dismiss may be called from any thread.
 */
public class ProgressFragment extends DialogFragment {

	// 表示中フラグ(show()から閉じられるまでtrue)
	private volatile boolean mbShowing = false;
	// show()の回数(それより前に要求されたdismissを無効にする)
	private volatile int miShowCount = 0;

	/**
	 * An empty title shows the dialog without a title.
	 */
	public static ProgressFragment newInstance(String strTitle, String strMessage) {
		ProgressFragment fragment = new ProgressFragment();
		Bundle args = new Bundle();
		args.putString("title", strTitle);
		args.putString("message", strMessage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A spinner restored with a recreated host has no owner left to close it.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String strTitle = requireArguments().getString("title");
		String strMessage = requireArguments().getString("message");

		int iPadding = AndroidDisplayUtil.dipToPixel(requireContext(), 20);
		LinearLayout layout = new LinearLayout(requireContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(iPadding, iPadding, iPadding, iPadding);

		ProgressBar progressBar = new ProgressBar(requireContext());
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);

		TextView textView = new TextView(requireContext());
		textView.setText(strMessage);
		textView.setPadding(iPadding, 0, 0, 0);
		layout.addView(textView);

		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		if (strTitle != null && strTitle.length() > 0) {
			builder.setTitle(strTitle);
		}
		builder.setView(layout);
		return builder.create();
	}

	/**
	 * Showing while already shown keeps the one dialog, and cancels a dismiss still waiting on the
	 * main looper.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		miShowCount++;
		if (mbShowing) {
			return;
		}
		super.show(manager, tag);
		mbShowing = true;
	}

	/**
	 * Safe from any thread: the dialog is closed on the main looper, and nothing happens if the
	 * host is gone by then.
	 */
	@Override
	public void dismiss() {
		final int iShowCount = miShowCount;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (iShowCount != miShowCount) {
					return;
				}
				mbShowing = false;
				if (isAdded()) {
					dismissAllowingStateLoss();
				}
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 閉じられた(キャンセルを含む)
		mbShowing = false;
		super.onDismiss(dialog);
	}

	public boolean isShowing() {
		return mbShowing;
	}
}
