/*
 * Lists a class's students as rows of avatar, name and a progress bar with a passed-over-total
 * label. bindData stores the context and list; getView reads each row's map by key and reuses
 * inflated rows through a ViewHolder kept as the view's tag.
 */
package com.branezo.teacher.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class TeacherMyClassStudentListViewAdapter extends BaseAdapter{
	private final String TAG=TeacherMyClassStudentListViewAdapter.class.getSimpleName();
	
	private Context adContext;
	private List<Map<String, String>> adList;
	
	/**
	 * The list must not be null, since its size is logged before it is stored.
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

	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(adContext).inflate(R.layout.teacher_myclass_student_activity_item_list, null);
			viewHolder=new ViewHolder();
			// Views are looked up once per inflated row and cached in the holder.
			viewHolder.image_head_infoIcon=(CircularImage)convertView.findViewById(R.id.teacher_myclass_student_head_icon);
			viewHolder.student_name=(TextView) convertView.findViewById(R.id.teacher_myclass_student_name);
			viewHolder.student_level_num=(TextView) convertView.findViewById(R.id.teacher_myclass_student_level_num);
			viewHolder.student_level_bar=(ProgressBar) convertView.findViewById(R.id.teacher_myclass_student_bar);
			convertView.setTag(viewHolder);				
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.teacher_head_default_icon)
		.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
		.showImageOnFail(R.drawable.teacher_head_default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// The avatar URI comes from the key iocn, with the default head icon for loading, an empty
		// URI and failure.
		ImageLoader.getInstance().displayImage(adList.get(position).get("iocn"),viewHolder.image_head_infoIcon,options);
		// Null, empty or the literal text "null" shows a placeholder nickname instead.
		if(adList.get(position).get("username")!=null&&!adList.get(position).get("username").isEmpty()&&!adList.get(position).get("username").equals("null")){
			viewHolder.student_name.setText(adList.get(position).get("username"));
		}else{
			viewHolder.student_name.setText("暂无昵称");

		}
		// The label is built from the raw strings, so 3 passed out of 10 shows as 3/10.
		viewHolder.student_level_num.setText(adList.get(position).get("countpassclasstype")+"/"+adList.get(position).get("countclasstype"));
		// Both counts must parse as ints or parseInt throws NumberFormatException. The max is set
		// before the progress because ProgressBar clamps progress to the current max, which may
		// still hold a smaller value from a recycled row.
		viewHolder.student_level_bar.setMax(Integer.parseInt(adList.get(position).get("countclasstype")));
		viewHolder.student_level_bar.setProgress(Integer.parseInt(adList.get(position).get("countpassclasstype")));
		
		return convertView;
	}
	class ViewHolder{
		CircularImage  image_head_infoIcon;
		ImageView	head_Mask_icon;
		TextView	student_name,student_level_num;
		ProgressBar student_level_bar;

	}

}
