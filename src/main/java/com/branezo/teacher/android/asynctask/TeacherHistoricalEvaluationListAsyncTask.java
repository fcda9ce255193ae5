/*
 * Loads a teacher's evaluation records for a time range into a pull-to-refresh list.
 * doInBackground posts the request, parses the waitingList array of the reply into string maps,
 * and appends them to the list the caller passed in. onPostExecute then binds that list to the
 * adapter, sets the empty view and ends the refresh. The list is shared with the caller and never
 * cleared here, so old rows remain unless the caller empties it before re-running. A valid reply
 * also stores the current time under "lastUpdateTime", the same preference key
 * TeacherMyClassListAsyncTask writes.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewStub;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherHistoricalEvaluationListViewAdapter;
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
 * @ClassName TeacherHistoricalEvaluationListAsyncTask
 * @Description 老师评价列表异步线程
 */
@SuppressLint("SimpleDateFormat")
public class TeacherHistoricalEvaluationListAsyncTask extends AsyncTask<String, Void, List<Map<String, String>>> {
    private final String                                TAG = TeacherHistoricalEvaluationListAsyncTask.class.getSimpleName();
    private       Context                                       contextTask;
    private       MyListView                                    myListView;
    private       TeacherHistoricalEvaluationListViewAdapter    mainAdapter;
    /**
     * Owned by the caller; new rows are appended after whatever it already holds.
     */
    private       List<Map<String, String>>                     totalList;
    private       CustomProgressDialog                          progressDialog;
    private       ViewStub                                      mViewStub;

    public TeacherHistoricalEvaluationListAsyncTask(Context contextTask, ViewStub vs_LoadfailViewStub, MyListView myListView, TeacherHistoricalEvaluationListViewAdapter mainAdapter, List<Map<String, String>> totalList) {
        this.contextTask = contextTask;
        this.mViewStub = vs_LoadfailViewStub;
        this.myListView = myListView;
        this.mainAdapter = mainAdapter;
        this.totalList = totalList;
    }

    @Override
    protected List<Map<String, String>> doInBackground(String... params) {
        try {
            // Minute precision, so two refreshes within the same minute store identical
            // timestamps.
            final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The stored time is only logged; the request's range comes from params instead.
            final String lastUpdateTime = PreferencesUtils.getString(contextTask, "lastUpdateTime");

            //设置加载时间
            Thread.sleep(500);

            L.i(TAG, "---->>>启动初始获取老师ID:" + params[0]);
            L.i(TAG, "---->>>上回更新时间：" + lastUpdateTime);
            L.i(TAG, "---->>>启动加载线程获取数据");

            // params must hold at least four strings: teacher ID, begin time, end time, type, at
            // indexes 0 to 3.
            Map<String, String> par = new HashMap<String, String>();
            /**老师ID*/
            par.put("teacherid", params[0]);
            /**开始时间*/
            par.put("begintime", params[1]);
            /**结束时间*/
            par.put("endtime", params[2]);
            /**类型*/
            par.put("type", params[3]);

            String jsonString = HttpClientUtils.doPostByMap(BuildConfig.WAITING_SELECTALLBACKWAITING, par);
            L.i(TAG, "---->>>接收服务器参数：" + jsonString);

            //判断请求服务器是否成功，并且数据是否正确
            if (JsonValidator.getInstance().validate(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A non-1000 code adds no rows but still falls through to save the timestamp,
                // since only a validation failure skips that step.
                if (jsonObject.getInt("respCode") == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("waitingList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        // Each element is turned back into a string and parsed into a flat map; an
                        // exception partway through keeps the rows already appended.
                        Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
                        totalList.add(parMap);
                    }
                }
                //保存下次运行时间
                String currentTime = sDateFormat.format(new Date());
                PreferencesUtils.putString(contextTask, "lastUpdateTime", currentTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "异步获取待评价消息异常：" + e);
        }

        return totalList;
    }

    @Override
    protected void onPreExecute() {
        startProgressDialog("加载中");
    }

    @Override
    protected void onPostExecute(List<Map<String, String>> result) {
        L.i(TAG, "---->>>启动异步得到数据，并初始化到adapter中：" + result.size());
        /**保存数据列表到Adapter的数组中*/
        mainAdapter.bindData(contextTask, result);
        // The ViewStub shows only when the bound list has no rows, which includes a failed request
        // on an initially empty list.
        myListView.setEmptyView(mViewStub);
        myListView.setAdapter(mainAdapter);

        /** 通知listView刷新数据完毕 */
        myListView.onRefreshComplete();

        // Dismissed last so the dialog stays up through binding and the refresh callback.
        stopProgressDialog();
    }

    private void startProgressDialog(String dialogText) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(contextTask);
            progressDialog.setMessage(contextTask, dialogText);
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
