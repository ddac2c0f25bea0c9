/*
 * A bound service that creates its authenticator once, when the service starts. Every bind request
 * then receives that same authenticator's binder.
 */
package account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AccountManager the binder of AccountAuthenticator for the "com.lge.auth" account type
 * (declared in the manifest with the android.accounts.AccountAuthenticator action).
 */
public class AccountAuthenticatorService extends Service {

    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onBind, so onBind never finds this field null.
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
