/*
 * Checks the order list, order detail and receipt screens against the stub Store. The list shows
 * the signed-in account's orders, and clicking a row starts OrderDetailsActivity, which the test
 * builds from the captured intent. The invoice test skips the list: it hands
 * ReceiptManagerActivity a DataLoader id holding one OrderData row, fills in the company form and
 * reads the fields the Store recorded. It resets the order in finally so later tests find it as
 * seeded.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.dataloader.DataLoader;
import com.melletro.app.R;
import com.melletro.app.module.account.model.OrderData;
import com.melletro.app.module.account.view.CompanyReceiptFragment;
import com.melletro.app.module.account.view.OrderDetailsActivity;
import com.melletro.app.module.account.view.OrderListActivity;
import com.melletro.app.module.account.view.ReceiptManagerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class OrderListActivityTest extends SignedInTest {

    private OrderListActivity open() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * Takes a View rather than an Activity, so one helper serves RecyclerView rows and activity
     * decor views alike.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAccountsOrdersNewestFirstAndAnOrderOpensItsDetail() {
        signIn("zhangsan");
        OrderListActivity list = open();
        RecyclerView rv = list.findViewById(R.id.rv_order_list);
        // zhangsan has two orders; row 0 is the one numbered ...0002, which the test name calls
        // the newest.
        assertEquals(2, rv.getAdapter().getItemCount());
        android.view.View first = rv.getChildAt(0);
        assertEquals("订单号：202405011000000002", text(first, R.id.tv_order_cd));
        assertEquals("¥30.00元", text(first, R.id.tv_order_amount));

        first.performClick();
        // settle runs whatever the click posts before the started intent is taken.
        settle();
        Intent detail = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), startedClass(detail));
        // The detail screen gets exactly the intent the list produced, so its labels show what the
        // list passed or fetched with it.
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, detail).setup().get();
        assertEquals("202405011000000002", text(d.getWindow().getDecorView(), R.id.tv_orderid));
        assertEquals("证照托管服务", text(d.getWindow().getDecorView(), R.id.tv_owner));
        assertEquals("微信支付", text(d.getWindow().getDecorView(), R.id.tv_paytype));
        assertEquals("未支付", text(d.getWindow().getDecorView(), R.id.tv_paystatus));
        assertEquals("未开票", text(d.getWindow().getDecorView(), R.id.tv_receipt_status));
    }

    @Test
    public void invoicingIsNotOpenAndAnotherAccountSeesNoneOfTheseOrders() {
        // lisi's orders are removed from the Store, so an empty list comes from the data rather
        // than from a lookup failure.
        server.store().orders.removeIf(o -> o.accountCd.equals("lisi"));
        signIn("lisi");
        OrderListActivity list = open();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_order_list)).getAdapter().getItemCount());
        list.findViewById(R.id.btn_check).performClick();
        assertEquals("开票功能暂未开放", ShadowToast.getTextOfLatestToast());
        // A null here means btn_check only showed the toast and started no screen.
        assertNull(nextStarted());
    }

    @Test
    public void aCompanyInvoiceIsIssuedForAPaidOrderWithItsFieldsAsTyped() {
        signIn("zhangsan");
        Store.Order o = server.store().orders.stream().filter(x -> x.orderId.equals("O0002")).findFirst().get();
        // The order is marked paid first, because the invoice test is about a paid order.
        o.payStatus = "1";
        try {
            // the receipt screen as the order list hands it the chosen orders
            OrderData row = new OrderData(30, 0, "0", true, o.orderNo, "", o.orderId, o.serviceName, o.orderTime, o.payType, o.serviceName, "1");
            // The activity receives only the id DataLoader.load returns, under the preLoaderId
            // extra.
            int loaderId = DataLoader.load(() -> List.of(row));
            ReceiptManagerActivity r = Robolectric.buildActivity(ReceiptManagerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ReceiptManagerActivity.class).putExtra("preLoaderId", loaderId)).setup().get();
            settle();
            // Tapping the view labelled 企业 switches the receipt screen to its company form.
            tap(r.getWindow().getDecorView(), "企业");
            settle();
            // The company form is found by its class among the fragment manager's fragments.
            Fragment company = r.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CompanyReceiptFragment).findFirst().get();
            // The typed values include quotes and spaces, so the assertions show they reach the
            // Store unchanged.
            String[] typed = {"北京\"三信\"科技有限公司", "91110101MA01ABCD2X", "6222 0200 1234 5678", "finance@sanxin.example", "北京市东城区东长安街1号"};
            int[] ids = {R.id.edt_company_part, R.id.edt_company_id, R.id.edt_company_code, R.id.edt_company_email, R.id.edt_company_address};
            // typed[i] goes into ids[i]; the two arrays pair by index.
            for (int i = 0; i < ids.length; i++) ((EditText) company.requireView().findViewById(ids[i])).setText(typed[i]);
            company.requireView().findViewById(R.id.btn_OK).performClick();
            settle();
            assertEquals("1", o.invoiceFlag);
            assertEquals("CO", o.invoice.get("invoiceType"));
            assertEquals("北京\"三信\"科技有限公司", o.invoice.get("invoiceTitle"));
            assertEquals("91110101MA01ABCD2X", o.invoice.get("tax_id"));
            assertEquals("6222 0200 1234 5678", o.invoice.get("tax_cd"));
            assertEquals("finance@sanxin.example", o.invoice.get("email"));
            assertEquals("北京市东城区东长安街1号", o.invoice.get("address1"));
            assertTrue(r.isFinishing());
        } finally {
            o.payStatus = "0";
            o.invoiceFlag = "0";
            o.invoice.clear();
        }
    }
}
