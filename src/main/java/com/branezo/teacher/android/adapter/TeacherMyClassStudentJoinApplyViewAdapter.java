/*
 * Lists students' requests to join a class. Each row shows an avatar, name, sex and an attached
 * memo, plus either approve and refuse buttons or the result of an earlier decision. bindData
 * supplies the context, the list of string maps and one MyTextViewOnClickListener that every row's
 * two buttons share. To tell rows and buttons apart, getView stamps each button on every bind with
 * its row index, a true or false button type, and the position as its tag. The status field then
 * picks which of the two button layouts is visible.
 */
package com.branezo.teacher.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.listener.MyTextViewOnClickListener;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.view.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class TeacherMyClassStudentJoinApplyViewAdapter extends BaseAdapter{
	
	private final String TAG=TeacherMyClassStudentJoinApplyViewAdapter.class.getSimpleName();
	
	private Context adContext;
	/**
	 * One listener instance serves every approve and refuse button in the list.
	 */
	private MyTextViewOnClickListener mListener;
	private List<Map<String, String>> adList;
	
	/**
	 * The list must not be null because its size is logged first; both list and listener are held
	 * by reference.
	 */
	public void bindData(Context context,List<Map<String, String>> list,MyTextViewOnClickListener mListener){
		L.i(TAG,"---->>>bindData中获取到数据集："+list.size());
		adContext=context;
		adList=list;
		this.mListener = mListener;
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
			convertView=LayoutInflater.from(adContext).inflate(R.layout.teacher_myclass_student_joinapply_activity_item_list, null);
			viewHolder=new ViewHolder();
	
			viewHolder.image_head_infoIcon=(CircularImage)convertView.findViewById(R.id.teacher_myclass_student_head_icon);
			viewHolder.student_name=(TextView) convertView.findViewById(R.id.teacher_myclass_student_name);
			viewHolder.student_sex=(TextView) convertView.findViewById(R.id.teacher_myclass_student_sex);
			viewHolder.student_attach_info=(TextView) convertView.findViewById(R.id.teacher_myclass_student_attach_info);
			viewHolder.student_joiapply_btn_approve=(MyTextView) convertView.findViewById(R.id.teacher_myclass_student_joiapply_btn_approve);
			viewHolder.student_joiapply_btn_01_layout=(LinearLayout) convertView.findViewById(R.id.teacher_myclass_student_joiapply_btn_01_layout);
			viewHolder.student_joiapply_btn_02_layout=(LinearLayout) convertView.findViewById(R.id.teacher_myclass_student_joiapply_btn_02_layout);
			viewHolder.student_joiapply_btn_refuse=(MyTextView) convertView.findViewById(R.id.teacher_myclass_student_joiapply_btn_refuse);
			viewHolder.joiapplyResult = (TextView) convertView.findViewById(R.id.teacher_myclass_student_approve_result);
			convertView.setTag(viewHolder);				
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// These stamps are reset on every bind because a recycled view may have belonged to
		// another row; approve carries type true and refuse false.
		viewHolder.student_joiapply_btn_approve.setIndex(position);
		viewHolder.student_joiapply_btn_approve.setBtntype(true);
		
		viewHolder.student_joiapply_btn_refuse.setIndex(position);
		viewHolder.student_joiapply_btn_refuse.setBtntype(false);
		
		viewHolder.student_joiapply_btn_approve.setOnClickListener(mListener);
		viewHolder.student_joiapply_btn_refuse.setOnClickListener(mListener);
		// The position is also stored as each button's tag, so the row is available from either
		// the index or the tag.
		viewHolder.student_joiapply_btn_approve.setTag(position);
		viewHolder.student_joiapply_btn_refuse.setTag(position);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.teacher_head_default_icon)
		.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
		.showImageOnFail(R.drawable.teacher_head_default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// The avatar URI is read from the key iocn; the default head icon covers loading, an empty
		// URI and failure.
		ImageLoader.getInstance().displayImage(adList.get(position).get("iocn"),viewHolder.image_head_infoIcon,options);
		
		viewHolder.student_name.setText(adList.get(position).get("username"));
        // sex must not be null. "1" and "2" map to the two sex labels and any four-character value
        // to an unknown label; other values set no text.
        String sexString = adList.get(position).get("sex");
		if(sexString.equals("1")){
			viewHolder.student_sex.setText("男");
		}
		if(sexString.equals("2")){
			viewHolder.student_sex.setText("女");
		}
		if(sexString.length()==4){
			viewHolder.student_sex.setText("未知");
		}
				
		viewHolder.student_attach_info.setText(adList.get(position).get("memo"));
		
		String statusString = adList.get(position).get("status");
		// Calling equals on the literal means a null status raises no exception and falls through
		// to the last branch.
		if("2".equals(statusString)){
			viewHolder.student_joiapply_btn_01_layout.setVisibility(View.GONE);
			viewHolder.student_joiapply_btn_02_layout.setVisibility(View.VISIBLE);
			// Statuses 2, 3 and 4 each hide the buttons and show an HTML result text, each in its
			// own font color.
			viewHolder.joiapplyResult.setText(Html.fromHtml("<font color='#23debf'>已同意</font>"));
		}else if("3".equals(statusString)){
			viewHolder.student_joiapply_btn_01_layout.setVisibility(View.GONE);
			viewHolder.student_joiapply_btn_02_layout.setVisibility(View.VISIBLE);
			viewHolder.joiapplyResult.setText(Html.fromHtml("<font color='#FF0000'>已拒绝</font>"));
		}else if("4".equals(statusString)){
			viewHolder.student_joiapply_btn_01_layout.setVisibility(View.GONE);
			viewHolder.student_joiapply_btn_02_layout.setVisibility(View.VISIBLE);
			viewHolder.joiapplyResult.setText(Html.fromHtml("<font color='#a4a4a4'>已忽略</font>"));
		}else{
			// Any other status shows the approve and refuse buttons and hides the result layout.
			viewHolder.student_joiapply_btn_01_layout.setVisibility(View.VISIBLE);
			viewHolder.student_joiapply_btn_02_layout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder{
		CircularImage  image_head_infoIcon;
		ImageView	head_Mask_icon;
		TextView student_name,student_sex,student_attach_info,joiapplyResult;
		LinearLayout student_joiapply_btn_01_layout,student_joiapply_btn_02_layout;
		MyTextView  student_joiapply_btn_approve,student_joiapply_btn_refuse;
	}

}
