/*
 * Builds a one-button alert from a title and message that newInstance stores in the fragment
 * arguments and onCreateDialog reads back, so both are available again whenever the framework
 * recreates the dialog.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Title, message and OK, shown by AlertDialogActivity. OK finishes the host activity, which
 * swallows Back.
 */
public class AlertDialogFragment extends DialogFragment {

	public static AlertDialogFragment newInstance(String strTitle, String strMessage) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", strTitle);
		args.putString("message", strMessage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		// requireArguments throws if the fragment was created without going through newInstance.
		builder.setTitle(requireArguments().getString("title"));
		builder.setMessage(requireArguments().getString("message"));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ホストのActivityを終了する
				if (getActivity() != null) {
					// getActivity() returns null once the fragment is detached; the tap then only
					// closes the dialog.
					getActivity().finish();
				}
			}
		});
		return builder.create();
	}
}
