/*
 * Lists the user's favourited videos, fetched from the server, and lets them be removed one at a
 * time or in bulk. onCreate wires the views, then calls apiCollect, which fills collectVods and
 * the adapter. The status field is shared by the title button, the item click handler and the
 * adapter. It drives a small mode cycle: browsing, selecting, and having a selection ready to
 * delete. Every removal ends in apiCollectionDelete, which sends the ids to the server and clears
 * each video's switch in AppConfigHelper once the request succeeds.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectDeleteAddApi;
import com.http.api.CollectListApi;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;
import com.other.AppConfigHelper;
import com.other.ImageLoader;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectionActivity extends BaseActivity {
    /**
     * Holds both the current mode and the text shown on right_title. "编辑" means browsing, "取消"
     * means selecting with nothing checked, "删除" means at least one item is checked, and an empty
     * string means the list is empty.
     */
    public String status = "编辑";
    public RecyclerView rvCollect;
    public CollectAdapter adapter;
    public TextView rightTitle, tvEmpty;
    /**
     * Backing list that the bulk delete and the single delete both remove from. The adapter is
     * refilled from it via replaceData.
     */
    public List<VideoEntity> collectVods = new ArrayList<>();

    private void onBackClicked(View view) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this::onBackClicked);
        ((TextView) findViewById(R.id.tvTitle)).setText("我的收藏");
        tvEmpty = findViewById(R.id.tvEmpty);
        rightTitle = findViewById(R.id.right_title);
        // The right title switches between edit, cancel and delete modes
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list no mode change happens, and the title is simply re-set to the
                // current status below.
                if (collectVods.size() > 0) {
                    if ("编辑".equals(status)) {
                        status = "取消";
                        // A full refresh is needed because convert shows or hides every row's
                        // checkbox based on status.
                        adapter.notifyDataSetChanged();
                    } else if ("取消".equals(status)) {
                        status = "编辑";
                        adapter.notifyDataSetChanged();
                    } else if ("删除".equals(status)) {
                        List<VideoEntity> checkedVods = new ArrayList<>();
                        // Walking backwards keeps the indices of not-yet-visited items valid while
                        // removing. With [A,B,C] where B and C are checked, i=2 removes C, then
                        // i=1 removes B, giving checkedVods [C,B].
                        for (int i = collectVods.size() - 1; i >= 0; i--) {
                            VideoEntity vods = collectVods.get(i);
                            if (vods.isChecked()) {
                                checkedVods.add(collectVods.remove(i));
                            }
                        }
                        if (checkedVods.size() > 0) {
                            apiCollectionDelete(checkedVods);
                            adapter.replaceData(collectVods);
                        }
                        // Returns to browse mode after a delete press, even when nothing was
                        // removed. An emptied list shows its hint and clears the title.
                        status = "编辑";
                        if (collectVods.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            status = "";
                        }
                    }
                }
                rightTitle.setText(status);
            }
        });


        rvCollect = findViewById(R.id.rvCollect);
        adapter = new CollectAdapter();
        rvCollect.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvCollect);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoEntity videoEntity = (VideoEntity) adapter.getData().get(position);
                // Outside browse mode a tap only toggles the row's check. It then rescans the
                // whole list so the title shows delete when anything is checked and cancel when
                // nothing is.
                if (!"编辑".equals(status)) {
                    videoEntity.setChecked(!videoEntity.isChecked());
                    boolean isDelete = false;
                    for (int i = 0; i < collectVods.size(); i++) {
                        if (collectVods.get(i).isChecked()) {
                            isDelete = true;
                            break;
                        }
                    }
                    if (isDelete) {
                        status = "删除";
                    } else {
                        status = "取消";
                    }
                    rightTitle.setText(status);
                    adapter.notifyItemChanged(position);
                } else {
                    // A missing extra defaults to true, so only an explicit false blocks opening
                    // the detail page and shows the notice instead.
                    if (getIntent().getBooleanExtra("isClick", true)) {
                        DetailActivity.invoke(CollectionActivity.this, videoEntity.getVod_id());
                    } else {
                        ToastUtils.showShort("当前APP已停止使用，请下载新版APP观看本片");
                    }
                }
            }
        });
        // The only child view registered for clicks is ivMore (see convert), so this opens the
        // single-item removal sheet.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoEntity videoEntity = (VideoEntity) adapter.getData().get(position);
                showDeleteDialog(position, videoEntity.getTitle());
            }
        });
    }


    /**
     * The isClick flag is read back in the item click handler to decide whether detail pages may
     * be opened.
     */
    public static void invoke(Context context, boolean isClick) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("isClick", isClick);
        context.startActivity(intent);
    }

    /**
     * The position is captured when the sheet opens. The confirm handler uses it to remove the
     * same index from both the adapter and collectVods, then sends that one video to
     * apiCollectionDelete.
     */
    private void showDeleteDialog(int position, String title) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Design_Light_BottomSheetDialog);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomSheetDialog.show();
        TextView tvDelete = bottomView.findViewById(R.id.tvDelete);
        tvDelete.setText("取消收藏：" + title);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.remove(position);
                if (adapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                List<VideoEntity> list = new ArrayList<>();
                VideoEntity videoEntity = collectVods.remove(position);
                list.add(videoEntity);
                apiCollectionDelete(list);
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

    public void apiCollect() {
        // Paired with hideDialog in onHttpEnd, so the loading dialog closes when the request
        // finishes.
        showDialog();
        EasyHttp.post(this)
                .api(new CollectListApi())
                .request(new HttpCallbackProxy<HttpData<List<VideoEntity>>>(this) {
                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<List<VideoEntity>> result) {
                        LogUtils.i("==========>>>> apiCollect "+GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess()) {
                            // A non-empty result is appended to collectVods and shown in browse
                            // mode. An empty one shows the hint and blanks the title. When
                            // isRequestSuccess is false, nothing on screen changes.
                            if (result.getResult().size() > 0) {
                                collectVods.addAll(result.getResult());
                                adapter.replaceData(collectVods);
                                tvEmpty.setVisibility(View.GONE);
                                status = "编辑";
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                                status = "";
                            }
                            rightTitle.setText(status);
                        }
                    }
                });
    }

    public void apiCollectionDelete(List<VideoEntity> checkedVods) {
        showDialog();
        // Joins the vod ids with commas and no trailing separator. For example, ids 5 and 9 become
        // "5,9", which is passed as the request parameter.
        String ids = "";
        if (checkedVods.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < checkedVods.size(); i++) {
                if (i == 0) {
                    sb.append(checkedVods.get(i).getVod_id());
                } else {
                    sb.append(",").append(checkedVods.get(i).getVod_id());
                }
            }
            ids = sb.toString();
        } else {
            ids = String.valueOf(checkedVods.get(0).getVod_id());
        }
        Logger.log("===============>>> 删除的收藏 " + ids);
        EasyHttp.post(this)
                .api(new CollectDeleteAddApi().setParams(ids))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData result) {
                        // Runs only after the server accepts the request, turning off the stored
                        // switch for every removed vod id. The list has already been updated
                        // locally before the request is sent.
                        if (checkedVods.size() > 0) {
                            for (int i = 0; i < checkedVods.size(); i++) {
                                AppConfigHelper.INSTANCE.setSwitchOn(checkedVods.get(i).getVod_id(), false);
                            }
                        } else {
                            AppConfigHelper.INSTANCE.setSwitchOn(checkedVods.get(0).getVod_id(), false);
                        }
                        LogUtils.i("==========>>>> apiCollectionDelete "+GsonUtils.toJson(result.getResult()));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collection_list);
        initViews();
        apiCollect();
    }


    /**
     * Inner class so it can read the activity's status when binding each row.
     */
    public class CollectAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {
        public CollectAdapter() {
            super(R.layout.item_collect);
        }

        @Override
        public void convert(BaseViewHolder helper, VideoEntity item) {
            if ("编辑".equals(status)) {
                // setGone hides the checkbox in browse mode and shows it in every other mode. The
                // checked state is bound regardless, so it reappears once selection mode returns.
                helper.setGone(R.id.cbCollect, false);
            } else {
                helper.setGone(R.id.cbCollect, true);
            }
            helper.setChecked(R.id.cbCollect, item.isChecked());
            helper.setText(R.id.tvTitle, item.getTitle());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImageLoader.instance.loadVerticalSignedImage(imageView, item.getPic());
            helper.setText(R.id.tvSet, AppConfigHelper.INSTANCE.getSerialText(item));
            // Registers ivMore for child clicks, which the activity turns into the removal sheet.
            helper.addOnClickListener(R.id.ivMore);
        }
    }
}
