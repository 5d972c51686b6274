/*
 * Lets the user store the current settings into one of ten profile slots, either for the voice
 * time signal or, when the caller passes settings fragment number 3, for the minute time signal.
 * onCreate starts a worker thread that loads the ten slot names and icons, posts the list adapter
 * to the main thread, and broadcasts that the caller's wait spinner may close. Tapping a row opens
 * a name dialog prefilled with that slot's current name; a non-blank name starts a second worker
 * thread that copies the settings, records the slot as last selected, broadcasts a widget reload
 * request and finishes the activity. The fragment number read at startup is passed down through
 * every one of these steps, so lookups, dialog texts and saves all use the same signal type.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class Activity_StoreToProfile extends AppCompatActivity {
    private Context mContext = null;
    /**
     * Bound to the main looper; worker threads use it to hand view updates to the main thread, and
     * row taps use it to queue opening the name dialog.
     */
    private Handler mHandler  = null;

    /**
     * Ten display names, one per slot; index i is profile number i, which the dialog shows to the
     * user as i+1.
     */
    private List<String> mStrProfileNameTable = null;
    /**
     * Icons kept parallel to mStrProfileNameTable, so the same index gives a slot's name and its
     * icon.
     */
    private List<Drawable> mDrwProfileIconTable = null;
    private ImageArrayAdapter mlistAdapter  = null;

    /**
     * The value 3 selects minute time signal profiles; any other value selects voice time signal
     * profiles.
     */
    private int mSettingFragmentNo;

    /**
     * Last toast shown, kept so that a new message can cancel it before showing.
     */
    private Toast mToast = null;
    /**
     * Duration for the next toast; ShowMessage sets it just before posting and the toast handler
     * reads it when it runs.
     */
    private int miToastLength = 0;

    /**
     * Worker that builds the screen; the worker clears this reference itself as its last step.
     */
    private Thread mMakeScreenThread  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_storetoprofile);

        mContext = Activity_StoreToProfile.this;
        mHandler = new Handler(Looper.getMainLooper());

        // get parameter
        Intent intentGetData = getIntent();
        // Defaults to 2 when the caller passes no value, which falls into the voice time signal
        // branch.
        mSettingFragmentNo = intentGetData.getIntExtra("PARAM_SETTINGSFRAGMENT_NO" , 2);

        // --------------------------------------
        // set "Up" button(return to previous activity)
        // --------------------------------------
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // ----------------------------------------------------
        // make main screen
        // ----------------------------------------------------
        mMakeScreenThread = new Thread(new Runnable() {
            public void run() {
                // Runs off the main thread; CreateScreenProc posts its own adapter update through
                // mHandler rather than touching the list directly.
                CreateScreenProc(mContext, mSettingFragmentNo);

                // Tells the calling screen its wait spinner can close once the tables are loaded;
                // the posted adapter update may still be waiting in the main queue at this point.
                SendFinishWaitSpinnerIntent();
                if (mMakeScreenThread != null) {
                    mMakeScreenThread.interrupt();
                    mMakeScreenThread = null;
                }
            }
        });
        // スレッド起動
        mMakeScreenThread.setDaemon(false);
        mMakeScreenThread.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    // ActionBar home(up) button pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity without saving anything.
        if (item.getItemId() == android.R.id.home) {
            // return to previous activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the ten names and icons for the chosen signal type, then hands them to the list on the
     * main thread and wires row taps and the cancel button. Runs on the screen-building worker
     * thread started in onCreate.
     */
    private void CreateScreenProc(final Context fcontext, final int fiSettingsFragmentNo){
        // ----------------------------------------------------
        // definition
        // ----------------------------------------------------
        // Preference
        SharedPreferences PrefMgr = getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        // controls
        final ListView lv_profileselect = ((Activity) fcontext).findViewById(R.id.lv_profilelist);
        // ----------------------------------------------------
        // implementation
        // ----------------------------------------------------
        mStrProfileNameTable = new ArrayList<>();
        mDrwProfileIconTable = new ArrayList<>();

        // プロファイル名などの情報を読み込み
        mStrProfileNameTable.clear();
        mDrwProfileIconTable.clear();

        // Only 3 switches to the minute time signal tables; for example 0 or 2 load the voice time
        // signal names and icons.
        if(fiSettingsFragmentNo != 3) {
            // Slots 0 to 9; each name is fetched from the library by its slot number.
            for (int i = 0; i < 10; i++) {
                String strProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(fcontext, i);
                mStrProfileNameTable.add(strProfileName);
            }

            // Icons are added in slot order so that icon k lines up with name k.
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_1, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_2, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_3, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_4, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_5, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_6, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_7, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_8, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_9, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_voicetimesignal_profile_10, null));
        }
        else
        {
            for (int i = 0; i < 10; i++) {
                String strProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(fcontext, i);
                mStrProfileNameTable.add(strProfileName);
            }

            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_1, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_2, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_3, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_4, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_5, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_6, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_7, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_8, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_9, null));
            mDrwProfileIconTable.add(ResourcesCompat.getDrawable(fcontext.getResources(), R.drawable.ic_minutetimesignal_profile_10, null));
        }

        // プロファイル名リストを作成
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // CustomListViewAdapterのセット
                mlistAdapter = new ImageArrayAdapter(fcontext, R.layout.layout_storetoprofile_row , mStrProfileNameTable.toArray(new CharSequence[mStrProfileNameTable.size()]), mDrwProfileIconTable.toArray(new Drawable[mDrwProfileIconTable.size()]));
                lv_profileselect.setAdapter(mlistAdapter);
            }
        });

        // リストアイテムクリック
        lv_profileselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int iPosition, long id) {
                // Opening the dialog is queued on the main looper; iPosition is the row index and
                // therefore the profile number, 0 to 9.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowProfileNameEditor(fcontext, iPosition, fiSettingsFragmentNo);
                    }
                });
            }
        });

        // キャンセルボタン
        final Button btn_cancel = ((Activity) fcontext).findViewById(R.id.btn_cancel);
        // Cancel reports RESULT_CANCELED to the caller and closes without saving.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((Activity) fcontext).setResult(Activity.RESULT_CANCELED);
                (((Activity) fcontext)).finish();
            }
        });
    }

    /**
     * Shows a dialog with a one-line text box prefilled with the slot's current name. OK with a
     * non-blank name saves the current settings into that slot; OK with a blank name only shows a
     * toast; Cancel, Back or an outside tap do nothing.
     */
    private void ShowProfileNameEditor(final Context fcontext, final int fiProfileNo, final int fiSettingsFragmentNo)
    {
        // Preference
        SharedPreferences PrefMgr = fcontext.getSharedPreferences("VoiceTimeSignal_Pref", MODE_PRIVATE);

        // 内部変数
        String strProfileName = "";
        String strDlgMessage_Pre = "";
        String strDlgMessage_Post = "";

        // 適用先ごとに可変部分を読込み
        if(fiSettingsFragmentNo != 3) {
            // The name and message texts come from the same signal type as the list, so the dialog
            // matches the row that was tapped.
            strProfileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(fcontext, fiProfileNo);
            strDlgMessage_Pre = fcontext.getResources().getString(R.string.txt_Option_Dialog_StoreToProfile_VoiceTimeSignal_Message_Pre);
            strDlgMessage_Post = fcontext.getResources().getString(R.string.txt_Option_Dialog_StoreToProfile_VoiceTimeSignal_Message_Post);
        }
        else
        {
            strProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(fcontext, fiProfileNo);
            strDlgMessage_Pre = fcontext.getResources().getString(R.string.txt_Option_Dialog_StoreToProfile_MinuteTimeSignal_Message_Pre);
            strDlgMessage_Post = fcontext.getResources().getString(R.string.txt_Option_Dialog_StoreToProfile_MinuteTimeSignal_Message_Post);
        }

        // プロファイル名入力ダイアログ
        EditText editText = new EditText(fcontext);
        editText.setText(strProfileName);
        // Single line and plain text input keep the profile name on one line.
        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        String strDlgTitle = fcontext.getResources().getString(R.string.txt_Option_Dialog_StoreToProfile_Title);
        // The slot is shown one-based: tapping the first row (fiProfileNo 0) gives Pre + "1" +
        // Post.
        String strDlgMessage = (strDlgMessage_Pre + Integer.toString(fiProfileNo + 1) + strDlgMessage_Post);
        String strDlgOkButton = (fcontext.getResources().getString(R.string.txt_Ok));
        String strDlgCancelButton = (fcontext.getResources().getString(R.string.txt_Cancel));

        final AlertDialog.Builder builder = new AlertDialog.Builder(fcontext);
        builder.setView(editText);
        builder.setTitle(strDlgTitle);
        builder.setMessage(strDlgMessage);

        builder.setPositiveButton(strDlgOkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Whitespace-only input trims to empty and counts as blank; for example "  " is
                // rejected while " Work " is saved as "Work".
                String strNewProfileName = ((SpannableStringBuilder) editText.getText()).toString().trim();

                // pprofile name check
                if(strNewProfileName.equalsIgnoreCase(""))
                {
                    // blank string
                    String strToastMessage = fcontext.getResources().getString(R.string.msg_Option_Dialog_StoreToProfile_ProfileName_Blank);
                    // The dialog still closes after OK, so the user has to tap the row again to
                    // enter a name.
                    ShowMessage(strToastMessage, Toast.LENGTH_SHORT);
                }
                else
                {
                    // プロファイルに保存
                    SaveSettingsToProfile(fcontext, fiSettingsFragmentNo, fiProfileNo, strNewProfileName);
                }
            }
        });

        // クローズボタン
        builder.setNegativeButton(strDlgCancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // nop
            }
        });

        // AlertDialog生成
        builder.setCancelable(true);
        // Created before the focus listener is set so the listener can reach this dialog's window.
        final AlertDialog storeToProfileDialog = builder.create();

        // ソフトキーボード駆動時にAlertDialog表示位置に補正
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the text box gains focus, the dialog window asks for the soft keyboard
                    // to stay visible.
                    storeToProfileDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        storeToProfileDialog.show();
    }

    // ----------------------------------------------------
    // プロファイルに現在の設定を保存
    // ----------------------------------------------------
    private void SaveSettingsToProfile(final Context fcontext, final int fiSettingsFragmentNo, final int fiProfileNo, final String fstrProfileName) {
        // プログレスダイアログ作成
        final ProgressFragment ProgressDlg = VoiceTimeSignalLib.MakeSpinnerDialog(fcontext,
                fcontext.getString(R.string.msg_Option_Dialog_Progress_Title_StoreToProfile),
                fcontext.getString(R.string.msg_PleaseWait));
        // プログレスダイアログ表示
        VoiceTimeSignalLib.ShowSpinnerDialog(this, ProgressDlg);

        // Shows the spinner first, then saves on a separate thread that prepares its own Looper
        // before calling the library; the spinner is dismissed and the activity finished from that
        // thread only after StoreToProfileThread returns.
        new Thread(new Runnable() {
            public void run() {
                // スレッドハンドラ初期化
                Looper.prepare();

                // 保存処理
                StoreToProfileThread(fcontext, fiSettingsFragmentNo, fiProfileNo, fstrProfileName);

                // プログレスダイアログ破棄
                VoiceTimeSignalLib.DismissSpinnerDialog(ProgressDlg);
                // Activity終了
                finish();
            }
        }).start();
    }

    /**
     * Copies the current settings of the chosen signal type into the slot under the given name,
     * marks that slot as the last selected one for that type, and broadcasts a reload request to
     * the matching widget display.
     */
    private void StoreToProfileThread(Context context, int fiSettingsFragmentNo, int fiProfileNo, String fstrProfileName) {
        if (fiSettingsFragmentNo != 3) {
            // Clamps the slot into 0..9, the range of the ten profiles: -1 becomes 0 and 12
            // becomes 9.
            if(fiProfileNo < 0) {fiProfileNo = 0;}
            else if (fiProfileNo >= 10) {fiProfileNo = 9;}

            VoiceTimeSignalLib.CopyVoiceTimeSignalSettingsToPrfile(context, fiProfileNo, fstrProfileName);
            // 現在選択中のプロファイルを情報を保存
            VoiceTimeSignalLib.SaveLastSelectedVTSProfileNo(context, fiProfileNo);

            Intent objIntent = new Intent();
            // Limits the broadcast to this app's own package.
            objIntent.setPackage(getPackageName());
            // Reload action for the voice time signal display; the minute branch below sends its
            // own action.
            objIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_VTS_DISPLAY_RELOADREQUEST");
            sendBroadcast(objIntent);
        }
        else
        {
            // Same 0..9 clamp as the voice time signal branch.
            if(fiProfileNo < 0) {fiProfileNo = 0;}
            else if (fiProfileNo >= 10) {fiProfileNo = 9;}

            VoiceTimeSignalLib.CopyMinuteTimeSignalSettingsToPrfile(context, fiProfileNo, fstrProfileName);
            // 現在選択中のプロファイルを情報を保存
            VoiceTimeSignalLib.SaveLastSelectedMTSProfileNo(context, fiProfileNo);

            Intent objIntent = new Intent();
            objIntent.setPackage(getPackageName());
            objIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_APPWIDGET_MTS_DISPLAY_RELOADREQUEST");
            sendBroadcast(objIntent);
        }
    }

    // ----------------------------------------------------
    // メッセージ表示
    // ----------------------------------------------------
    private final Handler ToastMsghandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper. Drops the message when the screen is off; otherwise cancels the
        // previous toast so only the newest one shows, then displays the text stored under
        // "errormsg" with the length held in miToastLength.
        public boolean handleMessage(final Message msg) {
            if (msg != null)
            {
                // 判定
                if(!VoiceTimeSignalLib.IsScreenOn(mContext)) { return true; }

                // 表示中のトーストをキャンセル
                if (mToast != null) { mToast.cancel(); }

                // メッセージを取得
                String strText = msg.getData().get("errormsg").toString();

                // Toastでメッセージ表示
                mToast = Toast.makeText(mContext, strText, miToastLength);

                // メッセージ表示
                mToast.show();
            }
            return true;
        }
    });

    /**
     * Packs the text into a bundle under "errormsg" and sends it to ToastMsghandler, which shows
     * it on the main thread.
     */
    private void ShowMessage(String fstrText, int fiToastLength)
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        // メッセージを作成
        bundle.putString("errormsg", fstrText);

        // メッセージを設定
        msg.setData(bundle);

        // The length is passed in a field rather than in the message, so the handler uses whatever
        // value is current when it runs.
        miToastLength = fiToastLength;

        // メッセージを送信
        ToastMsghandler.sendMessage(msg);
    }

    // ----------------------------------------------------
    // プログレスダイアログ終了インテント送出
    // ----------------------------------------------------
    private void SendFinishWaitSpinnerIntent()
    {
        // インテントの送出
        Intent objIntent = new Intent();
        // Limited to this package; tells the screen that started this activity to close its wait
        // spinner.
        objIntent.setPackage(getPackageName());
        objIntent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
        sendBroadcast(objIntent);
    }

}
