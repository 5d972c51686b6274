/*
 * Lets the user pick one entry from a list of shortcut types and returns a launcher shortcut for
 * it as the activity result. onCreate shows a wait spinner and starts a worker thread that reads
 * the name and type string arrays, resolves an icon for each type, and stores the three lists in
 * fields. The worker then posts the list adapter to the main thread and wires the list and
 * buttons. The OK handler reads the selected row from the adapter and looks up that index in the
 * three lists. It passes them to CreateShortCut, which sets the result intent, and then the
 * activity finishes.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class Activity_CreateShortCut extends AppCompatActivity {

	/**
	 * Parallel lists filled by CreateShortcutListProc: index i of the names, types and icons
	 * describes the same row, and the adapter's row position is used directly as that index.
	 */
	private List<String> mStrShortCutNameTable = null;
	private List<Integer> mIntShortCutTypeTable = null;
	private List<Drawable> mDrwShortCutIconTable = null;
	private ImageArrayAdapter mlistAdapter = null;
	/**
	 * Set here and cleared by the worker thread itself when its run ends.
	 */
	Thread mMakeScreenThread = null;
	private Handler mHandler = null;
	private Context mContext = null;
	private ProgressFragment mWaitProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_createshortcut);

		mContext = this;

		// Bound to the main looper so that work started on the worker thread, such as creating the
		// adapter and redrawing the selection, runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());

		mWaitProgressDialog = VoiceTimeSignalLib.MakeWaitSpinnerDialog(mContext);
		// The spinner stays up while the lists are built and is dismissed from the worker thread
		// when they are done.
		VoiceTimeSignalLib.ShowSpinnerDialog(this,mWaitProgressDialog);

		mMakeScreenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				CreateShortcutListProc(mContext);

				VoiceTimeSignalLib.DismissSpinnerDialog(mWaitProgressDialog);

				// Runs on the worker thread itself after its work is complete, so the interrupt
				// only sets a flag and the field is cleared for this activity.
				if(mMakeScreenThread != null){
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
		if(mDrwShortCutIconTable != null){
			mDrwShortCutIconTable.clear();
			mDrwShortCutIconTable = null;
		}

		if(mStrShortCutNameTable != null){
			mStrShortCutNameTable.clear();
			mStrShortCutNameTable = null;
		}

		if(mDrwShortCutIconTable != null){
			mDrwShortCutIconTable.clear();
			mDrwShortCutIconTable = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// When the spinner is still visible at pause time, the library's wait call runs before the
		// activity pauses.
		if(mWaitProgressDialog != null){
			if(mWaitProgressDialog.isShowing()) {
				VoiceTimeSignalLib.WaitForAWhileForWaitDialog();
			}
		}

		super.onPause();
	}


	private void CreateShortcutListProc(Context context){

		// The context must be an Activity, because views are found through it and it is finished
		// from the button handlers; onCreate passes this activity.
		Activity activity = (Activity)context;
		// リストビュー
		ListView flv_shortcutselect = (ListView)activity.findViewById(R.id.lv_shortcutlist);

		final List<Integer> intTypeTable = new ArrayList<>();
		final List<String> strNameTable = new ArrayList<>();
		final List<Drawable> drwIconTable = new ArrayList<>();
		mIntShortCutTypeTable = intTypeTable;
		mStrShortCutNameTable = strNameTable;
		mDrwShortCutIconTable = drwIconTable;
		this.getSharedPreferences(
			"VoiceTimeSignal_Pref",
			Context.MODE_PRIVATE);


		// Names and types are paired by position, so the names array needs at least as many
		// entries as the types array, or the loop throws ArrayIndexOutOfBoundsException.
		String shortCutNamesType[] =
			getResources().getStringArray(R.array.pref_List_ShortCut_Names);


		String[] shortCutTypes =
			getResources().getStringArray(R.array.pref_List_ShortCut_Types);

		for(int i = 0; i < shortCutTypes.length; i++){

			String strNameType = shortCutNamesType[i];

			// Each type entry must be a decimal integer string, or parseInt throws
			// NumberFormatException and the list is never built.
			int iPrimaryType = Integer.parseInt(shortCutTypes[i]);

			//アイコン
			int iResId = getIconResFromShorcutType(iPrimaryType);
			Drawable icon;
			// Types without a mapping come back as -1 and get the translucent placeholder, so
			// every row still has an icon.
			if(iResId > 0){
				icon = ResourcesCompat.getDrawable(getResources(),iResId, null);
			} else {
				icon = ResourcesCompat.getDrawable(getResources(),R.drawable.alltranslucent, null);
			}
			intTypeTable.add(iPrimaryType);
			strNameTable.add(strNameType);
			drwIconTable.add(icon);
		}

		//リストビューの表示
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The adapter receives array copies of the lists, while the OK handler reads the
				// field lists, which hold the same entries in the same order.
				mlistAdapter = new ImageArrayAdapter(context, R.layout.layout_shortcutimagelist,
						strNameTable.toArray(new CharSequence[strNameTable.size()]),
						drwIconTable.toArray(new Drawable[drwIconTable.size()]),0);
				flv_shortcutselect.setAdapter(mlistAdapter);
			}
		});

		//リストビューの選択
		flv_shortcutselect.setOnItemClickListener(
			new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(final AdapterView<?> parent, final View itemView, final int iPosition, final long id)
				{
					// Posted so that the adapter's selection change and redraw run on the main
					// thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							//リストの項目の色を変更する
							mlistAdapter.setIndex(iPosition);
							mlistAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		);

		//OKボタンで作成
		Button btn_ok = (Button)activity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A negative index makes the handler return without creating a shortcut or
				// finishing the activity.
				int iIndex = mlistAdapter.getIndex();
				if(iIndex < 0 || iIndex > mIntShortCutTypeTable.size()){
					return;
				}
				String strName = mStrShortCutNameTable.get(iIndex);
				Drawable icon = mDrwShortCutIconTable.get(iIndex);
				int iPrimaryType = mIntShortCutTypeTable.get(iIndex);

				// CreateShortCut only sets the result; finish() then delivers it to the caller.
				CreateShortCut(context,iPrimaryType,strName,icon);

				Activity activity = (Activity)context;
				activity.finish();
			}
		});

		//Cancelボタン
		Button btn_cancel = (Button)activity.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = (Activity)context;
				activity.finish();
			}
		});
	}

	/**
	 * Maps a type code to an icon resource id, or returns -1 for codes that are not listed. For
	 * example, 41 gives the mipmap minutetimesignal_on icon on API 26 and later and the drawable
	 * of the same name below API 26, while 7 gives -1.
	 */
	int getIconResFromShorcutType(int iPrimaryType){
		int iResId = -1;
		// Both branches list the same 24 codes and differ only in choosing mipmap resources (API
		// 26 and later) or drawable resources (below API 26).
		if (Build.VERSION.SDK_INT >= 26) {
			switch(iPrimaryType) {
				case 1:
					iResId = R.mipmap.ic_shortcut_voicetimesignal;
					break;
				case 31:
					iResId = R.mipmap.ic_shortcut_voicetimesignal_on;
					break;
				case 32:
					iResId = R.mipmap.ic_shortcut_voicetimesignal_off;
					break;
				case 2:
					iResId = R.mipmap.ic_shortcut_minutetimesignal;
					break;
				case 41:
					iResId = R.mipmap.ic_shortcut_minutetimesignal_on;
					break;
				case 42:
					iResId = R.mipmap.ic_shortcut_minutetimesignal_off;
					break;
				case 3:
					iResId = R.mipmap.ic_shortcut_speaktimescreenon;
					break;
				case 51:
					iResId = R.mipmap.ic_shortcut_speaktimescreenon_on;
					break;
				case 52:
					iResId = R.mipmap.ic_shortcut_speaktimescreenon_off;
					break;
				case 4:
					iResId = R.mipmap.ic_shortcut_speaktimemediabutton;
					break;
				case 61:
					iResId = R.mipmap.ic_shortcut_speaktimemediabutton_on;
					break;
				case 62:
					iResId = R.mipmap.ic_shortcut_speaktimemediabutton_off;
					break;
				case 5:
					iResId = R.mipmap.ic_shortcut_speaktimedeviceshake;
					break;
				case 71:
					iResId = R.mipmap.ic_shortcut_speaktimedeviceshake_on;
					break;
				case 72:
					iResId = R.mipmap.ic_shortcut_speaktimedeviceshake_off;
					break;
				case 6:
					iResId = R.mipmap.ic_shortcut_speaktimeapproach;
					break;
				case 81:
					iResId = R.mipmap.ic_shortcut_speaktimeapproach_on;
					break;
				case 82:
					iResId = R.mipmap.ic_shortcut_speaktimeapproach_off;
					break;
				case 11:
					iResId = R.mipmap.ic_shortcut_alarm_no1;
					break;
				case 12:
					iResId = R.mipmap.ic_shortcut_alarm_no2;
					break;
				case 13:
					iResId = R.mipmap.ic_shortcut_alarm_no3;
					break;

				case 21:
					iResId = R.mipmap.ic_shortcut_kitchentimer_no1;
					break;
				case 22:
					iResId = R.mipmap.ic_shortcut_kitchentimer_no2;
					break;
				case 23:
					iResId = R.mipmap.ic_shortcut_kitchentimer_no3;
					break;
			}
		} else {
			switch(iPrimaryType) {
				case 1:
					iResId = R.drawable.ic_shortcut_voicetimesignal;
					break;
				case 31:
					iResId = R.drawable.ic_shortcut_voicetimesignal_on;
					break;
				case 32:
					iResId = R.drawable.ic_shortcut_voicetimesignal_off;
					break;
				case 2:
					iResId = R.drawable.ic_shortcut_minutetimesignal;
					break;
				case 41:
					iResId = R.drawable.ic_shortcut_minutetimesignal_on;
					break;
				case 42:
					iResId = R.drawable.ic_shortcut_minutetimesignal_off;
					break;
				case 3:
					iResId = R.drawable.ic_shortcut_speaktimescreenon;
					break;
				case 51:
					iResId = R.drawable.ic_shortcut_speaktimescreenon_on;
					break;
				case 52:
					iResId = R.drawable.ic_shortcut_speaktimescreenon_off;
					break;
				case 4:
					iResId = R.drawable.ic_shortcut_speaktimemediabutton;
					break;
				case 61:
					iResId = R.drawable.ic_shortcut_speaktimemediabutton_on;
					break;
				case 62:
					iResId = R.drawable.ic_shortcut_speaktimemediabutton_off;
					break;
				case 5:
					iResId = R.drawable.ic_shortcut_speaktimedeviceshake;
					break;
				case 71:
					iResId = R.drawable.ic_shortcut_speaktimedeviceshake_on;
					break;
				case 72:
					iResId = R.drawable.ic_shortcut_speaktimedeviceshake_off;
					break;
				case 6:
					iResId = R.drawable.ic_shortcut_speaktimeapproach;
					break;
				case 81:
					iResId = R.drawable.ic_shortcut_speaktimeapproach_on;
					break;
				case 82:
					iResId = R.drawable.ic_shortcut_speaktimeapproach_off;
					break;
				case 11:
					iResId = R.drawable.ic_shortcut_alarm_no1;
					break;
				case 12:
					iResId = R.drawable.ic_shortcut_alarm_no2;
					break;
				case 13:
					iResId = R.drawable.ic_shortcut_alarm_no3;
					break;
				case 21:
					iResId = R.drawable.ic_shortcut_kitchentimer_no1;
					break;
				case 22:
					iResId = R.drawable.ic_shortcut_kitchentimer_no2;
					break;
				case 23:
					iResId = R.drawable.ic_shortcut_kitchentimer_no3;
					break;
			}
		}

		return iResId;
	}

	/**
	 * The launched intent targets RunShortCut and carries the type code as PARAM_SHORTCUT_TYPE. On
	 * API 26 and later both paths run, and setResult keeps only the last call, so the intent from
	 * CreateShortCut_OverO is the one returned when pin shortcuts are supported.
	 */
	private void CreateShortCut(Context context, int iPrimaryType, String strShortcutName, Drawable drawable){

			// The target activity is set by class name within this package, and the type code
			// travels as an int extra so that one intent shape serves every shortcut type.
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(this.getPackageName(), "jp.gr.java_conf.matchama.VoiceTimeSignalPro.RunShortCut");
			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			shortcutIntent.putExtra("PARAM_SHORTCUT_TYPE", iPrimaryType);

			//ショートカット生成処理
			CreateShortCut_UnderO(context,strShortcutName,drawable,shortcutIntent);

			if (Build.VERSION.SDK_INT >= 26) {
				CreateShortCut_OverO(context,strShortcutName,iPrimaryType,shortcutIntent);
			}
	}

	/**
	 * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, which keeps transparent
	 * pixels. Bitmap.createBitmap throws IllegalArgumentException if the intrinsic width or height
	 * is not positive.
	 */
	private static Bitmap getBitmapFromDrawable(final Drawable drawable) {
		final Bitmap bitmap = Bitmap.createBitmap(
			drawable.getIntrinsicWidth(),
			drawable.getIntrinsicHeight(),
			Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void CreateShortCut_OverO(Context context,String strShortcutName,int iPrimaryType,Intent shortcutIntent){

		ShortcutManager smgr = context.getSystemService(ShortcutManager.class);
		// When pinning is not supported, no result is set here, so the legacy INSTALL_SHORTCUT
		// intent from CreateShortCut_UnderO remains the result.
		if (smgr.isRequestPinShortcutSupported()) {
			// The shortcut id is the display name, so two shortcuts with the same name share an
			// id.
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, strShortcutName);
			//ICON
			int iResIcon = getIconResFromShorcutType(iPrimaryType);
			// Uses the same placeholder fallback as the list rows, so an unmapped type still
			// produces a valid icon resource.
			iResIcon = (iResIcon <= 0) ? R.drawable.alltranslucent : iResIcon;

			Icon icon = Icon.createWithResource(context, iResIcon);
			builder.setIcon(icon);

			//Name
			builder.setShortLabel(strShortcutName);
			builder.setLongLabel(strShortcutName);
			builder.setIntent(shortcutIntent);

			ShortcutInfo shortcutInfo = builder.build();
			setResult(Activity.RESULT_OK,
				smgr.createShortcutResultIntent(shortcutInfo));
		}
	}

	private void CreateShortCut_UnderO(Context context,String strShortcutName,Drawable drawable,Intent shortcutIntent){
		// Builds the legacy INSTALL_SHORTCUT intent with the target intent, name and bitmap icon,
		// and returns it as the activity result rather than sending it as a broadcast.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strShortcutName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, getBitmapFromDrawable(drawable));
		setResult(Activity.RESULT_OK, intent);
	}

}
