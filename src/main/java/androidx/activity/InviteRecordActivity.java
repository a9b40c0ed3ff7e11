/*
 * Shows a list of promotion records. On creation it binds an adapter to a vertical list, shows a
 * progress dialog and posts InviteRecordApi. On success it hides the dialog, and a non-empty
 * result replaces the adapter data and hides the empty-state view.
 */
package androidx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.InviteRecordApi;
import com.http.model.HttpData;
import com.other.ImageLoader;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.util.List;

/**
 * 推广记录
 */
public class InviteRecordActivity extends BaseActivity {

    public TextView tvTitle;
    public TextView tvEmpty;

    public RecyclerView recyclerView;
    public RecordAdapter adapter;

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("推广记录");
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout manager is set and the adapter bound to this RecyclerView, so a later
        // replaceData refreshes this list.
        adapter = new RecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_extension_record);
        // initView must run before apiRecord, because the request callback uses tvEmpty and
        // adapter.
        initView();
        apiRecord();
    }

    public void apiRecord() {
        showDialog();
        EasyHttp.post(this).api(new InviteRecordApi()).request(new HttpCallbackProxy<HttpData<List<InviteRecordApi.Bean>>>(this) {

            @Override
            public void onHttpSuccess(HttpData<List<InviteRecordApi.Bean>> data) {
                Logger.log("===========>>>> " + GsonUtils.toJson(data));
                hideDialog();
                // An empty result leaves tvEmpty visible and the adapter unchanged.
                if (data.getResult().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                    adapter.replaceData(data.getResult());
                }
            }
        });
    }

    /**
     * Fills each row from one bean: nickname, creation time and a circular avatar loaded from pic.
     */
    public class RecordAdapter extends BaseQuickAdapter<InviteRecordApi.Bean, BaseViewHolder> {

        public RecordAdapter() {
            super(R.layout.xglo_item_extension_record);
        }

        @Override
        public void convert(BaseViewHolder helper, InviteRecordApi.Bean item) {
            helper.setText(R.id.tvId, item.getNickname());
            helper.setText(R.id.tvTime, item.getCreate_time());
            ImageLoader.instance.loadCircleImage(helper.getView(R.id.ivHead), item.getPic());
        }
    }
}
