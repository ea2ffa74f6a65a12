/*
 * Per-view red point state: the business keys the view is bound to and its copy of the latest
 * merged list, plus checks that match the two. It registers with RedPointManager only while at
 * least one key is bound.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.redpoint.RE_FindRedNodes.RedPointInfo;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 监听器辅助类
 */
public class RedPointObserverHelper {

    private final Set<String> mBusinessKeyList = new HashSet<>();

    //注意！这里保存的是对应后台过来的数据列表，就不止是绑定的某个key的数据了
    private final List<RedPointInfo> mRedPointInfoList = new ArrayList<>();

    public RedPointObserverHelper() {

    }

    public void bind(String... businessKey) {
        // Binding replaces the previous keys. Calling it with null or no keys leaves nothing
        // bound, which makes containsAny false and getCount 0.
        mBusinessKeyList.clear();
        if (businessKey == null || businessKey.length == 0) {
            return;
        }
        mBusinessKeyList.addAll(Arrays.asList(businessKey));
    }

    public void register(IRedPointObserver observer) {
        if (!hasBindKey()) {
            return;
        }
        RedPointManager.getInstance().register(observer);
    }

    void registerAndNotify(IRedPointObserver observer) {
        if (hasBindKey()) {
            RedPointManager.getInstance().registerAndNotify(observer);
        } else {
            // With no keys bound, the observer is removed, so rebinding to nothing detaches a
            // previously registered view.
            unRegister(observer);
        }
    }

    public void unRegister(IRedPointObserver observer) {
        RedPointManager.getInstance().unRegister(observer);
    }

    public void updateRedPointInfo(@NonNull List<RedPointInfo> redPointInfoList) {
        mRedPointInfoList.clear();
        mRedPointInfoList.addAll(redPointInfoList);
    }

    public boolean containsAny() {
        if (!hasBindKey()) {
            return false;
        }
        for (RedPointInfo redPointInfo : mRedPointInfoList) {
            // This matches keys only, not counts, so a remote entry with count 0 still counts as
            // present.
            if (mBusinessKeyList.contains(redPointInfo.businessKey)) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        int count = 0;
        if (hasBindKey()) {
            for (RedPointInfo redPointInfo : mRedPointInfoList) {
                if (mBusinessKeyList.contains(redPointInfo.businessKey)) {
                    // Example: keys R_LOG and R_EXAM, with a list of R_LOG 2, R_EXAM 3 and R_HOT
                    // 5, give a total of 5.
                    count += redPointInfo.count;
                }
            }
        }
        return count;
    }

    private boolean hasBindKey() {
        return !CommonUtil.isEmpty(mBusinessKeyList);
    }
}
