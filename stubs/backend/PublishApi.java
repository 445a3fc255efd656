/*
 * Backend stand-in, publishing: uploads and new topics.
 */
package backend;

import java.util.Map;

public class PublishApi {

    /** 粉币 that pinning a new topic costs: needfenbi for 24 hours, needfenbi2 for 5 minutes. */
    public int needfenbi = 100;
    public int needfenbi2 = 20;

    PublishApi(final BackendServer server) {

        server.route("Tieba/getsettopjf", body -> BackendServer.ok("needfenbi", needfenbi, "needfenbi2", needfenbi2));

        // A file sent as the multipart part "file": kept by the server, its url answered as path.
        server.route("Tieba/uploadimages", body -> {
            if (!(body.get("file") instanceof byte[])) {
                return BackendServer.error("请选择要上传的文件");
            }
            String name = ForumApi.text(body.get("file_filename"));
            String url = server.saveFile(name.isEmpty() ? "file" : name, (byte[]) body.get("file"));
            server.log("upload " + url);
            return BackendServer.ok("path", url);
        });

        // A new topic: type 0 text, 1 images (filesurl: the image urls joined by ","), 2 a video
        // (filesurl: its url; firstframe: its cover, width x height). settop "1" pins it for
        // settoptype 1 (24 hours) or 2 (5 minutes) and takes that price from the user's 粉币.
        server.route("Tieba/createnewbbs", body -> {
            Map<String, Object> user = server.user(ForumApi.text(body.get("userid")));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            String type = ForumApi.text(body.get("type"));
            String toptype = ForumApi.text(body.get("settoptype"));
            boolean settop = "1".equals(ForumApi.text(body.get("settop")));
            int cost = !settop ? 0 : "2".equals(toptype) ? needfenbi2 : needfenbi;
            if (Integer.parseInt(String.valueOf(user.get("fenbi"))) < cost) {
                return BackendServer.error("粉币不足，请先充值");
            }
            Map<String, Object> topic = server.forum.addTopic((String) user.get("id"), type, ForumApi.text(body.get("title")));
            topic.put("content", ForumApi.text(body.get("content")));
            topic.put("localplace", ForumApi.text(body.get("localplace")));
            topic.put("longitude", ForumApi.text(body.get("longitude")));
            topic.put("latitude", ForumApi.text(body.get("latitude")));
            String files = ForumApi.text(body.get("filesurl"));
            if ("2".equals(type)) {
                topic.put("video", files);
                topic.put("firstframe", ForumApi.text(body.get("firstframe")));
                topic.put("firstwidth", ForumApi.text(body.get("width")));
                topic.put("firstheight", ForumApi.text(body.get("height")));
            } else {
                for (String url : files.split(",")) {
                    if (!url.trim().isEmpty()) {
                        server.forum.addImage(topic, url.trim());
                    }
                }
            }
            if (settop) {
                AccountApi.addFenbi(user, -cost);
                server.forum.pin(topic, toptype);
            }
            server.log("createnewbbs " + topic.get("id") + " by " + user.get("id") + (settop ? " pinned -" + cost : ""));
            return BackendServer.ok();
        });
    }
}
