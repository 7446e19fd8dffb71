package app.printer;

/**
 * Each state hook is an optional no-op, so a listener can follow only the readings it needs.
 */
public abstract class PrinterStateListener {

    /**
     * 充电状态
     *
     * @param isCharging true，正在充电；false，未充电
     */
    public void onCharging(boolean isCharging) {

    }

    /**
     * 电池电量
     */
    public void onBattery(int battery) {

    }

    /**
     * 浓度
     */
    public void onDensity(int density) {

    }

    /**
     * 纸张宽度
     */
    public void onPaperWidth(int width) {

    }

    /**
     * 是否开启盖子
     *
     * @param isOpened true,开启；false，合上
     */
    public void onCoverOpen(boolean isOpened) {

    }
}
