// Stand-in for the app's backend (api.babyapp.example) and its SMS gateway: the user/, other/ and system/
// endpoints. SMS codes are written to the log instead of being sent.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UserApi {
    /** Codes sent by SMS, by "register:<phone>" / "reset:<phone>". */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    /** Feedback received through other/advice. */
    public static final JsonArray advice = new JsonArray();
    private static String apk;

    static void register() {
        ApiServer.route("user/sendRegisterCAPTCHA", c -> {
            if (Store.userByPhone(phone(c)) != null) {
                throw new ApiError(2, "该手机号已注册");
            }
            sendCode("register", c.str("LoginID"));
            return null;
        });
        ApiServer.route("user/register", c -> {
            String phone = phone(c);
            if (Store.userByPhone(phone) != null) {
                throw new ApiError(2, "该手机号已注册");
            }
            if (c.str("Password").isEmpty()) {
                throw new ApiError(3, "请输入密码");
            }
            boolean byQuestion = c.str("CAPTCHA").equals("-1");
            if (byQuestion) {
                checkQuestions(c);
            } else {
                useCode("register", phone, c.str("CAPTCHA"));
            }
            User u = addUser(phone, c.str("Password"));
            if (byQuestion) {
                setQuestions(u, c);
            }
            ApiServer.log("registered user " + u.id + " " + phone);
            return null;
        });
        ApiServer.route("user/login", c -> {
            User u = Store.userByPhone(c.str("LoginID"));
            if (u == null || !u.password.equalsIgnoreCase(c.str("Password"))) {
                throw new ApiError(2, "手机号或密码错误");
            }
            Store.newToken(u);
            return loginInfo(u);
        });
        ApiServer.route("user/sendResetPasswordCAPTCHA", c -> {
            sendCode("reset", known(c).phone);
            return null;
        });
        ApiServer.route("user/resetPasswordByCAPTCHA", c -> {
            User u = known(c);
            useCode("reset", u.phone, c.str("CAPTCHA"));
            u.password = c.str("Password");
            return null;
        });
        ApiServer.route("user/getSecurityQuestionList", c -> Data.json("security_questions.json"));
        ApiServer.route("user/getUserSecurityQuestionList", c -> {
            User u = known(c);
            if (u.question1.isEmpty()) {
                throw new ApiError(2, "未设置密保问题");
            }
            JsonArray list = new JsonArray();
            list.add(question(u.question1));
            list.add(question(u.question2));
            return list;
        });
        ApiServer.route("user/resetPasswordBySecurityQuestion", c -> {
            User u = known(c);
            if (u.question1.isEmpty()) {
                throw new ApiError(2, "未设置密保问题");
            }
            if (!u.question1.equals(c.str("SecurityQuestion1")) || !u.answer1.equalsIgnoreCase(c.str("SecurityAnswer1"))
                    || !u.question2.equals(c.str("SecurityQuestion2")) || !u.answer2.equalsIgnoreCase(c.str("SecurityAnswer2"))) {
                throw new ApiError(3, "密保答案错误");
            }
            u.password = c.str("Password");
            return null;
        });
        ApiServer.route("user/updateSecurityQuestion", c -> {
            User u = c.user();
            checkQuestions(c);
            setQuestions(u, c);
            return null;
        });
        ApiServer.route("user/editUserPassword", c -> {
            User u = c.user();
            if (!u.password.equalsIgnoreCase(c.str("CurrentPassword"))) {
                throw new ApiError(3, "原密码错误");
            }
            u.password = c.str("NewPassword");
            return null;
        });
        ApiServer.route("user/getProfile", c -> loginInfo(c.user()));
        ApiServer.route("user/postProfile", c -> {
            User u = c.user();
            int birthed = c.num("BabyBirthed");
            u.profile.addProperty("BabyBirthed", String.valueOf(birthed));
            if (birthed == 1) {
                u.profile.addProperty("BabyGender", c.str("BabyGender"));
                u.profile.addProperty("BabyBirthDate", c.str("BabyBirthDate"));
                u.profile.addProperty("BirthWay", c.str("BabyBirthWay"));
            } else {
                u.profile.addProperty("DueDate", c.str("DueDate"));
            }
            return null;
        });
        ApiServer.route("user/updateAvatar", c -> {
            User u = c.user();
            byte[] data = c.file("Avatar");
            if (data == null || data.length == 0) {
                throw new ApiError(3, "没有上传头像");
            }
            u.profile.addProperty("Avatar", Store.saveFile(data, null));
            JsonObject o = new JsonObject();
            o.add("Avatar", u.profile.get("Avatar"));
            return o;
        });
        ApiServer.route("user/updateUserNickName", c -> {
            User u = c.user();
            if (c.str("NickName").trim().isEmpty()) {
                throw new ApiError(3, "昵称不能为空");
            }
            u.profile.addProperty("NickName", c.str("NickName").trim());
            return null;
        });
        ApiServer.route("other/advice", c -> {
            User u = c.user();
            if (c.str("Content").trim().isEmpty()) {
                throw new ApiError(3, "请填写建议");
            }
            JsonObject o = new JsonObject();
            o.addProperty("UserID", u.id);
            o.addProperty("Content", c.str("Content"));
            o.addProperty("ContactInfo", c.str("ContactInfo"));
            advice.add(o);
            ApiServer.log("advice from user " + u.id + ": " + c.str("Content"));
            return null;
        });
        ApiServer.route("system/checkUpdate", c -> {
            JsonObject latest = Data.json("app_version.json").getAsJsonObject();
            String version = latest.get("Version").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("ClientUpdate", compareVersions(c.str("ClientVersion"), version) < 0);
            o.addProperty("ClientUpdateMemo", latest.get("Memo").getAsString());
            o.addProperty("ClientDownloadUrl", Store.fileUrl(apk(version)));
            return o;
        });
    }

    /** The last SMS code sent to a phone ("register" or "reset"), null when none is pending. */
    public static String smsCode(String kind, String phone) {
        synchronized (Store.class) {
            return codes.get(kind + ":" + phone);
        }
    }

    /** A new user with an empty profile (md5Password as the app sends it). */
    public static User addUser(String phone, String md5Password) {
        User u = Store.addUser(phone, md5Password);
        for (String key : new String[]{"Avatar", "TrueName", "BabyName", "BirthWay", "BabyGender", "BabyBirthDate",
                "DueDate", "AlbumName", "AlbumCoverURL", "AlbumMusicID"}) {
            u.profile.addProperty(key, "");
        }
        u.profile.addProperty("NickName", "妈妈" + phone.substring(phone.length() - 4));
        u.profile.addProperty("BabyBirthed", "0");
        u.profile.addProperty("IsPremature", "0");
        return u;
    }

    /** LoginInfo of a user: the profile plus MobilePhone, UserID, LoginToken, HasSecurityQuestion. */
    public static JsonObject loginInfo(User u) {
        JsonObject o = u.profile.deepCopy();
        o.addProperty("MobilePhone", u.phone);
        o.addProperty("UserID", String.valueOf(u.id));
        o.addProperty("LoginToken", u.token);
        o.addProperty("HasSecurityQuestion", u.question1.isEmpty() ? "0" : "1");
        return o;
    }

    private static String phone(Call c) {
        String phone = c.str("LoginID");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(3, "手机号格式错误");
        }
        return phone;
    }

    private static User known(Call c) {
        User u = Store.userByPhone(c.str("LoginID"));
        if (u == null) {
            throw new ApiError(3, "该手机号未注册");
        }
        return u;
    }

    private static void sendCode(String kind, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + ":" + phone, code);
        ApiServer.log("SMS to " + phone + ": 验证码 " + code);
    }

    private static void useCode(String kind, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(kind + ":" + phone))) {
            throw new ApiError(3, "验证码错误");
        }
        codes.remove(kind + ":" + phone);
    }

    private static JsonObject question(String sqid) {
        for (JsonElement e : Data.json("security_questions.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("SQID").getAsString().equals(sqid)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(3, "没有这个密保问题: " + sqid);
    }

    private static void checkQuestions(Call c) {
        question(c.str("SecurityQuestion1"));
        question(c.str("SecurityQuestion2"));
        if (c.str("SecurityQuestion1").equals(c.str("SecurityQuestion2"))) {
            throw new ApiError(3, "请选择两个不同的问题");
        }
        if (c.str("SecurityAnswer1").isEmpty() || c.str("SecurityAnswer2").isEmpty()) {
            throw new ApiError(3, "请填写答案");
        }
    }

    private static void setQuestions(User u, Call c) {
        u.question1 = c.str("SecurityQuestion1");
        u.answer1 = c.str("SecurityAnswer1");
        u.question2 = c.str("SecurityQuestion2");
        u.answer2 = c.str("SecurityAnswer2");
    }

    /** -1, 0, 1 comparing dotted versions number by number ("" is the lowest). */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The package offered for download: a zip that only names the version (there is no real build here). */
    private static String apk(String version) {
        if (apk == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(version.getBytes("UTF-8"));
                }
                apk = Store.saveFile(bytes.toByteArray(), "apk");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return apk;
    }
}
