/*
 * Renders the teacher's classes as rows with a rounded class icon, name, current and maximum head
 * count, a memo and a count badge for new items. bindData stores the context and list that
 * getCount, getItem and getView later read; nothing is logged or checked there. Each row's holder
 * is kept as the view's tag so recycled rows skip view lookups.
 */
package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class TeacherMyClassListViewAdapter extends BaseAdapter {
	
	private final String TAG=TeacherMyClassListViewAdapter.class.getSimpleName();
	
	private Context adContext;
	private List<Map<String, String>> adList;
	
	public void bindData(Context context,List<Map<String, String>> list){
		adContext=context;
		// Kept by reference; a null list makes getCount throw once the adapter is attached.
		adList=list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(adContext).inflate(R.layout.teacher_myclass_activity_item_list, null);
			viewHolder=new ViewHolder();
			
			viewHolder.teacher_myclass_ico=(ImageView) convertView.findViewById(R.id.teacher_myclass_ico);
			viewHolder.teacher_myclass_name=(TextView) convertView.findViewById(R.id.teacher_myclass_name);
			viewHolder.teacher_myclass_people_curr_num=(TextView) convertView.findViewById(R.id.teacher_myclass_people_curr_num);
			viewHolder.teacher_myclass_people_max_num=(TextView) convertView.findViewById(R.id.teacher_myclass_people_max_num);
			viewHolder.teacher_myclass_memo=(TextView) convertView.findViewById(R.id.teacher_myclass_memo);
			viewHolder.new_tips=(TextView) convertView.findViewById(R.id.new_tips);
			convertView.setTag(viewHolder);				
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The loaded icon's corners are rounded with a radius of 10; the class default icon covers
		// loading, an empty URI and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.teacher_head_class_default_icon)
		.showImageForEmptyUri(R.drawable.teacher_head_class_default_icon)
		.showImageOnFail(R.drawable.teacher_head_class_default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		// The icon key holds the image URI handed to the shared ImageLoader instance.
		ImageLoader.getInstance().displayImage(adList.get(position).get("icon"),viewHolder.teacher_myclass_ico,options);
		
		viewHolder.teacher_myclass_name.setText(adList.get(position).get("classname"));
		// Counts are shown as the raw strings from the map, with no parsing.
		viewHolder.teacher_myclass_people_curr_num.setText(adList.get(position).get("nowNumber"));
		viewHolder.teacher_myclass_people_max_num.setText(adList.get(position).get("maxNumber"));
		viewHolder.teacher_myclass_memo.setText(adList.get(position).get("memo"));
		// A null newSize hides the badge; otherwise it must parse as an int or parseInt throws
		// NumberFormatException. For example "3" shows a white 3, while "0" or "-1" hide it.
		if(adList.get(position).get("newSize")!=null){
			int newSizeInt = Integer.parseInt(adList.get(position).get("newSize"));
			if(newSizeInt > 0){
				viewHolder.new_tips.setText(newSizeInt+"");
				viewHolder.new_tips.setTextColor(Color.WHITE);
				viewHolder.new_tips.setVisibility(View.VISIBLE);
			}else{
				// Text is cleared as well as hidden so a recycled row never keeps an earlier
				// count.
				viewHolder.new_tips.setText("");
				viewHolder.new_tips.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.new_tips.setText("");
			viewHolder.new_tips.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView teacher_myclass_ico;
		TextView teacher_myclass_name ,new_tips,teacher_myclass_people_curr_num,teacher_myclass_people_max_num,teacher_myclass_memo;		
	}

}
