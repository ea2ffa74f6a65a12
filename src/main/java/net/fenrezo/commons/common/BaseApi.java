/*
 * Declarative HTTP API in which each method describes one request through annotations, and calls
 * return XLCall objects built by the shared proxy. It covers login and logout, the splash image,
 * child lookup, red envelopes, cloud lesson resources and a family of upload endpoints. The block
 * and init upload endpoints send a SaveToken or FileHash together with an Expiration value. Init
 * and existence-check endpoints use fixed base URLs, while bput and mkfile take their host as a
 * @Host argument.
 */
package net.fenrezo.commons.common;

import java.io.File;
import java.util.List;

import net.fenrezo.commons.model.RE_GetChildByParentId;
import net.fenrezo.commons.model.RE_Login;
import net.fenrezo.commons.model.RE_SplashImage;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.commons.resourceselect.model.RE_GetResources;
import net.fenrezo.commons.upload.model.RE_BatchCheckExist;
import net.fenrezo.commons.upload.model.Re_BlockBatchCheck;
import net.fenrezo.commons.upload.model.Re_BlockComplete;
import net.fenrezo.commons.upload.model.Re_BlockInit;
import net.fenrezo.commons.upload.model.Re_BlockUpload;
import net.fenrezo.commons.upload.model.Re_FileUpload;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.BizType;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.Host;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;

public interface BaseApi {
    /**
     * Interface fields are implicitly static and final, so this proxy is created once, when
     * BaseApi is first initialized, and every caller shares it.
     */
    BaseApi ready = XLApiManager.ready().getApi(BaseApi.class);

    /**
     * Credentials and source details travel as parameters of a POST request.
     */
    @POST("system/login")
    XLCall<RE_Login> startLogin(@Param("userId") String userId,
                                @Param("password") String password,
                                @Param("sourceType") String sourceType,
                                @Param("sourceDesc") String sourceDesc);

    /**
     * 登出
     *
     */
    @POST("system/logout")
    XLCall<RE_Result> loginOut();


    @POST("system/startupImage")
    XLCall<RE_SplashImage> getSplashImage();


    /**
     * 通过身份证获取孩子
     *
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentId(@Param("parentId") String parentId);

    /**
     * 登陆后 ,拿孩子
     *
     */
    @POST("member/getChildByParentId")
    XLCall<RE_GetChildByParentId> getChildByParentIdLogin(@Param("token") String token,
                                                          @Param("userId") String userId,
                                                          @Param("parentId") String parentId);

    /**
     * 获取单一红包数据
     */
    @POST("redenvelope/getOne")
    XLCall<RE_OpenRedEnvelope> getSingleRedEnvelope(@Param("actionType") String actionType);

    /********************
     * 上传api
     ****************************/

    @BizType(1)
    @POST("block/mkfile")
    XLCall<Re_BlockComplete> blockUploadComplete(@Host String host, @Param("SaveToken") String hash, @Param("Expiration") long expiration);

    /**
     * Sends one block as a byte array in a multipart body, together with its hash and its index.
     */
    @BizType(1)
    @Multipart
    @POST("block/bput")
    XLCall<Re_BlockUpload> uploadBlock(@Host String host, @Param("SaveToken") String saveToken, @Param("BlockHash") String blockHash, @Param("BlockIndex") int blockIndex, @Param("Filedata") byte[] filedata, @Param("Expiration") long expiration);

    /**
     * Same bput path as uploadBlock, but the block comes from a File, the index is a long and the
     * response is ResultJson. The parameter order also differs from the overloads, so arguments
     * must match positions carefully.
     */
    @BizType(1)
    @Multipart
    @POST("block/bput")
    XLCall<ResultJson> upload(@Host String host, @Param("BlockHash") String blockHash, @Param("BlockIndex") long blockIndex, @Param("SaveToken") String hash, @Param("Filedata") File file, @Param("Expiration") long expiration);

    /**
     * Overloads the byte-array version by the type of Filedata. Java picks the overload from the
     * argument type, so passing a File selects this one and its ResultJson response.
     */
    @BizType(1)
    @Multipart
    @POST("block/bput")
    XLCall<ResultJson> uploadBlock(@Host String host, @Param("SaveToken") String saveToken, @Param("BlockHash") String blockHash, @Param("BlockIndex") int blockIndex, @Param("Filedata") File filedata, @Param("Expiration") long expiration);

    @BaseUrl("http://ul.upload.example/")
    @BizType(1)
    @POST("block/init")
    XLCall<Re_BlockInit> blockUploadInit(@Param("FileSize") long FullBlockSize, @Param("FileBlocks") long blockNumber, @Param("FileHash") String fullhash, @Param("FileType") String type, @Param("Expiration") long time);

    /**
     * ResultJson variant of blockUploadComplete that calls the same mkfile path.
     */
    @BizType(1)
    @POST("block/mkfile")
    XLCall<ResultJson> uploadComplete(@Host String host, @Param("SaveToken") String hash, @Param("Expiration") long expiration);

    /**
     * ResultJson variant of blockUploadInit that calls the same init path.
     */
    @BaseUrl("http://ul.upload.example/")
    @BizType(1)
    @POST("block/init")
    XLCall<ResultJson> uploadInit(@Param("FileSize") long FullBlockSize, @Param("FileBlocks") long blockNumber, @Param("FileHash") String fullhash, @Param("FileType") String type, @Param("Expiration") long time);

    /**
     * Uploads a whole file in a single multipart request, and the argument named index is sent as
     * FileSize.
     */
    @BaseUrl("http://ul.upload.example/")
    @BizType(1)
    @Multipart
    @POST("upload")
    XLCall<Re_FileUpload> upload(@Param("FileHash") String blockhash, @Param("FileSize") long index, @Param("Filedata") File file, @Param("FileType") String type, @Param("Expiration") long time);

    @BaseUrl("http://ul.upload.example/")
    @BizType(1)
    @POST("upload/ExistFiles")
    XLCall<RE_BatchCheckExist> batchFileIsExist(@ParamList("filekeys") List<String> filekeys);

    /**
     * Sends the list of block identifiers under ExistBlocks.
     */
    @BaseUrl("http://ul.upload.example/")
    @BizType(1)
    @POST("block/ExistBlocks")
    XLCall<Re_BlockBatchCheck> blockBatchIsExist(@ParamList("ExistBlocks") List<String> ExistBlocks);

    @BaseUrl("http://ul.upload.example/")
    @GET("Upload/ExistFile")
    XLCall<ResultJson> uploadIsExist(@Param("filekey") String filedkey);

    /**
     * Uses a separate base URL from the other upload endpoints.
     */
    @BaseUrl("http://avatar.upload.example/")
    @BizType(1)
    @Multipart
    @POST("icons/SaveIconMobile")
    XLCall<ResultJson> uploadHead(@Param("FileHash") String fullhash, @Param("FileSize") long FullBlockSize, @Param("Filedata") File file, @Param("FileType") String type, @Param("Expiration") long time);

    /**
     * Fetches resources for a lesson, filtered by type.
     */
    @POST("cloudteach/GetResources")
    XLCall<RE_GetResources> getYunResource(@Param("lessonId") String lessonId, @Param("type") String type);
}
