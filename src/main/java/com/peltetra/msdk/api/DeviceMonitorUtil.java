/*
 * Keeps a local database log of device snapshots per user and uploads records when the device
 * changes. recordDevice builds a snapshot (device, screen, Android ID, OS version, IP, carrier,
 * time), then checks the stored rows to decide whether to insert it and whether to upload the
 * unflagged rows.
 */
package com.peltetra.msdk.api;

import android.content.Context;

import com.peltetra.core.RequestManager;
import com.peltetra.db.DeviceMonitorBean;
import com.peltetra.db.DeviceMonitorDao;
import com.peltetra.means.OutilInfo;
import com.peltetra.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceMonitorUtil {

    /**
     * New rows are added only while at most 10 are stored, so the log grows to 11 rows at most;
     * with 11 or more, recordDevice inserts nothing.
     */
    private static final int RECORD_MAX_SIZE = 10;

    public static void  recordDevice(Context context, String uid, String idfa){
        // 初始化设备信息实体类
        DeviceMonitorBean deviceMonitorBean = new DeviceMonitorBean();
        deviceMonitorBean.setUid(uid);
        deviceMonitorBean.setDevice(OutilInfo.getZsDev());
        deviceMonitorBean.setScreen(OutilInfo.getZsScreen(context));
        deviceMonitorBean.setAndroidId(OutilInfo.getZsAndroidId());
        deviceMonitorBean.setOsVersion(OutilInfo.getZsSystemVersion());
        deviceMonitorBean.setIdfa(idfa);
        deviceMonitorBean.setIp(OutilInfo.getZsip());
        deviceMonitorBean.setMno(OutilInfo.getZsMno(context));
        deviceMonitorBean.setTime(String.valueOf(System.currentTimeMillis()));

        // 数据库 dao 类
        DeviceMonitorDao deviceMonitorDao = new DeviceMonitorDao(context);
        // 查询数据
        List<DeviceMonitorBean> dataList = deviceMonitorDao.queryAllDeviceData();

        // 判断数据列表是否为空
        if (dataList!=null&&dataList.size()>0){
            // 判断数据列表大小是否最大
            if (dataList.size()<=RECORD_MAX_SIZE){
                // 判断当前 uid 在数据列表中是否已存在
                boolean uidExist = false;
                // If the uid is already in the log, no new row is added for that user.
                for (DeviceMonitorBean d : dataList){
                    if (d.getUid().equals(uid)){
                        uidExist = true;
                        break;
                    }
                }

                LogUtil.e("deviceMonitorUtil", "uidExist: " + uidExist);

                // 判断数据库中是否存在相同 uid 数据，存在就不再插入
                if (!uidExist){
                    // 查询当前的数据是否与上一条数据保持一致
                    DeviceMonitorBean dataLast = deviceMonitorDao.queryLastDeviceData();
                    // The new snapshot is compared only with the newest stored row.
                    if (!dataLast.isSameDevice(deviceMonitorBean)){
                        LogUtil.e("deviceMonitorUtil", "isSameDevice: false");
                        // 不同，写入数据库，并把满足上传条件的所有数据上传服务器，然后重置所有数据的标志位
                        deviceMonitorDao.insertDeviceData(deviceMonitorBean);
                        // 把满足条件的所有数据上传
                        JSONArray jsonArray = new JSONArray();
                        int index = 0;
                        // Rows are read back after the insert so the new snapshot is among those
                        // sent; only rows whose flag is not 1 are collected.
                        for (DeviceMonitorBean d : deviceMonitorDao.queryAllDeviceData()){
                            if (d.getFlag()!=1){
                                try {
                                    // Each bean object is put into the JSONArray at consecutive
                                    // indexes from 0.
                                    jsonArray.put(index,d);
                                    index++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // resetAllFlag is called as soon as uploadDeviceMonitorInfo returns.
                        RequestManager.getInstance().uploadDeviceMonitorInfo(jsonArray);

                        // 重置数据库中所有数据的标志位
                        deviceMonitorDao.resetAllFlag();
                    }else {
                        LogUtil.e("deviceMonitorUtil", "isSameDevice: true");
                        // 相同就写入数据
                        deviceMonitorDao.insertDeviceData(deviceMonitorBean);
                    }
                }
            }
        } else {
            // 数据列表为空就把当前数据写入
            LogUtil.e("deviceMonitorUtil", "listEmpty");
            // An empty or null log takes the first snapshot without any uid or device check.
            deviceMonitorDao.insertDeviceData(deviceMonitorBean);
        }
    }
}
