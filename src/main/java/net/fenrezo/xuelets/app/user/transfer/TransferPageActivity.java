/*
 * Builds a menu page whose title, description, background images and list items are chosen by a
 * type code, and routes each tapped item to its target. The code comes from the launch intent or
 * from a notification parameter in initParams, and bindDatas then takes the page data from
 * TransferHelper. For some codes it also fires requests that add items to the shared menu list and
 * reload the adapter. A tap on an item branches by type code: some branches fetch a user image, a
 * health record or space information first, and only route once that request succeeds. Pages with
 * no menu items that allow ordering instead show an order count behind a loading indicator, and
 * their submit button posts an order.
 */
package net.fenrezo.xuelets.app.user.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.endless.RE_SubjectIslandList;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.transfer.model.RE_GetCheckOnType;
import net.fenrezo.xuelets.app.user.transfer.model.RE_Image;
import net.fenrezo.xuelets.app.user.transfer.model.RE_LastHealth;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderCount;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderSubmit;
import net.fenrezo.xuelets.app.user.transfer.model.Re_Space;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;
import net.fenrezo.xuelets.app.user.transfer.model.TransferPageDTO;
import net.fenrezo.xuelets.app.user.util.Api;

@XLRouteAnno("user/transferPage")
public class TransferPageActivity extends XLBaseNotifySwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, LoadingIndicatorView.IListener {
    /**
     * Extra key shared by start and initParams; the code travels as a String, which is why every
     * later check compares against strings such as "5".
     */
    private static String PARAM_TYPE_CODE = "PARAM_TYPE_CODE";

    /**
     * Converts the int code to its decimal text (5 becomes "5") so it matches the string
     * comparisons in bindDatas and onItemClick.
     */
    public static void start(Context context, int code) {
        Intent intent = new Intent(context, TransferPageActivity.class);
        intent.putExtra(PARAM_TYPE_CODE, String.valueOf(code));
        context.startActivity(intent);
    }

    private TransferPageDTO mTransferPageDTO;
    private LoadingIndicatorView mLoadingIndicatorView;

    private XLRecyclerView mXLRecyclerView;

    private TransferMenuAdapter mAdapter;

    private ImageView mIvBgSmall;
    private ImageView mIvBgBig;

    private View mHeadView;
    private TextView mTvTitle;
    private TextView mTvDescribe;

    private LinearLayout mLlOrderLayout;
    private TextView mTvOrderCount;
    private TextView mTvOrderSubmit;

    /**
     * Null when neither the intent nor the notification supplies a code; TextUtils.equals accepts
     * null, so every code-specific branch is then skipped.
     */
    @Nullable
    private String mTypeCode;

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry the code under "typeCode", not under PARAM_TYPE_CODE, so the
        // two sources must be read separately.
        if (mIsFromNotification) {
            mTypeCode = getNotifyParam("typeCode");
        } else {
            mTypeCode = getIntent().getStringExtra(PARAM_TYPE_CODE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_transfer_page);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvBgSmall = (ImageView) bindView(R.id.iv_transfer_page_bg_small);
        mIvBgBig = (ImageView) bindView(R.id.iv_transfer_page_bg_big);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_transfer_page);

        mLlOrderLayout = (LinearLayout) bindView(R.id.ll_transfer_page_order_main);
        mTvOrderCount = (TextView) bindView(R.id.tv_transfer_page_order_count);
        mTvOrderSubmit = (TextView) bindViewWithClick(R.id.tv_transfer_page_order_submit);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_transfer_page);
        // The indicator is attached to the order layout, and in this class it is driven only by
        // getOrderInfo and its retry callback.
        mLoadingIndicatorView.readyForWork(this, mLlOrderLayout);

        mAdapter = new TransferMenuAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Must run after mAdapter is created, because initHeadView adds the inflated header to
        // that adapter.
        initHeadView();

        // Keeps the title header visible even when the list falls back to its empty state.
        mAdapter.setHeaderAndEmpty(true);
    }

    public void initHeadView() {
        // Inflated with a null parent, so the root layout's own layout params are not applied when
        // the header is added.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.us_view_transfer_page_head, null);
        mTvTitle = (TextView) mHeadView.findViewById(R.id.tv_transfer_page_title);
        mTvDescribe = (TextView) mHeadView.findViewById(R.id.tv_transfer_page_describe);
        mAdapter.addHeaderView(mHeadView);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // Relies on initViews having bound the header text views and background images that are
        // filled below.
        mTransferPageDTO = TransferHelper.getMenuDTOsAndSetTextByType(mTypeCode);
        mTvTitle.setText(mTransferPageDTO.titleStr);
        mTvDescribe.setText(mTransferPageDTO.describStr);

        mIvBgSmall.setImageResource(mTransferPageDTO.bgSmallRes);
        mIvBgBig.setImageResource(mTransferPageDTO.bgBigRes);

        // These requests finish later and rebuild the adapter from the same menu list, so the
        // items added just below may be replaced by a longer list.
        if (TextUtils.equals(mTypeCode, "5")) {
            getIslandList();
        } else if (TextUtils.equals(mTypeCode, "6") || TextUtils.equals(mTypeCode, "22")) {
            getCurrentCheckOnType();
        }

        // The static items are shown first; the async branches above append to this same list
        // object and then call clearAndAddAll, which avoids duplicating these entries.
        mAdapter.addAll(mTransferPageDTO.transferMenuDTOs);

        // Any non-empty menu ends setup here, so the order section is only used by pages with no
        // menu items.
        if (!CommonUtil.isEmpty(mTransferPageDTO.transferMenuDTOs)) {
            return;
        }

        // An order-capable page shows the order layout and loads its count; any other empty page
        // shows the recycler's empty indicator under the header.
        if (mTransferPageDTO.isCanOrder) {
            mLlOrderLayout.setVisibility(View.VISIBLE);
            getOrderInfo();
        } else {
            mXLRecyclerView.indicatorEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_transfer_page_order_submit) {
            submitUserInfo();
        }
    }

    /**
     * Checks run in a fixed order: code "5", code "0", codes "18"/"20", the high-school block, the
     * space posting block, and finally plain routing with the item's own params.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TransferMenuDTO itemDto = mAdapter.getItem(position);
        if (itemDto == null) return;

        if (TextUtils.equals(mTypeCode, "5")) {
            handleSmartCoachStudentClick(itemDto);
            return;
        }

        //家庭健康
        if (TextUtils.equals(mTypeCode, "0")) {
            getLastHealth(itemDto);
            return;
        }

        //空间入口需先获取空间信息
        if (TextUtils.equals(mTypeCode, "18") || TextUtils.equals(mTypeCode, "20")) {
            // Items that route to main/indexPage skip the space request and open directly with
            // their stored params.
            if (itemDto.routeUrl != null && itemDto.routeUrl.startsWith("main/indexPage")) {
                XLRouteHelper.want(itemDto.routeUrl).param(itemDto.params).go(this);
            } else {
                getSpaceDesc(itemDto);
            }
            return;
        }

        //高中不支持该功能
        if ((TextUtils.equals(mTypeCode, "7") || TextUtils.equals(mTypeCode, "21")) && UserInfoUtils.isHighSchool()) {
            ToastUtil.xToast("当前年级不支持该功能");
            return;
        }

        // The three space posting routes are blocked when the user limit "402032" is active; other
        // routes on the same page are unaffected.
        if ((CommonUtil.equals(itemDto.routeUrl, "space/publishCircle")
                || CommonUtil.equals(itemDto.routeUrl, "space/postVote")
                || CommonUtil.equals(itemDto.routeUrl, "space/postActivity"))
                && UserLimitManager.getInstance().isUserLimit("402032")) {
            ToastUtil.xToast("学校已关闭分享动态");
            return;
        }

        XLRouteHelper.want(itemDto.routeUrl).param(itemDto.params).go(this);
    }

    /**
     * Once a global flag records that the user has an image, no request is made; otherwise the
     * image is fetched behind a loading dialog before deciding where to go.
     */
    private void handleSmartCoachStudentClick(final TransferMenuDTO itemDto) {
        if (hasUserImage()) {
            handleSmartCoachStudentJump(true, itemDto);
            return;
        }

        displayLoadingDlg();
        Api.ready.getUserImage().requestV2(this, new ReqCallBackV2<RE_Image>() {
            @Override
            public void onReqSuccess(RE_Image result) {
                dismissLoadingDlg();

                // An image counts only when the wrapper exists and its icon string is non-empty; a
                // null wrapper yields false instead of failing.
                boolean hasImage = (result.wrapper != null && !TextUtils.isEmpty(result.wrapper.icon));
                handleSmartCoachStudentJump(hasImage, itemDto);

                // Runs after the jump: a true result caches the flag for later taps, while a false
                // one removes it so the next tap asks the server again.
                setHasUserImage(hasImage);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorDesc) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "获取形象失败，请重试！");
            }
        });
    }

    private void handleSmartCoachStudentJump(boolean hasImage, TransferMenuDTO itemDto) {
        if (hasImage) {
            XLRouteHelper.want(itemDto.routeUrl).param(itemDto.params).go(this);
        } else {
            // Without an image the fixed first-page route is opened and the item's own route and
            // params are ignored.
            XLRouteHelper.want("smartCoach/endLessLand/firstPage").go(this);
        }
    }

    private static final String KEY_TRANSFER_USER_ENDLESS_IMAGE = "KEY_TRANSFER_USER_ENDLESS_IMAGE";

    /**
     * Only the key's presence matters; the stored value is never read.
     */
    private boolean hasUserImage() {
        return XLGlobalManager.getInstance().containsKey(KEY_TRANSFER_USER_ENDLESS_IMAGE);
    }

    private void setHasUserImage(boolean hasImage) {
        if (hasImage) {
            XLGlobalManager.getInstance().putTempVariable(KEY_TRANSFER_USER_ENDLESS_IMAGE, 1);
        } else {
            XLGlobalManager.getInstance().removeVariable(KEY_TRANSFER_USER_ENDLESS_IMAGE);
        }
    }

    private EndlessContinentActivityParam mEndlessParam;

    /**
     * Used for code "5": loads island data, sets up the endless resources, and appends an endless
     * item to the menu list.
     */
    private void getIslandList() {
        Api.ready.getSubjectIslandList().requestV2(this, new ReqCallBackV2<RE_SubjectIslandList>() {
            @Override
            public void onReqSuccess(RE_SubjectIslandList result) {
                // A missing wrapper is passed to this callback's own failure handler, so it shows
                // the same toast as a failed request.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mEndlessParam = new EndlessContinentActivityParam(result.wrapper);
                //初始化资源
                new EndlessResourceHelper(mEndlessParam).initImageRes();

                RE_SubjectIslandList.WrapperBean wrapperBean = result.wrapper;

                if (CommonUtil.isEmpty(result.wrapper.subjectList)) {
                    return;
                }

                // The five server styling values are passed on as string route params; the numeric
                // season key is turned into text with String.valueOf.
                HashMap<String, String> params = new HashMap<>(5);
                params.put("ENDLESS_BG_BIG", wrapperBean.endlessBGBig);
                params.put("ENDLESS_BG_COLOR_VALUE", wrapperBean.endlessBGColorValue);
                params.put("ENDLESS_BG_SMALL_ANDROID", wrapperBean.endlessBGSmallAndroid);
                params.put("ENDLESS_TITLE_COLOR_VALUE", wrapperBean.endlessTitleColorValue);
                params.put("ENDLESS_SEASON_ID_KEY", String.valueOf(wrapperBean.seasonIdKey));


                TransferHelper.addEndlessItem(mTransferPageDTO.transferMenuDTOs, params);
                mAdapter.clearAndAddAll(mTransferPageDTO.transferMenuDTOs);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode);
            }
        });

    }

    /**
     * Used for code "0": fetches the child's latest health record with the current child student
     * id, then routes to the tapped item's URL.
     */
    private void getLastHealth(final TransferMenuDTO itemDto) {
        displayLoadingDlg();
        Api.ready.getLastHealth(LoginManager.getInstance().getChildrenStudentId()).requestV2(this, new ReqCallBackV2<RE_LastHealth>() {
            @Override
            public void onReqSuccess(RE_LastHealth result) {
                dismissLoadingDlg();
                // Only these health values are forwarded; the tapped item's stored params are not
                // included in this route.
                HashMap<String, String> params = new HashMap<>(4);
                params.put("PARAM_TYPE_HEALTH_HEIGHT", result.height);
                params.put("PARAM_TYPE_HEALTH_WEIGHT", result.weight);
                params.put("PARAM_TYPE_HEALTH_SLEEP_NIGHT", result.night);
                params.put("PARAM_TYPE_HEALTH_SLEEP_MORNING", result.morming);
                // The boolean flag is sent as "1" or "0" because route params here are strings.
                params.put("PARAM_TYPE_HEALTH_HEIGHT_IS_REAL", result.real ? "1" : "0");
                params.put("IS_JUMP_MAIN_PAGE", "1");

                XLRouteHelper.want(itemDto.routeUrl).param(params).go(TransferPageActivity.this);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode);
            }
        });
    }

    /**
     * Shows loading, then fills the button and count from the server; a failure puts the indicator
     * into its error state, whose retry calls this again.
     */
    private void getOrderInfo() {
        mLoadingIndicatorView.loading();

        Api.ready.getTransferPageOrderCount(TransferHelper.getOrderRequestType(mTypeCode)).requestV2(this, new ReqCallBackV2<RE_TransferPageOrderCount>() {
            @Override
            public void onReqSuccess(RE_TransferPageOrderCount result) {
                mLoadingIndicatorView.success();

                // A finished order disables the button and dims its text to white with alpha 0x8a
                // (about 54% opacity); otherwise the button stays enabled in full white.
                mTvOrderSubmit.setEnabled(!result.wrapper.done);
                mTvOrderSubmit.setText(result.wrapper.done ? "已预约" : "我要预约");
                mTvOrderSubmit.setTextColor(result.wrapper.done ? 0x8affffff : 0xffffffff);
                // The count goes into HTML with a doubly enlarged number, so a count of 12 renders
                // as "已有 12 人预约" with 12 shown larger.
                mTvOrderCount.setText(Html.fromHtml(String.format("已有 <big><big>%d</big></big> 人预约", result.wrapper.count)));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getOrderInfo();
    }

    /**
     * Posts an order for the request type derived from the page code; on success the button is
     * switched to the same finished state that getOrderInfo uses.
     */
    private void submitUserInfo() {
        displayLoadingDlg();

        Api.ready.submitTransferPageOrder(TransferHelper.getOrderRequestType(mTypeCode)).requestV2(this, new ReqCallBackV2<RE_TransferPageOrderSubmit>() {
            @Override
            public void onReqSuccess(RE_TransferPageOrderSubmit result) {
                dismissLoadingDlg();

                mTvOrderSubmit.setEnabled(false);
                mTvOrderSubmit.setText("已预约");
                mTvOrderSubmit.setTextColor(0x8affffff);
                // Here the wrapper itself is the count that is formatted, not a field of it as in
                // the count response.
                mTvOrderCount.setText(Html.fromHtml(String.format("已有 <big><big>%d</big></big> 人预约", result.wrapper)));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode);
            }
        });
    }

    /**
     * classId is sent only for parents and is null for every other role; the two middle arguments
     * are sent as empty strings.
     */
    private void getSpaceDesc(final TransferMenuDTO itemDto) {
        String classId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String userId = LoginManager.getInstance().getUserId();
        displayLoadingDlg();
        Api.ready.getSpace(userId, "", "", classId).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space result) {
                dismissLoadingDlg();
                // The space id and name from the response are added to the item's own params
                // before routing.
                XLRouteHelper.want(itemDto.routeUrl)
                        .param(itemDto.params)
                        .param("PARAM_TYPE_SPACE_ID", result.wrapper.id)
                        .param("PARAM_TYPE_SPACE_NAME", result.wrapper.name)
                        .go(TransferPageActivity.this);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "获取空间信息失败");
            }
        });
    }

    /**
     * Used for codes "6" and "22": a face check-on item is added only when the server reports face
     * mode, the user is not a student and the user may view check info management.
     */
    private void getCurrentCheckOnType() {
        Api.ready.getCheckOnType().requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
            @Override
            public void onReqSuccess(RE_GetCheckOnType result) {
                boolean isModeFace = result.wrapper != null && result.wrapper.isModeFace();
                if (isModeFace && !LoginManager.getInstance().isStudent() && TeachAuthUtil.canViewCheckInfoManage()) {
                    TransferHelper.addCheckOnFaceItem(mTransferPageDTO.transferMenuDTOs);
                    mAdapter.clearAndAddAll(mTransferPageDTO.transferMenuDTOs);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Only a failed request shows a toast; when the conditions above are not met, the
                // list stays as it is without any message.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }
}
