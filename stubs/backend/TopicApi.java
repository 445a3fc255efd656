/*
 * Backend stand-in, a topic's details: comments, replies, collects, follows, reports, gifts.
 */
package backend;

import static backend.ForumApi.now;
import static backend.ForumApi.number;
import static backend.ForumApi.page;
import static backend.ForumApi.text;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * A topic's comments are floors (numbered from 1 by louceng), each with its replies. The topic's
 * author may delete floors and replies and close a floor to replies (jinyan). The counts the
 * lists show (commentnum, sharenum, view_count on the topic; zannum, countanswer on a floor) are
 * kept here. Collects, the history of topics read, reports and the gifts given are kept for the
 * other areas to list.
 */
public class TopicApi {

    /** Topic id to its floors, oldest first. */
    public final Map<String, List<Map<String, Object>>> floors = new HashMap<>();
    /** Floor id to its replies, oldest first. */
    public final Map<String, List<Map<String, Object>>> answers = new HashMap<>();
    /** Floor id to the ids of the users who like it. */
    public final Map<String, Set<String>> floorLikes = new HashMap<>();
    /** User id to the ids of the topics collected, in the order collected. */
    public final Map<String, Set<String>> collects = new HashMap<>();
    /** User id to the ids of the topics read, the latest first. */
    public final Map<String, List<String>> history = new HashMap<>();
    /** Reports: {userid, objectid, cause, pics, addtime}. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** The gifts that can be given: {id, title, price, pic}. */
    public final List<Map<String, Object>> giftTypes = new ArrayList<>();
    /**
     * Gifts given, oldest first: {giveuserid, giveusername, touserid, giftid, giftname, giftpic,
     * giftnum, paymoney, addtime}.
     */
    public final List<Map<String, Object>> given = new ArrayList<>();
    private int nextId = 1;

    private final BackendServer server;

    TopicApi(final BackendServer server) {
        this.server = server;
        addGiftType("鲜花", 10, 0xE91E63);
        addGiftType("棒棒糖", 20, 0xFFC107);
        addGiftType("跑车", 100, 0x2196F3);
        addGiftType("火箭", 500, 0x9C27B0);

        // The topic (bbsinfo, as the reader sees it) and a page of its floors; showtype 0 oldest
        // first, 1 newest first; pageNo counts from 0.
        server.route("Tieba/getbbsfloorlist", body -> {
            String userid = text(body.get("userid"));
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            List<Map<String, Object>> all = new ArrayList<>(floorsOf(text(topic.get("id"))));
            if ("1".equals(text(body.get("showtype")))) {
                Collections.reverse(all);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> floor : page(all, number(body.get("pageNo")))) {
                list.add(floorView(floor, topic, userid));
            }
            Map<String, Object> bbsinfo = server.forum.view(topic, userid);
            bbsinfo.put("isshoucang", collectsOf(userid).contains(text(topic.get("id"))) ? "1" : "0");
            bbsinfo.put("isguanzhu", server.forum.following(userid).contains(text(topic.get("userid"))) ? "1" : "0");
            return BackendServer.ok("bbsinfo", bbsinfo, "floorlist", list);
        });

        // A comment: type 1 a new floor of the topic; type 2 a reply in floor floorid to the
        // user targetsuserid.
        server.route("Tieba/answertheothers", body -> {
            Map<String, Object> user = server.user(text(body.get("userid")));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            String content = text(body.get("content")).trim();
            if (content.isEmpty()) {
                return BackendServer.error("请输入评论内容");
            }
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            Map<String, Object> comment;
            if ("2".equals(text(body.get("type")))) {
                Map<String, Object> floor = floor(text(body.get("floorid")));
                if (floor == null || !topic.get("id").equals(floor.get("bbsid"))) {
                    return BackendServer.error("评论不存在");
                }
                if ("1".equals(floor.get("jinyan"))) {
                    return BackendServer.error("该评论已被禁言");
                }
                comment = addAnswer(floor, text(user.get("id")), text(body.get("targetsuserid")), content);
            } else {
                comment = addFloor(topic, text(user.get("id")), content);
            }
            String id = text(comment.get("id"));
            server.log("answertheothers " + id + " by " + user.get("id") + " on " + topic.get("id"));
            return BackendServer.ok("id", id, "commentnum", topic.get("commentnum"));
        });

        // A floor with the first page of its replies.
        server.route("Tieba/replies", body -> {
            Map<String, Object> floor = floor(text(body.get("floorid")));
            if (floor == null) {
                return BackendServer.error("评论不存在");
            }
            Map<String, Object> topic = server.forum.topic(text(floor.get("bbsid")));
            return BackendServer.ok("floorinfo", floorView(floor, topic, text(body.get("userid"))),
                    "answerlist", answerViews(page(answersOf(text(floor.get("id"))), 0)));
        });

        // A further page of a floor's replies; pageNo counts from 0.
        server.route("Tieba/getmoreanswer", body -> {
            Map<String, Object> floor = floor(text(body.get("floorid")));
            if (floor == null) {
                return BackendServer.error("评论不存在");
            }
            return BackendServer.ok("answerlist", answerViews(page(answersOf(text(floor.get("id"))), number(body.get("pageNo")))));
        });

        // The topic's author deletes a floor (type 1) or a reply (type 2) of the topic.
        server.route("Tieba/deleteother", body -> {
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            if (!text(topic.get("userid")).equals(text(body.get("userid")))) {
                return BackendServer.error("只有楼主可以删除评论");
            }
            String targetid = text(body.get("targetid"));
            if ("2".equals(text(body.get("type")))) {
                for (Map<String, Object> floor : floorsOf(text(topic.get("id")))) {
                    List<Map<String, Object>> list = answersOf(text(floor.get("id")));
                    for (Map<String, Object> answer : list) {
                        if (answer.get("id").equals(targetid)) {
                            list.remove(answer);
                            addCount(topic, "commentnum", -1);
                            return BackendServer.ok();
                        }
                    }
                }
                return BackendServer.error("回复不存在");
            }
            Map<String, Object> floor = floor(targetid);
            if (floor == null || !topic.get("id").equals(floor.get("bbsid"))) {
                return BackendServer.error("评论不存在");
            }
            floorsOf(text(topic.get("id"))).remove(floor);
            List<Map<String, Object>> replies = answers.remove(targetid);
            floorLikes.remove(targetid);
            addCount(topic, "commentnum", -1 - (replies == null ? 0 : replies.size()));
            return BackendServer.ok();
        });

        // The topic's author closes a floor to replies (type 1) or opens it again (type 2).
        server.route("Tieba/bananswer", body -> {
            Map<String, Object> floor = floor(text(body.get("targetid")));
            if (floor == null) {
                return BackendServer.error("评论不存在");
            }
            Map<String, Object> topic = server.forum.topic(text(floor.get("bbsid")));
            if (topic == null || !text(topic.get("userid")).equals(text(body.get("userid")))) {
                return BackendServer.error("只有楼主可以禁言");
            }
            floor.put("jinyan", "1".equals(text(body.get("type"))) ? "1" : "0");
            return BackendServer.ok("jinyan", floor.get("jinyan"));
        });

        // Likes or unlikes a floor; islikes tells which it is now.
        server.route("Tieba/floorlikes", body -> {
            String userid = text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> floor = floor(text(body.get("floorid")));
            if (floor == null) {
                return BackendServer.error("评论不存在");
            }
            Set<String> likers = likersOf(text(floor.get("id")));
            boolean liked = !likers.remove(userid);
            if (liked) {
                likers.add(userid);
            }
            return BackendServer.ok("islikes", liked ? "1" : "0", "zannum", String.valueOf(likers.size()));
        });

        // Collects or uncollects a topic; isshoucang tells which it is now.
        server.route("Tieba/shoucang", body -> {
            String userid = text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            Set<String> collected = collectsOf(userid);
            boolean now = !collected.remove(text(topic.get("id")));
            if (now) {
                collected.add(text(topic.get("id")));
            }
            return BackendServer.ok("isshoucang", now ? "1" : "0");
        });

        // A topic the user read, put at the head of the user's history.
        server.route("Tieba/bbshistory", body -> {
            String userid = text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            List<String> read = historyOf(userid);
            read.remove(text(topic.get("id")));
            read.add(0, text(topic.get("id")));
            return BackendServer.ok();
        });

        server.route("Tieba/addsharenum", body -> {
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            addCount(topic, "sharenum", 1);
            return BackendServer.ok("sharenum", topic.get("sharenum"));
        });

        // A play of a video topic.
        server.route("Tieba/addviewcount", body -> {
            Map<String, Object> topic = server.forum.topic(text(body.get("bbsid")));
            if (topic == null) {
                return BackendServer.error("帖子不存在");
            }
            addCount(topic, "view_count", 1);
            return BackendServer.ok("view_count", topic.get("view_count"));
        });

        server.route("Tieba/reportvideo", body -> {
            String userid = text(body.get("userid"));
            if (server.user(userid) == null) {
                return BackendServer.error("请先登录");
            }
            if (server.forum.topic(text(body.get("objectid"))) == null) {
                return BackendServer.error("帖子不存在");
            }
            if (text(body.get("cause")).trim().isEmpty()) {
                return BackendServer.error("请输入举报内容");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("userid", userid);
            report.put("objectid", text(body.get("objectid")));
            report.put("cause", text(body.get("cause")));
            report.put("pics", text(body.get("pics")));
            report.put("addtime", now());
            reports.add(report);
            server.log("reportvideo " + report);
            return BackendServer.ok();
        });

        server.route("Gift/lst", body -> BackendServer.ok("list", giftTypes));

        // Gives num of a gift to another user; the price is taken from the giver's 粉币.
        server.route("Gift/givegifts", body -> {
            Map<String, Object> user = server.user(text(body.get("userid")));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> to = server.user(text(body.get("touserid")));
            if (to == null) {
                return BackendServer.error("用户不存在");
            }
            if (to == user) {
                return BackendServer.error("不能给自己送礼物");
            }
            Map<String, Object> gift = null;
            for (Map<String, Object> type : giftTypes) {
                if (type.get("id").equals(text(body.get("giftid")))) {
                    gift = type;
                }
            }
            if (gift == null) {
                return BackendServer.error("礼物不存在");
            }
            int num = Math.max(1, number(body.get("num")));
            int cost = number(gift.get("price")) * num;
            if (number(user.get("fenbi")) < cost) {
                return BackendServer.error("粉币不足，请先充值");
            }
            AccountApi.addFenbi(user, -cost);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("giveuserid", user.get("id"));
            record.put("giveusername", user.get("nickname"));
            record.put("touserid", to.get("id"));
            record.put("giftid", gift.get("id"));
            record.put("giftname", gift.get("title"));
            record.put("giftpic", gift.get("pic"));
            record.put("giftnum", String.valueOf(num));
            record.put("paymoney", String.valueOf(cost));
            record.put("addtime", now());
            given.add(record);
            server.log("givegifts " + record);
            return BackendServer.ok("fenbi", user.get("fenbi"));
        });
    }

    /** A new floor of the topic, numbered after the last. */
    public Map<String, Object> addFloor(Map<String, Object> topic, String userId, String content) {
        List<Map<String, Object>> list = floorsOf(text(topic.get("id")));
        int louceng = list.isEmpty() ? 1 : number(list.get(list.size() - 1).get("louceng")) + 1;
        Map<String, Object> floor = new LinkedHashMap<>();
        floor.put("id", String.valueOf(nextId++));
        floor.put("bbsid", topic.get("id"));
        floor.put("userid", userId);
        floor.put("content", content);
        floor.put("addtime", now());
        floor.put("louceng", String.valueOf(louceng));
        floor.put("jinyan", "0");
        list.add(floor);
        addCount(topic, "commentnum", 1);
        return floor;
    }

    /** A reply in the floor to the user targetId (the floor's writer when ""). */
    public Map<String, Object> addAnswer(Map<String, Object> floor, String userId, String targetId, String content) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", String.valueOf(nextId++));
        answer.put("floorid", floor.get("id"));
        answer.put("answeruserid", userId);
        answer.put("targetsuserid", targetId.isEmpty() ? floor.get("userid") : targetId);
        answer.put("content", content);
        answer.put("addtime", now());
        answersOf(text(floor.get("id"))).add(answer);
        Map<String, Object> topic = server.forum.topic(text(floor.get("bbsid")));
        if (topic != null) {
            addCount(topic, "commentnum", 1);
        }
        return answer;
    }

    /** A gift that can be given, its picture a plain square of the colour (0xRRGGBB). */
    public Map<String, Object> addGiftType(String title, int price, int color) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", String.valueOf(giftTypes.size() + 1));
        gift.put("title", title);
        gift.put("price", String.valueOf(price));
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        gift.put("pic", server.saveFile("gift" + gift.get("id") + ".png", png.toByteArray()));
        giftTypes.add(gift);
        return gift;
    }

    public List<Map<String, Object>> floorsOf(String topicId) {
        return floors.computeIfAbsent(topicId, key -> new ArrayList<>());
    }

    public List<Map<String, Object>> answersOf(String floorId) {
        return answers.computeIfAbsent(floorId, key -> new ArrayList<>());
    }

    public Set<String> collectsOf(String userId) {
        return collects.computeIfAbsent(userId, key -> new LinkedHashSet<>());
    }

    public List<String> historyOf(String userId) {
        return history.computeIfAbsent(userId, key -> new ArrayList<>());
    }

    public Map<String, Object> floor(String floorId) {
        for (List<Map<String, Object>> list : floors.values()) {
            for (Map<String, Object> floor : list) {
                if (floor.get("id").equals(floorId)) {
                    return floor;
                }
            }
        }
        return null;
    }

    private Set<String> likersOf(String floorId) {
        return floorLikes.computeIfAbsent(floorId, key -> new LinkedHashSet<>());
    }

    /** A floor as the reader sees it: its author, likes, and its first three replies. */
    private Map<String, Object> floorView(Map<String, Object> floor, Map<String, Object> topic, String readerId) {
        Map<String, Object> view = new LinkedHashMap<>(floor);
        view.put("userinfo", userinfo(floor.get("userid")));
        view.put("islouzhu", topic != null && text(topic.get("userid")).equals(floor.get("userid")) ? "1" : "0");
        Set<String> likers = likersOf(text(floor.get("id")));
        view.put("zannum", String.valueOf(likers.size()));
        view.put("isdianzan", likers.contains(readerId) ? "1" : "0");
        List<Map<String, Object>> replies = answersOf(text(floor.get("id")));
        view.put("countanswer", String.valueOf(replies.size()));
        view.put("answerlist", answerViews(replies.subList(0, Math.min(3, replies.size()))));
        return view;
    }

    private List<Map<String, Object>> answerViews(List<Map<String, Object>> list) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> answer : list) {
            Map<String, Object> view = new LinkedHashMap<>(answer);
            view.put("answeruserinfo", userinfo(answer.get("answeruserid")));
            view.put("targetsuserinfo", userinfo(answer.get("targetsuserid")));
            views.add(view);
        }
        return views;
    }

    private Map<String, Object> userinfo(Object userId) {
        Map<String, Object> user = server.user(userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("avatar", user == null ? "" : user.get("avatar"));
        info.put("nickname", user == null ? "" : user.get("nickname"));
        info.put("isvip", user == null || user.get("isvip") == null ? "0" : text(user.get("isvip")));
        return info;
    }

    private static void addCount(Map<String, Object> topic, String key, int add) {
        topic.put(key, String.valueOf(Math.max(0, number(topic.get(key)) + add)));
    }
}
