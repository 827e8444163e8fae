/*
 * Saves, lists and deletes payment records in tb_report_pay through DBHelper. Saving stamps each
 * row with the current time, listing returns the 20 newest rows by that stamp, and deleting
 * removes rows by orderId. Reads map columns by position, so they depend on the column order
 * declared in DBHelper.onCreate.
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
 * 支付数据库帮助类
 */
public class ReportPayDao {

    private String tableName = "tb_report_pay";

    private DBHelper dbHelper = null;

    public ReportPayDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 获取支付数据
     */
    public List<ReportPayBean> getReportPayData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorted newest first by createTime and capped at 20 rows. Older rows stay in the table
        // but are not returned.
        Cursor cursor = db.rawQuery("select * from " + tableName + " order by createTime desc limit 20", null);
        List<ReportPayBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ReportPayBean reportPayBean = new ReportPayBean();
            // Indexes follow the create statement: 0 _id, 1 orderId, 2 goodDes, 3 goodName, 4
            // goodId, 5 goodNum, 6 payType, 7 money, 8 createTime, 9 order. Adding or reordering
            // columns there shifts every index here.
            reportPayBean.set_id(cursor.getInt(0));
            reportPayBean.setOrderId(cursor.getString(1));
            reportPayBean.setGoodDes(cursor.getString(2));
            reportPayBean.setGoodName(cursor.getString(3));
            reportPayBean.setGoodId(cursor.getString(4));
            reportPayBean.setGoodNum(cursor.getInt(5));
            reportPayBean.setPayType(cursor.getString(6));
            reportPayBean.setMoney(cursor.getInt(7));
            reportPayBean.setCreateTime(cursor.getLong(8));
            reportPayBean.setOrder(cursor.getString(9));
            LogUtil.d("payBean " + reportPayBean);
            list.add(reportPayBean);
        }
        LogUtil.d(list.toString());
        cursor.close();
        return list;
    }


    /**
     * 保存支付数据
     */
    public void saveReportPayData(ReportPayBean reportPayBean) {
        LogUtil.d(reportPayBean.toString());
        try {
            LogUtil.d("保存上报数据开始...");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("orderId", reportPayBean.getOrderId());
            contentValues.put("goodDes", reportPayBean.getGoodDes());
            contentValues.put("goodName", reportPayBean.getGoodName());
            contentValues.put("goodId", reportPayBean.getGoodId());
            contentValues.put("goodNum", reportPayBean.getGoodNum());
            contentValues.put("payType", reportPayBean.getPayType());
            contentValues.put("money", reportPayBean.getMoney());
            // The row gets the save time in milliseconds rather than the bean's createTime, and
            // getReportPayData sorts on this value.
            contentValues.put("createTime", System.currentTimeMillis());
            // The key is quoted so the generated insert names the "order" column rather than the
            // keyword.
            contentValues.put("\"order\"", reportPayBean.getOrder());
            db.insert(tableName, null, contentValues);
            contentValues.clear();
            db.close();
            LogUtil.d("保存上报数据完成");
        } catch (Exception e) {
            LogUtil.d("保存上报数据发生异常...");
        }
    }


    /**
     * 删除支付数据
     */
    public void deleteReportPayData(String orderId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // orderId is bound as an argument. Every row with that orderId is deleted, and nothing
            // changes if none match.
            db.execSQL("delete from " + tableName + " where orderId = ?", new Object[]{orderId});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
