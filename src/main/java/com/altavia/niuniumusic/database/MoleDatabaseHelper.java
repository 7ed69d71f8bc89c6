/*
 * Caches module entries in a SQLite table and reads them back as maps from column name to string.
 * addCache writes a list of ModuleItem rows inside one transaction. getModulelistCache returns the
 * rows with a given selected value in orderId order, and updateAll or update change order and
 * selection by module id. clearFeedTable empties the table and resets its autoincrement counter.
 * Two helpers escape and unescape quote and wildcard characters, using / as the escape character.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块缓存
 */
public class MoleDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "ZXFD1.db";
    public static final int DATABASE_VERSION = 5;

    public static final String MODULE_TABLE_NAME = "module";
    public static final String MODULE_ID = "id";
    public static final String MODULE_NAME = "name";
    public static final String MODULE_ORDERID = "orderId";
    public static final String MODULE_SELECTED = "selected";
    public static final String MODULE_CLASS_NAME = "class_name";
    public static final String MODULE_TYPE = "class_type";


    public MoleDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // selected is declared with type SELECTED, which SQLite's affinity rules give NUMERIC
        // affinity. class_name is NOT NULL, so inserting a module with a null class name fails.
        // The AUTOINCREMENT counter for _id lives in sqlite_sequence, which revertSeq resets.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MODULE_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + MODULE_ID
                + " INTEGER , " + MODULE_NAME + " TEXT," + MODULE_ORDERID + " INTEGER,"
                + MODULE_SELECTED + " SELECTED," + MODULE_CLASS_NAME + " TEXT NOT NULL," + MODULE_TYPE
                + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the cached modules, and they must be written again through
        // addCache.
        db.execSQL("DROP TABLE IF EXISTS " + MODULE_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 
     * 方法： 获取模块的缓存。
     * 
     * 返回： List<Map<String,String>> 缓存到的模块 .
     */
    public synchronized List<Map<String, String>> getModulelistCache(
            String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        // Any exception is swallowed, and the rows collected so far are returned, possibly as an
        // empty list.
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selection = MODULE_SELECTED + " = ?";
            // Selects rows whose selected value equals the bound argument, sorted by orderId
            // ascending. selectionArgs must hold exactly one value for the single placeholder.
            cursor = db.query(false, MODULE_TABLE_NAME, null, selection,
                    selectionArgs, null, null, MODULE_ORDERID, null);
            int cols_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < cols_len; i++) {
                    String cols_name = cursor.getColumnName(i);
                    // Every column, including _id, becomes a map entry. A null value is stored as
                    // an empty string, so readers need no null check.
                    String cols_values = cursor.getString(cursor
                            .getColumnIndex(cols_name));
                    if (cols_values == null) {
                        cols_values = "";
                    }
                    map.put(cols_name, cols_values);
                }
                list.add(map);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 
     * 方法： 添加模块到本地缓存 返回： int 添加成功的数量 .
     * 
     * @param userList
     *            需要缓存的模块集合
     */
    public int addCache(List<ModuleItem> userList) {
        SQLiteDatabase db = null;
        int count = 0;// 成功计数
        try {
            db = getWritableDatabase();
            // All inserts run in one transaction and are committed only when
            // setTransactionSuccessful runs after the loop.
            db.beginTransaction(); // 开始事务

            // id has no unique constraint, so adding the same list twice stores each module twice.
            for (ModuleItem user : userList) {


                ContentValues values = new ContentValues();
                values.put(MODULE_NAME, user.getName());
                values.put(MODULE_ID, user.getId());
                values.put(MODULE_ORDERID, user.getOrderId());
                values.put(MODULE_SELECTED, user.getSelected());
                values.put(MODULE_CLASS_NAME, user.getClassName());
                values.put(MODULE_TYPE, user.getModuleType());
                // insert returns -1 on failure, and failed items are left out of the count. For
                // example, three items with one null class name return 2.
                boolean ret = db.insert(MODULE_TABLE_NAME, null, values) != -1 ? true
                        : false;
                if (ret)
                    count++;

            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * 
     * 功能： 编辑模块
     * 
     * 返回： int 编辑成功的数量 .
     * 
     * @param moduLeList
     *            需要编辑的模块
     */
    public int updateAll(List<ModuleItem> moduLeList) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = getWritableDatabase();
            db.beginTransaction(); // 开始事务

            for (ModuleItem moduleItem : moduLeList) {

                ContentValues cv = new ContentValues();
                cv.put(MODULE_ORDERID, moduleItem.getOrderId());
                cv.put(MODULE_SELECTED, moduleItem.getSelected());
                // Rows are matched on the module id, not _id. Every row sharing that id is
                // updated, but the item is counted once.
                String[] whereValue = { moduleItem.getId() + "" };
                int temp = db.update(MODULE_TABLE_NAME, cv,
                        MODULE_ID + " = ?", whereValue);
                boolean ret = (temp > 0 ? true : false);
                if (ret)
                    count++;

            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * 
     * 
     * 功能 编辑模块
     */
    public boolean update(ModuleItem moduleItem) {
        boolean ret = false;
        // This runs without a transaction and closes the database after the single update. It
        // returns true when at least one row had that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MODULE_ORDERID, moduleItem.getOrderId());
        cv.put(MODULE_SELECTED, moduleItem.getSelected());
        String[] whereValue = { moduleItem.getId() + "" };
        int temp = db.update(MODULE_TABLE_NAME, cv, MODULE_ID + " = ?",
                whereValue);
        db.close();
        ret = (temp > 0 ? true : false);
        return ret;
    }


    /**
     * 清除数据
     */
    public void clearFeedTable() {
        // Deletes every row; revertSeq then sets the counter to 0, so the next insert gets _id 1.
        String sql = "DELETE FROM " + MODULE_TABLE_NAME + ";";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        revertSeq();
    }

    /**
     * 重置自增型ID
     */
    private void revertSeq() {
        String sql = "update sqlite_sequence set seq=0 where name='"
                + MODULE_TABLE_NAME + "'";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns an open cursor that the caller must close. The SQL runs exactly as given, with no
     * bound arguments.
     */
    public Cursor rawQuery(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    public String sqliteEscape(String keyWord) {
        if (null != keyWord)
            keyWord = keyWord.replace("/", "//").replace("'", "''")
                    .replace("[", "/[").replace("]", "/]").replace("%", "/%")
                    .replace("&", "/&").replace("_", "/_").replace("(", "/(")
                    .replace(")", "/)");
        // This check runs on the escaped text. <unknown> contains no escaped characters, so it
        // still matches and is replaced by a fixed label. Both null and empty input return an
        // empty string.
        if (!StringUtils.isEmpty(keyWord) && keyWord.equals("<unknown>"))
            keyWord = new String("未知艺术家");
        return StringUtils.isEmpty(keyWord) ? "" : keyWord;
    }

    public String sqliteEscape1(String keyWord) {
        if (keyWord == null)
            return keyWord;
        // Collapses // first and then undoes each escaped pair; for example, a/_b becomes a_b.
        // Unlike sqliteEscape, null returns null, and the <unknown> substitution is not reversed.
        keyWord = keyWord.replace("//", "/").replace("''", "'").replace("/[", "[").replace("/]", "]").replace("/%", "%")
                .replace("/&", "&").replace("/_", "_").replace("/(", "(").replace("/)", ")");
        return keyWord;
    }

}
