/*
 * Collects the server endpoints as static String constants, each built by appending a path to one
 * base host, except one absolute payment address. All operands are compile-time constants, so each
 * URL is inlined into the classes that use it, and changing the host needs those classes
 * recompiled. Several constants are String.format templates whose %s slots are filled in the order
 * they appear in the path. The others are complete as they stand.
 */
package com.dalsafen.tuoxiangl.network;

public class Api {


    /**
     * Root for the endpoints below. BASE_URL and HOST are aliases of it, so editing this one value
     * moves every endpoint except WEI_XIN_PAU_URL, which is absolute.
     */
    public static final String BASE_HOST_QA = "https://api.backend.example/index.php/";

    /**
     * Unlike the other paths, this one ends with a slash, so a value concatenated onto it forms
     * the next path segment.
     */
    public static final String UPDATE_APP = BASE_HOST_QA + "Interface/update/version/";

    public static final String BASE_URL = BASE_HOST_QA;

    public static final String LOGIN_BY_PHONE = BASE_HOST_QA + "Interface/mobileLogin";//验证码登陆

    public static final String LOGIN_THIRD_URL = BASE_HOST_QA + "Interface/login";//第三方登陆

    public static final String SEND_CODE = BASE_HOST_QA + "Interface/sendCode";//发送验证码

    public static final String GET_SIGN_URL = BASE_HOST_QA + "Interface/check";//获取积分签到

    public static final String USER_COIN = BASE_HOST_QA + "Interface/getUserCoin";//用户的积分和粉币

    public static final String FANS_LIST_URL = BASE_HOST_QA + "Tieba/fanslist";//粉丝列表

    public static final String FOLLOW_LIST_URL = BASE_HOST_QA + "Tieba/followlist";//关注列表

    public static final String HUFEN_LIST = BASE_HOST_QA + "Tieba/bbsuserlist";//互粉列表

    public static final String NOTICE_URL = BASE_HOST_QA + "Interface/notice";//通知

    public static final String FOLLOWACTION_URL = BASE_HOST_QA + "Tieba/followaction";//关注

    public static final String PINGFEN_FENBI_URL = BASE_HOST_QA + "Interface/pingfen_addfenbi";//签到、获得评分积粉币

    public static final String GOTO_SET_TOP_JF = BASE_HOST_QA + "Tieba/settopbbs"; //置顶BBS接口（花费积分）

    public static final String GET_SET_TOP_JF = BASE_HOST_QA + "Tieba/getsettopjf"; // 置顶所需积分查询

    public static final String SHARE_FENBI_URL = BASE_HOST_QA + "Interface/share_addfenbi";//分享成功，获得粉币接口

    public static final String WEI_XIN_PAU_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder"; // 微信支付和充值

    /**
     * Two-slot template, remarks first and then user id. For example, String.format(WECHAT_NOTIFY,
     * "r1", "42") gives the base host followed by Interface/recharge_wxpay/remarks/r1/userid/42.
     */
    public static final String WECHAT_NOTIFY = BASE_HOST_QA + "Interface/recharge_wxpay/remarks/%s/userid/%s";

    /**
     * Each of the three *_VIP templates takes a single user id slot and puts an extra Home/
     * segment before Interface, which the other payment templates do not have.
     */
    public static final String WECHAT_NOTIFY_VIP = BASE_HOST_QA + "Home/Interface/wxpay_vip/userid/%s";

    public static final String GUANXI_URL = BASE_HOST_QA + "Interface/fenbi_guanxi";//粉币关系

    public static final String PRODUCT_LIST_URL = BASE_HOST_QA + "Interface/products";//产品列表

    public static final String SUBMITORDER_URL = BASE_HOST_QA + "Interface/submitorder";//提交订单

    public static final String ISSHOWFANS_URL = BASE_HOST_QA + "Interface/isshowfans";//是否显示粉丝

    public static final String ATTENTION_WECHAT = BASE_HOST_QA + "Interface/attention";//关注

    public static final String OPEN_VIP = BASE_HOST_QA + "Interface/openvipinfo";

    public static final String SHARE_BBS_SUCCESS = BASE_HOST_QA + "Tieba/addsharenum";//分享BBS次数记录

    public static final String BBS_LIST_URL = BASE_HOST_QA + "Tieba/bbslist";//获取BBS列表

    public static final String BBS_REPLIES_URL = BASE_HOST_QA + "Tieba/replies";//获取楼层回复的列表

    public static final String BBS_DETAILS_URL = BASE_HOST_QA + "Tieba/getbbsfloorlist";//获取楼层回复的列表

    public static final String BBS_SHOUCANG_URL = BASE_HOST_QA + "Tieba/shoucang";//收藏

    public static final String BBS_LIKE_URL = BASE_HOST_QA + "Tieba/bbslikes";//点赞或点踩

    public static final String FLOOR_LIKES_URL = BASE_HOST_QA + "Tieba/floorlikes";//楼层点赞

    public static final String CREATE_BBS_URL = BASE_HOST_QA + "Tieba/createnewbbs";//创建

    public static final String BBS_REPORT_URL = BASE_HOST_QA + "Tieba/reportvideo";//举报

    public static final String SEND_MESSAGE = BASE_HOST_QA + "Tieba/sendmessage";//发送消息

    public static final String SAVE_USER_INFO = BASE_HOST_QA + "Tieba/changeuserinfo";//修改用户资料

    public static final String BBS_BANANSWER_URL = BASE_HOST_QA + "Tieba/bananswer";//禁言

    public static final String UPLOADIMG_URL = BASE_HOST_QA + "Tieba/uploadimages";//上传接口

    public static final String ADD_HISTORY_URL = BASE_HOST_QA + "Tieba/bbshistory";//添加历史缓存多条BBS ID

    public static final String BBS_HISTORY_LIST_URL = BASE_HOST_QA + "Tieba/historylist";//历史数据列表

    public static final String ADDVIEWCOUNT_URL = BASE_HOST_QA + "Tieba/addviewcount";//播放量统计

    public static final String CLEAR_DATA_URL = BASE_HOST_QA + "Tieba/clearallhistory";//清除所有历史记录

    public static final String BBS_DELETE_URL = BASE_HOST_QA + "Tieba/deletebbs";//删除题主回复的帖子

    /**
     * Three slots, in the order user id, other id, page number. Passing them in another order
     * still gives a well-formed path, but a different one.
     */
    public static final String MESSAGE_LIST = BASE_HOST_QA + "Tieba/message/userId/%s/otherId/%s/pageNo/%s";//与某人的私信列表

    public static final String MY_MESSAGE_LIST = BASE_HOST_QA + "Tieba/mymessage";

    public static final String BBS_COLLECT_LIST_URL = BASE_HOST_QA + "Tieba/collectlist";//收藏列表

    public static final String BBS_DELETE_COMMENT_1 = BASE_HOST_QA + "Tieba/deleteother";//删除评论1

    public static final String GET_BBS_LIST_BYID = BASE_HOST_QA + "Tieba/getbbsbyuserid";//获取某人的BBS列表

    public static final String BBS_MY_INFO_BY_ID = BASE_HOST_QA + "Tieba/bbsmyinfo";//获取某人的个人资料（任何用户）

    public static final String GET_MORE_ANSWER = BASE_HOST_QA + "Tieba/getmoreanswer";//获取更多回复

    public static final String GIFT_LIST_URL = BASE_HOST_QA + "Gift/lst";//赠送列表

    public static final String SEND_GIFT_URL = BASE_HOST_QA + "Gift/givegifts";//赠送礼物

    public static final String FIRST_RECHARGE_URL = BASE_HOST_QA + "Interface/firstRecharge";//判断是否第一次充值

    public static final String NEWS_ORDERS = BASE_HOST_QA + "Interface/newestorders";

    /**
     * Three slots: user id, fenbi, remarks, in that order.
     */
    public static final String ALIPAY_NOTIFY = BASE_HOST_QA + "Interface/alipay_notify_url/userid/%s/fenbi/%s/remarks/%s";

    public static final String ALIPAY_NOTIFY_VIP = BASE_HOST_QA + "Home/Interface/alipay_vip/userid/%s";

    /**
     * Slots are user id then remarks, the reverse of WECHAT_NOTIFY, so arguments cannot be passed
     * to both in the same order.
     */
    public static final String QQ_NOTIFY = BASE_HOST_QA + "Interface/recharge_qq/userid/%s/remarks/%s";

    public static final String QQ_NOTIFY_VIP = BASE_HOST_QA + "Home/Interface/qqpay_vip/userid/%s";

    public static final String GET_GIFT_LIST = BASE_HOST_QA + "Gift/getgiftlist";//礼物列表

    public static final String ANSWERTHE_OTHERS_URL = BASE_HOST_QA + "Tieba/answertheothers";//回复某人

    public static final String PORT = "";
    /**
     * Private alias of BASE_HOST_QA, so the four list endpoints below resolve to the same prefix
     * as everything above.
     */
    private static final String HOST = BASE_HOST_QA;

    public static final String INTEGRALRECORD_LIST = HOST + "Interface/getintegralrecord";//积分记录列表

    public static final String HUDONG_LIST = HOST + "Article/hudonglist";//热门更新列表

    public static final String ORDERS_LIST = HOST + "Interface/orders";//购买记录列表

    public static final String BUY_LIST = HOST + "Interface/coin";//购买粉币价格列表

}
