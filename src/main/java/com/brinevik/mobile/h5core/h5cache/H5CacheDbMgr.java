/*
 * Keeps the H5 cache's bookkeeping in a SQLCipher database with three tables. The first holds
 * per-block versions keyed by BLOCK_ID. The second holds downloaded resources keyed by URL, with
 * their file MD5 and owning block. The third is a KEY/VALUE config table that holds the offline
 * package version under an MD5-hashed key. Readers log any error and then return an empty
 * collection, null or "", so callers cannot tell a failure from no data. Writers build a
 * JSONObject, convert it with toContentValues and run inside a transaction; endTransaction rolls
 * that transaction back unless setTransactionSuccessful was reached.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.content.ContentValues;
import android.content.Context;

import com.brinevik.mobile.component.spstore.configdb.YTSQLiteOpenHelper;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheVersionVo;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.security.codec.Md5Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CacheDbMgr {

    private YTSQLiteOpenHelper dbHelper;


    public H5CacheDbMgr(Context context) {
        // The schema string joins the three CREATE TABLE statements with ";", and the helper is
        // given database version 1.
        dbHelper = new YTSQLiteOpenHelper(context, "YTPLH5Cache.db", 1, createSchemaSql());
    }

    /**
     * 查找所有缓存资源
     *
     * @return
     */
    public Queue<H5CacheResourceVo> findAllResources() {
        LinkedList<H5CacheResourceVo> caches = new LinkedList<H5CacheResourceVo>();
        Cursor cursor = null;
        try {
            // Rows are appended in the cursor's order, so the queue yields them in that order.
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            cursor = readableDatabase.rawQuery("select * from TH5CacheResource", null);
            while (cursor.moveToNext()) {
                H5CacheResourceVo vo = new H5CacheResourceVo();
                vo.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                vo.setFileMd5(cursor.getString(cursor.getColumnIndex("FILE_MD5")));
                vo.setInBlockId(cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID")));
                caches.add(vo);
            }
        } catch (Exception e) {
            // A failure partway through returns the rows read so far rather than an empty queue.
            H5CacheLog.e("H5CacheLog", "[dbmgr] 获取全部缓存信息失败，错误原因:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return caches;
    }

    /**
     * 根据路径查找缓存文件
     *
     * @param url
     * @return
     */
    public H5CacheResourceVo findResources(String url) {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            // URL is the primary key, so at most one row can match.
            cursor = readableDatabase.rawQuery("select * from TH5CacheResource where URL = ?", new String[]{url});
            if (cursor.moveToNext()) {
                H5CacheResourceVo vo = new H5CacheResourceVo();
                vo.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                vo.setFileMd5(cursor.getString(cursor.getColumnIndex("FILE_MD5")));
                vo.setInBlockId(cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID")));
                return vo;
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[dbmgr] 查找缓存文件失败，错误原因:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached both when no row matches and after a logged error.
        return null;
    }

    /**
     * 查找本地缓存版本信息
     *
     * @return
     */
    public List<H5CacheVersionVo> findLocalVersion() {
        ArrayList<H5CacheVersionVo> list = new ArrayList<H5CacheVersionVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            // There is one entry per block, since BLOCK_ID is the primary key.
            cursor = readableDatabase.rawQuery("select * from TH5CacheVersion", null);
            while (cursor.moveToNext()) {
                H5CacheVersionVo vo = new H5CacheVersionVo();
                vo.setBlockId(cursor.getInt(cursor.getColumnIndex("BLOCK_ID")));
                vo.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
                vo.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
                list.add(vo);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[dbmgr] 查找本地缓存版本信息失败，错误原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取当前离线包的版本号
     *
     * @return
     */
    public String getOfflineVersion() {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            // The key must be hashed the same way setOfflineVersion hashes it; a lookup by the
            // plain text would find nothing.
            String enKey = Md5Util.encode("H5CACHE_OFFLINE_VERSION");
            cursor = readableDatabase.rawQuery("select * from TH5CacheConfig WHERE KEY = ?", new String[]{enKey});
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("VALUE"));
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[dbmgr] 获取当前离线包版本失败，错误原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // "" covers both a version that was never set and a failed read.
        return "";
    }

    /**
     * 设置当前离线包版本号
     *
     * @param version
     */
    public void setOfflineVersion(String version) {
        try {
            JSONObject jo = new JSONObject();
            String enKey = "H5CACHE_OFFLINE_VERSION";
            // This first KEY value is overwritten further down, so of these two puts only VALUE
            // reaches the table unchanged.
            jo.put("KEY", enKey);
            jo.put("VALUE", version);
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            String key = Md5Util.encode(enKey);
            // stored under the hashed key that getOfflineVersion looks up
            jo.put("KEY", key);
            // KEY is the primary key, so replaceOrThrow overwrites the previous version row
            // instead of adding a second one, and it throws rather than returning -1 on failure.
            writableDatabase.replaceOrThrow("TH5CacheConfig", null, toContentValues(jo));
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[dbmgr] 设置当前离线包版本失败，错误原因：" + e.getMessage());
        }
    }

    /**
     * 清空缓存文件信息
     *
     * @return
     */
    public boolean clean() {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            // Both deletes commit together or not at all.
            writableDatabase.beginTransaction();
            writableDatabase.execSQL("DELETE FROM TH5CacheVersion");
            // TH5CacheConfig is not cleared, so the offline version survives a clean.
            writableDatabase.execSQL("DELETE FROM TH5CacheResource");
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[dbmgr] 清空缓存文件失败，错误原因:" + e.getMessage());
            // Returning here still runs finally, where endTransaction without the success mark
            // rolls back both deletes.
            return false;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
        return true;
    }

    /**
     * The block's old rows are deleted and its list inserted, in one transaction. insert returns
     * -1 instead of throwing on a conflict, so that row is skipped and the rest still commit. Each
     * row takes IN_BLOCK_ID from its vo.
     */
    public boolean updateLocalResource(int blockId, List<H5CacheResourceVo> resourceVoList) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // The block's list replaces its old rows, so changed checksums and removed files are
            // not kept.
            writableDatabase.delete("TH5CacheResource", "IN_BLOCK_ID = ?", new String[]{String.valueOf(blockId)});
            // An empty list only deletes the block's existing rows.
            for (H5CacheResourceVo vo : resourceVoList) {
                JSONObject jo = new JSONObject();
                jo.put("URL", vo.getUrl());
                jo.put("FILE_MD5", vo.getFileMd5());
                jo.put("IN_BLOCK_ID", vo.getInBlockId());
                // URL is the primary key and only this block's rows were deleted, so a URL still
                // held by another block's row is one such conflict.
                writableDatabase.insert("TH5CacheResource", null, toContentValues(jo));
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存资源失败(blockid:%d)，错误原因:%s", blockId, e.getMessage()));
            // A throw from JSONObject.put, delete or toContentValues rolls back the whole block
            // and leaves its old rows in place.
            return false;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }

        return true;
    }

    /**
     * Writes one version row per block, replacing any earlier row with the same BLOCK_ID inside
     * its own transaction. Failures are only logged, so the caller gets no signal of them.
     */
    public void updateLocalVersion(H5CacheVersionVo blockInfo) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            JSONObject jo = new JSONObject();
            jo.put("BLOCK_ID", blockInfo.getBlockId());
            jo.put("VERSION", blockInfo.getVersion());
            jo.put("STATUS", blockInfo.getStatus());
            // On a BLOCK_ID conflict, replace removes the old row and inserts this one, so the row
            // ends up holding exactly these three values.
            writableDatabase.replace("TH5CacheVersion", null, toContentValues(jo));
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存版本失败(blockid:%d)，错误原因:%s", blockInfo.getBlockId(), e.getMessage()));
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
    }

    // Copies every JSON field into ContentValues for an insert or replace
    private ContentValues toContentValues(JSONObject jo) throws JSONException {
        ContentValues values = new ContentValues();
        Iterator<String> names = jo.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = jo.get(name);
            // Integers keep SQLite's INTEGER type, and every other value is stored as text through
            // String.valueOf; for example, STATUS 2 is stored as 2 and VERSION "1.4" as "1.4".
            if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else {
                values.put(name, String.valueOf(value));
            }
        }
        return values;
    }

    private String createSchemaSql() {
        StringBuilder sb = new StringBuilder();
        // 版本信息表
        String Th5CacheVersion = "CREATE TABLE TH5CacheVersion(" + "BLOCK_ID INTEGER PRIMARY KEY," + "VERSION TEXT,"
                + "STATUS INTEGER)";
        // 资源包配置文件表
        String Th5CacheResource = "CREATE TABLE TH5CacheResource(" + "URL TEXT PRIMARY KEY," + "FILE_MD5 TEXT,"
                + "IN_BLOCK_ID INTEGER)";
        // 系统配置数据表
        String Th5CacheConfig = "CREATE TABLE TH5CacheConfig(" + "KEY TEXT PRIMARY KEY," + "VALUE TEXT)";
        // The tables are created in the order config, version, resource; none of them references
        // another.
        sb.append(Th5CacheConfig).append(";");
        sb.append(Th5CacheVersion).append(";");
        sb.append(Th5CacheResource);
        return sb.toString();
    }
}
