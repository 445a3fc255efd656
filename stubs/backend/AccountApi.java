/*
 * Backend stand-in, accounts: the app's switches, sign-in, coins of a user.
 */
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    /** isshowfans: "0" hides the paid rows of the app. */
    public String showFans = "1";
    /** 粉币 granted by the daily sign-in (Interface/check), once a day. */
    public int signFenbi = 10;
    /** 粉币 granted for sharing the app (Interface/share_addfenbi). */
    public int shareFenbi = 5;

    /** The SMS code last sent to each phone (no SMS can be sent here: it goes to the log). */
    public final Map<String, String> codes = new HashMap<>();
    /** The user id of each phone number, and of each QQ/WeChat id. */
    public final Map<String, String> userOfMobile = new HashMap<>();
    public final Map<String, String> userOfThirdId = new HashMap<>();

    private final Random random = new Random();

    AccountApi(final BackendServer server) {
        server.route("Interface/isshowfans", body -> BackendServer.ok("status", showFans));

        server.route("Interface/getUserCoin", body -> {
            Map<String, Object> user = server.user(body.get("userid"));
            if (user == null) {
                return BackendServer.error("用户不存在");
            }
            return BackendServer.ok("fenbi", user.get("fenbi"));
        });

        // The app reads fenbi before it looks at error, so every answer carries it.
        server.route("Interface/check", body -> {
            Map<String, Object> user = server.user(body.get("id"));
            if (user == null) {
                Map<String, Object> reply = BackendServer.error("请先登录");
                reply.put("fenbi", 0);
                return reply;
            }
            String today = LocalDate.now().toString();
            if (today.equals(user.get("signdate"))) {
                Map<String, Object> reply = BackendServer.error("今天你已经签过了哦！");
                reply.put("fenbi", signFenbi);
                return reply;
            }
            user.put("signdate", today);
            addFenbi(user, signFenbi);
            server.log("check " + user.get("id") + " +" + signFenbi);
            return BackendServer.ok("fenbi", signFenbi);
        });

        server.route("Interface/share_addfenbi", body -> {
            Map<String, Object> user = server.user(body.get("userid"));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            addFenbi(user, shareFenbi);
            server.log("share_addfenbi " + user.get("id") + " +" + shareFenbi);
            return BackendServer.ok("fenbi", shareFenbi);
        });

        server.route("Interface/sendCode", body -> {
            String mobile = text(body.get("mobile"));
            if (!mobile.matches("\\d{11}")) {
                return BackendServer.error("手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            server.log("SMS to " + mobile + ": 验证码 " + code);
            return BackendServer.ok("msg", "验证码已发送");
        });

        server.route("Interface/mobileLogin", body -> {
            String mobile = text(body.get("username"));
            String code = text(body.get("code"));
            if (code.isEmpty() || !code.equals(codes.get(mobile))) {
                return BackendServer.error("验证码错误");
            }
            codes.remove(mobile);
            Map<String, Object> user = server.user(userOfMobile.get(mobile));
            if (user == null) {
                user = server.createUser(mobile.substring(0, 3) + "****" + mobile.substring(7));
                user.put("mobile", mobile);
                user.put("gender", text(body.get("gender")));
                userOfMobile.put(mobile, (String) user.get("id"));
            }
            return BackendServer.ok("userinfo", user);
        });

        server.route("Interface/login", body -> {
            String thirdId = text(body.get("id"));
            if (thirdId.isEmpty()) {
                return BackendServer.error("登录失败");
            }
            Map<String, Object> user = server.user(userOfThirdId.get(thirdId));
            if (user == null) {
                user = server.createUser(text(body.get("nickname")));
                user.put("avatar", text(body.get("avatar")));
                userOfThirdId.put(thirdId, (String) user.get("id"));
            }
            return BackendServer.ok("userinfo", user);
        });
    }

    /** Adds to (or, negative, takes from) a user's 粉币. */
    public static void addFenbi(Map<String, Object> user, int amount) {
        user.put("fenbi", Integer.parseInt(String.valueOf(user.get("fenbi"))) + amount);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }
}
