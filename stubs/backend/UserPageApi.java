/*
 * Backend stand-in, user pages: profiles, fans and follows, gifts, collections, history.
 */
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UserPageApi {

    /** Who follows whom: a user's id to the ids of the users it follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();

    UserPageApi(final BackendServer server) {
        // Anyone's profile: what the server keeps of the user (but its token) and its counts.
        server.route("Tieba/bbsmyinfo", body -> {
            Map<String, Object> user = server.user(body.get("userid"));
            if (user == null) {
                return BackendServer.error("用户不存在");
            }
            return BackendServer.ok("userinfo", userinfo(server, user));
        });
    }

    Map<String, Object> userinfo(BackendServer server, Map<String, Object> user) {
        String id = String.valueOf(user.get("id"));
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("token");
        info.put("userid", id);
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(id)) {
                fans++;
            }
        }
        int bbs = 0;
        int goods = 0;
        for (Map<String, Object> topic : server.topics) {
            if (id.equals(String.valueOf(topic.get("userid")))) {
                bbs++;
                goods += Integer.parseInt(String.valueOf(topic.getOrDefault("givegoodnum", "0")));
            }
        }
        info.put("follownum", follows.getOrDefault(id, new HashSet<String>()).size());
        info.put("fansnum", fans);
        info.put("mybbsnum", bbs);
        info.put("goodnums", goods);
        return info;
    }
}
