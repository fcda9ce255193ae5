/*
 * String keys for teacher data; TEACHER_ID is the key read through PreferencesUtils.getString when
 * polling.
 */
package com.branezo.teacher.android.common.constants;

public class Constants {

	public static final String TEACHER_ID = "teacher.id";
	public static final String TEACHER_NAME = "teacher.name";
	public static final String TEACHER_HEAD_ICO = "teacher.head.ico";

}
