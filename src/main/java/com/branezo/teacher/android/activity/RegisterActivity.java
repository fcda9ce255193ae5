/*
 * Registers a teacher account. The user name and password from the form, plus an optional profile
 * picture, are posted to the teacher register endpoint from a background AsyncTask. On success,
 * the returned teacher record is stored in preferences, MainActivity opens and this screen
 * finishes. The picture path runs through onClick, then showDialog, then onActivityResult with
 * request code 0 (gallery) or 1 (camera), then startPhotoZoom with request code 2, and finally
 * getImageToView, which fills teacherIconBitmap for register to send. IMAGE_FILE_NAME and
 * isLocalImage are shared across these steps, so the temporary name must stay the same from the
 * dialog to the crop result.
 */
package com.branezo.teacher.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.Base64;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.DES;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.ImageUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = RegisterActivity.class.getSimpleName();
    private CircularImage teachaerIcon;
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private TextView mBtnRegister;
    /**
     * Cropped picture set by getImageToView. It stays null until a crop result arrives, and while
     * null register sends an empty teachericon value.
     */
    private Bitmap  teacherIconBitmap;
    /**
     * Key passed to DES.encryptDES to encrypt the password before it is put into the request.
     */
    public static final String KEY="YOUR_KEY";
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * registration run builds a dialog with its own message.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Dialog choices. Index 0 (local picture) and index 1 (take photo) are also used directly as
     * the request codes in showDialog.
     */
    private String[] items = new String[]{"选择本地图片","拍照"};
    /**
     * Temporary PNG name, regenerated on every avatar click. The camera output path in showDialog
     * and the file read back in onActivityResult both use it, so it must not change between those
     * two calls.
     */
    private String IMAGE_FILE_NAME = ImageUtils.getTempFileName()+".png";
    /**
     * True only between a gallery pick and the next crop result. It tells getImageToView to also
     * write the cropped bitmap to storage, because a camera shot already has its own file.
     */
    private boolean isLocalImage=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_login_register);
        initView();
    }

    /**
     *简述: 初始化视图
     */
    private void initView() {
        mBtnRegister     = (TextView)findViewById(R.id.btnRegister);

        mEditTextUsername= (EditText)findViewById(R.id.teacher_register_username_edit);
        mEditTextPassword= (EditText)findViewById(R.id.teacher_register_password_edit);
        teachaerIcon    = (CircularImage) findViewById(R.id.teacher_head_icon);

        // The avatar view starts hidden, and a GONE view receives no clicks, so the picture flow
        // only runs once the view is made visible.
        teachaerIcon.setVisibility(View.GONE);
        mEditTextUsername.setText("");
        mEditTextPassword.setText("");
        mBtnRegister.setOnClickListener(this);
        teachaerIcon.setOnClickListener(this);

        // Hides the hint while the field has focus. On focus gain the current hint is saved in the
        // view's tag and then cleared; on focus loss it is restored from that tag, so the restore
        // depends on a focus gain having happened first. The soft keyboard is shown or hidden
        // alongside.
        mEditTextUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v=(EditText)v;
                if(!hasFocus){
                    _v.setHint(_v.getTag().toString());
                    isOpenCloseKeyBoard(mEditTextUsername,false);
                }
                else{
                    String hint=_v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                    isOpenCloseKeyBoard(mEditTextUsername,true);
                }
            }
        });
        // Same hint-swapping and keyboard handling as the user name field, applied to the password
        // field.
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v=(EditText)v;
                if(!hasFocus){
                    _v.setHint(_v.getTag().toString());
                    isOpenCloseKeyBoard(mEditTextPassword,false);
                }
                else{
                    String hint=_v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                    isOpenCloseKeyBoard(mEditTextPassword,true);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mEditTextUsername= (EditText)findViewById(R.id.teacher_register_username_edit);
        mEditTextUsername.setText("");
        mEditTextPassword.setText("");
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the view references once the activity is destroyed.
        super.onDestroy();
        mEditTextUsername = null;
        mEditTextPassword = null;
        mBtnRegister = null;
    }

    /**
     * Shows the progress dialog, creating it only when none is held. The message is set only at
     * creation, so calling this again while a dialog is still held keeps the old text.
     */
    private void startProgressDialog(final String str) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(this,str);
        }
        progressDialog.show();
    }

    /**
     * Dismisses and releases the dialog so the next startProgressDialog builds a new one. Does
     * nothing when no dialog is held.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_head_icon:  // 头像
                // A fresh temporary name on every click keeps a new pick from reusing the previous
                // file name.
                IMAGE_FILE_NAME = ImageUtils.getTempFileName()+".png";
                FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
                showDialog();
                break;
            case R.id.btnRegister:        // 注册
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the trimmed fields, showing a toast and focusing the first empty one. It then runs
     * the network call off the main thread; the dialog is shown in onPreExecute and dismissed in
     * onPostExecute whatever the outcome.
     */
    private void register() {
        String userName = mEditTextUsername.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        // A value made only of spaces trims to empty and is rejected here.
        if(userName.length() <= 0){
            T.showShort(RegisterActivity.this, "请填写用户名");
            mEditTextUsername.requestFocus();
        }
        else if(password.length() <= 0){
            T.showShort(RegisterActivity.this, "请填写密码");
            mEditTextPassword.requestFocus();
        }
        else{
            // 注册
            String[] parStrings=new String[]{mEditTextUsername.getText().toString(),
                    mEditTextPassword.getText().toString()};
            // params[0] is the user name and params[1] the password, in the same order as
            // parStrings.
            new AsyncTask<String, Void, JSONObject>() {
                JSONObject jsonObject=null;
                @Override
                protected void onPreExecute() {
                    startProgressDialog("注册中");
                }

                @Override
                protected JSONObject doInBackground(String... params) {
                    try {
                        String teacherIconStr="";
                        // With a picture, the bitmap is compressed to PNG at quality 100 and
                        // Base64-encoded. Without one, teachericon is sent as an empty string.
                        if(null!=teacherIconBitmap){
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            teacherIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] empHeadIcoByte = stream.toByteArray();
                            teacherIconStr= Base64.encode(empHeadIcoByte);
                        }
                        Map<String,String> par=new HashMap<String,String>();
                        par.put("accountname",params[0]);
                        par.put("password",  DES.encryptDES(params[1], KEY));
                        par.put("teachericon", teacherIconStr);
                        par.put("registertype", "true");
                        // 日志中隐藏密码
                        Map<String,String> logPar=new HashMap<String,String>(par);
                        logPar.put("password", "***");
                        L.i(TAG,"----老师注册传入参数---->>>"+logPar);
                        String jsonString= HttpClientUtils.doPostByMap(BuildConfig.TEACHER_REGISTER_PATH,par);
                        L.i(TAG,"---->>>接收服务器参数："+jsonString);
                        boolean vali= JsonValidator.getInstance().validate(jsonString);
                        if(vali){
                            jsonObject=new JSONObject(jsonString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG,"---老师注册异常--->>>"+e);
                    }
                    return jsonObject;
                }

                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    stopProgressDialog();
                    try {
                        if(null!=jsonObject){
                            // respCode 1000 is the success path. Each teacherinfo entry is parsed
                            // into a map, and its id, username and icon are written to
                            // PreferencesUtils and SharedPreferenceUtil. With several entries the
                            // last one wins; with an empty array nothing is stored, but the
                            // success toast and navigation still happen.
                            if(jsonObject.getInt("respCode") == 1000){
                                    JSONArray  jsonArray  = jsonObject.getJSONArray("teacherinfo") ;
                                    for(int i=0;i<jsonArray.length();i++){
                                        Object object= jsonArray.get(i) ;
                                        Map<String,String> parMap= JSONUtils.parseKeyAndValueToMap(object.toString());
                                        PreferencesUtils.putString(getApplicationContext(), "teacher.id", parMap.get("id"));
                                        PreferencesUtils.putString(getApplicationContext(), "teacher.name", parMap.get("username"));
                                        PreferencesUtils.putString(getApplicationContext(), "teacher.head.ico", parMap.get("icon"));
                                        SharedPreferenceUtil.setTEACHERID(parMap.get("id"));
                                        SharedPreferenceUtil.setUSERNAME(parMap.get("username"));
                                    }
                                    T.showShort(getApplicationContext(), "注册成功！");
                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the register screen, so pressing back from
                                    // MainActivity does not return to it.
                                    finish();
                            }
                            else if(jsonObject.getInt("respCode") ==  9002){
                                T.showShort(getApplicationContext(), "此账号已被注册，换一个吧！");
                            }
                            else{
                                T.showShort(getApplicationContext(), "注册异常！");
                            }
                        }
                        else{
                        T.showShort(getApplicationContext(), "注册异常！");
                    }
                    } catch (Exception e) {
                        L.e(TAG,"---老师注册异常---->>>"+e);
                        T.showShort(getApplicationContext(), "注册异常！");
                    }

                }
            }.execute(parStrings);
        }
    }

    /**
     *简述:选择图片对话框
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery, 0);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (Tools.hasSdcard()) {
                                    FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
                                    L.i(TAG, "--------判断图片存储在Environment的位置------->>>>" + Environment.getExternalStorageDirectory()
                                            + File.separator + IMAGE_FILE_NAME );
                                    L.i(TAG, "--------判断图片存储在SD卡的位置------->>>>" + BuildConfig.DREADER_DATA_ICON_PATH
                                            + IMAGE_FILE_NAME);
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(BuildConfig.DREADER_DATA_ICON_PATH,
                                                    IMAGE_FILE_NAME)));
                                }
                                startActivityForResult(intentFromCapture,
                                        1);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        L.i(TAG, "Demoworks------onActivityResult()--->>>" + requestCode+"-->>>"+resultCode+"--Intent-->>>"+data);
        // Any result other than RESULT_CANCELED is handled. Code 0 sends the picked image's URI to
        // cropping and marks it as local, code 1 crops the camera file named by IMAGE_FILE_NAME,
        // and code 2 passes the cropped bitmap to the view. For example, a gallery pick returns
        // code 0, startPhotoZoom then issues code 2, and that result ends in getImageToView.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode) {
                case 0:
                    isLocalImage=true;
                    startPhotoZoom(data.getData());
                    break;
                case 1:
                    if (Tools.hasSdcard()) {
                        File tempFile = new File(BuildConfig.DREADER_DATA_ICON_PATH
                                + IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        T.showLong(getApplicationContext(),"未找到存储卡，无法存储照片！");
                    }
                    break;
                case 2:
                    // A crop result without data is ignored, which leaves any earlier picture in
                    // place.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *简述:裁剪图片方法实现
     *@param uri
     */
    public void startPhotoZoom(Uri uri) {
        L.i(TAG,"Demoworks----------startPhotoZoom----->>>"+uri);
        // Asks the crop activity for a 1:1 crop of the given image at 200 by 200 pixels, with the
        // bitmap returned in the result extras. Its result arrives as request code 2.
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
     *简述:将裁剪后的图片显示到UI上
     *@param data
     */
    private void getImageToView(Intent data) {
        L.i(TAG,"Demoworks----------getImageToView----->>>"+data);
        // Reads the cropped bitmap from the "data" extra, keeps it in teacherIconBitmap for
        // register, and shows it with corner radius 10. Gallery pictures are also saved under the
        // icon path with IMAGE_FILE_NAME; a failed save is only printed. The flag is reset either
        // way, so a later camera pick is not saved again.
        Bundle extras = data.getExtras();
        if (extras != null) {
            teacherIconBitmap  = extras.getParcelable("data");
            teachaerIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(teacherIconBitmap,10.0F));
            if(isLocalImage){
                try {
                    ImageUtils.saveImageToSD(getApplicationContext(), BuildConfig.DREADER_DATA_ICON_PATH + IMAGE_FILE_NAME,
                            teacherIconBitmap, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isLocalImage=false;
            }
        }
    }

    /**
     *简述:输入法面板的开关
     *@param isForcedOpen
     */
    private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isForcedOpen) {
        // Opening toggles the soft input with HIDE_NOT_ALWAYS. Closing hides it using the given
        // field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isForcedOpen) {
             imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        }
    }
}
