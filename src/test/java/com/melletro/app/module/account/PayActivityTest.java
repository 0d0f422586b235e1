/*
 * Exercises PayActivity for custody orders in three cases: an Alipay order whose status stays
 * unpaid, a cancelled WeChat payment, and a second payment in the same screen that keeps checking
 * until it is paid. openForCustody fixes the list price and opens the screen with custody extras.
 * wechatReturns plays WeChat's reply by sending a PayResp through the SDK's sender into
 * WXPayEntryActivity. Tests change payStatus on the Store order to decide what the app's next
 * status check sees.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.libs.http.http.HttpRequestManager;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.module.account.view.PayActivity;
import com.melletro.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class PayActivityTest extends SignedInTest {

    /** PayActivity as custody opens it: flag "tg", one year at the price of the list. */
    static PayActivity openForCustody() {
        // The price is a static field and must be set before the screen is built, or the 30.00元
        // label would not hold.
        SanxinConstant.price = "30.00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("flag", "tg").putExtra("gusage", 1);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** WeChat's part after a payment: it returns the result to the app's WXPayEntryActivity (through the SDK's own sender). */
    static void wechatReturns(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The args target the app's own package and WXPayEntryActivity. The token key goes into
        // the bundle before the response's own fields are added.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send only records a started activity under Robolectric, so the entry activity is built
        // from that captured intent.
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
        // Settling lets the entry activity hand the result on and finish any status request it
        // triggers.
        settle();
    }

    @Test
    public void alipayAnswersUnpaidAndThreeStatusChecksSaySo() {
        signIn("lisi");
        // Without a tap on ll_wechat the screen pays by Alipay, as the alipay_appand payType below
        // confirms.
        PayActivity pay = openForCustody();
        assertEquals("证照托管服务", ((TextView) pay.findViewById(R.id.tv_server)).getText().toString());
        assertEquals("1年", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("30.00元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        int before = server.store().orders.size();

        pay.findViewById(R.id.btn_sure).performClick();
        // The failure toast comes only after the status checks give up, which can take several
        // settle passes.
        settleUntil(() -> "查询订单状态失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查询订单状态失败", ShadowToast.getTextOfLatestToast());
        Store.Order order = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals(before + 1, server.store().orders.size());
        assertEquals("lisi", order.accountCd);
        assertEquals("alipay_appand", order.payType);
        // A renewal order carries F00102, not the F00101 of the free year.
        assertEquals("F00102", order.financeCd);
        assertEquals("0", order.payStatus);
        assertFalse(order.credited);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void wechatPayCancelledAsksNothing() {
        signIn("lisi");
        PayActivity pay = openForCustody();
        pay.findViewById(R.id.ll_wechat).performClick();
        settle();
        pay.findViewById(R.id.btn_sure).performClick();
        settle();
        Store.Order order = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals("wepay_appand", order.payType);
        // The order is already marked paid, so credited staying false shows that a cancel does not
        // go on to a status check.
        order.payStatus = "1";
        wechatReturns(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(order.credited);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aSecondPaymentInTheScreenChecksItsStatusAgainUntilPaid() throws InterruptedException {
        signIn("lisi");
        PayActivity pay = openForCustody();
        pay.findViewById(R.id.btn_sure).performClick();
        settleUntil(() -> "查询订单状态失败".equals(ShadowToast.getTextOfLatestToast()));
        // The toast record is cleared, so the null check below only sees toasts from the second
        // payment.
        ShadowToast.reset();
        int before = server.store().orders.size();

        // the second order's first status check answers unpaid (app time stands still meanwhile) ...
        pay.findViewById(R.id.btn_sure).performClick();
        // Each pass runs only the main-looper tasks due now, with no clock advance, then sleeps 20
        // ms. A pass counts as quiet once the new order exists and OkHttp has no running calls.
        // The loop stops after 25 quiet passes in a row or 500 passes, leaving delayed status
        // retries pending.
        for (int i = 0, quiet = 0; i < 500 && quiet < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            quiet = server.store().orders.size() > before && HttpRequestManager.getClient().dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
        }
        Store.Order order = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals(before + 1, server.store().orders.size());
        // No toast yet means the first check answered unpaid without giving up.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // ... then the payment goes through, and the next check finds it
        order.payStatus = "1";
        try {
            // settleUntil lets the pending retry run and find the order paid.
            settleUntil(() -> order.credited);
            assertTrue(order.credited);
            assertTrue(pay.isFinishing());
        } finally {
            // Crediting gives lisi a holding; removing it keeps lisi without one for the other
            // tests.
            server.store().holdings.removeIf(h -> h.accountCd.equals("lisi"));
        }
    }
}
