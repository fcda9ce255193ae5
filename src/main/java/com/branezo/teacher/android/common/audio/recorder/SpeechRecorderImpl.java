/*
 * Records speech to WAV files and streams it to a native scoring engine, delivering the score as a
 * SpeechResult. create builds the instance and queues MyCallable on one shared worker thread; that
 * thread sets up the engine and reports success or an error code through Callback. While
 * recording, mRecorderCallback feeds each audio chunk to the engine, and mAiengineCallback parses
 * the engine's JSON reply. Listener and init events go through a Handler on the Looper of the
 * thread that called create, or are called directly on the current thread when that thread had no
 * Looper. Files are named "<id>-<millis>.wav" in the save directory, and after each stop only the
 * newest mSaveCount of them are kept.
 */
package com.branezo.teacher.android.common.audio.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.branezo.teacher.android.common.aispeech.AIEngine;
import com.branezo.teacher.android.common.aispeech.AIEngineHelper;
import com.branezo.teacher.android.common.audio.AIRecorder;
import com.branezo.teacher.android.common.speak.data.SpeechResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class SpeechRecorderImpl implements IRecorder {
	
	/**
	 * Error codes passed to onInitFailure, each naming the init step that was running when it
	 * failed.
	 */
	public static final int ERROR_GET_DEVICE_ID         = 1;
	public static final int ERROR_UNZIP_ENGINE_RESOURCE = 2;
	public static final int ERROR_LOAD_ENGINE_PROVISION = 3;
	public static final int ERROR_GET_SERIAL_NUMBER     = 4;
	public static final int ERROR_NEW_ENGINE            = 5;
	
	private static final String APP_KEY    = "YOUR_APP_KEY";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";
	
	/**
	 * The TYPE_ constants below reuse these values, so the type given to deliverRecordEvent is
	 * also the Handler's msg.what.
	 */
	private static final int MSG_TYPE_START  = 0;
	private static final int MSG_TYPE_DATA   = 1;
	private static final int MSG_TYPE_VOLUME = 2;
	private static final int MSG_TYPE_ERROR  = 3;
	private static final int MSG_TYPE_STOP   = 4;
	private static final int MSG_TYPE_RESULT = 5;
	
	/**
	 * Init messages use 10 and 11, outside the 0 to 5 record range, so one Handler can serve both.
	 */
	private static final int MSG_INIT_COMPLETE = 10;
	private static final int MSG_INIT_FAILURE  = 11;
	
	
	private static final int TYPE_START  = MSG_TYPE_START;
	private static final int TYPE_DATA   = MSG_TYPE_DATA;
	private static final int TYPE_VOLUME = MSG_TYPE_VOLUME;
	private static final int TYPE_ERROR  = MSG_TYPE_ERROR;
	private static final int TYPE_STOP   = MSG_TYPE_STOP;
	private static final int TYPE_RESULT = MSG_TYPE_RESULT;
	
	/**
	 * Runs listener and init callbacks on the Looper's thread. msg.obj is either the listener
	 * alone or an Object[] with the listener or callback first and then its payload, which must
	 * match how deliverRecordEvent and deliverInit pack it.
	 */
	private static class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_START: {
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)msg.obj;
				listener.onStart();
				break;
			}
			case MSG_TYPE_DATA: {
				Object[] objs = (Object[])msg.obj;
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)objs[0];
				listener.onData((byte[])objs[1], (Integer)objs[2]);
				break;
			}
			case MSG_TYPE_VOLUME: {
				Object[] objs = (Object[])msg.obj;
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)objs[0];
				listener.onVolume((Float)objs[1]);
				break;
			}
			case MSG_TYPE_ERROR: {
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)msg.obj;
				listener.onError();
				break;
			}
			case MSG_TYPE_STOP: {
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)msg.obj;
				listener.onStop();
				break;
			}
			case MSG_TYPE_RESULT: {
				Object[] objs = (Object[])msg.obj;
				IRecorder.OnRecordListener listener = (IRecorder.OnRecordListener)objs[0];
				listener.onResult((SpeechResult)objs[1]);
				break;
			}
			case MSG_INIT_COMPLETE: {
				Object[] objs = (Object[])msg.obj;
				SpeechRecorderImpl.Callback callback = (SpeechRecorderImpl.Callback)objs[0];
				callback.onInitComplete((IRecorder)objs[1]);
				break;
			}
			case MSG_INIT_FAILURE: {
				Object[] objs = (Object[])msg.obj;
				SpeechRecorderImpl.Callback callback = (SpeechRecorderImpl.Callback)objs[0];
				callback.onInitFailure((Integer)objs[1]);
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Engine setup, run on workerThread. errorCode is moved forward before each step, so an
	 * exception reports the step that threw; for example, a throw inside registerDeviceOnce
	 * reports ERROR_GET_SERIAL_NUMBER (4).
	 */
	private class MyCallable implements Callable<Long> {
		/**
		 * Slots in order: app key, secret key, serial number, provision path, word-scoring
		 * resource, sentence-scoring resource.
		 */
		private static final String CONFIG = "{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"serialNumber\": \"%s\", \"provision\": \"%s\", \"native\": {\"en.word.score\":{\"res\": \"%s\"},\"en.sent.score\": {\"res\": \"%s\"}}}";
		protected final String LOG_TAG = getClass().getSimpleName();
		protected final boolean LOG = true;
		
		private Context context;
		
		public MyCallable(Context c) {
			context = c;
		}
		
		@Override
		public Long call() {
			long engine = 0;
			int code = 0;
			int errorCode = ERROR_GET_DEVICE_ID;
			try {
				byte[] buf = new byte[1024];
				
				// A nonzero code reports ERROR_GET_DEVICE_ID and returns at once, so only one init
				// event is sent.
				code = AIEngine.aiengine_get_device_id(buf, context.getApplicationContext());
				if (code != 0) {
					onInitEvent(false, 0, errorCode);
					return engine;
				}
				// trim also drops the zero chars left in the unused part of the 1024-byte buffer,
				// since String.trim removes every char up to U+0020.
				String deviceId = new String(buf).trim();
				
				if (LOG) Log.d(LOG_TAG, "deviceId: " + deviceId);
				errorCode = ERROR_UNZIP_ENGINE_RESOURCE;
				String resourcePath = AIEngineHelper.extractResourceOnce(context, "aiengine.resource.zip", true);
				if (LOG) Log.d(LOG_TAG, "resourcePath: " + resourcePath);
				errorCode = ERROR_LOAD_ENGINE_PROVISION;
				String provisionPath    = AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false);
				if (LOG) Log.d(LOG_TAG, "provisionPath: " + provisionPath);
				errorCode = ERROR_GET_SERIAL_NUMBER;
				String serialNumber     = AIEngineHelper.registerDeviceOnce(context, APP_KEY, SECRET_KEY, deviceId, mUserId);
				if (LOG) Log.d(LOG_TAG, "serialNumber: " + serialNumber);
				// A null or blank serial number counts as failure with ERROR_GET_SERIAL_NUMBER.
				if (serialNumber == null || serialNumber.trim().length() == 0) {
					onInitEvent(false, 0, errorCode);
					return engine;
				}
				errorCode = ERROR_NEW_ENGINE;
				String engineConfig     = String.format(
						CONFIG, APP_KEY, SECRET_KEY, serialNumber, provisionPath,
						new File(resourcePath, "bin/eng.wrd.splp.1.6").getAbsolutePath(),
						new File(resourcePath, "bin/eng.snt.splp.0.10").getAbsolutePath()
						);
				engine = AIEngine.aiengine_new(engineConfig, context);
				// From here errorCode is 0, so an engine handle that is not above 0 is reported as
				// a failure with code 0.
				errorCode = 0;
			} catch (Exception e) {
				if (LOG) Log.d(LOG_TAG, "", e);
				if (engine > 0) {
					try {
						AIEngine.aiengine_delete(engine);
					} catch (Exception e2) {}
				}
				engine = 0;
			}
			// The single place where the normal path and the exception path report their outcome.
			if (engine > 0) {
				onInitEvent(true, engine, 0);
			} else {
				onInitEvent(false, 0, errorCode);
			}
			return engine;
		}
	}
	
	public static interface Callback {
		public void onInitComplete(IRecorder recorder);
		public void onInitFailure(int errorCode);
	}
	
	protected final String LOG_TAG = getClass().getSimpleName();
	protected final boolean LOG = true;
	
	/**
	 * One thread shared by all instances, so several create calls set up their engines one after
	 * another.
	 */
	private static final ExecutorService workerThread = Executors.newFixedThreadPool(1);
	/**
	 * Weak keys, so one Handler is reused per Looper across instances and the entry can go once
	 * the Looper is unreachable.
	 */
	private static WeakHashMap<Looper, Handler> refMap = new WeakHashMap<Looper, Handler>();
	
	private volatile IRecorder.OnRecordListener mOnRecordListener;
	private final AtomicBoolean recording = new AtomicBoolean(false);
	/**
	 * Set while stop runs, so a nested or concurrent stop returns at once.
	 */
	private final AtomicBoolean stopping  = new AtomicBoolean(false);
	
	/**
	 * 0 means no engine: not yet initialised, failed, or released; startRecord, stop and
	 * isRecording check this value.
	 */
	private AtomicLong mEngine = new AtomicLong(0L);
	
	private AIRecorder mRecorder;
	
	private volatile String mRefText;
	
	private volatile String mId;
	private volatile File mSaveDir;
	private volatile File mSaveFile;
	
	/**
	 * How many WAV files per id survive deleteOverCount; setSaveCount keeps it at least 1.
	 */
	private volatile int mSaveCount = 1;
	
	/**
	 * Cached listing of this id's files; set to null whenever files, id or directory change, so
	 * the next getFilePaths reads the disk again.
	 */
	private volatile String[] mFilePaths;
	
	private Handler mHandler;
	private Callback mCallback;
	
	private final String mUserId;
	
	/**
	 * Private, so instances come only from create. A null or blank user id becomes "no-user-id";
	 * any other id is trimmed.
	 */
	private SpeechRecorderImpl(String userid) {
		mUserId = userid == null || userid.trim().length() <= 0 ? "no-user-id" : userid.trim();
	}
	
	private FilenameFilter mFilenameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Only "<id>-<millis>.wav", as makeFile names them, so an id that begins another id
			// does not take in that id's files.
			if (filename.matches(Pattern.quote(mId) + "-\\d+\\.wav")) {
				return true;
			}
			return false;
		}
	};
	
	
	/**
	 * Any engine reply first stops recording if it is still running. Only JSON messages are parsed
	 * into a SpeechResult and sent as TYPE_RESULT; other message types are ignored.
	 */
	private AIEngine.aiengine_callback mAiengineCallback = new AIEngine.aiengine_callback() {
		
		private final Gson gson = new Gson();
		
		@Override
		public int run(byte[] id, int type, byte[] data, int size) {
			Log.e(LOG_TAG, "----------mAiengineCallback.run--------");
			if (isRecording()) {
				stop();
			}
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {				
				String result = new String(data, 0, size).trim();
				
				Log.e(LOG_TAG, "----------mAiengineCallback.run--------result：" + result);
				
				deliverRecordEvent(
						TYPE_RESULT,
						null,
						0,
						0,
						gson.fromJson(result, SpeechResult.class)
						);
			}
			
			return 0;
		}
	};
	
	/**
	 * Mono 16 kHz 16-bit WAV, sentence scoring against refText; setIdWithRefText escapes double
	 * quotes so refText stays inside its JSON string.
	 */
	private static final String PARAM = "{\"coreProvideType\": \"native\", \"app\": {\"userId\": \"%s\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": \"en.sent.score\", \"refText\":\"%s\", \"rank\": 100}}";
	
	
	private AIRecorder.Callback4Record mRecorderCallback = new AIRecorder.Callback4Record() {
		
		@Override
		public void onStart() {
			byte[] id = new byte[64];
			String param = String.format(PARAM, mUserId, mRefText);
			// The engine fills the 64-byte id buffer. START reaches the listener only if the
			// engine accepted the session; otherwise checkEngineError stops recording and sends
			// ERROR.
			int code = AIEngine.aiengine_start(mEngine.get(), param, id, mAiengineCallback);
			if (checkEngineError(code)) {
				deliverRecordEvent(TYPE_START, null, 0, 0.0f, null);
			}
		}
		
		@Override
		public void onData(byte[] data, int size) {
			// Each chunk is fed to the engine before the listener sees it; a feed error ends
			// recording through checkEngineError.
			int code = AIEngine.aiengine_feed(mEngine.get(), data, size);
			if (checkEngineError(code)) {
				deliverRecordEvent(TYPE_DATA, data, size, 0.0f, null);
			}
		}
		
		@Override
		public void onVolume(float volume) {
			deliverRecordEvent(TYPE_VOLUME, null, 0, volume, null);
		}
		
		@Override
		public void onStop() {
			Log.e(LOG_TAG, "----------mRecorderCallback.onStop--------");
			// Ends the engine session, after which its result arrives through mAiengineCallback.
			AIEngine.aiengine_stop(mEngine.get());
			if (isRecording()) {
				stop();
			}
			deliverRecordEvent(TYPE_STOP, null, 0, 0.0f, null);
		}
	};
	
	/**
	 * The new instance reaches the caller only through Callback.onInitComplete. Calling from a
	 * thread with a Looper puts callbacks on that thread.
	 */
	public static void create(Context c, String userid, Callback callback) {
		
		SpeechRecorderImpl iRecorder = new SpeechRecorderImpl(userid);
		iRecorder.init(c, callback);
	}
	
	private void init(Context c, Callback callback) {
		mCallback = callback;
		// Looper.myLooper is null on a thread without a Looper; mHandler is then null and every
		// event is called directly on whichever thread produces it.
		mHandler = getHandler(Looper.myLooper());
		workerThread.submit(new MyCallable(c));
	}
	
	@Override
	public void setIdWithRefText(String id, String text) {
		if (isRecording()) {
			throw new AndroidRuntimeException("正在录音，不允许该操作");
		}
		mId = id;
		// Clearing mSaveFile and mFilePaths makes the next start create a new file and list the
		// new id's files afresh.
		mRefText = text.replace("\"", "\\\"");
		mSaveFile = null;
		mFilePaths = null;
	}
	
	@Override
	public void setSaveCount(int count) {
		// Values below 1 clamp to 1; for example, 0 keeps one file.
		mSaveCount = count < 1? 1 : count;
	}
	
	@Override
	public void setSaveDir(String dir) {
		if (dir == null) {
			throw new AndroidRuntimeException(getClass().getSimpleName() + ":  路径为空");
		}
		if (isRecording()) {
			throw new AndroidRuntimeException(getClass().getSimpleName() + "正在录音，不允许该操作");
		}
		File saveDir = new File(dir);
		// The path must exist and be a directory; it is never created here.
		if (!saveDir.exists() || saveDir.exists() && !saveDir.isDirectory()) {
			throw new AndroidRuntimeException("目录不存在或者不是目录文件：" + saveDir.getPath());
		}
		mSaveDir = saveDir;
		mSaveFile = null;
		mFilePaths = null;
	}
	
	@Override
	public void start() {
		startRecord(false);
	}
	
	@Override
	public void restart() {
		startRecord(true);
	}
	
	/**
	 * delete is true for restart, which removes the previous file before the new take. mSaveFile
	 * is cleared, so makeFile always names a new timestamped file.
	 */
	private void startRecord(boolean delete) {
		if (mEngine.get() == 0) {
			throw new AndroidRuntimeException("调用错误，引擎已经释放！");
		}
		if (mId == null || mId.trim().length() == 0) {
			throw new AndroidRuntimeException("mId不能为空！");
		}
		if (mSaveDir == null) {
			throw new AndroidRuntimeException("录音保存目录不能为空！");
		}
		if (delete && mSaveFile != null) {
			mSaveFile.delete();
		}
		mSaveFile = null;
		
		// getAndSet checks and sets in one step, so two concurrent starts cannot both pass.
		if (recording.getAndSet(true)) {
			throw new AndroidRuntimeException("正在录音！");
		}
		
		File saveFile = makeFile();
		// The save file could not be created: the flag is cleared again and onError is sent.
		if (saveFile == null) {
			// The save file could not be created: the flag is cleared again and onError is sent.
			recording.set(false);
			deliverRecordEvent(TYPE_ERROR, null, 0, 0.0f, null);
			return;
		}
		mRecorder.start(saveFile.getPath(), mRecorderCallback);
	}
	
	@Override
	public boolean isRecording() {
		if (mEngine.get() == 0) return false;
		return recording.get();
	}

	@Override
	public boolean isRecorded() {
		// While recording, one file is the one being written, so it counts as recorded only if
		// another exists: with 1 file the answer is false, with 2 it is true.
		String[] fs = getFilePaths();
		if (fs == null || fs.length <= 0) return false;
		if (isRecording() && fs.length == 1) {
			return false;
		}
		return true;
	}

	@Override
	public void stop() {
		if (mEngine.get() == 0 || stopping.getAndSet(true)) return;
		if (recording.get()) {
			mRecorder.stop();
			// Clearing the cache before deleteOverCount makes it list the disk again, including
			// the file just finished.
			mFilePaths = null;
			deleteOverCount();
			recording.set(false);
		}
		stopping.set(false);
	}

	@Override
	public void release() {
		// After release the engine is 0, so startRecord throws and stop and isRecording do
		// nothing.
		stop();
		if (mEngine.get() > 0) {
			AIEngine.aiengine_delete(mEngine.get());
		}
		mEngine.set(0L);
		mRecorder = null;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/**
	 * Names share the id prefix and differ by millis of equal digit count, so sorting by name puts
	 * the oldest first. With 5 files and mSaveCount 2, the first 3 are deleted.
	 */
	private void deleteOverCount() {
		String[] fs = getFilePaths();
		if (fs != null && fs.length > mSaveCount) {
			Arrays.sort(fs);
			for (int i=0; i<fs.length - mSaveCount; i++) {
				new File(fs[i]).delete();
				Log.i(LOG_TAG, "deleteOverCount--i:" + i + ", path:" + fs[i]);
			}
		}
		mFilePaths = null;
	}
	
	/**
	 * Reuses mSaveFile if it is set. Returns null when the file cannot be created, which
	 * startRecord turns into onError.
	 */
	private File makeFile() {
		if (mSaveFile == null) {
			this.mSaveFile = new File(mSaveDir, this.mId + "-" + System.currentTimeMillis() + ".wav");
		}
		if (!mSaveFile.exists()) {
			try {
				mSaveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				mSaveFile = null;
			}
		}
		return mSaveFile;
	}

	@Override
	public String getLastRecordPath() {
		
		String path = null;
		
		if (mSaveFile != null && mSaveFile.exists()) {
			path = mSaveFile.getPath();
		} else {
			String[] fs = getFilePaths();
			
			if (fs != null && fs.length > 0) {
				Arrays.sort(fs);
				path = fs[fs.length - 1];
			}
		}
		return path;
	}

	@Override
	public void deleteLastRecord() {
		String path = getLastRecordPath();
		if (path != null) {
			new File(path).delete();
			String[] fs = getFilePaths();
			// After deleting, both the current file and the cache are cleared, so the next call
			// picks the next newest file from disk.
			Log.d(LOG_TAG, "-------------deleteLastRecord------------path:" + path + ", files.length:" + (fs == null ? 0 : fs.length));
			mSaveFile = null;
			mFilePaths = null;
		}
	}
	
	@Override
	public String[] getFilePaths() {
		if (mFilePaths == null) {
			File[] fs = mSaveDir.listFiles(mFilenameFilter);
			if (fs != null && fs.length > 0) {
				mFilePaths = new String[fs.length];
				for (int i=0; i<fs.length; i++) {
					mFilePaths[i] = fs[i].getPath();
				}
			}
		}
		return mFilePaths;
	}

	@Override
	public void setOnRecordListener(OnRecordListener l) {
		mOnRecordListener = l;
	}

	@Override
	public OnRecordListener getOnRecordListener() {
		return mOnRecordListener;
	}
	
	private void onInitEvent(boolean success, long engine, int errorCode) {
		// Runs on the worker thread and stores the handle, 0 on failure, before the callback can
		// see the instance.
		mEngine.set(engine);
		
		if (success) {
			mRecorder = AIRecorder.getInstance();
		}
		
		deliverInit(success, engine, errorCode);
	}
	
	private void deliverInit(boolean success, long engine, int errorCode) {
		if (mHandler != null) {
			// Packs the callback with either this instance or the boxed error code, as MyHandler
			// expects for the two init messages.
			mHandler.obtainMessage(
					success? MSG_INIT_COMPLETE : MSG_INIT_FAILURE,
					new Object[] {mCallback, success? this : errorCode}
					).sendToTarget();
		} else {
			if (success) {
				mCallback.onInitComplete(this);
			} else {
				mCallback.onInitFailure(errorCode);
			}
		}
	}
	
	/**
	 * The listener is read when the event is produced and packed into the message, so a later
	 * setOnRecordListener does not retarget events already posted. Events are dropped when no
	 * listener is set.
	 */
	private void deliverRecordEvent(int type, byte[] data, int size, float volume, SpeechResult result) {
		switch (type) {
		case TYPE_START: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(TYPE_START, mOnRecordListener).sendToTarget();
				} else {
					mOnRecordListener.onStart();
				}
			}
			break;
		}
		case TYPE_DATA: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(
							TYPE_DATA,
							new Object[] {mOnRecordListener, data, size}
							).sendToTarget();
				} else {
					mOnRecordListener.onData(data, size);
				}
			}
			break;
		}
		case TYPE_VOLUME: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(
							TYPE_VOLUME,
							new Object[] {mOnRecordListener, volume}).sendToTarget();
				} else {
					mOnRecordListener.onVolume(volume);
				}
			}
			break;
		}
		case TYPE_ERROR: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(TYPE_ERROR, mOnRecordListener).sendToTarget();
				} else {
					mOnRecordListener.onError();
				}
			}
			break;
		}
		case TYPE_STOP: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(TYPE_STOP, mOnRecordListener).sendToTarget();
				} else {
					mOnRecordListener.onStop();
				}
			}
			break;
		}
		case TYPE_RESULT: {
			if (mOnRecordListener != null) {
				if (mHandler != null) {
					mHandler.obtainMessage(
							TYPE_RESULT,
							new Object[] {mOnRecordListener, result}).sendToTarget();
				} else {
					mOnRecordListener.onResult(result);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns true for code 0. Any other code ends the engine session, stops recording and sends
	 * ERROR, so the caller only forwards its own event on success.
	 */
	private boolean checkEngineError(int code) {
		if (code != 0) {
			AIEngine.aiengine_stop(mEngine.get());
			if (isRecording()) {
				stop();
			}
			deliverRecordEvent(TYPE_ERROR, null, 0, 0.0f, null);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null for a null Looper; otherwise it returns the cached Handler for that Looper,
	 * creating and storing one on first use.
	 */
	private static Handler getHandler(Looper looper) {
		
		if (looper == null) {
			return null;
		}
		
		Handler handler = refMap.get(looper);
		if (handler == null) {
			handler = new MyHandler(looper);
			refMap.put(looper, handler);
		}
		
		return handler;
	}
}
