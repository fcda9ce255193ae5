/*
 * Uploads a saved evaluation package file and, once the server accepts it, deletes the local copy
 * and closes the evaluation screen. doInBackground has three outcomes: the package path on
 * success, "error" for a rejected, invalid or empty reply, and an empty string when the path is
 * empty or an exception is thrown. onPostExecute treats both non-path values as failure. The
 * context passed in must be a TeacherAssEssActivity, because success casts it in order to finish
 * that screen.
 */
package com.branezo.teacher.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.activity.TeacherAssEssActivity;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.UploadUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * @ClassName TeacherAssEssAsyncTask
 * @Description 提交老师评论包异步类
 */
public class TeacherAssEssAsyncTask extends AsyncTask<String, Void, String> {
    private final String TAG = TeacherAssEssAsyncTask.class.getSimpleName();
    private Context contextTask;
    private CustomProgressDialog progressDialog;


    public TeacherAssEssAsyncTask(Context contextTask) {
        this.contextTask = contextTask;
    }

    @Override
    protected String doInBackground(String... sendPar) {
        /**
         * 接受启动异步时候参数并且提交后台
         * sendPar[0]=评价包路径
         */

        L.i(TAG, "----异步线程接收评价包路径----->>>" + sendPar[0]);

        // Starts empty, so an empty path or a caught exception yields "", which onPostExecute
        // reports as a failure.
        String resultString = "";

        try {
            if (!StringUtils.isEmpty(sendPar[0])) {
                /**执行服务器提交文件动作*/
                String responseResult = UploadUtil.uploadFile(new File(sendPar[0]), BuildConfig.TEACHER_PJ_RESULT_UPLOAD_PATH);
                if (!StringUtils.isEmpty(responseResult)) {
                    L.i(TAG, "----responseResult--->>>" + responseResult);
                    if (JsonValidator.getInstance().validate(responseResult)) {
                        JSONObject jsonObject = new JSONObject(responseResult);
                        /**
                         * 1000:操作成功
                         * */
                        if (jsonObject.getInt("respCode") == 1000) {
                            //提交成功，返回评价包路径以便删除
                            resultString = sendPar[0];
                        } else {
                            // The literal "error" marks rejection; onPostExecute compares against
                            // this exact string, so the two must change together.
                            resultString = "error";
                        }
                    } else {
                        resultString = "error";
                    }
                } else {
                    resultString = "error";
                }
            }
        } catch (Exception e) {
            L.e(TAG, "----异步提交评价结果异常--->>>" + e);
        }

        return resultString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startProgressDialog("提交中");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before either branch so the dialog never outlives the task, even when finish()
        // closes the activity.
        stopProgressDialog();
        if (!StringUtils.isEmpty(result) && !"error".equals(result)) {
            // Deletion happens only after a 1000 response, so a failed upload keeps the package on
            // disk; the deletion outcome is only logged.
            boolean delDirectoryStatus = FileUtils.deleteByFilePath(result);
            L.i(TAG, "----提交成功后删除评论包结果---->>>" + delDirectoryStatus);
            T.showShort(contextTask, "评价成功");
            ((TeacherAssEssActivity) contextTask).finish();
        } else {
            T.showShort(contextTask, "评价失败");
        }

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
