package com.branezo.teacher.android.common.audio;

import android.content.Context;
import android.util.Log;

import com.branezo.teacher.android.common.audio.recorder.IRecorder;
import com.branezo.teacher.android.common.audio.recorder.SpeechRecorderImpl;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.FileUtils;

/**
 * description:音频录制管理类
 */
public class RecorderUtil {

    /**
     * Stays null until onInitComplete runs. Check isRecorderComplete before using it.
     */
    public static IRecorder mIRecorder;
    public static boolean isRecorderComplete = false;
    /**
     * True from create until its callback fires.
     */
    private static boolean isRecorderCreating = false;

    /**
     * 初始化录音引擎
     *
     * @param con
     */
    public static void getRecorder(Context con) {
        // mIRecorder is assigned only in the callback, so isRecorderCreating keeps a second call
        // made before it fires from creating a second engine.
        if (mIRecorder == null && !isRecorderCreating) {
            isRecorderCreating = true;
            String userId="YOUR_SPEECH_USER_ID";
            SpeechRecorderImpl.create(con, String.valueOf(userId), new SpeechRecorderImpl.Callback() {
                @Override
                public void onInitComplete(IRecorder recorder) {//录音初始化完成
                    Log.i("录音:", "引擎已就绪!");
                    isRecorderCreating = false;
                    mIRecorder = recorder;
                    // The save directory is set before the flag turns true, so anyone seeing the
                    // flag finds it configured.
                    mIRecorder.setSaveDir(FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_RECORD_PATH));
                    isRecorderComplete = true;
                }

                @Override
                public void onInitFailure(int errorCode) {//录音初始化失败
                    Log.i("录音:", "引擎初始化失败!");
                    isRecorderCreating = false;
                    // mIRecorder stays null, so a later getRecorder call tries creating it again.
                    isRecorderComplete = false;
                }
            });
        }
    }
}
