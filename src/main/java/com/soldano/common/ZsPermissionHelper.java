/*
 * Runs the startup consent and runtime-permission flow. initPermission posts to the main looper
 * and shows the test hint dialog. After authSuccess it may show an agreement guideline on first
 * open, then the permission hint dialog, then requestPermissions. requestPermissions records the
 * MAC address and Android id and picks which of READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE to ask
 * for. It then either calls ActivityCompat.requestPermissions or invokes the listener directly.
 * When a system request is issued, the listener is not called here; the answer goes to the
 * Activity's onRequestPermissionsResult with code 1025.
 */
package com.soldano.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltetra.means.OutilInfo;
import com.peltetra.means.SPUtils;
import com.peltetra.utils.DeviceInfoUtils;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyTestHintDialog;
import com.calleVik.view.com.RyAgreementGuidelineDialog;
import com.calleVik.view.com.RyPermissionHintDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ZsPermissionHelper {

    /**
     * Called when the flow ends without a pending system permission request.
     */
    public interface ResultListener {
        void onResult();
    }

    public static void initPermission(final Context context, final ResultListener resultListener){
        // Posting to the main looper lets callers on any thread start the flow, since the dialogs
        // must be built and shown on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("initPermission");
                DialogHelper.getInstance().showTestHintDialog(context, new RyTestHintDialog.ActionListener() {
                    @Override
                    public void authSuccess() {
                        // first_open defaults to true, so a fresh install with no stored value
                        // counts as a first open.
                        Boolean isFirst = (Boolean) SPUtils.get(context, "first_open", true);
                        if (isFirst != null && isFirst) {
                            Properties properties = MultiConfigHelper.getMultiFile(context);
                            // Only the exact string "1" enables the guideline; a missing property
                            // falls back to "0".
                            boolean showPermissionGuideLine = "1".equals(properties.getProperty("show_permission_guideline", "0"));
                            if (showPermissionGuideLine) {
                                DialogHelper.getInstance().showAgreementGuideLineDialog(context, new RyAgreementGuidelineDialog.AgreementGuidelineCallback() {
                                    @Override
                                    public void onAgree() {
                                        // isAllowPrivacy is set only on agreement; declining ends
                                        // the process through System.exit(0), so the flow never
                                        // continues.
                                        GamePluginHelper.getInstance().isAllowPrivacy = true;
                                        showPermissionHintDialog(context, resultListener);
                                    }

                                    @Override
                                    public void onCancel() {
                                        System.exit(0);
                                    }
                                });
                            } else {
                                showPermissionHintDialog(context, resultListener);
                            }
                        } else {
                            showPermissionHintDialog(context, resultListener);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示权限提示框
     */
    private static void showPermissionHintDialog(final Context context, final ResultListener resultListener) {
        Properties properties = MultiConfigHelper.getMultiFile(context);
        // agree_hint_permission defaults to false, so the hint dialog appears until that
        // preference is stored as true somewhere else.
        boolean agreeHintPermission = (Boolean) SPUtils.get(context, "agree_hint_permission", false);
        boolean removePermissions = "1".equals(properties.getProperty("remove_permissions", "0"));
        // Either an earlier agreement or the remove_permissions config flag skips the hint dialog
        // and goes straight to the request.
        if (agreeHintPermission || removePermissions) {
            LogUtil.d("agreeHintPermission: " + agreeHintPermission + ",removePermissions: " + removePermissions);
            requestPermissions(context, resultListener);
        } else {
            // Any click reported by the hint dialog continues to the permission request.
            new RyPermissionHintDialog(context, new RyPermissionHintDialog.RyPermissionListener() {
                @Override
                public void onClick(View view) {
                    requestPermissions(context, resultListener);
                }
            }).show();
        }
    }



    /**
     * 申请运行时权限（电话、存储写入）
     */
    private static void requestPermissions(Context context, final ResultListener listener) {
        // The MAC address and Android id are recorded before the version check, so both paths set
        // them.
        String macAddress = DeviceInfoUtils.getMacAddress(context);
        GameInfo.getInstance().setMac(macAddress);

        OutilInfo.setZsAndroidId(context);

        Properties properties = MultiConfigHelper.getMultiFile(context);

        // Below API 23 permissions are granted at install time, so the listener fires at once and
        // the installed-app list is not fetched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            LogUtil.d("系统小于23，不需要动态申请权限");
            listener.onResult();

        } else {

            LogUtil.d("系统大于23，需要动态申请权限...");

            //检查权限
            int permissionState1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            int permissionState4 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //检查申请权限
            List<String> mPermissionList = new ArrayList<>();
            boolean closePermissionRes = "1".equals(properties.getProperty("remove_permissions", "0"));
            boolean isOpen = false;
            Boolean isFirst = (Boolean) SPUtils.get(context, "first_open", true);
            LogUtil.d("Base first open: " + isFirst);
            // 非首次打开时不再申请电话权限
            if (isFirst != null && !isFirst) {
                isOpen = true;
            }

            // 关闭所有权限
            if (closePermissionRes) {
                LogUtil.d("所有权限都不能申请");
                isOpen = true;
            }

            //1. 检查必备的电话权限是否存在
            if (permissionState1 != PackageManager.PERMISSION_GRANTED) {
                if(!isOpen) {
                    LogUtil.d("必备电话权限不存在，加入到申请中...");
                    mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                    if(permissionState4 != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            } else {
                LogUtil.d("必备电话权限已经存在");
                //  首次安装是--写入存储卡
                if(isFirst != null && isFirst){
                    // With the phone permission already granted, storage is requested only on a
                    // first open and only when config does not remove permissions.
                    if (!closePermissionRes) {
                        if(permissionState4 != PackageManager.PERMISSION_GRANTED) {
                            LogUtil.d("WRITE_EXTERNAL_STORAGE 权限不存在，加入申请列表");
                            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }
            }

            //3-2 申请权限
            String[] permissions = new String[mPermissionList.size()];
            if (!mPermissionList.isEmpty()) {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    permissions[i] = mPermissionList.get(i);
                }

                LogUtil.d("批量权限申请开始--->" + mPermissionList.size());
                int requestCode = 1025;
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException here.
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);

            } else {
                LogUtil.d("没有权限需要申请--->");
                // The listener runs synchronously only on this empty-list branch.
                listener.onResult();
            }
            //3-3 获取已安装应用列表
            DeviceInfoUtils.getInstalledAppPackageList(context);
        }
        // This log runs on both version paths, after the listener may already have run on the
        // synchronous branches.
        LogUtil.d("Base first open set false");
    }
}
