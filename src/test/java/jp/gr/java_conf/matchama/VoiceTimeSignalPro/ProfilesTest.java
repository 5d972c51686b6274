/*
 * Covers time-signal profiles: storing the current settings into one of 10 numbered slots,
 * applying, editing and clearing slots from the profile list, and switching profiles from
 * home-screen widgets. Profile values are kept in preferences with the slot number as suffix
 * (Pref_Profile_TimeSignal_Tail_3 for slot 3), while the active values have no suffix. Applying a
 * profile copies values from the slotted keys to the active ones. The WidgetHost shadow lets
 * TestApp place widgets and read their views, so a store or pick can be checked against the
 * widget's text.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.WidgetHost.class)
public class ProfilesTest {

	/** The screen's "store to profile" menu item, and the slot list it opens once loaded. */
	private static Activity_StoreToProfile storeToProfile(Activity_Settings_Base screen) {
		RoboMenu menu = new RoboMenu(screen);
		// The options menu is filled through a RoboMenu so the store item can be selected without
		// a real action bar.
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(R.id.menu_storetoprofile));
		Activity_StoreToProfile store = TestApp.started(Activity_StoreToProfile.class);
		ListView slots = store.findViewById(R.id.lv_profilelist);
		// The slot list counts as loaded only once both its adapter and its click listener are
		// set. Clicking earlier would find no listener.
		assertTrue(TestApp.runUntil(() -> slots.getAdapter() != null && slots.getOnItemClickListener() != null));
		return store;
	}

	/** Picks the slot, types the name into the dialog it shows and presses OK. */
	private static void storeAs(Activity_StoreToProfile store, int slot, String name) {
		// Clicking a slot opens a dialog whose view is an EditText for the profile name. The OK
		// button then stores the name under that slot.
		shadowOf((ListView) store.findViewById(R.id.lv_profilelist)).performItemClick(slot);
		TestApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	private static String widgetText(int id) {
		// The widget's label shows the active profile's name, or "No profile selected" before any
		// profile is chosen.
		return ((TextView) TestApp.widgets().getViewFor(id).findViewById(R.id.textSelectedProfile)).getText().toString();
	}

	/** Taps the profile widget, then the profile's row, which shows its name, in the popup the activity opens. */
	private static void pick(int widget, int row, String name) {
		TestApp.widgets().getViewFor(widget).findViewById(R.id.ib_ProfileSelectWidget).performClick();
		TestApp.idle();
		Activity_ProfileSelect select = TestApp.started(Activity_ProfileSelect.class);
		// The profile choices are shown in a popup window, not in the activity's own layout, so
		// the list is looked up through the latest popup.
		ListView popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
		assertEquals(10, popup.getAdapter().getCount());
		assertEquals(name, text(popup.getAdapter().getView(row, null, popup), R.id.popup_title));
		shadowOf(popup).performItemClick(row);
		TestApp.idle();
		// Choosing a row finishes the select activity, which returns control to the home screen.
		assertTrue(select.isFinishing());
	}

	private static View page(Activity_TimeSignalProfileList lists, int position) {
		ViewPager2 pager = lists.findViewById(R.id.pager);
		pager.setCurrentItem(position, false);
		TestApp.idle();
		// The pager's first child is its RecyclerView. setCurrentItem without smooth scrolling,
		// then idle, lays out the page so that findViewByPosition can return it.
		return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void storeToProfileSavesTheCurrentVoiceSettingsUnderTheName() {
		TestApp.prefs().edit().putInt("Pref_TimeSignal_Tail", 1).commit();
		Activity_Settings_Base vts = TestApp.settingsScreen("pref_Setting_VoiceTimeSignal");
		int widget = TestApp.place(AppWidget_VTSProfileSelect.class, R.layout.layout_appwidgetvtsprofileselect);
		assertEquals("No profile selected", widgetText(widget));

		Activity_StoreToProfile store = storeToProfile(vts);
		ListView slots = store.findViewById(R.id.lv_profilelist);
		assertEquals(10, slots.getAdapter().getCount());
		// Slot labels are one-based, so slot index 3 reads "Voice profile 4" until it is given a
		// name.
		assertEquals("Voice profile 4", slots.getAdapter().getItem(3).toString());
		storeAs(store, 3, "Night");

		assertTrue(TestApp.runUntil(() -> store.isFinishing() && widgetText(widget).equals("Night")));
		// Storing copies the active Pref_TimeSignal_Tail value of 1 into slot 3's key and makes
		// "Night" the name shown on the widget.
		assertEquals(1, TestApp.prefs().getInt("Pref_Profile_TimeSignal_Tail_3", -1));
	}

	@Test
	public void blankNameOnTheMinuteStoreScreenOnlyShowsAMessage() {
		Activity_StoreToProfile store = storeToProfile(TestApp.settingsScreen("pref_Setting_MinuteTimeSignal"));
		assertEquals("Minute profile 6", ((ListView) store.findViewById(R.id.lv_profilelist)).getAdapter().getItem(5).toString());
		storeAs(store, 5, "   ");

		assertEquals("Enter a profile name.", ShadowToast.getTextOfLatestToast());
		// A blank name stores neither the name nor the values of slot 5, and the store screen
		// stays open for another try.
		assertFalse(TestApp.prefs().contains("Pref_Profile_MinuteTimeSignal_ProfileName_5"));
		assertFalse(TestApp.prefs().contains("Pref_Profile_MinuteTimeSignal_Time_5"));
		assertFalse(store.isFinishing());
	}

	@Test
	public void profileListsApplyEditAndClearProfiles() throws Exception {
		// Voice slot 2 gets a name and a volume of 6, and minute slot 1 gets a volume of 4. The
		// minute signal is switched on so that its profile can be heard.
		TestApp.prefs().edit().putString("Pref_Profile_TimeSignal_ProfileName_2", "Quiet")
				.putBoolean("Pref_Profile_TimeSignal_VolumeControl_2", true).putInt("Pref_Profile_TimeSignal_SetVolume_2", 6)
				.putBoolean("Pref_MinuteTimeSignal", true)
				.putBoolean("Pref_Profile_MinuteTimeSignal_VolumeControl_1", true).putInt("Pref_Profile_MinuteTimeSignal_SetVolume_1", 4)
				.commit();
		VoiceTimeSignal main = TestApp.start().get();
		main.findViewById(R.id.btn_TimeSignalProfiles).performClick();
		Activity_TimeSignalProfileList lists = TestApp.started(Activity_TimeSignalProfileList.class);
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
		// After voice slot 2 is applied, a signal sets the music stream to 6 and later moves it
		// off 6 again.
		TestApp.fireSignal(0);
		assertTrue(TestApp.runUntil(() -> TestApp.volume(AudioManager.STREAM_MUSIC) == 6));
		assertTrue(TestApp.runUntil(() -> TestApp.volume(AudioManager.STREAM_MUSIC) != 6));

		voice.findViewById(R.id.btn_Edit_2).performClick();
		PreferenceFragmentCompat profile = TestApp.preferences(TestApp.started(Activity_Settings_Base.class));
		TestApp.idle();
		// Edit opens a settings screen for the slot that shows its stored name.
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
		// Minute slot 1's volume of 4 takes effect on a signal fired with 20, the key the minute
		// signal is armed under.
		TestApp.fireSignal(20);
		assertTrue(TestApp.runUntil(() -> TestApp.volume(AudioManager.STREAM_MUSIC) == 4));
	}

	@Test
	public void profileWidgetTapSwitchesTheProfileAndShowsItsName() {
		TestApp.prefs().edit().putString("Pref_Profile_TimeSignal_ProfileName_4", "Weekend").putInt("Pref_Profile_TimeSignal_Tail_4", 0)
				.putString("Pref_Profile_MinuteTimeSignal_ProfileName_6", "Focus").putInt("Pref_Profile_MinuteTimeSignal_Time_6", 5)
				.commit();
		TestApp.start();
		int vts = TestApp.place(AppWidget_VTSProfileSelect.class, R.layout.layout_appwidgetvtsprofileselect);
		int mts = TestApp.place(AppWidget_MTSProfileSelect.class, R.layout.layout_appwidgetmtsprofileselect);
		assertEquals("No profile selected", widgetText(vts));

		// Picking voice slot 4 copies its Tail value of 0 into the active setting and shows
		// "Weekend" on the widget.
		pick(vts, 4, "Weekend");
		assertEquals("Weekend", widgetText(vts));
		assertEquals(0, TestApp.prefs().getInt("Pref_TimeSignal_Tail", -1));

		// Minute slot 6 works the same way: its Time value of 5 becomes the active
		// Pref_MinuteTimeSignal_Time.
		pick(mts, 6, "Focus");
		assertEquals("Focus", widgetText(mts));
		assertEquals(5, TestApp.prefs().getInt("Pref_MinuteTimeSignal_Time", -1));
	}
}
