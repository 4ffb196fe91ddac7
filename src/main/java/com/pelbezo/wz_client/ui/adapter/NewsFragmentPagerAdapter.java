/*
 * Pages over a fixed list of fragments: getItem hands back the fragment already at that index
 * instead of building a new one, and the page count follows the list's size.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 日期分页：getItem 返回列表中的同一个 Fragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
