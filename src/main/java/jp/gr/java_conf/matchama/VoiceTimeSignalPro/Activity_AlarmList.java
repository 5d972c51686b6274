package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts Fragment_AlarmList_Main, the tabbed alarm list (the alarm button on the main screen's
 * third tab). The list fragments in its tabs send EVENT_FINISH_WAITSPINNER to close the caller's
 * wait spinner.
 */
public class Activity_AlarmList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		if(ab!=null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(R.string.ActivityName_AlarmList);
		}

		// The fragment replaces android.R.id.content, so no layout of its own is set.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment_AlarmList_Main()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The Up arrow simply closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
