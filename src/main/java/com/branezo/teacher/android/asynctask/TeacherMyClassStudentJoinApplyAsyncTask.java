/*
 * Fetches the pending requests of students to join one class and shows them in a list. The caller
 * passes the class id as the first execute argument, along with the list view, its adapter, an
 * empty-state ViewStub, a click listener and the list to fill. onPreExecute shows a progress
 * dialog on the UI thread. doInBackground posts the class id and appends each returned entry to
 * the shared list as a string map. onPostExecute then binds that list to the adapter, attaches the
 * adapter to the list view and closes the dialog.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewStub;
import android.widget.ListView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.adapter.TeacherMyClassStudentJoinApplyViewAdapter;
import com.branezo.teacher.android.common.listener.MyTextViewOnClickListener;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 获取学生加入班级申请列表异步方法
 */
@SuppressLint("SimpleDateFormat")
public class TeacherMyClassStudentJoinApplyAsyncTask extends
        AsyncTask<String, Void, List<Map<String, String>>> {
    private final String TAG = TeacherMyClassStudentJoinApplyAsyncTask.class.getSimpleName();
    private TeacherMyClassStudentJoinApplyViewAdapter mainAdapter;
    private Context contextTask;
    private ListView myListView;
    private ViewStub mViewStub;
    private CustomProgressDialog progressDialog;
    /**
     * Owned by the caller and filled in place; it is never cleared here, so reusing the same list
     * across runs keeps earlier rows.
     */
    private List<Map<String, String>> totalList;
    private MyTextViewOnClickListener mListener;

    public TeacherMyClassStudentJoinApplyAsyncTask(Context context,
                                                   ViewStub vs, ListView myListView, TeacherMyClassStudentJoinApplyViewAdapter mainAdapter,
                                                   List<Map<String, String>> totalList, MyTextViewOnClickListener listener) {
        this.contextTask = context;
        this.mViewStub = vs;
        this.myListView = myListView;
        this.mainAdapter = mainAdapter;
        this.totalList = totalList;
        this.mListener = listener;

    }

    @Override
    protected List<Map<String, String>> doInBackground(String... params) {
        // Any failure, such as a missing class id argument, a network error or malformed JSON, is
        // caught and logged, and the list is returned with whatever rows were added before it.
        try {
            Thread.sleep(500);
            L.i(TAG, "---->>>启动初始获取班级ID:" + params[0]);

            // 启动加载线程获取数据
            L.i(TAG, "---->>>启动加载线程获取数据");
            Map<String, String> par = new HashMap<String, String>();
            par.put("classId", params[0]);
            String jsonString = HttpClientUtils.doPostByMap(
                    BuildConfig.MYCLASS_STUDENT_JOINAPPLY_PATH, par);
            L.i(TAG, "---->>>接收服务器参数：" + jsonString);
            // Rows are added only when the reply passes validation and respCode equals 1000;
            // otherwise the list comes back unchanged.
            if (JsonValidator.getInstance().validate(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                int respCode = jsonObject.getInt("respCode");
                if (respCode == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("studentlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        // Each array element is turned back into JSON text and converted by
                        // JSONUtils into one row map for the adapter.
                        Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
                        totalList.add(parMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "异步获取学生加入班级申请列表异常：" + e);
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
        // result is the same list object as totalList. With the ViewStub set as the empty view,
        // the list view shows it instead of rows when the adapter has none.
        mainAdapter.bindData(contextTask, result, mListener);
        myListView.setEmptyView(mViewStub);
        myListView.setAdapter(mainAdapter);
        mainAdapter.notifyDataSetChanged();
        stopProgressDialog();

    }

    private void startProgressDialog(String noticStr) {
        // The dialog is created once and reused if this task shows it again; stopProgressDialog
        // clears it, so a later call builds a new one.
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
