/*
 * Drives the main web view's actionWithAccountManager and checks the result through
 * AccountManager, then binds AccountAuthenticatorService as the system would and calls addAccount.
 * Codes as tested: 1 reads a user-data key, 2 stores a name with JSON user data, 3 clears the data
 * and 4 removes the account. Success answers "" or the value, or "0" for 3 and 4; "-1" means a
 * missing key or a failed action, and "-2" means a read with no account.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.AccountAuthenticatorService;
import kr.co.zenlato.android.web.CustomWebView;

/** J19: the page's account store (actionWithAccountManager) and the account authenticator service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Account type under which the bridge stores the member and the authenticator answers.
     */
    private static final String TYPE = "com.lge.auth";

    @Test
    public void pageStoresReadsAndRemovesTheAccountData() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity a = run.startToMainScreen();
            CustomWebView.JsBridge bridge = a.mainWebView.jsBridge;
            AccountManager manager = AccountManager.get(a);

            // Action 2 stores member-1 with each JSON field as user data and answers with an empty
            // string.
            assertEquals("", bridge.actionWithAccountManager("2", "member-1", "{\"sso_id\":\"S1\",\"ci\":\"C1\"}"));
            Account[] accounts = manager.getAccountsByType(TYPE);
            assertEquals(1, accounts.length);
            assertEquals("member-1", accounts[0].name);
            // Action 1 reads back a stored key; a null third argument is accepted.
            assertEquals("S1", bridge.actionWithAccountManager("1", "sso_id", null));
            assertEquals("C1", manager.getUserData(accounts[0], "ci"));
            // A key never stored gives -1 while an account exists.
            assertEquals("-1", bridge.actionWithAccountManager("1", "thinq_mbrno", ""));

            // A second pair replaces the first account.
            assertEquals("", bridge.actionWithAccountManager("2", "member-2", "{\"sso_id\":\"S2\"}"));
            assertEquals("member-2", manager.getAccountsByType(TYPE)[0].name);
            assertEquals(1, manager.getAccountsByType(TYPE).length);

            // Action 3 answers 0 and empties the data, so sso_id then reads as an empty string,
            // but the account itself stays.
            assertEquals("0", bridge.actionWithAccountManager("3", "", ""));
            assertEquals("", bridge.actionWithAccountManager("1", "sso_id", ""));
            assertEquals(1, manager.getAccountsByType(TYPE).length);

            // Action 4 answers 0 and removes the account.
            assertEquals("0", bridge.actionWithAccountManager("4", "", ""));
            assertEquals(0, manager.getAccountsByType(TYPE).length);
        }
    }

    @Test
    public void actionCodesWithoutAnAccountOrWithBadData() throws Exception {
        try (AppRun run = new AppRun()) {
            CustomWebView.JsBridge bridge = run.startToMainScreen().mainWebView.jsBridge;
            // With no account a read gives -2, not -1.
            assertEquals("-2", bridge.actionWithAccountManager("1", "sso_id", ""));
            assertEquals("-1", bridge.actionWithAccountManager("3", "", ""));
            assertEquals("-1", bridge.actionWithAccountManager("4", "", ""));
            // Unparsable JSON fails with -1 and, as the next read shows, creates no account.
            assertEquals("-1", bridge.actionWithAccountManager("2", "member-1", "not json"));
            assertEquals("-2", bridge.actionWithAccountManager("1", "sso_id", ""));
            // An unknown action code answers with an empty string.
            assertEquals("", bridge.actionWithAccountManager("9", "sso_id", ""));
        }
    }

    /** The service as AccountManager's system side calls it: token type and features may be null. */
    @Test
    public void authenticatorServiceAddsOnlyOneAccount() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // AbstractAccountAuthenticator's binder checks that its caller holds this permission.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent bind = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        // AccountManager finds the authenticator as the manifest's service for this action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(AccountAuthenticatorService.class.getName(), services.get(0).serviceInfo.name);
        // The binder from onBind is wrapped the way AccountManager's system side wraps it, so
        // calls go through the authenticator's transport.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AccountAuthenticatorService.class).onBind(bind));
        List<Bundle> results = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        // Collects every result and error so each call's outcome can be read by index.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { results.add(value); }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { errors.add(code + " " + message); }
        };

        // With no account yet, the answer is an intent to MainActivity carrying the account type.
        authenticator.addAccount(response, TYPE, null, null, new Bundle());
        assertEquals(List.of(), errors);
        Intent intent = results.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TYPE, intent.getStringExtra("accountType"));

        AccountManager.get(app).addAccountExplicitly(new Account("member-1", TYPE), null, null);
        authenticator.addAccount(response, TYPE, null, null, new Bundle());
        // Once an account exists, a second add is refused with code 403 and the app's message, and
        // no intent is given.
        assertEquals(403, results.get(1).getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(app.getString(R.string.error_account_exists), results.get(1).getString(AccountManager.KEY_ERROR_MESSAGE));
        assertNull(results.get(1).getParcelable(AccountManager.KEY_INTENT));
    }
}
