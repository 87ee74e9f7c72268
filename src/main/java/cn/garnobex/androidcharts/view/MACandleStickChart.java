package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.evnolor.Gold.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Candle chart of the last maxCandleSticksNum candles between minPrice and maxPrice, rising
 * candles (close >= open) red and falling ones green, with the MA lines over them. A touch picks
 * the candle under the finger and tells iClickResb its index.
 */
public class MACandleStickChart extends GridChart {

    private List<OHLCEntity> OHLCData;
    private List<LineEntity> lineData;
    private int maxCandleSticksNum;
    private float maxPrice;
    private float minPrice;
    private boolean needDisplayInfOnTop;

    // X titles show dateStr instead of the date number
    public boolean xDisplayStr;
    // the last X title, at the right edge, is left blank
    public boolean xDisplayStrNULL;
    // set when a touch is passed on from the chart below; its ACTION_UP then picks a candle too
    public boolean bupto;

    // index into OHLCData of the candle picked, -1 before any touch
    int selIndex = -1;

    public MACandleStickChart(Context context) {
        super(context);
    }

    public MACandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float stickWidth() {
        return (getWidth() - getAxisMarginLeft() - getAxisMarginRight()) / maxCandleSticksNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = OHLCData == null ? 0 : OHLCData.size();
        if (size > 0) {
            setAxisYTitles(valueTitles(minPrice, maxPrice));
            // X titles: the date of the candle under each longitude.
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < longtitudeNum; i++) {
                int k = Math.max(0, size - maxCandleSticksNum + i * (maxCandleSticksNum - 1) / (longtitudeNum - 1));
                OHLCEntity e = OHLCData.get(Math.min(size - 1, k));
                titles.add(xDisplayStrNULL && i == longtitudeNum - 1 ? ""
                        : (xDisplayStr ? e.getDateStr() : String.valueOf(e.getDate())));
            }
            setAxisXTitles(titles);
        }
        super.onDraw(canvas);
        if (size == 0) {
            return;
        }

        float stickWidth = stickWidth();
        Paint paint = new Paint();
        for (int i = Math.max(0, size - maxCandleSticksNum); i < size; i++) {
            OHLCEntity e = OHLCData.get(i);
            float left = getAxisMarginLeft() + (i - size + maxCandleSticksNum) * stickWidth;
            float open = valueY(e.getOpen(), minPrice, maxPrice);
            float close = valueY(e.getClose(), minPrice, maxPrice);
            paint.setColor(e.getClose() >= e.getOpen() ? Color.RED : Color.GREEN);
            canvas.drawLine(left + (stickWidth - 1) / 2, valueY(e.getHigh(), minPrice, maxPrice),
                    left + (stickWidth - 1) / 2, valueY(e.getLow(), minPrice, maxPrice), paint);
            if (open == close) {
                canvas.drawLine(left, open, left + stickWidth - 1, close, paint);
            } else {
                canvas.drawRect(left, Math.min(open, close), left + stickWidth - 1, Math.max(open, close), paint);
            }
        }

        // MA lines, point j at the centre of its candle slot
        for (int i = 0; lineData != null && i < lineData.size(); i++) {
            LineEntity line = lineData.get(i);
            List<Float> data = line.getLineData();
            if (!line.isDisplay() || data == null) {
                continue;
            }
            paint.setColor(line.getLineColor());
            paint.setAntiAlias(true);
            for (int j = Math.max(1, data.size() - maxCandleSticksNum + 1); j < data.size(); j++) {
                float x = getAxisMarginLeft() + (j - data.size() + maxCandleSticksNum) * stickWidth + (stickWidth - 1) / 2;
                canvas.drawLine(x - stickWidth, valueY(data.get(j - 1), minPrice, maxPrice),
                        x, valueY(data.get(j), minPrice, maxPrice), paint);
            }
        }

        // 选中K线的开高低收显示在顶部
        if (needDisplayInfOnTop && selIndex >= 0 && iClickResb != null) {
            DataModel.DM_RealTime.Kdata.KdataItem one = iClickResb.GetDisplayItem(selIndex);
            if (one != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(latitudeFontSize);
                canvas.drawText(String.format("%s 开:%.2f 高:%.2f 低:%.2f 收:%.2f", one.mdateStr,
                        one.mopen, one.mhigh, one.mlow, one.mclose), getAxisMarginLeft() + 2,
                        paint.getTextSize(), paint);
            }
        }
    }

    /**
     * ACTION_DOWN and ACTION_MOVE, and an ACTION_UP passed on with bupto, pick the candle under
     * the finger: the cross line moves to its centre and iClickResb.OnClickChart gets its index.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (OHLCData == null || OHLCData.size() == 0
                || (action == MotionEvent.ACTION_UP && !bupto)) {
            return true;
        }
        bupto = false;
        int size = OHLCData.size();
        float stickWidth = stickWidth();
        int start = size - maxCandleSticksNum;
        selIndex = Math.min(size - 1, Math.max(Math.max(0, start),
                start + (int) ((event.getX() - getAxisMarginLeft()) / stickWidth)));
        touchX = getAxisMarginLeft() + (selIndex - start) * stickWidth + (stickWidth - 1) / 2;
        touchY = event.getY();
        if (iClickResb != null) {
            iClickResb.OnClickChart(selIndex);
        }
        invalidate();
        return true;
    }

    public List<LineEntity> getLineData() {
        return lineData;
    }

    public void setLineData(List<LineEntity> lineData) {
        this.lineData = lineData;
    }

    public void setOHLCData(List<OHLCEntity> OHLCData) {
        this.OHLCData = OHLCData;
    }

    public void setMaxCandleSticksNum(int maxCandleSticksNum) {
        this.maxCandleSticksNum = maxCandleSticksNum;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setNeedDisplayInfOnTop() {
        this.needDisplayInfOnTop = true;
    }
}
