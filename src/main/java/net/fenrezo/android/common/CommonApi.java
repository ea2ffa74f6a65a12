/*
 * Declares the client's HTTP endpoints as annotated interface methods, which XLApiManager turns
 * into a working instance exposed through the ready field. Each method returns an XLCall typed
 * with its response model, and the annotations give the path, the form parameter names, an
 * optional fixed base URL, a per-call @Host and multipart encoding. Every upload endpoint, and
 * only those, carries @BizType(1). Uploads come in two shapes: a whole-file path (hash check, then
 * upload or uploadHead) and a block path (block hash check, init, one bput per block, then
 * mkfile), where the bput and mkfile calls take their host and SaveToken from the caller.
 */
package net.fenrezo.android.common;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.model.RE_ServerTime;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.common.model.RE_SolutionVipStatus;
import net.fenrezo.android.common.model.RE_UrlWhiteList;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.update.RE_Update;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.BizType;
import net.fenrezo.android.core.http.annotation.Host;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;

public interface CommonApi {

    /**
     * Fields in an interface are implicitly public static final, so this single instance is built
     * once, when CommonApi is first initialised, and shared by every caller.
     */
    CommonApi ready = XLApiManager.ready().getApi(CommonApi.class);

    //app获取更新信息
    @BaseUrl("http://openapi.cloud.example/openapi/")
    @POST("version/index")
    XLCall<RE_Update> updateVersion(@Param("platform") String type, @Param("ver") String version, @Param("appId") String appId);

    //客户端获取服务器时间
    @POST("system/getTime")
    XLCall<RE_ServerTime> getTime();

    //拉取各种同步信息
    @POST("asynchronous/asynchronousInfo")
    XLCall<RE_SyncInfo> asynchronousInfo(@Param("uniqueDeviceId") String deviceId, @Param("saveLogin") int isSaveLogin,
                                         @Param("limitCode") int pwdLimitCode, @Param("verified") int isAccountVerified,
                                         @Param("serverTime") int timestamp, @Param("spaceSize") int freeSize,
                                         @Param("shortcut") int hasShortCut, @Param("ad") int hasAd,
                                         @Param("teachingAuthority") int isTeachAuthoried, @Param("showGuidanceMenu") int guidanceMenu,
                                         @Param("eyeMinute") int eyeMinute
    );

    //处理推送token
    @POST("notify2/dealPushToken")
    XLCall<RE_Result> dealPushToken(@Param("userToken") String userId, @Param("identifyingCode") String identifyingCode, @Param("type") String type);


    /********************** 上传文件接口*************************/
    //验证文件hash
    @BizType(1)
    @BaseUrl("http://ul.cloud.example/")
    @POST("upload/ExistFiles")
    XLCall<RE_BatchCheckExist> batchFileIsExist(@ParamList("filekeys") final List<String> fileKeys);


    //普通上传
    @Multipart
    @BizType(1)
    @BaseUrl("http://ul.cloud.example/")
    @POST("upload")
    XLCall<Re_FileUpload> upload(@Param("FileHash") String fileHash, @Param("FileSize") long fileSize, @Param("Filedata") File file, @Param("FileType") String fileType, @Param("Expiration") long time);

    //头像上传
    @Multipart
    @BizType(1)
    @BaseUrl("http://avatar.cloud.example/")
    @POST("icons/SaveIconMobile")
    XLCall<ResultJson> uploadHead(@Param("FileHash") String fileHash, @Param("FileSize") long fileSize, @Param("Filedata") File file, @Param("FileType") String fileType, @Param("Expiration") long time);


    //块级上传


    //块级文件验证
    @BizType(1)
    @BaseUrl("http://ul.cloud.example/")
    @POST("block/ExistBlocks")
    XLCall<Re_BlockBatchCheck> blockBatchIsExist(@ParamList("ExistBlocks") final List<String> blockKeys);

    //初始化块上传控制流程
    @BizType(1)
    @BaseUrl("http://ul.cloud.example/")
    @POST("block/init")
    XLCall<Re_BlockInit> blockUploadInit(@Param("FileSize") long fileSize, @Param("FileBlocks") long fileBlocks, @Param("FileHash") String hash, @Param("FileType") String fileType, @Param("Expiration") long time);

    @Multipart
    @BizType(1)
    @POST("block/bput")
    XLCall<ResultJson> upload(@Host String host, @Param("BlockHash") String blockHash, @Param("BlockIndex") long BlockIndex, @Param("SaveToken") String SaveToken, @Param("Filedata") File file, @Param("Expiration") long time);

    /**
     * Sends one block from an in-memory byte array. The host and SaveToken arguments are the same
     * kind that blockUploadComplete takes to finish the file, and BlockIndex here is an int where
     * the File overload uses a long.
     */
    @Multipart
    @BizType(1)
    @POST("block/bput")
    XLCall<Re_BlockUpload> uploadBlock(@Host String host, @Param("SaveToken") String SaveToken, @Param("BlockHash") String blockHash, @Param("BlockIndex") int BlockIndex, @Param("Filedata") byte[] bytes, @Param("Expiration") long time);

    //完成块级上传
    @BizType(1)
    @POST("block/mkfile")
    XLCall<Re_BlockComplete> blockUploadComplete(@Host String host, @Param("SaveToken") String SaveToken, @Param("Expiration") long time);

    /********************** 上传文件接口*************************/


    /********************** 纠错*************************/
    //提交纠错
    @POST("exercise/correct")
    XLCall<RE_CorrectingQuestionModel> exerciseCorrect(@Param("correctingQuestions") List<CorrectingQuestionModel> correctingQuestions);
    /********************** 纠错*************************/

    /************************c2纠错*******************************/
    @POST("exercise/feedback/types")
    XLCall<RE_FeedBackTypes> c2FeedBackTypes(@Param("hasAudio") boolean hasAudio, @Param("hasSolution") boolean hasSolution, @Param("questionType") int questionType);

    /**
     * Takes exactly the parameters of feedBack but posts to exercise/feedback, the same prefix as
     * c2FeedBackTypes; the whole feedbacks list goes out as one parameter named feedbacks.
     */
    @POST("exercise/feedback")
    XLCall<RE_Result> c2FeedBack(@Param("bookId") String bookId, @Param("feedbacks") List<FeedBackDTO> feedbacks, @Param("model") String model, @Param("questionId") String questionId, @Param("unitId") String unitId, @Param("log") String log);
    /************************c2纠错*******************************/

    @POST("coachTask/BJDot")
    XLCall<RE_Result> bjDot(@Param("actionId") String actionId, @Param("data") HashMap<String,Object> data);
    /************************白名单*******************************/
    @POST("whiteList")
    XLCall<RE_UrlWhiteList> getWhiteList();
    /************************白名单*******************************/
    /************************获取红包状态*******************************/
    @POST("redenvelope/getOne")
    XLCall<RE_OpenRedEnvelope> getSingleRedEnvelope(@Param("actionType") String actionType);
    /************************获取红包状态*******************************/

	/*********************课时标签*****************************/
    @POST("stuCoach/tagMooc")
    XLCall<RE_SolutionVipStatus> getSolutionVipStatus(@Param("studentId") String studentId);
	/*********************课时标签*****************************/

    /**********************题库 反馈*************************/
    @POST("feedback/types")
    XLCall<RE_FeedBackTypes> feedBackTypes(@Param("hasAudio") boolean hasAudio, @Param("hasSolution") boolean hasSolution, @Param("questionType") int questionType);

    /**
     * Question-bank counterpart of c2FeedBack: it has identical parameters and posts to
     * feedback/submit, beside feedBackTypes, so any change to FeedBackDTO reaches both submit
     * calls.
     */
    @POST("feedback/submit")
    XLCall<RE_Result> feedBack(@Param("bookId") String bookId, @Param("feedbacks") List<FeedBackDTO> feedbacks, @Param("model") String model, @Param("questionId") String questionId, @Param("unitId") String unitId, @Param("log") String log);


    /**********************题库 反馈*************************/
}
