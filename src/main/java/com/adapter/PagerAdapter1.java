package com.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quarevex.BaseFg;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载页的分页：一页一个 BaseFg，标题给 TabLayout
 */
public class PagerAdapter1 extends FragmentPagerAdapter {
    private List<BaseFg> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public PagerAdapter1(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFg> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
