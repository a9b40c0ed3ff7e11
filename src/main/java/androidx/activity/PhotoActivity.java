/*
 * Full-screen image viewer: invoke passes the URL as the "imgUrl" extra, onCreate hands it to
 * ImageLoader.loadVerticalSignedImage, and tapping the back view finishes the activity.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.other.ImageLoader;
import com.wildgoose.surp.dragon.R;

/**
 * 加载图片用的
 */
public class PhotoActivity extends Activity {

    private void onBackClick(View view) {
        finish();
    }
    /**
     * onCreate reads exactly the "imgUrl" key set here, so other launches must use the same extra
     * name.
     */
    public static void invoke(Context context, String imgUrl) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_at_photo_view);
        ImageView imageView = findViewById(R.id.xglo_photo_view);
        ImageLoader.instance.loadVerticalSignedImage(imageView,getIntent().getStringExtra("imgUrl"));
        findViewById(R.id.xgloivBack).setOnClickListener(this::onBackClick);
    }
}
