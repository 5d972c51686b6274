/*
 * Computes each year's holidays as day-of-year keys in a sorted map, turns them into dated names,
 * and tells whether a given day is a holiday. HolidayList picks JapanHolidays or USHolidays by
 * locale code; both rest on getDayOfYear, getNthWeekday and getDay, and Japan also on
 * getEquinoxDay. isHoliday checks that list first and then the additional holidays kept in shared
 * preferences. Nothing is cached, so each isHoliday call recomputes the whole year.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * National holidays computed from each country's rules (locale code 0 Japan under current law, 1
 * US federal), plus the user's additional holidays for isHoliday.
 */
public class Holidays {

	private Holidays() {} // static only

	/**
	 * The national holidays of iYear in date order. One name per date is appended to names. Any
	 * other locale code gives none.
	 */
	static List<Calendar> HolidayList(Context context, int localeCode, int iYear, List<String> names) {
		// Starts empty, so an unknown locale code returns an empty list and adds no names.
		TreeMap<Integer, String> holidays = new TreeMap<Integer, String>();
		if (localeCode == 0) {
			holidays = JapanHolidays(iYear);
		} else if (localeCode == 1) {
			holidays = USHolidays(iYear);
		}

		List<Calendar> list = new ArrayList<Calendar>();
		// A TreeMap iterates in ascending key order, which gives date order and keeps list and
		// names aligned by index.
		for (Map.Entry<Integer, String> entry : holidays.entrySet()) {
			list.add(getDay(iYear, entry.getKey()));
			names.add(entry.getValue());
		}
		return list;
	}

	/**
	 * True for a national holiday of the locale or one of the (up to 10) additional holidays set
	 * in the settings.
	 */
	static boolean isHoliday(Context context, int localeCode, Calendar day) {
		int iYear = day.get(Calendar.YEAR);
		// Calendar months are 0-based; adding 1 lets them match the stored months of the
		// additional holidays.
		int iMonth = day.get(Calendar.MONTH) + 1;
		int iDay = day.get(Calendar.DAY_OF_MONTH);

		// Only month and day are compared, since the list was built for this same year.
		for (Calendar holiday : HolidayList(context, localeCode, iYear, new ArrayList<String>())) {
			if (holiday.get(Calendar.MONTH) + 1 == iMonth && holiday.get(Calendar.DAY_OF_MONTH) == iDay) {
				return true;
			}
		}

		// 追加の休日(月は1始まり)
		SharedPreferences settings = context.getSharedPreferences(VoiceTimeSignal.VOICETIMESIGNAL_PREFS, Context.MODE_PRIVATE);
		for (int i = 0; i < VoiceTimeSignal.NUM_ADDITIONALHOLIDAYS_MAX; i++) {
			// Missing keys read as false or -1, so an unset slot never matches.
			if (settings.getBoolean(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_SET + Integer.toString(i), false)
					&& settings.getInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_YEAR + Integer.toString(i), -1) == iYear
					&& settings.getInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_MONTH + Integer.toString(i), -1) == iMonth
					&& settings.getInt(VoiceTimeSignal.PREFKEY_ADDITIONALHOLIDAYS_DAY + Integer.toString(i), -1) == iDay) {
				return true;
			}
		}
		return false;
	}

	// 日本の祝日(国民の祝日に関する法律、現行): key = day of year
	private static TreeMap<Integer, String> JapanHolidays(int iYear) {
		TreeMap<Integer, String> named = new TreeMap<Integer, String>();
		named.put(getDayOfYear(iYear, 1, 1), "New Year's Day");
		named.put(getDayOfYear(iYear, 1, getNthWeekday(iYear, 1, 2, Calendar.MONDAY)), "Coming of Age Day");
		named.put(getDayOfYear(iYear, 2, 11), "National Foundation Day");
		named.put(getDayOfYear(iYear, 2, 23), "Emperor's Birthday");
		named.put(getDayOfYear(iYear, 3, getEquinoxDay(iYear, 20.8431, 20.8357, 21.8510)), "Vernal Equinox Day");
		named.put(getDayOfYear(iYear, 4, 29), "Showa Day");
		named.put(getDayOfYear(iYear, 5, 3), "Constitution Memorial Day");
		named.put(getDayOfYear(iYear, 5, 4), "Greenery Day");
		named.put(getDayOfYear(iYear, 5, 5), "Children's Day");
		named.put(getDayOfYear(iYear, 7, getNthWeekday(iYear, 7, 3, Calendar.MONDAY)), "Marine Day");
		named.put(getDayOfYear(iYear, 8, 11), "Mountain Day");
		named.put(getDayOfYear(iYear, 9, getNthWeekday(iYear, 9, 3, Calendar.MONDAY)), "Respect for the Aged Day");
		named.put(getDayOfYear(iYear, 9, getEquinoxDay(iYear, 23.2488, 23.2588, 24.2488)), "Autumnal Equinox Day");
		named.put(getDayOfYear(iYear, 10, getNthWeekday(iYear, 10, 2, Calendar.MONDAY)), "Sports Day");
		named.put(getDayOfYear(iYear, 11, 3), "Culture Day");
		named.put(getDayOfYear(iYear, 11, 23), "Labor Thanksgiving Day");

		// Derived days go into a copy, so the scan below tests only statutory days. Example for
		// 2015: Respect for the Aged Day is Sep 21 and the equinox Sep 23, so Sep 22 becomes a
		// Citizens' Holiday.
		TreeMap<Integer, String> holidays = new TreeMap<Integer, String>(named);
		for (int iDay : named.keySet()) {
			// 国民の休日: 前日と翌日が国民の祝日である日
			if (named.containsKey(iDay + 2) && !named.containsKey(iDay + 1)) {
				holidays.put(iDay + 1, "Citizens' Holiday");
			}
			// 振替休日: 日曜日の祝日の後で最も近い祝日でない日
			if (getDay(iYear, iDay).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// Keys are days of the year, so +1 is the next date even across a month end.
				// Example: 2015 May 3 is a Sunday and May 4 and 5 are named, so May 6 becomes the
				// substitute.
				int iSubstitute = iDay + 1;
				while (named.containsKey(iSubstitute)) {
					iSubstitute++;
				}
				// A day already taken, such as a Citizens' Holiday, keeps its name.
				if (!holidays.containsKey(iSubstitute)) {
					holidays.put(iSubstitute, "Substitute Holiday");
				}
			}
		}
		return holidays;
	}

	// 米国の連邦祝日: key = day of year
	private static TreeMap<Integer, String> USHolidays(int iYear) {
		TreeMap<Integer, String> holidays = new TreeMap<Integer, String>();
		putObserved(holidays, iYear, 1, 1, "New Year's Day");
		holidays.put(getDayOfYear(iYear, 1, getNthWeekday(iYear, 1, 3, Calendar.MONDAY)), "Martin Luther King Jr. Day");
		holidays.put(getDayOfYear(iYear, 2, getNthWeekday(iYear, 2, 3, Calendar.MONDAY)), "Washington's Birthday");
		holidays.put(getDayOfYear(iYear, 5, getNthWeekday(iYear, 5, -1, Calendar.MONDAY)), "Memorial Day");
		if (iYear >= 2021) {
			putObserved(holidays, iYear, 6, 19, "Juneteenth National Independence Day");
		}
		putObserved(holidays, iYear, 7, 4, "Independence Day");
		holidays.put(getDayOfYear(iYear, 9, getNthWeekday(iYear, 9, 1, Calendar.MONDAY)), "Labor Day");
		holidays.put(getDayOfYear(iYear, 10, getNthWeekday(iYear, 10, 2, Calendar.MONDAY)), "Columbus Day");
		putObserved(holidays, iYear, 11, 11, "Veterans Day");
		holidays.put(getDayOfYear(iYear, 11, getNthWeekday(iYear, 11, 4, Calendar.THURSDAY)), "Thanksgiving Day");
		putObserved(holidays, iYear, 12, 25, "Christmas Day");
		// 翌年の元日が土曜日なら今年の12/31が振替
		if (getDay(iYear + 1, 1).get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			holidays.put(getDayOfYear(iYear, 12, 31), "New Year's Day (observed)");
		}
		return holidays;
	}

	// 固定日の祝日: 土曜日なら前の金曜日、日曜日なら次の月曜日も休み(1/1の土曜日は前年の12/31)
	private static void putObserved(TreeMap<Integer, String> holidays, int iYear, int iMonth, int iDay, String strName) {
		int iDayOfYear = getDayOfYear(iYear, iMonth, iDay);
		holidays.put(iDayOfYear, strName);
		int iDayOfWeek = getDay(iYear, iDayOfYear).get(Calendar.DAY_OF_WEEK);
		// A Saturday Jan 1 has no earlier day in this year; its observed day is added when the
		// previous year is computed.
		if (iDayOfWeek == Calendar.SATURDAY && iDayOfYear > 1) {
			holidays.put(iDayOfYear - 1, strName + " (observed)");
		} else if (iDayOfWeek == Calendar.SUNDAY) {
			holidays.put(iDayOfYear + 1, strName + " (observed)");
		}
	}

	// 春分日・秋分日の日付(近似式。1900-1979, 1980-2099, 2100-2150 の定数)
	private static int getEquinoxDay(int iYear, double d1980, double d1900, double d2100) {
		if (iYear < 1980) {
			return (int)(d1900 + 0.242194 * (iYear - 1980) - (int)((iYear - 1983) / 4));
		}
		// Casting to int drops the fraction to give the day of March or September. Example, vernal
		// 2024: 20.8431 + 0.242194 × 44 − 11 ≈ 20.50, so March 20.
		return (int)((iYear < 2100 ? d1980 : d2100) + 0.242194 * (iYear - 1980) - (int)((iYear - 1980) / 4));
	}

	// 第n曜日の日付(n = -1 は最終)
	private static int getNthWeekday(int iYear, int iMonth, int n, int iDayOfWeek) {
		Calendar cal = new GregorianCalendar(iYear, iMonth - 1, 1);
		if (n < 0) {
			int iLastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.set(Calendar.DAY_OF_MONTH, iLastDay);
			// Steps back from the month's last day. Example: May 2024 ends on a Friday (6), so the
			// last Monday is 31 − (6 − 2 + 7) % 7 = 27.
			return iLastDay - (cal.get(Calendar.DAY_OF_WEEK) - iDayOfWeek + 7) % 7;
		}
		// Days from the 1st to the first wanted weekday, plus whole weeks. Example: Jan 1 2024 is
		// a Monday, so the 2nd Monday is 1 + 0 + 7 = 8.
		return 1 + (iDayOfWeek - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + (n - 1) * 7;
	}

	private static int getDayOfYear(int iYear, int iMonth, int iDay) {
		return new GregorianCalendar(iYear, iMonth - 1, iDay).get(Calendar.DAY_OF_YEAR);
	}

	// 年と通算日から 0:00 の日付を作る
	private static Calendar getDay(int iYear, int iDayOfYear) {
		Calendar cal = new GregorianCalendar(iYear, 0, 1);
		cal.set(Calendar.DAY_OF_YEAR, iDayOfYear);
		return cal;
	}
}
