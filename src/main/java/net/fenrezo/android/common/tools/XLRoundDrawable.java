/*
 * Builds a GradientDrawable filled with one color, outlined by a stroke and given separately sized
 * corners. Callers start with backGroundColor and chain Builder setters that store dp values. They
 * then call build, which passes each dp value through DisplayUtil.dip2px and hands the results to
 * the private constructor.
 */
package net.fenrezo.android.common.tools;

import android.graphics.drawable.GradientDrawable;

public class XLRoundDrawable extends GradientDrawable {

    public static Builder backGroundColor(int backgroundColor) {
        return new Builder(backgroundColor);
    }

    /**
     * Reachable only through Builder.build, so the corner and stroke values arrive already passed
     * through DisplayUtil.dip2px.
     */
    private XLRoundDrawable(float leftTop, float rightTop, float leftBottom, float rightBottom, int backgroundColor,
                            int frameColor, int strokeWidth) {

        setColor(backgroundColor);
        setStroke(strokeWidth, frameColor);
        // GradientDrawable reads eight values as x/y radius pairs going clockwise from top-left,
        // so right-bottom comes before left-bottom; each corner uses one value for both axes,
        // which gives circular arcs.
        setCornerRadii(new float[]{
                leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom
        });
    }

    public static class Builder {
        private float mLeftTopDp = 0;
        private float mRightTopDp = 0;
        private float mLeftBottomDp = 0;
        private float mRightBottomDp = 0;
        /**
         * Always replaced by the constructor argument. As an Android color int, -1 is opaque
         * white, which is also the frame color until setFrameColor is called.
         */
        private int mBackgroundColor = -1;
        private int mFrameColor = -1;
        private float mStrokeWidthDp = 0;

        private Builder(int backgroundColor) {
            mBackgroundColor = backgroundColor;
        }

        public float getLeftTopDp() {
            return mLeftTopDp;
        }

        public Builder setLeftTopDp(float leftTopDp) {
            mLeftTopDp = leftTopDp;
            return this;
        }

        public float getRightTopDp() {
            return mRightTopDp;
        }

        public Builder setRightTopDp(float rightTopDp) {
            mRightTopDp = rightTopDp;
            return this;
        }

        public float getLeftBottomDp() {
            return mLeftBottomDp;
        }

        public Builder setLeftBottomDp(float leftBottomDp) {
            mLeftBottomDp = leftBottomDp;
            return this;
        }

        public float getRightBottomDp() {
            return mRightBottomDp;
        }

        public Builder setRightBottomDp(float rightBottomDp) {
            mRightBottomDp = rightBottomDp;
            return this;
        }

        public int getBackgroundColor() {
            return mBackgroundColor;
        }

        public int getFrameColor() {
            return mFrameColor;
        }

        public Builder setFrameColor(int frameColor) {
            mFrameColor = frameColor;
            return this;
        }

        public float getStrokeWidthDp() {
            return mStrokeWidthDp;
        }

        public Builder setStrokeWidthDp(float strokeWidthDp) {
            mStrokeWidthDp = strokeWidthDp;
            return this;
        }

        /**
         * Overwrites all four corners, and a later per-corner setter still changes just that
         * corner: setAllRoundDp(8).setLeftTopDp(0) leaves the top-left corner square.
         */
        public Builder setAllRoundDp(float roundDp) {
            mLeftTopDp = roundDp;
            mRightTopDp = roundDp;
            mLeftBottomDp = roundDp;
            mRightBottomDp = roundDp;
            return this;
        }

        /**
         * The Builder keeps its values, so build can be called again to make another drawable with
         * the same settings.
         */
        public XLRoundDrawable build() {
            return new XLRoundDrawable(DisplayUtil.dip2px(mLeftTopDp), DisplayUtil.dip2px(mRightTopDp),
                    DisplayUtil.dip2px(mLeftBottomDp), DisplayUtil.dip2px(mRightBottomDp), mBackgroundColor, mFrameColor, DisplayUtil.dip2px(mStrokeWidthDp));
        }
    }

}
