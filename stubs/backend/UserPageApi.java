/*
 * Backend stand-in, user pages: profiles, fans and follows, gifts, collections, history.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UserPageApi {

    private final BackendServer server;

    UserPageApi(final BackendServer server) {
        this.server = server;

        // Anyone's profile: what the server keeps of the user (but its token) and its counts.
        server.route("Tieba/bbsmyinfo", body -> {
            Map<String, Object> user = server.user(body.get("userid"));
            if (user == null) {
                return BackendServer.error("用户不存在");
            }
            return BackendServer.ok("userinfo", userinfo(user));
        });
    }

    /**
     * A user's profile: the user's own fields (but the token), the follows and fans (from the
     * forum's follows), and the topics and the likes they got (from the forum's topics).
     */
    public Map<String, Object> userinfo(Map<String, Object> user) {
        String id = String.valueOf(user.get("id"));
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("token");
        info.put("userid", id);
        int fans = 0;
        for (Set<String> followed : server.forum.follows.values()) {
            if (followed.contains(id)) {
                fans++;
            }
        }
        int topics = 0;
        int goods = 0;
        for (Map<String, Object> topic : server.forum.topics) {
            if (id.equals(String.valueOf(topic.get("userid")))) {
                topics++;
                goods += server.forum.likers(String.valueOf(topic.get("id"))).size();
            }
        }
        info.put("follownum", server.forum.following(id).size());
        info.put("fansnum", fans);
        info.put("mybbsnum", topics);
        info.put("goodnums", goods);
        return info;
    }
}
