package cn.garnobex.androidcharts.entity;

/**
 * One stick: a bar from low to high at a date.
 */
public class StickEntity {

    private double high;

    private double low;

    private int date;

    private String dateStr;

    public StickEntity(double high, double low, int date, String dateStr) {
        this.high = high;
        this.low = low;
        this.date = date;
        this.dateStr = dateStr;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }
}
