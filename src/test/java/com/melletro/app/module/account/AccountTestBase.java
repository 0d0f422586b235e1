package com.melletro.app.module.account;

import com.android.libs.http.http.HttpRequestManager;
import com.melletro.app.AppTestBase;
import com.melletro.app.utils.FastSharedPreferencesUtils;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.Store;

/** The account screens' tests: each logs in an account of its own, as the login screen leaves it. */
public abstract class AccountTestBase extends AppTestBase {

    private static final AtomicInteger NEXT = new AtomicInteger();

    protected Store.Account account;

    /** As AppTestBase's, and on until the app's requests are answered (a server's first answers can be slow). */
    protected static void settle() {
        AppTestBase.settle();
        for (int i = 0; i < 20 && HttpRequestManager.getClient().dispatcher().runningCallsCount() > 0; i++) {
            AppTestBase.settle();
        }
    }

    /** A new account on the server (password Abc12345), logged in on the app. */
    protected Store.Account logIn() {
        int n = NEXT.incrementAndGet();
        Store.Account a = new Store.Account();
        a.accountCd = "tester" + n;
        a.mobile = String.format("1390000%04d", n);
        a.userNameCn = "测试" + n;
        a.authFlag = "1";
        a.setPassword("Abc12345");
        synchronized (server.store()) {
            server.store().accounts.add(a);
        }
        signInAs(a);
        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_mobile, a.mobile);
        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_pwd, "Abc12345");
        account = a;
        return a;
    }
}
