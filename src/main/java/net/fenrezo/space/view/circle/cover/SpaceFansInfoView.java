/*
 * Shows up to three labelled counters in a row, each drawn by an Item that configItem supplies.
 * bindData fills the configured slots in order and hides the rest. updateLine then shows the
 * divider children tagged "line" only between visible entries. The fans and attention items make
 * their slot clickable and open FocusOnActivity, while the other items leave it disabled.
 * configItem must run before bindData; otherwise all three slots are hidden.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FocusOnActivity;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.SpaceUtils;

public class SpaceFansInfoView extends LinearLayout {

    /**
     * Tag that marks divider children. The tag is compared through String.valueOf, so a null tag
     * becomes "null" and never matches.
     */
    private static final String LINE_TAG = "line";
    /**
     * Number of text slots in the layout, and also the limit on how many items are used.
     */
    private static final int COUNT = 3;
    /**
     * Number of entries of mItemHandler in use: items.length capped at COUNT, or 0 when null is
     * passed.
     */
    private int mItemSize = 0;
    private TextView mTvCollection[];
    private Item[] mItemHandler;

    public SpaceFansInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_view_fans_info, this);
        TextView tv1 = (TextView) findViewById(R.id.tv_one);
        UIUtils.trySetRippleBg(tv1, R.drawable.selector_white_gray);
        // Slots start out not clickable. setOnClickListener in the fans and attention items makes
        // them clickable again.
        tv1.setClickable(false);
        TextView tv2 = (TextView) findViewById(R.id.tv_two);
        UIUtils.trySetRippleBg(tv2, R.drawable.selector_white_gray);
        tv2.setClickable(false);
        TextView tv3 = (TextView) findViewById(R.id.tv_three);
        UIUtils.trySetRippleBg(tv3, R.drawable.selector_white_gray);
        tv3.setClickable(false);

        mTvCollection = new TextView[]{tv1, tv2, tv3};
    }

    /**
     * Keeps a reference to the given array. Items past the third are ignored, e.g. five items give
     * mItemSize 3, and null clears the setup.
     */
    public void configItem(Item... items) {
        mItemSize = 0;
        this.mItemHandler = null;
        if (items != null) {
            this.mItemHandler = items;
            mItemSize = items.length;
            if (mItemSize > COUNT) {
                mItemSize = COUNT;
            }
        }
    }

    public void bindData(Re_Space.WrapperBean spaceBean) {
        // i carries over into the second loop, so slots from mItemSize up to COUNT get hidden;
        // e.g. two items show slots 0 and 1 and hide slot 2.
        int i = 0;
        for (; i < mItemSize; i++) {
            // Each slot starts disabled. The clickable items enable it again in their own
            // bindData.
            mTvCollection[i].setEnabled(false);
            mTvCollection[i].setVisibility(VISIBLE);
            mItemHandler[i].bindData(mTvCollection[i], spaceBean);
        }
        for (; i < COUNT; i++) {
            mTvCollection[i].setVisibility(GONE);
        }
        updateLine();
    }

    /**
     * Walks the children in order, hiding each divider and remembering the latest one. A visible
     * text view shows the remembered divider only if an earlier visible view exists. For the
     * children visible, line, gone, line, visible, the first line stays hidden and the second is
     * shown.
     */
    private void updateLine() {
        int childCount = getChildCount();
        View lastShow = null;
        boolean hasParent = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (CommonUtil.equals(LINE_TAG, String.valueOf(child.getTag()))) {
                child.setVisibility(GONE);
                lastShow = child;
                continue;
            }

            if (child.getVisibility() == VISIBLE) {
                if (lastShow != null && hasParent) {
                    lastShow.setVisibility(VISIBLE);
                }
                hasParent = true;
            }
        }
    }

    private static final class StudentItem extends Item {
        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean data) {
            setCount(tvItem, "学生", data.getStudentNumber());

        }
    }

    private static final class TeacherItem extends Item {
        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean data) {
            setCount(tvItem, "教师", data.getTeacherNumber());
        }
    }

    private static final class DynamicItem extends Item {
        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean data) {
            setCount(tvItem, "动态", data.getDcount());
        }
    }

    /**
     * Keeps the last bound bean, so that a click passes its fans count, id, creator id and type.
     */
    private static final class FansItem extends Item implements View.OnClickListener {
        private Re_Space.WrapperBean spaceBean;

        @Override
        public void onClick(View v) {
            FocusOnActivity.startByFans(v.getContext(), spaceBean.getFcount(), spaceBean.getId(), spaceBean.getCreateUserId(), spaceBean.getType());
        }

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean data) {
            // The label comes from SpaceUtils and depends on the space type.
            setCount(tvItem, SpaceUtils.getMemberFans(data.getType()), data.getFcount());
            tvItem.setEnabled(true);
            tvItem.setOnClickListener(this);
            this.spaceBean = data;

        }
    }

    /**
     * Same pattern as FansItem, but a click opens the attention list with the attention count.
     */
    private static final class AttentionItem extends Item implements View.OnClickListener {
        private Re_Space.WrapperBean spaceBean;

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean data) {
            setCount(tvItem, "关注", data.getAttentionCount());
            tvItem.setEnabled(true);
            tvItem.setOnClickListener(this);
            this.spaceBean = data;
        }

        @Override
        public void onClick(View v) {
            FocusOnActivity.startByFocus(v.getContext(), spaceBean.getAttentionCount(), spaceBean.getId(), spaceBean.getCreateUserId());
        }
    }


    /**
     * The private constructor limits subclasses to the nested ones in this file. Instances come
     * from the static factories below.
     */
    public static abstract class Item {
        private Item() {

        }

        void setCount(TextView tvItem, String topic, String countString) {
            // The count is converted by ConvertUtil.toMillionCount, then shown as the label, two
            // &nbsp entities and the count wrapped in black colour HTML.
            String countMillionString = ConvertUtil.toMillionCount(countString);
            tvItem.setText(HtmlUtil.fromHtml(topic + "&nbsp&nbsp" + HtmlUtil.wrapColor(countMillionString, "#000000")));
        }

        abstract void bindData(TextView tvItem, Re_Space.WrapperBean data);

        public static Item student() {
            return new StudentItem();
        }

        public static Item teacher() {
            return new TeacherItem();
        }

        public static Item dynamic() {
            return new DynamicItem();
        }

        public static Item fans() {
            return new FansItem();
        }

        public static Item attention() {
            return new AttentionItem();
        }
    }

}
