// Stand-in for the app's backend server (not the real one): messages, licence codes and hand-overs.
package stubs.server;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

/** Messages (RL03019000, 3020, 3117), answers to requests (3142), licence codes (3033, 3121, 3122), the hand-over (K80 detailkbn 0, 3086). */
public class MessageApi {
    static final int PAGE_SIZE = 10;
    /** How long a code of RL03033000 stays valid. */
    public static final long CODE_VALID_MS = 60_000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        Store st = s.store();
        h.put("K01/RL03019000", c -> list(s, c));
        h.put("K01/RL03020000", c -> detail(s, c));
        h.put("K01/RL03117000", c -> markRead(st, c));
        h.put("K01/RL03142000", c -> answer(st, c));
        h.put("K01/RL03033000", c -> issueCode(st, c));
        h.put("K01/RL03121000", c -> verify(st, c));
        h.put("K01/RL03122000", c -> receive(st, c));
        // downloads of other kinds (the moved package, kind 4) stay with the handler registered before
        StubServer.Handler other = h.get("K80/RL03070000");
        h.put("K80/RL03070000", c -> "0".equals(c.str("detailkbn")) || other == null ? download(st, c) : other.handle(c));
        h.put("K01/RL03086000", c -> confirmReceipt(st, c));
    }

    /** RL03019000: the caller's messages of the given types ("C", "S,M"), newest first, a page at a time. */
    private static Object list(StubServer s, Call c) {
        Store st = s.store();
        Store.Account me = c.account();
        List<String> types = Arrays.asList(c.req("type").split(","));
        List<Store.Message> mine = new ArrayList<>();
        for (Store.Message m : st.messages) if (m.toCd.equals(me.accountCd) && types.contains(m.type)) mine.add(m);
        mine.sort(Comparator.comparing((Store.Message m) -> m.time).thenComparing(m -> m.id).reversed());
        int page = Math.max(1, parseInt(c.str("pageId"))), pages = (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Message m : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE), Math.min(mine.size(), page * PAGE_SIZE))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", m.id);
            r.put("messageTime", m.time);
            r.put("openFlag", m.openFlag);
            r.put("order", "");
            r.put("title", m.title);
            r.put("type", m.type);
            r.put("url", s.staticUrl(m.url));
            r.put("from", party(st, m.fromCd));
            r.put("to", party(st, m.toCd));
            rows.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", mine.size());
        d.put("pageId", page);
        d.put("pages", pages);
        d.put("messages", rows);
        return d;
    }

    /** RL03020000: one of the caller's messages. */
    private static Object detail(StubServer s, Call c) {
        Store st = s.store();
        Store.Message m = message(st, c, c.req("messageId"));
        Store.Licence l = st.licence(m.licenceCode);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", m.title);
        d.put("accountCd1", m.fromCd);
        d.put("accountCd2", m.toCd);
        d.put("userNameCn1", name(st, m.fromCd));
        d.put("userNameCn2", name(st, m.toCd));
        d.put("recvTime", m.time);
        d.put("sendTime", m.time);
        d.put("openTime", m.openTime);
        d.put("licenceCode", m.licenceCode);
        d.put("content", m.content);
        d.put("licenceNumber", l == null ? "" : l.licenceNumber);
        d.put("arriveFlag", "1");
        d.put("messageId", m.id);
        d.put("url", s.staticUrl(m.url));
        d.put("type", m.type);
        return d;
    }

    /** RL03117000: marks the caller's messages in group[].id read. */
    private static Object markRead(Store st, Call c) {
        JsonElement group = c.param.get("group");
        if (group == null || !group.isJsonArray() || group.getAsJsonArray().isEmpty()) throw new ApiError("E0515", "输入值（group）不合法。");
        for (JsonElement e : group.getAsJsonArray()) {
            Store.Message m = message(st, c, e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsString() : "");
            if (m.openFlag.equals("0")) m.openTime = now();
            m.openFlag = "1";
        }
        return Map.of();
    }

    /** RL03142000: the caller accepts ("1") or refuses ("0") a pending grant or hand-over of accountCd; the sender is told. */
    private static Object answer(Store st, Call c) {
        Store.Account me = c.account();
        String type = c.req("confirmType");
        if (!type.equals("1") && !type.equals("0")) throw new ApiError("E0515", "输入值（confirmType）不合法。");
        Store.Relation r = pending(st, c.req("accountCd"), me.accountCd, c.req("licenceCode"));
        r.status = type.equals("1") ? "2" : "9";
        tell(st, r, me, type.equals("1") ? "接收" : "拒绝");
        return Map.of();
    }

    /** RL03033000: a code for one of the caller's licences (or one it accepted, to show), valid 60 s: K0 "08…" to show it, K1 "05…" to hand it over with fileid. */
    private static Object issueCode(Store st, Call c) {
        Store.Account me = c.account();
        String type = c.req("qrcodeType");
        if (!type.equals("K0") && !type.equals("K1")) throw new ApiError("E0515", "输入值（qrcodeType）不合法。");
        Store.Licence l = st.licence(c.req("licenceCode"));
        Store.Relation granted = l == null ? null : st.relationTo(l, me);
        boolean acceptedShown = type.equals("K0") && granted != null && granted.status.equals("2");
        if (l == null || !l.ownerCd.equals(me.accountCd) && !acceptedShown) {
            throw new ApiError("E0515", "输入值（licenceCode）不合法。（证照不存在）");
        }
        Store.QrCode q = new Store.QrCode();
        if (type.equals("K1")) {
            Store.Upload u = st.uploads.get(c.req("fileid"));
            if (u == null || !u.ownerCd.equals(me.accountCd)) throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
            q.fileid = u.id;
        }
        StringBuilder code = new StringBuilder(type.equals("K0") ? "08" : "05");
        while (code.length() < 20) code.append(RANDOM.nextInt(10));
        q.code = code.toString();
        q.type = type;
        q.ownerCd = me.accountCd;
        q.licenceCode = l.licenceCode;
        q.expiresAt = System.currentTimeMillis() + CODE_VALID_MS;
        st.qrcodes.put(q.code, q);
        return Map.of("qrcode", q.code);
    }

    /** RL03121000: the licence behind a K0 code still valid. */
    private static Object verify(Store st, Call c) {
        c.account();
        Store.Licence l = st.licence(code(st, c, "K0").licenceCode);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("categoryCd", l.categoryCd);
        d.put("licenceCode", l.licenceCode);
        d.put("licenceNumber", l.licenceNumber);
        d.put("licenceKind", l.licenceKind);
        d.put("licenceTitle", l.licenceTitle);
        d.put("licenceAttr", l.licenceAttr);
        d.put("mockCode", l.mockCode);
        d.put("mockName", l.mockName);
        d.put("indexCode", l.indexCode);
        d.put("issueDate", l.issueDate);
        d.put("issueDeptName", l.issueDeptName);
        d.put("makeDate", l.makeDate);
        d.put("startDate", l.startDate);
        d.put("endDate", l.endDate);
        d.put("historyFlag", "0");
        d.put("proFlag", "0");
        d.put("processTime", now());
        List<Map<String, String>> members = new ArrayList<>();
        for (String n : l.members) members.add(Map.of("nameCn", n));
        d.put("members", members);
        return d;
    }

    /** RL03122000: a K1 code still valid hands its copy over to the caller (a pending give); answers the file and the sender. */
    private static Object receive(Store st, Call c) {
        Store.Account me = c.account();
        Store.QrCode q = code(st, c, "K1");
        if (q.ownerCd.equals(me.accountCd)) throw new ApiError("E0515", "输入值（qrcode）不合法。（不能接收自己递交的证照）");
        Store.Relation r = null;
        for (Store.Relation x : st.relations) {
            if (x.type.equals("give") && x.fromCd.equals(q.ownerCd) && x.toCd.equals(me.accountCd) && x.licenceCode.equals(q.licenceCode)
                    && x.tempFileId.equals(q.fileid)) r = x;
        }
        if (r == null) {
            r = new Store.Relation();
            r.type = "give";
            r.licenceCode = q.licenceCode;
            r.fromCd = q.ownerCd;
            r.toCd = me.accountCd;
            r.tempFileId = q.fileid;
            r.timeFrom = now();
            st.relations.add(r);
        }
        return Map.of("fileid", q.fileid, "from", Map.of("accountCd", q.ownerCd, "userNameCn", name(st, q.ownerCd)),
                "to", Map.of("accountCd", me.accountCd, "licenceCode", q.licenceCode));
    }

    /** K80/RL03070000 detailkbn "0": a file handed over, to its owner or the receiver of a hand-over from accountCd. Errors are HTTP 404. */
    private static Object download(Store st, Call c) {
        try {
            Store.Account me = c.account();
            Store.Upload u = st.uploads.get(c.req("fileid"));
            if ("0".equals(c.str("detailkbn")) && u != null) {
                if (u.ownerCd.equals(me.accountCd)) return new StubServer.FileReply(u.fileName, u.data());
                for (Store.Relation r : st.relations) {
                    if (r.type.equals("give") && r.tempFileId.equals(u.id) && r.toCd.equals(me.accountCd)
                            && r.fromCd.equals(c.str("accountCd")) && !r.status.equals("9")) {
                        return new StubServer.FileReply(u.fileName, u.data());
                    }
                }
            }
            throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
        } catch (ApiError e) {
            throw new StubServer.NotFound(e.getMessage());
        }
    }

    /** RL03086000: the caller confirms the receipt of a copy handed over to it; the sender is told. */
    private static Object confirmReceipt(Store st, Call c) {
        Store.Account me = c.account();
        String code = c.req("licenceCode");
        for (Store.Relation r : st.relations) {
            if (r.type.equals("give") && r.toCd.equals(me.accountCd) && r.licenceCode.equals(code) && r.status.equals("4")) {
                r.status = "2";
                tell(st, r, me, "接收");
                return Map.of();
            }
        }
        throw new ApiError("E0515", "输入值（licenceCode）不合法。（没有待接收的证照）");
    }

    // ---------------------------------------------------------------- helpers

    /** A message of type "C" to the sender of r: the caller did (接收/拒绝) it. */
    private static void tell(Store st, Store.Relation r, Store.Account me, String did) {
        Store.Licence l = st.licence(r.licenceCode);
        String what = r.type.equals("give") ? "递交" : "授权";
        Store.Message m = new Store.Message();
        m.id = String.format("M%04d", st.messages.size() + 1);
        m.type = "C";
        m.fromCd = me.accountCd;
        m.toCd = r.fromCd;
        m.licenceCode = r.licenceCode;
        m.title = me.userNameCn + did + "了您" + what + "的证照";
        m.content = me.userNameCn + "已" + did + "您" + what + "的证照《" + (l == null ? r.licenceCode : l.licenceTitle) + "》。";
        m.time = now();
        st.messages.add(m);
    }

    private static Store.Relation pending(Store st, String fromCd, String toCd, String licenceCode) {
        for (Store.Relation r : st.relations) {
            if (r.fromCd.equals(fromCd) && r.toCd.equals(toCd) && r.licenceCode.equals(licenceCode) && r.status.equals("4")) return r;
        }
        throw new ApiError("E0515", "输入值（licenceCode）不合法。（没有待确认的请求）");
    }

    private static Store.Message message(Store st, Call c, String id) {
        Store.Account me = c.account();
        for (Store.Message m : st.messages) if (m.id.equals(id) && m.toCd.equals(me.accountCd)) return m;
        throw new ApiError("E0515", "输入值（messageId）不合法。（消息不存在）");
    }

    /** The code in field qrcode, of the type, unexpired. */
    private static Store.QrCode code(Store st, Call c, String type) {
        Store.QrCode q = st.qrcodes.get(c.req("qrcode"));
        if (q == null || !q.type.equals(type) || q.expiresAt < System.currentTimeMillis()) {
            throw new ApiError("E0515", "输入值（qrcode）不合法。（二维码无效或已过期）");
        }
        return q;
    }

    /** from / to of a message row; the system (no account) signs as 系统通知. */
    private static Map<String, String> party(Store st, String accountCd) {
        Store.Account a = st.accountByCd(accountCd);
        return a == null ? Map.of("accountCd", "", "mobile", "", "thumb", "", "userNameCn", "系统通知")
                : Map.of("accountCd", a.accountCd, "mobile", a.mobile, "thumb", a.thumb, "userNameCn", a.userNameCn);
    }

    private static String name(Store st, String accountCd) {
        Store.Account a = st.accountByCd(accountCd);
        return a == null ? "" : a.userNameCn;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
