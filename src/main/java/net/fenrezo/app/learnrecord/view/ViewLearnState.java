/*
 * Keeps the last ReState given to bindData in mState and then calls updateUI, an empty hook that
 * subclasses override to redraw from that state.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.widget.LinearLayout;

import net.fenrezo.app.learnrecord.model.ReState;

/**
 * 类说明: 学习状态
 * 本类含有与页面相关的变量，数据变更之后需要更新
 */
public class ViewLearnState extends LinearLayout {

    //方便每次设置的临时变量。减少方法传递
    private ReState mState;

    /**
     * Only the Context constructor exists, so this view is built in code rather than inflated from
     * XML attributes.
     */
    public ViewLearnState(Context context) {
        super(context);
    }

    //对外方法。每次调用都保存传入的状态
    public void bindData(ReState state) {
        mState = state;
        //数据刷新之后需要更新界面
        updateUI();
    }

    //可被重写的UI更新
    public void updateUI() {

    }
}
