/*
 * Fetches the announcement history of one class, leaves out the announcement currently open, and
 * binds the rest to a plain ListView. execute takes the current announcement ID at index 0 and the
 * class ID at index 1, and only the class ID is sent to the server. Each run builds a fresh list,
 * so the list passed to the constructor is not filled and the adapter receives the new one. A
 * progress dialog supplied by the caller is shown and then dismissed when loading ends; if the
 * caller passes null, the task creates one.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherMyClassHisNoticeListViewAdapter;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName TeacherMyClassHisNoticeListAsyncTask
 * @Description 老师历史公告列表异步线程
 */
@SuppressLint("SimpleDateFormat")
public class TeacherMyClassHisNoticeListAsyncTask extends AsyncTask<String, Void, List<Map<String, String>>> {
    private final String                                    TAG = TeacherMyClassHisNoticeListAsyncTask.class.getSimpleName();
    private       Context                                   contextTask;
    private       ListView                                  myListView;
    private       TeacherMyClassHisNoticeListViewAdapter    mainAdapter;
    private       List<Map<String, String>>                 totalList;
    private       CustomProgressDialog                      progressDialog;

    /**
     * The caller's dialog becomes the task's own, so when the task finishes it is dismissed and
     * the task drops its reference.
     */
    public TeacherMyClassHisNoticeListAsyncTask(Context contextTask, CustomProgressDialog progressDialog, ListView myListView, TeacherMyClassHisNoticeListViewAdapter mainAdapter, List<Map<String, String>> totalList) {
        this.contextTask = contextTask;
        this.progressDialog = progressDialog;
        this.myListView = myListView;
        this.mainAdapter = mainAdapter;
        this.totalList = totalList;
    }

    @Override
    protected List<Map<String, String>> doInBackground(String... params) {
        try {
            //设置加载时间
            Thread.sleep(500);

            // Replacing rather than appending means repeated runs never duplicate rows; an
            // InterruptedException from the sleep skips this and returns the constructor's list.
            totalList = new ArrayList<Map<String, String>>();

            L.i(TAG, "---->>>启动初始获取公告ID:" + params[0]);
            L.i(TAG, "---->>>启动初始获取班级ID:" + params[1]);
            L.i(TAG, "---->>>启动加载线程获取数据");

            Map<String, String> par = new HashMap<String, String>();
            /**班级ID*/
            par.put("classId", params[1]);

            String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYCLASS_HIS_NOTICE_PATH, par);
            L.i(TAG, "---->>>接收服务器参数：" + jsonString);

            //判断请求服务器是否成功，并且数据是否正确
            if (JsonValidator.getInstance().validate(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getInt("respCode") == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("noticelist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());

                        L.i(TAG, "---当前公告ID：-->>>" + params[0] + "|||-----公告列表---->>>" + parMap.get("id"));
                        //排除当前公告
                        if (!params[0].equals(parMap.get("id"))) {
                            totalList.add(parMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "异步获取历史公告列表异常：" + e);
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
        // No empty view is set, so an empty result simply shows a blank list.
        myListView.setAdapter(mainAdapter);

        // The dialog closes only after the adapter is set, whether or not the request succeeded.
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
