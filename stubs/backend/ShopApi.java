/*
 * Backend stand-in, shop: coin packages, first recharge, VIP, products and orders, payments' notify urls.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApi {

    /** The catalogue (Interface/products), in the order it is shown. */
    public final List<Map<String, Object>> products = new ArrayList<>();
    /** Coin purchases, oldest first: userid, nickname, fenbi (Interface/newestorders shows the last ones). */
    public final List<Map<String, Object>> coinOrders = new ArrayList<>();

    private final BackendServer server;

    ShopApi(final BackendServer server) {
        this.server = server;
        addProduct("1", "快手粉丝", "1", "1", 100, "请输入快手ID", shuafen("100", "100", "1000", "1000"));
        addProduct("2", "快手点赞", "1", "1", 50, "请输入作品链接", shuafen("100", "100", "500", "500"));
        addProduct("3", "快手播放", "2", "1", 500, "请输入作品链接", shuafen("1000", "1000", "10000", "10000"));

        server.route("Interface/products", body -> BackendServer.ok("productlist", products));

        server.route("Interface/newestorders", body -> {
            // The last ten, oldest first (the app puts each in front, so the newest shows first).
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> order : coinOrders.subList(Math.max(0, coinOrders.size() - 10), coinOrders.size())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("nickname", order.get("nickname"));
                item.put("fenbi", order.get("fenbi"));
                list.add(item);
            }
            return BackendServer.ok("list", list);
        });
    }

    /** Keeps a finished coin purchase of a user. */
    public void addCoinOrder(Map<String, Object> user, int fenbi) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userid", user.get("id"));
        order.put("nickname", user.get("nickname"));
        order.put("fenbi", fenbi);
        synchronized (server) {
            coinOrders.add(order);
        }
    }

    private void addProduct(String id, String title, String inputtype, String relationJf, int minsellnum,
                            String inputtips, List<Map<String, Object>> shuafen) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("id", id);
        product.put("title", title);
        product.put("icon", "");
        product.put("num_keshua", "100000");
        product.put("relation_jf", relationJf);
        product.put("shuafen", shuafen);
        product.put("prompt", "下单后24小时内到账");
        product.put("course", "<p>复制" + title.substring(0, 2) + "ID或作品链接，粘贴到输入框后下单。</p>");
        product.put("inputtype", inputtype);
        product.put("inputtips", inputtips);
        product.put("tag", "真人,秒到");
        product.put("minsellnum", minsellnum);
        product.put("tips", "");
        products.add(product);
    }

    /** Boost options from pairs: num_shua, num_fenbi. */
    private static List<Map<String, Object>> shuafen(String... pairs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("num_shua", pairs[i]);
            option.put("num_fenbi", pairs[i + 1]);
            option.put("descrip", "");
            list.add(option);
        }
        return list;
    }
}
