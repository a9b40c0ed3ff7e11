/*
 * A title bar built in code. Three TextViews are added to the RelativeLayout, pinned left, centre
 * and right. The centre one takes the android:text given in the layout XML. The right view stays
 * hidden until a right listener is set, while the left one is always visible. Callers can reach
 * all three views directly through the public fields.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回，中间标题（布局里的 android:text），右边关闭（设置了监听才显示）
 */
public class TitleView extends RelativeLayout {
    public TextView tvLeft, tvTitle, tvRight;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvLeft = addText("返回", ALIGN_PARENT_LEFT);
        tvTitle = addText(null, CENTER_IN_PARENT);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvRight = addText("关闭", ALIGN_PARENT_RIGHT);
        tvRight.setVisibility(GONE);
        // Only android:text is read. With no attribute set, as from the one-argument constructor,
        // the title stays empty. The array must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvTitle.setText(a.getText(0));
        a.recycle();
    }

    private TextView addText(CharSequence text, int rule) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        // Side padding is 15 dp, which is 30 px at density 2.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        // Full parent height lets gravity centre the text vertically within the bar.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(textView, params);
        return textView;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnClickLeftListener(OnTitleClickListener listener) {
        tvLeft.setOnClickListener(v -> listener.onClick());
    }

    public void setOnClickRightListener(OnTitleClickListener listener) {
        tvRight.setVisibility(VISIBLE);
        tvRight.setOnClickListener(v -> listener.onClick());
    }

    public interface OnTitleClickListener {
        void onClick();
    }
}
