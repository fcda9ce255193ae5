/*
 * Shows adList as rows with a title taken from "typename" and content taken from "typecontent",
 * one row per map. bindData stores the context, the list and the listener, and must run before the
 * list view calls getCount or getView. getView uses the holder pattern: a recycled row keeps its
 * looked-up TextViews in its tag, so only new rows are inflated and searched.
 */
package com.branezo.teacher.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.listener.MyOnClickListener;
import com.branezo.teacher.android.common.utils.L;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class TeacherMySelfInfoViewAdapter extends BaseAdapter {
	
	private final String TAG = TeacherMySelfInfoViewAdapter.class.getSimpleName();
	
	private List<Map<String, String>> adList;//总数据集合
	
	private   MyOnClickListener mListener;
	
	private Context adContext;
	
	//数据的绑定
	public void bindData(Context context, List<Map<String, String>> list,MyOnClickListener mListener) {
		L.i(TAG, "---->>>bindData中获取到数据集：" + list.size());
		this.adContext = context;
		this.adList = list;
		this.mListener = mListener;

		L.i(TAG, "---->>>总数据集：" + adList.size());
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
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(adContext).inflate(R.layout.teacher_activity_myself_activity_item_list, null);
			
			holder = new ViewHolder();
	
			holder.teacher_myself_info_title = (TextView) convertView
					.findViewById(R.id.teacher_myself_info_title);
			
			
			holder.teacher_myself_info_content = (TextView) convertView
	        		.findViewById(R.id.teacher_myself_info_content);
			// The holder is stored as the tag so that a recycled convertView skips findViewById on
			// later calls.
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A missing key yields null, which TextView.setText shows as empty text.
		holder.teacher_myself_info_title.setText(adList.get(position).get("typename"));
	
	
		holder.teacher_myself_info_content.setText(adList.get(position).get("typecontent"));
        
        return convertView;
	}

	/**
	 * Caches the two TextViews of one row so they are looked up once per inflated view.
	 */
	class ViewHolder {
		
		TextView teacher_myself_info_title;//标题
		
		TextView teacher_myself_info_content;//内容
		

	}
	
	
}
