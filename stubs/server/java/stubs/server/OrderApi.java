// Stand-in for the app's backend server (not the real one): orders, payment, custody, moving to a new device, data sync.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

/**
 * Orders (RL03072000, 3073, 3074), payment (3102, 3104, 3144), prices and holdings (3123), custody
 * (3075), the move-device package (3077), the licence files to sync (3157)
 * and their download (K80 detailkbn 6). No payment provider is rebuilt: an order stays unpaid
 * unless a test marks it paid in the store.
 */
public class OrderApi {
    static final int PAGE_SIZE = 20;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        Store st = s.store();
        h.put("K02/RL03072000", c -> orders(st, c));
        h.put("K02/RL03073000", c -> orderDetail(st, c));
        h.put("K02/RL03074000", c -> invoice(st, c));
        h.put("K02/RL03102000", c -> makeOrder(st, c));
        h.put("K02/RL03104000", c -> orderStatus(st, c));
        h.put("K02/RL03144000", c -> credit(st, c));
        h.put("K02/RL03123000", c -> menu(st, c));
        h.put("K01/RL03075000", c -> custody(st, c));
        h.put("K01/RL03077000", c -> transfer(st, c));
        h.put("K01/RL03157000", c -> licenceFiles(st, c));
        // downloads of other kinds stay with the handler registered before
        StubServer.Handler other = h.get("K80/RL03070000");
        h.put("K80/RL03070000", c -> "6".equals(c.str("detailkbn")) || other == null ? download(st, c) : other.handle(c));
    }

    /** RL03072000: the caller's orders up to orderTime, newest first, invoiceFlag "2" all (else only that flag), a page at a time. */
    private static Object orders(Store st, Call c) {
        Store.Account me = c.account();
        String until = c.str("orderTime"), flag = c.str("invoiceFlag");
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : st.orders) {
            if (o.accountCd.equals(me.accountCd) && (until.isEmpty() || o.orderTime.compareTo(until) <= 0)
                    && (flag.isEmpty() || flag.equals("2") || flag.equals(o.invoiceFlag))) mine.add(o);
        }
        mine.sort(Comparator.comparing((Store.Order o) -> o.orderTime).reversed());
        int page = Math.max(1, parseInt(c.str("pageId")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Order o : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE), Math.min(mine.size(), page * PAGE_SIZE))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("amount1", parseInt(o.amount));
            r.put("amount2", parseInt(o.amount));
            r.put("invoiceFlag", o.invoiceFlag);
            r.put("isSelected", false);
            r.put("orderCd", o.orderNo);
            r.put("orderCny", "CNY");
            r.put("orderId", o.orderId);
            r.put("orderName", o.serviceName);
            r.put("orderTime", o.orderTime);
            r.put("payType", payName(o.payType));
            r.put("serviceName", o.serviceName);
            r.put("payStatus", o.payStatus);
            rows.add(r);
        }
        return Map.of("orderDetails", rows, "pageId", page, "pageSize", PAGE_SIZE, "total", mine.size());
    }

    /** RL03073000: one of the caller's orders. */
    private static Object orderDetail(Store st, Call c) {
        Store.Order o = order(st, c.account(), "orderId", c.req("orderId"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderCd", o.orderNo);
        r.put("orderTime", o.orderTime);
        r.put("payType", payName(o.payType));
        r.put("amount2", o.amount);
        r.put("payStatus", o.payStatus);
        r.put("serviceName", o.serviceName);
        r.put("invoiceFlag", o.invoiceFlag);
        r.put("innvoiceDetail", o.invoice);
        return r;
    }

    /** RL03074000: an invoice for paid orders of the caller that have none yet; orderAmount must be their sum. */
    private static Object invoice(Store st, Call c) {
        Store.Account me = c.account();
        String type = c.req("invoiceType");
        if (!type.equals("PS") && !type.equals("CO")) throw new ApiError("E0515", "输入值（invoiceType）不合法。");
        JsonElement details = c.param.get("orderDetail");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().isEmpty()) throw new ApiError("E0515", "输入值（orderDetail）不合法。");
        List<Store.Order> chosen = new ArrayList<>();
        int sum = 0;
        for (JsonElement e : details.getAsJsonArray()) {
            Store.Order o = order(st, me, "orderId", str(e, "orderId"));
            if (!o.payStatus.equals("1") || !o.invoiceFlag.equals("0")) throw new ApiError("E0515", "订单" + o.orderNo + "不能开票");
            chosen.add(o);
            sum += parseInt(o.amount);
        }
        if (parseInt(c.str("orderAmount")) != sum) throw new ApiError("E0515", "输入值（orderAmount）不合法。");
        for (Store.Order o : chosen) {
            o.invoiceFlag = "1";
            o.invoice.put("invoiceType", type);
            o.invoice.put("invoiceBody", c.str("invoiceBody"));
            o.invoice.put("invoiceTitle", c.req("invoiceTitle"));
            o.invoice.put("email", c.req("email"));
            o.invoice.put("tax_id", c.str("taxAccount"));
            o.invoice.put("tax_cd", c.str("taxCode"));
            o.invoice.put("address1", c.str("address"));
        }
        return Map.of();
    }

    /** RL03102000: an unpaid order for the paid service of financeCode (F001 → F00102), with the provider's payload. */
    private static Object makeOrder(Store st, Call c) {
        Store.Account me = c.account();
        String payType = c.req("payType");
        if (!payType.equals("alipay_appand") && !payType.equals("wepay_appand")) throw new ApiError("E0515", "输入值（payType）不合法。");
        Store.Product p = product(st, c.req("financeCode") + "02");
        Store.Order o = new Store.Order();
        o.orderId = String.format("O%04d", st.orders.size() + 1);
        o.orderNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", st.orders.size() + 1);
        o.accountCd = me.accountCd;
        o.financeCd = p.financeCd;
        o.serviceName = p.fname;
        o.payType = payType;
        o.amount = p.amount;
        o.usage = p.usage;
        o.orderTime = now();
        st.orders.add(o);
        JsonObject data = new JsonObject();
        if (payType.equals("alipay_appand")) {
            // This Alipay order string holds only out_trade_no, total_amount and subject, with no
            // app_id, method or sign. The Alipay app SDK cannot start a payment from it, because
            // Alipay's app payment takes an order string that the merchant has signed.
            data.addProperty("alipay_appurl", "out_trade_no=" + o.orderNo + "&total_amount=" + o.amount + ".00&subject=" + p.fname);
        } else {
            JsonObject wx = new JsonObject();
            // Here appid and partnerid are fixed values, and sign is a SHA-256 of this JSON, so no
            // prepayment is opened at WeChat Pay. The WeChat Pay SDK would refuse this payload,
            // because WeChat Pay checks a sign made over the fields with the merchant's key.
            wx.addProperty("appid", "stub-appid");
            wx.addProperty("partnerid", "stub-partner");
            wx.addProperty("prepayid", "wx" + o.orderNo);
            wx.addProperty("noncestr", Store.newId());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("pack_age", "Sign=WXPay");
            wx.addProperty("sign", Store.sha256Hex(wx.toString()).toUpperCase());
            data.add("wepay_appurl", wx);
        }
        return Map.of("orderNo", o.orderNo, "orderData", data.toString());
    }

    /** RL03104000: "true" once the caller's order is paid. */
    private static Object orderStatus(Store st, Call c) {
        Store.Order o = order(st, c.account(), "orderNo", c.req("orderNo"));
        return Map.of("success", String.valueOf(o.payStatus.equals("1")));
    }

    /** RL03144000 direction "1": adds a paid order's usage to the caller's holdings, once. */
    private static Object credit(Store st, Call c) {
        Store.Account me = c.account();
        Store.Order o = order(st, me, "orderNo", c.req("orderNo"));
        if (!c.str("direction").equals("1")) throw new ApiError("E0515", "输入值（direction）不合法。");
        if (!o.financeCd.equals(c.req("financeCd"))) throw new ApiError("E0515", "输入值（financeCd）不合法。");
        if (!o.payStatus.equals("1")) throw new ApiError("E0515", "订单未支付");
        if (o.credited) throw new ApiError("E0515", "订单已入账");
        o.credited = true;
        Store.Holding h = holding(st, me, o.financeCd);
        h.usage = String.valueOf(parseInt(h.usage) + parseInt(o.usage));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("amount1", o.amount);
        r.put("consumeId", "");
        r.put("financeCd", o.financeCd);
        r.put("fname", o.serviceName);
        r.put("orderCd", o.orderNo);
        r.put("price1", o.amount);
        r.put("processTime", now());
        r.put("usage1", o.usage);
        return r;
    }

    /** RL03123000: the price list and the caller's holdings of financeCd's services (F001 custody, F002 verification). */
    private static Object menu(Store st, Call c) {
        Store.Account me = c.account();
        String cd = c.req("financeCd");
        List<Map<String, String>> g = new ArrayList<>(), my = new ArrayList<>();
        for (Store.Product p : st.products) {
            if (p.financeCd.startsWith(cd)) g.add(Map.of("financeCd", p.financeCd, "serviceCd", p.serviceCd, "amount", p.amount, "usage", p.usage));
        }
        for (Store.Holding h : st.holdings) {
            if (h.accountCd.equals(me.accountCd) && h.financeCd.startsWith(cd)) my.add(Map.of("financeCd", h.financeCd, "usage", h.usage));
        }
        return Map.of("gMenu", g, "myMenu", my);
    }

    /**
     * RL03075000: opens or extends custody from timeFrom (or the end of the running one): by the
     * years of a bought F00102 holding, else one free year (F00101) when the account has held no
     * custody yet. Keeps the packages (the caller's uploads of kind "5") and the licence list.
     */
    private static Object custody(Store st, Call c) {
        Store.Account me = c.account();
        Store.Product p = product(st, "F00102");
        if (!p.serviceCd.equals(c.req("serviceCd"))) throw new ApiError("E0515", "输入值（serviceCd）不合法。");
        LocalDateTime from;
        try {
            from = LocalDateTime.parse(c.req("timeFrom"), TIME);
        } catch (DateTimeParseException e) {
            throw new ApiError("E0515", "输入值（timeFrom）不合法。");
        }
        Store.Custody k = new Store.Custody();
        for (JsonElement e : array(c, "packages")) {
            String id = str(e, "id");
            Store.Upload u = st.uploads.get(id);
            if (u == null || !u.ownerCd.equals(me.accountCd) || !u.filekind.equals("5")) throw new ApiError("E0515", "输入值（packages）不合法。");
            k.packages.add(id);
        }
        for (JsonElement e : array(c, "licenceDetail")) {
            Map<String, String> l = new LinkedHashMap<>();
            e.getAsJsonObject().keySet().forEach(key -> l.put(key, str(e, key)));
            k.licences.add(l);
        }
        Store.Holding bought = find(st, me, "F00102");
        int years;
        if (bought != null && parseInt(bought.usage) > 0) {
            years = parseInt(bought.usage);
            bought.usage = "0";
        } else if (bought == null && find(st, me, "F00101") == null) {
            holding(st, me, "F00101");
            years = 1;
        } else {
            throw new ApiError("E0515", "请先购买证照托管服务");
        }
        if (me.agentFlag.equals("1") && !me.agentTo.isEmpty() && LocalDateTime.parse(me.agentTo, TIME).isAfter(from)) {
            from = LocalDateTime.parse(me.agentTo, TIME);
        }
        me.agentFlag = "1";
        me.agentTo = from.plusYears(years).format(TIME);
        k.accountCd = me.accountCd;
        k.serviceCd = p.serviceCd;
        k.timeFrom = from.format(TIME);
        k.timeTo = me.agentTo;
        st.custodies.add(k);
        return Map.of("timeTo", me.agentTo);
    }

    /** RL03077000: registers the caller's move-device packages (uploads of kind "4", zips of licence files). */
    private static Object transfer(Store st, Call c) {
        Store.Account me = c.account();
        JsonArray list = array(c, "licences");
        if (list.isEmpty()) throw new ApiError("E0515", "输入值（licences）不合法。");
        List<Store.Transfer> add = new ArrayList<>();
        for (JsonElement e : list) {
            Store.Upload u = st.uploads.get(str(e, "fileid"));
            if (u == null || !u.ownerCd.equals(me.accountCd) || !u.filekind.equals("4") || !isZip(u.data())) {
                throw new ApiError("E0515", "输入值（fileid）不合法。");
            }
            Store.Transfer t = new Store.Transfer();
            t.accountCd = me.accountCd;
            t.fileid = u.id;
            t.memo = str(e, "memo");
            t.reason = c.str("reason");
            t.time = now();
            add.add(t);
        }
        st.transfers.addAll(add);
        return Map.of();
    }

    /** RL03157000: the caller's original licences that have a file, to download with K80 detailkbn 6. */
    private static Object licenceFiles(Store st, Call c) {
        Store.Account me = c.account();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Store.Licence l : st.licences) {
            if (!l.ownerCd.equals(me.accountCd) || !l.licenceKind.equals("1") || !st.uploads.containsKey(l.licenceFileId)) continue;
            Map<String, String> r = new LinkedHashMap<>();
            r.put("accountCd", me.accountCd);
            r.put("accountName", me.userNameCn);
            r.put("endDate", l.endDate);
            r.put("licenceCode", l.licenceCode);
            r.put("licenceFileId", l.licenceFileId);
            r.put("licenceNumber", l.licenceNumber);
            r.put("mockCode", l.mockCode);
            r.put("mockName", l.mockName);
            r.put("ownerCd", l.ownerCd);
            r.put("ownerName", me.userNameCn);
            r.put("startDate", l.startDate);
            rows.add(r);
        }
        return Map.of("licences", rows);
    }

    /** K80/RL03070000 detailkbn "6": the file of one of the caller's licences, as <licenceCode>_<fileid>.<type>. Errors are HTTP 404. */
    private static Object download(Store st, Call c) {
        try {
            Store.Account me = c.account();
            String fileid = c.req("fileid");
            if ("6".equals(c.str("detailkbn"))) {
                for (Store.Licence l : st.licences) {
                    Store.Upload u = st.uploads.get(fileid);
                    if (l.licenceFileId.equals(fileid) && l.ownerCd.equals(me.accountCd) && u != null) {
                        return new StubServer.FileReply(l.licenceCode + "_" + fileid + "." + u.fileType, u.data());
                    }
                }
            }
            throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
        } catch (ApiError e) {
            throw new StubServer.NotFound(e.getMessage());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Store.Order order(Store st, Store.Account me, String key, String value) {
        for (Store.Order o : st.orders) {
            if (o.accountCd.equals(me.accountCd) && value.equals(key.equals("orderId") ? o.orderId : o.orderNo)) return o;
        }
        throw new ApiError("E0515", "输入值（" + key + "）不合法。（订单不存在）");
    }

    private static Store.Product product(Store st, String financeCd) {
        for (Store.Product p : st.products) if (p.financeCd.equals(financeCd)) return p;
        throw new ApiError("E0515", "输入值（financeCode）不合法。（服务不存在）");
    }

    private static Store.Holding find(Store st, Store.Account me, String financeCd) {
        for (Store.Holding h : st.holdings) if (h.accountCd.equals(me.accountCd) && h.financeCd.equals(financeCd)) return h;
        return null;
    }

    /** The caller's holding of financeCd, added (usage "0") if it has none. */
    private static Store.Holding holding(Store st, Store.Account me, String financeCd) {
        Store.Holding h = find(st, me, financeCd);
        if (h != null) return h;
        h = new Store.Holding();
        h.accountCd = me.accountCd;
        h.financeCd = financeCd;
        st.holdings.add(h);
        return h;
    }

    private static JsonArray array(Call c, String name) {
        JsonElement e = c.param.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A string member of a JSON object; "" when absent or not a string. */
    private static String str(JsonElement e, String name) {
        JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(name) : null;
        return v != null && v.isJsonPrimitive() ? v.getAsString() : "";
    }

    private static boolean isZip(byte[] data) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            return in.getNextEntry() != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static String payName(String payType) {
        return payType.equals("alipay_appand") ? "支付宝" : payType.equals("wepay_appand") ? "微信支付" : payType;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
