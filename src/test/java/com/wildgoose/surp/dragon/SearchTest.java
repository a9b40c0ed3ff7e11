/*
 * Tests the search screen against ApiServer's data: each test reaches SearchActivity from the home
 * screen of MineTest.home(), optionally seeds SearchHistoryDb first, then types, taps or clicks
 * and checks suggestions, result tabs, history chips and hot lists. Result tabs are compared with
 * what the same server returns for the same query through MineTest.api, so expected titles are not
 * written into the tests. Delayed suggestion requests are driven with Screens.later for looper
 * time and Screens.settle for real time, so responses can arrive.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.HomeActivity;
import androidx.activity.SearchActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.adapter.MyPagerListAdapter;
import com.http.api.WordsRecommendApi;
import com.http.apibean.VideoEntity;
import com.other.AppConfigHelper;
import com.other.CacheHelper;
import com.other.db.SearchHistoryDb;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.quarevex.SearchContentListFg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts from a fresh home screen; the words in the assertions come from the server's
 * data or from the seeded history.
 */
public class SearchTest extends AppTest {

    private static SearchActivity open(HomeActivity home, String... stored) {
        // createTime is the index, so later arguments are newer: seeding "a", "b" makes "b" the
        // newest.
        for (int i = 0; i < stored.length; i++) {
            XgloSearchHistoryEntity word = new XgloSearchHistoryEntity();
            word.setContent(stored[i]);
            word.setCreateTime(i);
            // Inserted before the screen opens, so they are already stored when it builds its
            // chips.
            SearchHistoryDb.getInstance().insertHistory(word);
        }
        // Tapping the home screen's search box text starts SearchActivity.
        Screens.tap(home, "搜索影片、演员");
        SearchActivity search = Screens.next(SearchActivity.class);
        // 300 ms of real time lets the screen's first requests answer.
        Screens.settle(300);
        return search;
    }

    private static String chips(SearchActivity search) {
        List<CharSequence> chips = new ArrayList<>();
        // Chip texts in child order of flSearchHistory, printed as a list such as [a, b].
        for (int i = 0; i < search.flSearchHistory.getChildCount(); i++) chips.add(((TextView) search.flSearchHistory.getChildAt(i)).getText());
        return chips.toString();
    }

    private static int stored() {
        // Counts every stored row, including repeated words.
        return SearchHistoryDb.getInstance().getAllHistory().size();
    }

    @Test
    public void typingShowsHighlightedSuggestionsThatSearch() {
        SearchActivity search = open(MineTest.home());
        // A first character, then 50 ms of looper time, then the full word.
        search.etSearch.setText("山");
        Screens.later(50);
        search.etSearch.setText("山河");
        // 300 ms of real time alone brings no suggestions: the request is started only when looper
        // time moves on, done by later(100).
        Screens.settle(300);
        assertTrue(search.suggestAdapter.getData().isEmpty());
        Screens.later(100);
        assertTrue(Screens.waitFor(() -> search.rvSuggest.getChildCount() == 1));
        Spanned text = (Spanned) ((TextView) search.rvSuggest.getChildAt(0).findViewById(R.id.tvSuggestName)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The highlighted span covers characters 0 to 2, the two typed characters at the start of
        // the suggestion.
        assertEquals("山河行记 0 2", text + " " + text.getSpanStart(span) + " " + text.getSpanEnd(span));
        // Clicking a suggestion runs the search and stores the word as a chip.
        search.rvSuggest.getChildAt(0).performClick();
        assertTrue(search.llResult.isShown());
        assertEquals("[山河行记]", chips(search));
    }

    @Test
    public void searchShowsFiveTabsOfTheServersResultsAndStoresTheWord() {
        HomeActivity home = MineTest.home();
        SearchActivity search = open(home);
        search.etSearch.setText("林远");
        Screens.tap(search, "搜索");
        MyPagerListAdapter pages = (MyPagerListAdapter) search.viewPagerResult.getAdapter();
        String[] titles = {"全部", "电视剧", "电影", "综艺", "动漫"};
        // The server's type for each tab, in tab order, so tab 1 asks for type 2 and tab 2 for
        // type 1.
        int[] types = {0, 2, 1, 3, 4};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], search.tabResult.getTabAt(i).getText());
            search.viewPagerResult.setCurrentItem(i);
            SearchContentListFg page = (SearchContentListFg) pages.getItem(i);
            StringBuilder server = new StringBuilder();
            // Asks the server directly with the same keyword, type and page 1, joining titles with
            // commas as the shown list is joined below.
            MineTest.api(null, "api/search", "keyword", "林远", "type", "" + types[i], "page", "1")
                    .getAsJsonArray("result").forEach(v -> server.append(v.getAsJsonObject().get("title").getAsString()).append(','));
            StringBuilder shown = new StringBuilder();
            // Each page loads after it is selected, so its adapter is waited for.
            assertTrue(Screens.waitFor(() -> page.adapter != null && !page.adapter.getData().isEmpty()));
            for (VideoEntity video : page.adapter.getData()) shown.append(video.getTitle()).append(',');
            // The tab title is the assertion message, naming the tab whose list differs.
            assertEquals(titles[i], server.toString(), shown.toString());
        }
        assertEquals("[林远]", chips(search));
        assertEquals("林远", SearchHistoryDb.getInstance().getAllHistory().get(0).getContent());
        SearchContentListFg anime = (SearchContentListFg) pages.getItem(4);
        RecyclerView grid = anime.getView().findViewById(R.id.xglorecyclerView);
        // The fifth tab's grid needs a layout pass before its first item has a view holder.
        assertTrue(Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent's id extra must be the first result's vod_id.
        assertEquals(anime.adapter.getData().get(0).getVod_id(), MineTest.started().getIntExtra("id", 0));
        Screens.tap(search, "取消");
        assertTrue(search.isFinishing());
        // History lives in the database, so a second search screen shows the same chip.
        SearchActivity again = open(home);
        assertEquals("[林远]", chips(again));
        again.etSearch.setText("无此影片");
        Screens.tap(again, "搜索");
        // An unmatched word leads to the no-data text in front of the screen.
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(again), "暂无数据") != null));
    }

    @Test
    public void historyKeepsTenChipsAndSkipsTheNewestWordAgain() {
        // Eleven words are stored with w10 newest; only ten chips show, so w0 is left out.
        SearchActivity search = open(MineTest.home(), "w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9", "w10");
        assertEquals("[w10, w9, w8, w7, w6, w5, w4, w3, w2, w1]", chips(search));
        search.etSearch.setText("w10");
        Screens.tap(search, "搜索");
        // Searching the newest word again adds no row: the count stays at 11.
        assertEquals(11, stored());
        search.etSearch.setText("w3");
        // The keyboard's search action also searches; w3 is not the newest word, so it is stored
        // again (12 rows) and shown first, and the ten-chip limit drops w1.
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(12, stored());
        assertEquals("[w3, w10, w9, w8, w7, w6, w5, w4, w3, w2]", chips(search));
    }

    @Test
    public void aChipSearchesItsWordAndClearingAsksFirst() {
        // 林远 is stored later, so it is the first chip.
        SearchActivity search = open(MineTest.home(), "山河", "林远");
        assertEquals("[林远, 山河]", chips(search));
        // Tapping a chip fills the box, searches, and stores the word again in front, giving three
        // chips.
        Screens.tap(search, "山河");
        assertTrue(search.llResult.isShown());
        assertEquals("山河", search.etSearch.getText().toString());
        assertEquals("[山河, 林远, 山河]", chips(search));
        // Lets the timed work and responses started by the filled box finish before the box is
        // cleared.
        Screens.later(100);
        Screens.settle(500);
        // The clear control must be shown for Screens.tap to find it; the box is emptied first.
        search.etSearch.setText("");
        Screens.tap(search, "清空");
        // The confirmation dialog is now in front, so Screens.front finds its question text.
        assertNotNull(Screens.findText(Screens.front(search), "确定清空搜索历史吗？"));
        Screens.tap(search, "取消");
        // Cancelling keeps all three rows and chips.
        assertEquals(3, stored());
        assertEquals(3, search.flSearchHistory.getChildCount());
        Screens.tap(search, "清空");
        Screens.tap(search, "确定");
        assertEquals("[]", chips(search));
        assertEquals(0, stored());
        // With no history left, its section is hidden.
        assertFalse(search.llSearchHistory.isShown());
    }

    @Test
    public void hotRankTabsShowAndOpenTheirVideo() {
        SearchActivity search = open(MineTest.home());
        // The four rank tabs arrive from the server, so their count is waited for.
        assertTrue(Screens.waitFor(() -> search.tabHotRank.getTabCount() == 4));
        assertEquals("电影榜", search.tabHotRank.getTabAt(0).getText());
        Screens.settle(300);
        Screens.tap(search, "北境守望");
        // Tapping a ranked title starts the detail for that title's id in the server's data.
        assertEquals(104, MineTest.started().getIntExtra("id", 0));
    }

    @Test
    public void hotWordsSearchTheirWordOrOpenTheirVideo() {
        HomeActivity home = MineTest.home();
        // The home screen caches the hot words; the search screen is opened only after that cache
        // is filled.
        assertTrue(Screens.waitFor(() -> !CacheHelper.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class).isEmpty()));
        // An empty switch list hides the hot rank section, as the next assertion checks.
        AppConfigHelper.INSTANCE.switchList = new ArrayList<>();
        SearchActivity search = open(home);
        assertFalse(search.llHotRank.isShown());
        // A hot word without a video runs a search for its word.
        Screens.tap(search, "林远");
        assertTrue(search.llResult.isShown());
        assertEquals("林远", search.searchWord);
        search.etSearch.setText("");
        // A hot word with a video opens that video instead.
        Screens.tap(search, "北境守望");
        assertEquals(104, MineTest.started().getIntExtra("id", 0));
        // The opened title is stored as a chip too, newest first.
        assertEquals("[北境守望, 林远]", chips(search));
    }
}
