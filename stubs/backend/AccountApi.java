/*
 * Backend stand-in, accounts: the app's switches, sign-in, coins of a user.
 */
package backend;

import java.time.LocalDate;
import java.util.Map;

public class AccountApi {

    /** isshowfans: "0" hides the paid rows of the app. */
    public String showFans = "1";
    /** 粉币 granted by the daily sign-in (Interface/check), once a day. */
    public int signFenbi = 10;
    /** 粉币 granted for sharing the app (Interface/share_addfenbi). */
    public int shareFenbi = 5;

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
    }

    /** Adds to (or, negative, takes from) a user's 粉币. */
    public static void addFenbi(Map<String, Object> user, int amount) {
        user.put("fenbi", Integer.parseInt(String.valueOf(user.get("fenbi"))) + amount);
    }
}
