/*
 * Tests LoginActivity against the stub server and local storage. Format checks refuse bad input
 * before any request, and a wrong password shows the server's message. The right password stores
 * mobile and password in FastSharedPreferences, sets the account in AccountManagerInstance and
 * starts MainActivity, or DataTransActivity when the device id set through Settings.Secure is not
 * bound. With SanxinConstant.isLeaveLogin true, login compares with the stored mobile and
 * password, even after the account manager is rebuilt. A token replaced by a newer session clears
 * the account and opens login again.
 */
package com.melletro.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;

import com.melletro.app.AppTestBase;
import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.login.view.DataTransActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.utils.FastSharedPreferencesUtils;
import com.melletro.app.widget.InputText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity on each call, fills both fields, taps login and waits for any
     * request. The activity is returned so a test can call it again later.
     */
    private LoginActivity login(String mobile, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((InputText) a.findViewById(R.id.itv_mobile)).setInputText(mobile);
        ((InputText) a.findViewById(R.id.itv_pwd)).setInputText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        settle();
        return a;
    }

    private static void setDevice(String id) {
        // ANDROID_ID is the device id that login compares with the account's bound list.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void malformedInputIsRefusedBeforeAnyRequest() {
        // A seven-digit number fails the mobile format, and a password with no upper-case letter
        // fails the password rule; neither starts an activity.
        login("1380000", "Abc12345");
        assertEquals("请输入正确手机号码或账号", ShadowToast.getTextOfLatestToast());
        login("13800000002", "abc12345");
        assertEquals("密码请包含大写、小写、数字，至少八位", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        login("13800000002", "Abc99999");
        assertEquals("[E0502] 账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void rightPasswordStoresTheAccountAndOpensTheMainScreen() {
        // With the bound list emptied, the first device to log in gets bound, as the last
        // assertion shows.
        server.store().accountByCd("lisi").boundMacs.clear();
        setDevice("device-L");
        login("13800000002", "Abc12345");
        assertEquals("13800000002", FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_mobile));
        assertEquals("Abc12345", FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd));
        assertEquals("lisi", AccountManagerInstance.getInstance().getAccountInfo().getAccountCd());
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        // the first device check bound this device
        assertEquals("device-L", server.store().accountByCd("lisi").boundMacs.get(0));
    }

    @Test
    public void verifiedAccountPassesTheSecurityEngineStepOnItsBoundDevice() {
        // device-A is the id the account with mobile 13800000001 is bound to; the
        // DataTransActivity tests reset it to this.
        setDevice("device-A");
        login("13800000001", "Abc12345");
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void anotherDeviceOpensTheDataImport() {
        setDevice("device-other");
        login("13800000001", "Abc12345");
        assertEquals(DataTransActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void offlineComparesWithTheStoredAccount() {
        // Credentials stored as an earlier online login leaves them; the offline path compares
        // only with these.
        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_mobile, "13800000002");
        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_pwd, "Abc12345");
        SanxinConstant.isLeaveLogin = true;
        // A wrong password offline gets a local message and starts nothing.
        login("13800000002", "Abc54321");
        assertEquals("账号或者密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        login("13800000002", "Abc12345");
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void afterTheAppStartsAgainAnOfflineLoginUsesTheStoredAccount() throws Exception {
        server.store().accountByCd("lisi").boundMacs.clear();
        setDevice("device-L3");
        login("13800000002", "Abc12345");
        // Takes the first login's started intent, so the assertion further down reads the second
        // login's.
        nextStarted();
        String token = AccountManagerInstance.getInstance().getToken();
        // the app's process starts again: the account manager is built anew, as on a new start
        Field account = AccountManagerInstance.class.getDeclaredField("mAccountInfo");
        account.setAccessible(true);
        // The target object is null because mAccountInfo is a static field.
        account.set(null, null);
        Constructor<AccountManagerInstance> start = AccountManagerInstance.class.getDeclaredConstructor();
        start.setAccessible(true);
        start.newInstance();
        SanxinConstant.isLeaveLogin = true;
        login("13800000002", "Abc12345");
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertEquals("lisi", AccountManagerInstance.getInstance().getAccountInfo().getAccountCd());
        assertEquals(token, AccountManagerInstance.getInstance().getToken());
    }

    @Test
    public void aStaleTokenClearsTheAccountAndOpensLoginAgain() {
        setDevice("device-L2");
        LoginActivity a = login("13800000002", "Abc12345");
        nextStarted();
        // the same account logs in elsewhere: this session's token is stale
        server.store().newSession(server.store().accountByCd("lisi"));
        // isCurrentMac is called directly to run the device check with the stale token.
        a.isCurrentMac();
        settle();
        assertNull(AccountManagerInstance.getInstance().getAccountInfo().getToken());
        Intent again = nextStarted();
        // The intent carries an action rather than a class, so the class is found by resolving the
        // intent through the package manager.
        assertEquals("com.melletro.app.module.login.view.LoginActivity", again.getAction());
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(again, 0).activityInfo.name);
    }
}
