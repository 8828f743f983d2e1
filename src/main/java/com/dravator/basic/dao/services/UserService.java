/*
 * Retrofit declarations of the user, login, O2O, channel and permission requests. Fixed API paths
 * take a query map for GET or a form-encoded field map for POST. A POST needs @FormUrlEncoded for
 * @FieldMap to be allowed. Methods with a bare @GET take the whole address through @Url, so the
 * same declaration can fetch a file from any host. Only getAliToken returns a Call, which the
 * caller must execute or enqueue itself. Each of the others returns an RxJava Observable that
 * sends nothing until subscribed.
 */
package com.dravator.basic.dao.services;

import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.dao.model.response.alireview.AliTokenResponse;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.MyAccountResponse;
import com.dravator.basic.dao.model.response.user.O2OIsAdminResponse;
import com.dravator.basic.dao.model.response.user.O2OObjResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;
import com.dravator.basic.dao.model.response.user.PhoneListResponse;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.model.response.user.UserInfoBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The portal's user requests.
 */
public interface UserService {

    @FormUrlEncoded
    @POST("api/user/oneLogin")
    Observable<LoginResult> oneLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/thirdLogin")
    Observable<ThirdLoginResult> thirdLoginByOb(@FieldMap Map<String, String> params);

    @GET("api/user/info")
    Observable<UserInfoBean> getInfoByOb(@QueryMap Map<String, String> params);

    /** Temporary credentials for the content scan service. */
    @GET("api/review/token")
    Call<AliTokenResponse> getAliToken(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/login")
    Observable<LoginResult> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/loginByCode")
    Observable<LoginResult> loginByCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/sendCode")
    Observable<CommonResponse> sendCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/sendLoginCode")
    Observable<CommonResponse> sendLoginCode(@FieldMap Map<String, String> params);

    @GET("api/user/integral")
    Observable<PersonalIntegralResponse> personalIntegral(@QueryMap Map<String, String> params);

    @GET("api/user/account")
    Observable<MyAccountResponse> queryMyAccount(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/signIn")
    Observable<CommonResponse> signIn(@FieldMap Map<String, String> params);

    /**
     * This answer is parsed as a loose map, not a bean. LoginObserver reads its "code" and "msg"
     * keys to spot a failure, and its count helper reads "count", giving 0 when the key is absent.
     */
    @GET("api/user/unreadMessage")
    Observable<Map<String, Object>> getUnReadMessage(@QueryMap Map<String, String> params);

    /**
     * This answer is a loose map like the unread-message answer, so a non-200 "code" in it is
     * reported as an error by LoginObserver.
     */
    @GET("api/user/translatorStatus")
    Observable<Map<String, Object>> requestTranslatorStatus(@QueryMap Map<String, String> params);

    @GET("api/user/mobileMediaToken")
    Observable<Map<String, Object>> requestMobileMediaToken(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/reporter/upload")
    Observable<CommonResponse> uploadReporterInfo(@FieldMap Map<String, String> params);

    @GET("api/o2o/token")
    Observable<O2oTokenResponse> o2oToken(@QueryMap Map<String, String> params);

    @GET("api/o2o/userInfo")
    Observable<O2OObjResponse> o2oUserInfo(@QueryMap Map<String, String> params);

    @GET("api/o2o/isAdmin")
    Observable<O2OIsAdminResponse> o2oIsAdmin(@QueryMap Map<String, String> params);

    /**
     * ChannelUtil.getChannelList calls this with an empty map to get the site's whole channel
     * list. loadChannels passes the table's code instead.
     */
    @GET("api/channel/list")
    Observable<ChannelListResult> getChannels(@QueryMap Map<String, String> params);

    /**
     * This fetches a channel table as a file. ChannelUtil.loadChannelsAlt builds the address from
     * the table's code under the content host.
     */
    @GET
    Observable<ChannelListResult> getChannelsFile(@Url String url);

    /** A user mapping file: the MD5 of each phone number that it maps. */
    @GET
    Observable<List<String>> requestGongDanBanLi(@Url String url);

    /** The MD5s of the phone numbers that may punch the clock. */
    @GET
    Observable<List<String>> checkUserCanPunchTheClock(@Url String url);

    /** A reporter file: each phone number with its reporter entry. */
    @GET
    Observable<Map<String, Object>> checkUserCanLive(@Url String url);

    /** Each site (lesseeId) with its leader's label code. */
    @GET
    Observable<Map<String, Object>> requestLeader(@Url String url);

    /**
     * The switches come back as a loose map, so the caller reads each one by its key.
     */
    @GET
    Observable<Map<String, Object>> govSwitch(@Url String url);

    /** The phone numbers on a live-streaming permission list. */
    @GET
    Observable<List<String>> checkUserLiveControl(@Url String url);

    @GET
    Observable<Map<String, Object>> getDraftLibCurrentUser(@Url String baseUrl, @QueryMap Map<String, String> params);

    @GET("api/draft/unAuditNum")
    Observable<Map<String, Object>> getUnAuditNum(@QueryMap Map<String, String> params);

    /**
     * This is the phone list that PhoneEntriesJoin checks for the user's phone. A null list there
     * simply adds no "phone" entry.
     */
    @GET
    Observable<PhoneListResponse> getPhoneList(@Url String url);
}
