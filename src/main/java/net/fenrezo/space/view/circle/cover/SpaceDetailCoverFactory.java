/*
 * Builds the cover header for a space detail screen by choosing one of several content holders
 * based on the space's type string. The caller passes the current space wrapper to
 * updateSpaceCover, which stores it and reports whether the type changed; create then reads that
 * stored wrapper to pick a holder class. Each holder inflates its own layout in initChildContent,
 * keeps the title view and child views in fields, and fills them in bindData from
 * Re_Space.getWrapper(). Each holder is also the title view's BindExpand callback, so the title
 * view asks it how to show the star mark, duty label and blue operation button; BaseContentHolder
 * supplies the defaults and subclasses override them.
 */
package net.fenrezo.space.view.circle.cover;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ApplyMemberManageActivity;
import net.fenrezo.space.activity.CircleStarActivity;
import net.fenrezo.space.activity.MemberManageListActivity;
import net.fenrezo.space.activity.OperationRecordActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;

/**
 * Holds one piece of state, the last wrapper passed in, and produces holders from it; the holders
 * are static nested classes and never read that field.
 */
public class SpaceDetailCoverFactory extends SpaceCoverView.Factory<Re_Space> {

    /**
     * Tags for the four entries of the management menu for self-created spaces. The same strings
     * are the KeyValuePair keys when the menu is built and the switch labels in onMenuClick, so
     * they must stay distinct from each other.
     */
    private static final String TYPE_SPACE_MANAGE = "TYPE_SPACE_MANAGE";
    private static final String TYPE_MEMBER_MANAGE = "TYPE_MEMBER_MANAGE";
    private static final String TYPE_APPLY_MANAGE = "TYPE_APPLY_MANAGE";
    private static final String TYPE_OPERATION_LIST = "TYPE_OPERATION_LIST";

    /**
     * Wrapper from the most recent updateSpaceCover call, null until the first call; create reads
     * only its type.
     */
    private Re_Space.WrapperBean mSpaceBean;

    public SpaceDetailCoverFactory() {

    }

    /**
     * Stores the new wrapper and returns true when the holder choice may need redoing: on the
     * first call, when there is no previous wrapper, or when the type differs. Two wrappers with
     * the same type but other changed fields give false, which matches create, since it reads
     * nothing but the type. Passing null after a non-null wrapper gives true and stores null, so a
     * later create returns DefaultSpace.
     */
    public boolean updateSpaceCover(Re_Space.WrapperBean spaceBean) {
        Re_Space.WrapperBean oldBean = mSpaceBean;
        mSpaceBean = spaceBean;
        return oldBean == null || !equal(oldBean, spaceBean);

    }

    /**
     * Compares by identity first, treats a one-sided null as unequal, and otherwise compares only
     * the type strings.
     */
    private static boolean equal(Re_Space.WrapperBean a, Re_Space.WrapperBean b) {
        if (a == b) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }

        return CommonUtil.equals(a.getType(), b.getType());
    }

    /**
     * Maps the stored type to a holder, with several types sharing one holder. For example, Class
     * and WalkingClass both give SpaceTypeClass, whose star and manage logic tell them apart by
     * type again. A null wrapper, a null type or an unmatched type falls back to DefaultSpace. A
     * new holder instance is created on every call.
     */
    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_Space> create() {
        if (null == mSpaceBean || mSpaceBean.getType() == null) {
            return new DefaultSpace();
        }

        switch (mSpaceBean.getType()) {
            case "Class":
            case "WalkingClass":
                return new SpaceTypeClass();
            case "SchoolCircle":
            case "SchoolSpace":
                return new SpaceTypeSchool();

            case "Custom":
            case "Research":
            case "Team":
                return new SpaceTypeResearch();
            case "Education":
                return new SpaceTypeEducation();

            case "Person":
                return new SpaceTypePerson();
            case "Famous":
                return new SpaceTypeFamous();
            case "Interest":
                return new SpaceTypeInterest();
            case "YunCloudTeach":
            case "HelpCenter":
                return new SpaceYunCloud();
            default:
                return new DefaultSpace();
        }
    }

    /**
     * Reuses the whole research/education layout and binding, then hides the area line and adds a
     * creator line built from the remark field.
     */
    private static final class SpaceTypeInterest extends SpaceTypeResearch {
        private TextView mTvLeader;
        private View tvArea;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            CoverTitleView coverTitleView = super.initChildContent(parent);
            // tv_area and tv_leader are looked up from the parent after super has inflated the
            // education layout into it.
            tvArea = parent.findViewById(R.id.tv_area);
            mTvLeader = parent.findViewById(R.id.tv_leader);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            // super.bindData runs first because it can set the area view to VISIBLE; hiding it
            // afterwards makes GONE the final state.
            super.bindData(spaceBean);
            tvArea.setVisibility(View.GONE);
            Re_Space.WrapperBean bean = spaceBean.getWrapper();
            mTvLeader.setVisibility(View.VISIBLE);
            // An empty or null remark shows the placeholder in place of the creator name.
            if (!TextUtils.isEmpty(bean.getRemark())) {
                mTvLeader.setText("创建者：" + bean.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }
        }
    }

    /**
     * Holder for the Famous type, with its own layout. Unlike the education holder, it hides the
     * intro and subject blocks entirely when their text is empty, with no placeholder.
     */
    private static final class SpaceTypeFamous extends BaseContentHolder {
        private TextView mTvLeader;

        private View mIntroContainer;
        private TextView mTvIntro;
        private View mSubjectContainer;
        private SpaceFansInfoView mFansInfoView;
        private TextView mTvSubject;
        private TextView mTvOrganization;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_famous_part_cover, parent);

            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mTvLeader = content.findViewById(R.id.tv_leader);
            mIntroContainer = content.findViewById(R.id.ll_intro_container);
            mTvIntro = content.findViewById(R.id.tv_intro);
            mSubjectContainer = content.findViewById(R.id.ll_subject_container);
            mTvSubject = content.findViewById(R.id.tv_subject);
            mTvOrganization = content.findViewById(R.id.tv_leader_organization);
            // The fans row shows two items here: fans, then dynamic.
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());
            // Registering this holder lets the title view call the expand methods; the ones
            // inherited from BaseContentHolder hide the star and duty views.
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            mTvLeader.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bean.getRemark())) {
                mTvLeader.setText("创建者：" + bean.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }

            //教育局人员 不显示所在学校
            if (CommonUtil.equals(bean.getIid(), "EDUCATION_STAFF")) {
                // Only the exact identity string EDUCATION_STAFF hides the school line. Any other
                // value shows it, with a placeholder when the creator's school is empty.
                mTvOrganization.setVisibility(View.GONE);
            } else {
                mTvOrganization.setVisibility(View.VISIBLE);
                String createSchool;
                if (TextUtils.isEmpty(bean.getCreateUserSchool())) {
                    createSchool = "暂无";
                } else {
                    createSchool = bean.getCreateUserSchool();
                }
                mTvOrganization.setText("创建人所在学校：" + createSchool);
            }

            // The intro container follows the description: it is shown with the text when
            // non-empty and hidden when empty or null.
            String intro = bean.getDesc();
            if (!TextUtils.isEmpty(intro)) {
                mIntroContainer.setVisibility(View.VISIBLE);
                mTvIntro.setText(intro);
            } else {
                mIntroContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getSubjectName())) {
                mSubjectContainer.setVisibility(View.VISIBLE);
                mTvSubject.setText(bean.getSubjectName());
            } else {
                mSubjectContainer.setVisibility(View.GONE);
            }
            // The fans and dynamic counts are bound last, from the same wrapper.
            mFansInfoView.bindData(bean);
        }
    }

    /**
     * Holder for Custom, Research and Team, and base of SpaceTypeInterest. It uses the education
     * layout and binding unchanged, and sets the intro label text again once the parent's
     * initChildContent has inflated the layout.
     */
    private static class SpaceTypeResearch extends SpaceTypeEducation {

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            CoverTitleView titleView = super.initChildContent(parent);
            TextView tvLabel = parent.findViewById(R.id.tv_intro_label);
            tvLabel.setText("简介：");
            return titleView;
        }
    }

    /**
     * Holder for the Education type and, through subclasses, for Custom, Research, Team and
     * Interest. Its view fields are private, so subclasses reach views by id through the parent,
     * not through these fields.
     */
    private static class SpaceTypeEducation extends BaseContentHolder {
        private TextView mTvArea;
        private View mIntroContainer;
        private TextView mTvIntro;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_education_part_cover, parent);

            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mIntroContainer = content.findViewById(R.id.ll_intro_container);
            mTvIntro = content.findViewById(R.id.tv_intro);
            mTvArea = content.findViewById(R.id.tv_area);
            TextView tvLabel = content.findViewById(R.id.tv_intro_label);
            tvLabel.setText("简介：");
            // The intro block is made visible at inflate time; bindData fills it with the
            // description or a placeholder and never hides it.
            mIntroContainer.setVisibility(View.VISIBLE);

            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            String intro = bean.getDesc();
            if (!TextUtils.isEmpty(intro)) {
                mTvIntro.setText(intro);
            } else {
                mTvIntro.setText("暂无");
            }
            // The area line appears only when the area field is non-empty. For self-created space
            // types it then shows the creator label plus getCreateUserName() in place of the area.
            // With an empty area, nothing is shown, even for those types.
            if (!TextUtils.isEmpty(bean.getArea())) {
                if (SpaceUtils.isCreateSelfSpace(bean.getType())) {
                    mTvArea.setText("创建者：" + bean.getCreateUserName());
                } else {
                    mTvArea.setText(bean.getArea());
                }
                mTvArea.setVisibility(View.VISIBLE);
            } else {
                mTvArea.setVisibility(View.GONE);
            }
            mFansInfoView.bindData(bean);
        }
    }

    //学校
    private static final class SpaceTypeSchool extends BaseContentHolder {
        /**
         * The school holder inflates the same class layout as SpaceTypeClass. It differs in the
         * label text put before the remark and the description, in its fans items, and in its star
         * mark logic.
         */
        private TextView mTvArea;
        private TextView mTvClassLeader;
        private TextView mTvIntroLabel;

        private View mIntroContainer;
        private TextView mTvIntro;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_class_part_cover, parent);
            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mTvClassLeader = content.findViewById(R.id.tv_class_leader);
            mIntroContainer = content.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = content.findViewById(R.id.tv_intro_label);
            mTvIntro = content.findViewById(R.id.tv_intro);
            mTvArea = content.findViewById(R.id.tv_area);

            // The fans row shows two items here, fans then dynamic, while the class holder uses
            // three.
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getRemark())) {
                mTvClassLeader.setText("校长：" + bean.getRemark());
            } else {
                mTvClassLeader.setText("校长：暂无");
            }

            mIntroContainer.setVisibility(View.VISIBLE);
            mTvIntroLabel.setText("校训：");
            String intro = bean.getDesc();
            if (!TextUtils.isEmpty(intro)) {
                mTvIntro.setText(intro);
            } else {
                mTvIntro.setText("暂无");
            }
            // The area line is always shown; an empty area falls back to a placeholder line and
            // the view is never hidden.
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getArea())) {
                mTvArea.setText(bean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(bean);
        }

        /**
         * Only SchoolSpace shows the star; SchoolCircle, which also maps to this holder, hides it.
         * The icon depends on whether the logged-in user is a school manager or a teacher.
         */
        @Override
        public void expandStarMark(ImageView tvStarMark, final Re_Space.WrapperBean spaceBean) {
            //只有学校有点亮的星星，点击均进入星榜页面
            if (CommonUtil.equals(spaceBean.getType(), "SchoolSpace")) {
                tvStarMark.setVisibility(View.VISIBLE);
                //本校老师和管理员 可以切换到查看老师
                boolean canViewTeacherStar = LoginManager.getInstance().isSchoolManager()
                        || LoginManager.getInstance().isTeacher();
                if (canViewTeacherStar) {
                    tvStarMark.setImageResource(R.mipmap.space_cover_star);
                } else {
                    tvStarMark.setImageResource(R.mipmap.space_cover_star_in_school);
                }
                // canViewTeacherStar is read from LoginManager when the star is bound and captured
                // by the listener, so a login change after binding does not affect the click until
                // the star is bound again.
                tvStarMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canViewTeacherStar) {
                            // The id goes through SpaceUtils.replaceSpaceType with the argument
                            // "3", and the result is passed as the extra type to the
                            // school-and-teacher star screen alongside the original id.
                            String schoolType = SpaceUtils.replaceSpaceType(spaceBean.getId(), "3");
                            CircleStarActivity.showStarForSchoolAndTeacher(view.getContext(), spaceBean.getId(), schoolType);
                        } else {
                            CircleStarActivity.showSchoolStar(view.getContext(), spaceBean.getId());
                        }
                    }
                });
            } else {
                tvStarMark.setVisibility(View.GONE);
            }
        }
    }

    //班级
    private static final class SpaceTypeClass extends BaseContentHolder {
        /**
         * Holder for Class and WalkingClass. It uses the class layout with its own labels and a
         * three-item fans row.
         */
        private TextView mTvArea;
        private TextView mTvClassLeader;
        private TextView mTvIntroLabel;

        private View mIntroContainer;
        private TextView mTvIntro;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_class_part_cover, parent);
            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mTvClassLeader = content.findViewById(R.id.tv_class_leader);
            mIntroContainer = content.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = content.findViewById(R.id.tv_intro_label);
            mTvIntro = content.findViewById(R.id.tv_intro);
            mTvArea = content.findViewById(R.id.tv_area);

            // Three items, in this order: dynamic, teacher, student.
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic(),
                    SpaceFansInfoView.Item.teacher(),
                    SpaceFansInfoView.Item.student());
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getRemark())) {
                mTvClassLeader.setText("班主任：" + bean.getRemark());
            } else {
                mTvClassLeader.setText("班主任：暂无");
            }

            mIntroContainer.setVisibility(View.VISIBLE);
            mTvIntroLabel.setText("公告：");
            String intro = bean.getDesc();
            if (!TextUtils.isEmpty(intro)) {
                mTvIntro.setText(intro);
            } else {
                mTvIntro.setText("暂无");
            }
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getArea())) {
                mTvArea.setText(bean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(bean);
        }

        /**
         * The star shows only for the exact Class type when the class is not graduated. A
         * WalkingClass or a graduated class hides it, and the method returns before any listener
         * is set.
         */
        @Override
        public void expandStarMark(ImageView tvStarMark, final Re_Space.WrapperBean spaceBean) {
            //非班级或已毕业班级 不显示点亮的星星
            if (!CommonUtil.equals(spaceBean.getType(), "Class")
                    || CircleUtils.isGraduate(spaceBean.getIsGraduate())) {
                tvStarMark.setVisibility(View.GONE);
                return;
            }
            tvStarMark.setImageResource(R.mipmap.space_cover_star_in_class);
            tvStarMark.setVisibility(View.VISIBLE);
            tvStarMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleStarActivity.showClassStar(view.getContext(), spaceBean.getId());
                }
            });
        }
    }


    /**
     * Holder for the Person type. A single IntroTextView carries either the certification text or
     * the user's signature, and on the user's own space the blue button becomes a shortcut to
     * their info page.
     */
    private static final class SpaceTypePerson extends BaseContentHolder {
        private IntroTextView mIntroTextView;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_person_part_cover, parent);
            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mIntroTextView = content.findViewById(R.id.ll_intro);
            mFansInfoView.configItem(SpaceFansInfoView.Item.attention(),
                    SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            // Certified spaces never show the edit pen, even on one's own space. getSmallIconInfo
            // is turned from null into an empty string so the label is not followed by the literal
            // text null from string concatenation.
            if (CommonUtil.isOne(bean.getIsCert())) {
                mIntroTextView.setViewEditPenShow(false);
                String content = bean.getSmallIconInfo();
                if (content == null) {
                    content = "";
                }
                mIntroTextView.setIntro("学乐认证：" + content, bean);
            } else {
                if (SpaceUtils.isSelfSpace(bean)) {
                    mIntroTextView.setViewEditPenShow(true);
                } else {
                    mIntroTextView.setViewEditPenShow(false);
                }
                String intro = bean.getDesc();
                // A description that is null, empty or only whitespace, for example "   ", gets
                // the placeholder without the signature label; otherwise the untrimmed text
                // follows the label.
                if (TextUtils.isEmpty(intro) || TextUtils.isEmpty(intro.trim())) {
                    intro = "未添加签名";
                    mIntroTextView.setIntro(intro, bean);
                } else {
                    mIntroTextView.setIntro("签名：" + intro, bean);
                }
            }


            mFansInfoView.bindData(bean);
        }


        @Override
        public void expandBlueOperation(TextView tvBlueOperation, View view, Re_Space.WrapperBean spaceBean) {
            // On the user's own space the manage button is replaced by a my-info button; on other
            // spaces the base management rule applies.
            if (SpaceUtils.isSelfSpace(spaceBean)) {
                tvBlueOperation.setText("我的信息");
                tvBlueOperation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_see_myinfo, 0, 0, 0);
                tvBlueOperation.setVisibility(View.VISIBLE);
                tvBlueOperation.setOnClickListener(mViewMainMyInfoClick);
            } else {
                super.expandBlueOperation(tvBlueOperation, view, spaceBean);
            }
        }

        @Override
        public void expandSpaceDuty(TextView tv, Re_Space.WrapperBean spaceBean) {
            // Unlike the base holder, the duty view is always shown here with the identity name,
            // even if that name is empty.
            tv.setVisibility(View.VISIBLE);
            tv.setText(spaceBean.getIdentityName());
        }

        /**
         * One listener instance per holder. It routes through XLRouteHelper to the main index page
         * on its myInfo tab, using the activity or context found from the clicked view.
         */
        private View.OnClickListener mViewMainMyInfoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLRouteHelper.want("main/indexPage?tab=myInfo").go(UIUtils.getActivityOrContext(v));
            }
        };
    }

    /**
     * Holder for YunCloudTeach and HelpCenter. It uses the default layout and binding, but
     * reconfigures the fans row to a single dynamic item and hides the area line.
     */
    private static final class SpaceYunCloud extends DefaultSpace {
        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            CoverTitleView coverTitleView = super.initChildContent(parent);
            // Runs after super has configured fans and dynamic, so this is the last configuration
            // applied to the fans row.
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic());
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            super.bindData(spaceBean);
            // super.bindData always makes the area visible, so the area is hidden after that call.
            mTvArea.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback holder for a null, missing or unmatched type, and base of SpaceYunCloud. Its fields
     * are protected so the subclass can adjust them after calling super.
     */
    private static class DefaultSpace extends BaseContentHolder {
        protected TextView mTvArea;
        protected TextView mTvIntro;
        protected SpaceFansInfoView mFansInfoView;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView parent) {
            View content = View.inflate(parent.getContext(), R.layout.space_detail_default_part_cover, parent);

            CoverTitleView coverTitleView = content.findViewById(R.id.rl_cover_title);
            mFansInfoView = content.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mTvIntro = content.findViewById(R.id.tv_intro);
            mTvArea = content.findViewById(R.id.tv_area);
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean bean = spaceBean.getWrapper();

            getCoverTitleView().bindData(bean);

            String intro = bean.getDesc();
            if (!TextUtils.isEmpty(intro)) {
                mTvIntro.setText(intro);
            } else {
                mTvIntro.setText("暂无");
            }
            // The area is always made visible, with a placeholder when empty, so a subclass that
            // wants it hidden must hide it after this method returns.
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getArea())) {
                mTvArea.setText(bean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(bean);
        }
    }

    /**
     * Base of every holder. It stores the title view returned by initChildContent and gives
     * default implementations of the title view's expand callbacks. initContent is final, so every
     * holder's views are set up through initChildContent. Subclass bindData calls
     * getCoverTitleView, which returns null until initContent has run.
     */
    private abstract static class BaseContentHolder extends SpaceCoverView.ContentHolder<Re_Space>
            implements CoverTitleView.BindExpand {
        private CoverTitleView mCoverTitleView;

        @Override
        protected final void initContent(SpaceCoverView parent) {
            mCoverTitleView = initChildContent(parent);
        }

        protected abstract CoverTitleView initChildContent(SpaceCoverView parent);

        protected CoverTitleView getCoverTitleView() {
            return mCoverTitleView;
        }

        @Override
        protected void setCoverListener(SpaceCoverView.CoverListener coverListener) {

        }

        @Override
        protected void refreshBanner(Re_Space spaceBean) {
            // When initContent has not yet stored a title view, nothing is refreshed.
            if (mCoverTitleView != null) {
                mCoverTitleView.refreshBanner(spaceBean.getWrapper());
            }
        }

        @Override
        protected int getBannerIvMesauredHeight() {
            // Returns 0 when no title view exists yet, so callers see a zero height before
            // inflation.
            if (mCoverTitleView != null) {
                return mCoverTitleView.getBannerIvMesauredHeight();
            }
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return mCoverTitleView.getLoadMoreImageViewId();
        }


        /**
         * Defaults hide the star mark and the duty view; School and Class override the star, and
         * Person overrides the duty.
         */
        @Override
        public void expandStarMark(ImageView tvStarMark, final Re_Space.WrapperBean spaceBean) {
            tvStarMark.setVisibility(View.GONE);
        }

        @Override
        public void expandSpaceDuty(TextView tv, Re_Space.WrapperBean spaceBean) {
            tv.setVisibility(View.GONE);
        }

        @Override
        public void expandBlueOperation(final TextView tvBlueOperation, View redPoint, final Re_Space.WrapperBean spaceBean) {
            // The button shows only when getManageVisiable is one and the type is not
            // WalkingClass. For example, a Class space with the flag set shows it, while a
            // WalkingClass with the same flag hides the button.
            boolean showManage = CommonUtil.isOne(spaceBean.getManageVisiable())
                    && !CommonUtil.equals(spaceBean.getType(), "WalkingClass");
            if (showManage) {
                tvBlueOperation.setText("管理");
                tvBlueOperation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_detail_cover_manage, 0, 0, 0);

                // The pending-apply badge is set only for self-created space types. For other
                // types redPoint is left as it was.
                if (SpaceUtils.isCreateSelfSpace(spaceBean.getType())) {
                    // The apply count is converted with ConvertUtil.toInt: a count of 3 shows the
                    // badge and a count of 0 hides it.
                    redPoint.setVisibility(ConvertUtil.toInt(spaceBean.getApplyCount()) > 0
                            ? View.VISIBLE : View.GONE);
                }

                tvBlueOperation.setVisibility(View.VISIBLE);
                tvBlueOperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The type is checked again at click time from the captured wrapper.
                        // Self-created types get a four-entry popup menu; other types open space
                        // management directly.
                        if (SpaceUtils.isCreateSelfSpace(spaceBean.getType())) {
                            ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>(4);
                            keyValuePairs.add(new KeyValuePair(TYPE_SPACE_MANAGE, "空间管理", false));
                            keyValuePairs.add(new KeyValuePair(TYPE_MEMBER_MANAGE, "成员管理", false));
                            // Only the apply entry's third argument can be true, and it uses the
                            // same count-above-zero test as the badge.
                            keyValuePairs.add(new KeyValuePair(TYPE_APPLY_MANAGE, "申请管理", ConvertUtil.toInt(spaceBean.getApplyCount()) > 0));
                            keyValuePairs.add(new KeyValuePair(TYPE_OPERATION_LIST, "操作记录", false));
                            new XLMenuPopup.Builder(tvBlueOperation.getContext(), tvBlueOperation)
                                    .setOptionList(keyValuePairs)
                                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                        @Override
                                        public void onMenuClick(String tag, String keyValue) {
                                            switch (tag) {
                                                case TYPE_SPACE_MANAGE:
                                                    SpaceManageActivity.show(UIUtils.getActivity(v), spaceBean.getCreateUserId(), spaceBean.getId(), spaceBean.getName());
                                                    break;
                                                case TYPE_MEMBER_MANAGE:
                                                    // Member and apply management both receive the space
                                                    // id, the audit flag and the value 1001; apply
                                                    // management also receives the current apply count.
                                                    MemberManageListActivity.start(UIUtils.getActivity(v), spaceBean.getId(), spaceBean.getIsAudit(), 1001);
                                                    break;
                                                case TYPE_APPLY_MANAGE:
                                                    ApplyMemberManageActivity.start(UIUtils.getActivity(v), spaceBean.getId(), spaceBean.getIsAudit(), ConvertUtil.toInt(spaceBean.getApplyCount()), 1001);
                                                    break;
                                                case TYPE_OPERATION_LIST:
                                                    OperationRecordActivity.start(UIUtils.getActivity(v), spaceBean.getId());
                                                    break;
                                            }
                                        }
                                    })
                                    .build().show();
                        } else {
                            SpaceManageActivity.show(UIUtils.getActivity(v), spaceBean.getCreateUserId(), spaceBean.getId(), spaceBean.getName());
                        }
                    }
                });
            } else {
                // When the button is hidden, the red point is left unchanged.
                tvBlueOperation.setVisibility(View.GONE);
            }
        }
    }
}
