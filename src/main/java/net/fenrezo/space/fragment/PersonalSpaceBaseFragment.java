/*
 * Base fragment for a searchable list of personal spaces, built on SearchBaseFragment. initViews
 * creates a PersonalSpaceDataHelper and a PersonalSpaceSearchViewAdapter before the parent builds
 * its views, because the parent reads the adapter field at once. While registered, it listens on
 * the Rx bus and on EventBus. Item, create and update events go to the package-private hooks
 * operateEvent, operateCreateSpaceEvent and operateUpdateSpaceEvent, which do nothing here and are
 * overridden by subclasses. Focus changes, photo changes, apply-count changes and dissolutions act
 * on the data helper directly, then reload or redraw the list.
 */
package net.fenrezo.space.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CreateBySelfSpaceListActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PersonalSpaceBaseFragment extends SearchBaseFragment<SpaceInfo> {

    /**
     * Static, so one timestamp is shared by every instance of this fragment and its subclasses; -1
     * means no tap has reached the check yet.
     */
    private static long lastCircle = -1;

    /**
     * Created in initViews; subclasses may also create it lazily when an event arrives and it is
     * still null.
     */
    protected PersonalSpaceDataHelper mDataHelper;
    protected PersonalSpaceSearchViewAdapter mPersonalSpaceSearchViewAdapter;

    /**
     * Each observable is kept so that unRegisterEventSafe can hand the same instance back to
     * RxBusManager.unregister.
     */
    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;
    private Observable<UpdateSpaceEvent> mUpdateSpaceEventObservable;
    private Observable<CreateSpaceEvent> mCreateSpaceEventObservable;
    private Observable<FocusChangeEvent> mFocusChangeEventObservable;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // Fills the five observable fields that unRegisterEventSafe later unregisters.
        registerEvent();
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // Relies on registerEventSafe having run first, since these are the instances that
        // registerEvent stored.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
        RxBusManager.getInstance().unregister(UpdateSpaceEvent.class, mUpdateSpaceEventObservable);
        RxBusManager.getInstance().unregister(CreateSpaceEvent.class, mCreateSpaceEventObservable);
        RxBusManager.getInstance().unregister(FocusChangeEvent.class, mFocusChangeEventObservable);
        RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        EventBusManager.unregister(this);
    }


    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent event) {
                // Only item events whose source is SPACE or SEARCH reach operateEvent; events from
                // any other source are dropped.
                if (event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SPACE || event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SEARCH) {
                    operateEvent(event);
                }
            }
        });

        mUpdateSpaceEventObservable = RxBusManager.getInstance().register(UpdateSpaceEvent.class);
        mUpdateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateSpaceEvent>() {
            @Override
            public void call(UpdateSpaceEvent event) {
                operateUpdateSpaceEvent(event);
            }
        });

        mCreateSpaceEventObservable = RxBusManager.getInstance().register(CreateSpaceEvent.class);
        mCreateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CreateSpaceEvent>() {
            @Override
            public void call(CreateSpaceEvent event) {
                operateCreateSpaceEvent(event);
            }
        });

        mFocusChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mFocusChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FocusChangeEvent>() {
            @Override
            public void call(FocusChangeEvent event) {
                // Any focus change triggers a full reload from the server, whatever the event
                // carries.
                if (mDataHelper != null) {
                    mDataHelper.getPersonalSpaceDataFromServer();
                }
            }
        });

        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeSpacePhotoEvent>() {
            @Override
            public void call(ChangeSpacePhotoEvent event) {
                if (mDataHelper != null) {
                    // Patches the photo URL of the matching space in the helper's data, then
                    // redraws so the new image is shown without a reload.
                    mDataHelper.changePhotoById(event.getSpaceId(), event.getUrl());
                }
                if (mSearchViewBaseAdapter != null) {
                    mSearchViewBaseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hook for item events that pass the SPACE/SEARCH filter; a no-op unless a subclass overrides
     * it. It is package-private, so overriding classes must sit in this package.
     */
    void operateEvent(PersonalSpaceInfoItemEvent event) {

    }

    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {

    }

    void operateCreateSpaceEvent(CreateSpaceEvent event) {

    }

    /**
     * Aggregation spaces open the self-created space list, using their source and org ID. Other
     * spaces need a non-empty ID and open the member detail screen, subject to the shared tap
     * debounce.
     */
    protected void turnActivity(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return;
        }
        // Checked before the ID test, so an aggregation space opens its list even when its ID is
        // empty.
        if (spaceInfo.isAggregationSpace()) {
            CreateBySelfSpaceListActivity.start(getContext(), spaceInfo.getSource(), spaceInfo.getOrgId());
            return;
        }
        if (TextUtils.isEmpty(spaceInfo.getId())) {
            return;
        }
        // ignore repeated taps within 500ms
        if (lastCircle == -1 || System.currentTimeMillis() - lastCircle > 500) {
            String tipString = null;
            // A tip is passed only for spaces whose type is "Class" or "WalkingClass", compared
            // without case, and whose getsCount() is above zero; otherwise the detail screen gets
            // null.
            if ((CommonUtil.equalsIgnoreCase(spaceInfo.getType(), "Class") || CommonUtil.equalsIgnoreCase(spaceInfo.getType(), "WalkingClass")) && spaceInfo.getsCount() > 0) {
                tipString = getString(R.string.circle_name_apply);
            }
            SpaceMemberDetailActivity.show(getContext(), spaceInfo.getId(), true, tipString);
            // Closes the search dialog when a result was opened from it; the helper is null when
            // the adapter needs no search.
            if (mSearchDialogHelper != null) {
                mSearchDialogHelper.hide();
            }
        }
        // Set on every tap that gets this far, including ignored ones, so taps spaced at most 500
        // ms apart keep being ignored. For taps at 0, 300 and 700 ms, only the first opens,
        // because 300−0 and 700−300 are both no more than 500.
        lastCircle = System.currentTimeMillis();
    }

    @Override
    protected void initViews() {
        mDataHelper = new PersonalSpaceDataHelper();
        mPersonalSpaceSearchViewAdapter = initSearchViewAdapter();
        // Must be assigned before super.initViews(), which calls initContentView on this field;
        // initSearchAdapter below also depends on mPersonalSpaceSearchViewAdapter already
        // existing.
        mSearchViewBaseAdapter = mPersonalSpaceSearchViewAdapter;
        super.initViews();
    }

    /**
     * Overridable factory; the adapter receives the helper created just before it, so both read
     * the same data.
     */
    protected PersonalSpaceSearchViewAdapter initSearchViewAdapter() {
        return new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    @NonNull
    @Override
    protected XLBaseAdapter<SpaceInfo, ? extends BaseViewHolder> initSearchAdapter() {
        // Called from the parent's search listener constructor during super.initViews(), so it
        // works only because initViews assigned the adapter first.
        return mPersonalSpaceSearchViewAdapter.initSearchAdapter();
    }

    @Override
    public void scrollToTop() {
        ((PersonalSpaceSearchViewAdapter) mSearchViewBaseAdapter).smoothScrollToTop();
    }

    @Subscribe
    public void onStudentApplyCountChange(StudentApplyCountChangeEvent event) {
        if (event.isNeedRefresh()) {
            // Only events flagged isNeedRefresh trigger a server reload.
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent event) {
        if (mDataHelper != null) {
            // Education managers reload through getEducationalSpace; all other users reload their
            // personal space data.
            if (LoginManager.getInstance().isEducationManager()) {
                mDataHelper.getEducationalSpace();
            } else {
                mDataHelper.getPersonalSpaceDataFromServer();
            }
        }

    }
}
