/*
 * Tests sign-up in RegisterActivity against the stub server. A code is requested for a mobile, and
 * registering with that code, matching passwords and the policy box ticked creates the account. It
 * also stores the account's token in AccountManagerInstance and starts RealNameActivity with
 * fromType "2". The policy link opens WebViewActivity on a static page URL. A wrong code,
 * mismatched passwords or an already registered mobile each give a toast and create no account.
 */
package com.melletro.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.AppTestBase;
import com.melletro.app.R;
import com.melletro.app.hybrid.WebViewActivity;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.module.login.view.RegisterActivity;
import com.melletro.app.module.realname.RealNameActivity;
import com.melletro.app.widget.InputText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void sendCode(RegisterActivity a, String mobile) {
        ((InputText) a.findViewById(R.id.it_mobile)).setInputText(mobile);
        // Tapping the countdown view requests the code, after which its text starts with the
        // countdown label.
        a.findViewById(R.id.mCountdownTextView).performClick();
        settle();
    }

    private void register(RegisterActivity a, String code, String pwd, String again) {
        ((EditText) a.findViewById(R.id.edt_veri)).setText(code);
        ((InputText) a.findViewById(R.id.it_firstPwd)).setInputText(pwd);
        ((InputText) a.findViewById(R.id.it_secondPwd)).setInputText(again);
        ((CheckBox) a.findViewById(R.id.cb_policy)).setChecked(true);
        a.findViewById(R.id.btn_reg).performClick();
        settle();
    }

    private String code(String mobile) {
        // Reads the code the stub server stored for this mobile under its sign-up key, the mobile
        // after a bar.
        return server.store().smsCodes.get("|" + mobile).code;
    }

    @Test
    public void signingUpWithTheSmsCodeCreatesTheAccountAndOpensRealName() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_reg).performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
        // Lets requests made when the screen opens finish before the policy link is tapped.
        settle();
        a.findViewById(R.id.tv_policy).performClick();
        settle();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), startedClass(web));
        assertEquals(server.staticUrl("document/html/H000200.html"), web.getStringExtra("url"));

        sendCode(a, "13900000101");
        assertTrue(((TextView) a.findViewById(R.id.mCountdownTextView)).getText().toString().startsWith("倒计时"));
        register(a, code("13900000101"), "Qwe12345", "Qwe12345");
        Intent realName = nextStarted();
        assertEquals(RealNameActivity.class.getName(), startedClass(realName));
        // The real-name screen gets fromType "2" when reached from sign-up.
        assertEquals("2", realName.getStringExtra("fromType"));
        Store.Account account = server.store().accountByMobile("13900000101");
        assertTrue(account.checkPassword("Qwe12345"));
        // The app's token equals the new stub account's token, so the app took it from the sign-up
        // answer.
        assertEquals(account.token, AccountManagerInstance.getInstance().getAccountInfo().getToken());
    }

    @Test
    public void aWrongCodeATakenMobileOrUnequalPasswordsCreateNoAccount() {
        RegisterActivity a = open();
        sendCode(a, "13900000102");
        // The wrong code always differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        String wrong = code("13900000102").equals("000000") ? "111111" : "000000";
        register(a, wrong, "Qwe12345", "Qwe12345");
        assertEquals("[E0520] 验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords are refused with a local toast.
        register(a, code("13900000102"), "Qwe12345", "Qwe54321");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither attempt created an account for this mobile.
        assertNull(server.store().accountByMobile("13900000102"));

        a = open();
        ((InputText) a.findViewById(R.id.it_mobile)).setInputText("13800000002");
        register(a, "123456", "Qwe12345", "Qwe12345");
        assertEquals("[E0521] 该手机号码已注册", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started an activity.
        assertNull(nextStarted());
    }
}
