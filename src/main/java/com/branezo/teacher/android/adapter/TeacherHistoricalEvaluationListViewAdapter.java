/*
 * Binds a list of string maps, one per submitted evaluation, to rows showing a student avatar,
 * name, part label, duration, class type, record time and a score badge. The screen calls bindData
 * before the ListView asks for rows. getView then reads each map by key and reuses inflated rows
 * through a ViewHolder tag. Tapping a row passes that row's id, hissn, part and classtype to the
 * activity bound as context.
 */
package com.branezo.teacher.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.activity.TeacherHistoricalEvaluationListActivity;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class TeacherHistoricalEvaluationListViewAdapter extends BaseAdapter{

	private final String TAG=TeacherHistoricalEvaluationListViewAdapter.class.getSimpleName();

	/**
	 * Used to inflate rows and, on a row click, cast to the activity, so it must be a
	 * TeacherHistoricalEvaluationListActivity.
	 */
	private Context adContext;
	/**
	 * Held by reference; count, items and rows all read it, so bindData must run before the
	 * adapter is attached.
	 */
	private List<Map<String, String>> adList;
	
	/**
	 * The list must not be null, since its size is logged first; no refresh is triggered here.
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
	public long getItemId(final int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflating with a null parent drops the root's layout_* attributes; the holder caches
			// children so recycled rows skip findViewById.
			convertView=LayoutInflater.from(adContext).inflate(R.layout.teacher_activity_historicalevaluation_item, null);
			viewHolder=new ViewHolder();
			
			viewHolder.student_name=(TextView) convertView.findViewById(R.id.student_name);
			viewHolder.fen=(TextView) convertView.findViewById(R.id.fen);
			viewHolder.layout_myexam_items=(RelativeLayout) convertView.findViewById(R.id.layout_myexam_items);
			viewHolder.submission_time=(TextView) convertView.findViewById(R.id.submission_time);
			viewHolder.text_vedio_longtime=(TextView) convertView.findViewById(R.id.text_vedio_longtime);
			viewHolder.image_head_infoIcon=(CircularImage)convertView.findViewById(R.id.image_head_infoIcon);
			viewHolder.part_type=(TextView) convertView.findViewById(R.id.part_type);
			viewHolder.text_vedio_longtext=(TextView) convertView.findViewById(R.id.text_vedio_longtext);
			convertView.setTag(viewHolder);				
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		L.i(TAG,"---------待办学生头像------->>>"+adList.get(position).get("studentIocn"));
		// Rebuilt on each bind: the default head icon shows while loading, for an empty URI and on
		// failure, and images are cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.teacher_head_default_icon)
		.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
		.showImageOnFail(R.drawable.teacher_head_default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(adList.get(position).get("studentIocn"),viewHolder.image_head_infoIcon,options);

		// Rows with no level show the fixed label Part1.2.3 and may scale totallength; rows with a
		// level take their part number from the part field.
		if(StringUtils.isEmpty(adList.get(position).get("level"))){
			viewHolder.part_type.setText("Part1.2.3");
			// values with four or more digits are divided by 1000 before display
			if(adList.get(position).get("totallength").length()<4){
				viewHolder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength"))));	
			}else{
				// Long division truncates, so "1500" shows as 1 and "25000" as 25; "999" has three
				// characters and took the branch above unscaled.
				viewHolder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength"))/1000));				
			}
			
		}else{
			viewHolder.student_name.setText(adList.get(position).get("username"));
			viewHolder.student_name.setText(adList.get(position).get("username"));
			viewHolder.student_name.setText(adList.get(position).get("username"));

			// The part value must have at least five characters; its fifth character becomes the
			// number, so a value whose fifth character is 3 shows as Part3.
			String number= adList.get(position).get("part").toString().substring(4, 5);
			viewHolder.part_type.setText("Part"+number);
			viewHolder.text_vedio_longtime.setText(TimeUtils.formatDuringDisplay(Long.valueOf(adList.get(position).get("totallength"))));
		}
		viewHolder.text_vedio_longtext.setText(adList.get(position).get("classtype"));
		viewHolder.submission_time.setText(adList.get(position).get("recordtime"));
		// Null, empty and the literal text "null" all fall back to a placeholder nickname.
		if(adList.get(position).get("username")!=null&&!adList.get(position).get("username").isEmpty()&&!adList.get(position).get("username").equals("null")){
			viewHolder.student_name.setText(adList.get(position).get("username"));
		}else{
			viewHolder.student_name.setText("暂无昵称");
		}
		// score must not be null. Both "7" and "7.0" show as "7" with the same badge; any other score
		// shows as it is, with no badge.
		String score=adList.get(position).get("score");
		// Matching is on exact text, so "5.00" or "6.50" reach the last branch and show with no
		// badge.
		if(score.equals("5")||score.equals("5.0")){
			viewHolder.fen.setText("5");
			viewHolder.fen.setBackgroundResource(R.drawable.student_evaluations_five);
		}else if(score.equals("6")||score.equals("6.0")){
			viewHolder.fen.setText("6");
			viewHolder.fen.setBackgroundResource(R.drawable.student_evaluations_six);
		}else if(score.equals("6.5")){
			viewHolder.fen.setText("6.5");
			viewHolder.fen.setBackgroundResource(R.drawable.student_evaluations_sixandfive);
		}else if(score.equals("7")||score.equals("7.0")){
			viewHolder.fen.setText("7");
			viewHolder.fen.setBackgroundResource(R.drawable.student_evaluations_seven);
		}else{
			viewHolder.fen.setText(score);
			// Clearing the background matters because a recycled row may still carry a badge from
			// another score.
			viewHolder.fen.setBackgroundResource(0);
		}
		// A fresh listener is set on every bind and captures pos, so a recycled row reports its
		// current position, not the one it was first built for.
		viewHolder.layout_myexam_items.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeacherHistoricalEvaluationListActivity activity=(TeacherHistoricalEvaluationListActivity) adContext;
				activity.setHistoricalDetails(adList.get(pos).get("id"),
						adList.get(pos).get("hissn"),
						adList.get(pos).get("part"),adList.get(pos).get("classtype"));
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView 	student_name,fen,submission_time,text_vedio_longtime,part_type,text_vedio_longtext;
		RelativeLayout  layout_myexam_items;
		CircularImage  image_head_infoIcon;
	}

}
