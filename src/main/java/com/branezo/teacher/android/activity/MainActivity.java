/*
 * Builds the teacher's main screen: a three-tab host whose tabs each embed an activity, driven by
 * a bottom radio group that switches tabs by tag. It also registers a broadcast receiver and then
 * starts ListenNewInfoService. The receiver reads two extras from each broadcast and shows or
 * hides two badge images on the bottom bar. onDestroy undoes this setup by stopping the service,
 * unregistering the receiver and releasing the media player.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.listener.netstatus.ListenNewInfoService;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.Tools;

import org.json.JSONArray;

/**
 * 老师主界面框架
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag shared by the activity and its inner receiver, which reads it through the outer
     * instance.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    // 底部导航导航栏
    private TabHost tabHost;
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
    private TabHost.TabSpec newsSpec, classSpec, selfSpec;
    // tab页面意图
    private Intent newsIntent, classIntent, selfIntent;

    // 学生加入申请监听广播
    private isStudentJoinApplyReceiver isStudentJoinApplyReceiver;
    // 学生加入申请监听服务
    private Intent studentJoinApplyService = null;

    // 左侧消息中心新消息提醒
    private ImageView main_tab_left_new_message;
    // 中间消息提醒
    private ImageView main_tab_center_new_message;

    // 音乐播放器
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException, so these two calls cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacher_activity_main_bottom);
        ShareSDK.initSDK(this);// -第三方分享初始化
        main_tab_center_new_message = (ImageView) this.findViewById(R.id.main_tab_center_new_message);
        main_tab_left_new_message = (ImageView) this.findViewById(R.id.main_tab_left_new_message);

        // 分辨率获取
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width and height are raw display pixels; only the width feeds the badge position below,
        // and the height is only logged.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        L.i(TAG, "---屏幕宽度---->>>" + width + "---->>>" + new Tools(getApplicationContext()).dp2px(width));
        L.i(TAG, "---屏幕高度---->>>" + height + "---->>>" + new Tools(getApplicationContext()).dp2px(height));

        // 教师底部导航-消息提醒位置
        main_tab_left_new_message.setX((width / 4) - 45);
        // The X set just above puts the left badge 45 pixels before the quarter-width mark, e.g.
        // 1080 / 4 - 45 = 225 on a 1080-pixel-wide screen; Y is 5 passed through dp2px,
        // independent of screen size.
        main_tab_left_new_message.setY(new Tools(getApplicationContext()).dp2px(5));

        // 定义tabHost对象
        tabHost = getTabHost();
        // 消息导航
        newsIntent = new Intent().setClass(this, TeacherNewsListActivity.class);
        // The tags "tab1", "tab2" and "tab3" must match those used in onCheckedChanged, or a radio
        // click will not find its tab.
        newsSpec = tabHost.newTabSpec("tab1").setIndicator("消息", null).setContent(newsIntent);
        tabHost.addTab(newsSpec);
        // 班级导航
        classIntent = new Intent().setClass(this, MyClassActivity.class);
        classSpec = tabHost.newTabSpec("tab2").setIndicator("班级", null).setContent(classIntent);
        tabHost.addTab(classSpec);
        // 个人信息
        selfIntent = new Intent().setClass(this, MySelfTwoActivity.class);
        selfSpec = tabHost.newTabSpec("tab3").setIndicator("后院", null).setContent(selfIntent);
        tabHost.addTab(selfSpec);

        // Index 0 is the first tab added, the messages tab, so the app opens on it.
        tabHost.setCurrentTab(0);
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
        // The listener is attached only after all three tabs are added, so every tag it switches
        // to already exists.
        radioGroup.setOnCheckedChangeListener(this);
        mRadioButton1 = (RadioButton) findViewById(R.id.main_tab_dpj);
        mRadioButton2 = (RadioButton) findViewById(R.id.main_tab_myclass);
        mRadioButton3 = (RadioButton) findViewById(R.id.main_tab_myself);

        // 注册并启动我的班级监听学生加入班级申请New通知
        studentRegisReceiver();
        // The receiver was registered just above, before the service is started, so broadcasts
        // sent soon after start have a receiver.
        startStudentJoinApplyService();
    }

    @Override
    protected void onDestroy() {
        // Cleanup mirrors onCreate; unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, and onCreate always registers this one.
        super.onDestroy();
        L.i(TAG, "--------MainActivity--------onDestroy销毁---------->>>");
        // 当停止应用时 停止学生申请监听服务
        stopService(studentJoinApplyService);

        // 注销班级学生申请回调监听广播
        unregisterReceiver(isStudentJoinApplyReceiver);
        // After release the player cannot be used again, so it is released last.
        mMediaPlayer.release();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An id not listed here leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.main_tab_dpj:
                tabHost.setCurrentTabByTag("tab1");
                break;
            case R.id.main_tab_myclass:
                tabHost.setCurrentTabByTag("tab2");
                break;
            case R.id.main_tab_myself:
                tabHost.setCurrentTabByTag("tab3");
                break;
        }

    }

    // 注册我的班级监听学生加入班级申请New通知
    public void studentRegisReceiver() {
        // The instance is kept in a field so onDestroy can unregister exactly this object.
        isStudentJoinApplyReceiver = new isStudentJoinApplyReceiver();
        IntentFilter filter = new IntentFilter();
        // This action differs from the one MyClassActivity registers, so each activity's receiver
        // gets only broadcasts sent with its own action.
        filter.addAction("com.branezo.teacher.android.activity.MainActivity.ClassJoinNewInfo");
        registerReceiver(isStudentJoinApplyReceiver, filter);
    }

    // 启动学生加入班级申请New通知
    private void startStudentJoinApplyService() {
        // The Intent is kept so onDestroy can stop the same service.
        studentJoinApplyService = new Intent(this, ListenNewInfoService.class);
        startService(studentJoinApplyService);
    }

    // 指定播放音乐
    private void playMusic(AssetFileDescriptor fileDescriptor) {
        // Acts as a toggle: if sound is already playing it only stops it; otherwise it resets to
        // the idle state, which setDataSource requires, then loads, prepares synchronously and
        // starts. Any exception is printed and the player is left as it was.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else {
                mMediaPlayer.reset();
                // Offset and length limit reading to the asset's own slice of the shared file
                // descriptor.
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // 准备开始
                mMediaPlayer.prepare();
                // 播放音乐
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 接收广播--判断我的班级是否存在新的学生入班申请
    public class isStudentJoinApplyReceiver extends BroadcastReceiver {
        // 默认无新的申请记录
        private boolean joinClassStatus = false;

        /**
         * Runs on the main thread, which is why the badge views can be changed directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String isNewInfoResult = bundle.getString("isNewInfo");
                // The flag is cleared on every broadcast so a result from an earlier broadcast
                // never carries over.
                joinClassStatus = false;
                if (!StringUtils.isEmpty(isNewInfoResult)) {
                    L.i(TAG, "----joinClassStatus--->>>" + joinClassStatus);

                    // The extra must be a JSON array of objects that each have a "size"; e.g.
                    // [{"size":"0"},{"size":"3"}] gives 0, then 3 > 0, which sets the flag and
                    // breaks. The badge is then shown. An empty array skips the loop and hides the
                    // badge.
                    JSONArray jsonArray = new JSONArray(isNewInfoResult);
                    //默认班级申请数小于0
                    int newSize = -1;
                    Object object;
                    // 遍历学生入班申请未读数是否有大于0
                    for (int j = 0; j < jsonArray.length(); j++) {
                        object = jsonArray.get(j);
                        // 获取每个班级的新加人数
                        newSize = Integer.parseInt(JSONUtils.parseKeyAndValueToMap(object.toString()).get("size").toString());
                        // 新的入班申请记录存在
                        if (newSize > 0) {
                            joinClassStatus = true;
                            break;
                        }
                    }

                    if (joinClassStatus) {
                        main_tab_center_new_message.setVisibility(View.VISIBLE);
                        joinClassStatus = true;
                    } else {
                        main_tab_center_new_message.setVisibility(View.GONE);
                        joinClassStatus = false;
                    }
                } else {
                    // A null or empty "isNewInfo" hides the center badge.
                    main_tab_center_new_message.setVisibility(View.GONE);
                    joinClassStatus = false;
                }


                // 判断消息中心是否新消息提示
                String isNewSizeResult = bundle.getString("isNewSize");
                // "isNewSize" must parse as an int; a missing extra makes parseInt throw, and the
                // left badge keeps its previous state.
                int isNewSizeInt = Integer.parseInt(isNewSizeResult);
                if (isNewSizeInt > 0) {
                    L.i(TAG, "----main_tab_left_new_message.getVisibility()--->>>" + main_tab_left_new_message.getVisibility());
                    // Visibility is set only when it is not already visible.
                    if (main_tab_left_new_message.getVisibility() != View.VISIBLE)
                        main_tab_left_new_message.setVisibility(View.VISIBLE);
                } else {
                    main_tab_left_new_message.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure stops the update at that point; visibility changes already made stay
                // in place.
                e.printStackTrace();
                L.e(TAG, "-------学生加入班级申请监听回调更新UI异常---->>>" + e);
            }

        }

    }


}
