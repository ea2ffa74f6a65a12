/*
 * Keeps pending tracking values in one shared in-memory map keyed by action code, so a value
 * recorded on one screen can be sent later from another. Callers store a value with
 * writeDotCluster, and BJDotServiceHelper takes it out with consumeCluster, which removes it so
 * each stored value is read once. While BJDotServiceHelper.IsInterceptor() returns true, writes
 * are dropped and reads return null.
 */
package net.fenrezo.android.common.dot;

import java.util.HashMap;

/**
 * 打点服务集群
 */
public class BJDotServiceCluster {

    //region 挽回VIP弹窗打点
    public static final String ACTION_WINDOW_BUY_VIP_BOOK = "3100010";
    //endregion

    //region 课程升级列表页
    public static final String ACTION_IMPROVE_SCORE_LIST_APP = "3100011";
    //endregion

    //region 错题讲解分析_VIP广告打点
    public static final String ACTION_SMART_COACH_AD = "3100001";
    //endregion

    //region 题目讲解分析_VIP广告打点
    public static final String ACTION_KNOWLEDGE_ANALYZE_AD = "3100002";
    //endregion

    //region 题目讲解分析_VIP广告弹窗
    public static final String ACTION_QUESTION_ANALYZE_WINDOW_AD = "3100003";
    //endregion

    //region VIP界面
    public static final String ACTION_VIP_CENTER = "3100004";
    //endregion

    //region 选择vip商品
    public static final String ACTION_VIP_SELECT_PRODUCT = "3100005";
    //endregion

    //region 魔法视频预览模式点击事件
    public static final String ACTION_MAGIC_VIDEO_PREVIEW = "1701009";
    //endregion

    //region 错题讲解/AI智能辅导页_本地广告曝光和点击事件打点
    public static final String ACTION_WRONG_COACH_AD_WINDOW = "3100012";
    //endregion

    private static BJDotServiceCluster mInstance = new BJDotServiceCluster();

    /**
     * Holds at most one value per action, since a second write for the same action replaces the
     * first; it is a plain HashMap with no synchronization.
     */
    private HashMap<String, String> mClusterMap = new HashMap<>();

    public static BJDotServiceCluster getInstance() {
        return mInstance;
    }

    /**
     * Prefixes the action code, so action "3100004" is stored under "BJ_DOT_3100004".
     */
    private static String generateKey(String action) {
        return "BJ_DOT_" + action;
    }

    public void writeDotCluster(String action, int value) {
        writeDotCluster(action, String.valueOf(value));
    }

    public void writeDotCluster(String action, String value) {
        if (BJDotServiceHelper.IsInterceptor()) {
            return;
        }
        mClusterMap.put(generateKey(action), String.valueOf(value));
    }

    /**
     * Returns null both when intercepted and when nothing was written for the action, so callers
     * cannot tell these cases apart.
     */
    public String consumeCluster(String action) {
        if (BJDotServiceHelper.IsInterceptor()) {
            return null;
        }
        return mClusterMap.remove(generateKey(action));
    }

    public void clear() {
        mClusterMap.clear();
    }
}
