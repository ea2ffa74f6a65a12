/*
 * Shows one store app's details in a dialog that fills the screen width and 80% of its height. A
 * factory builds the app info argument, which onCreate reads back. onCreateView fills in the name
 * and maker, and onActivityCreated requests the full detail from the server. The app type picks
 * the image view: type "C" gets an auto-scrolling indicator started and stopped with resume and
 * pause, and any other type gets a horizontal list whose tapped image opens a full-screen preview.
 * A pay result can close the dialog or reload it.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.component.OnRecyclerItemClickListener;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreAppDetailImageAdapter;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppDetailInfo;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicStoreAppDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for the serialized app info; each factory stores it and onCreate reads it back.
     */
    public static final String ARG_APP_INFO = "appInfo";

    //widget
    InfiniteIndicator mInfiniteIndicator;
    RecyclerView mRecyclerView;
    TextView mTvAppName;
    TextView mTvMakeName;
    TextView mTvAppDesc;
    MagicStoreAppDetailImageAdapter mAdapter;
    //data
    M_MagicStoreAppInfo mMagicStoreAppInfo;
    /**
     * Null until the detail request succeeds; the list tap handler reads its banner images.
     */
    M_MagicStoreAppDetailInfo mMagicStoreAppDetailInfo;
    public static final String className = MagicStoreAppDetailDialogFragment.class.getName();

    private static final float WINDOW_HEIGHT_SCALE = 0.8f;
    public static final int REQUEST_CODE_PAY = 1;

    /**
     * Copies the purchased-item fields onto a fresh app info; forever=true gives isOrder "1",
     * anything else "0".
     */
    public static MagicStoreAppDetailDialogFragment newInstance(RE_GetBuyAppList.BuyAppListItem buyAppListItem) {
        MagicStoreAppDetailDialogFragment fragment = new MagicStoreAppDetailDialogFragment();
        Bundle arg = new Bundle();
        M_MagicStoreAppInfo magicStoreAppInfo = new M_MagicStoreAppInfo();
        magicStoreAppInfo.appIcon = buyAppListItem.cover;
        magicStoreAppInfo.appName = buyAppListItem.productionName;
        magicStoreAppInfo.makeName = buyAppListItem.provider;
        magicStoreAppInfo.isOrder = buyAppListItem.forever ? "1" : "0";
        magicStoreAppInfo.appId = buyAppListItem.appId;
        magicStoreAppInfo.appType = buyAppListItem.appType;
        magicStoreAppInfo.price = buyAppListItem.price;
        arg.putSerializable(ARG_APP_INFO, magicStoreAppInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    public static MagicStoreAppDetailDialogFragment newInstance(M_MagicStoreAppInfo magicStoreAppInfo) {
        MagicStoreAppDetailDialogFragment fragment = new MagicStoreAppDetailDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_APP_INFO, magicStoreAppInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Builds a dialog from just the id and type; name and maker stay unset until the detail
     * request fills in the maker.
     */
    public static MagicStoreAppDetailDialogFragment newInstance(String appId, String appType) {
        M_MagicStoreAppInfo magicStoreAppInfo = new M_MagicStoreAppInfo();
        magicStoreAppInfo.appId = appId;
        magicStoreAppInfo.appType = appType;
        return newInstance(magicStoreAppInfo);
    }

    /**
     * Adds the dialog through a transaction and returns the commit's id, with needShowNow choosing
     * commit over commitAllowingStateLoss.
     */
    public int show(FragmentManager manager, String tag, boolean needShowNow) {
        try {
            // Uses reflection to set DialogFragment's private flags to not-dismissed and
            // shown-by-me before adding; if reflection fails, the trace is printed and the add
            // goes ahead anyway.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);
            dismissed.set(this, false);
            shownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);

        return needShowNow ? ft.commit() : ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are absent the info stays null, and initView dereferences it, so every
        // instance must come from a factory.
        if (getArguments() != null) {
            mMagicStoreAppInfo = (M_MagicStoreAppInfo) getArguments().getSerializable(ARG_APP_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content view exists; the transparent
        // background lets the layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_magic_store_app_detail_dialog, container, false);

        initView(view);
        // Shows the name and maker already known from the arguments so the dialog isn't blank
        // while the detail request runs.
        initData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because the callback writes into the text views and either
        // the indicator or the adapter.
        getData();
    }

    private void initView(View view) {
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvAppName = (TextView) view.findViewById(R.id.tv_appName);
        mTvMakeName = (TextView) view.findViewById(R.id.tv_makeName);
        mTvAppDesc = (TextView) view.findViewById(R.id.tv_appDesc);

        btnClose.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.image_switch);
        mInfiniteIndicator = (InfiniteIndicator) view.findViewById(R.id.image_switch_infinite);

        // The type chosen here must match the checks in getData, onResume and onPause, or the
        // indicator is started or the adapter is used without being set up.
        if ("C".equals(mMagicStoreAppInfo.appType)) {
            initInfiniteIndicator();
        } else {
            initRecyclerView();
        }
    }

    private void initInfiniteIndicator() {
        mRecyclerView.setVisibility(View.GONE);
        mInfiniteIndicator.setVisibility(View.VISIBLE);
    }

    private void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mInfiniteIndicator.setVisibility(View.GONE);
        mAdapter = new MagicStoreAppDetailImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                List<String> urls = new ArrayList<>();
                // Rebuilds the URL list from the loaded detail on each tap, so position indexes
                // the same banner list the adapter shows.
                for (M_TinyImage image : mMagicStoreAppDetailInfo.bannerImages) {
                    urls.add(image.getUrl());
                }
                XLImagePreviewActivity.start(getActivity(), urls, position);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        mTvAppName.setText(mMagicStoreAppInfo.appName);
        mTvMakeName.setText(mMagicStoreAppInfo.makeName);
    }

    private void getData() {
        MagicApi.ready.getAppDetail(mMagicStoreAppInfo.appId).request(new ReqCallBack<RE_GetAppDetail>() {
            @Override
            public void onReqSuccess(RE_GetAppDetail result) {
                mMagicStoreAppDetailInfo = result.appInfo;
                // A missing description is replaced with a fixed placeholder before Html.fromHtml,
                // which renders the text as HTML markup.
                if (result.appInfo.appDesc == null) {
                    result.appInfo.appDesc = "暂无介绍";
                }
                mTvAppDesc.setText(Html.fromHtml(result.appInfo.appDesc));
                // Overwrites the maker name from the arguments with the server's value.
                mTvMakeName.setText(result.appInfo.makeName);

                if ("C".equals(mMagicStoreAppInfo.appType)) {
                    mInfiniteIndicator.paramCreator().image(convertToString(result.appInfo.bannerImages))
                            .bindView(ImageManager.getCommonProvider().getTopRoundOption()).go();
                    mInfiniteIndicator.start();
                } else {
                    mAdapter.setAndRefresh(result.appInfo.bannerImages);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg, R.string.alert_load_fail);
            }
        });
    }

    private List<String> convertToString(List<M_TinyImage> tinyImages) {
        // Keeps the input order, so position i in the indicator is tinyImages[i].
        List<String> strings = new ArrayList<>(tinyImages.size());
        for (M_TinyImage tinyImage : tinyImages) {
            strings.add(tinyImage.getUrl());
        }
        return strings;
    }

    @Override
    public void onStart() {
        super.onStart();

        //setwindow
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Height is scaled by 0.8 and truncated; for example, a 1920-pixel display gives a
        // 1536-pixel dialog.
        getDialog().getWindow().setLayout(width, (int) (height * WINDOW_HEIGHT_SCALE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the carousel only for type "C"; other types never configure the indicator.
        if(mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)){
            mInfiniteIndicator.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)){
            mInfiniteIndicator.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_close) {
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 closes the dialog with state loss allowed, result 2 reloads the detail, and any
        // other code is ignored.
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == 1) {
                dismissAllowingStateLoss();
            } else if (resultCode == 2) {
                getData();
            }
        }
    }
}
