/*
 * Caches app data in a local SQLite database, "ChiefPolicyDB.db" at schema version 2, across
 * thirteen all-text tables whose names are the static fields below. Most tables hold a key plus a
 * JSON string, and the select methods parse those strings back into CityInfo, ExtraInfo, GovInfo
 * or MsgInfo objects, skipping rows that fail to parse. The favorite table instead stores one
 * column per GovInfo field. Callers get the shared helper through getInstance. Each method opens
 * the database through getWritableDatabase, so the first call after install or a version change
 * runs onCreate or onUpgrade. No insert checks for an existing key, so inserting the same data
 * twice leaves duplicate rows.
 */
package com.dalvotor.cheif.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvotor.cheif.models.CityInfo;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.models.Info;
import com.dalvotor.cheif.models.MsgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据
 */
public class ChiefPolicyDB extends SQLiteOpenHelper {

	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	public static ChiefPolicyDB mcpDB = null;
	/**
	 * Each table name is read at run time by the create statements and by every query, so changing
	 * one of these values points schema creation and all methods at a different table, while an
	 * existing database keeps its old table.
	 */
	public static String booktable = "booktable";
	public static String provincetable = "provincetable";
	public static String citytable = "citytable";
	public static String areatable = "areatable";
	public static String tradetable = "tradetable";
	public static String policytable = "policytable";
	public static String recievemsgtable = "recievemsgtable";
	public static String sentmsgtable = "sentmsgtable";
	public static String govermenttable = "governmenttable";
	public static String jobtypetable = "jobtypetable";
	public static String HistorySearchTable = "HistorySearchTable";
	public static String CompanyTable="CompanyTable";
	public static String favoriteTable="FavoriteTable";

	/**
	 * The first call builds the helper from the given context and caches it; every later call
	 * returns that same helper and ignores its context argument.
	 */
	public static ChiefPolicyDB getInstance(Context context) {
		if (null == mcpDB) {
			mcpDB = new ChiefPolicyDB(context);
		}
		return mcpDB;
	}

	/**
	 * The version number 2 decides what runs when the database is first opened: onCreate when no
	 * file exists, onUpgrade when the file carries an older version.
	 */
	public ChiefPolicyDB(Context context) {
		super(context, "ChiefPolicyDB.db", null, 2);
	}
	/**
	 * Runs only when the database file does not exist yet and creates all thirteen tables. Every
	 * column is text, and only the history, company and favorite tables mark columns NOT NULL.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String createBooktable = "create table " + booktable
				+ " (bid text,book text)";
		String createProvincetable = "create table " + provincetable
				+ " (code text,province text)";
		String createCitytable = "create table " + citytable
				+ " (code text,city text)";
		String createAreatable = "create table " + areatable
				+ " (code text,name text)";
		String createPolicytable = "create table " + policytable
				+ " (pid text,policy text)";
		String createTradetable = "create table " + tradetable
				+ " (worktype text,jobtype text)";
		String createRecievemsgtable = "create table " + recievemsgtable
				+ " (mid text,message text)";
		String createSentmsgtable = "create table " + sentmsgtable
				+ " (mid text,message text)";
		String createGovernmenttable = "create table " + govermenttable
				+ " (id text,government text)";
		String createjobtypetable="create  table "+ jobtypetable +" (code text, name text,son text)";
		String createHistorySearchTable="create  table "+ HistorySearchTable +" (time text NOT NULL, area text, content1 text, content2 text)";
		String createCompanyTable="create  table "+ CompanyTable +" (id text NOT NULL, name text NOT NULL)";
		// Column positions 0 to 13 here, id through isfav, must match the indices queryFavorite
		// reads by position; adding or reordering columns shifts those reads.
		String createFavoriteTable="create  table "+ favoriteTable +" (id text NOT NULL, depart text, title text, content text, pubDate text, type text, creater text, url text, fromSource text,isTop text, address text, comments text, views text, isfav text)";
		db.execSQL(createBooktable);
		db.execSQL(createProvincetable);
		db.execSQL(createCitytable);
		db.execSQL(createAreatable);
		db.execSQL(createPolicytable);
		db.execSQL(createTradetable);
		db.execSQL(createRecievemsgtable);
		db.execSQL(createSentmsgtable);
		db.execSQL(createGovernmenttable);
		db.execSQL(createjobtypetable);
		db.execSQL(createHistorySearchTable);
		db.execSQL(createCompanyTable);
		db.execSQL(createFavoriteTable);
	}

	/**
	 * Rather than dropping tables, this creates only those that are missing, so rows already
	 * cached in existing tables survive the version change. The statements duplicate onCreate's
	 * and must be kept in step with them, because a table that already exists keeps its older
	 * layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String createBooktable = "create table " + booktable
				+ " (bid text,book text)";
		String createProvincetable = "create table " + provincetable
				+ " (code text,province text)";
		String createCitytable = "create table " + citytable
				+ " (code text,city text)";
		String createAreatable = "create table " + areatable
				+ " (code text,name text)";
		String createPolicytable = "create table " + policytable
				+ " (pid text,policy text)";
		String createTradetable = "create table " + tradetable
				+ " (worktype text,jobtype text)";
		String createRecievemsgtable = "create table " + recievemsgtable
				+ " (mid text,message text)";
		String createSentmsgtable = "create table " + sentmsgtable
				+ " (mid text,message text)";
		String createGovernmenttable = "create table " + govermenttable
				+ " (id text,government text)";
		String createjobtypetable="create  table "+ jobtypetable +" (code text, name text,son text)";
		String createHistorySearchTable="create  table "+ HistorySearchTable +" (time text NOT NULL, area text, content1 text, content2 text)";
		String createCompanyTable="create  table "+ CompanyTable +" (id text NOT NULL, name text NOT NULL)";
		String createFavoriteTable="create  table "+ favoriteTable +" (id text NOT NULL, depart text, title text, content text, pubDate text, type text, creater text, url text, fromSource text,isTop text, address text, comments text, views text, isfav text)";
		// Each check queries sqlite_master, so running this on a database that already has every
		// table creates nothing.
		if (!isExist(db,booktable)) {
			db.execSQL(createBooktable);
		}
		if (!isExist(db,provincetable)) {
			db.execSQL(createProvincetable);
		}
		if (!isExist(db,citytable)) {
			db.execSQL(createCitytable);
		}
		if (!isExist(db,areatable)) {
			db.execSQL(createAreatable);
		}
		if (!isExist(db,policytable)) {
			db.execSQL(createPolicytable);
		}
		if (!isExist(db,tradetable)) {
			db.execSQL(createTradetable);
		}
		if (!isExist(db,recievemsgtable)) {
			db.execSQL(createRecievemsgtable);
		}
		if (!isExist(db,sentmsgtable)) {
			db.execSQL(createSentmsgtable);
		}
		if (!isExist(db,govermenttable)) {
			db.execSQL(createGovernmenttable);
		}
		if (!isExist(db,jobtypetable)) {
			db.execSQL(createjobtypetable);
		}
		if (!isExist(db,HistorySearchTable)) {
			db.execSQL(createHistorySearchTable);
		}
		if (!isExist(db,CompanyTable)) {
			db.execSQL(createCompanyTable);
		}
		if (!isExist(db,favoriteTable)) {
			db.execSQL(createFavoriteTable);
		}
	}
	
	/**
	 * Counts sqlite_master entries of type table with the trimmed name and returns true when the
	 * count is above zero. The cursor is closed on both return paths, and a null name throws when
	 * trimmed.
	 */
	public boolean isExist(SQLiteDatabase db,String table){
		boolean res=false;
		String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
        Cursor cursor= db.rawQuery(sql, new String[]{table.trim()});
        if(cursor.moveToNext()){
            int count = cursor.getInt(0);
            if(count>0){
            	res=true;
            	cursor.close();
            	return res;
            }
        }   
        cursor.close();
        return  res;
	}
	
	/**
	 * 查询所有收藏的数据
	 * @param selection
	 * @param order
	 * @param list
	 * @return
	 */
	public boolean queryFavorite(String selection,String order,List<GovInfo> list){
		// selection is raw SQL with no bound arguments, so any values must already be written into
		// the string. order is a raw ORDER BY clause, and null for either means no filter or no
		// ordering.
		SQLiteDatabase sqlite=getWritableDatabase();
		Cursor cursor=sqlite.query(favoriteTable, null, selection, null, null, null, order);
		// With no matching rows, the caller's list is left untouched and false is returned. Only
		// when rows exist is the list cleared and refilled, and then true is returned.
		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			list.clear();
			while (!cursor.isAfterLast()) {
				GovInfo govinfo=new GovInfo();
				govinfo.setId(cursor.getString(0));
				govinfo.setDepart(cursor.getString(1));
				govinfo.setTitle(cursor.getString(2));
				govinfo.setContent(cursor.getString(3));
				govinfo.setPubDate(cursor.getString(4));
				govinfo.setType(cursor.getString(5));
				govinfo.setCreater(cursor.getString(6));
				govinfo.setUrl(cursor.getString(7));
				govinfo.setFromSource(cursor.getString(8));
				govinfo.setIsTop(cursor.getString(9));
				govinfo.setAddress(cursor.getString(10));
				govinfo.setComments(cursor.getString(11));
				govinfo.setViews(cursor.getString(12));
				// insertFavorite stores "0" in isfav, so "0" here means favorited; any other
				// value, including SQL NULL, gives false.
				if("0".equals(cursor.getString(13))){
					govinfo.setIsfav(true);
				}else{
					govinfo.setIsfav(false);
				}
				list.add(govinfo);
				cursor.moveToNext();
			}
			if(cursor!=null){
				cursor.close();
			}
			return true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return false;
	}
	
	/**
	 * 收藏
	 * @param govinfo
	 * @return
	 */
	public boolean insertFavorite(GovInfo govinfo){
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("id", govinfo.getId());
		cv.put("depart", govinfo.getDepart());
		cv.put("title", govinfo.getTitle());
		cv.put("content", govinfo.getContent());
		cv.put("pubDate", govinfo.getPubDate());
		cv.put("type", govinfo.getType());
		// The govinfo's own creater value is not stored. The column gets the save time as twelve
		// digits: two each for year, month, day, 24-hour hour, minute and second.
		Long time=System.currentTimeMillis();
		SimpleDateFormat format=new SimpleDateFormat("yyMMddHHmmss");
		Date currentTime=new Date(time);
		String tempTime=format.format(currentTime);
		cv.put("creater", tempTime);
		cv.put("url", govinfo.getUrl());
		cv.put("fromSource", govinfo.getFromSource());
		cv.put("isTop", govinfo.getIsTop());
		cv.put("address", govinfo.getAddress());
		cv.put("comments", govinfo.getComments());
		cv.put("views", govinfo.getViews());
		cv.put("isfav", "0");
		
		// insertOrThrow raises SQLException on failure instead of returning -1, so a false result
		// comes only from a row id below 1.
		long result=db.insertOrThrow(favoriteTable, null, cv);
		return result>=1? true : false;
	}
	
	/**
	 * 取消收藏，删除记录
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deleteFavorite(String whereClause,String[] whereArgs){
		// whereClause uses ? placeholders filled from whereArgs in order, and a null clause
		// deletes every favorite. The method returns true when at least one row was removed.
		SQLiteDatabase db=getWritableDatabase();
		int result=db.delete(favoriteTable, whereClause, whereArgs);
		return result==0 ? false : true;
	}
	
	/**
	 * 修改记录
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateFavorite(ContentValues cv,String whereClause,String[] whereArgs){
		// cv maps column names to new values. For example, setting "isfav" to anything other than
		// "0" makes queryFavorite report that row as not favorited. The method returns true when
		// at least one row changed.
		SQLiteDatabase db=getWritableDatabase();
		int result=db.update(favoriteTable,cv,whereClause,whereArgs);
		return result==0?false:true;
	}
	
	
	/**
	 * 增加
	 * @param table
	 * @param cv
	 * @return
	 */
	public boolean insert(String table,ContentValues cv){
		// Inserts into any table the caller names. The result is true only when the new row id is
		// greater than 1, and SQL failures surface as SQLException.
		SQLiteDatabase db=getWritableDatabase();
		long result=db.insertOrThrow(table, null,cv);
		return result>1? true : false;
	}
	
	/**
	 * 条件查询
	 * @param table
	 * @param selection
	 * @return
	 */
	public boolean query(String table,String selection,String order,List<Info> list){
		// selection is raw SQL without bound arguments. Rows are appended to the caller's list
		// without clearing it, so repeated calls accumulate. Each Info holds that row's columns as
		// strings in table column order, with SQL NULL kept as null.
		SQLiteDatabase sqlite=getWritableDatabase();
		Cursor cursor=sqlite.query(table, null, selection, null, null, null, order);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			//每遍历一行新建一个info对象
			Info info=new Info();
			List<Object> objs=new ArrayList<Object>();
			//遍历每行的数据，然后转存为字符串
			for (int i = 0; i <cursor.getColumnCount(); i++) {
				objs.add(cursor.getString(i));
				
			}
			info.setObject(objs);
			list.add(info);
			cursor.moveToNext();
		}
		if(cursor!=null){
			cursor.close();
		}
		// The result is false in every case, so callers can learn about rows only from the list.
		return false;
	}
	
	/**
	 * 条件查询
	 * @param table
	 * @param selection
	 * @return
	 */
	public boolean query(String table,String selection,String order,Info[] list){
		// Rows are first collected into a new array sized to the row count, because the caller's
		// array cannot be resized; that array only receives a copy.
		SQLiteDatabase sqlite=getWritableDatabase();
		Cursor cursor=sqlite.query(table, null, selection, null, null, null, order);
		cursor.moveToFirst();
		Info[] mlist=new Info[cursor.getCount()];
		while (!cursor.isAfterLast()) {
			//每遍历一行新建一个info对象
			Info info=new Info();
			//遍历每行的数据，然后转存为字符串
			List<Object> objs=new ArrayList<Object>();
			for (int i = 0; i <cursor.getColumnCount(); i++) {
				objs.add(cursor.getString(i));
			}
			info.setObject(objs);
			// getPosition counts from 0, so with three rows the entries land in mlist[0], mlist[1]
			// and mlist[2], filling the array of length 3 exactly.
			mlist[cursor.getPosition()]=info;
			cursor.moveToNext();
		}
		// For example, with 3 rows and a caller array of length 2, only the first two Info objects
		// are copied and true is returned; with a longer caller array, its extra slots keep
		// whatever they held before.
		if(cursor!=null){
			cursor.close();
		}
		// The rows are copied into the caller's array as far as it has room. This returns true if
		// any row was read.
		System.arraycopy(mlist, 0, list, 0, Math.min(mlist.length, list.length));
		return mlist.length!=0;
	}
	
	/**
	 * 删除数据
	 * @param table 表
	 * @param whereClause  ?在一般情况下表示where 列名 = ?,如果是"?,?"的形式表示where列名 in (?,?);
	 * @param whereArgs 筛选条件
	 * @return 如果删除了数据返回true，如果没有删除数据返回false
	 */
	public boolean delete(String table,String whereClause,String[] whereArgs){
		// The three arguments go straight to SQLiteDatabase.delete, so a null whereClause removes
		// every row of the table.
		SQLiteDatabase sqlite=getWritableDatabase();
		int result = sqlite.delete(table, whereClause, whereArgs);
		return result!=0 ? true:false;
	}
	
	/**
	 * 修改数据
	 * @param table 表
	 * @param cv 数据的哈希表
	 * @param whereClause  ?在一般情况下表示where 列名 = ?,如果是"?,?"的形式表示where列名 in (?,?);
	 * @param whereArgs 筛选条件
	 * @return 如果修改了数据返回true，如果没有修改数据返回false
	 */
	public boolean update(String table,ContentValues cv,String whereClause,String[] whereArgs){
		SQLiteDatabase sqlite=getWritableDatabase();
		// Returns true when at least one row matched and was rewritten.
		int result=sqlite.update(table, cv,whereClause, whereArgs);
		return result!=0?true:false;
	}
	
	/**
	 * 插入用户书籍对象
	 * @return
	 */
	public boolean insertBook(String bid,String strbook) {
		// Adds one row per call, with the book JSON stored as text under bid. selectAllBook later
		// keeps only the last row that parses.
		SQLiteDatabase sqlite = getWritableDatabase();
		//使用cv储存要输入的数据
		ContentValues cv=new ContentValues();
		cv.put("bid", bid);
		cv.put("book", strbook);
		
		//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
		long result=sqlite.insertOrThrow(booktable, null,cv);
		return result>1? true : false;
	}

	/**
	 * 插入行政区划数据
	 * @param provinces 获取的行政区划的集合
	 */
	public void insertProvince(List<ExtraInfo> provinces) {
		// Each province becomes its own row of code and name. There is no surrounding transaction,
		// so if one insert throws, the provinces before it stay in the table and the rest are not
		// written. An empty list inserts nothing.
		SQLiteDatabase sqlite = getWritableDatabase();
		for (int i = 0; i < provinces.size(); i++) {
			ContentValues cv=new ContentValues();
			cv.put("code", provinces.get(i).getCode());
			cv.put("province", provinces.get(i).getName());
			sqlite.insertOrThrow(provincetable, null,cv);
		}

	}

	public boolean insertCity(String provinceCode, String cityjs) {
		// The city column holds a JSON array string of all cities under this province code.
		// selectAllCityinfo and selectCityByProvince expand it back into one object per array
		// element.
		SQLiteDatabase sqlite = getWritableDatabase();
		//使用cv储存要输入的数据
		ContentValues cv=new ContentValues();
		cv.put("code", provinceCode);
		cv.put("city", cityjs);
		//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
		long result=sqlite.insertOrThrow(citytable, null,cv);
		return result>1? true : false;
	}
	
	/**
	 * 查询所有城市（后台返回的是各个地级市的json）
	 * @return
	 */
	public List<CityInfo> selectAllCityinfo() {
		// Each row's JSON array is expanded into CityInfo objects in row order. If the text is not
		// a valid array, or converting an element throws, that row stops at that point: objects
		// already added from it stay, and the next row is read.
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor sqlCursor = sqlite.query(citytable, null, null,
				null, null, null, null);
		List<CityInfo> list = new ArrayList<CityInfo>();
		sqlCursor.moveToFirst();
		while (!sqlCursor.isAfterLast()) {
			String strjson = sqlCursor.getString(sqlCursor
					.getColumnIndex("city"));
			try {
				JSONArray jsa = new JSONArray(strjson);
				for (int j = 0; j < jsa.length(); j++) {
					JSONObject mJSONObject = jsa.getJSONObject(j);
					CityInfo info = new CityInfo(mJSONObject);
					list.add(info);
				}
			} catch (Exception e) {
			}
			sqlCursor.moveToNext();
		}
		if (sqlCursor != null) {
			sqlCursor.close();
		}
		return list;
	}

	/**
	 * 插入二级区划
	 * @param province 市名
	 * @param city  县名
	 * @return
	 */
	public boolean insertArea(String province, String city) {
		// The code column receives the province argument and the name column the city argument.
		// The method returns true whenever the insert does not throw.
		SQLiteDatabase localsqlDb = getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("code", province);
		cv.put("name", city);
		//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
		System.out.println("------city--->"+city);
		localsqlDb.insertOrThrow(areatable, null, cv);

		return true;
	}

	/**
	 * 插入政策
	 * @param paramlist
	 * @return
	 */
	public boolean insertPolicy(List<GovInfo> paramlist) {
		// Each GovInfo is stored as its id plus the JSON from toJSONString, which selectAllPolicy
		// feeds back into the GovInfo JSON constructor.
		SQLiteDatabase sqlite = getWritableDatabase();
		for (int i = 0; i < paramlist.size(); i++) {
			ContentValues cv=new ContentValues();
			//使用cv储存要输入的数据
			cv.put("pid", paramlist.get(i).getId());
			cv.put("policy", paramlist.get(i).toJSONString());
			//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
			sqlite.insertOrThrow(policytable, null,cv);
		}
		
		return true;
	}

	/**
	 * 插入行业类别
	 * @param worktype
	 * @return
	 */
	public boolean insertTrade(String worktype) {
		// Only the worktype column is filled; jobtype stays NULL. The readers parse this text as
		// one JSON object mapping trade codes to names.
		SQLiteDatabase localsqlDb = getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("worktype", worktype);
		//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
		localsqlDb.insertOrThrow(tradetable, null, cv);
		return true;
	}
	
	/**
	 * 插入接收的消息
	 * @param messages
	 * @return
	 */
	public boolean insertRecieveMessage(List<MsgInfo> messages){
		// Messages are written one row each in list order, with the id under mid and the message
		// serialised to JSON under message; selectAllRecieveMsg reads them back.
		SQLiteDatabase sqlite = getWritableDatabase();
		for (int i = 0; i < messages.size(); i++) {
			ContentValues cv=new ContentValues();
			//使用cv储存要输入的数据
			cv.put("mid", messages.get(i).getId());
			cv.put("message", messages.get(i).toJSONString());
			//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
			sqlite.insertOrThrow(recievemsgtable, null,cv);
		}
		return true;
	}
	
	public boolean insertSentMessage(List<MsgInfo> messages){
		// Same layout as insertRecieveMessage, but in the sent-message table, which
		// selectAllSentMsg reads.
		SQLiteDatabase sqlite = getWritableDatabase();
		for (int i = 0; i < messages.size(); i++) {
			ContentValues cv=new ContentValues();
			//使用cv储存要输入的数据
			cv.put("mid", messages.get(i).getId());
			cv.put("message", messages.get(i).toJSONString());
			//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
			sqlite.insertOrThrow(sentmsgtable, null,cv);
		}
		return true;
	}
	
	/**
	 * 插入政府
	 * @param id
	 * @param strgovern
	 * @return
	 */
	public boolean insertGovernment(String id, String strgovern){
	// The government text is stored as given, and selectAllGovern returns it unparsed. The result
	// is true only for a row id above 1.
	SQLiteDatabase sqlite = getWritableDatabase();
	//使用cv储存要输入的数据
	ContentValues cv=new ContentValues();
	cv.put("id", id);
	cv.put("government", strgovern);
	//做完数据插入操作，参数null字符串用来存放未赋值的集合引用
	long result=sqlite.insertOrThrow(govermenttable, null,cv);
	return result>1? true : false;
	}
	public boolean insertJobtype(String code,String name,String strJson){
		// son holds a JSON array of sub-categories that selectSubJobType expands. That lookup
		// matches on the name column, so name is the value callers search by.
		SQLiteDatabase sqlite = getWritableDatabase();
		//使用cv储存要输入的数据
		ContentValues cv=new ContentValues();
		cv.put("code", code);
		cv.put("name", name);
		cv.put("son", strJson);
		long result=sqlite.insertOrThrow(jobtypetable, null, cv);
		return result>=1?true:false;
	
	}


	// 删除书籍表中的所有数据
	public boolean deleteAllBook() {
		// Removes every row but keeps the table. execSQL throws on SQL errors, so true is returned
		// whenever the statement completes; the other deleteAll methods work the same way on their
		// own tables.
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + booktable);
		return true;
	}

	// 删除行政区划表中的所有数据
	public boolean deleteAllProvince() {
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + provincetable);
		return true;
	}

	public boolean deleteAllCity() {
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + citytable);
		return true;
	}
	
	public boolean deleteAllArea() {
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + areatable);
		return true;
	}

	public boolean deleteAllPolicy() {
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + policytable);
		return true;
	}

	public boolean deleteAllTrade() {
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + tradetable);
		return true;
	}
	
	/**
	 * After this, selectAllRecieveMsg returns an empty list until new messages are inserted.
	 */
	public boolean deleteAllRecieveMsg(){
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + recievemsgtable);
		return true;
	}
	
	public boolean deleteAllSentMsg(){
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + sentmsgtable);
		return true;
	}
	
	public boolean deleteAllGovern(){
		SQLiteDatabase localsqlDb = getWritableDatabase();
		localsqlDb.execSQL("delete from " + govermenttable);
		return true;
	}

	/**
	 * 选择所有行政区划
	 * @return
	 */
	public List<ExtraInfo> selectAllProvince() {
		// Each row becomes an ExtraInfo of code and province name, in stored order with no
		// sorting, unlike the trade and job-type selects.
		List<ExtraInfo> ResList = new ArrayList<ExtraInfo>();
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(provincetable, null, null, null, null,
				null, null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			//取出表中每行的数据
			String code = mcursor.getString(mcursor.getColumnIndex("code"));
			String name = mcursor.getString(mcursor.getColumnIndex("province"));
			ResList.add(new ExtraInfo(code, name));
			mcursor.moveToNext();
		}

		if (mcursor != null) {
			mcursor.close();
		}
		return ResList;
	}

	// 根据省份编码查询城市
	public List<ExtraInfo> selectCityByProvince(String provinceCode) {
		List<ExtraInfo> citylist=new ArrayList<ExtraInfo>();
		SQLiteDatabase sqlite = getWritableDatabase();
		// The province code is bound as an argument, so it needs no quoting, and each row with
		// that code contributes the elements of its JSON array. Only JSONException is caught, so
		// any other exception from the ExtraInfo constructor reaches the caller.
		Cursor mcursor = sqlite.query(citytable, null, "code=?", new String[] { provinceCode },
				null, null, null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			String strjson = mcursor.getString(mcursor
					.getColumnIndex("city"));
			try {
				JSONArray jsa = new JSONArray(strjson);
				for (int j = 0; j < jsa.length(); j++) {
					JSONObject mJSONObject = jsa.getJSONObject(j);
					ExtraInfo info = new ExtraInfo(mJSONObject);
					citylist.add(info);
				}
			} catch (JSONException e) {
			}
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return citylist;
	}

	/**
	 * 选择行业
	 * @return
	 */
	public List<ExtraInfo> selectWorktype() {
		SQLiteDatabase localsql = getWritableDatabase();
		List<ExtraInfo> list = new ArrayList<ExtraInfo>();
		Cursor cursor = localsql.query(tradetable, null, null, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String strJson = cursor.getString(cursor.getColumnIndex("worktype"));
			try {
				// For example, a row holding {"2":"B","1":"A"} yields one entry per key, (2,"B")
				// and (1,"A"), which the later sort puts in order. A key that is not an integer
				// makes Integer.valueOf throw, which ends that row while keeping entries already
				// added from it.
				JSONObject json = new JSONObject(strJson);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					list.add(new ExtraInfo(Integer.valueOf(key), json
							.optString(key)));
				}
			} catch (Exception e) {
				// The row is skipped; the cursor is closed after the loop.
			}
			cursor.moveToNext();
		}
		// Orders the merged entries from all rows using ExtraInfo's own compareTo.
		Collections.sort(list);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	// 根据编码查询行业名称
	public String selectWorktypeByid(String worktypecode) {
		// Every row is scanned, and each one overwrites result with optString, which gives "" when
		// the key is absent. The returned name therefore comes from the last row that parses, and
		// is "" when the table is empty or that row lacks the code.
		SQLiteDatabase localsql = getWritableDatabase();
		String result = "";
		Cursor cursor = localsql.query(tradetable, null, null, null, null, null,
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String strJson = cursor.getString(cursor.getColumnIndex("worktype"));
			try {
				JSONObject json = new JSONObject(strJson);
				result = json.optString(worktypecode);
			} catch (Exception e) {
			}
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据code选择行业名称
	 */
	public String selectTradeNameByCode(String tradeCode) {
		// Unlike selectWorktypeByid, result changes only when a row actually contains tradeCode,
		// so a match survives later rows that lack it. With several matches the last one wins, and
		// "" means no row had the code.
		String result = "";
		SQLiteDatabase sqlite = getWritableDatabase();;
		Cursor mcursor = sqlite.query(tradetable, null, null, null, null,
				null, null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			//取出表中每行的数据：行业编码到名称的JSON
			String strJson = mcursor.getString(mcursor.getColumnIndex("worktype"));
			try {
				JSONObject json = new JSONObject(strJson);
				if (json.has(tradeCode)) {
					result = json.getString(tradeCode);
				}
			} catch (JSONException e) {
			}
			mcursor.moveToNext();
		}

		if (mcursor != null) {
			mcursor.close();
		}
		return result;
	}

	// 查询所有书籍
	public JSONObject selectAllBook() {
		// Returns the JSON of the last row whose text parses, or null when the table is empty or
		// no row parses; earlier rows are read and discarded.
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(booktable, null, null, null, null, null,
				null);
		mcursor.moveToFirst();
		JSONObject json = null;
		while (!mcursor.isAfterLast()) {
			// 存放json数据的字符串
			String strjson = mcursor.getString(mcursor.getColumnIndex("book"));
			try {
				json = new JSONObject(strjson);
			} catch (JSONException e) {
			}
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return json;
	}

	public List<MsgInfo> selectAllRecieveMsg() {
		// Rows that fail to parse are logged through Logger.d and skipped, so the list can be
		// shorter than the table.
		List<MsgInfo> mlist = new ArrayList<MsgInfo>();
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(recievemsgtable, null, null, null, null, null,
				null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			// 存放json数据的字符串
			String strjson = mcursor.getString(mcursor.getColumnIndex("message"));
			try {
				mlist.add(new MsgInfo(new JSONObject(strjson)));
			} catch (JSONException e) {
				Logger.d(e);
			}
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return mlist;
	}
	
	public List<MsgInfo> selectAllSentMsg() {
		// Mirrors selectAllRecieveMsg for the sent-message table.
		List<MsgInfo> mlist = new ArrayList<MsgInfo>();
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(sentmsgtable, null, null, null, null, null,
				null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			// 存放json数据的字符串
			String strjson = mcursor.getString(mcursor.getColumnIndex("message"));
			try {
				mlist.add(new MsgInfo(new JSONObject(strjson)));
			} catch (JSONException e) {
				Logger.d(e);
			}
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return mlist;
	}
	
	
	public List<GovInfo> selectAllPolicy() {
		// Rows whose policy text is not valid JSON are skipped without logging; the rest become
		// GovInfo objects in stored order.
		List<GovInfo> list = new ArrayList<GovInfo>();
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(policytable, null, null, null, null, null,
				null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			String strjson = mcursor
					.getString(mcursor.getColumnIndex("policy"));
			try {
				list.add(new GovInfo(new JSONObject(strjson)));
			} catch (JSONException e) {
			}
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return list;
	}
	
	public List<String> selectAllGovern() {
		// Returns each row's government column as raw text, with SQL NULL passed through as null.
		List<String> list = new ArrayList<String>();
		SQLiteDatabase sqlite = getWritableDatabase();
		Cursor mcursor = sqlite.query(govermenttable, null, null, null, null, null,
				null);
		mcursor.moveToFirst();
		while (!mcursor.isAfterLast()) {
			String strColumn = mcursor
					.getString(mcursor.getColumnIndex("government"));
			list.add(strColumn);
			mcursor.moveToNext();
		}
		if (mcursor != null) {
			mcursor.close();
		}
		return list;
	}
	
	public List<ExtraInfo> selectJobtype(){
		// Builds the top-level job types from code and name only, without reading the son JSON,
		// and sorts them by ExtraInfo's ordering.
		SQLiteDatabase localsql = getWritableDatabase();
		List<ExtraInfo> list = new ArrayList<ExtraInfo>();
		Cursor cursor = localsql.query(jobtypetable, null, null, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String code = cursor.getString(cursor.getColumnIndex("code"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			ExtraInfo info=new ExtraInfo(code, name);
			list.add(info);
			cursor.moveToNext();
		}
		Collections.sort(list);
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据类别名称返回所有二级类别的列表
	 * @param code
	 * @return
	 */
	public List<ExtraInfo> selectSubJobType(String code){
		SQLiteDatabase sqlite = getWritableDatabase();
		List<ExtraInfo> lst = new ArrayList<ExtraInfo>();
		// The argument is compared with the name column, not code. A value equal to a row's name
		// returns the elements of that row's son array, sorted, while a row whose son text fails
		// to parse contributes only the elements before the failure.
		Cursor cursor = sqlite.query(jobtypetable, null, "name=?", new String[]{code}, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String strjson = cursor.getString(cursor.getColumnIndex("son"));
			try {
				JSONArray jsa = new JSONArray(strjson);
				for(int i = 0; i < jsa.length(); i++){
					lst.add(new ExtraInfo(jsa.getJSONObject(i)));
				}
			} catch (JSONException e) {
			}
			cursor.moveToNext();		
		}
		Collections.sort(lst);
		if (cursor != null) {
			cursor.close();
		}
		return lst;
	}

}
