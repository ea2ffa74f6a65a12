/*
 * Shows the detail screen for one guidance resource: a header layout, an action bar whose overflow
 * menu appears only to the resource's owner, and a ViewPager of tabs (comments, and views unless
 * the user is a student or parent) with a comment input below. The resource arrives either as a
 * serialized extra passed through start(), or, when opened from a notification, as an id that is
 * loaded through Api.ready.guidanceView. Both paths end in queryHeaderAndList(M_GuidanceResource),
 * which stores the resource, binds the header, refreshes the comment fragment and rebuilds the tab
 * titles. Child fragments and the comment window report back through doAction and doCommand, which
 * adjust the cached commentNumber and redraw the tabs. On finish an update event carrying the
 * resource is posted, unless a successful delete has already posted a delete event.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.GuidanceDeleteEvent;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceView;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.view.GuidanceDetailLayout;

/**
 * desc : 微辅导详情
 */
@XLRouteAnno("space/guidanceDetail")

public class GuidanceDetailActivity extends XLBaseNotifyActivity implements IAction {

    /**
     * Received from the comment list when a comment is removed; doAction decrements the cached
     * comment count, clamping it at zero, and redraws the tab titles.
     */
    public static final String ACTION_DELETE_COMMENT = "ACTION_TAB_LAYOUT";      //删除评论 更新tab
    /**
     * The param for this action must be an M_GuidanceComment; its id, userId and userName become
     * the reply target for the next send.
     */
    public static final String ACTION_COMMENT_REPLY = "ACTION_COMMENT_REPLY";  //回复评论操作
    /**
     * The param for this action must be an Integer, cast to int; it replaces the cached comment
     * count outright rather than adjusting it.
     */
    public static final String ACTION_REFRESH_COMMENT_TAB = "ACTION_REFRESH_COMMENT_TAB";  //刷新评论的数量

    /**
     * Shown in the comment input when no reply target is set, and restored by clearReplay after a
     * successful send.
     */
    private static final String DEFAULT_INPUT_HINT = "谈谈对这个微辅导视频的看法";

    private GuidanceDetailLayout mGuidanceDetailLayout;
    private M_GuidanceResource mGuidanceResource;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private List<KeyValuePair> mMoreData;    //更多数据
    private SingleCommentWindowView mSingleCommentWindowView;
    /**
     * The reply target (mCommentId, mEvadUserId, mEvadUserName) is set together by
     * ACTION_COMMENT_REPLY and cleared together by clearReplay; while null, a send posts a
     * top-level comment.
     */
    private String mCommentId;
    private String mEvadUserId;
    private String mEvadUserName;
    /**
     * Set only for notification launches, where the full resource must first be fetched by id.
     */
    private String mGuidanceResourceId;

    private BaseFragmentPagerAdapter mPagerAdapter;
    /**
     * The adapter holds this same list instance, so updateTabLayout clears and refills it in place
     * rather than replacing it.
     */
    private List<CharSequence> mPageTitles = new ArrayList<>(); //tab栏标题
    private static final int TAB_COMMENT = 0;
    private static final int TAB_SEE = 1;
    /**
     * Updated by the page listener; it decides which tab's icons are drawn red (selected) and
     * which gray.
     */
    private int mCurTabPosition = 0;
    /**
     * Set only after the server confirms a delete, so that finish() skips posting the update
     * event.
     */
    private boolean mIsFinishWithDelete;

    private LoadingIndicatorView mLoadingIndicatorView;

    private static final String MENU_EDIT = "编辑";
    private static final String MENU_DELETE = "删除";

    /**
     * The resource travels as a Serializable extra under the key that initParams reads back.
     */
    public static void start(Fragment fragment, M_GuidanceResource m_guidanceResource){
        Intent intent = new Intent(fragment.getContext(), GuidanceDetailActivity.class);
        intent.putExtra("PARAM_GUIDANCE_DTO",m_guidanceResource);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_detail_activity);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification carries only the resource id, so the resource itself stays null until the
        // request in queryHeaderAndList(String) succeeds.
        if(mIsFromNotification){
            mGuidanceResourceId = getNotifyId();
        }else {
            mGuidanceResource = (M_GuidanceResource) getIntent().getSerializableExtra("PARAM_GUIDANCE_DTO");
        }
        // Overflow menu options; the labels are matched by string in onClick's menu listener.
        mMoreData = new ArrayList<>(2);
        mMoreData.add(new KeyValuePair(MENU_EDIT));
        mMoreData.add(new KeyValuePair(MENU_DELETE));
    }

    @Override
    protected void initViews() {
        StickyNavLayout stickyNavLayout = bindView(R.id.sticky_layout);
        mGuidanceDetailLayout = (GuidanceDetailLayout) findViewById(R.id.gdl_guidanceDetail_detailLayout);
        mXLTabLayoutV2 = (XLTabLayoutV2) findViewById(R.id.tab_guidanceDetail);
        mViewPager = (ViewPager) findViewById(R.id.vp_guidanceDetail);

        // Two setRefreshType calls with different enum types, one for the callback type and one
        // for the refresh mode.
        stickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        stickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        //顺序与xml中的顺序相同
        stickyNavLayout.bindKeyViewId(R.id.sticky_top_view,
                0,
                R.id.vp_guidanceDetail,
                R.id.load_more_view);

        mSingleCommentWindowView = bindView(R.id.rl_guidanceDetail_comment);
        mSingleCommentWindowView.setHint(DEFAULT_INPUT_HINT);
        mSingleCommentWindowView.setAction(this);

        mLoadingIndicatorView = bindView(R.id.loading_guidanceDetail);
        // The loading indicator's retry reloads by mGuidanceResourceId, and the sticky layout and
        // comment window are passed to it alongside the retry action.
        mLoadingIndicatorView.readyForWork(()->queryHeaderAndList(mGuidanceResourceId),stickyNavLayout,mSingleCommentWindowView);

        // The adapter starts with an empty title list; tabs appear only once updateTabLayout fills
        // mPageTitles after the resource is known.
        initTabLayout();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab changes icon colors, and the comment input is shown only on the
                // comment tab.
                mCurTabPosition = position;
                updateTabLayout();
                if (position == TAB_COMMENT) {
                    mSingleCommentWindowView.setVisibility(View.VISIBLE);
                } else {
                    mSingleCommentWindowView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindDatas() {
        // An intent launch already has the resource and binds it directly; otherwise it is fetched
        // by id.
        if(mGuidanceResource != null){
            queryHeaderAndList(mGuidanceResource);
        }else {
            queryHeaderAndList(mGuidanceResourceId);
        }
    }

    private void initTabLayout() {
        // createFragment reads mGuidanceResource when a fragment is first built, so the resource
        // must be set before the pager asks for pages.
        mPagerAdapter = new BaseFragmentPagerAdapter<CharSequence, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, CharSequence charSequence) {
                switch (position) {
                    case TAB_COMMENT:
                        return GuidanceCommentListFragment.newInstance(mGuidanceResource);
                    case TAB_SEE:
                        return GuidanceSeeFragment.newInstance(mGuidanceResource.resourceId);
                    default:
                        return GuidanceSeeFragment.newInstance(mGuidanceResource.resourceId);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, CharSequence s) {
                return mPageTitles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    private void updateTabLayout() {
        // The list is rebuilt from scratch: one title for students and parents, two for other
        // users.
        mPageTitles.clear();

        int commentDrawableId = 0;
        int seeDrawableId = 0;
        //评论选中
        if(mCurTabPosition == TAB_COMMENT){
            commentDrawableId = R.mipmap.sp_ic_comment_red;
            seeDrawableId = R.mipmap.sp_ic_eye_gray;
        }else {
            commentDrawableId = R.mipmap.sp_ic_comment_gray;
            seeDrawableId = R.mipmap.sp_ic_eye_red;
        }

        //学生 家长 只有评论
        if(GuidanceHelper.isStudentOrParent()){
            // A transparent indicator color hides the underline, and the comment icon stays gray,
            // because there is only one tab to select.
            mXLTabLayoutV2.setIndicatorColor(Color.parseColor("#00FFFFFF"));
            commentDrawableId = R.mipmap.sp_ic_comment_gray;
            mXLTabLayoutV2.setSelectedColor(R.color.color212121);
            // Each title is the count as text with an icon span prefixed; for example,
            // commentNumber 5 gives the comment icon followed by "5".
            mPageTitles.add(HtmlUtil.attachPrefixImageSpan(mGuidanceResource.commentNumber + "", this,commentDrawableId,3));
        }else {
            mPageTitles.add(HtmlUtil.attachPrefixImageSpan(mGuidanceResource.commentNumber + "", this,commentDrawableId,3));
            mPageTitles.add(HtmlUtil.attachPrefixImageSpan(mGuidanceResource.seeNumber + "", this,seeDrawableId,3));
        }

        // Tells the pager to re-read titles and count after the list was refilled.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void doAction(String action, Object param) {
        super.doAction(action, param);
        switch (action) {
            case ACTION_DELETE_COMMENT:
                // Clamped so that a stray extra delete cannot show a negative count; for example,
                // 0 becomes -1 and is then reset to 0.
                mGuidanceResource.commentNumber--;
                if(mGuidanceResource.commentNumber < 0){
                    mGuidanceResource.commentNumber = 0;
                }
                updateTabLayout();
                break;
            case ACTION_COMMENT_REPLY:        //评论框开始评论
                M_GuidanceComment  comment = (M_GuidanceComment) param;
                mCommentId = comment.id;
                mEvadUserId = comment.userId;
                mEvadUserName = comment.userName;
                // The hint names the reply target, for example "回复" followed by the commenter's
                // name, and the keyboard opens on the input.
                mSingleCommentWindowView.setHint("回复" + mEvadUserName);
                mSingleCommentWindowView.focusAndShowKeyboard();
                break;
            case ACTION_REFRESH_COMMENT_TAB:
                mGuidanceResource.commentNumber = (int)param;
                updateTabLayout();
                break;
            default:
                break;
        }
    }

    private void queryHeaderAndList(String resourceId) {
        // Puts the indicator into loading state; success() or error() below ends it.
        mLoadingIndicatorView.loading();

        Api.ready.guidanceView(resourceId)
                .requestV2(this, new ReqCallBackV2<RE_GuidanceView>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceView result) {
                        // 已删除时, result.wrapper为null
                        if (result.wrapper == null) {
                            // A deleted resource comes back as success with a null wrapper, and it
                            // is routed into onReqFailed so the indicator shows the message; the
                            // message is passed in the errCode slot, with an empty errMessage.
                            onReqFailed("该微辅导已被删除","");
                        } else {
                            mLoadingIndicatorView.success();
                            // Hands the loaded resource to the overload, which performs the same
                            // binding as an intent launch.
                            queryHeaderAndList(result.wrapper);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    private void queryHeaderAndList(M_GuidanceResource resource) {
        // Stored first, because the tab titles, fragments and later actions all read the field
        // rather than the parameter.
        this.mGuidanceResource = resource;

        mGuidanceDetailLayout.bindData(resource);

        XLActionbarLayout actionbarLayout = (XLActionbarLayout) findViewById(R.id.rl_guidanceDetail_title);
        // The overflow icon (edit/delete) is shown only when the resource's userId matches the
        // logged-in user.
        if (TextUtils.equals(resource.userId, LoginManager.getInstance().getUserId())) {
            actionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.dot_white_vertical_3);
            actionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
        } else {
            actionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        }

        actionbarLayout.setTitle(mGuidanceResource.title);
        actionbarLayout.refreshTitleLayout();

        // 刷新评论列表
        refreshCommentList();

        // 刷新tab标题
        updateTabLayout();
    }

    private void refreshCommentList() {
        // The comment fragment exists only once the pager has created it; if it has not been
        // created yet, there is nothing to refresh.
        XLBaseFragment guidanceCommentListFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(TAB_COMMENT);
        if (guidanceCommentListFragment != null) {
            guidanceCommentListFragment.doAction("ACTION_REFRESH_COMMENT", null);
        }
    }

    @Override
    public void finish() {
        // The update event carries the current resource, including changed comment counts; after a
        // delete it is skipped because GuidanceDeleteEvent was already posted.
        if (!mIsFinishWithDelete) {
            EventBusManager.post(new GuidanceUpdateEvent(mGuidanceResource));
        }

        // The keyboard is hidden before the activity closes, since the comment input may still
        // hold focus.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image){
            finish();
        } else if (id == R.id.title_right_image){
            // The menu lists mMoreData at a fixed width; the listener dispatches on the option
            // label.
            XLMenuPopup popup = new XLMenuPopup.Builder(GuidanceDetailActivity.this,v)
                    .setOptionList(mMoreData)
                    //宽度 97dp
                    .setWidth(DisplayUtil.dip2px(97.0F))
                    .setMenuOptionListener((menuName,menuValue)->{

                        switch (menuName){
                            case MENU_EDIT:
                                GuidancePostActivity.edit(GuidanceDetailActivity.this,mGuidanceResource,true);
                                break;
                            case MENU_DELETE:
                                // Deleting first asks for confirmation; the request runs only if
                                // the user confirms.
                                deleteGuidance(v, mGuidanceResource.resourceId);
                                break;
                        }
                    })
                    .build();
            popup.show();
        }
    }

    private void deleteGuidance(View v, String resourceId) {

        XLAlertPopup xlAlertPopup = new XLAlertPopup.Builder(this, v)
                .setTitle(getResources().getString(R.string.circle_delete_guidance_tips_title))
                .setContent(getResources().getString(R.string.circle_delete_guidance_tips_content))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isSure) {
                        // Cancel closes the popup without any request.
                        if (!isSure) {
                            return;
                        }
                        Api.ready.guidanceDelete(resourceId)
                                .requestV2(GuidanceDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        ToastUtil.xToastGreen("删除成功");
                                        // The delete event is posted, then the flag is set before
                                        // finish() so that finish does not also post an update
                                        // event for the deleted resource.
                                        EventBusManager.post(new GuidanceDeleteEvent(mGuidanceResource));
                                        mIsFinishWithDelete = true;
                                        finish();
                                    }

                                    @Override
                                    public void onReqFailed(String errCode, String errMessage) {
                                        ToastUtil.toastOnError(errCode, errMessage);
                                    }
                                });
                    }
                })
                .build();
        xlAlertPopup.show();
    }

    @Override
    public void doCommand(String command, Object param) {
        // Only the send command is handled; its param is the input text, cast to String.
        if(!TextUtils.equals(command,"CMD_SEND")){
            return;
        }
        displayLoadingDlg("发布评论中...");

        // The reply fields are passed as they stand, so they are null for a top-level comment and
        // filled in for a reply.
        Api.ready.guidanceAddComment(mGuidanceResource.resourceId, (String) param, mCommentId, mEvadUserId, mEvadUserName)
                .requestV2(this, new ReqCallBackV2<RE_GuidanceAddComment>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceAddComment result) {
                        dismissLoadingDlg();
                        // An empty wrapper counts as failure and goes through onReqFailed with
                        // empty codes, which dismisses the loading dialog a second time.
                        if(CommonUtil.isEmpty(result.wrapper)){
                            onReqFailed("","");
                        }else {
                            ToastUtil.xToastGreen("评论成功");
                            // The reply target and text are cleared only after success, so a
                            // failed send keeps the draft and the target for a retry.
                            clearReplay();
                            SoftKeyboardUtil.hideSoftKeyboard(GuidanceDetailActivity.this);

                            // The count is incremented locally instead of being reloaded, and the
                            // new comment is passed to the list fragment to insert.
                            mGuidanceResource.commentNumber++;
                            updateTabLayout();

                            XLBaseFragment guidanceCommentListFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(TAB_COMMENT);

                            guidanceCommentListFragment.doAction("ACTION_ADD_COMMENT",result);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode,errMessage);
                    }
                });
    }

    private void clearReplay() {
        // Resetting all three fields makes the next send a top-level comment again.
        mEvadUserName = null;
        mEvadUserId = null;
        mCommentId = null;
        mSingleCommentWindowView.setHint(DEFAULT_INPUT_HINT);
        mSingleCommentWindowView.clearText();
    }
}
