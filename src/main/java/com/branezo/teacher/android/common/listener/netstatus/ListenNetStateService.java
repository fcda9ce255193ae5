/*
 * Background service that watches connectivity changes and rebroadcasts the latest availability to
 * three activity-specific actions. onCreate builds the reusable intents and a daemon timer, then
 * registers mReceiver for CONNECTIVITY_ACTION. Each change recomputes isNetStatus and replaces the
 * single repeating task, which sends "true" or "false" under the extra "isNet" every 1.5 seconds.
 * onDestroy stops the timer and unregisters the receiver, so those calls must stay paired with
 * onCreate.
 */
package com.branezo.teacher.android.common.listener.netstatus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.branezo.teacher.android.common.utils.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听用户网络状态
 */
public class ListenNetStateService extends Service {

	private final String TAG = ListenNetStateService.class.getSimpleName();

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	private Intent isNetMyClassIntent = null;

	private Intent isNetNewsListIntent = null;

	private Intent isNetMySelfIntent = null;

	/**
	 * Kept as the string "true" or "false" because it goes out as a String extra; the receiver
	 * writes it and the timer thread reads it.
	 */
	private String isNetStatus;

	/**
	 * 该Timer线程是用来每隔定长的时间启动定时器任务，来广播用户网络的状态
	 */
	private Timer timer = null;

	/**
	 * 当前在定时器上重复广播网络状态的任务，网络再次改变时取消
	 */
	private TimerTask task = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.i(TAG, "mark---onCreate");
		isNetMyClassIntent = new Intent();
		isNetNewsListIntent = new Intent();
		isNetMySelfIntent = new Intent();
		// The true argument makes this a daemon timer, so its thread does not keep the process
		// alive; the receiver keeps at most one live task on it.
		timer = new Timer(true);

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
					isNetStatus = "true";
				} else {
					L.i(TAG, "mark---没有可用网络");
					isNetStatus = "false";
				}

				// Cancelling the previous task before scheduling a new one keeps a single
				// broadcast loop; without it, each network change would add another loop sending
				// the same intents.
				if (task != null) {
					task.cancel();
				}
				// The first run comes after 1500 ms and then repeats every 1500 ms until the next
				// change or onDestroy; the same Intent objects are reused, so putExtra overwrites
				// the previous "isNet" value.
				timer.schedule(task = new TimerTask() {
					@Override
					public void run() {
						isNetMyClassIntent.putExtra("isNet", isNetStatus);
						isNetMyClassIntent
								.setAction("com.branezo.teacher.android.activity.MyClassActivity.Net");
						sendBroadcast(isNetMyClassIntent);
						
						isNetNewsListIntent.putExtra("isNet", isNetStatus);
						isNetNewsListIntent
								.setAction("com.branezo.teacher.android.activity.TeacherNewsListActivity.Net");
						sendBroadcast(isNetNewsListIntent);
						
						isNetMySelfIntent.putExtra("isNet", isNetStatus);
						isNetMySelfIntent
								.setAction("com.branezo.teacher.android.activity.MySelfActivity.Net");
						sendBroadcast(isNetMySelfIntent);
					}
				}, 1500, 1500);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer also stops the current task, and a cancelled Timer cannot take new
		// tasks, so broadcasting resumes only after a new onCreate.
		timer.cancel();
		unregisterReceiver(mReceiver);
		L.i(TAG, "mark---onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i(TAG, "mark---onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

}
