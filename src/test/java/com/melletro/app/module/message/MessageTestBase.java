package com.melletro.app.module.message;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melletro.app.AppTestBase;

import stubs.server.Store;

/** The messages' and the scanner's tests: accounts of their own on the server, signed in on the app. */
abstract class MessageTestBase extends AppTestBase {

    /** A new account of the server (verified: authFlag "1"), signed in on the app. */
    protected Store.Account signIn(String name, String authFlag) {
        Store st = server.store();
        Store.Account a = new Store.Account();
        synchronized (st) {
            a.accountCd = "m" + st.accounts.size() + "x" + System.nanoTime();
            a.mobile = String.format("139%08d", st.accounts.size());
            a.userNameCn = name;
            a.authFlag = authFlag;
            st.accounts.add(a);
        }
        signInAs(a);
        return a;
    }

    /** A message of the server to an account (from the system when fromCd is ""). */
    protected Store.Message message(Store.Account to, String type, String fromCd, String title, String time) {
        Store.Message m = new Store.Message();
        synchronized (server.store()) {
            m.id = "T" + server.store().messages.size() + "x" + System.nanoTime();
            m.type = type;
            m.fromCd = fromCd;
            m.toCd = to.accountCd;
            m.title = title;
            m.content = title + "的内容";
            m.time = time;
            server.store().messages.add(m);
        }
        return m;
    }

    /** 张三's grant of his licence to an account, waiting for its answer, and the message that tells it. */
    protected Store.Relation grant(Store.Account to, String licenceCode, String time) {
        Store.Relation r = new Store.Relation();
        r.licenceCode = licenceCode;
        r.fromCd = "zhangsan";
        r.toCd = to.accountCd;
        synchronized (server.store()) {
            server.store().relations.add(r);
        }
        message(to, "C", "zhangsan", "张三向您授权了" + licenceCode, time).licenceCode = licenceCode;
        return r;
    }

    /** A finger drawn over the view by dy pixels (down: positive). */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
