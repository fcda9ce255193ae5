/*
 * Fetches the list of messages waiting for evaluation from the server in the background and shows
 * it in a list view. doInBackground posts teacherId and status to TEACHER_WAIT_LIST_PATH and
 * checks that the reply is valid JSON. It then appends each waitingList element, as a string map,
 * to the caller's list and saves the current time in preferences as lastUpdateTime. A progress
 * dialog is shown from onPreExecute until onPostExecute ends. onPostExecute binds the list to the
 * adapter, sets the ViewStub as the empty view and calls onRefreshComplete.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewStub;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherNewsListViewAdapter;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用异步任务加载待评价消息
 */
@SuppressLint("SimpleDateFormat")
public class TeacherNewsListAsyncTask extends AsyncTask<String,Void,List<Map<String,String>>>{
    private final String TAG = TeacherNewsListAsyncTask.class.getSimpleName();
    private Context contextTask;
    private ViewStub mViewStub;
    private List<Map<String,String>> totalList;
    private TeacherNewsListViewAdapter mainAdapter;
    private CustomProgressDialog progressDialog = null;
    private MyListView myListView;


    /**
     * Keeps references only; the supplied list is filled in the background and then handed to the
     * adapter.
     */
    public TeacherNewsListAsyncTask(Context context,ViewStub viewStub,MyListView lv,TeacherNewsListViewAdapter adapter,List<Map<String,String>>totalList){
        this.contextTask = context;
        this.mViewStub = viewStub;
        this.myListView = lv;
        this.mainAdapter = adapter;
        this.totalList = totalList;
    }

    @Override
    protected List<Map<String,String>> doInBackground(String... params) {
        try {
            // Formats to minute precision, so the saved lastUpdateTime carries no seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The previous timestamp is only logged here; the request does not send it.
            String lastUpdateTime = PreferencesUtils.getString(contextTask,"lastUpdateTime");
            Thread.sleep(500);
            L.i(TAG,"---->>>启动初始获取老师ID:"+params[0]);
            L.i(TAG,"---->>>上回更新时间："+lastUpdateTime);
            L.i(TAG,"---->>>启动加载线程获取数据");
            /**联网查询**/
            Map<String,String> par = new HashMap<String, String>();
            // Needs two arguments, teacher id then status; with fewer, the exception is caught and
            // the list is returned unchanged.
            par.put("teacherId",params[0]);
            par.put("status",params[1]);
            String str = HttpClientUtils.doPostByMap(BuildConfig.TEACHER_WAIT_LIST_PATH,par);
            L.i(TAG,"---->>>接收服务器参数："+str);
            JsonValidator validator = JsonValidator.getInstance();
            // If the reply is not valid JSON, neither the list nor the saved timestamp changes.
            if(validator.validate(str)){
                JSONObject jsonObject = new JSONObject(str);
                if(jsonObject.getInt("respCode")==1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("waitingList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        Map<String,String> parMap =  JSONUtils.parseKeyAndValueToMap(object.toString());
                        totalList.add(parMap);
                    }
                }
                // Saved whenever the reply is valid JSON, even when respCode is not 1000 and
                // nothing was added.
                PreferencesUtils.putString(contextTask,"lastUpdateTime",format.format(new Date()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,"异步获取待评价消息异常："+e);
        }
        return totalList;
    }

    @Override
    protected void onPreExecute() {
        startProgressDialog("加载中");
    }

    @Override
    protected void onPostExecute(List<Map<String, String>> result) {
        L.i(TAG,"---->>>启动异步得到数据，并初始化到adapter中："+result.size());
        mainAdapter.bindData(contextTask,result);
        // Set before the adapter, so an empty result shows the ViewStub rather than a blank list.
        myListView.setEmptyView(mViewStub);
        myListView.setAdapter(mainAdapter);
        // Ends the list's refresh state whether or not loading succeeded.
        myListView.onRefreshComplete();
        stopProgressDialog();
    }



/**************************************************分割
 * 开始进度条*************************************************************************************/
    private void startProgressDialog(String msg) {
        // Creates the dialog lazily once; stopProgressDialog nulls it, so the next start makes a
        // new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(contextTask);
            progressDialog.setMessage(contextTask,msg);
        }

        progressDialog.show();
    }
/**************************************************分割
 * 停止进度条*************************************************************************************/

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
