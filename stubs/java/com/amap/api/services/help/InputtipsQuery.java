// Stand-in for AMap search's input tip request (com.amap.api.services.help.InputtipsQuery): the typed
// keyword; the city is not used by the stand-in.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String mKeyword;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
