/*
 * Turns incoming push messages into system notifications that open MainActivity with the message
 * data as extras. onMessageReceived drops AppsFlyer uninstall-tracking messages before the base
 * listener sees them. onMessage drops any push while App.currentUrl contains App.NO_PUSH_URL,
 * copies the "data."-prefixed fields to plain keys and hands the bundle to showPushNotification.
 * onNewToken forwards a new token to the base class, then also to AppsFlyer when ThirdPartyManager
 * has it enabled.
 */
package kr.co.zenlato.android.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.belnovex.android.FingerNotification;
import com.belnovex.android.BelnoVexFcmListener;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;

import account.PreferenceStore;
import account.ThirdPartyManager;

import logging.Logger;

public class IntentService extends BelnoVexFcmListener {

    public static final String TAG = "IntentService";

    public final void showPushNotification(Context context, Bundle dataBundle){
        Intent dataIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back to the front and delivers
        // the extras through onNewIntent instead of stacking a second instance.
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        dataIntent.putExtras(dataBundle);

        // The time-based request code gives each push its own PendingIntent, so a later push
        // cannot overwrite an earlier one's extras. ONE_SHOT lets each one fire only once, and
        // IMMUTABLE is required for PendingIntents from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), dataIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final FingerNotification fingerNotification = new FingerNotification(context);

        fingerNotification.setNotificationIdentifier((int)System.currentTimeMillis());
        // 푸시가 왔을 경우 각각의 고유번호를 부여해주면
        // 각각의 푸시를 모두 남길 수 있으며, 들어오는 푸시마다
        // 고유번호가 변경되지 않는다면 푸시는 알림목록에 1개만 유지됩니다.
        // 푸시를 관리하기 위한 고유번호를 부여해 주세요.

        fingerNotification.setColor(Color.parseColor("#CCCCCC"));
        fingerNotification.setIcon(R.mipmap.ic_notification_256);
        fingerNotification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        fingerNotification.setColor(Color.parseColor("#CCCCCC"));
        fingerNotification.setVibrate(new long[]{0,500,600,1000});            // 진동
        fingerNotification.setLights(Color.parseColor("#FFFF00FF"), 500, 500);    // LED

        // 로그인 상태이고 뱃지 표시 설정이 켜져 있을 때만 뱃지 채널 사용
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both keys are read with defaults, so a missing login flag means no badge even when
            // the badge setting is absent and defaults to on.
            boolean showBadge = PreferenceStore.getInstance(context).getBoolean("KEY_LOCAL_LOGIN_STATUS", false) && PreferenceStore.getInstance(context).getBoolean("KEY_LOCAL_SHOW_BADGE", true);
            fingerNotification.setShowBadge(showBadge);
            String showBadgeStr = showBadge ? "뱃지 표시" : "뱃지 미표시";
            Logger.e("###ab1233 " + showBadgeStr);
            // A channel's badge setting cannot be changed after the channel is created, so each
            // badge state gets its own fixed channel id.
            fingerNotification.createChannel(showBadge ? "channel_badge_on" : "channel_badge_off", "알림 메시지", showBadgeStr);
        }

        fingerNotification.showNotification(dataBundle,pendingIntent);
    }

    @Override
    public void onMessage(Context context, Bundle data) {
        Logger.e("###ab1233 IntentService onMessage");

        try {
            String currentUrl = App.currentUrl;
            Logger.e("###ab1233 currentUrl 알림 차단 : " + currentUrl);
            if (currentUrl != null && currentUrl.contains(App.NO_PUSH_URL)) {
                Logger.e("###ab1233 현재 /3dhome/styleplus 페이지이므로 알림 차단");
                return;
            }
            // getString returns null for an absent key and the null is stored as is, so a push
            // without data.weblink still reaches MainActivity with a null "weblink".
            data.putString("weblink", data.getString("data.weblink"));
            data.putString("type", data.getString("data.type"));
            data.putString("product", data.getString("data.product"));

            showPushNotification(context, data);


        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("###ab1233 currentUrl 알림 차단 error : " + e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // AppsFlyer 삭제 추적용 메시지는 알림으로 처리하지 않음
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            // Returning before super keeps this message from reaching onMessage, so it never
            // becomes a notification.
            return;
        }
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The base class always gets the token first; the AppsFlyer step below is skipped when
        // AppsFlyer is turned off.
        super.onNewToken(token);
        if (!ThirdPartyManager.INSTANCE.getUseAppsflyer()) {
            return;
        }

        Logger.log("###ab1233 updateServerUninstallToken " + token);

        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

    }
}
