package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * ViewPager2 adapter over a fixed list of pages; the pages are child fragments of the host
 * fragment.
 */
public class SlidePageAdapter extends FragmentStateAdapter {

	private ArrayList<Fragment> mFragmentsArray = new ArrayList<Fragment>();

	public SlidePageAdapter(Fragment fragment) {
		super(fragment);
	}

	/**
	 * With bundles, page i gets bundles.get(i) as its arguments. Null leaves the pages as they are.
	 */
	public void SetFragmentsArray(ArrayList<Fragment> fragments, ArrayList<Bundle> bundles) {
		mFragmentsArray = fragments;
		if (bundles != null) {
			for (int i = 0; i < fragments.size() && i < bundles.size(); i++) {
				fragments.get(i).setArguments(bundles.get(i));
			}
		}
	}

	@Override
	public Fragment createFragment(int position) {
		return mFragmentsArray.get(position);
	}

	@Override
	public int getItemCount() {
		return mFragmentsArray.size();
	}
}
