/*
 * Holds the constants that screens share: the server base URL, the relative endpoint paths
 * appended to it to form request URLs, and the integer request and result codes passed between
 * activities. No path starts with a slash, and the default URL ends with one, so a call site
 * builds an address by plain concatenation, as the order list does with URL + ORDERINDELIVERY +
 * "?Page=" + page. CouponId and XML_USERINFO are the only non-final fields and act as process-wide
 * shared state; the rest are constants.
 */
package com.ralneto.global;

/**
 * Used only through its static members; no instance state is involved.
 */
public class Global {
    /**
     * Not final, so any code can overwrite it and every reader sees the last value written; it
     * lives only in memory and returns to its initializer when the process restarts.
     */
    public static String CouponId="";
    /**
     * Also non-final, unlike the constants below, so reassigning it would change the value for
     * every later reader in the process.
     */
    public static String XML_USERINFO = "USER_INFO";
    /** 服务器地址：系统属性 hftx.url，未设置时为正式服务器 */
    public static final String URL = System.getProperty("hftx.url", "http://api.orders.example/api/");
    /**
     * Path constants are relative to URL: URL + Login, for instance, gives the full login address.
     */
    public static final String Login = "account/loginnew";
    public static final String EDITION = "account/edition";
    public static final String GETPHONECODE = "account/getphonecode";//发送短信验证码
    public static final String CHECKPHONECODE = "account/checkphonecode";//验证短信
    public static final String FORGETPWD = "account/forgetpwd";//忘记密码（找回密码）
    public static final String UPDATEUSERINFO = "user/updateuserinfo";//修改个人信息
    public static final String APPRECIATIONFEES = "user/appreciationfees";//赞赏手续费
    public static final String UPDATEPWD = "user/updatepwd";//修改登录密码
    public static final String UPDATEPHONE = "user/updatephone";//修改手机号
    public static final String USEROPINION = "user/useropinion";//意见反馈
    public static final String SELECTAPPNO = "select/selectappno";//检查APP账号
    public static final String SETNOTESNAME = "attention/setnotesname";//修改备注

    public static final String SELECTCOUPON = "select/selectcoupon";//优惠券查询
    public static final String INDEX = "homepage/index";//首页内容
    public static final String PRODUCTDETAIL = "product/productdetail";//商品详情
    public static final String GIFTLIST = "coupon/giftlist";//赠品列表
    public static final String REDUCELIST = "coupon/reducelist";//减免列表
    public static final String SENDCOUPON = "coupon/sendcoupon";//赠品兑换
    public static final String EXCHANGELIST = "exchange/exchangelist";// 兑奖券列表
    public static final String EXCHANGESEARCH = "exchange/exchangesearch";// 兑奖验证码验证
    public static final String EXCHANGERECEIVE = "exchange/exchangereceive";// 兑奖领取
    public static final String AWARDEXCHANGE = "exchange/awardexchange";// 抽奖
    /**
     * Differs from AWARDEXCHANGE only by its trailing 2; the two are separate routes, so using one
     * in place of the other calls a different endpoint.
     */
    public static final String AWARDEXCHANGESURE = "exchange/awardexchange2";// 抽奖查看领取
    public static final String EXCHANGEDETAILS = "exchange/exchangedetails";// 兑奖实物详情
    public static final String EXCHANGETECORDING = "exchange/exchangetecordinglist";// 兑奖实物记录
    public static final String CASHEXCHANGETECORDING = "exchange/cashexchangetecordinglist";// 兑现兑奖记录
    public static final String COUPONDETAILS = "coupon/coupondetails";// 优惠券详情
    public static final String DISCOUNTLIST = "coupon/discountlist";// 折扣券列表
    public static final String SELECTCONDITIONSSTRANGER = "select/selectconditionstranger";// 条件搜索店铺
    public static final String GETBINDPAY = "bindpay/getbindpay";//获取提现设置
    public static final String UPDATEBINDPAY = "bindpay/updatebindpay";//修改提现设置
    public static final String BINDPAY = "bindpay/bindpay";//添加提现设置
    public static final String FRIENDSUPPORT = "activity/friendsupport";//朋友助力列表
    public static final String SUPPORTACTIVITY = "support/supportactivity";//助力活动
    public static final String GETBANKLIST = "bank/getbanklist";//开户银行选择
    public static final String ADDBANKCARDS = "bank/addbankcards";//添加银行卡
    public static final String GETBANKCARDS = "bank/getbankcards";//获取用户银行卡信息
    public static final String UPDATEBANKCARDS = "bank/updatebankcards";//修改银行卡
    /**
     * A single segment with no controller prefix, unlike most paths here, but it is still appended
     * straight to URL.
     */
    public static final String UPLOADIMAGE = "uploadimage";//上传图片
    public static final String CLIENTATTENTION = "attention/clientattention";//添加关注
    public static final String ATTENTIONEDLIT = "attention/attentionedlist";//我关注的人跟店铺列表接口
    public static final String MYATTENTIONLIST = "attention/myattentionlist";
    public static final String MYSUPPORTACTIVITYLIST = "attention/mysupportactivitylist";//助力活动列表
    public static final String FIRSTPERFECT = "account/firstperfect";//完善资料
    public static final String CANCELCOLLECT = "collect/cancelcollect";//取消收藏
    public static final String NEXTREDPACKET = "redpacket/nextredpacket";//下一个红包
    public static final String SHAREDETAIL = "sharedetail/sharedetail";//到分享也
    /**
     * Request codes only need to be unique within the screen that starts the activity, so
     * REQUESTCODE_PHOTO sharing the value 2 with the order list's detail request does not collide.
     */
    public static final int REQUESTCODE_CAMERA = 1;//摄像头请求码
    public static final int REQUESTCODE_PHOTO = 2;//相册请求码
    /**
     * The camera and photo result codes are 4 and 3, the reverse order of their request codes 1
     * and 2, so each pair has to be matched by name rather than by position.
     */
    public static final int RESULTCODE_CAMERA = 4;//摄像头返回码
    public static final int RESULTCODE_PHOTO = 3;//相册返回码
    /**
     * These three tell which purpose a verification code is requested for. They reuse the values 1
     * to 3 from the codes above, so they are only meaningful compared with each other, not with
     * request or result codes.
     */
    public static final int PHONECODE_ONE = 1;//获取验证码
    public static final int PHONECODE_TWO = 2;//绑定手机号
    public static final int PHONECODE_THREE = 3;//原绑定手机号
    public static final String ADDCOLLECT = "collect/addcollect";//添加收藏
    public static final String MYCOLLECT = "collect/mycollect";//我收藏的人和店铺
    /**
     * 注意：兑奖也选中没经过列表
     */
    public static final int RESULT_AWARD_SUCCESS = 123;//兑奖也消息回传 成功
    public static final String USERECORDLIST = "usercoupon/userecordlist";//记录
    public static final String USECOUPON = "coupon/usecoupon";//使用优惠券
    public static final String PRODUCTTECIRDING = "usercoupon/producttecordinglist";//商品记录
    /***点星券->商家->点击兑奖 */
    public static final String BUSINESSAWARDBUTTON = "exchange/businessawardbutton";
    /***兑奖券商家兑奖记录*/
    public static final String BUSINESSEXCHANGETECORDING = "exchange/businessexchangetecording";
    /***兑奖券商家兑奖申诉查询*/
    public static final String COMPLAINT = "exchange/complaint";
    /***兑奖券商家兑奖活动详情*/
    public static final String BUSINESSACTIVITYDETAIL = "exchange/businessactivitydetail";
    public static final int RESULT_COMPLAINT_SUCCESS = 125;//申诉申请成功
    public static final int RESULT_COMPLAINT_BUTTON = 124;//点击申诉按钮
    //商家赠送福利
    public static final String BUSINESSGIVEEXCHANGE = "exchange/businessgiveexchange";
    public static final String BUSINESSAWARDWINNINGCODES = "exchange/awardwinningcodes";
    public static final String BUSINESSSURPLUSECORDING = "exchange/businesssurplusexchange";
    public static final String COMPETITORS = "activity/competitors";//竞争对手拉下红包


    /**
     * 订单模块
     */
    public static final String PRODUCTIONS = "coupon/producttecording";//兑换赠品历史记录
    //派送中支持到店发货
    public static final String DELIVERYBUTTON = "product/deliverybutton";
    //到店已派送成功
    public static final String DELIVERYCOMPLETEBUTTON = "product/deliverycompletebutton";
    //派送中放弃派送
    public static final String GIVEUPDELIVERYBUTTON = "product/giveupdeliverybutton";

    public static final String HOMEPAGEREDPACKET = "homepage/redpacket";

    /**
     * 跳到下载页面接口
     */
    public static final String GETLOADURL = "homepage/xiazai";

    /**
     * Like every path here, it carries no query string; callers append any parameters themselves.
     */
    public static final String SELECTNEAR = "select/selectnear";

    /**
     * 我的订单列表
     */
    public static final String ORDERINCONFIRM = "product/producttecordinglist1";
    /**
     * The in-delivery list calls this with a ?Page=n query, counting pages from 1, and reads the
     * total page count from the response to stop paging.
     */
    public static final String ORDERINDELIVERY = "product/producttecordinglist2";
    public static final String ORDERINCOMPLETE = "product/producttecordinglist3";

    /**
     * 订单详情回传值
     */
    public static final int RESULT_ORDER_CONFIRM_DELIVERY = 11;//确认派送
    public static final int RESULT_ORDER_CONFIRM_GIVE_UP = 12;//确认放弃
    public static final int RESULT_ORDER_CONFIRM_COMPLETE = 13;//已确认订单成功
    public static final int RESULT_ORDER_CONFIRM_SEND_CODE = 14;//已确认验证码发送
    public static final int RESULT_ORDER_DELIVERY_COMPLETE = 15;//已派送订单成功
    public static final int RESULT_ORDER_DELIVERY_SEND_CODE = 16;//已派送验证码发送
    public static final int RESULT_ORDER_DELIVERY_GIVE_UP = 17;  //已派送取消配送

    public static final String ATTENTIONSET = "attention/attentionset";//屏蔽关注动态
    public static final String HISSUPPORTACTIVITYLIST = "attention/hissupportactivitylist";//TA的助力列表
    public static final String TAPARTICIPATEA = "activity/taparticipateactivitydetail";//TA参与的活动列表

    public static final String SHARE = "sharedetail/share";//推广(二维码)

    public static final String PROREDPACKET = "redpacket/proredpacket";//产品红包
    public static final String DRAWADVREDPACKET = "redpacket/drawadvredpacket";//领取广告红包
    public static final String DRAWACTIVITYREDPACKET = "redpacket/drawactivityredpacket";//领取活动红包
    public static final String DRAWSURVEYREDPACKET = "redpacket/drawsurveyredpacket";//领取问卷红包
    public static final String REPROREDPACKET = "redpacket/reproredpacket";//领取产品红包
    public static final String REDPACKETDETAIL = "redpacket/redpacket";//红包详情
    public static final String REDPACKETLIST = "redpacket/redpacketlist";//产品红包列表。
    public static final String REDPACKETRECORD = "redpacket/redpacketrecord";//产品红包记录列表

    public static final String Grabgift = "grabgift";//夺宝
    public static final String WITHDRAWALSLIST = "bank/withdrawalslist";
    public static final String UPPAYPWD = "user/updatepaypwd";//修改支付码
    public static final String SETPAYPWD = "user/setuppaypwd";//设置支付码
    public static final String FIRSTREGISTERED = "account/firstregisterednew";//首次注册
    public static final String PUSHEVENT = "activity/bactivitylist";//推送的服务活动列表
    public static final String PUSHREDPACKET = "redpacket/bredpacketlist";//推送的红包列表
    public static final String ALREADYACTIVITYLIST = "activity/alreadyactivitylist";//服务活动
    public static final String ALREADYACTIVITYDETAIL = "activity/alreadyactivitydetail";
    public static final String CANACTIVITYDETAIL = "activity/canactivitydetail";
    public static final String CANACTIVITYLIST = "activity/canactivitylist";
    public static final String NEXACTIVITY = "activity/nextactivity";
    public static final String PARTICIPATEACTIVITY = "activity/participateactivity";//参与服务活动
    public static final String WITHDRAWALS = "bank/withdrawals";
    public static final String NEWSAPP = "newsapp";//商家服务网页
    public static final String NEWSAPPUSER = "newsappuser";//用户服务网页
}
