/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves here.
 * An image view with pinch zoom: a ScaleGestureDetector scales the picture around the pinch focus
 * through the image matrix (ScaleType.MATRIX while zoomed), clamped between 1 and the maximum scale
 * set with setMaximumScale(float) (3 until set). The zoomed picture is kept covering the view (or
 * centred along an axis where it is smaller than the view). At scale 1 the original scale type is
 * restored; a new image or a size change also resets the zoom. Taps still reach click listeners,
 * except in a gesture that zoomed. There is no one-finger panning or double-tap zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

public class PhotoView extends AppCompatImageView {

    private float maximumScale = 3f;
    private float currentScale = 1f;
    /** The image matrix as displayed before zooming started. */
    private Matrix baseMatrix;
    /** The zoom applied on top of baseMatrix, in content (padding-free) coordinates. */
    private Matrix zoomMatrix;
    private ScaleType unzoomedScaleType;
    private ScaleGestureDetector scaleDetector;
    private boolean scaledInGesture;
    private boolean cancelSentToSuper;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return beginZoom();
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = Math.max(1f, maximumScale);
        if (currentScale > this.maximumScale) {
            zoomBy(this.maximumScale / currentScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaledInGesture = false;
            cancelSentToSuper = false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaledInGesture) {
            super.onTouchEvent(event);
        } else if (!cancelSentToSuper) {
            // A pinch is not a click: cancel the press the view may have started.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            cancelSentToSuper = true;
        }
        return true;
    }

    private boolean beginZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || contentWidth() <= 0 || contentHeight() <= 0) {
            return false;
        }
        if (currentScale <= 1f) {
            unzoomedScaleType = getScaleType();
            if (unzoomedScaleType == ScaleType.FIT_XY) {
                // FIT_XY draws without a matrix: stretch the drawable over the content area.
                baseMatrix.setRectToRect(drawableRect(drawable),
                        new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.FILL);
            } else {
                baseMatrix.set(getImageMatrix());
            }
            zoomMatrix.reset();
            currentScale = 1f;
        }
        scaledInGesture = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (currentScale <= 1f && factor <= 1f) {
            return;
        }
        float newScale = Math.max(1f, Math.min(maximumScale, currentScale * factor));
        if (newScale <= 1f) {
            resetZoom();
            return;
        }
        float applied = newScale / currentScale;
        currentScale = newScale;
        zoomMatrix.postScale(applied, applied, focusX - getPaddingLeft(), focusY - getPaddingTop());
        keepInBounds();
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(m);
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        RectF r = drawableRect(drawable);
        m.mapRect(r);
        float w = contentWidth();
        float h = contentHeight();
        float dx = 0;
        float dy = 0;
        if (r.width() <= w) {
            dx = (w - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < w) {
            dx = w - r.right;
        }
        if (r.height() <= h) {
            dy = (h - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < h) {
            dy = h - r.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    private void resetZoom() {
        if (zoomMatrix == null) {
            // Called from the superclass constructor, before this class is initialised.
            return;
        }
        boolean wasZoomed = currentScale > 1f;
        currentScale = 1f;
        zoomMatrix.reset();
        if (wasZoomed && unzoomedScaleType != null) {
            setScaleType(unzoomedScaleType);
            setImageMatrix(null);
        }
    }

    private static RectF drawableRect(Drawable drawable) {
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
