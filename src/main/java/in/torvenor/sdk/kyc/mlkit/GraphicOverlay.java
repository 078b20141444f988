package in.torvenor.sdk.kyc.mlkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {

    private final Object lock = new Object();
    private final List<OverlayDrawable> overlays = new ArrayList<>();
    /**
     * The Matrix which is used to map the image coordinates to the view's coordinates: the image
     * coordinates are scaled, translated by the crop offsets and, if mirrored, flipped horizontally
     * around the view center.
     */
    private final Matrix transform = new Matrix();
    private int imageWidth;
    private int imageHeight;
    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit the screen (overlay View) coordinates.
    private float scale = 1.0f;
    // The number of horizontal pixels needed to be cropped on each side to fit the image with the
    // overlay View after scaling.
    private float offsetX;
    // The number of vertical pixels needed to be cropped on each side to fit the image with the
    // overlay View after scaling.
    private float offsetY;
    private boolean
        needsUpdate = true,
        mirrored;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any layout change marks the transform stale, so the next draw recomputes scale and
        // offsets for the new view size.
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> needsUpdate = true);
    }

    private void updateTransform() {

        // Skipped until the image size is known, which also keeps the aspect ratio from dividing
        // by zero.
        if (needsUpdate && imageWidth > 0 && imageHeight > 0) {
            // Calculate where to crop the image to fit the view.
            final float
                viewAspectRatio = (float) getWidth() / getHeight(),
                imageAspectRatio = (float) imageWidth / imageHeight;

            offsetX = offsetY = 0;

            // Calculate the factor to scale the image to fit in the view.
            if (viewAspectRatio > imageAspectRatio) {
                // Wider view.
                scale = (float) getWidth() / imageWidth;
                // Example: view 1000x500 (ratio 2.0), image 640x480 (ratio 1.333): scale = 1.5625,
                // offsetY = (750 - 500) / 2 = 125 pixels cropped from the top and from the bottom.
                offsetY = (getWidth() / imageAspectRatio - getHeight()) / 2; // cropped top.
            } else {
                scale = (float) getHeight() / imageHeight;
                offsetX = (getHeight() * imageAspectRatio - getWidth()) / 2;
            }

            // Rebuild the transform from scratch.
            transform.reset();
            transform.setScale(scale, scale);
            // Scaling comes first, so the offsets are subtracted in view pixels, not image pixels.
            transform.postTranslate(-offsetX, -offsetY);

            // Mirroring is applied last, around the view center, so it flips coordinates that are
            // already scaled and cropped.
            if (mirrored)
                transform.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);

            needsUpdate = false;
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay list is read under the same lock as the transform, so the list and the
        // transform are only touched while holding it.
        synchronized (lock) {

            updateTransform();

            for (OverlayDrawable overlay : overlays)
                overlay.draw(canvas);
        }
    }

    public abstract static class OverlayDrawable {
        /** Draws this graphic on the supplied canvas. */
        public abstract void draw(Canvas canvas);
    }
}
