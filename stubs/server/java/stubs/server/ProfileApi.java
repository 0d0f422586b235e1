// Stand-in for the app's backend server (not the real one): the profile, its avatar, account changes
// (name, password, mobile), SMS codes, uploads with share links, and feedback.
package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

final class ProfileApi {
    /** Takes share links down when their days are over. */
    private static final ScheduledExecutorService EXPIRY = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "share-link-expiry");
        t.setDaemon(true);
        return t;
    });

    private ProfileApi() {
    }

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        Store st = s.store();
        h.put("K03/RL03062000", c -> s.accountInfo(c.account()));
        h.put("K80/RL03024000", c -> upload(s, c));
        h.put("K03/RL03010000", c -> updateProfile(st, c));
        h.put("K03/RL03081000", c -> update(st, c));
        h.put("K03/RL03012000", c -> changeMobile(st, c));
        h.put("K03/RL03063000", c -> feedback(st, c));
    }

    /**
     * RL03024000: keeps the multipart part "file" under a new id. Kind "Z" (a share link) is served
     * under /ncsr-static/share/ for the given days.
     */
    private static Object upload(StubServer s, Call c) {
        Store st = s.store();
        Store.Account a = c.account();
        StubServer.Part part = c.files.get("file");
        if (part == null) throw new ApiError("E0515", "输入值（file）不合法。");
        Store.Upload u = new Store.Upload();
        u.id = Store.newId();
        u.ownerCd = a.accountCd;
        u.filekind = c.req("filekind");
        u.fileName = c.str("fileName").isEmpty() ? part.filename() : c.str("fileName");
        u.fileType = c.str("fileType");
        u.uploadTime = now();
        u.data = part.data();
        String downloadUrl = "";
        if (u.filekind.equals("Z")) {
            int days;
            try {
                days = Integer.parseInt(c.req("days"));
            } catch (NumberFormatException e) {
                days = 0;
            }
            if (days <= 0) throw new ApiError("E0515", "输入值（days）不合法。");
            u.expiresAt = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
            String path = "share/" + u.id + "/" + u.fileName;
            st.files.put(path, u.data);
            EXPIRY.schedule(() -> {
                synchronized (st) { st.files.remove(path); }
            }, days, TimeUnit.DAYS);
            downloadUrl = s.staticUrl(path);
        }
        st.uploads.put(u.id, u);
        return Map.of("id", u.id, "downloadUrl", downloadUrl);
    }

    /** RL03010000: with the current password; a fileid (an avatar upload of the caller) becomes the avatar. */
    private static Object updateProfile(Store st, Call c) {
        Store.Account a = c.account();
        if (!a.checkPassword(StubServer.decodeB64(c.str("password")))) throw new ApiError("E0500", "密码不正确");
        String fileid = c.str("fileid");
        if (!fileid.isEmpty()) {
            Store.Upload u = st.uploads.get(fileid);
            if (u == null || !u.ownerCd.equals(a.accountCd) || !u.filekind.equals("1")) {
                throw new ApiError("E0515", "输入值（fileid）不合法。");
            }
            a.thumb = "avatar/" + u.id + "." + (u.fileType.isEmpty() ? "jpg" : u.fileType);
            st.files.put(a.thumb, u.data);
        }
        return Map.of();
    }

    /**
     * RL03081000: passwordNew sets the password (passwordOld must be right, passwordConfirm the same);
     * accountCd renames the account (not all digits, not taken); macCode binds this device.
     */
    private static Object update(Store st, Call c) {
        Store.Account a = c.account();
        String pwd = null;
        if (!c.str("passwordNew").isEmpty()) {
            if (!a.checkPassword(StubServer.decodeB64(c.str("passwordOld")))) throw new ApiError("E0500", "原密码不正确");
            pwd = StubServer.decodeB64(c.str("passwordNew"));
            if (pwd == null || pwd.isEmpty() || !pwd.equals(StubServer.decodeB64(c.str("passwordConfirm")))) {
                throw new ApiError("E0500", "两次输入的密码不一致");
            }
        }
        String cd = c.str("accountCd");
        if (!cd.isEmpty() && !cd.equals(a.accountCd)) {
            if (cd.matches("\\d+")) throw new ApiError("E0500", "名字不能为纯数字");
            if (st.accountByCd(cd) != null) throw new ApiError("E0500", "该名字已被使用");
            for (Store.Upload u : st.uploads.values()) if (u.ownerCd.equals(a.accountCd)) u.ownerCd = cd;
            a.accountCd = cd;
        }
        if (pwd != null) a.setPassword(pwd);
        String mac = c.str("macCode");
        if (!mac.isEmpty()) {
            a.boundMacs.clear();
            a.boundMacs.add(mac);
        }
        return Map.of("currentMac", String.join("|", a.boundMacs));
    }

    /** RL03012000: moves the account to mobileNew, with the password, the old mobile and the code sent to the new one. */
    private static Object changeMobile(Store st, Call c) {
        Store.Account a = c.account();
        if (!a.checkPassword(StubServer.decodeB64(c.str("password")))) throw new ApiError("E0500", "密码不正确");
        if (!a.mobile.equals(StubServer.decodeB64(c.str("mobileOld")))) throw new ApiError("E0500", "原手机号不正确");
        String mobile = StubServer.decodeB64(c.str("mobileNew"));
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError("E0515", "输入值（mobileNew）不合法。");
        if (st.accountByMobile(mobile) != null) throw new ApiError("E0500", "该手机号码已注册");
        Store.SmsCode sms = st.smsCodes.get("SMS.CODE.8|" + mobile);
        if (sms == null || !sms.code.equals(c.str("smsCode")) || sms.expiresAt < System.currentTimeMillis()) {
            throw new ApiError("E0500", "验证码错误或已失效");
        }
        st.smsCodes.remove("SMS.CODE.8|" + mobile);
        a.mobile = mobile;
        return Map.of();
    }

    /** RL03063000: keeps the feedback text (qa) with the device it came from. */
    private static Object feedback(Store st, Call c) {
        Store.Account a = c.account();
        String qa = c.req("qa");
        Store.Feedback f = new Store.Feedback();
        f.accountCd = a.accountCd;
        f.qa = qa;
        f.macType = c.str("macType");
        f.macCode = c.str("macCode");
        f.macModel = c.str("macModel");
        f.operationVer = c.str("operationVer");
        f.time = now();
        st.feedback.add(f);
        return Map.of("url", "");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
