/*
 * Static helpers for the circle and space screens: they run network actions such as deleting
 * posts, comments and registrations, commenting, following and sharing, and they work out which
 * tabs a space shows and which fragment backs each tab. The network helpers mostly share one
 * pattern: show a loading dialog on the base activity, call an Api.ready request, then on reply
 * dismiss the dialog and either notify a callback or show a toast. Tab building runs in stages:
 * getSpaceTitlesFromLocal picks a base array by space type and role, and getSpaceTittles then
 * adds, removes and filters entries. getFragmentByTittle matches each resulting title back to a
 * fragment. The only mutable state is the click timestamp used to debounce
 * turnToSpaceActivityFromPhoto.
 */
package net.fenrezo.space.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ReflectConfigManager;
import net.fenrezo.android.common.event.ShareStopLoadingEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.share.XLShareConstant;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.fragment.ActMyListFragment;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.fragment.SpaceClassApplyFragment;
import net.fenrezo.space.fragment.SpaceClassFragment;
import net.fenrezo.space.fragment.SpaceCreatorInfoFragment;
import net.fenrezo.space.fragment.SpaceResourceFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.RE_delAttention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.view.circle.CircleTittleView;

public class CircleUtils {


    public static final String ACTION_NOTIFY_LIMIT = "ACTION_NOTIFY_LIMIT";
    /**
     * Option key for the single entry in the unfollow popup, so a menu listener can tell which
     * option was chosen.
     */
    public static final String DELETE_ATTENTION = "DELETE_ATTENTION";

    /**
     * Leaves an activity registration: on success it toasts and runs the callback, and on failure
     * it shows the server message, or a generic failure text if that is empty. The loading dialog
     * is dismissed on both paths, so it never stays open.
     */
    public static void deleteRegisterComment(XLBaseActivity baseActivity, String registerId, final Callback callback) {
        baseActivity.displayLoadingDlg("正在退出活动...");
        Api.ready.deleteRegister(registerId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_deleteRegister) {
                baseActivity.dismissLoadingDlg();
                baseActivity.showToast("退出活动成功");
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    baseActivity.showToast("操作失败");
                    return;
                }
                baseActivity.showToast(errorMsg);

            }
        });
    }

    /**
     * Deletes a post through the call built by genDeleteCircleCall and tells iComment only on
     * success, so the caller removes the post from its list only once the server has accepted the
     * delete.
     */
    public static void deleteCircle(final XLBaseActivity baseActivity, final String hostId, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除...");
        genDeleteCircleCall(hostId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_deleteCircle) {
                baseActivity.dismissLoadingDlg();
                ToastUtil.xToastGreen("删除成功");
                iComment.handleDeleteCircle();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.xToast("删除失败");
                    return;
                }
                baseActivity.showToast(errorMsg);
            }
        });
    }

    /**
     * A parent acts on behalf of the current child, so their delete carries the child's student id
     * as delegate tag; for every other role the tag stays null.
     */
    public static XLCall<RE_Result> genDeleteCircleCall(@NonNull String hostId) {
        String delegateTag = null;
        if (LoginManager.getInstance().isParent()) {
            delegateTag = LoginManager.getInstance().getChildrenStudentId();
        }
        return Api.ready.deleteCircle(hostId, delegateTag);
    }

    /**
     * Unlike the post delete, a parent's comment delete sends getIdByRole as the delegate tag
     * rather than the child's student id.
     */
    public static void deleteComment(final XLBaseActivity baseActivity, final M_Evaluation m_evaludation, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除评论...");
        String delegateTag = null;
        if (LoginManager.getInstance().isParent()) {
            delegateTag = LoginManager.getInstance().getIdByRole();
        }
        // The comment's own host and comment ids identify it on the server, and the same
        // M_Evaluation is handed to iComment on success so the caller can find the entry to
        // remove.
        Api.ready.unComment(m_evaludation.getHostId(), m_evaludation.getCommentId(), delegateTag).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_deleteComment) {
                baseActivity.dismissLoadingDlg();
                iComment.handleDeleteComment(m_evaludation);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    baseActivity.showToast("删除评论失败");
                    return;
                }
                baseActivity.showToast(errorMsg);
            }
        });
    }

    /**
     * Stops early when RealNameUtils.goBindPhone returns true, so nothing is sent before the phone
     * binding step. A comment with no files is posted at once, while one with files goes through
     * the upload queue, whose result is never delivered to iComment.
     */
    public static void commentCircle(XLBaseActivity activity, SendCommentBean commentBean, IComment iComment) {
        if (RealNameUtils.goBindPhone(activity)) {
            return;
        }
        if (CommonUtil.isEmpty(commentBean.files)) {
            commentCircleNoFile(activity, commentBean, iComment);
        } else {
            commentCircleWithFiles(activity, commentBean);
        }
    }

    /**
     * Builds a tag string from the flag, the delegate and CircleFragment's class name. A null
     * delegate counts as empty. With isUser true the boolean itself is concatenated first, so
     * delegate null and user id 42 gives "true8:42" followed by the class name. With isUser false
     * the result is the delegate, then the class name, then the suffix.
     */
    public static String circlePostGetDelegateTag(String delegateTag, boolean isUser, String suffix) {
        String userDelegate = delegateTag;
        if (userDelegate == null) {
            userDelegate = "";
        }
        return isUser ? isUser + (TextUtils.isEmpty(userDelegate) ? "8:" + LoginManager.getInstance().getUserId() : userDelegate) + CircleFragment.class.getName()
                : userDelegate + CircleFragment.class.getName() + suffix;
    }

    /**
     * Routes to the main page and returns whatever the router's go returns. Passing true picks the
     * mySpaceNewPost tab, and false picks the circle tab.
     */
    public static boolean jumpMainSpaceUploadBackground(boolean isCircle, XLBaseActivity thisActivity) {
        String url = isCircle ? "main/indexPage?tab=mySpaceNewPost" : "main/indexPage?tab=circle";
        return XLRouteHelper.want(url).go(thisActivity);
    }


    /**
     * Sends the comment in one request. commentBean.files is passed as is and is empty on this
     * path, since commentCircle only calls this when there are no files.
     */
    private static void commentCircleNoFile(final XLBaseActivity activity, final SendCommentBean commentBean, final IComment iComment) {
        activity.displayLoadingDlg("正在提交评论...");
        Api.ready.commentCircle(commentBean.postId,
                commentBean.content,
                commentBean.evaluationId,
                commentBean.evadUserId,
                commentBean.studentId,
                commentBean.files)
                .requestV2(activity, new ReqCallBackV2<RE_CommentCircle>() {
                    @Override
                    public void onReqSuccess(RE_CommentCircle response) {
                        activity.dismissLoadingDlg();
                        onCommentSuccess(activity, response, iComment);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        activity.dismissLoadingDlg();
                        // Shows the server error for the code, with a generic comment-failed text
                        // as the fallback.
                        ToastUtil.xToast(errorCode, "评论失败");
                    }
                });
    }

    /**
     * Shared success step for both comment paths that report back: the new comment goes to
     * iComment first, then a red envelope check runs with the fixed code 18.
     */
    public static void onCommentSuccess(final XLBaseActivity baseActivity, final RE_CommentCircle response, final IComment iComment) {
        iComment.handleComment(response.getComment());
        RedEnvelopeUtils.requestRedEnvelope(baseActivity, 18);
    }

    /**
     * Puts the files on the upload queue, with the whole bean stored under the "comment"
     * parameter. The task key combines the activity class name and the post id, so each screen and
     * post pair gets its own key. Once the uploads finish, Call.setResource turns the uploaded
     * images into the comment request.
     */
    private static void commentCircleWithFiles(XLBaseActivity activity, final SendCommentBean commentBean) {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.firstList(commentBean.files)
                .param("comment", commentBean);
        builder.setIUploadCall(new CircleUtils.Call());
        IUpload.Fetcher.getInstance().addTask(activity.getClass().getName() + commentBean.postId, builder.build());
    }

    /**
     * Shows the share names in a dialog list and does nothing for a null or empty list. Each row
     * counts as 36dp, and the list height is capped at half the screen height. For example, where
     * 36dp is 108px, 10 rows need 1080px; on a 1920px-tall screen the cap is 960px, so the list is
     * set to 960px and scrolls.
     */
    public static void showShare(XLBaseActivity mActivity, final List<String> mData) {
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        View rootView = View.inflate(mActivity, R.layout.dialog_space_share_list, null);
        ListView listView = (ListView) rootView.findViewById(R.id.list_shares);
        // The cast requires the list's parent in dialog_space_share_list to be a LinearLayout; any
        // other parent makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int half = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.5);
        int realH = mData.size() * DisplayUtil.dip2px(36);
        params.height = realH <= half ? realH : half;
        listView.setLayoutParams(params);
        CommonAdapter<String> listAdapter = new CommonAdapter<String>(mActivity, mData, R.layout.item_share) {
            @Override
            public void convert(ViewHolder holder, String m) {
                holder.setText(R.id.tv_circle_share, m);
            }
        };
        listView.setAdapter(listAdapter);
        final CustomMaterialDialog dialog = new CustomMaterialDialog(mActivity);
        dialog.setView(rootView).setPositiveButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Registers for an activity. The callback runs only on success, and failures show a bottom
     * toast, with a generic text when the message is empty.
     */
    public static void join(final XLBaseActivity activity, String registerId, final Callback callback) {
        activity.displayLoadingDlg("正在加载中...");
        Api.ready.addRegister(registerId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_addRegister) {
                activity.dismissLoadingDlg();
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                String errorShow = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.toastBottom(activity, errorShow);
            }
        });
    }

    /**
     * Follows a target. The callback gets the response and true, and the contact list is refreshed
     * only when the returned attention status is "1". On failure the callback is not called; only
     * a toast is shown.
     */
    public static void saveAttention(final Context context, String targetId, final AttentionCallback callback) {
        Api.ready.saveAttention(targetId).request(new ReqCallBack<RE_Attention>() {
            @Override
            public void onReqSuccess(RE_Attention reAttention) {
                callback.callBack(reAttention, true);
                if ("1".equals(reAttention.getAttentionStatus())) {
                    refreshContactList();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                errorMsg = TextUtils.isEmpty(errorMsg) ? "关注失败" : errorMsg;
                ToastUtil.toastBottom(context, errorMsg);
            }
        });
    }

    /**
     * Unfollows a target. Unlike saveAttention, a success always refreshes the contact list, and
     * the callback again receives true as its second argument.
     */
    public static void deleteAttention(final Context context, String targetId, final AttentionCallback callback) {
        Api.ready.delAttention(targetId).request(new ReqCallBack<RE_delAttention>() {
            @Override
            public void onReqSuccess(RE_delAttention reAttention) {
                callback.callBack(reAttention, true);
                refreshContactList();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                String errorShow = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.toastBottom(context, errorShow);
            }
        });
    }

    /**
     * Plain completion hook used by join and deleteRegisterComment; both call it only on success.
     */
    public interface Callback {
        void callBack();
    }

    /**
     * Receives the follow or unfollow response as an Object, so callers must cast it to
     * RE_Attention or RE_delAttention themselves. Both shown callers pass true as the flag.
     */
    public interface AttentionCallback {
        void callBack(Object reAttention, boolean attentionOrDeleteAttention);
    }

    /**
     * Upload completion step used by commentCircleWithFiles: it reads the SendCommentBean stored
     * under "comment" and builds the comment request with the uploaded image list in place of the
     * local files.
     */
    private static class Call implements IUploadCall<RE_CommentCircle> {

        @Override
        public XLCall<RE_CommentCircle> setResource(HashMap params, List imgs, List videos) {
            // The cast relies on commentCircleWithFiles having stored the bean under exactly this
            // key.
            SendCommentBean bean = (SendCommentBean) params.get("comment");
            return Api.ready.commentCircle(bean.postId,
                    bean.content,
                    bean.evaluationId,
                    bean.evadUserId,
                    bean.studentId,
                    imgs);
        }

    }

    /**
     * Puts the guidance tab just after the post tab, and only when a post tab exists and guidance
     * is not listed yet, so calling it twice adds no duplicate. For example, [A, post, B] becomes
     * [A, post, guidance, B]. The list is changed in place and also returned.
     */
    private static List<String> addGuidanceTitle(List<String> tittles, Context context) {
        String postStr = context.getResources().getString(R.string.circle_name_post);
        String guidanceStr = context.getResources().getString(R.string.circle_name_guidance);
        if (tittles.contains(postStr) && !tittles.contains(guidanceStr)) {
            tittles.add(tittles.indexOf(postStr) + 1, guidanceStr);
        }
        return tittles;
    }

    /**
     * Builds the final tab list in a fixed order: base array, guidance, work tab, school and
     * teacher tabs, graduate removals, then the limited-user filter. The filter runs last so it
     * also strips anything the earlier steps added. The base array is copied into an ArrayList
     * because the fixed-size list from Arrays.asList would throw on add or remove.
     */
    public static String[] getSpaceTittles(Re_Space.WrapperBean space, Context context) {
        List<String> tittles = new ArrayList<>(Arrays.asList(getSpaceTitlesFromLocal(space, context)));
        if (CommonUtil.isOne(space.guidanceVisiable)) {
            tittles = addGuidanceTitle(tittles, context);
        }
        String workStr = context.getResources().getString(R.string.circle_name_work);
        // Brings the work tab in line with the work flag: it is removed when the flag is not one,
        // and appended at the end when the flag is one and the tab is missing.
        if (tittles.contains(workStr) && !CommonUtil.isOne(space.getWorkVisiable())) {
            tittles.remove(workStr);
        } else if (!tittles.contains(workStr) && CommonUtil.isOne(space.getWorkVisiable())) {
            tittles.add(workStr);
        }
        retreatSchoolSpace(space, context, tittles);
        if (isGraduate(space.getIsGraduate())) {
            // 已毕业的特殊处理，不显示申请和学校圈子
            tittles.remove(context.getResources().getString(R.string.circle_name_apply));
            tittles.remove(context.getResources().getString(R.string.circle_name_school));
        }

        // 受限用户在班级空间只保留成员和申请
        if (isClassOrWalkSpace(space) && UserLimitManager.getInstance().isUserLimit("601010")) {
            Iterator<String> it = tittles.iterator();
            while (it.hasNext()) {
                String s = it.next();
                if (!CommonUtil.equals(s, context.getString(R.string.circle_name_member))
                        && !CommonUtil.equals(s, context.getString(R.string.circle_name_apply))) {
                    it.remove();
                }
            }
        }

        // Passing a presized array lets toArray fill it directly.
        return tittles.toArray(new String[tittles.size()]);
    }

    /**
     * True only for a non-null space whose type is "Class" or "WalkingClass".
     */
    private static boolean isClassOrWalkSpace(Re_Space.WrapperBean space) {
        return space != null
                && (CommonUtil.equals(space.getType(), "Class")
                || CommonUtil.equals(space.getType(), "WalkingClass"));
    }

    /**
     * Chooses the base tab resource by space type and then by the viewer's role, falling back to
     * tittles_yun. The type must not be null, since a switch on a null String throws
     * NullPointerException. In the "Class" and "WalkingClass" cases, a viewer whose user id equals
     * remark2 gets the manager tabs, just like a school manager. If no role matches, the break
     * reaches the final tittles_yun return.
     */
    private static String[] getSpaceTitlesFromLocal(Re_Space.WrapperBean space, Context context) {
        switch (space.getType()) {
            case "Class":
                // 班级
                if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().getUserId().equals(space.getRemark2())) {
                    return context.getResources().getStringArray(R.array.tittles_class_manager);
                } else if (LoginManager.getInstance().isTeacher()) {
                    return context.getResources().getStringArray(R.array.tittles_class_teacher);
                } else if (LoginManager.getInstance().isStudent()) {
                    return context.getResources().getStringArray(R.array.tittles_class_student);
                } else if (LoginManager.getInstance().isParent()) {
                    return context.getResources().getStringArray(R.array.tittles_class_parent);
                }
                break;
            case "WalkingClass":
                if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().getUserId().equals(space.getRemark2())) {
                    return context.getResources().getStringArray(R.array.tittles_walk_class_manager);
                } else if (LoginManager.getInstance().isTeacher()) {
                    return context.getResources().getStringArray(R.array.tittles_walk_class_teacher);
                } else if (LoginManager.getInstance().isStudent()) {
                    // Walking-class students share the class student array, and parents match no
                    // branch here, so they fall through to tittles_yun.
                    return context.getResources().getStringArray(R.array.tittles_class_student);
                }
                break;
            case "SchoolSpace":
                if (LoginManager.getInstance().isSchoolManager()) {
                    return context.getResources().getStringArray(R.array.tittles_school_manager);
                } else if (isSpaceManger(space)) {
                    return context.getResources().getStringArray(R.array.tittles_school_space_manager);
                }
                return context.getResources().getStringArray(R.array.tittles_school);
            case "SchoolCircle":
                if (LoginManager.getInstance().isSchoolManager()) {
                    return context.getResources().getStringArray(R.array.tittles_school_manager);
                } else if (isSpaceManger(space)) {
                    return context.getResources().getStringArray(R.array.tittles_school_space_manager);
                }
                return context.getResources().getStringArray(R.array.tittles_school_circle);
            case "Famous":
                if (isSpaceManger(space)) {
                    return context.getResources().getStringArray(R.array.tittles_famous);
                }
                return context.getResources().getStringArray(R.array.tittles_famous_else);
            case "Education":
                return context.getResources().getStringArray(R.array.tittles_edu);
            case "Teacher":
                return context.getResources().getStringArray(R.array.tittles_teacher_else);
            case "Research":
            case "Team":
            case "Custom":
                if (isSpaceManger(space)) {
                    return context.getResources().getStringArray(R.array.tittles_research);
                }
                return context.getResources().getStringArray(R.array.tittles_research_else);
            case "Interest":
                if (isSpaceManger(space)) {
                    return context.getResources().getStringArray(R.array.tittles_interest);
                } else {
                    return context.getResources().getStringArray(R.array.tittles_interest_else);
                }
            case "HelpCenter":
            case "YunCloudTeach":
                return context.getResources().getStringArray(R.array.tittles_yun);
            // For a person space, the titles depend on whether it is the viewer's own space and on
            // the identity (iid) of its owner; an unknown identity maps to tittles_yun in both
            // branches.
            case "Person":
                //首先验证此个人空间是否我的空间
                if (SpaceUtils.isSelfSpace(space)) {
                    //根据身份获取我的空间的标题
                    switch (space.getIid()) {
                        case "STUDENT":
                            return context.getResources().getStringArray(R.array.tittles_student_self);
                        case "TEACHER":
                            return context.getResources().getStringArray(R.array.tittles_teacher_self);
                        case "EDUCATION_STAFF":
                            return context.getResources().getStringArray(R.array.tittles_edu_member_self);
                        case "PARENT":

                            // A parent counts as on leave when a current child exists and its
                            // status is zero; that picks the leave array over the normal parent
                            // array.
                            boolean isLeave = LoginManager.getInstance().getCurChild() != null && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                            return isLeave ? context.getResources().getStringArray(R.array.tittles_parent_leave) :
                                    context.getResources().getStringArray(R.array.tittles_parent_self);
                        default:
                            return context.getResources().getStringArray(R.array.tittles_yun);
                    }
                } else {
                    switch (space.getIid()) {
                        case "STUDENT":
                            return context.getResources().getStringArray(R.array.tittles_student_else);
                        case "TEACHER":
                            return context.getResources().getStringArray(R.array.tittles_teacher_person_space_else);
                        case "EDUCATION_STAFF":
                            return context.getResources().getStringArray(R.array.tittles_edu_member_else);
                        case "PARENT":
                            return context.getResources().getStringArray(R.array.tittles_parent_else);
                        default:
                            return context.getResources().getStringArray(R.array.tittles_yun);
                    }
                }
            default:
                return context.getResources().getStringArray(R.array.tittles_yun);
        }
        return context.getResources().getStringArray(R.array.tittles_yun);
    }

    /**
     * Adds school-related tabs to school spaces and school circles, and only when the space
     * belongs to the viewer's school, which is found by comparing the original id from the space
     * id. A teacher gets a school tab and a teacher tab placed right after it. A student gets a
     * school tab. A parent gets one when any child's school matches the space. New tabs go to
     * index min(size, 1): second place, or first when the list is empty.
     */
    private static void retreatSchoolSpace(Re_Space.WrapperBean space, Context context, List<String> spaces) {
        if (CommonUtil.equals(space.getType(), "SchoolSpace") || CommonUtil.equals(space.getType(), "SchoolCircle")) {
            if (LoginManager.getInstance().isTeacher()) {
                // 老师
                String schoolStr = context.getString(R.string.circle_name_school);
                // The school tab's index is read before the own-school check because it also
                // serves as the anchor for the teacher tab.
                int insert = spaces.indexOf(schoolStr);
                if (!CommonUtil.equals(LoginManager.getInstance().getSchoolId(), SpaceUtils.getSpaceOriginalIdById(space.getId()))) {
                    // 非本校空间
                    return;
                }
                // Only a missing school tab is inserted. For example, with [post, photo] the
                // school tab goes to index 1, and the teacher tab then goes to index 2, right
                // after it. If the school tab already sat at index 3, the teacher tab would go to
                // index 4.
                if (insert < 0) {
                    insert = Math.min(spaces.size(), 1);
                    spaces.add(insert, schoolStr);
                }
                String teacherStr = context.getString(R.string.circle_name_teacher);
                if (!spaces.contains(teacherStr)) {
                    spaces.add(insert + 1, teacherStr);
                }
            } else if (LoginManager.getInstance().isStudent()) {
                // 学生
                String schoolStr = context.getString(R.string.circle_name_school);
                if (!spaces.contains(schoolStr)) {
                    if (!CommonUtil.equals(LoginManager.getInstance().getSchoolId(), SpaceUtils.getSpaceOriginalIdById(space.getId()))) {
                        // 非本校空间
                        return;
                    }
                    spaces.add(Math.min(spaces.size(), 1), schoolStr);
                }
            } else if (LoginManager.getInstance().isParent()) {
                // 家长：孩子所在学校的空间
                String schoolStr = context.getString(R.string.circle_name_school);
                if (!spaces.contains(schoolStr)) {
                    String targetSchool = SpaceUtils.getSpaceOriginalIdById(space.getId());
                    List<M_Child> childrenList = LoginManager.getInstance().getChildList();

                    // A parent with no children gets no school tab. With several children, the
                    // loop stops at the first match, so the tab is added at most once.
                    if (CommonUtil.isEmpty(childrenList)) {
                        return;
                    }
                    for (M_Child child : childrenList) {
                        if (CommonUtil.equals(targetSchool, child.getSchoolId())) {
                            spaces.add(Math.min(spaces.size(), 1), schoolStr);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The current user manages the space when their id is in either of the two user lists; a null
     * list counts as empty, and a null space means false.
     */
    private static boolean isSpaceManger(Re_Space.WrapperBean space) {
        if (space == null) {
            return false;
        }
        List<String> mUsers = space.getMusers();
        List<String> cUsers = space.getCusers();
        mUsers = mUsers == null ? new ArrayList<String>() : mUsers;
        cUsers = cUsers == null ? new ArrayList<String>() : cUsers;
        return mUsers.contains(LoginManager.getInstance().getUserId())
                || cUsers.contains(LoginManager.getInstance().getUserId());
    }

    /**
     * Maps a tab title to its fragment by comparing it with the title strings in turn, so the
     * first match wins. Several titles point CircleFragment at a different circle id than the
     * space's own. A title with no match, or the info title without a wrapper, gets a bare
     * CircleFragment.newInstance().
     */
    public static XLBaseFragment getFragmentByTittle(String title, Re_Space.WrapperBean space,
                                                     Context context, boolean isCreator) {
        String relationStatus;
        String isCanApply;
        // The instanceof check is false only when space is null; in that case the fragments get
        // relation status "2" and can-apply "1" instead of the space's values.
        if (space instanceof Re_Space.WrapperBean) {
            relationStatus = space.getAttentionStatus();
            isCanApply = space.getIsCanApply();
        } else {
            relationStatus = "2";
            isCanApply = "1";
        }
        // The new-post and plain post tabs build the same feed except for the seventh argument,
        // which is true here and false there. The essence tab passes "2" in place of "0" and an
        // empty name.
        if (title.equals(context.getString(R.string.circle_name_post_new))) {
            return CircleFragment.newInstance(space.getId(), space.getName(), "0", space.getType(),
                    space.getCreateUserId(), isCreator, true, relationStatus, isCanApply);
        } else if (title.equals(context.getString(R.string.circle_name_guidance))) {
            return GuidanceListFragment.newInstance(space.getCreateUserId());
        } else if (title.equals(context.getString(R.string.circle_name_post))) {
            return CircleFragment.newInstance(space.getId(), space.getName(), "0", space.getType(),
                    space.getCreateUserId(), isCreator, false, relationStatus, isCanApply);
        } else if (title.equals(context.getString(R.string.circle_name_essence))) {
            return CircleFragment.newInstance(space.getId(), "", "2", space.getType(),
                    space.getCreateUserId(), isCreator, false, relationStatus, isCanApply);
        } else if (title.equals(context.getString(R.string.circle_name_teacher))) {
            // The teacher tab ignores the space id and shows the circle of the viewer's own school
            // under the "3:" prefix, which getSpaceName labels as the teacher circle; the action
            // is built with "3".
            return CircleFragment.newInstance(
                    "3:" + LoginManager.getInstance().getSchoolId(),
                    LoginManager.getInstance().getSchoolName(),
                    "0", space.getType(),
                    space.getCreateUserId(),
                    isCreator, false, relationStatus, isCanApply)
                    .setIOperateAction(new CircleTittleView.DisableClickAction("3"));
        } else if (title.equals(context.getString(R.string.circle_name_school_post))) {
            return CircleFragment.newInstance(
                    space.getId(),
                    space.getName(),
                    "0", space.getType(),
                    space.getCreateUserId(),
                    isCreator, false, relationStatus, isCanApply);
        } else if (title.equals(context.getString(R.string.circle_name_school))) {
            String id = space.getId();
            String name;
            // When the space id's type part is "5", the school tab shows the same id with its type
            // switched to "2". Otherwise it falls back to "2:" plus the viewer's own school id and
            // school name.
            if (CommonUtil.equals(SpaceUtils.getSpaceTypeById(id), "5")) {
                id = SpaceUtils.replaceSpaceType(id, "2");
                name = space.getName();
            } else {
                id = "2:" + LoginManager.getInstance().getSchoolId();
                name = LoginManager.getInstance().getSchoolName();
            }
            return CircleFragment.newInstance(id, name, "0", space.getType(),
                    space.getCreateUserId(), isCreator,
                    false, relationStatus, isCanApply)
                    .setIOperateAction(new CircleTittleView.DisableClickAction("2"));
        } else if (title.equals(context.getString(R.string.circle_name_class))) {
            boolean displayParent = false;
            String id = space.getId();
            String name = space.getName();
            // Parents and students viewing a person space see their own class under "1:" plus
            // their class id. Everyone else sees the space itself, and displayParent stays false
            // either way.
            if ((LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent())
                    && space.getType().equals("Person")) {
                id = "1:" + LoginManager.getInstance().getClassId();
                name = LoginManager.getInstance().getClassName();
            }
            return CircleFragment.newInstance(
                    id,
                    name,
                    "1", space.getType(),
                    space.getCreateUserId(),
                    isCreator, displayParent, relationStatus, isCanApply)
                    .setIOperateAction(new CircleTittleView.DisableClickAction("1"));
        } else if (title.equals(context.getString(R.string.circle_name_work))) {
            // The work tab prefixes the space id with "13:", so it reaches getSpaceName's
            // work-circle label, and passes "13" to its action.
            return CircleFragment.newInstance(
                    "13:" + space.getId(),
                    space.getName(),
                    "0", space.getType(),
                    space.getCreateUserId(),
                    isCreator, false, relationStatus, isCanApply)
                    .setIOperateAction(new CircleTittleView.DisableClickAction("13"));
        } else if (title.equals(context.getString(R.string.circle_name_act))) {
            // The activity list gets "1" for person spaces and "6" for every other type as its
            // first argument.
            if (space.getType().equals("Person")) {
                return ActMyListFragment.newInstance("1", space.getId(), space.getType(), relationStatus, isCanApply);
            } else {
                return ActMyListFragment.newInstance("6", space.getId(), space.getType(), relationStatus, isCanApply);
            }
        } else if (title.equals(context.getString(R.string.circle_name_photo))) {
            return CircleMediaFragment.newInstance(space.getId(), space.getType(), relationStatus, isCanApply);
        } else if (title.equals(context.getString(R.string.circle_name_member))) {
            return SpaceClassFragment.newInstance(space.getId(), space.getType());
        } else if (title.equals(context.getString(R.string.circle_name_apply))) {
            return SpaceClassApplyFragment.newInstance(space.getId());
        } else if (title.equals(context.getString(R.string.circle_name_info))) {
            if (space instanceof Re_Space.WrapperBean) {
                return SpaceCreatorInfoFragment.newInstance(space);
            } else {
                LogManager.e("SpaceCreatorInfoFragment need Re_Space.WrapperBean");
            }
        } else if (title.equals(context.getString(R.string.circle_name_resource))) {
            return SpaceResourceFragment.newInstance();
        } else if (title.equals(context.getString(R.string.circle_name_collect))) {
            return CircleCollectFragment.newInstance(CircleCollectFragment.FROM_COLLECT);
        }
        return CircleFragment.newInstance();
    }

    /**
     * Without a real space id, one share target is made for each selected class in the map, in the
     * map's iteration order. With an id, a single target is made from that id and name, and the
     * map is not read.
     */
    public static List<M_ShareCircle> getShareCircles(String realSpaceId, String spaceName, HashMap<String, M_Class> data) {
        List<M_ShareCircle> list = new ArrayList<>();
        if (TextUtils.isEmpty(realSpaceId)) {
            for (String key : data.keySet()) {
                M_Class class1 = data.get(key);
                M_ShareCircle circle = new M_ShareCircle();
                circle.setSpaceId(class1.getClassid());
                circle.setSpaceName(getSpaceName(class1.getClassid(), class1.getClassname()));
                list.add(circle);
            }
        } else {
            M_ShareCircle circle = new M_ShareCircle();
            circle.setSpaceId(realSpaceId);
            circle.setSpaceName(getSpaceName(realSpaceId, spaceName));
            list.add(circle);
        }
        return list;
    }

    /**
     * A class whose type is 1 gets a "15:" id and every other class gets a "1:" id. For example,
     * class 7 of type 1 becomes "15:7" and is labelled with the walking-class prefix, while type 0
     * becomes "1:7" and keeps its plain name, since "1:" has no case in getSpaceName.
     */
    public static List<M_ShareCircle> getShareCircles(List<M_Class> mClassList) {
        List<M_ShareCircle> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(mClassList)) {
            for (M_Class mClass : mClassList) {
                M_ShareCircle circle = new M_ShareCircle();
                if (CommonUtil.isOne(mClass.getClassType() + "")) {
                    circle.setSpaceId("15:" + mClass.getClassid());
                } else {
                    circle.setSpaceId("1:" + mClass.getClassid());
                }
                circle.setSpaceName(getSpaceName(circle.getSpaceId(), mClass.getClassname()));
                list.add(circle);
            }
        }
        return list;
    }

    /**
     * Labels a space by the first two characters of its id, so the id needs at least two
     * characters or substring throws. An "8:" id always gets the fixed personal-space label and
     * drops the given name. "2:", "3:", "13" and "15" put a circle label before the name, for
     * example "13:99" with name X gives the work-circle label followed by " - X". Any other prefix
     * returns the name unchanged.
     */
    public static String getSpaceName(String realSpaceId, String spaceName) {
        String prefix = realSpaceId.substring(0, 2);
        switch (prefix) {
            case "8:":
                spaceName = "个人空间";
                break;
            case "2:":
                spaceName = String.format("学校圈 - %s", spaceName);
                break;
            case "3:":
                spaceName = String.format("教师圈 - %s", spaceName);
                break;
            case "13":
                spaceName = String.format("工作圈 - %s", spaceName);
                break;
            case "15":
                spaceName = String.format("走班制班级 - %s", spaceName);
                break;
        }
        return spaceName;
    }

    /**
     * Returns the part after the first colon, for example "1:abc" gives "abc". A string with no
     * colon, or whose only colon is the last character (as in "abc:"), comes back whole. Null,
     * empty and one-character input come back as nonNullStr of the input.
     */
    public static String getClassId(String realSpaceId) {
        String result = "";
        if (TextUtils.isEmpty(realSpaceId) || realSpaceId.length() < 2) {
            return CommonUtil.nonNullStr(realSpaceId);
        }
        int index = realSpaceId.indexOf(":");
        if (index >= 0 && index < realSpaceId.length() - 1) {
            result = realSpaceId.substring(index + 1);
        } else {
            result = realSpaceId;
        }
        return result;
    }

    /**
     * Time of the last call to turnToSpaceActivityFromPhoto, in milliseconds; -1 means it has not
     * been called yet. It is a shared static and is not synchronized.
     */
    private static long lastCircle = -1;

    public static void turnToSpaceActivityFromPhoto(Context context, String spaceId, boolean isUser) {
        turnToSpaceActivityFromPhoto(context, spaceId, isUser, null);
    }

    /**
     * Debounces taps: a call within 500ms of the previous one opens nothing. The timestamp is
     * updated even when a call is ignored, so taps at 0, 400 and 800ms open only the first. Users
     * for whom isEducational is true never open the detail screen.
     */
    public static void turnToSpaceActivityFromPhoto(Context context, String spaceId, boolean isUser, String phone) {
        if (lastCircle == -1 || System.currentTimeMillis() - lastCircle > 500) {
            if (!LoginManager.getInstance().isEducational()) {
                SpaceMemberDetailActivity.show(context, spaceId, isUser, phone);
            }
        }

        lastCircle = System.currentTimeMillis();
    }

    /**
     * Builds the selected space and sets the label too. When either the id or the name is blank,
     * it defaults to the user's own personal space with type "8". Otherwise the type comes from
     * the id, and the user's own "8:" id also shows the personal-space label.
     */
    public static M_Class getSelectSpace(String spaceId, String spaceName, TextView tv) {
        M_Class selectSpace = new M_Class();
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(spaceName)) {
            selectSpace.setClassid(String.format("%s%s", "8:", LoginManager.getInstance().getUserId()));
            selectSpace.setClassname("个人空间");
            selectSpace.setType("8");
            tv.setText("个人空间");
        } else {
            selectSpace.setClassid(spaceId);
            selectSpace.setClassname(spaceName);
            selectSpace.setType(SpaceUtils.getSpaceTypeById(spaceId));
            if (CommonUtil.equals("8:" + LoginManager.getInstance().getUserId(), spaceId)) {
                tv.setText("个人空间");
            } else {
                tv.setText(CircleUtils.getSpaceName(spaceId, spaceName));
            }
        }
        return selectSpace;
    }


    /**
     * The loop keeps only the last entry in the HashMap's iteration order, and that entry names
     * the range. For example, three entries show that entry's label followed by ",其它2个圈子", which
     * counts the other two. One entry shows just its label, and an empty map shows the prompt to
     * choose a space.
     */
    public static void setShareRange(HashMap<String, M_Class> data, TextView tv) {
        String s = "";
        String id = "";
        for (String key : data.keySet()) {
            s = data.get(key).getClassname();
            id = data.get(key).getClassid();
        }
        if (data.size() == 1) {
            tv.setText(getSpaceName(id, s));
        } else if (data.size() == 0) {
            tv.setText("请选择空间");
        } else {
            tv.setText(String.format("%s,其它%s个圈子", getSpaceName(id, s), data.size() - 1));
        }
    }

    /**
     * Shows a popup with only the unfollow option, keyed by DELETE_ATTENTION, anchored to the
     * given view; the listener handles the choice.
     */
    public static void showDeleteAttentionPopWindow(Context context, View anchorView, XLMenuPopup.IMenuOptionListener listener) {
        List<KeyValuePair> operateList = new ArrayList<>(1);
        operateList.add(new KeyValuePair(DELETE_ATTENTION, "取消关注"));
        XLMenuPopup popup = new XLMenuPopup.Builder(context, anchorView)
                .setOptionList(operateList)
                .setMenuOptionListener(listener).build();
        popup.show();
    }

    /**
     * Reaches the contact manager only by class and method name through ReflectConfigManager, so
     * this module needs no compile-time dependency on it. It first fetches the singleton through
     * getInstance, then invokes refreshContactList on it.
     */
    public static void refreshContactList() {
        Object object = ReflectConfigManager.staticInvoke("net.fenrezo.im.util.helper.contact.ContactManger", "getInstance");
        ReflectConfigManager.invoke("net.fenrezo.im.util.helper.contact.ContactManger", "refreshContactList", object);
    }

    public static boolean isInContact(String spaceId) {
        Object object = ReflectConfigManager.staticInvoke("net.fenrezo.im.util.helper.contact.ContactManger", "getInstance");
        Object isIn = ReflectConfigManager.invoke("net.fenrezo.im.util.helper.contact.ContactManger", "isInContact", object, spaceId);
        // A null reflective result, for example when the call cannot be made, counts as not in
        // contacts.
        return isIn != null && (Boolean) isIn;
    }

    /**
     * Styles the post button for the circle action bar: 64x30dp with a 15dp right margin, 14sp
     * text, and vertical centering. The cast requires the button's parent to be a RelativeLayout.
     */
    public static void circlePostActionBarStyle(TextView post, Context context) {
        post.setBackgroundResource(R.drawable.selector_circle_action_bar_text);
        post.setTextColor(context.getResources().getColorStateList(R.color.color_circle_action_bar_text));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) post.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(30);
        layoutParams.width = DisplayUtil.dip2px(64);
        layoutParams.rightMargin = DisplayUtil.dip2px(15);
        post.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        post.setLayoutParams(layoutParams);
    }

    // 3 有资源，0 选项无图，1 两个选项带图，2 其他选项带图
    public static int getVoteItemType(List<M_VoteInfo> m_voteInfos, M_Resource m_resource) {
        // A resource with a URL wins over the options, giving 3. Otherwise the options are scanned
        // for any image. For example, two options with one image give 1, three options with one
        // image give 2, and no images give 0. The options list must not be null when there is no
        // resource.
        if (m_resource != null && !TextUtils.isEmpty(m_resource.getUrl())) {
            return 3;
        } else {
            boolean hasImg = false;
            for (M_VoteInfo m_voteInfo : m_voteInfos) {
                if (m_voteInfo.getFile() != null && !TextUtils.isEmpty(m_voteInfo.getFile().getUrl())) {
                    hasImg = true;
                    break;
                }
            }
            if (!hasImg) {
                return 0;
            } else if (m_voteInfos.size() == 2) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Walks the list from the end and stops at the first entry whose type is not 1002. Type 1
     * takes the time from its post info and type 2 from the entry itself. Any other type also
     * stops the loop and leaves null. The result is "" for an empty list and null when every entry
     * is type 1002.
     */
    public static String getTimeLine(List<RE_PostDetail.PostDetailBean> m_postDetailBeans) {
        String time = null;
        if (CommonUtil.isEmpty(m_postDetailBeans)) {
            return "";
        } else {
            for (int i = m_postDetailBeans.size() - 1; i >= 0; i--) {
                RE_PostDetail.PostDetailBean postDetailBean = m_postDetailBeans.get(i);
                if (postDetailBean.getType() == 1002) {
                    continue;
                }
                if (postDetailBean.getType() == 1) {
                    time = postDetailBean.getPostInfo().getCreateTime();
                } else if (postDetailBean.getType() == 2) {
                    time = postDetailBean.getCreateTime();
                }
                Log.d("CircleUtils", "getTimeLine " + time + "-------" + i);
                break;
            }
        }
        return time;
    }

    /**
     * 优先选择图片分享
     */
    private static M_Resource getFirstThumbResource(List<M_Resource> src) {
        // Picks the first resource that has both a file key and a small URL; null means none
        // qualifies, and the share request then gets empty strings.
        if (CommonUtil.isEmpty(src)) {
            return null;
        }
        for (M_Resource r : src) {
            if (!TextUtils.isEmpty(r.getFileKey()) && !TextUtils.isEmpty(r.getSmallUrl())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Opens the share screen in loading mode first, then asks for the share link. The outcome
     * reaches that screen only through a ShareStopLoadingEvent. On success the event carries the
     * title, text, link and icon. On failure it carries false, and a toast is shown.
     */
    public static void shareOffsite(final Activity activity,
                                    final String nikeName, final RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
        String fileKey = "";
        String smallUrl = "";

        M_Resource r = getFirstThumbResource(postInfoBean.getResources());
        if (r != null) {
            fileKey = r.getFileKey();
            smallUrl = r.getSmallUrl();
        }

        XLShareActivity.want(activity)
                .shareType(XLShareConstant.SHARE_TYPE_OUT)
                .showLoading(true).go();

        Api.ready
                .getShareUrl(fileKey, smallUrl)
                .request(new ReqCallBack<RE_ShareUrl>() {
                    @Override
                    public void onReqSuccess(RE_ShareUrl reShareUrl) {
                        // A missing wrapper or an invalid post URL goes down the same path as a
                        // network failure, so the share screen always gets an event to stop
                        // loading.
                        if (reShareUrl.wrapper == null || !URLUtil.isValidUrl(reShareUrl.wrapper.postUrl)) {
                            onReqFailed("");
                            return;
                        }

                        // The post id is appended to the returned base URL, for example base
                        // ".../post/" and id 12 give ".../post/12". An empty text body becomes a
                        // single space.
                        String url = String.format("%s%s", reShareUrl.wrapper.postUrl, postInfoBean.getPostId());
                        String title = String.format("%s的空间动态", nikeName);
                        String content = (TextUtils.isEmpty(postInfoBean.getTextContent()) ? " " : postInfoBean.getTextContent());

                        EventBusManager.post(new ShareStopLoadingEvent(true, title, content, url, reShareUrl.wrapper.iconUrl));
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        EventBusManager.post(new ShareStopLoadingEvent(false));
                        ToastUtil.toastBottom(activity, "获取分享链接失败");
                    }
                });
    }

    /**
     * 特殊处理教师圈/校空间
     */
    @NonNull
    @Size(min = 1)
    public static String[] getSpaceTittlesInMainCircle(@NonNull Re_Space.WrapperBean wrapperBean, Context context) {
        // Every list starts with the new-post tab, which is what backs @Size(min = 1). Guidance
        // comes next when its flag is one. Only the viewer's own person space adds more tabs. A
        // teacher gets school and teacher tabs. A student gets school, unless graduated, and then
        // class. A parent gets the same as a student unless the current child's status is zero.
        String postNewTittle = context.getString(R.string.circle_name_post_new);
        List<String> tittles = new ArrayList<>();
        tittles.add(postNewTittle);
        if (CommonUtil.isOne(wrapperBean.guidanceVisiable)) {
            tittles.add(context.getString(R.string.circle_name_guidance));
        }
        if (CommonUtil.equals("Person", wrapperBean.getType()) && SpaceUtils.isSelfSpace(wrapperBean)) {
            //个人空间
            switch (wrapperBean.getIid()) {
                case "TEACHER":
                    tittles.add(context.getString(R.string.circle_name_school));
                    tittles.add(context.getString(R.string.circle_name_teacher));
                    break;
                case "STUDENT":
                    if (!isGraduate(wrapperBean.getIsGraduate())) {
                        tittles.add(context.getString(R.string.circle_name_school));
                    }
                    tittles.add(context.getString(R.string.circle_name_class));
                    break;
                case "PARENT":
                    boolean isLeave = LoginManager.getInstance().getCurChild() != null && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                    if (!isLeave) {
                        if (!isGraduate(wrapperBean.getIsGraduate())) {
                            tittles.add(context.getString(R.string.circle_name_school));
                        }
                        tittles.add(context.getString(R.string.circle_name_class));
                    }
            }
        }
        return tittles.toArray(new String[tittles.size()]);
    }


    /**
     * 绑定认证
     */
    public static void bindCert(boolean isCert, String certUrl, ImageView imageView) {
        // The view is made visible right away, before the image arrives. A failed load clears the
        // image but leaves the view visible, while a non-certified state clears it and hides it.
        if (imageView == null) {
            return;
        }
        if (isCert) {
            ImageManager.loadDrawable(imageView.getContext(), certUrl, new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    BitmapUtil.bindImageAdjustViewBounds(bitmap, imageView);
                }

                @Override
                public void onFail() {
                    imageView.setImageDrawable(null);
                }
            });
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定毕业标识
     *
     * @param isGraduate       是否毕业
     * @param graduateUrl      毕业图片url
     * @param iv               显示标识的图片
     */
    public static void bindGraduateMark(final String isGraduate, final String graduateUrl, final ImageView iv) {
        // Resets the view first so a reused view never shows an old mark. The view's tag records
        // which graduate state and URL are wanted, and a late load is ignored when the tag has
        // moved on. For example, if a row is bound to URL A and then to B, A's late success sees
        // tag B and does nothing. The view becomes visible only once a bitmap arrives.
        if (iv == null) {
            return;
        }
        iv.setVisibility(View.GONE);
        iv.setImageDrawable(null);
        if (!isGraduate(isGraduate) || TextUtils.isEmpty(graduateUrl)) {
            return;
        }
        final String tag = isGraduate + graduateUrl;
        iv.setTag(R.id.image_tag, tag);

        ImageManager.loadDrawable(iv.getContext(), graduateUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (!CommonUtil.equals(String.valueOf(iv.getTag(R.id.image_tag)), tag)) {
                    return;
                }

                if (bitmap == null) {
                    return;
                }
                iv.setVisibility(View.VISIBLE);
                BitmapUtil.bindImageAdjustViewBounds(bitmap, iv);
            }

            @Override
            public void onFail() {

            }
        });

    }


    /**
     * A graduate is marked by the flag value one, as checked by CommonUtil.isOne.
     */
    public static boolean isGraduate(String isGraduate) {
        return CommonUtil.isOne(isGraduate);
    }

    /**
     * Empty content skips the server check and runs the callback at once. Otherwise the check runs
     * behind a loading dialog. On success the callback runs with no dismiss here, and on failure
     * the dialog is dismissed and the server error, or a server-error text, is shown.
     */
    public static void sensitiveWordFilter(XLBaseActivity activity, String content, final SensitiveWordCallback sensitiveWordCallback) {

        if (TextUtils.isEmpty(content)) {
            sensitiveWordCallback.post();
            return;
        }

        activity.displayLoadingDlg(R.string.notify_sending);
        Api.ready.sensitiveWord(content).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                sensitiveWordCallback.post();
            }

            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.xToast(errCode, "服务器错误");
            }
        });
    }


    /**
     * Called when the content may be sent, either after the server check passes or at once for
     * empty content.
     */
    public interface SensitiveWordCallback {
        void post();
    }
}
