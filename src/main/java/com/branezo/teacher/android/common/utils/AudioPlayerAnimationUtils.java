/*
 * Animates the three arcs of a voice bubble on the main-thread Handler. The teacher and the
 * student each have one Wave slot, and starting a slot stops its previous Wave. Each Wave reposts
 * itself every FRAME_TIME until stop removes it and shows all the arcs again.
 */
package com.branezo.teacher.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * 语音气泡播放动画：三道声波依次出现，循环，结束时恢复全部显示
 */
public class AudioPlayerAnimationUtils {

	private static final long FRAME_TIME = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Wave teacherWave;
	private Wave studentWave;

	/** 老师语音开始播放 */
	public void AudioPlayerAnimationTeacher(ImageView arc1, ImageView arc2, ImageView arc3) {
		AudioPlayerAnimationTeacherEnd();
		teacherWave = new Wave(arc1, arc2, arc3);
		// The first frame runs at once on the caller's thread, so callers must be on the main
		// thread to touch the views.
		teacherWave.run();
	}

	/** 老师语音结束 */
	public void AudioPlayerAnimationTeacherEnd() {
		if (teacherWave != null) {
			teacherWave.stop();
			teacherWave = null;
		}
	}

	/** 学生语音开始播放 */
	public void AudioPlayerAnimationStudent(ImageView arc1, ImageView arc2, ImageView arc3) {
		AudioPlayerAnimationStudentEnd();
		studentWave = new Wave(arc1, arc2, arc3);
		studentWave.run();
	}

	/** 学生语音结束 */
	public void AudioPlayerAnimationStudentEnd() {
		if (studentWave != null) {
			studentWave.stop();
			studentWave = null;
		}
	}

	private class Wave implements Runnable {
		private final ImageView[] arcs;
		private int step;

		Wave(ImageView arc1, ImageView arc2, ImageView arc3) {
			arcs = new ImageView[] { arc1, arc2, arc3 };
		}

		// 第step帧显示前step+1道声波
		@Override
		public void run() {
			for (int i = 0; i < arcs.length; i++) {
				if (arcs[i] != null) {
					// Step 0 shows only arc1, step 1 shows arcs 1 and 2, and step 2 shows all
					// three before it wraps; at 300 ms per frame a full cycle takes 900 ms.
					arcs[i].setVisibility(i <= step ? View.VISIBLE : View.INVISIBLE);
				}
			}
			step = (step + 1) % arcs.length;
			handler.postDelayed(this, FRAME_TIME);
		}

		void stop() {
			// Removing the pending post first makes sure no later frame hides arcs after they have
			// been restored.
			handler.removeCallbacks(this);
			for (ImageView arc : arcs) {
				if (arc != null) {
					arc.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
