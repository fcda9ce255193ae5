package com.branezo.teacher.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branezo.teacher.android.common.constants.BuildConfig;
import com.branezo.teacher.android.common.utils.L;

import java.io.File;

/**
 * 数据库操作单例类
 */
public class SqliteUtils {

	/**
	 * 类标识
	 */
	private static final String TAG = "SqliteUtils";
	/**
	 * 实例对象
	 */
	private static volatile SqliteUtils instance;
	/**
	 * 数据库操作
	 */
	private DbHelper dbHelper;
	/**
	 * 写入数据库
	 */
	private SQLiteDatabase wDb;
	/**
	 * 读取数据库
	 */
	private SQLiteDatabase rDb;

	private SQLiteDatabase openDatabase;

	/**
	 * Keeps separate write and read handles from DbHelper; openDatabase stays null.
	 */
	private SqliteUtils(Context context) {
		L.i(TAG,"sqlit-----------------打开或创建数据库");
		dbHelper = new DbHelper(context);
		wDb = dbHelper.getWritableDatabase();
		rDb = dbHelper.getReadableDatabase();
	}

	/**
	 * Only openDatabase is set, so getWDb and getRDb return null for an instance built this way.
	 */
	private SqliteUtils(Context context,Boolean isOpenDb){
		L.i(TAG,"sqlit-----------------打开或创建数据库");
		dbHelper = new DbHelper(context, BuildConfig.DATABASE_PATH + File.separator + "yasiteacher.db");
		// The DbHelper constructor above creates the directory first, which this open needs in
		// order to create the file there.
		openDatabase = SQLiteDatabase.openOrCreateDatabase(BuildConfig.DATABASE_PATH + File.separator + "yasiteacher.db", null);
	}

	/**
	 * Whichever getInstance overload runs first decides how the single instance is built. Later
	 * calls return it and ignore their arguments. In the locked section, the second null check
	 * stops two racing threads from both building it.
	 */
	public static SqliteUtils getInstance(Context context) {
		// 使用双重锁定，减少同步次数
		if (instance == null) {
			synchronized (SqliteUtils.class) {
				if (instance == null) {
					instance = new SqliteUtils(context);
				}
			}
		}

		return instance;
	}

	public static SqliteUtils getInstance(Context context,Boolean isOpenDb){
		// 使用双重锁定，减少同步次数
		if (instance == null) {
			synchronized (SqliteUtils.class) {
				if (instance == null) {
					instance = new SqliteUtils(context, isOpenDb);
				}
			}
		}

		return instance;
	}

	/**
	 * 通过读写方式连接数据库
	 */
	public SQLiteDatabase getWDb() {
		L.i(TAG,"sqlit-----------------通过读写方式连接数据库");
		return wDb;
	}

	/**
	 * 仅以读的方式连接数据库
	 */
	public SQLiteDatabase getRDb() {
		L.i(TAG,"sqlit-----------------仅以读的方式连接数据库");
		return rDb;
	}

	/**
	 * Makes sure the database directory exists and returns the handle from the two-argument
	 * constructor.
	 */
	public SQLiteDatabase getOpenDB(){
		L.i(TAG,"sqlit-----------------openOrCreateDatabase");
		File f = new File(BuildConfig.DATABASE_PATH);
		if(!f.exists()){
			f.mkdirs();
		}
		return openDatabase;
	}

}
