/*
 * Shows the finished downloads of one title, passed in as a serialized list, sorted by episode
 * position. invoke packs the list into the intent under "entityList", and initData reads it back
 * after initViews has created the adapter. Tapping a row plays it in FullScreenActivity. The more
 * icon opens a sheet whose confirm step removes the row, asks the local download service to drop
 * the stream, deletes the database record and posts a DownloadStatusChangeEvent. That event lets
 * other screens refresh.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.BaseApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.other.FileSizeFormatter;
import com.other.HttpClient;
import com.other.ImageLoader;
import com.other.db.DownloadDbHelper;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.wildgoose.surp.dragon.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DownCompleteSecondActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public CompleteAdapter completeAdapter;
    public TextView tvTitle, tvEmpty;


    /**
     * Filled from the intent extras in initData, then handed to the adapter.
     */
    private List<XgloVideoDownloadEntity> xgloentityList = new ArrayList<>();

    private void onBackClicked(View view) {
        finish();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClicked);

        completeAdapter = new CompleteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        completeAdapter.bindToRecyclerView(recyclerView);
        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideoDownloadEntity xgloVideoDownloadEntity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                FullScreenActivity.invoke(DownCompleteSecondActivity.this, xgloVideoDownloadEntity);
            }
        });
        completeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideoDownloadEntity xgloentity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                showDeleteDialog(xgloentity, position);
            }
        });
    }


    /**
     * The list must be Serializable for putSerializable. initData reads it back under the same
     * "entityList" key.
     */
    public static void invoke(Context context, List<XgloVideoDownloadEntity> xgloentityList) {
        Intent intent = new Intent(context, DownCompleteSecondActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entityList", (Serializable) xgloentityList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Confirming runs the removal steps in order: first the adapter row and the empty hint, then
     * the local stream delete, then the database row. The event is posted last so listeners see
     * the already-deleted record.
     */
    private void showDeleteDialog(XgloVideoDownloadEntity entity, int position) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Design_Light_BottomSheetDialog);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomSheetDialog.show();
        TextView textView = bottomView.findViewById(R.id.tvDelete);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeAdapter.remove(position);
                if (completeAdapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                String delstring = "http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + entity.getStreamid() + "&type=5";
                /*开始删除流*/
                xglodelDownloadVideo(delstring);
                /*开始删除数据*/
                DownloadDbHelper.getInstance().delete(entity);

                // Broadcasts on the default EventBus so other download screens can reload their
                // data after this removal.
                EventBus.getDefault().post(new DownloadStatusChangeEvent());
                bottomSheetDialog.dismiss();
            }
        });
        bottomView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Must run after initViews, because it writes into tvTitle and completeAdapter. The title
     * comes from the first entry after sorting.
     */
    public void initData() {
        xgloentityList = (List<XgloVideoDownloadEntity>) getIntent().getExtras().getSerializable("entityList");
        // Sorts ascending by video position. For example, positions 3, 1, 2 become 1, 2, 3, so
        // episodes appear in order.
        Collections.sort(xgloentityList, (o1, o2) -> o1.getVideo_position() - o2.getVideo_position());
        tvTitle.setText(xgloentityList.get(0).getName());
        completeAdapter.replaceData(xgloentityList);
        if (xgloentityList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_download_complete_second);
        initViews();
        initData();
    }


    public class CompleteAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {
        public CompleteAdapter() {
            super(R.layout.item_download_complete_second);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideoDownloadEntity item) {
            // Each row shows the entry's complete name, its cover and its size run through
            // FileSizeFormatter. Its ivMore icon is registered as the child view that triggers the
            // delete sheet.
            helper.setText(R.id.tvTitle, item.getComplete_name());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImageLoader.instance.loadVerticalSignedImage(imageView, item.getCoverUrl());

            helper.setText(R.id.tvSize, FileSizeFormatter.format(item.getSize()));
            helper.addOnClickListener(R.id.ivMore);
        }
    }

    // Asks the local download service to drop the stream behind the given control URL
    public void xglodelDownloadVideo(String delurl) {
        // Fire-and-forget GET. Both callbacks only log, so a failed request leaves the database
        // deletion in showDeleteDialog in place.
        Log.i("===xiaoming", "下载链接为：" + delurl);
        HttpClient.get(delurl, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                Log.i("==xiaoming", "get失败：" + e.toString());
            }

            @Override
            public void onSuccess(Response response) {
                Log.i("==xiaoming", "成功");
            }
        });

    }

}
