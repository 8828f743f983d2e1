package com.dravator.basic.dao.services;

import com.dravator.basic.dao.model.response.alireview.AliTokenResponse;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.model.response.user.UserInfoBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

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
}
