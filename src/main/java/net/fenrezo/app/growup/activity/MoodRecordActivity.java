/*
 * Shows a fixed grid of mood choices and returns the one the user taps to the activity that
 * launched it with start. initParams builds the choice list and reads any mood passed in.
 * initViews feeds that list to a three-column grid adapter and, when a mood was passed in, shows
 * its name in a header row. Tapping a cell sends the chosen entry back under PARAM_MOOD_SELECT,
 * while the delete button sends RESULT_OK with no extra, so the caller can tell a cleared mood
 * from a new choice; both paths close the screen at once.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.BehaviorRecordAdapter;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.BehaviorModel;

public class MoodRecordActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Key for the caller's current mood; initParams reads it back with getSerializableExtra and
     * casts it to InterestsBean.
     */
    private static final String PARAM_BUNDLE_MOOD = "PARAM_BUNDLE_MOOD";
    /**
     * Public key the caller reads for the chosen mood in the result intent; it is absent when the
     * delete button was used.
     */
    public static final String PARAM_MOOD_SELECT = "PARAM_MOOD_SELECT";

    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private RelativeLayout mRelativeLayout;
    private BehaviorRecordAdapter mAdapter;
    private ArrayList<BehaviorModel.InterestsBean> mArrayList;
    private BehaviorModel.InterestsBean mInterestsBean;

    /**
     * Launches for a result, so the choice comes back to the caller's onActivityResult under
     * requestCode; a null interestsBean means no header is shown.
     */
    public static void start(Activity activity, int requestCode, BehaviorModel.InterestsBean interestsBean) {
        Intent intent = new Intent(activity, MoodRecordActivity.class);
        intent.putExtra(PARAM_BUNDLE_MOOD, interestsBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_record);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        // Fifteen entries with ids m0 to m14 in grid order; each icon constant is concatenated
        // with an empty string so it is passed as a String.
        mArrayList = new ArrayList<>();
        mArrayList.add(new BehaviorModel.InterestsBean("m0", "快乐", GrownUpConstant.IC_MOOD_HAPPY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m1", "自豪", GrownUpConstant.IC_MOOD_PRIDE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m2", "期待", GrownUpConstant.IC_MOOD_FORWARD + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m3", "生气", GrownUpConstant.IC_MOOD_ANGRY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m4", "惊讶", GrownUpConstant.IC_MOOD_SURPRISE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m5", "厌恶", GrownUpConstant.IC_MOOD_DISGUST + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m6", "悲伤", GrownUpConstant.IC_MOOD_CRY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m7", "害羞", GrownUpConstant.IC_MOOD_SHY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m8", "尴尬", GrownUpConstant.IC_MOOD_AWKWARD + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m9", "恐惧", GrownUpConstant.IC_MOOD_FEAR + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m10", "失落", GrownUpConstant.IC_MOOD_DISAPPOINTED + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m11", "亲亲", GrownUpConstant.IC_MOOD_KISS + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m12", "加油", GrownUpConstant.IC_MOOD_FIGHT + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m13", "再见", GrownUpConstant.IC_MOOD_BYE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m14", "无语", GrownUpConstant.IC_MOOD_SPEECHLESS + ""));
        // Null when start was given null or the activity was opened without this extra.
        mInterestsBean = (BehaviorModel.InterestsBean) getIntent().getSerializableExtra(PARAM_BUNDLE_MOOD);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_behavior_mood);
        mTextView = bindView(R.id.tv_behavior_name);
        mRelativeLayout = bindView(R.id.rl_behavior_title);
        bindViewWithClick(R.id.iv_behavior_del);
        // initViews reads mArrayList and mInterestsBean, so it relies on initParams having run
        // first.
        mAdapter = new BehaviorRecordAdapter(mArrayList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);

        // Without a passed-in mood, the header keeps the visibility the layout gives it.
        if (mInterestsBean != null) {
            setBehaviorRelative(mInterestsBean.getActionName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_behavior_del) {
            // An empty name hides the header; the result intent carries no PARAM_MOOD_SELECT
            // extra, which is how the caller sees the mood cleared.
            setBehaviorRelative("");
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void setBehaviorRelative(String name) {
        // GONE rather than INVISIBLE, so a hidden header takes no space; both null and empty names
        // hide it.
        mRelativeLayout.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        mTextView.setText(name);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mArrayList directly, which matches because the adapter was built from
        // this same list; tapping the fourth cell (position 3) returns the m3 entry.
        setBehaviorRelative(mArrayList.get(position).getActionName());
        Intent intent = new Intent();
        intent.putExtra(PARAM_MOOD_SELECT, mArrayList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

}
