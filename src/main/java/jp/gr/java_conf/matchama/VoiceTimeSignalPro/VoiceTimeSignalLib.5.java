package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.content.Context;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VoiceTimeSignalLib {

	// 繰り返し曜日指定設定値(サマリ表示用文字列取得)
	static String getRepeatDayOfTheWeekString(Context context, boolean bMonday, boolean bTuesday, boolean bWednesday, boolean bThursday, boolean bFriday, boolean bSaturday, boolean bSunday, boolean bHoriday, boolean bExHoriday) {
		if (bMonday == true && bTuesday == true && bWednesday == true && bThursday == true && bFriday == true && bSaturday == true && bSunday == true) {
			String strSummary = context.getResources().getString(R.string.txt_Alarm_Everyday); // "毎日"
			// With all seven days set, bHoriday is ignored, and only the except-holiday flag adds
			// to "毎日".
			if (bExHoriday == true) {
				strSummary += ",";
				strSummary += context.getResources().getString(R.string.txt_Alarm_ExHoliday); // "祝日以外の毎日"
			}
			return strSummary;
		}

		// bExHoriday is not part of this check. If only it is set, the result still becomes
		// "単発そのまま" further down.
		if (bMonday == false && bTuesday == false && bWednesday == false && bThursday == false && bFriday == false && bSaturday == false && bSunday == false && bHoriday == false) {
			String strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
			return strSummary;
		}

		boolean bFirst = true;
		String strSummary = "";

		if (bMonday == true) {
			strSummary += context.getResources().getString(R.string.txt_Alarm_Mon); // "月"
			bFirst = false;
		}

		if (bTuesday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Tue); // "火"
			bFirst = false;
		}

		if (bWednesday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Wed); // "水"
			bFirst = false;
		}

		if (bThursday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Thu); // "木"
			bFirst = false;
		}

		if (bFriday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Fri); // "金"
			bFirst = false;
		}

		if (bSaturday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Sat); // "土"
			bFirst = false;
		}

		if (bSunday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Sun); // "日"
			bFirst = false;
		}

		// The except-holiday flag takes precedence: when it is set, bHoriday is ignored.
		if (bExHoriday == true) {
			if (bFirst == false) {
				strSummary += ",";
				strSummary += context.getResources().getString(R.string.txt_Alarm_ExHoliday); // "祝日以外の毎日"
			}
			else {
				// The except-holiday flag with no weekday chosen has nothing to qualify, so the
				// summary falls back to "単発そのまま" rather than an empty string.
				strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
			}
		}
		else if (bHoriday == true) {
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Holiday); // "祝日"
		}

		return strSummary;

	}

	// 繰り返し曜日指定設定値(サマリ表示用文字列取得)(第N曜日指定)
	// 配列添字 = (第N週 - 1) * 7 + 曜日(月曜始まり)
	static String getRepeatDayOfTheWeekNoString(Context context, boolean[] bDayList) {
		boolean bFirst = true;
		String strSummary = "";
		String strWeekNoSummary;
		String strWeekName;
		int nDayOfWeek;
		// bDayList must hold at least 35 entries, five weeks times seven days. For example, index
		// 16 falls under i < 21, giving the third week with day 16 - 14 = 2, which is Wednesday.
		for(int i = 0; i < 35; i++) {
			if (bDayList[i] == true) {
				// 第N曜日サマリ文字列取得
				if (i < 7) {
					strWeekNoSummary = context.getResources().getString(R.string.txt_DayOfWeek_WeekNo_1); // "第一"
					nDayOfWeek = i;
				}
				else if (i < 14) {
					strWeekNoSummary = context.getResources().getString(R.string.txt_DayOfWeek_WeekNo_2); // "第二"
					nDayOfWeek = i - 7;
				}
				else if (i < 21) {
					strWeekNoSummary = context.getResources().getString(R.string.txt_DayOfWeek_WeekNo_3); // "第三"
					nDayOfWeek = i - 14;
				}
				else if (i < 28) {
					strWeekNoSummary = context.getResources().getString(R.string.txt_DayOfWeek_WeekNo_4); // "第四"
					nDayOfWeek = i - 21;
				}
				else {
					strWeekNoSummary = context.getResources().getString(R.string.txt_DayOfWeek_WeekNo_5); // "第五"
					nDayOfWeek = i - 28;
				}

				// 曜日サマリ文字列取得
				switch(nDayOfWeek) {
				case 0:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Mon); // "月"
					break;
				case 1:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Tue); // "火"
					break;
				case 2:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Wed); // "水"
					break;
				case 3:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Thu); // "木"
					break;
				case 4:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Fri); // "金"
					break;
				case 5:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Sat); // "土"
					break;
				// nDayOfWeek is always 0 to 6 here, so only 6 reaches the default, which is
				// Sunday.
				default:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Sun); // "日"
					break;
				}

				if (bFirst == false) { strSummary += ","; }
				strSummary += strWeekNoSummary + strWeekName;
				bFirst = false;
			}
		}

		// 選択無しの時
		if (bFirst == true) {
			strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
		}

		return strSummary;

	}

	// 繰り返し"日付指定"設定値(サマリ表示用文字列取得)
	static String getRepeatDateOfMonthString(Context context, boolean[] bDateList) {
		boolean bFirst = true;
		String strSummary = "";
		String[] strDateList = context.getResources().getStringArray(R.array.pref_list_DateOfMonth_Entries);
		// bDateList and the DateOfMonth entries array must both hold at least 31 items. Index i
		// selects the i-th entry.
		for(int i = 0; i < 31; i++) {
			if (bDateList[i] == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += strDateList[i];
				bFirst = false;
			}
		}

		// 選択無しの時
		if (bFirst == true) {
			strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
		}

		return strSummary;

	}

	// カウントダウンリマインド時報(サマリ表示用文字列取得)("xx分,nn分・・・前に通知")
	static String getSummaryOfCountdownNotifyString(Context context, boolean bMin1, boolean bMin2, boolean bMin3, boolean bMin4, boolean bMin5, boolean bMin10, boolean bMin20, boolean bMin30) {
		String strSummary;
		if (bMin1 == false && bMin2 == false && bMin3 == false && bMin4 == false && bMin5 == false && bMin10 == false && bMin20 == false && bMin30 == false) {
			strSummary = context.getResources().getString(R.string.txt_schedule_VoiceTimer_CountDownNotify_None); // "なし"
		}
		else {
			// "xx分,nn分・・・前に通知"
			boolean bFirst = true;

			strSummary = context.getResources().getString(R.string.txt_schedule_VoiceTimer_CountDownNotify_PreText);

			// The minutes always come out in ascending order. For example, 1, 5 and 30 give
			// PreText + "1,5,30" + PostText.
			if (bMin1 == true) {
				strSummary += Integer.toString(1);
				bFirst = false;
			}

			if (bMin2 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(2);
				bFirst = false;
			}

			if (bMin3 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(3);
				bFirst = false;
			}

			if (bMin4 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(4);
				bFirst = false;
			}

			if (bMin5 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(5);
				bFirst = false;
			}

			if (bMin10 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(10);
				bFirst = false;
			}

			if (bMin20 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(20);
				bFirst = false;
			}

			if (bMin30 == true) {
				if (bFirst == false) { strSummary += ","; }
				strSummary += Integer.toString(30);
			}

			strSummary += context.getResources().getString(R.string.txt_schedule_VoiceTimer_CountDownNotify_PostText);
		}

		return strSummary;
	}

	// 繰り返し曜日指定設定値をListPreferenceのValuesに設定
	static void MakeDayOfTheWeekPrefValues(ArrayList<String> arrValuesList, boolean bMonday, boolean bTuesday, boolean bWednesday, boolean bThursday, boolean bFriday, boolean bSaturday, boolean bSunday, boolean bHoriday, boolean bExHoriday) {
		// The list is cleared first, so it holds only the current selection. Values are Monday 0
		// through Sunday 6, holiday 7, except-holiday 8.
		arrValuesList.clear();

		if (bMonday == true)
			arrValuesList.add(Integer.toString(0));
		if (bTuesday == true)
			arrValuesList.add(Integer.toString(1));
		if (bWednesday == true)
			arrValuesList.add(Integer.toString(2));
		if (bThursday == true)
			arrValuesList.add(Integer.toString(3));
		if (bFriday == true)
			arrValuesList.add(Integer.toString(4));
		if (bSaturday == true)
			arrValuesList.add(Integer.toString(5));
		if (bSunday == true)
			arrValuesList.add(Integer.toString(6));
		if (bHoriday == true)
			arrValuesList.add(Integer.toString(7));
		if (bExHoriday == true)
			arrValuesList.add(Integer.toString(8));
	}

	// 繰り返し曜日指定(第N曜日)設定値をListPreferenceのValuesに設定
	static void MakeDayOfTheWeekNoPrefValues(ArrayList<String> arrValuesList, boolean[] bDayList) {
		arrValuesList.clear();
		// The stored value is the array index (week-1)*7 + day, not a day name.
		for(int i = 0; i < 35; i++) {
			if (bDayList[i] == true)
				arrValuesList.add(Integer.toString(i));
		}
	}

	// 繰り返し"日付指定"設定値をListPreferenceのValuesに設定
	static void MakeDateOfMonthPrefValues(ArrayList<String> arrValuesList, boolean[] bDateList) {
		arrValuesList.clear();
		// The stored value is the zero-based index i, the same index used to pick the display
		// entry.
		for(int i = 0; i < 31; i++) {
			if (bDateList[i] == true)
				arrValuesList.add(Integer.toString(i));
		}
	}

	// カウントダウンリマインド時報をListPreferenceのValuesに設定
	static void MakeCountDownNotifyPrefValues(ArrayList<String> arrValuesList, boolean bMin1, boolean bMin2, boolean bMin3, boolean bMin4, boolean bMin5, boolean bMin10, boolean bMin20, boolean bMin30) {
		arrValuesList.clear();
		
		if (bMin1 == true)
			arrValuesList.add(Integer.toString(1));
		if (bMin2 == true)
			arrValuesList.add(Integer.toString(2));
		if (bMin3 == true)
			arrValuesList.add(Integer.toString(3));
		if (bMin4 == true)
			arrValuesList.add(Integer.toString(4));
		if (bMin5 == true)
			arrValuesList.add(Integer.toString(5));
		if (bMin10 == true)
			arrValuesList.add(Integer.toString(10));
		if (bMin20 == true)
			arrValuesList.add(Integer.toString(20));
		if (bMin30 == true)
			arrValuesList.add(Integer.toString(30));
	}

	// 日付の存在チェック
	public static boolean checkDate(int nYear, int nMonth, int nDay) {
		// 年の範囲をチェック
		if (nYear < 1900) {
			return false;
		}
		// 月／日の範囲をおおまかにチェック
		if (nMonth < 1 || nMonth > 12 || nDay < 1 || nDay > 31) {
			return false;
		}
		// 実際にチェック
		Calendar checkDate = Calendar.getInstance();
		// Strict mode makes getTime throw for a day beyond the month's length, such as day 31 in a
		// 30-day month. A lenient Calendar would instead roll over into the next month.
		checkDate.setLenient(false);
		try {
			// 指定日にセット
			checkDate.set(nYear, nMonth - 1, nDay);
			// lenient を false に設定しているため不正な日付の場合に例外が発生する。
			checkDate.getTime();
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	// 曜日名を抽出(曜日名配列は月曜始まり)
	public static String getWeekName(Context context, int nDayOfWeek) {
		String strWeekName;
		// The entries array is Monday-first, while Calendar numbers Sunday as 1. Sunday therefore
		// maps to index 6, and any other value returns an empty string.
		String[] strDayOfTheWeekList = context.getResources().getStringArray(R.array.pref_list_DayOfTheWeek_Entries);
		switch(nDayOfWeek) {
		case Calendar.SUNDAY:
			strWeekName = strDayOfTheWeekList[6];
			break;
		case Calendar.MONDAY:
			strWeekName = strDayOfTheWeekList[0];
			break;
		case Calendar.TUESDAY:
			strWeekName = strDayOfTheWeekList[1];
			break;
		case Calendar.WEDNESDAY:
			strWeekName = strDayOfTheWeekList[2];
			break;
		case Calendar.THURSDAY:
			strWeekName = strDayOfTheWeekList[3];
			break;
		case Calendar.FRIDAY:
			strWeekName = strDayOfTheWeekList[4];
			break;
		case Calendar.SATURDAY:
			strWeekName = strDayOfTheWeekList[5];
			break;
		default:
			strWeekName = "";
			break;
		}
		return strWeekName;
	}

	// yyyy/mm/dd (dayOfWeek)形式で取得
	public static String getDateFormatForAdditionalHolidays(Context context, int nYear, int nMonth, int nDay) {	
		// This Calendar is lenient by default, so inputs are expected to have passed checkDate.
		// Otherwise the weekday comes from a rolled-over date while the printed numbers stay as
		// given.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, nYear);
		cal.set(Calendar.MONTH, nMonth - 1);
		cal.set(Calendar.DAY_OF_MONTH, nDay);
		int nDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String strDayOfTheWeek = getWeekName(context, nDayOfWeek);
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return String.format(Locale.US, "%04d/%02d/%02d (%s)", nYear, nMonth, nDay, strDayOfTheWeek);
	}

	// バッテリー残量関連のWAVリソースIDを取得(日本語用)。
	static void addBatteryLevelWavResourceId_Jp(List<Integer> arrResIdList, boolean bReportTail, int nLevel, int nStatus, int nNumStartCorrection) {
		// A negative level or an unknown status plays only the unknown clip, and the tail is never
		// added. The same rule is used in the English and text versions.
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			arrResIdList.add(R.raw.bt_wakannnaku_01); // 残量不明
		}
		else {
			if (nLevel >= 100) {
				arrResIdList.add(R.raw.bt_100percent_01); // "100パーセント"
			} else {
				int nLevelOnesPlace	= nLevel % 10;
				// Round values 0, 10 … 90 use one clip that already contains the percent word.
				// nLevel is below 100 here, so nLevel / 10 is always 0 to 9.
				if (nLevelOnesPlace == 0) {
					switch(nLevel / 10) {
					case 1:
						arrResIdList.add(R.raw.bt_10percent_01); // "十パーセント"
						break;
					case 2:
						arrResIdList.add(R.raw.bt_20percent_01); // "二十パーセント"
						break;
					case 3:
						arrResIdList.add(R.raw.bt_30percent_01); // "三十パーセント"
						break;
					case 4:
						arrResIdList.add(R.raw.bt_40percent_01); // "四十パーセント"
						break;
					case 5:
						arrResIdList.add(R.raw.bt_50percent_01); // "五十パーセント"
						break;
					case 6:
						arrResIdList.add(R.raw.bt_60percent_01); // "六十パーセント"
						break;
					case 7:
						arrResIdList.add(R.raw.bt_70percent_01); // "七十パーセント"
						break;
					case 8:
						arrResIdList.add(R.raw.bt_80percent_01); // "八十パーセント"
						break;
					case 9:
						arrResIdList.add(R.raw.bt_90percent_01); // "九十パーセント"
						break;
					case 0:
						arrResIdList.add(R.raw.bt_0percent_01); // "ゼロパーセント"
						break;
					}
				}
				else {
					// A value that is not round is read as a tens clip (only when 10 or above)
					// plus a digit clip, each followed by a blank, then "パーセント". For example, 47
					// gives num040, blank, num007, blank, bt_percent, and 7 gives num007, blank,
					// bt_percent.
					if (nLevel >= 90) {
						arrResIdList.add(R.raw.num090_01); // "九十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 80) {
						arrResIdList.add(R.raw.num080_01); // "八十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 70) {
						arrResIdList.add(R.raw.num070_01); // "七十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 60) {
						arrResIdList.add(R.raw.num060_01); // "六十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 50) {
						arrResIdList.add(R.raw.num050_01); // "五十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 40) {
						arrResIdList.add(R.raw.num040_01); // "四十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 30) {
						arrResIdList.add(R.raw.num030_01); // "三十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 20) {
						arrResIdList.add(R.raw.num020_01); // "二十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
					else if (nLevel >= 10) {
						arrResIdList.add(R.raw.num010_01); // "十"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}

					switch(nLevelOnesPlace) {
					case 1:
						arrResIdList.add(R.raw.num001_01); // "一"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 2:
						arrResIdList.add(R.raw.num002_01); // "二"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 3:
						arrResIdList.add(R.raw.num003_01); // "三"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 4:
						arrResIdList.add(R.raw.num004_01); // "四"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 5:
						arrResIdList.add(R.raw.num005_01); // "五"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 6:
						arrResIdList.add(R.raw.num006_01); // "六"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 7:
						arrResIdList.add(R.raw.num007_01); // "七"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 8:
						arrResIdList.add(R.raw.num008_01); // "八"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					case 9:
						arrResIdList.add(R.raw.num009_01); // "九"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
						break;
					}

					arrResIdList.add(R.raw.bt_percent_01); // "パーセント"
				}
			}
			
			// The tail comes after one more blank and is added only for a known level.
			if (bReportTail == true) {
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				addBatteryLevelTailWavResourceId(arrResIdList, nLevel, nStatus);
			}
		}
		
		return;
	}

	// バッテリー残量関連のWAVリソースIDを取得(英語用)。
	static void addBatteryLevelWavResourceId_En(List<Integer> arrResIdList, boolean bReportTail, int nLevel, int nStatus, int nNumStartCorrection) {
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			arrResIdList.add(R.raw.bt_wakannnaku_01); // 残量不明
		}
		else {
			// 100 and above is read as One hundred plus a blank. The ones-place logic is skipped,
			// and Percent is still added after this branch.
			if (nLevel >= 100) {
				arrResIdList.add(R.raw.e_num_100_01); // "One hundred"
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
			} else {
				int nLevelOnesPlace	= nLevel % 10;
				// Each tens word has two clips: _01 when the ones place is 0, _02 when a digit
				// word follows. So 47 gives e_num_040_02, blank, e_num_007_01, blank, Percent, and
				// 40 gives e_num_040_01, blank, Percent.
				if (nLevel >= 90) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_090_01); // "Ninety"
					}
					else {
						arrResIdList.add(R.raw.e_num_090_02); // "Ninety"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 80) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_080_01); // "Eighty"
					}
					else {
						arrResIdList.add(R.raw.e_num_080_02); // "Eighty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 70) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_070_01); // "Seventy"
					}
					else {
						arrResIdList.add(R.raw.e_num_070_02); // "Seventy"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 60) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_060_01); // "Sixty"
					}
					else {
						arrResIdList.add(R.raw.e_num_060_02); // "Sixty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 50) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_050_01); // "Fifty"
					}
					else {
						arrResIdList.add(R.raw.e_num_050_02); // "Fifty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 40) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_040_01); // "Forty"
					}
					else {
						arrResIdList.add(R.raw.e_num_040_02); // "Forty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 30) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_030_01); // "Thirty"
					}
					else {
						arrResIdList.add(R.raw.e_num_030_02); // "Thirty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 20) {
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_020_01); // "Twenty"
					}
					else {
						arrResIdList.add(R.raw.e_num_020_02); // "Twenty"
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				}
				else if (nLevel >= 10) {
					// Values 10 to 19 each have a single clip, so 13 gives e_num_013_01, a blank,
					// then Percent. The ones place is cleared below so the digit switch adds
					// nothing more.
					switch(nLevel) {
					case 11:
						arrResIdList.add(R.raw.e_num_011_01); // "Eleven"
						break;
					case 12:
						arrResIdList.add(R.raw.e_num_012_01); // "Twelve"
						break;
					case 13:
						arrResIdList.add(R.raw.e_num_013_01); // "Thirteen"
						break;
					case 14:
						arrResIdList.add(R.raw.e_num_014_01); // "Fourteen"
						break;
					case 15:
						arrResIdList.add(R.raw.e_num_015_01); // "Fifteen"
						break;
					case 16:
						arrResIdList.add(R.raw.e_num_016_01); // "Sixteen"
						break;
					case 17:
						arrResIdList.add(R.raw.e_num_017_01); // "Seventeen"
						break;
					case 18:
						arrResIdList.add(R.raw.e_num_018_01); // "Eighteen"
						break;
					case 19:
						arrResIdList.add(R.raw.e_num_019_01); // "Nineteen"
						break;
					default:
						arrResIdList.add(R.raw.e_num_010_01); // "Ten"
						break;
					}
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					// 10～19は一語で読み上げるため一の位は読まない
					nLevelOnesPlace = 0;
				}
				else { // 0～9
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_0_01); // "Zero"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
				}

				switch(nLevelOnesPlace) {
				case 1:
					arrResIdList.add(R.raw.e_num_001_01); // "One"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 2:
					arrResIdList.add(R.raw.e_num_002_01); // "Two"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 3:
					arrResIdList.add(R.raw.e_num_003_01); // "Three"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 4:
					arrResIdList.add(R.raw.e_num_004_01); // "Four"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 5:
					arrResIdList.add(R.raw.e_num_005_01); // "Five"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 6:
					arrResIdList.add(R.raw.e_num_006_01); // "Six"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 7:
					arrResIdList.add(R.raw.e_num_007_01); // "Seven"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 8:
					arrResIdList.add(R.raw.e_num_008_01); // "Eight"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				case 9:
					arrResIdList.add(R.raw.e_num_009_01); // "Nine"
					ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					break;
				}
			}

			// In English, Percent is always a separate clip after the number. In Japanese, round
			// values use a combined clip instead.
			arrResIdList.add(R.raw.bt_percent_01); // "Percent"

			if (bReportTail == true) {
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				addBatteryLevelTailWavResourceId(arrResIdList, nLevel, nStatus);
			}
		}

		return;

	}

	// バッテリー残量サマリ文字列を取得。返り値:読み上げテキスト
	static String getBatteryLevel_Text(Context context, boolean bReportTail, int nLevel, int nStatus) {
		String strText;
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			strText = context.getString(R.string.txt_SpeechText_Battery_Unknown); // "バッテリー残量不明"
		}
		else {
			// The text starts with a comma and a space so it can follow earlier speech text
			// directly.
			strText = ", " + Integer.toString(nLevel) + "%"; // ", 55%"
			if (bReportTail == true) {
				strText += getBatteryLevelTail_Text(context, nLevel, nStatus);
			}
		}
		return strText;

	}

}
