/*
 * Stores local fetal heart monitoring records, as LocalMonitorEntity objects, in the lorralor
 * table. Each method opens the database from this DAO's own DatabaseHelper, runs one statement and
 * closes the database in finally, so the methods can be called in any order and hold no connection
 * between calls. Records are keyed by UUID for update and delete, looked up by monitorId or by a
 * stored file MD5, and listed by user, state and gravidaId. A SQLException is logged and turned
 * into a false, null or empty-string result instead of being thrown.
 */
package com.valdania.genuserclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valdania.genuserclient.entity.LocalMonitorEntity;
import com.my.androidlib.util.Logger;

import java.util.ArrayList;

/**
 * 本地胎心数据dao
 *
 */
public class RecordDao {
    /**
     * Each RecordDao builds its own helper in the constructor, and every method reaches the
     * database only through it.
     */
    private DatabaseHelper helper;

    public RecordDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * 插入一条胎心数据
     *
     * @param record
     */
    public boolean insertRecord(LocalMonitorEntity record) {
        // The fourteen column names, fourteen placeholders and fourteen array entries are matched
        // by position, so adding a column means changing all three in the same order. _id is left
        // out and assigned by SQLite.
        boolean isSuccess;
        SQLiteDatabase db = helper.getWritableDatabase();
        // String.valueOf turns every value into text: for an object-valued getter that returns
        // null, the stored value is the four letters null rather than SQL NULL. Numeric fields
        // such as sampleTime, gestationDays and state are turned back into integers by their INT
        // columns.
        StringBuilder sql = new StringBuilder();

        sql.append("insert into ")
                .append(DatabaseHelper.lorraLorTable)
                .append("(")
                .append("UUID,monitorId,userId,deviceId,sampleTime,gravidaId,gestationDays,createTime,consultContent,jsonFileMD5,jsonFileName,audioFileMD5,audioFileName,state")
                .append(") ")
                .append("values ")
                .append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // 所有值都以文本绑定
        Object[] args = new Object[]{
                String.valueOf(record.getUuid()),
                String.valueOf(record.getMonitorId()),
                String.valueOf(record.getUserId()),
                String.valueOf(record.getDeviceId()),
                String.valueOf(record.getSampleTime()),
                String.valueOf(record.getGravidaId()),
                String.valueOf(record.getGestationDays()),
                String.valueOf(record.getCreateTime()),
                String.valueOf(record.getConsultContent()),
                String.valueOf(record.getJsonFileMd5()),
                String.valueOf(record.getJsonFileName()),
                String.valueOf(record.getAudioFileMd5()),
                String.valueOf(record.getAudioFileName()),
                String.valueOf(record.getState())
        };
        try {
            db.execSQL(sql.toString(), args);
            // isSuccess being true only means execSQL did not throw; nothing stops a second row
            // with the same UUID, because the table has no unique constraint on it.
            isSuccess = true;
            Logger.log("mydata.db", "insert ok");
        } catch (SQLException e) {
            isSuccess = false;
            Logger.log("mydata.db", "insert failed");
        } finally {
            db.close();
        }
        return isSuccess;
    }

    /**
     * 更新某一条胎心数据
     *
     * @param record
     * @return
     */
    public boolean updateRecord(LocalMonitorEntity record) {
        // The where clause matches on UUID, and the UUID is also bound as the first set value, so
        // the args array has fifteen entries and the last one is the key. A UUID that is not in
        // the table updates nothing and still returns true, because execSQL reports no row count;
        // every row sharing the UUID is overwritten.
        boolean isSuccess;
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("update ")
                .append(DatabaseHelper.lorraLorTable)
                .append(" set ")
                .append("UUID=?,")
                .append("monitorId=?,")
                .append("userId=?,")
                .append("deviceId=? ,")
                .append("sampleTime=? ,")
                .append("gravidaId=? ,")
                .append("gestationDays=? ,")
                .append("createTime=? ,")
                .append("consultContent=? ,")
                .append("jsonFileMD5=? ,")
                .append("jsonFileName=? ,")
                .append("audioFileMD5=? ,")
                .append("audioFileName=? ,")
                .append("state=? ")
                .append("where ")
                .append("UUID=?");
        // 所有值都以文本绑定
        Object[] args = new Object[]{
                String.valueOf(record.getUuid()),
                String.valueOf(record.getMonitorId()),
                String.valueOf(record.getUserId()),
                String.valueOf(record.getDeviceId()),
                String.valueOf(record.getSampleTime()),
                String.valueOf(record.getGravidaId()),
                String.valueOf(record.getGestationDays()),
                String.valueOf(record.getCreateTime()),
                String.valueOf(record.getConsultContent()),
                String.valueOf(record.getJsonFileMd5()),
                String.valueOf(record.getJsonFileName()),
                String.valueOf(record.getAudioFileMd5()),
                String.valueOf(record.getAudioFileName()),
                String.valueOf(record.getState()),
                String.valueOf(record.getUuid())
        };
        try {
            db.execSQL(sql.toString(), args);
            isSuccess = true;
            Logger.log("mydata.db", "updata ok");
        } catch (SQLException e) {
            isSuccess = false;
            Logger.log("mydata.db", "updata failed");
        } finally {
            db.close();
        }

        return isSuccess;
    }

    /**
     * 查询某一类的本地胎心数据
     *
     * @param state
     * @param gravidaId
     * @return
     */
    public ArrayList<LocalMonitorEntity> queryRecords(String userId, int state,
                                                      String gravidaId) {
        // Returns an empty list when nothing matches, and null only when the query throws
        // SQLException, so callers have to handle both results.
        ArrayList<LocalMonitorEntity> records = new ArrayList<LocalMonitorEntity>();
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        // state is an int and goes into the SQL text as a number, so state 1 gives "state=1",
        // while userId and gravidaId are bound. A null userId or gravidaId is bound as the text
        // null by String.valueOf and then matches only rows holding that text.
        sql.append("select * from ")
                .append(DatabaseHelper.lorraLorTable)
                .append(" where ")
                .append("userId").append(" = ?")
                .append(" and ").append("state").append("=").append(state)
                .append(" and ").append("gravidaId").append("= ?");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(),
                    new String[]{String.valueOf(userId), String.valueOf(gravidaId)});
            while (cursor.moveToNext()) {

                LocalMonitorEntity totalRecord = new LocalMonitorEntity();
                totalRecord.setUuid(cursor.getString(cursor
                        .getColumnIndex("UUID")));
                totalRecord.setMonitorId(cursor.getString(cursor
                        .getColumnIndex("monitorId")));
                totalRecord.setUserId(cursor.getString(cursor
                        .getColumnIndex("userId")));
                totalRecord.setDeviceId(cursor.getString(cursor
                        .getColumnIndex("deviceId")));
                totalRecord.setSampleTime(cursor.getInt(cursor
                        .getColumnIndex("sampleTime")));
                totalRecord.setGravidaId(cursor.getString(cursor
                        .getColumnIndex("gravidaId")));
                totalRecord.setGestationDays(cursor.getInt(cursor
                        .getColumnIndex("gestationDays")));
                totalRecord.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createTime")));
                totalRecord.setConsultContent(cursor.getString(cursor
                        .getColumnIndex("consultContent")));

                totalRecord.setJsonFileMd5(cursor.getString(cursor
                        .getColumnIndex("jsonFileMD5")));
                totalRecord.setJsonFileName(cursor.getString(cursor
                        .getColumnIndex("jsonFileName")));
                totalRecord.setAudioFileMd5(cursor.getString(cursor
                        .getColumnIndex("audioFileMD5")));
                totalRecord.setAudioFileName(cursor.getString(cursor
                        .getColumnIndex("audioFileName")));
                totalRecord.setState(cursor.getInt(cursor.getColumnIndex("state")));
                records.add(totalRecord);
            }
        } catch (SQLException e) {
            records = null;
            Logger.log("mydata.db", "select failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return records;
    }

    /**
     * 删除某一条本地胎心数据
     *
     * @param uuid
     * @return
     */
    public boolean deleteRecord(String uuid) {
        // Returns true whenever the statement runs, also when no row has that UUID; every row with
        // the UUID is removed.
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();

        sql.append("delete from ").append(DatabaseHelper.lorraLorTable).append(" where UUID= ?");

        try {
            db.execSQL(sql.toString(), new Object[]{String.valueOf(uuid)});
            return true;
        } catch (SQLException e) {
            Logger.log("mydata.db", "select failed");
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * 根据Jsonmd5查找jsonfilemd5值
     *
     * @param Jsonmd5
     * @return
     */
    public String findJsonFileMd5(String Jsonmd5) {
        // The where clause compares jsonFileMD5 with the argument, so the value read back equals
        // the argument and the method works as an existence check. If a row stores "abc", passing
        // "abc" returns "abc"; an unknown value returns "", and so does a failed query.
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();

        sql.append("select * from ").append(DatabaseHelper.lorraLorTable).append(" where jsonFileMD5 = ?");
        String jsonFileMD5 = "";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(Jsonmd5)});
            while (cursor.moveToNext()) {
                jsonFileMD5 = cursor.getString(cursor
                        .getColumnIndex("jsonFileMD5"));
                // Returning inside the loop takes the first matching row, and the finally block
                // still runs first, closing both the cursor and the database.
                return jsonFileMD5;
            }

        } catch (SQLException e) {
            jsonFileMD5 = "";
            Logger.log("mydata.db", "jsonmd5 select failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return jsonFileMD5;
    }

    /**
     * 根据wavmd5查找Wavfilemd5值
     *
     * @param Wavmd5
     * @return
     */
    public String findAudioFileMd5(String Wavmd5) {
        // Works like findJsonFileMd5, but against audioFileMD5: the argument comes back if any row
        // holds it, otherwise "" is returned.
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();

        sql.append("select * from ").append(DatabaseHelper.lorraLorTable).append(" where audioFileMD5 = ?");
        String audioFileMD5 = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(Wavmd5)});
            while (cursor.moveToNext()) {
                audioFileMD5 = cursor.getString(cursor
                        .getColumnIndex("audioFileMD5"));
                return audioFileMD5;
            }

        } catch (SQLException e) {
            Logger.log("mydata.db", "wavmd5 select failed");
            audioFileMD5 = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return audioFileMD5;
    }

    /**
     * 根据monitorId查找某条本地胎心数据
     * @param monitorId
     * @return
     */
    public LocalMonitorEntity findByMonitorId(String monitorId) {
        // The entity is created before the query runs, so a monitorId with no row gives an empty
        // LocalMonitorEntity rather than null. Null is returned only when the query throws
        // SQLException, so a null check alone cannot detect a missing record.
        LocalMonitorEntity totalRecord;
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ")
                .append(DatabaseHelper.lorraLorTable)
                .append(" where ")
                .append("monitorId").append("=?");

        Cursor cursor = null;
        try {
            totalRecord = new LocalMonitorEntity();
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(monitorId)});
            // Using if rather than while reads only the first matching row when several rows share
            // a monitorId.
            if (cursor.moveToNext()) {

                totalRecord.setUuid(cursor.getString(cursor
                        .getColumnIndex("UUID")));
                totalRecord.setMonitorId(cursor.getString(cursor
                        .getColumnIndex("monitorId")));
                totalRecord.setUserId(cursor.getString(cursor
                        .getColumnIndex("userId")));
                totalRecord.setDeviceId(cursor.getString(cursor
                        .getColumnIndex("deviceId")));
                totalRecord.setSampleTime(cursor.getInt(cursor
                        .getColumnIndex("sampleTime")));
                totalRecord.setGravidaId(cursor.getString(cursor
                        .getColumnIndex("gravidaId")));
                totalRecord.setGestationDays(cursor.getInt(cursor
                        .getColumnIndex("gestationDays")));
                totalRecord.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createTime")));
                totalRecord.setConsultContent(cursor.getString(cursor
                        .getColumnIndex("consultContent")));
                totalRecord.setJsonFileMd5(cursor.getString(cursor
                        .getColumnIndex("jsonFileMD5")));
                totalRecord.setJsonFileName(cursor.getString(cursor
                        .getColumnIndex("jsonFileName")));
                totalRecord.setAudioFileMd5(cursor.getString(cursor
                        .getColumnIndex("audioFileMD5")));
                totalRecord.setAudioFileName(cursor.getString(cursor
                        .getColumnIndex("audioFileName")));
                totalRecord.setState(cursor.getInt(cursor
                        .getColumnIndex("state")));
            }
        } catch (SQLException e) {
            totalRecord = null;
            Logger.log("mydata.db", "selectByMonitorId select failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return totalRecord;
    }
}
