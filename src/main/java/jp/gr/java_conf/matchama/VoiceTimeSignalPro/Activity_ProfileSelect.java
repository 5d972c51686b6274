/*
 * Shows a popup list of ten profiles over a bare layout and, when one is chosen, copies that
 * profile into the current settings and broadcasts a reload request to this app's own package. The
 * PARAM_APPWIDGET_TYPE startup extra selects the set of profiles: 71, the default, means voice
 * time signal profiles and any other value means minute time signal profiles. That choice fixes
 * the names and icons in the list, and also which copy and save calls run on selection. The popup
 * is first opened from onAttachedToWindow, once the root view is attached, and later resumes
 * reopen it from onResume. onPause closes it with bDontCloseActivity set so the activity stays
 * open, while any other dismissal finishes the activity.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class Activity_ProfileSelect extends AppCompatActivity {
    private PopupWindow2.OnDismissListener mOnPopupDismissListner;
    private View mRootContainer;
    private int mPixelX;
    private int mPixelY;
    private int mPopupWidth;
    private Context mContext = null;
    private ProfilesPopup mPopupMenu = null;
    private List<ProfilesPopup.MenuItem> mPopupMenuItems;
    /**
     * Stays 71 (voice time signal profiles) unless onCreate reads a different value from the
     * startup intent; any other value selects the minute time signal profiles.
     */
    private int mAppWidgetType = 71;

    private final int DEF_POPUPMENU_X = 0;
    private final int DEF_POPUPMENU_Y = 0;
    /**
     * Popup width in dip is the screen's shorter side in dip times DEF_POPUPMENU_WIDTHRATIO, minus
     * this offset; see getPopupWidthFromCode.
     */
    private final int DEF_POPUPMENU_WIDTHOFFSET = 5;
    private final float DEF_POPUPMENU_WIDTHRATIO = 0.85f;

    private ProfilesPopup.OnPopupSelectionListener mOnPopupSelectionListener;

    /**
     * 画面が閉じられないようにするかどうかを示すフラグ
     */
    private boolean bDontCloseActivity = false;

    /**
     * ウィンドウにアタッチ済であることを示すフラグ
     */
    public boolean bAttachedWindow = false;

    /**
     * ウィンドウ初アタッチ時処理をいずれか一方から実行にするためのロックオブジェクト
     */
    private Object mbAttchedWindowObjectLock = new Object();

    /**
     * Constructors
     */
    public Activity_ProfileSelect() {

        // Finishes the activity on every dismissal except the one onPause causes, which sets
        // bDontCloseActivity first; onResume clears the flag again.
        mOnPopupDismissListner = new PopupWindow2.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean finishActivity = true;
                if(bDontCloseActivity) {
                    finishActivity = false;
                }

                if(finishActivity) {
                    finish();
                }
            }
        };

        mOnPopupSelectionListener = new ProfilesPopup.OnPopupSelectionListener(){
            @Override
            public void onSelection(int x, long y) {
                String broadcastAction;
                // The second argument is taken as the profile number and clamped to the ten slots
                // 0 to 9, so 12 becomes 9 and -3 becomes 0 before any settings are copied.
                int targetProfileNo = (int)y;
                if(mAppWidgetType == 71){
                    if(targetProfileNo < 0)         targetProfileNo = 0;
                    else if(targetProfileNo >= 10)  targetProfileNo = 9;

                    // The profile is copied into the settings before the broadcast goes out, so
                    // receivers reloading on that action read the new values.
                    VoiceTimeSignalLib.CopyVoiceTimeSignalPrfileToSettings(mContext, targetProfileNo);
                    VoiceTimeSignalLib.SaveLastSelectedVTSProfileNo(mContext, targetProfileNo);

                    broadcastAction = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_VOICETIMESIGNAL_SETTINGS_RELOADREQUEST";
                }
                else {
                    if(targetProfileNo < 0)         targetProfileNo = 0;
                    else if(targetProfileNo >= 10)  targetProfileNo = 9;

                    VoiceTimeSignalLib.CopyMinuteTimeSignalPrfileToSettings(mContext, targetProfileNo);
                    VoiceTimeSignalLib.SaveLastSelectedMTSProfileNo(mContext, targetProfileNo);

                    broadcastAction = "jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm.galaxy.EVENT_MINUTETIMESIGNAL_SETTINGS_RELOADREQUEST";
                }

                // setPackage limits delivery to receivers inside this app's package.
                Intent broadcastEvent = new Intent();
                broadcastEvent.setPackage(getPackageName());
                broadcastEvent.setAction(broadcastAction);
                sendBroadcast(broadcastEvent);

                // bDontCloseActivity is false here, so when the popup reports this dismissal the
                // listener finishes the activity.
                mPopupMenu.dismiss();
            }

            @Override
            public void onLongSelection(int x, long y) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        Intent startupIntent = getIntent();
        if(startupIntent != null){
            // Without the extra the voice time signal type 71 is kept.
            mAppWidgetType = startupIntent.getIntExtra("PARAM_APPWIDGET_TYPE", 71);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The layout is inflated and set on each start, and mRootContainer becomes the view the
        // popup is shown over and the view reopening is posted to.
        View view = View.inflate(this, R.layout.layout_profilelist_popup, null);
        setContentView(view);
        mRootContainer = view;

        mPixelX = AndroidDisplayUtil.dipToPixel(this, DEF_POPUPMENU_X);
        mPixelY = AndroidDisplayUtil.dipToPixel(this, DEF_POPUPMENU_Y);

        // mPopupWidth is read only when the popup is first built, so a value recomputed on a later
        // start does not resize an existing popup.
        mPopupWidth = getPopupWidthFromCode();
    }

    @Override
    protected void onDestroy() {
        mPopupMenu = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Cleared on each resume so that dismissals from now on, such as after a selection, finish
        // the activity.
        bDontCloseActivity = false;
        synchronized (mbAttchedWindowObjectLock) {
            // The first opening happens in onAttachedToWindow; here it only reopens when the
            // window is already attached. Posting to the root view runs openPopupMenu from its
            // message queue instead of inside onResume.
            if (bAttachedWindow) {
                mRootContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        openPopupMenu();
                    }
                });
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // 既にPopupが開いていたら一度閉じる
        if(mPopupMenu != null) {
            if( mPopupMenu.isShowing()) {
                // Set before dismiss so the dismiss listener keeps the activity open while it is
                // paused.
                bDontCloseActivity = true;
                mPopupMenu.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        synchronized (mbAttchedWindowObjectLock){
            // Popupを開いて表示する
            if(!bAttachedWindow){
                openPopupMenu();

                bAttachedWindow = true;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        synchronized (mbAttchedWindowObjectLock){
            // Reset so that a later attach opens the popup again.
            bAttachedWindow = false;
        }

        super.onDetachedFromWindow();
    }

    /*
     * 現在の画面のサイズを元にポップアップウィンドウの幅を設定する
     */
    private int getPopupWidthFromCode() {
        // Fallback width in dip, used only when no WindowManager is returned.
        int dipPhysicalWidth = 480;

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            Point displaySize = GetDefaultDisplaySize();

            // Using the shorter side keeps the width the same in portrait and landscape. For
            // example, if 1080 px converts to 411 dip, the width is (int)(411 * 0.85 - 5) =
            // (int)344.35 = 344.
            int pixelDisplaySize = Math.min(displaySize.x, displaySize.y);
            dipPhysicalWidth = AndroidDisplayUtil.pixelToDip(this, pixelDisplaySize);
        }
        int width = (int)(dipPhysicalWidth * DEF_POPUPMENU_WIDTHRATIO - DEF_POPUPMENU_WIDTHOFFSET);

        return width;
    }

    private Point GetDefaultDisplaySize() {
        Point displaySize;
        // WindowMetrics is used from Android 11 (R) onward; earlier versions use the deprecated
        // Display.getSize.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displaySize = GetDefaultDisplaySize_OverR();
        }
        else {
            displaySize = GetDefaultDisplaySize_UnderR();
        }

        return displaySize;
    }

    private Point GetDefaultDisplaySize_OverR() {
        Point point = null;

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            if(metrics != null) {
                int width = metrics.getBounds().width();
                int height = metrics.getBounds().height();

                int insetsWidth = 0;
                int insetsHeight = 0;

                WindowInsets windowInsets = metrics.getWindowInsets();
                if(windowInsets != null) {
                    // Navigation bar and display cutout insets are subtracted even while hidden.
                    // For example, bounds of 1080 x 2400 with top 80 and bottom 63 give 1080 x
                    // 2257.
                    Insets insets = windowInsets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.navigationBars()
                                    | WindowInsets.Type.displayCutout());
                    insetsWidth = insets.right + insets.left;
                    insetsHeight = insets.top + insets.bottom;
                }

                point = new Point();
                point.x = width - insetsWidth;
                point.y = height - insetsHeight;
            }
        }

        return point;
    }

    private Point GetDefaultDisplaySize_UnderR() {
        Point point = null;

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            @SuppressWarnings({"deprecation"})
            Display display = wm.getDefaultDisplay();
            if(display != null) {
                point = new Point();
                // Display.getSize fills the point with the display size in pixels.
                display.getSize(point);
            }
        }

        return point;
    }

    /**
     * Builds the popup on the first call. On later calls it dismisses the existing popup and sets
     * its background again, then shows it centred over the root view at the dip-converted offsets.
     */
    private void openPopupMenu() {

        if(mPopupMenu == null) {
            // PopupMenu作成
            createPopupMenu(mContext);
        }
        else {
            // 開いているPopupMenuを一旦閉じる
            mPopupMenu.dismiss();

            // 背景画像を切り替え表示するためにDrawableを作成して設定する
            Resources resourses = this.getResources();

            Drawable bgDrawable = ResourcesCompat.getDrawable(resourses, R.drawable.popup_full_bright, null);

            ProfilesPopup popup = mPopupMenu;
            if (popup != null) {
                popup.setBackgroundDrawable(bgDrawable);
            }
        }

        // PopupMenuを開く
        if (mPopupMenu != null) {
            // mPopupMenu is still null if createPopupMenu found no items and finished the
            // activity.
            mPopupMenu.showAtLocation(mRootContainer, ViewAlign.centerCenter(), mPixelX, mPixelY);
        }
    }

    /*
     * PopupMenuを作成する
     */
    private void createPopupMenu(Context context) {
        // MenuItemを取得
        mPopupMenuItems = createMenuItems();
        // With no items the activity finishes and mPopupMenu stays null, which openPopupMenu
        // checks before showing.
        if(mPopupMenuItems.size() <= 0) {
            finish();
            return;
        }

        // PopupMenu作成
        mPopupMenu = new ProfilesPopup(mRootContainer,
                mPopupWidth,                // width
                mPopupMenuItems,            // MenuItem
                2,                          // dialog like
                0,
                0,
                0
        );

        // Dismiss処理を登録
        mPopupMenu.setOnDismissListener(mOnPopupDismissListner);

        // IconList選択時処理を登録
        mPopupMenu.setOnPopupSelectionListener(mOnPopupSelectionListener);

        // 背景画像を切り替え表示するためにDrawableを作成して設定する
        Resources resourses = this.getResources();

        Drawable bgDrawable = ResourcesCompat.getDrawable(resourses, R.drawable.popup_full_bright, null);

        ProfilesPopup popup = mPopupMenu;
        if (popup != null) {
            popup.setBackgroundDrawable(bgDrawable);
        }
    }

    /*
     * PopupMenuに関連付けるMenuItemsを取得する
     */
    private List<ProfilesPopup.MenuItem> createMenuItems() {
        // Builds one item per profile slot 0 to 9, using the slot number as both id and profileno
        // text. Icons are numbered one higher, so slot 0 shows icon profile_1.
        List<ProfilesPopup.MenuItem> menuItems = new ArrayList<ProfilesPopup.MenuItem>();

        int resId;
        for(int i = 0; i < 10; i++) {
            String profileName;
            if(mAppWidgetType == 71){
                profileName = VoiceTimeSignalLib.GetVoiceTimeSignalProfileName(mContext, i);

                switch(i){
                    case 0: resId = R.drawable.ic_voicetimesignal_profile_1; break;
                    case 1: resId = R.drawable.ic_voicetimesignal_profile_2; break;
                    case 2: resId = R.drawable.ic_voicetimesignal_profile_3; break;
                    case 3: resId = R.drawable.ic_voicetimesignal_profile_4; break;
                    case 4: resId = R.drawable.ic_voicetimesignal_profile_5; break;
                    case 5: resId = R.drawable.ic_voicetimesignal_profile_6; break;
                    case 6: resId = R.drawable.ic_voicetimesignal_profile_7; break;
                    case 7: resId = R.drawable.ic_voicetimesignal_profile_8; break;
                    case 8: resId = R.drawable.ic_voicetimesignal_profile_9; break;
                    // The default branch covers i = 9, the tenth profile.
                    default:resId = R.drawable.ic_voicetimesignal_profile_10;break;
                }
            }
            else {
                profileName = VoiceTimeSignalLib.GetMinuteTimeSignalProfileName(mContext, i);

                switch(i){
                    case 0: resId = R.drawable.ic_minutetimesignal_profile_1; break;
                    case 1: resId = R.drawable.ic_minutetimesignal_profile_2; break;
                    case 2: resId = R.drawable.ic_minutetimesignal_profile_3; break;
                    case 3: resId = R.drawable.ic_minutetimesignal_profile_4; break;
                    case 4: resId = R.drawable.ic_minutetimesignal_profile_5; break;
                    case 5: resId = R.drawable.ic_minutetimesignal_profile_6; break;
                    case 6: resId = R.drawable.ic_minutetimesignal_profile_7; break;
                    case 7: resId = R.drawable.ic_minutetimesignal_profile_8; break;
                    case 8: resId = R.drawable.ic_minutetimesignal_profile_9; break;
                    default:resId = R.drawable.ic_minutetimesignal_profile_10;break;
                }
            }

            ProfilesPopup.MenuItem menuItem = new ProfilesPopup.MenuItem();
            menuItem.id = i;
            menuItem.icon = resId;
            menuItem.profileno = Integer.toString(i);
            menuItem.title = profileName;
            menuItem.bitmap = null;

            menuItems.add(menuItem);
        }

        return menuItems;
    }
}
