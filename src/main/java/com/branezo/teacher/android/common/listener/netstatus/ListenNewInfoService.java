/*
 * While a network is available, polls the server every 50 seconds for the teacher's count of new
 * evaluations and for pending class join applications, then broadcasts the results. A connectivity
 * receiver registered in onCreate sets isNetStatus and cancels any running poll task, and
 * schedules a new one on newTimer only when a network is present. Each tick reads the stored
 * teacher id and runs an AsyncTask that makes two POSTs off the main thread. onPostExecute then
 * sends one intent to the main screen and one to the class screen. onDestroy cancels the timers
 * and unregisters the receiver.
 */
package com.branezo.teacher.android.common.listener.netstatus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.constants.Constants;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 监听用户最新的评价内容
 */
public class ListenNewInfoService extends Service {

	private final String TAG = ListenNewInfoService.class.getSimpleName();

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	private Intent isMyClassIntent = null;

	private Intent isMainIntent = null;

	private Timer timer = null;

	/**
	 * 该Timer线程是用来每隔定长的时间启动定时器任务，来监听用户最新的评价内容
	 */
	private Timer newTimer = null;

	/**
	 * 当前在newTimer上轮询的任务，网络再次改变时取消
	 */
	private TimerTask newTask = null;

	/**
	 * Starts false and is set only by the receiver; with no network the poll task is cancelled and
	 * not rescheduled, so polling stops until a later change reports a network.
	 */
	private boolean isNetStatus = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.i(TAG, "mark---onCreate");
		isMyClassIntent = new Intent();
		isMainIntent = new Intent();
		timer = new Timer(true);
		newTimer = new Timer(true);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态改变action
		registerReceiver(mReceiver, mFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				L.i(TAG, "mark---网络状态已经改变");
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					L.i(TAG, "mark---当前网络名称：" + name);
					isNetStatus = true;
				} else {
					L.i(TAG, "mark---没有可用网络");
					isNetStatus = false;
				}
				// The task is cancelled on every change, including loss of network, so at most one
				// poll loop exists and none runs while offline.
				if (newTask != null) {
					newTask.cancel();
				}
				// 如果有网络，则开始轮询老师最新评价条数
				if (isNetStatus) {
					// The first poll fires 50000 ms after the change and then repeats every 50000
					// ms.
					newTimer.schedule(newTask = new TimerTask() {

						@Override
						public void run() {
							// The id is read on every tick rather than once, so a changed stored
							// id is used by the next poll; one parameter map serves both requests.
							String teacher_id = PreferencesUtils.getString(getApplicationContext(), Constants.TEACHER_ID);
							String[] paramsUrl = { teacher_id };
							new AsyncTask<String, Void, JSONObject>() {
								@Override
								protected JSONObject doInBackground(String... params) {
									// jsonObject is assigned before the second POST, so if that
									// POST or its getJSONArray fails, the first response is still
									// returned, only without "joinlist".
									JSONObject jsonObject = null;
									try {
										Map<String, String> par = new HashMap<String, String>();
										par.put("teacherId", params[0]);
										String doPostStr = HttpClientUtils.doPostByMap(BuildConfig.TEACHER_PJ_RESULT_NEW_SIZE_PATH,
												par);

										// When the first POST returns "error", nothing is parsed
										// and null is returned, so onPostExecute sends no
										// broadcast.
										if (!"error".equals(doPostStr)) {
											jsonObject = new JSONObject(doPostStr);
											// 同时轮询各班级未处理的学生入班申请数
											jsonObject.put("joinlist", new JSONObject(HttpClientUtils.doPostByMap(
													BuildConfig.MYCLASS_STUDENT_NEW_JOINAPPLY_PATH, par)).getJSONArray("joinlist"));
										}
									} catch (Exception e) {
										e.printStackTrace();
										L.e(TAG, "-----异步查询老师最新评价条数异常----->>>" + e);
									}
									return jsonObject;
								}

								@Override
								protected void onPostExecute(JSONObject jsonObject) {
									try {
										if (jsonObject != null) {
											int respCode = jsonObject.getInt("respCode");
											// 1000 表示请求成功
											if (1000 == respCode) {
												isMainIntent.putExtra("isNewSize", jsonObject.getString("newSize"));
												// optString with a null default lets this extra be
												// null when "joinlist" is missing, as in the partial
												// result above, so the main screen still gets
												// newSize.
												isMainIntent.putExtra("isNewInfo", jsonObject.optString("joinlist", null));
												isMainIntent
														.setAction("com.branezo.teacher.android.activity.MainActivity.ClassJoinNewInfo");
												sendBroadcast(isMainIntent);
												// getString throws when "joinlist" is missing; the
												// catch below swallows it, so in that case only the
												// main-screen broadcast goes out.
												isMyClassIntent.putExtra("isNewInfo", jsonObject.getString("joinlist"));
												isMyClassIntent.setAction("com.branezo.teacher.android.activity.MyClassActivity.ClassJoinNewInfo");
												sendBroadcast(isMyClassIntent);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.execute(paramsUrl);
						}
					}, 50000, 50000);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Cancelling newTimer ends the poll loop, but an AsyncTask that has already started is not
		// stopped by this and may still finish and broadcast.
		newTimer.cancel();
		unregisterReceiver(mReceiver);
		L.i(TAG, "mark---onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i(TAG, "mark---onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

}
