/*
 * Cuts the rect into equal columns, each drawing a bar from the bottom as tall as the absolute
 * level at its fraction of the capture, capped by a stroke in the second paint.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Vertical bars across the width, rising from the bottom with the sound, topped by a fading line.
 */
public class SpectrumRenderer extends VisualizerRenderer {
    private static final int BARS = 48;
    private final Paint fadePaint;

    public SpectrumRenderer(Paint linePaint, Paint fadePaint, boolean cycleColor) {
        super(linePaint, cycleColor);
        this.fadePaint = fadePaint;
    }

    @Override
    protected void draw(Canvas canvas, float[] levels, Rect rect) {
        float width = rect.width() / (float) BARS;
        // Leaves a 2px gap between bars but never goes under 1px: a 480px wide rect gives 10px
        // columns and 8px bars.
        paint.setStrokeWidth(Math.max(1, width - 2));
        for (int i = 0; i < BARS; i++) {
            float x = rect.left + width * (i + 0.5f);
            // With 1024 levels, bar 1 reads index 21 (1/48 of 1024, truncated). A level of 1
            // reaches the top edge. The absolute value makes waveform samples below zero rise too.
            float top = rect.bottom - rect.height() * Math.abs(levelAt(levels, i / (float) BARS));
            canvas.drawLine(x, rect.bottom, x, top, paint);
            canvas.drawLine(x - width / 2, top, x + width / 2, top, fadePaint);
        }
    }
}
