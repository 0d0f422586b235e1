/*
 * Each test opens MainActivity and taps the tab labelled 我的. It then checks the profile that the
 * tab loads from the server and where the tab's items lead for a verified or an unverified
 * account. Each test changes the account record on the server after logIn, so the value checked
 * proves that a fresh request was answered. The last test destroys the screen before the answer
 * can arrive and checks that the answer still reaches AccountManagerInstance.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.module.account.view.LicenseHasDepositActivity;
import com.melletro.app.module.realname.RealNameActivity;

import org.junit.Test;
import com.melletro.app.manager.AccountManagerInstance;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The 我的 tab of the main screen. */
public class AccountFragmentTest extends AccountTestBase {

    /**
     * Builds the main screen, taps the view labelled 我的 under its window root, and returns that
     * root so the tab's views can be found.
     */
    private View openTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(a.getWindow().getDecorView(), "我的");
        settle();
        return a.getWindow().getDecorView();
    }

    @Test
    public void showsTheProfileFromTheServerAndOpensCustodyWhenVerified() {
        logIn();
        // The name is changed only on the server after logging in, so showing it proves that the
        // tab requested the profile again.
        account.userNameCn = "新名字";
        View root = openTab();
        assertEquals("新名字", ((TextView) root.findViewById(R.id.user_info_name)).getText().toString());
        // With authFlag "1", as logIn sets it, the custody item opens LicenseHasDepositActivity
        // directly.
        root.findViewById(R.id.item_tuoguan).performClick();
        assertEquals(LicenseHasDepositActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void anUnverifiedAccountIsSentToRealNameFirst() {
        logIn();
        // authFlag "0" marks the account as not verified by real name.
        account.authFlag = "0";
        View root = openTab();
        root.findViewById(R.id.item_sync).performClick();
        assertEquals(RealNameActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void aProfileAnsweredAfterTheScreenHasGoneIsStillKept() {
        logIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        account.userNameCn = "新名字";
        tap(c.get().getWindow().getDecorView(), "我的");
        // the user leaves before the profile's answer comes
        c.pause().stop().destroy();
        // The settle after destroy lets the pending profile request be answered with no screen
        // left to show it.
        settle();
        // The new name reached the shared account info even though the screen had gone.
        assertEquals("新名字", AccountManagerInstance.getInstance().getAccountInfo().getUserNameCn());
    }
}
