/*
 * Shows a class's past notices as rows of send time and content, read from the string maps handed
 * to bindData. Inflated rows are reused through a ViewHolder stored as the view's tag.
 */
package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.utils.L;

import java.util.List;
import java.util.Map;

public class TeacherMyClassHisNoticeListViewAdapter extends BaseAdapter {
	
	private final String TAG=TeacherMyClassHisNoticeListViewAdapter.class.getSimpleName();
	
	private Context adContext;
	private List<Map<String, String>> adList;
	
	/**
	 * The list must not be null, since its size is logged; it is held by reference, not copied.
	 */
	public void bindData(Context context,List<Map<String, String>> list){
		L.i(TAG,"---->>>bindData中获取到数据集："+list.size());
		adContext=context;
		adList=list;
		L.i(TAG,"---->>>总数据集："+adList.size());
	}

	@Override
	public int getCount() {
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
		
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflated only when the ListView has no recycled row to offer; later binds reuse the
			// holder.
			convertView=LayoutInflater.from(adContext).inflate(R.layout.teacher_myclass_activity_hisnotice_item_list, null);
			viewHolder=new ViewHolder();
			
			viewHolder.teacher_myclass_notice_time=(TextView) convertView.findViewById(R.id.teacher_myclass_notice_time);
			viewHolder.teacher_myclass_notice_content=(TextView) convertView.findViewById(R.id.teacher_myclass_notice_content);
			convertView.setTag(viewHolder);
		
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// A missing sendtime or content key yields null, which the TextView shows as empty text.
		viewHolder.teacher_myclass_notice_time.setText(adList.get(position).get("sendtime"));
		viewHolder.teacher_myclass_notice_content.setText(adList.get(position).get("content"));

		return convertView;
	}
	class ViewHolder{
		TextView teacher_myclass_notice_time ,teacher_myclass_notice_content;
	}

}
