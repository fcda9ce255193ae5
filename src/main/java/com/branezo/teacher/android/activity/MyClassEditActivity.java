/*
 * Lets the user edit one class-creation field and hands the text back to the class creation
 * screen. The screen heading comes from the "edit" intent extra. The shared preference flag from
 * SharedPreferenceUtil.getCREATECLASS() picks which field is being edited: "2" is the class name
 * and "3" is the class description. Saving stores the text in the matching preference, resets the
 * flag to "1" and opens a new MyClassCreateActivity. Both cancel and save finish this screen.
 */
package com.branezo.teacher.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;

public class MyClassEditActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyClassEditActivity.class.getSimpleName();
	Activity context;
	EditText teacher_edit_name_one ; 
	TextView teacher_edit_name_cancels,teacher_name_bc,teacher_name_signature;
	
	private String edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclass_edit_interface);
		teacher_edit_name_one = (EditText) findViewById(R.id.teacher_edit_name_one); 
		// The launching intent must carry extras with an "edit" entry, because getExtras() returns
		// null when there are none. The value is cast to String and later shown as the heading.
		edit=(String) this.getIntent().getExtras().get("edit");
		teacher_name_bc = (TextView) findViewById(R.id.teacher_name_bc);  //保存    

		teacher_name_signature = (TextView) findViewById(R.id.teacher_name_signature);

		teacher_edit_name_cancels = (TextView) findViewById(R.id.teacher_edit_name_cancels);
		teacher_edit_name_cancels.setOnClickListener(this);
		
		teacher_name_bc.setOnClickListener(this);
		
		// The flag also caps the input length: "2" allows 12 characters, "3" allows 20, and any
		// other value leaves the field without a limit.
		teacher_name_signature.setText(edit);
		
		//判断输入个字数
		if(SharedPreferenceUtil.getCREATECLASS().equals("2")){
			//班级名称 
			teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		} else if(SharedPreferenceUtil.getCREATECLASS().equals("3")){
			//班级简述 
			teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		}
	}
	
	/** 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * View的点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.teacher_edit_name_cancels://取消
			// Cancel opens the creation screen without touching any preference, so the flag keeps
			// its "2" or "3" value.
			Intent intent1 = new Intent(MyClassEditActivity.this, MyClassCreateActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.teacher_name_bc://保存 
			// An empty field makes the save tap do nothing: no navigation and no preference write.
			if(teacher_edit_name_one.getText().toString().length() != 0){
				Intent intent2 = new Intent(MyClassEditActivity.this, MyClassCreateActivity.class);
				intent2.putExtra("edit_ok", teacher_edit_name_one.getText().toString());
				
				//返回 班级名称 ， 班级简介
				if(SharedPreferenceUtil.getCREATECLASS().equals("2")){
					// The text is stored before the flag goes back to "1". Any flag value other
					// than "2" or "3" still navigates, carrying only the "edit_ok" extra.
					SharedPreferenceUtil.setCREATECLASS("1");
					SharedPreferenceUtil.setCREATECLASSNAME(teacher_edit_name_one.getText().toString());
				} else if(SharedPreferenceUtil.getCREATECLASS().equals("3")){
					SharedPreferenceUtil.setCREATECLASS("1");
					SharedPreferenceUtil.setCREATECLASSDESCRIPTION(teacher_edit_name_one.getText().toString());
				}
				
				// A new creation screen is started rather than a result being returned, and
				// finish() keeps this editor off the back stack.
				startActivity(intent2);
				finish();
			}
			break;
			
		default:
			break;
		}
	}
}
