/*
 * Builds Glide image requests for ImageViews through one shared instance, each started from the
 * BaseApp application context. Most URL loaders pick a default mipmap as placeholder and error
 * image and apply centre-crop, rounded or circular transforms. Most URL loaders also attach a
 * signature built from weekNumber, so a cached copy of the same URL is replaced once the week
 * changes. loadImageWithOptions also uses the cross-fade factory made in the constructor.
 * decodeBase64Bitmap works apart from Glide and turns a Base64 string into a Bitmap.
 */
package com.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.BaseApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.wildgoose.surp.dragon.R;

import java.io.File;

/**图片加载器**/
public final class ImageLoader {
    /**
     * Built once and reused by every loadImageWithOptions request. With cross-fade enabled, the
     * placeholder fades out while the loaded image fades in.
     */
    public DrawableCrossFadeFactory crossFadeFactory;
    public static final  ImageLoader instance = new ImageLoader();

    public ImageLoader(){
        // The cross-fade lasts 300 milliseconds.
        crossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
    }

    public long weekNumber(){
        // Dividing by 604,800,000 ms per week gives whole weeks since the epoch, for example
        // 1,209,600,000 ms gives 2. The value stays the same for a full week, and the int product
        // cannot overflow.
        return System.currentTimeMillis() / (1000 * 60 * 60 * 24 * 7);
    }

    /***加载图片**/
    public void loadImage(ImageView imageView, String url) {
        // A null target means the method returns without starting any request.
        if (imageView == null) {
            return;
        }

        Glide.with(BaseApp.getInstance())
                .load(url)
                .into(imageView);
    }

    /** * 加载圆形图片   包括：头像，用户头像 等等 **/
    public void loadCircleImage(final ImageView imageView, String url) {
        // circleCropTransform crops the image to a circle. The default head image serves both
        // while loading and when the load fails.
        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_head)
                .error(R.mipmap.icon_default_head)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /** * 加载方形图片 **/
    public void loadHorizontalImage(final ImageView imageView, String url) {
        // A radius of 0 sends the request down the branch in loadRoundedImage that has no
        // rounding.
        loadRoundedImage(imageView, url, 0);
    }

    /** * 加载带圆角的图片 **/
    public void loadRoundedImage(final ImageView imageView, String url, int roundCorner) {
        // Any radius of zero or below, negative values included, gets a plain centre-cropped image
        // with no rounded corners.
        if (roundCorner > 0) {
            // CenterCrop runs before RoundedCorners, so the image is cropped to fill first and its
            // corners are then rounded. The override asks Glide for a 300 by 300 pixel result.
            BaseRequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(roundCorner)).override(300, 300);

            Glide.with(BaseApp.getInstance())
                    .load(url)
                    .placeholder(R.mipmap.icon_default_horizontal)
                    .error(R.mipmap.icon_default_horizontal)
                    .centerCrop()//图片居中
                    .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))//同一周是同一份图片
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(BaseApp.getInstance())
                    .load(url).placeholder(R.mipmap.icon_default_horizontal)
                    .error(R.mipmap.icon_default_horizontal)
                    .centerCrop()//图片居中
                    .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))//同一周是同一份图片
                    .into(imageView);
        }
    }

    /** * 加载竖形图片 **/
    public void loadVerticalImage(ImageView imageView, String url) {
        loadImageWithOptions(imageView, url, 0, true);
    }

    /**
     * 显示图片
     * @param imageView 显示的控件
     * @param url 图片url
     * @param roundCorner 圆角半径，大于0时裁剪圆角
     * @param isVertical 图片是否是垂直的 true: 垂直， false: 水平
     * **/
    public void loadImageWithOptions(final ImageView imageView, String url, int roundCorner, boolean isVertical) {
        if (imageView == null) {
            return;
        }

        // The vertical flag only chooses which default image is shown as placeholder and on error.
        int holdDrawableId = isVertical ? R.mipmap.icon_default_varical : R.mipmap.icon_default_horizontal;
        if (roundCorner > 0) {
            BaseRequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(roundCorner)).override(300, 300);

            Glide.with(BaseApp.getInstance())
                    .load(url).transition(DrawableTransitionOptions.with(crossFadeFactory))
                    .placeholder(holdDrawableId)
                    .error(holdDrawableId)
                    .centerCrop()//图片居中
                    .apply(options)//加载圆角
                    .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))//同一周是同一份图片
                    .into(imageView);
        } else {
            Glide.with(BaseApp.getInstance())
                    .load(url).transition(DrawableTransitionOptions.with(crossFadeFactory))
                    .placeholder(holdDrawableId)
                    .error(holdDrawableId)
                    .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))//同一周是同一份图片
                    .centerCrop()//图片居中
                    .into(imageView);
        }
    }

    /** * 加载竖形图片（按周缓存） **/
    public void loadVerticalSignedImage(final ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        // Uses the same weekly signature as the other loaders but adds no crop or rounding.
        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_varical)
                .error(R.mipmap.icon_default_varical)
                .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))
                .into(imageView);
    }

    /**
     * * 加载文件中的图片
     * **/
    public void loadFileImage(ImageView imageView, File imageFile) {
        if (imageView == null) {
            return;
        }

        // Without a signature, the file is cached under Glide's default key for that File.
        Glide.with(BaseApp.getInstance()).load(imageFile).into(imageView);
    }

    /** * 加载智能显示的图片 **/
    public void loadSmartImage(final ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_horizontal_smart)
                .error(R.mipmap.icon_default_horizontal_smart)
                .apply(RequestOptions.signatureOf(new ObjectKey(weekNumber())))//同一周是同一份图片
                .into(imageView);
    }

    /** * 解析字节资源为Bitmap **/
    public Bitmap decodeBase64Bitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Base64.DEFAULT accepts the standard alphabet with padding and line breaks.
            byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);
            // decodeByteArray returns null if the bytes are not an image format it can decode.
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            // Any decode error is swallowed here, so callers get null and must check for it.
            e.printStackTrace();
        }

        return bitmap;
    }
}
