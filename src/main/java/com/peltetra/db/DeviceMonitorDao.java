/*
 * Reads and writes the device_monitor table through DBHelper. Inserts copy the identity and
 * network fields from a DeviceMonitorBean and leave flag and md5 to their column defaults. Reads
 * rebuild a bean from every row, and resetAllFlag moves rows from flag 0 to flag 1. Each method
 * opens the database, does one operation and closes it, so no connection is held between calls.
 */
package com.peltetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltetra.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备监控数据库帮助类
 */
public class DeviceMonitorDao {

    /**
     * Each call to getWritableDatabase or getReadableDatabase opens the shared database file
     * through this helper.
     */
    private final DBHelper dbHelper;
    private final String table = "device_monitor";

    public DeviceMonitorDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 插入设备数据
     */
    public void insertDeviceData(DeviceMonitorBean deviceMonitorBean) {
        LogUtil.d("DEVICE_INSERT: " + deviceMonitorBean.toString());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("uid", deviceMonitorBean.getUid());
        contentValues.put("device", deviceMonitorBean.getDevice());
        contentValues.put("screen", deviceMonitorBean.getScreen());
        contentValues.put("android_id", deviceMonitorBean.getAndroidId());
        contentValues.put("idfa", deviceMonitorBean.getIdfa());
        contentValues.put("os_version", deviceMonitorBean.getOsVersion());
        contentValues.put("ip", deviceMonitorBean.getIp());
        contentValues.put("mno", deviceMonitorBean.getMno());
        contentValues.put("time", deviceMonitorBean.getTime());

        // flag and md5 are not put, so the new row gets flag 0 and the md5 default fixed at table
        // creation. The row id returned by insert, or -1 on failure, is ignored.
        db.insert(table, null, contentValues);
        contentValues.clear();
        db.close();
    }

    /**
     * 查询所有设备数据
     */
    public List<DeviceMonitorBean> queryAllDeviceData() {
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(table, null, null, null, null, null, null);

        List<DeviceMonitorBean> list = new ArrayList<>();
        // On an empty table moveToFirst returns false, so an empty list is returned rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                DeviceMonitorBean deviceMonitorBean = new DeviceMonitorBean();
                deviceMonitorBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                deviceMonitorBean.setDevice(cursor.getString(cursor.getColumnIndex("device")));
                deviceMonitorBean.setScreen(cursor.getString(cursor.getColumnIndex("screen")));
                deviceMonitorBean.setAndroidId(cursor.getString(cursor.getColumnIndex("android_id")));
                deviceMonitorBean.setIdfa(cursor.getString(cursor.getColumnIndex("idfa")));
                deviceMonitorBean.setOsVersion(cursor.getString(cursor.getColumnIndex("os_version")));
                deviceMonitorBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                deviceMonitorBean.setMno(cursor.getString(cursor.getColumnIndex("mno")));
                // flag and md5 are read back here even though insertDeviceData never writes them;
                // they hold their column defaults or whatever resetAllFlag set.
                deviceMonitorBean.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                deviceMonitorBean.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                deviceMonitorBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                list.add(deviceMonitorBean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询最后一条设备数据
     */
    public DeviceMonitorBean queryLastDeviceData() {
        // Loads every row to return one, so the cost grows with the table. Which row counts as
        // last depends on the unordered query above. Returns null when the table is empty.
        List<DeviceMonitorBean> list = queryAllDeviceData();
        if (list != null && !list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * 重置所有flag为0的数据为flag=1
     */
    public void resetAllFlag() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", 1);
        // Only rows whose flag is 0 change. Rows already at 1 or any other value are left as they
        // are.
        db.update(table, contentValues, "flag = ?", new String[]{"0"});
        db.close();
    }

}
