/*
 * Sends consent-terms and login traffic for the signed-in user through Volley and an account API
 * client: it reports login changes to the push server, posts a terms agreement, looks up the
 * stored agreement state and terms text, and checks membership. Callers get the shared object from
 * getInstance, which also records the current MainActivity. requestGetTerms needs that activity
 * and writes the parsed values into its fields and into PreferenceStore. Terms and member requests
 * carry unifyId inside Base64-encoded JSON. Results reach callers only as TermsCallback strings,
 * and the static isRequesting flag turns away terms lookups while one is running.
 */
package account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.belnovex.android.GCMConstants;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.TestConfig;
import kr.co.zenlato.android.network.NetworkJsonForAccountAPI;

import org.json.JSONException;
import org.json.JSONObject;

import api.AccountApiClient;

import logging.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * TermsManager
 *
 * - 약관 조회, 저장, API 호출 관리
 *
 */
public class TermsManager {

    /**
     * Shared object made lazily by getInstance; every caller of getInstance gets this same object
     * back.
     */
    public static TermsManager instance;
    /**
     * Read by requestGetTerms when it starts and again when its response arrives; any caller that
     * passes a MainActivity to setActivity replaces it.
     */
    public MainActivity mainActivity;
    /**
     * Static, so the guard is shared by all callers; setRequesting lets outside code set or clear
     * it directly.
     */
    public static boolean isRequesting = false;
    /**
     * Replaced on each postTermsAgreement call, so it holds only the client of the latest
     * agreement post.
     */
    public AccountApiClient mNetworkClient;

    /**
     * 약관 조회 완료 콜백 인터페이스
     */
    public interface TermsCallback {
        /**
         * The result is a plain string: "Y" or "N" from the member check, "-1" or the server
         * resultCode from an agreement post, and a pair joined by a comma from a terms lookup.
         */
        void onResult(String result);
    }

    /**
     * 싱글톤 인스턴스 반환
     */
    public static TermsManager getInstance(Activity activity) {
        // The first call creates the object; every call then passes the activity to setActivity,
        // so the most recent MainActivity wins.
        if (instance == null) {
            instance = new TermsManager();
        }

        // activity에서 mainActivity 정보 저장
        instance.setActivity(activity);

        return instance;
    }

    /**
     * 액티비티 설정
     */
    public void setActivity(Activity activity) {
        // Any other Activity type is ignored, so the previous mainActivity (or null) stays in
        // place.
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
    }

    /**
     * 로그인 상태 변경 시 푸시 서버에 업데이트
     * @param activity 디바이스 IDX 조회용 액티비티
     * @param status 로그인 상태
     */
    @SuppressLint("TimberArgCount")
    public void updateLoginStatus(Activity activity, AppUtils.LoginStatus status) {
        // Only LoginStatus.Login yields "Y"; every other status, null included, is sent as "N".
        String loginYn = "N";
        if (status == AppUtils.LoginStatus.Login) {
            loginYn = "Y";
        }
        Logger.e("###ab1233 onLoginStatusChange 로그인? = " + loginYn + " unifyId = " + AppUtils.getSessionToken());
        // The push service reads it to choose the badge channel
        PreferenceStore.getInstance(activity).put("KEY_LOCAL_LOGIN_STATUS", status == AppUtils.LoginStatus.Login);

        // 푸시 서버에 전송
        String idx = GCMConstants.getDeviceIDX(activity);
        // A missing device idx is sent as an empty value instead of the text "null".
        if (idx == null) {
            idx = "";
        }

        // The values go straight into the query string; the session token is sent as unifyId.
        String uri = String.format(App.URL_API_PUSHALARM_NEW + "?idx=%s&unifyId=%s&appid=%s&loginYn=%s",
                idx, AppUtils.getSessionToken(), App.APPKEY_FOR_PUSH, loginYn);

        Logger.e("###ab1233 URL_API_PUSHALARM uri = " + uri);

        // Fire and forget: the response status is only logged, and the caller gets no result or
        // error.
        Request sr = new JsonObjectRequest(Request.Method.GET, uri,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String resultCode = null;
                        try {
                            resultCode = response.getString("status");
                            Logger.e("###ab1233 URL_API_PUSHALARM statusCode = %s", resultCode);
                        } catch (JSONException e) {
                            Logger.w("###ab1233 URL_API_PUSHALARM JSONException");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w("###ab1233 URL_API_PUSHALARM onErrorResponse");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("User-agent", "ExampleApp");
                // The Cookie header copies whatever cookies the shared web view CookieManager
                // holds for that domain, so the push server sees the web session.
                params.put("Cookie", CookieManager.getInstance().getCookie(".company.example"));
                return params;
            }
        };
        // With caching off, each login change reaches the network instead of being answered from
        // the Volley cache.
        sr.setShouldCache(false);
        App.requestQueue.add(sr);
    }

    /**
     * 약관 동의 정보 전송
     * @param consentType 약관 타입 (LBS_USE, MKT, MKT_USE)
     * @param unifyId 사용자 unifyId
     * @param terms 약관 내용
     * @param agreeYn 동의 여부 (Y/N)
     * @param accessToken accessToken 값
     * @param callback 완료 콜백
     */
    public void postTermsAgreement(TestConfig.ConsentType consentType, String unifyId,
                                   String terms, String agreeYn,
                                   String accessToken, TermsCallback callback) {

        // Network client 생성
        mNetworkClient = new AccountApiClient(new AccountApiClient.NetworkCallback() {
            @Override
            public void onNetworkStart(int requestId) {
                Logger.e("###ab1233 onNetworkStart " + requestId);
            }

            @Override
            public void onNetworkFail(int requestId, NetworkJsonForAccountAPI json, String errorMessage) {
                Logger.e("###ab1233 onNetworkFail " + requestId + " " + errorMessage);
                // A failed post answers "-1", so callers can tell it apart from any server
                // resultCode passed through on success.
                callback.onResult("-1");
            }

            @Override
            public void onNetworkEnd(int requestId, NetworkJsonForAccountAPI json) {
                Logger.e("###ab1233 onNetworkEnd " + requestId + " " + json.resultCode + " " + json.resultMsg);

                // The server resultCode is passed through as it is; this method does not read or
                // check it.
                callback.onResult(json.resultCode);
            }
        });

        Logger.e("###ab1233 termType = " + consentType.getType());

        // JSON 데이터 생성 (Base64 전송용)
        JsonObject paramJSON = new JsonObject();
        // For example, LBS_USE with unifyId "u1" and agreeYn "Y" builds
        // {"unifyId":"u1","termUseYn":"Y"} before encoding.
        paramJSON.addProperty("unifyId", unifyId);

        // LBS_USE sends only unifyId and termUseYn, and ignores terms and accessToken. Every
        // other type sends unifyId, terms, termAgmnYn and accessToken.
        if (consentType == TestConfig.ConsentType.LBS_USE) {
            paramJSON.addProperty("termUseYn", agreeYn);
        } else {
            paramJSON.addProperty("terms", terms);
            paramJSON.addProperty("termAgmnYn", agreeYn);
            paramJSON.addProperty("accessToken", accessToken);
        }

        // NO_WRAP keeps the Base64 text on one line; the bytes come from getBytes() in the
        // platform default charset.
        String strJSONBase64 = Base64.encodeToString(paramJSON.toString().getBytes(), Base64.NO_WRAP);

        // The Base64 text itself is the text/plain body, not the raw JSON.
        final RequestBody agreeTermsRequest = RequestBody.create(strJSONBase64, MediaType.get("text/plain"));

        // The outcome arrives later through the NetworkCallback built above, never as a return
        // value.
        mNetworkClient.requestTermsAgreement(agreeTermsRequest);
    }

    /**
     * 약관 조회 API 호출
     * @param consentType 약관 타입 (MKT, MKT_USE, LBS)
     * @param isPendingDeepLink 요청 중일 때 WebViewClient 플래그 설정 여부
     * @param unifyId 사용자 unifyId
     * @param callback 완료 콜백
     */
    public void requestGetTerms(TestConfig.ConsentType consentType, boolean isPendingDeepLink,
                                String unifyId, TermsCallback callback) {

        // With no MainActivity recorded, the method returns without calling the callback at all,
        // so the caller gets no result.
        if (mainActivity == null) {
            Logger.w("###ab1233 mTargetMainActivity is null");
            return;
        }

        Logger.e("###ab1233 requestGetTerms termType = " + consentType.getType());

        // isRequesting is static, so one lookup in flight blocks every later call of any consent
        // type, from any caller. A blocked call is dropped, not queued: its callback gets ","
        // (nothing known) at once. In the deep-link case it also leaves a flag on the web view client.
        if (isRequesting) {
            Logger.e("###ab1233 요청 실행 중");

            // The flags are set only when a lookup is already running. MKT and MKT_USE share
            // needCheckMarketingPush.
            if (isPendingDeepLink) {
                if (consentType == TestConfig.ConsentType.MKT
                        || consentType == TestConfig.ConsentType.MKT_USE) {
                    mainActivity.getDefaultWebView().getWebViewClient().needCheckMarketingPush = true;
                } else if (consentType == TestConfig.ConsentType.LBS) {
                    mainActivity.getDefaultWebView().getWebViewClient().lbsPopupReady = true;
                }
            }
            callback.onResult(",");
            return;
        }

        // Set before sending. Both Volley listeners below clear it.
        isRequesting = true;

        JSONObject jsonObj = new JSONObject();
        // If putting unifyId fails, encodedString stays empty and the URI ends in a bare "?".
        String encodedString = "";
        try {
            jsonObj.put("unifyId", unifyId);
            // The Base64 text of {"unifyId":...} becomes the whole query string, with no parameter
            // name.
            encodedString = Base64.encodeToString(jsonObj.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String uri;
        // Only LBS uses the LBS endpoint; every other type, LBS_USE included, goes to the
        // marketing endpoint.
        if (consentType == TestConfig.ConsentType.LBS) {
            // LBS 수신동의 약관 동의/방법 정보 조회 API(신규)
            uri = String.format(App.URL_API_EMP_LBS_AGREE_NEW + "?%s", encodedString);
        } else {
            // 마수동 수신동의 약관 동의/방법 정보 조회 API(신규)
            uri = String.format(App.URL_API_EMP_MKT_AGREE_NEW + "?%s", encodedString);
        }

        Logger.e("###ab1233 network 통합마수동 조회 new uri = " + uri);

        StringRequest sr = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("###ab1233 requestEMP_MarketingAgreeNew onResponse = " + response);
                        // The flag is cleared before parsing, so a JSONException, or the early
                        // return for null data, still lets the next lookup through. Both answer ",".
                        isRequesting = false;

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // resultCode and resultMsg are only read, but getString throws when a
                            // key is missing, so a reply without them ends in the catch and
                            // answers ",".
                            String resultCode = jsonObj.getString("resultCode");
                            String resultMsg = jsonObj.getString("resultMsg");
                            String encodedData = jsonObj.getString("data");

                            // A JSON null in "data" reads back from getString as the text "null".
                            // In that case nothing is stored and the callback gets ",".
                            if (encodedData == null || encodedData.equals("null")) {
                                callback.onResult(",");
                                return;
                            }

                            // The data field holds Base64 text that decodes to a second JSON
                            // object with the actual term fields.
                            String strDecodeData = new String(Base64.decode(encodedData, Base64.DEFAULT));
                            Logger.e("###ab1233 decDataJson = " + strDecodeData);
                            JSONObject jsonObject = new JSONObject(strDecodeData);

                            // 데이터 파싱
                            String extractedPushTerm = "";
                            String extractedPushUrl = "";
                            String extractedPushContent = "";
                            String extractedMarketingUseTerm = "";
                            String extractedMarketingUseUrl = "";
                            String extractedMarketingUseContent = "";
                            String extractedLbsUseYn = "";

                            // The marketing types prefer the mkt-prefixed keys and fall back to
                            // the generic termAgmnYn, termUrl and terms keys when those are
                            // absent.
                            if (consentType == TestConfig.ConsentType.MKT
                                    || consentType == TestConfig.ConsentType.MKT_USE) {
                                // 마케팅 폰동
                                if (jsonObject.has("mktRcvTermAgmnYn")) {
                                    extractedPushTerm = jsonObject.getString("mktRcvTermAgmnYn");
                                } else if (jsonObject.has("termAgmnYn")) {
                                    extractedPushTerm = jsonObject.getString("termAgmnYn");
                                }

                                if (jsonObject.has("mktRcvTermUrl")) {
                                    extractedPushUrl = jsonObject.getString("mktRcvTermUrl");
                                } else if (jsonObject.has("termUrl")) {
                                    extractedPushUrl = jsonObject.getString("termUrl");
                                }

                                if (jsonObject.has("mktRcvTerms")) {
                                    extractedPushContent = jsonObject.getString("mktRcvTerms");
                                } else if (jsonObject.has("terms")) {
                                    extractedPushContent = jsonObject.getString("terms");
                                }
                            }

                            // Only MKT_USE also reads the separate marketing-use keys; for MKT
                            // these three values stay empty.
                            if (consentType == TestConfig.ConsentType.MKT_USE) {
                                // 마케팅 이용동의
                                if (jsonObject.has("mktUseTermAgmnYn")) {
                                    extractedMarketingUseTerm = jsonObject.getString("mktUseTermAgmnYn");
                                }

                                if (jsonObject.has("mktUseTermUrl")) {
                                    extractedMarketingUseUrl = jsonObject.getString("mktUseTermUrl");
                                }

                                if (jsonObject.has("mktUseTerms")) {
                                    extractedMarketingUseContent = jsonObject.getString("mktUseTerms");
                                }
                            }

                            // For LBS, termYn fills the same slot as the marketing push term, and
                            // termUseYn goes into its own value.
                            if (consentType == TestConfig.ConsentType.LBS) {
                                // LBS 폰동
                                if (jsonObject.has("termUseYn")) {
                                    extractedLbsUseYn = jsonObject.getString("termUseYn");
                                }

                                if (jsonObject.has("termYn")) {
                                    extractedPushTerm = jsonObject.getString("termYn");
                                }

                                if (jsonObject.has("termUrl")) {
                                    extractedPushUrl = jsonObject.getString("termUrl");
                                }

                                if (jsonObject.has("terms")) {
                                    extractedPushContent = jsonObject.getString("terms");
                                }
                            }

                            // 값 저장
                            // mainActivity is read here at response time, so a setActivity call
                            // made while the request was in flight decides which activity gets
                            // the parsed values.
                            if (!TextUtils.isEmpty(extractedPushUrl)) {
                                // Each preference is written only when the new value is non-empty,
                                // so a reply that omits a field keeps the value stored earlier.
                                if (consentType == TestConfig.ConsentType.MKT
                                        || consentType == TestConfig.ConsentType.MKT_USE) {
                                    PreferenceStore.getInstance(mainActivity).put(
                                            "KEY_LOCAL_EMP_MKT_TERM_URL", extractedPushUrl);
                                    Logger.e("###ab1233 마수동 약관 URL = " + extractedPushUrl);
                                } else if (consentType == TestConfig.ConsentType.LBS) {
                                    PreferenceStore.getInstance(mainActivity).put(
                                            "KEY_LOCAL_EMP_LBS_TERM_URL", extractedPushUrl);
                                }
                            }

                            if (!TextUtils.isEmpty(extractedMarketingUseUrl)) {
                                PreferenceStore.getInstance(mainActivity).put(
                                        "KEY_LOCAL_EMP_MKT_USE_TERM_URL", extractedMarketingUseUrl);
                            }

                            if (!TextUtils.isEmpty(extractedPushContent)) {
                                if (consentType == TestConfig.ConsentType.MKT
                                        || consentType == TestConfig.ConsentType.MKT_USE) {
                                    PreferenceStore.getInstance(mainActivity).put(
                                            "KEY_LOCAL_EMP_MKT_TERMS", extractedPushContent);
                                } else if (consentType == TestConfig.ConsentType.LBS) {
                                    PreferenceStore.getInstance(mainActivity).put(
                                            "KEY_LOCAL_EMP_LBS_TERMS", extractedPushContent);
                                }
                            }

                            if (!TextUtils.isEmpty(extractedMarketingUseContent)) {
                                PreferenceStore.getInstance(mainActivity).put(
                                        "KEY_LOCAL_EMP_MKT_USE_TERMS", extractedMarketingUseContent);
                            }

                            // Unlike the preferences, these activity fields are always overwritten
                            // for the matching type, even with an empty string.
                            if (consentType == TestConfig.ConsentType.MKT
                                    || consentType == TestConfig.ConsentType.MKT_USE) {
                                mainActivity.empMarketingAgree = extractedPushTerm;
                                if (consentType == TestConfig.ConsentType.MKT_USE) {
                                    mainActivity.empMarketingUseAgree = extractedMarketingUseTerm;
                                }
                            }

                            if (consentType == TestConfig.ConsentType.LBS) {
                                mainActivity.empLbsAgree = extractedPushTerm;
                            }

                            // The default is applied after empMarketingUseAgree is set, so a
                            // missing key leaves that field as "" while the callback reports "Y".
                            if (extractedMarketingUseTerm.equals("")) {
                                extractedMarketingUseTerm = "Y";
                            }

                            // 콜백 호출 (결과 반환)
                            if (consentType == TestConfig.ConsentType.LBS) {
                                // The first part is the term agreement for LBS and the
                                // marketing-use agreement for MKT_USE. For example, LBS with
                                // termYn "Y" and termUseYn "N" gives "Y,N"; MKT with "N" gives
                                // "N,"; MKT_USE with no mktUseTermAgmnYn and a push term of "Y"
                                // gives "Y,Y". Any other type matches no branch here, so a
                                // successful reply reaches no callback.
                                callback.onResult(extractedPushTerm + "," + extractedLbsUseYn);
                            } else if (consentType == TestConfig.ConsentType.MKT) {
                                callback.onResult(extractedPushTerm + ",");
                            } else if (consentType == TestConfig.ConsentType.MKT_USE) {
                                callback.onResult(extractedMarketingUseTerm + "," + extractedPushTerm);
                            }

                        } catch (JSONException e) {
                            Logger.e("###ab1233 requestEMP_MarketingAgreeNew JSONException = " + e.getMessage());
                            e.printStackTrace();
                            callback.onResult(",");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e("###ab1233 requestEMP_MarketingAgreeNew onErrorResponse = " + error.getMessage());
                        // Clearing the flag before the callback lets a callback that starts a new
                        // lookup get through.
                        isRequesting = false;
                        callback.onResult(",");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("User-agent", "ExampleApp");
                // Both client headers are sent on every terms lookup; the values come from fixed
                // text and App.
                params.put("X_LG_CLIENT_ID", "YOUR_CLIENT_ID");
                params.put("X_LG_CLIENT_SECRET", App.X_LG_CLIENT_SECRET);
                return params;
            }
        };
        sr.setShouldCache(false);
        App.requestQueue.add(sr);
    }

    /**
     * 회원 정보 조회 API 호출
     * @param unifyId 사용자 unifyId
     * @param callback 완료 콜백 ("Y" 또는 "N")
     */
    public void requestQueryMember(String unifyId, TermsCallback callback) {
        Logger.e("###ab1233 requestQueryMember");

        JSONObject jsonObj = new JSONObject();
        // As in requestGetTerms, a failed put leaves an empty query after "?".
        String encodedString = "";
        try {
            jsonObj.put("unifyId", unifyId);
            encodedString = Base64.encodeToString(jsonObj.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call does not check or set isRequesting, so member checks can run alongside a terms
        // lookup and alongside each other.
        final String uri = String.format(App.URL_API_QUERY_MEMBER + "?%s", encodedString);
        Logger.e("###ab1233 network 회원 조회 new uri = " + uri);

        StringRequest sr = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("###ab1233 requestQueryMember onResponse = " + response);
                        // Starts at "N", so a reply that cannot be parsed, or one without
                        // resultCode, reports "N" through the finally block.
                        String result = "N";
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // 정상 회원
                            if (jsonObj.has("resultCode")) {
                                String resultCode = jsonObj.getString("resultCode");
                                // Only these two result codes count as a member; any other code,
                                // or none at all, stays "N".
                                if (resultCode.equals("API_MBR_003") || resultCode.equals("API_MBR_002")) {
                                    result = "Y";
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e("###ab1233 requestQueryMember JSONException = " + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // 어떤 경우에도 결과 콜백 호출
                            callback.onResult(result);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e("###ab1233 requestQueryMember onErrorResponse = " + error.getMessage());
                        // A network or HTTP error also answers "N", so the caller cannot tell a
                        // failed request from a non-member.
                        callback.onResult("N");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("User-agent", "ExampleApp");
                params.put("X_LG_CLIENT_ID", "YOUR_CLIENT_ID");
                params.put("X_LG_CLIENT_SECRET", App.X_LG_CLIENT_SECRET);
                return params;
            }
        };
        sr.setShouldCache(false);
        App.requestQueue.add(sr);
    }

    /**
     * isRequesting 설정 메서드
     */
    public static boolean setRequesting(boolean requesting) {
        // Returns its argument unchanged, so a caller can set the flag and use the value in one
        // expression.
        isRequesting = requesting;
        return requesting;
    }
}
