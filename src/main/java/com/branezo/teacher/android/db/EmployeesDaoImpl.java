/*
 * Reads and writes employee rows and employee relationship rows in local SQLite, using the shared
 * SqliteUtils connections. The insert methods turn each list element, a column-to-value map, into
 * ContentValues. Then, holding the class-wide write lock, each batch runs in one transaction and
 * adds only rows whose key is not yet stored. queryEmployeesList and getCount build the same join
 * of employee_info to employee_ship with the same optional filters: one returns a page of rows as
 * JSON, the other the matching total for paging. Each public method fetches its connection from
 * SqliteUtils into the sqlDB field, which exist() then reads.
 */
package com.branezo.teacher.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branezo.teacher.android.common.utils.JsonUtil;
import com.branezo.teacher.android.common.utils.L;
import com.branezo.teacher.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmployeesDaoImpl
{
	/**
	 * 类标识
	 */
	private static final String TAG = "EmployeesDaoImpl";

	/**
	 * 写锁
	 */
	public static final byte[] _writeLock = new byte[0];
	/**
	 * 操作Sqlite数据的类
	 */
	private SQLiteDatabase sqlDB;
	private Context context;

	/**
	 * The context stays null and is passed as-is to SqliteUtils.getInstance, which ignores it once
	 * the singleton exists.
	 */
	public EmployeesDaoImpl()
	{

	}

	/**
	 * The given database is replaced by every public method, each of which fetches its own
	 * connection through this context.
	 */
	public EmployeesDaoImpl(Context context, SQLiteDatabase sqlDB)
	{
		this.context = context;
		this.sqlDB = sqlDB;
	}

	/**
	 * 查找员工管理中的员工列表
	 * @param perMap 查询条件
	 * @param pageIndex 当前页
	 * @param pageNum 每页条数
	 * @return 本组数據
	 */
	public String queryEmployeesList(Map<String, String> perMap, String fId, int pageIndex, int pageNum) {
		// Stays null if anything throws, so callers get null rather than JSON on failure.
		String employString = null;
		Cursor cursor = null;
		sqlDB = SqliteUtils.getInstance(context).getRDb();
		try {
			List<Map<String, String>> employeesList = new ArrayList<Map<String, String>>();

			List<String> args = new ArrayList<String>();
			StringBuffer findByEmployee = new StringBuffer();
			findByEmployee.append("select t.id, t.name, t.deparname, t.sex, t.qq, t.email, t.sign, t.phone, t.postion, t.url from employee_info t INNER JOIN employee_ship t1 ON t.id = t1.p_id where 1=1 ");
			// perMap must hold both "id" and "employees.name". A missing key makes toString()
			// throw, and the catch then yields a null result.
			if (!StringUtils.isEmpty(perMap.get("id").toString())){
				findByEmployee.append(" and t1.z_id = ?");
				args.add(perMap.get("id").toString());
			}
			if (!StringUtils.isEmpty(perMap.get("employees.name").toString())){
				findByEmployee.append(" and t.name like ?");
				// The name can match anywhere, e.g. "li" becomes "%li%".
				args.add("%" + perMap.get("employees.name").toString() + "%");
			}
			findByEmployee.append(" LIMIT ?,?");
			// pageIndex is 1-based. Example: page 3 with 10 per page gives offset 20, which
			// returns rows 21 to 30.
			args.add(String.valueOf((pageIndex - 1) * pageNum));
			args.add(String.valueOf(pageNum));
			cursor = sqlDB.rawQuery(findByEmployee.toString(), args.toArray(new String[args.size()]));

			// 输出查询到的数据
			if(cursor!=null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String nameString = cursor.getString(cursor.getColumnIndex("name"));
					L.i(TAG, "sqlit--------id:"+id+"---nameString:"+nameString);
					// 每行收为 列名→值 的 Map
					Map<String, String> row = new LinkedHashMap<String, String>();
					// Every column is copied as a string under its column name. The LinkedHashMap
					// keeps select order for the JSON keys.
					for (int c = 0; c < cursor.getColumnCount(); c++) {
						row.put(cursor.getColumnName(c), cursor.getString(c));
					}
					employeesList.add(row);
				}
			}
			employString = JsonUtil.objectToJson(employeesList);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return employString;
	}

	/**
	 * 将员工信息保存到sqlite
	 * @return false when the batch failed and was rolled back
	 */
	public boolean insertEmployeesInfo(List<?> empList)
	{
		List<ContentValues> list = new ArrayList<ContentValues>();
		// Each element must be a Map with String keys. Otherwise a ClassCastException is thrown
		// here, outside the try, and reaches the caller instead of producing false.
		for (int i = 0, len = empList.size(); i < len; i++)
		{
			ContentValues values = new ContentValues();
			// 每个元素是 列名→值 的 Map
			for (Map.Entry<?, ?> e : ((Map<?, ?>) empList.get(i)).entrySet()) {
				// Values are stored as their toString text, and null stays SQL NULL.
				values.put((String) e.getKey(), e.getValue() == null ? null : e.getValue().toString());
			}
			list.add(values);
		}
		/**
		 * 加锁保存
		 */
		synchronized (_writeLock)
		{
			sqlDB = SqliteUtils.getInstance(context).getWDb();
			sqlDB.beginTransaction();
			try
			{
				for (int i = 0, len = list.size(); i < len; i++)
				{
					// getAsInteger parses the stored text, e.g. "12" gives 12. A missing or
					// non-numeric id throws inside the try, so the whole batch rolls back.
					int id = list.get(i).getAsInteger("id");
					L.i(TAG, "sqlite----往SQLITE数据库中添加数据"+id);
					// Rows whose id is already stored are skipped, not updated. exist() runs on
					// the same connection inside the transaction, so a repeated id later in the
					// batch is skipped too.
					if(!exist("employee_info", id))
					{
						sqlDB.insert("employee_info", null, list.get(i));
					}
				}
				sqlDB.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The finally block still runs and ends the transaction without marking it
				// successful, so every insert of the batch is undone.
				return false;
			}
			finally
			{
				sqlDB.endTransaction();
			}
		}
		return true;
	}
	
	/**
	 * 将用户和员工关系保存到sqlite
	 * @return false when the batch failed and was rolled back
	 */
	public boolean insertEmployeesShipInfo(List<?> empShipList)
	{
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (int i = 0, len = empShipList.size(); i < len; i++)
		{
			ContentValues values = new ContentValues();
			// 每个元素是 列名→值 的 Map
			for (Map.Entry<?, ?> e : ((Map<?, ?>) empShipList.get(i)).entrySet()) {
				values.put((String) e.getKey(), e.getValue() == null ? null : e.getValue().toString());
			}
			list.add(values);
		}
		/**
		 * 加锁保存
		 */
		synchronized (_writeLock)
		{
			sqlDB = SqliteUtils.getInstance(context).getWDb();
			sqlDB.beginTransaction();
			try
			{
				for (int i = 0, len = list.size(); i < len; i++)
				{
					// Relationship rows are keyed by d_id, the column exist() checks for this
					// table.
					int id = list.get(i).getAsInteger("d_id");
					if(!exist("employee_ship", id))
					{
						sqlDB.insert("employee_ship", null, list.get(i));
					}
				}
				sqlDB.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				sqlDB.endTransaction();
			}
		}
		return true;
	}

	/**
	 * 行总记录数
	 */
	public long getCount(Map<String, String> perMap)
	{
		long rtv = 0;
		Cursor cursor = null;
		try
		{
			sqlDB = SqliteUtils.getInstance(context).getRDb();
			//统计查询总记录数
			List<String> args = new ArrayList<String>();
			StringBuffer countBy = new StringBuffer();
			// Uses the same join and filters as queryEmployeesList but no LIMIT, so it counts
			// matches across all pages.
			countBy.append("select count(*) from employee_info t INNER JOIN employee_ship t1 ON t.id = t1.p_id where 1=1 ");
			if (!StringUtils.isEmpty(perMap.get("id").toString())){
				countBy.append(" and t1.z_id = ?");
				args.add(perMap.get("id").toString());
			}
			if (!StringUtils.isEmpty(perMap.get("employees.name").toString())){
				countBy.append(" and t.name like ?");
				args.add("%" + perMap.get("employees.name").toString() + "%");
			}
			
			cursor = sqlDB.rawQuery(countBy.toString(), args.toArray(new String[args.size()]));
			cursor.moveToFirst();
			// count(*) always yields one row. Any failure, including a missing perMap key, leaves
			// rtv at 0.
			rtv = cursor.getLong(0);
		}
		catch (Exception e)
		{
		}
		catch (Throwable e)
		{
		}
		finally
		{
			if(cursor != null){
				cursor.close();
			}
			
		}
		return rtv;
	}

	/**
	 * 查找当前数据时候已存在数据库
	 * @param table 数据表名
	 * @param id 唯一标识
	 * @return true 存在,false 不存在
	 */
	private boolean exist(String table,int id)
	{
		Cursor cursor = null;
		boolean exist = false;
		String selection = "id=?";
		// employee_ship is looked up by d_id; any other table by id.
		if(table.equals("employee_ship")){
			selection = "d_id=?";
		}
		String[] selectionArgs = { String.valueOf(id) };
		// Uses whichever connection the calling method last stored in sqlDB.
		cursor = sqlDB.query(table, null, selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext())
		{
			exist = true;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return exist;
	}

}
