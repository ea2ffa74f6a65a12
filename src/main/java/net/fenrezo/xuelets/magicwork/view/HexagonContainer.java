/*
 * A FrameLayout that turns a list of score entries into HexTextView children in one row. bindData
 * first handles two teacher-only placeholder cases and substitutes five zero entries for an empty
 * list. It shows a single entry centred; otherwise it filters, normalises and sorts the entries
 * and places each one at a computed left margin. Children are added on every call, and nothing
 * here removes earlier ones.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

public class HexagonContainer extends FrameLayout {

    /**
     * Fixed width of each hexagon child in pixels, used both for its layout width and for the
     * spacing arithmetic.
     */
    private int mHexWidth = DisplayUtil.dip2px(50);
    private FrameLayout.LayoutParams mLayoutParams;

    public HexagonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HexagonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonContainer(Context context) {
        this(context, null);
    }

    /**
     * @param list                         数据
     * @param containerWidthWithoutPadding 容器内部宽度，去除padding
     * @param hasProgress                  是否展示进度
     * @param isNoData                     教师端是否暂无学生获得勋章
     */
    public void bindData(List<M_SyncClassScoreDtosBean> list, int containerWidthWithoutPadding, boolean hasProgress, boolean isNoData) {
        // The isNoData check runs before the empty-list check, so a teacher with isNoData set sees
        // the no-medal placeholder even when the list is empty.
        if (LoginManager.getInstance().isTeacher() && isNoData) {
            //暂无获得勋章
            HexTextView hexTextView1 = new HexTextView(getContext());
            hexTextView1.unChallenge();
            hexTextView1.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(hexTextView1);
            return;
        }

        //设置完成情况（只针对教师端）
        if (LoginManager.getInstance().isTeacher() && CommonUtil.isEmpty(list)) {
            HexTextView hexTextView1 = new HexTextView(getContext());
            hexTextView1.unDo();
            hexTextView1.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(hexTextView1);
            return;
        }

        //若没有成绩给个默认成绩
        if (CommonUtil.isEmpty(list)) {
            list = generateEmptyScore();
        }

        // A single entry skips the score "5" filter and the percent stripping below, and it is
        // centred rather than positioned by margin.
        if (list.size() == 1) {
            M_SyncClassScoreDtosBean scoreDtosBean = list.get(0);
            String rate = scoreDtosBean.rate;
            String score = scoreDtosBean.score;
            HexTextView hexTextView = new HexTextView(getContext());
            hexTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            hexTextView.bindData(score, ConvertUtil.toInt(rate), ConvertUtil.toInt(scoreDtosBean.num), hasProgress);
            addView(hexTextView);
            return;
        }

        //去除score为"5"的项，去掉rate中的%后排序
        List<M_SyncClassScoreDtosBean> listNew = new ArrayList<>(5);
        // The rate of each kept entry is rewritten in place on the caller's objects: an empty rate
        // becomes "0" and "85%" becomes "85".
        for (M_SyncClassScoreDtosBean scoreDtosBean : list) {
            if (TextUtils.equals(scoreDtosBean.score, "5")) {
                continue;
            }
            if (TextUtils.isEmpty(scoreDtosBean.rate)) {
                scoreDtosBean.rate = "0";
            } else {
                scoreDtosBean.rate = scoreDtosBean.rate.replace("%", "");
            }
            listNew.add(scoreDtosBean);
        }
        Collections.sort(listNew);
        // Spreads the hexagons so the first touches the left edge and the last touches the right.
        // With width 400px, hexagon 100px and three items, (400 - 300) / 2 = 50, giving margins 0,
        // 150 and 300.
        int spaceWidth = listNew.size() > 1 ? (containerWidthWithoutPadding - listNew.size() * mHexWidth) / (listNew.size() - 1) : 0;
        int index = 0;
        for (M_SyncClassScoreDtosBean itemBean : listNew) {
            String rate = itemBean.rate;
            String score = itemBean.score;
            HexTextView hexTextView = new HexTextView(getContext());
            hexTextView.bindData(score, ConvertUtil.toInt(rate), ConvertUtil.toInt(itemBean.num), hasProgress);
            mLayoutParams = new FrameLayout.LayoutParams(mHexWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins((mHexWidth + spaceWidth) * index, 0, 0, 0);
            addView(hexTextView, mLayoutParams);
            index++;
        }
    }

    /**
     * Builds five placeholder entries with scores "6" to "10" and a zero count and rate, so none
     * of them is dropped by the score "5" filter.
     */
    private List<M_SyncClassScoreDtosBean> generateEmptyScore() {
        List<M_SyncClassScoreDtosBean> list = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            M_SyncClassScoreDtosBean bean = new M_SyncClassScoreDtosBean();
            bean.num = "0";
            bean.rate = "0";
            bean.score = "" + (i + 6);
            list.add(bean);
        }
        return list;
    }
}
