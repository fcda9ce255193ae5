/*
 * Shows a class's latest notice above a list of its earlier notices, and links to the notice
 * editor. The notice id, notice text and class id arrive as intent extras. onCreate shows the text
 * and prepares the adapter and the list view. Every onResume starts
 * TeacherMyClassHisNoticeListAsyncTask with the notice id and class id, handing it a new data list
 * together with that adapter and list view. The publish button passes the same three values to
 * MyClassHisNotoceEditActivity and closes this screen. The back controls only close it.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherMyClassHisNoticeListViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherMyClassHisNoticeListAsyncTask;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级空间-历史公告列表展示页面
 */
@SuppressLint("ResourceAsColor")
public class MyClassHisNoticeActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = MyClassHisNoticeActivity.class.getSimpleName();
	/** 页面最新公告展示 */
	private TextView Tv_notice;
	/** 班级动态List容器对象 */
	private ListView myListView;
	/** 自定义适配器对象 */
	private TeacherMyClassHisNoticeListViewAdapter mainAdapter;
	/** List数据容器 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	private CustomProgressDialog progressDialog;
	/** 标题操作 */
	private TextView textview_title, title_btn_fb;
	/** 函数控制按钮 */
	private ImageButton mBtnBack;
	
	/** 最新公告 ID */
	private String noticeId;
	/** 最新公告内容 */
	private String noticeContent;
	/** 班级ID */
	private String classId;
	/** 返回按钮区域 */
	private LinearLayout back_linearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myclass_hisnotice_list);
		
		// 接收最新公告 传来的数据
		Bundle bundle = this.getIntent().getExtras();
		// getString returns null for a missing key, so calling toString() requires all three
		// extras to be present. A missing one makes onCreate throw.
		noticeId = bundle.getString("noticeId").toString();
		noticeContent = bundle.getString("noticeContent").toString();
		classId = bundle.getString("classId").toString();
		L.i(TAG, "----历史公告列表接收最新公告数据---->>>" + noticeContent);
		
		// initView has to run after the extras are read, because it shows noticeContent in the
		// notice text view.
		initView();

		// The adapter and list view must exist before onResume, which passes both to the loading
		// task.
		mainAdapter = new TeacherMyClassHisNoticeListViewAdapter();
		myListView = (ListView) findViewById(R.id.teacher_myclass_hisnotice_list_view);
	}

	/**
	 * 初始化画面控件
	 */
	private void initView() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("公告");

		mBtnBack = (ImageButton) findViewById(R.id.title_btn_back);
		back_linearLayout = (LinearLayout) findViewById(R.id.back_linearLayout);
		back_linearLayout.setOnClickListener(this);

		// 标题返回键
		mBtnBack.setVisibility(View.VISIBLE);
		
		title_btn_fb = (TextView) findViewById(R.id.title_btn_fb);
		title_btn_fb.setVisibility(View.VISIBLE);
		title_btn_fb.setOnClickListener(this);

		Tv_notice = (TextView) findViewById(R.id.teacher_myclass_student_new_notice_text);
		Tv_notice.setText(noticeContent);

		// 标题按钮点击
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AsyncTask列表加载
		totalList = new ArrayList<Map<String, String>>();

		// The order is fixed: the notice id first, then the class id.
		String[] parStrings = { noticeId, classId };

		TeacherMyClassHisNoticeListAsyncTask that = new TeacherMyClassHisNoticeListAsyncTask(
				this, progressDialog, myListView, mainAdapter, totalList);
		that.execute(parStrings);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
			// The back area and the title back button both lead to back().
			case R.id.back_linearLayout:
				back();
				break;
			case R.id.title_btn_back:
				back();
				break;
			case R.id.title_btn_fb: //发布 
				// This screen finishes after launching the editor. The editor therefore starts a
				// new instance of this screen on every exit: cancel, back or a successful save.
				Intent intent1 = new Intent(MyClassHisNoticeActivity.this, MyClassHisNotoceEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("noticeId", noticeId);
				bundle.putString("noticeContent", noticeContent);
				bundle.putString("classId", classId);
 
				intent1.putExtras(bundle);
				
				startActivity(intent1);
				finish();
				break;
			default:
				break;
		}
	}

	/** 重写 返回建*/
	private void back(){
		// This only finishes the screen. Nothing is reloaded or passed back.
		this.finish();
	}
}
