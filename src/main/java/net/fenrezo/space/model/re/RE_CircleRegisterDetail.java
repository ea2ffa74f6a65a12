package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleRegisterDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public List<M_CircleRegisterDetail.CheckBean> items;

        public int registerCount;
}
}
