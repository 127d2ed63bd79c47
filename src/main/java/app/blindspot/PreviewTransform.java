/*
 * Holds the preview surface, its TextureView and optional crop bounds given as 0..1 fractions of
 * the view size, and turns those bounds into a transform on the view.
 */
package app.blindspot;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Surface;
import android.view.TextureView;

public final class PreviewTransform {
    public Surface surface;
    public TextureView textureView;
    public RectF bounds;

    /** Stops showing the camera on this surface: the surface is released and forgotten. */
    public final void cancelCapture() {
        Surface current = this.surface;
        // The field is cleared before release, so later readers never get a released surface from
        // it.
        this.surface = null;
        if (current != null) {
            current.release();
        }
    }

    public final void applySurfaceSize(int i, int i2) {
        // A width or height of zero or less, or a missing view, leaves the current transform as it
        // is.
        if (i <= 0 || i2 <= 0) {
            return;
        }
        TextureView textureView = this.textureView;
        if (textureView == null) {
            return;
        }
        RectF rectF = this.bounds;
        if (rectF != null) {
            // Bounds are scaled to pixels, then FILL stretches that region onto the whole view,
            // each axis on its own. Example: bounds 0.5,0,1,1 on 800x400 give a source of
            // 400,0,800,400. x is doubled and shifted by -800, so the right half fills the view.
            RectF rectF2 = new RectF();
            rectF2.left = rectF.left * i;
            rectF2.top = rectF.top * i2;
            rectF2.right = rectF.right * i;
            rectF2.bottom = rectF.bottom * i2;
            rectF = rectF2;
        } else {
            // Without bounds the source equals the view, which yields an identity matrix.
            rectF = new RectF(0.0f, 0.0f, i, i2);
        }
        RectF rectF3 = new RectF(0.0f, 0.0f, i, i2);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(rectF, rectF3, Matrix.ScaleToFit.FILL);
        textureView.setTransform(matrix);
    }
}
