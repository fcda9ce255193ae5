/*
 * Shows a student's past answers as an expandable list, with one header and one detail row per
 * question, and plays the student, teacher and passage recordings for those rows. Each group map
 * supplies the header text under "questtext" and a "child" map that holds the ids, file names,
 * durations and teacher feedback read by getGroupView and getChildView. Header clicks expand one
 * row at a time, and when the open row changes, any playback flagged by ctyesorno or tyesorno is
 * stopped. Student and teacher clips play from local files through two MediaPlayer objects shared
 * by every row, and passage audio goes through AudioPlayer callbacks. The flags ctyesorno and
 * tyesorno, plus forceStop, keep the play buttons, the group clicks and the player callbacks in
 * step.
 */
package com.branezo.teacher.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.audio.player.AudioPlayer;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.AudioPlayerAnimationUtils;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史成绩单详情的列表
 */
public class HistoryTranscriptDetailsListAdapter extends
		BaseExpandableListAdapter {
	
	/**
	 * Set to 0 at the start of every getChildView call, and used there as the fallback duration
	 * when a row has no student length.
	 */
	private int cgtime;
	/**
	 * Holds the questionid of the row whose student play button was tapped last.
	 */
	private String bfquestid;
	private String waitingid;
	private String type;
	private String studenturllength;
	public ImageView child_bttom_my_collection_s;
	public ImageView child_bttom_my_collection_l;
	public ImageView child_bttom_my_collection_mebokl;
	private Context context;
	private LayoutInflater listContainer;
	/**
	 * One map per question: "questtext" for the header and "child" for a map of that row's detail
	 * values. The list is read and never changed here, and its size is the group count.
	 */
	private List<Map<String, Object>> group_list;
	private int currentQuestionNumber = 0;
	private int currentRoundNumber = 0;  

	/**
	 * Starts true. playQuestion starts passage audio only while this is true.
	 */
	private boolean homePressed = true;
	/**
	 * Set by stopPlayQuestion before it stops a player and cleared after startPlayQuestion begins
	 * one. QuestionCallback4Play.onStop passes it on, so the listener can tell a forced stop from
	 * a natural end. Being volatile, a write here is seen by whichever thread runs the player
	 * callback.
	 */
	private volatile boolean forceStop = false;
	 public ImageView child_bttom_my_collection_bok;
	 private SQLiteDatabase partdb;
	 private String topid;
	 /**
	  * Set while passage audio started by playQuestion is playing. Cleared when that audio ends
	  * unforced, when a student tap stops playback or when another group is opened.
	  */
	 private boolean ctyesorno;
	 /**
	  * Set by the first teacher-button tap and cleared by the next, when the teacher audio ends
	  * or fails to load, or when another group is opened.
	  */
	 private boolean tyesorno;
	 private String part;
	 private View v;
	 private boolean xno = false;
	/**
	 * 设置音频播放器
	 */
	private AudioPlayer mAudioPlayer;
	private AudioPlayer rAudioPlayer;
	// 老师评级的
	private AudioPlayer tAudioPlayer;
	/**
	 * One animator shared by all rows. Each stop path calls the matching End method so the bubble
	 * animation stops together with the sound.
	 */
	private AudioPlayerAnimationUtils apAnimation;
	private ExpandableListView expandableListView;

	/**
	 * The single listener slot filled by registerPlayOverListener and read by
	 * QuestionCallback4Play. Each playQuestion call replaces it.
	 */
	private PlayQuestionOverListener mPlayQuestionOverListener;
	private PlayQuestionOverListener rPlayQuestionOverListener;

	/**
	 * Bucket edges, in seconds, for sizing the audio bubbles: [1,20), [20,40), [40,60), [60,80)
	 * and 80 or more. A duration below 1 matches no bucket, so the bubble keeps its current width.
	 */
	private int one = 1;
	private int two = 20;
	private int three = 40;
	private int four = 60;
	private int five = 80;


	/**
	 * Only the exact values 1080 or 720 and 480, 320 or 240 get bubble sizing. Any other width
	 * leaves the layout widths as inflated or as a recycled view last had them.
	 */
	private int screenWidth;
	
	/**
	 * One player per role for the whole adapter, shared by every row. A tap on any row's button of
	 * that role toggles the same player.
	 */
	private MediaPlayer studentMediaPlayer = new MediaPlayer();
	private MediaPlayer teacherMediaPlayer = new MediaPlayer();

	
	// 找到目标播放文件
	private String localFilePath = BuildConfig.DREADER_DATA_DOWN_PATH
			+ "historicaldetails" + File.separator + "temp" +  File.separator;

	/**
	 * Both AudioPlayer fields start null in a new object, so the null checks below always pass
	 * here, and each field is given the result of AudioPlayer.getAudioPlayer().
	 */
	public HistoryTranscriptDetailsListAdapter(Context context,
			List<Map<String, Object>> group_list,
			ExpandableListView expandableListView, String topid,
			int screenWidth, String part,String waitingid,String type) {
		super();
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.group_list = group_list;
		this.topid = topid;
		this.screenWidth = screenWidth;
		this.part = part;
		this.waitingid = waitingid;
		this.type = type;
		apAnimation = new AudioPlayerAnimationUtils();
		this.expandableListView = expandableListView;
		if (null == mAudioPlayer) {
			mAudioPlayer = AudioPlayer.getAudioPlayer();
		}
		if (null == tAudioPlayer) {
			tAudioPlayer = AudioPlayer.getAudioPlayer();
		}
	}


	/**
	 * A header row is drawn for each question map in group_list.
	 */
	@Override
	public int getGroupCount() {
		return group_list.size();
	}

	/**
	 * Each group has exactly one detail row: size divided by size is 1 for any non-empty list. The
	 * child map fetched here does not affect the count.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		HashMap<String, Object> child_list = new HashMap<String, Object>();
		child_list = (HashMap<String, Object>) group_list.get(groupPosition)
				.get("child");
		return group_list.size() / group_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return group_list.get(groupPosition);

	}

	/**
	 * The childPosition argument is ignored. Every group has one child, which is the map under
	 * "child", so callers may pass any index.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		HashMap<String, Object> child_data;
		child_data = new HashMap<String, Object>();

		child_data = (HashMap<String, Object>) group_list.get(groupPosition).get(
				"child");

		return child_data;

	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;

	}

	/**
	 * The ids are positions, and hasStableIds below reports them as stable. That holds only while
	 * group_list is not reordered while shown.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Detail rows cannot be selected. Their buttons carry their own click listeners instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Keeps the header's views as the convertView tag, so a recycled header skips the findViewById
	 * lookups.
	 */
	public class GroupHolder {
		public TextView Practicethin_groupto;
		public TextView Practicethin_groupto_x;
		public ImageView Practicethin_groupto_wen;
		public ImageView Practicethin_groupto_yin;

		public GroupHolder(View view) {
			Practicethin_groupto = (TextView) view
					.findViewById(R.id.Practicethin_groupto);
			Practicethin_groupto_x = (TextView) view
					.findViewById(R.id.Practicethin_groupto_x);
			Practicethin_groupto_wen = (ImageView) view
					.findViewById(R.id.Practicethin_groupto_wen);
			Practicethin_groupto_yin = (ImageView) view
					.findViewById(R.id.Practicethin_groupto_yin);
		}
	}


	/**
	 * A recycled header is rebound in full here: its text, the two feedback icons and a new
	 * group-click listener.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		// A new header is inflated and tagged with its holder, and a recycled one reuses the tag
		// from its first inflation.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.teacher_practice_thinthree_group_header, parent,
					false);
			groupHolder = new GroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.Practicethin_groupto_x.setVisibility(View.GONE);
		// 获取每个item的数据
		Map<String, Object> maps = (Map<String, Object>) getChild(
				groupPosition, groupPosition);
		
		// The header text comes from the group map itself, while the icon decision below reads the
		// nested "child" map.
		groupHolder.Practicethin_groupto.setText((String) group_list.get(
				groupPosition).get("questtext"));
		groupHolder.Practicethin_groupto_x.setVisibility(View.GONE);
		// Both teacherurl and teacherevaluate must be present and non-null in the child map,
		// because length() and toString() are called on them at once.
		String turl = (String) maps.get("teacherurl");
		String teacherevaluate = maps.get("teacherevaluate").toString();
		// In effect, the wen icon shows exactly when there is a text evaluation, and the yin icon
		// shows exactly when there is a teacher recording. For example, url "a.mp3" with
		// evaluation "" shows only yin, and both empty hides both.
		if (turl.length() == 0 && teacherevaluate.length() != 0) {
			groupHolder.Practicethin_groupto_yin.setVisibility(View.GONE);
			groupHolder.Practicethin_groupto_wen.setVisibility(View.VISIBLE);
		} else if (turl.length() != 0 && teacherevaluate.length() == 0) {
			groupHolder.Practicethin_groupto_wen.setVisibility(View.GONE);
			groupHolder.Practicethin_groupto_yin.setVisibility(View.VISIBLE);
		} else if (turl.length() != 0 && teacherevaluate.length() != 0) {
			groupHolder.Practicethin_groupto_wen.setVisibility(View.VISIBLE);
			groupHolder.Practicethin_groupto_yin.setVisibility(View.VISIBLE);
		} else {
			groupHolder.Practicethin_groupto_wen.setVisibility(View.GONE);
			groupHolder.Practicethin_groupto_yin.setVisibility(View.GONE);
		}
		/**
		 * 点击父节点展开子节点
		 */
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					// A new listener is installed on the whole list each time any header is drawn,
					// and the last one wins. That is harmless because it uses only the clicked
					// position passed in and the shared lastClick. Returning true consumes the
					// click, so the list's own expand toggle never runs and this code alone
					// decides the state.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// lastClick is -1 only before the first header click. The first click just
						// expands, since the branches below need an earlier position. Example:
						// first tap on group 2 expands 2 and records 2.
						if (lastClick == -1) {
							// 展开被选的group
							expandableListView.expandGroup(groupPosition);
						}
						// Switching to another group collapses the previous one. Any playback
						// flagged by ctyesorno or tyesorno, the passage audio included, is stopped
						// and its flag cleared, so audio from the closed row does not keep playing
						// and the new row's buttons play at the first tap.
						if (lastClick != -1 && lastClick != groupPosition) {
							expandableListView.collapseGroup(lastClick);
							expandableListView.expandGroup(groupPosition);
							if (ctyesorno) {
								apAnimation.AudioPlayerAnimationStudentEnd();
								stopMusic();
								stopPlayQuestion();
								ctyesorno = false;
							}
							if (tyesorno) {
								apAnimation.AudioPlayerAnimationTeacherEnd();
								stopMusic();
								tyesorno = false;
							}
						} else {
							// A second tap on the open header toggles it. For example, tapping
							// group 2 again when 2 is expanded collapses it, and a third tap
							// expands it again. Playback is left alone in this case.
							if (lastClick == groupPosition) {
								if (expandableListView
										.isGroupExpanded(groupPosition)) {
									expandableListView
											.collapseGroup(groupPosition);
								} else if (!expandableListView
										.isGroupExpanded(groupPosition)) {
									expandableListView
											.expandGroup(groupPosition);

								}
							}
						}
						// The clicked position is stored whatever branch ran, so the next tap on
						// another group collapses this one.
						lastClick = groupPosition;
						return true;
					}
				});

		return convertView;
	}

	/**
	 * Rebinds a recycled detail row completely: the visibility of each part, the bubble widths,
	 * the duration texts, the teacher area layout, the avatars and both play-button listeners.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row keeps its ItemHolder tag. Only new rows are inflated and tagged.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.teacher_practice_thinthrees_child, parent, false);
			convertView.setTag(new ItemHolder(convertView));
		}
		final ItemHolder itemHolder = (ItemHolder) convertView.getTag();

		final Map<String, Object> map = (Map<String, Object>) getChild(
				groupPosition, groupPosition);
		// cgtime starts at 0 for each row, so the fallback branch below sees 0 and not a value
		// left from an earlier row.
		cgtime = 0;
		// Every part is made visible first, because a recycled view may still have parts hidden by
		// the teacher-area branches of an earlier row.
		itemHolder.Practice_thin_three_child_main.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right_infn
		.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right_bo.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right_xquan.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_xquan.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right_img.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_bo.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_img.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right.setVisibility(View.VISIBLE);
		itemHolder.Practice_thin_three_child_right_rbo.setVisibility(View.VISIBLE);
		
		// These keys are read from the child map. teacherevaluate and teacherurl must be non-null
		// for the isEmpty checks further down, and teacherurllength must parse as a number
		// whenever teacherurl is not empty.
		final String qsid = (String) map.get("questionid");
		final String teacherurl = (String) map.get("teacherurl");
		final String ticon = (String) map.get("teachericon");
		final String teacherevaluate = (String) map.get("teacherevaluate");
		final String teacherurllength = (String)map.get("teacherurllength");
		
		// studenturllength must be non-null, because length() is called on it next. The result is
		// also kept in the shared field.
		studenturllength = (String) map.get("studenturllength");

		// 四位及以上的时长按毫秒换算成秒
		if (studenturllength.length()<4) {
			  studenturllength = (String)map.get("studenturllength");
		}else {
			  // A value of four or more digits is taken as milliseconds and cut to whole seconds
			  // by integer division. For example, "45000" becomes "45" and "1999" becomes "1",
			  // while "12" stays 12 seconds. A non-numeric value of that length throws
			  // NumberFormatException.
			  studenturllength = String.valueOf(Integer.valueOf((String)map.get("studenturllength"))/1000);
		}
		

		
		// An empty duration (length 0, so it stays as given) skips to the cgtime branch. Any other
		// value must parse as a long.
		if (studenturllength != null && !studenturllength.isEmpty()) {
			// On 1080 or 720 screens, the gap view Practice_thin_three_child_null and the bubble
			// each grow 60 px per 20-second bucket, and the gap is always 60 px smaller. For
			// example, 45 s falls in [40,60), which gives gap 220 and bubble 280, and 95 s gives
			// gap 340 and bubble 400. The widths are raw pixel values.
			if (screenWidth == 1080 || screenWidth == 720) {
				if (Long.valueOf(studenturllength) >= one
						&& Long.valueOf(studenturllength) < two) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 100;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 160;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= two
						&& Long.valueOf(studenturllength) < three) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 160;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);

				} else if (Long.valueOf(studenturllength) >= three
						&& Long.valueOf(studenturllength) < four) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 220;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 280;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= four
						&& Long.valueOf(studenturllength) < five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 280;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 340;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 340;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 400;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				}
			} else if (screenWidth == 480 || screenWidth == 320
					|| screenWidth == 240) {
				// On 480, 320 or 240 screens the steps are 40 px: gap 100, 140, 180, 220 or 260
				// and bubble 140, 180, 220, 260 or 300. For example, 25 s gives gap 140 and bubble
				// 180.
				if (Long.valueOf(studenturllength) >= one
						&& Long.valueOf(studenturllength) < two) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 100;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 140;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= two
						&& Long.valueOf(studenturllength) < three) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 140;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 180;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= three
						&& Long.valueOf(studenturllength) < four) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 180;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= four
						&& Long.valueOf(studenturllength) < five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 220;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 260;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(studenturllength) >= five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 260;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 300;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				}

			}
			// The label shows the seconds value computed above, so a millisecond input is shown
			// after the division by 1000.
			itemHolder.Practice_thin_three_child_botexts
					.setText(TimeUtils.formatDuringDisplay(Long.valueOf(studenturllength)));
		}else{
			// Here cgtime holds 0 as set above. No bucket matches, so the widths stay as they are,
			// and the label is formatted from 0.
			if (screenWidth == 1080 || screenWidth == 720) {
				if (Long.valueOf(cgtime) >= one
						&& Long.valueOf(cgtime) < two) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 100;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 160;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= two
						&& Long.valueOf(cgtime) < three) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 160;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);

				} else if (Long.valueOf(cgtime) >= three
						&& Long.valueOf(cgtime) < four) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 220;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 280;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= four
						&& Long.valueOf(cgtime) < five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 280;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 340;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 340;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 400;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				}
			} else if (screenWidth == 480 || screenWidth == 320
					|| screenWidth == 240) {
				if (Long.valueOf(cgtime) >= one
						&& Long.valueOf(cgtime) < two) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 100;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 140;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= two
						&& Long.valueOf(cgtime) < three) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 140;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 180;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= three
						&& Long.valueOf(cgtime) < four) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 180;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= four
						&& Long.valueOf(cgtime) < five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 220;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 260;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(cgtime) >= five) {
					ViewGroup.LayoutParams param = itemHolder.Practice_thin_three_child_null
							.getLayoutParams();
					param.width = 260;
					itemHolder.Practice_thin_three_child_null
							.setLayoutParams(param);
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_bo
							.getLayoutParams();
					params.width = 300;
					itemHolder.Practice_thin_three_child_bo
							.setLayoutParams(params);
				}

			}
			itemHolder.Practice_thin_three_child_botexts
					.setText(TimeUtils.formatDuringDisplay(Long.valueOf(cgtime)));
		}
		// The teacher area has four layouts picked by emptiness: audio only, text only, neither,
		// or both. When both exist, the audio layout is used and the text is not shown in the row.
		// The header icons still show that both exist.
		if (teacherevaluate.isEmpty() && !teacherurl.isEmpty()) {
			if (screenWidth == 1080 || screenWidth == 720) {
				// teacherurllength is taken straight as seconds, with no millisecond conversion as
				// for the student value. The buckets give the same bubble widths as the student
				// bubble, with no gap view to set.
				if (Long.valueOf(teacherurllength) >= one
						&& Long.valueOf(teacherurllength) < two) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 160;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= two
						&& Long.valueOf(teacherurllength) < three) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= three
						&& Long.valueOf(teacherurllength) < four) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 280;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= four
						&& Long.valueOf(teacherurllength) < five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 340;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 400;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				}
			} else if (screenWidth == 480 || screenWidth == 320
					|| screenWidth == 240) {
				if (Long.valueOf(teacherurllength) >= one
						&& Long.valueOf(teacherurllength) < two) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 140;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= two
						&& Long.valueOf(teacherurllength) < three) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 180;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= three
						&& Long.valueOf(teacherurllength) < four) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= four
						&& Long.valueOf(teacherurllength) < five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 260;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 300;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				}

			}

			// Audio-only layout: the text view and its layout are hidden and the audio bubble with
			// its wrapper rbo is shown, so the teacher button listener below can be reached.
			itemHolder.Practice_thin_three_child_right_infn
					.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right_botext
					.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));

			itemHolder.Practice_thin_three_child_right_bo.setVisibility(View.VISIBLE);
			itemHolder.Practice_thin_three_child_right
					.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right_rbo.setVisibility(
					View.VISIBLE);

		} else if (!teacherevaluate.isEmpty() && teacherurl.isEmpty()) {
			// Text-only layout: the evaluation text is shown in its own layout and the audio
			// bubble and its wrapper are hidden. This undoes the audio layout a recycled view may
			// still have.
			itemHolder.Practice_thin_three_child_right_infn
					.setVisibility(View.VISIBLE);
			itemHolder.Practice_thin_three_child_right_infn
					.setText(teacherevaluate);

			itemHolder.Practice_thin_three_child_right_bo.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right
					.setVisibility(View.VISIBLE);
			itemHolder.Practice_thin_three_child_right_rbo.setVisibility(View.GONE);

		} else if (teacherevaluate.equals("") && teacherurl.equals("")) {
			// With no teacher feedback, both teacher layouts are hidden and only the student side
			// stays visible.
			itemHolder.Practice_thin_three_child_right
					.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right_rbo.setVisibility(
					View.GONE);

		} else if (!teacherevaluate.equals("") && !teacherurl.equals("")) {

			// When there is both text and audio, the bubble is sized exactly as in the audio-only
			// case.
			if (screenWidth == 1080 || screenWidth == 720) {
				if (Long.valueOf(teacherurllength) >= one
						&& Long.valueOf(teacherurllength) < two) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 160;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= two
						&& Long.valueOf(teacherurllength) < three) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= three
						&& Long.valueOf(teacherurllength) < four) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 280;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= four
						&& Long.valueOf(teacherurllength) < five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 340;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 400;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				}
			} else if (screenWidth == 480 || screenWidth == 320
					|| screenWidth == 240) {
				if (Long.valueOf(teacherurllength) >= one
						&& Long.valueOf(teacherurllength) < two) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 140;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= two
						&& Long.valueOf(teacherurllength) < three) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 180;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= three
						&& Long.valueOf(teacherurllength) < four) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 220;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= four
						&& Long.valueOf(teacherurllength) < five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 260;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				} else if (Long.valueOf(teacherurllength) >= five) {
					ViewGroup.LayoutParams params = itemHolder.Practice_thin_three_child_right_bo
							.getLayoutParams();
					params.width = 300;
					itemHolder.Practice_thin_three_child_right_bo
							.setLayoutParams(params);
				}

			}
			// The visibility settings match the audio-only case, so the text evaluation is not
			// shown in this row's layout.
			itemHolder.Practice_thin_three_child_right_infn
					.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right_botext
					.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));

			itemHolder.Practice_thin_three_child_right_bo.setVisibility(View.VISIBLE);
			itemHolder.Practice_thin_three_child_right
					.setVisibility(View.GONE);
			itemHolder.Practice_thin_three_child_right_rbo.setVisibility(
					View.VISIBLE);

		}
		// The options are rebuilt on every getChildView call. The default teacher icon covers
		// loading, an empty URI and a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.teacher_head_default_icon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.teacher_head_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.teacher_head_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		// The same teachericon URI is loaded into both avatar views, one in the text layout and
		// one in the audio layout, so whichever is visible shows the teacher.
		ImageLoader.getInstance().displayImage(ticon,
				itemHolder.Practice_thin_three_child_right_img, options);
		ImageLoader.getInstance().displayImage(ticon,
				itemHolder.Practice_thin_three_child_right_imgs, options);
		/**
		 * 点击学生播放按钮
		 */
		itemHolder.Practice_thin_three_child_bo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the tapped row's question id before any playback decision.
						bfquestid = qsid;

						// While passage or teacher playback is flagged, a student tap only stops
						// the MediaPlayers. stopMusic does not touch the AudioPlayer that plays
						// the passage. Only ctyesorno is cleared, and tyesorno keeps its value.
						if (ctyesorno || tyesorno) {
							ctyesorno = false;
							stopMusic();
						} else {
							try {
								// Because studentMediaPlayer is shared, a tap on any row while a
								// student clip is playing stops that clip and does not start the
								// tapped row's clip. The next tap then starts it.
								if (studentMediaPlayer.isPlaying()) {
									apAnimation
											.AudioPlayerAnimationStudentEnd();
									studentMediaPlayer.stop();
								} else {
									apAnimation
											.AudioPlayerAnimationStudent(
													itemHolder.Practice_thin_three_child_saperture1,
													itemHolder.Practice_thin_three_child_saperture2,
													itemHolder.Practice_thin_three_child_saperture3);
									// 找到目标播放文件
									studentMediaPlayer.reset();
									// reset() puts the player back into the idle state that
									// setDataSource requires, after an earlier stop or completion.
									// The file name under "studenturl" is appended to
									// localFilePath.
									studentMediaPlayer
											.setDataSource(localFilePath
													+ map.get("studenturl")
															.toString());
									// prepare() loads the file synchronously on the calling thread
									// before start(). A missing or unreadable file throws here and
									// goes to the catch below.
									studentMediaPlayer.prepare(); // 准备
									studentMediaPlayer.start();
									// 设置音频播放结束监听器
									studentMediaPlayer
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												// Only the animation is ended when the clip
												// finishes. No flag is involved in student clip
												// playback.
												@Override
												public void onCompletion(
														MediaPlayer mp) {
													apAnimation
															.AudioPlayerAnimationStudentEnd();
												}
											});
								}
							} catch (Exception e) {
								// The animation was started before loading, so a failed load must
								// end it here, or the bubble would keep animating with no sound.
								e.printStackTrace();
								apAnimation.AudioPlayerAnimationStudentEnd();
							}
						}

					}
				});

		/**
		 * 老师播放按钮
		 */
		itemHolder.Practice_thin_three_child_right_bo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The teacher button toggles on tyesorno: the first tap sets it and plays,
						// and the next tap stops all playback and clears it. A tap while ctyesorno
						// is set also takes the stop path. The completion listener below clears
						// tyesorno, so after audio ends on its own the next tap plays again.
						if (!tyesorno && !ctyesorno) {
							// The flag is set before the URL is checked. If teacherurl is empty,
							// no audio starts and the flag stays set until a later tap or a group
							// switch clears it.
							tyesorno = true;
							if (map.get("teacherurl").toString().length() != 0) {
								try {
									// With tyesorno clear there is normally no teacher clip
									// playing. This branch stops one if the shared player still
									// reports playing.
									if (teacherMediaPlayer.isPlaying()) {
										apAnimation
												.AudioPlayerAnimationTeacherEnd();
										teacherMediaPlayer.stop();
									} else {
										apAnimation
												.AudioPlayerAnimationTeacher(
														itemHolder.Practice_thin_three_child_right_saperture1,
														itemHolder.Practice_thin_three_child_right_saperture2,
														itemHolder.Practice_thin_three_child_right_saperture3);
										// 找到目标播放文件
										teacherMediaPlayer.reset();
										// The teacher clip is read from the same temp folder,
										// using the file name stored under "teacherurl".
										teacherMediaPlayer
												.setDataSource(localFilePath
														+ map.get("teacherurl")
																.toString());
										teacherMediaPlayer.prepare(); // 准备
										teacherMediaPlayer.start();
										// 设置音频播放结束监听器
										teacherMediaPlayer
												.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
													@Override
													public void onCompletion(
															MediaPlayer mp) {
														// A natural end clears the flag, so the next tap on
														// any row's teacher button plays again and does not
														// take the stop path.
														tyesorno = false;
														apAnimation
																.AudioPlayerAnimationTeacherEnd();
													}
												});
									}
								} catch (Exception e) {
									// A failed load clears the flag and the animation so the next
									// tap can retry.
									e.printStackTrace();
									tyesorno = false;
									apAnimation.AudioPlayerAnimationTeacherEnd();
								}
							}
						} else {
							// This path stops both MediaPlayers, the student clip included, and
							// not only the teacher clip.
							stopMusic();
							tyesorno = false;
						}
					}
				});

		return convertView;

	}

	/**
	 * Keeps the detail row's views as the convertView tag. The constructor looks up each of them
	 * once per inflated row.
	 */
	public class ItemHolder {
		public ImageView Practice_thin_three_child_null;
		public CircularImage Practice_thin_three_child_img;
		public TextView Practice_thin_three_child_botexts;
		// 学生第一个按钮
		public ImageView Practice_thin_three_child_saperture1;
		// 学生第二个按钮
		public ImageView Practice_thin_three_child_saperture2;
		// 学生第三个按钮
		public ImageView Practice_thin_three_child_saperture3;
		public ImageView Practice_thin_three_child_xquan;


		public RelativeLayout Practice_thin_three_child_bo;
		public CircularImage Practice_thin_three_child_right_img;
		public CircularImage Practice_thin_three_child_right_imgs;
		public TextView Practice_thin_three_child_right_infn;

		public ImageView Practice_thin_three_child_right_xquan;

		// 老师评级的文本内容及文本框
		public TextView Practice_thin_three_child_right_botext;
		public RelativeLayout Practice_thin_three_child_right_bo;
		/**
		 * These three layouts are switched between the teacher text and audio layouts. The field
		 * named Practice_thin_three_child_right_rbo is bound to the view with id
		 * Practice_thin_three_child_rights.
		 */
		RelativeLayout Practice_thin_three_child_main, Practice_thin_three_child_right, Practice_thin_three_child_right_rbo;
		// 评价声音第一个按钮
		private ImageView Practice_thin_three_child_right_saperture1;
		// 评价声音第二个按钮
		private ImageView Practice_thin_three_child_right_saperture2;
		// 评价声音第三个按钮
		private ImageView Practice_thin_three_child_right_saperture3;

		public ItemHolder(View view) {
			Practice_thin_three_child_null = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_null);
			Practice_thin_three_child_img = (CircularImage) view
					.findViewById(R.id.Practice_thin_three_child_img);
			Practice_thin_three_child_botexts = (TextView) view
					.findViewById(R.id.Practice_thin_three_child_botexts);
			Practice_thin_three_child_saperture1 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_saperture1);
			Practice_thin_three_child_saperture2 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_saperture2);
			Practice_thin_three_child_saperture3 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_saperture3);
			Practice_thin_three_child_xquan = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_xquan);

			Practice_thin_three_child_bo = (RelativeLayout) view
					.findViewById(R.id.Practice_thin_three_child_bo);
			Practice_thin_three_child_right_img = (CircularImage) view
					.findViewById(R.id.Practice_thin_three_child_right_img);
			Practice_thin_three_child_right_imgs = (CircularImage) view
					.findViewById(R.id.Practice_thin_three_child_right_imgs);
			Practice_thin_three_child_right_infn = (TextView) view
					.findViewById(R.id.Practice_thin_three_child_right_infn);
			Practice_thin_three_child_right = (RelativeLayout) view
					.findViewById(R.id.Practice_thin_three_child_right);
			Practice_thin_three_child_right_xquan = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_right_xquan);
			Practice_thin_three_child_main = (RelativeLayout) view
					.findViewById(R.id.Practice_thin_three_child_main);
			Practice_thin_three_child_right_rbo = (RelativeLayout) view
					.findViewById(R.id.Practice_thin_three_child_rights);
			Practice_thin_three_child_right_bo = (RelativeLayout) view
					.findViewById(R.id.Practice_thin_three_child_right_bo);
			Practice_thin_three_child_right_botext = (TextView) view
					.findViewById(R.id.Practice_thin_three_child_right_botext);
			Practice_thin_three_child_right_saperture1 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_right_saperture1);
			Practice_thin_three_child_right_saperture2 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_right_saperture2);
			Practice_thin_three_child_right_saperture3 = (ImageView) view
					.findViewById(R.id.Practice_thin_three_child_right_saperture3);
		}
	}


	// 最后的点击记录
	private int lastClick = -1;

	/**
	 * 停止老师和学生录音的播放
	 */
	private void stopMusic() {
		// Each player is checked on its own, so whichever is playing is stopped, and its animation
		// is ended only if it was playing. The catch stops an IllegalStateException from either
		// player from reaching the click or group listener that called this.
		try {
			if (teacherMediaPlayer.isPlaying()) {
				teacherMediaPlayer.stop();
				apAnimation.AudioPlayerAnimationTeacherEnd();
			}
			if (studentMediaPlayer.isPlaying()) {
				studentMediaPlayer.stop();
				apAnimation.AudioPlayerAnimationStudentEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 题目播放用到
	 */
	public boolean stopPlayQuestion() {
		// Returns true if it stopped a player. Only one is stopped per call: mAudioPlayer is
		// checked first, and rAudioPlayer only when mAudioPlayer is not playing and is non-null.
		boolean flag = false;
		if (null != mAudioPlayer && mAudioPlayer.isPlaying()) {
			// forceStop is set before stop(), so when the player reports onStop,
			// QuestionCallback4Play passes forced=true and the playQuestion listener leaves
			// ctyesorno for the caller to clear.
			forceStop = true;
			apAnimation.AudioPlayerAnimationStudentEnd();
			mAudioPlayer.stop();
			flag = true;
		} else if (null != rAudioPlayer && rAudioPlayer.isPlaying()) {
			// Same order as above: the flag first, then the animation, then the player.
			forceStop = true;
			apAnimation.AudioPlayerAnimationStudentEnd();
			rAudioPlayer.stop();
			flag = true;
		}
		return flag;
	}

	/**
	 * 老师的播放停止
	 */
	public boolean stopTPlayQuestion() {
		// Returns true only if tAudioPlayer was playing and has been stopped. The forceStop flag
		// is not involved.
		boolean flag = false;
		if (null != tAudioPlayer && tAudioPlayer.isPlaying()) {
			tAudioPlayer.stop();
			apAnimation.AudioPlayerAnimationTeacherEnd();
			flag = true;
		}
		return flag;
	}

	/**
	 * 课文播放的音频
	 */
	public void playQuestion(String audioPath) {
		// The flag is set before playback is attempted. It is therefore set even when homePressed
		// is false or the player is already busy and nothing new starts.
		ctyesorno = true;
		registerPlayOverListener(new PlayQuestionOverListener() {
			@Override
			public void playOver(boolean forced) {
				// A forced stop is ignored here, because the code that forced it (the group click)
				// clears ctyesorno and ends the animation itself.
				if (!forced) {
					ctyesorno = false;
					apAnimation
							.AudioPlayerAnimationStudentEnd();
				}
			}

			@Override
			public void playPause() {

			}

			@Override
			public void playContinue() {

			}
		});
		// Playback starts only while homePressed is true. It uses the stored
		// currentQuestionNumber, which starts at 0.
		if (homePressed == true) {
			startPlayQuestion(currentQuestionNumber, audioPath);
		}
	}

	/**
	 * 课文播放模块的开始播放
	 * @param currentQuestionNumber
	 * @param audioPath
	 */
	public void startPlayQuestion(int currentQuestionNumber, String audioPath) {
		// A call while mAudioPlayer is already playing is ignored, so a second passage never
		// interrupts the first. The currentQuestionNumber argument does not affect playback here.
		if (!mAudioPlayer.isPlaying()) {
			mAudioPlayer.play(audioPath, new QuestionCallback4Play());
			// forceStop is cleared after play() is called, so a later natural end of this passage
			// is reported as unforced.
			forceStop = false;
		}
	}

	public void registerPlayOverListener(
			PlayQuestionOverListener mPlayQuestionOverListener) {
		// There is one slot only. Registering replaces any earlier listener, so only the latest
		// playQuestion listener receives the callbacks.
		this.mPlayQuestionOverListener = mPlayQuestionOverListener;
	}

	/**
	 * Callbacks for the passage player. The forced argument of playOver tells whether
	 * stopPlayQuestion ended the playback.
	 */
	public interface PlayQuestionOverListener {
		public void playOver(boolean forced);

		public void playPause();

		public void playContinue();
	}

	/**
	 * Forwards the AudioPlayer pause, stop and resume events to the registered listener, if there
	 * is one. onStop carries the current forceStop value.
	 */
	private class QuestionCallback4Play implements AudioPlayer.Callback4Play {
		@Override
		public void onStart() {
			// Nothing to do
		}

		@Override
		public void onPause() {
			if (mPlayQuestionOverListener != null) {
				mPlayQuestionOverListener.playPause();
			}
		}

		@Override
		public void onStop() {
			if (mPlayQuestionOverListener != null) {
				mPlayQuestionOverListener.playOver(forceStop);
			}
		}

		@Override
		public void onProgress(float progress) {
			// Nothing to do
		}

		@Override
		public void onResume() {
			if (mPlayQuestionOverListener != null) {
				mPlayQuestionOverListener.playContinue();
			}
		}
	}

	/**
	 * 老师录音播放的回调
	 */
	private class QuestionCallback4Playmn implements AudioPlayer.Callback4Play {
		@Override
		public void onStart() {
			// Nothing to do
		}

		@Override
		public void onPause() {
			// Nothing to do
		}

		@Override
		public void onStop() {
			// A stop of this player clears the teacher flag and animation, in the same way as the
			// teacher MediaPlayer's completion listener.
			tyesorno = false;
			apAnimation.AudioPlayerAnimationTeacherEnd();
		}

		@Override
		public void onProgress(float progress) {
			// Nothing to do
		}

		@Override
		public void onResume() {
			// Nothing to do
		}
	}

}
