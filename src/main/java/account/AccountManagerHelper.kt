/*
 * Wraps AccountManager in a singleton for accounts of one type, building each Account from an id
 * plus accountType. init must run first: until then the cached manager is null, so every write
 * does nothing and createAccount returns null. The lookups list accounts through a fresh
 * AccountManager.get(context) but read user data through the cached manager. They report missing
 * data with string sentinels rather than null.
 */
package account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.widget.Toast

object AccountManagerHelper {
    private var accountManager: AccountManager? = null
    /**
     * Public and mutable, but init sets it back to this same string, so any value assigned before
     * init is overwritten.
     */
    var accountType = "com.lge.auth"

    fun init(context: Context) {
        accountManager = AccountManager.get(context)
        accountType = "com.lge.auth"
    }

    @Throws(SecurityException::class)
    fun createAccount(context: Context, id: String): Boolean? {
        val account = Account(id, accountType)
        // Yields the true or false of addAccountExplicitly with no password or user data, or null
        // when init has not run.
        return accountManager?.addAccountExplicitly(account, null, null)
    }

    fun setAccountPassword(context: Context, id: String, pw: String) {
        val account = Account(id, accountType)
        accountManager?.setPassword(account, pw)
    }

    fun clearAccountPassword(context: Context, id: String) {
        val account = Account(id, accountType)
        accountManager?.clearPassword(account)
    }

    fun setAccountUserData(context: Context, id: String, key: String, value: String) {
        val account = Account(id, accountType)
        accountManager?.setUserData(account, key, value)
    }

    /**
     * Reads from the first matching account only. It returns "-2" when no account exists, and "-1"
     * when the key has no value or init has not run, because the null-safe call then yields null.
     */
    fun getAccountUserData(context: Context, key: String): String {
        var accountValue: String?
        val accounts = AccountManager.get(context).accounts.filter {
            it.type == accountType
        }
        if (accounts.isNotEmpty()) {
            accountValue = accountManager?.getUserData(accounts[0], key)
            if (accountValue == null) {
                accountValue = "-1"
            }
        } else {
            accountValue = "-2"
        }
        return accountValue
    }

    /**
     * Picks the same first match as getAccountUserData and returns "-1" when there is none.
     */
    fun getFirstAccountName(context: Context): String {
        var accountName: String
        val accounts = AccountManager.get(context).accounts.filter {
            it.type == accountType
        }
        if (accounts.isNotEmpty()) {
            accountName = accounts[0].name
        } else {
            accountName = "-1"
        }
        return accountName
    }

    fun setFirstAccountUserData(context: Context, key: String, value: String) {
        val accounts = AccountManager.get(context).accounts.filter {
            it.type == accountType
        }
        if (accounts.isNotEmpty()) {
            accountManager?.setUserData(accounts[0], key, value)
        }
    }

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }

    fun getAccountManager(): AccountManager? {
        return accountManager
    }

    fun registerAccount(id: String, pw: String) {
        val account = Account(id, accountType)
        // Unlike createAccount, this stores the password and discards the Boolean result, so a
        // duplicate id fails silently.
        accountManager?.addAccountExplicitly(account, pw, null)
    }

    fun removeAccount(context: Context, id: String) {
        val account = Account(id, accountType)
        accountManager?.removeAccountExplicitly(account)
    }

    fun removeAllAccounts(context: Context) {
        val accounts = AccountManager.get(context).accounts.filter {
            it.type == accountType
        }
        for (account in accounts) {
            accountManager?.removeAccountExplicitly(account)
        }
    }
}
