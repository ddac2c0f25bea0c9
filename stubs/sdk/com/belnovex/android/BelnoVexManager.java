// Stand-in for the push SDK (com.belnovex.android): the app's calls to the push server.
package com.belnovex.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnovex.android.dataset.PushList;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app key and secret come from the manifest's meta-data com.belnovex.android.APP_KEY and
 * com.belnovex.android.APP_SECRET; the push token from BelnoVexFcmListener.onNewToken, else from
 * Firebase. A push's data carries data.msgTag, data.mode and data.labelCode, which checkPush
 * reports back as opened.
 */
public class BelnoVexManager {
    public static final String META_APP_KEY = "com.belnovex.android.APP_KEY";
    public static final String META_APP_SECRET = "com.belnovex.android.APP_SECRET";
    /** Where BelnoVexFcmListener keeps the newest push token. */
    public static final String PUSH_TOKEN = "belnovex_push_token";

    private static BelnoVexManager instance;
    public Context context;

    public BelnoVexManager(Context context) {
        this.context = context;
    }

    public static synchronized BelnoVexManager getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new BelnoVexManager(application);
        }
        return instance;
    }

    public static String getMessageId(Bundle data) {
        return data.getString("data.msgTag");
    }

    public static String getMessageLabel(Bundle data) {
        return data.getString("data.labelCode");
    }

    public static String getPushMode(Bundle data) {
        return data.getString("data.mode");
    }

    /** Registers this device (or updates or confirms its registration): see GCMDeviceRegistration.register. */
    public void setDevice(final NetworkUtility.ObjectListener listener) {
        String token = SPUtility.getInstance(context).getString(PUSH_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            register(token, listener);
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    register(task.isSuccessful() ? task.getResult() : null, listener);
                }
            });
        } catch (Exception e) {
            // No Firebase app here: no token, which register answers with 901.
            register(null, listener);
        }
    }

    public void register(String token, NetworkUtility.ObjectListener listener) {
        String appVer = "";
        int appIntVer = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVer = info.versionName == null ? "" : info.versionName;
            appIntVer = (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            GCMConstants.showLog("no package info " + e);
        }
        new GCMDeviceRegistration(context).register(metaData(META_APP_KEY), metaData(META_APP_SECRET), token,
                appVer, appIntVer, Build.VERSION.RELEASE, SPUtility.getTimeZone(), listener);
    }

    public String metaData(String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The parameters that name this device to the server. */
    public HashMap<String, Object> deviceParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("token_idx", GCMConstants.getDeviceIDX(context));
        params.put("device_type", "A");
        return params;
    }

    /** The answer holds DeviceInfo.ACTIVITY, DeviceInfo.AD_ACTIVITY, identity and the device fields. */
    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        new NetworkUtility(context).post(GCMConstants.getDeviceInfoUrl, deviceParams(), listener);
    }

    /** The answer's "tagList" holds the device's tags. */
    public void getDeviceTag(NetworkUtility.ObjectListener listener) {
        new NetworkUtility(context).post(GCMConstants.getTagListUrl, deviceParams(), listener);
    }

    /** The answer holds "total" and "pushList", newest first, each entry keyed as in PushList. */
    public void getPushList(NetworkUtility.ObjectListener listener) {
        new NetworkUtility(context).post(GCMConstants.getPushListUrl, deviceParams(), listener);
    }

    /** Marks the push opened on the server. */
    public void checkPush(String messageId, String mode, String label, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put("msgTag", messageId);
        params.put("mode", mode);
        params.put("labelCode", label);
        new NetworkUtility(context).post(GCMConstants.checkPushUrl, params, listener);
    }

    public void checkPush(PushList push, NetworkUtility.ObjectListener listener) {
        checkPush(push.msgTag, push.mode, push.labelCode, listener);
    }

    /** On "200" ENABLE is stored (GCMDeviceRegistration.PushEnableListener). */
    public void setPushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        GCMDeviceRegistration.PushEnableListener answer = new GCMDeviceRegistration.PushEnableListener();
        answer.pushReceived = enable;
        answer.listener = listener;
        answer.registration = new GCMDeviceRegistration(context);
        HashMap<String, Object> params = deviceParams();
        params.put("bePush", enable ? "Y" : "N");
        new NetworkUtility(context).post(GCMConstants.setBePushUrl, params, answer);
    }

    /** On "200" AD_ENABLE is stored. */
    public void setAdvertisePushEnable(final boolean enable, final NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put("beAdPush", enable ? "Y" : "N");
        new NetworkUtility(context).post(GCMConstants.setBeAdPushUrl, params, stored("AD_ENABLE", Boolean.valueOf(enable), listener));
    }

    /** On "200" IDENTITY is stored. */
    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put("identity", identity);
        new NetworkUtility(context).post(GCMConstants.setIdentityUrl, params, stored("IDENTITY", identity, listener));
    }

    /** On "200" IDENTITY is removed. */
    public void removeIdentity(NetworkUtility.ObjectListener listener) {
        new NetworkUtility(context).post(GCMConstants.removeIdentityUrl, deviceParams(), stored("IDENTITY", null, listener));
    }

    /** Passes the answer on after storing value under key (removing it when null) on "200". */
    private NetworkUtility.ObjectListener stored(final String key, final Object value, final NetworkUtility.ObjectListener listener) {
        return new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String msg, JSONObject json) {
                if (code.equals("200")) {
                    GCMDeviceRegistration registration = new GCMDeviceRegistration(context);
                    if (value == null) {
                        registration.removePref(key);
                    } else {
                        registration.putPref(key, value);
                    }
                }
                if (listener != null) {
                    listener.onComplete(code, msg, json);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        };
    }
}
