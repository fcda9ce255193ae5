/*
 * A plain data holder for one message on the evaluation page, either a text comment or a voice
 * recording. Nothing is validated or derived: each field is stored and returned as given. Fields
 * start as null, false or 0 until set, so readers must allow for unset values.
 */
package com.branezo.teacher.android.entity;

/**
 * 评价页面的一条消息（文字评语或录音）
 */
public class ChatMsgEntity {
	/**
	 * 名称，录音消息为 ""
	 */
	private String name;
	/**
	 * 文字内容，录音消息为录音文件名
	 */
	private String text;
	/**
	 * true 显示在左侧
	 */
	private boolean msgType;
	/**
	 * 录音时长（毫秒）
	 */
	private int duration;
	/**
	 * 时间 yyyy-MM-dd HH:mm:ss
	 */
	private String date;
	/**
	 * 题目id
	 */
	private String questionid;
	/**
	 * 通关id
	 */
	private String levelid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getLevelid() {
		return levelid;
	}

	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
}
