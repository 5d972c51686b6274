/*
 * Opens a preference dialog as a DialogFragment when a clicked preference key matches one of a set
 * of names, with one static method per dialog kind: image list, seek bar, step seek bar, ringtone
 * and colour select. Each method compares the key with every name, ignoring case. It skips a name
 * whose tag already belongs to a fragment in the activity's fragment manager, so the same dialog
 * is not stacked twice, and builds a dialog only when the preference is of the matching class. The
 * dialog is tagged with the matched name and given the calling preference fragment as its target.
 * Each method returns true when it showed at least one dialog.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class CustomDialogLib
{
    ///////////////////////////////////////////////////
    //
    //		DisplayImageListDialogFragment
    //
    ///////////////////////////////////////////////////
    public static boolean DisplayImageListDialogFragment(PreferenceFragmentCompat fragment,
                                                         Preference preference, String key, final String []names)
    {
        // Stays false for a null key, a key matching no name, a preference of another class, an
        // already open dialog or an exception; the loop does not stop at the first match, so every
        // matching name is tried.
        boolean has_dialog = false;

        if (key != null) {
            for (String name : names)
            {
                if (key.equalsIgnoreCase(name) ) {
                    try {
                        // The tag looked up is the entry from names, not the key, and the same
                        // entry is the tag passed to show, so a key "ABC" against the name "abc"
                        // checks and uses "abc".
                        Fragment pre_fragment = fragment.getActivity().getSupportFragmentManager().findFragmentByTag(name) ;

                        if (pre_fragment == null) {
                            DialogFragment f = null;

                            if (preference instanceof ImageListDialogPreference) {
                                // The dialog receives the preference's own key, not the matched
                                // name, which serves only as the fragment tag.
                                f = ImageListDialogFragment.newInstance(preference.getKey());
                            }
                            if (f != null) {
                                // setTargetFragment makes the preference fragment reachable from
                                // the dialog through getTargetFragment, with request code 0.
                                f.setTargetFragment(fragment, 0);
                                f.show(fragment.getActivity().getSupportFragmentManager(), name);
                                has_dialog = true;
                            }
                        }
                    } catch (Exception e) {
                        // An exception, such as a null activity when the fragment is detached, is
                        // printed and leaves has_dialog as it was.
                        e.printStackTrace();
                    }
                }
            }
        }
        // True if any dialog was shown during this call, even if a later matching name then
        // failed.
        return has_dialog ;
    } // DisplayImageListDialogFragment


    ///////////////////////////////////////////////////
    //
    //		DisplaySeekBarDialogFragment
    //
    ///////////////////////////////////////////////////
    public static boolean DisplaySeekBarDialogFragment(PreferenceFragmentCompat fragment,
                                                       Preference preference, String key, final String []names)
    {
        // Same flow as the image list method, but only a SeekBarDialogPreference opens a
        // SeekBarDialogFragment.
        boolean has_dialog = false;

        if (key != null) {
            for (String name : names)
            {
                if (key.equalsIgnoreCase(name) ) {
                    try {
                        Fragment pre_fragment = fragment.getActivity().getSupportFragmentManager().findFragmentByTag(name) ;

                        if (pre_fragment == null) {
                            DialogFragment f = null;

                            if (preference instanceof SeekBarDialogPreference) {
                                f = SeekBarDialogFragment.newInstance(preference.getKey());
                            }
                            if (f != null) {
                                f.setTargetFragment(fragment, 0);
                                f.show(fragment.getActivity().getSupportFragmentManager(), name);
                                has_dialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_dialog ;
    } // DisplaySeekBarDialogFragment


    ///////////////////////////////////////////////////
    //
    //		DisplayStepSeekBarDialogFragment
    //
    ///////////////////////////////////////////////////
    public static boolean DisplayStepSeekBarDialogFragment(PreferenceFragmentCompat fragment,
                                                           Preference preference, String key, final String []names)
    {
        // Same flow, with a StepSeekBarDialogPreference opening a StepSeekBarDialogFragment.
        boolean has_dialog = false;

        if (key != null) {
            for (String name : names)
            {
                if (key.equalsIgnoreCase(name) ) {
                    try {
                        Fragment pre_fragment = fragment.getActivity().getSupportFragmentManager().findFragmentByTag(name) ;

                        if (pre_fragment == null) {
                            DialogFragment f = null;

                            if (preference instanceof StepSeekBarDialogPreference) {
                                f = StepSeekBarDialogFragment.newInstance(preference.getKey());
                            }
                            if (f != null) {
                                f.setTargetFragment(fragment, 0);
                                f.show(fragment.getActivity().getSupportFragmentManager(), name);
                                has_dialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_dialog ;
    } // DisplayStepSeekBarDialogFragment


    ///////////////////////////////////////////////////
    //
    //		DisplayRingtoneDialogFragment
    //
    ///////////////////////////////////////////////////
    public static boolean DisplayRingtoneDialogFragment(PreferenceFragmentCompat fragment,
                                                        Preference preference, String key, final String []names)
    {
        // Same flow, with a RingtoneDialogPreference opening a RingtoneDialogFragment.
        boolean has_dialog = false;
        DialogFragment f = null;

        if (key != null) {
            for (String name : names)
            {
                if (key.equalsIgnoreCase(name) ) {
                    try {
                        Fragment pre_fragment = fragment.getActivity().getSupportFragmentManager().findFragmentByTag(name) ;

                        if (pre_fragment == null) {
                            if (preference instanceof RingtoneDialogPreference) {
                                f = RingtoneDialogFragment.newInstance(preference.getKey());
                            }
                            if (f != null) {
                                f.setTargetFragment(fragment, 0);
                                f.show(fragment.getActivity().getSupportFragmentManager(), name);
                                has_dialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_dialog ;
    } // DisplayRingtoneDialogFragment


    ///////////////////////////////////////////////////
    //
    //		DisplayColorSelectDialogFragment
    //
    ///////////////////////////////////////////////////
    public static boolean
    DisplayColorSelectDialogFragment(PreferenceFragmentCompat fragment,
                                     Preference preference, String key, final String []names)
    {
        // Same flow, with a ColorSelectListDialogPreference opening a
        // ColorSelectListDialogFragment.
        boolean has_dialog = false;
        DialogFragment f = null;

        if (key != null) {
            for (String name : names)
            {
                if (key.equalsIgnoreCase(name) ) {
                    try {
                        Fragment pre_fragment = fragment.getActivity().getSupportFragmentManager().findFragmentByTag(name) ;

                        if (pre_fragment == null) {
                            if (preference instanceof ColorSelectListDialogPreference) {
                                f = ColorSelectListDialogFragment.newInstance(preference.getKey());
                            }
                            if (f != null) {
                                f.setTargetFragment(fragment, 0);
                                f.show(fragment.getActivity().getSupportFragmentManager(), name);
                                has_dialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_dialog ;
    } // DisplayColorSelectDialogFragment
} // class CustomDialogLib
