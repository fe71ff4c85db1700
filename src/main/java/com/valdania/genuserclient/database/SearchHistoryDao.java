/*
 * Keeps a short history of search keywords in the historySearch table, grouped by an integer type.
 * Keywords are stored as entered and listed newest first, at most ten per type. They can be
 * matched by prefix and deleted one at a time or by whole type, and each method opens and closes
 * the database itself.
 */
package com.valdania.genuserclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdania.genuserclient.model.SearchHistoryItem;

import java.util.ArrayList;

public class SearchHistoryDao {
    private static SearchHistoryDao searchHistoryDao;
    private DatabaseHelper helper;

    public SearchHistoryDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * 拿到本类实例
     *
     * @param context
     * @return
     */
    public static SearchHistoryDao getInstance(Context context) {
        // The first instance created is kept in a static field, so its helper holds the context
        // from the first call and later contexts are ignored; the constructor is public, so
        // separate instances can still be made.
        if (searchHistoryDao == null) {
            searchHistoryDao = new SearchHistoryDao(context);
        }
        return searchHistoryDao;
    }

    /**
     * 插入关键字
     *
     * @param key
     * @param type
     */
    public boolean insertHistory(String key, int type) {
        // Nothing checks for an existing entry, so searching the same keyword twice stores two
        // rows, and both appear in listings.
        boolean flag;
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();

        sql.append("insert into ").append(DatabaseHelper.historySearchTable).append("(").append("content,type").append(") ").append("values ").append("(? ,?)");
        try {
            db.execSQL(sql.toString(), new Object[]{String.valueOf(key), String.valueOf(type)});
            flag = true;
        } catch (SQLException e) {
            flag = false;
            Log.e("mydata.db", "insert failed");
        } finally {
            db.close();
        }

        return flag;
    }

    /**
     * 根据类型删除
     *
     * @param type
     */
    public void deleteByType(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // type is bound as text, for example "2"; when this is compared with the INT type column,
        // numeric affinity applies, so it matches rows that store 2.
        db.delete(DatabaseHelper.historySearchTable,
                "type=?",
                new String[]{type + ""});
        db.close();
    }

    /**
     * 根据类型和关键字删除
     *
     * @param type
     * @param key
     */
    public void deleteHistory(int type, String key) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The type is put in quotes, as type='2'; SQLite turns that literal into a number when
        // comparing it with the INT column, so it matches the same rows as deleteByType, narrowed
        // to one exact content.
        db.execSQL("delete from historySearch where type='" + type + "' and content=?", new Object[]{String.valueOf(key)});
        db.close();
    }

    public ArrayList<SearchHistoryItem> queryHistoryByType(int type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<SearchHistoryItem> historys = new ArrayList<SearchHistoryItem>();
        // "limit 0,10" skips none and takes ten, so with _id descending the ten most recently
        // inserted keywords of this type come back.
        Cursor cursor = db.rawQuery("select * from historySearch where type=" + type + " order by _id desc limit 0,10 ", null);
        while (cursor.moveToNext()) {
            SearchHistoryItem historyItem = new SearchHistoryItem();
            historyItem.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            historyItem.setContent(cursor.getString(cursor.getColumnIndex("content")));
            historys.add(historyItem);
        }
        cursor.close();
        db.close();
        return historys;
    }

    /**
     * @param key
     * @param type
     * @return
     */
    public ArrayList<SearchHistoryItem> searchHistory(String key, int type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<SearchHistoryItem> historys = new ArrayList<SearchHistoryItem>();
        // The key is bound with a trailing %, so "ab" matches "abc" and also "AB1", because SQLite
        // LIKE ignores ASCII case by default, and a % or _ inside the key also acts as a wildcard.
        // The limit is passed in the orderBy argument because query() places it after ORDER BY.
        Cursor cursor = db.query(DatabaseHelper.historySearchTable, new String[]{"_id", "content"},
                "type=" + type + " and content like ? ",
                new String[]{key + "%"},
                null,
                null,
                "_id desc  limit 0,10");

        while (cursor.moveToNext()) {
            SearchHistoryItem historyItem = new SearchHistoryItem();
            historyItem.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            historyItem.setContent(cursor.getString(cursor.getColumnIndex("content")));
            historys.add(historyItem);
        }
        cursor.close();
        db.close();
        return historys;
    }
}
