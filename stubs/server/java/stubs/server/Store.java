// Stand-in for the app's backend server (not the real one): the in-memory data of StubServer, seeded from /server-data.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server data. Fields mirror server-data.json; transient fields are built at load or at run time. */
public class Store {

    public static class Account {
        public String accountCd = "", mobile = "", userNameCn = "", idCard = "", userSex = "";
        public String authFlag = "0", agentFlag = "0", agentTo = "", thumb = "";
        public String accountKind = "PS", accountAlias = "", areaCd = "", areaName = "", registerTime = "";
        /** Plain-text password in the seed only; hashed into pwdHash at load, then cleared. */
        public String password;
        public String pwdHash = "";
        /** Bound device codes (RL03060000 answers them joined by "|"). */
        public List<String> boundMacs = new ArrayList<>();
        /** Session and last login (run time). */
        public transient String token = "", macType = "", macCode = "", macModel = "", loginTime = "";

        public boolean checkPassword(String plain) { return plain != null && sha256Hex(plain).equals(pwdHash); }
        public void setPassword(String plain) { pwdHash = sha256Hex(plain); }
        public String accountHash() { return sha256Hex(accountCd); }
    }

    public static class Version {
        public String descript = "", marjor = "", mino = "", reversion = "", build = "", force = "0";
        /** APK path under /ncsr-static/ (or an absolute URL). */
        @SerializedName("package") public String pkg = "";
    }

    public static class AppVersion {
        public Version android = new Version(), iphone = new Version();
        @SerializedName("package") public String pkg = "";
    }

    public static class Document {
        public String title = "";
        /** Page path under /ncsr-static/. */
        public String page = "";
    }

    public String keyip = "", signip = "";
    public List<Account> accounts = new ArrayList<>();
    public AppVersion version = new AppVersion();
    public Map<String, Document> documents = new LinkedHashMap<>();
    /** Seed only: text files (UTF-8) and Base64 binaries by path under /ncsr-static/. */
    Map<String, String> pages = new LinkedHashMap<>(), binaries = new LinkedHashMap<>();
    /** Static files served under /ncsr-static/, by path (no leading slash). */
    public transient Map<String, byte[]> files = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Store load(InputStream in) {
        Store s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        s.files = new HashMap<>();
        s.pages.forEach((p, text) -> s.files.put(p, text.getBytes(StandardCharsets.UTF_8)));
        s.binaries.forEach((p, b64) -> s.files.put(p, Base64.getMimeDecoder().decode(b64)));
        s.pages = null;
        s.binaries = null;
        for (Account a : s.accounts) {
            if (a.password != null) a.setPassword(a.password);
            a.password = null;
        }
        return s;
    }

    public static Store loadResource(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("missing classpath resource " + name);
        try (in) { return load(in); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }

    public synchronized Account accountByCd(String accountCd) {
        for (Account a : accounts) if (a.accountCd.equals(accountCd)) return a;
        return null;
    }

    public synchronized Account accountByMobile(String mobile) {
        for (Account a : accounts) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    /** The account whose current token this is; null for an empty, unknown or stale token. */
    public synchronized Account accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts) if (token.equals(a.token)) return a;
        return null;
    }

    /** Issues a new token for the account; its previous token becomes stale. */
    public synchronized String newSession(Account a) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        a.token = hex(b);
        return a.token;
    }

    public static String sha256Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** An SMS code sent by RL03004000 (no gateway: the server prints it), until it is used or expires. */
    public static class SmsCode {
        public String code = "";
        public long expiresAt;
    }

    /** Codes sent, by template + "|" + mobile (run time). */
    public transient Map<String, SmsCode> smsCodes = new HashMap<>();

    /** A file uploaded through RL03024000 (seeded ones carry their bytes as Base64 in content);
     * a share link (filekind "Z") is served until expiresAt. */
    public static class Upload {
        public String id = "", ownerCd = "", filekind = "", fileName = "", fileType = "", uploadTime = "";
        public String content;
        public long expiresAt;
        public transient byte[] data;

        public byte[] data() {
            if (data == null) data = content == null ? new byte[0] : Base64.getMimeDecoder().decode(content);
            return data;
        }
    }

    /** Uploaded files by id, in upload order. */
    public Map<String, Upload> uploads = new LinkedHashMap<>();

    /** What the stand-in ID card reader (RL03096000) reads from any picture: userNameCn, userIdCard. */
    public Map<String, String> idReader = new LinkedHashMap<>();

    /** Feedback sent through RL03063000. */
    public static class Feedback {
        public String accountCd = "", qa = "", macType = "", macCode = "", macModel = "", operationVer = "", time = "";
    }

    public transient List<Feedback> feedback = new ArrayList<>();

    /** A new id (32 hex digits) for an upload. */
    public static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }
    /** A licence: an original (licenceKind "1") or a copy ("3", of parentCode), as its screens show it. */
    public static class Licence {
        public String licenceCode = "", parentCode = "", ownerCd = "", licenceKind = "1", categoryCd = "";
        public String mockCode = "", mockName = "", licenceNumber = "", licenceTitle = "", licenceAttr = "01";
        public String indexCode = "", issueDate = "", issueDeptName = "", makeDate = "", startDate = "", endDate = "";
        /** Its file: an upload id. */
        public String licenceFileId = "";
        public String status = "2";
        /** The holders' names. */
        public List<String> members = new ArrayList<>();
        public String licenceAlias = "", lockFlag = "N";
        /** Copies (RL03030000/RL03146000): the note's purpose, signature, validity and the file's digest. */
        public String copyOID = "", useFor = "", handSign = "", validateFrom = "", validateTo = "", hashType = "", hashCode = "";
        public String processTime = "";
    }

    public List<Licence> licences = new ArrayList<>();

    public synchronized Licence licence(String licenceCode) {
        for (Licence l : licences) if (l.licenceCode.equals(licenceCode)) return l;
        return null;
    }

    /** A licence granted ("grant") or handed over ("give", with its file) by fromCd to toCd; status 4 pending, 2 accepted, 9 refused. */
    public static class Relation {
        public String type = "grant", licenceCode = "", fromCd = "", toCd = "", tempFileId = "", status = "4";
        public String reason = "", timeFrom = "", timeTo = "";
        /** Grants: "2" full, "3" partial, and the grantor's hand signature (Base64 PNG). */
        public String mode = "", handSign = "";
    }

    public List<Relation> relations = new ArrayList<>();

    /** The latest grant or gift of the licence to this account. */
    public synchronized Relation relationTo(Licence l, Account a) {
        Relation found = null;
        for (Relation r : relations) if (r.licenceCode.equals(l.licenceCode) && r.toCd.equals(a.accountCd)) found = r;
        return found;
    }

    /** Seed only: pages (UTF-8) the licence screens link to, by path under /ncsr-static/. */
    Map<String, String> licencePages = new LinkedHashMap<>();

    /** A message to toCd: type "S"/"M" from the system, "C" an operation of fromCd on licenceCode; openFlag "0" unread. */
    public static class Message {
        public String id = "", type = "C", fromCd = "", toCd = "", title = "", content = "", url = "";
        public String licenceCode = "", time = "", openFlag = "0", openTime = "";
    }

    public List<Message> messages = new ArrayList<>();

    /** A code shown by its owner (RL03033000): K0 "08…" shows a licence, K1 "05…" hands over a copy with its file. */
    public static class QrCode {
        public String code = "", type = "", ownerCd = "", licenceCode = "", fileid = "";
        public long expiresAt;
    }

    /** Codes issued, by code (run time). */
    public transient Map<String, QrCode> qrcodes = new HashMap<>();

    /** A service for sale (RL03123000's price list): usage is years of custody (F001..) or verifications (F002..). */
    public static class Product {
        public String financeCd = "", serviceCd = "", fname = "", amount = "", usage = "";
    }

    public List<Product> products = new ArrayList<>();

    /**
     * An order (RL03102000). payStatus "0" unpaid, "1" paid, "2" refunded: no payment provider is
     * rebuilt, so only a test marks an order paid. credited: RL03144000 has added it to the holdings.
     */
    public static class Order {
        public String orderId = "", orderNo = "", accountCd = "", financeCd = "", serviceName = "", payType = "";
        public String amount = "", usage = "", orderTime = "", payStatus = "0", invoiceFlag = "0";
        public boolean credited;
        /** RL03074000's invoice, under RL03073000's innvoiceDetail names. */
        public Map<String, String> invoice = new LinkedHashMap<>();
    }

    public List<Order> orders = new ArrayList<>();

    /** What an account holds of a service (RL03123000's myMenu): the usage left. */
    public static class Holding {
        public String accountCd = "", financeCd = "", usage = "0";
    }

    public List<Holding> holdings = new ArrayList<>();

    /** Custody (RL03075000): the packages (uploads of kind "5") and licences kept for the account. */
    public static class Custody {
        public String accountCd = "", serviceCd = "", timeFrom = "", timeTo = "";
        public List<String> packages = new ArrayList<>();
        public List<Map<String, String>> licences = new ArrayList<>();
    }

    public transient List<Custody> custodies = new ArrayList<>();

    /** A move-device package registered by RL03077000 (an upload of kind "4"). */
    public static class Transfer {
        public String accountCd = "", fileid = "", memo = "", reason = "", time = "";
    }

    public transient List<Transfer> transfers = new ArrayList<>();

    /** A licence type (mock) of the catalogue: its tag (mockAttr "01" 个人, "02" 法人, "04" 数字凭证) and icon (a path under /ncsr-static/). */
    public static class Mock {
        public String mockCode = "", mockName = "", mockAlias = "", mockAttr = "01", indexName = "", icon = "";
    }

    public List<Mock> mocks = new ArrayList<>();

    /** Seed only: the mocks' icons (Base64 PNGs) by path under /ncsr-static/. */
    Map<String, String> mockIcons = new LinkedHashMap<>();

    public synchronized Mock mock(String mockCode) {
        for (Mock m : mocks) if (m.mockCode.equals(mockCode)) return m;
        return null;
    }

    /** Licences put away by an account (RL03034000 "deleted", RL03066000 "history"), by accountCd + "|" + licenceCode (run time). */
    public transient Map<String, String> shelved = new HashMap<>();

    /** Verification orders (RL03032000), settled by RL03144000 direction "2" (run time). */
    public transient List<Order> consumes = new ArrayList<>();
}
