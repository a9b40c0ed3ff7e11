/*
 * Builds the ranking page. After the view is made it asks SearchHotRankApi once for ranking
 * blocks. A successful reply yields one tab per block, titled with the block name and backed by a
 * SearchHotRankFragment holding that block's videos. The pager has no adapter until that reply
 * arrives.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchHotRankApi;
import com.http.apibean.BlockBean;
import com.http.model.HttpData;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行：服务器的排行板块作为标签，每页一个 SearchHotRankFragment
 */
public class RankFg extends BaseFg {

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
        // The only request, made once each time the view is created.
        apiHotRank();
    }

    private void apiHotRank() {
        EasyHttp.post(this)
                .api(new SearchHotRankApi())
                .request(new HttpCallbackProxy<HttpData<List<BlockBean>>>(this) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<BlockBean>> result) {
                        // An unsuccessful or empty reply leaves the tabs unbuilt until the view is
                        // created again.
                        if (!result.isRequestSuccess() || result.getResult() == null) return;
                        List<Fragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        for (BlockBean block : result.getResult()) {
                            // Blocks become pages in the server's order, and each title is added
                            // in the same loop, so tab i always labels page i.
                            fragments.add(new SearchHotRankFragment(getActivity(), block.getVod_list()));
                            titles.add(block.getBlock_name());
                        }
                        // Reuses HomeFg.PagerAdapter with the child fragment manager, as the other
                        // tab pages do.
                        viewPager.setAdapter(new HomeFg.PagerAdapter(getChildFragmentManager(), fragments, titles));
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
    }
}
