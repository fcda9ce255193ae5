/*
 * Full-screen popup that shows a choice panel with four selectable rows plus cancel and submit
 * buttons. The second constructor inflates the layout, wires all six views to one caller-supplied
 * listener and sets size, animation and a dimmed background. The listener has to tell the views
 * apart by id, and the caller decides when to show and dismiss the window.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;

@SuppressLint("NewApi")
public class DiamondsInfoWindow  extends PopupWindow {
	/**
	 * These are filled only by the Activity constructor; after the (Context, int) constructor they
	 * stay null.
	 */
	public RelativeLayout dialog_view,yellowbottom,redbottom,bluebottom,greenbottom;
	public TextView cancel,submit;
	public View mMenuView;

	/**
	 * Only calls the PopupWindow constructor: the theme argument is ignored, and no content, size
	 * or listeners are set.
	 */
	public DiamondsInfoWindow(Context context, int theme) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	public DiamondsInfoWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout's root parameters are not applied; the
		// window's own width and height set below decide the size instead.
		mMenuView = inflater.inflate(R.layout.activity_diamonds_info, null);
		redbottom = (RelativeLayout) mMenuView.findViewById(R.id.teacher_pj_btn_radio_haicd_relativelayoutss);
		yellowbottom = (RelativeLayout) mMenuView.findViewById(R.id.teacher_pj_btn_radio_jige_relativelayouts);
		bluebottom = (RelativeLayout) mMenuView.findViewById(R.id.teacher_pj_btn_radio_bucuo_relativelayouts);
		greenbottom = (RelativeLayout) mMenuView.findViewById(R.id.teacher_pj_btn_radio_taibl_relativelayouts);
		dialog_view = (RelativeLayout) mMenuView.findViewById(R.id.dialog_view);
		cancel = (TextView) mMenuView.findViewById(R.id.teacher_pj_btn_submit_no);
		submit = (TextView) mMenuView.findViewById(R.id.teacher_pj_btn_submit);
		// 设置按钮监听
		redbottom.setOnClickListener(itemsOnClick);
		yellowbottom.setOnClickListener(itemsOnClick);
        bluebottom.setOnClickListener(itemsOnClick);
        greenbottom.setOnClickListener(itemsOnClick);
		submit.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的内容
		this.setContentView(mMenuView);
		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

}
