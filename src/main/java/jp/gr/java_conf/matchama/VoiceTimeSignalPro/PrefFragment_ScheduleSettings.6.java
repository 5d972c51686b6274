package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Settings screen for one schedule, chosen by mScheduleNo. The fields hold that schedule's current
 * values. Each change is saved to "VoiceTimeSignal_Pref" under a key made of a prefix plus the
 * schedule number, e.g. schedule 3 gives "Pref_Schedule_MinuteTimeSignal_Time_3".
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat  {

	private	Context			mContext = null;

	// スケジュールの番号
	private int				mScheduleNo = 0;

	private int				mVoiceTimerSound = -1;
	private int				mVoiceTimerCount = 1;
	private int				mVoiceTimerTime  = 5;
	private boolean			mbVoiceTimerRepeat = false;
	private String			mVoiceTimerRingtone = "";

	private boolean			mbVoiceTimerSetVol = false;
	private int				mVoiceTimerVolume = 1;
	private int				mMinuteTimeSignalTime = 15;
	private String 			mVoiceTimerSpecifiedPhrase = "";

	private boolean			mbCountDownNotify_01 = false;
	private boolean			mbCountDownNotify_02 = false;
	private boolean			mbCountDownNotify_03 = false;
	private boolean			mbCountDownNotify_04 = false;
	private boolean			mbCountDownNotify_05 = false;
	private boolean			mbCountDownNotify_10 = false;
	private boolean			mbCountDownNotify_20 = false;
	private boolean			mbCountDownNotify_30 = false;

	// スケジュール

	private void CreateDynamicTimeSignalCountListPreference( Context context ) {
		ListPreference	preference;

		preference = new ListPreference( context );
		preference.setKey( "Pref_TimeSignal_Count" );
		preference.setTitle( getString( R.string.txt_List_VoiceTimeSignal_SoundCount ) );
		preference.setDialogTitle( getString( R.string.txt_List_VoiceTimeSignal_SoundCount ) );

		String	strarr[];

		strarr = getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String	strarrval[] = getResources().getStringArray( R.array.pref_List_SpeakTimeSoundCount_Values );

		preference.setEntries( strarr );
		preference.setEntryValues( strarrval );

		PreferenceCategory	pf = (PreferenceCategory )findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( preference );
		}
	}

	/**
	 * Builds the test item and starts the voice-timer service with this schedule's current
	 * settings when it is tapped.
	 */
	private void CreateVoiceTimerTestPref( final Context fcontext )
	{
		//-------------------------------------------------------
		// テスト実行画面の作成
		//-------------------------------------------------------
		CreateDynamicVoiceTimerTestScreenPreference( fcontext );

		//-------------------------------------------------------
		// テスト実行項目
		//-------------------------------------------------------
		Preference pref = findPreference( "Pref_VoiceTimerTest" );
		// The test item is missing when its category was not found, so no listener is attached.
		if( pref == null ) {
			return;
		}

		pref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick( Preference preference ) 
			{
				// -1 means no sound is chosen for this schedule, so the test is refused.
				if( mVoiceTimerSound == -1 )
				{
					Toast.makeText( mContext, R.string.msg_schedule_voicetimer_soundnotspecified, Toast.LENGTH_SHORT ).show();
					// Returning true marks the click as handled even though nothing was started.
					return( true );
				}

				// The extras carry the values currently held in the fields, not values read back
				// from storage.
				Intent	intent	= new Intent( fcontext, VoiceTimeSignalService.class );
				intent.putExtra( "PARAM_SERVICE_TRIGGER", 11 );

				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SOUND", mVoiceTimerSound );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_COUNT", mVoiceTimerCount );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SETVOL", mbVoiceTimerSetVol );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_VOLUME", mVoiceTimerVolume );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_REPEAT", mbVoiceTimerRepeat );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_TIME", mVoiceTimerTime );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_RINGTONE", mVoiceTimerRingtone );
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_TEST", true );
				intent.putExtra( "PARAM_SCHEDULE_NO", mScheduleNo );

				//---------------------------------------------------
				// 指定フレーズを追加
				//---------------------------------------------------
				intent.putExtra( "PARAM_SCHEDULE_VOICETIMER_SPECIFIEDPHRASE", mVoiceTimerSpecifiedPhrase );

				fcontext.startService( intent );
				return( true );
			}
		});

	}

	/**
	 * If the category key is missing, the item is never added and the later lookup returns null.
	 */
	private void CreateDynamicVoiceTimerTestScreenPreference( Context context ) {

		Preference voicetimer_test = new Preference( context );
		voicetimer_test.setKey( "Pref_VoiceTimerTest" );
		voicetimer_test.setTitle( getString( R.string.txt_schedule_VoiceTimer_Test ) );

		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( voicetimer_test );
		}

	}

	/**
	 * The list must be created before findPreference can return it.
	 */
	private void CreateMinuteTimeSignalTimePref( Context context )
	{
		CreateDynamicMinuteTimeSignalTimeListPreference( context );

		ListPreference	lpref;

		lpref = (ListPreference)findPreference( "Pref_MinuteTimeSignal_Time" );
		// Absent when the category was not found; the screen then simply lacks this item.
		if( lpref == null )
			return;

		ShowMinuteTimeSignalTimeSummary( mMinuteTimeSignalTime );

		String	entryvalue_tbl[] = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Desc);
		String	entry_tbl[]      = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Values);

		// Searches the Values array for the stored minute value. If nothing matches, the list
		// keeps no selection, but the summary above still shows the stored number.
		for( int i = 0; i < entry_tbl.length; i++ )
		{
			// Each value must parse as an integer or this throws.
			if( Integer.parseInt(entry_tbl[i]) == mMinuteTimeSignalTime )
			{
				lpref.setDefaultValue( entry_tbl[i] );
				lpref.setValue( entry_tbl[i] );
				lpref.setPersistent( true );
				break;
			}
		}

		lpref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValue ) {
				int		n;
				// Entry values arrive as strings and must be integers.
				n = Integer.parseInt( (String) newValue );

				ShowMinuteTimeSignalTimeSummary( n );

				// The field is updated before saving, so the write below stores the new value.
				mMinuteTimeSignalTime = n;

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String str;
				str = "Pref_Schedule_MinuteTimeSignal_Time_" + Integer.toString( mScheduleNo );
				// commit() writes synchronously, so the new value is stored before the change
				// event goes out.
				sp.edit().putInt( str, mMinuteTimeSignalTime ).commit();

				SendSettingChangeEvent( "Pref_Schedule_MinuteTimeSignal_Time_", mScheduleNo );

				return( true );
			} 
		} );

	}

	/**
	 * Entries and values come from two arrays that must be the same length and in the same order.
	 */
	private void CreateDynamicMinuteTimeSignalTimeListPreference( Context context )
	{
		ListPreference		list_pref = new ListPreference( context );

		list_pref.setKey( "Pref_MinuteTimeSignal_Time" );

		list_pref.setTitle( getString( R.string.txt_schedule_C_MinuteTimeSignal_Time_Title ) );
		list_pref.setDialogTitle( getString( R.string.txt_schedule_C_MinuteTimeSignal_Time_DialogTitle ) );

		String	strarr[], strarrval[];

		strarr = getResources().getStringArray(R.array.pref_List_MinuteTimeSignal_Time_Entries);
		strarrval = getResources().getStringArray( R.array.pref_List_MinuteTimeSignal_Time_Values );

		list_pref.setEntries( strarr );
		list_pref.setEntryValues( strarrval );

		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( list_pref );
		}
	}

	/**
	 * The type is TYPE_ALL, and both a default item and a silent item are offered.
	 */
	private void CreateDynamicRingtonePreference( Context context ) {

		RingtoneDialogPreference ringtone_pref = new RingtoneDialogPreference( context );
		ringtone_pref.setKey( "Pref_VoiceTimerRingtone" );
		ringtone_pref.setTitle( getString( R.string.txt_Alarm_Set_RingerSound ) );
		ringtone_pref.setRingtoneType( RingtoneManager.TYPE_ALL );
		ringtone_pref.setShowDefault(true);
		ringtone_pref.setPersistent( true );
		ringtone_pref.setShowSilent( true );

		//---------------------------------------------------
		// 着メロ表示
		//---------------------------------------------------
		PreferenceCategory	pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );

		if( pf != null )
		{
			pf.addPreference( ringtone_pref );
		}
	}

	/**
	 * The edit box limits input to 100 characters, matching the listener's check.
	 */
	private void CreateDynamicSpecifiedPhrasePreference( Context context ) {
		EditTextPreference et_pref = new EditTextPreference( context );

		et_pref.setKey( "Pref_VoiceTimerSpecifiedPhrase" );
		et_pref.setTitle( R.string.txt_SpecifiedPhrase_Title );
		et_pref.setDialogTitle( R.string.txt_SpecifiedPhrase_DialogTitle );
		et_pref.setDialogMessage( R.string.txt_SpecifiedPhrase_DialogMessage );

		et_pref.setOnBindEditTextListener( new EditTextPreference.OnBindEditTextListener() {
			@Override
			public void onBindEditText( EditText et ) {

				InputFilter[] inputFilters = new InputFilter[1];
				// Same 100-character limit as the check in the change listener.
				inputFilters[0] = new InputFilter.LengthFilter( 100 );

				et.setFilters( inputFilters );

			}
		});

		PreferenceCategory pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if( pf != null )
			pf.addPreference( et_pref );
	}

	/**
	 * Creates the ringtone item, shows the stored ringtone and saves later picks under this
	 * schedule's key.
	 */
	private void CreateVoiceTimerRingtonePref( Context context )
	{
		CreateDynamicRingtonePreference( context );

		RingtoneDialogPreference rpref = (RingtoneDialogPreference)findPreference( "Pref_VoiceTimerRingtone" );

		// Same early exit as the other items when the category is missing.
		if( rpref == null ) {
			return;
		}

		ShowRingerSoundSummary( mVoiceTimerRingtone );

		rpref.setRingtoneValue( mVoiceTimerRingtone );

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( mContext );
		// All schedules share this one key in the default preferences, which the persistent
		// ringtone preference uses. Writing it here aligns that stored value with this schedule
		// before the dialog can open.
		sp.edit().putString( "Pref_VoiceTimerRingtone", mVoiceTimerRingtone ).commit();

		rpref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mVoiceTimerRingtone = (String)newValue;
				ShowRingerSoundSummary( mVoiceTimerRingtone );

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String str;
				str = "Pref_Schedule_VoiceTimer_Ringtone_" + Integer.toString( mScheduleNo );
				// Saved before the event is sent, for the same reason as the other settings.
				sp.edit().putString( str, mVoiceTimerRingtone ).commit();

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_VoiceTimer_Ringtone_", mScheduleNo );

				return( true );
			}

		});
	}

	/**
	 * Shows the stored phrase and saves accepted edits per schedule.
	 */
	private void CreateVoiceTimerSpecifiedPhrasePref( Context context ) {

		CreateDynamicSpecifiedPhrasePreference( context );

		EditTextPreference pref = (EditTextPreference) findPreference( "Pref_VoiceTimerSpecifiedPhrase" );
		if( pref == null )
			return;

		ShowSpecifiedPhraseSummary( mVoiceTimerSpecifiedPhrase );
		pref.setText( mVoiceTimerSpecifiedPhrase );

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValue ) 
			{
				// Leading and trailing blanks are removed before the checks, so input of only
				// spaces counts as blank.
				String str = newValue.toString().trim();

				//-------------------------------------------------------
				// 指定フレーズの長さチェック
				//-------------------------------------------------------
				if( str.length() < 1 ) {
					Toast.makeText( mContext, R.string.msg_SpecifiedPhrase_Blank, Toast.LENGTH_SHORT ).show();
					// Returning false rejects the change, so the earlier phrase stays in both the
					// field and storage.
					return( false );
				}

				if( str.length() > 100 ) {
					Toast.makeText( mContext, R.string.msg_SpecifiedPhrase_TooLong, Toast.LENGTH_SHORT ).show();
					// Over-long text is cut to 100 characters and still accepted, with a toast.
					str = str.substring( 0, 100 );
				}

				//-------------------------------------------------------
				// 指定フレーズを画面に表示
				//-------------------------------------------------------
				mVoiceTimerSpecifiedPhrase = str;
				ShowSpecifiedPhraseSummary( mVoiceTimerSpecifiedPhrase );

				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
				// The per-schedule key stores the trimmed and possibly cut text. The preference
				// itself stores newValue as the listener received it.
				String key = "Pref_Schedule_SpecifiedPhrase_" + Integer.toString( mScheduleNo );
				sp.edit().putString( key, mVoiceTimerSpecifiedPhrase ).commit();

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_SpecifiedPhrase_", mScheduleNo );

				return( true );
			}
		});
	}

	/**
	 * Syncs the multi-select with the eight countdown flags and saves each flag under its own key.
	 */
	private void CreateVoiceTimerCountDownNotifyPref( Context context ) {

		CreateDynamicVoiceTimerCountDownNotifyMultiListPreference( context );
		MultiSelectListPreference msl_pref = (MultiSelectListPreference)findPreference( "Pref_VoiceTimerCountdownNotify2" );

		// Absent when the category was not found.
		if( msl_pref == null )
			return;

		ShowVoiceTimerCountDownNotifySummary(
				mbCountDownNotify_01,
				mbCountDownNotify_02,
				mbCountDownNotify_03,
				mbCountDownNotify_04,
				mbCountDownNotify_05,
				mbCountDownNotify_10,
				mbCountDownNotify_20,
				mbCountDownNotify_30
			);

		// 設定すべき文字列の構築
		ArrayList<String>	list = new ArrayList<String>();

		// Turns the eight flags into the entry-value strings, so the dialog opens with the saved
		// selection checked.
		VoiceTimeSignalLib.MakeCountDownNotifyPrefValues(
			list,
			mbCountDownNotify_01,
			mbCountDownNotify_02,
			mbCountDownNotify_03,
			mbCountDownNotify_04,
			mbCountDownNotify_05,
			mbCountDownNotify_10,
			mbCountDownNotify_20,
			mbCountDownNotify_30
		);

		// 設定
		Set<String>	value = new HashSet<String>();
		// A set is needed for setValues; the order of the list does not matter.
		value.addAll( list );

		if( msl_pref != null )
		{
			msl_pref.setValues( value );
		}

		msl_pref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( final Preference preference, Object newValue ) 
			{
				HashSet<String>		new_value = (HashSet<String>)newValue;
				Iterator<String>	iter = new_value.iterator();

				// Every flag is cleared first, so an entry left unselected ends up false rather
				// than keeping its old value.
				mbCountDownNotify_01 =
				mbCountDownNotify_02 =
				mbCountDownNotify_03 =
				mbCountDownNotify_04 =
				mbCountDownNotify_05 =
				mbCountDownNotify_10 =
				mbCountDownNotify_20 =
				mbCountDownNotify_30				= false;

				while( iter.hasNext() )
				{
					String	str;
					int		n;

					str = iter.next();
					if( str == null )
						continue;

					// Values must be integer strings or parseInt throws. Numbers other than 1, 2,
					// 3, 4, 5, 10, 20 and 30 fall to default and are ignored.
					n = Integer.parseInt( str );

					switch( n )
					{
						case  1: mbCountDownNotify_01 = true; break;
						case  2: mbCountDownNotify_02 = true; break;
						case  3: mbCountDownNotify_03 = true; break;
						case  4: mbCountDownNotify_04 = true; break;
						case  5: mbCountDownNotify_05 = true; break;
						case 10: mbCountDownNotify_10 = true; break;
						case 20: mbCountDownNotify_20 = true; break;
						case 30: mbCountDownNotify_30 = true; break;
						default:
							break;
					}
				}


				// プリファレンス保存
				SharedPreferences sp = mContext.getSharedPreferences( "VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

				String no;
				String str;

				no = Integer.toString( mScheduleNo );

				//-------------------------------------------------------
				// 1秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_01_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_01 ).commit();

				//-------------------------------------------------------
				// 2秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_02_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_02 ).commit();

				//-------------------------------------------------------
				// 3秒前 on/off
				//-------------------------------------------------------
				str = "PrefDEF_TTSVOICE_CHECK_PERIOD_Schedule_Countdown_Notify_03_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_03 ).commit();

				//-------------------------------------------------------
				// 4秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_04_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_04 ).commit();

				//-------------------------------------------------------
				// 5秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_05_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_05 ).commit();

				//-------------------------------------------------------
				// 10秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_10_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_10 ).commit();

				//-------------------------------------------------------
				// 20秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_20_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_20 ).commit();

				//-------------------------------------------------------
				// 30秒前 on/off
				//-------------------------------------------------------
				str = "Pref_Schedule_Countdown_Notify_30_" + no;
				sp.edit().putBoolean( str, mbCountDownNotify_30 ).commit();

				//---------------------------------------------------
				// 「あと～秒」の表示
				//---------------------------------------------------
				preference.setSummary( VoiceTimeSignalLib.getSummaryOfCountdownNotifyString(
					mContext,
					mbCountDownNotify_01,
					mbCountDownNotify_02,
					mbCountDownNotify_03,
					mbCountDownNotify_04,
					mbCountDownNotify_05,
					mbCountDownNotify_10,
					mbCountDownNotify_20,
					mbCountDownNotify_30
				) );

				// 設定変更を通知する
				SendSettingChangeEvent( "Pref_Schedule_Countdown_Notify_01_", mScheduleNo );

				// Runs last, after the new flags are in the fields and stored.
				CheckAndEnableDisableCountDownNTail( mContext );

				return( true );
			} 
		} );
	}

	/**
	 * The entry values must be the numbers the change listener parses.
	 */
	private void CreateDynamicVoiceTimerCountDownNotifyMultiListPreference( Context context ) {
		MultiSelectListPreference msl_pref = new MultiSelectListPreference( context );
		msl_pref.setKey( "Pref_VoiceTimerCountdownNotify2" );
		msl_pref.setTitle( getString( R.string.txt_schedule_VoiceTimer_CountDownNotify ) );
		msl_pref.setDialogTitle( getString( R.string.txt_schedule_VoiceTimer_DialogTitle_CountDownNotify ) );

		String[] msl_entries = getResources().getStringArray( R.array.pref_list_VoiceTimerCountDownNotify_Entries );
		String[] msl_entryValues = getResources().getStringArray( R.array.pref_list_VoiceTimerCountDownNotify_Values );

		msl_pref.setEntries( msl_entries );
		msl_pref.setEntryValues( msl_entryValues );

		PreferenceCategory pf = (PreferenceCategory)findPreference( "Pref_Category_Set_Schedule_Type" );
		if ( pf != null ) {
			pf.addPreference( msl_pref );
		}

	}

}
