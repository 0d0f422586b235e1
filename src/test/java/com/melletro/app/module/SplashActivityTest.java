/*
 * Robolectric tests of the splash screen's start-up path: the first-run agreement dialog, the
 * version check against the stub server, and the hand-off to LoginActivity. Each test builds the
 * screen through start, which passes the login name and password as "name" and "pwd" extras. Every
 * test after the first sets isFirstOpen to "false" so that the agreement is skipped. The tests
 * change the shared server store's version record, so each one restores it in finally, and later
 * tests see the seeded values.
 */
package com.melletro.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.melletro.app.AppTestBase;
import com.melletro.app.R;
import com.melletro.app.hybrid.WebViewActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.utils.FastSharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

public class SplashActivityTest extends AppTestBase {

    /**
     * Builds the splash screen with the given extras and takes it through setup to the resumed
     * state. It then settles so that the screen has reacted to the server's answers before the
     * caller asserts.
     */
    private ActivityController<SplashActivity> start(String name, String pwd) {
        Intent intent = new Intent().putExtra("name", name).putExtra("pwd", pwd);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        settle();
        return c;
    }

    @Test
    public void firstRunShowsAgreementWhoseLinkOpensTheDocumentAndAcceptingGoesOnToLogin() {
        // isFirstOpen is not set here, so the run counts as a first open and the agreement dialog
        // shows.
        start("13800000002", "Abc12345");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView content = agreement.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Only the first clickable span is checked; it must cover exactly the bracketed agreement
        // title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户注册协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Clicking the link opens WebViewActivity on document H000200's static URL, titled with
        // that document's title from the server store.
        links[0].onClick(content);
        settle();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), startedClass(web));
        assertEquals(server.staticUrl("document/html/H000200.html"), web.getStringExtra("url"));
        assertEquals(server.store().documents.get("H000200").title, web.getStringExtra("title"));

        // Accepting the agreement stores isFirstOpen as the string "false" and passes the name
        // extra on to LoginActivity.
        agreement.findViewById(R.id.dialog_btn_sure).performClick();
        settle();
        assertEquals("false", FastSharedPreferencesUtils.getString("isFirstOpen"));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), startedClass(login));
        assertEquals("13800000002", login.getStringExtra("name"));
    }

    @Test
    public void noNewerVersionOpensLoginAndANewerOneOffersTheUpgrade() {
        FastSharedPreferencesUtils.setString("isFirstOpen", "false");
        // The seeded version is kept so that finally can put it back for the other tests.
        String current = server.store().version.android.marjor;
        try {
            // "0.10.0" is older than the app's 1.0.0 though its second part reads greater as text
            server.store().version.android.marjor = "0.10.0";
            start("", "");
            // With no newer version, login is the first screen started.
            assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));

            // "1.0.10" is newer than 1.0.0 (and than 1.0.9: parts are compared as numbers)
            server.store().version.android.marjor = "1.0.10";
            // With force "1" the upgrade dialog hides its cancel view, so it offers no way on to
            // login.
            server.store().version.android.force = "1";
            SplashActivity splash = start("", "").get();
            assertTrue(splash.getUpgradeDialog().isShowing());
            assertEquals(View.GONE, splash.getUpgradeDialog().getCancelView().getVisibility());
            // While the forced upgrade dialog shows, no other activity has been started.
            assertEquals(null, nextStarted());
        } finally {
            server.store().version.android.marjor = current;
            // force is set back to "0" so that the other tests' upgrade dialogs can be cancelled
            // again.
            server.store().version.android.force = "0";
        }
    }

    @Test
    public void acceptingTheUpgradeDownloadsTheApk() {
        FastSharedPreferencesUtils.setString("isFirstOpen", "false");
        String current = server.store().version.android.marjor;
        try {
            // 1.1.0 is newer than the app's 1.0.0, so the upgrade dialog shows.
            server.store().version.android.marjor = "1.1.0";
            SplashActivity splash = start("", "").get();
            splash.getUpgradeDialog().getSureView().performClick();
            settle();
            // The APK is saved under the app's external files folder as
            // download/melletro-1.0.0.apk. This is the name of the server's file, although the
            // offered version is 1.1.0.
            File apk = new File(splash.getExternalFilesDir(null), "download/melletro-1.0.0.apk");
            assertTrue(apk.isFile());
            // Comparing lengths with the server's bytes shows that the whole file arrived.
            assertEquals(server.store().files.get("apk/melletro-1.0.0.apk").length, apk.length());
        } finally {
            server.store().version.android.marjor = current;
        }
    }

    @Test
    public void cancellingTheUpgradeOpensLogin() {
        FastSharedPreferencesUtils.setString("isFirstOpen", "false");
        String current = server.store().version.android.marjor;
        try {
            // A newer version with force left at "0" gives an upgrade dialog that can be
            // cancelled.
            server.store().version.android.marjor = "2.0.0";
            SplashActivity splash = start("13800000001", "Abc12345").get();
            assertEquals(View.VISIBLE, splash.getUpgradeDialog().getCancelView().getVisibility());
            // Cancelling dismisses the dialog and continues to login. The password extra passed to
            // start is carried along.
            splash.getUpgradeDialog().getCancelView().performClick();
            assertFalse(splash.getUpgradeDialog().isShowing());
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), startedClass(login));
            assertEquals("Abc12345", login.getStringExtra("pwd"));
        } finally {
            server.store().version.android.marjor = current;
        }
    }

    @Test
    public void withoutTheVersionInfoTheAppStillGoesOnToLogin() {
        FastSharedPreferencesUtils.setString("isFirstOpen", "false");
        // The whole version object is kept because the next line replaces it with null.
        Store.AppVersion current = server.store().version;
        try {
            // the server fails to answer the version request
            server.store().version = null;
            start("13800000001", "Abc12345");
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), startedClass(login));
            assertEquals("13800000001", login.getStringExtra("name"));
        } finally {
            server.store().version = current;
        }
    }
}
