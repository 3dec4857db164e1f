/*
 * Looks up an e-mail address among the accounts registered on the device.
 */
package com.obvotix.hocknfinder.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * The device's accounts.
 */
public class AccountUtil {

    /**
     * The first device account whose name is an e-mail address, or null. Without the GET_ACCOUNTS
     * permission the system lists fewer accounts (or none).
     */
    public static String getAccountEmail(Context context) {
        // Accounts are checked in the order AccountManager lists them, so with several the first
        // matching name wins. Names that are not e-mail addresses are skipped.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }
}
