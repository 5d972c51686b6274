package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfilesTest.WidgetHost.class)
public class ProfilesTest {

	/**
	 * The host's part: Robolectric's AppWidgetManager has no widget service and drops updates sent
	 * to a provider's ComponentName; a launcher would draw them on that provider's widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static final String TIMESIGNAL = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM";

	/** From the app's start: the main screen's Settings menu item, then the entry with this key. */
	private static Activity_Settings_Base settingsScreen(String key) {
		VoiceTimeSignal main = TestApp.start().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		Activity_Settings_Main settings = Robolectric.buildActivity(Activity_Settings_Main.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content))
				.findPreference(key).performClick();
		Activity_Settings_Base screen = Robolectric.buildActivity(Activity_Settings_Base.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		TestApp.idle();
		return screen;
	}

	/** The screen's "store to profile" menu item, and the slot list it opens once loaded. */
	private static Activity_StoreToProfile storeToProfile(Activity_Settings_Base screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(R.id.menu_storetoprofile));
		Activity_StoreToProfile store = Robolectric.buildActivity(Activity_StoreToProfile.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView slots = store.findViewById(R.id.lv_profilelist);
		assertTrue(TestApp.runUntil(() -> slots.getAdapter() != null));
		return store;
	}

	/** Picks the slot, types the name into the dialog it shows and presses OK. */
	private static void storeAs(Activity_StoreToProfile store, int slot, String name) {
		shadowOf((ListView) store.findViewById(R.id.lv_profilelist)).performItemClick(slot);
		TestApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	private static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(TestApp.app()));
	}

	/** Places the widget on the home screen and lets the service draw it. */
	private static int place(Class<? extends AppWidgetProvider> provider, int layout) {
		int id = widgets().createWidget(provider, layout);
		TestApp.runStartedServices();
		return id;
	}

	private static String widgetText(int id) {
		return ((TextView) widgets().getViewFor(id).findViewById(R.id.textSelectedProfile)).getText().toString();
	}

	/** Taps the profile widget, then the profile's row in the popup the activity opens. */
	private static void pick(int widget, int row) {
		widgets().getViewFor(widget).findViewById(R.id.ib_ProfileSelectWidget).performClick();
		TestApp.idle();
		Activity_ProfileSelect select = Robolectric.buildActivity(Activity_ProfileSelect.class,
				shadowOf(TestApp.app()).getNextStartedActivity()).setup().get();
		ListView popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
		assertEquals(10, popup.getAdapter().getCount());
		shadowOf(popup).performItemClick(row);
		TestApp.idle();
		assertTrue(select.isFinishing());
	}

	private static View page(Activity_TimeSignalProfileList lists, int position) {
		ViewPager2 pager = lists.findViewById(R.id.pager);
		pager.setCurrentItem(position, false);
		TestApp.idle();
		return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The time-signal alarm the service armed with this code. */
	private static ShadowAlarmManager.ScheduledAlarm signal(int code) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : TestApp.alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (TIMESIGNAL.equals(intent.getAction()) && intent.getIntExtra("PARAM_TIMER_CODE", -1) == code) return alarm;
		}
		return null;
	}

	private static int volume() {
		return ((AudioManager) TestApp.app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void storeToProfileSavesTheCurrentVoiceSettingsUnderTheName() {
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Tail", 1).commit();
		Activity_Settings_Base vts = settingsScreen("pref_Setting_VoiceTimeSignal");
		int widget = place(AppWidget_VTSProfileSelect.class, R.layout.layout_appwidgetvtsprofileselect);
		assertEquals("No profile selected", widgetText(widget));

		Activity_StoreToProfile store = storeToProfile(vts);
		ListView slots = store.findViewById(R.id.lv_profilelist);
		assertEquals(10, slots.getAdapter().getCount());
		assertEquals("Voice profile 4", slots.getAdapter().getItem(3).toString());
		storeAs(store, 3, "Night");

		assertTrue(TestApp.runUntil(() -> store.isFinishing() && widgetText(widget).equals("Night")));
		assertEquals(1, TestApp.prefs().getInt("Pref_Profile_TimeSignal_Tail_3", -1));
	}

	@Test
	public void blankNameOnTheMinuteStoreScreenOnlyShowsAMessage() {
		Activity_StoreToProfile store = storeToProfile(settingsScreen("pref_Setting_MinuteTimeSignal"));
		assertEquals("Minute profile 6", ((ListView) store.findViewById(R.id.lv_profilelist)).getAdapter().getItem(5).toString());
		storeAs(store, 5, "   ");

		assertEquals("Enter a profile name.", ShadowToast.getTextOfLatestToast());
		assertFalse(TestApp.prefs().contains("Pref_Profile_MinuteTimeSignal_ProfileName_5"));
		assertFalse(TestApp.prefs().contains("Pref_Profile_MinuteTimeSignal_Time_5"));
		assertFalse(store.isFinishing());
	}

	@Test
	public void profileListsApplyEditAndClearProfiles() throws Exception {
		TestApp.prefs().edit().putString("Pref_Profile_TimeSignal_ProfileName_2", "Quiet")
				.putBoolean("Pref_Profile_TimeSignal_VolumeControl_2", true).putInt("Pref_Profile_TimeSignal_SetVolume_2", 6)
				.putBoolean("Pref_MinuteTimeSignal", true)
				.putBoolean("Pref_Profile_MinuteTimeSignal_VolumeControl_1", true).putInt("Pref_Profile_MinuteTimeSignal_SetVolume_1", 4)
				.commit();
		VoiceTimeSignal main = TestApp.start().get();
		main.findViewById(R.id.btn_TimeSignalProfiles).performClick();
		Activity_TimeSignalProfileList lists = Robolectric.buildActivity(Activity_TimeSignalProfileList.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TestApp.idle();
		TabLayout tabs = lists.findViewById(R.id.tab_layout);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Voice time signal", tabs.getTabAt(0).getText().toString());
		assertEquals("Minute signal", tabs.getTabAt(1).getText().toString());

		View voice = page(lists, 0);
		assertEquals("Voice profile 1", text(voice, R.id.tv_profile_0_title));
		assertEquals("Quiet", text(voice, R.id.tv_profile_2_title));
		assertEquals("Voice profile 10", text(voice, R.id.tv_profile_9_title));
		voice.findViewById(R.id.ll_profilelist_2).performClick();
		TestApp.idle();
		signal(0).operation.send();
		assertTrue(TestApp.runUntil(() -> volume() == 6));
		assertTrue(TestApp.runUntil(() -> volume() != 6));

		voice.findViewById(R.id.btn_Edit_2).performClick();
		Activity_Settings_Base edit = Robolectric.buildActivity(Activity_Settings_Base.class,
				shadowOf(lists).getNextStartedActivity()).setup().get();
		TestApp.idle();
		PreferenceFragmentCompat profile = (PreferenceFragmentCompat) edit.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("Quiet", profile.findPreference("pref_VoiceTimeSignal_ProfileName").getSummary().toString());

		voice.findViewById(R.id.btn_Clear_2).performClick();
		TestApp.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.runUntil(() -> text(voice, R.id.tv_profile_2_title).equals("Voice profile 3")));
		assertFalse(TestApp.prefs().getBoolean("Pref_Profile_TimeSignal_VolumeControl_2", true));

		View minute = page(lists, 1);
		assertEquals("Minute profile 2", text(minute, R.id.tv_profile_1_title));
		minute.findViewById(R.id.ll_profilelist_1).performClick();
		TestApp.idle();
		signal(20).operation.send();
		assertTrue(TestApp.runUntil(() -> volume() == 4));
	}

	@Test
	public void profileWidgetTapSwitchesTheProfileAndShowsItsName() {
		TestApp.prefs().edit().putString("Pref_Profile_TimeSignal_ProfileName_4", "Weekend").putInt("Pref_Profile_TimeSignal_Tail_4", 0)
				.putString("Pref_Profile_MinuteTimeSignal_ProfileName_6", "Focus").putInt("Pref_Profile_MinuteTimeSignal_Time_6", 5)
				.commit();
		TestApp.start();
		int vts = place(AppWidget_VTSProfileSelect.class, R.layout.layout_appwidgetvtsprofileselect);
		int mts = place(AppWidget_MTSProfileSelect.class, R.layout.layout_appwidgetmtsprofileselect);
		assertEquals("No profile selected", widgetText(vts));

		pick(vts, 4);
		assertEquals("Weekend", widgetText(vts));
		assertEquals(0, TestApp.prefs().getInt("Pref_TimeSignal_Tail", -1));

		pick(mts, 6);
		assertEquals("Focus", widgetText(mts));
		assertEquals(5, TestApp.prefs().getInt("Pref_MinuteTimeSignal_Time", -1));
	}
}
