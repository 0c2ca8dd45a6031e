/*
 * Shows a resizable crop frame over a darkened mask, centred in the view and drawn shifted down by
 * topOffset. Dragging one of four corner handles resizes the frame symmetrically about the centre.
 * Each size change runs updateCorners, which rebuilds every corner's anchor, bars and touch square
 * and re-lays the transition view over the frame. getCropRect reports the frame in view
 * coordinates with the shift added. copyFrom clones another crop view's frame with its vertical
 * values scaled.
 */
package com.st.calc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.DensityUtil;

public class PhotoCropView extends View {
    public PhotoCropView(Context context) {
        super(context);
        init();
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PhotoCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private CropCorner topLeft, topRight, bottomLeft, bottomRight;
    private Paint handlePaint, cornerPaint, maskPaint;
    /**
     * View centre, set in onSizeChanged; every corner anchor is this plus the corner's offset.
     */
    private int centerX, centerY;
    /**
     * Current frame size in pixels; a drag keeps it within the min and max limits.
     */
    private int cropWidth, cropHeight;
    private int maxWidth, maxHeight;
    /**
     * Corner geometry is stored unshifted; topOffset is added only when drawing, hit testing and
     * in getCropRect.
     */
    private int cornerThickness, topOffset;
    private int cornerLength;
    private int touchSize;
    private int minWidth, minHeight;
    private int cornerRadius;

    private void init() {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(DensityUtil.dpToPx(2));

        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(DensityUtil.dpToPx(7));

        maskPaint = new Paint();
        // Semi-transparent black that darkens everything outside the frame.
        maskPaint.setColor(0x44000000);

        DensityUtil.init(getContext());
        // Default frame is 291 x 113 dp, converted to pixels on the next two lines.
        cropWidth = 291;
        cropHeight = 113;
        cropWidth = DensityUtil.dpToPx(cropWidth);
        cropHeight = DensityUtil.dpToPx(cropHeight);
        minWidth = DensityUtil.dpToPx(100);
        minHeight = DensityUtil.dpToPx(50);
        cornerThickness = DensityUtil.dpToPx(4);
        cornerLength = DensityUtil.dpToPx(21);
        cornerRadius = DensityUtil.dpToPx(1.5f);
        // Each corner's hit area is a square of this size centred on its anchor.
        touchSize = DensityUtil.dpToPx(40);
        topOffset = DensityUtil.dpToPx(25);

        // Separate view that is laid out over the frame; on Lollipop and later it carries the
        // shared-element transition name.
        transitionView = new View(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionView.setTransitionName(getResources().getString(R.string.transition_camera2photo));
        }

        // Corners start with no geometry; updateCorners fills it in once onSizeChanged has a size.
        topLeft = new CropCorner(CornerType.TOP_LEFT);
        topRight = new CropCorner(CornerType.TOP_RIGHT);
        bottomLeft = new CropCorner(CornerType.BOTTOM_LEFT);
        bottomRight = new CropCorner(CornerType.BOTTOM_RIGHT);
    }

    private View transitionView;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the transition view on the frame rectangle: left and top from topLeft, right from
        // topRight, bottom from bottomLeft.
        transitionView.layout(topLeft.anchorX, topLeft.anchorY,
                topRight.anchorX, bottomLeft.anchorY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The transition view is measured with the same specs this view received.
        transitionView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Example: a 1080 x 1920 view with a 600 x 240 frame has anchors 240, 840, 840, 1080; with
     * topOffset 50 this returns Rect(240, 890, 840, 1130).
     */
    public Rect getCropRect() {
        return new Rect(topLeft.anchorX, topLeft.anchorY + topOffset,
                topRight.anchorX, bottomLeft.anchorY + topOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the centre follows the new size; the frame keeps its current width and height.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Maximum crop size is the padded content area, less the downward shift at both ends so
        // the shifted frame stays inside the view; the frame stays centred, so it can still reach
        // the padding on an off-centre layout.
        maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        maxHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * topOffset;
        updateCorners();
    }

    /**
     * Offsets are half the frame size, signed per corner, using integer division: a width of 301
     * gives -150 and 150, so the drawn frame is 300 wide.
     */
    private void updateCorners() {
        topLeft.offsetX = -cropWidth / 2;
        topRight.offsetX = cropWidth / 2;
        bottomLeft.offsetX = -cropWidth / 2;
        bottomRight.offsetX = cropWidth / 2;

        topLeft.offsetY = -cropHeight / 2;
        topRight.offsetY = -cropHeight / 2;
        bottomLeft.offsetY = cropHeight / 2;
        bottomRight.offsetY = cropHeight / 2;

        topLeft.updateBounds(centerX, centerY, cornerThickness, cornerLength, touchSize);
        topRight.updateBounds(centerX, centerY, cornerThickness, cornerLength, touchSize);
        bottomLeft.updateBounds(centerX, centerY, cornerThickness, cornerLength, touchSize);
        bottomRight.updateBounds(centerX, centerY, cornerThickness, cornerLength, touchSize);

        // Moves the transition view with the frame after every resize.
        transitionView.layout(topLeft.anchorX, topLeft.anchorY,
                topRight.anchorX, bottomLeft.anchorY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Handle being dragged, or null when none; cleared on up or cancel.
     */
    private CropCorner activeCorner;

    /**
     * Touch-down position and frame size at down. Each move is measured from these instead of
     * adding deltas, so rounding does not build up.
     */
    private float touchDownX, touchDownY;
    private int startWidth, startHeight;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Touch y is moved up by topOffset to match the unshifted corner geometry. When
                // touch squares overlap on a small frame, the first match in this order wins.
                if (topLeft.touchArea.contains(event.getX(), event.getY() - topOffset)) {
                    activeCorner = topLeft;
                } else if (topRight.touchArea.contains(event.getX(), event.getY() - topOffset)) {
                    activeCorner = topRight;
                } else if (bottomLeft.touchArea.contains(event.getX(), event.getY() - topOffset)) {
                    activeCorner = bottomLeft;
                } else if (bottomRight.touchArea.contains(event.getX(), event.getY() - topOffset)) {
                    activeCorner = bottomRight;
                }
                // A hit records the start state and claims the gesture; a miss falls through to
                // the move case, which does nothing without an active corner.
                if (activeCorner != null) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    startWidth = cropWidth;
                    startHeight = cropHeight;
                    return true;
                }
            }
            // no corner hit: falls through to the move handling

            case MotionEvent.ACTION_MOVE: {
                if (activeCorner != null) {
                    if (activeCorner == topLeft) {
                        // The frame stays centred, so both opposite edges move and the delta is
                        // doubled. Dragging bottom-right 30 px right widens the frame by 60;
                        // dragging top-left 30 px right narrows it by 60.
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        cropWidth = (int) (startWidth - dx * 2);
                        cropHeight = (int) (startHeight - dy * 2);
                    } else if (activeCorner == topRight) {
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        cropWidth = (int) (startWidth + dx * 2);
                        cropHeight = (int) (startHeight - dy * 2);
                    } else if (activeCorner == bottomLeft) {
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        cropWidth = (int) (startWidth - dx * 2);
                        cropHeight = (int) (startHeight + dy * 2);
                    } else if (activeCorner == bottomRight) {
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        cropWidth = (int) (startWidth + dx * 2);
                        cropHeight = (int) (startHeight + dy * 2);
                    }
                    // Max is applied before min, so if max is below min (a very small view), the
                    // minimum size wins.
                    cropWidth = Math.min(cropWidth, maxWidth);
                    cropHeight = Math.min(cropHeight, maxHeight);
                    cropWidth = Math.max(cropWidth, minWidth);
                    cropHeight = Math.max(cropHeight, minHeight);
                    // Rebuilds all four corners from the new size before the redraw.
                    updateCorners();

                    invalidate();
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Releasing ends the drag, so the next down must hit a corner again.
                activeCorner = null;
                break;
            }

            default:
                break;

        }
        // Returns false for every event not handled above. After a down that misses all corners,
        // the view gets no more events from that gesture.
        super.onTouchEvent(event);
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything below is drawn shifted down by topOffset; restore undoes this at the end.
        canvas.save();
        canvas.translate(0, topOffset);
        // Drawn first, so the mask and handles paint over it.
        transitionView.draw(canvas);

        // Four rectangles surround the frame and leave it clear: full-width bands above and below,
        // and side strips between the frame's top and bottom.
        Rect maskTop = new Rect(), maskBottom = new Rect(), maskLeft = new Rect(), maskRight = new Rect();
        maskTop.left = 0;
        maskTop.right = getWidth();
        maskTop.top = 0;
        maskTop.bottom = topLeft.anchorY;

        maskBottom.left = 0;
        maskBottom.right = getWidth();
        maskBottom.top = bottomLeft.anchorY;
        maskBottom.bottom = getHeight();

        maskLeft.left = 0;
        maskLeft.right = topLeft.anchorX;
        maskLeft.top = topLeft.anchorY;
        maskLeft.bottom = bottomLeft.anchorY;

        maskRight.left = topRight.anchorX;
        maskRight.right = getWidth();
        maskRight.top = topRight.anchorY;
        maskRight.bottom = bottomLeft.anchorY;


        canvas.drawRect(maskTop, maskPaint);
        canvas.drawRect(maskBottom, maskPaint);
        canvas.drawRect(maskLeft, maskPaint);
        canvas.drawRect(maskRight, maskPaint);


        // Handles are drawn last so they sit on top of the mask.
        drawCorner(topLeft, canvas);
        drawCorner(topRight, canvas);
        drawCorner(bottomLeft, canvas);
        drawCorner(bottomRight, canvas);
        canvas.restore();
    }

    /**
     * Each corner is an L of two rounded bars filled with handlePaint.
     */
    void drawCorner(CropCorner corner, Canvas canvas) {
        canvas.drawRoundRect(corner.horizontalBar, cornerRadius, cornerRadius, handlePaint);
        canvas.drawRoundRect(corner.verticalBar, cornerRadius, cornerRadius, handlePaint);
    }

    /**
     * Horizontal values are copied as they are, while vertical ones are multiplied by viewScale
     * and truncated to int; with viewScale 0.5 a source centerY of 960 becomes 480. Corner bars
     * and touch squares are copied and scaled, not rebuilt through updateBounds.
     */
    public void copyFrom(PhotoCropView cropView, float viewScale) {
        cropWidth = cropView.cropWidth;
        cropHeight = (int) (cropView.cropHeight * viewScale);
        centerX = cropView.centerX;
        centerY = (int) (cropView.centerY * viewScale);
        topOffset = cropView.topOffset;

        topLeft.scaleFrom(cropView.topLeft, viewScale);
        topRight.scaleFrom(cropView.topRight, viewScale);
        bottomLeft.scaleFrom(cropView.bottomLeft, viewScale);
        bottomRight.scaleFrom(cropView.bottomRight, viewScale);
        invalidate();
    }

    /**
     * Geometry of one handle, rebuilt as a whole by updateBounds or replaced by scaleFrom.
     */
    private class CropCorner {
        CornerType corner;
        int offsetX, offsetY;  // relative to the view center
        int anchorX, anchorY;  // absolute corner position
        RectF horizontalBar,   // extends right for left corners, left otherwise
                verticalBar,   // extends down for top corners, up otherwise
                touchArea;

        CropCorner(CornerType corner) {
            this.corner = corner;
        }

        /**
         * Anchor is centre plus offset, and the bars are thickness-wide arms centred on the
         * anchor's lines. For a top-left anchor at (100, 50) with thickness 4 and length 21, the
         * horizontal bar is (98, 48)-(123, 52) and the vertical bar is (98, 48)-(102, 73).
         */
        void updateBounds(int centerX, int centerY, int thickness, int length, int touchAreaSize) {
            anchorX = centerX + offsetX;
            anchorY = centerY + offsetY;
            if (corner == CornerType.TOP_LEFT || corner == CornerType.BOTTOM_LEFT) {
                horizontalBar = new RectF(anchorX - thickness/2, anchorY - thickness/2,
                        anchorX + thickness/2 + length, anchorY + thickness/2
                );
            } else {
                horizontalBar = new RectF(anchorX - thickness/2 - length, anchorY - thickness/2,
                        anchorX + thickness/2, anchorY + thickness/2
                );
            }
            if (corner == CornerType.TOP_LEFT || corner == CornerType.TOP_RIGHT) {
                verticalBar = new RectF(anchorX - thickness/2, anchorY - thickness/2,
                        anchorX + thickness/2, anchorY + thickness/2 + length
                );
            } else {
                verticalBar = new RectF(anchorX - thickness/2, anchorY - thickness/2 - length,
                        anchorX + thickness/2, anchorY + thickness/2
                );
            }

            // Square of touchAreaSize centred on the anchor, tested against the unshifted touch y.
            touchArea = new RectF(anchorX - touchAreaSize/2, anchorY - touchAreaSize/2,
                    anchorX + touchAreaSize/2, anchorY + touchAreaSize/2);
        }

        /**
         * Copies a source corner: x values unchanged, y values (offset, anchor and the tops and
         * bottoms of each rectangle) multiplied by viewScale.
         */
        private void scaleFrom(CropCorner cropCorner, float viewScale) {
            offsetX = cropCorner.offsetX;
            offsetY = (int) (cropCorner.offsetY * viewScale);
            horizontalBar = new RectF(cropCorner.horizontalBar);
            verticalBar = new RectF(cropCorner.verticalBar);
            touchArea = new RectF(cropCorner.touchArea);
            horizontalBar.top = horizontalBar.top * viewScale;
            horizontalBar.bottom = horizontalBar.bottom * viewScale;
            verticalBar.top = verticalBar.top * viewScale;
            verticalBar.bottom = verticalBar.bottom * viewScale;
            touchArea.top = touchArea.top * viewScale;
            touchArea.bottom = touchArea.bottom * viewScale;
            anchorX = cropCorner.anchorX;
            anchorY = (int) (cropCorner.anchorY * viewScale);
        }
    }

    /**
     * Picks which way a corner's two bars extend from its anchor.
     */
    private enum CornerType {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT}
}
