package com.adapter;

import androidx.fragment.app.FragmentManager;

import com.quarevex.BaseFg;

import java.util.List;

/**
 * 下载页的分页：一页一个 BaseFg，标题给 TabLayout
 */
public class PagerAdapter1 extends MyPagerListAdapter {

    public PagerAdapter1(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFg> fragments) {
        setFragmentList(fragments);
    }

    public void setTitles(List<String> titles) {
        setTitleList(titles);
    }
}
