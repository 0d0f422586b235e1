package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.libs.http.http.HttpRequestManager;
import com.lzy.okgo.OkGo;
import com.melletro.app.bean.AccountInfo;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.utils.ClickUtils;
import com.melletro.app.utils.FileUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;
import stubs.server.StubServer;

/** The tests' common part: the app against the stand-in server, from a fresh state. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void freshState() throws Exception {
        server = StubServer.running();
        // the permissions the app asks for are granted, as a user would
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // statics of the app that outlive one test in Robolectric's sandbox
        SanxinConstant.isLeaveLogin = false;
        AccountManagerInstance.getInstance().clear();
        // and the app's folders (FileUtils), set from the first test's files dir: each test has its own
        String old = new java.io.File(FileUtils.tmp).getParent() + "/", now = app.getExternalFilesDir(null) + "/sanxin/";
        for (Field f : FileUtils.class.getFields()) {
            if (f.get(null) instanceof String path && path.startsWith(old)) f.set(null, now + path.substring(old.length()));
        }
        FileUtils.mkdirAll();
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    /** The app signed in as that account of the server, with a new session, as login leaves it. */
    protected void signInAs(Store.Account a) {
        AccountInfo info = new AccountInfo();
        info.setAccountCd(a.accountCd);
        info.setMobile(a.mobile);
        info.setUserNameCn(a.userNameCn);
        info.setAuthFlag(a.authFlag);
        info.setAgentFlag(a.agentFlag);
        info.setAgentTo(a.agentTo);
        info.setAccountHash(a.accountHash());
        info.setToken(server.store().newSession(a));
        AccountManagerInstance.getInstance().setAccountInfo(info);
    }

    /**
     * Lets the app run: main-thread work and delayed work for at least 3 s of app time, and on
     * until its requests to the server are answered and its background tasks end (at most 20 s of real time).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        for (int i = 0; (i < 30 || quiet < 5) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    /** True while a request to the server is out or a background task runs (the scanner's decode). */
    static boolean busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return HttpRequestManager.getClient().dispatcher().runningCallsCount() > 0
                || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                || tasks.getCompletedTaskCount() < tasks.getTaskCount();
    }

    /** A tap on the text: on its view, or where that takes no taps, on its nearest ancestor that does. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static <T extends Activity> String name(Class<T> cls) {
        return cls.getName();
    }
}
