/*
 * Builds every server endpoint URL as a static final string by appending a fixed path to
 * HOST_NAME. Paths are grouped by server area: most sit under /app/ (user, product, order, upload,
 * banks, bankcard, draw, query, customer, count), and three sit under /admin/ (province list,
 * child areas, mineral image upload). SendProductListAdapter, for one, POSTs a token and
 * shipOrderId form to GET_PRODUCT. All constants are computed once, in textual order, when the
 * class is first initialised.
 */
package com.garrovia.demo.wisdomsource.app;

public class UrlPath {
    /**
     * The host is read from the system property "wisdomsource.host" when UrlPath first loads, and
     * the default is used if the property is unset. Any System.setProperty must therefore run
     * before the class is first touched. Because the URL constants below are concatenated during
     * that same initialisation, assigning UrlPath.HOST_NAME afterwards changes only this field and
     * not any endpoint. Since HOST_NAME is not a compile-time constant, those URLs are not inlined
     * into other classes at build time either.
     */
    public static String HOST_NAME = System.getProperty("wisdomsource.host", "https://www.host.example");


    /**
     * Every path starts with "/", so the host value must not end with one. A host ending in "/"
     * would give "//app/user/appUserLogin".
     */
    public static final String LOGIN_URL = HOST_NAME +"/app/user/appUserLogin";

    public static final String QUIT_URL = HOST_NAME +"/app/user/appUserLoginOut";

    /**
     * The general verification-code sender sits under /app/user/, alongside the phone-change and
     * forgotten-password senders below. The bank-card and withdrawal senders sit under
     * /app/bankcard/ and /app/draw/ instead.
     */
    public static final String SEND_CODE = HOST_NAME +"/app/user/appUserSendCode";

    /**
     * Registration, login, logout and code sending share the /app/user/ prefix. This prefix is
     * separate from /admin/common/, which serves the province and area lookups.
     */
    public static final String REGISTER_URL = HOST_NAME +"/app/user/appUserRegister";

    //首页
    public static final String SHOUYE_URL = HOST_NAME +"/app/user/buyerIndex";
    //获取产品类型
    public static final String GET_PRODUCT_TYPE = HOST_NAME+"/app/product/catSpecList";

    //获取产品列表
    public static final String GET_PRODUCT_List = HOST_NAME+"/app/product/list";

    //全局搜索接口
    public static final String SEARCH_DATA = HOST_NAME+"/app/user/globalSearch";

    //获取新闻中心列表
    public static final String NEWS_CENTER_LIST = HOST_NAME+"/app/user/newsList";

    //获取消息中心列表
    public static final String NEWS_MESSAGE_LIST = HOST_NAME+"/app/user/messageList";

    //获取产品详情
    public static final String GET_PRODUCT_DETAIL = HOST_NAME+"/app/product/detail";

    //获取用户信息
    public static final String GET_USER_DETAIL = HOST_NAME+"/app/user/getUserDetails";

    //地址列表
    public static final String GET_ADDRESS_LIST = HOST_NAME+"/app/user/addressList";

    //添加地址/修改地址
    public static final String Add_ADDRESS = HOST_NAME+"/app/user/changeAddress";

    //修改密码
    public static final String UPDATE_PASSWORD = HOST_NAME+"/app/user/resetUserPwd";

    //修改手机号发送验证码
    public static final String UPDATE_PHONE_SEND_CODE = HOST_NAME+"/app/user/sendCodeForChangePhone";

    //忘记密码短信验证码
    public static final String FORGET_PASSWORD_SEND_CODE = HOST_NAME+"/app/user/sendCodeForForgetPwd";
    //忘记密码
    public static final String FORGET_PASSWORD = HOST_NAME+"/app/user/forgetUserPwd";
    //修改手机号
    public static final String UPDATE_PHONE = HOST_NAME+"/app/user/saveChangeTelephone";

    //收藏产品
    public static final String SET_PRODUCT_COLLECT = HOST_NAME+"/app/product/favo";

    //获取省数据
    public static final String GET_PROVINCE = HOST_NAME+"/admin/common/queryProvinceAreas";
    //获取市区数据
    public static final String GET_PROVINCE_AREA = HOST_NAME+"/admin/common/queryNextAreasByParentId";
    //清空所有消息后台
    public static final String CLEAR_ALL_MESSAGE = HOST_NAME+"/app/user/clearMessage";

    //添加新闻阅读量以及阅读人数
    public static final String ADD_NEWS_PAGEVIEW = HOST_NAME+"/app/user/countPageview";

    //获取运费
    public static final String GET_FREIGHT = HOST_NAME+"/app/product/calculateFreight";

    //删除地址
    public static final String DELETE_ADDRESS = HOST_NAME+"/app/user/deleteAddress";

    //设置默认地址
    public static final String SET_DEFAULT = HOST_NAME+"/app/user/defaultAddress";

    //修改昵称
    public static final String UPDATE_USERNAME = HOST_NAME+"/app/user/changeNickName";

    //修改头像
    public static final String UPDATE_USERHEAD = HOST_NAME+"/app/user/changeHeadImg";

    //上传图片
    public static final String UPLOAD_IMAGE =HOST_NAME+"/app/upload/images";


    //订单预览之前的接口
    public static final String PREVIEW_ORDER = HOST_NAME+"/app/order/buyNow";

    //提交订单
    public static final String COMMIT_ORDER = HOST_NAME+"/app/order/genoOrder";
    //获取订单列表
    public static final String GET_ORDER_LIST = HOST_NAME+"/app/order/userOrderList";

    //矿产资质认证图片上传/mineral/uploadMineralImages
    public static final String UPLOAD_APTITUDE_IMAGE = HOST_NAME+"/admin/mineral/uploadMineralImages";

    //矿产资质认证数据上传/user/certificationAppUser
    public static final String SET_APTITUDE_DATA = HOST_NAME+"/app/user/certificationAppUser";

    //获取收藏列表/product/favoList
    public static final String GET_COLLECT_LIST = HOST_NAME+"/app/product/favoList";

    //批量取消收藏/product/cancelMultiFavo
    public static final String CANCEL_COLLECT = HOST_NAME+"/app/product/cancelMultiFavo";

    //获取订单信息
    public static final String GET_ORDER_DETAIL = HOST_NAME+"/app/order/userOrderDetail";

    //取消订单
    public static final String CANCEL_ORDER = HOST_NAME+"/app/order/cancel";

    //删除订单
    public static final String DELETE_ORDER = HOST_NAME+"/app/order/delete";
    //收货订单
    public static final String GET_PRODUCT = HOST_NAME+"/app/order/receive";
    //样品收货订单
    public static final String GET_YANGPING_PRODUCT = HOST_NAME+"/app/order/sampleReceive";
    //查看确认订单
    public static final String SEE_CONFIRM_ORDER = HOST_NAME+"/app/order/viewSureOrder";
    //确认订单
    public static final String CONFIRM_ORDER = HOST_NAME+"/app/order/sureOrder";

    //获取已发货订单列表
    public static final String GET_SPLIT_SEND_ORDER = HOST_NAME+"/app/order/deliverList";
    //获取可拆分的订单列表
    public static final String GET_SPLIT_ORDER = HOST_NAME+"/app/order/taskOrderList";
    //设置别名/user/jpushtag
    public static final String SET_USER_TAG = HOST_NAME+"/app/user/jpushtag";

    //获取行情信息/user/quotationList
    public static final String MARKET_LIST = HOST_NAME+"/app/user/quotationList";


    //获取地图经纬度点
    public static final String GET_MAP_MESSAGE = HOST_NAME+"/app/query/queryLongitudeDimension";
    //提交客服信息
    public static final String COMMIT_SERVICE = HOST_NAME+"/app/customer/saveCustomerContent";

    //获取支付宝签名
    public static final String GET_REQ_ALIPAY = HOST_NAME+"/app/order/reqAlipay";
    //查询金额
    public static final String QUERY_MONEY = HOST_NAME+"/app/user/queryEndMoney";
    //钱包流水列表
    public static final String BALANCES_LIST = HOST_NAME+"/app/user/balances";
    //加载我的银行卡列表
    public static final String MY_BANKCARDLIST = HOST_NAME+"/app/banks/queryMyBankCardList";
    //删除我的银行卡接口
    public static final String DELETE_BANK_CARD = HOST_NAME+"/app/bankcard/delBankCard";
    //加载银行列表
    public static final String BANK_LIST = HOST_NAME+"/app/banks/getBankList";
    //添加银行卡发送验证码接口
    public static final String ADD_BANK_SEND_CODE = HOST_NAME+"/app/bankcard/bankCardSendCode";
    //添加银行卡
    public static final String ADD_BANKCARD = HOST_NAME+"/app/bankcard/addBankCard";
    //提交提现申请发送验证码
    public static final String WITHDRAW_SENDCODE = HOST_NAME+"/app/draw/withDrawalSendCode";
    //保存提现记录
    public static final String SAVE_WITHDRAWAL = HOST_NAME+"/app/draw/saveWithDrawal";

    //查询选咨客预付款是否足够
    public static final String SELECT_ORDER_AMOUNT = HOST_NAME+"/app/order/queryOrderAmount";

    //余额支付
    public static final String PAY_BALANCE = HOST_NAME+"/app/order/balancePay";
    //银行卡支付
    public static final String PAY_BANKCARD = HOST_NAME+"/app/order/payOffline";
    //微信支付
    public static final String PAY_WX = HOST_NAME+"/app/order/reqWxpay";
    //获取首页未读消息条数
    public static final String GET_MESSAGE_COUNT = HOST_NAME+"/app/count/messageNum";


}
