package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The two colors to be used in the QR code and the background.
 */
public class QrColorConfig {
    private final int backgroundColor;
    private final int foregroundColor;

    public QrColorConfig() {
        // Default is a black foreground on a white background.
        this(Color.BLACK, Color.WHITE);
    }

    public QrColorConfig(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Bitmap.Config to be used in Bitmap.createBitmap() in QrBitmapRenderer.
     *
     * @return The Bitmap.Config to be used by the QrBitmapRenderer.
     */
    Bitmap.Config getBitmapConfig() {
        // ARGB_8888 keeps 8 bits per channel including alpha, so the int colors given to setPixels
        // are stored without loss.
        return Bitmap.Config.ARGB_8888;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }
}
