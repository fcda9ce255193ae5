/*
 * Binds a list of ChatMsgEntity rows into left or right chat bubbles, choosing the layout from
 * each entity's message-type flag, and plays recorded audio when a voice bubble is tapped. Every
 * row shows the teacher's head image, read from preferences. An entity with an empty name is drawn
 * as a voice bubble whose width grows with its duration; any other entity is drawn as a text
 * bubble. One MediaPlayer is shared by all rows through playMusic, which either stops the current
 * audio or starts new audio, while the AudioPlayerAnimationUtils instance animates the tapped
 * bubble. release must be called when the screen goes away.
 */
package com.branezo.teacher.android.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.AudioPlayerAnimationUtils;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.branezo.teacher.android.entity.ChatMsgEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class TeacherAssEssViewAdapter extends BaseAdapter  {

	/** 得到Activity传进来的值 **/
	private List<ChatMsgEntity> data;
	private Context context;
	private LayoutInflater mInflater;
	private String audioFilePath;
	private AudioPlayerAnimationUtils apautils;
	/**
	 * Single player shared by every row; tapping any voice bubble while something is playing stops
	 * that audio instead of starting the new file.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Duration thresholds in seconds for the five bubble width steps: [1,20), [20,40), [40,60),
	 * [60,80), and 80 or more.
	 */
	private int one = 1;
	private int two = 20;
	private int three = 40;
	private int four = 60;
	private int five = 80;
	/**
	 * Screen width in pixels supplied by the caller; only 1080, 720, 480, 320 and 240 get
	 * duration-based bubble widths.
	 */
	private int screenWidth = 0;
	private final static String TAG = TeacherAssEssViewAdapter.class
			.getSimpleName();

	/** Java的构造函数,对授课及说课录音列表初化 **/
	public TeacherAssEssViewAdapter(Context context, List<ChatMsgEntity> data,
			String audioFilePath, int screenWidth) {
		// The list is held by reference, so after changing it the caller must call
		// notifyDataSetChanged.
		super();
		this.context = context;
		this.data = data;
		this.screenWidth = screenWidth;
		this.mInflater = LayoutInflater.from(context);
		this.audioFilePath = audioFilePath;
		apautils = new AudioPlayerAnimationUtils();
	}

	/**
	 * Interface for differentiating the two incoming message types.
	 * 
	 */
	public interface IMsgViewType {
		/** 代表授课 **/
		public static final int IMVT_COM_MSG = 0;
		/** 代表说课 **/
		public static final int IMVT_TO_MSG = 1;
	}

	/** 重写 getCount() **/
	@Override
	public int getCount() {
		return data.size();
	}

	/** 重写获取具体的某一行内数据getItem() **/
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 重写获取具体的某一行内数据getItemViewType() **/
	@Override
	public int getItemViewType(int position) {
		// A true message-type flag maps to type 0 and false to type 1, and a null entity also gets
		// type 1; getView picks its layout from the same flag, so the two must stay in step.
		ChatMsgEntity entity = data.get(position);
		L.i(TAG, "--entity-->>>" + entity);
		/** 判断是否是授课消息 **/
		if (entity != null) {
			if (entity.getMsgType()) {
				return IMsgViewType.IMVT_COM_MSG;
			} else {
				return IMsgViewType.IMVT_TO_MSG;
			}
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	/** 重写 getViewTypeCount() **/
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so that ListView recycles left and
		// right bubbles separately.
		return 2;
	}

	/**
	 * Caches a row's child views in the view's tag; isComMsg records which of the two layouts was
	 * inflated.
	 */
	static class ViewHolder {
		public CircularImage image_head_infoIcon;
		public TextView tvContent;
		public TextView tv_chatcontents;
		public ImageView Practice_thin_three_child_right_saperture1;
		public ImageView Practice_thin_three_child_right_saperture2;
		public ImageView Practice_thin_three_child_right_saperture3;
		public RelativeLayout Practice_thin_three_child_right_bo;
		public ImageView Practice_thin_three_child_null;
		public boolean isComMsg = true;
	}

	/** 重写 getView() **/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = data.get(position);
		L.i(TAG, "--entity-22222222->>>" + entity);
		if (entity != null) {
			boolean isComMsg = entity.getMsgType();
			// A view is built only when none is recycled; because view types keep recycling apart,
			// a recycled view here already has the layout that matches this entity's flag.
			if (null == convertView) {
				if (isComMsg) {
					convertView = mInflater.inflate(
							R.layout.teacher_chatting_item_msg_text_left, null);
				} else {
					convertView = mInflater
							.inflate(
									R.layout.teacher_chatting_item_msg_text_right,
									null);
				}
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image_head_infoIcon = (CircularImage) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tv_chatcontents = (TextView) convertView
						.findViewById(R.id.tv_chatcontents);
				viewHolder.isComMsg = isComMsg;
				viewHolder.Practice_thin_three_child_right_saperture1 = (ImageView) convertView
						.findViewById(R.id.Practice_thin_three_child_right_saperture1);
				viewHolder.Practice_thin_three_child_right_saperture2 = (ImageView) convertView
						.findViewById(R.id.Practice_thin_three_child_right_saperture2);
				viewHolder.Practice_thin_three_child_right_saperture3 = (ImageView) convertView
						.findViewById(R.id.Practice_thin_three_child_right_saperture3);
				viewHolder.Practice_thin_three_child_right_bo = (RelativeLayout) convertView
						.findViewById(R.id.Practice_thin_three_child_right_bo);
				viewHolder.Practice_thin_three_child_null = (ImageView) convertView
						.findViewById(R.id.Practice_thin_three_child_null);
				// All three content parts start hidden; the branches below show the voice or the
				// text parts for the bound entity.
				viewHolder.Practice_thin_three_child_right_bo
						.setVisibility(View.GONE);
				viewHolder.tv_chatcontents.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			}

			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// The default head icon is shown while the image loads, for an empty URI and on
			// failure; images are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.teacher_head_default_icon)
					.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
					.showImageOnFail(R.drawable.teacher_head_default_icon)
					.cacheInMemory(true).cacheOnDisc(true).build();
			// The URI comes from the teacher.head.ico preference on every bind, so all rows show
			// the same teacher image.
			ImageLoader.getInstance().displayImage(
					PreferencesUtils.getString(context,
							"teacher.head.ico"),
					viewHolder.image_head_infoIcon, options);

			// An empty name marks a voice entry; for these, getText holds the audio file name that
			// the click handler below plays.
			if (entity.getName().equals("")) {
				/** 录音时长（秒） **/
				Long time = (long) (entity.getDuration() / 1000);
				viewHolder.tv_chatcontents
						.setText(TimeUtils.formatDuringDisplay(Long
								.valueOf(entity.getDuration()) / 1000));
				viewHolder.Practice_thin_three_child_right_bo
						.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontents.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.GONE);
				/** 此判段是适配部分对应型号手机 **/
				if (screenWidth == 1080 || screenWidth == 720) {
					// Example: 25 seconds falls in [two, three) = [20,40), so the spacer becomes
					// 160 and the bubble 220.
					if (Long.valueOf(time) >= one && Long.valueOf(time) < two) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 100;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 160;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= two
							&& Long.valueOf(time) < three) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 160;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 220;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= three
							&& Long.valueOf(time) < four) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 220;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 280;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= four
							&& Long.valueOf(time) < five) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 280;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 340;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= five) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 340;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 400;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					}
				} else if (screenWidth == 480 || screenWidth == 320
						|| screenWidth == 240) {
					if (Long.valueOf(time) >= one && Long.valueOf(time) < two) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 100;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 140;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= two
							&& Long.valueOf(time) < three) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 140;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 180;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= three
							&& Long.valueOf(time) < four) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 180;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 220;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= four
							&& Long.valueOf(time) < five) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 220;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 260;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					} else if (Long.valueOf(time) >= five) {
						ViewGroup.LayoutParams param = viewHolder.Practice_thin_three_child_null
								.getLayoutParams();
						param.width = 260;
						viewHolder.Practice_thin_three_child_null
								.setLayoutParams(param);
						ViewGroup.LayoutParams params = viewHolder.Practice_thin_three_child_right_bo
								.getLayoutParams();
						params.width = 300;
						viewHolder.Practice_thin_three_child_right_bo
								.setLayoutParams(params);
					}
				}
			} else {
				// Text entries clear any compound drawable left on a recycled view and hide the
				// voice bubble and its duration.
				viewHolder.tvContent.setText(entity.getText());
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				viewHolder.Practice_thin_three_child_right_bo
						.setVisibility(View.GONE);
				viewHolder.tv_chatcontents.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			}

			// Each bind sets a new listener, replacing the one from the row's previous entity;
			// entity and viewHolder are captured so a tap acts on this row.
			viewHolder.Practice_thin_three_child_right_bo
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only entries with a file name play; the path is the record
							// directory, then the folder passed to the constructor, then that
							// name.
							if (!entity.getText().equals("")) {
								apautils.AudioPlayerAnimationTeacher(
										viewHolder.Practice_thin_three_child_right_saperture1,
										viewHolder.Practice_thin_three_child_right_saperture2,
										viewHolder.Practice_thin_three_child_right_saperture3);
								String fileName = BuildConfig.DREADER_RECORD_PATH
										+ audioFilePath
										+ File.separator
										+ entity.getText();
								playMusic(fileName);
							}
						}
					});
		}
		// A null entity returns the view untouched.
		return convertView;
	}

	/** 释放播放器，界面销毁时调用 **/
	public void release() {
		// Frees the shared player; no audio can play afterwards, so call this once when the screen
		// is destroyed.
		mMediaPlayer.release();
	}

	/** 播放音频，正在播放时则停止 **/
	private void playMusic(String fileName) {
		// Any exception from the player, such as a missing or unreadable file, is printed and the
		// animation is ended.
		try {
			// The playing state decides the action whatever file was requested: a tap during
			// playback only stops it.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				apautils.AudioPlayerAnimationTeacherEnd();
			} else {
				// reset returns the player to the idle state from stopped or completed, which
				// setDataSource requires; prepare then loads the file synchronously before start.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(fileName);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				// Ends the animation when playback finishes on its own. Failures such as a missing
				// file are printed and end the animation.
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								apautils.AudioPlayerAnimationTeacherEnd();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			apautils.AudioPlayerAnimationTeacherEnd();
		}
	}

}
