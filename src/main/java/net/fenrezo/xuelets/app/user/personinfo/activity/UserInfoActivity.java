/*
 * Shows one user's profile: a header with avatar, name and position, then a pager with a track
 * page and a personal-info page. start() puts the user DTO into the intent under PARAM_DATA, and
 * initParams reads it back into mUserInfoDTO. initViews then fills the header, picks the first
 * tab's title by whether the identity is a student, and builds the pager through initAdapter. The
 * tab layout is bound to the same pager, so tabs and pages stay in step.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.fragment.IndexHomePageTrackFragment;
import net.fenrezo.xuelets.app.user.personinfo.fragment.PersonInfoFragment;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;

public class UserInfoActivity extends XLBaseSwipeBackActivity {

    /**
     * Intent extra key that both start() and initParams use, so the two must agree on it.
     */
    public static final String PARAM_DATA = "PARAM_DATA";

    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter mPagerAdapter;
    /**
     * Page titles, which are also the adapter's item list: their order fixes which fragment sits
     * at each position, and initViews fills them before the adapter is built.
     */
    private List<String> mPageTitles = new ArrayList<>();

    private XLTabLayoutV2 mXLTabLayoutV2;
    private RE_QueryUserDetails.UserInfoDTO mUserInfoDTO;

    /**
     * The DTO is read back with getSerializableExtra, so whatever is put here must arrive as a
     * Serializable under PARAM_DATA.
     */
    public static void start(Context content, RE_QueryUserDetails.UserInfoDTO userInfoDTO) {
        Intent intent = new Intent(content, UserInfoActivity.class);
        intent.putExtra(PARAM_DATA, userInfoDTO);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Stays null if the activity was started without the extra, and initViews dereferences it
        // with no check.
        mUserInfoDTO = (RE_QueryUserDetails.UserInfoDTO) getIntent().getSerializableExtra(PARAM_DATA);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager = (ViewPager) bindView(R.id.vp_userInfo_viewPager);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.tab_userInfo);
        bindViewWithClick(R.id.iv_userSearch_exit);
        ImageView mUserAvatarIv = (ImageView) bindView(R.id.iv_userInfo_avatar);
        TextView tvUserName = (TextView) bindView(R.id.tv_userInfo_name);
        TextView tvSubject = (TextView) bindView(R.id.tv_userInfo_role);

        // The avatar is loaded with the common orange-avatar options, and the header text comes
        // straight from the DTO fields.
        ImageManager.bindImage(mUserAvatarIv, mUserInfoDTO.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        tvUserName.setText(mUserInfoDTO.realName);
        tvSubject.setText(mUserInfoDTO.positionName);
        // Only the first title depends on the identity, and the second page is always the
        // personal-info page, so there are always exactly two pages.
        if (LoginManager.isStudent(mUserInfoDTO.identityId)) {
            mPageTitles.add("学习轨迹");
        } else {
            mPageTitles.add("教学轨迹");
        }
        mPageTitles.add("个人资料");
        // Must run after both titles are added, because the adapter is created over mPageTitles
        // and takes its page count from it.
        initAdapter();
    }

    private void initAdapter() {
        // The pager is registered with the swipe-back helper as an ignored view before the adapter
        // is attached.
        mSwipeBackHelper.addIgnoredViews(new View[]{mViewPager});

        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int pos, String title) {
                // Position 0 is the track page; position 1, and any other position, falls back to
                // the personal-info page for the same DTO.
                switch (pos) {
                    case 0:
                        // own track is opened without a user id
                        return IndexHomePageTrackFragment.newTraceInstance(LoginManager.getInstance().getUserId().equals(mUserInfoDTO.userId) ? null : mUserInfoDTO.userId, mUserInfoDTO.identityId);
                    case 1:
                        return PersonInfoFragment.newInstance(mUserInfoDTO);
                    default:
                        return PersonInfoFragment.newInstance(mUserInfoDTO);
                }
            }

            @Override
            public CharSequence getPageTitle(int pos, String item) {
                // Reads the title from mPageTitles by position rather than using the item
                // argument; both come from the same list.
                return mPageTitles.get(pos);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // Binds the tabs only after the adapter is set, so they can read the page titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The exit button was registered by bindViewWithClick in initViews, and it simply closes
        // the screen.
        if (v.getId() == R.id.iv_userSearch_exit) {
            finish();
        }
    }
}
