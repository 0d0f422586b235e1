/*
 * Covers settings' version check, logout, the about screen's links and feedback. checkVersion sets
 * the stub server's android version for a single check, restores it in finally, and reports
 * whether an upgrade dialog is showing. The other tests follow clicks to the intents they start,
 * to the push alias and token being cleared, and to a feedback entry landing in the Store.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.melletro.app.R;
import com.melletro.app.hybrid.WebViewActivity;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.account.view.AboutUsActivity;
import com.melletro.app.module.account.view.SettingActivity;
import com.melletro.app.module.account.view.SuggestionActivity;
import com.melletro.app.module.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class SettingAndAboutTest extends AccountTestBase {

    /** Whether 检查更新 offers the upgrade with the server at version v (the app is 1.0.0). */
    private boolean checkVersion(String v) {
        // The server's version is saved so finally can put it back even when the check throws.
        String current = server.store().version.android.marjor;
        try {
            server.store().version.android.marjor = v;
            SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
            a.findViewById(R.id.ll_update).performClick();
            settle();
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog from an earlier call is dismissed by then, so isShowing keeps it from
            // counting again.
            boolean shown = d != null && d.isShowing();
            if (shown) d.dismiss();
            return shown;
        } finally {
            server.store().version.android.marjor = current;
        }
    }

    @Test
    public void versionCheckComparesThePartsAsNumbersLikeTheSplash() {
        // 1.0.10 against 1.0.0: the parts match until 10 > 0, so an upgrade is offered. 0.10.0
        // loses at its first part, 0 < 1, so the up-to-date toast appears.
        assertTrue(checkVersion("1.0.10"));
        assertFalse(checkVersion("0.10.0"));
        assertEquals("此版本为最新版本,无需更新", ShadowToast.getTextOfLatestToast());
        assertFalse(checkVersion("1.0.0"));
    }

    @Test
    public void logOutClearsTheAccountAndThePushAliasAndOpensLogin() {
        logIn();
        // The alias is set first, so the null after logout shows that logout cleared it.
        JPushInterface.setAlias(null, 1, account.accountCd);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.exit).performClick();
        assertNull(JPushInterface.getCurrentAlias());
        assertNull(AccountManagerInstance.getInstance().getAccountInfo().getToken());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), startedClass(login));
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the login intent, so the login screen starts in
        // a cleared task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aboutOpensTheOperationAndUsageNotes() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        a.findViewById(R.id.ll_about_us).performClick();
        settle();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), startedClass(web));
        assertEquals(server.staticUrl("document/html/H000201.html"), web.getStringExtra("url"));
        assertEquals("操作须知", web.getStringExtra("title"));
        a.findViewById(R.id.ll_privacy_policy).performClick();
        settle();
        assertEquals(server.staticUrl("document/html/H000200.html"), nextStarted().getStringExtra("url"));
        a.findViewById(R.id.ll_suggestion).performClick();
        assertEquals(SuggestionActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void feedbackIsRefusedEmptyAndKeptByTheServer() {
        logIn();
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // With the field empty, the click must only toast and leave the screen open.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.authUse)).setText("希望增加夜间模式");
        // Settling after setText lets any text-change handling run before submitting.
        settle();
        a.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(server.store().feedback.stream().anyMatch(f -> f.qa.equals("希望增加夜间模式") && f.accountCd.equals(account.accountCd)));
    }
}
