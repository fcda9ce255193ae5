/*
 * Checks the audio layer under Robolectric: recorder initialisation through RecorderUtil and
 * SpeechRecorderImpl against an engine that refuses, and the shared AudioPlayer singleton through
 * play, pause, resume, stop and release. clip makes the shadow MediaPlayer treat any file
 * descriptor as one 10-second clip, so real files on disk play without real media. Events records
 * the player's callbacks. Tests poll with waitUntil and advance the main looper because the
 * prepared callback and progress ticks arrive asynchronously. Each player test releases the
 * singleton at its end.
 */
package com.branezo.teacher.android.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branezo.teacher.android.ServerTestBase;
import com.branezo.teacher.android.common.audio.player.AudioPlayer;
import com.branezo.teacher.android.common.audio.recorder.IRecorder;
import com.branezo.teacher.android.common.audio.recorder.SpeechRecorderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest extends ServerTestBase {
	/** A file that the shadow MediaPlayer plays, like any other descriptor, as a 10 s clip. */
	private static File clip() throws Exception {
		// 64 bytes are enough for the file to exist; the transform below, not the content, decides
		// what plays.
		File clip = new File(context().getFilesDir(), "clip.wav");
		Files.write(clip.toPath(), new byte[64]);
		DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
		// Every descriptor maps to the data source "clip", whose media info gives a 10000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return clip;
	}

	/** Records the player's callbacks; progress is the last one reported, -1 before any. */
	private static class Events implements AudioPlayer.Callback4Play {
		/**
		 * Synchronized and volatile because callbacks may arrive on the player's handler thread
		 * while the test thread reads them.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		volatile float progress = -1;
		public void onStart() { events.add("start"); }
		public void onProgress(float p) { progress = p; }
		public void onStop() { events.add("stop"); }
		public void onResume() { events.add("resume"); }
		public void onPause() { events.add("pause"); }
	}

	@Test
	public void recorderInitIsRefusedByTheEngine() {
		// Started first so its init is queued ahead of the one below.
		RecorderUtil.getRecorder(context());
		final int[] failure = { 0 };
		SpeechRecorderImpl.create(context(), "u1", new SpeechRecorderImpl.Callback() {
			public void onInitComplete(IRecorder recorder) {
				// -1 marks success, which the positive check below rejects.
				failure[0] = -1;
			}

			public void onInitFailure(int errorCode) {
				failure[0] = errorCode;
			}
		});
		// One worker runs the inits in order, so RecorderUtil's has failed by the time ours has
		waitUntil(() -> failure[0] != 0);
		assertTrue(failure[0] > 0);
		assertFalse(RecorderUtil.isRecorderComplete);
		// RecorderUtil keeps neither a completed flag nor a recorder after the refused init.
		assertNull(RecorderUtil.mIRecorder);
	}

	@Test
	public void playerPlaysAFileWithProgressPauseResumeStopAndRelease() throws Exception {
		File clip = clip();
		Events first = new Events();
		AudioPlayer player = AudioPlayer.getAudioPlayer();
		player.play(clip.getPath(), first);
		waitUntil(() -> player.isPlaying() && first.progress >= 0);   // prepared is posted to the main looper
		// Advancing 2500 ms of the 10000 ms clip must bring progress to at least 0.25, so progress
		// is a fraction of the duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		waitUntil(() -> first.progress >= 0.25f);

		player.pause();
		assertFalse(player.isPlaying());
		player.resume();
		assertTrue(player.isPlaying());
		player.stop();
		assertFalse(player.isPlaying());
		player.release();
		// Progress ticks are not in the list, so the four calls give exactly these four events in
		// order.
		assertEquals("[start, pause, resume, stop]", first.events.toString());
		assertEquals(AudioPlayer.STATE_RELEASE, player.getCurrentAudioPlayerState());

		Events again = new Events();   // a released player plays again, with progress
		player.play(clip.getPath(), again);
		waitUntil(() -> again.progress >= 0);
		player.release();
	}

	@Test
	public void playingAMissingFileDuringAProgressTickEndsTheTicks() throws Exception {
		File clip = clip();
		AudioPlayer player = AudioPlayer.getAudioPlayer();
		final CountDownLatch inTick = new CountDownLatch(1);
		final CountDownLatch switched = new CountDownLatch(1);
		// An Events that blocks inside each progress tick for up to 300 ms, or until switched is
		// counted down.
		player.play(clip.getPath(), new Events() {
			public void onProgress(float p) {
				// keeps the tick on the handler thread while the main thread switches files
				inTick.countDown();
				try {
					switched.await(300, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		// A tick is now held inside onProgress on the handler thread.
		waitUntil(() -> inTick.getCount() == 0);
		Events missing = new Events();
		// Switching to a missing file while that tick is still held.
		player.play(new File(context().getFilesDir(), "missing.wav").getPath(), missing);
		switched.countDown();
		Thread.sleep(100);   // lets the held tick end, then runs the clock past its next one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(300);
		assertEquals(-1f, missing.progress, 0f);   // no tick reads the player that play() reset
		// The missing file reports stop and never start.
		assertEquals("[stop]", missing.events.toString());
		player.release();
	}

	@Test
	public void anAssetPlaysStopsAndLeavesThePlayerToPlayAFile() throws Exception {
		File clip = clip();
		// Released first so the discarded instance frees its MediaPlayer before a new one is made.
		AudioPlayer.getAudioPlayer().release();
		AudioPlayer.mAudioPlayer = null;   // a new player, as at the app's first play
		AudioPlayer player = AudioPlayer.getAudioPlayer();
		player.play(context(), "webkit/android-weberror.png");   // any asset: the shadow plays the clip
		waitUntil(player::isPlaying);
		// stop reports true here, with the asset playing.
		assertTrue(player.stop());
		assertFalse(player.isPlaying());

		Events file = new Events();
		player.play(clip.getPath(), file);
		waitUntil(() -> file.progress >= 0);
		// A file played after the asset gets progress and a single start event.
		assertEquals("[start]", file.events.toString());
		player.release();
	}
}
