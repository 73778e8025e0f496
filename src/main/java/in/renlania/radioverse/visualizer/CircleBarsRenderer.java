/*
 * Draws one line per division, each starting on a circle whose radius is a quarter of the shorter
 * side of rect and reaching outward by the level sampled at its angle.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars around a circle, one for each division, as long as the sound at their place.
 */
public class CircleBarsRenderer extends VisualizerRenderer {
    private final int divisions;

    public CircleBarsRenderer(Paint paint, int divisions, boolean cycleColor) {
        super(paint, cycleColor);
        this.divisions = divisions;
    }

    @Override
    protected void draw(Canvas canvas, float[] levels, Rect rect) {
        float inner = Math.min(rect.width(), rect.height()) / 4f;
        for (int i = 0; i < divisions; i++) {
            double angle = 2 * Math.PI * i / divisions;
            // The outer end is inner times one plus the absolute level. An inner radius of 100
            // with a level of 0.5 ends at 150.
            float outer = inner * (1 + Math.abs(levelAt(levels, i / (float) divisions)));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(rect.exactCenterX() + inner * cos, rect.exactCenterY() + inner * sin,
                    rect.exactCenterX() + outer * cos, rect.exactCenterY() + outer * sin, paint);
        }
    }
}
