/*
 * Holds the database name and version plus two CREATE TABLE statements, for employee_info and
 * employee_ship, which the static initializer assembles once when the class loads.
 */
package com.branezo.teacher.android.common.constants;

public class DbConstants {

	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "yasiteacher.db";

	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 1;

	/**
	 * SQL语句终结符
	 */
	private static final String TERMINATOR = ";";

	/**
	 * The reference is final but the StringBuffer stays mutable, so any later append would change
	 * the SQL that every caller sees; read it only through toString.
	 */
	public static final StringBuffer CREATE_EMPLOYEEINFO_TABLE_SQL = new StringBuffer();

	public static final StringBuffer CREATE_EMPLOYEESHIP_TABLE_SQL = new StringBuffer();

	static {

		// Appends run in order, and every column fragment ends with a comma except the last, whose
		// extra ")" closes the column list before TERMINATOR adds ";"; the square brackets quote
		// identifiers in SQLite.
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("CREATE TABLE [employee_info] (");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[id] integer(11) NOT NULL DEFAULT (0),");
		CREATE_EMPLOYEEINFO_TABLE_SQL.append("[deparname] varchar(50),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[name] varchar(35) NOT NULL DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[sex] varchar(10) NOT NULL DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[qq] varchar(30) DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[email] varchar(35) DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[sign] varchar(200) DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[phone] varchar(30) NOT NULL DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[postion] varchar(15) DEFAULT (''),");
		CREATE_EMPLOYEEINFO_TABLE_SQL
				.append("[url] varchar(200) DEFAULT (''))");
		CREATE_EMPLOYEEINFO_TABLE_SQL.append(TERMINATOR);

		// The finished value is one line: CREATE TABLE [employee_ship] ([d_id] integer(11) NOT
		// NULL DEFAULT (0),[z_id] integer(11) NOT NULL DEFAULT (0),[p_id] integer(11) NOT NULL
		// DEFAULT (0));
		CREATE_EMPLOYEESHIP_TABLE_SQL.append("CREATE TABLE [employee_ship] (");
		CREATE_EMPLOYEESHIP_TABLE_SQL
				.append("[d_id] integer(11) NOT NULL DEFAULT (0),");
		CREATE_EMPLOYEESHIP_TABLE_SQL
				.append("[z_id] integer(11) NOT NULL DEFAULT (0),");
		CREATE_EMPLOYEESHIP_TABLE_SQL
				.append("[p_id] integer(11) NOT NULL DEFAULT (0))");
		CREATE_EMPLOYEESHIP_TABLE_SQL.append(TERMINATOR);

	}

}
