/*
 * Hosts the app's three main pages (voice time signal, speak time and alarm) in a ViewPager2 under
 * a TabLayout, and reopens the page last chosen. The choice is kept in the VoiceTimeSignal_Pref
 * shared preferences under Pref_Display_Page as a page code from 1 to 3. onCreateView reads it at
 * the start, and a page change callback writes it back through TabPositionIndexToPageCode.
 * mContext is set in onCreate and serves onCreateView and the callback for strings and
 * preferences. Tabs are first added by CreateVoiceTimeSignalTabs and then built by a
 * TabLayoutMediator whose lambda reads mTitleTextArray.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

///////////////////////////////////////////////////
//
//		タイムシグナル・メインフラグメント
//
///////////////////////////////////////////////////
public class Fragment_Main extends Fragment
{
	private Context mContext      = null;

	private ViewPager2 mViewPager = null;
	private SlidePageAdapter mPagerAdapter = null;
	private TabLayout mTabLayout  = null;
	private TabLayout.Tab mTabNo1 = null;
	private TabLayout.Tab mTabNo2 = null;
	private TabLayout.Tab mTabNo3 = null;
	private ArrayList<String> mTitleTextArray = new ArrayList<String>();
	
	
	
	
	///////////////////////////////////////////////////
	//
	//		onCreate
	//
	///////////////////////////////////////////////////
	public void 
	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
	} // onCreate
	
	
	
	
    ///////////////////////////////////////////////////
    //
    //		onDestroy
    //
    ///////////////////////////////////////////////////
    public void
    onDestroy()
    {
    	super.onDestroy(); 
    } // onDestroy
    
    
    
    
	///////////////////////////////////////////////////
	//
	//		Fragment
	//
	///////////////////////////////////////////////////
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int                     page_code;

		// 最後に選択されたタブ(のページ)番号を取得
		page_code = mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).getInt("Pref_Display_Page", 1);

		// レイアウトのインフレート
		View fragmentview = inflater.inflate(R.layout.layout_fragment_pager, container, false);

		// ViewPager の設定
		mViewPager = (ViewPager2) fragmentview.findViewById(R.id.pager);
		ArrayList<Fragment> fragmentsList = new ArrayList<>();
		fragmentsList.add (new Fragment_Main_VoiceTimeSignal());
		fragmentsList.add (new Fragment_Main_SpeakTime());
		fragmentsList.add (new Fragment_Main_Alarm());
		mPagerAdapter = new SlidePageAdapter(this);
		// No bundles are passed for these pages, unlike the three alarm list pages.
		mPagerAdapter.SetFragmentsArray(fragmentsList,null);
		mViewPager.setAdapter(mPagerAdapter);

		// TabLayoutの作成
		mTabLayout = (TabLayout) fragmentview.findViewById(R.id.tab_layout);

		CreateVoiceTimeSignalTabs(mContext, mTabLayout);

		// 各タブの表示名
		mTitleTextArray.clear();
		String tab_name_page1 = mContext.getString(R.string.txt_Tab_Title_VoiceTimeSignal);
		String tab_name_page2 = mContext.getString(R.string.txt_Tab_Title_SpeakTime);
		String tab_name_page3 = mContext.getString(R.string.txt_Tab_Title_Alarm);

		mTitleTextArray.add(tab_name_page1);
		mTitleTextArray.add(tab_name_page2);
		mTitleTextArray.add(tab_name_page3);

		// TabLayoutMediator
		TabLayoutMediator mediator = new TabLayoutMediator(
				mTabLayout,
				mViewPager,
				(tab, position) -> {
					tab.setText(mTitleTextArray.get(position));
					tab.setCustomView(CreatTabView(mContext, mTitleTextArray.get(position)));
				}
				);

		// attach() needs the adapter already set and builds the tabs from it at once, so the
		// titles must already be in mTitleTextArray.
		mediator.attach();

		// 最後に選択したタブ(のページ)にする
		int index = 0;
		// Maps page code to position: 2 gives 1 and 3 gives 2, while 1 or any other stored number,
		// such as 0 or 7, falls back to position 0.
		switch(page_code)
		{
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			default:
				index = 0;
				break;
		}
		mViewPager.setCurrentItem(index);

		// Stores the page code of the tab the user chooses, so the next start reopens it.
		mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				// apply() writes without blocking the UI thread; the stored value is the 1-based
				// code, so selecting position 2 stores 3.
				mContext.getSharedPreferences("VoiceTimeSignal_Pref", Context.MODE_PRIVATE).edit()
						.putInt("Pref_Display_Page", TabPositionIndexToPageCode(position)).apply();
			}
		});

		return (fragmentview);
	} // onCreateView()
	
	
	
	
	///////////////////////////////////////////////////
	//
	//		TabLayout生成
	//
	///////////////////////////////////////////////////
	private void CreateVoiceTimeSignalTabs(Context context, TabLayout tabLayout)
	{
		// タブ No.1
		String tab_name = context.getString(R.string.txt_Tab_Title_VoiceTimeSignal);
		// Each tab carries both text and a custom view built by CreatTabView with the same title.
		mTabNo1 = tabLayout.newTab();
		mTabNo1.setText(tab_name);
		View tab_view_1 = CreatTabView(context, tab_name);
		mTabNo1.setCustomView(tab_view_1);
 		tabLayout.addTab(mTabNo1);

		// タブ No.2
		tab_name = context.getString(R.string.txt_Tab_Title_SpeakTime);
		mTabNo2 = tabLayout.newTab();
		mTabNo2.setText(tab_name);
		View tab_view_2 = CreatTabView(context, tab_name);
		mTabNo2.setCustomView(tab_view_2);
		tabLayout.addTab(mTabNo2);

		// タブ No.3
		tab_name = context.getString(R.string.txt_Tab_Title_Alarm);
		mTabNo3 = tabLayout.newTab();
		mTabNo3.setText(tab_name);
		View tab_view_3 = CreatTabView(context, tab_name);
		mTabNo3.setCustomView(tab_view_3);
		tabLayout.addTab(mTabNo3);
	} // CreateVoiceTimeSignalTabs


	///////////////////////////////////////////////////
	//
	//		タブのView
	//
	///////////////////////////////////////////////////
	private View CreatTabView(Context context, String tab_name)
	{
		View view = null;
		// Inflates layout_tab_item with the application context and no parent and fills its
		// tab_item_text; returns null when the activity has no application object.
		Application app = getActivity().getApplication();

		if (app != null)
		{
			// タブ用Viewの生成
			view = View.inflate(app, R.layout.layout_tab_item, null);
			if (view != null)
			{
				TextView tv = view.findViewById(R.id.tab_item_text);
				tv.setText(tab_name);
			}
		}
		return view;
	} // CreatTabView


	///////////////////////////////////////////////////
	//
	//		タブのインデックスからページ番号に変更
	//
	///////////////////////////////////////////////////
	public int TabPositionIndexToPageCode(int index)
	{
		// Inverse of the switch in onCreateView: positions 0, 1 and 2 give codes 1, 2 and 3, and
		// any other position gives 1, so the stored code is always one onCreateView understands.
		int code = 1;

		switch(index)
		{
			case 0:
				code = 1;
				break;
			case 1:
				code = 2;
				break;
			case 2:
				code = 3;
				break;
		}
		return code;
	} // TabPositionIndexToPageCode

}
