/*
 * Draws 90 rays from the rect's centre, 4 degrees apart, each as long as the absolute level at its
 * fraction of the capture.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Rays from the centre, one for each sample step, as long as the sound.
 */
public class StarBurstRenderer extends VisualizerRenderer {
    private static final int RAYS = 90;

    public StarBurstRenderer(Paint paint, boolean cycleColor) {
        super(paint, cycleColor);
    }

    @Override
    protected void draw(Canvas canvas, float[] levels, Rect rect) {
        // Half the shorter side, so the longest ray stays inside the rect.
        float maxLength = Math.min(rect.width(), rect.height()) / 2f;
        for (int i = 0; i < RAYS; i++) {
            double angle = 2 * Math.PI * i / RAYS;
            // The 0.1 floor keeps silent rays visible, and a level of 1 gives the full radius.
            float length = maxLength * (0.1f + 0.9f * Math.abs(levelAt(levels, i / (float) RAYS)));
            canvas.drawLine(rect.exactCenterX(), rect.exactCenterY(),
                    rect.exactCenterX() + length * (float) Math.cos(angle),
                    rect.exactCenterY() + length * (float) Math.sin(angle), paint);
        }
    }
}
