/*
 * Runs a search screen where typing asks for keyword suggestions after a short pause, and
 * submitting a term saves it to history and rebuilds a five-page result pager. Before anything is
 * typed, the screen shows saved history chips. It also shows either a tabbed hot ranking (from
 * cache, then network) or a two-column hot-word grid (from cache); a module switch picks which
 * one. The keyword field holds the trimmed box text, and searchWord holds the last submitted term;
 * comparing the two decides whether results or suggestions are visible. The label of tvSearch
 * doubles as state: "取消" (cancel) makes the button close the screen, while "搜索" (search) makes it
 * submit.
 */
package androidx.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.BaseApp;
import com.adapter.MyPagerListAdapter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.DialogFactory;
import com.quarevex.SearchContentListFg;
import com.quarevex.SearchHotRankFragment;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchHotRankApi;
import com.http.api.SearchSuggestApi;
import com.http.api.WordsRecommendApi;
import com.http.apibean.BlockBean;
import com.http.apibean.OpenStatus;
import com.http.model.HttpData;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.AppUtils;
import com.other.CacheHelper;
import com.other.Logger;
import com.other.db.SearchHistoryDb;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.widget.ClearableEditText;
import com.widget.FlowLayout;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles clicks for the search button, the history delete button and both buttons of the
 * clear-history dialog in one onClick, told apart by view id.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public ClearableEditText etSearch;
    public RelativeLayout rlSearchExtend;
    public LinearLayout llSearchHistory;
    public RelativeLayout rlSearchHistory;
    public RelativeLayout rlSearchExtendEmpty;
    public RelativeLayout rlAdContainer;
    public FlowLayout flSearchHistory;
    public RecyclerView rvSuggest;
    public SuggestAdapter suggestAdapter;
    public LinearLayout llSuggest;
    public LinearLayout llResult;

    public LinearLayout llHotSearch;
    public LinearLayout llHotRank;
    public TabLayout tabHotRank;
    public ViewPager viewPagerHotRank;
    public TabLayout tabResult;
    public ViewPager viewPagerResult;
    public RecyclerView rvHotSearch;
    /**
     * Created only when the ranking module is off, so it stays null while the hot-rank tabs are in
     * use.
     */
    public HotSearchAdapter hotSearchAdapter;
    public TextView tvSearch;

    /**
     * The dialog is built lazily from a view inflated once in initData, and then reused for every
     * later show.
     */
    private Dialog mDialogClearHistory;
    private View mDialogClearHistoryView;
    /**
     * A single instance, so the handler can remove the pending run before posting a new one.
     */
    private ResultTask resultTask;
    private MyPagerListAdapter pagerAdapter;
    /**
     * The same list instance is handed to pagerAdapter, and startSearch clears and refills it in
     * place.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Read from the database once in initData; adding or clearing chips later does not update this
     * list.
     */
    private List<XgloSearchHistoryEntity> historyEntityList = new ArrayList<>();
    /**
     * Built in apiSearchHistory and reused for every chip, so xgloaddItemHistory needs
     * apiSearchHistory to have run first.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Set to null in onDestroy, which is why afterTextChanged checks it before posting.
     */
    private Handler mHandler = new Handler();
    /**
     * The trimmed text of the search box, updated on every edit and used both for the suggestion
     * request and for highlighting.
     */
    private String keyword = "";
    /**
     * The last submitted term; results stay visible only while it equals keyword.
     */
    public String searchWord = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.translucent));
        setContentView(R.layout.xglo_activity_search_video);
        // initViews must run first because initData reads and wires the views it looks up.
        initViews();
        initData();
    }

    private void initViews() {
        etSearch = findViewById(R.id.xgloetSearch);
        rlSearchHistory = findViewById(R.id.rlSearchHistory);
        flSearchHistory = findViewById(R.id.flSearchHistory);
        llSuggest = findViewById(R.id.llSuggest);
        llResult = findViewById(R.id.llResult);
        tabResult = findViewById(R.id.tabResult);
        tvSearch = findViewById(R.id.tvSearch);
        rlSearchExtend = findViewById(R.id.rlSearchExtend);
        llSearchHistory = findViewById(R.id.llSearchHistory);
        rlSearchExtendEmpty = findViewById(R.id.rlSearchExtendEmpty);
        rlAdContainer = findViewById(R.id.rlAdContainer);

        rvSuggest = findViewById(R.id.rvSuggest);
        viewPagerResult = findViewById(R.id.viewPagerResult);

        findViewById(R.id.tvDelete).setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        //搜索扩展
        suggestAdapter = new SuggestAdapter();
        rvSuggest.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter.bindToRecyclerView(rvSuggest);
        suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                SearchSuggestApi.Bean bean = (SearchSuggestApi.Bean) adapter.getData().get(position);
                // searchWord is set before setText, so the text watcher finds it equal to the new
                // keyword and leaves the result panel alone; startSearch then shows results either
                // way.
                searchWord = bean.getTitle();
                etSearch.setText(bean.getTitle());
                addHistory(searchWord);
                startSearch();
                KeyboardUtils.hideSoftInput(SearchActivity.this);
            }
        });
        llHotSearch = findViewById(R.id.llHotSearch);
        llHotRank = findViewById(R.id.llHotRank);
        //排行榜
        if (AppConfigHelper.INSTANCE.isModuleOpen(OpenStatus.SEARCHRANK)) {
            llHotSearch.setVisibility(View.GONE);
            llHotRank.setVisibility(View.VISIBLE);
            tabHotRank = findViewById(R.id.tabHotRank);
            viewPagerHotRank = findViewById(R.id.viewPagerHotRank);
        } else {
            //热门搜索
            llHotSearch.setVisibility(View.VISIBLE);
            llHotRank.setVisibility(View.GONE);
            rvHotSearch = findViewById(R.id.rvHotSearch);
            hotSearchAdapter = new HotSearchAdapter();
            // Hot words are laid out in two columns.
            rvHotSearch.setLayoutManager(new GridLayoutManager(this, 2));
            hotSearchAdapter.bindToRecyclerView(rvHotSearch);
            hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                    WordsRecommendApi.Bean item = (WordsRecommendApi.Bean) adapter.getData().get(position);
                    // A vod id of 0 makes the item run a plain search. Any other id opens the
                    // detail page for that id, but the title is still recorded in history.
                    if (item.getVod_id() == 0) {
                        searchWord = item.getTitle();
                        addHistory(searchWord);
                        startSearch();
                        KeyboardUtils.hideSoftInput(SearchActivity.this);
                    } else {
                        searchWord = item.getTitle();
                        addHistory(searchWord);

                        DetailActivity.invoke(SearchActivity.this, item.getVod_id());
                    }
                }
            });
        }
    }

    /**
     * 是否在主线程执行
     */
    public static boolean isInMainThread() {
        // True only when the calling thread's looper is the main looper; a thread without a looper
        // gets null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Relies on pagerAdapter, which initData creates.
     */
    private void startSearch() {
        llSuggest.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvSearch.setText("取消");
        // Old result fragments are cleared through the adapter before the shared list is emptied
        // and refilled.
        pagerAdapter.clearFragments(viewPagerResult);
        fragmentList.clear();
        // Pages are built with types 0, 2, 1, 3, 4 and matched by position with the titles All, TV
        // series, Movie, Variety and Anime from initData. Reordering either list without the other
        // mislabels the tabs.
        fragmentList.add(SearchContentListFg.newInstance(0, searchWord));
        fragmentList.add(SearchContentListFg.newInstance(2, searchWord));
        fragmentList.add(SearchContentListFg.newInstance(1, searchWord));
        fragmentList.add(SearchContentListFg.newInstance(3, searchWord));
        fragmentList.add(SearchContentListFg.newInstance(4, searchWord));
        pagerAdapter.setFragmentList(fragmentList);
        // Setting the adapter again makes the pager load the new fragments.
        viewPagerResult.setAdapter(pagerAdapter);
    }


    public class SuggestAdapter extends BaseQuickAdapter<SearchSuggestApi.Bean, BaseViewHolder> {

        public SuggestAdapter() {
            super(R.layout.xglo_item_search_extend_list);
        }

        @Override
        public void convert(BaseViewHolder helper, SearchSuggestApi.Bean item) {
            TextView textView = helper.getView(R.id.tvSuggestName);
            // Uses the keyword current at bind time, so rows bound later highlight whatever is in
            // the box by then.
            textView.setText(AppUtils.highlightKeyword(item.getTitle(), keyword));
        }
    }

    public class HotSearchAdapter extends BaseQuickAdapter<WordsRecommendApi.Bean, BaseViewHolder> {

        public HotSearchAdapter() {
            super(R.layout.xglo_item_home_search_hot_search);
        }

        @Override
        public void convert(final BaseViewHolder holder, final WordsRecommendApi.Bean item) {
            TextView textView = holder.getView(R.id.tvName);
            Drawable drawable;
            // "热" (hot) is checked before "新" (new), so a mark containing both gets the hot icon;
            // any other mark falls back to the recommend icon.
            if (item.getMark().contains("热")) {
                drawable = ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_hot);
            } else if (item.getMark().contains("新")) {
                drawable = ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_new);
            } else {
                drawable = ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_recommd);
            }
            // The icon sits at the right end of the text, at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            textView.setText(item.getTitle());
            holder.setText(R.id.tvDes, item.getWord());
        }
    }

    /**
     * Stamps the term with the current time and passes it on with save set to true, so it is both
     * stored and shown as the newest chip.
     */
    public void addHistory(String content) {
        XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
        entity.setCreateTime(System.currentTimeMillis());
        entity.setContent(content);
        xgloaddItemHistory(entity, true);
    }

    public class ResultTask implements Runnable {
        @Override
        public void run() {
            apiSearchSuggest();
        }
    }

    public void initData() {

        // Inflated without a parent; its cancel and confirm buttons go through this activity's
        // onClick.
        mDialogClearHistoryView = LayoutInflater.from(this).inflate(R.layout.xglo_dialog_search_history_clear, null, false);
        mDialogClearHistoryView.findViewById(R.id.tvCancel).setOnClickListener(this);
        mDialogClearHistoryView.findViewById(R.id.tvSure).setOnClickListener(this);
        historyEntityList = SearchHistoryDb.getInstance().getAllHistory();
        // An empty database hides the history block until a term is added.
        if (historyEntityList.size() == 0) {
            llSearchHistory.setVisibility(View.GONE);
        }

        // Chips are rendered without saving, since these entries come from the database.
        apiSearchHistory(historyEntityList);

        resultTask = new ResultTask();
        // 加载缓存
        if (AppConfigHelper.INSTANCE.isModuleOpen(OpenStatus.SEARCHRANK)) {
            // Shows the tabbed ranking; the else branch fills the hot-word grid instead.
            apiHotRank();
        } else {
            apiHotWords();
        }
        AdManager.instance.loadBannerAd(this, rlAdContainer, "6");

        // Adds the five result tabs and titles in the order All, TV series, Movie, Variety, Anime;
        // startSearch builds its fragments to match this order.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                tabResult.addTab(tabResult.newTab().setText("全部"));
                titleList.add("全部");
            } else if (i == 1) {
                tabResult.addTab(tabResult.newTab().setText("电视剧"));
                titleList.add("电视剧");
            } else if (i == 2) {
                tabResult.addTab(tabResult.newTab().setText("电影"));
                titleList.add("电影");
            } else if (i == 3) {
                tabResult.addTab(tabResult.newTab().setText("综艺"));
                titleList.add("综艺");
            } else if (i == 4) {
                tabResult.addTab(tabResult.newTab().setText("动漫"));
                titleList.add("动漫");
            }
        }
        tabResult.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new MyPagerListAdapter(getSupportFragmentManager());
        tabResult.setupWithViewPager(viewPagerResult);
        // fragmentList is still empty here, so the result pager has no pages until startSearch
        // fills it.
        pagerAdapter.setFragmentList(fragmentList);
        pagerAdapter.setTitleList(titleList);
        viewPagerResult.setAdapter(pagerAdapter);

        KeyboardUtils.showSoftInput(etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // On the keyboard's search action, a label other than cancel submits through the
                // button's click. Otherwise the current searchWord is searched again. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!tvSearch.getText().equals("取消")) {
                        tvSearch.performClick();
                    } else {
                        startSearch();
                    }
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so "  abc " and "abc" count as the same keyword.
                keyword = s.toString().trim();
                // When the box differs from the last submitted term, results give way to
                // suggestions. For example, if searchWord is "abc" and the user types "abcd", the
                // suggestion list appears.
                if (!searchWord.equals(keyword)) {
                    llResult.setVisibility(View.GONE);
                    llSuggest.setVisibility(View.VISIBLE);
                }
                // For a non-empty keyword, the label reads cancel while results show and search
                // otherwise.
                if (!StringUtils.isEmpty(keyword)) {
                    if (llResult.getVisibility() == View.VISIBLE) {
                        tvSearch.setText("取消");
                    } else {
                        tvSearch.setText("搜索");
                    }
                    if (mHandler != null) {
                        rlSearchExtend.setVisibility(View.VISIBLE);
                        llSearchHistory.setVisibility(View.VISIBLE);
                        // Debounce: each edit cancels the pending request and posts a new one 100
                        // ms later. A burst of typing therefore sends only the final keyword.
                        mHandler.removeCallbacks(resultTask);
                        mHandler.postDelayed(resultTask, 100);
                    }
                } else {
                    tvSearch.setText("取消");
                    rlSearchExtend.setVisibility(View.GONE);
                    llSearchHistory.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void apiSearchHistory(List<XgloSearchHistoryEntity> list) {
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Ten pixels of margin on each side of every chip.
        layoutParams.setMargins(10, 10, 10, 10);
        // Existing chips are removed first, so calling this twice does not duplicate them.
        flSearchHistory.removeAllViews();
        // Each entry is inserted at the front, so chips appear in reverse list order. For example,
        // [a, b, c] shows as c, b, a.
        if (list.size() > 0) {
            XgloSearchHistoryEntity entity;
            for (int i = 0; i < list.size(); i++) {
                entity = list.get(i);
                xgloaddItemHistory(entity, false);
            }
        }
    }

    private void apiSearchSuggest() {

        // Sends the keyword as it is when the delayed task runs, not as it was when the edit was
        // made.
        EasyHttp.post(this)
                .api(new SearchSuggestApi().setParams(keyword))
                .request(new HttpCallbackProxy<HttpData<List<SearchSuggestApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<SearchSuggestApi.Bean>> result) {
                        // A failed response returns early, leaving the panels as they were.
                        if (!result.isRequestSuccess()) {
                            return;
                        }
                        List<SearchSuggestApi.Bean> list = result.getResult();
                        // A non-empty list replaces the rows and hides the empty view. A null or
                        // empty list shows the empty view and keeps the old rows.
                        if (list != null && list.size() > 0) {
                            LogUtils.i("=========>>> 当前线程是否主线程 " + isInMainThread());
                            rlSearchExtend.setVisibility(View.VISIBLE);
                            rlSearchExtendEmpty.setVisibility(View.GONE);
                            suggestAdapter.replaceData(list);
                        } else {
                            rlSearchExtendEmpty.setVisibility(View.VISIBLE);
                        }
                        // Both outcomes hide the history block while suggestions are active.
                        llSearchHistory.setVisibility(View.GONE);
                    }
                });
    }

    public void apiHotWords() {
        // Reads only the local cache; the grid stays empty when nothing is cached.
        final List<WordsRecommendApi.Bean> cacheList = CacheHelper.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        if (cacheList.size() > 0) {
            hotSearchAdapter.replaceData(cacheList);
        }
    }

    private void apiHotRank() {
        final List<BlockBean> cacheList = CacheHelper.getHotRankCache(BaseApp.getInstance(), BlockBean.class);
        // When a cache exists, it is shown at once.
        boolean hotRankCache = cacheList.size() > 0;
        if (hotRankCache) {
            loadHotRank(cacheList);
        }

        EasyHttp.post(this)
                .api(new SearchHotRankApi())
                .request(new HttpCallbackProxy<HttpData<List<BlockBean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<BlockBean>> result) {
                        if (!result.isRequestSuccess()) {
                            return;
                        }
                        List<BlockBean> list = result.getResult();
                        if (list != null && list.size() > 0) {
                            // The network result builds tabs only when nothing came from cache.
                            // Either way it refreshes the cache, so a later visit shows the newer
                            // list.
                            if (!hotRankCache) {
                                loadHotRank(list);
                            }
                            CacheHelper.saveHotRankCache(SearchActivity.this, list);
                        }
                    }
                });
    }

    /**
     * Builds one tab and one ranking fragment per block, titled by block name and given that
     * block's video list.
     */
    public void loadHotRank(List<BlockBean> list) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tabHotRank.addTab(tabHotRank.newTab().setText(list.get(i).getBlock_name()));
            titles.add(list.get(i).getBlock_name());
            fragments.add(new SearchHotRankFragment(this, list.get(i).getVod_list()));
        }
        tabHotRank.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A local adapter, separate from the result pager's adapter field.
        MyPagerListAdapter pagerAdapter = new MyPagerListAdapter(getSupportFragmentManager());
        tabHotRank.setupWithViewPager(viewPagerHotRank);
        pagerAdapter.setFragmentList(fragments);
        pagerAdapter.setTitleList(titles);
        viewPagerHotRank.setAdapter(pagerAdapter);
    }

    public void xgloaddItemHistory(XgloSearchHistoryEntity entity, boolean save) {
        // Only the newest chip is compared. Repeating the latest term therefore returns before
        // saving or adding anything, while a term that matches an older chip gets a new chip at
        // the front.
        if (flSearchHistory.getChildCount() > 0) {
            View firstView = flSearchHistory.getChildAt(0);
            TextView firstName = firstView.findViewById(R.id.tvName);
            if (firstName.getText().toString().equals(entity.getContent())) {
                return;
            }
        }

        // A zero result from the insert is only logged; the chip is still added.
        if (save && SearchHistoryDb.getInstance().insertHistory(entity) == 0) {
            Logger.log("========>>>. return ");
        }
        llSearchHistory.setVisibility(View.VISIBLE);
        View convertView = LayoutInflater.from(this).
                inflate(R.layout.xglo_item_history_search, flSearchHistory, false);
        TextView tvName = convertView.findViewById(R.id.tvName);
        tvName.setText(entity.getContent());
        // Tapping a chip searches its term again, which also moves it to the front through
        // addHistory.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText(entity.getContent());
                searchWord = entity.getContent();
                KeyboardUtils.hideSoftInput(SearchActivity.this);
                addHistory(searchWord);
                startSearch();
            }
        });
        // Index 0 keeps the newest term first.
        flSearchHistory.addView(tvName, 0, layoutParams);
        // Caps the display at ten chips. With ten shown, adding one gives eleven, and the chip at
        // index 10 (the oldest) is removed.
        int max = 11;
        if (flSearchHistory.getChildCount() == max) {
            flSearchHistory.removeViewAt(max - 1);
        }
    }

    public void clearHistoryDialog(boolean isShow) {
        if (isShow) {
            // Created on first use and then reused.
            if (mDialogClearHistory == null) {
                mDialogClearHistory = DialogFactory.createDialog(SearchActivity.this, mDialogClearHistoryView, true);
            }
            mDialogClearHistory.show();
        } else {
            if (mDialogClearHistory != null) {
                mDialogClearHistory.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == tvSearch.getId()) {
            // While the label reads cancel, the button closes the screen instead of searching.
            if (tvSearch.getText().toString().equals("取消")) {
                SearchActivity.this.finish();
                return;
            }

            String content = etSearch.getText().toString();
            // Empty input is ignored. The text is not trimmed here, unlike keyword, so surrounding
            // spaces are stored in history.
            if (StringUtils.isEmpty(content)) {
                return;
            }
            searchWord = content;
            KeyboardUtils.hideSoftInput(this);
            addHistory(content);
            startSearch();
        } else if (viewId == R.id.tvDelete) {
            if (historyEntityList != null) {
                clearHistoryDialog(true);
            }
        } else if (viewId == R.id.tvCancel) {
            if (mDialogClearHistory != null) {
                mDialogClearHistory.dismiss();
            }
        } else if (viewId == R.id.tvSure) {
            llSearchHistory.setVisibility(View.GONE);
            flSearchHistory.removeAllViews();
            SearchHistoryDb.getInstance().clearHistory();
            if (mDialogClearHistory != null) {
                mDialogClearHistory.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialogClearHistory != null) {
            mDialogClearHistory.dismiss();
            mDialogClearHistory = null;
        }
        if (mHandler != null) {
            // Drops any pending suggestion task. Nulling the handler then makes the text watcher
            // skip posting after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
