/*
 * Shows a teacher's profile screen with a rotating image banner above a list of resume entries.
 * Each resume POSTs the stored teacher id to two endpoints, one per AsyncTask; each task fills a
 * fresh list captured when it is built and hands that list to the UI thread in onPostExecute. The
 * tasks also store the raw JSON arrays and the sign value in fields, which the edit button packs
 * into a Bundle for MySelfEditActivity. A started service and a registered receiver drive the
 * network-error bar, and onDestroy tears both down.
 */
package com.branezo.teacher.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherMySelfInfoViewAdapter;
import com.branezo.teacher.android.common.listener.MyOnClickListener;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.NetUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySelfActivity extends BaseMainActivity implements
		View.OnClickListener {

	private final String TAG = MySelfActivity.class.getSimpleName();

	/** 轮播图片栏 **/
	private ImageCycleView mAdView;
	/** 轮播图片地址集合 **/
	private ArrayList<String> mImageUrl = null;
	/** 履历列表 **/
	private ListView myListView;
	
	private TextView textview_title;

	// 适配器
	private TeacherMySelfInfoViewAdapter mainAdapter;
	/** 数据集合 **/
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	// 图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** 导航栏编辑按钮 **/
	private ImageButton mBtnMySelfEdit;
	/** 网络错误View **/
	private View mNetErrorView;
	// 接收网络广播
	private IsNetReceiver isNetReceiver;
	/**
	 * Image array JSON with slashes unescaped, or "" when the server returns no images; stays null
	 * until the image task has run.
	 */
	private String myselfimages;
	/**
	 * Resume array JSON as returned, or "" when empty; written on the background thread.
	 */
	private String myselfinfo;
	/**
	 * Value of the response's "sign" key, read whenever the JSON validates, even if respCode is
	 * not 1000.
	 */
	private String myselfsign;
	// 网络监听服务
	private Intent netService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.teacher_activity_myself);
		// 启动时候先清除缓存
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		mBtnMySelfEdit = (ImageButton) findViewById(R.id.title_btn_myself_edit);
		mBtnMySelfEdit.setVisibility(View.VISIBLE);
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("我的后院");
		
		mAdView = (ImageCycleView) findViewById(R.id.teacher_myself_lb_image);
		myListView = (ListView) findViewById(R.id.teacher_myself_info_view);
		mBtnMySelfEdit.setOnClickListener(this);
		// 新建一个适配器
		mainAdapter = new TeacherMySelfInfoViewAdapter();
		// 注册广播
		regisReceiver();
		// The service and receiver started here are stopped and unregistered in onDestroy, so
		// these calls stay paired one-to-one per activity instance.
		startNetService();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_status_bar_top:
			// 跳转到WIFI设置界面
			startActivity(new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.title_btn_myself_edit:
			// 跳转到修改个人简介页面
			Intent myselfEditIntent = new Intent(this, MySelfEditActivity.class);
			// Builds the extras the edit screen reads: the three stored JSON/sign strings plus a
			// copy of the resume rows.
			Bundle bundle = new Bundle();
			bundle.putString("myselfimages", myselfimages);
			bundle.putString("myselfinfo", myselfinfo);
			bundle.putString("sign", myselfsign);
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// Renames the keys of each row, typename to infotype and typecontent to content,
			// without changing the adapter's maps.
			for (Map<String, String> row : totalList) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("infotype", row.get("typename"));
				map1.put("content", row.get("typecontent"));
				rows.add(map1);
			}
			bundle.putStringArrayList("totalList", (ArrayList) rows);
			myselfEditIntent.putExtras(bundle);
			startActivity(myselfEditIntent);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 启动时候先判断网络是否连接
		if (!NetUtil.isNetConnected(this)) {
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}
		// 启动时候先清除缓存
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();

		mAdView.startImageCycle();
		// The list must be replaced before the task is constructed, because the task's field
		// initializer captures mImageUrl at that moment.
		mImageUrl = new ArrayList<String>();

		L.i(TAG, "----轮播图片个数---2------>>>" + mImageUrl);

		String[] parStrings = { PreferencesUtils.getString(
				getApplicationContext(), "teacher.id") };
		ImageCycleAsyncTask icat = new ImageCycleAsyncTask();
		icat.execute(parStrings);

		// Resume entries are reloaded on every resume, so returning from the edit screen shows
		// fresh data.
		asyncTaskData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdView.stopImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.stopImageCycle();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();

		L.i(TAG, "--------MySelfActivity--------onDestroy销毁---------->>>");

		// 销毁服务
		stopService(netService);
		// 销毁广播
		unregisterReceiver(isNetReceiver);
	}

	/**
	 * Lets ImageCycleView load each banner URL through the shared ImageLoader; image clicks do
	 * nothing.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(int position, View imageView) {

		}

		public void displayImage(String imageURL, ImageView imageView) {

			imageLoader.displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}
	};

	/**
	 * 异步执行方法
	 */
	public void asyncTaskData() {
		// A new list is assigned before the task is built, so the task's rows field captures this
		// list and an older task still running keeps filling its own.
		totalList = new ArrayList<Map<String, String>>();
		String[] parStrings = { PreferencesUtils.getString(
				getApplicationContext(), "teacher.id") };
		TeacherMySelfInfoAsyncTask that = new TeacherMySelfInfoAsyncTask(this,
				mListener);
		that.execute(parStrings);
	}

	class TeacherMySelfInfoAsyncTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {

		// 上下文
		private Context contextTask;
		// 自定义的加载框
		private CustomProgressDialog progressDialog;
		private MyOnClickListener mListener = null;
		// 本次加载的列表（asyncTaskData 刚建的），再次加载换上新列表时不受影响
		private final List<Map<String, String>> rows = totalList;

		public TeacherMySelfInfoAsyncTask(final Context context,
				MyOnClickListener listener) {
			this.contextTask = context;
			this.mListener = listener;
		}

		/**
		 * Runs off the UI thread and returns rows in every case, so onPostExecute always gets a
		 * non-null list, possibly empty.
		 */
		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			try {
				// 让异步任务不要执行的太快
				Thread.sleep(500);
				L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);
				L.i(TAG, "---->>>启动加载线程获取数据");
				// 获取老师个人简介信息
				Map<String, String> par = new HashMap<String, String>();
				par.put("teacherId", params[0]);
				String jsonString = HttpClientUtils
						.doPostByMap(
								BuildConfig.MYSELF_RESUME_INFO_PATH,
								par);
				L.i(TAG, "---->>>接收服务器参数-----老师履历--->>>：" + jsonString);

				// If validation fails, nothing is parsed, rows stays empty and the stored info and
				// sign keep their previous values.
				if (JsonValidator.getInstance().validate(jsonString)) {

					// 将返回的json格式的字符串数据转换为JSONObject对象
					JSONObject jsonObject = new JSONObject(jsonString);
					// Only respCode 1000 fills rows; any other code leaves them empty but still
					// reaches the sign read below.
					if (jsonObject.getInt("respCode") == 1000) {
						// 解析对象数组
						JSONArray jsonArray = jsonObject
								.getJSONArray("teacherinfolist");
						L.i(TAG, "----履历数组---->>>" + jsonArray
								+ "----长度---->>>" + jsonArray.length());

						if (jsonArray.length() > 0) {
							myselfinfo = jsonArray.toString();
							for (int i = 0; i < jsonArray.length(); i++) {
								Object jsonObj = jsonArray.get(i);
								// Each array element is flattened into a String-to-String map;
								// these maps are what the adapter and the edit bundle read.
								Map<String, String> parMap = JSONUtils
										.parseKeyAndValueToMap(jsonObj
												.toString());
								rows.add(parMap);
							}
						} else {
							myselfinfo = "";
						}
						
					}
					// If the response has no "sign" key, getString throws; the catch below then
					// returns the rows already added.
					myselfsign = jsonObject.getString("sign");
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "异步获取老师个人简介信息异常：" + e);
			}

			return rows;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog("加载中");
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {

			L.i(TAG, "---->>>启动异步得到数据，并初始化到adapter中："
					+ result.size());

			// The adapter is rebound and set again on every load, replacing whatever list it
			// showed before.
			mainAdapter.bindData(contextTask, result, mListener);
			myListView.setAdapter(mainAdapter);
			stopProgressDialog();

		}

		/**
		 * 自定义等待框
		 * 
		 * @param msg
		 *            显示信息
		 */
		private void startProgressDialog(String msg) {
			// The dialog is created lazily, and stopProgressDialog nulls it, so each run builds a
			// new one.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(contextTask);
				progressDialog.setMessage(contextTask, msg);
			}

			progressDialog.show();
		}

		/**
		 * 停止显示自定义等待框
		 */
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Any callback from the adapter reloads the whole resume list; position and isDelete are not
	 * used.
	 */
	private MyOnClickListener mListener = new MyOnClickListener() {
		@Override
		public void myOnClick(int position, boolean isDelete) {

			asyncTaskData();

		}
	};

	class ImageCycleAsyncTask extends
			AsyncTask<String, Void, ArrayList<String>> {
		// 本次加载的图片地址（onResume 刚建的）
		private final ArrayList<String> urls = mImageUrl;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			try {

				// 获取老师轮播图片信息
				Map<String, String> par = new HashMap<String, String>();
				par.put("teacherId", params[0]);
				String jsonString = HttpClientUtils
						.doPostByMap(
								BuildConfig.MYSELF_IMAGE_LOOP_PATH,
								par);
				L.i(TAG, "---->>>接收服务器参数---轮播图片--->>>：" + jsonString);
				if (JsonValidator.getInstance().validate(jsonString)) {

					// 将返回的json格式的字符串数据转换为JSONObject对象
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.getInt("respCode") == 1000) {
						// 解析对象数组
						JSONArray jsonArray = jsonObject
								.getJSONArray("teacherimagelist");
						L.i(TAG, "----轮播数组---->>>" + jsonArray
								+ "----长度---->>>" + jsonArray.length());
						if (jsonArray.length() > 0) {
							myselfimages = jsonArray.toString()
									.replace("\\/", "/").replace("\\", "");
							for (int i = 0; i < jsonArray.length(); i++) {
								Object jsonObj = jsonArray.get(i);
								Map<String, String> parMap = JSONUtils
										.parseKeyAndValueToMap(jsonObj
												.toString());
								// An element without an "image" key makes get return null and
								// replace throw; the catch then keeps only the URLs added before
								// it.
								urls.add(parMap.get("image")
										.replace("\\/", "/").replace("\\", ""));
								L.i(
										TAG,
										"----轮播图片地址---->>>"
												+ parMap.get("image")
														.replace("\\/", "/")
														.replace("\\", ""));

							}
						} else {
							myselfimages = "";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "---异步加载轮播图片异常--->>>" + e);
			}
			// Returned even after a failure, so the banner may receive an empty list.
			return urls;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// Runs on the UI thread and hands the collected URLs and the loader callback to the
			// banner view.
			mAdView.setImageResources(result, null, mAdCycleViewListener);// 添加图片资源
		}
	}

	/** 注册广播 **/
	public void regisReceiver() {
		// 参数配置
		isNetReceiver = new IsNetReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts sent with exactly this action string reach IsNetReceiver.
		filter.addAction("com.branezo.teacher.android.activity.MySelfActivity.Net");
		// 注册广播
		registerReceiver(isNetReceiver, filter);
	}

	private void startNetService() {
		// 启动service
		netService = new Intent(this, ListenNetStateService.class);
		startService(netService);
	}

	// 网络状态监听广播
	public class IsNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extra "isNet" equal to "true" hides the bar; any other value shows it, and
			// an intent with no extras throws here.
			if (intent.getExtras().getString("isNet").equals("true")) {
				// 判断有网
				mNetErrorView.setVisibility(View.GONE);
			} else {
				// 判断没有网
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}

	}

}
