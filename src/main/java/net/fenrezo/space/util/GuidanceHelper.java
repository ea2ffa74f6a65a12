/*
 * Static helpers for guidance video screens. doLikeAction wires a LikeTextView to the praise and
 * cancel-praise requests and writes the confirmed state back into the item; the filter and adapter
 * helpers mutate lists in place; getGuidanceTypeName and getVideoImageOption supply display
 * values. dotGuidanceVideoPlay flattens a resource into a parameter map for an analytics event,
 * and openVideoActivity picks a player by the signed-in role, sending a view request for students
 * and parents when asked.
 */
package net.fenrezo.space.util;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.space.activity.GuidanceVideoActivity;
import net.fenrezo.space.model.IdNameModel;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceSee;

public class GuidanceHelper {

    public static final String GUIDANCE_SELECT_TYPE_UNIT = "1";

    /**
     * The view starts from the item's current state, with isPraise counted as liked only when it
     * is one. When the user toggles, submitLike receives the new state and count, and the request
     * is tied to the lifecycle owner of the context.
     */
    public static void doLikeAction(final Context context,
                                    final LikeTextView likeTextView,
                                    final M_GuidanceResource item,
                                    final ILikeCallBack iLikeCallBack) {
        likeTextView.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(final boolean isLike, final int likeCount) {
                XLCall<RE_Result> likeCall;
                if (isLike) {
                    likeCall = Api.ready.guidancePraise(item.resourceId);
                } else {
                    likeCall = Api.ready.guidanceCancelPraise(item.resourceId);
                }
                likeCall.requestV2(ContextUtil.getLifeCircleOwner(context), new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The item changes only after the server confirms, so the model keeps the
                        // last confirmed state; the optional callback then receives the updated
                        // item.
                        likeTextView.doneRequest();
                        item.isPraise = isLike ? 1 : 0;
                        item.praisesNumber = likeCount;
                        likeTextView.bindData(isLike, likeCount);
                        if (iLikeCallBack != null) {
                            iLikeCallBack.callBack(item);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // The view gets back the attempted state and count with the message, and
                        // the item is left untouched.
                        likeTextView.onReqFailed(isLike, likeCount, errorMessage);
                    }
                });
            }
        }, CommonUtil.isOne(item.isPraise), item.praisesNumber);
    }

    public static void doLikeAction(Context context, LikeTextView likeTextView, final M_GuidanceResource item) {
        doLikeAction(context, likeTextView, item, null);
    }

    public interface ILikeCallBack {

        void callBack(M_GuidanceResource guidanceResource);
    }

    /**
     * Checks exactly the items whose id equals currSelectId and clears the rest, mutating the
     * given list and returning it. For ids "1", "2", "3" and selection "2" only the second is
     * checked; an id with no match leaves all unchecked.
     */
    public static ArrayList<IdNameModel> setSelectFilterItemChecked(@NonNull ArrayList<IdNameModel> filterItems, @NonNull String currSelectId) {
        for (IdNameModel filterItem : filterItems) {
            filterItem.isCheck = CommonUtil.equals(filterItem.id, currSelectId);
        }
        return filterItems;
    }

    public static void resetFilterItem(@NonNull ArrayList<IdNameModel> filterItems) {
        for (IdNameModel filterItem : filterItems) {
            filterItem.isCheck = false;
        }
    }

    /**
     * Removes every item from startPostion to the end, then refreshes the whole adapter. With ten
     * items and startPostion 7, indexes 7 to 9 go and seven remain; startPostion equal to the size
     * removes nothing, and a larger one makes listIterator throw IndexOutOfBoundsException.
     */
    public static void removeAdapterLastRangeDatas(XLBaseAdapter adapter, int startPostion) {
        ListIterator<?> iterator = adapter.getData().listIterator(startPostion);
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        adapter.notifyDataSetChanged();
    }

    public static String getGuidanceTypeName(String type) {
        // A null type throws NullPointerException from the string switch.
        switch (type) {
            case "1":
                return "作业讲评";
            case "2":
                return "重难点讲解";
            case "3":
                return "好题精讲";
            case "4":
                return "课堂回顾";
            // Unknown codes fall back to the same label as "1".
            default:
                return "作业讲评";
        }
    }

    /**
     * Builds a new option on each call, with one placeholder for both the loading and error
     * states.
     */
    public static ImageOption getVideoImageOption() {
        ImageOption imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.Default);
        imageOption.setCenterCrop(false);
        imageOption.setCacheSource(true);
        imageOption.setLoadingDrawableId(R.mipmap.ic_default_video);
        imageOption.setErrorDrawableId(R.mipmap.ic_default_video);
        return imageOption;
    }

    /**
     * The unit id and name are passed only when guidanceClass is "1"; otherwise they go as null
     * and are left out of the event. Grade, type and class strings are converted with
     * ConvertUtil.toInt.
     */
    public static void dotGuidanceVideoPlay(M_GuidanceResource guidanceVideoIdScanEntity) {
        boolean isUnitType = CommonUtil.equals(guidanceVideoIdScanEntity.guidanceClass, "1");
        GuidanceHelper.dotGuidanceVideoPlay(
                guidanceVideoIdScanEntity.title
                , guidanceVideoIdScanEntity.fileKey
                , guidanceVideoIdScanEntity.bookId
                , guidanceVideoIdScanEntity.bookName
                , ConvertUtil.toInt(guidanceVideoIdScanEntity.grade)
                , ConvertUtil.toInt(guidanceVideoIdScanEntity.guidanceType)
                , ConvertUtil.toInt(guidanceVideoIdScanEntity.guidanceClass)
                , guidanceVideoIdScanEntity.updateTime
                , guidanceVideoIdScanEntity.seeNumber
                , guidanceVideoIdScanEntity.praisesNumber
                , isUnitType ? guidanceVideoIdScanEntity.unitId : null
                , isUnitType ? guidanceVideoIdScanEntity.unitName : null);

    }

    private static void dotGuidanceVideoPlay(
            String title,
            String videoId,
            String bookId,
            String bookName,
            int gradeId,
            int type,
            int classType,
            long updateTime,
            int viewedCount,
            int praiseCount,
            String unitId,
            String unitName) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("coachTitle", title);
        param.put("videoId", videoId);
        param.put("bookId", bookId);
        param.put("bookName", bookName);
        param.put("gradeId", gradeId);
        param.put("coachType", type);
        param.put("coachClass", classType);
        param.put("videoUpdateTime", updateTime);
        param.put("viewedCount", viewedCount);
        param.put("praiseCount", praiseCount);
        // Empty unit values are omitted instead of being sent as empty strings.
        if (!TextUtils.isEmpty(unitId)) {
            param.put("unitId", unitId);
        }
        if (!TextUtils.isEmpty(unitName)) {
            param.put("unitName", unitName);
        }
        // requestV2 gets no lifecycle owner and no callback, so the event's result is never
        // observed.
        CommonApi.ready.bjDot("1500055", param).requestV2(null);
    }

    /**
     * Teachers never send the view request; for other roles the response is ignored on both
     * success and failure.
     */
    public static void requestSeeCall(String guidanceResourceId, LifecycleOwner owner) {
        if (LoginManager.getInstance().isTeacher()) {
            return;
        }
        Api.ready.see(guidanceResourceId).requestV2(owner, new ReqCallBackV2<RE_GuidanceSee>() {
            @Override
            public void onReqSuccess(RE_GuidanceSee result) {

            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
            }
        });
    }

    /**
     * Students and parents get GuidanceVideoActivity with the resource id, plus a view request
     * when requestSeeCall is true; every other role gets the generic player with only the URL and
     * no view request.
     */
    public static void openVideoActivity(Context context, String playUrl, String guidanceResourceId, boolean requestSeeCall) {
        if (isStudentOrParent()) {
            //学生或家长观看时按需请求观看接口
            if (requestSeeCall) {
                requestSeeCall(guidanceResourceId, ContextUtil.getLifeCircleOwner(context));
            }
            GuidanceVideoActivity.configPlayer(context)
                    .setResourceId(guidanceResourceId)
                    .play(playUrl);
        } else {
            XLVideoActivity.configPlayer(context)
                    .play(playUrl);
        }
    }

    public static boolean isStudentOrParent() {
        return LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
    }
}
