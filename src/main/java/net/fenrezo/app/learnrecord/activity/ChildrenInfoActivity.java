/*
 * Shows the current child's profile. Once the views are bound, it requests the child's info for
 * the student id held by LoginManager. On success it fills in the avatar, name, graduation badge
 * and seven detail rows, and any empty field shows a dash instead. Tapping the left title image
 * closes the screen, and tapping the right title text routes to the family-invite page with the
 * same student id. The graduation badge loads asynchronously, and a view tag makes sure a late
 * image belonging to other data is never shown.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ChildInfo;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.UserInfoLayout;

@XLRouteAnno("learnRecord/childInfo")
public class ChildrenInfoActivity extends XLBaseSwipeBackActivity {
    /**
     * A sex value of exactly "1" is shown as female, and any other non-empty value is shown as
     * male.
     */
    private static final String PARAM_SEX_WOMAN = "1";
    private UserInfoLayout mUserSex;
    private UserInfoLayout mUserBirth;
    private UserInfoLayout mUserTall;
    private UserInfoLayout mUserWeight;
    private UserInfoLayout mUserSchool;
    private UserInfoLayout mUserClass;
    private UserInfoLayout mUserClassTeacher;
    private ImageView mImageViewHead;
    private TextView mTextViewName;
    /**
     * Key used for the student id in the route parameters sent to the family-invite page.
     */
    private static final String STUDENT_ID = "studentId";
    private ImageView mIvGraduate;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChildrenInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_info);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mUserSex = (UserInfoLayout) bindView(R.id.ll_user_sex);
        mUserBirth = (UserInfoLayout) bindView(R.id.ll_user_birth);
        mUserTall = (UserInfoLayout) bindView(R.id.ll_user_tall);
        mUserWeight = (UserInfoLayout) bindView(R.id.ll_user_weight);
        mUserSchool = (UserInfoLayout) bindView(R.id.ll_user_school);
        mUserClass = (UserInfoLayout) bindView(R.id.ll_user_class);
        mUserClassTeacher = (UserInfoLayout) bindView(R.id.ll_user_class_teacher);
        mImageViewHead = (ImageView) bindView(R.id.iv_head);
        mTextViewName = (TextView) bindView(R.id.tv_name);
        mIvGraduate = (ImageView) bindView(R.id.libui_id_mark_graduate);
        // The request is sent only after every view field is assigned, because the success
        // callback writes into all of them.
        getChildInfo();
    }

    private void getChildInfo() {
        LearnRecordApi.ready.getChildInfo(LoginManager.getInstance().getChildrenStudentId())
                .request(new ReqCallBack<ChildInfo>() {
                    @Override
                    public void onReqSuccess(ChildInfo result) {
                        // A null result leaves every row as the layout defines it, so the dash
                        // placeholders are not applied in this case.
                        if (result == null) {
                            return;
                        }
                        // The returned icon is passed to LoginManager and is also bound here as a
                        // circular avatar.
                        LoginManager.getInstance().changeChildIconPostEvent(result.userIcon);
                        ImageManager.bindImage(mImageViewHead, result.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        mTextViewName.setText(result.userName);
                        bindGraduateMark(result.status, result.gratuatedIcon, mIvGraduate);
                        // For example, "1" becomes 女, "0" becomes 男, and null or "" becomes the
                        // dash.
                        String sex = TextUtils.isEmpty(result.sex) ? "—" : PARAM_SEX_WOMAN.equals(result.sex) ? "女" : "男";
                        mUserSex.setRightText(sex);

                        // The birthday string is converted to a long by ConvertUtil and then
                        // formatted by DateTimeUtil, so a non-numeric string is handled however
                        // ConvertUtil treats it.
                        String birth = TextUtils.isEmpty(result.birthday) ? "—" : DateTimeUtil.toYYYYMMdd(ConvertUtil.toLong(result.birthday));
                        mUserBirth.setRightText(birth);

                        // The unit is appended with no space, so a height of "120" displays as
                        // "120cm".
                        String height = TextUtils.isEmpty(result.height) ? "—" : String.format("%s%s", result.height, "cm");
                        mUserTall.setRightText(height);

                        // Likewise, a weight of "25" displays as "25Kg".
                        String weight = TextUtils.isEmpty(result.weight) ? "—" : String.format("%s%s", result.weight, "Kg");
                        mUserWeight.setRightText(weight);

                        String schoolName = TextUtils.isEmpty(result.schoolName) ? "—" : result.schoolName;
                        mUserSchool.setRightText(schoolName);

                        String className = TextUtils.isEmpty(result.className) ? "—" : result.className;
                        mUserClass.setRightText(className);

                        String chargeName = TextUtils.isEmpty(result.chargeName) ? "—" : result.chargeName;
                        mUserClassTeacher.setRightText(chargeName);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            HashMap<String, String> map = new HashMap<>();
            // The student id is read again at click time instead of being cached from the loaded
            // result.
            map.put(STUDENT_ID, LoginManager.getInstance().getChildrenStudentId());
            XLRouteHelper.want("main/familyInvite", map).by(this).go();
        }
    }

    //是毕业标签的清空
    private static void bindGraduateMark(String status, String graduatedIcon, final ImageView imageView) {
        // Without a view there is nothing to bind, so the method returns before starting any image
        // load.
        if (imageView == null) {
            return;
        }

        // The view is hidden and cleared first so that it never keeps a badge from an earlier
        // bind, even when the new data is not graduated.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);

        // Loading continues only when the status is graduated and an icon URL is present;
        // otherwise the view stays hidden.
        if (!isGraduate(status) || TextUtils.isEmpty(graduatedIcon)) {
            return;
        }

        // The tag combines status and icon (for example "-1" followed by the URL) and is stored on
        // the view, so the async callback can tell whether the view still belongs to this request.
        final String tag = status + graduatedIcon;
        imageView.setTag(R.id.image_tag, tag);

        ImageManager.loadDrawable(imageView.getContext(), graduatedIcon, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // If the view has since been bound to a different status or icon, its tag no
                // longer matches and this stale result is dropped.
                if (!CommonUtil.equals(String.valueOf(imageView.getTag(R.id.image_tag)), tag)) {
                    return;
                }

                // Only the bitmap is used; a callback that supplies just a drawable leaves the
                // badge hidden.
                if (bitmap == null) {
                    return;
                }

                // The badge becomes visible only at this point, once a matching bitmap has
                // arrived.
                imageView.setVisibility(View.VISIBLE);
                BitmapUtil.bindImageAdjustViewBounds(bitmap, imageView);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private static boolean isGraduate(String status) {
        // Returns true only when the status string equals "-1".
        return CommonUtil.equals(status, "-1");
    }
}
