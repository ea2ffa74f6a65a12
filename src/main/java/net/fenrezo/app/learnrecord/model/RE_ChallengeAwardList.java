package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeAwardList extends RE_Result {
    public RE_ChallengeAwardList.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<String> awardList;
        public int itgNum;
        // TODO method toUserSignList() | updateRewardView(blRewardContainer, wrapper.toUserSignList());
    }
}
