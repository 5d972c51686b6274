/*
 * Shows ten minute time signal profile rows, each with a name, an edit button and a clear button,
 * filled from VoiceTimeSignalLib when the view is created. Tapping a row copies that profile into
 * the active settings, saves it as the last selected one and broadcasts a reload request, while
 * edit opens Activity_Settings_Base for that profile. Clear stores the row's profile number in
 * mProfileNo under a lock and shows one shared confirmation dialog, whose Yes handler clears the
 * profile and re-reads its name on a worker thread. A receiver registered in onCreate refreshes a
 * single row when its profile name changes. All name updates go through a main-looper Handler, so
 * they can come from any thread.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Fragment_MinuteTimeSignalProfileList extends Fragment {
	
    /**
     * Indexed by table number, which getTableNoFromProfileNo maps from profile number 0 to 9;
     * stays null until PrepareProfileListProc runs in onCreateView.
     */
    private TextView[]  mTv_ProfileName = null;
	
    private Button[]    mEditBtn = null;
    private Button[]    mClearBtn = null;
    
    private Context     mContext = null;
    private View        mMainView = null;
    private Handler     mHandler = null;
    /**
     * Profile picked by the last clear button press, written on the click and read later by the
     * dialog's Yes handler; mProfileNoObjectLock guards both accesses.
     */
    private int         mProfileNo;
    private Object      mProfileNoObjectLock = new Object();
    /**
     * Built once per onCreateView and reused by all ten clear buttons; the pending profile travels
     * through mProfileNo, not through the dialog.
     */
    private AlertDialog mSettingsClearAlartDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        mContext = getActivity();
        
        // Bound to the main looper so TextViewSetTexthandler can be called from the worker thread
        // started by the Yes handler and still touch views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        
        // ProfileListEventReceiver登録
        IntentFilter filterProfileListEvent = new IntentFilter();
        filterProfileListEvent.addAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_PROFILESETTING_CHANGED");
        // Registered in onCreate, not onCreateView, so it lives for the whole fragment; the
        // unregister in onDestroy must stay paired with this call.
        mContext.registerReceiver(MinuteTimeSignalProfileListEventReceiver,
                                    filterProfileListEvent);
		
    }
    
    @Override
    public void onDestroy(){
        mContext.unregisterReceiver(MinuteTimeSignalProfileListEventReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView(){
        // A dialog left showing is closed together with the view it was built for; the next
        // onCreateView builds a fresh one.
        if( mSettingsClearAlartDialog != null && mSettingsClearAlartDialog.isShowing() ){
            mSettingsClearAlartDialog.dismiss();
        }
        super.onDestroyView();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.layout_fragment_minutetimesignalprofilelist, container, false);

        mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
        
        /// 設定削除確認ダイアログ設定
    	String strAlertTitle   = getResources().getString(R.string.txt_TimeSignalProfile_SettingsClearDialog_Title);
    	String strAlarmMessage = getResources().getString(R.string.txt_TimeSignalProfile_SettingsClearDialog_Message);
     	String strYes          = getResources().getString(R.string.txt_Yes);
    	String strNo           = getResources().getString(R.string.txt_No);

        AlertDialog.Builder mSettingsClearAlartDialogBuilder = new AlertDialog.Builder( getActivity() );
        mSettingsClearAlartDialogBuilder.setTitle(strAlertTitle);
        mSettingsClearAlartDialogBuilder.setMessage(strAlarmMessage);
        mSettingsClearAlartDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        // Yes copies the pending profile number, clears that profile's stored settings, then
        // refreshes only that row's name.
        mSettingsClearAlartDialogBuilder.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
            	int profile_no;
            	// Take a snapshot under the lock so the rest of the handler works on one value
            	// even if another clear press changes mProfileNo.
            	synchronized(mProfileNoObjectLock) {
            		profile_no = mProfileNo;
            	}
                final int fiTableNumber = getTableNoFromProfileNo(profile_no);
            	VoiceTimeSignalLib.ClearMinuteTimeSignalProfileSettingsPreference( mContext, profile_no);
            	
            	final int fiProfileNo = profile_no;
                final Context fcontext = mContext;
            	( new Thread(new Runnable(){
 		           public void run(){
		        	   
     		  	        String strProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(fcontext, fiProfileNo);

     		  	        TextViewSetTexthandler( mTv_ProfileName[fiTableNumber], strProfileName);
		         	}
           	    })).start();
            	
            	
            }
        });
        mSettingsClearAlartDialogBuilder.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
        // Back or an outside tap dismisses the dialog the same way No does, leaving the profile
        // untouched.
        mSettingsClearAlartDialogBuilder.setCancelable(true);
	    mSettingsClearAlartDialog = mSettingsClearAlartDialogBuilder.create();
	    
        // Needs mMainView already inflated, because every view lookup in PrepareProfileListProc
        // goes through it.
        PrepareProfileListProc(mContext);
        
        // PrepareProfileListProc sends this same broadcast at its end, so each view creation sends
        // it twice.
        SendFinishWaitSpinnerIntent();
        
        return mMainView;
    }
    
    /**
     * Looks up the ten rows' views, shows each stored profile name, then wires the row, edit and
     * clear listeners. The arrays must be filled before the loops that index them.
     */
    private void PrepareProfileListProc( Context fconText ){
     	
    	int i;
    	fconText.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE);
    	
        // ProfileListの取得
    	mEditBtn = new Button[10];
        mEditBtn[0] = (Button)mMainView.findViewById(R.id.btn_Edit_0);
        mEditBtn[1] = (Button)mMainView.findViewById(R.id.btn_Edit_1);
        mEditBtn[2] = (Button)mMainView.findViewById(R.id.btn_Edit_2);
        mEditBtn[3] = (Button)mMainView.findViewById(R.id.btn_Edit_3);
        mEditBtn[4] = (Button)mMainView.findViewById(R.id.btn_Edit_4);
        mEditBtn[5] = (Button)mMainView.findViewById(R.id.btn_Edit_5);
        mEditBtn[6] = (Button)mMainView.findViewById(R.id.btn_Edit_6);
        mEditBtn[7] = (Button)mMainView.findViewById(R.id.btn_Edit_7);
        mEditBtn[8] = (Button)mMainView.findViewById(R.id.btn_Edit_8);
        mEditBtn[9] = (Button)mMainView.findViewById(R.id.btn_Edit_9);

        mTv_ProfileName = new TextView[10];
        mTv_ProfileName[0] = (TextView)mMainView.findViewById(R.id.tv_profile_0_title);
        mTv_ProfileName[1] = (TextView)mMainView.findViewById(R.id.tv_profile_1_title);
        mTv_ProfileName[2] = (TextView)mMainView.findViewById(R.id.tv_profile_2_title);
        mTv_ProfileName[3] = (TextView)mMainView.findViewById(R.id.tv_profile_3_title);
        mTv_ProfileName[4] = (TextView)mMainView.findViewById(R.id.tv_profile_4_title);
        mTv_ProfileName[5] = (TextView)mMainView.findViewById(R.id.tv_profile_5_title);
        mTv_ProfileName[6] = (TextView)mMainView.findViewById(R.id.tv_profile_6_title);
        mTv_ProfileName[7] = (TextView)mMainView.findViewById(R.id.tv_profile_7_title);
        mTv_ProfileName[8] = (TextView)mMainView.findViewById(R.id.tv_profile_8_title);
        mTv_ProfileName[9] = (TextView)mMainView.findViewById(R.id.tv_profile_9_title);
        
        mClearBtn = new Button[10];
        mClearBtn[0] = (Button)mMainView.findViewById(R.id.btn_Clear_0);
        mClearBtn[1] = (Button)mMainView.findViewById(R.id.btn_Clear_1);
        mClearBtn[2] = (Button)mMainView.findViewById(R.id.btn_Clear_2);
        mClearBtn[3] = (Button)mMainView.findViewById(R.id.btn_Clear_3);
        mClearBtn[4] = (Button)mMainView.findViewById(R.id.btn_Clear_4);
        mClearBtn[5] = (Button)mMainView.findViewById(R.id.btn_Clear_5);
        mClearBtn[6] = (Button)mMainView.findViewById(R.id.btn_Clear_6);
        mClearBtn[7] = (Button)mMainView.findViewById(R.id.btn_Clear_7);
        mClearBtn[8] = (Button)mMainView.findViewById(R.id.btn_Clear_8);
        mClearBtn[9] = (Button)mMainView.findViewById(R.id.btn_Clear_9);
        
        // Profile i goes to row getTableNoFromProfileNo(i), which is the identity within 0 to 9,
        // e.g. profile 3 lands in row 3.
        for( i = 0;i < 10;i++ ){
        	String strProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName( fconText, i);
        	
          	int iTableNumber = getTableNoFromProfileNo( i);
          	TextViewSetTexthandler( mTv_ProfileName[iTableNumber], strProfileName);
        }
        
    	LinearLayout[] ll_profilelist = {
    			 (LinearLayout)mMainView.findViewById(R.id.ll_profilelist_0)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_1)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_2)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_3)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_4)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_5)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_6)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_7)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_8)
    			,(LinearLayout)mMainView.findViewById(R.id.ll_profilelist_9)
    	};
        // 各LinearLayoutにOnClickListenerセット
        for (i=0;i<10;i++){
        
        	// A fresh final per iteration, so each row's three listeners capture their own profile
        	// number rather than the loop counter.
        	final int fiProfileNumber = getProfileNoFromTableNo(i);
        	ll_profilelist[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
    	    	     
                	ChangeMinuteTimeSignalProfile( mContext, fiProfileNumber);
    	        }
    	    });
        	
        	mEditBtn[i].setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
	        		   EditMinuteTimeSignalProfile(mContext, fiProfileNumber);
	        	}
        	});
        	
            mClearBtn[i].setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v) {
				   // The number must be written before show(), because the Yes handler reads
				   // mProfileNo only when pressed.
				   synchronized(mProfileNoObjectLock) {
					   mProfileNo = fiProfileNumber;
				   }
				   mSettingsClearAlartDialog.show();
		         }
	        });
        
        }
        
		SendFinishWaitSpinnerIntent();
    }
    
    /**
     * Switches the active minute time signal settings to one profile. A nonzero result from the
     * copy means failure: a toast is shown, and neither the last-selected number is saved nor a
     * reload broadcast sent.
     */
    private void ChangeMinuteTimeSignalProfile(Context fcontext, int fiProfileNo ){
  	     
 	    int iRet;
 	    
 	    iRet = VoiceTimeSignalLib.CopyMinuteTimeSignalPrfileToSettings( fcontext, fiProfileNo);
 	    if( iRet != 0 ){
 	    	Toast.makeText( fcontext, R.string.msg_Profile_MinuteTimeSignalSetings_ChangeFailed, Toast.LENGTH_SHORT).show();
 	    	return;
 	    }else{
 	    	
 	    	VoiceTimeSignalLib.SaveLastSelectedMTSProfileNo(fcontext, fiProfileNo);
 	    }
 	    
 	    Intent intent_minute = new Intent();
 	    // setPackage limits the reload request to receivers inside this app's own package.
 	    intent_minute.setPackage(fcontext.getPackageName());
 	    intent_minute.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST");
 	    fcontext.sendBroadcast(intent_minute);
 	    
 	    Toast.makeText( fcontext, R.string.msg_Profile_MinuteTimeSignalSetings_Changed, Toast.LENGTH_SHORT).show();
    }
    
    private void EditMinuteTimeSignalProfile( Context fcontext, int fiProfileNo ){
  	     
 	    // Numbers outside 0 to 9 are silently ignored; otherwise the settings activity opens with
 	    // fragment number 11 and the chosen profile in its extras.
 	    if( fiProfileNo >= 0 && fiProfileNo < 10 ){
 	   	    Intent intent = new Intent(mContext, Activity_Settings_Base.class);
 	   	    intent.putExtra("PARAM_SETTINGSFRAGMENT_NO", 11);
     	    intent.putExtra("PARAM_PROFILE_NO", fiProfileNo);
     	    startActivity(intent);
 	    }
    }
    
    /**
     * Handles only profile setting changes whose setting name is the profile-name key; other
     * setting names fall through without touching the list.
     */
    private BroadcastReceiver MinuteTimeSignalProfileListEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            final Context fcontext = context;
            if( "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_PROFILESETTING_CHANGED".equals(actionName)) {
            	String strParamProfileSettingsName    
            			    = intent.getStringExtra("PARAM_PROFILESETTINGS_NAME");
            	if( strParamProfileSettingsName.equals("Pref_Profile_MinuteTimeSignal_ProfileName_") ){
            		// A missing profile extra reads as 0, so such an event refreshes the first
            		// row.
            		int iProfileNo = intent.getIntExtra( "PARAM_PROFILE_NO", 0 );
            		
            		if( iProfileNo >= 0 && iProfileNo < 10 ){
     		  	        String strProfileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(fcontext, iProfileNo);
            		    final int fiTableNo = getTableNoFromProfileNo(iProfileNo);
            	        // Reading the name on the receiver's thread is fine, but the TextView
            	        // update is still posted through the handler.
            	        TextViewSetTexthandler( mTv_ProfileName[fiTableNo], strProfileName);
             	    }
				}
            }
        }
    };
    
    /**
     * Returns at once; the text is set later on the main thread, in posting order, so a later post
     * for the same row wins.
     */
    private void TextViewSetTexthandler( final TextView ftv, final String fstrText){
        
    	mHandler.post(new Runnable() {
            public void run() {
            	ftv.setText(fstrText);
            }
        });
    	
    }
    
    private void SendFinishWaitSpinnerIntent(){
	    Intent intent = new Intent();
	    intent.setPackage(mContext.getPackageName());
	    intent.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_FINISH_WAITSPINNER");
	    mContext.sendBroadcast(intent);
    }
    
    /**
     * Clamps a row index into 0 to 9 and otherwise returns it unchanged, e.g. -1 gives 0, 12 gives
     * 9, 5 gives 5.
     */
    private int getProfileNoFromTableNo( int TableNo){
    	int ret = TableNo;
    	
    	if( TableNo < 0 ){
    		ret = 0;
    	}else if( TableNo >= 10 ){
    		ret = 9;
    	}
    	return(ret);
    }
    
    /**
     * Inverse of getProfileNoFromTableNo with the same clamping; ProfileNo > 9 and TableNo >= 10
     * test the same boundary for ints.
     */
    private int getTableNoFromProfileNo( int ProfileNo){
    	int ret = ProfileNo;
    	
    	if( ProfileNo < 0 ){
    		ret = 0;
    	}else if( ProfileNo > 9 ){
    		ret = 9;
    	}
    	return(ret);
    }
    
}
