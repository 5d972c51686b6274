/*
 * Static helper library that turns times, dates, timer lengths and battery levels into an ordered
 * list of raw audio resource ids, or into text strings for text-to-speech, and that holds the
 * settings helpers around them. CreateTimeWavList and CreateTimeSpeechText are the time readout
 * entry points. They call the per-language date, hour, minute and tail builders, which all append
 * to one caller-owned list and call ApendBlankByVoiceInterval to put a silence clip between words.
 * The alarm, kitchen-timer and countdown builders reuse those pieces, and sound codes become
 * resource ids through getAlarmSoundResource and getTimeSignalSoundResource. The rest builds
 * repeat-schedule summary strings, resets or copies settings between live keys and numbered
 * profile slots in the VoiceTimeSignal_Pref SharedPreferences file, and wraps platform calls for
 * volume, notification channels, media streams, screen, earphones and theme.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static. The two synchronized builders lock on the class object, so concurrent
 * calls to CreateTimeWavList and CreateTimeSpeechText run one at a time, although neither touches
 * shared fields.
 */
public class VoiceTimeSignalLib {
	// ロケール国コード
	static final String DEF_LOCALE_CODE_JP = "JP";
	/**
	 * getDefaultLocaleCode returns DEF_LOCALE_CODE_JP only when isDefaultLocaleJapan matches, so
	 * every other default locale gets this code, not just the United States.
	 */
	static final String DEF_LOCALE_CODE_US = "US";
	
	/**
	 * Sound code 0 selects the spoken time rather than a sound effect. The profile reset methods
	 * store 0 as the default value of both Pref_Profile_TimeSignal_Sound and
	 * Pref_Profile_MinuteTimeSignal_Sound.
	 */
	static final int DEF_SOUND_VOICE = 0; // 音声
	
	/**
	 * ConvertAlarmSoundCodeToResourceId treats this code like DEF_SOUND_999_ALARM_SHUFFLE: it
	 * replaces it with a randomly drawn alarm entry. ClearAlarmSettingsPreference also stores 1000
	 * as the default combination sound.
	 */
	static final int DEF_SOUND_1000_ALARM_RANDOM = 1000;
	/**
	 * None of the lookup switches in this class lists this code.
	 */
	static final int DEF_SOUND_1901_USE_RINGERSOUND = 1901; // 端末に設定されている通知音を使用
	
	/**
	 * Codes 1001 to 1074 are the voice alarm clips resolved in getAlarmSoundResource. 1001 has no
	 * case of its own there; it reaches the default branch, which returns the almvoc_01_asadayo
	 * clip.
	 */
	static final int DEF_SOUND_1001_ALARM_ASADAYO = 1001;
	static final int DEF_SOUND_1002_ALARM_ASADAYOO = 1002;
	static final int DEF_SOUND_1003_ALARM_OKITE_01 = 1003;
	static final int DEF_SOUND_1004_ALARM_OKITE_02 = 1004;
	static final int DEF_SOUND_1005_ALARM_OKITEYOU = 1005;
	/**
	 * getAlarmSoundResource maps this code to almvoc_06_okitetteba; the constant itself is only a
	 * label for that switch.
	 */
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
	/**
	 * Codes 1101 to 1106 map in getAlarmSoundResource to the almsnd_01 through almsnd_06 clips, in
	 * the same order.
	 */
	static final int DEF_SOUND_1101_ALARM_TOKEI_ALARM = 1101;
	static final int DEF_SOUND_1102_ALARM_MEZAMASHI_BELL = 1102;
	static final int DEF_SOUND_1103_ALARM_BOUHAN_BELL = 1103;
	static final int DEF_SOUND_1104_ALARM_KEIHOU_01 = 1104;
	static final int DEF_SOUND_1105_ALARM_KEIHOU_02 = 1105;
	static final int DEF_SOUND_1106_ALARM_KEIHOU_03 = 1106;
	/**
	 * The three animal alarm codes reuse the snd_22, snd_18 and snd_19 clips, which time signal
	 * codes 22, 18 and 19 also select.
	 */
	static final int DEF_SOUND_1201_ALARM_ROOSTER = 1201;
	static final int DEF_SOUND_1202_ALARM_CAT = 1202;
	static final int DEF_SOUND_1203_ALARM_DOG = 1203;
	/**
	 * Codes 1301 to 1305 read out the current time. getAlarmSoundResource gives 1301 the id 0 and
	 * gives 1302 to 1305 the dayo, deesu, desu_01 and desu_02 tail clips. The alarm builders
	 * switch on those ids to build a time readout that ends in that tail.
	 */
	static final int DEF_SOUND_1301_ALARM_TIME_NONE = 1301;
	static final int DEF_SOUND_1302_ALARM_TIME_DAYO = 1302;
	static final int DEF_SOUND_1303_ALARM_TIME_DEESU = 1303;
	static final int DEF_SOUND_1304_ALARM_TIME_DESU01 = 1304;
	static final int DEF_SOUND_1305_ALARM_TIME_DESU02 = 1305;
	/**
	 * Codes 1306 to 1310 mirror 1301 to 1305 but make the alarm builders set isSpecial, which
	 * turns on the month, day and weekday. Outside Japanese locales, AdjustSoundCodeByLocale folds
	 * them back to 1301 to 1305.
	 */
	static final int DEF_SOUND_1306_ALARM_DATETIME_NONE = 1306;
	static final int DEF_SOUND_1307_ALARM_DATETIME_DAYO = 1307;
	static final int DEF_SOUND_1308_ALARM_DATETIME_DEESU = 1308;
	static final int DEF_SOUND_1309_ALARM_DATETIME_DESU01 = 1309;
	static final int DEF_SOUND_1310_ALARM_DATETIME_DESU02 = 1310;
	/**
	 * No lookup switch in this class lists the phrase code.
	 */
	static final int DEF_SOUND_1401_ALARM_SPECIFIEDPHRASE = 1401; // 「指定したフレーズ」
	
	/**
	 * Codes 1 to 50 are the time signal sounds resolved in getTimeSignalSoundResource. Code 1 and
	 * any unknown code fall to the default hatotokei clip there.
	 */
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
	 * getTimeSignalPre3SecSoundResource picks the long or short pre-signal clip from its own 0/1
	 * argument, not from this value.
	 */
	static final int DEF_SOUND_9001_TIMESIGNAL_PRE3SEC = 9001;
	
	/**
	 * Vibration-only codes 101 to 103 pair with the DEF_VIBRATE on-lengths below through their
	 * shared number.
	 */
	static final int DEF_SOUND_101_SILENT_LONG_VIB = 101;
	static final int DEF_SOUND_102_SILENT_MIDDLE_VIB = 102;
	static final int DEF_SOUND_103_SILENT_SHORT_VIB = 103;
	/**
	 * ConvertAlarmSoundCodeToResourceId treats this code the same as DEF_SOUND_1000_ALARM_RANDOM.
	 */
	static final int DEF_SOUND_999_ALARM_SHUFFLE = 999;
	
	/**
	 * On-lengths for the long, middle and short vibration codes, in the same unit as
	 * DEF_VIBRATE_OFF_TIME. The long length is twice the middle one and four times the short one.
	 */
	static final long DEF_VIBRATE_101_LONG_ON = 800;
	static final long DEF_VIBRATE_102_MIDDLE_ON = 400;
	static final long DEF_VIBRATE_103_SHORT_ON = 200;
	/**
	 * Pause length shared by all three vibration patterns.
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
	/**
	 * Variety pattern 7. getVarietyRepresentation returns the rep_variety_07 clip when its random
	 * draw is 7.
	 */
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
	/**
	 * Variety pattern 22. getVarietyRepresentation returns the rep_variety_22 clip when its draw
	 * is 22.
	 */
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
	/**
	 * Variety pattern 44. It corresponds to the rep_variety_44 clip and the Variety_44 text in the
	 * two random pickers.
	 */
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
	/**
	 * Variety pattern 63. It corresponds to the rep_variety_63 clip for draw 63.
	 */
	static final int DEF_REP_VARIETY_63_TTAKU = 63;
	/**
	 * Variety pattern 64. It corresponds to the rep_variety_64 clip for draw 64.
	 */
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
	/**
	 * Variety pattern 86. It corresponds to the rep_variety_86 clip for draw 86.
	 */
	static final int DEF_REP_VARIETY_86_MOUHITOIKI = 86;
	//  87：なにがなんだか
	static final int DEF_REP_VARIETY_87_NANIGANANDAKA = 87;
	//  88：なにしてるの
	static final int DEF_REP_VARIETY_88_NANISHITERUNO = 88;
	/**
	 * Variety pattern 89. It corresponds to the rep_variety_89 clip for draw 89.
	 */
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
	 * Variety pattern 94. Draws 95 to 100 come after it in getVarietyRepresentation, so 94 is one
	 * of the last variety clips.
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
		// Entries and Values are parallel resource arrays: the index of the match found in values
		// picks the display name at the same index in entries. Both arrays must therefore keep the
		// same length and order.
		String[] values = context.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);
		
		// Linear search in which the first value equal to soundListValue wins. Integer.parseInt
		// throws NumberFormatException if any value string is not a plain integer.
		for (int i = 0 ; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		// An unknown code yields the empty string rather than null, so callers can display the
		// result directly.
		return "";
	}
	
	/**
	 * @param Context context 呼び出し元Context
	 * @param int soundCountValue 音の種類の鳴らし回数
	 * @return String 音の種類の表示名
	 */
	public static String getTimeSignalCountName(Context context, int soundCountValue) {
		// Same parallel-array lookup as getTimeSignalSoundName, over the sound count lists. For
		// example, if the values hold "1", "2" and "3", a count of 2 returns the second entry.
		String[] entries = context.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Entries);
		String[] values = context.getResources().getStringArray(R.array.pref_List_SpeakTimeSoundCount_Values);
		
		// The search stops at the first matching value, so a duplicate later in the array is never
		// reached.
		for (int i = 0 ; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == soundCountValue)
				return entries[i];
		}
		// Empty string when the count is not in the list.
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
		// Display-name counterpart of getAlarmSoundResource: the same codes are looked up in the
		// alarm Values array, and the entry at that index is returned.
		String[] values = context.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);
		
		for (int i = 0 ; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		// Empty string when no alarm entry carries this code.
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
		// Only the value 1 selects the TTS-specific display names; any other value uses the normal
		// entries. Both entry arrays are indexed through the single Values array, so each must
		// line up with it entry for entry.
		if (ttsSpeakImplementation == 1) {
		    entries = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
		} else {
    		entries = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
		}
		String[] values = context.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);
		
		// Returns the entry at the index of the first matching value.
		for (int i = 0 ; i < values.length; i++) {
			if (Integer.parseInt(values[i]) == soundListValue)
				return entries[i];
		}
		// Empty string on no match, the same convention as the other name lookups.
		return "";
	}
	/**
	 * ロケール国コードを返す
	 * 
	 * @return String 国コード（日本or米国）
	 */
	static String getDefaultLocaleCode() {
		// Two-way split: "JP" for a Japanese default locale as judged by isDefaultLocaleJapan, and
		// "US" for every other locale.
		return isDefaultLocaleJapan() ? DEF_LOCALE_CODE_JP : DEF_LOCALE_CODE_US;
	}

	// 時報
	static class MinutesRepeaterCount {
		/**
		 * Hour count for the minute repeater, 1 to 12 after CalcMinutesRepeaterCount folds the
		 * 24-hour clock.
		 */
		int iHours ;
		/**
		 * Minutes left over after the whole quarter hours, 0 to 14 for inputs from 0 to 59.
		 */
		int iMinutes ; 
		/**
		 * Number of whole quarter hours past the hour, 0 to 3.
		 */
		int iQuaters;
	}
	
	/**
	 * True only for a default locale whose toString is exactly "ja_JP" or "ja", ignoring case. A
	 * Japanese locale with another country, a variant or a script suffix counts as non-Japanese
	 * and sends callers down the English branches.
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
	 * Returns the current index of streamType, or -1 when the audio service is unavailable.
	 * Callers must treat -1 as unknown, not as a real volume.
	 */
	public static int getCurrentStreamVolume(Context context, int streamType) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService (Context.AUDIO_SERVICE));
        // getSystemService can return null, for example from a context without system services, so
        // this guard keeps the cast result from being dereferenced.
        if (am == null) {
            // 何もできない
            return -1;
        }

        // 音声のボリュームを取得
        return am.getStreamVolume(streamType);
	}

	/**
	 * Sets streamType to currentVolume with flags 0, so no volume UI appears. Returns 0 after the
	 * call and -1 when the audio service is missing; the index is not range-checked here.
	 */
	public static int setCurrentStreamVolume(Context context, int streamType, int currentVolume) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService (Context.AUDIO_SERVICE));
        if (am == null) {
            // 何もできない
            return -1;
        }

        // 音声のボリュームを設定
        am.setStreamVolume(streamType, currentVolume,0);
        return 0;
	}

	/**
	 * Returns the maximum index for streamType, or -1 without an audio service. The reset and copy
	 * methods raise any result below 1 to 1 before storing it as a default volume.
	 */
	public static int getStreamMaxVolume(Context context, int streamType) {
        // AUDIO・サービスの取得
        // AudioManager型とするキャストが必要
        AudioManager am = (AudioManager) (context.getSystemService (Context.AUDIO_SERVICE));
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
        // Builds the minute repeater counts: the hour folded to 1 to 12, then the quarters and the
        // remaining minutes. For example, 14:37 gives iHours 2, iQuaters 2 and iMinutes 7, and
        // 0:05 gives iHours 12, iQuaters 0 and iMinutes 5.
        MinutesRepeaterCount ret = new MinutesRepeaterCount();

        // Folds 12 to 23 into 0 to 11 before the zero check below, so noon becomes 0 and is then
        // raised to 12.
        if (iHours > 11) {
            iHours -= 12;
        }

        // Midnight and noon both become 12, so the repeater always strikes at least once for the
        // hour.
        if (iHours == 0) {
            // 12 0 am --> 12am
            iHours = 12;
        }
        
        // The quarter count comes from fixed bands: 45-59, 30-44, 15-29 and 0-14. Any minute value
        // above 59 still counts as 3.
        if (iMinutes >= 45) {
            // [45:59] 3回
            ret.iQuaters = 3;
        }
        else
        {
            // Reached only below 45, so this band covers 30 to 44.
            if (iMinutes >= 30) {
                // [30:44] 2回
                ret.iQuaters = 2;
            }
            else
            {
                // Reached only below 30; 15 to 29 give one quarter, and everything under 15 gives
                // none.
                if (iMinutes >= 15) {
                     // [15:29] 1回
                    ret.iQuaters = 1;
                } else {
                    // [0:14] 0回
                    ret.iQuaters = 0;
                }
            }
        }
        // Remainder after removing the whole quarters, e.g. 37 - 2 * 15 = 7.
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
		
		// A fresh list is built on every call, so the caller owns the result and calls share no
		// state.
		List<Integer> resIds = new ArrayList<Integer>();
		
		resIds.clear();
		
		// iStyle 1 produces the minute repeater sequence; every other style value produces the
		// spoken readout.
		switch(iStyle){
			case 1:
			{
				// 刻鐘時報の場合
				MinutesRepeaterCount mc;
				// mc gives how many times each chime clip repeats.
				mc = CalcMinutesRepeaterCount(iHours,iMinutes);
				
				int i = 0;
				// Repeats the hour chime mc.iHours times, then the quarter chime, then the minute
				// chime. For 14:37 that is 2, 2 and 7 clips, eleven in total, with no silences
				// between them.
				for(i=0 ; i<mc.iHours ; i++){
					resIds.add(R.raw.minuterepeater_h1);
				}
				// The quarter chimes always follow all the hour chimes, and the listener counts
				// them in that order.
				for(i=0 ; i<mc.iQuaters ; i++){
					resIds.add(R.raw.minuterepeater_q1);
				}
				// Up to 14 single-minute chimes close the sequence; on the hour or a quarter this
				// loop adds nothing.
				for(i=0 ; i<mc.iMinutes ; i++){
					resIds.add(R.raw.minuterepeater_m1);
				}
				break;
			}
			default:
			{
				// Japanese readout order: the date if any date flag is set, the AM/PM marker in
				// 12-hour mode, the hour, the minute, then the tail selected by iTailKind.
				if( bJapanese ){
					// Date words are added only when at least one of the month, day and weekday
					// flags is set. The English branch below never adds date clips.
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
						
						// Silence between the AM/PM marker and the hour, added only when
						// iVoiceInterval is one of the supported lengths.
						ApendBlankByVoiceInterval(resIds , iVoiceInterval);
						
						// Folds 13 to 23 into 1 to 11 for 12-hour speech; the marker above already
						// carries the half of the day.
						if (iHours > 11) {
							// 13:09 --> 01:09 pm
		                    iHours -= 12;
		                }

		                // Hour 0 is spoken as 12 only when iZeroIs12 is non-zero. Otherwise
		                // addHourWavResourceId_Jp receives 0 and plays its zero-hour clip.
		                if (iHours == 0 && iZeroIs12 !=0) {
		                    // 12 0 am --> 12am
		                    iHours = 12;
		                }

						addHourWavResourceId_Jp (resIds ,iHours , iJapaneseHourVersion , iVoiceInterval);
					} else {
						// In 24-hour mode the raw 0-23 hour goes straight to
						// addHourWavResourceId_Jp, which composes 13 to 19 from two clips.
						addHourWavResourceId_Jp (resIds , iHours , iJapaneseHourVersion , iVoiceInterval);
					}
					
					// The minute builder and the tail builder each end with their own silence
					// clip, so the list always ends in a silence when an interval is set.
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

		                // Same zero-to-twelve rule as in the Japanese branch.
		                if (iHours == 0 && iZeroIs12 != 0) {
		                    // 12 0 am --> 12am
		                    iHours = 12;
		                }

		                // The hour builder adds its own trailing silence before the minute part.
		                addHourWavResourceId_En(resIds,iHours, iVoiceInterval);

		                // Hit only when the hour is still 0 after folding. With iZeroIs12
		                // non-zero, midnight has already become 12 and goes to the ordinary minute
		                // builder.
		                if (iHours == 0 && iMinutes == 0) {
		                	// 0時0分の場合は分としてゼロを追加する
		                    resIds.add(R.raw.e_num_0_01);
		                    // Keeps the pacing consistent with the minute builder, which also ends
		                    // in a silence.
		                    ApendBlankByVoiceInterval(resIds ,iVoiceInterval );
		                } else {
							addMinuteWavResourceId_En(resIds,iMinutes ,iVoiceInterval);
						}

		                // In English the AM/PM clip goes after the minutes; iAmPm 0 selects e_am.
		                if (iAmPm == 0) {
		                    resIds.add(R.raw.e_am);
		                }
		                else {
		                    resIds.add(R.raw.e_pm);
		                }
		                // Silence after the AM/PM word so that the tail starts after a pause.
		                ApendBlankByVoiceInterval(resIds ,iVoiceInterval );	
						
					}
					else {
					// 24時間制の場合
						addHourWavResourceId_En(resIds,iHours, iVoiceInterval);
						// In 24-hour English, 0:00 is read as the zero hour clip followed by a
						// zero minute clip. Other times use the minute builder: 21:05 gives
						// e_num_020_02, blank, e_num_001_01 and blank for the hour, then blank,
						// e_num_005_01 and blank.
						if (iHours == 0 && iMinutes == 0) {
		                    // 0時0分の場合は分としてゼロを追加する
		                    resIds.add(R.raw.e_num_0_01);
		                    ApendBlankByVoiceInterval(resIds ,iVoiceInterval );
		                } else {
							// No AM/PM word in 24-hour mode; the hour number alone carries the
							// half of the day.
							addMinuteWavResourceId_En(resIds,iMinutes ,iVoiceInterval);
						}
					}
					
					// The tail is added in both English modes with bJapanese false, which picks
					// the English battery clips when iTailKind is 10 or 11.
					addTailWavResourceId(resIds , iTailKind ,iTailReserve_WeatherRegion,iTailReserve_WarrningSpan , bJapanese , iVoiceInterval);
				}
				
			}
		} // end switch
		return resIds;
		
	}
	
	
	/**
	 * Joins the list in order with no separator, so any spacing must already be inside the pieces,
	 * as in the "%02d " minute strings of CreateTimeSpeechText. An empty list gives the empty
	 * string.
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
		
		// Text counterpart of CreateTimeWavList for text-to-speech. Each element is one phrase,
		// and the hour and minute numbers are joined to unit strings from resources. It has no
		// style, hour-version or interval parameters, and the caller owns the new list.
		ArrayList<String> list = new ArrayList<String>();
		
		list.clear();
		
		if( bJapanese ){
			// Both the Japanese and the English branch add the date as one combined string when
			// any date flag is set.
			if ( bShowMonth || bShowDay || bShowDayOfWeek) {
				// 日付の時報を追加する
				list.add( getMonthDayDayOfWeek_Text_Jp (context ,iMonth , iDay , iDayOfWeek , bShowMonth , bShowDay , bShowDayOfWeek) );
			}
			// 時報を追加する
			if ( 24 != iHours12or24 ) {
				// 12時間制の場合
				if(iAmPm == 0){
					// Japanese puts the AM or PM word before the hour, as the clip builder does.
					list.add(context.getString(R.string.txt_SpeechText_AM));
				}
				else{
					list.add(context.getString(R.string.txt_SpeechText_PM));
				}
				
				// Same 12-hour folding and zero-to-twelve rule as CreateTimeWavList, so text and
				// audio agree on the hour.
				if (iHours > 11) {
					// 13:09 --> 01:09 pm
                    iHours -= 12;
                }

                // With iZeroIs12 at 0, midnight and noon in 12-hour mode read as 0 plus the hour
                // unit.
                if (iZeroIs12 != 0 && iHours == 0) {
                    // 12 0 am --> 12am
                    iHours = 12;
                }

				// Example: 15:08 in 12-hour Japanese mode gives the PM word, "3" plus the hour
				// unit, then "8" plus the minute unit.
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));

			}
			else{
				// In 24-hour mode the raw hour 0 to 23 is written as digits.
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));

			}
			
			// Minutes are written without padding here, unlike the English branch, which pads them
			// to two digits.
			list.add(Integer.toString(iMinutes) + context.getString(R.string.txt_SpeechText_Minute));
			
			// The tail is always added, even as an empty string for kind 0.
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

                // Same zero-to-twelve rule; with iZeroIs12 at 0, 12:30 pm reads as 0.
                if (iZeroIs12 != 0 && iHours == 0) {
                    // 12 0 am --> 12am
                    iHours = 12;
                }

				// English 12-hour text is the hour, the two-digit minutes with a trailing space,
				// then AM or PM. For example, 13:05 gives "1" plus the hour unit, "05 " and the PM
				// word.
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));
				
				// Locale.US keeps ASCII digits whatever the device locale.
				list.add(String.format(Locale.US, "%02d ", iMinutes));
				
				if (iAmPm == 0) {
                    list.add(context.getString(R.string.txt_SpeechText_AM));
                }
                else {
                    list.add(context.getString(R.string.txt_SpeechText_PM));
                }

			}
			else{
				// 24-hour English text uses the hundred-hours word at minute 0 instead of "00 ".
				// For example, 18:00 gives "18" plus the hour unit and the HundredHours string.
				list.add(Integer.toString(iHours) + context.getString(R.string.txt_SpeechText_Hour));
				
				if(iMinutes ==0 ){
					list.add(context.getString(R.string.txt_SpeechText_HundredHours));
				}
				else{
					// Other minutes are zero-padded the same way as in 12-hour mode, e.g. 7
					// becomes "07 ".
					list.add(String.format(Locale.US, "%02d ", iMinutes));
				}
			}			
			// English also ends with the tail text; the kinds are the same as in Japanese.
			list.add(getTail_Text (context , iTailKind , iTailReserve_WeatherRegion, iTailReserve_WarrningSpan, bJapanese));
		}
		
		return list;
		
	}
	

	
	/**
	 * Builds one string from the selected date parts in month, day, weekday order, with no
	 * separators. iDayOfWeek follows Calendar numbering, from 1 for Sunday to 7 for Saturday.
	 */
	private static String getMonthDayDayOfWeek_Text_Jp (Context context ,int iMonth , int iDay , int iDayOfWeek ,boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek){
		
		String list = "";
		
		if ( bShowMonth ) {
			// The month number is written as it is, e.g. 3 followed by the month unit string.
			String a = Integer.toString( iMonth ) + context.getString (R.string.txt_SpeechText_Month);
			list += ( a );
		}
		if ( bShowDay   ) { 
			// The day number is written unpadded, followed by the day unit string.
			String a = Integer.toString( iDay ) + context.getString (R.string.txt_SpeechText_Day);
			list += ( a ); 
		}
		if ( bShowDayOfWeek   ) { 
			
			String strWeekDay ;
			
			// Any value outside 1 to 7 reads as Saturday.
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
			
			// The weekday name is followed by the weekday suffix string.
			String a = strWeekDay        +        context.getString (R.string.txt_SpeechText_WeekDay);
			list+=(a);
		}
		return list ;
	}
	
	/**
	 * English date text: a month name from the built-in table, then the day number with the day
	 * unit, then the weekday words. Each month name carries its own trailing space.
	 */
	private static String getMonthDayDayOfWeek_Text_Us (Context context  , int iMonth , int iDay , int iDayOfWeek ,boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek){
		String mText[] = { "January ", "February ", "March ", "April ", "May ", "June ", "July ", "August ",
					"September ", "October ", "November ", "December "
					};
		
		String list = "";
		
		// The range check protects the array index: a month of 0 or 13 is skipped rather than
		// throwing.
		if ( bShowMonth && iMonth >0 && iMonth <13) {
			// iMonth is 1-based, so 3 reads mText[2], "March ".
			String a = mText[ iMonth - 1 ];
			list += ( a );
		}
		if ( bShowDay   ) {
			// The day number comes out as plain digits plus the resource unit, with no ordinal
			// suffix.
			String a = Integer.toString( iDay ) + context.getString (R.string.txt_SpeechText_Day);
			list += ( a ); 
		}
		if ( bShowDayOfWeek   ) { 
			
			String strWeekDay ;
			
			// Same Calendar numbering as the Japanese version; out-of-range values read as
			// Saturday.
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

	/**
	 * Appends the date clips for whichever flags are set, and each part is followed by its own
	 * silence clip.
	 */
	private static void addMonthDayDayOfWeek_Jp(List<Integer> resIds , int iMonth , int iDay , int iDayOfWeek , boolean bShowMonth , boolean bShowDay , boolean bShowDayOfWeek , int iVoiceInterval){
		if ( bShowMonth ) {
			// A month or day number outside its range adds no clip, but the silence after it is
			// still appended.
			addMonthResourceId_Jp(resIds , iMonth);
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
		if ( bShowDay   ) {
			addDayResourceId_Jp(resIds , iDay);
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
		if ( bShowDayOfWeek   ) {
			
			// Calendar numbering again, 1 for Sunday through 7 for Saturday; unknown values play
			// the Saturday clip.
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
			// The weekday clip also gets a trailing silence, so the time part that follows starts
			// after a pause.
			ApendBlankByVoiceInterval (resIds ,iVoiceInterval );
		}
	}

	/**
	 * The array index is month - 1. The table mixes _01 and _02 files (4, 7 and 9 use _02), so
	 * entries must not be reordered.
	 */
	static void addMonthResourceId_Jp(List<Integer> resIds , int iMonth){
		final int mResources[] = { R.raw.num001_01_gatsu , R.raw.num002_01_gatsu , R.raw.num003_01_gatsu , R.raw.num004_02_gatsu,
				R.raw.num005_01_gatsu , R.raw.num006_01_gatsu , R.raw.num007_02_gatsu , R.raw.num008_01_gatsu , 
				R.raw.num009_02_gatsu , R.raw.num010_01_gatsu , R.raw.num011_01_gatsu , R.raw.num012_01_gatsu}; 
		// Out-of-range months add nothing to the list.
		if ( iMonth >=1 && iMonth <=12 ) {
			resIds.add(mResources[iMonth - 1]);
		}
	}

	/**
	 * Holds 31 clips indexed by day - 1. Days 7, 9, 17, 19, 27 and 29 use _02 files, the rest _01.
	 */
	static void addDayResourceId_Jp(List<Integer> resIds , int iDay){
		final int mResources[] = { 
			R.raw.num001_01_nichi , R.raw.num002_01_nichi , R.raw.num003_01_nichi , R.raw.num004_01_nichi, R.raw.num005_01_nichi,
			R.raw.num006_01_nichi , R.raw.num007_02_nichi , R.raw.num008_01_nichi , R.raw.num009_02_nichi, R.raw.num010_01_nichi,
			R.raw.num011_01_nichi , R.raw.num012_01_nichi , R.raw.num013_01_nichi , R.raw.num014_01_nichi, R.raw.num015_01_nichi,
			R.raw.num016_01_nichi , R.raw.num017_02_nichi , R.raw.num018_01_nichi , R.raw.num019_02_nichi, R.raw.num020_01_nichi,
			R.raw.num021_01_nichi , R.raw.num022_01_nichi , R.raw.num023_01_nichi , R.raw.num024_01_nichi, R.raw.num025_01_nichi,
			R.raw.num026_01_nichi , R.raw.num027_02_nichi , R.raw.num028_01_nichi , R.raw.num029_02_nichi, R.raw.num030_01_nichi,
			R.raw.num031_01_nichi };
		
		// Day 0 or 32 adds nothing.
		if ( iDay >=1 && iDay <=31 ) {
			resIds.add(mResources[iDay - 1]);
		}
	}

	/**
	 * Hours 1 to 12 and 20 to 23 have single clips. Hours 13 to 19 are built from num010_01, a
	 * silence and the clip for the hour minus 10, so 17 gives num010_01, blank, jihou_7ji. Any
	 * other value, including 0 and out-of-range input, takes the zero-hour clip.
	 */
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
		case 13:
			// Hour 13 reuses the ten clip and the 3-o'clock clip rather than a dedicated
			// recording.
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
			// From 20 on there are dedicated clips again, so no extra silence is added inside the
			// hour.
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
		// Every hour ends with a silence clip, so the minute part always starts after a pause.
		ApendBlankByVoiceInterval(resIds , iVoiceInterval);
	}




	/**
	 * English hours: 1 to 20 have single clips, 21 to 23 combine the e_num_020_02 clip with one,
	 * two or three, and 0 or anything else reads the zero clip.
	 */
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
		case 21:
			// e_num_020_02 is the twenty clip used whenever a units word follows, the same choice
			// addMinuteWavResourceId_En makes for 21 to 29.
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
		default:
			// Zero and unexpected values both become the zero clip.
			resIds.add( R.raw.e_num_0_01);
			break;
		}
		// Trailing silence, so the minutes start after a pause.
		ApendBlankByVoiceInterval(resIds, iVoiceInterval);
	}


	/**
	 * Round minutes 0, 10, 20, 30, 40 and 50 use a single clip. Any other minute splits into a
	 * tens clip, a silence and a ones clip, so 37 gives num030_01, blank, jihou_7fun, blank.
	 */
	static void addMinuteWavResourceId_Jp(List<Integer> resIds ,int iMinutes , int iJapaneseHourVersion , int iVoiceInterval){
		if(iMinutes == 0){
			// The zero-minute clip depends on iJapaneseHourVersion, matching the zero-hour choice.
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
			// Working copy that ends up as the ones digit once the tens are removed.
			int iMinutesOfCurrentHundred = iMinutes;

			// The comparisons are strictly greater because exact tens were handled above; 11 to 19
			// use the num010_01 clip for ten.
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
							// Minutes 1 to 9 skip every tens clip and keep their value as the ones
							// digit.
							if (iMinutes > 10) {
								resIds.add(R.raw.num010_01);
								iMinutesOfCurrentHundred -= 10;
							}
						}
					}
				}
			}
			
			// This silence is appended even when no tens clip was added, so 5 minutes gives blank,
			// jihou_5fun, blank.
			ApendBlankByVoiceInterval(resIds , iVoiceInterval);

			// The ones digit selects between the pun and fun clip names. For inputs 0 to 59 the
			// remainder here is always 1 to 9.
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
		// Final silence after the minute part.
		ApendBlankByVoiceInterval(resIds,iVoiceInterval);
		
	}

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

	/**
	 * 分（60分以上は時間＋分）の音声リソースIDを追加します。
	 * @param textList
	 * @param minutes
	 * @param hoursTimeType
	 * @param voiceInterval
	 */
	static void addMinuteWavResourceId_KT_Jp(List<Integer> textList, int minutes,int hoursTimeType,int voiceInterval){
		// hourFlag records that an hour clip was spoken, so a following zero minutes is left
		// unsaid.
		Boolean hourFlag = false;
		
		// Elapsed minutes of 120 or more read as two hours plus the rest, and 60 to 119 as one
		// hour plus the rest. For example, 90 gives jihou_1jikan, blank, jihou_30pun, blank, and
		// 120 gives jihou_2jikan, blank, blank.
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

		// With an hour spoken, a zero remainder adds no clip. Without one, 0 reads the zero-minute
		// clip chosen by hoursTimeType.
		if(minutes ==0) {
			if (hourFlag == true){
				// 時＋0分の場合は「00分です」を読み上げない
			} else{	
				// hoursTimeType plays the role of iJapaneseHourVersion: 1 picks jihou_0fun and
				// anything else picks jihou_0fun_02.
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
			// Same tens split as addMinuteWavResourceId_Jp. Here the ten case is written as >= 10,
			// which is equivalent because an exact 10 was taken above.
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

			// The ones digit selects the same pun and fun clips as the clock readout.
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
	 * English minutes: 0, 10 to 20 and the round tens 30, 40 and 50 are single clips. Other values
	 * from 21 to 59 use the _02 tens clip, a silence and a ones clip, so 45 gives e_num_040_02,
	 * blank, e_num_005_01, blank. Minutes 1 to 9 give only a blank and the ones clip.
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
			// Tens are removed only above 20; 1 to 9 fall through with no tens clip.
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

			// Ones digit 1 to 9 for every path that reaches here with input 0 to 59.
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
		 * English elapsed minutes for the kitchen timer, counted as plain numbers up to and past
		 * 100 instead of as hours. Values of 100 or more speak one and hundred first, so 100 reads
		 * one and e_num_100_01, while 125 reads one, e_num_100_02, blank, e_num_020_02, blank,
		 * e_num_005_01, blank.
		 */
		static void addMinuteWavResourceId_KT_En(List<Integer> textList, int minutes,int voiceInterval) {

			Boolean hourFlag = false;
			// 100以上
			if(minutes >= 100) {
				// Exactly 100 uses the e_num_100_01 clip; any larger value uses the e_num_100_02
				// clip, which is followed by more numbers.
				if(minutes == 100){
					textList.add(R.raw.e_num_001_01); //one
					textList.add(R.raw.e_num_100_01); //hundred
				}else{
					
					// No silence between one and hundred; the two clips play back to back.
					textList.add(R.raw.e_num_001_01); //one
					textList.add(R.raw.e_num_100_02); //hundred
				}
				// 区切りの無音処理
				ApendBlankByVoiceInterval(textList, voiceInterval);	
				// 100が入っている場合も考慮する
				minutes -= 100;
				
				// Marks that a hundred was spoken, so a zero remainder below stays silent.
				hourFlag = true;				
			}

			// With the hundred spoken, 100 ends without a zero clip; a plain 0 still reads
			// e_num_0_01.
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
				// Round tens from 60 to 90 have their own single clips here, which the clock
				// minute builder does not need.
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
		// Switch on the tail kind. Kind 0 and unknown kinds add no clip, but the closing silence
		// below is still appended.
		switch(typeOfEnd){
		case 0: break;
		case 1: textList.add(R.raw.dayo);break;
		case 2: textList.add(R.raw.deesu);break;
		case 3: textList.add(R.raw.desu_01);break;
		case 4: textList.add(R.raw.desu_02);break;
		case 5: textList.add(R.raw.deshita);break;
		case 10:
		case 11:			
			// Kind 11 also speaks the battery comment after the percentage; kind 10 stops at the
			// percentage.
			boolean flagOfRepliable
				= typeOfEnd == 11 ? true : false;
			// The battery clips are built in a separate list and then copied onto textList in
			// order.
			List<Integer> batteryLevelTextList = new ArrayList<Integer>();
			
			if (isJapanese == true) {
				// telType is passed on as the battery level and telLevel as the battery status, in
				// that order; voiceInterval sets their inner silences.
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
		// Kind 999 draws one random clip from getVarietyRepresentation on every call.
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
		// Kinds map to resource strings, so the language follows the context's current resources.
		// Kind 0 and unknown kinds give the empty string.
		boolean flagOfRepliable = typeOfEnd==11 ? true : false;
		switch(typeOfEnd){
		case 0: return "";
		case 1: return activity.getString(R.string.txt_SpeechText_Tail_Dayo);
		case 2: return activity.getString(R.string.txt_SpeechText_Tail_Deesu);
		case 3: return activity.getString(R.string.txt_SpeechText_Tail_Desu01);
		case 4: return activity.getString(R.string.txt_SpeechText_Tail_Desu02);
		case 5: return activity.getString(R.string.txt_SpeechText_Tail_Deshita);
		case 10:
		// Kinds 10 and 11 produce ", <level>%", and kind 11 adds the battery comment text; level
		// and status come from telType and telLevel in that order.
		case 11: return getBatteryLevel_Text(
				activity, flagOfRepliable, telType, telLevel);
		// A new random phrase is drawn on every call, separately from any clip choice.
		case 999: return getVarietyRepresentation_Text(activity);
		default:return "";
		}
	}
	
	/**
	 * バリエーション相槌のリソースIDをランダムに選んで返します。
	 */
	static int getVarietyRepresentation(){
		// getRandom(1, 100) draws 1 to 100 uniformly. Values 1 to 95 pick the matching variety
		// clip and 96 to 100 pick the plain tails dayo, deesu, desu_01, desu_02 and deshita, so
		// each variety clip has a 1 in 100 chance.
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

    /**
     * Inclusive random integer in [min, max]. Math.random lies in [0, 1), so floor(r * (max - min
     * + 1)) runs from 0 to max - min, and with min 1 and max 100 the result is 1 to 100.
     */
    static int getRandom(int min, int max) {
        return (int) Math.floor(Math.random() * (max - min + 1)) + min;
    }

    /**
     * Text counterpart of getVarietyRepresentation: draws 1 to 99 pick the matching Variety
     * string, and 100 takes the default branch to Variety_100.
     */
    static String getVarietyRepresentation_Text(Context context) {
        String resultText;

        // This draw is separate from the clip picker's draw, so text and audio choices are
        // independent.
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
            default:
                // Reached only by 100, since getRandom(1, 100) never returns anything outside 1 to
                // 100.
                resultText = context.getString(R.string.txt_SpeechText_Variety_100);
                break;
        }

        return resultText;
    }

    /**
     * Turns an alarm sound code into a raw resource id. Random codes are first replaced by a code
     * drawn from the alarm Values array, and then getAlarmSoundResource does the lookup. A result
     * of 0 or one of the four tail clips tells the alarm builders to speak the time instead of
     * playing a clip.
     */
    static int ConvertAlarmSoundCodeToResourceId(Context context, int soundCode) {

        int convertCode = soundCode;

        // 999 and 1000 select a random alarm sound
        if (soundCode == 999 || soundCode == 1000) {
            // The random choice is made on every call, so repeated calls can differ.
            String[] valueList = context.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);

            // Draws an index from 2 to length - 2, leaving out the first two entries and the last
            // one. For example, with 80 values it picks an index from 2 to 78.
            String cd = valueList[getRandom(2, valueList.length - 1 - 1)];

            // The chosen value string must parse as an integer, or NumberFormatException
            // propagates.
            convertCode = Integer.parseInt(cd);
        }

        return getAlarmSoundResource(convertCode);
    }

    /**
     * Voice timer codes of 999 and above go through the alarm mapping, random codes included;
     * lower codes use the time signal sound table.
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

        // Reads the clock once, so the date and time fields all come from the same instant.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // Only 1306 to 1310 turn on the month, day and weekday together.
        boolean isSpecial = (soundSelectCode > 1305 && soundSelectCode <= 1310);

        // Tail kinds 1 to 4 match the dayo, deesu, desu_01 and desu_02 cases of
        // addTailWavResourceId. 1301, 1306 and every other code give 0, no tail.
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

        // Style 0 selects the spoken readout, and Calendar.MONTH is 0-based, hence the + 1. The
        // last two arguments, 0 and 0, feed only battery tails, which kinds 0 to 4 never use.
        List<Integer> resList = CreateTimeWavList(0, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.AM_PM), repeatOfTheWeekOrder, repeatOfMonthOrder,
                tailSoundKind, isSpecial, isSpecial, isSpecial, ttsVoiceText, voiceVoiceGrammar,
                voiceSoundPriority, 0, 0);

        return resList;
    }

    static ArrayList<String> CreateNowTimeSpeechTextTable(Context context, int soundSelectCode, ArrayList<String> soundTextList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                           boolean ttsVoiceText) {

        // Appends to the caller's list and returns that same object, so the returned list and
        // soundTextList are one list.
        ArrayList<String> resList = soundTextList;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // Same date rule as the audio version: only 1306 to 1310 add the date phrase.
        boolean isSpecial = (soundSelectCode > 1305 && soundSelectCode <= 1310);

        // Calendar.MONTH is 0-based, so January becomes 1 here.
        int monthNo = c.get(Calendar.MONTH) + 1;
        int dayNo = c.get(Calendar.DAY_OF_MONTH);
        int dayOfWeekNo = c.get(Calendar.DAY_OF_WEEK);
        int hourOfDayNo = c.get(Calendar.HOUR_OF_DAY);
        int minuteNo = c.get(Calendar.MINUTE);
        int ampmNo = c.get(Calendar.AM_PM);

        int tailSoundKind;
        // Same code-to-tail mapping as CreateNowTimeWavSoundTableForAlarm, so text and audio end
        // the same way.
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

        // The newly built phrases go after whatever soundTextList already held.
        resList.addAll(wllist);

        return resList;
    }

    static List<Integer> AddWavSoundTextTableForAlarm(Context context, int soundCode, int VoiceType, List<Integer> soundIdList, ArrayList<String> soundTextList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                      boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority) {

        // resList starts as the caller's soundIdList and is replaced only when the audio readout
        // path runs.
        List<Integer> resList = soundIdList;

        int soundResId;

        // Random codes are resolved here, once per call.
        soundResId = ConvertAlarmSoundCodeToResourceId(context, soundCode);

        // Id 0 and the four tail clip ids mean "speak the current time"; any other id is a plain
        // clip appended to the list.
        switch (soundResId) {
            case 0:
                // VoiceType 1 builds text phrases into soundTextList and leaves the returned id
                // list as it was. Any other VoiceType returns a freshly built clip list in place
                // of soundIdList, so callers must keep the returned value.
                if (VoiceType != 1)
                    resList = CreateNowTimeWavSoundTableForAlarm(1301, soundIdList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText, voiceVoiceGrammar, voiceSoundPriority);
                else
                    CreateNowTimeSpeechTextTable(context, 1301, soundTextList, repeatOfTheWeekOrder, repeatOfMonthOrder, ttsVoiceText);
                break;
            // Alarm codes 1302 and 1307 both resolve to dayo and so both reach this branch.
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
            default:
                // A plain alarm clip is appended to the caller's list, which is also the returned
                // list.
                resList.add(soundResId);
                break;
        }

        return resList;
    }

    static List<Integer> AddWavSoundTableForAlarm(Context context, int soundCode, List<Integer> soundIdList, int repeatOfTheWeekOrder, int repeatOfMonthOrder,
                                                  boolean ttsVoiceText, int voiceVoiceGrammar, int voiceSoundPriority)
    {
        // Audio-only form of AddWavSoundTextTableForAlarm, with the same id-to-code mapping.
        List<Integer> resList = soundIdList;

        int soundResId;

        soundResId = ConvertAlarmSoundCodeToResourceId(context, soundCode);

        switch (soundResId) {
            case 0:
                // For the time cases the result is a new readout list rather than soundIdList. For
                // example, code 1302 resolves to dayo and comes back as a readout ending in the
                // dayo tail.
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
                // Plain clips are appended in place, so for these codes the caller's list grows
                // and is returned.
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
        // The text list is emptied on every call, while soundIntList keeps its contents and only
        // gains clips.
        soundTextList.clear();

        // A positive timeSignalNo first adds a sound effect from the time signal table; 0 or less
        // adds none.
        if (timeSignalNo > 0)
            soundIntList.add(VoiceTimeSignalLib.getTimeSignalSoundResource(timeSignalNo));

        // voiceType 1 writes text for speech; any other value appends clips.
        if (voiceType != 1) {

            // ttsVoiceText true picks the Japanese elapsed-minute builder and false the English
            // one. voiceVoiceGrammar fills the Japanese builder's zero-clip version parameter, and
            // voiceSoundPriority fills the silence-length parameter of both.
            if (ttsVoiceText) {
                addMinuteWavResourceId_KT_Jp(soundIntList, curMinute, voiceVoiceGrammar, voiceSoundPriority);
            } else {
                addMinuteWavResourceId_KT_En(soundIntList, curMinute, voiceSoundPriority);
            }
            // keikaVoiceType 2 and 3 pick the tachimashita and mae clips; 1 and any other value
            // pick keika.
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
                // Japanese text splits 60 minutes or more into hours and minutes. For example, 135
                // gives "2" plus the hour unit and "15" plus the minute unit, while an exact 120
                // gives only "2" plus the hour unit.
                if (curMinute < 60) {
                    noticeVoiceMessage = Integer.toString(curMinute) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
                } else {
                    // Integer division: 135 / 60 = 2, leaving 135 - 120 = 15.
                    int hourNo = curMinute / 60;
                    int minuteNo = curMinute - hourNo * 60;
                    if (minuteNo > 0)
                        noticeVoiceMessage = Integer.toString(hourNo) + context.getString(R.string.txt_SpeechText_Hour_KT_Notice) + Integer.toString(minuteNo) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
                    else
                        noticeVoiceMessage = Integer.toString(hourNo) + context.getString(R.string.txt_SpeechText_Hour_KT_Notice);
                }
            } else {
                // English text always states plain minutes, so 135 stays "135" plus the minute
                // unit.
                noticeVoiceMessage = Integer.toString(curMinute) + context.getString(R.string.txt_SpeechText_Minute_KT_Notice);
            }

            soundTextList.add(noticeVoiceMessage);

            // Same selection as the clip branch, using the matching resource strings.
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

        // Returns the same soundIntList object it was given; text output is only in soundTextList.
        return soundIntList;
    }

    static List<Integer> CreateCountDownNotifySoundTable(Context context, int voiceType, ArrayList<String> soundTextList,
                                                     int curMinute, int countDownVoiceType, List<Integer> soundIntList,
                                                     boolean ttsVoiceText, int voiceVoiceGrammar) {

        // Snaps curMinute to a supported reminder length: 1 to 5, 10 and 20 pass through, and
        // every other value, 30 included, becomes 30. For example, 7 becomes 30.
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
            default:
                roundedCurMinute = 30;
                break;
        }

        // Clip branch: the minutes, the mae clip, then an optional tail for types 1 to 5; other
        // countDownVoiceType values add no tail.
        if (voiceType != 1) {
            if (ttsVoiceText) {
                // The Japanese minutes use version 1 for the zero clip. voiceVoiceGrammar fills
                // the silence-length parameter of both minute builders.
                addMinuteWavResourceId_Jp(soundIntList, roundedCurMinute, 1, voiceVoiceGrammar);
            } else {
                addMinuteWavResourceId_En(soundIntList, roundedCurMinute, voiceVoiceGrammar);
            }
            // No silence is added before mae beyond the one the minute builder ends with.
            soundIntList.add(R.raw.jihou_mae);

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
            // Text branch: the number, the minute unit, mae and an optional tail, each as a
            // separate list element.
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

        // Returns soundIntList; text results are only in soundTextList, which is not cleared
        // first.
        return soundIntList;
    }

    static String GetScheduleMessage(Context context,
                                     boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThursday, boolean isFriday, boolean isSaturday, boolean isSunday, boolean isHoliday, boolean isExHoliday,
                                     boolean[] weekOfMonth, boolean[] dateOfMonth) {
        // Combines the three repeat summaries into one comma-separated line, or gives the
        // no-repeat text when none of them has a selection.
        String message = "";

        // Each summary helper returns exactly this no-repeat string when nothing is selected, so
        // string comparison is how emptiness is detected.
        String repeatNone = context.getResources().getString(R.string.txt_Alarm_NoRepeat);
        String dayOfWeekString = getRepeatDayOfTheWeekString(context, isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday, isHoliday, isExHoliday);
        String weekOfMonthString = getRepeatDayOfTheWeekNoString(context, weekOfMonth);
        String dateOfMonthString = getRepeatDateOfMonthString(context, dateOfMonth);

        // Entered when at least one summary has a real selection.
        if (!(dayOfWeekString.equalsIgnoreCase(repeatNone) &&
                weekOfMonthString.equalsIgnoreCase(repeatNone) &&
                dateOfMonthString.equalsIgnoreCase(repeatNone))) {
            // A weekday part that says no-repeat is blanked so that it does not appear beside real
            // selections.
            if (dayOfWeekString.equalsIgnoreCase(repeatNone)) {
                dayOfWeekString = "";
            }
            if (!weekOfMonthString.equalsIgnoreCase(repeatNone)) {
                // A comma is added only when text already precedes it. For example, weekdays "Mon"
                // plus dates "1,15" give "Mon,1,15", with resource text in place of these samples.
                if (!dayOfWeekString.equalsIgnoreCase("")) {
                    dayOfWeekString += ",";
                }
                dayOfWeekString = dayOfWeekString + weekOfMonthString;
            }
            if (!dateOfMonthString.equalsIgnoreCase(repeatNone)) {
                if (!dayOfWeekString.equalsIgnoreCase("")) {
                    dayOfWeekString += ",";
                }
                dayOfWeekString = dayOfWeekString + dateOfMonthString;
            }

            message = dayOfWeekString;
        } else {
            // Nothing selected anywhere gives the no-repeat text once, not three times.
            message = repeatNone;
        }

        return message;
    }

	// 繰り返し曜日指定設定値(サマリ表示用文字列取得)
	static String getRepeatDayOfTheWeekString(Context context, boolean bMonday, boolean bTuesday, boolean bWednesday, boolean bThursday, boolean bFriday, boolean bSaturday, boolean bSunday, boolean bHoriday, boolean bExHoriday) {
		// All seven days read as the everyday text, optionally followed by the except-holidays
		// text. The plain holiday flag is not shown in this case.
		if (bMonday == true && bTuesday == true && bWednesday == true && bThursday == true && bFriday == true && bSaturday == true && bSunday == true) {
			String strSummary = context.getResources().getString(R.string.txt_Alarm_Everyday); // "毎日"
			if (bExHoriday == true) {
				strSummary += ",";
				strSummary += context.getResources().getString(R.string.txt_Alarm_ExHoliday); // "祝日以外の毎日"
			}
			return strSummary;
		}

		// With no weekday and no holiday selected, the no-repeat text is returned even if the
		// except-holidays flag is set.
		if (bMonday == false && bTuesday == false && bWednesday == false && bThursday == false && bFriday == false && bSaturday == false && bSunday == false && bHoriday == false) {
			String strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
			return strSummary;
		}

		// bFirst tracks whether a comma is needed before the next name.
		boolean bFirst = true;
		String strSummary = "";

		// Names are appended in Monday-to-Sunday order, whatever the calendar's week start.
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

		// Except-holidays wins over the holiday flag. If it is set while no weekday is, the whole
		// summary becomes the no-repeat text, even with the holiday flag on.
		if (bExHoriday == true) {
			if (bFirst == false) {
				strSummary += ",";
				strSummary += context.getResources().getString(R.string.txt_Alarm_ExHoliday); // "祝日以外の毎日"
			}
			else {
				strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
			}
		}
		else if (bHoriday == true) {
			// Holiday is listed only when except-holidays is off; Mon, Fri and holiday give
			// "Mon,Fri,Holiday" in resource text.
			if (bFirst == false) { strSummary += ","; }
			strSummary += context.getResources().getString(R.string.txt_Alarm_Holiday); // "祝日"
		}

		return strSummary;

	}

	// 繰り返し曜日指定設定値(サマリ表示用文字列取得)(第N曜日指定)
	// 配列添字 = (第N週 - 1) * 7 + 曜日(月曜始まり)
	static String getRepeatDayOfTheWeekNoString(Context context, boolean[] bDayList) {
		// bDayList needs at least 35 entries: five weeks of seven days each, Monday first.
		boolean bFirst = true;
		String strSummary = "";
		String strWeekNoSummary;
		String strWeekName;
		int nDayOfWeek;
		// Example: index 16 is below 21, so it is the third week, with day 16 - 14 = 2, Wednesday.
		// The result is the third-week prefix plus the Wednesday name.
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
				// 0 is Monday through 5 Saturday; 6 falls to the default branch, Sunday.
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
				default:
					strWeekName = context.getResources().getString(R.string.txt_Alarm_Sun); // "日"
					break;
				}

				// Items are joined with plain commas in index order, week by week.
				if (bFirst == false) { strSummary += ","; }
				strSummary += strWeekNoSummary + strWeekName;
				bFirst = false;
			}
		}

		// 選択無しの時
		if (bFirst == true) {
			// No flag set gives the no-repeat text, which GetScheduleMessage relies on.
			strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
		}

		return strSummary;

	}

	// 繰り返し"日付指定"設定値(サマリ表示用文字列取得)
	static String getRepeatDateOfMonthString(Context context, boolean[] bDateList) {
		// bDateList needs at least 31 entries, with index 0 for the 1st. The labels come from the
		// DateOfMonth entries array at the same index, which must also have 31 entries.
		boolean bFirst = true;
		String strSummary = "";
		String[] strDateList = context.getResources().getStringArray(R.array.pref_list_DateOfMonth_Entries);
		for(int i = 0; i < 31; i++) {
			if (bDateList[i] == true) {
				// Dates are listed in ascending order, joined by commas.
				if (bFirst == false) { strSummary += ","; }
				strSummary += strDateList[i];
				bFirst = false;
			}
		}

		// 選択無しの時
		if (bFirst == true) {
			// No date selected gives the no-repeat text, as the other summary helpers do.
			strSummary = context.getResources().getString(R.string.txt_Alarm_NoRepeat); // "単発そのまま"
		}

		return strSummary;

	}

	// カウントダウンリマインド時報(サマリ表示用文字列取得)("xx分,nn分・・・前に通知")
	static String getSummaryOfCountdownNotifyString(Context context, boolean bMin1, boolean bMin2, boolean bMin3, boolean bMin4, boolean bMin5, boolean bMin10, boolean bMin20, boolean bMin30) {
		// The summary is the pre-text, the selected minute counts in ascending order separated by
		// commas, then the post-text. For example, 1, 5 and 30 give pre-text + "1,5,30" +
		// post-text.
		String strSummary;
		if (bMin1 == false && bMin2 == false && bMin3 == false && bMin4 == false && bMin5 == false && bMin10 == false && bMin20 == false && bMin30 == false) {
			// With nothing selected the result is only the none string, without pre-text or
			// post-text.
			strSummary = context.getResources().getString(R.string.txt_schedule_VoiceTimer_CountDownNotify_None); // "なし"
		}
		else {
			// "xx分,nn分・・・前に通知"
			boolean bFirst = true;

			strSummary = context.getResources().getString(R.string.txt_schedule_VoiceTimer_CountDownNotify_PreText);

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

			// The last item does not update bFirst, because nothing is appended after it.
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
		// Rebuilds the list from scratch: Monday to Sunday become "0" to "6", holiday "7" and
		// except-holidays "8", in that order.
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
		// Stores the indices of set flags as strings, with the same index scheme as
		// getRepeatDayOfTheWeekNoString; for example, the third Wednesday is "16".
		arrValuesList.clear();
		for(int i = 0; i < 35; i++) {
			if (bDayList[i] == true)
				arrValuesList.add(Integer.toString(i));
		}
	}

	// 繰り返し"日付指定"設定値をListPreferenceのValuesに設定
	static void MakeDateOfMonthPrefValues(ArrayList<String> arrValuesList, boolean[] bDateList) {
		// Stores 0-based indices, so the 1st of the month is "0" and the 31st is "30".
		arrValuesList.clear();
		for(int i = 0; i < 31; i++) {
			if (bDateList[i] == true)
				arrValuesList.add(Integer.toString(i));
		}
	}

	// カウントダウンリマインド時報をListPreferenceのValuesに設定
	static void MakeCountDownNotifyPrefValues(ArrayList<String> arrValuesList, boolean bMin1, boolean bMin2, boolean bMin3, boolean bMin4, boolean bMin5, boolean bMin10, boolean bMin20, boolean bMin30) {
		// Stores the minute values themselves, not indices, e.g. "10" for the ten-minute reminder.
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
			// Cheap range checks come first. Day 31 still passes here and is checked against the
			// actual month below.
			return false;
		}
		// 実際にチェック
		Calendar checkDate = Calendar.getInstance();
		// Without setLenient(false), an invalid date such as February 30 would roll over into
		// March instead of failing.
		checkDate.setLenient(false);
		try {
			// 指定日にセット
			checkDate.set(nYear, nMonth - 1, nDay);
			// lenient を false に設定しているため不正な日付の場合に例外が発生する。
			checkDate.getTime();
		} catch (IllegalArgumentException e) {
			// Invalid combinations such as April 31, or February 29 in a non-leap year, end here
			// when the fields are computed.
			return false;
		}
		return true;
	}
	
	// 曜日名を抽出(曜日名配列は月曜始まり)
	public static String getWeekName(Context context, int nDayOfWeek) {
		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) onto the Monday-first entries array,
		// so Sunday reads index 6. Unknown values return the empty string.
		String strWeekName;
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
		// Starts from the current time and replaces the year, month and day; the remaining fields
		// do not change the weekday.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, nYear);
		// Calendar months are 0-based, so nMonth 3 is stored as 2.
		cal.set(Calendar.MONTH, nMonth - 1);
		cal.set(Calendar.DAY_OF_MONTH, nDay);
		// Reading DAY_OF_WEEK makes the calendar recompute from the fields just set.
		int nDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String strDayOfTheWeek = getWeekName(context, nDayOfWeek);
		// Locale.US keeps ASCII digits. The year is padded to four digits and the month and day to
		// two, so month 3 and day 7 print as "03" and "07", followed by the weekday name in
		// parentheses.
		return String.format(Locale.US, "%04d/%02d/%02d (%s)", nYear, nMonth, nDay, strDayOfTheWeek);
	}

	// バッテリー残量関連のWAVリソースIDを取得(日本語用)。
	static void addBatteryLevelWavResourceId_Jp(List<Integer> arrResIdList, boolean bReportTail, int nLevel, int nStatus, int nNumStartCorrection) {
		// A negative level or an unknown battery status reads the single unknown clip and nothing
		// else: no percent word and no comment.
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			arrResIdList.add(R.raw.bt_wakannnaku_01); // 残量不明
		}
		else {
			// 100 and anything above read the single 100-percent clip.
			if (nLevel >= 100) {
				arrResIdList.add(R.raw.bt_100percent_01); // "100パーセント"
			} else {
				// The ones digit decides the path. Round tens have a dedicated clip that includes
				// the percent word; other values are built from a tens clip, a ones clip and the
				// percent clip.
				int nLevelOnesPlace	= nLevel % 10;
				if (nLevelOnesPlace == 0) {
					// For round values below 100 the tens digit picks the clip, e.g. 30 / 10 = 3;
					// a level of 0 picks the zero-percent clip.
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
					// A tens clip is added for 10 to 99 and none below 10. For example, 47 gives
					// num040_01, blank, num007_01, blank, bt_percent_01.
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

					// The ones digit is 1 to 9 here, because round values took the branch above.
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
			
			// With bReportTail, the comment clip follows after a silence and is chosen from the
			// same level and status.
			if (bReportTail == true) {
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				addBatteryLevelTailWavResourceId(arrResIdList, nLevel, nStatus);
			}
		}
		
		return;
	}

	// バッテリー残量関連のWAVリソースIDを取得(英語用)。
	static void addBatteryLevelWavResourceId_En(List<Integer> arrResIdList, boolean bReportTail, int nLevel, int nStatus, int nNumStartCorrection) {
		// English version, with the same unknown check and the same single unknown clip.
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			arrResIdList.add(R.raw.bt_wakannnaku_01); // 残量不明
		}
		else {
			// 100 and above read the e_num_100_01 clip, then fall through to the shared percent
			// clip.
			if (nLevel >= 100) {
				arrResIdList.add(R.raw.e_num_100_01); // "One hundred"
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
			} else {
				int nLevelOnesPlace	= nLevel % 10;
				// Round tens from 20 to 90 use the _01 tens clip; other values use the _02 clip
				// followed by a ones clip. For example, 40 gives e_num_040_01, blank, percent, and
				// 47 gives e_num_040_02, blank, e_num_007_01, blank, percent.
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
					// 10 to 19 are single words; 10 takes the default branch, and the ones digit
					// is cleared afterwards so that nothing is read twice.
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
					// Level 0 reads the zero clip; 1 to 9 get only the ones clip below.
					if (nLevelOnesPlace == 0) {
						arrResIdList.add(R.raw.e_num_0_01); // "Zero"
						ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
					}
				}

				// Ones digit 1 to 9 adds its clip and a silence; 0 adds nothing.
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

			// The percent clip closes every known-level reading in English, including 100.
			arrResIdList.add(R.raw.bt_percent_01); // "Percent"

			// The comment is appended the same way as in the Japanese version: a silence, then one
			// clip.
			if (bReportTail == true) {
				ApendBlankByVoiceInterval(arrResIdList, nNumStartCorrection);
				addBatteryLevelTailWavResourceId(arrResIdList, nLevel, nStatus);
			}
		}

		return;

	}

	// バッテリー残量サマリ文字列を取得。返り値:読み上げテキスト
	static String getBatteryLevel_Text(Context context, boolean bReportTail, int nLevel, int nStatus) {
		// Returns readout text: the unknown string when the level is negative or the status
		// unknown, otherwise ", level%" plus, with bReportTail, the comment text for that level
		// and status.
		String strText;
		if (nLevel < 0 || nStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
			strText = context.getString(R.string.txt_SpeechText_Battery_Unknown); // "バッテリー残量不明"
		}
		else {
			strText = ", " + Integer.toString(nLevel) + "%"; // ", 55%"
			if (bReportTail == true) {
				strText += getBatteryLevelTail_Text(context, nLevel, nStatus);
			}
		}
		return strText;

	}


	/**
	 * Parses target and every entry of the string-array resource as integers and compares them
	 * numerically, so "07" matches "7". A non-numeric target or entry throws
	 * NumberFormatException.
	 */
	static boolean IsIntValueInList(
			Context context, int resId, String target ){
		boolean ret = false;
		int targetInt = Integer.parseInt( target );		
		String[] valuelist = context.getResources().getStringArray(resId);
		// Stops at the first match; the result is false for an empty array.
		for (int i = 0; i < valuelist.length; i++) {
			if ( Integer.parseInt( valuelist[i] ) == targetInt ) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Case-insensitive membership test against a string-array resource. target is dereferenced, so
	 * it must not be null.
	 */
	static boolean IsStringValueInList(
			Context context, int resId, String target ){
		boolean ret = false;
				
		String[] valuelist = context.getResources().getStringArray(resId);
		for (int i = 0; i < valuelist.length; i++) {
			if ( target.equalsIgnoreCase( valuelist[i] ) ) {
				ret = true;
				break;
			}
		}	
		return ret;
	}

	/**
	 * Picks one comment clip from level and status. Status 5 and status 2, BatteryManager's full
	 * and charging values, take fixed clips before the level is looked at. Otherwise the level
	 * falls into bands of 20 and, within each band, steps at offsets 17, 15, 12, 10, 7, 5 and 2.
	 */
	static void addBatteryLevelTailWavResourceId( List<Integer> speechList, int nLevel, int nPlugged ) {
		if( nPlugged == 5 ) { /* BATTERY_STATUS_FULL */
			speechList.add( R.raw.bt_fukkatsu_01 );

		} else if( nPlugged == 2 ) { /* BATTERY_STATUS_CHARGING */
			speechList.add( R.raw.bt_ikikaeru_01 );
		} else {
			// Example, level 63: it is below 80 and at least 60, below 77, 75, 72, 70, 67 and 65
			// but at least 62, so bt_amakuminaide_01 is chosen.
			if( nLevel >= 80 ) {
				if( nLevel >= 97 ) {
					speechList.add( R.raw.bt_mousaikounano_01 );
					
				} else if( nLevel >= 95 ) {
					speechList.add( R.raw.bt_waasugoi_01 );
					
				} else if( nLevel >= 92 ) {
					speechList.add( R.raw.bt_sugoisugoi_01 );
					
				} else if( nLevel >= 90 ) {		
					speechList.add( R.raw.bt_makasete_02 );
				} else if( nLevel >= 87 ) {
					speechList.add( R.raw.bt_tresbien_01 );
					
				} else if( nLevel >= 85 ) {		
					speechList.add( R.raw.bt_rakusyoudane_01 );
				} else if( nLevel >= 82 ) {
					speechList.add( R.raw.bt_choroimondane_01 );
					
				} else {
					speechList.add( R.raw.bt_yokatta_01 );
				}
			} else if( nLevel >= 60 ) {
				if( nLevel >= 77 ) {
					speechList.add( R.raw.bt_nice_01 );
					
				} else if( nLevel >= 75 ) {
					speechList.add( R.raw.bt_iizoiizo_01 );
				} else if( nLevel >= 72 ) {
					speechList.add( R.raw.bt_yarunaa_01 );
				} else if( nLevel >= 70 ) {
					speechList.add( R.raw.bt_iinjanai_01 );
					
				} else if( nLevel >= 67 ) {
					speechList.add( R.raw.bt_lucky_01 );
					
				} else if( nLevel >= 65 ) {
					speechList.add( R.raw.bt_iikanji_01 );
				} else if( nLevel >= 62 ) {
					speechList.add( R.raw.bt_amakuminaide_01 );
				} else {
					speechList.add( R.raw.bt_unnikesou_01 );
				}
			} else if( nLevel >= 40 ) {
				if( nLevel >= 57 ) {
					speechList.add( R.raw.bt_safesafe_01 );
					
				} else if( nLevel >= 55 ) {		
					speechList.add( R.raw.bt_ikesoudane_01 );
				} else if( nLevel >= 52 ) {				
					speechList.add( R.raw.bt_yarebadekiru_01 );
					
				} else if( nLevel >= 50 ) {
					speechList.add( R.raw.bt_nantokanarisou_01 );
					
				} else if( nLevel >= 47 ) {		
					speechList.add( R.raw.bt_docchida_01 );
					
				} else if( nLevel >= 45 ) {
					speechList.add( R.raw.bt_daijyoubukana_01 );
				} else if( nLevel >= 42 ) {
					speechList.add( R.raw.bt_konomamaja_02 );
					
				} else {
					speechList.add( R.raw.bt_muzukasiikanaa_01 );
				}
			} else if( nLevel >= 20 ) {
				if( nLevel >= 37 ) {
					speechList.add( R.raw.bt_shonbori_02 );
					
				} else if( nLevel >= 35 ) {
					speechList.add( R.raw.bt_ikkenai_01 );
					
				} else if( nLevel >= 32 ) {
					speechList.add( R.raw.bt_maittanaa_01 );
					
				} else if( nLevel >= 30 ) {
					speechList.add( R.raw.bt_taihen_01 );
					
				} else if( nLevel >= 27 ) {
					speechList.add( R.raw.bt_tsukaretyatta_01 );
					
				} else if( nLevel >= 25 ) {
					speechList.add( R.raw.bt_damemitai_01 );
				} else if( nLevel >= 22 ) {
					speechList.add( R.raw.bt_yabai_01 );
					
				} else {
					speechList.add( R.raw.bt_pinchipinchi_01 );
				}

			} else if( nLevel >= 17 ) {
				// Below 20 there are no sub-bands; the same offsets apply directly, and 0 or 1, or
				// a negative level, takes the last clip.
				speechList.add(R.raw.bt_abunai_02);

			} else if( nLevel >= 15 ) {
				speechList.add(R.raw.bt_daipinchi_01);

			} else if( nLevel >= 12 ) {
				speechList.add(R.raw.bt_konnahazuja_02);
				
			} else if( nLevel >= 10 ) {
				speechList.add(R.raw.bt_moudame_01);
				
			} else if( nLevel >= 7 ) {
				speechList.add(R.raw.bt_nagakuwamotanaiyo_01);
				
			} else if( nLevel >= 5 ) {
				speechList.add(R.raw.bt_moumuri_01);

			} else if( nLevel >= 2 ) {
				speechList.add(R.raw.bt_motteatosukoshidesu_03);
			} else {
				speechList.add(R.raw.bt_sayonara_03);
			}
		}
	}

	/**
	 * Text twin of addBatteryLevelTailWavResourceId, with identical thresholds and one resource
	 * string per band; a threshold changed in one should be changed in the other.
	 */
	static String getBatteryLevelTail_Text( Context context,  int nLevel, int nPlugged ) {
		
		// The status checks come first, so a full or charging battery never reaches the level
		// bands.
		if( nPlugged == 5 ) { /* BATTERY_STATUS_FULL */
			return context.getString( R.string.txt_SpeechText_Battery_Level_Full );
		} else if( nPlugged == 2 ) { /* BATTERY_STATUS_CHARGING */
			return context.getString( R.string.txt_SpeechText_Battery_Level_Charging );
		} else {
			if( nLevel >= 80 ) {
				if( nLevel >= 97 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_97 );
				} else if( nLevel >= 95 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_95 );
				} else if( nLevel >= 92 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_92 );
				} else if( nLevel >= 90 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_90 );
				} else if( nLevel >= 87 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_87 );
				} else if( nLevel >= 85 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_85 );
				} else if( nLevel >= 82 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_82 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_80 );
				}
			} else if( nLevel >= 60 ) {
				if( nLevel >= 77 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_77 );
				} else if( nLevel >= 75 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_75 );
				} else if( nLevel >= 72 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_72 );
				} else if( nLevel >= 70 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_70 );
				} else if( nLevel >= 67 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_67 );
				} else if( nLevel >= 65 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_65 );
				} else if( nLevel >= 62 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_62 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_60 );
				}
			} else if( nLevel >= 40 ) {
				if( nLevel >= 57 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_57 );
				} else if( nLevel >= 55 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_55 );
				} else if( nLevel >= 52 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_52 );
				} else if( nLevel >= 50 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_50 );
				} else if( nLevel >= 47 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_47 );
				} else if( nLevel >= 45 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_45 );
				} else if( nLevel >= 42 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_42 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_40 );
				}
			} else if( nLevel >= 20 ) {
				if( nLevel >= 37 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_37 );
				} else if( nLevel >= 35 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_35 );
				} else if( nLevel >= 32 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_32 );
				} else if( nLevel >= 30 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_30 );
				} else if( nLevel >= 27 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_27 );
				} else if( nLevel >= 25 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_25 );
				} else if( nLevel >= 22 ) {
					return context.getString( R.string.txt_SpeechText_Battery_Level_22 );
				} else {
					return context.getString( R.string.txt_SpeechText_Battery_Level_20 );
				}
			} else if( nLevel >= 17 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_17 );
			} else if( nLevel >= 15 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_15 );
			} else if( nLevel >= 12 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_12 );
			} else if( nLevel >= 10 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_10 );
			} else if( nLevel >= 7 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_07 );
			} else if( nLevel >= 5 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_05 );
			} else if( nLevel >= 2 ) {
				return context.getString( R.string.txt_SpeechText_Battery_Level_02 );
			} else {
				return context.getString( R.string.txt_SpeechText_Battery_Level_00 );
			}
		}
	}
	
	/// 色設定テキストから色コードを取得
	/// 設定テキストが正しくない場合、第二引数のデフォルト色を返す。
	static int ConvertColorStringToCode( String strColorCodeText, int nDefaultColorResIdForLED ) {
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of color names. Anything else
		// throws, and the catch returns the second argument unchanged as the color value.
		int nColor;
		try {
			nColor = Color.parseColor(strColorCodeText);
		} catch (Exception e) {
			// 読み込みエラーの時、デフォルトカラーを使用
			nColor	= nDefaultColorResIdForLED;
		}
		return nColor;
	}

	
	/**
	 * Returns the ringtone's title, or the empty string when the URI gives no Ringtone or any step
	 * throws.
	 */
	static String getRingtoneTitle( Context context, String ringtone_Str ){
		String	retTitle	= "";

	    try {
			// Uri.parse does not validate its input, so a bad string shows up later as a null
			// ringtone or an exception.
			Uri ringtoneUri = Uri.parse( ringtone_Str );
		    
		    Ringtone ringtone = RingtoneManager.getRingtone( context, ringtoneUri );
		    if( ringtone != null ) {
		    	retTitle = ringtone.getTitle( context );
		    }
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }		

	    return retTitle;
	}

	/**
	 * Measures a sound's length in milliseconds by preparing it synchronously in a temporary
	 * MediaPlayer; any failure returns 0.
	 */
	static long getRingtoneDuration( Context context, String ringtone_Str ){
	    long	retDuration	= 0;
	    MediaPlayer mediaPlayer = null;
	    
	    try {
		     mediaPlayer = new MediaPlayer();
	         mediaPlayer.setDataSource( context, Uri.parse( ringtone_Str ) );
	         // prepare() blocks until the source is ready, so this call can take noticeable time
	         // on the calling thread.
	         mediaPlayer.prepare();
	         retDuration = (long)mediaPlayer.getDuration();	// milliseconds
	         // The player is released here on success and in the catch on failure.
	         mediaPlayer.release();
	    } catch (Exception e) {
	    	if( mediaPlayer != null ) {
	    		mediaPlayer.release();
	    	}
	    }
	    
	    return retDuration;
	}	

	/// ロケールによるサウンドタグの調整
	static int AdjustSoundCodeByLocale( int sound ) {
		// Outside a Japanese default locale, the date variants 1306 to 1310 become 1301 to 1305,
		// so alarms there read only the time. Other codes, and all codes in a Japanese locale,
		// pass through unchanged.
		if( isDefaultLocaleJapan() == false ) {
			if( sound == 1306 ) {
				sound = 1301;
			} else if( sound == 1307 ) {
				sound = 1302;
			} else if( sound == 1308 ) {
				sound = 1303;
			} else if( sound == 1309 ) {
				sound = 1304;
			} else if( sound == 1310 ) {
				sound = 1305;
			}
		}
		return sound;
	}
	
	/// スクリーンがON状態かを取得
	static boolean IsScreenOn( Context context ){
		// Defaults to true when the power service is missing, so callers then treat the screen as
		// on.
		PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
		boolean bRet = true;
		if( pm != null ) {
			// API 20 and later use isInteractive; older versions use isScreenOn.
			if( Build.VERSION.SDK_INT >= 20 ) {
				bRet = pm.isInteractive();
			} else {
				bRet = pm.isScreenOn();
			}
		}
		return bRet;
	}
	
	/// 背景の設定
	static void SetImageViewBackground( View view, Drawable drawable ){
		// Posts to the main looper, so this can be called from any thread. A null view does
		// nothing, and a null drawable clears the background.
		if( view != null ) {
			final View	finalView		= view;
			final Drawable	finalDrawable	= drawable;		
			Handler	handler = new Handler( Looper.getMainLooper() );
			handler.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void run() {
					// API 16未満では旧APIで背景を設定
					if( Build.VERSION.SDK_INT < 16) {
						// Below API 16 only the older setter exists.
						finalView.setBackgroundDrawable( finalDrawable );
					} else {
						finalView.setBackground( finalDrawable );
					}
				}
			});
		}
	}
	
	/**
	 * Appends one silence clip for an interval of 100, 300, 500, 700 or 900, and nothing for any
	 * other value such as 0 or 200. The clip builders call it between words, so this value alone
	 * sets their pacing.
	 */
	static void ApendBlankByVoiceInterval( List<Integer> voicelist, int speakOption ) {
		// 音声間隔に応じた無音を追加する
		switch( speakOption ) {
		case 100:
			voicelist.add( R.raw.silence_100ms );	//	0.1秒
			break;
		case 300:
			voicelist.add( R.raw.silence_300ms );	//	0.3秒
			break;
		case 500:
			voicelist.add( R.raw.silence_500ms );	//	0.5秒
			break;
		case 700:
			voicelist.add( R.raw.silence_700ms );	//	0.7秒
			break;
		case 900:
			voicelist.add( R.raw.silence_900ms );	//	0.9秒
			break;
		}
	}
	
	/**
	 * Splits speech text into phrases at ASCII commas and periods and at the ideographic full stop
	 * and comma, trims each piece and keeps only non-empty ones; "A, B.. C" gives ["A", "B", "C"].
	 * The given list is cleared, refilled and returned, and a null list comes back as null.
	 */
	static ArrayList<String> SeparateSpeechText( Context context, String SpeechText, ArrayList<String> SpeechTextList ) {
		// 出力文字列をそれぞれ分解して、テキスト配列に作成する。nullが渡された場合はnullを返す。
		if( SpeechTextList != null ) {
			SpeechTextList.clear();
			if( SpeechText.length() > 0 ) {
				// 分割
				String [] texts = SpeechText.split("[,\\.\u3002\u3001]",0);
				for( int i = 0; i < texts.length; i++ ) {
					// 前後の空文字を除去
					String text = texts[i].trim();
					// リストに追加
					if( text.length() > 0 ) {
						SpeechTextList.add( text );
					}
				}
			}
		}
		
		return SpeechTextList;
	}
	
	/// タイマー用リクエストコードを、動作モードごとに被らないように生成する
	static int makePendingIntentRequestCode( Context context, String strMode, int nInnerScheduleNo ){
		// Gives each action its own request code range by adding an offset to the schedule number;
		// schedule 3 with the timer schedule action gives 2003. Codes stay distinct across actions
		// only while nInnerScheduleNo is below 1000, and an unrecognized action returns 0.
		int nRet = 0;
		// Actions are matched case-insensitively against the full action strings.
		if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMESIGNAL_ALARM" ) == true ) {
			nRet = nInnerScheduleNo + 1000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_SCHEDULE" ) == true ) {
			nRet = nInnerScheduleNo + 2000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_TIMER_COUNTDOWN_NOTIFY" ) == true ) {
			nRet = nInnerScheduleNo + 3000;
			
		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_ALARM" ) == true ) {
			nRet = nInnerScheduleNo + 4000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_ALARM_STOP" ) == true ) {
			// The stop action uses 9000 and the sound stop action 5000, so the offsets are not in
			// declaration order; a new action needs an unused thousand.
			nRet = nInnerScheduleNo + 9000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUND_STOP_BY_NOTIFY" ) == true ) {
			nRet = nInnerScheduleNo + 5000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_TIMEUP" ) == true ) {
			nRet = nInnerScheduleNo + 6000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_NOTICE" ) == true ) {
			nRet = nInnerScheduleNo + 7000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_KITCHENTIMER_ELAPS" ) == true ) {
			nRet = nInnerScheduleNo + 8000;

		} else if( strMode.equalsIgnoreCase( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SERVICE_START_FROM_APPWIDGET" ) == true ) {
			nRet = nInnerScheduleNo + 10000;

		}
		return nRet;
	}

	/// 通知チャンネルの作成
	@TargetApi(Build.VERSION_CODES.O)
	static void CreateNotificationChannel(
			Context context, String id, String name, int importance, boolean enableLight, int lightColor, boolean silentsound ) {
		// Builds and registers a notification channel from the given settings, on API 26 and
		// later. Failures are printed, not thrown, and a missing notification service does
		// nothing.
		NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		if( nm != null ) {
			NotificationChannel newChannel = new NotificationChannel( id, name, importance );

			// LEDランプ点灯
			if( enableLight == true ) {
				// The light color comes from the LED code table in GetColorFromColorCodeForLED;
				// for example, code 3 gives red.
				newChannel.enableLights( true );
				newChannel.setLightColor(
						GetColorFromColorCodeForLED( lightColor ) );
			} else {
				newChannel.enableLights( false );
			}

			// ロック画面での通知表示
	    	int nLockscreenVisibility = Notification.VISIBILITY_PRIVATE;
	    	// Private visibility hides the notification's content on a secure lock screen.
	    	newChannel.setLockscreenVisibility( nLockscreenVisibility );

			// 無音のサウンドを設定する場合
	    	if( silentsound == true ) {
				// Silent mode points the channel sound at the bundled 100 ms silence clip through
				// an android.resource URI, with no audio attributes.
				String SilentSoundUri = "android.resource://" + context.getPackageName() + "/" + Integer.toString( R.raw.silence_100ms );
				newChannel.setSound( Uri.parse( SilentSoundUri ), null );
	    	}
			try {
				// Creating a channel whose id already exists does not change its importance,
				// lights or sound, so new settings need a new id.
				nm.createNotificationChannel( newChannel );	//Notificationの登録
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// オーバーレイ許可の確認
	static boolean checkOverlayPermission( Context context ) {
		// Below API 23 overlay drawing needs no runtime grant, so the check returns true.
		boolean bRet = true;
		if( Build.VERSION.SDK_INT >= 23 ) {
			bRet = Settings.canDrawOverlays( context );
		}
		return bRet;
	}
	
	/// メディアプレイヤーのストリームタイプの設定を行う
	static void SetMediaPlayerStreamType( MediaPlayer mPlayer, int nStreamType ){
		// API 26 and later use audio attributes and older versions the stream type. Either way, it
		// must run before the player is prepared in order to take effect.
		if( Build.VERSION.SDK_INT >= 26 ) { // Build.VERSION_CODES.O
			SetMediaPlayerStreamType_OverO( mPlayer, nStreamType );
		} else {
			SetMediaPlayerStreamType_UnderO( mPlayer, nStreamType );
		}
	}
	
    /**
     * Only STREAM_MUSIC gets media usage; every other stream type, ring or notification included,
     * is played with alarm usage.
     */
    @TargetApi(Build.VERSION_CODES.O)
	private static void SetMediaPlayerStreamType_OverO( MediaPlayer mPlayer, int nStreamType ){
    	int nUsageType = AudioAttributes.USAGE_ALARM;
    	if( nStreamType == AudioManager.STREAM_MUSIC ) {
    		nUsageType = AudioAttributes.USAGE_MEDIA;
    	}
        mPlayer.setAudioAttributes(
        		new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(nUsageType )
                        .build());
	}
	
	/**
	 * The pre-O path passes the stream type straight to the player.
	 */
	private static void SetMediaPlayerStreamType_UnderO( MediaPlayer mPlayer, int nStreamType ){
		mPlayer.setAudioStreamType( nStreamType );
	}	
	
	/// タイマー設定をクリアする。
	static void ClearTimerSettingsPreference( Context context, int scheduleno ) {
        // Resets schedule slot scheduleno to its defaults in VoiceTimeSignal_Pref. Each key ends
        // in the slot number, e.g. "Pref_Schedule_hour_3" for slot 3.
        SharedPreferences sharedPreferences = context.getSharedPreferences( "VoiceTimeSignal_Pref", Context.MODE_PRIVATE );
        // The default name is the schedule header plus the slot number + 1, with the slot clamped
        // to 0..29.
        String strDefaultScheduleName	= GetDefaultScheduleName( context, scheduleno );
		String strId         = Integer.toString( scheduleno );
		
		// Sizes 35 and 31 match the week-number and date key counts written below.
		boolean bz35[] = new	boolean[	35 ];
		for( int i = 0; i < bz35.length; i++ ) {
			bz35[i] = false;
		}
		boolean bz31[] = new	boolean[	31 ];
		for( int i = 0; i < bz31.length; i++ ) {
			bz31[i] = false;
		}
		
		// The default volume is the music stream's maximum, raised to 1 when the audio service is
		// missing or reports 0.
		int Default_Volume = VoiceTimeSignalLib.getStreamMaxVolume( context, AudioManager.STREAM_MUSIC );
		if( Default_Volume <= 0 ) {
			Default_Volume = 1;
		}
	    // Each put is committed on its own, so every line is a separate synchronous write.
	    sharedPreferences.edit().putInt( "Pref_Schedule_type_" + strId, -1 ).commit();

		sharedPreferences.edit().putInt( "Pref_Schedule_hour_" + strId, 0 ).commit();
	    sharedPreferences.edit().putInt("Pref_Schedule_minute_" + strId, 0 ).commit();
	    
	    sharedPreferences.edit().putBoolean("Pref_Schedule_mon_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_tue_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_wed_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_thu_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_fri_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_sat_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_sun_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_holiday_" + strId, false ).commit();
	    sharedPreferences.edit().putBoolean("Pref_Schedule_exholiday_" + strId, false ).commit();
        
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Sound_" + strId, -1 ).commit();
		sharedPreferences.edit().putInt("Pref_Schedule_VoiceTimer_Count_" + strId, 1 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_VoiceTimer_Repeat_" + strId, false ).commit();
        sharedPreferences.edit().putString( "Pref_Schedule_VoiceTimer_Ringtone_" + strId, "" ).commit();
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Time_" + strId, 5 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_VoiceTimer_SetVol_" + strId, false ).commit();
        sharedPreferences.edit().putInt( "Pref_Schedule_VoiceTimer_Volume_" + strId, Default_Volume ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_TimeSignal_Type_" + strId, 0 ).commit();
        
        // 曜日定義
        for( int i = 0; i < bz35.length; i++ ) {
            // One key per week-number index from 0 to 34, e.g. "Pref_Schedule_dayofweekno_16_3"
            // for index 16 of slot 3.
            String strKey = "Pref_Schedule_dayofweekno_" + Integer.toString( i ) + "_" + strId;
            sharedPreferences.edit().putBoolean( strKey, bz35[i] ).commit();
        }
        // 日定義
        for( int i = 0; i < bz31.length; i++ ) {
        	// One key per 0-based date index, 0 to 30.
        	String strKey = "Pref_Schedule_dateofmonth_" + Integer.toString( i ) + "_" + strId;        	
        	sharedPreferences.edit().putBoolean( strKey, bz31[i] ).commit();
        }
        // カウントダウン通知
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_01_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_02_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_03_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_04_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_05_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_10_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_20_" + strId, false ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_Countdown_Notify_30_" + strId, false ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_Countdown_Notify_Tail_" + strId, 0 ).commit();
        
        // 通知音設定
        sharedPreferences.edit().putBoolean( "Pref_Schedule_RingNotification_" + strId, false ).commit();
        // 32 is stored as the default notification sound code; in getTimeSignalSoundResource that
        // code is the snd_32_meka_ge_swi01 clip.
        sharedPreferences.edit().putInt("Pref_Schedule_NotificationSound_" + strId, 32 ).commit();
        sharedPreferences.edit().putBoolean( "Pref_Schedule_SetNotificationVol_" + strId, false ).commit();
        sharedPreferences.edit().putInt("Pref_Schedule_NotificationVolume_" + strId, Default_Volume ).commit();
        
		// 音声指定設定
		sharedPreferences.edit().putString( "Pref_Schedule_SpecifiedPhrase_" + strId, context.getString( R.string.txt_schedule_VoiceTimer_DefaultPhrase ) ).commit();

		// タイマー名
		sharedPreferences.edit().putBoolean( "Pref_Schedule_Enable_Name_" + strId, false ).commit();
		// Readers of the schedule name must use this exact key string.
		sharedPreferences.edit().putString( "Pref_Schedule_ScheuldeName_" + strId, strDefaultScheduleName ).commit();
	}


	/**
	 * Resets alarm slot alarmNo to its defaults. For slot 0 this writes "Pref_Alarm_sound_0" = -1
	 * and names the alarm with the header plus "1".
	 */
	static void ClearAlarmSettingsPreference(Context c, int alarmNo) {
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		
		boolean dayofweek[] = new boolean[35];		
		for (int j = 0; j < 35; j++)	dayofweek[j] = false;
		
		boolean dateofmonth[] = new boolean[31];		
		for (int j = 0; j < 31; j++)	dateofmonth[j] = false;
		
		String initialAlarmName = GetDefaultAlarmName(c, alarmNo);
		
		String key = Integer.toString(alarmNo);
		prefs.edit().putInt("Pref_Alarm_sound_" + key, -1).commit();		
		prefs.edit().putInt("Pref_Alarm_hour_" + key, 0).commit();		
		prefs.edit().putInt("Pref_Alarm_minute_" + key, 0).commit();		
		prefs.edit().putBoolean("Pref_Alarm_mon_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_tue_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_wed_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_thu_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_fri_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_sat_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_sun_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_holiday_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_exholiday_" + key, false).commit();

		// Clears all 35 week-number flags for this alarm.
		for (int j = 0; j < 35; j++) {
			String dayofweek_key = "Pref_Alarm_dayofweekno_" + Integer.toString(j) + "_" + key;
			prefs.edit().putBoolean(dayofweek_key, dayofweek[j]).commit();
		}
		
		// Clears all 31 date flags for this alarm.
		for (int j = 0; j < 31; j++) {
			String dateofmonth_key = "Pref_Alarm_dateofmonth_" + Integer.toString(j) + "_" +key;
			prefs.edit().putBoolean(dateofmonth_key, dateofmonth[j]).commit();
		}
		prefs.edit().putBoolean("Pref_Alarm_fadein_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_fadeinspeed_" + key, 3).commit();		
		prefs.edit().putInt("Pref_Alarm_volume_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_Alarm_vibrate_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_Alarm_ledlight_" + key, false).commit();		
		// LED code 2 has no case of its own in GetColorFromColorCodeForLED and therefore maps to
		// white.
		prefs.edit().putInt("Pref_Alarm_ledcolor_" + key, 2).commit();		
		prefs.edit().putBoolean("Pref_Alarm_snooze_" + key, true).commit();		
		prefs.edit().putInt("Pref_Alarm_snoozetime_" + key, 10).commit();		
		prefs.edit().putString("Pref_Alarm_ringersound_" + key, "").commit();		
		prefs.edit().putBoolean("Pref_Alarm_snoozebyshake_" + key, false).commit();		
		prefs.edit().putInt("Pref_Alarm_snoozeshakelevel_" + key, 11).commit();		
		prefs.edit().putBoolean("Pref_Alarm_usesliderbartostop_" + key, true).commit();		
		prefs.edit().putBoolean("Pref_Alarm_combination_" + key, false).commit();		
		// The default combination sound is 1000, the random alarm code.
		prefs.edit().putInt("Pref_Alarm_combisound_" + key, 1000).commit();		
		prefs.edit().putInt("Pref_Alarm_intervalcode_" + key, 2).commit();		
		prefs.edit().putBoolean("Pref_Alarm_enable_alarmname_" + key, false).commit();		
		prefs.edit().putString("Pref_Alarm_alarmname_" + key, initialAlarmName).commit();		
	}
	
	/**
	 * Resets a kitchen timer slot. Its default title is the title header plus the slot number + 1,
	 * so slot 0 is titled with "1".
	 */
	static void ClearKitchenTimerSettingsPreference(Context c, int kitchenTimerNo) {

		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String initialTimerTitle = c.getString(R.string.txt_KitchenTimer_Initial_TimerTitle) + Integer.toString(kitchenTimerNo + 1);
		String key = Integer.toString(kitchenTimerNo);
		prefs.edit().putInt("Pref_KitchenTimer_sound_" + key, -1).commit();
		prefs.edit().putInt("Pref_KitchenTimer_count_" + key, 1).commit();
		prefs.edit().putString("Pref_KitchenTimer_ringtone_" + key, "").commit();		
		prefs.edit().putInt("Pref_KitchenTimer_time_" + key, 5).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_repeat_" + key, false).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_timerminute_" + key, 3).commit();
		prefs.edit().putString("Pref_KitchenTimer_timertitle_" + key, initialTimerTitle).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_volume_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_leavenotify_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_vibrate_" + key, false).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_notice_" + key, false).commit();
		prefs.edit().putInt("Pref_KitchenTimer_interval_" + key, 1).commit();
		prefs.edit().putInt("Pref_KitchenTimer_noticetype_" + key, 1).commit();
		prefs.edit().putBoolean("Pref_KitchenTimer_playpresound_" + key, false).commit();
		prefs.edit().putInt("Pref_KitchenTimer_presound_" + key, -1).commit();		
		prefs.edit().putBoolean("Pref_KitchenTimer_playstartsound_" + key, false).commit();		
		prefs.edit().putInt("Pref_KitchenTimer_startsound_" + key, -1).commit();
		
	}
	
    /**
     * Default names for voice time signal profiles 0 to 9; any other index returns the empty
     * string.
     */
    static String GetDefaultVoiceTimeSignalProfileName(Context c, int index) {
    	String ret = "";
    	switch(index) {
		case 0: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_0); break;
		case 1: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_1); break;
		case 2: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_2); break;
		case 3: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_3); break;
		case 4: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_4); break;
		case 5: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_5); break;
		case 6: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_6); break;
		case 7: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_7); break;
		case 8: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_8); break;
		case 9: ret = c.getString(R.string.txt_Initial_ProfileName_VoiceTimeSignal_9); break;
    	}
    	return(ret);
    }
    
    /**
     * Same scheme for the minute time signal profiles; indices outside 0 to 9 give the empty
     * string.
     */
    static String GetDefaultMinuteTimeSignalProfileName(Context c, int index) {
    	String ret = "";
    	switch(index) {
		case 0: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_0); break;
		case 1: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_1); break;
		case 2: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_2); break;
		case 3: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_3); break;
		case 4: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_4); break;
		case 5: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_5); break;
		case 6: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_6); break;
		case 7: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_7); break;
		case 8: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_8); break;
		case 9: ret = c.getString(R.string.txt_Initial_ProfileName_MinuteTimeSignal_9); break;
    	}
    	return(ret);
    }
    
    /**
     * Resets voice time signal profile slot 0 to 9 to its initial values; out-of-range indices do
     * nothing. Keys and defaults must stay in step with CopyVoiceTimeSignalPrfileToSettings and
     * CopyVoiceTimeSignalSettingsToPrfile, which read and write the same names.
     */
    static void ClearVoiceTimeSignalProfileSettingsPreference(Context c, int index) {

		if ( (index < 0) || (index >= 10) )
			return;
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

		String key = Integer.toString(index);

		String defaultProfileName = GetDefaultVoiceTimeSignalProfileName(c, index);
		
		prefs.edit().putString("Pref_Profile_TimeSignal_ProfileName_" + key, defaultProfileName).commit();

		prefs.edit().putInt("Pref_Profile_TimeSignal_Sound_" + key, 0).commit();
		// Tail 3 is the desu_01 tail kind in addTailWavResourceId.
		prefs.edit().putInt("Pref_Profile_TimeSignal_Tail_" + key, 3).commit();
		prefs.edit().putBoolean("Pref_Profile_SpeakChoudoVoice_" + key, true).commit();		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Combination_" + key, false).commit();		
		prefs.edit().putInt("Pref_Profile_TimeSignal_CombinationSound_" + key, 1).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_SoundCount_" + key, 1).commit();
		prefs.edit().putString("Pref_Profile_TimeSignal_Ringtone_" + key, "").commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_RingtoneTime_" + key, 5).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Pre3Sec_" + key, false).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Led_" + key, true).commit();
		// LED codes 2 and 6, used here and for the half-hour signal below, are white and cyan in
		// GetColorFromColorCodeForLED.
		prefs.edit().putInt("Pref_Profile_TimeSignal_LedColor_" + key, 2).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ScrTurnOn_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_ShowClock_" + key, 1).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + key, false).commit();		

		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_30minsound_" + key, 1).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_30pronunciation_" + key, false).commit();		
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Combination30_" + key, false).commit();		
		prefs.edit().putInt("Pref_Profile_TimeSignal_CombinationSound30_" + key, 1).commit();
		prefs.edit().putString("Pref_Profile_TimeSignal_30minRingtone_" + key, "").commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_30minRingtoneTime_" + key, 5).commit();

		prefs.edit().putBoolean("Pref_Profile_TimeSignal_Led30_" + key, true).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_LedColor30_" + key, 6).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ScrTurnOn30_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_ShowClock30_" + key, 1).commit();
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_VolumeControl_" + key, false).commit();
		
    	// The device maximum is stored as the default volume, with at least 1.
    	int iDevVolumeMax = getStreamMaxVolume(c, AudioManager.STREAM_MUSIC);
    	if (iDevVolumeMax < 1) iDevVolumeMax = 1;
		prefs.edit().putInt("Pref_Profile_TimeSignal_SetVolume_" + key, iDevVolumeMax).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + key, false).commit();
		prefs.edit().putInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + key, iDevVolumeMax).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + key, false).commit();
		
		prefs.edit().putBoolean("Pref_Profile_TimeSignal_ShowNotification_" + key, false).commit();
		
    }

    /**
     * Copies profile slot 0 to 9 into the live Pref_TimeSignal_* keys and returns -1 for a bad
     * index, 0 otherwise. Each fallback default matches what
     * ClearVoiceTimeSignalProfileSettingsPreference writes, so an unwritten profile copies like a
     * cleared one. The profile name is not copied.
     */
    static int CopyVoiceTimeSignalPrfileToSettings(Context c, int index) {
    	
		if ( (index < 0) || (index >= 10) )
			return(-1);
		
		SharedPreferences prefs = c.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);

		String key = Integer.toString(index);

		int vsound = prefs.getInt("Pref_Profile_TimeSignal_Sound_" + key, 0);
		prefs.edit().putInt("Pref_TimeSignal_Sound", vsound).commit();		
    	
		int vail = prefs.getInt("Pref_Profile_TimeSignal_Tail_" + key, 3);
		prefs.edit().putInt("Pref_TimeSignal_Tail", vail).commit();		
    	
		boolean b = prefs.getBoolean("Pref_Profile_SpeakChoudoVoice_" + key, true);
		prefs.edit().putBoolean("Pref_SpeakChoudoVoice", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_Combination_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Combination", b).commit();		

		int i = prefs.getInt("Pref_Profile_TimeSignal_CombinationSound_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_CombinationSound", i).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_SoundCount_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_SoundCount", i).commit();		
		
		String s = prefs.getString("Pref_Profile_TimeSignal_Ringtone_" + key, "");
		prefs.edit().putString("Pref_TimeSignal_Ringtone", s).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_RingtoneTime_" + key, 5);
		prefs.edit().putInt("Pref_TimeSignal_RingtoneTime", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Pre3Sec_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Pre3Sec", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_Led_" + key, true);
		prefs.edit().putBoolean("Pref_TimeSignal_Led", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_LedColor_" + key, 2);
		prefs.edit().putInt("Pref_TimeSignal_LedColor", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ScrTurnOn", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_ShowClock_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_ShowClock", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_SpeakHalfHour_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_SpeakHalfHour", b).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Specify30minsound_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Specify30minsound", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_30minsound_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_30minsound", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_30pronunciation_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_30pronunciation", b).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Combination30_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_Combination30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_CombinationSound30_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_CombinationSound30", i).commit();		
		
		s = prefs.getString("Pref_Profile_TimeSignal_30minRingtone_" + key, "");
		prefs.edit().putString("Pref_TimeSignal_30minRingtone", s).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_30minRingtoneTime_" + key, 5);
		prefs.edit().putInt("Pref_TimeSignal_30minRingtoneTime", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_Led30_" + key, true);
		prefs.edit().putBoolean("Pref_TimeSignal_Led30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_LedColor30_" + key, 6);
		prefs.edit().putInt("Pref_TimeSignal_LedColor30", i).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ScrTurnOn30_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ScrTurnOn30", b).commit();		

		i = prefs.getInt("Pref_Profile_TimeSignal_ShowClock30_" + key, 1);
		prefs.edit().putInt("Pref_TimeSignal_ShowClock30", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_VolumeControl_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_VolumeControl", b).commit();		
		
    	// The volume fallback is recomputed from the device, so that it matches the cleared value.
    	int iDevVolumeMax = getStreamMaxVolume(c, AudioManager.STREAM_MUSIC);
    	if (iDevVolumeMax < 1) iDevVolumeMax = 1;
		i = prefs.getInt("Pref_Profile_TimeSignal_SetVolume_" + key, iDevVolumeMax);
		prefs.edit().putInt("Pref_TimeSignal_SetVolume", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_EarphoneVolumeControl_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_EarphoneVolumeControl", b).commit();		
		
		i = prefs.getInt("Pref_Profile_TimeSignal_EarphoneSetVolume_" + key, iDevVolumeMax);
		prefs.edit().putInt("Pref_TimeSignal_EarphoneSetVolume", i).commit();		
		
		b = prefs.getBoolean("Pref_Profile_TimeSignal_StopByScreenOnOff_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_StopByScreenOnOff", b).commit();		

		b = prefs.getBoolean("Pref_Profile_TimeSignal_ShowNotification_" + key, false);
		prefs.edit().putBoolean("Pref_TimeSignal_ShowNotification", b).commit();		
		
		return(0);
    	
    }


	/**
	 * ミニッツタイムシグナルプロファイル初期化
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 */
	static void ClearMinuteTimeSignalProfileSettingsPreference(Context context, int timeSignalIndex)
	{
		// Resets minute profile slot 0 to 9; out-of-range indices do nothing. Its defaults pair
		// with the two minute copy methods.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return;
		String strTimeSignalIndex;
		String strPrefName;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String profileName = GetDefaultMinuteTimeSignalProfileName(context, timeSignalIndex);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ProfileName_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, profileName).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		// Time and SpecMin both default to 15.
		pref.edit().putInt(strPrefName, 15).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 15).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 0).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 0).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 3).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, "").commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 5).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, true).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		// LED code 5 is yellow in GetColorFromColorCodeForLED.
		pref.edit().putInt(strPrefName, 5).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, 1).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, false).commit();
		// The same device maximum rule as the voice profile: at least 1.
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, maxVolume).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, false).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, maxVolume).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, false).commit();
	}

    /**
     * 設定データをタイムシグナルプロファイルにコピー
     *
     * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @param profileName　保存するプロファイル名
	 * @return 0:成功　-1:エラー
     */
	static int CopyVoiceTimeSignalSettingsToPrfile(Context context, int timeSignalIndex, String profileName)
	{
		// Saves the live voice time signal settings into profile slot 0 to 9 under the given name,
		// returning -1 for a bad index. Each fallback matches the cleared profile values.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		strPrefName = "Pref_Profile_TimeSignal_ProfileName_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, profileName).commit();
		// Fallbacks apply only to live keys that were never written.
		int sound = pref.getInt("Pref_TimeSignal_Sound", 0);
		strPrefName = "Pref_Profile_TimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound).commit();
		int tail = pref.getInt("Pref_TimeSignal_Tail", 3);
		strPrefName = "Pref_Profile_TimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, tail).commit();
		boolean speakChoudoVoice = pref.getBoolean("Pref_SpeakChoudoVoice", true);
		strPrefName = "Pref_Profile_SpeakChoudoVoice_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, speakChoudoVoice).commit();
		boolean combination = pref.getBoolean("Pref_TimeSignal_Combination", false);
		strPrefName = "Pref_Profile_TimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination).commit();
		int combinationSound = pref.getInt("Pref_TimeSignal_CombinationSound", 1);
		strPrefName = "Pref_Profile_TimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound).commit();
		int soundCount = pref.getInt("Pref_TimeSignal_SoundCount", 1);
		strPrefName = "Pref_Profile_TimeSignal_SoundCount_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, soundCount).commit();
		String ringtone = pref.getString("Pref_TimeSignal_Ringtone", "");
		strPrefName = "Pref_Profile_TimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone).commit();
		int ringtonetime = pref.getInt("Pref_TimeSignal_RingtoneTime", 5);
		strPrefName = "Pref_Profile_TimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtonetime).commit();
		boolean pre3sec = pref.getBoolean("Pref_TimeSignal_Pre3Sec", false);
		strPrefName = "Pref_Profile_TimeSignal_Pre3Sec_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, pre3sec).commit();
		boolean led = pref.getBoolean("Pref_TimeSignal_Led", true);
		strPrefName = "Pref_Profile_TimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led).commit();
		int ledcolor = pref.getInt("Pref_TimeSignal_LedColor", 2);
		strPrefName = "Pref_Profile_TimeSignal_LedColor_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor).commit();
		boolean scrturnon = pref.getBoolean("Pref_TimeSignal_ScrTurnOn", false);
		strPrefName = "Pref_Profile_TimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon).commit();
		int show = pref.getInt("Pref_TimeSignal_ShowClock", 1);
		strPrefName = "Pref_Profile_TimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show).commit();
		boolean speakHalfHour = pref.getBoolean("Pref_TimeSignal_SpeakHalfHour", false);
		strPrefName = "Pref_Profile_TimeSignal_SpeakHalfHour_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, speakHalfHour).commit();
		boolean specify30minSound = pref.getBoolean("Pref_TimeSignal_Specify30minsound", false);
		strPrefName = "Pref_Profile_TimeSignal_Specify30minsound_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, specify30minSound).commit();
		int sound30min = pref.getInt("Pref_TimeSignal_30minsound", 1);
		strPrefName = "Pref_Profile_TimeSignal_30minsound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound30min).commit();
		boolean pronunciation30 = pref.getBoolean("Pref_TimeSignal_30pronunciation", false);
		strPrefName = "Pref_Profile_TimeSignal_30pronunciation_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, pronunciation30).commit();
		boolean combination30 = pref.getBoolean("Pref_TimeSignal_Combination30", false);
		strPrefName = "Pref_Profile_TimeSignal_Combination30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination30).commit();
		int combinationSound30 = pref.getInt("Pref_TimeSignal_CombinationSound30", 1);
		strPrefName = "Pref_Profile_TimeSignal_CombinationSound30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound30).commit();
		String ringtone30min = pref.getString("Pref_TimeSignal_30minRingtone", "");
		strPrefName = "Pref_Profile_TimeSignal_30minRingtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone30min).commit();
		int ringtone30mintime = pref.getInt("Pref_TimeSignal_30minRingtoneTime", 5);
		strPrefName = "Pref_Profile_TimeSignal_30minRingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtone30mintime).commit();
		boolean led30 = pref.getBoolean("Pref_TimeSignal_Led30", true);
		strPrefName = "Pref_Profile_TimeSignal_Led30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led30).commit();
		int ledcolor30 = pref.getInt("Pref_TimeSignal_LedColor30", 6);
		strPrefName = "Pref_Profile_TimeSignal_LedColor30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor30).commit();
		boolean scrturnon30 = pref.getBoolean("Pref_TimeSignal_ScrTurnOn30", false);
		strPrefName = "Pref_Profile_TimeSignal_ScrTurnOn30_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon30).commit();
		int show30 = pref.getInt("Pref_TimeSignal_ShowClock30", 1);
		strPrefName = "Pref_Profile_TimeSignal_ShowClock30_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show30).commit();
        boolean volumeControl = pref.getBoolean("Pref_TimeSignal_VolumeControl", false);
        strPrefName = "Pref_Profile_TimeSignal_VolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, volumeControl).commit();
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		int volume = pref.getInt("Pref_TimeSignal_SetVolume", maxVolume);
		strPrefName = "Pref_Profile_TimeSignal_SetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
        volumeControl = pref.getBoolean("Pref_TimeSignal_EarphoneVolumeControl", false);
        strPrefName = "Pref_Profile_TimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        pref.edit().putBoolean(strPrefName, volumeControl).commit();
        volume = pref.getInt("Pref_TimeSignal_EarphoneSetVolume", maxVolume);
		strPrefName = "Pref_Profile_TimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		boolean stopByScreenOnOff = pref.getBoolean("Pref_TimeSignal_StopByScreenOnOff", false);
		strPrefName = "Pref_Profile_TimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, stopByScreenOnOff).commit();
		boolean showNotification = pref.getBoolean("Pref_TimeSignal_ShowNotification", false);
		strPrefName = "Pref_Profile_TimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, showNotification).commit();
		return 0;
	}

	/**
	 * 設定データをミニッツタイムシグナルプロファイルにコピー
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @param profileName　保存するプロファイル名
	 * @return 0:成功　-1:エラー
	 */
	static int CopyMinuteTimeSignalSettingsToPrfile(Context context, int timeSignalIndex, String profileName)
	{
		// Minute version of the save: live Pref_MinuteTimeSignal_* keys go into the slot under the
		// given name, with -1 for a bad index.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		strPrefName = "Pref_Profile_MinuteTimeSignal_ProfileName_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, profileName).commit();
		int time = pref.getInt("Pref_MinuteTimeSignal_Time", 15);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, time).commit();
		int specmin = pref.getInt("Pref_MinuteTimeSignal_SpecMin", 15);
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, specmin).commit();
		int sound = pref.getInt("Pref_MinuteTimeSignal_Sound", 0);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, sound).commit();
		int tail = pref.getInt("Pref_MinuteTimeSignal_Tail", 0);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, tail).commit();
		boolean combination = pref.getBoolean("Pref_MinuteTimeSignal_Combination", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, combination).commit();
		int combinationSound = pref.getInt("Pref_MinuteTimeSignal_CombinationSound", 3);
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, combinationSound).commit();
		String ringtone = pref.getString("Pref_MinuteTimeSignal_Ringtone", "");
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		pref.edit().putString(strPrefName, ringtone).commit();
		int ringtonetime = pref.getInt("Pref_MinuteTimeSignal_RingtoneTime", 5);
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ringtonetime).commit();
		boolean led = pref.getBoolean("Pref_MinuteTimeSignal_Led", true);
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, led).commit();
		int ledcolor = pref.getInt("Pref_MinuteTimeSignal_LedColor", 5);
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, ledcolor).commit();
		boolean scrturnon = pref.getBoolean("Pref_MinuteTimeSignal_ScrTurnOn", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, scrturnon).commit();
		int show = pref.getInt("Pref_MinuteTimeSignal_ShowClock", 1);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, show).commit();
		boolean volumeControl = pref.getBoolean("Pref_MinuteTimeSignal_VolumeControl", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, volumeControl).commit();
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		int volume = pref.getInt("Pref_MinuteTimeSignal_SetVolume", maxVolume);
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		volumeControl = pref.getBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, volumeControl).commit();
		volume = pref.getInt("Pref_MinuteTimeSignal_EarphoneSetVolume", maxVolume);
		strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		pref.edit().putInt(strPrefName, volume).commit();
		boolean stopByScreenOnOff = pref.getBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, stopByScreenOnOff).commit();
		boolean showNotification = pref.getBoolean("Pref_MinuteTimeSignal_ShowNotification", false);
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		pref.edit().putBoolean(strPrefName, showNotification).commit();
		return 0;
	}

	/**
	 * ミニッツタイムシグナルプロファイルを設定にコピー
	 *
	 * @param context　コンテキスト
	 * @param timeSignalIndex タイムシグナル番号(0～9)
	 * @return 0:成功　-1:エラー
	 */
	static int CopyMinuteTimeSignalPrfileToSettings(Context context, int timeSignalIndex)
	{
		// Reverse copy from minute profile slot to live keys; the profile name is not copied.
		if ((timeSignalIndex < 0) || (timeSignalIndex >= 10))
			return -1;
		SharedPreferences pref = context.getSharedPreferences("VoiceTimeSignal_Pref", Activity.MODE_PRIVATE);
		String strTimeSignalIndex = Integer.toString(timeSignalIndex);
		String strPrefName;
		strPrefName = "Pref_Profile_MinuteTimeSignal_Time_" + strTimeSignalIndex;
		int time = pref.getInt(strPrefName, 15);
		pref.edit().putInt("Pref_MinuteTimeSignal_Time", time).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_SpecMin_" + strTimeSignalIndex;
		int specmin = pref.getInt(strPrefName, 15);
		pref.edit().putInt("Pref_MinuteTimeSignal_SpecMin", specmin).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Sound_" + strTimeSignalIndex;
		int sound = pref.getInt(strPrefName, 0);
		pref.edit().putInt("Pref_MinuteTimeSignal_Sound", sound).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Tail_" + strTimeSignalIndex;
		int tail = pref.getInt(strPrefName, 0);
		pref.edit().putInt("Pref_MinuteTimeSignal_Tail", tail).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Combination_" + strTimeSignalIndex;
		boolean combination = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_Combination", combination).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_CombinationSound_" + strTimeSignalIndex;
		int combinationSound = pref.getInt(strPrefName, 3);
		pref.edit().putInt("Pref_MinuteTimeSignal_CombinationSound", combinationSound).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Ringtone_" + strTimeSignalIndex;
		String ringtone = pref.getString(strPrefName, "");
		pref.edit().putString("Pref_MinuteTimeSignal_Ringtone", ringtone).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_RingtoneTime_" + strTimeSignalIndex;
		int ringtonetime = pref.getInt(strPrefName, 5);
		pref.edit().putInt("Pref_MinuteTimeSignal_RingtoneTime", ringtonetime).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_Led_" + strTimeSignalIndex;
		boolean led = pref.getBoolean(strPrefName, true);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_Led", led).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_LedColor_" + strTimeSignalIndex;
		int ledcolor = pref.getInt(strPrefName, 5);
		pref.edit().putInt("Pref_MinuteTimeSignal_LedColor", ledcolor).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ScrTurnOn_" + strTimeSignalIndex;
		boolean scrturnon = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_ScrTurnOn", scrturnon).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowClock_" + strTimeSignalIndex;
		int show = pref.getInt(strPrefName, 1);
		pref.edit().putInt("Pref_MinuteTimeSignal_ShowClock", show).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_VolumeControl_" + strTimeSignalIndex;
		boolean volumeControl = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_VolumeControl", volumeControl).commit();
		int maxVolume = getStreamMaxVolume(context, AudioManager.STREAM_MUSIC);//メディアの最大音量
		if(maxVolume < 1)
			maxVolume = 1;
		strPrefName = "Pref_Profile_MinuteTimeSignal_SetVolume_" + strTimeSignalIndex;
		int volume = pref.getInt(strPrefName, maxVolume);
		pref.edit().putInt("Pref_MinuteTimeSignal_SetVolume", volume).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneVolumeControl_" + strTimeSignalIndex;
        volumeControl = pref.getBoolean(strPrefName, false);
        pref.edit().putBoolean("Pref_MinuteTimeSignal_EarphoneVolumeControl", volumeControl).commit();
        strPrefName = "Pref_Profile_MinuteTimeSignal_EarphoneSetVolume_" + strTimeSignalIndex;
		volume = pref.getInt(strPrefName, maxVolume);
		pref.edit().putInt("Pref_MinuteTimeSignal_EarphoneSetVolume", volume).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_StopByScreenOnOff_" + strTimeSignalIndex;
		boolean stopByScreenOnOff = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_StopByScreenOnOff", stopByScreenOnOff).commit();
		strPrefName = "Pref_Profile_MinuteTimeSignal_ShowNotification_" + strTimeSignalIndex;
		boolean showNotification = pref.getBoolean(strPrefName, false);
		pref.edit().putBoolean("Pref_MinuteTimeSignal_ShowNotification", showNotification).commit();
		return 0;
	}


	/**
	 * Returns the stored name of a voice profile, or its default name when none is stored. The
	 * index is clamped to 0..9, so -1 reads profile 0 and 12 reads profile 9.
	 */
	static String GetVoiceTimeSignalProfileName(Context context, int iIndex) {
		String strRet = "";
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 10) iIndex = 9;
		strRet = GetDefaultVoiceTimeSignalProfileName(context, iIndex);

		String strKey = "Pref_Profile_TimeSignal_ProfileName_" + Integer.toString(iIndex);
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		strRet = sharedPref.getString(strKey, strRet);

		return strRet;
	}

	/**
	 * Same clamp and fallback for minute profiles.
	 */
	static String GetMinuteTimeSignalProfileName(Context context, int iIndex) {
		String strRet = "";
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 10) iIndex = 9;
		strRet = GetDefaultMinuteTimeSignalProfileName(context, iIndex);

		String strKey = "Pref_Profile_MinuteTimeSignal_ProfileName_" + Integer.toString(iIndex);
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		strRet = sharedPref.getString(strKey, strRet);

		return strRet;
	}

	/**
	 * Builds a spinner with an empty title and the please-wait message; it is shown separately by
	 * ShowSpinnerDialog.
	 */
	static ProgressFragment MakeWaitSpinnerDialog(Context context) {
		ProgressFragment progressFragment = new ProgressFragment().newInstance("", context.getString(R.string.msg_PleaseWait));
		return progressFragment;
	}


	/**
	 * Builds a spinner with the caller's title and message; nothing is shown yet.
	 */
	static ProgressFragment MakeSpinnerDialog(Context context, String strTitle, String strMsg) {
		ProgressFragment progressFragment = new ProgressFragment().newInstance(strTitle, strMsg);
		return progressFragment;
	}
	/**
	 * Shows the fragment and runs pending transactions at once, so the dialog is attached before
	 * the caller continues. A null fragment is ignored, and failures are printed.
	 */
	static void ShowSpinnerDialog(AppCompatActivity activity, ProgressFragment progressFragment) {
		if (progressFragment != null) {
			try {
				progressFragment.show(activity.getSupportFragmentManager(), "VoiceTimeSignalPro:ProgressFragment");
				activity.getSupportFragmentManager().executePendingTransactions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Dismisses only when the fragment reports that it is showing; exceptions are printed, not
	 * thrown.
	 */
	static void DismissSpinnerDialog(ProgressFragment progressFragment) {
		try {
			if (progressFragment != null) {
				if (progressFragment.isShowing()) {
					progressFragment.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default alarm name: the header plus index + 1, with the index clamped to 0..29. For example,
	 * 4 gives header + "5" and 40 gives header + "30".
	 */
	static String GetDefaultAlarmName(Context context, int iIndex) {
		String strRet = context.getString(R.string.txt_Alarm_Default_AlarmName_Header);
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 30) iIndex = 29;
		strRet = strRet + Integer.toString(iIndex + 1);
		return strRet;
	}

	/**
	 * Same clamp and numbering for schedule names, with the schedule header.
	 */
	static String GetDefaultScheduleName(Context context, int iIndex) {
		String strRet = context.getString(R.string.txt_schedule_set_default_schedulename);
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 30) iIndex = 29;
		strRet = strRet + Integer.toString(iIndex + 1);
		return strRet;
	}

	/**
	 * Always false below API 23. From API 23 on, true as soon as any output device is wired
	 * headphones, a wired headset, Bluetooth A2DP or a USB headset.
	 */
	static boolean IsUsingEarphones(Context context)
	{
		boolean bUsingEarphones = false;

		if (Build.VERSION.SDK_INT < 23) {
			// Android M 以前はこのチェックはしない
			bUsingEarphones = false;
		}
		else {
			@SuppressLint("WrongConstant")
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager == null) {
				bUsingEarphones = false;
			}
			else {
				AudioDeviceInfo[] arrAudioDeviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
				for (AudioDeviceInfo deviceInfo : arrAudioDeviceInfo) {
					int iType = deviceInfo.getType();
					if (iType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || iType == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
						bUsingEarphones = true;
					}
					else if (iType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || iType == AudioDeviceInfo.TYPE_USB_HEADSET) {
						bUsingEarphones = true;
					}

					if (bUsingEarphones) {
						break;
					}
				}
			}
		}

		return bUsingEarphones;
	}

	// 前回選択されたVTSプロファイル番号のセット
	static void SaveLastSelectedVTSProfileNo(Context context, int nProfileNo) {
		// Stores the last chosen voice profile number; commit writes synchronously.
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Pref_Profile_TimeSignal_LastSelected", nProfileNo);
		editor.commit();
	}
	// 前回選択されたVTSプロファイル番号
	static int GetLastSelectedVTSProfileNo(Context context) {
		// Returns -1 when nothing has been saved yet.
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		return sharedPref.getInt("Pref_Profile_TimeSignal_LastSelected", -1);
	}
	// 前回選択されたMTSプロファイル番号のセット
	static void SaveLastSelectedMTSProfileNo(Context context, int nProfileNo) {
		// Minute-profile counterpart, stored under its own key.
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Pref_Profile_MinuteTimeSignal_LastSelected", nProfileNo);
		editor.commit();
	}
	// 前回選択されたMTSプロファイル番号
	static int GetLastSelectedMTSProfileNo(Context context) {
		// Returns -1 when no minute profile has been saved yet.
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		return sharedPref.getInt("Pref_Profile_MinuteTimeSignal_LastSelected", -1);
	}

	/**
	 * Picks the API-appropriate reader; the result is 0 when the app's own package cannot be
	 * found.
	 */
	static long GetPackageVersionCode(Context context) {
		long nVersionCode = 0L;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			nVersionCode = GetPackageVersionCode_OverP(context);
		}
		else {
			nVersionCode = GetPackageVersionCode_UnderP(context);
		}
		return nVersionCode;
	}

	/**
	 * getLongVersionCode also carries the major part in its upper 32 bits.
	 */
	@RequiresApi(api = Build.VERSION_CODES.P)
	static long GetPackageVersionCode_OverP(Context context) {
		long nVersionCode = 0L;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			nVersionCode = packageInfo.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return nVersionCode;
	}

	/**
	 * versionCode is the int field of older APIs, widened to long.
	 */
	static long GetPackageVersionCode_UnderP(Context context) {
		long nVersionCode = 0L;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			nVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return nVersionCode;
	}

	/**
	 * Black normally, light gray in night mode; GetDefaultOnColorString gives the matching name.
	 */
	static int GetDefaultOnColorCode(Context context) {
		int nColorCode = Color.BLACK;
		if (IsDarkThemaOn(context)) {
			nColorCode = Color.LTGRAY;
		}
		return nColorCode;
	}

	/**
	 * The name strings mirror GetDefaultOnColorCode's choice.
	 */
	static String GetDefaultOnColorString(Context context) {
		String strRet = context.getString(R.string.txt_Color_Name_Black);
		if (IsDarkThemaOn(context)) {
			strRet = context.getString(R.string.txt_Color_Name_LightGray);
		}
		return strRet;
	}

	/**
	 * Reads the night bits of uiMode; only UI_MODE_NIGHT_YES gives true, and undefined counts as
	 * not dark.
	 */
	static boolean IsDarkThemaOn(Context context) {
		  boolean bRet = false;
		  
			int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			switch (nightModeFlags) {
			case Configuration.UI_MODE_NIGHT_YES:
				bRet = true;
				break;
			case Configuration.UI_MODE_NIGHT_NO:
				bRet = false;
				break;
			case Configuration.UI_MODE_NIGHT_UNDEFINED:
				bRet = false;
				break;
			}
		  
		  return bRet;
	}

	/**
	 * Returns whether an installed engine's name matches strTTSEngineName, ignoring case and the
	 * spaces around the engine name. Blank input returns false without creating an engine.
	 */
	static boolean CheckValidTTSEngineName(Context context, String strTTSEngineName) {
		boolean bRet = true;
		if (strTTSEngineName.trim().equals("")) {
			// 空文字列は無効とみなす
			bRet = false;
		}
		else {
			// The empty init listener means the engine list is read right after construction,
			// without waiting for onInit.
			final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
				}
			};

			// The TextToSpeech instance exists only to query getEngines and is shut down before
			// returning.
			TextToSpeech tts = new TextToSpeech(context, initListener);
			if (VoiceTimeSignalLib.isDefaultLocaleJapan()) {
				tts.setLanguage(Locale.JAPANESE);
			} else {
				tts.setLanguage(Locale.ENGLISH);
			}

			bRet = false;
			List<TextToSpeech.EngineInfo> list = tts.getEngines();
			for (TextToSpeech.EngineInfo engineInfo : list) {
				if (engineInfo.name.trim().equalsIgnoreCase(strTTSEngineName)) {
					bRet = true;
					break;
				}
			}
			// shutdown frees the engine's resources on every path past the blank check.
			tts.shutdown();
		}

		return bRet;
	}
	
	/**
	 * On Android 12 (API 31) and later, sleeps the calling thread for 200 ms before a wait dialog
	 * is shown; earlier versions return at once.
	 */
	static void WaitForAWhileForWaitDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// 待ちダイアログの表示前に少し待つ
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * LED code to color: 1 blue, 3 red, 4 green, 5 yellow, 6 cyan and 7 magenta; 2 and anything
	 * else give white.
	 */
	static int GetColorFromColorCodeForLED(int nColorCodeForLED) {
		int nColor = Color.WHITE;
		switch (nColorCodeForLED) {
			case 1:
				nColor = Color.BLUE;
				break;
			case 3:
				nColor = Color.RED;
				break;
			case 4:
				nColor = Color.GREEN;
				break;
			case 5:
				nColor = Color.YELLOW;
				break;
			case 6:
				nColor = Color.CYAN;
				break;
			case 7:
				nColor = Color.MAGENTA;
				break;
			default:
				nColor = Color.WHITE;
		}
		return nColor;
	}


	/**
	 * Maps an alarm sound code to a raw clip id. Unknown codes, 1001 included, fall to the default
	 * almvoc_01_asadayo clip. 1301 and 1306 return 0, and 1302 to 1305 and 1307 to 1310 return the
	 * tail clips, which the alarm builders read as "speak the time".
	 */
	public static int getAlarmSoundResource(int soundId) {
		int nSoundResourceId = 0;

		switch (soundId) {

			// The default branch is listed first, but Java switch order has no effect on which
			// case matches.
			default:
				nSoundResourceId = R.raw.almvoc_01_asadayo;
				break;

			case 1002:
				nSoundResourceId = R.raw.almvoc_02_asadayoo;
				break;
			case 1003:
				nSoundResourceId = R.raw.almvoc_03_okite_01;
				break;
			case 1004:
				nSoundResourceId = R.raw.almvoc_04_okite_02;
				break;
			case 1005:
				nSoundResourceId = R.raw.almvoc_05_okiteyou;
				break;
			case 1006:
				nSoundResourceId = R.raw.almvoc_06_okitetteba;
				break;
			case 1007:
				nSoundResourceId = R.raw.almvoc_07_ohayo;
				break;
			case 1008:
				nSoundResourceId = R.raw.almvoc_08_ohayougozaimasu_01;
				break;
			case 1009:
				nSoundResourceId = R.raw.almvoc_09_ohayougozaimasu_02;
				break;
			case 1010:
				nSoundResourceId = R.raw.almvoc_10_hayakuokite;
				break;
			case 1011:
				nSoundResourceId = R.raw.almvoc_11_jikandesu;
				break;
			case 1012:
				nSoundResourceId = R.raw.almvoc_12_hajimaruyo;
				break;
			case 1013:
				nSoundResourceId = R.raw.almvoc_13_jikandayo;
				break;
			case 1014:
				nSoundResourceId = R.raw.almvoc_14_chikokushichauyo;
				break;
			case 1015:
				nSoundResourceId = R.raw.almvoc_15_chikokushichau;
				break;
			case 1016:
				nSoundResourceId = R.raw.almvoc_16_moushiranaikarane;
				break;
			case 1017:
				nSoundResourceId = R.raw.almvoc_17_ganbatte;
				break;
			case 1018:
				nSoundResourceId = R.raw.almvoc_18_ganbattekudasai;
				break;
			case 1019:
				nSoundResourceId = R.raw.almvoc_19_ganbattekudasaine;
				break;
			case 1020:
				nSoundResourceId = R.raw.almvoc_20_ganbattene;
				break;
			case 1021:
				nSoundResourceId = R.raw.almvoc_21_ganbarou;
				break;
			case 1022:
				nSoundResourceId = R.raw.almvoc_22_isoide;
				break;
			case 1023:
				nSoundResourceId = R.raw.almvoc_23_dokaan;
				break;
			case 1024:
				nSoundResourceId = R.raw.almvoc_24_fight;
				break;

			case 1025:
				nSoundResourceId = R.raw.almvoc_25_kirakirarin;
				break;
			case 1026:
				nSoundResourceId = R.raw.almvoc_26_mezameyo;
				break;
			case 1027:
				nSoundResourceId = R.raw.almvoc_27_yomigaere;
				break;
			case 1028:
				nSoundResourceId = R.raw.almvoc_28_pikapika;
				break;
			case 1029:
				nSoundResourceId = R.raw.almvoc_29_ohhaa_01;
				break;
			case 1030:
				nSoundResourceId = R.raw.almvoc_30_ohhayoo_01;
				break;
			case 1031:
				nSoundResourceId = R.raw.almvoc_31_ittekimasu_01;
				break;
			case 1032:
				nSoundResourceId = R.raw.almvoc_32_itterasshai_02;
				break;
			case 1033:
				nSoundResourceId = R.raw.almvoc_33_tadaima_02;
				break;
			case 1034:
				nSoundResourceId = R.raw.almvoc_34_okaerinasai_02;
				break;
			case 1035:
				nSoundResourceId = R.raw.almvoc_35_omatase_01;
				break;
			case 1036:
				nSoundResourceId = R.raw.almvoc_36_matta_01;
				break;
			case 1037:
				nSoundResourceId = R.raw.almvoc_37_osooi_01;
				break;
			case 1038:
				nSoundResourceId = R.raw.almvoc_38_arigatou_05;
				break;
			case 1039:
				nSoundResourceId = R.raw.almvoc_39_gomennasai_02;
				break;
			case 1040:
				nSoundResourceId = R.raw.almvoc_40_omedetou_01;
				break;
			case 1041:
				nSoundResourceId = R.raw.almvoc_41_oyasumi_01;
				break;
			case 1042:
				nSoundResourceId = R.raw.almvoc_42_oyasuminasai_04;
				break;
			case 1043:
				nSoundResourceId = R.raw.almvoc_43_choushihadou_01;
				break;
			case 1044:
				nSoundResourceId = R.raw.almvoc_44_ganbattane_02;
				break;
			case 1045:
				nSoundResourceId = R.raw.almvoc_45_murishitemasenka_01;
				break;
			case 1046:
				nSoundResourceId = R.raw.almvoc_46_osakini_01;
				break;
			case 1047:
				nSoundResourceId = R.raw.almvoc_47_otsukaresama_01;
				break;
			case 1048:
				nSoundResourceId = R.raw.almvoc_48_otsukaresamadesu_01;
				break;
			case 1049:
				nSoundResourceId = R.raw.almvoc_49_junbiwaiikana_01;
				break;
			case 1050:
				nSoundResourceId = R.raw.almvoc_50_mottoganbaroune_01;
				break;
			case 1051:
				nSoundResourceId = R.raw.almvoc_51_madamadakorekara_01;
				break;
			case 1052:
				nSoundResourceId = R.raw.almvoc_52_mousugujikan_01;
				break;
			case 1053:
				nSoundResourceId = R.raw.almvoc_53_jikangire_01;
				break;
			case 1054:
				nSoundResourceId = R.raw.almvoc_54_sokomade_01;
				break;
			case 1055:
				nSoundResourceId = R.raw.almvoc_55_kyuukei_05;
				break;
			case 1056:
				nSoundResourceId = R.raw.almvoc_56_ikimaasu_01;
				break;
			case 1057:
				nSoundResourceId = R.raw.almvoc_57_ryoukaidesu_02;
				break;
			case 1058:
				nSoundResourceId = R.raw.almvoc_58_areyouready_01;
				break;
			case 1059:
				nSoundResourceId = R.raw.almvoc_59_readygo_01;
				break;
			case 1060:
				nSoundResourceId = R.raw.almvoc_60_ok_01;
				break;
			case 1061:
				nSoundResourceId = R.raw.almvoc_61_thankyou_01;
				break;
			case 1062:
				nSoundResourceId = R.raw.almvoc_62_youidon_01;
				break;
			case 1063:
				nSoundResourceId = R.raw.almvoc_63_youistart_01;
				break;
			case 1064:
				nSoundResourceId = R.raw.almvoc_64_onakapekopeko_01;
				break;
			case 1065:
				nSoundResourceId = R.raw.almvoc_65_isshoniasobo_01;
				break;
			case 1066:
				nSoundResourceId = R.raw.almvoc_66_isshonikaero_01;
				break;
			case 1067:
				nSoundResourceId = R.raw.almvoc_67_yattajan_01;
				break;
			case 1068:
				nSoundResourceId = R.raw.almvoc_68_yahhoo_02;
				break;

			case 1069:
				nSoundResourceId = R.raw.almvoc_69_moerugominohi_01;
				break;
			case 1070:
				nSoundResourceId = R.raw.almvoc_70_moenaigominohi_01;
				break;
			case 1071:
				nSoundResourceId = R.raw.almvoc_71_shigengominohi_01;
				break;
			case 1072:
				nSoundResourceId = R.raw.almvoc_72_sodaigominohi_01;
				break;
			case 1073:
				nSoundResourceId = R.raw.almvoc_73_haihinkaisyuunohi_01;
				break;
			case 1074:
				nSoundResourceId = R.raw.almvoc_74_soujitouban_01;
				break;

			case 1101:
				nSoundResourceId = R.raw.almsnd_01_tokei_alarm;
				break;

			case 1102:
				nSoundResourceId = R.raw.almsnd_02_mezamashi_bell;
				break;

			case 1103:
				nSoundResourceId = R.raw.almsnd_03_bouhan01;
				break;

			case 1104:
				nSoundResourceId = R.raw.almsnd_04_keihou01;
				break;

			case 1105:
				nSoundResourceId = R.raw.almsnd_05_keihou02;
				break;

			case 1106:
				nSoundResourceId = R.raw.almsnd_06_keihou03;
				break;

			case 1201:
				nSoundResourceId = R.raw.snd_22_animal_rooster;
				break;

			case 1202:
				nSoundResourceId = R.raw.snd_18_animal_cat;
				break;

			case 1203:
				nSoundResourceId = R.raw.snd_19_animal_dog;
				break;

			case 1301:
			case 1306:
				// 0 is a marker, not a resource id; the alarm builders turn it into a plain time
				// readout.
				nSoundResourceId = 0;
				break;

			case 1302:
			case 1307:
				nSoundResourceId = R.raw.dayo;
				break;

			case 1303:
			case 1308:
				nSoundResourceId = R.raw.deesu;
				break;

			case 1304:
			case 1309:
				nSoundResourceId = R.raw.desu_01;
				break;

			case 1305:
			case 1310:
				nSoundResourceId = R.raw.desu_02;
				break;

		}


		return nSoundResourceId;
	}

	/**
	 * 1 picks the long pre-signal clip; 0 and every other value pick the short one.
	 */
	public static int getTimeSignalPre3SecSoundResource(int timeSignalPre3SecSoundId) {
		int nSoundResourceId = 0;

		switch (timeSignalPre3SecSoundId) {
			case 1:
				nSoundResourceId = R.raw.snd_9001_jihou_pre3seclong;
				break;
			case 0:
			default:
				nSoundResourceId = R.raw.snd_9001_jihou_pre3secshort;
				break;
		}

		return  nSoundResourceId;
	}


	/**
	 * Codes 2 to 50 map one to one onto the snd_NN clips. 1 and any unknown code, including 0 and
	 * the alarm codes, fall to the default hatotokei clip.
	 */
	public static int getTimeSignalSoundResource(int timeSignalSoundId) {
		int nSoundResourceId = 0;

		switch (timeSignalSoundId) {
			// The default branch is written first but matches only codes with no case below.
			default:
				nSoundResourceId = R.raw.snd_01_machine_hatotokei;
				break;
			case 2:
				nSoundResourceId = R.raw.snd_02_machine_hashiratokei;
				break;
			case 3:
				nSoundResourceId = R.raw.snd_03_life_kane;
				break;
			case 4:
				nSoundResourceId = R.raw.snd_04_env_chapelbell;
				break;
			case 5:
				nSoundResourceId = R.raw.snd_05_life_yobidashibell;
				break;
			case 6:
				nSoundResourceId = R.raw.snd_06_life_suzu;
				break;
			case 7:
				nSoundResourceId = R.raw.snd_07_life_jinglebell;
				break;
			case 8:
				nSoundResourceId = R.raw.snd_08_life_dora;
				break;
			case 9:
				nSoundResourceId = R.raw.snd_09_vehicle_bicyclebell;
				break;
			case 10:
				nSoundResourceId = R.raw.snd_10_life_oshirasebell;
				break;
			case 11:
				nSoundResourceId = R.raw.snd_11_life_cowbell;
				break;
			case 12:
				nSoundResourceId = R.raw.snd_12_other_africandrum;
				break;
			case 13:
				nSoundResourceId = R.raw.snd_13_other_marimba;
				break;
			case 14:
				nSoundResourceId = R.raw.snd_14_other_steeldrum;
				break;
			case 15:
				nSoundResourceId = R.raw.snd_15_env_shishiodoshi;
				break;
			case 16:
				nSoundResourceId = R.raw.snd_16_life_pafupafuhorn;
				break;
			case 17:
				nSoundResourceId = R.raw.snd_17_man_fingerclap;
				break;
			case 18:
				nSoundResourceId = R.raw.snd_18_animal_cat;
				break;
			case 19:
				nSoundResourceId = R.raw.snd_19_animal_dog;
				break;
			case 20:
				nSoundResourceId = R.raw.snd_20_animal_sparrow;
				break;
			case 21:
				nSoundResourceId = R.raw.snd_21_animal_uguisu;
				break;
			case 22:
				nSoundResourceId = R.raw.snd_22_animal_rooster;
				break;
			case 23:
				nSoundResourceId = R.raw.snd_23_animal_pegion;
				break;
			case 24:
				nSoundResourceId = R.raw.snd_24_animal_crow;
				break;
			case 25:
				nSoundResourceId = R.raw.snd_25_animal_hawk;
				break;
			case 26:
				nSoundResourceId = R.raw.snd_26_machine_watch_beepbeep;
				break;
			case 27:
				nSoundResourceId = R.raw.snd_27_machine_watch_beep;
				break;
			case 28:
				nSoundResourceId = R.raw.snd_28_jihou01;
				break;
			case 29:
				nSoundResourceId = R.raw.snd_29_nori_ge_sensui01;
				break;
			case 30:
				nSoundResourceId = R.raw.snd_30_meka_ge_cam08;
				break;
			case 31:
				nSoundResourceId = R.raw.snd_31_meka_ge_gate02;
				break;
			case 32:
				nSoundResourceId = R.raw.snd_32_meka_ge_swi01;
				break;
			case 33:
				nSoundResourceId = R.raw.snd_33_meka_ge_phone_botan01;
				break;
			case 34:
				nSoundResourceId = R.raw.snd_34_spo_ge_wbat03;
				break;
			case 35:
				nSoundResourceId = R.raw.snd_35_kan_ge_konbini_chaimu02;
				break;
			case 36:
				nSoundResourceId = R.raw.snd_36_sei_ge_chaimu08;
				break;
			case 37:
				nSoundResourceId = R.raw.snd_37_sei_ge_door_big_cl02;
				break;
			case 38:
				nSoundResourceId = R.raw.snd_38_sei_ge_kan_keru01;
				break;
			case 39:
				nSoundResourceId = R.raw.snd_39_sei_ge_koori_karan01;
				break;
			case 40:
				nSoundResourceId = R.raw.snd_40_sei_ge_mizu_chapon05;
				break;
			case 41:
				nSoundResourceId = R.raw.snd_41_sen_mi_lasergun04;
				break;
			case 42:
				nSoundResourceId = R.raw.snd_42_sen_mi_b_saberu;
				break;
			case 43:
				nSoundResourceId = R.raw.snd_43_hito_ge_kuchibue01;
				break;
			case 44:
				nSoundResourceId = R.raw.snd_44_ta_ge_quiz_yes02;
				break;
			case 45:
				nSoundResourceId = R.raw.snd_45_ta_ge_quiz_no02;
				break;
			case 46:
				nSoundResourceId = R.raw.snd_46_ata_a07;
				break;
			case 47:
				nSoundResourceId = R.raw.snd_47_hito_ta_is_giwaku01;
				break;
			case 48:
				nSoundResourceId = R.raw.snd_48_spo_ge_fueomotya_mini01;
				break;
			case 49:
				nSoundResourceId = R.raw.snd_49_ta_ta_biyoyoyon01;
				break;
			case 50:
				nSoundResourceId = R.raw.snd_50_hito_ge_wara01;
				break;


		}

		return nSoundResourceId;
	}
}
