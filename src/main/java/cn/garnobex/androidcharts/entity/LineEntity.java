package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * One line of a chart: its values, colour and title. org_data keeps the source items the values
 * were taken from.
 */
public class LineEntity {

    private String title;

    private int lineColor;

    private List<Float> lineData;

    private boolean display = true;

    public List<StickEntity> org_data;

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public List<Float> getLineData() {
        return lineData;
    }

    public void setLineData(List<Float> lineData) {
        this.lineData = lineData;
    }

    public boolean isDisplay() {
        return display;
    }
}
