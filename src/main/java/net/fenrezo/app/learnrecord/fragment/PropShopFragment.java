/*
 * Shows a shop of props that are paid for in clouds, and runs the exchange popup for one prop. The
 * shop list is loaded by getEndlessShop, which runs on pull-to-refresh, on error reload, on a
 * RefreshPropertyCountEvent and when a sticky PopShopSubjectIdEvent brings different subject ids.
 * Its reply sets the VIP flag, the cloud balance and either the list or the empty view. Tapping an
 * item's pay view builds the popup with getBuyPopView and wires it in alterBuyPop, where a text
 * watcher keeps the count between 1 and what the balance covers. Confirming calls endlessBuy,
 * which posts a RefreshPropertyCountEvent that this fragment also receives, so a successful
 * purchase reloads the shop.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.VerticalAnimateTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.PropBagAdapter;
import net.fenrezo.app.learnrecord.model.PopShopSubjectIdEvent;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenrezo.android.ui.ProgressLoadingButton;

/**
 * <p>
 * 道具卖场Fragment
 * A simple {@link Fragment} subclass.
 * Use the {@link PropShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PropShopFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private PropBagAdapter mPropBagAdapter;
    private XLRecyclerView mXLRecyclerView;
    private FrameLayout mFlContainer;
    private LinearLayout mLlContainer;
    /**
     * Image option for prop icons, read once in initViews and reused by every popup built in
     * getBuyPopView.
     */
    private ImageOption mImageOption;
    /**
     * Cloud balance from the last shop reply, lowered locally after a purchase; it caps the count
     * in the popup and blocks a confirm whose total exceeds it.
     */
    private int mFlowerCount;
    /**
     * Chooses priceVip over price both in the popup's price label and in its totals; set from each
     * shop reply.
     */
    private boolean mIsVip;
    /**
     * Subject ids sent with the shop request, taken from the last PopShopSubjectIdEvent whose ids
     * differed from the stored ones; null until such an event arrives.
     */
    private String mSubjectIds;
    private LinearLayout mLinearLayout;
    private TextView mTvTitle;

    public static PropShopFragment newInstance() {
        Bundle args = new Bundle();
        PropShopFragment fragment = new PropShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_shop;
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_propShop_container);
        mTvTitle = bindView(R.id.tv_propShop_title);
        mXLRecyclerView = bindView(R.id.rv_prop_shop);
        mFlContainer = bindView(R.id.fl_propShop_container);
        mLlContainer = bindView(R.id.ll_propShop_emptyContainer);
        // The adapter keeps its own VIP flag, which getEndlessShop updates alongside mIsVip.
        mPropBagAdapter = new PropBagAdapter(true);
        mXLRecyclerView.setAdapter(mPropBagAdapter);
        // The recycler reports pull-to-refresh to onRefresh and error-view reload taps to
        // onErrorReLoadData, both of which reload the shop.
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mImageOption = LearnHelper.getPropImageOption();

        ((TextView) mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload)).setText("重新加载");
        ((LinearLayout.LayoutParams) mXLRecyclerView.getErrorView()
                .findViewById(R.id.recycler_error)
                .getLayoutParams())
                .setMargins(0, DisplayUtil.dip2px(15), 0, 0);
        mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_00c6ff));

        mLinearLayout.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(getResources().getColor(R.color.colore8fcfe))
                        .setAllRoundDp(20f)
                        .setFrameColor(getResources().getColor(R.color.colore00c7f0))
                        .setStrokeWidthDp(4f)
                        .build());
        mTvTitle.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(getResources().getColor(R.color.colore3ddeff))
                        .setLeftTopDp(18f)
                        .setRightTopDp(18f)
                        .build());

        // Only the pay view inside an item opens the exchange popup; other child views fall
        // through with no action.
        mPropBagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                PropBean propBean = mPropBagAdapter.getItem(position);
                if (id == R.id.tv_cropBag_payFlower) {
                    alterBuyPop(view, propBean);
                }
            }
        });
    }

    private void alterBuyPop(View v, final PropBean object) {
        // The popup content comes from getBuyPopView, and onLoad then receives the shown view and
        // window, so the count watcher and confirm handler are attached to the same views that
        // getBuyPopView wired its buttons on.
        LearnHelper.alertBonus(getActivity(), v, getBuyPopView(object), "兑换道具", "确定兑换", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View view, final PopupWindow popupWindow) {
                final VerticalAnimateTextView tvTotalCount = (VerticalAnimateTextView) view.findViewById(R.id.tv_buyProp_totalPrice);
                final EditText etCount = (EditText) view.findViewById(R.id.et_buyProp_count);
                final TextView tvFlowerCount = (TextView) view.findViewById(R.id.tv_buyProp_flowerCount);
                final ProgressLoadingButton progressLoadingButton = (ProgressLoadingButton) view.findViewById(R.id.tv_getBonus);

                String unitPrice;
                // Both names hold the same unit price, chosen from the VIP flag as it stood when
                // the popup opened.
                String price = unitPrice = mIsVip ? object.priceVip : object.price;

                etCount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int count = ConvertUtil.toInt(s.toString());
                        final int price1 = ConvertUtil.toInt(price);
                        // Largest count the balance covers, but never below 1: 100 clouds at price
                        // 30 gives 3, 10 clouds at price 30 gives 0, which is raised to 1. A price
                        // of 0 leaves the count unbounded.
                        int maxCount = price1 == 0 ? Integer.MAX_VALUE : Math.max(mFlowerCount / price1, 1);
                        // Out-of-range text, or text with a leading zero, is rewritten clamped to
                        // 1..maxCount; setText runs this watcher again with the corrected text, so
                        // totals are only computed on valid input. With maxCount 3, typing 5
                        // becomes 3, and an empty or "0" field becomes 1.
                        if (count > maxCount || count < 1 || s.toString().startsWith("0")) {
                            count = Math.max(Math.min(count, maxCount), 1);
                            etCount.setText(count + "");
                            return;
                        }
                        int totalCount = price1 * count;
                        tvTotalCount.bindDataWithAnim(totalCount);
                        // Because the count may be 1 even when the balance covers less than one
                        // unit, the total can still exceed the balance; the button turns grey and
                        // the balance text red, and the confirm handler refuses such a total.
                        if (totalCount > mFlowerCount) {
                            progressLoadingButton.setDefaultBackgroundColor(0xffc7c7c7);
                            tvFlowerCount.setTextColor(0xffff3a3a);
                        } else {
                            progressLoadingButton.setDefaultBackgroundColor(0xfffea407);
                            tvFlowerCount.setTextColor(getResources().getColor(R.color.color999999));
                        }
                        // Rewriting the text would otherwise leave the cursor out of place, so it
                        // is moved to the end on each valid change.
                        etCount.setSelection(etCount.getText().length());
                    }
                });

                progressLoadingButton.setLoadingText("兑换中...");
                progressLoadingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = ConvertUtil.toInt(etCount.getText().toString());
                        // Recomputed from the field instead of reusing the watcher's total, so the
                        // check below uses the count as it stands at the moment of the tap.
                        int totalPrice = count * ConvertUtil.toInt(unitPrice);
                        if (totalPrice > mFlowerCount) {
                            return;
                        }
                        // The total sent with the order is the same one just checked against the
                        // balance.
                        endlessBuy(progressLoadingButton, popupWindow, object.goodsId, count, totalPrice);
                    }
                });

                // Set only after the watcher is attached, so it computes the first total and
                // colours for a count of 1.
                etCount.setText("1");
                tvFlowerCount.setText(String.format("拥有 %s云朵", mFlowerCount));
            }
        });
    }

    @Override
    public void bindDatas() {
        // Only shows the loading indicator; the shop request itself is sent from the refresh,
        // reload and event handlers.
        mXLRecyclerView.indicatorLoading();
    }

    private View getBuyPopView(PropBean bean) {
        View buyPropView = View.inflate(getActivity(), R.layout.layout_buy_prop, null);
        // Popup width is the screen width minus 32dp; height follows the content.
        buyPropView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32), ViewGroup.LayoutParams.WRAP_CONTENT));

        buyPropView.findViewById(R.id.fl_buyProp_container)
                .setBackgroundDrawable(XLRoundDrawable.backGroundColor(buyPropView.getResources().getColor(R.color.colorb8f8fe))
                        .setStrokeWidthDp(2f)
                        .setFrameColor(buyPropView.getResources().getColor(R.color.colore00cadc))
                        .setAllRoundDp(8f)
                        .build());

        TextView mostTv = (TextView) buyPropView.findViewById(R.id.tv_buyProp_most);
        ImageView reduceIv = (ImageView) buyPropView.findViewById(R.id.iv_buyProp_reduce);
        ImageView addIv = (ImageView) buyPropView.findViewById(R.id.iv_buyProp_add);
        ImageView iconIv = (ImageView) buyPropView.findViewById(R.id.iv_buyProp_icon);
        final EditText countEt = (EditText) buyPropView.findViewById(R.id.et_buyProp_count);

        TextView titleTv = (TextView) buyPropView.findViewById(R.id.tv_buyProp_title);
        TextView contentTv = (TextView) buyPropView.findViewById(R.id.tv_buyProp_content);
        titleTv.setText(bean.title);
        contentTv.setText(bean.content);

        final String price = mIsVip ? bean.priceVip : bean.price;
        ImageManager.bindImage(iconIv, bean.icon, mImageOption);

        ((TextView) buyPropView.findViewById(R.id.tv_buyProp_price)).setText(Html.fromHtml(String.format("价格：%s云朵", HtmlUtil.wrapColor(price, "#ff9a63"))));

        mostTv.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setAllRoundDp(5f).build());
        countEt.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffffffff).setFrameColor(0xfffe9962).setStrokeWidthDp(2f).build());
        reduceIv.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setLeftBottomDp(5f).setLeftTopDp(5f).build());
        addIv.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xfffe9962).setRightTopDp(5f).setRightBottomDp(5f).build());

        // One listener serves the max, minus and plus controls; each only writes the field, and
        // the count watcher then clamps it and updates the total. With a max of 3 and a count of
        // 3, plus writes 4 and the watcher puts back 3.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                int count;
                if (id == R.id.tv_buyProp_most) {
                    // Largest count the balance covers, e.g. 100 clouds at price 30 gives 3; 0 is
                    // shown as 1. A price of 0 has no limit, as in the count watcher.
                    int unitPrice = ConvertUtil.toInt(price);
                    count = unitPrice == 0 ? Integer.MAX_VALUE : mFlowerCount / unitPrice;
                    countEt.setText(count <= 1 ? "1" : count + "");

                } else if (id == R.id.iv_buyProp_reduce) {
                    // A count of 1 minus one gives 0, which is written back as 1.
                    count = ConvertUtil.toInt(countEt.getText().toString()) - 1;
                    countEt.setText(count <= 1 ? "1" : count + "");

                } else if (id == R.id.iv_buyProp_add) {
                    count = ConvertUtil.toInt(countEt.getText().toString()) + 1;
                    countEt.setText(count <= 1 ? "1" : count + "");

                }
            }
        };
        // A click on the root view matches none of the ids below and changes nothing.
        buyPropView.setOnClickListener(onClickListener);
        mostTv.setOnClickListener(onClickListener);
        reduceIv.setOnClickListener(onClickListener);
        addIv.setOnClickListener(onClickListener);

        return buyPropView;
    }

    private void getEndlessShop() {
        LearnRecordApi.ready.endlessShop(mSubjectIds).requestV2(this, new ReqCallBackV2<RE_EndlessBag>() {
            @Override
            public void onReqSuccess(RE_EndlessBag re_endlessBag) {
                // The list is read before the views are updated; an empty or missing list switches
                // to the empty view after the adapter has been cleared.
                List<PropBean> propBeans = re_endlessBag.wrapper;
                mXLRecyclerView.refreshComplete();
                mPropBagAdapter.setIsVip(re_endlessBag.isVip);
                // Balance and VIP flag are replaced even when the list is empty, so a popup opened
                // later uses current values.
                mIsVip = re_endlessBag.isVip;
                mFlowerCount = re_endlessBag.cloudNum;
                // Clearing before adding means each reply replaces the whole list and does not
                // append.
                mPropBagAdapter.clear();
                if (CommonUtil.isEmpty(propBeans)) {
                    mLlContainer.setVisibility(View.VISIBLE);
                    mFlContainer.setVisibility(View.GONE);
                    return;
                }
                mLlContainer.setVisibility(View.GONE);
                mFlContainer.setVisibility(View.VISIBLE);
                mPropBagAdapter.addAll(propBeans);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerView.refreshComplete();
                // On failure the list and counters keep their previous values; only the error view
                // is shown.
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });

    }


    /**
     * 无限背包购买道具
     */
    private void endlessBuy(final ProgressLoadingButton progressLoadingButton, final PopupWindow popupWindow, String goodsId, final int buyNum, final int totalPrice) {
        progressLoadingButton.startLoading();
        LearnRecordApi.ready.endlessBuy(goodsId, buyNum, totalPrice).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {
                progressLoadingButton.stopLoading();
                // This fragment also subscribes to this event, so the shop reloads and the balance
                // is replaced by the server's value.
                EventBusManager.post(new RefreshPropertyCountEvent());
                ToastUtil.xToastGreen("购买成功");
                // Local deduction keeps the balance right until that reload returns, e.g. 100
                // clouds minus a total of 60 leaves 40.
                mFlowerCount -= totalPrice;
                popupWindow.dismiss();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                progressLoadingButton.stopLoading();
                // The popup stays open on failure, so the user can retry with the same count.
                ToastUtil.xToast(errorCode, "购买失败");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEndlessShop();
    }

    @Override
    public boolean doAction(String tag, Object data) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getEndlessShop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshPropertyCountEvent event) {
        getEndlessShop();
    }

    /**
     * Sticky delivery hands over the last posted subject ids as soon as the fragment registers;
     * the shop reloads only when they differ from the stored ones, so a repeat of the same ids
     * sends no request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getPropShop(PopShopSubjectIdEvent event) {
        if (!CommonUtil.equals(mSubjectIds, event.subjectIds)) {
            mSubjectIds = event.subjectIds;
            getEndlessShop();
        }
    }
}
