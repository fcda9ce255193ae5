/*
 * Stores the user's token, cached class-creation fields, teacher profile fields, review times and
 * login credentials as strings in one private SharedPreferences file, each behind a static get/set
 * pair. Every getter first checks contains() and returns a fixed default when the key is absent:
 * null for the token and user name, "0" for the class id and teacher-information values, and ""
 * for the rest. Every setter writes through commit(), so the value is on disk when the call
 * returns. All access goes through userPreference(), which gets the file from the Context returned
 * by YasiApplication.getInstance().
 */
package com.branezo.teacher.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.branezo.teacher.android.common.constants.YasiApplication;

public class SharedPreferenceUtil {
    /**
     * Name of the preference file that holds every key in this class; changing it leaves all
     * previously saved values behind in the old file, unread.
     */
    private static final String PREFERENCE_USER_PRIVATE = "preference.user";

    /**
     * The stored key string, not the constant's name, is what links new reads to values saved
     * earlier, so it must stay unchanged.
     */
    private static final String KEY_USER_TOKEN = "user.token";

    /**
     * Every accessor reaches the preference file through this Context, via userPreference().
     */
    protected static YasiApplication getApp() {
        return YasiApplication.getInstance();
    }

    /**
     * Looked up again on each call; the framework keeps one instance per file name, so repeated
     * calls share the same in-memory values. MODE_PRIVATE limits the file to this app.
     */
    protected static SharedPreferences userPreference() {
        return getApp().getSharedPreferences(PREFERENCE_USER_PRIVATE,
                Context.MODE_PRIVATE);
    }


    /**
     * Returns null, not "", when no token is stored, so callers test for null to find that none
     * was saved.
     */
    public static String getUserToken() {
        String userToken = null;
        // getString's own default is null, so the visible default comes from the local
        // initialiser; the contains() check decides which one is used.
        if (userPreference().contains(KEY_USER_TOKEN)) {
            userToken = userPreference().getString(KEY_USER_TOKEN, null);
        }
        return userToken;
    }

    public static void setUserToken(String userToken) {
        // Passing null removes the key, since Android treats a null putString as remove, and
        // getUserToken then returns null again. commit() blocks the calling thread until the file
        // is written.
        userPreference().edit().putString(KEY_USER_TOKEN, userToken).commit();
    }

    /**
     * 创建班级图标
     */
    private static final String KEY_CREATECLASSICON = "createclassicon";

    /**
     * Returns "" when nothing is stored, so callers can use the result without a null check.
     */
    public static String getCREATECLASSICON() {
        String createclassicon = "";
        if (userPreference().contains(KEY_CREATECLASSICON)) {
            createclassicon = userPreference().getString(KEY_CREATECLASSICON, null);
        }
        return createclassicon;
    }

    public static void setCREATECLASSICON(String createclassicon) {
        userPreference().edit().putString(KEY_CREATECLASSICON, createclassicon).commit();
    }

    /**
     * 创建班级id
     */
    private static final String KEY_CREATECLASS = "createclass";

    /**
     * Defaults to "0" rather than "", so parsing always has a number on a fresh install:
     * Integer.parseInt(getCREATECLASS()) gives 0 instead of throwing NumberFormatException.
     */
    public static String getCREATECLASS() {
        String createclass = "0";
        if (userPreference().contains(KEY_CREATECLASS)) {
            createclass = userPreference().getString(KEY_CREATECLASS, null);
        }
        return createclass;
    }

    /**
     * Stored as a String even though it holds an id. Read it back with getCREATECLASS() and parse
     * it if a number is needed.
     */
    public static void setCREATECLASS(String createclass) {
        userPreference().edit().putString(KEY_CREATECLASS, createclass).commit();
    }

    /**
     * 创建班级名字
     */
    private static final String KEY_CREATECLASSNAME = "createclassname";

    /**
     * Defaults to "", matching the other text fields.
     */
    public static String getCREATECLASSNAME() {
        String createclassname = "";
        if (userPreference().contains(KEY_CREATECLASSNAME)) {
            createclassname = userPreference().getString(KEY_CREATECLASSNAME, null);
        }
        return createclassname;
    }

    public static void setCREATECLASSNAME(String createclassname) {
        userPreference().edit().putString(KEY_CREATECLASSNAME, createclassname).commit();
    }

    /**
     * 创建班级人数
     */
    private static final String KEY_CREATECLASSNUMBER = "createclassnumber";

    /**
     * Unlike getCREATECLASS, the default here is "", so a caller parsing the count must handle the
     * empty case first, because Integer.parseInt("") throws NumberFormatException.
     */
    public static String getCREATECLASSNUMBER() {
        String createclassnumber = "";
        if (userPreference().contains(KEY_CREATECLASSNUMBER)) {
            createclassnumber = userPreference().getString(KEY_CREATECLASSNUMBER, null);
        }
        return createclassnumber;
    }

    public static void setCREATECLASSNUMBER(String createclassnumber) {
        userPreference().edit().putString(KEY_CREATECLASSNUMBER, createclassnumber).commit();
    }

    /**
     * 创建班级描述
     */
    private static final String KEY_CREATECLASSDESCRIPTION = "createclassdescription";

    /**
     * Defaults to "" when no description has been saved.
     */
    public static String getCREATECLASSDESCRIPTION() {
        String createclassdescription = "";
        if (userPreference().contains(KEY_CREATECLASSDESCRIPTION)) {
            createclassdescription = userPreference().getString(KEY_CREATECLASSDESCRIPTION, null);
        }
        return createclassdescription;
    }

    public static void setCREATECLASSDESCRIPTION(String createclassdescription) {
        userPreference().edit().putString(KEY_CREATECLASSDESCRIPTION, createclassdescription).commit();
    }

    /**
     * 老师资料
     */
    private static final String KEY_TEACHERINFORMATION = "teacherinformation";

    /**
     * Defaults to "0" like the class id, not "" like the other teacher fields; a caller comparing
     * the result to "0" cannot tell an unsaved value from a saved "0".
     */
    public static String getTEACHERINFORMATION() {
        String teacherinformation = "0";
        if (userPreference().contains(KEY_TEACHERINFORMATION)) {
            teacherinformation = userPreference().getString(KEY_TEACHERINFORMATION, null);
        }
        return teacherinformation;
    }

    public static void setTEACHERINFORMATION(String teacherinformation) {
        userPreference().edit().putString(KEY_TEACHERINFORMATION, teacherinformation).commit();
    }

    /**
     * 老师姓名
     */
    private static final String KEY_TEACHERNAME = "teachername";

    /**
     * Defaults to "" when no name has been saved.
     */
    public static String getTEACHERNAME() {
        String teachername = "";
        if (userPreference().contains(KEY_TEACHERNAME)) {
            teachername = userPreference().getString(KEY_TEACHERNAME, null);
        }
        return teachername;
    }

    public static void setTEACHERNAME(String teachername) {
        userPreference().edit().putString(KEY_TEACHERNAME, teachername).commit();
    }

    /**
     * 老师签名
     */
    private static final String KEY_TEACHERSIGNATURE = "teachersignature";

    /**
     * Defaults to "" when no signature has been saved.
     */
    public static String getTEACHERSIGNATURE() {
        String teachersignature = "";
        if (userPreference().contains(KEY_TEACHERSIGNATURE)) {
            teachersignature = userPreference().getString(KEY_TEACHERSIGNATURE, null);
        }
        return teachersignature;
    }

    public static void setTEACHERSIGNATURE(String teachersignature) {
        userPreference().edit().putString(KEY_TEACHERSIGNATURE, teachersignature).commit();
    }

    /**
     * 老师教学内容
     */
    private static final String KEY_TEACHERECONTENT = "teachercontent";

    /**
     * Reads the key "teachercontent"; the constant's spelling has no effect on what is stored.
     */
    public static String getTEACHERECONTENT() {
        String teachercontent = "";
        if (userPreference().contains(KEY_TEACHERECONTENT)) {
            teachercontent = userPreference().getString(KEY_TEACHERECONTENT, null);
        }
        return teachercontent;
    }

    public static void setTEACHERECONTENT(String teachercontent) {
        userPreference().edit().putString(KEY_TEACHERECONTENT, teachercontent).commit();
    }

    /**
     * 老师特质
     */
    private static final String KEY_TEACHERECHARACTERISTIC = "teachercharacteristic";

    /**
     * Defaults to "" when nothing is stored under "teachercharacteristic".
     */
    public static String getTEACHERECHARACTERISTIC() {
        String teachercharacteristic = "";
        if (userPreference().contains(KEY_TEACHERECHARACTERISTIC)) {
            teachercharacteristic = userPreference().getString(KEY_TEACHERECHARACTERISTIC, null);
        }
        return teachercharacteristic;
    }

    public static void setTEACHERECHARACTERISTIC(String teachercharacteristic) {
        userPreference().edit().putString(KEY_TEACHERECHARACTERISTIC, teachercharacteristic).commit();
    }

    /**
     * 老师头像
     */
    private static final String KEY_TEACHERICON = "teachericon";

    /**
     * Defaults to "" when no icon value has been saved.
     */
    public static String getTEACHERICON() {
        String teachericon = "";
        if (userPreference().contains(KEY_TEACHERICON)) {
            teachericon = userPreference().getString(KEY_TEACHERICON, null);
        }
        return teachericon;
    }

    public static void setTEACHERICON(String teachericon) {
        userPreference().edit().putString(KEY_TEACHERICON, teachericon).commit();
    }

    /**
     * 老师id
     */
    private static final String KEY_TEACHERID = "teacherid";

    /**
     * Unlike the class id, the teacher id defaults to "", not "0", so a caller parsing it must
     * check for the empty case first.
     */
    public static String getTEACHERID() {
        String teacherid = "";
        if (userPreference().contains(KEY_TEACHERID)) {
            teacherid = userPreference().getString(KEY_TEACHERID, null);
        }
        return teacherid;
    }

    public static void setTEACHERID(String teacherid) {
        userPreference().edit().putString(KEY_TEACHERID, teacherid).commit();
    }

    /**
     * 复习开始时间
     */
    private static final String KEY_REVIEWSTARTTIME = "reviewstarttime";

    /**
     * Any string is accepted and returned as stored; this class imposes no time format and never
     * compares the start with the end.
     */
    public static String getREVIEWSTARTTIME() {
        String reviewstarttime = "";
        if (userPreference().contains(KEY_REVIEWSTARTTIME)) {
            reviewstarttime = userPreference().getString(KEY_REVIEWSTARTTIME, null);
        }
        return reviewstarttime;
    }

    public static void setREVIEWSTARTTIME(String reviewstarttime) {
        userPreference().edit().putString(KEY_REVIEWSTARTTIME, reviewstarttime).commit();
    }

    /**
     * 复习结束时间
     */
    private static final String KEY_REVIEWENDTIME = "reviewendtime";

    /**
     * Defaults to "", so a caller comparing the end time against the start must handle either
     * value being empty.
     */
    public static String getREVIEWENDTIME() {
        String reviewendtime = "";
        if (userPreference().contains(KEY_REVIEWENDTIME)) {
            reviewendtime = userPreference().getString(KEY_REVIEWENDTIME, null);
        }
        return reviewendtime;
    }

    public static void setREVIEWENDTIME(String reviewendtime) {
        userPreference().edit().putString(KEY_REVIEWENDTIME, reviewendtime).commit();
    }

    /**
     * 用户名
     */
    private static final String KEY_USERNAME = "username";

    /**
     * Like the token, returns null rather than "" when nothing is stored.
     */
    public static String getUSERNAME() {
        String username = null;
        if (userPreference().contains(KEY_USERNAME)) {
            username = userPreference().getString(KEY_USERNAME, null);
        }
        return username;
    }

    public static void setUSERNAME(String username) {
        userPreference().edit().putString(KEY_USERNAME, username).commit();
    }

    /**
     * 密码
     */
    private static final String KEY_UPPASSWORD = "uppassword";

    /**
     * Defaults to "" when nothing is stored, unlike getUSERNAME, which returns null.
     */
    public static String getUPPASSWORD() {
        String uppassword = "";
        if (userPreference().contains(KEY_UPPASSWORD)) {
            uppassword = userPreference().getString(KEY_UPPASSWORD, null);
        }
        return uppassword;
    }

    /**
     * Stores the string exactly as passed, as every setter here does.
     */
    public static void setUPPASSWORD(String uppassword) {
        userPreference().edit().putString(KEY_UPPASSWORD, uppassword).commit();
    }
}
