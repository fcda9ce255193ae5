/*
 * Lets the user pick several photos from the device's image store and hands the choice back.
 * onCreate seeds selectedDataList from the incoming "dataList" extra, fills albumList from
 * MediaStore, and then binds the grid and the bottom strip. Grid taps and strip taps both go
 * through toggleImage, which changes selectedDataList and redraws both views, so that list is the
 * one piece of state they share. Entries may be network URLs or local paths, and toUri turns
 * either into an address ImageLoader can load. The OK button returns the list under "dataList"
 * with RESULT_OK.
 */
package com.branezo.teacher.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册多选: 显示手机里的图片, 最多选 TEACHER_MYSELF_MAX_IMAGE_NUM 张, 完成后以 "dataList" 返回所选图片地址
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

	private GridView myGrid;
	private Button ok_button;
	private LinearLayout selected_image_layout;
	private AlbumGridAdapter gridAdapter;
	private DisplayImageOptions options;

	// 手机相册图片路径
	private ArrayList<String> albumList = new ArrayList<String>();
	// 已选图片(网络地址或本地路径)
	private ArrayList<String> selectedDataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		// 进入时已选的图片
		Bundle bundle = getIntent().getExtras();
		// Incoming entries that are not in albumList still count toward the limit and appear in
		// the strip, but they have no grid cell to untick.
		if (bundle != null && bundle.getStringArrayList("dataList") != null) {
			selectedDataList.addAll(bundle.getStringArrayList("dataList"));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).build();

		myGrid = (GridView) findViewById(R.id.myGrid);
		ok_button = (Button) findViewById(R.id.ok_button);
		selected_image_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		ok_button.setOnClickListener(this);

		// albumList must be filled before the adapter is attached, because getCount reads the list
		// directly and nothing notifies the adapter afterwards.
		loadAlbum();
		gridAdapter = new AlbumGridAdapter();
		myGrid.setAdapter(gridAdapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleImage(albumList.get(position));
			}
		});
		// Runs after the views are looked up because it writes into selected_image_layout and
		// ok_button; it also makes the button show the count of any preselected entries.
		refreshSelected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:// 完成
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// An ArrayList is Serializable, so the list goes into the bundle as it is, under the
			// same key that was read on entry.
			bundle.putSerializable("dataList", selectedDataList);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 读取手机里的全部图片, 新的在前
	 */
	private void loadAlbum() {
		// Only the DATA column (the file path) is fetched, newest first by DATE_ADDED; a null
		// cursor leaves albumList empty and the grid blank.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null) {
				albumList.add(path);
			}
		}
		cursor.close();
	}

	/**
	 * 选中或取消一张图片
	 */
	private void toggleImage(String path) {
		// Only additions are checked against the limit, so removal always works, even when a
		// preselected list is already longer than the maximum. With the list at the limit, tapping
		// an unselected image shows the toast and returns before any redraw.
		if (selectedDataList.contains(path)) {
			selectedDataList.remove(path);
		} else if (selectedDataList.size() >= BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM) {
			MyToast.makeText(AlbumActivity.this, 16,
					"最多只能选择" + BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedDataList.add(path);
		}
		// Both views are redrawn because the grid's check marks and the bottom strip each read
		// selectedDataList.
		gridAdapter.notifyDataSetChanged();
		refreshSelected();
	}

	/**
	 * 刷新底部已选图片栏和完成按钮, 点击已选图片即取消选择
	 */
	private void refreshSelected() {
		// The strip is rebuilt from scratch each time, so its order always matches
		// selectedDataList.
		selected_image_layout.removeAllViews();
		for (final String path : selectedDataList) {
			ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
					R.layout.choose_imageview, selected_image_layout, false);
			ImageLoader.getInstance().displayImage(toUri(path), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path is already in the list here, so toggleImage removes it and the
					// strip is rebuilt without this thumbnail.
					toggleImage(path);
				}
			});
			selected_image_layout.addView(imageView);
		}
		// With two images selected the button reads 完成(2/ followed by the configured maximum and a
		// closing parenthesis.
		ok_button.setText("完成(" + selectedDataList.size() + "/"
				+ BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM + ")");
	}

	// 网络图片原样, 本地路径转为 file:// 地址
	private static String toUri(String path) {
		return path.startsWith("http") ? path : "file://" + path;
	}

	/**
	 * 相册图片网格, 每项右上角的勾选框表示是否已选
	 */
	class AlbumGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.select_imageview, parent, false);
				// 正方形, 每行4张
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 4));
				holder = new ViewHolder();
				holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
				holder.toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = albumList.get(position);
			ImageLoader.getInstance().displayImage(toUri(path), holder.image_view, options);
			// The check state is set on every bind because a recycled cell still carries the state
			// of its previous position.
			holder.toggle_button.setChecked(selectedDataList.contains(path));
			return convertView;
		}

		class ViewHolder {

			ImageView image_view;//图片

			ToggleButton toggle_button;//勾选框
		}
	}
}
