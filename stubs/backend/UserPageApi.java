/*
 * Backend stand-in, user pages: profiles, fans and follows, gifts, collections, history.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Follows are the forum's (forum.follows, follower to followed); fans are read from them the
 * other way. The stores below are shared with the topic details area, which fills them (gifts
 * given, topics collected and viewed); this area lists them.
 */
public class UserPageApi {

    /** Gifts given, newest first: {userid (receiver), giveuserid, giveusername, giftpic, giftnum, paymoney, addtime}. */
    public final List<Map<String, Object>> gifts = new ArrayList<>();
    /** User id to the ids of the topics the user collected, the latest last. */
    public final Map<String, Set<String>> collects = new HashMap<>();
    /** User id to the ids of the topics the user viewed, the latest last. */
    public final Map<String, Set<String>> history = new HashMap<>();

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
            for (String fan : page(fans(ForumApi.text(body.get("userid"))), body)) {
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
            for (String other : page(followed, body)) {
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
            String userid = ForumApi.text(body.get("userid"));
            List<Map<String, Object>> received = new ArrayList<>();
            for (Map<String, Object> gift : gifts) {
                if (userid.equals(gift.get("userid"))) {
                    received.add(gift);
                }
            }
            return BackendServer.ok("getgiftlist", page(received, body));
        });

        server.route("Tieba/collectlist", body -> {
            String userid = ForumApi.text(body.get("userid"));
            return BackendServer.ok("bbslist", views(latestFirst(topics(collects, userid)), userid, body));
        });

        server.route("Tieba/historylist", body -> {
            String userid = ForumApi.text(body.get("userid"));
            return BackendServer.ok("bbslist", views(latestFirst(topics(history, userid)), userid, body));
        });

        server.route("Tieba/clearallhistory", body -> {
            String userid = ForumApi.text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            history.remove(userid);
            return BackendServer.ok();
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
        for (Map<String, Object> gift : gifts) {
            if (id.equals(gift.get("userid"))) {
                giftnum += Integer.parseInt(ForumApi.text(gift.get("giftnum")));
            }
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

    /** Records a gift given (Gift/givegifts), at the head of the list. */
    public Map<String, Object> addGift(String toUserId, String fromUserId, String giftpic, int giftnum, String paymoney) {
        Map<String, Object> from = server.user(fromUserId);
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("userid", toUserId);
        gift.put("giveuserid", fromUserId);
        gift.put("giveusername", from == null ? "" : from.get("nickname"));
        gift.put("giftpic", giftpic);
        gift.put("giftnum", String.valueOf(giftnum));
        gift.put("paymoney", paymoney);
        gift.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        gifts.add(0, gift);
        return gift;
    }

    /** Records that the user viewed a topic (Tieba/bbshistory): it becomes the latest. */
    public void addHistory(String userId, String topicId) {
        Set<String> viewed = topicIds(history, userId);
        viewed.remove(topicId);
        viewed.add(topicId);
    }

    /** The topic ids a user has in one of the stores (collects, history), made if missing. */
    public static Set<String> topicIds(Map<String, Set<String>> store, String userId) {
        Set<String> ids = store.get(userId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            store.put(userId, ids);
        }
        return ids;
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

    /** The topics still there of those a store keeps for the user, the latest kept first. */
    private List<Map<String, Object>> latestFirst(List<Map<String, Object>> topics) {
        Collections.reverse(topics);
        return topics;
    }

    private List<Map<String, Object>> topics(Map<String, Set<String>> store, String userId) {
        List<Map<String, Object>> topics = new ArrayList<>();
        for (String id : topicIds(store, userId)) {
            Map<String, Object> topic = server.forum.topic(id);
            if (topic != null) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private List<Map<String, Object>> views(List<Map<String, Object>> topics, String readerId, Map<String, Object> body) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : page(topics, body)) {
            list.add(server.forum.view(topic, readerId));
        }
        return list;
    }

    /** The page body's pageNo (counting from 0) asks for. */
    private static <T> List<T> page(List<T> all, Map<String, Object> body) {
        int pageNo;
        try {
            pageNo = Math.max(Integer.parseInt(ForumApi.text(body.get("pageNo"))), 0);
        } catch (NumberFormatException e) {
            pageNo = 0;
        }
        int from = pageNo * ForumApi.PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + ForumApi.PAGE_SIZE, all.size())));
    }
}
