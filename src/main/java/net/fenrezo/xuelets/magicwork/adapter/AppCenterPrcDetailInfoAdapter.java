/*
 * Shows practice-detail rows under a header row whose first column opens a dropdown that chooses
 * between a single score and a cumulative score. Each item's itemType picks its layout:
 * SINGLE_SCORE gives the header layout, and any other value gives the summary layout.
 * onCreateDefViewHolder always builds a PrcDetailViewHolder, which is what convert casts to before
 * delegating to updateView. The selected mode lives in mFirstSelectType, shared by all rows.
 * Picking an entry in the dropdown calls setFirstSelectType, which stores the mode and triggers a
 * full rebind so every row's score column switches.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class AppCenterPrcDetailInfoAdapter extends XLBaseAdapter<M_AppCenterPrcDetailInfo, XLBaseViewHolder> {

    private int mType;

    public AppCenterPrcDetailInfoAdapter() {
        this(0);
    }

    /**
     * These labels fill the dropdown and are compared against the tapped text to pick the mode, so
     * they must match exactly.
     */
    public static final String
            STRING_SINGLE_SCORE = "单次得分",
            STRING_TOTAL_SCORE = "累计得分";

    /**
     * SINGLE_SCORE serves both as the header row's item type and as a score mode.
     */
    public static final int
            SINGLE_SCORE = 1,
            TOTAL_SCORE = 2,
            CREATE_TIME = 3,
            SELECT_NULL = 4;

    /**
     * Rows show the single score until the user picks another entry.
     */
    private int mFirstSelectType = SINGLE_SCORE;

    public AppCenterPrcDetailInfoAdapter(int type) {
        registerMultiItem(SINGLE_SCORE, R.layout.item_sync_student_summary_header);//设置多布局
        // Rows of type 0 use the summary layout, and onCreateDefViewHolder also falls back to it
        // for every type other than SINGLE_SCORE.
        registerMultiItem(0, R.layout.item_magic_student_summary);//设置多布局

        mType = type;
    }

    @Override
    protected int getItemType(M_AppCenterPrcDetailInfo info) {
        return info.itemType;
    }

    public void setFirstSelectType(int selectType) {
        this.mFirstSelectType = selectType;
        // A full refresh is needed because the mode changes the score column of every row.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_AppCenterPrcDetailInfo item) {
        // The cast holds because onCreateDefViewHolder returns only PrcDetailViewHolder instances.
        PrcDetailViewHolder holder = (PrcDetailViewHolder) helper;
        holder.updateView(item, helper);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View defView = null;
        if (viewType == SINGLE_SCORE) {
            defView = getItemView(R.layout.item_sync_student_summary_header, parent);
        } else {
            defView = getItemView(R.layout.item_magic_student_summary, parent);
        }
        return new PrcDetailViewHolder(defView);
    }

    public void showSelectPopup(final TextView selectView) {

        // The list is rebuilt each time the popup opens and holds the two labels in a fixed order.
        final List<String> selectItems = new ArrayList<>();
        selectItems.add(STRING_SINGLE_SCORE);
        selectItems.add(STRING_TOTAL_SCORE);

        // The popup drops down from the tapped header view, 100dp wide and shifted 12dp left and
        // 8dp up.
        XLPopup.Builder builder = new XLPopup.Builder(mContext, selectView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-12))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,
                                selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(net.fenrezo.android.extension.adapter.ViewHolder holder, final String s) {
                                holder.setText(R.id.pop_listView_item_text, s);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The popup closes before the label and mode change, and
                                        // any label other than the cumulative one falls back to
                                        // the single score.
                                        popupWindow.dismiss();
                                        selectView.setText(s);
                                        if (STRING_TOTAL_SCORE.equals(s)) {
                                            setFirstSelectType(TOTAL_SCORE);
                                        } else {
                                            setFirstSelectType(SINGLE_SCORE);
                                        }
                                    }
                                });
                            }
                        };
                        listView.setAdapter(adapter);
                    }
                });
        XLPopup mPopupList = builder.build();
        mPopupList.showAsDropDown();
    }

    public class PrcDetailViewHolder extends XLBaseViewHolder {

        public PrcDetailViewHolder(View itemView) {
            super(itemView);
        }

        protected void updateView(M_AppCenterPrcDetailInfo item, XLBaseViewHolder helper) {
            // Only header rows wire up the dropdown, and the null check skips this when no tv_col1
            // view is found.
            if (getItemType(item) == SINGLE_SCORE) {
                final TextView selectView = helper.getView(R.id.tv_col1);
                if (selectView != null) {
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectPopup(selectView);
                        }
                    });
                }
            }


            ImageTextView imageTextView = helper.getView(R.id.itv_sore);
            // The score view's params are read as LinearLayout params, and a weight of 1 lets it
            // share the row width.
            LinearLayout.LayoutParams scoreLayoutParams = (LinearLayout.LayoutParams) imageTextView.getLayoutParams();
            scoreLayoutParams.weight = 1;

            imageTextView.setLayoutParams(scoreLayoutParams);

            // In single mode the view shows realScore and in cumulative mode it shows score,
            // hiding the image in both. Any other mode leaves the score view untouched and only
            // sets the time, which the lines below set again.
            switch (mFirstSelectType) {
                case SINGLE_SCORE:
                    imageTextView.hideImage();
                    imageTextView.bindText(item.getRealScore());
                    break;
                case TOTAL_SCORE:
                    imageTextView.hideImage();
                    imageTextView.bindText(item.getScore());
                    break;
                default:
                    if (!TextUtils.isEmpty(item.getCreateTimeFormat())) {
                        setText(R.id.tv_time, item.getCreateTimeFormat());
                    } else {
                        setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getCreateTime()));
                    }
            }

            // A preformatted creation time takes priority, and otherwise the raw creation time
            // goes through friendlyTime1.
            if (!TextUtils.isEmpty(item.getCreateTimeFormat())) {
                setText(R.id.tv_time, item.getCreateTimeFormat());
            } else {
                setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getCreateTime()));
            }
            setText(R.id.tv_timeout, item.getFormatSpendTime());

            String rate = item.getRightRate();
            // This uses the same percent rule as elsewhere: "90" becomes "90%", while an empty
            // rate stays empty.
            if (!TextUtils.isEmpty(rate) && !rate.endsWith("%")) {
                rate += "%";
            }

            setText(R.id.tv_rate, rate);

        }
    }
}
