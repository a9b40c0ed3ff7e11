/*
 * Full-screen popup over the detail screen that offers three reward-ad buttons, which unlock
 * ad-free time in turn. Its only state is the fragment's rewardAdCount, which both sides share and
 * which is saved under today's preference key after each completed ad. updateAdButtons reads that
 * count to enable just the next button and mark earlier ones as watched. After the third ad,
 * applyNightRewardCount may pre-store 3 for tomorrow if the time is past 23:30. The close button
 * only dismisses the popup.
 */
package com.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.DetailActivity;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.event.AdPlayEvent;
import com.quarevex.DetailFg;
import com.http.apibean.AdResp;
import com.http.apibean.VideoEntity;
import com.other.AdManager;
import com.other.AppConfigHelper;
import com.other.AppUtils;
import com.other.ClickGuard;
import com.other.Logger;
import com.wildgoose.surp.dragon.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PreloadAdPopup extends PopupWindow implements View.OnClickListener {

    /**
     * The fragment supplies rewardAdCount, tvRemainTime and getTipDes, which this popup reads and
     * changes.
     */
    public DetailFg fragment;
    public TextView addTimeText1, addTimeText2;
    public TextView tipDesText, tipText;
    public TextView look01Text, look02Text, look03Text;
    public LinearLayout ad01Layout, ad02Layout, ad03Layout;

    public PreloadAdPopup(DetailFg fragment, VideoEntity item) {
        // The fragment must be attached to an activity, because the popup is created from
        // getActivity.
        super(fragment.getActivity());
        this.fragment = fragment;

        View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.pop_layout_preload_ad, null);
        initViews(v);

        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Outside touches together with focus let taps outside the content, or the back key, close
        // the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.pop_shop_anim);
        // A non-null background is what lets outside touches dismiss a PopupWindow.
        setBackgroundDrawable(this.fragment.getResources().getDrawable(R.color.popupwindow_background));
    }

    public final void initViews(View rootView) {
        rootView.findViewById(R.id.tvClose).setOnClickListener(this);

        addTimeText1 = rootView.findViewById(R.id.tvAddTime01);
        addTimeText2 = rootView.findViewById(R.id.tvAddTime02);
        tipDesText = rootView.findViewById(R.id.tvTipDes);
        tipText = rootView.findViewById(R.id.tvTip);
        // The remaining-time text is copied once. It changes again only when updateAdButtons
        // reaches the all-watched case.
        tipText.setText(fragment.tvRemainTime.getText());

        look01Text = rootView.findViewById(R.id.tvLook01);
        look02Text = rootView.findViewById(R.id.tvLook02);
        look03Text = rootView.findViewById(R.id.tvLook03);

        ad01Layout = rootView.findViewById(R.id.llAd01);
        ad02Layout = rootView.findViewById(R.id.llAd02);
        ad03Layout = rootView.findViewById(R.id.llAd03);
        ad01Layout.setOnClickListener(this);
        ad02Layout.setOnClickListener(this);
        ad03Layout.setOnClickListener(this);

        updateAdButtons();

        Logger.log("==========>>> 今日看广告次数key = " + PrefKeys.getTodayRewardAdKey() + "  次数= " + fragment.rewardAdCount);

        // Both labels show the same duration, formatted from the system config value.
        String selectedVideoTimeStr = AppUtils.formatAddTime(BaseApp.getInstance().getSysConf().getVideo_selected_switch());
        addTimeText1.setText(selectedVideoTimeStr);
        addTimeText2.setText(selectedVideoTimeStr);
    }

    /**
     * 更新广告按钮状态
     */
    public final void updateAdButtons() {
        // Every button is reset to the inactive look and made unclickable first, so at most one
        // button ends up enabled.
        ad01Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg02));
        ad02Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg02));
        ad03Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg02));

        ad01Layout.setClickable(false);
        ad02Layout.setClickable(false);
        ad03Layout.setClickable(false);
        // With a count of 0 the first button is enabled, with 1 the second, and with 2 the third.
        // Earlier buttons read as watched. Any other value, including 3 or more, leaves all three
        // disabled and replaces the tip text.
        if (fragment.rewardAdCount == 0) {
            ad01Layout.setClickable(true);
            ad01Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg01));

        } else if (fragment.rewardAdCount == 1) {
            ad02Layout.setClickable(true);
            ad02Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg01));

            look01Text.setText("已观看");
        } else if (fragment.rewardAdCount == 2) {
            ad03Layout.setClickable(true);
            ad03Layout.setBackground(fragment.getResources().getDrawable(R.drawable.shap_three_reward_bg01));

            look01Text.setText("已观看");
            look02Text.setText("已观看");
        } else {
            tipDesText.setVisibility(View.GONE);
            tipText.setText(fragment.getTipDes());

            look01Text.setText("已观看");
            look02Text.setText("已观看");
            look03Text.setText("已观看");
        }
    }

    /**
     * 23:30之后把明日的奖励次数记为3
     */
    public static void applyNightRewardCount() {

        // With the HH:mm pattern, parsing gives a date on the same base day with only hour and
        // minute, so both times are compared on that day. At 23:45 the check is after 23:30 and
        // true. At exactly 23:30 it is false and nothing is stored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        try {
            Date currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentTime);

            Date endTime = simpleDateFormat.parse("23:30");
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTime);

            if (currentCalendar.after(endCalendar)) {
                // Stores 3 under a key built from tomorrow's prefix, so tomorrow's count is
                // already set when that day begins.
                SPUtils.getInstance().put(AppUtils.tomorrowKeyPrefix() + "_preload_three_rewardAd", 3);
                Logger.log("==========>>> 明日看广告次数key = " + AppUtils.tomorrowKeyPrefix() + "_preload_three_rewardAd " + " 次数= 3");
            } else {
                // 当前时间不晚于23:30
                Logger.log("=========>>> 当前时间 " + simpleDateFormat.format(new Date()));
            }
        } catch (Exception e) {
            // A parse failure is printed and ignored, and nothing is stored.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvClose) {
            // Close skips the fast-click guard, so the popup can always be dismissed.
            dismiss();
        } else {
            // Rapid repeat taps are dropped, so one burst of taps cannot start two ads.
            if (ClickGuard.isFastClick()) {
                return;
            }

            // 三个按钮共用同一个广告位id
            AdResp.AdBean bean = AppConfigHelper.INSTANCE.getAdBean("12");
            // The fragment's activity must be a DetailActivity for this cast to succeed.
            AdManager.instance.showRewardVideo((DetailActivity) fragment.getActivity(),
                    bean, "12", new AdManager.AdCallback() {
                        @Override
                        public void callBack(int status) {
                            // Only status 1 counts as a completed ad. Any other status leaves the
                            // count, the stored value and the buttons unchanged.
                            if (status == 1) {
                                EventBus.getDefault().post(new AdPlayEvent(true));
                                fragment.rewardAdCount++;
                                // The new count is written to today's key right away, so it
                                // persists past this popup.
                                SPUtils.getInstance().put(PrefKeys.getTodayRewardAdKey(), fragment.rewardAdCount);
                                Logger.log("==========>>> 今日看广告次数key = " + PrefKeys.getTodayRewardAdKey() + "  次数= " + fragment.rewardAdCount);
                                if (fragment.rewardAdCount >= 3) {
                                    ToastUtils.showShort("已为您全天免视频广告");
                                } else {
                                    ToastUtils.showShort("已为您增加免广告时间");
                                }
                                // The buttons are refreshed so the next one becomes active. For
                                // example, moving from 1 to 2 enables the third button.
                                updateAdButtons();

                                if (fragment.rewardAdCount >= 3) {
                                    applyNightRewardCount();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // On API 24 and later, the popup's height becomes the space below the anchor. With a
            // screen height of 2400 and an anchor bottom of 600, the height is 1800, replacing
            // MATCH_PARENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

}
