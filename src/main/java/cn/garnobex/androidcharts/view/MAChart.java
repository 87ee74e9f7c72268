/*
 * Draws lines over the grid: for each line shown, the last maxPointNum values are joined by
 * segments and scaled through valueY between getMinValue() and getMaxValue(). bfixCos chooses how
 * the points are spread across the plot width.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

/**
 * Line chart: the last maxPointNum values of each line between minValue and maxValue.
 */
public class MAChart extends GridChart {

    private List<LineEntity> lineData;
    private int maxPointNum;

    // true: points sit on maxPointNum fixed columns, so a shorter line fills only the left part;
    // false: a line's points are spread over the whole width
    public boolean bfixCos;

    public MAChart(Context context) {
        super(context);
    }

    public MAChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; lineData != null && i < lineData.size(); i++) {
            LineEntity line = lineData.get(i);
            List<Float> data = line.getLineData();
            if (!line.isDisplay() || data == null) {
                continue;
            }
            Paint paint = new Paint();
            paint.setColor(line.getLineColor());
            paint.setAntiAlias(true);
            // Example: maxPointNum 5 and 3 values give start 0. With bfixCos there are 5 columns
            // and step = width / 4, so the line fills the left half; without it there are 3
            // columns and step = width / 2, which covers the full width.
            int start = Math.max(0, data.size() - maxPointNum);
            int columns = bfixCos ? maxPointNum : data.size() - start;
            float step = (getWidth() - getAxisMarginLeft() - getAxisMarginRight()) / (columns - 1);
            // Each segment joins point j - 1 to point j, so the loop starts one past start, and a
            // single point draws nothing.
            for (int j = start + 1; j < data.size(); j++) {
                float x = getAxisMarginLeft() + (j - start) * step;
                canvas.drawLine(x - step, valueY(data.get(j - 1), getMinValue(), getMaxValue()),
                        x, valueY(data.get(j), getMinValue(), getMaxValue()), paint);
            }
        }
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxPointNum = maxPointNum;
    }

    public void setLineData(List<LineEntity> lineData) {
        this.lineData = lineData;
    }
}
