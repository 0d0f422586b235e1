// Stand-in for the app's backend server (not the real one): the actions of a licence's detail screen.
package stubs.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;
import stubs.server.Store.Account;
import stubs.server.Store.Licence;
import stubs.server.Store.Relation;

/**
 * A licence's usage trail (RL03026000: the operation messages about it), the grantor's revoke (3029),
 * the grantee's answer (3088) and returns (3087, 3107, 3120), deleting an expired licence (3034) or
 * putting a copy away to history (3066), verifying a received copy against the issued file (3032)
 * and consuming a verification (3144 direction "2"), and the download of a granted file (K80
 * detailkbn 0). Closing a grant or hand-over removes the relation and tells the other account.
 */
public class DetailApi {
    private final Store store;

    private DetailApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        DetailApi api = new DetailApi(s.store());
        h.put("K01/RL03026000", api::trail);
        h.put("K01/RL03029000", c -> api.close(c, "grant", true, null, "撤销"));
        h.put("K01/RL03087000", c -> api.close(c, "grant", false, "2", "退回"));
        h.put("K01/RL03107000", c -> api.close(c, "grant", false, "4", "退回"));
        h.put("K01/RL03120000", c -> api.close(c, "give", false, "2", "退回"));
        h.put("K01/RL03088000", api::accept);
        h.put("K01/RL03034000", api::delete);
        h.put("K01/RL03066000", api::toHistory);
        h.put("K01/RL03032000", api::verify);
        // purchases (direction "1") and the other download kinds stay with the handlers registered before
        StubServer.Handler credit = h.get("K02/RL03144000");
        h.put("K02/RL03144000", c -> "2".equals(c.str("direction")) ? api.consume(c) : credit.handle(c));
        StubServer.Handler download = h.get("K80/RL03070000");
        h.put("K80/RL03070000", c -> {
            Store.Upload granted = "0".equals(c.str("detailkbn")) ? api.grantedFile(c) : null;
            return granted != null ? new StubServer.FileReply(granted.fileName, granted.data()) : download.handle(c);
        });
    }

    /** RL03026000: the operations on the licence the caller took part in, oldest first. */
    private Object trail(Call c) {
        Account me = c.account();
        Licence l = licence(c.req("licenceCode"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (!m.type.equals("C") || !m.licenceCode.equals(l.licenceCode)) continue;
            if (!m.fromCd.equals(me.accountCd) && !m.toCd.equals(me.accountCd)) continue;
            rows.add(Map.of("operateTime", m.time, "operateName", m.title,
                    "userNameCn", name(m.fromCd.equals(me.accountCd) ? m.toCd : m.fromCd)));
        }
        return Map.of("roadMap", rows);
    }

    /**
     * Ends a grant or hand-over of licenceCode: the grantor's own (grantTo, any status) or one made to
     * the caller by backTo in the given status. The other account gets a message.
     */
    private Object close(Call c, String type, boolean byGrantor, String status, String did) {
        Account me = c.account();
        String code = c.req("licenceCode"), other = c.req(byGrantor ? "grantTo" : "backTo");
        for (Relation r : store.relations) {
            if (!r.type.equals(type) || !r.licenceCode.equals(code)) continue;
            boolean mine = byGrantor ? r.fromCd.equals(me.accountCd) && r.toCd.equals(other)
                    : r.toCd.equals(me.accountCd) && r.fromCd.equals(other) && r.status.equals(status);
            if (mine) {
                store.relations.remove(r);
                message(me, other, code, me.userNameCn + did + "了" + (type.equals("give") ? "递交" : "授权") + "的证照");
                return Map.of();
            }
        }
        throw new ApiError("E0515", "输入值（licenceCode）不合法。（没有可" + did + "的证照）");
    }

    /** RL03088000: the caller accepts a grant of licenceCode waiting for its answer; the grantor is told. */
    private Object accept(Call c) {
        Account me = c.account();
        String code = c.req("licenceCode");
        for (Relation r : store.relations) {
            if (r.type.equals("grant") && r.licenceCode.equals(code) && r.toCd.equals(me.accountCd) && r.status.equals("4")) {
                r.status = "2";
                message(me, r.fromCd, code, me.userNameCn + "接收了授权的证照");
                return Map.of();
            }
        }
        throw new ApiError("E0515", "输入值（licenceCode）不合法。（没有待确认的授权）");
    }

    /** RL03034000: an expired licence the caller holds (by its end date, or a grant's end), or one put into history, leaves the caller's lists. */
    private Object delete(Call c) {
        Account me = c.account();
        Licence l = licence(c.req("licenceCode"));
        Relation r = null;
        for (Relation x : store.relations) if (x.licenceCode.equals(l.licenceCode) && (x.toCd.equals(me.accountCd) || x.fromCd.equals(me.accountCd))) r = x;
        if (!l.ownerCd.equals(me.accountCd) && r == null) throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        String end = l.ownerCd.equals(me.accountCd) || r.timeTo.isEmpty() ? l.endDate : r.timeTo;
        String shelf = me.accountCd + "|" + l.licenceCode;
        if (end.compareTo(LicenceApi.now()) > 0 && !"history".equals(store.shelved.get(shelf))) throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照未过期）");
        store.shelved.put(shelf, "deleted");
        return Map.of();
    }

    /** RL03066000: a copy the caller owns or was handed goes to the caller's history. */
    private Object toHistory(Call c) {
        Account me = c.account();
        Licence l = licence(c.req("licenceCode"));
        boolean handed = false;
        for (Relation r : store.relations) handed |= r.licenceCode.equals(l.licenceCode) && r.toCd.equals(me.accountCd);
        if (!l.licenceKind.equals("3") || !l.ownerCd.equals(me.accountCd) && !handed) {
            throw new ApiError("E0515", "输入值（licenceCode）不合法。（加注本不存在）");
        }
        store.shelved.put(me.accountCd + "|" + l.licenceCode, "history");
        return Map.of();
    }

    /**
     * RL03032000: whether the caller's upload is the file issued with the licence (its own file, or
     * the file a grant or hand-over to the caller carried); a match opens a verification order that
     * RL03144000 then settles.
     */
    private Object verify(Call c) {
        Account me = c.account();
        Licence l = licence(c.req("licenceCode"));
        Store.Upload u = store.uploads.get(c.req("fileid"));
        if (u == null || !u.ownerCd.equals(me.accountCd)) throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
        List<String> issued = new ArrayList<>(List.of(l.licenceFileId));
        for (Relation r : store.relations) if (r.licenceCode.equals(l.licenceCode) && r.toCd.equals(me.accountCd)) issued.add(r.tempFileId);
        boolean same = false;
        for (String id : issued) same |= store.uploads.containsKey(id) && Arrays.equals(sha256(store.uploads.get(id).data()), sha256(u.data()));
        if (!same) return Map.of("successFlag", "false", "orderNo", "");
        Store.Order o = new Store.Order();
        o.orderNo = "V" + Store.newId().substring(0, 16);
        o.accountCd = me.accountCd;
        o.financeCd = c.req("financeCd");
        o.serviceName = "证照验证服务";
        o.usage = "1";
        o.orderTime = LicenceApi.now();
        store.consumes.add(o);
        return Map.of("successFlag", "true", "orderNo", o.orderNo);
    }

    /** RL03144000 direction "2": settles a verification order with one of the caller's verifications (F00201, F00202). */
    private Object consume(Call c) {
        Account me = c.account();
        Store.Order o = null;
        for (Store.Order x : store.consumes) if (x.accountCd.equals(me.accountCd) && x.orderNo.equals(c.req("orderNo")) && !x.credited) o = x;
        if (o == null || !o.financeCd.equals(c.req("financeCd"))) throw new ApiError("E0515", "输入值（orderNo）不合法。（订单不存在）");
        for (Store.Holding h : store.holdings) {
            if (h.accountCd.equals(me.accountCd) && h.financeCd.startsWith("F002") && Integer.parseInt(h.usage) > 0) {
                h.usage = String.valueOf(Integer.parseInt(h.usage) - 1);
                o.credited = true;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("amount1", "0");
                r.put("consumeId", o.orderNo);
                r.put("financeCd", h.financeCd);
                r.put("fname", o.serviceName);
                r.put("orderCd", o.orderNo);
                r.put("price1", "0");
                r.put("processTime", LicenceApi.now());
                r.put("usage1", h.usage);
                return r;
            }
        }
        throw new ApiError("E0515", "验证次数不足");
    }

    /** The file of a grant of accountCd to the caller that was not refused, or null. */
    private Store.Upload grantedFile(Call c) {
        Account me = c.account();
        for (Relation r : store.relations) {
            if (r.type.equals("grant") && r.tempFileId.equals(c.str("fileid")) && r.toCd.equals(me.accountCd)
                    && r.fromCd.equals(c.str("accountCd")) && !r.status.equals("9")) return store.uploads.get(r.tempFileId);
        }
        return null;
    }

    private Licence licence(String licenceCode) {
        Licence l = store.licence(licenceCode);
        if (l == null) throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        return l;
    }

    private String name(String accountCd) {
        Account a = store.accountByCd(accountCd);
        return a == null ? "" : a.userNameCn;
    }

    private void message(Account from, String toCd, String licenceCode, String title) {
        Licence l = store.licence(licenceCode);
        Store.Message m = new Store.Message();
        m.id = String.format("M%04d", store.messages.size() + 1);
        m.fromCd = from.accountCd;
        m.toCd = toCd;
        m.licenceCode = licenceCode;
        m.title = title;
        m.content = title + "《" + l.licenceTitle + "》。";
        m.time = LicenceApi.now();
        store.messages.add(m);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
