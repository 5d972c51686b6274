package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoiceTimeSignalLib {

    /**
     * Returns a uniformly chosen int from min to max, both ends included. Math.random() is below
     * 1.0, so the floored product runs from 0 to max - min. Example: getRandom(1, 100) gives
     * 1..100. If max < min the range is empty and the result falls outside [min, max].
     */
    static int getRandom(int min, int max) {
        return (int) Math.floor(Math.random() * (max - min + 1)) + min;
    }

    /**
     * Picks one of 100 variety phrases, each with a 1-in-100 chance. This relies on getRandom(1,
     * 100) being inclusive at both ends.
     */
    static String getVarietyRepresentation_Text(Context context) {
        String resultText;

        int rand = getRandom(1, 100);

        switch (rand) {
            case 1:
                resultText = context.getString(R.string.txt_SpeechText_Variety_01);
                break;
            case 2:
                resultText = context.getString(R.string.txt_SpeechText_Variety_02);
                break;
            case 3:
                resultText = context.getString(R.string.txt_SpeechText_Variety_03);
                break;
            case 4:
                resultText = context.getString(R.string.txt_SpeechText_Variety_04);
                break;
            case 5:
                resultText = context.getString(R.string.txt_SpeechText_Variety_05);
                break;
            case 6:
                resultText = context.getString(R.string.txt_SpeechText_Variety_06);
                break;
            case 7:
                resultText = context.getString(R.string.txt_SpeechText_Variety_07);
                break;
            case 8:
                resultText = context.getString(R.string.txt_SpeechText_Variety_08);
                break;
            case 9:
                resultText = context.getString(R.string.txt_SpeechText_Variety_09);
                break;
            case 10:
                resultText = context.getString(R.string.txt_SpeechText_Variety_10);
                break;
            case 11:
                resultText = context.getString(R.string.txt_SpeechText_Variety_11);
                break;
            case 12:
                resultText = context.getString(R.string.txt_SpeechText_Variety_12);
                break;
            case 13:
                resultText = context.getString(R.string.txt_SpeechText_Variety_13);
                break;
            case 14:
                resultText = context.getString(R.string.txt_SpeechText_Variety_14);
                break;
            case 15:
                resultText = context.getString(R.string.txt_SpeechText_Variety_15);
                break;
            case 16:
                resultText = context.getString(R.string.txt_SpeechText_Variety_16);
                break;
            case 17:
                resultText = context.getString(R.string.txt_SpeechText_Variety_17);
                break;
            case 18:
                resultText = context.getString(R.string.txt_SpeechText_Variety_18);
                break;
            case 19:
                resultText = context.getString(R.string.txt_SpeechText_Variety_19);
                break;
            case 20:
                resultText = context.getString(R.string.txt_SpeechText_Variety_20);
                break;
            case 21:
                resultText = context.getString(R.string.txt_SpeechText_Variety_21);
                break;
            case 22:
                resultText = context.getString(R.string.txt_SpeechText_Variety_22);
                break;
            case 23:
                resultText = context.getString(R.string.txt_SpeechText_Variety_23);
                break;
            case 24:
                resultText = context.getString(R.string.txt_SpeechText_Variety_24);
                break;
            case 25:
                resultText = context.getString(R.string.txt_SpeechText_Variety_25);
                break;
            case 26:
                resultText = context.getString(R.string.txt_SpeechText_Variety_26);
                break;
            case 27:
                resultText = context.getString(R.string.txt_SpeechText_Variety_27);
                break;
            case 28:
                resultText = context.getString(R.string.txt_SpeechText_Variety_28);
                break;
            case 29:
                resultText = context.getString(R.string.txt_SpeechText_Variety_29);
                break;
            case 30:
                resultText = context.getString(R.string.txt_SpeechText_Variety_30);
                break;
            case 31:
                resultText = context.getString(R.string.txt_SpeechText_Variety_31);
                break;
            case 32:
                resultText = context.getString(R.string.txt_SpeechText_Variety_32);
                break;
            case 33:
                resultText = context.getString(R.string.txt_SpeechText_Variety_33);
                break;
            case 34:
                resultText = context.getString(R.string.txt_SpeechText_Variety_34);
                break;
            case 35:
                resultText = context.getString(R.string.txt_SpeechText_Variety_35);
                break;
            case 36:
                resultText = context.getString(R.string.txt_SpeechText_Variety_36);
                break;
            case 37:
                resultText = context.getString(R.string.txt_SpeechText_Variety_37);
                break;
            case 38:
                resultText = context.getString(R.string.txt_SpeechText_Variety_38);
                break;
            case 39:
                resultText = context.getString(R.string.txt_SpeechText_Variety_39);
                break;
            case 40:
                resultText = context.getString(R.string.txt_SpeechText_Variety_40);
                break;
            case 41:
                resultText = context.getString(R.string.txt_SpeechText_Variety_41);
                break;
            case 42:
                resultText = context.getString(R.string.txt_SpeechText_Variety_42);
                break;
            case 43:
                resultText = context.getString(R.string.txt_SpeechText_Variety_43);
                break;
            case 44:
                resultText = context.getString(R.string.txt_SpeechText_Variety_44);
                break;
            case 45:
                resultText = context.getString(R.string.txt_SpeechText_Variety_45);
                break;
            case 46:
                resultText = context.getString(R.string.txt_SpeechText_Variety_46);
                break;
            case 47:
                resultText = context.getString(R.string.txt_SpeechText_Variety_47);
                break;
            case 48:
                resultText = context.getString(R.string.txt_SpeechText_Variety_48);
                break;
            case 49:
                resultText = context.getString(R.string.txt_SpeechText_Variety_49);
                break;
            case 50:
                resultText = context.getString(R.string.txt_SpeechText_Variety_50);
                break;
            case 51:
                resultText = context.getString(R.string.txt_SpeechText_Variety_51);
                break;
            case 52:
                resultText = context.getString(R.string.txt_SpeechText_Variety_52);
                break;
            case 53:
                resultText = context.getString(R.string.txt_SpeechText_Variety_53);
                break;
            case 54:
                resultText = context.getString(R.string.txt_SpeechText_Variety_54);
                break;
            case 55:
                resultText = context.getString(R.string.txt_SpeechText_Variety_55);
                break;
            case 56:
                resultText = context.getString(R.string.txt_SpeechText_Variety_56);
                break;
            case 57:
                resultText = context.getString(R.string.txt_SpeechText_Variety_57);
                break;
            case 58:
                resultText = context.getString(R.string.txt_SpeechText_Variety_58);
                break;
            case 59:
                resultText = context.getString(R.string.txt_SpeechText_Variety_59);
                break;
            case 60:
                resultText = context.getString(R.string.txt_SpeechText_Variety_60);
                break;
            case 61:
                resultText = context.getString(R.string.txt_SpeechText_Variety_61);
                break;
            case 62:
                resultText = context.getString(R.string.txt_SpeechText_Variety_62);
                break;
            case 63:
                resultText = context.getString(R.string.txt_SpeechText_Variety_63);
                break;
            case 64:
                resultText = context.getString(R.string.txt_SpeechText_Variety_64);
                break;
            case 65:
                resultText = context.getString(R.string.txt_SpeechText_Variety_65);
                break;
            case 66:
                resultText = context.getString(R.string.txt_SpeechText_Variety_66);
                break;
            case 67:
                resultText = context.getString(R.string.txt_SpeechText_Variety_67);
                break;
            case 68:
                resultText = context.getString(R.string.txt_SpeechText_Variety_68);
                break;
            case 69:
                resultText = context.getString(R.string.txt_SpeechText_Variety_69);
                break;
            case 70:
                resultText = context.getString(R.string.txt_SpeechText_Variety_70);
                break;
            case 71:
                resultText = context.getString(R.string.txt_SpeechText_Variety_71);
                break;
            case 72:
                resultText = context.getString(R.string.txt_SpeechText_Variety_72);
                break;
            case 73:
                resultText = context.getString(R.string.txt_SpeechText_Variety_73);
                break;
            case 74:
                resultText = context.getString(R.string.txt_SpeechText_Variety_74);
                break;
            case 75:
                resultText = context.getString(R.string.txt_SpeechText_Variety_75);
                break;
            case 76:
                resultText = context.getString(R.string.txt_SpeechText_Variety_76);
                break;
            case 77:
                resultText = context.getString(R.string.txt_SpeechText_Variety_77);
                break;
            case 78:
                resultText = context.getString(R.string.txt_SpeechText_Variety_78);
                break;
            case 79:
                resultText = context.getString(R.string.txt_SpeechText_Variety_79);
                break;
            case 80:
                resultText = context.getString(R.string.txt_SpeechText_Variety_80);
                break;
            case 81:
                resultText = context.getString(R.string.txt_SpeechText_Variety_81);
                break;
            case 82:
                resultText = context.getString(R.string.txt_SpeechText_Variety_82);
                break;
            case 83:
                resultText = context.getString(R.string.txt_SpeechText_Variety_83);
                break;
            case 84:
                resultText = context.getString(R.string.txt_SpeechText_Variety_84);
                break;
            case 85:
                resultText = context.getString(R.string.txt_SpeechText_Variety_85);
                break;
            case 86:
                resultText = context.getString(R.string.txt_SpeechText_Variety_86);
                break;
            case 87:
                resultText = context.getString(R.string.txt_SpeechText_Variety_87);
                break;
            case 88:
                resultText = context.getString(R.string.txt_SpeechText_Variety_88);
                break;
            case 89:
                resultText = context.getString(R.string.txt_SpeechText_Variety_89);
                break;
            case 90:
                resultText = context.getString(R.string.txt_SpeechText_Variety_90);
                break;
            case 91:
                resultText = context.getString(R.string.txt_SpeechText_Variety_91);
                break;
            case 92:
                resultText = context.getString(R.string.txt_SpeechText_Variety_92);
                break;
            case 93:
                resultText = context.getString(R.string.txt_SpeechText_Variety_93);
                break;
            case 94:
                resultText = context.getString(R.string.txt_SpeechText_Variety_94);
                break;
            case 95:
                resultText = context.getString(R.string.txt_SpeechText_Variety_95);
                break;
            case 96:
                resultText = context.getString(R.string.txt_SpeechText_Variety_96);
                break;
            case 97:
                resultText = context.getString(R.string.txt_SpeechText_Variety_97);
                break;
            case 98:
                resultText = context.getString(R.string.txt_SpeechText_Variety_98);
                break;
            case 99:
                resultText = context.getString(R.string.txt_SpeechText_Variety_99);
                break;
            // Only 100 reaches here. If the random range grew, every extra value would also land
            // on phrase 100 and skew the odds.
            default:
                resultText = context.getString(R.string.txt_SpeechText_Variety_100);
                break;
        }

        return resultText;
    }

    /**
     * Turns a stored alarm sound code into a raw resource id. Every code except 999 and 1000 goes
     * straight to getAlarmSoundResource.
     */
    static int ConvertAlarmSoundCodeToResourceId(Context context, int soundCode) {

        int convertCode = soundCode;

        // 999 and 1000 select a random alarm sound
        if (soundCode == 999 || soundCode == 1000) {
            // Each entry must parse as an int, or Integer.parseInt below throws
            // NumberFormatException.
            String[] valueList = context.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);

            // The index runs from 2 to length - 2. The first two entries and the last one are
            // never drawn. Example: 10 entries gives indices 2..8. With fewer than 4 entries, min
            // exceeds max and the index is no longer reliable.
            String cd = valueList[getRandom(2, valueList.length - 1 - 1)];

            convertCode = Integer.parseInt(cd);
        }

        // A randomly drawn code is not checked again for 999 or 1000. It is looked up exactly as
        // drawn.
        return getAlarmSoundResource(convertCode);
    }

    /**
     * Codes from 999 up use the alarm-sound table, including the random 999 and 1000. Lower codes
     * use the time-signal table.
     */
    static int getVoiceTimerSoundResource(Context context, int code) {
        int voiceTimerSoundResId;

        if (code >= 999) {
            voiceTimerSoundResId = VoiceTimeSignalLib.ConvertAlarmSoundCodeToResourceId(context, code);
        } else {
            voiceTimerSoundResId = VoiceTimeSignalLib.getTimeSignalSoundResource(code);
        }

        return voiceTimerSoundResId;
    }

    //*******************************************************************************************
    // alarm
    //*******************************************************************************************
    static List<Integer> CreateNowTimeWavSoundTableForAlarm(int soundSelectCode, List<Integer> soundIdList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                            boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority) {

        // Builds the sound list that speaks the current time for an alarm. soundSelectCode
        // 1301..1310 picks the tail sound and the special flag. All date fields come from this
        // single Calendar reading, so they stay consistent with each other.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // True only for 1306..1310. 1301..1305 are the same announcements without the special
        // flag.
        boolean isSpecial = (soundSelectCode > 1305 && soundSelectCode <= 1310);

        int tailSoundKind;
        // Each code in 1306..1310 maps to the same tail kind as the code five below it. 1301, 1306
        // and any other value get tail kind 0.
        switch (soundSelectCode) {
            case 1302:
            case 1307:
                tailSoundKind = 1;
                break;
            case 1303:
            case 1308:
                tailSoundKind = 2;
                break;
            case 1304:
            case 1309:
                tailSoundKind = 3;
                break;
            case 1305:
            case 1310:
                tailSoundKind = 4;
                break;
            default:
                tailSoundKind = 0;
                break;
        }

        // Calendar.MONTH is zero-based, hence the + 1 (January becomes 1). The single isSpecial
        // flag is passed for all three flag arguments. The caller gets the list returned here, not
        // the soundIdList it passed in.
        List<Integer> resList = CreateTimeWavList(0, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.AM_PM), repeatOfTheWeekOrder, repeatOfMonthOrder,
                tailSoundKind, isSpecial, isSpecial, isSpecial, ttsVoiceText, voiceVoiceGrammar,
                voiceSoundPriority, 0, 0);

        return resList;
    }

    /**
     * Speech-text counterpart of the alarm time announcement. soundSelectCode follows the same
     * 1301..1310 rules as the wav version.
     */
    static ArrayList<String> CreateNowTimeSpeechTextTable(Context context, int soundSelectCode, ArrayList<String> soundTextList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                           boolean ttsVoiceText) {

        // resList is the caller's own list, not a copy. The addAll below appends to soundTextList
        // in place, so callers may ignore the return value.
        ArrayList<String> resList = soundTextList;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // Same ranges as the wav version: special for 1306..1310. The tail kind below repeats the
        // same mapping. Change both methods together.
        boolean isSpecial = (soundSelectCode > 1305 && soundSelectCode <= 1310);

        // Calendar.MONTH is zero-based; + 1 gives 1..12.
        int monthNo = c.get(Calendar.MONTH) + 1;
        int dayNo = c.get(Calendar.DAY_OF_MONTH);
        int dayOfWeekNo = c.get(Calendar.DAY_OF_WEEK);
        int hourOfDayNo = c.get(Calendar.HOUR_OF_DAY);
        int minuteNo = c.get(Calendar.MINUTE);
        int ampmNo = c.get(Calendar.AM_PM);

        int tailSoundKind;
        switch (soundSelectCode) {
            case 1302:
            case 1307:
                tailSoundKind = 1;
                break;
            case 1303:
            case 1308:
                tailSoundKind = 2;
                break;
            case 1304:
            case 1309:
                tailSoundKind = 3;
                break;
            case 1305:
            case 1310:
                tailSoundKind = 4;
                break;
            default:
                tailSoundKind = 0;
                break;
        }

        ArrayList<String> wllist = CreateTimeSpeechText(context, monthNo, dayNo, dayOfWeekNo, hourOfDayNo, minuteNo, ampmNo, repeatOfTheWeekOrder, repeatOfMonthOrder, tailSoundKind, isSpecial, isSpecial, isSpecial, ttsVoiceText, 0, 0);

        resList.addAll(wllist);

        return resList;
    }

    /**
     * Adds an alarm sound, or a spoken current time, to the output lists. VoiceType 1 writes text
     * into soundTextList. Any other VoiceType writes resource ids. Use the returned list: on the
     * wav time-announcement paths it is a newly built list, not soundIdList.
     */
    static List<Integer> AddWavSoundTextTableForAlarm(Context context, int soundCode, int VoiceType, List<Integer> soundIdList, ArrayList<String> soundTextList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                      boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority) {

        List<Integer> resList = soundIdList;

        int soundResId;

        // 999 and 1000 are resolved to a random sound here, so the switch sees a concrete resource
        // id.
        soundResId = ConvertAlarmSoundCodeToResourceId(context, soundCode);

        // Switching on R.raw ids needs them to be compile-time constants. That holds only while
        // this class is built in the app module, not in a library module.
        switch (soundResId) {
            // A resource id of 0 means the current time is announced with no tail sound (code
            // 1301). The four R.raw cases below announce it with tail kinds 1..4 (codes
            // 1302..1305).
            case 0:
                // The text path appends to soundTextList in place and leaves resList as
                // soundIdList.
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1301, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1301, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            case R.raw.dayo:
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1302, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1302, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            case R.raw.deesu:
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1303, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1303, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            case R.raw.desu_01:
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1304, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1304, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            case R.raw.desu_02:
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1305, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1305, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            // Any other sound is appended to the caller's list in place.
            default:
                resList.add(soundResId);
                break;
        }

        return resList;
    }

    /**
     * Wav-only version of AddWavSoundTextTableForAlarm, with the same mapping from resource id to
     * code 1301..1305. Use the returned list, which may be a new one.
     */
    static List<Integer> AddWavSoundTableForAlarm(Context context, int soundCode, List<Integer> soundIdList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                  boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority)
    {
        List<Integer> resList = soundIdList;

        int soundResId;

        soundResId = ConvertAlarmSoundCodeToResourceId(context, soundCode);

        // The same compile-time-constant requirement on R.raw applies to this switch.
        switch (soundResId) {
            case 0:
                resList = CreateNowTimeWavSoundTableForAlarm(1301, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                break;
            case R.raw.dayo:
                resList = CreateNowTimeWavSoundTableForAlarm(1302, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                break;
            case R.raw.deesu:
                resList = CreateNowTimeWavSoundTableForAlarm(1303, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                break;
            case R.raw.desu_01:
                resList = CreateNowTimeWavSoundTableForAlarm(1304, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                break;
            case R.raw.desu_02:
                resList = CreateNowTimeWavSoundTableForAlarm(1305, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                break;
            default:
                resList.add(soundResId);
                break;
        }

        return resList;
    }

    //*******************************************************************
    //  KitchenTimer
    //*******************************************************************/
    static List<Integer> CreateKitchenTimerNoticeSoundTable(Context context, int voiceType, ArrayList<String> soundTextList,
                                                            int curMinute, List<Integer> soundIntList, int keikaVoiceType,
                                                            boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority, int timeSignalNo) {
        // Builds the kitchen-timer notice. The text list is cleared even on the wav path, so no
        // earlier text is played with it. soundIntList is never cleared; new ids are appended
        // after whatever it already holds.
        soundTextList.clear();

        // A time signal sound comes first, before the minutes, only when timeSignalNo is positive.
        if (timeSignalNo > 0)
            soundIntList.add(VoiceTimeSignalLib.getTimeSignalSoundResource(timeSignalNo));

        if (voiceType != 1) {

            // ttsVoiceText true selects the _Jp minute builder, which also takes
            // voiceVoiceGrammar. False selects _En.
            if (ttsVoiceText) {
                addMinuteWavResourceId_KT_Jp(soundIntList, curMinute, voiceVoiceGrammar, voiceSoundPriority);
            } else {
                addMinuteWavResourceId_KT_En(soundIntList, curMinute, voiceSoundPriority);
            }
            // Type 2 and type 3 each pick their own ending. Every other value, including 0 and 1,
            // falls back to jihou_keika.
            switch (keikaVoiceType) {
                case 2:
                    soundIntList.add(R.raw.jihou_tachimashita);
                    break;
                case 3:
                    soundIntList.add(R.raw.jihou_mae);
                    break;
                default:
                    soundIntList.add(R.raw.jihou_keika);
                    break;
            }
        } else {
            String noticeVoiceMessage;

            if (ttsVoiceText) {
                // Only on this branch are 60 minutes or more split into hours and minutes.
                if (curMinute < 60) {
                    noticeVoiceMessage = Integer.toString(curMinute) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
                } else {
                    // Example: 90 gives hour 1 and minute 30, spoken as hours then minutes. 120
                    // gives 2 with the hour text only, because a zero minute part is dropped.
                    int hourNo = curMinute / 60;
                    int minuteNo = curMinute - hourNo * 60;
                    if (minuteNo > 0)
                        noticeVoiceMessage = Integer.toString(hourNo) + context.getString(R.string.txt_SpeechText_Hour_KT_Notice) + Integer.toString(minuteNo) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
                    else
                        noticeVoiceMessage = Integer.toString(hourNo) + context.getString(R.string.txt_SpeechText_Hour_KT_Notice);
                }
            } else {
                // Always stated in minutes, so 90 stays "90" followed by the minute text.
                noticeVoiceMessage = Integer.toString(curMinute) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
            }

            soundTextList.add(noticeVoiceMessage);

            switch (keikaVoiceType) {
                case 2:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tachimashita));
                    break;
                case 3:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Mae));
                    break;
                default:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Keika));
                    break;
            }
        }

        return soundIntList;
    }

    /**
     * Builds the countdown warning for a fixed set of remaining minutes. Unlike the kitchen timer,
     * this appends to soundTextList without clearing it.
     */
    static List<Integer> CreateCountDownNotifySoundTable(Context context, int voiceType, ArrayList<String> soundTextList,
                                                     int curMinute, int countDownVoiceType, List<Integer> soundIntList,
                                                     boolean ttsVoiceText, int voiceVoiceGrammar) {

        // Every case below assigns roundedCurMinute, so this initial 20 is never used.
        int roundedCurMinute = 20;

        // 残り1,2,3,4,5,10,20,30分前
        switch (curMinute) {
            case 1:
                roundedCurMinute = 1;
                break;
            case 2:
                roundedCurMinute = 2;
                break;
            case 3:
                roundedCurMinute = 3;
                break;
            case 4:
                roundedCurMinute = 4;
                break;
            case 5:
                roundedCurMinute = 5;
                break;
            case 10:
                roundedCurMinute = 10;
                break;
            case 20:
                roundedCurMinute = 20;
                break;
            // Any other value becomes 30, including 0, 6..9, 11..19 and anything above 20.
            // Example: 15 is announced as 30.
            default:
                roundedCurMinute = 30;
                break;
        }

        if (voiceType != 1) {
            if (ttsVoiceText) {
                // _Jp gets a fixed 1 plus voiceVoiceGrammar. _En gets voiceVoiceGrammar as its
                // only setting.
                addMinuteWavResourceId_Jp(soundIntList, roundedCurMinute, 1, voiceVoiceGrammar);
            } else {
                addMinuteWavResourceId_En(soundIntList, roundedCurMinute, voiceVoiceGrammar);
            }
            soundIntList.add(R.raw.jihou_mae);

            // Types 1..5 add a tail sound. Any other value ends the list at jihou_mae.
            switch (countDownVoiceType) {
                case 1:
                    soundIntList.add(R.raw.dayo);
                    break;
                case 2:
                    soundIntList.add(R.raw.deesu);
                    break;
                case 3:
                    soundIntList.add(R.raw.desu_01);
                    break;
                case 4:
                    soundIntList.add(R.raw.desu_02);
                    break;
                case 5:
                    soundIntList.add(R.raw.deshita);
                    break;
            }

        } else {
            // The number, the minute word and the "mae" word go in as separate entries, in the
            // same order as the wav path.
            soundTextList.add(Integer.toString(roundedCurMinute));
            soundTextList.add(context.getString(R.string.txt_SpeechText_Minute));
            soundTextList.add(context.getString(R.string.txt_SpeechText_Mae));
            switch (countDownVoiceType) {
                case 1:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tail_Dayo));
                    break;
                case 2:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tail_Deesu));
                    break;
                case 3:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tail_Desu01));
                    break;
                case 4:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tail_Desu02));
                    break;
                case 5:
                    soundTextList.add(context.getString(R.string.txt_SpeechText_Tail_Deshita));
                    break;
            }
        }

        return soundIntList;
    }

    /**
     * Joins the three repeat descriptions into one comma-separated string, in this order: day of
     * week, week of month, date of month. Returns the no-repeat label only when all three are
     * unset.
     */
    static String GetScheduleMessage(Context context,
                                     boolean isSunday, boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThursday, boolean isFriday, boolean isSaturday, boolean isHoliday, boolean isWeekend,
                                     boolean[] weekOfMonth, boolean[] dateOfMonth) {
        String message = "";

        String repeatNone = context.getResources().getString(R.string.txt_Alarm_NoRepeat);
        String dayOfWeekString = getRepeatDayOfTheWeekString(context, isSunday, isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isHoliday, isWeekend);
        String weekOfMonthString = getRepeatDayOfTheWeekNoString(context, weekOfMonth);
        String dateOfMonthString = getRepeatDateOfMonthString(context, dateOfMonth);

        // Each helper must return exactly the no-repeat label (case aside) when nothing is
        // selected. Any other text counts as a selection and is joined in.
        if (!(dayOfWeekString.equalsIgnoreCase(repeatNone) &&
                weekOfMonthString.equalsIgnoreCase(repeatNone) &&
                dateOfMonthString.equalsIgnoreCase(repeatNone))) {
            // Cleared so that an unset day of week adds neither text nor a leading comma.
            if (dayOfWeekString.equalsIgnoreCase(repeatNone)) {
                dayOfWeekString = "";
            }
            // Example: day of week unset, week of month "A", date "B" gives "A,B". A comma goes in
            // only when text is already present.
            if (!weekOfMonthString.equalsIgnoreCase(repeatNone)) {
                if (!dayOfWeekString.equalsIgnoreCase("")) {
                    dayOfWeekString += ",";
                }
                dayOfWeekString = dayOfWeekString + weekOfMonthString;
            }
            // The date part always goes last, after a comma if anything came before it.
            if (!dateOfMonthString.equalsIgnoreCase(repeatNone)) {
                if (!dayOfWeekString.equalsIgnoreCase("")) {
                    dayOfWeekString += ",";
                }
                dayOfWeekString = dayOfWeekString + dateOfMonthString;
            }

            message = dayOfWeekString;
        } else {
            message = repeatNone;
        }

        return message;
    }
}
