/*
 * Shows the spoken-English words of one category, whose M_Type arrives as a Parcelable intent
 * extra and supplies both the title and the query code. Word lists are fetched through Api and
 * handed to XLRecyclerViewHelper, which receives both success and failure. The same fetch runs on
 * first bind, on pull-to-refresh, on error reload and on return from the practice screen. Tapping
 * a row opens practice on the whole list, and tapping its listen view plays that word's audio
 * through XLAudioController, with this activity as listener and lifecycle owner.
 */
package net.fenrezo.ensentol.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.adapter.WordAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishWords;
import net.fenrezo.ensentol.utils.Api;

public class WordActivity extends XLBaseSwipeBackActivity implements IAudioControllerListener {

    public static final String TAG = "单词列表页";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Passed when opening the practice screen, so that onActivityResult can tell its return apart
     * from other results.
     */
    private static final int REQUEST_CODE_PRACTICE = 1;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private WordAdapter mAdapter;
    /**
     * Stays null when the intent has no extras; initViews, bindDatas and every reload dereference
     * it, so they rely on initParams having read it first.
     */
    private M_Type type;

    /**
     * Uses startActivityForResult, so the caller's onActivityResult later receives the given
     * requestCode; initParams reads the extra back with getParcelable under the same key.
     */
    public static void start(Activity activity, M_Type type, int requestCode) {
        Intent intent = new Intent(activity, WordActivity.class);
        intent.putExtra(WordActivity.PARAM_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_word);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            type = intent.getParcelable(PARAM_TYPE);
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout titleBar = (XLActionbarLayout) bindView(R.id.title_bar_word);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_word);
        titleBar.setTitle(type.getEkName());

        mAdapter = new WordAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the adapter's full current list plus the tapped index, so practice can
                // begin at that word. It is started for a result, so returning from it triggers a
                // reload.
                EnglishSpeakPracticeActivity.start(WordActivity.this, (ArrayList<M_Word>) mAdapter.getData(),
                        type.getEkName(), position, REQUEST_CODE_PRACTICE);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the listen child is handled; clicks on other child views do nothing.
                if (id == R.id.listen) {
                    M_Word data = (M_Word) adapter.getItem(position);
                    // Words with a null or empty file URL are skipped, so nothing is handed to the
                    // audio controller.
                    if (data != null && !TextUtils.isEmpty(data.getFileUrl())) {
                        XLAudioController.getInstance().play(data.getFileUrl(), WordActivity.this);
                    }
                }
            }
        });

        // Error reload and pull-to-refresh both refetch the same category code.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getSpokenEnglishWords(type.getEkCode());
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSpokenEnglishWords(type.getEkCode());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The helper is built after the adapter is attached, and getSpokenEnglishWords uses it, so
        // it must exist before bindDatas runs the first query.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        getSpokenEnglishWords(type.getEkCode());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void getSpokenEnglishWords(String ekCode) {
        // The helper runs the call; a successful response passes only its word list on, and a
        // failure passes the error code and message on unchanged.
        mRecyclerViewHelper.query(Api.ready.getSpokenEnglishWords(ekCode), new ReqCallBackV2<RE_GetSpokenEnglishWords>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishWords result) {
                mRecyclerViewHelper.handleDataSuccess(result.getWords());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads from the server whatever result
        // code or data the practice screen returned.
        switch (requestCode) {
            case REQUEST_CODE_PRACTICE:
                getSpokenEnglishWords(type.getEkCode());
                break;
            default:
                break;
        }
    }

    /**
     * The playback callbacks are empty, so playback state is not reflected in the list.
     */
    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaTimeUpdate(int currentSec, int totalDurationSec) {

    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // Hands the audio controller this activity as the lifecycle owner for the playback it
        // starts.
        return this;
    }
}
