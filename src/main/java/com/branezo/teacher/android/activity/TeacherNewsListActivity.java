/*
 * Shows the teacher's message list with pull-to-refresh and a top banner that follows network
 * state. onCreate sets the layout and views. Each onResume checks connectivity, starts a
 * TeacherNewsListAsyncTask with the teacher id and a fixed "1" argument, and re-attaches the list
 * listeners. A broadcast receiver and a network-watching service start in initView and are
 * released in onDestroy. Rows whose status is "1" open the assessment screen with the row as JSON;
 * other rows only show a toast.
 */
package com.branezo.teacher.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherNewsListViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherNewsListAsyncTask;
import com.branezo.teacher.android.common.listener.netstatus.ListenNetStateService;
import com.branezo.teacher.android.common.utils.JsonUtil;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.NetUtil;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 老师消息列表页面
 */
public class TeacherNewsListActivity extends BaseMainActivity implements View.OnClickListener {
    
    private final String TAG = TeacherNewsListActivity.class.getSimpleName();
    
    private MyListView myListView;
    private TeacherNewsListViewAdapter mainAdapter;
    private TextView textview_title;// 标题
    private View mNetErrorView;// 网络错误
    
    private TextView empty_data;// 加载数据
    private ImageView empty_image;// 加载图片
    private ViewStub mViewStub;
    
    /**
     * Replaced by a new empty list on each asyncTaskData call, before the task is started with it.
     */
    List<Map<String, String>> totalList = null;
    private IsNetReceiver isNetReceiver;// 网络状态广播接收者
    /**
     * Held so onDestroy stops the same service that startNetService started.
     */
    private Intent netService = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_teachernews);
        L.i(TAG, "---->>>加载TreatHandleActivity");
        
        // initView registers the receiver and starts the service, so it must run once per
        // instance; onCreate is its caller in this class.
        initView();
        mainAdapter = new TeacherNewsListViewAdapter();
        
        // Looked up after initView because only onResume and asyncTaskData use the list, and both
        // run after onCreate finishes.
        myListView = (MyListView)this.findViewById(R.id.treathandle_listview);
        
    }
    
    /**
     * 初始化
     */
    public void initView() {
        mNetErrorView = findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        
        textview_title = (TextView)findViewById(R.id.textview_title);
        textview_title.setText(R.string.treat_zypj);
        
        // 获取数据数据异常
        mViewStub = (ViewStub)findViewById(R.id.empty);
        // Inflating up front makes empty_data and empty_image findable; the stub itself is also
        // handed to the async task.
        mViewStub.inflate();
        empty_data = (TextView)findViewById(R.id.empty_data);
        empty_image = (ImageView)findViewById(R.id.empty_image);
        
        // Tapping either empty-state view retries the load through onClick.
        empty_data.setOnClickListener(this);
        empty_image.setOnClickListener(this);
        
        // 注册广播接受者，监听网络状态
        regisReceiver();
        // 开启监听网络状态状态的服务
        startNetService();
    }
    
    // 页面重新加载时，或者页面显示时
    @Override
    protected void onResume() {
        super.onResume();
        // 界面加载是增加网络状态的判断
        if (!NetUtil.isNetConnected(this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            mNetErrorView.setVisibility(View.GONE);
        }
        
        // 加载数据
        asyncTaskData();
        
        // 刷新
        myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                asyncTaskData();
            }
        });
        
        //点击
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Object object = parent.getItemAtPosition(position);
                    // The row is serialised with JsonUtil and re-parsed just to read status; a row
                    // lacking status makes get throw JSONException, which the catch logs.
                    String status = new JSONObject(JsonUtil.objectToJson(object)).get("status").toString();
                    
                    L.i(TAG, "---->>>点击行获取行对象转JSON：" + JsonUtil.objectToJson(object) + "--->>>status：" + status);
                    
                    if ("1".equals(status)) {
                        Intent intent = new Intent(TeacherNewsListActivity.this,TeacherAssEssActivity.class);
                        Bundle bundle = new Bundle();
                        // The assessment screen receives the whole row as a JSON string under
                        // "data".
                        bundle.putString("data", JsonUtil.objectToJson(object));//转为json
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Any status other than "1", e.g. "2", only shows the already-evaluated
                        // toast.
                        T.showLong(TeacherNewsListActivity.this, "已评价");
                    }
                } catch (Exception ex) {
                    L.i(TAG, "---->>>点击异常：" + ex);
                    ex.printStackTrace();
                }
            }
        });
        
        //长按
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Returning true consumes the long press, so it has no effect and does not also
                // fire the item click.
                return true;
            }
        });
        
    }
    
    // 界面暂停
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    // 页面停止后调用
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    // 销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "--------TeacherNewsListActivity--------onDestroy销毁---------->>>");
        // Releases the service and receiver set up once in initView, so each is undone exactly
        // once.
        stopService(netService);
        unregisterReceiver(isNetReceiver);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_status_bar_top:
                // Tapping the network banner opens the system Wi-Fi settings.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.empty_image://加载图片
                asyncTaskData();
                break;
            case R.id.empty_data://加载文字
                asyncTaskData();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 异步加载数据
     */
    public void asyncTaskData() {
        totalList = new ArrayList<Map<String, String>>();// 总的记录
        
        // The second argument is always "1" here; unlike the historical list, no dates or type are
        // sent.
        String[] parStrings = {PreferencesUtils.getString(getApplicationContext(), "teacher.id"),"1"};// 方法参数数组
        
        TeacherNewsListAsyncTask that = new TeacherNewsListAsyncTask(TeacherNewsListActivity.this, mViewStub, myListView, mainAdapter,totalList);
        // 方法调用
        that.execute(parStrings);
    }
    
    /**
     * 注册广播接收者，监听当前网络状态
     */
    public void regisReceiver() {
        isNetReceiver = new IsNetReceiver();
        IntentFilter filter = new IntentFilter();
        // The historical-evaluation list registers this same action, so one broadcast updates both
        // screens when both are alive.
        filter.addAction("com.branezo.teacher.android.activity.TeacherNewsListActivity.Net");
        registerReceiver(isNetReceiver, filter);
    }
    
    /**
     * 启动监听网络状态的服务
     */
    private void startNetService() {
        netService = new Intent(TeacherNewsListActivity.this, ListenNetStateService.class);
        startService(netService);
    }
    
    /**
     * 广播接受者IsNetReceiver，显示、隐藏网络状态提示
     */
    public class IsNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact string "true" in the "isNet" extra hides the banner; any other value
            // shows it, and an intent without extras or without isNet throws.
            if (intent.getExtras().getString("isNet").equals("true")) {
                mNetErrorView.setVisibility(View.GONE);
            } else {
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
