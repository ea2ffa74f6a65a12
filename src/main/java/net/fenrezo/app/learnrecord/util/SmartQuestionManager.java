/*
 * Walks an ordered list of step views in two phases. prepareNext or goStep calls prepareExit and
 * prepareEnter, moves the position and fires onPrepareNext. next then calls exit on the view
 * before the position, fires onNext and calls enter on the current view. So next is meant to
 * follow a successful prepare call. Views must be bound before any other call reads the list.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.app.learnrecord.view.SmartBaseView;

public class SmartQuestionManager {


    public enum Step {
        SUBJECT, KNOWLEDGE, LEARN_TIME, WAIT, PRACTICE
    }

    public interface SmartViewChangeListener {
        void onPrepareNext(SmartBaseView exitView, SmartBaseView enterView);

        void onNext(SmartBaseView smartBaseView);
    }

    private int mStepPosition;
    private List<SmartBaseView> mSmartBaseViews = new ArrayList<>(4);
    private SmartViewChangeListener mSmartViewChangeListener;

    public void bindStepView(SmartBaseView... views) {
        // Resets the position but appends, so binding twice keeps the earlier views in front.
        mStepPosition = 0;

        mSmartBaseViews.addAll(Arrays.asList(views));
    }

    public boolean prepareNext() {
        // Returns false on the last view; no wrap-around.
        if (mStepPosition + 1 >= mSmartBaseViews.size()) {
            return false;
        }
        SmartBaseView curSmartBaseView = mSmartBaseViews.get(mStepPosition);

        // The current view can veto moving on; in that case nothing changes and no listener fires.
        if (!curSmartBaseView.canDoNext()) {
            return false;
        }

        curSmartBaseView.prepareExit();

        SmartBaseView nextSmartBasView = mSmartBaseViews.get(mStepPosition + 1);
        nextSmartBasView.prepareEnter();

        mStepPosition++;
        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onPrepareNext(curSmartBaseView, nextSmartBasView);
        }
        return true;
    }

    public void next() {
        // The exited view is always position minus one. After goStep from 0 to 3, next exits view
        // 2, not view 0.
        int backPos = mStepPosition - 1;
        if (backPos >= 0) {
            SmartBaseView backSmartBasView = mSmartBaseViews.get(backPos);
            backSmartBasView.exit();
        }

        SmartBaseView smartBaseView = mSmartBaseViews.get(mStepPosition);
        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onNext(smartBaseView);
        }
        smartBaseView.enter();
    }

    public boolean goStep(int position) {
        // Unlike prepareNext, goStep skips the canDoNext check and checks only the upper bound.
        if (position >= mSmartBaseViews.size()) {
            return false;
        }
        SmartBaseView curSmartBaseView = mSmartBaseViews.get(mStepPosition);
        curSmartBaseView.prepareExit();

        SmartBaseView nextSmartBasView = mSmartBaseViews.get(position);
        nextSmartBasView.prepareEnter();

        mStepPosition = position;
        if (mSmartViewChangeListener != null) {
            mSmartViewChangeListener.onPrepareNext(curSmartBaseView, nextSmartBasView);
        }
        return true;
    }

    public Step getCurStep() {
        // Reads the step of the view at the current position, so views must have been bound.
        return mSmartBaseViews.get(mStepPosition).getStep();
    }

    public void setSmartViewChangeListener(SmartViewChangeListener smartViewChangeListener) {
        mSmartViewChangeListener = smartViewChangeListener;
    }
}
