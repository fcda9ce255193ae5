/*
 * Shows the students of one class together with the class notice, and links to the
 * join-application screen. onCreate parses the intent's "data" JSON into parMapData and keeps the
 * raw string in dataString, so it can be forwarded unchanged to MyClassStudentJoinApplyActivity.
 * Each onResume reloads through TeacherMyClassStudentListAsyncTask, which receives the list, the
 * adapter, the empty-state stub, the notice text and id views and the list title view, then
 * installs the refresh and item listeners. The notice is edited inline by swapping a TextView for
 * an EditText; finishing posts the text with the class id and stores the returned notice id in
 * Tv_notice_id.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherMyClassStudentListViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherMyClassStudentListAsyncTask;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *@Describe：班级下学生列表
 */
@SuppressLint("ResourceAsColor")
public class MyClassStudentListActivity extends BaseActivity implements
		View.OnClickListener {
	// 日志TAG
	private final String TAG = MyClassStudentListActivity.class.getSimpleName();
	// 界面主要控件
	private TextView textview_title;
	private ImageButton mBtnBack;
	private LinearLayout back_linearLayout;
	private ImageButton mBtnJoinApply;
	/**
	 * Shown only when the class data's newSize parses to a number above zero; hidden as soon as
	 * the join-apply button is pressed.
	 */
	private ImageView mNewInfo;
	private TextView empty_data;
	private ImageView empty_image;
	private ViewStub mViewStub;

	private MyListView myListView;
	private TeacherMyClassStudentListViewAdapter mainAdapter;
	// 界面班级公告控件
	private TextView mBtnNoticeText;
	/**
	 * The edit and finish buttons are never visible together: edit swaps in the EditText and
	 * finish swaps it back.
	 */
	private TextView mBtnNoticeEdit;
	private TextView mBtnNoticeFinish;
	private TextView Tv_notice;

	private EditText Et_notice;

	/**
	 * Holds the current notice id; it is handed to the load task, overwritten by a successful save
	 * and forwarded to the notice history screen.
	 */
	private TextView Tv_notice_id;

	// 接收传递参数
	private Map<String, String> parMapData;
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	// 接收数据备份
	private String dataString;
	// 公告返回值
	private String returnResult;

	private TextView teacher_myclass_student_title_lists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teacher_activity_myclass_student_list);
		// 获取页面数据
		Bundle bundle = this.getIntent().getExtras();
		this.parMapData = JSONUtils.parseKeyAndValueToMap(bundle
				.getString("data"));
		// 传递到下一界面
		this.dataString = bundle.getString("data").toString();
		L.i(TAG, "----学生列表接收班级数据---->>>"
				+ this.parMapData);

		initView();
		// 数据备份长度
		if (dataString.length() > 0) {
		}

		// 填充数据
		mainAdapter = new TeacherMyClassStudentListViewAdapter();
		myListView = (MyListView) findViewById(R.id.teacher_myclass_student_list_view);
	}

	private void initView() {

		textview_title = (TextView) this.findViewById(R.id.textview_title);
		// The screen title is the class name taken from the parsed class data.
		textview_title.setText(parMapData.get("classname"));

		mBtnBack = (ImageButton) this.findViewById(R.id.title_btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		
		back_linearLayout = (LinearLayout) this
				.findViewById(R.id.back_linearLayout);
		back_linearLayout.setOnClickListener(this);

		teacher_myclass_student_title_lists = (TextView) this
				.findViewById(R.id.teacher_myclass_student_title_lists);

		mBtnJoinApply = (ImageButton) this
				.findViewById(R.id.title_btn_class_join_apply);
		mBtnJoinApply.setVisibility(View.VISIBLE);

		mNewInfo = (ImageView) findViewById(R.id.new_tips);
		// 查找有没有最新的申请
		String newInfoSize = parMapData.get("newSize");
		// A missing or empty newSize skips the check and leaves the dot at its layout visibility;
		// "3" shows it and "0" hides it.
		if (!StringUtils.isEmpty(newInfoSize)) {
			int newInfoSizeInt = Integer.parseInt(newInfoSize);
			if (newInfoSizeInt > 0) {
				mNewInfo.setVisibility(View.VISIBLE);
			} else {
				mNewInfo.setVisibility(View.GONE);
			}
		}

		// 班级公告
		Tv_notice_id = (TextView) this
				.findViewById(R.id.teacher_myclass_student_notice_text_id);
		Tv_notice = (TextView) this
				.findViewById(R.id.teacher_myclass_student_notice_text);

		Et_notice = (EditText) this
				.findViewById(R.id.teacher_myclass_student_notice_edit);

		mBtnNoticeEdit = (TextView) this
				.findViewById(R.id.teacher_myclass_student_btn_notice_edit);
		mBtnNoticeFinish = (TextView) this
				.findViewById(R.id.teacher_myclass_student_btn_notice_Finish);

		// Starts hidden so that only the edit button is offered until editing begins.
		mBtnNoticeFinish.setVisibility(View.GONE);

		// JAVA代码调用引入控件
		mViewStub = (ViewStub) this.findViewById(R.id.empty);
		// Inflated once here; the stub reference is then passed to the load task on every reload.
		mViewStub.inflate();
		this.empty_data = (TextView) this.findViewById(R.id.empty_data);
		this.empty_image = (ImageView) this.findViewById(R.id.empty_image);

		// 默认隐藏空数据提示
		empty_data.setVisibility(View.GONE);
		empty_image.setVisibility(View.GONE);

		// 事件监听
		empty_data.setOnClickListener(this);
		empty_image.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnJoinApply.setOnClickListener(this);
		Tv_notice.setOnClickListener(this);
		mBtnNoticeEdit.setOnClickListener(this);
		mBtnNoticeFinish.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取数据
		asyncTaskData();

		// 设置myListView刷新监听
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				asyncTaskData();
			}
		});

		// 设置ListView-item点击监听
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Object clickObject = parent.getItemAtPosition(position);
				} catch (Exception e) {
					L.i(TAG, "---->>>点击异常：" + e);
					e.printStackTrace();
				}
			}

		});

		// 长按设置
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click listener is not also
				// invoked for it.
				return true;
			}
		});

	}

	@Override
	public void onClick(View view) {
		Editable ea;// 光标转到最后
		Intent intent = null;
		Bundle data = null;
		switch (view.getId()) {
		case R.id.teacher_myclass_student_btn_notice_edit:// 班级通知-编辑
			mBtnNoticeEdit.setVisibility(View.GONE);
			mBtnNoticeFinish.setVisibility(View.VISIBLE);
			Tv_notice.setVisibility(View.GONE);
			Et_notice.setVisibility(View.VISIBLE);
			// 设置默认文字
			Et_notice.setText(Tv_notice.getText());
			ea = Et_notice.getText();
			Et_notice.setSelection(ea.length());
			
			break;
		case R.id.teacher_myclass_student_btn_notice_Finish:// 班级通知-完成
			// 内容必填
			if (StringUtils.isEmpty(Et_notice.getText().toString())) {
				T.showShort(getApplicationContext(),
						"班级公告不能为空！");
			} else {
				
				// 修改界面和内容显示
				mBtnNoticeEdit.setVisibility(View.VISIBLE);
				mBtnNoticeFinish.setVisibility(View.GONE);

				Tv_notice.setVisibility(View.VISIBLE);
				Et_notice.setVisibility(View.GONE);

				// The displayed text changes before the server replies; a failed save leaves the
				// new text shown while Tv_notice_id keeps its old value.
				Tv_notice.setText(Et_notice.getText());
				// 关闭键盘
				isOpenCloseKeyBoard(false);

				// 异步上传班级公告
				String[] parStrings = {
						Tv_notice_id.getText() == null ? "" : Tv_notice_id
								.getText().toString(),
						Tv_notice.getText() == null ? "" : Tv_notice.getText()
								.toString(), parMapData.get("id") };
				// Posts the notice content and class id; the result is the server's noticeid when
				// respCode is 1000, and "error" for any other code, a reply the validator rejects,
				// or an exception.
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							// 1.执行提交处理
							Map<String, String> par = new HashMap<String, String>();
							par.put("noticeContent", params[1]);
							par.put("classId", params[2]);
							String jsonString = HttpClientUtils
									.doPostByMap(
											BuildConfig.MYCLASS_NOTICE_EDIT_PATH,
											par);
							L.i(TAG,"---->>>接收服务器参数：" + jsonString);
							// 加入数据校正
							JsonValidator jsonValidator = JsonValidator
									.getInstance();
							if (jsonValidator.validate(jsonString)) {
								// 转换json对象
								JSONObject json_object = new JSONObject(
										jsonString);
								if (json_object.getInt("respCode") == 1000) {// 通讯成功
									returnResult = json_object
											.getString("noticeid");
								} else {
									returnResult = "error";
								}
							} else {
								returnResult = "error";
							}

						} catch (Exception e) {
							returnResult = "error";
							e.printStackTrace();
							L.e(TAG,"异步提交班级公告异常：" + e);
						}
						return returnResult;
					}

					@Override
					protected void onPostExecute(String result) {
						// 提示结果
						if (result.equals("error")) {
							T.showShort(
									getApplicationContext(),
									"班级公告提交异常");
						} else {
							// Storing the returned id means a later tap on the notice opens the
							// history screen with the id just saved.
							Tv_notice_id.setText(result);
							T.showShort(
									getApplicationContext(),
									"班级公告更新成功");
						}
					}
				}.execute(parStrings);
			}
			break;
		case R.id.teacher_myclass_student_notice_text:// 班级历史通知-查看
			intent = new Intent(this, MyClassHisNoticeActivity.class);
			data = new Bundle();
			// The history screen receives the current notice id, its text and the class id.
			data.putString("noticeId", Tv_notice_id.getText().toString());
			data.putString("noticeContent", Tv_notice.getText().toString());
			data.putString("classId", parMapData.get("id"));
			intent.putExtras(data);
			startActivity(intent);
			break;
		case R.id.back_linearLayout:
			back();// 回退
			break;
		case R.id.title_btn_back:
			back();// 回退
			break;
		case R.id.title_btn_class_join_apply:
			// The new-application dot is hidden at once, and dataString is forwarded as "data" so
			// the application screen can read the class "id" from it.
			mNewInfo.setVisibility(View.GONE);
			intent = new Intent(this, MyClassStudentJoinApplyActivity.class);
			data = new Bundle();
			data.putString("data", dataString);
			intent.putExtras(data);
			startActivity(intent);
			break;
		case R.id.empty_image:// 错误界面图片刷新
			asyncTaskData();
			break;
		case R.id.empty_data:// 错误界面文字刷新
			asyncTaskData();
			break;
		}
	}

	// 异步加载访问服务器数据
	public void asyncTaskData() {
		// 初始化集合对象
		totalList = new ArrayList<Map<String, String>>();
		// 参数
		String[] parStrings = { parMapData.get("id") };
		// 异步访问
		TeacherMyClassStudentListAsyncTask that = new TeacherMyClassStudentListAsyncTask(
				this, mViewStub, myListView, mainAdapter, totalList, Tv_notice,
				Tv_notice_id, teacher_myclass_student_title_lists);
		that.execute(parStrings);
	}

	// 关闭当前界面
	private void back() {
		this.finish();
	}

	/**
	 * 打开或关闭软键盘
	 **/
	private void isOpenCloseKeyBoard(boolean isOpenType) {
		// Called only with false in this file, which hides the keyboard using the notice editor's
		// window token; true would toggle it instead.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenType) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.hideSoftInputFromWindow(Et_notice.getWindowToken(), 0);
		}
	}

}
