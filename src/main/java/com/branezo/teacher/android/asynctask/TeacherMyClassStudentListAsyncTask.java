/*
 * Loads one class's student list and its current notice from the server, fills the caller's list
 * and notice views, and records when the data was last fetched. The class id comes in as the first
 * execute argument. doInBackground appends student rows to the shared list and fills noticeMap,
 * which onPostExecute reads on the UI thread after the background step finishes. onPostExecute
 * shows a title view only when there are no rows, binds the adapter, updates the notice texts and
 * closes the progress dialog opened in onPreExecute.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherMyClassStudentListViewAdapter;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 获取我的班级学生列表异步方法
 */
@SuppressLint("SimpleDateFormat")
public class TeacherMyClassStudentListAsyncTask extends
        AsyncTask<String, Void, List<Map<String, String>>> {

    private final String TAG = TeacherMyClassStudentListAsyncTask.class
            .getSimpleName();
    private TeacherMyClassStudentListViewAdapter mainAdapter;
    private Context contextTask;
    private MyListView myListView;
    private ViewStub mViewStub;
    private CustomProgressDialog progressDialog;
    /**
     * Caller-owned list that is appended in place and never cleared here, so rows from earlier
     * runs with the same list remain.
     */
    private List<Map<String, String>> totalList;
    private TextView teacher_myclass_student_title_lists = null;
    private TextView Tv_notice_id = null;
    private TextView Tv_notice = null;
    /**
     * Written in the background and read in onPostExecute; it holds the keys noticeid and
     * noticecontent.
     */
    private Map<String, String> noticeMap = new HashMap<String, String>();

    public TeacherMyClassStudentListAsyncTask(Context context,
                                              ViewStub vs, MyListView myListView, TeacherMyClassStudentListViewAdapter mainAdapter,
                                              List<Map<String, String>> totalList, TextView Tv_notice, TextView Tv_notice_id, TextView teacher_myclass_student_title_lists) {
        this.contextTask = context;
        this.mViewStub = vs;
        this.myListView = myListView;
        this.mainAdapter = mainAdapter;
        this.totalList = totalList;
        this.Tv_notice = Tv_notice;
        this.Tv_notice_id = Tv_notice_id;
        this.teacher_myclass_student_title_lists = teacher_myclass_student_title_lists;

    }

    @Override
    protected List<Map<String, String>> doInBackground(String... params) {
        try {
            // Formats the current time to minute precision for the lastUpdateTime preference
            // written after a validated reply.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The previous timestamp is only logged; it is not sent with the request.
            String lastUpdateTimeTmp = PreferencesUtils.getString(contextTask, "lastUpdateTime");
            Thread.sleep(500);
            L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);
            L.i(TAG, "---->>>上回更新时间：" + lastUpdateTimeTmp);

            // 启动加载线程获取数据
            L.i(TAG, "---->>>启动加载线程获取数据");
            Map<String, String> par = new HashMap<String, String>();
            par.put("classId", params[0]);
            String jsonString = HttpClientUtils.doPostByMap(BuildConfig.MYCLASS_INFO_PATH, par);
            L.i(TAG, "---->>>接收服务器参数：" + jsonString);
            // Replaced on each run, so every normal path below leaves both notice keys set, using
            // empty strings when the reply lacks them or fails.
            noticeMap = new HashMap<String, String>();
            if (JsonValidator.getInstance().validate(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                int respCode = jsonObject.getInt("respCode");
                if (respCode == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("studentlist");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object object = jsonArray.get(i);
                            Map<String, String> parMap = JSONUtils
                                    .parseKeyAndValueToMap(object.toString());
                            totalList.add(parMap);
                        }
                    }
                    if (jsonObject.has("noticeid")) {
                        noticeMap.put("noticeid", jsonObject.getString("noticeid"));
                    } else {
                        noticeMap.put("noticeid", "");
                    }
                    if (jsonObject.has("noticecontent")) {
                        noticeMap.put("noticecontent", jsonObject.getString("noticecontent"));
                    } else {
                        noticeMap.put("noticecontent", "");
                    }
                } else {
                    noticeMap.put("noticeid", "");
                    noticeMap.put("noticecontent", "");
                }
                // Stored whenever the reply passes validation, including when respCode is not
                // 1000.
                PreferencesUtils.putString(contextTask, "lastUpdateTime", sdf.format(new Date()));
                L.i(TAG, "---->>>当前时间作为下次更新时间："
                        + PreferencesUtils.getString(contextTask, "lastUpdateTime"));
            } else {
                noticeMap.put("noticeid", "");
                noticeMap.put("noticecontent", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "异步获取学生闯关列表异常：" + e);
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
        // The title view is shown only when the list has no rows; since result is totalList, rows
        // left from earlier runs count.
        if (result.size() == 0) {
            teacher_myclass_student_title_lists.setVisibility(View.VISIBLE);
        } else {
            teacher_myclass_student_title_lists.setVisibility(View.GONE);
        }
        mainAdapter.bindData(contextTask, result);
        myListView.setEmptyView(mViewStub);
        myListView.setAdapter(mainAdapter);
        // Called on every completion, including after a failed load, once the adapter is attached.
        myListView.onRefreshComplete();
        // Notice views are updated only when Tv_notice was supplied, and Tv_notice_id is then
        // required as well.
        if (Tv_notice != null) {
            Tv_notice_id.setText(noticeMap.get("noticeid"));
            Tv_notice.setText(noticeMap.get("noticecontent"));
        }
        // When StringUtils.isEmpty reports the notice content empty, this prompt replaces the text
        // set just above.
        if (Tv_notice != null && StringUtils.isEmpty(noticeMap.get("noticecontent"))) {
            Tv_notice.setText("还没有编写公告点击编辑新公告");
        }
        stopProgressDialog();

    }

    private void startProgressDialog(String noticStr) {
        // Created once per task and reused; stopProgressDialog drops it, so the next start builds
        // a new dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(contextTask);
            progressDialog.setMessage(contextTask, noticStr);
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
