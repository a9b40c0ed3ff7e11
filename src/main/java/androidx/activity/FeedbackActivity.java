/*
 * Shows the user's feedback conversation as rows that pair the user's text, with an optional
 * image, and the service reply, and lets the user attach an image to a new message. onCreate binds
 * the views, loads the first page through apiFeedBackList and fetches a cloud tip on a background
 * thread. pageIndex tracks paging: page 1 replaces the list and scrolls to its last row, while
 * later pages, fetched by pull-to-refresh, are inserted at the top. Tapping the add-image view
 * opens FeedbackDialog; the picked file, compressed first when larger than one million bytes, is
 * uploaded and the returned URL is passed back to that dialog.
 */
package androidx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.FeedbackDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.FeedbackApi;
import com.http.api.UpdateImageApi;
import com.http.model.HttpData;
import com.other.ImageSelector;
import com.other.AppConfigHelper;
import com.other.ImageLoader;
import com.other.Logger;
import com.other.CloudTipUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.widget.TitleView;
import com.wildgoose.surp.dragon.R;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 问答界面
 */
public class FeedbackActivity extends BaseActivity {
    public ImageView feedbackImg;
    public RecyclerView xglomRecyclerView;
    public SmartRefreshLayout mRefresh;
    public TitleView titleView;
    public FeedbackDialog dialog;
    public FeedBackAdapter xglofeedBackAdapter;
    public RelativeLayout rlLayout;
    public TextView tvAppTip;
    /**
     * Next page to request; it starts at 1, goes back to 1 only on a refresh that also switches,
     * and moves up after each non-empty page is shown.
     */
    public int pageIndex = 1;

    public static void invoke(@NonNull Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_at_feedbacklist);
        xglobuildViews();
        initData();
        apiCloudTip();
    }

    /**
     * Page 1 replaces the adapter data and scrolls to the last row; any later page is inserted at
     * the top 200 ms later. Example: a first load of 10 rows scrolls to position 9 and sets
     * pageIndex to 2; the next pull asks for page 2 and puts it above. isRefresh and isSwitch are
     * not read here.
     */
    private void updateInfoData(List<FeedbackApi.Bean> result, boolean isRefresh, boolean isSwitch) {
        if (pageIndex == 1) {
            if (result != null && result.size() > 0) {
                xglofeedBackAdapter.replaceData(result);
                xglomRecyclerView.getLayoutManager().scrollToPosition(result.size() - 1);
                pageIndex++;
            }
        } else {
            // The insertion runs 200 ms later on mRefresh's queue while pageIndex moves up at
            // once, so a pull during the delay already asks for the page after this one.
            mRefresh.postDelayed(() -> prependFeedback(result), 200);
            pageIndex++;
        }
    }

    /**
     * The whole page is inserted as one block at index 0, keeping its own order above the rows
     * already shown.
     */
    private void prependFeedback(List result) {
        xglofeedBackAdapter.addData(0, result);
    }

    /**
     * Binds one feedback item per row: the user block is shown only when the content is non-empty
     * and the service block only when the reply is non-empty.
     */
    public static class FeedBackAdapter extends BaseQuickAdapter<FeedbackApi.Bean, BaseViewHolder> {

        public FeedBackAdapter() {
            super(R.layout.xglo_it_feedback);
        }

        @Override
        public void convert(BaseViewHolder helper, final FeedbackApi.Bean item) {
            // Visibility is set in both branches because rows are recycled; in this adapter
            // library setGone's boolean means visible, so true shows the user block.
            if (!TextUtils.isEmpty(item.getContent())) {
                helper.setGone(R.id.xglo_rl_user, true);
                helper.setText(R.id.xglo_user_content, item.getContent());
                helper.setText(R.id.xglo_user_time, AppConfigHelper.INSTANCE.formatTimeAgo(item.getCreate_time()));
                // A View holds one long-click listener, so the direct listener set next replaces
                // any the holder installed; it copies the content and returns true to consume the
                // press.
                helper.addOnLongClickListener(R.id.xglo_user_content);
                helper.getView(R.id.xglo_user_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getContent());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });
                if (!TextUtils.isEmpty(item.getImg())) {
                    helper.setGone(R.id.xglo_ivImg, true);
                    ImageView ivImg = helper.getView(R.id.xglo_ivImg);
                    // Registering the image as a clickable child sends taps to the activity's
                    // OnItemChildClickListener, which opens the image in PhotoActivity.
                    helper.addOnClickListener(R.id.xglo_ivImg);
                    ImageLoader.instance.loadVerticalImage(ivImg, item.getImg());
                } else {
                    helper.setGone(R.id.xglo_ivImg, false);
                }

                // The user avatar comes from the app-wide system config, so every row shows the
                // same one.
                ImageLoader.instance.loadCircleImage(helper.getView(R.id.xglo_iv_user_avatar), BaseApp.getInstance().getSysConf().getUser_avatar());
            } else {
                helper.setGone(R.id.xglo_rl_user, false);
            }

            LinearLayout xgllService = helper.getView(R.id.xglo_ll_service);
            LinearLayout xgltopLayout = helper.getView(R.id.xglo_topLayout);

            // With no reply the top layout is shown in place of the service block, in both cases
            // set again for recycled rows.
            if (TextUtils.isEmpty(item.getReply())) {
                xgltopLayout.setVisibility(View.VISIBLE);
                xgllService.setVisibility(View.GONE);
            } else {
                xgltopLayout.setVisibility(View.GONE);
                xgllService.setVisibility(View.VISIBLE);
                // A reply without user content drops the separator and top margin so the reply
                // sits at the top of the row; with content, a recycled row gets both back.
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setGone(R.id.xglo_serverLine, false);
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = 0;
                } else {
                    helper.setGone(R.id.xglo_serverLine, true);
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = SizeUtils.dp2px(10.0f);
                }
                ImageLoader.instance.loadCircleImage(helper.getView(R.id.xglo_iv_service_avatar), BaseApp.getInstance().getSysConf().getService_avatar());
                AppConfigHelper.INSTANCE.setLinkText(item.getReply(), helper.getView(R.id.xglo_tv_service_content));
                // Reply time is shown relative to now through formatTimeAgo, like the user time
                // above.
                helper.setText(R.id.xglo_tv_service_time, AppConfigHelper.INSTANCE.formatTimeAgo(item.getReply_at()));
                ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).bottomMargin = SizeUtils.dp2px(15.0f);
                // The copy handler on the reply is set only when a reply exists; on a row without
                // a reply the whole service block is hidden.
                helper.getView(R.id.xglo_tv_service_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getReply());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });
            }
        }
    }

    /**
     * app Tips
     */
    public void apiCloudTip() {
        // getTip is called on a new thread and tvAppTip is touched only inside runOnUiThread; a
        // null or empty tip hides the view, otherwise the text is set with links.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlBase = AppConfigHelper.INSTANCE.getBackupUrl();
                Logger.log("=============>>>> cloud tip = " + urlBase);
                String cloudTipText = CloudTipUtils.CloudTipParser.getTip(urlBase);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(cloudTipText)) {

                            AppConfigHelper.INSTANCE.setLinkText(cloudTipText, tvAppTip);
                        } else {
                            tvAppTip.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 反馈列表
     */
    public void apiFeedBackList(boolean isRefresh, boolean isSwitch) {

        // Only a switching refresh goes back to page 1; a plain pull-to-refresh (isRefresh true,
        // isSwitch false) keeps pageIndex and so fetches the next older page.
        if (isRefresh && isSwitch) {
            pageIndex = 1;
        }
        showDialog();
        EasyHttp.post(this).api(new FeedbackApi().setParams(pageIndex)).request(new HttpCallbackProxy<HttpData<List<FeedbackApi.Bean>>>(this) {
            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                // Refresh and load-more indicators are stopped in onHttpEnd, so they stop when the
                // request ends, on failure as well as success.
                mRefresh.finishRefresh();
                mRefresh.finishLoadMore();
            }

            @Override
            public void onHttpSuccess(HttpData<List<FeedbackApi.Bean>> result) {
                hideDialog();
                Logger.log("============>>> 反馈列表 " + GsonUtils.toJson(result.getResult()));
                // A failed or empty page is not passed on, leaving the list and pageIndex
                // unchanged, so the next pull asks for the same page again.
                if (result.isRequestSuccess() && result.getResult() != null && result.getResult().size() > 0) {
                    updateInfoData(result.getResult(), isRefresh, isSwitch);
                }
            }
        });
    }

    public void xglobuildViews() {
        feedbackImg = findViewById(R.id.feedbackImg);
        feedbackImg.setOnClickListener(this::onAddImageClick);
        titleView = findViewById(R.id.titleView);
        titleView.setOnClickLeftListener(this::onTitleBackClick);
        tvAppTip = findViewById(R.id.tvAppTip);
        xglomRecyclerView = findViewById(R.id.xglomRecyclerView);
        mRefresh = findViewById(R.id.mRefresh);
        // The empty view is inflated without a parent and is shown by the adapter while it holds
        // no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.xglo_vw_no_data, null);
        TextView tvNotData = emptyView.findViewById(R.id.tv_not_data);
        tvNotData.setText("暂时还没有反馈哦~");
        ImageView rlImg = emptyView.findViewById(R.id.rl_img);
        rlImg.setImageResource(R.mipmap.icon_not_feedback);
        xglofeedBackAdapter = new FeedBackAdapter();
        xglofeedBackAdapter.setEmptyView(emptyView);
        xglomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xglofeedBackAdapter.bindToRecyclerView(xglomRecyclerView);

        xglofeedBackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The image is the only child registered as clickable, so every child click is an
                // image tap and the item's img value is passed to PhotoActivity.
                PhotoActivity.invoke(view.getContext(), ((FeedbackApi.Bean) adapter.getItem(position)).getImg());
            }
        });

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                apiFeedBackList(true, false);
            }

            // Load-more does nothing here; older pages come through pull-to-refresh instead.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    public void initData() {
        apiFeedBackList(true, true);
    }

    /**
     * Each tap creates a new FeedbackDialog and keeps it in dialog, where the upload path later
     * shows the chosen image and sets its URL.
     */
    private void onAddImageClick(View view) {

        dialog = new FeedbackDialog(this);
        dialog.show();
    }

    /**
     * With storage permission missing, it asks for it and onRequestPermissionsResult opens the
     * picker on a grant; with the permission held, the picker opens at once.
     */
    public void checkPhotoPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        } else {
            ImageSelector.getInstance().selectPicture(this);
        }
    }

    /**
     * Request code shared by checkPhotoPermission and onRequestPermissionsResult to recognise the
     * storage request.
     */
    private int PERMISSION_STORAGE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denial, reaches the else branch and shows the failure
        // toast.
        if (requestCode == PERMISSION_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.getInstance().selectPicture(FeedbackActivity.this);
        } else {
            ToastUtils.showShort("手机sd卡权限授予失败 ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageSelector handles the result; only selectPictureFinish acts, while the crop and
        // take-photo callbacks do nothing.
        ImageSelector.getInstance().handleActivityResult(this, requestCode, resultCode, data, new ImageSelector.SelectListener() {
            @Override
            public void selectPictureFinish(String path) {
                final File originFile = new File(path);
                //如果要上传的图片大于1M，先压缩
                if (originFile.length() > 1 * 1000 * 1000) {
                    // Files over 1,000,000 bytes are compressed on a worker thread: the image is
                    // sampled down to fit 612 by 816, saved as JPEG at quality 80 in the cache
                    // dir, and that copy is uploaded only if it is smaller than the original.
                    showDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("============>>> 源文件大小 " + originFile.length());
                            try {
                                Bitmap bitmap = ImageUtils.getBitmap(new File(path));
                                bitmap = ImageUtils.compressBySampleSize(bitmap, 612, 816);
                                // The cache file name is fixed, so each compression overwrites the
                                // previous copy.
                                File compressFile = new File(getCacheDir(), "feedback_upload.jpg");
                                // A failed save sets compressFile to null so the original is
                                // uploaded; an exception while decoding or compressing also falls
                                // back to the original.
                                if (!ImageUtils.save(bitmap, compressFile, Bitmap.CompressFormat.JPEG, 80)) compressFile = null;
                                if (compressFile != null) {
                                    if (compressFile.length() < originFile.length()) {
                                        apiUploadImg(compressFile);
                                    } else {
                                        apiUploadImg(originFile);
                                    }
                                    Logger.log("============>>> 源文件大小压缩之后 " + compressFile.length());
                                } else {
                                    apiUploadImg(originFile);
                                }
                            } catch (Exception e) {
                                apiUploadImg(originFile);
                            }
                        }
                    }).start();
                } else {
                    apiUploadImg(originFile);
                }
            }

            @Override
            public void cropPictureFinish(String path) {
            }

            @Override
            public void takePhotoFinish(String path) {
            }
        });
    }

    @SuppressLint("CheckResult")
    private void apiUploadImg(File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
                if (dialog != null) {
                    dialog.loadImage(file);
                }
            }
        });
        EasyHttp.post(this).api(new UpdateImageApi(1, file)).request(new HttpCallbackProxy<HttpData<UpdateImageApi.Bean>>(this) {
            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                hideDialog();
            }

            @Override
            public void onHttpSuccess(HttpData<UpdateImageApi.Bean> result) {

                // The returned URL goes to the image dialog, which is null only when no dialog has
                // been opened on this screen.
                if (dialog != null) {
                    hideDialog();
                    Logger.log("==========>>> 图片地址：" + result.getResult().getUrl());
                    dialog.setImagePath(result.getResult().getUrl());

                }
            }
        });
    }

    private void onTitleBackClick() {
        finish();
    }
}
