/*
 * A vertical, centred tab made of an icon, a label and a small flag view, all inflated from a
 * layout. setTabInfo supplies the label and both icon ids. setonSelected then swaps the icon and
 * the text colour together with the view's own selected state. The flag is shown or hidden apart
 * from selection.
 */
package com.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wildgoose.surp.dragon.R;

/**
 * 底部标签：图标和文字，选中时换图标和颜色，右上角红点
 */
public class TabView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvName;
    private View vFlag;
    private int normalIcon;
    private int selectedIcon;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_tab, this, true);
        ivIcon = findViewById(R.id.ivIcon);
        tvName = findViewById(R.id.tvName);
        vFlag = findViewById(R.id.vFlag);
    }

    public void setTabInfo(String name, int normalIcon, int selectedIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        tvName.setText(name);
        // Reapplies the current selection so the new icons appear at once; before this call both
        // icon ids are 0.
        setonSelected(isSelected());
    }

    public void setonSelected(boolean selected) {
        setSelected(selected);
        ivIcon.setImageResource(selected ? selectedIcon : normalIcon);
        // Selected text takes the app's primary colour; unselected text gets a fixed grey.
        tvName.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor("#666666"));
    }

    /**
     * 显示或隐藏红点
     */
    public void setFlag(boolean show) {
        vFlag.setVisibility(show ? VISIBLE : GONE);
    }
}
