/*
 * Shows the user's wallet: the balance, a frozen amount when there is one, and a paged list of
 * transaction rows from the wallet-details API. Pull-to-refresh, load-more and error reload all go
 * through getWalletDetail. The title menu offers withdrawal or pay-password management. Both first
 * ask the server whether a phone and a pay password are bound, then lead to binding, password
 * setup, the management screen or the withdrawal screen. Bind and set screens report back in
 * onActivityResult, which continues the chain using mIsBindPhone, mIsBindPayPassword and mBalance.
 * A PickMoneyEvent on the RxBus, or an OK result from the lucky-money screen, reloads the list
 * from its first page.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.adapter.MyWalletAdapter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

import rx.functions.Action1;
import rx.Observable;

@XLRouteAnno("user/myWallet")
public class MyWalletActivity extends XLBaseSwipeBackActivity implements XLMenuPopup.IMenuOptionListener, ILoadingIndicatorImp.IListener {
    /**
     * Menu option ids; onMenuClick switches on these keys to choose between the withdrawal flow
     * and the password-management flow.
     */
    private static final String OPTION_PICK_MONEY = "OPTION_PICK_MONEY";
    private static final String OPTION_EDIT_PAY_PASSWORD = "OPTION_EDIT_PAY_PASSWORD";

    /**
     * Request codes for the bind-phone and set-password screens; onActivityResult matches on them
     * to resume the setup chain where it stopped.
     */
    private static final int REQUEST_BIND_PHONE = 1001;
    private static final int REQUEST_BIND_PASSWORD = 1002;

    /**
     * Paging cursor sent to walletDetails. It is empty for the first page; otherwise it holds the
     * createTime of the last row received, so each load-more continues after that row.
     */
    private String lastCreateTime = "";
    /**
     * Cached answer of the last phone/password check; onActivityResult sets these to true when a
     * bind or set screen returns OK.
     */
    private boolean mIsBindPhone;
    private boolean mIsBindPayPassword;
    private List<KeyValuePair> mOptionList = new ArrayList<>(2);

    //ui
    private TextView tvAmount;
    private XLRecyclerView mRecyclerView;
    private MyWalletAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Values of M_WalletDetail.relateType. Only phone-charge and withdrawal rows open a detail
     * screen when clicked.
     */
    private static final int ITEM_LUCKY_MONEY = 1;
    private static final int ITEM_PICK_MONEY = 2;
    private static final int ITEM_CHARGE_PHONE = 3;
    private static final int ITEM_REIMBURSE = 4;


    /**
     * Raw account amount from the last successful detail load, before display conversion; handed
     * to PickMoneyActivity as a float, and 0 until a load succeeds.
     */
    private double mBalance;
    private Observable<PickMoneyEvent> mPickMoneyObservable;
    TextView mTvFrozenAmount;
    ImageButton btnGoodLuck;
    View mTitleRightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        // Subscribed here and released in onDestroy, so event-driven refreshes happen only while
        // this screen exists.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    protected void initParams() {
        // Insertion order is the menu order: withdrawal first, pay-password management second.
        mOptionList.add(new KeyValuePair(OPTION_PICK_MONEY, "提现"));
        mOptionList.add(new KeyValuePair(OPTION_EDIT_PAY_PASSWORD, "支付密码管理"));
    }

    @Override
    protected void initViews() {
        tvAmount = (TextView) bindView(R.id.tv_amount);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_my_wallet);
        mTvFrozenAmount = (TextView) bindView(R.id.tv_frozen_amount_my_wallet);
        btnGoodLuck=(ImageButton)bindView(R.id.bt_hongyun);
        mTitleRightImageView = bindView(R.id.title_right_image);
        btnGoodLuck.setOnClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header_wallet_detail, null);
        mAdapter = new MyWalletAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(headerView);

        // Pull-down restarts from the first page; load-more continues from lastCreateTime.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getWalletDetail(true);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getWalletDetail(false);
            }
        });

        // When loading fails, the error view's reload calls onErrorReLoadData, which restarts from
        // the first page.
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows of any other relateType, such as lucky money or reimbursement, do nothing
                // on click. Passing TITLE_RIGHT_TEXT makes the withdrawal detail screen hide its
                // right title text and keep the back image.
                int relateType = mAdapter.getItem(position).relateType;
                switch (relateType) {
                    case ITEM_CHARGE_PHONE:
                        ChargePhoneDetailActivity.start(MyWalletActivity.this, ChargePhoneDetailActivity.TITLE_RIGHT_TEXT, mAdapter.getItem(position).relateId);
                        break;
                    case ITEM_PICK_MONEY:
                        PickMoneyDetailActivity.start(MyWalletActivity.this, PickMoneyDetailActivity.TITLE_RIGHT_TEXT, mAdapter.getItem(position).relateId);
                        break;
                }
            }
        });
        // The helper is built last, after the adapter and listeners are set up; getWalletDetail
        // uses mHelper, so it must not run before this line.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The wallet list and the lucky-money button visibility are fetched as two independent
        // requests.
        getWalletDetail(true);
        isShowIcon();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_hongyun) {
            // Request code 0 marks the lucky-money screen; onActivityResult reloads the wallet
            // when that screen returns OK.
            startActivityForResult(new Intent(MyWalletActivity.this,BriberyMoneySchoolSituationActivity.class),0);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            new XLMenuPopup.Builder(this, mTitleRightImageView)
                    .setOptionList(mOptionList)
                    .setMenuOptionListener(this)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes no flags and does not continue the flow.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BIND_PHONE:
                //绑定手机后设置支付密码
                mIsBindPhone = true;
                // If the phone was just bound and no pay password exists yet, password setup opens
                // at once; otherwise the flow ends here.
                if (!mIsBindPayPassword) {
                    startSetPassword();
                }
                break;

            case REQUEST_BIND_PASSWORD:
                mIsBindPayPassword = true;
                // Once a password is set, the user goes to the withdrawal screen with the cached
                // balance, whichever menu entry started the flow.
                PickMoneyActivity.start(this, (float) mBalance);
                break;

            case 0:
                getWalletDetail(true);
                break;

            default:
                break;
        }

    }

    private void isShowIcon() {
        // Shows or hides the lucky-money button from the server's show flag. On failure the button
        // keeps its current visibility.
        Api.ready.isShowIcon().requestV2(this, new ReqCallBackV2<RE_WalletIsShowIcon>() {
            @Override
            public void onReqSuccess(RE_WalletIsShowIcon result) {
                if (result.show){
                    btnGoodLuck.setVisibility(View.VISIBLE);
                }else {
                    btnGoodLuck.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
               ToastUtil.xToast(errCode);
            }
        });
    }

    private void getWalletDetail(boolean isRefresh) {
        // A refresh clears the cursor so the first page is requested, and the helper is told to
        // replace rows rather than append them.
        if (isRefresh) {
            lastCreateTime = "";
        }
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(Api.ready.walletDetails(lastCreateTime), new ReqCallBackV2<RE_WalletDetail>() {
            @Override
            public void onReqSuccess(RE_WalletDetail result) {
                // Balance views change only when the response carries accountDTO; a response
                // without it still updates the list.
                if (result.accountDTO != null) {
                    String amount = String.format("%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.amount));
                    tvAmount.setText(amount);
                    mBalance = result.accountDTO.amount;
                    // The frozen line is shown only for a positive frozen amount; zero or below
                    // hides it.
                    if (result.accountDTO.frozenAmount > 0) {
                        String frozenAmount = String.format("冻结金额：%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.frozenAmount));
                        mTvFrozenAmount.setText(frozenAmount);
                        mTvFrozenAmount.setVisibility(View.VISIBLE);
                    } else {
                        mTvFrozenAmount.setVisibility(View.GONE);
                    }
                }

                List<M_WalletDetail> datas = result.walletDetailsDTOList;
                // The cursor moves only on a non-empty page, so after an empty or null page the
                // next load-more sends the same cursor again. For example, if the last row's
                // createTime is 1500, the next load-more sends "1500".
                mHelper.handleDataSuccess(datas);
                if (datas != null && datas.size() > 0) {
                    lastCreateTime = datas.get(datas.size() - 1).createTime + "";
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mHelper.handleDataFail(errCode, errMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getWalletDetail(true);
    }

    @Override
    public void onMenuClick(String id, String showTest) {
        switch (id) {
            case OPTION_PICK_MONEY:
                //提现
                getUserPhoneAndPasswordInfo(false);
                break;
            case OPTION_EDIT_PAY_PASSWORD:
                //支付密码设置
                getUserPhoneAndPasswordInfo(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and asks the server for phone and pay-password status, then routes by
     * case. With no phone, it shows the bind-phone alert. With a phone but no password, management
     * goes straight to setup and withdrawal shows an alert first. With both, it opens the
     * management screen or the withdrawal screen. Any value other than "1", including null, counts
     * as not set. The dialog is dismissed on both success and failure.
     */
    private void getUserPhoneAndPasswordInfo(final boolean isManagePassword) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.userHasPhoneAndPayPassword().requestV2(this, new ReqCallBackV2<RE_UserHasPhoneAndPayPassword>() {
            @Override
            public void onReqSuccess(RE_UserHasPhoneAndPayPassword result) {
                dismissLoadingDlg();
                mIsBindPhone = "1".equals(result.isExistPhone);
                mIsBindPayPassword = "1".equals(result.isExistPassword);
                if (!mIsBindPhone) {
                    showBindPhoneAlert(isManagePassword);
                } else if (!mIsBindPayPassword) {
                    if (isManagePassword) {
                        startSetPassword();
                    } else {
                        showBindPayPasswordAlert();
                    }
                } else {
                    //已绑定手机，已设置支付密码
                    if (isManagePassword) {
                        PayPasswordManageActivity.show(MyWalletActivity.this);
                    } else {
                        PickMoneyActivity.start(MyWalletActivity.this, (float) mBalance);
                    }
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errCode, R.string.alert_load_fail);
            }
        });
    }

    /**
     * Opens password setup with the stored phone verify code; an OK result comes back as
     * REQUEST_BIND_PASSWORD.
     */
    private void startSetPassword() {
        //设置支付密码
        SetPayPasswordActivity.startSetPassword(this, SettingUtil.getPhoneVerifyCode(), REQUEST_BIND_PASSWORD);
    }

    private void showBindPhoneAlert(boolean isManagePassword) {
        // For withdrawal the message gains a clause about withdrawing afterwards; for password
        // management it stops at the phone request.
        String content = "您的账户存在风险，请先绑定手机号码" + (isManagePassword ? "" : "，再进行提现");
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent(content)
                .setNegativeText("取消")
                .setPositiveText("去绑定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            // The outcome returns as REQUEST_BIND_PHONE in onActivityResult, which
                            // may then open password setup.
                            BindPhoneActivity.start(MyWalletActivity.this, REQUEST_BIND_PHONE);
                        }
                    }
                })
                .build()
                .show();
    }

    private void showBindPayPasswordAlert() {
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent("您的账户存在风险，请先设置支付密码，再进行提现")
                .setNegativeText("取消")
                .setPositiveText("去设置")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            // Confirming goes to setup, whose OK result later opens the withdrawal
                            // screen through onActivityResult.
                            startSetPassword();
                        }
                    }
                })
                .build()
                .show();
    }

    private void registerObservable() {
        mPickMoneyObservable = RxBusManager.getInstance().register(PickMoneyEvent.class);
        // Each event triggers a first-page reload one second later. observeOn moves delivery back
        // to the main thread because Rx delay emits on a background scheduler, and views may only
        // be touched on the main thread.
        mPickMoneyObservable
                .delay(1, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<PickMoneyEvent>() {
                    @Override
                    public void call(PickMoneyEvent pickMoneyEvent) {
                        getWalletDetail(true);
                    }
                });
    }

    private void unRegisterObservable() {
        // The null check covers a screen destroyed before registration ran.
        if (mPickMoneyObservable != null) {
            RxBusManager.getInstance().unregister(PickMoneyEvent.class, mPickMoneyObservable);
        }
    }
}
