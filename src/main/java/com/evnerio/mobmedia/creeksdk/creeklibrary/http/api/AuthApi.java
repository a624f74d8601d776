/*
 * Declares the SDK backend's request endpoints as a Retrofit interface, with one POST method per
 * path constant. Each method returns a Call that sends nothing until execute or enqueue is
 * invoked, and a Call can be run only once. Every method except isLive takes the Authorization
 * header value as a string and sends it unchanged. The request objects are serialised as JSON or
 * another format by whatever converter the Retrofit instance is built with, and responses are
 * parsed into the declared types. Most responses are wrapped in BaseModel, some endpoints return
 * their bean directly, and two return Void.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.api;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AgoraBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BoxGrabBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChanneListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ChannelBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ExchangeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ForExBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GrabBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IllegalCommentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinChannelBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.JoinLotteryBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PayCallbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RankBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ReportFeedbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.TickChannelBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * AuthApi:  验证相关api
 */

public interface AuthApi {

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path the base URL carries. For example, a base URL whose path is /api/ still sends
     * login to /sdk/login.
     */
    String GSS_AGORA_REFRESH_TOKEN = "/sdk/refreshAgoraToken";
    String GSS_POST_SEND_GIFT_BAG = "/sdk/sendGiftInBag";
    String GSS_AUTH_LOGIN = "/sdk/login";
    String GSS_GET_BALANCE = "/sdk/getBalance";
    String GSS_AUTH_CHECK = "/sdk/check";
    String GSS_JOIN_CHANNEL = "/sdk/joinChannel";
    String GSS_BOX_GRAB = "/sdk/grab";
    String GSS_GET_CHANNELS = "/sdk/getChannelList";
    String GSS_GET_PROPERTIES = "/sdk/getPropertiesInBag";
    String GSS_ILLEGAL_COMMENT = "/sdk/illegalComment";
    String GSS_FOREX = "/sdk/exchangeSilver";
    String GSS_SEND_GIFT = "/sdk/sendGift";
    String GSS_OWN_RANK = "/sdk/rank";
    String GSS_REPORT_FEEDBACK = "/sdk/feedback";
    String GSS_TICK_CHANNEL = "/sdk/tickChannel";
    String GSS_LEAVE_CHANNEL = "/sdk/leaveChannel";
    String GSS_REFRESH_CHANNEL = "/sdk/getChannel";
    String GSS_ROOM_MESSAGE = "/sdk/sendRoomMessage";
    String GSS_CREATE_PAYMENT = "/sdk/createPayment";
    String GSS_GAME_IS_LIVE_JSON = "/sdk/isLive";
    /**
     * This path sits under /lego rather than /sdk, but it resolves against the same host.
     */
    String GSS_LOTTERY_JOIN_API = "/lego/draw";
    String GSS_PAYMENT_RESULT = "/sdk/paymentCallback";
    /**
     * Retrofit leaves a header out entirely when its value is null, so a null token sends the
     * request without Authorization rather than with an empty value.
     */
    String HEADER_AUTHORIZATION = "Authorization";

    /**
     * The only endpoint that sends no Authorization header, so it can be called before any token
     * exists.
     */
    @POST(AuthApi.GSS_GAME_IS_LIVE_JSON)
    Call<BaseModel<IsLiveBean>> isLive(@Body IsLiveBody bodyIsLive);

    /**
     * Unlike most endpoints, the result comes wrapped in BaseModel, so the caller unwraps
     * BaseModel to reach the AuthBean.
     */
    @POST(AuthApi.GSS_AUTH_LOGIN)
    Call<BaseModel<AuthBean>> login(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                    @Body AuthBeanBody loginBody);

    /**
     * Returns the balance wrapped in BaseModel and needs the Authorization value like the other
     * calls.
     */
    @POST(AuthApi.GSS_GET_BALANCE)
    Call<BaseModel<BalanceBean>> getBalance(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                        @Body BalanceBody balanceBody);

    /**
     * Sends an AuthCheckBody with the token and returns the check result wrapped in BaseModel.
     */
    @POST(AuthApi.GSS_AUTH_CHECK)
    Call<BaseModel<AuthCheckBean>> authCheck(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                             @Body AuthCheckBody authCheckBody);

    /**
     * Returns ChannelBean directly, with no BaseModel wrapper. JoinChannelBody is shared with
     * leaveChannel, refreshChannel and getRank.
     */
    @POST(AuthApi.GSS_JOIN_CHANNEL)
    Call<ChannelBean> joinChannel(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                  @Body JoinChannelBody joinChannelBody);


    /**
     * Leaving a channel uses the same body type as joining it. The response payload is untyped
     * Object.
     */
    @POST(AuthApi.GSS_LEAVE_CHANNEL)
    Call<BaseModel<Object>> leaveChannel(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                         @Body JoinChannelBody body);

    /**
     * Returns RoomMessageBean directly, not wrapped in BaseModel.
     */
    @POST(AuthApi.GSS_ROOM_MESSAGE)
    Call<RoomMessageBean> sendRoomMessage(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                          @Body RoomMessageBody body);

    @POST(AuthApi.GSS_GET_CHANNELS)
    Call<ChanneListBean> getChannels(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization);

    /**
     * Uses a different path from joinChannel but the same body and response types.
     */
    @POST(AuthApi.GSS_REFRESH_CHANNEL)
    Call<ChannelBean> refreshChannel(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                     @Body JoinChannelBody joinChannelBody);


    /**
     * A POST with an empty body, like getChannels, but its result is wrapped in BaseModel.
     */
    @POST(AuthApi.GSS_GET_PROPERTIES)
    Call<BaseModel<PropertiesBean>> getProperties(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization);

    /**
     * Returns GrabBean directly.
     */
    @POST(AuthApi.GSS_BOX_GRAB)
    Call<GrabBean> getBoxGrab(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization, @Body BoxGrabBody body);

    /**
     * With Void, Retrofit discards the response body, so success can only be judged from the HTTP
     * status.
     */
    @POST(AuthApi.GSS_ILLEGAL_COMMENT)
    Call<Void> illegalComment(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                              @Body IllegalCommentBody bodyIllegalComment);

    /**
     * Sends a ForExBody to the exchange path and returns ExchangeBean directly.
     */
    @POST(AuthApi.GSS_FOREX)
    Call<ExchangeBean> forEx(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                             @Body ForExBody forExBody);

    //创建订单
    @POST(AuthApi.GSS_CREATE_PAYMENT)
    Call<BaseModel<CreatePaymentBean>> createPayment(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                                     @Body CreatePaymentBody body);

    //支付回调
    @POST(AuthApi.GSS_PAYMENT_RESULT)
    Call<BaseModel<CreatePaymentBean>> paymentCallback(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                                       @Body PayCallbackBody body);

    /**
     * sendGift and sendGiftBag share SendBeanBody but post to different paths. Only this one has a
     * typed result.
     */
    @POST(AuthApi.GSS_SEND_GIFT)
    Call<BaseModel<SendGiftBean>> sendGift(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                           @Body SendBeanBody sendGiftBody);

    /**
     * Posts the same body type as sendGift, but the response payload is untyped Object.
     */
    @POST(AuthApi.GSS_POST_SEND_GIFT_BAG)
    Call<BaseModel<Object>> sendGiftBag(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                           @Body SendBeanBody sendGiftBody);

    /**
     * Reuses JoinChannelBody as its request and returns RankBean without a wrapper.
     */
    @POST(AuthApi.GSS_OWN_RANK)
    Call<RankBean> getRank(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                           @Body JoinChannelBody body);

    /**
     * The response payload is untyped Object, so only BaseModel's own fields are usable.
     */
    @POST(AuthApi.GSS_REPORT_FEEDBACK)
    Call<BaseModel<Object>> reportFeedback(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                           @Body ReportFeedbackBody reportFeedbackBody);

    /**
     * Like illegalComment, the response body is discarded, so only the HTTP status is available.
     */
    @POST(AuthApi.GSS_TICK_CHANNEL)
    Call<Void> tickChannel(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                             @Body TickChannelBody body);

    /**
     * Sends an AgoraBeanBody and returns a fresh AgoraBean wrapped in BaseModel.
     */
    @POST(AuthApi.GSS_AGORA_REFRESH_TOKEN)
    Call<BaseModel<AgoraBean>> refreshToken(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                              @Body AgoraBeanBody body);
    /**
     * Lottery entry posts to the /lego path rather than /sdk, and its payload is untyped Object.
     */
    @POST(AuthApi.GSS_LOTTERY_JOIN_API)
    Call<BaseModel<Object>> joinLottery(@Header(AuthApi.HEADER_AUTHORIZATION) String authorization,
                                               @Body JoinLotteryBody body);

}
