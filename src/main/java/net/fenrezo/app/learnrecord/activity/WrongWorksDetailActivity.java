/*
 * Hosts a tabbed pager of wrong-question pages in which each entry of mSubjects becomes one page.
 * The "all" entry gets the summary fragment, and every other entry gets a per-subject fragment.
 * Fragments talk back through the IWrongDetailCommand methods: they push a whole subject list or
 * one updated subject through refreshData, read the shared list through getData, switch tabs with
 * seletItem and toggle the coach button. After each refresh the activity sends
 * COMMAND_NOTIFY_DATA_CHANGED to the fragments the adapter already holds. A full-list refresh
 * reaches the per-subject pages, while a single-subject refresh reaches only the summary page. The
 * coach button opens a parent or student screen depending on the logged-in role.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.WrongWorkDetailAllFragment;
import net.fenrezo.app.learnrecord.fragment.WrongWorkDetailSubjectFragment;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

/**
 * 错题
 */
@XLRouteAnno("learnRecord/wrongWorksDetail")
public class WrongWorksDetailActivity extends XLBaseSwipeBackActivity implements IWrongDetailCommand {

    /**
     * Pager adapter built in initViews over mSubjects; the fragments it already holds, as returned
     * by getExistFragment and getExistFragments, are the ones the page listener and both
     * refreshData methods send commands to.
     */
    private BaseFragmentPagerAdapter<SubjectWrongWorkDetailDTO, XLBaseFragment> mVpAdapter;
    /**
     * Tab entries, also handed to fragments through getData; an entry's position here is its page
     * index, so indexOf on this list drives seletItem and the lookups in refreshData and getData.
     */
    private List<SubjectWrongWorkDetailDTO> mSubjects;
    private ViewPager mViewPager;
    private Button mBtnWrongCoach;
    private XLTabLayoutV2 mXLTabLayoutV2;

    /**
     * Starts the screen with no extras; its content is the single "all" entry seeded in initParams
     * until refreshData supplies subjects.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WrongWorksDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_activity_mistakes_detail);

        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mSubjects = new ArrayList<>();
        //#.将"全部" 作为一个特殊标签传特去
        mSubjects.add(SubjectWrongWorkDetailDTO.createAllSubjectDTO());
    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.xl_tablayout);
        mViewPager = bindView(R.id.vp);
        mBtnWrongCoach = bindViewWithClick(R.id.btn_wrong_coach);

        // Registers the pager with the swipe-back helper's ignored views, so dragging between
        // pages is kept apart from the swipe-back gesture.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mVpAdapter = new BaseFragmentPagerAdapter<SubjectWrongWorkDetailDTO, XLBaseFragment>(getSupportFragmentManager(), mSubjects) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int pos, SubjectWrongWorkDetailDTO subjectWrongDetailDTO) {
                // The entry flagged by isAllSubjectDto gets the summary fragment; every other
                // entry gets a per-subject fragment, each built from its own DTO.
                if (subjectWrongDetailDTO.isAllSubjectDto()) {
                    return WrongWorkDetailAllFragment.newInstance(subjectWrongDetailDTO);
                }
                return WrongWorkDetailSubjectFragment.newInstance(subjectWrongDetailDTO);
            }

            @Override
            public CharSequence getPageTitle(int pos, SubjectWrongWorkDetailDTO subjectWrongDetailDTO) {
                // Tab text is the DTO's subjectName, so the "all" tab's label is whatever
                // createAllSubjectDTO puts there.
                return subjectWrongDetailDTO.subjectName;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Sends COMMAND_NOTIFY_PAGE_SELECT to the fragment the adapter already holds for
                // the newly selected position, with the activity as the argument.
                XLBaseFragment fragment = mVpAdapter.getExistFragment(position);
                XLBaseFragment.doAction(fragment, "COMMAND_NOTIFY_PAGE_SELECT", WrongWorksDetailActivity.this);
            }
        });

        mViewPager.setAdapter(mVpAdapter);

        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // The title's back image closes the screen, the coach button goes through
        // onWrongCoachClick, and any other id is left to the base class.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.btn_wrong_coach) {
            onWrongCoachClick();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Replaces the whole list by copying the given entries into mSubjects, so getData keeps
     * returning the same list instance. The "all" entry is put back only when the incoming list is
     * empty, which leaves exactly one page; a non-empty list is shown as given.
     */
    @Override
    public void refreshData(List<SubjectWrongWorkDetailDTO> subjects) {
        mSubjects.clear();
        mSubjects.addAll(subjects);

        if (CommonUtil.isEmpty(mSubjects)) {
            mSubjects.add(SubjectWrongWorkDetailDTO.createAllSubjectDTO());
        }

        mVpAdapter.notifyDataSetChanged();

        //#.通知有变化
        CollectionUtil.forEach(mVpAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {

            @Override
            public void next(int key, int index, XLBaseFragment item) {
                // The summary page is skipped here; every other held page receives
                // COMMAND_NOTIFY_DATA_CHANGED with the activity as argument.
                if (!(item instanceof WrongWorkDetailAllFragment)) {
                    item.doAction("COMMAND_NOTIFY_DATA_CHANGED", WrongWorksDetailActivity.this);
                }
            }
        });
    }

    /**
     * Updates one subject, and a null argument is ignored. indexOf matches by the DTO's equals, so
     * an entry already present is replaced in place and the page count stays the same. A new entry
     * is appended, and the pager is notified so its page appears.
     */
    @Override
    public void refreshData(SubjectWrongWorkDetailDTO subjectWrongDetailDTO) {
        if (subjectWrongDetailDTO == null) {
            return;
        }

        int index = mSubjects.indexOf(subjectWrongDetailDTO);
        if (index >= 0) {
            mSubjects.set(index, subjectWrongDetailDTO);
        } else {
            mSubjects.add(subjectWrongDetailDTO);
            mVpAdapter.notifyDataSetChanged();
        }

        // 刷新'全部' tab
        CollectionUtil.forEach(mVpAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {

            @Override
            public void next(int key, int index, XLBaseFragment item) {
                // Only the summary page is notified here, the opposite of the list refresh above.
                if (item instanceof WrongWorkDetailAllFragment) {
                    item.doAction("COMMAND_NOTIFY_DATA_CHANGED", WrongWorksDetailActivity.this);
                }
            }
        });
    }

    @Override
    public List<SubjectWrongWorkDetailDTO> getData() {
        // Returns the live list rather than a copy, so a caller's changes to it alter the pager's
        // entries without any notifyDataSetChanged.
        return mSubjects;
    }

    @Override
    public SubjectWrongWorkDetailDTO getData(SubjectWrongWorkDetailDTO subjectWrongDetailDTO) {
        // Returns the stored element equal to the argument, which may be a different instance
        // carrying other data; returns null for a null argument or when nothing matches.
        if (subjectWrongDetailDTO == null) {
            return null;
        }

        SubjectWrongWorkDetailDTO subject = null;
        int index = mSubjects.indexOf(subjectWrongDetailDTO);
        if (index >= 0) {
            subject = mSubjects.get(index);
        }
        return subject;
    }

    @Override
    public void seletItem(SubjectWrongWorkDetailDTO subjectWrongDetailDTO) {
        // Switches to the entry's tab with animation; an entry that is not in the list leaves the
        // current page unchanged.
        int index = mSubjects.indexOf(subjectWrongDetailDTO);
        if (index >= 0) {
            mViewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onWrongCoachClick() {
        // A dot event is written on every click before the role check; a user who is neither
        // parent nor student gets only that event and no new screen.
        BJDotServiceCluster.getInstance().writeDotCluster("3100012", 17);
        if (LoginManager.getInstance().isParent()) {
            ParentCreateWrongQuestionActivity.start(this);
        } else if (LoginManager.getInstance().isStudent()) {
            StudentSelfWrongQuestionActivity.start(this);
        }
    }

    /**
     * 隐藏显示辅导 Button
     */
    @Override
    public void updateWrongCoachTopBtnStatus(XLBaseFragment fragment, int visibilityValue) {
        // Compares references with the fragment at the current page, so only the visible page can
        // change the coach button and calls from other pages are dropped. visibilityValue goes
        // straight to View.setVisibility, for example View.GONE.
        XLBaseFragment curFragment = mVpAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (curFragment == fragment) {
            mBtnWrongCoach.setVisibility(visibilityValue);
        }
    }
}
