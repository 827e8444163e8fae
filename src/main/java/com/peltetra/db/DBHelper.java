/*
 * Opens the SDK's SQLite database at schema version 1 and creates two tables when the file is
 * first made: payment records and device monitor rows. Each DAO builds its own helper over the
 * same database name, so both DAOs share one file.
 */
package com.peltetra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltetra.means.OutilTool;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {

        super(context, "db_ry_sdk", null, 1);

    }


    /**
     * Runs only when the database file is first created. The md5 default is computed once here
     * from the current time, so every later row inserted without an md5 gets that same string.
     * "order" is quoted because it is an SQL keyword.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //支付数据表
        sqLiteDatabase.execSQL("create table if not exists tb_report_pay (_id integer primary key ," +
            "orderId," +
            "goodDes," +
            "goodName," +
            "goodId," +
            "goodNum," +
            "payType," +
            "money," +
            "createTime," +
            "\"order\")");
        // Device monitor table
        sqLiteDatabase.execSQL("create table if not exists device_monitor (" +
            "id integer primary key autoincrement, " +
            "uid text, " +
            "device text, " +
            "screen text, " +
            "android_id text, " +
            "idfa text, " +
            "os_version text, " +
            "ip text, " +
            "mno text, " +
            "time text, " +
            "flag integer default 0, " +
            "md5 text default '" + OutilTool.encryptionMD5(String.valueOf(System.currentTimeMillis())) + "')");
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
