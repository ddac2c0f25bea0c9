package com.belnovex.android;

import android.content.Context;

public class GCMConstants {

    public static String scheme = "https://";
    public static String host = "push-server.example";
    /**
     * Java evaluates this only once, at class initialisation, so it keeps the `scheme` and `host`
     * values present at that moment.
     */
    public static String baseUrl = scheme + host;

    public final static String restUrl = baseUrl + "/rest/v3/";
    public final static String setDeviceUrl = restUrl + "setDevice.jsp";
    public final static String chgDeviceTokenUrl = restUrl + "chgDeviceToken.jsp";
    @Deprecated
    public final static String getPushListUrl = restUrl + "getPushList.jsp";
    @Deprecated
    public final static String getPushListPageUrl = restUrl + "getPushListPage.jsp";

    public final static String getPushContentUrl = restUrl + "getPushContent.jsp";
    public final static String checkPushUrl = restUrl + "checkPush.jsp";

    public final static String setBePushUrl = restUrl + "setBePush.jsp";
    public final static String setBeAdPushUrl = restUrl + "setBeAdPush.jsp";
    public final static String getDeviceInfoUrl = restUrl + "getDeviceInfo.jsp";
    public final static String setTagUrl = restUrl + "setTag.jsp";
    public final static String removeTagUrl = restUrl + "removeTag.jsp";
    public final static String removeAllTagUrl = restUrl + "removeAllTag.jsp";
    public final static String getTagListUrl = restUrl + "getTagList.jsp";
    public final static String setIdentityUrl = restUrl + "setIdentity.jsp";
    public final static String setIdentity4UniqUrl = restUrl + "setIdentity4Uniq.jsp";
    public final static String removeIdentityUrl = restUrl + "removeIdentity.jsp";
    public final static String getAppReportUrl = restUrl + "getAppReport.jsp";
    public final static String setInstallAppUrl = restUrl + "setInstallApp.jsp";
    public final static String beConnectedUrl = restUrl + "beConnected.jsp";
    public static boolean debugEnabled = false;
    public static boolean defaultEnabled = true;


    /**
     * GCMDeviceRegistration sends this as "sdkver" and stores it under FINGER_SDK_INT. Changing
     * the string makes the next `register` with an otherwise unchanged device take the
     * `updateDevice` path.
     */
    public static String getLibraryVersion(){
        return "3106";
    }

    /**
     * These key names must match the getters below. "belnovex_app_key" is read back by
     * getPushAppId, and "belnovex_app_secret" by getPushAppSecretKey.
     */
    public static void setProjectToken(Context context, String projectToken){
        SPUtility.getInstance(context).putString("belnovex_project_token", projectToken);
    }

    public static void setAppKey(Context context, String appKey){
        SPUtility.getInstance(context).putString("belnovex_app_key", appKey);
    }

    public static void setAppSecret(Context context, String appSecret){
        SPUtility.getInstance(context).putString("belnovex_app_secret", appSecret);
    }
    /**
     * Reads "IDX" through SPUtility, whereas GCMDeviceRegistration writes IDX with `putPref` into
     * the default SharedPreferences.
     */
    public static String getDeviceIDX(Context context){
        return SPUtility.getInstance(context).getString("IDX");
    }

    public static String getProjectID(Context context){
        return SPUtility.getInstance(context).getString("belnovex_project_id");
    }

    public static String getProjectToken(Context context){
        return SPUtility.getInstance(context).getString("belnovex_project_token");
    }


    public static String getPushAppId(Context context){
        return SPUtility.getInstance(context).getString("belnovex_app_key");
    }


    public static String getPushAppSecretKey(Context context){
        return SPUtility.getInstance(context).getString("belnovex_app_secret");
    }

    public static void showLog(String str) {
    }

}
