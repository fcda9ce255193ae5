/*
 * Shows the teacher's classes in a pull-to-refresh list whose rows have a swipe-out delete item.
 * Every reload replaces totalList with a new empty list and hands it, together with the title,
 * empty stub, list view and adapter, to TeacherMyClassListAsyncTask. Swipe delete removes the row
 * locally at once and posts the class id to the server; if the server does not confirm, the list
 * is reloaded from the server. Two receivers react to broadcasts. One toggles the network error
 * bar. The other writes each class's "newSize" into the current totalList maps and rebinds the
 * adapter. initView registers both receivers and starts two services, and onDestroy stops and
 * unregisters them in turn.
 */
package com.branezo.teacher.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherMyClassListViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherMyClassListAsyncTask;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.listener.netstatus.ListenNewInfoService;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonUtil;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.NetUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;
import com.branezo.teacher.android.common.view.MyListView;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenu;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenuCreator;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  "我的班级"-列表
 */
public class MyClassActivity extends BaseMainActivity implements
		View.OnClickListener {

	/**
	 * Log tag shared by the activity, its listeners and its receivers.
	 */
	private final String TAG = MyClassActivity.class.getSimpleName();
	/** 网络异常提示状态-上 **/
	private View mNetErrorView;
	private MyListView myListView;
	private TeacherMyClassListViewAdapter mainAdapter;
	private ImageButton mBtnClassAdd;
	private TextView textview_title;
    private ViewStub mViewStub;

    private TextView empty_data;
    private ImageView empty_image;
	// 总列表集合
	List<Map<String, String>> totalList = null;

	// 网络监听广播
	private IsNetReceiver isNetReceiver;
	// 网络监听广播服务
	private Intent netService = null;

	// 班级学生加入申请监听广播
	private isStudentJoinApplyReceiver isStudentJoinApplyReceiver;
	// 班级学生加入申请监听服务
	private Intent studentJoinApplyService = null;

	/** 默认加载第一页,索引为0 */
	private int startInt = 0;

	/**
	 * initView must run first, since it wires the views, receivers and services that later loads
	 * rely on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myclass);
        initView();
		// The adapter starts without data; the load task and the join receiver fill it later.
		mainAdapter = new TeacherMyClassListViewAdapter (); 
		// 实例下拉加载Listview
		myListView = (MyListView) this
				.findViewById(R.id.teacher_myclass_list_view);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// This is the only menu item, so it has index 0, which onMenuItemClick treats as
				// delete.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The delete button is 90 passed through dp2px wide.
				deleteItem.setWidth(new Tools(getApplicationContext()).dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		myListView.setMenuCreator(creator);

	}

    /**
     * Called once from onCreate; the receivers are registered before the services are started so
     * their first broadcasts have a target.
     */
    public void initView()
    {
        // 网络异常提示栏数据
        mNetErrorView = this.findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        mBtnClassAdd = (ImageButton) this.findViewById(R.id.title_btn_class_add);
        mBtnClassAdd.setVisibility(View.VISIBLE);
        textview_title =  (TextView) this
                .findViewById(R.id.textview_title);
        // The count shows 0 until a load or a delete rewrites the title.
        textview_title.setText("我的班级"+"(0)");




        mBtnClassAdd.setOnClickListener(this);
        mViewStub = (ViewStub) this.findViewById(R.id.empty);
        // empty_data and empty_image exist only after the stub is inflated, so the lookups below
        // must follow this call; a ViewStub can be inflated only once.
        mViewStub.inflate();
        empty_data = (TextView) this.findViewById(R.id.empty_data);
        empty_image = (ImageView) this.findViewById(R.id.empty_image);
        empty_data.setOnClickListener(this);
        empty_image.setOnClickListener(this);

        // 注册并启动网络监听服务
        regisReceiver();
        // 注册并启动我的班级监听学生加入班级申请New通知
        studentRegisReceiver();
        startNetService();
        startStudentJoinApplyService();

    }
	/**
	 * The network bar is checked and the list reloaded on every resume, so returning from another
	 * screen shows current data; the listeners are set again each time, replacing the previous
	 * ones.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        if (!NetUtil.isNetConnected(this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            mNetErrorView.setVisibility(View.GONE);
        }

		asyncTaskData();
		// 下拉刷新班级数据
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				asyncTaskData();
			}
		});
		// 点击班级跳转到班级学生列表
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The row's adapter object is serialized to JSON and passed to the student
					// list screen under the key "data".
					Object adapterEntity = parent.getItemAtPosition(position);
					Intent intent = new Intent(MyClassActivity.this,
							MyClassStudentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", JsonUtil.objectToJson(adapterEntity));
					intent.putExtras(bundle);
					startActivity(intent);

				} catch (Exception e) {
					L.i(TAG, "---->>>点击异常：" + e);
					e.printStackTrace();
				}

			}
		});
		// 选项长按
		myListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Returning true consumes the long press, so it does not also count as a
						// click.
						return true;
					}
				});
		// 侧滑菜单点击
		myListView
				.setOnMenuItemClickListener(new MyListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// The swipe position is used directly as an index into totalList.
							Map<String, String> classItem = totalList
									.get(position);
							L.i(TAG, "---删除的班级--->>>"
									+ classItem);

							// Deletion runs in the background; the row is removed locally without
							// waiting, and delete() reloads the list if the server refuses.
							delete(classItem);
							L.i(TAG,
									"---班级数据集个数---->>>" + totalList.size()
											+ "----当前班级索引--->>>" + position);
							// 判断集合是否有数据
							if (totalList.size() > 0) {
								// 删除对应位置数据
								totalList.remove(position);
							}

							L.i(TAG, "---删除班级数据集个数---->>>"
									+ totalList.size());
                            // 设置空数据提示
                            myListView.setEmptyView(mViewStub);
							// 通知适配器，数据发生改变，列表刷新视图
							mainAdapter.notifyDataSetChanged();

							// The title shows the remaining count, e.g. 3 classes with one deleted
							// gives "我的班级(2)".
							textview_title.setText("我的班级" + "("
									+ totalList.size() + ")");
							break;
						}
					}
				});

	}

	/**
	 * 删除班级
	 */
	private void delete(Map<String, String> classItem) {

		// classItem must contain "id"; it becomes the single task parameter params[0].
		String[] parStrings = { classItem.get("id").toString() };

		new AsyncTask<String, Void, JSONObject>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				// The result stays null when the request throws or the reply fails JsonValidator,
				// and onPostExecute treats that as a failure.
				JSONObject jsonObject = null;
				String jsonString = "";
				try {
					L.i(TAG, "---->>>删除班级的ID:" + params[0]);
					Map<String, String> par = new HashMap<String, String>();
					par.put("classId", params[0]);
					// The class id is posted as the "classId" form parameter.
					jsonString = HttpClientUtils.doPostByMap(
							BuildConfig.MYCLASS_DELETE_PATH, par);
					L.i(TAG, "----删除班级返回结果---->>>" + jsonString);
					if (JsonValidator.getInstance().validate(jsonString)) {
						jsonObject = new JSONObject(jsonString);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {

						int codeResult = jsonObject.getInt("respCode");

						// Only respCode 1000 counts as success. Any other code, a missing respCode
						// (getInt throws) or a null reply shows a failure toast and reloads, which
						// brings the removed row back.
						if (codeResult == 1000) {
							// 删除成功
							T.showShort(getApplicationContext(), "删除成功");
						} else {
							// 删除失败，班级还在：按服务器重新加载列表
							T.showShort(getApplicationContext(), "删除失败");
							asyncTaskData();
						}
					} catch (Exception e) {
						// 删除失败
						T.showShort(getApplicationContext(), "删除失败");
						asyncTaskData();
					}
				} else {
					// 网络异常或回复不合法，删除失败
					T.showShort(getApplicationContext(), "删除失败");
					asyncTaskData();
				}
			}
		}.execute(parStrings);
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
		// Cleanup mirrors initView: both services are stopped and both receivers unregistered.
		super.onDestroy();
		L.i(TAG, "--------MyClassActivity--------onDestroy销毁---------->>>");
		// 当停止应用时 停止服务
		stopService(netService);
		// 当停止应用时 停止学生申请监听服务
		stopService(studentJoinApplyService);

		// 注销网络广播
		unregisterReceiver(isNetReceiver);

		// 注销班级学生申请回调监听广播
		unregisterReceiver(isStudentJoinApplyReceiver);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Clicking either empty-state view retries the load.
		switch (view.getId()) {
		case R.id.net_status_bar_top:
			// 如果无网络连接,点击跳转到网络设置界面
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.title_btn_class_add:
			// 跳转到创建班级
			intent = new Intent(this, MyClassCreateActivity.class);
			startActivity(intent);
			break;

            case R.id.empty_image:
                asyncTaskData();
                break;

            case R.id.empty_data:
                asyncTaskData();
                break;
		}
	}

	/** 异步访问 获取班级列表 */
	public void asyncTaskData() {
		// 重新加载数据,置空
		this.totalList = new ArrayList<Map<String, String>>();
		// 老师Id作为参数获取班级数据

		String[] parStrings = { PreferencesUtils.getString(
				getApplicationContext(), "teacher.id") };

		// totalList now refers to the new list handed to the task, so the swipe delete and the
		// join receiver always work on the latest load's list.
		TeacherMyClassListAsyncTask mTeacherMyClassListAsyncTask = new TeacherMyClassListAsyncTask(
				MyClassActivity.this, textview_title, mViewStub, myListView,
				mainAdapter, totalList);
		mTeacherMyClassListAsyncTask.execute(parStrings);
	}

	/** 注册网路监听广播 **/
	public void regisReceiver() {
		isNetReceiver = new IsNetReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts sent with this exact action reach the network receiver.
		filter.addAction("com.branezo.teacher.android.activity.MyClassActivity.Net");
		registerReceiver(isNetReceiver, filter);
	}

	/** 启动网络监听回调服务 ***/
	private void startNetService() {
		netService = new Intent(this, ListenNetStateService.class);
		startService(netService);
	}

	// 注册我的班级监听学生加入班级申请New通知
	public void studentRegisReceiver() {
		isStudentJoinApplyReceiver = new isStudentJoinApplyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.branezo.teacher.android.activity.MyClassActivity.ClassJoinNewInfo");
		registerReceiver(isStudentJoinApplyReceiver, filter);
	}

	// 启动学生加入班级申请New通知
	private void startStudentJoinApplyService() {
		studentJoinApplyService = new Intent(this, ListenNewInfoService.class);
		startService(studentJoinApplyService);
	}

	/** 网络监听广播 **/
	public class IsNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String isNet = intent.getExtras().getString("isNet");
			// Only the exact string "true" hides the bar; any other value shows it.
			if (isNet.equals("true")) {
				mNetErrorView.setVisibility(View.GONE);
			} else {

				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}
	}

	// 接收广播--判断我的班级是否存在新的学生入班申请
	public class isStudentJoinApplyReceiver extends BroadcastReceiver {

		/**
		 * For each loaded class it scans the broadcast's JSON array and copies "size" into
		 * "newSize" when "classid" equals the class "id". For example, classes with ids 7 and 9
		 * and the array [{"classid":"9","size":"2"}] give class 9 a newSize of "2", and class 7 is
		 * unchanged. With a null or empty totalList nothing happens.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Bundle bundle = intent.getExtras();
				String newInfoResult = bundle.getString("isNewInfo");
				// 循环遍历总班级列表
				Map<String, String> parMap = null;
				List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
				if (null != totalList && totalList.size() > 0) {
					for (int i = 0; i < totalList.size(); i++) {
						// 循环遍历总班级列表的每个单独班级集合
						parMap = totalList.get(i);
						Object object = null;
						// The array is parsed again for every class; a parse error jumps to the
						// catch and skips the adapter update.
						JSONArray jsonArray = new JSONArray(newInfoResult);
						// 循环遍历从服务器获取的集合
						for (int j = 0; j < jsonArray.length(); j++) {
							// 获取服务器集合里面的每个班级数属性
							object = jsonArray.get(j);
							Map<String, String> jsonMap = JSONUtils
									.parseKeyAndValueToMap(object.toString());

							// 判断总班级列表的每个单独班级集合属性的ID和服务器返回班级的ID一致，根据ID更新对应未读入班数
							if (parMap.get("id").toString()
									.equals(jsonMap.get("classid").toString())) {
								// newSize
								parMap.put("newSize", jsonMap.get("size")
										.toString());
							}
						}
						// Every class is added whether or not it matched, so listMaps has the same
						// order and size as totalList.
						listMaps.add(parMap);
					}
					// The same map objects that were updated in place are rebound to the adapter,
					// then the view is refreshed.
					mainAdapter.bindData(context, listMaps);
					mainAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "-------学生加入班级申请监听回调更新UI异常---->>>" + e);
			}

		}

	}

}
