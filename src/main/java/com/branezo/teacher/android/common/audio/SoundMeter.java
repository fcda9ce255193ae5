/*
 * Wraps a MediaRecorder that records the microphone into an MPEG-4/AAC file. start creates the
 * directory and stores mRecorder only once recording has begun, so a non-null mRecorder means a
 * recording is in progress; stop and getAmplitude do nothing otherwise.
 */
package com.branezo.teacher.android.common.audio;

import android.media.MediaRecorder;
import android.util.Log;

import com.branezo.teacher.android.common.constants.BuildConfig;

import java.io.File;

/**
 * 老师评语录音：录到 BuildConfig.DREADER_RECORD_PATH + 目录名 + "/" + 文件名
 */
public class SoundMeter {

	private static final String TAG = "SoundMeter";

	private MediaRecorder mRecorder = null;

	public void start(String dirName, String fileName) {
		// A second start while recording is ignored and the first file keeps recording.
		if (mRecorder != null) {
			return;
		}
		// dirName is appended with no separator in between, so any separator has to come from
		// DREADER_RECORD_PATH or from dirName itself.
		File dir = new File(BuildConfig.DREADER_RECORD_PATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(new File(dir, fileName).getPath());
			recorder.prepare();
			recorder.start();
			mRecorder = recorder;
		} catch (Exception e) {
			// IOException（无法创建文件）或 IllegalStateException/RuntimeException（麦克风不可用）
			Log.e(TAG, "录音启动失败", e);
			// On failure the recorder is released and mRecorder stays null.
			recorder.release();
		}
	}

	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短时 stop 会抛异常
			Log.e(TAG, "录音停止失败", e);
		}
		// Released even when stop threw, so a later start can create a new recorder.
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * 当前音量（最大振幅 / 2700）
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// getMaxAmplitude reports the peak since its last call; for example 27000 gives 10.0.
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
