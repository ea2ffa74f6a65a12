/*
 * Flattens quality-summary evaluation data into rows for a list. Each row is a
 * QualitySumEvalDetailEntity whose itemType picks one of the VIEW_* layouts. doPhysicalData and
 * doSubjectData both append to the list the caller passes in and return that same list, so calls
 * can be chained to build one mixed list. addDivideView inserts a divider into a
 * LinearLayout-based screen.
 */
package net.fenrezo.xuelets.qualitywork.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;

public class QualitySummaryHelper {
	public static final int INVALID = -1;
	//主观评价和隐藏的类型
	public static final int PROJECT_TYPE_SUBJECT = 1;
	//不是主观评价的类型
	public static final int PROJECT_TYPE_NONE_SUBJECT = 2;
	//体质评价
	public static final int PROJECT_TYPE_PHYSICAL = 3;

	/**
	 * Row layout codes stored in QualitySumEvalDetailEntity.itemType by the helpers below.
	 */
	public static final int VIEW_OVERALL_VALUE_LAYOUT = 0;
	public static final int VIEW_COMMENT_LAYOUT = 1;
	public static final int VIEW_PHYSICAL_TITLE_LAYOUT = 2;
	public static final int VIEW_PHYSICAL_ITEM = 3;

	public static final int SUBJECT_ACADEMIC = 1;
	public static final int SUBJECT_BURDEN = 2;
	public static final int SUBJECT_HOBBY = 3;

	/**
	 * 处理体质评价数据
	 */
	public static List doPhysicalData(List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean> itemListEntities, List list) {
		//体质场景
		for (int i = 0; i < itemListEntities.size(); i++) {
			// This is the same list that the inner loop reads again through
			// itemListEntities.get(i).
			List<PhysicalDevelopmentDTO> physicalDevelopmentDTOList = itemListEntities.get(i).phySicalItemDTOList;
			if (CommonUtil.isEmpty(physicalDevelopmentDTOList)) {
				//如果physicalDevelopmentDTOList是空的，本身是不用显示的
				continue;
			}
			// One title row per item that has physical data, placed before that item's detail
			// rows.
			QualitySumEvalDetailEntity qualitySumEvalDetailEntity = new QualitySumEvalDetailEntity();
			qualitySumEvalDetailEntity.itemType = VIEW_PHYSICAL_TITLE_LAYOUT;
			qualitySumEvalDetailEntity.itemListBean = itemListEntities.get(i);
			list.add(qualitySumEvalDetailEntity);
			for (int j = 0; j < itemListEntities.get(i).phySicalItemDTOList.size(); j++) {
				PhysicalDevelopmentDTO itemListBean = itemListEntities.get(i).phySicalItemDTOList.get(j);
				// Null entries inside the physical list produce no row, but the title row was
				// already added. An item whose only entries are null therefore still shows its
				// title. Example: item A with [dto1, null] and item B with an empty list give the
				// rows title(A) and item(dto1); B adds nothing.
				if (itemListBean == null) {

					continue;
				}
				QualitySumEvalDetailEntity itemEntity = new QualitySumEvalDetailEntity();
				itemEntity.phySicalItemDTOListBean = itemListBean;
				itemEntity.itemType = VIEW_PHYSICAL_ITEM;
				list.add(itemEntity);
			}
		}
		return list;
	}

	/**
	 * 处理学业成绩数据
	 */
	public static List doSubjectData(RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean wrapperBean, List list) {
		// wrapperBean.itemList must be non-null, since its size is read without a check.
		List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean> beanList = wrapperBean.itemList;
		for (int i = 0; i < beanList.size(); i++) {
			QualitySumEvalDetailEntity dataEntity = new QualitySumEvalDetailEntity();
			dataEntity.itemType = VIEW_COMMENT_LAYOUT;
			dataEntity.itemListBean = beanList.get(i);
			// index is the position within this subject's itemList, not within the combined list.
			// It restarts at 0 on every call.
			dataEntity.index = i;
			// Every row from one call carries the same latestEditTime and title, taken from
			// wrapperBean.
			dataEntity.burdenTime = wrapperBean.latestEditTime;
			dataEntity.burdenTitle = wrapperBean.title;
			list.add(dataEntity);
		}
		return list;
	}

	/**
	 * 分割区域
	 */
	public static void addDivideView(Context context, LinearLayout ll) {
		// Inflated without a parent, so inflate does not attach it. addView then appends it as the
		// last child of ll.
		View view = LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_divide_area_view, null, false);
		ll.addView(view);
	}
}
