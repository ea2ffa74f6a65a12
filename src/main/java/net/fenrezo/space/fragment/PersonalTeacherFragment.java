/*
 * Teacher variant of the personal space list. Right-title clicks open the famous-teacher edit
 * screen. Create events that carry a space ID rename that space in place; create events without
 * one trigger a reload. Update events always reload from the server.
 */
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

    /**
     * Declared but not referenced by the code in this class.
     */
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
     * Same as the student variant for focus changes and item clicks. A right-title click opens
     * FamousTeacherEditActivity instead.
     */
    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // The focus and item-click branches match the student fragment, including creating the
        // helper lazily when it is null.
        switch (event.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                FamousTeacherEditActivity.start(getActivity());
                break;
        }
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // A non-empty space ID means an existing space got a new name. The name is patched in the
        // helper and the list redrawn without a server call. For example, ID "42" with name "Math"
        // renames that entry, while an empty or null ID falls through to a full reload.
        if (!TextUtils.isEmpty(event.getSpaceId())) {
            mDataHelper.changeNameById(event.getSpaceId(), event.getSpaceName());
            mSearchViewBaseAdapter.notifyDataSetChanged();
        } else if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        // Any update event reloads the full list from the server.
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
