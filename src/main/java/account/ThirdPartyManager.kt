/*
 * Wraps calls to the AppsFlyer and BelnoVex SDKs behind on/off switches held in memory in one
 * shared object. Each wrapper first checks its switch; when the switch is off, the call is logged
 * and skipped. The BelnoVex wrappers that take a listener, and the deep-link subscription, still
 * answer their callback, so callers are not left waiting. loadSetting copies seven switches from
 * PreferenceStore as "Y"/"N" strings, saveSetting writes them back, and resetSettings changes only
 * memory. All switches start true, so until loadSetting runs every SDK call is forwarded.
 */
package account

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import app.messagebox.PushMessage
import kr.co.zenlato.android.App
import kr.co.zenlato.android.R
import logging.Logger

/**
 * 외부 라이브러리 중 사용자 정보를 저장하는 라이브러리의 사용 여부를 저장하고 관리, 체크하여 사용한다.
 */
object ThirdPartyManager {
    /**
     * Only useBelnoVex and useAppsflyer are checked by the wrappers in this object. The other five
     * are only loaded, saved and reset here.
     */
    var useBelnoVex = true
    var useAR = true
    var useNSwitch = true
    var useKakaoAdTracker = true
    var useAppsflyer = true
    var useSecurityChecker = true
    var useNaverLiveViewer = true
    /**
     * This flag gates only belnoVexGetPushList. loadSetting and saveSetting never touch it, so
     * it lives only in memory and only resetSettings or direct assignment changes it.
     */
    var useBelnoVexList = true

    /**
     * Assigned only by appsFlyerInitAndStart, so it stays null until init has run. The other
     * AppsFlyer wrappers call AppsFlyerLib.getInstance() directly instead of reading this field.
     */
    var appsFlyerLib: AppsFlyerLib? = null

    fun appsFlyerInitAndStart(context: Context?, callback: AppsFlyerConversionListener) {
        if (!useAppsflyer){
            Logger.log("### appsFlyerInitAndStart 앱스플라이어 미사용")
            return
        }
        if (context == null) return

        // The dev key comes from an app string resource, and the elvis falls back to an empty
        // string if the lookup gives null.
        val devKey = context.getString(R.string.appsflyer_devkey) ?: ""

        // Debug logging is set from App.IS_TEST before init, and start is called last, after init
        // has registered the conversion callback with the dev key.
        appsFlyerLib = AppsFlyerLib.getInstance()
        appsFlyerLib?.setDebugLog(App.IS_TEST)
        appsFlyerLib?.init(devKey, callback, context)
        appsFlyerLib?.start(context)
        Logger.debug("###ab1233 appsFlyerInitAndStart")
    }

    fun appsFlyerLogEvent(context: Context?, eventName: String?, eventValues: HashMap<String, Any?>?) {
        if (!useAppsflyer){
            Logger.log("### appsFlyerLogEvent 앱스플라이어 미사용")
            return
        }
        if (context == null) return
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues)
    }

    fun appsFlyerPerformOnDeeplinking(intent: Intent, context: Context?) {
        if (!useAppsflyer){
            Logger.log("### appsFlyerPerformOnDeeplinking 앱스플라이어 미사용")
            return
        }
        if (context == null) return
        AppsFlyerLib.getInstance().performOnDeepLinking(intent, context)
    }

    /**
     * No context is needed here, so only the switch is checked; a null id is forwarded to
     * setCustomerUserId as it is.
     */
    fun appsFlyerSetCustomerUserId(customerUserID: String?) {
        if (!useAppsflyer){
            Logger.log("### appsFlyerSetCustomerUserId 앱스플라이어 미사용")
            return
        }
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserID)
    }

    fun appsFlyerSubscribeForDeepLink(callback: DeepLinkListener){
        if (!useAppsflyer){
            Logger.log("### appsFlyerSubscribeForDeepLink 앱스플라이어 미사용")
            // The listener is called at once, on the calling thread, with a DeepLinkResult built
            // from two nulls, so code waiting on a deep-link result still moves on when AppsFlyer
            // is off.
            callback.onDeepLinking(DeepLinkResult(null, null))
            return
        }
        AppsFlyerLib.getInstance().subscribeForDeepLink(callback)
    }

    /**
     * This overload reads the push fields out of the intent extras and reports nothing back to the
     * caller. A disabled switch or a null context exits before the extras are touched.
     */
    fun belnoVexCheckPush(context: Context?, intent: Intent) {
        if (!useBelnoVex){
            Logger.log("### belnoVexCheckPush 핑거푸시 미사용")
            return
        }
        if (context == null) return
        Logger.log("###ab1233 belnoVexCheckPush")
        // The intent must carry extras, because the !! operator throws NullPointerException when
        // intent.extras is null.
        val bundle = intent.extras!!
        val messageId = BelnoVexManager.getMessageId(bundle)
        val messageLabel = BelnoVexManager.getMessageLabel(bundle)
        val messageMode = BelnoVexManager.getPushMode(bundle)
        // The last argument is passed as null, so no listener learns the outcome of this check.
        BelnoVexManager.getInstance(context).checkPush(messageId,messageMode,messageLabel,null)
    }

    /**
     * When disabled, the listener gets onError with empty code and message, so callers always get
     * a callback. A null context returns without calling the listener at all; the other BelnoVex
     * methods behave the same way.
     */
    fun belnoVexCheckPush(context: Context?, pushMessage: PushMessage, listener: NetworkUtility.ObjectListener?) {
        if (!useBelnoVex){
            Logger.log("### belnoVexCheckPush 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        Logger.log("###ab1233 belnoVexCheckPush")
        BelnoVexManager.getInstance(context).checkPush(pushMessage, listener)
    }

    fun belnoVexGetDeviceInfo(context: Context?, listener: NetworkUtility.ObjectListener?){
        if (!useBelnoVex){
            Logger.log("### belnoVexGetDeviceInfo 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        Logger.debug("###ab1233 call belnoVex GetDeviceInfo")
        BelnoVexManager.getInstance(context).getDeviceInfo(listener)
    }

    /**
     * This is gated by useBelnoVexList, not useBelnoVex, so the list can be turned off while
     * other BelnoVex calls still run.
     */
    fun belnoVexGetPushList(context: Context?, listener: NetworkUtility.ObjectListener?){
        if (!useBelnoVexList){
            Logger.log("### belnoVexGetPushList 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        Logger.debug("###ab1233 belnoVexGetPushList")
        BelnoVexManager.getInstance(context).getPushList(listener)
    }

    /**
     * The enable value is passed straight to setAdvertisePushEnable. It is only sent to BelnoVex
     * and does not change any switch in this object.
     */
    fun belnoVexSetAdvertisePushEnable(context: Context?, enable:Boolean, listener: NetworkUtility.ObjectListener?) {
        if (!useBelnoVex){
            Logger.log("### belnoVexSetAdvertisePushEnable 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null ) return
        Logger.log("###ab1233 belnoVexSetAdvertisePushEnable")
        BelnoVexManager.getInstance(context).setAdvertisePushEnable(enable, listener)
    }

    fun belnoVexSetDevice(context: Context?, listener: NetworkUtility.ObjectListener?){
        if (!useBelnoVex){
            Logger.log("### useBelnoVex 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        Logger.debug("###ab1233 call belnoVex SetDevice")
        BelnoVexManager.getInstance(context).setDevice(listener)
    }

    fun belnoVexSetIdentity(context: Context?, identity:String?, listener: NetworkUtility.ObjectListener?){
        if (!useBelnoVex){
            Logger.log("### belnoVexSetIdentity 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        // Null and "" both count as empty here, so passing no identity removes the one stored with
        // BelnoVex.
        if(TextUtils.isEmpty(identity)) {
            Logger.debug("###ab1233 call belnoVex removeIdentity")
            // 아이디가 없는 경우는 아이디 제거
            BelnoVexManager.getInstance(context).removeIdentity(listener)
        }
        else {
            Logger.debug("###ab1233 call belnoVex setIdentity $identity")
            // The identity is written to the debug log in full before it is sent.
            BelnoVexManager.getInstance(context).setIdentity(identity, listener)
        }
    }

    /**
     * Forwards enable to setPushEnable on the BelnoVex manager. Unlike the other BelnoVex
     * wrappers, it logs nothing when the call goes ahead.
     */
    fun belnoVexSetPushAlive(context: Context?, enable:Boolean, listener: NetworkUtility.ObjectListener?){
        if (!useBelnoVex){
            Logger.log("### belnoVexSetPushAlive 핑거푸시 미사용")
            listener?.onError("","")
            return
        }
        if (context == null) return
        BelnoVexManager.getInstance(context).setPushEnable(enable,listener)
    }

    /**
     * A null context leaves every switch at its current value.
     */
    fun loadSetting(context: Context?) {
        if (context == null) return

        // Each key defaults to "Y" when absent, so a fresh install enables everything. Only an
        // exact "Y" gives true, so a stored "N" or a lowercase "y" turns the switch off.
        useBelnoVex = (PreferenceStore.getInstance(context).getString("KEY_USE_BELNOVEX", "Y") == "Y")
        useAR = (PreferenceStore.getInstance(context).getString("KEY_USE_AR", "Y") == "Y")
        useNSwitch = (PreferenceStore.getInstance(context).getString("KEY_USE_NSWITCH", "Y") == "Y")
        useKakaoAdTracker = (PreferenceStore.getInstance(context).getString("KEY_USE_KAKAO_AD", "Y") == "Y")
        useAppsflyer = (PreferenceStore.getInstance(context).getString("KEY_USE_APPSFLYER", "Y") == "Y")
        useSecurityChecker = (PreferenceStore.getInstance(context).getString("KEY_USE_SECURITY_CHECKER", "Y") == "Y")
        useNaverLiveViewer = (PreferenceStore.getInstance(context).getString("KEY_USE_NAVERLIVE_VIEWER", "Y") == "Y")

        Logger.log("###ab1233 loadSetting useBelnoVex = $useBelnoVex")
        Logger.log("###ab1233 loadSetting useAR = $useAR")
        Logger.log("###ab1233 loadSetting useNSwitch = $useNSwitch")
        Logger.log("###ab1233 loadSetting useKakaoAdTracker = $useKakaoAdTracker")
        Logger.log("###ab1233 loadSetting useAppsflyer = $useAppsflyer")
        Logger.log("###ab1233 loadSetting useSecurityChecker = $useSecurityChecker")
        Logger.log("###ab1233 loadSetting useNaverLiveViewer = $useNaverLiveViewer")
    }

    /**
     * A null context writes nothing, so the stored values stay as they were.
     */
    fun saveSetting(context: Context?) {
        if (context == null) return

        Logger.log("###ab1233 saveSetting useBelnoVex = $useBelnoVex")
        Logger.log("###ab1233 saveSetting useAR = $useAR")
        Logger.log("###ab1233 saveSetting useNSwitch = $useNSwitch")
        Logger.log("###ab1233 saveSetting useKakaoAdTracker = $useKakaoAdTracker")
        Logger.log("###ab1233 saveSetting useAppsflyer = $useAppsflyer")
        Logger.log("###ab1233 saveSetting useSecurityChecker = $useSecurityChecker")
        Logger.log("###ab1233 saveSetting useNaverLiveViewer = $useNaverLiveViewer")

        // Each switch is written as "Y" or "N", the exact strings loadSetting compares against, so
        // a save followed by a load gives back the same seven values.
        PreferenceStore.getInstance(context).put("KEY_USE_BELNOVEX", if (useBelnoVex) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_AR", if (useAR) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_NSWITCH", if (useNSwitch) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_KAKAO_AD", if (useKakaoAdTracker) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_APPSFLYER", if (useAppsflyer) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_SECURITY_CHECKER", if (useSecurityChecker) "Y" else "N")
        PreferenceStore.getInstance(context).put("KEY_USE_NAVERLIVE_VIEWER", if (useNaverLiveViewer) "Y" else "N")
    }

     /**
      * Only memory changes here and nothing is written. A later loadSetting brings back the stored
      * values unless saveSetting runs in between.
      */
     fun resetSettings() {
        useBelnoVex = true
        useAR = true
        useNSwitch = true
        useKakaoAdTracker = true
        useAppsflyer = true
        useSecurityChecker = true
        useNaverLiveViewer = true
        useBelnoVexList = true
    }
}
