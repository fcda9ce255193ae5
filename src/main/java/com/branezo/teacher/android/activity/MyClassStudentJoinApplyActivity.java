/*
 * Shows the pending join applications for one class and lets the teacher approve or ignore each
 * one. onCreate parses the intent's "data" JSON into parMapData, wires the title bar and the
 * empty-state views, and creates the adapter and the list view. onResume then calls asyncTaskData,
 * which hands a fresh totalList, the list view, the adapter, the empty-state stub and mListener to
 * TeacherMyClassStudentJoinApplyAsyncTask. When a row button fires mListener, it finds that row's
 * views, reads the application id from totalList at the same position, and runs
 * StudentJoinApplyAsyncTask. That task posts the decision and, on success, swaps the row's buttons
 * for a result label.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherMyClassStudentJoinApplyViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherMyClassStudentJoinApplyAsyncTask;
import com.branezo.teacher.android.common.listener.MyTextViewOnClickListener;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *@Describe：班级下申请列表
 */

@SuppressLint("ResourceAsColor")
public class MyClassStudentJoinApplyActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = MyClassStudentJoinApplyActivity.class
			.getSimpleName();
	// 界面主要控件
	private TextView textview_title;
	private ImageButton mBtnBack;
	private LinearLayout back_linearLayout;
	private ImageButton mBtnRefresh;
	/**
	 * Inflated once in initView; a ViewStub cannot be inflated a second time, so later code only
	 * passes this reference on to the load task.
	 */
	private ViewStub mViewStub;
	private TextView empty_data;
	private ImageView empty_image;

	private SwipeMenuListView myListView;
	private TeacherMyClassStudentJoinApplyViewAdapter mainAdapter;
	// 接收传递参数
	private Map<String, String> parMapData;

	/**
	 * Replaced by a new list on every load, so mListener reads row data from the list given to the
	 * most recent load, indexed by the same adapter position.
	 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myclass_student_joinapply);
		// 获取页面数据
		parMapData = JSONUtils.parseKeyAndValueToMap(getIntent().getExtras()
				.getString("data").toString());
		L.i(TAG, "----学生加入班级申请列表接收数据---->>>" + this.parMapData);

		// initView runs before myListView is assigned below, but onResume, which passes myListView
		// to the load task, always runs after onCreate returns.
		initView();
		// 填充数据
		mainAdapter = new TeacherMyClassStudentJoinApplyViewAdapter();
		myListView = (SwipeMenuListView) findViewById(R.id.teacher_myclass_student_joinapply_view);
	}

	private void initView() {

		textview_title = (TextView) this.findViewById(R.id.textview_title);
		textview_title.setText("申请消息");

		mBtnBack = (ImageButton) this.findViewById(R.id.title_btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		
		back_linearLayout = (LinearLayout) this
				.findViewById(R.id.back_linearLayout);
		back_linearLayout.setOnClickListener(this);

		mBtnRefresh = (ImageButton) this
				.findViewById(R.id.title_btn_class_join_refresh);
		mBtnRefresh.setVisibility(View.VISIBLE);

		// JAVA代码调用引入控件
		mViewStub = (ViewStub) this.findViewById(R.id.empty);
		mViewStub.inflate();
		this.empty_data = (TextView) this.findViewById(R.id.empty_data);
		this.empty_image = (ImageView) this.findViewById(R.id.empty_image);

		// 事件监听
		empty_data.setOnClickListener(this);
		empty_image.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取数据
		asyncTaskData();
	}

	/**
	 * Both back controls finish the screen; the refresh button and both empty-state views reload
	 * the whole list through asyncTaskData.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_linearLayout:
			back();// 回退
			break;
		case R.id.title_btn_back:
			back();// 回退
			break;
		case R.id.title_btn_class_join_refresh:// 刷新
			asyncTaskData();
			break;
		case R.id.empty_image:// 错误界面图片刷新
			asyncTaskData();
			break;
		case R.id.empty_data:// 错误界面文字刷新
			asyncTaskData();
			break;
		}
	}

	// 关闭当前界面
	private void back() {
		this.finish();
	}

	// 异步加载访问服务器数据
	public void asyncTaskData() {
		// 初始化集合对象
		totalList = new ArrayList<Map<String, String>>();
		// 参数
		String[] parStrings = { parMapData.get("id") };
		// 异步访问
		TeacherMyClassStudentJoinApplyAsyncTask that = new TeacherMyClassStudentJoinApplyAsyncTask(
				this, mViewStub, myListView, mainAdapter, totalList, mListener);
		// A new task object is built for every load because an AsyncTask instance can be executed
		// only once; the class id is its single parameter.
		that.execute(parStrings);
	}

	// 异步提交审核学生加入班级申请
	class StudentJoinApplyAsyncTask extends AsyncTask<String, Void, JSONObject> {

		private Context contextTask;

		private LinearLayout student_joiapply_btn_01_layout;
		private LinearLayout student_joiapply_btn_02_layout;
		private TextView joiapplyResult;
		private boolean btnType;

		/**
		 * Created lazily on first show and set back to null on dismiss, so each task owns at most
		 * one dialog.
		 */
		private CustomProgressDialog progressDialog = null;

		public StudentJoinApplyAsyncTask(Context contextTask,
				LinearLayout student_joiapply_btn_01_layout,
				LinearLayout student_joiapply_btn_02_layout,
				TextView joiapplyResult, boolean btnType) {
			this.contextTask = contextTask;
			this.student_joiapply_btn_01_layout = student_joiapply_btn_01_layout;
			this.student_joiapply_btn_02_layout = student_joiapply_btn_02_layout;
			this.joiapplyResult = joiapplyResult;
			this.btnType = btnType;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Stays null when the validator rejects the reply or any step throws; onPostExecute
			// reports null as a submission error.
			JSONObject jsonObject = null;
			try {
				// 执行访问处理
				Map<String, String> par = new HashMap<String, String>();
				// params[0] is the application id and params[1] the status code chosen by
				// mListener.
				par.put("id", params[0]);
				par.put("status", params[1]);
				L.i(TAG, "------提交参数--------->>>" + par);
				String jsonString = HttpClientUtils
						.doPostByMap(
								BuildConfig.MYCLASS_STUDENT_APPLY_JOINAPPLY_PATH,
								par);
				L.i(TAG,"---->>>接收服务器参数：" + jsonString);
				// 加入数据校正
				JsonValidator jsonValidator = JsonValidator.getInstance();
				if (jsonValidator.validate(jsonString)) {
					// 转换json对象
					jsonObject = new JSONObject(jsonString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "------审核学生加入班级提交数据异常----->>>"
						+ e);
			}
			return jsonObject;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog("提交中");
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// The dialog is dismissed first so it closes on every outcome, including the exception
			// path below.
			stopProgressDialog();
			try {
				if (jsonObject != null) {
					// getInt throws if respCode is absent; that exception is caught below and only
					// logged, so no toast is shown.
					int respCode = jsonObject.getInt("respCode");
					if (respCode == 1000) {// 成功
						// Both branches hide the button layout and show the result layout; only
						// the label differs, "agreed" for true and "ignored" for false.
						if (btnType) {
							student_joiapply_btn_01_layout
									.setVisibility(View.GONE);
							student_joiapply_btn_02_layout
									.setVisibility(View.VISIBLE);
							joiapplyResult.setText(Html
									.fromHtml("<font color='#4a4a4a'>已同意</font>"));
						} else {
							student_joiapply_btn_01_layout
									.setVisibility(View.GONE);
							student_joiapply_btn_02_layout
									.setVisibility(View.VISIBLE);
							joiapplyResult.setText(Html
									.fromHtml("<font color='#4a4a4a'>已忽略</font>"));
						}
						T.showShort(contextTask, "操作成功。");
					} else {
						// Any response code other than 1000 leaves the row buttons unchanged and
						// tells the teacher the student already has a class record.
						T.showShort(contextTask, "已有班级记录请忽略此申请");
					}
				} else {
					// 无数据
					T.showShort(contextTask, "数据提交异常！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "----审核学生加入班级提交数据异常----->>>"
						+ e);
			}
		}

		/**
		 * 开始提示框
		 **/
		private void startProgressDialog(String message) {
			// Reuses an existing dialog, so a second show on the same task does not create another
			// one.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(contextTask);
				progressDialog.setMessage(contextTask, message);
			}
			progressDialog.show();
		}

		/**
		 * 关闭提示框
		 **/
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * 当列表item里面的提交申请按钮触发事件
	 **/
	private MyTextViewOnClickListener mListener = new MyTextViewOnClickListener() {

		@Override
		public void myOnClick(int position, boolean btnType) {
			// 获取触发事件的position以及类型，对应状态2/4
			// 查找控件
			View itemView = myListView.getChildAt(position - myListView.getFirstVisiblePosition());
			LinearLayout student_joiapply_btn_01_layout = (LinearLayout) itemView
					.findViewById(R.id.teacher_myclass_student_joiapply_btn_01_layout);
			LinearLayout student_joiapply_btn_02_layout = (LinearLayout) itemView
					.findViewById(R.id.teacher_myclass_student_joiapply_btn_02_layout);
			TextView joiapplyResult = (TextView) itemView
					.findViewById(R.id.teacher_myclass_student_approve_result);

			String status = "";
			// true sends status "2" and false sends "4"; the same flag later picks the result
			// label in StudentJoinApplyAsyncTask.
			if (btnType) {
				status = "2";
			} else {
				status = "4";
			}
			// 处理参数
			String[] parStrings = { totalList.get(position).get("id"), status };

			// 异步提交数据
			StudentJoinApplyAsyncTask sjaaTask = new StudentJoinApplyAsyncTask(
					MyClassStudentJoinApplyActivity.this,
					student_joiapply_btn_01_layout,
					student_joiapply_btn_02_layout, joiapplyResult, btnType);
			// The row views are passed to the task so that onPostExecute updates only the row that
			// was tapped.
			sjaaTask.execute(parStrings);
		}
	};

}
