package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one figure from the levels of a capture. With cycleColor the paint's hue moves on a step
 * at each frame.
 */
public abstract class VisualizerRenderer {
    protected final Paint paint;
    private final boolean cycleColor;
    private float hue;

    protected VisualizerRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
        hue = hueOf(paint.getColor());
    }

    private static float hueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    final void render(Canvas canvas, float[] levels, Rect rect) {
        if (cycleColor) {
            hue = (hue + 2) % 360;
            paint.setColor(Color.HSVToColor(new float[] {hue, 0.6f, 0.87f}));
        }
        draw(canvas, levels, rect);
    }

    protected abstract void draw(Canvas canvas, float[] levels, Rect rect);

    /** The level at a fraction 0..1 of the capture. */
    protected static float levelAt(float[] levels, float fraction) {
        return levels[Math.min(levels.length - 1, (int) (fraction * levels.length))];
    }
}
