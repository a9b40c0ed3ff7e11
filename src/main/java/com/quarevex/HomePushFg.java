/*
 * Invite screen. When the view is created and each time it is shown again, it posts PushApi,
 * stores the returned invite URL in preferences, and fills in the invite code, the QR bitmap, the
 * invite count, the VIP days and up to five rule lines. After that it may build a share picture on
 * a new thread: Glide loads the configured share_pic, combineBitmap draws the QR code scaled to
 * 156 by 156 onto it, and the result is saved through ShareFiles along with a preference flag
 * keyed by that URL. Clicks copy the invite code, or either open the share dialog or copy the
 * stored URL, depending on whether the QR frame is visible.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.HomeActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.PushApi;
import com.http.model.HttpData;
import com.other.ImageLoader;
import com.other.Logger;
import com.other.ShareHelper;
import com.other.share.ShareFiles;
import com.wildgoose.surp.dragon.R;
import com.widget.RoundedImageView;
import com.widget.TitleView;

import java.io.File;

import okhttp3.Call;

public class HomePushFg extends BaseFg implements View.OnClickListener {

    public boolean xgloisLoadSharePic;
    public String inviteCode;

    public TitleView tvTitle;
    public TextView tvMineCode, tvCopy, tvCount, tvDays, tvShareUrl;
    public RoundedImageView xgloivCode;
    public FrameLayout flQRCode;
    public TextView xglotvRule1,  xglotvRule2, xglotvRule3, xglotvRule4, xglotvRule5;
    /**
     * The decoded QR bitmap from the last response; loadSharePic scales it and draws it onto the
     * share picture.
     */
    public Bitmap xglobitmapForeground;

    @Override
    public int initResourceid() {
        return R.layout.xglo_at_invite_code;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initClick( view);
        // The request runs here and again in onHiddenChanged each time the fragment becomes
        // visible, so the data is reloaded on every show.
        apiInviteCode();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            apiInviteCode();
        }
    }



    private void initClick( View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvMineCode = view.findViewById(R.id.tvMineCode);
        tvCopy = view.findViewById(R.id.tvCopy);//复制
        tvCopy.setOnClickListener(this);
        tvCount =  view.findViewById(R.id.tvCount);
        tvDays = view.findViewById(R.id.tvDays);
        view.findViewById(R.id.tvShareUrl).setOnClickListener(this);  //分享链接
        xgloivCode = view.findViewById(R.id.xgloivCode);
        flQRCode = view.findViewById(R.id.flQRCode);


        xglotvRule1 = view.findViewById(R.id.xglotvRule1);
        xglotvRule2 = view.findViewById(R.id.xglotvRule2);
        xglotvRule3 = view.findViewById(R.id.xglotvRule3);
        xglotvRule4 = view.findViewById(R.id.xglotvRule4);
        xglotvRule5 = view.findViewById(R.id.xglotvRule5);



        // Inside HomeActivity the title bar is hidden. Elsewhere it is shown, and its left action
        // finishes the hosting activity.
        if (getActivity() instanceof HomeActivity) {
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setOnClickLeftListener(()->closeActivity());

    }



    private void closeActivity() {
        getActivity().finish();
    }

    private void apiInviteCode() {
        // Dismissed in onHttpEnd, so it closes on both success and failure.
        showDialog("");
        EasyHttp.post(this)
                .api(new PushApi())
                .request(new HttpCallbackProxy<HttpData<PushApi.Bean>>(this) {


                    @Override
                    public void onHttpSuccess(@NonNull HttpData<PushApi.Bean> result) {
                        // Only a successful result updates the stored invite URL, which the share
                        // click copies when the QR frame is hidden.
                        if (result.isRequestSuccess()) {
                            PushApi.Bean bean = result.getResult();
                            SPUtils.getInstance().put(PrefKeys.INVITE_URL, bean.getUrl());
                            initData(bean);
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        dismissDialog();
                    }
                });
    }

    //============= initData ===============
    public void initData(PushApi.Bean data) {
        // Any exception in the body is logged and stops the remaining steps, including the share
        // picture check.
        try {
            xgloisLoadSharePic = false;
            inviteCode = data.getCode();
            tvMineCode.setText("我的邀请码：" + inviteCode);

            Bitmap bitmap = ImageLoader.instance.decodeBase64Bitmap(data.getImg_base64());
            xgloivCode.setImageBitmap(bitmap);
            xglobitmapForeground = bitmap;
            try {
                // Config value 1 shows the QR frame and any other value hides it. If reading the
                // config throws, the frame keeps its visibility, which also decides what the share
                // click does.
                if (BaseApp.getInstance().getSysConf().getInvite_qrcode()==1) {
                    flQRCode.setVisibility(View.VISIBLE);
                } else {
                    flQRCode.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {

            }

            tvCount.setText(data.getInvite_num() + "人");
            // A value of -1 shows the permanent label; any other number n shows n followed by the
            // day unit, so 30 gives "30天".
            tvDays.setText(data.getGet_vip_day() == -1 ? "永久" : (data.getGet_vip_day() + "天"));


            String[] rule = data.getRule();
            // Rule n fills and shows the nth line. Missing lines are hidden, and rules past the
            // fifth are not shown.
            if (rule.length > 0) {
                xglotvRule1.setText(rule[0]);
                xglotvRule1.setVisibility(View.VISIBLE);
            } else {
                xglotvRule1.setVisibility(View.GONE);
            }
            if (rule.length > 1) {
                xglotvRule2.setText(rule[1]);
                xglotvRule2.setVisibility(View.VISIBLE);
            } else {
                xglotvRule2.setVisibility(View.GONE);
            }
            if (rule.length > 2) {
                xglotvRule3.setText(rule[2]);
                xglotvRule3.setVisibility(View.VISIBLE);
            } else {
                xglotvRule3.setVisibility(View.GONE);
            }
            if (rule.length > 3) {
                xglotvRule4.setText(rule[3]);
                xglotvRule4.setVisibility(View.VISIBLE);
            } else {
                xglotvRule4.setVisibility(View.GONE);
            }
            if (rule.length > 4) {
                xglotvRule5.setText(rule[4]);
                xglotvRule5.setVisibility(View.VISIBLE);
            } else {
                xglotvRule5.setVisibility(View.GONE);
            }

            if (xgloisLoadSharePic) return;
            xgloisLoadSharePic = true;

            String share_pic = BaseApp.getInstance().getSysConf().getShare_pic();
            Logger.log("==========》》》 分享地址：" + share_pic);
            // The flag key includes the picture URL, so a new share_pic URL counts as not loaded
            // and is built again.
            boolean isLoad = SPUtils.getInstance().getBoolean(PrefKeys.SHARE_PIC_LOADED + share_pic, false);

            boolean isNotLoadSp = !isLoad;

            boolean isNotLoadFile = !new File(ShareFiles.SHARE_DIR, ShareFiles.SHARE_FILE_NAME).exists();

            // Builds the picture when a URL is configured and either this URL's flag is unset or
            // the saved file is missing.
            if (!TextUtils.isEmpty(share_pic) && (isNotLoadSp || isNotLoadFile)) {
                new Thread(() -> loadSharePic(share_pic)).start();
            }
        } catch (Exception e) {
            Logger.log("==========>>> " + e.getMessage());
        }
    }

    /**
     * Glide delivers the bitmap to the target's callback. The picture is combined and saved there,
     * and the loaded flag is set only after saveBitmap returns without throwing, so a failed save
     * is tried again on a later show.
     */
    private void loadSharePic(final String url) {

        try {

            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {

                                Bitmap xglobitmap = combineBitmap(resource, ImageUtils.scale(xglobitmapForeground, 156, 156));


                                //保存图片
                                ShareFiles.saveBitmap(getContext(), xglobitmap);
                                Logger.log("===========>>>> 图片合成成功");
                                SPUtils.getInstance().put(PrefKeys.SHARE_PIC_LOADED + url, true);
                            } catch (Exception e) {
                                Logger.log("===========>>>> " + e.getMessage());
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

        } catch (Exception e) {
            Logger.log("===========>>>> " + e.getMessage());
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the background, or null if the background is
     * null. The foreground is drawn at a fixed pixel offset of (80, 1062) whatever the
     * background's size, so any part beyond the edges is clipped.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        //draw bg into
        canvas.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入src
        //draw fg into
        canvas.drawBitmap(foreground, 80, 1062, null);//在(80,1062)处画入前景图
        canvas.save();//保存画布状态
        canvas.restore();//恢复画布状态
        return newbmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvShareUrl:
                // With the QR frame shown, the share dialog opens. Otherwise the stored
                // PrefKeys.INVITE_URL value is passed to ClipboardUtils.copyText and a copied message is toasted.
                if (flQRCode.getVisibility() == View.VISIBLE) {
                    ShareHelper.INSTANCE.showShareDialog(getActivity());
                } else {
                    ClipboardUtils.copyText(SPUtils.getInstance().getString(PrefKeys.INVITE_URL));
                    ToastUtils.showShort("分享链接复制成功");
                }
                break;
            // Copies the code from the last successful response; before any response arrives,
            // inviteCode is still null.
            case R.id.tvCopy:
                ClipboardUtils.copyText(inviteCode);
                ToastUtils.showShort("邀请码复制成功");
                break;
        }
    }

}
