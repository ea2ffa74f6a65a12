/*
 * Card that summarizes an activity: picture, topic, start time, address, participant description
 * and a join-state line. The constructor inflates the layout once and caches the child views.
 * bindData fills them, and a null activity leaves them as they were. CircleActivityView creates
 * this card and writes to its children itself, looking them up by the same ids.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class CircleActivityContentView extends LinearLayout {

    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    ImageView mImageView;

    public CircleActivityContentView(Context context) {
        this(context, null);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_circle_act, this);
        mTvTopic = (TextView) findViewById(R.id.tv_act_topic);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvCheck = (TextView) findViewById(R.id.tv_check_detail);
        mImageView = (ImageView) findViewById(R.id.iv_act);
    }

    public void bindData(M_ActivityBean activity) {
        if (activity == null) {
            return;
        }
        // On every bind, the picture is forced to full width, a fixed 120 dp height and zero
        // margins, replacing whatever params it had.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(120));
        layoutParams.setMargins(0, 0, 0, 0);
        mImageView.setLayoutParams(layoutParams);
        // An empty or null picture URL skips loading, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(activity.getPicture())) {
            ImageManager.bindImage(mImageView, activity.getPicture());
        }
        mTvTopic.setText(activity.getTopic());
        mTvTime.setText(DateTimeUtil.longToDateStr(activity.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        mTvAddress.setText(TextUtils.isEmpty(activity.getAddress()) ? "无"
                : activity.getAddress());
        // Left gravity is reapplied on every bind, regardless of the state shown below.
        mTvCheck.setGravity(Gravity.LEFT);
        mTvJoin.setText(activity.getUserDescription());

        // The ended state takes precedence over the join state. When the activity has not ended,
        // isJoin 0 means not joined and shows blue text with no icon. A value of 1 means joined, 2
        // means pending review, and any other value blanks the line. Every branch sets both the
        // text color and the compound drawables, so a rebound card never keeps the previous icon
        // or color.
        if (CommonUtil.isOne(activity.getStale())) {
            //活动已经结束
            mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
            mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
            mTvCheck.setText("已结束");
            mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
        } else {
            if (CommonUtil.isZero(activity.getIsJoin())) {
                //未参加
                mTvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvCheck.setText("未参加");
                mTvCheck.setTextColor(getResources().getColor(R.color.color1567f0));
            } else {
                // Gray text and 8 dp icon padding are shared by all the non-zero join states and
                // are set once before the states split.
                mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
                mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                if (CommonUtil.isOne(activity.getIsJoin())) {
                    //已参加
                    mTvCheck.setText("已参加");
                    mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
                } else if (TextUtils.equals("2", activity.getIsJoin())) {
                    //待审核
                    mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_grey_clock, 0, 0, 0);
                    mTvCheck.setText("待审核");
                } else {
                    mTvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvCheck.setText("");
                }
            }
        }

    }
}
