package com.bralano.middleware.interfaces;

/**
 * Keystone correction settings: per-corner x and y offsets, zoom in and out, the step applied per
 * key press, and the largest offset allowed.
 */
public interface ITrapezoidManager {

    /**
     * Vertical-only adjuster. It turns automatic correction on or off, or adjusts by a progress
     * value.
     */
    interface ITrapezoidVerticalAdjuster{
        //自动校正状态
        void setAutoCorrect(boolean isOpen);

        boolean getAutoCorrectState();

        void adjustByProgress(int progress);
    }

    /**
     * <p>
     * 左上偏移量
     * <p>
     *
     * @param x value
     * @param y value
     */
    void setLeftTopOffset(int x, int y);

    /**
     * <p>
     * 右上偏移量
     * <p>
     *
     * @param x value
     * @param y value
     */
    void setRightTopOffset(int x, int y);

    /**
     * <p>
     * 左下偏移量
     * <p>
     *
     * @param x value
     * @param y value
     */
    void setLeftBottomOffset(int x, int y);

    /**
     * <p>
     * 右下偏移量
     * <p>
     *
     * @param x value
     * @param y value
     */
    void setRightBottomOffset(int x, int y);

    /**
     * <p>
     * 校正复位
     * <p>
     */
    void resetTrapezoid();

    /**
     * <p>
     * 缩小偏移量
     * <p>
     */
    void setZoomOut();

    /**
     * <p>
     * 放大偏移量
     * <p>
     */
    void setZoomIn();

    /**
     * <p>
     * 每次按键梯形左右上下偏移量的步长设定
     * <p>
     *
     * @param value
     */
    void setStep(int value);

    /**
     * <p>
     * 梯形校正偏移最大值
     * <p>
     *
     * @param value
     */
    void setOffsetValueMax(int value);
}
