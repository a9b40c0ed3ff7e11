/*
 * Builds the home page: a search entry that opens SearchActivity, and a tab pager with one
 * HomeItemFg per channel. Channels are shown from the cache first when there are any, and
 * ChannelListApi is always asked as well. A successful reply is saved to the cache, and it builds
 * the tabs only if none exist yet. If the request fails before any tabs exist, a no-network view
 * with a retry button fills the content area. Hot search words are fetched alongside and only
 * stored in the cache.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.SearchActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.adapter.MyPagerListAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.ChannelListApi;
import com.http.api.WordsRecommendApi;
import com.http.model.HttpData;
import com.other.CacheHelper;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：搜索入口和频道标签，每个频道一页 HomeItemFg
 */
public class HomeFg extends BaseFg {

    /**
     * 观看记录变化后置为 true，首页第一个频道显示时刷新历史行
     */
    public static boolean updateHomeHistory = false;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FrameLayout flContent;
    public View noNetView;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        flContent = view.findViewById(R.id.flContent);
        view.findViewById(R.id.tvSearch).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        // Inflated once without attaching. Whether it has a parent tells onHttpFail if it is
        // already showing.
        noNetView = LayoutInflater.from(getActivity()).inflate(R.layout.xglo_vw_no_net, flContent, false);
        noNetView.findViewById(R.id.xglotvbutton).setOnClickListener(v -> {
            // Retry removes the view before asking again, and a further failure puts it back.
            flContent.removeView(noNetView);
            apiChannelList();
        });

        // 先显示缓存的频道，再向服务器更新
        List<ChannelListApi.Bean> cache = CacheHelper.readList(getContext(), ChannelListApi.Bean.class);
        // With an empty cache the pager stays without an adapter until the request succeeds, which
        // is what the later adapter checks test.
        if (cache.size() > 0) {
            initChannels(cache);
        }
        apiChannelList();
        apiHotWords();
    }

    private void apiChannelList() {
        EasyHttp.post(this)
                .api(new ChannelListApi())
                .request(new HttpCallbackProxy<HttpData<List<ChannelListApi.Bean>>>(this) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<ChannelListApi.Bean>> result) {
                        // A failed or empty reply keeps whatever tabs or cache already exist.
                        if (!result.isRequestSuccess() || result.getResult() == null) return;
                        CacheHelper.saveList(getContext(), result.getResult());
                        // Tabs already built from the cache stay until the next start.
                        if (viewPager.getAdapter() == null) {
                            initChannels(result.getResult());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Both checks keep the view from being added twice, or on top of channels
                        // already built from the cache.
                        if (viewPager.getAdapter() == null && noNetView.getParent() == null) {
                            flContent.addView(noNetView);
                        }
                    }
                });
    }

    /**
     * 热门搜索词只在这里获取，存入缓存供搜索页读取
     */
    private void apiHotWords() {
        EasyHttp.post(this)
                .api(new WordsRecommendApi())
                .request(new HttpCallbackProxy<HttpData<List<WordsRecommendApi.Bean>>>(this) {

                    @Override
                    public void onHttpSuccess(@NonNull HttpData<List<WordsRecommendApi.Bean>> result) {
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            // A failed or rejected request leaves the previous hot word cache as
                            // it was.
                            CacheHelper.saveHotWordsCache(getContext(), result.getResult());
                        }
                    }
                });
    }

    private void initChannels(List<ChannelListApi.Bean> list) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Each page gets its index, channel id and name as arguments, and the tab title is the
        // same name, so pages and titles stay aligned by index.
        for (int i = 0; i < list.size(); i++) {
            HomeItemFg fg = new HomeItemFg();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putInt("channel_id", list.get(i).getId());
            bundle.putString("channel_name", list.get(i).getName());
            fg.setArguments(bundle);
            fragments.add(fg);
            titles.add(list.get(i).getName());
        }
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * MyPagerListAdapter given its pages and titles at once.
     */
    public static class PagerAdapter extends MyPagerListAdapter {

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            // Both lists are set in the constructor, so the adapter is complete when it is handed
            // to ViewPager.setAdapter.
            super(fm);
            setFragmentList(fragments);
            setTitleList(titles);
        }
    }
}
