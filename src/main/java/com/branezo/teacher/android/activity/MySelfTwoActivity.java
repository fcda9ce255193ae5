/*
 * Shows a teacher's own profile screen: avatar, name, signature, a rotating banner of images, a
 * list of resume entries, and a switch for a busy status. Each onResume starts two AsyncTasks.
 * They post the teacher id, read from PreferencesUtils under "teacher.id", to server endpoints and
 * copy the JSON replies into activity fields and fresh lists. Their onPostExecute methods then
 * push that data into the banner and the list adapter. Toggling the switch posts a new status in a
 * third task, whose reply reaches the UI through the handstatus Handler, which also drives the
 * logout dialog. A broadcast receiver registered and a service started in onCreate keep a network
 * error bar in step, and both are released in onDestroy.
 */
package com.branezo.teacher.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherBackyardCententAdapter;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.listener.MyOnClickListener;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.utils.ActivityCollectorUtils;
import com.branezo.teacher.android.common.utils.CustomDialog;
import com.branezo.teacher.android.common.utils.CustomDialogYorNO;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.ImageUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.NetUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.SlipButton;
import com.branezo.teacher.android.common.utils.SlipButtons;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;
import com.branezo.teacher.android.common.view.ImageCycleView;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own clicks and to SlipButtons changes; the switch's checked state maps to the
 * status string sent to the server, checked giving "2" and unchecked "1".
 */
public class MySelfTwoActivity extends BaseMainActivity implements View.OnClickListener,SlipButtons.OnChangedListener {

	private final String TAG = MySelfTwoActivity.class.getSimpleName();

	private ImageButton mBtnMySelfEdit ;
	private ImageCycleView mAdView;
	/**
	 * Banner image addresses for the current load; onResume replaces it with a new empty list
	 * before each fetch, and ImageCycleAsyncTask fills that list.
	 */
	private ArrayList<String> mImageUrl = null;
	private ArrayList<String> mImageName = null;
	private TeacherBackyardCententAdapter mainAdapter;
	private ListView myListView;
	/**
	 * Resume rows, each a map with "infotype" and "content" keys; asyncTaskData swaps in a new
	 * list before every load, and the list is also handed to MySelfEditActivity.
	 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> splitList = new ArrayList<Map<String, String>>();
	private TextView textview_title,teacher_backyard_out;
	RoundedImageView teacher_img;
	/**
	 * Label tied to the busy status: after a load it is hidden for status "1" and visible
	 * otherwise, and onChanged toggles it as soon as the switch moves.
	 */
	private TextView teacher_backyard_one_imgmang;
	private SlipButton mSlipButton;
	private SlipButtons mSlipButtons;
	private RelativeLayout teacher_backyard_Review_records;

	// 图片异步加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Kept so onDestroy can stop the same service that startNetService launched.
	 */
	private Intent netService = null;
	private IsNetReceiver isNetReceiver; // 断网广播

	/** 网络状态栏 */
	private View mNetErrorView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myself);

		/** 网络状态栏 */
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		// Tapping the bar opens the system Wi-Fi settings, handled in onClick.
		mNetErrorView.setOnClickListener(this);

		mBtnMySelfEdit = (ImageButton)findViewById(R.id.title_btn_myself_edit);
		mBtnMySelfEdit.setVisibility(View.VISIBLE);

		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("我的后院");

		teacher_backyard_out= (TextView) findViewById(R.id.teacher_backyard_out);

		teacher_backyard_Review_records = (RelativeLayout) findViewById(R.id.teacher_backyard_Review_records);
		teacher_backyard_Review_records.setOnClickListener(this);

		teacher_backyard_out.setOnClickListener(this);


		teacher_img = (RoundedImageView)findViewById(R.id.teacher_backyard_one_img);

		teacher_backyard_one_imgmang= (TextView) findViewById(R.id.teacher_backyard_one_imgmang);

		teacher_name = (TextView)findViewById(R.id.teacher_backyard_one_text);
		teacher_context = (TextView)findViewById(R.id.teacher_backyard_context_text);

		// 图片轮播控件
		mAdView = (ImageCycleView) findViewById(R.id.teacher_myself_lb_image);
		// 屏幕
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The raw pixel width chooses the banner height below.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		L.i(TAG, "---屏幕宽度---->>>"+width+"---->>>"+new Tools(getApplicationContext()).dp2px(width));
		L.i(TAG, "---屏幕高度---->>>"+height+"---->>>"+new Tools(getApplicationContext()).dp2px(height));

		// Each known width is reduced to a number before dp2px, using integer division: 720/4 =
		// 180, 800/5+20 = 180, 480/3+20 = 180, but 1080/7+20 = 154+20 = 174. Any other width
		// passes 180 directly, so the starting value of 180 is always overwritten.
		int mwidth = 180;
		if(width==720)
		{
			mwidth=new Tools(getApplicationContext()).dp2px(width/4);
		}else if(width == 800)
		{
			mwidth=new Tools(getApplicationContext()).dp2px(width/5+20);
		}else if(width==480)
		{
			mwidth=new Tools(getApplicationContext()).dp2px(width/3+20);
		}else if(width == 1080){
			mwidth=new Tools(getApplicationContext()).dp2px(width/7+20);
		}else
		{
			mwidth=new Tools(getApplicationContext()).dp2px(180);
		}

		// LinearLayout params are used, so the banner's parent must be a LinearLayout; the width
		// fills the parent.
		mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mwidth));

		//内容listview赋值
		myListView = (ListView)findViewById(R.id.teacher_myself_info_view);

		mBtnMySelfEdit.setOnClickListener(this);
		//表头赋值
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("typename", "教学特色");
		splitList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("typename", "传奇履历");
		splitList.add(map2);

		// User changes to this switch arrive in onChanged, and TeacherMySelfInfoAsyncTask sets its
		// drawn state after each load.
		mSlipButtons = (SlipButtons)findViewById(R.id.teacher_backyard_Review_state_bt);
		mSlipButtons.setOnChangedListener(this);

		// 注册广播
		regisReceiver();
		// 启动服务
		startNetService();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			/** 网络栏监听 */
			case R.id.net_status_bar_top:
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;
			case R.id.teacher_backyard_out:
				// Posted to handstatus instead of building the dialog here; message 2 shows the
				// logout confirmation.
				handstatus.sendEmptyMessageDelayed(2, 0);
				break;
			case R.id.teacher_backyard_Review_records:
				Intent intents = new Intent(MySelfTwoActivity.this, MyStatisticalReviewActivity.class);
				startActivity(intents);
				break;
			case R.id.title_btn_myself_edit:
				Intent intent = new Intent(MySelfTwoActivity.this, MySelfEditActivity.class);
				Bundle bundle = new Bundle();
				// myselfimages and myselfinfo hold the JSON array text from the last accepted
				// loads, or an empty string when the server sent an empty array; before any load
				// has finished they are null.
				bundle.putString("myselfimages", myselfimages);
				bundle.putString("myselfinfo", myselfinfo);
				bundle.putStringArrayList("totalList", (ArrayList) totalList);
				intent.putExtras(bundle);

				startActivity(intent);
				break;
		}
	}


	@Override
	protected void onResume() {

		super.onResume();
		// Sets the bar from the current connection, so the screen is right on return without
		// waiting for a broadcast.
		if (!NetUtil.isNetConnected(this)) {
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}
		// Both caches are emptied on every resume, so images shown through this loader are fetched
		// again instead of being served from cache.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		// 开始轮播
		mAdView.startImageCycle();
		// Must be assigned before the task is constructed, because ImageCycleAsyncTask captures
		// mImageUrl in a field initializer; each task therefore fills its own list, and a later
		// resume cannot add into an earlier task's results.
		mImageUrl = new ArrayList<String>();
		L.i(TAG, "----轮播图片个数---2------>>>" + mImageUrl);
		// 轮播图片异步加载后台数据
		String[] parStrings = { PreferencesUtils.getString(getApplicationContext(), "teacher.id") };
		ImageCycleAsyncTask icat = new ImageCycleAsyncTask();
		icat.execute(parStrings);

		// Reloads profile and resume on every resume, for example after returning from
		// MySelfEditActivity.
		asyncTaskData();
	}

	/**
	 * These are filled by the background tasks and read in onClick and onPostExecute; each keeps
	 * its previous value when a reply is rejected.
	 */
	private String myselfinfo;
	private String myselfimages;
	private String teachericon;
	private String sign;
	TextView teacher_context;
	TextView teacher_name;
	private String teachername;
	/**
	 * Status string from the server: "1" draws the switch off and hides the busy label, and any
	 * other value, including null before the first load, draws it on.
	 */
	private String status;



	@Override
	protected void onPause() {
		super.onPause();
		// 结束轮播
		mAdView.stopImageCycle();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 结束轮播
		mAdView.stopImageCycle();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		L.i(TAG, "--------MySelfActivity--------onDestroy销毁---------->>>");

		/**-----------------断网广播部分----------------*/
		stopService(netService);
		// Pairs with regisReceiver in onCreate; the receiver stays registered while the activity
		// is paused, so the bar keeps updating until destruction.
		unregisterReceiver(isNetReceiver);
	}

	/**
	 * Created on the main thread during construction, so messages posted from background tasks run
	 * their dialogs on the UI thread. Message 1 carries the status string just saved in obj, and
	 * message 2 carries no payload.
	 */
	Handler handstatus = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
						// obj is the status that was sent: "2" (switch checked) gets the first
						// dialog, and any other value gets the second.
						if( ((String)msg.obj).equals("2")) {

							new CustomDialog.Builder(MySelfTwoActivity.this)
									.setMessage("开启此状态，学员将不能提交内容给您评阅咯！")
									.setTitle("已开启''我很忙''状态")

									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();

												}
											}).create().show();
						}else
						{
							new CustomDialog.Builder(MySelfTwoActivity.this)
									.setMessage("关闭此状态，学员可以向您提交待评阅内容啦~")
									.setTitle("已关闭''我很忙''状态")

									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();

												}
											}).create().show();
						}
					break;
				case 2:

					CustomDialogYorNO.Builder customBuilder = new CustomDialogYorNO.Builder(
							MySelfTwoActivity.this);
					customBuilder
							.setMessage("老师，您确定要退出吗？是真的吗？")
							.setTitle("提示")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											// Sets ShareSDK to remove cookies on authorization and
											// finishes every collected activity, then opens
											// LoginActivity; finish() ends this activity as well.
											ShareSDK.removeCookieOnAuthorize(true);

											// 移除所有的activity
											ActivityCollectorUtils.finishAll();
											Intent intent = new Intent(
													MySelfTwoActivity.this,
													LoginActivity.class);
											startActivity(intent);
											MySelfTwoActivity.this.finish();
										}
									})
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});
					customBuilder.create().show();
					break;
			}
		};
	};



	/**
	 * 轮播图片异步加载
	 */
	class ImageCycleAsyncTask extends AsyncTask<String, Void, ArrayList<String>> {
		// 本次加载的图片地址（onResume 刚建的）
		private final ArrayList<String> urls = mImageUrl;

		@Override
		protected ArrayList<String> doInBackground(String... params) {

			try {

				Map<String, String> par = new HashMap<>();
				par.put("teacherId", params[0]);
				String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYSELF_IMAGE_LOOP_PATH, par);
				L.i(TAG, "---->>>接收服务器参数---轮播图片--->>>：" + jsonString);
				if (JsonValidator.getInstance().validate(jsonString)) {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.getInt("respCode") == 1000) {
						JSONArray jsonArray = jsonObject.getJSONArray("teacherimagelist");
						L.i(TAG, "----轮播数组---->>>" + jsonArray + "----长度---->>>" + jsonArray.length());
						if (jsonArray.length() > 0) {
							myselfimages = jsonArray.toString().replace("\\/", "/").replace("\\", "");
							for (int i = 0; i < jsonArray.length(); i++) {
								Object object = jsonArray.get(i);
								Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
								// Each element is parsed into a map, and its "image" value is
								// cleaned the same way before being added.
								urls.add(parMap.get("image").replace("\\/", "/").replace("\\", ""));
								L.i(TAG, "----轮播图片地址---->>>" + parMap.get("image").replace("\\/", "/").replace("\\", ""));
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
			return urls;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// No image names are supplied; a new empty list goes with the addresses each time.
			mImageName = new ArrayList<String>();
			//设置轮播数据
			mAdView.setImageResources(result, mImageName, mAdCycleViewListener);
		}

	}

	/**
	 * Reloads profile data through asyncTaskData; it is handed to both tasks, which store it in
	 * their own mListener fields.
	 */
	private MyOnClickListener mListener = new MyOnClickListener() {
		@Override
		public void myOnClick(int viewId, boolean isSplit) {
			asyncTaskData();
		}
	};

	/**
	 * 轮播图片显示监听
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The banner view leaves image loading to the shared imageLoader.
			imageLoader.displayImage(imageURL, imageView);
		}
	};


	/**
	 * Replacing totalList before the task is constructed is what gives each
	 * TeacherMySelfInfoAsyncTask its own rows list.
	 */
	public void asyncTaskData() // 获取老师自我介绍信息
	{
		totalList = new ArrayList<Map<String, String>>();

		String[] parStrings = {PreferencesUtils.getString(getApplicationContext(), "teacher.id")};
		TeacherMySelfInfoAsyncTask that = new TeacherMySelfInfoAsyncTask(
				this, mListener);
		that.execute(parStrings);

	}

	/**
	 * Sends the teacher id together with the new status, "2" when the switch is checked and "1"
	 * when it is not.
	 */
	public void asyncTaskState(String state) // 修改老师状态
	{
		String[] parStrings = {PreferencesUtils.getString(getApplicationContext(), "teacher.id"),state};
		TeacherStateAsyncTask that = new TeacherStateAsyncTask(
				this, mListener);
		that.execute(parStrings);

	}


	/**
	 * 异步加载方法,载入教师自我介绍信息
	 */
	class TeacherMySelfInfoAsyncTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {

		private CustomProgressDialog progressDialog;
		private Context contextTask;
		private MyOnClickListener mListener;
		// 本次加载的列表（asyncTaskData 刚建的），再次加载换上新列表时不受影响
		private final List<Map<String, String>> rows = totalList;

		public TeacherMySelfInfoAsyncTask(Context context,
										  MyOnClickListener listener) {
			this.contextTask = context;
			this.mListener = listener;
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			try
			{
				// Waits half a second before sending the request.
				Thread.sleep(500);
				L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);
				L.i(TAG, "---->>>启动加载线程获取数据");
				Map<String, String> par = new HashMap<String, String>();
				par.put("teacherId", params[0]);

				String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYSELF_RESUME_INFO_PATH, par);

				L.i(TAG, "---->>>接收服务器参数-----老师履历--->>>：" + jsonString);

				if (JsonValidator.getInstance().validate(jsonString)) {

					JSONObject jsonObject = new JSONObject(jsonString);

					// On respCode 1000, the name and signature are also saved through
					// SharedPreferenceUtil for the settings page. Any other code leaves every
					// field unchanged and returns an empty rows list.
					if(jsonObject.getInt("respCode") == 1000) {
						// 设置页显示并提交的昵称和签名
						SharedPreferenceUtil.setTEACHERNAME(jsonObject.getString("teachername"));
						SharedPreferenceUtil.setTEACHERSIGNATURE(jsonObject.getString("sign"));

						// An empty icon keeps the previous teachericon, which may be null, while
						// an empty sign or name is replaced by placeholder text.
						if(jsonObject.getString("icon").toString().length()!=0) {
							teachericon = jsonObject.getString("icon").toString();
						}

						if(jsonObject.getString("sign").toString().length()!=0) {
							sign = jsonObject.getString("sign").toString();
						}else
						{
							sign="暂无信息";
						}
						if(jsonObject.getString("teachername").toString().length()!=0) {

							teachername = jsonObject.getString("teachername").toString();

						}else
						{
							teachername="暂无信息";
						}

						// Stored as sent; onPostExecute compares it with "1".
						status = jsonObject.getString("status").toString();


						JSONArray jsonArray = jsonObject.getJSONArray("teacherinfolist");
						L.i(TAG, "----履历数组---->>>" + jsonArray + "----长度---->>>" + jsonArray.length());
						if (jsonArray.length() > 0) {
							myselfinfo = jsonArray.toString();
							for (int i = 0; i < jsonArray.length(); i++) {
								Object object = jsonArray.get(i);
								// Each server entry's typename and typecontent become the infotype
								// and content of an adapter row.
								Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
								Map<String, String> map1 = new HashMap<String, String>();
								map1.put("infotype",parMap.get("typename"));
								map1.put("content", parMap.get("typecontent"));
								rows.add(map1);
							}
						} else {
							myselfinfo = "";
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				L.e(TAG, "异步获取老师个人简介信息异常："+e);
			}
			return rows;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown before the background work starts, and onPostExecute closes it.
			startProgressDialog("加载中");
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {

			L.i(TAG, "---->>>启动异步得到数据，并初始化到adapter中："+result.size());


			L.i("kanakn "+String.valueOf(totalList));

			// Status "1" draws the switch off and hides the busy label; any other value draws it
			// on and shows the label.
			if ("1".equals(status)){
				teacher_backyard_one_imgmang.setVisibility(View.GONE);
				mSlipButtons.draw(false);
			}else {
				teacher_backyard_one_imgmang.setVisibility(View.VISIBLE);
				mSlipButtons.draw(true);
			}
			ImageUtils.teacherimg(teacher_img,teachericon);
			teacher_context.setText(sign);
			teacher_name.setText(teachername);
			// A new adapter is built from the rows this task filled, replacing any previous
			// adapter.
			mainAdapter = new TeacherBackyardCententAdapter(contextTask,MySelfTwoActivity.this, result);
			myListView.setAdapter(mainAdapter);
			stopProgressDialog();
		}

		private void startProgressDialog(String contents) {
			// Reuses an open dialog; stopProgressDialog clears the reference, so the next start
			// builds a new dialog.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(contextTask);
				progressDialog.setMessage(contextTask, contents);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}


	/**
	 * 异步加载方法,修改老师状态
	 */
	class TeacherStateAsyncTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {

		private CustomProgressDialog progressDialog;
		private Context contextTask;
		private MyOnClickListener mListener;

		public TeacherStateAsyncTask(Context context,
										  MyOnClickListener listener) {
			this.contextTask = context;
			this.mListener = listener;
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			try
			{
				Thread.sleep(500);
				L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);

				L.i(TAG, "---->>>启动加载线程获取数据");
				Map<String, String> par = new HashMap<>();
				par.put("teacherId", params[0]);
				par.put("status", params[1]);
				// Local copy of the requested status; it shadows the activity's status field,
				// which this task never changes.
				final String status = params[1];
				String jsonString = HttpClientUtils.doPostByMap(BuildConfig.TEACHER_UPDATETEACHERSTATUS, par);

				L.i(TAG, "---->>>接收服务器参数-----老师履历--->>>：" + jsonString);
				if (!StringUtils.isEmpty(jsonString)) {
					L.i(TAG, "----result--->>>" + jsonString);
					try {
						if (JsonValidator.getInstance().validate(jsonString)) {
							JSONObject jsonObject = new JSONObject(jsonString);
							// respCode 1000 sends message 1 with the requested status to
							// handstatus, which shows the matching dialog on the UI thread. Other
							// codes and invalid JSON show a failure toast instead.
							if (jsonObject.getInt("respCode") == 1000) {
								stopProgressDialog();

								Message mMessage = handstatus.obtainMessage();
								mMessage.what = 1;
								mMessage.obj = status;
								handstatus.sendMessageDelayed(mMessage, 0);

							} else {
								stopProgressDialog();
								T.showShort(contextTask, "修改失败");
							}
						} else {
							stopProgressDialog();
							T.showShort(contextTask, "修改失败");

						}
					} catch (JSONException e) {
						L.e(TAG,"---异步提交老师信息异常--->>>"+e);
					}
				}
				JsonValidator.getInstance();
			}catch (Exception e)
			{
				e.printStackTrace();
				L.e(TAG, "异步获取老师个人简介信息异常："+e);
			}
			stopProgressDialog(); // 空回复或异常时也关掉（下面的 onPostExecute(String) 不会被调用）
			// The value returned is the activity's current totalList.
			return totalList;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog("执行中");
		}

		protected void onPostExecute(String result) {
			L.i("kanakn "+String.valueOf(totalList));
			if (!StringUtils.isEmpty(result)) {
				L.i(TAG, "----result--->>>" + result);
				try {
					if (JsonValidator.getInstance().validate(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("respCode") == 1000) {
							stopProgressDialog();
							T.showShort(contextTask, "保存成功");

						} else {
							stopProgressDialog();
							T.showShort(contextTask, "保存失败");
						}
					} else {
						stopProgressDialog();
						T.showShort(contextTask, "保存失败");

					}
				} catch (JSONException e) {
					L.e(TAG,"---异步提交老师信息异常--->>>"+e);
				}

			}
			stopProgressDialog();

		}
		private void startProgressDialog(String contents) {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(contextTask);
				progressDialog.setMessage(contextTask, contents);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}

	@Override
	public void onChanged(boolean checked, View v) {
		// The busy label changes at once, before the server answers; checked sends "2" and
		// unchecked sends "1".
		if (checked) {
			teacher_backyard_one_imgmang.setVisibility(View.VISIBLE);
			asyncTaskState("2");
		} else {
			teacher_backyard_one_imgmang.setVisibility(View.GONE);
			asyncTaskState("1");
		}

	}




	// 注册断网广播
	public void regisReceiver() {
		// Registered in onCreate and unregistered in onDestroy; it reacts only to the custom
		// action string added to the filter.
		isNetReceiver = new IsNetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.branezo.teacher.android.activity.MySelfActivity.Net");
		registerReceiver(isNetReceiver, filter);
	}

	private void startNetService() {
		netService = new Intent(this, ListenNetStateService.class);
		startService(netService);
	}

	public class IsNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An "isNet" extra equal to "true" hides the bar, and any other value shows it.
			if (intent.getExtras().getString("isNet").equals("true")) {
				// 关闭网络状态提示栏
				mNetErrorView.setVisibility(View.GONE);
			} else {
				// 打开网络状态提示栏
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}
	}

}
