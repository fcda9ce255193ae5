/*
 * Plain serializable holder for one question recording, with the same teacher fields as the pass
 * recording entity but no score. Setters store values as given and getters return them unchanged,
 * so unset strings stay null and the duration stays 0.
 */
package com.branezo.teacher.android.entity;

import java.io.Serializable;

/**
 * 提问录音列表
 * 
 */
public class StudentQuestionEntity implements Serializable {
    /**
     * Must stay unchanged for previously serialized instances to deserialize into this class.
     */
    private static final long serialVersionUID = 4336653892700748690L;
    /**
     * 录音id
     */
    private String recordid;
    /**
     * 老师id
     */
    private String recordteacherid;
    /**
     * 老师评测
     */
    private String recordteacherevaluate;
    /**
     * 老师录音
     */
    private String recordteacherurl;
    /**
     * 老师录音时间
     */
    private String recordteacherurltime;
    /**
     * 录音时长
     */
    private int recordduration;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getRecordteacherid() {
        return recordteacherid;
    }

    public void setRecordteacherid(String recordteacherid) {
        this.recordteacherid = recordteacherid;
    }

    public String getRecordteacherevaluate() {
        return recordteacherevaluate;
    }

    public void setRecordteacherevaluate(String recordteacherevaluate) {
        this.recordteacherevaluate = recordteacherevaluate;
    }

    /**
     * Returned as stored; nothing here checks that it is a valid URL.
     */
    public String getRecordteacherurl() {
        return recordteacherurl;
    }

    public void setRecordteacherurl(String recordteacherurl) {
        this.recordteacherurl = recordteacherurl;
    }

    public String getRecordteacherurltime() {
        return recordteacherurltime;
    }

    public void setRecordteacherurltime(String recordteacherurltime) {
        this.recordteacherurltime = recordteacherurltime;
    }

    public int getRecordduration() {
        return recordduration;
    }

    /**
     * Accepts any int, including negative values, without checks.
     */
    public void setRecordduration(int recordduration) {
        this.recordduration = recordduration;
    }

}
