/*
 * Draws one of four indicator panels (RSI, KDJ, bias or WR) on top of the stick chart drawn by the
 * parent class, with the panel chosen by the itype mode. The switchTo methods set itype and the
 * vertical value range, then invalidate. onDraw then gets the line list from getWillDrawData and
 * calls the matching draw method. RSI lines span the newest maxStickDataNum points, while the KDJ,
 * bias and WR methods scale the point count by tmax/rmax, and WR is filled instead of stroked.
 * Each finger lift moves to the next panel and passes the event on to a linked candle chart.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

public class MAStickChart extends StickChart{

    /**
     * RSI lines set by setRSIdata. The list itself is kept, not a copy, so later changes to it
     * show on the next draw when itype is 0.
     */
    private List<LineEntity> rsidata;

    private boolean displayAll = true;

    /**
     * Optional candle chart that receives each ACTION_UP after this chart changes panel; null
     * means there is none.
     */
    public MACandleStickChart linkedCandleChart;

    public MAStickChart(Context context) {
        super(context);
    }

    public MAStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        List<LineEntity> tmp=getWillDrawData();

        // This early return matters: the KDJ, bias and WR methods read tmp.get(0) without a check,
        // so an empty list would throw there.
        if (tmp == null || tmp.size() == 0) {
            return;
        }

        // itype 0 is RSI, 1 is KDJ and 2 is bias; any other value falls to WR, the same choice
        // getWillDrawData makes.
        if(itype==0)
        {
            drawLines(canvas);
        }else if(itype==1)
        {
            drawLinesKDJ(canvas);
        }else if(itype==2)
        {
            drawLinesBasi(canvas);
        }
        else
        {
            drawLinesWR(canvas);
        }

    }

    protected void drawLines(Canvas canvas) {
        // lineLength is the step between points less one pixel, since startX grows by 1 +
        // lineLength. For example, width 500, margins 40 and 10 and 45 sticks give 450/45 − 1 = 9,
        // so points sit 10 px apart.
        float lineLength = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / super.getMaxStickDataNum() - 1;

        List<LineEntity> tmp=getWillDrawData();

        for (int i = 0; i < tmp.size(); i++) {
            LineEntity line = tmp.get(i);
            if (!line.isDisplay()) {
                continue;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(line.getLineColor());
            mPaint.setAntiAlias(true);

            List<Float> tlineData = line.getLineData();
            // The first point sits half a step in from the left margin, which centres each point
            // in its slot.
            float startX = super.getAxisMarginLeft() + lineLength / 2;
            PointF ptFirst = null;
            if (tlineData != null) {
                // Only the newest maxStickDataNum values are drawn; with 120 values and 45 sticks,
                // j runs from 75 to 119.
                for (int j = tlineData.size() - super.getMaxStickDataNum(); j < tlineData
                        .size(); j++) {
                    // a negative start is clamped to 0, so short data is drawn from its start
                    if (j < 0) {
                        j = 0;
                    } else if (j >= tlineData.size()) {
                        j = tlineData.size() - 1;
                    }

                    float value = tlineData.get(j);
                    // Maps the value linearly onto the height above the bottom margin, so larger
                    // values sit higher. With min 0, max 105, height 400, bottom margin 20 and
                    // value 52.5, this gives (1 − 0.5) × 380 = 190.
                    float valueY = (1 - (value - super.getMinValue())
                            / (super.getMaxValue() - super.getMinValue()))
                            * (super.getHeight() - super.getAxisMarginBottom());

                    // Each point after the first is joined to the one before it; ptFirst carries
                    // the previous point between iterations.
                    if (ptFirst != null) {
                        canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY,
                                mPaint);
                    }
                    ptFirst = new PointF(startX, valueY);
                    startX = startX + 1 + lineLength;
                }
            }
        }
    }

    protected void drawLinesKDJ(Canvas canvas) {

        List<LineEntity> tmp=getWillDrawData();

        // tmax is the smaller of the stick count and rmax, so the ratio tmax/rmax is at most 1
        // when rmax is positive.
        int rmax=getRealmax();
        int tmax;
        if(super.getMaxStickDataNum() > rmax)
        {
            tmax=rmax;
        }else
        {
            tmax=super.getMaxStickDataNum();
        }

        // mapmax scales the first line's length by tmax/rmax and is then used for every line. With
        // 80 values, rmax 100 and 50 sticks, mapmax is 80 × 0.5 = 40. The cast truncates the
        // fraction.
        int mapmax=(int)(tmp.get(0).getLineData().size() * ((float)tmax/rmax));
        float lineLength = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / mapmax - 1;


        for (int i = 0; i < tmp.size(); i++) {
            LineEntity line = tmp.get(i);
            if (!line.isDisplay()) {
                continue;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(line.getLineColor());
            mPaint.setAntiAlias(true);

            List<Float> tlineData = line.getLineData();
            float startX = super.getAxisMarginLeft() + lineLength / 2;
            PointF ptFirst = null;
            if (tlineData != null) {
                // Starting at size − mapmax − 1 takes mapmax + 1 of the newest points, or starts
                // from 0 when the list is shorter.
                for (int j = tlineData.size() - mapmax - 1; j < tlineData.size(); j++) {
                    if (j < 0) {
                        j = 0;
                    } else if (j >= tlineData.size()) {
                        j = tlineData.size() - 1;
                    }
                    float value = tlineData.get(j);
                    float valueY = (1 - (value - super.getMinValue())
                            / (super.getMaxValue() - super.getMinValue()))
                            * (super.getHeight() - super.getAxisMarginBottom());

                    if (ptFirst != null) {
                        canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY,
                                mPaint);
                    }
                    ptFirst = new PointF(startX, valueY);
                    startX = startX + 1 + lineLength;
                }
            }
        }
    }
    protected void drawLinesBasi(Canvas canvas) {

        List<LineEntity> tmp=getWillDrawData();

        int rmax=getRealmax();
        int tmax;
        if(super.getMaxStickDataNum() > rmax)
        {
            tmax=rmax;
        }else
        {
            tmax=super.getMaxStickDataNum();
        }

        // Same scaling as in drawLinesKDJ, so the bias panel spaces its points the same way.
        int mapmax=(int)(tmp.get(0).getLineData().size() * ((float)tmax/rmax));
        float lineLength = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / mapmax - 1;


        for (int i = 0; i < tmp.size(); i++) {
            LineEntity line = tmp.get(i);
            if (!line.isDisplay()) {
                continue;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(line.getLineColor());
            mPaint.setAntiAlias(true);

            List<Float> tlineData = line.getLineData();
            float startX = super.getAxisMarginLeft() + lineLength / 2;
            PointF ptFirst = null;
            if (tlineData != null) {
                for (int j = tlineData.size() - mapmax - 1; j < tlineData.size(); j++) {
                    // A negative start is clamped to 0, so short data is drawn from its start.
                    if (j < 0) {
                        j = 0;
                    }
                    if (j >= tlineData.size()) {
                        j = tlineData.size() - 1;
                    }

                    float value = tlineData.get(j);

                    // When the smallest bias is negative, each value is shifted up by its
                    // magnitude. With n_minBasv of −3, a value of −1 is plotted as 2.
                    if(n_minBasv<0.0000f)
                    {
                        value=value-n_minBasv;
                    }

                    float valueY = (1 - (value - super.getMinValue())
                            / (super.getMaxValue() - super.getMinValue()))
                            * (super.getHeight() - super.getAxisMarginBottom());

                    if (ptFirst != null) {
                        canvas.drawLine(ptFirst.x, ptFirst.y, startX, valueY,
                                mPaint);
                    }
                    ptFirst = new PointF(startX, valueY);
                    startX = startX + 1 + lineLength;
                }
            }
        }
    }
    protected void drawLinesWR(Canvas canvas) {

        List<LineEntity> tmp=getWillDrawData();

        int rmax=getRealmax();
        int tmax;
        if(super.getMaxStickDataNum() > rmax)
        {
            tmax=rmax;
        }else
        {
            tmax=super.getMaxStickDataNum();
        }

        // Same scaling as in drawLinesKDJ, rounded down with Math.floor instead of an int cast.
        int mapmax=(int)Math.floor(tmp.get(0).getLineData().size() * ((float)tmax/rmax));
        float lineLength = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / mapmax - 1;


        for (int i = 0; i < tmp.size(); i++) {
            LineEntity line = tmp.get(i);
            if (!line.isDisplay()) {
                continue;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(line.getLineColor());
            mPaint.setAntiAlias(true);

            List<Float> tlineData = line.getLineData();
            float startX = super.getAxisMarginLeft() + lineLength / 2;
            PointF ptFirst = null;
            if (tlineData != null) {
                Path path = null;
                // WR is drawn as one yellow filled area per line instead of as strokes.
                Paint mPaintBox = new Paint();
                mPaintBox.setColor(Color.YELLOW);
                mPaintBox.setStyle(Paint.Style.FILL);
                // Starting at size − mapmax takes mapmax points, one fewer than the KDJ and bias
                // methods take.
                for (int j = tlineData.size() - mapmax ; j < tlineData.size(); j++) {
                    if (j < 0) {
                        j = 0;
                    } else if (j >= tlineData.size()) {
                        j = tlineData.size() - 1;
                    }
                    float value = tlineData.get(j);
                    float valueY = (1 - (value - super.getMinValue())
                            / (super.getMaxValue() - super.getMinValue()))
                            * (super.getHeight() - super.getAxisMarginBottom());

                    // On the first value the path opens at the bottom-left corner of the plot.
                    // Each value after it is added with lineTo.
                    if (path == null)
                    {
                        path = new Path();
                        path.moveTo(super.getAxisMarginLeft(), super.getHeight()
                                - super.getAxisMarginBottom());
                    }
                    if (ptFirst != null) {
                        path.lineTo(startX, valueY);
                    }
                    ptFirst = new PointF(startX, valueY);
                    startX = startX + 1 + lineLength;
                }
                // Dropping to the baseline under the last point and closing back to the start
                // corner makes a closed shape that the fill paint can cover.
                if (path != null) {
                    path.lineTo(ptFirst.x, super.getHeight()
                            - super.getAxisMarginBottom());
                    path.close();

                    canvas.drawPath(path, mPaintBox);
                }

            }
        }
    }

    public boolean isDisplayAll() {
        return displayAll;
    }

    public void setDisplayAll(boolean displayAll) {
        this.displayAll = displayAll;
    }

    public void setRSIdata(List<LineEntity> list)
    {
        rsidata=list;
    }

    /**
     * Returns the RSI list whatever the current mode is.
     */
    public List<LineEntity> getLineData()
    {
        return rsidata;
    }

    public List<LineEntity> getWillDrawData() {
        // Picks the list for the current mode. Each draw method calls this again instead of taking
        // it from onDraw.
        return itype == 0 ? rsidata : (itype == 1 ? getLineDataKDJ() : (itype == 2 ? getLineBias() :getWR()));
    }
    /**
     * RSI and WR use a fixed 0–105 range, so a value of 100 maps slightly below the top edge.
     */
    public void switchToRSI() {
        itype = 0;
        setMaxValue(105f);
        setMinValue(0f);
        invalidate();
    }

    /**
     * KDJ takes its top from maxKDJ, and bias takes its whole range from minBiasV and maxBiasV.
     * invalidate schedules onDraw, which redraws in the new mode.
     */
    public void switchToKDJ() {
        itype = 1;
        setMaxValue(maxKDJ);
        setMinValue(0f);
        invalidate();
    }
    public void switchToBias() {
        itype = 2;
        setMaxValue(maxBiasV);
        setMinValue(minBiasV);
        invalidate();
    }
    public void switchToWR() {
        itype = 3;
        setMaxValue(105f);
        setMinValue(0f);
        invalidate();
    }
    /**
     * Reapplies the current mode's range and redraws, so new values of maxKDJ or the bias limits
     * reach the axis. An unknown itype does nothing.
     */
    public void reloadPage()
    {
        switch (itype)
        {
            case 0:
                switchToRSI();
                break;
            case 1:
                switchToKDJ();
                break;
            case 2:
                switchToBias();
                break;
            case 3:
                switchToWR();
                break;

                default:
        }
    }
    public int getItype()
    {
        return itype;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled; the mask removes the pointer index bits from the action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                // Each lift moves RSI → KDJ → bias → WR → RSI.
                if(itype==0) {
                    itype = 1;
                    switchToKDJ();
                }else if(itype==1){
                    itype = 2;
                    switchToBias();
                }else if(itype==2)
                {
                    itype=3;
                    switchToWR();
                }else{
                    itype = 0;
                    switchToRSI();
                }
                // The linked chart gets bupto set before the same event is passed to it.
                if(linkedCandleChart!=null)
                {
                    linkedCandleChart.bupto=true;
                    linkedCandleChart.onTouchEvent(event);
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view; otherwise ACTION_UP would not arrive here.
        return true;
    }
}
