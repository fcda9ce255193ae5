/*
 * Plain serializable holder for one pass recording: its score and duration, plus the teacher's id,
 * evaluation, recording URL and time. Each setter stores its argument as given and each getter
 * returns it unchanged, with no checks, so strings may be null and the score and duration stay 0
 * until set.
 */
package com.branezo.teacher.android.entity;

import java.io.Serializable;

/**
 * 通关录音
 */
public class StudentLevelEntity implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable while it is unchanged; changing it makes
     * earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7365414862860675274L;
    /**
     * 录音id
     */
    private String passid;
    /**
     * 通过分数
     */
    private double passscore;
    /**
     * 老师id
     */
    private String passteacherid;
    /**
     * 老师评测
     */
    private String passteacherevaluate;
    /**
     * 老师录音
     */
    private String passteacherurl;
    /**
     * 老师录音时间
     */
    private String passteacherurltime;
    /**
     * 录音时长
     */
    private int passduration;

    public String getPassid() {
        return passid;
    }

    public void setPassid(String passid) {
        this.passid = passid;
    }

    /**
     * No range is enforced; any double, including a negative value or NaN, is returned exactly as
     * stored.
     */
    public double getPassscore() {
        return passscore;
    }

    public void setPassscore(double passscore) {
        this.passscore = passscore;
    }

    public String getPassteacherid() {
        return passteacherid;
    }

    public void setPassteacherid(String passteacherid) {
        this.passteacherid = passteacherid;
    }

    public String getPassteacherevaluate() {
        return passteacherevaluate;
    }

    public void setPassteacherevaluate(String passteacherevaluate) {
        this.passteacherevaluate = passteacherevaluate;
    }

    public String getPassteacherurl() {
        return passteacherurl;
    }

    public void setPassteacherurl(String passteacherurl) {
        this.passteacherurl = passteacherurl;
    }

    public String getPassteacherurltime() {
        return passteacherurltime;
    }

    public void setPassteacherurltime(String passteacherurltime) {
        this.passteacherurltime = passteacherurltime;
    }

    /**
     * Returns 0 for an instance whose duration was never set.
     */
    public int getPassduration() {
        return passduration;
    }

    public void setPassduration(int passduration) {
        this.passduration = passduration;
    }

}
