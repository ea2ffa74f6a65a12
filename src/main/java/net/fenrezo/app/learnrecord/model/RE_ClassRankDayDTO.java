package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRankDayDTO extends RE_Result { // gen2
    public RE_ClassRankDayDTO.WrapperBean wrapper;

    public static class WrapperBean {
        public ClassRankDayBean myself;
        public ShareDTO share;
        public List<String> dataList;
    }
}
