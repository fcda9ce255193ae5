/*
 * Opens the app's SQLite database and builds its schema. On first creation, two table-creating
 * statements run inside one transaction. When the version number rises, both tables are dropped
 * and created again, which discards their rows. The one-argument constructor uses a named database
 * in the default location. The path constructor takes a full file path and makes sure its
 * directory and file exist.
 */
package com.branezo.teacher.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.constants.DbConstants;
import com.branezo.teacher.android.common.utils.L;

import java.io.File;
import java.io.IOException;

public class DbHelper extends SQLiteOpenHelper
{
	/**
	 * 类标识
	 */
	private static final String TAG = "DbHelper";

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "yasiteacher.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 1;

	public DbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public DbHelper(Context context, String path){
		super(context, path, null, DATABASE_VERSION);
		
		// SQLiteOpenHelper opens the file lazily, so creating the directory and file here after
		// super() still happens before any open.
		File databasepath = new File(BuildConfig.DATABASE_PATH);
		File databasefile = new File(path);
		
		if(!databasepath.exists()){
			databasepath.mkdirs();
		}
		
		if(!databasefile.exists()){
			try
			{
				databasefile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		L.i(TAG,"---->>>sqlit-----------------创建数据库");
		// Creation is all-or-nothing. If either statement throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back both.
		db.beginTransaction();
		try
		{
			// 创建employee_info和employee_ship表
			db.execSQL(DbConstants.CREATE_EMPLOYEEINFO_TABLE_SQL.toString());
			db.execSQL(DbConstants.CREATE_EMPLOYEESHIP_TABLE_SQL.toString());
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		L.i(TAG,"---->>>sqlit-----------------删除数据表");
		db.execSQL("DROP TABLE IF EXISTS employee_ship");
		db.execSQL("DROP TABLE IF EXISTS employee_info");
		// After an upgrade both tables exist again but hold no rows.
		onCreate(db);
	}

}
