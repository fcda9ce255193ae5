/*
 * Shows a teacher's review counts for a chosen date range: total reviews, partial reviews and
 * whole-set reviews. The start and end date texts are the shared state: onCreate fills them from
 * saved preferences or from the current month, the picker dialogs overwrite and save them, and
 * every query reads them. Each query in asyncTaskData runs a new background task that posts the
 * teacher id and both dates to the server. The task stores the counts in the part, model and sum
 * fields, and onPostExecute then writes them to the screen. The query runs from onResume, from the
 * query button and from the callback listener, while a broadcast receiver and a network service
 * toggle the network error bar.
 */
package com.branezo.teacher.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.listener.MyOnClickListener;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.NetUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.Tools;
import com.branezo.teacher.android.common.view.JudgeDate;
import com.branezo.teacher.android.common.view.ScreenInfo;
import com.branezo.teacher.android.common.view.WheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评阅统计类
 * 
 */
public class MyStatisticalReviewActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = MyStatisticalReviewActivity.class.getSimpleName();

	/** 返回 */
	private ImageView student_edit_canelxin;
	
	/** 标题 */
	private TextView textview_title;
	

	/**
	 * The start and end TextViews hold dates as year-month-day strings; they are the only source
	 * of dates for the query, for the pickers' initial values and for the extras passed to the
	 * history list.
	 */
	private TextView teacher_statistical_review_starttime;
	private RelativeLayout teacher_statistical_review_left;
	private TextView teacher_statistical_review_endtime;
	private RelativeLayout teacher_statistical_review_right;
	private TextView teacher_statistical_review_query;
	
	/**
	 * Label showing the range of the last query, refreshed each time asyncTaskData runs.
	 */
	private TextView teacher_statistical_review_timexian;
	
	private TextView teacher_statistical_review_zongnumber;
	private RelativeLayout teacher_statistical_review_part;
	private TextView teacher_statistical_review_partnumber;
	
	private RelativeLayout teacher_statistical_review_model;
	private TextView teacher_statistical_review_modelnumber;

	/**存放数据集合*/
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();

	/**
	 * Partial review count taken from "passnum". It is written on the worker thread and shown in
	 * onPostExecute, and it keeps its previous value when a response fails or the field is empty.
	 */
	private int part;
	
	/**
	 * Whole-set review count taken from "mocknum", following the same rules as part.
	 */
	private int model;
	
	/**
	 * Total of part and model, recomputed only when the response code is 1000.
	 */
	private int sum;
	
	/**
	 * 是否联网广播
	 */
	private IsNetReceiver isNetReceiver;
	/** 网络错误提示 */
	private View mNetErrorView;
	private String myselfinfo;
	private String myselfimages;
	
	/** 图片异步加载工具 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	
	/**
	 * Binds views and listeners, sets default dates, registers the network receiver and starts the
	 * network service. The first query is not run here but in onResume, which runs after the date
	 * texts below are set.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_statistical_review);
		
		// Image loader memory and disc caches are also emptied in onResume and onDestroy.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);

		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("评阅统计");
		
		student_edit_canelxin = (ImageView) findViewById(R.id.student_edit_canelxin);
		student_edit_canelxin.setOnClickListener(this);
		student_edit_canelxin.setVisibility(View.VISIBLE);
		
		teacher_statistical_review_left = (RelativeLayout) findViewById(R.id.teacher_statistical_review_left);
		teacher_statistical_review_left.setOnClickListener(this);
		teacher_statistical_review_starttime = (TextView) findViewById(R.id.teacher_statistical_review_starttime);
		
		teacher_statistical_review_right = (RelativeLayout) findViewById(R.id.teacher_statistical_review_right);
		teacher_statistical_review_right.setOnClickListener(this);
		teacher_statistical_review_endtime = (TextView) findViewById(R.id.teacher_statistical_review_endtime);
		
		
		teacher_statistical_review_query = (TextView) findViewById(R.id.teacher_statistical_review_query);
		teacher_statistical_review_query.setOnClickListener(this);
		
		teacher_statistical_review_zongnumber = (TextView) findViewById(R.id.teacher_statistical_review_zongnumber);

		teacher_statistical_review_part = (RelativeLayout) findViewById(R.id.teacher_statistical_review_part);
		teacher_statistical_review_part.setOnClickListener(this);
		teacher_statistical_review_partnumber = (TextView) findViewById(R.id.teacher_statistical_review_partnumber);
		
		teacher_statistical_review_model = (RelativeLayout) findViewById(R.id.teacher_statistical_review_model);
		teacher_statistical_review_model.setOnClickListener(this);
		teacher_statistical_review_modelnumber = (TextView) findViewById(R.id.teacher_statistical_review_modelnumber);
		
		teacher_statistical_review_timexian = (TextView) findViewById(R.id.teacher_statistical_review_timexian);
		// With no saved start date, the default is the first day of the current month.
		// Calendar.MONTH is zero-based, hence the +1, and numbers are not padded, so March gives
		// month text "3" and day "1".
		if (SharedPreferenceUtil.getREVIEWSTARTTIME().equals("")) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = 1;
			String time = year + "-" + month + "-" + day;
			teacher_statistical_review_starttime.setText(time);
		} else {
			// A saved value comes from the start picker's OK handler, so a chosen start date
			// survives reopening the screen.
			teacher_statistical_review_starttime
					.setText(SharedPreferenceUtil.getREVIEWSTARTTIME()
							.toString());
		}

		// With no saved end date, the default is today, built the same unpadded way.
		if (SharedPreferenceUtil.getREVIEWENDTIME().equals("")) {
			Calendar calendars = Calendar.getInstance();
			int years = calendars.get(Calendar.YEAR);
			int months = calendars.get(Calendar.MONTH) + 1;
			int days = calendars.get(Calendar.DAY_OF_MONTH);
			String times = years + "-" + months + "-" + days;
			teacher_statistical_review_endtime.setText(times);
		} else {
			teacher_statistical_review_endtime.setText(SharedPreferenceUtil
					.getREVIEWENDTIME().toString());
		}
		
		
		
		// Display getWidth and getHeight are deprecated, which is what the SuppressWarnings on
		// onCreate covers; both values are raw pixels.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		L.i(TAG, "---屏幕宽度---->>>" + width + 
				"---->>>" + new Tools(getApplicationContext()).dp2px(width));
		L.i(TAG, "---屏幕高度---->>>" + height + 
				"---->>>" + new Tools(getApplicationContext()).dp2px(height));
		
		// Only the exact pixel widths 720, 800, 480 and 1080 get their own dp2px argument; any
		// other width uses 180.
		if (width == 720) {
			new Tools(getApplicationContext()).dp2px(width/4);
		} else if (width == 800) {
			new Tools(getApplicationContext()).dp2px(width/5+20);
		} else if (width == 480) {
			new Tools(getApplicationContext()).dp2px(width/3+20);
		} else if (width == 1080) {
			new Tools(getApplicationContext()).dp2px(width/7+20);
		} else {
			new Tools(getApplicationContext()).dp2px(180);
		}
		// The receiver and the service started here are unregistered and stopped in onDestroy.
		regisReceiver();
		startNetService();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.student_edit_canelxin:// 返回
			back();
			break;
			
		case R.id.teacher_statistical_review_left://开始时间
			LayoutInflater inflater = LayoutInflater.from(this);
			View timepickerview = inflater.inflate(R.layout.student_timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			// A new picker is built on every click and stored in a field, so the OK callback reads
			// the picker shown in this dialog.
			wheelMainStart = new WheelMain(timepickerview);
			wheelMainStart.screenheight = screenInfo.getHeight();
			String time = teacher_statistical_review_starttime.getText().toString();
			Calendar calendar = Calendar.getInstance();
			// If the text parses, the calendar moves to that date; otherwise, or on
			// ParseException, it stays at now and the picker opens on today.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			
			int year = calendar.get(Calendar.YEAR);
			// The month is passed zero-based, exactly as Calendar returns it.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMainStart.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(this)
					.setTitle("请选择开始时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// OK updates both the view and the saved preference; Cancel
									// changes neither.
									teacher_statistical_review_starttime.setText(wheelMainStart
											.getTime());
									SharedPreferenceUtil.setREVIEWSTARTTIME(wheelMainStart
											.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
			
		case R.id.teacher_statistical_review_right://结束时间
			LayoutInflater inflaters = LayoutInflater.from(this);
			View timepickerviews = inflaters.inflate(R.layout.student_timepicker,
					null);
			ScreenInfo screenInfos = new ScreenInfo(this);
			// Mirrors the start picker but reads and writes the end date.
			wheelMainEnd = new WheelMain(timepickerviews);
			wheelMainEnd.screenheight = screenInfos.getHeight();
			String times = teacher_statistical_review_endtime.getText().toString();
			Calendar calendars = Calendar.getInstance();
			if (JudgeDate.isDate(times, "yyyy-MM-dd")) {
				try {
					calendars.setTime(dateFormat.parse(times));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			
			int years = calendars.get(Calendar.YEAR);
			int months = calendars.get(Calendar.MONTH);
			int days = calendars.get(Calendar.DAY_OF_MONTH);
			wheelMainEnd.initDateTimePicker(years, months, days);
			new AlertDialog.Builder(this)
					.setTitle("请选择结束时间")
					.setView(timepickerviews)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The end date saved here is what onCreate restores next time.
									teacher_statistical_review_endtime.setText(wheelMainEnd
											.getTime());
									SharedPreferenceUtil.setREVIEWENDTIME(wheelMainEnd
											.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
			
			
		case R.id.teacher_statistical_review_query://查询
			// Reruns the query with whatever dates the two texts now hold.
			asyncTaskData();
			break;
			
		case R.id.teacher_statistical_review_part://部分评阅
			
			// Opens the history list with type "1" and the current date texts. This screen
			// finishes, so going back from the list does not return here.
			Intent intentpart = new Intent(MyStatisticalReviewActivity.this, TeacherHistoricalEvaluationListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("begintime", teacher_statistical_review_starttime.getText().toString());
			bundle.putString("endtime", teacher_statistical_review_endtime.getText().toString());
			intentpart.putExtras(bundle);
			startActivity(intentpart);
			finish();
			
			break;
			
		case R.id.teacher_statistical_review_model://整套评阅
			// Same as the partial case, but with type "2".
			Intent intentmodel = new Intent(MyStatisticalReviewActivity.this, TeacherHistoricalEvaluationListActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("type", "2");
			bundles.putString("begintime", teacher_statistical_review_starttime.getText().toString());
			bundles.putString("endtime", teacher_statistical_review_endtime.getText().toString());
			intentmodel.putExtras(bundles);
			startActivity(intentmodel);
			finish();
			break;
		}
	}

	/** 返回键事件 */
	private void back() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	/**
	 * Each return to the screen rereads the network state for the error bar and reruns the query;
	 * this is also where the first load happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!NetUtil.isNetConnected(this)) {
			mNetErrorView.setVisibility(View.VISIBLE);
			
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		asyncTaskData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// stopService and unregisterReceiver depend on netService and isNetReceiver, which
		// onCreate set.
		super.onDestroy();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		L.i(TAG, "--------MySelfActivity--------onDestroy销毁---------->>>");
		this.stopService(netService);
		unregisterReceiver(isNetReceiver);
	}
	
	/**
	 * 启动异步任务 
	 */
	public void asyncTaskData() {
		// The list is replaced with an empty one on each run, and the task returns this list, so
		// the result size it logs is this list's size.
		totalList = new ArrayList<Map<String, String>>();
		// The range label turns each date's dashes into dots and joins the two with a dash, so a
		// start text like "2024-3-1" shows as "2024.3.1-" followed by the end date in the same
		// form.
		teacher_statistical_review_timexian.setText(teacher_statistical_review_starttime.getText().toString().replaceAll("-", ".")+"-"+teacher_statistical_review_endtime.getText().toString().replaceAll("-", "."));
		// The order matters: doInBackground reads the teacher id, start date and end date as
		// params 0, 1 and 2.
		String[] parStrings = {
				PreferencesUtils.getString(getApplicationContext(), "teacher.id"),
				teacher_statistical_review_starttime.getText().toString(),
				teacher_statistical_review_endtime.getText().toString()
				};
		// A fresh task is needed on every call because an AsyncTask instance can execute only
		// once.
		TeacherMyStatisticalReviewAsyncTask that = new TeacherMyStatisticalReviewAsyncTask(this, mListener);
		that.execute(parStrings);
	}

	/** 回调事件 */
	private MyOnClickListener mListener = new MyOnClickListener() {
		@Override
		public void myOnClick(int position, boolean btnType) {
			asyncTaskData();
		}
	};
	
	/**
	 * The receiver listens only for this one custom action and updates the error bar from the
	 * broadcast's "isNet" extra.
	 */
	public void regisReceiver() {
		isNetReceiver = new IsNetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.branezo.teacher.android.activity.MySelfActivity.Net");
		this.registerReceiver(isNetReceiver, filter);
	}

	private Intent netService = null;

	/**
	 * The intent is kept in a field so onDestroy can stop the same service.
	 */
	private void startNetService() {
		netService = new Intent(this, ListenNetStateService.class);
		this.startService(netService);
	}

	public class IsNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the exact string "true" hides the bar; any other value shows it.
			if (intent.getExtras().getString("isNet").equals("true")) {
				mNetErrorView.setVisibility(View.GONE);
			} else {
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Parses the date texts for the pickers. Lenient numeric parsing also accepts the unpadded
	 * text written by onCreate.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Each picker field holds the picker from the most recent click and is read by that dialog's
     * OK callback.
     */
    private WheelMain wheelMainStart;
    private WheelMain wheelMainEnd;

	
	/**
	 * 异步任务加载数据
	 */
	class TeacherMyStatisticalReviewAsyncTask extends AsyncTask<String, Void, List<Map<String, String>>> {

		/**上下文实例*/
		private Context contextTask;
		/**自定义对话框*/
		private CustomProgressDialog progressDialog;
		/**回调监听器*/
		private MyOnClickListener mListener;

		/**
		 * 带有参数的构造函数，用于传递上下文
		 * @param contextTask
		 */
		public TeacherMyStatisticalReviewAsyncTask(Context contextTask, MyOnClickListener mListener) {
			this.contextTask = contextTask;
			this.mListener = mListener;
		}

		/**
		 * Runs on a worker thread. Any failure is logged and leaves the counts as they were, so
		 * the screen then shows the previous numbers.
		 */
		@Override
		protected List<Map<String, String>> doInBackground(final String... params) {
			try {
				// Pauses the worker for half a second before the request. An interrupt jumps to
				// the catch and skips the request.
				Thread.sleep(500);
				
				L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);
				L.i(TAG, "---->>>启动加载线程获取数据");
				Map<String, String> par = new HashMap<String, String>();
				par.put("teacherid", params[0]);//老师ID
				par.put("begintime", params[1]);//开始时间
				par.put("endtime", params[2]);//结束时间
				//调用服务器
				String jsonString = HttpClientUtils.doPostByMap(BuildConfig.RECHARGE_SELECT_MANAGECOUNT, par);
				L.i(TAG, "---->>>接收服务器参数-----评阅记录--->>>：" + jsonString);
				// Text that is not valid JSON is never parsed, and the counts stay unchanged.
				if (JsonValidator.getInstance()
						.validate(jsonString)) {
					JSONObject jsonObject = new JSONObject(jsonString);
					// Only response code 1000 updates the counts.
					if (jsonObject.getInt("respCode") == 1000) {
						
						// An empty count string is skipped, but non-numeric text throws
						// NumberFormatException into the catch, which skips the sum below.
						// Example: a passnum of "3" and a mocknum of "5" give part 3, model 5 and
						// sum 8.
						if (jsonObject.getString("passnum").toString().length() != 0) {
							part = Integer.parseInt(jsonObject.getString("passnum").toString());
						}	
						if (jsonObject.getString("mocknum").toString().length() != 0) {
							model = Integer.parseInt(jsonObject.getString("mocknum").toString());
						}
						// The total is computed locally from the two counts, not read from the
						// response.
						sum=part+model;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "异步获取次数异常：" + e);
			}
			// Always returns totalList, which asyncTaskData reset to an empty list.
			return totalList;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog("加载中");
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			// Runs on the UI thread after doInBackground. Each count is shown with the 次 suffix,
			// for example "8次" for a sum of 8.
			L.i(TAG, "---->>>启动异步得到数据，并初始化到adapter中：" + result.size());
			L.i("kanakn " + String.valueOf(totalList));
			
			teacher_statistical_review_partnumber.setText(part+"次");	
			teacher_statistical_review_modelnumber.setText(model+"次");
			teacher_statistical_review_zongnumber.setText(sum+"次");
			stopProgressDialog();
		}

		/**
		 * 打开旋转对话框
		 * @param message
		 */
		private void startProgressDialog(String message) {
			// The dialog is created only once per task and reused by later calls.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(contextTask);
				progressDialog.setMessage(contextTask, message);
			}
			progressDialog.show();
		}

		/**
		 * 关闭旋转对话框
		 */
		private void stopProgressDialog() {
			// The reference is cleared after dismissing, so a later start builds a new dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}
}
