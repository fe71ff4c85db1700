/*
 * Writes and reads rows of the fetal development table through its own DatabaseHelper.
 * insertFetalDevelopments writes a whole list inside one transaction, and queryFetalDevelopments
 * returns every stored row in insertion order. Each call opens the database and closes it before
 * it returns.
 */
package com.valdania.genuserclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdania.api.model.FetalDevelopmentItem;

import java.util.ArrayList;

public class FetalDevelopmentDao {
    private DatabaseHelper helper;

    public FetalDevelopmentDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * 插入多条胎儿发育信息
     *
     * @param developments
     */
    public boolean insertFetalDevelopments(ArrayList<FetalDevelopmentItem> developments) {

        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        // One transaction makes the list all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows this call
        // already inserted. An empty list commits nothing and returns true; a null list throws
        // inside the try and returns false.
        writableDatabase.beginTransaction();
        boolean isSuccess;

        try {
            for (FetalDevelopmentItem item : developments) {
                StringBuilder insertFetalInfoSql = new StringBuilder();
                // month is bound as text too, for example "5", but the INTEGER affinity of the
                // month column stores it as the number 5, which is why queryFetalDevelopments can
                // read it back with getInt.
                insertFetalInfoSql.append("insert into ")
                        .append(DatabaseHelper.fetalDevelopmentTable)
                        .append("(")
                        .append("pregnancyMonth,length,weight,info,createTime,month")
                        .append(") ")
                        .append("values ")
                        .append("(?,?,?,?,?,?)");
                // 所有值都以文本绑定
                writableDatabase.execSQL(insertFetalInfoSql.toString(), new Object[]{
                        String.valueOf(item.getPregnancyMonth()),
                        String.valueOf(item.getLength()),
                        String.valueOf(item.getWeight()),
                        String.valueOf(item.getInfo()),
                        String.valueOf(item.getCreateTime()),
                        String.valueOf(item.getMonth())
                });
            }
            writableDatabase.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
        return isSuccess;
    }

    /**
     * 查询所有胎儿发育情况信息
     *
     * @return 胎儿发育情况列表
     */
    public ArrayList<FetalDevelopmentItem> queryFetalDevelopments() {

        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<FetalDevelopmentItem> records = new ArrayList<FetalDevelopmentItem>();
        // Ordering by _id gives the rows in the order they were inserted; an empty table gives an
        // empty list, never null.
        Cursor cursor = db.rawQuery("select * from fetaldevelopment order by _id ", null);
        while (cursor.moveToNext()) {
            FetalDevelopmentItem totalRecord = new FetalDevelopmentItem();
            totalRecord.setPregnancyMonth(cursor.getString(cursor
                    .getColumnIndex("pregnancyMonth")));
            totalRecord.setLength(cursor.getString(cursor
                    .getColumnIndex("length")));
            totalRecord.setWeight(cursor.getString(cursor
                    .getColumnIndex("weight")));
            totalRecord.setInfo(cursor.getString(cursor
                    .getColumnIndex("info")));
            totalRecord.setCreateTime(cursor.getString(cursor
                    .getColumnIndex("createTime")));
            totalRecord.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            records.add(totalRecord);
        }
        cursor.close();
        db.close();

        return records;
    }

}
