/*
 * Draws six stroked circles around the centre of rect, spaced evenly by radius, each grown by half
 * the absolute level sampled at its own fraction.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Concentric circles whose radii swell with the sound.
 */
public class CirclesRenderer extends VisualizerRenderer {
    private static final int CIRCLES = 6;

    public CirclesRenderer(Paint paint, boolean cycleColor) {
        super(paint, cycleColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void draw(Canvas canvas, float[] levels, Rect rect) {
        float maxRadius = Math.min(rect.width(), rect.height()) / 2f;
        for (int i = 1; i <= CIRCLES; i++) {
            float level = Math.abs(levelAt(levels, i / (float) (CIRCLES + 1)));
            // With maxRadius 70 and level 1, circle 6 would be 60 × 1.5 = 90 and is capped at 70.
            float radius = maxRadius * i / (CIRCLES + 1) * (1 + level / 2);
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), Math.min(radius, maxRadius), paint);
        }
    }
}
