/*
 * Shows a list of SpaceInfo items, handed over by the launching intent under "SPACE_LIST", in a
 * RecyclerView that fills the whole screen and is built in code. initViews uses both the view
 * created in onCreate and the list read in initParams, so it has to run after both of them.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapter;
import net.fenrezo.space.model.SpaceInfo;

public class PersonalHotActivity extends XLBaseActivity {

    private RecyclerView mRecyclerView;
    private PersonalSpaceInfoAdapter mPersonalSpaceInfoAdapter;
    private List<SpaceInfo> mSpaceInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is used; the RecyclerView itself is the whole content view.
        mRecyclerView = new RecyclerView(this);
        setContentView(mRecyclerView);
    }

    @Override
    protected void initParams() {
        // Unchecked cast; if the extra is absent, getSerializableExtra yields null, and that null
        // is handed to the adapter unchanged.
        mSpaceInfos = (List<SpaceInfo>) getIntent().getSerializableExtra("SPACE_LIST");
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPersonalSpaceInfoAdapter = new PersonalSpaceInfoAdapter(mSpaceInfos);
        mRecyclerView.setAdapter(mPersonalSpaceInfoAdapter);

    }
}
