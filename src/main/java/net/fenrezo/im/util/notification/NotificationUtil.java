/*
 * Static helpers for the notification screens. They manage a small stack of group ids (the last
 * pushed is the first popped), style the send button, mark a message read, and pick a target or
 * group presenter from a target type code and a group label. markRead posts a
 * NotificationMarkReadEvent on success so open lists can update their rows. On success or failure
 * it also schedules a red-point refresh event five seconds later. The group factory switches first
 * on the target type and then on the group label, and unmatched values fall through to a default
 * presenter.
 */
package net.fenrezo.im.util.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.event.NotificationMarkReadEvent;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.TargetClassByClassListPresenter;
import net.fenrezo.im.util.notification.target.TargetClassByTeachClassPresenter;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.util.notification.target.TargetEduStaffPresenter;
import net.fenrezo.im.util.notification.target.TargetSchoolByPresenter;
import net.fenrezo.im.util.notification.target.TargetSchoolPresenter;
import net.fenrezo.im.util.notification.target.TargetStaffByDepartmentPresenter;
import net.fenrezo.im.util.notification.target.TargetStaffByDutyPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentByClassListPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentByTeachClassPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByDutyPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByGradePresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByGroupResearchPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherBySubjectPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherOfResearchPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherPresenter;

public final class NotificationUtil {

    private NotificationUtil() {

    }

    public static Deque<String> createStackIds() {
        // An ArrayDeque with initial capacity 3. It grows as needed, so the 3 is not a depth
        // limit.
        return new ArrayDeque<>(3);
    }

    @NonNull
    public static Deque<String> pushGroupId(@NonNull Deque<String> deque, String groupId) {
        // ArrayDeque rejects null elements, so a null group id is stored as an empty string, and
        // popping it later returns "" rather than null.
        deque.push(groupId == null ? "" : groupId);
        return deque;
    }

    public static String popGroupId(@NonNull Deque<String> deque) {
        // poll returns null on an empty stack instead of throwing. A null result therefore means
        // the stack was empty, because a null id was pushed as "".
        return deque.poll();
    }

    /**
     * 设置发送消息的 按钮样式
     */
    public static void stylePublishConfirmView(TextView confirmView) {
        Context context = confirmView.getContext();

        confirmView.setBackgroundResource(R.drawable.im_notification_send_post);
        confirmView.setTextColor(context.getResources().getColorStateList(R.color.im_notification_send_post_color));
        // The cast requires the button to sit directly in a RelativeLayout. Layout params from any
        // other parent throw a ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = DisplayUtil.dip2px(15);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmView.setLayoutParams(layoutParams);
        confirmView.setMinWidth(DisplayUtil.dip2px(68));
        confirmView.setMinHeight(DisplayUtil.dip2px(32));
    }

    public static void markRead(final String inBoxId) {
        // The request passes null as the first argument to requestV2, and neither callback reads
        // the result body.
        Api.ready.markRead(inBoxId, "0").requestV2(null, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Subscribed lists, such as NotificationReceivePresenter, flip the matching rows
                // to read locally.
                EventBusManager.post(new NotificationMarkReadEvent(inBoxId));
                notifyUnReadChanged();
            }


            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The red-point refresh is scheduled after a failed request as well.
                notifyUnReadChanged();
            }

            private void notifyUnReadChanged() {
                //延迟 5 秒通知红点刷新
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusManager.post(new RedPointEvent(false));
                    }
                }, 5000);
            }
        });
    }

    @NonNull
    public static TargetContract.TargetPresenter createTargetPresenter(int type) {
        // Student and class codes share one presenter, and the teacher code or any unknown code
        // gets the teacher presenter. For example, type 4 yields a TargetStudentPresenter and type
        // 9 yields a TargetTeacherPresenter.
        switch (type) {
            case NotificationConstant.SEND_TARGET_SCHOOL:
                return new TargetSchoolPresenter(type);
            case NotificationConstant.SEND_TARGET_EDU_STAFF:
                return new TargetEduStaffPresenter(type);
            case NotificationConstant.SEND_TARGET_STUDENT:
            case NotificationConstant.SEND_TARGET_CLASS:
                return new TargetStudentPresenter(type);
            case NotificationConstant.SEND_TARGET_TEACHER:
            default:
                return new TargetTeacherPresenter(type);
        }
    }

    @NonNull
    public static TargetContract.TargetGroupPresenter createGroupPresenter(int type, String groupName) {
        // School ignores groupName. The other types choose by label, and class or any unknown code
        // goes to the class factory.
        switch (type) {
            case NotificationConstant.SEND_TARGET_SCHOOL:
                return new TargetSchoolByPresenter();
            case NotificationConstant.SEND_TARGET_EDU_STAFF:
                return createPresenterTargetEduStaff(groupName);
            case NotificationConstant.SEND_TARGET_STUDENT:
                return createPresenterTargetStudent(groupName);
            case NotificationConstant.SEND_TARGET_TEACHER:
                return createPresenterTargetTeacher(groupName);
            case NotificationConstant.SEND_TARGET_CLASS:
            default:
                return createPresenterTargetClass(groupName);
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetEduStaff(String groupName) {
        // String.valueOf turns a null groupName into the text "null". That matches no case and
        // reaches default, whereas switching on a null String would throw.
        switch (String.valueOf(groupName)) {
            case NotificationConstant.TARGET_STAFF_GROUP_BY_DEPARTMENT:
                return new TargetStaffByDepartmentPresenter();
            case NotificationConstant.TARGET_STAFF_GROUP_BY_DUTY:
            default:
                return new TargetStaffByDutyPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetClass(String groupName) {
        // Class targets reuse the student group labels, yet they map to the class presenters.
        switch (String.valueOf(groupName)) {
            case NotificationConstant.TARGET_STUDENT_GROUP_BY_TEACHCLASS:
                return new TargetClassByTeachClassPresenter();
            case NotificationConstant.TARGET_STUDENT_GROUP_BY_CLASSLIST:
            default:
                return new TargetClassByClassListPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetStudent(String groupName) {
        switch (String.valueOf(groupName)) {
            case NotificationConstant.TARGET_STUDENT_GROUP_BY_TEACHCLASS:
                return new TargetStudentByTeachClassPresenter();
            case NotificationConstant.TARGET_STUDENT_GROUP_BY_CLASSLIST:
            default:
                return new TargetStudentByClassListPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetTeacher(String groupName) {
        switch (String.valueOf(groupName)) {
            case NotificationConstant.TARGET_TEACHER_GROUP_BY_SUBJECT:
                return new TargetTeacherBySubjectPresenter();
            case NotificationConstant.TARGET_TEACHER_GROUP_BY_GRADE:
                return new TargetTeacherByGradePresenter();
            case NotificationConstant.TARGET_TEACHER_GROUP_BY_DUTY:
                return new TargetTeacherByDutyPresenter();
            case NotificationConstant.TARGET_TEACHER_GROUP_BY_RESEARCH:
                return new TargetTeacherByGroupResearchPresenter();
            case NotificationConstant.TARGET_TEACHER_TEACHING_RESEARCH:
            default:
                return new TargetTeacherOfResearchPresenter();
        }
    }


    /**
     * Top-level group model that only carries a name. It hands fragment creation back to the
     * presenter and passes itself as the group.
     */
    public static class TargetGroupTopModel implements ITargetGroupModel {

        private String mGroupName;

        public TargetGroupTopModel(@NonNull String groupName) {
            mGroupName = groupName;
        }

        @Override
        @NonNull
        public String getGroupName() {
            return mGroupName;
        }

        @Override
        @NonNull
        public NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter presenter, int level) {
            return presenter.createGroupTopFragment(this, level);
        }
    }
}
