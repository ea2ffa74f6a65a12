/*
 * Shows the banner items returned for the space type and space id passed in the Intent, with a
 * span of 2 for the first item and a hand-drawn shadow under each visible card. initParams stores
 * the two extras, and bindDatas sends them through getBannerStore to the recycler helper, which
 * receives the banner list or the error. The response wrapper is kept so that a tap can pass its
 * getItgNum() on to BannerDetailActivity. Pull-to-refresh, error reload and an OK result for
 * request code 1000 all run the same query again.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BannerStoreAdapter;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;

public class BannerMallActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_STYPE = "param_stype";
    public static final String PARAM_SPACEID = "param_spaceid";
    private BannerStoreAdapter mStoreAdapter;
    private XLRecyclerView mRecyclerView;

    private String mStype;
    private String mSpaceId;
    /**
     * Set only by a successful response that has a non-null wrapper, and read by onItemClick, so a
     * click relies on at least one such response having arrived.
     */
    private RE_BannerStore.WrapperBean mBannerBean;

    private XLRecyclerViewHelper mHelper;

    public static void show(@NonNull Context context, @NonNull String stype, @NonNull String spaceId) {
        Intent intent=new Intent(context, BannerMallActivity.class);
        intent.putExtra(PARAM_STYPE,stype);
        intent.putExtra(PARAM_SPACEID,spaceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_mall);
        StatusBarUtil.setTransparent(this,bindView(R.id.action_bar_banner_mall_title));
    }

    @Override
    protected void initParams() {
        Intent intent=getIntent();
        mStype=intent.getStringExtra(PARAM_STYPE);
        mSpaceId=intent.getStringExtra(PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        mRecyclerView =(XLRecyclerView) bindView(R.id.rv_banner);
        mStoreAdapter=new BannerStoreAdapter();
        mRecyclerView.setAdapter(mStoreAdapter);
        mStoreAdapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.addItemDecoration(new DividerDecoration());
        mRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

		// The helper is built after the adapter and listeners are wired, and every query and its
		// outcome go through it.
		mHelper= new XLRecyclerViewHelper(mRecyclerView, mStoreAdapter, this);

        // 第一项占满两列
        mStoreAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (i == 0) {
                    return 2;
                }
                return 1;
            }
        });
    }

    @Override
    public void bindDatas() {
        getBannerStore();
    }

    private void getBannerStore() {
		// Uses mStype and mSpaceId as initParams stored them, so those extras must be read before
		// the first bindDatas.
		mHelper.query(Api.ready.getBannerStore(mStype,mSpaceId) , new ReqCallBackV2<RE_BannerStore>() {
			@Override
			public void onReqSuccess(RE_BannerStore result) {
                // A missing wrapper is passed to the helper as a success with null data, and
                // mBannerBean keeps whatever it held before.
                if (result.getWrapper() == null) {
					mHelper.handleDataSuccess(null);
                    return;
                }
				mHelper.handleDataSuccess(result.getWrapper().getBanners());
                mBannerBean = result.getWrapper();
            }

			@Override
			public void onReqFailed(String errorCode, String errorMessage) {
				mHelper.handleDataFail(errorCode,errorMessage);
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this page as well when the returned extras contain "result_close", and reloads
        // the list otherwise; other request codes and cancelled results go to the superclass.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("result_close")) {
                finish();
            } else {
                bindDatas();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Passes the tapped item together with the getItgNum() of the most recently stored wrapper
        // and the same space type and id.
        BannerDetailActivity.show(this,mStoreAdapter.getItem(position),mBannerBean.getItgNum(),mStype,mSpaceId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        bindDatas();
    }

    /**
     * Adds 15dp below every item. Position 0 gets no side offset, odd positions get 7dp on the
     * right and even positions get 7dp on the left, so positions 1 and 2 placed side by side end
     * up 7 + 7 = 14dp apart.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        final int bottomOffset = DisplayUtil.dip2px(15);
        final int hOffset = DisplayUtil.dip2px(7);
        final ShadowHelper mShadowHelper = new ShadowHelper();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomOffset;
            // A view that is no longer bound returns NO_POSITION (-1), and -1 % 2 is -1, so such a
            // view takes the right-hand offset.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                return;
            }
            // 处理左右两边的间隔
            if (pos % 2 == 0) {
                outRect.left = hOffset;
            } else {
                outRect.right = hOffset;
            }
        }

        /**
         * ItemDecoration.onDraw runs before the item views are drawn, so the shadows land beneath
         * the cards. GridLayoutManager is a subclass of LinearLayoutManager, so grids take the
         * first branch. If either end of the visible range is NO_POSITION, nothing is drawn.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager iLayoutManager = null;
            LinearLayoutManager linearLayoutManager = null;
            int start = 0;
            int end = 0;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                iLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                start = iLayoutManager.findFirstVisibleItemPosition();
                end = iLayoutManager.findLastVisibleItemPosition();
                if (start == RecyclerView.NO_POSITION || end == RecyclerView.NO_POSITION) {
                    iLayoutManager = null;
                }
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
                start = linearLayoutManager.findFirstVisibleItemPosition();
                end = linearLayoutManager.findLastVisibleItemPosition();
                if (start == RecyclerView.NO_POSITION || end == RecyclerView.NO_POSITION) {
                    linearLayoutManager = null;
                }
            }
            RecyclerView.LayoutManager layoutManager = iLayoutManager;
            if (iLayoutManager == null) {
                layoutManager = linearLayoutManager;
            }
            if (layoutManager == null) {
                return;
            }
            // Skips drawing while the adapter holds no data, for example when only an empty or
            // error view is showing.
            if (mStoreAdapter.getDataSize() > 0) {
                for (int i = start; i <= end; i++) {
                    View child = null;
                    child = layoutManager.findViewByPosition(i);
                    mShadowHelper.drawShadow(c, child);
                }
            }
        }
    }

    /**
     * Builds a single quarter-ring path for the top-left corner, plus two gradient paints, once.
     * drawShadow reuses them for all four corners by translating and rotating the canvas.
     */
    private static class ShadowHelper{
        /**
         * Black at alpha 0x37, fading to black at alpha 0x03 at the outer edge of the shadow.
         */
        final int shadowStartColor = 0x37000000;
        final int shadowEndColor = 0x03000000;
        final int cornerRadius = (int) (DisplayUtil.dip2px(6) + .5f);
        final int shadowSize = DisplayUtil.dip2px(5);

        final Rect tmpRect = new Rect();
        Paint cornerShadowPaint;
        Paint edgeShadowPaint;
        Path cornerShadowPath;

        ShadowHelper() {
            cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            cornerShadowPaint.setStyle(Paint.Style.FILL);
            // The copy keeps the fill style and dithering. Anti-aliasing is turned off only for
            // the straight edge strips.
            edgeShadowPaint = new Paint(cornerShadowPaint);
            edgeShadowPaint.setAntiAlias(false);

            float edgeShadowTop = -cornerRadius - shadowSize;
            // The inner circle has radius cornerRadius and the outer circle has radius
            // cornerRadius + shadowSize, both centred on the origin, which becomes the corner's
            // arc centre when drawing.
            RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);

            RectF shadowBounds = new RectF(innerBounds);
            shadowBounds.inset(-shadowSize, -shadowSize);
            cornerShadowPath = new Path();
            cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
            // The path starts at (-r, 0), runs out to (-r-s, 0), follows the outer arc up to (0,
            // -r-s) and comes back along the inner arc to (-r, 0). With EVEN_ODD fill this gives
            // the quarter ring in the upper-left quadrant.
            cornerShadowPath.moveTo(-cornerRadius, 0.0f);
            cornerShadowPath.rLineTo(-shadowSize, 0.0f);
            cornerShadowPath.arcTo(shadowBounds, 180.0f, 90.0f, false);
            cornerShadowPath.arcTo(innerBounds, 270.0f, -90.0f, false);
            cornerShadowPath.close();

            // The colour holds until 60% of the radius and then fades. With r = 6dp and s = 5dp,
            // 0.6 × 11 = 6.6dp, just outside the inner 6dp edge, so the fade covers the ring.
            cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize, new int[]{shadowStartColor, shadowStartColor, shadowEndColor}, new float[]{0.0f, 0.6f, 1.0f}, Shader.TileMode.CLAMP));

            // With r = 6dp and s = 5dp the gradient runs from y = -1 to y = -11. The 0.5 stop
            // lands at y = -6, which is -r, so the strip stays solid up to the card edge and fades
            // across the shadow band, matching the corner.
            edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize, 0, edgeShadowTop, new int[]{shadowStartColor, shadowStartColor, shadowEndColor}, new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        }

        /**
         * For each side, the canvas is saved, the origin is moved to that corner's arc centre
         * inset by padding from the child bounds, and the canvas is rotated so the path's
         * upper-left quadrant faces outward (0° top-left, 90° top-right, 180° bottom-right, 270°
         * bottom-left). The corner is drawn and then the edge strip along +x, of length width or
         * height minus 2 × padding.
         */
        private void drawShadow(Canvas canvas, View child) {
            // This is integer division before widening, so an odd shadowSize such as 13px gives 6,
            // not 6.5.
            float shadowDxFix  = shadowSize / 2;
            float padding = cornerRadius + shadowDxFix;
            tmpRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            int rightSave = canvas.save();
            canvas.translate(tmpRect.left + padding, tmpRect.top + padding);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, -cornerRadius - shadowSize, tmpRect.width() - 2 * padding, -cornerRadius, edgeShadowPaint);
            // Restoring after each pass stops the translations and rotations from piling up across
            // corners and across children.
            canvas.restoreToCount(rightSave);

            rightSave = canvas.save();
            canvas.translate(tmpRect.right - padding, tmpRect.bottom - padding);
            canvas.rotate(180f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, -cornerRadius - shadowSize, tmpRect.width() - 2 * padding, -cornerRadius + shadowSize, edgeShadowPaint);
            canvas.restoreToCount(rightSave);

            rightSave = canvas.save();
            canvas.translate(tmpRect.left + padding, tmpRect.bottom - padding);
            canvas.rotate(270f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0f, -cornerRadius - shadowSize, tmpRect.height() - 2 * padding, -cornerRadius, edgeShadowPaint);
            canvas.restoreToCount(rightSave);

            rightSave = canvas.save();
            canvas.translate(tmpRect.right - padding, tmpRect.top + padding);
            canvas.rotate(90f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0f, -cornerRadius - shadowSize, tmpRect.height() - 2 * padding, -cornerRadius, edgeShadowPaint);
            canvas.restoreToCount(rightSave);
        }
    }
}
