/*
 * Draws a drawable through a matrix made of two parts: a base matrix that fits and centres the
 * picture in the content box, and a zoom matrix that holds the user's scale and pan on top of it.
 * Each event goes to a tap detector and then to a touch detector. The tap detector sends single
 * taps to the listener and toggles zoom on a double tap; the touch detector calls back onDrag,
 * onFling and onScale. Each change to the zoom matrix ends in applyMatrix, which pulls the picture
 * back over the view and passes the combined matrix to setImageMatrix. A fling reposts itself each
 * frame until its scroller finishes or a new touch cancels it, and a new drawable or frame refits
 * the picture and drops the zoom.
 */
package com.valdania.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valdania.photoview.gesture.GestureDetectorFactory;
import com.valdania.photoview.gesture.GestureListener;
import com.valdania.photoview.gesture.TouchDetector;
import com.valdania.photoview.listener.OnViewTapListener;
import com.valdania.photoview.scroll.ScrollerBase;

/**
 * An ImageView that shows its picture fitted to the view and lets the user pinch to zoom (1x to
 * 3x), drag and fling the zoomed picture; a double tap switches between fitted and 2x, and a single
 * tap goes to the OnViewTapListener.
 */
public class PhotoView extends ImageView implements GestureListener {

    /**
     * Both limits apply to the zoom matrix alone, relative to the fitted picture: onScale clamps
     * the zoom to 1 through MAX_SCALE, and a double tap below DOUBLE_TAP_SCALE goes to that zoom.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    /**
     * zoomMatrix is post-multiplied onto baseMatrix, so its pan is in view pixels. drawMatrix is
     * scratch space for their product: getDisplayRect uses it to measure, and applyMatrix hands it
     * to setImageMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues in getScale, reused on every call.
     */
    private final float[] values = new float[9];
    private final TouchDetector touchDetector;
    private final GestureDetector tapDetector;
    private OnViewTapListener onViewTapListener;
    /**
     * The running fling, or null; kept so cancelFling can stop it when a new touch starts.
     */
    private FlingRunnable flingRunnable;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        touchDetector = GestureDetectorFactory.create(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the factor lands exactly on 2x, otherwise it returns to 1x. At a zoom
                // of 1.5 the factor is 2 / 1.5 ≈ 1.33; at 3x it is 1 / 3. onScale then applies it
                // about the tap point.
                float scale = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE / getScale() : 1.0f / getScale();
                onScale(scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Field initializers run after super(), so if the superclass constructor calls this
        // override, baseMatrix is still null and the refit is skipped.
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of size or position refits the picture, and the refit also drops any
        // zoom, for example on rotation.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture there is nothing to zoom, so plain ImageView handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A finger landing stops a running fling, so the picture doesn't keep sliding under
            // it.
            cancelFling();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        tapDetector.onTouchEvent(event);
        touchDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (touchDetector.isInProgress()) {
            return;
        }
        zoomMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The fling bounds come from where the picture is drawn now; with no drawable there is
        // nothing to fling.
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        flingRunnable = new FlingRunnable(rect, (int) velocityX, (int) velocityY);
        post(flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The new zoom is clamped and the matrix is scaled by its ratio to the current zoom. At
        // 2.5x, a factor of 1.6 asks for 4x; that is clamped to 3x, so 3 / 2.5 = 1.2 is posted
        // about the focus point.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * scaleFactor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * The zoom over the fitted picture: 1 when fitted.
     */
    private float getScale() {
        // Only uniform scales and translations are posted to zoomMatrix, so its X scale entry is
        // the whole zoom.
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            // forceFinished makes any run that is already queued return at once, and
            // removeCallbacks drops it from the queue.
            flingRunnable.scroller.forceFinished(true);
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
    }

    /**
     * Fits the picture into the view, centred, and drops any zoom.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the content size is zero, and some drawables report no intrinsic size; in
        // those cases baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: a 1000×500 picture in a 400×400 box scales by 0.4 to
            // 400×200 and sits 100px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's own bounds through the base matrix and then the zoom matrix, giving
        // where the picture lands in the content box.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture over the view (centred where it is smaller) and shows it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction is a translation only, so the zoom is kept; because it runs after
            // every change, no drag or fling leaves the picture off the view.
            zoomMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
                    correction(rect.top, rect.bottom, viewHeight));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. A picture no larger than the view is centred: 200 wide at
     * 50 in 400 gives (400 - 200) / 2 - 50 = 50. A larger picture has any gap closed: start 20
     * gives -20, and a span of -300 to 300 in 400 gives 100. Otherwise the shift is 0.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Flings in scroll-offset space, where the offset is how far the view's left and top edges lie
     * inside the picture: from 0 up to the part that hangs over.
     */
    private class FlingRunnable implements Runnable {
        private final ScrollerBase scroller = ScrollerBase.getScroller(getContext());
        private int currentX;
        private int currentY;

        FlingRunnable(RectF rect, int velocityX, int velocityY) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // A picture 1000 wide at left -100 in a 400-wide view starts at offset 100 with maxX
            // 600; a picture narrower than the view gets maxX 0 and cannot move on that axis.
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        }

        @Override
        public void run() {
            // Once the scroller finishes, nothing is reposted, so the fling ends by itself.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // A growing offset moves the picture the other way, so the delta is old minus new;
            // applyMatrix then keeps it over the view.
            zoomMatrix.postTranslate(currentX - newX, currentY - newY);
            applyMatrix();
            currentX = newX;
            currentY = newY;
            // postOnAnimation runs the next step on the next display frame.
            postOnAnimation(this);
        }
    }
}
