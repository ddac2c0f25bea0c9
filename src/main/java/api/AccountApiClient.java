/*
 * Sends one POST per call through a shared OkHttp client with fixed identifying headers. The
 * asynchronous answer becomes NetworkCallback calls tagged with the caller's request id.
 * onNetworkStart runs on the calling thread before the request is queued. The end or fail call is
 * posted from OkHttp's worker thread to the main looper. A reply counts as success only when the
 * HTTP status is 2xx and the body parses into NetworkJsonForAccountAPI.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.network.NetworkJsonForAccountAPI;

import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the shop's account API with OkHttp and reports to its NetworkCallback on the main
 * thread: onNetworkStart, then onNetworkEnd with the parsed answer or onNetworkFail.
 */
public class AccountApiClient {

    public static final int REQUEST_TERMS_AGREEMENT = 1;
    // 약관 동의 저장 API
    public static final String PATH_TERMS_AGREEMENT = "/mobile-app/api/terms/agreement";

    /**
     * Static and shared by every instance, so all requests use one connection pool and one
     * dispatcher.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    public interface NetworkCallback {
        void onNetworkStart(int requestId);

        void onNetworkFail(int requestId, NetworkJsonForAccountAPI json, String errorMessage);

        void onNetworkEnd(int requestId, NetworkJsonForAccountAPI json);
    }

    public NetworkCallback callback;
    public Handler handler = new Handler(Looper.getMainLooper());

    public AccountApiClient(NetworkCallback callback) {
        this.callback = callback;
    }

    /**
     * The body is the base64 JSON text that TermsManager builds.
     */
    public void requestTermsAgreement(RequestBody body) {
        post(REQUEST_TERMS_AGREEMENT, App.URL_ROOT + PATH_TERMS_AGREEMENT, body);
    }

    public void post(final int requestId, String url, RequestBody body) {
        Logger.e("###ab1233 AccountApiClient post " + url);
        Request request = new Request.Builder()
                .url(url)
                .header("User-agent", "ExampleApp")
                .header("X_LG_CLIENT_ID", "YOUR_CLIENT_ID")
                .header("X_LG_CLIENT_SECRET", App.X_LG_CLIENT_SECRET)
                .post(body)
                .build();

        // Called synchronously before enqueue, so it always comes before the matching end or fail
        // call, which is posted later.
        callback.onNetworkStart(requestId);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as no connection or a timeout, pass a null json and the
                // exception's message.
                fail(requestId, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                NetworkJsonForAccountAPI json = null;
                try {
                    // Any read or parse error leaves json null, and the check below then reports a
                    // failure with the HTTP code. A 2xx reply with an unparsable body therefore
                    // fails as well.
                    json = new Gson().fromJson(response.body().string(), NetworkJsonForAccountAPI.class);
                } catch (Exception e) {
                    Logger.w("###ab1233 AccountApiClient parse error " + e.getMessage());
                } finally {
                    // The response is closed before its status is read. code and isSuccessful do
                    // not need the body.
                    response.close();
                }

                // A non-2xx reply whose body parsed passes that body on. Example: a 400 with an
                // error JSON gives onNetworkFail the parsed json and the message "HTTP 400".
                if (!response.isSuccessful() || json == null) {
                    fail(requestId, json, "HTTP " + response.code());
                    return;
                }
                // Copied to a final local so that the posted Runnable can capture it.
                final NetworkJsonForAccountAPI result = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkEnd(requestId, result);
                    }
                });
            }
        });
    }

    /**
     * Always posts to the main looper, so onNetworkFail runs on the main thread whichever thread
     * calls this.
     */
    public void fail(final int requestId, final NetworkJsonForAccountAPI json, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkFail(requestId, json, errorMessage);
            }
        });
    }
}
