/*
 * Plays a time signal in three forms: a sequence of bundled raw sound resources optionally
 * followed by speech of a text, a single sound URI repeated a set number of times with a per-play
 * time cap, and a pattern of pauses and vibrations. Each method blocks the calling thread until it
 * finishes, polling state that other code updates under lock objects: phone state, ringer mode,
 * audio focus loss, a screen on/off stop request and a break request. The audio methods may
 * request audio focus and override the stream volume before playing. Afterwards they restore the
 * saved volume after a one-second pause and abandon focus. While screen stopping is enabled,
 * mbTimeSignalStoppable is true for the duration of playback and is cleared when the method ends.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fields below are read and written from more than one thread, so each read in the playback
 * loops copies them into locals inside a synchronized block and acts on the copies.
 */
public class VoiceTimeSignalService extends Service {


    /**
     * Copied once per playback so that the focus request and the later abandon both use the same
     * value, even if this field changes mid-play.
     */
    private int mAudioFocus = 0;
    /**
     * Any state other than CALL_STATE_IDLE stops audio playback before the next clip or repeat,
     * unless the caller allows playing during a call.
     */
    private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Snapshotted when playback starts and compared before each step, so only a change of ringer
     * mode during playback can stop it.
     */
    private int mRingerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * Guarded by mParameterLockObject. It is true only while a playback that allows screen
     * stopping is running.
     */
    private boolean mbTimeSignalStoppable = false;
    /**
     * Cleared when playback starts so that an earlier request cannot stop a new signal; set true
     * by other code to cut playback short.
     */
    private boolean mbStopTimeSignalByScreenOnOff = false;
    /**
     * Guards mAudioFocus, mPhoneState, mRingerMode, the two screen-stop flags and
     * mbAudioFocusLose.
     */
    private final Object mParameterLockObject = new Object();
    /**
     * Read before each vibration step and set true when a call interrupts vibration; guarded by
     * mPlayStopFlagObject, not mParameterLockObject.
     */
    private boolean mbPlayStopFlag = false;
    private final Object mPlayStopFlagObject = new Object();
    /**
     * Reset when each audio playback starts, then checked before each clip or repeat; a loss does
     * not cut short a clip that is already playing.
     */
    private boolean mbAudioFocusLose = false;
    /**
     * Checked only between clips, so setting it lets the current clip finish and skips the
     * remaining clips and the speech.
     */
    private boolean mbPlayTimeWavBreaker = false;
    private final Object mPlayTimeWavBreak_LockObject = new Object();


    /**
     * Plays each resource id in wavidList in order and then speaks strTimeTextSoundText, returning
     * only when both are done or stopped; strTimeTextSoundText must not be null.
     */
    private void PlayTimeWavList(Context context, List<Integer> wavidList,
                                 boolean bControlMediaVolume, int nMediaVolume,
                                 boolean bRingOnTelephone, boolean bEnableStopByScreen,
                                 int nPlayOnRingerMode,
                                 int nMediaStreamType,
                                 String strTimeTextSoundText,
                                 int nSpeechTextLength,
                                 int nSpeechTextAdjust) {

        // Cleared first so that a break request left over from an earlier playback does not stop
        // this one.
        synchronized (mPlayTimeWavBreak_LockObject) {
            mbPlayTimeWavBreaker = false;
        }

        // Both screen-stop flags are written in one locked block so that no other thread sees the
        // signal as stoppable with a stale stop request still set.
        if (bEnableStopByScreen) {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = true;
                mbStopTimeSignalByScreenOnOff = false;
            }
        } else {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = false;
            }
        }

        int iListSize = wavidList.size();
        // With no clips and no text there is nothing to play, so the method returns before
        // touching audio focus or volume.
        if ((iListSize < 1) && (strTimeTextSoundText.length() < 1)) return;

        int _AudioFocus;
        // The focus mode is read and the loss flag reset in one locked block, so a loss reported
        // for an earlier playback cannot stop this one.
        synchronized (mParameterLockObject) {
            _AudioFocus = mAudioFocus;
            mbAudioFocusLose = false;
        }


        // Saved before any change so it can be put back at the end; a negative value means the
        // volume is not restored.
        int nCurrentVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, nMediaStreamType);


        boolean bControledVolume = false;
        boolean bGrantedFocus = true;
        Object AudioFocuslistener = null;
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            // 0: no audio focus is requested
            if (_AudioFocus != 0) {
                AudioFocuslistener = MakeAudioFocusListener(context);
                // When no focus is requested, bGrantedFocus stays true, so the volume is still set
                // and AbandonAudioFocus is later called with a null listener.
                bGrantedFocus = SendRequestAudioFocus(audioMgr, AudioFocuslistener, _AudioFocus, nMediaStreamType);
            }

            if (bControlMediaVolume && (nMediaVolume >= 0) && (bGrantedFocus == true)) {
                // The volume is overridden only when focus was granted. Flag 0 changes it without
                // showing any volume UI.
                audioMgr.setStreamVolume(nMediaStreamType, nMediaVolume, 0);
                bControledVolume = true;
            }
        }



        // An empty list means there is no speech, and the speech step is then skipped.
        ArrayList<String> SylablesList = new ArrayList<String>();
        if (strTimeTextSoundText.length() > 0) {
            SylablesList =
                    VoiceTimeSignalLib.SeparateSpeechText(context, strTimeTextSoundText, SylablesList);
        } else {
            SylablesList.clear();
        }



        // Set when the WAV playback was cut short; the speech text is then skipped
        boolean bPlayStopped = false;
        if (iListSize > 0) {
            List<String> wavUri = new ArrayList<String>();
            int _RingerMode;


            synchronized (mParameterLockObject) {
                _RingerMode = mRingerMode;
            }

            // One player is reused for every clip. reset() after each clip returns it to the idle
            // state that setDataSource needs, and it is released after the loop.
            MediaPlayer mp = new MediaPlayer();
            VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, nMediaStreamType);
            mp.setLooping(false);


            for (int i = 0; i < iListSize; i++) {
                int resWavId = wavidList.get(i).intValue();
                String strWavUri = "android.resource://" + getPackageName() + "/" + Integer.toString(resWavId);
                wavUri.add(strWavUri);
            }


            // Before each clip the checks run in this order: break request, phone call, ringer
            // mode change, focus loss, screen stop. The first that applies ends the loop with
            // bPlayStopped set.
            for (int i = 0; i < iListSize; i++) {
                boolean _PlayTimeWavBreaker;
                synchronized (mPlayTimeWavBreak_LockObject) {
                    _PlayTimeWavBreaker = mbPlayTimeWavBreaker;
                }
                if (_PlayTimeWavBreaker) {
                    bPlayStopped = true;
                    break;
                }

                int _PhoneState;
                int _NowRingerMode;
                boolean _AudioFocusLose;
                synchronized (mParameterLockObject) {
                    _PhoneState = mPhoneState;
                    _NowRingerMode = mRingerMode;
                    _AudioFocusLose = mbAudioFocusLose;
                }

                // During a call, playback stops unless bRingOnTelephone is true.
                if ((_PhoneState != TelephonyManager.CALL_STATE_IDLE) && (bRingOnTelephone == false)) {
                    bPlayStopped = true;
                    break;
                }

                // Stop when the ringer mode has changed to one this setting does not play on
                if (_NowRingerMode != _RingerMode) {
                    // For example, if the mode was NORMAL and is now VIBRATE, playback continues
                    // only when nPlayOnRingerMode is 1 or 3. SILENT allows only 3, and a change to
                    // NORMAL never stops playback.
                    if (_NowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        if ((nPlayOnRingerMode != 3) && (nPlayOnRingerMode != 1)) {
                            bPlayStopped = true;
                            break;
                        }
                    } else if (_NowRingerMode == AudioManager.RINGER_MODE_SILENT) {
                        if (nPlayOnRingerMode != 3) {
                            bPlayStopped = true;
                            break;
                        }
                    }
                }

                if (_AudioFocusLose) {
                    bPlayStopped = true;
                    break;
                }

                if (bEnableStopByScreen) {
                    boolean bStopSoundByScreen;
                    synchronized (mParameterLockObject) {
                        bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                    }
                    if (bStopSoundByScreen) {
                        bPlayStopped = true;
                        break;
                    }
                }

                String strWAVUri = wavUri.get(i);

                // prepare() is synchronous, so start() runs only after the clip has loaded.
                try {
                    mp.setDataSource(context, Uri.parse(strWAVUri));
                    mp.prepare();
                    mp.seekTo(0);
                    mp.start();

                    boolean bTaskWait = true;
                    // Polls every 10 ms until the clip ends. A screen stop only ends this wait;
                    // the outer loop then breaks on its next screen check, before any further clip
                    // starts.
                    while (bTaskWait) {
                        bTaskWait = mp.isPlaying();

                        if (bTaskWait) {
                            ThreadSleep(10L);

                            if (bEnableStopByScreen == true) {
                                boolean bStopSoundByScreen;
                                synchronized (mParameterLockObject) {
                                    bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                                }
                                if (bStopSoundByScreen == true) {
                                    bPlayStopped = true;
                                    bTaskWait = false;
                                }
                            }
                        }
                    }

                    mp.stop();
                    mp.reset();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The baseline moves to the mode seen in this pass, so a change that was allowed
                // is not judged again on later clips.
                _RingerMode = _NowRingerMode;
            }

            mp.release();
            wavUri.clear();
        }

        // Speech runs only when every clip played to the end, or when there were no clips.
        if (!bPlayStopped && (SylablesList.size() > 0)) {
            // The same stream type is passed so that speech plays on the stream whose volume was
            // set above.
            SetParametersOfTTSEngine(true, nMediaStreamType, false, (float) 1.0);
            int nSpeechResult =
                    SpeechWithTTSEngine(context, SylablesList, nSpeechTextLength,
                            nSpeechTextAdjust, bRingOnTelephone,
                            bEnableStopByScreen, nPlayOnRingerMode,
                            true);
            // A result of -1 shows an error toast and reinitializes the speech engine through
            // InitializeTTS.
            if (nSpeechResult == -1) {
                ShowMessage(context.getString(R.string.msg_TextToSpeech_Error), Toast.LENGTH_LONG);
                VoiceTimeSignalService.this
                        .InitializeTTS(context, false);
            }
        }

        if (audioMgr != null) {
            // The volume is restored only if this call changed it and a valid original was saved,
            // one second after playback ends.
            if ((bControledVolume == true) && (nCurrentVolume >= 0)) {
                try {
                    Thread.sleep((long) 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                audioMgr.setStreamVolume(nMediaStreamType, nCurrentVolume, 0);
            }
            if (bGrantedFocus == true) {
                AbandonAudioFocus(audioMgr, AudioFocuslistener, nMediaStreamType, _AudioFocus);
            }

        }

        // Cleared on every path that reaches the end, so a screen on/off event after this no
        // longer counts as a stop request.
        synchronized (mParameterLockObject) {
            mbTimeSignalStoppable = false;
        }
    }


    /**
     * Plays strMusicPlayURI up to mp3playCount times. Each play is capped at MaxPlayTime seconds,
     * and focus and volume are handled as for the sound resources.
     */
    private void PlayTimeMusic(Context context, String strMusicPlayURI,
                               int mp3playCount,
                               boolean bControlMediaVolume, int nMediaVolume,
                               boolean bRingOnTelephone, boolean bEnableStopByScreen,
                               int nPlayOnRingerMode,
                               int nMediaStreamType, int MaxPlayTime) {
        // The int is widened to long before multiplying, so a large cap cannot overflow. For
        // example, 30 gives 30000 ms.
        long lMaxPlayTime = (long) MaxPlayTime * 1000;

        if (bEnableStopByScreen) {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = true;
                mbStopTimeSignalByScreenOnOff = false;
            }
        } else {
            synchronized (mParameterLockObject) {
                mbTimeSignalStoppable = false;
            }
        }

        if (strMusicPlayURI.equalsIgnoreCase("")) return;
        // Returns without playing when the library reports a duration of zero or less for the URI.
        if (VoiceTimeSignalLib.getRingtoneDuration(context, strMusicPlayURI) <= 0) return;

        int _AudioFocus;
        synchronized (mParameterLockObject) {
            _AudioFocus = mAudioFocus;
            mbAudioFocusLose = false;
        }


        int nCurrentVolume = VoiceTimeSignalLib.getCurrentStreamVolume(context, nMediaStreamType);


        boolean bControledVolume = false;
        boolean bGrantedFocus = true;
        Object AudioFocuslistener = null;

        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {

            // 0: no audio focus is requested
            if (_AudioFocus != 0) {
                AudioFocuslistener = MakeAudioFocusListener(context);
                bGrantedFocus = SendRequestAudioFocus(audioMgr, AudioFocuslistener, _AudioFocus, nMediaStreamType);
            }

            if (bControlMediaVolume && (nMediaVolume >= 0) && (bGrantedFocus == true)) {
                audioMgr.setStreamVolume(nMediaStreamType, nMediaVolume, 0);
                bControledVolume = true;
            }

        }


        int _RingerMode;

        synchronized (mParameterLockObject) {
            _RingerMode = mRingerMode;
        }

        MediaPlayer mp = new MediaPlayer();
        VoiceTimeSignalLib.SetMediaPlayerStreamType(mp, nMediaStreamType);
        // The same parsed URI and one player are reused for every repeat, with reset() between
        // plays.
        Uri mp3dataurl = Uri.parse(strMusicPlayURI);
        mp.setLooping(false);

        boolean bPlayingMp3 = false;

        if (mp3dataurl != null) {
            // Each repeat is preceded by the same call, ringer, focus and screen checks as the
            // clip loop. Here a stop simply breaks, because there is no later step to skip.
            for (int mp3cnt = 0; mp3cnt < mp3playCount; mp3cnt++) {
                int _PhoneState;
                int _NowRingerMode;
                boolean _AudioFocusLose;
                synchronized (mParameterLockObject) {
                    _PhoneState = mPhoneState;
                    _NowRingerMode = mRingerMode;
                    _AudioFocusLose = mbAudioFocusLose;
                }

                if (_PhoneState != TelephonyManager.CALL_STATE_IDLE) {
                    if (bRingOnTelephone == false) break;
                }

                // Stop when the ringer mode has changed to one this setting does not play on
                if (_NowRingerMode != _RingerMode) {
                    if (_NowRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        if ((nPlayOnRingerMode != 3) && (nPlayOnRingerMode != 1)) {
                            break;
                        }
                    } else if (_NowRingerMode == AudioManager.RINGER_MODE_SILENT) {
                        if (nPlayOnRingerMode != 3) {
                            break;
                        }
                    }
                }

                if (_AudioFocusLose) {
                    break;
                }

                boolean bStopSoundByScreen = false;
                if (bEnableStopByScreen) {
                    synchronized (mParameterLockObject) {
                        bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                    }


                    if (bStopSoundByScreen == true) {
                        break;
                    }
                }

                try {
                    mp.setDataSource(context, mp3dataurl);
                    mp.prepare();
                    mp.seekTo(0);

                    // The start time is taken before start(), so the cap includes any start-up
                    // delay.
                    long lStartTIme = new Date().getTime();


                    mp.start();

                    bPlayingMp3 = true;

                    while (bPlayingMp3) {
                        bPlayingMp3 = mp.isPlaying();
                        if (bPlayingMp3) {
                            // Polls every 100 ms, so screen stops and the cap act at most about
                            // 100 ms late.
                            ThreadSleep(100L);


                            if (bEnableStopByScreen) {
                                synchronized (mParameterLockObject) {
                                    bStopSoundByScreen = mbStopTimeSignalByScreenOnOff;
                                }
                                if (bStopSoundByScreen == true) {
                                    bPlayingMp3 = false;
                                }
                            }

                            if (bPlayingMp3 == true) {
                                long lNowTime = new Date().getTime();

                                // For example, with a cap of 30 s, a 45 s file is stopped on the
                                // first poll after 30000 ms; the next repeat then starts unless a
                                // check breaks.
                                if ((lNowTime - lStartTIme) > lMaxPlayTime) {
                                    bPlayingMp3 = false;
                                }
                            }
                        }
                    }

                    mp.stop();
                    mp.reset();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The baseline moves to the mode seen in this pass, as in the clip loop.
                _RingerMode = _NowRingerMode;
            }
        }
        // Released even when the URI failed to parse or no repeat ran.
        mp.release();

        if (audioMgr != null) {
            if ((bControledVolume == true) && (nCurrentVolume >= 0)) {
                try {
                    Thread.sleep((long) 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The saved volume is restored only if this call overrode it.
                audioMgr.setStreamVolume(nMediaStreamType, nCurrentVolume, 0);
            }
            if (bGrantedFocus == true) {
                AbandonAudioFocus(audioMgr, AudioFocuslistener, nMediaStreamType, _AudioFocus);
            }
        }

        synchronized (mParameterLockObject) {
            mbTimeSignalStoppable = false;
        }
    }


    /**
     * Walks VibratorList on the calling thread, sleeping for pause entries and passing vibration
     * entries to DoVibrationTime, until the list ends, a call starts or mbPlayStopFlag is set.
     */
    private void PlayTimeVibrate(Context context, List<Long> VibratorList,
                                 boolean bVibrateOnTelepohoneCall) {
        int iListSize = VibratorList.size();
        if (iListSize < 1) return;

        Vibrator vibe = GetDefaultVibrator();
        // With no vibrator available the method returns silently.
        if (vibe == null) return;

        // Entries alternate: a pause, then a vibration
        boolean bDisabledDelay = false;

        for (int i = 0; i < iListSize; i++) {
            int _PhoneState;

            synchronized (mParameterLockObject) {
                _PhoneState = mPhoneState;
            }

            // A call that is not allowed sets mbPlayStopFlag before breaking, so other code
            // reading the flag sees that vibration was stopped.
            if (_PhoneState != TelephonyManager.CALL_STATE_IDLE) {
                if (bVibrateOnTelepohoneCall == false) {
                    synchronized (mPlayStopFlagObject) {
                        mbPlayStopFlag = true;
                    }
                    break;
                }
            }

            boolean _StopPlayFlag;

            synchronized (mPlayStopFlagObject) {
                _StopPlayFlag = mbPlayStopFlag;
            }

            // The flag may also be set by other code, and it is checked before every entry, pauses
            // included.
            if (_StopPlayFlag) break;

            long lPlayTime = VibratorList.get(i).longValue();

            // For example, [0, 500, 200, 300] sleeps 0 ms, passes 500 to DoVibrationTime, sleeps
            // 200 ms, then passes 300.
            if (bDisabledDelay == false) {
                try {
                    // An interrupt only ends this pause early; the loop goes on to the next entry.
                    Thread.sleep((long) lPlayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bDisabledDelay = true;
            } else {
                VoiceTimeSignalService.this.DoVibrationTime(vibe, lPlayTime);
                bDisabledDelay = false;
            }
        }
    }

}
