/*
 * Backend stand-in, messages: interactions, announcements, notices.
 */
package backend;

import static backend.ForumApi.now;
import static backend.ForumApi.number;
import static backend.ForumApi.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The interactions of a user are worked out from the forum's state when asked: the likes (ForumApi)
 * and comments, floors and replies (TopicApi), that others gave the user's topics. Announcements
 * (to everyone) and notices (to one user, or to everyone) are held here. Lists are newest first and
 * paged by ForumApi.PAGE_SIZE, pageNo from 0.
 */
public class MessageApi {

    /** Announcements, newest first: {title, addtime, pageurl}. */
    public final List<Map<String, Object>> announcements = new ArrayList<>();
    /** Notices, newest first: {userid ("" to everyone), title, addtime, pageurl}. */
    public final List<Map<String, Object>> notices = new ArrayList<>();

    private final BackendServer server;

    MessageApi(final BackendServer server) {
        this.server = server;

        // type "1" the user's interactions (listtype "3", on a topic), "0" the announcements.
        server.route("Article/hudonglist", body -> {
            String userid = ForumApi.text(body.get("userid"));
            String type = ForumApi.text(body.get("type"));
            List<Map<String, Object>> all;
            if ("1".equals(type)) {
                if (server.user(userid) == null) {
                    return BackendServer.error("请先登录");
                }
                all = interactions(userid);
            } else if ("0".equals(type)) {
                all = announcements;
            } else {
                return BackendServer.error("类型错误");
            }
            return BackendServer.ok("list", page(all, number(body.get("pageNo"))));
        });

        // The notices to the user and to everyone.
        server.route("Interface/notice", body -> {
            String userid = ForumApi.text(body.get("userid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> notice : notices) {
                if ("".equals(notice.get("userid")) || userid.equals(notice.get("userid"))) {
                    list.add(notice);
                }
            }
            return BackendServer.ok("list", page(list, number(body.get("pageNo"))));
        });
    }

    public synchronized Map<String, Object> addAnnouncement(String title, String pageurl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("addtime", now());
        row.put("pageurl", pageurl);
        announcements.add(0, row);
        return row;
    }

    /** A notice to one user, or to everyone when userid is "". */
    public synchronized Map<String, Object> addNotice(String userid, String title, String pageurl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", userid);
        row.put("title", title);
        row.put("addtime", now());
        row.put("pageurl", pageurl);
        notices.add(0, row);
        return row;
    }

    /**
     * For each of the user's topics, newest first: the comments of others on it (floors and the
     * replies in them), the latest first, then the likes of others, the latest first.
     */
    private List<Map<String, Object>> interactions(String userid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> topic : server.forum.topics) {
            if (!userid.equals(ForumApi.text(topic.get("userid")))) {
                continue;
            }
            String topicId = ForumApi.text(topic.get("id"));
            // {id, userid, verb, content, addtime} of each floor and reply, the latest (highest id) first.
            List<Object[]> comments = new ArrayList<>();
            for (Map<String, Object> floor : server.topic.floorsOf(topicId)) {
                comments.add(new Object[]{floor.get("id"), floor.get("userid"), "评论了", floor.get("content"), floor.get("addtime")});
                for (Map<String, Object> answer : server.topic.answersOf(ForumApi.text(floor.get("id")))) {
                    comments.add(new Object[]{answer.get("id"), answer.get("answeruserid"), "回复了", answer.get("content"), answer.get("addtime")});
                }
            }
            Collections.sort(comments, (a, b) -> number(b[0]) - number(a[0]));
            for (Object[] comment : comments) {
                if (!userid.equals(ForumApi.text(comment[1]))) {
                    rows.add(row(topic, comment[1], (String) comment[2], comment[3], comment[4]));
                }
            }
            List<String> likers = new ArrayList<>(server.forum.likers(topicId));
            Collections.reverse(likers);
            for (String liker : likers) {
                if (!userid.equals(liker)) {
                    rows.add(row(topic, liker, "赞了", null, ""));
                }
            }
        }
        return rows;
    }

    /** One interaction: who did it (avatar, id), what, and the topic it was on. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> row(Map<String, Object> topic, Object otherId, String verb, Object content, Object addtime) {
        Map<String, Object> other = server.user(otherId);
        Map<String, Object> row = new LinkedHashMap<>();
        String title = (other == null ? "" : other.get("nickname")) + verb + "你的帖子「" + topic.get("title") + "」";
        row.put("title", content == null ? title : title + "：" + content);
        row.put("addtime", ForumApi.text(addtime));
        row.put("headimgurl", other == null ? "" : ForumApi.text(other.get("avatar")));
        List<Map<String, Object>> images = (List<Map<String, Object>>) topic.get("coverimg");
        row.put("imgurl", "2".equals(topic.get("bbstype")) ? ForumApi.text(topic.get("firstframe"))
                : images == null || images.isEmpty() ? "" : ForumApi.text(images.get(0).get("ziyuanurl")));
        row.put("listtype", "3");
        row.put("orderid", topic.get("id"));
        Map<String, Object> bbsinfo = new LinkedHashMap<>();
        for (String key : new String[]{"bbstype", "video", "firstwidth", "firstheight"}) {
            bbsinfo.put(key, ForumApi.text(topic.get(key)));
        }
        row.put("bbsinfo", bbsinfo);
        row.put("comment_userid", ForumApi.text(otherId));
        row.put("pageurl", "");
        return row;
    }
}
