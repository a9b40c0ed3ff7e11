/*
 * Builds the 我的 page as a set of rows that all use this fragment as their click listener. onClick
 * dispatches on the view id to open the history, collection, download, feedback, invite record or
 * settings screens, the HomePushFg container page, or an InviteCodeDialog. apiCheckCode posts a
 * code and shows the server's reply message.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.CollectionActivity;
import androidx.activity.DownloadActivity;
import androidx.activity.FeedbackActivity;
import androidx.activity.HistoryActivity;
import androidx.activity.InviteRecordActivity;
import androidx.activity.SettingActivity;
import androidx.annotation.Nullable;

import com.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.InviteCodeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CheckCodeApi;
import com.http.model.HttpData;
import com.wildgoose.surp.dragon.R;

import okhttp3.Call;

/**
 * 我的：观看历史、收藏、下载、反馈、推广记录、邀请好友、填写邀请码、设置
 */
public class MineFg extends BaseFg implements View.OnClickListener {

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id here must exist in the layout and have a branch in onClick. A row left out of
        // this array never responds to taps.
        int[] rowIds = {R.id.tvHistory, R.id.tvCollect, R.id.tvDownload, R.id.tvFeedback,
                R.id.tvInviteRecord, R.id.tvInvite, R.id.tvInviteCode, R.id.tvSetting};
        for (int id : rowIds) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch are ignored.
        int id = v.getId();
        if (id == R.id.tvHistory) {
            HistoryActivity.invoke(getActivity(), true);
        } else if (id == R.id.tvCollect) {
            CollectionActivity.invoke(getActivity(), true);
        } else if (id == R.id.tvDownload) {
            DownloadActivity.invoke(getActivity());
        } else if (id == R.id.tvFeedback) {
            FeedbackActivity.invoke(getActivity());
        } else if (id == R.id.tvInviteRecord) {
            startActivity(new Intent(getActivity(), InviteRecordActivity.class));
        } else if (id == R.id.tvInvite) {
            ((BaseActivity) getActivity()).startContainerActivity(HomePushFg.class.getCanonicalName(), null);
        } else if (id == R.id.tvInviteCode) {
            new InviteCodeDialog(this).show();
        } else if (id == R.id.tvSetting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /**
     * 填写邀请码：发给服务器，提示服务器返回的信息
     */
    public void apiCheckCode(String code) {
        // The progress dialog opened here is closed in onHttpEnd, which EasyHttp calls after
        // success or failure, so it closes either way.
        showDialog("");
        EasyHttp.post(this)
                .api(new CheckCodeApi().setParams(code))
                .request(new HttpCallbackProxy<HttpData<Object>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<Object> result) {
                        // The server's message is shown whether or not the request counts as a
                        // success.
                        ToastUtils.showShort(result.getMessage());
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        dismissDialog();
                    }
                });
    }
}
