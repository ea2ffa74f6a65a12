/*
 * Shows the user's prop bag as a single non-paged list inside a rounded, framed card, or an empty
 * panel with a button that asks the host activity to open the shop. Every load goes through
 * getEndlessBagList, which replaces the adapter's contents on success and sends failures to the
 * list's error view. Loads are started by the first bind, a pull-to-refresh, the error view's
 * reload button and a RefreshPropertyCountEvent received on the main thread. The host activity
 * must implement IPropListListener, because initViews casts it to that type.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.PropBagAdapter;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropBagFragment extends XLBaseEventBusFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mXLRecyclerView;
    private PropBagAdapter mPropBagAdapter;
    private LinearLayout mLinearLayout;
    private LinearLayout mLlEmptyContainer;
    private TextView mTvTitle;

    private TextView mTvGoShop;
    private ImageView mIvWave;

    private IPropListListener mIPropListListener;

    public static PropBagFragment newInstance() {

        Bundle args = new Bundle();

        PropBagFragment fragment = new PropBagFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_bag;
    }

    @Override
    protected void initViews() {
        mLinearLayout = (LinearLayout) bindView(R.id.ll_propBag_container);
        mLlEmptyContainer = (LinearLayout) bindView(R.id.ll_propBag_emptyContainer);
        mTvTitle = (TextView) bindView(R.id.tv_propBag_title);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_prop_bag);
        // Registered for clicks, which onClick handles by the view id tv_empty_error.
        mTvGoShop = (TextView) bindViewWithClick(R.id.tv_empty_error);
        mIvWave = (ImageView) bindView(R.id.iv_propBag_wave);


        // Throws ClassCastException in initViews if the host activity does not implement
        // IPropListListener.
        mIPropListListener = (IPropListListener) getActivity();

        mPropBagAdapter = new PropBagAdapter(false);
        mXLRecyclerView.setAdapter(mPropBagAdapter);

        ((TextView) mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload)).setText("重新加载");
        ((LinearLayout.LayoutParams) mXLRecyclerView.getErrorView().findViewById(R.id.recycler_error).getLayoutParams()).setMargins(0, DisplayUtil.dip2px(15), 0, 0);
        // The error view's reload button gets the same rounded style as the rest of this screen.
        mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_00c6ff));


        // The card around the list has 20dp corners and a 4dp frame, and the title above the list
        // is rounded only on its top corners so it sits inside the card's top edge.
        mLinearLayout.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore8fcfe))
                .setAllRoundDp(20)
                .setFrameColor(getResources().getColor(R.color.colore00c7f0))
                .setStrokeWidthDp(4)
                .build());

        mTvTitle.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore3ddeff))
                .setLeftTopDp(18)
                .setRightTopDp(18)
                .build());

        mTvGoShop.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFEAA50)
                .setAllRoundDp(20)
                .build());
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        // The full loading indicator appears only on the first bind and on error reload. A
        // pull-to-refresh or an event reload keeps the current content while the request runs.
        mXLRecyclerView.indicatorLoading();
        getEndlessBagList();
    }

    private void getEndlessBagList() {
        LearnRecordApi.ready.endlessBag().requestV2(this, new ReqCallBackV2<RE_EndlessBag>() {
            @Override
            public void onReqSuccess(RE_EndlessBag result) {
                List<PropBean> bagList = result.wrapper;
                // Called on both success and failure so that a pull-to-refresh never stays
                // spinning, whichever way the request ends.
                mXLRecyclerView.refreshComplete();
                // The adapter is cleared before adding, so each load replaces the list rather than
                // appending to it. If the new list is empty, the adapter is left empty behind the
                // hidden card.
                mPropBagAdapter.clear();
                // An empty result hides the card and wave image and shows the empty panel with the
                // shop button. A non-empty result reverses all three, so a later non-empty load
                // after an empty one shows the list again.
                if (CommonUtil.isEmpty(bagList)) {
                    mLinearLayout.setVisibility(View.GONE);
                    mIvWave.setVisibility(View.GONE);
                    mLlEmptyContainer.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mLlEmptyContainer.setVisibility(View.GONE);
                    mIvWave.setVisibility(View.VISIBLE);

                    mPropBagAdapter.addAll(bagList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerView.refreshComplete();
                // The card and empty panel keep their previous visibility, so only the list's
                // error view changes on failure.
                mXLRecyclerView.indicatorError(errorCode, errorMessage);

            }
        });
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEndlessBagList();
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getEndlessBagList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_empty_error) {
            // The shop is opened by the host activity, through the listener taken from getActivity
            // in initViews.
            mIPropListListener.goShop();
        }
    }

    /**
     * Runs on the main thread because it ends up changing views. Each event triggers a full reload
     * of the bag without the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshPropertyCountEvent event) {
        getEndlessBagList();
    }

    public interface IPropListListener {
        void goShop();
    }
}
