/*
 * Feeds a fragment pager from a list filled by addFragment. The pager reads the count and each
 * page by its index, and every page gets an empty string as its title.
 */
package com.dalbeza.aifahuo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public FragmentListAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
