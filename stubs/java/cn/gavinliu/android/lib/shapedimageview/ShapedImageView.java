// Stand-in for ShapedImageView (cn.gavinliu.android.lib.shapedimageview), which is not served: an
// ImageView drawn clipped to a shape, a rounded rectangle of the given corner radius (mode 1) or a
// circle (mode 2).
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ShapedImageView extends AppCompatImageView {

    public static final int SHAPE_MODE_ROUND_RECT = 1;
    public static final int SHAPE_MODE_CIRCLE = 2;

    private final Path clip = new Path();
    private int shapeMode;
    private float radius;

    public ShapedImageView(Context context) {
        super(context);
    }

    /**
     * Shape and radius given as layout attributes are not read here, so the image stays unclipped
     * until setShape is called; the library takes them from the XML attributes.
     */
    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** radius is the corner radius in pixels of the rounded rectangle. */
    public void setShape(int shapeMode, float radius) {
        this.shapeMode = shapeMode;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        if (shapeMode == SHAPE_MODE_ROUND_RECT) {
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        } else if (shapeMode == SHAPE_MODE_CIRCLE) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
