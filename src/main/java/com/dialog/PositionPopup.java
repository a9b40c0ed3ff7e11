/*
 * Side popup that lists a video's items and lets the user jump to one while playing in landscape.
 * The constructor copies the given list, then picks a row layout by type: type 3 gets a one-column
 * list, every other type a four-column grid. Both adapters bind rows the same way. A tap posts a
 * VideoSeekToPosition event on the default EventBus with the tapped index and closes the popup.
 * showAsDropDown resizes the popup to the space below its anchor before showing.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.VideoSeekToPosition;
import com.http.apibean.XgloVideoBean;
import com.other.AppUtils;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PositionPopup extends PopupWindow {
    public Context context;
    public RecyclerView recyclerView;

    public ComicAdapter comicAdapter;
    public VarietyAdapter varietyAdapter;
    /**
     * The constructor fills this with addAll, so adding or removing items in the caller's list
     * afterwards does not change what the popup shows.
     */
    public List<XgloVideoBean> videoList = new ArrayList<>();

    /**
     * curPosition is the index of the current item and drives the initial scroll.
     */
    public PositionPopup(Context context, int type, List<XgloVideoBean> videoList, int curPosition) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_detail_land_set_position_num, null);
        recyclerView = view.findViewById(R.id.xglorv_list);
        this.videoList.addAll(videoList);

        if (type != 3) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
            comicAdapter = new ComicAdapter();
            recyclerView.setAdapter(comicAdapter);

            comicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Logger.log("==============>>>> 点击 " + ((XgloVideoBean) adapter.getData().get(position)).getTitle());
                    // The index is the row's position in the copied list, whose order matches the
                    // list passed in, so subscribers can index their own list with it.
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    dismiss();
                }
            });


            comicAdapter.replaceData(this.videoList);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            varietyAdapter = new VarietyAdapter();
            recyclerView.setAdapter(varietyAdapter);

            varietyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Logger.log("==============>>>> 点击 " + ((XgloVideoBean) adapter.getData().get(position)).getTitle() + "-->>> " + position);
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    dismiss();
                }
            });

            varietyAdapter.replaceData(this.videoList);
        }


        setContentView(view);
        // Height starts as full-parent; showAsDropDown replaces it on API 24 and above.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
        // These flags keep the status and navigation bars hidden while this focusable popup is
        // showing, so the fullscreen player layout is not pushed around.
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Keeps the soft keyboard from opening while the focusable popup has focus.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        update();
        // Leaves up to three items above the current one in view. A curPosition of 10 scrolls to 7,
        // while 3 or less leaves the list at the top.
        if (curPosition > 3) {
            recyclerView.scrollToPosition(curPosition - 3);
        }

    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Space from the anchor's bottom edge to the screen bottom, plus the navigation bar
            // height. With a 2000 px screen, an anchor ending at 600 px and a 100 px bar, the
            // height is 1500 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            h += AppUtils.getNavigationBarHeight(context);
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * Grid cells for the non-type-3 case; the checked flag on each item marks the one playing now.
     */
    public class ComicAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public ComicAdapter() {
            super(R.layout.item_land_comic_pop);
        }


        @Override
        public void convert(BaseViewHolder helper, XgloVideoBean item) {
            CheckedTextView tvTitle = helper.getView(R.id.tvTitle);
            // The checked item gets the primary color and a visible playing icon loaded with
            // Glide. Every other item is reset to white with the icon hidden, which matters
            // because recycled views keep their last state.
            if (item.isCheck()) {
                tvTitle.setChecked(true);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(PositionPopup.this.context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                Glide.with(PositionPopup.this.context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                tvTitle.setChecked(false);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(PositionPopup.this.context, R.color.white));
                helper.setVisible(R.id.ivPlaying, false);
            }

            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }

    /**
     * Same binding as ComicAdapter, but with a full-width row layout for type 3.
     */
    public class VarietyAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public VarietyAdapter() {
            super(R.layout.item_land_variety_pop);
        }


        @Override
        public void convert(BaseViewHolder helper, XgloVideoBean item) {
            CheckedTextView tvTitle = helper.getView(R.id.tvTitle);
            if (item.isCheck()) {
                tvTitle.setChecked(true);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(PositionPopup.this.context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                Glide.with(PositionPopup.this.context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                tvTitle.setChecked(false);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(PositionPopup.this.context, R.color.white));
                helper.setVisible(R.id.ivPlaying, false);
            }

            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }
}
