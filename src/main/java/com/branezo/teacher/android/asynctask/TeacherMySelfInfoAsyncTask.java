/*
 * Loads a teacher's profile sections on a background thread and shows them in a list. onPreExecute
 * shows a progress dialog on the UI thread. doInBackground parses a JSON string and appends each
 * element of its teacherinfolist array, as a string map, to the list given to the constructor.
 * onPostExecute then binds that same list and the click listener to the adapter, sets the adapter
 * on the ListView and closes the dialog. The list is appended to and never cleared, so entries
 * pile up if one list is reused across runs.
 */
package com.branezo.teacher.android.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.branezo.teacher.android.adapter.TeacherMySelfInfoViewAdapter;
import com.branezo.teacher.android.common.listener.MyOnClickListener;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用异步任务加载老师个人简介信息
 */
@SuppressLint("SimpleDateFormat")
public class TeacherMySelfInfoAsyncTask extends AsyncTask<String,Void,List<Map<String,String>>>{
    private final String TAG = TeacherMySelfInfoAsyncTask.class.getSimpleName();
    private Context contextTask;
    private List<Map<String,String>> totalList;
    private TeacherMySelfInfoViewAdapter mainAdapter;
    private CustomProgressDialog progressDialog = null;
    private MyOnClickListener mListener;
    private ListView myListView;



    /**
     * Only stores references; nothing is loaded or bound until the task is executed, and the
     * caller's list is the one that gets filled.
     */
    public TeacherMySelfInfoAsyncTask(Context context, ListView myListView, TeacherMySelfInfoViewAdapter adapter, List<Map<String,String>> totalList,MyOnClickListener  mListener){
        this.contextTask = context;
        this.myListView = myListView;
        this.mainAdapter = adapter;
        this.totalList = totalList;
        this.mListener = mListener;
    }

    @Override
    protected List<Map<String,String>> doInBackground(String... params) {
        try {
            // Adds a fixed half-second delay before any work; an interruption here jumps to the
            // catch block, and the list comes back unchanged.
            Thread.sleep(500);
            // Needs at least one argument: calling execute() with none throws
            // ArrayIndexOutOfBoundsException, which the catch below absorbs, so the list is
            // returned as it was.
            L.i(TAG,"---->>>启动初始获取班级ID:"+params[0]);
            L.i(TAG,"---->>>启动加载线程获取数据");
            Map<String,String> par = new HashMap<String, String>();
            par.put("classId",params[0]);
            // 固定的本地数据，未请求服务器
            String str = "{\"respCode\":1000,\"remark\":\"成功\",\"teacherinfolist\":[{\"typename\":\"教学特色\",\"typecontent\":\"精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默\"},{\"typename\":\"传奇履历\",\"typecontent\":\"精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默，精确考点，口语达人；课堂轻松幽默\"}]}";
            L.i(TAG,"---->>>接收服务器参数："+str);
                JSONObject jsonObject = new JSONObject(str);
                // Entries are added only when respCode is 1000; any other code leaves the list
                // unchanged and logs nothing.
                if(jsonObject.getInt("respCode")==1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("teacherinfolist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        // Each array element is turned back into JSON text and flattened into a
                        // map by JSONUtils; here each element is an object with typename and
                        // typecontent.
                        Map<String,String> parMap =  JSONUtils.parseKeyAndValueToMap(object.toString());
                        // Appends without clearing, so if parsing fails partway, the elements
                        // already added stay in the list.
                        totalList.add(parMap);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,"异步获取老师个人简介信息异常："+e);
        }
        return totalList;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is visible while the data is
        // prepared.
        startProgressDialog("加载中");
    }

    @Override
    protected void onPostExecute(List<Map<String, String>> result) {
        L.i(TAG,"---->>>启动异步得到数据，并初始化到adapter中："+result.size());
        // result is the same object as totalList, so the adapter holds the caller's list, not a
        // copy made by this task.
        mainAdapter.bindData(contextTask,result,mListener);
        myListView.setAdapter(mainAdapter);
        stopProgressDialog();
    }



/**************************************************分割
 * 开始进度条*************************************************************************************/
    private void startProgressDialog(String msg) {
        // Creates the dialog at most once per task; stopProgressDialog nulls the field, so a later
        // start builds a new one.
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
