/*
 * Draws a scrolling fetal heart rate (FHR1) chart stacked above a TOCO chart on a SurfaceView, and
 * handles drag and pinch gestures to scroll and zoom them. Every draw runs on a HandlerThread that
 * starts in surfaceCreated and quits in surfaceDestroyed; public request methods only queue
 * MSG_RENDER_* messages to it and do nothing while renderHandler is null. Records are kept in
 * fhrDataList on the calling side and reposted in full whenever the charts are rebuilt, after a
 * zoom, an x-maximum change or a new surface. The render thread reports zoom and position results
 * back through asyncHandler as MSG_NOTIFY_* messages, which onMessage turns into listener calls.
 * Zoom factor, x maximum, records and offsets survive configuration changes through MonitorState.
 */
package com.LorraLor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.FloatSize;
import com.my.androidlib.util.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * 胎心监护仪控件
 * */
public class LorraLorMonitor extends SurfaceView implements SurfaceHolder.Callback, WeakHandler.MessageCallback {

    /* 渲染线程 */
    private HandlerThread renderThread;
    /**
     * Null until surfaceCreated builds it and again after surfaceDestroyed; each public request
     * method checks it, so calls made with no surface are dropped rather than queued.
     */
    private Handler renderHandler;//渲染线程的消息处理器

    /**
     * Each render code maps to one case in the handler built in surfaceCreated. Messages on one
     * looper run in send order, so a rebuild or reset queued before a data message always runs
     * first.
     */
    private static final int MSG_RENDER_INIT = 0;//渲染线程初始化
    private static final int MSG_RENDER_OFFSET = 1;//移动到指定偏移量
    private static final int MSG_RENDER_DATA_POINT = 2;//添入数据点
    private static final int MSG_RENDER_EVENT = 3;//添入事件
    private static final int MSG_RENDER_APPEND_DATA_EX = 4;//添入一批数据
    private static final int MSG_RENDER_APPEND_ONE = 5;//追加数据
    private static final int MSG_RENDER_ZOOM = 7;//放大缩小
    private static final int MSG_RENDER_JUMP_TO_POSITION = 8;//跳转到指定位置
    private static final int MSG_RENDER_OFFSET_AND_NOTIFY = 9;//移动并通知
    private static final int MSG_RENDER_TIME_JUMP = 10;//跳转到指定时间,带标志
    private static final int MSG_RENDER_JUMP_TO_TIME = 11;//跳转到指定时间

    /* 发给 UI 线程的通知 */
    private static final int MSG_NOTIFY_ZOOM = 1;
    /**
     * These codes reuse numbers also used by render codes, which is harmless because they go to
     * asyncHandler and are read only in onMessage.
     */
    private static final int MSG_NOTIFY_POSITION = 2;
    private static final int MSG_NOTIFY_POSITION_JUMP = 3;

    /**
     * The fields below are read only when a chart is built in createFhr1Chart or createTocoChart.
     * Changing them afterwards has no effect until the charts are rebuilt by a zoom or an
     * x-maximum change.
     */
    private int yValueTextSize;//Y轴刻度标签文字大小
    private int xValueTextSize;//X轴刻度标签文字大小
    private int normalRangeBackColor;//正常区域背景色
    private TraceChart.LineStyle boldLineParam;//粗线参数
    private TraceChart.LineStyle lineParam;//细线参数
    private TraceChart.LineStyle xZeroLineParam;//X 轴零参考线
    private TraceChart.LineStyle fhr1LineParam;//FHR1 的折点连线
    private TraceChart.LineStyle tocoLineParam;//TOCO  的折点连线
    private AfmParam afmParam;//胎动参数
    private int xValueTextColor;//X轴刻度标签字体颜色
    /**
     * True selects live sampling: the axis starts at 0, pinch zoom is ignored, dragging works only
     * once the FHR offset is non-zero, and the centre line is not drawn.
     */
    private boolean sampleMode;//实时模式还是浏览模式
    /**
     * Counted in the same units as the "'" labels: the charts' x maximum is 60 times this value in
     * seconds, so the default 21 gives 1260.
     */
    private int xMaxValue;//X轴的最大值

    /**
     * Style for the fetal-movement marks that drawDataList and collectTraces attach to the FHR
     * chart as queued TraceEvents.
     */
    public static class AfmParam {
        public float width;//胎动标记宽度
        public int color;//胎动标记颜色
    }

    private TraceChart fhr1Chart;//FHR1 曲线
    private TraceChart tocoChart;//TOCO 曲线

    /**
     * Carries results from the render thread back to onMessage, which this view receives as the
     * WeakHandler's MessageCallback.
     */
    private WeakHandler asyncHandler;//异步回调的消息处理器

    /**
     * One x-axis tick reported by traceListener while the FHR chart draws; time is used as the
     * label's x coordinate after translating to the chart origin.
     */
    private static class TimeMarker {
        public float time;
        public int gap;
    }

    /**
     * Filled by traceListener during fhr1Chart.draw and emptied at the end of each drawMarkers, so
     * each frame labels only the ticks reported while drawing that frame.
     */
    private ArrayList<TimeMarker> markers;

    /**
     * Full record history. It is the source for every repost and for state saving, and it is
     * replaced rather than cleared when reposted.
     */
    private ArrayList<FhrRecord> fhrDataList;

    /*绘图函数*/
    private void drawMarkers(Canvas canvas) {

        // Labels are drawn in the FHR chart's x coordinate space, so the canvas is shifted by its
        // origin and then restored so later drawing is unaffected.
        canvas.save();
        canvas.translate(fhr1Chart.getTraceData().getOrigin().x, 0f);//平移坐标系到0
        for (TimeMarker m : markers) {
            TimeLabel tl = new TimeLabel();
            tl.setX(m.time);
            tl.setY(textBaseY);//y坐标
            // Label value: the tick gap divided by 3 (integer division), times the zoom factor,
            // minus one zoom step, plus one in sample mode. Example: gap 6 at zoom 2 in browse
            // mode gives 6/3*2 - 2 = 2, drawn as "2'".
            int mi = m.gap / 3 * zoomFactor;
            mi -= zoomFactor;
            if (sampleMode)
                mi++;   //采样模式下不减1
            tl.setText(mi + "'");
            // Negative values are left unlabelled, which hides ticks that fall before the zero
            // line in browse mode.
            if (mi >= 0) {
                tl.draw(textPaint, null, 0, 0, 0, 0, canvas);
            }
        }
        canvas.restore();//恢复坐标系到起始位置
        // Clearing here stops markers from piling up across frames, since the listener adds new
        // ones on every chart draw.
        markers.clear();
    }

    private void resetCharts() {
        fhr1Chart.reset();
        tocoChart.reset();
    }

    private void drawCenterLine(Canvas canvas) {
        //绘制中间零时间参考线,线条居中对齐！
        if (zeroLinePaint != null)
            canvas.drawLine(zeroLineX, 0, zeroLineX, getHeight(), zeroLinePaint);
    }

    /*缓冲区坐标，注意，如果要初始化位置（全部缓冲），可以offset为0即可*/
    private void drawAll(Canvas canvas, float dx, float yOffset) {
        // The canvas is wiped before the opaque white rectangle below is painted, so no pixels
        // from the previous frame remain when the charts draw.
        canvas.drawColor(Color.WHITE);//背景色填充白色
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);//保留透明区
        // The background paint is created lazily on the first frame and reused for every later
        // one.
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.WHITE);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        //SurfaceView 是支持Alph透明度的，默认没有背景色，背景色透明。
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // Both charts receive the same dx and yOffset so they scroll together. The FHR chart must
        // draw before drawMarkers, because its draw is what fills markers through traceListener.
        fhr1Chart.draw(canvas, dx, yOffset);//绘制fhr,注意X轴正方向是向右
        tocoChart.draw(canvas, dx, yOffset);//绘制toco
        drawMarkers(canvas);//绘制时间标签
        // The zero-time reference line belongs to browse mode only; its paint exists only after
        // traceListener has seen a tick with gap 3.
        if (!sampleMode) {
            drawCenterLine(canvas);
        }
    }

    /*初始化绘图,使用渲染消息线程调用*/
    private void drawInitial(SurfaceHolder holder) {
        // Lock, draw and post follow one pattern in each draw method here: the finally block posts
        // even if drawing throws, so the surface never stays locked.
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();//锁定就不刷新了，在内存中绘图，然后全部推过去
            // Clears both charts and draws with zero offset, giving an empty grid at the starting
            // position.
            resetCharts();
            drawAll(canvas, 0, 0);
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /*指定偏移量,使用渲染消息线程调用*/
    private void drawAtOffset(SurfaceHolder holder, float dx, float yOffset) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            drawAll(canvas, dx, yOffset);
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /*改变 offset 到达新位置后，绘图并且通知上层 UI 线程，渲染线程调用*/
    private void drawOffsetAndNotify(SurfaceHolder holder, float dx, float yoffset) {
        drawAtOffset(holder, dx, yoffset);
        //通知
        Message msg = new Message();
        msg.what = MSG_NOTIFY_POSITION;
        // Turns the pixel offset into milliseconds. getXScale acts as pixels per second, as
        // drawAtTime shows. Example: an offset of 300 px at 10 px/s gives 30 s, sent as 30000 in
        // arg1.
        msg.arg1 = (int) (fhr1Chart.getOffsetX() / fhr1Chart.getXScale() * 1000);
        asyncHandler.sendMessage(msg);
    }

    /*把当前位置通知上层 UI 线程，渲染线程调用*/
    private void drawFlagAndNotify(SurfaceHolder holder, boolean jumpToTime) {

        Bundle bundle = new Bundle();
        // Nothing is drawn here; only the current FHR position, in seconds, is reported. onMessage
        // multiplies x by 1000, and the flag decides which listener method fires.
        bundle.putFloat("x", fhr1Chart.getOffsetX() / fhr1Chart.getXScale());//秒为单位，注意转换为毫秒
        bundle.putFloat("y", fhr1Chart.getOffsetY() / fhr1Chart.getYScale());
        bundle.putBoolean("flag", jumpToTime);
        Message msg = new Message();
        msg.what = MSG_NOTIFY_POSITION_JUMP;
        msg.setData(bundle);
        asyncHandler.sendMessage(msg);
    }

    /*跳转到某个点，渲染线程调用*/
    private void drawAtTime(SurfaceHolder holder, int ms) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // Milliseconds go to seconds and then to pixels. Example: 5000 ms at 10 px/s gives dx
            // = 50.
            drawAll(canvas, ms / 1000.0f * fhr1Chart.getXScale(), 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /*跳转到某个点时间偏移量，渲染线程调用*/
    private void drawAtTimeOffset(SurfaceHolder holder, int ms) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // The target is measured from the axis start, then shifted left by one window width
            // and by the current offset, so dx is counted from where the chart stands now.
            // Example: ms 90000, axis start -60, scale 2, width 200, offset 40 gives (90 + 60) * 2
            // - 200 - 40 = 60.
            float offsetS = fhr1Chart.getOptions().getAxisStart().x;
            float windowWidth = fhr1Chart.getTraceData().getSize().getWidth();
            float dx = ms / 1000.0f - offsetS;
            dx *= fhr1Chart.getXScale();
            dx -= windowWidth;
            dx -= fhr1Chart.getOffsetX();
            drawAll(canvas, dx, 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /*添入数据点,渲染线程调用*/
    private void drawDataPoint(SurfaceHolder holder, FhrData data) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);//背景色填充白色
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);//保留透明区
            // The FhrData values are handed to addSeries unchanged, with no colour or width
            // lookup, and the view is redrawn at zero offset.
            fhr1Chart.addSeries(data.getTime(), data.getPoints(), data.getType(), data.getValue(), null);
            drawAll(canvas, 0, 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /*添入事件,渲染线程调用*/
    private void drawTraceEvent(SurfaceHolder holder, TraceEvent event) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);//背景色填充白色
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);//保留透明区
            // Adds one event to the FHR chart only and redraws at zero offset.
            fhr1Chart.addEvent(null, event);
            drawAll(canvas, 0, 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

	/*
     * 一次性添入数据列表,渲染线程调用
	 */
    private void drawDataList(SurfaceHolder holder, ArrayList<FhrRecord> list) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // Both charts are reset first, so this message replaces everything on them with the
            // list it carries. That is why repostFhrData always sends the whole history.
            resetCharts();
            ArrayList<PointF> fhr1list = new ArrayList<PointF>();
            ArrayList<PointF> tocoList = new ArrayList<PointF>();
            // Event codes restart at 1 on each call and are numbered in the order marks appear in
            // the list.
            int ecode = 0;
            for (FhrRecord r : list) {
                float time = r.time / 1000.0f;//转换为秒
                // Record time is in milliseconds and is plotted in seconds. A record without a
                // valid value still adds a point with y = 0, so both series always get one point
                // per record.
                if (r.fhr1Valid == 1) {//有FHR1
                    fhr1list.add(new PointF(time, r.fhr1));//x 为时间，y 为心率值
                } else {
                    fhr1list.add(new PointF(time, 0));//x 为时间，y 为0
                }
                //
                if (r.tocoValid == 1) {//有TOCO
                    tocoList.add(new PointF(time, r.toco));//x 为时间，y 为宫缩值
                } else {
                    tocoList.add(new PointF(time, 0));//x 为时间，y 为0
                }
                //
                if (r.afmMark == 1) {//有胎动标记
                    // A fetal-movement mark becomes a queued event at the record's time. Its y of
                    // 100 is fixed, and colour and width come from afmParam, so afmParam must be
                    // set beforehand.
                    TraceEvent e = new TraceEvent(++ecode);
                    e.setColor(afmParam.color);
                    e.setPosition(new TracePoint(time, 100));//y坐标任意
                    e.setWidth(afmParam.width);
                    e.setQueued(true);//要求入队
                    fhr1Chart.addEvent(null, e);
                }
            }
            //FHR
            fhr1Chart.addSeries(1, fhr1list, fhr1LineParam.getColor(), fhr1LineParam.getWidth(), null);
            tocoChart.addSeries(1, tocoList, tocoLineParam.getColor(), tocoLineParam.getWidth(), null);
            // Both series use id 1, which is the id drawDataListAndEvents later checks before
            // appending.
            drawAll(canvas, 0, 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);//解锁并更新到屏幕，在内存中的数据的坐标系稍微有点麻烦！
        }
    }

    /**
     * Does the same record-to-point conversion as drawDataList but only fills the caller's lists.
     * A null list leaves all three untouched, and the charts are not touched here.
     */
    private void collectTraces(ArrayList<FhrRecord> list, ArrayList<PointF> fhr1list, ArrayList<PointF> tocoList,
                               ArrayList<TraceEvent> events) {
        if (list != null) {
            int ecode = 0;
            for (FhrRecord r : list) {
                float time = r.time / 1000.0f;//转换为秒
                if (r.fhr1Valid == 1) {//有FHR
                    fhr1list.add(new PointF(time, r.fhr1));//x 为时间，y 为心率值
                } else {
                    fhr1list.add(new PointF(time, 0));//x 为时间，y 为0
                }
                //
                if (r.tocoValid == 1) {//有TOCO
                    tocoList.add(new PointF(time, r.toco));//x 为时间，y 为宫缩值
                } else {
                    tocoList.add(new PointF(time, 0));//x 为时间，y 为0
                }
                //
                if (r.afmMark == 1) {//有胎动标记
                    TraceEvent e = new TraceEvent(++ecode);
                    e.setColor(afmParam.color);
                    e.setPosition(new TracePoint(time, 100));//y坐标任意
                    e.setWidth(afmParam.width);
                    e.setQueued(true);//要求入队
                    events.add(e);
                }
            }
        }
    }

    /**
     * Passes events to the FHR chart in list order; a null list is ignored.
     */
    private void drawEvents(ArrayList<TraceEvent> events) {
        if (events != null) {
            for (TraceEvent e : events) {
                fhr1Chart.addEvent(null, e);
            }
        }
    }

    /*追加数据点和事件,渲染线程调用*/
    private void drawDataListAndEvents(SurfaceHolder holder, ArrayList<FhrRecord> list) {
        // Unlike drawDataList this does not reset the charts, so records are appended after the
        // points already shown.
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            ArrayList<PointF> fhr1list = new ArrayList<PointF>();
            ArrayList<PointF> tocolist = new ArrayList<PointF>();
            ArrayList<TraceEvent> events = new ArrayList<TraceEvent>();
            collectTraces(list, fhr1list, tocolist, events);
            //FHR

            if (fhr1Chart.hasSeries(1)) {
                // Series 1 is appended to when it exists; otherwise it is created with the
                // configured line style. The first append after a reset therefore creates the
                // series.
                fhr1Chart.appendSeries(1, fhr1list, null);
            } else {
                fhr1Chart.addSeries(1, fhr1list, fhr1LineParam.getColor(), fhr1LineParam.getWidth(), null);
            }


            if (tocoChart.hasSeries(1)) {
                tocoChart.appendSeries(1, tocolist, null);
            } else {
                tocoChart.addSeries(1, tocolist, tocoLineParam.getColor(), tocoLineParam.getWidth(), null);
            }



            //Event
            drawEvents(events);
            //
            drawAll(canvas, 0, 0);//用像素来度量
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Also sent when the zoom is refused, with from equal to to. onMessage then skips the repost
     * but still calls the listener.
     */
    private void sendZoomMessage(int zoomFrom, int zoomTo) {
        Message msg = new Message();
        msg.what = MSG_NOTIFY_ZOOM;
        msg.arg1 = zoomFrom;
        msg.arg2 = zoomTo;
        asyncHandler.sendMessage(msg);
    }

    /**
     * The zoom factor moves through 1, 2 and 4: direction 1 halves it and any other value doubles
     * it. The x offset is scaled the other way to keep the same data in view. Example: at zoom 2,
     * offset 100, zooming in gives zoom 1 and offset 200.
     */
    private void applyZoom(SurfaceHolder holder, int direction) {
        Canvas canvas = null;
        int zoomFrom = zoomFactor;
        int zoomTo = zoomFactor;
        float oldOffset = fhr1Chart.getOffsetX();
        float newOffset = oldOffset;
        if (direction == 1) {//放大
            // At a limit nothing is redrawn. The listener still hears from == to, so it can see
            // the request was refused.
            if (zoomFactor == 1) {
                sendZoomMessage(zoomFactor, zoomTo);
                return;//已经放大到最大？不能更大！
            } else {
                zoomFactor /= 2;
                zoomTo = zoomFactor;
                newOffset *= 2;
            }
        } else {//缩小
            if (zoomFactor == 4) {
                sendZoomMessage(zoomFactor, zoomTo);
                return;//已经缩小到最小？不能再小！
            } else {
                zoomFactor *= 2;
                zoomTo = zoomFactor;
                newOffset /= 2;
            }
        }
        try {
            canvas = holder.lockCanvas();
            // Nulling both charts makes layoutCharts build new ones with the new zoom's x start
            // and step. The new charts start empty, and the history is refilled by the repost
            // onMessage queues when it sees from != to. The y offset passed to drawAll is read
            // from the newly built FHR chart.
            fhr1Chart = null;
            tocoChart = null;
            layoutCharts();//布局绘图
            sendZoomMessage(zoomFrom, zoomTo);
            //
            drawAll(canvas, newOffset, fhr1Chart.getOffsetY());//y 轴使用左侧图的参数！
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /*设置正常区域底色*/
    public void setNormalRangeBackColor(int normalRangeBackColor) {
        this.normalRangeBackColor = normalRangeBackColor;
    }

    public int getNormalRangeBackColor() {
        return normalRangeBackColor;
    }

    /*设置粗线绘图参数*/
    public void setBoldLineDrawParam(TraceChart.LineStyle boldLineParam) {
        this.boldLineParam = boldLineParam;
    }

    public TraceChart.LineStyle getBoldLineDrawParam() {
        return boldLineParam;
    }

    /*设置细线绘图参数*/
    public void setLineDrawParam(TraceChart.LineStyle lineParam) {
        this.lineParam = lineParam;
    }

    public TraceChart.LineStyle getLineDrawParam() {
        return lineParam;
    }

    /*设置 Y 轴刻度标签文字大小*/
    public void setYValueTextSize(int yValueTextSize) {
        this.yValueTextSize = yValueTextSize;
    }

    public int getYValueTextSize() {
        return yValueTextSize;
    }

    /*设置 X 轴刻度标签文字颜色*/
    public void setXValueTextColor(int xValueTextColor) {
        this.xValueTextColor = xValueTextColor;
    }

    public int getXValueTextColor() {
        return xValueTextColor;
    }

    /*设置 X 轴刻度标签文字大小*/
    public void setXValueTextSize(int xValueTextSize) {
        this.xValueTextSize = xValueTextSize;
    }

    public int getXValueTextSize() {
        return xValueTextSize;
    }

	/*
     * 设置零时间参考线
	 */

    public void setXZeroLineParam(TraceChart.LineStyle xZeroLineParam) {
        this.xZeroLineParam = xZeroLineParam;
    }

    public TraceChart.LineStyle getXZeroLineParam() {
        return xZeroLineParam;
    }

    /*设置模式*/
    public void setSampleMode(boolean sampleMode) {
        // Read by createFhr1Chart and createTocoChart only when they build a chart, but read by
        // drawing and touch handling every time, so axis start changes only after a rebuild.
        this.sampleMode = sampleMode;
    }

    public boolean getSampleMode() {
        return this.sampleMode;
    }

    /*FHR1 画笔参数*/
    public void setFhr1LineDrawParam(TraceChart.LineStyle fhr1LineParam) {
        this.fhr1LineParam = fhr1LineParam;
    }

    public TraceChart.LineStyle getFhr1LineDrawParam() {
        return fhr1LineParam;
    }

    /*TOCO 画笔参数*/
    public void setTocoLineDrawParam(TraceChart.LineStyle tocoLineParam) {
        this.tocoLineParam = tocoLineParam;
    }

    public TraceChart.LineStyle getTocoLineDrawParam() {
        return tocoLineParam;
    }

    /*胎动参数*/
    public void setAfmDrawParam(AfmParam afmParam) {
        this.afmParam = afmParam;
    }

    public AfmParam getAfmDrawParam() {
        return afmParam;
    }

    /*X 轴最大值*/
    public void setXMaxValue(int newValue) {
        // Charts are rebuilt here only if they already exist. Otherwise the new value is picked up
        // by the layoutCharts call in surfaceCreated. While a surface is up, the render thread that
        // draws the charts rebuilds them, and the whole history is then posted to them again.
        if (newValue == this.xMaxValue)
            return;//相同，直接返回
        // Stored before any rebuild, so layoutCharts reads the new value, whether it runs now or
        // later in surfaceCreated.
        this.xMaxValue = newValue;
        if (fhr1Chart != null) {
            // The rebuild only nulls the charts and lays them out again; the history is filled in
            // by the separate repost.
            Runnable rebuild = new Runnable() {
                @Override
                public void run() {
                    fhr1Chart = null;
                    tocoChart = null;
                    layoutCharts();//需要重新布局绘图
                }
            };
            // With no render thread, the rebuild runs at once on the calling thread.
            if (renderHandler == null) {
                rebuild.run();
            } else {
                // The rebuild is posted before repostFhrData queues its data message on the same
                // looper, so the new charts exist before the records are drawn.
                renderHandler.post(rebuild);
                repostFhrData();//重绘
            }
        }
    }

    public int getXMaxValue() {
        return this.xMaxValue;
    }

    /**
     * ***********************************************
     * UI 刷新
     *
     * ***********************************************
     */

    /*移动*/
    public void sendOffset(float x, float y) {
        // x and y are pixel deltas for drawAtOffset; touch dragging passes the negated finger
        // movement here.
        if (renderHandler != null) {
            Message msg = new Message();
            msg.what = MSG_RENDER_OFFSET;
            msg.obj = new PointF(x, y);
            renderHandler.sendMessage(msg);
        }
    }

    /*添入数据列表*/
    public void appendFhrData(ArrayList<FhrRecord> list) {
        // A null list is ignored. Records are always added to the history, even when there is no
        // render thread, so a later surface can draw them.
        if (list != null) {
            fhrDataList.addAll(list);//插入到记录中来

            if (renderHandler != null) {
                // The render thread gets its own list copy, so later changes to the caller's list
                // do not change what it draws.
                ArrayList<FhrRecord> ls = new ArrayList<FhrRecord>(list);
                Message msg = new Message();
                msg.what = MSG_RENDER_APPEND_DATA_EX;
                msg.obj = ls;
                renderHandler.sendMessage(msg);
            }
        }
    }

    /*
     * Posts the whole history to the charts again. fhrDataList is swapped for an empty list first,
     * so appendFhrData's addAll refills it without adding the records to the list they came from.
     */
    private void repostFhrData() {
        // The old list is detached before appendFhrData runs. The records end up in the new
        // history once and are sent to the render thread as one batch that resets and redraws both
        // charts.
        ArrayList<FhrRecord> list = fhrDataList;
        fhrDataList = new ArrayList<FhrRecord>();//重置
        appendFhrData(list);
    }

    /*添入一条数据*/
    public void addFhrRecord(FhrRecord r) {
        // Unlike appendFhrData, this uses the append message, so the record is added after the
        // points already on the charts without a reset.
        if (r != null) {
            fhrDataList.add(r);//插入到记录中来
            if (renderHandler != null) {
                ArrayList<FhrRecord> ls = new ArrayList<FhrRecord>();
                ls.add(r);
                Message msg = new Message();
                msg.what = MSG_RENDER_APPEND_ONE;
                msg.obj = ls;
                renderHandler.sendMessage(msg);
            }
        }
    }

    /*缩放一步*/
    public void requestZoomStep(int direction) {
        // Any direction other than 1 is handled as zoom out by applyZoom.
        if (renderHandler != null) {//必须初始化完全之后才能响应
            Message msg = new Message();
            msg.what = MSG_RENDER_ZOOM;
            msg.arg1 = direction;
            renderHandler.sendMessage(msg);//立即执行
        }
    }

    /*跳转到某个点*/
    public void requestPosition(int ms) {
        // Moves to a time in milliseconds, converted to pixels by drawAtTime.
        if (renderHandler != null) {
            Message msg = new Message();
            msg.what = MSG_RENDER_JUMP_TO_POSITION;
            msg.arg1 = ms;
            renderHandler.sendMessage(msg);
        }
    }

    /*跳转到某个时间*/
    public void requestTimeOffset(int ms) {
        // The milliseconds are taken relative to the axis start and the current offset in
        // drawAtTimeOffset.
        if (renderHandler != null) {
            Message msg = new Message();
            msg.what = MSG_RENDER_JUMP_TO_TIME;
            msg.arg1 = ms;
            renderHandler.sendMessage(msg);
        }
    }

    /**
     * 带标志的跳转
     */
    public void requestRedrawWithFlag(boolean flag) {
        // Nothing is drawn for this request; the render thread only reports the position, with the
        // flag picking onPositionJumped or onPositionChanged.
        if (renderHandler != null) {
            Message msg = new Message();
            msg.what = MSG_RENDER_TIME_JUMP;
            msg.obj = Boolean.valueOf(flag);
            renderHandler.sendMessage(msg);
        }
    }

    /*设置完整数据*/
    public void setFhrDataExList(ArrayList<FhrRecord> list) {
        // The list is taken as is and becomes the history that appendFhrData and addFhrRecord add
        // to.
        fhrDataList = list;
    }

    /*获取完整数据*/
    public ArrayList<FhrRecord> getFhrDataExList() {
        return fhrDataList;
    }

    /*获取毫秒数 ms 处的数据记录*/
    public FhrRecord getFhrRecordAt(int ms, int step) {
        // Looks records up by index, assuming one record per step milliseconds starting at index
        // 0. A null history or an index out of range returns null, and a step of 0 throws
        // ArithmeticException.
        FhrRecord record = null;
        if (fhrDataList != null) {
            // Any remainder rounds the index up. Example: ms 2500 with step 1000 gives 2, then 3
            // because of the remainder of 500.
            int index = ms / step;
            if (ms % step != 0)
                index++;
            if (index >= 0 && index < fhrDataList.size())
                record = fhrDataList.get(index);
        }
        return record;
    }

    private Paint backgroundPaint;
    /**
     * Keyed by pointer id; each entry remembers the finger's last saved position so moves can be
     * measured as deltas.
     */
    private HashMap<Integer, TouchPoint> activePointers;//活动指针表

    /*落脚点*/
    private float textBaseY;//文字的纵坐标
    /**
     * Built in surfaceCreated from xValueTextSize and xValueTextColor and centred on each label's
     * x, so it exists before the first queued draw.
     */
    private Paint textPaint;

    /*缩放*/
    private OnZoomListener zoomListener;
    /**
     * Called from onMessage with the zoom factors before and after a step; they are equal when the
     * step was refused at a limit.
     */
    public static interface OnZoomListener {
        public void onZoomChanged(int zoomFrom, int zoomTo);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    /*位置*/
    //位置停留监听接口
    private OnMoveListener moveListener;
    /**
     * onPositionChanged gets milliseconds during drags and unflagged reports; onPositionJumped
     * gets them when the report carries the flag, as after a finger lift.
     */
    public static interface OnMoveListener {
        public void onPositionChanged(int ms);//移动停下来的时候
        public void onPositionJumped(int ms);//到跳转到某个位置的时候
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Only 1, 2 and 4 are produced by applyZoom. The axis x start and step are multiplied by it,
     * so a larger factor shows more time.
     */
    private int zoomFactor;//缩放因子: 1, 2, 4

    /**
     * Set by onRestoreInstanceState and consumed once by the next surfaceCreated, which then nulls
     * it.
     */
    private MonitorState restoredState;//恢复的状态

    /**
     * Set after a pinch zoom step and cleared only on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isZooming;// 正在缩放中？

    /*画笔*/
    private Paint zeroLinePaint;
    /**
     * Set once from the first tick with gap 3, moved left by half the line width so the stroke is
     * centred on the tick.
     */
    private float zeroLineX;//零线的位置 X 坐标


    //刻度时间回调
    private TraceChart.TraceListener traceListener = new TraceChart.TraceListener() {

        // Registered only on the FHR chart, so every marker and the zero line come from FHR ticks.
        @Override
        public void onTimeMark(float newTime, int gap) {
            //保存时间点
            TimeMarker m = new TimeMarker();
            m.time = newTime;
            m.gap = gap;
            markers.add(m);
            //提前创建好零刻度画笔
            if (zeroLinePaint == null && gap == 3) {
                // The paint is created only once, on the first gap-3 tick; later ticks with gap 3
                // only add markers.
                zeroLinePaint = new Paint();
                zeroLinePaint.setColor(xZeroLineParam.getColor());
                zeroLinePaint.setStrokeWidth(xZeroLineParam.getWidth());
                zeroLineX = newTime - xZeroLineParam.getWidth() / 2.0f;//注意线条居中
            }
        }

    };

    /**
     * Holds one data batch for MSG_RENDER_DATA_POINT. drawDataPoint passes its four values to
     * fhr1Chart.addSeries in field order.
     */
    public static class FhrData {
        private int time;
        private ArrayList<PointF> points;//点集
        private int type;
        private float value;

        public int getTime() {
            return time;
        }

        public ArrayList<PointF> getPoints() {
            return points;
        }

        public int getType() {
            return type;
        }

        public float getValue() {
            return value;
        }
    }

    /*
     * 绘图布局，注意自适应布局，各个曲线之间紧靠在一起无缝排列
     */
    private void layoutCharts() {
        // Reads the view's current size, so it gives usable charts only once the view has been
        // measured, as in surfaceCreated.
        int w = getWidth();
        int h = getHeight();
        // Until every required style is set this returns without building, and charts that are
        // still null stay null.
        if (!isReadyToDraw())
            return;//参数都设置齐全后再绘图
        //
        int xValueHeight = DimenUtils.dpToPx(getContext(), 40);//刻度标签高度
        // A fixed 40 dp strip is set aside for the x labels; the rest is split 2.8 : 2.2 between
        // FHR and TOCO. If the view is no taller than the strip, nothing is built.
        if(xValueHeight < h){
            float h1 = h - xValueHeight;
            // Example: h = 540 and a 120 px strip give h1 = 420, FHR height 235.2 and TOCO height
            // 184.8. TOCO's origin y is 120 + 235.2 = 355.2, and the label baseline is 60 + 235.2
            // + 10 = 305.2.
            float  h2 = 2.8f * h1 / 5;
            float h3 = h1 * 2.2f / 5;
            createFhr1Chart(w, h2);//FHR
            createTocoChart(w, h3, xValueHeight + h2);//TOCO
            textBaseY = xValueHeight / 2 + h2 + 10;
        }
    }

    /**
     * Builds only when fhr1Chart is null. Callers that need a rebuild null the field first.
     */
    private void createFhr1Chart(float w, float h) {
        if (fhr1Chart == null) {
            TraceChart.TraceData data = new TraceChart.TraceData();
            // The chart is placed 30 px down; createTocoChart takes the same 30 px off its own
            // height.
            data.setOrigin(new PointF(0, 30));
            data.setSize(new FloatSize(w, h));
            // With 16 rows over y 50 to 210, each row spans 10 bpm. The normal band 110 to 160 set
            // below covers five of those rows.
            data.setColumnCount(9);
            data.setRowCount(16);
            //
            TraceChart.TraceOptions options = new TraceChart.TraceOptions();
            // Sample mode starts the x axis at 0. Browse mode starts it one minute per zoom step
            // before zero, for example at -120 s at zoom 2.
            if (sampleMode) {
                options.setAxisStart(new PointF(0, 210));//初始轴间距
                options.setXMin(0);//
            } else {
                options.setAxisStart(new PointF(-60 * zoomFactor, 210));//初始轴间距
                options.setXMin(-60 * zoomFactor);//
            }
            // The grid step grows with zoom: 20 s at zoom 1, 40 s at zoom 2, 80 s at zoom 4.
            options.setXStep(20 * zoomFactor);
            options.setLabelOffset(-10);//Y轴刻度文字的单位修正
            // The x maximum is 60 times xMaxValue, giving 1260 with the default of 21.
            options.setXMax(60 * xMaxValue);
            options.setYMax(210);
            options.setYMin(50);
            // Every third grid line uses the bold style; this gap of 3 is the one traceListener
            // watches for to create the zero line paint.
            options.setMajorLineInterval(3);
            options.setNormalRangeColor(normalRangeBackColor);//正常范围底色颜色
            options.setShowBaseline(true);
            options.setNormalMax(160);// fhr上限
            options.setNormalMin(110);// fhr下限
            //
            TraceChart.TraceStyles styles = new TraceChart.TraceStyles();
            TraceChart.LineStyle bp = new TraceChart.LineStyle();
            bp.setColor(boldLineParam.getColor());
            bp.setWidth(boldLineParam.getWidth());
            styles.setMajorXLineStyle(bp);//
            styles.setMajorYLineStyle(bp);//
            //
            TraceChart.LineStyle tp = new TraceChart.LineStyle();
            tp.setColor(lineParam.getColor());
            tp.setWidth(lineParam.getWidth());
            styles.setMinorXLineStyle(tp);//
            styles.setMinorYLineStyle(tp);//
            //
            TraceChart.MarkerStyle mp = new TraceChart.MarkerStyle();
            mp.setBackgroundColor(Color.WHITE);//标记背景色就是白色，画个背景块，遮挡住刻度线
            int v = DimenUtils.dpToPx(getContext(), 2);//边框
            mp.setPaddingLeft(v);
            mp.setPaddingTop(v);
            mp.setPaddingRight(v);
            mp.setPaddingBottom(v);
            mp.setTextColor(boldLineParam.getColor());//每个标签字体参考刻度线颜色！
            mp.setTextSize(yValueTextSize);//
            //
            fhr1Chart = new TraceChart(getContext(), data, options, styles, mp);
            fhr1Chart.setTraceListener(traceListener);//注册一次事件监听，用于刻度时间
        }
    }

    /**
     * Same build-only-when-null rule as createFhr1Chart. offset places the chart below the label
     * strip and the FHR chart.
     */
    private void createTocoChart(float w, float h, float offset) {
        if (tocoChart == null) {
            TraceChart.TraceData data = new TraceChart.TraceData();
            data.setOrigin(new PointF(0,offset));
            // 30 px is taken off the height, matching the 30 px the FHR chart is moved down by, so
            // the two still fit the view.
            data.setSize(new FloatSize(w, h-30));
            data.setColumnCount(9);
            // With 10 rows over 0 to 100, each row spans 10 units. This chart gets no trace
            // listener, so it produces no markers.
            data.setRowCount(10);
            //
            TraceChart.TraceOptions options = new TraceChart.TraceOptions();//底部
            if (sampleMode) {
                options.setAxisStart(new PointF(0, 100));//初始轴间距
                options.setXMin(0);//清空x 起点值
            } else {
                options.setAxisStart(new PointF(-60 * zoomFactor, 100));//初始轴间距
                options.setXMin(-60 * zoomFactor);//
            }
            options.setXStep(20 * zoomFactor);
            options.setLabelOffset(-10);//Y轴刻度文字的单位修正
            options.setXMax(60 * xMaxValue);
            options.setYMax(100);
            options.setYMin(0);
            // Every second line is bold here, and no baseline or normal band is shown, unlike the
            // FHR chart.
            options.setMajorLineInterval(2);
            options.setShowBaseline(false);
            //
            TraceChart.TraceStyles styles = new TraceChart.TraceStyles();
            TraceChart.LineStyle bp = new TraceChart.LineStyle();
            bp.setColor(boldLineParam.getColor());
            bp.setWidth(boldLineParam.getWidth());
            styles.setMajorXLineStyle(bp);//
            styles.setMajorYLineStyle(bp);//
            //
            TraceChart.LineStyle tp = new TraceChart.LineStyle();
            tp.setColor(lineParam.getColor());
            tp.setWidth(lineParam.getWidth());
            styles.setMinorXLineStyle(tp);//
            styles.setMinorYLineStyle(tp);//
            //
            TraceChart.MarkerStyle mp = new TraceChart.MarkerStyle();
            mp.setBackgroundColor(Color.WHITE);//标记背景色就是白色，画个背景块，遮挡住刻度线
            int v = DimenUtils.dpToPx(getContext(), 4);//边框
            mp.setPaddingLeft(v);
            mp.setPaddingTop(v);
            mp.setPaddingRight(v);
            mp.setPaddingBottom(v);
            mp.setTextColor(boldLineParam.getColor());//每个标签字体参考刻度线颜色！
            mp.setTextSize(yValueTextSize);//
            //
            tocoChart = new TraceChart(getContext(), data, options, styles, mp);
        }
    }

    /**
     * Both text sizes must be non-zero, and every style object must be set. Neither colour is
     * checked, so 0 is accepted for them.
     */
    private boolean isReadyToDraw() {
        return boldLineParam != null
                && lineParam != null
                && yValueTextSize != 0
                && xValueTextSize != 0
                && xZeroLineParam != null
                && fhr1LineParam != null
                && tocoLineParam != null && afmParam != null;
    }

    /*开启异步消息处理线程*/
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Charts are laid out before the render thread starts, so they already exist when the
        // first queued message is handled.
        Log.d("LorraLorMonitor", "surfaceCreated");
        //布局图表
        layoutCharts();
        textPaint = new Paint();//画笔
        textPaint.setTextSize(xValueTextSize);
        textPaint.setColor(xValueTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //启动渲染线程
        renderThread = new HandlerThread("RenderThread");
        // The handler below is bound to this thread's looper, so every case and every chart change
        // it makes run on this one thread, in send order.
        renderThread.start();
        //渲染消息处理器
        renderHandler = new Handler(renderThread.getLooper()) {
            // The list casts are unchecked because msg.obj is untyped; appendFhrData and
            // addFhrRecord only ever put ArrayList<FhrRecord> there.
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RENDER_INIT:
                        Log.d("LorraLorMonitor", "MSG_RENDER_INIT");
                        drawInitial(holder);//初始化绘图
                        break;
                    case MSG_RENDER_OFFSET:
                        Log.d("LorraLorMonitor", "MSG_RENDER_OFFSET");
                        PointF p = (PointF) msg.obj;
                        drawAtOffset(holder, p.x, p.y);//移动到指定坐标
                        break;
                    case MSG_RENDER_DATA_POINT:
                        FhrData dp = (FhrData) msg.obj;
                        drawDataPoint(holder, dp);
                        break;
                    case MSG_RENDER_EVENT:
                        TraceEvent e = (TraceEvent) msg.obj;
                        drawTraceEvent(holder, e);
                        break;
                    case MSG_RENDER_APPEND_DATA_EX:
                        ArrayList<FhrRecord> list = (ArrayList<FhrRecord>) msg.obj;
                        drawDataList(holder, list);//添入一批数据点
                        break;
                    case MSG_RENDER_APPEND_ONE:
                        ArrayList<FhrRecord> list1 = (ArrayList<FhrRecord>) msg.obj;
                        drawDataListAndEvents(holder, list1);//添入一个点
                        break;
                    case MSG_RENDER_ZOOM:
                        int direction = msg.arg1;
                        applyZoom(holder, direction);//缩放
                        break;
                    case MSG_RENDER_JUMP_TO_POSITION:
                        int ms = msg.arg1;
                        drawAtTime(holder, ms);//跳转到指定位置
                        break;
                    case MSG_RENDER_OFFSET_AND_NOTIFY:
                        PointF pt = (PointF) msg.obj;
                        drawOffsetAndNotify(holder, pt.x, pt.y);//移动到指定坐标
                        break;
                    case MSG_RENDER_TIME_JUMP:
                        boolean jumpToTime = (Boolean) msg.obj;
                        drawFlagAndNotify(holder, jumpToTime);//通知当前位置，带标志
                        break;
                    case MSG_RENDER_JUMP_TO_TIME:
                        int msOffset = msg.arg1;
                        drawAtTimeOffset(holder, msOffset);//跳转到指定时间
                        break;
                    default:
                        break;
                }
            }
        };
        // The initial reset-and-draw is queued first, ahead of any data messages sent below.
        renderHandler.sendEmptyMessage(MSG_RENDER_INIT);//初始化绘图
        /*读入保存的数据*/
        if (restoredState != null) {
            // Restored records also go into fhrDataList, once: a later surface draws them from
            // there. The saved offset is in seconds and is converted to ms for the jump.
            appendFhrData(restoredState.getDataList());
            // Records are queued before the jump, so the position is applied once the batch has
            // been drawn.
            requestPosition((int) (restoredState.getOffsetX1() * 1000));//转化为毫秒单位
            restoredState = null;
        }
		/*增加预置数据*/
        if (fhrDataList != null && fhrDataList.size() > 0) {
            // This reposts the full history, including records that came in while no surface
            // existed.
            repostFhrData();//添入数据，这里比较耗时
        }
    }

    /*方向修改时，surfaceDestroyed 在 surfaceCreated 前面*/
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size and format changes are only logged here; the charts keep the size they were laid
        // out with.
        Log.d("LorraLorMonitor", String.format("surfaceChanged format=%d, width=%d, height=%d", format, width, height));
    }

    /*关闭消息处理线程*/
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("LorraLorMonitor", "surfaceDestroyed");
        // The thread is asked to stop and the handler dropped, so request methods become no-ops
        // until the next surfaceCreated. Messages still queued can be discarded by quit.
        renderThread.quit();//线程释放
        renderHandler = null;
    }

    /**
     * Each of the three constructors ends in init, so the defaults hold however the view is
     * inflated.
     */
    public LorraLorMonitor(final Context context) {
        super(context);
        init();
    }

    public LorraLorMonitor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        //
        init();
    }

    public LorraLorMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //
        init();
    }

    /***************************************************************
     * 控件状态保存
     ******************************************************************/
    @Override
    protected Parcelable onSaveInstanceState() {
        // The history list itself is saved, not a copy.
        Parcelable superState = super.onSaveInstanceState();
        MonitorState state = new MonitorState(superState);
        // The zoom factor and x maximum are saved so the charts can be rebuilt with the same axis
        // before any data is reposted.
        state.setZoom(zoomFactor);
        state.setDataList(fhrDataList);
        // The FHR chart's offset seconds and value are saved. The ratioY fields below hold the
        // same two values for the TOCO chart. Before the first surface there are no charts, and
        // the offsets stay 0.
        if (fhr1Chart != null && tocoChart != null) {
            state.setOffsetX1(fhr1Chart.getOffsetSeconds());
            state.setOffsetX2(fhr1Chart.getOffsetValue());
            state.setRatioY1(tocoChart.getOffsetSeconds());
            state.setRatioY2(tocoChart.getOffsetValue());
        }
        state.setXMax(xMaxValue);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be a MonitorState, as written by onSaveInstanceState, or the cast throws.
        // Zoom and x maximum apply now, before the next surface lays out the charts; the data and
        // position wait for surfaceCreated.
        restoredState = (MonitorState) state;
        super.onRestoreInstanceState(restoredState.getSuperState());
        zoomFactor = restoredState.getZoom();
        xMaxValue = restoredState.getXMax();
    }

    /**
     * The fields are written and read in the same fixed order, which writeToParcel and the Parcel
     * constructor must keep in step.
     */
    public static class MonitorState extends View.BaseSavedState {
        private ArrayList<FhrRecord> dataList;//完整数据
        private float offsetX1;//Fhr1
        @SuppressWarnings("unused")
        private float offsetX2;//Fhr1
        private int zoom;// 缩放因子
        private float ratioY1;//Toco
        @SuppressWarnings("unused")
        private float ratioY2;//Toco
        private int xMax;//X轴最大值

        public MonitorState(Parcelable superState) {
            super(superState);
        }

        public void setRatioY1(float ratioY1) {
            this.ratioY1 = ratioY1;
        }

        public void setRatioY2(float ratioY2) {
            this.ratioY2 = ratioY2;
        }

        public MonitorState(Parcel source) {
            super(source);
            dataList = new ArrayList<FhrRecord>();
            // Reads the records back with FhrRecord's class loader, so FhrRecord must be writable
            // by Parcel.writeList.
            source.readList(dataList, FhrRecord.class.getClassLoader());
            offsetX1 = source.readFloat();
            offsetX2 = source.readFloat();
            zoom = source.readInt();
            ratioY1 = source.readFloat();
            ratioY2 = source.readFloat();
            xMax = source.readInt();
        }

        public ArrayList<FhrRecord> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<FhrRecord> dataList) {
            this.dataList = dataList;
        }

        public float getOffsetX1() {
            return offsetX1;
        }

        public void setOffsetX1(float offsetX1) {
            this.offsetX1 = offsetX1;
        }

        public void setOffsetX2(float offsetX2) {
            this.offsetX2 = offsetX2;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        public int getXMax() {
            return xMax;
        }

        public void setXMax(int xMax) {
            this.xMax = xMax;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The super state is written first because BaseSavedState's Parcel constructor reads
            // it first.
            super.writeToParcel(out, flags);
            out.writeList(dataList);
            out.writeFloat(offsetX1);
            out.writeFloat(offsetX2);
            out.writeInt(zoom);
            out.writeFloat(ratioY1);
            out.writeFloat(ratioY2);
            out.writeInt(xMax);
        }

        /**
         * Android uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<MonitorState> CREATOR = new Parcelable.Creator<MonitorState>() {
            public MonitorState createFromParcel(Parcel in) {
                return new MonitorState(in);
            }

            public MonitorState[] newArray(int size) {
                return new MonitorState[size];
            }
        };
    }

    //变量声明
    private void init() {
        // The view registers itself for surface callbacks; the translucent format keeps the
        // surface's transparent areas transparent.
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);// this就是SurfaceHolder.Callback的实现类，必须要实现 surfaceCreated()、surfaceDestroy()、surfaceChanged()
        holder.setFormat(PixelFormat.TRANSLUCENT);// 这里设置背景透明

        activePointers = new HashMap<Integer, TouchPoint>();
        // Zoom starts fully zoomed in at 1, and the x maximum defaults to 21.
        zoomFactor = 1;
        markers = new ArrayList<TimeMarker>();
        fhrDataList = new ArrayList<FhrRecord>();
        xMaxValue = 21;
        //
        asyncHandler = new WeakHandler(this);
    }

    @Override
    public void onMessage(Message msg) {

        // When a zoom really changed the factor, the charts were rebuilt empty, so the whole
        // history is reposted before the listener hears about it.
        switch (msg.what) {
            case MSG_NOTIFY_ZOOM:
                int zoomFrom1 = msg.arg1;
                int zoomTo1 = msg.arg2;
                if (zoomFrom1 != zoomTo1) {//真的有缩放！
                    repostFhrData();//触发绘图
                }
                //回调
                if (zoomListener != null)
                    zoomListener.onZoomChanged(zoomFrom1, zoomTo1);
                break;
            case MSG_NOTIFY_POSITION:

                if (moveListener != null) {
                    moveListener.onPositionChanged(msg.arg1);
                }
                break;
            case MSG_NOTIFY_POSITION_JUMP:
                if (moveListener != null) {
                    // x arrives in seconds and is passed on in milliseconds; y is also sent but
                    // not used here.
                    float offset = msg.getData().getFloat("x");
                    boolean flag = msg.getData().getBoolean("flag");
                    if (flag)
                        moveListener.onPositionJumped((int) (offset * 1000));
                    else
                        moveListener.onPositionChanged((int) (offset * 1000));//
                }
                break;
            default:
                break;
        }
    }

    /**
     * ************************************************* UI 交互
     * *************************************************
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value of super is ignored; this view always returns true, so it keeps getting
        // the rest of each gesture.
        super.onTouchEvent(event);
        int index;
        TouchPoint pv;
        switch (event.getActionMasked()) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                // 记录第一个点，在移动时，计算它的偏移量
                index = event.getActionIndex();
                // The first finger is recorded so later moves can be measured against it.
                int id1 = event.getPointerId(index);//这里总是0
                pv = new TouchPoint(id1, event.getX(), event.getY());
                activePointers.put(id1, pv);
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends any pinch and asks for a flagged position report,
                // which reaches onPositionJumped.
                index = event.getActionIndex();
                int id2 = event.getPointerId(index);
                activePointers.remove(id2);
                //
                isZooming = false;
                //
                requestRedrawWithFlag(true);//跳转事件通知
                break;
            // 有非主要的手指按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // 获取非主要手指ID
                index = event.getActionIndex();
                int pId = event.getPointerId(index);
                pv = new TouchPoint(pId, event.getX(index), event.getY(index));
                activePointers.put(pId, pv);
                break;
            // 有非主要的手指离开屏幕
            case MotionEvent.ACTION_POINTER_UP:
                // 获取离开屏幕的手指ID
                index = event.getActionIndex();
                int pId0 = event.getPointerId(index);//pId0
                activePointers.remove(pId0);
                break;
            // 手势被取消（如被父控件拦截）
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops all tracked fingers and ends the pinch lock, but sends
                // no position report.
                activePointers.clear();
                isZooming = false;
                break;
            // Every finger's current position is stored first; the number of tracked fingers then
            // picks ignore, pinch or drag.
            case MotionEvent.ACTION_MOVE:
                // 多个手指同时滑动
                int pointerCount = event.getPointerCount();
                TouchPoint sv;
                float px;// 每个点的X坐标
                float py;
                int mid;//每个当时的手指ID
                // A pointer seen in a move without a matching down is added here, so its first
                // delta is zero.
                for (int i = 0; i < pointerCount; i++) {
                    mid = event.getPointerId(i);
                    px = event.getX(i);
                    py = event.getY(i);
                    sv = activePointers.get(mid);
                    if (sv == null) {// Event.ACTION_DOWN时记录的对象一定不会为 null 的
                        sv = new TouchPoint(mid, px, py);// 就算没有down，这里补上
                        activePointers.put(mid, sv);// 加入跟踪列表
                    } else {
                        sv.setX(px);
                        sv.setY(py);
                    }
                }
                //
                if (activePointers.size() > 2) {// 大于两个手指，不处理
                    // With more than two fingers nothing moves, but positions are still saved, so
                    // lifting one finger does not cause a jump.
                    Iterator<TouchPoint> itr = activePointers.values().iterator();
                    while (itr.hasNext()) {
                        sv = itr.next();
                        sv.savePosition();//保存差值
                    }
                } else if (activePointers.size() == 2) {// 两个手指，缩放
                    // Pinch zoom needs browse mode, no zoom yet in this gesture, and fingers
                    // moving in opposite x directions. Since isZooming resets only on ACTION_UP or
                    // ACTION_CANCEL, each gesture gives at most one zoom step.
                    Iterator<TouchPoint> itr = activePointers.values().iterator();
                    // The two fingers come from the map's iteration order; the distance test uses
                    // absolute values, so their order does not matter.
                    TouchPoint pv1 = itr.next();
                    TouchPoint pv2 = itr.next();
                    //
                    if (!sampleMode && //浏览模式有效；
                            !isZooming && //缩放过程中不拖动线条
                            ((pv1.getDx() < 0 && pv2.getDx() > 0) ||
                                    (pv1.getDx() > 0 && pv2.getDx() < 0))) {//指头向相反方向移动
                        // 算出两个点移动之前的距离
                        float lastSpace = Math.abs(pv1.getLastX() - pv2.getLastX());
                        // 算出两个点移动之后的距离
                        float curSpace = Math.abs(pv1.getX() - pv2.getX());
                        //
                        Log.d("LorraLorMonitor", String.format("2 Fingers ACTION_MOVE lastSpace=%.2f, curSpace=%.2f", lastSpace, curSpace));
                        //
                        // 移动后的距离大于以前的距离为放大，否则为缩小
                        if (curSpace > lastSpace) {
                            //放大，发送命令，并重绘
                            requestZoomStep(1);
                            // One step per gesture: isZooming blocks further steps until the
                            // fingers lift. Equal distances send nothing.
                            isZooming = true;
                        } else if (curSpace < lastSpace) {
                            //缩小，发送命令，并重绘
                            requestZoomStep(0);
                            isZooming = true;
                        }
                    }
                    //
                    pv1.savePosition();
                    pv2.savePosition();
                } else if (activePointers.size() == 1) {// 一个指头落到屏幕上，拖动
                    // One finger drags both charts by its movement since the last saved position.
                    Iterator<TouchPoint> itr = activePointers.values().iterator();
                    TouchPoint pv1 = itr.next();
                    //
                    if (!sampleMode || //浏览模式有效
                            (sampleMode && //实时模式：回显位置才响应
                                    fhr1Chart.getOffsetX() != 0)) {
                        // Moving right gives a positive dx and a negative offset. Each drag step
                        // also asks for an unflagged position report, which reaches
                        // onPositionChanged.
                        sendOffset(-pv1.getDx(), -pv1.getDy());//向右就是负的，因为窗口相对于黑板右移
                        requestRedrawWithFlag(false);//滑动，抬起的时候才加标志
                    }
                    //
                    pv1.savePosition();//保存差值
                }
                break;
            default:
                break;
        }
        /* 注册触屏事件  触屏事件处理完后， 返回true */
        return true;
    }
}
