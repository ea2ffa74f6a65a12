/*
 * Shows the user's shortcut entries in a four-column grid, either as a bottom sheet half the
 * screen high or fullscreen, picked by an intent extra. Data comes from XLShortMenuManager when
 * shortcuts are cached; otherwise sync info is refreshed first, or the empty state is shown when
 * the sync manager reports it contains shortcut data. Tapping an entry routes to its URL and
 * closes without the fade-out. The close button or the outer root closes with an alpha fade.
 * Teachers in app type "1" get a header showing the subject initial and book name, refreshed from
 * a units request and from ChangeBookEvent.
 */
package net.fenrezo.android.extension.shortcut;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("short/shortMenu")
public class XLShortMenuActivity extends XLBaseEventBusActivity implements ILoadingIndicatorImp.IListener {
    private static final String PARAM_STYLE = "PARAM_STYLE";
    private static final int GRID_SPAN_COUNT = 4;


    public static final int STYLE_BOTTOM = 1;
    public static final int STYLE_FULLSCREEN = 2;

    /**
     * Pairs with finish(): alphaTrans applies the fade-in on the caller and finish() applies
     * alphaTransOut on close.
     */
    public static void start(Context context, int style) {
        Intent intent = new Intent(context, XLShortMenuActivity.class);
        intent.putExtra(PARAM_STYLE, style);
        context.startActivity(intent);
        XLBaseActivity.alphaTrans(context);
    }

    private XLRecyclerView mRvMenuList;
    private ShortMenuAdapter mShortMenuAdapter;
    private int mStyle;

    @Nullable
    private TeacherHeaderUnitHolder mTeacherHeaderUnitHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to STYLE_BOTTOM, and any value other than STYLE_FULLSCREEN
        // also gets the bottom layout.
        mStyle = getIntent().getIntExtra(PARAM_STYLE, STYLE_BOTTOM);

        if (mStyle == STYLE_FULLSCREEN) {
            setContentView(R.layout.ext_activity_short_menu_fullscreen);
        } else {
            setContentView(R.layout.ext_activity_short_menu);
        }
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mRvMenuList = bindView(R.id.rv_list);
        mRvMenuList.setErrorReloadListener(this);
        mRvMenuList.setEnableOverScrollDragAct(false);

        bindViewWithClick(R.id.iv_close);
        View containerView = bindViewWithClick(R.id.fl_container);
        bindViewWithClick(R.id.fl_rootView);

        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        if (layoutParams != null) {
            if (mStyle == STYLE_FULLSCREEN) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // The bottom style takes half the screen, so a 1920 px tall screen gives a 960 px
                // container.
                layoutParams.height = DisplayUtil.getScreenHeight() / 2;
            }
        }

        if (mStyle == STYLE_FULLSCREEN) {
            StatusBarUtil.whiteStatusBarAndDarkIcon(this);
        } else {
            StatusBarUtil.setTransparent(this);
        }

        mRvMenuList.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        mShortMenuAdapter = new ShortMenuAdapter();
        // Keeps the teacher header visible when the adapter shows its empty view.
        mShortMenuAdapter.setHeaderAndEmpty(true);
        mRvMenuList.setAdapter(mShortMenuAdapter);

        mShortMenuAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // A split marker fills a whole row of four spans, so big and small entries start
                // on separate rows; every other entry takes one cell.
                return mShortMenuAdapter.getItemType(mShortMenuAdapter.getItem(position)) == XLShortMenuManager.ITEM_TYPE_SPLIT
                        ? GRID_SPAN_COUNT : 1;
            }
        });

        mShortMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that arrive while the activity is already closing, so no route is
                // started twice.
                if (isFinishing()) {
                    return;
                }

                XLShortMenuManager.MenuItem menuItem = mShortMenuAdapter.getItem(position);
                // If the router reports the URL could not be opened, the menu stays open; a null
                // item skips routing and still closes.
                if (menuItem != null && !XLRouteHelper.want(menuItem.getUrl()).go(XLShortMenuActivity.this)) {
                    return;
                }

                // Uses the plain finish so the alphaTransOut fade is not played over the screen
                // being opened.
                finishSuper();
            }
        });

        addHeaderView();
    }

    private void addHeaderView() {
        // Both conditions must hold; otherwise mTeacherHeaderUnitHolder stays null and every
        // header refresh is skipped.
        if (CommonUtil.equals(ConfigManager.getAppType(), "1")
                && LoginManager.getInstance().isTeacher()) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.ext_header_short_menu_teacher_unit, mRvMenuList, false);
            mShortMenuAdapter.addHeaderView(headerView);
            mTeacherHeaderUnitHolder = new TeacherHeaderUnitHolder(headerView);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (mTeacherHeaderUnitHolder != null) {
            mTeacherHeaderUnitHolder.refresh();
        }

        // Three cases: cached shortcuts are built at once; the sync manager reporting shortcut
        // data with no cached list means nothing to show; otherwise sync info is fetched before
        // building.
        if (XLShortMenuManager.hasMenuItem()) {
            initMenuItem();
        } else if (XLInfoSyncManager.getInstance().containsShortcut()) {
            indicatorEmpty();
        } else {
            fetchMenuItem();
        }
    }

    private void fetchMenuItem() {
        // Shows the loading state until refreshInfo reports back, and shows the error state with
        // its code and message on failure.
        mRvMenuList.indicatorLoading();
        XLInfoSyncManager.getInstance().refreshInfo(this, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo info) {
                initMenuItem();
            }

            @Override
            public void onFailed(String code, String msg) {
                mRvMenuList.indicatorError(code, msg);
            }
        });
    }

    private void indicatorEmpty() {
        mRvMenuList.indicatorEmpty("暂未发现快捷应用");
    }

    private void initMenuItem() {
        mRvMenuList.indicatorSuccess();
        // Clearing first keeps repeated bindDatas or reload calls from duplicating entries.
        mShortMenuAdapter.clear();
        mShortMenuAdapter.addAll(XLShortMenuManager.getMenuItem());

        // The built list can be empty even when shortcuts exist, e.g. when the only one is the
        // guard entry and the user is not a guard.
        if (mShortMenuAdapter.getDataSize() <= 0) {
            indicatorEmpty();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The container is also bound for clicks but is not matched here, so taps inside the panel
        // do not close it.
        if (view.getId() == R.id.iv_close || view.getId() == R.id.fl_rootView) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    private void finishSuper() {
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        if (mTeacherHeaderUnitHolder != null) {
            mTeacherHeaderUnitHolder.refresh(event);
        }
    }

    /**
     * The error view's reload action retries the full sync fetch.
     */
    @Override
    public void onErrorReLoadData() {
        fetchMenuItem();
    }

    /**
     * Fills the header's subject initial and book name; the switch area routes to subject setup.
     */
    private class TeacherHeaderUnitHolder implements View.OnClickListener {

        final View rootView;
        final TextView tvSubjectSimpleName;
        final TextView tvUnitName;
        final View viewSwitch;

        private TeacherHeaderUnitHolder(View rootView) {
            this.rootView = rootView;
            this.tvSubjectSimpleName = rootView.findViewById(R.id.tv_simple_name);
            this.tvUnitName = rootView.findViewById(R.id.tv_unit_name);
            this.viewSwitch = rootView.findViewById(R.id.layout_unit_switch);
            this.viewSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layout_unit_switch) {
                XLRouteHelper.want("main/userInitSubject").go(XLShortMenuActivity.this);
            }
        }

        /**
         * Requests units with no book id.
         */
        void refresh() {
            getUnits(null);
        }

        /**
         * When the event carries both names they are shown directly with no request; otherwise
         * units are requested for the event's bookId, or with no id when the event is null.
         */
        void refresh(ChangeBookEvent event) {
            if (event == null || TextUtils.isEmpty(event.bookName) || TextUtils.isEmpty(event.subjectName)) {
                getUnits(event == null ? null : event.bookId);
            } else {
                setBookName(event.bookName);
                setSubjectName(event.subjectName);
            }
        }

        private void getUnits(String bookId) {
            MediaApi.ready.getUnits(bookId)
                    .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_GetUnits>() {
                        @Override
                        public void onReqSuccess(RE_GetUnits re_dto) {
                            // A reply without a book goes to onReqFailed, which does nothing, so
                            // the header keeps its current text.
                            if (re_dto.getBook() == null) {
                                onReqFailed(null, null);
                                return;
                            }
                            onGetUnits(re_dto);
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                        }
                    });
        }

        private void onGetUnits(RE_GetUnits units) {
            if (units == null || units.getBook() == null) {
                return;
            }

            setSubjectName(units.getBook().getSubjectname());
            setBookName(units.getBook().getBookname());
        }

        private void setSubjectName(String subjectName) {
            if (tvSubjectSimpleName != null) {
                // Only the first character is shown, so "Math" becomes "M"; an empty or null name
                // clears the view.
                tvSubjectSimpleName.setText(TextUtils.isEmpty(subjectName) ? "" : subjectName.substring(0, 1));
            }
        }

        private void setBookName(String bookName) {
            if (tvUnitName != null) {
                // An empty or null book name shows a dash placeholder instead of a blank.
                tvUnitName.setText(TextUtils.isEmpty(bookName) ? "－" : bookName);
            }
        }

        /**
         * The enclosing activity is the lifecycle owner passed to requestV2.
         */
        private LifecycleOwner getLifecycleOwner() {
            return XLShortMenuActivity.this;
        }

    }
}
