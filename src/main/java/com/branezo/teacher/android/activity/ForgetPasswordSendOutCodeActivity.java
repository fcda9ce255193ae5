/*
 * Runs the second step of a password reset. It shows the account a code was sent to, takes the SMS
 * code the user types, and checks that code with the server before moving on to
 * ForgetPasswordResetActivity. Three Runnable wrappers build request objects that clear, request
 * and validate a code, and each run() is called directly on the calling thread. A 60-second
 * MyCount timer gates the resend button through the shared VerificationResend flag. When the timer
 * ends it fires the clear request, and the jump extra decides whether a clear-then-send sequence
 * also runs at startup.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.api.ApiConst;
import com.branezo.teacher.android.api.BaseApi;
import com.branezo.teacher.android.api.ForgetPasswordClearMobileVerifyCodeApi;
import com.branezo.teacher.android.api.ForgetPasswordGetMobileVerifyCodeApi;
import com.branezo.teacher.android.api.ForgetPasswordValidateMobileVerifyCodeApi;
import com.branezo.teacher.android.common.utils.CustomDialog;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.MyToast;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class ForgetPasswordSendOutCodeActivity extends BaseActivity implements android.view.View.OnClickListener    {
	/**
	 * Despite its name, this field holds the verification-code input; its text is copied into
	 * verificationcode before each validation and drives the look of the next-step button.
	 */
	private EditText account_number_text;
	private RelativeLayout next_steps;
	private TextView sendout_code_noss, retransmits_text;
	private RelativeLayout retransmits;
	/**
	 * accountnumber, userid and jump come from the launching intent's extras. verificationcode is
	 * refreshed from the input before every validation request.
	 */
	private String accountnumber, verificationcode, userid, jump;
	private boolean Verificationisok = false;
	/**
	 * Gates the resend button: every timer tick sets it false, and a clear response (success or a
	 * failure outside 9000/9001) sets it true.
	 */
	private boolean VerificationResend = false;
	private MyCount count_down;
	private ImageView sendout_code_cancel;
	private ForgetPasswordGetMobileVerifyCodeApis forgetPasswordGetMobileVerifyCodeApis;
	private ForgetPasswordClearMobileVerifyCodeApis forgetPasswordClearMobileVerifyCodeApis;
	private ForgetPasswordValidateMobileVerifyCodeApis forgetPasswordValidateMobileVerifyCodeApis;
	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so null means
	 * no dialog is showing.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_send_out_code);

		// The intent must carry extras, and "jump" must be non-null, because jump.equals is called
		// below without a null check.
		accountnumber = (String) getIntent().getExtras().get("accountnumber");
		userid = (String) getIntent().getExtras().get("userid");
		jump = (String) getIntent().getExtras().get("jump");
		this.account_number_text = (EditText) this
				.findViewById(R.id.account_number_text);
		this.account_number_text.setOnClickListener(this);
		this.sendout_code_cancel = (ImageView) findViewById(R.id.sendout_code_cancel);
		this.sendout_code_cancel.setOnClickListener(this);

		this.next_steps = (RelativeLayout) this.findViewById(R.id.next_steps);
		this.next_steps.setOnClickListener(this);
		this.retransmits = (RelativeLayout) this.findViewById(R.id.retransmits);
		this.retransmits.setOnClickListener(this);

		this.retransmits_text = (TextView) this
				.findViewById(R.id.retransmits_text);
		this.sendout_code_noss = (TextView) this
				.findViewById(R.id.sendout_code_noss);

		this.account_number_text.addTextChangedListener(mTextWatcher);
		// Counts 60000 ms in 1000 ms steps, so the resend button stays locked for about a minute
		// after the screen opens.
		this.count_down = new MyCount(60000, 1000);
		this.count_down.start();

		this.sendout_code_noss.setText(this.accountnumber);
		this.account_number_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						verificationcode = account_number_text.getText()
								.toString();
						// Only the Done action is consumed here: it recolours the next-step button
						// for empty versus filled input, and other actions return false so default
						// handling continues.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (null == verificationcode
									|| verificationcode.isEmpty()) {
								next_steps
										.setBackgroundResource(R.drawable.studnet_classearchsouno);
							} else {
								next_steps
										.setBackgroundResource(R.drawable.studnet_classearchsou);

							}
							return true;
						}
						return false;

					}
				});
		// With jump "1", the screen first clears any pending code; the clear success handler then
		// requests a fresh one.
		if (this.jump.equals("1")) {
			this.forgetPasswordClearMobileVerifyCodeApis = new ForgetPasswordClearMobileVerifyCodeApis();
			this.forgetPasswordClearMobileVerifyCodeApis.run();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() runs first, then this explicitly reopens the code-request screen,
		// the same target as the cancel icon.
		Intent intent = new Intent(this,
				ForgetPasswordGetVerificationCodeActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A CountDownTimer keeps firing after the activity is gone, so cancelling here stops
		// onTick/onFinish from touching these views or starting a clear request.
		this.count_down.cancel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_steps:
			this.verificationcode = this.account_number_text.getText()
					.toString();
			// Empty input sends no request, so pressing the button with nothing typed does
			// nothing.
			if (null != this.verificationcode
					&& !this.verificationcode.isEmpty()) {
				forgetPasswordValidateMobileVerifyCodeApis = new ForgetPasswordValidateMobileVerifyCodeApis();
				forgetPasswordValidateMobileVerifyCodeApis.run();
			}
			break;
		case R.id.sendout_code_cancel:
			Intent intent = new Intent(this,
					ForgetPasswordGetVerificationCodeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.retransmits:
			// Resend only works after the timer has finished and a clear response has set the
			// flag. start() restarts the countdown from the full 60 seconds, and the new code is
			// requested directly without a clear first.
			if(VerificationResend){
			count_down.start();
			forgetPasswordGetMobileVerifyCodeApis = new ForgetPasswordGetMobileVerifyCodeApis();
			forgetPasswordGetMobileVerifyCodeApis.run();
			MyToast.makeText(
					ForgetPasswordSendOutCodeActivity.this,
					16,
					"重新发送了新的短信验证码", Toast.LENGTH_SHORT)
					.show();
			}
			break;
		default:
			break;
		}

	}

	private void startProgressDialog(String text) {
		// The message is set only when the dialog is created, so a second start while one is
		// showing keeps the old text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(this, text);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next startProgressDialog build a new dialog with
			// its own message.
			progressDialog = null;
		}
	}

	class ForgetPasswordGetMobileVerifyCodeApis implements Runnable {

		@Override
		public void run() {
			ForgetPasswordGetMobileVerifyCodeApi forgetPasswordGetMobileVerifyCodeApi = new ForgetPasswordGetMobileVerifyCodeApi(
					ForgetPasswordSendOutCodeActivity.this,
					ForgetPasswordSendOutCodeActivity.this.accountnumber) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, String response) {
					// The branch is chosen from the status that BaseApi.getStatus reads out of the
					// response body. Any status other than 1000, 9002 or 9003 is ignored.
					switch (BaseApi.getStatus(response)) {
					// This request never starts a progress dialog, so stopProgressDialog is a
					// no-op unless another request left one open.
					case 1000:
						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();
						break;
					case 9002:

						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();// 关闭对话框ProgressBar
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilder.setMessage("你发送验证码过于频繁");
						customBuilder.setTitle("系统提示");
						customBuilder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					case 9003:

						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();// 关闭对话框ProgressBar
						CustomDialog.Builder customBuilders = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilders.setMessage("你发送验证码超出每天发送次数");
						customBuilders.setTitle("系统提示");
						customBuilders.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilders.create().show();
						break;
					default:
						break;
					}

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String data, String response) {
					// For statuses 9000 and 9001 nothing happens, and any open progress dialog
					// stays on screen. Every other status closes it and shows the connection-error
					// dialog.
					switch (BaseApi.getStatus(data)) {
					case 9000:
					case 9001:
						break;
					default:

						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();// 关闭对话框ProgressBar
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilder.setMessage("网络连接超时,连接服务器异常！");
						customBuilder.setTitle("系统提示");
						customBuilder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();

						break;
					}

				}

				@Override
				public void onFinish() {
				}
			};
			// The request object is built inline with its callbacks, and then sent as POST.
			forgetPasswordGetMobileVerifyCodeApi.Call(ApiConst.HTTP_METHOD.POST);

		}
	}

	class ForgetPasswordValidateMobileVerifyCodeApis implements Runnable {
		@Override
		public void run() {
			ForgetPasswordValidateMobileVerifyCodeApi forgetPasswordValidateMobileVerifyCodeApi = new ForgetPasswordValidateMobileVerifyCodeApi(
					ForgetPasswordSendOutCodeActivity.this,
					ForgetPasswordSendOutCodeActivity.this.accountnumber,
					ForgetPasswordSendOutCodeActivity.this.verificationcode) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, String response) {
					switch (BaseApi.getStatus(response)) {
					// On status 1000 the account number and userid pass to the reset screen, and
					// this activity finishes so Back cannot return to it.
					case 1000:
						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();
						Intent intent = new Intent(
								ForgetPasswordSendOutCodeActivity.this,
								ForgetPasswordResetActivity.class);
						intent.putExtra("accountnumber",
								ForgetPasswordSendOutCodeActivity.this.accountnumber);
						intent.putExtra("userid",
								ForgetPasswordSendOutCodeActivity.this.userid);
						ForgetPasswordSendOutCodeActivity.this.startActivity(intent);
						ForgetPasswordSendOutCodeActivity.this.finish();
						break;
					case 9002:// 输入验证码错误

						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();// 关闭对话框ProgressBar
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilder.setMessage("您输入的验证码错误,请重新输入");
						customBuilder.setTitle("信息提示");
						customBuilder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Confirming the error dialog empties the input and greys
										// the next-step button, so a new code must be typed before
										// retrying.
										ForgetPasswordSendOutCodeActivity.this.account_number_text
												.setText("");
										next_steps
												.setBackgroundResource(R.drawable.studnet_classearchsouno);
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					default:
						break;
					}

				}

				@Override
				public void onStart() {
					// onStart opens the "验证中" progress dialog; each later branch that shows a
					// message closes it first.
					ForgetPasswordSendOutCodeActivity.this
							.startProgressDialog("验证中");

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String data, String response) {
					switch (BaseApi.getStatus(data)) {
					case 9000:
					case 9001:
						break;
					default:
						ForgetPasswordSendOutCodeActivity.this
								.stopProgressDialog();// 关闭对话框ProgressBar
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilder.setMessage("网络连接超时,连接服务器异常！");
						customBuilder.setTitle("系统提示");
						customBuilder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					}

				}
			};
			forgetPasswordValidateMobileVerifyCodeApi.Call(ApiConst.HTTP_METHOD.POST);

		}
	}

	class ForgetPasswordClearMobileVerifyCodeApis implements Runnable {
		@Override
		public void run() {
			ForgetPasswordClearMobileVerifyCodeApi forgetPasswordClearMobileVerifyCodeApi = new ForgetPasswordClearMobileVerifyCodeApi(
					ForgetPasswordSendOutCodeActivity.this,
					ForgetPasswordSendOutCodeActivity.this.accountnumber) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, String response) {
					switch (BaseApi.getStatus(response)) {
					case 1000:
						ForgetPasswordSendOutCodeActivity.this.stopProgressDialog();// 关闭对话框ProgressBar
						// jump is checked again here, so with "1" every successful clear sends a
						// new code. That includes the clear fired when the countdown finishes.
						if (ForgetPasswordSendOutCodeActivity.this.jump
								.equals("1")) {
							forgetPasswordGetMobileVerifyCodeApis = new ForgetPasswordGetMobileVerifyCodeApis();
							forgetPasswordGetMobileVerifyCodeApis.run();
						}
						// Set after the optional send. A send started here does not restart the
						// countdown, so resending stays enabled.
						VerificationResend=true;
						break;
					default:
						break;
					}

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String data, String response) {
					switch (BaseApi.getStatus(data)) {
					case 9000:
					case 9001:
						break;
					default:
						ForgetPasswordSendOutCodeActivity.this.stopProgressDialog();// 关闭对话框ProgressBar
						// A failed clear still unlocks resending, so the user is not left without
						// a way to get a new code.
						VerificationResend=true;
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								ForgetPasswordSendOutCodeActivity.this);
						customBuilder.setMessage("网络连接超时,连接服务器异常！");
						customBuilder.setTitle("系统提示");
						customBuilder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					}
				}
			};
			forgetPasswordClearMobileVerifyCodeApi.Call(ApiConst.HTTP_METHOD.POST);

		}
	}

	/**
	 * Drives the resend button: it locks the button and shows the remaining seconds while
	 * counting, then unlocks it and fires a clear request when time runs out.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ForgetPasswordSendOutCodeActivity.this.retransmits_text.setTextSize(13);// 发送验证码字体大小
			// Resetting the flag on every tick keeps resend locked even if a clear response set it
			// true while the countdown was still running.
			ForgetPasswordSendOutCodeActivity.this.VerificationResend=false;
			ForgetPasswordSendOutCodeActivity.this.retransmits.setBackgroundResource(R.drawable.studnet_classearchsouno);
			// Integer division truncates; for example 59400 ms left gives 59, shown as "59秒后重新发送".
			long secondsLeft = millisUntilFinished / 1000;
			ForgetPasswordSendOutCodeActivity.this.retransmits_text
					.setText(secondsLeft + "秒后重新发送");
		}

		@Override
		public void onFinish() {
			ForgetPasswordSendOutCodeActivity.this.retransmits_text
					.setText("重新发送");
			ForgetPasswordSendOutCodeActivity.this.retransmits_text
					.setTextSize(15);// 发送验证码字体大小
			// Each finish issues a clear request, and its response handler is what sets
			// VerificationResend back to true.
			forgetPasswordClearMobileVerifyCodeApis = new ForgetPasswordClearMobileVerifyCodeApis();
			forgetPasswordClearMobileVerifyCodeApis.run();
			ForgetPasswordSendOutCodeActivity.this.retransmits.setBackgroundResource(R.drawable.studnet_classearchsou);
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the latest text so afterTextChanged can check whether the input is now empty.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = account_number_text.getSelectionStart();
			editEnd = account_number_text.getSelectionEnd();
			// Zero length greys the next-step button, and any other length restores the active
			// background. This mirrors the Done-key handling in onCreate.
			int number = temp.length();
			if (number == 0) {
				next_steps
						.setBackgroundResource(R.drawable.studnet_classearchsouno);
			} else {
				next_steps
						.setBackgroundResource(R.drawable.studnet_classearchsou);
			}
		}
	};
}
