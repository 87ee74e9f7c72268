package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.StickEntity;

import java.util.List;

/**
 * Grid chart with sticks (low to high, the last maxStickDataNum of each stick list) and the
 * indicator line sets that a subclass draws by itype: 0 RSI, 1 KDJ, 2 Bias, 3 WR.
 */
public class StickChart extends GridChart {

    protected int itype;

    // Bounds of the KDJ and Bias data, set when that data is given. Bias values are raised by
    // -n_minBasv when n_minBasv (their minimum) is negative, so minBiasV and maxBiasV are the bounds
    // after that shift.
    protected float maxKDJ;
    protected float n_minBasv;
    protected float maxBiasV;
    protected float minBiasV;

    private List<LineEntity> lineDataKDJ;
    private List<LineEntity> lineBias;
    private List<LineEntity> wr;
    private List<StickEntity> lineDataRSI_1;
    private List<StickEntity> lineDataRSI_2;
    private int realmax;
    private int maxStickDataNum;
    private int stickFillColor = Color.YELLOW;

    public StickChart(Context context) {
        super(context);
    }

    public StickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Titles show the Bias values as they were before the shift.
        float off = itype == 2 && n_minBasv < 0 ? n_minBasv : 0;
        setAxisYTitles(valueTitles(getMinValue() + off, getMaxValue() + off));
        super.onDraw(canvas);
        drawSticks(canvas, lineDataRSI_1);
        drawSticks(canvas, lineDataRSI_2);
    }

    private void drawSticks(Canvas canvas, List<StickEntity> sticks) {
        if (sticks == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(stickFillColor);
        float stickWidth = (getWidth() - getAxisMarginLeft() - getAxisMarginRight()) / maxStickDataNum;
        for (int i = Math.max(0, sticks.size() - maxStickDataNum); i < sticks.size(); i++) {
            float x = getAxisMarginLeft() + (i - sticks.size() + maxStickDataNum) * stickWidth;
            canvas.drawRect(x, valueY(sticks.get(i).getHigh(), getMinValue(), getMaxValue()),
                    x + stickWidth - 1, valueY(sticks.get(i).getLow(), getMinValue(), getMaxValue()), paint);
        }
    }

    /**
     * Follows the candle chart's selection: the same vertical cross line, and iClickResb hears the
     * selected index.
     */
    public void notifyEvent(MACandleStickChart chart) {
        touchX = chart.touchX;
        touchY = chart.touchY;
        if (iClickResb != null) {
            iClickResb.OnClickChart(chart.selIndex);
        }
        invalidate();
    }

    // 数据最小或最大值, max 为 true 时取最大值
    private static float bound(List<LineEntity> lines, boolean max) {
        float v = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (LineEntity line : lines) {
            for (Float f : line.getLineData()) {
                v = max ? Math.max(v, f) : Math.min(v, f);
            }
        }
        return v;
    }

    public List<LineEntity> getLineDataKDJ() {
        return lineDataKDJ;
    }

    public void setLineDataKDJ(List<LineEntity> lineDataKDJ) {
        this.lineDataKDJ = lineDataKDJ;
        maxKDJ = bound(lineDataKDJ, true);
    }

    public List<LineEntity> getLineBias() {
        return lineBias;
    }

    public void setLineBias(List<LineEntity> lineBias) {
        this.lineBias = lineBias;
        n_minBasv = bound(lineBias, false);
        float shift = n_minBasv < 0 ? -n_minBasv : 0;
        minBiasV = n_minBasv + shift;
        maxBiasV = bound(lineBias, true) + shift;
    }

    public List<LineEntity> getWR() {
        return wr;
    }

    public void setWR(List<LineEntity> wr) {
        this.wr = wr;
    }

    public void setLineDataRSI_1(List<StickEntity> lineDataRSI_1) {
        this.lineDataRSI_1 = lineDataRSI_1;
    }

    public void setLineDataRSI_2(List<StickEntity> lineDataRSI_2) {
        this.lineDataRSI_2 = lineDataRSI_2;
    }

    public int getRealmax() {
        return realmax;
    }

    public void setRealmax(int realmax) {
        this.realmax = realmax;
    }

    public int getMaxStickDataNum() {
        return maxStickDataNum;
    }

    public void setMaxStickDataNum(int maxStickDataNum) {
        this.maxStickDataNum = maxStickDataNum;
    }

    public void setStickFillColor(int stickFillColor) {
        this.stickFillColor = stickFillColor;
    }

    /**
     * true leaves no band under the plot for X titles.
     */
    public void setNotdispX(boolean notdispX) {
        axisMarginBottom = notdispX ? 1 : 16;
    }
}
