/*
 * Sends tracking events through CommonApi.ready.bjDot, each tagged with a product type derived
 * from the app config. The dot* source methods pull the value left in BJDotServiceCluster for an
 * action, convert it to int and send it under one parameter name, so a value must be written to
 * the cluster before the matching dot call, and it is sent at most once. The magic-video part
 * caches the current book and subject in temporary storage as JSON, and dotMagicSolution later
 * reads that cache to fill its event.
 */
package net.fenrezo.android.common.dot;

import android.text.TextUtils;

import java.util.HashMap;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

/**
 * 打点服务辅助类
 */
public class BJDotServiceHelper {

    //region 二级来源和一级来源参数名称
    public static final String PARAM_KEY_ORDER_SOURCE = "orderSource";
    public static final String PARAM_KEY_MEMBER_PREVIOUS_PAGE = "memberPreviousPage";
    public static final String PARAM_KEY_SERVICE_PREVIOUS_PAGE = "servicePreviousPage";
    //endregion

    //region 服务产品类型
    public static final String PARAM_KEY_PRODUCT_TYPE = "productType";
    //endregion

    private static final String SUBJECT_DOT_ENTITY = "SUBJECT_DOT_ENTITY";

    /**
     * Builds a two-entry map holding the product type from getDotAppType and the given key with
     * its value; nothing is sent while IsInterceptor() is true.
     */
    public static void startDot(String action, String paramKey, int value) {
        if (IsInterceptor()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(2);
        params.put(PARAM_KEY_PRODUCT_TYPE, getDotAppType());
        params.put(paramKey, value);
        CommonApi.ready.bjDot(action, params).requestV2(null);
    }

    /**
     * Does nothing when no value was stored or when intercepted, because consumeCluster then
     * returns null; the two methods below follow the same pattern and differ only in the parameter
     * name.
     */
    public static void dotOrderSource(String action) {
        String value = BJDotServiceCluster.getInstance().consumeCluster(action);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        startDot(action, PARAM_KEY_ORDER_SOURCE, ConvertUtil.toInt(value));
    }

    public static void dotMemberPreviousPage(String action) {
        String value = BJDotServiceCluster.getInstance().consumeCluster(action);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        startDot(action, PARAM_KEY_MEMBER_PREVIOUS_PAGE, ConvertUtil.toInt(value));
    }

    public static void dotServicePreviousPage(String action) {
        String value = BJDotServiceCluster.getInstance().consumeCluster(action);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        startDot(action, PARAM_KEY_SERVICE_PREVIOUS_PAGE, ConvertUtil.toInt(value));
    }

    /**
     * Maps the configured app type to the tracking code: "3" gives 3, "2" gives 99, and an empty
     * or any other value falls back to 2.
     */
    private static int getDotAppType() {
        String appType = ConfigManager.getAppType();
        if (TextUtils.isEmpty(appType)) {
            return 2;
        }
        switch (appType) {
            case "3":
                return 3;
            case "2":
                return 99;
            default:
                return 2;
        }
    }

    /**
     * Returns false when no flag was stored under PARAM_IS_EDUCATION_USER, so tracking runs by
     * default; otherwise the stored boolean decides.
     */
    public static boolean IsInterceptor() {
        if (!XLGlobalManager.getInstance().containsKey("PARAM_IS_EDUCATION_USER")) {
            return false;
        }
        return (boolean) XLGlobalManager.getInstance().getTempVariable("PARAM_IS_EDUCATION_USER");
    }

    //region magic video
    //缓存当前学科内的数据

    public static void writeSubjectDotEntity(String bookId, String subjectId, String subjectName) {
        SubjectDotEntity subjectDotEntity = new SubjectDotEntity(bookId, subjectId, subjectName);
        // Overwrites any earlier cached subject, so only the most recent one is kept.
        XLDataManager.put(XLDataType.Temp, SUBJECT_DOT_ENTITY, JsonUtil.objectToJson(subjectDotEntity));
    }

    public static SubjectDotEntity readSubjectDotEntity() {
        String json = XLDataManager.getAsString(XLDataType.Temp, SUBJECT_DOT_ENTITY);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonUtil.jsonToObject(json, SubjectDotEntity.class);
        }
    }

    public static void removeSubjectDotEntity() {
        XLDataManager.remove(XLDataType.Temp, SUBJECT_DOT_ENTITY);
    }

    /**
     * 记录转到魔法视频预览模式
     */
    public static void dotMagicSolution(String challengeId, String unitId, String questionId, String fileUrl,
                                        boolean isCorrect) {
        // Only students are tracked; a missing challenge id, or a cache without a book or subject
        // id, also stops the event, while unitId, questionId and subjectName may be empty.
        if (!LoginManager.getInstance().isStudent()) {
            return;
        }
        SubjectDotEntity subjectDotEntity = readSubjectDotEntity();
        if (TextUtils.isEmpty(challengeId) || subjectDotEntity == null || TextUtils.isEmpty(subjectDotEntity.bookId)
                || TextUtils.isEmpty(subjectDotEntity.subjectId)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("challengeId", challengeId);
        params.put("bookId", subjectDotEntity.bookId);
        params.put("subjectId", subjectDotEntity.subjectId);
        params.put("subjectName", subjectDotEntity.subjectName);
        params.put("unitId", unitId);
        params.put("questionId", questionId);
        params.put("fileKey", ResourceUtils.getFileKeyFromUrl(fileUrl));
        // The answer result is sent as the string "1" for correct and "0" otherwise.
        params.put("questionResult", isCorrect ? "1" : "0");
        CommonApi.ready.bjDot(BJDotServiceCluster.ACTION_MAGIC_VIDEO_PREVIEW, params).requestV2(null);
    }
    //endregion
}
