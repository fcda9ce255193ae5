/*
 * Loads the teacher's classes into a pull-to-refresh list and shows the count in the title.
 * doInBackground posts the teacher ID from params[0] and parses the classlist array into string
 * maps, which it appends to the caller's list. On a valid reply it also stores the current time
 * under "lastUpdateTime", a key that TeacherHistoricalEvaluationListAsyncTask writes too.
 * onPostExecute binds the list, sets the load-fail stub as the empty view, ends the refresh,
 * updates the title and dismisses the progress dialog opened in onPreExecute.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewStub;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherMyClassListViewAdapter;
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
 * @ClassName TeacherMyClassListAsyncTask
 * @Description 老师班级列表异步线程
 */
@SuppressLint("SimpleDateFormat")
public class TeacherMyClassListAsyncTask extends AsyncTask<String, Void, List<Map<String, String>>> {
    private final String                                TAG = TeacherMyClassListAsyncTask.class.getSimpleName();
    private       Context                               contextTask;
    private       MyListView                            myListView;
    private       TeacherMyClassListViewAdapter         mainAdapter;
    /**
     * Shared with the caller and only appended to, so unless the caller clears it before a
     * refresh, earlier classes appear again and the title count includes them.
     */
    private       List<Map<String, String>>             totalList;
    private       CustomProgressDialog                  progressDialog;
    private       TextView                              textview_title;
    private       ViewStub                              mViewStub;

    public TeacherMyClassListAsyncTask(Context contextTask, TextView textview_title, ViewStub vs_LoadfailViewStub, MyListView myListView, TeacherMyClassListViewAdapter mainAdapter, List<Map<String, String>> totalList) {
        this.contextTask = contextTask;
        this.myListView = myListView;
        this.mainAdapter = mainAdapter;
        this.totalList = totalList;
        this.textview_title = textview_title;
        this.mViewStub = vs_LoadfailViewStub;
    }

    @Override
    protected List<Map<String, String>> doInBackground(String... params) {
        try {
            final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Only logged; the request itself carries no time filter.
            final String lastUpdateTime = PreferencesUtils.getString(contextTask, "lastUpdateTime");

            //设置加载时间
            Thread.sleep(500);

            L.i(TAG, "---->>>启动初始获取老师ID:" + params[0]);
            L.i(TAG, "---->>>上回更新时间：" + lastUpdateTime);
            L.i(TAG, "---->>>启动加载线程获取数据");

            Map<String, String> par = new HashMap<String, String>();
            /**老师ID*/
            par.put("teacherId", params[0]);

            String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYCLASS_LIST_PATH, par);
            L.i(TAG, "---->>>接收服务器参数：" + jsonString);

            //判断请求服务器是否成功，并且数据是否正确
            if (JsonValidator.getInstance().validate(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Any other code leaves the list unchanged yet still updates the stored time
                // below.
                if (jsonObject.getInt("respCode") == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("classlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        // Each array element is turned back into a string and parsed into a flat
                        // map that the adapter reads.
                        Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
                        totalList.add(parMap);
                    }
                }

                //保存下次运行时间
                String currentTime = sDateFormat.format(new Date());
                PreferencesUtils.putString(contextTask, "lastUpdateTime", currentTime);
                // Reads the value back only to log what was saved.
                L.i(TAG, "---->>>当前时间作为下次更新时间：" + PreferencesUtils.getString(contextTask, "lastUpdateTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "异步获取班级列表异常：" + e);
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
        // When the request fails or returns no classes and the list is empty, the stub shows
        // instead of rows.
        myListView.setEmptyView(mViewStub);
        myListView.setAdapter(mainAdapter);

        /** 通知listView刷新数据完毕 */
        myListView.onRefreshComplete();
        // The count is the size of the whole bound list, so three maps give "我的班级(3)", including
        // any rows the caller's list already held.
        textview_title.setText("我的班级(" + result.size() + ")");

        // Dismissed after the title update, so the dialog closes once every view change is done.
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
