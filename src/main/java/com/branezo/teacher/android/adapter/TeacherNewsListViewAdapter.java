/*
 * Renders the news list. Each row shows a student avatar, name, submission time, a part/type
 * label, a class type and a duration formatted by TimeUtils. Rows reuse views through a ViewHolder
 * kept in the view's tag. The avatar loads asynchronously through Universal Image Loader, using a
 * default icon. Whether "level" is empty decides both the part label and how "totallength" is
 * scaled.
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
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class TeacherNewsListViewAdapter extends BaseAdapter {
	
	private final String TAG = TeacherNewsListViewAdapter.class.getSimpleName();

	private List<Map<String, String>> adList;//总数据集合
	
	private Context adContext;
	
	public void bindData(Context context, List<Map<String, String>> list) {
		L.i(TAG, "---->>>bindData中获取到数据集：" + list.size());
		this.adContext = context;
		this.adList = list;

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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(adContext).inflate(R.layout.teacher_news_activity_item_list, null);
			
			holder = new ViewHolder();
			holder.student_name = (TextView) convertView
					.findViewById(R.id.student_name);
			holder.submission_time = (TextView) convertView
					.findViewById(R.id.submission_time);
			holder.text_vedio_longtime = (TextView) convertView
					.findViewById(R.id.text_vedio_longtime);
			holder.image_head_infoIcon = (CircularImage) convertView.
					findViewById(R.id.image_head_infoIcon);			
	
			holder.part_type = (TextView) convertView
					.findViewById(R.id.part_type);
	
			holder.text_vedio_longtext = (TextView) convertView
	        		.findViewById(R.id.text_vedio_longtext);
			convertView.setTag(holder);	
		}else
			holder = (ViewHolder) convertView.getTag();

		 
		//绑定显示头像
		L.i(TAG, "---------待办学生头像------->>>" + adList.get(position).get("studentIocn"));
		 // The options are rebuilt on every getView call. One default icon covers loading, an
		 // empty URL and a failed load, and loaded images are cached in memory and on disk.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.teacher_head_default_icon)
         .showImageForEmptyUri(R.drawable.teacher_head_default_icon)
         .showImageOnFail(R.drawable.teacher_head_default_icon)
         .cacheInMemory(true).cacheOnDisc(true).build(); 
		 ImageLoader.getInstance().
		 displayImage(adList.get(position).get("studentIocn"), holder.image_head_infoIcon, options); 
		
		 // An empty level selects the branch with the fixed label "Part1.2.3 模考".
		 if(StringUtils.isEmpty(adList.get(position).get("level"))){
			 holder.part_type.setText("Part1.2.3    模考"); 
			 // A totallength of four or more characters is divided by 1000 before formatting, so
			 // "125000" becomes 125, while "900" is passed as 900. The test is on the string's
			 // length, not its value. Non-numeric text makes Long.valueOf throw
			 // NumberFormatException.
			 if(adList.get(position).get("totallength").length()>=4){
				 holder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength")) / 1000));  
			 }else{
				 holder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength"))));  
			 }
			

			 
		 }else{
			 // substring(4, 5) takes the fifth character of "part", so a value of "part3" yields
			 // "3". A value shorter than five characters throws StringIndexOutOfBoundsException.
			 String number = adList.get(position).get("part").toString().substring(4, 5);
			 holder.part_type.setText("Part"+number+"    闯关"); 
			 // In this branch totallength is formatted without the division by 1000.
			 holder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength"))));  
		 }
	
		 holder.text_vedio_longtext.setText(adList.get(position).get("classtype"));

		 holder.submission_time.setText(adList.get(position).get("recordtime"));

		// The literal text "null" is treated like a missing name. Null, empty or "null" all show
		// the placeholder 暂无昵称.
		if(adList.get(position).get("username") != null  && !adList.get(position).get("username").isEmpty() && !adList.get(position).get("username").equals("null") ){
       	  holder.student_name.setText(adList.get(position).get("username"));
       }else{
       	  holder.student_name.setText("暂无昵称");
       }  
        
        return convertView;
	}

	/**
	 * Caches the six row widgets so findViewById runs once per inflated view.
	 */
	class ViewHolder {

		CircularImage image_head_infoIcon;//待办学生头像信息
		
		TextView student_name;//待办学生名字信息
		
		TextView submission_time;//待办学生提交时间信息
		
		TextView text_vedio_longtime;//待办学生简介时长信息
		
		TextView part_type;//待办学生简介上传类型信息
		
		TextView text_vedio_longtext;//待办学生简介类型信息
		
	
	}
	
}
