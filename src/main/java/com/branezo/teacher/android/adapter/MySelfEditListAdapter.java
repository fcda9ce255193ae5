/*
 * Backs the editable profile list. Each row is a Map whose "infotype" and "content" values fill
 * the left and right TextViews, and rows are recycled through a ViewHolder stored as the view's
 * tag. Tapping a row passes both strings to MySelfEditActivity.setTeacherEditActivity, so the
 * Context given to the constructor must be that activity. The list is kept by reference and may be
 * null, in which case no rows are shown.
 */
package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.activity.MySelfEditActivity;

import java.util.List;
import java.util.Map;

/**
 * 个人信息编辑页的履历列表: 每行显示标题(infotype)和内容(content), 点击进入编辑
 */
public class MySelfEditListAdapter extends BaseAdapter {

	private List<Map<String, String>> adList;//总数据集合

	private Context adContext;

	public MySelfEditListAdapter(Context context, List<Map<String, String>> totalList) {
		this.adContext = context;
		this.adList = totalList;
	}

	@Override
	public int getCount() {
		return adList == null ? 0 : adList.size();// 旧的后院(MySelfActivity)不传列表
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout_* attributes on the item layout's root
			// are ignored.
			convertView = LayoutInflater.from(adContext).inflate(R.layout.teacher_activity_myself_edit_item, null);

			holder = new ViewHolder();
			holder.teacher_myself_Legend = (RelativeLayout) convertView
					.findViewById(R.id.teacher_myself_Legend);
			holder.teacher_myself_Legend_left = (TextView) convertView
					.findViewById(R.id.teacher_myself_Legend_left);
			holder.teacher_myself_Legend_right = (TextView) convertView
					.findViewById(R.id.teacher_myself_Legend_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read on every bind and captured by a listener that replaces the old one, so a recycled
		// row always reports the values of the position it currently shows.
		final String infotype = adList.get(position).get("infotype");
		final String content = adList.get(position).get("content");
		holder.teacher_myself_Legend_left.setText(infotype);
		holder.teacher_myself_Legend_right.setText(content);
		// 点击进入该项的编辑页
		holder.teacher_myself_Legend.setOnClickListener(new View.OnClickListener() {
			// The cast throws ClassCastException on click if the adapter was built with any
			// Context other than a MySelfEditActivity.
			@Override
			public void onClick(View v) {
				((MySelfEditActivity) adContext).setTeacherEditActivity(infotype, content);
			}
		});

		return convertView;
	}

	class ViewHolder {

		RelativeLayout teacher_myself_Legend;//整行

		TextView teacher_myself_Legend_left;//标题

		TextView teacher_myself_Legend_right;//内容
	}
}
