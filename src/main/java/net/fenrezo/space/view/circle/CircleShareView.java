/*
 * Renders a circle post item whose body is a shared item. That body is either a card with icon,
 * title and content, or, for share types "3" and "4", a resource grid, with a "来自：" source line in
 * both cases. initContentView replaces the inherited container's children with this layout, and it
 * must run before bindData, which uses the views it finds. bindData sets visibility and click
 * listeners by share type and post type. onClick routes taps on the card or source line to app
 * routes, the photo space or an in-app web view. postInfoBean, set in bindData, is read by onClick
 * and goActionWebView.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

public class CircleShareView extends CircleItemView implements View.OnClickListener {

    public static final String JUMP_ACTION_SMART_COACH = "1";//jump_action中 跳转到学大脑

    /**
     * Converted once when the class loads and used for margins and width.
     */
    public static final int DIP_8 = DisplayUtil.dip2px(8);


    private View mContentView;
    private ImageView mImageView;
    private TextView mTvContent, mTvFrom, mTvTitle;
    private View mLlContainer;

    private ImageOption mImageOption;
    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;
    private SpaceCircleResourceViewLayout mCircleResourceViewLayout;

    public CircleShareView(Context context) {
        super(context);
    }

    public CircleShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Whatever the superclass put in the container is dropped, so only the share layout
        // remains in it.
        mContentContainer.removeAllViews();
        FrameLayout.LayoutParams lph = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are 8dp on the left, top and right and none at the bottom.
        lph.setMargins(DIP_8, DIP_8, DIP_8, 0);
        // Inflated with a null root, so the lph layout parameters take effect when it is added
        // below.
        mContentView = inflate(getContext(), R.layout.circle_share, null);

        mImageView = (ImageView) mContentView.findViewById(R.id.iv_share);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_share_content);
        mTvFrom = (TextView) mContentView.findViewById(R.id.tv_share_from);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_share_title);
        mLlContainer = mContentView.findViewById(R.id.ll_share);

        mImageOption = new ImageOption(R.mipmap.ic_default_image);
        mCircleResourceViewLayout = (SpaceCircleResourceViewLayout) mContentView.findViewById(R.id.gl_resource_container);
        // The width subtracts the two 8dp side margins, e.g. a 1080 px screen at 3x gives 1080 -
        // 48 = 1032.
        mCircleResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DIP_8 * 2);
        mContentContainer.addView(mContentView, lph);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean bean, boolean canViewPariseUser, boolean canComment, String userName, String content) {
        super.bindData(bean, canViewPariseUser, canComment, userName, content);
        postInfoBean = bean.getPostInfo();

        M_PostShare share = postInfoBean.getShare();
        // With no share, only the superclass binding happens, and these views keep whatever an
        // earlier bind left in them.
        if (share == null) {
            return;
        }
        // Resource mode hides the card views and clears the card's click listener. Only the source
        // line stays clickable, and the resource grid is shown.
        if ("3".equals(share.getType()) || "4".equals(share.getType())) {
            mLlContainer.setBackgroundColor(Color.TRANSPARENT);
            mTvContent.setVisibility(GONE);
            mImageView.setVisibility(GONE);
            mTvTitle.setVisibility(GONE);
            mContentView.setOnClickListener(null);
            mTvFrom.setOnClickListener(this);
            mCircleResourceViewLayout.setVisibility(VISIBLE);
            mCircleResourceViewLayout.bindData(bean.getPostInfo().getResources(), bean.getUserId());
        } else {
            mCircleResourceViewLayout.setVisibility(GONE);

            mImageView.setVisibility(VISIBLE);
            mLlContainer.setBackgroundResource(R.drawable.bg_kuang_share);
            mTvContent.setVisibility(VISIBLE);
            mTvTitle.setVisibility(VISIBLE);
            // An empty title hides the title view, overriding the VISIBLE set just above.
            if (TextUtils.isEmpty(share.getTitle())) {
                mTvTitle.setVisibility(GONE);
            } else {
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(share.getTitle());
            }
            mTvContent.setText(share.getContent());
            mContentView.setOnClickListener(this);

            // In card mode the source line is clickable only for share type "2".
            if ("2".equals(share.getType())) {
                mTvFrom.setOnClickListener(this);
            } else {
                mTvFrom.setOnClickListener(null);
            }

            // Icon order: post type "4" gets a fixed icon, otherwise the share icon URL is loaded,
            // and with no icon the app icon is shown.
            if ("4".equals(postInfoBean.getPostType())) {
                mImageView.setImageResource(R.mipmap.icon_spoken_test);
            } else if (!TextUtils.isEmpty(share.getIcon())) {
                ImageManager.bindImage(mImageView, share.getIcon(), mImageOption);
            } else {
                mImageView.setImageResource(ThirdConfigManager.APP_ICON_RES);
            }
        }
        // Runs for every non-null share in both modes.
        mTvFrom.setText("来自：" + share.getSourceLoad());
    }

    @Override
    public void onClick(View v) {
        // Before bindData, or for a post without a share, taps do nothing.
        if (postInfoBean == null || postInfoBean.getShare() == null) {
            return;
        }
        String type = postInfoBean.getShare().getType();
        // Any view other than the card is handled here and the method returns; only the source
        // line acts.
        if (v != mContentView) {
            if (v == mTvFrom) {
                // Source-line taps act only for post type "5". Share type "3" opens the points
                // tab; types "2" and "4" go to a role-specific route or to the web view.
                if (!"5".equals(postInfoBean.getPostType())) {
                    return;
                }
                if ("3".equals(type)) {
                    XLRouteHelper.want("main/indexPage?tab=pointCenter").by(UIUtils.getActivity(this)).go();
                } else if ("4".equals(type) || "2".equals(type)) {
                    if (CommonUtil.equals(postInfoBean.getShare().getRedirectType(), "1")) { //跳学大脑
                        Activity activity = UIUtils.getActivity(this);
                        // Parent is checked before student; a user who is neither gets no
                        // navigation.
                        if (LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("smartCoach/parentPractice").by(activity).go();
                        } else if (LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("smartCoach/endLessLand/firstPage").by(activity).go();
                        }
                    } else {//跳web页面
                        goActionWebView();
                    }
                }
            }
            return;
        }

        // Card taps go to the speaking result for post type "4", to the photo space for post type
        // "5" with share type "1", and otherwise to the web view.
        if ("4".equals(postInfoBean.getPostType())) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mode", "result");
            paramsMap.put("studentId", LoginManager.getInstance().getChildrenStudentId());
            paramsMap.put("postId", postInfoBean.getPostId());
            paramsMap.put("schoolId", postInfoBean.getSchoolId());
            XLRouteHelper.want("english/speak", paramsMap)
                    .by(getContext())
                    .go();
        } else if ("5".equals(postInfoBean.getPostType()) && "1".equals(type)) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), postInfoBean.getShare().getPId(), true);
        } else {
            goActionWebView();
        }
    }

    /**
     * Opens the web view only when pId is non-empty and starts with "http"; any other pId returns
     * silently. The post's text becomes the page title, and pId is sent both as the URL and as the
     * "pid" parameter.
     */
    private void goActionWebView() {
        M_PostShare share = postInfoBean.getShare();
        if (TextUtils.isEmpty(share.getPId())) {
            return;
        }
        if (!share.getPId().startsWith("http")) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("source", share.getSourceLoad());
        params.put("pid", share.getPId());
        CommonWebViewActivity.start(getContext(),
                postInfoBean.getTextContent(),
                share.getPId(),
                params);
    }
}
