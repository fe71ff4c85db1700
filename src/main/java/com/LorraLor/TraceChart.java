package com.LorraLor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.my.androidlib.util.FloatSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One strip of the fetal monitor paper (the FHR or the TOCO strip): a grid of columnCount columns
 * of xStep seconds and rowCount rows between yMin and yMax, the curves added to it, fetal-movement
 * marks and the value labels. The strip is drawn at the data's origin; it scrolls sideways through
 * the x range [xMin, xMax] by a pixel offset that draw() moves.
 */
public class TraceChart {

    /** Colour and stroke width of a line. */
    public static class LineStyle {
        private int color;
        private float width;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }

    /** Look of the value labels: text on a padded background block that hides the grid lines. */
    public static class MarkerStyle {
        private int backgroundColor;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int textColor;
        private int textSize;

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    /** Where the strip is drawn (top-left corner and size, in pixels) and its grid. */
    public static class TraceData {
        private PointF origin;
        private FloatSize size;
        private int columnCount;
        private int rowCount;

        public PointF getOrigin() {
            return origin;
        }

        public void setOrigin(PointF origin) {
            this.origin = origin;
        }

        public FloatSize getSize() {
            return size;
        }

        public void setSize(FloatSize size) {
            this.size = size;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }
    }

    /** Told of every major vertical line drawn: its x in pixels from the origin and its index. */
    public interface TraceListener {
        void onTimeMark(float x, int gap);
    }

    /**
     * The scales: axisStart is the value at the top-left corner when the offset is 0 (x in
     * seconds, y on the value scale), xStep the seconds per column, [xMin, xMax] the time range
     * that can be scrolled through, [yMin, yMax] the value range of the rows. Every
     * majorLineInterval-th line is drawn in the major style.
     */
    public static class TraceOptions {
        private PointF axisStart;
        private int xMin;
        private int xMax;
        private int xStep;
        private int yMin;
        private int yMax;
        private int labelOffset;
        private int majorLineInterval = 1;
        private int normalRangeColor;
        private int normalMin;
        private int normalMax;
        private boolean showBaseline;

        public PointF getAxisStart() {
            return axisStart;
        }

        public void setAxisStart(PointF axisStart) {
            this.axisStart = axisStart;
        }

        public void setXMin(int xMin) {
            this.xMin = xMin;
        }

        public void setXMax(int xMax) {
            this.xMax = xMax;
        }

        public void setXStep(int xStep) {
            this.xStep = xStep;
        }

        public void setYMin(int yMin) {
            this.yMin = yMin;
        }

        public void setYMax(int yMax) {
            this.yMax = yMax;
        }

        /** Moves the value labels up (negative) or down by this many pixels. */
        public void setLabelOffset(int labelOffset) {
            this.labelOffset = labelOffset;
        }

        public void setMajorLineInterval(int majorLineInterval) {
            this.majorLineInterval = majorLineInterval;
        }

        /** Colour of the band between normalMin and normalMax; 0 draws no band. */
        public void setNormalRangeColor(int normalRangeColor) {
            this.normalRangeColor = normalRangeColor;
        }

        public void setNormalMin(int normalMin) {
            this.normalMin = normalMin;
        }

        public void setNormalMax(int normalMax) {
            this.normalMax = normalMax;
        }

        /** Draws the baseline: the mean of the readings in view. */
        public void setShowBaseline(boolean showBaseline) {
            this.showBaseline = showBaseline;
        }
    }

    /** Line styles of the grid: X lines are the vertical ones, Y lines the horizontal ones. */
    public static class TraceStyles {
        private LineStyle majorXLineStyle;
        private LineStyle majorYLineStyle;
        private LineStyle minorXLineStyle;
        private LineStyle minorYLineStyle;

        public void setMajorXLineStyle(LineStyle majorXLineStyle) {
            this.majorXLineStyle = majorXLineStyle;
        }

        public void setMajorYLineStyle(LineStyle majorYLineStyle) {
            this.majorYLineStyle = majorYLineStyle;
        }

        public void setMinorXLineStyle(LineStyle minorXLineStyle) {
            this.minorXLineStyle = minorXLineStyle;
        }

        public void setMinorYLineStyle(LineStyle minorYLineStyle) {
            this.minorYLineStyle = minorYLineStyle;
        }
    }

    private static class Series {
        ArrayList<PointF> points = new ArrayList<PointF>();
        Paint paint;
    }

    private static class Mark {
        TraceEvent event;
        Paint paint;
    }

    private final TraceData data;
    private final TraceOptions options;
    private final TraceStyles styles;
    private final MarkerStyle markerStyle;
    private TraceListener listener;

    private final Map<Integer, Series> seriesMap = new LinkedHashMap<Integer, Series>();
    private final ArrayList<Mark> marks = new ArrayList<Mark>();

    private float offsetX;
    private float offsetY;

    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint labelBackgroundPaint = new Paint();

    public TraceChart(Context context, TraceData data, TraceOptions options, TraceStyles styles,
                      MarkerStyle markerStyle) {
        this.data = data;
        this.options = options;
        this.styles = styles;
        this.markerStyle = markerStyle;
        linePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(markerStyle.textColor);
        labelPaint.setTextSize(markerStyle.textSize);
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        labelBackgroundPaint.setColor(markerStyle.backgroundColor);
    }

    public TraceData getTraceData() {
        return data;
    }

    public TraceOptions getOptions() {
        return options;
    }

    public void setTraceListener(TraceListener listener) {
        this.listener = listener;
    }

    /** Pixels per second. */
    public float getXScale() {
        return data.size.getWidth() / (data.columnCount * options.xStep);
    }

    /** Pixels per unit of value. */
    public float getYScale() {
        return data.size.getHeight() / (options.yMax - options.yMin);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetSeconds() {
        return offsetX / getXScale();
    }

    public float getOffsetValue() {
        return offsetY / getYScale();
    }

    public boolean hasSeries(int id) {
        return seriesMap.containsKey(id);
    }

    /**
     * Adds a curve, or replaces the one with this id. Points are (seconds, value); a value below
     * yMin is no reading and breaks the curve. A given paint is used as it is, otherwise one is
     * made from color and width.
     */
    public void addSeries(int id, ArrayList<PointF> points, int color, float width, Paint paint) {
        Series s = new Series();
        s.points.addAll(points);
        s.paint = paint != null ? paint : strokePaint(color, width);
        seriesMap.put(id, s);
    }

    /** Adds points to the end of a curve; a given paint replaces the curve's paint. */
    public void appendSeries(int id, ArrayList<PointF> points, Paint paint) {
        Series s = seriesMap.get(id);
        s.points.addAll(points);
        if (paint != null) {
            s.paint = paint;
        }
    }

    /** Adds a mark, drawn with the given paint or one made from the event's colour and width. */
    public void addEvent(Paint paint, TraceEvent event) {
        Mark m = new Mark();
        m.event = event;
        m.paint = paint != null ? paint : strokePaint(event.getColor(), event.getWidth());
        marks.add(m);
    }

    /** Drops the curves and marks; the scroll position stays. */
    public void reset() {
        seriesMap.clear();
        marks.clear();
    }

    /**
     * Moves the view by (dx, dy) pixels, kept within the scrollable range, and draws the strip.
     */
    public void draw(Canvas canvas, float dx, float dy) {
        float w = data.size.getWidth();
        float h = data.size.getHeight();
        float xScale = getXScale();
        float yScale = getYScale();
        PointF start = options.axisStart;
        float minX = Math.max(0, (options.xMin - start.x) * xScale);
        float maxX = Math.max(minX, (options.xMax - start.x) * xScale - w);
        offsetX = Math.min(Math.max(offsetX + dx, minX), maxX);
        // The rows cover [yMin, start.y], so there is room to scroll only if start.y is above yMax.
        float maxY = Math.max(0, (start.y - options.yMin) * yScale - h);
        offsetY = Math.min(Math.max(offsetY + dy, 0), maxY);

        canvas.save();
        canvas.translate(data.origin.x, data.origin.y);
        canvas.clipRect(0, 0, w, h);

        if (options.normalRangeColor != 0 && options.normalMax > options.normalMin) {
            fillPaint.setColor(options.normalRangeColor);
            canvas.drawRect(0, toY(options.normalMax), w, toY(options.normalMin), fillPaint);
        }

        int interval = Math.max(1, options.majorLineInterval);
        float rowHeight = h / data.rowCount;
        int rows = data.rowCount + (int) Math.ceil(offsetY / rowHeight);
        for (int r = 0; r <= rows; r++) {
            float y = r * rowHeight - offsetY;
            drawLine(canvas, 0, y, w, y, r % interval == 0 ? styles.majorYLineStyle : styles.minorYLineStyle);
        }

        float columnWidth = options.xStep * xScale;
        ArrayList<Float> majorXs = new ArrayList<Float>();
        for (int k = (int) Math.ceil(offsetX / columnWidth); k * columnWidth - offsetX <= w; k++) {
            if (start.x + k * options.xStep > options.xMax) {
                break;
            }
            float x = k * columnWidth - offsetX;
            boolean major = k % interval == 0;
            drawLine(canvas, x, 0, x, h, major ? styles.majorXLineStyle : styles.minorXLineStyle);
            if (major) {
                majorXs.add(x);
                if (listener != null) {
                    listener.onTimeMark(x, k);
                }
            }
        }

        if (options.showBaseline) {
            drawBaseline(canvas, w);
        }

        for (Series s : seriesMap.values()) {
            Path path = new Path();
            boolean penDown = false;
            for (PointF p : s.points) {
                if (p.y < options.yMin) {
                    penDown = false;
                    continue;
                }
                float x = toX(p.x);
                float y = toY(p.y);
                if (penDown) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    penDown = true;
                }
            }
            canvas.drawPath(path, s.paint);
        }

        Iterator<Mark> it = marks.iterator();
        while (it.hasNext()) {
            Mark m = it.next();
            float x = toX(m.event.getPosition().x);
            canvas.drawLine(x, h - rowHeight, x, h, m.paint);
            if (!m.event.isQueued()) {
                it.remove();
            }
        }

        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float centre = -(fm.ascent + fm.descent) / 2 + options.labelOffset;
        float rowValue = (float) (options.yMax - options.yMin) / data.rowCount;
        TimeLabel label = new TimeLabel();
        for (float x : majorXs) {
            for (int r = interval; r < rows; r += interval) {
                label.setX(x);
                label.setY(r * rowHeight - offsetY + centre);
                label.setText(String.valueOf(Math.round(start.y - r * rowValue)));
                label.draw(labelPaint, labelBackgroundPaint, markerStyle.paddingLeft, markerStyle.paddingTop,
                        markerStyle.paddingRight, markerStyle.paddingBottom, canvas);
            }
        }
        canvas.restore();
    }

    private void drawBaseline(Canvas canvas, float w) {
        float sum = 0;
        int count = 0;
        float from = options.axisStart.x + offsetX / getXScale();
        float to = from + w / getXScale();
        for (Series s : seriesMap.values()) {
            for (PointF p : s.points) {
                if (p.y >= options.yMin && p.x >= from && p.x <= to) {
                    sum += p.y;
                    count++;
                }
            }
        }
        if (count > 0) {
            float y = toY(sum / count);
            drawLine(canvas, 0, y, w, y, styles.majorYLineStyle);
        }
    }

    private float toX(float seconds) {
        return (seconds - options.axisStart.x) * getXScale() - offsetX;
    }

    private float toY(float value) {
        return (options.axisStart.y - value) * getYScale() - offsetY;
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, LineStyle style) {
        if (style == null) {
            return;
        }
        linePaint.setColor(style.getColor());
        linePaint.setStrokeWidth(style.getWidth());
        canvas.drawLine(x1, y1, x2, y2, linePaint);
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }
}
