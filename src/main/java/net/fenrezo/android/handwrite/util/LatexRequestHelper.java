/*
 * Sends handwritten pen strokes to a recognition websocket in batches and keeps the replies.
 * request() sends only when every counted request has a reply. Each math result is stored, then
 * requestNext sends the following batch if its first pen is finished, and then the listener is
 * told. The pen cursor, request count and result list are shared by all calls, and clear, reset
 * and failures rewind them differently.
 */
package net.fenrezo.android.handwrite.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.XLWsCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.handwrite.draw.pen.IPen;
import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;
import net.fenrezo.android.handwrite.model.LatexPen;
import net.fenrezo.android.handwrite.model.LatexPenGroup;
import net.fenrezo.android.handwrite.model.ReRecognizeWs;

public class LatexRequestHelper {

    public static final String LATEX_CALLBACK_MATH_RESULT = "mathResult";
    public static final String LATEX_CALLBACK_ERROR = "error";
    public static final String LATEX_CALLBACK_RESET = "reset";
    public static final String LATEX_CALLBACK_DISCONNECT = "disconnect";
    public static final String LATEX_CALLBACK_INIT = "init";


    private IPenGroup mIPenGroup;
    /**
     * Index of the next pen to send; 0 means nothing has been sent since the last clear or reset,
     * and the getters then return empty strings.
     */
    private int mPenIndex;
    /**
     * Counted requests; isResultFull compares this with the number of stored results.
     */
    private int requestCount = 0;
    private List<ReRecognizeWs> mResults = new ArrayList<>();
    private boolean isDrawing = false;
    private boolean isRequest = false;

    private OnResultChangeListener mOnResultChangeListener;

    private ReqCallBack<ReRecognizeWs> mReqCallBack = new ReqCallBack<ReRecognizeWs>() {
        @Override
        public void onReqSuccess(ReRecognizeWs result) {
            setResult(result);
        }

        @Override
        public void onReqFailed(String errorMsg) {
            clear();
        }
    };

    private XLWsCall<ReRecognizeWs> mXLCall;

    public LatexRequestHelper(IPenGroup iPenGroup) {
        mIPenGroup = iPenGroup;

    }

    public void setOnResultChangeListener(OnResultChangeListener onResultChangeListener) {
        mOnResultChangeListener = onResultChangeListener;
    }

    public String getFormula() {
        // 如果penIndex = 0; 则提交是无效数据
        if (mPenIndex == 0)
            return "";

        ReRecognizeWs formula = getResult();
        if (formula == null) {
            return "";
        }
        return formula.getFormula();

    }

    public String getImg() {
        // 如果penIndex = 0; 则提交是无效数据
        if (mPenIndex == 0)
            return "";

        ReRecognizeWs result = getResult();
        if (result == null) {
            return "";
        }
        return result.getImage();
    }

    public String getInstanceId() {
        // 如果penIndex = 0; 则提交是无效数据
        if (mPenIndex == 0)
            return "";

        ReRecognizeWs result = getResult();
        if (result == null) {
            return "";
        }
        return result.getInstanceId();
    }

    /**
     * Builds the batch starting at the cursor and moves the cursor to the index LatexPenGroup
     * reports; only a move to a nonzero index counts as a request.
     */
    public List<LatexPen> next() {

        LatexPenGroup latexPenGroup = new LatexPenGroup(mIPenGroup, mPenIndex);
        mPenIndex = latexPenGroup.getNextIndex();

        if (mPenIndex != 0) {
            requestCount += 1;

            isRequest = true;
        }

        return latexPenGroup.getTracks();
    }

    /**
     * A pen still being drawn is never sent; with 3 pens and the cursor at 3 this is false.
     */
    public boolean hasNext() {

        if (mIPenGroup.getPens().size() <= mPenIndex) {
            return false;
        }
        IPen pen = mIPenGroup.getPens().get(mPenIndex);
        if (pen.isFinish()) {
            return true;
        }
        return false;

    }

    private ReRecognizeWs getResult() {

        int index = mResults.size() - 1;
        return index < 0 ? null : mResults.get(index);
    }

    /**
     * A reset reply empties the results but keeps the cursor and count; unlisted types, including
     * init, have no effect.
     */
    public void setResult(ReRecognizeWs result) {
        switch (result.getType()) {
            case LATEX_CALLBACK_RESET:
                mResults.clear();
                break;
            case LATEX_CALLBACK_MATH_RESULT:
                mResults.add(result);
                requestNext();
                if (mOnResultChangeListener != null) {
                    mOnResultChangeListener.onResultChange();
                }
                break;
            case LATEX_CALLBACK_DISCONNECT:
            case LATEX_CALLBACK_ERROR:
                clear();
                break;
        }
    }

    private boolean isResultFull() {
        // Example: 2 requests and 1 stored reply give false, so request() waits; after clear both
        // are 0 and it sends.
        return mResults.size() >= requestCount;
    }

    public void clear() {
        requestCount = 0;
        mPenIndex = 0;
        isDrawing = false;
        isRequest = false;
        mResults.clear();
    }

    public void clearAndRequest() {
        clear();
        request();
    }

    /**
     * Keeps stored results, so with the count at 0 the next request() always sends, starting again
     * from the first pen.
     */
    public void reset() {
        mPenIndex = 0;
        requestCount = 0;
    }

    public void recovery() {
        reset();
        request();
    }

    public void undo() {

        reset();
        request();
        // A cursor still at 0 means the getters now return empty strings, so the listener is told
        // at once.
        if (mPenIndex == 0 && mOnResultChangeListener != null) {
            mOnResultChangeListener.onResultChange();

        }
    }

    private void requestNext() {
        if (hasNext()) {
            Log.d("LatexRequestHelper", "requestNext  ");
            request();
        } else {
            isRequest = false;
        }
    }


    public boolean isLoading() {
        return isDrawing || isRequest;
    }

    public void request() {

        if (isResultFull()) {
            // getInstanceId() runs before next() moves the cursor, so a batch sent from cursor 0
            // carries an empty id and later batches carry the newest result's id.
            mXLCall = HardWriteApi.ready.recognize(getInstanceId(), next()).request(mReqCallBack);
        }
    }

    public void release() {
        reset();
        if (mXLCall != null) {
            mXLCall.close();
        }
        mXLCall = null;
    }


    public interface OnResultChangeListener {
        void onResultChange();
    }


    public void penStart() {
        isDrawing = true;
    }

    public void penFinish() {
        isDrawing = false;
    }
}
