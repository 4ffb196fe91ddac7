/*
 * Draws the ImageView, background included, through a circular clip that is rebuilt from the
 * current size on every draw, reusing one Path.
 */
package com.pelbezo.wz_client.view.CircleImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content and background are cut to the largest centred circle.
 */
public class CircleImageView extends ImageView {

    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        // The radius is half the shorter side; a 200×100 view gets a circle at (100, 50) with
        // radius 50.
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the clip from affecting drawing done
        // after this view.
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}
