package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Xml;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

// Preference builders and change handlers for one schedule's voice timer and time signal settings.
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat
{

	/**
	 * The listeners read mContext, not the context argument, so it must be set before any
	 * preference can change.
	 */
	private Context mContext = null;
	private int mScheduleNo  = 0;

	private int mVoiceTimerSound   = -1; // No Set
	private int mTimeSignalType    = 0;
	private int mVolume            = 1;	// min volume.
	private int mTimeSignalCount   = 1;
	private int mVoiceTimerCount   = 1;
	private int mVoiceTimerTime    = 5;
	private boolean mbVoiceTimerRepeat = false;
	private boolean mbVoiceTimerSetVol = false;
	private int mVoiceTimerVolume  = 1;	// min volume.


	/**
	 * Returns true only when the category exists, holds the key, and the removal succeeds.
	 */
	private boolean DeletePrefFromCategory(Context context, String category, String prefkey)
	{
		PreferenceCategory category_ = (PreferenceCategory)findPreference(category);
		if(category_==null) return false;

		Preference target_pref = category_.findPreference(prefkey);
		if(target_pref!=null)
		{
			return category_.removePreference(target_pref);
		}
		return false;
	}
	private void CreateVoiceTimerSoundPref(Context context)
	{
		////////////////////////////////////
		// for VoiceTimer Sound parameter //
		////////////////////////////////////
		CreateDynamicVoiceTimerSoundListPreference(context);

		// get the dynamically-added preference.
		final Preference pref_timer_sound = findPreference("Pref_VoiceTimerSound");
		// Every Create* step adds its preference only when "Pref_Category_Set_Schedule_Type"
		// exists. Without the category the lookup returns null and setup stops quietly.
		if(pref_timer_sound==null) return;

		// show description text for VoiceTimerSound parameter
		ShowVoiceTimerSoundSummary(mVoiceTimerSound);

		// set sound selection listener
		pref_timer_sound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// call Activity for sound selection.
				StartSoundSelectActivity(mContext, 3, mVoiceTimerSound);
				return true;
			}
		});
	}
	private void CreateTimeSignalTypePref(Context context)
	{
		// dynamic-create preferences for Time Signal type parameter
		CreateDynamicTimeSignalTypeListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listVoiceTypeSound = (ListPreference)findPreference("Pref_TimeSignal_Type");
		if(pref_listVoiceTypeSound==null)
		{
			return;	// preference not found.
		}

		// show description text for Time Signal Type preferences
		ShowTimeSignalTypeSummary(mTimeSignalType);

		// initialize list parameter
		String[] ListSoundEntries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] ListSoundValues  = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		int i;
		// Each list value must be a decimal integer, or parseInt throws. If no value equals
		// mTimeSignalType, no entry is selected here.
		for(i=0; i<ListSoundValues.length; i++)
		{
			if( Integer.parseInt(ListSoundValues[i]) == mTimeSignalType)
			{
				pref_listVoiceTypeSound.setDefaultValue(ListSoundValues[i]);
				pref_listVoiceTypeSound.setValue(ListSoundValues[i]);
				// The widgets are filled from this fragment's fields, and the per-schedule value
				// is stored separately under a numbered key. What is shown is therefore this
				// schedule's setting.
				pref_listVoiceTypeSound.setPersistent(true);
				break;
			}
		}

		// set listener
		pref_listVoiceTypeSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// newValue is one of the list's entry values, so it is a String holding an
				// integer.
				int new_timesignal_type = Integer.parseInt((String) newValue);
				ShowTimeSignalTypeSummary(new_timesignal_type); // show summary text

				mTimeSignalType = new_timesignal_type;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// The per-schedule key is the base name, '_' and the schedule number. For schedule
				// 3 this gives "Pref_Schedule_TimeSignal_Type_3". The event prefix below must
				// match that base name plus '_'.
				String keyname = "Pref_Schedule_TimeSignal_Type" + '_' + Integer.toString(mScheduleNo);
				// commit() writes synchronously and the change event is sent only after it
				// returns, so anything reacting to the event reads the new value from
				// "VoiceTimeSignal_Pref".
				shref.edit().putInt(keyname, mTimeSignalType).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Type_", mScheduleNo);

				// Returning true lets the list keep the chosen value. Returning false would reject
				// the change.
				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerSoundListPreference(Context context)
	{
		Preference pref = new Preference(context);
		pref.setKey("Pref_VoiceTimerSound");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Sound) );
		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateVoiceTimerCountPref(Context context)
	{
		CreateDynamicVoiceTimerCountListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listVoiceTimerCount = (ListPreference)findPreference("Pref_VoiceTimerCount");
		if(pref_listVoiceTimerCount==null)
		{
			return;	// preference not found.
		}

		// show description text for VoiceTimer Count preferences
		ShowVoiceTimerCountSummary(mVoiceTimerCount);

		// initialize list parameter
		String[] ListCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);
		int i;
		// A stored count outside 1..10 matches no list entry, so the first list value is selected
		// instead.
		if(mVoiceTimerCount<1 || mVoiceTimerCount>10)
		{	// out of range: use the first value
			pref_listVoiceTimerCount.setDefaultValue(ListCountValues[0]);
			pref_listVoiceTimerCount.setValue(ListCountValues[0]);
			pref_listVoiceTimerCount.setPersistent(true);
		}
		else
		{
			for (i = 0; i < ListCountValues.length; i++) {
				if (Integer.parseInt(ListCountValues[i]) == mVoiceTimerCount) {
					pref_listVoiceTimerCount.setDefaultValue(ListCountValues[i]);
					pref_listVoiceTimerCount.setValue(ListCountValues[i]);
					pref_listVoiceTimerCount.setPersistent(true);
					break;
				}
			}
		}

		// set listener
		pref_listVoiceTimerCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				int new_voicetimer_count = Integer.parseInt( (String) newValue);
				// Clamps to 1..10, the same range the setup check accepts, so only in-range counts
				// are saved. For example 0 becomes 1 and 12 becomes 10.
				if(new_voicetimer_count<1)       new_voicetimer_count=1;
				else if(new_voicetimer_count>10) new_voicetimer_count=10;

				ShowVoiceTimerCountSummary(new_voicetimer_count); // show summary text

				// The field keeps the clamped value, so the summary and the saved value agree.
				mVoiceTimerCount = new_voicetimer_count;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Count" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerCount).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerCountListPreference(Context context)
	{
		// The entries and values come from the same arrays that setup later scans, so their order
		// and lengths must match.
		ListPreference list_pref = new ListPreference(context);

		list_pref.setKey("Pref_VoiceTimerCount");
		list_pref.setTitle(getString(R.string.txt_schedule_VoiceTimer_Count));
		list_pref.setDialogTitle(getString(R.string.txt_schedule_VoiceTimer_DialogTitle_Count));

		String[] ListCountEntries = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_list_VoiceTimerCount_Values);
		list_pref.setEntries(ListCountEntries);
		list_pref.setEntryValues(ListCountValues);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(list_pref);
	}
	private void CreateVoiceTimerTimePref(Context context)
	{
		CreateDynamicVoiceTimerTimeStepSeekBarPreference(context);

		// get the dynamically-added preference.
		final StepSeekBarDialogPreference pref_seek_time =
				(StepSeekBarDialogPreference)findPreference("Pref_VoiceTimerTime");
		if(pref_seek_time==null) return;

		// show description text for VoiceTimerTime parameter
		ShowVoiceTimerTimeSummary(mVoiceTimerTime);

		// setup progress bar
		pref_seek_time.setPersistent(true);
		// The seek bar starts from the saved time of this schedule.
		pref_seek_time.setDefault(mVoiceTimerTime);
		pref_seek_time.setMinSecShow(true);

		pref_seek_time.setMinSecUnitText(getString(R.string.txt_Unit_Min_For_TimeSeekBar),
				getString(R.string.txt_Unit_Sec_For_TimeSeekBar));

		pref_seek_time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The step seek bar must report its value as an Integer (seconds), or this cast
				// fails.
				int new_timer_time_sec = (int)newValue;

				ShowVoiceTimerTimeSummary(new_timer_time_sec); // show summary text

				// The field is updated after the summary, so it always holds the last value
				// accepted from the seek bar.
				mVoiceTimerTime = new_timer_time_sec;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Time" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerTime).commit();

				return true;
			}
		});

	}
	private void CreateDynamicVoiceTimerTimeStepSeekBarPreference(Context context)
	{
		// The constructor takes attributes parsed from this layout resource, so the layout must
		// exist and carry the attributes it needs.
		AttributeSet attributes =
				(AttributeSet) Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_stepseekbar));

		StepSeekBarDialogPreference pref = new StepSeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_VoiceTimerTime");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Time) );
		pref.setDialogTitle( getString(R.string.txt_schedule_VoiceTimer_DialogTitle_Time) );
		pref.setDialogMessage( getString(R.string.txt_schedule_VoiceTimer_DialogMessage_Time));

		pref.setMin(1);
		// The time is in seconds, from 1 to 600, so at most 10 minutes.
		pref.setMax(600);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null){ category.addPreference(pref); }
	}
	private void CreateVoiceTimerRepeatPref(Context context)
	{
		CreateDynamicVoiceTimerRepeatCheckBoxPreference(context);

		// get the dynamically-added preference.
		final CheckBoxPreference pref =
				(CheckBoxPreference)findPreference("Pref_VoiceTimerRepeat");
		if(pref==null) return;
		// The checkbox reflects this schedule's saved repeat flag before the listener is attached.
		pref.setChecked(mbVoiceTimerRepeat);

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference passes its new state as a Boolean.
				boolean checked = (boolean)newValue;
				mbVoiceTimerRepeat = checked;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Repeat" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putBoolean(keyname, mbVoiceTimerRepeat).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerRepeatCheckBoxPreference(Context context)
	{
		CheckBoxPreference pref = new CheckBoxPreference(context);

		pref.setKey("Pref_VoiceTimerRepeat");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_Repeat) );
		pref.setSummaryOn(R.string.txt_schedule_VoiceTimer_Repeat_Summary_On);
		pref.setSummaryOff(R.string.txt_schedule_VoiceTimer_Repeat_Summary_Off);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateDynamicTimeSignalTypeListPreference(Context context)
	{
		// The entries and values come from the same arrays scanned when the preference is set up,
		// so they must stay in step.
		ListPreference list_pref = new ListPreference(context);

		list_pref.setKey("Pref_TimeSignal_Type");
		list_pref.setTitle(getString(R.string.txt_List_VoiceTimeSignal_Sound));
		list_pref.setDialogTitle(getString(R.string.txt_List_VoiceTimeSignal_Sound));

		String[] ListSoundEntries = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] ListSoundValues  = getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		list_pref.setEntries(ListSoundEntries);
		list_pref.setEntryValues(ListSoundValues);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(list_pref);
	}
	private void CreateVoiceTimerSetVolPref(Context context)
	{
		CreateDynamicVoiceTimerSetVolCheckBoxPreference(context);

		// get the dynamically-added preference.
		final CheckBoxPreference pref_seek_volume =
				(CheckBoxPreference)findPreference("Pref_VoiceTimerSetVolume");
		if(pref_seek_volume==null) return;

		// The checkbox reflects this schedule's saved set-volume flag. The voice timer volume
		// depends on it.
		if(mbVoiceTimerSetVol)
		{
			pref_seek_volume.setChecked(true);
		}
		else
		{
			pref_seek_volume.setChecked(false);
		}

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean checked = (boolean)newValue;
				mbVoiceTimerSetVol = checked;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_SetVol" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putBoolean(keyname, mbVoiceTimerSetVol).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerSetVolCheckBoxPreference(Context context)
	{
		CheckBoxPreference pref = new CheckBoxPreference(context);

		pref.setKey("Pref_VoiceTimerSetVolume");
		pref.setTitle( getString(R.string.txt_schedule_VoiceTimer_SetVol) );
		pref.setSummaryOn(R.string.txt_schedule_VoiceTimer_SetVol_Summary_On);
		pref.setSummaryOff(R.string.txt_schedule_VoiceTimer_SetVol_Summary_Off);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null) category.addPreference(pref);
	}
	private void CreateVoiceTimerVolumePref(Context context)
	{
		CreateDynamicVoiceTimerVolumeSeekBarPreference(context);

		// get the dynamically-added preference.
		final SeekBarDialogPreference pref_seek_volume =
				(SeekBarDialogPreference)findPreference("Pref_VoiceTimerVolume");
		if(pref_seek_volume==null) return;

		// Get the max value of VOL STREAM_MUSIC.
		// It depends on a device.
		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// When the reported max is zero or negative, the preference stays visible but disabled.
		// Its max keeps whatever the creation step set.
		if(max_stream<=0)
		{	// no usable max volume.
			pref_seek_volume.setEnabled(false); // disable this preference.
		}
		else
		{	// Set the max value from music stream.
			pref_seek_volume.setMax(max_stream);
		}

		// also set summary-text
		String buf = Integer.toString(mVoiceTimerVolume);
		// The summary shows the raw volume step, not a percentage.
		pref_seek_volume.setSummary(buf);

		// setup progress bar
		pref_seek_volume.setPersistent(true);
		// The seek bar starts from this schedule's saved volume.
		pref_seek_volume.setDefault(mVoiceTimerVolume);

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The seek bar must report an Integer, or this cast fails.
				int dlg_vol_pref = (int) newValue;

				String buf = Integer.toString(dlg_vol_pref);
				((SeekBarDialogPreference) preference).setSummary(buf);

				// Only this schedule's voice timer volume key is written. No change event is sent
				// for it.
				mVoiceTimerVolume = dlg_vol_pref;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_VoiceTimer_Volume" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVoiceTimerVolume).commit();

				return true;
			}
		});
	}
	private void CreateDynamicVoiceTimerVolumeSeekBarPreference(Context context)
	{
		// The attributes come from the shared seek bar dialog layout, the same one used for the
		// time signal volume.
		AttributeSet attributes =
				(AttributeSet) Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));

		SeekBarDialogPreference pref = new SeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_VoiceTimerVolume");
		pref.setTitle( R.string.txt_schedule_VoiceTimer_Volume );
		pref.setDialogTitle( R.string.txt_schedule_VoiceTimer_DialogTitle_Volume );
		pref.setDialogMessage( R.string.txt_schedule_VoiceTimer_DialogMessage_Volume);

		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		pref.setMax(max_stream);
		// The voice timer volume never goes below 1.
		pref.setMin(1);

		pref.setTextColor( ContextCompat.getColor(context, R.color.colorAccent) );

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null)
		{
			// The dependency is set only after the volume preference is in the category, because
			// androidx resolves the key against the attached hierarchy. The
			// "Pref_VoiceTimerSetVolume" checkbox must already be added, or the lookup fails, so
			// the set-volume preference has to be created before this one.
			category.addPreference(pref);
			// this means: When "Pref_VoiceTimerSetVolume" is true, then this may be enabled.
			pref.setDependency("Pref_VoiceTimerSetVolume");
		}
	}
	private void CreateTimeSignalVolPref(Context context)
	{
		CreateDynamicTimeSignalVolSeekBarPreference(context);

		// get the dynamically-added preference.
		final SeekBarDialogPreference pref_seek_volume =
				(SeekBarDialogPreference)findPreference("Pref_TimeSignal_Vol");
		if(pref_seek_volume==null) return;

		// Get the max value of VOL STREAM_MUSIC.
		// It depends on a device.
		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		// When the reported max is zero or negative, the preference stays visible but disabled.
		// Its max keeps whatever the creation step set.
		if(max_stream<=0)
		{	// no usable max volume.
			pref_seek_volume.setEnabled(false); // disable this preference.
		}
		else
		{	// Set the max value from music stream.
			pref_seek_volume.setMax(max_stream);
		}

		// also set summary-text
		String buf = Integer.toString(mVolume);
		pref_seek_volume.setSummary(buf);

		// setup progress bar
		pref_seek_volume.setPersistent(true);
		// The seek bar starts from this schedule's saved volume.
		pref_seek_volume.setDefault(mVolume);

		pref_seek_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The seek bar must report an Integer, or this cast fails.
				int dlg_vol_pref = (int) newValue;

				String buf = Integer.toString(dlg_vol_pref);
				((SeekBarDialogPreference) preference).setSummary(buf);

				mVolume = dlg_vol_pref;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// The key for schedule 0 is "Pref_Schedule_TimeSignal_Vol_0".
				String keyname = "Pref_Schedule_TimeSignal_Vol" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mVolume).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Vol_", mScheduleNo);

				return true;
			}
		});
	}
	private void CreateDynamicTimeSignalVolSeekBarPreference(Context context)
	{
		AttributeSet attributes =
			(AttributeSet) Xml.asAttributeSet(context.getResources().getLayout(R.layout.layout_preference_dialog_seekbar));

		SeekBarDialogPreference pref = new SeekBarDialogPreference(context, attributes);

		pref.setKey("Pref_TimeSignal_Vol");
		pref.setTitle( getString(R.string.txt_schedule_C_TimeSignal_Vol_Title) );
		pref.setDialogTitle( getString(R.string.txt_schedule_C_TimeSignal_Vol_DialogTitle) );
		pref.setDialogMessage( getString(R.string.txt_schedule_C_TimeSignal_Vol_DialogMessage));

		int max_stream = VoiceTimeSignalLib.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);
		pref.setMax(max_stream);
		// This range starts at 0, while the voice timer volume starts at 1.
		pref.setMin(0);

		PreferenceCategory category = (PreferenceCategory)findPreference("Pref_Category_Set_Schedule_Type");
		if(category!=null)
		{
			category.addPreference(pref);
		}
	}
	private void CreateTimeSignalCountPref(Context context)
	{
		CreateDynamicTimeSignalCountListPreference(context);

		// get the dynamically-added preference.
		ListPreference pref_listCount = (ListPreference)findPreference("Pref_TimeSignal_Count");
		if(pref_listCount==null)
		{
			return;	// preference not found.
		}

		// show description text for Time Signal preferences
		ShowTimeSignalCountSummary(mTimeSignalCount);

		// initialize list parameter
		String[] ListCountEntries = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String[] ListCountValues  = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
		int i;
		// Same matching rule as the time signal type list. A count with no matching entry leaves
		// the selection untouched.
		for(i=0; i<ListCountValues.length; i++)
		{
			if( Integer.parseInt(ListCountValues[i]) == mTimeSignalCount )
			{
				pref_listCount.setDefaultValue(ListCountValues[i]);
				pref_listCount.setValue(ListCountValues[i]);
				pref_listCount.setPersistent(true);
				break;
			}
		}

		// set listener
		pref_listCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// The count list values must be decimal integers, or parseInt throws.
				int new_speak_count = Integer.parseInt((String)newValue);
				ShowTimeSignalCountSummary(new_speak_count);	// show summary text

				mTimeSignalCount = new_speak_count;

				// save to SharedPreference
				SharedPreferences shref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String keyname = "Pref_Schedule_TimeSignal_Count" + '_' + Integer.toString(mScheduleNo);
				shref.edit().putInt(keyname, mTimeSignalCount).commit();

				// notify setting change.
				SendSettingChangeEvent("Pref_Schedule_TimeSignal_Count_", mScheduleNo);

				return true;
			}
		});
	}

}
