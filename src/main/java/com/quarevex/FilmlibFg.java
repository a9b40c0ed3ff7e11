/*
 * Builds the film library as a tab pager, with one SearchContentListFg per content type, each
 * asked with an empty keyword. The tabs are labelled from the titles list through
 * HomeFg.PagerAdapter.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 片库：按类型分页，每页一个不带关键词的 SearchContentListFg
 */
public class FilmlibFg extends BaseFg {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_tab_pager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // 类型与搜索结果页一致：电视剧为 2，电影为 1
        int[] types = {0, 2, 1, 3, 4};
        // titles pairs with types by index, so 全部 goes with 0 and 电视剧 with 2. Both arrays must
        // keep the same length and order.
        List<String> titles = Arrays.asList("全部", "电视剧", "电影", "综艺", "动漫");
        List<Fragment> fragments = new ArrayList<>();
        for (int type : types) {
            fragments.add(SearchContentListFg.newInstance(type, ""));
        }
        // HomeFg.PagerAdapter is given the child fragment manager because the pages live inside
        // this fragment.
        viewPager.setAdapter(new HomeFg.PagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
