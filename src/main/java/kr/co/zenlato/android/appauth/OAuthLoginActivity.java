/*
 * Control runs from onCreate to startAuth, which turns the request address into an AppAuth request
 * with buildRequest and launches the browser tab. The answer arrives in onActivityResult, which
 * either broadcasts the success page address and finishes or hands the failure to stopAuth. The
 * screen has three panes (form, loading, error), and showContainer keeps one of them shown.
 * isLogin decides whether a failure finishes the activity or stays on the error pane. The
 * AuthorizationService is created in onCreate and released in onDestroy.
 */
package kr.co.zenlato.android.appauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.UrlOpener;
import app.binding.ActivityAppauthLoginBinding;
import kr.co.zenlato.android.App;
import logging.Logger;

/**
 * Sign-in with the account server through AppAuth. The authorization request of the "url" extra
 * (UrlOpener has pointed its redirect at AuthConfig.loginUri) runs in a browser tab; the redirect
 * comes back here and the login success page behind it goes to the web view that asked, through
 * the setUrl broadcast ("newWindow": an in-app browser, else MainActivity). The caller gets
 * RESULT_OK, or RESULT_CANCELED when the flow stops (request code 19999). Started without the
 * "login" extra (developer menu), it shows the address to sign in with and a start button.
 */
public class OAuthLoginActivity extends AppCompatActivity {
    /**
     * Only the browser tab's result comes back under this code; onActivityResult ignores any
     * other.
     */
    private static final int REQUEST_AUTHORIZATION = 19998;
    // Parameters the request builder sets itself; the others are passed on as they are
    private static final List<String> BUILT_IN_PARAMS = Arrays.asList("client_id", "response_type", "redirect_uri", "state", "nonce",
            "scope", "login_hint", "prompt", "display", "ui_locales", "response_mode", "claims", "claims_locales",
            "code_challenge", "code_challenge_method");

    public ActivityAppauthLoginBinding binding;
    public AuthorizationService authService;
    /**
     * Set from the "login" extra; when true a failure returns to the caller instead of showing the
     * error pane.
     */
    public boolean isLogin = false;
    public boolean newWindow = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAppauthLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String url = getIntent().getStringExtra("url");
        isLogin = getIntent().getBooleanExtra("login", false);
        newWindow = getIntent().getBooleanExtra("newWindow", false);
        Logger.debug("###ab1233 OAuthLoginActivity onCreate url = " + url + " newWindow = " + newWindow);

        authService = new AuthorizationService(this);
        binding.inputHostAddress.setText(url);
        // Both buttons start over with whatever address is in the field now, so an edited address
        // is used on retry.
        binding.startAuth.setOnClickListener(v -> startAuth(String.valueOf(binding.inputHostAddress.getText())));
        binding.retry.setOnClickListener(v -> startAuth(String.valueOf(binding.inputHostAddress.getText())));

        if (isLogin && !TextUtils.isEmpty(url)) {
            // A recreated activity does not launch a second tab; the first flow's result still
            // arrives through onActivityResult.
            if (savedInstanceState == null) {
                startAuth(url);
            }
        } else {
            // Without the login flag, or with an empty url, the form pane is shown and nothing
            // starts until a button is pressed.
            showContainer(binding.authContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authService != null) {
            authService.dispose();
        }
    }

    public void startAuth(String url) {
        try {
            // buildRequest runs before any view changes, so a request that cannot be built lands
            // in the catch with the current pane still shown.
            AuthorizationRequest request = buildRequest(Uri.parse(url));
            binding.authEndpoint.setText(request.configuration.authorizationEndpoint.toString());
            binding.clientId.setText(request.clientId);
            showContainer(binding.loadingContainer);
            startActivityForResult(authService.getAuthorizationRequestIntent(request), REQUEST_AUTHORIZATION);
        } catch (RuntimeException e) {
            // No browser to run the flow in, or the address is no authorization request
            Logger.exception(e, "###ab1233 OAuthLoginActivity startAuth failed");
            stopAuth(e.toString());
        }
    }

    public AuthorizationRequest buildRequest(Uri uri) {
        // The authorization endpoint is the address without query and fragment: for
        // .../auth?client_id=c&state=s&foo=1 it is .../auth, and the token endpoint below becomes
        // .../token.
        Uri endpoint = uri.buildUpon().clearQuery().fragment(null).build();
        // The code is exchanged by the account server's pages, so the token endpoint is only named
        Uri tokenEndpoint = Uri.parse(endpoint.toString().replaceAll("/auth$", "/token"));
        String responseType = uri.getQueryParameter("response_type");
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                new AuthorizationServiceConfiguration(endpoint, tokenEndpoint),
                uri.getQueryParameter("client_id"),
                TextUtils.isEmpty(responseType) ? ResponseTypeValues.CODE : responseType,
                AuthConfig.getInstance(this).getLoginUri());
        // The request goes out as the account server wrote it: its own state and nonce, no PKCE
        builder.setState(queryParam(uri, "state"));
        builder.setNonce(queryParam(uri, "nonce"));
        builder.setCodeVerifier(null);
        builder.setScope(queryParam(uri, "scope"));
        builder.setPrompt(queryParam(uri, "prompt"));
        builder.setUiLocales(queryParam(uri, "ui_locales"));
        // A hint typed in the form wins over the address's login_hint; an empty field keeps the
        // address's value, or none.
        String loginHint = String.valueOf(binding.loginHintValue.getText());
        builder.setLoginHint(TextUtils.isEmpty(loginHint) ? queryParam(uri, "login_hint") : loginHint);
        Map<String, String> params = new HashMap<>();
        // With the example above, foo=1 goes out unchanged. A name given twice keeps only its
        // first value, and the HashMap does not keep the order of the names.
        for (String name : uri.getQueryParameterNames()) {
            if (!BUILT_IN_PARAMS.contains(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        builder.setAdditionalParameters(params);
        return builder.build();
    }

    // A parameter given without a value counts as not given
    private static String queryParam(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_AUTHORIZATION) {
            return;
        }
        // A missing intent, a missing response or a redirect without a URI all count as failure.
        AuthorizationResponse response = data == null ? null : AuthorizationResponse.fromIntent(data);
        if (response == null || data.getData() == null) {
            AuthorizationException exception = data == null ? null : AuthorizationException.fromIntent(data);
            Logger.debug("###ab1233 OAuthLoginActivity login failed " + exception);
            // Message pick: no exception gives the fixed cancel notice; otherwise
            // errorDescription, and when that is null the bare error code such as access_denied.
            stopAuth(exception == null ? "로그인이 취소되었습니다." : exception.errorDescription != null ? exception.errorDescription : exception.error);
            return;
        }

        // The login success page takes the redirect's parameters, as the web views do for a redirect they see
        String loginUri = AuthConfig.getInstance(this).getLoginUri().toString();
        // The redirect's whole query (code, state and whatever the server added) is re-encoded
        // onto the success page address, then app_redirect_uri is set to the same redirect URI the
        // request used.
        String url = App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?" + UrlOpener.INSTANCE.encodeQuery(data.getData().getQuery());
        url = UrlOpener.INSTANCE.setQueryParam(url, "app_redirect_uri", loginUri);
        Logger.debug("###ab1233 OAuthLoginActivity login url = " + url);

        Intent intent = new Intent("kr.co.zenlato.android.setUrl");
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("url", url);
        intent.putExtra("shouldLoadUrl", true);
        intent.putExtra("newWindow", newWindow);
        sendBroadcast(intent);

        // The caller is told of success only after the broadcast has been sent.
        setResult(RESULT_OK);
        finish();
    }

    // A login started by a web page goes back to it; the developer screen shows the error
    public void stopAuth(String message) {
        if (isLogin) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The message goes onto the error pane, which replaces whichever pane was shown.
        binding.errorDescription.setText(message);
        showContainer(binding.errorContainer);
    }

    public void showContainer(View container) {
        // Exactly the given pane is shown and the other two hidden; passing any other view hides
        // all three.
        binding.authContainer.setVisibility(container == binding.authContainer ? View.VISIBLE : View.GONE);
        binding.loadingContainer.setVisibility(container == binding.loadingContainer ? View.VISIBLE : View.GONE);
        binding.errorContainer.setVisibility(container == binding.errorContainer ? View.VISIBLE : View.GONE);
    }
}
