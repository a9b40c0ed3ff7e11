/*
 * Popup that fills the area below an anchor view with a video's details: title, director, actor,
 * episode text, year with type name, and synopsis. All text is filled once in the constructor from
 * the entity. Tapping the top area closes the popup. showAsDropDown sizes the popup to the space
 * under the anchor before showing it.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.http.apibean.VideoEntity;
import com.other.AppConfigHelper;
import com.wildgoose.surp.dragon.R;

public class VideoDetailPopup extends PopupWindow {

    public TextView nameView;
    public TextView totalView;
    public TextView directorView;
    public TextView actorView;
    public TextView timeView;
    public TextView contentView;

    public VideoDetailPopup(Context context, VideoEntity videoEntity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.xglo_pop_layout_video_detail, null);
        nameView = view.findViewById(R.id.xglotv_name);
        directorView = view.findViewById(R.id.xglotv_director);
        actorView = view.findViewById(R.id.xglotv_actor);
        timeView = view.findViewById(R.id.xglotv_time);
        contentView = view.findViewById(R.id.xglotv_content);

        totalView = view.findViewById(R.id.xglotv_total);

        // A null entity or an empty title skips all filling, so the views keep whatever text the
        // layout defines.
        if (videoEntity != null && !StringUtils.isEmpty(videoEntity.getTitle())) {
            nameView.setText(videoEntity.getTitle());
            if (!StringUtils.isEmpty(videoEntity.getDirector())) {
                // Empty director or actor values fall back to the "未知" label instead of showing a
                // bare prefix.
                directorView.setText("导演：" + videoEntity.getDirector());
            } else {
                directorView.setText("导演：未知");
            }
            if (!StringUtils.isEmpty(videoEntity.getActor())) {
                actorView.setText("主演：" + videoEntity.getActor());
            } else {
                actorView.setText("主演：未知");
            }

            totalView.setText(AppConfigHelper.INSTANCE.getSerialText(videoEntity));
            if (!StringUtils.isEmpty(videoEntity.getYear())) {
                // The year is followed by a type name that AppConfigHelper derives from type_pid.
                // An empty year shows only the unknown label and drops the type too.
                timeView.setText("上映时间：" + videoEntity.getYear() + "  " + AppConfigHelper.INSTANCE.getType(videoEntity.getType_pid()));
            } else {
                timeView.setText("上映时间：未知");
            }
            contentView.setText(videoEntity.getIntro());
        }


        // The top area acts as a close button, since the popup covers everything under the anchor.
        view.findViewById(R.id.xglorl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.pop_shop_anim);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popupwindow_background));
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Unlike PositionPopup, this leaves out the navigation bar. A 2000 px screen with an
            // anchor ending at 500 px gives a 1500 px popup.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
