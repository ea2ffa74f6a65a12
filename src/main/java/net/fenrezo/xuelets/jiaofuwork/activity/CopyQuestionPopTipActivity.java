/*
 * Shows a dialog-style screen where the user picks one lesson from a list and then copies a
 * question into it. start turns the lesson list into a JSON string and passes it with the book id,
 * question id and book description. initParams rebuilds these values and closes the screen at once
 * if the list is empty. Tapping the spinner text opens a popup list whose size comes from
 * measuring every item. Choosing an item stores it in mSelectItem and refreshes the labels. The
 * positive button needs a selection before it passes book id, lesson id and question id to
 * JiaoFuHelper.copyQuestion.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;

public class CopyQuestionPopTipActivity extends XLBaseActivity {

    private List<M_Lesson> mDatas;

    /**
     * Stays null until a popup item is chosen. While null, the positive button only shows a toast
     * and updateUI shows the placeholder text.
     */
    private M_Lesson mSelectItem;

    private static final String PARAM_DATAS = "PARAM_DATAS";

    private static final String PARAM_BOOKID = "PARAM_BOOKID";

    private static final String PARAM_QUEID = "PARAM_QUEID";

    private static final String PARAM_BOOKDESC = "PARAM_BOOKDESC";

    private String mQueId;

    private String mBookDesc;

    private String mBookId;

    private TextView mBtnPositive;

    /**
     * Shadow margin in pixels, converted from dp once when the class loads. Twice this value is
     * added to the measured content height and width when the popup is sized.
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);


    /**
     * The lessons travel as a JSON string and are rebuilt in initParams. alphaTrans here pairs
     * with alphaTransOut in finish.
     */
    public static void start(XLBaseActivity activity, List<M_Lesson> datas, String mBookId, String mQueId, String bookDesc) {
        Intent intent = new Intent(activity, CopyQuestionPopTipActivity.class);
        intent.putExtra(PARAM_DATAS, JsonUtil.objectToJson(datas));
        intent.putExtra(PARAM_BOOKID, mBookId);
        intent.putExtra(PARAM_QUEID, mQueId);
        intent.putExtra(PARAM_BOOKDESC, bookDesc);
        activity.startActivity(intent);
        alphaTrans(activity);
    }

    private TextView mTvUnitSpinner;

    /**
     * Space between the spinner's bottom edge and the screen bottom. It is computed on the first
     * popup open and then cached, and 0 means it is not computed yet.
     */
    private int mMaxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.hw_activity_unit_copy_ques);
    }

    @Override
    protected void initParams() {
        mDatas = JsonUtil.jsonToArray(getIntent().getStringExtra(PARAM_DATAS), M_Lesson.class);
        // A missing, unparsable or empty lesson list closes the screen, and the remaining extras
        // are not read.
        if (CommonUtil.isEmpty(mDatas)) {
            finish();
            return;
        }
        mBookId = getIntent().getStringExtra(PARAM_BOOKID);
        mQueId = getIntent().getStringExtra(PARAM_QUEID);
        mBookDesc = getIntent().getStringExtra(PARAM_BOOKDESC);
    }

    @Override
    protected void initViews() {
        TextView tvBookDesc = (TextView) findViewById(R.id.tv_book_desc);
        // Clicks on the root view and the negative button reach the final finish() in onClick. The
        // pop container is registered only so it consumes its own taps, which keeps a tap inside
        // the dialog from closing it.
        getRootView().setOnClickListener(this);
        findViewById(R.id.layout_pop_container).setOnClickListener(this);
        findViewById(R.id.negative_btn).setOnClickListener(this);
        mBtnPositive = (TextView) findViewById(R.id.positive_btn);
        mBtnPositive.setOnClickListener(this);

        mTvUnitSpinner = (TextView) findViewById(R.id.tv_unit_spinner);
        mTvUnitSpinner.setOnClickListener(this);

        // Runs before any selection, so the spinner shows the placeholder and the positive button
        // shows its dimmed colour.
        updateUI();

        UIUtils.trySetRippleBg(mTvUnitSpinner, findViewById(R.id.negative_btn), mBtnPositive);

        tvBookDesc.setText(mBookDesc);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Absorbs taps on the dialog body so they do not fall through to finish().
        if (id == R.id.layout_pop_container) {
            return;
        }
        if (id == R.id.positive_btn) {
            // Without a selection the toast is the only effect and the screen stays open.
            if (mSelectItem != null) {
                onConfirmOk();
            } else {
                ToastUtil.xToast("请选择课程");
            }
            return;
        }
        if (id == R.id.tv_unit_spinner) {
            showUnitSpinner();
            return;
        }
        finish();
    }

    private void onConfirmOk() {
        JiaoFuHelper.copyQuestion(this, mBookId, mSelectItem.getLessonid(), mQueId, true);
    }

    private void showUnitSpinner() {
        Rect bounds = UIUtils.getViewBoundsOnScreen(mTvUnitSpinner);

        // Example: with a screen height of 1920 and a spinner bottom of 600, mMaxHeight becomes
        // 1320. If the result is 0 or negative, no height cap applies below.
        if (mMaxHeight == 0) {
            mMaxHeight = DisplayUtil.getScreenHeight() - bounds.bottom;
        }

        View contentLayout = LayoutInflater.from(this).inflate(R.layout.hw_copy_ques_pop_list, null);
        final PopupWindow popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(net.fenrezo.android.common.R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        // The popup is focusable and touchable outside, and it has a non-null background drawable,
        // so a touch outside dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        XLRecyclerView recyclerView = (XLRecyclerView) contentLayout.findViewById(R.id.rv_pop_list);

        JiaoFuQuestionAdapter adapter = new JiaoFuQuestionAdapter();
        adapter.addAll(mDatas);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // Position i indexes mDatas directly because the adapter was filled with this same
                // list in the same order.
                mSelectItem = mDatas.get(i);
                popupWindow.dismiss();
                updateUI();
            }
        });

        // The width and height are set explicitly from measured items rather than left as
        // WRAP_CONTENT.
        int[] contentSize = measureContentWidth(adapter);

        // Example: content width 200 with SHADOW_X 30 gives 260. If the spinner is 300 wide, the
        // popup takes 300, so it is never narrower than the spinner.
        popupWindow.setWidth(Math.max(contentSize[0] + 2 * SHADOW_X, bounds.width()));
        // Example: items totalling 1400 plus a shadow of 2×24 give 1448, which exceeds an
        // mMaxHeight of 1320, so the height is capped at 1320.
        if (mMaxHeight > 0 && mMaxHeight < contentSize[1] + 2 * SHADOW_Y) {
            popupWindow.setHeight(mMaxHeight);
        } else {
            popupWindow.setHeight(contentSize[1] + 2 * SHADOW_Y);
        }

        PopWindowUtils.safePopWindow(this, mTvUnitSpinner, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // The drop-down is shifted up by SHADOW_Y, the same top shadow margin that was
                // added to the height.
                popupWindow.showAsDropDown(mTvUnitSpinner, 0, -SHADOW_Y);
            }
        });
    }

    // Returns the widest item width and the summed height of all adapter items
    private int[] measureContentWidth(RecyclerView.Adapter adapter) {
        // An empty adapter returns {0, 0}.
        int maxWidth = 0;
        int totalHeight = 0;
        RecyclerView.ViewHolder holder = null;
        int lastType = 0;
        FrameLayout parent = null;
        // UNSPECIFIED specs let each item report its natural size without a constraint from its
        // parent.
        int parentSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
            int type = adapter.getItemViewType(i);
            // One holder is reused for consecutive items of the same view type and is recreated
            // when the type changes. lastType starts at 0, so a first item of type 0 still gets a
            // holder through the null check below.
            if (type != lastType) {
                holder = null;
                lastType = type;
            }
            if (parent == null) {
                // The FrameLayout is created lazily and only serves as the parent argument for
                // createViewHolder. It is never shown.
                parent = new FrameLayout(this);
            }
            if (holder == null) {
                holder = adapter.createViewHolder(parent, type);
            }
            adapter.bindViewHolder(holder, i);

            View view = holder.itemView;
            view.measure(parentSpec, childSpec);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            if (w > maxWidth) {
                maxWidth = w;
            }
            // Heights are summed while widths keep only the maximum. Example: items of 100×40 and
            // 180×40 give {180, 80}.
            totalHeight += h;
        }

        int[] contentSize = new int[2];
        contentSize[0] = maxWidth;
        contentSize[1] = totalHeight;
        return contentSize;
    }

    /**
     * Called once from initViews and again after each popup selection.
     */
    private void updateUI() {
        if (mSelectItem == null) {
            mTvUnitSpinner.setText("请选择课程");
            mTvUnitSpinner.setTextColor(getResources().getColor(R.color.color999999));
            // A fixed semi-transparent colour gives a dimmed look, but the button stays clickable
            // and onClick does the gating.
            mBtnPositive.setTextColor(Color.parseColor("#804285f4"));
        } else {
            mTvUnitSpinner.setText(mSelectItem.getLessonname());
            mTvUnitSpinner.setTextColor(getResources().getColor(R.color.color212121));
            mBtnPositive.setTextColor(getResources().getColor(R.color.color_blue_light));
        }
    }

    @Override
    public void finish() {
        // Every exit path runs through here, including the early finish in initParams and the
        // popup-free close paths in onClick.
        super.finish();
        alphaTransOut();
    }
}
