// Stand-in for the app's backend server (not the real one): the home tabs' totals, licence types, banners and lists.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Call;
import stubs.server.Store.Account;
import stubs.server.Store.Licence;
import stubs.server.Store.Mock;
import stubs.server.Store.Relation;

/**
 * The licences an account sees, each in one category of the category/tab matrix (api.md §2.2) with its
 * flags: originals (odd CATs) and copies (even CATs), own or received by a grant or gift, current or
 * history (past its endDate, or past a received grant's timeTo, or moved there). grantFlag/givenFlag "Y": the viewer
 * granted/gave it (own) or received it so (received). A request's flag "Y" keeps only rows with it,
 * "N" only rows without, "" any.
 */
public class HomeApi {
    static final int PAGE_SIZE = 10;

    /** One licence as the viewer sees it. */
    record Row(Licence l, String categoryCd, String grantFlag, String givenFlag, String historyFlag) {}

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        Store st = s.store();
        st.mockIcons.forEach((path, b64) -> st.files.put(path, Base64.getMimeDecoder().decode(b64.getBytes(StandardCharsets.US_ASCII))));
        h.put("K03/RL03011000", c -> totals(st, c));
        h.put("K01/RL03018000", c -> types(st, c));
        h.put("K01/RL03127000", c -> banner(st, c));
        h.put("K01/RL03017000", c -> list(st, c));
    }

    /** RL03011000: the number of licences the caller sees in each category. */
    private static Object totals(Store st, Call c) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (int i = 1; i <= 8; i++) n.put("CAT000000" + i, 0);
        List<Row> rows = rows(st, c.account());
        for (Row r : rows) n.merge(r.categoryCd, 1, Integer::sum);
        List<Map<String, Object>> details = new ArrayList<>();
        n.forEach((cat, total) -> details.add(Map.of("categoryCd", cat, "total", total)));
        return Map.of("total", String.valueOf(rows.size()), "categoryCd", "", "details", details);
    }

    /** RL03018000: the licence types (mocks) of a category and flags, with their licence counts. */
    private static Object types(Store st, Call c) {
        Map<String, List<Row>> byMock = new LinkedHashMap<>();
        for (Row r : matching(st, c)) byMock.computeIfAbsent(r.l.mockCode, k -> new ArrayList<>()).add(r);
        List<Map<String, Object>> out = new ArrayList<>();
        byMock.forEach((code, rows) -> {
            Licence l = rows.get(0).l;
            Mock m = st.mock(code);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("categoryCd", rows.get(0).categoryCd);
            d.put("mockCode", code);
            d.put("mockName", m != null ? m.mockName : l.mockName);
            d.put("mockAlias", m != null ? m.mockAlias : l.licenceAlias);
            d.put("mockAttr", m != null ? m.mockAttr : l.licenceAttr);
            d.put("mockDesc", "");
            d.put("indexCode", l.indexCode);
            d.put("indexName", m != null ? m.indexName : "");
            d.put("licenceNums", String.valueOf(rows.size()));
            for (String size : new String[]{"S", "M", "H"}) {
                d.put("icon" + size, m != null ? m.icon : "");
                d.put("image" + size, m != null ? m.icon : "");
                d.put("thumb" + size, m != null ? m.icon : "");
            }
            d.put("searchKey", "");
            out.add(d);
        });
        return Map.of("total", out.size(), "dataRows", out);
    }

    /** RL03127000: the licences of a category and flags, oldest first (the app shows the last three). */
    private static Object banner(Store st, Call c) {
        List<Row> rows = matching(st, c);
        rows.sort(Comparator.comparing(r -> r.l.makeDate));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : rows) {
            Mock m = st.mock(r.l.mockCode);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("licenceCode", r.l.licenceCode);
            d.put("licenceNum", r.l.licenceNumber);
            d.put("thumbM", m != null ? m.icon : "");
            d.put("iconM", m != null ? m.icon : "");
            d.put("imageM", m != null ? m.icon : "");
            d.put("mockCode", r.l.mockCode);
            d.put("mockName", r.l.mockName);
            d.put("mockAlias", r.l.licenceAlias);
            d.put("indexCode", r.l.indexCode);
            d.put("indexName", m != null ? m.indexName : "");
            d.put("startDate", r.l.startDate);
            d.put("endDate", r.l.endDate);
            d.put("issueDate", r.l.issueDate);
            d.put("issueDept", r.l.issueDeptName);
            out.add(d);
        }
        return Map.of("dataRows", out);
    }

    /** RL03017000: one page (PAGE_SIZE rows) of the licences of a category, flags and mock. */
    private static Object list(Store st, Call c) {
        List<Row> rows = matching(st, c);
        String mock = c.str("mockCode");
        if (!mock.isEmpty()) rows.removeIf(r -> !r.l.mockCode.equals(mock));
        int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, Math.min(pages, c.str("page").matches("\\d+") ? Integer.parseInt(c.str("page")) : 1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("categoryCd", r.categoryCd);
            d.put("licenceCode", r.l.licenceCode);
            d.put("licenceKind", r.l.licenceKind);
            d.put("licenceNumber", r.l.licenceNumber);
            d.put("licenceTitle", r.l.licenceTitle);
            d.put("licenceAlias", r.l.licenceAlias);
            d.put("licenceAttr", r.l.licenceAttr);
            d.put("licenceArea", "");
            d.put("licenceAreaName", "");
            d.put("mockCode", r.l.mockCode);
            d.put("mockName", r.l.mockName);
            d.put("indexCode", r.l.indexCode);
            d.put("indexName", "");
            d.put("issueDate", r.l.issueDate);
            d.put("issueDept", r.l.issueDeptName);
            d.put("startDate", r.l.startDate);
            d.put("endDate", r.l.endDate);
            d.put("grantFlag", r.grantFlag);
            d.put("proFlag", "");
            d.put("snaphotFlag", "");
            out.add(d);
        }
        return Map.of("dataRows", out, "total", rows.size(), "pages", page + "/" + pages);
    }

    /** The caller's rows in the request's category with its flags. */
    private static List<Row> matching(Store st, Call c) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows(st, c.account())) {
            if (r.categoryCd.equals(c.str("categoryCd")) && flag(c.str("grantFlag"), r.grantFlag)
                    && flag(c.str("givenFlag"), r.givenFlag) && flag(c.str("historyFlag"), r.historyFlag)) out.add(r);
        }
        return out;
    }

    private static boolean flag(String wanted, String has) {
        return wanted.isEmpty() || wanted.equals(has);
    }

    /** Every licence the account sees: its own, and those granted or given to it (not refused). */
    static List<Row> rows(Store st, Account me) {
        String today = LocalDate.now().toString();
        List<Row> out = new ArrayList<>();
        for (Licence l : st.licences) {
            boolean copy = l.licenceKind.equals("3");
            // RL03034000 takes a licence out of the viewer's lists, RL03066000 moves a copy to its history
            String shelf = st.shelved.get(me.accountCd + "|" + l.licenceCode);
            if ("deleted".equals(shelf)) continue;
            boolean past = !l.endDate.isEmpty() && l.endDate.compareTo(today) < 0 || "history".equals(shelf);
            if (l.ownerCd.equals(me.accountCd)) {
                String granted = yn(live(st, l, me.accountCd, "grant")), given = yn(live(st, l, me.accountCd, "give"));
                String cat = copy ? (past ? "CAT0000006" : "CAT0000002") : (past ? "CAT0000005" : "CAT0000001");
                out.add(new Row(l, cat, granted, given, yn(past)));
                continue;
            }
            Relation r = null;
            for (Relation x : st.relations) {
                if (x.licenceCode.equals(l.licenceCode) && x.toCd.equals(me.accountCd) && (x.status.equals("2") || x.status.equals("4"))) r = x;
            }
            if (r == null) continue;
            boolean history = past || (!r.timeTo.isEmpty() && r.timeTo.substring(0, Math.min(10, r.timeTo.length())).compareTo(today) < 0);
            String cat = copy ? (history ? "CAT0000008" : "CAT0000004") : (history ? "CAT0000007" : "CAT0000003");
            out.add(new Row(l, cat, yn(r.type.equals("grant")), yn(r.type.equals("give")), yn(history)));
        }
        return out;
    }

    /** Whether a grant or gift of the licence from fromCd is pending or accepted. */
    private static boolean live(Store st, Licence l, String fromCd, String type) {
        for (Relation r : st.relations) {
            if (r.licenceCode.equals(l.licenceCode) && r.fromCd.equals(fromCd) && r.type.equals(type)
                    && (r.status.equals("2") || r.status.equals("4"))) return true;
        }
        return false;
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }
}
