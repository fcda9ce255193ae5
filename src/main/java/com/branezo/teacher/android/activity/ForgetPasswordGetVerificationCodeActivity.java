/*
 * First step of password recovery. The user types a phone number, and the next button sends it
 * through ForgetPasswordValidateStudentApi. The request's callbacks open and close a shared
 * progress dialog. On status 1000 they start ForgetPasswordSendOutCodeActivity with the number and
 * the returned teacherid; any other result shows a message dialog. Cancel and back both lead to
 * LoginActivity, and a TextWatcher greys out the button while the field is empty.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.api.ApiConst;
import com.branezo.teacher.android.api.BaseApi;
import com.branezo.teacher.android.api.ForgetPasswordValidateStudentApi;
import com.branezo.teacher.android.common.utils.CustomDialog;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.MyToast;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 忘记密码第一步: 输入注册手机号, 验证账号存在后进入发送验证码页面
 */
@SuppressLint("NewApi")
public class ForgetPasswordGetVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
	private EditText account_number_text;
	private ImageView get_code_cancel;
	private RelativeLayout next_steps;
	/**
	 * Assigned in onClick before the request object is built, because the Api receives the value
	 * in its constructor.
	 */
	private String accountnumber;
	private CustomProgressDialog progressDialog = null;
	private ForgetPasswordValidateStudentApis forgetPasswordValidateStudentApis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_get_code);
		this.account_number_text = (EditText) findViewById(R.id.account_number_text);
		this.get_code_cancel = (ImageView) findViewById(R.id.get_code_cancel);
		this.get_code_cancel.setOnClickListener(this);
		this.next_steps = (RelativeLayout) findViewById(R.id.next_steps);
		this.next_steps.setOnClickListener(this);
		this.account_number_text.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, LoginActivity is started explicitly, so back always
		// leads to the login page.
		backToLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_steps:// 下一步
			this.accountnumber = this.account_number_text.getText().toString().trim();
			// Input made only of spaces is trimmed to empty and rejected here.
			if (this.accountnumber.isEmpty()) {
				MyToast.makeText(ForgetPasswordGetVerificationCodeActivity.this, 16, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				forgetPasswordValidateStudentApis = new ForgetPasswordValidateStudentApis();
				// run() is called directly, so the Api object is built and Call is issued on the
				// calling UI thread; no Thread is started.
				forgetPasswordValidateStudentApis.run();
			}
			break;
		case R.id.get_code_cancel:// 取消
			backToLogin();
			break;
		default:
			break;
		}
	}

	private void backToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void startProgressDialog(String text) {
		// The message is set only when the dialog is created; because stopProgressDialog nulls the
		// field, each request gets a fresh dialog with its own text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(this, text);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulled so the next startProgressDialog builds a new dialog instead of reshowing the
			// dismissed one.
			progressDialog = null;
		}
	}

	private void showMessageDialog(String message) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				ForgetPasswordGetVerificationCodeActivity.this);
		customBuilder.setMessage(message);
		customBuilder.setTitle("系统提示");
		customBuilder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	/**
	 * 按手机号查找老师账号, 成功(1000)后带上 teacherid 进入发送验证码页面
	 */
	class ForgetPasswordValidateStudentApis implements Runnable {

		@Override
		public void run() {
			ForgetPasswordValidateStudentApi forgetPasswordValidateStudentApi = new ForgetPasswordValidateStudentApi(
					ForgetPasswordGetVerificationCodeActivity.this,
					ForgetPasswordGetVerificationCodeActivity.this.accountnumber) {

				@Override
				public void onStart() {
					ForgetPasswordGetVerificationCodeActivity.this.startProgressDialog("验证中");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, List<Map<String, Object>> response) {
					ForgetPasswordGetVerificationCodeActivity.this.stopProgressDialog();// 关闭对话框ProgressBar
					// Only status 1000 moves on; every other status, including an unrecognised
					// one, is treated as an unregistered number.
					switch (BaseApi.getStatus(responseString)) {
					case 1000:
						Intent intent = new Intent(
								ForgetPasswordGetVerificationCodeActivity.this,
								ForgetPasswordSendOutCodeActivity.class);
						intent.putExtra("accountnumber",
								ForgetPasswordGetVerificationCodeActivity.this.accountnumber);
						// Read from the first row of the parsed response, so a 1000 response is
						// expected to carry at least one row with "teacherid".
						intent.putExtra("userid",
								(String) response.get(0).get("teacherid"));
						intent.putExtra("jump", "1");
						ForgetPasswordGetVerificationCodeActivity.this.startActivity(intent);
						// Finishing here takes this page off the back stack, so leaving the next
						// page does not return to it.
						ForgetPasswordGetVerificationCodeActivity.this.finish();
						break;
					default:// 账号不存在
						ForgetPasswordGetVerificationCodeActivity.this.showMessageDialog("该手机号未注册,请重新输入");
						break;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String data, List<Map<String, Object>> response) {
					ForgetPasswordGetVerificationCodeActivity.this.stopProgressDialog();// 关闭对话框ProgressBar
					switch (BaseApi.getStatus(data)) {
					// These two statuses only close the progress dialog and show nothing; every
					// other failure status shows the timeout dialog.
					case 9000:
					case 9001:
						break;
					default:
						ForgetPasswordGetVerificationCodeActivity.this.showMessageDialog("网络连接超时,连接服务器异常！");
						break;
					}
				}

				@Override
				public void onFinish() {
				}
			};
			forgetPasswordValidateStudentApi.Call(ApiConst.HTTP_METHOD.POST);
		}
	}

	/**
	 * As a field initializer it exists before onCreate runs, so addTextChangedListener never
	 * receives null.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// 未输入时按钮置灰
			if (s.length() == 0) {
				next_steps.setBackgroundResource(R.drawable.studnet_classearchsouno);
			} else {
				next_steps.setBackgroundResource(R.drawable.studnet_classearchsou);
			}
		}
	};
}
