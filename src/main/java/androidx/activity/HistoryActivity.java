/*
 * Shows the watch-history records from HistoryDao in a list, where the user can open a record's
 * detail page or delete the record. An empty-state text appears or hides with the list size.
 * invoke passes an isClick flag; when it is false, tapping an item shows a toast instead of
 * opening detail. onCreate binds the views before xgloloadHistory, which depends on adapter and
 * tvEmpty.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.other.ImageLoader;
import com.other.Logger;
import com.other.TimeFormatter;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    /**
     * Replaced by the DAO's list in xgloloadHistory, which then hands it to the adapter.
     */
    private List<HistoryRecord> historyList = new ArrayList<>();

    public RecyclerView rvHistory;
    public HistoryAdapter adapter;
    public TextView tvEmpty;

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClick);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvEmpty=findViewById(R.id.tvEmpty);
        tvTitle.setText("观看历史");
        rvHistory = findViewById(R.id.rvHistory);
        adapter=new HistoryAdapter();
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvHistory);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is read on each tap and defaults to true when the activity was started
                // without the extra.
                boolean isClick = getIntent().getBooleanExtra("isClick", true);
                if (isClick) {
                    HistoryRecord data = (HistoryRecord) adapter.getData().get(position);
                    Logger.debug("=========>>>> 历史 "+data.getVideoId()+" -- "+data.getName());
                    DetailActivity.invoke(HistoryActivity.this,data.getVideoId());
                } else {
                    ToastUtils.showShort("当前APP已停止使用，请下载新版APP观看本片");
                }
            }
        });

        // Only ivDelete is registered as a child view in convert, so any child click is a delete.
        // The record is removed from the DAO first and then from the adapter. The empty text
        // follows the remaining count, so deleting the only row shows it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryRecord data = (HistoryRecord) adapter.getData().get(position);
                HistoryDao.getInstance().delete(data);
                adapter.remove(position);
                if(adapter.getData().size()>0){
                    tvEmpty.setVisibility(View.GONE);
                }else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public class HistoryAdapter extends BaseQuickAdapter<HistoryRecord, BaseViewHolder>{
        public HistoryAdapter() {
            super(R.layout.xglo_item_mine_history);
        }

        @Override
        public void convert(BaseViewHolder helper, HistoryRecord item) {
            helper.setText(R.id.tvTitle, item.getName());
            TextView tvSeeTime = helper.getView(R.id.tvSeeTime);
            // A remaining amount of 100 or less counts as watched, and exactly 0 gets its own
            // text. For example, duration 600000 at position 599950 leaves 50 and shows the
            // finished text. At position 300000 the remaining 300000 is formatted by
            // TimeFormatter.
            if (item.getDuration()-item.getPlayPosition() <=100) {
                if (item.getDuration()-item.getPlayPosition()==0){
                    tvSeeTime.setText("已观看至00:00");
                }else {
                    tvSeeTime.setText("已看完");
                }
            } else {
                String s = TimeFormatter.format(item.getDuration() - item.getPlayPosition());
                tvSeeTime.setText("剩余" + s + "未看");
            }
            ImageLoader.instance.loadVerticalSignedImage(helper.getView(R.id.ivPic), item.getCoverUrl());

            // Registers the delete icon so clicks on it reach the item-child listener.
            helper.addOnClickListener(R.id.ivDelete);
        }
    }

    public static void invoke(Context context,boolean isClick){
        Intent intent=new Intent(context,HistoryActivity.class);
        intent.putExtra("isClick",isClick);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_history);
        initViews();
        // Runs after initViews, because it uses the adapter and tvEmpty set there.
        xgloloadHistory();
    }

    public void xgloloadHistory() {
        // The whole list is replaced on each load, so rows deleted elsewhere disappear on reload.
        historyList = HistoryDao.getInstance().getHistoryList();
        adapter.replaceData(historyList);
        if(historyList.size()>0){
            tvEmpty.setVisibility(View.GONE);
        }else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
