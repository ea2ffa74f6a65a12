/*
 * Shows a space creator's profile: the area, a place label picked by identity type, the workplace
 * or school, a signature, and up to three spaces of interest. newInstance puts the profile wrapper
 * in the arguments, and initParams reads it back from saved state. bindDatas fills in the text
 * views and then requests the favorite spaces. Only one favorite request runs at a time, tracked
 * by mCurXlCall, and refresh simply repeats that request. An EventBus subscription, held from
 * onCreate to onDestroy, updates the attention status of a listed space and redraws the section.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceCreatorInfoFragment extends CircleBaseFragment {
    private static final String PARAM = "param";

    private TextView tvAddress;
    private TextView tvLabelJobPlace;
    private TextView tvJobPlace;
    private TextView tvSignIntro;
    private MayInterestedSpaceView interestedSpaceView;

    private Re_Space.WrapperBean mSpaceBean;
    private List<SpaceInfo> mFavoriteList;
    /**
     * Favorite-space request still in flight; while it is non-null no new request starts, and both
     * callbacks clear it before doing anything else.
     */
    private XLCall mCurXlCall;

    public static SpaceCreatorInfoFragment newInstance(@NonNull Re_Space.WrapperBean wrapper) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM, wrapper);
        SpaceCreatorInfoFragment fragment = new SpaceCreatorInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so attention events are received for
        // the fragment's whole lifetime, including while it is stopped.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_creator_info;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Only a non-null saved state is read here; the wrapper is taken from it under the same
        // PARAM key that newInstance uses.
        if (savedInstanceState != null) {
            mSpaceBean = (Re_Space.WrapperBean) savedInstanceState.getSerializable(PARAM);
        }
    }

    @Override
    protected void initViews() {
        tvAddress = bindView(R.id.tv_address);
        tvLabelJobPlace = bindView(R.id.tv_label_job_place);
        tvJobPlace = bindView(R.id.tv_job_place);
        tvSignIntro = bindView(R.id.tv_sign_intro);
        interestedSpaceView = bindView(R.id.ll_interest_space);
    }

    @Override
    public void bindDatas() {
        tvAddress.setText(mSpaceBean.getArea());

        String spaceType = mSpaceBean.getIid();
        // A null type becomes an empty string so the string switch does not throw; an empty type
        // then falls through to the default school label.
        if (spaceType == null) {
            spaceType = "";
        }
        switch (spaceType) {
            case "STUDENT":
                tvLabelJobPlace.setText("就读");
                break;
            case "PARENT":
                tvLabelJobPlace.setText("孩子就读");
                break;
            case "TEACHER":
            // Teachers and education staff share the same employment label.
            case "EDUCATION_STAFF":
                tvLabelJobPlace.setText("就职");
                break;
            default:
                tvLabelJobPlace.setText("学校");
                break;
        }
        tvJobPlace.setText(mSpaceBean.getWorkSpace());

        String intro = mSpaceBean.getDesc();

        // An intro made only of whitespace, such as three spaces, counts as missing and shows the
        // placeholder text.
        if (TextUtils.isEmpty(intro) || TextUtils.isEmpty(intro.trim())) {
            tvSignIntro.setText("未添加签名");
        } else {
            tvSignIntro.setText(intro);
        }

        getFavoriteSpace();
    }

    private void getFavoriteSpace() {
        // Returns without doing anything when there is no wrapper or a request is already pending,
        // so repeated refreshes do not stack up calls.
        if (mSpaceBean == null || mCurXlCall != null) return;
        mCurXlCall = Api.ready.getFavoriteSpace(mSpaceBean.getId())
                .request(new ReqCallBack<Re_FavoriteSpace>() {
                    @Override
                    public void onReqSuccess(Re_FavoriteSpace result) {
                        mCurXlCall = null;
                        refreshComplete();
                        // A non-empty result is cut to three items, converted to SpaceInfo and
                        // shown; an empty result hides the section.
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mFavoriteList = SpaceUtils.getFavoriteSpaces(cutData(result.wrapper));
                            refreshFavoriteSpace();
                        } else {
                            interestedSpaceView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mCurXlCall = null;
                        refreshComplete();
                        // On failure the section is hidden and the request's error message is
                        // shown as a toast.
                        interestedSpaceView.setVisibility(View.GONE);
                        ToastUtil.toastBottom(getContext(), errorMsg);
                    }
                });
    }

    /**
     * Keeps at most the first three entries: five in gives a subList view of indexes 0 to 2, while
     * two in returns the same list unchanged; callers must use the returned list.
     */
    @CheckResult
    private List<Re_FavoriteSpace.FavoriteSpace> cutData(List<Re_FavoriteSpace.FavoriteSpace> wrapper) {
        if (wrapper.size() > 3) {
            wrapper = wrapper.subList(0, 3);
        }
        return wrapper;
    }

    private void refreshFavoriteSpace() {
        // The see-more listener and the section title are bound together with the list, and then
        // the section is made visible.
        interestedSpaceView.bindData(mFavoriteList, mSeeMoreInterestClickListener, "Ta 感兴趣的空间");
        interestedSpaceView.setVisibility(View.VISIBLE);
    }

    @Override
    void refresh() {
        getFavoriteSpace();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    void showCircleLimitView() {

    }

    /**
     * Opens HotSpaceActivity for this space's id; does nothing when there is no wrapper.
     */
    private View.OnClickListener mSeeMoreInterestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSeeMoreInterestSpaceClick(v);
        }
    };

    private void onSeeMoreInterestSpaceClick(View v) {
        if (mSpaceBean != null) {
            HotSpaceActivity.showHeInterestedSpace(v.getContext(), mSpaceBean.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(final AttentionStatusChangeEvent event) {
        // The predicate sets the matching item's attention status as a side effect, so the list is
        // changed in place before it is redrawn.
        if (CollectionUtil.contains(mFavoriteList, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo item) {
                if (item != null && CommonUtil.equals(item.getId(), event.spaceId)) {
                    item.setAttentionStatus(event.attentionStatusChanged);
                    return true;
                }
                return false;
            }
        })) {
            // Redraws straight away with the updated status and then asks for fresh data; that
            // request is skipped if one is already running.
            refreshFavoriteSpace();
            getFavoriteSpace();
        }
    }
}
