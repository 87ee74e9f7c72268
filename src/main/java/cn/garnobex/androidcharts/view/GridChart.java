/*
 * Draws the frame shared by the charts: background, border, the X and Y axes, evenly spaced
 * latitude and longitude lines with their titles, and a cross line at the last touched point. The
 * subclasses here set titles or value bounds, call super.onDraw and then paint their data over the
 * grid. They use valueY to turn values into pixels and valueTitles to build Y titles. touchX and
 * touchY are shared with the subclasses, which overwrite them to snap the cross line to their
 * data.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: background, border, the X and Y axes, latitude (horizontal) and longitude
 * (vertical) lines with their titles, and a cross line at the touched point. The plot runs from
 * axisMarginLeft to width - axisMarginRight, and from 0 (maxValue) down to
 * height - axisMarginBottom (minValue).
 */
public class GridChart extends View {

    private int backgroudColor = Color.TRANSPARENT;
    private int borderColor = Color.GRAY;
    private int axisXColor = Color.GRAY;
    private int axisYColor = Color.GRAY;
    private int latitudeColor = Color.GRAY;
    private int longitudeColor = Color.GRAY;
    private int latitudeFontColor = Color.WHITE;
    private int longtitudeFontColor = Color.WHITE;
    protected float latitudeFontSize = 12;
    private float longtitudeFontSize = 12;
    /**
     * Margins in pixels around the plot. The left one holds the Y titles, which are right-aligned
     * two pixels to the left of the Y axis.
     */
    private float axisMarginLeft = 42;
    private float axisMarginRight = 5;
    private float axisMarginTop = 5;
    /**
     * Holds the X titles, drawn on a baseline longtitudeFontSize below the X axis. It is protected
     * because StickChart shrinks it when X titles are not wanted.
     */
    protected float axisMarginBottom = 16;
    /**
     * Counts used only when no titles are given; a set axisYTitles or axisXTitles list decides the
     * count instead. latitudeNum also sets how many titles valueTitles makes.
     */
    private int latitudeNum = 4;
    protected int longtitudeNum = 3;
    private boolean displayAxisXTitle = true;
    private boolean displayAxisYTitle = true;
    private boolean displayLatitude = true;
    private boolean displayLongitude = true;
    private boolean notNeedYCross;
    private List<String> axisXTitles;
    private List<String> axisYTitles;
    /**
     * Only stored here; the grid itself never reads them, and subclasses pass them to valueY.
     */
    private float maxValue;
    private float minValue;

    // 触摸点,touchX < 0 时不画十字线
    protected float touchX = -1;
    protected float touchY = -1;

    /**
     * A listener for subclasses; nothing in this class calls it.
     */
    public IClickChart iClickResb;

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroudColor);
        // The bottom edge of the plot; the band below it is left for the X titles. The plot's top
        // is y = 0, while axisMarginTop only shortens the Y axis line.
        float bottom = getHeight() - axisMarginBottom;
        float right = getWidth() - axisMarginRight;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        // Subtracting one from the width and height puts the right and bottom border strokes on
        // the last pixel column and row.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setColor(axisXColor);
        canvas.drawLine(axisMarginLeft, bottom, right, bottom, paint);
        paint.setColor(axisYColor);
        canvas.drawLine(axisMarginLeft, axisMarginTop, axisMarginLeft, bottom, paint);

        // Latitudes are spread evenly from the bottom (minValue) to the top (maxValue), one per Y
        // title when titles are given.
        int n = axisYTitles != null ? axisYTitles.size() : latitudeNum;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(latitudeFontSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        // n > 1 keeps the division by n - 1 away from zero, so with one title or none no latitude
        // is drawn. Example: bottom = 200 and n = 4 give y = 200, 133.3, 66.7 and 0, so titles[0]
        // labels the bottom line.
        for (int i = 0; i < n && n > 1; i++) {
            float y = bottom * (1 - (float) i / (n - 1));
            if (displayLatitude) {
                paint.setColor(latitudeColor);
                canvas.drawLine(axisMarginLeft, y, right, y, paint);
            }
            if (displayAxisYTitle && axisYTitles != null) {
                paint.setColor(latitudeFontColor);
                // The baseline sits half a font size below the line to centre the text on it. It
                // is clamped to at least one font size from the top and no lower than bottom, so
                // with font size 12 the top title at y = 0 goes to 12 instead of 6.
                canvas.drawText(axisYTitles.get(i), axisMarginLeft - 2,
                        Math.min(bottom, Math.max(latitudeFontSize, y + latitudeFontSize / 2)), paint);
            }
        }

        // Same even spacing across the plot width, with longtitudeNum as the default count.
        n = axisXTitles != null ? axisXTitles.size() : longtitudeNum;
        paint.setTextSize(longtitudeFontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n && n > 1; i++) {
            float x = axisMarginLeft + (right - axisMarginLeft) * i / (n - 1);
            if (displayLongitude) {
                paint.setColor(longitudeColor);
                canvas.drawLine(x, 0, x, bottom, paint);
            }
            if (displayAxisXTitle && axisXTitles != null) {
                paint.setColor(longtitudeFontColor);
                // Half the text width. The title's centre is clamped into [w, width - w] so the
                // first and last titles stay whole inside the view.
                float w = paint.measureText(axisXTitles.get(i)) / 2;
                canvas.drawText(axisXTitles.get(i), Math.max(w, Math.min(getWidth() - w, x)),
                        bottom + longtitudeFontSize, paint);
            }
        }

        // 十字线
        if (touchX >= 0) {
            // Drawn last so it lies over the grid; the horizontal part spans only the plot width.
            paint.setColor(axisYColor);
            canvas.drawLine(touchX, 0, touchX, bottom, paint);
            if (!notNeedYCross) {
                canvas.drawLine(axisMarginLeft, touchY, right, touchY, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, ACTION_UP included, records the point and redraws. Nothing here resets
        // touchX, so the cross line stays after the finger lifts. Returning true keeps the rest of
        // the gesture coming to this view.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    /**
     * Y of a value on the range min to max, the same mapping the indicator lines use.
     */
    protected float valueY(double value, float min, float max) {
        // Maps min to the plot bottom and max to y = 0 linearly. Example: min 0, max 100, height
        // 216 and margin 16 turn the value 25 into (1 - 0.25) * 200 = 150.
        return (float) (1 - (value - min) / (max - min)) * (getHeight() - axisMarginBottom);
    }

    /**
     * latitudeNum evenly spaced titles from min to max.
     */
    protected List<String> valueTitles(float min, float max) {
        // Ascending, so index 0 holds min and lands on the bottom latitude in onDraw. Example: min
        // 0, max 3 and latitudeNum 4 give 0.00, 1.00, 2.00 and 3.00.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < latitudeNum; i++) {
            titles.add(String.format("%.2f", min + (max - min) * i / (latitudeNum - 1)));
        }
        return titles;
    }

    public float getAxisMarginLeft() {
        return axisMarginLeft;
    }

    /**
     * These setters only store the value and do not call invalidate, so a change shows on the next
     * redraw.
     */
    public void setAxisMarginLeft(float axisMarginLeft) {
        this.axisMarginLeft = axisMarginLeft;
    }

    public float getAxisMarginRight() {
        return axisMarginRight;
    }

    public void setAxisMarginRight(float axisMarginRight) {
        this.axisMarginRight = axisMarginRight;
    }

    public void setAxisMarginTop(float axisMarginTop) {
        this.axisMarginTop = axisMarginTop;
    }

    public float getAxisMarginBottom() {
        return axisMarginBottom;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLongtitudeFontColor(int longtitudeFontColor) {
        this.longtitudeFontColor = longtitudeFontColor;
    }

    public void setLatitudeFontSize(float latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public void setLongtitudeFontSize(float longtitudeFontSize) {
        this.longtitudeFontSize = longtitudeFontSize;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public void setLongtitudeNum(int longtitudeNum) {
        this.longtitudeNum = longtitudeNum;
    }

    public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
        this.displayAxisXTitle = displayAxisXTitle;
    }

    public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
        this.displayAxisYTitle = displayAxisYTitle;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setAxisXTitles(List<String> axisXTitles) {
        this.axisXTitles = axisXTitles;
    }

    /**
     * The list is kept as given, and its size decides how many latitudes are drawn.
     */
    public void setAxisYTitles(List<String> axisYTitles) {
        this.axisYTitles = axisYTitles;
    }

    /**
     * The cross line at the touched point keeps only its vertical line.
     */
    public void setNotNeedYCross() {
        this.notNeedYCross = true;
    }
}
