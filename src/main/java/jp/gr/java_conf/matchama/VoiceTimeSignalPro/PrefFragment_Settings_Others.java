/*
 * Builds the settings screen for time format, the clock overlay, speech in silent mode, audio
 * focus, list colors and holiday locale. Every value lives in the private SharedPreferences file
 * "VoiceTimeSignal_Pref" under "Pref_" keys. onCreate inflates the XML screen and captures the
 * hosting activity. onCreateView then seeds each preference from storage, attaches change
 * listeners and broadcasts that the wait spinner can close. Each listener checks the chosen value
 * against resource arrays, commits it, refreshes the summary and, except for colors and holiday
 * locale, broadcasts a setting-changed intent to this app's package naming that key.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each preference key is paired with a differently named storage key. For example, the list keyed
 * "pref_TimeFormat" reads and writes "Pref_TimeFormat", and the seek bar keyed
 * "pref_SilentModeVolume_SetVolume" writes "Pref_SilentModeVolume". When either name changes, both
 * the lookup and the storage key must change together.
 */
public class PrefFragment_Settings_Others extends PreferenceFragmentCompat {

    /**
     * Holds the hosting activity, captured in onCreate, and stays null until then. onCreateView,
     * ShowNationalHolidays and SendFinishWaitSpinnerIntent all use it, so they depend on onCreate
     * having already run, which the fragment lifecycle provides.
     */
    private Context mContext = null;
    /**
     * Routes custom preference types to their own dialog fragments. Each CustomDialogLib call gets
     * the key plus the keys it serves, and a true result ends the method. Checks run in order:
     * image list, seek bar, step seek bar, color select. Keys in none of the arrays, such as the
     * plain ListPreferences, fall through to the framework's default dialog, so a new custom
     * preference must have its key added to the matching array here.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The key arrays are rebuilt on every call. A key placed in two arrays would only ever
        // reach the first matching helper in the checks below.
        String[] ImageListDialog = new String[1];
        ImageListDialog[0] = "pref_ShowClock_Type";
        String[] SeekBarDialog = new String[1];
        SeekBarDialog[0] = "pref_SilentModeVolume_SetVolume";
        String[] StepSeekBarDialog = new String[2];
        StepSeekBarDialog[0] = "pref_ShowClock_Time";
        StepSeekBarDialog[1] = "pref_ShowClock_Transparency";
        String[] ColorSelectDialog = new String[6];
        ColorSelectDialog[0] = "pref_DisplayColor_TimerScheduleList_On";
        ColorSelectDialog[1] = "pref_DisplayColor_TimerScheduleList_Off";
        ColorSelectDialog[2] = "pref_DisplayColor_AlarmList_On";
        ColorSelectDialog[3] = "pref_DisplayColor_AlarmList_Off";
        ColorSelectDialog[4] = "pref_DisplayColor_KitchenTimerList_On";
        ColorSelectDialog[5] = "pref_DisplayColor_KitchenTimerList_Off";

        String Key = preference.getKey();
        if(CustomDialogLib.DisplayImageListDialogFragment(this, preference, Key, ImageListDialog)) { return; }
        if(CustomDialogLib.DisplaySeekBarDialogFragment(this, preference, Key, SeekBarDialog)) { return; }
        if(CustomDialogLib.DisplayStepSeekBarDialogFragment(this, preference, Key, StepSeekBarDialog)) { return; }
        if(CustomDialogLib.DisplayColorSelectDialogFragment(this, preference, Key, ColorSelectDialog)) { return; }
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * addPreferencesFromResource must run before CreatePreferenceProc, because every
     * findPreference there looks up keys defined in R.xml.pref_others. The hierarchy is built
     * here, and onCreatePreferences adds nothing to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_others);
        mContext = getActivity();
    }

    /**
     * super.onCreate calls this before the resource above is loaded; it contributes no
     * preferences.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs CreatePreferenceProc each time the view is created, so returning to this fragment
     * reseeds every preference from storage and attaches fresh listeners. The spinner broadcast
     * comes after setup, so it signals only once the screen is configured. super then builds the
     * list view from the configured hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CreatePreferenceProc(mContext);
        SendFinishWaitSpinnerIntent();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads all stored values first, then configures each section in screen order: look up the
     * preference, seed its value and summary from resource arrays, attach a listener. Outside the
     * listeners and ChangeViewControlBySpeakCodeInSilentMode, lookups are used without null
     * checks. Every key looked up here must therefore exist in pref_others with the type it is
     * cast to. The final locals captured by listeners reflect storage at view creation.
     */
    private void CreatePreferenceProc(final Context context) {
        // All reads here and all listener writes target this one private file, which is also read
        // by ShowNationalHolidays and getAdditionalHolidays.
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // Default string for the three "On" colors when none is stored. Its integer counterpart
        // from GetDefaultOnColorCode is the fallback when those colors are converted below.
        String DefaultOnColorStr = VoiceTimeSignalLib.GetDefaultOnColorString(context);

        // 各設定値各種読み込み
        final int TimeFormatVal = settings.getInt("Pref_TimeFormat", 12);
        // Like the time format read just above, this defaults to 12 when never saved. With the
        // default format of 12, the 0/12 list starts enabled by the check after its listener.
        final int ZeroOrTwelveVal = settings.getInt("Pref_ZeroOrTwelve", 12);
        final int ShowClockType = settings.getInt("Pref_ShowClock_Type", 0);
        // Clock display seconds and transparency percent. Both are clamped to their seek bar
        // ranges before becoming summaries or defaults; the stored values themselves are not
        // rewritten here.
        final int ShowClockTime = settings.getInt("Pref_ShowClock_Time", 5);
        final int ShowClockTransparency = settings.getInt("Pref_ShowClock_Transparency", 10);
        final int SpeakCodeInSilentMode = settings.getInt("Pref_SpeakCodeInSilentMode", 0);
        final boolean SetSilentModeVolume = settings.getBoolean("Pref_SetSilentModeVolume", false);
        // Silent-mode volume defaults to 1 and is later shown as stored, without any clamp against
        // the stream maximum computed below.
        final int SilentModeVolume = settings.getInt("Pref_SilentModeVolume", 1);
        // Vibration in vibrate mode defaults to on, while setting the silent-mode volume and
        // speaking during calls both default to off.
        final boolean VibOnVibMode = settings.getBoolean("Pref_Vib_On_VibMode", true);
        final boolean SpeakWhileUsingPhone = settings.getBoolean("Pref_SpeakWhileUsingPhone", false);

        final String DisplayColor_OnTimerScheduleColorStr = settings.getString("Pref_ColorCode_TimerScheduleList_On", DefaultOnColorStr);
        // Off colors fall back to the fixed string "#FF888888" when unset, and to the int
        // 0xFF888888 when converted below.
        final String DisplayColor_OffTimerScheduleColorStr = settings.getString("Pref_ColorCode_TimerScheduleList_Off", "#FF888888");
        final String DisplayColor_OnAlarmColorStr = settings.getString("Pref_ColorCode_AlarmList_On", DefaultOnColorStr);
        final String DisplayColor_OffAlarmColorStr = settings.getString("Pref_ColorCode_AlarmList_Off", "#FF888888");

        final String DisplayColor_OnKitchenTimerColorStr = settings.getString("Pref_ColorCode_KitchenTimerList_On", DefaultOnColorStr);
        final String DisplayColor_OffKitchenTimerColorStr = settings.getString("Pref_ColorCode_KitchenTimerList_Off", "#FF888888");

        // Audio focus defaults to code 0, the same fallback its listener stores for an unlisted
        // choice.
        final int AudioFocus = settings.getInt("Pref_AudioFocus", 0);
        // The holiday locale is a string code that defaults to getDefaultLocaleCode(). It is
        // matched case-insensitively against the locale list near the end of setup.
        String HolidayLocale = settings.getString("Pref_Alarm_holidaylocale", VoiceTimeSignalLib.getDefaultLocaleCode());

        // Stored color strings become integer codes so the color lists below can match entries by
        // code rather than by exact text. On colors use the default On color as the fallback, and
        // Off colors use 0xFF888888.
        int DefaultOnColor = VoiceTimeSignalLib.GetDefaultOnColorCode(context);
        int DisplayColor_OnTimerScheduleColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OnTimerScheduleColorStr, DefaultOnColor);
        int DisplayColor_OffTimerScheduleColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OffTimerScheduleColorStr, 0xFF888888);
        int DisplayColor_OnAlarmColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OnAlarmColorStr, DefaultOnColor);
        int DisplayColor_OffAlarmColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OffAlarmColorStr, 0xFF888888);

        int DisplayColor_OnKitchenTimerColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OnKitchenTimerColorStr, DefaultOnColor);
        int DisplayColor_OffKitchenTimerColorCode = VoiceTimeSignalLib.ConvertColorStringToCode(DisplayColor_OffKitchenTimerColorStr, 0xFF888888);

        // Maximum music stream volume, used as the top of the silent-mode volume seek bar. A value
        // of zero or less disables that seek bar instead.
        int StreamMaxVolume = VoiceTimeSignalLib.getStreamMaxVolume(context,AudioManager.STREAM_MUSIC);


        //時刻表示 12/24h
        ListPreference pref_TimeFormat = (ListPreference)findPreference("pref_TimeFormat");
        // Entries and values are used index for index: the description at index i labels the value
        // at index i, so both arrays must keep the same length and order.
        String[] TimeFormatDescriptions = context.getResources().getStringArray(R.array.pref_List_TimeFormat_Entries);
        String[] TimeFormatValues = context.getResources().getStringArray(R.array.pref_List_TimeFormat_Values);
        String Tmp_TimeFormatDescription = "";
        // Finds the stored integer among the list values. For example, if the values are "12" and
        // "24" and 24 is stored, index 1 supplies both the summary and the list value. With no
        // match, the summary stays empty and the list value is left as the XML set it. Every value
        // must parse as an int, or Integer.parseInt throws.
        for(int i = 0; i < TimeFormatValues.length; i++) {
            int intTimeFormatVal = Integer.parseInt(TimeFormatValues[i]);
            if(intTimeFormatVal == TimeFormatVal) {
                Tmp_TimeFormatDescription = TimeFormatDescriptions[i];
                // Both setDefaultValue and setValue take the matched string, so the list dialog
                // opens with the stored choice checked.
                pref_TimeFormat.setDefaultValue( TimeFormatValues[i] );
                pref_TimeFormat.setValue( TimeFormatValues[i]);
                pref_TimeFormat.setPersistent(true);
                break;
            }
        }
        // summaryに選択値を書き込み
        pref_TimeFormat.setSummary(Tmp_TimeFormatDescription);
        // リスナー処理
        final Context tmp_context = context;
        // Listener for the 12/24 format. It maps the chosen string to its integer, updates the
        // summary, commits and broadcasts the value, then enables the 0/12 list only when the
        // result is 12. A choice not in the values array stores 12 with an empty summary.
        // Returning true lets the framework accept the new value.
        pref_TimeFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference delivers its new value as a String, hence the cast and the parse.
                int selVal = Integer.parseInt((String)newValue);
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_TimeFormat_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_TimeFormat_Values);
                int intValue = 12;
                String Desc = "";
                // 設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    int ChkVal = Integer.parseInt(PrefValues[i]);
                    if(selVal == ChkVal) {
                        Desc = Descriptions[i];
                        intValue = ChkVal;
                        preference.setPersistent(true);
                        break;
                    }
                }
                // preference設定に処理実行結果を書き込み
                ((ListPreference) preference).setSummary(Desc);
                // commit() writes synchronously before the broadcast goes out, so a receiver
                // reading the file on the setting-changed event sees the new value.
                settings.edit().putInt("Pref_TimeFormat", intValue).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_TimeFormat");
                //設定値が12の場合のみ有効となる、0/12表示のpreferenceのEnable/Disable制御
                ListPreference pref_ZeroOrTwelve = (ListPreference)findPreference("pref_ZeroOrTwelve");
                // The 0/12 list is looked up again inside the listener and null-checked, so a
                // missing entry does not stop the format from being saved. Choosing 24 disables
                // the list; choosing 12 enables it again.
                if(pref_ZeroOrTwelve != null) {
                    if(intValue == 12) {
                        pref_ZeroOrTwelve.setEnabled(true);
                    } else {
                        pref_ZeroOrTwelve.setEnabled(false);
                    }
                }
                return true;
            }
        });

        //12時表示 0/12
        ListPreference pref_ZeroOrTwelve = (ListPreference)findPreference("pref_ZeroOrTwelve");
        String[] ZeroOrTwelveDescriptions = context.getResources().getStringArray(R.array.pref_List_ZeroOrTwelve_Entries);
        // Same index pairing as the time format lists: the value equal to the stored 0/12 setting
        // picks both the summary and the selected value.
        String[] ZeroOrTwelveValues = context.getResources().getStringArray(R.array.pref_List_ZeroOrTwelve_Values);
        String Tmp_ZeroOrTwelveDescription = "";
        for(int i = 0; i < ZeroOrTwelveValues.length; i++) {
            int intZeroOrTwelveVal = Integer.parseInt(ZeroOrTwelveValues[i]);
            if(intZeroOrTwelveVal == ZeroOrTwelveVal) {
                Tmp_ZeroOrTwelveDescription = ZeroOrTwelveDescriptions[i];
                pref_ZeroOrTwelve.setDefaultValue( ZeroOrTwelveValues[i] );
                pref_ZeroOrTwelve.setValue( ZeroOrTwelveValues[i]);
                pref_ZeroOrTwelve.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_ZeroOrTwelve.setSummary(Tmp_ZeroOrTwelveDescription);
        // リスナー処理
        pref_ZeroOrTwelve.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // An unlisted choice stores 12, matching the fallback of the initial read.
                int selVal = Integer.parseInt((String)newValue);
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_ZeroOrTwelve_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_ZeroOrTwelve_Values);
                int intValue = 12;
                String Desc = "";
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    int ChkVal = Integer.parseInt(PrefValues[i]);
                    if(selVal == ChkVal) {
                        Desc = Descriptions[i];
                        intValue = ChkVal;
                        preference.setPersistent(true);
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                ((ListPreference) preference).setSummary(Desc);
                // Stored and broadcast under "Pref_ZeroOrTwelve". Unlike the format listener, this
                // one changes no other preference's enabled state.
                settings.edit().putInt("Pref_ZeroOrTwelve", intValue).commit();

                //設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_ZeroOrTwelve");
                return true;
            }
        });
        //時刻形式が12時の場合のみ有効となるため
        //ZeroOrTwelveのエントリのEnable/Disable制御
        if(TimeFormatVal == 12) {
            pref_ZeroOrTwelve.setEnabled(true);
        } else {
            pref_ZeroOrTwelve.setEnabled(false);
        }

        //========== 時計表示設定 ==========
        //表示様式　
        ImageListDialogPreference pref_ShowClock_Type = (ImageListDialogPreference)findPreference("pref_ShowClock_Type");
        //画像をセット
        Resources res = getResources();
        // Clock style images come from a typed array resource. recycle() runs after the reads even
        // when the array is empty; in that case setImages is skipped and no images are passed to
        // the preference.
        TypedArray ta = res.obtainTypedArray(R.array.pref_List_ClockType_Images);
        int Images_length = ta.length();
        if(Images_length > 0) {
            Drawable[] Images = new Drawable[Images_length];
            for(int i = 0; i < Images_length; i++) {
                Images[i] = ta.getDrawable(i);
            }
            pref_ShowClock_Type.setImages(Images);
        }
        ta.recycle();
        pref_ShowClock_Type.setBigImages(true);

        String[] ClockTypeDescriptions = context.getResources().getStringArray(R.array.pref_List_ClockType_Entries);
        String[] ClockTypeValues = context.getResources().getStringArray(R.array.pref_List_ClockType_Values);
        String Tmp_Description = "";
        // Same lookup as the list preferences above, using the clock type values. A matched style
        // sets both the default and current value so the image dialog opens on it; an unmatched
        // one leaves the summary empty.
        for(int i = 0; i < ClockTypeValues.length; i++) {
            int intValue = Integer.parseInt(ClockTypeValues[i]);
            if(intValue == ShowClockType) {
                Tmp_Description = ClockTypeDescriptions[i];
                pref_ShowClock_Type.setDefaultValue( ClockTypeValues[i] );
                pref_ShowClock_Type.setValue( ClockTypeValues[i]);
                pref_ShowClock_Type.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_ShowClock_Type.setSummary(Tmp_Description);
        // リスナー処理
        pref_ShowClock_Type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int selVal = Integer.parseInt((String)newValue);
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_ClockType_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_ClockType_Values);
                // An unlisted clock style stores 0, unlike the 12 fallback of the two time lists.
                int intValue = 0;
                String Desc = "";
                // 設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    int ChkVal = Integer.parseInt(PrefValues[i]);
                    if(selVal == ChkVal) {
                        Desc = Descriptions[i];
                        intValue = ChkVal;
                        preference.setPersistent(true);
                        break;
                    }
                }
                // preference設定に処理実行結果を書き込み
                ((ImageListDialogPreference) preference).setSummary(Desc);
                settings.edit().putInt("Pref_ShowClock_Type", intValue).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_ShowClock_Type");
                return true;
            }
        });
        // 表示時間設定
        StepSeekBarDialogPreference pref_ShowClock_Time = (StepSeekBarDialogPreference)findPreference("pref_ShowClock_Time");
        // The seek bar range is 1 to 30 seconds, and the clamp below applies the same bounds. A
        // stored 0 shows as 1, and a stored 45 shows as 30, each followed by the seconds unit
        // string from resources.
        pref_ShowClock_Time.setMin(1);
        pref_ShowClock_Time.setMax(30);
        // SEEK_BARの設定値をチェックする
        // summary用
        int tmpShowClockTime = ShowClockTime;
        if(tmpShowClockTime < 1) {
            tmpShowClockTime = 1;
        } else if(tmpShowClockTime > 30) {
            tmpShowClockTime = 30;
        }
        String Sec_str = Integer.toString(tmpShowClockTime) + getString(R.string.txt_Unit_Second);
        // summaryに値を表示
        pref_ShowClock_Time.setSummary(Sec_str);
        // preferenceへの登録許可
        pref_ShowClock_Time.setPersistent(true);
        // default値を設定
        pref_ShowClock_Time.setDefault(tmpShowClockTime);
        // preferenceリスナー実装
        pref_ShowClock_Time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The step seek bar reports an Integer, which is clamped to 1..30 again before
                // storing. An out-of-range value from the dialog is saved as the nearest bound
                // rather than rejected.
                Integer VolVal = (Integer)newValue;
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                int tmpVolVal = (int)VolVal;
                // SEEK_BARの設定値をチェックする
                if(tmpVolVal < 1) {
                    tmpVolVal = 1;
                } else if(tmpVolVal > 30) {
                    tmpVolVal = 30;
                }
                String Sec_str = Integer.toString(tmpVolVal) + getString(R.string.txt_Unit_Second);

                StepSeekBarDialogPreference tmp = (StepSeekBarDialogPreference)preference;
                tmp.setSummary(Sec_str);
                settings.edit().putInt("Pref_ShowClock_Time", tmpVolVal).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_ShowClock_Time");
                return true;
            }
        });
        // 表示透過度
        StepSeekBarDialogPreference pref_ShowClock_Transparency = (StepSeekBarDialogPreference)findPreference("pref_ShowClock_Transparency");
        // Transparency runs from 0 to 99 percent. A stored 120 would show and seed as 99, and a
        // negative value as 0.
        pref_ShowClock_Transparency.setMin(0);
        pref_ShowClock_Transparency.setMax(99);
        // SEEK_BARの設定値をチェックする
        int tmpShowClockTransparency = ShowClockTransparency;
        if(tmpShowClockTransparency < 0) {
            tmpShowClockTransparency = 0;
        } else if(tmpShowClockTransparency > 99) {
            tmpShowClockTransparency = 99;
        }
        // summary用
        String Transparency_str = Integer.toString(tmpShowClockTransparency) +getString(R.string.txt_Unit_Percent) ;
        // summaryに値を表示
        pref_ShowClock_Transparency.setSummary(Transparency_str);
        // preferenceへの登録許可
        pref_ShowClock_Transparency.setPersistent(true);
        // default値を設定
        pref_ShowClock_Transparency.setDefault(tmpShowClockTransparency);
        // preferenceリスナー実装
        pref_ShowClock_Transparency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The same 0..99 clamp as the initial read, applied before the value is committed
                // and broadcast.
                Integer prefVal = (Integer)newValue;
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                int tmpPrefVal = (int)prefVal;
                // SEEK_BARの設定値をチェックする
                if(tmpPrefVal < 0) {
                    tmpPrefVal = 0;
                } else if(tmpPrefVal > 99) {
                    tmpPrefVal = 99;
                }

                String Transparency_str = Integer.toString(tmpPrefVal) + getString(R.string.txt_Unit_Percent) ;

                StepSeekBarDialogPreference tmp = (StepSeekBarDialogPreference)preference;
                // preferenceにsummaryを表示
                tmp.setSummary(Transparency_str);
                // 共有設定に値を格納
                settings.edit().putInt("Pref_ShowClock_Transparency", tmpPrefVal).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_ShowClock_Transparency");
                return true;
            }
        });


        //========== その他設定 ==========
        // 無音モード時は音声をどう扱うか
        ListPreference pref_SpeakCodeInSilentMode =(ListPreference)findPreference("pref_SpeakCodeInSilentMode");
        // The silent-mode speech code list uses a _Desc array for its labels. The stored code also
        // decides which of the three dependent volume and vibration controls are enabled.
        String[] SpeakCodeInSilentModeDescriptions = context.getResources().getStringArray(R.array.pref_List_SpeakCodeInSilentMode_Desc);
        String[] SpeakCodeInSilentModeValues = context.getResources().getStringArray(R.array.pref_List_SpeakCodeInSilentMode_Values);
        Tmp_Description = "";
        for(int i = 0; i < SpeakCodeInSilentModeValues.length; i++) {
            int intValue = Integer.parseInt(SpeakCodeInSilentModeValues[i]);
            if(intValue == SpeakCodeInSilentMode) {
                Tmp_Description = SpeakCodeInSilentModeDescriptions[i];
                pref_SpeakCodeInSilentMode.setDefaultValue( SpeakCodeInSilentModeValues[i] );
                pref_SpeakCodeInSilentMode.setValue( SpeakCodeInSilentModeValues[i]);
                pref_SpeakCodeInSilentMode.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_SpeakCodeInSilentMode.setSummary(Tmp_Description);
        // リスナー処理
        pref_SpeakCodeInSilentMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int selVal = Integer.parseInt((String)newValue);
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_SpeakCodeInSilentMode_Desc);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_SpeakCodeInSilentMode_Values);
                // An unlisted choice stores 0.
                int intValue = 0;
                String Desc = "";
                // 設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    int ChkVal = Integer.parseInt(PrefValues[i]);
                    if(selVal == ChkVal) {
                        Desc = Descriptions[i];
                        intValue = ChkVal;
                        preference.setPersistent(true);
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                ((ListPreference) preference).setSummary(Desc);
                // After the commit and broadcast, the listener passes the stored code to
                // ChangeViewControlBySpeakCodeInSilentMode. An unlisted choice is therefore
                // handled as code 0.
                settings.edit().putInt("Pref_SpeakCodeInSilentMode", intValue).commit();

                //設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_SpeakCodeInSilentMode");

                //制御表示変更
                ChangeViewControlBySpeakCodeInSilentMode(intValue);
                return true;
            }
        });

        // 無音モード時に音量を変更するか
        CheckBoxPreference pref_SilentModeVolume_SetVolume =(CheckBoxPreference)findPreference("pref_SetSilentModeVolume");
        // The checked state comes from the "Pref_" key in the private file, not from the
        // checkbox's own persisted value. The two stay aligned only through this listener's
        // writes.
        pref_SilentModeVolume_SetVolume.setChecked(SetSilentModeVolume);
        pref_SilentModeVolume_SetVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // CheckBoxPreference delivers a Boolean, which the cast unboxes before it is
                // committed.
                boolean prefVal = (boolean)newValue;

                settings.edit().putBoolean("Pref_SetSilentModeVolume", prefVal).commit();

                //設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_SetSilentModeVolume");
                return true;
            }
        });

        //  音声を流す時の音量
        SeekBarDialogPreference pref_SilentModeVolume = (SeekBarDialogPreference)findPreference("pref_SilentModeVolume_SetVolume");
        // With no usable maximum, the volume seek bar is disabled and its max is not set.
        // Otherwise the stream maximum becomes the top of the seek bar range.
        if(StreamMaxVolume <= 0) {
            pref_SilentModeVolume.setEnabled(false);
        } else {
            pref_SilentModeVolume.setMax(StreamMaxVolume);
        }

        // The summary shows the stored level as a bare number, with no unit and no clamp against
        // the maximum.
        String MuteVol_str = Integer.toString(SilentModeVolume);
        //summaryに値を表示
        pref_SilentModeVolume.setSummary(MuteVol_str);
        //preferenceへの登録許可
        pref_SilentModeVolume.setPersistent(true);
        //default値を設定
        pref_SilentModeVolume.setDefault(SilentModeVolume);

        //preferenceリスナー実装
        pref_SilentModeVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Integer VolVal = (Integer)newValue;
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // Unlike the clock seek bars, the reported level is stored as is, with no range
                // check here.
                int tmpVolVal = (int)VolVal;

                String VibOnMute_str = Integer.toString(tmpVolVal);

                SeekBarDialogPreference tmp = (SeekBarDialogPreference)preference;
                //preferenceにsummaryを表示
                tmp.setSummary(VibOnMute_str);
                //共有設定にtmpVolValを格納
                settings.edit().putInt("Pref_SilentModeVolume", tmpVolVal).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_SilentModeVolume");
                return true;
            }
        });
        // バイブ動作にするか？
        CheckBoxPreference pref_Vib_On_VibMode =(CheckBoxPreference)findPreference("pref_VibOnVibMode");
        // Same pattern as the set-volume checkbox: seeded from "Pref_Vib_On_VibMode", then
        // committed and broadcast on change.
        pref_Vib_On_VibMode.setChecked(VibOnVibMode);
        pref_Vib_On_VibMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                boolean prefVal = (boolean)newValue;

                settings.edit().putBoolean("Pref_Vib_On_VibMode", prefVal).commit();

                //設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_Vib_On_VibMode");
                return true;
            }
        });
        // 通話中に音声を流すか
        CheckBoxPreference pref_SpeakWhileUsingPhone =(CheckBoxPreference)findPreference("pref_SpeakWhileUsingPhone");
        // The speak-during-call flag follows the same checkbox pattern under
        // "Pref_SpeakWhileUsingPhone".
        pref_SpeakWhileUsingPhone.setChecked(SpeakWhileUsingPhone);
        pref_SpeakWhileUsingPhone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                boolean prefVal = (boolean)newValue;

                settings.edit().putBoolean("Pref_SpeakWhileUsingPhone", prefVal).commit();

                //設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_SpeakWhileUsingPhone");
                return true;
            }
        });

        //AudioFocus
        ListPreference pref_AudioFocus =(ListPreference)findPreference("pref_AudioFocus");
        // Audio focus codes use a _Desc/_Values pair. Matching, summary and the fallback of 0
        // follow the same scheme as the other integer lists.
        String[] AudioFocusDescriptions = context.getResources().getStringArray(R.array.pref_List_AudioFocus_Desc);
        String[] AudioFocusValues = context.getResources().getStringArray(R.array.pref_List_AudioFocus_Values);
        Tmp_Description = "";
        for(int i = 0; i < AudioFocusValues.length; i++) {
            int intValue = Integer.parseInt(AudioFocusValues[i]);
            if(intValue == AudioFocus) {
                Tmp_Description = AudioFocusDescriptions[i];
                pref_AudioFocus.setDefaultValue( AudioFocusValues[i] );
                pref_AudioFocus.setValue( AudioFocusValues[i]);
                pref_AudioFocus.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_AudioFocus.setSummary(Tmp_Description);
        //リスナー処理
        pref_AudioFocus.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int selVal = Integer.parseInt((String)newValue);
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_AudioFocus_Desc);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_AudioFocus_Values);
                int intValue = 0;
                String Desc = "";
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    int ChkVal = Integer.parseInt(PrefValues[i]);
                    if(selVal == ChkVal) {
                        Desc = Descriptions[i];
                        intValue = ChkVal;
                        preference.setPersistent(true);
                        break;
                    }
                }
                // preference設定に処理実行結果を書き込み
                ((ListPreference) preference).setSummary(Desc);
                settings.edit().putInt("Pref_AudioFocus", intValue).commit();

                // 設定変更を通知
                SendSettingChangeEvent(tmp_context, "Pref_AudioFocus");
                return true;
            }
        });
        // Enabled after setup regardless of any other stored setting.
        pref_AudioFocus.setEnabled(true);

        //リスト表示色指定
        // 予定時刻一覧 タイマーセット済み色
        ColorSelectListDialogPreference pref_DisplayColor_TimerScheduleList_On = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_TimerScheduleList_On");
        // All six color preferences share one entries/values pair. Each value is converted with
        // the same fallback as the stored color of its group and compared as an integer code. The
        // first equal code supplies the label and selects that string value; with no match, the
        // summary stays empty.
        String[] DisplayColor_DisplayColor_List_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        String[] DisplayColor_DisplayColor_List_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        String Desc_Descriptions = "";
        for(int i = 0; i < DisplayColor_DisplayColor_List_Values.length; i++) {
            String Values = DisplayColor_DisplayColor_List_Values[i];
            String DispColorCodeStr = Values.toString();
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, DefaultOnColor);
            if(DispColorCodeInt == DisplayColor_OnTimerScheduleColorCode) {
                Desc_Descriptions = DisplayColor_DisplayColor_List_Desc_Descriptions[i];
                pref_DisplayColor_TimerScheduleList_On.setDefaultValue( Values );
                pref_DisplayColor_TimerScheduleList_On.setValue( Values);
                pref_DisplayColor_TimerScheduleList_On.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_TimerScheduleList_On.setSummary(Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_TimerScheduleList_On.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The color listener compares the chosen string case-insensitively against the
                // list values. Only a listed value updates the summary and is committed under its
                // "Pref_ColorCode_" key. No setting-changed broadcast is sent, and true is
                // returned either way.
                String selVal= newValue.toString();

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String Desc = "";
                boolean bFind = false;

                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(Desc);

                    final Context tmp_context = context;
                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    settings.edit().putString("Pref_ColorCode_TimerScheduleList_On", selVal).commit();
                }
                return true;
            }
        });

        // 予定時刻一覧 タイマー未セット色
        ColorSelectListDialogPreference pref_DisplayColor_TimerScheduleList_Off = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_TimerScheduleList_Off");
        DisplayColor_DisplayColor_List_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        DisplayColor_DisplayColor_List_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        Desc_Descriptions = "";
        for(int i = 0; i < DisplayColor_DisplayColor_List_Values.length; i++) {
            String Values = DisplayColor_DisplayColor_List_Values[i];
            String DispColorCodeStr = Values.toString();
            // Off colors convert the list values with the 0xFF888888 fallback, the same fallback
            // used for the stored Off color, so both sides of the comparison are converted alike.
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, 0xFF888888);
            if(DispColorCodeInt == DisplayColor_OffTimerScheduleColorCode) {
                Desc_Descriptions = DisplayColor_DisplayColor_List_Desc_Descriptions[i];
                pref_DisplayColor_TimerScheduleList_Off.setDefaultValue( Values );
                pref_DisplayColor_TimerScheduleList_Off.setValue( Values);
                pref_DisplayColor_TimerScheduleList_Off.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_TimerScheduleList_Off.setSummary(Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_TimerScheduleList_Off.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selVal = newValue.toString();

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String Desc = "";
                boolean bFind = false;
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(Desc);

                    final Context tmp_context = context;
                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    settings.edit().putString("Pref_ColorCode_TimerScheduleList_Off", selVal).commit();
                }
                return true;
            }
        });

        // アラーム予定一覧 アラーム有効設定済み色
        ColorSelectListDialogPreference pref_DisplayColor_AlarmList_On = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_AlarmList_On");
        // Alarm list colors reuse the shared color arrays, loaded again into their own locals, and
        // match the stored alarm colors the same way.
        String[] DisplayColor_AlarmList_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        String[] DisplayColor_AlarmList_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        String Alarm_Desc_Descriptions = "";
        for(int i = 0; i < DisplayColor_AlarmList_Values.length; i++) {
            String Values = DisplayColor_AlarmList_Values[i];
            String DispColorCodeStr = Values.toString();
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, DefaultOnColor);
            if(DispColorCodeInt == DisplayColor_OnAlarmColorCode) {
                Alarm_Desc_Descriptions = DisplayColor_AlarmList_Desc_Descriptions[i];
                pref_DisplayColor_AlarmList_On.setDefaultValue( Values );
                pref_DisplayColor_AlarmList_On.setValue( Values);
                pref_DisplayColor_AlarmList_On.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_AlarmList_On.setSummary(Alarm_Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_AlarmList_On.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same case-insensitive match as the timer schedule colors, for the alarm On
                // color.
                String selVal = newValue.toString();
                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String Alarm_Desc = "";
                boolean bFind = false;
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        Alarm_Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(Alarm_Desc);


                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    // Committed under "Pref_ColorCode_AlarmList_On" only when the chosen value is
                    // listed; no broadcast follows.
                    settings.edit().putString("Pref_ColorCode_AlarmList_On", selVal).commit();
                }
                return true;
            }
        });

        // アラーム予定一覧 アラーム無効設定色
        ColorSelectListDialogPreference pref_DisplayColor_AlarmList_Off = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_AlarmList_Off");
        DisplayColor_AlarmList_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        DisplayColor_AlarmList_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        Alarm_Desc_Descriptions = "";
        for(int i = 0; i < DisplayColor_AlarmList_Values.length; i++) {
            String Values = DisplayColor_AlarmList_Values[i];
            String DispColorCodeStr = Values.toString();
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, 0xFF888888);
            if(DispColorCodeInt == DisplayColor_OffAlarmColorCode) {
                Alarm_Desc_Descriptions = DisplayColor_AlarmList_Desc_Descriptions[i];
                pref_DisplayColor_AlarmList_Off.setDefaultValue( Values );
                pref_DisplayColor_AlarmList_Off.setValue( Values);
                pref_DisplayColor_AlarmList_Off.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_AlarmList_Off.setSummary(Alarm_Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_AlarmList_Off.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selVal = newValue.toString();

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String Alarm_Desc = "";
                boolean bFind = false;
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        Alarm_Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(Alarm_Desc);

                    final Context tmp_context = context;
                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    settings.edit().putString("Pref_ColorCode_AlarmList_Off", selVal).commit();
                }
                return true;
            }
        });

        // キッチンタイマー一覧 タイマーセット済み色
        ColorSelectListDialogPreference pref_DisplayColor_KitchenTimerList_On = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_KitchenTimerList_On");
        // Kitchen timer colors repeat the timer schedule pattern with their own On and Off keys
        // and fallbacks.
        String[] DisplayColor_KitchenTimerList_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        String[] DisplayColor_KitchenTimerList_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        String KitchenTimer_Desc_Descriptions = "";
        for(int i = 0; i < DisplayColor_KitchenTimerList_Values.length; i++) {
            String Values = DisplayColor_KitchenTimerList_Values[i];
            String DispColorCodeStr = Values.toString();
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, DefaultOnColor);
            if(DispColorCodeInt == DisplayColor_OnKitchenTimerColorCode) {
                KitchenTimer_Desc_Descriptions = DisplayColor_KitchenTimerList_Desc_Descriptions[i];
                pref_DisplayColor_KitchenTimerList_On.setDefaultValue( Values );
                pref_DisplayColor_KitchenTimerList_On.setValue( Values);
                pref_DisplayColor_KitchenTimerList_On.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_KitchenTimerList_On.setSummary(KitchenTimer_Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_KitchenTimerList_On.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selVal = newValue.toString();
                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String KitchenTimer_Desc = "";
                boolean bFind = false;
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        KitchenTimer_Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(KitchenTimer_Desc);


                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    settings.edit().putString("Pref_ColorCode_KitchenTimerList_On", selVal).commit();
                }
                return true;
            }
        });

        // キッチンタイマー一覧 タイマー未セット色
        ColorSelectListDialogPreference pref_DisplayColor_KitchenTimerList_Off = (ColorSelectListDialogPreference)findPreference("pref_DisplayColor_KitchenTimerList_Off");
        DisplayColor_KitchenTimerList_Desc_Descriptions = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
        DisplayColor_KitchenTimerList_Values = context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
        KitchenTimer_Desc_Descriptions = "";
        // 色コード 0xFF888888
        for(int i = 0; i < DisplayColor_KitchenTimerList_Values.length; i++) {
            String Values = DisplayColor_KitchenTimerList_Values[i];
            String DispColorCodeStr = Values.toString();
            int DispColorCodeInt = VoiceTimeSignalLib.ConvertColorStringToCode(DispColorCodeStr, 0xFF888888);
            if(DispColorCodeInt == DisplayColor_OffKitchenTimerColorCode) {
                KitchenTimer_Desc_Descriptions = DisplayColor_KitchenTimerList_Desc_Descriptions[i];
                pref_DisplayColor_KitchenTimerList_Off.setDefaultValue( Values );
                pref_DisplayColor_KitchenTimerList_Off.setValue( Values);
                pref_DisplayColor_KitchenTimerList_Off.setPersistent(true);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_DisplayColor_KitchenTimerList_Off.setSummary(KitchenTimer_Desc_Descriptions);
        //リスナー処理
        pref_DisplayColor_KitchenTimerList_Off.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selVal = newValue.toString();

                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_List_DisplayColor_List_Values);
                String KitchenTimer_Desc = "";
                boolean bFind = false;
                //設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        KitchenTimer_Desc = Descriptions[i];
                        preference.setPersistent(true);
                        bFind = true;
                        break;
                    }
                }
                //preference設定に処理実行結果を書き込み
                if(bFind == true) {
                    ((ColorSelectListDialogPreference) preference).setSummary(KitchenTimer_Desc);

                    final Context tmp_context = context;
                    SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
                    settings.edit().putString("Pref_ColorCode_KitchenTimerList_Off", selVal).commit();
                }
                return true;
            }
        });


        //========== オプション関連 ==========
        // 休日をマーク
        // 祝祭日
        ListPreference pref_Option_HolidayLocale = (ListPreference)findPreference("pref_Option_HolidayLocale");
        // The holiday locale is compared case-insensitively, so "jp" in storage still selects a
        // "JP" value. Only the current value is set here, without setDefaultValue or
        // setPersistent.
        String[] pref_list_holidaylocale_entries = context.getResources().getStringArray(R.array.pref_list_holidaylocale_entries);
        String[] pref_list_holidaylocale_values = context.getResources().getStringArray(R.array.pref_list_holidaylocale_values);
        Tmp_Description = "";
        for(int i = 0; i < pref_list_holidaylocale_values.length; i++) {
            String strValue = pref_list_holidaylocale_values[i];
            if(HolidayLocale.equalsIgnoreCase(strValue) == true) {
                Tmp_Description = pref_list_holidaylocale_entries[i];
                pref_Option_HolidayLocale.setValue( pref_list_holidaylocale_values[i]);
                break;
            }
        }
        //summaryに選択値を書き込み
        pref_Option_HolidayLocale.setSummary(Tmp_Description);
        // リスナー処理
        pref_Option_HolidayLocale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selVal= (String)newValue;
                SharedPreferences settings = tmp_context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);

                // getDefaultLocaleCode() is what gets saved when the chosen code is not in the
                // list, and the summary is then empty. A listed code is saved as chosen. No
                // setting-changed broadcast is sent for this key.
                String strDefaultLocale = VoiceTimeSignalLib.getDefaultLocaleCode();
                String[] Descriptions = tmp_context.getResources().getStringArray(R.array.pref_list_holidaylocale_entries);
                String[] PrefValues = tmp_context.getResources().getStringArray(R.array.pref_list_holidaylocale_values);
                String Desc = "";
                // 一覧に無い値の場合は既定のロケールを保存する
                String saveVal = strDefaultLocale;
                // 設定値チェック
                for(int i = 0; i < PrefValues.length; i++) {
                    String ChkVal = PrefValues[i].toString();
                    if(selVal.equalsIgnoreCase(ChkVal)) {
                        Desc = Descriptions[i];
                        saveVal = selVal;
                        break;
                    }
                }

                // preference設定に処理実行結果を書き込み
                ((ListPreference) preference).setSummary(Desc);
                // ShowNationalHolidays reads this key from storage each time it opens, so the next
                // holiday dialog reflects the new locale.
                settings.edit().putString("Pref_Alarm_holidaylocale", saveVal).commit();

                return true;
            }
        });

        // 国民の祝日一覧
        PreferenceScreen pref_Option_ShowHolidays = (PreferenceScreen)findPreference("pref_Option_ShowHolidays");
        // Opening the holiday list is a click action rather than a stored setting. Returning true
        // marks the click as handled.
        pref_Option_ShowHolidays.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ShowNationalHolidays(context);
                return true;
            }
        });

        //制御表示変更
        ChangeViewControlBySpeakCodeInSilentMode(SpeakCodeInSilentMode);
    }

    /**
     * Sets which controls are enabled from the silent-mode code. Codes 1 and 3 enable the
     * set-volume checkbox and volume seek bar and disable the vibration checkbox; every other code
     * does the opposite, so code 2 leaves only vibration enabled. Each lookup is null-checked and
     * skipped if absent. It runs once at the end of setup with the stored code, and again from
     * that list's listener.
     */
    private void ChangeViewControlBySpeakCodeInSilentMode(int SpeakCodeInSilentMode) {
        // サイレントモード時の状態
        CheckBoxPreference pref_SilentModeVolume_SetVolume =(CheckBoxPreference)findPreference("pref_SetSilentModeVolume");
        SeekBarDialogPreference pref_SilentModeVolume = (SeekBarDialogPreference)findPreference("pref_SilentModeVolume_SetVolume");
        CheckBoxPreference pref_Vib_On_VibMode =(CheckBoxPreference)findPreference("pref_VibOnVibMode");


        boolean NotifyOn = false;

        if((SpeakCodeInSilentMode == 1) ||
                (SpeakCodeInSilentMode == 3)) {
            NotifyOn = true;
        } else {
            NotifyOn = false;
        }

        if(NotifyOn == true) {
            if (pref_SilentModeVolume_SetVolume != null) {
                pref_SilentModeVolume_SetVolume.setEnabled(true);
            }
            if (pref_SilentModeVolume != null) {
                pref_SilentModeVolume.setEnabled(true);
            }
            if (pref_Vib_On_VibMode != null) {
                pref_Vib_On_VibMode.setEnabled(false);
            }
        } else {
            if(pref_SilentModeVolume_SetVolume !=null) {
                pref_SilentModeVolume_SetVolume.setEnabled(false);
            }
            if (pref_SilentModeVolume != null) {
                pref_SilentModeVolume.setEnabled(false);
            }
            if (pref_Vib_On_VibMode != null) {
                pref_Vib_On_VibMode.setEnabled(true);
            }
        }
    }

    // 設定変更イベント
    private void SendSettingChangeEvent(Context ctx, String Name) {
        // Broadcasts a setting-changed intent that setPackage limits to receivers in this app's
        // package. The extra carries the storage key name, such as "Pref_ShowClock_Time", so a
        // receiver can tell which setting changed.
        Intent i = new Intent();
        i.setPackage(ctx.getPackageName());
        i.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SETTING_CHANGED");
        i.putExtra("PARAM_SETTING_NAME", Name);

        ctx.sendBroadcast(i);
    }

    /**
     * Shows a scrollable text dialog with holidays for the current and next calendar year,
     * followed by the additional holidays. The locale is read fresh from storage through mContext,
     * so a choice just made in the locale list applies. "JP" requests list type 0 and "US" type 1.
     * Any other code lists no national holidays and uses the additional-holidays title.
     */
    private void ShowNationalHolidays(Context context) {
        String DialogTitle= context.getString(R.string.txt_option_dialogtitle_showholidays);
        String OKstr= context.getString(R.string.txt_Ok);
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Years come from the default Calendar at the current time, and NextYear is simply
        // CurrentYear + 1.
        int CurrentYear = cal.get(Calendar.YEAR);
        int NextYear = CurrentYear + 1;
        String DefaultLocaleCode = VoiceTimeSignalLib.getDefaultLocaleCode();
        String HolidayLocale = mContext.getSharedPreferences("VoiceTimeSignal_Pref",Context.MODE_PRIVATE).getString("Pref_Alarm_holidaylocale", DefaultLocaleCode);
        String strHolidays_CurrentYear = "";
        String strHolidays_NextYear = "";

        List<Calendar> Holidays_CurrentYear = new ArrayList<Calendar>();
        // The name lists are passed to Holidays.HolidayList and later read back by index, pairing
        // the name at i with the date at i. They are raw Lists, so each name is cast to String
        // when read.
        List Holidays_CurrentYear_Names = new ArrayList<String>();
        List<Calendar> Holidays_NextYear = new ArrayList<Calendar>();
        List Holidays_NextYear_Names = new ArrayList<String>();

        Holidays_CurrentYear.clear();
        Holidays_CurrentYear_Names.clear();
        Holidays_NextYear.clear();
        Holidays_NextYear_Names.clear();

        // Locale codes compare case-insensitively here, so a stored "us" still selects list type
        // 1.
        if(HolidayLocale.equalsIgnoreCase("JP")) {
            Holidays_CurrentYear = Holidays.HolidayList(context, 0, CurrentYear, Holidays_CurrentYear_Names);
            Holidays_NextYear = Holidays.HolidayList(context, 0, NextYear, Holidays_NextYear_Names);
            DialogTitle = context.getString(R.string.txt_option_dialogtitle_showholidays);
        } else if(HolidayLocale.equalsIgnoreCase("US")) {
            Holidays_CurrentYear = Holidays.HolidayList(context, 1, CurrentYear, Holidays_CurrentYear_Names);
            Holidays_NextYear = Holidays.HolidayList(context, 1, NextYear, Holidays_NextYear_Names);
            DialogTitle = context.getString(R.string.txt_option_dialogtitle_showholidays);
        } else {
            // 追加の休日
            DialogTitle = context.getString(R.string.txt_Option_DialogTitle_ShowAdditionalHolidays);
        }

        // The next-year block sits inside this check. When the current-year list is empty, neither
        // year nor its separator line appears, and only the additional holidays are shown.
        if(Holidays_CurrentYear.size() > 0) {
            for(int i = 0; i < Holidays_CurrentYear.size(); i++) {
                Calendar cd = Holidays_CurrentYear.get(i);
                // Calendar months are zero-based, hence the +1: a MONTH of 0 prints as 01.
                // Locale.US keeps the padded digits in ASCII regardless of the device locale.
                String strHolidayDate = String.format(Locale.US, "%04d/%02d/%02d",
                        cd.get(Calendar.YEAR),
                        cd.get(Calendar.MONTH)+1,
                        cd.get(Calendar.DAY_OF_MONTH));
                String strHolidayDateName = (String)Holidays_CurrentYear_Names.get(i);
                strHolidays_CurrentYear = strHolidays_CurrentYear + strHolidayDate + " " + strHolidayDateName + "\n";
            }
            strHolidays_CurrentYear = strHolidays_CurrentYear + "----------------------------------------\n";
            for(int i = 0; i < Holidays_NextYear.size(); i++) {
                Calendar cd = Holidays_NextYear.get(i);
                String strHolidayDate = String.format(Locale.US, "%04d/%02d/%02d",
                        cd.get(Calendar.YEAR),
                        cd.get(Calendar.MONTH)+1,
                        cd.get(Calendar.DAY_OF_MONTH));
                String strHolidayDateName = (String)Holidays_NextYear_Names.get(i);
                strHolidays_NextYear = strHolidays_NextYear + strHolidayDate + " " + strHolidayDateName + "\n";
            }
            strHolidays_NextYear = strHolidays_NextYear + "----------------------------------------\n";
        }
        // Additional holidays are appended for every locale, including those that list no national
        // holidays.
        String holidays = strHolidays_CurrentYear + strHolidays_NextYear + getAdditionalHolidays(context);

        TextView textView = new TextView(context);
        // The text size is in density-independent pixels, while the padding below is in raw
        // pixels: 10 horizontally and 5 vertically.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(holidays);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        int pix = 10;
        int padingHNumOfPix5 = pix;
        int padingVNumOfPix5 = pix/2;
        scrollView.setPadding(padingHNumOfPix5, padingVNumOfPix5, padingHNumOfPix5, padingVNumOfPix5);
        // Scroll bars are drawn over the padded edge instead of taking space from the text.
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);

        dlg.setTitle(DialogTitle);
        dlg.setView(scrollView);
        // The OK listener does nothing. AlertDialog closes on a positive button tap by itself, and
        // setCancelable lets the back key close it as well.
        dlg.setPositiveButton(OKstr, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dlg.setCancelable(true);
        dlg.create().show();

    }


    // 設定内容から追加休日の文字列を返す
    private static String getAdditionalHolidays(Context context) {
        // Walks ten fixed slots, 0 to 9, whose keys end in the slot number, such as
        // "Pref_additionalholidays_set_3". Each slot with its set flag true and a valid year,
        // month and day becomes one formatted line. A flagged slot whose date fails checkDate has
        // its flag committed back to false. If no slot contributes a line, the not-yet-set message
        // follows the title.
        String strRet = context.getString(R.string.msg_Title_AdditionalHolidays) + "\n";
        int iEntrycount = 0;
        SharedPreferences settings = context.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        // 10件分の設定を確認
        for(int i = 0; i < 10; i++) {
            boolean bSet = settings.getBoolean("Pref_additionalholidays_set_" + Integer.toString(i), false);
            if(bSet == true) {
                // A missing year, month or day reads as -1 and goes to checkDate like any other
                // value.
                int iYear = settings.getInt("Pref_additionalholidays_year_" + Integer.toString(i), -1);
                int iMonth = settings.getInt("Pref_additionalholidays_month_" + Integer.toString(i), -1);
                int iDay = settings.getInt("Pref_additionalholidays_day_" + Integer.toString(i), -1);
                // 有効な日付かチェック
                if(VoiceTimeSignalLib.checkDate(iYear, iMonth, iDay) == false) {
                    // 有効でない日付
                    String tmp_prf_str = "Pref_additionalholidays_set_" + Integer.toString(i);
                    // This write happens while the dialog text is built, so opening the holiday
                    // list can change stored data.
                    settings.edit().putBoolean(tmp_prf_str, false).commit();
                } else {
                    String DateStr = VoiceTimeSignalLib.getDateFormatForAdditionalHolidays(context, iYear, iMonth, iDay);
                    strRet = strRet + DateStr + "\n";
                    iEntrycount = iEntrycount +1;
                }
            }
        }

        // For example, if slots 2 and 5 are flagged and slot 5 is invalid, the result has one date
        // line, the count is 1, and slot 5 is unflagged. When no slot is valid, the count stays 0
        // and the not-set message is appended.
        if(iEntrycount < 1) {
            // 1件もないので登録エントリ無しの表示
            strRet = strRet + context.getString(R.string.msg_NotYetSet_AdditionalHolidays) + "\n";
        }

        return strRet;
    }

    /**
     * Broadcasts the spinner-finished event to this app's package with no extras. It uses
     * mContext, which is set in onCreate, before onCreateView calls this.
     */
    private void SendFinishWaitSpinnerIntent() {
        Intent i = new Intent();
        i.setPackage(mContext.getPackageName());
        i.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        mContext.sendBroadcast(i);
    }
}
