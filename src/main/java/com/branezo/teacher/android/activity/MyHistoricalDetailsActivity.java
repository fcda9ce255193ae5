/*
 * Shows a teacher's past grading of one student submission. onCreate reads the ids, type, part and
 * date range from the launching intent, then a background task posts waitingid and hissn to the
 * server. It downloads the returned zip, unpacks it under the download directory and parses
 * temp/waitinginfo.json into a list of maps, choosing one of two parsers by type. onPostExecute
 * fills the overall score, teacher avatar, comment text and voice bar, and hands one map per
 * question to an expandable list adapter. Clicks then expand or collapse the overall comment, play
 * or stop the teacher's audio from the unpacked folder, or go back to the evaluation list.
 */
package com.branezo.teacher.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.adapter.HistoryTranscriptDetailsListAdapter;
import com.branezo.teacher.android.common.audio.player.AudioPlayer;
import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.image.CircularImage;
import com.branezo.teacher.android.common.utils.AudioPlayerAnimationUtils;
import com.branezo.teacher.android.common.utils.CustomProgressDialog;
import com.branezo.teacher.android.common.utils.FileToolsUtils;
import com.branezo.teacher.android.common.utils.FileUtils;
import com.branezo.teacher.android.common.utils.HttpClientUtils;
import com.branezo.teacher.android.common.utils.JsonValidator;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.ListUtils;
import com.branezo.teacher.android.common.utils.StringUtils;
import com.branezo.teacher.android.common.utils.T;
import com.branezo.teacher.android.common.utils.TimeUtils;
import com.branezo.teacher.android.common.utils.ZipUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//历史批改详细信息界面  Part 1 2 3  单个小题录音
@SuppressLint("NewApi") 
public class MyHistoricalDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Tag passed to every L.i log call in this activity.
	 */
	private final String TAG = MyHistoricalDetailsActivity.class.getSimpleName();
	private LayoutInflater inflater;
	private ImageButton mBtnBack;
	private RelativeLayout student_enter_listthree_nor;
	private ListView student_enter_listone;
	private ListView student_enter_listtwo;
	private ImageView student_setup_canles;
	private ImageView student_edit_canelxin;
	private TextView student_entertranscript_one;
	private TextView student_entertranscript_two;
	private TextView student_entertranscript_three;
	private boolean menu_display = false;
	private TextView student_top_text;
	private View layout;
	private LinearLayout mClose;
	private LinearLayout mCloseBtn;
	private HistoryTranscriptDetailsListAdapter detailsAdapter;
	private TextView textview_title;//标题
	private RelativeLayout Practice_thin_threes_e_zong;
	private RelativeLayout Practice_thin_threes_e;
	private ImageView Practice_thin_threes_ezong_saperture1;
	private ImageView Practice_thin_threes_ezong_saperture2;
	private ImageView Practice_thin_threes_ezong_saperture3;
	
	private ImageView Practice_thin_threes_e_wen;//问号图片
	private RelativeLayout Practice_thin_threes_ezong_right_bo;
	private RelativeLayout Practice_thin_threes_ezong_right;
	private TextView Practice_thin_threes_ezong_right_text;
	private CircularImage Practice_thin_threes_ezong_right_img;//老师头像
	private CircularImage Practice_thin_threes_ezong_right_imgs;//老师头像
	private ExpandableListView Practice_thin_threes_elist;
	private ExpandableListView Practice_thin_threelist;
	private ListView history_transcript_listview;
	private TextView Prompt;
	/**
	 * Starts as an empty list, so doInBackground still returns a non-null list when any step
	 * fails; it is replaced by the parser's result only on full success.
	 */
	private List<Map<String, Object>> totalList  = new ArrayList<Map<String, Object>>();
	/**
	 * One map per question, with keys questtext, questionid and child, built in onPostExecute and
	 * handed to the details adapter.
	 */
	private List<Map<String, Object>> group_list;
	/**
	 * Child maps, added in the same loop and order as group_list, so index j in both lists refers
	 * to the same record.
	 */
	private List<Map<String, Object>> group_list_two;
	private List<Map<String, Object>> item_list;
	private List<Map<String, Object>> grouplist;
	
	private TextView Practice_thin_threes_ezong_right_botext;
	
	/**
	 * Score text from the first result map, compared as a string: "0" shows the
	 * waiting-for-evaluation message and makes taps on the overall panel do nothing.
	 */
	private String score;
	//上一界面传过来的信息
	private String topic;//题型
	private String part;//part
	private String classType;
	private String partid;
	/**
	 * "1" selects the part parser and the pass* keys; "2" selects the record* keys in
	 * onPostExecute; any value other than "1" goes to the model parser in doInBackground.
	 */
	private String type;
	private String begintime;//时间段开始
	private String endtime;//时间段结束
	private TextView Practice_thin_threes_e_bit;//分数
	private String classtype;
	private TextView historical_details_text;
	private TextView Practice_thin_threes_e_text;
	private ImageView Practice_thin_threes_e_yin;//声音动画状态图片
	private RelativeLayout Practice_thin_threes_ezong_rights;
	private TextView Practice_thin_threes_ezong_right_bos;
	private RelativeLayout Practice_thin_threes;
	private String zipURL;
	private CustomProgressDialog progressDialog;
	private AudioPlayer tAudioPlayers;
	private AudioPlayerAnimationUtils apAnimation;
	
	private ViewPager mTabPager;
	
	private ImageView Practice_thin_threes_ezong_left_img;
	private RelativeLayout Practice_thin_threes_ezong_left;
	
	private String teacherIocn;
	
	 /**
	  * True from a tap that starts the teacher audio until a second tap or the player's onStop
	  * callback clears it.
	  */
	 private boolean tyesorno;//用来判断播放按钮是否点击过
	
	//手机端服务器接口请求解析
	private String waitingid;//待评id
	private String hissn;//历史评改流水单号
	/**
	 * File name of the teacher's overall audio, relative to historicaldetails/temp/ in the
	 * download directory; an empty string means there is no voice comment.
	 */
	private String teacherurl=null;
	private String teacherevaluate=null;
	/**
	 * Duration handed to Long.valueOf whenever teacherurl is non-empty, so in that case it must
	 * hold a decimal integer or onPostExecute throws NumberFormatException.
	 */
	private String teacherurllength;
	/**
	 * Expanded state of the overall comment panel, flipped on each tap of Practice_thin_threes_e.
	 */
	private boolean zong=false;//点击综合评价文字展开和收起
	private int lastClick = -1;
	private String skintype;
	
	//时间间隔
	private int one = 1;
	private int two = 20;
	private int three = 40;
	private int four = 60;
	private int five = 80;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historical_details);
		
		// waitingid, hissn, type and part are required extras: calling toString on a missing one
		// throws NullPointerException before the layout is wired up.
		Bundle bundle = getIntent().getExtras();
		waitingid = bundle.getString("waitingid").toString();
		hissn = bundle.getString("hissn").toString();
		type = bundle.getString("type").toString();
		part = bundle.getString("part").toString();
		begintime = bundle.getString("begintime");
		endtime = bundle.getString("endtime");
		classtype = bundle.getString("classtype");
		// The player comes from AudioPlayer.getAudioPlayer(), and the same instance is used later
		// for both playing and stopping.
		if(tAudioPlayers == null){
			tAudioPlayers = AudioPlayer.getAudioPlayer();
		}
		
		//标题按钮
		student_edit_canelxin = (ImageView) findViewById(R.id.student_edit_canelxin);
		student_edit_canelxin.setOnClickListener(this);
		student_edit_canelxin.setVisibility(View.VISIBLE);
		
		Practice_thin_threes_elist = (ExpandableListView) findViewById(R.id.Practice_thin_threes_elist);
		
		Practice_thin_threes_e_wen = (ImageView) findViewById(R.id.Practice_thin_threes_e_wen);//老师综合评价的问号
		
		mBtnBack=(ImageButton) findViewById(R.id.title_btn_back);
		
		//综合部分
		Practice_thin_threes_e_zong = (RelativeLayout) findViewById(R.id.Practice_thin_threes_e_zong);
		Practice_thin_threes_e_yin = (ImageView) findViewById(R.id.Practice_thin_threes_e_yin);//综合评价点击播放后的图片变化
		Practice_thin_threes_e_bit = (TextView) findViewById(R.id.Practice_thin_threes_e_bit);//分数
		
		Practice_thin_threes_e_text = (TextView) findViewById(R.id.Practice_thin_threes_e_text);//维格文字
		textview_title = (TextView) findViewById(R.id.textview_title);//标题
		
		//文字和音频播放
		Practice_thin_threes_ezong_right_botext = (TextView) findViewById(R.id.Practice_thin_threes_ezong_right_botext);//音频时长
		
		Practice_thin_threes_e = (RelativeLayout) findViewById(R.id.Practice_thin_threes_e);
		
		//文字展开音频的RelativeLayout
		Practice_thin_threes_ezong_right_bo = (RelativeLayout) findViewById(R.id.Practice_thin_threes_ezong_right_bo);
		
		Practice_thin_threes_ezong_right = (RelativeLayout) findViewById(R.id.Practice_thin_threes_ezong_right);//展开内容的父级布局
		Practice_thin_threes_ezong_rights = (RelativeLayout) findViewById(R.id.Practice_thin_threes_ezong_rights);//展开内容的父级布局
		
		Practice_thin_threes_ezong_right_text = (TextView) findViewById(R.id.Practice_thin_threes_ezong_right_text);//文字
		
		Practice_thin_threes_ezong_right_img = (CircularImage) findViewById(R.id.Practice_thin_threes_ezong_right_img);//老师头像
		Practice_thin_threes_ezong_right_imgs = (CircularImage) findViewById(R.id.Practice_thin_threes_ezong_right_imgs);//老师头像，跟随展开和收起
		
		//语音播放动画图片
		Practice_thin_threes_ezong_saperture1 = (ImageView) findViewById(R.id.Practice_thin_threes_ezong_saperture1);
		Practice_thin_threes_ezong_saperture2 = (ImageView) findViewById(R.id.Practice_thin_threes_ezong_saperture2);
		Practice_thin_threes_ezong_saperture3 = (ImageView) findViewById(R.id.Practice_thin_threes_ezong_saperture3);
		
		Prompt = (TextView) findViewById(R.id.Prompt);
		Practice_thin_threes_ezong_right_bos = (TextView) findViewById(R.id.Practice_thin_threes_ezong_right_bos);//综合展开收起指示
		
		// All expandable parts start hidden; Practice_thin_threes_e becomes visible only in
		// onPostExecute after score and the teacher fields are set, so onClick can read them.
		Practice_thin_threes_ezong_right_bos.setVisibility(View.GONE);
		Practice_thin_threes_ezong_right.setVisibility(View.GONE);
		Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
		Practice_thin_threes_e.setVisibility(View.GONE);
		Prompt.setVisibility(View.GONE);
		
		Practice_thin_threes_e.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		Practice_thin_threes_ezong_right_bo.setOnClickListener(this);
		apAnimation = new AudioPlayerAnimationUtils();
		
		// The fifth character of part is taken as the part number; for example a part of "Part3"
		// gives "3" and the title "classtype-Part3". part must be at least five characters long.
		if(type.equals("1")){
			String number = part.substring(4, 5);
			textview_title.setText(classtype+"-Part"+number);
		}else if(type.equals("2")){
			textview_title.setText(classtype+"-Part1.2.3");
		}
		
		//用于加载的params,waitingid为待评id,hissn为流水单号
		String[] parStrings={waitingid,hissn};
		
		// onPreExecute shows the dialog on the UI thread, doInBackground runs the network, zip and
		// parsing work on a worker thread, and onPostExecute updates the views back on the UI
		// thread.
		new AsyncTask<String,Void,List<Map<String, Object>>>(){
			@Override
			protected List<Map<String, Object>> doInBackground(String... par) {
				try {
					// Waits 500 ms before the request, so the loading dialog stays up for at least
					// that long.
					Thread.sleep(500);
					Map<String, String> params = new HashMap<String, String>();
					params.put("waitingId", par[0]);
					params.put("hissn", par[1]);
					String path = BuildConfig.HISWAITINGINFO_DOWN_DATA_PATH;
					// Posts waitingId and hissn as form fields to the history-details endpoint and
					// returns the body as a string.
					String result = HttpClientUtils.doPostByMap(path,params);
					
					L.i(TAG,"---->>>接收服务器参数："+result);
					//判断返回值是否符合JSOn规范
					boolean jsonValid = JsonValidator.getInstance().validate(result);
					if(jsonValid){
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("respCode");
						// 1000 is the only respCode treated as success; any other code leaves
						// totalList as the initial empty list.
						if(code == 1000){
							String zipServerPath = jsonObject.getString("zipfileurl");//服务器压缩包路径
							// Downloads the archive named by zipfileurl and returns the local path
							// it was saved to.
							String zipPath = HttpClientUtils.downFileHistoricalDetails(zipServerPath);//返回下载的路径(通过服务器返回的压缩包路径可生成并返回一个本地压缩路径)
							L.i(TAG,"---->>>接收服务器压缩包存入手机SD卡位置："+zipPath);
							L.i(TAG,"----new File(zipFilePath).exists()--------->>>"+new File(zipPath).exists());
							if(new File(zipPath).exists()){
								//解压
								L.i(TAG,"---BuildConfig.DREADER_DATA_DOWN_PATH treathandle--->>>"+BuildConfig.DREADER_DATA_DOWN_PATH+"historicaldetails");
								
								// Unpacks into the historicaldetails folder; the json path below
								// and the audio path in onClick both assume the archive holds a
								// temp folder.
								ZipUtils.upZipFile(new File(zipPath), BuildConfig.DREADER_DATA_DOWN_PATH+"historicaldetails");//解压路径和存放路径
								//删除压缩包数据源
								boolean substatus = FileUtils.deleteByFilePath(zipPath);
								L.i(TAG,"---->>>删除源压缩数据包："+substatus);
								// Path of the unpacked json: download directory +
								// historicaldetails/temp/waitinginfo.json.
								String jxstr = BuildConfig.DREADER_DATA_DOWN_PATH + "historicaldetails"+File.separator+"temp"+File.separator+"waitinginfo.json";
								L.i(TAG,"-----------------jxstr----------->>>"+jxstr);
								StringBuilder strbul = FileToolsUtils.readFile(jxstr, "UTF-8");//解析的json文件返回的json串
								L.i(TAG,"---->>>解析json文件获取json串："+strbul.toString());
								if(!StringUtils.isEmpty(strbul.toString())){
									if(JsonValidator.getInstance().validate(strbul.toString())){
										JSONObject obj = new JSONObject(strbul.toString());
										L.i(TAG,"---->>>respCode:::"+obj.getString("respCode"));
										// The json inside the archive must also carry respCode
										// 1000 before it is parsed.
										if(obj.getInt("respCode") == 1000){
											JSONArray jsonArray = obj.getJSONArray("waitingList");
											// get(0) throws when waitingList is empty; the catch
											// below then leaves totalList empty.
											Object list = jsonArray.get(0);
											JSONObject jsonObject2 = new JSONObject(list.toString());
											L.i(TAG,"----jsonObject2----->>>"+jsonObject2.toString());
											JSONArray jsonArray2 = jsonObject2.getJSONArray("recordlist");
											
											L.i(TAG,"---jsonArray2---->>>"+jsonArray2.toString());
											// Both parsers re-read the same string and return at
											// most one map, holding the top-level fields plus a
											// "recordlist" list of per-question maps.
											if(type.equals("1")){//part
												totalList = getHistoryTranscriptPart(strbul.toString());//转换json
											}else{//模考
												totalList = getHistoryTranscriptModel(strbul.toString());//转换json
											}
											Map<String, Object> maprecordlist = new HashMap<String, Object>();
											maprecordlist.put("waitingList", jsonArray);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns the field itself, so onPostExecute receives the same list object as
				// totalList.
				return totalList;
			}
			@Override
			protected void onPreExecute() {
				startProgressDialog("加载中");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(final List<Map<String, Object>> result) {
				// Dismisses the dialog before any view work, so it closes even when the data turns
				// out empty.
				stopProgressDialog();
				L.i(TAG,"------result----------------->>>"+result.size());
				if(!ListUtils.isEmpty(result)){
					if(result.size() != 0){
						// The avatar URI is used for both avatar views and copied into every child
						// map for the adapter.
						teacherIocn = result.get(0).get("teacherIocn").toString();//根据头像名称获取头像
						
						// Part results carry pass* keys and mock results carry record* keys; both
						// fill the same four fields.
						if(type.toString().equals("1")){
							score = result.get(0).get("passscore").toString();
							
							teacherurl = result.get(0).get("passteacherurl").toString();
							teacherevaluate = result.get(0).get("passteacherevaluate").toString();
							teacherurllength = result.get(0).get("passteacherurllength").toString();
							
						}//单项升降
						if(type.toString().equals("2")){
							score = result.get(0).get("recordscore").toString();
							
							teacherurl = result.get(0).get("recordteacherurl").toString();
							teacherevaluate = result.get(0).get("recordteacherevaluate").toString();
							teacherurllength = result.get(0).get("recordteacherurllength").toString();
						}//模考
						
						//老师没有语音条，但是有文字描述(只显示文字)
						if(teacherurl.equals("")&&!teacherevaluate.equals("")){
							Practice_thin_threes_ezong_right_text.setText(teacherevaluate);//老师评价
							Practice_thin_threes_ezong_right_text.setVisibility(View.VISIBLE);
							
							Practice_thin_threes_ezong_right_bo.setVisibility(View.GONE);
							Practice_thin_threes_e_yin.setVisibility(View.INVISIBLE);
							Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
							
							Practice_thin_threes_ezong_right.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
						
						
						}else if(!teacherurl.equals("")&&teacherevaluate.equals("")){
							// Sizes the voice bar from the duration and shows the duration
							// formatted by TimeUtils next to it.
							PracticeEzongAudio(Long.valueOf(teacherurllength));//设置语音条长度
							Practice_thin_threes_ezong_right_botext.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));
							Practice_thin_threes_ezong_right_bo.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right_text.setVisibility(View.GONE);
							Practice_thin_threes_e_wen.setVisibility(View.GONE);//问号图片不显示
							
							
							Practice_thin_threes_ezong_rights.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
						}
							
						//老师没语音也没有文字描述(评价全部不显示)
						if(teacherurl.equals("")&&teacherevaluate.equals("")){
							Practice_thin_threes_ezong_right_bo.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right_text.setVisibility(View.GONE);
							Practice_thin_threes_e_wen.setVisibility(View.GONE);//问号图片不显示
							Practice_thin_threes_e_yin.setVisibility(View.GONE);
							
							Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right_bos.setVisibility(View.GONE);
						}
						//老师有语音条，也有文字描述(评价都显示)
						if(!teacherurl.equals("")&&!teacherevaluate.equals("")){
							PracticeEzongAudio(Long.valueOf(teacherurllength));//设置语音条长度
							Practice_thin_threes_ezong_right_botext.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));
							Practice_thin_threes_ezong_right_bo.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right_text.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right_text.setText(teacherevaluate);//老师评价
							
							Practice_thin_threes_ezong_rights.setVisibility(View.VISIBLE);
							Practice_thin_threes_ezong_right.setVisibility(View.VISIBLE);
							Practice_thin_threes_e_wen.setVisibility(View.VISIBLE);//显示问号图片
							
							Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
						}
						
						//分数判断
						if(score.equals("5")||score.equals("5.0")){
							Practice_thin_threes_e_bit.setText("5");//设置分数
							Practice_thin_threes_e_bit.setTextColor(Color.parseColor("#ff3f25"));
						}else if(score.equals("6")||score.equals("6.0")){
							Practice_thin_threes_e_bit.setText("6");//设置分数
							Practice_thin_threes_e_bit.setTextColor(Color.parseColor("#ffd324"));
						}else if(score.equals("6.5")){
							Practice_thin_threes_e_bit.setText("6.5");//设置分数
							Practice_thin_threes_e_bit.setTextColor(Color.parseColor("#00b3e7"));
						}else if(score.equals("7")||score.equals("7.0")){
							Practice_thin_threes_e_bit.setText("7");//设置分数
							Practice_thin_threes_e_bit.setTextColor(Color.parseColor("#10c583"));
						}
						
						// A score of "0" means not yet evaluated: it shows the waiting message and
						// hides every comment part, and the avatar is not loaded.
						if(score.equals("0")){
							Practice_thin_threes_e_text.setText("还没有评价,请等待老师评价！");
							
							//文字展开音频
							Practice_thin_threes_ezong_right_bo.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right_text.setVisibility(View.GONE);
							Practice_thin_threes_e_wen.setVisibility(View.GONE);//问号图片不显示
							Practice_thin_threes_e_yin.setVisibility(View.GONE);
							
							Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
							Practice_thin_threes_ezong_right.setVisibility(View.GONE);
							
						}else{
							//老师头像
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.teacher_head_default_icon) // 设置图片下载期间显示的图片
							.showImageForEmptyUri(R.drawable.teacher_head_default_icon) // 设置图片Uri为空或是错误的时候显示的图片
							.showImageOnFail(R.drawable.teacher_head_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
							.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
							.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
							.build(); // 创建配置过得DisplayImageOption对象
							
							// The same avatar goes into both views, one for the collapsed header
							// and one that follows the expanded panel.
							ImageLoader.getInstance().displayImage(teacherIocn,Practice_thin_threes_ezong_right_img,options);
							ImageLoader.getInstance().displayImage(teacherIocn,Practice_thin_threes_ezong_right_imgs,options);
							
						}
						
						// The lists are rebuilt on each run, so the adapter sees only this load's
						// records.
						group_list = new ArrayList<Map<String, Object>>();
								
						//小节数据
						
						group_list_two = new ArrayList<Map<String, Object>>();
						grouplist = new ArrayList<Map<String, Object>>();
						
						List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();
						
						// Both parsers store a List of maps under "recordlist", which is what the
						// unchecked cast relies on.
						List<Map<String, Object>> recordlist = (List<Map<String, Object>>) result.get(0).get("recordlist");
						String qustext="";
						String trul = "";
						String qusid = "";
						String tune = "";
						String snu = "";
						String snuu = "";
						// Every key read here exists, because the parser's getString calls throw
						// on a missing key and drop the whole result instead.
						for (int j = 0; j < recordlist.size(); j++) {
							Map<String, Object> maprecordlist =recordlist.get(j);
							qusid = maprecordlist.get("recordquestionid").toString();
							trul = maprecordlist.get("recordteacherurl").toString();
							tune = maprecordlist.get("recordteacherurllength").toString();
							 String recordanswer = maprecordlist.get("recordteacherevaluate").toString();
							 snu = maprecordlist.get("recordurllength").toString();
							 snuu = maprecordlist.get("recordurl").toString();
							
							 qustext= maprecordlist.get("recordquestion").toString();
						
							 	Map<String, Object> map = new HashMap<String, Object>();
								// An empty duration is stored as null rather than "", so the
								// adapter receives null for a missing teacher recording length.
								if (tune != null && !tune.isEmpty()) {
									map.put("teacherurllength", tune);
								} else {
									map.put("teacherurllength", null);
								}
								
								// The student recording length follows the same rule: empty
								// becomes null.
								if (snu != null && !snu.isEmpty()) {
									map.put("studenturllength", snu);
								} else {
									map.put("studenturllength", null);
								}
								map.put("teacherevaluate", recordanswer);
								map.put("teacherurl", trul);
								map.put("questionid", qusid);
								map.put("teachericon", teacherIocn);
								map.put("studenturl", snuu);//学员录音url
								
								group_list_two.add(map);
								
								Map<String, Object> maps = new HashMap<String, Object>();
								maps.put("questtext", qustext);
								maps.put("questionid", qusid);
								// group_list_two.get(j) is the map added just above, since both
								// lists grow by one entry per iteration.
								maps.put("child", group_list_two.get(j));
								group_list.add(maps);
						    }
						
						// The overall panel is made visible only here, after score and the teacher
						// fields have been set.
						Practice_thin_threes_e.setVisibility(View.VISIBLE);//综合评分布局
						
						// A null indicator removes the default expand arrow from the group rows.
						Practice_thin_threes_elist.setGroupIndicator(null);
						Practice_thin_threes_elist.setVisibility(View.VISIBLE);
						
						// screenWidth is inherited from the base activity; the adapter receives
						// the question groups, the list view and the identifiers from the intent.
						detailsAdapter = new HistoryTranscriptDetailsListAdapter(MyHistoricalDetailsActivity.this,
								group_list,Practice_thin_threes_elist,
								topic,screenWidth,part,waitingid,type);
						
						
						Practice_thin_threes_elist.setAdapter(detailsAdapter);
						
					}else{
						Practice_thin_threes_e_zong.setVisibility(View.GONE);//隐藏综合评分部分的
						Practice_thin_threes_elist.setVisibility(View.GONE);//隐藏综合评分部分的
						Prompt.setVisibility(View.VISIBLE);
					}
				}else{
					// Shown when the task produced no data, for example after a non-1000 respCode
					// or a caught exception.
					T.showShort(getApplicationContext(), "获取数据失败");
				}
				
			}
			
		}.execute(parStrings);
	}
	
	public void HistoricalDetailss(final List<Map<String, Object>> Evaluation){
		
	}
	
	@Override
	public void onBackPressed() {
		// Stops any teacher audio and then opens the evaluation list with type and the date range
		// rather than only popping this screen, so the list can reload the same filter.
		super.onBackPressed();
		stopTPlayQuestion();
		Intent intent = new Intent(this,TeacherHistoricalEvaluationListActivity.class);//去到集中批改历史批改
		Bundle bundle = new Bundle();
		bundle.putString("type",type);
		bundle.putString("begintime",begintime);
     	bundle.putString("endtime",endtime);
		intent.putExtras(bundle);
     	startActivity(intent);
     	this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// Handles three views: the overall panel toggle, the teacher voice bar and the title back
		// button.
		switch (v.getId()) {
		case R.id.Practice_thin_threes_e://综合评分展开和收起
			// Before an evaluation exists (score "0") taps on the overall panel are ignored.
			if(score.equals("0")){
				
			}else{
				// Expanding repeats the same four-case visibility as onPostExecute; collapsing
				// hides only the indicator and the two expanded layouts.
				if(zong==false){
					zong = true;//展开
					//判断文字和语音条的情况
					if(teacherurl.equals("")&&!teacherevaluate.equals("")){
						Practice_thin_threes_ezong_right_text.setText(teacherevaluate);//老师评价
						Practice_thin_threes_ezong_right_text.setVisibility(View.VISIBLE);
						
						Practice_thin_threes_ezong_right_bo.setVisibility(View.GONE);
						Practice_thin_threes_e_yin.setVisibility(View.INVISIBLE);
						Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
						
						Practice_thin_threes_ezong_right.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
					
					
					}else if(!teacherurl.equals("")&&teacherevaluate.equals("")){
						PracticeEzongAudio(Long.valueOf(teacherurllength));//设置语音条长度
						Practice_thin_threes_ezong_right_botext.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));
						Practice_thin_threes_ezong_right_bo.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right_text.setVisibility(View.GONE);
						Practice_thin_threes_e_wen.setVisibility(View.GONE);//问号图片不显示
						
						Practice_thin_threes_ezong_rights.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right.setVisibility(View.GONE);
						Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
					}
						
					//老师没语音也没有文字描述
					if(teacherurl.equals("")&&teacherevaluate.equals("")){
						Practice_thin_threes_ezong_right_bo.setVisibility(View.GONE);
						Practice_thin_threes_ezong_right_text.setVisibility(View.GONE);
						Practice_thin_threes_e_wen.setVisibility(View.GONE);//问号图片不显示
						Practice_thin_threes_e_yin.setVisibility(View.GONE);
						
						Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
						Practice_thin_threes_ezong_right.setVisibility(View.GONE);
						Practice_thin_threes_ezong_right_bos.setVisibility(View.GONE);
					}
					//老师都有&(显示文字)
					if(!teacherurl.equals("")&&!teacherevaluate.equals("")){
						PracticeEzongAudio(Long.valueOf(teacherurllength));//设置语音条长度
						Practice_thin_threes_ezong_right_botext.setText(TimeUtils.formatDuringDisplay(Long.valueOf(teacherurllength)));
						Practice_thin_threes_ezong_right_bo.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right_text.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right_text.setText(teacherevaluate);//老师评价
						
						Practice_thin_threes_ezong_rights.setVisibility(View.VISIBLE);
						Practice_thin_threes_ezong_right.setVisibility(View.VISIBLE);
						Practice_thin_threes_e_wen.setVisibility(View.VISIBLE);//显示问号图片
						Practice_thin_threes_ezong_right_bos.setVisibility(View.VISIBLE);
					}
					 
					
				}else{
					zong = false;//收起
					Practice_thin_threes_ezong_right_bos.setVisibility(View.GONE);
					Practice_thin_threes_ezong_right.setVisibility(View.GONE);
					Practice_thin_threes_ezong_rights.setVisibility(View.GONE);
					
				}
			}
			break;
			
			//综合评分情况中老师评语音部分的播放点击事件
		case R.id.Practice_thin_threes_ezong_right_bo:
			//判断是否播放
			if(!tyesorno){
				tyesorno=true;
				if(teacherurl.length()!=0){
						apAnimation.AudioPlayerAnimationTeacher(Practice_thin_threes_ezong_saperture1,
																Practice_thin_threes_ezong_saperture2, 
																Practice_thin_threes_ezong_saperture3);
						tAudioPlayers.play(BuildConfig.DREADER_DATA_DOWN_PATH+"historicaldetails/temp/"+teacherurl, new QuestionCallback4Playmn());
					}
			}else{
				// A second tap ends the animation and stops the player; the callback's onStop may
				// also clear the flag.
				apAnimation.AudioPlayerAnimationTeacherEnd();
				stopTPlayQuestion();
				tyesorno=false;
			}
			
			break;
			
			
		// The title button opens the evaluation list with the same type and date range as
		// onBackPressed, but without stopping audio first.
		case R.id.student_edit_canelxin://标题栏返回按钮
			Intent intent = new Intent(this,TeacherHistoricalEvaluationListActivity.class);//去到集中批改历史批改
			Bundle bundle = new Bundle();
			bundle.putString("type",type);
			bundle.putString("begintime",begintime);
	     	bundle.putString("endtime",endtime);
			intent.putExtras(bundle);
	     	startActivity(intent);
	     	this.finish();
			break;
		}
		
	}
	
	
	/**
	 * Sets the voice bar's width in pixels from the duration bucket, with one scale for 720 and
	 * 1080 wide screens and a narrower one for 240, 320 and 480. For example, a duration of 45
	 * falls in [40,60) and gives 280 on a 1080 screen and 220 on a 480 screen. Other screen widths
	 * and durations below 1 leave the width unchanged.
	 */
	public void PracticeEzongAudio(Long time){
		
		//长度根据屏幕大小而定，这里给出720p，1080p,240x400,320x480下的长度布局
		//720p,1080p
		if(this.screenWidth == 1080 || this.screenWidth == 720){
			if(time >= one && time < two){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=160;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= two && time < three){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=220;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= three && time < four){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=280;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= four && time < five){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=340;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= five ){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=400;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}
		}//240x400,320x480
		else if(this.screenWidth == 480 || this.screenWidth == 320 || this.screenWidth == 240){
			if(time >= one && time < two){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=140;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= two && time < three){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=180;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= three && time < four){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=220;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= four && time < five){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=260;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}else if(time >= five ){
				ViewGroup.LayoutParams params= Practice_thin_threes_ezong_right_bo.getLayoutParams();
				params.width=300;
				Practice_thin_threes_ezong_right_bo.setLayoutParams(params);
			}
		}
	}
	//停止播放声音
	public boolean stopTPlayQuestion(){
		// Returns true only when the player existed and was playing at the moment of the call.
		boolean isStop = false;
		//判断当前是否正在播放
		if (tAudioPlayers != null && tAudioPlayers.isPlaying()) {
			tAudioPlayers.stop();
			isStop = true;
		}
		return isStop;
	}
	
	/**
	 * Receives playback events for the teacher audio; only onStop acts, clearing the play flag and
	 * ending the animation so the next tap starts playback again.
	 */
	private class QuestionCallback4Playmn implements AudioPlayer.Callback4Play
	{
		@Override
		public void onStart() {
			
			
		}
		@Override
		public void onProgress(float progress) {
			
		}

		@Override
		public void onPause() {
			
			
		}

		@Override
		public void onResume() {
			
			
		}

		@Override
		public void onStop() {
			tyesorno = false;
			apAnimation.AudioPlayerAnimationTeacherEnd();
			
		}
		
	}
	
	
	/**json串接收(模考)
	 * 转换json为List<Map<String,Object>>
	 */
	@SuppressLint("NewApi")
	public List<Map<String, Object>> getHistoryTranscriptModel(String info) {
		List<Map<String, Object>> historytranscript = new ArrayList<Map<String, Object>>();
		try {
			String msg = info;
			if(msg != null && !msg.isEmpty()){
				JSONObject json = new JSONObject(msg);
				
				//历史批改对应的一个班的批改信息
				JSONArray jarwaitingList = json.getJSONArray("waitingList");
				if(jarwaitingList != null && jarwaitingList.length() > 0){
					JSONObject jswaitingList = jarwaitingList.getJSONObject(0);
					JSONArray recordlistjson = jswaitingList.getJSONArray("recordlist");
					
					Map<String, Object> mapwaitingList = new HashMap<String, Object>();
					
					List<Map<String, Object>> recordlist = new ArrayList<Map<String, Object>>();
					// Each question map keeps the raw strings, including recordquestion and
					// recordteacherurl, which onPostExecute reads by these exact keys.
					for (int i = 0; i < recordlistjson.length(); i++) {
						JSONObject jsonrecord = recordlistjson.getJSONObject(i);
						Map<String, Object> maprecordlist = new HashMap<String, Object>();
						
						maprecordlist.put("recordurl", jsonrecord.getString("recordurl"));
						maprecordlist.put("recordurllength", jsonrecord.getString("recordurllength"));
						
						maprecordlist.put("recordteacherurltime", jsonrecord.getString("recordteacherurltime"));
						maprecordlist.put("recordquestionid", jsonrecord.getString("recordquestionid"));
						
						maprecordlist.put("recordchinese", jsonrecord.getString("recordchinese"));
						maprecordlist.put("recordanswer", jsonrecord.getString("recordanswer"));
						maprecordlist.put("recordteacherurllength", jsonrecord.getString("recordteacherurllength"));
						
						maprecordlist.put("recordscore", jsonrecord.getString("recordscore"));
						maprecordlist.put("recordteacherurl", jsonrecord.getString("recordteacherurl"));
						
						maprecordlist.put("recordteacherevaluate", jsonrecord.getString("recordteacherevaluate"));
						
						maprecordlist.put("recordquestion", jsonrecord.getString("recordquestion"));
						maprecordlist.put("recordquestionurl", jsonrecord.getString("recordquestionurl"));
						maprecordlist.put("part", jsonrecord.getString("part"));
						
						recordlist.add(maprecordlist);
					}
					
					// Top-level fields come from the first waitingList entry only; any further
					// entries are ignored.
					mapwaitingList.put("recordstatus", jswaitingList.getString("recordstatus"));
					mapwaitingList.put("status", jswaitingList.getString("status"));
					mapwaitingList.put("recordteacherurltime", jswaitingList.getString("recordteacherurltime"));
					mapwaitingList.put("userid", jswaitingList.getString("userid"));
					mapwaitingList.put("classtype", jswaitingList.getString("classtype"));
					mapwaitingList.put("teacherIocn", jswaitingList.getString("teacherIocn"));
					mapwaitingList.put("totallength", jswaitingList.getString("totallength"));
					mapwaitingList.put("recordteacherurllength", jswaitingList.getString("recordteacherurllength"));
					mapwaitingList.put("recordscore", jswaitingList.getString("recordscore"));
					mapwaitingList.put("id", jswaitingList.getString("id"));
					mapwaitingList.put("studentIocn", jswaitingList.getString("studentIocn"));
					mapwaitingList.put("recordteacherurl", jswaitingList.getString("recordteacherurl"));//老师评价音频地址
					mapwaitingList.put("mockRecordId", jswaitingList.getString("mockRecordId"));
					mapwaitingList.put("passId", jswaitingList.getString("passId"));
					mapwaitingList.put("recordteacherevaluate", jswaitingList.getString("recordteacherevaluate"));
					mapwaitingList.put("recordtime", jswaitingList.getString("recordtime"));
					mapwaitingList.put("teacherId", jswaitingList.getString("teacherId"));
					
					mapwaitingList.put("recordlist", recordlist);//得到小节的list
					
					historytranscript.add(mapwaitingList);//得到外层
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historytranscript;
	}
	
	/**json串接收（part）
	 * 转换json为List<Map<String,Object>>
	 */
	@SuppressLint("NewApi")
	public List<Map<String, Object>> getHistoryTranscriptPart(String info) {
		List<Map<String, Object>> historytranscript = new ArrayList<Map<String, Object>>();
		try {
			String msg = info;
			if(msg != null && !msg.isEmpty()){
				JSONObject json = new JSONObject(msg);
				
				//历史批改对应的一个班的批改信息
				JSONArray jarwaitingList = json.getJSONArray("waitingList");
				if(jarwaitingList != null && jarwaitingList.length() > 0){
					JSONObject jswaitingList = jarwaitingList.getJSONObject(0);
					JSONArray recordlistjson = jswaitingList.getJSONArray("recordlist");
					
					Map<String, Object> mapwaitingList = new HashMap<String, Object>();
					
					List<Map<String, Object>> recordlist = new ArrayList<Map<String, Object>>();
					// The per-question maps carry the same record* keys as the model parser, so
					// the onPostExecute loop works on either result.
					for (int i = 0; i < recordlistjson.length(); i++) {
						JSONObject jsonrecord = recordlistjson.getJSONObject(i);
						Map<String, Object> maprecordlist = new HashMap<String, Object>();
						maprecordlist.put("recordteacherurl", jsonrecord.getString("recordteacherurl"));
						
						maprecordlist.put("recordurl", jsonrecord.getString("recordurl"));
						maprecordlist.put("recordteacherevaluate", jsonrecord.getString("recordteacherevaluate"));
						
						maprecordlist.put("recordteacherurltime", jsonrecord.getString("recordteacherurltime"));
						maprecordlist.put("recordurllength", jsonrecord.getString("recordurllength"));
						maprecordlist.put("recordquestion", jsonrecord.getString("recordquestion"));
						maprecordlist.put("recordurltime", jsonrecord.getString("recordurltime"));
						maprecordlist.put("recordquestionid", jsonrecord.getString("recordquestionid"));
						maprecordlist.put("recordquestionurl", jsonrecord.getString("recordquestionurl"));
						maprecordlist.put("recordteacherurllength", jsonrecord.getString("recordteacherurllength"));
						maprecordlist.put("recordanswer", jsonrecord.getString("recordanswer"));
						maprecordlist.put("recordscore", jsonrecord.getString("recordscore"));
						recordlist.add(maprecordlist);
					}
					
					mapwaitingList.put("passteacherurltime", jswaitingList.getString("passteacherurltime"));
					mapwaitingList.put("status", jswaitingList.getString("status"));
					mapwaitingList.put("userid", jswaitingList.getString("userid"));
					mapwaitingList.put("classtype", jswaitingList.getString("classtype"));
					mapwaitingList.put("passteacherurllength", jswaitingList.getString("passteacherurllength"));
					mapwaitingList.put("teacherIocn", jswaitingList.getString("teacherIocn"));
					mapwaitingList.put("totallength", jswaitingList.getString("totallength"));
					mapwaitingList.put("type", jswaitingList.getString("type"));
					mapwaitingList.put("passteacherurl", jswaitingList.getString("passteacherurl"));
					mapwaitingList.put("id", jswaitingList.getString("id"));
					mapwaitingList.put("studentIocn", jswaitingList.getString("studentIocn"));
					mapwaitingList.put("level", jswaitingList.getString("level"));
					mapwaitingList.put("mockRecordId", jswaitingList.getString("mockRecordId"));
					mapwaitingList.put("passId", jswaitingList.getString("passId"));
					mapwaitingList.put("passstatus", jswaitingList.getString("passstatus"));
					mapwaitingList.put("part", jswaitingList.getString("part"));
					mapwaitingList.put("passteacherevaluate", jswaitingList.getString("passteacherevaluate"));
					mapwaitingList.put("recordtime", jswaitingList.getString("recordtime"));
					mapwaitingList.put("teacherId", jswaitingList.getString("teacherId"));
					mapwaitingList.put("passscore", jswaitingList.getString("passscore"));
					
					mapwaitingList.put("recordlist", recordlist);//得到小节的list
					
					historytranscript.add(mapwaitingList);//得到外层
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historytranscript;
	}
	
	/**
	 * The dialog is created lazily and the message is set only at creation; since
	 * stopProgressDialog clears the field, the next start builds a new dialog with its own
	 * message.
	 */
	private void startProgressDialog(String str) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(this, str);
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		// Dismisses and drops the dialog; calling it again, or with no dialog shown, does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
