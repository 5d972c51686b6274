/*
 * Holds the shared prefix that the app's broadcast action strings start with.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

public class Events {
    static final String EVENT_HEADER = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.";
}
