/*
 * Exercises the licence list screen opened from one type on the summary screen. One test pages
 * through a type's licences by pulling up on the refresh layout, and the other shows a locally
 * kept licence when the server has none for its type. holder seeds the stub store with an account
 * and its licences, and drag feeds a synthetic vertical gesture into a view. The tests drive the
 * main activity through LicenceTestBase's loginAs, open, click, settle and top, and share state
 * through the CardInfoManager singleton, which LicenceTestBase clears after each test.
 */
package com.melletro.app.module.cert;

import static com.melletro.app.module.cert.CertSummaryFragmentTest.page;
import static com.melletro.app.module.cert.CertSummaryFragmentTest.summary;
import static com.melletro.app.module.cert.CertSummaryFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.R;
import com.melletro.app.bean.Db3017;
import com.melletro.app.bean.Db3018;
import com.melletro.app.manager.CardInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class CertListFragmentTest extends LicenceTestBase {

    /** An account of its own holding n licences of one type. */
    private void holder(String accountCd, int n) {
        // An existing account is left as it is, so a second call adds no licences and ignores n.
        if (server.store().accountByCd(accountCd) != null) return;
        Store.Account a = new Store.Account();
        a.accountCd = accountCd;
        a.mobile = "139" + accountCd.hashCode();
        a.userNameCn = "赵六";
        a.authFlag = "1";
        server.store().accounts.add(a);
        for (int i = 1; i <= n; i++) {
            Store.Licence l = new Store.Licence();
            // Codes run "zhaoliu-1" to "zhaoliu-12" for n = 12, so they are unique within the
            // account.
            l.licenceCode = accountCd + "-" + i;
            l.ownerCd = accountCd;
            l.categoryCd = "CAT0000001";
            l.mockCode = "M0005";
            l.mockName = l.licenceTitle = "不动产权证书";
            // For i = 1 the number ends "第0010001号", and for i = 12 it ends "第0010012号".
            l.licenceNumber = "京(2020)朝阳区不动产权第00" + (10000 + i) + "号";
            l.issueDeptName = "北京市规划和自然资源委员会";
            // %02d pads the day: i = 3 gives "2020-01-03".
            l.makeDate = String.format("2020-01-%02d", i);
            l.endDate = "2090-01-01";
            server.store().licences.add(l);
        }
    }

    /** A drag on the view, from y0 to y1. */
    private static void drag(View v, float y0, float y1) {
        // Every event shares the down time t, and the event times step by 20 ms so the view sees
        // an ordered gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        // The midpoint move gives two steps of motion. For 400 to 100 these are 250 then 100, an
        // upward pull of 300 px at x = 50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y1, 0));
        // Lets the load set off by the gesture, and its stubbed network answer, finish before the
        // caller asserts.
        settle();
    }

    @Test
    public void aTypeWithMoreLicencesListsThemPageByPageAndKeepsThem() {
        holder("zhaoliu", 12);
        loginAs("zhaoliu");
        CertSummaryFragment s = open(summary(1, 0, "自有证照（凭证）"));
        RecyclerView types = page(s, 0);
        // The type row counts all 12 licences, while the list below shows only a first page.
        assertEquals("12", text(types.getChildAt(0), R.id.listNum));
        click(types.getChildAt(0));
        assertTrue(top() instanceof CertListFragment);
        View v = top().requireView();
        assertEquals("不动产权证书", text(v, R.id.layoutTitle));
        RecyclerView list = v.findViewById(R.id.mRecyclerView);
        assertEquals(10, list.getAdapter().getItemCount());

        // Puts the list at its last loaded item, so the pull that follows asks for the next page.
        list.scrollToPosition(9);
        settle();
        drag(v.findViewById(R.id.refreshLayout), 400, 100);
        assertEquals(12, list.getAdapter().getItemCount());
        // The loaded licences are also kept in CardInfoManager under their mock code, all 12 of
        // them.
        assertEquals(12, CardInfoManager.instance().find3017list("M0005").size());
        // all pages are in: one more pull only says so
        list.scrollToPosition(11);
        settle();
        drag(v.findViewById(R.id.refreshLayout), 400, 100);
        assertEquals("已加载完所有数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void theLocalCopyShowsFirstAndStaysWhenTheServerHasNone() {
        loginAs("zhangsan");
        Db3018 type = new Db3018();
        type.setMockCode("M9999");
        type.setMockName("旧证照");
        type.setCategoryCd("CAT0000001");
        // The list screen is opened without arguments, so the type it lists comes from choose3018.
        CardInfoManager.instance().choose3018 = type;
        Db3017 local = new Db3017();
        local.setMockCode("M9999");
        local.setLicenceCode("OLD1");
        local.setLicenceTitle("旧证照");
        local.setLicenceNumber("OLD0000000001");
        // The copy is stored before the screen opens, so it can be shown before the server answers
        // with nothing.
        CardInfoManager.instance().updateCard(local);
        View v = open(new CertListFragment()).requireView();
        RecyclerView list = v.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The number is masked in the banner: "OLD0000000001" keeps its first 3 and last 4
        // characters, giving "OLD***0001".
        assertEquals("OLD***0001", text(list.getChildAt(0), R.id.certBannerNum));
        click(list.getChildAt(0));
        assertTrue(top() instanceof CertInfoFragment);
        // Tapping a row makes that licence the chosen one that the detail screen opens.
        assertEquals("OLD1", CardInfoManager.instance().choose3017.getLicenceCode());
    }
}
