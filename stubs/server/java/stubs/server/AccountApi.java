// Stand-in for the app's backend server (not the real one): sign-up, SMS codes, real-name verification,
// password recovery, uploads and the device import.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

final class AccountApi {
    private static final long SMS_VALID_MS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(StubServer s, Map<String, StubServer.Handler> h) {
        Store st = s.store();
        h.put("K03/RL03004000", c -> sendSms(st, c));
        h.put("K03/RL03001000", c -> signUp(s, c));
        h.put("K03/RL03055000", c -> checkAccount(st, c));
        h.put("K99/RL03097000", c -> faceCheck(st, c));
        h.put("K03/RL03068000", c -> resetPassword(st, c));
        h.put("K99/RL03096000", c -> readIdCard(st, c));
        h.put("K03/RL03067000", c -> realName(st, c));
        h.put("K03/RL03078000", c -> packages(st, c));
        h.put("K80/RL03070000", c -> download(st, c));
    }

    /** RL03004000: a 6-digit code for mobile and template ("" sign-up, SMS.CODE.7 password, SMS.CODE.8 new mobile), printed. */
    private static Object sendSms(Store st, Call c) {
        String mobile = c.req("mobile"), template = c.str("template");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("E0515", "输入值（mobile）不合法。");
        Store.SmsCode sms = new Store.SmsCode();
        sms.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        sms.expiresAt = now + SMS_VALID_MS;
        st.smsCodes.put(template + "|" + mobile, sms);
        System.out.println("[SMS] " + mobile + " 验证码 " + sms.code + " (template \"" + template + "\")");
        return Map.of("mobileTo", mobile, "smsLength", "6", "smsTime", String.valueOf(now));
    }

    /** The code last sent to mobile for template must be code and unexpired; consume uses it up. */
    static void checkSms(Store st, String template, String mobile, String code, boolean consume) {
        Store.SmsCode sms = st.smsCodes.get(template + "|" + mobile);
        if (sms == null || !sms.code.equals(code) || sms.expiresAt < System.currentTimeMillis()) {
            throw new ApiError("E0520", "验证码错误或已失效");
        }
        if (consume) st.smsCodes.remove(template + "|" + mobile);
    }

    /** The password of fields pwd and confirm (Base64), which must agree. */
    private static String newPassword(Call c, String pwd, String confirm) {
        String p = StubServer.decodeB64(c.req(pwd));
        if (p == null || p.isEmpty() || !p.equals(StubServer.decodeB64(c.str(confirm)))) {
            throw new ApiError("E0515", "输入值（" + confirm + "）不合法。（两次输入的密码不一致）");
        }
        return p;
    }

    /** RL03001000: creates the account bound to this device and logs it in. */
    private static Object signUp(StubServer s, Call c) {
        Store st = s.store();
        String mobile = c.req("mobile");
        if (st.accountByMobile(mobile) != null) throw new ApiError("E0521", "该手机号码已注册");
        checkSms(st, "", mobile, c.str("smsCode"), false);
        String pwd = newPassword(c, "loginPwd", "confirmPwd");
        checkSms(st, "", mobile, c.str("smsCode"), true);
        Store.Account a = new Store.Account();
        a.accountCd = "u" + mobile;
        a.mobile = mobile;
        a.setPassword(pwd);
        a.registerTime = now();
        a.boundMacs.add(c.req("macCode"));
        a.macType = c.str("macType");
        a.macCode = c.str("macCode");
        a.macModel = c.str("macModel");
        st.accounts.add(a);
        st.newSession(a);
        return s.accountInfo(a);
    }

    /** RL03055000: checks the password-recovery code (without using it up) and whether the account exists. */
    private static Object checkAccount(Store st, Call c) {
        String mobile = c.req("mobile");
        checkSms(st, "SMS.CODE.7", mobile, c.str("smsCode"), false);
        Store.Account a = st.accountByMobile(mobile);
        return Map.of("exist", String.valueOf(a != null), "authFlag", a == null ? "" : a.authFlag);
    }

    /**
     * RL03097000: the face check (its token from the face SDK) against an identity: the one given, or
     * with none given (password recovery) the one the account of mobile verified.
     */
    private static Object faceCheck(Store st, Call c) {
        c.req("tokenId");
        String id = c.str("userIdCard"), name = c.str("userNameCn");
        if (id.isEmpty()) {
            Store.Account a = st.accountByMobile(c.req("mobile"));
            if (a == null || !"1".equals(a.authFlag)) throw new ApiError("E0531", "身份信息校验失败（账号未实名认证）");
            id = a.idCard;
            name = a.userNameCn;
        } else {
            checkIdCard(id);
            c.req("userNameCn");
        }
        return Map.of("userIdCard", id, "userNameCn", name);
    }

    /** An 18-character ID number with the GB 11643 check digit. */
    private static void checkIdCard(String id) {
        boolean ok = id.matches("\\d{17}[\\dX]");
        int sum = 0;
        for (int i = 0; ok && i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        if (!ok || "10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new ApiError("E0531", "身份信息校验失败（身份证号码不正确）");
        }
    }

    /** RL03068000: sets the new password after the recovery code. */
    private static Object resetPassword(Store st, Call c) {
        String mobile = c.req("mobile");
        checkSms(st, "SMS.CODE.7", mobile, c.str("smsCode"), false);
        Store.Account a = st.accountByMobile(mobile);
        if (a == null) throw new ApiError("E0515", "输入值（mobile）不合法。（账号不存在）");
        String pwd = newPassword(c, "newPwd", "confirmPwd");
        checkSms(st, "SMS.CODE.7", mobile, c.str("smsCode"), true);
        a.setPassword(pwd);
        return Map.of();
    }

    /**
     * RL03096000: the ID card reader's stand-in. Both sides must be pictures (else E9028); what it reads
     * is the card of the data file's idReader.
     */
    private static Object readIdCard(Store st, Call c) {
        for (String side : new String[]{"cardImage1", "cardImage2"}) {
            boolean picture;
            try {
                picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(c.str(side)))) != null;
            } catch (IOException | IllegalArgumentException e) {
                picture = false;
            }
            if (!picture) throw new ApiError("E9028", "身份证照片不规范");
        }
        return Map.of("userNameCn", st.idReader.get("userNameCn"), "userIdCard", st.idReader.get("userIdCard"));
    }

    /** RL03067000: verifies the account's real name with the uploaded ID photos. */
    private static Object realName(Store st, Call c) {
        Store.Account a = c.account();
        if (!a.mobile.equals(c.str("mobile")) || !a.checkPassword(StubServer.decodeB64(c.str("password")))) {
            throw new ApiError("E0502", "账号或密码错误");
        }
        String id = c.req("userIdcard"), name = c.req("userNameCn");
        checkIdCard(id);
        for (String image : new String[]{"image1", "image2"}) {
            Store.Upload u = st.uploads.get(c.req(image));
            if (u == null || !u.ownerCd.equals(a.accountCd)) throw new ApiError("E0515", "输入值（" + image + "）不合法。");
        }
        a.idCard = id;
        a.userNameCn = name;
        a.userSex = c.str("userSex");
        a.authFlag = "1";
        return Map.of("messages", List.of(), "pageId", 0, "pages", 0, "total", 0);
    }

    /** RL03078000: the account's uploads of a file kind ("4": moved packages), newest first. */
    private static Object packages(Store st, Call c) {
        Store.Account a = c.account();
        String kind = c.req("filekind");
        List<Map<String, Object>> detail = new ArrayList<>();
        long size = 0;
        for (Store.Upload u : st.uploads.values()) {
            if (!u.ownerCd.equals(a.accountCd) || !u.filekind.equals(kind)) continue;
            size += u.data().length;
            detail.add(0, Map.of("size", String.valueOf(u.data().length), "fileid", u.id, "filekind", u.filekind,
                    "licenceCount", String.valueOf(zipEntries(u.data())), "uploadTime", u.uploadTime, "address", ""));
        }
        return Map.of("fileSize", String.valueOf(size), "package", String.valueOf(detail.size()), "useFor", "mobile",
                "volumes", String.valueOf(detail.size()), "detail", detail);
    }

    private static int zipEntries(byte[] zip) {
        int n = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) n++;
        } catch (IOException e) {
            return n;
        }
        return n;
    }

    /** K80/RL03070000: a file as it is; detailkbn "4" is the caller's moved package. Errors are HTTP 404. */
    private static Object download(Store st, Call c) {
        try {
            Store.Account a = c.account();
            Store.Upload u = st.uploads.get(c.req("fileid"));
            if ("4".equals(c.str("detailkbn")) && u != null && "4".equals(u.filekind) && u.ownerCd.equals(a.accountCd)) {
                return new StubServer.FileReply(u.fileName, u.data());
            }
            throw new ApiError("E0515", "输入值（fileid）不合法。（文件不存在）");
        } catch (ApiError e) {
            throw new StubServer.NotFound(e.getMessage());
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
