/*
 * Drives the first home channel through paging at the end of the list and through a pull-down
 * refresh, checking the titles of the last row after each step. firstChannel searches the fragment
 * tree for the channel at position 0. lastRow reads that channel's items list. end scrolls the
 * RecyclerView and polls until the expected row is last. The steps build on each other: each end
 * call only passes once the page asked for by the scroll before it has landed.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.activity.HomeActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.apibean.HomeResultEntity;
import com.http.apibean.VideoEntity;
import com.quarevex.HomeItemFg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

public class HomeFeedTest extends AppTest {

    /**
     * Searches depth-first: a HomeItemFg is tested as it is, and any other fragment is searched
     * through its child manager. Only a HomeItemFg whose position is 0 is returned, and the result
     * is null when the tree holds none.
     */
    private static HomeItemFg firstChannel(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            HomeItemFg found = fragment instanceof HomeItemFg ? (HomeItemFg) fragment : firstChannel(fragment.getChildFragmentManager());
            if (found != null && found.position == 0) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the feed's last row, or "foot" for the end row. */
    private static String lastRow(HomeItemFg feed) {
        // Throws when items is empty, so callers wait for the first page before calling this (see
        // the wait on the found fragment).
        HomeResultEntity last = feed.items.get(feed.items.size() - 1);
        // A row whose videos are null counts as the end row. Other rows join their titles with
        // bare commas, so expected strings must match exactly, with no spaces.
        return last.getVideos() == null ? "foot" : last.getVideos().stream().map(VideoEntity::getTitle).collect(Collectors.joining(","));
    }

    /** Scrolls to the end and waits until the last row is the given one. */
    private static void end(RecyclerView list, HomeItemFg feed, String row) {
        // 100000 px is far past any loaded content, so the list always reaches its end and the
        // feed asks for its next page.
        list.scrollBy(0, 100000);
        // On a timeout the message shows the expected row and the actual one.
        assertTrue(row + " / " + lastRow(feed), Screens.waitFor(() -> lastRow(feed).equals(row)));
    }

    @Test
    public void feedLoadsTheNextBlockPageAtTheEndUntilOneIsEmptyAndAPullDownStartsOver() {
        HomeActivity home = (HomeActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // A one-element array lets the lambda keep the fragment it found, because a captured local
        // must be effectively final.
        HomeItemFg[] found = new HomeItemFg[1];
        // Waits for the fragment and for its first page, since lastRow would throw on an empty
        // list.
        assertTrue(Screens.waitFor(() -> (found[0] = firstChannel(home.getSupportFragmentManager())) != null && !found[0].items.isEmpty()));
        HomeItemFg feed = found[0];
        RecyclerView list = feed.getView().findViewById(R.id.xglorecyclerView);
        // The channel holds the first 12 of "猜你喜欢" (all videos in order); each end of the list adds the next 12.
        String first = "晨曦之约,无声的证人,纸飞机";
        assertEquals(first, lastRow(feed));
        end(list, feed, "迷雾档案,十里春风,江湖夜雨");
        end(list, feed, "家有新客,周末出发,舞动青春");
        end(list, feed, "时光守护者,竹林小侠,云海仙踪");
        // The block after the fourth page comes back empty, so the feed appends the end row
        // instead of videos.
        end(list, feed, "foot");
        // Scrolling past the end row must add nothing: the row count stays the same and "没有更多了"
        // shows.
        int rows = feed.items.size();
        list.scrollBy(0, 100000);
        Screens.settle(300);
        assertNotNull(Screens.findText(home.getWindow().getDecorView(), "没有更多了"));
        assertEquals(rows, feed.items.size());

        // Returning to the top first makes the drag a pull-down refresh rather than a scroll of
        // the list.
        list.scrollBy(0, -100000);
        Screens.drag(feed.refreshLayout, 400);
        // The refresh replaces the items with the first page, so paging starts over from the
        // second block.
        assertTrue(Screens.waitFor(() -> lastRow(feed).equals(first)));
        end(list, feed, "迷雾档案,十里春风,江湖夜雨");
    }
}
