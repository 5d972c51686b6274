/*
 * Builds a three-page schedule list, one Fragment_ScheduleList per page, each given a Bundle whose
 * PARAM_TABLIST_PAGE is 1, 2 or 3. SlidePageAdapter feeds the pages to a ViewPager2.
 * CreateScheduleListTabs first adds three tabs, then TabLayoutMediator links the TabLayout to the
 * pager. Its callback labels each tab by position from mTitleTextArray, using CreatTabView for the
 * custom look.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Activity;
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

public class Fragment_ScheduleList_Main extends Fragment {

    private Context          mContext = null;
    
    private ViewPager2       mViewPager = null;
    // ViewPagerのアダプタ
    private SlidePageAdapter mPagerAdapter = null;
    
    private TabLayout        mTabLayout = null;
    private TabLayout.Tab    mTabNo1 = null;
    private TabLayout.Tab    mTabNo2 = null;
    private TabLayout.Tab    mTabNo3 = null;
    
    /**
     * Kept as a field so the mediator lambda can index it by position; it must hold exactly one
     * title per adapter page, three here.
     */
    private ArrayList<String> mTitleTextArray = new ArrayList<String>();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_schedulelist_fragment_main, container, false);
		
	    // ViewPagerを取得
	    mViewPager  = (ViewPager2) view.findViewById(R.id.pager);

	    // Page order here fixes tab order: position 0 is the first ten entries, 1 the next ten, 2
	    // the last ten.
	    ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	    fragmentsList.add(new Fragment_ScheduleList());
	    fragmentsList.add(new Fragment_ScheduleList());
	    fragmentsList.add(new Fragment_ScheduleList());
	    
	    // TabList各ページにパラメータをセットするためのBundle
	    ArrayList<Bundle> arrayBundle = new ArrayList<Bundle>();
	    Bundle bundle1 = new Bundle();
	    Bundle bundle2 = new Bundle();
	    Bundle bundle3 = new Bundle();
	    bundle1.clear();
	    bundle2.clear();
	    bundle3.clear();
	    bundle1.putInt("PARAM_TABLIST_PAGE", 1);
	    bundle2.putInt("PARAM_TABLIST_PAGE", 2);
	    bundle3.putInt("PARAM_TABLIST_PAGE", 3);
	    // 各Fragmentに渡すパラメータをセット
	    arrayBundle.add(bundle1);
	    arrayBundle.add(bundle2);
	    arrayBundle.add(bundle3);
	    
	    // アダプタを設定
	    mPagerAdapter = new SlidePageAdapter(this);
	    mPagerAdapter.SetFragmentsArray(fragmentsList, arrayBundle);
	    
	    mViewPager.setAdapter(mPagerAdapter);

	    // TabLayoutを生成
	    mTabLayout = view.findViewById(R.id.tab_layout);
	    CreateScheduleListTabs(mContext, mTabLayout);

	    // The list outlives the view, so it is emptied before re-adding; otherwise a recreated
	    // view would append duplicates and shift nothing.
	    mTitleTextArray.clear();
	    // 各タブのタイトル
	    String strTab1 = mContext.getString(R.string.txt_tablist_01to10);
	    String strTab2 = mContext.getString(R.string.txt_tablist_11to20);
	    String strTab3 = mContext.getString(R.string.txt_tablist_21to30);

	    mTitleTextArray.add(strTab1);
	    mTitleTextArray.add(strTab2);
	    mTitleTextArray.add(strTab3);
	    
	    // Attach the tab layout with the view pager.
	    new TabLayoutMediator(
                mTabLayout,
                mViewPager,
                (tab, position) -> {
                    tab.setText(mTitleTextArray.get(position));
                    tab.setCustomView(CreatTabView(mContext, mTitleTextArray.get(position)));
                }
            ).attach();

		return view;
	}

	/** タブの生成 **/
	private void CreateScheduleListTabs(Context ft1mContext, TabLayout fTabLayout ){
		
		String strTab1 = ft1mContext.getString(R.string.txt_tablist_01to10);
		
		mTabNo1 = fTabLayout.newTab();
		mTabNo1.setText(strTab1);
		View v1 = CreatTabView(ft1mContext, strTab1);
		mTabNo1.setCustomView(v1);
		
		fTabLayout.addTab(mTabNo1);
		
		String strTab2 = ft1mContext.getString(R.string.txt_tablist_11to20);
		
		mTabNo2 = fTabLayout.newTab();
		mTabNo2.setText(strTab2);
		View v2 = CreatTabView(ft1mContext, strTab2);
		mTabNo2.setCustomView(v2);
		
		fTabLayout.addTab(mTabNo2);
		
		String strTab3 = ft1mContext.getString(R.string.txt_tablist_21to30);
		
		mTabNo3 = fTabLayout.newTab();
		mTabNo3.setText(strTab3);
		View v3 = CreatTabView(ft1mContext, strTab3);
		mTabNo3.setCustomView(v3);
		
		fTabLayout.addTab(mTabNo3);
	}
	
	/**
	 * Inflates the tab item layout with the application context and sets the given string as its
	 * label. Returns null when no Application is available, and getActivity() must be non-null, so
	 * call only while attached.
	 */
	private View CreatTabView(Context ftContext, String ftextResourceId ){
		Activity mainactivity = getActivity() ;
		Application mainapplication = mainactivity.getApplication();
		
		View tab = null;
		
        if(mainapplication != null) {
    		tab = View.inflate(mainapplication, R.layout.layout_tab_item_schedule, null);
    		if(tab != null) {
    			TextView tvTabText = (TextView)tab.findViewById(R.id.tab_item_text);
    			tvTabText.setText(ftextResourceId);
    		}
        }
        
        return tab;
	}
}
