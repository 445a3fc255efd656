/*
 * Backend stand-in, forum: topics and their feeds, likes, chat partners.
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
 * The topic store the other areas build on. A topic is a map with the keys the app reads (id,
 * userid, title, addtime, bbstype "0" text / "1" images / "2" video, coverimg [{ziyuanurl}],
 * firstframe, video, firstwidth, firstheight, sharenum, commentnum, view_count, settop, toptype);
 * other areas may add keys of their own. What depends on the reader (userinfo, islikes, candel,
 * givegoodnum) is worked out by view(). Media are urls given by server.saveFile.
 */
public class ForumApi {

    public static final int PAGE_SIZE = 10;

    private final BackendServer server;
    /** Newest first. */
    public final List<Map<String, Object>> topics = new ArrayList<>();
    /** Topic id to the ids of the users who like it. */
    public final Map<String, Set<String>> likes = new HashMap<>();
    /** User id to the ids of the users they follow. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Private letters, oldest first: {from, to, content, ctime, read (Boolean)}. */
    public final List<Map<String, Object>> letters = new ArrayList<>();
    private int nextTopicId = 1;

    ForumApi(final BackendServer server) {
        this.server = server;

        // The feeds: type 0 all topics, 1 those of the users the reader follows, 2 the videos.
        // Pinned topics first, then the newest; pageNo counts from 0.
        server.route("Tieba/bbslist", body -> {
            String userid = text(body.get("userid"));
            String type = text(body.get("type"));
            List<Map<String, Object>> feed = new ArrayList<>();
            for (Map<String, Object> topic : topics) {
                if ("1".equals(type) && !following(userid).contains(text(topic.get("userid")))) {
                    continue;
                }
                if ("2".equals(type) && !"2".equals(topic.get("bbstype"))) {
                    continue;
                }
                feed.add(topic);
            }
            List<Map<String, Object>> pinned = new ArrayList<>();
            List<Map<String, Object>> rest = new ArrayList<>();
            for (Map<String, Object> topic : feed) {
                (isPinned(topic) ? pinned : rest).add(topic);
            }
            pinned.addAll(rest);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> topic : page(pinned, number(body.get("pageNo")))) {
                list.add(view(topic, userid));
            }
            return BackendServer.ok("bbslist", list);
        });

        // Likes or unlikes a topic for the user; islikes tells which it is now.
        server.route("Tieba/bbslikes", body -> {
            String userid = text(body.get("userid"));
            Map<String, Object> topic = topic(text(body.get("bbsid")));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            Set<String> likers = likers(text(topic.get("id")));
            boolean liked = !likers.remove(userid);
            if (liked) {
                likers.add(userid);
            }
            return BackendServer.ok("islikes", liked ? "1" : "0", "givegoodnum", String.valueOf(likers.size()));
        });

        // Deletes a topic of the user's own.
        server.route("Tieba/deletebbs", body -> {
            Map<String, Object> topic = topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            if (!text(topic.get("userid")).equals(text(body.get("userid")))) {
                return BackendServer.error("只能删除自己的帖子");
            }
            topics.remove(topic);
            likes.remove(text(topic.get("id")));
            return BackendServer.ok();
        });

        // Chat partners: the users who follow the user and whom the user follows, with the last
        // letter between them and the count of those not yet read; pageNo counts from 1.
        server.route("Tieba/bbsuserlist", body -> {
            String userId = text(body.get("userId"));
            if (server.user(userId) == null) {
                return BackendServer.error("请先登录");
            }
            List<String> partners = new ArrayList<>();
            for (String other : following(userId)) {
                if (following(other).contains(userId)) {
                    partners.add(other);
                }
            }
            return BackendServer.ok("list", partnerRows(userId, page(partners, number(body.get("pageNo")) - 1)));
        });

        // Letters received: one row a sender, the latest first; pageNo counts from 1.
        server.route("Tieba/mymessage", body -> {
            String userId = text(body.get("userId"));
            if (server.user(userId) == null) {
                return BackendServer.error("请先登录");
            }
            Set<String> senders = new LinkedHashSet<>();
            for (int i = letters.size() - 1; i >= 0; i--) {
                if (userId.equals(letters.get(i).get("to"))) {
                    senders.add(text(letters.get(i).get("from")));
                }
            }
            return BackendServer.ok("list", partnerRows(userId, page(new ArrayList<>(senders), number(body.get("pageNo")) - 1)));
        });
    }

    /** A new topic by the user, at the head of the feed. */
    public synchronized Map<String, Object> addTopic(String userid, String bbstype, String title) {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", String.valueOf(nextTopicId++));
        topic.put("userid", userid);
        topic.put("title", title);
        topic.put("addtime", now());
        topic.put("bbstype", bbstype);
        topic.put("coverimg", new ArrayList<Map<String, Object>>());
        topic.put("firstframe", "");
        topic.put("video", "");
        topic.put("firstwidth", "0");
        topic.put("firstheight", "0");
        topic.put("sharenum", "0");
        topic.put("commentnum", "0");
        topic.put("view_count", "0");
        topic.put("settop", "0");
        topic.put("toptype", "0");
        topics.add(0, topic);
        return topic;
    }

    /** Adds an image (a url) to a topic's coverimg. */
    @SuppressWarnings("unchecked")
    public void addImage(Map<String, Object> topic, String url) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("ziyuanurl", url);
        ((List<Map<String, Object>>) topic.get("coverimg")).add(image);
    }

    /** Pins a topic: toptype "2" for five minutes, any other for 24 hours. */
    public void pin(Map<String, Object> topic, String toptype) {
        long minutes = "2".equals(toptype) ? 5 : 24 * 60;
        topic.put("settop", "1");
        topic.put("toptype", toptype);
        topic.put("topuntil", System.currentTimeMillis() + minutes * 60 * 1000);
    }

    public boolean isPinned(Map<String, Object> topic) {
        Object until = topic.get("topuntil");
        return "1".equals(topic.get("settop")) && (until == null || System.currentTimeMillis() < (Long) until);
    }

    public synchronized Map<String, Object> topic(String id) {
        for (Map<String, Object> topic : topics) {
            if (topic.get("id").equals(id)) {
                return topic;
            }
        }
        return null;
    }

    public Set<String> likers(String topicId) {
        return likes.computeIfAbsent(topicId, key -> new LinkedHashSet<>());
    }

    public Set<String> following(String userId) {
        return follows.computeIfAbsent(userId, key -> new LinkedHashSet<>());
    }

    /** A private letter from one user to another, not yet read. */
    public Map<String, Object> addLetter(String from, String to, String content) {
        Map<String, Object> letter = new LinkedHashMap<>();
        letter.put("from", from);
        letter.put("to", to);
        letter.put("content", content);
        letter.put("ctime", now());
        letter.put("read", false);
        letters.add(letter);
        return letter;
    }

    /** The topic as the reader (may be "") sees it: with its author, likes and whether it may be deleted. */
    public Map<String, Object> view(Map<String, Object> topic, String readerId) {
        Map<String, Object> view = new LinkedHashMap<>(topic);
        view.remove("topuntil");
        Map<String, Object> author = server.user(topic.get("userid"));
        Map<String, Object> userinfo = new LinkedHashMap<>();
        userinfo.put("avatar", author == null ? "" : author.get("avatar"));
        userinfo.put("nickname", author == null ? "" : author.get("nickname"));
        userinfo.put("isvip", author == null || author.get("isvip") == null ? "0" : text(author.get("isvip")));
        view.put("userinfo", userinfo);
        Set<String> likers = likers(text(topic.get("id")));
        view.put("givegoodnum", String.valueOf(likers.size()));
        view.put("islikes", likers.contains(readerId) ? "1" : "0");
        view.put("candel", text(topic.get("userid")).equals(readerId) ? "1" : "0");
        view.put("settop", isPinned(topic) ? "1" : "0");
        return view;
    }

    private List<Map<String, Object>> partnerRows(String userId, List<String> partners) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String other : partners) {
            Map<String, Object> user = server.user(other);
            Map<String, Object> last = null;
            int unread = 0;
            for (Map<String, Object> letter : letters) {
                boolean toMe = userId.equals(letter.get("to")) && other.equals(letter.get("from"));
                if (toMe || (other.equals(letter.get("to")) && userId.equals(letter.get("from")))) {
                    last = letter;
                }
                if (toMe && !Boolean.TRUE.equals(letter.get("read"))) {
                    unread++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("send_id", other);
            row.put("nickname", user == null ? "" : user.get("nickname"));
            row.put("avatar", user == null ? "" : user.get("avatar"));
            row.put("count", String.valueOf(unread));
            row.put("content", last == null ? "" : last.get("content"));
            row.put("ctime", last == null ? "" : last.get("ctime"));
            rows.add(row);
        }
        return rows;
    }

    /** Page pageNo (from 0) of a list, as a copy. */
    static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(pageNo, 0) * PAGE_SIZE;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int number(Object value) {
        try {
            return Integer.parseInt(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
