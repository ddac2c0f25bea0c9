/*
 * Serves as the Android account authenticator for this app, where only adding an account does any
 * work. addAccount looks up existing accounts of the fixed type and returns either an error bundle
 * or an intent that AccountManager uses to open MainActivity for sign-in. Every other callback
 * returns null.
 */
package account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kr.co.zenlato.android.MainActivity
import kr.co.zenlato.android.R
import logging.Logger

class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * Returns null, as do all the other overrides except addAccount, so these requests produce no
     * label, token, credential check or feature result.
     */
    override fun getAuthTokenLabel(authTokenType: String?): String? {
        return null
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? {
        return null
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse,
        accountType: String,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle
    ): Bundle {
        Logger.log("addAccount()")
        val result = Bundle()
        val accountManager = AccountManager.get(context)
        // The lookup uses the fixed type string, not the accountType argument; that argument is
        // only forwarded to the activity as an extra.
        val accounts = accountManager.getAccountsByType("com.lge.auth")
        // Only one account of this type may exist
        if (accounts.isNotEmpty()) {
            val message = context.getString(R.string.error_account_exists)
            // Error code 403 and a localized message are returned instead of an intent, so no
            // activity is launched.
            result.putInt(AccountManager.KEY_ERROR_CODE, 403)
            result.putString(AccountManager.KEY_ERROR_MESSAGE, message)
        } else {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("accountType", accountType)
            // The response travels in the intent so the launched activity can report the outcome
            // back to the caller of addAccount.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            result.putParcelable(AccountManager.KEY_INTENT, intent)
        }
        return result
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle? {
        return null
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
        return null
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? {
        return null
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle? {
        return null
    }
}
