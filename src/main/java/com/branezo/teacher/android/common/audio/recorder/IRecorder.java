/*
 * Contract for a speech-assessment recorder. Callers set an id with its reference text, a save
 * count and a save directory, then use start, restart and stop, check the recording state, and
 * read back the saved file paths. Events go to one OnRecordListener: start, raw data chunks,
 * volume, error, stop and a SpeechResult.
 */
package com.branezo.teacher.android.common.audio.recorder;

import com.branezo.teacher.android.common.speak.data.SpeechResult;

/**
 * 语音评测录音接口
 */
public interface IRecorder {

	/**
	 * 录音事件回调
	 */
	public static interface OnRecordListener {
		public void onStart();

		public void onData(byte[] data, int size);

		public void onVolume(float volume);

		public void onError();

		public void onStop();

		public void onResult(SpeechResult result);
	}

	public void setIdWithRefText(String id, String refText);

	public void setSaveCount(int count);

	public void setSaveDir(String dir);

	public void start();

	public void restart();

	public boolean isRecording();

	public boolean isRecorded();

	public void stop();

	public void release();

	public String getLastRecordPath();

	public void deleteLastRecord();

	public String[] getFilePaths();

	public void setOnRecordListener(OnRecordListener l);

	public OnRecordListener getOnRecordListener();
}
