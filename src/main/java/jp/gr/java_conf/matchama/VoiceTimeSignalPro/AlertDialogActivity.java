/*
 * Hosts a non-cancelable alert dialog fragment built from the title and message extras of the
 * launching intent, and swallows Back key releases so the dialog can't be left that way.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public class AlertDialogActivity extends FragmentActivity {
    // 定数
    static final String DEF_FRAGMENTDIALOG_TAG = ("VoiceTimeSignalPro_Alert");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These stay empty only when there is no intent; an intent without the extras yields null
        // instead.
        String strTitle = "";
        String strMessage = "";

        Intent intent = getIntent();
        if(intent != null)
        {
            strTitle = intent.getStringExtra("PARAM_ALERTDIALOG_TITLE");
            strMessage = intent.getStringExtra("PARAM_ALERTDIALOG_MESSAGE");
        }

        // ダイアログを生成してActivityに登録(すでに存在している場合、上書きされる)
        AlertDialogFragment newFragment = new AlertDialogFragment().newInstance(strTitle, strMessage);
        // Not cancelable, so an outside tap or Back does not close the dialog.
        newFragment.setCancelable(false);
        // Call show() to display the dialog in the activity.
        newFragment.show(this.getSupportFragmentManager(), DEF_FRAGMENTDIALOG_TAG);
    }

    /**
     * Only the ACTION_UP of Back is consumed; its ACTION_DOWN and every other key still reach
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Backキー押下は無効化
        if((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            // イベントを無効化
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
