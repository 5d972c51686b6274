package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 時間計算ライブラリ。
 * 
 *目で時刻を読むのと違い、
 *音声で時刻を読み上げる場合、「現在の時刻を音声用リソースのIDで返す」という簡単な処理では
 *上手く行かない。
 *時刻に応じた音声用リソースのIDを取得する関数を使う必要があるので、
 *その関数をクラス化したもの。
 *
 */
public class VoiceTimeSignalLib {
	
	/**
	 * 分（60分以上は時間＋分）の音声リソースIDを追加します。
	 * @param textList
	 * @param minutes
	 * @param hoursTimeType
	 * @param voiceInterval
	 */
	static void addMinuteWavResourceId_KT_Jp(List<Integer> textList, int minutes,int hoursTimeType,int voiceInterval){
		Boolean hourFlag = false;
		
		// Only one hour prefix is spoken and minutes is reduced once, so the later branches see
		// 0..59 only when the input is below 180. Example: 75 gives jihou_1jikan, a blank, then 15
		// read as num010_01, a blank, jihou_5fun and a closing blank.
		if(minutes >= 120) {
			// 2時間以上の場合
			textList.add(R.raw.jihou_2jikan);
			minutes -= 120;
			
			// 区切りの無音処理
			ApendBlankByVoiceInterval(textList, voiceInterval);			
			
			hourFlag = true;
		} else if(minutes >= 60) {
			// 1時間以上の場合
			textList.add(R.raw.jihou_1jikan);
			minutes -= 60;
			// 区切りの無音処理
			ApendBlankByVoiceInterval(textList, voiceInterval);			
			hourFlag = true;
		}

		// When an hour prefix was already spoken, an exact hour adds no minute word here and only
		// the final blank follows.
		if(minutes ==0) {
			if (hourFlag == true){
				// 時＋0分の場合は「00分です」を読み上げない
			} else{	
				// A hoursTimeType of 1 selects jihou_0fun; any other value selects jihou_0fun_02.
				if(hoursTimeType == 1){
					textList.add(R.raw.jihou_0fun);
				}else{
					textList.add(R.raw.jihou_0fun_02);
				}
			}
		}else if(minutes ==10){
			textList.add(R.raw.jihou_10pun);
		}else if(minutes ==20){
			textList.add(R.raw.jihou_20pun);
		}else if(minutes ==30){
			textList.add(R.raw.jihou_30pun);
		}else if(minutes ==40){
			textList.add(R.raw.jihou_40pun);
		}else if(minutes ==50){
			textList.add(R.raw.jihou_50pun);

			// 「 分です」
		}else{
			// Exact tens were matched above, so for inputs 1..59 the remainder left for the units
			// switch is always 1..9.
			if(minutes > 50){
				textList.add(R.raw.num050_01);
				minutes -= 50;
			}else if(minutes > 40){
				textList.add(R.raw.num040_01);
				minutes -= 40;
			}else if(minutes > 30){
				textList.add(R.raw.num030_01);
				minutes -= 30;
			}else if(minutes > 20){
				textList.add(R.raw.num020_01);
				minutes -= 20;
			}else if(minutes >= 10){
				textList.add(R.raw.num010_01);
				minutes -= 10;
			}

			// 区切りの無音処理
			ApendBlankByVoiceInterval(textList, voiceInterval);			

			// Each digit 1 to 9 has its own recording. A remainder outside that range adds nothing
			// here, though the blank before it is still appended.
			switch(minutes){
			case 1:textList.add(R.raw.jihou_1pun);break;
			case 2:textList.add(R.raw.jihou_2fun);break;
			case 3:textList.add(R.raw.jihou_3pun);break;
			case 4:textList.add(R.raw.jihou_4fun);break;
			case 5:textList.add(R.raw.jihou_5fun);break;
			case 6:textList.add(R.raw.jihou_6pun);break;
			case 7:textList.add(R.raw.jihou_7fun);break;
			case 8:textList.add(R.raw.jihou_8fun);break;
			case 9:textList.add(R.raw.jihou_9fun);break;
			default:
				break;
			}
		}
		
		// 区切りの無音処理
		ApendBlankByVoiceInterval(textList, voiceInterval);			
	}


	/**
	 * English minutes: 0, 10 to 20 and the round tens each have a single recording. Any other
	 * value is a tens word and a units word with a blank between them. Example: 47 gives
	 * e_num_040_02, a blank, e_num_007_01 and a closing blank.
	 */
	static void addMinuteWavResourceId_En(List<Integer> textList, 
			int minutes,int voiceInterval){

		if (minutes == 0) {
			textList.add(R.raw.e_num_0_01);
		} else if(minutes ==10){
			textList.add(R.raw.e_num_010_01);
		}else if(minutes ==11){
			textList.add(R.raw.e_num_011_01);
		}else if(minutes ==12){
			textList.add(R.raw.e_num_012_01);
		}else if(minutes ==13){
			textList.add(R.raw.e_num_013_01);
		}else if(minutes ==14){
			textList.add(R.raw.e_num_014_01);
		}else if(minutes ==15){
			textList.add(R.raw.e_num_015_01);
		}else if(minutes ==16){
			textList.add(R.raw.e_num_016_01);
		}else if(minutes ==17){
			textList.add(R.raw.e_num_017_01);
		}else if(minutes ==18){
			textList.add(R.raw.e_num_018_01);
		}else if(minutes ==19){
			textList.add(R.raw.e_num_019_01);
		}else if(minutes ==20){
			textList.add(R.raw.e_num_020_01);
		}else if(minutes ==30){
			textList.add(R.raw.e_num_030_01);
		}else if(minutes ==40){
			textList.add(R.raw.e_num_040_01);
		}else if(minutes ==50){
			textList.add(R.raw.e_num_050_01);
		}else{
			// Values 1..9 match none of these tests, so they get a blank before the single digit.
			if(minutes > 50){
				textList.add(R.raw.e_num_050_02);
				minutes -= 50;
			}else if(minutes > 40){
				textList.add(R.raw.e_num_040_02);
				minutes -= 40;
			}else if(minutes > 30){
				textList.add(R.raw.e_num_030_02);
				minutes -= 30;
			}else if(minutes > 20){
				textList.add(R.raw.e_num_020_02);
				minutes -= 20;
			}

			// 区切りの無音処理
			ApendBlankByVoiceInterval(textList, voiceInterval);			

			switch(minutes){
			case 1:textList.add(R.raw.e_num_001_01);break;
			case 2:textList.add(R.raw.e_num_002_01);break;
			case 3:textList.add(R.raw.e_num_003_01);break;
			case 4:textList.add(R.raw.e_num_004_01);break;
			case 5:textList.add(R.raw.e_num_005_01);break;
			case 6:textList.add(R.raw.e_num_006_01);break;
			case 7:textList.add(R.raw.e_num_007_01);break;
			case 8:textList.add(R.raw.e_num_008_01);break;
			case 9:textList.add(R.raw.e_num_009_01);break;
			default:break;
			}
		}
		
		// 区切りの無音処理
		ApendBlankByVoiceInterval(textList, voiceInterval);			
	}
	
		static void addMinuteWavResourceId_KT_En(List<Integer> textList, int minutes,int voiceInterval) {

			Boolean hourFlag = false;
			// 100以上
			if(minutes >= 100) {
				if(minutes == 100){
					textList.add(R.raw.e_num_001_01); //one
					textList.add(R.raw.e_num_100_01); //hundred
				}else{
					
					textList.add(R.raw.e_num_001_01); //one
					textList.add(R.raw.e_num_100_02); //hundred
				}
				// 区切りの無音処理
				ApendBlankByVoiceInterval(textList, voiceInterval);	
				// 100が入っている場合も考慮する
				minutes -= 100;
				
				hourFlag = true;				
			}

			// As in the Japanese variant, a flat hundred speaks no zero after it.
			if(minutes ==0) {
				if (hourFlag == true){
					// 時＋0分の場合は「0分です」を読み上げない
				} else{
					textList.add(R.raw.e_num_0_01);
				}
			}else if(minutes ==10){
				textList.add(R.raw.e_num_010_01);
			}else if(minutes ==11){
				textList.add(R.raw.e_num_011_01);
			}else if(minutes ==12){
				textList.add(R.raw.e_num_012_01);
			}else if(minutes ==13){
				textList.add(R.raw.e_num_013_01);
			}else if(minutes ==14){
				textList.add(R.raw.e_num_014_01);
			}else if(minutes ==15){
				textList.add(R.raw.e_num_015_01);
			}else if(minutes ==16){
				textList.add(R.raw.e_num_016_01);
			}else if(minutes ==17){
				textList.add(R.raw.e_num_017_01);
			}else if(minutes ==18){
				textList.add(R.raw.e_num_018_01);
			}else if(minutes ==19){
				textList.add(R.raw.e_num_019_01);
			}else if(minutes ==20){
				textList.add(R.raw.e_num_020_01);
			}else if(minutes ==30){
				textList.add(R.raw.e_num_030_01);
			}else if(minutes ==40){
				textList.add(R.raw.e_num_040_01);
			}else if(minutes ==50){
				textList.add(R.raw.e_num_050_01);
			}else if(minutes ==60){
				textList.add(R.raw.e_num_060_01);
			}else if(minutes ==70){
				textList.add(R.raw.e_num_070_01);
			}else if(minutes ==80){
				textList.add(R.raw.e_num_080_01);
			}else if(minutes ==90){
				textList.add(R.raw.e_num_090_01);
			}else{
				
				//上記以外の場合
				if(minutes > 90){
					textList.add(R.raw.e_num_090_02);
					minutes -= 90;
				}else if(minutes > 80){
					textList.add(R.raw.e_num_080_02);
					minutes -= 80;
				}else if(minutes > 70){
					textList.add(R.raw.e_num_070_02);
					minutes -= 70;
				}else if(minutes > 60){
					textList.add(R.raw.e_num_060_02);
					minutes -= 60;
				}else if(minutes > 50){
					textList.add(R.raw.e_num_050_02);
					minutes -= 50;
				}else if(minutes > 40){
					textList.add(R.raw.e_num_040_02);
					minutes -= 40;
				}else if(minutes > 30){
					textList.add(R.raw.e_num_030_02);
					minutes -= 30;
				}else if(minutes > 20){
					textList.add(R.raw.e_num_020_02);
					minutes -= 20;
				}

				
				// 区切りの無音処理
				ApendBlankByVoiceInterval(textList, voiceInterval);	

				
				switch(minutes){
				case 1:textList.add(R.raw.e_num_001_01);break;
				case 2:textList.add(R.raw.e_num_002_01);break;
				case 3:textList.add(R.raw.e_num_003_01);break;
				case 4:textList.add(R.raw.e_num_004_01);break;
				case 5:textList.add(R.raw.e_num_005_01);break;
				case 6:textList.add(R.raw.e_num_006_01);break;
				case 7:textList.add(R.raw.e_num_007_01);break;
				case 8:textList.add(R.raw.e_num_008_01);break;
				case 9:textList.add(R.raw.e_num_009_01);break;
				default:break;
				}
				
			}

			// 区切りの無音処理
			ApendBlankByVoiceInterval(textList, voiceInterval);	
			
		}

	/**
	 * 末尾リソースIDを追加します。
	 * @param typeOfEnd 1=だよ、2=でーす、3/4=です、5=でした、10/11=バッテリー残量(11の場合はフラグ有り)、999=バリエーション相槌、その他=語尾なし
	 * @param telType バッテリー残量の読み上げに渡す値
	 * @param telLevel バッテリー残量の読み上げに渡す値
	 * @param isJapanese trueなら日本語、falseなら英語のバッテリー残量リソースを使用
	 * @param voiceInterval 音声の区切り間隔
	 */
	static void addTailWavResourceId(List<Integer> textList,
			int typeOfEnd,int telType,int telLevel,boolean isJapanese,int voiceInterval){
		// Every code ends with exactly one blank appended after the switch, including 0 and
		// unknown codes.
		switch(typeOfEnd){
		case 0: break;
		case 1: textList.add(R.raw.dayo);break;
		case 2: textList.add(R.raw.deesu);break;
		case 3: textList.add(R.raw.desu_01);break;
		case 4: textList.add(R.raw.desu_02);break;
		case 5: textList.add(R.raw.deshita);break;
		case 10:
		case 11:			
			// Codes 10 and 11 share this path. Only 11 passes the flag as true.
			boolean flagOfRepliable
				= typeOfEnd == 11 ? true : false;
			// The battery reading is built in a fresh empty list and then appended in order after
			// anything already in textList.
			List<Integer> batteryLevelTextList = new ArrayList<Integer>();
			
			if (isJapanese == true) {
				addBatteryLevelWavResourceId_Jp(batteryLevelTextList, flagOfRepliable, 
						telType,telLevel,voiceInterval);
			} else {
				addBatteryLevelWavResourceId_En(batteryLevelTextList, flagOfRepliable, 
						telType,telLevel,voiceInterval);
			}
			
			for(int i=0; i<batteryLevelTextList.size() ;i++){
				textList.add(batteryLevelTextList.get(i));
			}
			break;
		case 999: textList.add(getVarietyRepresentation());break;
		default:break;
		}
		
		// 区切りの無音処理
		ApendBlankByVoiceInterval(textList, voiceInterval);	
		
	}
	
	
	/** 語尾を文字で返答します。
	 * @param typeOfEnd 1=だよ、2=でーす、3/4=です、5=でした、10/11=バッテリー残量(11の場合はフラグ有り)、999=バリエーション相槌、その他=空文字
	 * @param telType バッテリー残量の文字列取得に渡す値
	 * @param telLevel バッテリー残量の文字列取得に渡す値
	 * @param isJapanese 未使用
	 */
	static String getTail_Text(Context activity, int typeOfEnd,int telType,int telLevel,boolean isJapanese){
		// Codes follow the same mapping as addTailWavResourceId. Unknown codes and 0 return an
		// empty string, never null.
		boolean flagOfRepliable = typeOfEnd==11 ? true : false;
		switch(typeOfEnd){
		case 0: return "";
		case 1: return activity.getString(R.string.txt_SpeechText_Tail_Dayo);
		case 2: return activity.getString(R.string.txt_SpeechText_Tail_Deesu);
		case 3: return activity.getString(R.string.txt_SpeechText_Tail_Desu01);
		case 4: return activity.getString(R.string.txt_SpeechText_Tail_Desu02);
		case 5: return activity.getString(R.string.txt_SpeechText_Tail_Deshita);
		case 10:
		case 11: return getBatteryLevel_Text(
				activity, flagOfRepliable, telType, telLevel);
		case 999: return getVarietyRepresentation_Text(activity);
		default:return "";
		}
	}
	
	/**
	 * バリエーション相槌のリソースIDをランダムに選んで返します。
	 */
	static int getVarietyRepresentation(){
		// Cases 1 to 95 return interjections, and 96 to 100 reuse the plain tail sounds. Case 0
		// and any value outside 0..100 fall back to deshita.
		switch(getRandom(1,100)){
		case 0: return R.raw.deshita;
		case 1: return R.raw.rep_variety_01_aha_01;
		case 2: return R.raw.rep_variety_02_ahahaha_02;
		case 3: return R.raw.rep_variety_03_ahuh;		
		case 4: return R.raw.rep_variety_04_are_02;
		case 5: return R.raw.rep_variety_05_arere_01;
		case 6: return R.raw.rep_variety_06_batankyuu_01;
		case 7: return R.raw.rep_variety_07_bubuu_01;
		case 8: return R.raw.rep_variety_08_che_02;
		case 9: return R.raw.rep_variety_09_chiin_01;
		case 10: return R.raw.rep_variety_10_daitai_01;
		case 11: return R.raw.rep_variety_11_deshita_01;
		case 12: return R.raw.rep_variety_12_doki_01;
		case 13: return R.raw.rep_variety_13_domodomo_02;
		case 14: return R.raw.rep_variety_14_doushiyo_01;
		case 15: return R.raw.rep_variety_15_ee_03;
		case 16: return R.raw.rep_variety_16_eeto_01;
		case 17: return R.raw.rep_variety_17_ehe_01;
		case 18: return R.raw.rep_variety_18_ei_01;
		case 19: return R.raw.rep_variety_19_fumufumu_02;
		case 20: return R.raw.rep_variety_20_fuun_01;
		case 21: return R.raw.rep_variety_21_fuunda_02;
		case 22: return R.raw.rep_variety_22_giku_01;
		case 23: return R.raw.rep_variety_23_haa_11;
		case 24: return R.raw.rep_variety_24_haryaa_01;
		case 25: return R.raw.rep_variety_25_hawawawawawawa_01;
		case 26: return R.raw.rep_variety_26_hee_01;
		case 27: return R.raw.rep_variety_27_hi_02;
		case 28: return R.raw.rep_variety_28_hoe_02;
		case 29: return R.raw.rep_variety_29_hohoou_01;
		case 30: return R.raw.rep_variety_30_honntoni_01;
		case 31: return R.raw.rep_variety_31_hoo_01;
		case 32: return R.raw.rep_variety_32_hora_01;
		case 33: return R.raw.rep_variety_33_horahora_01;
		case 34: return R.raw.rep_variety_34_hyaaa_01;
		case 35: return R.raw.rep_variety_35_ike_01;
		case 36: return R.raw.rep_variety_36_imada_01;
		case 37: return R.raw.rep_variety_37_imakoso_01;
		case 38: return R.raw.rep_variety_38_kuu_01;
		case 39: return R.raw.rep_variety_39_kya_01;
		case 40: return R.raw.rep_variety_40_mada_01;
		case 41: return R.raw.rep_variety_41_madamada_01;
		case 42: return R.raw.rep_variety_42_maikka_02;
		case 43: return R.raw.rep_variety_43_matamata_01;
		case 44: return R.raw.rep_variety_44_mattakumou_03;
		case 45: return R.raw.rep_variety_45_moshikashite_01;
		case 46: return R.raw.rep_variety_46_mumumu_01;
		case 47: return R.raw.rep_variety_47_n_01;
		case 48: return R.raw.rep_variety_48_naninani_02;
		case 49: return R.raw.rep_variety_49_naruhodonee_02;
		case 50: return R.raw.rep_variety_50_nmou_01;
		case 51: return R.raw.rep_variety_51_nyaanyaa_01;
		case 52: return R.raw.rep_variety_52_oi_01;
		case 53: return R.raw.rep_variety_53_oo_01;
		case 54: return R.raw.rep_variety_54_pinpon_01;
		case 55: return R.raw.rep_variety_55_showk_01;
		case 56: return R.raw.rep_variety_56_sokoda_02;
		case 57: return R.raw.rep_variety_57_sonna_01;
		case 58: return R.raw.rep_variety_58_soudanaa_01;
		case 59: return R.raw.rep_variety_59_soukana_02;
		case 60: return R.raw.rep_variety_60_tabun_01;
		case 61: return R.raw.rep_variety_61_tahaha_01;
		case 62: return R.raw.rep_variety_62_tokigakita_01;
		case 63: return R.raw.rep_variety_63_ttaku_01;
		case 64: return R.raw.rep_variety_64_unyaa_01;
		case 65: return R.raw.rep_variety_65_ussoon_01;
		case 66: return R.raw.rep_variety_66_uwaaan_01;
		case 67: return R.raw.rep_variety_67_waao_01;
		case 68: return R.raw.rep_variety_68_yaa_01;
		case 69: return R.raw.rep_variety_69_yabai_01;
		case 70: return R.raw.rep_variety_70_yareyare_02;
		case 71: return R.raw.rep_variety_71_yeah_01;
		case 72: return R.raw.rep_variety_72_yo_02;
		case 73: return R.raw.rep_variety_73_choroichoroi_01;
		case 74: return R.raw.rep_variety_74_daijyouubu_02;
		case 75: return R.raw.rep_variety_75_daisuki_01;
		case 76: return R.raw.rep_variety_76_donnakanji_02;
		case 77: return R.raw.rep_variety_77_doukanaa_01;
		case 78: return R.raw.rep_variety_78_doushiyokkanaa_01;
		case 79: return R.raw.rep_variety_79_ganbarimasu_01;
		case 80: return R.raw.rep_variety_80_ganbaruyo_01;
		case 81: return R.raw.rep_variety_81_gubitto_01;
		case 82: return R.raw.rep_variety_82_iinokanaa_01;
		case 83: return R.raw.rep_variety_83_iyahhoo_01;
		case 84: return R.raw.rep_variety_84_koredeyositto_01;
		case 85: return R.raw.rep_variety_85_maittanaa_01;
		case 86: return R.raw.rep_variety_86_mouhitoiki_01;
		case 87: return R.raw.rep_variety_87_naniganandaka_01;
		case 88: return R.raw.rep_variety_88_nanishiteruno_01;
		case 89: return R.raw.rep_variety_89_puhaa_01;
		case 90: return R.raw.rep_variety_90_sassugaa_01;
		case 91: return R.raw.rep_variety_91_sokka_01;
		case 92: return R.raw.rep_variety_92_sugoindayo_01;
		case 93: return R.raw.rep_variety_93_torokeruu_01;
		case 94: return R.raw.rep_variety_94_yadanaa_01;
		case 95: return R.raw.rep_variety_95_yoisho_01;
		case 96: return R.raw.dayo;
		case 97: return R.raw.deesu;
		case 98: return R.raw.desu_01;
		case 99: return R.raw.desu_02;
		case 100: return R.raw.deshita;
		default:return R.raw.deshita;
		}
	}
			
}
