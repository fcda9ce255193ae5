/*
 * Screen for setting a new password after the forgot-password flow. Two text watchers and the
 * focus listeners check the new-password field (reset_text) and the confirm field
 * (account_number_text) against isPassWordValid and against each other. The result is kept in
 * Verificationisok and shown as the next_steps background. A click on next_steps is accepted only
 * when that flag is true. It then copies the confirm text into numbers and runs
 * ForgetPasswordUpdateStudentPassswordApis, which sends the encrypted password and, on status
 * 1000, moves to LoginActivity. Cancel and back both leave through the same branch on
 * SharedPreferenceUtil.getUPPASSWORD().
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.api.ApiConst;
import com.branezo.teacher.android.api.BaseApi;
import com.branezo.teacher.android.api.ForgetPasswordUpdateStudentPassswordApi;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.CustomDialog;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.DES;
import com.branezo.teacher.android.common.utils.MyToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class ForgetPasswordResetActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView reset_cancel;
    /**
     * accountnumber is only forwarded back to ForgetPasswordSendOutCodeActivity. numbers holds the
     * confirm text captured at click time, and the update runnable reads it.
     */
    private String accountnumber, numbers;
    /**
     * Lengths of the last non-empty text in each field, written by the two watchers; the second
     * watcher compares them to decide whether to show the mismatch toast.
     */
    private int one, two;
    private RelativeLayout  next_steps;
    private EditText  reset_text, account_number_text;
    private String userid;
    /**
     * The only gate for submitting. It is set true only when the new password passes
     * isPassWordValid and both fields hold equal non-empty text; every other outcome sets it
     * false.
     */
    private boolean Verificationisok = false;
    private CustomProgressDialog progressDialog = null;
    private ForgetPasswordUpdateStudentPassswordApis forgetPasswordUpdateStudentPassswordApis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_reset);
        // The launching intent must carry extras under "accountnumber" and "userid"; userid is
        // also sent to the update API.
        accountnumber = (String) getIntent().getExtras().get("accountnumber");
        userid = (String) getIntent().getExtras().get("userid");
        account_number_text = (EditText) findViewById(R.id.account_number_text);
        account_number_text.setOnClickListener(this);
        reset_text = (EditText) findViewById(R.id.reset_text);
        reset_cancel = (ImageView) findViewById(R.id.reset_cancel);
        reset_cancel.setOnClickListener(this);
        next_steps = (RelativeLayout) findViewById(R.id.next_steps);
        next_steps.setOnClickListener(this);
        reset_text.addTextChangedListener(mTextWatcherone);
        account_number_text.addTextChangedListener(mTextWatchertwo);
        // On losing focus the hint is restored from the tag saved when focus was gained, and
        // Verification shows the format message if the text is non-empty and invalid.
        reset_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (hasFocus == false)//失去焦点
                {
                    _v.setHint(_v.getTag().toString());
                    Verification();
                } else//获取焦点
                {
                    String hint = _v.getHint().toString();//保存文本框内的提示文字
                    _v.setTag(hint);//将提示文字保存到tag中
                    reset_text.setFocusable(true);
                    reset_text.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//调用系统输入法
                    imm.showSoftInput(reset_text, InputMethodManager.SHOW_FORCED);//以强制模式显示
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                }
            }
        });
        // Same hint save and restore as the new-password field, but without a format check on
        // focus loss.
        account_number_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (hasFocus == false)//失去焦点
                {
                    _v.setHint(_v.getTag().toString());
                } else//获取焦点
                {
                    String hint = _v.getHint().toString();//保存文本框内的提示文字
                    _v.setTag(hint);//将提示文字保存到tag中
                    account_number_text.setFocusable(true);
                    account_number_text.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//调用系统输入法
                    imm.showSoftInput(account_number_text, InputMethodManager.SHOW_FORCED);//以强制模式显示
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

            }
        });
    }
    /**
     * 密码第一轮监听 首位数
     */
    TextWatcher mTextWatcherone = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of the new-password field and re-evaluates the pair, so the
            // flag and button always reflect the latest new password.
            editStart = reset_text.getSelectionStart();
            editEnd = reset_text.getSelectionEnd();
            // temp is the full current text passed to onTextChanged, so number is the field's
            // length after the edit.
            int number = temp.length();
            if (number == 0) {
                next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                Verificationisok = false;
            } else {
                one = number;
                String reset = reset_text.getText().toString();
                String numbers = account_number_text.getText().toString();
                // An invalid new password disables submission whatever the confirm field holds,
                // for example "abc123" typed in the confirm field does not help if the new
                // password is "123456".
                if (!isPassWordValid(reset)) {
                    next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                    Verificationisok = false;
                } else {
                    if (reset == null || reset.isEmpty()) {
                        next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                        Verificationisok = false;
                    } else if (numbers == null || numbers.isEmpty()) {
                        next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                        Verificationisok = false;
                    } else {
                        // For example, new "abc123" and confirm "abc123" enable the button, while
                        // confirm "abc124" keeps it disabled.
                        if (reset.equals(numbers)) {
                            next_steps.setBackgroundResource(R.drawable.studnet_classearchsou);
                            Verificationisok = true;
                        } else {
                            next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                            Verificationisok = false;
                        }
                    }
                }
            }
        }
    };
    /**
     * 密码位数的第二轮监听
     */
    TextWatcher mTextWatchertwo = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of the confirm field. It changes the flag only when the new
            // password is valid; otherwise the flag was already set false by the first watcher
            // when the new password was typed.
            editStart = account_number_text.getSelectionStart();
            editEnd = account_number_text.getSelectionEnd();
            int number = temp.length();
            if (number == 0) {
                next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                Verificationisok = false;
            } else {
                two = number;
                String reset = reset_text.getText().toString();
                String numbers = account_number_text.getText().toString();
                if (isPassWordValid(reset)) {
                    // The same match rule as the first watcher, so whichever field is edited last
                    // decides the result.
                    if (reset != null && !reset.isEmpty() && numbers != null && !numbers.isEmpty()
                            && reset.equals(numbers)) {
                        next_steps.setBackgroundResource(R.drawable.studnet_classearchsou);
                        Verificationisok = true;
                    } else if (one == two) {
                        // 两次输入位数相同但内容不一致时提示
                        MyToast.makeText(ForgetPasswordResetActivity.this, 16, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                        Verificationisok = false;
                    } else {
                        next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                        Verificationisok = false;
                    }
                }

            }
        }
    };

    /**
     * Only shows the format message when the text is non-empty and invalid; it never changes
     * Verificationisok or the button.
     */
    private void Verification() {
        String reset = reset_text.getText().toString();
        String numbers = account_number_text.getText().toString();
        if (reset != null && !reset.isEmpty()) {
            if (!isPassWordValid(reset)) {
                MyToast.makeText(ForgetPasswordResetActivity.this, 16, "密码必须由6~12位的大小写字母和数字组成", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Applies the watchers' match rule once to both fields; when the new password is invalid it
     * leaves the flag and background unchanged.
     */
    private void VerificationDisplay() {
        String reset = reset_text.getText().toString();
        String numbers = account_number_text.getText().toString();
        if (isPassWordValid(reset)) {
            if (reset != null && !reset.isEmpty() && numbers != null && !numbers.isEmpty()
                    && reset.equals(numbers)) {
                next_steps.setBackgroundResource(R.drawable.studnet_classearchsou);
                Verificationisok = true;
            } else {
                next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
                Verificationisok = false;
            }
        }
    }

    /**
     * Leaves through the same two targets as the cancel button: back to the send-code screen with
     * the account, userid and jump "1" when getUPPASSWORD() equals "0", otherwise to
     * LoginActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SharedPreferenceUtil.getUPPASSWORD().equals("0")) {
            Intent intent = new Intent(ForgetPasswordResetActivity.this,
                    ForgetPasswordSendOutCodeActivity.class);
            intent.putExtra("accountnumber", accountnumber);
            intent.putExtra("userid", userid);
            intent.putExtra("jump", "1");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ForgetPasswordResetActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next_steps://发送
                //  判断输入的新密码和确认密码
                //   判断密码是否合格
                if (Verificationisok) {
                    // The confirm text is copied at click time because the runnable reads numbers
                    // rather than the field.
                    numbers = account_number_text.getText().toString();
                    forgetPasswordUpdateStudentPassswordApis = new ForgetPasswordUpdateStudentPassswordApis();
                    // run() is called directly rather than on a new thread, so the API object is
                    // built and Call is made on the UI thread.
                    forgetPasswordUpdateStudentPassswordApis.run();

                }

                break;

            case R.id.reset_cancel://取消
                if (SharedPreferenceUtil.getUPPASSWORD().equals("0")) {
                    Intent intent = new Intent(ForgetPasswordResetActivity.this,
                            ForgetPasswordSendOutCodeActivity.class);
                    intent.putExtra("accountnumber", accountnumber);
                    intent.putExtra("userid", userid);
                    intent.putExtra("jump", "1");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ForgetPasswordResetActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();

                }
                break;

        }

    }

    /**********************************************************************************************************************
     * 修改
     **********************************************************************************************************************/
    class ForgetPasswordUpdateStudentPassswordApis implements Runnable {

        @Override
        public void run() {
            try {
                // The confirm password is passed through DES.encryptDES before it reaches the API,
                // along with the userid from the launching intent.
                ForgetPasswordUpdateStudentPassswordApi updatePasswordApi = new ForgetPasswordUpdateStudentPassswordApi(
                        ForgetPasswordResetActivity.this,
                        userid,
                        DES.encryptDES(numbers, "87654321")) {
                    @Override
                    public void onStart() {
                        // Shows the progress dialog with the updating message; every onSuccess
                        // path and most onFailure paths dismiss it.
                        startProgressDialog("修改中");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, String typeValue) {

                        // The status is parsed from typeValue. Only 1000 counts as success: it
                        // closes the dialog, confirms the change and moves to LoginActivity; any
                        // other status closes the dialog and shows the failure toast.
                        int status = BaseApi.getStatus(typeValue);
                        switch (status) {
                            case 1000:
                                stopProgressDialog();
                                MyToast.makeText(ForgetPasswordResetActivity.this, 16, "密码修改完成", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ForgetPasswordResetActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                stopProgressDialog();
                                MyToast.makeText(ForgetPasswordResetActivity.this, 16, "密码修改失败", Toast.LENGTH_SHORT).show();
                                break;

                        }

                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, Throwable throwable,
                                          String rawJsonData, String typeValue) {
                        // On failure the status comes from rawJsonData. Statuses 9000 and 9001 do
                        // nothing here, so the progress dialog stays up; any other status closes
                        // it and shows a timeout dialog that only dismisses itself.
                        int status = BaseApi.getStatus(rawJsonData);
                        switch (status) {
                            case 9000:
                            case 9001:
                                break;
                            default:
                                stopProgressDialog();
                                CustomDialog.Builder builder = new CustomDialog.Builder(
                                        ForgetPasswordResetActivity.this);
                                builder.setMessage("网络连接超时,连接服务器异常！");
                                builder.setTitle("系统提示");
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                                break;
                        }
                    }

                };
                // Sends the request as POST; the callbacks above run when the API reports start,
                // success or failure.
                updatePasswordApi.Call(ApiConst.HTTP_METHOD.POST);

            } catch (Exception e) {
                // Any exception while building or calling the API is only printed, and no dialog
                // or toast is shown for it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog and sets its message only when none exists, so a second call before
     * stopProgressDialog reuses the old message.
     */
    private void startProgressDialog(String str) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(this, str);
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            // Nulling the reference after dismiss makes the next startProgressDialog build a new
            // dialog with the new message.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /*********************************
     *
     * 正则表达式验证密码是不是6~12位组成
     *
     ************************/

    public static boolean isPassWordValid(String password) {
        boolean isValid = false;
        // Accepts 6 to 12 ASCII letters and digits that are neither all digits nor all letters:
        // "abc123" passes, while "123456", "abcdef", "abc12" (5 chars) and "abc_123" fail. The
        // callers pass getText().toString(), so the input is never null there.
        String expression = "^(?![0-9]+$)(?![A-Za-z]+$)[a-zA-Z0-9]{6,12}$";
        CharSequence inputStr = password;
        // The pattern is compiled on every call, and the watchers call this method on each
        // keystroke.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }


}
