/*
 * Looks up running processes and services by name through ActivityManager.
 * isMainOrChannelProcessRunning turns the current pid into a process name via getProcessName and
 * accepts either the package name or that name with ":channel" appended, so callers can limit work
 * to those two processes. isProcessRunning and isServiceRunning each scan the whole list and
 * return true if any entry matches.
 */
package com.umeng.message.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class ProcessUtility {

    public static boolean isProcessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) { // 获取运行在手机当前运行的进程。
            // The match is exact string equality. The loop keeps going after a match, but the
            // result is the same.
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }
    // 根据pid获取进程信息
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        // When no process list is available, the name is unknown and null is returned, which
        // isMainOrChannelProcessRunning treats as false.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    // 判断当前进程是否是主进程或消息通信进程
    public static boolean isMainOrChannelProcessRunning(Context context) {
        String mainProessName = context.getPackageName();
        // For a package "a.b", the channel process is named "a.b:channel".
        String channelProcessName = mainProessName + ":channel";
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context, pid);
        return (processName != null)
                && (processName.equals(mainProessName) || processName
                .equals(channelProcessName));
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 services returned by the system are examined.
        List<ActivityManager.RunningServiceInfo> lists = activityManager.getRunningServices(30);
        for (ActivityManager.RunningServiceInfo info : lists) { // 获取当前运行的服务。
            // The comparison uses the component's full class name, so serviceName must be fully
            // qualified to match.
            if(info.service.getClassName().equals(serviceName)) {
                Log.i("Service进程", info.service.getClassName() + "");
                isRunning = true;
            }
        }
        return isRunning;
    }
}
