package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceTimeSignalLib {
	// 時報
	static class MinutesRepeaterCount {
		int iHours ;
		int iMinutes ; 
		int iQuaters;
	}
	
	/**
	 * Compares the whole locale string, so "ja" and "ja_JP" match in any letter case, but locales
	 * with extra parts such as a variant produce a longer string and do not match.
	 */
	static boolean isDefaultLocaleJapan(){
		Locale LocaleDefault = Locale.getDefault();
		if ( 0 == LocaleDefault.toString().compareToIgnoreCase("ja_JP") ||  0 == LocaleDefault.toString().compareToIgnoreCase ("ja") ) {
			return true;
		}
		else{
			return false;
		}
		
	}

	/**
	 * Returns -1 when the audio service is unavailable, which cannot be confused with a real
	 * volume since stream volumes start at 0.
	 */
	public static int getCurrentStreamVolume(Context context, int streamType) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService ("audio"));
        if (am == null) {
            // 何もできない
            return -1;
        }

        // 音声のボリュームを取得
        return am.getStreamVolume(streamType);
	}

	public static int setCurrentStreamVolume(Context context, int streamType, int currentVolume) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService ("audio"));
        if (am == null) {
            // 何もできない
            return -1;
        }

        // 音声のボリュームを設定
        am.setStreamVolume(streamType, currentVolume,0);
        // 0 means the request was handed to AudioManager; -1 above means there was no service.
        return 0;
	}

	public static int getStreamMaxVolume(Context context, int streamType) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService ("audio"));
        if (am == null) {
            // 何もできない
            return -1;
        }

        // 音声のボリュームの最大値を取得
        return am.getStreamMaxVolume(streamType);
	}
	
	/**
	 * 刻鐘時報で鳴らす回数を算出する。時(1-12)、15分単位の回数、残りの分を返す
	 */
	static MinutesRepeaterCount CalcMinutesRepeaterCount(int iHours , int iMinutes){
        // Hours fold onto 1-12 here whatever the zero-as-twelve setting, so both 0 and 12 give
        // twelve hour strikes. For example, 14:37 gives iHours 2, iQuaters 2 and iMinutes 7.
        MinutesRepeaterCount ret = new MinutesRepeaterCount();

        if (iHours > 11) {
            iHours -= 12;
        }

        if (iHours == 0) {
            // 12 0 am --> 12am
            iHours = 12;
        }
        
        if (iMinutes >= 45) {
            // [45:59] 3回
            ret.iQuaters = 3;
        }
        else
        {
            if (iMinutes >= 30) {
                // [30:44] 2回
                ret.iQuaters = 2;
            }
            else
            {
                if (iMinutes >= 15) {
                     // [15:29] 1回
                    ret.iQuaters = 1;
                } else {
                    // [0:14] 0回
                    ret.iQuaters = 0;
                }
            }
        }
        // For minutes 0-59 the remainder is always 0-14, since each quarter removes exactly 15.
        ret.iMinutes = iMinutes - (ret.iQuaters * 15);
		ret.iHours = iHours;
		
		return ret;
	}
	
	/**
	 * 音声時報のリソースリストを作成する
	 * @param iHours 0:00-23:00
	 */
	synchronized static List<Integer> CreateTimeWavList(int iStyle ,int iMonth , int iDay , int iDayOfWeek , int iHours , int iMinutes , int iAmPm , int iZeroIs12, int iHours12or24 , 
														int iTailKind , boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek , boolean bJapanese , int iJapaneseHourVersion , int iVoiceInterval ,
														int iTailReserve_WeatherRegion , int  iTailReserve_WarrningSpan 
		){
		
		List<Integer> resIds = new ArrayList<Integer>();
		
		resIds.clear();
		
		// Style 1 is the chime sequence; every other value uses the spoken voice.
		switch(iStyle){
			case 1:
			{
				// 刻鐘時報の場合
				MinutesRepeaterCount mc;
				mc = CalcMinutesRepeaterCount(iHours,iMinutes);
				
				int i = 0;
				// Chime order is hours, then quarters, then single minutes, with no
				// ApendBlankByVoiceInterval calls and iVoiceInterval unused. For example, 14:37
				// yields 2 + 2 + 7 = 11 entries.
				for(i=0 ; i<mc.iHours ; i++){
					resIds.add(R.raw.minuterepeater_h1);
				}
				for(i=0 ; i<mc.iQuaters ; i++){
					resIds.add(R.raw.minuterepeater_q1);
				}
				for(i=0 ; i<mc.iMinutes ; i++){
					resIds.add(R.raw.minuterepeater_m1);
				}
				break;
			}
			default:
			{
				// Only this branch voices the date; the English clip list carries no month, day or
				// weekday even when those flags are set.
				if( bJapanese ){
					if ( bShowMonth || bShowDay || bShowDayOfWeek) {
						// 日付の時報を追加する
						addMonthDayDayOfWeek_Jp (resIds ,iMonth , iDay , iDayOfWeek , bShowMonth , bShowDay , bShowDayOfWeek ,iVoiceInterval);
					}
					// 時報を追加する
					if ( 24 != iHours12or24 ) {
						// 12時間制の場合
						if (iAmPm == 0) {
							// 現在応答時刻が0109 の場合は[jihou_gozen][jihou_1ji][jihou_9fun]
							// 現在応答時刻が1309 の場合は[jihou_gogo][jihou_1ji][jihou_9fun]
							resIds.add(R.raw.jihou_gozen);
						}
						else {
							resIds.add(R.raw.jihou_gogo);
						}
						
						ApendBlankByVoiceInterval(resIds , iVoiceInterval);
						
						// The am/pm clip above is chosen from iAmPm, not from iHours, so the
						// caller must keep the two consistent; for example, 13 with iAmPm 0 is
						// spoken as am and 1.
						if (iHours > 11) {
							// 13:09 --> 01:09 pm
		                    iHours -= 12;
		                }

		                // With iZeroIs12 at 0 the hour stays 0, and addHourWavResourceId_Jp plays
		                // its zero-hour clip.
		                if (iHours == 0 && iZeroIs12 !=0) {
		                    // 12 0 am --> 12am
		                    iHours = 12;
		                }

						addHourWavResourceId_Jp (resIds ,iHours , iJapaneseHourVersion , iVoiceInterval);
					} else {
						addHourWavResourceId_Jp (resIds , iHours , iJapaneseHourVersion , iVoiceInterval);
					}
					
					addMinuteWavResourceId_Jp (resIds , iMinutes , iJapaneseHourVersion ,iVoiceInterval);
					addTailWavResourceId(resIds , iTailKind ,iTailReserve_WeatherRegion, iTailReserve_WarrningSpan ,bJapanese , iVoiceInterval);
				}
				else{
					// 英語の時報を追加する
					
					if (24 != iHours12or24) {
						// 12時間制の場合

		                if (iHours > 11) {
		                    // 13:00 --> 1:00 pm
		                    iHours -= 12;
		                }

		                if (iHours == 0 && iZeroIs12 != 0) {
		                    // 12 0 am --> 12am
		                    iHours = 12;
		                }

		                addHourWavResourceId_En(resIds,iHours, iVoiceInterval);

		                // At 0:00 the minute is voiced by the same e_num_0_01 clip the hour used,
		                // instead of going through addMinuteWavResourceId_En. In 12-hour mode this
		                // is reached only when iZeroIs12 is 0, including noon.
		                if (iHours == 0 && iMinutes == 0) {
		                	// 0時0分の場合は分としてゼロを追加する
		                    resIds.add(R.raw.e_num_0_01);
		                    ApendBlankByVoiceInterval(resIds ,iVoiceInterval );
		                } else {
							addMinuteWavResourceId_En(resIds,iMinutes ,iVoiceInterval);
						}

		                // In English the am/pm word follows the minute, whereas the Japanese
		                // branch puts it before the hour.
		                if (iAmPm == 0) {
		                    resIds.add(R.raw.e_am);
		                }
		                else {
		                    resIds.add(R.raw.e_pm);
		                }
		                ApendBlankByVoiceInterval(resIds ,iVoiceInterval );	
						
					}
					else {
					// 24時間制の場合
						addHourWavResourceId_En(resIds,iHours, iVoiceInterval);
						if (iHours == 0 && iMinutes == 0) {
		                    // 0時0分の場合は分としてゼロを追加する
		                    resIds.add(R.raw.e_num_0_01);
		                    ApendBlankByVoiceInterval(resIds ,iVoiceInterval );
		                } else {
							addMinuteWavResourceId_En(resIds,iMinutes ,iVoiceInterval);
						}
					}
					
					addTailWavResourceId(resIds , iTailKind ,iTailReserve_WeatherRegion,iTailReserve_WarrningSpan , bJapanese , iVoiceInterval);
				}
				
			}
		} // end switch
		return resIds;
		
	}
	
	
	/**
	 * Pieces are joined with no separator, so spacing must come from the items themselves; an
	 * empty list gives "".
	 */
	static String makeTextFromArrayString ( ArrayList<String> list){
		String ret = "";
		for(int i = 0 ; i < list.size(); i++){
			ret += list.get(i);
		}
		return ret;
	}
	
	/**
	 * 音声時報の読み上げテキストを作成する
	 * @param iHours 0:00-23:00
	 */
	synchronized static ArrayList<String> CreateTimeSpeechText(Context context,int iMonth , int iDay , int iDayOfWeek , int iHours , int iMinutes , 
																int iAmPm , int iZeroIs12 ,int iHours12or24	, 
																int iTailKind , boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek , boolean bJapanese ,
																int iTailReserve_WeatherRegion , int iTailReserve_WarrningSpan
		){
		
		// Pieces come out in speaking order: the date first, then am/pm, hour and minute in
		// Japanese, or hour, minute and am/pm in English, then the tail text.
		ArrayList<String> list = new ArrayList<String>();
		
		list.clear();
		
		if( bJapanese ){
			if ( bShowMonth || bShowDay || bShowDayOfWeek) {
				// 日付の時報を追加する
				list.add( getMonthDayDayOfWeek_Text_Jp (context ,iMonth , iDay , iDayOfWeek , bShowMonth , bShowDay , bShowDayOfWeek) );
			}
			// 時報を追加する
			if ( 24 != iHours12or24 ) {
				// 12時間制の場合
				if(iAmPm == 0){
					list.add(context.getString(R.string.txt_SpeechText_AM));
				}
				else{
					list.add(context.getString(R.string.txt_SpeechText_PM));
				}
				
				// Same fold as the clip list: 13 becomes 1, and 12 becomes 0, then 12 only when
				// iZeroIs12 is non-zero.
				if (iHours > 11) {
					// 13:09 --> 01:09 pm
                    iHours -= 12;
                }

                if (iZeroIs12 != 0 && iHours == 0) {
                    // 12 0 am --> 12am
                    iHours = 12;
                }

				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));

			}
			else{
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));

			}
			
			// Japanese minutes are not padded, so 7 becomes "7" followed by the minute text.
			list.add(Integer.toString(iMinutes) + context.getString(R.string.txt_SpeechText_Minute));
			
			list.add(getTail_Text (context,  iTailKind, iTailReserve_WeatherRegion, iTailReserve_WarrningSpan, bJapanese));
		}
		else
		{
			// 英語の時報を追加する
			if ( bShowMonth || bShowDay || bShowDayOfWeek) {
				// 日付の時報を追加する
				list.add( getMonthDayDayOfWeek_Text_Us (context , iMonth , iDay , iDayOfWeek , bShowMonth , bShowDay , bShowDayOfWeek) );
			}
			
			if (24 != iHours12or24) {
				// 12時間制の場合

                if (iHours > 11) {
                    // 13:09 --> 01:09 pm
                    iHours -= 12;
                }

                if (iZeroIs12 != 0 && iHours == 0) {
                    // 12 0 am --> 12am
                    iHours = 12;
                }

				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));
				
				// Minutes are zero-padded with a trailing space, so 7 becomes "07 ".
				list.add(String.format(Locale.US, "%02d ", iMinutes));
				
				if (iAmPm == 0) {
                    list.add(context.getString(R.string.txt_SpeechText_AM));
                }
                else {
                    list.add(context.getString(R.string.txt_SpeechText_PM));
                }

			}
			else{
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));
				
				// In 24-hour English a whole hour uses the hundred-hours text instead of "00 ".
				if(iMinutes ==0 ){
					list.add(context.getString(R.string.txt_SpeechText_HundredHours));
				}
				else{
					list.add(String.format(Locale.US, "%02d ", iMinutes));
				}
			}			
			list.add(getTail_Text (context , iTailKind , iTailReserve_WeatherRegion, iTailReserve_WarrningSpan, bJapanese));
		}
		
		return list;
		
	}
	

	
	private static String getMonthDayDayOfWeek_Text_Jp (Context context ,int iMonth , int iDay , int iDayOfWeek ,boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek){
		
		String list = "";
		
		// The month is not range-checked here, unlike the English version.
		if ( bShowMonth ) {
			String a = Integer.toString( iMonth ) + context.getString (R.string.txt_SpeechText_Month);
			list += ( a );
		}
		if ( bShowDay   ) { 
			String a = Integer.toString( iDay ) + context.getString (R.string.txt_SpeechText_Day);
			list += ( a ); 
		}
		if ( bShowDayOfWeek   ) { 
			
			String strWeekDay ;
			
			// 1 is Sunday through 7 Saturday; any other value falls back to Saturday.
			switch(iDayOfWeek){
			case 1:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sun) ;
				break;
			case 2:
				strWeekDay = context.getString (R.string.txt_SpeechText_Mon) ;
				break;
			case 3:
				strWeekDay = context.getString (R.string.txt_SpeechText_Tue) ;
				break;
			case 4:
				strWeekDay = context.getString (R.string.txt_SpeechText_Wed) ;
				break;
			case 5:
				strWeekDay = context.getString (R.string.txt_SpeechText_Thu) ;
				break;
			case 6:
				strWeekDay = context.getString (R.string.txt_SpeechText_Fri) ;
				break;
			case 7:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sat) ;
				break;
			default:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sat) ;
				break;
			}
			
			String a = strWeekDay        +        context.getString (R.string.txt_SpeechText_WeekDay);
			list+=(a);
		}
		return list ;
	}
	
	private static String getMonthDayDayOfWeek_Text_Us (Context context  , int iMonth , int iDay , int iDayOfWeek ,boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek){
		// Each name carries its trailing space so concatenated pieces stay apart.
		String mText[] = { "January ", "February ", "March ", "April ", "May ", "June ", "July ", "August ",
					"September ", "October ", "November ", "December "
					};
		
		String list = "";
		
		// Months outside 1-12 are left out rather than indexing past the array.
		if ( bShowMonth && iMonth >0 && iMonth <13) {
			String a = mText[ iMonth - 1 ];
			list += ( a );
		}
		if ( bShowDay   ) {
			String a = Integer.toString( iDay ) + context.getString (R.string.txt_SpeechText_Day);
			list += ( a ); 
		}
		if ( bShowDayOfWeek   ) { 
			
			String strWeekDay ;
			
			switch(iDayOfWeek){
			case 1:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sun) ;
				break;
			case 2:
				strWeekDay = context.getString (R.string.txt_SpeechText_Mon) ;
				break;
			case 3:
				strWeekDay = context.getString (R.string.txt_SpeechText_Tue) ;
				break;
			case 4:
				strWeekDay = context.getString (R.string.txt_SpeechText_Wed) ;
				break;
			case 5:
				strWeekDay = context.getString (R.string.txt_SpeechText_Thu) ;
				break;
			case 6:
				strWeekDay = context.getString (R.string.txt_SpeechText_Fri) ;
				break;
			case 7:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sat) ;
				break;
			default:
				strWeekDay = context.getString (R.string.txt_SpeechText_Sat) ;
				break;
			}
			
			String a = strWeekDay        +        context.getString (R.string.txt_SpeechText_WeekDay);
			list+=(a);
		}
		return list ;
	}

	private static void addMonthDayDayOfWeek_Jp(List<Integer> resIds , int iMonth , int iDay , int iDayOfWeek , boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek , int iVoiceInterval){
		// ApendBlankByVoiceInterval runs after the month even when addMonthResourceId_Jp added
		// nothing for an out-of-range month.
		if ( bShowMonth ) {
			addMonthResourceId_Jp(resIds , iMonth);
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
		if ( bShowDay   ) {
			addDayResourceId_Jp(resIds , iDay);
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
		if ( bShowDayOfWeek   ) {
			
			// Same 1 = Sunday to 7 = Saturday mapping as the text versions, with Saturday as the
			// fallback.
			switch(iDayOfWeek){
			case 1:
				// 日曜日
				resIds.add(R.raw.nichiyoubi_01);
				break;
			case 2:
				// 月曜日
				resIds.add(R.raw.getsuyoubi_01);
				break;
			case 3:
				// 火曜日
				resIds.add(R.raw.kayoubi_01);
				break;
			case 4:
				// 水曜日
				resIds.add(R.raw.suiyoubi_01);
				break;
			case 5:
				// 木曜日
				resIds.add(R.raw.mokuyoubi_01);
				break;
			case 6:
				// 金曜日
				resIds.add(R.raw.kinnyoubi_01);
				break;
			case 7:
				// 土曜日
				resIds.add(R.raw.doyoubi_01);
				break;
			default:
				// 土曜日
				resIds.add(R.raw.doyoubi_01);
				break;
			}
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
	}

	static void addMonthResourceId_Jp(List<Integer> resIds , int iMonth){
		final int mResources[] = { R.raw.num001_01_gatsu , R.raw.num002_01_gatsu , R.raw.num003_01_gatsu , R.raw.num004_02_gatsu,
				R.raw.num005_01_gatsu , R.raw.num006_01_gatsu , R.raw.num007_02_gatsu , R.raw.num008_01_gatsu , 
				R.raw.num009_02_gatsu , R.raw.num010_01_gatsu , R.raw.num011_01_gatsu , R.raw.num012_01_gatsu}; 
		// Month 4 maps to index 3; months outside 1-12 add nothing.
		if ( iMonth >=1 && iMonth <=12 ) {
			resIds.add(mResources[iMonth - 1]);
		}
	}

	static void addDayResourceId_Jp(List<Integer> resIds , int iDay){
		final int mResources[] = { 
			R.raw.num001_01_nichi , R.raw.num002_01_nichi , R.raw.num003_01_nichi , R.raw.num004_01_nichi, R.raw.num005_01_nichi,
			R.raw.num006_01_nichi , R.raw.num007_02_nichi , R.raw.num008_01_nichi , R.raw.num009_02_nichi, R.raw.num010_01_nichi,
			R.raw.num011_01_nichi , R.raw.num012_01_nichi , R.raw.num013_01_nichi , R.raw.num014_01_nichi, R.raw.num015_01_nichi,
			R.raw.num016_01_nichi , R.raw.num017_02_nichi , R.raw.num018_01_nichi , R.raw.num019_02_nichi, R.raw.num020_01_nichi,
			R.raw.num021_01_nichi , R.raw.num022_01_nichi , R.raw.num023_01_nichi , R.raw.num024_01_nichi, R.raw.num025_01_nichi,
			R.raw.num026_01_nichi , R.raw.num027_02_nichi , R.raw.num028_01_nichi , R.raw.num029_02_nichi, R.raw.num030_01_nichi,
			R.raw.num031_01_nichi };
		
		// Days outside 1-31 add nothing, and the day is not checked against the month's length.
		if ( iDay >=1 && iDay <=31 ) {
			resIds.add(mResources[iDay - 1]);
		}
	}

	static void addHourWavResourceId_Jp(List<Integer> resIds ,int iHours , int iJapaneseHourVersion , int iVoiceInterval){
		
		switch(iHours){
		case 1:
			resIds.add(R.raw.jihou_1ji);
			break;
		case 2:
			resIds.add(R.raw.jihou_2ji);
			break;
		case 3:
			resIds.add(R.raw.jihou_3ji);
			break;
		case 4:
			resIds.add(R.raw.jihou_4ji);
			break;
		case 5:
			resIds.add(R.raw.jihou_5ji);
			break;
		case 6:
			resIds.add(R.raw.jihou_6ji);
			break;
		case 7:
			resIds.add(R.raw.jihou_7ji);
			break;
		case 8:
			resIds.add(R.raw.jihou_8ji);
			break;
		case 9:
			resIds.add(R.raw.jihou_9ji);
			break;
		case 10:
			resIds.add(R.raw.jihou_10ji);
			break;
		case 11:
			resIds.add(R.raw.jihou_11ji);
			break;
		case 12:
			resIds.add(R.raw.jihou_12ji);
			break;
		// Hours 13-19 are spoken as the ten clip followed by the 3-9 hour clip, with an interval
		// between (e.g. 13 = num010_01 + jihou_3ji). Hours 20-23 have their own clips.
		case 13:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_3ji);
			break;
		case 14:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_4ji);
			break;
		case 15:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_5ji);
			break;
		case 16:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_6ji);
			break;
		case 17:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_7ji);
			break;
		case 18:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_8ji);
			break;
		case 19:
			resIds.add(R.raw.num010_01);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add(R.raw.jihou_9ji);
			break;
		case 20:
			resIds.add(R.raw.jihou_20ji);
			break;
		case 21:
			resIds.add(R.raw.jihou_21ji);
			break;
		case 22:
			resIds.add(R.raw.jihou_22ji);
			break;
		case 23:
			resIds.add(R.raw.jihou_23ji);
			break;
		// Default covers 0 and any value outside 1-23, so an unexpected hour still produces a
		// zero-hour clip rather than nothing.
		default:
			// 0時の音声はバージョンにより切り替える
			if ( 1 == iJapaneseHourVersion ) {
				resIds.add( R.raw.jihou_0ji);
			}
			else{
				resIds.add( R.raw.jihou_0ji_02);
			}
			
			
			break;
		}
		// Every branch ends with this one call, so each hour contributes its clip or clips plus
		// one trailing interval.
		ApendBlankByVoiceInterval(resIds , iVoiceInterval);
	}




	static void addHourWavResourceId_En(List<Integer> resIds ,int iHours , int iVoiceInterval){
		
		switch(iHours){
		case 1:
			resIds.add(R.raw.e_num_001_01);
			break;
		case 2:
			resIds.add(R.raw.e_num_002_01);
			break;
		case 3:
			resIds.add(R.raw.e_num_003_01);
			break;
		case 4:
			resIds.add(R.raw.e_num_004_01);
			break;
		case 5:
			resIds.add(R.raw.e_num_005_01);
			break;
		case 6:
			resIds.add(R.raw.e_num_006_01);
			break;
		case 7:
			resIds.add(R.raw.e_num_007_01);
			break;
		case 8:
			resIds.add(R.raw.e_num_008_01);
			break;
		case 9:
			resIds.add(R.raw.e_num_009_01);
			break;
		case 10:
			resIds.add(R.raw.e_num_010_01);
			break;
		case 11:
			resIds.add(R.raw.e_num_011_01);
			break;
		case 12:
			resIds.add(R.raw.e_num_012_01);
			break;
		case 13:
			resIds.add(R.raw.e_num_013_01);
			break;
		case 14:
			resIds.add(R.raw.e_num_014_01);
			break;
		case 15:
			resIds.add(R.raw.e_num_015_01);
			break;
		case 16:
			resIds.add(R.raw.e_num_016_01);
			break;
		case 17:
			resIds.add(R.raw.e_num_017_01);
			break;
		case 18:
			resIds.add(R.raw.e_num_018_01);
			break;
		case 19:
			resIds.add(R.raw.e_num_019_01);
			break;
		case 20:
			resIds.add(R.raw.e_num_020_01);
			break;
		// Hours 21-23 are built from e_num_020_02 plus the 1-3 clip; up to 20 each hour has a
		// single clip.
		case 21:
			resIds.add( R.raw.e_num_020_02);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add( R.raw.e_num_001_01);
			break;
		case 22:
			resIds.add( R.raw.e_num_020_02);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add( R.raw.e_num_002_01);
			break;
		case 23:
			resIds.add( R.raw.e_num_020_02);
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);
			resIds.add( R.raw.e_num_003_01);
			break;
		// Default covers 0 and any value outside 1-23.
		default:
			resIds.add( R.raw.e_num_0_01);
			break;
		}
		ApendBlankByVoiceInterval(resIds, iVoiceInterval);
	}


	static void addMinuteWavResourceId_Jp(List<Integer> resIds ,int iMinutes , int iJapaneseHourVersion , int iVoiceInterval){
		if(iMinutes == 0){
			if ( 1 == iJapaneseHourVersion ) {
				resIds.add(R.raw.jihou_0fun); 
			}
			else{
				resIds.add(R.raw.jihou_0fun_02);
			}
		}
		else if(iMinutes == 10){
			resIds.add(R.raw.jihou_10pun);
		}
		else if(iMinutes == 20){
			resIds.add(R.raw.jihou_20pun);
		}
		else if(iMinutes == 30){
			resIds.add(R.raw.jihou_30pun);
		}
		else if(iMinutes == 40){
			resIds.add(R.raw.jihou_40pun);
		}
		else if(iMinutes == 50){
			resIds.add(R.raw.jihou_50pun);
		}
		else{
			// Exact tens were handled above, so only minutes with a non-zero ones digit get here.
			// For example, 37 gives num030_01, ApendBlankByVoiceInterval, jihou_7fun,
			// ApendBlankByVoiceInterval.
			int iMinutesOfCurrentHundred = iMinutes;

			// Strict comparisons are enough because 10, 20, 30, 40 and 50 never reach this branch.
			if (iMinutes > 50) {
				resIds.add(R.raw.num050_01);
				iMinutesOfCurrentHundred -= 50;
			}
			else {
				if (iMinutes > 40) {
					resIds.add(R.raw.num040_01);
					iMinutesOfCurrentHundred -= 40;
				}
				else {
					if (iMinutes > 30) {
						resIds.add(R.raw.num030_01);
						iMinutesOfCurrentHundred -= 30;
					}
					else {
						if (iMinutes > 20) {
							resIds.add(R.raw.num020_01);
							iMinutesOfCurrentHundred -= 20;
						}
						else {
							if (iMinutes > 10) {
								resIds.add(R.raw.num010_01);
								iMinutesOfCurrentHundred -= 10;
							}
						}
					}
				}
			}
			
			// This runs even for 1-9, where no tens clip was added, so single-digit minutes also
			// start with an interval.
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);

			// For inputs 1-59 the remainder here is 1-9, and the default case adds nothing.
			switch (iMinutesOfCurrentHundred) {
			case 1:
				resIds.add(R.raw.jihou_1pun);
				break;
			case 2:
				resIds.add(R.raw.jihou_2fun);
				break;
			case 3:
				resIds.add(R.raw.jihou_3pun);
				break;
			case 4:
				resIds.add(R.raw.jihou_4fun);
				break;
			case 5:
				resIds.add(R.raw.jihou_5fun);
				break;
			case 6:
				resIds.add(R.raw.jihou_6pun);
				break;
			case 7:
				resIds.add(R.raw.jihou_7fun);
				break;
			case 8:
				resIds.add(R.raw.jihou_8fun);
				break;
			case 9:
				resIds.add(R.raw.jihou_9fun);
				break;
			default:
				break;
			}
		}
		// Runs on every path, so each minute ends with one interval.
		ApendBlankByVoiceInterval(resIds,iVoiceInterval);
		
	}

}
