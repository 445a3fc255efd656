/*
 * Backend stand-in, the wallet library's server (a payment service, which can't be had here):
 * each user's wallet, with its bound cards, pay password, identity, balance and records, and the
 * red packets whose details the wallet shows. The library reaches it under /index.php/wallet/
 * through backend.url, with the app's user id and token. Every reply carries "code" ("0000" on
 * success) and "message", and the account's state (isHasPwd, freezeExist, partner_name).
 * Money movements (recharge, withdrawal) answer unpaid unless a test sets paid.
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WalletApi {

    static final String SUCCESS = "0000";
    static final String SET_PAY_PWD = "1001";
    static final String CARD_INVALID = "1002";
    static final String AUTHEN_FAIL = "1005";
    static final String PAY_PWD_FREEZE = "1012";
    static final int PWD_TRIES = 3;

    /** Banks whose cards can be bound, by the first six digits of the card number. */
    static final String[][] BANKS = {
            {"622202", "工商银行"}, {"622848", "农业银行"}, {"621700", "建设银行"}, {"622588", "招商银行"}};
    /** Provinces and their cities: code, name, then city code and name pairs. */
    static final String[][] AREAS = {
            {"110000", "北京市", "110100", "北京市"},
            {"440000", "广东省", "440100", "广州市", "440300", "深圳市", "440400", "珠海市"},
            {"330000", "浙江省", "330100", "杭州市", "330200", "宁波市"}};

    /** Whether the bank pays: false answers every recharge and withdrawal unpaid. */
    private boolean paid = false;
    public String partnerName = "粉丝社区";
    /** A withdrawal's fee; "" withdraws free. */
    public String fee = "2.00";
    public String rechargeDayLimit = "20000.00";
    public String cardOrderLimit = "5000.00";
    /** The SMS gateway's outbox: the last code sent to each phone. */
    public final Map<String, String> sms = new HashMap<>();
    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, Envelope> envelopes = new LinkedHashMap<>();

    private final BackendServer server;
    private final Random random = new Random();
    private int serial = 1000;

    public static class Card {
        public String cardNo;
        public String bankName;
        public String phone;
        public String payOrderLimit;
        public String provinceCode = "";
        public String provinceName = "";
        public String cityCode = "";
        public String cityName = "";
        public int transferSuc;
    }

    public static class Record {
        public String name;
        public String time;
        /** Signed: in above zero, out below. */
        public BigDecimal money;
        public String state;
        public boolean frozen;
    }

    public static class Account {
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal rechargeLeft;
        public String payPwd;
        public int wrongTries;
        public String name;
        public String idCard;
        /** Set by a proved identity: the next setPayPwd may replace the password. */
        public boolean resetAllowed;
        public final List<Card> cards = new ArrayList<>();
        public final List<Record> records = new ArrayList<>();
        final Map<String, Map<String, String>> trades = new HashMap<>();
        final Map<String, Map<String, String>> requests = new HashMap<>();
        final List<String> authTokens = new ArrayList<>();
    }

    public static class Envelope {
        public String id;
        public String senderId;
        public String content;
        /** 0 normal, 1 lucky. */
        public int type;
        public int isGroup;
        public int total;
        public BigDecimal totalMoney;
        public long created = System.currentTimeMillis();
        public final List<Map<String, Object>> grabs = new ArrayList<>();
    }

    WalletApi(final BackendServer server) {
        this.server = server;
        route("bankCardList", (a, b) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card card : a.cards) {
                list.add(map("bankName", card.bankName, "bankCardNoDesc", last4(card.cardNo), "payOrderlimit", card.payOrderLimit,
                        "logo_url", "", "bankCardNo", card.cardNo));
            }
            return reply(a, SUCCESS, "", "list_m_debitCard", list, "remainingSingleLimit", money(a.rechargeLeft));
        });
        route("rechargeCode", (a, b) -> {
            Card card = card(a, b);
            BigDecimal amount = amount(b);
            if (card == null) {
                return reply(a, "3003", "请选择已绑定的银行卡");
            } else if (amount == null) {
                return reply(a, "3004", "请输入正确的金额");
            } else if (a.payPwd == null) {
                return reply(a, SET_PAY_PWD, "请先设置支付密码");
            } else if (amount.compareTo(a.rechargeLeft) > 0) {
                return reply(a, "3005", "超出今日充值额度");
            } else if (amount.compareTo(new BigDecimal(card.payOrderLimit)) > 0) {
                return reply(a, "3006", "超出该卡单笔充值限额");
            }
            String id = "R" + (serial++);
            a.trades.put(id, map("cardNo", card.cardNo, "amount", money(amount), "state", "pending"));
            return reply(a, SUCCESS, "", "trade_id", id);
        });
        route("rechargeConfirm", (a, b) -> {
            Map<String, String> trade = a.trades.get(String.valueOf(b.get("tradeId")));
            if (trade == null || !"pending".equals(trade.get("state"))) {
                return reply(a, "3007", "订单不存在或已处理");
            }
            BigDecimal amount = amount(b);
            if (!trade.get("cardNo").equals(b.get("bankCardNo")) || amount == null
                    || amount.compareTo(new BigDecimal(trade.get("amount"))) != 0) {
                return reply(a, "3008", "充值信息与订单不符");
            }
            Map<String, Object> refused = checkPwd(a, b);
            if (refused != null) {
                return refused;
            }
            if (!paid) {
                return reply(a, "3001", "银行扣款未成功，请稍后重试");
            }
            trade.put("state", "done");
            a.balance = a.balance.add(amount);
            a.rechargeLeft = a.rechargeLeft.subtract(amount);
            record(a, "充值", amount, "已到账", false);
            Card card = find(a, trade.get("cardNo"));
            return reply(a, SUCCESS, "充值成功", "surplusLimit", money(a.rechargeLeft), "crediCard", card.payOrderLimit);
        });
        route("depositInfo", (a, b) -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Card card : a.cards) {
                cards.add(map("bankCardNo", card.cardNo, "bankName", card.bankName, "bankCardNoDesc", last4(card.cardNo),
                        "logo_url", "", "provinceName", card.provinceName, "provinceCode", card.provinceCode,
                        "cityName", card.cityName, "cityCode", card.cityCode, "bankNo", card.cardNo.substring(0, 6),
                        "isTransferSuc", card.transferSuc));
            }
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (String[] area : AREAS) {
                provinces.add(map("areacode", area[0], "areaname", area[1]));
            }
            return reply(a, SUCCESS, "", "cards", cards, "limitTxt", "单笔最多可提现" + money(a.balance) + "元",
                    "canMaxMoney", money(a.balance), "fee", fee, "provinces", provinces);
        });
        route("deposit", (a, b) -> {
            Card card = card(a, b);
            BigDecimal amount = amount(b);
            int type = Integer.parseInt(String.valueOf(b.get("depositType")));
            if (card == null) {
                return reply(a, "3003", "请选择已绑定的银行卡");
            } else if (amount == null) {
                return reply(a, "3004", "请输入正确的金额");
            }
            Map<String, Object> refused = checkPwd(a, b);
            if (refused != null) {
                return refused;
            }
            BigDecimal charge = type == 0 && !fee.isEmpty() ? new BigDecimal(fee) : BigDecimal.ZERO;
            if (amount.compareTo(a.balance) > 0) {
                return reply(a, SUCCESS, "", "result", -1, "txt", "可提现余额不足");
            } else if (amount.compareTo(charge) < 0) {
                return reply(a, SUCCESS, "", "result", -1, "txt", "提现金额不能低于手续费");
            } else if (type == 1 && (empty(b.get("provinceCode")) || empty(b.get("cityCode")))) {
                return reply(a, SUCCESS, "", "result", -1, "txt", "请选择开户行所在省市");
            }
            if (!paid) {
                return reply(a, "3002", "银行转账未成功，请稍后重试");
            }
            a.balance = a.balance.subtract(amount);
            if (type == 1) {
                card.provinceCode = String.valueOf(b.get("provinceCode"));
                card.provinceName = String.valueOf(b.get("provinceName"));
                card.cityCode = String.valueOf(b.get("cityCode"));
                card.cityName = String.valueOf(b.get("cityName"));
                card.transferSuc = 1;
                record(a, "提现-" + card.bankName, amount.negate(), "处理中", true);
                return reply(a, SUCCESS, "", "result", 0, "txt", "提现申请已提交，预计1-3个工作日到账");
            }
            record(a, "提现-" + card.bankName, amount.negate(), "已到账，手续费" + money(charge) + "元", false);
            return reply(a, SUCCESS, "", "result", 1, "txt", "提现成功");
        });
        route("cityList", (a, b) -> {
            for (String[] area : AREAS) {
                if (area[0].equals(b.get("provinceCode"))) {
                    List<Map<String, Object>> cities = new ArrayList<>();
                    for (int i = 2; i + 1 < area.length; i += 2) {
                        cities.add(map("areacode", area[i], "areaname", area[i + 1]));
                    }
                    return reply(a, SUCCESS, "", "dataList", map("cityList", cities));
                }
            }
            return reply(a, "4001", "省份不存在");
        });
        route("accountInfo", (a, b) -> a.name == null ? reply(a, "4002", "您还未完成实名认证")
                : reply(a, SUCCESS, "", "realName", "*" + a.name.substring(1), "idCard", mask(a.idCard)));
        route("checkCard", (a, b) -> {
            String cardNo = String.valueOf(b.get("bankCardNo"));
            if (a.payPwd == null) {
                return reply(a, SET_PAY_PWD, "请先设置支付密码");
            } else if (a.wrongTries >= PWD_TRIES) {
                return reply(a, PAY_PWD_FREEZE, "支付密码已锁定");
            } else if (bank(cardNo) == null) {
                return reply(a, CARD_INVALID, "暂不支持该银行卡");
            } else if (find(a, cardNo) != null) {
                return reply(a, "4003", "该银行卡已绑定");
            }
            return reply(a, SUCCESS, bank(cardNo) + " 储蓄卡");
        });
        route("setPayPwd", (a, b) -> {
            String pwd = String.valueOf(b.get("payPwd"));
            if (!pwd.matches("\\d{6}")) {
                return reply(a, "2002", "支付密码须为6位数字");
            } else if (a.payPwd != null && !a.resetAllowed) {
                return reply(a, "2003", "已设置过支付密码");
            }
            setPwd(a, pwd);
            return reply(a, SUCCESS, "支付密码设置成功");
        });
        route("setPayPwdWithIdentity", (a, b) -> {
            String pwd = String.valueOf(b.get("payPwd"));
            if (!pwd.matches("\\d{6}")) {
                return reply(a, "2002", "支付密码须为6位数字");
            } else if (!identity(a, b, true)) {
                return reply(a, AUTHEN_FAIL, "身份信息与账户实名信息不一致");
            }
            setPwd(a, pwd);
            return reply(a, SUCCESS, "支付密码设置成功");
        });
        route("modifyPayPwd", (a, b) -> {
            String pwd = String.valueOf(b.get("payPwd"));
            if (!a.authTokens.remove(String.valueOf(b.get("valiToken")))) {
                return reply(a, "2004", "验证已失效，请重新验证身份");
            } else if (!pwd.matches("\\d{6}")) {
                return reply(a, "2002", "支付密码须为6位数字");
            }
            setPwd(a, pwd);
            return reply(a, SUCCESS, "支付密码修改成功");
        });
        route("identityAuth", (a, b) -> {
            boolean isNew = a.name == null;
            if (!identity(a, b, true)) {
                return reply(a, AUTHEN_FAIL, "身份信息与账户实名信息不一致");
            }
            String token = "V" + (serial++);
            a.authTokens.add(token);
            return reply(a, SUCCESS, "", "isNewUser", isNew ? "1" : "0", "authState", "1", "authReqCode", token);
        });
        route("getPwdCheckIdentity", (a, b) -> {
            if (a.name == null) {
                return reply(a, "4002", "您还未完成实名认证");
            } else if (!identity(a, b, false)) {
                return reply(a, AUTHEN_FAIL, "身份信息与账户实名信息不一致");
            }
            a.resetAllowed = true;
            return reply(a, SUCCESS, "");
        });
        route("getPwdSendCode", (a, b) -> {
            String phone = String.valueOf(b.get("phone"));
            if (a.name == null || !identity(a, b, false)) {
                return reply(a, AUTHEN_FAIL, "身份信息与账户实名信息不一致");
            }
            boolean known = false;
            for (Card card : a.cards) {
                known |= card.phone.equals(phone);
            }
            if (!known) {
                return reply(a, "2006", "手机号与绑卡预留手机号不一致");
            }
            return reply(a, SUCCESS, "", "requestCode", request(a, phone, map("phone", phone)));
        });
        route("getPwdCheckCode", (a, b) -> {
            if (!codeMatches(a, b)) {
                return reply(a, "2005", "验证码错误");
            }
            a.resetAllowed = true;
            return reply(a, SUCCESS, "");
        });
        route("checkPayPwd", (a, b) -> {
            Map<String, Object> refused = checkPwd(a, b);
            return refused != null ? refused : reply(a, SUCCESS, "", "remainTimes", PWD_TRIES - a.wrongTries);
        });
        route("tradeHistory", (a, b) -> {
            int type = Integer.parseInt(String.valueOf(b.get("type")));
            boolean frozen = "1".equals(String.valueOf(b.get("freezeMode")));
            int page = Integer.parseInt(String.valueOf(b.get("page")));
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = a.records.size() - 1; i >= 0; i--) {
                Record r = a.records.get(i);
                if (r.frozen == frozen && (type == 0 || (type == 1) == (r.money.signum() > 0))) {
                    all.add(map("tradeName", r.name, "tradeTime", r.time, "tradeState", r.state,
                            "tradeMoney", (r.money.signum() > 0 ? "+" : "") + money(r.money)));
                }
            }
            int from = Math.min((page - 1) * 10, all.size());
            return reply(a, SUCCESS, "", "list", all.subList(from, Math.min(from + 10, all.size())),
                    "pageCount", (all.size() + 9) / 10);
        });
        route("supportBanks", (a, b) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] bank : BANKS) {
                list.add(map("bankName", bank[1], "logo_url", "", "limitDesc", "单笔限额" + cardOrderLimit + "元"));
            }
            return reply(a, SUCCESS, "", "list", list);
        });
        route("bindCardCode", (a, b) -> {
            String cardNo = String.valueOf(b.get("bankCardNo"));
            String phone = String.valueOf(b.get("phone"));
            if (bank(cardNo) == null) {
                return reply(a, CARD_INVALID, "暂不支持该银行卡");
            } else if (find(a, cardNo) != null) {
                return reply(a, "4003", "该银行卡已绑定");
            } else if (a.name != null && !identity(a, b, false)) {
                return reply(a, AUTHEN_FAIL, "持卡人须为账户实名本人");
            } else if (!phone.matches("1\\d{10}")) {
                return reply(a, "2007", "请输入正确的手机号");
            }
            return reply(a, SUCCESS, "", "requestCode", request(a, phone, map("cardNo", cardNo, "phone", phone,
                    "name", String.valueOf(b.get("name")), "idCard", String.valueOf(b.get("idCard")))));
        });
        route("bindCard", (a, b) -> {
            if (!codeMatches(a, b)) {
                return reply(a, "2005", "验证码错误");
            }
            Map<String, String> request = a.requests.remove(String.valueOf(b.get("requestCode")));
            if (find(a, request.get("cardNo")) != null) {
                return reply(a, "4003", "该银行卡已绑定");
            }
            if (a.name == null) {
                a.name = request.get("name");
                a.idCard = request.get("idCard");
            }
            Card card = new Card();
            card.cardNo = request.get("cardNo");
            card.bankName = bank(card.cardNo);
            card.phone = request.get("phone");
            card.payOrderLimit = cardOrderLimit;
            a.cards.add(card);
            return reply(a, SUCCESS, "绑卡成功");
        });
        route("rpDetail", (a, b) -> {
            Envelope e = envelopes.get(String.valueOf(b.get("rpId")));
            if (e == null) {
                return reply(a, "5001", "红包不存在");
            }
            int page = Integer.parseInt(String.valueOf(b.get("page")));
            String me = String.valueOf(b.get("userId"));
            BigDecimal received = BigDecimal.ZERO;
            String mine = "";
            List<Map<String, Object>> history = new ArrayList<>();
            for (Map<String, Object> grab : e.grabs) {
                received = received.add((BigDecimal) grab.get("money"));
                if (me.equals(grab.get("userId"))) {
                    mine = money((BigDecimal) grab.get("money"));
                }
                history.add(map("nickname", grab.get("nickname"), "activateTime", grab.get("time"),
                        "moneyYuan", money((BigDecimal) grab.get("money")), "isBLuck", grab.get("best")));
            }
            int from = Math.min((page - 1) * 10, history.size());
            Map<String, Object> sender = server.user(e.senderId);
            String grabTimes = "";
            if (e.grabs.size() == e.total && e.total > 0) {
                long seconds = ((Long) e.grabs.get(e.grabs.size() - 1).get("at") - e.created) / 1000;
                grabTimes = seconds < 60 ? seconds + "秒" : seconds / 60 + "分钟";
            }
            return reply(a, SUCCESS, "", "custUid", e.senderId, "username", sender == null ? "" : sender.get("nickname"),
                    "avatar", sender == null ? "" : sender.get("avatar"), "content", e.content, "type", e.type,
                    "isGroup", e.isGroup, "isSelf", me.equals(e.senderId) ? 1 : 0, "total", e.total,
                    "receTotal", e.grabs.size(), "hasLeft", e.total - e.grabs.size(), "totalMoney", money(e.totalMoney),
                    "recTotalMoney", money(received), "grabMoney", mine, "grabTimes", grabTimes,
                    "pageCount", (history.size() + 9) / 10,
                    "receiveHistory", history.subList(from, Math.min(from + 10, history.size())));
        });
    }

    /** Makes the bank pay (or refuse) the recharges and withdrawals that follow. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A red packet sent (and paid for) by a user; its money is handed out by grab. */
    public synchronized Envelope createEnvelope(String senderId, int type, int isGroup, int total, String totalMoney, String content) {
        Envelope e = new Envelope();
        e.id = "E" + (serial++);
        e.senderId = senderId;
        e.type = type;
        e.isGroup = isGroup;
        e.total = total;
        e.totalMoney = new BigDecimal(totalMoney);
        e.content = content;
        envelopes.put(e.id, e);
        return e;
    }

    /** A user takes a share of a red packet: it goes into the user's balance. */
    public synchronized void grab(Envelope e, String userId, String share) {
        BigDecimal money = new BigDecimal(share);
        Map<String, Object> user = server.user(userId);
        e.grabs.add(map("userId", userId, "nickname", user.get("nickname"), "money", money, "best", 0,
                "time", now(), "at", System.currentTimeMillis()));
        if (e.type == 1 && e.grabs.size() == e.total) {
            Map<String, Object> best = e.grabs.get(0);
            for (Map<String, Object> grab : e.grabs) {
                if (((BigDecimal) grab.get("money")).compareTo((BigDecimal) best.get("money")) > 0) {
                    best = grab;
                }
            }
            best.put("best", 1);
        }
        Account a = account(userId);
        a.balance = a.balance.add(money);
        record(a, "红包", money, "已入账", false);
    }

    /** The user's wallet, opened on first use. */
    public synchronized Account account(String userId) {
        Account a = accounts.get(userId);
        if (a == null) {
            a = new Account();
            a.rechargeLeft = new BigDecimal(rechargeDayLimit);
            accounts.put(userId, a);
        }
        return a;
    }

    // ------------------------------------------------------------------------------------------

    interface Call {
        Map<String, Object> handle(Account a, Map<String, Object> body);
    }

    /** A call of a signed-in user: the app's user id and token. */
    private void route(String name, final Call call) {
        server.route("wallet/" + name, body -> {
            Map<String, Object> user = server.user(body.get("userId"));
            if (user == null || !user.get("token").equals(body.get("thirdToken"))) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("code", "0401");
                reply.put("message", "登录已失效，请重新登录");
                return reply;
            }
            server.log("wallet/" + name + " " + body.get("userId"));
            return call.handle(account(String.valueOf(body.get("userId"))), body);
        });
    }

    private Map<String, Object> reply(Account a, String code, String message, Object... keyValues) {
        Map<String, Object> reply = map("code", code, "message", message);
        reply.putAll(map(keyValues));
        boolean frozen = false;
        for (Record r : a.records) {
            frozen |= r.frozen;
        }
        reply.put("isHasPwd", a.payPwd == null ? 0 : 1);
        reply.put("freezeExist", frozen);
        reply.put("partner_name", partnerName);
        return reply;
    }

    /** null when the pay password is right; else the refusal (model 2 once it is locked). */
    private Map<String, Object> checkPwd(Account a, Map<String, Object> b) {
        if (a.payPwd == null) {
            return reply(a, SET_PAY_PWD, "请先设置支付密码");
        } else if (a.wrongTries >= PWD_TRIES) {
            return reply(a, PAY_PWD_FREEZE, "支付密码已锁定，请找回支付密码", "model", 2);
        } else if (!a.payPwd.equals(b.get("payPwd"))) {
            a.wrongTries++;
            if (a.wrongTries >= PWD_TRIES) {
                return reply(a, PAY_PWD_FREEZE, "支付密码错误次数过多，已被锁定", "model", 2);
            }
            return reply(a, "2001", "支付密码错误，还可以输入" + (PWD_TRIES - a.wrongTries) + "次", "model", 1);
        }
        a.wrongTries = 0;
        return null;
    }

    private void setPwd(Account a, String pwd) {
        a.payPwd = pwd;
        a.wrongTries = 0;
        a.resetAllowed = false;
    }

    /** The name and ID number match the account's; an account without them takes them if set. */
    private boolean identity(Account a, Map<String, Object> b, boolean set) {
        String name = String.valueOf(b.get("name"));
        String idCard = String.valueOf(b.get("idCard"));
        if (a.name == null) {
            if (set && !name.isEmpty() && idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
                a.name = name;
                a.idCard = idCard;
                return true;
            }
            return false;
        }
        return a.name.equals(name) && a.idCard.equalsIgnoreCase(idCard);
    }

    /** Sends an SMS code to the phone; the request it answers is kept under a new requestCode. */
    private String request(Account a, String phone, Map<String, Object> fields) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        Map<String, String> request = new HashMap<>();
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            request.put(f.getKey(), String.valueOf(f.getValue()));
        }
        request.put("code", code);
        String requestCode = "Q" + (serial++);
        a.requests.put(requestCode, request);
        return requestCode;
    }

    private boolean codeMatches(Account a, Map<String, Object> b) {
        Map<String, String> request = a.requests.get(String.valueOf(b.get("requestCode")));
        return request != null && request.get("code").equals(b.get("smsCode"));
    }

    private void record(Account a, String name, BigDecimal money, String state, boolean frozen) {
        Record r = new Record();
        r.name = name;
        r.time = now();
        r.money = money;
        r.state = state;
        r.frozen = frozen;
        a.records.add(r);
    }

    private Card card(Account a, Map<String, Object> b) {
        return find(a, String.valueOf(b.get("bankCardNo")));
    }

    private static Card find(Account a, String cardNo) {
        for (Card card : a.cards) {
            if (card.cardNo.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    private static String bank(String cardNo) {
        for (String[] bank : BANKS) {
            if (cardNo.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return null;
    }

    /** The amount sent, when it is a number above zero with at most two decimals. */
    private static BigDecimal amount(Map<String, Object> b) {
        try {
            BigDecimal amount = new BigDecimal(String.valueOf(b.get("amount")).trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(Object o) {
        return o == null || String.valueOf(o).isEmpty();
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String last4(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }

    private static String mask(String idCard) {
        return idCard.charAt(0) + idCard.substring(1, idCard.length() - 1).replaceAll(".", "*") + idCard.charAt(idCard.length() - 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keyValues) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(String.valueOf(keyValues[i]), (V) keyValues[i + 1]);
        }
        return m;
    }
}
