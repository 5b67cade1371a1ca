/*
 * Turns a ZXing BitMatrix into an Android Bitmap of the same size, painting set modules in the
 * config's foreground color and clear ones in its background color.
 */
package qrcode;

import android.graphics.Bitmap;

public class QrBitmapRenderer {
    private static final QrColorConfig DEFAULT_CONFIG = new QrColorConfig();

    public static Bitmap render(com.google.zxing.common.BitMatrix matrix, QrColorConfig colorConfig) {
        int foregroundColor = colorConfig.getForegroundColor();
        int backgroundColor = colorConfig.getBackgroundColor();

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Row-major layout: module (x, y) goes to index y * width + x, so (3, 2) in a 21-wide
        // matrix lands at 45, which matches the stride of width passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ?
                        foregroundColor : backgroundColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                colorConfig.getBitmapConfig());
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
