/*
 * Draws a horizontal bar chart that compares class, school and area values for four score
 * statistics taken from a KeyAnalysisDTO. The layout is inflated once at construction. bindData
 * sets the horizontal axis from the paper's maximum score and builds one row per statistic, each
 * row holding three bars in class, school, area order. getItemValue turns each statistic's string
 * field into a float, using -1 for a missing group or an empty value, and addChartData2ModelList
 * wraps the three values with their colors.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.ui.widget.chart.HorizontalRectChartView;
import net.fenrezo.xuelets.exam.model.KeyAnalysisDTO;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewHorizontalChartView extends LinearLayout {
    private HorizontalRectChartView mChartView;
    private TextView mTvAreaTitle;


    /**
     * Row labels. Each label's position is the index passed to getItemValue, so index 0 reads
     * standardScore, 1 reads medianScore, 2 reads minScore and 3 reads maxScore. Reordering this
     * array without changing getItemValue would mislabel the rows.
     */
    private String[] itemNameArg = new String[]{"标准差", "中位数", "最低分", "最高分"};

    public ExamOverviewHorizontalChartView(Context context) {
        this(context, null);
    }

    public ExamOverviewHorizontalChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewHorizontalChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_horizontal_chart, this);
        mChartView = (HorizontalRectChartView) findViewById(R.id.view_overview_horizontal_rect_chart);
        mTvAreaTitle = (TextView) findViewById(R.id.tv_overview_horizontal_rect_chart_area);
        setOrientation(VERTICAL);
    }

    /**
     * @param dataDTO  数据
     * @param maxScore 整套试卷最高分
     */
    public void bindData(KeyAnalysisDTO dataDTO, int maxScore) {
        // The maximum goes through NumberUtils.getNextBiggerTen before it becomes the axis range,
        // so bars are drawn against that adjusted value rather than the raw maxScore.
        maxScore = NumberUtils.getNextBiggerTen(maxScore);
        mChartView.setHorizontalCoord(maxScore, 5);

        List<HorizontalRectChartView.VerticalCoordModel> models = new ArrayList<>(4);

        // Only the area title is hidden when there is no area data. An area bar with value -1 is
        // still added to every row.
        mTvAreaTitle.setVisibility(dataDTO.area == null ? GONE : VISIBLE);

        for (int i = 0; i < itemNameArg.length; i++) {
            String itemName = itemNameArg[i];
            // Example: at i = 1, a classInfo.medianScore of "85.5" gives 85.5f. A null classInfo
            // gives -1 in all four rows.
            float classValue = getItemValue(i, dataDTO.classInfo);
            float schoolValue = getItemValue(i, dataDTO.school);
            float areaValue = getItemValue(i, dataDTO.area);
            addChartData2ModelList(models, itemName, classValue, schoolValue, areaValue);
        }

        mChartView.setVerticalCoordModels(models);
    }

    /**
     * Chooses the field by index, and index 3 or any larger index falls through to maxScore. A
     * null dto or an empty string yields -1, and a non-numeric string makes Float.valueOf throw
     * NumberFormatException.
     */
    private float getItemValue(int index, KeyAnalysisDTO.AnalysisDTO dto) {
        float result = -1;
        switch (index) {
            case 0:
                result = dto == null || TextUtils.isEmpty(dto.standardScore) ? -1 : Float.valueOf(dto.standardScore);
                break;
            case 1:
                result = dto == null || TextUtils.isEmpty(dto.medianScore) ? -1 : Float.valueOf(dto.medianScore);
                break;
            case 2:
                result = dto == null || TextUtils.isEmpty(dto.minScore) ? -1 : Float.valueOf(dto.minScore);
                break;
            default:
                result = dto == null || TextUtils.isEmpty(dto.maxScore) ? -1 : Float.valueOf(dto.maxScore);
                break;
        }
        return result;
    }

    private void addChartData2ModelList(@NonNull List<HorizontalRectChartView.VerticalCoordModel> models, String itemName, float classValue, float schoolValue, float areaValue) {
        List<HorizontalRectChartView.DataModel> dataModels = new ArrayList<>(3);
        // Bar order within a row is fixed as class, school, area, and each bar has its own parsed
        // color.
        dataModels.add(new HorizontalRectChartView.DataModel(classValue, Color.parseColor("#4CDFFF")));
        dataModels.add(new HorizontalRectChartView.DataModel(schoolValue, Color.parseColor("#B3AEFF")));
        dataModels.add(new HorizontalRectChartView.DataModel(areaValue, Color.parseColor("#84CE87")));
        models.add(new HorizontalRectChartView.VerticalCoordModel(itemName, dataModels));
    }


}
