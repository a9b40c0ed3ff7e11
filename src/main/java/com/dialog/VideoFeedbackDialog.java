/*
 * Feedback dialog for the video on DetailFg. The user picks one of six fixed issue tags in a
 * two-column grid and can type an optional note. initViews builds the tag entries and binds the
 * adapter. Tapping a tag marks only that one as checked. Submitting reads the checked entry and
 * passes its index and the text to the fragment's apiFeedBackSubmit, then closes.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarevex.DetailFg;
import com.http.apibean.VideoEntity;
import com.http.apibean.XgloVodFeedbackEntry;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedbackDialog extends Dialog {

    public DetailFg fragment;
    public RecyclerView issueList;
    public FeedbackTagAdapter tagAdapter;
    public List<XgloVodFeedbackEntry> entries = new ArrayList<>();

    /**
     * Filled on submit from the checked entry. An empty tag blocks submission with a toast.
     */
    public String selectedTag = "";
    public int selectedIndex = 1;
    public String inputText = "";

    public VideoFeedbackDialog(DetailFg fragment, VideoEntity videoEntity) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//注意要在setContentView之前
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_video_feedback);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);

        initViews();
    }

    /**
     * selectItem keeps at most one entry checked, so the loop picks that entry. With nothing
     * checked, selectedTag stays empty and submission stops.
     */
    private void onSubmitClick(View view) {
        if (entries.size() > 0) {
            for (XgloVodFeedbackEntry entry : entries) {
                if (entry.isCheck()) {
                    selectedTag = entry.getTitle();
                    selectedIndex = entry.getIndex();
                }
            }
        }
        if (StringUtils.isEmpty(selectedTag)) {
            ToastUtils.showShort("请选择标签");
            return;
        }

        inputText = ((EditText) findViewById(R.id.etInput)).getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            // An empty or whitespace-only note is replaced by the tag title, so the text sent is
            // never empty.
            inputText = selectedTag;
        }
        fragment.apiFeedBackSubmit(selectedIndex, inputText);
        dismiss();
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Checks the entry at pos and clears every other one, then redraws all rows so the old
     * selection loses its icon.
     */
    public void selectItem(List<XgloVodFeedbackEntry> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            if (pos == i) {
                list.get(i).setCheck(true);
            } else {
                list.get(i).setCheck(false);
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    public void initViews() {
        issueList = findViewById(R.id.rvIssue);
        List<String> tags = new ArrayList<>();
        tags.add("播放卡顿");
        tags.add("片源错误");
        tags.add("字幕有问题");
        tags.add("画音不同步");
        tags.add("进度拖动失败");
        tags.add("无法播放");
        for (int i = 0; i < tags.size(); i++) {
            XgloVodFeedbackEntry entry = new XgloVodFeedbackEntry();
            entry.setTitle(tags.get(i));
            // Indexes run from 1 to 6 in list order, so "无法播放" at position 5 is sent as 6.
            entry.setIndex(i + 1);
            entries.add(entry);
        }

        tagAdapter = new FeedbackTagAdapter();
        issueList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // bindToRecyclerView attaches the adapter to the list.
        tagAdapter.bindToRecyclerView(issueList);
        tagAdapter.replaceData(entries);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectItem(entries, position);
            }
        });

        // The submit button is wired here, after entries exist, because onSubmitClick reads them.
        findViewById(R.id.tvSure).setOnClickListener(v -> onSubmitClick(v));

    }


    public class FeedbackTagAdapter extends BaseQuickAdapter<XgloVodFeedbackEntry, BaseViewHolder> {

        public FeedbackTagAdapter() {
            super(R.layout.xglo_item_video_vertal_feedback_tag);

        }


        @Override
        public void convert(BaseViewHolder helper, XgloVodFeedbackEntry item) {
            // The select icon mirrors the entry's checked flag. Both branches set it, so recycled
            // rows never keep a stale icon.
            if (item.isCheck()) {
                helper.setImageResource(R.id.ivSelect, R.mipmap.icon_vod_feedback_select);
            } else {
                helper.setImageResource(R.id.ivSelect, R.mipmap.icon_vod_feedback_unselect);
            }

            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }
}
