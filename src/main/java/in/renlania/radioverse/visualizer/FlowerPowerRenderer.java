/*
 * Traces a closed outline of 120 segments around the centre of rect. At each angle its radius is a
 * quarter of the shorter side, scaled up by the absolute sampled level, and the outline is drawn
 * as a stroke.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * A flower: a closed curve around the centre whose petals reach out with the sound.
 */
public class FlowerPowerRenderer extends VisualizerRenderer {
    private static final int POINTS = 120;
    private final Path path = new Path();

    public FlowerPowerRenderer(Paint paint, boolean cycleColor) {
        super(paint, cycleColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void draw(Canvas canvas, float[] levels, Rect rect) {
        float base = Math.min(rect.width(), rect.height()) / 4f;
        // The Path is kept across frames, so it is reset here to stop each outline adding to the
        // last one.
        path.reset();
        for (int i = 0; i <= POINTS; i++) {
            double angle = 2 * Math.PI * i / POINTS;
            // i runs up to POINTS so the last point returns to angle zero, and i % POINTS makes it
            // sample fraction 0 again, so the outline closes without a jump.
            float radius = base * (1 + Math.abs(levelAt(levels, (i % POINTS) / (float) POINTS)));
            float x = rect.exactCenterX() + radius * (float) Math.cos(angle);
            float y = rect.exactCenterY() + radius * (float) Math.sin(angle);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
