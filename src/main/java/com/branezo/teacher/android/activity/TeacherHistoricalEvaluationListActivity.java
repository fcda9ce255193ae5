/*
 * Shows a pull-to-refresh list of a teacher's historical evaluations for a begin date, end date
 * and type taken from the launching intent, and keeps a top banner in step with network state.
 * onCreate reads the extras and wires the views. Each onResume checks connectivity, starts a
 * TeacherHistoricalEvaluationListAsyncTask that fills the list through the adapter, and
 * re-attaches the list listeners. A broadcast receiver and a network-watching service are started
 * in initView and released in onDestroy. The back icon and the back key both return to
 * MyStatisticalReviewActivity.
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
import com.branezo.teacher.android.adapter.TeacherHistoricalEvaluationListViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherHistoricalEvaluationListAsyncTask;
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
 * 历史评价列表页面
 */
public class TeacherHistoricalEvaluationListActivity extends BaseActivity implements View.OnClickListener {
    
    private final String TAG = TeacherHistoricalEvaluationListActivity.class.getSimpleName();
    
    private MyListView myListView;
    private TeacherHistoricalEvaluationListViewAdapter mainAdapter;
    private TextView textview_title;// 标题
    private View mNetErrorView;// 网络错误
    private ImageView student_edit_canelxin;// 返回
    private TextView empty_data;// 加载数据
    private ImageView empty_image;// 加载图片
    private ViewStub mViewStub;
    private String begintime;//开始日期
    private String endtime;//结束日期
    private String type;//1 闯关，其他 模考
    
    /**
     * Each asyncTaskData call replaces this with a new empty list and hands it, with the adapter,
     * to the async task.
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
        setContentView(R.layout.teacher_activity_historicalevaluation);
        L.i(TAG, "---->>>加载TreatHandleActivity");
        // The launching intent must carry extras with begintime, endtime and type; a missing
        // bundle throws a NullPointerException here, and a missing type throws one at initView's
        // type check.
        Bundle bundleobj = getIntent().getExtras();
        begintime = bundleobj.getString("begintime");
        endtime = bundleobj.getString("endtime");
        type = bundleobj.getString("type");
        // initView runs before myListView is looked up, which works because initView never touches
        // the list; onResume, which does use it, only runs after onCreate returns.
        initView();
        mainAdapter = new TeacherHistoricalEvaluationListViewAdapter();
        myListView = (MyListView)this.findViewById(R.id.treathandle_historical_listview);
    }
    
    /**
     * 初始化
     */
    public void initView() {
        mNetErrorView = findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        
        textview_title = (TextView)findViewById(R.id.textview_title);
        // Only the exact string "1" gives the challenge title; any other value, e.g. "2", gets the
        // mock-exam title.
        if(type.equals("1")){
            textview_title.setText("历史评价-闯关");
        }else{
            textview_title.setText("历史评价-模考");
        }
        
        student_edit_canelxin = (ImageView)findViewById(R.id.student_edit_canelxin);
        student_edit_canelxin.setOnClickListener(this);
        student_edit_canelxin.setVisibility(View.VISIBLE);
        
        // 获取数据数据异常
        mViewStub = (ViewStub)findViewById(R.id.empty);
        // The stub is inflated at once so empty_data and empty_image exist for the lookups below;
        // the stub itself is also passed to the async task.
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
                    // The row object is serialised with JsonUtil and re-parsed only to read its
                    // status; a row without status makes get throw JSONException, which the catch
                    // below logs instead of crashing.
                    String status = new JSONObject(JsonUtil.objectToJson(object)).get("status").toString();
                    
                    L.i(TAG, "---->>>点击行获取行对象转JSON：" + JsonUtil.objectToJson(object) + "--->>>status：" + status);
                    
                    if ("1".equals(status)) {
                        Intent intent = new Intent(TeacherHistoricalEvaluationListActivity.this,TeacherAssEssActivity.class);
                        Bundle bundle = new Bundle();
                        // The assessment screen receives the whole row as a JSON string under
                        // "data".
                        bundle.putString("data", JsonUtil.objectToJson(object));//转为json
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        T.showLong(TeacherHistoricalEvaluationListActivity.this, "已评价");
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
                // trigger the item click.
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
        // Undoes the setup from initView: the service started with netService is stopped and the
        // receiver registered in regisReceiver is unregistered, each once, matching the single
        // setup in onCreate.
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
            case R.id.student_edit_canelxin:
                Intent intentmodel = new Intent(this, MyStatisticalReviewActivity.class);
                startActivity(intentmodel);
                // Finishing keeps this list from staying on the back stack beneath the statistics
                // screen.
                this.finish();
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
     * 跳转到历史详情页面
     */
    public void setHistoricalDetails(String waitingid, String hissn, String part, String classtype) {
        Intent intent = new Intent(TeacherHistoricalEvaluationListActivity.this, MyHistoricalDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("waitingid", waitingid);
        bundle.putString("hissn", hissn);
        // Forwards the type and dates this list was opened with, alongside the row identifiers, so
        // the details page gets the same query values.
        bundle.putString("type", type);
        bundle.putString("part", part);
        bundle.putString("classtype", classtype);
        //传递开始时间以及结束时间
        bundle.putString("begintime", begintime);
        bundle.putString("endtime", endtime);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }
    
    @Override
    public void onBackPressed() {
        // super finishes this activity; the statistics screen is then started explicitly so back
        // leads there rather than to whatever was beneath.
        super.onBackPressed();
        Intent intentmodel = new Intent(this, MyStatisticalReviewActivity.class);
        startActivity(intentmodel);
        this.finish();
    }
    
    /**
     * 异步加载数据
     */
    public void asyncTaskData() {
        totalList = new ArrayList<Map<String, String>>();// 总的记录
        
        // Arguments go to the task in the order teacher id, begin date, end date, type; the
        // teacher id is read from preferences under "teacher.id".
        String[] parStrings = {PreferencesUtils.getString(getApplicationContext(), "teacher.id"),begintime,endtime,type};// 方法参数数组
        
        TeacherHistoricalEvaluationListAsyncTask that = new TeacherHistoricalEvaluationListAsyncTask(TeacherHistoricalEvaluationListActivity.this, mViewStub, myListView, mainAdapter,totalList);
        // 方法调用
        that.execute(parStrings);
    }
    
    /**
     * 注册广播接收者，监听当前网络状态
     */
    public void regisReceiver() {
        isNetReceiver = new IsNetReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the same string that TeacherNewsListActivity registers, so one broadcast
        // reaches both screens when both are alive.
        filter.addAction("com.branezo.teacher.android.activity.TeacherNewsListActivity.Net");
        registerReceiver(isNetReceiver, filter);
    }
    
    /**
     * 启动监听网络状态的服务
     */
    private void startNetService() {
        netService = new Intent(TeacherHistoricalEvaluationListActivity.this, ListenNetStateService.class);
        startService(netService);
    }
    
    /**
     * 广播接受者IsNetReceiver，显示、隐藏网络状态提示
     */
    public class IsNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "isNet" extra; only the exact string "true" hides the banner and any other
            // value shows it, while an intent without extras or without isNet throws.
            if (intent.getExtras().getString("isNet").equals("true")) {
                mNetErrorView.setVisibility(View.GONE);
            } else {
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
