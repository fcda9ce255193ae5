/*
 * Plays one audio source at a time through a single MediaPlayer that is created lazily and reused,
 * shared through getAudioPlayer(). Two ints drive it: mCurrentState records what the player has
 * reached, and mTargetState what the caller last asked for; when preparation finishes, onPrepared
 * calls the method that matches the target. Each play first calls reset(), which stops the
 * previous source and returns the player to idle before a new data source is set. While playing, a
 * background HandlerThread sends progress to Callback4Play every 100 ms until pause, stop or
 * release ends the ticks.
 */
package com.branezo.teacher.android.common.audio.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * description:音频播放管理类
 */
public class AudioPlayer {
    protected final String LOG_TAG = this.getClass().getSimpleName();
    /**
     * Controls the stack traces printed in pause() and resume().
     */
    protected final boolean LOG = true;
    /**
     * States are compared by order, not only by equality: ERROR -1, IDLE 0, PREPARING 1, PREPARED
     * 2, PLAYING 3, PAUSED 4, RESUME 5, COMPLETE 6, STOP 7, RELEASE 8. Checks such as
     * mCurrentState >= STATE_PREPARED depend on this order, so a new state must be placed with
     * that in mind.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = STATE_IDLE + 1;
    public static final int STATE_PREPARED = STATE_PREPARING + 1;
    public static final int STATE_PLAYING = STATE_PREPARED + 1;
    public static final int STATE_PAUSED = STATE_PLAYING + 1;
    public static final int STATE_RESUME = STATE_PAUSED + 1;
    public static final int STATE_COMPLETE = STATE_RESUME + 1;
    public static final int STATE_STOP = STATE_COMPLETE + 1;
    public static final int STATE_RELEASE = STATE_STOP + 1;
    /**
     * volatile because the progress thread reads the player, the callback and the duration while
     * the caller's thread replaces them.
     */
    private volatile MediaPlayer mMediaPlayer;
    private volatile HandlerThread mHandlerThread;
    private volatile MyHandler mHandler;
    /**
     * Last state a caller requested; onPrepared reads it to decide what to do once the source is
     * ready.
     */
    private volatile int mTargetState;
    /**
     * -1 means not yet read; reset() restores it so the next source's length is fetched again.
     */
    private volatile int mDuration = -1;
    /**
     * State the player has actually reached; the guards in pause, resume, start and stop test this
     * one, not the target.
     */
    private volatile int mCurrentState;
    //播放监听
    private volatile Callback4Play mCallback4Play;

    private AudioPlayer() {
    }

    public static AudioPlayer mAudioPlayer;

    /**
     * Builds the instance on the first call and returns that same instance afterwards; the
     * constructor is private.
     */
    public static AudioPlayer getAudioPlayer() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
        return mAudioPlayer;
    }

    /**
     * 准备完成监听，按目标状态继续操作
     */
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        // Marks the source ready, then turns the pending request into a call; for example, target
        // STATE_PLAYING leads to start(), which begins playback.
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            switch (mTargetState) {
                case STATE_IDLE:
                    reset();
                    break;
                case STATE_PLAYING:
                    start();
                    break;
                case STATE_PAUSED:
                    pause();
                    break;
                case STATE_RESUME:
                    resume();
                    break;
                case STATE_STOP:
                    stop();
                    break;
                case STATE_RELEASE:
                    release();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 播放完毕监听
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // COMPLETE (6) passes stop()'s >= STATE_PREPARED check, so the end of a sound stops the
        // player, ends the progress ticks and sends onStop.
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_COMPLETE;
            stop();
        }
    };

    /**
     * 播放报错监听
     */
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        // ERROR is the only state below PREPARED that stop() accepts. Returning true marks the
        // error as handled, so MediaPlayer does not also call the completion listener.
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            mCurrentState = STATE_ERROR;
            stop();
            return true;
        }
    };

    /**
     * 是否在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * 播放方法 参数：音频路径，监听
     *
     * @param path
     * @param callback
     */
    public void play(String path, Callback4Play callback) {
        // reset() runs before the new callback is stored, so an onStop caused by ending the
        // previous sound reaches the previous listener, not the new one.
        reset();
        mCallback4Play = callback;
        mTargetState = STATE_PLAYING;
        try {
            if (mMediaPlayer == null) {
                // Created once and reused; the listeners are attached only here, and setDataSource
                // is allowed because reset() has just returned the player to idle.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
            File audioFile = new File(path);
            FileInputStream fisAudio = new FileInputStream(audioFile);
            // The player keeps its own reference to the descriptor, so the stream can be closed
            // right after setDataSource, and is closed when it throws as well.
            try {
                mMediaPlayer.setDataSource(fisAudio.getFD());
            } finally {
                fisAudio.close();
            }
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.prepare();
        } catch (Exception e) {
            // Any failure, including a missing file, ends here; onError then runs stop(), which
            // leaves mTargetState at STATE_STOP.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 播放 信息从本地文件取出
     *
     * @param context
     * @param filename
     */
    public void play(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        // Goes through the states and listeners as play(path) does, so pause, stop and a later
        // play(path) work on this player. An asset has no callback of its own.
        reset();
        // With no callback, handleMessage never reposts, so no progress ticks run for an asset.
        mCallback4Play = null;
        mTargetState = STATE_PLAYING;
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                // A player created here gets no setAudioStreamType or setScreenOnWhilePlaying; a
                // player first created by play(path) keeps both when reused here.
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
            }
            AssetFileDescriptor fileDescriptor = assetManager.openFd(filename);
            // Offset and length are needed because the descriptor points into the packaged file
            // that contains the asset, not at a file of its own.
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mCurrentState = STATE_PREPARING;
            // onPrepared starts it, as for play(path).
            mMediaPlayer.prepare();
        } catch (IOException e) {
            // Only IOException is caught and mCurrentState stays IDLE or PREPARING, so stop()
            // inside onError skips the player and only sets mTargetState to STATE_STOP.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 暂停播放方法
     */
    public void pause() {
        if (mCurrentState >= STATE_PREPARED) {
            if (mCurrentState != STATE_PAUSED) {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.pause();
                        mCurrentState = STATE_PAUSED;
                        stopPostProgress();
                        if (mCallback4Play != null) {
                            mCallback4Play.onPause();
                        }
                    } catch (IllegalStateException e) {
                        if (LOG) e.printStackTrace();
                    }
                }
            }
        }
        // Recorded even when nothing could be paused yet, so onPrepared calls pause() if this ran
        // while the source was preparing.
        mTargetState = STATE_PAUSED;
    }

    /**
     * 获取当前播放状态
     *
     * @return
     */
    public int getCurrentAudioPlayerState() {
        // Returns the requested state, not the reached one: after a failed play(path) it reports
        // STATE_STOP, although playback never began.
        return mTargetState;
    }

    /**
     * 继续播放并恢复更新进度
     */
    public void resume() {
        if (mCurrentState >= STATE_PREPARED) {
            if (mCurrentState != STATE_RESUME) {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.start();
                        mCurrentState = STATE_RESUME;
                        if (mCallback4Play != null) {
                            mCallback4Play.onResume();
                        }
                        // Restarts the progress ticks that pause() stopped.
                        startPostProgress();
                    } catch (IllegalStateException e) {
                        if (LOG) e.printStackTrace();
                    }
                }
            }
        }
        mTargetState = STATE_RESUME;
    }

    /**
     * 开始播放，接近结尾时从头播放，并开始更新进度
     */
    private void start() {
        if (mCurrentState >= STATE_PREPARED) {
            if (mCurrentState != STATE_PLAYING) {
                if (mMediaPlayer != null) {
                    try {
                        // Rewinds when within 1.5 s of the end: at position 9000 with duration
                        // 10000, 9000 + 1500 >= 10000, so playback restarts from 0.
                        if (mMediaPlayer.getCurrentPosition() + 1500 >= mMediaPlayer.getDuration()) {
                            mMediaPlayer.seekTo(0);
                        }
                        mMediaPlayer.start();
                        mCurrentState = STATE_PLAYING;
                        if (mCallback4Play != null) {
                            mCallback4Play.onStart();
                        }
                        startPostProgress();
                    } catch (IllegalStateException e) {
                    }
                }
            }
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * 停止播放
     *
     * @return
     */
    public boolean stop() {
        // ERROR is listed on its own because its value, -1, is below PREPARED.
        if (mCurrentState == STATE_ERROR || mCurrentState >= STATE_PREPARED) {
            if (mCurrentState != STATE_STOP) {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.stop();
                        mCurrentState = STATE_STOP;
                        stopPostProgress();
                        if (mCallback4Play != null) {
                            mCallback4Play.onStop();
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            }
        }
        mTargetState = STATE_STOP;
        // True also when the player was already stopped; in that case no second onStop is sent.
        return mCurrentState == STATE_STOP;
    }

    /**
     * 重置初始化
     */
    private synchronized void reset() {
        // When stop() did not reach STOP, for example because the player was idle or preparing,
        // the listener gets onStop here instead.
        if (!stop()) {
            if (mCallback4Play != null) {
                mCallback4Play.onStop();
            }
        }
        if (mMediaPlayer != null) {
            // Returns the player to idle so that a new data source may be set.
            mMediaPlayer.reset();
        }
        mDuration = -1;
        mTargetState = STATE_IDLE;
        mCurrentState = STATE_IDLE;
    }

    /**
     * 清空控件重置
     */
    public synchronized void release() {
        reset();
        if (mMediaPlayer != null) {
            // Frees the native player; nulling the field makes the next play build a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mTargetState = STATE_RELEASE;
        mCurrentState = STATE_RELEASE;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            // A quit thread can't run again, so the next startPostProgress starts a new one.
            mHandlerThread = null;
            mHandler = null;
        }
    }

    /**
     * 获取总时长
     *
     * @return
     */
    private int getDuration() {
        // Re-reads while the cached value is not positive, because MediaPlayer reports -1 while
        // the length is unknown.
        if (mDuration <= 0 && mMediaPlayer != null) {
            mDuration = mMediaPlayer.getDuration();
        }
        return mDuration;
    }

    /**
     * 播放监听类
     */
    public interface Callback4Play {
        /**
         * 播放
         */
        void onStart();

        /**
         * 更新进度
         *
         * @param progress
         */
        void onProgress(float progress);

        /**
         * 停止
         */
        void onStop();

        /**
         * 重新可播放
         */
        void onResume();

        /**
         * 暂停
         */
        void onPause();
    }

    private volatile boolean stopped = false;

    /**
     * 开始定时回报播放进度
     */
    private void startPostProgress() {
        stopped = false;
        if (mHandlerThread == null) {
            // The handler is built inside onLooperPrepared so it binds to this thread's looper;
            // until then mHandler is null, and the first tick is posted from there.
            mHandlerThread = new HandlerThread("HandlerThread" + getClass().getName()) {
                @Override
                protected void onLooperPrepared() {
                    mHandler = new MyHandler();
                    mHandler.start();
                }
            };
            mHandlerThread.start();
        }
        // Covers later calls, once the thread and handler already exist.
        if (mHandler != null) {
            mHandler.start();
        }
    }

    /**
     * 停止更新进度
     */
    private void stopPostProgress() {
        // Set before the handler check, so a handler created later in onLooperPrepared does not
        // start ticking.
        stopped = true;
        if (mHandler != null) {
            mHandler.stop();
        }
    }

    /**
     * Runs on the progress thread; message what 0 is the only tick it handles.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        public void start() {
            if (!stopped) {
                sendEmptyMessage(0);
            }
        }

        public void stop() {
            // Drops pending ticks; a tick that is already running still finishes.
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Under the player's lock, so reset() and release() on the main thread can't
                    // change the player in the middle of a tick.
                    synchronized (AudioPlayer.this) {
                        if (mMediaPlayer != null && mCallback4Play != null) {
                            // 1F forces float division: 2500 ms of 10000 gives 0.25, where integer
                            // division would give 0.
                            float progress = 1F * mMediaPlayer.getCurrentPosition() / getDuration();
                            mCallback4Play.onProgress(progress);
                            // Reposts only while both the player and the callback exist, so
                            // clearing either one ends the chain.
                            sendEmptyMessageDelayed(0, 100);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
