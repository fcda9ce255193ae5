/*
 * Drives the teacher's evaluation screen for one waiting item. It downloads and unpacks the
 * student's recorded answers, steps through them one record per page, and lets the teacher attach
 * text or voice comments to each answer or to the overall level. Intent data parsed in onCreate
 * feeds initView, whose background task fills totalList; the next and up handlers and mback move
 * paired next/pre counters through that list and rebuild mDataArrays from the mHisDataArrays
 * history for the current question id. send and onTouch write comments into both lists, keyed by
 * questionid in question mode or passid in level mode, which isQuestOrLevel selects. Moving past
 * the last record switches to level mode, and the next tap opens DiamondsInfoWindow, whose
 * itemsOnClick sets passscore and, on submit, merges the history into WaitingEntity, writes it as
 * JSON beside the recordings, zips the folder and hands the zip to TeacherAssEssAsyncTask.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.TeacherAssEssViewAdapter;
import com.branezo.teacher.android.asynctask.TeacherAssEssAsyncTask;
import com.branezo.teacher.android.common.audio.SoundMeter;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.constants.PageBean;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.AudioPlayerAnimationUtils;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.FileToolsUtils;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JSONUtils;
import com.branezo.teacher.android.common.utils.JsonUtil;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.ListUtils;
import com.branezo.teacher.android.common.utils.PreferencesUtils;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.branezo.teacher.android.common.utils.UUIDFactory;
import com.branezo.teacher.android.common.utils.ZipUtils;
import com.branezo.teacher.android.entity.ChatMsgEntity;
import com.branezo.teacher.android.entity.StudentLevelEntity;
import com.branezo.teacher.android.entity.StudentQuestionEntity;
import com.branezo.teacher.android.entity.WaitingEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 教师端评价提交信息类
 */
@SuppressLint("ResourceAsColor")
public class TeacherAssEssActivity extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener,View.OnTouchListener,AdapterView.OnItemLongClickListener{
	
	//TAG
	private final String TAG = TeacherAssEssActivity.class.getSimpleName();
	
	//新实体相关
	private WaitingEntity waitingEntity;
	/**
	 * Holds the list item picked by a long press until the delete dialog is confirmed; the confirm
	 * handler then removes this same object from both mDataArrays and mHisDataArrays.
	 */
	private Object obj;
	
	/**
	 * Created anew on each submit-stage tap of the next button; itemsOnClick reads and toggles its
	 * four bottom views, so it must exist before any of those button ids can fire.
	 */
	private DiamondsInfoWindow diamondsInfoWindow;
	/**评价学生四个半的信息录入*/
	private TeacherAssEssViewAdapter mAdapter;
	private ListView mListView;
	private TextView mBtnSend;
	private TextView mBtnLuzhi,mBtnPre,mBtnNext;
	private ImageButton mBtnBack,mBtnSubmit,mBtnAudioButton,mBtnWordsButton;
	private RelativeLayout rl_bottom_02_layout,rl_top_01_layout,rl_top_02_layout,rl_bottom_04;
	private LinearLayout rl_bottom_03_layout;
	private Button mBtnJige,mBtnBucuo,mBtnTaibl,mBtnHaicd;
	private TextView Tv_question,Tv_audiolength;
	/**
	 * Both come from the record currently shown from totalList: questionid keys question-mode
	 * comments and names question-mode voice files, and studentAudioPath is the local file played
	 * when the student bubble is tapped.
	 */
	private String questionid,studentAudioPath;
	private ImageView Practice_thin_three_child_saperture1,Practice_thin_three_child_saperture2,Practice_thin_three_child_saperture3;
	private AudioPlayerAnimationUtils apautils;
	/**
	 * Id used for level-mode comments and level voice file names; onCreate takes it from passId
	 * when type is "2" and from mockRecordId otherwise.
	 */
	private String passid;
	private EditText mEditTextContent;
	private CustomProgressDialog progressDialog;
	/**
	 * Forward page counters. After any navigation step nextCurrentPageNum and nextReadDataNum
	 * point one past the shown record, while preCurrentPageNum and preReadDataNum point at it;
	 * each handler resets one pair from the other.
	 */
	private int totalPageNum,nextCurrentPageNum;
	/**
	 * Comments visible for the current record or for the level page. It is rebuilt on every page
	 * change by filtering mHisDataArrays and backs each new TeacherAssEssViewAdapter; its entries
	 * are the same objects held in the history list, so a field set through either list shows in
	 * both.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * Every comment entered across all records and the level page. Submit reads only this list, so
	 * an entry missing here is not sent even if it is on screen.
	 */
	private List<ChatMsgEntity> mHisDataArrays;
	private List<ChatMsgEntity> zhDataArrays;
	private TextView textview_title;
	private LinearLayout back_linearLayout;
	/**
	 * Records parsed from the downloaded recordlist, each map's recordurl rewritten to a local
	 * path. The background task fills it and returns this same list; nextReadDataNum and
	 * preReadDataNum index into it.
	 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	/**
	 * Starts at 0 so onPostExecute shows the first record, which then moves it to 1.
	 */
	private int nextReadDataNum = 0;
	private Map<String, String> parMapData;
	private ImageView Practice_thin_three_child_null;
	private RelativeLayout Practice_thin_three_child_bo;
	/**学生头像信息*/
	private CircularImage studentIcon;
	/**录音相关*/
	private SoundMeter mSensor;
	private int preCurrentPageNum, preReadDataNum;
	private TextView teacher_pj_btn_up;
	/**
	 * Set by the long press that starts recording; onTouch only stores a voice comment on release
	 * when it is true, so a plain tap without a long press adds nothing.
	 */
	private boolean isStartaudio;
	private RelativeLayout teacher_pj_btn_radio_haicd_relativelayouts;
	/**
	 * Milliseconds between mPollTask runs while recording.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * One player reused for every student recording; playMusic resets it before each new source
	 * and onDestroy releases it.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private Handler mHandler = new Handler();
	/** 评分属性 */
	private double passscore = 0;
	/**点击下一题标志位*/
	private boolean isDataLoadingStatus = false;
	/**点击下标标志位*/
	private boolean isSubmitStatus=false;
	/**文件名字*/
	private String voiceName;
	/**文件路径*/
	private String audioFilePath;
	/**区分等级和问题评分标识位，false为问题，true为等级*/
	private boolean isQuestOrLevel = false;
	/**问题界面信息完善开关*/
	private boolean buttonyesorno = false;
	/**
	 * buttonyesorno marks that forward navigation has reached the level page; buttonyesornos
	 * records, on each next tap, whether that was already so, and the up handler only restores the
	 * question layout when it is set.
	 */
	private boolean buttonyesornos = false;
	private RelativeLayout teacher_pj_msg_listview_r;
	/**
	 * True while the comment input bar (rl_bottom_04) is showing. The send button, the list area
	 * and list row taps only call send when it is set and clear it first, so one opened bar
	 * produces one send.
	 */
	private boolean dian = false;
	private int j = 0;
	private int k = 1;
	private int kj = 0;
	/**
	 * cj, have and number are scratch values for the question merge in itemsOnClick: cj scans
	 * later entries, have marks a later duplicate of the current recordid, and number marks a
	 * recordid already merged.
	 */
	private int cj = 1;
	private int number = 0;
	private boolean have = false;
	/**
	 * Bucket limits for setStudentyin: a length in [one, two) gets the narrowest width, each
	 * following range one step wider, and anything at or above five the widest.
	 */
	private int one = 1;
	private int two = 20;
	private int three = 40;
	private int four = 60;
	private int five = 80;
	
	/**
	 * Handles the DiamondsInfoWindow buttons: the four grade buttons select one coloured view and
	 * set passscore, cancel clears it, and submit merges the history into waitingEntity and
	 * packages the evaluation.
	 */
	@SuppressLint({ "NewApi", "UseValueOf" })
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each grade case selects exactly one of the four views so only the chosen grade shows
			// as selected; the passscore set here is what submit copies into the level entry.
			case R.id.teacher_pj_btn_radio_haicd_relativelayoutss:
				diamondsInfoWindow.redbottom.setSelected(true);
				diamondsInfoWindow.greenbottom.setSelected(false);
				diamondsInfoWindow.yellowbottom.setSelected(false);
				diamondsInfoWindow.bluebottom.setSelected(false);
				passscore = 5;
				break;
			case R.id.teacher_pj_btn_radio_jige_relativelayouts:
				diamondsInfoWindow.redbottom.setSelected(false);
				diamondsInfoWindow.greenbottom.setSelected(false);
				diamondsInfoWindow.yellowbottom.setSelected(true);
				diamondsInfoWindow.bluebottom.setSelected(false);
				passscore = 6;
				break;
			case R.id.teacher_pj_btn_radio_bucuo_relativelayouts:
				diamondsInfoWindow.redbottom.setSelected(false);
				diamondsInfoWindow.greenbottom.setSelected(false);
				diamondsInfoWindow.yellowbottom.setSelected(false);
				diamondsInfoWindow.bluebottom.setSelected(true);
				passscore = 6.5;
				break;
			case R.id.teacher_pj_btn_radio_taibl_relativelayouts:
				diamondsInfoWindow.redbottom.setSelected(false);
				diamondsInfoWindow.greenbottom.setSelected(true);
				diamondsInfoWindow.yellowbottom.setSelected(false);
				diamondsInfoWindow.bluebottom.setSelected(false);
				passscore = 7;
				break;
			// Cancel brings back the bottom bar hidden when the window opened and zeroes
			// passscore, so a later submit without choosing a grade fails the score check below.
			case R.id.teacher_pj_btn_submit_no:
				diamondsInfoWindow.dismiss();
				rl_bottom_03_layout.setVisibility(View.VISIBLE);
				passscore = 0;
				break;
			case R.id.teacher_pj_btn_submit:
				stopMusic();
				L.i(TAG,"评价条数：-------->>>"+mDataArrays.size());
				// Truncates toward zero: 6.5 becomes 6 and the 0 left by cancel stays 0, so only a
				// chosen grade passes the check of at least 2.
				int passscores = new Double(passscore).intValue();
				// Requires at least one comment in the list currently shown, which at the submit
				// stage is the level page.
				if(mDataArrays.size()>=1){
					if(passscores>=2){
						List<StudentQuestionEntity> questlist = new ArrayList<StudentQuestionEntity>();
						List<StudentLevelEntity> levellist = new ArrayList<StudentLevelEntity>();
						List<StudentQuestionEntity> zongquestlist = new ArrayList<StudentQuestionEntity>();
						List<StudentLevelEntity> zonglevellist = new ArrayList<StudentLevelEntity>();
						StudentLevelEntity sle = new StudentLevelEntity();
						StudentLevelEntity zongsle = new StudentLevelEntity();
						StudentQuestionEntity sqe;
						// With an empty history nothing is merged, and waitingEntity is written
						// with whatever lists it already holds.
						if(!ListUtils.isEmpty(mHisDataArrays)){

						for (int i = 0; i <mHisDataArrays.size(); i++) {
							ChatMsgEntity entity = mHisDataArrays.get(i);
						
							// An entry with no level id belongs to a question. Voice entries carry
							// an empty name and their file name in text, so they fill url and
							// duration; text entries fill evaluate and leave url empty and
							// duration 0.
							if(entity.getLevelid()==null||"".equals(entity.getLevelid())){
								sqe = new StudentQuestionEntity();
								sqe.setRecordid(entity.getQuestionid());
								sqe.setRecordteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
								if(entity.getName().equals("")){
									sqe.setRecordteacherurl(entity.getText());
									sqe.setRecordduration(entity.getDuration());//录音时长
									sqe.setRecordteacherevaluate("");
								}else{
									sqe.setRecordteacherevaluate(entity.getText());
									sqe.setRecordteacherurl("");
									sqe.setRecordduration(0);//录音时长
								}
								sqe.setRecordteacherurltime(entity.getDate());
								questlist.add(sqe);
							}else
							{
								// All level entries write into the single sle instance created
								// above and append that same reference, so levellist holds one
								// object repeated once per level entry, with the fields of the
								// last one written.
								sle.setPassid(entity.getLevelid());
								sle.setPassscore(passscore);
								sle.setPassteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
								if(entity.getName().equals("")){
									sle.setPassteacherurl(entity.getText());
									// formatDuring's result must parse as an int; parseInt has no
									// catch around it inside this handler.
									sle.setPassduration(Integer.parseInt(TimeUtils.formatDuring(entity.getDuration())));//录音时长
								}
								else
									{
									sle.setPassteacherevaluate(entity.getText());
								}
								sle.setPassteacherurltime(entity.getDate());
								levellist.add(sle);
							}
						}
						
						// Folds question entries sharing a recordid into one
						// StudentQuestionEntity. With [A text, B voice, A voice]: ck=0 meets A at
						// cj=2 and adds a merged A whose evaluate comes from index 0 and url from
						// index 2; ck=1 finds no later B and, as B is not yet merged, adds it
						// alone; ck=2 finds nothing later and A is already merged, so it is
						// skipped.
						for(int ck=0;ck<questlist.size();ck++){
							String recordid = questlist.get(ck).getRecordid();
							StudentQuestionEntity sqezong = new StudentQuestionEntity();
							cj=ck+1;
							have = false;
							number = 0;
							// For every later match the same sqezong is filled and added again, so
							// three entries sharing a recordid add that one object twice.
							while(cj<questlist.size()){
								if(questlist.get(cj).getRecordid().equals(recordid)){
									have = true;
									sqezong.setRecordid(recordid);
									sqezong.setRecordteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
									sqezong.setRecordteacherurltime(questlist.get(cj).getRecordteacherurltime());
									String Recordteacherevaluatej = questlist.get(cj).getRecordteacherevaluate();
									String Recordteacherevaluatek = questlist.get(ck).getRecordteacherevaluate();
									String Recordteacherurlj = questlist.get(cj).getRecordteacherurl();
									String Recordteacherurlk = questlist.get(ck).getRecordteacherurl();
									int Recorddurationj = questlist.get(cj).getRecordduration();
									int Recorddurationk = questlist.get(ck).getRecordduration();
									// Values from ck are applied after those from cj, so when both
									// are non-empty the earlier entry wins, and an empty value
									// never clears one already set.
									if(!(Recordteacherevaluatej==null || Recordteacherevaluatej.isEmpty())){
										sqezong.setRecordteacherevaluate(Recordteacherevaluatej);
									}
									if(!(Recordteacherevaluatek==null || Recordteacherevaluatek.isEmpty())){
										sqezong.setRecordteacherevaluate(Recordteacherevaluatek);
									}
									if(!(Recordteacherurlj==null || Recordteacherurlj.isEmpty())){
										sqezong.setRecordteacherurl(Recordteacherurlj);
									}
									if(!(Recordteacherurlk==null || Recordteacherurlk.isEmpty())){
										sqezong.setRecordteacherurl(Recordteacherurlk);
									}
									
									// Durations follow the same order, skipping zeros, and pass
									// through TimeUtils.formatDuring before parseInt.
									if(Recorddurationj != 0){
										sqezong.setRecordduration(Integer.parseInt(TimeUtils.formatDuring(Recorddurationj)));//录音时长								
									}
									if(Recorddurationk != 0){
										sqezong.setRecordduration(Integer.parseInt(TimeUtils.formatDuring(Recorddurationk)));//录音时长								
									}
								
									zongquestlist.add(sqezong);
								}
								cj++;
							}
							// number becomes 1 when this recordid already sits in zongquestlist,
							// which blocks the single-entry add below.
							for(int b=0;b<zongquestlist.size();b++){
								if(zongquestlist.get(b).getRecordid().equals(recordid)){
									number = 1;
								}
							}
							// A lone entry gets empty strings in place of a null or empty evaluate
							// or url, so these fields are never left null; its duration still goes
							// through formatDuring.
							if(have == false && number ==0 ){
								sqezong.setRecordid(recordid);
								sqezong.setRecordteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
								sqezong.setRecordteacherurltime(questlist.get(ck).getRecordteacherurltime());
								String Recordteacherevaluatek = questlist.get(ck).getRecordteacherevaluate();
								String Recordteacherurlk = questlist.get(ck).getRecordteacherurl();
								int Recorddurationk = questlist.get(ck).getRecordduration();
								if(!(Recordteacherevaluatek==null || Recordteacherevaluatek.isEmpty())){
									sqezong.setRecordteacherevaluate(Recordteacherevaluatek);
								}else{
									sqezong.setRecordteacherevaluate("");
								}
								if(!(Recordteacherurlk==null || Recordteacherurlk.isEmpty())){
									sqezong.setRecordteacherurl(Recordteacherurlk);
								}else{
									sqezong.setRecordteacherurl("");
								}
								
								sqezong.setRecordduration(Integer.parseInt(TimeUtils.formatDuring(Recorddurationk)));//录音时长
								zongquestlist.add(sqezong);
							}
								
						}
						// Without any level comment the submit stops here, before anything is
						// written to disk.
						if(levellist.isEmpty()){
							T.showShort(getApplicationContext(), "亲，您的评价尚未完成");
							break;
						}
						// Only the first two level entries are read: an even count merges items 0
						// and 1, an odd count takes item 0 alone. Because levellist repeats one
						// object, items 0 and 1 are the same entry.
						int sum = levellist.size()%2;
						if(sum==0){
							String Recordteacherevaluateone = levellist.get(0).getPassteacherevaluate();
							String Recordteacherevaluatetwo = levellist.get(1).getPassteacherevaluate();
							int Recorddurationone = levellist.get(0).getPassduration();
							int Recorddurationtwo = levellist.get(1).getPassduration();
							// The second evaluate is applied last, so an empty second one resets
							// the text to empty even when the first had some.
							if(!(Recordteacherevaluateone==null || Recordteacherevaluateone.isEmpty())){
								zongsle.setPassteacherevaluate(Recordteacherevaluateone);
							}else{
								zongsle.setPassteacherevaluate("");
							}
							if(!(Recordteacherevaluatetwo==null || Recordteacherevaluatetwo.isEmpty())){
								zongsle.setPassteacherevaluate(Recordteacherevaluatetwo);
							}else{
								zongsle.setPassteacherevaluate("");
							}
							// Duration prefers the second non-zero value, then the first, and
							// falls back to 0; id, url and time always come from item 0.
							if(Recorddurationone != 0){
								zongsle.setPassduration(Recorddurationone);
							}
							if(Recorddurationtwo != 0){
								zongsle.setPassduration(Recorddurationtwo);
							}
							if(Recorddurationone == 0 && Recorddurationtwo == 0){
								zongsle.setPassduration(0);
							}
							zongsle.setPassid(levellist.get(0).getPassid());
							zongsle.setPassscore(passscore);
							zongsle.setPassteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
							zongsle.setPassteacherurl(levellist.get(0).getPassteacherurl());
							zongsle.setPassteacherurltime(levellist.get(0).getPassteacherurltime());
							zonglevellist.add(zongsle);
							waitingEntity.setStuLevelList(zonglevellist);
							
						}else{
							// Odd count: copy item 0, turning a null or empty evaluate and url
							// into empty strings and a zero duration into 0.
							String Recordteacherevaluateone ="";
							if(!(levellist.get(0).getPassteacherevaluate()==null || levellist.get(0).getPassteacherevaluate().isEmpty())){
								Recordteacherevaluateone = levellist.get(0).getPassteacherevaluate();
								zongsle.setPassteacherevaluate(Recordteacherevaluateone);
							}else{
								zongsle.setPassteacherevaluate(Recordteacherevaluateone);
							}
							int Recorddurationone = levellist.get(0).getPassduration();
							if(Recorddurationone != 0){
								zongsle.setPassduration(Recorddurationone);
							}else{
								zongsle.setPassduration(0);
							}
							zongsle.setPassid(levellist.get(0).getPassid());
							zongsle.setPassscore(passscore);
							zongsle.setPassteacherid(PreferencesUtils.getString(TeacherAssEssActivity.this.getApplicationContext(), "teacher.id"));
							String passteacherurl = "";
							if(!(levellist.get(0).getPassteacherurl()==null || levellist.get(0).getPassteacherurl().isEmpty())){
								passteacherurl = levellist.get(0).getPassteacherurl();
							}
							zongsle.setPassteacherurl(passteacherurl);
							zongsle.setPassteacherurltime(levellist.get(0).getPassteacherurltime());
							zonglevellist.add(zongsle);
							waitingEntity.setStuLevelList(zonglevellist);
						}
						waitingEntity.setStuQuestList(zongquestlist);
							
						}

						L.i(TAG,"-------给服务器提交评价结果JSON串---->>>"+JsonUtil.objectToJson(waitingEntity));
						// 将评价信息实体JSON串写入JSON文件中，并且在SD卡中保存
						String assWriteJsonFilePath=BuildConfig.DREADER_RECORD_PATH+audioFilePath+File.separator+"teacherassess.json";
						L.i(TAG,"-------将评价json文件在SD卡中保存位置------>>>"+assWriteJsonFilePath);
						// The JSON is written inside the evaluation folder named by audioFilePath,
						// next to the voice files, so the zip built below includes it.
						boolean assWriteFileStatus=FileToolsUtils.writeFile(assWriteJsonFilePath, JsonUtil.objectToJson(waitingEntity));
						L.i(TAG,"-------将评价信息写入json文件中------>>>"+assWriteFileStatus);
						// Each step runs only if the previous one succeeded; a failed write or zip
						// ends the handler with nothing passed on and the folder left in place.
						if (assWriteFileStatus) {
							// 将评价信息打包成压缩包
							String srcFilePath=BuildConfig.DREADER_RECORD_PATH+audioFilePath;
							String zipFilePath=BuildConfig.DREADER_RECORD_PATH+audioFilePath+".zip";
							boolean zipAssFolderStatus=ZipUtils.zipFolder(srcFilePath, zipFilePath);
							L.i(TAG,"-------将评价信息打成压缩包------>>>"+zipAssFolderStatus);
							if (zipAssFolderStatus) {
								// 将评价信息源目录删除
								boolean delDirectoryStatus=FileUtils.deleteDirectory(BuildConfig.DREADER_RECORD_PATH+audioFilePath, true);
								L.i(TAG,"-------将评价信息源目录删除------>>>"+delDirectoryStatus);
								// The zip path is the task's only argument; it sits beside the
								// deleted folder under DREADER_RECORD_PATH.
								TeacherAssEssAsyncTask taeaTask=new TeacherAssEssAsyncTask(TeacherAssEssActivity.this);
								taeaTask.execute(zipFilePath);
							}
						}
					}else{
						T.showShort(getApplicationContext(), "亲，请您给出总分数");
					}
				}else{
					T.showShort(getApplicationContext(), "亲，请您给出总分数");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_assess);
		apautils = new AudioPlayerAnimationUtils();
		// Requires a "data" extra holding a JSON object; parMapData then supplies type, passId or
		// mockRecordId, id, studentIocn, level, classtype and part for everything below.
		parMapData=JSONUtils.parseKeyAndValueToMap(getIntent().getExtras().getString("data").toString());
		// Type "2" takes passId and any other type takes mockRecordId; a missing key makes
		// toString throw before the screen is built.
		if("2".equals(parMapData.get("type").toString())){
			passid=parMapData.get("passId").toString();
		}else{
			passid=parMapData.get("mockRecordId").toString();
		}
		// initView reads parMapData, so it must follow the parse; the fields set after it are only
		// read by handlers and callbacks that run after onCreate returns.
		initView();
		mSensor = new SoundMeter();
		// A fresh UUID string names this session's evaluation folder under DREADER_RECORD_PATH;
		// recordings, the JSON file and the zip are all derived from it.
		audioFilePath = UUIDFactory.getUUIDStr();
		mHisDataArrays = new ArrayList<ChatMsgEntity>();
		zhDataArrays = new ArrayList<ChatMsgEntity>();
		waitingEntity=new WaitingEntity();
		waitingEntity.setId(parMapData.get("id"));
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		studentIcon = (CircularImage) findViewById(R.id.teacher_pj_top_image_head_infoIcon);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.teacher_head_default_icon)
				.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
				.showImageOnFail(R.drawable.teacher_head_default_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		// Shows the student avatar from the studentIocn key, with the default head icon while
		// loading, for an empty uri and on failure.
		ImageLoader.getInstance().displayImage(parMapData.get("studentIocn"), studentIcon, options);
		mBtnBack = (ImageButton) findViewById(R.id.title_btn_back);
		back_linearLayout = (LinearLayout)findViewById(R.id.back_linearLayout);
		back_linearLayout.setOnClickListener(this);
		mBtnBack.setVisibility(View.VISIBLE);
		Practice_thin_three_child_bo= (RelativeLayout) findViewById(R.id.Practice_thin_three_child_bo);
		Practice_thin_three_child_bo.setOnClickListener(this);
		mBtnSend = (TextView) findViewById(R.id.teacher_pj_btn_sendout);
		mBtnLuzhi = (TextView) findViewById(R.id.teacher_pj_btn_lzaudio);
		mBtnSubmit=(ImageButton) findViewById(R.id.teacher_pj_btn_submit);
		mBtnAudioButton=(ImageButton) findViewById(R.id.teacher_pj_btn_audio);
		mBtnWordsButton=(ImageButton) findViewById(R.id.teacher_pj_btn_words);
		mBtnNext=(TextView) findViewById(R.id.teacher_pj_btn_next);
		mBtnPre=(TextView) findViewById(R.id.teacher_pj_btn_previous);
		teacher_pj_btn_up=(TextView) findViewById(R.id.teacher_pj_btn_up);
		rl_bottom_02_layout=(RelativeLayout) findViewById(R.id.rl_bottom_02);
		rl_bottom_03_layout=(LinearLayout) findViewById(R.id.rl_bottom_03);
		rl_top_01_layout = (RelativeLayout)findViewById(R.id.rl_layout_01);
		rl_top_02_layout = (RelativeLayout)findViewById(R.id.rl_layout_02);
		rl_bottom_04=(RelativeLayout)findViewById(R.id.rl_bottom_04);
		teacher_pj_msg_listview_r=(RelativeLayout) findViewById(R.id.teacher_pj_msg_listview_r);
		teacher_pj_btn_radio_haicd_relativelayouts=(RelativeLayout) findViewById(R.id.teacher_pj_btn_radio_haicd_relativelayouts);
		teacher_pj_btn_radio_haicd_relativelayouts.setOnClickListener(this);
		//评价分数按钮控件的初始化
		mBtnJige=(Button) findViewById(R.id.teacher_pj_btn_radio_jige);
		mBtnBucuo =(Button) findViewById(R.id.teacher_pj_btn_radio_bucuo);
		mBtnTaibl =(Button) findViewById(R.id.teacher_pj_btn_radio_taibl);
		
		Practice_thin_three_child_saperture1=(ImageView) findViewById(R.id.Practice_thin_three_child_saperture1);
		Practice_thin_three_child_saperture2=(ImageView) findViewById(R.id.Practice_thin_three_child_saperture2);
		Practice_thin_three_child_saperture3=(ImageView) findViewById(R.id.Practice_thin_three_child_saperture3);
		Practice_thin_three_child_null=(ImageView) findViewById(R.id.Practice_thin_three_child_null);
		
		teacher_pj_msg_listview_r.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnLuzhi.setOnLongClickListener(this);
		mBtnLuzhi.setOnTouchListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnAudioButton.setOnClickListener(this);
		mBtnWordsButton.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnPre.setOnClickListener(this);
		teacher_pj_btn_up.setOnClickListener(this);
		textview_title=(TextView) findViewById(R.id.textview_title);
		// Without a level the title is just classtype. Otherwise part loses its first four
		// characters, so a part of "part3" yields "classtype Part3-level"; a part shorter than
		// four characters makes subSequence throw.
		if(StringUtils.isEmpty(parMapData.get("level"))){
			textview_title.setText(parMapData.get("classtype").toString());
		}else{
			String partnumbers = (String) parMapData.get("part").subSequence(4, parMapData.get("part").length());
			textview_title.setText(parMapData.get("classtype")+" "+"Part"+partnumbers+"-"+parMapData.get("level"));
		}
		textview_title.setTextColor(Color.parseColor("#646464"));
		Tv_question=(TextView) findViewById(R.id.teacher_pj_top_txt_question_content);
		Tv_audiolength=(TextView) findViewById(R.id.teacher_pj_top_txt_vedio_longtime);
		Tv_audiolength.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.teacher_pj_msg_listview);
		mListView.setOnItemLongClickListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// A tap on any list row while the input bar is open sends the typed
							// comment, hides the keyboard and returns to the navigation bar.
							if (dian == true) {// 消息操作
								dian = false;
								send();
								isOpenCloseKeyBoard(false);
								rl_bottom_03_layout.setVisibility(View.VISIBLE);
								rl_bottom_04.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							L.i(TAG, "---->>>点击异常："
									+ e);
							e.printStackTrace();
						}
					}
				});
		mEditTextContent = (EditText) findViewById(R.id.teacher_pj_et_sendmessage);
		String[] parStrings={parMapData.get("id").toString()};
		@SuppressWarnings("unchecked")
		AsyncTask<String, Void, List<Map<String, String>>> studentListTask=new AsyncTask<String, Void, List<Map<String, String>>>() {
					
			@Override
			protected void onPreExecute() {
				startProgressDialog("加载中");
			}
			
			@Override
			protected List<Map<String, String>> doInBackground(String... params) {
				try {
					Thread.sleep(500);
					Map<String, String> par=new HashMap<String, String>();
					par.put("waitingId", params[0]);
					// 发送请求
					String jsonString=HttpClientUtils.doPostByMap(BuildConfig.TEACHER_PJ_DOWN_DATA_PATH, par);
					L.i(TAG, "---->>>接收服务器参数："+jsonString);
					if(JsonValidator.getInstance().validate( jsonString)){
						JSONObject jsonObject=new JSONObject(jsonString);
						// 下载到本地的zip文件，然后解压到temp文件中
						if (jsonObject.getInt("respCode")==1000) {
							String zipServerPath=jsonObject.getString("zipfileurl");
							String zipFilePath=HttpClientUtils.downFileMethod(zipServerPath);
							L.i(TAG, "---->>>接收服务器压缩包存入手机SD卡位置："+zipFilePath);
							L.i(TAG, "----new File(zipFilePath).exists()--------->>>"+new File(zipFilePath).exists());
							if(new File(zipFilePath).exists()){
								// 解压下载到本地的文件
								L.i(TAG, "---BuildConfig.DREADER_DATA_DOWN_PATH treathandle--->>>"+BuildConfig.DREADER_DATA_DOWN_PATH+"treathandle");
								// The zip is unpacked into treathandle and then deleted; data is
								// read from treathandle/temp/waitinginfo.json, so the archive must
								// unpack into a temp folder.
								ZipUtils.upZipFile(new File(zipFilePath),BuildConfig.DREADER_DATA_DOWN_PATH+"treathandle");
								boolean delZipFileStatus=FileUtils.deleteByFilePath(zipFilePath);
								L.i(TAG, "---->>>删除源压缩数据包："+delZipFileStatus);
								// 将解压后的服务器json文件读取到本地
								String jxstr = BuildConfig.DREADER_DATA_DOWN_PATH+"treathandle"+File.separator+"temp"+File.separator+"waitinginfo.json";
								
								L.i(TAG, "-----------------jxstr----------->>>"+jxstr);
								
								StringBuilder jsonStr=FileToolsUtils.readFile(jxstr, "UTF-8");
								L.i(TAG, "---->>>解析json文件获取json串："+jsonStr.toString());
								// An empty or invalid file leaves totalList empty, which
								// onPostExecute turns into closing the screen.
								if (!StringUtils.isEmpty(jsonStr.toString())) {
									if(JsonValidator.getInstance().validate( jsonStr.toString())){
										JSONObject jsonObject1=new JSONObject(jsonStr.toString());
										L.i(TAG, "---->>>respCode:::"+jsonObject1.getString("respCode"));
										if(jsonObject1.getInt("respCode")==1000){
											JSONArray jsonArray=jsonObject1.getJSONArray("waitingList");
											// Only the first waitingList element is used; its
											// recordlist holds one map per record.
											Object object=jsonArray.get(0);
											JSONObject jsonObject2=new JSONObject(object.toString());
											L.i(TAG, "----jsonObject2----->>>"+jsonObject2.toString());
											JSONArray jsonArray2=jsonObject2.getJSONArray("recordlist");
											L.i(TAG, "---jsonArray2---->>>"+jsonArray2.toString());
											
											// No records gives the next button the disabled style;
											// onPostExecute will then find an empty list and close
											// the screen.
											if(jsonArray2.length()<1){
												mBtnNext.setTextAppearance(TeacherAssEssActivity.this, R.style.PJ_Button_STYLE_DISABLE);												
											}
											
											for (int i = 0; i < jsonArray2.length(); i++) {
												Map<String,String> parMap=JSONUtils.parseKeyAndValueToMap(jsonArray2.get(i).toString());
												// 本地文件路径
												String localFilePath=BuildConfig.DREADER_DATA_DOWN_PATH+"treathandle"+File.separator+"temp"+File.separator;
												// recordurl is relative to the temp folder; an entry
												// resolving outside it, for example through "..", is
												// skipped rather than added.
												String recordFilePath=localFilePath+parMap.get("recordurl");
												if (!isInsideFolder(new File(localFilePath), new File(recordFilePath))) {
													continue;
												}
												// Storing the absolute path lets playMusic pass it
												// straight to the player.
												parMap.put("recordurl", recordFilePath);
												totalList.add(parMap);
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns the field itself, so result and totalList are the same list in
				// onPostExecute.
				return totalList;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				stopProgressDialog();
				L.i(TAG, "------result----------------->>>"+result.size());
				// An empty result, from any failure above, closes the screen through back.
				if (!ListUtils.isEmpty(result)) {
					Map<String, String> resultMap = result.get(nextReadDataNum);
					Tv_question.setText(resultMap.get("recordquestion").toString());
					if(StringUtils.isEmpty(parMapData.get("level"))){
						// Values of four or more digits are divided by 1000 before display and
						// sizing; shorter ones are used as they are. For example "45000" becomes
						// 45 and "45" stays 45, both landing in the 40 to 60 bucket of
						// setStudentyin.
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}else{
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}
					studentAudioPath = resultMap.get("recordurl").toString();
					// questionid selects which history entries belong to this record and names
					// voice files recorded for it.
					questionid = resultMap.get("recordquestionid").toString();
					// 总页数
					totalPageNum = PageBean.countTotalPage(1, result.size());
					// 设置当前页的页数
					nextCurrentPageNum = PageBean.countCurrentPage(1);
					L.i(TAG, "------总页数>>>" + totalPageNum+"-------当前页--->>>"+nextCurrentPageNum);
					// The pre pair now points at the shown record (index 0) and the next pair is
					// moved one ahead, matching the layout the navigation handlers expect.
					preCurrentPageNum=nextCurrentPageNum;
					preReadDataNum=nextReadDataNum;
					
					nextCurrentPageNum+=1;
					nextReadDataNum+=1;
					// Next taps are ignored until this first record is shown.
					isDataLoadingStatus=true;
				}else{
					T.showShort(getApplicationContext(), "获取数据失败");
					back();
				}
			}
		};
		studentListTask.execute(parStrings);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放学生录音和评价录音的播放器
		mMediaPlayer.release();
		// mAdapter stays null until the first page change or comment, hence the check.
		if (mAdapter != null) {
			mAdapter.release();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View view) {
		// Taps on the main screen; the grade, cancel and submit buttons of DiamondsInfoWindow go
		// to itemsOnClick instead.
		switch (view.getId()) {
		case R.id.teacher_pj_btn_radio_haicd_relativelayouts:
			teacher_pj_btn_radio_haicd_relativelayouts.setSelected(true);
			break;
		case R.id.Practice_thin_three_child_bo:
			L.i(TAG,"-----音频播放本地路径------>>>"+studentAudioPath);
			// Tapping the student bubble starts the current record's audio, or stops it if it is
			// already playing.
			playMusic(studentAudioPath);
			break;
		// The previous-button id opens the comment input bar instead of navigating; dian marks the
		// bar as open.
		case R.id.teacher_pj_btn_previous:
			// 显示评价输入栏
			dian = true;
			rl_bottom_03_layout.setVisibility(View.GONE);
			rl_bottom_04.setVisibility(View.VISIBLE);
			break;
		// Steps back one record, leaving the level stage if it was active. Both pre counters stop
		// at their floors of page 1 and index 0.
		case R.id.teacher_pj_btn_up:
			// 点击上一题获取对应的数据
			stopMusic();
			isSubmitStatus=false;
			isQuestOrLevel = false;
			if (preCurrentPageNum > 1) {
				preCurrentPageNum -= 1;
			}
			if (preReadDataNum > 0) {
				preReadDataNum -= 1;
			}
			L.i(TAG, "------点击上一题获取第几条数据>>>"
					+ preReadDataNum+"-------当前页--->>>"+preCurrentPageNum); 
			// Back at the first record the up button gets the disabled style.
			if (preReadDataNum == 0) {
				isQuestOrLevel = false;
				//设置上一题按钮的样式
				setTextViewStyle(teacher_pj_btn_up,"while");
			}
			if (preReadDataNum >= 0) {
				mBtnNext.setText("下一条");
				//设置下一条颜色样式
				setTextViewStyle(mBtnNext,"green");
			}
			if (PageBean.isHasPreviousPage(preCurrentPageNum)) {
				// Coming back from the level page: restore the question layout and filter for
				// entries without a question id; when totalList has records the block below
				// replaces this list with the record's own comments.
				if (preCurrentPageNum == totalPageNum && buttonyesornos == true) {
					buttonyesorno = false;// 将标识位赋值
					rl_top_02_layout.setVisibility(View.GONE);
					rl_top_01_layout.setVisibility(View.VISIBLE);
					setTextViewStyle(mBtnNext,"green");
					questionid="";
					mDataArrays = new ArrayList<ChatMsgEntity>();
					if(!ListUtils.isEmpty(mHisDataArrays)){
						for (int i = 0; i < mHisDataArrays.size(); i++) {
							ChatMsgEntity entity = mHisDataArrays.get(i);
								if("".equals(entity.getQuestionid())||entity.getQuestionid()==null){
									if (entity.getQuestionid()=="") {
										mDataArrays.add(entity);
									}
								}else{
									if (entity.getQuestionid().equals(questionid)) {
										mDataArrays.add(entity);
									}
								}
						}
					}
					if (mDataArrays != null && mDataArrays.size()>0) {
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
					}else{
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
					}
				}
				// When the pre page still points one past the last record, it is pulled back one
				// more step before loading.
				if (preCurrentPageNum == totalPageNum+1 && buttonyesornos == true) {
					preCurrentPageNum-=1;
					buttonyesorno = false;// 将标识位赋值
					rl_top_02_layout.setVisibility(View.GONE);
					rl_top_01_layout.setVisibility(View.VISIBLE);
					setTextViewStyle(mBtnNext,"green");
				}
				// Shows record preReadDataNum, rebuilds mDataArrays from history entries with its
				// question id, and puts the next pair one step ahead again.
				if (!ListUtils.isEmpty(totalList)) {
					Map<String, String> resultMap = totalList.get(preReadDataNum);
					Tv_question.setText(resultMap.get("recordquestion")
							.toString());
					if(StringUtils.isEmpty(parMapData.get("level"))){
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}else{
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}
					studentAudioPath = resultMap.get("recordurl").toString();
					questionid = resultMap.get("recordquestionid").toString();
					mDataArrays = new ArrayList<ChatMsgEntity>();
					if(!ListUtils.isEmpty(mHisDataArrays)){
						for (int i = 0; i < mHisDataArrays.size(); i++) {
							ChatMsgEntity entity = mHisDataArrays.get(i);
								if(!("".equals(entity.getQuestionid())||entity.getQuestionid()==null)){
									if (entity.getQuestionid().equals(questionid)) {
										mDataArrays.add(entity);
									}
								}
						}
					}
					if (mDataArrays != null && mDataArrays.size()>0) {
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
					}else{
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
					}
					// Keeps the next pair one ahead of the record now shown, so a following next
					// tap loads the record after it.
					nextCurrentPageNum=preCurrentPageNum+1;
					nextReadDataNum=preReadDataNum+1;
				}
			} else {
				setTextViewStyle(teacher_pj_btn_up,"while");
			}
			break;
		case R.id.teacher_pj_btn_next:
			// 点击下一题获取对应的数据，最后一页时弹出评分窗口
			if (isDataLoadingStatus && !isSubmitStatus) {
				stopMusic();
				buttonyesornos = false;
				// buttonyesorno still set from reaching the level page adds an extra page step and
				// records that in buttonyesornos for the up handler.
				if(buttonyesorno == true){
					nextCurrentPageNum += 1;
					buttonyesornos = true;
				}
				// Page 1 is never a forward target, and landing on page 2 enables the up button.
				if(nextCurrentPageNum ==1){
					nextCurrentPageNum += 1;
				}
				if (nextCurrentPageNum == 2) {
					//设置上一题按钮的样式
					setTextViewStyle(teacher_pj_btn_up,"green");
				}
				if (nextReadDataNum == 0) {
					nextReadDataNum += 1;
				}
				L.i(TAG, "------点击下一题获取第几条数据>>>"+ nextReadDataNum+"-------当前页--->>>"+nextCurrentPageNum);
				// The pre pair takes the target position before loading, so up and mback step back
				// from here.
				preCurrentPageNum=nextCurrentPageNum;
				preReadDataNum = nextReadDataNum;
				// 显示如果评价结束显示的布局
				if (nextCurrentPageNum == totalPageNum + 1) {
					isSubmitStatus = true;
					rl_top_02_layout.setVisibility(View.VISIBLE);
					rl_top_01_layout.setVisibility(View.GONE);
					setTextViewStyle(mBtnNext,"red");
					isQuestOrLevel = true;// 将屏幕切换加载等级数据标识改为ture；
					buttonyesorno = true;
					buttonyesornos = true;
					questionid = "";
					mDataArrays = new ArrayList<ChatMsgEntity>();
					if(!ListUtils.isEmpty(mHisDataArrays)){
						for (int i = 0; i < mHisDataArrays.size(); i++) {
							ChatMsgEntity entity = mHisDataArrays.get(i);
								if("".equals(entity.getQuestionid())||entity.getQuestionid()==null){
									if (entity.getQuestionid()=="" || entity.getQuestionid()==null) {
										mDataArrays.add(entity);
									}
								}else{
									if (entity.getQuestionid().equals(questionid)) {
										mDataArrays.add(entity);
									}
								}

						}
						if (mDataArrays != null && mDataArrays.size()>0) {
							mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
							mEditTextContent.setText(""); // 清空EditText控件
							mListView.setSelection(mListView.getCount() - 1);
						}else{
							mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
							mEditTextContent.setText(""); // 清空EditText控件
							mListView.setSelection(mListView.getCount() - 1);
						}
					}

				}
				// While PageBean reports a next page and records exist, load record
				// nextReadDataNum and show its history comments, then advance the next pair.
				if (PageBean.isHasNextPage(nextCurrentPageNum, totalPageNum)&& !ListUtils.isEmpty(totalList) && totalList.size()>0) {
					L.i(TAG, "--------下一条数据------->>>"+totalList.size()+"------nextReadDataNum------>>>"+nextReadDataNum);
					Map<String, String> resultMap = totalList.get(nextReadDataNum);
					Tv_question.setText(resultMap.get("recordquestion")
							.toString());
					if(StringUtils.isEmpty(parMapData.get("level"))){
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}else{
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}
					studentAudioPath = resultMap.get("recordurl").toString();
					questionid = resultMap.get("recordquestionid").toString();
					mDataArrays = new ArrayList<ChatMsgEntity>();
					if(!ListUtils.isEmpty(mHisDataArrays)){
						for (int i = 0; i < mHisDataArrays.size(); i++) {
							ChatMsgEntity entity = mHisDataArrays.get(i);
								if(!("".equals(entity.getQuestionid())||entity.getQuestionid()==null)){
									if (entity.getQuestionid().equals(questionid)) {
										mDataArrays.add(entity);
									}
								}
						}
						if (mDataArrays != null && mDataArrays.size()>0) {
							mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
							mEditTextContent.setText(""); // 清空EditText控件
							mListView.setSelection(mListView.getCount() - 1);
						}else{
							mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
							mEditTextContent.setText(""); // 清空EditText控件
							mListView.setSelection(mListView.getCount() - 1);
						}
					}
					nextCurrentPageNum +=1;
					nextReadDataNum += 1;
				}
			} else {
				// At the submit stage the grade window opens only if the level page has at least
				// one comment; otherwise isSubmitStatus stays set so the next tap lands here
				// again.
				int passscores = new Double(passscore).intValue();
				if(mDataArrays.size()>=1){
						rl_bottom_03_layout.setVisibility(View.GONE);
						// A new window is built on every such tap and shown centred over the
						// R.id.main view, with itemsOnClick receiving its button taps.
						diamondsInfoWindow = new DiamondsInfoWindow(this,itemsOnClick);
						diamondsInfoWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.CENTER,
								0, 0);
				}else{
					isSubmitStatus=true;
					T.showShort(getApplicationContext(), "亲，您的评价尚未完成");
				}
			}
			break;
		// Switches the input bar to voice mode: the record button and the words toggle replace the
		// text field, and the keyboard is closed.
		case R.id.teacher_pj_btn_audio:
			// 语音录入
			mEditTextContent.setVisibility(View.GONE);
			mBtnAudioButton.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.GONE);
			mBtnLuzhi.setVisibility(View.VISIBLE);
			mBtnWordsButton.setVisibility(View.VISIBLE);
			isOpenCloseKeyBoard(false);
			break;
		// Switches back to text mode, showing the text field and send button again.
		case R.id.teacher_pj_btn_words:
			// 切换为文字录入
			mEditTextContent.setVisibility(View.VISIBLE);
			mBtnAudioButton.setVisibility(View.VISIBLE);
			mBtnSend.setVisibility(View.VISIBLE);
			mBtnLuzhi.setVisibility(View.GONE);
			mBtnWordsButton.setVisibility(View.GONE);
			break;
		// Sending works the same from the send button, a tap on the list area and a list row tap.
		case R.id.teacher_pj_btn_sendout:
			if (dian == true) {// 消息操作
				dian = false;
				send();
				isOpenCloseKeyBoard(false);// 关闭输入法
				rl_bottom_03_layout.setVisibility(View.VISIBLE);
				rl_bottom_04.setVisibility(View.GONE);
			}
			break;
		case R.id.teacher_pj_msg_listview_r:
			if (dian == true) {// 消息操作
				dian = false;
				send();
				isOpenCloseKeyBoard(false);// 关闭输入法
				rl_bottom_03_layout.setVisibility(View.VISIBLE);
				rl_bottom_04.setVisibility(View.GONE);
			}
			break;
		// Both back controls step back one record, or leave the screen from the first record,
		// through mback.
		case R.id.back_linearLayout:
			mback();
			break;
		case R.id.title_btn_back:
			mback();
			break;
		}
	}
	
	/**
	 * Last comment created by send or onTouch; kept as a field but only read within those calls.
	 */
	private ChatMsgEntity entity ;

	/**
	 * 评价信息发送
	 */
	private void send()
	{
		// Saves the typed text as the comment for the current question, or for the level in level
		// mode. A matching text entry in history is overwritten; otherwise a new entry goes into
		// both lists. An empty field does nothing, and exceptions are caught so the caller still
		// closes the input bar.
		try {
			String contString = mEditTextContent.getText().toString();
			if (!StringUtils.isEmpty(contString))
			{
				if(!(mHisDataArrays.size()==0)){
					boolean ok = false;
					for (int i = 0; i <mHisDataArrays.size(); i++) {
						ChatMsgEntity beforeentity = mHisDataArrays.get(i);
						// Question mode matches on questionid, level mode on a levelid equal to
						// passid, each together with the name check.
						if(isQuestOrLevel==false){
						if(!(beforeentity.getQuestionid()==null)){
							if(beforeentity.getQuestionid().equals(questionid) && beforeentity.getName() != ""){
								ok = true;
								L.i(TAG, "------------问题ID--->>>"+questionid);
								mHisDataArrays.get(i).setDate(getDate());
								mHisDataArrays.get(i).setName(contString);
								mHisDataArrays.get(i).setMsgType(false);
								mHisDataArrays.get(i).setText(contString);
								mHisDataArrays.get(i).setQuestionid(questionid);
							}
						}
						}else{
							if(!(beforeentity.getLevelid()==null)){
								if(beforeentity.getLevelid().equals(passid) && beforeentity.getName() != ""){
									ok = true;
									L.i(TAG, "------------问题ID--->>>"+passid);
									mHisDataArrays.get(i).setDate(getDate());
									mHisDataArrays.get(i).setName(contString);
									mHisDataArrays.get(i).setMsgType(false);
									mHisDataArrays.get(i).setText(contString);
									mHisDataArrays.get(i).setLevelid(passid);
								}
							}
						}
					}
					// No entry matched, so a new one is added to both lists, the adapter is
					// rebuilt and the field is cleared for the next input.
					if(ok == false){
						entity = new ChatMsgEntity();
						entity.setDate(getDate());
						entity.setName(contString);
						entity.setMsgType(false);
						entity.setText(contString);
						if(isQuestOrLevel==true){
							entity.setLevelid(passid);
						}else{
							entity.setQuestionid(questionid);
						}
						mDataArrays.add(entity);
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
						mHisDataArrays.add(entity);
					}
						// Applies the same text to matching entries in the visible list and
						// rebuilds the adapter so the change shows; these are usually the same
						// objects already updated in history.
						for (int i = 0; i < mDataArrays.size(); i++) {
							ChatMsgEntity beforeentity = mDataArrays.get(i);
							if(isQuestOrLevel==false){
							if(!(beforeentity.getQuestionid()==null)){
								if(beforeentity.getQuestionid().equals(questionid) && beforeentity.getName() != ""){
									L.i(TAG, "------------问题ID--->>>"+questionid);
									mDataArrays.get(i).setDate(getDate());
									mDataArrays.get(i).setName(contString);
									mDataArrays.get(i).setMsgType(false);
									mDataArrays.get(i).setText(contString);
									mDataArrays.get(i).setQuestionid(questionid);
									mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
									mListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
									mEditTextContent.setText(""); // 清空EditText控件
									mListView.setSelection(mListView.getCount() - 1);
								}
							}
							}else{
								if(!(beforeentity.getLevelid()==null)){
									if(beforeentity.getLevelid().equals(passid) && beforeentity.getName() != ""){
										L.i(TAG, "------------问题ID--->>>"+passid);
										mDataArrays.get(i).setDate(getDate());
										mDataArrays.get(i).setName(contString);
										mDataArrays.get(i).setMsgType(false);
										mDataArrays.get(i).setText(contString);
										mDataArrays.get(i).setLevelid(passid);
										mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
										mListView.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
										mEditTextContent.setText(""); // 清空EditText控件
										mListView.setSelection(mListView.getCount() - 1);
									}
								}
							}
					}
				}else{
					// First comment of the session, so there is nothing to match and the entry is
					// simply added to both lists.
					entity = new ChatMsgEntity();
					entity.setDate(getDate());
					entity.setName(contString);
					entity.setMsgType(false);
					entity.setText(contString);
					if(isQuestOrLevel==true){
						entity.setLevelid(passid);
					}else{
						entity.setQuestionid(questionid);//有问题就有问题，没有问题就是Null
					}
					mDataArrays.add(entity);
					mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
					mEditTextContent.setText(""); // 清空EditText控件
					mListView.setSelection(mListView.getCount() - 1);
					mHisDataArrays.add(entity);
				}
			}

		} catch (Exception e) {
			L.e(TAG, "---->>>发送消息异常：" + e);
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the trailing separator stops a
	 * sibling with a longer name from passing: base /x/temp accepts /x/temp/a.mp3 but not
	 * /x/temp2/a.mp3. Canonicalisation can throw IOException, which the background task's catch
	 * handles.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone, building a new
	 * formatter on each call.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate() {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());

		return date;

	}
	
	/**
	 * 退出评价界面
	 */
	private void back(){
		finish();
	}
	
	/**
	 * 操作键盘的显示和关闭
	 * @param isOpenType true为显示，false为隐藏
	 */
	private void isOpenCloseKeyBoard(boolean isOpenType){
		// true toggles the soft keyboard; false hides it using the comment field's window token.
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenType) {
			//显示输入法
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			//隐藏输入法
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}
	
	/**
	 * 加载自定义进度条
	 */
	private void startProgressDialog(String message) {
		// The dialog is created once per show cycle; stopProgressDialog drops it, so the next
		// start builds a new one with the new message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(this, message);
		}
		progressDialog.show();

	}

	/**
	 * 隐藏自定义进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 播放或停止学生录音
	 */
	@SuppressWarnings("unchecked")
	private void playMusic(String name){
		// Toggles playback: a playing clip is stopped; otherwise the player is reset, loaded from
		// name and prepared synchronously before starting. reset is needed because stop leaves the
		// player unable to start again. Any failure, such as a missing file, just ends the
		// animation.
		try {
			if (mMediaPlayer.isPlaying()) {
				apautils.AudioPlayerAnimationStudentEnd();
				mMediaPlayer.stop();
			}else{
				apautils.AudioPlayerAnimationStudent(Practice_thin_three_child_saperture1,Practice_thin_three_child_saperture2,Practice_thin_three_child_saperture3);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(name);
				mMediaPlayer.prepare(); // 准备
				mMediaPlayer.start(); // 播放
				// The listener ends the animation when the clip finishes on its own.
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
							@Override
							public void onCompletion(MediaPlayer mp) {
								apautils.AudioPlayerAnimationStudentEnd();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			apautils.AudioPlayerAnimationStudentEnd();
		}
	}
	/**
	 * Stops only if playing, leaving the player for playMusic to reset on the next play.
	 */
	private void stopMusic() {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts recording into the session folder under the given name and begins polling amplitude
	 * every POLL_INTERVAL.
	 */
	private void start(String name) {
		
		mSensor.start(audioFilePath,name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removing both callbacks ends the polling loop before the recorder stops.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	private Runnable mSleepTask = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	/**
	 * Reposts itself each run, so polling continues until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			mSensor.getAmplitude();
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}

	};

	@Override
	public boolean onLongClick(View v) {
		// A long press on the record button starts recording. The file is named after passid in
		// level mode or questionid otherwise, so recording again for the same item reuses the
		// name.
		switch (v.getId()) {
		case R.id.teacher_pj_btn_lzaudio:
			// 按住开始录音
			T.showShort(this, "开始录音");
			if(isQuestOrLevel){
				voiceName =passid+".mp3";
			}else{
				voiceName = questionid+".mp3";
			}
			start(voiceName);
			isStartaudio = true;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Finishes a recording on release and stores it as a voice comment, mirroring send: an
	 * existing voice entry for the same id is overwritten in history, otherwise a new one is added
	 * once its duration can be read.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.teacher_pj_btn_lzaudio:
			// 松开结束录音
			MediaPlayer mp = null;
			// Only a release after a long press that started recording stores anything.
			if (event.getAction() == MotionEvent.ACTION_UP && isStartaudio == true) {
				T.showShort(this, "录音结束");
				stop();
				if(!(mHisDataArrays.size()==0)){
					boolean ok = false;
					for (int i = 0; i < mHisDataArrays.size(); i++) {
						ChatMsgEntity beforeentity = mHisDataArrays.get(i);
						if(isQuestOrLevel==false){
						if(!(beforeentity.getQuestionid()==null)){
							// Voice entries are recognised by a non-zero duration.
							if(beforeentity.getQuestionid().equals(questionid) && beforeentity.getDuration() != 0){
								ok = true;
								L.i(TAG, "------------问题ID--->>>"+questionid);
								mHisDataArrays.get(i).setDate(getDate());
								mHisDataArrays.get(i).setName("");
								mHisDataArrays.get(i).setMsgType(false);
								mHisDataArrays.get(i).setText(voiceName);
								mHisDataArrays.get(i).setQuestionid(questionid);
							}
						}
						}else{
							if(!(beforeentity.getLevelid()==null)){
								if(beforeentity.getLevelid().equals(passid) && beforeentity.getDuration() != 0){
									ok = true;
									L.i(TAG, "------------问题ID--->>>"+passid);
									mHisDataArrays.get(i).setDate(getDate());
									mHisDataArrays.get(i).setName("");
									mHisDataArrays.get(i).setMsgType(false);
									mHisDataArrays.get(i).setText(voiceName);
									mHisDataArrays.get(i).setLevelid(passid);
								}
							}
						}
					}
					if(ok == false){
						entity = new ChatMsgEntity();
						entity.setDate(getDate());
						entity.setName("");
						entity.setMsgType(false);
						entity.setText(voiceName);
						if(isQuestOrLevel==true){
							entity.setLevelid(passid);
						}else{
							entity.setQuestionid(questionid);
						}

						// The duration is read by opening the recorded file with
						// MediaPlayer.create; when that returns null the entry is dropped and
						// isStartaudio stays true.
						if (!StringUtils.isEmpty(voiceName)) {
							mp = MediaPlayer.create(getApplicationContext(),
									Uri.parse(BuildConfig.DREADER_RECORD_PATH+audioFilePath+File.separator+voiceName));
							if (mp != null) {
								int duration = mp.getDuration();
								L.i(TAG, "----评价录音时长------->>>"+ duration + "ms");
								entity.setDuration(duration);
								mp.release();
							}
						}
						// mp was released above but still holds its reference, so this check means
						// the duration was read.
						if (mp != null) {
							
							mDataArrays.add(entity);
							mAdapter = new TeacherAssEssViewAdapter(this,
									mDataArrays,audioFilePath,screenWidth);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
							mListView.setSelection(mListView.getCount() - 1);
							isStartaudio = false;
							mHisDataArrays.add(entity);
						}
					}
						// Matching visible entries get the new file name and a freshly read
						// duration, and the list is refreshed only when the file opened.
						for (int i = 0; i < mDataArrays.size(); i++) {
							ChatMsgEntity beforeentity = mDataArrays.get(i);
							if(isQuestOrLevel==false){
							if(!(beforeentity.getQuestionid()==null)){
								if(beforeentity.getQuestionid().equals(questionid) && beforeentity.getDuration() != 0){
									L.i(TAG, "------------问题ID--->>>"+questionid);
									mDataArrays.get(i).setDate(getDate());
									mDataArrays.get(i).setName("");
									mDataArrays.get(i).setMsgType(false);
									mDataArrays.get(i).setText(voiceName);
									mDataArrays.get(i).setQuestionid(questionid);

									if (!StringUtils.isEmpty(voiceName)) {
										mp = MediaPlayer.create(getApplicationContext(),
												Uri.parse(BuildConfig.DREADER_RECORD_PATH+audioFilePath+File.separator+voiceName));
										if (mp != null) {
											int duration = mp.getDuration();
											L.i(TAG, "----评价录音时长------->>>"+ duration + "ms");
											mDataArrays.get(i).setDuration(duration);
											mp.release();
										}
									}
									if (mp != null) {
										
										mAdapter = new TeacherAssEssViewAdapter(this,
												mDataArrays,audioFilePath,screenWidth);
										mListView.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
										mListView.setSelection(mListView.getCount() - 1);
										isStartaudio = false;
									}
								}
							}
							}else{
								if(!(beforeentity.getLevelid()==null)){
									if(beforeentity.getLevelid().equals(passid) && beforeentity.getDuration() != 0){
										L.i(TAG, "------------问题ID--->>>"+passid);
										mDataArrays.get(i).setDate(getDate());
										mDataArrays.get(i).setName("");
										mDataArrays.get(i).setMsgType(false);
										mDataArrays.get(i).setText(voiceName);
										mDataArrays.get(i).setLevelid(passid);

										if (!StringUtils.isEmpty(voiceName)) {
											mp = MediaPlayer.create(getApplicationContext(),
													Uri.parse(BuildConfig.DREADER_RECORD_PATH+audioFilePath+File.separator+voiceName));
											if (mp != null) {
												int duration = mp.getDuration();
												L.i(TAG, "----评价录音时长------->>>"+ duration + "ms");
												mDataArrays.get(i).setDuration(duration);
												mp.release();
											}
										}
										if (mp != null) {
																	
											mAdapter = new TeacherAssEssViewAdapter(this,
													mDataArrays,audioFilePath,screenWidth);
											mListView.setAdapter(mAdapter);
											mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
											mListView.setSelection(mListView.getCount() - 1);
											isStartaudio = false;
										}
									}
								}
							}
					}
				}else{
					entity = new ChatMsgEntity();
					entity.setDate(getDate());
					entity.setName("");
					entity.setMsgType(false);
					entity.setText(voiceName);
					if(isQuestOrLevel==true){
						entity.setLevelid(passid);
					}else{
						entity.setQuestionid(questionid);
					}
					if (!StringUtils.isEmpty(voiceName)) {
						mp = MediaPlayer.create(getApplicationContext(),
								Uri.parse(BuildConfig.DREADER_RECORD_PATH+audioFilePath+File.separator+voiceName));
						if (mp != null) {
							int duration = mp.getDuration();
							L.i(TAG, "----评价录音时长------->>>"+ duration + "ms");
							entity.setDuration(duration);
							mp.release();
						}
					}
					if (mp != null) {
										
						mDataArrays.add(entity);
						mAdapter = new TeacherAssEssViewAdapter(this,
								mDataArrays,audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mListView.setSelection(mListView.getCount() - 1);
						isStartaudio = false;
						mHisDataArrays.add(entity);
					}
				}
		 }
			// These lines run for every touch event on the record button, not only the release, so
			// any touch opens the input bar and sets dian.
			dian = true;

			rl_bottom_03_layout.setVisibility(View.GONE);
			rl_bottom_04.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Returning false lets the button's own touch handling run, which is what detects the long
		// press that starts recording.
		return false;
	}

	public void mback() {
		stopMusic();
		// At the first record, leaving deletes the session folder with any recordings and closes
		// the screen; otherwise it steps back one record like the up button.
		if (preReadDataNum ==0) {
			FileUtils.deleteDirectory(BuildConfig.DREADER_RECORD_PATH + audioFilePath, true);
			back();
			} else {

			// Leaving the submit or level stage: these flags reset so the next button navigates
			// again and comments go back to question ids.
			isSubmitStatus = false;
			isQuestOrLevel = false;
			rl_top_01_layout.setVisibility(View.VISIBLE);
			rl_top_02_layout.setVisibility(View.GONE);
			rl_bottom_02_layout.setVisibility(View.GONE);
			if (preCurrentPageNum > 1) {
					preCurrentPageNum -= 1;
			}
			if (preReadDataNum > 0) {
				preReadDataNum -= 1;
			}
			// Unlike the up handler, the next button is restyled only when the new index is above
			// 0.
			if (preReadDataNum > 0) {
				mBtnNext.setText("下一条");
				//设置下一条颜色样式
				setTextViewStyle(mBtnNext,"green");
			}
			L.i(TAG, "------点击上一题获取第几条数据>>>"
					+ preReadDataNum+"-------当前页--->>>"+preCurrentPageNum);
			if (PageBean.isHasPreviousPage(preCurrentPageNum)) {
				if (preCurrentPageNum == totalPageNum) {
					buttonyesorno = false;// 将标识位赋值
					rl_top_02_layout.setVisibility(View.GONE);
					rl_top_01_layout.setVisibility(View.VISIBLE);
					setTextViewStyle(mBtnNext,"green");
				}
				if (!ListUtils.isEmpty(totalList)) {
					Map<String, String> resultMap = totalList
							.get(preReadDataNum);
					Tv_question.setText(resultMap.get("recordquestion")
							.toString());
					if(StringUtils.isEmpty(parMapData.get("level"))){
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}else{
						if(resultMap.get("recordurllength").toString().length()>=4){
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())/1000));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString())/1000);
						}else{
							Tv_audiolength.setText(TimeUtils.formatDuringDisplay(Long.valueOf(resultMap.get("recordurllength").toString())));
							setStudentyin(Long.valueOf(resultMap.get("recordurllength").toString()));
						}
					}
					studentAudioPath = resultMap.get("recordurl").toString();
					questionid = resultMap.get("recordquestionid").toString();
					// Only the first history entry for the record's question is shown here, unlike
					// the up handler, which shows all of them.
					ChatMsgEntity questionEntity = null;
					if(!ListUtils.isEmpty(mHisDataArrays)) {
						for (int i = 0; i < mHisDataArrays.size(); i++) {
							ChatMsgEntity hisEntity = mHisDataArrays.get(i);
							if (!("".equals(hisEntity.getQuestionid())||hisEntity.getQuestionid()==null)){
								if (hisEntity.getQuestionid().equals(questionid)) {
									questionEntity = hisEntity;
									break;
								}
							}
						}
					}
					if(questionEntity != null){
						mDataArrays = new ArrayList<ChatMsgEntity>();
						mDataArrays.add(questionEntity);
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
				}else{
						mDataArrays = new ArrayList<ChatMsgEntity>();
						mAdapter = new TeacherAssEssViewAdapter(this, mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 通知ListView，适配器的数据发生了改变
						mEditTextContent.setText(""); // 清空EditText控件
						mListView.setSelection(mListView.getCount() - 1);
					}
					// Keeps the next pair one ahead of the record now shown.
					nextCurrentPageNum=preCurrentPageNum+1;
					nextReadDataNum=preReadDataNum+1;
				}
			}
		 }
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The removal below uses List.remove by equals; entries are shared between the two lists,
		// so the same object leaves both and a deleted comment is not submitted.
		obj = parent.getItemAtPosition(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage("确定删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						L.i(TAG, "--->>" + mDataArrays.size());
						mDataArrays.remove(obj);
						L.i(TAG, "--->>" + mDataArrays.size());
						mAdapter = new TeacherAssEssViewAdapter(TeacherAssEssActivity.this,
								mDataArrays, audioFilePath,screenWidth);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mEditTextContent.setText("");
						mListView.setSelection(mListView.getCount() - 1);
						mHisDataArrays.remove(obj);
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
		return false;
	}
	
	/**
	 * Three styles by key: "green" active, "while" disabled, and "red" submit, which also replaces
	 * the label; any other key changes nothing.
	 */
	public void setTextViewStyle(TextView view,String color){
		 if(color.equals("green")){
			 view.setBackgroundResource(R.drawable.teacher_pj_bottom_previous_question_btn_style);
			 view.setTextColor(getResources().getColor(R.color.pj_btn_text_white));
		 }
		 if(color.equals("while")){
			 view.setBackgroundResource(R.drawable.teacher_pj_bottom_previous_question_btn_style_disable);
			 view.setTextColor(Color.parseColor("#cfd7da"));
		 }
		 if(color.equals("red")){
			 view.setBackgroundResource(R.drawable.teacher_pj_bottom_previous_question_btn_style_red);
			 view.setTextColor(getResources().getColor(R.color.pj_btn_text_white));
			 view.setText("提交");
		 }
	 }
	
	public void setStudentyin(Long studneturllength){
		// Sizes the student audio bubble and its inner spacer from a length in the units the
		// callers pass. Only screen widths 1080, 720, 480, 320 and 240 are handled; other widths
		// and lengths below one leave the sizes unchanged. For example 45 on a 720 screen falls in
		// [40, 60) and sets the spacer to 220 and the bubble to 280.
		if(screenWidth == 1080 || screenWidth == 720){
			if(Long.valueOf(studneturllength)>=one && Long.valueOf(studneturllength)<two){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 100;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 160;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=two && Long.valueOf(studneturllength)<three){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 160;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 220;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=three && Long.valueOf(studneturllength)<four){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 220;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 280;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=four && Long.valueOf(studneturllength)<five){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 280;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 340;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=five){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 340;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 400;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}
		}else if(screenWidth == 480 || screenWidth == 320 || screenWidth == 240){
			if(Long.valueOf(studneturllength)>=one && Long.valueOf(studneturllength)<two){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 100;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 140;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=two && Long.valueOf(studneturllength)<three){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 140;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 180;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=three && Long.valueOf(studneturllength)<four){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 180;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 220;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=four && Long.valueOf(studneturllength)<five){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 220;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 260;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}else if(Long.valueOf(studneturllength)>=five){
				ViewGroup.LayoutParams param = Practice_thin_three_child_null.getLayoutParams();
				param.width = 260;
				Practice_thin_three_child_null.setLayoutParams(param);
				ViewGroup.LayoutParams params = Practice_thin_three_child_bo.getLayoutParams();
				params.width = 300;
				Practice_thin_three_child_bo.setLayoutParams(params);
			}
		}

	}
	
}
