package cn.garnobex.androidcharts.entity;

/**
 * One candle: open, high, low and close prices at a date (as a number and as text).
 */
public class OHLCEntity {

    private double open;

    private double high;

    private double low;

    private double close;

    private int date;

    private String dateStr;

    public OHLCEntity(double open, double high, double low, double close, int date, String dateStr) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
        this.dateStr = dateStr;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public int getDate() {
        return date;
    }

    public String getDateStr() {
        return dateStr;
    }
}
