/*
 * Each test logs in a fresh account through logIn and drives an edit screen by filling its fields
 * and tapping its button. It then checks the server store's account record together with the toast
 * or success dialog the app shows. Every successful change goes through confirmAndExpectLogin.
 * Refusals are read from the latest toast. Server-side errors carry an "[E0500]" prefix, while the
 * digits-only name check shows its message without one.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.manager.FastSharedPreferencesManager;
import com.melletro.app.module.account.view.EditNickNameActivity;
import com.melletro.app.module.account.view.ResetMobileActivity;
import com.melletro.app.module.account.view.ResetPwdActivity;
import com.melletro.app.module.account.view.UserInfoActivity;
import com.melletro.app.module.account.view.YuoguanInfoActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.widget.InputText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the login name, the password and the mobile: each ends in logging in again. */
public class AccountChangeTest extends AccountTestBase {

    /** Confirms the success dialog: the stored account is cleared and only the login screen is left. */
    private void confirmAndExpectLogin(String message) {
        // The success dialog is taken to be the latest dialog shown after the change settled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        // Once the dialog is confirmed, the in-memory account has no code and the stored user info
        // object is gone.
        assertNull(AccountManagerInstance.getInstance().getAccountInfo().getAccountCd());
        assertNull(FastSharedPreferencesManager.readObject(FastSharedPreferencesManager.KEY_USERIFO));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), startedClass(login));
        // The clear-task bit is tested with a mask, so other flags on the login intent do not
        // matter.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Opens a new nickname screen, types the name, taps the top-right confirm text and settles
     * until the server has answered.
     */
    private EditNickNameActivity rename(String name) {
        EditNickNameActivity a = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_nickname)).setText(name);
        a.findViewById(R.id.tv_righttips).performClick();
        settle();
        return a;
    }

    @Test
    public void renameFromTheProfileChangesTheLoginNameAndLogsInAgain() {
        logIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile's user name row shows accountCd, the login name, not userNameCn.
        assertEquals(account.accountCd, ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        info.findViewById(R.id.ll_nickname).performClick();
        assertEquals(EditNickNameActivity.class.getName(), startedClass(nextStarted()));

        // The new name is built from the account's mobile so that it is unique per run. For
        // example, account 1 (mobile 13900000001) becomes xiaowang13900000001.
        rename("xiaowang" + account.mobile);
        // account is the server store's own record, so this reads the server-side result of the
        // rename.
        assertEquals("xiaowang" + account.mobile, account.accountCd);
        confirmAndExpectLogin("名字修改成功");
    }

    @Test
    public void aNameOfDigitsOrOneTakenIsRefused() {
        logIn();
        String before = account.accountCd;
        // An all-digit name is refused before any request, so the toast has no error code.
        rename("12345678");
        assertEquals("昵称不能为纯数字", ShadowToast.getTextOfLatestToast());
        // "lisi" is a name the server already has, so the server refuses it with E0500.
        rename("lisi");
        assertEquals("[E0500] 该名字已被使用", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the login name on the server.
        assertEquals(before, account.accountCd);
    }

    /**
     * Both new-password fields get the same value, so only the old-password check can make the
     * change fail.
     */
    private ResetPwdActivity changePassword(String old, String pwd) {
        ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((InputText) a.findViewById(R.id.edt_old_pwd)).setInputText(old);
        ((InputText) a.findViewById(R.id.edt_pwd_1)).setInputText(pwd);
        ((InputText) a.findViewById(R.id.edt_pwd_2)).setInputText(pwd);
        a.findViewById(R.id.btn_ok).performClick();
        settle();
        return a;
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() {
        logIn();
        // With a wrong old password the server refuses, and the stored password stays Abc12345.
        changePassword("Abc99999", "Xyz12345");
        assertEquals("[E0500] 原密码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(account.checkPassword("Abc12345"));

        changePassword("Abc12345", "Xyz12345");
        assertTrue(account.checkPassword("Xyz12345"));
        confirmAndExpectLogin("密码重置成功");
    }

    /**
     * Requests a code for the new mobile, then enters either the given code or the one the server
     * recorded under "SMS.CODE.8|" plus the new mobile. Passing null therefore means the correct
     * code.
     */
    private ResetMobileActivity changeMobile(String newMobile, String code) {
        ResetMobileActivity a = Robolectric.buildActivity(ResetMobileActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_old_mobile)).setText(account.mobile);
        ((EditText) a.findViewById(R.id.edt_new_mobile)).setText(newMobile);
        // Tapping the countdown sends the code request. The settle that follows makes sure the
        // code is in the store before it is read below.
        a.findViewById(R.id.mCountdownTextView).performClick();
        settle();
        ((EditText) a.findViewById(R.id.edt_code)).setText(code != null ? code
                : server.store().smsCodes.get("SMS.CODE.8|" + newMobile).code);
        a.findViewById(R.id.btn_ok).performClick();
        settle();
        return a;
    }

    @Test
    public void mobileChangesWithTheCodeSentToTheNewOne() {
        logIn();
        Activity bind = Robolectric.buildActivity(YuoguanInfoActivity.class).setup().get();
        String m = account.mobile;
        // The bound mobile is masked as its first 3 digits, six stars and the digits from index 7
        // on. For example, 13900000001 shows as 139******0001.
        assertEquals(m.substring(0, 3) + "******" + m.substring(7), ((TextView) bind.findViewById(R.id.tv_tel)).getText().toString());
        bind.findViewById(R.id.resetmobile).performClick();
        assertEquals(ResetMobileActivity.class.getName(), startedClass(nextStarted()));

        // The new mobile keeps the last four digits, so account 1 moves to 13700000001.
        String newMobile = "1370000" + m.substring(7);
        changeMobile(newMobile, null);
        assertEquals(newMobile, account.mobile);
        confirmAndExpectLogin("手机号更新成功，请重新登陆");
    }

    @Test
    public void aWrongCodeOrATakenMobileIsRefused() {
        logIn();
        String m = account.mobile;
        // "000000x" never matches a sent code, so the server answers that the code is wrong or
        // expired.
        changeMobile("1360000" + m.substring(7), "000000x");
        assertEquals("[E0500] 验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // 13800000002 already belongs to another account on the server, so the change is refused
        // even with the right code.
        changeMobile("13800000002", null);
        assertEquals("[E0500] 该手机号码已注册", ShadowToast.getTextOfLatestToast());
        // After both refusals the server record still holds the original mobile.
        assertEquals(m, account.mobile);
    }
}
