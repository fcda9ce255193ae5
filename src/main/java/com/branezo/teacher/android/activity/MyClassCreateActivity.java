/*
 * Activity screen for creating a class: it collects a name, a student count, a memo and an
 * optional icon, checks them with FireEye and hands them to MyClassCreateAsyncTask. Draft values
 * are kept in SharedPreferenceUtil across trips to MyClassEditActivity. Tapping the name or the
 * memo stores a mode flag and the current count, starts the editor and finishes this screen, and
 * initView reads the drafts back on return. The icon is picked from the gallery or the camera
 * (request 0 or 1), then cropped (request 2), and getImageToView stores it as Base64 in
 * preferences. ShareSDK callbacks post codes through UIHandler to handleMessage, and leaving
 * without sharing clears every draft key.
 */
package com.branezo.teacher.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.asynctask.MyClassCreateAsyncTask;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.ImageUtils;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.ShareUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;
import com.github.lanvetix.fireeye.FireEye;
import com.github.lanvetix.fireeye.MessageDisplay;
import com.github.lanvetix.fireeye.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MyClassCreateActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener,Handler.Callback{

	/**
	 * Tag for the L and Log calls in this class.
	 */
	private final String TAG = MyClassCreateActivity.class.getSimpleName();//日志标签
	private ImageButton mBtnBack;//返回按钮
	private LinearLayout back_linearLayout;//返回按钮
	private TextView textview_title;
	private ImageView mBtnMyClassIcon;//班级头像
	TextView Et_ClassName;//班级名称
	private EditText Et_ClassPeopleNum;//班级人数
	TextView Et_ClassMemo;//班级备注
	private TextView Tv_InvitCode;//邀请码
	private LinearLayout Ly_BtnSaveLayout;//保存按钮显示区域
	private LinearLayout classname,classnumber,classdescription;
	RelativeLayout Ly_BtnShareLayout;
	private RelativeLayout Rl_Check_Form_Layout;//布局
	private TextView mBtnSave;//生成按钮
	private ImageButton mBtnShare;//是否可分享按钮
	private ImageButton mBtnNoShare;
	RelativeLayout Ly_BtnCreateLayout;//点击布局
	private Bitmap bm;
	String  classNameStr;//班级名称
	String  classPeopleNumStr;//班级人数
	String  classMemoStr;//班级备注
	String  classIconStr;//班级头像
	private CustomProgressDialog progressDialog=null;
	/**
	 * Each index matches the `which` value handled in showDialog: 0 opens the gallery and 1 opens
	 * the camera.
	 */
	private String[] items = new String[]{"选择本地图片","拍照"};
	/**
	 * Temp icon file name under DREADER_DATA_ICON_PATH. It is regenerated on each icon tap and
	 * used in several places: as the camera output file, as the save target for cropped gallery
	 * picks, in the share-file check, and as the last save parameter.
	 */
	private String IMAGE_FILE_NAME = ImageUtils.getTempFileName()+".png";//头像名称
	/**
	 * Set either by a crop result or by decoding the stored Base64 in initView. A non-null value
	 * is what makes saving send the stored icon string.
	 */
	private Bitmap classIcon;
	/**
	 * Set when a gallery result arrives and cleared once that crop is written to the SD path, so
	 * camera crops are not written a second time.
	 */
	private boolean isLocalImage = false;
	protected PlatformActionListener paListener;//分享

	//验证不同的形式显示
	MessageDisplay messageDisplay = new MessageDisplay() {

		@Override
		public void show(TextView field, String message) {
			// FireEye reports a failed rule by putting the message on the field's error popup, and
			// dismiss clears it.
			field.setError(message);
		}

		@Override
		public void dismiss(TextView field) {
			field.setError(null);
		}
	};
	//验证框架
	private FireEye fireEye;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_myclass_create);
		initView();
	}
	public void initView(){

		//标题栏
		mBtnBack=(ImageButton) findViewById(R.id.title_btn_back);
		back_linearLayout=(LinearLayout) findViewById(R.id.back_linearLayout);
		back_linearLayout.setOnClickListener(this);
		mBtnBack.setVisibility(View.VISIBLE);
		textview_title=(TextView) findViewById(R.id.textview_title);
		textview_title.setText(R.string.treat_class_create);

		mBtnMyClassIcon=(ImageView) findViewById(R.id.teacher_myclass_create_icon);//班级头像


		Et_ClassName=(TextView) findViewById(R.id.teacher_myclass_classname_edit);//班级名称
		Et_ClassPeopleNum=(EditText) findViewById(R.id.teacher_myclass_peoplenum_edit);//班级人数
		Et_ClassMemo=(TextView) findViewById(R.id.teacher_myclass_memo_edit);//班级备注

		Et_ClassName.setOnClickListener(this);
		Et_ClassMemo.setOnClickListener(this);

		Tv_InvitCode=(TextView) findViewById(R.id.teacher_myclass_invitcode);//邀请码
		Ly_BtnSaveLayout=(LinearLayout) findViewById(R.id.teacher_myclass_create_icon_06_linearlayout);//邀请码和分享区域
		classname=(LinearLayout) findViewById(R.id.teacher_myclass_create_icon_02_linearlayout);
		classnumber=(LinearLayout) findViewById(R.id.teacher_myclass_create_icon_03_linearlayout);
		classdescription=(LinearLayout) findViewById(R.id.teacher_myclass_create_icon_04_linearlayout);
		classname.setOnClickListener(this);
		classnumber.setOnClickListener(this);
		classdescription.setOnClickListener(this);
		Ly_BtnShareLayout=(RelativeLayout) findViewById(R.id.teacher_myclass_create_icon_07_linearlayout);
		Ly_BtnCreateLayout=(RelativeLayout) findViewById(R.id.teacher_myclass_create_05);
		mBtnSave=(TextView) findViewById(R.id.teacher_myclass_create_btn_save);//生成按钮
		mBtnShare=(ImageButton) findViewById(R.id.teacher_myclass_create_btn_share);//分享按钮
		mBtnNoShare=(ImageButton) findViewById(R.id.teacher_myclass_create_btn_noshare);//不分享

		mBtnBack.setOnClickListener(this);
		mBtnMyClassIcon.setOnClickListener(this);//班级头像按钮
		mBtnSave.setOnClickListener(this);//点击保存按钮
		mBtnShare.setOnClickListener(this);//点击分享按钮
		mBtnNoShare.setOnClickListener(this);//点击不分享按钮
		Ly_BtnCreateLayout.setOnClickListener(this);


		//验证框架
		Rl_Check_Form_Layout=(RelativeLayout) findViewById(R.id.teacher_myclass_create_icon_01_relativelayout);

		// Rules: the name is required and at most 8 characters, the count is required, numeric and
		// at most 3 characters (so 999 at most), and the memo is required and at most 15
		// characters. fireEye.test() runs them on save.
		fireEye = new FireEye(Rl_Check_Form_Layout,messageDisplay);
		fireEye.add(R.id.teacher_myclass_classname_edit,
				Type.Required,
				Type.MaxLength.value(8));
		fireEye.add(R.id.teacher_myclass_peoplenum_edit,
				Type.Required,
				Type.Numeric,
				Type.MaxLength.value(3));
		fireEye.add(R.id.teacher_myclass_memo_edit,
				Type.Required,
				Type.MaxLength.value(15));

		fireEye.debug(true);

		// The count is restored from preferences because the name and memo clicks store it before
		// this activity finishes. An empty stored value leaves the field blank.
		if (SharedPreferenceUtil.getCREATECLASSNUMBER().toString().length()==0) {
			Et_ClassPeopleNum.setText("");
		}else{
			Et_ClassPeopleNum.setText(SharedPreferenceUtil.getCREATECLASSNUMBER().toString());
		}
		// Name and memo are restored only when getCREATECLASS() is "1".
		if (SharedPreferenceUtil.getCREATECLASS().equals("1")) {
			Et_ClassName.setText(SharedPreferenceUtil.getCREATECLASSNAME().toString());
			Et_ClassMemo.setText(SharedPreferenceUtil.getCREATECLASSDESCRIPTION().toString());
		}
		// Decodes the Base64 PNG written by getImageToView, so an icon chosen before visiting the
		// editor still shows and still counts as set when saving. The corner radius is 10.
		if (!SharedPreferenceUtil.getCREATECLASSICON().equals("") && SharedPreferenceUtil.getCREATECLASSICON()!=null) {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(SharedPreferenceUtil.getCREATECLASSICON().toString(), Base64.DEFAULT); 
			classIcon=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			mBtnMyClassIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(classIcon, 10));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_myclass_create_icon:
			// The icon can only be changed while Ly_BtnSaveLayout is visible. Each tap picks a
			// fresh temp file name before the dialog opens.
			L.i(TAG, "---------是否隐藏---->>>"+Ly_BtnSaveLayout.getVisibility()+"");
			if (Ly_BtnSaveLayout.getVisibility()==View.VISIBLE) {
				IMAGE_FILE_NAME = ImageUtils.getTempFileName()+".png";
				FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
				showDialog();
			}
			break;

		case R.id.teacher_myclass_create_icon_02_linearlayout://拟创建班级名称
			// Flag "2" marks a name edit and flag "3" a memo edit. The count is saved first
			// because finish() discards the field, and initView refills it on return.
			SharedPreferenceUtil.setCREATECLASS("2");
			SharedPreferenceUtil.setCREATECLASSNUMBER(Et_ClassPeopleNum.getText().toString());
			Intent intent=new Intent(this,MyClassEditActivity.class);
			intent.putExtra("edit", "班名编辑");
			startActivity(intent);
			finish();
			break;
		// Tapping the name text itself does exactly what tapping its row does.
		case R.id.teacher_myclass_classname_edit://拟创建班级名称
			SharedPreferenceUtil.setCREATECLASS("2");
			SharedPreferenceUtil.setCREATECLASSNUMBER(Et_ClassPeopleNum.getText().toString());
			Intent intent3=new Intent(this,MyClassEditActivity.class);
			intent3.putExtra("edit", "班名编辑");
			startActivity(intent3);
			finish();
			break;
		case R.id.teacher_myclass_create_icon_04_linearlayout://班级描述
			SharedPreferenceUtil.setCREATECLASS("3");
			SharedPreferenceUtil.setCREATECLASSNUMBER(Et_ClassPeopleNum.getText().toString());
			Intent intent2=new Intent(this,MyClassEditActivity.class);
			intent2.putExtra("edit", "班名描述编辑");
			startActivity(intent2);
			finish();
			break;
		// Tapping the memo text itself does exactly what tapping its row does.
		case R.id.teacher_myclass_memo_edit://班级描述
			SharedPreferenceUtil.setCREATECLASS("3");
			SharedPreferenceUtil.setCREATECLASSNUMBER(Et_ClassPeopleNum.getText().toString());
			Intent intent4=new Intent(this,MyClassEditActivity.class);
			intent4.putExtra("edit", "班名描述编辑");
			startActivity(intent4);
			finish();
			break;	 
		case R.id.teacher_myclass_create_btn_save://生成班级 (文字)
		// Both the save text and its surrounding layout start creation. The values are captured
		// into fields so the share case can later reuse classNameStr.
		case R.id.teacher_myclass_create_05://生成班级
			classNameStr=Et_ClassName.getText().toString();
			classPeopleNumStr=Et_ClassPeopleNum.getText().toString();
			classMemoStr=Et_ClassMemo.getText().toString();
			// The icon string comes from preferences only when an icon bitmap exists; otherwise
			// classIconStr keeps its earlier value, null before any icon.
			if (classIcon!=null) {
				classIconStr=SharedPreferenceUtil.getCREATECLASSICON().toString();
			}
			L.i(TAG, "----班级名称：->>>"+classNameStr);
			L.i(TAG, "----班级人数：->>>"+classPeopleNumStr);
			L.i(TAG, "----班级备注：->>>"+classMemoStr);
			L.i(TAG, "----班级头像：->>>"+classIconStr);
			// When validation fails, FireEye has already shown the errors through messageDisplay
			// and nothing is sent.
			if(!fireEye.test().passed){
			}else{
				// Hiding the save text stops a second tap on that view while the task runs.
				mBtnSave.setVisibility(View.GONE);
				// The values go to execute as a positional array (name, count, memo, icon Base64,
				// teacher id from preferences, file name), so the task reads each one by its
				// index.
				String[] parStrings={classNameStr,classPeopleNumStr,classMemoStr,classIconStr,PreferencesUtils.getString(getApplicationContext(), "teacher.id"),IMAGE_FILE_NAME};
				// The task receives the invite code view, both result layouts and the three input
				// fields, so it can update them after the request.
				MyClassCreateAsyncTask mccatAsyncTask=new MyClassCreateAsyncTask(this, Tv_InvitCode, Ly_BtnSaveLayout, Ly_BtnShareLayout, Et_ClassName, Et_ClassPeopleNum, Et_ClassMemo);
				mccatAsyncTask.execute(parStrings);
			}
			break;
		case R.id.teacher_myclass_create_btn_share://点击分享
			String imagePath="";
			if (classIcon!=null) {
				if( FileUtils.checkFilePathExists(BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME)){
					imagePath=BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME;
				}
				
			}
			// The shared image is the launcher icon saved under SHARE_IMG_PATH. finalImagePath
			// stays empty when the file check fails.
			FileUtils.saveBitmap(SHARE_IMG_PATH, getRes());
			String finalImagePath="";
			if (FileUtils.checkFilePathExists(BuildConfig.DREADER_DATA_ICON_PATH+SHARE_IMG_PATH)) {
				finalImagePath=BuildConfig.DREADER_DATA_ICON_PATH+SHARE_IMG_PATH;
			}
			// The message joins the name captured at the last save with the text currently shown
			// in the invite code view.
			ShareUtils.share(this, "班级名【"+classNameStr+"】的邀请码："+Tv_InvitCode.getText(), finalImagePath,false);//分享内容
			break;
		case R.id.teacher_myclass_create_btn_noshare://不分享、跳转
		case R.id.back_linearLayout:
			// Leaving through 不分享 or the title bar resets the stored draft values, so the next create
			// screen does not refill them. onBackPressed does the same.
			SharedPreferenceUtil.setCREATECLASS("0");
			SharedPreferenceUtil.setCREATECLASSNUMBER("");
			SharedPreferenceUtil.setCREATECLASSICON("");
			SharedPreferenceUtil.setCREATECLASSDESCRIPTION("");
			SharedPreferenceUtil.setCREATECLASSNAME("");
			back();
			break;
		case R.id.title_btn_back:
			// The back image button resets the drafts the same way as the combined case above
			// before finishing.
			SharedPreferenceUtil.setCREATECLASS("0");
			SharedPreferenceUtil.setCREATECLASSNUMBER("");
			SharedPreferenceUtil.setCREATECLASSICON("");
			SharedPreferenceUtil.setCREATECLASSDESCRIPTION("");
			SharedPreferenceUtil.setCREATECLASSNAME("");
			back();
			break;
		default:
			break;
		}
	}
	/**
	 * Looks up the drawable named ic_launcher by name in this app's package and decodes it. The
	 * share case writes the result to SHARE_IMG_PATH.
	 */
	public Bitmap getRes() {


	   ApplicationInfo appInfo = this.getApplicationInfo();
	   int resID = getResources().getIdentifier("ic_launcher", "drawable", appInfo.packageName);
	   return BitmapFactory.decodeResource(getResources(), resID);
	}
	/**
	 * Only finishes; each caller clears the draft preferences first.
	 */
	private void back(){
		finish();
	}
	/**
	 * 显示设置班级头像的对话框
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
		.setTitle("设置班级头像")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery,0);
					break;
				case 1:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// 判断存储卡是否可以用，可用进行存储

					if (Tools.hasSdcard()) {
						FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
						L.i(TAG, "--------判断图片存储在Environment的位置------->>>>"+Environment.getExternalStorageDirectory()+File.separator+IMAGE_FILE_NAME);
						L.i(TAG, "--------判断图片存储在SD卡的位置------->>>>"+BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BuildConfig.DREADER_DATA_ICON_PATH,IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture, 1);
					break;
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog, leaving the new IMAGE_FILE_NAME unused.
				dialog.dismiss();
			}
		}).show();
	}
	// 处理选图、拍照与裁剪的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i(TAG, "Leadcreate------onActivityResult()--->>>"+requestCode+"-->>>"+resultCode+"--Intent-->>>"+data);
		// Any cancelled result is ignored, so the chain stops at whichever step the user backed
		// out of.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				//上传本地头像
				isLocalImage = true;
				startPhotoZoom(data.getData());
				break;
			case 1:
				//拍照
				if (Tools.hasSdcard()) {
					// Rebuilds the same path the camera was told to write to. This relies on
					// IMAGE_FILE_NAME not changing between showDialog and this result.
					File tempFile = new File(BuildConfig.DREADER_DATA_ICON_PATH + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				}else {
					T.showLong(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				// Request 2 is the crop started by startPhotoZoom, which returns the bitmap in the
				// extras.
				if (data != null) {
					
					getImageToView(data);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a 1:1 region scaled to 200x200. With return-data set to
		// true, the bitmap comes back under the extra "data" with request code 2.
		L.i(TAG, "Leadcreate----------startPhotoZoom----->>>"+uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */

	private void getImageToView(Intent data) {
		// Turns the cropped bitmap into Base64 PNG text (Base64.DEFAULT) stored under the icon
		// key, which is the same key initView decodes and save reads. It then shows the bitmap
		// with rounded corners.
		L.i(TAG, "Leadcreate----------getImageToView----->>>"+data);
		Bundle extras = data.getExtras();
		if (extras != null) {
			classIcon = extras.getParcelable("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		    classIcon.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		    byte[] byteArray = baos.toByteArray();  
		    String icon = Base64.encodeToString(byteArray, Base64.DEFAULT); 
		    SharedPreferenceUtil.setCREATECLASSICON(icon);
			mBtnMyClassIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(classIcon, 10));
			// Only gallery crops are saved to the icon path, because a camera photo was already
			// written there as the capture output. A failed write is only printed.
			if(isLocalImage){
				try {
					ImageUtils.saveImageToSD(getApplicationContext(), BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME, classIcon, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				isLocalImage = false;
			}
		}
	}
	@Override
    public void onBackPressed() {
        // super runs first, then the same five draft keys are cleared as in the back and no-share
        // clicks.
        super.onBackPressed();
    	SharedPreferenceUtil.setCREATECLASS("0");
		SharedPreferenceUtil.setCREATECLASSNUMBER("");
		SharedPreferenceUtil.setCREATECLASSICON("");
		SharedPreferenceUtil.setCREATECLASSDESCRIPTION("");
		SharedPreferenceUtil.setCREATECLASSNAME("");
    }
	/**
	 * Message codes posted through UIHandler and matched in handleMessage.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	/**
	 * File name of the launcher-icon copy. The share case appends it to DREADER_DATA_ICON_PATH to
	 * check whether the file exists.
	 */
	private static final String SHARE_IMG_PATH = "branezo_logo.png";
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("","onCancel");
		// Only an action value of 9 posts a cancel toast; other actions are only logged.
		if (action == 9) { 
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this); 
		} 

	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		 Log.i("","onComplete");
			// Action values 9 and 1 both post the success code; other values are only logged.
			if (action == 9) { 
				UIHandler.sendEmptyMessage(SHARE_SUCCESS, this); 
				Log.i("","响应分享事件");
			} 

			if (action == 1) { 
				Log.i("","响应分享文本事件");
				UIHandler.sendEmptyMessage(SHARE_SUCCESS, this); 
				Log.i("",".."); 
			} 
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		 Log.i("","onError");
		// Only an action value of 9 posts the error toast.
		if (action == 9) { 
			UIHandler.sendEmptyMessage(SHARE_ERROR, this); 
		}

	}
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("","what = "+msg.what+"");
		 switch (msg.what) { 

	        case SHARE_SUCCESS: 
	        { 
	            Log.i("","arg1 = 分享成功"); 
	            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show(); 
	        } 
	        break; 
	        case SHARE_CANCEL: //取消
	        { 
	            Log.i("","arg1 = 取消分享"); 
	            Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();  
	        } break; 
	        case SHARE_ERROR: //失败
	        { 
	            Log.i("","arg1 = 分享错误"); 
	            Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();  
	        } break; 
	        } 
		return false;
	}
}
