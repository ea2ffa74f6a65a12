package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import net.fenrezo.space.activity.FamousTeacherEditActivity;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.CreateTeacherPopWindow;

public class PersonalTeacherFragment extends PersonalSpaceBaseFragment {

    private CreateTeacherPopWindow mCreateTeacherPopWindow;

    public static PersonalTeacherFragment newInstance() {
        PersonalTeacherFragment fragment = new PersonalTeacherFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same as the student variant for types 1 and 2. Type 3 opens FamousTeacherEditActivity
     * instead.
     */
    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        switch (event.getType()) {
            case 1:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case 2:
                turnActivity(event.getSpaceInfo());
                break;
            case 3:
                FamousTeacherEditActivity.start(getActivity());
                break;
        }
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // When a space id is present, only the name is patched locally and the list is redrawn.
        // Without an id, the full list is reloaded.
        if (!TextUtils.isEmpty(event.getSpaceId())) {
            mDataHelper.changeNameById(event.getSpaceId(), event.getSpaceName());
            mSearchViewBaseAdapter.notifyDataSetChanged();
        } else if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
