/*
 * Extends the record index helper to load per-subject knowledge-mastery data and a coaching task
 * count, and serves the mastery list to a view pager by position or subject id. indexInit lets the
 * parent send its top-banner request, then fires masterProcess and getCoachTaskCount. Each request
 * reports through callBack with its own code, and the three responses may arrive in any order. The
 * parent's state and subject requests are disabled by empty overrides. The cached list and the
 * size-change flag change only when a mastery response succeeds.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;

public class LearnEvaluateHelper extends LearnRecordIndexHelper {

    /**
     * Callback codes for this class; they differ from the parent's HP_TOP (1) and STATE (2), so
     * one listener can tell all four apart.
     */
    public static final int MASTER_PROCESS = 11;
    public static final int GET_TASK_COUNT = 12;

    private List<MasterKnowledgeDTO.KnowledgeMasterDTO> mKnowledgeMasterDTOList;
    private int mTaskCount;

    public LearnEvaluateHelper(Context context) {
        super(context);
    }

    /**
     * Left empty so the parent's indexInit sends no state request for this screen.
     */
    @Override
    public void obtainState() {
    }

    /**
     * Of the parent's three steps only hoTop does work here, because subjectList and obtainState
     * are overridden as empty.
     */
    @Override
    public void indexInit() {
        super.indexInit();
        masterProcess();
        getCoachTaskCount();
    }

    /**
     * On success the response's wrapper value becomes the task count. On failure the previous
     * count is kept, and the failure is reported before the error is toasted.
     */
    public void getCoachTaskCount() {
        LearnRecordApi.ready.coachTaskCount(LoginManager.getInstance().getUserId())
                .request(new ReqCallBack<RE_CoachTaskCount>() {
                    @Override
                    public void onReqSuccess(RE_CoachTaskCount result) {
                        mTaskCount = result.wrapper;
                        callBack(GET_TASK_COUNT, true);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callBack(GET_TASK_COUNT, false);
                        toastErrorMessage(errorMessage);
                    }
                });
    }

    /**
     * Left empty, so mSubjects is never loaded and the parent's getSubjectKeyValue returns an
     * empty list for this helper.
     */
    @Override
    public void subjectList() {
    }

    /**
     * Recomputed on every successful mastery response, so it describes only the latest load.
     */
    private boolean isSizeChange = false;

    private void masterProcess() {
        LearnRecordApi.ready.masterProcess(LoginManager.getInstance().getChildrenStudentIdOrUserId(), LoginManager.getInstance().getClassId())
                .request(new ReqCallBack<MasterKnowledgeDTO>() {
                    @Override
                    public void onReqSuccess(MasterKnowledgeDTO result) {
                        // Must run before the list is replaced, because it reads the old list to
                        // get the previous size.
                        checkIsSizeChange(result);
                        mKnowledgeMasterDTOList = result.knowledgeMasterInfo;
                        callBackSuccess(MASTER_PROCESS);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callBack(MASTER_PROCESS, false);
                        toastErrorMessage(errorMessage);
                    }
                });
    }

    /**
     * Overrides the parent's id source, which also changes the id that the inherited hoTop sends.
     */
    @Override
    public String getStudentId() {
        return LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    private void checkIsSizeChange(MasterKnowledgeDTO result) {
        isSizeChange = false;
        int oldSize = CommonUtil.isEmpty(mKnowledgeMasterDTOList) ? 0 : mKnowledgeMasterDTOList.size();
        int newSize = CommonUtil.isEmpty(result.knowledgeMasterInfo) ? 0 : result.knowledgeMasterInfo.size();
        // A first load never counts as a change because its old size is 0. For example: old 3 and
        // new 3 gives false; old 3 and new 4 gives true; old 0 and new 4 gives false; old 3 and an
        // empty response gives true.
        if (oldSize != 0 && oldSize != newSize) {
            isSizeChange = true;
        }

    }

    public boolean isSizeChange() {
        return isSizeChange;
    }


    /**
     * Returns 0 while the list is null or empty, so it is usable before the first response
     * arrives.
     */
    public int getViewpagerSize() {
        return CommonUtil.isEmpty(mKnowledgeMasterDTOList) ? 0 : mKnowledgeMasterDTOList.size();
    }

    /**
     * Positions at or past the list size yield an empty string instead of reaching List.get.
     */
    public String getViewPagerName(int position) {
        return position < getViewpagerSize() ? mKnowledgeMasterDTOList.get(position).subjectName : "";
    }

    @Nullable
    public MasterKnowledgeDTO.KnowledgeMasterDTO getViewPageObject(int position) {
        return position < getViewpagerSize() ? mKnowledgeMasterDTOList.get(position) : null;
    }

    /**
     * Linear search that returns the first entry whose subjectId matches. TextUtils.equals treats
     * two nulls as equal, so a null argument matches an entry whose subjectId is null. Returns
     * null when nothing matches or the list is empty.
     */
    public MasterKnowledgeDTO.KnowledgeMasterDTO getObjectBySubjectId(String subjectId) {
        if (!CommonUtil.isEmpty(mKnowledgeMasterDTOList)) {
            for (MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO : mKnowledgeMasterDTOList) {
                if (TextUtils.equals(knowledgeMasterDTO.subjectId, subjectId)) {
                    return knowledgeMasterDTO;
                }
            }
        }
        return null;
    }

    public int getTaskCount() {
        return mTaskCount;
    }
}
