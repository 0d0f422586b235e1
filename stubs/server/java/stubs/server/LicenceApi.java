// Stand-in for the app's backend server (not the real one): licence details, grants, gifts and annotated copies.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;
import stubs.server.Store.Account;
import stubs.server.Store.Licence;
import stubs.server.Store.Relation;
import stubs.server.Store.Upload;

/**
 * Users found by mobile and name, a licence's detail, grants (授权), gifts (递交) and annotated copies
 * (加注本). Grants and gifts are relations between two accounts; a licence's detail shows them from the
 * viewer's side, and each one leaves an operation message (type "C") for the other account. Uploads
 * (RL03024000) and the codes that hand a copy over (RL03033000) are ProfileApi's and MessageApi's.
 */
public class LicenceApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    private LicenceApi(Store store) {
        this.store = store;
    }

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        LicenceApi api = new LicenceApi(s.store());
        s.store().licencePages.forEach((path, text) -> s.store().files.put(path, text.getBytes(StandardCharsets.UTF_8)));
        h.put("K03/RL03065000", api::findUser);
        h.put("K01/RL03025000", api::detail);
        h.put("K01/RL03028000", api::grant);
        h.put("K01/RL03124000", api::grantAll);
        h.put("K01/RL03030000", api::copy);
        h.put("K01/RL03146000", api::copyAll);
        h.put("K01/RL03031000", api::give);
        h.put("K01/RL03126000", api::giveAll);
    }

    // ---------------------------------------------------------------- endpoints

    /** RL03065000: the account with this mobile, if its name is the one given. */
    private Object findUser(Call c) {
        c.account();
        Account a = store.accountByMobile(c.req("mobile"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (a == null) {
            for (String k : new String[]{"accountCd", "mobile", "accountHash", "authFlag", "macType", "macCode", "userNameCn"}) m.put(k, "");
            m.put("exist", "false");
            return m;
        }
        if (!a.userNameCn.equals(c.req("userNameCn"))) throw new ApiError("E0515", "输入值（userNameCn）不合法。（帐户名称不正确）");
        m.put("accountCd", a.accountCd);
        m.put("mobile", a.mobile);
        m.put("accountHash", a.accountHash());
        m.put("authFlag", a.authFlag);
        m.put("macType", "A");
        m.put("macCode", String.join("|", a.boundMacs));
        m.put("userNameCn", a.userNameCn);
        m.put("exist", "true");
        return m;
    }

    /** RL03025000: the licence from the viewer's side (Db3025). */
    private Object detail(Call c) {
        Account me = c.account();
        Licence l = licence(c.req("licenceCode"));
        boolean owner = l.ownerCd.equals(me.accountCd);
        Relation mine = owner ? null : store.relationTo(l, me);
        if (!owner && mine == null) throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        boolean copy = l.licenceKind.equals("3");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("licenceCode", l.licenceCode);
        d.put("licenceNumber", l.licenceNumber);
        d.put("licenceTitle", l.licenceTitle);
        d.put("licenceAlias", l.licenceAlias);
        d.put("issueDate", l.issueDate);
        d.put("startDate", l.startDate);
        d.put("endDate", l.endDate);
        d.put("dumpFiles", "");
        d.put("pictures", new ArrayList<>());
        d.put("mock", Map.of("code", l.mockCode, "name", l.mockName));
        Map<String, Object> attr = new LinkedHashMap<>();
        attr.put("categoryCd", copy ? (owner ? "CAT0000002" : "CAT0000004") : (owner ? "CAT0000001" : "CAT0000003"));
        attr.put("licenceStatus", owner ? l.status : mine.status);
        attr.put("licenceAttr", l.licenceAttr);
        attr.put("licenceKind", l.licenceKind);
        attr.put("lockFlag", l.lockFlag);
        d.put("attribute", attr);
        d.put("issueDept", Map.of("name", l.issueDeptName));
        List<Map<String, String>> members = new ArrayList<>();
        for (String name : l.members) members.add(Map.of("nameCn", name));
        d.put("members", members);
        d.put("file", Map.of("licenceFileId", owner ? l.licenceFileId : "", "tempFileId", owner ? "" : mine.tempFileId));
        // the counter-party of the last grant and gift, seen from the viewer ("" when none)
        Relation grant = owner ? latestFrom(l, me, "grant") : mine.type.equals("grant") ? mine : null;
        Map<String, Object> g = new LinkedHashMap<>(party(grant == null ? "" : owner ? grant.toCd : grant.fromCd));
        g.put("grantFlag", grant == null ? "" : grant.mode);
        g.put("grantTimeTo", grant == null ? "" : grant.timeTo);
        g.put("useFor", grant == null ? "" : grant.reason);
        g.put("handSign", grant == null ? "" : grant.handSign);
        d.put("grant", g);
        Relation given = owner ? latestFrom(l, me, "give") : mine.type.equals("give") ? mine : null;
        d.put("given", party(given == null ? "" : owner ? given.toCd : given.fromCd));
        d.put("copy", Map.of("useFor", copy ? l.useFor : "", "handSign", copy ? l.handSign : ""));
        d.put("account", Map.of());
        d.put("area", Map.of());
        d.put("holder", Map.of());
        d.put("licenceKind", Integer.parseInt(l.licenceKind));
        return d;
    }

    /** RL03028000: grants one licence. */
    private Object grant(Call c) {
        Account me = c.account();
        grantOne(me, verified(c.req("grantTo")), c.req("licenceCode"), c.req("fileid"), c, c.str("grantTimeFrom"));
        return Map.of();
    }

    /** RL03124000: grants several licences with one signature, purpose and end date. */
    private Object grantAll(Call c) {
        Account me = c.account();
        Account to = verified(c.req("grantTo"));
        for (JsonElement e : list(c, "licences")) {
            grantOne(me, to, str(e, "licenceCode"), str(e, "fileid"), c, "");
        }
        return Map.of();
    }

    private void grantOne(Account me, Account to, String licenceCode, String fileid, Call c, String from) {
        Licence l = held(me, licenceCode);
        String mode = c.req("grantMode");
        if (!mode.equals("2") && !mode.equals("3")) throw new ApiError("E0515", "输入值（grantMode）不合法。");
        Relation r = relation("grant", l, me, to, ownFile(me, fileid), c);
        r.mode = mode;
        r.timeFrom = from.isEmpty() ? now().substring(0, 10) : from;
        r.timeTo = c.req("grantTimeTo");
        message(me, to, l, "授权通知", me.userNameCn + (mode.equals("2") ? "完全" : "部分") + "授权您使用证照《" + l.licenceTitle
                + "》，用途：" + r.reason + "，有效期至：" + r.timeTo + "。");
    }

    /** RL03030000: registers one annotated copy of a licence. */
    private Object copy(Call c) {
        Account me = c.account();
        Licence copy = copyOne(me, c.req("licenceCode"), c.str("licenceCopyOID"), c.str("hashCode"), c);
        return Map.of("licenceCode", copy.parentCode, "licenceCopyCode", copy.licenceCode, "processTime", copy.processTime);
    }

    /** RL03146000: registers copies of several licences with one signature, purpose and validity. */
    private Object copyAll(Call c) {
        Account me = c.account();
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : list(c, "licences")) {
            Licence copy = copyOne(me, str(e, "licenceCode"), str(e, "licenceCopyOID"), str(e, "hashCode"), c);
            out.add(Map.of("licenceCode", copy.parentCode, "licenceCopyCode", copy.licenceCode));
        }
        return Map.of("licences", out);
    }

    /**
     * A copy belongs to the caller. A copy of a licence granted in part ("3") waits for its grantor
     * (status "7"), who gets a message; otherwise it is valid at once.
     */
    private Licence copyOne(Account me, String licenceCode, String oid, String hash, Call c) {
        Licence l = held(me, licenceCode);
        Relation granted = l.ownerCd.equals(me.accountCd) ? null : store.relationTo(l, me);
        Licence copy = new Licence();
        copy.licenceCode = "CP" + digits(10);
        copy.ownerCd = me.accountCd;
        copy.licenceKind = "3";
        copy.categoryCd = "CAT0000002";
        copy.mockCode = l.mockCode;
        copy.mockName = l.mockName;
        copy.licenceAttr = l.licenceAttr;
        copy.indexCode = l.indexCode;
        copy.licenceNumber = l.licenceNumber;
        copy.licenceTitle = l.licenceTitle;
        copy.licenceAlias = l.licenceAlias;
        copy.issueDeptName = l.issueDeptName;
        copy.members = l.members;
        copy.issueDate = l.issueDate;
        copy.startDate = l.startDate;
        copy.makeDate = now().substring(0, 10);
        copy.parentCode = l.licenceCode;
        copy.copyOID = oid;
        copy.useFor = c.req("reason");
        copy.handSign = c.str("handSign");
        copy.validateFrom = c.str("validateFrom");
        copy.validateTo = c.req("validateTo");
        copy.endDate = copy.validateTo;
        copy.hashType = c.str("hashType");
        copy.hashCode = hash;
        copy.processTime = now();
        copy.status = granted != null && granted.mode.equals("3") ? "7" : "2";
        store.licences.add(copy);
        if (copy.status.equals("7")) {
            message(me, store.accountByCd(granted.fromCd), l, "加注使用申请", me.userNameCn + "申请加注使用您部分授权的证照《"
                    + l.licenceTitle + "》，用途：" + copy.useFor + "，请确认。");
        }
        return copy;
    }

    /** RL03031000: gives (递交) one copy to another account. */
    private Object give(Call c) {
        Account me = c.account();
        giveOne(me, verified(c.req("givenTo")), c.req("licenceCode"), c.req("fileid"), c);
        return Map.of();
    }

    /** RL03126000: gives several copies to one account. */
    private Object giveAll(Call c) {
        Account me = c.account();
        Account to = verified(c.req("givenTo"));
        for (JsonElement e : list(c, "licences")) giveOne(me, to, str(e, "licenceCode"), str(e, "fileid"), c);
        return Map.of();
    }

    private void giveOne(Account me, Account to, String licenceCode, String fileid, Call c) {
        Licence l = licence(licenceCode);
        if (!l.ownerCd.equals(me.accountCd) || !l.licenceKind.equals("3")) {
            throw new ApiError("E0515", "输入值（licenceCode）不合法。（只能递交本人的加注本）");
        }
        relation("give", l, me, to, ownFile(me, fileid), c);
        message(me, to, l, "递交通知", me.userNameCn + "向您递交了加注本《" + l.licenceTitle + "》。");
    }

    // ---------------------------------------------------------------- rules

    private Licence licence(String licenceCode) {
        Licence l = store.licence(licenceCode);
        if (l == null) throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        return l;
    }

    /** The licence, which the caller owns or was granted or given. */
    private Licence held(Account me, String licenceCode) {
        Licence l = licence(licenceCode);
        if (!l.ownerCd.equals(me.accountCd) && store.relationTo(l, me) == null) {
            throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        }
        return l;
    }

    /** The verified account a licence goes to. */
    private Account verified(String accountCd) {
        Account a = store.accountByCd(accountCd);
        if (a == null || !"1".equals(a.authFlag)) throw new ApiError("E0515", "输入值（" + accountCd + "）不合法。（对方未注册或未实名认证）");
        return a;
    }

    /** An upload of the caller. */
    private Upload ownFile(Account me, String fileid) {
        Upload u = store.uploads.get(fileid);
        if (u == null || !u.ownerCd.equals(me.accountCd)) throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
        return u;
    }

    private Relation relation(String type, Licence l, Account from, Account to, Upload file, Call c) {
        if (from.accountCd.equals(to.accountCd)) throw new ApiError("E0515", "输入值（" + to.accountCd + "）不合法。（不能是本人）");
        Relation r = new Relation();
        r.type = type;
        r.licenceCode = l.licenceCode;
        r.fromCd = from.accountCd;
        r.toCd = to.accountCd;
        r.reason = c.str("reason");
        r.handSign = c.str("handSign");
        r.tempFileId = file.id;
        store.relations.add(r);
        return r;
    }

    private Relation latestFrom(Licence l, Account a, String type) {
        Relation found = null;
        for (Relation r : store.relations) {
            if (r.licenceCode.equals(l.licenceCode) && r.fromCd.equals(a.accountCd) && r.type.equals(type)) found = r;
        }
        return found;
    }

    private Map<String, Object> party(String accountCd) {
        Account a = store.accountByCd(accountCd);
        return Map.of("accountCd", accountCd, "accountName", a == null ? "" : a.userNameCn, "accountMobile", a == null ? "" : a.mobile);
    }

    private void message(Account from, Account to, Licence l, String title, String content) {
        Store.Message m = new Store.Message();
        m.id = "M" + digits(12);
        m.fromCd = from.accountCd;
        m.toCd = to.accountCd;
        m.title = title;
        m.content = content;
        m.licenceCode = l.licenceCode;
        m.time = now();
        store.messages.add(m);
    }

    private static JsonArray list(Call c, String name) {
        JsonElement e = c.param.get(name);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().isEmpty()) throw new ApiError("E0515", "输入值（" + name + "）不合法。");
        return e.getAsJsonArray();
    }

    private static String str(JsonElement e, String name) {
        JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(name) : null;
        if (v == null || v.isJsonNull() || v.getAsString().isEmpty()) throw new ApiError("E0515", "输入值（" + name + "）不合法。");
        return v.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
