/*
 * Shows a popup list of profiles, each row with an icon, a profile number and a title styled from
 * the effect and colour codes. Every update method stores its argument and calls setupView, which
 * rebuilds the whole content view and adapter. A tap reports the position and item id to the
 * selection listener and dismisses the popup. A long press reports the same values but leaves the
 * popup open. Back and Home dismiss the popup, and Menu opens the host activity's options menu.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ProfilesPopup extends PopupWindow2 {
	static final String TAG = "ProfilesPopup";

	/**
	 * Anchor view used both to build the window and as the parent in showAtLocation.
	 */
	private final View mParent;
	private final Context mContext;
	private final LayoutInflater mInflater;
	
	private List<MenuItem> mMenuItems;
	private int mSizeCode;
	private int mStyleCode;
	private int mColorCode;
	private int mTextEffectCode;
	private int mdipWidth;
	private OnPopupSelectionListener mOnPopupSelectionListener;

	/**
	 * diWidth is in dip and is converted to pixels in setupView.
	 */
	public ProfilesPopup(View parent, int diWidth, List<MenuItem> menuItems, int sizecode, int stylecode, int colorcode, int texteffectcode) {
		super(parent);
		
		mParent = parent;
		mContext = parent.getContext();
		mInflater = LayoutInflater.from(mContext);

		mMenuItems = menuItems;
		mSizeCode = sizecode;
		mStyleCode = stylecode;
		mdipWidth = diWidth;
		mColorCode = colorcode;
		mTextEffectCode = texteffectcode;
		
		setupView();
	}

	public void updatePopupMenuItems(List<MenuItem> menuItems) {
		// update menu items 
		mMenuItems = menuItems;
		setupView();
	}

	public void updatePopupMenuWidth(int diWidth) {
		mdipWidth = diWidth;
		setupView();
	}

	public void updatePopupMenuParams(int sizecode, int stylecode, int colorcode, int texteffectcode) {
		mSizeCode = sizecode;
		mStyleCode = stylecode;
		mColorCode = colorcode;
		mTextEffectCode = texteffectcode;
		setupView();
	}
	
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(mParent, gravity, x, y);
	}

	public void setOnPopupSelectionListener(OnPopupSelectionListener listener) {
		mOnPopupSelectionListener = listener;
	}

	// リスナークラスのインターフェース定義
	public interface OnPopupSelectionListener {

		public void onSelection(int index, long id);		/* クリック時の処理 */

		public void onLongSelection(int index, long id);	/* 長押し時の処理 */
	}

	@SuppressLint("InflateParams")
	private void setupView() {
		final View layout = mInflater.inflate(R.layout.layout_profiles_popup_list , null);
		setContentView(layout);
		
		// The width is converted from dip to pixels each time the view is rebuilt; the height
		// follows the list content.
		setWidth(AndroidDisplayUtil.dipToPixel(mContext, mdipWidth));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ListView list = (ListView) layout.findViewById(R.id.list_menu);
		// A fresh adapter reads mMenuItems directly, so a new list takes effect only through the
		// rebuild done by the update methods.
		list.setAdapter(new MenuAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A missing listener is allowed; the tap then only dismisses the popup.
				if (mOnPopupSelectionListener != null) {
					mOnPopupSelectionListener.onSelection(position, id);
				}
				dismiss();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnPopupSelectionListener != null) {
					mOnPopupSelectionListener.onLongSelection(position, id);
				}
				// Returning true consumes the long press so no ordinary click, and so no
				// dismissal, follows it.
				return true;
			}
		});
		
		list.setOnKeyListener(mKeyListener);

		// Focus is required for the list's key listener to receive Back, Home and Menu.
		setFocusable(true);
		setTouchable(true);  
		setOutsideTouchable(false);
	}
	
	protected View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// onKey fires for both key down and key up, and the popup is dismissed on whichever
			// arrives first.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME ) {
				dismiss();
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				((Activity) mContext).openOptionsMenu(); 
			}
			return false;
		}
	};
	
	public static class MenuItem {
		public int id;
		public int icon;
		public Bitmap bitmap;
		public String title;
		public String profileno;
	}

	private class MenuAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mMenuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMenuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// This id, not the position, is the value passed as id to onSelection and
			// onLongSelection.
			return mMenuItems.get(position).id;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			
			// Rows are reused by the list; a ViewHolder stored in the tag avoids repeated
			// findViewById calls.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.layout_popup_list_item_withimg, null);
				ImageView icon = (ImageView) view.findViewById(R.id.popup_icon);
				TextView profileno = (TextView) view.findViewById(R.id.popup_profileno);
				TextView title = (TextView) view.findViewById(R.id.popup_title);
				holder.icon = icon;
				holder.profileno = profileno;
				holder.title = title;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			MenuItem data = mMenuItems.get(position);
			// The image and background are cleared to the translucent drawable before the item's
			// icon resource is applied as the background.
			holder.icon.setImageResource(R.drawable.alltranslucent);
			holder.icon.setBackgroundResource(R.drawable.alltranslucent);
			holder.icon.setBackgroundResource(data.icon);
			holder.profileno.setText(data.profileno);
			
			// Title
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(data.title);
			// TextAppearance
			final TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext, android.R.style.TextAppearance_Medium);
			sb.setSpan(textAppearanceSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// TextStyle
			// 0...斜体なし ,1...斜体 ,2...太字 ,3...太字＋斜体
			int[] TextEffectList = {
				Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD, Typeface.BOLD_ITALIC
			};
			// mTextEffectCode indexes this array directly and must be 0 to 3; any other value
			// throws ArrayIndexOutOfBoundsException.
			StyleSpan ss = new StyleSpan(TextEffectList[mTextEffectCode]);
			sb.setSpan(ss, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// color
			int textcolor;
			// Codes 1 to 7 pick a named colour; 0 and any other value fall back to black.
			switch (mColorCode) {
				case 1:
					textcolor = VoiceTimeSignal.DEF_COLOR_BLUE;
					break;
				case 2:
					textcolor = VoiceTimeSignal.DEF_COLOR_WHITE;
					break;
				case 3:
					textcolor = VoiceTimeSignal.DEF_COLOR_RED;
					break;
				case 4:
					textcolor = VoiceTimeSignal.DEF_COLOR_GREEN;
					break;
				case 5:
					textcolor = VoiceTimeSignal.DEF_COLOR_YELLOW;
					break;
				case 6:
					textcolor = VoiceTimeSignal.DEF_COLOR_CYAN;
					break;
				case 7:
					textcolor = VoiceTimeSignal.DEF_COLOR_MAGENTA;
					break;
				default:
					textcolor = VoiceTimeSignal.DEF_COLOR_BLACK;
					break;
			}
			ForegroundColorSpan color = new ForegroundColorSpan(textcolor);
			sb.setSpan(color, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(sb);

			return view;
		}
		
		private class ViewHolder {
			public ImageView icon;
			public TextView profileno;
			public TextView title;
		}
	}
}
