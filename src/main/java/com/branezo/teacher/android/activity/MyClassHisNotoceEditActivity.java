/*
 * Edits a class's notice and sends it to the server, reusing the class-edit layout with the
 * current notice text filled in. The notice id, notice text and class id come from the list
 * screen, which closed itself. Cancel and back therefore start a new list screen with the original
 * values. Save rejects empty text, hides the keyboard and posts the text and class id on a
 * background AsyncTask. On success the task opens the list with the id returned by the server;
 * otherwise it shows an error toast and stays.
 */
package com.branezo.teacher.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyClassHisNotoceEditActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyClassHisNotoceEditActivity.class.getSimpleName();
	Activity context;
	EditText teacher_edit_name_one ; 
	TextView teacher_edit_name_cancels,teacher_name_bc,teacher_name_signature;
	
	/**
	 * Written on the background thread and returned from doInBackground. It holds either the
	 * server's notice id or "error".
	 */
	private String returnResult;
	
	private String noticeId;
	private String noticeContent;
	private String classId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclass_edit_interface);
		
		// 接收点击内容，公告ID,班级ID 信息
		Bundle bundle = this.getIntent().getExtras();
		// All three extras must be present; a missing key yields null and toString() throws.
		noticeId = bundle.getString("noticeId").toString();
		noticeContent = bundle.getString("noticeContent").toString();
		classId = bundle.getString("classId").toString();
		
		teacher_edit_name_one = (EditText) findViewById(R.id.teacher_edit_name_one); 
		teacher_name_bc = (TextView) findViewById(R.id.teacher_name_bc);  //保存 
		teacher_name_signature = (TextView) findViewById(R.id.teacher_name_signature);

		teacher_edit_name_cancels = (TextView) findViewById(R.id.teacher_edit_name_cancels);
		teacher_edit_name_cancels.setOnClickListener(this);
		teacher_name_bc.setOnClickListener(this);
		
		teacher_name_signature.setText("公告编辑");
		teacher_edit_name_one.setText(noticeContent);
		
	}
	
	/** 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super already finishes this screen.
		Intent intent = new Intent(MyClassHisNotoceEditActivity.this, MyClassHisNoticeActivity.class);
		// The list screen is no longer running, so a new one is started with the unchanged id and
		// text to give the user somewhere to return to.
		Bundle bundle = new Bundle();
		bundle.putString("noticeId", noticeId);
		bundle.putString("noticeContent", noticeContent);
		bundle.putString("classId", classId);

		intent.putExtras(bundle);
		
		startActivity(intent);
		finish();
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
			// Cancel behaves like back: the original values go to the list, and the edited text is
			// discarded.
			Intent intent1 = new Intent(MyClassHisNotoceEditActivity.this, MyClassHisNoticeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("noticeId", noticeId);
			bundle.putString("noticeContent", noticeContent);
			bundle.putString("classId", classId);

			intent1.putExtras(bundle);
			
			startActivity(intent1);
			finish();
			break;
		case R.id.teacher_name_bc://保存
			// 先判断是否为空，然后执行网络发布
			if(StringUtils.isEmpty(teacher_edit_name_one.getText().toString())){
				// Empty text stops here with a toast, and no request is sent.
				T.showShort(getApplicationContext(), "班级公告不能为空！");
			} else {
				// 执行关闭键盘 
                isOpenCloseKeyBoard(false);
               
				// Index 0 is the text and index 1 is the class id, matching the keys read in
				// doInBackground.
				String[] parStrings = {teacher_edit_name_one.getText().toString(),classId};

				// 提交班级公告
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						// Every branch, including the catch, assigns returnResult, so
						// onPostExecute always receives either a notice id or "error".
						try {
							// 设置服务器传费参数
							Map<String, String> par = new HashMap<String, String>();
							par.put("noticeContent", params[0]);
							par.put("classId", params[1]);
							
							String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYCLASS_NOTICE_EDIT_PATH, par);
							
							L.i(TAG, "---->>>接收服务器参数：" + jsonString);

							// Json格式验证
							if (JsonValidator.getInstance().validate(jsonString)) {
								// json格式解析
								JSONObject jsonObject = new JSONObject(jsonString);
								// For example, {"respCode":1000,"noticeid":"57"} yields "57",
								// while a respCode of 1001 yields "error".
								if (jsonObject.getInt("respCode") == 1000) { // OK
									returnResult = jsonObject.getString("noticeid");
									 
								} else { // NG
									returnResult = "error";
								}
							} else { // NG
								// A response body that fails JSON validation is treated the same
								// as a rejected request.
								returnResult = "error";
							}
						} catch (Exception e) {
							// Covers network failures and JSONException thrown by getInt or
							// getString when "respCode" or "noticeid" is missing.
							returnResult = "error";
							e.printStackTrace();
							L.e(TAG, "异步提交班级公告异常：" + e);
						}

						return returnResult;
					}

					@Override
					protected void onPostExecute(String result) {
						if(result.equals("error")){// 操作失败
							T.showShort(getApplicationContext(), "班级公告提交异常");
						} else {
							// The list is restarted with the returned id (the new latest notice) and
							// the submitted text.
							Intent intent1 = new Intent(MyClassHisNotoceEditActivity.this, MyClassHisNoticeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("noticeId", result);
							bundle.putString("noticeContent", teacher_edit_name_one.getText().toString());
							bundle.putString("classId", classId);
							intent1.putExtras(bundle);
							startActivity(intent1);
							finish();
							// 成功提示
							T.showShort(getApplicationContext(), "班级公告更新成功");
						}
					}

				}.execute(parStrings);
			}

			break;
			
		default:
			break;
		}
	}

	/**
	 * 隐藏或显示输入窗口
	 * 
	 * @param isOpenType
	 *            ture=打开输入窗口，false关闭输入窗口
	 */
	private void isOpenCloseKeyBoard(boolean isOpenType) {
		InputMethodManager imm_edit = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenType) {
			// The code here only ever calls this helper with false, so this toggling branch is not
			// reached.
			imm_edit.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Closes the keyboard using the window token of the notice text field.
			imm_edit.hideSoftInputFromWindow(
					teacher_edit_name_one.getWindowToken(), 0);
		}
	}
}
