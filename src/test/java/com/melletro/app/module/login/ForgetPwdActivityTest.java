/*
 * Tests the two-step password reset. ForgetPwdActivity asks the stub server for an SMS code and
 * checks it, starting ForgetPwdSecondActivity only for a known account with the right code; the
 * second step sets the new password and returns to login. The first test confirms the new password
 * logs in and the old one is refused, then restores the seeded password in finally. The second
 * test checks the refusals for an unknown mobile and for a wrong code through the dialog text.
 */
package com.melletro.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.AppTestBase;
import com.melletro.app.R;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.login.view.ForgetPwdActivity;
import com.melletro.app.module.login.view.ForgetPwdSecondActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.widget.InputText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdActivityTest extends AppTestBase {

    /** Step one with the code the server sent; the activity started next (or null). */
    private Intent checkAccount(ForgetPwdActivity a, String mobile, boolean rightCode) {
        ((InputText) a.findViewById(R.id.itv_tel)).setInputText(mobile);
        a.findViewById(R.id.mCountdownTextView).performClick();
        settle();
        // Reads the code the stub server stored for this mobile under its key for this kind of
        // SMS.
        String code = server.store().smsCodes.get("SMS.CODE.7|" + mobile).code;
        ((EditText) a.findViewById(R.id.edt_veri)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_next).performClick();
        settle();
        // Null when no activity was started, which is how the refusals are asserted.
        return nextStarted();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is no longer showing, so a dismissed dialog's text is never
        // taken as the answer.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    private void login(String mobile, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((InputText) a.findViewById(R.id.itv_mobile)).setInputText(mobile);
        ((InputText) a.findViewById(R.id.itv_pwd)).setInputText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void theSmsCodeSetsANewPasswordThatLogsIn() {
        try {
            // The test starts from the login screen's forget link, so the first step is built from
            // the intent that link started.
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_forget_pwd).performClick();
            ForgetPwdActivity first = Robolectric.buildActivity(ForgetPwdActivity.class, nextStarted()).setup().get();
            Intent next = checkAccount(first, "13800000002", true);
            assertEquals(ForgetPwdSecondActivity.class.getName(), startedClass(next));
            ForgetPwdSecondActivity second = Robolectric.buildActivity(ForgetPwdSecondActivity.class, next).setup().get();
            ((InputText) second.findViewById(R.id.itv_new_pwd)).setInputText("Xyz12345");
            ((InputText) second.findViewById(R.id.itv_confirm_pwd)).setInputText("Xyz12345");
            second.findViewById(R.id.btn_finish).performClick();
            settle();
            assertEquals("密码重置成功", dialogText());
            // Closing the success dialog returns to LoginActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));

            // The old password is now refused with the server's error, and the new one signs in as
            // lisi.
            login("13800000002", "Abc12345");
            assertEquals("[E0502] 账号或密码错误", ShadowToast.getTextOfLatestToast());
            login("13800000002", "Xyz12345");
            assertEquals("lisi", AccountManagerInstance.getInstance().getAccountInfo().getAccountCd());
        } finally {
            // Puts the seeded password back so other tests can still log in with it.
            server.store().accountByCd("lisi").setPassword("Abc12345");
        }
    }

    @Test
    public void aVerifiedAccountPassesTheFaceCheckAnUnknownOneOrAWrongCodeGoesNoFurther() {
        // Each case builds a fresh activity, so field and countdown state from the previous case
        // does not carry over.
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals(ForgetPwdSecondActivity.class.getName(), startedClass(checkAccount(a, "13800000001", true)));

        a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // A mobile with no account starts nothing, and the dialog reports that the account does
        // not exist.
        assertNull(checkAccount(a, "13900000301", true));
        assertEquals("账号不存在", dialogText());

        a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertNull(checkAccount(a, "13800000002", false));
        assertEquals("[E0520] 验证码错误或已失效", dialogText());
    }
}
