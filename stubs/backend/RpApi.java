/*
 * Backend stand-in, the red-packet library's server: each user's account as a sender (identity,
 * pay password, balance, cards bound for payments), the red packets he makes, their payment and
 * who opened them, and the money movements. Replies carry "code" ("0000" is success) and
 * "message". Payment can't be had here: a red packet is paid only once a test's own call has set
 * the stand-in paid (setPaid); until then every payment answers unpaid. The SMS codes it "sends"
 * are kept in lastSms.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class RpApi {

    public static final String SUCCESS = "0000";
    /** The most one red packet, or a group's total, may hold. */
    public static final BigDecimal MAX_MONEY = new BigDecimal("200");
    public static final int MAX_NUMBER = 100;
    private static final int PAGE_SIZE = 10;
    /** The banks served: number, name and the first digits of their debit cards. */
    private static final String[][] BANKS = {
            {"0102", "工商银行", "622202"}, {"0105", "建设银行", "621700"}, {"0103", "农业银行", "622848"},
            {"0104", "中国银行", "621661"}, {"0308", "招商银行", "622588"}};

    private final BackendServer server;
    /** Each user's account, by id: realName, identityNo, isComplete, isAuthentication, pwd, balance, cards. */
    public final Map<String, Map<String, Object>> accounts = new HashMap<>();
    public final Map<String, Map<String, Object>> envelopes = new LinkedHashMap<>();
    /** Money movements: user, tradeNo, tradeType, money (signed), time. */
    public final List<Map<String, Object>> trades = new ArrayList<>();
    /** What each SMS code was sent for, by the token or request id that goes with it. */
    private final Map<String, Map<String, Object>> sent = new HashMap<>();
    /** The last SMS code sent, as the phone would show it. */
    public String lastSms;
    private boolean paid;
    private int next = 1;
    private final Random random = new Random();

    RpApi(final BackendServer server) {
        this.server = server;
        route("userInfo", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                account.put("username", body.get("username"));
                account.put("usericon", body.get("usericon"));
                return accountView(account);
            }
        });
        route("sendSingleEnvelope", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                BigDecimal amount = money(body.get("amount"));
                if (amount == null || amount.compareTo(new BigDecimal("0.01")) < 0) {
                    return fail("请输入正确金额");
                }
                if (amount.compareTo(MAX_MONEY) > 0) {
                    return fail("单个红包金额不可超过" + MAX_MONEY + "元");
                }
                return newEnvelope(uid, account, 2, 1, amount, amount, body);
            }
        });
        route("sendGroupEnvelope", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                int number;
                try {
                    number = Integer.parseInt(String.valueOf(body.get("number")));
                } catch (NumberFormatException e) {
                    return fail("请输入正确个数");
                }
                if (number < 1 || number > MAX_NUMBER) {
                    return fail("红包个数须在1到" + MAX_NUMBER + "个之间");
                }
                BigDecimal amount = money(body.get("amount"));
                int type = "0".equals(String.valueOf(body.get("envelopeType"))) ? 0 : 1;
                if (amount == null || amount.signum() <= 0) {
                    return fail("请输入正确金额");
                }
                // Lucky: the amount is the total; normal: each packet's.
                BigDecimal total = type == 1 ? amount : amount.multiply(new BigDecimal(number));
                if (total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(number))) < 0) {
                    return fail("单个红包金额不可低于0.01元");
                }
                if (total.compareTo(MAX_MONEY) > 0) {
                    return fail("红包总金额不可超过" + MAX_MONEY + "元");
                }
                return newEnvelope(uid, account, type, number, total, type == 1 ? null : amount, body);
            }
        });
        route("sendPayVerifyCode", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                Map<String, Object> envelope = unpaid(uid, body.get("envelopeId"));
                if (envelope == null) {
                    return fail("红包不存在或已支付");
                }
                Map<String, Object> card = card(account, body.get("bankCardNo"));
                if (card == null) {
                    return fail("请选择已绑定的银行卡");
                }
                String token = send(uid, "pay", body.get("envelopeId") + "/" + body.get("bankCardNo"));
                return ok("token", token);
            }
        });
        route("payEnvelope", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                String id = String.valueOf(body.get("envelopeId"));
                Map<String, Object> envelope = unpaid(uid, id);
                if (envelope == null) {
                    return fail("红包不存在或已支付");
                }
                BigDecimal total = (BigDecimal) envelope.get("total");
                String payType = String.valueOf(body.get("payType"));
                if ("0".equals(payType)) {
                    if (account.get("pwd") == null) {
                        return fail("请先设置支付密码");
                    }
                    if (!account.get("pwd").equals(body.get("pwdOrCode"))) {
                        return fail("支付密码错误");
                    }
                    if (((BigDecimal) account.get("balance")).compareTo(total) < 0) {
                        return fail("零钱余额不足");
                    }
                } else if ("1".equals(payType)) {
                    Map<String, Object> code = sent.get(String.valueOf(body.get("extraToken")));
                    if (code == null || !uid.equals(code.get("user")) || !"pay".equals(code.get("kind"))
                            || !(id + "/" + body.get("bankCardNo")).equals(code.get("data"))
                            || !code.get("code").equals(body.get("pwdOrCode"))) {
                        return fail("验证码错误");
                    }
                    sent.remove(String.valueOf(body.get("extraToken")));
                } else if (!"2".equals(payType) && !"3".equals(payType)) {
                    return fail("请先添加银行卡");
                }
                if (!paid) {
                    server.log("rp: payment of " + id + " answered unpaid");
                    return fail("支付未完成，请重试");
                }
                envelope.put("paid", true);
                if ("0".equals(payType)) {
                    account.put("balance", ((BigDecimal) account.get("balance")).subtract(total));
                }
                trade(uid, "发红包", total.negate());
                return ok("envelopeId", id, "balance", yuan((BigDecimal) account.get("balance")));
            }
        });
        route("rpHistory", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                boolean received = "0".equals(String.valueOf(body.get("index")));
                List<Map<String, Object>> rows = new ArrayList<>();
                BigDecimal sum = BigDecimal.ZERO;
                int best = 0;
                for (Map<String, Object> envelope : envelopes.values()) {
                    if (received) {
                        for (Map<String, Object> grab : grabs(envelope)) {
                            if (uid.equals(grab.get("user"))) {
                                Map<String, Object> sender = server.user(envelope.get("sender"));
                                boolean isBest = uid.equals(best(envelope));
                                best += isBest ? 1 : 0;
                                sum = sum.add((BigDecimal) grab.get("money"));
                                rows.add(row("envelopeId", envelope.get("id"), "title", sender == null ? "" : sender.get("nickname"),
                                        "money", yuan((BigDecimal) grab.get("money")), "time", grab.get("time"),
                                        "status", isBest ? "手气最佳" : ""));
                            }
                        }
                    } else if (uid.equals(envelope.get("sender"))) {
                        int type = (Integer) envelope.get("type");
                        boolean isPaid = (Boolean) envelope.get("paid");
                        if (isPaid) {
                            sum = sum.add((BigDecimal) envelope.get("total"));
                        }
                        int number = (Integer) envelope.get("number");
                        int taken = grabs(envelope).size();
                        rows.add(row("envelopeId", envelope.get("id"), "title", type == 1 ? "拼手气红包" : type == 0 ? "普通红包" : "定向红包",
                                "money", yuan((BigDecimal) envelope.get("total")), "time", envelope.get("time"),
                                "status", !isPaid ? "未支付" : taken == number ? "已领完" : "已领取" + taken + "/" + number + "个"));
                    }
                }
                Map<String, Object> reply = page(rows, body);
                reply.put("totalMoney", yuan(sum));
                reply.put("totalNum", rows.size());
                reply.put("bestNum", best);
                return reply;
            }
        });
        route("tradeHistory", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                String type = String.valueOf(body.get("type"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = trades.size() - 1; i >= 0; i--) {
                    Map<String, Object> t = trades.get(i);
                    int sign = ((BigDecimal) t.get("money")).signum();
                    if (uid.equals(t.get("user")) && ("0".equals(type) || ("1".equals(type) ? sign > 0 : sign < 0))) {
                        rows.add(row("tradeNo", t.get("tradeNo"), "tradeType", t.get("tradeType"),
                                "tradeMoney", (sign > 0 ? "+" : "") + yuan((BigDecimal) t.get("money")),
                                "tradeTime", t.get("time"), "tradeState", "交易成功"));
                    }
                }
                return page(rows, body);
            }
        });
        route("bankList", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] bank : BANKS) {
                    list.add(row("bankNo", bank[0], "bankName", bank[1], "logo_url", ""));
                }
                return ok("bankList", list);
            }
        });
        route("submitCardNo", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                String cardNo = String.valueOf(body.get("cardNo"));
                String[] bank = bank(cardNo);
                if (bank == null) {
                    return fail("暂不支持该银行卡");
                }
                if (card(account, cardNo) != null) {
                    return fail("该银行卡已绑定");
                }
                // The holder is named only once his identity is confirmed; anyone else gives it.
                boolean confirmed = (Integer) account.get("isAuthentication") == 1;
                return ok("bankName", bank[1], "bankCardNo", cardNo, "bankNo", bank[0],
                        "realName", confirmed ? account.get("realName") : null,
                        "identityNo", confirmed ? account.get("identityNo") : null);
            }
        });
        route("sendCardVerifyCode", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                String[] bank = bank(String.valueOf(body.get("bankCardNo")));
                if (bank == null || !bank[0].equals(body.get("bankNo"))) {
                    return fail("暂不支持该银行卡");
                }
                if (isEmpty(body.get("realName")) || isEmpty(body.get("identityNo"))) {
                    return fail("请填写持卡人信息");
                }
                if ((Integer) account.get("isAuthentication") == 1 && (!account.get("realName").equals(body.get("realName"))
                        || !account.get("identityNo").equals(body.get("identityNo")))) {
                    return fail("请使用本人名下的银行卡");
                }
                if (!String.valueOf(body.get("mobile")).matches("1\\d{10}")) {
                    return fail("请输入正确的手机号");
                }
                String token = send(uid, "bind", body.get("bankCardNo") + "/" + body.get("mobile"));
                // The bind that follows is for this holder.
                sent.get(token).put("realName", body.get("realName"));
                sent.get(token).put("identityNo", body.get("identityNo"));
                return ok("mobileToken", token);
            }
        });
        route("bindCard", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                String token = String.valueOf(body.get("mobileToken"));
                Map<String, Object> code = sent.get(token);
                String cardNo = String.valueOf(body.get("bankCardNo"));
                if (code == null || !uid.equals(code.get("user")) || !"bind".equals(code.get("kind"))
                        || !(cardNo + "/" + body.get("mobile")).equals(code.get("data"))
                        || !code.get("code").equals(body.get("smsCode"))) {
                    return fail("验证码错误");
                }
                if ((!isEmpty(body.get("realName")) && !code.get("realName").equals(body.get("realName")))
                        || (!isEmpty(body.get("identityNo")) && !code.get("identityNo").equals(body.get("identityNo")))) {
                    return fail("请使用本人名下的银行卡");
                }
                if (card(account, cardNo) != null) {
                    return fail("该银行卡已绑定");
                }
                sent.remove(token);
                String[] bank = bank(cardNo);
                cards(account).add(row("bankCardNo", cardNo, "bankName", bank[1], "bankNo", bank[0],
                        "bankCardNoDesc", "尾号" + cardNo.substring(cardNo.length() - 4), "mobileNo", body.get("mobile"), "logo_url", ""));
                // A card in the holder's name confirms who he is.
                account.put("realName", code.get("realName"));
                account.put("identityNo", code.get("identityNo"));
                account.put("isComplete", 1);
                account.put("isAuthentication", 1);
                return ok();
            }
        });
        route("submitRealNameInfo", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                if (isEmpty(body.get("realName")) || !String.valueOf(body.get("identityNo")).matches("\\d{17}[\\dXx]")) {
                    return fail("请输入正确的姓名和身份证号");
                }
                if ((Integer) account.get("isAuthentication") == 1) {
                    return fail("您已完成实名认证");
                }
                account.put("realName", body.get("realName"));
                account.put("identityNo", body.get("identityNo"));
                account.put("isComplete", 1);
                return ok();
            }
        });
        route("sendSmsCode", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                boolean phoneOfCard = false;
                for (Map<String, Object> card : cards(account)) {
                    phoneOfCard |= card.get("mobileNo").equals(body.get("mobile"));
                }
                if (!phoneOfCard || !String.valueOf(body.get("realName")).equals(account.get("realName"))
                        || !String.valueOf(body.get("identityNo")).equals(account.get("identityNo"))) {
                    return fail("信息与绑定的银行卡不一致");
                }
                return ok("codeRequestId", send(uid, "auth", null));
            }
        });
        route("checkSmsCode", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                Map<String, Object> code = sent.get(String.valueOf(body.get("codeRequestId")));
                if (code == null || !uid.equals(code.get("user")) || !"auth".equals(code.get("kind"))
                        || !code.get("code").equals(body.get("code"))) {
                    return fail("验证码错误");
                }
                sent.remove(String.valueOf(body.get("codeRequestId")));
                account.put("isAuthentication", 1);
                // Allows one new pay password (resetPayPwd).
                String valiToken = UUID.randomUUID().toString().replace("-", "");
                account.put("valiToken", valiToken);
                return ok("valiToken", valiToken);
            }
        });
        route("setPwdWithIdentity", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                if (account.get("realName") != null) {
                    return fail("您已填写过个人信息");
                }
                if (isEmpty(body.get("realName")) || !String.valueOf(body.get("identityNo")).matches("\\d{17}[\\dXx]")) {
                    return fail("请输入正确的姓名和身份证号");
                }
                Object bad = checkPwd(body.get("pwd"));
                if (bad != null) {
                    return bad;
                }
                account.put("realName", body.get("realName"));
                account.put("identityNo", body.get("identityNo"));
                account.put("isComplete", 1);
                account.put("pwd", body.get("pwd"));
                return ok();
            }
        });
        route("setPwd", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                if ((Integer) account.get("isComplete") != 1) {
                    return fail("请先完善个人信息");
                }
                if (account.get("pwd") != null) {
                    return fail("您已设置过支付密码");
                }
                Object bad = checkPwd(body.get("pwd"));
                if (bad != null) {
                    return bad;
                }
                account.put("pwd", body.get("pwd"));
                return ok();
            }
        });
        route("updatePwd", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                if ((Integer) account.get("isAuthentication") != 1) {
                    return fail("请先完成实名认证");
                }
                Object bad = checkPwd(body.get("pwd"));
                if (bad != null) {
                    return bad;
                }
                account.put("pwd", body.get("pwd"));
                return ok();
            }
        });
        route("resetPayPwd", new Call() {
            public Object handle(String uid, Map<String, Object> account, Map<String, Object> body) {
                if (account.get("valiToken") == null || !account.get("valiToken").equals(body.get("valiToken"))) {
                    return fail("验证已失效，请重新验证身份");
                }
                Object bad = checkPwd(body.get("pwd"));
                if (bad != null) {
                    return bad;
                }
                account.remove("valiToken");
                account.put("pwd", body.get("pwd"));
                return ok();
            }
        });
    }

    /** Sets the payment stand-in paid (true) or unpaid; only a test's own call does. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A user's account, made when first asked for. */
    public synchronized Map<String, Object> account(String userId) {
        Map<String, Object> account = accounts.get(userId);
        if (account == null) {
            account = new HashMap<>();
            account.put("isComplete", 0);
            account.put("isAuthentication", 0);
            account.put("balance", BigDecimal.ZERO);
            account.put("cards", new ArrayList<Map<String, Object>>());
            accounts.put(userId, account);
        }
        return account;
    }

    /**
     * A paid red packet opened by a user (in the host's chat, which is not the library's): his
     * share, credited to his balance, or null when none is left for him.
     */
    public synchronized BigDecimal grab(String envelopeId, String userId) {
        Map<String, Object> envelope = envelopes.get(envelopeId);
        if (envelope == null || !(Boolean) envelope.get("paid")) {
            return null;
        }
        List<Map<String, Object>> grabs = grabs(envelope);
        int left = (Integer) envelope.get("number") - grabs.size();
        for (Map<String, Object> grab : grabs) {
            if (userId.equals(grab.get("user"))) {
                return null;
            }
        }
        if (left <= 0) {
            return null;
        }
        BigDecimal rest = (BigDecimal) envelope.get("total");
        for (Map<String, Object> grab : grabs) {
            rest = rest.subtract((BigDecimal) grab.get("money"));
        }
        BigDecimal money;
        if (left == 1) {
            money = rest;
        } else if (envelope.get("each") != null) {
            money = (BigDecimal) envelope.get("each");
        } else {
            // Lucky: between 0.01 and twice the average, leaving 0.01 for each one after.
            long cents = rest.movePointRight(2).longValue();
            long max = Math.min(cents - (left - 1), 2 * cents / left);
            money = new BigDecimal(1 + (long) (random.nextDouble() * Math.max(1, max - 1))).movePointLeft(2);
        }
        grabs.add(row("user", userId, "money", money, "time", now()));
        Map<String, Object> account = account(userId);
        account.put("balance", ((BigDecimal) account.get("balance")).add(money));
        trade(userId, "收红包", money);
        return money;
    }

    // ---- helpers

    private interface Call {
        Object handle(String uid, Map<String, Object> account, Map<String, Object> body) throws Exception;
    }

    /** A call of a signed-in user: his id and the token the host gave the library. */
    private void route(String name, final Call call) {
        server.route("rp/" + name, new BackendServer.Endpoint() {
            @Override
            public Object handle(Map<String, Object> body) throws Exception {
                String uid = String.valueOf(body.get("userid"));
                Map<String, Object> user = server.user(uid);
                if (user == null || !user.get("token").equals(body.get("thirdToken"))) {
                    return fail("登录已失效，请重新登录");
                }
                return call.handle(uid, account(uid), body);
            }
        });
    }

    private Map<String, Object> newEnvelope(String uid, Map<String, Object> account, int type, int number, BigDecimal total,
                                            BigDecimal each, Map<String, Object> body) {
        String id = "rp" + (next++);
        Map<String, Object> envelope = row("id", id, "sender", uid, "type", type, "number", number, "total", total,
                "each", each, "message", body.get("message"), "targetId", body.get("targetId"), "groupId", body.get("groupId"),
                "paid", false, "time", now(), "grabs", new ArrayList<Map<String, Object>>());
        envelopes.put(id, envelope);
        Map<String, Object> reply = accountView(account);
        reply.put("envelopeId", id);
        return reply;
    }

    /** The account as the pay screen reads it. */
    private Map<String, Object> accountView(Map<String, Object> account) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> card : cards(account)) {
            cards.add(row("bankCardNo", card.get("bankCardNo"), "bankName", card.get("bankName"),
                    "bankCardNoDesc", card.get("bankCardNoDesc"), "mobileNo", card.get("mobileNo"), "logo_url", card.get("logo_url")));
        }
        return ok("balance", yuan((BigDecimal) account.get("balance")), "realName", account.get("realName"),
                "isSupportAliPay", "1", "isSupportWeChatPay", "1", "bSetPwd", account.get("pwd") == null ? "1" : "0",
                "hasPwd", account.get("pwd") == null ? 0 : 1, "isAuthentication", account.get("isAuthentication"),
                "isComplete", account.get("isComplete"), "myBankcards", cards, "partner_name", server.wallet.partnerName);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(Map<String, Object> account) {
        return (List<Map<String, Object>>) account.get("cards");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> grabs(Map<String, Object> envelope) {
        return (List<Map<String, Object>>) envelope.get("grabs");
    }

    /** Who got the most of a packet all taken, or null. */
    private static Object best(Map<String, Object> envelope) {
        List<Map<String, Object>> grabs = grabs(envelope);
        if ((Integer) envelope.get("type") != 1 || grabs.size() < (Integer) envelope.get("number")) {
            return null;
        }
        Map<String, Object> best = grabs.get(0);
        for (Map<String, Object> grab : grabs) {
            if (((BigDecimal) grab.get("money")).compareTo((BigDecimal) best.get("money")) > 0) {
                best = grab;
            }
        }
        return best.get("user");
    }

    private static Map<String, Object> card(Map<String, Object> account, Object cardNo) {
        for (Map<String, Object> card : cards(account)) {
            if (card.get("bankCardNo").equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    private Map<String, Object> unpaid(String uid, Object envelopeId) {
        Map<String, Object> envelope = envelopes.get(String.valueOf(envelopeId));
        return envelope != null && uid.equals(envelope.get("sender")) && !(Boolean) envelope.get("paid") ? envelope : null;
    }

    private static String[] bank(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return null;
        }
        for (String[] bank : BANKS) {
            if (cardNo.startsWith(bank[2])) {
                return bank;
            }
        }
        return null;
    }

    /** Sends a new 6-digit code and gives the token that goes with it. */
    private String send(String uid, String kind, Object data) {
        lastSms = String.format("%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString().replace("-", "");
        sent.put(token, row("user", uid, "kind", kind, "data", data, "code", lastSms));
        server.log("rp: SMS code " + lastSms + " (" + kind + ")");
        return token;
    }

    private void trade(String uid, String type, BigDecimal money) {
        trades.add(row("user", uid, "tradeNo", "T" + System.currentTimeMillis() + trades.size(), "tradeType", type,
                "money", money, "time", now()));
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> body) {
        int page = Math.max(1, Integer.parseInt(String.valueOf(body.get("page"))));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return ok("pageCount", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE),
                "list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    private static Object checkPwd(Object pwd) {
        return pwd != null && String.valueOf(pwd).matches("\\d{6}") ? null : fail("请设置6位数字支付密码");
    }

    private static BigDecimal money(Object text) {
        try {
            BigDecimal m = new BigDecimal(String.valueOf(text).trim());
            return m.scale() > 2 ? null : m;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String yuan(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isEmpty(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> reply = row(keyValues);
        reply.put("code", SUCCESS);
        reply.put("message", "");
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        return row("code", "1001", "message", message);
    }
}
