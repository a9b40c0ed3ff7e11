package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.CollectionActivity;
import androidx.activity.SearchActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectDeleteAddApi;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;
import com.quarevex.SearchContentListFg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AdapterTest extends AppTest {

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The id extra of the activity the app started last. */
    private static int openedId() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        return intent.getIntExtra("id", 0);
    }

    @Test
    public void favouritesShowAsRowsAndTheirClicksActOnTheRowTapped() {
        EasyConfig.getInstance().addHeader("Device-Id", "adapter-favourites");
        HttpTest.answer(new CollectDeleteAddApi().setParams("201,402,101"), l -> new HttpCallbackProxy<HttpData<Object>>(l) {});
        CollectionActivity screen = (CollectionActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        RecyclerView list = screen.rvCollect;
        assertTrue(Screens.waitFor(() -> row(list, 2) != null));
        assertEquals("山河行记 灵剑少年 星河彼岸", title(list, 0) + " " + title(list, 1) + " " + title(list, 2));

        row(list, 1).itemView.findViewById(R.id.ivMore).performClick();
        Screens.tap(screen, "取消收藏：灵剑少年");
        assertTrue(Screens.waitFor(() -> HttpTest.favourites().equals(List.of("山河行记", "星河彼岸"))));
        assertTrue(Screens.waitFor(() -> row(list, 2) == null && title(list, 1).equals("星河彼岸")));

        row(list, 1).itemView.performClick();
        assertEquals(101, openedId());
    }

    @Test
    public void searchListsTheVideosThatMatchAndShowsTheEmptyViewWhenNoneDo() {
        SearchActivity screen = (SearchActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText field = screen.findViewById(R.id.xgloetSearch);
        field.setText("林远");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchContentListFg[] all = new SearchContentListFg[1];
        // The actor 林远 plays in these seven, of every type.
        Set<String> matching = Set.of("星河彼岸", "雾城迷踪", "山河行记", "破晓行动", "城市探险队", "星际小分队", "时光守护者");
        assertTrue(Screens.waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchContentListFg && ((SearchContentListFg) fragment).type == 0) {
                    all[0] = (SearchContentListFg) fragment;
                }
            }
            return all[0] != null && all[0].adapter.getData().size() == matching.size();
        }));
        List<VideoEntity> found = all[0].adapter.getData();
        assertEquals(matching, found.stream().map(VideoEntity::getTitle).collect(Collectors.toSet()));
        RecyclerView grid = all[0].getView().findViewById(R.id.xglorecyclerView);
        assertTrue(Screens.waitFor(() -> row(grid, 4) != null));
        row(grid, 4).itemView.performClick();
        assertEquals(found.get(4).getVod_id(), openedId());

        field.setText("无此影片");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(screen), "暂无数据") != null));
    }
}
