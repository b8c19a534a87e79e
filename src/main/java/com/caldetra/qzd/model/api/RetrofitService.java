/*
 * Declares the app's HTTP endpoints as one Retrofit interface. Api.getDefaultServer and
 * ShareApi.getDefaultServer each create an implementation against their own base URL. Every method
 * is a POST that returns Observable<String>, so callers get the response body as text and parse it
 * themselves. Nearly all calls put the session token in the Authorization header and send form
 * fields. Several paths have overloads that differ only in which fields they send: confirmpay has
 * three, changephone and selecctfence have two each. Retrofit leaves out any @Field whose argument
 * is null, so passing null drops that field from the form.
 */
package com.caldetra.qzd.model.api;

import com.caldetra.qzd.utils.Contact;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitService {
    /**
     * Interface fields are implicitly public static final, so this value is fixed once the
     * interface initializes. Api builds its single static client from it, so every call made
     * through Api.getDefaultServer goes to this host.
     */
    String BASE_URL = Contact.BaseURL;
    /**
     * ShareApi builds its client from this URL, so the same endpoint declarations reach a second
     * server. Whether a call goes through Api or ShareApi decides which host receives it.
     */
    String SHARE_BASE_URL = Contact.BaseShareURL;

    /*
     * 验证手机号码是否已经被注册
     * */
    @FormUrlEncoded
    @POST("/api/verifyphone")
    Observable<String> getVerifyphone(@Field("phone") String phone);

    /*
     * 发送验证码
     * */
    @FormUrlEncoded
    @POST("/api/sendmsg")
    Observable<String> getVerifyCode(@Field("phone") String phone);

    /*
     * 快车用户注册
     * */
    @FormUrlEncoded
    @POST("/api/fastregister")
    Observable<String> fastRegist(@Field("phone") String phone,
                                  @Field("password") String password,
                                  @Field("code") String code,
                                  @Field("device") String device);


    /*
    * 登陆
    * */
    @FormUrlEncoded
    @POST("/api/login")
    Observable<String> login(@Field("phone") String phone,
                             @Field("password") String password,
                             @Field("device") String device);

    /*
     * 忘记密码
     * */
    @FormUrlEncoded
    @POST("/api/forgetpwd")
    Observable<String> forgetPw(@Field("code") String code,
                                @Field("password") String password,
                                @Field("phone") String phone);

    /*
    * 获取用户信息
    * */
    @POST("/api/get-details")
    Observable<String> getDetails(@Header("Authorization") String token);

    /*
     * 获取司机详情详情
     * */
    @FormUrlEncoded
    @POST("/api/getfastdriverinfo")
    Observable<String> getFastDriverInfo(@Header("Authorization") String token, @Field("orderunm") String orderunm);


    /*
    * 获取附近车辆
    * */
    @FormUrlEncoded
    @POST("/api/get-car")
    Observable<String> getNearbyCar(@Header("Authorization") String token, @Field("coordinate") String coordinate);


    /**
     * 获取全城订单
     */
    @POST("/api/getallorder")
    Observable<String> getAllOrder(@Header("Authorization") String token);


    /*
    * 获取附近快车车站
    * */
    @FormUrlEncoded
    @POST("/api/getstation")
    Observable<String> getStation(@Header("Authorization") String token, @Field("coordinate") String coordinate);

    /*
    * 验证快车状态
    * */
    @POST("/api/cheakfastorder")
    Observable<String> cheakFastOrder(@Header("Authorization") String token);

    /**
     * 查看省内城市列表
     */
    @FormUrlEncoded
    @POST("/api/selecctfence")
    Observable<String> getAreaSide(@Header("Authorization") String token, @Field("code") int code);

    /**
     * 按区域编码查询区域
     */
    @FormUrlEncoded
    @POST("/api/selecctfence")
    Observable<String> queryArea(@Header("Authorization") String token, @Field("code") String code);


    /**
     * 手动打开分享
     */
    @FormUrlEncoded
    @POST("/api/ManualShare")
    Observable<String> manualShare(@Header("Authorization") String token, @Field("ordernum") String ordernum);


    /*
    * 检测司机快车当前空闲车辆班次
    * */
    @FormUrlEncoded
    @POST("/api/getfastcarinfo")
    Observable<String> getFastCarInfo(@Header("Authorization") String token,
                                      @Field("orderunm") String orderunm,
                                      @Field("coordinate") String coordinate);

    /*
   * 获取快车订单列表
   * */
    @POST("/api/fastorderlist")
    Observable<String> fastOrderList(@Header("Authorization") String token);

    /*
    * 快车取消订单
    * */
    @FormUrlEncoded
    @POST("/api/cancelfastorder")
    Observable<String> cancelFastOrder(@Header("Authorization") String token, @Field("orderunm") String orderunm, @Field("comment") String comment, @Field("type") int type);

    /*
       * 计算价格
       * */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/countprice")
    Observable<String> countPrice(@Header("Content-Type")
                                  String contype,
                                  @Header("Authorization")
                                  String token,
                                  @Field("startcoordinate")
                                  String startcoordinate,
                                  @Field("endcoordinate")
                                  String endcoordinate,
                                  @Field("type")
                                  int type, @Field("num") int num);

    /*
      发布快车
      */
    @FormUrlEncoded
    @POST("/api/publishfast")
    Observable<String> publishFast(@Header("Authorization")
                                           String token,
                                   @Field("startcoordinate")
                                           String startcoordinate,
                                   @Field("endcoordinate")
                                           String endcoordinate,
                                   @Field("thinksmoney")
                                           int thinksmoney,
                                   @Field("comment")
                                           String comment,
                                   @Field("startplace")
                                           String startplace,
                                   @Field("endplace")
                                           String endplace,
                                   @Field("price")
                                           float price,
                                   @Field("away")
                                           float away);

    /**
     * 乘客拒绝司机
     *
     * @param token       token
     * @param orderunm    订单号
     * @param coordinate  定位点
     * @return            info
     */

    @FormUrlEncoded
    @POST("/api/pasengerrefusedriver")
    Observable<String> refuseDriver(@Header("Authorization") String token,
                                    @Field("orderunm") String orderunm,
                                    @Field("coordinate") String coordinate);

    /*
      确认支付
      */
    @FormUrlEncoded
    @POST("/api/confirmpay")
    Observable<String> confirmpay(@Header("Authorization")
                                          String token,
                                  @Field("payorder")
                                          String payorder,
                                  @Field("type")
                                          String type,
                                  @Field("coordinate")
                                          String coordinate);

    /*
     * 确认支付（使用优惠券）
     * */
    @FormUrlEncoded
    @POST("/api/confirmpay")
    Observable<String> confirmpay(@Header("Authorization")
                                          String token,
                                  @Field("payorder")
                                          String payorder,
                                  @Field("type")
                                          String type,
                                  @Field("coupon")
                                          String coupon,
                                  @Field("is_pay")
                                          int is_pay,
                                  @Field("account_money")
                                          int account_money,
                                  @Field("v_key")
                                          String v_key,
                                  @Field("coordinate")
                                          String coordinate);

    /*
     * 确认支付
     * */
    @FormUrlEncoded
    @POST("/api/confirmpay")
    Observable<String> confirmpay(@Header("Authorization")
                                          String token,
                                  @Field("payorder")
                                          String payorder,
                                  @Field("type")
                                          String type,
                                  @Field("is_pay")
                                          int is_pay,
                                  @Field("account_money")
                                          int account_money,
                                  @Field("v_key")
                                          String v_key,
                                  @Field("coordinate")
                                          String coordinate);

    /*
     * 支付取消订单费用
     * */
    @FormUrlEncoded
    @POST("/api/paycancelmoney")
    Observable<String> payCancelMoney(@Header("Authorization")
                                              String token,
                                      @Field("payorder")
                                              String payorder);

    /*
     * 车主接单
     * */
    @FormUrlEncoded
    @POST("/api/agreedispatch")
    Observable<String> agreedispatch(@Header("Authorization")
                                             String token,
                                     @Field("order_num")
                                             String order_num);

    /*
     * 司机修改订单状态
     * */
    @FormUrlEncoded
    @POST("/api/driverchangestatus")
    Observable<String> driverModifyStatus(@Header("Authorization")
                                                  String token,
                                          @Field("orderid")
                                                  String orderid,
                                          @Field("status")
                                                  int status,
                                          @Field("coordinate")
                                                  String coordinate);

    /*
   * 订单结束评价
   * */
    @FormUrlEncoded
    @POST("/api/appraises")
    Observable<String> assessService(@Header("Authorization")
                                             String token,
                                     @Field("praises")
                                             String praises,
                                     @Field("star")
                                             int star,
                                     @Field("orderunm")
                                             String orderunm,
                                     @Field("anonymity")
                                             int anonymity,
                                     @Field("type")
                                             int type);

    /*
     * 订单结束评价乘客
     * */
    @FormUrlEncoded
    @POST("/api/appraises-d")
    Observable<String> appRaisesPassenger(@Header("Authorization")
                                                  String token,
                                          @Field("praises")
                                                  String praises,
                                          @Field("star")
                                                  int star,
                                          @Field("orderunm")
                                                  String orderunm,
                                          @Field("anonymity")
                                                  int anonymity,
                                          @Field("type")
                                                  int type);

    /**
     * 修改密码
     *
     * @param token  token
     * @param oldPwd 原密码
     * @param newPwd 新密码
     * @return status
     */
    @FormUrlEncoded
    @POST("/api/changepwd")
    Observable<String> modifyPassword(@Header("Authorization")
                                              String token,
                                      @Field("oldpwd")
                                              String oldPwd,
                                      @Field("newpwd")
                                              String newPwd);


    /*
    * 上传头像
    * */
    @FormUrlEncoded
    @POST("/api/uploadhead_a")
    Observable<String> getUpLoadHead(@Header("Authorization")
                                             String token,
                                     @Field("head")
                                             String head);

    /*
    * 反馈信息
    * */
    @FormUrlEncoded
    @POST("/api/feedback")
    Observable<String> feedBack(@Header("Authorization")
                                        String token,
                                @Field("content")
                                        String content);

    /*
     * 申请开票记录
     * */
    @FormUrlEncoded
    @POST("/api/invoicerecord")
    Observable<String> billsHistory(@Header("Authorization")
                                            String token,
                                    @Field("page")
                                            int page);

    /*
     * 发票明细
     * */
    @FormUrlEncoded
    @POST("/api/getoneinvoice")
    Observable<String> billsHistoryDetail(@Header("Authorization")
                                                  String token,
                                          @Field("invoice_id")
                                                  int invoice_id);

    /**
     * 上传头像
     *
     * @param header token
     * @param head   头像
     * @return response
     */
    @Multipart
    @POST("/api/uploadhead")
    Observable<String> upLoadHeadImage(@HeaderMap Map<String, String> header, @Part("head") RequestBody head);

    /*
     * 获取上传的token
     * */
    @POST("/api/getuploadtoken")
    Observable<String> getUpLoadToken(@Header("Authorization")
                                              String token);

    /*
      修改手机号安全认证
   */
    @FormUrlEncoded
    @POST("/api/changephone")
    Observable<String> changePhone(@Header("Authorization")
                                           String token,
                                   @Field("newphone")
                                           String newPhone,
                                   @Field("type")
                                           int type);

    /**
     * Same endpoint as the changePhone with type, but type is not sent at all, not even as an
     * empty value; the verification code sent to the new number goes with it.
     */
    @FormUrlEncoded
    @POST("/api/changephone")
    Observable<String> changePhone(@Header("Authorization")
                                           String token,
                                   @Field("newphone")
                                           String newPhone,
                                   @Field("code")
                                           String code);

    /**
     * Sends type as text, so the caller's string goes out exactly as given. A null type leaves the
     * field out of the form entirely, and the request still carries the Authorization header.
     */
    @FormUrlEncoded
    @POST("/api/gettopic")
    Observable<String> getTopic(@Header("Authorization") String token, @Field("type") String type);

    /*
          获取最新的版本号
     */
    @FormUrlEncoded
    @POST("/api/getVersions")
    Observable<String> getVersions(@Header("Authorization")
                                           String token,
                                   @Field("type")
                                           int versionType,
                                   @Field("version_number")
                                           int version_number);

    /*
     * 获取闪屏广告
     * */
    @FormUrlEncoded
    @POST("/api/popups")
    Observable<String> popAds(@Header("Authorization")
                                      String token,
                              @Field("type")
                                      int type,
                              @Field("lang")
                                      int lang);

    /*
     * 获取历史订单
     * */
    @POST("/api/selectoldtravel")
    Observable<String> getTravelHistoryList(@Header("Authorization")
                                                    String token);

    /*
     * 获取订单详情
     * */
    @FormUrlEncoded
    @POST("/api/getmyonetravel")
    Observable<String> getTravelInfo(@Header("Authorization")
                                             String token,
                                     @Field("orderunm")
                                             String orderunm);

    /*
     * 优惠券使用
     * */
    @FormUrlEncoded
    @POST("/api/writepromotecode")
    Observable<String> writepromotecode(@Header("Authorization") String token, @Field("code") String code);

    /*
                     * 乘客取消顺风车订单
                     *
                     * @param orderid   订单id
                     * @param comment   乘客发送消息
                     */
    @FormUrlEncoded
    @POST("/api/cancelsharetravel")
    Observable<String> cancelShareTravel(@Header("Authorization") String token,
                                         @Field("orderid") String orderid,
                                         @Field("comment") String comment,
                                         @Field("pk_id") String pk_id,
                                         @Field("coordinate") String coordinate);


    /**
     * @param startId      startId
     * @param endId        endId
     * @param comment      comment
     * @param time1        time1
     * @param time2        time2
     * @param passengers   passengers
     * @param isvip        isvip
     * @param coordinate   定位点
     * @param place_a      place_a
     * @param place_b      place_b
     * @param token        token
     * @return s
     */
    @FormUrlEncoded
    @POST("/api/publishshare-d")
    Observable<String> relaseTravelOrder(@Header("Authorization") String token, @Field("startid") String startId,
                                         @Field("endid") String endId, @Field("comment") String comment, @Field("time1") String time1,
                                         @Field("time2") String time2, @Field("passengers") int passengers, @Field("isvip") int isvip,
                                         @Field("coordinate") String coordinate, @Field("place_a") String place_a, @Field("place_b") String place_b);

    /*
        *  获取指定查询当前激活的行程
        */
    @FormUrlEncoded
    @POST("/api/sharepassenger")
    Observable<String> getSharePassenger(@Header("Authorization") String token,
                                         @Field("startcode") String startcode,
                                         @Field("endcode") String endcode,
                                         @Field("travelid") String travelid,
                                         @Field("coordinate") String coordinate);


    /*
              * 获取指定查询当前激活的行程
              */
    @POST("/api/getsharetravel")
    Observable<String> getShareTravel(@Header("Authorization") String token);


    /*
     * 获取指定查询当前激活的行程
     */
    @FormUrlEncoded
    @POST("/api/getsharetravelorder")
    Observable<String> getShareTravelOrder(@Header("Authorization") String token, @Field("travelid") int travelid);

    /*
    * 获取指定查询当前激活的行程 - 司机端
    */
    @FormUrlEncoded
    @POST("/api/getsharetravelorderlist")
    Observable<String> dirverGetOrderPassengerList(@Header("Authorization") String token, @Field("travelid") int travelid);


    /*
    * 获得指定历史查询 司机端
    */
    @FormUrlEncoded
    @POST("/api/getoldsharetravelorderlist")
    Observable<String> getOldShareTravelOrderList(@Header("Authorization") String token, @Field("travelid") String travelid, @Field("type") int type);


    /**
     * 刷新形成成功/不成功
     *
     * @param token      token
     * @param coordinate 定位点
     * @return 返回订单状态
     */
    @FormUrlEncoded
    @POST("/api/sharerefresh")
    Observable<String> shareRefresh(@Header("Authorization") String token, @Field("coordinate") String coordinate);

    /*
     * 发布顺风出行信息
     */
    @FormUrlEncoded
    @POST("/api/publishshare")
    Observable<String> relaseFreeRide(@Header("Authorization") String token,
                                      @Field("startid") String startid,
                                      @Field("endid") String endid,
                                      @Field("thinksmoney") float thinksmoney,
                                      @Field("comment") String comment,
                                      @Field("time1") String time1,
                                      @Field("time2") String time2,
                                      @Field("passengers") int passengers,
                                      @Field("isvip") int isvip,
                                      @Field("price") float price,
                                      @Field("coordinate") String coordinate);

    /*
     * 绑定银行卡
     * */
    @FormUrlEncoded
    @POST("/api/bindbankcard")
    Observable<String> bindBanCard(@Header("Authorization")
                                           String token, @Field("banknum") String banknum,
                                   @Field("phone") String phone, @Field("code") String code);

    /*
* 解绑银行卡
* */
    @FormUrlEncoded
    @POST("/api/unbindbankcard")
    Observable<String> unBindBanCard(@Header("Authorization")
                                             String token, @Field("id") String id);

    /*
     * 司机获取车主的银行卡信息
     * */
    @POST("/api/getbankcard")
    Observable<String> getBankCard(@Header("Authorization")
                                           String token);

    /*
      司机端余额明细
   */
    @POST("/api/shareamount")
    Observable<String> getDriverInfoCenter(@Header("Authorization")
                                                   String token);


    /*
    * 三方支付获取字符串传递给手机端
    * */
    @FormUrlEncoded
    @POST("/api/payment")
    Observable<String> payMent(@Header("Authorization") String token,
                               @Field("payorder") String payorder,
                               @Field("type") String type);

    /*
          司机充值
       */
    @FormUrlEncoded
    @POST("/api/driverrecharge")
    Observable<String> driverRecherge(@Header("Authorization")
                                              String token,
                                      @Field("amount")
                                              int amount,
                                      @Field("payway")
                                              int payway,
                                      @Field("type")
                                              int type);

    /*
          司机提现申请
      */
    @FormUrlEncoded
    @POST("/api/driverwithdrawal")
    Observable<String> drawCash(@Header("Authorization")
                                        String token,
                                @Field("mount")
                                        int mount,
                                @Field("car_info_id")
                                        String car_info_id,
                                @Field("type")
                                        int type);

    /*
     *  * 获取指定查询当前激活的行程*
     * */

    @FormUrlEncoded
    @POST("/api/sharedriver")
    Observable<String> getShareDriver(@Header("Authorization") String token,
                                      @Field("startcode") String startcode,
                                      @Field("endcode") String endcode,
                                      @Field("travelid") String travelid);

    /*
     *   司机接乘客
     * */
    @FormUrlEncoded
    @POST("/api/bookdriver")
    Observable<String> bookDriver(@Header("Authorization") String token,
                                  @Field("travelid") String travelid,
                                  @Field("passengerid") String passengerid,
                                  @Field("coordinate") String coordinate);


    /*
     *   司机拒绝乘客
     * */
    @FormUrlEncoded
    @POST("/api/rsharedriverreject")
    Observable<String> driverRefuse(@Header("Authorization") String token,
                                    @Field("travel_p") int travel_p,
                                    @Field("travel_d") int travel_d,
                                    @Field("coordinate") String coordinate);


    /*
     *  获取发布的顺风路线
     * */
    @FormUrlEncoded
    @POST("/api/getsharetravel-d")
    Observable<String> getPublishShare_d(@Header("Authorization") String token,
                                         @Field("type") int type);

    /*
    * 司机当前的订单
    * */
    @FormUrlEncoded
    @POST("/api/getpassenger")
    Observable<String> getPassenger(@Header("Authorization") String token,
                                    @Field("orderid") int orderid,
                                    @Field("travelid") int travelid,
                                    @Field("type") int type,
                                    @Field("coordinate") String coordinate);

    /*
    * 顺风车司机端取消订单
    * */
    @FormUrlEncoded
    @POST("/api/rsharedrivecancelorder")
    Observable<String> driverCancelOrder(@Header("Authorization") String token,
                                         @Field("orderid") String orderid,
                                         @Field("coordinate") String coordinate);

    /*
    * 快捷支取现金
    * */
    @FormUrlEncoded
    @POST("/api/cancelsharegetmoney")
    Observable<String> getCancelShareOrderMoney(@Header("Authorization") String token,
                                                @Field("orderid") String orderid,
                                                @Field("state") int state);

    /*
    * 顺风车车主取消所规划的路线
    * */
    @FormUrlEncoded
    @POST("/api/rsharedrivecanceltravel")
    Observable<String> driverCancelTravel(@Header("Authorization") String token,
                                          @Field("travelid") int travelid);


    /**
     * 检查版本信息
     *
     * @param headers token
     * @param type    正式/测试
     * @return response
     */
    @FormUrlEncoded
    @POST("/api/getversion")
    Observable<String> checkVerison(@Header("Authorization") String headers, @Field("type") int type, @Field("version_number") int version_number);


    /*
              * 微信支付
              */
    @FormUrlEncoded
    @POST("/api/wechat")
    Observable<String> wechat(@Header("Authorization") String token,
                              @Field("total") float total,
                              @Field("content") String content);

    /*
    * 支付宝支付
    */
    @FormUrlEncoded
    @POST("/api/alipay")
    Observable<String> alipay(@Header("Authorization") String token,
                              @Field("total") float total,
                              @Field("content") String content);

    /*
    * 上传快车司机日志
    */
    @POST("/api/fastdriverlog")
    @Multipart
    Observable<String> fastdriverlog(@Header("Authorization") String token,
                                     @Part List<MultipartBody.Part> list);

    /*
             * 查看昨日订单
             */
    @FormUrlEncoded
    @POST("/api/getfastorderlist")
    Observable<String> getfastorderlist(@Header("Authorization") String token, @Field("today") int today);


    /*
     *  获取快车的车站信息状态
     * */

    @FormUrlEncoded
    @POST("/api/v1/getfaststation")
    Observable<String> getFastStation(@Header("Authorization") String token, @Field("status") int status, @Field("type") int type, @Field("parentid") String parent_id);
}
