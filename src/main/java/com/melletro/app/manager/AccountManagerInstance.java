package com.melletro.app.manager;

import com.melletro.app.bean.AccountInfo;

public class AccountManagerInstance {

    private static AccountInfo mAccountInfo;

    private AccountManagerInstance() {
        mAccountInfo = new AccountInfo();

    }

    /**
     * The holder class below is initialised on the first call, so the JVM builds exactly one
     * instance without explicit locking.
     */
    public static AccountManagerInstance getInstance() {
        return SingletonClassInstance.instance;
    }


    /**
     * A null argument is ignored and the current info kept; otherwise the new info also replaces
     * the persisted copy under KEY_USERIFO.
     */
    public synchronized void setAccountInfo(AccountInfo accountInfo) {
        if (accountInfo != null) {
            mAccountInfo = accountInfo;
            FastSharedPreferencesManager.writeObject(FastSharedPreferencesManager.KEY_USERIFO, mAccountInfo);
        }
    }

    public synchronized AccountInfo getAccountInfo() {
        if (mAccountInfo == null) {
            AccountInfo info = (AccountInfo) FastSharedPreferencesManager.readObject(FastSharedPreferencesManager.KEY_USERIFO);
            mAccountInfo = info;
        }
        return mAccountInfo;
    }

    /**
     * Resets only the in-memory copy; the persisted entry is left in place.
     */
    public synchronized void clear() {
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
