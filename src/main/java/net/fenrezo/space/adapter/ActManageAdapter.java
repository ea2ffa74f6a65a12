/*
 * Loads registered users who can be added as managers for one stage and passes them to the
 * MemberContactAdapter base for display. The constructor stores the stage id. Each search sends
 * the source, that id and the search text through Api.ready.searchRegister. On success every
 * wrapper entry becomes a UserInfo and the list goes to searchResult, with the paging flags passed
 * straight through. On failure the base's searchResultError runs instead.
 */
package net.fenrezo.space.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class ActManageAdapter extends MemberContactAdapter {
    /**
     * Stage id sent with every search request; it is set once in the constructor.
     */
    private String mPostId;

    public ActManageAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, String stageId, int adapterStatus) {
        // The base constructor gets two empty strings, because the only id this subclass uses is
        // kept in mPostId.
        super(context, onDataStatusListener, "", "", adapterStatus);
        mPostId = stageId;

    }

    @Override
    protected void searchColleague(String searchStr, String source, final boolean isFirstPage, boolean isFromSearch) {
        Api.ready.searchRegister(source, mPostId, searchStr)
                .request(new ReqCallBack<ReSearchRegister>() {
                    @Override
                    public void onReqSuccess(ReSearchRegister result) {
                        ArrayList<UserInfo> dateList = new ArrayList<>();
                        // A null or empty wrapper still leads to searchResult with an empty list,
                        // so the base shows the no-members message given here.
                        if (!CommonUtil.isEmpty(result.getWrapper())) {
                            for (ReSearchRegister.WrapperBean userInfo : result.getWrapper()) {
                                UserInfo info = new UserInfo(userInfo);
                                dateList.add(info);
                            }
                        }
                        searchResult(dateList, "暂无成员可邀请", isFirstPage, isFromSearch);

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                        // The server's error text is dropped; the base only learns that the
                        // request failed.
                        searchResultError();
                    }
                });
    }

    @Override
    public String getTitle() {
        return "添加管理成员";
    }
}
