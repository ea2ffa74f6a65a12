/*
 * Renders a knowledge-point list made of three row kinds chosen by Knowledge.type: a section
 * header showing the unit group name, a unit header showing the unit name, and a detail row. A
 * detail row shows the point's name, a star rating, the last practice time, a mastery label
 * derived from the star string and the share of the class that has mastered it.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.Knowledge;

public class KnowledgeDetailAdapter extends XLBaseAdapter<Knowledge, XLBaseViewHolder> {
    /**
     * Row type codes read from Knowledge.type and paired with layouts in the constructor.
     */
    public static final int TYPE_KNOWLEDGE_DETAIL = 0;
    public static final int TYPE_HEAD_SECTION = 1;
    public static final int TYPE_HEAD_UNIT = 2;

    /**
     * Star values compared as strings. "2" maps to mastered and "3" to mastered excellently.
     */
    public static final String PARAM_MASTER = "2";
    public static final String PARAM_MASTER_GREAT = "3";

    public KnowledgeDetailAdapter() {
        registerMultiItem(TYPE_KNOWLEDGE_DETAIL, R.layout.item_knowledge_detail);
        registerMultiItem(TYPE_HEAD_SECTION, R.layout.item_knowledge_detail_section);
        registerMultiItem(TYPE_HEAD_UNIT, R.layout.item_knowledge_detail_unit);
    }

    @Override
    protected int getItemType(Knowledge knowledge) {
        return knowledge.type;
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, Knowledge knowledge) {
        if (getItemType(knowledge) == TYPE_HEAD_SECTION) {
            viewHolder.setText(R.id.tv_knowledgeDetail_section, knowledge.unitGroupName);
        } else if (getItemType(knowledge) == TYPE_HEAD_UNIT) {
            viewHolder.setText(R.id.tv_knowledgeDetail_unitName, knowledge.unitName);
        } else if (getItemType(knowledge) == TYPE_KNOWLEDGE_DETAIL) {
            // The star string is converted to a float for the rating bar, while the same string
            // picks the mastery label below.
            viewHolder.setText(R.id.tv_knowledgeDetail_unit, knowledge.knowledgeName)
                    .setRating(R.id.rb_knowledgeDetail_materLevel, ConvertUtil.toFloat(knowledge.star))
                    .setText(R.id.tv_knowledgeDetail_time, String.format("最后练习：%s", DateTimeUtil.friendlyTime1
                            (knowledge.latestPracticeTimestamp)));//当前登录用户上次答题的时间

            if (CommonUtil.equals(knowledge.star, PARAM_MASTER)) {
                viewHolder.setText(R.id.tv_knowledgeDetail_materLevel,"掌握");
            } else if (CommonUtil.equals(knowledge.star, PARAM_MASTER_GREAT)) {
                viewHolder.setText(R.id.tv_knowledgeDetail_materLevel,"掌握优秀");
            } else {
                // Every star string other than "2" or "3" is labelled "未掌握" (not mastered).
                viewHolder.setText(R.id.tv_knowledgeDetail_materLevel, "未掌握");//0,1均为未掌握
            }

            // The mastered rate is treated as a fraction, scaled to a percentage and truncated.
            // For example, 0.456 becomes 45 and 0.004 becomes 0.
            int percent = (int) (knowledge.masteredUserRateClass * 100F);//已掌握此知识点的知识点用户比例
            // A zero percentage hides the class line, although its text is still written.
            if (percent == 0) {
                viewHolder.setVisibility(R.id.tv_knowledgeDetail_classAvg, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_knowledgeDetail_classAvg, View.VISIBLE);
            }
            // The doubled percent sign prints a literal "%", giving for example "本班已有45%同学掌握".
            viewHolder.setText(R.id.tv_knowledgeDetail_classAvg, String.format("本班已有%s%%同学掌握", percent));
        }
    }
}
