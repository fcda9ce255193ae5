/*
 * Drives the teacher sign-in screen, which offers a username/password form and a grid of
 * third-party authorization platforms. A password login encrypts the password with DES and posts
 * it on an AsyncTask. On respCode 1000 it stores the teacher id, name and icon in preferences,
 * then opens either the main screen or the password-reset screen depending on the account status.
 * A platform login goes through ShareSDK authorization: onComplete fills the shared registration
 * fields on a worker thread, then calls thirdLogin, which passes them in a fixed order to
 * ThirdPartyAsyncTask. Both flows share one progress dialog, created when first shown and
 * discarded when stopped.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.AuthGridadapter;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.DES;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * <strong>登录类</strong>
 * </p>
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener {

	/**
	 * Set from the "id" of the teacherinfo entries after a successful password login, and passed
	 * to the reset screen when the account status requires a new password.
	 */
	private String userid;

	private EditText etUsername; // 用户名编辑框
	private EditText etPassword; // 密码编辑框
	private Button btnLogin; // 登录按钮
	private Button btnRegister; // 注册按钮
	/**
	 * Holds the "status" string from the login response: "1" leads to MainActivity, and any other
	 * value leads to the password-reset flow.
	 */
	private String status; // 帐号状态

	private GridView gridView;// 授权平台图标按钮
	private AuthGridadapter gridadapter;// 授权平台图标按钮适配器

	private CustomProgressDialog progressDialog;
	private String username, usericon;
	/**
	 * These start as empty strings, so any value onComplete does not fill is sent to the server as
	 * an empty string.
	 */
	private String nickname = "", iconurl = "", icon = "", iconname = "";// 第三方模拟注册时，用户昵称，用户头像，用户头像名字
	private final String TAG = LoginActivity.class.getSimpleName();
	private Bitmap bitmap = null;// 第三方模拟注册时，用户头像，Bitmap格式
	/**
	 * onComplete fills only the id field that matches the authorized platform; mobile, email and
	 * douban are never assigned in this class, so they are always sent empty.
	 */
	private String accountname = "", weixin = "", mobile = "", email = "", qq = "", weibo = "", renren = "", douban = "";// 第三方模拟注册参数
	/**
	 * Holds the encrypted placeholder password built by thirdLogin; the password-form flow uses
	 * its own local variable instead.
	 */
	private String password = "";
	/**
	 * Shared by both login flows to encrypt the password before it is posted.
	 */
	public static final String KEY = "87654321";// DES加密密钥
	private TextView forget_password;// 忘记密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teacher_activity_login);

		// Initialized here and stopped in onDestroy, so every platform authorization started from
		// the grid falls inside this activity's lifetime.
		ShareSDK.initSDK(this);

		// 初始化控件
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		forget_password = (TextView) findViewById(R.id.forget_password);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegiseter);
		gridView = (GridView) findViewById(R.id.gridView);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除gridview点击按压效果
		gridadapter = new AuthGridadapter(this);
		gridView.setAdapter(gridadapter);

		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		forget_password.setOnClickListener(this);

		// 仅当获取到的用户名非空且不为0的时候，获取并设置用户名
		String name = SharedPreferenceUtil.getUSERNAME();
		if (name != null && !name.isEmpty()) {
			if (!name.equals("0")) {
				etUsername.setText(SharedPreferenceUtil.getUSERNAME());
			}
		}

		// 当获得焦点时，隐藏提示文字，失去焦点时，显示提示文字
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// On focus the current hint is moved into the view's tag and then cleared; on blur
				// it is restored from that tag, so the two branches must stay paired.
				EditText _v = (EditText) v;
				if (!hasFocus) {
					_v.setHint(_v.getTag().toString());
					isOpenCloseKeyBoard(etUsername, false);// 隐藏键盘
				} else {
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");

					isOpenCloseKeyBoard(etUsername, true);// 显示键盘
				}
			}
		});
		// Same hint swap and keyboard toggling as the username field.
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				if (!hasFocus) {
					_v.setHint(_v.getTag().toString());
					isOpenCloseKeyBoard(etPassword, false);// 隐藏键盘
				} else {
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
					isOpenCloseKeyBoard(etPassword, true);// 显示键盘
				}
			}
		});

		getPermisson(LoginActivity.this);// 获取应用权限

		// 获取屏幕宽高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width and height are used only in the two log lines below, once raw and once converted
		// through Tools.dp2px.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		new Tools(getApplicationContext());
		L.i(TAG, "---屏幕宽度---->>>" + width + "---->>>" + Tools.dp2px(width));
		new Tools(getApplicationContext());
		L.i(TAG, "---屏幕高度---->>>" + height + "---->>>" + Tools.dp2px(height));

	}

	/**
	 * <p>
	 * 获取应用权限
	 * </p>
	 * 
	 * @param context
	 */
	private void getPermisson(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String pkgName = pi.packageName;
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName,
					PackageManager.GET_PERMISSIONS);
			String[] permissions = pkgInfo.requestedPermissions;
			for (int i = 0; i < permissions.length; i++) {
				String permName = permissions[i];
				checkCallingOrSelfPermission(pkgName);
				if (pm.checkPermission(permName, pkgName) == PackageManager.PERMISSION_GRANTED) {
				}
				this.getPackageManager().checkPermission(permName, pkgName);
				PermissionInfo tmpPermInfo = pm.getPermissionInfo(permName, 0);
				pm.getPermissionGroupInfo(tmpPermInfo.group, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Both fields are cleared after the default back handling has run.
		super.onBackPressed();
		// 将输入的用户名清除
		etUsername = (EditText) findViewById(R.id.etUsername);
		etUsername.setText("");
		etPassword.setText("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);// 关闭ShareSDK
		etUsername = null;
		etPassword = null;
		btnLogin = null;
		btnRegister = null;

	}

	/**
	 * <p>
	 * 自动 登录
	 * </p>
	 */
	private void automaticLogin() {

		// Both values are trimmed, and the username is checked first, so only the first missing
		// field is reported and given focus.
		String userName = etUsername.getText().toString().trim();// 帐号
		String password = etPassword.getText().toString().trim();// 密码
		if (userName.length() <= 0) {
			T.showShort(LoginActivity.this, "请填写用户名");
			etUsername.requestFocus();
		} else if (password.length() <= 0) {
			T.showShort(LoginActivity.this, "请填写密码");
			etPassword.requestFocus();
		} else {
			// Index 0 is the username and index 1 the plain password; the password is encrypted
			// only inside doInBackground.
			String[] parStrings = new String[] { userName, password };
			new AsyncTask<String, Void, JSONObject>() {

				@Override
				protected JSONObject doInBackground(String... strings) {
					JSONObject jsonObject = null;
					try {
						Map<String, String> par = new HashMap<String, String>();
						par.put("username", strings[0]);
						// Only the DES-encrypted form of the password, made with KEY, is sent to
						// the server.
						par.put("password",
								DES.encryptDES(strings[1], KEY));
						String jsonString = HttpClientUtils.doPostByMap(
								BuildConfig.TEACHER_LOGIN_PATH,par);

						L.i(TAG, "-----------登录json校验--------->>>"
								+ JsonValidator.getInstance().validate(jsonString));
						L.i(TAG, "---->>>接收服务器参数：" + jsonString);

						// A response that fails validation leaves jsonObject null, as does any
						// exception, and onPostExecute treats null as a network problem.
						if (JsonValidator.getInstance().validate(jsonString)) {
							jsonObject = new JSONObject(jsonString);
						}
					} catch (Exception e) {
						e.printStackTrace();
						L.e(TAG, "---登录验证异常,请查看是否联网--->>>" + e);
					}
					return jsonObject;
				}

				@Override
				protected void onPreExecute() {
					// The dialog is shown on the UI thread before the request, and onPostExecute
					// stops it first in every outcome.
					startProgressDialog(LoginActivity.this, "加载中");
				}

				protected void onPostExecute(JSONObject result) {
					stopProgressDialog();
					try {
						if (result != null) {
							// 1000 is the only code treated as success; any other code shows the
							// wrong-credentials message.
							if (result.getInt("respCode") == 1000) {
								JSONArray jsonArray = result.getJSONArray("teacherinfo");
								// Every entry writes the same preference keys and userid, so if
								// the array has several entries the last one wins.
								for (int i = 0; i < jsonArray.length(); i++) {
									Object object = jsonArray.get(i);
									Map<String, String> parMap = JSONUtils
											.parseKeyAndValueToMap(object.toString());

									SharedPreferenceUtil.setTEACHERID(parMap.get("id").toString());
									PreferencesUtils.putString(getApplicationContext(),
											"teacher.id", parMap.get("id").toString());
									PreferencesUtils.putString(
											getApplicationContext(), "teacher.name",
											parMap.get("username").toString());
									PreferencesUtils.putString(
											getApplicationContext(), "teacher.head.ico",
											parMap.get("icon").toString());
									SharedPreferenceUtil.setUSERNAME(parMap.get("username")
											.toString());

									userid = parMap.get("id").toString();// 获取用户ID
								}

								status = result.getString("status").toString();

								// Any status other than "1" sets UPPASSWORD to "1" and opens the
								// reset screen with an empty account number and the saved userid.
								if (status.equals("1")) {

									etPassword.setText("");
									// UPPASSWORD records whether a reset is pending: "0" here, "1"
									// in the other branch.
									SharedPreferenceUtil.setUPPASSWORD("0");

									Intent intent = new Intent(LoginActivity.this,
											MainActivity.class);
									startActivity(intent);
									LoginActivity.this.finish();
								} else {// 需要重置密码
									SharedPreferenceUtil.setUPPASSWORD("1");

									etPassword.setText("");
									Intent intent = new Intent(LoginActivity.this,
											ForgetPasswordResetActivity.class);
									intent.putExtra("accountnumber", "");
									intent.putExtra("userid", userid);
									startActivity(intent);
									LoginActivity.this.finish();
								}
							} else {
								T.showShort(getApplicationContext(),
										"登录错误，请重新输入用户名或密码");
							}
						} else {
							T.showShort(getApplicationContext(),
									"无法登，请检查网络状态是否良好！");
						}
					} catch (Exception e) {
						// A missing key or a non-numeric respCode ends here and is only logged;
						// the dialog has already been stopped.
						L.e(TAG, "---登录验证异常---->>>" + e);
					}
				}
			}.execute(parStrings);
		}
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but each view id can match at most one of them.
		if (v.getId() == R.id.btnLogin) {
			automaticLogin();
		}
		if (v.getId() == R.id.btnRegiseter) {
			// 注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);

		}
		if (v.getId() == R.id.forget_password) {// 忘记密码
			Intent intent = new Intent(LoginActivity.this,
					ForgetPasswordGetVerificationCodeActivity.class);
			startActivity(intent);
			// Unlike the register branch, this branch finishes the login screen, so it is not on
			// the back stack.
			LoginActivity.this.finish();
		}

	}

	/**
	 * 
	 * 启动进度条
	 * 
	 * @param contextTask
	 *            活动
	 * @param str
	 *            进度条提示
	 */
	private void startProgressDialog(Context contextTask, String str) {
		// An existing dialog is reused, and its message is set only when it is created, so a
		// second call keeps the first message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(contextTask);
			progressDialog.setMessage(contextTask, str);

		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that the next startProgressDialog builds a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's items are Platform objects, one per grid cell.
		Platform plat = (Platform) gridadapter.getItem(position);
		gridadapter.setBackgroudImg(position, view, null);// 设置gridview背景图
		// Any account already stored for the platform is removed before authorize, so
		// authorization runs again rather than reusing earlier credentials.
		plat.getDb().removeAccount();
		plat.setPlatformActionListener(this);
		plat.authorize();

		// The dialog stays until onCancel, onError or ThirdPartyAsyncTask's background step stops
		// it.
		startProgressDialog(LoginActivity.this, "加载中");

	}

	@Override
	public void onCancel(Platform plat, int action) {
		L.i(TAG, "---------------mmmmmmmmmmmmmmmmmmmm------>>>" + plat
				+ "-------yyyyyyyyyy--->>>" + action);
		stopProgressDialog();
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// **********对应键值对的值***********
		try {
			// The platform name chosen here decides which per-platform id field the worker thread
			// fills in.
			final String platformNname = plat.getDb().getPlatformNname();
			final Platform plf = plat;

			accountname = plat.getDb().getUserId();
			nickname = plat.getDb().getUserName();
			iconurl = plat.getDb().getUserIcon();
			// The icon name is the first five characters of the user id plus "icon.png", so id
			// "123456789" gives "12345icon.png". An id shorter than five characters throws, is
			// caught below, and no login request is sent.
			iconname = plat.getDb().getUserId().substring(0, 5) + "icon.png";

			// loadImageSync blocks until the image is fetched, so the fetch and thirdLogin run on
			// this separate thread; thirdLogin always runs after the icon has been handled.
			new Thread(new Runnable() {
				public void run() {
					if (platformNname == "SinaWeibo"
							|| platformNname.equals("SinaWeibo")) {
						weibo = plf.getDb().getUserId();
						// For this platform the icon URL is rebuilt from the user id instead of
						// using the one read from the platform database.
						iconurl = "http://tp4.sinaimg.cn/" + weibo + "/180/0/1";
						bitmap = ImageLoader.getInstance()
								.loadImageSync(iconurl);// 通过用户头像路径，获取用户头像Bitmap

						// Convert bitmap to string
						if (bitmap != null
								&& !"".equals(bitmap.toString())) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
							byte[] b = stream.toByteArray();
							byte[] encode = Base64.encode(b, Base64.DEFAULT);
							icon = new String(encode);
						}
					} else if (platformNname == "QQ"
							|| platformNname.equals("QQ")) {
						// This branch and the next two keep the iconurl read from the platform
						// database and differ only in which id field they fill.
						qq = plf.getDb().getUserId();
						bitmap = ImageLoader.getInstance()
								.loadImageSync(iconurl);// 通过用户头像路径，获取用户头像Bitmap

						// Convert bitmap to string
						if (bitmap != null
								&& !"".equals(bitmap.toString())) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
							byte[] b = stream.toByteArray();
							byte[] encode = Base64.encode(b, Base64.DEFAULT);
							icon = new String(encode);
						}
					} else if (platformNname == "Renren"
							|| platformNname.equals("Renren")) {
						renren = plf.getDb().getUserId();
						bitmap = ImageLoader.getInstance()
								.loadImageSync(iconurl);// 通过用户头像路径，获取用户头像Bitmap

						// Convert bitmap to string
						if (bitmap != null
								&& !"".equals(bitmap.toString())) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
							byte[] b = stream.toByteArray();
							byte[] encode = Base64.encode(b, Base64.DEFAULT);
							icon = new String(encode);
						}
					} else if (platformNname == "Wechat"
							|| platformNname.equals("Wechat")) {
						weixin = plf.getDb().getUserId();
						bitmap = ImageLoader.getInstance()
								.loadImageSync(iconurl);// 通过用户头像路径，获取用户头像Bitmap
						// Convert bitmap to string
						if (bitmap != null
								&& !"".equals(bitmap.toString())) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
							byte[] b = stream.toByteArray();
							byte[] encode = Base64.encode(b, Base64.DEFAULT);
							icon = new String(encode);
						}
					}

					// Runs even if no branch matched, in which case no platform id and no icon are
					// sent.
					thirdLogin();// 第三方登陆
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		// The stored account is removed so the next tap starts a fresh authorization, and the
		// dialog from onItemClick is closed.
		plat.removeAccount();
		stopProgressDialog();
		T.showShort(getBaseContext(), "请查看手机中是否有该应用和网络状态！");
	}

	/**
	 * <p>
	 * 第三方登陆
	 * </p>
	 */
	public void thirdLogin() {

		try {
			// Third-party login sends the encrypted form of the literal text "null" as the
			// password, at index 8. If encryption throws, password keeps its previous value.
			password = DES.encryptDES("null", KEY);// 加密params[8]

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This order must match the indexes read in ThirdPartyAsyncTask.doInBackground, from 0 for
		// accountname to 11 for iconname.
		String[] parStrings = new String[] { accountname, weixin, mobile, email, qq, weibo, renren, douban, password, nickname, icon, iconname };

		L.i(TAG, "----第三方登录提交参数---->>>" + parStrings);

		ThirdPartyAsyncTask tpatAsyncTask = new ThirdPartyAsyncTask(this);
		tpatAsyncTask.execute(parStrings);

	}

	/**
	 * Posts the twelve fields plus registertype "false" to the third-party path. On success it
	 * stores the returned id, but takes the name and icon from the platform data.
	 */
	class ThirdPartyAsyncTask extends AsyncTask<String, Void, JSONObject> {

		private CustomProgressDialog progressDialog;
		private Context contextTask;

		public ThirdPartyAsyncTask(Context contextTask) {
			this.contextTask = contextTask;
		}

		@Override
		protected JSONObject doInBackground(String... strings) {

			// Closes the activity's dialog that onItemClick opened before the request is sent.
			stopProgressDialog();

			JSONObject jsonObject = null;

			try {
				Map<String, String> par = new HashMap<String, String>();
				par.put("accountname", strings[0]);
				par.put("weixin", strings[1]);
				par.put("mobile", strings[2]);
				par.put("email", strings[3]);
				par.put("qq", strings[4]);
				par.put("weibo", strings[5]);
				par.put("renren", strings[6]);
				par.put("douban", strings[7]);
				par.put("password", strings[8]);
				par.put("nickname", strings[9]);
				par.put("icon", strings[10]);
				par.put("iconname", strings[11]);
				par.put("registertype", "false");
				String jsonString = HttpClientUtils.doPostByMap(
						BuildConfig.TEACHER_THIRD_PARTY_PATH,par);

				L.i(TAG, "-----------登录json校验--------->>>"
						+ JsonValidator.getInstance().validate(jsonString));
				L.i(TAG, "---->>>接收服务器参数：" + jsonString);

				if (JsonValidator.getInstance().validate(jsonString)) {
					jsonObject = new JSONObject(jsonString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "---登录验证异常--->>>" + e);
			}

			return jsonObject;
		}

		@Override
		protected void onPreExecute() {
		}

		protected void onPostExecute(JSONObject result) {
			try {
				if (result != null) {
					// As with the password login, only respCode 1000 counts as success.
					if (result.getInt("respCode") == 1000) {
						JSONArray jsonArray = result.getJSONArray("teacherinfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							Object object = jsonArray.get(i);
							Map<String, String> parMap = JSONUtils
									.parseKeyAndValueToMap(object.toString());

							SharedPreferenceUtil.setTEACHERID(parMap.get("id").toString());
							PreferencesUtils.putString(getApplicationContext(), "teacher.id",
									parMap.get("id").toString());
							// The stored name and icon URL come from the platform's nickname and
							// iconurl, not from the server response.
							PreferencesUtils.putString(getApplicationContext(),
									"teacher.name", nickname);
							PreferencesUtils.putString(getApplicationContext(),
									"teacher.head.ico", iconurl);
							SharedPreferenceUtil.setUSERNAME(nickname);
						}
						etPassword.setText("");
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					} else {
						T.showShort(LoginActivity.this,
								"登录错误，请重新输入用户名或密码。");
					}
				} else {
					T.showShort(LoginActivity.this,
							"无法登，请检查网络状态是否良好！");
				}
			} catch (Exception e) {
				L.e(TAG, "---登录验证异常---->>>" + e);
			}
		}
	}

	/**
	 * <p>
	 * <strong>虚拟键盘隐藏、显示</strong>
	 * </p>
	 * 
	 * @param mEditTextContent
	 * @param isOpenType
	 */
	private void isOpenCloseKeyBoard(EditText mEditTextContent,
			boolean isOpenType) {
		// Showing toggles the input method with HIDE_NOT_ALWAYS; hiding uses the given field's
		// window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenType) {// 显示键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {// 隐藏键盘
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}

}
