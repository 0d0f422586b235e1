/*
 * Tests the main screen's home tabs, using LicenceTestBase's login helpers. holder seeds an
 * account on the stub server with three licences of one mock code: a current original, a past
 * original and a current copy. The first test checks the cards and counts on the originals and
 * copies tabs, then opens the received-copies category into CertSummaryFragment and reads the type
 * and state CardInfoManager was given. The second sends an unverified account to RealNameActivity
 * and refuses search offline. The After hook sets online mode back so the flag does not leak into
 * later tests.
 */
package com.melletro.app.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.module.cert.CardSearchFragment;
import com.melletro.app.module.cert.CertSummaryFragment;
import com.melletro.app.module.cert.LicenceTestBase;
import com.melletro.app.module.realname.RealNameActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class HomeFragmentTest extends LicenceTestBase {

    @After
    public void online() {
        SanxinConstant.isLeaveLogin = false;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The main screen's tab of that title, shown. */
    private View tab(String title) {
        View tabs = top().requireView().findViewById(R.id.ll_tabs);
        // Tabs are matched by title; the matching index is reused in the "tab" + i fragment tag,
        // so tab order and tags must agree.
        for (int i = 0; i < ((android.view.ViewGroup) tabs).getChildCount(); i++) {
            TextView t = (TextView) ((android.view.ViewGroup) tabs).getChildAt(i);
            if (t.getText().toString().equals(title)) {
                click(t);
                View home = top().getChildFragmentManager().findFragmentByTag("tab" + i).requireView();
                // a card reads its totals when bound, and RL03011000 and the cards' list answer in
                // either order: the cards are bound again once both are in
                ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter().notifyDataSetChanged();
                settle();
                return home;
            }
        }
        // Fails the test when no tab has the title.
        throw new AssertionError("no tab " + title);
    }

    /** An account of its own: a current and a past original and a copy. */
    private void holder() {
        // Returns early when the account already exists, so a second call adds no duplicate
        // account or licences.
        if (server.store().accountByCd("zhouqi") != null) return;
        Store.Account a = new Store.Account();
        a.accountCd = "zhouqi";
        a.mobile = "13900000710";
        a.userNameCn = "周七";
        a.authFlag = "1";
        server.store().accounts.add(a);
        // Each row holds licence code, licence kind and end date; the 2090 dates are still current
        // and the 2000 date is past.
        String[][] held = {{"ZQ1", "1", "2090-01-01"}, {"ZQ2", "1", "2000-01-01"}, {"ZQ3", "3", "2090-01-01"}};
        for (String[] h : held) {
            Store.Licence l = new Store.Licence();
            l.licenceCode = h[0];
            // The owner code ties each licence to the new account.
            l.ownerCd = a.accountCd;
            l.licenceKind = h[1];
            l.endDate = h[2];
            l.mockCode = "M0001";
            server.store().licences.add(l);
        }
    }

    @Test
    public void theBooksShowOwnReceivedAndHistoryCardsWithTheirCountsAndOpenACategory() {
        holder();
        loginAs("zhouqi");
        View home = tab("正本");
        assertEquals("正本", text(home, R.id.homeTitle));
        RecyclerView cards = home.findViewById(R.id.mRecyclerView);
        // Three cards: own, received and history.
        assertEquals(3, cards.getAdapter().getItemCount());
        // totals from RL03011000: one current and one past original, none received
        assertEquals("自有证照（凭证）", text(cards.getChildAt(0), R.id.title));
        // The own card's total is one, from the single current original; the past original is not
        // counted there.
        assertEquals("全部（0/1）", text(cards.getChildAt(0), R.id.num));
        assertEquals("外来证照（凭证）", text(cards.getChildAt(1), R.id.title));
        assertEquals("全部（0/0）", text(cards.getChildAt(1), R.id.num));
        assertEquals("历史证照（凭证）", ((HomeAdapter) cards.getAdapter()).getItem(2).getTitle());
        // The third card is read from the adapter rather than a child view; its count is checked
        // in the read-status manager, where CAT0000005 holds one licence.
        assertEquals(1, SanxinConstant.mCardReadStatusMan.getTotalCount("CAT0000005"));

        View copies = tab("加注本");
        assertEquals("加注本", text(copies, R.id.homeTitle));
        RecyclerView copyCards = copies.findViewById(R.id.mRecyclerView);
        assertEquals("自有加注本（凭证）", text(copyCards.getChildAt(0), R.id.title));
        assertEquals("全部（0/1）", text(copyCards.getChildAt(0), R.id.num));

        // The second copies card, received copies, opens CertSummaryFragment and sets type 2 and
        // state 1 on CardInfoManager.
        click(copyCards.getChildAt(1));
        assertTrue(top() instanceof CertSummaryFragment);
        assertEquals("外来加注本（凭证）", text(top().requireView(), R.id.layoutTitle));
        assertEquals(2, CardInfoManager.instance().type);
        assertEquals(1, CardInfoManager.instance().state);
    }

    @Test
    public void anUnverifiedAccountIsSentToVerifyAndSearchNeedsTheNetwork() {
        loginAs("lisi");
        View home = tab("正本");
        // For this account, tapping a card starts RealNameActivity instead of opening the
        // category.
        click(((RecyclerView) home.findViewById(R.id.mRecyclerView)).getChildAt(0));
        assertEquals(RealNameActivity.class.getName(), startedClass(nextStarted()));

        // With isLeaveLogin set, the search button only shows a toast; once it is cleared, the
        // same button opens CardSearchFragment.
        SanxinConstant.isLeaveLogin = true;
        click(home.findViewById(R.id.mSearch));
        assertEquals("当前为离线状态，无法使用此功能", ShadowToast.getTextOfLatestToast());
        SanxinConstant.isLeaveLogin = false;
        click(home.findViewById(R.id.mSearch));
        assertTrue(top() instanceof CardSearchFragment);
    }
}
