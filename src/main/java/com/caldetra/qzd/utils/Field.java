/*
 * Collects the app's shared constants in one class: int order states 0 to 10, pay results 1 and 2,
 * RetCode numbers from 1 to 53, SOCKET event numbers 1 to 9, and String keys. Nothing is computed,
 * and every member is public static final with a constant value, so it is inlined into any code
 * that reads it. Groups reuse the same numbers (1 is OrderRelase, PayCode_Success,
 * RetCode_PhoneState and SOCKET_P_UIFLUSH), so a bare number only has meaning together with the
 * group it is checked against.
 */
package com.caldetra.qzd.utils;

/**
 * Has no methods or instance fields; every member is a static constant, read as Field.Name.
 */
public class Field {

    /**
     * Order states use 0 to 10 with no gaps. OrderFinish takes 0, which is also the default of an
     * unset int field, so a state that was never assigned reads as this one.
     */
    public static final int OrderFinish = 0;
    // 订单二次预约
    public static final int OrderRelase = 1;
    // 司机接到乘客前去接单的地点
    public static final int OrderShuttle = 2;
    // 司机到达乘客预约的地点
    public static final int OrderDiverArrive = 3;
    // 乘客上车
    public static final int OrderInCar = 4;
    // 订单计费，未支付
    public static final int OrderNoPay = 5;
    // 订单已经支付
    public static final int OrderPayComplete = 6;
    // 客户取消订单
    public static final int OrderClientCancle = 7;
    // 订单异常
    public static final int OrderError = 8;
    // 司机取消订单
    public static final int OrderDiverCancle = 9;
    // 乘客取消订单扣费
    public static final int OrderCancleCost = 10;


    /**
     * Pay results are 1 and 2; 0 matches neither.
     */
    public static final int PayCode_Success = 1;
    public static final int PayCode_Fail = 2;


    /**
     * 13 is also the value of RetCode_PayAlipay. Both are equal constant expressions, so a switch
     * cannot use them as two separate case labels.
     */
    public static final int RetCode_PayWechat = 13;

    /**
     * RetCode values are not declared in numeric order: this block goes 13, 4, 2, 3, 1, 5, and
     * then climbs from 6.
     */
    public static final int RetCode_Login = 4;

    public static final int RetCode_VerifyCode = 2;

    public static final int RetCode_UserDetail = 3;

    public static final int RetCode_PhoneState = 1;

    public static final int RetCode_FastRegist = 5;

    public static final int RetCode_AssessService = 6;

    public static final int RetCode_CancelFastOrder = 7;

    public static final int RetCode_CountPrice = 8;

    public static final int RetCode_NearbyCar = 9;

    public static final int RetCode_CheckFast = 10;

    public static final int RetCode_PayCancel = 11;

    public static final int RetCode_PayAment = 12;


    public static final int RetCode_FastCarInfo = 14;

    public static final int RetCode_FastDriverInfo = 15;

    public static final int RetCode_PublishFast = 16;

    // 获取发车点
    public static final int RetCode_Station = 17;
    // 发布顺风车
    public static final int RetCode_RelaseFreeRide = 18;
    // 顺风车订单
    public static final int RetCode_FreeRideOrder = 19;
    /**
     * Values 17 to 26 each belong to exactly one name.
     */
    public static final int RetCode_FreeRideList = 20;
    // 同线路司机
    public static final int RetCode_SameWayDriver = 21;
    // 预约司机
    public static final int RetCode_BookDriver = 22;
    // 取消预约司机
    public static final int RetCode_CancelTravel = 23;
    // 发布车单
    public static final int RetCode_RelaseTravelOrder = 24;
    // 车单继乘
    public static final int RetCode_SharePassenger = 25;
    // 获取司机信息
    public static final int RetCode_GetDriverInfoCenter = 26;

    /**
     * 27 is shared with RetCode_ForgetPassword, and 28 and 29 are each held by two names as well,
     * so a comparison against one name also matches the other.
     */
    public static final int RetCode_GetPassenger = 27;
    // 司机取消行程
    public static final int RetCode_DriverCancelTravel = 28;
    // 拒绝服务
    public static final int RetCode_RefuseDriver = 28;
    // 获取全部订单
    public static final int RetCode_GetAllOrder = 29;

    /**
     * 30 follows the same pattern: RetCode_DriverCancelOrder and RetCode_ModifyPassword are equal.
     */
    public static final int RetCode_DriverRefuse = 29;
    // 司机取消指派或同意指派
    public static final int RetCode_DriverCancelOrder = 30;

    // 修改密码
    public static final int RetCode_ModifyPassword = 30;

    /**
     * Declared after 28 to 30, but equal to RetCode_GetPassenger.
     */
    public static final int RetCode_ForgetPassword = 27;
    // 修改司机接单状态
    public static final int RetCode_DriverModifyStatus = 31;
    // 删除账户
    public static final int RetCode_DestoryAccount = 32;
    // 司机评价乘客
    public static final int RetCode_DriverAppraisPassenger = 32;
    // 获取当前行程及目的地
    public static final int RetCode_TravelHistory = 33;
    // 修改手机号
    public static final int RetCode_ModifyPhone = 33;
    // 上传头像
    public static final int RetCode_UploadHead = 34;
    // 取消订单中参数
    public static final int RetCode_GetCancelOrder = 35;

    /**
     * 36 has one name; the pairs just above share 32 and 33.
     */
    public static final int RetCode_FeedBack = 36;
    // 绑定银行卡
    public static final int RetCode_BindBankCard = 37;
    // 获取银行卡列表
    public static final int RetCode_GetBankCard = 38;
    // 获取包车订单列表
    public static final int RetCode_GetOldTravelOrderList = 39;

    /**
     * Codes 34 to 46 each belong to one name, except 44, which two names hold.
     */
    public static final int RetCode_CheckVersion = 40;
    // 获取所有地市区的列表
    public static final int RetCode_QueryArea = 41;

    public static final int RetCode_QueryBillsHistory = 42;

    /**
     * Declared out of order, with the same value 13 as RetCode_PayWechat.
     */
    public static final int RetCode_PayAlipay = 13;

    public static final int RetCode_GetFastDriverInfo = 43;
    // 包车司机预支付后签单
    public static final int RetCode_DrvierRercharOrderSign = 44;
    // 同意派单
    public static final int RetCode_AgreeDispatch = 44;
    // 获取弹出广告
    public static final int RetCode_PopAds = 45;

    // 解绑银行卡
    public static final int RetCode_UnBindBank = 46;
    // 确认付款
    public static final int RetCode_ConfirPay = 48;
    // 输入推荐码
    public static final int RetCode_EnterPromoteCode = 49;
    // 其他的 网络方法放置于此
    public static final int RetCode_Other_UploadLog = 50;
    // 订阅主题请求
    public static final int RetCode_Subscript_Topic = 51;
    /**
     * Codes end at 53, and no name is assigned 47.
     */
    public static final int RetCode_Refresh_Share = 52;
    public static final int RetCode_ManualShare = 53;


    //***************************** Socket 事件回调 ********************************
    public static final int SOCKET_P_UIFLUSH = 1;
    // 刷新乘客距离司机距离
    public static final int SOCKET_D_DISTANCE_FLUSH = 2;
    /**
     * SOCKET numbers 1 to 9 form their own sequence, with no gaps and no repeats, separate from
     * RetCode.
     */
    public static final int SOCKET_P_D_AGREE_P = 3;
    // 乘客拒绝上车
    public static final int SOCKET_D_REFUSE_P = 4;

    public static final int SOCKET_D_P_PAY = 5;

    //推送司机到达预约点
    public static final int SOCKET_D_PTOD_STATE = 6;
    // 乘客拒绝司机状态
    public static final int SOCKET_D_REFUSE_D_STATE = 7;
    // 订单开始执行
    public static final int SOCKET_P_ORDER_AGREE = 8;

    public static final int SOCKET_P_FLUSH_USERINFO = 9;

    /**
     * The String keys below are all distinct text. Letter case varies between entries, as with
     * travel_index beside STOP_BUILDING, and a string comparison sees only the text, not the
     * constant name.
     */
    public static final String TRAVEL_INDEX = "travel_index";

    public static final String STOP_BUILDING = "STOP_BUILDING";

    public static final String STOP_LNG = "stop_lng";

    public static final String STOP_LAT = "stop_lat";

    public static final String START_BUILDING = "START_BUILDING";

    public static final String ACCOUNT_INFO = "account_info";


    public static final String STOP_POINT = "STOP_POINT";

    public static final String START_INTENT_ACTION = "START_INTENT_ACTION";

    public static final String START_POINT = "START_POINT";

    public static final String START_LNG = "start_lng";

    public static final String START_LAT = "start_lat";


    public static final String NEW_INTENT_TYPE = "NewIntentType";

    /**
     * The NEWINTENT_ strings share the prefix onNewIntent_ and differ only in the rest.
     */
    public static final String NEWINTENT_WECHAT_PAY = "onNewIntent_WechatPay";
    // 司机 扫码跨城
    public static final String NEWINTENT_REV_CROSS_CITY = "onNewIntent_Rev_CrossCity";
    // 乘客 跨城支付订单
    public static final String NEWINTENT_REV_CROSS_ORDER = "onNewIntent_Rev_CrossOrder";
    // 顺风车乘客扫码支付订单
    public static final String NEWINTENT_RELASE_FREERIDE = "onNewIntent_Relase_FreerideOrder";

    public static final String NEWINTENT_RELASE_TRAVEL = "onNewIntent_Relase_Travel";

    public static final String NEWINTENT_DESTORY_ACCOUNT = "onNewIntent_Destory_account";


    public static final String DATA = "data";

    public static final String DATA1 = "data1";

    public static final String ADDRESS = "ADDRESS";

    public static final String BANNER_CONF = "banner_config";

    public static final String DEFAULT_LOCAL = "default_local";

    public static final String LANGUAGE = "language";

    public static final String LOGIN_INFO = "loginInfo";

    public static final String MENUE = "menue";

    public static final String MENUE_ACTION = "menue_action";

    public static final String MESSAGE = "message";

    public static final String PAY_CODE = "paycode";

    public static final String SEAECH_HISTORY = "search_history";

    public static final String SERVICE_CONF = "service_conf";

    public static final String SHOWGUI = "show_gui";

    public static final String USER_DETAIL = "user_detail";


}
