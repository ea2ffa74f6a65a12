/*
 * Declares the login, logout and member calls as POST requests whose annotated parameters become
 * named request parameters, and gets one shared proxy for them from XLApiManager. Each method only
 * returns an XLCall; the request itself is not made here.
 */
package net.fenrezo.android.common.login;

import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

interface LoginApi {
    /**
     * Created once, when the interface is first initialized, because interface fields are static
     * and final; every endpoint is reached through this one instance.
     */
    LoginApi ready = XLApiManager.ready().getApi(LoginApi.class);

    @POST("system/login")
    XLCall<RE_Login> startLogin(@Param("userId") String userId,
                                @Param("password") String password,
                                @Param("sourceType") String sourceType,
                                @Param("sourceDesc") String sourceDesc,
                                @Param("deviceId") String deviceId);

    /**
     * 登出; filterUser: the login user id to log out, null for the current one.
     */
    @POST("system/logout")
    XLCall<RE_Result> loginOut(@Param("filterUser") String filterUser);

    /**
     * Uses the same path as getChildByParentIdLogin but sends no token or userId, so it is the
     * form used after the login has been stored.
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentId(@Param("parentId") String parentId);

    /**
     * 登陆后 ,拿孩子: the token is not stored yet, so it goes along as a parameter.
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentIdLogin(@Param("token") String token,
                                                          @Param("userId") String userId,
                                                          @Param("parentId") String parentId);

    /**
     * Takes no parameters, so the request never names the user it answers for.
     */
    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    @POST("member/switchCurrentKid")
    XLCall<RE_Result> switchCurrentKid(@Param("studentId") String studentId);
}
