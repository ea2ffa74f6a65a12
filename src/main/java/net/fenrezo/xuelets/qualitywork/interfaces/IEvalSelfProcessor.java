package net.fenrezo.xuelets.qualitywork.interfaces;

import java.util.List;

import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

/**
 * The host of the self/parent evaluation pages: it loads the items and opens one to answer.
 */
public interface IEvalSelfProcessor {
    List<EvalMyselfInfoEntity> getEvalData(int position);

    void goCheckForStudent(String itemId);
}
