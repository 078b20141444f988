/*
 * Draws a camera guide over its area: a translucent mask covering the whole view except a rounded
 * window, plus a stroked frame at that window. With setDrawRectangle(true) the window takes the
 * widthRatio:heightRatio aspect at 90% of the fitting dimension, and the full rounded rectangle is
 * stroked. Otherwise the window has a 1.6 aspect and only four corner marks are stroked. Each draw
 * reports the window rectangle to the FrameListener. Only the color setters redraw by themselves,
 * so refresh() is needed after the other setters.
 */
package in.torvenor.sdk.kyc.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CameraFrameView extends View {

    private static float cornerLength = 50;
    private int radius = 20;
    private float widthRatio = 1;
    private float heightRatio = 1;
    private Paint maskPaint;
    private Paint framePaint;
    private Path framePath;
    private Path maskPath;
    private boolean drawRectangle;
    private FrameListener frameListener;

    /**
     * sizeFraction is the share of the view width or height that the frame takes; the corner radii
     * start at zero.
     */
    private float
        sizeFraction = 0.75f,
        cornerRadiusX = 0,
        cornerRadiusY = 0;

    public CameraFrameView(Context context, FrameListener frameListener) {
        super(context,null);

        this.frameListener = frameListener;

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0x77 (119 of 255), so the camera image stays visible through the mask.
        maskPaint.setColor(0x77000000); // '77' is the alpha channel.

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);

        framePath = new Path();
        maskPath = new Path();
    }

    /** Draws the corners of the camera frame. */
    private void drawCorners(int left, int top, int right, int bottom, float rx, float ry) {

        framePath.reset();

        // Top left.
        framePath.moveTo(left, top + cornerLength);
        // Each corner is an L shape: cornerLength along one edge to the curve start, a quadratic
        // curve of rx, ry around the corner, then along the other edge to cornerLength.
        framePath.lineTo(left, top + ry);
        framePath.rQuadTo(0, -ry, rx, -ry);
        framePath.lineTo(left + cornerLength, top);

        // Top right.
        framePath.moveTo(right, top + cornerLength);
        framePath.lineTo(right, top + ry);
        framePath.rQuadTo(0, -ry, -rx, -ry);
        framePath.lineTo(right - cornerLength, top);

        // Bottom right.
        framePath.moveTo(right, bottom - cornerLength);
        framePath.lineTo(right, bottom - ry);
        framePath.rQuadTo(0, ry, -rx, ry);
        framePath.lineTo(right - cornerLength, bottom);

        // Bottom left.
        framePath.moveTo(left, bottom - cornerLength);
        framePath.lineTo(left, bottom - ry);
        framePath.rQuadTo(0, ry, rx, ry);
        framePath.lineTo(left + cornerLength, bottom);
    }

    /** Draws the camera frame and mask. */
    private void drawFrame(Canvas canvas, int unused) {

        final int
            width = getWidth(),
            height = getHeight();

        // Radii are capped at half of cornerLength (25), so each curve fits inside its 50 px
        // corner mark.
        final float
            rx = cornerRadiusX > cornerLength / 2 ? cornerLength / 2 : cornerRadiusX,
            ry = cornerRadiusY > cornerLength / 2 ? cornerLength / 2 : cornerRadiusY;

        // Leave if the View is invalid.
        if (width <= 0 || height <= 0)
            return;

        // Calculate view/frame aspect ratio.
        final float
            viewAspectRatio = (float) width / height,
            frameAspectRatio = drawRectangle ? widthRatio / heightRatio : 1.6f;

        // Calculate frame size fraction from parent layout width to keep the card frame aspect ratio correct.
        sizeFraction = drawRectangle ? 0.9f : sizeFraction;

        // Calculate the frame size.
        int frameHeight, frameWidth;

        // A view narrower than the frame is sized by width, otherwise by height. Example: a
        // 1080x1920 view (aspect 0.5625) in default mode with fraction 0.75 gets frameWidth 810
        // and frameHeight round(810 / 1.6) = 506.
        if (viewAspectRatio <= frameAspectRatio) {
            frameWidth = Math.round(width * sizeFraction);
            frameHeight = Math.round(frameWidth / frameAspectRatio);
        } else {
            frameHeight = Math.round(height * sizeFraction);
            frameWidth = Math.round(frameHeight * frameAspectRatio);
        }

        framePath.reset();

        // Rectangle mode centers the frame horizontally and places it an eighth of the way down.
        // For 1080x1920 with square ratios the frame is 972x972 at left 54, top 240.
        if (drawRectangle) {

            // Calculate frame center and offset.
            final int
                left = (width - frameWidth) / 2,
                top = height / 8;

            framePaint.setStrokeWidth(17);

            // Draw the card frame.
            final RectF frameRect = new RectF(left, top, left + frameWidth, top + frameHeight);

            framePath.addRoundRect(frameRect, radius, radius, Path.Direction.CW);

            // Called on every draw, so the listener receives the rectangle again after each
            // invalidate.
            if (frameListener != null)
                frameListener.onFrameRect(frameRect);

            drawMask(left, top, left + frameWidth, top + frameHeight,
                width, height, radius, radius);

            canvas.drawPath(maskPath, maskPaint);
            canvas.drawPath(framePath, framePaint);
        } else {

            // Calculate frame center and offset.
            final int
                left = (width - frameWidth) / 6,
                top = height / 10;

            // With the default-mode example above, left = (1080 - 810) / 6 = 45 and top = 192. The
            // window then spans 45 to 1035 across and 192 to 192 + 506 + 192 = 890 down.
            framePaint.setStrokeWidth(8);

            // Draw the card frame.
            final RectF frameRect = new RectF(left, top, width - left, top + frameHeight + top);

            framePath.addRoundRect(frameRect, rx, ry, Path.Direction.CW);

            if (frameListener != null)
                frameListener.onFrameRect(frameRect);

            drawMask(left, top, width - left, top + frameHeight + top,
                width, height, rx, ry);

            // drawCorners resets framePath first, so in this mode the stroked frame is the four
            // corner marks.
            drawCorners(left, top, width - left, top + frameHeight + top, rx, ry);

            canvas.drawPath(maskPath, maskPaint);
            canvas.drawPath(framePath, framePaint);
        }
    }

    /** Draws the background mask. */
    private void drawMask(int left, int top, int right, int bottom, int width, int height, float rx, float ry) {

        maskPath.reset();

        // Top left.
        maskPath.moveTo(left, top + ry);
        // The window outline is traced clockwise on screen, where y grows downward: top left, top
        // right, bottom right, bottom left.
        maskPath.rQuadTo(0, -ry, rx, -ry);

        // Top right.
        maskPath.lineTo(right - rx, top);
        maskPath.rQuadTo(rx, 0, rx, ry);

        // Bottom right.
        maskPath.lineTo(right, bottom - ry);
        maskPath.rQuadTo(0, ry, -rx, ry);

        // Bottom left.
        maskPath.lineTo(left + rx, bottom);
        maskPath.rQuadTo(-rx, 0, -rx, -ry);

        // Close the subpath.
        maskPath.lineTo(left, top + ry);

        // Add the big rectangle to create the mask, counter the clockwise orbit of previous rectangle to punch-out the transparent area.
        maskPath.moveTo(0, 0);
        // The outer rectangle runs the opposite way. Under the default winding fill the window
        // gets winding zero and stays unpainted, while the rest of the view is dimmed.
        maskPath.rLineTo(0, height);
        maskPath.rLineTo(width, 0);
        maskPath.rLineTo(0, -height);
        maskPath.rLineTo(-width, 0);
    }

    /**
     * Needed after setDrawRectangle or setRadius, which change state without invalidating.
     */
    public void refresh() {
        invalidate();
    }

    /** Gets the camera frame color. */
    public int getFrameColor() {
        return framePaint.getColor();
    }

    /** Gets the background mask color. */
    public int getMaskColor() {
        return maskPaint.getColor();
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas, 10);
    }

    public void setDrawRectangle(boolean drawRectangle) {
        this.drawRectangle = drawRectangle;
    }

    /** Sets the camera frame color. */
    public void setFrameColor(final int color) {
        framePaint.setColor(color);

        // Before the first layout there is nothing to redraw, and the first draw already uses the
        // new color.
        if (isLaidOut())
            invalidate();
    }

    /** Sets the background mask color. */
    public void setMaskColor(final int color) {
        maskPaint.setColor(color);

        if (isLaidOut())
            invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public interface FrameListener {
        void onFrameRect(RectF frameRect);
    }
}
