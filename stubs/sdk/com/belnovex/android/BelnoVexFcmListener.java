// Stand-in for the push SDK (com.belnovex.android): the FCM service that hands pushes and new tokens to the app.
package com.belnovex.android;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * A push's data (data.msgTag, data.title, data.message, data.weblink ...) reaches onMessage as a
 * Bundle. A new token is kept and the device registered with it.
 */
public abstract class BelnoVexFcmListener extends FirebaseMessagingService {

    public abstract void onMessage(Context context, Bundle data);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        onMessage(this, data);
    }

    @Override
    public void onNewToken(String token) {
        SPUtility.getInstance(this).putString(BelnoVexManager.PUSH_TOKEN, token);
        BelnoVexManager.getInstance(this).setDevice(null);
    }
}
