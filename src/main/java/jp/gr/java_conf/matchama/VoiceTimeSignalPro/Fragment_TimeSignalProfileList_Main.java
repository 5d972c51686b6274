/*
 * Shows two profile lists as pager pages under tabs: the voice time signal profiles and the minute
 * time signal profiles. SlidePageAdapter receives both fragments with no argument bundles and
 * drives a ViewPager2. CreateTimeSignalProfileListTabs adds two tabs, then TabLayoutMediator links
 * them to the pager and labels each position from mTitleTextArray through CreatTabView.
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

public class Fragment_TimeSignalProfileList_Main extends Fragment {

    private Context     mContext = null;
    
    private ViewPager2      mViewPager = null;
    private SlidePageAdapter mPagerAdapter = null;
    
    private TabLayout        mTabLayout = null;
    private TabLayout.Tab    mTabNo1 = null;
    private TabLayout.Tab    mTabNo2 = null;
    
    /**
     * Indexed by pager position in the mediator callback, so its order must match fragmentsList:
     * voice first, minute second.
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
		View view = inflater.inflate(R.layout.layout_timesignalprofilelist_fragment_main, container, false);
		
	    // ViewPagerを取得
	    mViewPager  = (ViewPager2) view.findViewById(R.id.pager);
	    // Position 0 is the voice list and position 1 the minute list; the titles added below
	    // follow this order.
	    ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	    // 音声報時のProfileList
	    fragmentsList.add(new Fragment_VoiceTimeSignalProfileList());
	    // 分報時のProfileList
	    fragmentsList.add(new Fragment_MinuteTimeSignalProfileList());
	    
	    mPagerAdapter = new SlidePageAdapter(this);
	    // Passes null instead of a bundle list, since neither profile list page needs a page
	    // argument.
	    mPagerAdapter.SetFragmentsArray(fragmentsList, null);
	    
	    mViewPager.setAdapter(mPagerAdapter);

	    // TabLayoutを生成
	    mTabLayout = view.findViewById(R.id.tab_layout);
	    CreateTimeSignalProfileListTabs(mContext, mTabLayout);

	    // Cleared because the field survives view recreation; without it, titles would pile up
	    // across onCreateView calls.
	    mTitleTextArray.clear();

	    String strTab1 = mContext.getString(R.string.txt_tablist_voicetimesignalprofile);
	    String strTab2 = mContext.getString(R.string.txt_tablist_minutetimesignalprofile);

	    mTitleTextArray.add(strTab1);
	    mTitleTextArray.add(strTab2);
	    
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
	private void CreateTimeSignalProfileListTabs(Context ft1mContext, TabLayout fTabLayout ){
		
		String strTab1 = ft1mContext.getString(R.string.txt_tablist_voicetimesignalprofile);
		
		mTabNo1 = fTabLayout.newTab();
		mTabNo1.setText(strTab1);
		View v1 = CreatTabView(ft1mContext, strTab1);
		mTabNo1.setCustomView(v1);
		
		fTabLayout.addTab(mTabNo1);
		
		String strTab2 = ft1mContext.getString(R.string.txt_tablist_minutetimesignalprofile);
		
		mTabNo2 = fTabLayout.newTab();
		mTabNo2.setText(strTab2);
		View v2 = CreatTabView(ft1mContext, strTab2);
		mTabNo2.setCustomView(v2);
		
		fTabLayout.addTab(mTabNo2);
	}
	
	/**
	 * Same as the schedule list's tab view except for the item layout. It needs an attached
	 * activity, and returns null if that activity has no Application.
	 */
	private View CreatTabView(Context ftContext, String ftextResourceId ){
		Activity mainactivity = getActivity() ;
		Application mainapplication = mainactivity.getApplication();
		
		View tab = null;
		
        if(mainapplication != null) {
    		tab = View.inflate(mainapplication, R.layout.layout_tab_item_timesignalprofilelist, null);
    		if(tab != null) {
    			TextView tvTabText = (TextView)tab.findViewById(R.id.tab_item_text);
    			tvTabText.setText(ftextResourceId);
    		}
        }
        
        return tab;
	}
}
