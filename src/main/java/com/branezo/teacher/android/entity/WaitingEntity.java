/*
 * Serializable container pairing an id with a student's question recordings and pass recordings;
 * both element types are themselves Serializable, so the whole object can be serialized when the
 * list implementations are too.
 */
package com.branezo.teacher.android.entity;

import java.io.Serializable;
import java.util.List;

public class WaitingEntity implements Serializable {
    private static final long serialVersionUID = -8276888828204964602L;
    private String id;
    /**
     * 提问录音列表
     */
    private List<StudentQuestionEntity> stuQuestList;
    /**
     * 通关录音列表
     */
    private List<StudentLevelEntity> stuLevelList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<StudentQuestionEntity> getStuQuestList() {
        return stuQuestList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through the getter.
     */
    public void setStuQuestList(List<StudentQuestionEntity> stuQuestList) {
        this.stuQuestList = stuQuestList;
    }

    public List<StudentLevelEntity> getStuLevelList() {
        return stuLevelList;
    }

    public void setStuLevelList(List<StudentLevelEntity> stuLevelList) {
        this.stuLevelList = stuLevelList;
    }

}
