/*
 * Bridges a MediaPlayer's audio output to a VisualizerView. startCapture attaches an Android
 * Visualizer to the player's audio session and passes each captured byte buffer through
 * dispatchData to the view registered with setView. All state is static and shared, so there is
 * one capture and one view at a time. setView must run before resetView or setRenderStyle, because
 * they read the view reference without a null check, while dispatchData tolerates a missing or
 * collected view. setRenderStyle swaps the view's renderer by display name, and setCaptureEnabled
 * and release control the capture's lifetime.
 */
package in.renlania.radioverse.visualizer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import java.lang.ref.WeakReference;

public class VisualizerManager {

    /**
     * Held weakly so this static holder does not keep the view alive; get() returns null once the
     * view is collected.
     */
    private static WeakReference<VisualizerView> viewRef;
    private static Visualizer visualizer;
    /**
     * Becomes true on the first FFT callback and is never reset here; after that every buffer,
     * waveform ones included, goes to the FFT update.
     */
    private static boolean fftCaptured;

    public static void resetView() {
        viewRef.get().clearRenderers();
    }

    public static void startCapture(MediaPlayer player) {
        // Create the Visualizer object and attach it to our media player.
        try {
            // If construction throws, the field stays null, and setCaptureEnabled and release then
            // do nothing.
            visualizer = new Visualizer(player.getAudioSessionId());

        } catch (Exception e) {
            visualizer = null;
            return;
        }

        // The capture size can only be changed while the Visualizer is disabled;
        // getCaptureSizeRange()[1] is the largest supported size.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Registers for waveform data only (waveform flag true, FFT flag false) at half the
        // maximum capture rate; each callback hands its bytes to dispatchData.
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(
                            Visualizer unused, byte[] bytes, int samplingRate) {
                        dispatchData(bytes);
                    }

                    @Override
                    public void onFftDataCapture(
                            Visualizer unused, byte[] bytes, int samplingRate) {
                        fftCaptured = true;
                        dispatchData(bytes);
                    }
                },
                Visualizer.getMaxCaptureRate() / 2, true, false);


        visualizer.setEnabled(true);
    }

    public static void setRenderStyle(String name) {
        VisualizerView view = viewRef.get();
        // Renderers are cleared before the name is checked, so an unrecognised name leaves the
        // view with no renderer at all.
        view.clearRenderers();

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        VisualizerRenderer renderer;
        switch (name) {
            case "Circles":
                linePaint.setStrokeWidth(2);
                linePaint.setColor(Color.argb(255, 222, 92, 143));
                renderer = new CirclesRenderer(linePaint, true);
                break;
            case "Circle Bars":
                linePaint.setStrokeWidth(1);
                linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                linePaint.setColor(Color.argb(255, 222, 92, 143));
                renderer = new CircleBarsRenderer(linePaint, 32, true);
                break;
            case "Spectrum":
                linePaint.setStrokeWidth(1);
                linePaint.setColor(Color.argb(255, 236, 64, 122));
                Paint fadePaint = new Paint();
                fadePaint.setStrokeWidth(2);
                fadePaint.setAntiAlias(true);
                fadePaint.setColor(Color.argb(255, 106, 27, 154));
                renderer = new SpectrumRenderer(linePaint, fadePaint, false);
                break;
            case "Star Burst":
                linePaint.setStrokeWidth(.5f);
                linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                linePaint.setColor(Color.argb(255, 222, 92, 143));
                renderer = new StarBurstRenderer(linePaint, true);
                break;
            case "Flower Power":
                linePaint.setStrokeWidth(.5f);

                linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                linePaint.setColor(Color.argb(255, 106, 27, 154));
                renderer = new FlowerPowerRenderer(linePaint, true);
                break;
            default:
                return;
        }
        view.addRenderer(renderer);
    }

    public static void setView(WeakReference<VisualizerView> ref) {
        viewRef = ref;
    }

    public static void dispatchData(byte[] data) {
        if (viewRef == null) {
            return;
        }

        VisualizerView view = viewRef.get();

        if (view != null) {
            if (fftCaptured) {
                view.updateVisualizerFft(data);
            } else {
                view.updateVisualizer(data);
            }
        }
    }

    public static void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    public static void setCaptureEnabled(boolean enabled) {
        if (visualizer != null) {
            visualizer.setEnabled(enabled);
        }
    }
}
