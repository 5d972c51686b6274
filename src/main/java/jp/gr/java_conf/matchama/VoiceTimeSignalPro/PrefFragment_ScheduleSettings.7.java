package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Xml;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the schedule preferences for countdown tail, minute time signal minute,
 * speak-time volume, clock type and the voice and minute profile pickers,
 * and refreshes their summaries when the user changes them.
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {
	private Context mContext = null;

	/**
	 * Suffix for every per-schedule key written by the listeners; schedule 2 writes keys ending in
	 * "_2".
	 */
	private int mScheduleNo = 0;
	/**
	 * Each field below holds the current schedule's value, and each listener updates its field
	 * together with the stored key.
	 */
	private int mVolume = 1;
	private int mMinuteTimeSignalSpecMin = 15;
	private int mClockType = 0;
	private int mVoiceProfileNo = 0;
	private int mMinuteProfileNo = 0;
	private int mCountDownNotifyTail = 0;

	private void CreateVoiceTimerCountDownNTailPref( Context context )
	{
		// The voice engine setting is read from the same preference file the listeners write to.
		SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
		int VoiceEngineType = SharedPref.getInt( "Pref_VoiceEngine", 0 );

		// The list must be added to the category before the lookup below; if the category is
		// missing it is never added, the lookup returns null and no listener is attached.
		CreateDynamicCountDownNTailListPreference( context, VoiceEngineType );

		ListPreference lpref = (ListPreference) findPreference( "Pref_VoiceTimerCountdownNTail" );
		if( lpref == null ) return;

		ShowCountDownNtailSummary( mCountDownNotifyTail, VoiceEngineType );

		String[] ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_Entries );

		String[] ListValues = getResources().getStringArray( R.array.pref_List_CountDownNTail_Values );
		// Selects the list item whose value equals the stored tail; if none matches, the list
		// value stays unset.
		for( int k = 0; k < ListValues.length; k++ )
		{
			if( Integer.parseInt( ListValues[k] ) == mCountDownNotifyTail )
			{
				lpref.setDefaultValue( ListValues[k] );
				lpref.setValue( ListValues[k] );
				// The list's own key is the same for every schedule; the per-schedule value is
				// written separately in the listener.
				lpref.setPersistent( true );
				break;
			}
		}
		lpref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// Entry values are decimal strings, so a value that is not a number throws
						// NumberFormatException.
						int ValueIndex = Integer.parseInt( (String) newValue );

						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						// The engine type is read again so the summary follows the current engine
						// setting.
						int VoiceEngineType = SharedPref.getInt( "Pref_VoiceEngine", 0 );

						ShowCountDownNtailSummary( ValueIndex, VoiceEngineType );

						mCountDownNotifyTail = ValueIndex;
						// Each schedule has its own key; schedule 3 writes
						// "Pref_Schedule_Countdown_Notify_Tail_3".
						String Pref_MinuteTimerTune = "Pref_Schedule_Countdown_Notify_Tail_" + Integer.toString( mScheduleNo );
						// commit() writes synchronously, so the value is stored before the
						// listener returns true.
						SharedPref.edit().putInt( Pref_MinuteTimerTune, mCountDownNotifyTail).commit();

						return true;
					}
				}
		);
	}

	private void CreateDynamicCountDownNTailListPreference( Context context, int VoiceEngineType )
	{
		ListPreference lpref = new ListPreference( context );
		lpref.setKey( "Pref_VoiceTimerCountdownNTail" );
		lpref.setTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify_Tail ) );
		lpref.setDialogTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify_Tail ) );

		// Engine type 1 uses the TTS entry texts
		String[] ListEntries;
		// The engine type is read once here, so the entry texts do not change if the engine
		// setting changes while this screen is open.
		if( VoiceEngineType == 1 )
			ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_TTS_Entries );
		else
			ListEntries = getResources().getStringArray( R.array.pref_List_CountDownNTail_Entries );
		String[] ListValues = getResources().getStringArray( R.array.pref_List_CountDownNTail_Values );

		lpref.setEntries( ListEntries );
		lpref.setEntryValues( ListValues );

		// Every dynamic preference goes into this category, in the order the Create methods run.
		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( lpref );
	}

	private void CreateMinuteTimeSignalSpecMinPref( Context context )
	{
		// The slider must exist in the category before the lookup below, or the method returns
		// without a listener.
		CreateDynamicMinuteTimeSignalSpecMinPreference( context );

		StepSeekBarDialogPreference pref = (StepSeekBarDialogPreference) findPreference( "Pref_MinuteTimeSignal_SpecMin" );
		if( pref == null ) return;

		ShowMinuteTimeSignalSpecMinSummary( mMinuteTimeSignalSpecMin );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// The new value is unboxed as an int and clamped to 0..59, the same range
						// set by setMin and setMax; 75 becomes 59.
						int iValue = (int) newValue;
						if( iValue < 0 )
						{
							iValue = 0;
						}
						else if( iValue > 59 )
						{
							iValue = 59;
						}

						ShowMinuteTimeSignalSpecMinSummary( iValue );

						mMinuteTimeSignalSpecMin = iValue;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_MinuteTimeSignal_SpecMin = "Pref_Schedule_MinuteTimeSignal_SpecMin_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_MinuteTimeSignal_SpecMin, mMinuteTimeSignalSpecMin ).commit();

						// Reports the change as the key prefix plus the schedule number.
						SendSettingChangeEvent( "Pref_Schedule_MinuteTimeSignal_SpecMin_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicMinuteTimeSignalSpecMinPreference( Context context )
	{
		StepSeekBarDialogPreference pref = new StepSeekBarDialogPreference(
												context
										   );
		pref.setMin( 0 );
		pref.setMax( 59 );
		pref.setSuffix( getString( R.string.txt_Unit_Minute_Short ) );
		pref.setKey( "Pref_MinuteTimeSignal_SpecMin" );
		pref.setTitle( R.string.txt_MinutePick_MinuteTimeSignal_Minute );
		pref.setDialogTitle( R.string.txt_MinutePick_MinuteTimeSignal_DialogMinute );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}

	private void CreateSpeakTimeVolPref( Context context )
	{
		// The slider must exist in the category before the lookup below, or the method returns
		// without a listener.
		CreateDynamicSpeakTimeVolSeekBarPreference( context );

		SeekBarDialogPreference pref = (SeekBarDialogPreference) findPreference( "Pref_SpeakTime_Vol" );
		if( pref == null ) return;

		int max_vol = VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
		// A maximum of zero or less disables the slider; otherwise the maximum is applied again,
		// on top of the one set when the slider was created.
		if( max_vol <= 0 )
		{
			pref.setEnabled( false );
		}
		else
		{
			pref.setMax( max_vol );
		}

		String txtval = Integer.toString( mVolume );
		pref.setSummary( txtval );
		pref.setPersistent( true );
		// Starts the slider at the schedule's stored volume.
		pref.setDefault( mVolume );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						int iValue = (int) newValue;
						String sValue = Integer.toString( iValue );
						// Casts the listener's argument so the summary is set on the preference
						// that fired the event.
						SeekBarDialogPreference pref = (SeekBarDialogPreference)preference;

						pref.setSummary( sValue );

						mVolume = iValue;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_SpeakTime_Vol = "Pref_Schedule_TimeSignal_Vol_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_SpeakTime_Vol, mVolume ).commit();

						SendSettingChangeEvent( "Pref_Schedule_TimeSignal_Vol_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicSpeakTimeVolSeekBarPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_preference_dialog_seekbar;
		// The layout XML is read only to build an AttributeSet for the preference constructor.
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		SeekBarDialogPreference spref = new SeekBarDialogPreference(
											context,
											as
									   );
		spref.setKey( "Pref_SpeakTime_Vol" );
		spref.setTitle( getString( R.string.txt_schedule_C_SpeakTime_Vol_Title ) );
		spref.setDialogTitle( getString( R.string.txt_schedule_C_SpeakTime_Vol_DialogTitle ) );
		spref.setDialogMessage( getString( R.string.txt_schedule_C_SpeakTime_Vol_DialogMessage ) );
		spref.setMax( VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC ) );
		spref.setMin( 0 );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( spref );
	}

	private void CreateClockTypeImageListPref( Context context )
	{
		// The list must exist in the category before the lookup below, or the method returns
		// without a listener.
		CreateDynamicClockTypeImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_ClockType" );
		if( pref == null ) return;

		ShowClockTypeSummary( mClockType );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						// The clock type is not clamped; a value matching no entry leaves an empty
						// summary.
						int ValueIndex = Integer.parseInt( (String) newValue );

						ShowClockTypeSummary( ValueIndex );

						mClockType = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_StartEndNavigation = "Pref_Schedule_ClockType_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_StartEndNavigation, mClockType ).commit();

						SendSettingChangeEvent( "Pref_Schedule_ClockType_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicClockTypeImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_ClockType" );
		pref.setTitle( R.string.txt_schedule_C_ClockType );
		pref.setDialogTitle( R.string.txt_schedule_C_ClockType_DialogTitle );

		String[] ListEntries = getResources().getStringArray( R.array.pref_List_ClockType_Entries );
		String[] ListValues = getResources().getStringArray( R.array.pref_List_ClockType_Values );

		pref.setEntries( ListEntries );
		pref.setEntryValues( ListValues );

		pref.setBigImages( true );

		TypedArray images = getResources().obtainTypedArray( R.array.pref_List_ClockType_Images );
		int nImages = images.length();
		// The number of images comes from the image array, not the entries; images pair with
		// entries by position.
		Drawable[] image_drawable = new Drawable[nImages];
		for( int i = 0; i < nImages; i++ )
		{
			image_drawable[i] = images.getDrawable( i );
		}
		pref.setImages( image_drawable );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category != null )
		{
			category.addPreference( pref );
		}

		// The typed array is recycled only after every drawable has been read, and the category
		// check above avoids an early return so the recycle still runs when the category is
		// missing.
		images.recycle();
	}

	private void ShowClockTypeSummary( int ClockType )
	{
		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_ClockType" );
		if( pref == null ) return;

		String Summary = "";
		String[] ListEntries = getResources().getStringArray( R.array.pref_List_ClockType_Entries );
		String[] ListValues = getResources().getStringArray( R.array.pref_List_ClockType_Values );
		for( int k = 0; k < ListValues.length; k++ )
		{
			// If no value matches, the summary stays empty and the current value is kept.
			if( Integer.parseInt( ListValues[k] ) == ClockType )
			{
				Summary = ListEntries[k];
				pref.setDefaultValue( ListValues[k] );
				pref.setValue( ListValues[k] );
				pref.setPersistent( true );
				break;
			}
		}
		pref.setSummary( Summary );
	}

	private void CreateVoiceTimeSignalProfileImageListPref( Context context )
	{
		// The list must exist in the category before the lookup below, or the method returns
		// without a listener.
		CreateDynamicVoiceTimeSignalProfileImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_VoiceTimeSignal" );
		if( pref == null ) return;

		ShowVoiceTimeSignalProfileSummary( mVoiceProfileNo );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						int ValueIndex = Integer.parseInt( (String) newValue );
						// Clamps to 0..9 to match the ten entries, so 12 becomes 9 and -1 becomes
						// 0.
						if( ValueIndex < 0 )
						{
							ValueIndex = 0;
						}
						else if( ValueIndex >= 10 )
						{
							ValueIndex = 9;
						}

						ShowVoiceTimeSignalProfileSummary( ValueIndex );

						mVoiceProfileNo = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_Profile_VoiceTimeSignalNo = "Pref_Schedule_Voice_ProfileNo_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_Profile_VoiceTimeSignalNo, mVoiceProfileNo ).commit();

						SendSettingChangeEvent( "Pref_Schedule_Voice_ProfileNo_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicVoiceTimeSignalProfileImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_Profile_VoiceTimeSignal" );
		pref.setTitle( R.string.txt_schedule_Profile_VoiceTimeSignal_Title );
		pref.setDialogTitle( R.string.txt_schedule_Profile_VoiceTimeSignal_DialogTitle );

		List<String> ListEntries = new ArrayList<String>();
		List<String> ListValues = new ArrayList<String>();
		ListEntries.clear();
		ListValues.clear();
		// Builds ten values "0" to "9"; entry k is the name of profile k and pairs with image k,
		// so profile_1 pairs with value "0".
		for( int lpCount = 0; lpCount < 10; lpCount++ )
		{
			ListValues.add( Integer.toString( lpCount ) );
			ListEntries.add( VoiceTimeSignalLib.GetVoiceTimeSignalProfileName( context, lpCount ) );
		}

		pref.setEntries( ListEntries.toArray( new String[ListEntries.size()] ) );
		pref.setEntryValues( ListValues.toArray( new String[ListValues.size()] ) );

		pref.setBigImages( true );

		List<Drawable> Images = new ArrayList<Drawable>();
		Images.clear();
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_1, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_2, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_3, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_4, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_5, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_6, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_7, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_8, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_9, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_voicetimesignal_profile_10, null ) );
		pref.setImages( Images.toArray( new Drawable[Images.size()] ) );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}

	private void ShowVoiceTimeSignalProfileSummary( int ValueIndex )
	{
		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_VoiceTimeSignal" );
		if( pref == null ) return;

		// Uses mContext rather than a passed context, so mContext must be set before this runs.
		String Summary = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName( mContext, ValueIndex );
		pref.setDefaultValue( Integer.toString( ValueIndex ) );
		// Passing the value as a position works only because value k sits at index k in the list
		// built by the ten-entry loop.
		pref.setValueIndex( ValueIndex );
		pref.setPersistent( true );
		pref.setSummary( Summary );
	}

	private void CreateMinuteTimeSignalProfileImageListPref( Context context )
	{
		// The list must exist in the category before the lookup below, or the method returns
		// without a listener.
		CreateDynamicMinuteTimeSignalProfileImageListPreference( context );

		ImageListDialogPreference pref = (ImageListDialogPreference) findPreference( "Pref_Profile_MinuteTimeSignal" );
		if( pref == null ) return;

		ShowMinuteTimeSignalProfileSummary( mMinuteProfileNo );

		pref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange( Preference preference, Object newValue )
					{
						int ValueIndex = Integer.parseInt( (String) newValue );
						// Clamps to 0..9 to match the ten entries built below; 15 becomes 9.
						if( ValueIndex < 0 )
						{
							ValueIndex = 0;
						}
						else if( ValueIndex >= 10 )
						{
							ValueIndex = 9;
						}

						ShowMinuteTimeSignalProfileSummary( ValueIndex );

						mMinuteProfileNo = ValueIndex;
						SharedPreferences SharedPref = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
						String Pref_Schedule_Profile_MinuteTimeSignalNo = "Pref_Schedule_Minute_ProfileNo_" + Integer.toString( mScheduleNo );
						SharedPref.edit().putInt( Pref_Schedule_Profile_MinuteTimeSignalNo, mMinuteProfileNo ).commit();

						SendSettingChangeEvent( "Pref_Schedule_Minute_ProfileNo_" , mScheduleNo );

						return true;
					}
				}
		);
	}

	private void CreateDynamicMinuteTimeSignalProfileImageListPreference( Context context )
	{
		Resources r = context.getResources();
		int id_xml = R.layout.layout_bigimagelistpreference;
		XmlResourceParser attrs = r.getLayout( id_xml );
		AttributeSet as = Xml.asAttributeSet( attrs );

		ImageListDialogPreference pref = new ImageListDialogPreference( context, as );
		pref.setKey( "Pref_Profile_MinuteTimeSignal" );
		pref.setTitle( R.string.txt_schedule_Profile_MinuteTimeSignal_Title );
		pref.setDialogTitle( R.string.txt_schedule_Profile_MinuteTimeSignal_DialogTitle );

		List<String> ListEntries = new ArrayList<String>();
		List<String> ListValues = new ArrayList<String>();
		ListEntries.clear();
		ListValues.clear();
		// Values "0" to "9" pair by position with the ten minute profile images, so value "0"
		// shows profile_1.
		for( int lpCount = 0; lpCount < 10; lpCount++ )
		{
			ListValues.add( Integer.toString( lpCount ) );
			ListEntries.add( VoiceTimeSignalLib.GetMinuteTimeSignalProfileName( context, lpCount ) );
		}

		pref.setEntries( ListEntries.toArray( new String[ListEntries.size()] ) );
		pref.setEntryValues( ListValues.toArray( new String[ListValues.size()] ) );

		pref.setBigImages( true );

		List<Drawable> Images = new ArrayList<Drawable>();
		Images.clear();
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_1, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_2, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_3, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_4, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_5, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_6, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_7, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_8, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_9, null ) );
		Images.add( ResourcesCompat.getDrawable( context.getResources(), R.drawable.ic_minutetimesignal_profile_10, null ) );
		pref.setImages( Images.toArray( new Drawable[Images.size()] ) );

		PreferenceCategory category = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( category == null ) return;
		category.addPreference( pref );
	}

}
