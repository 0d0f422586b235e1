/*
 * Drives the licence custody screen under Robolectric against the stub server's Store. One test
 * covers the free first year for an account with no F00101 holding, and the other covers a paid
 * renewal through PayActivity and WeChat's reply. The account helper rewrites the Store's holdings
 * and custody fields before signing in, so each test starts from a known custody state. open
 * builds the screen and settles so its start-up replies arrive before anything is read. The first
 * test also unpacks the upload the custody request left in the Store.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.hybrid.WebViewActivity;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.account.view.LicenseHasDepositActivity;
import com.melletro.app.module.account.view.PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class LicenseHasDepositActivityTest extends SignedInTest {

    /** The account without custody, holding (heldF001: F00101, the free year used) or not. */
    private Store.Account account(String accountCd, boolean heldF001, String agentTo) {
        // Mutating the Store directly sets up the server side, since the screen only sees what the
        // stub server answers.
        Store st = server.store();
        // All of the account's holdings are dropped first, so heldF001 alone decides whether an
        // F00101 holding exists and nothing from an earlier test carries over.
        st.holdings.removeIf(h -> h.accountCd.equals(accountCd));
        if (heldF001) {
            Store.Holding h = new Store.Holding();
            h.accountCd = accountCd;
            h.financeCd = "F00101";
            st.holdings.add(h);
        }
        Store.Account a = st.accountByCd(accountCd);
        // agentFlag follows agentTo: an empty agentTo gives "0", and any end-date string gives
        // "1".
        a.agentFlag = agentTo.isEmpty() ? "0" : "1";
        a.agentTo = agentTo;
        // Signing in happens after the Store edits, so the session reflects them; the returned
        // record is what the tests check after the screen acts.
        return signIn(accountCd);
    }

    private LicenseHasDepositActivity open() {
        LicenseHasDepositActivity a = Robolectric.buildActivity(LicenseHasDepositActivity.class).setup().get();
        // Settling lets the screen's start-up requests finish before its labels are read.
        settle();
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstYearIsFreeAndKeepsTheDecryptedLicenceFiles() throws Exception {
        Store.Account a = account("lisi", false, "");
        keepLicenceFile("L0001");
        LicenseHasDepositActivity deposit = open();
        assertEquals("首年托管免费", text(deposit, R.id.tv_time));
        assertEquals("免费托管三年，续费￥ 30.00/1年", text(deposit, R.id.tv_tips_2));
        deposit.findViewById(R.id.tv_policy).performClick();
        Intent policy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), startedClass(policy));
        assertEquals(server.staticUrl("document/html/H000200.html"), policy.getStringExtra("url"));

        deposit.findViewById(R.id.btn_sure).performClick();
        // This click is made with cb_policy unchecked, so the expected result is only the
        // agreement toast.
        assertEquals("请阅读协议并勾选", ShadowToast.getTextOfLatestToast());
        ((CheckBox) deposit.findViewById(R.id.cb_policy)).setChecked(true);
        deposit.findViewById(R.id.btn_sure).performClick();
        // settleUntil repeats settle up to ten times, because the custody request runs off the
        // main thread and may need more than one pass.
        settleUntil(() -> "托管成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("托管成功", ShadowToast.getTextOfLatestToast());
        assertEquals("续费", text(deposit, R.id.btn_sure));
        // The expected end is today plus one year in yyyy-MM-dd form; the label must match it
        // exactly.
        String end = LocalDate.now().plusYears(1).toString();
        assertEquals("到期时间: " + end, text(deposit, R.id.tv_time));
        assertEquals("1", a.agentFlag);
        assertEquals("1", AccountManagerInstance.getInstance().getAccountInfo().getAgentFlag());
        // agentTo carries a time after the date, so only its start is compared.
        assertTrue(a.agentTo.startsWith(end));

        // The newest custody record is the one this click created, and its first package id is the
        // key of its upload in the Store.
        Store.Custody kept = server.store().custodies.get(server.store().custodies.size() - 1);
        Store.Upload zip = server.store().uploads.get(kept.packages.get(0));
        assertEquals("5", zip.filekind);
        // The upload must be a zip whose first entry is the licence under its plain name, holding
        // the bytes keepLicenceFile wrote before encrypting. This shows the screen decrypted the
        // file before packaging it.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.data()))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("L0001.pdf", entry.getName());
            assertEquals("%PDF-1.4 L0001", new String(in.readAllBytes(), "ISO-8859-1"));
        }
    }

    @Test
    public void renewalIsPaidThroughPayActivityThenExtendsCustody() {
        // wangwu holds F00101 and has custody until the given end, so the button leads to payment
        // rather than the free year.
        Store.Account a = account("wangwu", true, "2030-01-01 00:00:00");
        LicenseHasDepositActivity deposit = open();
        assertEquals("到期时间: 2030-01-01 00:00:00", text(deposit, R.id.tv_time));
        ((CheckBox) deposit.findViewById(R.id.cb_policy)).setChecked(true);
        deposit.findViewById(R.id.btn_sure).performClick();
        Intent payIntent = nextStarted();
        assertEquals(PayActivity.class.getName(), startedClass(payIntent));
        // These are the same extras PayActivityTest.openForCustody builds: flag "tg" and one year.
        assertEquals("tg", payIntent.getStringExtra("flag"));
        assertEquals(1, payIntent.getIntExtra("gusage", 0));

        // Robolectric only records started activities, so PayActivity is built by hand from the
        // captured intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.ll_wechat).performClick();
        settle();
        pay.findViewById(R.id.btn_sure).performClick();
        settle();
        Store.Order order = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals("wangwu", order.accountCd);
        // no payment provider answers here: the test marks the order paid, then WeChat reports back
        order.payStatus = "1";
        PayActivityTest.wechatReturns(BaseResp.ErrCode.ERR_OK);
        // The custody end should move exactly one year, from 2030 into 2031.
        settleUntil(() -> a.agentTo.startsWith("2031"));
        assertTrue(order.credited);
        assertTrue(pay.isFinishing());
        assertEquals("2031-01-01 00:00:00", a.agentTo);
        // The label shows only the date part, while agentTo keeps the time.
        assertEquals("到期时间: 2031-01-01", text(deposit, R.id.tv_time));
    }
}
