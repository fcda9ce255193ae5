/*
 * Holds how one menu item looks. MyListView reads the background, the width in pixels and the icon
 * when it builds a row. The width stays 0 and the background null until they are set.
 */
package com.branezo.teacher.android.common.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项: 背景, 宽度(像素) 和图标
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** 图标资源id, 0 表示无图标 */
	public int getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

}
