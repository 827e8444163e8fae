/*
 * Collects device facts: a Wi-Fi MAC address cached through SPUtils, the first local IPv4 address,
 * installed non-system apps, the CPU core count, total RAM and the total size of the data
 * partition. The MAC, IP and CPU lookups fall back to fixed defaults instead of throwing: an
 * all-zero MAC, null or one core. The package-manager, memory and storage methods catch nothing
 * except the missing-package case in isAppInstalled.
 */
package com.peltetra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.peltetra.means.SPUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    /**
     * 本地值
     */
    public static String macAddress = "";

    /**
     * 获取设备的mac地址
     */
    public static String getMacAddress(Context mAct) {
        // A non-empty cached value always wins, and the "00:00:00:00:00:00" fallback is stored
        // too, so a failed lookup stays cached and is not retried on later calls.
        macAddress = (String) SPUtils.get(mAct, "ry_mac_address", "");
        if (macAddress.isEmpty()) {
            macAddress = getMacAddressByNetworkInterface();
            SPUtils.put(mAct, "ry_mac_address", macAddress);
        }
        return macAddress;
    }

    /**
     * 通过网络接口获取mac地址
     */
    private static String getMacAddressByNetworkInterface() {
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Only the interface named wlan0, compared without case, is used; every other
            // interface is skipped.
            for (NetworkInterface ni : nis) {
                // 列出所有可用的网络接口
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    // 判断网络接口
                    continue;
                } else {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02x prints a Byte as unsigned two-digit hex, so -85 gives "ab" and
                            // {0x02, -85} becomes "02:ab:" before the trailing colon is removed.
                            mac.append(String.format("%02x:", b));
                        }
                        mac.deleteCharAt(mac.length() - 1);
                        return mac.toString().toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when wlan0 is absent, has no hardware address, or enumeration throws.
        return "00:00:00:00:00:00";
    }

    /**
     * 根据IP地址获取MAC地址
     */
    private static String getLocalMacAddressFromIp() {
        String strMacAddr = "00:00:00:00:00:00";
        try {
            // 返回硬件地址
            byte[] macAddr = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < macAddr.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                // Masking with 0xFF makes the byte unsigned, and a single digit gets a leading "0"
                // via 0 + str, so 0x0a gives "a" and then "0a".
                String str = Integer.toHexString(macAddr[i] & 0xFF);
                buf.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buf.toString().toLowerCase();
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    /**
     * 获取移动设备本地IP
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                // 得到下一个元素
                NetworkInterface ni = en_netInterface.nextElement();
                // 得到一个ip地址的列举
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Accepts the first non-loopback address whose text has no ':', which means
                    // IPv4; each rejected address resets ip to null, so an interface without a
                    // match leaves it null.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        ip = null;
                    }
                }

                // Stops at the first interface that produced a match; null is returned if none
                // does or if enumeration throws SocketException.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getAppList(Context context) {
        PackageManager pManager = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        String result = "";
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            //判断是否为非系统预装的应用程序
            //即可判断是系统应用还是第三方应用
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // customs applications
                try {
                    String apk = pak.applicationInfo.loadLabel(pManager).toString();
                    // Labels containing '.' are dropped, and each kept label loses its spaces and
                    // gets a trailing '|', so "My Game" and "com.x" give "MyGame|"; with no match
                    // the result is "".
                    if (!apk.contains(".")) {
                        result += pak.applicationInfo.loadLabel(pManager).toString().replace(" ", "") + "|";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Logs the count of all packages, system ones included, not the number kept.
        LogUtil.d("array=" + paklist.size());
        return result;
    }

    public static List<String> getInstalledAppPackageList(Context context) {
        List<PackageInfo> list = getInstalledAppList(context);
        List<String> packages = new ArrayList<String>();
        // Keeps the order in which getInstalledAppList returns packages.
        for (PackageInfo item : list) {
            packages.add(item.packageName);
        }
        return packages;
    }

    /**
     * 判断某个应用程序是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // NameNotFoundException is the only failure caught, and it maps to false; an empty or
            // null name has already returned false above.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }

    /**
     * 获取手机安装的非系统应用程序列表
     */
    public static List<PackageInfo> getInstalledAppList(Context context) {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.GET_GIDS);
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo item : list) {
            // Same non-system test as getAppList: the FLAG_SYSTEM bit must be clear.
            if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 返回CPU核心数
     */
    public static int getCpuCoresNum() {
        // 获取cpu核心数量
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Matches exactly one digit after "cpu", so "cpu3" counts but "cpufreq", "cpuidle"
                // and "cpu12" do not.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        // Stays 1 when the directory can't be listed or the listing throws.
        int cores=1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] listFiles = dir.listFiles(new CpuFilter());
            if(listFiles!=null){
                cores=listFiles.length;
            }
        } catch (Exception e) {
            LogUtil.e("EquipmentInfoCollection", e.toString());
        }
        return cores;
    }

    /**
     * 获取内存大小
     */
    public static long getRamSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Total RAM in bytes as reported by ActivityManager, not the memory currently free.
        return info.totalMem;
    }


    /**
     * 获取磁盘信息
     */
    public static long getRomSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long allBlocks = statFs.getBlockCountLong();
        // Total size of the data partition in bytes, used plus free; 1000 blocks of 4096 bytes
        // give 4096000.
        long size = allBlocks * blockSize;

        return size;
    }
}
