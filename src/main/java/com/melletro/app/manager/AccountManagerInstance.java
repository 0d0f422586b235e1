/*
 * Holds the signed-in account for the whole process and keeps it in step with a persisted copy.
 * The instance comes from a lazily built holder class, while the account itself lives in a static
 * field that is read and written under the instance lock.
 */
package com.melletro.app.manager;

import com.melletro.app.bean.AccountInfo;

public class AccountManagerInstance {

    private static AccountInfo mAccountInfo;

    private AccountManagerInstance() {

    }

    public static AccountManagerInstance getInstance() {
        return SingletonClassInstance.instance;
    }


    /**
     * The new info also replaces the persisted copy under KEY_USERIFO; null clears both, leaving an
     * empty account in memory.
     */
    public synchronized void setAccountInfo(AccountInfo accountInfo) {
        mAccountInfo = accountInfo != null ? accountInfo : new AccountInfo();
        FastSharedPreferencesManager.writeObject(FastSharedPreferencesManager.KEY_USERIFO, accountInfo);
    }

    public synchronized AccountInfo getAccountInfo() {
        // Loads from storage only while nothing is held. Afterwards the cached value is returned,
        // and it is never null.
        if (mAccountInfo == null) {
            AccountInfo info = (AccountInfo) FastSharedPreferencesManager.readObject(FastSharedPreferencesManager.KEY_USERIFO);
            mAccountInfo = info != null ? info : new AccountInfo();
        }
        return mAccountInfo;
    }

    public synchronized void clear() {
        // Resets only the in-memory account and leaves the persisted copy. Because the field is
        // now non-null, getAccountInfo will not reload that copy in this process.
        mAccountInfo = new AccountInfo();
    }

    public static class SingletonClassInstance {
        private static final AccountManagerInstance instance = new AccountManagerInstance();
    }

    public String getToken() {
        if (getAccountInfo() != null) {
            return getAccountInfo().getToken();
        } else {
            return "";
        }

    }

    public String getName() {
        if (getAccountInfo() != null) {
            return getAccountInfo().getUserNameCn();
        } else {
            return "";
        }

    }
}
