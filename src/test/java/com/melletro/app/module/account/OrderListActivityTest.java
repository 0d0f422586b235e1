package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.R;
import com.melletro.app.module.account.view.OrderDetailsActivity;
import com.melletro.app.module.account.view.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderListActivityTest extends SignedInTest {

    private OrderListActivity open() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        settle();
        return a;
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAccountsOrdersNewestFirstAndAnOrderOpensItsDetail() {
        signIn("zhangsan");
        OrderListActivity list = open();
        RecyclerView rv = list.findViewById(R.id.rv_order_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        android.view.View first = rv.getChildAt(0);
        assertEquals("订单号：202405011000000002", text(first, R.id.tv_order_cd));
        assertEquals("¥30.00元", text(first, R.id.tv_order_amount));

        first.performClick();
        settle();
        Intent detail = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), startedClass(detail));
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, detail).setup().get();
        assertEquals("202405011000000002", text(d.getWindow().getDecorView(), R.id.tv_orderid));
        assertEquals("证照托管服务", text(d.getWindow().getDecorView(), R.id.tv_owner));
        assertEquals("微信支付", text(d.getWindow().getDecorView(), R.id.tv_paytype));
        assertEquals("未支付", text(d.getWindow().getDecorView(), R.id.tv_paystatus));
        assertEquals("未开票", text(d.getWindow().getDecorView(), R.id.tv_receipt_status));
    }

    @Test
    public void invoicingIsNotOpenAndAnotherAccountSeesNoneOfTheseOrders() {
        server.store().orders.removeIf(o -> o.accountCd.equals("lisi"));
        signIn("lisi");
        OrderListActivity list = open();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_order_list)).getAdapter().getItemCount());
        list.findViewById(R.id.btn_check).performClick();
        assertEquals("开票功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
