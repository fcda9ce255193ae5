package com.branezo.teacher.android.common.constants;

import android.os.Environment;

import java.io.File;

public class BuildConfig {

	// 服务器地址：系统属性 yasi.server（如 http://127.0.0.1:8080）指向别的服务器，未设时用原地址
	public static final String SERVER = System.getProperty("yasi.server");
	// 服务器请求路径
	public static final String SERVER_PATH = (SERVER == null ? "http://203.0.113.1:80" : SERVER) + "/yasi";
	// WebService（SOAP）地址，系统属性 yasi.webservice，默认为空
	public static final String WEBSERVICE_URL = System.getProperty("yasi.webservice", "");
	// 演示网页，系统属性 yasi.demo
	public static final String DEMO_PAGE_PATH = System.getProperty("yasi.demo", "http://203.0.113.10:8080") + "/sample/page/";
	public static final String TEACHER_REGISTER_PATH = SERVER_PATH
			+ "/teacher/registeredTeacher.do";

	public static final String TEACHER_THIRD_PARTY_PATH = SERVER_PATH
			+ "/teacher/registeredTeacher.do";
	public static final String VAL_TEACHER_NICKNAME = SERVER_PATH
			+ "/teacher/validateTeacherNickName.do";
	// 老师登录
	public static final String TEACHER_LOGIN_PATH = SERVER_PATH
			+ "/teacher/validationTeacher.do";
	public static final String TEACHER_UPDATETEACHERSTATUS = SERVER_PATH
			+ "/teacher/updateTeacherStatus.do";

	public static final String MYSELF_IMAGE_LOOP_PATH = SERVER_PATH
			+ "/teacherpic/selectPicInfoByTeacherId.do";
	// 老师简历
	public static final String MYSELF_RESUME_INFO_PATH = SERVER_PATH
			+ "/teacherinfo/selectTeacherInfoByTeacherId.do";
	public static final String MYSELF_RESUME_INFO_SAVE_PATH = SERVER_PATH
			+ "/teacher/insertTeacherInfo.do";

	public static final String MYSELF_RESUME_INFO_SAVE_PATHS = SERVER_PATH
			+ "/teacher/insertTeacherInfo2.do";

	// 老师课程管理--我的班级
	public static final String MYCLASS_LIST_PATH = SERVER_PATH
			+ "/class/selectAllClassByTeacherId.do";
	
	public static final String RECHARGE_SELECT_MANAGECOUNT = SERVER_PATH
			+ "/recharge/selectManageCount.do";

	// 查询班级公告信息
	public static final String MYCLASS_HIS_NOTICE_PATH = SERVER_PATH
			+ "/classbulletin/selectClassBulletin.do";
	// 新添加或修改班级公告
	public static final String MYCLASS_NOTICE_EDIT_PATH = SERVER_PATH
			+ "/classbulletin/insertOrUpdateClassBulletin.do";
	// 删除班级信息
	public static final String MYCLASS_DELETE_PATH = SERVER_PATH
			+ "/class/deleteClassById.do";
	// 添加班级信息
	public static final String MYCLASS_CREATE_PATH = SERVER_PATH
			+ "/class/insertClassInfo.do";
	// 根据班级ID查询班级详情
	public static final String MYCLASS_INFO_PATH = SERVER_PATH
			+ "/class/selectClassInfoByClassId.do";
	// 根据班级ID查询申请班级学生成员
	public static final String MYCLASS_STUDENT_JOINAPPLY_PATH = SERVER_PATH
			+ "/class/selectStudentByClassId.do";
	// 同意拒绝加入班级
	public static final String MYCLASS_STUDENT_APPLY_JOINAPPLY_PATH = SERVER_PATH
			+ "/studentJoinApply/updateJoinApplyById.do";
	// 轮询学生申请
	public static final String MYCLASS_STUDENT_NEW_JOINAPPLY_PATH = SERVER_PATH
			+ "/studentJoinApply/countJoinApplyByTeacherId.do";
	// 修改班级信息
	public static final String MYCLASS_UPDATE_PATH = SERVER_PATH + "";

	// 老师请求评价入口
	public static final String TEACHER_PJ_DOWN_DATA_PATH = SERVER_PATH
			+ "/waiting/selectWaitingByTeacherId.do";
	// 老师提交评价
	public static final String TEACHER_PJ_RESULT_UPLOAD_PATH = SERVER_PATH
			+ "/clearance/insertTeacherClearance.do";

	// 老师提交评价列表
	public static final String TEACHER_WAIT_LIST_PATH = SERVER_PATH
			+ "/waiting/selectAllWaiting.do";

	public static final String HISWAITINGINFO_DOWN_DATA_PATH = SERVER_PATH
			+ "/waiting/selectHisWaitingInfoByWaitingId.do";

	// 获取新的信息数量
	public static final String TEACHER_PJ_RESULT_NEW_SIZE_PATH = SERVER_PATH
			+ "/waiting/selectCountWaiting.do";
	
	public static final String WAITING_SELECTALLBACKWAITING = SERVER_PATH
			+ "/waiting/selectAllBackWaiting.do";

	// 存放应用文件所在的目录：
	public final static String DREADER_DATA_FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "yasiteacher";
	// 存储下载文件的文件夹
	public final static String DREADER_DATA_DOWN_PATH = DREADER_DATA_FILE_PATH
			+ File.separator + "Download" + File.separator;
	// 存储头像的文件夹
	public final static String DREADER_DATA_ICON_PATH = DREADER_DATA_FILE_PATH
			+ File.separator + "EmpHead" + File.separator;
	// 存储录音文件的文件夹
	public final static String DREADER_RECORD_PATH = DREADER_DATA_FILE_PATH
			+ File.separator + "records" + File.separator;

	// 存储数据库文件的文件夹
	public final static String DATABASE_PATH = DREADER_DATA_FILE_PATH
			+ File.separator + "CourseDB" + File.separator;

	public final static String DATABASE_TEACHER_MYSELF_PATH = DREADER_DATA_FILE_PATH
			+ File.separator + "myself" + File.separator;

	public final static int SCANNING_REQUEST_CODE = 1;

	public final static int HEADICO_CODE = 10;

	public final static int TEACHER_MYSELF_MAX_IMAGE_NUM = 4;

	public static final int PAGE_SIZE = 10;
	public static int CURRENT_PAGE_NUM = 1;

	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES = "expires";
}
