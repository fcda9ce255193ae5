/*
 * Backs a list of "typename" text rows that use two layouts. An entry of adList that also appears
 * in splitData gets the tag layout and is disabled; every other entry gets the normal layout. When
 * adList is empty, the adapter shows splitData itself, with every row in the tag layout. bindData
 * must run before the list view asks for counts or views, because every method reads the fields it
 * sets.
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
public class TeacherMySelfInfoTwoViewAdapter extends BaseAdapter {
	
	private final String TAG = TeacherMySelfInfoTwoViewAdapter.class.getSimpleName();
	
	private List<Map<String, String>> adList;//总数据集合
	
    private List<Map<String, String>> splitData;
    
    private   MyOnClickListener mListener;
	
	private Context adContext;
	
	//数据的绑定
	public void bindData(Context context, List<Map<String, String>> list ,List<Map<String, String>> splitData,MyOnClickListener mListener) {
		L.i(TAG, "---->>>bindData中获取到数据集：" + list.size());
		this.adContext = context;
		this.adList = list;
		this.splitData = splitData;
		this.mListener = mListener;

		L.i(TAG, "---->>>总数据集：" + adList.size());
	}
	
	@Override
	public int getCount() {
		// The count falls back to splitData when adList is empty. For example, an adList of size 0
		// and a splitData of size 3 gives 3 rows.
		return adList.size() == 0  ? splitData.size():adList.size();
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
	public boolean isEnabled(int position) {
		// A row is clickable only when adList has entries and the row's map is not in splitData.
		// contains uses Map equality, so a map with equal contents also counts as a match. When
		// adList is empty, every row is disabled.
		return !(adList.size() <= 0 || splitData.contains(adList.get(position)))
				&& super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if(adList.size() > 0){
			// This uses the same contains test as isEnabled, so the disabled rows and the
			// tag-layout rows are always the same set.
			if (splitData.contains(adList.get(position))) {
	            // convertView is never reused here, so every call inflates a fresh view of the
	            // chosen layout.
	            view = LayoutInflater.from(adContext).inflate(
	                    R.layout.teacher_activity_myself_activity_item_list_two_tag,
	                    null);
	        } else {
	            view = LayoutInflater.from(adContext).inflate(
	                    R.layout.teacher_activity_myself_activity_item_list_two,
	                    null);

	        }
		}else{
			view = LayoutInflater.from(adContext).inflate(
                    R.layout.teacher_activity_myself_activity_item_list_two_tag,
                    null);
		}

        // Both layouts must contain teacher_myself_info_text, because the same lookup runs
        // whichever layout was inflated.
        TextView  teacher_myself_info_text = (TextView) view
        		.findViewById(R.id.teacher_myself_info_text);
        if(adList.size() > 0){
        	 teacher_myself_info_text.setText(adList.get(position).get("typename"));
        }else{
        	 // When adList is empty, the text comes from splitData at the same position.
        	 teacher_myself_info_text.setText(splitData.get(position).get("typename"));
        }
       
        
        return view;
	}

}
