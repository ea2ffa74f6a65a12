/*
 * Publishes a shared item as a post to the user's class circle, together with the user's own text.
 * When the screen is opened from a notification, initParams takes pId, content and the post type
 * from it, and the type defaults to "4". bindDatas picks the school id for students and parents
 * and shows the shared content. Tapping the right title text passes a phone-binding check, then
 * builds an M_PostInfo and sends it through Api.ready.publishPost. On success the new post is
 * returned to the caller with RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;

@XLRouteAnno("space/shareEnglish")
public class ShareCircleActivity extends XLBaseNotifyActivity {

    private EditText mEt_share;
    private TextView mTv_share;
    private String mSchoolID;
    private String content;
    private String mShareType;
    private String pId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_circle);
        setStatusBarColor();
    }

    @Override
    protected void initViews() {
        mEt_share = (EditText) bindView(R.id.et_fill_share_circle);
        mTv_share = (TextView) bindView(R.id.tv_share);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Outside a notification, pId and content keep their null defaults, and only mShareType
        // receives a value below.
        if (mIsFromNotification) {
            pId = getNotifyParam("pId");
            content = getNotifyParam("content");
            mShareType = getNotifyParam("type");
        }
        // A missing or empty type, including an empty notification parameter, falls back to "4".
        if (TextUtils.isEmpty(mShareType)) {
            mShareType = "4";
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        M_User user = LoginManager.getInstance().getUser();
        // For a user who is neither a student nor a parent, mSchoolID stays null and is sent that
        // way in the share block.
        if (null != user) {
            if (LoginManager.getInstance().isStudent()) {
                mSchoolID = user.getSchoolId();
            } else if (LoginManager.getInstance().isParent()) {
                mSchoolID = user.getSchoolId();
            }
        }

        // The TextView shows the shared content. The user's own words come from the EditText in
        // generatePost.
        mTv_share.setText(content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            // When goBindPhone returns true, the post is not sent.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            this.share();
        }
    }

    /**
     * Builds a one-element list that targets the current class. The space id is "1:" plus the
     * class id, so class id 123 gives "1:123".
     */
    private List<M_ShareCircle> generateShareSpace() {
        List<M_ShareCircle> sharedCircles = new ArrayList<>(1);
        M_ShareCircle circle = new M_ShareCircle();
        circle.setSpaceName(LoginManager.getInstance().getClassName());
        circle.setSpaceId("1:" + LoginManager.getInstance().getClassId());
        sharedCircles.add(circle);
        return sharedCircles;
    }

    private M_PostInfo generatePost() {
        // The text is trimmed, and no emptiness check is made here, so blank input is posted as an
        // empty string.
        String shareText = mEt_share.getText().toString().trim();

        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(mShareType);
        postInfo.setTextContent(shareText);
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setSpace(generateShareSpace());

        M_PostShare share = new M_PostShare();
        share.setPId(pId);
        share.setContent(content);
        share.setShareSchoolId(mSchoolID);
        postInfo.setPostShare(share);

        // For parents the post carries the id from getIdByRole as its student id, and share passes
        // the same id as targetId. For all other roles targetId stays null.
        if (LoginManager.getInstance().isParent()) {
            //家长
            postInfo.setStudentId(LoginManager.getInstance().getIdByRole());
        }

        return postInfo;
    }


    private void share() {
        // Only the failure path dismisses this dialog; the success path finishes the activity
        // instead.
        displayLoadingDlg(R.string.notify_Loading);
        String targetId = null;
        if (LoginManager.getInstance().isParent()) {
            //家长
            targetId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready
                .publishPost(generatePost(), targetId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {

                    @Override
                    public void onReqSuccess(M_SuccessPostInfo successPostInfo) {
                        MobclickAgent.onEvent(ShareCircleActivity.this, "circleEvent");
                        M_PostInfoList postInfoList = successPostInfo.getPostDetail();
                        showToast("分享成功");
                        Intent intent = new Intent();
                        // The created post detail is returned under "ARG_NEW_CIRCLE_POST" for the
                        // calling screen.
                        intent.putExtra("ARG_NEW_CIRCLE_POST", postInfoList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // An empty error message shows no toast, but the dialog is still
                        // dismissed, so the user can try again.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                        dismissLoadingDlg();
                    }
                });
    }
}
