/*
 * Shows a flat lesson list in which any lesson carrying a non-empty unit name is drawn with the
 * unit-header layout and every other lesson as a plain row. The lesson text is tinted light blue
 * when the lesson's isSelect flag is set and white otherwise.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.R;

public class JiaoFuQuestionAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_HEADER = 2;

	private static final int COLOR_LIGHT_BLUE = 0xFFDDEFFF;
	private static final int COLOR_WHITE = 0xFFFFFFFF;

	public JiaoFuQuestionAdapter() {
		registerMultiItem(TYPE_NORMAL, R.layout.item_homework_lesson);
		registerMultiItem(TYPE_HEADER, R.layout.header_homework_select_unit);
	}

	@Override
	protected int getItemType(M_Lesson mLesson) {
		// JiaoFuHelper.flatMapLesson sets the unit name only on the first lesson of each unit, so
		// that lesson becomes the header row.
		if (!TextUtils.isEmpty(mLesson.getUnitName())) {
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	@Override
	protected void convert(XLBaseViewHolder holder, M_Lesson item) {
		if (getItemType(item) == TYPE_HEADER) {
			holder.setText(R.id.tv_homework_unit_name, item.getUnitName());
		}
		holder.setText(R.id.tv_homework_lesson, item.getLessonname());
		holder.setBackgroundColor(R.id.tv_homework_lesson, item.isSelect ? COLOR_LIGHT_BLUE : COLOR_WHITE);
	}
}
