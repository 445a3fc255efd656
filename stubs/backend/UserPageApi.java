/*
 * Backend stand-in, user pages: profiles, fans and follows, gifts, collections, history.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Follows are the forum's (forum.follows, follower to followed); fans are read from them the
 * other way. Gifts given, topics collected and topics read are kept by the topic details area
 * (topic.given, topic.collects, topic.history); this area lists them.
 */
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

        // A user's topics as the reader (myid) sees them, newest first; pageNo counts from 0.
        server.route("Tieba/getbbsbyuserid", body -> {
            String userid = ForumApi.text(body.get("userid"));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> topic : server.forum.topics) {
                if (userid.equals(ForumApi.text(topic.get("userid")))) {
                    mine.add(topic);
                }
            }
            return BackendServer.ok("bbslist", views(mine, ForumApi.text(body.get("myid")), body));
        });

        // Follows or unfollows followid for userid; isguanzhu tells which it is now.
        server.route("Tieba/followaction", body -> {
            String userid = ForumApi.text(body.get("userid"));
            String followid = ForumApi.text(body.get("followid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            if (server.user(followid) == null) {
                return BackendServer.error("用户不存在");
            }
            if (userid.equals(followid)) {
                return BackendServer.error("不能关注自己哦！");
            }
            Set<String> followed = server.forum.following(userid);
            boolean now = !followed.remove(followid);
            if (now) {
                followed.add(followid);
            }
            server.log("followaction " + userid + (now ? " follows " : " unfollows ") + followid);
            return BackendServer.ok("isguanzhu", now ? "1" : "0");
        });

        // The users who follow userid, with how the reader (myid) stands to each.
        server.route("Tieba/fanslist", body -> {
            String myid = ForumApi.text(body.get("myid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String fan : ForumApi.page(fans(ForumApi.text(body.get("userid"))), ForumApi.number(body.get("pageNo")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", fan);
                row.put("hadguanzhu", hadguanzhu(myid, fan));
                row.put("fansinfo", face(fan));
                rows.add(row);
            }
            return BackendServer.ok("fanslist", rows);
        });

        // The users userid follows, the latest first, with how the reader (myid) stands to each.
        server.route("Tieba/followlist", body -> {
            String myid = ForumApi.text(body.get("myid"));
            List<String> followed = new ArrayList<>(server.forum.following(ForumApi.text(body.get("userid"))));
            Collections.reverse(followed);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String other : ForumApi.page(followed, ForumApi.number(body.get("pageNo")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("followid", other);
                row.put("hadguanzhu", hadguanzhu(myid, other));
                row.put("followinfo", face(other));
                rows.add(row);
            }
            return BackendServer.ok("followlist", rows);
        });

        // The gifts userid received, newest first.
        server.route("Gift/getgiftlist", body -> {
            List<Map<String, Object>> received = received(ForumApi.text(body.get("userid")));
            Collections.reverse(received);
            return BackendServer.ok("getgiftlist", ForumApi.page(received, ForumApi.number(body.get("pageNo"))));
        });

        server.route("Tieba/collectlist", body -> {
            String userid = ForumApi.text(body.get("userid"));
            List<Map<String, Object>> collected = topics(server.topic.collectsOf(userid));
            Collections.reverse(collected);
            return BackendServer.ok("bbslist", views(collected, userid, body));
        });

        server.route("Tieba/historylist", body -> {
            String userid = ForumApi.text(body.get("userid"));
            return BackendServer.ok("bbslist", views(topics(server.topic.historyOf(userid)), userid, body));
        });

        server.route("Tieba/clearallhistory", body -> {
            String userid = ForumApi.text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            server.topic.historyOf(userid).clear();
            return BackendServer.ok();
        });

        // Pins one of the user's own topics: settoptype 2 for five minutes, 1 for 24 hours, at
        // the price getsettopjf tells, taken from the user's 粉币.
        server.route("Tieba/settopbbs", body -> {
            Map<String, Object> user = server.user(ForumApi.text(body.get("userid")));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> topic = server.forum.topic(ForumApi.text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            if (!user.get("id").equals(topic.get("userid"))) {
                return BackendServer.error("只能置顶自己的帖子");
            }
            if (server.forum.isPinned(topic)) {
                return BackendServer.error("该帖子已经置顶了");
            }
            String toptype = "2".equals(ForumApi.text(body.get("settoptype"))) ? "2" : "1";
            int cost = "2".equals(toptype) ? server.publish.needfenbi2 : server.publish.needfenbi;
            if (Integer.parseInt(ForumApi.text(user.get("fenbi"))) < cost) {
                return BackendServer.error("粉币不足，请先充值");
            }
            AccountApi.addFenbi(user, -cost);
            server.forum.pin(topic, toptype);
            server.log("settopbbs " + topic.get("id") + " toptype " + toptype + " -" + cost);
            return BackendServer.ok("fenbi", user.get("fenbi"));
        });

        // Changes the profile fields sent (the others stay as they are).
        server.route("Tieba/changeuserinfo", body -> {
            Map<String, Object> user = server.user(ForumApi.text(body.get("userid")));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            for (String key : new String[]{"nickname", "gender", "avatar", "introduction"}) {
                if (body.containsKey(key)) {
                    user.put(key, ForumApi.text(body.get(key)));
                }
            }
            server.log("changeuserinfo " + user.get("id") + " " + body.keySet());
            return BackendServer.ok();
        });
    }

    /**
     * A user's profile: the user's own fields (but the token), the follows and fans (from the
     * forum's follows), the topics and the likes they got (from the forum's topics) and the gifts
     * received.
     */
    public Map<String, Object> userinfo(Map<String, Object> user) {
        String id = String.valueOf(user.get("id"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", user.containsKey("mobile") ? user.get("mobile") : id);
        info.put("introduction", "");
        info.put("gender", "");
        info.put("isvip", "0");
        info.putAll(user);
        info.remove("token");
        info.put("userid", id);
        int topics = 0;
        int goods = 0;
        for (Map<String, Object> topic : server.forum.topics) {
            if (id.equals(String.valueOf(topic.get("userid")))) {
                topics++;
                goods += server.forum.likers(String.valueOf(topic.get("id"))).size();
            }
        }
        int giftnum = 0;
        for (Map<String, Object> gift : received(id)) {
            giftnum += Integer.parseInt(ForumApi.text(gift.get("giftnum")));
        }
        info.put("follownum", server.forum.following(id).size());
        info.put("fansnum", fans(id).size());
        info.put("mybbsnum", topics);
        info.put("goodnums", goods);
        info.put("getgiftnum", giftnum);
        return info;
    }

    /** The ids of the users who follow the user, in the order of their ids. */
    public List<String> fans(String userId) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> follower : server.forum.follows.entrySet()) {
            if (follower.getValue().contains(userId)) {
                fans.add(follower.getKey());
            }
        }
        fans.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        return fans;
    }

    /** The gifts the user received, oldest first. */
    private List<Map<String, Object>> received(String userId) {
        List<Map<String, Object>> received = new ArrayList<>();
        for (Map<String, Object> gift : server.topic.given) {
            if (userId.equals(gift.get("touserid"))) {
                received.add(gift);
            }
        }
        return received;
    }

    /** "1" each follows the other, "0" only the reader follows the user, "2" the reader doesn't. */
    private String hadguanzhu(String readerId, String userId) {
        if (!server.forum.following(readerId).contains(userId)) {
            return "2";
        }
        return server.forum.following(userId).contains(readerId) ? "1" : "0";
    }

    private Map<String, Object> face(String userId) {
        Map<String, Object> user = server.user(userId);
        Map<String, Object> face = new LinkedHashMap<>();
        face.put("avatar", user == null ? "" : user.get("avatar"));
        face.put("nickname", user == null ? "" : user.get("nickname"));
        return face;
    }

    /** The topics of these ids that are still there, in the same order. */
    private List<Map<String, Object>> topics(Iterable<String> ids) {
        List<Map<String, Object>> topics = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> topic = server.forum.topic(id);
            if (topic != null) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private List<Map<String, Object>> views(List<Map<String, Object>> topics, String readerId, Map<String, Object> body) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : ForumApi.page(topics, ForumApi.number(body.get("pageNo")))) {
            list.add(server.forum.view(topic, readerId));
        }
        return list;
    }
}
