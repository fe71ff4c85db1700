/*
 * Keeps the schema of the SQLite file that the three DAOs in this package open, each through its
 * own instance of this helper. Android calls onCreate when the file does not exist yet, and
 * onUpgrade when the stored version is lower than the one given to the constructor. Both paths run
 * the same two table builders, which use "if not exists", so running them again leaves existing
 * tables and rows alone.
 */
package com.valdania.genuserclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 录制数据表操作
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static String databaseName = "mydata.db";//数据库名
    private static int databaseVersion = 3;//版本号
    /**
     * The DAOs build most SQL from these names, but queryFetalDevelopments, deleteHistory,
     * queryHistoryByType and the delete in deleteHistory spell fetaldevelopment and historySearch
     * literally, so a rename here does not reach those statements.
     */
    public static String historySearchTable = "historySearch";
    public static String lorraLorTable = "lorralor";
    public static String fetalDevelopmentTable = "fetaldevelopment";

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createHistorySearchTable(db);
        createRecordAndFetalTables(db);
    }

    /**
     * 创建搜索记录表
     * @param db
     */
    private void createHistorySearchTable(SQLiteDatabase db) {
        StringBuilder createHistorySearchTableSql = new StringBuilder();
        // _id INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid, so an insert that leaves
        // it out gets a key, normally one above the current largest; SearchHistoryDao orders by
        // _id descending to list the newest entries first.
        createHistorySearchTableSql
                .append("CREATE TABLE if not exists ")
                .append(historySearchTable)
                .append("(_id INTEGER PRIMARY KEY,")
                .append("content TEXT,")
                .append("type INT DEFAULT 0")
                .append(");");
        Log.e("mydata.db", "create table");
        db.execSQL(createHistorySearchTableSql.toString());
    }

    /**
     * 创建信息
     * @param db
     */
    private void createRecordAndFetalTables(SQLiteDatabase db) {
        //创建胎心记录表
        StringBuilder createRecordCreateTableSql = new StringBuilder();
        // These column names must match the column lists, placeholders and getColumnIndex strings
        // in RecordDao; INT columns have integer affinity, so text such as "120" bound for
        // sampleTime is stored as the integer 120.
        createRecordCreateTableSql
                .append("CREATE TABLE if not exists ")
                .append(lorraLorTable)
                .append("(_id INTEGER PRIMARY KEY,")
                .append("UUID varchar(50),")
                .append("monitorId varchar(50),")
                .append("userId varchar(20),")
                .append("deviceId varchar(20),")
                .append("sampleTime INT,")
                .append("gravidaId varchar(50),")
                .append("gestationDays INT,")
                .append("createTime varchar(50),")
                .append("consultContent varchar(300),")
                .append("jsonFileMD5 varchar(32),")
                .append("jsonFileName varchar(255),")
                .append("audioFileMD5 varchar(32),")
                .append("audioFileName varchar(255),")
                .append("state INT DEFAULT 0")
                .append(");");
        Log.e("mydata.db", "create table" + lorraLorTable);
        db.execSQL(createRecordCreateTableSql.toString());

        //创建胎儿发育记录表
        StringBuilder createFetalDevelopmentCreateTableSql = new StringBuilder();
        createFetalDevelopmentCreateTableSql
                .append("CREATE TABLE if not exists ")
                .append(fetalDevelopmentTable)
                .append("(_id INTEGER PRIMARY KEY,")
                .append("pregnancyMonth varchar(50),")
                .append("length varchar(50),")
                .append("weight varchar(50),")
                .append("info varchar(500),")
                .append("createTime varchar(50),")
                .append("month INTEGER")
                .append(");");
        Log.e("mydata.db", "create table" + fetalDevelopmentTable);
        db.execSQL(createFetalDevelopmentCreateTableSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("update", "update");

        // Because each builder checks "if not exists", an upgrade only adds tables that are
        // missing; a table that already exists keeps its old columns even if the definition above
        // has changed.
        createHistorySearchTable(db);
        createRecordAndFetalTables(db);
    }

}
