/*
 * Submits a new class to the server and, on success, switches the form from editing to sharing.
 * The caller passes six strings to execute. onPreExecute shows a progress dialog on the UI thread,
 * then doInBackground posts the strings as a form map on a worker thread. onPostExecute parses the
 * reply and changes the views passed to the constructor. A respCode of 1000 fills in the invite
 * code, swaps the save layout for the share layout and locks the three input fields; any other
 * outcome restores the editable form or only shows an error toast.
 */
package com.branezo.teacher.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MyClassCreateAsyncTask
 * @Description 创建班级用异步类
 */
public class MyClassCreateAsyncTask extends AsyncTask<String, Void, String> {
    private final String                      TAG = MyClassCreateAsyncTask.class.getSimpleName();
    private       TextView                    Tv_InvitCode;
    private       LinearLayout                Ly_BtnSaveLayout;
    private       RelativeLayout              Ly_BtnShareLayout;
    TextView                    Et_ClassName;
    private       EditText                    Et_ClassPeopleNum;
    TextView                    Et_ClassMemo;
    private       Context                     contextTask;
    private       CustomProgressDialog        progressDialog;


    /**
     * Keeps the caller's own view instances, because onPostExecute changes them directly when the
     * task finishes.
     */
    public MyClassCreateAsyncTask(Context context, TextView Tv_InvitCode, LinearLayout Ly_BtnSaveLayout, RelativeLayout Ly_BtnShareLayout, TextView Et_ClassName, EditText Et_ClassPeopleNum, TextView Et_ClassMemo) {
        this.contextTask = context;
        this.Tv_InvitCode = Tv_InvitCode;
        this.Ly_BtnSaveLayout = Ly_BtnSaveLayout;
        this.Ly_BtnShareLayout = Ly_BtnShareLayout;
        this.Et_ClassName = Et_ClassName;
        this.Et_ClassPeopleNum = Et_ClassPeopleNum;
        this.Et_ClassMemo = Et_ClassMemo;
    }

    @Override
    protected String doInBackground(String... params) {
        /**
         * 接受启动异步时候参数并且提交后台
         */
        Map parMap = new HashMap();
        // execute must receive at least six strings in this fixed order; fewer makes the index
        // lookups throw ArrayIndexOutOfBoundsException on the worker thread, which nothing here
        // catches.
        parMap.put("className", params[0]);        /**班级名称*/
        parMap.put("classPeoNum", params[1]);      /**班级人数*/
        parMap.put("classMemo", params[2]);        /**班级备注*/
        parMap.put("classIcon", params[3]);        /**班级图标*/
        parMap.put("teacherId", params[4]);        /**老师ID*/
        parMap.put("classIconName", params[5]);    /**班级图标名称*/

        L.i(TAG, "------------MMMMM--->>>" + parMap);

        // The raw response body is returned unparsed; all checks happen later in onPostExecute on
        // the UI thread.
        String result = HttpClientUtils.doPostByMap(BuildConfig.MYCLASS_CREATE_PATH, parMap);

        return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startProgressDialog("提交中");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty result skips parsing and goes straight to the error toast without touching the
        // layouts or field focus.
        if (!StringUtils.isEmpty(result)) {
            L.i(TAG, "----result--->>>" + result);
            try {
                //对数据进行校验，如合法，进行转换
                if (JsonValidator.getInstance().validate(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    /**
                     * 1000：操作成功
                     */
                    if (jsonObject.getInt("respCode") == 1000) {
                        // getString throws JSONException if a success reply lacks invitCode; the
                        // catch then dismisses the dialog and toasts but leaves the layouts and
                        // focus as they were.
                        Tv_InvitCode.setText(jsonObject.getString("invitCode"));
                        Ly_BtnSaveLayout.setVisibility(View.GONE);
                        Ly_BtnShareLayout.setVisibility(View.VISIBLE);
                        // Clearing both focusable flags on each field stops further edits once the
                        // invite code is shown; touch mode needs its own flag or a tap could still
                        // focus the field.
                        Et_ClassName.setFocusable(false);
                        Et_ClassName.setFocusableInTouchMode(false);
                        Et_ClassPeopleNum.setFocusable(false);
                        Et_ClassPeopleNum.setFocusableInTouchMode(false);
                        Et_ClassMemo.setFocusable(false);
                        Et_ClassMemo.setFocusableInTouchMode(false);

                        stopProgressDialog();
                    } else {
                        // Puts back the pre-submit state so the user can correct the input and
                        // press save again.
                        Ly_BtnSaveLayout.setVisibility(View.VISIBLE);
                        Ly_BtnShareLayout.setVisibility(View.GONE);
                        Et_ClassName.setFocusable(true);
                        Et_ClassName.setFocusableInTouchMode(true);
                        Et_ClassPeopleNum.setFocusable(true);
                        Et_ClassPeopleNum.setFocusableInTouchMode(true);
                        Et_ClassMemo.setFocusable(true);
                        Et_ClassMemo.setFocusableInTouchMode(true);

                        stopProgressDialog();
                        T.showShort(contextTask, "创建班级异常");
                    }
                } else {
                    Ly_BtnSaveLayout.setVisibility(View.VISIBLE);
                    Ly_BtnShareLayout.setVisibility(View.GONE);
                    Et_ClassName.setFocusable(true);
                    Et_ClassName.setFocusableInTouchMode(true);
                    Et_ClassPeopleNum.setFocusable(true);
                    Et_ClassPeopleNum.setFocusableInTouchMode(true);
                    Et_ClassMemo.setFocusable(true);
                    Et_ClassMemo.setFocusableInTouchMode(true);

                    stopProgressDialog();
                    T.showShort(contextTask, "创建班级异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                stopProgressDialog();
                T.showShort(contextTask, "创建班级异常");
            }

        } else {
            stopProgressDialog();
            T.showShort(contextTask, "创建班级异常");
        }
    }

    /**
     * Builds the dialog only when none exists; since stopProgressDialog nulls the field, a later
     * call makes a fresh dialog rather than reusing a dismissed one.
     */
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
