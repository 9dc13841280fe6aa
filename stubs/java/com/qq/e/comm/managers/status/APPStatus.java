/* Stand-in for the GDT (com.qq.e) ad SDK's app status: keeps the custom app info the app sets. */
package com.qq.e.comm.managers.status;

public class APPStatus {
    private static String sAppId;
    private static String sPackageName;
    private static String sVersionName;
    private static String sAppName;

    public static void setCustomAppInfo(String appId, String packageName, String versionName, String appName) {
        sAppId = appId;
        sPackageName = packageName;
        sVersionName = versionName;
        sAppName = appName;
    }
}
