/*
 * Shows a menu as a full-width window pinned to the bottom of the screen, with its content
 * inflated from the layout id passed in. The constructor only stores the layout and the clickable
 * ids; onCreate builds the window and makes this dialog the click handler for each id. A tap
 * closes the dialog, then hands the tapped view to the single listener.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wildgoose.surp.dragon.R;

/**
 * 底部弹窗菜单
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {
	public int[] itemIds;
	public int layoutId;

	public BottomMenuDialog(Context context, int layoutId, int[] itemIds) {
		super(context, R.style.dialog_custom);
		this.layoutId = layoutId;
		this.itemIds = itemIds;
	}

	@Override
	public void onClick(View view) {
		// Closing first means the listener runs after dismissal and tells items apart by the
		// view's id.
		dismiss();
		listener.onItemClick(this, view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window wind = this.getWindow();
		wind.setGravity(Gravity.BOTTOM);
		wind.setWindowAnimations(R.style.bottom_menu_animation);
		setContentView(layoutId);
		wind.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		for (int id : itemIds) {
			// Each id must name a view in the layout, because the lookup result is used unchecked.
			findViewById(id).setOnClickListener(this);
		}
	}

	public interface OnBottomMenuItemClickListener {
		/**
		 * 菜单项点击事件
		 */
		void onItemClick(BottomMenuDialog dialog, View view);
	}

	public OnBottomMenuItemClickListener listener;

	public void xglosetOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
		this.listener = listener;
	}

}
