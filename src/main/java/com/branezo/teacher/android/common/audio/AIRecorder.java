/*
 * Records microphone audio into a WAV file on a background thread and passes each chunk to a
 * Callback4Record. getInstance returns one shared recorder. start first stops any earlier
 * recording, then launches a thread that runs record. stop clears recordThread, which the loop
 * checks in order to end, and then waits for the thread so the header is final when stop returns.
 * record writes a placeholder header, appends raw PCM, and then rewrites the header with the real
 * data size.
 */
package com.branezo.teacher.android.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 评测录音：在子线程中用AudioRecord录16kHz单声道16位PCM，写成WAV文件并回调每段数据
 */
public class AIRecorder {

	/**
	 * 录音回调（在录音线程中调用）
	 */
	public static interface Callback4Record {
		public void onStart();

		public void onData(byte[] data, int size);

		public void onVolume(float volume);

		public void onStop();
	}

	private static final String TAG = "AIRecorder";

	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNELS = 1;
	private static final int SAMPLE_BITS = 16;
	// 每次读取 100 毫秒的数据
	private static final int CHUNK_SIZE = SAMPLE_RATE * CHANNELS * SAMPLE_BITS / 8 / 10;
	private static final int WAV_HEADER_SIZE = 44;

	private static AIRecorder instance;

	// 正在录音的线程，置为 null 即通知它结束
	private volatile Thread recordThread;

	private AIRecorder() {
	}

	public static synchronized AIRecorder getInstance() {
		if (instance == null) {
			instance = new AIRecorder();
		}
		return instance;
	}

	/**
	 * 开始录音到 wavPath，上一次录音未结束时先停止
	 */
	public void start(final String wavPath, final Callback4Record callback) {
		// Joining the previous thread here means its header is rewritten and its onStop has fired
		// before the new thread opens its file.
		stop();
		synchronized (this) {
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					record(wavPath, callback);
				}
			}, TAG);
			recordThread.start();
		}
	}

	/**
	 * 停止录音，等待WAV文件写完（在录音线程的回调中调用时不等待）
	 */
	public void stop() {
		Thread thread;
		synchronized (this) {
			thread = recordThread;
			// The field is swapped under the lock so concurrent callers see one consistent thread,
			// and the join happens after the lock is released so it does not block other callers.
			recordThread = null;
		}
		// A thread cannot join itself, so a stop called from inside a callback only clears the
		// field, and the loop ends once that callback returns.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record(String wavPath, Callback4Record callback) {
		AudioRecord audioRecord = null;
		RandomAccessFile wavFile = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, CHUNK_SIZE * 2));
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("AudioRecord 初始化失败");
			}
			wavFile = new RandomAccessFile(wavPath, "rw");
			// Truncates any older file at this path before the 44-byte placeholder header goes in.
			wavFile.setLength(0);
			writeWavHeader(wavFile, 0);

			audioRecord.startRecording();
			// onStart fires only after the AudioRecord and the file are set up, while onStop in
			// finally fires on every path, so a failed start still delivers onStop without
			// onStart.
			callback.onStart();
			byte[] buffer = new byte[CHUNK_SIZE];
			int dataSize = 0;
			Thread current = Thread.currentThread();
			// This is an identity check, so after a quick stop and start the old thread sees a
			// different thread in the field and ends even though the field is not null.
			while (recordThread == current) {
				int size = audioRecord.read(buffer, 0, buffer.length);
				if (size < 0) {
					Log.e(TAG, "读取录音数据失败：" + size);
					break;
				}
				if (size == 0) {
					continue;
				}
				wavFile.write(buffer, 0, size);
				dataSize += size;
				// 回调可能异步处理数据，每次交出一份副本
				callback.onData(Arrays.copyOf(buffer, size), size);
				callback.onVolume(volume(buffer, size));
			}
			audioRecord.stop();
			// Reached only on a normal exit; an exception skips it and leaves the placeholder
			// header with a size of 0.
			writeWavHeader(wavFile, dataSize);
		} catch (Exception e) {
			Log.e(TAG, "录音异常", e);
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
			if (wavFile != null) {
				try {
					wavFile.close();
				} catch (IOException e) {
				}
			}
			callback.onStop();
		}
	}

	/**
	 * 音量（分贝）
	 */
	private static float volume(byte[] buffer, int size) {
		long sum = 0;
		int count = size / 2;
		for (int i = 0; i < count; i++) {
			// Samples are 16-bit little-endian: the low byte is masked so it does not sign-extend,
			// and the high byte keeps the sign.
			short sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
			sum += sample * sample;
		}
		// Avoids log10(0) when the chunk is empty or silent.
		if (count == 0 || sum == 0) {
			return 0f;
		}
		// Gives the mean square in decibels: samples all at ±1000 give 10·log10(1,000,000) = 60.
		return (float) (10 * Math.log10((double) sum / count));
	}

	private static void writeWavHeader(RandomAccessFile file, int dataSize) throws IOException {
		int byteRate = SAMPLE_RATE * CHANNELS * SAMPLE_BITS / 8;
		byte[] header = new byte[WAV_HEADER_SIZE];
		putString(header, 0, "RIFF");
		// Three seconds of audio is 96000 data bytes, so this field holds 96036.
		putInt(header, 4, 36 + dataSize);
		putString(header, 8, "WAVE");
		putString(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1); // PCM
		putShort(header, 22, CHANNELS);
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, byteRate);
		putShort(header, 32, CHANNELS * SAMPLE_BITS / 8);
		putShort(header, 34, SAMPLE_BITS);
		putString(header, 36, "data");
		putInt(header, 40, dataSize);
		long pos = file.getFilePointer();
		file.seek(0);
		file.write(header);
		// Puts the pointer back where it was, but never inside the header: on the first call the
		// pointer moves from 0 to 44, so the PCM data follows the header.
		file.seek(Math.max(pos, WAV_HEADER_SIZE));
	}

	private static void putString(byte[] b, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[offset + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
		b[offset + 2] = (byte) (v >> 16);
		b[offset + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
	}
}
