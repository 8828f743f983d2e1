/*
 * Opens a SQLCipher database whose password is the MD5 of its own name, and builds its contents
 * from one SQL script. The same initSql text runs when the database is first created and again on
 * every version upgrade, so on upgrade it runs against tables that already exist.
 */
package com.brinevik.mobile.component.spstore.configdb;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.security.codec.Md5Util;

import net.sqlcipher.DefaultDatabaseErrorHandler;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * sqlite 辅助类
 */
public class YTSQLiteOpenHelper extends SQLiteOpenHelper {


    private  String dbNameHash = null ;

    private String initSql = null;

    public YTSQLiteOpenHelper(Context context, String dbName, int dbVersion, String initSql) {
    	super(context, dbName, dbVersion, new DefaultDatabaseErrorHandler());
        this.dbNameHash = Md5Util.encode(dbName) ;
		this.initSql = initSql;
    }


	private void runInitSql(SQLiteDatabase db) {
		if (!StringUtil.isEmpty(initSql)) execSqlStatement(db, initSql);
	}

	/**
	 * The script is cut at every ';' and blank pieces are skipped; the first statement that throws
	 * stops the rest and is only logged, so onCreate or onUpgrade still returns normally.
	 */
	private void execSqlStatement(SQLiteDatabase db, String sqls) {
		try {
			// 多条SQL语句
			String[] sqlArray = sqls.split(";");
			for (String sql : sqlArray) {
				if (!StringUtil.isBlank(sql)) {
					db.execSQL(sql);
				}
			}

		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}

	}

    /**
     *  打开数据库
     */
    public SQLiteDatabase getWritableDatabase(){
        // Passes the name hash as the SQLCipher password, so the same dbName always opens the same
        // encrypted file.
        return getWritableDatabase(dbNameHash) ;
    }


	private void runUpgradeSql(SQLiteDatabase db) {
		if (!StringUtil.isEmpty(initSql)) execSqlStatement(db, initSql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logs.d("YTSQLiteOpenHelper", "onCreate");
		runInitSql(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logs.d("YTSQLiteOpenHelper", "onUpgrade");
		runUpgradeSql(db);
	}



}
