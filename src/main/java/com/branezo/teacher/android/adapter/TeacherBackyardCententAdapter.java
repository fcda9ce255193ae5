/*
 * Read-only adapter for the backyard list. Each row Map supplies "infotype" and "content" to two
 * TextViews, and inflated rows are reused through a ViewHolder kept in the view's tag. The list is
 * held by reference and read again on every call.
 */
package com.branezo.teacher.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.teacher.android.R;

import java.util.List;
import java.util.Map;

/**
 * 我的后院: 老师履历列表, 每行显示标题(infotype)和内容(content)
 */
public class TeacherBackyardCententAdapter extends BaseAdapter {

	private List<Map<String, String>> adList;//总数据集合

	private Context adContext;

	public TeacherBackyardCententAdapter(Context context, Activity activity, List<Map<String, String>> list) {
		this.adContext = context;
		this.adList = list;
	}

	@Override
	public int getCount() {
		// Unlike MySelfEditListAdapter there is no null check, so the list passed in must not be
		// null.
		return adList.size();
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
			convertView = LayoutInflater.from(adContext).inflate(R.layout.activity_student_teacher_backyard_content_item, null);

			holder = new ViewHolder();
			holder.student_teacher_backyard_four_t = (TextView) convertView
					.findViewById(R.id.student_teacher_backyard_four_t);
			holder.student_teacher_backyard_four_tc = (TextView) convertView
					.findViewById(R.id.student_teacher_backyard_four_tc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key yields null, which TextView shows as empty text.
		holder.student_teacher_backyard_four_t.setText(adList.get(position).get("infotype"));
		holder.student_teacher_backyard_four_tc.setText(adList.get(position).get("content"));

		return convertView;
	}

	class ViewHolder {

		TextView student_teacher_backyard_four_t;//标题

		TextView student_teacher_backyard_four_tc;//内容
	}
}
