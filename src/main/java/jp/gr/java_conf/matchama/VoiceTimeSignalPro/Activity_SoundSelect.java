/*
 * Shows a list of selectable sounds and returns the one the user picks to the activity that
 * started it. The launching intent supplies a selection code, which decides the title and the
 * string arrays to show, and the sound code to preselect. onCreate registers a receiver, reads the
 * extras and starts a worker thread running CreateScreenProc. That method loads the arrays off the
 * main thread, posts every view change through mHandler, and then broadcasts that the wait spinner
 * can end. OK returns RESULT_OK with both codes; Cancel returns RESULT_CANCELED.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The selection code from the launching intent is echoed back in the result, so one caller can use
 * this screen for several settings and still tell the replies apart.
 */
public class Activity_SoundSelect extends AppCompatActivity {

    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * Display labels for the rows. They are parallel to mValues, and the two arrays must have the
     * same length because a row position indexes both.
     */
    private String[] mEntries = null;
    /**
     * Sound codes stored as decimal strings. Every element must parse as an int, since each is
     * passed to Integer.parseInt both when preselecting and on OK.
     */
    private String[] mValues = null;
    /**
     * Created on the main thread in a posted runnable, so it stays null until that runnable has
     * run. It holds the current row index, which the item click handler sets and the OK button
     * reads.
     */
    private SoundSelectArrayAdapter mlistAdapter = null;

    /**
     * Selects which title and arrays CreateScreenProc uses. It defaults to 1 when the extra is
     * absent.
     */
    private int mSoundSelectionCode = 0;
    /**
     * Sound code to preselect. It defaults to -1, and when it matches no value the first row is
     * preselected.
     */
    private int mSelectedSoundCode = 0;

    /**
     * The toast currently shown. It is kept so the next message can cancel it rather than queue
     * behind it.
     */
    private Toast mToast = null;
    /**
     * Duration for the next toast. SoundSelectShowMessage writes it before sending the message,
     * and the handler reads it when the message is handled.
     */
    private int miToastLength = 0;

    /**
     * Worker that builds the list. It clears this reference itself once it has finished.
     */
    private Thread mMakeScreenThread = null;

    /**
     * Updates the play image on list rows when a broadcast reports that sound playback has started
     * or stopped.
     */
    private BroadcastReceiver VoiceTimeSignalSoundSelectEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_IMAGECHANGE".equals(strAction)) {
                // A missing extra counts as false, which passes the off state to the adapter.
                boolean bStatus = intent.getBooleanExtra("PARAM_SOUNDPLAY_IMAGEONOFF", false);
                mlistAdapter.changePlayImage(bStatus);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_soundselection);
        mContext = this;

        // Bound to the main looper, so runnables posted from the worker thread touch the views on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_SOUNDPLAY_IMAGECHANGE");
        // Registered here and unregistered in onDestroy, so the receiver only lives as long as
        // this activity.
        registerReceiver(VoiceTimeSignalSoundSelectEventReceiver, filter);

        Intent intent = getIntent();
        mSoundSelectionCode = intent.getIntExtra("PARAM_SOUNDSELECTION_CODE", 1);
        mSelectedSoundCode = intent.getIntExtra("PARAM_SELECTEDSOUND_CODE", -1);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Reading the resource arrays and building the adapter data runs off the main thread. The
        // spinner-finish broadcast is sent only after CreateScreenProc returns, and by then all of
        // its UI runnables have been posted.
        mMakeScreenThread = new Thread(new Runnable() {
            public void run() {
                CreateScreenProc(mContext, mSoundSelectionCode, mSelectedSoundCode);

                SendFinishWaitSpinnerIntent();

                // Drops the reference to the finished worker.
                if (mMakeScreenThread != null) {
                    mMakeScreenThread.interrupt();
                    mMakeScreenThread = null;
                }
            }
        });
        mMakeScreenThread.setDaemon(false);
        mMakeScreenThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(VoiceTimeSignalSoundSelectEventReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes without setting a result, so the caller receives Android's
            // default RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the worker thread. Each case sets mEntries and mValues, finds the row whose value
     * equals selectedSoundCode, and posts a runnable that sets the title and another that builds
     * the adapter and selects that row. For example, with values {"0","1","2"} and
     * selectedSoundCode 2, the loop stops at i=2 and the list scrolls to row 2. A code with no
     * case sets no title and no adapter.
     */
    private void CreateScreenProc(final Context activityContext, int soundSelectionCode, final int selectedSoundCode) {

        SharedPreferences sharedPref = getSharedPreferences("VoiceTimeSignal_Pref",  Context.MODE_PRIVATE);

        // The cast assumes the context is an Activity. onCreate passes this activity.
        Activity myActivity = (Activity)activityContext;

        final ListView lv_soundselect = (ListView) myActivity.findViewById(R.id.lv_soundlist);

        // A copy captured by the posted runnables, which pass it on to the adapter.
        final int soundSelectionCode_Final = soundSelectionCode;

        switch (soundSelectionCode) {
            // Codes 1, 4 and 11 share one pair of arrays and differ only in the title.
            case 1:
            case 4:
            case 11:
                final String fstrTitle;
                if (soundSelectionCode == 4) {
                    fstrTitle = getString(R.string.txt_List_VoiceTimeSignal_30minSound);
                }
                else if (soundSelectionCode == 11) {
                    fstrTitle = getString(R.string.txt_List_MinuteTimeSignal_Sound);
                }
                else {
                    fstrTitle = getString(R.string.txt_List_VoiceTimeSignal_Sound);
                }

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle);
                    }
                });

                mEntries = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Entries);
                mValues = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalSound_Values);

                // Stays 0 when no value matches, so the first row is preselected.
                int findex = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex = i;
                        break;
                    }
                }

                final int findex_Final = findex;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_Final >= 0) {
                            lv_soundselect.setSelection(findex_Final);
                        }
                    }
                });

                break;
            // The labels depend on Pref_VoiceEngine (1 selects the TTS labels), but the values
            // array is the same for both, so both label arrays must line up with it.
            case 2:

                final String fstrTitle_ALARM = getString(R.string.txt_Alarm_Set_DialogTitle_Sound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_ALARM);
                    }
                });

                int iVoiceEngine = sharedPref.getInt("Pref_VoiceEngine", 0);
                if (iVoiceEngine == 1) {
                    mEntries = activityContext.getResources().getStringArray(R.array.pref_list_AlarmSound_TTS_Entries);
                }
                else {
                    mEntries = activityContext.getResources().getStringArray(R.array.pref_list_AlarmSound_Entries);
                }
                mValues = activityContext.getResources().getStringArray(R.array.pref_list_AlarmSound_Values);

                int findex_ALARM = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_ALARM = i;
                        break;
                    }
                }
                final int findex_ALARM_Final = findex_ALARM;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_ALARM_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        // The last index of the value array is handed to the adapter as the
                        // position without a sample.
                        mlistAdapter.SetNoSamplePos(activityContext, mValues.length - 1); //最下位に無音あり
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_ALARM_Final >= 0) {
                            lv_soundselect.setSelection(findex_ALARM_Final);
                        }
                    }
                });

                break;
            // Codes 3 and 5 use the same arrays. Only the title changes, and it follows the same
            // voice-engine label choice as case 2.
            case 3:
            case 5:

                final String fstrTitle_VTS = (soundSelectionCode == 3) ?
                        getString(R.string.txt_schedule_VoiceTimer_DialogTitle_Sound) : getString(R.string.txt_KitchenTimer_DialogTitle_TimeUpSound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_VTS);
                    }
                });

                int iVoiceEngine_VTS = sharedPref.getInt("Pref_VoiceEngine", 0);
                if (iVoiceEngine_VTS == 1) {
                    mEntries = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_TTS_Entries);
                }
                else {
                    mEntries = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Entries);
                }
                mValues = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimerSound_Values);

                int findex_VTS = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_VTS = i;
                        break;
                    }
                }
                final int findex_VTS_Final = findex_VTS;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_VTS_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_VTS_Final >= 0) {
                            lv_soundselect.setSelection(findex_VTS_Final);
                        }
                    }
                });

                break;
            // Four codes share the combination-sound arrays. Only 13 gets a different title.
            case 6:
            case 7:
            case 12:
            case 13:

                final String fstrTitle_VTSE = (soundSelectionCode == 13) ?
                        getString(R.string.txt_Schedule_Notification_Sound_Selection) : getString(R.string.txt_List_VoiceTimeSignal_CombinationSound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_VTSE);
                    }
                });

                mEntries = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Entries);
                mValues = activityContext.getResources().getStringArray(R.array.pref_List_VoiceTimeSignalCombiSound_Values);

                int findex_VTSE = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_VTSE = i;
                        break;
                    }
                }
                final int findex_VTSE_Final = findex_VTSE;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_VTSE_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_VTSE_Final >= 0) {
                            lv_soundselect.setSelection(findex_VTSE_Final);
                        }
                    }
                });

                break;
            // Uses the alarm alternate-sound arrays with no voice-engine variant.
            case 8:

                final String fstrTitle_ALARMALTERSOUND = getString(R.string.txt_Alarm_Set_CombinationSound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_ALARMALTERSOUND);
                    }
                });

                mEntries = activityContext.getResources().getStringArray(R.array.pref_list_AlarmSound_AlterEntries);
                mValues = activityContext.getResources().getStringArray(R.array.pref_list_AlarmSound_AlterValues);

                int findex_ALARMALTERSOUND = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_ALARMALTERSOUND = i;
                        break;
                    }
                }
                final int findex_ALARMALTERSOUND_Final = findex_ALARMALTERSOUND;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_ALARMALTERSOUND_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_ALARMALTERSOUND_Final >= 0) {
                            lv_soundselect.setSelection(findex_ALARMALTERSOUND_Final);
                        }
                    }
                });

                break;
            // Kitchen timer pre-sound list, which follows the same find-and-post pattern as the
            // cases above.
            case 9:

                final String fstrTitle_KITCHENTIMER_PRESOUND = getString(R.string.txt_KitchenTimer_DialogTitle_PreSound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_KITCHENTIMER_PRESOUND);
                    }
                });

                mEntries = activityContext.getResources().getStringArray(R.array.pref_List_KitchenTimer_PreSound_Entries);
                mValues = activityContext.getResources().getStringArray(R.array.pref_List_KitchenTimer_PreSound_Values);

                int findex_KITCHENTIMER_PRESOUND = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_KITCHENTIMER_PRESOUND = i;
                        break;
                    }
                }

                final int findex_KITCHENTIMER_PRESOUND_Final = findex_KITCHENTIMER_PRESOUND;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_KITCHENTIMER_PRESOUND_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_KITCHENTIMER_PRESOUND_Final >= 0) {
                            lv_soundselect.setSelection(findex_KITCHENTIMER_PRESOUND_Final);
                        }
                    }
                });

                break;
            // Kitchen timer start-sound list, which follows the same pattern.
            case 10:

                final String fstrTitle_KITCHENTIMER_STARTSOUND = getString(R.string.txt_KitchenTimer_DialogTitle_StartSound);

                mHandler.post(new Runnable() {
                    public void run() {
                        setTitle(fstrTitle_KITCHENTIMER_STARTSOUND);
                    }
                });

                mEntries = activityContext.getResources().getStringArray(R.array.pref_List_KitchenTimer_StartSound_Entries);
                mValues = activityContext.getResources().getStringArray(R.array.pref_List_KitchenTimer_StartSound_Values);

                int findex_KITCHENTIMER_STARTSOUND = 0;
                for (int i = 0; i < mValues.length; i++) {
                    if (Integer.parseInt(mValues[i]) == selectedSoundCode) {
                        findex_KITCHENTIMER_STARTSOUND = i;
                        break;
                    }
                }

                final int findex_KITCHENTIMER_STARTSOUND_Final = findex_KITCHENTIMER_STARTSOUND;
                mHandler.post(new Runnable() {
                    public void run() {
                        mlistAdapter = new SoundSelectArrayAdapter(activityContext, R.layout.layout_soundselectlist, mEntries, mValues, findex_KITCHENTIMER_STARTSOUND_Final);
                        mlistAdapter.SetSoundSelectionCode(activityContext, soundSelectionCode_Final);
                        lv_soundselect.setAdapter(mlistAdapter);
                        if (findex_KITCHENTIMER_STARTSOUND_Final >= 0) {
                            lv_soundselect.setSelection(findex_KITCHENTIMER_STARTSOUND_Final);
                        }
                    }
                });

                break;
        }

        // A tap only records the row and redraws the list. Nothing is returned until OK is
        // pressed, and the posted update keeps the adapter change on the main thread.
        lv_soundselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int iPosition, long id) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // The new index lets the adapter mark the tapped row as selected when it
                        // redraws.
                        mlistAdapter.setIndex(iPosition);
                        mlistAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // OK converts the adapter's current index back to its sound code through mValues.
        Button btn_ok = (Button) myActivity.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int iPos = mlistAdapter.getIndex();
                // An index outside 0 to mValues.length-1 is treated as nothing selected, so the
                // screen stays open and shows a toast.
                if ((iPos >= 0) && (iPos < mValues.length)) {
                    int nSoundCode = Integer.parseInt(mValues[iPos]);

                    Intent intent = new Intent();
                    // The result intent is limited to this app's package and carries the selection
                    // code as well as the chosen sound code.
                    intent.setPackage(activityContext.getPackageName());

                    intent.putExtra("PARAM_SOUNDSELECTION_CODE", mSoundSelectionCode);
                    intent.putExtra("PARAM_SELECTEDSOUND_CODE", nSoundCode);

                    ((Activity)activityContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity)activityContext).finish();
                }
                else {
                    //選択されていない場合、選択を促すメッセージを表示し、選択されるまで処理を進めさせない
                    String strNotSelected = activityContext.getString(R.string.msg_soundselect_notselected);
                    // A short toast, sent through ToastMsghandler, so it is shown on the main
                    // looper.
                    SoundSelectShowMessage( strNotSelected, Toast.LENGTH_SHORT);
                }
            }
        });

        // Cancel returns RESULT_CANCELED with no intent data.
        Button btn_cancel = (Button) myActivity.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Activity)activityContext).setResult(Activity.RESULT_CANCELED);
                ((Activity)activityContext).finish();
            }
        });
    }

    //トーストメッセージ処理用ハンドラ
    private final Handler ToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Handles the messages that SoundSelectShowMessage sends. The text comes from the
        // "errormsg" bundle key.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // While the screen is off, the message is consumed without showing anything.
                if (VoiceTimeSignalLib.IsScreenOn(mContext) == false) {
                    return true;
                }
                // Cancelling the previous toast first means only the latest message is on screen.
                if (mToast != null) {
                    mToast.cancel();
                }
                String strMsg = msg.getData().get("errormsg").toString();
                mToast = Toast.makeText(mContext, strMsg, miToastLength);
                mToast.show();
            }
            return true;
        }
    });

    /**
     * Wraps the text in a Message bundle under "errormsg" and stores the length in the shared
     * field. The handler then shows it asynchronously on the main looper.
     */
    private void SoundSelectShowMessage( String _message, int _length ) {

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("errormsg", _message );
        msg.setData(b);
        miToastLength = _length;
        ToastMsghandler.sendMessage(msg);
    }

    /**
     * Broadcasts within this app's package that the list has been prepared. onCreate's worker
     * sends it after CreateScreenProc returns.
     */
    private void SendFinishWaitSpinnerIntent() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        sendBroadcast(intent);
    }

}
