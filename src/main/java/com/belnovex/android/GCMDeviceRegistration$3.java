package com.belnovex.android;

import org.json.JSONObject;

/**
 * On "200", pushReceived is stored under ENABLE before the listener runs, so the listener already
 * sees the new value. Other codes leave ENABLE unchanged.
 */
class GCMDeviceRegistration$3 implements NetworkUtility.ObjectListener {
    public boolean pushReceived;
    public NetworkUtility.ObjectListener listener;
    public GCMDeviceRegistration registration;

    @Override
    public void onError(String str, String str2) {
        if (this.listener != null) {
            this.listener.onError(str, str2);
        }
    }

    @Override
    public void onComplete(String code, String msg, JSONObject json) {
        if (code.equals("200")) {
            GCMConstants.showLog("푸시 수신 여부 : " + this.pushReceived);
            this.registration.putPref("ENABLE", Boolean.valueOf(this.pushReceived));
        }
        if (this.listener != null) {
            this.listener.onComplete(code, msg, json);
        }
    }
}
