/*
 * Draws a large island with up to six subject island slots, choosing a layout by subject count and
 * forwarding taps to an ISubjectIslandClick listener. bindSubjectView re-inflates through bindView
 * only when the number of collected slot views differs from the data count, then bindLandData
 * fills the slots in order and tags each with its DTO. onClick uses that tag to tell island taps
 * apart, and taps on the big island image go to a separate callback.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;

public class BigLandLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Matches the six slot ids that bindView looks up.
     */
    private final int MAX_ISLAND_COUNT = 6;
    private ImageView mIvBigLand;
    private ISubjectIslandClick mISubjectIslandClick;

    public BigLandLayout(Context context) {
        super(context);
        initVew();
    }


    public BigLandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVew();
    }


    public BigLandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVew();
    }

    private void initVew() {
        bindView(R.layout.lr_layout_big_land_default);
    }


    private List<SubjectIsLandView> mSubjectLandArray = new ArrayList<>();

    private void bindLandData(List<RE_SubjectIslandList.SubjectIslandDTO> data) {
        SubjectIsLandView subjectIsLandView;
        RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO;

        for (int index = 0; index < data.size(); index++) {
            subjectIslandDTO = data.get(index);
            // Data entries beyond the number of slots in the current layout are ignored.
            if (mSubjectLandArray.size() > index) {
                subjectIsLandView = mSubjectLandArray.get(index);
                subjectIsLandView.bindData(subjectIslandDTO);
                // The tag is how onClick recovers which subject was tapped.
                subjectIsLandView.setTag(subjectIslandDTO);
                subjectIsLandView.setOnClickListener(this);
            }
        }
    }

    public void setISubjectIslandClick(ISubjectIslandClick mISubjectIslandClick) {
        this.mISubjectIslandClick = mISubjectIslandClick;
    }

    private void bindView(@LayoutRes int layoutRes) {
        // Clearing the old slots before inflating keeps the slot list in step with the new layout.
        removeAllViews();
        mSubjectLandArray.clear();
        inflate(getContext(), layoutRes, this);
        mIvBigLand = (ImageView) findViewById(R.id.iv_big_land);
        if (mIvBigLand != null) {
            mIvBigLand.setOnClickListener(this);
        }
        // Slots are gathered in id order and missing ids are skipped, so list index i is the i-th
        // slot present in the layout.
        bindSubjectLand(R.id.ll_subject_1);
        bindSubjectLand(R.id.ll_subject_2);
        bindSubjectLand(R.id.ll_subject_3);
        bindSubjectLand(R.id.ll_subject_4);
        bindSubjectLand(R.id.ll_subject_5);
        bindSubjectLand(R.id.ll_subject_6);
    }

    private void bindSubjectLand(@IdRes int subjectLandRes) {
        View view = findViewById(subjectLandRes);
        if (null != view && view instanceof SubjectIsLandView) {
            mSubjectLandArray.add((SubjectIsLandView) view);
        }
    }

    public void bindSubjectView(List<RE_SubjectIslandList.SubjectIslandDTO> data) {
        // data must not be null, since size() is called first; subList keeps the first six
        // entries.
        if (data.size() > MAX_ISLAND_COUNT) {
            data = data.subList(0, MAX_ISLAND_COUNT);
        }
        // Example: three subjects while the default layout has no slots makes the sizes differ, so
        // lr_layout_big_land_3 is inflated; the same count again skips re-inflating.
        if (CommonUtil.getSize(mSubjectLandArray) != CommonUtil.getSize(data)) {
            bindView(getLayoutRes(CommonUtil.getSize(data)));
        }
        bindLandData(data);
    }

    public void showAlpha() {
        // Fades in from fully transparent to opaque over 800 ms.
        setAlpha(0f);
        animate()
                .alpha(1f)
                .setDuration(800)
                .start();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With no listener set, every tap is ignored.
        if (mISubjectIslandClick == null) {
            return;
        }

        if (id == R.id.iv_big_land) {
            mISubjectIslandClick.onBigLandClick();
            return;
        }

        Object tag = v.getTag();
        // Views without a DTO tag, such as slots that got no data, are ignored.
        if (tag == null || !(tag instanceof RE_SubjectIslandList.SubjectIslandDTO)) {
            return;
        }

        mISubjectIslandClick.onIslandClick((RE_SubjectIslandList.SubjectIslandDTO) v.getTag());

    }

    @LayoutRes
    public int getLayoutRes(int subjectCount) {
        switch (subjectCount) {
            case 1:
                return R.layout.lr_layout_big_land_1;
            case 2:
                return R.layout.lr_layout_big_land_2;
            case 3:
                return R.layout.lr_layout_big_land_3;
            case 4:
                return R.layout.lr_layout_big_land_4;
            case 5:
                return R.layout.lr_layout_big_land_5;
            case 6:
                return R.layout.lr_layout_big_land_6;
            // Counts above six also land here, but bindSubjectView trims the data to six before
            // calling this.
            default:
                //没有一科的时候显示无课程图片
                return R.layout.lr_layout_big_land_default;
        }
    }

    public interface ISubjectIslandClick {
        void onBigLandClick();

        void onIslandClick(RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO);
    }
}
