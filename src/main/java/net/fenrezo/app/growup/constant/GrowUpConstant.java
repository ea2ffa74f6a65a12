package net.fenrezo.app.growup.constant;

/**
 * Body mass index of the growth module's weight record.
 */
public class GrowUpConstant {

    /**
     * Weight in kilograms over the square of the height in metres.
     */
    public static float calcBim(float height, float weight) {
        if (height <= 0) {
            return 0;
        }
        return weight / (height * height);
    }

    public static String getBimText(float bim) {
        if (bim < 18.5f) {
            return "偏瘦";
        } else if (bim < 24f) {
            return "正常";
        } else if (bim < 28f) {
            return "偏胖";
        }
        return "肥胖";
    }
}
