package in.renlania.radioverse.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the last captured audio with each of its renderers. Waveform bytes are unsigned 8-bit
 * samples around 128; FFT bytes are pairs of real and imaginary parts.
 */
public class VisualizerView extends View {
    private final List<VisualizerRenderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private float[] levels;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(VisualizerRenderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    /** Samples scaled to -1..1. */
    public void updateVisualizer(byte[] bytes) {
        float[] samples = new float[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            samples[i] = ((bytes[i] & 0xff) - 128) / 128f;
        }
        levels = samples;
        postInvalidate();
    }

    /** Magnitudes of the frequency bins scaled to 0..1. */
    public void updateVisualizerFft(byte[] bytes) {
        float[] magnitudes = new float[bytes.length / 2];
        for (int i = 0; i < magnitudes.length; i++) {
            float magnitude = (float) Math.hypot(bytes[2 * i], bytes[2 * i + 1]);
            magnitudes[i] = Math.min(1f, magnitude / 128f);
        }
        levels = magnitudes;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (levels == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (VisualizerRenderer renderer : renderers) {
            renderer.render(canvas, levels, rect);
        }
    }
}
