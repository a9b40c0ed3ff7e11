/*
 * Feeds a ViewPager from two lists that the caller sets. getItem and getCount read the fragment
 * list, and getPageTitle reads the title list at the same position. The fragment manager passed in
 * is kept so that clearFragments can remove the current fragments from it.
 */
package com.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页一个 Fragment 的分页，标题给 TabLayout。换一组页面前先调 clearFragments。
 * Each page learns through setUserVisibleHint whether it is the one shown.
 */
public class MyPagerListAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Both lists start empty, so getCount is 0 before setFragmentList.
     */
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    public MyPagerListAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * The list is kept, not copied, and the pager is not notified; callers set the adapter again
     * after changing it.
     */
    public void setFragmentList(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    /**
     * Takes the pager's pages off it and removes them from the fragment manager, so that the next
     * setAdapter builds the pages anew instead of reattaching the old ones.
     */
    public void clearFragments(ViewPager viewPager) {
        // The adapter is detached first, so the pager no longer holds this adapter's pages when
        // they are removed.
        viewPager.setAdapter(null);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        // Runs at once, before the caller's next setAdapter. It still runs after the state has
        // been saved, where a plain commit would throw.
        transaction.commitNowAllowingStateLoss();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList needs an entry for every page position, or this index lookup throws.
        return titleList.get(position);
    }
}
