/*
 * Defines a player contract: play a string target, stop, pause, resume, release, query playing or
 * paused state, and register a listener for progress and state events.
 */
package com.branezo.teacher.android.common.audio.player;

public interface IPlayer {

    void play(String target);
    void stop();
    void pause();
    void resume();
    void release();
    boolean isPlaying();
    boolean isPaused();
    void setOnPlayListener(OnPlayListener listener);

    interface OnPlayListener {

        void onProgress(float progress);
        void onStart();
        void onStop();
        void onResume();
        void onPause();
    }
}
