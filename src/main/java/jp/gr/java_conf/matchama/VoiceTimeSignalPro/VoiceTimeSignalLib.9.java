package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared across the app. All preferences here live in the private
 * "VoiceTimeSignal_Pref" file.
 */
public class VoiceTimeSignalLib {

	/**
	 * The index is clamped to 0–9, e.g. -3 becomes 0 and 12 becomes 9. A name saved under the
	 * indexed key overrides the default name.
	 */
	static String GetVoiceTimeSignalProfileName(Context context, int iIndex) {
		String strRet = "";
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 10) iIndex = 9;
		strRet = GetDefaultVoiceTimeSignalProfileName(context, iIndex);

		// Key example for index 3: "Pref_Profile_TimeSignal_ProfileName_3". It must match the key
		// the name is saved under.
		String strKey = "Pref_Profile_TimeSignal_ProfileName_" + Integer.toString(iIndex);
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		strRet = sharedPref.getString(strKey, strRet);

		return strRet;
	}

	/**
	 * Same rules as the voice profile name, with the index clamped to 0–9 and a separate key
	 * prefix.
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

	static ProgressFragment MakeWaitSpinnerDialog(Context context) {
		ProgressFragment progressFragment = new ProgressFragment().newInstance("", context.getString(R.string.msg_PleaseWait));
		return progressFragment;
	}


	static ProgressFragment MakeSpinnerDialog(Context context, String strTitle, String strMsg) {
		ProgressFragment progressFragment = new ProgressFragment().newInstance(strTitle, strMsg);
		return progressFragment;
	}
	/**
	 * executePendingTransactions makes the show take effect now rather than on a later frame. Any
	 * exception is printed and dropped, so the caller goes on with no dialog. A null fragment does
	 * nothing.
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
	 * Null is a no-op. dismiss is called only while isShowing reports true. Exceptions are printed
	 * and swallowed.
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
	 * The index is clamped to 0–29 and shown 1-based. Index 0 gives header+"1", and 29 or more
	 * gives header+"30".
	 */
	static String GetDefaultAlarmName(Context context, int iIndex) {
		String strRet = context.getString(R.string.txt_Alarm_Default_AlarmName_Header);
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 30) iIndex = 29;
		strRet = strRet + Integer.toString(iIndex + 1);
		return strRet;
	}

	/**
	 * Same clamping and numbering as GetDefaultAlarmName, but with the schedule header.
	 */
	static String GetDefaultScheduleName(Context context, int iIndex) {
		String strRet = context.getString(R.string.txt_schedule_set_default_schedulename);
		if (iIndex < 0) iIndex = 0;
		else if (iIndex >= 30) iIndex = 29;
		strRet = strRet + Integer.toString(iIndex + 1);
		return strRet;
	}

	/**
	 * True if any output is wired headphones, a wired headset, Bluetooth A2DP or a USB headset.
	 * The built-in speaker never counts. Below API 23 this is always false, since
	 * AudioManager.getDevices needs API 23. A missing AudioManager also gives false.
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

					// Stop at the first matching device, because one match is enough.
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
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Pref_Profile_TimeSignal_LastSelected", nProfileNo);
		editor.commit();
	}
	// 前回選択されたVTSプロファイル番号
	static int GetLastSelectedVTSProfileNo(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		// Returns -1 when nothing has been saved, so callers can tell that no profile was chosen
		// yet.
		return sharedPref.getInt("Pref_Profile_TimeSignal_LastSelected", -1);
	}
	// 前回選択されたMTSプロファイル番号のセット
	static void SaveLastSelectedMTSProfileNo(Context context, int nProfileNo) {
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Pref_Profile_MinuteTimeSignal_LastSelected", nProfileNo);
		editor.commit();
	}
	// 前回選択されたMTSプロファイル番号
	static int GetLastSelectedMTSProfileNo(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);
		// Returns -1 when nothing has been saved.
		return sharedPref.getInt("Pref_Profile_MinuteTimeSignal_LastSelected", -1);
	}

	/**
	 * Uses getLongVersionCode on API 28 (P) and later, and the int versionCode below it. Returns 0
	 * if the own package cannot be found.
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
	 * Only call this on P or later, as getLongVersionCode does not exist before it.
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

	static long GetPackageVersionCode_UnderP(Context context) {
		long nVersionCode = 0L;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// The int field is widened to long, so values match the P+ path for the same build.
			nVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return nVersionCode;
	}

	/**
	 * Black on a light theme and light gray in night mode. Keep this in step with
	 * GetDefaultOnColorString.
	 */
	static int GetDefaultOnColorCode(Context context) {
		int nColorCode = Color.BLACK;
		if (IsDarkThemaOn(context)) {
			nColorCode = Color.LTGRAY;
		}
		return nColorCode;
	}

	static String GetDefaultOnColorString(Context context) {
		String strRet = context.getString(R.string.txt_Color_Name_Black);
		if (IsDarkThemaOn(context)) {
			strRet = context.getString(R.string.txt_Color_Name_LightGray);
		}
		return strRet;
	}

	static boolean IsDarkThemaOn(Context context) {
		  boolean bRet = false;
		  
			// Only the night bits of uiMode are compared. UNDEFINED counts as light.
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
	 * The engine name must not be null, because trim() is called on it directly. A blank name,
	 * e.g. "  ", is invalid at once. Otherwise the name is valid only if an installed engine's
	 * trimmed name matches it, ignoring case. The name passed in is not trimmed.
	 */
	static boolean CheckValidTTSEngineName(Context context, String strTTSEngineName) {
		boolean bRet = true;
		if (strTTSEngineName.trim().equals("")) {
			// 空文字列は無効とみなす
			bRet = false;
		}
		else {
			final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
				}
			};

			TextToSpeech tts = new TextToSpeech(context, initListener);
			if (VoiceTimeSignalLib.isDefaultLocaleJapan()) {
				tts.setLanguage(Locale.JAPANESE);
			} else {
				tts.setLanguage(Locale.ENGLISH);
			}

			bRet = false;
			// The engine list is read right after construction, without waiting for onInit. The
			// listener does nothing.
			List<TextToSpeech.EngineInfo> list = tts.getEngines();
			for (TextToSpeech.EngineInfo engineInfo : list) {
				if (engineInfo.name.trim().equalsIgnoreCase(strTTSEngineName)) {
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}
	
	/**
	 * Blocks the calling thread for 200 ms on Android 12 (S) and later. On earlier versions it
	 * returns at once. Interruption is printed and ignored.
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
	 * Codes 1 and 3–7 have their own colors. Code 2, 0 and any other value give white.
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

	static class MinutesRepeaterCount {
		int iHours;
		int iQuaters;
		int iMinutes;
	}


	/**
	 * Maps a stored alarm sound id to a raw resource. 1002–1074 are voice clips, 1101–1106 alarm
	 * sounds and 1201–1203 animal sounds. 1301–1310 come in pairs five apart that share one clip,
	 * e.g. 1302 and 1307 both give dayo. Any id not listed, including 1001, falls to the default
	 * clip.
	 */
	public static int getAlarmSoundResource(int soundId) {
		int nSoundResourceId = 0;

		switch (soundId) {

			// The default is written first but still only matches unlisted ids, since case order
			// in a switch does not change matching.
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

			// These reuse the time signal clips for ids 22, 18 and 19. Renaming those resources
			// affects both tables.
			case 1201:
				nSoundResourceId = R.raw.snd_22_animal_rooster;
				break;

			case 1202:
				nSoundResourceId = R.raw.snd_18_animal_cat;
				break;

			case 1203:
				nSoundResourceId = R.raw.snd_19_animal_dog;
				break;

			// These ids return 0, which is never a valid resource id. Callers must check for 0
			// before playing, because it means there is no clip.
			case 1301:
			case 1306:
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
	 * Id 1 selects the long pre-signal clip. 0 and every other value select the short one.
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
	 * Time signal ids 2–50 each have their own clip. Id 1 and any unlisted value, such as 0 or 51,
	 * give snd_01.
	 */
	public static int getTimeSignalSoundResource(int timeSignalSoundId) {
		int nSoundResourceId = 0;

		switch (timeSignalSoundId) {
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
