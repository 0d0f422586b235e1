package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.libs.http.http.HttpRequestManager;
import com.lzy.okgo.OkGo;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.utils.ClickUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    /** Lets the app run: main-thread work, its requests to the server (until none is left), delayed work up to 3 s. */
    protected static void settle() {
        for (int i = 0; i < 30 || (i < 600 && requesting()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests to the server in flight (also read by the start). */
    static boolean requesting() {
        return HttpRequestManager.getClient().dispatcher().runningCallsCount() > 0
                || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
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
