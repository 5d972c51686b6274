package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.content.Context;

/**
 * Shared sound and pattern codes, plus lookups that turn a stored int code into its name through
 * paired string-array resources.
 */
public class VoiceTimeSignalLib {
	// ロケール国コード
	static final String DEF_LOCALE_CODE_JP = "JP";
	/**
	 * Only these two country codes are ever returned by getDefaultLocaleCode.
	 */
	static final String DEF_LOCALE_CODE_US = "US";
	
	/**
	 * Code 0 is the spoken voice. Effect sounds start at 1, so 0 never collides with them.
	 */
	static final int DEF_SOUND_VOICE = 0; // 音声
	
	/**
	 * The 1000s hold alarm sounds. 1000 picks at random, and 1901 defers to the device's
	 * notification sound. Keep new alarm codes clear of these two.
	 */
	static final int DEF_SOUND_1000_ALARM_RANDOM = 1000;
	static final int DEF_SOUND_1901_USE_RINGERSOUND = 1901; // 端末に設定されている通知音を使用
	
	static final int DEF_SOUND_1001_ALARM_ASADAYO = 1001;
	static final int DEF_SOUND_1002_ALARM_ASADAYOO = 1002;
	static final int DEF_SOUND_1003_ALARM_OKITE_01 = 1003;
	static final int DEF_SOUND_1004_ALARM_OKITE_02 = 1004;
	static final int DEF_SOUND_1005_ALARM_OKITEYOU = 1005;
	static final int DEF_SOUND_1006_ALARM_OKITETTEBA = 1006; // 「起きてってば」の音声
	static final int DEF_SOUND_1007_ALARM_OHAYO = 1007; // 「おはよう」の音声
	static final int DEF_SOUND_1008_ALARM_OHAYOUGOZAIMASU_01 = 1008; // 「おはようございます」の音声
	static final int DEF_SOUND_1009_ALARM_OHAYOUGOZAIMASU_02 = 1009; // 「おはようございます」の音声
	static final int DEF_SOUND_1010_ALARM_HAYAKUOKITE = 1010; // 「早く起きて！」
	static final int DEF_SOUND_1011_ALARM_JIKANDESU = 1011;
	static final int DEF_SOUND_1012_ALARM_HAJIMARUYO = 1012; // 「始まるよ」
	static final int DEF_SOUND_1013_ALARM_JIKANDAYO = 1013; // 「時間だよ」
	static final int DEF_SOUND_1014_ALARM_CHIKOKUSHICHAUYO = 1014; // 「遅刻しちゃうよ」
	static final int DEF_SOUND_1015_ALARM_CHIKOKUSHICHAU = 1015; // 「遅刻しちゃう」
	static final int DEF_SOUND_1016_ALARM_MOUSHIRANAIKARANE = 1016; // 「もう知らないからね」の音声
	static final int DEF_SOUND_1017_ALARM_GANBATTE = 1017;
	static final int DEF_SOUND_1018_ALARM_GANBATTEKUDASAI = 1018;
	static final int DEF_SOUND_1019_ALARM_GANBATTEKUDASAINE = 1019;
	static final int DEF_SOUND_1020_ALARM_GANBATTENE = 1020;
	static final int DEF_SOUND_1021_ALARM_GANBAROU = 1021;
	static final int DEF_SOUND_1022_ALARM_ISOIDE = 1022;
	static final int DEF_SOUND_1023_ALARM_DOKAAN = 1023;
	static final int DEF_SOUND_1024_ALARM_FIGHTFIGHT = 1024;
	static final int DEF_SOUND_1025_ALARM_KIRAKIRARIN = 1025;
	static final int DEF_SOUND_1026_ALARM_MEZAMEYO = 1026;
	static final int DEF_SOUND_1027_ALARM_YOMIGAERE = 1027;
	static final int DEF_SOUND_1028_ALARM_PIKAPIKA = 1028; // ピカピカ
	static final int DEF_SOUND_1029_ALARM_OHHAA = 1029; // おっはー
	static final int DEF_SOUND_1030_ALARM_OHHAYOO = 1030; // おっは〜
	static final int DEF_SOUND_1031_ALARM_ITTEKIMASU = 1031; // いってきます
	static final int DEF_SOUND_1032_ALARM_ITTERASSHAI = 1032; // いってらっしゃい
	static final int DEF_SOUND_1033_ALARM_TADAIMA = 1033; // ただいま
	static final int DEF_SOUND_1034_ALARM_OKAERINASAI = 1034; // おかえりなさい
	static final int DEF_SOUND_1035_ALARM_OMATASE = 1035;
	static final int DEF_SOUND_1036_ALARM_MATTA = 1036;
	static final int DEF_SOUND_1037_ALARM_OSOOI = 1037;
	static final int DEF_SOUND_1038_ALARM_ARIGATOU = 1038;
	static final int DEF_SOUND_1039_ALARM_GOMENNASAI = 1039;
	static final int DEF_SOUND_1040_ALARM_OMEDETOU = 1040;
	static final int DEF_SOUND_1041_ALARM_OYASUMI = 1041;
	static final int DEF_SOUND_1042_ALARM_OYASUMINASAI = 1042;
	static final int DEF_SOUND_1043_ALARM_CHOUSHIHADOU = 1043;
	static final int DEF_SOUND_1044_ALARM_GANBATTANE = 1044;
	static final int DEF_SOUND_1045_ALARM_MURISHITEMASENKA = 1045;
	static final int DEF_SOUND_1046_ALARM_OSAKINI = 1046;
	static final int DEF_SOUND_1047_ALARM_OSTUKARESAMA = 1047;
	static final int DEF_SOUND_1048_ALARM_OTSUKARESAMADESU = 1048;
	static final int DEF_SOUND_1049_ALARM_JUNBIWAIIKANA = 1049;
	static final int DEF_SOUND_1050_ALARM_MOTTOGANBAROUNE = 1050;
	static final int DEF_SOUND_1051_ALARM_MADAMADAKOREKARA = 1051;
	static final int DEF_SOUND_1052_ALARM_MOUSUGUJIKAN = 1052;
	static final int DEF_SOUND_1053_ALARM_JIKANGIRE = 1053;
	static final int DEF_SOUND_1054_ALARM_SOKOMADE = 1054;
	static final int DEF_SOUND_1055_ALARM_KYUUKEI = 1055;
	static final int DEF_SOUND_1056_ALARM_IKIMAASU = 1056;
	static final int DEF_SOUND_1057_ALARM_RYOUKAIDESU = 1057;
	static final int DEF_SOUND_1058_ALARM_AREYOUREADY = 1058;
	static final int DEF_SOUND_1059_ALARM_READYGO = 1059;
	static final int DEF_SOUND_1060_ALARM_OK = 1060;
	static final int DEF_SOUND_1061_ALARM_THANKYOU = 1061;
	static final int DEF_SOUND_1062_ALARM_YOUIDON = 1062;
	static final int DEF_SOUND_1063_ALARM_YOUISTART = 1063;
	static final int DEF_SOUND_1064_ALARM_ONAKAPEKOPEKO = 1064;
	static final int DEF_SOUND_1065_ALARM_ISSHONIASOBO = 1065;
	static final int DEF_SOUND_1066_ALARM_ISSHONIKAERO = 1066;
	static final int DEF_SOUND_1067_ALARM_YATTAJAN = 1067;
	static final int DEF_SOUND_1068_ALARM_YAHHOO = 1068;
	static final int DEF_SOUND_1069_ALARM_MOERUGOMI = 1069;
	static final int DEF_SOUND_1070_ALARM_MOENAIGOMI = 1070;
	static final int DEF_SOUND_1071_ALARM_SHIGENGOMI = 1071;
	static final int DEF_SOUND_1072_ALARM_SODAIGOMI = 1072;
	static final int DEF_SOUND_1073_ALARM_HAIHINKAISYU = 1073;
	static final int DEF_SOUND_1074_ALARM_SOUJITOUBAN = 1074;
	static final int DEF_SOUND_1101_ALARM_TOKEI_ALARM = 1101;
	static final int DEF_SOUND_1102_ALARM_MEZAMASHI_BELL = 1102;
	static final int DEF_SOUND_1103_ALARM_BOUHAN_BELL = 1103;
	static final int DEF_SOUND_1104_ALARM_KEIHOU_01 = 1104;
	static final int DEF_SOUND_1105_ALARM_KEIHOU_02 = 1105;
	static final int DEF_SOUND_1106_ALARM_KEIHOU_03 = 1106;
	static final int DEF_SOUND_1201_ALARM_ROOSTER = 1201;
	static final int DEF_SOUND_1202_ALARM_CAT = 1202;
	static final int DEF_SOUND_1203_ALARM_DOG = 1203;
	/**
	 * Each DATETIME code is its TIME counterpart plus 5, with the same suffix order: 1302 DAYO
	 * pairs with 1307 DAYO, and 1305 DESU02 with 1310 DESU02.
	 */
	static final int DEF_SOUND_1301_ALARM_TIME_NONE = 1301;
	static final int DEF_SOUND_1302_ALARM_TIME_DAYO = 1302;
	static final int DEF_SOUND_1303_ALARM_TIME_DEESU = 1303;
	static final int DEF_SOUND_1304_ALARM_TIME_DESU01 = 1304;
	static final int DEF_SOUND_1305_ALARM_TIME_DESU02 = 1305;
	static final int DEF_SOUND_1306_ALARM_DATETIME_NONE = 1306;
	static final int DEF_SOUND_1307_ALARM_DATETIME_DAYO = 1307;
	static final int DEF_SOUND_1308_ALARM_DATETIME_DEESU = 1308;
	static final int DEF_SOUND_1309_ALARM_DATETIME_DESU01 = 1309;
	static final int DEF_SOUND_1310_ALARM_DATETIME_DESU02 = 1310;
	/**
	 * 1401 stands alone in the 1400s. Its name refers to a phrase the user specifies rather than a
	 * fixed recording.
	 */
	static final int DEF_SOUND_1401_ALARM_SPECIFIEDPHRASE = 1401; // 「指定したフレーズ」
	
	static final int DEF_SOUND_01_MACHINE_HATOTOKEI = 1; // 説明不要な鳩時計
	static final int DEF_SOUND_02_MACHINE_HASHIRATOKEI = 2; // 説明不要な柱時計
	static final int DEF_SOUND_03_LIFE_KANE = 3; // 説明不要な鐘
	static final int DEF_SOUND_04_ENV_CHAPELBELL = 4; // 説明不要なチャペルベル
	static final int DEF_SOUND_05_LIFE_YOBIDASHIBELL = 5; // 説明不要な呼び出しベル
	static final int DEF_SOUND_06_LIFE_SUZU = 6; // 説明不要な鈴
	static final int DEF_SOUND_07_LIFE_JINGLEBELL = 7; // 説明不要なジングルベル
	static final int DEF_SOUND_08_LIFE_DORA = 8; //　説明不要な銅鑼の音
	static final int DEF_SOUND_09_VEHICLE_BICYCLEBELL = 9; // 説明不要な自転車ベル
	static final int DEF_SOUND_10_LIFE_OSHIRASEBELL = 10; // 説明不要なお知らせベル
	static final int DEF_SOUND_11_LIFE_COWBELL = 11; // 説明不要なカウベル
	static final int DEF_SOUND_12_OTHER_AFRICANDRUM = 12; // 説明不要なアフリカンドラム
	static final int DEF_SOUND_13_OTHER_MARIMBA = 13; // 説明不要なマリンバ
	static final int DEF_SOUND_14_OTHER_STEELDRUM = 14; // 説明不要なスティールドラム
	static final int DEF_SOUND_15_ENV_SHISHIODOSHI = 15; // 限りなく説明が必要な鹿威し
	static final int DEF_SOUND_16_LIFE_PAFUPAFUHORN = 16; // 説明不要なパフパフ
	static final int DEF_SOUND_17_MAN_FINGERCLAP = 17; // 説明必要な指パッチン
	static final int DEF_SOUND_18_ANIMAL_CAT = 18; // 説明不要なネコ
	static final int DEF_SOUND_19_ANIMAL_DOG = 19; // 説明不要なイヌ
	static final int DEF_SOUND_20_ANIMAL_SPARROW = 20; // 説明不要なスズメ
	static final int DEF_SOUND_21_ANIMAL_UGUISU = 21; // 説明不要なウグイス
	static final int DEF_SOUND_22_ANIMAL_ROOSTER = 22; // 説明不要なオンドリ
	static final int DEF_SOUND_23_ANIMAL_PEGION = 23; // 説明不要なハト
	static final int DEF_SOUND_24_ANIMAL_CROW = 24; // 説明不要なカラス
	static final int DEF_SOUND_25_ANIMAL_HAWK = 25; // 説明不要なトンビ
	static final int DEF_SOUND_26_WATCH_BEEPBEEP = 26; // 説明不要なビーピービーピー
	static final int DEF_SOUND_27_WATCH_BEEP = 27; // 説明不要なビーピー
	static final int DEF_SOUND_28_ELECTRONICSIGNAL = 28; // 説明不要な電子音
	static final int DEF_SOUND_29_SUBMARINEPING = 29; // 説明不要なソナーの音
	static final int DEF_SOUND_30_CAMERASHUTTER = 30; // 説明不要なカメラのシャッター
	static final int DEF_SOUND_31_CLOSETHEGATE = 31; // 説明不要な門が閉じる
	static final int DEF_SOUND_32_MECHANICALSWITCH = 32; // 説明不要なカチッ（リレー）
	static final int DEF_SOUND_33_BUTTONOFCELLPHONE = 33; // 説明必要なカチ(携帯のボタン音)
	static final int DEF_SOUND_34_BASEBALLBATTING = 34; // 説明必要な野球のバッティング音
	static final int DEF_SOUND_35_ENTERTHECONVENI = 35; // 説明必要なコンビニ出入り
	static final int DEF_SOUND_36_INTERCOM = 36; // 説明必要なインターフォン音
	static final int DEF_SOUND_37_CLOSETHEDOOR = 37; // 説明必要なドア開閉音
	static final int DEF_SOUND_38_KICKTHECAN = 38; // 説明必要なカランコロン
	static final int DEF_SOUND_39_ICEINTHEGLASS = 39; // 説明必要なアイスコロン
	static final int DEF_SOUND_40_SPLASH = 40;
	static final int DEF_SOUND_41_LASERGUN = 41; // 説明必要なレーザーガン
	static final int DEF_SOUND_42_BEAMSABER = 42; // 説明必要なビームサーベル音
	static final int DEF_SOUND_43_WHISTLE = 43; // 説明のとおり、ピィーッ
	static final int DEF_SOUND_44_CORRECTANSWERTOQUIZ = 44; // 説明不要な正解
	static final int DEF_SOUND_45_INCORRECTANSWERTOQUIZ = 45; // 説明不要な不正解
	static final int DEF_SOUND_46_GAAAN = 46;
	static final int DEF_SOUND_47_SUSPICION = 47;
	static final int DEF_SOUND_48_TOYWHISTLE = 48;
	static final int DEF_SOUND_49_SPRINGBOUNCE = 49;
	static final int DEF_SOUND_50_LAUGHTER = 50;
	/**
	 * 9001 lies far from the 1 to 50 effect range, so adding effects after 50 won't reach it.
	 */
	static final int DEF_SOUND_9001_TIMESIGNAL_PRE3SEC = 9001;
	
	/**
	 * Codes 101 to 103 sit apart from the 1 to 50 effect range, and their names mark them as
	 * silent vibration-only choices.
	 */
	static final int DEF_SOUND_101_SILENT_LONG_VIB = 101;
	static final int DEF_SOUND_102_SILENT_MIDDLE_VIB = 102;
	static final int DEF_SOUND_103_SILENT_SHORT_VIB = 103;
	/**
	 * 999 lies outside every other group, so it can't be mistaken for a single sound.
	 */
	static final int DEF_SOUND_999_ALARM_SHUFFLE = 999;
	
	/**
	 * The on times pair by number with codes 101 to 103, and each step halves: 800, 400, 200. A
	 * single off time of 1200 is shared by all three.
	 */
	static final long DEF_VIBRATE_101_LONG_ON = 800;
	static final long DEF_VIBRATE_102_MIDDLE_ON = 400;
	static final long DEF_VIBRATE_103_SHORT_ON = 200;
	/**
	 * One off time serves all three lengths, so changing it affects every vibration pattern.
	 */
	static final long DEF_VIBRATE_OFF_TIME = 1200;
	
	// 選択可能な表情パターンの数
	static final int NUM_VARIERY_REPRESENTATION = 95;
	
	// 表情パターン
	//   1：あは
	static final int DEF_REP_VARIETY_01_AHA = 1;
	//   2：あはは
	static final int DEF_REP_VARIETY_02_AHAHAHA = 2;
	//   3：あふ
	static final int DEF_REP_VARIETY_03_AHUH = 3;
	//   4：あれ？
	static final int DEF_REP_VARIETY_04_ARE = 4;
	//   5：あれれ？
	static final int DEF_REP_VARIETY_05_ARERE = 5;
	//   6：ばたんきゅー
	static final int DEF_REP_VARIETY_06_BATANLYUU = 6;
	static final int DEF_REP_VARIETY_07_BUBUU = 7;
	//   8：ちぇっ
	static final int DEF_REP_VARIETY_08_CHE = 8;
	//   9：ちいーん
	static final int DEF_REP_VARIETY_09_CHIIN = 9;
	//  10：だいたい
	static final int DEF_REP_VARIETY_10_DAITAI = 10;
	//  11：でした
	static final int DEF_REP_VARIETY_11_DESHITA = 11;
	//  12：ドキッ
	static final int DEF_REP_VARIETY_12_DOKI = 12;
	//  13：どもども
	static final int DEF_REP_VARIETY_13_DOMODOMO = 13;
	//  14：どうしよ
	static final int DEF_REP_VARIETY_14_DOUSHIYO = 14;
	//  15：え〜
	static final int DEF_REP_VARIETY_15_EE = 15;
	//  16：えーと
	static final int DEF_REP_VARIETY_16_EETO = 16;
	//  17：えへ
	static final int DEF_REP_VARIETY_17_EHE = 17;
	//  18：えい
	static final int DEF_REP_VARIETY_18_EI = 18;
	//  19：ふむふむ
	static final int DEF_REP_VARIETY_19_FUMUFUMU = 19;
	//  20：ふーん
	static final int DEF_REP_VARIETY_20_FUUN = 20;
	//  21：ふーんだ
	static final int DEF_REP_VARIETY_21_FUUNDA = 21;
	static final int DEF_REP_VARIETY_22_GIKU = 22;
	//  23：は〜
	static final int DEF_REP_VARIETY_23_HAA = 23;
	//  24：はーりゃー
	static final int DEF_REP_VARIETY_24_HARYAA = 24;
	//  25：はわわわわわわ
	static final int DEF_REP_VARIETY_25_HAWAWAWAWAWAWA = 25;
	//  26：へぇ
	static final int DEF_REP_VARIETY_26_HEE = 26;
	//  27：ひ
	static final int DEF_REP_VARIETY_27_HI = 27;
	//  28：ホエ
	static final int DEF_REP_VARIETY_28_HOE = 28;
	//  29：ホホーゥ
	static final int DEF_REP_VARIETY_29_HOHOOU = 29;
	//  30：ホントーニー
	static final int DEF_REP_VARIETY_30_HONNTONI = 30;
	//  31：ほー
	static final int DEF_REP_VARIETY_31_HOO = 31;
	//  32：ほら
	static final int DEF_REP_VARIETY_32_HORA = 32;
	//  33：ほらほら
	static final int DEF_REP_VARIETY_33_HORAHORA = 33;
	//  34：ひゃあああ
	static final int DEF_REP_VARIETY_34_HYAAA = 34;
	//  35：いけ
	static final int DEF_REP_VARIETY_35_IKE = 35;
	//  36：いまだ
	static final int DEF_REP_VARIETY_36_IMADA = 36;
	//  37：いまこそ
	static final int DEF_REP_VARIETY_37_IMAKOSO = 37;
	//  38：くぅ
	static final int DEF_REP_VARIETY_38_KUU = 38;
	//  39：きゃ
	static final int DEF_REP_VARIETY_39_KYA = 39;
	//  40：まだ
	static final int DEF_REP_VARIETY_40_MADA = 40;
	//  41：まだまだ
	static final int DEF_REP_VARIETY_41_MADAMADA = 41;
	//  42：マイッカー
	static final int DEF_REP_VARIETY_42_MAIKKA = 42;
	//  43：またまた
	static final int DEF_REP_VARIETY_43_MATAMATA = 43;
	static final int DEF_REP_VARIETY_44_MATTAKUMOU = 44;
	//  45：もしかして
	static final int DEF_REP_VARIETY_45_MOSHIKASHITE = 45;
	//  46：むむむ
	static final int DEF_REP_VARIETY_46_MUMUMU = 46;
	//  47：ん
	static final int DEF_REP_VARIETY_47_N = 47;
	//  48：ないない
	static final int DEF_REP_VARIETY_48_NAINAI = 48;
	//  49：なるほどねー
	static final int DEF_REP_VARIETY_49_NARUHODONEE = 49;
	//  50："n"のち"もう"
	static final int DEF_REP_VARIETY_50_NMOU = 50;
	//  51：にゃーんにゃー
	static final int DEF_REP_VARIETY_51_NYAANYAA = 51;
	//  52："おい"
	static final int DEF_REP_VARIETY_52_OI = 52;
	//  53：おー
	static final int DEF_REP_VARIETY_53_OO = 53;
	//  54：ぴんぽー
	static final int DEF_REP_VARIETY_54_PINPON = 54;
	//  55：ショキーン
	static final int DEF_REP_VARIETY_55_SHOWK = 55;
	//  56：そこだ
	static final int DEF_REP_VARIETY_56_SOKODA = 56;
	//  57：そんな
	static final int DEF_REP_VARIETY_57_SONNNA = 57;
	//  58：そうだなー
	static final int DEF_REP_VARIETY_58_SOUDANAA = 58;
	//  59：そうかな
	static final int DEF_REP_VARIETY_59_SOUKANA = 59;
	//  60：たぶん(tabun)
	static final int DEF_REP_VARIETY_60_TABUN = 60;
	//  61：たは〜
	static final int DEF_REP_VARIETY_61_TAHAHA = 61;
	//  62：ときがきた
	static final int DEF_REP_VARIETY_62_TOKIGAKITA = 62;
	static final int DEF_REP_VARIETY_63_TTAKU = 63;
	static final int DEF_REP_VARIETY_64_UNYAA = 64;
	//  65：うっそぉーん
	static final int DEF_REP_VARIETY_65_USSOON = 65;
	//  66：うわあーん
	static final int DEF_REP_VARIETY_66_UWAAAN = 66;
	//  67：わおっ
	static final int DEF_REP_VARIETY_67_WAAO = 67;
	//  68：やあ
	static final int DEF_REP_VARIETY_68_YAA = 68;
	//  69：やばい
	static final int DEF_REP_VARIETY_69_YABAI = 69;
	//  70：やれやれ
	static final int DEF_REP_VARIETY_70_YAREYARE = 70;
	//  71：イェア
	static final int DEF_REP_VARIETY_71_YEAH = 71;
	//  72：よ
	static final int DEF_REP_VARIETY_72_YO = 72;
	//  73：ちょろいちょろい
	static final int DEF_REP_VARIETY_73_CHOROICHOROI = 73;
	//  74：だいじょウ～ブ～
	static final int DEF_REP_VARIETY_74_DAIJOUUBU = 74;
	//  75：だいすき
	static final int DEF_REP_VARIETY_75_DAISUKI = 75;
	//  76：どんなかんじ
	static final int DEF_REP_VARIETY_76_DONNAKANJI = 76;
	//  77：どうかなー
	static final int DEF_REP_VARIETY_77_DOUKANAA = 77;
	//  78：どしようかなっ
	static final int DEF_REP_VARIETY_78_DOUSHIYOKKANAA = 78;
	//  79：がんばります
	static final int DEF_REP_VARIETY_79_GANBARIMASU = 79;
	//  80：がんばるよ
	static final int DEF_REP_VARIETY_80_GANBARUYO = 80;
	//  81：ぐびっと
	static final int DEF_REP_VARIETY_81_GUBITTO = 81;
	//  82：いいのかなー
	static final int DEF_REP_VARIETY_82_IINOKANAA = 82;
	//  83：いやっほー
	static final int DEF_REP_VARIETY_83_IYAHHOO = 83;
	//  84：これでよしっと
	static final int DEF_REP_VARIETY_84_KOREDEYOSHITTO = 84;
	//  85：まいったなー
	static final int DEF_REP_VARIETY_85_MAITTANAA = 85;
	static final int DEF_REP_VARIETY_86_MOUHITOIKI = 86;
	//  87：なにがなんだか
	static final int DEF_REP_VARIETY_87_NANIGANANDAKA = 87;
	//  88：なにしてるの
	static final int DEF_REP_VARIETY_88_NANISHITERUNO = 88;
	static final int DEF_REP_VARIETY_89_PUHAA = 89;
	//  90：さっすがー
	static final int DEF_REP_VARIETY_90_SASSUGAA = 90;
	//  91：そっかー
	static final int DEF_REP_VARIETY_91_SOKKA = 91;
	//  92：すごいんだよ
	static final int DEF_REP_VARIETY_92_SUGOINDAYO = 92;
	//  93：とろけるー
	static final int DEF_REP_VARIETY_93_TOROKERUU = 93;
	/**
	 * Pattern numbers run from 1 to 95 without gaps, so the count of selectable patterns (95)
	 * equals the last number. Adding a pattern means raising that count as well.
	 */
	static final int DEF_REP_VARIETY_94_YADANAA = 94;
	//  95：よいしょ
	static final int DEF_REP_VARIETY_95_YOISHO = 95;
	
	/**
	 * @param Context context 呼び出し元Context
	 * @param int soundListValue 取得したい値
	 * @return String 音の名前
	 */
	public static String getTimeSignalSoundName(Context context, int soundListValue) {
		// 時報の効果音名をリソースから取得
		String[] entries = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
		String[] values = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		
		// values and entries are parallel arrays: values[i] is the stored code and entries[i] is
		// its name. Each values item must parse as a decimal int, or Integer.parseInt throws
		// NumberFormatException. If entries is shorter than values, a match past its end throws
		// ArrayIndexOutOfBoundsException. If a code appears twice, the first index wins.
		for (int i = 0 ; i < values.length; i++) {
			// A malformed value stops the whole lookup with an exception, even if a later item
			// would have matched.
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		// An unknown code yields an empty string, never null, so callers can't tell it apart from
		// an entry whose name is empty.
		return "";
	}
	
	/**
	 * @param Context context 呼び出し元Context
	 * @param int soundCountValue 音の種類の鳴らし回数
	 * @return String 音の種類の表示名
	 */
	public static String getTimeSignalCountName(Context context, int soundCountValue) {
		// Same lookup as the sound names, but keyed by how many times the sound plays. An unlisted
		// count gives an empty string.
		String[] entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String[] values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
		
		for (int i = 0 ; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == soundCountValue)
				return entries[i];
		}
		return "";
	}
	
	/**
	 * @param Context context 呼び出し元Context
	 * @param int soundListValue 取得したい値
	 * @return String 音の名前
	 */
	public static String getAlarmSoundName(Context context, int soundListValue) {
		// アラームの効果音名をリソースから取得
		String[] entries = context.getResources().getStringArray(R.array.pref_list_AlarmSound_Entries);
		// The alarm list is separate from the time-signal list. A code valid in one may be missing
		// from the other and then yields an empty string.
		String[] values = context.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);
		
		for (int i = 0 ; i < values.length; i++) {
			// The first value equal to the code decides the name. Later duplicates are never
			// reached.
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		return "";
	}
	/**
	 * @param Context context 呼び出し元Context
	 * @param int soundListValue 取得したい値
	 * @param int ttsSpeakImplementation 呼び出しメソッド（1: TTS用の表示名を使う）
	 * @return String 音の名前
	 */
	public static String getVoiceTimerSoundName(Context context, int soundListValue, int ttsSpeakImplementation) {
		// ボイスタイマーの音名をリソースから取得
		String[] entries = null;
		// Only exactly 1 selects the speech-oriented names. Any other value, including 0 or 2,
		// falls back to the display names.
		if (ttsSpeakImplementation == 1) {
		    entries = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
		} else {
    		entries = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
		}
		// Both entries arrays above are indexed with this one values array, so the TTS list and
		// the display list must keep the same length and order.
		String[] values = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
		
		for (int i = 0 ; i < values.length; i++) {
			// The index found in values is applied to whichever entries array was chosen above.
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		return "";
	}
	/**
	 * ロケール国コードを返す
	 * 
	 * @return String 国コード（日本or米国）
	 */
	static String getDefaultLocaleCode() {
		// Only two codes come back. Any default locale that isn't Japan is reported as US.
		return isDefaultLocaleJapan() ? DEF_LOCALE_CODE_JP : DEF_LOCALE_CODE_US;
	}
	
}
