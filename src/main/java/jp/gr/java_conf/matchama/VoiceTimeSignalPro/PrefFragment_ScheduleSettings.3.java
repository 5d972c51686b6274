package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Settings screen for a single schedule. Each change is written at once to "VoiceTimeSignal_Pref"
 * under a key ending in the schedule number, so schedules do not share values.
 */
public class PrefFragment_ScheduleSettings extends PreferenceFragmentCompat {
	private Context mContext = null;

	/**
	 * Suffix of every per-schedule key, for example "Pref_Schedule_type_3" for schedule 3.
	 */
	private int mScheduleNo = 0;		//スケジュール番号
	private int mHour  = 0;				//アラーム時間
	private int mMinute = 0;			//アラーム時間
	private boolean mbMon = true;		//月
	private boolean mbTue = true;		//火
	private boolean mbWed = true;		//水
	private boolean mbThu = true;		//木
	private boolean mbFri = true;		//金
	private boolean mbSat = true;		//土
	private boolean mbSun = true;		//日
	private boolean mbHoliday = false;		//祝日
	private boolean mbExHoliday = false;	//祝日以外
	/**
	 * -1 until the stored type is loaded.
	 */
	private int mScheduleType = -1;		//スケジュールタイプ

	/**
	 * Indexed by the numbers in the "Pref_dayOfTheWeekNo2" selection. Each index i is stored under
	 * "Pref_Schedule_dayofweekno_<i>_<scheduleNo>", so a selected value outside 0..34 throws when
	 * used as an index.
	 */
	private boolean[] mbDayOfWeekNo = new boolean[35];			//スケジュールONの第何曜日
	/**
	 * Indexed by the numbers in the "Pref_dateOfMonth2" selection. Each index i is stored under
	 * "Pref_Schedule_dateofmonth_<i>_<scheduleNo>", so valid values are 0..30.
	 */
	private boolean[] mbDateOfMonth = new boolean[31];			//スケジュールONの日付
	private boolean mbRingNotification = false;				//実行前通知音の有無
	private int mNotificationSound = 32;					//実行前通知音
	private boolean mbSetNotificationVol = false;			//実行前通知音の音量設定
	private int mNotificationVolume = 1;					//実行前通知音の音量
	private boolean mbEnableScheduleName = false;			//スケジュール名の有無
	private String mstrScheduleName = "";					//スケジュール名

	/**
	 * プリファレンスを生成
	 */
	private void CreatePreferenceProc(Context context)
	{
		mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

		//グローバルデーターの読み込み
		LoadGlobalPreferenceValue(mContext);

		//スケジュール名の使用
		CheckBoxPreference schedulenameenablechk = (CheckBoxPreference) findPreference("Pref_Set_ScheduleName");
		// Mirrors the loaded flag into the checkbox before the listener is attached, so this does
		// not fire a change.
		if(mbEnableScheduleName == false){
			schedulenameenablechk.setChecked(false);
		}else{
			schedulenameenablechk.setChecked(true);
		}
		//スケジュール名の有無
		schedulenameenablechk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				mbEnableScheduleName = (Boolean) newValue;
				// Stored per schedule, then announced to listeners through the key prefix.
				sp.edit().putBoolean("Pref_Schedule_Enable_Name_" + Integer.toString(mScheduleNo), mbEnableScheduleName).commit();
				SendSettingChangeEvent("Pref_Schedule_Enable_Name_", mScheduleNo);
				// Returning true lets the preference keep the new value as well.
				return true;
			}
		});
		//スケジュール名
		EditTextPreference setschedulename = (EditTextPreference) findPreference("Pref_Set_EditScheduleName");
		// The summary, default and text are all seeded from the loaded name, so the edit dialog
		// opens with the stored value.
		ShowScheduleNameSummary(mstrScheduleName);
		setschedulename.setDefaultValue(mstrScheduleName);
		setschedulename.setText(mstrScheduleName);
		setschedulename.setPersistent(true);
		setschedulename.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				mstrScheduleName = (String) newValue;
				ShowScheduleNameSummary(mstrScheduleName);
				// Other code reading the name must use this exact key spelling.
				sp.edit().putString("Pref_Schedule_ScheuldeName_" + Integer.toString(mScheduleNo), mstrScheduleName).commit();
				SendSettingChangeEvent("Pref_Schedule_ScheuldeName_", mScheduleNo);
				return true;
			}
		});

		//実行するスケジュールタイプ
		ImageListDialogPreference timertype = (ImageListDialogPreference) findPreference("Pref_TimerType");
		//実行するスケジュールタイプのイメージを設定
		TypedArray timertypeimages = getResources().obtainTypedArray(R.array.pref_List_ScheduleType_Images);
		// When the image array is empty, no images are set on the list.
		int imgsize = timertypeimages.length();
		Drawable[] timertypeitems = null;
		if(imgsize > 0){
			timertypeitems = new Drawable[imgsize];
			for (int i = 0; i < imgsize; i++) {
				timertypeitems[i] = timertypeimages.getDrawable(i);
			}
			timertype.setImages(timertypeitems);
		}
		timertype.setBigImages(false);
		ShowTypeSummary(mScheduleType);
		timertype.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			//Preference変更時の処理
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// The list value arrives as a numeric string. Parsing fails on anything else.
				int recommending = Integer.parseInt((String) arg1);
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				mScheduleType = recommending;
				ShowTypeSummary(mScheduleType);

				String prefName = "Pref_Schedule_type_" + Integer.toString(mScheduleNo);
				sp.edit().putInt(prefName, mScheduleType).commit();
				SendSettingChangeEvent("Pref_Schedule_type_", mScheduleNo);
				// The display is refreshed only after the new type is stored, because the type
				// decides which preferences are shown.
				ChangePreferenceDisplay(mContext, mScheduleType);
				return true;
			}
		});

		//時間
		Preference timerpref = findPreference("Pref_Time");
		// Locale.US keeps ASCII digits, for example 7 and 5 give "07:05".
		String strTime = String.format(Locale.US, "%02d:%02d", mHour, mMinute);
		if(timerpref!=null){
			timerpref.setSummary(strTime);
			RegisterTimePrefClickListener(timerpref);
		}

		//実行前通知音の有無
		CheckBoxPreference ringnotification = (CheckBoxPreference) findPreference("Pref_RingNotification");
		ringnotification.setChecked(mbRingNotification);
		ringnotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				// This handler and the volume-flag one only store the value. Unlike the other
				// handlers, they send no change event.
				mbRingNotification = (Boolean) newValue;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				String prefName = "Pref_Schedule_RingNotification_" + Integer.toString(mScheduleNo);
				sp.edit().putBoolean(prefName, mbRingNotification).commit();
				return true;
			}
		});

		//実行前通知音
		Preference notificationsoundpref = findPreference("Pref_Notification_Sound");
		ShowNotificationSoundSummary(mNotificationSound);
		notificationsoundpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// The current sound is passed along with fixed code 13 when the selection screen
				// is opened.
				StartSoundSelectActivity(mContext, 13, mNotificationSound);
				return true;
			}
		});

		//実行前通知音の音量設定
		CheckBoxPreference setnotificationvol = (CheckBoxPreference) findPreference("Pref_SetNotificationVolume");
		setnotificationvol.setChecked(mbSetNotificationVol);
		setnotificationvol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				mbSetNotificationVol = (Boolean) newValue;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

				String prefName = "Pref_Schedule_SetNotificationVol_" + Integer.toString(mScheduleNo);
				sp.edit().putBoolean(prefName, mbSetNotificationVol).commit();
				return true;
			}
		});
		//実行前通知音の音量
		SeekBarDialogPreference notificationvolume = (SeekBarDialogPreference) findPreference("Pref_NotificationVolume");
		// The slider runs from 1 up to the device's music-stream maximum, so 0 cannot be chosen.
		int nvmax = VoiceTimeSignalLib.getStreamMaxVolume(context, android.media.AudioManager.STREAM_MUSIC);
		notificationvolume.setMin(1);
		notificationvolume.setMax(nvmax);
		notificationvolume.setSummary(Integer.toString(mNotificationVolume));
		notificationvolume.setPersistent(true);
		notificationvolume.setDefault(mNotificationVolume);
		notificationvolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			//Preference変更時の処理
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// The slider reports its value as an Integer, not a string.
				int volume = (Integer)arg1;
				SeekBarDialogPreference pref = (SeekBarDialogPreference) arg0;
				String summary = Integer.toString(volume);
				pref.setSummary(summary);
				mNotificationVolume = volume;
				SharedPreferences sp = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "Pref_Schedule_NotificationVolume_" + Integer.toString(mScheduleNo);
				sp.edit().putInt(prefName, mNotificationVolume).commit();
				return true;
			}
		});

		//曜日毎
		MultiSelectListPreference prefDayOfTheWeek = (MultiSelectListPreference) findPreference("Pref_dayOfTheWeek2");
		ShowDayOfTheWeekSummary(mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);

		// Turns the loaded day flags into the code strings the multi-select list uses, so the
		// right items are checked on open.
		ArrayList<String> list = new ArrayList<String>();
		VoiceTimeSignalLib.MakeDayOfTheWeekPrefValues(list, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday);
		Set<String> set = new HashSet<String>();
		set.addAll(list);
		if (prefDayOfTheWeek != null) {
			prefDayOfTheWeek.setValues(set);
		}
		prefDayOfTheWeek.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				boolean bExhol = false;		//曜日リストにExholが含まれている場合true
				boolean bHol = false;		//曜日リストにholが含まれている場合true
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        Set<String> aftervalue = new HashSet<String>();
		        //全てクリア
				mbMon = mbTue = mbWed = mbThu = mbFri = mbSat = mbSun = mbHoliday = mbExHoliday = false;

				while(iterator.hasNext()) {
			        String str = iterator.next();
			        // Null entries are skipped instead of parsed.
			        if(str == null) {
			        	continue;
			        }
			        int dayofweek = Integer.parseInt(str);
			        // Codes 0 to 6 are Monday to Sunday, 7 is holidays and 8 is non-holidays.
			        // Unknown codes are dropped and never reach aftervalue.
			        switch (dayofweek) {
					case 0:
						mbMon = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 1:
						mbTue = true;
						aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 2:
						mbWed = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 3:
						mbThu = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 4:
						mbFri = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 5:
						mbSat = true;
				        aftervalue.add(Integer.toString(dayofweek));
						break;
					case 6:
						mbSun = true;
						aftervalue.add(Integer.toString(dayofweek));
						break;
					case 7:
						mbHoliday = true;
						bHol = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					case 8:
						mbExHoliday = true;
						bExhol = true;
				        aftervalue.add(Integer.toString(dayofweek));
				        break;
					default:
				        break;
					}
				}

				// Holidays and non-holidays cannot both be on. Non-holidays is cleared, the user
				// is told, and the list selection is corrected to match.
				if(bHol == true && bExhol == true){
					mbExHoliday = false;	//祝日以外のチェックを外す
					Toast toast = Toast.makeText(mContext, R.string.msg_Alarm_Set_HolidaysWrong, Toast.LENGTH_LONG);
					toast.show();
					// Gets both the raw selection and the filtered set, so the list can be reset
					// to the corrected choice.
					DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference((MultiSelectListPreference) pref, value, aftervalue);
				}else if(bExhol == true && mbMon == false && mbTue == false && mbWed == false && mbThu == false
						&& mbFri == false && mbSat == false && mbSun == false){
					mbExHoliday = false;	//祝日以外のチェックを外す
					Toast toast = Toast.makeText(mContext, R.string.msg_Alarm_Set_OnlyExholidays, Toast.LENGTH_LONG);
					toast.show();
					DeleteExHolidayFromDayOfTheWeekMultiSelectListPreference((MultiSelectListPreference) pref, value, aftervalue);
				}

				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				// All nine flags are written, not only the changed one, because the loop above
				// first cleared every flag and then rebuilt them from the new selection.
				String prefName = "Pref_Schedule_mon_" + Integer.toString(mScheduleNo);			//月
				sharedPref.edit().putBoolean(prefName, mbMon).commit();

				prefName = "Pref_Schedule_tue_" + Integer.toString(mScheduleNo);				//火
				sharedPref.edit().putBoolean(prefName, mbTue).commit();

				prefName = "Pref_Schedule_wed_" + Integer.toString(mScheduleNo);				//水
				sharedPref.edit().putBoolean(prefName, mbWed).commit();

				prefName = "Pref_Schedule_thu_" + Integer.toString(mScheduleNo);				//木
				sharedPref.edit().putBoolean(prefName, mbThu).commit();

				prefName = "Pref_Schedule_fri_" + Integer.toString(mScheduleNo);				//金
				sharedPref.edit().putBoolean(prefName, mbFri).commit();

				prefName = "Pref_Schedule_sat_" + Integer.toString(mScheduleNo);				//土
				sharedPref.edit().putBoolean(prefName, mbSat).commit();

				prefName = "Pref_Schedule_sun_" + Integer.toString(mScheduleNo);				//日
				sharedPref.edit().putBoolean(prefName, mbSun).commit();

				prefName = "Pref_Schedule_holiday_" + Integer.toString(mScheduleNo);			//祝日
				sharedPref.edit().putBoolean(prefName, mbHoliday).commit();

				prefName = "Pref_Schedule_exholiday_" + Integer.toString(mScheduleNo);			//祝日以外
				sharedPref.edit().putBoolean(prefName, mbExHoliday).commit();

				// The summary is rebuilt from the corrected flags, so it reflects any removal of
				// non-holidays.
				pref.setSummary(VoiceTimeSignalLib.getRepeatDayOfTheWeekString(mContext, mbMon, mbTue, mbWed, mbThu, mbFri, mbSat, mbSun, mbHoliday, mbExHoliday));
				// One change event covers all nine day keys. It is sent under the Monday prefix,
				// after every key has been committed.
				SendSettingChangeEvent("Pref_Schedule_mon_", mScheduleNo);
				return true;
			}
		});

		//第何曜日
		MultiSelectListPreference prefDayOfTheWeekNo = (MultiSelectListPreference) findPreference("Pref_dayOfTheWeekNo2");
		ShowDayOfTheWeekNoSummary(mbDayOfWeekNo);

		ArrayList<String> listNo = new ArrayList<String>();
		VoiceTimeSignalLib.MakeDayOfTheWeekNoPrefValues(listNo, mbDayOfWeekNo);
		Set<String> setNo = new HashSet<String>();
		setNo.addAll(listNo);
		if (prefDayOfTheWeekNo != null) {
			prefDayOfTheWeekNo.setValues(setNo);
		}
		prefDayOfTheWeekNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        //全てクリア
				for(int i = 0; i < 35; i++){
					mbDayOfWeekNo[i] = false;
				}
				while(iterator.hasNext()) {
			        String str = iterator.next();
			        if(str == null) {
			        	continue;
			        }
			        // The parsed value is used directly as an array index. A non-numeric entry
			        // throws here.
			        int nthday = Integer.parseInt(str);
			        mbDayOfWeekNo[nthday] = true;
				}
				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "";
				// All 35 keys are rewritten so that cleared entries are stored as false too.
				for(int i = 0; i < 35; i++){
					prefName = "Pref_Schedule_dayofweekno_" + Integer.toString(i) + "_" + Integer.toString(mScheduleNo);
					sharedPref.edit().putBoolean(prefName, mbDayOfWeekNo[i]).commit();
				}
				pref.setSummary(VoiceTimeSignalLib.getRepeatDayOfTheWeekNoString(mContext, mbDayOfWeekNo));
				SendSettingChangeEvent("Pref_Schedule_dayofweekno_", mScheduleNo);
				return true;
			}
		});

		//日付毎
		MultiSelectListPreference prefDateOfMonth = (MultiSelectListPreference) findPreference("Pref_dateOfMonth2");
		ShowDateOfMonthSummary(mbDateOfMonth);

		ArrayList<String> listDate = new ArrayList<String>();
		VoiceTimeSignalLib.MakeDateOfMonthPrefValues(listDate, mbDateOfMonth);
		Set<String> setDate = new HashSet<String>();
		setDate.addAll(listDate);
		if (prefDateOfMonth != null) {
			prefDateOfMonth.setValues(setDate);
		}
		prefDateOfMonth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference pref, Object newValue ) {
				HashSet<String> value = (HashSet<String>) newValue;
		        Iterator<String> iterator = value.iterator();
		        //全てクリア
				for(int i = 0; i < 31; i++){
					mbDateOfMonth[i] = false;
				}
				while(iterator.hasNext()) {
			        String str = iterator.next();
			        if(str == null) {
			        	continue;
			        }
			        // As above, the value must be 0..30 or the array write throws.
			        int date = Integer.parseInt(str);
			        mbDateOfMonth[date] = true;
				}
				//永続化
				SharedPreferences sharedPref = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
				String prefName = "";
				for(int i = 0; i < 31; i++){
					prefName = "Pref_Schedule_dateofmonth_" + Integer.toString(i) + "_" + Integer.toString(mScheduleNo);
					sharedPref.edit().putBoolean(prefName, mbDateOfMonth[i]).commit();
				}
				pref.setSummary(VoiceTimeSignalLib.getRepeatDateOfMonthString(mContext, mbDateOfMonth));
				SendSettingChangeEvent("Pref_Schedule_dateofmonth_", mScheduleNo);
				return true;
			}
		});

		//実行するサウンド
		CreateVoiceTimerSoundPref(mContext);

		//読み上げをする回数
		CreateVoiceTimerCountPref(mContext);

		CreateVoiceTimerRingtonePref(mContext);

		//時刻
		CreateVoiceTimerTimePref(mContext);

		//読み上げを繰り返す回数
		CreateVoiceTimerRepeatPref(mContext);

		//音量設定をする
		CreateVoiceTimerSetVolPref(mContext);

		//読み上げる音量
		CreateVoiceTimerVolumePref(mContext);

		//カウントダウン通知をセットする
		CreateVoiceTimerCountDownNotifyPref(mContext);

		CreateVoiceTimerCountDownNTailPref(mContext);

		//テスト
		CreateVoiceTimerTestPref(mContext);

		//実行するサウンド(時報)
		CreateTimeSignalTypePref(mContext);

		//読み上げる音量(時報)
		CreateTimeSignalVolPref(mContext);

		//読み上げる回数(時報)
		CreateTimeSignalCountPref(mContext);

		//時刻(分刻み時報)
		CreateMinuteTimeSignalTimePref(mContext);

		//指定分(分刻み時報)
		CreateMinuteTimeSignalSpecMinPref(mContext);

		//時刻読み上げの音量
		CreateSpeakTimeVolPref(mContext);

		//時計表示タイプ
		CreateClockTypeImageListPref(mContext);

		//任意のフレーズを読み上げる
		CreateVoiceTimerSpecifiedPhrasePref(mContext);

		//時報 登録されたプロファイルを読み上げる
		CreateVoiceTimeSignalProfileImageListPref(mContext);
		//分刻み時刻読み上げ 登録されたプロファイルを読み上げる
		CreateMinuteTimeSignalProfileImageListPref(mContext);

		//表示更新
		ChangePreferenceDisplay(mContext, mScheduleType);

	}
}
