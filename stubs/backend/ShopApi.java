/*
 * Backend stand-in, shop: coin packages, first recharge, VIP, products and orders, payments' notify urls.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        coinRoutes(server);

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

    // ---- Coins, first recharge, VIP, boost orders, records and the payments' notify urls ----

    /** Coin packages of the buy screen (Interface/coin): price in yuan, fenbi. */
    public final List<Map<String, Object>> coinPackages = new ArrayList<>();
    /** The first-recharge bundle: fenbi1 + fenbi2 粉币 for price yuan, once a user. */
    public int firstFenbi1 = 1000;
    public int firstFenbi2 = 500;
    public String firstPrice = "1";
    public final Set<String> firstRecharged = new HashSet<>();
    /** VIP plans (up_level, need_money, buy_months), privileges (leixing, tequan, imgurl), discount shown. */
    public final List<Map<String, Object>> vipPlans = new ArrayList<>();
    public final List<Map<String, Object>> vipPrivileges = new ArrayList<>();
    public String vipDazhe = "9";
    /** A user's VIP: userid → level and the time it ends (ms). */
    public final Map<String, Map<String, Object>> vips = new HashMap<>();
    /** A user's boost orders and 粉币 records, newest first. */
    public final Map<String, List<Map<String, Object>>> orders = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** Trade numbers already credited, so that a repeated notice credits nothing. */
    public final Set<String> paidTrades = new HashSet<>();

    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private void coinRoutes(final BackendServer server) {
        coinPackage("6", 6000);
        coinPackage("30", 30000);
        coinPackage("68", 70000);
        coinPackage("128", 135000);
        coinPackage("328", 350000);
        coinPackage("648", 700000);
        vipPlan("1", "30", "1");
        vipPlan("2", "80", "3");
        vipPlan("3", "150", "6");
        vipPlan("4", "280", "12");
        vipPrivilege("折扣", "购买粉币" + vipDazhe + "折");
        vipPrivilege("标识", "专属VIP标识");
        vipPrivilege("客服", "专属客服");

        server.route("Interface/coin", body -> BackendServer.ok("list", coinPackages));

        server.route("Interface/firstRecharge", body -> BackendServer.ok("fenbi1", firstFenbi1, "fenbi2", firstFenbi2,
                "price", firstPrice, "status", firstRecharged.contains(String.valueOf(body.get("userid"))) ? "1" : "0"));

        server.route("Interface/openvipinfo", body -> {
            Map<String, Object> userinfo = new LinkedHashMap<>();
            userinfo.put("dazhe", vipDazhe);
            Map<String, Object> vip = vips.get(String.valueOf(body.get("userid")));
            long left = vip == null ? 0 : (Long) vip.get("until") - System.currentTimeMillis();
            userinfo.put("isvip", left > 0 ? "1" : "0");
            userinfo.put("shengyu", left > 0 ? (double) left / DAY : 0);
            userinfo.put("vip_level", left > 0 ? vip.get("level") : "0");
            return BackendServer.ok("userinfo", userinfo, "openvipinfo", vipPlans, "tequan", vipPrivileges);
        });

        server.route("Interface/submitorder", body -> {
            Map<String, Object> user = server.user(body.get("userid"));
            if (user == null) {
                return BackendServer.error("请先登录");
            }
            Map<String, Object> product = null;
            for (Map<String, Object> p : products) {
                if (String.valueOf(p.get("id")).equals(String.valueOf(body.get("productid")))) {
                    product = p;
                }
            }
            if (product == null) {
                return BackendServer.error("商品不存在");
            }
            int num = Integer.parseInt(String.valueOf(body.get("shuafen_num")));
            int need = Integer.parseInt(String.valueOf(body.get("needfenbi")));
            String content = String.valueOf(body.get("content")).trim();
            if (num < Integer.parseInt(String.valueOf(product.get("minsellnum")))) {
                return BackendServer.error("购买个数不能低于" + product.get("minsellnum"));
            }
            if (content.isEmpty()) {
                return BackendServer.error("请按要求输入ID");
            }
            if (need <= 0 || Integer.parseInt(String.valueOf(user.get("fenbi"))) < need) {
                return BackendServer.error("粉币不足");
            }
            AccountApi.addFenbi(user, -need);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("title", product.get("title"));
            order.put("shuafen_num", String.valueOf(num));
            order.put("needfenbi", String.valueOf(need));
            order.put("content", content);
            order.put("date", now());
            order.put("status", 0);
            list(orders, user).add(0, order);
            record(user, "-" + need, "购买" + product.get("title"));
            server.log("submitorder " + user.get("id") + " " + product.get("title") + " x" + num + " -" + need);
            return BackendServer.ok();
        });

        server.route("Interface/orders", body -> page(orders, body));
        server.route("Interface/getintegralrecord", body -> page(records, body));

        // The payment services' notices: the amount paid (total_fee in fen, or Alipay's
        // total_amount in yuan) under the trade number, the buyer and what was bought in the url.
        server.route("Interface/recharge_wxpay", body -> coinsPaid(server, body));
        server.route("Interface/alipay_notify_url", body -> coinsPaid(server, body));
        server.route("Interface/recharge_qq", body -> coinsPaid(server, body));
        server.route("Home/Interface/wxpay_vip", body -> vipPaid(server, body));
        server.route("Home/Interface/alipay_vip", body -> vipPaid(server, body));
        server.route("Home/Interface/qqpay_vip", body -> vipPaid(server, body));
    }

    private Object coinsPaid(BackendServer server, Map<String, Object> body) {
        Map<String, Object> user = server.user(body.get("userid"));
        String trade = String.valueOf(body.get("out_trade_no"));
        if (user == null) {
            return BackendServer.error("用户不存在");
        }
        if (!paidTrades.add(trade)) {
            return BackendServer.ok();
        }
        double paid = paidYuan(body);
        int fenbi;
        if ("0".equals(String.valueOf(body.get("remarks")))) {
            if (firstRecharged.contains(String.valueOf(user.get("id"))) || paid < Double.parseDouble(firstPrice)) {
                return BackendServer.error("首充无效");
            }
            firstRecharged.add(String.valueOf(user.get("id")));
            fenbi = firstFenbi1 + firstFenbi2;
        } else if (body.get("fenbi") != null) {
            fenbi = Integer.parseInt(String.valueOf(body.get("fenbi")));
        } else {
            fenbi = (int) Math.round(paid * 1000);
            for (Map<String, Object> p : coinPackages) {
                if (Double.parseDouble(String.valueOf(p.get("price"))) == paid) {
                    fenbi = (Integer) p.get("fenbi");
                }
            }
        }
        AccountApi.addFenbi(user, fenbi);
        addCoinOrder(user, fenbi);
        record(user, "+" + fenbi, "0".equals(String.valueOf(body.get("remarks"))) ? "超值首充" : "购买粉币");
        server.log("coins paid " + user.get("id") + " " + paid + " +" + fenbi);
        return BackendServer.ok();
    }

    private Object vipPaid(BackendServer server, Map<String, Object> body) {
        Map<String, Object> user = server.user(body.get("userid"));
        if (user == null) {
            return BackendServer.error("用户不存在");
        }
        if (!paidTrades.add(String.valueOf(body.get("out_trade_no")))) {
            return BackendServer.ok();
        }
        double paid = paidYuan(body);
        for (Map<String, Object> plan : vipPlans) {
            if (Double.parseDouble(String.valueOf(plan.get("need_money"))) == paid) {
                String id = String.valueOf(user.get("id"));
                Map<String, Object> vip = vips.get(id);
                long from = vip == null ? System.currentTimeMillis() : Math.max(System.currentTimeMillis(), (Long) vip.get("until"));
                vip = new HashMap<>();
                vip.put("level", plan.get("up_level"));
                vip.put("until", from + Integer.parseInt(String.valueOf(plan.get("buy_months"))) * 30 * DAY);
                vips.put(id, vip);
                server.log("vip paid " + id + " level " + plan.get("up_level"));
                return BackendServer.ok();
            }
        }
        return BackendServer.error("没有该价格的VIP套餐");
    }

    private static double paidYuan(Map<String, Object> body) {
        if (body.get("total_amount") != null) {
            return Double.parseDouble(String.valueOf(body.get("total_amount")));
        }
        return Integer.parseInt(String.valueOf(body.get("total_fee"))) / 100.0;
    }

    private Object page(Map<String, List<Map<String, Object>>> all, Map<String, Object> body) {
        List<Map<String, Object>> items = all.get(String.valueOf(body.get("userid")));
        int pageNo = body.get("pageNo") == null ? 1 : Integer.parseInt(String.valueOf(body.get("pageNo")));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (pageNo - 1) * PAGE_SIZE; items != null && i < items.size() && page.size() < PAGE_SIZE; i++) {
            page.add(items.get(i));
        }
        return BackendServer.ok("list", page);
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> all, Map<String, Object> user) {
        return all.computeIfAbsent(String.valueOf(user.get("id")), k -> new ArrayList<>());
    }

    /** Keeps a 粉币 record of a user: the change ("+n"/"-n") and what it was for. */
    public void record(Map<String, Object> user, String change, String remark) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("integralrecord", change);
        item.put("remark", remark);
        item.put("time", now());
        list(records, user).add(0, item);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private void coinPackage(String price, int fenbi) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("price", price);
        p.put("fenbi", fenbi);
        coinPackages.add(p);
    }

    private void vipPlan(String level, String money, String months) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("up_level", level);
        p.put("need_money", money);
        p.put("buy_months", months);
        vipPlans.add(p);
    }

    private void vipPrivilege(String leixing, String tequan) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("leixing", leixing);
        p.put("tequan", tequan);
        p.put("imgurl", "");
        vipPrivileges.add(p);
    }
}
