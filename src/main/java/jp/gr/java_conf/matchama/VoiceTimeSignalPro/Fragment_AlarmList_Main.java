/*
 * Shows the alarm list as three swipeable pages, each a Fragment_AlarmList told its page number 1,
 * 2 or 3 through the bundle key PARAM_TABLIST_PAGE, with a TabLayout above them. onCreate keeps
 * the activity as mContext, which onCreateView then needs for the tab title strings. onCreateView
 * builds the pages and the adapter and adds three tabs through CreateAlarmListTabs. It then fills
 * mTitleTextArray and finally lets a TabLayoutMediator tie tabs to pages, each tab showing its
 * title in a custom view inflated by CreatTabView.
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
//		アラームリストのメインフラグメント
//
///////////////////////////////////////////////////
public class Fragment_AlarmList_Main extends Fragment
{
	// アプリケーションコンテキスト
	private Context mContext      = null;

	private ViewPager2 mViewPager = null;
	private SlidePageAdapter mPagerAdapter = null;
	private TabLayout mTabLayout  = null;
	private TabLayout.Tab mTabNo1 = null;
	private TabLayout.Tab mTabNo2 = null;
	private TabLayout.Tab mTabNo3 = null;
	/**
	 * Tab titles indexed by page position 0 to 2; onCreateView clears the list before refilling
	 * it, so recreating the view never leaves six titles.
	 */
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
	onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState)
	{
		// レイアウトのインフレート
		View fragmentview = layoutinflater.inflate(R.layout.layout_alarmlist_fragment_main, container, false);

		// ViewPager の設定
		mViewPager = (ViewPager2) fragmentview.findViewById(R.id.pager);

		ArrayList<Fragment> fragmentsList = new ArrayList<>();
		fragmentsList.add (new Fragment_AlarmList());
		fragmentsList.add (new Fragment_AlarmList());
		fragmentsList.add (new Fragment_AlarmList());

		// Bundle order follows fragment order: the second bundle carries page number 2 and sits
		// beside the second Fragment_AlarmList.
		ArrayList<Bundle> bundlesList = new ArrayList<>();

		Bundle bundle_1 = new Bundle();
		Bundle bundle_2 = new Bundle();
		Bundle bundle_3 = new Bundle();

		bundle_1.clear();
		bundle_2.clear();
		bundle_3.clear();

		bundle_1.putInt("PARAM_TABLIST_PAGE", 1);
		bundle_2.putInt("PARAM_TABLIST_PAGE", 2);
		bundle_3.putInt("PARAM_TABLIST_PAGE", 3);

		bundlesList.add(bundle_1);
		bundlesList.add(bundle_2);
		bundlesList.add(bundle_3);

		mPagerAdapter = new SlidePageAdapter(this);

		mPagerAdapter.SetFragmentsArray(fragmentsList,bundlesList);

		mViewPager.setAdapter(mPagerAdapter);

		// TabLayoutの作成
		mTabLayout = (TabLayout) fragmentview.findViewById(R.id.tab_layout);
		CreateAlarmListTabs(mContext, mTabLayout);

		// 各タブの表示名
		mTitleTextArray.clear();
		String tab_name_page1 = mContext.getString(R.string.txt_tablist_01to10);
		String tab_name_page2 = mContext.getString(R.string.txt_tablist_11to20);
		String tab_name_page3 = mContext.getString(R.string.txt_tablist_21to30);

		mTitleTextArray.add(tab_name_page1);
		mTitleTextArray.add(tab_name_page2);
		mTitleTextArray.add(tab_name_page3);

		// TabLayoutMediator
		TabLayoutMediator mediator = new TabLayoutMediator(
				mTabLayout,
				mViewPager,
				(tab, position) -> {
					// Runs once per page when the mediator builds its tabs; position indexes
					// mTitleTextArray, which must already hold the three titles, so a position
					// above 2 would throw IndexOutOfBoundsException.
					tab.setText(mTitleTextArray.get(position));
					tab.setCustomView(CreatTabView(mContext, mTitleTextArray.get(position)));
				}
				);

		// attach() comes last because it needs the adapter already set on the ViewPager2 and
		// builds the tabs at once, calling the lambda above for each page.
		mediator.attach();

		return (fragmentview);
	} // onCreateView()








	///////////////////////////////////////////////////
	//
	//		アラームリストの 各TabLayout を生成
	//
	///////////////////////////////////////////////////
	private void CreateAlarmListTabs(Context context, TabLayout tabLayout)
	{
		// タブ No.1
		String tab_name = context.getString(R.string.txt_tablist_01to10);
		// Each tab gets both plain text and a custom view showing the same text.
		mTabNo1 = tabLayout.newTab();
		mTabNo1.setText(tab_name);
		View tab_view_1 = CreatTabView(context, tab_name);
		mTabNo1.setCustomView(tab_view_1);
		tabLayout.addTab(mTabNo1);

		// タブ No.2
		tab_name = context.getString(R.string.txt_tablist_11to20);
		mTabNo2 = tabLayout.newTab();
		mTabNo2.setText(tab_name);
		View tab_view_2 = CreatTabView(context, tab_name);
		mTabNo2.setCustomView(tab_view_2);
		tabLayout.addTab(mTabNo2);

		// タブ No.3
		tab_name = context.getString(R.string.txt_tablist_21to30);
		mTabNo3 = tabLayout.newTab();
		mTabNo3.setText(tab_name);
		View tab_view_3 = CreatTabView(context, tab_name);
		mTabNo3.setCustomView(tab_view_3);
		tabLayout.addTab(mTabNo3);
	} // CreateAlarmListTabs




	///////////////////////////////////////////////////
	//
	//		タブのView
	//
	///////////////////////////////////////////////////
	private View CreatTabView(Context context, String tab_name)
	{
		View view = null;
		// The tab view is inflated with the application context and no parent; if there is no
		// application object, null is returned and the tab gets no custom view.
		Application app = getActivity().getApplication();

		if (app != null)
		{
			// タブ用Viewの生成
			view = View.inflate(app, R.layout.layout_tab_item_alarmlist, null);
			if (view != null)
			{
				TextView tv = view.findViewById(R.id.tab_item_text);
				tv.setText(tab_name);
			}
		}
		return view;
	} // CreatTabView



}
