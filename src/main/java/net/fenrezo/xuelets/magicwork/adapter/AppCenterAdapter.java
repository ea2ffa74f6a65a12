/*
 * Shows the app center as a RecyclerView list of app products, where each item's type picks both
 * its row layout and its view holder class, so getLayoutResId and getViewHolderClass must map the
 * same types to matching pairs. There are four kinds of row: a button that opens the store, a
 * header banner image, a product card with progress or class scores, and a card for other apps.
 * The constructor measures the screen once to size the teacher score area. When each product card
 * is bound, the logged-in role from LoginManager decides whether it shows the student progress
 * branch or the teacher class-score branch.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;
import net.fenrezo.xuelets.magicwork.fragment.MainXLAppCenterFragment;
import net.fenrezo.xuelets.magicwork.model.M_Activities;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.view.HorizontalProgressBar;
import net.fenrezo.xuelets.magicwork.view.MagicWorkScoresLayout;

public class AppCenterAdapter extends EfficientRecyclerAdapter<MainXLAppCenterFragment.AppProduct> {

    /**
     * Set in the constructor to whether the screen is wider than 360dp. ProductViewHolder reads it
     * to decide whether the teacher score layout keeps its side margins.
     */
    private boolean isOverWidth = true;

    /**
     * Compared with a product's buyFlag in setStudentData, where it hides the status tag.
     */
    public static final String SEMESTER_ONE = "1";        //上半学期
    /**
     * Compared with a product's supportType in OtherAppViewHolder, where it greys the card out.
     */
    public static final String APP_NOT_SUPPORT = "2";    //不支持当前产品


    /**
     * Width handed to the teacher score layout. It is the screen width minus 129dp on wide screens
     * or minus 99dp on narrow ones.
     */
    private final int mScoreContainerWidth;
    /**
     * Fixed 80dp height, passed to MagicWorkScoresLayout.bindView together with the width above.
     */
    private final int mScoreContainerHeight = DisplayUtil.dip2px(80);

    /**
     * Shared by every product card's cover image, so the default product icon shows both while
     * loading and when loading fails.
     */
    private ImageOption mImageOption;

    public AppCenterAdapter(List<MainXLAppCenterFragment.AppProduct> datas) {
        super(datas);
        int screenWidth = DisplayUtil.getScreenWidth();
        // The test is strictly greater, so a screen exactly 360dp wide counts as narrow and takes
        // the 99dp branch.
        isOverWidth = screenWidth > DisplayUtil.dip2px(360);
        if (isOverWidth) {
            mScoreContainerWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(129);
        } else {
            mScoreContainerWidth = screenWidth - DisplayUtil.dip2px(99);
        }

        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.icon_product_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_product_default);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * A product's own type picks its row kind. A null item falls back to OTHER_APP, which the two
     * switches below send to the default layout and holder.
     */
    @Override
    public int getItemViewType(int position) {
        MainXLAppCenterFragment.AppProduct appProduct = get(position);
        if (appProduct != null) {
            return appProduct.getType();
        }
        return MainXLAppCenterFragment.OTHER_APP;
    }

    /**
     * MAGIC_WORK_APP and SYNC_LESSON_APP share one product layout. OTHER_APP and any unknown type
     * fall through to the other-app layout.
     */
    @Override
    public int getLayoutResId(int viewType) {
        int resId;
        switch (viewType) {
            case MainXLAppCenterFragment.APP_FILTER_TOP:
                resId = R.layout.item_app_center_product_top;
                break;
            case MainXLAppCenterFragment.MAGIC_WORK_APP:
            case MainXLAppCenterFragment.SYNC_LESSON_APP:
                resId = R.layout.item_app_center_product;
                break;

            case MainXLAppCenterFragment.APP_FILTER_HEAD:
                resId = R.layout.item_header_appcenter;
                break;

            default:
                resId = R.layout.item_app_center_other_product;
                break;

        }
        return resId;
    }

    /**
     * Must mirror getLayoutResId case by case, because each holder looks up view ids that exist
     * only in its matching layout.
     */
    @Override
    public Class<? extends EfficientViewHolder<? extends MainXLAppCenterFragment.AppProduct>> getViewHolderClass(int viewType) {

        Class<? extends EfficientViewHolder<? extends MainXLAppCenterFragment.AppProduct>> baseViewHolderClass = null;

        switch (viewType) {
            case MainXLAppCenterFragment.APP_FILTER_TOP:
                baseViewHolderClass = AppFilterHolder.class;
                break;
            case MainXLAppCenterFragment.MAGIC_WORK_APP:
            case MainXLAppCenterFragment.SYNC_LESSON_APP:
                baseViewHolderClass = ProductViewHolder.class;
                break;
            case MainXLAppCenterFragment.APP_FILTER_HEAD:
                baseViewHolderClass = AppHeadHolder.class;
                break;
            default:
                baseViewHolderClass = OtherAppViewHolder.class;
                break;
        }
        return baseViewHolderClass;
    }


    /**
     * Binds a card for an app outside the two product types, greying it out when the app is marked
     * as not supported on the phone.
     */
    public class OtherAppViewHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public OtherAppViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
            if (data != null && data.getProductApp() != null) {
                RE_ProductList.ProductListBean bean = data.getProductApp();

                // The intro is set here first so that the unsupported branch below can overwrite
                // it with its own message. Other apps keep the text set here.
                setText(R.id.product_name, bean.getAppName());
                setText(R.id.product_intro, bean.getAppIntro());
                if (APP_NOT_SUPPORT.equals(bean.getSupportType())) {
                    // Both branches set both backgrounds. A recycled view therefore never keeps
                    // the grey colors from an earlier unsupported app.
                    setBackgroundColor(R.id.content_bg, getContext().getResources().getColor(R.color.colore0e0e0));
                    setBackgroundColor(R.id.other_app_img, getContext().getResources().getColor(R.color.colorCCCCCC));
                    setText(R.id.product_intro, "请在电脑打开，暂不支持手机");
                } else {
                    setBackgroundColor(R.id.content_bg, getContext().getResources().getColor(R.color.white));
                    setBackgroundColor(R.id.other_app_img, getContext().getResources().getColor(R.color.color5793f3));
                }
                ImageView iv = (ImageView) findViewByIdEfficient(R.id.other_app_img);
                // An app with no icon URL gets the bundled speak icon instead of a network image.
                if (!TextUtils.isEmpty(bean.getAppIcon())) {
                    ImageManager.bindImage(iv, bean.getAppIcon());
                } else {
                    iv.setImageResource(R.mipmap.ic_app_center_speak);
                }
            }
        }
    }

    /**
     * Ignores its data and only wires the store entry. The cast means the holder's context must be
     * an Activity, or the click throws.
     */
    public class AppFilterHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public AppFilterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
            TextView tvTopView = (TextView) findViewByIdEfficient(R.id.tv_app_store);

            // A new listener is attached on every bind. It replaces the previous one, so only one
            // is active at a time.
            tvTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MagicStoreActivity.show((Activity) getContext());
                }
            });
            UIUtils.trySetRippleBg(tvTopView);

        }
    }


    /**
     * Shows the activity banner and sizes the view to the image's aspect ratio. It looks in
     * XLCacheManager first and loads from the network only on a cache miss.
     */
    public class AppHeadHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public AppHeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
            final RatioImageView imageView = (RatioImageView) findViewByIdEfficient(R.id.iv_challenge_in);
            if (data != null) {
                final M_Activities m_activities = data.getM_Activities();
                if (m_activities != null && !TextUtils.isEmpty(m_activities.getRootPicUrl())) {
                    Bitmap bitmap = XLCacheManager.getAsBitmap(m_activities.getRootPicUrl());
                    if (bitmap != null) {
                        // The ratio is width over height. For example, a 750×300 bitmap gives 2.5.
                        imageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // On a cache miss the image loads asynchronously and is stored under its
                        // URL, so later binds hit the cache. A failed load leaves the view
                        // unchanged.
                        ImageManager.loadDrawable(getContext(), m_activities.getRootPicUrl(), new ILoadingCallback() {
                            @Override
                            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                                if (bitmap != null) {
                                    XLCacheManager.putAsync(m_activities.getRootPicUrl(), bitmap);
                                    if (imageView != null) {
                                        imageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Binds a magic-work or sync-lesson product card. Items with no product data are skipped,
     * leaving the recycled view as it was.
     */
    public class ProductViewHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {


        public ProductViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
            if (data == null) {
                return;
            }
            final RE_ProductList.ProductListBean bean = data.getProductApp();
            if (bean == null) {
                return;
            }

            // Parents and students see their own progress. Any other role, such as teacher, goes
            // to setTeacherData.
            boolean showScore = LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent();

            //应用信息
            setText(R.id.product_app_type_tag, bean.getAppName());
            //产品信息
            String productName = bean.getProductName();

            setText(R.id.product_name, productName);

            setVisible(R.id.student_score_layout, showScore);

            // Always made visible, then given either the cover URL or the default icon, so a
            // recycled row never shows a stale cover.
            setVisible(R.id.statistics_icon, true);
            if (!TextUtils.isEmpty(bean.getCover())) {

                ImageManager.bindImage(getContext(), (ImageView) findViewByIdEfficient(R.id.statistics_icon), bean.getCover(), mImageOption);
            } else {
                setImageResource(R.id.statistics_icon, R.mipmap.icon_product_default);
            }
            View productNameView = findViewByIdEfficient(R.id.product_name);
            // Padding is reset on every bind because recycled rows are reused across products. The
            // status-tag cases in setStudentData set the same zero padding again.
            productNameView.setPadding(0, 0, 0, 0);

            if (showScore) {
                // The teacher views are hidden explicitly because this holder may earlier have
                // been bound in teacher mode.
                setVisible(R.id.teacher_score_layout, false);
                setVisible(R.id.teacher_no_score, false);
                setStudentData(bean);
            } else {
                setTeacherData(bean);
            }
        }

        /**
         * Shows the class score layout when the practice head count, converted with
         * toIntForServer, is above zero. Otherwise it shows the no-score view instead.
         */
        private void setTeacherData(RE_ProductList.ProductListBean bean) {
            //有学生练习
            if (ConvertUtil.toIntForServer(bean.getPrcPeopleNum()) > 0) {
                setVisible(R.id.teacher_score_layout, true);
                setVisible(R.id.teacher_no_score, false);
                MagicWorkScoresLayout layout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.teacher_score_layout);
                // On narrow screens the side margins are cleared, matching the smaller 99dp taken
                // off mScoreContainerWidth. On wide screens the margins from the layout stay.
                if (!isOverWidth) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layout.setLayoutParams(layoutParams);
                }

                // The last argument is true in the teacher call. MagicLessonAdapter's teacher call
                // passes no flag.
                layout.bindView(bean.getSyncClassScoreDtos(), mScoreContainerWidth, mScoreContainerHeight, true);
            } else {
                //无学生做
                setVisible(R.id.teacher_score_layout, false);
                setVisible(R.id.teacher_no_score, true);
            }
        }

        private void setStudentData(RE_ProductList.ProductListBean bean) {
            //设置右上角标签
            View productNameView = findViewByIdEfficient(R.id.product_name);
            // buyFlag "1" hides the tag, and "3", "2" and "4" show the tryout, buy and overdue
            // icons. A null flag or any other value skips the switch, so the tag keeps whatever
            // state the recycled view had.
            if (bean.getBuyFlag() != null) {
                switch (bean.getBuyFlag()) {
                    case SEMESTER_ONE:
                        setVisible(R.id.statistics_status, false);
                        break;
                    case "3":
                        setVisible(R.id.statistics_status, true);
                        setImageResource(R.id.statistics_status, R.mipmap.icon_product_tryout);
                        productNameView.setPadding(0, 0, 0, 0);
                        break;
                    case "2":
                        setVisible(R.id.statistics_status, true);
                        setImageResource(R.id.statistics_status, R.mipmap.icon_product_buy);
                        productNameView.setPadding(0, 0, 0, 0);
                        break;
                    case "4":
                        setVisible(R.id.statistics_status, true);
                        setImageResource(R.id.statistics_status, R.mipmap.icon_product_overdue);
                        productNameView.setPadding(0, 0, 0, 0);
                        break;
                    default:
                        break;
                }
            }

            // 到期时间
            if (!TextUtils.isEmpty(bean.getOutDateTime())) {
                // outDateTime is formatted with the pattern yyyy-MM-dd. When it is empty the tip
                // is hidden instead.
                String time = "到期时间：" + DateTimeUtil.longToDateStr(bean.getOutDateTime(), "yyyy-MM-dd");
                setText(R.id.overdue_tip, time);
                setVisible(R.id.overdue_tip, true);
            } else {
                setVisible(R.id.overdue_tip, false);
            }
            //进度条有做题人数展示
            HorizontalProgressBar horizontalProgressBar = (HorizontalProgressBar) findViewByIdEfficient(R.id.practice_status_progress);
            // The bar gets converted integers, while the label below joins the raw strings. For
            // example, doneCount "3" and lessonCount "10" give "3 / 10课程已练习" and a bar three
            // tenths full.
            horizontalProgressBar.setMax(ConvertUtil.toIntForServer(bean.getLessonCount()));
            horizontalProgressBar.setValue(ConvertUtil.toIntForServer(bean.getDoneCount()));

            setText(R.id.product_had_practiced, bean.getDoneCount() + " / " + bean.getLessonCount() + "课程已练习");

            //添加最后练习课程
            if (TextUtils.isEmpty(bean.getLastPrcLessonTime()) || TextUtils.isEmpty(bean.getLastPrcLessonName())) {
                setVisible(R.id.last_practice_time, false);
            } else {
                setVisible(R.id.last_practice_time, true);
                String lastPrcLessonName = bean.getLastPrcLessonName();
                // The name is wrapped in parentheses unless it already starts with "(". For
                // example, "Unit 1" becomes "(Unit 1)".
                if (!TextUtils.isEmpty(lastPrcLessonName) && !lastPrcLessonName.startsWith("(")) {
                    lastPrcLessonName = "(" + lastPrcLessonName + ")";
                }
                setText(R.id.last_practice_time, "最后练习：" + bean.getLastPrcLessonTime() + " " + lastPrcLessonName);
            }
        }
    }
}
