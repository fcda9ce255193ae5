/*
 * Lets a teacher edit a profile: avatar, nickname, signature, a grid of profile photos and a list
 * of info entries. onCreate parses the photo and resume JSON from the intent extras, and initView
 * fills the grid with a "camera_default" placeholder tile. The album (request 0) and the
 * gallery/camera/crop chain (requests 0–2) return through onActivityResult, and the issingleimg
 * and ismultipleimg flags decide which flow a request 0 result belongs to. The finish button runs
 * a nickname check task that, on code 1000, starts a save task which writes myselfinfo.json, zips
 * the teacher folder and uploads it. Nickname and signature edits hand all extras to
 * TeacherEditActivity and finish this screen.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.GridImageAdapter;
import com.branezo.teacher.android.adapter.MySelfEditListAdapter;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.FileToolsUtils;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.ImageUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;
import com.branezo.teacher.android.common.utils.UploadUtil;
import com.branezo.teacher.android.common.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the three profile rows and both title buttons;
 * onItemSelected only records the chosen label in mySelfInfoTypeStr.
 */
public class MySelfEditActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	// ======Debug ID=====
	private final String TAG = MySelfEditActivity.class.getSimpleName();
	// ======个人信息标题========
	private static final String[] spinnerItems = { "教学特色", "传奇履历" };

	/**
	 * Built in initView from spinnerItems with the platform simple spinner layouts.
	 */
	private ArrayAdapter<String> adapter;

	/**
	 * Set by decoding the stored Base64 avatar in initView or from the crop result in
	 * getImageToView; at finish, non-null means the stored Base64 string is sent as teachericon,
	 * otherwise an empty string is sent.
	 */
	private Bitmap teacherIconBitmap;

	private RelativeLayout teacher_img_relativeLayout;
	private RelativeLayout teacher_name_relativeLayout;
	private RelativeLayout teacher_sign_relativeLayout;
	private TextView teacher_myself_sign_layout_name_right;
	private TextView teacher_myself_sign_layout_signature_right;
	private TextView title_back;
	private TextView title_finish;
	private TextView textview_title;
	/**
	 * Created lazily by startProgressDialog and set to null by stopProgressDialog, so each start
	 * after a stop builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myself_edit);

		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and the reads below would fail.
		Bundle bundle = getIntent().getExtras();

		// 老师图片
		myselfimages = bundle.getString("myselfimages");
		// 老师简历
		myselfinfo = bundle.getString("myselfinfo");
		// 签名
		myselfsign = bundle.getString("sign");

		// The list is cast through a raw List without a check; the save task later reads each
		// element as a map with "infotype" and "content" keys.
		totalList = (List<Map<String, String>>) (List) bundle.getStringArrayList("totalList");
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		// Passed to every GridImageAdapter built here and in onResume.
		screenWidth = display.getWidth();
		L.i(TAG, "----接收老师图片----myselfimages--->>>" + myselfimages);
		L.i(TAG, "----接收老师简历----myselfinfo--->>>" + myselfinfo);
		try {
			// Each array element is parsed to a map and its "image" value appended, e.g.
			// [{"image":"a.jpg"},{"image":"b.jpg"}] gives returnImageList ["a.jpg","b.jpg"].
			if (!StringUtils.isEmpty(myselfimages)) {
				JSONArray s = new JSONArray(myselfimages.toString());
				for (int i = 0; i < s.length(); i++) {
					Object object = s.get(i);
					Map<String, String> parMap = JSONUtils
							.parseKeyAndValueToMap(object.toString());
					returnImageList.add(parMap.get("image"));
				}
			}
			if (!StringUtils.isEmpty(myselfinfo)) {
				JSONArray j = new JSONArray(myselfinfo.toString());
				for (int i = 0; i < j.length(); i++) {

					Object ob = j.get(i);

					Map<String, String> resumeMap = JSONUtils
							.parseKeyAndValueToMap(ob.toString());

					// The key is the trimmed "typename", so duplicate type names keep only the
					// last "typecontent".
					returnResumeMap.put(resumeMap.get("typename").trim(),
							resumeMap.get("typecontent"));
				}
			}
			L.i(TAG, "---------------------------------------------->>>"
					+ returnResumeMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// initView must run first, since initListener attaches to the gridView that initView looks
		// up.
		initView();
		initListener();
	}

	@SuppressLint("NewApi")
	public void initView() {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerItems);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		title_back = (TextView) findViewById(R.id.title_btn_back_text);
		title_back.setVisibility(View.VISIBLE);
		title_finish = (TextView) findViewById(R.id.title_btn_finish_text);
		title_finish.setVisibility(View.VISIBLE);
		textview_title = (TextView) findViewById(R.id.textview_title);

		myselfEditListAdapter = new MySelfEditListAdapter(this, totalList);

		teacher_myself_listview = (ListView) findViewById(R.id.teacher_myself_listview);
		teacher_myself_listview.setAdapter(myselfEditListAdapter);
		teacher_myself_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		teacher_myself_sign_layout_name_right = (TextView) findViewById(R.id.teacher_myself_sign_layout_name_right);
		teacher_myself_sign_layout_signature_right = (TextView) findViewById(R.id.teacher_myself_sign_layout_signature_right);
		textview_title.setText("设置");
		teacher_img_relativeLayout = (RelativeLayout) findViewById(R.id.teacher_myself_sign_layout_head);
		teacher_name_relativeLayout = (RelativeLayout) findViewById(R.id.teacher_myself_sign_layout_name);
		teacher_sign_relativeLayout = (RelativeLayout) findViewById(R.id.teacher_myself_sign_layout_signature);
		teacher_img_relativeLayout.setOnClickListener(this);
		teacher_name_relativeLayout.setOnClickListener(this);
		teacher_sign_relativeLayout.setOnClickListener(this);
		title_back.setOnClickListener(this);
		title_finish.setOnClickListener(this);

		// The stored name and signature replace the layout text only when non-empty.
		if (SharedPreferenceUtil.getTEACHERNAME().toString().length() != 0) {
			teacher_myself_sign_layout_name_right
					.setText(SharedPreferenceUtil.getTEACHERNAME().toString());
		}

		if (SharedPreferenceUtil.getTEACHERSIGNATURE().toString().length() != 0) {
			teacher_myself_sign_layout_signature_right
					.setText(SharedPreferenceUtil.getTEACHERSIGNATURE()
							.toString());
		}

		// 头像编辑
		if (!SharedPreferenceUtil.getTEACHERICON().equals("")
				&& SharedPreferenceUtil.getTEACHERICON() != null) {
			byte[] bitmapArray = Base64.decode(SharedPreferenceUtil
					.getTEACHERICON().toString(), Base64.DEFAULT);
			// The decoded bitmap is not shown here; it is kept so the finish button knows an
			// avatar exists.
			teacherIconBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		}

		gridView = (GridView) findViewById(R.id.teacher_myself_image_grid);

		if (returnImageList != null) {
			// A placeholder is appended only when below the image limit and none is present yet,
			// e.g. two photos under a larger limit become ["a.jpg","b.jpg","camera_default"].
			if (BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM > returnImageList.size()) {
				boolean isAddDefault = true;
				for (int i = 0; i < returnImageList.size(); i++) {
					if (returnImageList.get(i).equals("camera_default")) {
						isAddDefault = false;
						break;
					}
				}
				if (isAddDefault) {
					returnImageList.add("camera_default");
				}
			}
		}
		// The adapter receives the returnImageList reference itself, so later in-place changes to
		// that list show up on notify.
		gridImageAdapter = new GridImageAdapter(this, returnImageList,
				screenWidth);
		gridView.setAdapter(gridImageAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		L.i(TAG, "-------onNewIntentonNewIntentonNewIntentonNewIntent----");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-armed on every resume so the next request 0 result is treated as an album return,
		// unless showDialog clears it for an avatar pick.
		ismultipleimg = true;

		// The grid is left untouched while the avatar pick/crop flow is running.
		if (issingleimg) {

		} else {
			issingleimg = false;
			L.i(TAG, "--------myself传图片个数--------->>>"
					+ returnImageList);
			L.i(TAG, "--------多图选择返回图片个数--------->>>"
					+ getIntentArrayList(dataList).size());
			// getIntentArrayList returns a new list without placeholders, so dataList is replaced
			// and a single placeholder is re-added below; a new adapter is built because the old
			// one holds the old list.
			dataList = getIntentArrayList(dataList);

			// && binds tighter than ||, so an edited selection that is now empty still takes this
			// branch and shows just the placeholder.
			if (dataList != null && dataList.size() > 0 || isEditImage) {
				if (dataList != null) {
					if (BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM > dataList.size()) {
						dataList.add("camera_default");
					}
				}
				gridImageAdapter = new GridImageAdapter(this, dataList,
						screenWidth);
				gridView.setAdapter(gridImageAdapter);
			} else {
				if (returnImageList != null) {
					if (BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM > returnImageList.size()) {
						boolean isAddDefault = true;
						for (int i = 0; i < returnImageList.size(); i++) {
							if (returnImageList.get(i).equals("camera_default")) {
								isAddDefault = false;
								break;
							}
						}
						if (isAddDefault) {
							returnImageList.add("camera_default");
						}
					}
				}
				gridImageAdapter = new GridImageAdapter(this, returnImageList,
						screenWidth);
				gridView.setAdapter(gridImageAdapter);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both flags are cleared so no pending result is routed to either image flow.
		issingleimg = false;
		ismultipleimg = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像编辑
		case R.id.teacher_myself_sign_layout_head:
			// A fresh temp avatar file name is made on each tap, and the camera output and crop
			// input both use it.
			IMAGE_FILE_NAME = ImageUtils.getTempFileName() + ".png";
			FileUtils
					.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
			showDialog();
			break;
		// 昵称编辑
		case R.id.teacher_myself_sign_layout_name:
			// Records which field the edit screen is opened for: "2" here, "3" for the signature
			// and "5" in setTeacherEditActivity.
			SharedPreferenceUtil.setTEACHERINFORMATION("2");
			Intent myeditname_textIntent = new Intent(this,
					TeacherEditActivity.class);
			Bundle bundlemyeditname_textIntent = new Bundle();
			bundlemyeditname_textIntent.putString("edit", "昵称");
			bundlemyeditname_textIntent.putString("myselfimages", myselfimages);
			bundlemyeditname_textIntent.putString("myselfinfo", myselfinfo);
			bundlemyeditname_textIntent.putStringArrayList("totalList",
					(ArrayList) totalList);
			myeditname_textIntent.putExtras(bundlemyeditname_textIntent);
			startActivity(myeditname_textIntent);
			// This screen finishes, so the edit screen gets the same photo, resume and list extras
			// to hand back when it returns.
			finish();
			break;
		// 签名编辑
		case R.id.teacher_myself_sign_layout_signature:
			SharedPreferenceUtil.setTEACHERINFORMATION("3");
			Intent mysigntextIntent = new Intent(this,
					TeacherEditActivity.class);
			Bundle bundlemysigntextIntent = new Bundle();
			bundlemysigntextIntent.putString("edit", "签名");
			bundlemysigntextIntent.putString("myselfimages", myselfimages);
			bundlemysigntextIntent.putString("myselfinfo", myselfinfo);
			bundlemysigntextIntent.putStringArrayList("totalList",
					(ArrayList) totalList);
			mysigntextIntent.putExtras(bundlemysigntextIntent);
			startActivity(mysigntextIntent);
			finish();
			break;
		case R.id.title_btn_back_text:
			back();
			break;
		case R.id.title_btn_finish_text:
			try {
				String teacherIconStr = "";
				if (teacherIconBitmap != null) {
					teacherIconStr = SharedPreferenceUtil.getTEACHERICON()
							.toString();
				}

				// The edited values are copied into fields because the background tasks read them
				// off the UI thread.
				sign = teacher_myself_sign_layout_signature_right.getText()
						.toString();
				teachername = teacher_myself_sign_layout_name_right.getText()
						.toString();
				teachericon = teacherIconStr;
				iconname = IMAGE_FILE_NAME;

				// Saving takes two steps: this task checks the nickname and starts
				// MySelfEditAsyncTask only when the server answers 1000.
				MySelfNameUniquenessAsyncTask msnuAsyncTask = new MySelfNameUniquenessAsyncTask(
						this);
				msnuAsyncTask.execute(parStrings);
			} catch (Exception e) {
				L.e(TAG, "---保存老师个人信息异常：" + e);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Posts the teacher id and nickname to the nickname validation endpoint, then branches on
	 * respCode in onPostExecute.
	 */
	class MySelfNameUniquenessAsyncTask extends AsyncTask<String, Void, String> {
		private Context contextTask;
		private Bitmap mySelfImageBit;

		public MySelfNameUniquenessAsyncTask(Context context) {
			contextTask = context;
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsons = new JSONObject();

			try {
				Map<String, String> par = new HashMap<String, String>();
				par.put("teacherid", SharedPreferenceUtil.getTEACHERID()
						.toString());
				par.put("nickname", teachername);

				// The response is stored in the jsonString field; if the post throws, the method
				// returns whatever the field already held, which is null on the first run.
				jsonString = HttpClientUtils
						.doPostByMap(
								BuildConfig.VAL_TEACHER_NICKNAME,
								par);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonString;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog("提交中");
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isEmpty(result)) {
				L.i(TAG, "----result--->>>" + result);
				try {
					JsonValidator jsonValidator = JsonValidator.getInstance();
					if (jsonValidator.validate(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("respCode");
						// 1000 starts the save task, 9002 reports a taken nickname, and any other
						// code reports a validation error.
						if (status == 1000) {
							stopProgressDialog();
							MySelfEditAsyncTask editAsyncTask = new MySelfEditAsyncTask(
									MySelfEditActivity.this);
							editAsyncTask.execute(parStrings);
							return; // 上传任务的进度框留着
						} else if (status == 9002) {
							stopProgressDialog();
							T.showShort(contextTask, "昵称已存在");
						} else {
							T.showShort(contextTask, "验证错误");
						}

					} else {
						stopProgressDialog();
						T.showShort(contextTask, "验证错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Closes the dialog on every path that does not return early, including an empty
			// result or a JSONException; the null check in stopProgressDialog makes a second call
			// harmless.
			stopProgressDialog();
		}
	}

	/**
	 * Builds the profile JSON, adds thumbnails of new local photos to the teacher's folder, zips
	 * the folder and uploads the zip; onPostExecute shows the outcome, deletes the local copies
	 * and closes the screen.
	 */
	class MySelfEditAsyncTask extends AsyncTask<String, Void, String> {
		private Context contextTask;
		private Bitmap mySelfImageBit;

		public MySelfEditAsyncTask(Context context) {
			contextTask = context;
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsons = new JSONObject();
			// Stays empty unless the upload runs, and an empty result is reported as a save
			// failure.
			String result = "";
			// 定义老师进入个人中心图片路径
			String pathString = BuildConfig.DATABASE_TEACHER_MYSELF_PATH
					+ PreferencesUtils.getString(contextTask, "teacher.id");
			// 定义老师个人中心压缩包名
			String fileName = PreferencesUtils.getString(contextTask,
					"teacher.id") + ".zip";
			try {
				JSONArray jsonarraytotalList = new JSONArray();
				JSONArray jsonarrayreturnResumeMap = new JSONArray();

				// Each totalList map is reduced to its "infotype" and "content" entries for the
				// upload.
				for (int i = 0; i < totalList.size(); i++) {
					JSONObject jsonObjtotalList = new JSONObject();
					jsonObjtotalList.put("infotype", totalList.get(i).get(
							"infotype"));
					jsonObjtotalList.put("content", totalList.get(i).get(
							"content"));
					jsonarraytotalList.put(jsonObjtotalList);
				}
				jsons.put("teacherid", SharedPreferenceUtil.getTEACHERID()
						.toString());
				jsons.put("teacherinfolist", jsonarraytotalList);
				jsons.put("sign", sign);
				jsons.put("teachername", teachername);
				jsons.put("teachericon", teachericon);
				jsons.put("iconname", iconname);
				// 根据老师ID创建目录
				String path = FileUtils.getInternalStorageRootPath(pathString);
				L.i(TAG, "-----根据老师ID创建目录----->>>" + path);
				JSONArray jsonarray = new JSONArray();
				L.i(TAG, "-----是否修改了图片-------->>>" + isEditImage);
				// Photos are listed only when the selection was edited; otherwise imagelist stays
				// empty and imageUpdateStatus is false.
				if (isEditImage) {
					List<String> imagedata = getIntentArrayList(dataList);

					if (imagedata.size() > 0) {
						for (int i = 0; i < imagedata.size(); i++) {
							JSONObject jsonObj = new JSONObject();
							String imagePath = imagedata.get(i);
							// Entries containing "http" are sent as their URL. A local path such
							// as /sdcard/DCIM/a.jpg gets a thumbnail written as pathString/a.jpg
							// and is listed as "a.jpg", so it goes into the zip.
							if (imagePath.contains("http")) {
								jsonObj.put("imagename", imagePath);
							} else {
								ImageUtils
										.createImageThumbnail(
												contextTask,
												imagePath,
												pathString
														+ File.separator
														+ FileUtils
																.getFileName(imagePath));
								jsonObj.put("imagename",
										FileUtils.getFileName(imagePath));
							}
							jsonarray.put(jsonObj);
						}
					}
				}
				jsons.put("imageUpdateStatus", isEditImage);
				jsons.put("imagelist", jsonarray);
				// 创建老师个人中心信息文件至老师ID文件夹下
				boolean writeFile = FileToolsUtils.writeFile(pathString
						+ File.separator + "myselfinfo.json", jsons.toString());
				// 执行压缩
				if (writeFile) {
					// Reached only when myselfinfo.json was written; otherwise result stays empty
					// and onPostExecute reports 保存失败.
					boolean zipStatus = ZipUtils.zipFolder(pathString,
							BuildConfig.DATABASE_TEACHER_MYSELF_PATH
									+ fileName);
					// The zip result is only logged; the upload is attempted either way.
					L.i(TAG, "-----压缩执行结果----->>>" + zipStatus);
					result = UploadUtil
							.uploadFile(
									new File(
											BuildConfig.DATABASE_TEACHER_MYSELF_PATH
													+ fileName),
									BuildConfig.MYSELF_RESUME_INFO_SAVE_PATHS);
				}
				L.i(TAG, "----服务器返回结果---->>>" + result);
			} catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "---异步提交老师信息异常--->>>" + e);
			}
			return result;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog("提交中");
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once a non-empty response passes validation, the local folder and zip are deleted
			// and the screen closes, whether the save succeeded or failed.
			if (!StringUtils.isEmpty(result)) {
				L.i(TAG, "----result--->>>" + result);
				try {
					JsonValidator jsonValidator = JsonValidator.getInstance();
					if (jsonValidator.validate(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("respCode");
						if (status == 1000) {
							stopProgressDialog();
							T.showShort(contextTask, "保存成功");
							// Cleared so a later resume rebuilds the grid from returnImageList
							// instead of the old selection.
							isEditImage = false;
						} else {
							stopProgressDialog();
							T.showShort(contextTask, "保存失败");
						}

					} else {
						stopProgressDialog();
						T.showShort(contextTask, "保存失败");

					}
					// 删除本地保存老师个人信息
					FileUtils.deleteDirectory(
							BuildConfig.DATABASE_TEACHER_MYSELF_PATH
									+ PreferencesUtils.getString(contextTask,
											"teacher.id"), false);
					// 删除本地老师个人信息压缩文件
					FileUtils
							.deleteByFilePath(BuildConfig.DATABASE_TEACHER_MYSELF_PATH
									+ PreferencesUtils.getString(contextTask,
											"teacher.id") + ".zip");
					((MySelfEditActivity) contextTask).back();
				} catch (JSONException e) {
					L.e(TAG, "---异步提交老师信息异常--->>>" + e);
				}
			} else {
				// 压缩或上传失败
				stopProgressDialog();
				T.showShort(contextTask, "保存失败");
			}
		}
	}

	/**
	 * Opens TeacherEditActivity for any field label with its current text, marks code "5" and
	 * passes the same extras as the row clicks before finishing.
	 */
	public void setTeacherEditActivity(String edit, String context) {
		SharedPreferenceUtil.setTEACHERINFORMATION("5");
		Intent myEditIntent = new Intent(this, TeacherEditActivity.class);
		Bundle myEditBundle = new Bundle();
		myEditBundle.putString("edit", edit);
		myEditBundle.putString("context", context);

		myEditBundle.putString("myselfimages", myselfimages);
		myEditBundle.putString("myselfinfo", myselfinfo);
		myEditBundle.putStringArrayList("totalList",
				(ArrayList) totalList);
		myEditIntent.putExtras(myEditBundle);
		startActivity(myEditIntent);
		finish();
	}

	/**
	 * The message is set only when the dialog is created, so a dialog that already exists keeps
	 * its first message.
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
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Both avatar options set issingleimg and clear ismultipleimg, so onActivityResult sends
	 * requests 0 and 1 to the crop flow instead of the album handler.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							issingleimg = true;
							ismultipleimg = false;
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery, 0);
							break;
						case 1:
							issingleimg = true;
							ismultipleimg = false;

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							if (Tools.hasSdcard()) {
								FileUtils
										.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
								L
										.i(TAG,
												"--------判断图片存储在Environment的位置------->>>>"
														+ Environment
																.getExternalStorageDirectory()
														+ File.separator
														+ IMAGE_FILE_NAME);
								L
										.i(TAG,
												"--------判断图片存储在SD卡的位置------->>>>"
														+ BuildConfig.DREADER_DATA_ICON_PATH
														+ IMAGE_FILE_NAME);
								// The camera output file is set only when storage is present;
								// request 1 later reads from this same path.
								intentFromCapture
										.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														BuildConfig.DREADER_DATA_ICON_PATH,
														IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture, 1);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling ends the avatar flow, so the next resume rebuilds the grid
						// again.
						issingleimg = false;
					}
				}).show();
	}

	/**
	 * 调用系统的裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		L.i(TAG, "Acmesoft----------startPhotoZoom----->>>" + uri);
		// Asks the system crop activity for a 1:1, 200×200 result returned as a bitmap in the
		// "data" extra, under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Keeps the cropped bitmap, encodes it as PNG and Base64 and stores the string, which initView
	 * and the finish button both read.
	 */
	private void getImageToView(Intent data) {
		L.i(TAG, "Acmesoft----------getImageToView----->>>" + data);
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 头像bitmap
			teacherIconBitmap = extras.getParcelable("data");
			issingleimg = false;
			// 转换bitmap压缩字符串
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// PNG is lossless, so the quality value 100 has no effect on the output.
			teacherIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			String teacherIconBitmaps = Base64.encodeToString(b, Base64.DEFAULT);

			SharedPreferenceUtil.setTEACHERICON(teacherIconBitmaps);

			// Only a gallery pick sets isLocalImage; the bitmap is then also saved under the icon
			// path with the current temp name.
			if (isLocalImage) {
				try {
					ImageUtils
							.saveImageToSD(getApplicationContext(),
									BuildConfig.DREADER_DATA_ICON_PATH
											+ IMAGE_FILE_NAME,
									teacherIconBitmap, 0);
				} catch (IOException e) {

					e.printStackTrace();
				}
				isLocalImage = false;
			}
		}
	}

	private void back() {
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The trimmed spinner label is stored in mySelfInfoTypeStr.
		String mySelfType = parent.getItemAtPosition(position).toString().trim();
		mySelfInfoTypeStr = mySelfType;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void initListener() {
		// Tapping any tile opens AlbumActivity with the current selection minus placeholders,
		// using dataList when it has photos and returnImageList otherwise.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent dataIntent = new Intent(MySelfEditActivity.this,
						AlbumActivity.class);
				Bundle bundle = new Bundle();
				if (getIntentArrayList(dataList).size() > 0) {
					bundle.putStringArrayList("dataList",
							getIntentArrayList(dataList));
				} else {
					bundle.putStringArrayList("dataList",
							getIntentArrayList(returnImageList));
				}

				dataIntent.putExtras(bundle);
				startActivityForResult(dataIntent, 0);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 serves both the album and the gallery pick, and ismultipleimg marks it as an
		// album return. dataList is refilled in place, and the onResume that follows rebuilds the
		// grid from it because isEditImage is now true.
		if (requestCode == 0 && ismultipleimg) {
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");

				if (tDataList != null) {
					ismultipleimg = false;

					// A placeholder is added only below the limit, so a full selection has no add
					// tile.
					if (tDataList.size() < BuildConfig.TEACHER_MYSELF_MAX_IMAGE_NUM) {
						tDataList.add("camera_default");
					}
					L.i(TAG, "--------选取的图片------>>>>" + tDataList);
					dataList.clear();
					dataList.addAll(tDataList);
					gridImageAdapter.notifyDataSetChanged();
					isEditImage = true;
				}
			}
		}
		L.i(TAG, "Acmesoft------onActivityResult()--->>>"
				+ requestCode + "-->>>" + resultCode + "--Intent-->>>" + data);
		// Avatar chain: 0 crops the picked gallery URI, 1 crops the camera file at the temp path,
		// and 2 stores the cropped bitmap.
		if (resultCode != Activity.RESULT_CANCELED && issingleimg) {
			switch (requestCode) {
			case 0:
				// 从相册里面取
				isLocalImage = true;
				startPhotoZoom(data.getData());
				break;
			case 1:
				// 相机返回
				if (Tools.hasSdcard()) {
					File tempFile = new File(
							BuildConfig.DREADER_DATA_ICON_PATH + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					T.showLong(getApplicationContext(),
							"未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				// 截取头像后返回
				if (data != null) {
					issingleimg = false;
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Drops every entry whose text contains "default", which strips the "camera_default"
	 * placeholders; the list passed in must not be null.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String tString : dataList) {
			if (!tString.contains("default")) {
				tDataList.add(tString);
			}
		}
		return tDataList;
	}

	private MySelfEditListAdapter myselfEditListAdapter;

	private ListView teacher_myself_listview;

	private GridView gridView;
	private GridImageAdapter gridImageAdapter;
	/**
	 * display and windowManager are read once in onCreate, only to get screenWidth.
	 */
	public Display display;
	public WindowManager windowManager;
	public int screenWidth;
	/**
	 * Holds the latest nickname check response, shared across runs of
	 * MySelfNameUniquenessAsyncTask.
	 */
	private String jsonString;
	private String myselfimages;
	private String myselfinfo;
	private String myselfsign;

	private List<Map<String, String>> selfInfoMaps = null;

	private String mySelfInfoTypeStr;
	private String sign;
	private String teachername;
	private String teachericon;
	private String iconname;
	// 选取的图片列表
	private ArrayList<String> dataList = new ArrayList<String>();
	// 总集合
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	// 是否为编辑的图片
	private boolean isEditImage = false;

	/**
	 * Passed as the execute arguments for both tasks; neither doInBackground reads its params.
	 */
	private String[] parStrings;
	// 返回图片地址
	private ArrayList<String> returnImageList = new ArrayList<String>();
	// 返回简历地址
	@SuppressWarnings("unused")
	private Map<String, String> returnResumeMap = new HashMap<String, String>();
	// 自定义对话框
	private String[] items = { "选择本地图片", "拍照" };
	/* 头像名称 */
	private String IMAGE_FILE_NAME = ImageUtils.getTempFileName() + ".png";
	// 老师头像上传
	private boolean isLocalImage = false;
	/**
	 * True from the avatar dialog choice until the crop result is stored or the dialog is
	 * cancelled.
	 */
	private boolean issingleimg = false;
	/**
	 * Set again in every onResume and cleared by the avatar dialog or once an album result is
	 * taken.
	 */
	private boolean ismultipleimg = false;

}
