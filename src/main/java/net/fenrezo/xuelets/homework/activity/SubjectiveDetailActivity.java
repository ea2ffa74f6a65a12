/*
 * Pages through detail views of subjective questions for one work and one student, with one
 * SubjectiveDetailFragment per question. show() puts the question list, start index, work id and
 * student id into the intent and starts this screen for a result; initParams reads them back.
 * initViews builds every fragment up front, wires the progress bar's previous and next buttons to
 * the pager and opens at the start index. Each page change updates the progress counter and the
 * "number.type" title and stops audio playback. A result with request code 100 passes a score id
 * and comment text to the fragment on the current page.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.SubjectiveDetailFragment;
import net.fenrezo.xuelets.homework.model.M_Question;

//主观题详情
public class SubjectiveDetailActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Work id and student id use literal keys instead, which must stay identical in show() and
     * initParams.
     */
    public static final String PARAM_QUSTIONS = "param_questions";
    public static final String PARAM_INDEX = "param_index";
    public static final String CORRECT_STATUS = "correct_status";

    private CustomSwitchProgressBar mCustomSwitchProgressBar;
    private ViewPager mViewPager;
    private XLFragmentPagerAdapter<Fragment> mPageAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<M_Question> mMQuestions;
    /**
     * Start page taken from the intent, 0 when absent.
     */
    private int index;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * Current page, kept in step with the pager by onPageSelected and read by the previous and
     * next handlers.
     */
    private int mCurrentPosition = 0;
    private String mWorkId;
    private String mStudentId;

    /**
     * Questions are passed as an ArrayList so they travel as a serializable extra; requestCode is
     * handed straight to startActivityForResult.
     */
    public static void show(Activity activity, String workId, String studentId, ArrayList<M_Question> questions, int index, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_QUSTIONS, questions);
        intent.putExtra(PARAM_INDEX, index);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra("param_student_id", studentId);
        intent.setClass(activity, SubjectiveDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subjective_detail);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // initViews uses this list and index without checks, so the extra must be present and
            // index must fall within the list.
            mMQuestions = ((List<M_Question>) getIntent().getSerializableExtra(PARAM_QUSTIONS));
            index = getIntent().getIntExtra(PARAM_INDEX, 0);
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            mStudentId = getIntent().getStringExtra("param_student_id");
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_detail);
        mViewPager = bindView(R.id.vp_subjective_detail);
        mCustomSwitchProgressBar = bindView(R.id.custom_switch_subjective_detail);
        // Fragments are created before the adapter is set, so the adapter sees the full list from
        // its first getCount call.
        bindData();
        mCustomSwitchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToPre();
            }
        });
        mCustomSwitchProgressBar.setOnNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToNext();
            }
        });
        // The adapter reads mFragments directly; its count is the number of questions.
        mViewPager.setAdapter(mPageAdapter = new XLFragmentPagerAdapter<Fragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return mFragments.get(position);
            }
        });
        mCustomSwitchProgressBar.setPreEnable(false);
        mCustomSwitchProgressBar.setNextEnable(mFragments.size() == 1);
        // The counter is 1-based, e.g. first page of 5 shows 1 and 5.
        mCustomSwitchProgressBar.bindValues(mCurrentPosition + 1, mFragments.size());
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(index);
        // Title is the 1-based number plus the question type, e.g. index 2 gives "3." followed by
        // the type string.
        mXLActionbarLayout.setTitle((index + 1) + "." + mMQuestions.get(index).getTypeString());

    }

    private void bindData() {
        for (int i = 0; i < mMQuestions.size(); i++) {
            mFragments.add(SubjectiveDetailFragment.newInstance(mWorkId, mStudentId, mMQuestions.get(i)));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mCustomSwitchProgressBar.setNextEnable(mCurrentPosition == mFragments.size() - 1);
        mCustomSwitchProgressBar.setPreEnable(mCurrentPosition != 0);
        // Same 1-based counter as initViews, e.g. position 3 of 10 questions shows 4 and 10.
        mCustomSwitchProgressBar.bindValues(position + 1, mFragments.size());
        mXLActionbarLayout.setTitle((position + 1) + "." + mMQuestions.get(position).getTypeString());
        // Stops and releases any audio, so playback from the page just left does not continue.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * On the first page, previous only disables itself and does not move.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            mCustomSwitchProgressBar.setPreEnable(false);
            return;
        }
        mCustomSwitchProgressBar.setNextEnable(true);
        mViewPager.setCurrentItem(mCurrentPosition - 1, true);
    }

    /**
     * Next on the last page closes the activity instead of paging, e.g. with 5 questions at
     * position 4, 5 >= 5 calls finish().
     */
    private void slideToNext() {
        int position = mCurrentPosition + 1;
        if (position >= mFragments.size()) {
            //最后一页
            finish();
            return;
        }
        mCustomSwitchProgressBar.setPreEnable(true);
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; the returned score id and comment text
        // go to the fragment on the page currently shown.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((SubjectiveDetailFragment) mPageAdapter.getItem(mViewPager.getCurrentItem()))
                    .refreshData(data.getStringExtra("PARAM_SCORE_ID"), data.getStringExtra("PARAM_COMMENT_TEXT"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's back image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
