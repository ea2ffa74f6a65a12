/*
 * Shows another user's profile as a read-only vertical list of label/value rows. newInstance
 * stores the user DTO under PARAM_USER_INFO, and initParams reads it back. Both bindDatas and the
 * loading indicator's retry hook run fetchData, which picks the student or teacher endpoint from
 * the DTO's identityId. Each success callback clears the root layout and adds the role-specific
 * rows, then the shared gender and birthday rows, so rows never pile up across reloads. initViews
 * ties the LoadingIndicatorView to the root layout, and each request moves it to loading and then
 * to empty, success or error.
 */
package net.fenrezo.xuelets.app.user.personinfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetStudentInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetTeacherInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.personinfo.view.PersonInfoItemView;
import net.fenrezo.xuelets.app.user.util.Api;

public class PersonInfoFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * Handles no actions: returns false for every action and parameter.
     */
    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    private static final String PARAM_USER_INFO = "PARAM_USER_INFO";
    /**
     * fetchData reads identityId and userId from this DTO, so it must be set before bindDatas or a
     * retry runs.
     */
    private RE_QueryUserDetails.UserInfoDTO mUserInfoDTO;

    private LinearLayout mRootView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Creates the fragment with the DTO placed in its arguments as a Serializable under
     * PARAM_USER_INFO.
     */
    public static PersonInfoFragment newInstance(RE_QueryUserDetails.UserInfoDTO userInfoDTO) {
        PersonInfoFragment fragment = new PersonInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_USER_INFO, userInfoDTO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Reads the DTO from the bundle handed to this method, using the same key that newInstance
        // writes.
        mUserInfoDTO = (RE_QueryUserDetails.UserInfoDTO) savedInstanceState.getSerializable(PARAM_USER_INFO);
    }

    @Override
    protected void initViews() {
        mRootView = (LinearLayout) bindView(R.id.ll_personInfo_rootView);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_personInfo);
        // Binds the indicator to the root layout and registers this fragment as its listener,
        // which is how onErrorReLoadData gets called on retry.
        mLoadingIndicatorView.readyForWork(this, mRootView);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Every call sends a fresh request and first shows the loading state; students and teachers
     * get different endpoints, response types and row sets.
     */
    private void fetchData() {
        if (LoginManager.isStudent(mUserInfoDTO.identityId)) {
            mLoadingIndicatorView.loading();
            Api.ready.getStudentInfo(mUserInfoDTO.userId)
                    .requestV2(this, new ReqCallBackV2<RE_GetStudentInfo>() {
                        @Override
                        public void onReqSuccess(RE_GetStudentInfo result) {
                            // Removes rows from any earlier load before choosing empty or success,
                            // so a retry after a partial or earlier success never duplicates rows.
                            mRootView.removeAllViews();
                            // A response with no wrapper shows the empty state and adds no rows at
                            // all, not even gender or birthday.
                            if (result.wrapper == null) {
                                mLoadingIndicatorView.empty();
                                return;
                            } else {
                                mLoadingIndicatorView.success();
                            }
                            final RE_GetStudentInfo.WrapperBean wrapper = result.wrapper;
                            PersonInfoItemView schoolItem = new PersonInfoItemView(getContext());
                            PersonInfoItemView classItem = new PersonInfoItemView(getContext());
                            schoolItem.bindData("就读", wrapper.schoolName);
                            mRootView.addView(schoolItem);
                            classItem.bindData("班级", wrapper.className);
                            mRootView.addView(classItem);

                            // Gender and birthday rows are appended last for both roles, which
                            // makes the birthday row the final row.
                            bindSexAndBirth(wrapper.sex, wrapper.birthday);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        } else {
            mLoadingIndicatorView.loading();
            Api.ready.getTeacherInfo(mUserInfoDTO.userId)
                    .requestV2(this, new ReqCallBackV2<RE_GetTeacherInfo>() {
                        @Override
                        public void onReqSuccess(RE_GetTeacherInfo result) {
                            mRootView.removeAllViews();
                            if (result.wrapper == null) {
                                mLoadingIndicatorView.empty();
                                return;
                            } else {
                                mLoadingIndicatorView.success();
                            }
                            final RE_GetTeacherInfo.WrapperBean wrapper = result.wrapper;

                            // Teachers get location, workplace and teaching-class rows, in that
                            // order, before gender and birthday.
                            PersonInfoItemView areaItem = new PersonInfoItemView(getContext());
                            PersonInfoItemView schoolItem = new PersonInfoItemView(getContext());
                            PersonInfoItemView classItem = new PersonInfoItemView(getContext());
                            areaItem.bindData("所在地", wrapper.areaName);
                            mRootView.addView(areaItem);
                            schoolItem.bindData("就职", wrapper.schoolName);
                            mRootView.addView(schoolItem);

                            // With several classes only the first is named, plus the count:
                            // classes ["Class 1", "Class 2", "Class 3"] give "Class 1 等3个班级". A
                            // single class shows just its name.
                            if (!CommonUtil.isEmpty(wrapper.classList)) {
                                if (wrapper.classList.size() > 1) {
                                    classItem.bindData("任课班级", String.format("%s 等%d个班级", wrapper.classList.get(0).className, wrapper.classList.size()));
                                } else {
                                    classItem.bindData("任课班级", wrapper.classList.get(0).className);
                                }
                                mRootView.addView(classItem);
                            } else {    //老师班级可为空
                                classItem.bindData("任课班级", "");
                                mRootView.addView(classItem);
                            }

                            bindSexAndBirth(wrapper.sex, wrapper.birthday);
                        }


                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        }
    }

    /**
     * Builds and appends the gender and birthday rows. A null sex leaves the gender value blank.
     * Otherwise CommonUtil.isZero(sex) selects 男 and any other value selects 女.
     */
    private void bindSexAndBirth(Integer sex, long birthday) {
        PersonInfoItemView sexItem = new PersonInfoItemView(getContext());
        PersonInfoItemView birthItem = new PersonInfoItemView(getContext());
        if (sex == null) {
            sexItem.bindData("性别", "");
        } else {
            sexItem.bindData("性别", CommonUtil.isZero(sex) ? "男" : "女");
        }
        mRootView.addView(sexItem);
        // Only a positive timestamp is formatted; zero or negative shows a blank birthday.
        if (birthday > 0) {
            birthItem.bindData("生日", DateTimeUtil.toYYYYMMdd(birthday));
        } else {
            birthItem.bindData("生日", "");
        }
        // The birthday row is always the last one added, so hiding its bottom divider leaves no
        // line under the list.
        birthItem.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
        mRootView.addView(birthItem);
    }

    /**
     * Retry from the error state repeats the same role-based request.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }


}
