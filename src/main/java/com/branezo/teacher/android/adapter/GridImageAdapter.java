package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branezo.teacher.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个人信息编辑页的图片九宫格: 网络图片(http)、本地图片路径, "camera_default" 为添加图片按钮
 */
public class GridImageAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<String> dataList;//图片地址集合

	private int width;//方块边长

	private DisplayImageOptions options;

	public GridImageAdapter(Context context, ArrayList<String> dataList, int screenWidth) {
		this.mContext = context;
		this.dataList = dataList;
		// 每行4张, 减去网格的内边距(2x10dp)和间距(3x5dp)
		float density = context.getResources().getDisplayMetrics().density;
		// For screenWidth 1080 at density 3, 35dp is 105px, so each side is (1080 − 105) / 4 =
		// 243px once the fraction is truncated.
		this.width = (screenWidth - (int) (35 * density)) / 4;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}

		String path = dataList.get(position);
		if (path.equals("camera_default")) {
			// 添加图片按钮
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.teacher_myself_btn_add_image_bg);
		} else if (path.startsWith("http")) {
			ImageLoader.getInstance().displayImage(path, imageView, options);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
		}
		return imageView;
	}
}
