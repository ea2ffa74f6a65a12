package net.fenrezo.android.ui.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Two option groups, each under its own title, plus category name and colour pairs. Every list is
 * null until its setter is called.
 */
public class DoublePillarChartModel {
    private String mPrimaryTitle;
    private String mSecondTitle;
    private List<DataCategoryInfo> mDataCategoryInfo;
    private List<OptionModel> mPrimaryOptionInfo;
    private List<OptionModel> mSecondOptionInfo;

    /**
     * Builds one option with one entry per percent, in argument order, and every entry gets the
     * same colour. For example, ("A", c, 30f, 70f) gives two entries coloured c holding 30 and 70.
     * With no percents the list is empty. An explicit null array throws at percent.length.
     */
    public static OptionModel createOptionModel(String name, int color, float... percent) {
        OptionModel optionModel = new OptionModel();
        optionModel.setName(name);
        List<OptionChartModel> chartModelList = new ArrayList<>(percent.length);
        for (int i = 0; i < percent.length; i++) {
            OptionChartModel optionChartModel = new OptionChartModel();
            optionChartModel.setColor(color);
            optionChartModel.setPercent(percent[i]);
            chartModelList.add(optionChartModel);
        }
        optionModel.setOptionChartList(chartModelList);
        return optionModel;
    }

    public String getPrimaryTitle() {
        return mPrimaryTitle;
    }

    public void setPrimaryTitle(String primaryTitle) {
        mPrimaryTitle = primaryTitle;
    }

    public String getSecondTitle() {
        return mSecondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        mSecondTitle = secondTitle;
    }

    /**
     * The lists are returned and stored by reference, not copied.
     */
    public List<DataCategoryInfo> getDataCategoryInfo() {
        return mDataCategoryInfo;
    }

    public void setDataCategoryInfo(List<DataCategoryInfo> dataCategoryInfo) {
        mDataCategoryInfo = dataCategoryInfo;
    }

    public List<OptionModel> getPrimaryOptionInfo() {
        return mPrimaryOptionInfo;
    }

    public void setPrimaryOptionInfo(List<OptionModel> primaryOptionInfo) {
        mPrimaryOptionInfo = primaryOptionInfo;
    }

    public List<OptionModel> getSecondOptionInfo() {
        return mSecondOptionInfo;
    }

    public void setSecondOptionInfo(List<OptionModel> secondOptionInfo) {
        mSecondOptionInfo = secondOptionInfo;
    }

    /**
     * Name and colour of one data category.
     */
    public static class DataCategoryInfo {
        private String mName;
        private int mColor;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
        }
    }

    /**
     * A named option and its chart entries.
     */
    public static class OptionModel {
        private String mName;
        private List<OptionChartModel> mOptionChartList;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public List<OptionChartModel> getOptionChartList() {
            return mOptionChartList;
        }

        public void setOptionChartList(List<OptionChartModel> optionChartList) {
            mOptionChartList = optionChartList;
        }
    }

    /**
     * One entry: a colour and its percent value.
     */
    public static class OptionChartModel {
        private int mColor;
        //百分比
        private float mPercent;

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public float getPercent() {
            return mPercent;
        }

        public void setPercent(float percent) {
            mPercent = percent;
        }
    }

}
